package com.ibm.tivoli.monitoring.util;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Runs one command line as a child process. The line is split into arguments as Windows does it
 * (blanks separate, double quotes group and are removed, a backslash escapes a quote), the first one
 * names the program, which is looked up on PATH. The output (standard output and standard error
 * merged) goes to the IProcessCallback from a thread of this object's own, followed by
 * onProcessTerminated; with no callback the output is read and dropped.
 *
 * The output is drained from the process by one thread and handed to the callback by another, so a
 * process never blocks on a full pipe while the callback waits for the UI thread (the MOF page's
 * callback syncExecs into it), and waitFor, which waits for the process alone, cannot deadlock
 * when called on the UI thread.
 */
public class Win32Process {

	private String m_commandLine;
	private IProcessCallback m_callback = null;
	private Process m_process = null;

	/** Output read but not yet handed to the callback. */
	private LinkedList m_chunks = new LinkedList();
	private boolean m_eof = false;

	public Win32Process(String commandLine) {
		m_commandLine = commandLine;
	}

	public void setProcessCallback(IProcessCallback callback) {
		m_callback = callback;
	}

	/**
	 * Starts the process and returns at once. A command that cannot be started is reported through
	 * the callback as output, followed by onProcessTerminated.
	 */
	public void start() {
		String[] args = parseCommandLine(m_commandLine);
		try {
			if (args.length == 0) {
				throw new IOException("empty command line");
			}
			ProcessBuilder pb = new ProcessBuilder(args);
			// With standard error merged there is one pipe, so the single reader thread drains
			// everything and the child cannot stall on a full error pipe.
			pb.redirectErrorStream(true);
			m_process = pb.start();
			// Closing standard input at once means any read of it by the child hits end of file,
			// so the child cannot wait for input that never comes.
			m_process.getOutputStream().close();
			Thread reader = new Thread("Win32Process reader: " + args[0]) {
				public void run() {
					drain();
				}
			};
			// A daemon thread, so a child that hangs does not keep the JVM alive.
			reader.setDaemon(true);
			reader.start();
		} catch (IOException e) {
			add("Cannot run " + m_commandLine + ": " + e.getMessage() + System.getProperty("line.separator"));
			// The end mark lets the notifier still call onProcessTerminated for a command that
			// never started.
			add(null);
		}
		// The notifier starts on both paths, so every start() ends in exactly one
		// onProcessTerminated.
		Thread notifier = new Thread("Win32Process: " + (args.length > 0 ? args[0] : "")) {
			public void run() {
				deliver();
			}
		};
		notifier.setDaemon(true);
		notifier.start();
	}

	/**
	 * Waits until the process has exited (not for the delivery of its output); returns at once when
	 * it could not be started.
	 */
	public void waitFor() {
		if (m_process != null) {
			try {
				m_process.waitFor();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** The exit code of the ended process; -1 when it never started. */
	int getExitValue() {
		waitFor();
		return (m_process == null) ? -1 : m_process.exitValue();
	}

	private void drain() {
		try {
			Reader in = new InputStreamReader(m_process.getInputStream());
			char[] buf = new char[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				add(new String(buf, 0, n));
			}
			in.close();
		} catch (IOException e) {
			add(e.getMessage() + System.getProperty("line.separator"));
		}
		// The end mark is queued after a read error too, so deliver always leaves its loop.
		add(null);
	}

	/** Queues a chunk of output; null marks the end. */
	private synchronized void add(String chunk) {
		if (chunk == null) {
			m_eof = true;
		} else {
			m_chunks.addLast(chunk);
		}
		// Wakes the notifier waiting in deliver for both a chunk and the end mark.
		notifyAll();
	}

	private void deliver() {
		while (true) {
			String chunk;
			synchronized (this) {
				while (m_chunks.isEmpty() && !m_eof) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				// Reached only once m_eof is set, so every queued chunk is delivered before the
				// end is reported.
				if (m_chunks.isEmpty()) {
					break;
				}
				chunk = (String) m_chunks.removeFirst();
			}
			// The callback runs outside the lock, so add, and with it the reader, never waits on a
			// slow callback.
			if (m_callback != null) {
				m_callback.onOutputReceived(chunk);
			}
		}
		// Reporting the end waits for the exit as well, since the pipe can close before the
		// process has ended.
		waitFor();
		if (m_callback != null) {
			m_callback.onProcessTerminated();
		}
	}

	/**
	 * Splits a command line as Windows programs do: blanks outside double quotes separate the
	 * arguments, the quotes themselves are dropped, 2n backslashes before a quote give n backslashes
	 * and 2n+1 give n and a literal quote; other backslashes stay as they are.
	 */
	static String[] parseCommandLine(String line) {
		Vector args = new Vector();
		StringBuffer cur = new StringBuffer();
		boolean inQuotes = false;
		boolean any = false;
		int i = 0;
		int n = line.length();
		while (i < n) {
			char c = line.charAt(i);
			if (c == '\\') {
				// A run of backslashes is judged by what follows it. For example, a\\\"b (three
				// backslashes, then a quote) gives a\"b, and C:\dir\ keeps both backslashes.
				int start = i;
				while (i < n && line.charAt(i) == '\\') {
					i++;
				}
				int count = i - start;
				if (i < n && line.charAt(i) == '"') {
					for (int k = 0; k < count / 2; k++) {
						cur.append('\\');
					}
					if (count % 2 == 1) {
						cur.append('"');
						i++;
					}
				} else {
					for (int k = 0; k < count; k++) {
						cur.append('\\');
					}
				}
				any = true;
			} else if (c == '"') {
				inQuotes = !inQuotes;
				// Setting any here makes a quoted empty string "" an empty argument.
				any = true;
				i++;
			} else if ((c == ' ' || c == '\t') && !inQuotes) {
				// Runs of blanks give no empty arguments, and leading and trailing blanks give
				// none either.
				if (any) {
					args.add(cur.toString());
					cur.setLength(0);
					any = false;
				}
				i++;
			} else {
				cur.append(c);
				any = true;
				i++;
			}
		}
		if (any) {
			args.add(cur.toString());
		}
		return (String[]) args.toArray(new String[args.size()]);
	}
}
