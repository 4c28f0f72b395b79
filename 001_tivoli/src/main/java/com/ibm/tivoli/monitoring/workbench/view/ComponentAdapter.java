/*
 * Presents a ResourceModel as nodes of an Eclipse TreeViewer, one adapter per grouping node
 * (events, parameters, thresholds and so on) or per wrapped model object. The constructor uses the
 * component type to pick the node's image, its label and the property-change names it reacts to.
 * Grouping nodes wrap each of the model's current objects as a child adapter of their child type.
 * Each adapter listens on its notifier, and propertyChange renames the node or adds and removes
 * child adapters, then refreshes the viewer. Children are handed out sorted by name through
 * compareTo, and dispose detaches the listeners of the whole subtree.
 */
package com.ibm.tivoli.monitoring.workbench.view;

import com.ibm.tivoli.management.TWEResourceViewAdapter;
import com.ibm.tivoli.monitoring.CIMClass;
import com.ibm.tivoli.monitoring.Dependency;
import com.ibm.tivoli.monitoring.Logging;
import com.ibm.tivoli.monitoring.NameableObject;
import com.ibm.tivoli.monitoring.NotificationObject;
import com.ibm.tivoli.monitoring.RMObject;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.mcslparser.SentryMonitor;
import com.ibm.tivoli.monitoring.util.IPropertyChangeListener;
import com.ibm.tivoli.monitoring.util.PropertyChangeEvent;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.editors.ResourceModelEditor;
import com.ibm.tivoli.monitoring.workbench.util.DMUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Wraps RMObject instances to support the RMO model in Eclipse.
 * 
 */

