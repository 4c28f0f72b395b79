/*
 * Turns a resource model into script text. generate writes a whole script: the header, the five
 * model sections, Init, VisitTree and one Visit_ routine per data source that has triggers. update
 * finds chosen sections in the model's script by their #BEGIN/#END lines, writes them again, and
 * reports lookups in the user's lines that name objects the model lacks. Both collect the objects
 * into a Parts and write through abstract syntax methods, which a subclass fills in for one
 * language, into an Out. Given triggers and an existing script, generate first runs update on all
 * five sections and then adds calls to VisitTree.
 */
package com.ibm.tivoli.monitoring.codegen;

import com.ibm.tivoli.monitoring.CIMClass;
import com.ibm.tivoli.monitoring.Dependency;
import com.ibm.tivoli.monitoring.Event;
import com.ibm.tivoli.monitoring.EventAttribute;
import com.ibm.tivoli.monitoring.Logging;
import com.ibm.tivoli.monitoring.LoggingProperty;
import com.ibm.tivoli.monitoring.Parameter;
import com.ibm.tivoli.monitoring.ParameterValue;
import com.ibm.tivoli.monitoring.RMConstants;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.Threshold;
import com.ibm.tivoli.monitoring.mcslparser.SentryMonitor;

import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes the script of a resource model. The script is made of
 * <ul>
 * <li>a header comment;</li>
 * <li>five sections written from the model alone, each between a "#BEGIN name" and a "#END name"
 * comment line: datasources (CollectCIM, RunMonitor, RunScript), events (SendModelEvent),
 * thresholds (g_Thr, LoadThresholds), parameters (g_Par, LoadParameters) and logging
 * (LogModelInstance). Bit i of update's section mask stands for SECTIONS[i];</li>
 * <li>the user's part: Init and VisitTree, which the engine calls, and the checks of the data
 * sources. generateScript writes it from the triggers of the wizards; afterwards it is the user's
 * code and update keeps it.</li>
 * </ul>
 * The user's code names the model's objects in string literals ("Thr_x_gt", the CIM class
 * alias, ...), the form the editor rewrites when an object is renamed.
 * The subclasses give the syntax of one language.
 */
abstract class ScriptGenerator implements ICodeGenerator {

    /**
     * Index s is the section's bit in update's mask (1 << s), so 31 selects all five sections. New
     * scripts write the sections in this order, and insertionPoint places a missing section by its
     * neighbours in this order.
     */
    static final String[] SECTIONS = { "datasources", "events", "thresholds", "parameters", "logging" };

    /** The objects each lookup of the user's code names, by the section that defines it. */
    private static final String[] LOOKUPS = { "CollectCIM", "RunMonitor", "RunScript", "SendModelEvent",
        "g_Thr", "g_Par", "LogModelInstance" };
    /**
     * Parallel to LOOKUPS and LOOKUP_KIND: entry k gives the section whose objects lookup k names,
     * so a lookup is checked only when that section's bit is set. For example, g_Thr (k 4) belongs
     * to section 2, thresholds, whose bit value is 4.
     */
    private static final int[] LOOKUP_SECTION = { 0, 0, 0, 1, 2, 3, 4 };
    private static final String[] LOOKUP_KIND = { "CIM class", "monitor", "script", "event", "threshold",
        "parameter", "logging" };
    /**
     * Group 1 is a lookup name matched as a whole word. It may be followed by blanks, opening
     * parentheses or brackets and an optional leading Svc argument. Group 2 is then the first
     * double-quoted text. RunMonitor(Svc, "disk") gives RunMonitor and disk; g_Thr["Thr_x_gt"]
     * gives g_Thr and Thr_x_gt. A lookup whose argument is not a quoted literal is not matched.
     */
    private static final Pattern LOOKUP = Pattern.compile(
        "\\b(CollectCIM|RunMonitor|RunScript|SendModelEvent|g_Thr|g_Par|LogModelInstance)\\b[\\s(\\[]*(?:Svc\\s*,\\s*)?\"([^\"]*)\"");
    private static final Pattern INSERT = Pattern.compile("@([A-Za-z_][A-Za-z0-9_]*)@");

    protected ResourceModel m_model;
    /**
     * Starts empty, so getErrors returns an array even before any update; each update replaces it.
     */
    private String[] m_errors = new String[0];

    ScriptGenerator(ResourceModel model) {
        m_model = model;
    }

    // ---------------------------------------------------------------- the language

    /** Starts a comment to the end of the line. */
    abstract String comment();

    /** The line separator of new scripts. */
    abstract String newLine();

    /** What comes after the header (VBScript: Option Explicit). */
    abstract void prologue(Out o);

    /**
     * The text s as a string literal of the language; every name the generated code places in
     * quotes goes through it.
     */
    abstract String lit(String s);

    /** Joins text expressions. */
    abstract String concat(String[] parts);

    /** An expression as text inside a concatenation; a missing value gives "". */
    abstract String text(String expr);

    /**
     * Converts a script value to a number for the numeric checks and for type 0 monitors; toText
     * converts a value to text for the string checks.
     */
    abstract String toNumber(String expr);

    abstract String toText(String expr);

    abstract String notNull(String expr);

    abstract String eq(String a, String b);

    abstract String ne(String a, String b);

    abstract String and(String a, String b);

    abstract String or(String a, String b);

    abstract String abs(String expr);

    /** True when part occurs in s. */
    abstract String contains(String s, String part);

    abstract String bool(boolean b);

    /** The item of a dictionary (a Scripting.Dictionary, or an object in JScript). */
    abstract String item(String dict, String key);

    abstract String hasItem(String dict, String key);

    abstract String newDictionary();

    /** The value of a property of a WMI object. */
    abstract String wmiProperty(String instance, String property);

    /** The instances a WQL query returns from a WMI namespace of the local host. */
    abstract String wmiQuery(String namespace, String query);

    /**
     * Opens a routine and indents its body. function is true for a routine that returns a value,
     * and every caller passes the same flag to the matching endRoutine.
     */
    abstract void beginRoutine(Out o, String name, String params, boolean function);

    abstract void endRoutine(Out o, boolean function);

    /**
     * function names the routine that returns. object is true when the value is an object, such as
     * the WMI query results of CollectCIM, and false for numbers and text.
     */
    abstract void returnValue(Out o, String function, String expr, boolean object);

    abstract void declare(Out o, String names);

    /**
     * Declares a script-level variable with an initial value; the callers pass object true for the
     * dictionaries g_Thr, g_Par and g_Prev.
     */
    abstract void global(Out o, String name, String init, boolean object);

    abstract void assign(Out o, String target, String expr, boolean object);

    abstract void call(Out o, String routine, String args);

    abstract void beginIf(Out o, String condition);

    abstract void endIf(Out o);

    abstract void beginSelect(Out o, String expr);

    /** A case of the select; label null for the one taken when no other is. */
    abstract void beginCase(Out o, String label);

    abstract void endCase(Out o);

    abstract void endSelect(Out o);

    /** A loop over a collection of WMI objects (com true) or over an array. */
    abstract void beginForEach(Out o, String var, String collection, boolean com);

    abstract void endFor(Out o);

    abstract void raise(Out o, String source, String message);

    /** ReadParameter(Svc, strName, bNumeric): the values of a parameter as an array. */
    abstract void readParameterFunction(Out o);

    // ---------------------------------------------------------------- ICodeGenerator

