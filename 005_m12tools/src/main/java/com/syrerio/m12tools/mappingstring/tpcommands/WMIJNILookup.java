/*
 * Passes property lookups to a native method in a library that is loaded once when the class
 * initialises.
 */
package com.syrerio.m12tools.mappingstring.tpcommands;

/**
 * 
 * Provide a route to the WMI GetPropVal()
 */

public class WMIJNILookup
{
  private static final String COPYRIGHT = " Licensed Materials - Property of Example Corp.\n (C) Copyright Example Corp. 2001, 2002\n All Rights Reserved\n US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n \n This module contains Example Systems CONFIDENTIAL code. -- (Example Corp.\n Confidential Restricted when combined with the aggregated\n modules for this product)\n OBJECT CODE ONLY SOURCE MATERIALS\n";
  private static final String sClassRevision = "$Revision: 1.3 src/com/syrerio/m12tools/mappingstring/tpcommands/WMIJNILookup.java, wmf_tools, wmf_tools_dev";

static
{
	// Loading happens the first time the class is used, so a missing library fails at that point
	// rather than on a later call.
	System.loadLibrary("WMIPropertyRetriever");
}

public WMIJNILookup() {};

/**
 * Implemented in native code.
 */
public native String getPropVal(String NameSpace, String ClassName, String PropName, String[] keys, String[] keyvals);
	
} // class WMIJNILookup
