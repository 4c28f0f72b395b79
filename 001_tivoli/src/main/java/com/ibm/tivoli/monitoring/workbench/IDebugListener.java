package com.ibm.tivoli.monitoring.workbench;

/**
 * Notified when a script has started or stopped.
 */
public interface IDebugListener {

	public static final String COPYRIGHT =
		"\nLicensed Materials - Property of IBM\n"
			+ "\n"
			+ "5724-C04\n"
			+ "\n"
			+ "Copyright IBM Corp. 2002 All Rights Reserved\n"
			+ "\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

	/**
	 * Called when a script begins running; implementations receive no details about which script
	 * started.
	 */
	public void scriptStarted();
	
	/**
	 * Called when a script has finished running, with no indication of why it stopped.
	 */
	public void scriptStopped();
}
