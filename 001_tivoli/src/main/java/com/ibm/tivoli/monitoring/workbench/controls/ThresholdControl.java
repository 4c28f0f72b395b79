/*
 * Builds and drives the editor section for one threshold: createControl lays out four form entries
 * and a Cut/Copy/Paste/Delete context menu, fills the entries from the threshold, then attaches
 * listeners. Edits flow back through textValueChanged, which writes each field into the threshold
 * and validates it, while textDirty marks the editor dirty. In the other direction, the
 * constructor registers the control as a property listener on the threshold, so an internal-name
 * change refreshes the heading and the name entry, and dispose removes that registration. The menu
 * listeners act through the package-visible model, threshold and editor fields.
 */
package com.ibm.tivoli.monitoring.workbench.controls;

import com.ibm.tivoli.monitoring.IncrementalRMBuilder;
import com.ibm.tivoli.monitoring.NotificationObject;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.Threshold;
import com.ibm.tivoli.monitoring.util.IPropertyChangeListener;
import com.ibm.tivoli.monitoring.util.PropertyChangeEvent;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.editors.BaseEditorPage;
import com.ibm.tivoli.monitoring.workbench.view.ThresholdDataTransfer;
import com.ibm.tivoli.monitoring.workbench.widgets.VerifiedText;
import com.ibm.tivoli.ui.forms.FormEntry;
import com.ibm.tivoli.ui.forms.IFormTextListener;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;

public class ThresholdControl extends ITMSelectableControl implements IFormTextListener, IPropertyChangeListener {
	
	/**
	 * Resolved from the editor's adapter in the constructor; cut, delete and the rename prompt all
	 * act on this model.
	 */
	ResourceModel m_model = null;
	/**
	 * Read directly by the cut, copy and delete listeners.
	 */
	Threshold m_threshold = null ;
	BaseEditorPage m_editor = null;
	/**
	 * The four entries are null until createControl builds them, so setHelp, setData,
	 * addFormListeners and gotoMarker depend on createControl having run.
	 */
	private FormEntry	m_internalNameForm = null ;
	private FormEntry	m_descriptiveNameForm = null ;
	private FormEntry	m_descriptionForm = null ;
	private FormEntry	m_defaultValueForm = null ;
	 				
	/**
	 * Built in createControl and used both as the container's context menu and as the section
	 * heading menu.
	 */
	private Menu		m_menu	 = null ;
	private MenuItem	m_deleteItem = null ;
	private MenuItem	m_cutItem = null ;
	private MenuItem	m_copyItem = null ;
	private MenuItem	m_pasteItem = null ;
	
	/**
	 * The threshold must be a NotificationObject or the cast throws ClassCastException; the
	 * listener added here stays until dispose.
	 */
	public ThresholdControl(BaseEditorPage editor, Threshold threshold) {
		m_editor = editor;
		m_model = (ResourceModel)editor.getAdapter(ResourceModel.class);
		m_threshold = threshold ;
		
		//listen for property changes on the threshold
		NotificationObject p = (NotificationObject)threshold;
		p.addPropertyChangeListener(this);		
	}
	
	/**
	 * Each entry reports text changes to this control and each text widget reports focus to it;
	 * the default-value widget also gets a VerifiedText verify listener in REAL64 mode.
	 */
	private void addFormListeners()
	{
		m_internalNameForm.addFormTextListener(this);
		m_descriptionForm.addFormTextListener(this);
		m_descriptiveNameForm.addFormTextListener(this);
		m_defaultValueForm.addFormTextListener(this);
		
		m_internalNameForm.getTextControl().addFocusListener(this);
		m_descriptionForm.getTextControl().addFocusListener(this);
		m_descriptiveNameForm.getTextControl().addFocusListener(this);
				
		Text t = m_defaultValueForm.getTextControl();
		t.addFocusListener(this);
		t.addVerifyListener(new VerifiedText(t,VerifiedText.REAL64));
	}

	/**
	 * SelectionListeners for menu items
	 */
	private void addSelectionListeners()
	{
		m_cutItem.addSelectionListener(new CutListener(this));
		
		m_copyItem.addSelectionListener(new CopyListener(this));
		
		m_pasteItem.addSelectionListener(new PasteListener(this));
		
		//add menu listener
		m_menu.addMenuListener(new MenuListener()
		{
			public void menuHidden(MenuEvent e) {
			}

			/**
			 * determine if the paste element should be enabled
			 */
			public void menuShown(MenuEvent e) {
				Clipboard clipboard = new Clipboard(e.display);
				Object contents = clipboard.getContents(ThresholdDataTransfer.getInstance());
				m_pasteItem.setEnabled(contents != null && (contents instanceof Threshold[]));
				clipboard.dispose();
			}
		});
		
		// Delete event
		m_deleteItem.addSelectionListener(new DeleteListener(this));
	}
	