    public String generateSkeleton() {
        // Without trigger info, the model's script is not read. A new script is written with every
        // section, Init, and a VisitTree that holds only a placeholder comment.
        return generate(null);
    }

    public String generateScript(TriggerInfo info) {
        return generate(info);
    }

    public String[] getErrors() {
        return m_errors;
    }

    /**
     * Writes the sections of sectionMask again from the model into the model's script and keeps the
     * rest. A missing section is added after the one before it. A section whose #BEGIN/#END lines are
     * not in order stays as it is, and so do lookups of the user's code that name something the model
     * does not hold; getErrors tells of both. An empty script gives the skeleton.
     */
    public String update(int sectionMask) {
        // With no trigger info, Parts holds only the model's own objects, so the sections list
        // exactly what the model holds.
        return update(sectionMask, null);
    }

    private String update(int sectionMask, TriggerInfo info) {
        Vector errors = new Vector();
        String source = m_model.getSource();
        // A blank script has no sections to keep, so the skeleton is returned and no errors remain
        // from an earlier update.
        if (source.trim().length() == 0) {
            m_errors = new String[0];
            return generateSkeleton();
        }
        // Rewritten sections use the script's own separator, so a script with CRLF lines stays
        // CRLF throughout.
        String nl = newLine(source);
        Vector lines = lines(source);
        // info is non-null only when generate merges triggers into an existing script; the
        // sections then also list the trigger objects the model does not hold yet.
        Parts parts = new Parts(m_model, info);
        for (int s = 0; s < SECTIONS.length; s++) {
            // Skips sections whose bit is clear; for example, mask 6 (binary 110) rewrites only
            // events and thresholds.
            if ((sectionMask & (1 << s)) == 0)
                continue;
            int[] pos = findSection(lines, s);
            Out o = new Out(nl);
            writeSection(o, s, parts);
            // split drops the trailing empty string after the block's last separator, so the block
            // carries no empty last line.
            String[] block = o.toString().split(nl);
            // Only a single BEGIN line before a single END line is replaced. Removing lines from
            // the END line backwards keeps the lower indexes valid. The marker lines are removed
            // too, because the block writes them again.
            if (pos[0] >= 0 && pos[1] > pos[0]) {
                for (int i = pos[1]; i >= pos[0]; i--)
                    lines.remove(i);
                insert(lines, pos[0], block, false);
            } else if (pos[0] == -1 && pos[1] == -1) {
                insert(lines, insertionPoint(lines, s), block, true);
            } else {
                // Duplicated, half-present or reversed markers leave the lines untouched, and the
                // reason is recorded.
                errors.add(sectionError(s, pos));
            }
        }
        // Runs on the rewritten lines, so the section ranges it skips are those of the result.
        checkLookups(lines, sectionMask, parts, errors);
        m_errors = (String[]) errors.toArray(new String[errors.size()]);
        return join(lines.toArray(), nl);
    }

    // ---------------------------------------------------------------- the whole script

    /**
     * The skeleton (info null), or the script with the checks of the triggers. When the model has a
     * script already (the visit tree wizard), that script is the base: its sections are written again,
     * the checks are added at its end and VisitTree calls them.
     */
    private String generate(TriggerInfo info) {
        String current = info == null ? "" : m_model.getSource();
        // Skeleton calls have an empty current text, so only trigger generation on a non-blank
        // script merges.
        boolean merge = current.trim().length() > 0;
        Vector sources = new Vector();
        if (info != null) {
            // Data sources are taken in a fixed order: CIM classes, then scripts, then
            // collections. addSources drops those with no chosen source. The routines vector built
            // below stays parallel to this one.
            addSources(sources, info.getCIMDataSourceTriggers());
            addSources(sources, info.getScriptDataSourceTriggers());
            addSources(sources, info.getCollectionDataSourceTriggers());
        }
        Vector routines = new Vector();
        boolean changes = false;
        for (int i = 0; i < sources.size(); i++) {
            AbstractTriggers t = (AbstractTriggers) sources.get(i);
            // Each data source gets a routine named Visit_ plus its name as an identifier.
            // Underscores are added until neither another new routine nor the current script uses
            // the name followed by "(". Two CIM triggers aliased Disk give Visit_Disk and
            // Visit_Disk_. If the script already calls Visit_Disk(, the first becomes Visit_Disk_
            // instead.
            String name = "Visit_" + ident(sourceName(t));
            while (routines.contains(name) || current.indexOf(name + "(") >= 0)
                name = name + "_";
            routines.add(name);
            // Conditions 6 to 11 compare with the value of the last cycle; a single such trigger
            // in any data source makes the script need the g_Prev dictionary.
            NumericTrigger[] n = t.getNumericTriggers();
            for (int j = 0; j < n.length; j++)
                changes |= n[j].m_compareCondition >= 6 && n[j].m_compareCondition <= 11;
        }

        // A merged script keeps its own separator, while new text uses the language's separator.
        Out o = new Out(merge ? newLine(current) : newLine());
        if (!merge) {
            writeHeader(o);
            Parts parts = new Parts(m_model, info);
            for (int s = 0; s < SECTIONS.length; s++) {
                writeSection(o, s, parts);
                o.line("");
            }
        }
        // g_Prev is declared only when the existing script does not already name it. When merging,
        // this declaration lands in the text appended after the existing script.
        if (changes && current.indexOf("g_Prev") < 0) {
            o.line(comment() + " The values of the last cycle, for the checks of changes.");
            global(o, "g_Prev", newDictionary(), true);
            o.line("");
        }
        // Init is written only for a new script; an existing script keeps its own Init.
        if (!merge) {
            o.line(comment() + " Called by the engine once, when the resource model starts.");
            beginRoutine(o, "Init", "Svc", false);
            call(o, "LoadThresholds", "Svc");
            call(o, "LoadParameters", "Svc");
            endRoutine(o, false);
            o.line("");
        }
        // The existing script, with all five sections written again from the model and the
        // triggers' objects (31 sets every bit). This call also sets m_errors.
        Vector base = merge ? lines(update(31, info)) : new Vector();
        // -1 when there is no script to merge into, or when the script has no VisitTree; a new
        // VisitTree is then written.
        int end = merge ? visitTreeEnd(base) : -1;
        if (end < 0) {
            o.line(comment() + " Called by the engine at each cycle (every " + m_model.getCycleTime()
                + " seconds): collects the data and sends the events.");
            beginRoutine(o, "VisitTree", "Svc", false);
            call(o, "LoadThresholds", "Svc");
            call(o, "LoadParameters", "Svc");
            for (int i = 0; i < routines.size(); i++)
                call(o, (String) routines.get(i), "Svc");
            if (routines.isEmpty())
                o.line(comment() + " Collect the data of the data sources here and send the events.");
            endRoutine(o, false);
        } else {
            // Takes the closing line's leading whitespace, and each call goes just above that
            // line, four blanks deeper. Inserting the routines from last to first at the same
            // index leaves them in order: for A and B, B goes in first and then A above it.
            String indent = ((String) base.get(end)).substring(0, ((String) base.get(end)).indexOf(((String) base.get(end)).trim()));
            for (int i = routines.size() - 1; i >= 0; i--) {
                // An Out with an empty separator gives the call as a single line with no indent.
                Out c = new Out("");
                call(c, (String) routines.get(i), "Svc");
                base.add(end, indent + "    " + c.toString());
            }
        }
        for (int i = 0; i < sources.size(); i++) {
            // Blank lines go between routines. A blank line goes before the first routine only
            // when a new VisitTree was just written, because merged text already follows the empty
            // line added to base.
            if (i > 0 || end < 0)
                o.line("");
            writeVisit(o, (AbstractTriggers) sources.get(i), (String) routines.get(i));
        }
        if (!merge)
            return o.toString();
        // The empty last item makes the joined script end with a separator, so the appended
        // routines start on a new line.
        base.add("");
        return join(base.toArray(), newLine(current)) + o.toString();
    }

