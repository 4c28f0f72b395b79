package com.ibm.tivoli.monitoring.workbench.wizards;

import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.codegen.CIMTriggers;
import com.ibm.tivoli.monitoring.codegen.CollectionTriggers;
import com.ibm.tivoli.monitoring.codegen.ScriptTriggers;
import com.ibm.tivoli.monitoring.codegen.TriggerInfo;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.CIMBrowserPage;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.CIMFilteringPage;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.CIMPropertySelectionPage;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.CollectionMonitorSelectionPage;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.CollectionSelectionPage;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.DataSourceSelectionPage;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.LoggingPage;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.ModelTypePage;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.ScriptSelectionPage;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.TriggerPage;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * BasicResourceModWizard is the entry wizard for creating a resource model.  It also
 * supplies the page lists used by the WBEM, collection and script data source wizards.
 */
public class BasicResourceModWizard extends RMBWizard implements INewWizard {
	public static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5724-C04\n\nCopyright Example Vendor 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor\n"; //$NON-NLS-1$

	/**
	 * Trigger sets from every data source wizard collect here; the same object is handed to the
	 * summary wizard on finish.
	 */
	private TriggerInfo m_triggerInfo;
	/**
	 * Replaced wholesale by launchWizard(ResourceModel), so callers holding the old reference will
	 * not see later changes.
	 */
	private ResourceModel m_model = new ResourceModel();
	private IStructuredSelection m_selection;
	private IWorkbench m_workbench;
	/**
	 * Set only in addPages when a project is open; writeGeneralSettings reads it, so finishing
	 * without pages would fail on null.
	 */
	private DataSourceSelectionPage m_dsp;

