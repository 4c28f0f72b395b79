/*
 * Parses sample collections from the test resources, and small inline texts, with MCSLParser, then
 * checks the resulting collection, monitors and implementations and the text of each error.
 * parseCsl first runs the named preprocessor with the given options, while parseDumpedColl reads
 * already preprocessed text. Both return false on failure and put the message into the
 * ReferenceValue. Inline texts are written to files in a per-test temporary folder.
 */
package com.ibm.tivoli.monitoring.mcslparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.tivoli.monitoring.workbench.ReferenceValue;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * MCSLParser on the sample collections in src/test/resources/mcsl, and its error paths.
 * Needs a C preprocessor named "cpp" on the PATH.
 */
public class MCSLParserTest
{
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    private static String sample(String name) throws Exception
    {
        // getResource gives a URL that is turned into a file path, so the samples must lie in a
        // directory on the class path and not inside a jar.
        return new File(MCSLParserTest.class.getResource("/mcsl/" + name).toURI()).getPath();
    }

    private File write(String name, String text) throws Exception
    {
        File file = m_tmp.newFile(name);
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
        return file;
    }

    @Test
    public void cslThroughPreprocessor() throws Exception
    {
        String csl = sample("sample.csl");
        SentryMonitorCollection coll = new SentryMonitorCollection();
        ReferenceValue err = new ReferenceValue();
        // -I with the sample's own directory lets the preprocessor find the header the .csl
        // includes; the error text serves as the assertion message if parsing fails.
        assertTrue(err.getStringValue(), MCSLParser.parseCsl(csl, "cpp", "-E -I" + new File(csl).getParent(), coll, err));
        // The assertions after dispose show that it leaves the name, version, help text and
        // monitors readable.
        coll.dispose();
        assertEquals("Unix_Fs", coll.getName());
        assertEquals("2.1", coll.getVersion());
        assertEquals("Monitors the file systems of a host.", coll.getHelpMessage());
        assertEquals(2, coll.getMonitors().size());

        SentryMonitor df = coll.getMonitor("diskfree");
        assertEquals("Unix_Fs.diskfree", df.getKey());
        assertEquals("Free disk space", df.getDescription());
        assertEquals(0, df.getType());
        assertFalse(df.isAsynchronous());
        assertEquals(Arrays.asList(new String[] {"File system"}), df.getArgumentDescriptions());
        assertEquals(Arrays.asList(new String[] {"/"}), df.getArgumentDefaultValues());
        assertEquals(2, df.getImpl().size());
        Implementation unix = (Implementation)df.getImpl().get(0);
        assertEquals(Arrays.asList(new String[] {"linux-ix86", "solaris2", "aix4-r1"}), unix.getInterps());
        assertEquals(Arrays.asList(new String[] {"/bin/sh", "-c", "diskfree"}), unix.getShell());
        assertEquals(0, unix.getScriptMode());
        assertFalse(unix.wasDLL());
        assertEquals("df -Pm \"$1\" | awk 'NR==2 {print $4}'\n", unix.getCode());
        Implementation win = (Implementation)df.getImpl().get(1);
        assertEquals(Arrays.asList(new String[] {"w32-ix86"}), win.getInterps());
        assertEquals(2, win.getScriptMode());
        assertTrue(win.wasDLL());

        SentryMonitor fs = coll.getMonitor("fsstate");
        assertEquals(1, fs.getType());
        assertTrue(fs.isAsynchronous());
        // A monitor without arguments has an empty description list but null defaults, so code
        // reading the defaults has to handle null.
        assertTrue(fs.getArgumentDescriptions().isEmpty());
        assertNull(fs.getArgumentDefaultValues());
        Implementation impl = (Implementation)fs.getImpl().get(0);
        assertEquals(1, impl.getScriptMode());
        assertEquals("read fs\ntest -d \"$fs\" && echo ok || echo missing\n", impl.getCode());

        // a probe is saved with the model: the copy (by serialization) keeps it all
        SentryMonitor copy = (SentryMonitor)df.clone();
        assertEquals("Unix_Fs.diskfree", copy.getKey());
        assertEquals("diskfree", copy.getName());
        assertEquals(unix.getCode(), ((Implementation)copy.getImpl().get(0)).getCode());
    }