    /** The line that ends the VisitTree routine of the script; -1 when it has none. */
    private int visitTreeEnd(Vector lines) {
        // A line must start with the language's own VisitTree opening line, cut after "(" and
        // lowercased; the match ignores case.
        Out o = new Out("");
        beginRoutine(o, "VisitTree", "", false);
        String start = o.toString().substring(0, o.toString().indexOf('(') + 1).toLowerCase();
        o = new Out("");
        endRoutine(o, false);
        // The trimmed closing line of a routine. A lone brace means braces are counted; anything
        // else is matched as a whole line.
        String end = o.toString().trim();
        // depth stays -1 until the VisitTree line is found, and lines before it are skipped.
        int depth = -1;
        for (int i = 0; i < lines.size(); i++) {
            String l = stripComment((String) lines.get(i)).trim();
            if (depth < 0 && l.toLowerCase().startsWith(start))
                depth = 0;
            if (depth < 0)
                continue;
            // Braces in the comment-stripped lines are counted from the VisitTree line on. The
            // routine ends on the first line with a closing brace that brings the depth back to 0.
            // For example, function VisitTree(Svc) { gives 1, an if block inside goes to 2 and
            // back, and the lone } returns to 0.
            if (end.equals("}")) {
                for (int k = 0; k < l.length(); k++)
                    depth += l.charAt(k) == '{' ? 1 : l.charAt(k) == '}' ? -1 : 0;
                if (depth == 0 && l.indexOf('}') >= 0)
                    return i;
            } else if (l.equalsIgnoreCase(end)) {
                return i;
            }
        }
        return -1;
    }

    private void addSources(Vector sources, AbstractTriggers[] triggers) {
        for (int i = 0; i < triggers.length; i++) {
            // A trigger set whose wizard chose no data source gets no Visit routine.
            if (sourceName(triggers[i]) != null)
                sources.add(triggers[i]);
        }
    }

    private void writeHeader(Out o) {
        String c = comment();
        ResourceModel m = m_model;
        // A model without an internal name still gets a header line.
        String name = m.getInternalName() == null ? "(no name yet)" : m.getInternalName();
        o.line(c + " Resource model " + name + (isEmpty(m.getDescriptiveName()) ? "" : " - " + oneLine(m.getDescriptiveName())));
        if (!isEmpty(m.getDescription()))
            o.line(c + " " + oneLine(m.getDescription()));
        String[] platforms = m.getPlatforms();
        // For example, version 1.2 with a 60-second cycle and no platforms gives Version 1.2,
        // cycle time 60 seconds.
        o.line(c + " Version " + m.getMajorVersion() + "." + m.getMinorVersion() + ", cycle time "
            + m.getCycleTime() + " seconds" + (platforms.length == 0 ? "" : ", platforms " + join(platforms, ", ")) + ".");
        o.line(c);
        o.line(c + " The lines between each #BEGIN and #END are written from the model, and written again");
        o.line(c + " whenever the model is saved: change the model, not them. The rest is yours and is kept.");
        prologue(o);
        o.line("");
    }

    // ---------------------------------------------------------------- the sections

    private void writeSection(Out o, int s, Parts p) {
        // The comment sign is directly followed by #BEGIN and the name, the form isMarker looks
        // for; isMarker accepts text after a blank, so the warning does not break the match.
        o.line(comment() + "#BEGIN " + SECTIONS[s] + " - written from the model; edits here are lost when it is saved");
        switch (s) {
        case 0:
            writeDataSources(o, p);
            break;
        case 1:
            writeEvents(o, p);
            break;
        case 2:
            writeThresholds(o, p);
            break;
        case 3:
            writeParameters(o, p);
            break;
        // Any index past 3 writes logging; the callers pass only 0 to 4.
        default:
            writeLoggings(o, p);
        }
        o.line(comment() + "#END " + SECTIONS[s]);
    }

    private void writeDataSources(Out o, Parts p) {
        // seen keeps each select free of duplicate labels: of two classes with the same alias,
        // only the first gets a case. It is cleared for each routine.
        Vector seen = new Vector();
        o.line(comment() + " The instances of a CIM class of the model, by its alias.");
        beginRoutine(o, "CollectCIM", "strAlias", true);
        beginSelect(o, "strAlias");
        for (int i = 0; i < p.m_cimClasses.size(); i++) {
            CIMClass c = (CIMClass) p.m_cimClasses.get(i);
            if (!once(seen, alias(c)))
                continue;
            beginCase(o, lit(alias(c)));
            o.line(comment() + " " + c.getFullName() + "; numeric: " + list(c.getNumericProperties())
                + "; string: " + list(c.getStringProperties()));
            // The where clause is put on one line and gets the WHERE keyword when it lacks one;
            // for example, Name='C:' becomes WHERE Name='C:'.
            String where = c.getWhereClause() == null ? "" : oneLine(c.getWhereClause()).trim();
            if (where.length() > 0 && !where.toUpperCase().startsWith("WHERE "))
                where = "WHERE " + where;
            // A class without a namespace is queried in root\cimv2.
            String ns = isEmpty(c.getNameSpace()) ? "root\\cimv2" : c.getNameSpace();
            // The query selects every property, so the Visit routines can read any property of the
            // instances.
            returnValue(o, "CollectCIM", wmiQuery(ns, "SELECT * FROM " + c.getCIMClassName()
                + (where.length() > 0 ? " " + where : "")), true);
            endCase(o);
        }
        // The default case raises an error that names the unknown alias; noSuch also closes the
        // select, so it must come last.
        noSuch(o, "CollectCIM", "CIM class", "strAlias");
        endRoutine(o, true);
        o.line("");

        seen.clear();
        o.line(comment() + " Runs a monitor (probe) of the model with one argument; gives its result.");
        beginRoutine(o, "RunMonitor", "Svc, strKey, strArg", true);
        beginSelect(o, "strKey");
        for (int i = 0; i < p.m_probes.size(); i++) {
            SentryMonitor m = (SentryMonitor) p.m_probes.get(i);
            if (!once(seen, m.getKey()))
                continue;
            beginCase(o, lit(m.getKey()));
            List args = m.getArgumentDescriptions();
            // The comment shows entry 0 of TYPE_STRINGS for type 0 and entry 1 for any other type.
            // A missing argument list and an empty one both read none.
            o.line(comment() + " " + m.getName() + (isEmpty(m.getDescription()) ? "" : " - " + oneLine(m.getDescription()))
                + " (" + RMConstants.TYPE_STRINGS[m.getType() == 0 ? 0 : 1]
                + "); arguments: " + (args == null ? "none" : list(args.toArray())));
            String run = "Svc.RunProbe(" + lit(m.getKey()) + ", strArg)";
            // The probe's result is converted to a number for type 0 and to text otherwise, the
            // same split the comment above shows.
            returnValue(o, "RunMonitor", m.getType() == 0 ? toNumber(run) : toText(run), false);
            endCase(o);
        }
        noSuch(o, "RunMonitor", "monitor", "strKey");
        endRoutine(o, true);
        o.line("");

        seen.clear();
        o.line(comment() + " Runs a script shipped with the model (a dependency); gives its output.");
        beginRoutine(o, "RunScript", "Svc, strFile", true);
        beginSelect(o, "strFile");
        for (int i = 0; i < p.m_scripts.size(); i++) {
            String file = (String) p.m_scripts.get(i);
            if (!once(seen, file))
                continue;
            beginCase(o, lit(file));
            returnValue(o, "RunScript", "Svc.RunScript(" + lit(file) + ")", false);
            endCase(o);
        }
        noSuch(o, "RunScript", "script", "strFile");
        endRoutine(o, true);
    }

