package com.ibm.tivoli.monitoring.util;

import com.ibm.tivoli.monitoring.CIMClass;
import com.ibm.tivoli.monitoring.CIMMethodAction;
import com.ibm.tivoli.monitoring.Dependency;
import com.ibm.tivoli.monitoring.Event;
import com.ibm.tivoli.monitoring.EventAttribute;
import com.ibm.tivoli.monitoring.ExpertAdvice;
import com.ibm.tivoli.monitoring.Logging;
import com.ibm.tivoli.monitoring.LoggingProperty;
import com.ibm.tivoli.monitoring.Parameter;
import com.ibm.tivoli.monitoring.ParameterValue;
import com.ibm.tivoli.monitoring.ProgramAction;
import com.ibm.tivoli.monitoring.RMConstants;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.ResourceModelException;
import com.ibm.tivoli.monitoring.ResourceModelFactory;
import com.ibm.tivoli.monitoring.Threshold;
import com.ibm.tivoli.monitoring.codegen.ICodeGenerator;
import com.ibm.tivoli.monitoring.mcslparser.Implementation;
import com.ibm.tivoli.monitoring.mcslparser.SentryMonitor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Vector;

/**
 * Writes the files made from a resource model: its script, MOF, message catalogues, TEC classes,
 * configuration, HTML documentation, package and probes, and compiles its MOF. Text files are
 * written in UTF-8. Every output is computed from the model as it is when called.
 */
public class FileGenUtils {

	private static final String[] MODEL_TYPES = {"VBScript", "JScript"};
	private static final String[] COLLECTION_TYPES = {"no sort", "sorted ascending", "sorted descending", "asynchronous"};

	// ---- script --------------------------------------------------------------------------------

	/**
	 * Writes the model's script (VBScript for type 0, JScript for type 1) with its model-derived
	 * sections brought up to date by the model's code generator; the model itself is not changed.
	 * What the generator could not update is reported as a ResourceModelException after the script
	 * is written.
	 */
	public static void generateScript(ResourceModel model, OutputStream os) throws ResourceModelException {
		ICodeGenerator generator = model.getCodeGenerator();
		String script = generator.update(31);
		PrintWriter w = writer(os);
		w.print(script);
		finish(w, "script");
		String[] errors = generator.getErrors();
		if (errors.length > 0) {
			StringBuffer text = new StringBuffer("The script was written, but not every part could be updated:");
			for (int i = 0; i < errors.length; i++) {
				text.append("\n").append(errors[i]);
			}
			throw new ResourceModelException(text.toString());
		}
	}

	// ---- MOF -----------------------------------------------------------------------------------

