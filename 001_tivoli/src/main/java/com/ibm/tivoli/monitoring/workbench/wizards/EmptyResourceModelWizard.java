package com.ibm.tivoli.monitoring.workbench.wizards;

import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.ResourceModelFactory;
import com.ibm.tivoli.monitoring.codegen.TriggerInfo;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.TMS;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.EmptyModelPage;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.NewFileCreationPage;

import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;

/**
 * Wizard that creates a resource model file with a skeleton source
 * and opens it in the editor.
 */
public class EmptyResourceModelWizard extends Wizard implements INewWizard {
	public static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5724-C04\n\nCopyright Example Vendor 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor\n"; //$NON-NLS-1$

	private TriggerInfo m_triggerInfo;
	private ResourceModel m_model;
	private IStructuredSelection m_selection;
	private IWorkbench m_workbench;
	private NewFileCreationPage m_fp;
	/**
	 * Set by setFinish; canFinish is not overridden here, so this flag does not gate finishing.
	 */
	private boolean m_finish = false;

	/**
	 * Creates the wizard with a new, empty resource model.
	 */
	public EmptyResourceModelWizard(){
		super();
		m_model = new ResourceModel();
		m_triggerInfo = new TriggerInfo();
		setHelpAvailable(true);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void init(IWorkbench workbenchPart, IStructuredSelection selection) {
		m_workbench = workbenchPart;
		m_selection = selection;
		setWindowTitle(Messages.getString("BRM.Title")); //$NON-NLS-1$
		setDefaultPageImageDescriptor(ITMWorkbenchImages.NEWRESMODEL_WIZ_IMAGE);
	}
	
	public ResourceModel getResourceModel(){
		return m_model;
	}
	
	public boolean performFinish(){
		RMEditorsPlugin.traceFiner(this.getClass().getName(),"performFinish","Entry"); //$NON-NLS-1$ //$NON-NLS-2$
		// The file is created first; when that fails, nothing is saved or opened, but true is
		// still returned.
		IFile iNewFile = m_fp.createNewFile();
		try {
			// If generating the skeleton fails, the model keeps its earlier source.
			m_model.setSource(m_model.getCodeGenerator().generateSkeleton());
		} catch (IOException e) {
			//source will be blank
		}
		if (iNewFile != null){
			// The model is registered for the file before saving.
			ResourceModelFactory.put(iNewFile, m_model);
            //Write the model out to the file
            try {
                // A failed save is logged and the editor is still opened on the file.
                ResourceModelFactory.saveModel(m_model, null);
            } catch (final Exception x) {
                String title = TMS.getString("Error.Title"); //$NON-NLS-1$
                String msg = iNewFile.getFullPath().toOSString();
                RMEditorsPlugin.logException(this, "performFinish", x, title,
                        TMS.getFormattedString("Editor.SaveAs", new String[] { msg })); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
		/* Open the newly created resource model */
		if (iNewFile != null){
			try {
				// This assumes an active window and page.
				IDE.openEditor(m_workbench.getActiveWorkbenchWindow().getActivePage(), iNewFile);
			} catch (PartInitException x) {
			    String title = TMS.getString("Error.Title"); //$NON-NLS-1$
			    String msg = iNewFile.getFullPath().toOSString();
			    RMEditorsPlugin.logException(this, "performFinsh", x, title, //$NON-NLS-1$
			        TMS.getFormattedString("Editor.SaveAs", new String[] { msg })); //$NON-NLS-1$
			}
		}
		RMEditorsPlugin.traceFiner(this.getClass().getName(),"performFinish","Exit"); //$NON-NLS-1$ //$NON-NLS-2$
		return true;
	}
	
	public void setFinish(boolean finish){
		m_finish = finish;
	}
		
	/*
	 * Pages are only added when a project is open.
	 */
	/* (non-Javadoc)
     * @see org.eclipse.jface.wizard.IWizard#addPages()
     */
	public void addPages() {
		RMEditorsPlugin.traceFinest(this.getClass().getName(),"addPages","Entry");  //$NON-NLS-1$  //$NON-NLS-2$
		if (RMBWizardUtility.areProjectsOpen(getShell()))
		{
			// With no open project m_fp stays null and performFinish would fail.
			addPage(new EmptyModelPage("Model Type Selection")); //$NON-NLS-1$
			m_fp = new NewFileCreationPage("File Creation Page", m_selection); //$NON-NLS-1$
			// The file name starts empty so that the user has to enter one.
			m_fp.setFileName(""); //$NON-NLS-1$
			addPage(m_fp);
		}
		RMEditorsPlugin.traceFinest(this.getClass().getName(),"addPages","Exit");  //$NON-NLS-1$  //$NON-NLS-2$
	}
	
	/**
	 * Not used from this wizard.  Opens the given wizard in a blocking dialog.
	 * @param wizard
	 * @return true unless the dialog was cancelled
	 */
	private boolean launchWizard(IWizard wizard){
		RMEditorsPlugin.traceFinest(this.getClass().getName(),"launchWizard","Entry"); //$NON-NLS-1$  //$NON-NLS-2$
		
		boolean performFinish = false;
		RMBWizardDialog dlg = new RMBWizardDialog(getShell(), wizard, null);
		dlg.setBlockOnOpen(true);
		
		if (dlg.open() != Window.CANCEL){
			performFinish = true;
		}
		RMEditorsPlugin.traceFinest(this.getClass().getName(),"launchWizard","Exit"); //$NON-NLS-1$  //$NON-NLS-2$
		return performFinish;
		}
}
