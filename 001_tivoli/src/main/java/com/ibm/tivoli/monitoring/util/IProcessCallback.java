package com.ibm.tivoli.monitoring.util;

/**
 * Receives what a Win32Process reports. Both calls come from the process's own thread, never from
 * the thread that started it.
 */
public interface IProcessCallback {

	/**
	 * A piece of the process's output (standard output and standard error, in the order read),
	 * line separators included.
	 */
	public void onOutputReceived(String chunk);

	/**
	 * Called once, after the last output, when the process has ended (or could not be started).
	 */
	public void onProcessTerminated();
}
