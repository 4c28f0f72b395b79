/*
 * Builds and runs the editor-page detail panel for one Event. createControl lays out text entries,
 * checkboxes, a severity combo, attribute and aggregation subcontrols and action buttons; setData
 * then copies the event's values into them, and only after that are listeners attached. Edits go
 * back to the event through textValueChanged for text entries, through anonymous selection
 * listeners for checkboxes, the combo and the popup menu, and through modal dialogs. The control
 * also listens on the event for internal-name changes, and gotoMarker turns problem markers into
 * widget focus or an open dialog. createControl must run before the other methods, since they use
 * the widgets it creates.
 */
package com.ibm.tivoli.monitoring.workbench.controls;

import com.ibm.tivoli.monitoring.CIMMethodAction;
import com.ibm.tivoli.monitoring.Event;
import com.ibm.tivoli.monitoring.IncrementalRMBuilder;
import com.ibm.tivoli.monitoring.ProgramAction;
import com.ibm.tivoli.monitoring.RMConstants;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.util.IPropertyChangeListener;
import com.ibm.tivoli.monitoring.util.PropertyChangeEvent;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.dialogs.CIMMethodActionDialog;
import com.ibm.tivoli.monitoring.workbench.dialogs.EventActionsDialog;
import com.ibm.tivoli.monitoring.workbench.dialogs.ExpertAdviceDialog;
import com.ibm.tivoli.monitoring.workbench.dialogs.ProgramActionDialog;
import com.ibm.tivoli.monitoring.workbench.editors.BaseEditorPage;
import com.ibm.tivoli.monitoring.workbench.view.EventDataTransfer;
import com.ibm.tivoli.ui.forms.FormEntry;
import com.ibm.tivoli.ui.forms.IFormTextListener;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * This class is the detail control used to display an Event
 * object.  It allows the user to edit the fields of the Event
 * object, and displays the values for the object's associated
 * EventAttribute objects.
 * <p>
 * This control's internal name field is automatically
 * updated when the internal name of the associated Event object
 * changes, thus allowing other controls to programmatically
 * change this value.
 */
public class EventControl extends ITMSelectableControl implements IFormTextListener, IPropertyChangeListener {

	/**
	 * Taken from the editor's adapter; used to remove the event on cut and delete, and passed to
	 * the plugin's rename prompt.
	 */
	ResourceModel m_model = null;
	/**
	 * The constructor registers this control as a property listener on this event, and dispose
	 * unregisters it.
	 */
	Event m_event = null;
	BaseEditorPage m_editor = null;

	private FormEntry m_internalNameForm = null;
	private FormEntry m_descriptiveNameForm = null;
	private FormEntry m_descriptionForm = null;
	private FormEntry m_messageForm = null;
	/**
	 * Parent entry: it shows "TMW_Event" and stays disabled while m_hierButton (default hierarchy)
	 * is checked.
	 */
	FormEntry m_tecParent = null;
	Button m_tecButton = null;
	Button m_tbsmButton = null;
	Button m_hierButton = null;
	/**
	 * Read-only combo whose item text is mapped back to an index into
	 * RMConstants.EVENT_SEV_STRINGS, and that index is the severity stored on the event.
	 */
	CCombo m_severityCombo = null;
	private EventAttributesControl m_attributesControl = null;
	private AggregationSettingsControl m_aggregationSetttingsControl = null;
	/**
	 * Created in both branches of createControl; its shell is also the parent for the action
	 * dialogs opened from markers.
	 */
	Button m_actionsButton = null;
	/**
	 * This and m_enableAdvice are created only when the plugin reports supports52, and otherwise
	 * stay null.
	 */
	Button m_adviceButtton = null;
	Button m_enableAdvice = null;

    /**
     * One popup menu, built in createControl and attached to both the work area and the section
     * heading.
     */
    private Menu m_menu = null;
    private MenuItem m_deleteItem = null;
    private MenuItem m_cutItem = null;
    private MenuItem m_copyItem = null;
    private MenuItem m_pasteItem = null;

