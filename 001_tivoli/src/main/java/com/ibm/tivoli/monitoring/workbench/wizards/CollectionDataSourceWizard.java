package com.ibm.tivoli.monitoring.workbench.wizards;

import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.codegen.CollectionTriggers;
import com.ibm.tivoli.monitoring.codegen.TriggerInfo;
import com.ibm.tivoli.monitoring.mcslparser.SentryMonitor;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.RMBWizardPage;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;

import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.Wizard;

/**
 * CollectionDataSourceWizard is a wizard that does not go through the interruptable
 * style of navigation, it simply walks the end user, in a linear fashion, 
 * through the pages to collect configuration information for a collection-based 
 * data source.
 * 
 */
public class CollectionDataSourceWizard extends Wizard {

	public static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5724-C04\n\nCopyright Example Vendor 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor\n"; //$NON-NLS-1$
	
	/**
	 * Keyed by monitor name; a second monitor with the same name replaces the first trigger.
	 */
	private Hashtable m_triggers = new Hashtable();
	private ResourceModel m_model;
	/**
	 * Finish stays disabled until a page calls setFinish(true).
	 */
	private boolean m_finish = false;
	private int m_type;
	private RMBWizard m_wizParent;
	
	/**
	 * Its arguments need to be the ResourceModel that file is saved in, and
	 * the parent wizard that launched this one.
	 * @param model
	 * @param wizParent
	 */
	public CollectionDataSourceWizard(ResourceModel model, RMBWizard wizParent){
		super();
		setWindowTitle(Messages.getString("CollectionDataSourceWizard.Title")); //$NON-NLS-1$
		m_model = model;
		setHelpAvailable(true);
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
		// Pages come from the parent, so the order is the one getCollectionPages defines.
		Iterator iter = m_wizParent.getCollectionPages().iterator(); 
		while (iter.hasNext()){
			addPage((RMBWizardPage)iter.next());
		}		
	    RMEditorsPlugin.traceFinest(this.getClass().getName(),"addPages","Exit"); //$NON-NLS-1$  //$NON-NLS-2$
	}
	
	public void createCollectionTrigger(SentryMonitor data){
		CollectionTriggers trigger = new CollectionTriggers(data);
		// Maps the monitor name to its trigger, so calling this again for the same monitor
		// replaces the earlier trigger.
		m_triggers.put(data.getName(), trigger);
	}
	
	public boolean canFinish(){
		return m_finish;
	}
	
	public TriggerInfo getInfoObject(){
		return m_wizParent.getTriggerInfo();
	}
	
	public static String getNameForScript(String command){
		// When there is no separator, lastIndexOf returns -1 and the whole command is returned.
		// For "bin" + separator + "run.sh" the result is "run.sh".
		int index = command.lastIndexOf(File.separatorChar);
		String name = command.substring(index + 1, command.length());
		return name;
	}
	
	public ResourceModel getResourceModel(){
		return m_model;
	}
	
	public int getScriptType(){
		return m_type;
	}
	
	public Hashtable getTriggerObject(){
		return m_triggers;
	}
	
	public RMBWizard getWizardParent() {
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
        	// Only the page shown at finish writes its data here.
        	RMBWizardPage current = (RMBWizardPage)((RMBWizardDialog)container).getCurrentPage();
        	current.writeData();
        }
        RMEditorsPlugin.traceFiner(this.getClass().getName(),
										"performFinish",  //$NON-NLS-1$
										"Exit");  //$NON-NLS-1$
        return true;
    }
	
	/**
	 * Enables or disables finishing the wizard.
	 * @param finish
	 */
	public void setFinish(boolean finish){
		m_finish = finish;
	}
	
	public void setScriptType(int type){
		m_type = type;
	}
	
}