	/**
	 * Default Constructor
	 */
	public BasicResourceModWizard() {		
		super();
		m_triggerInfo = new TriggerInfo();
		setHelpAvailable(true);
	}

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
     */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// Kept only to pass on to the summary wizard, which needs the workbench and selection this
		// wizard was opened with.
		m_workbench = workbench;
		m_selection = selection;
		setWindowTitle(Messages.getString("BRM.Title")); //$NON-NLS-1$
		setDefaultPageImageDescriptor(ITMWorkbenchImages.NEWRESMODEL_WIZ_IMAGE);
	}

	/**
     * Writes the general settings of the model and hands the finish 
     * over to the summary wizard.
     * @see org.eclipse.jface.wizard.IWizard#performFinish()
     */
	public boolean performFinish() {
	    traceFinest("performFinish","Entry");   //$NON-NLS-1$   //$NON-NLS-2$
        //Write out all the top level metadata
        writeGeneralSettings();
        // General settings must be written before this point, since the summary wizard receives
        // the same model object.
        BRMSummaryWizard wizard = new BRMSummaryWizard(m_triggerInfo, m_model,m_workbench, m_selection);
	    traceFinest("performFinish","Exit");   //$NON-NLS-1$   //$NON-NLS-2$
		// The result of this wizard follows the summary dialog: it finishes only when that dialog
		// was not cancelled.
		return launchWizard(wizard);
	}

	/**
	 * Adds the triggers of a WBEM data source to the trigger info.
	 * @param trigger
	 */
	public void addCimTrigger(CIMTriggers trigger){
	    // Logs the full name of the data source; a trigger with no data source would fail here
	    // before being added.
	    traceFinest("addCimTrigger","Entry: "+trigger.getDataSource().getFullName());   //$NON-NLS-1$  //$NON-NLS-2$
		m_triggerInfo.addDataSourceTrigger(trigger);		
	    traceFinest("addCimTrigger","Exit");   //$NON-NLS-1$   //$NON-NLS-2$
	}
	
	/**
	 * Adds the triggers of a collection data source to the trigger info.
	 * @param trigger
	 */
	public void addCollectionTrigger(CollectionTriggers trigger){
	    // Unlike the WBEM case this logs the plain name of the data source.
	    traceFinest("addCollectionTrigger","Entry: "+trigger.getDataSource().getName());   //$NON-NLS-1$  //$NON-NLS-2$
		m_triggerInfo.addDataSourceTrigger(trigger);		
	    traceFinest("addCollectionTrigger","Exit");   //$NON-NLS-1$   //$NON-NLS-2$
	}
	
	/**
	 * Adds the triggers of a script data source to the trigger info.
	 * @param trigger
	 */
	public void addScriptTrigger(ScriptTriggers trigger) {
	    // The data source is logged through its string form, so no name lookup is made here.
	    traceFinest("addScriptTrigger","Entry: "+trigger.getDataSource());   //$NON-NLS-1$  //$NON-NLS-2$
		m_triggerInfo.addDataSourceTrigger(trigger);		
	    traceFinest("addScriptTrigger","Exit");   //$NON-NLS-1$   //$NON-NLS-2$
	}
	
	/*
	 * Pages are only added when a project is open.  ModelTypePage decides if this
	 * wizard is a WBEM, collection, or script type of resource model.
	 */
	/* (non-Javadoc)
     * @see org.eclipse.jface.wizard.IWizard#addPages()
     */
	public void addPages() {		
	    traceFinest("addPages","Entry");   //$NON-NLS-1$   //$NON-NLS-2$
		// With no open project no pages are added and m_dsp stays null.
		if (RMBWizardUtility.areProjectsOpen(getShell()))
		{
			// This page comes first because it decides which data source page list is used next.
			addPage(new ModelTypePage("Model Type Selection")); //$NON-NLS-1$
			m_dsp = new DataSourceSelectionPage("Data Source Selection Page");		 //$NON-NLS-1$
			addPage(m_dsp);
		}
	    traceFinest("addPages","Exit");   //$NON-NLS-1$   //$NON-NLS-2$
	}
	
	public ResourceModel getResourceModel(){
		return m_model;
	}
	
	public TriggerInfo getTriggerInfo(){
		return m_triggerInfo;
	}
	
	/**
	 * This method returns the list of pages needed to walk the end user through creating a WBEM-based Resource Model.
	 * @return ArrayList
	 */
	public ArrayList getCIMPages() {

	    traceFinest("getCIMPages","Entry");   //$NON-NLS-1$   //$NON-NLS-2$
		
		// A new list of new pages on each call, so each data source wizard gets its own page
		// instances.
		ArrayList pages = new ArrayList();
		pages.add(new CIMBrowserPage("CIM Browser Page")); //$NON-NLS-1$
		pages.add(new CIMPropertySelectionPage("CIM Page 2")); //$NON-NLS-1$
		// Platforms come from the current model, so they must be set before the data source wizard
		// asks for its pages.
		String[] platforms = m_model.getPlatforms();
		/**
		 * The filtering page is only offered when w32-ix86 is one of the platforms.
		 */
	    if (Arrays.asList(platforms).contains("w32-ix86")){ //$NON-NLS-1$
			// Page order is browser, property selection, optional filtering, trigger, logging.
			pages.add(new CIMFilteringPage("CIM Page 3")); //$NON-NLS-1$
		}
		pages.add(new TriggerPage("Trigger Page")); //$NON-NLS-1$
		pages.add(new LoggingPage("Logging Page")); //$NON-NLS-1$

	    traceFinest("getCIMPages","Exit");   //$NON-NLS-1$   //$NON-NLS-2$
	    
		return pages;
	}
	
	/**
	 * This method returns the list of pages needed to walk the end user through creating a Collection-based Resource Model.
	 * @return ArrayList
	 */
	public ArrayList getCollectionPages(){

	    traceFinest("getCollectionPages","Entry");   //$NON-NLS-1$   //$NON-NLS-2$
		
		// Same shape as the WBEM list, without a platform-dependent page: selection, monitor
		// selection, trigger, logging.
		ArrayList pages = new ArrayList();
		CollectionSelectionPage collectionSelection = new CollectionSelectionPage("Collection Selection Page"); //$NON-NLS-1$
		CollectionMonitorSelectionPage collectionPropertiesSelection = new CollectionMonitorSelectionPage("Collection Property Selection Page"); //$NON-NLS-1$
		TriggerPage trigger = new TriggerPage("Trigger Page"); //$NON-NLS-1$
		LoggingPage logging = new LoggingPage("Logging Page"); //$NON-NLS-1$
		pages.add(collectionSelection);
		pages.add(collectionPropertiesSelection);
		pages.add(trigger);
		pages.add(logging);
		
	    traceFinest("getCollectionPages","Exit");   //$NON-NLS-1$   //$NON-NLS-2$
		
		return pages;
	}

	/**
	 * This method returns the list of pages needed to walk the end user through creating a Script-based Resource Model.
	 * @return ArrayList
	 */
	public ArrayList getScriptPages() {
	    traceFinest("getScriptPages","Entry");   //$NON-NLS-1$   //$NON-NLS-2$
		
		// Script models have only three pages: script selection, trigger, logging.
		ArrayList pages = new ArrayList();
		ScriptSelectionPage scriptSelection = new ScriptSelectionPage("Script Page 1"); //$NON-NLS-1$
		TriggerPage trigger = new TriggerPage("Trigger Page"); //$NON-NLS-1$
		LoggingPage logging = new LoggingPage("Logging Page"); //$NON-NLS-1$
		pages.add(scriptSelection);
		pages.add(trigger);
		pages.add(logging);
		
	    traceFinest("getScriptPages","Exit");   //$NON-NLS-1$   //$NON-NLS-2$
		
		return pages;
	}

	/**
	 * Sets the resource model and opens this wizard in a blocking dialog.
	 * @param model
	 */
	public void launchWizard(ResourceModel model){
	    traceFinest("launchWizard","Entry: "+model);   //$NON-NLS-1$  //$NON-NLS-2$
		// The given model replaces the one this wizard started with before the dialog opens.
		m_model = model;
		RMBWizardDialog dlg = new RMBWizardDialog(getShell(), this, null);
		// Blocks until the dialog closes, so this method returns only after the user is done.
		dlg.setBlockOnOpen(true);
		dlg.open();
	    traceFinest("launchWizard","Exit");   //$NON-NLS-1$   //$NON-NLS-2$
	}
	
	/**
	 * Opens the given wizard in a blocking dialog.
	 * @param wizard
	 * @return true unless the dialog was cancelled
	 */
	private boolean launchWizard(IWizard wizard){
	    traceFinest("launchWizard","Entry: "+wizard);   //$NON-NLS-1$   //$NON-NLS-2$
		
		boolean performFinish = false;
		RMBWizardDialog dlg = new RMBWizardDialog(getShell(), wizard, null);
		dlg.setBlockOnOpen(true);
		// Any return code other than CANCEL counts as finished.
		if (dlg.open() != Window.CANCEL){
			performFinish = true;
		}

	    traceFinest("launchWizard","Exit");   //$NON-NLS-1$   //$NON-NLS-2$
		return performFinish;
	}
	
	/**
	 * Fills in the names, description and version of the resource model
	 * from the class name of the selected data source.
	 */
	private void writeGeneralSettings(){

	    traceFinest("writeGeneralSettings","Entry");   //$NON-NLS-1$   //$NON-NLS-2$

	    // For a class name of "Disk" this gives internal name "WizRM_Disk", descriptive name "Disk
	    // Monitor" and description "This resource model monitors the Disk availability".
	    String className = m_dsp.getStringForClassName();
	    //Here is where we compose the internal name of the ResourceModel
		m_model.setInternalName(new StringBuffer().append("WizRM_").append(className).toString()); //$NON-NLS-1$

		// All models made by this wizard share one category.
		m_model.setCategoryInternalName("WizGenRM"); //$NON-NLS-1$
		m_model.setCategoryDescriptiveName("Wizard Generated Resource Models"); //$NON-NLS-1$

		m_model.setDescriptiveName(new StringBuffer().append(className).append(" Monitor").toString());  //$NON-NLS-1$
		m_model.setDescription(new StringBuffer().append("This resource model monitors the ").append(className).append(" availability").toString()); //$NON-NLS-1$ //$NON-NLS-2$
		// New models always start at version 1.0.
		m_model.setMajorVersion("1"); //$NON-NLS-1$
		m_model.setMinorVersion("0"); //$NON-NLS-1$
		
	    traceFinest("writeGeneralSettings","Exit");   //$NON-NLS-1$   //$NON-NLS-2$
	}
	
}
