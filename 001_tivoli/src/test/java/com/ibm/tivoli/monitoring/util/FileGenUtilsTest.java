/*
 * Runs each FileGenUtils generator on the one model built by model() and checks its output text or
 * files. Stream generators write into a new temporary file through generate, which closes the
 * stream before the text is read back as UTF-8. compileMof, generateHTML, generatePackage and
 * exportProbes write to paths under the temporary folder. The model holds one of each kind of
 * element, with values chosen to exercise escaping: angle brackets, a percent sign and an
 * apostrophe.
 */
package com.ibm.tivoli.monitoring.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.tivoli.monitoring.Dependency;
import com.ibm.tivoli.monitoring.Event;
import com.ibm.tivoli.monitoring.EventAttribute;
import com.ibm.tivoli.monitoring.Logging;
import com.ibm.tivoli.monitoring.LoggingProperty;
import com.ibm.tivoli.monitoring.Parameter;
import com.ibm.tivoli.monitoring.ParameterValue;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.ResourceModelException;
import com.ibm.tivoli.monitoring.Threshold;
import com.ibm.tivoli.monitoring.mcslparser.MCSLParser;
import com.ibm.tivoli.monitoring.mcslparser.SentryMonitorCollection;
import com.ibm.tivoli.monitoring.workbench.ReferenceValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.tools.ToolProvider;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * Each generator as the file actions call it, on a model with an event, a threshold, a parameter,
 * a logging, a probe and a dependency. compileMof needs stubs/mofcomp on the PATH.
 */
public class FileGenUtilsTest {

	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	/**
	 * The description's angle brackets and the message's % and apostrophe test each format's
	 * escaping; the two parameter values test repeated entries, and the dependency and probe fill
	 * the package.
	 */
	private ResourceModel model() throws Exception {
		ResourceModel m = new ResourceModel();
		m.setInternalName("DiskSpace");
		m.setDescriptiveName("Disk space");
		m.setDescription("Free space <per drive>");
		m.addPlatform("w32-ix86");
		m.setSource("' user code\n");
		Event e = new Event("LowSpace", "Low disk space", "A drive is low");
		e.setMessage("Drive @DeviceID@ has @FreeSpace@ MB free, under 5% - it's low");
		e.setSeverity(3);
		e.setNumOccs(2);
		e.addAttribute(new EventAttribute("DeviceID", 1, true));
		e.addAttribute(new EventAttribute("FreeSpace", 0, false));
		m.addEvent(e);
		m.addThreshold(new Threshold("MinFreeMB", "Minimum free MB", null, 100));
		Parameter p = new Parameter("Drives", "Drives to watch", null, 1);
		String[] drives = {"C:", "D:"};
		for (int i = 0; i < drives.length; i++) {
			ParameterValue v = new ParameterValue();
			v.setValue(drives[i]);
			p.addValue(v);
		}
		m.addParameter(p);
		Logging l = new Logging("Disk", "Usage");
		l.addProperty(property("DeviceID", 1, true));
		l.addProperty(property("FreeSpace", 0, false));
		m.addLogging(l);
		SentryMonitorCollection coll = new SentryMonitorCollection();
		// svcstate from the sample dump supplies a probe whose code is sc query %1, which the
		// package and exportProbes write out.
		String dump = new File(getClass().getResource("/mcsl/sample.dump").toURI()).getPath();
		assertTrue(MCSLParser.parseDumpedColl(dump, coll, new ReferenceValue()));
		m.addProbe(coll.getMonitor("svcstate"));
		File helper = new File(m_tmp.getRoot(), "helper.cmd");
		write(helper, "echo helper");
		Dependency d = new Dependency();
		d.load(helper.getPath());
		d.addInterp("w32-ix86");
		m.addDependency(d);
		return m;
	}

	private static LoggingProperty property(String name, int type, boolean key) {
		LoggingProperty p = new LoggingProperty();
		p.setName(name);
		p.setType(type);
		p.setKey(key);
		return p;
	}

	private static void write(File f, String text) throws Exception {
		OutputStream os = new FileOutputStream(f);
		os.write(text.getBytes("UTF-8"));
		os.close();
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		// read returns -1 at the end of the stream, which ends the loop; the stream is closed
		// afterwards.
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toByteArray();
	}

	private static String read(File f) throws Exception {
		return new String(read(new FileInputStream(f)), "UTF-8");
	}

	/** Runs a stream generator as GenericFileAction does: a new file stream, closed after. */
	private String generate(String which, ResourceModel m) throws Exception {
		File f = m_tmp.newFile();
		OutputStream os = new FileOutputStream(f);
		// Any name other than the five tested, such as conf, runs generateConf.
		if (which.equals("script")) FileGenUtils.generateScript(m, os);
		else if (which.equals("mof")) FileGenUtils.generateMof(m, os);
		else if (which.equals("msg")) FileGenUtils.generateMessageCatalog(m, os);
		else if (which.equals("java")) FileGenUtils.generateJavaFile(m, os);
		else if (which.equals("baroc")) FileGenUtils.generateBaroc(m, os);
		else FileGenUtils.generateConf(m, os);
		os.close();
		return read(f);
	}