	/**
	 * Constructor for EventControl.
	 */
	public EventControl(BaseEditorPage editor, Event event) {
		super();
		m_editor = editor;
		// The editor must adapt to ResourceModel, because the result is cast and then used without
		// a null check.
		m_model = (ResourceModel) m_editor.getAdapter(ResourceModel.class);
		m_event = event;
		// Registration happens at construction, before any widgets exist, so dispose must run to
		// detach this control from the event.
		m_event.addPropertyChangeListener(this);
	}

	/**
	 * Add listeners to the various controls.
	 */
    	private void addFormListeners()
    	{
    		// add text listeners
    		m_internalNameForm.addFormTextListener(this);
    		// Each entry reports edits to textDirty and final values to textValueChanged on this
    		// control.
    		m_descriptionForm.addFormTextListener(this);
    		m_descriptiveNameForm.addFormTextListener(this);
    		m_messageForm.addFormTextListener(this);
    		m_tecParent.addFormTextListener(this);

    		// add focus listeners
    		m_internalNameForm.getTextControl().addFocusListener(this);
    		// Focus listeners go on the inner text widgets, not on the FormEntry wrappers.
    		m_descriptionForm.getTextControl().addFocusListener(this);
    		m_descriptiveNameForm.getTextControl().addFocusListener(this);
    		m_messageForm.getTextControl().addFocusListener(this);
    		m_tecParent.getTextControl().addFocusListener(this);
    	}