    private void writeEvents(Out o, Parts p) {
        Vector seen = new Vector();
        o.line(comment() + " Sends an event of the model for the instance strKey; values holds the event's");
        o.line(comment() + " attributes and the inserts (@name@) of its message, by name.");
        beginRoutine(o, "SendModelEvent", "Svc, strEvent, strKey, values", false);
        beginSelect(o, "strEvent");
        for (int i = 0; i < p.m_events.size(); i++) {
            Event e = (Event) p.m_events.get(i);
            if (!once(seen, e.getInternalName()))
                continue;
            beginCase(o, lit(e.getInternalName()));
            // A severity outside EVENT_SEV_STRINGS is shown as its number.
            int sev = e.getSeverity();
            o.line(comment() + " " + oneLine(e.getDescriptiveName()) + ", severity "
                + (sev >= 0 && sev < RMConstants.EVENT_SEV_STRINGS.length ? RMConstants.EVENT_SEV_STRINGS[sev] : "" + sev));
            if (!isEmpty(e.getMessage()))
                o.line(comment() + " Message: " + oneLine(e.getMessage()));
            // Collects the names passed with the event: first its attributes, then the message's
            // inserts not already among them, each once. For example, attribute Drive and the
            // message "@Drive@ at @Used@" give Drive and Used. The call then passes the event name
            // and strKey, followed by each name and its item of values.
            Vector names = new Vector();
            EventAttribute[] attributes = e.getAttributes();
            for (int j = 0; j < attributes.length; j++)
                once(names, attributes[j].getName());
            if (e.getMessage() != null) {
                Matcher m = INSERT.matcher(e.getMessage());
                while (m.find())
                    once(names, m.group(1));
            }
            StringBuffer args = new StringBuffer(lit(e.getInternalName()) + ", strKey");
            for (int j = 0; j < names.size(); j++) {
                String n = (String) names.get(j);
                args.append(", " + lit(n) + ", " + item("values", lit(n)));
            }
            call(o, "Svc.SendEvent", args.toString());
            endCase(o);
        }
        noSuch(o, "SendModelEvent", "event", "strEvent");
        endRoutine(o, false);
    }

    private void writeThresholds(Out o, Parts p) {
        Vector seen = new Vector();
        o.line(comment() + " The thresholds of the model by name, read from the engine by LoadThresholds.");
        global(o, "g_Thr", newDictionary(), true);
        o.line("");
        beginRoutine(o, "LoadThresholds", "Svc", false);
        // LoadThresholds starts from a fresh dictionary on every call, so a threshold removed from
        // the model leaves no old entry. Values come from the engine; the default appears only in
        // the comment.
        assign(o, "g_Thr", newDictionary(), true);
        for (int i = 0; i < p.m_thresholds.size(); i++) {
            Threshold t = (Threshold) p.m_thresholds.get(i);
            if (!once(seen, t.getInternalName()))
                continue;
            // number prints a whole default without a fraction: 80.0 gives 80.
            o.line(comment() + " " + oneLine(t.getDescriptiveName()) + " (default " + number(t.getDefaultValue()) + ")");
            assign(o, item("g_Thr", lit(t.getInternalName())), "Svc.GetThreshold(" + lit(t.getInternalName()) + ")", false);
        }
        endRoutine(o, false);
    }

    private void writeParameters(Out o, Parts p) {
        Vector seen = new Vector();
        o.line(comment() + " The parameters of the model by name, each an array of its values, read from the");
        o.line(comment() + " engine by LoadParameters.");
        global(o, "g_Par", newDictionary(), true);
        o.line("");
        beginRoutine(o, "LoadParameters", "Svc", false);
        assign(o, "g_Par", newDictionary(), true);
        for (int i = 0; i < p.m_parameters.size(); i++) {
            Parameter par = (Parameter) p.m_parameters.get(i);
            if (!once(seen, par.getInternalName()))
                continue;
            int type = par.getType();
            ParameterValue[] values = par.getValues();
            // The default values only go into the comment; LoadParameters reads the actual values
            // from the engine.
            String[] defaults = new String[values.length];
            for (int j = 0; j < values.length; j++)
                defaults[j] = values[j].getValue();
            o.line(comment() + " " + oneLine(par.getDescriptiveName()) + " ("
                + (type >= 0 && type < RMConstants.PARAMETER_TYPE_STRINGS.length ? RMConstants.PARAMETER_TYPE_STRINGS[type] : "" + type)
                + "; default: " + oneLine(join(defaults, ", ")) + ")");
            // Type 0 parameters are read as numbers, and every other type as text.
            assign(o, item("g_Par", lit(par.getInternalName())), "ReadParameter(Svc, " + lit(par.getInternalName())
                + ", " + bool(type == 0) + ")", false);
        }
        endRoutine(o, false);
        o.line("");
        // ReadParameter is written inside this section, so it is rewritten along with
        // LoadParameters, which calls it.
        readParameterFunction(o);
    }

    private void writeLoggings(Out o, Parts p) {
        Vector seen = new Vector();
        o.line(comment() + " Logs an instance to a logging of the model; values holds the logged");
        o.line(comment() + " properties by name.");
        beginRoutine(o, "LogModelInstance", "Svc, strLogging, values", false);
        beginSelect(o, "strLogging");
        for (int i = 0; i < p.m_loggings.size(); i++) {
            Logging l = (Logging) p.m_loggings.get(i);
            if (!once(seen, l.getFullName()))
                continue;
            beginCase(o, lit(l.getFullName()));
            LoggingProperty[] props = l.getProperties();
            Vector keys = new Vector();
            Vector metrics = new Vector();
            // Properties marked as keys go to keys and the rest to metrics; null entries are
            // skipped.
            for (int j = 0; j < props.length; j++) {
                if (props[j] != null)
                    (props[j].isKey() ? keys : metrics).add(props[j].getName());
            }
            o.line(comment() + " Context " + l.getContext() + ", resource " + l.getResource() + "; keys: "
                + list(keys.toArray()) + "; metrics: " + list(metrics.toArray()));
            // Logs with the logging's context and resource, followed by the key pairs and then the
            // metric pairs, each built by pairs from the instance's values.
            call(o, "Svc.LogInst", lit(l.getContext()) + ", " + lit(l.getResource()) + ", " + pairs(keys) + ", " + pairs(metrics));
            endCase(o);
        }
        noSuch(o, "LogModelInstance", "logging", "strLogging");
        endRoutine(o, false);
    }