	private static void assertHas(String text, String part) {
		assertTrue("missing: " + part + "\nin:\n" + text, text.indexOf(part) >= 0);
	}

	@Test
	public void scriptIsTheGeneratorsUpdateForBothLanguages() throws Exception {
		ResourceModel m = model();
		for (int type = 0; type < 2; type++) {
			m.setType(type);
			String script = generate("script", m);
			// The file action's script is exactly the code generator's update(31) on the model's
			// source, which is why the user code is kept.
			assertEquals(m.getCodeGenerator().update(31), script);
			assertHas(script, "' user code");
		}
	}

	@Test
	public void mofHoldsTheModelClassAndTheLoggingClasses() throws Exception {
		String mof = generate("mof", model());
		// The model class carries the description and a version. Threshold 100 is written as
		// real64 100.0, the parameter as a string array, and the logging Disk with Usage as class
		// Disk_Usage with DeviceID as its key.
		assertHas(mof, "[Description(\"Free space <per drive>\"), Version(\"1.0\")]\nclass DiskSpace\n{");
		assertHas(mof, "\t[Description(\"Minimum free MB\")]\n\treal64 MinFreeMB = 100.0;");
		assertHas(mof, "\tstring Drives[] = {\"C:\", \"D:\"};");
		assertHas(mof, "class Disk_Usage\n{\n\t[key] string DeviceID;\n\treal64 FreeSpace;\n};");
	}

	@Test
	public void mofRejectsANumericParameterThatIsNoNumber() throws Exception {
		ResourceModel m = model();
		Parameter p = new Parameter("Limit", null, null, 0);
		ParameterValue v = new ParameterValue();
		v.setValue("ten");
		p.addValue(v);
		m.addParameter(p);
		// generateMof rejects the value 'ten' with a ResourceModelException whose message quotes
		// it.
		try {
			FileGenUtils.generateMof(m, new ByteArrayOutputStream());
			fail("no exception");
		} catch (ResourceModelException e) {
			assertHas(e.getMessage(), "'ten'");
		}
	}

	@Test
	public void compileMofWritesTheMofAndTheCompiledFile() throws Exception {
		String itm = m_tmp.getRoot().getPath();
		// The second and third arguments are the MOF and compiled directories; the outputs are
		// named after the internal name, DiskSpace.mof and compiled/DiskSpace.bmf.
		FileGenUtils.compileMof(model(), itm + "\\build", itm + "\\build\\compiled");
		assertHas(read(new File(itm, "build/DiskSpace.mof")), "class DiskSpace");
		String compiled = read(new File(itm, "build/compiled/DiskSpace.bmf"));
		assertHas(compiled, "class root\\default:DiskSpace");
		assertHas(compiled, "real64 MinFreeMB = 100.0");
		assertHas(compiled, "  property [key] string DeviceID");
	}

	@Test
	public void messageCataloguesTurnAttributeInsertsIntoPositions() throws Exception {
		ResourceModel m = model();
		// The C-style catalog turns @DeviceID@ and @FreeSpace@ into %1$s and %2$s in attribute
		// order, and doubles % into %%.
		assertHas(generate("msg", m), "$set 1\n$ LowSpace: Low disk space\n1 \"Drive %1$s has %2$s MB free, under 5%% - it's low\"");

		String java = generate("java", m);
		// The Java bundle uses the MessageFormat positions {0} and {1} and doubles the apostrophe,
		// which MessageFormat would otherwise read as a quote.
		assertHas(java, "{ \"LowSpace\", \"Drive {0} has {1} MB free, under 5% - it''s low\" },");
		File dir = m_tmp.newFolder();
		File src = new File(dir, "DiskSpace.java");
		write(src, java);
		// Compiling and loading the generated class shows the text is valid Java. Formatting with
		// C: and 42 must give back the message with a single % and apostrophe.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, src.getPath()));
		ResourceBundle bundle = (ResourceBundle) new URLClassLoader(new URL[] {dir.toURI().toURL()})
			.loadClass("DiskSpace").newInstance();
		assertEquals("Drive C: has 42 MB free, under 5% - it's low",
			MessageFormat.format(bundle.getString("LowSpace"), new Object[] {"C:", "42"}));
	}

