/*
 * Builds the scrolling general-settings form for one ResourceModel and keeps the form and the
 * model in step in both directions. createControl lays out the name, category, version, cycle-time
 * and description entries, the TBSM checkbox, the script-type radios and the platform checkboxes.
 * It then fills them from the model through setData and only after that attaches listeners. Text
 * edits go through textValueChanged, which trims the text, writes it to the model and shows or
 * clears an error for that field. textDirty and the checkbox handlers mark the owning page dirty,
 * and model property events flow back into the form through propertyChange.
 */
package com.ibm.tivoli.monitoring.workbench.controls;

import com.ibm.tivoli.monitoring.IncrementalRMBuilder;
import com.ibm.tivoli.monitoring.NameableObject;
import com.ibm.tivoli.monitoring.NotificationObject;
import com.ibm.tivoli.monitoring.RMConstants;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.util.IPropertyChangeListener;
import com.ibm.tivoli.monitoring.util.PropertyChangeEvent;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.editors.BaseEditorPage;
import com.ibm.tivoli.monitoring.workbench.editors.GeneralSettingsPage;
import com.ibm.tivoli.monitoring.workbench.widgets.VerifiedText;
import com.ibm.tivoli.ui.forms.FormEntry;
import com.ibm.tivoli.ui.forms.IFormTextListener;
import com.ibm.tivoli.ui.forms.WidgetFactory;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Widget;

/**
 * One instance serves as the form-text listener for every entry, as the focus listener inherited
 * from ITMControl and as the model's property listener.
 */
public class GeneralSettingsControl extends ITMControl implements IFormTextListener, IPropertyChangeListener {
	/**
	 * Model being edited; it is read by setData and written by every text and checkbox handler.
	 */
	ResourceModel m_model = null;
	/**
	 * Owning page, cast to BaseEditorPage to get the widget factory and to call setDirty.
	 */
	GeneralSettingsPage m_editor = null;
	
    private WidgetFactory m_widgetFactory = null;
    /**
     * The entry fields stay null until createControl builds them, so addFormListeners, setData,
     * setHelp, propertyChange and gotoMarker must not run before it.
     */
    private FormEntry m_intNameForm = null;
    private FormEntry m_descNameForm = null;
    private FormEntry m_catNameForm = null;
    private FormEntry m_catDescForm = null;
    private FormEntry m_majorVersionForm = null;
    private FormEntry m_minorVersionForm = null;
    private FormEntry m_cycleTimeForm = null;
    private FormEntry m_descForm = null;
    private Button m_disableTBSMButton = null;
    private Button m_vbaButton = null;
    private Button m_jsButton = null;
    /**
     * Holds one checkbox per PLATFORMS name, plus one labelled "zos" when supports52 is true; each
     * checkbox's text doubles as the platform name sent to the model.
     */
    private Button[] m_platformButtons = null;
	
    /**
     * Registers on the model at construction; the matching removal is the dispose listener that
     * createControl attaches to its container.
     */
    public GeneralSettingsControl(final ResourceModel model, final GeneralSettingsPage editor) {
        super();
        m_model = model;
        m_editor = editor;
        m_widgetFactory = ((BaseEditorPage) m_editor).getWidgetFactory();
        ((NotificationObject) m_model).addPropertyChangeListener(this);
        traceFinest("Constructor", "creating settings control for model: " + ((NameableObject) m_model).getInternalName());
	}

