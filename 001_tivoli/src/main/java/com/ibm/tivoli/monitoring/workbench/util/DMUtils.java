package com.ibm.tivoli.monitoring.workbench.util;

import java.io.File;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;

/**
 * Utilities for Data Model.
 */
public class DMUtils
{
	public final static String COPYRIGHT =
		"\nLicensed Materials - Property of IBM\n" +
		"\n5724-C04\n" +
		"\nCopyright IBM Corp. " + "2002" + " All Rights Reserved\n" +
		"\nUS Government Users Restricted Rights - Use, duplication or disclosure" +
		"\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

	// PRIVATE VARIABLES **************************************************************************************************

	/** The resource bundle to be used for all text related to this plugin. */
	private static ResourceBundle m_resBundle = null;

	// CONSTRUCTORS *******************************************************************************************************

	// make sure the string resource bundle is loaded
	static
	{
		try
		{
			// Loaded once when the class initialises, for the default locale; if loading fails the
			// exception is only printed and m_resBundle stays null.
			m_resBundle = ResourceBundle.getBundle("com.ibm.tivoli.monitoring.workbench.Messages", Locale.getDefault());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// PUBLIC METHODS *****************************************************************************************************

	/**
	 * Returns the message corresponding to the given key.
	 */
	public static String getResource(String key)
	{
		String value;
		try
		{
			value = m_resBundle.getString(key);
		}
		catch (MissingResourceException e)
		{
			// A missing key comes back wrapped in exclamation marks, so key "A.B" gives "!A.B!"
			// and untranslated text shows up in the UI instead of throwing.
			value = "!" + key + "!";
		}
		return value;
	}

	/**
	 * Returns the formatted message corresponding to the given key.
	 */
	public static String format(String key, Object[] args)
	{
		// The resource text is a MessageFormat pattern, so "{0}" is replaced by args[0]; a missing
		// key still yields "!key!".
		return MessageFormat.format(getResource(key), args);
	}

	/**
	 * Get the Eclipse root directory, in OS-dependent form.
	 */
	public static String getEclipseRoot() 
	{
		IWorkspaceRoot work = ResourcesPlugin.getWorkspace().getRoot();
		String root =  work.getLocation().toOSString(); 
		
		// drop a trailing separator character, if any
		if (root.endsWith(File.pathSeparator))
		{
			// Only one trailing character is removed.
			root = root.substring(0, root.length()-1);
		}
		return root;
	}

	/**
	 * Get the path to the given workbench file - note: don't force a local copy
	 */
	public static String getOSFilePath(IFile file)
	{
		// A null file yields the empty string, never null.
		String filePath = "";

		if( file != null )
		{
			IProject proj = file.getProject();
			IPath path = proj.getLocation();  // should not require contents to be local
			// addTrailingSeparator gives exactly one separator between the project location and
			// the relative path, e.g. "C:\ws\proj\" + "src\a.xml".
			String projPath = path.addTrailingSeparator().toOSString();
			filePath = projPath + file.getProjectRelativePath().toOSString();
		}
		return filePath;
	}

}
