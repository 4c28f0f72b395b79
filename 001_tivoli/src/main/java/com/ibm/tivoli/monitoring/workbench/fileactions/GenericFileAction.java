package com.ibm.tivoli.monitoring.workbench.fileactions;

import com.ibm.tivoli.monitoring.NameableObject;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.ResourceModelException;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.TMS;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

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
 * Base for editor actions that save one generated file: subclasses give the dialog title, the
 * extension and the writer, and run() handles choosing and opening the file.
 */
public abstract class GenericFileAction extends ActionDelegate implements
		IEditorActionDelegate {

	public static final String COPYRIGHT = IFileActionConstants.COPYRIGHT;

	private IEditorPart m_activeEditor = null;
	private ResourceModel m_model = null;
	private FileDialog m_fd = null;
	private String m_title = "";
	private String m_extension = "";

	/**
	 * Getter method to return the active editor.
	 * @return IEditorPart that represents the active editor.
	 */
	public IEditorPart getActiveEditor() {
		return m_activeEditor;
	}
	
	/**
	 * Getter method to return the dialog extension.
	 * @return String representing the extension, e.g. .html
	 */
	public abstract String getDialogExtension();

	/**
	 * Getter method to return the resource model.
	 * @return ResourceModel
	 */
	public ResourceModel getModel() {
		return m_model;
	}

	/**
	 * Getter method to return the text for the dialog title.
	 * @return String representing the dialog's title.
	 */
	public abstract String getDialogTitle();
		
	/*
	 *  (non-Javadoc)
	 * @see org.eclipse.ui.actions.ActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		
		// Fetch the resource model from the active editor
		if (m_activeEditor != null) {
			// The model is refetched on every run, so it follows the editor last passed to
			// setActiveEditor; with no editor the previous model stays in place.
			m_model = (ResourceModel) ((IAdaptable)m_activeEditor).getAdapter(ResourceModel.class);
		}

		// Without a model no dialog is shown and nothing is written.
		if (m_model != null) {
			
			m_fd = new FileDialog(shell, SWT.SAVE);
			// Title and extension are read from the subclass on each run, before the dialog is set
			// up, because the file name and filter below both use the extension.
			setDialogTitle();
			setDialogExtension();
			m_fd.setText(m_title);
			// The suggested name is the model's internal name plus the extension, e.g. "Disk" and
			// ".mof" give "Disk.mof".
			m_fd.setFileName(((NameableObject) m_model).getInternalName() + m_extension);
			m_fd.setFilterExtensions(new String[] {"*" + m_extension});
			
			String fileName = null;
			// open() returns null when the user cancels, and then nothing is written.
			if ((fileName = m_fd.open()) != null) {
				
				// The extension is added only when it is missing, so "out" becomes "out.mof" while
				// "out.mof" stays as it is.
				if (!fileName.endsWith(m_extension)) {
					fileName += m_extension;
				}
				
				// Create a file stream for the file we will write to
				OutputStream os = null;
				try {
				    os = new FileOutputStream(fileName);					
				} catch (FileNotFoundException e) {
					// The file could not be created or opened, so the error is reported and
					// saveFile is never called.
					RMEditorsPlugin.logException(this, "run", e, TMS.getString("Error.Title"), TMS.getFormattedString("CTZRME02027E", new String[] {fileName}));
					return;
				}			
				
				try {
					saveFile(os);
					// The stream is closed only after saveFile returns normally; if saveFile
					// throws, close is skipped.
					os.close();
				} catch (Exception e) {
					RMEditorsPlugin.logException(this, "run", e, TMS.getString("Error.Title"), TMS.getFormattedString("CTZRME02027E", new String[] {fileName}));
					return;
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

	/**
	 * Derived classes implement this method to write the file specific to
	 * their file action. This is called as the ultimate result of the call to run()  
	 * @param os stream to write the file to.
	 * @throws ResourceModelException
	 * @throws IOException
	 */
	public abstract void saveFile(OutputStream os) throws ResourceModelException, IOException;

	private void setDialogTitle() {
		m_title = getDialogTitle();
	}


	private void setDialogExtension() {
		m_extension = getDialogExtension();
	}
}
