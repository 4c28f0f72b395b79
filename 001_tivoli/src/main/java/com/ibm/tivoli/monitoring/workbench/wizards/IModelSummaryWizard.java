package com.ibm.tivoli.monitoring.workbench.wizards;

import com.ibm.tivoli.monitoring.codegen.TriggerInfo;

/**
 * Implemented by the summary wizards that collect trigger sets for a resource model.
 */
public interface IModelSummaryWizard {
    public static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5724-C04\n\nCopyright Example Vendor 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor\n"; //$NON-NLS-1$
	
	/**
	 * The summary wizard gets the shared trigger info through this call.
	 */
	public void setInfoObject(TriggerInfo info);
	
	/**
	 * Lets pages turn the Finish button on and off.
	 */
	public void setFinish(boolean finish);
}