    /** "a=" & values("a") & ";b=" & values("b") */
    private String pairs(Vector names) {
        // No names give an empty literal, so LogInst still receives that argument.
        if (names.isEmpty())
            return lit("");
        String[] parts = new String[names.size() * 2];
        for (int i = 0; i < names.size(); i++) {
            String n = (String) names.get(i);
            // Every name but the first gets a semicolon before it. Names Drive and Host give the
            // literal Drive= joined to the Drive value, then ;Host= joined to the Host value. text
            // turns a missing value into empty text.
            parts[2 * i] = lit((i == 0 ? "" : ";") + n + "=");
            parts[2 * i + 1] = text(item("values", lit(n)));
        }
        return concat(parts);
    }

    private void noSuch(Out o, String routine, String kind, String var) {
        // The default case runs when no named case matches, and raises an error holding the
        // routine's name and the unmatched value.
        beginCase(o, null);
        raise(o, routine, concat(new String[] { lit("The model has no " + kind + " "), var }));
        endCase(o);
        endSelect(o);
    }

    // ---------------------------------------------------------------- the checks of a data source

    /** The checks of one data source, for the triggers the wizard made. */
    private void writeVisit(Out o, AbstractTriggers t, String routine) {
        // Locals used by writeChecks, writeNumericCheck and writeStringCheck; every Visit routine
        // declares them so the checks can share them.
        String locals = "values, strKey, v, s, p, prev, bHit, strPrev";
        String label = sourceName(t);
        if (t instanceof CIMTriggers) {
            CIMClass c = ((CIMTriggers) t).getDataSource();
            o.line(comment() + " Checks the instances of " + c.getFullName() + ".");
            beginRoutine(o, routine, "Svc", false);
            declare(o, "objInst, " + locals);
            // One pass runs per instance of the class, and values is built anew for each instance.
            beginForEach(o, "objInst", "CollectCIM(" + lit(label) + ")", true);
            assign(o, "values", newDictionary(), true);
            // Key properties form the instance key. For example, keys Name and DeviceID give Name=
            // with the Name value, then ;DeviceID= with the DeviceID value.
            String[] keys = t.getKeyProperties();
            Vector props = new Vector();
            String[] parts = new String[keys.length * 2];
            for (int i = 0; i < keys.length; i++) {
                once(props, keys[i]);
                parts[2 * i] = lit((i == 0 ? "" : ";") + keys[i] + "=");
                parts[2 * i + 1] = text(item("values", lit(keys[i])));
            }
            // Every declared numeric and string property is copied into values, not only the
            // triggered ones, and values is what the events and the logging receive.
            String[] n = c.getNumericProperties();
            String[] s = c.getStringProperties();
            for (int i = 0; i < n.length; i++)
                once(props, n[i]);
            for (int i = 0; i < s.length; i++)
                once(props, s[i]);
            // Properties that triggers name but the class does not declare are read as well.
            addTriggerProperties(props, t);
            for (int i = 0; i < props.size(); i++) {
                String prop = (String) props.get(i);
                assign(o, item("values", lit(prop)), wmiProperty("objInst", prop), false);
            }
            // Without key properties, every instance uses the class alias as its key, so the
            // change checks and the events share one key across the instances.
            assign(o, "strKey", keys.length == 0 ? lit(label) : concat(parts), false);
            writeChecks(o, t, label);
            endFor(o);
        } else if (t instanceof ScriptTriggers) {
            o.line(comment() + " Checks the result of the script " + label + ".");
            beginRoutine(o, routine, "Svc", false);
            declare(o, locals);
            assign(o, "values", newDictionary(), true);
            assign(o, "strKey", lit(label), false);
            // A script has a single instance; its key is the script's name, which is also stored
            // as the key value.
            assign(o, item("values", lit("key")), "strKey", false);
            Vector props = new Vector();
            addTriggerProperties(props, t);
            // With no triggers, the output is still stored, under ScriptResult, so the logging can
            // record it.
            if (props.isEmpty())
                props.add("ScriptResult");
            // Each property's assignment calls RunScript, so the script runs once for each stored
            // property.
            for (int i = 0; i < props.size(); i++)
                assign(o, item("values", lit((String) props.get(i))), "RunScript(Svc, " + lit(label) + ")", false);
            writeChecks(o, t, label);
        } else {
            SentryMonitor m = ((CollectionTriggers) t).getDataSource();
            List args = m.getArgumentDescriptions();
            boolean hasArgs = args != null && !args.isEmpty();
            o.line(comment() + " Checks the result of the monitor " + m.getKey()
                + (hasArgs ? ", once for each value of the parameter Probe_arg_for_" + m.getName() : "") + ".");
            beginRoutine(o, routine, "Svc", false);
            declare(o, "strArg, " + locals);
            // With arguments, the monitor runs once per value of the parameter Probe_arg_for_ plus
            // its name, and each run gets the key probe_arg= plus the value. Without arguments it
            // runs once with an empty argument, under the monitor's key.
            if (hasArgs) {
                beginForEach(o, "strArg", item("g_Par", lit("Probe_arg_for_" + m.getName())), false);
            } else {
                assign(o, "strArg", lit(""), false);
            }
            assign(o, "values", newDictionary(), true);
            if (hasArgs) {
                assign(o, item("values", lit("probe_arg")), "strArg", false);
                assign(o, "strKey", concat(new String[] { lit("probe_arg="), text("strArg") }), false);
            } else {
                assign(o, "strKey", lit(m.getKey()), false);
            }
            Vector props = new Vector();
            addTriggerProperties(props, t);
            // The monitor's name is also a property, so its result is stored under that name even
            // when no trigger uses it.
            once(props, m.getName());
            // Each stored property runs the monitor again with the same argument.
            for (int i = 0; i < props.size(); i++)
                assign(o, item("values", lit((String) props.get(i))), "RunMonitor(Svc, " + lit(m.getKey()) + ", strArg)", false);
            writeChecks(o, t, label);
            // The loop is closed only when it was opened above.
            if (hasArgs)
                endFor(o);
        }
        endRoutine(o, false);
    }

    private void addTriggerProperties(Vector props, AbstractTriggers t) {
        NumericTrigger[] n = t.getNumericTriggers();
        StringTrigger[] s = t.getStringTriggers();
        for (int i = 0; i < n.length; i++)
            once(props, n[i].m_property);
        for (int i = 0; i < s.length; i++)
            once(props, s[i].m_property);
    }

