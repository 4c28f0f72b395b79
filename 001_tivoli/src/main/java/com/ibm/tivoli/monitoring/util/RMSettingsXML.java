/*
 * Builds a DOM document that records a resource model's settings by reading the model's getters in
 * a fixed order: general settings, platforms, CIM classes, probes, events, thresholds, parameters,
 * loggings and dependencies. getSettings creates the document and stores it in m_doc. The helpers
 * add, named and properties create their elements through m_doc, so they only work once
 * getSettings has set it. Null string values leave their attribute out. Integer codes become
 * labels by indexing RMConstants arrays.
 */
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
import com.ibm.tivoli.monitoring.Threshold;
import com.ibm.tivoli.monitoring.mcslparser.SentryMonitor;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The settings of a resource model as an XML document: everything but the script and the
 * dependencies' contents. The root ResourceModel holds General, Platform, CIMClass (with
 * Property), Probe, Event (with Message, Attribute, ProgramAction, CIMMethodAction, ExpertAdvice),
 * Threshold, Parameter (with Value), Logging (with Property) and Dependency elements.
 */
public class RMSettingsXML {

	private ResourceModel m_model;
	/**
	 * The document being built. getSettings replaces it on every call, and all element creation in
	 * the helpers goes through it.
	 */
	private Document m_doc;

	public RMSettingsXML(ResourceModel model) {
		m_model = model;
	}

