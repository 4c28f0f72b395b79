/*
 * Exports the active editor's resource model as a .tar package, but only when the edited file has
 * no error-severity problem markers. run gets the model adapter and calls markersExist. It then
 * asks for a target file, appends .tar when needed, asks before overwriting an existing file and
 * calls FileGenUtils.generatePackage. If errors exist, it reports them instead of showing the
 * dialog.
 */
package com.ibm.tivoli.monitoring.workbench.fileactions;

import com.ibm.tivoli.monitoring.NameableObject;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.util.FileGenUtils;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.TMS;
import com.ibm.tivoli.monitoring.workbench.util.DMUtils;

import java.io.File;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionDelegate;

/**
 * Menu action that exports the resource model as a .tar package.
 */
public class PackageGenAction extends ActionDelegate implements
		IEditorActionDelegate, IFileActionConstants {

	public static final String COPYRIGHT = IFileActionConstants.COPYRIGHT;

	private ResourceModel m_model;

	private IEditorPart m_activeEditor = null;

	/**
	 * Checks whether the edited file carries problem markers of error severity.
	 */
	private boolean markersExist() {
		// Relies on the editor input being file based, since the input is cast to
		// IFileEditorInput.
		IResource resource = ((IFileEditorInput) m_activeEditor
				.getEditorInput()).getFile();

		try {
			// Searches the file and everything below it for markers of this type or its subtypes.
			IMarker[] markers = resource.findMarkers("com.ibm.tivoli.monitoring.problemMarker",
					true, IResource.DEPTH_INFINITE);
			for (int x = 0; x < markers.length; x++) {
				Integer sev = (Integer) markers[x]
						.getAttribute(IMarker.SEVERITY);
				// The first error found ends the search; warning and info markers are passed over.
				if (sev.intValue() == IMarker.SEVERITY_ERROR) {
					return true;
				}
			}
		} catch (CoreException ce) {
			// When the markers can't be read, the failure is logged and false is returned, so the
			// export still goes ahead.
			RMEditorsPlugin.logException(this, "markersExist", ce, TMS
					.getString("CTZRME02025E"), TMS
					.getString("CTZRME02026E"));
		}
		return false;
	}

	public void run(IAction action) {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell();

		// Fetch the resource model from the active editor
		m_model = (ResourceModel) ((IAdaptable) m_activeEditor)
				.getAdapter(ResourceModel.class);
		if (m_model != null) {
			if (!markersExist()) {
				FileDialog fd = new FileDialog(shell, SWT.SAVE);
				fd.setText(DMUtils.getResource(IFileActionConstants.EXPORT_NAME));
				fd.setFileName(((NameableObject) m_model).getInternalName());
				fd.setFilterExtensions(new String[] { PACKAGE_FILTER_FILE_TYPE });

				String fileName = null;
				if ((fileName = fd.open()) != null) {
					// ".tar" is appended unless the chosen name already ends with it.
					if (!fileName.endsWith(PACKAGE_FILE_TYPE)) {
						// The check is case-sensitive, so "pkg.TAR" becomes "pkg.TAR.tar".
						fileName += PACKAGE_FILE_TYPE;
					}

					boolean answer = true;
					File f = new File(fileName);
					// Only an existing file triggers the question; openQuestion returns false on
					// No, which skips generation.
					if (f.exists()) {
						answer = MessageDialog.openQuestion(shell, TMS
								.getString("CTZRME02031I"),
								TMS.getString("CTZRME02030I"));
					}

					if (answer) {
						try {
							FileGenUtils.generatePackage(m_model, fileName);
						} catch (Exception e) {
							RMEditorsPlugin.logException(this, "run", e, TMS
									.getString("Error.Title"), TMS
									.getFormattedString(
											"CTZRME02027E", new String[] { fileName }));
						}
					}
				}
			} else {
				String dialogTitle = TMS
						.getString("CTZRME02033E");
				String dialogMsg = TMS
						.getString("CTZRME02035E");
				String errorMsg = TMS.getString("CTZRME02034E");

				// Logs and shows the error with the title, the message and one error line; no file
				// dialog is opened.
				RMEditorsPlugin.logErrors(this, "run", dialogTitle, dialogMsg,
						new String[] { errorMsg });
			}
		}
	}

	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		m_activeEditor = targetEditor;
	}
}
