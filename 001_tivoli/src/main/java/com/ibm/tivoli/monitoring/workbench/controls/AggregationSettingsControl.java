/*
 * Builds an SWT group for editing an event's aggregation settings: one clearing checkbox and two
 * single-line entries for occurrences and holes. createControl creates the widgets, attaches
 * listeners, then loads the event's current values through setData. A click on the checkbox writes
 * to the event at once, while the entries write back through textValueChanged and mark the editor
 * dirty through textDirty. The constructor only stores references, so every listener depends on
 * createControl having run first.
 */
package com.ibm.tivoli.monitoring.workbench.controls;

import com.ibm.tivoli.monitoring.Event;
import com.ibm.tivoli.monitoring.NameableObject;
import com.ibm.tivoli.monitoring.workbench.editors.BaseEditorPage;
import com.ibm.tivoli.monitoring.workbench.widgets.VerifiedText;
import com.ibm.tivoli.ui.forms.FormEntry;
import com.ibm.tivoli.ui.forms.IFormTextListener;
import com.ibm.tivoli.ui.forms.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;

public class AggregationSettingsControl extends ITMControl implements IFormTextListener {

    /**
     * Event that setData reads from and that the listeners write to; its cast to NameableObject is
     * used only for the trace message.
     */
    Event                  m_event             = null;
    BaseEditorPage         m_editor            = null;
    private WidgetFactory  m_widgetFactory     = null;    // our widget factory
    private FormEntry      m_occsEntry         = null;
    private FormEntry      m_holesEntry        = null;
    /**
     * Checkbox whose selection mirrors the event's clearing flag.
     */
    Button                 m_clearingButton    = null;

    public AggregationSettingsControl(BaseEditorPage editor, Event event, WidgetFactory widgetFactory) {
        m_event = event;
        m_editor = editor;
        m_widgetFactory = widgetFactory;
    }

    private void addSelectionListeners() {
        m_clearingButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                // The flag is copied on each click, so the event changes even if nothing else on
                // the page is edited.
                m_event.setIsClearingEvent(m_clearingButton.getSelection());
                m_editor.setDirty();
            }
        });
    }

    private void addFormListeners() {
        m_occsEntry.addFormTextListener(this);
        m_holesEntry.addFormTextListener(this);
        Text text = m_occsEntry.getTextControl();
        text.addFocusListener(this);
        // The occurrences field gets a lower argument of 1 and the holes field gets 0; both get
        // 32767 as the upper one.
        text.addVerifyListener(new VerifiedText(text, 1, 32767));
        text = m_holesEntry.getTextControl();
        text.addFocusListener(this);
        text.addVerifyListener(new VerifiedText(text, 0, 32767));
    }

    /**
     * Widgets are created before addFormListeners, addSelectionListeners and setData because those
     * methods dereference the entry and button fields.
     */
    public Composite createControl(Composite parent) {
        traceFinest("createControl", "creating aggregation settings control called: " + ((NameableObject) m_event).getInternalName());
        Group group = m_widgetFactory.createGroup(parent, getString("Event.AggSettings"), SWT.NONE);
        group.setLayout(new GridLayout(3, false));
        group.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));
        // The blank labels on either side put the checkbox in the middle cell of the three-column
        // grid's first row.
        m_widgetFactory.createLabel(group, "", SWT.NONE);
        m_clearingButton = m_widgetFactory.createCheckBox(group, getString("Event.Clearing"), SWT.LEFT);
        m_widgetFactory.createLabel(group, "", SWT.NONE);
        m_occsEntry = new FormEntry(group, m_widgetFactory, getString("Event.Occs"),SWT.SINGLE);
        m_holesEntry = new FormEntry(group, m_widgetFactory, getString("Event.Holes"),SWT.SINGLE);
        addFormListeners();
        addSelectionListeners();
        WorkbenchHelp.setHelp(group, "com.ibm.tivoli.monitoring.workbench.hh_event_aggregation");
        setPreferredSizes();
        setData();
        m_widgetFactory.handleBorders(group);
        return group;
    }

    private void setData() {
        // Numbers are shown as decimal text, so a count of 5 becomes "5".
        m_occsEntry.setValue(String.valueOf(m_event.getNumOccs()), true);
        m_holesEntry.setValue(String.valueOf(m_event.getNumHoles()), true);
        m_clearingButton.setSelection(m_event.isClearingEvent());
    }

    private void setPreferredSizes() {
        m_holesEntry.getTextControl().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        m_occsEntry.getTextControl().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    }

    /**
     * Any edit in either entry marks the page dirty, but the event itself changes only in
     * textValueChanged.
     */
    public void textDirty(FormEntry entry) {
        m_editor.setDirty();
    }

    /**
     * A non-blank value is parsed and stored through the setter that matches the entry, compared
     * by identity; an entry that is neither field is ignored.
     */
    public void textValueChanged(FormEntry entry) {
        // a blank field is reported below instead of being parsed
        if (entry.getValue().length() != 0) {
            if (entry == m_holesEntry) {
                // For example, the text "3" sets the hole count to 3.
                m_event.setNumHoles(Integer.parseInt(entry.getValue()));
            } else if (entry == m_occsEntry) {
                m_event.setNumOccs(Integer.parseInt(entry.getValue()));
            }
        }
        // On a blank value no setter is called, so the event keeps its previous count while the
        // error is shown.
        if (entry.getValue().length() == 0) {
            entry.showError(getString("FieldBlankError"));
        } else {
            entry.clearError();
        }
    }
}
