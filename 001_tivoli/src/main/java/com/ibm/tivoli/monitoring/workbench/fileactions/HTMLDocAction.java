/*
 * Exports the resource model of the active editor as an HTML document. run asks the editor for its
 * ResourceModel adapter, shows a save dialog seeded with the model's internal name and an *.html
 * filter, and makes sure the chosen path ends in .html. It then hands the model and the path to
 * FileGenUtils.generateHTML. Unlike the GenericFileAction subclasses, it opens no stream itself;
 * the generator is given a file name.
 */
package com.ibm.tivoli.monitoring.workbench.fileactions;

import com.ibm.tivoli.monitoring.NameableObject;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.util.FileGenUtils;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.TMS;
import com.ibm.tivoli.monitoring.workbench.util.DMUtils;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionDelegate;

/**
 * Menu action that generates HTML documentation for the resource model.
 */
public class HTMLDocAction extends ActionDelegate implements IEditorActionDelegate, IFileActionConstants {

	public static final String COPYRIGHT = IFileActionConstants.COPYRIGHT;

	/**
	 * Set by setActiveEditor each time the workbench switches editor, and read by run to find the
	 * model.
	 */
	private IEditorPart m_activeEditor = null;
	private ResourceModel m_model;	

	/* (non-Javadoc)
	 * @see org.eclipse.ui.actions.ActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		
		// Fetch the resource model from the active editor
		m_model = (ResourceModel) ((IAdaptable)m_activeEditor).getAdapter(ResourceModel.class);
		if (m_model != null) {			
			FileDialog fd = new FileDialog(shell, SWT.SAVE);
			fd.setText(DMUtils.getResource(HTML_TITLE));
			fd.setFileName(((NameableObject) m_model).getInternalName());
			fd.setFilterExtensions(new String[] {"*.html"});
			
			String fileName = null;
			if ((fileName = fd.open()) != null) {
				// ".html" is appended unless the chosen name already ends with it.
				if (!fileName.toLowerCase().endsWith(".html")) {
					// The test ignores case, so "Report.HTML" is kept as is, while "Report"
					// becomes "Report.html".
					fileName += ".html";
				}
				
				try {
					FileGenUtils.generateHTML(m_model, fileName);
				} catch (Exception e) {
					// Any failure during generation is logged through the plugin with the chosen
					// file name, and the action then ends.
					RMEditorsPlugin.logException(this, "run", e, TMS.getString("Error.Title"), TMS.getFormattedString("CTZRME02027E", new String[] {fileName}));
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IEditorActionDelegate#setActiveEditor(org.eclipse.jface.action.IAction, org.eclipse.ui.IEditorPart)
	 */
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		m_activeEditor = targetEditor;
	}	
}
