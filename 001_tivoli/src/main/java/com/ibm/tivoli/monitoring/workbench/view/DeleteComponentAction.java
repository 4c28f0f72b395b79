/*
 * Deletes the components selected in a resource-model outline view. updateSelection enables the
 * action only for a selection of deletable components that share one parent and include no
 * workspace resources. run asks the user to confirm, then removes each component from its resource
 * model by matching internal ids. It then saves the model of the last deleted component once,
 * unless an editor is open on that model's file. The shell given at construction is the parent of
 * the confirmation dialog.
 */
package com.ibm.tivoli.monitoring.workbench.view;

import com.ibm.tivoli.management.TWEResourceViewAdapter;
import com.ibm.tivoli.monitoring.CIMClass;
import com.ibm.tivoli.monitoring.Dependency;
import com.ibm.tivoli.monitoring.Event;
import com.ibm.tivoli.monitoring.Logging;
import com.ibm.tivoli.monitoring.Parameter;
import com.ibm.tivoli.monitoring.RMObject;
import com.ibm.tivoli.monitoring.ResourceModelFactory;
import com.ibm.tivoli.monitoring.Threshold;
import com.ibm.tivoli.monitoring.mcslparser.SentryMonitor;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.util.DMUtils;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.SelectionListenerAction;
import org.eclipse.ui.part.FileEditorInput;

public class DeleteComponentAction extends SelectionListenerAction {
    public static final String COPYRIGHT =
        "\nLicensed Materials - Property of IBM\n\n" + "5724-C04\n\n"
            + "Copyright IBM Corp. 2002 All Rights Reserved\n\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    /**
     * Parent shell for the confirmation dialog, kept as passed to the constructor.
     */
    private Shell m_shell = null;

    public DeleteComponentAction(Shell shell) {
        // The action label is looked up through DMUtils under the key Outline.Delete.
        super(DMUtils.getResource("Outline.Delete"));
        m_shell = shell;
    }

    public void run() {
        // getSelectedNonResources, from SelectionListenerAction, holds the selected items that are
        // not workspace resources; updateSelection has already disabled the action when any
        // resource is selected.
        List list = getSelectedNonResources();
        if ((list != null) && (list.size() > 0)) {
            // Nothing is removed or saved if the user cancels the dialog.
            if (verifyDelete() == true) {
                Iterator iter = list.iterator();
                // Holds the last ComponentAdapter handled; only its resource model is saved, once,
                // after all removals.
                ComponentAdapter deleted = null;
                while (iter.hasNext()) {
                    Object obj = iter.next();
                    // Selected items that are not ComponentAdapter instances are skipped.
                    if (obj instanceof ComponentAdapter) {
                        deleted = (ComponentAdapter) obj;
                        deleteComponent(deleted);
                    }
                }
                // deleted stays null when no selected item was a ComponentAdapter, so no save is
                // attempted.
                if (deleted != null)
                    saveModel(deleted);
            }
        }
    }

    /**
     * Returns true only when the user confirms the dialog.
     */
    protected boolean verifyDelete() {
        return MessageDialog.openConfirm(m_shell, DMUtils.getResource("Outline.ConfirmDeleteTitle"),
        DMUtils.getResource("Outline.ConfirmDelete"));
    }

