package com.ibm.tivoli.monitoring.workbench.fileactions;

import com.ibm.tivoli.monitoring.Dependency;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.ResourceModelPlugin;
import com.ibm.tivoli.monitoring.util.FileGenUtils;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.TMS;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionDelegate;

/**
 *  Action for exporting the probes together with their dependencies into the ITM location,
 *  as the editor does when a script run starts.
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
			// The same layout as a script run of the editor: the probes below <ITM>/probes, the
			// dependencies of the engine's platform (w32-ix86 or all) into the ITM location itself.
			String itmDir = ResourceModelPlugin.getDefault().getITMLocation();
			String probesDir = itmDir + File.separator + "probes";
			try
			{
				FileGenUtils.exportProbes(m_model, probesDir);
			}
			catch (Exception e)
			{
				RMEditorsPlugin.logException(this, "run", e, TMS.getString(TMS.ErrorTitle),
					TMS.getFormattedString(TMS.FAProbeExportFailed, new String[]{probesDir}));
			}

			Dependency[] deps = m_model.getDependencies();
			for (int i = 0; i < deps.length; i++)
			{
				String interps = deps[i].getInterpsString();
				if (interps.indexOf("w32-ix86") != -1 || interps.indexOf("all") != -1)
				{
					try
					{
						deps[i].extract(itmDir, true);
					}
					catch (IOException e)
					{
						RMEditorsPlugin.logException(this, "run", e, TMS.getString(TMS.ErrorTitle),
							TMS.getString(TMS.DepExtractError));
					}
				}
			}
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