	/**
	 * Add selection listeners to the various controls.
	 */
     	private void addSelectionListeners()
    	{
    		// The chosen text is searched for in EVENT_SEV_STRINGS, and its index becomes the
    		// severity. The combo lists indexes 2,3,4,0,1, so picking the first item stores
    		// severity 2, not 0. If nothing matches, severity is unchanged but the editor is still
    		// marked dirty.
    		m_severityCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
	    			String s = m_severityCombo.getText();
	    			for (int i=0; i<RMConstants.EVENT_SEV_STRINGS.length; i++) {
	    				if (s.equals(RMConstants.EVENT_SEV_STRINGS[i])) {
	    					m_event.setSeverity(i);
	    					break;
	    				}
	    			}
				m_editor.setDirty();
			}
		});

    		m_tbsmButton.addSelectionListener(new SelectionAdapter() {
               	 public void widgetSelected(SelectionEvent e) {
               	 	// The checkbox state is written straight into the event on each click.
               	 	m_event.setSendToTBSM(m_tbsmButton.getSelection());
			m_editor.setDirty();
                   }
           	});

    		m_tecButton.addSelectionListener(new SelectionAdapter() {
               	 public void widgetSelected(SelectionEvent e) {
               	 	m_event.setSendToTec(m_tecButton.getSelection());
			m_editor.setDirty();
                   }
           	});

          m_hierButton.addSelectionListener(new SelectionAdapter() {
               	 public void widgetSelected(SelectionEvent e) {
               	 	// Checked means the parent entry is disabled and reset to "TMW_Event", the
               	 	// model parent is null and any error is cleared. Unchecked means the entry is
               	 	// enabled and its current text becomes the parent.
               	 	m_tecParent.setEnabled(!m_hierButton.getSelection());
               	 	if (m_hierButton.getSelection()) {
               	 		m_tecParent.setValue("TMW_Event");
               	 		m_event.setParent(null);
					m_tecParent.clearError();
				}
				else
					m_event.setParent(m_tecParent.getValue());
               	 	m_editor.setDirty();
                   }
           	});

          // the cut, copy, and paste popup menu handlers
          m_cutItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				traceFiner("widgetSelected",
					"performing cut on event: " + m_event.getInternalName());
				// save event to the clipboard
				Clipboard cb = new Clipboard(e.display);
				Event[] events = new Event[1];
				events[0] = (Event)m_event.clone();
				cb.setContents(new Object[]{events},
					new Transfer[]{EventDataTransfer.getInstance()});
				// delete the event
				m_model.removeEvent(m_event);
				// An SWT Clipboard holds a native resource, so each handler disposes the one it
				// creates.
				cb.dispose();
			}
          });

          m_copyItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				traceFiner("widgetSelected",
					"performing copy on event: " + m_event.getInternalName());
               	 		// Copy is the same as cut, but without removing the event.
               	 		Clipboard cb = new Clipboard(e.display);
				Event[] events = new Event[1];
				events[0] = (Event)m_event.clone();
				cb.setContents(new Object[]{events},
					new Transfer[]{EventDataTransfer.getInstance()});
				cb.dispose();
                   }
           	});
         m_pasteItem.addSelectionListener(new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
			// Paste is not done here; it goes to the editor's global "paste" action.
			m_editor.performGlobalAction("paste");
		}
          });

	  m_menu.addMenuListener(new MenuListener() {
			public void menuHidden(MenuEvent e) {
			}

			public void menuShown(MenuEvent e) {
				// The clipboard is checked each time the menu opens, because its contents can
				// change in between. Paste is enabled only when it holds an Event[] of this
				// transfer type.
				Clipboard c = new Clipboard(e.display);
				Object obj = c.getContents(EventDataTransfer.getInstance());
				if (obj != null && (obj instanceof Event[]))
					m_pasteItem.setEnabled(true);
				else
					m_pasteItem.setEnabled(false);
				c.dispose();
			}
		});

		// Has the same effect as deletePressed, but without the trace message.
		m_deleteItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// remove the event from the resource model
				m_model.removeEvent(m_event);
			}
		});

		m_actionsButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Window w = new EventActionsDialog(m_actionsButton.getShell(), m_event);
				// Blocking open makes open() return only after the dialog closes, so its code can
				// be checked; only OK marks the editor dirty.
				w.setBlockOnOpen(true);
				if (w.open() == Window.OK)
					m_editor.setDirty();
			}
		});

		// These listeners are attached under the same supports52 check that creates the widgets in
		// createControl, since those widgets are null otherwise.
		if (RMEditorsPlugin.getDefault().supports52()) {
			m_adviceButtton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					Window w = new ExpertAdviceDialog(m_actionsButton.getShell(),
						m_event);
					w.setBlockOnOpen(true);
					if (w.open() == Window.OK)
						m_editor.setDirty();
				}
			});

			m_enableAdvice.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					m_adviceButtton.setVisible(m_enableAdvice.getSelection());
					// Unchecking while advice exists asks for confirmation. OK removes the advice
					// and marks the editor dirty; cancel selects the checkbox again.
					if (!m_enableAdvice.getSelection() && m_event.getExpertAdvice() != null) {
						traceFinest("buttonPressed", "removing expert advice");
						String title = getString("RemoveAdviceTitle");
						String msg = getString("RemoveAdviceMsg");
						if (MessageDialog.openConfirm(m_actionsButton.getShell(), title, msg)) {
							m_event.removeExpertAdvice();
							m_editor.setDirty();
						}
						else
							m_enableAdvice.setSelection(true);
					}
				}
			});
		}
     	}

	/**
	 * Create the control.
	 */
	public Composite createControl(Composite parent) {
		traceFinest("createControl", "creating event control called: "
			+ m_event.getInternalName());

		Composite workArea = m_widgetFactory.createComposite(parent, SWT.NONE);
		// Two equal columns: event fields on the left, attributes and aggregation settings on the
		// right, and the actions row below spanning both.
		workArea.setLayout(new GridLayout(2, true));

		// create the panel for the event fields, 3 columns
		Composite entryArea = m_widgetFactory.createComposite(workArea, SWT.NONE);
		// Each row here fills three cells; for example, the severity row is an empty label, the
		// severity label and the combo.
		entryArea.setLayout(new GridLayout(3, false));

		// create the panel for the event attributes, put in right column
		Composite attrArea = m_widgetFactory.createComposite(workArea, SWT.NONE);
		attrArea.setLayout(new GridLayout(1, false));
		attrArea.setLayoutData(new GridData(GridData.FILL_BOTH));

        	// set the popup menu and assign it to the field area
        	m_menu = new Menu(workArea);
        	m_cutItem = new MenuItem(m_menu, SWT.NONE);
		m_cutItem.setText(getString("Selectable.Cut"));
        	m_copyItem = new MenuItem(m_menu, SWT.NONE);
		m_copyItem.setText(getString("Selectable.Copy"));
        	m_pasteItem = new MenuItem(m_menu, SWT.NONE);
		m_pasteItem.setText(getString("Selectable.Paste"));
		m_deleteItem = new MenuItem(m_menu, SWT.NONE);
		m_deleteItem.setText(getString("Selectable.Delete"));
	   	workArea.setMenu(m_menu);
	   	// m_section comes from the superclass, so the same menu also appears on the folding
	   	// section heading.
	   	m_section.setHeadingMenu(m_menu);
		m_widgetFactory.handleBorders(entryArea);

		// create the widgets
		setDisplayableName(m_event.getInternalName());

		m_internalNameForm = new FormEntry(entryArea, m_widgetFactory, getString("Nameable.InternalName"), SWT.SINGLE);
		m_descriptiveNameForm = new FormEntry(entryArea, m_widgetFactory, getString("Nameable.DescriptiveName"), SWT.SINGLE);
		m_messageForm = new FormEntry(entryArea, m_widgetFactory, getString("Event.Message"), SWT.MULTI | SWT.V_SCROLL | SWT.WRAP);

		Composite buttonArea = m_widgetFactory.createComposite(entryArea, SWT.NONE);
		// Four cells: an empty label, then the TBSM, TEC and default-hierarchy checkboxes; it
		// spans all three entry columns.
		buttonArea.setLayout(new GridLayout(4, false));
		GridData gd = new GridData();
		gd.horizontalSpan = 3;
		buttonArea.setLayoutData(gd);
		// make a dummy label to generate a heading
		m_widgetFactory.createLabel(buttonArea, "", SWT.NONE);
		m_tbsmButton = m_widgetFactory.createCheckBox(buttonArea,
			getString("Event.SendTBSM"), SWT.LEFT);
		m_tecButton = m_widgetFactory.createCheckBox(buttonArea,
			getString("Event.SendTEC"), SWT.LEFT);
		m_hierButton = m_widgetFactory.createCheckBox(buttonArea,
			getString("Event.DefaultHierarchy"), SWT.LEFT);
		m_hierButton.setVisible(true);
		// Default hierarchy starts checked, and setData unchecks it when the event already has a
		// non-empty parent.
		m_hierButton.setSelection(true);

		m_tecParent = new FormEntry(entryArea, m_widgetFactory, getString("Event.Parent"), SWT.NONE);
		m_tecParent.setValue("TMW_Event");
		m_tecParent.setEnabled(false);

		// make a dummy label to generate a heading
		m_widgetFactory.createLabel(entryArea, "", SWT.NONE);
		m_widgetFactory.createLabel(entryArea, getString("Event.Severity"), SWT.NONE);
		m_severityCombo = m_widgetFactory.createCombo(entryArea, SWT.READ_ONLY);
		// Items are added in index order 2,3,4,0,1, so code must map by string, as the listener
		// and setData do, and never by combo position.
		m_severityCombo.add(RMConstants.EVENT_SEV_STRINGS[2]);
		m_severityCombo.add(RMConstants.EVENT_SEV_STRINGS[3]);
		m_severityCombo.add(RMConstants.EVENT_SEV_STRINGS[4]);
		m_severityCombo.add(RMConstants.EVENT_SEV_STRINGS[0]);
		m_severityCombo.add(RMConstants.EVENT_SEV_STRINGS[1]);

		m_descriptionForm = new FormEntry(entryArea, m_widgetFactory,
			getString("Nameable.Description"), SWT.MULTI | SWT.V_SCROLL | SWT.WRAP);

        	// Both subcontrols share the editor, the event and the widget factory, and both go in
        	// the right-hand column.
        	m_attributesControl = new EventAttributesControl(m_editor, m_event, m_widgetFactory);
        	m_attributesControl.createControl(attrArea);

        	m_aggregationSetttingsControl = new AggregationSettingsControl(m_editor, m_event, m_widgetFactory);
        	m_aggregationSetttingsControl.createControl(attrArea);

		if(RMEditorsPlugin.getDefault().supports52()) {
			Composite actionsArea = m_widgetFactory.createComposite(workArea, SWT.NONE);
			actionsArea.setLayout(new GridLayout(3, true));
			gd = new GridData();
			gd.horizontalSpan = 2;
			gd.horizontalAlignment = GridData.CENTER;
			actionsArea.setLayoutData(gd);

			m_actionsButton =  m_widgetFactory.createButton(actionsArea,
				getString("Event.Actions"));
			m_enableAdvice =  m_widgetFactory.createCheckBox(actionsArea,
				getString("Event.EnableExpert"), SWT.NONE);
			m_adviceButtton =  m_widgetFactory.createButton(actionsArea,
				getString("Event.Advice"));
			// The advice button is shown, and its checkbox checked, only when the event already
			// has expert advice.
			if (m_event.getExpertAdvice() != null) {
				m_adviceButtton.setVisible(true);
				m_enableAdvice.setSelection(true);
			}
			else {
				m_adviceButtton.setVisible(false);
				m_enableAdvice.setSelection(false);
			}
		}
		else {
			// Without supports52 there is only the actions button, placed straight in the work
			// area and centered across both columns.
			m_actionsButton =  m_widgetFactory.createButton(workArea,
				getString("Event.Actions"));
			gd = new GridData();
			gd.horizontalSpan = 2;
			gd.horizontalAlignment = GridData.CENTER;
			m_actionsButton.setLayoutData(gd);
		}

		// set the help phrases
		setHelp();

		// Set the control widths.
	    	setPreferredSizes();

		// set the data
		setData();

		// add the listeners
		addFormListeners();
		// Listeners are added after setData, so filling the fields from the model does not pass
		// through the listener callbacks; setData calls textValueChanged itself where it needs it.
		addSelectionListeners();

		return workArea;
	}

	/**
	 * Remove the event from the model.
	 */
	protected void deletePressed() {
		traceFinest("deletePressed",
			"delete button pressed on folding section, removing event from model");
		// Only the model is changed here.
		m_model.removeEvent(m_event);
	}

   	/**
	 * Dispose the control.
	 */
	void dispose() {
		// Unregister first so the event stops calling back into this control; then dispose the
		// attributes subcontrol and finally the superclass.
		m_event.removePropertyChangeListener(this);
		m_attributesControl.dispose();
		super.dispose();
	}

	/**
	 * Put the cursor at the first detected error.
	 */
    public void gotoMarker(IMarker marker) {
    	try {
		String type = marker.getType();
		// An eventMarker with a missingField focuses the matching widget. Without one, a true
		// nameCollision goes to the attributes control when propName is set, and otherwise focuses
		// the internal name. Action markers open the matching dialog. A CoreException from reading
		// the marker is only traced.
		if (type.equals("com.ibm.tivoli.monitoring.eventMarker")) {
			String missingField = (String)marker.getAttribute("missingField");
			if (missingField != null) {
				if (missingField.equals("internalName"))
					m_internalNameForm.getTextControl().setFocus();
				else if (missingField.equals("descriptiveName"))
					m_descriptiveNameForm.getTextControl().setFocus();
				else if (missingField.equals("description"))
					m_descriptionForm.getTextControl().setFocus();
				else if (missingField.equals("message"))
					m_messageForm.getTextControl().setFocus();
				else if (missingField.equals("eventAttributes"))
					m_attributesControl.setFocus();
				else if (missingField.equals("parent"))
					m_tecParent.getTextControl().setFocus();
				else
					traceFine("gotoMarker",
						"unknown field: " + missingField);
			}
			else {
				// Cast to Boolean; a missing attribute is null, and the code treats it like false.
				Boolean nameCollision = (Boolean)marker.getAttribute("nameCollision");
				if (nameCollision != null && nameCollision.booleanValue() == true) {
					// make sure we're looking for and at the correct thing
					String propName = (String)marker.getAttribute("propName");
					if (propName != null)
						m_attributesControl.gotoMarker(marker);
					else	// otherwise, this is a name collision on the event itself
						m_internalNameForm.getTextControl().setFocus();
				}
			}
		}
		else if (type.equals("com.ibm.tivoli.monitoring.programActionMarker"))
			gotoProgramAction(marker);
		else if (type.equals("com.ibm.tivoli.monitoring.cimMethodActionMarker"))
			gotoCIMMethodAction(marker);
		else
			traceFine("gotoMarker", "unknown marker type: " + type);
	}
	catch (CoreException e) {
		traceFine("gotoMarker", "Encountered an error while finding " +
			"missing field: " + e.getMessage());
	}
    }

	/**
	 * Open the dialog for the CIM method action with the marker's internal id.
	 */
	private void gotoCIMMethodAction(IMarker marker) throws CoreException {
		// Expects an Integer "internalId" attribute. The linear search opens a dialog only for the
		// first action with that id, and does nothing if none matches.
		int intId = ((Integer)marker.getAttribute("internalId")).intValue();

		CIMMethodAction[] actions = m_event.getCIMMethodActions();
		for (int i=0; i<actions.length; i++) {
			if (actions[i].getInternalId() == intId) {
				// The CIM dialog also receives the event's attributes, unlike the program action
				// dialog.
				Window w = new CIMMethodActionDialog(m_actionsButton.getShell(),
					actions[i], m_event.getAttributes());
				w.setBlockOnOpen(true);
				if (w.open() == Window.OK)
					m_editor.setDirty();
				break;
			}
		}
	}

	/**
	 * Open the dialog for the program action with the marker's internal id.
	 */
	private void gotoProgramAction(IMarker marker) throws CoreException {
		// Same lookup as gotoCIMMethodAction, but over program actions.
		int intId = ((Integer)marker.getAttribute("internalId")).intValue();
		ProgramAction[] actions = m_event.getProgramActions();
		for (int i=0; i<actions.length; i++) {
			if (actions[i].getInternalId() == intId) {
				Window w = new ProgramActionDialog(m_actionsButton.getShell(),
					actions[i]);
				w.setBlockOnOpen(true);
				if (w.open() == Window.OK)
					m_editor.setDirty();
				break;
			}
		}
	}

	/**
	 * Determine if this control, or any of its sub-controls has widget focus.
	 */
	public boolean hasWidgetFocus() {
		// The aggregation subcontrol counts as focus here; the attributes subcontrol is not
		// consulted.
		return (super.hasWidgetFocus() || m_aggregationSetttingsControl.hasWidgetFocus());
	}

	/**
	 * Pass a global action off to this control.
	 */
    public void performGlobalAction(String id) {
    	// A global action id such as "paste" goes to the aggregation subcontrol when it holds
    	// focus, and to the superclass otherwise.
    	if (m_aggregationSetttingsControl.hasWidgetFocus()) {
		m_aggregationSetttingsControl.performGlobalAction(id);
    	}
    	else
    		super.performGlobalAction(id);
    }

	/**
	 * Handle model change events.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		// Only "internal_name_change" is handled, so renames made elsewhere update both the
		// heading and the name field.
		if (event.getProperty().equals("internal_name_change")) {
			String s = (String) event.getNewValue();
			setDisplayableName(s);
			m_internalNameForm.setValue(s, true);       // be quiet
		}
	}

	/**
	 * Set the data in the form.
	 */
	private void setData() {
		// set the name
		String s = m_event.getInternalName();
		setField(m_internalNameForm, s);
		// This writes the name back to the event and runs the name checks. Old and new names are
		// equal, for example "Foo" and "Foo", so no rename prompt appears.
		textValueChanged(m_internalNameForm);	// force verification

		// set the description
		s = m_event.getDescription();
		setField(m_descriptionForm, s);

		// set the descriptive name
		s = m_event.getDescriptiveName();
		setField(m_descriptiveNameForm, s);

		// set the message
		s = m_event.getMessage();
		setField(m_messageForm, s);

		// set the send to TEC checkbox
		m_tecButton.setSelection(m_event.isSendToTec());
		// A null or empty parent both count as the default hierarchy.
		if (m_event.getParent() != null && m_event.getParent().length() > 0) {
			m_tecParent.setValue(m_event.getParent());
			m_hierButton.setSelection(false);
			m_tecParent.setEnabled(true);
		}
		else {
			m_tecParent.setValue("TMW_Event");
			m_hierButton.setSelection(true);
		}
		// This validates the parent field and writes its value into the model. In the
		// default-hierarchy case the parent is then set back to null, as the hierarchy
		// checkbox does.
		textValueChanged(m_tecParent);	// force verification
		if (m_hierButton.getSelection())
			m_event.setParent(null);

       	// set the send to TBSM checkbox
		m_tbsmButton.setSelection(m_event.isSendToTBSM());

		// set the event notification
	    	int sev = m_event.getSeverity();
	    	// The severity is used as an index into the strings, and indexOf finds its combo
	    	// position; for example, severity 0 is item 3.
	    	String s2 = RMConstants.EVENT_SEV_STRINGS[sev];
	    	m_severityCombo.select(m_severityCombo.indexOf(s2));
	}

	/**
	 * Associate long-form help with the form widgets.
	 */
    	private void setHelp() {
    		// Each id is a context-help key handed to the form entry or to WorkbenchHelp.
    		m_internalNameForm.setHelp("com.ibm.tivoli.monitoring.workbench.hh_event_internal_name");
    		m_descriptiveNameForm.setHelp("com.ibm.tivoli.monitoring.workbench.hh_event_descriptive_name");
    		m_descriptionForm.setHelp("com.ibm.tivoli.monitoring.workbench.hh_generic_description");
    		m_messageForm.setHelp("com.ibm.tivoli.monitoring.workbench.hh_event_message");
    		m_tecParent.setHelp("com.ibm.tivoli.monitoring.workbench.hh_event_parent");
    		WorkbenchHelp.setHelp(m_severityCombo, "com.ibm.tivoli.monitoring.workbench.hh_event_notification");
    		WorkbenchHelp.setHelp(m_actionsButton, "com.ibm.tivoli.monitoring.workbench.hh_event_actions");
    	}

	/**
	 * Set the preferred widths for the form controls.
	 */
    	private void setPreferredSizes() {
    		// calculate reasonable size
    		int width = suggestWidth(m_internalNameForm.getTextControl(), 50);

    		// set the preferred sizes of the text fields
    		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		// All single-line fields share one width hint, from suggestWidth(..., 50) on the
		// internal-name text.
		gd.widthHint = width;
    		m_internalNameForm.getTextControl().setLayoutData(gd);
	    	gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = width;
    		m_descriptiveNameForm.getTextControl().setLayoutData(gd);
    		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = width;
    		m_tecParent.getTextControl().setLayoutData(gd);
    		gd = new GridData(GridData.FILL_HORIZONTAL);
    		gd.widthHint = width;
    		// The message height hint is two lines; the description below gets four.
    		gd.heightHint = suggestHeight(m_messageForm.getTextControl(), 2);
    		m_messageForm.getTextControl().setLayoutData(gd);

    		// set the preferred size of the combo
    		gd = new GridData(GridData.FILL_HORIZONTAL);
		// With width 300, the combo hint becomes 150 and the description hint (width*1.3,
		// truncated) becomes 390.
		gd.widthHint = width/2;
	    	m_severityCombo.setLayoutData(gd);

    		// set the preferred size of the multilined description
    		gd = new GridData(GridData.FILL_HORIZONTAL);
		// The description spans all three entry columns.
		gd.horizontalSpan = 3;
		gd.widthHint = (int) (width*1.3);
    		gd.heightHint = suggestHeight(m_descriptionForm.getTextControl(), 4);
    		m_descriptionForm.getTextControl().setLayoutData(gd);
    	}

	/**
	 * Called when a line of text changes.
	 */
	public void textDirty(FormEntry entry) {
		// Only marks the editor dirty; the model is written in textValueChanged.
		m_editor.setDirty();
	}

	/**
	 * Called when a line of text changes.
	 */
	public void textValueChanged(FormEntry entry) {
		// updated the internal model
		if (entry == m_internalNameForm) {
			// The new name is stored first. If it differs from the old one, the plugin asks
			// whether the model should follow the rename.
			String oldName = m_event.getInternalName();
			String newName = entry.getValue();
			m_event.setInternalName(newName);

			// find out what else needs to change
			if (!newName.equals(oldName))
				RMEditorsPlugin.getDefault().promptUserForUpdate(m_model,
					oldName, newName);
		}
		else if (entry == m_descriptionForm)
			m_event.setDescription(entry.getValue());
		else if (entry == m_descriptiveNameForm)
			m_event.setDescriptiveName(entry.getValue());
		else if (entry == m_messageForm)
			m_event.setMessage(entry.getValue());
		else if (entry == m_tecParent)
			m_event.setParent(entry.getValue());

		// verify this field only if it's populated, check special fields
		if (entry.getValue().length() == 0) {
			// An empty parent entry is refilled with "TMW_Event" rather than flagged; any other
			// empty entry shows the blank-field error.
			if (entry == m_tecParent)
				entry.setValue("TMW_Event");
			else
				entry.showError(getString("FieldBlankError"));
		}
		else if (entry == m_internalNameForm) {
			// Checks run in order and the first failure is shown: length over 64, trailing
			// underscore, a space, then isValidIdentifier. For example, "my_event_" gets the
			// underscore error and "a b" the whitespace error.
			if (entry.getValue().length() > 64)
				entry.showError(getString("Event.IntNameTooLong"));
			else if (entry.getValue().endsWith("_"))
				entry.showError(getString("Event.IntNameUnderscore"));
			else if (entry.getValue().indexOf(' ') != -1)
				entry.showError(getString("Nameable.WhiteSpace"));
			else if (!IncrementalRMBuilder.isValidIdentifier(entry.getValue(), false))
				entry.showError(getString("Nameable.Invalid"));
			else
				entry.clearError();
		}
		else if (entry == m_tecParent) {
			// Same order of checks as the internal name, with parent-specific messages for length
			// and underscore. Description, descriptive name and message need only be non-empty.
			if (entry.getValue().length() > 64)
				entry.showError(getString("Event.ParentNameTooLong"));
			else if (entry.getValue().endsWith("_"))
				entry.showError(getString("Event.ParentNameUnderscore"));
			else if (entry.getValue().indexOf(' ') != -1)
				entry.showError(getString("Nameable.WhiteSpace"));
			else if (!IncrementalRMBuilder.isValidIdentifier(entry.getValue(), false))
				entry.showError(getString("Nameable.Invalid"));
			else
				entry.clearError();
		}
		else
			entry.clearError();
	}

}
