/*
 * Looks up localized wizard text in the Messages resource bundle, which is loaded once when the
 * class initializes, and can fill placeholders with MessageFormat.
 */
package com.ibm.tivoli.monitoring.workbench.wizards;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	public static final String COPYRIGHT =
		"\nLicensed Materials - Property of IBM\n\n" 
		+ "5724-C04\n\n" 
		+ "Copyright IBM Corp. 2002 All Rights Reserved\n\n"
		+ "US Government Users Restricted Rights"
		+ " - Use, duplication or disclosure\n"
		+ "restricted by GSA ADP Schedule Contract" + " with IBM Corp.\n";
	private static final String BUNDLE_NAME =
		"com.ibm.tivoli.monitoring.workbench.wizards.Messages";
	private static final ResourceBundle RESOURCE_BUNDLE =
		ResourceBundle.getBundle(BUNDLE_NAME);
	private Messages() {
	}
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		}
		catch (MissingResourceException e) {
			// A missing key returns the key wrapped in exclamation marks instead of throwing, for
			// example "!mof_wizard_title!".
			return '!' + key + '!';
		}
	}	
	public static String getFormattedString(
		String key,
		Object[] arguments) {
		// The looked-up pattern is what gets formatted, so a missing key formats the marker text.
		return MessageFormat.format(getString(key), arguments);
	}
}