    /** The checks of each property that has triggers, then the logging of the instance. */
    private void writeChecks(Out o, AbstractTriggers t, String label) {
        NumericTrigger[] n = t.getNumericTriggers();
        StringTrigger[] s = t.getStringTriggers();
        Vector props = new Vector();
        addTriggerProperties(props, t);
        // The properties come in trigger order, numeric triggers first, each once; each property
        // gets its numeric checks and then its string checks.
        for (int i = 0; i < props.size(); i++) {
            String prop = (String) props.get(i);
            Vector plain = new Vector();
            Vector changes = new Vector();
            for (int j = 0; j < n.length; j++) {
                // Conditions 6 to 11 compare with the last cycle and need prev; the others compare
                // the current value alone.
                if (prop.equals(n[j].m_property))
                    (n[j].m_compareCondition >= 6 && n[j].m_compareCondition <= 11 ? changes : plain).add(n[j]);
            }
            if (!plain.isEmpty() || !changes.isEmpty()) {
                // A missing value skips the numeric checks of the property. Otherwise the value is
                // converted to a number and written back, so the events and the logging get the
                // number.
                assign(o, "v", item("values", lit(prop)), false);
                beginIf(o, notNull("v"));
                assign(o, "v", toNumber("v"), false);
                assign(o, item("values", lit(prop)), "v", false);
                for (int j = 0; j < plain.size(); j++)
                    writeNumericCheck(o, (NumericTrigger) plain.get(j));
                if (!changes.isEmpty()) {
                    // The store key is made of the data source, the property and the instance key.
                    // For example, label Disk, property FreeSpace and key Name=C: give
                    // Disk.FreeSpace|Name=C:.
                    assign(o, "strPrev", concat(new String[] { lit(label + "." + prop + "|"), "strKey" }), false);
                    // The change checks run only once a value has been stored, so the first cycle
                    // sends no change events.
                    beginIf(o, hasItem("g_Prev", "strPrev"));
                    assign(o, "prev", item("g_Prev", "strPrev"), false);
                    for (int j = 0; j < changes.size(); j++)
                        writeNumericCheck(o, (NumericTrigger) changes.get(j));
                    endIf(o);
                    // The current value is stored after the checks and outside the hasItem test,
                    // so the next cycle compares with this one.
                    assign(o, item("g_Prev", "strPrev"), "v", false);
                }
                endIf(o);
            }
            // The guard and the text conversion are written for the first string trigger of the
            // property only. Later triggers run inside the same block, which is closed below when
            // one was written.
            boolean first = true;
            for (int j = 0; j < s.length; j++) {
                if (!prop.equals(s[j].m_property))
                    continue;
                if (first) {
                    assign(o, "s", item("values", lit(prop)), false);
                    beginIf(o, notNull("s"));
                    assign(o, "s", toText("s"), false);
                    assign(o, item("values", lit(prop)), "s", false);
                    first = false;
                }
                writeStringCheck(o, s[j]);
            }
            if (!first)
                endIf(o);
        }
        // When the data source has a logging, each instance is logged after its checks, with all
        // the values gathered.
        if (t.getLogging() != null)
            call(o, "LogModelInstance", "Svc, " + lit(t.getLogging().getFullName()) + ", values");
    }

    private void writeNumericCheck(Out o, NumericTrigger t) {
        int c = t.m_compareCondition;
        String what = t.m_property + ": " + (c >= 0 && c < RMConstants.EVENT_COMPARE_STRINGS.length ? RMConstants.EVENT_COMPARE_STRINGS[c] : "" + c);
        // Writes only a comment, so the script still runs, in these cases: a trigger without its
        // event or threshold, a range check without its upper bound, or a condition outside 0 to
        // 12.
        if (t.m_event == null || t.m_threshold == null || (c == 12 && t.m_threshold2 == null) || c < 0 || c > 12) {
            o.line(comment() + " " + what + ": no check, the trigger lacks its event or threshold.");
            return;
        }
        o.line(comment() + " " + what + " " + t.m_threshold.getInternalName()
            + (c == 12 ? " - " + t.m_threshold2.getInternalName() : "") + ": " + t.m_event.getInternalName());
        // thr is the threshold's current value in g_Thr, as read by LoadThresholds, which
        // VisitTree calls at the start of each cycle.
        String thr = item("g_Thr", lit(t.m_threshold.getInternalName()));
        String guard = null;
        String cond;
        String[] inserts;
        // Each case gives the condition, plus the insert names with their value expressions, which
        // are set into values before the event is sent.
        switch (c) {
        case 0:
            cond = "v > " + thr;
            inserts = new String[] { "UpperBound", thr };
            break;
        case 1:
            cond = "v < " + thr;
            inserts = new String[] { "LowerBound", thr };
            break;
        case 2:
            cond = eq("v", thr);
            inserts = new String[0];
            break;
        case 3:
            cond = ne("v", thr);
            inserts = new String[] { "UnmatchingValue", thr };
            break;
        case 4:
            cond = "v >= " + thr;
            inserts = new String[] { "UpperBound", thr };
            break;
        case 5:
            cond = "v <= " + thr;
            inserts = new String[] { "LowerBound", thr };
            break;
        case 6:
            cond = "v - prev > " + thr;
            inserts = new String[] { "Delta", "v - prev", "MaxAllowedDelta", thr };
            break;
        // Percentage rise since the last cycle. For example, prev 200, v 250 and threshold 20 give
        // (250 - 200) * 100 / 200 = 25 > 20, so the event is sent with PercentageDelta 25. The
        // guard prev != 0 keeps the division away from zero.
        case 7:
            guard = ne("prev", "0");
            cond = "(v - prev) * 100 / " + abs("prev") + " > " + thr;
            inserts = new String[] { "PercentageDelta", "(v - prev) * 100 / " + abs("prev"), "MaxAllowedPercentageDelta", thr };
            break;
        // Fall since the last cycle; for example, prev 50, v 30 and threshold 10 give 20 > 10, so
        // the event is sent.
        case 8:
            cond = "prev - v > " + thr;
            inserts = new String[] { "Delta", "prev - v", "MaxAllowedDelta", thr };
            break;
        case 9:
            guard = ne("prev", "0");
            cond = "(prev - v) * 100 / " + abs("prev") + " > " + thr;
            inserts = new String[] { "PercentageDelta", "(prev - v) * 100 / " + abs("prev"), "MaxAllowedPercentageDelta", thr };
            break;
        // Change in either direction: the absolute difference is compared with the threshold.
        case 10:
            cond = abs("v - prev") + " > " + thr;
            inserts = new String[] { "Delta", abs("v - prev"), "MaxAllowedDelta", thr };
            break;
        case 11:
            cond = eq(abs("v - prev"), thr);
            inserts = new String[] { "Delta", "v - prev" };
            break;
        // Outside range, condition 12: the event fires below the lower threshold or above the
        // upper one, held in m_threshold2. A value equal to either bound does not fire.
        default:
            String upper = item("g_Thr", lit(t.m_threshold2.getInternalName()));
            cond = or("v < " + thr, "v > " + upper);
            inserts = new String[] { "LowerBound", thr, "UpperBound", upper };
        }
        // The percentage checks nest the condition inside the guard, so two ifs are closed below.
        if (guard != null)
            beginIf(o, guard);
        beginIf(o, cond);
        // inserts holds pairs of a name and an expression, so the loop steps by two; case 2 sets
        // none.
        for (int i = 0; i < inserts.length; i += 2)
            assign(o, item("values", lit(inserts[i])), inserts[i + 1], false);
        call(o, "SendModelEvent", "Svc, " + lit(t.m_event.getInternalName()) + ", strKey, values");
        endIf(o);
        if (guard != null)
            endIf(o);
    }

