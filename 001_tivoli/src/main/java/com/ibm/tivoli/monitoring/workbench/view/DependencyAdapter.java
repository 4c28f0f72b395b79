/*
 * Keeps the children of a dependencies folder node in the outline tree in step with the model's
 * dependencies. addChild registers this adapter as a listener on every dependency it receives. It
 * wraps a dependency in a ComponentAdapter child only when the dependency's interps contain the
 * folder's name. Later interp-added, interp-removed and interps-cleared events add or remove that
 * child and refresh the tree viewer. Children are matched to dependencies by internal id.
 */
package com.ibm.tivoli.monitoring.workbench.view;

import com.ibm.tivoli.monitoring.Dependency;
import com.ibm.tivoli.monitoring.NotificationObject;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.util.IPropertyChangeListener;
import com.ibm.tivoli.monitoring.util.PropertyChangeEvent;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;

import java.util.Iterator;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Folder adapter for dependencies. Only dependencies whose interps include
 *  the name of this folder are kept as children; the list follows interp
 *  changes of the dependencies.
 */
public class DependencyAdapter
        extends ComponentAdapter
        implements IPropertyChangeListener, IResourceModelType, Comparable {
    public static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n"
            + "5724-C04\n\n"
            + "Copyright IBM Corp. 2002 All Rights Reserved\n\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    public DependencyAdapter(IAdaptable parent, ResourceModel rm, TreeViewer viewer, String name) {
        // The folder's name is the interp a dependency must list to appear under this node; the
        // resource model is passed to the superclass both as the model and as the notifier
        // argument.
        super(parent, rm, viewer, DEPENDENCIES_NODE, rm, name);
    }

    public void addChild(Object child) {
        if (child instanceof Dependency) {
            String[] interps = ((Dependency) child).getInterps();
            boolean gotInterp = false;
            String thisUsage = getName();
            // Stops at the first interp equal to the folder name; with interps {a, b} under folder
            // b, gotInterp is set on the second element.
            for (int i = 0; i < interps.length && !gotInterp; i++) {
                if (interps[i].equals(thisUsage))
                    gotInterp = true;
            }
            ((NotificationObject) child).addPropertyChangeListener(this);

            if (gotInterp) {
                RMEditorsPlugin.traceFinest(this, "addChild", "child = " + child);
                m_children.add(new ComponentAdapter(this, getResourceModel(), getTreeViewer(), DEPENDENCY_ITEM, (Dependency) child));
            }
        } else
            super.addChild(child);
    }

    public void removeChild(Object child) {
        if (child instanceof Dependency) {
            Dependency dep = (Dependency) child;
            dep.removePropertyChangeListener(this);

            for (int i = 0; i < m_children.size(); i++) {
                // Only the first child with the dependency's internal id is removed; if none
                // matches, the listener is still removed and the children stay unchanged.
                if (((ComponentAdapter) m_children.get(i)).getId() == dep.getInternalId()) {
                    RMEditorsPlugin.traceFinest(this, "removeChild", "child = " + child);
                    m_children.remove(i);
                    return;
                }
            }
        } else
            super.removeChild(child);
    }

    /**
     * Handle the firing of property change events from this object's source. 
     * The event describes the type of change and the old and new values
     */
    public void propertyChange(PropertyChangeEvent event) {
        String id = event.getProperty();

        if (id == "dependency_interp_added") {
            // The event's new value carries the interp that was added; only a match with this
            // folder's name adds a child.
            String interp = (String) event.getNewValue();
            if (interp.equals(getName())) {
                RMEditorsPlugin.traceFinest(this, "propertyChange", "added interp " + interp + " to dependency " + event.getSource());
                m_children.add(
                        new ComponentAdapter(this, getResourceModel(), getTreeViewer(), DEPENDENCY_ITEM, (Dependency) event.getSource()));
                getTreeViewer().refresh(this);
            }

        } else if (id == "dependency_interp_removed") {
            // For a removal, the removed interp is also carried as the new value.
            String interp = (String) event.getNewValue();
            if (interp.equals(getName())) {
                for (int i = 0; i < m_children.size(); i++) {
                    if (((ComponentAdapter) m_children.get(i)).getId() == ((Dependency) event.getSource()).getInternalId()) {
                        RMEditorsPlugin.traceFinest(this, "propertyChange", "removed interp " + interp + " from dependency " + event.getSource());
                        m_children.remove(i);
                        getTreeViewer().refresh(this);
                        return;
                    }
                }
            }
        } else if (id == "dependency_interps_cleared") {
            // A cleared dependency may or may not be in this folder; this first pass checks
            // whether any child's notifier equals the event source, and only then is the child
            // with the matching id removed.
            boolean removeComponentAdapter = false;
            for (Iterator i = m_children.iterator(); i.hasNext() && !removeComponentAdapter;) {
                ComponentAdapter componentAdapter = (ComponentAdapter) i.next();
                if (componentAdapter.getNotifier().equals(event.getSource()))
                    removeComponentAdapter = true;
            }
            if (removeComponentAdapter) {
                for (int i = 0; i < m_children.size(); i++) {
                    if (((ComponentAdapter) m_children.get(i)).getId() == ((Dependency) event.getSource()).getInternalId()) {
                        RMEditorsPlugin.traceFinest(this, "propertyChange", "cleared interps from dependency " + event.getSource());
                        m_children.remove(i);
                        getTreeViewer().refresh(this);
                        return;
                    }
                }
            }
        } else {
            // Other properties are handled by ComponentAdapter.
            super.propertyChange(event);
        }
    }

    public void dispose() {

        // unregister for dependency changes
        Dependency[] deps = getResourceModel().getDependencies();
        // addChild registers the listener on each dependency whatever its interps, so dispose goes
        // over the model's whole dependency list.
        for (int i = 0; i < deps.length; i++)
            ((NotificationObject) deps[i]).removePropertyChangeListener(this);
        super.dispose();
    }
}
