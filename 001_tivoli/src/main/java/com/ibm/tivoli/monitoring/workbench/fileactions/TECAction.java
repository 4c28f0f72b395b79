/*
 * Saves the Tivoli Event Console baroc definitions of the resource model, written by
 * FileGenUtils.generateBaroc to the given stream. The run override looks up the editor's
 * ResourceModel before handing control to GenericFileAction.run. The title, extension and saveFile
 * overrides give the base class the parts that are specific to this file type.
 */
package com.ibm.tivoli.monitoring.workbench.fileactions;

import com.ibm.tivoli.monitoring.Event;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.ResourceModelException;
import com.ibm.tivoli.monitoring.util.FileGenUtils;
import com.ibm.tivoli.monitoring.workbench.util.DMUtils;

import java.io.OutputStream;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;

/**
 *  File action for generating Tivoli Event Console baroc file.
 *
 */
public class TECAction extends GenericFileAction
{

	// PUBLIC VARIABLES ***************************************************************************************************

	public final static String COPYRIGHT =
		"\nLicensed Materials - Property of IBM\n" +
		"\n5724-C04\n" +
		"\nCopyright IBM Corp. " + "2002" + " All Rights Reserved\n" +
		"\nUS Government Users Restricted Rights - Use, duplication or disclosure" +
		"\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";


	// CONSTRUCTORS *******************************************************************************************************

	public TECAction()
	{
		super();
	}

	// PUBLIC METHODS *****************************************************************************************************

	public void run(IAction action)
	{
		ResourceModel model = null;


		// The editor is only adapted when one is set, so a run with no active editor skips
		// straight to the base action.
		if( getActiveEditor() != null )
		{
			model = (ResourceModel)((IAdaptable)getActiveEditor()).getAdapter(ResourceModel.class);
		}
		if (model != null)
		{
			// See if any events are marked for sending to TEC
			Event[] events = model.getEvents();
			boolean eventsMarkedForSendToTEC = false;
			for (int ii = 0; ii < events.length; ii++)
			{
				if (events[ii].isSendToTec())
				{
					eventsMarkedForSendToTEC = true;
					break;
				}
			}
		}


		// Called whether or not a model was found, so the base action always runs after the
		// lookup.
		super.run(action);
	}


	public String getDialogTitle()
	{
		return DMUtils.getResource("FileActions.TecWinTitle");
	}

	public String getDialogExtension()
	{
		return ".baroc";
	}

	public void saveFile(OutputStream out) throws ResourceModelException
	{
		// getModel comes from GenericFileAction, and generation failures propagate as
		// ResourceModelException.
		FileGenUtils.generateBaroc(getModel(), out);
	}
}