	/**
	 * Writes the MOF classes the model needs: a class named after the model holding a property per
	 * threshold (real64, its default value) and per parameter (an array of its values; boolean
	 * parameters hold the values set by default, choice parameters list their values in ValueMap and
	 * Values), and a class per logging (named by its full name) with its properties, key ones marked.
	 */
	public static void generateMof(ResourceModel model, OutputStream os) throws ResourceModelException {
		PrintWriter w = writer(os);
		String name = model.getInternalName();
		w.println("// MOF of the resource model " + name + " (" + text(model.getDescriptiveName()) + "), version "
			+ model.getMajorVersion() + "." + model.getMinorVersion());
		w.println("// The class " + name + " holds the model's thresholds and parameters with their defaults;");
		w.println("// each logging has a class holding the properties it logs.");
		w.println();
		w.println("[" + mofDescription(model.getDescription(), model.getDescriptiveName())
			+ "Version(" + mofString(model.getMajorVersion() + "." + model.getMinorVersion()) + ")]");
		w.println("class " + name);
		w.println("{");
		Threshold[] thresholds = model.getThresholds();
		for (int i = 0; i < thresholds.length; i++) {
			String desc = mofDescription(thresholds[i].getDescription(), thresholds[i].getDescriptiveName());
			if (desc.length() > 0) {
				w.println("\t[" + desc.substring(0, desc.length() - 2) + "]");
			}
			w.println("\treal64 " + thresholds[i].getInternalName() + " = "
				+ mofNumber(thresholds[i].getDefaultValue(), "threshold " + thresholds[i].getInternalName()) + ";");
		}
		Parameter[] params = model.getParameters();
		for (int i = 0; i < params.length; i++) {
			ParameterValue[] values = params[i].getValues();
			int type = params[i].getType();
			StringBuffer quals = new StringBuffer(mofDescription(params[i].getDescription(), params[i].getDescriptiveName()));
			if (type == 2 || type == 3) {
				quals.append("ValueMap{");
				for (int v = 0; v < values.length; v++) {
					quals.append(v > 0 ? ", " : "").append(mofString(values[v].getValue()));
				}
				quals.append("}, ");
			}
			if (type == 3) {
				quals.append("Values{");
				for (int v = 0; v < values.length; v++) {
					quals.append(v > 0 ? ", " : "").append(mofString(text(values[v].getDescription())));
				}
				quals.append("}, ");
			}
			if (quals.length() > 0) {
				w.println("\t[" + quals.substring(0, quals.length() - 2) + "]");
			}
			StringBuffer init = new StringBuffer();
			for (int v = 0; v < values.length; v++) {
				if (type == 2 && !values[v].isDefault()) {
					continue;
				}
				init.append(init.length() > 0 ? ", " : "");
				if (type == 0) {
					init.append(mofNumber(number(values[v].getValue(), "parameter " + params[i].getInternalName()),
						"parameter " + params[i].getInternalName()));
				} else {
					init.append(mofString(values[v].getValue()));
				}
			}
			w.println("\t" + (type == 0 ? "real64 " : "string ") + params[i].getInternalName()
				+ (type == 3 ? ";" : "[] = {" + init + "};"));
		}
		w.println("};");
		Logging[] loggings = model.getLoggings();
		for (int i = 0; i < loggings.length; i++) {
			w.println();
			w.println("[Description(" + mofString("Logging " + loggings[i].getFullName() + " of the resource model " + name) + ")]");
			w.println("class " + loggings[i].getFullName());
			w.println("{");
			LoggingProperty[] props = loggings[i].getProperties();
			for (int p = 0; p < props.length; p++) {
				w.println("\t" + (props[p].isKey() ? "[key] " : "") + (props[p].getType() == 0 ? "real64 " : "string ")
					+ props[p].getName() + ";");
			}
			w.println("};");
		}
		finish(w, "MOF");
	}

