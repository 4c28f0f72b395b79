package com.ibm.tivoli.monitoring.util;

import com.ibm.tivoli.monitoring.CIMClass;
import com.ibm.tivoli.monitoring.Event;
import com.ibm.tivoli.monitoring.EventAttribute;
import com.ibm.tivoli.monitoring.Parameter;
import com.ibm.tivoli.monitoring.ParameterValue;
import com.ibm.tivoli.monitoring.RMConstants;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.Threshold;
import com.ibm.tivoli.monitoring.workbench.DMWorkbenchImpl;

/**
 * Turns a legacy workbench file, as DMWorkbenchImpl read it, into a resource model. The sections
 * and their keys (keys ignore case, those marked * may repeat):
 * <pre>
 * [Model]      Name DescriptiveName Description CategoryName CategoryDescriptiveName
 *              MajorVersion MinorVersion CycleTime (seconds) Platform*
 * [CIMClass]   NameSpace Class Alias (default: the class) NumericProperty* StringProperty*
 * [Threshold]  Name DescriptiveName Description Value
 * [Parameter]  Name DescriptiveName Description Type (numeric|string|boolean|choice) Value* Default*
 *              (a Default is a value that is also a default)
 * [Event]      Name DescriptiveName Description Message Severity (CRITICAL|FATAL|HARMLESS|WARNING|MINOR)
 *              Occurrences Holes Attribute* ("name,numeric|string[,key]")
 * [Script]     the script, to the end of the file
 * </pre>
 * An unknown section or key, or a value of the wrong form, gives an IllegalArgumentException.
 */
public class Translator {

	/**
	 * The first entry of each row is the section name and the rest are its allowed keys. checkKeys
	 * returns the spelling given here, so getResourceModel can compare with equals.
	 */
	private static final String[][] KEYS = {
		{"Model", "Name", "DescriptiveName", "Description", "CategoryName", "CategoryDescriptiveName",
			"MajorVersion", "MinorVersion", "CycleTime", "Platform"},
		{"CIMClass", "NameSpace", "Class", "Alias", "NumericProperty", "StringProperty"},
		{"Threshold", "Name", "DescriptiveName", "Description", "Value"},
		{"Parameter", "Name", "DescriptiveName", "Description", "Type", "Value", "Default"},
		{"Event", "Name", "DescriptiveName", "Description", "Message", "Severity", "Occurrences", "Holes", "Attribute"}};

