/*
 * Runs the legacy import end to end. A .dmws file is loaded into a DMWorkbenchImpl and converted
 * to a ResourceModel whose type comes from the suffix of the new file's name. The first test
 * checks the converted fields of the sample. The second writes small broken files and expects each
 * to be rejected with an IllegalArgumentException that names the problem.
 */
package com.ibm.tivoli.monitoring.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.tivoli.monitoring.CIMClass;
import com.ibm.tivoli.monitoring.Event;
import com.ibm.tivoli.monitoring.Parameter;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.ResourceModelFactory;
import com.ibm.tivoli.monitoring.workbench.DMWorkbenchImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The legacy file import as WorkbenchFileImportWizard runs it, on the sample legacy/DiskSpace.dmws. */
public class TranslatorTest {

	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	/**
	 * The legacy file must be loaded before conversion. The new name only selects the model type:
	 * ".vrm" gives type 0 and ".jrm" gives type 1, as the final assertion of the first test shows.
	 */
	private ResourceModel translate(String path, String newFile) {
		DMWorkbenchImpl dm = new DMWorkbenchImpl();
		dm.loadFromFile(path);
		return Translator.getResourceModel(dm, ResourceModelFactory.suggestType(newFile));
	}

	@Test
	public void sampleLegacyFileBecomesAModel() throws Exception {
		// The sample is found on the test classpath and turned into a file path, because
		// loadFromFile takes a path rather than a stream.
		String sample = new File(getClass().getResource("/legacy/DiskSpace.dmws").toURI()).getPath();
		ResourceModel m = translate(sample, "DiskSpace.vrm");
		assertEquals(0, m.getType());
		assertEquals("DiskSpace", m.getInternalName());
		assertEquals("Disks", m.getCategoryInternalName());
		assertEquals(120, m.getCycleTime());
		assertEquals("w32-ix86", m.getPlatforms()[0]);
		CIMClass cim = m.getCIMClasses()[0];
		assertEquals("root\\cimv2:Win32_LogicalDisk", cim.getFullName());
		assertEquals("Win32_LogicalDisk", cim.getAlias());
		assertEquals("FreeSpace", cim.getNumericProperties()[0]);
		assertEquals(100.0, m.getThresholds()[0].getDefaultValue(), 0);
		Parameter p = m.getParameters()[0];
		assertEquals(1, p.getType());
		assertEquals("C:", p.getValues()[0].getValue());
		assertTrue(p.getValues()[0].isDefault());
		assertEquals("D:", p.getValues()[1].getValue());
		Event e = m.getEvents()[0];
		// The severity is an index into EVENT_SEV_STRINGS, so it is compared by the name it maps
		// to.
		assertEquals("WARNING", com.ibm.tivoli.monitoring.RMConstants.EVENT_SEV_STRINGS[e.getSeverity()]);
		assertEquals(2, e.getNumOccs());
		assertEquals("Drive @DeviceID@ has @FreeSpace@ MB free", e.getMessage());
		assertEquals("DeviceID", e.getAttributes()[0].getName());
		assertTrue(e.getAttributes()[0].isKey());
		assertEquals(0, e.getAttributes()[1].getType());
		// Every line of the copied script source ends with a newline, the last one included.
		assertTrue(m.getSource().startsWith("Sub VisitTree(Svc)\n"));
		assertTrue(m.getSource().endsWith("End Sub\n"));

		assertEquals(1, translate(sample, "DiskSpace.jrm").getType());
	}

	@Test
	public void badLinesKeysAndValuesAreReported() throws Exception {
		// Each pair is the text of a legacy file and a fragment its error message must contain.
		// The fragments report a line number, a section name or a key name.
		String[][] cases = {
			{"Name=x\n", "line 1: a [section] line expected"},
			{"[Model]\nName x\n", "line 2: Key=Value expected"},
			{"[Model]\nColour=red\n", "[Model]: unknown key Colour"},
			{"[Alarm]\nName=x\n", "unknown section [Alarm]"},
			{"[Event]\nName=e\nSeverity=LOUD\n", "Severity: unknown value LOUD"},
			{"[Event]\nName=e\nAttribute=Size\n", "Attribute=name,numeric|string[,key] expected"},
			{"[Threshold]\nName=t\nValue=high\n", "Value: a number expected"}};
		for (int i = 0; i < cases.length; i++) {
			// Each case gets its own file so no earlier input is read again.
			File f = m_tmp.newFile("case" + i + ".dmws");
			OutputStream os = new FileOutputStream(f);
			os.write(cases[i][0].getBytes("UTF-8"));
			os.close();
			try {
				translate(f.getPath(), "x.vrm");
				fail("accepted: " + cases[i][0]);
			} catch (IllegalArgumentException e) {
				// The exception message is the assertion message, so a failure shows what was
				// actually reported.
				assertTrue(e.getMessage(), e.getMessage().indexOf(cases[i][1]) >= 0);
			}
		}
		try {
			// An unreadable file is reported through the same IllegalArgumentException, starting
			// "Cannot read ", rather than as an I/O exception.
			translate(new File(m_tmp.getRoot(), "missing.dmws").getPath(), "x.vrm");
			fail("missing file accepted");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Cannot read "));
		}
	}
}
