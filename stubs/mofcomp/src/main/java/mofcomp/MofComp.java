/*
 * Stand-in for mofcomp, the WMI MOF compiler of the Windows host.
 * This host has no WMI repository: the stand-in checks a MOF file's syntax and types, reports on
 * standard output as mofcomp does (the MOF wizards show that text), writes the compiled output file
 * for -B:<file>, and otherwise says that nothing was stored. Exit code 0 on success, 1 for a bad
 * command line, 2 for an unreadable file, 3 for an error in the MOF, 4 when the -B file cannot be written.
 */
package mofcomp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/** Command line of the stand-in: mofcomp [switches] file. */
public class MofComp {

	static final String USAGE =
		"usage: mofcomp [-check] [-N:namespace] [-U:user] [-P:password] [-A:authority]\n" +
		"               [-class:createonly|updateonly|safeupdate|forceupdate]\n" +
		"               [-instance:createonly|updateonly] [-B:compiledfile [-WMI]] file.mof";

	public static void main(String[] args) {
		System.exit(run(args, new PrintWriter(System.out, true)));
	}

	static int run(String[] args, PrintWriter out) {
		boolean check = false;
		boolean wmi = false;
		String ns = null, user = null, authority = null, classFlag = null, instanceFlag = null, binary = null, file = null;
		for (int i = 0; i < args.length; i++) {
			String a = args[i];
			String l = a.toLowerCase();
			// A -P password is read and then dropped, unlike mofcomp, which passes it with -U and
			// -A when it connects to the repository.
			if (l.equals("-check")) check = true;
			else if (l.equals("-wmi")) wmi = true;
			else if (l.startsWith("-n:")) ns = a.substring(3);
			else if (l.startsWith("-u:")) user = a.substring(3);
			else if (l.startsWith("-p:")) { /* the password is taken and never shown */ }
			else if (l.startsWith("-a:")) authority = a.substring(3);
			else if (l.startsWith("-b:")) binary = a.substring(3);
			else if (l.startsWith("-class:") && "|createonly|updateonly|safeupdate|forceupdate|".indexOf("|" + l.substring(7) + "|") >= 0) classFlag = l.substring(7);
			else if (l.startsWith("-instance:") && "|createonly|updateonly|".indexOf("|" + l.substring(10) + "|") >= 0) instanceFlag = l.substring(10);
			else if (l.startsWith("-") && a.length() > 1) return usage(out, "unknown or incomplete switch " + a);
			else if (file != null) return usage(out, "only one MOF file may be given (" + file + ", " + a + ")");
			else file = a;
		}
		if (file == null) return usage(out, "no MOF file given");
		if (check && binary != null) return usage(out, "-check cannot be combined with -B");
		if ((ns != null && ns.length() == 0) || (binary != null && binary.length() == 0)) return usage(out, "a switch lacks its value");
		if (wmi && binary == null) return usage(out, "-WMI needs -B");

		out.println("MOF compiler stand-in (no WMI repository on this host)");
		out.println("Parsing MOF file: " + file);
		String namespace = (ns == null) ? "root\\default" : MofParser.resolveNamespace("root", ns);
		MofParser p;
		try {
			p = new MofParser(file, namespace);
		} catch (IOException e) {
			out.println(file + ": error: cannot read the file (" + e.getMessage() + ")");
			return 2;
		}
		try {
			p.parse();
		} catch (MofParser.MofException e) {
			out.println(e.m_file + " (" + e.m_line + "): error: " + e.getMessage());
			out.println("Compiler returned an error: the MOF file was not compiled.");
			return 3;
		}
		out.println("MOF file has been successfully parsed: " + p.m_classes.size() + " class(es), "
			+ p.m_instances.size() + " instance(s)");
		if (check) {
			out.println("Syntax check only: nothing compiled or stored.");
			return 0;
		}
		if (binary != null) {
			try {
				writeCompiled(p, file, namespace, classFlag, instanceFlag, binary);
			} catch (IOException e) {
				out.println(binary + ": error: cannot write the compiled file (" + e.getMessage() + ")");
				return 4;
			}
			out.println("Compiled MOF file written: " + binary);
			return 0;
		}
		out.println("Default namespace " + namespace + (user == null ? "" : ", user " + user)
			+ (authority == null ? "" : ", authority " + authority)
			+ (classFlag == null ? "" : ", classes " + classFlag)
			+ (instanceFlag == null ? "" : ", instances " + instanceFlag));
		// This path stores nothing, unlike mofcomp, which compiles the classes and instances into
		// the WMI repository of the namespace.
		out.println("Nothing was stored: this host has no WMI repository.");
		return 0;
	}

	private static int usage(PrintWriter out, String why) {
		out.println("mofcomp: " + why);
		out.println(USAGE);
		return 1;
	}

	/**
	 * Writes the compiled form: a plain text file, one declaration per line, that lists every class
	 * (namespace, superclass, qualifiers, properties with types and defaults, references, methods) and
	 * every instance with its values, in the order of the source.
	 */
	static void writeCompiled(MofParser p, String file, String namespace, String classFlag, String instanceFlag, String binary) throws IOException {
		File out = new File(binary);
		if (out.getParentFile() != null) out.getParentFile().mkdirs();
		// The -B file is written as UTF-8 text here, unlike mofcomp, which writes a binary MOF
		// file.
		PrintWriter w = new PrintWriter(new OutputStreamWriter(new FileOutputStream(out), "UTF-8"));
		try {
			w.println("#compiled-mof 1");
			w.println("source " + new File(file).getAbsolutePath());
			w.println("namespace " + namespace);
			if (classFlag != null) w.println("classflags " + classFlag);
			if (instanceFlag != null) w.println("instanceflags " + instanceFlag);
			for (int i = 0; i < p.m_pragmas.size(); i++) w.println("pragma " + p.m_pragmas.get(i));
			for (int i = 0; i < p.m_classes.size(); i++) {
				MofParser.MofClass c = (MofParser.MofClass) p.m_classes.get(i);
				w.println("class " + c.m_namespace + ":" + c.m_name + (c.m_super == null ? "" : " : " + c.m_super)
					+ (c.m_alias == null ? "" : " as " + c.m_alias) + (c.m_qualifiers.length() == 0 ? "" : " " + c.m_qualifiers));
				for (int j = 0; j < c.m_features.size(); j++) {
					MofParser.Feature f = (MofParser.Feature) c.m_features.get(j);
					StringBuffer line = new StringBuffer("  ").append(f.m_kind).append(' ');
					if (f.m_qualifiers.length() > 0) line.append(f.m_qualifiers).append(' ');
					line.append(f.m_type).append(f.m_array ? "[] " : " ").append(f.m_name);
					if (f.m_kind.equals("method")) line.append('(').append(f.m_value).append(')');
					else if (f.m_value != null) line.append(" = ").append(f.m_value);
					w.println(line);
				}
				w.println("end");
			}
			for (int i = 0; i < p.m_instances.size(); i++) {
				MofParser.MofInstance inst = (MofParser.MofInstance) p.m_instances.get(i);
				w.println("instance " + inst.m_namespace + ":" + inst.m_className + (inst.m_alias == null ? "" : " as " + inst.m_alias));
				for (int j = 0; j < inst.m_values.size(); j++) {
					String[] v = (String[]) inst.m_values.get(j);
					w.println("  " + v[0] + " = " + v[1]);
				}
				w.println("end");
			}
		} finally {
			w.close();
		}
		if (w.checkError()) throw new IOException("write failed");
	}
}
