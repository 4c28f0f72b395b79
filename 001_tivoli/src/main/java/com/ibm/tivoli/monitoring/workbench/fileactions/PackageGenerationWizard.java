package com.ibm.tivoli.monitoring.workbench.fileactions;

import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.ResourceModelException;
import com.ibm.tivoli.monitoring.util.FileGenUtils;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.TMS;
import com.ibm.tivoli.monitoring.workbench.util.DMUtils;

import java.io.File;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.internal.WorkbenchPlugin;

/**
 * Generates a package for the resource model of the active editor.
 * 
 * 
 */
public class PackageGenerationWizard extends Wizard implements
		IExportWizard, IFileActionConstants {

	/**
	 * Unique string for copyright.
	 */
	public static final String COPYRIGHT = "\n" //$NON-NLS-1$
	+ "Licensed Materials - Property of IBM\n" //$NON-NLS-1$
	+ "\n" //$NON-NLS-1$
	+ "5724-C04\n" //$NON-NLS-1$
	+ "\n" //$NON-NLS-1$
	+ "Copyright IBM Corp. 2002 All Rights Reserved\n" //$NON-NLS-1$
	+ //$NON-NLS-1$
	"\n"
	+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$ //$NON-NLS-2$
	+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n"; //$NON-NLS-1$


	// keeps track of the selection object passed in to init
	private IStructuredSelection fSelection;

	// keeps track of the package generation page
	private PackageGenWizardPage m_PackageGenWizardPage;


	/**
	 * Called when the user presses "Finish."
	 */
	public boolean performFinish() {
		RMEditorsPlugin.traceFinest(this, "performFinish", "finish button pressed"); //$NON-NLS-1$ //$NON-NLS-2$
		// The path is used as typed, untrimmed, even though validation trimmed it.
		String path = m_PackageGenWizardPage.getPath();
		boolean overwriteFile = true;
		// check to see if the file exists
		File file = new File(path);
		// Only an existing file prompts; declining the overwrite returns false and keeps the
		// wizard open.
		if (file.exists()) {
			// put up a message box
			String windowTitle = TMS.getString("CTZRME02031I"); //$NON-NLS-1$
			String msgText = TMS.getString("CTZRME02030I"); //$NON-NLS-1$
			overwriteFile = MessageDialog.openQuestion(getShell(),
					windowTitle, msgText);
		}
		if (overwriteFile) {
			// The model comes from the active editor rather than the file selected on the page, so
			// the two can differ.
			Object editor = WorkbenchPlugin
					.getDefault().getWorkbench().getActiveWorkbenchWindow()
					.getActivePage().getActiveEditor();
			ResourceModel rModel = editor == null ? null : (ResourceModel) ((IAdaptable) editor)
					.getAdapter(ResourceModel.class);
			if (rModel != null) {
				RMEditorsPlugin
						.traceFiner(this, "performFinish", "calling the generatePackage with path: " + path); //$NON-NLS-1$ //$NON-NLS-2$
				try {
					FileGenUtils.generatePackage(rModel, path);
				} catch (ResourceModelException e) {
					// A generation failure is logged, but the wizard still returns true and
					// closes.
					RMEditorsPlugin.logException(this,
						"performFinish", e, TMS.getString("Error.Title"),
							TMS.getFormattedString("CTZRME02027E", new String []{path}));
				}
			}
			// Returns true even when the active editor supplies no ResourceModel and nothing is
			// generated.
			return true;
		}
		return false;
	}

	/**
	 * Adds the package generation page.
	 */
	public void addPages() {
		super.addPages();
		// fSelection is set in init, which the workbench calls before addPages.
		m_PackageGenWizardPage = new PackageGenWizardPage(fSelection);
		addPage(m_PackageGenWizardPage);
	}


	public void init(IWorkbench workbench, IStructuredSelection selection) {
		fSelection = selection;
		// sets the wizard for file generation operation.
		setWindowTitle(DMUtils.getResource("FileActions.ExportName")); //$NON-NLS-1$
		// sets the dialog to contain a progress bar for our
		// operation
		setNeedsProgressMonitor(true);
	}
}