    private void writeStringCheck(Out o, StringTrigger t) {
        int c = t.m_compareCondition;
        String what = t.m_property + ": " + (c >= 0 && c < RMConstants.EVENT_COMPARE_STRINGS.length ? RMConstants.EVENT_COMPARE_STRINGS[c] : "" + c);
        // Only string conditions 13 to 15 that have an event and a parameter are written; any
        // other trigger leaves a comment.
        if (t.m_event == null || t.m_parameter == null || c < 13 || c > 15) {
            o.line(comment() + " " + what + ": no check, the trigger lacks its event or parameter.");
            return;
        }
        o.line(comment() + " " + what + " " + t.m_parameter.getInternalName() + ": " + t.m_event.getInternalName());
        // bHit starts true only for condition 14, and a matching parameter value sets it to the
        // opposite. So 13 fires when s equals some value, 14 when s equals none, and 15 when s
        // contains some non-empty value. For example, with values C: and D: and s equal to D:, 13
        // fires and 14 does not.
        assign(o, "bHit", bool(c == 14), false);
        beginForEach(o, "p", item("g_Par", lit(t.m_parameter.getInternalName())), false);
        // Condition 15 skips empty values, since every text contains the empty text.
        beginIf(o, c == 15 ? and(ne("p", lit("")), contains("s", "p")) : eq("s", "p"));
        assign(o, "bHit", bool(c != 14), false);
        endIf(o);
        endFor(o);
        beginIf(o, "bHit");
        call(o, "SendModelEvent", "Svc, " + lit(t.m_event.getInternalName()) + ", strKey, values");
        endIf(o);
    }

    // ---------------------------------------------------------------- update

    /**
     * {begin, end} line of the section; -1 for a line that is missing, -2 when there is more than
     * one.
     */
    private int[] findSection(Vector lines, int s) {
        // -1 means not found; a second find turns the entry into -2, and it stays -2.
        int[] pos = { -1, -1 };
        for (int i = 0; i < lines.size(); i++) {
            for (int k = 0; k < 2; k++) {
                // Every line is tested for both markers, so a duplicate is found wherever it
                // appears.
                if (isMarker((String) lines.get(i), k == 0 ? "#BEGIN " : "#END ", SECTIONS[s]))
                    pos[k] = pos[k] == -1 ? i : -2;
            }
        }
        return pos;
    }

    private boolean isMarker(String line, String marker, String section) {
        String start = comment() + marker + section;
        String l = line.trim();
        // The marker must be followed by the end of the line or a blank, so the section events
        // does not match a longer name that begins with events.
        return l.startsWith(start) && (l.length() == start.length() || Character.isWhitespace(l.charAt(start.length())));
    }

    private String sectionError(int s, int[] pos) {
        String name = SECTIONS[s];
        // Checks duplicates first, then missing lines, then reversed order, the cases update sends
        // here; the line numbers in the message count from 1.
        String why;
        if (pos[0] == -2 || pos[1] == -2)
            why = "has more than one " + comment() + (pos[0] == -2 ? "#BEGIN " : "#END ") + name + " line";
        else if (pos[1] == -1)
            why = "has no " + comment() + "#END " + name + " line";
        else if (pos[0] == -1)
            why = "has no " + comment() + "#BEGIN " + name + " line";
        else
            why = "ends (line " + (pos[1] + 1) + ") before it begins (line " + (pos[0] + 1) + ")";
        return "The section \"" + name + "\" " + why + ", so it was not written again from the model.";
    }

    /** Where a missing section goes: after the section before it, before the one after it, or after the header. */
    private int insertionPoint(Vector lines, int s) {
        // The nearest earlier well-formed section comes first; for example, a missing thresholds
        // section goes right after the END line of events.
        for (int k = s - 1; k >= 0; k--) {
            int[] pos = findSection(lines, k);
            if (pos[0] >= 0 && pos[1] > pos[0])
                return pos[1] + 1;
        }
        // Otherwise the section goes just before the nearest later well-formed section.
        for (int k = s + 1; k < SECTIONS.length; k++) {
            int[] pos = findSection(lines, k);
            if (pos[0] >= 0 && pos[1] > pos[0])
                return pos[0];
        }
        // With no section at all, it goes after the leading run of blank lines, comment lines and
        // the language's prologue line, which in a generated script is the header.
        Out o = new Out("\n");
        prologue(o);
        String prologue = o.toString().trim();
        int i = 0;
        while (i < lines.size()) {
            String l = ((String) lines.get(i)).trim();
            // An empty prologue, as in JScript, matches no line.
            if (!(l.length() == 0 || l.startsWith(comment()) || (prologue.length() > 0 && l.equalsIgnoreCase(prologue))))
                break;
            i++;
        }
        return i;
    }

    /** Inserts the lines, set apart by an empty line when spaced. */
    private void insert(Vector lines, int at, String[] block, boolean spaced) {
        // A blank line is added before and after the block only where the neighbouring line is not
        // already blank.
        if (spaced && at > 0 && ((String) lines.get(at - 1)).trim().length() > 0)
            lines.add(at++, "");
        for (int i = 0; i < block.length; i++)
            lines.add(at++, block[i]);
        if (spaced && at < lines.size() && ((String) lines.get(at)).trim().length() > 0)
            lines.add(at, "");
    }

    /** Reports the lookups of the user's code that name an object the model does not hold. */
    private void checkLookups(Vector lines, int sectionMask, Parts p, Vector errors) {
        // known[k] lists the names that lookup k may name, in the order of LOOKUPS.
        Vector[] known = new Vector[LOOKUPS.length];
        for (int i = 0; i < known.length; i++)
            known[i] = new Vector();
        for (int i = 0; i < p.m_cimClasses.size(); i++)
            known[0].add(alias((CIMClass) p.m_cimClasses.get(i)));
        for (int i = 0; i < p.m_probes.size(); i++)
            known[1].add(((SentryMonitor) p.m_probes.get(i)).getKey());
        known[2].addAll(p.m_scripts);
        for (int i = 0; i < p.m_events.size(); i++)
            known[3].add(((Event) p.m_events.get(i)).getInternalName());
        for (int i = 0; i < p.m_thresholds.size(); i++)
            known[4].add(((Threshold) p.m_thresholds.get(i)).getInternalName());
        for (int i = 0; i < p.m_parameters.size(); i++)
            known[5].add(((Parameter) p.m_parameters.get(i)).getInternalName());
        for (int i = 0; i < p.m_loggings.size(); i++)
            known[6].add(((Logging) p.m_loggings.get(i)).getFullName());

        // Lines inside well-formed sections are not the user's and are not checked; a section with
        // broken markers is checked.
        boolean[] inSection = new boolean[lines.size()];
        for (int s = 0; s < SECTIONS.length; s++) {
            int[] pos = findSection(lines, s);
            for (int i = pos[0]; pos[0] >= 0 && i <= pos[1]; i++)
                inSection[i] = true;
        }
        for (int i = 0; i < lines.size(); i++) {
            if (inSection[i])
                continue;
            String line = (String) lines.get(i);
            // Comments are stripped first, so a lookup mentioned in a comment is not reported.
            Matcher m = LOOKUP.matcher(stripComment(line));
            while (m.find()) {
                int k = 0;
                // The name in group 1 is always one of LOOKUPS, because the pattern lists the same
                // names, so this loop ends.
                while (!LOOKUPS[k].equals(m.group(1)))
                    k++;
                // Only the kinds whose section was rewritten are checked; the line number in the
                // message counts from 1.
                if ((sectionMask & (1 << LOOKUP_SECTION[k])) != 0 && !known[k].contains(m.group(2)))
                    errors.add("Line " + (i + 1) + ": the script uses the " + LOOKUP_KIND[k] + " \"" + m.group(2)
                        + "\", which is not in the model.");
            }
        }
    }

