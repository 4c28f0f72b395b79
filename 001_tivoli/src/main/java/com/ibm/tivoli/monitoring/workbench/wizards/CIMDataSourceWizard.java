package com.ibm.tivoli.monitoring.workbench.wizards;

import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.codegen.CIMTriggers;
import com.ibm.tivoli.monitoring.codegen.TriggerInfo;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.RMBWizardPage;

import java.util.Iterator;

import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.Wizard;

/**
 * CIMDataSourceWizard is a wizard that does not go through the interruptable
 * style of navigation, it simply walks the end user, in a linear fashion, 
 * through the pages to collect configuration information for a WBEM-based 
 * data source.
 * 
 */
public class CIMDataSourceWizard extends Wizard {

	public static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5724-C04\n\nCopyright Example Vendor 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor\n"; //$NON-NLS-1$
	
	/**
	 * Pages may replace this through setTrigger, so read it through getTriggerObject rather than
	 * keeping a copy.
	 */
	private CIMTriggers m_trigger;
	private ResourceModel m_model;
	/**
	 * Finish stays disabled until a page calls setFinish(true).
	 */
	private boolean m_finish = false;
	private RMBWizard m_wizParent;

	/**
	 * Its arguments need to be the ResourceModel that file is saved in, and
	 * the parent wizard that launched this one.
	 * @param model
	 * @param wizParent
	 */
	public CIMDataSourceWizard(ResourceModel model, RMBWizard wizParent){
		super();
		setWindowTitle(Messages.getString("CIMDataSourceWizard.Title")); //$NON-NLS-1$
		m_model = model;
		setHelpAvailable(true);
		m_trigger = new CIMTriggers();
		m_wizParent = wizParent;
	}
	
	/*
	 * The pages are supplied by the parent wizard.
	 */
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	public void addPages() {
	    RMEditorsPlugin.traceFinest(this.getClass().getName(),"addPages","Entry"); //$NON-NLS-1$  //$NON-NLS-2$
		// Pages come from the parent, so this wizard shows the same page order the parent defines.
		Iterator iter = m_wizParent.getCIMPages().iterator(); 
		while (iter.hasNext()){
			// Every page must be an RMBWizardPage or this cast fails.
			addPage((RMBWizardPage)iter.next());
		}
	    RMEditorsPlugin.traceFinest(this.getClass().getName(),"addPages","Exit"); //$NON-NLS-1$  //$NON-NLS-2$
	}
	
	public boolean canFinish(){
		return m_finish;
	}
	
	public TriggerInfo getInfoObject(){
		// Trigger info belongs to the parent, so triggers added here are shared with the parent's
		// summary.
		return m_wizParent.getTriggerInfo();
	}
	
	public ResourceModel getResourceModel(){
		return m_model;
	}
	
	public CIMTriggers getTriggerObject(){
		return m_trigger;
	}
	
	public RMBWizard getWizardParent(){
		return m_wizParent;
	}
	
    public boolean performCancel(){
    	return super.performCancel();
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.wizard.IWizard#performFinish()
     */
    public boolean performFinish(){
	    RMEditorsPlugin.traceFiner(this.getClass().getName(),"performFinish","Entry");  //$NON-NLS-1$ //$NON-NLS-2$
        IWizardContainer container = getContainer();
        if (container instanceof RMBWizardDialog){
        	// Only the page shown at finish writes its data here; the other pages must have
        	// written theirs as the user moved on.
        	RMBWizardPage current = (RMBWizardPage)((RMBWizardDialog)container).getCurrentPage();
        	current.writeData();
        }
        RMEditorsPlugin.traceFiner(this.getClass().getName(),
        							"performFinish",  //$NON-NLS-1$
        							"Exit");  //$NON-NLS-1$
        return true;
    }
	
	public void setTrigger(CIMTriggers trigger){
		m_trigger = trigger;
	}

	/**
	 * Enables or disables finishing the wizard.
	 * @param finish
	 */
	public void setFinish(boolean finish){
		m_finish = finish;
	}
	
}
