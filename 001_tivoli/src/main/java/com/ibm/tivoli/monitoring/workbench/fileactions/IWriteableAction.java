package com.ibm.tivoli.monitoring.workbench.fileactions;

import com.ibm.tivoli.monitoring.ResourceModelException;

import java.io.OutputStream;

/**
 * An action that writes its output to a stream.
 */
public interface IWriteableAction {
	
	/**
	 * Writes the action's output.
	 * @param os stream to write to
	 * @throws ResourceModelException
	 */
	public void performWriteOperation(OutputStream os)
		throws ResourceModelException;
	
}