	/**
	 * A new model of the given type (0 VBScript, 1 JScript) holding the legacy file's settings,
	 * components and script.
	 */
	public static ResourceModel getResourceModel(DMWorkbenchImpl legacy, int type) {
		ResourceModel model = new ResourceModel();
		model.setType(type);
		// Sections are handled in file order. Each CIMClass, Threshold, Parameter and Event
		// section adds one component, and a later Model section sets the names again. Any
		// exception abandons the whole model.
		for (int s = 0; s < legacy.getSectionCount(); s++) {
			// All keys are checked before any value is read, so one unknown key rejects the
			// section.
			String section = checkKeys(legacy, s);
			if (section.equals("Model")) {
				model.setInternalName(legacy.getValue(s, "Name"));
				model.setDescriptiveName(legacy.getValue(s, "DescriptiveName"));
				model.setDescription(legacy.getValue(s, "Description"));
				// the editor reads the category as text: a file without one gives a blank category
				model.setCategoryInternalName(legacy.getValue(s, "CategoryName") != null ? legacy.getValue(s, "CategoryName") : "");
				if (legacy.getValue(s, "CategoryDescriptiveName") != null) {
					model.setCategoryDescriptiveName(legacy.getValue(s, "CategoryDescriptiveName"));
				}
				if (legacy.getValue(s, "MajorVersion") != null) {
					model.setMajorVersion(legacy.getValue(s, "MajorVersion"));
				}
				if (legacy.getValue(s, "MinorVersion") != null) {
					model.setMinorVersion(legacy.getValue(s, "MinorVersion"));
				}
				if (legacy.getValue(s, "CycleTime") != null) {
					// Parsed as a double and truncated, e.g. "90.7" gives 90.
					model.setCycleTime((long) number(legacy, s, "CycleTime"));
				}
				String[] platforms = legacy.getValues(s, "Platform");
				for (int i = 0; i < platforms.length; i++) {
					model.addPlatform(platforms[i]);
				}
			} else if (section.equals("CIMClass")) {
				CIMClass cim = new CIMClass();
				cim.setNameSpace(legacy.getValue(s, "NameSpace"));
				cim.setCIMClassName(legacy.getValue(s, "Class"));
				String alias = legacy.getValue(s, "Alias");
				// Without an Alias, the class name is used.
				cim.setAlias(alias != null ? alias : legacy.getValue(s, "Class"));
				String[] props = legacy.getValues(s, "NumericProperty");
				for (int i = 0; i < props.length; i++) {
					cim.addNumericProperty(props[i]);
				}
				props = legacy.getValues(s, "StringProperty");
				for (int i = 0; i < props.length; i++) {
					cim.addStringProperty(props[i]);
				}
				model.addCIMClass(cim);
			} else if (section.equals("Threshold")) {
				model.addThreshold(new Threshold(legacy.getValue(s, "Name"), legacy.getValue(s, "DescriptiveName"),
					legacy.getValue(s, "Description"), number(legacy, s, "Value")));
			} else if (section.equals("Parameter")) {
				Parameter param = new Parameter(legacy.getValue(s, "Name"), legacy.getValue(s, "DescriptiveName"),
					legacy.getValue(s, "Description"), index(RMConstants.PARAMETER_TYPE_STRINGS, legacy, s, "Type"));
				// Walking the keys in file order keeps values and defaults interleaved as written,
				// e.g. Value=a, Default=b, Value=c gives a, b (default), c. This relies on getKeys
				// listing a repeated key once per occurrence, in the order getValues returns them.
				String[] keys = legacy.getKeys(s);
				String[] values = legacy.getValues(s, "Value");
				String[] defaults = legacy.getValues(s, "Default");
				int v = 0;
				int d = 0;
				for (int i = 0; i < keys.length; i++) {
					// Compared ignoring case, since keys keep the spelling used in the file.
					boolean isDefault = keys[i].equalsIgnoreCase("Default");
					if (isDefault || keys[i].equalsIgnoreCase("Value")) {
						ParameterValue value = new ParameterValue();
						value.setValue(isDefault ? defaults[d++] : values[v++]);
						value.setIsDefault(isDefault);
						param.addValue(value);
					}
				}
				model.addParameter(param);
			} else if (section.equals("Event")) {
				Event event = new Event(legacy.getValue(s, "Name"), legacy.getValue(s, "DescriptiveName"),
					legacy.getValue(s, "Description"));
				event.setMessage(legacy.getValue(s, "Message"));
				// A missing Severity keeps the Event's own default; one that is present must be a
				// listed label, in any case.
				if (legacy.getValue(s, "Severity") != null) {
					event.setSeverity(index(RMConstants.EVENT_SEV_STRINGS, legacy, s, "Severity"));
				}
				if (legacy.getValue(s, "Occurrences") != null) {
					event.setNumOccs((int) number(legacy, s, "Occurrences"));
				}
				if (legacy.getValue(s, "Holes") != null) {
					event.setNumHoles((int) number(legacy, s, "Holes"));
				}
				String[] attrs = legacy.getValues(s, "Attribute");
				for (int i = 0; i < attrs.length; i++) {
					// "cpu, numeric, key" gives the name "cpu", type 0 and key true; a name
					// containing a comma cannot be written.
					String[] parts = attrs[i].split(",");
					int attrType = -1;
					if (parts.length >= 2) {
						attrType = parts[1].trim().equalsIgnoreCase("numeric") ? 0 : parts[1].trim().equalsIgnoreCase("string") ? 1 : -1;
					}
					// Rejects fewer than two parts, a type other than numeric or string, more than
					// three parts, or a third part other than "key".
					if (attrType < 0 || parts.length > 3 || (parts.length == 3 && !parts[2].trim().equalsIgnoreCase("key"))) {
						throw new IllegalArgumentException("[Event] " + legacy.getValue(s, "Name")
							+ ": Attribute=name,numeric|string[,key] expected, found " + attrs[i]);
					}
					event.addAttribute(new EventAttribute(parts[0].trim(), attrType, parts.length == 3));
				}
				model.addEvent(event);
			}
		}
		// The script is set once, after all sections.
		model.setSource(legacy.getScript());
		return model;
	}

	/** The section's name as spelt in KEYS; its keys must all be known. */
	private static String checkKeys(DMWorkbenchImpl legacy, int s) {
		String name = legacy.getSectionName(s);
		for (int i = 0; i < KEYS.length; i++) {
			if (KEYS[i][0].equalsIgnoreCase(name)) {
				String[] keys = legacy.getKeys(s);
				for (int k = 0; k < keys.length; k++) {
					boolean known = false;
					for (int j = 1; j < KEYS[i].length && !known; j++) {
						known = KEYS[i][j].equalsIgnoreCase(keys[k]);
					}
					if (!known) {
						throw new IllegalArgumentException("[" + name + "]: unknown key " + keys[k]);
					}
				}
				return KEYS[i][0];
			}
		}
		throw new IllegalArgumentException("unknown section [" + name + "]");
	}

	private static double number(DMWorkbenchImpl legacy, int s, String key) {
		String value = legacy.getValue(s, key);
		try {
			// A missing key gives null, which parseDouble rejects with a NullPointerException.
			// That is caught here too, so a required Value that is absent reports "found null".
			return Double.parseDouble(value);
		} catch (RuntimeException e) {
			throw new IllegalArgumentException("[" + legacy.getSectionName(s) + "] " + key + ": a number expected, found " + value);
		}
	}

	private static int index(String[] labels, DMWorkbenchImpl legacy, int s, String key) {
		String value = legacy.getValue(s, key);
		for (int i = 0; i < labels.length; i++) {
			// equalsIgnoreCase(null) is false, so a missing value falls through to the exception.
			if (labels[i].equalsIgnoreCase(value)) {
				return i;
			}
		}
		throw new IllegalArgumentException("[" + legacy.getSectionName(s) + "] " + key + ": unknown value " + value);
	}
}