    @Test
    public void dumpedCollection() throws Exception
    {
        SentryMonitorCollection coll = new SentryMonitorCollection();
        ReferenceValue err = new ReferenceValue();
        assertTrue(err.getStringValue(), MCSLParser.parseDumpedColl(sample("sample.dump"), coll, err));
        assertEquals("Nt_Services", coll.getName());
        assertEquals(1, coll.getMonitors().size());
        SentryMonitor svc = coll.getMonitor("svcstate");
        assertEquals("Nt_Services.svcstate", svc.getKey());
        assertEquals(1, svc.getType());
        assertEquals(Arrays.asList(new String[] {"Service name", "Host"}), svc.getArgumentDescriptions());
        assertNull(svc.getArgumentDefaultValues());
        Implementation impl = (Implementation)svc.getImpl().get(0);
        assertEquals(Arrays.asList(new String[] {"cmd", "/c"}), impl.getShell());
        assertEquals("sc query %1\n", impl.getCode());
    }

    @Test
    public void syntaxErrorsGiveTheirLine() throws Exception
    {
        // through the preprocessor, the line is the one of the .csl file
        File csl = write("bad.csl", "#define T numeric\n\ncollection C {\n monitor m {\n  type = T\n  asynchronous = true;\n }\n}\n");
        SentryMonitorCollection coll = new SentryMonitorCollection();
        ReferenceValue err = new ReferenceValue();
        assertFalse(MCSLParser.parseCsl(csl.getPath(), "cpp", "-E", coll, err));
        assertEquals(csl.getPath() + ", line 6: Expected ';', found 'asynchronous'.", err.getStringValue());
        // A failed parse leaves the collection's name empty.
        assertEquals("", coll.getName());

        // Each case pairs a dumped text with the fragment its error must contain: a monitor
        // without a type, a duplicate monitor, an unknown statement, a leftover preprocessor
        // directive, and an unterminated string.
        String[][] cases = {
            {"collection C {\n monitor m {\n  help = \"x\";\n }\n}\n", "line 4: The monitor m has no type"},
            {"collection C {\n monitor m { type = string; }\n monitor m { type = string; }\n}\n", "line 3: The monitor m is defined twice"},
            {"collection C {\n version = \"1\";\n size = \"2\";\n}\n", "line 3: Unknown statement 'size'"},
            {"#define X 1\ncollection C {}\n", "line 1: The directive #define X 1 is left in the text"},
            {"collection C {\n help = \"open;\n}\n", "line 2: The string does not end on its line."},
        };
        for (int i = 0; i < cases.length; i++)
        {
            err = new ReferenceValue();
            assertFalse(cases[i][0], MCSLParser.parseDumpedColl(write("dump" + i, cases[i][0]).getPath(), coll, err));
            // indexOf > 0, rather than >= 0, also requires some prefix before the line number,
            // such as the file name.
            assertTrue(err.getStringValue(), err.getStringValue().indexOf(cases[i][1]) > 0);
        }
    }

    @Test
    public void preprocessorMissingOrFailing() throws Exception
    {
        String csl = sample("sample.csl");
        ReferenceValue err = new ReferenceValue();
        // A preprocessor that cannot be started gives a message naming it, followed by the cause.
        assertFalse(MCSLParser.parseCsl(csl, "/nonexistent/cpp", "-E", new SentryMonitorCollection(), err));
        assertTrue(err.getStringValue(), err.getStringValue().startsWith("Cannot run the preprocessor /nonexistent/cpp: "));

        // without -I<dir> the preprocessor cannot find <platforms.h>
        err = new ReferenceValue();
        assertFalse(MCSLParser.parseCsl(csl, "cpp", "-E", new SentryMonitorCollection(), err));
        assertTrue(err.getStringValue(), err.getStringValue().startsWith("The preprocessor cpp failed (exit code 1): "));
        assertTrue(err.getStringValue(), err.getStringValue().indexOf("sample.csl:2:") > 0);
    }
}
