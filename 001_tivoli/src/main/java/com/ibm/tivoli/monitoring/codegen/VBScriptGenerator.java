/*
 * Supplies the VBScript spelling of each construct that the code generator asks for. The methods
 * that return a String build an expression or literal that the caller places inside a larger line.
 * The methods that take an Out write whole lines to it. Each begin method writes the opening line
 * and calls o.in(), and the matching end method calls o.out() before writing the closing line, so
 * begin and end calls must be paired and nested in order.
 */
package com.ibm.tivoli.monitoring.codegen;

import com.ibm.tivoli.monitoring.ResourceModel;

/**
 * Writes the VBScript of a resource model of type 0 (see ScriptGenerator for the layout).
 */
public class VBScriptGenerator extends ScriptGenerator {

    public VBScriptGenerator(ResourceModel model) {
        super(model);
    }

    /**
     * VBScript starts a comment with a single apostrophe.
     */
    String comment() {
        return "'";
    }

    /**
     * Generated lines end with a carriage return and a line feed.
     */
    String newLine() {
        return "\r\n";
    }

    void prologue(Out o) {
        o.line("Option Explicit");
    }

    /** A string literal; a line break becomes vbCrLf. */
    String lit(String s) {
        // Inner double quotes are doubled before the line breaks are replaced, so a quote is never
        // doubled twice; for example a"b becomes "a""b", and null becomes the empty literal "".
        String q = "\"" + (s == null ? "" : s).replaceAll("\"", "\"\"") + "\"";
        // "\r\n", a lone "\n" and a lone "\r" each count as one break, so "x\r\ny" becomes "x" &
        // vbCrLf & "y" rather than getting two vbCrLf.
        return q.replaceAll("\r?\n|\r", "\" & vbCrLf & \"");
    }

    String concat(String[] parts) {
        return join(parts, " & ");
    }

    String text(String expr) {
        return expr;
    }

    String toNumber(String expr) {
        return "CDbl(" + expr + ")";
    }

    String toText(String expr) {
        return "CStr(" + expr + ")";
    }

    String notNull(String expr) {
        return "Not IsNull(" + expr + ")";
    }

    String eq(String a, String b) {
        return a + " = " + b;
    }

    String ne(String a, String b) {
        return a + " <> " + b;
    }

    String and(String a, String b) {
        return a + " And " + b;
    }

    String or(String a, String b) {
        return a + " Or " + b;
    }

    String abs(String expr) {
        return "Abs(" + expr + ")";
    }

    String contains(String s, String part) {
        return "InStr(" + s + ", " + part + ") > 0";
    }

    String bool(boolean b) {
        return b ? "True" : "False";
    }

    String item(String dict, String key) {
        return dict + "(" + key + ")";
    }

    String hasItem(String dict, String key) {
        return dict + ".Exists(" + key + ")";
    }

    String newDictionary() {
        return "CreateObject(\"Scripting.Dictionary\")";
    }

    String wmiProperty(String instance, String property) {
        // The property name goes through lit, so a name that holds a quote still gives a valid
        // literal.
        return instance + ".Properties_(" + lit(property) + ").Value";
    }

    String wmiQuery(String namespace, String query) {
        // The moniker names the local computer ("."), and the namespace is appended to it; both
        // the moniker and the query become quoted literals.
        return "GetObject(" + lit("winmgmts:{impersonationLevel=impersonate}!\\\\.\\" + namespace) + ").ExecQuery(" + lit(query) + ")";
    }

    void beginRoutine(Out o, String name, String params, boolean function) {
        o.line((function ? "Function " : "Sub ") + name + "(" + params + ")");
        o.in();
    }

    void endRoutine(Out o, boolean function) {
        o.out();
        o.line(function ? "End Function" : "End Sub");
    }

    /**
     * In VBScript a function returns its value through an assignment to its own name, so this is
     * an ordinary assignment, with Set when the value is an object.
     */
    void returnValue(Out o, String function, String expr, boolean object) {
        assign(o, function, expr, object);
    }

    void declare(Out o, String names) {
        o.line("Dim " + names);
    }

    /**
     * The variable is declared and assigned on two separate lines, because VBScript's Dim takes no
     * initial value.
     */
    void global(Out o, String name, String init, boolean object) {
        o.line("Dim " + name);
        assign(o, name, init, object);
    }

    /**
     * VBScript needs Set to assign an object reference; the object flag alone decides whether it
     * is written.
     */
    void assign(Out o, String target, String expr, boolean object) {
        o.line((object ? "Set " : "") + target + " = " + expr);
    }

    /**
     * A Sub call used as a statement takes its arguments without parentheses.
     */
    void call(Out o, String routine, String args) {
        o.line(routine + " " + args);
    }

    void beginIf(Out o, String condition) {
        o.line("If " + condition + " Then");
        o.in();
    }

    void endIf(Out o) {
        o.out();
        o.line("End If");
    }

    void beginSelect(Out o, String expr) {
        o.line("Select Case " + expr);
        o.in();
    }

    void beginCase(Out o, String label) {
        // A null label gives the default branch of the Select.
        o.line(label == null ? "Case Else" : "Case " + label);
        o.in();
    }

    /**
     * VBScript has no closing line for a Case, so only the level opened by beginCase is closed;
     * the next Case or End Select follows.
     */
    void endCase(Out o) {
        o.out();
    }

    void endSelect(Out o) {
        o.out();
        o.line("End Select");
    }

    void beginForEach(Out o, String var, String collection, boolean com) {
        o.line("For Each " + var + " In " + collection);
        o.in();
    }

    void endFor(Out o) {
        o.out();
        o.line("Next");
    }

    void raise(Out o, String source, String message) {
        // The source becomes a literal, but the message is inserted as given, so the caller must
        // pass a ready VBScript expression.
        o.line("Err.Raise 5, " + lit(source) + ", " + message);
    }

    /**
     * Writes ReadParameter, which returns every value of a named parameter, read through Svc's
     * GetParameterCount and GetParameterValue, as CDbl numbers or CStr strings.
     */
    void readParameterFunction(Out o) {
        o.line("' The values of a parameter as an array, numbers when bNumeric.");
        beginRoutine(o, "ReadParameter", "Svc, strName, bNumeric", true);
        declare(o, "n, i, arr");
        assign(o, "n", "Svc.GetParameterCount(strName)", false);
        assign(o, "arr", "Array()", false);
        // With a count of 0 the array stays the empty Array(), and the For loop from 0 to -1 runs
        // no times, so the function returns an empty array.
        beginIf(o, "n > 0");
        o.line("ReDim arr(n - 1)");
        endIf(o);
        o.line("For i = 0 To n - 1");
        o.in();
        beginIf(o, "bNumeric");
        assign(o, "arr(i)", "CDbl(Svc.GetParameterValue(strName, i))", false);
        // There is no Else helper, so the If level is closed by hand, Else is written, and a new
        // level is opened that endIf later closes.
        o.out();
        o.line("Else");
        o.in();
        assign(o, "arr(i)", "CStr(Svc.GetParameterValue(strName, i))", false);
        endIf(o);
        endFor(o);
        returnValue(o, "ReadParameter", "arr", false);
        endRoutine(o, true);
    }
}
