/*
 * Drives the script generator the way the workbench does, for both model types: type 0 produces
 * VBScript and type 1 JScript, as the comment prefixes and syntax checked in each test show. build
 * assembles the wizards' triggers in m_info and copies their events, thresholds, parameters and
 * loggings into m_model. The tests then call generateScript, generateSkeleton or update(31) and
 * search the text for fixed fragments. assertWellFormed adds a structural check on each text
 * produced, so a fragment test cannot pass on a script whose blocks are broken.
 */
package com.ibm.tivoli.monitoring.codegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.tivoli.monitoring.CIMClass;
import com.ibm.tivoli.monitoring.Dependency;
import com.ibm.tivoli.monitoring.Event;
import com.ibm.tivoli.monitoring.EventAttribute;
import com.ibm.tivoli.monitoring.Logging;
import com.ibm.tivoli.monitoring.LoggingProperty;
import com.ibm.tivoli.monitoring.Parameter;
import com.ibm.tivoli.monitoring.ParameterValue;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.Threshold;
import com.ibm.tivoli.monitoring.mcslparser.MCSLParser;
import com.ibm.tivoli.monitoring.mcslparser.SentryMonitorCollection;
import com.ibm.tivoli.monitoring.workbench.ReferenceValue;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.junit.Test;

/**
 * The generators as the workbench drives them: the wizards' triggers (built as RMBWizardUtility
 * builds them, which needs the running workbench) then generateScript, the empty-model wizard's
 * generateSkeleton, and the editor's update(31) on save.
 */
public class ScriptGeneratorTest {

    private ResourceModel m_model;
    private TriggerInfo m_info;

