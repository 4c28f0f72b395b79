/*
 * Declares two callbacks for a class navigator's listeners: one to be told whether population is
 * in progress, and one to receive a selected class along with its workspace.
 */
package com.ibm.tivoli.monitoring.workbench.widgets;

public interface IClassNavigatorListener
{
	/**
	 * Interface fields are implicitly public static final, so every implementer inherits this
	 * constant.
	 */
	public final static String COPYRIGHT = "\nLicensed Materials - Property of Sample Vendor\n\n5724-C04\n\nCopyright Sample Vendor 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n";
    //---------------------------------------------------------------------------

    void setPopulating(boolean f);
    //---------------------------------------------------------------------------

    void classSelected(String workspace, String Class);
}
