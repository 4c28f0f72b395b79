package com.ibm.tivoli.monitoring.workbench.wizards;

import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.codegen.ScriptTriggers;
import com.ibm.tivoli.monitoring.codegen.TriggerInfo;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.RMBWizardPage;

import java.util.Iterator;

import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.Wizard;

/**
 * Wizard for building Script data sources
 */
public class ScriptDataSourceWizard extends Wizard
{
    public static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n5724-C04\n\nCopyright IBM Corp. 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

    /**
     *  Trigger information concering this Script Data Source
     */
    private ScriptTriggers m_trigger;

    /**
     *  Resource model in which this Script Data Source resides
     */
    private ResourceModel m_model;

    /**
     *  Indicates if the Wizard has finished
     */
    private boolean m_finish = false;

    /**
     *  Indicates whether this Script is a <code>COLLECTION</code> or a
     *  <code>NOTIFICATION</code> Script.
     */
    private int m_type;

    /**
     *  RMBWizard receiving trigger and information related to this data source.
     */
    private RMBWizard m_wizParent;

    /**
     *  Constructor.
     *
     *  @param  model          Resource model in which this Script Data Source
     *                         resides
     *  @param  parentWizard   Parent wizard receiving trigger and information
     *                         related to this data source
     */
    public ScriptDataSourceWizard( ResourceModel model, RMBWizard parentWizard )
    {
        setWindowTitle(Messages.getString("ScriptDataSourceWizard.Title"));
        m_model = model;
        setHelpAvailable(true);
        // A fresh trigger holder. Pages may replace it through setTrigger.
        m_trigger = new ScriptTriggers();

        m_wizParent = parentWizard;
    }


    /**
     *  Adds pages to the wizard for wizard initialization.
     */
    public void addPages()
    {

        // Pages are taken from the parent each time, so the parent decides which script pages run
        // and in which order.
        RMEditorsPlugin.traceFinest(this.getClass().getName(), "addPages", "Entry");

        // add all the pages
        Iterator iter = m_wizParent.getScriptPages().iterator();
        while ( iter.hasNext() )
        {
            RMBWizardPage element = (RMBWizardPage) iter.next();
            addPage(element);
        }

        RMEditorsPlugin.traceFinest(this.getClass().getName(), "addPages", "Exit");
    }


    /**
     *  Called by the container to determine if the Finish button should be
     *  enabled.
     *
     *  @return  <code>true</code> if the FINISH button should be enabled,
     *           <code>false</code> otherwise
     */
    public boolean canFinish()
    {
        // Finish is enabled only after a page calls setFinish(true). The JFace default of checking
        // every page's completion is not used.
        return m_finish;
    }


    /**
     *  Gets the info object concerning the trigger information this wizard
     *  collects.
     *
     *  @return  Object containing trigger and data source information collected
     *           by the wizard
     */
    public TriggerInfo getInfoObject()
    {
        // The trigger info belongs to the parent wizard, not to this sub-wizard, so changes are
        // seen by the parent.
        return m_wizParent.getTriggerInfo();
    }


    /**
     *  Gets the name of the script, excluding the path.
     *
     *  @param  fullName  Name of the script with path
     *  @return           Name of the script without the path
     */
    public static String getNameForScript( final String fullName )
    {
        String scriptName = fullName;

        // A backslash is searched first. Only when the name holds none is a forward slash tried,
        // so "a/b\\c" gives "c" and "a\\b/c" gives "b/c". A name without separators is returned
        // unchanged. A null fullName throws.
        int index = fullName.lastIndexOf('\\');
        if ( index != -1 )
        {
            scriptName = fullName.substring(index + 1);
        }
        else
        {
            index = fullName.lastIndexOf('/');
            if ( index != -1 )
            {
                scriptName = fullName.substring(index + 1);
            }
        }
        return scriptName;
    }


    /**
     *  Gets the resource model in which the data source resides.
     *
     *  @return  resource model containing this script.
     */
    public ResourceModel getResourceModel()
    {
        return m_model;
    }


    /**
     *  Gets the <code>COLLECTION</code> or <code>NOTIFICATION</code> script
     *  type.
     *
     *  @return  script type
     */
    public int getScriptType()
    {
        return m_type;
    }


    /**
     *  Gets the trigger object containing all trigger information collected by
     *  wizard.
     *
     *  @return  Object containing all trigger information collected by wizard.
     */
    public ScriptTriggers getTriggerObject()
    {
        return m_trigger;
    }


    /**
     *  Gets the parent wizard receiving trigger and information related to this
     *  data source.
     *
     *  @return  Parent wizard receiving trigger and information related to this
     *           data source.
     */
    public RMBWizard getWizardParent()
    {
        return m_wizParent;
    }


    /**
     *  Called when the wizard is cancelled.
     *
     *  @return  <code>true</code> if the cancel was performed,
     *           <code>false</code> otherwise
     */
    public boolean performCancel()
    {
        return super.performCancel();
    }


    /**
     *  Called when the wizard is finished. Currently calls the
     *  <code>writeData</code> method of the currently visible page.
     *
     *  @return  <code>true</code> if the finish was performed,
     *           <code>false</code> otherwise
     */
    public boolean performFinish()
    {

        RMEditorsPlugin.traceFiner(this.getClass().getName(), "performFinish",
                "Entry");

        IWizardContainer container = getContainer();
        // Data is written only from the page visible at Finish, and only inside an
        // RMBWizardDialog. The cast fails if that page is not an RMBWizardPage.
        if ( container instanceof RMBWizardDialog )
        {
            // write the data
            RMBWizardPage currentPage =
                    (RMBWizardPage) ((RMBWizardDialog) container).getCurrentPage();
            currentPage.writeData();
        }

        RMEditorsPlugin.traceFiner(this.getClass().getName(), "performFinish",
                "Exit");

        // Always reports success, so the dialog closes even if writeData did nothing.
        return true;
    }


    /**
     *  Sets if the wizard has finished and the FINISH button can be enabled.
     *
     *  @param  finish  <code>true</code> if the wizard has finished,
     *                  <code>false</code> otherwise
     */
    public void setFinish( boolean finish )
    {
        m_finish = finish;
    }


    /**
     *  Sets the <code>COLLECTION</code> or <code>NOTIFICATION</code> script
     *  type.
     *
     *  @param  type  Indicates whether this is a <code>COLLECTION</code> or a
     *                <code>NOTIFICATION</code> Script.
     */
    public void setScriptType( int type )
    {
        m_type = type;
    }


    /**
     *  Sets the trigger object for which all trigger related information is
     *  collected.
     *
     *  @param  trigger  trigger collecting trigger and data source information.
     */
    public void setTrigger( ScriptTriggers trigger )
    {
        m_trigger = trigger;
    }
}