    /** A model of type 0 or 1 with a CIM class, a script and a monitor as data sources, as BRMSummaryWizard writes it. */
    private void build(int type) throws Exception {
        m_model = new ResourceModel();
        m_model.setType(type);
        m_model.setInternalName("DiskModel");
        m_info = new TriggerInfo();

        CIMClass disk = new CIMClass();
        disk.setNameSpace("root\\cimv2");
        disk.setCIMClassName("Win32_LogicalDisk");
        disk.setAlias("Win32_LogicalDisk");
        disk.addNumericProperty("FreeSpace");
        disk.addStringProperty("VolumeName");
        disk.setWhereClause("DriveType = 3");
        CIMTriggers cim = new CIMTriggers();
        cim.setDataSource(disk);
        cim.addKeyProperty("DeviceID");
        // Numeric trigger on FreeSpace, with threshold Thr_FreeSpace_lt at 100 and event
        // Ev_Win32_LogicalDisk_FreeSpace_too_low. The key @DeviceID@ gives the event a DeviceID
        // attribute, and the message tail adds @LowerBound@ and @Delta@, which is why the expected
        // SendEvent call passes DeviceID, FreeSpace, LowerBound and Delta.
        cim.addTrigger(numeric("Win32_LogicalDisk", "FreeSpace", 1, "lt", "too_low", "@DeviceID@", 100));
        // String trigger: VolumeName is compared with each value of Par_VolumeName_eqs, here the
        // single value TEMP, so the script loops over the parameter and tests s = p.
        Parameter names = new Parameter("Par_VolumeName_eqs", "VolumeName matching values", "", 1);
        ParameterValue value = new ParameterValue();
        value.setValue("TEMP");
        names.addValue(value);
        cim.addTrigger(new StringTrigger("Win32_LogicalDisk", event("Win32_LogicalDisk", "VolumeName", "matches", "@DeviceID@", ""),
            names, 13, "VolumeName"));
        Logging logging = new Logging("Win32_LogicalDisk_Availability", "Win32_LogicalDisk");
        logging.addProperty(property("FreeSpace", false));
        logging.addProperty(property("DeviceID", true));
        cim.setLogging(logging);

        // A real temporary file is needed because its path is handed to Dependency.load further
        // down; deleteOnExit removes it when the JVM ends.
        File script = File.createTempFile("queue", ".vbs");
        script.deleteOnExit();
        ScriptTriggers scr = new ScriptTriggers();
        scr.setDataSource(script.getPath());
        String scrClass = script.getName().replace('.', '_');
        // Range trigger: the lower bound Thr_ScriptResult_or_lb of 1 comes from numeric, and the
        // upper bound of 50 is set as the second threshold. The script must then test v below the
        // first threshold or above the second.
        NumericTrigger range = numeric(scrClass, "ScriptResult", 12, "or_lb", "outside_range", "@", 1);
        range.m_threshold2 = new Threshold("Thr_ScriptResult_or_ub", "ScriptResult range upper bound", "", 50.0);
        scr.addTrigger(range);

        // A one-monitor collection written in the dumped-collection syntax, so this setup needs no
        // C preprocessor; parseDumpedColl must succeed, or there would be no diskfree monitor for
        // the collection triggers.
        File dump = File.createTempFile("coll", ".dump");
        dump.deleteOnExit();
        FileWriter w = new FileWriter(dump);
        w.write("collection Unix_Fs { monitor diskfree { type = numeric; arguments = \"File system\"; defaults = \"/\";"
            + " implementation { platforms = \"linux-ix86\"; code = \"df\"; } } }\n");
        w.close();
        SentryMonitorCollection collection = new SentryMonitorCollection();
        assertTrue(MCSLParser.parseDumpedColl(dump.getPath(), collection, new ReferenceValue()));
        CollectionTriggers col = new CollectionTriggers(collection.getMonitor("diskfree"));
        // Trend trigger: with Thr_diskfree_de at 500 the script compares prev - v against it, and
        // runs the probe once for each value of Probe_arg_for_diskfree, which is added further
        // down.
        col.addTrigger(numeric("Unix_Fs", "diskfree", 8, "de", "decreases_too_much", "probe_arg=@probe_arg@", 500));

        m_info.addDataSourceTrigger(cim);
        m_info.addDataSourceTrigger(scr);
        m_info.addDataSourceTrigger(col);

        // BRMSummaryWizard.writeToModel
        AbstractTriggers[] all = { cim, scr, col };
        // Mirrors the summary wizard. Each string trigger contributes its event and parameter,
        // each numeric trigger its event and one or two thresholds, and each trigger set its
        // logging, so the model holds the elements the triggers refer to.
        for (int i = 0; i < all.length; i++) {
            StringTrigger[] s = all[i].getStringTriggers();
            for (int j = 0; j < s.length; j++) {
                m_model.addEvent(s[j].m_event);
                m_model.addParameter(s[j].m_parameter);
            }
            NumericTrigger[] n = all[i].getNumericTriggers();
            for (int j = 0; j < n.length; j++) {
                m_model.addEvent(n[j].m_event);
                m_model.addThreshold(n[j].m_threshold);
                if (n[j].m_threshold2 != null)
                    m_model.addThreshold(n[j].m_threshold2);
            }
            m_model.addLogging(all[i].getLogging());
        }
        m_model.addCIMClass(disk);
        Dependency dep = new Dependency();
        // The dependency is loaded from the full path. The script source is then switched to the
        // bare file name, so the generated RunScript call names the file as the dependency does,
        // which is the form the first test expects.
        dep.load(script.getPath());
        scr.setDataSource(script.getName());
        m_model.addDependency(dep);
        // Added after the trigger parameters, so Par_VolumeName_eqs stays first among the model's
        // parameters; updateReportsWhatItCannotDo removes that one by index 0.
        Parameter args = new Parameter("Probe_arg_for_diskfree", "Probe arguments for diskfree", "", 1);
        args.addValue(new ParameterValue());
        m_model.addParameter(args);
        m_model.addProbe(col.getDataSource());
    }

    /** RMBWizardUtility.generateNumTrigger: the event, its threshold and the trigger. */
    private NumericTrigger numeric(String cls, String prop, int cond, String thr, String ev, String keys, double value) {
        // Names follow the wizard: prop FreeSpace with thr lt gives threshold Thr_FreeSpace_lt,
        // described as FreeSpace bound. The tail puts @LowerBound@ and @Delta@ into each numeric
        // event's message.
        return new NumericTrigger(cls, event(cls, prop, ev, keys, " against @LowerBound@ @Delta@"),
            new Threshold("Thr_" + prop + "_" + thr, prop + " bound", "", value), cond, prop);
    }

    private Event event(String cls, String prop, String suffix, String keys, String tail) {
        // The event name is Ev_, class, property and suffix joined by underscores, for example
        // Ev_Win32_LogicalDisk_FreeSpace_too_low; the message's @name@ inserts are what the
        // generated SendEvent call passes as named values.
        Event e = new Event("Ev_" + cls + "_" + prop + "_" + suffix, prop + " " + suffix, "");
        e.setMessage("The property " + prop + "(@" + prop + "@) of the instance (@" + keys + "@)" + tail);
        if (keys.equals("@DeviceID@"))
            e.addAttribute(new EventAttribute("DeviceID", 1, true));
        return e;
    }

