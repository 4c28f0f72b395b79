package com.ibm.tivoli.monitoring.util;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Helpers of the model plug-in: its message bundle, file names, stack traces and string
 * replacement.
 */
public class RMUtils {

	/** Base name of the model plug-in's message bundle. */
	public static final String BUNDLE_NAME = "com.ibm.tivoli.monitoring.RMMessages";

	private static ResourceBundle m_bundle = null;

	static {
		try {
			// If the bundle is missing, m_bundle stays null and every getString call falls back to
			// "!key!".
			m_bundle = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault());
		} catch (MissingResourceException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the message for the key from the model plug-in's bundle; a key it lacks comes back as
	 * "!key!", as in the workbench's own bundles.
	 */
	public static String getString(String key) {
		try {
			// This also covers a bundle that failed to load: m_bundle is null, and the
			// NullPointerException is caught below.
			return m_bundle.getString(key);
		} catch (Exception e) {
			return "!" + key + "!";
		}
	}

	/** The throwable's stack trace as printStackTrace writes it. */
	public static String getStackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}

	/**
	 * True for a name a file can be created under: not blank, no character that file names
	 * cannot hold (&lt; &gt; " | ? * or control characters), not ending in a separator, not an
	 * existing directory, and in a directory that exists when one is named.
	 */
	public static boolean isValidFileName(String name) {
		if (name == null || name.trim().length() == 0) {
			return false;
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// Characters below a space are the control codes 0 to 31.
			if (c < ' ' || "<>\"|?*".indexOf(c) >= 0) {
				return false;
			}
		}
		// Both '/' and the platform separator are checked, so "dir/" is rejected on Windows too.
		if (name.endsWith("/") || name.endsWith(File.separator)) {
			return false;
		}
		File f = new File(name);
		if (f.isDirectory()) {
			return false;
		}
		File parent = f.getParentFile();
		// A bare name has no parent and is taken relative to the working directory, so it is
		// accepted.
		return parent == null || parent.isDirectory();
	}

	/** Replaces every occurrence of from in src by to, scanning left to right without overlap. */
	public static String stringReplace(String src, String from, String to) {
		// An empty from would match at every index without advancing, so src is returned
		// unchanged.
		if (from.length() == 0) {
			return src;
		}
		StringBuffer buf = new StringBuffer();
		int start = 0;
		int idx;
		while ((idx = src.indexOf(from, start)) >= 0) {
			buf.append(src.substring(start, idx)).append(to);
			// Scanning resumes after the match, so stringReplace("aaa", "aa", "b") gives "ba".
			start = idx + from.length();
		}
		buf.append(src.substring(start));
		return buf.toString();
	}
}
