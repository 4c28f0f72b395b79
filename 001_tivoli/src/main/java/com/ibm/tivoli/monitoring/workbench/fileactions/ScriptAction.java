/*
 * Saves the script generated from the resource model, with FileGenUtils.generateScript writing
 * straight to the given stream; the model type picks the script flavor for both the dialog title
 * and the file extension.
 */
package com.ibm.tivoli.monitoring.workbench.fileactions;

import com.ibm.tivoli.monitoring.ResourceModelException;
import com.ibm.tivoli.monitoring.util.FileGenUtils;
import com.ibm.tivoli.monitoring.workbench.util.DMUtils;

import java.io.OutputStream;

/**
 *  File action for generating the script (Visual Basic or JavaScript, depending on the model type).
 *
 */
public class ScriptAction extends GenericFileAction
{

	// PUBLIC VARIABLES ***************************************************************************************************

	public final static String COPYRIGHT =
		"\nLicensed Materials - Property of IBM\n" +
		"\n5724-C04\n" +
		"\nCopyright IBM Corp. " + "2002" + " All Rights Reserved\n" +
		"\nUS Government Users Restricted Rights - Use, duplication or disclosure" +
		"\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

	// CONSTRUCTORS *******************************************************************************************************

	public ScriptAction()
	{
		super();
	}

	// PUBLIC METHODS *****************************************************************************************************

	public String getDialogTitle()
	{
		// Type 0 gives the Visual Basic title and every other type gives the JavaScript one,
		// matching the extension test below.
		return
			(getModel().getType() == 0) ?
				DMUtils.getResource("FileActions.VBWinTitle") :
				DMUtils.getResource("FileActions.JSWinTitle");
	}

	public String getDialogExtension()
	{
		// For example, type 0 yields ".vba" while type 1 yields ".js"; both methods call getModel,
		// so a model must be available before either is used.
		return (getModel().getType() == 0) ? ".vba" : ".js";
	}

	public void saveFile(OutputStream out) throws ResourceModelException
	{
		FileGenUtils.generateScript(getModel(), out);
	}

}
