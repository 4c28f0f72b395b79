/*
 * Gives the JScript form of each construct that ScriptGenerator writes. Expression methods return
 * text, and statement methods write lines into an Out, calling in after each opening brace and out
 * before each closing one so nested blocks indent. Strings become double-quoted literals,
 * dictionaries are plain objects, and WMI is reached through a GetObject moniker and an
 * Enumerator.
 */
package com.ibm.tivoli.monitoring.codegen;

import com.ibm.tivoli.monitoring.ResourceModel;

/**
 * Writes the JScript of a resource model of type 1 (see ScriptGenerator for the layout).
 */
public class JScriptGenerator extends ScriptGenerator {

    public JScriptGenerator(ResourceModel model) {
        super(model);
    }

    String comment() {
        return "//";
    }

    /**
     * New scripts use LF; update keeps whatever separator an existing script already uses.
     */
    String newLine() {
        return "\n";
    }

    /**
     * JScript needs nothing after the header, so insertionPoint has no prologue line to skip.
     */
    void prologue(Out o) {
    }

    /**
     * Quotes and backslashes get a backslash before them, and newline, carriage return and tab are
     * written as \n, \r and \t. Null gives the empty literal. The text a"b becomes "a\"b".
     */
    String lit(String s) {
        StringBuffer b = new StringBuffer("\"");
        String t = s == null ? "" : s;
        for (int i = 0; i < t.length(); i++) {
            char c = t.charAt(i);
            if (c == '"' || c == '\\')
                b.append('\\').append(c);
            else if (c == '\n')
                b.append("\\n");
            else if (c == '\r')
                b.append("\\r");
            else if (c == '\t')
                b.append("\\t");
            else
                b.append(c);
        }
        return b.append('"').toString();
    }

    String concat(String[] parts) {
        return join(parts, " + ");
    }

    String text(String expr) {
        // The conditional turns null into empty text rather than the word null; expr is written
        // twice, so it is evaluated twice.
        return "(" + expr + " == null ? \"\" : " + expr + ")";
    }

    String toNumber(String expr) {
        return "parseFloat(" + expr + ")";
    }

    String toText(String expr) {
        return "String(" + expr + ")";
    }

    String notNull(String expr) {
        return expr + " != null";
    }

    String eq(String a, String b) {
        return a + " == " + b;
    }

    String ne(String a, String b) {
        return a + " != " + b;
    }

    String and(String a, String b) {
        return a + " && " + b;
    }

    String or(String a, String b) {
        return a + " || " + b;
    }

    String abs(String expr) {
        return "Math.abs(" + expr + ")";
    }

    String contains(String s, String part) {
        // indexOf finds the empty text at index 0, so an empty part always matches;
        // writeStringCheck guards against that case.
        return s + ".indexOf(" + part + ") >= 0";
    }

    String bool(boolean b) {
        return b ? "true" : "false";
    }

    String item(String dict, String key) {
        return dict + "[" + key + "]";
    }

    String hasItem(String dict, String key) {
        // hasOwnProperty ignores names that every object inherits, such as toString, so only
        // stored items count.
        return dict + ".hasOwnProperty(" + key + ")";
    }

    String newDictionary() {
        return "{}";
    }

    String wmiProperty(String instance, String property) {
        return instance + ".Properties_.Item(" + lit(property) + ").Value";
    }

    String wmiQuery(String namespace, String query) {
        // The Java text gives the moniker winmgmts:{impersonationLevel=impersonate}!\\.\ followed
        // by the namespace, which means the local host. lit then doubles each backslash for the
        // JScript literal. For example, root\cimv2 ends the moniker in \\.\root\cimv2.
        return "GetObject(" + lit("winmgmts:{impersonationLevel=impersonate}!\\\\.\\" + namespace) + ").ExecQuery(" + lit(query) + ")";
    }

    void beginRoutine(Out o, String name, String params, boolean function) {
        o.line("function " + name + "(" + params + ") {");
        o.in();
    }

    void endRoutine(Out o, boolean function) {
        o.out();
        o.line("}");
    }

    void returnValue(Out o, String function, String expr, boolean object) {
        o.line("return " + expr + ";");
    }

    void declare(Out o, String names) {
        o.line("var " + names + ";");
    }

    void global(Out o, String name, String init, boolean object) {
        o.line("var " + name + " = " + init + ";");
    }

    void assign(Out o, String target, String expr, boolean object) {
        o.line(target + " = " + expr + ";");
    }

    void call(Out o, String routine, String args) {
        o.line(routine + "(" + args + ");");
    }

    void beginIf(Out o, String condition) {
        o.line("if (" + condition + ") {");
        o.in();
    }

    void endIf(Out o) {
        o.out();
        o.line("}");
    }

    void beginSelect(Out o, String expr) {
        o.line("switch (" + expr + ") {");
        o.in();
    }

    void beginCase(Out o, String label) {
        // A null label writes default:, the case taken when no other case matches.
        o.line(label == null ? "default:" : "case " + label + ":");
        o.in();
    }

    void endCase(Out o) {
        // break keeps a case from running on into the next one.
        o.line("break;");
        o.out();
    }

    void endSelect(Out o) {
        o.out();
        o.line("}");
    }

    /**
     * A COM collection is walked with an Enumerator held in var_e, and an array with an index held
     * in var_i. The first body line sets var itself, so the caller must declare it. For objInst
     * this gives objInst_e and objInst = objInst_e.item().
     */
    void beginForEach(Out o, String var, String collection, boolean com) {
        if (com) {
            o.line("for (var " + var + "_e = new Enumerator(" + collection + "); !" + var + "_e.atEnd(); " + var + "_e.moveNext()) {");
            o.in();
            o.line(var + " = " + var + "_e.item();");
        } else {
            o.line("for (var " + var + "_i = 0; " + var + "_i < " + collection + ".length; " + var + "_i++) {");
            o.in();
            o.line(var + " = " + collection + "[" + var + "_i];");
        }
    }

    void endFor(Out o) {
        o.out();
        o.line("}");
    }

    void raise(Out o, String source, String message) {
        // The message expression is appended to the literal "source: ". For example, RunMonitor
        // raises "RunMonitor: The model has no monitor " followed by the key.
        o.line("throw new Error(" + lit(source + ": ") + " + " + message + ");");
    }

    void readParameterFunction(Out o) {
        o.line("// The values of a parameter as an array, numbers when bNumeric.");
        beginRoutine(o, "ReadParameter", "Svc, strName, bNumeric", true);
        declare(o, "arr = [], n = Svc.GetParameterCount(strName), i");
        o.line("for (i = 0; i < n; i++) {");
        o.in();
        // Each value is read by index, up to GetParameterCount; bNumeric chooses parseFloat,
        // otherwise String.
        assign(o, "arr[i]", "bNumeric ? parseFloat(Svc.GetParameterValue(strName, i)) : String(Svc.GetParameterValue(strName, i))", false);
        endFor(o);
        returnValue(o, "ReadParameter", "arr", false);
        endRoutine(o, true);
    }
}