public class ComponentAdapter
		extends TWEResourceViewAdapter
		implements IPropertyChangeListener, Comparable, IResourceModelType {
	//============================================================
	public static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n5724-C04\n\nCopyright IBM Corp. 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

	//============================================================
	private int m_type = -1;
	/**
	 * Source of the model lists that grouping nodes wrap as children; it is passed unchanged to
	 * every child adapter.
	 */
	private ResourceModel m_resourceModel = null;
	/**
	 * Viewer refreshed after every handled property change, and shared by all child adapters.
	 */
	private TreeViewer m_treeViewer = null;
	/**
	 * Object this adapter listens on; null for grouping nodes built without a notifier.
	 */
	private NotificationObject m_notifier = null;
	private String m_name = "";
	/**
	 * Event property whose new value becomes the label; null means the label never follows events.
	 */
	private String m_nameProperty = null;
	/**
	 * Event property names that add or remove child adapters; null means children are not tracked.
	 */
	private String m_childAddedProperty = null;
	private String m_childRemovedProperty = null;
	/**
	 * Internal id of the notifier, or -1 without one; a parent's removeChild finds this adapter by
	 * it.
	 */
	private int m_id = -1;
	private int m_componentType = -1;
	/**
	 * Component type given to adapters built by addChild; -1 unless a grouping case below sets it.
	 */
	private int m_childComponentType = -1;
	/**
	 * Holds only ComponentAdapter instances, in insertion order; getChildren sorts a copy.
	 */
	protected ArrayList m_children = new ArrayList();
	/**
	 * Default image, kept for any type the constructor's switch does not handle.
	 */
	private ImageDescriptor m_image = ITMWorkbenchImages.TREE_EVENT_IMAGE;

	//============================================================
	public ComponentAdapter(
			IAdaptable model,
			ResourceModel resModel,
			TreeViewer treeViewer,
			int componentType,
			RMObject notifier) {

		// Passes a null name, so the label stays empty unless the type's case sets one.
		this(model, resModel, treeViewer, componentType, notifier, null);
	}

	//============================================================
	public ComponentAdapter(
			IAdaptable model,
			ResourceModel resModel,
			TreeViewer treeViewer,
			int componentType,
			RMObject notifier,
			String name) {

		super(model);
		RMEditorsPlugin.traceFiner(
				this,
				"ComponentAdapter",
				"Entry componentType = "
						+ getTypeString(componentType)
						+ ", instance = "
						+ notifier);

		// Applied before the switch, so any case that sets its own name overrides it; only
		// DEPENDENCIES_NODE and unhandled types keep this value.
		if (name != null) {
			m_name = name;
		}

		m_resourceModel = resModel;
		m_treeViewer = treeViewer;

		// Item types below read their name from the notifier, so they need a non-null notifier of
		// the matching class, or the cast fails.
		if (notifier != null) {
			m_notifier = notifier;
			// The registration lasts until dispose or setNotifier removes it.
			m_notifier.addPropertyChangeListener(this);
			m_id = notifier.getInternalId();
		}

		m_componentType = componentType;

		// Grouping cases set a localized label, the add and remove event names and the child type,
		// then wrap the model's current objects; item cases cast the notifier and read the label
		// from it.
		switch (componentType) {
			case GENERAL_NODE :
				m_image = ITMWorkbenchImages.TREE_THERMOM_IMAGE;
				m_name = DMUtils.getResource("Outline.GeneralSettings");
				break;

			case DEPENDENCIES_NODE :
				m_image = ITMWorkbenchImages.TREE_DEPENDS_IMAGE;
				m_childAddedProperty = "dependency_added";
				m_childRemovedProperty = "dependency_removed";
				// No child type is set in this case, so these children are built with type -1 and
				// fall to the default case, keeping the default image and an empty label.
				setChildren(m_resourceModel.getDependencies());
				break;

			case CIM_CLASSES_NODE :
				m_image = ITMWorkbenchImages.TREE_CIMCLASSES_IMAGE;
				m_name = DMUtils.getResource("Outline.CimClasses");
				m_childAddedProperty = "cim_class_added";
				m_childRemovedProperty = "cim_class_deleted";
				// Must come before setChildren, because addChild builds each child with
				// getChildType().
				m_childComponentType = CIM_CLASS_ITEM;
				setChildren(m_resourceModel.getCIMClasses());
				break;

			case CIM_CLASS_ITEM :
				CIMClass cimClass = (CIMClass) notifier;
				m_image = ITMWorkbenchImages.TREE_CIMCLASS_IMAGE;
				// Lets propertyChange follow alias renames of this class.
				m_nameProperty = "cim_alias_change";
				m_name = cimClass.getAlias();
				break;

			case EVENTS_NODE :
				m_image = ITMWorkbenchImages.TREE_EVENTS_IMAGE;
				m_name = DMUtils.getResource("Outline.Events");
				m_childAddedProperty = "event_added";
				m_childRemovedProperty = "event_removed";
				m_childComponentType = EVENT_ITEM;
				setChildren(m_resourceModel.getEvents());
				break;

			case EVENT_ITEM :
				// Events, parameters and thresholds share one rename property, so one name-change
				// event works for all three item kinds.
				NameableObject event = (NameableObject) notifier;
				m_image = ITMWorkbenchImages.TREE_EVENT_IMAGE;
				m_nameProperty = "internal_name_change";
				m_name = event.getInternalName();
				break;

			case PARAMETERS_NODE :
				m_image = ITMWorkbenchImages.TREE_PARAMS_IMAGE;
				m_name = DMUtils.getResource("Outline.Parameters");
				m_childAddedProperty = "parameter_added";
				m_childRemovedProperty = "parameter_removed";
				m_childComponentType = PARAMETER_ITEM;
				setChildren(m_resourceModel.getParameters());
				break;

			case PARAMETER_ITEM :
				NameableObject parameter = (NameableObject) notifier;
				m_image = ITMWorkbenchImages.TREE_PARAM_IMAGE;
				m_nameProperty = "internal_name_change";
				m_name = parameter.getInternalName();
				break;

			case THRESHOLDS_NODE :
				m_image = ITMWorkbenchImages.TREE_THRESHS_IMAGE;
				m_name = DMUtils.getResource("Outline.Thresholds");
				m_childAddedProperty = "threshold_added";
				m_childRemovedProperty = "threshold_removed";
				m_childComponentType = THRESHOLD_ITEM;
				setChildren(m_resourceModel.getThresholds());
				break;

			case THRESHOLD_ITEM :
				NameableObject threshold = (NameableObject) notifier;
				m_image = ITMWorkbenchImages.TREE_THRESH_IMAGE;
				m_nameProperty = "internal_name_change";
				m_name = threshold.getInternalName();
				break;

			case LOGGINGS_NODE :
				m_image = ITMWorkbenchImages.TREE_LOGS_IMAGE;
				m_name = DMUtils.getResource("Outline.Logging");
				m_childAddedProperty = "logging_added";
				m_childRemovedProperty = "logging_removed";
				m_childComponentType = LOGGING_ITEM;
				setChildren(m_resourceModel.getLoggings());
				break;

			case LOGGING_ITEM :
				Logging logging = (Logging) notifier;
				m_image = ITMWorkbenchImages.TREE_LOG_IMAGE;
				// Loggings are labelled by full name, and a rename is followed through its own
				// property.
				m_nameProperty = "logging_full_name_change";
				m_name = logging.getFullName();
				break;

			case PROBES_NODE :
				m_image = ITMWorkbenchImages.TREE_DMPROBES_IMAGE;
				m_name = DMUtils.getResource("Outline.Probes");
				m_childAddedProperty = "probe_added";
				m_childRemovedProperty = "probe_removed";
				m_childComponentType = PROBE_ITEM;
				setChildren(m_resourceModel.getProbes());
				break;

			case PROBE_ITEM :
				SentryMonitor probe = (SentryMonitor) notifier;
				m_image = ITMWorkbenchImages.TREE_DMPROBE_IMAGE;
				// Probe and dependency items set no name property, so their label is fixed at
				// construction.
				m_name = probe.getName();
				break;

			case DEPENDENCY_ITEM :
				Dependency dependency = (Dependency) notifier;
				m_image = ITMWorkbenchImages.TREE_DEPEND_IMAGE;
				m_name = dependency.getFileName();
				break;

			case SOURCE_NODE :
				m_image = ITMWorkbenchImages.TREE_SOURCE_IMAGE;
				m_name = DMUtils.getResource("Outline.Source");
				break;

			// Tracks add and remove events but starts with no children and no child type.
			case PLATFORM_NODE :
				m_image = ITMWorkbenchImages.TREE_DEPENDS_IMAGE;
				m_name = DMUtils.getResource("Outline.Dependencies");
				m_childAddedProperty = "platform_added";
				m_childRemovedProperty = "platform_removed";
				break;

			default :
				break;
		}

		RMEditorsPlugin.traceFiner(this, "ComponentAdapter", "Exit");
	}

	//============================================================
	/**
	 * Gets the text of the component's label.
	 */
	public String getLabel(Object source) {
		// The source argument is ignored; the label is the stored name.
		return m_name;
	}

	//============================================================
	/**
	 * Gets the ImageDescriptor for the component.
	 */
	public ImageDescriptor getImageDescriptor(Object source) {
		return m_image;
	}

	//============================================================
	/**
	 * Gets the children of this component, sorted by name.
	 */
	public Object[] getChildren(Object parent) {
		// Sorting a copy leaves m_children in insertion order; Arrays.sort uses compareTo, e.g.
		// names "Disk" and "Alpha" come back as Alpha, Disk.
		Object[] children = m_children.toArray();
		Arrays.sort(children);
		return children;
	}

	//============================================================
	/**
	 * Adds a child node for each of the given components.
	 */
	protected void setChildren(RMObject[] components) {
		// The array itself must be non-null; null elements fail the instanceof test in addChild
		// and are skipped with a trace.
		for (int i = 0; i < components.length; i++) {
			addChild(components[i]);
		}
	}

	//============================================================
	public int getType() {
		return m_componentType;
	}

	//============================================================
	public void setType(int componentType) {
		// Changes only the stored type; the image, label and tracked properties chosen by the
		// constructor stay as they were.
		m_componentType = componentType;
	}

	//============================================================
	public int getChildType() {
		return m_childComponentType;
	}

	//============================================================
	public void setChildType(int componentType) {
		// Affects only children added later; existing child adapters keep their type.
		m_childComponentType = componentType;
	}

	//============================================================
	public NotificationObject getNotifier() {
		return m_notifier;
	}

	//============================================================
	public void setNotifier(NotificationObject notifier) {
		// Detaches from the old notifier before attaching to the new one, so events from the old
		// object stop arriving; m_id is not updated.
		m_notifier.removePropertyChangeListener(this);
		m_notifier = notifier;
		m_notifier.addPropertyChangeListener(this);
	}

	//============================================================
	public int getId() {
		return m_id;
	}

	//============================================================
	public void setId(int newId) {
		m_id = newId;
	}

	//============================================================
	public String getName() {
		return m_name;
	}

	//============================================================
	public void setName(String newName) {
		// Changes the label and the sort position but does not refresh the viewer.
		m_name = newName;
	}

	//============================================================
	/**
	 * ComponentAdapter instances are ordered by name.
	 */
	public int compareTo(Object o) {
		// Non-adapters always compare as smaller; names compare by String.compareTo, so "Zeta"
		// sorts before "alpha" because 'Z' is 90 and 'a' is 97.
		int answer = -1;
		if (o instanceof ComponentAdapter) {
			ComponentAdapter other = (ComponentAdapter) o;
			answer = getName().compareTo(other.getName());
		}
		return answer;
	}

	//============================================================
	/**
	 * Gets called when one of the properties changes; updates the name
	 * and children and refreshes the tree.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		// The three checks are independent, and each matching event refreshes only this node and
		// its subtree.
		if (m_nameProperty != null && event.getProperty().equals(m_nameProperty)) {
			// The new value must be a String, or this cast throws.
			setName((String) event.getNewValue());

			RMEditorsPlugin.traceFinest(
					this,
					"propertyChange",
					"name changed from "
							+ event.getOldValue()
							+ " to "
							+ event.getNewValue());
			((StructuredViewer) this.getTreeViewer()).refresh(this);
		}

		if (m_childAddedProperty != null && event.getProperty().equals(m_childAddedProperty)) {
			// The added object arrives as the event's new value and is wrapped with this node's
			// child type.
			addChild(event.getNewValue());
			((StructuredViewer) this.getTreeViewer()).refresh(this);
		}

		if (m_childRemovedProperty != null && event.getProperty().equals(m_childRemovedProperty)) {
			// The removed object arrives as the event's old value and is matched by internal id.
			removeChild(event.getOldValue());
			((StructuredViewer) this.getTreeViewer()).refresh(this);
		}

	}

	/**
	 * Wraps the given RMObject in a child node.
	 */
	public void addChild(Object child) {
		// The child gets this adapter as its model and shares the resource model and viewer; its
		// own constructor registers it as a listener on the object.
		if (child instanceof RMObject) {
			RMEditorsPlugin.traceFinest(this, "addChild", "child = " + child);
			ComponentAdapter childAdapter =
				new ComponentAdapter(
						this,
						getResourceModel(),
						getTreeViewer(),
						getChildType(),
						(RMObject) child);

			// No duplicate check: adding the same object twice yields two nodes with the same id.
			m_children.add(childAdapter);
		} else {
			RMEditorsPlugin.traceFine(
					this,
					"addChild",
					"child, " + child + " is not an RMObject!");
		}
	}

	//============================================================
	/**
	 * Removes the child node whose id matches the given RMObject.
	 */
	public void removeChild(Object child) {
		if (child instanceof RMObject) {
			// Stops at the first adapter whose id matches; later adapters with the same id stay.
			for (int i = 0; i < m_children.size(); i++) {
				ComponentAdapter childAdapter = (ComponentAdapter) m_children.get(i);
				if (childAdapter.getId() == ((RMObject) child).getInternalId()) {
					RMEditorsPlugin.traceFinest(this, "removeChild", "child = " + child);
					m_children.remove(i);
					return;
				}
			}
		} else {
			RMEditorsPlugin.traceFine(
					this,
					"removeChild",
					"child, " + child + " is not an RMObject!");
		}
	}

	//============================================================
	public void componentSelected(ResourceModelEditor editor) {
	}

	//============================================================
	public ResourceModel getResourceModel() {
		return m_resourceModel;
	}

	//============================================================
	public void setResourceModel(ResourceModel model) {
		m_resourceModel = model;
	}

	//============================================================
	public TreeViewer getTreeViewer() {
		return m_treeViewer;
	}

	//============================================================
	public void dispose() {
		// Detaches this adapter first, then recurses, so no node in the subtree keeps listening;
		// m_children itself is not cleared.
		RMEditorsPlugin.traceFinest(this, "dispose", "Entry");

		if (m_notifier != null) {
			m_notifier.removePropertyChangeListener(this);
		}

		if (m_children.size() != 0) {
			Iterator iterator = m_children.iterator();
			while (iterator.hasNext()) {
				Object object = iterator.next();
				if (object instanceof ComponentAdapter) {
					ComponentAdapter adapter = (ComponentAdapter) object;
					adapter.dispose();
				}
			}
		}
		RMEditorsPlugin.traceFinest(this, "dispose", "Exit");
	}

	//============================================================
	public static String getTypeString(int componentType) {
		// Used in the constructor's trace; types without a case, such as SOURCE_NODE or
		// PROBE_ITEM, give "UNKNOWN".
		String componentTypeString = "UNKNOWN";
		switch (componentType) {
			case THRESHOLDS_NODE :
				componentTypeString = "THRESHOLDS_NODE";
				break;

			case PARAMETERS_NODE :
				componentTypeString = "PARAMETERS_NODE";
				break;

			case EVENTS_NODE :
				componentTypeString = "EVENTS_NODE";
				break;

			case LOGGINGS_NODE :
				componentTypeString = "LOGGINGS_NODE";
				break;

			case FILE_NODE :
				componentTypeString = "FILE_NODE";
				break;

			case EVENT_ITEM :
				componentTypeString = "EVENT_ITEM";
				break;

			case THRESHOLD_ITEM :
				componentTypeString = "THRESHOLD_ITEM";
				break;

			case PARAMETER_ITEM :
				componentTypeString = "PARAMETER_ITEM";
				break;

			case LOGGING_ITEM :
				componentTypeString = "LOGGING_ITEM";
				break;

			case PROBES_NODE :
				componentTypeString = "PROBES_NODE";
				break;

			case DEPENDENCIES_NODE :
				componentTypeString = "DEPENDENCIES_NODE";
				break;

			case PLATFORM_NODE :
				componentTypeString = "PLATFORM_NODE";
				break;

			case DEPENDENCY_ITEM :
				componentTypeString = "DEPENDENCY_ITEM";
				break;

			case GENERAL_NODE :
				componentTypeString = "GENERAL_NODE";
				break;

			case CIM_CLASSES_NODE :
				componentTypeString = "CIM_CLASSES_NODE";
				break;

			case CIM_CLASS_ITEM :
				componentTypeString = "CIM_CLASS_ITEM";
				break;

			default :
				break;
		}
		return componentTypeString;
	}
}
