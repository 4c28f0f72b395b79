/*
 * Collects data source triggers into one TriggerInfo. The main wizard shows a single data source
 * selection page. getCIMPages, getCollectionPages and getScriptPages supply fresh page lists for
 * CIM, collection monitor and script sub-wizards, and each list ends with a trigger page and a
 * logging page. The add…Trigger methods append triggers to the shared TriggerInfo.
 * launchWizard(ResourceModel) stores the model and opens this wizard modally; on finish, a
 * VTreeSummaryWizard opens over the same TriggerInfo and model, and this wizard's dialog closes
 * only if the summary is not cancelled.
 */
package com.ibm.tivoli.monitoring.workbench.wizards;

import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.codegen.CIMTriggers;
import com.ibm.tivoli.monitoring.codegen.CollectionTriggers;
import com.ibm.tivoli.monitoring.codegen.ScriptTriggers;
import com.ibm.tivoli.monitoring.codegen.TriggerInfo;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.CIMVTreeDataSourcePage;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.CollectionMonitorSelectionPage;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.DataSourceSelectionPage;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.LoggingPage;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.ScriptVTreeSelectionPage;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.TriggerPage;

import java.util.ArrayList;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.Wizard;

public class VTreeWizard extends RMBWizard
{
    public static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n5724-C04\n\nCopyright IBM Corp. 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
    
    private TriggerInfo m_triggerInfo;
    private ResourceModel m_model;

    public VTreeWizard()
    {
        this.setWindowTitle( Messages.getString("VisittreeWizard.Title"));
        setHelpAvailable (true);
        // One TriggerInfo lives for the whole wizard; every add method, getTriggerInfo and the
        // summary wizard share this same object.
        m_triggerInfo = new TriggerInfo();
    }

    /**
     * Returns the summary wizard's outcome: false keeps this wizard open when the summary is
     * cancelled or when this wizard is not hosted in an RMBWizardDialog.
     */
    public boolean performFinish()
    {
        traceFinest("performFinish", "Entry");
        VTreeSummaryWizard summaryWiz = new VTreeSummaryWizard(m_triggerInfo, m_model);
        traceFinest("performFinish", "Exit");
        return launchWizard(summaryWiz);
    }

    /**
     * Adds a CIMTrigger to trigger info
     * @param trig
     */
    public void addCimTrigger(CIMTriggers trig)
    {
        // trig and its data source must be non-null, because the trace message dereferences them
        // before the trigger is added.
        traceFinest("addCimTrigger", "Entry: " +
            trig.getDataSource().getFullName());
        m_triggerInfo.addDataSourceTrigger(trig);
        traceFinest("addCimTrigger", "Exit");
    }
    
    /**
     * Adds a CollectionTrigger to trigger info
     * @param trig
     */
    public void addCollectionTrigger(CollectionTriggers trig)
    {
        // Same precondition as addCimTrigger: the trace reads the data source's name before
        // adding.
        traceFinest("addCollectionTrigger", "Entry: " +
            trig.getDataSource().getName());
        m_triggerInfo.addDataSourceTrigger(trig);
        traceFinest("addCollectionTrigger", "Exit");

    }
    
    /**
     * Adds a ScriptTriggers to trigger info
     * @param trig
     */
    public void addScriptTrigger(ScriptTriggers trig)
    {
        // The data source is concatenated directly, so a null data source is traced as "null"
        // instead of failing; trig itself must still be non-null.
        traceFinest("addScriptTrigger", "Entry: " +
            trig.getDataSource());
        m_triggerInfo.addDataSourceTrigger(trig);
        traceFinest("addScriptTrigger", "Exit");

    }
    
    public void addPages()
    {
        traceFinest("addPages", "Entry");
            
        //  add datasourceSelection page
        DataSourceSelectionPage dssp = new DataSourceSelectionPage("Data Source Selection Page");
        addPage(dssp);

        traceFinest("addPages", "Exit");
    }

