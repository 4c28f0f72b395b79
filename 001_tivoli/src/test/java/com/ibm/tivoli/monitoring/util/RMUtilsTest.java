/*
 * Checks the RMUtils string and file-name helpers: bundle lookups, replacement of a quoted name,
 * and which paths count as valid file names.
 */
package com.ibm.tivoli.monitoring.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules of RMUtils as the editor plug-in uses them. */
public class RMUtilsTest {

	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	@Test
	public void bundleReplaceAndFileNames() throws Exception {
		assertEquals("Script Update Error", RMUtils.getString("Update.ErrorTitle"));
		// A key missing from the bundle comes back as the key wrapped in exclamation marks, not as
		// an exception.
		assertEquals("!No.Such.Key!", RMUtils.getString("No.Such.Key"));

		// the rename update of RMEditorsPlugin.promptUserForUpdate: every quoted occurrence
		assertEquals("Send \"New\", \"New\"; Old", RMUtils.stringReplace("Send \"Old\", \"Old\"; Old", "\"Old\"", "\"New\""));
		// Matches are found left to right and do not overlap: "aa" at index 0 is removed, and the
		// remaining "ab" holds no further match.
		assertEquals("ab", RMUtils.stringReplace("aaab", "aa", ""));

		// The temporary root exists, but none of the files named under it are created.
		File dir = m_tmp.getRoot();
		// A path passes even though its file does not exist yet. Blank text, a '|' in the name, a
		// missing parent directory, or a directory path each fail.
		assertTrue(RMUtils.isValidFileName(new File(dir, "legacy.log").getPath()));
		assertFalse(RMUtils.isValidFileName(" "));
		assertFalse(RMUtils.isValidFileName(new File(dir, "a|b.log").getPath()));
		assertFalse(RMUtils.isValidFileName(new File(dir, "missing/legacy.log").getPath()));
		assertFalse(RMUtils.isValidFileName(dir.getPath()));
	}
}