    /**
     * createControl calls this after setData, so the values loaded into the fields are not routed
     * through these listeners. Registering for focus lets ITMControl track the focused text for
     * copy, cut and paste.
     */
    private void addFormListeners() {
        m_intNameForm.addFormTextListener(this);
        m_descNameForm.addFormTextListener(this);
        m_catDescForm.addFormTextListener(this);
        m_catNameForm.addFormTextListener(this);
        m_majorVersionForm.addFormTextListener(this);
        m_minorVersionForm.addFormTextListener(this);
        m_cycleTimeForm.addFormTextListener(this);
        m_descForm.addFormTextListener(this);
        
        ((Control) m_intNameForm.getTextControl()).addFocusListener(this);
        ((Control) m_descNameForm.getTextControl()).addFocusListener(this);
        ((Control) m_catDescForm.getTextControl()).addFocusListener(this);
        ((Control) m_catNameForm.getTextControl()).addFocusListener(this);
        ((Control) m_majorVersionForm.getTextControl()).addFocusListener(this);
        ((Control) m_minorVersionForm.getTextControl()).addFocusListener(this);
        ((Control) m_cycleTimeForm.getTextControl()).addFocusListener(this);
        ((Control) m_descForm.getTextControl()).addFocusListener(this);

        // Each verifier is a separate VerifiedText bound to its own text control: UINT8 for both
        // version fields and UINT32 for cycle time.
        VerifiedText verify = new VerifiedText(m_majorVersionForm.getTextControl(), VerifiedText.UINT8);
        m_majorVersionForm.getTextControl().addVerifyListener(verify);

        verify = new VerifiedText(m_minorVersionForm.getTextControl(), VerifiedText.UINT8);
        m_minorVersionForm.getTextControl().addVerifyListener(verify);
        
        verify = new VerifiedText(m_cycleTimeForm.getTextControl(), VerifiedText.UINT32);
        m_cycleTimeForm.getTextControl().addVerifyListener(verify);
    }
    
