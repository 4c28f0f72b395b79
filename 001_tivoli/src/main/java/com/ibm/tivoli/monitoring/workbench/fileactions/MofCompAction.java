/*
 * Compiles the active editor's resource model as MOF into a directory. run gets the ResourceModel
 * adapter, lets the user pick a directory, and passes that directory to FileGenUtils.compileMof.
 * Nothing happens when the editor offers no model or when the dialog is cancelled.
 */
package com.ibm.tivoli.monitoring.workbench.fileactions;

import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.util.FileGenUtils;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.TMS;
import com.ibm.tivoli.monitoring.workbench.util.DMUtils;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionDelegate;

public class MofCompAction extends ActionDelegate implements
		IEditorActionDelegate, IFileActionConstants {

	public static final String COPYRIGHT = IFileActionConstants.COPYRIGHT;

	private ResourceModel m_model;
	/**
	 * Kept current by setActiveEditor and read by run.
	 */
	private IEditorPart m_activeEditor = null;

	/*
	 *  (non-Javadoc)
	 * @see org.eclipse.ui.actions.ActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell();

		// Fetch the resource model from the active editor
		m_model = (ResourceModel) ((IAdaptable) m_activeEditor)
				.getAdapter(ResourceModel.class);
		if (m_model != null) {

			// DirectoryDialog.open returns the selected path, or null when the user cancels.
			DirectoryDialog dd = new DirectoryDialog(shell, SWT.OPEN);
			dd.setText(DMUtils.getResource(MOFCOMP_TITLE));

			String directoryName = null;
			if ((directoryName = dd.open()) != null) {

				try {
					// The chosen directory is given for both path arguments.
					FileGenUtils.compileMof(m_model, directoryName, directoryName);
				} catch (Exception e) {
					// Errors are logged with a message key of their own, formatted with the
					// directory name, rather than the file error used by the other actions.
					RMEditorsPlugin.logException(this, "run", e, TMS
							.getString("Error.Title"), TMS
							.getFormattedString("FileAction.mofCompError",
									new String[] { directoryName }));
				}
			}
		}
	}

	/*
	 *  (non-Javadoc)
	 * @see org.eclipse.ui.IEditorActionDelegate#setActiveEditor(org.eclipse.jface.action.IAction,
	 *      org.eclipse.ui.IEditorPart)
	 */
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		m_activeEditor = targetEditor;
	}
}