	@Test
	public void barocAndConf() throws Exception {
		ResourceModel m = model();
		// Severity 3 is written as WARNING, attribute type 1 as STRING and type 0 as REAL. Without
		// a parent the class derives from TMW_Event, and after setParent it derives from
		// Disk_Event.
		assertHas(generate("baroc", m), "TEC_CLASS :\n    LowSpace ISA TMW_Event\n    DEFINES {\n"
			+ "        severity: default = WARNING;\n        DeviceID: STRING;\n        FreeSpace: REAL;\n    };\nEND");
		m.getEvents()[0].setParent("Disk_Event");
		assertHas(generate("baroc", m), "LowSpace ISA Disk_Event");

		String conf = generate("conf", m);
		// A parameter repeats its key once per value, so Drives=C: is followed by Drives=D:; the
		// count of 2 appears as Occurrences=2, and Holes is 0 since model() does not set it.
		assertHas(conf, "[Thresholds]\nMinFreeMB=100.0\n\n[Parameters]\nDrives=C:\nDrives=D:\n");
		assertHas(conf, "[Event LowSpace]\nSeverity=WARNING\nOccurrences=2\nHoles=0\n");
		assertHas(conf, "[Logging Disk_Usage]\nKey=DeviceID\nProperty=FreeSpace");
	}

	@Test
	public void htmlAndXmlDescribeTheWholeModel() throws Exception {
		File html = new File(m_tmp.getRoot(), "doc.html");
		FileGenUtils.generateHTML(model(), html.getPath());
		String text = read(html);
		assertHas(text, "<h1>Resource model DiskSpace</h1>\n<p>Free space &lt;per drive&gt;</p>");
		assertHas(text, "<h3>LowSpace</h3>");
		assertHas(text, "<td>Disk_Usage</td><td>DeviceID (String, key), FreeSpace (Numeric)</td>");
		assertHas(text, "<td>Nt_Services.svcstate</td>");
		assertHas(text, "<pre>' user code\n</pre>");

		Document doc = new RMSettingsXML(model()).getSettings();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The serializer lists attributes in alphabetical order, as the expected strings show.
		new XMLSerializer(out, new OutputFormat(doc, "UTF-8", true)).serialize(doc.getDocumentElement());
		String xml = out.toString("UTF-8");
		assertHas(xml, "<ResourceModel descriptiveName=\"Disk space\" name=\"DiskSpace\">");
		assertHas(xml, "<Attribute key=\"true\" name=\"DeviceID\" type=\"String\"/>");
		assertHas(xml, "<Threshold default=\"100.0\" descriptiveName=\"Minimum free MB\" name=\"MinFreeMB\"/>");
	}

	@Test
	public void packageHoldsModelGeneratedFilesDependenciesAndProbes() throws Exception {
		File tar = new File(m_tmp.getRoot(), "DiskSpace.tar");
		FileGenUtils.generatePackage(model(), tar.getPath());
		byte[] bytes = read(new FileInputStream(tar));
		// The tar archive is made of 512-byte blocks, and its total length must be a whole number
		// of 10240-byte records.
		assertEquals(0, bytes.length % 10240);
		List names = new ArrayList();
		byte[] modelBytes = null;
		// Walks the headers until a block starting with a zero byte. The name is the 100-byte
		// field cut at its first NUL, and the size is the 11 octal digits at offset 124.
		for (int pos = 0; bytes[pos] != 0; ) {
			String name = new String(bytes, pos, 100, "UTF-8").trim();
			name = name.substring(0, name.indexOf(0) < 0 ? name.length() : name.indexOf(0));
			int size = Integer.parseInt(new String(bytes, pos + 124, 11, "US-ASCII"), 8);
			names.add(name);
			if (name.equals("DiskSpace.vrm")) {
				modelBytes = new byte[size];
				System.arraycopy(bytes, pos + 512, modelBytes, 0, size);
			}
			// Skips the header and the data, which is padded to whole blocks: a size of 11 gives
			// (11 + 511) / 512 * 512 = 512, so the next header starts 1024 bytes on.
			pos += 512 + (size + 511) / 512 * 512;
		}
		// The entries come in this order: the serialized model, the five generated files with the
		// script as .vba, the dependency, and then the probe under probes/, interpreter,
		// collection and monitor.
		assertEquals(Arrays.asList(new String[] {"DiskSpace.vrm", "DiskSpace.vba", "DiskSpace.mof", "DiskSpace.msg",
			"DiskSpace.baroc", "DiskSpace.conf", "dependencies/helper.cmd", "probes/w32-ix86/Nt_Services/svcstate"}), names);
		// The .vrm entry is a Java-serialized ResourceModel and reads back with its internal name.
		Object read = new ObjectInputStream(new ByteArrayInputStream(modelBytes)).readObject();
		assertEquals("DiskSpace", ((ResourceModel) read).getInternalName());

		// exportProbes writes each probe's code under the same layout as the package.
		FileGenUtils.exportProbes(model(), m_tmp.getRoot().getPath() + "\\probes");
		assertEquals("sc query %1\n", read(new File(m_tmp.getRoot(), "probes/w32-ix86/Nt_Services/svcstate")));
	}
}
