/*
 * Starts real commands through Win32Process and gathers what they print through an
 * IProcessCallback. The run helper starts the process, waits for it, then waits for the
 * collector's termination count. Stdout and stderr arrive in one stream, and a command that cannot
 * start is reported as output text. The MOF case checks the error text of a compile.
 */
package com.ibm.tivoli.monitoring.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Win32Process as the MOF wizards drive it. The MOF case needs stubs/mofcomp on the PATH.
 */
public class Win32ProcessTest {

	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	/** Collects the output as MofOperationTypePage does, from the process's thread. */
	static class Collector implements IProcessCallback {
		StringBuffer m_output = new StringBuffer();
		int m_terminated = 0;
		Thread m_caller = Thread.currentThread();
		boolean m_otherThread = true;

		public synchronized void onOutputReceived(String chunk) {
			// The flag stays true only if every chunk arrives on a thread other than the one that
			// created the collector.
			m_otherThread &= Thread.currentThread() != m_caller;
			m_output.append(chunk);
		}

		/**
		 * The count is kept rather than a flag so that waitForEnd can require exactly one
		 * termination call.
		 */
		public synchronized void onProcessTerminated() {
			m_terminated++;
			notifyAll();
		}

		/**
		 * Waits at most 30 seconds, waking each second to check the count. It then asserts one
		 * termination and the other-thread delivery.
		 */
		synchronized String waitForEnd() throws InterruptedException {
			long end = System.currentTimeMillis() + 30000;
			while (m_terminated == 0 && System.currentTimeMillis() < end) {
				wait(1000);
			}
			assertEquals(1, m_terminated);
			assertTrue(m_otherThread);
			return m_output.toString();
		}
	}

	private static String run(String commandLine) throws InterruptedException {
		Collector c = new Collector();
		Win32Process p = new Win32Process(commandLine);
		p.setProcessCallback(c);
		p.start();
		p.waitFor();
		return c.waitForEnd();
	}

	@Test
	public void streamsOutputAndErrorsOfARealCommand() throws Exception {
		// The backslash-escaped quote reaches sh intact, so 'x"y' prints x"y on stderr. Unquoted,
		// the three spaces collapse to one in echo's output.
		assertEquals("one two\nx\"y\n", run("sh -c \"echo one   two; echo 'x\\\"y' >&2\""));
		// Even a failed launch reports one termination, because waitForEnd still asserts it.
		assertTrue(run("no-such-program-here x").startsWith("Cannot run no-such-program-here x: "));
	}

	@Test
	public void compileWizardReportsAnInvalidMof() throws Exception {
		File mof = new File(m_tmp.getRoot(), "bad file.mof");
		OutputStream os = new FileOutputStream(mof);
		os.write("class Disk\n{\n  real64 Free = \"none\";\n};\n".getBytes("UTF-8"));
		os.close();
		// the command line MofCompileWizard builds: namespace, credentials, class flag, quoted file
		String output = run("mofcomp -N:root\\default -U:admin -P:secret -class:createonly \"" + mof.getPath() + "\"");
		assertTrue(output, output.indexOf("bad file.mof (3): error: type mismatch: a string is not a valid value of Disk.Free (real64)") >= 0);
		assertTrue(output, output.indexOf("not compiled") >= 0);
	}
}