	/** A new document of the model's settings as they are now. */
	public Document getSettings() throws ResourceModelException {
		try {
			// A fresh document per call means a document returned earlier is not changed by a
			// later call, since that call builds and returns a new one.
			m_doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new ResourceModelException("No XML document builder: " + e.getMessage(), e);
		}
		ResourceModel m = m_model;
		// The parent passed here is the Document, not an Element, so named leaves the root
		// unattached. The next line attaches it as the document element; an Element parent would
		// have been appended to inside named instead.
		Element root = named(m_doc, "ResourceModel", m.getInternalName(), m.getDescriptiveName(), m.getDescription());
		m_doc.appendChild(root);
		Element general = add(root, "General");
		// Only type 1 maps to JScript; any other value, including 0, is written as VBScript.
		general.setAttribute("type", m.getType() == 1 ? "JScript" : "VBScript");
		set(general, "categoryName", m.getCategoryInternalName());
		set(general, "categoryDescriptiveName", m.getCategoryDescriptiveName());
		// The version is written as major, a dot, then minor, so major 2 and minor 1 give "2.1".
		general.setAttribute("version", m.getMajorVersion() + "." + m.getMinorVersion());
		general.setAttribute("cycleTime", String.valueOf(m.getCycleTime()));
		general.setAttribute("tbsmEvents", String.valueOf(m.isTBSMEventsEnabled()));
		String[] platforms = m.getPlatforms();
		for (int i = 0; i < platforms.length; i++) {
			add(root, "Platform").setAttribute("name", platforms[i]);
		}

		CIMClass[] cims = m.getCIMClasses();
		for (int i = 0; i < cims.length; i++) {
			Element e = add(root, "CIMClass");
			set(e, "alias", cims[i].getAlias());
			set(e, "nameSpace", cims[i].getNameSpace());
			set(e, "className", cims[i].getCIMClassName());
			e.setAttribute("collectionType", String.valueOf(cims[i].getCollectionType()));
			e.setAttribute("asyncSortType", String.valueOf(cims[i].getAsyncSortType()));
			e.setAttribute("every", String.valueOf(cims[i].getEvery()));
			e.setAttribute("onDemand", String.valueOf(cims[i].isCollectOnDemand()));
			e.setAttribute("numInstances", String.valueOf(cims[i].getNumInstances()));
			set(e, "sortingField", cims[i].getSortingField());
			set(e, "whereClause", cims[i].getWhereClause());
			// The last argument indexes RMConstants.TYPE_STRINGS: numeric properties get label 0
			// and string properties label 1. Numeric ones are written first, so Property children
			// keep that order.
			properties(e, cims[i].getNumericProperties(), 0);
			properties(e, cims[i].getStringProperties(), 1);
		}

		SentryMonitor[] probes = m.getProbes();
		for (int i = 0; i < probes.length; i++) {
			Element e = named(root, "Probe", probes[i].getName(), probes[i].getDescriptiveName(), null);
			set(e, "key", probes[i].getKey());
			// The probe's type code is used directly as an index into TYPE_STRINGS. A code outside
			// the array's range throws ArrayIndexOutOfBoundsException and stops the whole
			// document.
			e.setAttribute("type", RMConstants.TYPE_STRINGS[probes[i].getType()]);
			e.setAttribute("asynchronous", String.valueOf(probes[i].isAsynchronous()));
		}

		Event[] events = m.getEvents();
		for (int i = 0; i < events.length; i++) {
			Event ev = events[i];
			Element e = named(root, "Event", ev.getInternalName(), ev.getDescriptiveName(), ev.getDescription());
			// The severity code indexes EVENT_SEV_STRINGS in the same way, so it must lie within
			// that array.
			e.setAttribute("severity", RMConstants.EVENT_SEV_STRINGS[ev.getSeverity()]);
			e.setAttribute("occurrences", String.valueOf(ev.getNumOccs()));
			e.setAttribute("holes", String.valueOf(ev.getNumHoles()));
			e.setAttribute("clearing", String.valueOf(ev.isClearingEvent()));
			e.setAttribute("sendToTec", String.valueOf(ev.isSendToTec()));
			e.setAttribute("sendToTBSM", String.valueOf(ev.isSendToTBSM()));
			set(e, "parent", ev.getParent());
			// The Message element is written only when the event has a message; without one the
			// element is left out entirely.
			if (ev.getMessage() != null) {
				add(e, "Message").appendChild(m_doc.createTextNode(ev.getMessage()));
			}
			EventAttribute[] attrs = ev.getAttributes();
			for (int a = 0; a < attrs.length; a++) {
				Element attr = add(e, "Attribute");
				set(attr, "name", attrs[a].getName());
				attr.setAttribute("type", RMConstants.TYPE_STRINGS[attrs[a].getType()]);
				attr.setAttribute("key", String.valueOf(attrs[a].isKey()));
			}
			ProgramAction[] programs = ev.getProgramActions();
			for (int a = 0; a < programs.length; a++) {
				Element pa = named(e, "ProgramAction", programs[a].getInternalName(), programs[a].getDescriptiveName(),
					programs[a].getDescription());
				set(pa, "program", programs[a].getProgram());
			}
			CIMMethodAction[] methods = ev.getCIMMethodActions();
			for (int a = 0; a < methods.length; a++) {
				Element ma = named(e, "CIMMethodAction", methods[a].getInternalName(), methods[a].getDescriptiveName(),
					methods[a].getDescription());
				set(ma, "nameSpace", methods[a].getNameSpace());
				set(ma, "className", methods[a].getCIMClass());
				set(ma, "method", methods[a].getMethodName());
				ma.setAttribute("static", String.valueOf(methods[a].isStatic()));
				// Each instance key becomes an InstanceKey element. Its attribute is looked up by
				// the key name, and when that lookup returns null the attribute is omitted by set.
				String[] keys = methods[a].getInstanceKeys();
				for (int k = 0; k < keys.length; k++) {
					Element key = add(ma, "InstanceKey");
					key.setAttribute("property", keys[k]);
					set(key, "attribute", methods[a].getInstanceKeyAttribute(keys[k]));
				}
				// Method parameters follow the same pattern: the name is always set, and the bound
				// attribute only when the lookup by that name is non-null.
				String[] params = methods[a].getMethodParameters();
				for (int k = 0; k < params.length; k++) {
					Element param = add(ma, "Parameter");
					param.setAttribute("name", params[k]);
					set(param, "attribute", methods[a].getMethodParameterAttribute(params[k]));
				}
			}
			ExpertAdvice advice = ev.getExpertAdvice();
			if (advice != null) {
				Element ea = add(e, "ExpertAdvice");
				// Unlike Message, the Text element is always present under ExpertAdvice, holding
				// an empty text node when the advice has no text.
				add(ea, "Text").appendChild(m_doc.createTextNode(advice.getText() == null ? "" : advice.getText()));
				String[] tasks = advice.getActions();
				for (int t = 0; t < tasks.length; t++) {
					add(ea, "Task").appendChild(m_doc.createTextNode(tasks[t]));
				}
			}
		}

		Threshold[] thresholds = m.getThresholds();
		for (int i = 0; i < thresholds.length; i++) {
			Element e = named(root, "Threshold", thresholds[i].getInternalName(), thresholds[i].getDescriptiveName(),
				thresholds[i].getDescription());
			e.setAttribute("default", String.valueOf(thresholds[i].getDefaultValue()));
		}

		Parameter[] params = m.getParameters();
		for (int i = 0; i < params.length; i++) {
			Element e = named(root, "Parameter", params[i].getInternalName(), params[i].getDescriptiveName(),
				params[i].getDescription());
			// The parameter type indexes PARAMETER_TYPE_STRINGS, so a type code outside that array
			// throws.
			e.setAttribute("type", RMConstants.PARAMETER_TYPE_STRINGS[params[i].getType()]);
			ParameterValue[] values = params[i].getValues();
			for (int v = 0; v < values.length; v++) {
				Element value = add(e, "Value");
				set(value, "value", values[v].getValue());
				set(value, "description", values[v].getDescription());
				// Every Value element carries default as "true" or "false", so more than one value
				// of a parameter may be marked default.
				value.setAttribute("default", String.valueOf(values[v].isDefault()));
			}
		}

		Logging[] loggings = m.getLoggings();
		for (int i = 0; i < loggings.length; i++) {
			Element e = add(root, "Logging");
			set(e, "context", loggings[i].getContext());
			set(e, "resource", loggings[i].getResource());
			LoggingProperty[] props = loggings[i].getProperties();
			for (int p = 0; p < props.length; p++) {
				Element prop = add(e, "Property");
				set(prop, "name", props[p].getName());
				prop.setAttribute("type", RMConstants.TYPE_STRINGS[props[p].getType()]);
				prop.setAttribute("key", String.valueOf(props[p].isKey()));
			}
		}

		Dependency[] deps = m.getDependencies();
		for (int i = 0; i < deps.length; i++) {
			Element e = add(root, "Dependency");
			set(e, "fileName", deps[i].getFileName());
			// The platforms attribute is set directly rather than through set, so it is not
			// skipped the way a null value would be.
			e.setAttribute("platforms", deps[i].getInterpsString());
		}
		return m_doc;
	}