    private LoggingProperty property(String name, boolean key) {
        LoggingProperty p = new LoggingProperty();
        p.setName(name);
        p.setKey(key);
        return p;
    }

    private static void assertHas(String text, String[] parts) {
        for (int i = 0; i < parts.length; i++)
            assertTrue("missing: " + parts[i] + "\n" + text, text.indexOf(parts[i]) >= 0);
    }

    /** VBScript blocks close as they open; JScript passes node's syntax check where node is installed. */
    private static void assertWellFormed(int type, String script) throws Exception {
        // VBScript check: for each pair of opening and closing patterns, the depth counts openers
        // minus closers over the trimmed CRLF-separated lines. The depth may never drop below zero
        // and must end at zero; for example, Sub, If x Then, End If, End Sub goes 1, 1, 1, 0 for
        // the Sub pair.
        if (type == 0) {
            String[][] blocks = { { "Sub .*", "End Sub" }, { "Function .*", "End Function" }, { "If .* Then", "End If" },
                { "For .*", "Next" }, { "Select Case .*", "End Select" } };
            String[] lines = script.split("\r\n");
            for (int b = 0; b < blocks.length; b++) {
                int depth = 0;
                for (int i = 0; i < lines.length; i++) {
                    depth += lines[i].trim().matches(blocks[b][0]) ? 1 : lines[i].trim().matches(blocks[b][1]) ? -1 : 0;
                    assertTrue(blocks[b][1] + " at line " + (i + 1), depth >= 0);
                }
                assertEquals(blocks[b][0], 0, depth);
            }
            return;
        }
        // JScript check: the text goes to a temporary .js file, and node --check, which parses the
        // file without running it, must exit with 0.
        File js = File.createTempFile("model", ".js");
        js.deleteOnExit();
        FileWriter w = new FileWriter(js);
        w.write(script);
        w.close();
        try {
            Process node = new ProcessBuilder(new String[] { "node", "--check", js.getPath() }).redirectErrorStream(true).start();
            assertEquals("node --check", 0, node.waitFor());
        } catch (java.io.IOException noNode) {
            // no node on this machine: the texts above are checked all the same
        }
    }

    @Test
    public void generateScriptFromTheWizardsTriggers() throws Exception {
        for (int type = 0; type < 2; type++) {
            build(type);
            String script = m_model.getCodeGenerator().generateScript(m_info);
            boolean vb = type == 0;
            // Each fragment ties one model element to its generated code: the CIM query and loop,
            // each trigger's comparison, the parameter and probe-argument loops, the probe call,
            // the event dispatch with its named values, the logging call, and the run of the
            // dependency script.
            assertHas(script, new String[] {
                ".ExecQuery(\"SELECT * FROM Win32_LogicalDisk WHERE DriveType = 3\")",
                vb ? "For Each objInst In CollectCIM(\"Win32_LogicalDisk\")" : "new Enumerator(CollectCIM(\"Win32_LogicalDisk\"))",
                vb ? "If v < g_Thr(\"Thr_FreeSpace_lt\") Then" : "if (v < g_Thr[\"Thr_FreeSpace_lt\"]) {",
                vb ? "If s = p Then" : "if (s == p) {",
                vb ? "For Each p In g_Par(\"Par_VolumeName_eqs\")" : "p = g_Par[\"Par_VolumeName_eqs\"][p_i];",
                vb ? "v < g_Thr(\"Thr_ScriptResult_or_lb\") Or v > g_Thr(\"Thr_ScriptResult_or_ub\")"
                    : "v < g_Thr[\"Thr_ScriptResult_or_lb\"] || v > g_Thr[\"Thr_ScriptResult_or_ub\"]",
                vb ? "If prev - v > g_Thr(\"Thr_diskfree_de\") Then" : "if (prev - v > g_Thr[\"Thr_diskfree_de\"]) {",
                vb ? "For Each strArg In g_Par(\"Probe_arg_for_diskfree\")" : "strArg = g_Par[\"Probe_arg_for_diskfree\"][strArg_i];",
                "RunMonitor(Svc, \"Unix_Fs.diskfree\", strArg)",
                vb ? "RunMonitor = CDbl(Svc.RunProbe(\"Unix_Fs.diskfree\", strArg))" : "return parseFloat(Svc.RunProbe(\"Unix_Fs.diskfree\", strArg));",
                vb ? "SendModelEvent Svc, \"Ev_Win32_LogicalDisk_FreeSpace_too_low\", strKey, values"
                    : "SendModelEvent(Svc, \"Ev_Win32_LogicalDisk_FreeSpace_too_low\", strKey, values);",
                vb ? "Svc.SendEvent \"Ev_Win32_LogicalDisk_FreeSpace_too_low\", strKey, \"DeviceID\", values(\"DeviceID\"), \"FreeSpace\", values(\"FreeSpace\"), \"LowerBound\", values(\"LowerBound\"), \"Delta\", values(\"Delta\")"
                    : "Svc.SendEvent(\"Ev_Win32_LogicalDisk_FreeSpace_too_low\", strKey, \"DeviceID\", values[\"DeviceID\"], \"FreeSpace\", values[\"FreeSpace\"], \"LowerBound\", values[\"LowerBound\"], \"Delta\", values[\"Delta\"]);",
                vb ? "\"DeviceID=\" & values(\"DeviceID\"), \"FreeSpace=\" & values(\"FreeSpace\")" : "\"DeviceID=\" + (values[\"DeviceID\"] == null ? \"\" : values[\"DeviceID\"])",
                "LogModelInstance" + (vb ? " " : "(") + "Svc, \"Win32_LogicalDisk_Availability_Win32_LogicalDisk\", values",
                "RunScript(Svc, \"" + m_model.getDependencies()[0].getFileName() + "\")" });
            assertWellFormed(type, script);
        }
    }