	/**
	 * Writes the model's MOF as mofDir/&lt;name&gt;.mof and compiles it with mofcomp -B into
	 * compiledDir/&lt;name&gt;.bmf, waiting for mofcomp to end. A backslash in the directories
	 * separates as on Windows. Failures, mofcomp's included (its output is the message), are thrown
	 * as IllegalStateException.
	 */
	public static void compileMof(ResourceModel model, String mofDir, String compiledDir) {
		File mof = new File(localPath(mofDir), model.getInternalName() + ".mof");
		File compiled = new File(localPath(compiledDir), model.getInternalName() + ".bmf");
		try {
			mof.getParentFile().mkdirs();
			compiled.getParentFile().mkdirs();
			OutputStream os = new FileOutputStream(mof);
			try {
				generateMof(model, os);
			} finally {
				os.close();
			}
		} catch (Exception e) {
			throw new IllegalStateException("Cannot write " + mof + ": " + e.getMessage());
		}
		final StringBuffer output = new StringBuffer();
		final boolean[] ended = new boolean[1];
		Win32Process p = new Win32Process("mofcomp -B:\"" + compiled.getPath() + "\" \"" + mof.getPath() + "\"");
		p.setProcessCallback(new IProcessCallback() {
			public void onOutputReceived(String chunk) {
				synchronized (output) {
					output.append(chunk);
				}
			}

			public void onProcessTerminated() {
				synchronized (output) {
					ended[0] = true;
					output.notifyAll();
				}
			}
		});
		p.start();
		synchronized (output) {
			while (!ended[0]) {
				try {
					output.wait();
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		if (p.getExitValue() != 0) {
			throw new IllegalStateException("mofcomp could not compile " + mof + ":\n" + output);
		}
	}

	// ---- message catalogues ----------------------------------------------------------------------

	/**
	 * Writes a message catalogue source for gencat: set 1 holds one message per event, numbered in
	 * the model's order, its @attribute@ inserts turned into %n$s (n: the attribute's position).
	 */
	public static void generateMessageCatalog(ResourceModel model, OutputStream os) throws ResourceModelException {
		PrintWriter w = writer(os);
		w.println("$ Message catalogue of the resource model " + model.getInternalName());
		w.println("$quote \"");
		w.println("$set 1");
		Event[] events = model.getEvents();
		for (int i = 0; i < events.length; i++) {
			w.println("$ " + events[i].getInternalName() + ": " + text(events[i].getDescriptiveName()));
			w.println((i + 1) + " \"" + inserts(text(events[i].getMessage()), events[i].getAttributes(), false) + "\"");
		}
		finish(w, "message catalogue");
	}

	/**
	 * Writes the message catalogue as the Java source of a ListResourceBundle named after the model
	 * (so that &lt;name&gt;.java compiles): one entry per event, keyed by its internal name, its
	 * @attribute@ inserts turned into MessageFormat's {n} (n: the attribute's index).
	 */
	public static void generateJavaFile(ResourceModel model, OutputStream os) throws ResourceModelException {
		PrintWriter w = writer(os);
		String name = model.getInternalName();
		w.println("import java.util.ListResourceBundle;");
		w.println();
		w.println("/**");
		w.println(" * Messages of the events of the resource model " + name + ", keyed by the events' internal");
		w.println(" * names. The texts are MessageFormat patterns whose {n} inserts are the values of the");
		w.println(" * events' attributes, in the order of the attributes.");
		w.println(" */");
		w.println("public class " + name + " extends ListResourceBundle {");
		w.println();
		w.println("  public Object[][] getContents() {");
		w.println("    return contents_;");
		w.println("  }");
		w.println();
		w.println("  private static final Object[][] contents_ = {");
		Event[] events = model.getEvents();
		for (int i = 0; i < events.length; i++) {
			w.println("    { \"" + javaString(events[i].getInternalName()) + "\", \""
				+ javaString(inserts(text(events[i].getMessage()), events[i].getAttributes(), true)) + "\" },");
		}
		w.println("  };");
		w.println("}");
		finish(w, "Java message catalogue");
	}

	// ---- TEC classes and configuration -----------------------------------------------------------

	/**
	 * Writes a TEC class per event (named by its internal name) under its parent class (TMW_Event
	 * when it has none), with its severity as the default and a slot per attribute (STRING or REAL).
	 */
	public static void generateBaroc(ResourceModel model, OutputStream os) throws ResourceModelException {
		PrintWriter w = writer(os);
		w.println("# TEC event classes of the resource model " + model.getInternalName());
		Event[] events = model.getEvents();
		for (int i = 0; i < events.length; i++) {
			String parent = events[i].getParent();
			w.println();
			w.println("# " + text(events[i].getDescriptiveName()));
			w.println("TEC_CLASS :");
			w.println("    " + events[i].getInternalName() + " ISA " + (parent == null || parent.length() == 0 ? "TMW_Event" : parent));
			w.println("    DEFINES {");
			w.println("        severity: default = " + RMConstants.EVENT_SEV_STRINGS[events[i].getSeverity()] + ";");
			EventAttribute[] attrs = events[i].getAttributes();
			for (int a = 0; a < attrs.length; a++) {
				w.println("        " + attrs[a].getName() + ": " + (attrs[a].getType() == 0 ? "REAL" : "STRING") + ";");
			}
			w.println("    };");
			w.println("END");
		}
		finish(w, "TEC classes");
	}

	/**
	 * Writes the model's configuration as sections of Key=Value lines (a key repeats for a list):
	 * [General], [Thresholds], [Parameters], one [Event name] per event and one [Logging name] per
	 * logging.
	 */
	public static void generateConf(ResourceModel model, OutputStream os) throws ResourceModelException {
		PrintWriter w = writer(os);
		w.println("# Configuration of the resource model " + model.getInternalName());
		w.println("[General]");
		w.println("Name=" + model.getInternalName());
		w.println("Type=" + MODEL_TYPES[model.getType()]);
		w.println("Category=" + text(model.getCategoryInternalName()));
		w.println("Version=" + model.getMajorVersion() + "." + model.getMinorVersion());
		w.println("CycleTime=" + model.getCycleTime());
		w.println("TBSMEvents=" + model.isTBSMEventsEnabled());
		String[] platforms = model.getPlatforms();
		for (int i = 0; i < platforms.length; i++) {
			w.println("Platform=" + platforms[i]);
		}
		w.println();
		w.println("[Thresholds]");
		Threshold[] thresholds = model.getThresholds();
		for (int i = 0; i < thresholds.length; i++) {
			w.println(thresholds[i].getInternalName() + "=" + thresholds[i].getDefaultValue());
		}
		w.println();
		w.println("[Parameters]");
		Parameter[] params = model.getParameters();
		for (int i = 0; i < params.length; i++) {
			ParameterValue[] values = params[i].getValues();
			for (int v = 0; v < values.length; v++) {
				if (params[i].getType() != 2 || values[v].isDefault()) {
					w.println(params[i].getInternalName() + "=" + text(values[v].getValue()));
				}
			}
		}
		Event[] events = model.getEvents();
		for (int i = 0; i < events.length; i++) {
			w.println();
			w.println("[Event " + events[i].getInternalName() + "]");
			w.println("Severity=" + RMConstants.EVENT_SEV_STRINGS[events[i].getSeverity()]);
			w.println("Occurrences=" + events[i].getNumOccs());
			w.println("Holes=" + events[i].getNumHoles());
			w.println("ClearingEvent=" + events[i].isClearingEvent());
			w.println("SendToTEC=" + events[i].isSendToTec());
			w.println("SendToTBSM=" + events[i].isSendToTBSM());
			ProgramAction[] programs = events[i].getProgramActions();
			for (int a = 0; a < programs.length; a++) {
				w.println("Program=" + text(programs[a].getProgram()));
			}
			CIMMethodAction[] methods = events[i].getCIMMethodActions();
			for (int a = 0; a < methods.length; a++) {
				w.println("Method=" + methods[a].getFullCIMClass() + "." + methods[a].getMethodName());
			}
		}
		Logging[] loggings = model.getLoggings();
		for (int i = 0; i < loggings.length; i++) {
			w.println();
			w.println("[Logging " + loggings[i].getFullName() + "]");
			LoggingProperty[] props = loggings[i].getProperties();
			for (int p = 0; p < props.length; p++) {
				w.println((props[p].isKey() ? "Key=" : "Property=") + props[p].getName());
			}
		}
		finish(w, "configuration");
	}

	// ---- HTML ------------------------------------------------------------------------------------

	/** Writes an HTML document of the whole model to the file at path. */
	public static void generateHTML(ResourceModel model, String path) throws ResourceModelException, IOException {
		OutputStream os = new FileOutputStream(path);
		try {
			PrintWriter w = writer(os);
			String name = model.getInternalName();
			w.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\">");
			w.println("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">");
			w.println("<title>Resource model " + html(name) + "</title>");
			w.println("<style>table{border-collapse:collapse} td,th{border:1px solid #999;padding:2px 6px;text-align:left;vertical-align:top}</style>");
			w.println("</head><body>");
			w.println("<h1>Resource model " + html(name) + "</h1>");
			w.println("<p>" + html(model.getDescription()) + "</p>");
			table(w, new String[] {"Descriptive name", "Type", "Category", "Version", "Cycle time (s)", "Platforms", "TBSM events"},
				new String[][] {{model.getDescriptiveName(), MODEL_TYPES[model.getType()],
					text(model.getCategoryInternalName()) + " (" + text(model.getCategoryDescriptiveName()) + ")",
					model.getMajorVersion() + "." + model.getMinorVersion(), String.valueOf(model.getCycleTime()),
					join(model.getPlatforms()), String.valueOf(model.isTBSMEventsEnabled())}});

			CIMClass[] cims = model.getCIMClasses();
			String[][] rows = new String[cims.length][];
			for (int i = 0; i < cims.length; i++) {
				rows[i] = new String[] {cims[i].getAlias(), cims[i].getFullName(), join(cims[i].getNumericProperties()),
					join(cims[i].getStringProperties()), COLLECTION_TYPES[cims[i].getCollectionType()],
					cims[i].isCollectOnDemand() ? "on demand" : "every " + cims[i].getEvery() + " cycle(s)", cims[i].getWhereClause()};
			}
			section(w, "CIM classes", new String[] {"Alias", "Class", "Numeric properties", "String properties", "Collection",
				"Collected", "Where"}, rows);

			SentryMonitor[] probes = model.getProbes();
			rows = new String[probes.length][];
			for (int i = 0; i < probes.length; i++) {
				rows[i] = new String[] {probes[i].getKey(), probes[i].getDescriptiveName(), RMConstants.TYPE_STRINGS[probes[i].getType()],
					String.valueOf(probes[i].isAsynchronous()), join(probes[i].getArgumentDescriptions().toArray())};
			}
			section(w, "Probes", new String[] {"Key", "Description", "Type", "Asynchronous", "Arguments"}, rows);

			Event[] events = model.getEvents();
			w.println("<h2>Events</h2>");
			if (events.length == 0) {
				w.println("<p>None.</p>");
			}
			for (int i = 0; i < events.length; i++) {
				Event e = events[i];
				w.println("<h3>" + html(e.getInternalName()) + "</h3>");
				w.println("<p>" + html(e.getDescription()) + "</p>");
				EventAttribute[] attrs = e.getAttributes();
				String[] attrTexts = new String[attrs.length];
				for (int a = 0; a < attrs.length; a++) {
					attrTexts[a] = attrs[a].getName() + " (" + RMConstants.TYPE_STRINGS[attrs[a].getType()] + (attrs[a].isKey() ? ", key)" : ")");
				}
				ProgramAction[] programs = e.getProgramActions();
				CIMMethodAction[] methods = e.getCIMMethodActions();
				String[] actions = new String[programs.length + methods.length];
				for (int a = 0; a < programs.length; a++) {
					actions[a] = programs[a].getInternalName() + ": " + programs[a].getProgram();
				}
				for (int a = 0; a < methods.length; a++) {
					actions[programs.length + a] = methods[a].getInternalName() + ": " + methods[a].getFullCIMClass() + "." + methods[a].getMethodName();
				}
				ExpertAdvice advice = e.getExpertAdvice();
				table(w, new String[] {"Descriptive name", "Message", "Severity", "Occurrences / holes", "Clearing",
					"TEC (class)", "TBSM", "Attributes", "Actions", "Expert advice"},
					new String[][] {{e.getDescriptiveName(), e.getMessage(), RMConstants.EVENT_SEV_STRINGS[e.getSeverity()],
						e.getNumOccs() + " / " + e.getNumHoles(), String.valueOf(e.isClearingEvent()),
						e.isSendToTec() + " (" + (e.getParent() == null ? "TMW_Event" : e.getParent()) + ")",
						String.valueOf(e.isSendToTBSM()), join(attrTexts), join(actions),
						advice == null ? "" : advice.getText() + " " + join(advice.getActions())}});
			}

			Threshold[] thresholds = model.getThresholds();
			rows = new String[thresholds.length][];
			for (int i = 0; i < thresholds.length; i++) {
				rows[i] = new String[] {thresholds[i].getInternalName(), thresholds[i].getDescriptiveName(),
					thresholds[i].getDescription(), String.valueOf(thresholds[i].getDefaultValue())};
			}
			section(w, "Thresholds", new String[] {"Name", "Descriptive name", "Description", "Default"}, rows);

			Parameter[] params = model.getParameters();
			rows = new String[params.length][];
			for (int i = 0; i < params.length; i++) {
				ParameterValue[] values = params[i].getValues();
				String[] valueTexts = new String[values.length];
				for (int v = 0; v < values.length; v++) {
					valueTexts[v] = values[v].getValue() + (values[v].getDescription() == null ? "" : " (" + values[v].getDescription() + ")")
						+ (values[v].isDefault() ? " [default]" : "");
				}
				rows[i] = new String[] {params[i].getInternalName(), params[i].getDescriptiveName(), params[i].getDescription(),
					RMConstants.PARAMETER_TYPE_STRINGS[params[i].getType()], join(valueTexts)};
			}
			section(w, "Parameters", new String[] {"Name", "Descriptive name", "Description", "Type", "Values"}, rows);

			Logging[] loggings = model.getLoggings();
			rows = new String[loggings.length][];
			for (int i = 0; i < loggings.length; i++) {
				LoggingProperty[] props = loggings[i].getProperties();
				String[] propTexts = new String[props.length];
				for (int p = 0; p < props.length; p++) {
					propTexts[p] = props[p].getName() + " (" + RMConstants.TYPE_STRINGS[props[p].getType()] + (props[p].isKey() ? ", key)" : ")");
				}
				rows[i] = new String[] {loggings[i].getFullName(), join(propTexts)};
			}
			section(w, "Loggings", new String[] {"Name", "Properties"}, rows);

			Dependency[] deps = model.getDependencies();
			rows = new String[deps.length][];
			for (int i = 0; i < deps.length; i++) {
				rows[i] = new String[] {deps[i].getFileName(), deps[i].getInterpsString()};
			}
			section(w, "Dependencies", new String[] {"File", "Platforms"}, rows);

			w.println("<h2>Script (" + MODEL_TYPES[model.getType()] + ")</h2>");
			w.println("<pre>" + html(model.getSource()) + "</pre>");
			w.println("</body></html>");
			finish(w, "HTML document");
		} finally {
			os.close();
		}
	}

	// ---- package and probes ----------------------------------------------------------------------

	/**
	 * Writes a tar package of the model: the model file (&lt;name&gt;.vrm or .jrm, as the editor
	 * saves it), the generated &lt;name&gt;.vba or .js, .mof, .msg, .baroc and .conf, each
	 * dependency as dependencies/&lt;file&gt; and the probes as exportProbes lays them out below
	 * probes/.
	 */
	public static void generatePackage(ResourceModel model, String tarPath) throws ResourceModelException {
		String name = model.getInternalName();
		boolean vb = model.getType() == 0;
		try {
			OutputStream os = new FileOutputStream(tarPath);
			try {
				TarWriter tar = new TarWriter(os);
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				ResourceModelFactory.writeModel(model, buf);
				tar.add(name + (vb ? ".vrm" : ".jrm"), buf.toByteArray());
				buf.reset();
				generateScript(model, buf);
				tar.add(name + (vb ? ".vba" : ".js"), buf.toByteArray());
				buf.reset();
				generateMof(model, buf);
				tar.add(name + ".mof", buf.toByteArray());
				buf.reset();
				generateMessageCatalog(model, buf);
				tar.add(name + ".msg", buf.toByteArray());
				buf.reset();
				generateBaroc(model, buf);
				tar.add(name + ".baroc", buf.toByteArray());
				buf.reset();
				generateConf(model, buf);
				tar.add(name + ".conf", buf.toByteArray());
				Dependency[] deps = model.getDependencies();
				for (int i = 0; i < deps.length; i++) {
					tar.add("dependencies/" + deps[i].getFileName(), readAll(deps[i].getInputStream()));
				}
				SentryMonitor[] probes = model.getProbes();
				for (int i = 0; i < probes.length; i++) {
					String[][] files = probeFiles(probes[i]);
					for (int f = 0; f < files.length; f++) {
						tar.add("probes/" + files[f][0], files[f][1].getBytes("UTF-8"));
					}
				}
				tar.finish();
			} finally {
				os.close();
			}
		} catch (IOException e) {
			throw new ResourceModelException("Cannot write the package " + tarPath + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Writes the code of each probe implementation into dir as &lt;platform&gt;/&lt;collection&gt;/&lt;monitor&gt;,
	 * once for each platform of the implementation (library implementations have no code and are
	 * left out). A backslash in dir separates as on Windows. Failures are thrown as
	 * IllegalStateException.
	 */
	public static void exportProbes(ResourceModel model, String dir) {
		SentryMonitor[] probes = model.getProbes();
		File root = localPath(dir);
		for (int i = 0; i < probes.length; i++) {
			String[][] files = probeFiles(probes[i]);
			for (int f = 0; f < files.length; f++) {
				File file = new File(root, files[f][0].replace('/', File.separatorChar));
				try {
					file.getParentFile().mkdirs();
					OutputStream os = new FileOutputStream(file);
					try {
						os.write(files[f][1].getBytes("UTF-8"));
					} finally {
						os.close();
					}
				} catch (IOException e) {
					throw new IllegalStateException("Cannot write the probe " + file + ": " + e.getMessage());
				}
			}
		}
	}

	/** {relative path, code} for each platform of each implementation of the probe that has code. */
	private static String[][] probeFiles(SentryMonitor probe) {
		List impls = probe.getImpl();
		Vector files = new Vector();
		String path = probe.getKey().replace('.', '/');
		for (int i = 0; i < impls.size(); i++) {
			Implementation impl = (Implementation) impls.get(i);
			if (impl.wasDLL()) {
				continue;
			}
			List interps = impl.getInterps();
			for (int p = 0; p < interps.size(); p++) {
				files.add(new String[] {interps.get(p) + "/" + path, impl.getCode()});
			}
		}
		return (String[][]) files.toArray(new String[files.size()][]);
	}

	// ---- helpers ---------------------------------------------------------------------------------

	/** A path given with Windows separators, in this system's form. */
	private static File localPath(String path) {
		return new File(File.separatorChar == '/' ? path.replace('\\', '/') : path);
	}

	private static PrintWriter writer(OutputStream os) throws ResourceModelException {
		try {
			return new PrintWriter(new OutputStreamWriter(os, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new ResourceModelException("UTF-8 missing", e);
		}
	}

	/** Flushes (without closing) the writer; a failed write becomes a ResourceModelException. */
	private static void finish(PrintWriter w, String what) throws ResourceModelException {
		w.flush();
		if (w.checkError()) {
			throw new ResourceModelException("Cannot write the " + what);
		}
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	private static String join(Object[] items) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < items.length; i++) {
			buf.append(i > 0 ? ", " : "").append(items[i]);
		}
		return buf.toString();
	}

	/**
	 * Replaces each @name@ of the message whose name is one of the attributes by an insert of the
	 * attribute's position: {i} for MessageFormat (java true, literal ' and { quoted), %n$s for
	 * gencat (n = i + 1, literal % doubled, " and \ escaped).
	 */
	static String inserts(String msg, EventAttribute[] attrs, boolean java) {
		StringBuffer buf = new StringBuffer();
		int i = 0;
		while (i < msg.length()) {
			char c = msg.charAt(i);
			int end = (c == '@') ? msg.indexOf('@', i + 1) : -1;
			int index = -1;
			if (end > 0) {
				String name = msg.substring(i + 1, end);
				for (int a = 0; a < attrs.length && index < 0; a++) {
					if (name.equals(attrs[a].getName())) {
						index = a;
					}
				}
			}
			if (index >= 0) {
				buf.append(java ? "{" + index + "}" : "%" + (index + 1) + "$s");
				i = end + 1;
				continue;
			}
			if (java && c == '\'') {
				buf.append("''");
			} else if (java && (c == '{' || c == '}')) {
				buf.append('\'').append(c).append('\'');
			} else if (!java && c == '%') {
				buf.append("%%");
			} else if (!java && (c == '"' || c == '\\')) {
				buf.append('\\').append(c);
			} else if (!java && c == '\n') {
				buf.append("\\n");
			} else {
				buf.append(c);
			}
			i++;
		}
		return buf.toString();
	}

	/** The text as the inside of a Java string literal, non-ASCII characters as \\uXXXX. */
	private static String javaString(String s) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				buf.append('\\').append(c);
			} else if (c == '\n') {
				buf.append("\\n");
			} else if (c == '\r') {
				buf.append("\\r");
			} else if (c == '\t') {
				buf.append("\\t");
			} else if (c < ' ' || c > '~') {
				String hex = Integer.toHexString(c);
				buf.append("\\u").append("0000".substring(hex.length())).append(hex);
			} else {
				buf.append(c);
			}
		}
		return buf.toString();
	}

	private static String mofString(String s) {
		StringBuffer buf = new StringBuffer("\"");
		for (int i = 0; i < text(s).length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				buf.append('\\').append(c);
			} else if (c == '\n') {
				buf.append("\\n");
			} else if (c == '\r') {
				buf.append("\\r");
			} else if (c == '\t') {
				buf.append("\\t");
			} else {
				buf.append(c);
			}
		}
		return buf.append('"').toString();
	}

	/** "Description(...), " from the description, else the descriptive name; "" when both are empty. */
	private static String mofDescription(String description, String descriptiveName) {
		String d = (description != null && description.length() > 0) ? description : descriptiveName;
		return (d == null || d.length() == 0) ? "" : "Description(" + mofString(d) + "), ";
	}

	private static double number(String value, String what) throws ResourceModelException {
		try {
			return Double.parseDouble(value.trim());
		} catch (RuntimeException e) {
			throw new ResourceModelException("The value '" + value + "' of the " + what + " is not a number");
		}
	}

	private static String mofNumber(double d, String what) throws ResourceModelException {
		if (Double.isNaN(d) || Double.isInfinite(d)) {
			throw new ResourceModelException("The value of the " + what + " is not a finite number");
		}
		return String.valueOf(d);
	}

	private static String html(String s) {
		String t = text(s);
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < t.length(); i++) {
			char c = t.charAt(i);
			if (c == '<') {
				buf.append("&lt;");
			} else if (c == '>') {
				buf.append("&gt;");
			} else if (c == '&') {
				buf.append("&amp;");
			} else if (c == '"') {
				buf.append("&quot;");
			} else {
				buf.append(c);
			}
		}
		return buf.toString();
	}

	private static void table(PrintWriter w, String[] heads, String[][] rows) {
		w.println("<table>");
		w.print("<tr>");
		for (int i = 0; i < heads.length; i++) {
			w.print("<th>" + html(heads[i]) + "</th>");
		}
		w.println("</tr>");
		for (int r = 0; r < rows.length; r++) {
			w.print("<tr>");
			for (int i = 0; i < rows[r].length; i++) {
				w.print("<td>" + html(rows[r][i]) + "</td>");
			}
			w.println("</tr>");
		}
		w.println("</table>");
	}

	private static void section(PrintWriter w, String title, String[] heads, String[][] rows) {
		w.println("<h2>" + html(title) + "</h2>");
		if (rows.length == 0) {
			w.println("<p>None.</p>");
		} else {
			table(w, heads, rows);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toByteArray();
	}

	/** Writes a POSIX (ustar) tar archive of plain files. */
	private static class TarWriter {
		private OutputStream m_out;
		private long m_written = 0;

		TarWriter(OutputStream out) {
			m_out = out;
		}

		void add(String name, byte[] data) throws IOException {
			byte[] header = new byte[512];
			byte[] nameBytes = name.getBytes("UTF-8");
			int split = 0;
			if (nameBytes.length > 100) {
				// the part before the last '/' that leaves at most 100 bytes goes to the prefix field
				for (int i = nameBytes.length - 101; i < nameBytes.length && split == 0; i++) {
					if (i > 0 && nameBytes[i] == '/') {
						split = i;
					}
				}
				if (split == 0 || split > 155) {
					throw new IOException("name too long for a tar entry: " + name);
				}
				System.arraycopy(nameBytes, 0, header, 345, split);
				System.arraycopy(nameBytes, split + 1, header, 0, nameBytes.length - split - 1);
			} else {
				System.arraycopy(nameBytes, 0, header, 0, nameBytes.length);
			}
			octal(header, 100, 8, 0644);
			octal(header, 108, 8, 0);
			octal(header, 116, 8, 0);
			octal(header, 124, 12, data.length);
			octal(header, 136, 12, System.currentTimeMillis() / 1000);
			header[156] = '0';
			System.arraycopy("ustar\u000000".getBytes("ISO-8859-1"), 0, header, 257, 8);
			for (int i = 148; i < 156; i++) {
				header[i] = ' ';
			}
			long sum = 0;
			for (int i = 0; i < 512; i++) {
				sum += header[i] & 0xff;
			}
			octal(header, 148, 7, sum);
			write(header);
			write(data);
			write(new byte[(512 - data.length % 512) % 512]);
		}

		/** Ends the archive: two empty blocks, then padding to a whole record of 10240 bytes. */
		void finish() throws IOException {
			write(new byte[1024]);
			write(new byte[(int) ((10240 - m_written % 10240) % 10240)]);
			m_out.flush();
		}

		private void write(byte[] b) throws IOException {
			m_out.write(b);
			m_written += b.length;
		}

		/** The value in octal, zero-padded, ending with a NUL, in the field. */
		private static void octal(byte[] header, int offset, int length, long value) {
			String s = Long.toOctalString(value);
			while (s.length() < length - 1) {
				s = "0" + s;
			}
			for (int i = 0; i < length - 1; i++) {
				header[offset + i] = (byte) s.charAt(i);
			}
			header[offset + length - 1] = 0;
		}
	}
}
