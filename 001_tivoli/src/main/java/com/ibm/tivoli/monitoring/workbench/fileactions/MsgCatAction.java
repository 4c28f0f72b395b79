/*
 * Saves the model as a message catalog in a .msg file. GenericFileAction.run calls getDialogTitle
 * and getDialogExtension to set up the save dialog, then calls saveFile with the opened stream.
 */
package com.ibm.tivoli.monitoring.workbench.fileactions;

import com.ibm.tivoli.monitoring.ResourceModelException;
import com.ibm.tivoli.monitoring.util.FileGenUtils;
import com.ibm.tivoli.monitoring.workbench.util.DMUtils;

import java.io.OutputStream;

public class MsgCatAction extends GenericFileAction {

	public static final String COPYRIGHT = IFileActionConstants.COPYRIGHT;	
	
	/* (non-Javadoc)
	 * @see com.ibm.tivoli.monitoring.workbench.fileactions.GenericFileAction#getDialogTitle()
	 */
	public String getDialogTitle() {
		return DMUtils.getResource(IFileActionConstants.CAT_WIN_TITLE);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.tivoli.monitoring.workbench.fileactions.GenericFileAction#getDialogExtension()
	 */
	public String getDialogExtension(){
		// With ".msg", a model named "Disk" is offered as "Disk.msg", and a typed "Disk" is also
		// saved as "Disk.msg".
		return IFileActionConstants.CAT_EXTENSTION;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.tivoli.monitoring.workbench.fileactions.GenericFileAction#saveFile(java.io.OutputStream)
	 */
	public void saveFile(OutputStream fos) throws ResourceModelException {
		FileGenUtils.generateMessageCatalog(getModel(), fos);		
	}

}
