/*
 * Writes the model's ITM configuration as a .conf file through GenericFileAction's save flow,
 * supplying its own dialog title key and extension.
 */
package com.ibm.tivoli.monitoring.workbench.fileactions;

import com.ibm.tivoli.monitoring.ResourceModelException;
import com.ibm.tivoli.monitoring.util.FileGenUtils;
import com.ibm.tivoli.monitoring.workbench.util.DMUtils;

import java.io.OutputStream;

public class ITMConfigGenAction extends GenericFileAction {
	
	public static final String COPYRIGHT = IFileActionConstants.COPYRIGHT;	
	
	public String getDialogTitle() {
		return DMUtils.getResource(IFileActionConstants.GENITMCONFIG_TITLE);
	}
	public String getDialogExtension() {
		return IFileActionConstants.CONF_EXTENSION;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.tivoli.monitoring.workbench.fileactions.GenericFileAction#saveFile(java.io.OutputStream)
	 */
	public void saveFile(OutputStream fos) throws ResourceModelException {
		// The stream is opened and closed by GenericFileAction.run, and any failure thrown here is
		// logged there.
		FileGenUtils.generateConf(getModel(), fos);
	}
}