    /** The visit tree wizard (DSCodePage): the proposed code is the model's script with the new checks. */
    @Test
    public void generateScriptOnAModelWithAScriptAddsTheChecks() throws Exception {
        for (int type = 0; type < 2; type++) {
            build(type);
            boolean vb = type == 0;
            // A user line placed inside VisitTree must survive generateScript, which is expected
            // to add the new visit calls after it, just before the routine's end.
            String mine = vb ? "    MyOwnCheck Svc" : "    MyOwnCheck(Svc);";
            String end = vb ? "\r\nEnd Sub" : "\n}";
            String skeleton = m_model.getCodeGenerator().generateSkeleton();
            int at = skeleton.indexOf(end, skeleton.indexOf("VisitTree(Svc)"));
            m_model.setSource(skeleton.substring(0, at) + (vb ? "\r\n" : "\n") + mine + skeleton.substring(at));

            String script = m_model.getCodeGenerator().generateScript(m_info);
            String call = (vb ? "    Visit_Unix_Fs_diskfree Svc" : "    Visit_Unix_Fs_diskfree(Svc);") + end;
            assertTrue(script, script.indexOf(mine) < script.indexOf(call));
            // indexOf equal to lastIndexOf means VisitTree(Svc) appears once, so the generator
            // merged its calls into the existing routine and did not add a second one.
            assertEquals(script.indexOf("VisitTree(Svc)"), script.lastIndexOf("VisitTree(Svc)"));
            assertHas(script, new String[] { "CollectCIM(\"Win32_LogicalDisk\")", "Visit_Win32_LogicalDisk(Svc)" });
            assertWellFormed(type, script);
        }
    }

    @Test
    public void generateSkeletonGivesTheEmptyModelsScript() throws Exception {
        for (int type = 0; type < 2; type++) {
            m_model = new ResourceModel();
            m_model.setType(type);
            String c = type == 0 ? "'" : "//";
            String script = m_model.getCodeGenerator().generateSkeleton();
            int at = 0;
            // Each BEGIN marker of ScriptGenerator.SECTIONS must come after the previous one and
            // have its END marker after it, so the sections appear in the array's order. at starts
            // at 0, so even the first marker cannot open the text.
            for (int i = 0; i < ScriptGenerator.SECTIONS.length; i++) {
                int begin = script.indexOf(c + "#BEGIN " + ScriptGenerator.SECTIONS[i] + " ");
                assertTrue(begin > at && script.indexOf(c + "#END " + ScriptGenerator.SECTIONS[i]) > begin);
                at = begin;
            }
            assertHas(script, new String[] { type == 0 ? "Sub VisitTree(Svc)" : "function VisitTree(Svc) {", "LoadThresholds" });
            assertWellFormed(type, script);
            // nothing to do for update on an unchanged model
            m_model.setSource(script);
            ICodeGenerator generator = m_model.getCodeGenerator();
            assertEquals(script, generator.update(31));
            assertEquals(0, generator.getErrors().length);
        }
    }

