/*
 * Exercises the Trace singleton against log files in a temporary folder. The class-level setup
 * configures it once, naming the message bundle and the component fields that appear in each
 * message record. The tests cover a self-test run in a separate JVM, filtering by debug level,
 * message inserts, and rolling a full file to ".old". The tests share one configuration and one
 * folder.
 */
package com.syrerio.javautils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Trace and Serviceability are singletons: the pom gives each test class its own JVM.
public class TraceTest {
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  private static File dir;

  @BeforeClass
  public static void configure() throws Exception {
    dir = tmp.newFolder("logs");
    ResourceBundle msgs = new ListResourceBundle() {
      protected Object[][] getContents() {
        return new Object[][] { { "TST001W", "disk {0} is {1} full" } };
      }
    };
    // Setup runs once, before any test. "unit" names the files trace_unit.log and msg_unit.log in
    // the folder, and "TST", "comp", "srv" and "1" appear in every message record.
    Trace.setConfig("comp", "TST", "srv", "1", dir.getPath(), "unit", msgs);
  }

  static String read(File f) throws Exception {
    // ISO-8859-1 maps every byte to one char, so any log content reads back without decoding
    // errors.
    return new String(java.nio.file.Files.readAllBytes(f.toPath()), "ISO-8859-1");
  }

  static int count(String s, String part) {
    int n = 0;
    // Each search resumes one character past the last match, so overlapping occurrences are
    // counted too.
    for (int i = s.indexOf(part); i >= 0; i = s.indexOf(part, i + 1)) n++;
    return n;
  }

  // The self-test program writes its nine records and exits 0.
  @Test
  public void mainSelfTestWritesNineRecords() throws Exception {
    File out = tmp.newFolder("main");
    String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    // The child JVM gets its own java.io.tmpdir, so the self-test writes its
    // trace_TraceUnitTest.log there, apart from this JVM's files.
    Process p = new ProcessBuilder(new String[] { java, "-Djava.io.tmpdir=" + out, "-cp",
        System.getProperty("java.class.path"), "com.syrerio.javautils.Trace" }).redirectErrorStream(true).start();
    InputStream in = p.getInputStream();
    // The merged output is drained so the child cannot block on a full pipe before exiting.
    while (in.read() != -1) { }
    assertEquals(0, p.waitFor());
    String log = read(new File(out, "trace_TraceUnitTest.log"));
    // Each record begins on a new line with "<F>", so counting that marker counts the records.
    assertEquals(9, count(log, "\n<F>"));
    assertTrue(log.contains("<F>MAX<F>Trace.java<F><F>Thread[main,5,main]<F>method3(int, String): Entry [ Param0: 54 , Param1: Hello ]<F>None"));
  }

  // Levels above the debug level are dropped; messages get their inserts.
  @Test
  public void traceFiltersByLevelAndLogsMessages() throws Exception {
    Trace t = Trace.getTraceInstance();
    // With debug level 1, a log call at level 1 is kept and one at level 2 is dropped. Level 1 is
    // written as MID.
    t.setProperties(1000000, 1);
    t.log(1, "Cls", "kept");
    t.log(2, "Cls", "dropped");
    t.logMsg("TST001W", new String[] { "sda", "90%" });
    String trace = read(new File(dir, "trace_unit.log"));
    assertTrue(trace.contains("<F>MID<F>Cls<F><F>"));
    assertTrue(trace.contains("<F>kept<F>None"));
    assertFalse(trace.contains("dropped"));
    assertTrue(read(new File(dir, "msg_unit.log")).contains("<F>TST<F>comp<F>srv<F>1<F>TST001W<F>disk sda is 90% full"));
  }

  // A full trace file is renamed to .old and a new one started.
  @Test
  public void rollsFullFileToOld() throws Exception {
    Trace t = Trace.getTraceInstance();
    t.setProperties(4000, 2);   // each file holds at most 2000 bytes
    // Thirty records are more than one 2000-byte file can hold, so at least one roll takes place.
    for (int i = 0; i < 30; i++)
      t.log(1, "Roll", "record " + i);
    File cur = new File(dir, "trace_unit.log");
    String old = read(new File(dir, "trace_unit.log.old"));
    // After a roll, the newest record is in the current file. The .old file holds only earlier
    // records.
    assertTrue(cur.length() <= 2000);
    assertTrue(read(cur).contains("record 29"));
    assertFalse(old.contains("record 29"));
    assertTrue(old.contains("<F>record "));
  }
}
