/*
 * Keeps the legacy engine's trace log settings (file, size, level, echo to standard output) behind
 * static getters and setters. Every access goes through getPreferences, which registers the
 * defaults before returning the store, so a getter never needs a setter to have run first. Each
 * setter writes one value and saves the plug-in preferences at once.
 */
package com.ibm.tivoli.monitoring.workbench.util;

import java.io.File;

import org.eclipse.core.runtime.Preferences;

import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;

/**
 * Settings of the legacy engine's trace log, kept in the plug-in's preferences, and path helpers.
 */
public class JNIUtils
{
	private static final String LOG_FILE = "com.ibm.tivoli.monitoring.workbench.LegacyLogFile";
	private static final String LOG_FILE_SIZE = "com.ibm.tivoli.monitoring.workbench.LegacyLogFileSize";
	private static final String LOG_LEVEL = "com.ibm.tivoli.monitoring.workbench.LegacyLogLevel";
	private static final String LOG_TO_STDOUT = "com.ibm.tivoli.monitoring.workbench.LegacyLogToStdOut";

	/**
	 * Defaults are set on each call; they change only what a getter returns for an unset key,
	 * never a value already stored.
	 */
	private static Preferences getPreferences()
	{
		Preferences prefs = RMEditorsPlugin.getDefault().getPluginPreferences();
		// With a temp directory of /tmp, the default log file is /tmp/dmws.log.
		prefs.setDefault(LOG_FILE, System.getProperty("java.io.tmpdir") + File.separator + "dmws.log");
		prefs.setDefault(LOG_FILE_SIZE, 1000);
		prefs.setDefault(LOG_LEVEL, 0);
		prefs.setDefault(LOG_TO_STDOUT, false);
		return prefs;
	}

	public static String getLogFile()
	{
		return getPreferences().getString(LOG_FILE);
	}

	public static int getLogFileSize()
	{
		return getPreferences().getInt(LOG_FILE_SIZE);
	}

	public static int getLoggingLevel()
	{
		return getPreferences().getInt(LOG_LEVEL);
	}

	public static boolean logToStdOut()
	{
		return getPreferences().getBoolean(LOG_TO_STDOUT);
	}

	public static void setLogFile(String file)
	{
		getPreferences().setValue(LOG_FILE, file);
		// Saving right after the write persists the change without waiting for the plug-in to save
		// its preferences elsewhere.
		RMEditorsPlugin.getDefault().savePluginPreferences();
	}

	public static void setLogFileSize(int size)
	{
		getPreferences().setValue(LOG_FILE_SIZE, size);
		RMEditorsPlugin.getDefault().savePluginPreferences();
	}

	public static void setLoggingLevel(int level)
	{
		getPreferences().setValue(LOG_LEVEL, level);
		RMEditorsPlugin.getDefault().savePluginPreferences();
	}

	public static void setLogToStdOut(boolean stdOut)
	{
		getPreferences().setValue(LOG_TO_STDOUT, stdOut);
		RMEditorsPlugin.getDefault().savePluginPreferences();
	}

	/**
	 * Returns the short (8.3) form of a path; this file system has none, so the path is returned unchanged.
	 */
	public static String getShortPathName(String path)
	{
		return path;
	}
}