    /** 
     * Gets the reference to the resource model that contains all the CIM's,
     *  CollectionMonitors, and Scripts
     * @return the resource model
     */
    public ResourceModel getResourceModel()
    {
        return m_model;
    }
    
    public TriggerInfo getTriggerInfo()
    {
        return m_triggerInfo;
    }

    /**
     *  Returns pages to add to a CIM sub-wizard.
     */
    public ArrayList getCIMPages()
    {
        traceFinest("getCIMPages", "Entry");
            
        // New page instances are built on every call, so each sub-wizard owns its pages. List
        // order is the page order: source page, trigger page, logging page.
        ArrayList list = new ArrayList();

        // add vtree CIM data source page
        CIMVTreeDataSourcePage cimpage = 
            new CIMVTreeDataSourcePage("CIM Page 1");
        
        // add TriggerPage
        TriggerPage tPage = 
            new TriggerPage("Trigger Page");

        // add logging page
        LoggingPage lPage = 
            new LoggingPage("Logging Page");

        list.add(cimpage);
        list.add(tPage);
        list.add(lPage);

        traceFinest("getCIMPages", "Exit");
        return list;
    }

    /**
     *  Returns pages to add to a CollectionMonitor sub-wizard.
     */
    public ArrayList getCollectionPages()
    {
        traceFinest("getCollectionPages", "Entry");
            
        // Same structure as getCIMPages, with the collection monitor selection page first.
        ArrayList list = new ArrayList();

        // add vtree Collection Monitor data source page
        CollectionMonitorSelectionPage cmpage = 
            new CollectionMonitorSelectionPage("Collection Vtree Page1");

        // add TriggerPage
        TriggerPage tPage = 
            new TriggerPage("Trigger Page");

        // add logging page
        LoggingPage lPage = 
            new LoggingPage("Logging Page");

        list.add(cmpage);
        list.add(tPage);
        list.add(lPage);

        traceFinest("getCollectionPages", "Exit");
        return list;
    }

    /**
     *  Returns pages to add to a Script sub-wizard.
     */
    public ArrayList getScriptPages()
    {
        traceFinest("getScriptPages", "Entry");

        // Same structure as getCIMPages, with the script selection page first.
        ArrayList list = new ArrayList();

        // add vtree script selection page
        ScriptVTreeSelectionPage script = 
            new ScriptVTreeSelectionPage("Script Vtree Page 1");

        // add TriggerPage
        TriggerPage tPage = 
            new TriggerPage("Trigger Page");

        // add logging page
        LoggingPage lPage = 
            new LoggingPage("Logging Page");
 
        list.add(script);
        list.add(tPage);
        list.add(lPage);

        traceFinest("getScriptPages", "Exit");
        return list;
    }
    
    /**
     * Must be the entry point: it stores m_model, which performFinish passes to the summary
     * wizard, before the dialog opens. It then blocks until the dialog closes.
     */
    public void launchWizard(ResourceModel model)
    {
        traceFinest("launchWizard", "Entry: " + model);
        m_model = model;
        RMBWizardDialog dlg = 
            new RMBWizardDialog(getShell(), this, null); 
        dlg.setBlockOnOpen(true);
        dlg.open();
        traceFinest("launchWizard", "Exit");
    }
    
    private boolean launchWizard(IWizard wizard)
    {
        traceFinest("launchWizard", "Entry: " + wizard);
        boolean finished = false;

        RMBWizardDialog dlg = 
            new RMBWizardDialog(getShell(), wizard, null); 
        dlg.setBlockOnOpen(true);
        // Any return code other than CANCEL counts as accepted, so the summary's finish also ends
        // this wizard.
        if (dlg.open() != Window.CANCEL)
        {
            //  summary wizard was not cancelled, close this wizard as well
            IWizardContainer container = getContainer();
            if (container instanceof RMBWizardDialog)
            {                       
                ((RMBWizardDialog) container).close();
                finished = true;
            }
        }
        
        traceFinest("launchWizard", "Exit");
        return finished;
    }
}