    /**
     * Picks the model list that matches the component's type, looks for the element whose internal
     * id equals the component's id and removes it through the model; for a THRESHOLD_ITEM with id
     * 7, getThresholds is scanned until an element with getInternalId() 7 is found and passed to
     * removeThreshold. An id that is not present removes nothing.
     */
    protected void deleteComponent(ComponentAdapter component) {
        boolean found;
        // the component type tells which list of the resource model holds the component
        switch (component.getType()) {
        case IResourceModelType.CIM_CLASS_ITEM :
            CIMClass[] cim_classes = component.getResourceModel().getCIMClasses();
            found = false;
            // The found flag ends the scan at the first matching element.
            for (int loop = 0; loop < cim_classes.length && found == false; loop++) {
                if (((RMObject) cim_classes[loop]).getInternalId() == component.getId()) {
                    component.getResourceModel().removeCIMClass(cim_classes[loop]);
                    found = true;
                }
            }
            break;
        case IResourceModelType.PROBE_ITEM :
            SentryMonitor[] probes = component.getResourceModel().getProbes();
            found = false;
            for (int loop = 0; loop < probes.length && found == false; loop++) {
                if (((RMObject) probes[loop]).getInternalId() == component.getId()) {
                    component.getResourceModel().removeProbe(probes[loop]);
                    found = true;
                }
            }
            break;
        case IResourceModelType.EVENT_ITEM :
            Event[] events = component.getResourceModel().getEvents();
            found = false;
            for (int loop = 0; loop < events.length && found == false; loop++) {
                if (((RMObject) events[loop]).getInternalId() == component.getId()) {
                    component.getResourceModel().removeEvent(events[loop]);
                    found = true;
                }
            }
            break;
        case IResourceModelType.THRESHOLD_ITEM :
            Threshold[] thresholds = component.getResourceModel().getThresholds();
            found = false;
            for (int loop = 0; loop < thresholds.length && found == false; loop++) {
                if (((RMObject) thresholds[loop]).getInternalId() == component.getId()) {
                    component.getResourceModel().removeThreshold(thresholds[loop]);
                    found = true;
                }
            }
            break;
        case IResourceModelType.PARAMETER_ITEM :
            Parameter[] parameters = component.getResourceModel().getParameters();
            found = false;
            for (int loop = 0; loop < parameters.length && found == false; loop++) {
                if (((RMObject) parameters[loop]).getInternalId() == component.getId()) {
                    component.getResourceModel().removeParameter(parameters[loop]);
                    found = true;
                }
            }
            break;
        case IResourceModelType.DEPENDENCY_ITEM :
            Dependency[] dependencies = component.getResourceModel().getDependencies();
            found = false;
            // This loop has no found check, so every dependency with a matching id is removed, not
            // only the first.
            for (int loop = 0; loop < dependencies.length; loop++) {
                if (((RMObject) dependencies[loop]).getInternalId() == component.getId()) {
                    component.getResourceModel().removeDependency(dependencies[loop]);
                    found = true;
                }
            }
            break;
        case IResourceModelType.LOGGING_ITEM :
            Logging[] loggings = component.getResourceModel().getLoggings();
            found = false;
            for (int loop = 0; loop < loggings.length && found == false; loop++) {
                if (((RMObject) loggings[loop]).getInternalId() == component.getId()) {
                    component.getResourceModel().removeLogging(loggings[loop]);
                    found = true;
                }
            }
            break;
        // Other component types are left unchanged.
        default :
            break;
        }

    }

    /** Saves the component's model unless an editor has it open: the open editor holds the change. */
    private void saveModel(ComponentAdapter component) {
        // Walks up the adapter tree from the component, asking each adapter for its parent, until
        // it reaches the ResourceModelAdapter that owns the model file.
        Object rma = ((TWEResourceViewAdapter) component).getParent(component);
        while ((rma != null) && !(rma instanceof ResourceModelAdapter))
            rma = ((ComponentAdapter) rma).getParent(rma);
        // No save happens when no ResourceModelAdapter ancestor is found.
        if (rma == null || PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                .findEditor(new FileEditorInput(((ResourceModelAdapter) rma).getFile())) != null)
            return;
        try {
            // Saves with a NullProgressMonitor, so no progress is shown; a failure is only traced
            // at the finest level, and the removal stays in the in-memory model.
            ResourceModelFactory.saveModel(component.getResourceModel(), new NullProgressMonitor());
        } catch (Exception e) {
            RMEditorsPlugin.traceFinest(this, "saveModel", "The following exception occured while trying to save changes to the model: " + e.toString());
        }
    }

    /**
     * The superclass check runs first; then the action is disabled for any selection that contains
     * resources, is empty, holds a non-ComponentAdapter item, a non-deletable type, or items with
     * different parents.
     */
    protected boolean updateSelection(IStructuredSelection sel) {
        if (!super.updateSelection(sel))
            return false;

        if (getSelectedResources().size() > 0)
            return false;

        List selectedComponents = getSelectedNonResources();
        if (selectedComponents.size() == 0)
            return false;

        Object commonParent = null;

        // all selected components must be deletable and share the same parent
        for (Iterator i = selectedComponents.iterator(); i.hasNext();) {
            Object obj = i.next();
            if (!(obj instanceof ComponentAdapter)) {
                return false;
            }
            ComponentAdapter component = (ComponentAdapter) obj;
            // DELETEABLE_TYPE is used as a bit mask: a type counts as deletable when it shares at
            // least one bit with it.
            if ((component.getType() & IResourceModelType.DELETEABLE_TYPE) == 0)
                return false;
            // The first component's parent becomes the reference, and each later parent is
            // compared with it through equals.
            if (commonParent == null)
                commonParent = ((TWEResourceViewAdapter) component).getParent(obj);
            else if (!((TWEResourceViewAdapter) component).getParent(obj).equals(commonParent))
                return false;
        }
        return true;
    }

}
