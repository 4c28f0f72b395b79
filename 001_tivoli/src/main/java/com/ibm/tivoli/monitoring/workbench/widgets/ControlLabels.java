/*
 * Looks up UI label text by key in a resource bundle that is loaded once, when the class is
 * initialized. Callers use the static getString, and the class cannot be instantiated. A key the
 * bundle lacks comes back as marked text instead of an exception.
 */
package com.ibm.tivoli.monitoring.workbench.widgets;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ControlLabels
{
	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------	
	public final static String COPYRIGHT = "\nLicensed Materials - Property of Sample Vendor\n\n5724-C04\n\nCopyright Sample Vendor 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n";

	//----------------------------------------------------------------------------
	// the resource bundle found in the classpath under
	// com/ibm/tivoli/monitoring/workbench/widgets/controlLabels.properties
	//----------------------------------------------------------------------------
	private static final String BUNDLE_NAME = "com.ibm.tivoli.monitoring.workbench.widgets.controlLabels";

	/**
	 * The bundle is resolved for the default locale. If no bundle of this name exists, getBundle
	 * throws and the class fails to initialize, so the per-key fallback below never gets a chance
	 * to run.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	//----------------------------------------------------------------------------
	// private constructor so ControlLabels can not be instantiated
	//----------------------------------------------------------------------------
	private ControlLabels()
	{
	}

	//----------------------------------------------------------------------------
	/**
	 * Looks up a label; a missing key is returned wrapped in '!'.
	 */
	public static String getString(String key)
	{
		// Only MissingResourceException is caught; a null key still throws NullPointerException to
		// the caller.
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e)
		{
			// For example, a key "Foo.Bar" that is absent from the bundle returns "!Foo.Bar!".
			return '!' + key + '!';
		}
	}
}