	private void addSelectionListeners() {
		// The checkbox is inverted against the model: checked means TBSM events are disabled, so
		// the model gets the negated selection. setData applies the same inversion when loading.
		m_disableTBSMButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				Button button = (Button) e.widget;
				m_model.setTBSMEventsEnabled(!button.getSelection());
				((BaseEditorPage) m_editor).setDirty();
			}
		});
    }
    
	public Composite createControl(final Composite parent) {
		traceFinest("createControl", ENTRY);
		
		// The container is the scrolled content; the expand flags make it fill the viewport, and
		// the minimum size set below makes scrollbars appear once the viewport is smaller than
		// that.
		final ScrolledComposite scrolledComposite = m_widgetFactory.createScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		final Composite container = m_widgetFactory.createComposite(scrolledComposite, SWT.NONE);
		scrolledComposite.setContent(container);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		
		
		GridLayout gridLayout = new GridLayout(1, true);
		container.setLayout(gridLayout);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// basicRow splits into two equal columns: sc holds the single-line entries and ddc holds
		// the multi-line description.
		Composite basicRow = m_widgetFactory.createComposite(container, SWT.NONE);
        gridLayout = new GridLayout(2, true);
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
		basicRow.setLayout(gridLayout);
		basicRow.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite sc = m_widgetFactory.createComposite(basicRow, SWT.NONE);
        gridLayout = new GridLayout(3, false);
        gridLayout.marginWidth = 2;
        gridLayout.marginHeight = 2;
		sc.setLayout(gridLayout);
        sc.setLayoutData(new GridData(GridData.FILL_BOTH));
        m_widgetFactory.handleBorders(sc);


		final Composite ddc = m_widgetFactory.createComposite(basicRow, SWT.NONE);
        gridLayout = new GridLayout(2, false);
        gridLayout.marginHeight = 2;
        gridLayout.marginWidth = 2;
		ddc.setLayout(gridLayout);
		ddc.setLayoutData(new GridData(GridData.FILL_BOTH));
        m_widgetFactory.handleBorders(ddc);
		
		m_intNameForm = new FormEntry(sc, m_widgetFactory, getString("Nameable.InternalName"), SWT.SINGLE);
		m_descNameForm = new FormEntry(sc, m_widgetFactory, getString("Nameable.DescriptiveName"), SWT.SINGLE);
		m_catNameForm = new FormEntry(sc, m_widgetFactory, getString("General.CatIntName"), SWT.SINGLE);
		m_catDescForm = new FormEntry(sc, m_widgetFactory, getString("General.CatDescName"), SWT.SINGLE);
		m_majorVersionForm = new FormEntry(sc, m_widgetFactory, getString("General.MajorVer"), SWT.SINGLE);
		m_minorVersionForm = new FormEntry(sc, m_widgetFactory, getString("General.MinorVer"), SWT.SINGLE);
		m_cycleTimeForm = new FormEntry(sc, m_widgetFactory, getString("General.CycleTime"), SWT.SINGLE);

        // A blank label spanning all three columns adds a spacer row. The next empty label takes
        // the first cell, so the checkbox, which spans two cells, starts in the second column.
        GridData gridData = new GridData();
        gridData.horizontalSpan = 3;
		((Control) m_widgetFactory.createLabel(sc, "", SWT.NONE)).setLayoutData(gridData);
		m_widgetFactory.createLabel(sc, "", SWT.NONE);
		m_disableTBSMButton = m_widgetFactory.createCheckBox(sc, getString("General.DisableTBSM"), 0);
        gridData = new GridData();
        gridData.horizontalSpan = 2;
		((Control) m_disableTBSMButton).setLayoutData(gridData);
		
		// V_SCROLL and WRAP make the description a wrapping multi-line field; setPreferredSizes
		// later stretches it across both ddc columns.
		m_descForm = new FormEntry(ddc, m_widgetFactory, getString("Nameable.Description"), SWT.V_SCROLL | SWT.WRAP);
		
		createScriptSelectionPanel(container);
		createPlatformsPanel(container);
		setHelp();

		// Width hints must be in place before measuring, because computeSize below derives the
		// minimum scroll size from each child's layout data.
		setPreferredSizes();
		
		// -1 is SWT.DEFAULT on both axes, asking for the container's natural size.
		Point pt = ((Control) container).computeSize(-1, -1);
		scrolledComposite.setMinHeight(pt.y);
		scrolledComposite.setMinWidth(pt.x);
		
		// Fields are filled before listeners exist, and the dispose listener below undoes the
		// model registration made in the constructor.
		setData();
        addFormListeners();
		addSelectionListeners();
		
        ((Widget) container).addDisposeListener(new DisposeListener() {
            public void widgetDisposed(final DisposeEvent e) {
                ((NotificationObject) m_model).removePropertyChangeListener(GeneralSettingsControl.this);
            }
        });
        traceFinest("createControl", EXIT);
		return container;
	}
	
	/**
	 * The radio buttons are disabled: they only show the script type that setData selects from the
	 * model, and the user cannot change it.
	 */
	private void createScriptSelectionPanel(final Composite parent) {
		Group group = m_widgetFactory.createGroup(parent, getString("General.ScriptType"), SWT.NONE);
		((Control) group).setLayoutData(new GridData(GridData.FILL_BOTH));
		((Composite) group).setLayout(new GridLayout(2, true));

		m_vbaButton = m_widgetFactory.createRadioButton(group, getString("General.VBA"));
		m_jsButton = m_widgetFactory.createRadioButton(group, getString("General.JS"));

		((Control) m_vbaButton).setEnabled(false);
		((Control) m_jsButton).setEnabled(false);
	}

	/**
	 * Five equal columns, so the platform checkboxes wrap into rows of five.
	 */
	private void createPlatformsPanel(final Composite parent) {
		Group group = m_widgetFactory.createGroup(parent, getString("General.Platforms"), SWT.NONE);
		((Control) group).setLayoutData(new GridData(GridData.FILL_BOTH));
		((Composite) group).setLayout(new GridLayout(5, true));

        // This flag sets the array length here and decides whether the extra checkbox is created
        // below. The two must agree, because setData walks the whole array.
        boolean supports52 = RMEditorsPlugin.getDefault().supports52(); 
        if (supports52)
            m_platformButtons = new Button[RMConstants.PLATFORMS.length + 1];
        else
            m_platformButtons = new Button[RMConstants.PLATFORMS.length];
        
        // One listener is shared by all platform checkboxes. It uses the button's label as the
        // platform name, adds it when checked and removes it when unchecked, then marks the page
        // dirty.
        SelectionAdapter listener = new SelectionAdapter() {
            public void widgetSelected(final SelectionEvent e) {
                Button button = (Button) e.widget;
                if (button.getSelection()) {
                    m_model.addPlatform(button.getText());
                }
                else {
                    m_model.removePlatform(button.getText());
                }
                ((BaseEditorPage) m_editor).setDirty();
            }
        };
		for (int i = 0; i < RMConstants.PLATFORMS.length; i++) {
            m_platformButtons[i] = m_widgetFactory.createCheckBox(group, RMConstants.PLATFORMS[i], SWT.NONE);
			m_platformButtons[i].addSelectionListener(listener);
		}
        if (supports52) {
            // The extra checkbox fills the last slot, index PLATFORMS.length.
            m_platformButtons[RMConstants.PLATFORMS.length] = m_widgetFactory.createCheckBox(group, "zos", SWT.NONE); 
            m_platformButtons[RMConstants.PLATFORMS.length].addSelectionListener(listener);
        }
	}

    /**
     * @see com.ibm.tivoli.monitoring.util.IPropertyChangeListener#propertyChange(com.ibm.tivoli.monitoring.util.PropertyChangeEvent)
     */
    public void propertyChange(final PropertyChangeEvent event) {
        // Only these three property names are mirrored into the form; any other event is ignored.
        // The cast requires each of these events to carry a String new value.
        if (event.getProperty().equals("internal_name_change")) {
            String value = (String)event.getNewValue();
            m_intNameForm.setValue(value, true);
        } else if (event.getProperty().equals("category_internal_name_change")) {
        	String value = (String)event.getNewValue();
            m_catNameForm.setValue(value, true);
        } else if (event.getProperty().equals("category_descriptive_name_change")) {
        	String value = (String)event.getNewValue();
            m_catDescForm.setValue(value, true);
        }
    }
	
    
    /**
     * Reads the marker's missingField attribute and focuses the matching entry. "platforms"
     * matches but moves no focus, while unknown names and a CoreException from reading the
     * attribute are only traced.
     */
    public void gotoMarker(IMarker marker) {
        try {
            String field = (String)marker.getAttribute("missingField");
            if (field.equals("internalName")) {
                ((Control) m_intNameForm.getTextControl()).setFocus();
            } else if (field.equals("descriptiveName")) {
                ((Control) m_descNameForm.getTextControl()).setFocus();
            } else if (field.equals("description")) {
                ((Control) m_descForm.getTextControl()).setFocus();
            } else if (field.equals("majorVersion")) {
                ((Control) m_majorVersionForm.getTextControl()).setFocus(); 
            } else if (field.equals("minorVersion")) {
                ((Control) m_minorVersionForm.getTextControl()).setFocus(); 
            } else if (field.equals("categoryInternal")) {
                ((Control) m_catNameForm.getTextControl()).setFocus(); 
            } else if (field.equals("categoryDesctiptive")) {
                ((Control) m_catDescForm.getTextControl()).setFocus(); 
            } else if (field.equals("cycle")) {
                ((Control) m_cycleTimeForm.getTextControl()).setFocus(); 
            } else if (field.equals("platforms")) {
            } else {
                traceFine("gotoMarker", "unknown field: " + field);
            }
        } catch (final CoreException e) {
            traceFine("gotoMarker", "Encountered an error while finding missing field: " + e.getMessage());
        }
    }	
	
	/**
	 * Attaches help context IDs to the entries; both version fields share one ID.
	 */
	private void setHelp() {
		m_intNameForm.setHelp("com.ibm.tivoli.monitoring.workbench.hh_rm_internal_name");
		m_catNameForm.setHelp("com.ibm.tivoli.monitoring.workbench.hh_cat_internal_name");
		m_catDescForm.setHelp("com.ibm.tivoli.monitoring.workbench.hh_rm_cat_descriptive_name");
		m_descNameForm.setHelp("com.ibm.tivoli.monitoring.workbench.hh_rm_descriptive_name");
		m_descForm.setHelp("com.ibm.tivoli.monitoring.workbench.hh_rm_description");
		m_cycleTimeForm.setHelp("com.ibm.tivoli.monitoring.workbench.hh_rm_cycle_time");
		m_majorVersionForm.setHelp("com.ibm.tivoli.monitoring.workbench.hh_rm_versions");
		m_minorVersionForm.setHelp("com.ibm.tivoli.monitoring.workbench.hh_rm_versions");
	}
	
	/**
	 * Loads every widget from the model. Both internal-name fields also go through
	 * textValueChanged, which validates them and writes the trimmed text back to the model; the
	 * other fields get only setField's blank check.
	 */
	private void setData() {
		String value = ((NameableObject) m_model).getInternalName();
		setField(m_intNameForm, value);
        textValueChanged(m_intNameForm);
		
		value = m_model.getCategoryDescriptiveName();
		setField(m_catDescForm, value);

		value = m_model.getCategoryInternalName();
		setField(m_catNameForm, value);
        textValueChanged(m_catNameForm);

        // Cycle time is a long, so its text is never blank; it is set directly instead of through
        // setField.
        long cycleTime = m_model.getCycleTime();
		m_cycleTimeForm.setValue(String.valueOf(cycleTime), true);

		value = ((NameableObject) m_model).getDescriptiveName();
		setField(m_descNameForm, value);
		
		value = ((NameableObject) m_model).getDescription();
		setField(m_descForm, value);
		
		value = m_model.getMajorVersion();
		setField(m_majorVersionForm, value);

		value = m_model.getMinorVersion();
		setField(m_minorVersionForm, value);
		
		m_disableTBSMButton.setSelection(!m_model.isTBSMEventsEnabled());
		
		// type 0 is a VBA script model
		if (m_model.getType() == 0) {
			// For this type all platform checkboxes are hidden first. The loop below shows again
			// only those the model lists, so a model that lists one platform shows just that one
			// box, checked.
			m_vbaButton.setSelection(true);
			for (int i = 0; i < m_platformButtons.length; i++) {
				((Control) m_platformButtons[i]).setVisible(false);
			}
		} else {
			m_jsButton.setSelection(true);
		}
		
		// Matching ignores case and stops at the first matching checkbox; platform names with no
		// checkbox are skipped. For other types the boxes were never hidden, so setVisible(true)
		// changes nothing.
		String[] platforms = m_model.getPlatforms();
		for (int i = 0; i < platforms.length; i++) {
			for (int j = 0; j < m_platformButtons.length; j++) {
				if (platforms[i].equalsIgnoreCase(m_platformButtons[j].getText())) {
					m_platformButtons[j].setSelection(true);
					((Control) m_platformButtons[j]).setVisible(true);
					break;
				}
			}
		}
	}

	private void setPreferredSizes() {
		// The base width is 30 average characters in the text's font. For example, an average
		// width of 7 pixels gives 210, and the version and cycle fields get 105.
		int width = ITMControl.suggestWidth(m_intNameForm.getTextControl(), 30);
		GridData textGridData = new GridData(GridData.FILL_HORIZONTAL);
		textGridData.widthHint = width;
		((Control) m_intNameForm.getTextControl()).setLayoutData(textGridData);
		textGridData = new GridData(GridData.FILL_HORIZONTAL);
		textGridData.widthHint = width;
		((Control) m_catNameForm.getTextControl()).setLayoutData(textGridData);

		textGridData = new GridData(GridData.FILL_HORIZONTAL);
		textGridData.widthHint = width;
		((Control) m_descNameForm.getTextControl()).setLayoutData(textGridData);
		textGridData = new GridData(GridData.FILL_HORIZONTAL);
		textGridData.widthHint = width;
		((Control) m_catDescForm.getTextControl()).setLayoutData(textGridData);
		
		// These three use a plain GridData, so they keep the narrower hint instead of filling the
		// row.
		textGridData = new GridData();
		textGridData.widthHint = width / 2;
		((Control) m_majorVersionForm.getTextControl()).setLayoutData(textGridData);
		textGridData = new GridData();
		textGridData.widthHint = width / 2;
		((Control) m_minorVersionForm.getTextControl()).setLayoutData(textGridData);
		textGridData = new GridData();
		textGridData.widthHint = width / 2;
		((Control) m_cycleTimeForm.getTextControl()).setLayoutData(textGridData);
		
		// The description spans both ddc columns and grows in both directions.
		textGridData = new GridData(GridData.FILL_BOTH);
		textGridData.horizontalSpan = 2;
		((Control) m_descForm.getTextControl()).setLayoutData(textGridData);
		// The script group's height is tied to one radio button's natural height, which keeps that
		// group short.
		Point pt = ((Control) m_vbaButton).computeSize(-1, -1);
		GridData fillGridData = new GridData(GridData.FILL_HORIZONTAL);
		fillGridData.heightHint = pt.y + 10; // small fudge factor
		((Control) ((Control) m_vbaButton).getParent()).setLayoutData(fillGridData);
	}
	
    /**
     * Fires on any edit to a registered entry and only marks the page dirty; the model is updated
     * in textValueChanged.
     */
    public void textDirty(final FormEntry widget) {
    	((BaseEditorPage) m_editor).setDirty();
    }
    
    /**
     * Chooses the model setter by comparing the entry's identity with each field, then validates.
     * The model is updated before validation, so it also holds values that get flagged, except a
     * blank cycle time, which leaves the previous value in place.
     */
    public void textValueChanged(final FormEntry widget) {
    	String value = widget.getValue().trim();
    	int len = value.length();
    	if (widget == m_intNameForm) {
    		((NameableObject) m_model).setInternalName(value);
    	}
    	else if (widget == m_catDescForm) {
    		m_model.setCategoryDescriptiveName(value);
    	}
    	else if (widget == m_catNameForm) {
    		m_model.setCategoryInternalName(value);
    	}
    	else if (widget == m_cycleTimeForm) {
    		// a blank cycle time is reported below instead of being parsed
    		if (len > 0) {
    			// Parses the trimmed text; for example, "  60 " gives the model 60.
    			m_model.setCycleTime(Long.parseLong(value));
    		}
    	}
    	else if (widget == m_descNameForm) {
    		((NameableObject) m_model).setDescriptiveName(value);
    	}
    	else if (widget == m_descForm) {
    		((NameableObject) m_model).setDescription(value);
    	}
    	else if (widget == m_majorVersionForm) {
    		m_model.setMajorVersion(value);
    	}
    	else if (widget == m_minorVersionForm) {
    		m_model.setMinorVersion(value);
    	}
    	// The blank check wins over all others, and it applies to every field.
    	if (len == 0) {
    		widget.showError(getString("FieldBlankError"));
    	}
    	else if (widget == m_cycleTimeForm) {
			// This checks the model value, not the text: "0" stores 0 and shows the zero-cycle
			// error, while "60" clears it.
			if (m_model.getCycleTime() == 0) {
				widget.showError(getString("General.ZeroCycle"));
			}
			else {
				widget.clearError();
			}
		} 
    	else if ((widget == m_intNameForm) || (widget == m_catNameForm)) {
			// These checks read the untrimmed text, so a leading or trailing space shows the
			// whitespace error even though the trimmed value was already stored.
			if (widget.getValue().indexOf(' ') != -1) {
				widget.showError(getString("Nameable.WhiteSpace"));
			}
            else if (! IncrementalRMBuilder.isValidIdentifier(widget.getValue(), false)) {
                widget.showError(getString("Nameable.Invalid"));
            }
			else {
				widget.clearError();
			}
		} 
    	else {
			widget.clearError();
		}
    }
}