	/**
	 * Creates the control in the given composite. Note that this method should
	 * return the topmost composite.
	 * 
	 * @param parent
	 *            the parent composite
	 * @return the widget representing the top of the control
	 */
	public Composite createControl(Composite parent)
	{
		// Menu items must exist before addSelectionListeners, and the form entries before setHelp,
		// setPreferredSizes, setData and addFormListeners, which all dereference them.
		traceFinest("createControl", "creating threshold control called: " + m_threshold.getInternalName());
        
        Composite sectionContainer = super.m_widgetFactory.createComposite(parent,SWT.NONE);

        // Three columns of unequal width; the description entry later spans all three.
        sectionContainer.setLayout(new GridLayout(3, false));

        //contextual menu
		m_menu = new Menu(sectionContainer);
		
		//cut
		m_cutItem = new MenuItem(m_menu, SWT.NONE);
		m_cutItem.setText(getString("Selectable.Cut"));
		
		//copy
		m_copyItem = new MenuItem(m_menu, SWT.NONE);
		m_copyItem.setText(getString("Selectable.Copy"));
		
		//paste
		m_pasteItem = new MenuItem(m_menu, SWT.NONE);
		m_pasteItem.setText(getString("Selectable.Paste"));
		
		//delete
		m_deleteItem = new MenuItem(m_menu, SWT.NONE);
		m_deleteItem.setText(getString("Selectable.Delete"));
		
		sectionContainer.setMenu(m_menu);
		super.m_section.setHeadingMenu(m_menu);
		
		super.m_widgetFactory.handleBorders(sectionContainer);
		// The heading starts as the internal name; propertyChange keeps it current after renames.
		setDisplayableName(m_threshold.getInternalName());
		
        //create form entries
		m_internalNameForm = new FormEntry(sectionContainer, super.m_widgetFactory, getString("Nameable.InternalName"), SWT.SINGLE);
		m_descriptiveNameForm = new FormEntry(sectionContainer, super.m_widgetFactory, getString("Nameable.DescriptiveName"), SWT.SINGLE);
		m_defaultValueForm = new FormEntry(sectionContainer, super.m_widgetFactory, getString("Thresh.DefaultVal"), SWT.SINGLE);
		
		//description is a multi-line, wrapping, scrollable field
		m_descriptionForm  = new FormEntry(sectionContainer, super.m_widgetFactory, getString("Nameable.Description"), SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		
		 // help
		setHelp();
		
		// Sizing
		setPreferredSizes();
        
        // populate and listen
        setData();
        // Listeners are attached only after setData, so they are not yet registered while the
        // fields are filled.
        addFormListeners();
        addSelectionListeners();
        
        return sectionContainer;
	}

	/**
	 * Reached from the section's delete button; it removes the threshold from the model the same
	 * way the Delete menu item does.
	 */
	protected void deletePressed()
	{
		traceFinest("deletePressed", "delete button pressed on folding section, removing threshold from model");
		
		m_model.removeThreshold(m_threshold);
	}
	
	/**
	 * Removes the constructor's registration before the superclass disposes, so later name changes
	 * no longer reach this control.
	 */
	void dispose()
	{
		//remove listener
		((NotificationObject)m_threshold).removePropertyChangeListener(this);
		super.dispose();
	}
	
	/**
	 * Takes a marker and determines which field is associated with it and then
	 * puts focus on that field
	 * 
	 * @param marker
	 */
	public void gotoMarker(IMarker marker)
	{
		// missingField is checked first; only when it is absent does nameCollision decide, and a
		// true collision focuses the internal-name entry. Example: "description" focuses the
		// description entry, while "defaultValue" matches no branch and only writes a trace.
		try
		{
			String missing = (String)marker.getAttribute("missingField");
			
			if(missing != null)
			{
				if(missing.equals("internalName")){
					m_internalNameForm.getTextControl().setFocus();
				}
				else if(missing.equals("descriptiveName")){
					m_descriptiveNameForm.getTextControl().setFocus();
				}
				else if(missing.equals("description")){
					m_descriptionForm.getTextControl().setFocus();
				}
				else {
					traceFine("gotoMarker", "unknown field: " + missing);
				}				
			}
			else
			{
				Boolean isNameCollision = (Boolean)marker.getAttribute("nameCollision");
				if(isNameCollision != null && isNameCollision.booleanValue())
					m_internalNameForm.getTextControl().setFocus();
			}
		}
		catch (CoreException ex)
		{
			// A failed attribute read only logs; focus stays where it was.
			traceFine("gotoMarker", "Encountered an error while finding missing field: " + ex.getMessage());
		}
	}
	
	/**
	 * listen for property changes from the threshold so we can change its section heading name - this occurs when the internal name is changed.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		String field = event.getProperty();
		// Any other property name is ignored. Example: internal_name_change with new value
		// "cpuHigh" sets both the heading and the name entry to "cpuHigh".
		if(field.equals("internal_name_change")){
			String newName = (String)event.getNewValue();
			
			//update name
			setDisplayableName(newName);
			m_internalNameForm.setValue(newName,true);
		}
	}

	/**
	 * Set the help ids on the widgets
	 */
	private void setHelp()
	{
		m_internalNameForm.setHelp("com.ibm.tivoli.monitoring.workbench.hh_threshold_internal_name");
		m_descriptiveNameForm.setHelp("com.ibm.tivoli.monitoring.workbench.hh_threshold_descriptive_name");
		m_descriptionForm.setHelp("com.ibm.tivoli.monitoring.workbench.hh_generic_description");
		m_defaultValueForm.setHelp("com.ibm.tivoli.monitoring.workbench.hh_threshold_default_value");
	}
	
	/**
	 * Set the threshold values on the UI
	 */
	private void setData()
	{
		String internalName = m_threshold.getInternalName();
		setField(m_internalNameForm, internalName );
		// Calling textValueChanged here validates the loaded name at once, so a blank, spaced or
		// invalid name shows its error as the section opens; since the text equals the stored
		// name, no rename prompt appears.
		textValueChanged(m_internalNameForm);
		
		String description = m_threshold.getDescription();
		setField(m_descriptionForm, description);
		
		String description2 = m_threshold.getDescriptiveName();
		setField(m_descriptiveNameForm, description2);
		
		double defaultValue = m_threshold.getDefaultValue();
		// The default value is shown rounded to a whole number: 2.5 displays as 3 and -2.5 as -2,
		// because Math.round rounds halves upward.
		long defValue = Math.round(defaultValue);
		String displayValue = String.valueOf(defValue);
		m_defaultValueForm.setValue(displayValue,true);
		
		
	}
	
	private void setPreferredSizes()
	{
		// Get width
		int width =  ITMControl.suggestWidth(m_internalNameForm.getTextControl(), 30);

		// Set widths of the form entries
		GridData layout = new GridData(GridData.FILL_HORIZONTAL);
		layout.widthHint = width;
		m_internalNameForm.getTextControl().setLayoutData(layout);
		
		// A fresh GridData is made for each widget because SWT layout data must not be shared
		// between controls.
		layout = new GridData(GridData.FILL_HORIZONTAL);
		layout.widthHint = width;
		m_descriptiveNameForm.getTextControl().setLayoutData(layout);
		
		layout = new GridData(GridData.FILL_HORIZONTAL);
		layout.widthHint = width/2;
		m_defaultValueForm.getTextControl().setLayoutData(layout);
		
		layout = new GridData(GridData.FILL_HORIZONTAL);
		layout.horizontalSpan = 3;
		layout.widthHint = (int)(width*1.5);
		layout.heightHint = ITMControl.suggestHeight(m_descriptionForm.getTextControl(), 4);;
		m_descriptionForm.getTextControl().setLayoutData(layout);
		
		
	}
	/**
	 * Only marks the editor dirty; the threshold itself is updated in textValueChanged.
	 */
	public void textDirty(FormEntry source) 
	{
		m_editor.setDirty();
	}
	
	/**
	 * Writes the entry's text into the matching threshold property, then validates it. Blank names
	 * and descriptions are still stored while the blank error shows, but a blank default value is
	 * skipped, so the threshold keeps its old number; non-blank text is parsed with
	 * Double.parseDouble.
	 */
	public void textValueChanged(FormEntry source)
	{
		String value = source.getValue();
		// Counted after trimming, so "  " is blank even though the untrimmed text is what gets
		// stored.
		int size = value.trim().length();
		
		if(source == m_internalNameForm) {
			String originalName = m_threshold.getInternalName();
			
			// The new name is stored before prompting, and the prompt is skipped when the text
			// equals the old name, as when setData replays the loaded name.
			m_threshold.setInternalName(value);
			//if the internal name changed, offer to update references to it
			if(!value.equals(originalName)){
				RMEditorsPlugin.getDefault().promptUserForUpdate(m_model, originalName, value);
			}
		}
		else if(source == m_descriptiveNameForm)
			m_threshold.setDescriptiveName(value);
		else if(source == m_descriptionForm)
			m_threshold.setDescription(value);
		else if(source == m_defaultValueForm && size != 0)
			m_threshold.setDefaultValue(Double.parseDouble(value));
		
		//validation of text ---------------------------
		if(size == 0)
			source.showError(getString("FieldBlankError"));
		else if(source == this.m_internalNameForm) {
			// A space is tested before the identifier rule, so "cpu high" shows the whitespace
			// message rather than the invalid one; other characters are left to isValidIdentifier.
			if(source.getValue().indexOf(' ') != -1)
				source.showError(getString("Nameable.WhiteSpace"));
			else if(!IncrementalRMBuilder.isValidIdentifier(source.getValue(), false))
				source.showError(getString("Nameable.Invalid"));
			else
				source.clearError();
		}
		else
			source.clearError();
	}
}