    /** The line without its comment; string literals in double quotes are skipped. */
    private String stripComment(String line) {
        String c = comment();
        // Double quotes toggle inString. In a // language, a backslash inside a string skips the
        // next character, so an escaped quote does not end the string. The first comment sign
        // outside a string cuts the line.
        boolean inString = false;
        for (int i = 0; i < line.length(); i++) {
            char ch = line.charAt(i);
            if (ch == '"')
                inString = !inString;
            else if (inString && ch == '\\' && c.equals("//"))
                i++;
            else if (!inString && line.startsWith(c, i))
                return line.substring(0, i);
        }
        return line;
    }

    // ---------------------------------------------------------------- helpers

    /** The name of the data source; null when the wizard has not chosen one. */
    static String sourceName(AbstractTriggers t) {
        // The name of a data source: a CIM class's alias, a script's file name without its
        // directory, or a monitor's key.
        if (t instanceof CIMTriggers)
            return ((CIMTriggers) t).getDataSource() == null ? null : alias(((CIMTriggers) t).getDataSource());
        if (t instanceof ScriptTriggers) {
            String path = ((ScriptTriggers) t).getDataSource();
            return path == null || path.length() == 0 ? null : fileName(path);
        }
        SentryMonitor m = ((CollectionTriggers) t).getDataSource();
        return m == null ? null : m.getKey();
    }

    static String alias(CIMClass c) {
        return isEmpty(c.getAlias()) ? c.getCIMClassName() : c.getAlias();
    }

    static String fileName(String path) {
        // Cuts after the last backslash or slash, so C:\scripts\chk.vbs gives chk.vbs. With
        // neither, both indexes are -1 and the whole path is kept.
        return path.substring(Math.max(path.lastIndexOf('\\'), path.lastIndexOf('/')) + 1);
    }

    /** A name made of letters, digits and underscores. */
    static String ident(String name) {
        // Other characters become underscores, and a name that does not start with a letter gets x
        // in front: disk-1 gives disk_1, 1st gives x1st, and an empty name gives x.
        String id = name.replaceAll("[^A-Za-z0-9_]", "_");
        return id.length() == 0 || !Character.isLetter(id.charAt(0)) ? "x" + id : id;
    }

    /** The line separator the text uses; the language's own when it has only one line. */
    String newLine(String text) {
        // CRLF wins when it appears anywhere; otherwise LF.
        return text.indexOf("\r\n") >= 0 ? "\r\n" : (text.indexOf('\n') >= 0 ? "\n" : newLine());
    }

    static Vector lines(String text) {
        Vector lines = new Vector();
        // The limit -1 keeps trailing empty lines, so a text ending in a separator joins back to
        // the same text; for example, a followed by a newline splits into a and an empty line.
        String[] split = text.split("\r\n|\r|\n", -1);
        for (int i = 0; i < split.length; i++)
            lines.add(split[i]);
        return lines;
    }

    static String oneLine(String s) {
        // Line breaks become blanks so the text fits in one comment line; null gives empty text.
        return s == null ? "" : s.replace('\r', ' ').replace('\n', ' ');
    }

    static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    static String join(Object[] items, String separator) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < items.length; i++) {
            if (i > 0)
                b.append(separator);
            b.append(items[i]);
        }
        return b.toString();
    }

    static String list(Object[] items) {
        return items.length == 0 ? "none" : join(items, ", ");
    }

    static String number(double d) {
        // Whole values below 1e15 print without a fraction (80.0 gives 80); fractions such as 0.5
        // and larger values use Double.toString.
        return d == Math.rint(d) && Math.abs(d) < 1e15 ? Long.toString((long) d) : Double.toString(d);
    }

    /** Adds the item unless it is there already; true when it was added. */
    static boolean once(Vector v, Object item) {
        // Null is never added, so a trigger's missing event or threshold adds nothing; duplicates
        // are found with equals.
        if (item == null || v.contains(item))
            return false;
        v.add(item);
        return true;
    }

    /** The objects of the model, and those of the triggers it does not hold yet. */
    static class Parts {
        /**
         * Each vector holds one kind of object for the sections, without duplicates; m_scripts
         * holds file names only.
         */
        Vector m_cimClasses = new Vector();
        Vector m_probes = new Vector();
        Vector m_scripts = new Vector();
        Vector m_events = new Vector();
        Vector m_thresholds = new Vector();
        Vector m_parameters = new Vector();
        Vector m_loggings = new Vector();

        /**
         * The model's objects go in first, so their order is kept and they win over equal objects
         * of the triggers.
         */
        Parts(ResourceModel model, TriggerInfo info) {
            addAll(m_cimClasses, model.getCIMClasses());
            addAll(m_probes, model.getProbes());
            Dependency[] deps = model.getDependencies();
            for (int i = 0; i < deps.length; i++) {
                // Dependencies without a file name are skipped, and only the file name part is
                // kept, since that is the name RunScript selects on.
                if (deps[i] != null && deps[i].getFileName() != null)
                    once(m_scripts, fileName(deps[i].getFileName()));
            }
            addAll(m_events, model.getEvents());
            addAll(m_thresholds, model.getThresholds());
            addAll(m_parameters, model.getParameters());
            addAll(m_loggings, model.getLoggings());
            // Without trigger info, only the model's objects are listed.
            if (info == null)
                return;
            Vector all = new Vector();
            all.addAll(java.util.Arrays.asList(info.getCIMDataSourceTriggers()));
            all.addAll(java.util.Arrays.asList(info.getScriptDataSourceTriggers()));
            all.addAll(java.util.Arrays.asList(info.getCollectionDataSourceTriggers()));
            // Triggers with no chosen data source add nothing, not even their events or
            // thresholds.
            for (int i = 0; i < all.size(); i++) {
                AbstractTriggers t = (AbstractTriggers) all.get(i);
                if (sourceName(t) == null)
                    continue;
                if (t instanceof CIMTriggers)
                    once(m_cimClasses, ((CIMTriggers) t).getDataSource());
                else if (t instanceof ScriptTriggers)
                    once(m_scripts, sourceName(t));
                else
                    once(m_probes, ((CollectionTriggers) t).getDataSource());
                StringTrigger[] s = t.getStringTriggers();
                for (int j = 0; j < s.length; j++) {
                    once(m_events, s[j].m_event);
                    once(m_parameters, s[j].m_parameter);
                }
                NumericTrigger[] n = t.getNumericTriggers();
                for (int j = 0; j < n.length; j++) {
                    once(m_events, n[j].m_event);
                    // m_threshold2 is null except for range checks, and once skips the null.
                    once(m_thresholds, n[j].m_threshold);
                    once(m_thresholds, n[j].m_threshold2);
                }
                once(m_loggings, t.getLogging());
            }
        }

        private static void addAll(Vector v, Object[] items) {
            for (int i = 0; i < items.length; i++)
                once(v, items[i]);
        }
    }

    /** Lines of script, indented four blanks a level. */
    static class Out {
        private StringBuffer m_text = new StringBuffer();
        private String m_newLine;
        private int m_indent = 0;

        Out(String newLine) {
            m_newLine = newLine;
        }

        /**
         * Empty lines get no indent, so blank lines carry no trailing blanks.
         */
        void line(String s) {
            if (s.length() > 0) {
                for (int i = 0; i < m_indent; i++)
                    m_text.append("    ");
            }
            m_text.append(s).append(m_newLine);
        }

        /**
         * Writers pair each in with an out, so a block's lines sit one level deeper than its
         * opening line.
         */
        void in() {
            m_indent++;
        }

        void out() {
            m_indent--;
        }

        public String toString() {
            return m_text.toString();
        }
    }
}
