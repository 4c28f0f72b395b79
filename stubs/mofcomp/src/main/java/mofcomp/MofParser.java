/*
 * Stand-in for mofcomp, the WMI MOF compiler of the Windows host: this is its MOF reader.
 * It reads the Managed Object Format (pragmas, qualifier lists, qualifier declarations, classes with
 * properties, references and methods, instances) and stops at the first error with its line.
 */
package mofcomp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.ArrayList;
import java.util.Map;

/** Parses one MOF file (and the files it includes) into classes and instances. */
class MofParser {

	/** A syntax or type error at a line of a file. */
	static class MofException extends Exception {
		final String m_file;
		final int m_line;
		MofException(String file, int line, String msg) {
			super(msg);
			m_file = file;
			m_line = line;
		}
	}

	/** One declared property, reference or method of a class. */
	static class Feature {
		String m_kind;       // "property", "reference" or "method"
		String m_qualifiers; // "" or "[...]"
		String m_type;       // data type, "<Class> ref" or the method's return type
		String m_name;
		boolean m_array;
		String m_value;      // default value or null; a method's parameter list
	}

	static class MofClass {
		String m_namespace, m_name, m_super, m_alias, m_qualifiers;
		List m_features = new ArrayList();
		Feature find(String name) {
			for (int i = 0; i < m_features.size(); i++) {
				Feature f = (Feature) m_features.get(i);
				if (f.m_name.equalsIgnoreCase(name)) return f;
			}
			return null;
		}
	}

	static class MofInstance {
		String m_namespace, m_className, m_alias, m_qualifiers;
		List m_values = new ArrayList(); // String[] {name, value}
	}

	static final String[] DATA_TYPES = {"uint8", "sint8", "uint16", "sint16", "uint32", "sint32", "uint64",
		"sint64", "real32", "real64", "char16", "string", "boolean", "datetime", "object"};

	private static final int EOF = 0, IDENT = 1, NUMBER = 2, STRING = 3, CHAR = 4, PUNCT = 5, ALIAS = 6, PRAGMA = 7;

	/** Everything read so far, shared with the parsers of included files. */
	final List m_classes;
	final List m_instances;
	final List m_pragmas;
	String m_namespace;

	private final String m_file;
	private final String m_src;
	private int m_pos = 0;
	private int m_line = 1;
	private int m_tok;
	private String m_text;
	private int m_tokLine;

	MofParser(String file, String namespace) throws IOException {
		this(file, readFile(file), namespace, new ArrayList(), new ArrayList(), new ArrayList());
	}

	private MofParser(String file, String src, String namespace, List classes, List instances, List pragmas) {
		m_file = file;
		m_src = src;
		m_namespace = namespace;
		m_classes = classes;
		m_instances = instances;
		m_pragmas = pragmas;
	}

