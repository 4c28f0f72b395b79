/*
 * Copies the selected outline items of one kind to the SWT clipboard as clones of their model
 * objects. updateSelection enables the action only when the selection holds nothing but copyable
 * ComponentAdapters with one shared parent. run then finds each adapter's model object by internal
 * id, clones it, and puts the clone array on the clipboard under the Transfer for that kind. Last,
 * it makes an attached paste action re-evaluate its selection so that it can react to the new
 * clipboard contents.
 */
package com.ibm.tivoli.monitoring.workbench.view;

import com.ibm.tivoli.monitoring.Event;
import com.ibm.tivoli.monitoring.Logging;
import com.ibm.tivoli.monitoring.Parameter;
import com.ibm.tivoli.monitoring.RMObject;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.Threshold;
import com.ibm.tivoli.monitoring.workbench.util.DMUtils;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.ui.actions.SelectionListenerAction;

/**
 * Implement the copy function for TWE.
 * 
 */

public class CopyComponentAction
		extends SelectionListenerAction {
	//============================================================
	public static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n5724-C04\n\nCopyright IBM Corp. 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

	//============================================================
	/**
	 * The action id (value <code>"com.ibm.tivoli.monitoring.workbench.CopyComponentAction"</code>).
	 */
	public static final String ID = "com.ibm.tivoli.monitoring.workbench.CopyComponentAction"; //$NON-NLS-1$

	/**
	 * Clipboard supplied by the caller; run replaces its contents on each copy of a handled type.
	 */
	private Clipboard m_clipboard;
	/**
	 * Null when built with the one-argument constructor, in which case run skips the paste update.
	 */
	private PasteComponentAction m_pasteAction;

	//============================================================
	/**
	 * Creates a new copy action.
	 * 
	 * @param 	clipboard the SWT clipboard
	 */
	public CopyComponentAction(Clipboard clipboard) {
		super(DMUtils.getResource("Outline.Copy"));//$NON-NLS-1$
		m_clipboard = clipboard;
		setToolTipText(DMUtils.getResource("Outline.Copy"));//$NON-NLS-1$
		setId(ID);
	}

	//============================================================
	/**
	 * Creates a new copy action that refreshes the given paste action after copying.
	 * 
	 * @param 	clipboard the SWT clipboard
	 * @param 	pasteAction the paste action to update
	 */
	public CopyComponentAction(
			Clipboard clipboard,
			PasteComponentAction pasteAction) {
		this(clipboard);
		m_pasteAction = pasteAction;
	}

	//============================================================
	public void run() {
		// Relies on updateSelection having enabled the action: an empty selection would make
		// content[0] throw.
		List list = getSelectedNonResources();
		ComponentAdapter[] content = (ComponentAdapter[]) list.toArray(new ComponentAdapter[list.size()]);

		// The type and resource model of the first adapter are applied to the whole selection.
		ComponentAdapter adapter = content[0];
		ResourceModel resourceModel = adapter.getResourceModel();

		// Types other than these four cases leave the clipboard unchanged.
		switch (adapter.getType()) {
			case IResourceModelType.LOGGING_ITEM :
				Logging[] logging = new Logging[content.length];
				for (int i = 0; i < content.length; i++) {
					adapter = content[i];
					// The model list is fetched again for each adapter and searched linearly,
					// stopping at the first object with a matching internal id.
					Logging[] loggingList = resourceModel.getLoggings();
					Logging listItem = null;
					int id = adapter.getId();
					boolean found = false;
					for (int j = 0; j < loggingList.length && !found; j++) {
						if (((RMObject) loggingList[j]).getInternalId() == id) {
							listItem = loggingList[j];
							found = true;
						}
					}

					// Cloning means later edits to the model do not change what is on the
					// clipboard.
					Logging template = (Logging) listItem.clone();
					logging[i] = template;
				}

				// The whole array goes in as one data object with a single Transfer for its type.
				m_clipboard.setContents(
						new Object[]{ logging },
						new Transfer[]{ LoggingDataTransfer.getInstance()});
				break;

			case IResourceModelType.EVENT_ITEM :
				Event[] event = new Event[content.length];
				for (int i = 0; i < content.length; i++) {
					adapter = content[i];
					Event[] EventList = resourceModel.getEvents();
					Event listItem = null;
					int id = adapter.getId();
					boolean found = false;
					for (int j = 0; j < EventList.length && !found; j++) {
						if (((RMObject) EventList[j]).getInternalId() == id) {
							listItem = EventList[j];
							found = true;
						}
					}

					Event template = (Event) listItem.clone();
					event[i] = template;
				}

				m_clipboard.setContents(
						new Object[]{ event },
						new Transfer[]{ EventDataTransfer.getInstance()});
				break;

			case IResourceModelType.THRESHOLD_ITEM :
				Threshold[] threshold = new Threshold[content.length];
				for (int i = 0; i < content.length; i++) {
					adapter = content[i];
					Threshold[] ThresholdList = resourceModel.getThresholds();
					Threshold listItem = null;
					int id = adapter.getId();
					boolean found = false;
					for (int j = 0; j < ThresholdList.length && !found; j++) {
						if (((RMObject) ThresholdList[j]).getInternalId() == id) {
							listItem = ThresholdList[j];
							found = true;
						}
					}

					Threshold template = (Threshold) listItem.clone();
					threshold[i] = template;
				}

				m_clipboard.setContents(
						new Object[]{ threshold },
						new Transfer[]{ ThresholdDataTransfer.getInstance()});
				break;

			case IResourceModelType.PARAMETER_ITEM :
				Parameter[] parameter = new Parameter[content.length];
				for (int i = 0; i < content.length; i++) {
					adapter = content[i];
					Parameter[] ParameterList = resourceModel.getParameters();
					Parameter listItem = null;
					int id = adapter.getId();
					boolean found = false;
					for (int j = 0; j < ParameterList.length && !found; j++) {
						if (((RMObject) ParameterList[j]).getInternalId() == id) {
							listItem = ParameterList[j];
							found = true;
						}
					}

					// Only in this case is an unmatched adapter skipped, leaving a null slot in
					// the array sent to the clipboard.
					if (found) {
						Parameter template = (Parameter) listItem.clone();
						parameter[i] = template;
					}
				}

				m_clipboard.setContents(
						new Object[]{ parameter },
						new Transfer[]{ ParameterDataTransfer.getInstance()});
				break;
		}

		//Now update the paste action if there is one
		if (m_pasteAction != null) {
			if (m_pasteAction.getStructuredSelection() != null) {
				m_pasteAction.selectionChanged(m_pasteAction.getStructuredSelection());
			}
		}
	}

	//============================================================
	protected boolean updateSelection(IStructuredSelection selection) {
		// A rejection by the superclass disables the action before any adapter is examined.
		if (!super.updateSelection(selection)) {
			return false;
		}

		// A selection containing any workbench resource is never copyable.
		if (getSelectedResources().size() > 0) {
			return false;
		}

		List list = getSelectedNonResources();
		if (list.size() == 0) {
			return false;
		}

		// Only item components that all share the same parent can be copied
		Object parent = null;
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			Object object = iterator.next();

			if (object instanceof ComponentAdapter) {
				ComponentAdapter adapter = (ComponentAdapter) object;
				// Only item types carry the COPYABLE_TYPE bit. For example, EVENT_ITEM has the bit
				// set, while EVENTS_NODE does not. These bit-carrying types match the four cases
				// handled in run.
				if ((adapter.getType() & IResourceModelType.COPYABLE_TYPE) == 0) {
					return false;
				}

				// The first adapter's parent becomes the reference, and each later adapter's
				// parent must equal it.
				if (parent == null) {
					parent = adapter.getParent(adapter);
				} else {
					Object tempParent = adapter.getParent(object);
					if (!tempParent.equals(parent)) {
						return false;
					}
				}
			} else {
				// Any element that is not a ComponentAdapter disables the action.
				return false;
			}
		}
		// Reached only when every selected item is a copyable adapter with the same parent.
		return true;
	}
}