    @Test
    public void updateKeepsUserCodeAndAddsTheNewEventsSection() throws Exception {
        for (int type = 0; type < 2; type++) {
            build(type);
            boolean vb = type == 0;
            String nl = vb ? "\r\n" : "\n";
            String mine = vb ? "Sub MyCheck(Svc)" + nl + "    SendModelEvent Svc, \"Ev_Mine\", \"all\", CreateObject(\"Scripting.Dictionary\")" + nl + "End Sub"
                : "function MyCheck(Svc) {" + nl + "    SendModelEvent(Svc, \"Ev_Mine\", \"all\", {});" + nl + "}";
            // The user's routine is appended after the whole generated script, outside every
            // section, and must come back unchanged at the end of update's result.
            String source = m_model.getCodeGenerator().generateScript(m_info) + nl + mine + nl;
            m_model.setSource(source);
            // Ev_Mine is added to the model only after the source was generated, so the source's
            // events section lacks it and update must add it; its @Depth@ insert becomes the Depth
            // value in the expected SendEvent call.
            Event added = new Event("Ev_Mine", "My event", "");
            added.setMessage("Queue @Depth@ is full");
            m_model.addEvent(added);

            ICodeGenerator generator = m_model.getCodeGenerator();
            String updated = generator.update(31);
            assertEquals(Arrays.asList(new String[0]), Arrays.asList(generator.getErrors()));
            assertTrue(updated.endsWith(nl + mine + nl));
            String c = vb ? "'" : "//";
            String events = updated.substring(updated.indexOf(c + "#BEGIN events"), updated.indexOf(c + "#END events"));
            assertHas(events, new String[] { vb ? "Case \"Ev_Mine\"" : "case \"Ev_Mine\":",
                vb ? "Svc.SendEvent \"Ev_Mine\", strKey, \"Depth\", values(\"Depth\")" : "Svc.SendEvent(\"Ev_Mine\", strKey, \"Depth\", values[\"Depth\"]);" });
            // the rest of the generated script is unchanged
            assertEquals(source.substring(source.indexOf(c + "#END events")), updated.substring(updated.indexOf(c + "#END events")));
            assertWellFormed(type, updated);
        }
    }

    @Test
    public void updateReportsWhatItCannotDo() throws Exception {
        for (int type = 0; type < 2; type++) {
            build(type);
            String c = type == 0 ? "'" : "//";
            String nl = type == 0 ? "\r\n" : "\n";
            String source = m_model.getCodeGenerator().generateScript(m_info);
            int end = source.indexOf(c + "#END thresholds");
            // Cuts the whole #END thresholds line together with its line break, leaving the
            // thresholds section without an end marker.
            source = source.substring(0, end) + source.substring(source.indexOf(nl, end) + nl.length());
            m_model.setSource(source);
            // Index 0 is Thr_FreeSpace_lt and Par_VolumeName_eqs, the first ones build added; the
            // generated script still uses both.
            m_model.removeThreshold(m_model.getThresholds()[0]);
            m_model.removeParameter(m_model.getParameters()[0]);

            ICodeGenerator generator = m_model.getCodeGenerator();
            String updated = generator.update(31);
            String errors = Arrays.asList(generator.getErrors()).toString();
            // update collects errors instead of stopping: one for the missing end marker, and one
            // for each removed element that the script still uses.
            assertHas(errors, new String[] { "The section \"thresholds\" has no " + c + "#END thresholds line",
                "the script uses the parameter \"Par_VolumeName_eqs\", which is not in the model." });
            assertTrue(errors, errors.indexOf("threshold \"Thr_FreeSpace_lt\", which is not in the model") >= 0);
            // the broken section stays as it was, the others follow the model
            assertHas(updated, new String[] { "g_Thr" + (type == 0 ? "(\"Thr_FreeSpace_lt\") =" : "[\"Thr_FreeSpace_lt\"] =") });
            String parameters = updated.substring(updated.indexOf(c + "#BEGIN parameters"), updated.indexOf(c + "#END parameters"));
            assertTrue(parameters.indexOf("Par_VolumeName_eqs") < 0);
        }
    }
}