	/** Reads the file as UTF-16 when it starts with a byte order mark, else as ISO-8859-1. */
	static String readFile(String file) throws IOException {
		InputStream in = new FileInputStream(file);
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) > 0) buf.write(b, 0, n);
		} finally {
			in.close();
		}
		byte[] bytes = buf.toByteArray();
		if (bytes.length >= 2 && ((bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xFE) || (bytes[0] == (byte) 0xFE && bytes[1] == (byte) 0xFF))) {
			return new String(bytes, "UTF-16");
		}
		if (bytes.length >= 3 && bytes[0] == (byte) 0xEF && bytes[1] == (byte) 0xBB && bytes[2] == (byte) 0xBF) {
			return new String(bytes, 3, bytes.length - 3, "UTF-8");
		}
		return new String(bytes, "ISO-8859-1");
	}

	// ---- lexer ---------------------------------------------------------------------------------

	private MofException error(String msg) {
		return new MofException(m_file, m_tokLine, msg);
	}

	private String describe() {
		switch (m_tok) {
			case EOF: return "end of file";
			case STRING: return "string \"" + m_text + "\"";
			case PRAGMA: return "#pragma";
			default: return "'" + m_text + "'";
		}
	}

	private void next() throws MofException {
		// whitespace and comments
		while (m_pos < m_src.length()) {
			char c = m_src.charAt(m_pos);
			if (c == '\n') { m_line++; m_pos++; }
			else if (Character.isWhitespace(c) || c == '\uFEFF') m_pos++;
			else if (m_src.startsWith("//", m_pos)) {
				while (m_pos < m_src.length() && m_src.charAt(m_pos) != '\n') m_pos++;
			} else if (m_src.startsWith("/*", m_pos)) {
				int end = m_src.indexOf("*/", m_pos + 2);
				if (end < 0) throw new MofException(m_file, m_line, "comment not closed");
				for (int i = m_pos; i < end; i++) if (m_src.charAt(i) == '\n') m_line++;
				m_pos = end + 2;
			} else break;
		}
		m_tokLine = m_line;
		if (m_pos >= m_src.length()) { m_tok = EOF; m_text = ""; return; }
		char c = m_src.charAt(m_pos);
		int start = m_pos;
		if (Character.isLetter(c) || c == '_') {
			while (m_pos < m_src.length() && (Character.isLetterOrDigit(m_src.charAt(m_pos)) || m_src.charAt(m_pos) == '_')) m_pos++;
			m_tok = IDENT;
			m_text = m_src.substring(start, m_pos);
		} else if (c == '$') {
			m_pos++;
			while (m_pos < m_src.length() && (Character.isLetterOrDigit(m_src.charAt(m_pos)) || m_src.charAt(m_pos) == '_')) m_pos++;
			if (m_pos == start + 1) throw error("alias name expected after '$'");
			m_tok = ALIAS;
			m_text = m_src.substring(start, m_pos);
		} else if (Character.isDigit(c) || ((c == '-' || c == '+' || c == '.') && m_pos + 1 < m_src.length() && Character.isDigit(m_src.charAt(m_pos + 1)))) {
			m_pos++;
			if (c == '0' && m_pos < m_src.length() && (m_src.charAt(m_pos) == 'x' || m_src.charAt(m_pos) == 'X')) {
				m_pos++;
				while (m_pos < m_src.length() && Character.digit(m_src.charAt(m_pos), 16) >= 0) m_pos++;
			} else {
				while (m_pos < m_src.length() && (Character.isDigit(m_src.charAt(m_pos)) || m_src.charAt(m_pos) == '.')) m_pos++;
				if (m_pos < m_src.length() && (m_src.charAt(m_pos) == 'e' || m_src.charAt(m_pos) == 'E')) {
					m_pos++;
					if (m_pos < m_src.length() && (m_src.charAt(m_pos) == '-' || m_src.charAt(m_pos) == '+')) m_pos++;
					while (m_pos < m_src.length() && Character.isDigit(m_src.charAt(m_pos))) m_pos++;
				}
			}
			m_tok = NUMBER;
			m_text = m_src.substring(start, m_pos);
			if (m_pos < m_src.length() && (Character.isLetter(m_src.charAt(m_pos)) || m_src.charAt(m_pos) == '_')) {
				throw error("malformed number '" + m_text + m_src.charAt(m_pos) + "'");
			}
			if (m_text.indexOf('.') != m_text.lastIndexOf('.')) throw error("malformed number '" + m_text + "'");
		} else if (c == '"' || c == '\'') {
			m_pos++;
			StringBuffer buf = new StringBuffer();
			while (true) {
				if (m_pos >= m_src.length() || m_src.charAt(m_pos) == '\n') {
					throw error((c == '"' ? "string" : "character") + " constant not closed");
				}
				char d = m_src.charAt(m_pos++);
				if (d == c) break;
				if (d == '\\') {
					if (m_pos >= m_src.length()) throw error("escape sequence not complete");
					char e = m_src.charAt(m_pos++);
					switch (e) {
						case 'b': buf.append('\b'); break;
						case 't': buf.append('\t'); break;
						case 'n': buf.append('\n'); break;
						case 'f': buf.append('\f'); break;
						case 'r': buf.append('\r'); break;
						case '"': case '\'': case '\\': buf.append(e); break;
						case 'x': case 'X': {
							int h = m_pos;
							while (m_pos < m_src.length() && m_pos < h + 4 && Character.digit(m_src.charAt(m_pos), 16) >= 0) m_pos++;
							if (h == m_pos) throw error("hexadecimal digits expected after \\" + e);
							buf.append((char) Integer.parseInt(m_src.substring(h, m_pos), 16));
							break;
						}
						default: throw error("unknown escape sequence \\" + e);
					}
				} else {
					buf.append(d);
				}
			}
			m_tok = (c == '"') ? STRING : CHAR;
			m_text = buf.toString();
			if (m_tok == CHAR && m_text.length() != 1) throw error("a character constant holds one character");
		} else if (c == '#') {
			m_pos++;
			while (m_pos < m_src.length() && Character.isLetter(m_src.charAt(m_pos))) m_pos++;
			if (!m_src.substring(start + 1, m_pos).equalsIgnoreCase("pragma")) throw error("#pragma expected");
			m_tok = PRAGMA;
			m_text = "#pragma";
		} else if ("{}[]();,:=".indexOf(c) >= 0) {
			m_pos++;
			m_tok = PUNCT;
			m_text = String.valueOf(c);
		} else {
			throw error("unexpected character '" + c + "'");
		}
	}

	private boolean isPunct(String p) {
		return m_tok == PUNCT && m_text.equals(p);
	}

	private boolean isWord(String w) {
		return m_tok == IDENT && m_text.equalsIgnoreCase(w);
	}

	private void expect(String p, String what) throws MofException {
		if (!isPunct(p)) throw error("'" + p + "' expected " + what + ", found " + describe());
		next();
	}

	private String ident(String what) throws MofException {
		if (m_tok != IDENT) throw error(what + " expected, found " + describe());
		String s = m_text;
		next();
		return s;
	}

	// ---- grammar -------------------------------------------------------------------------------

	/** Reads the whole file; the first error ends the reading. */
	void parse() throws MofException {
		next();
		while (m_tok != EOF) {
			if (m_tok == PRAGMA) {
				parsePragma();
				continue;
			}
			String quals = "";
			if (isPunct("[")) quals = parseQualifierList();
			if (isWord("class")) parseClass(quals);
			else if (isWord("instance")) parseInstance(quals);
			else if (isWord("qualifier") && quals.length() == 0) parseQualifierDecl();
			else throw error("class, instance, qualifier or #pragma expected, found " + describe());
		}
	}

	private void parsePragma() throws MofException {
		next();
		String name = ident("pragma name");
		List args = new ArrayList();
		if (isPunct("(")) {
			next();
			while (!isPunct(")")) {
				if (m_tok == STRING) args.add(parseStrings());
				else if (m_tok == IDENT || m_tok == NUMBER) { args.add(m_text); next(); }
				else throw error("pragma argument expected, found " + describe());
				if (isPunct(",")) next();
				else if (!isPunct(")")) throw error("',' or ')' expected in #pragma " + name + ", found " + describe());
			}
			next();
		}
		m_pragmas.add(name + args);
		if (name.equalsIgnoreCase("namespace")) {
			if (args.size() != 1) throw error("#pragma namespace takes one string");
			m_namespace = resolveNamespace(m_namespace, (String) args.get(0));
		} else if (name.equalsIgnoreCase("include")) {
			if (args.size() != 1) throw error("#pragma include takes one file name");
			String inc = (String) args.get(0);
			File f = new File(inc.replace('\\', File.separatorChar));
			if (!f.isAbsolute()) f = new File(new File(m_file).getAbsoluteFile().getParentFile(), f.getPath());
			String text;
			try {
				text = readFile(f.getPath());
			} catch (IOException e) {
				throw error("cannot read included file " + f.getPath() + ": " + e.getMessage());
			}
			MofParser sub = new MofParser(f.getPath(), text, m_namespace, m_classes, m_instances, m_pragmas);
			sub.parse();
			m_namespace = sub.m_namespace;
		}
	}

	/** "\\\\.\\root\\x" and "root\\x" are absolute; any other name is below the current namespace. */
	static String resolveNamespace(String current, String ns) {
		String n = ns.replace('/', '\\');
		if (n.startsWith("\\\\")) {
			int i = n.indexOf('\\', 2);
			n = (i < 0) ? "" : n.substring(i + 1);
		} else if (!n.toLowerCase().startsWith("root")) {
			n = current + "\\" + n;
		}
		return n;
	}

	private String parseStrings() throws MofException {
		StringBuffer buf = new StringBuffer();
		while (m_tok == STRING) {
			buf.append(m_text);
			next();
		}
		return buf.toString();
	}

	private String parseQualifierList() throws MofException {
		StringBuffer buf = new StringBuffer("[");
		next();
		while (true) {
			String name = ident("qualifier name");
			buf.append(name);
			if (isPunct("(")) {
				next();
				buf.append("(").append(parseValue(null)[1]).append(")");
				expect(")", "after the qualifier value");
			} else if (isPunct("{")) {
				buf.append(parseValue(null)[1]);
			}
			if (isPunct(":")) {
				next();
				buf.append(":");
				while (m_tok == IDENT) {
					buf.append(" ").append(m_text);
					next();
				}
			}
			if (isPunct(",")) {
				next();
				buf.append(", ");
			} else {
				expect("]", "to end the qualifier list");
				return buf.append("]").toString();
			}
		}
	}

	private boolean isDataType(String t) {
		for (int i = 0; i < DATA_TYPES.length; i++) if (DATA_TYPES[i].equalsIgnoreCase(t)) return true;
		return false;
	}

	private void parseClass(String quals) throws MofException {
		next();
		MofClass c = new MofClass();
		c.m_namespace = m_namespace;
		c.m_qualifiers = quals;
		c.m_name = ident("class name");
		if (isWord("as")) {
			next();
			if (m_tok != ALIAS) throw error("alias expected after 'as', found " + describe());
			c.m_alias = m_text;
			next();
		}
		if (isPunct(":")) {
			next();
			c.m_super = ident("superclass name");
		}
		expect("{", "to open class " + c.m_name);
		while (!isPunct("}")) {
			if (m_tok == EOF) throw error("'}' expected to close class " + c.m_name + ", found end of file");
			Feature f = parseFeature(c);
			if (c.find(f.m_name) != null) throw error("'" + f.m_name + "' is declared twice in class " + c.m_name);
			c.m_features.add(f);
		}
		next();
		expect(";", "after the class declaration of " + c.m_name);
		m_classes.add(c);
	}

	private Feature parseFeature(MofClass c) throws MofException {
		Feature f = new Feature();
		f.m_qualifiers = isPunct("[") ? parseQualifierList() : "";
		String type = ident("data type");
		if (isWord("ref")) {
			next();
			f.m_kind = "reference";
			f.m_type = type + " ref";
		} else if (isDataType(type) || type.equalsIgnoreCase("void")) {
			f.m_kind = "property";
			f.m_type = type.toLowerCase();
		} else {
			throw error("unknown data type '" + type + "'");
		}
		f.m_name = ident("property or method name");
		if (isPunct("(")) {
			next();
			f.m_kind = "method";
			StringBuffer params = new StringBuffer();
			while (!isPunct(")")) {
				String pq = isPunct("[") ? parseQualifierList() + " " : "";
				String pt = ident("parameter type");
				if (isWord("ref")) {
					next();
					pt = pt + " ref";
				} else if (!isDataType(pt)) {
					throw error("unknown data type '" + pt + "' of a parameter of " + f.m_name);
				}
				String pn = ident("parameter name");
				if (params.length() > 0) params.append(", ");
				params.append(pq).append(pt.toLowerCase()).append(" ").append(pn);
				if (isPunct("[")) {
					next();
					if (m_tok == NUMBER) next();
					expect("]", "after the array size");
					params.append("[]");
				}
				if (isPunct(",")) next();
				else if (!isPunct(")")) throw error("',' or ')' expected in the parameters of " + f.m_name + ", found " + describe());
			}
			next();
			f.m_value = params.toString();
		} else {
			if (f.m_type.equals("void")) throw error("a property cannot be void: " + f.m_name);
			if (isPunct("[")) {
				next();
				if (m_tok == NUMBER) next();
				expect("]", "after the array size");
				f.m_array = true;
			}
			if (isPunct("=")) {
				next();
				String[] v = parseValue(f);
				checkType(f, v[0], c.m_name);
				f.m_value = v[1];
			}
		}
		expect(";", "after the declaration of " + f.m_name);
		return f;
	}

	private void parseInstance(String quals) throws MofException {
		next();
		if (!isWord("of")) throw error("'of' expected after 'instance', found " + describe());
		next();
		MofInstance inst = new MofInstance();
		inst.m_namespace = m_namespace;
		inst.m_qualifiers = quals;
		inst.m_className = ident("class name");
		if (isWord("as")) {
			next();
			if (m_tok != ALIAS) throw error("alias expected after 'as', found " + describe());
			inst.m_alias = m_text;
			next();
		}
		expect("{", "to open the instance of " + inst.m_className);
		while (!isPunct("}")) {
			if (m_tok == EOF) throw error("'}' expected to close the instance of " + inst.m_className + ", found end of file");
			if (isPunct("[")) parseQualifierList();
			String name = ident("property name");
			expect("=", "after " + name);
			Feature decl = findProperty(inst.m_className, name);
			String[] v = parseValue(decl);
			if (decl != null) checkType(decl, v[0], inst.m_className);
			inst.m_values.add(new String[] {name, v[1]});
			expect(";", "after the value of " + name);
		}
		next();
		expect(";", "after the instance of " + inst.m_className);
		m_instances.add(inst);
	}

	/**
	 * Finds a property declared in this file on the class or its superclasses; a property missing from
	 * a class declared here is an error, a class declared elsewhere is not checked.
	 */
	private Feature findProperty(String className, String name) throws MofException {
		Map seen = new HashMap();
		String cn = className;
		boolean known = false;
		while (cn != null && !seen.containsKey(cn.toLowerCase())) {
			seen.put(cn.toLowerCase(), cn);
			MofClass c = findClass(cn);
			// Values for a class not declared in the parsed files go unchecked here, while mofcomp
			// rejects a property that the class in the repository lacks.
			if (c == null) return null;
			known = true;
			Feature f = c.find(name);
			if (f != null) return f;
			cn = c.m_super;
		}
		if (known) throw error("class " + className + " has no property '" + name + "'");
		return null;
	}

	private MofClass findClass(String name) {
		for (int i = m_classes.size() - 1; i >= 0; i--) {
			MofClass c = (MofClass) m_classes.get(i);
			if (c.m_name.equalsIgnoreCase(name) && c.m_namespace.equalsIgnoreCase(m_namespace)) return c;
		}
		return null;
	}

	private void parseQualifierDecl() throws MofException {
		next();
		ident("qualifier name");
		expect(":", "after the qualifier name");
		int depth = 0;
		while (!(depth == 0 && isPunct(";"))) {
			if (m_tok == EOF) throw error("';' expected to end the qualifier declaration, found end of file");
			if (isPunct("(") || isPunct("{")) depth++;
			if (isPunct(")") || isPunct("}")) depth--;
			next();
		}
		next();
	}

	/**
	 * Reads an initializer. Returns {kind, text}: kind is one of n (integer), r (real), s (string),
	 * c (character), b (boolean), z (null), a (alias) or A (array, kind of its elements after A).
	 */
	private String[] parseValue(Feature f) throws MofException {
		if (isPunct("{")) {
			next();
			StringBuffer buf = new StringBuffer("{");
			String kinds = "";
			while (!isPunct("}")) {
				String[] v = parseScalar();
				if (kinds.indexOf(v[0]) < 0) kinds += v[0];
				if (buf.length() > 1) buf.append(", ");
				buf.append(v[1]);
				if (isPunct(",")) next();
				else if (!isPunct("}")) throw error("',' or '}' expected in the array value, found " + describe());
			}
			next();
			return new String[] {"A" + kinds, buf.append("}").toString()};
		}
		return parseScalar();
	}

	private String[] parseScalar() throws MofException {
		String kind, text;
		if (m_tok == STRING) {
			kind = "s";
			text = quote(parseStrings());
			return new String[] {kind, text};
		} else if (m_tok == NUMBER) {
			boolean real = m_text.indexOf('.') >= 0 || ((m_text.indexOf('e') >= 0 || m_text.indexOf('E') >= 0) && m_text.toLowerCase().indexOf("0x") < 0);
			kind = real ? "r" : "n";
			text = m_text;
		} else if (m_tok == CHAR) {
			kind = "c";
			text = "'" + m_text + "'";
		} else if (m_tok == ALIAS) {
			kind = "a";
			text = m_text;
		} else if (isWord("true") || isWord("false")) {
			kind = "b";
			text = m_text.toLowerCase();
		} else if (isWord("null")) {
			kind = "z";
			text = "null";
		} else {
			// An embedded "instance of" value ends here with this error, though MOF allows one as
			// the value of an object property.
			throw error("value expected, found " + describe());
		}
		next();
		return new String[] {kind, text};
	}

	static String quote(String s) {
		StringBuffer buf = new StringBuffer("\"");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') buf.append('\\').append(c);
			else if (c == '\n') buf.append("\\n");
			else if (c == '\t') buf.append("\\t");
			else if (c == '\r') buf.append("\\r");
			else buf.append(c);
		}
		return buf.append('"').toString();
	}

	/** Checks a value against the declared type of the property it initializes. */
	private void checkType(Feature f, String kind, String className) throws MofException {
		if (kind.equals("z")) return;
		String where = "value of " + className + "." + f.m_name + " (" + f.m_type + (f.m_array ? "[]" : "") + ")";
		if (kind.startsWith("A")) {
			if (!f.m_array) throw error("an array is not a valid " + where);
			kind = kind.substring(1);
		} else if (f.m_array) {
			throw error("an array is expected as " + where);
		}
		String t = f.m_type;
		for (int i = 0; i < kind.length(); i++) {
			char k = kind.charAt(i);
			boolean ok;
			if (f.m_kind.equals("reference")) ok = k == 's' || k == 'a' || k == 'z';
			else if (t.startsWith("real")) ok = k == 'n' || k == 'r' || k == 'z';
			else if (t.startsWith("uint") || t.startsWith("sint")) ok = k == 'n' || k == 'z';
			else if (t.equals("string") || t.equals("datetime")) ok = k == 's' || k == 'z';
			else if (t.equals("char16")) ok = k == 'c' || k == 'z';
			else if (t.equals("boolean")) ok = k == 'b' || k == 'z';
			else ok = k == 'a' || k == 'z';
			if (!ok) throw error("type mismatch: " + kindName(k) + " is not a valid " + where);
		}
	}

	private static String kindName(char k) {
		switch (k) {
			case 'n': return "an integer";
			case 'r': return "a real number";
			case 's': return "a string";
			case 'c': return "a character";
			case 'b': return "a boolean";
			case 'a': return "an alias";
			default: return "this value";
		}
	}
}
