package com.ibm.tivoli.monitoring.workbench.wizards;

import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.codegen.CIMTriggers;
import com.ibm.tivoli.monitoring.codegen.CollectionTriggers;
import com.ibm.tivoli.monitoring.codegen.ScriptTriggers;
import com.ibm.tivoli.monitoring.codegen.TriggerInfo;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;

import java.util.ArrayList;

import org.eclipse.jface.wizard.Wizard;

/**
 * Base for the trigger-building wizards. Subclasses supply the TriggerInfo, the pages and the
 * resource model.
 */
public abstract class RMBWizard  extends Wizard {

   public static final String COPYRIGHT =
      "\nLicensed Materials - Property of IBM\n\n"
    + "5724-C04\n\n"
    + "Copyright IBM Corp. 2002 All Rights Reserved\n\n"
    + "US Government Users Restricted Rights"
    + " - Use, duplication or disclosure\n"
    + "restricted by GSA ADP Schedule Contract"
    + " with IBM Corp.\n";

   /** Writes an individual CIM trigger that corresponds to a CIM data source
    * to the TriggerInfo instance.
    */
   
   public abstract void addCimTrigger(CIMTriggers trigger);
   
   /** Write load trigger for collection
    * 
    */
   
   public abstract void addCollectionTrigger(CollectionTriggers trigger);

   /** Write script trigger
    * 
    */
   
   public abstract void addScriptTrigger(ScriptTriggers trigger);
   
   /**  (CIM) trigger that corresponds to the provided datasource is already
    * contained in this triggerInfo
    */
    
   public boolean containsTrigger(CIMTriggers trigger)
   {
     // The trigger and its data source must be non-null, because the trace reads the source's full
     // name.
     traceFinest("containsTrigger", "Entry: " + trigger.getDataSource().getFullName());
     boolean contains = false;
     //load current triggers
     CIMTriggers[] existingTriggers = this.getTriggerInfo().getCIMDataSourceTriggers();
     
     // CIM triggers match on the data source's full name. The loop keeps going after a match, so
     // every entry is checked.
     for (int i = 0; i < existingTriggers.length; i++)
     {
       if (existingTriggers[i].getDataSource().getFullName().equals(trigger.getDataSource().getFullName()))
         contains = true ;
     }
    
     traceFinest("containsTrigger", "Exit");
     return contains;
   }
   
   /**
    * Collection triggers match on the data source name rather than a full name.
    */
   public boolean containsTrigger(CollectionTriggers trigger)
   {
     traceFinest("containsTrigger", "Entry: " +  trigger.getDataSource().getName());
     boolean contains = false;
     //load current triggers
     CollectionTriggers[] existingTriggers = this.getTriggerInfo().getCollectionDataSourceTriggers();
     
     for (int i = 0; i < existingTriggers.length; i++)
     {
       if (existingTriggers[i].getDataSource().getName().equals(trigger.getDataSource().getName()))
         contains = true ;
     }
    
     traceFinest("containsTrigger", "Exit");
     return contains;
   }

   /**
    * Script triggers compare the data source objects with equals.
    */
   public boolean containsTrigger(ScriptTriggers trigger)
   {
     traceFinest("containsTrigger", "Entry: " +  trigger.getDataSource());
     boolean contains = false;
     //load current triggers
     ScriptTriggers[] existingTriggers = this.getTriggerInfo().getScriptDataSourceTriggers();
     
     for (int i = 0; i < existingTriggers.length; i++)
     {
       if (existingTriggers[i].getDataSource().equals(trigger.getDataSource()))
         contains = true ;
     }
    
     traceFinest("containsTrigger", "Exit");
     return contains;
   }
   
   /**
    * This implementation does nothing and returns false.
    *
    * @see #canFinish
    */
    public boolean performFinish() {
      return false;
    }
    
    
   //Abstracts           
    
   /** Returns CIM pages that are part of this wizard
    */
   public abstract ArrayList getCIMPages();
  
   /** Returns collection trigger pages that are part of this wizard. */
   public abstract ArrayList getCollectionPages();
   
   /** Returns script trigger pages that are part of this wizard. */
   public abstract ArrayList getScriptPages();
   
   /** Returns the triggerInfo that results from the user's selections w/in this wizard
    */
   
   public abstract TriggerInfo getTriggerInfo();
    
   /** Returns resource model
    */
   
   public abstract ResourceModel getResourceModel();
   
   //Tracing Helpers
   
   protected final void traceFinest(String methodName, String message)
   {
     // Traces use the runtime subclass name, so entries show the concrete wizard.
     RMEditorsPlugin.traceFinest(this.getClass().getName(), methodName, message);
   }

   protected final void traceFiner(String methodName, String message)
   {
     RMEditorsPlugin.traceFiner(this.getClass().getName(), methodName, message);
   }

   protected final void traceFine(String methodName, String message)
   {
     RMEditorsPlugin.traceFine(this.getClass().getName(), methodName, message);
   }
  
}
