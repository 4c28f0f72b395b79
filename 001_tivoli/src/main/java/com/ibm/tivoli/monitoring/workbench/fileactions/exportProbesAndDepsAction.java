package com.ibm.tivoli.monitoring.workbench.fileactions;

import com.ibm.tivoli.monitoring.ResourceModel;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionDelegate;

/**
 *  Action for exporting the probes together with their dependencies.
 *  Currently it only looks up the model of the active editor.
 */
public class exportProbesAndDepsAction extends ActionDelegate implements IEditorActionDelegate, IFileActionConstants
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
	 * Updated by setActiveEditor; run reads the model from the editor last stored here.
	 */
	private IEditorPart m_activeEditor = null;

	
	// PUBLIC METHODS *****************************************************************************************************


	/** Run the action. */
	public void run(IAction action)
	{
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		// The adapter lookup is repeated on every run so the model follows the current editor; a
		// null model means the action has no effect.
		m_model = (ResourceModel)((IAdaptable)m_activeEditor).getAdapter(ResourceModel.class);
		if (m_model != null)
		{
		}
	}

	/**
	 * @see IEditorActionDelegate#setActiveEditor
	 */
	public void setActiveEditor(IAction action, IEditorPart targetEditor) 
	{
		// The workbench calls this on each editor switch, and targetEditor is null when no editor
		// is active.
		m_activeEditor = targetEditor;
	}



}
