/*
 * Exports the probes of the resource model behind the active editor into a directory that the user
 * picks. Eclipse hands the editor over through setActiveEditor. Later, run adapts that editor to a
 * ResourceModel, opens a directory chooser and passes the model and the chosen path to
 * FileGenUtils.exportProbes. Any export failure is logged and reported under a localized error
 * title.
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

/**
 *  File action for generating probes
 *
 */
public class ProbesGenAction extends ActionDelegate implements IEditorActionDelegate, IFileActionConstants
{

	// PUBLIC VARIABLES ***************************************************************************************************

	public final static String COPYRIGHT =
		"\nLicensed Materials - Property of IBM\n" +
		"\n5724-C04\n" +
		"\nCopyright IBM Corp. " + "2002" + " All Rights Reserved\n" +
		"\nUS Government Users Restricted Rights - Use, duplication or disclosure" +
		"\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

	// PRIVATE VARIABLES **************************************************************************************************

	private ResourceModel m_model = null;
	
	/**
	 * Stored by setActiveEditor and read by run, so run works on whichever editor was handed over
	 * last.
	 */
	private IEditorPart m_activeEditor = null;

	// PUBLIC METHODS *****************************************************************************************************

	/**
	 * @see IActionDelegate#run
	 */
	public void run(IAction action)
	{
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		// getAdapter yields null when the editor offers no ResourceModel, and then run ends
		// without showing any dialog.
		m_model = (ResourceModel)((IAdaptable)m_activeEditor).getAdapter(ResourceModel.class);
		if (m_model != null)
		{
			DirectoryDialog dialog = new DirectoryDialog(shell, SWT.OPEN);
			dialog.setText(DMUtils.getResource("FileActions.GenProbesTitle"));
			// Blocks until the dialog closes; a cancel returns null, so nothing is exported.
			String dirName = dialog.open();
			if (dirName != null)
			{
				try
				{
					FileGenUtils.exportProbes(m_model, dirName);
				}
				catch (Exception e)
				{
					// Any exception from the export lands here; the message is formatted with the
					// chosen directory, and the user is not asked again.
					RMEditorsPlugin.logException(
						this,
						"run",
						e,
						TMS.getString("Error.Title"),
						TMS.getFormattedString("FileAction.genProbesError", new String[]{dirName}));
				}
			}
		}
	}

	/**
	 * @see IEditorActionDelegate#setActiveEditor
	 */
	public void setActiveEditor(IAction action, IEditorPart targetEditor) 
	{
		m_activeEditor = targetEditor;
	}




}