	/**
	 * The child is created from m_doc and appended at once, so elements appear in the order the
	 * calls are made.
	 */
	private Element add(Element parent, String tag) {
		Element e = m_doc.createElement(tag);
		parent.appendChild(e);
		return e;
	}

	/** An element with the name attributes and, when there is one, a Description child. */
	private Element named(Object parent, String tag, String name, String descriptiveName, String description) {
		// The element is created through m_doc whatever parent is passed, which lets the root be
		// made from the Document itself.
		Element e = m_doc.createElement(tag);
		// Only an Element parent gets the new element appended; any other parent, such as the
		// Document, leaves it detached for the caller to place.
		if (parent instanceof Element) {
			((Element) parent).appendChild(e);
		}
		set(e, "name", name);
		set(e, "descriptiveName", descriptiveName);
		// A null description writes no Description child, so the element then carries only its
		// name attributes.
		if (description != null) {
			add(e, "Description").appendChild(m_doc.createTextNode(description));
		}
		return e;
	}

	/** Sets the attribute unless the value is null. */
	private static void set(Element e, String attribute, String value) {
		// Skipping null keeps an absent value as a missing attribute rather than an empty or
		// failing one.
		if (value != null) {
			e.setAttribute(attribute, value);
		}
	}

	/**
	 * One Property element per name, each labelled with the same type from TYPE_STRINGS; an empty
	 * array adds nothing.
	 */
	private void properties(Element cim, String[] names, int type) {
		for (int i = 0; i < names.length; i++) {
			Element p = add(cim, "Property");
			p.setAttribute("name", names[i]);
			p.setAttribute("type", RMConstants.TYPE_STRINGS[type]);
		}
	}
}
