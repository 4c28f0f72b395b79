/*
 * Wizard page that collects the properties of a new, empty resource model and copies them into the
 * wizard's ResourceModel. createControl builds all the widgets, with names and a description on
 * the left, category, version and cycle time on the right, then a scripting-language radio group
 * and a row of platform checkboxes. It then wires up listeners: edits, radio changes and checkbox
 * clicks each call isPageComplete and push its result through setPageComplete, while verifyText
 * turns input rejected by VerifiedText into error messages. writeData later reads the same widget
 * fields into the model. isPageComplete, setCheckBoxControlsState and writeData all read fields
 * that only createControl assigns, so createControl has to run first.
 */
package com.ibm.tivoli.monitoring.workbench.wizards.pages;

import com.ibm.tivoli.monitoring.RMConstants;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.widgets.ControlLabels;
import com.ibm.tivoli.monitoring.workbench.widgets.VerifiedText;
import com.ibm.tivoli.monitoring.workbench.wizards.EmptyResourceModelWizard;
import com.ibm.tivoli.monitoring.workbench.wizards.Messages;
import com.ibm.tivoli.monitoring.workbench.wizards.RMBWizardFactory;
import com.ibm.tivoli.monitoring.workbench.wizards.RMBWizardUtility;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Wizard page for entering the properties of a new empty resource model.
 */
public class EmptyModelPage extends RMBWizardPage implements ModifyListener, VerifyListener {
	/**
	 * Required internal name; VerifiedText STRING filtering applies to its keystrokes, and
	 * verifyText reports the rejections.
	 */
	private Text textInternalName;
	private Text textCatDescName;
	private Text textCatInternalName;
	/**
	 * Required cycle time; it starts at "60" and is limited by NO_ZERO and UINT32 verification.
	 */
	private Text textCycleTime;
	/**
	 * Minor and major version fields start at "0" and "1" and use UINT8 verification for typed
	 * input.
	 */
	private Text textMinorVer;
	private Text textMajorVer;
	private Text textDescName;
	private Text textDescription;
	/** the button to select VBA option */
	private Button m_vbaButton;
	/** the button to select JavaScript option */
	private Button m_jsButton;
	/** the composite on this page */
	private Composite m_composite;
	/** the factory */
	private RMBWizardFactory m_factory;
	// The array of Buttons per platform allowed
	private Button[] m_platformButtons = null;

	/**
	 * Constructor
	 * 
	 * @param pageName
	 *            The name (ID) of the page
	 */
	public EmptyModelPage(String pageName) {
		super(pageName);
		traceFinest("EmptyModelPage", "Entry: " + pageName); //$NON-NLS-1$ //$NON-NLS-2$
		// The factory is looked up by this page's name, which is only set once super(pageName) has
		// run.
		m_factory = RMBWizardFactory.getFactory(getName());
		traceFinest("EmptyModelPage", "Exit"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Add the modify listeners
	 */
	private void addModifyListeners() {
		traceFinest("addModifyListeners", //$NON-NLS-1$
				"Entry"); //$NON-NLS-1$
		// Every text field reports to modifyText, so the Finish state is recomputed on each edit.
		// These listeners are added at the end of createControl, so the earlier setText defaults
		// fire no modifyText.
		textInternalName.addModifyListener(this);
		textCatDescName.addModifyListener(this);
		textCatInternalName.addModifyListener(this);
		textCycleTime.addModifyListener(this);
		textMinorVer.addModifyListener(this);
		textMajorVer.addModifyListener(this);
		textDescName.addModifyListener(this);
		textDescription.addModifyListener(this);
		traceFinest("addModifyListeners", //$NON-NLS-1$
				"Exit"); //$NON-NLS-1$
	}

	/**
	 * Add the selection listeners
	 */
	private void addSelectionListeners() {
		traceFinest("addSelectionListeners", //$NON-NLS-1$
				"Entry"); //$NON-NLS-1$
		// With SWT radio buttons, a selection event fires for both the newly selected and the
		// deselected button, so this work runs on either change.
		m_vbaButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The checkboxes are reset before the completeness check, so the check sees the
				// new states. For example, switching to VBA checks platform 0, which satisfies the
				// platform rule.
				setCheckBoxControlsState();
				setPageComplete(isPageComplete());
			}
		});
		m_jsButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setCheckBoxControlsState();
				setPageComplete(isPageComplete());
			}
		});
		traceFinest("addSelectionListeners", //$NON-NLS-1$ //$NON-NLS-2$
				"Exit"); //$NON-NLS-1$
	}

	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		traceFiner("createControl", //$NON-NLS-1$
				"Entry: " + //$NON-NLS-1$
						parent);
		setTitle(Messages.getString("EmptyModelPage.Title")); //$NON-NLS-1$
		setMessage(Messages.getString("EmptyModelPage.Message")); //$NON-NLS-1$
		// now determine the page image
		setImageDescriptor(ITMWorkbenchImages.NEWRESMODEL_WIZ_IMAGE);
		// The outer grid has two equal-width columns 20 pixels apart. Cells fill in creation
		// order: the left and right composites share the first row, then each group spans both
		// columns on its own row.
		m_composite = m_factory.createColumnComposite(parent, 2);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = true;
		layout.horizontalSpacing = 20;
		m_composite.setLayout(layout);
		GridData data = new GridData(GridData.FILL_BOTH);
		m_composite.setLayoutData(data);
		Composite leftComposite = m_factory.createComposite(m_composite);
		Composite rightComposite = m_factory.createColumnComposite(m_composite, 2);
		Group languageSelectionGroup = m_factory.createColumnGroup(m_composite,
				ControlLabels.getString("Scripting_Language_Selection_1"), 2); //$NON-NLS-1$
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = true;
		languageSelectionGroup.setLayout(layout);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		languageSelectionGroup.setLayoutData(data);

		Group platformGroup = m_factory.createColumnGroup(m_composite,
				ControlLabels.getString("Supported_Platforms_2"), 4); //$NON-NLS-1$
		layout = new GridLayout();
		layout.numColumns = 4;
		layout.makeColumnsEqualWidth = true;
		platformGroup.setLayout(layout);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		platformGroup.setLayoutData(data);
		m_factory.createLabel(leftComposite, ControlLabels.getString("Internal_Name_3")); //$NON-NLS-1$
		textInternalName = m_factory.createText(leftComposite, SWT.SINGLE | SWT.BORDER, null);
		data = new GridData(GridData.FILL_HORIZONTAL);
		textInternalName.setLayoutData(data);
		// SWT notifies verify listeners in the order they were added, so VerifiedText decides
		// e.doit before verifyText reads it to choose an error message.
		textInternalName.addVerifyListener(new VerifiedText(textInternalName, VerifiedText.STRING));
		textInternalName.addVerifyListener(this);
		m_factory.createLabel(leftComposite, ControlLabels.getString("Descriptive_Name_4")); //$NON-NLS-1$
		textDescName = m_factory.createText(leftComposite, SWT.SINGLE | SWT.BORDER, null);
		data = new GridData(GridData.FILL_HORIZONTAL);
		textDescName.setLayoutData(data);
		m_factory.createLabel(leftComposite, ControlLabels.getString("Description_5"));
		// The multi-line description gets no layout data, unlike the single-line fields.
		textDescription = m_factory.createText(leftComposite,
				SWT.LEFT | SWT.MULTI | SWT.V_SCROLL | SWT.BORDER | SWT.WRAP, null);
		Control ctrl = m_factory.createLabel(rightComposite, ControlLabels.getString("Category_Internal_Name_6")); //$NON-NLS-1$
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		ctrl.setLayoutData(data);
		textCatInternalName = m_factory.createText(rightComposite, SWT.SINGLE | SWT.BORDER, null);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		textCatInternalName.setLayoutData(data);
		textCatInternalName.addVerifyListener(new VerifiedText(textCatInternalName, VerifiedText.STRING));
		textCatInternalName.addVerifyListener(this);
		ctrl = m_factory.createLabel(rightComposite, ControlLabels.getString("Category_Descriptive_Name_7")); //$NON-NLS-1$
		data = new GridData();
		// This label asks for 350 pixels of width across both right-hand columns, which widens
		// that column.
		data.widthHint = 350;
		data.horizontalSpan = 2;
		ctrl.setLayoutData(data);
		textCatDescName = m_factory.createText(rightComposite, SWT.SINGLE | SWT.BORDER, null);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		textCatDescName.setLayoutData(data);
		// The two version labels share one row of the two-column right composite, and their text
		// fields fill the next row.
		ctrl = m_factory.createLabel(rightComposite, SWT.LEFT, ControlLabels.getString("Major_Version_8"));
		ctrl.setLayoutData(new GridData(GridData.BEGINNING));
		ctrl = m_factory.createLabel(rightComposite, SWT.LEFT, ControlLabels.getString("Minor_Version_9")); //$NON-NLS-1$
		ctrl.setLayoutData(new GridData(GridData.BEGINNING));
		textMajorVer = m_factory.createText(rightComposite, SWT.SINGLE | SWT.BORDER, null);
		data = new GridData(GridData.FILL_HORIZONTAL);
		textMajorVer.setLayoutData(data);
		// The defaults "1" and "0" are set before any verify listener is attached, so they skip
		// the UINT8 check and verifyText.
		textMajorVer.setText("1");
		textMinorVer = m_factory.createText(rightComposite, SWT.SINGLE | SWT.BORDER, null);
		data = new GridData(GridData.FILL_HORIZONTAL);
		textMinorVer.setLayoutData(data);
		textMinorVer.setText("0");
		textMajorVer.addVerifyListener(new VerifiedText(textMajorVer, VerifiedText.UINT8));
		textMajorVer.addVerifyListener(this);
		textMinorVer.addVerifyListener(new VerifiedText(textMinorVer, VerifiedText.UINT8));
		textMinorVer.addVerifyListener(this);
		ctrl = m_factory.createLabel(rightComposite, SWT.LEFT, ControlLabels.getString("Cycle_Time_12")); //$NON-NLS-1$
		data = new GridData(GridData.BEGINNING);
		data.horizontalSpan = 2;
		ctrl.setLayoutData(data);
		textCycleTime = m_factory.createText(rightComposite, SWT.SINGLE | SWT.BORDER, null);
		data = new GridData(GridData.BEGINNING | GridData.FILL_HORIZONTAL);
		data.widthHint = 50;
		data.horizontalSpan = 2;
		textCycleTime.setLayoutData(data);
		// The flags combine, so zero and values beyond UINT32 are both rejected. The "60" default
		// is set after these listeners are added, so it passes through verification.
		textCycleTime.addVerifyListener(new VerifiedText(textCycleTime, VerifiedText.NO_ZERO | VerifiedText.UINT32));
		textCycleTime.addVerifyListener(this);
		textCycleTime.setText("60");
		m_vbaButton = m_factory.createButton(languageSelectionGroup, SWT.RADIO, ControlLabels.getString("VBA_Resource_Model_14")); //$NON-NLS-1$ 
		m_jsButton = m_factory.createButton(languageSelectionGroup, SWT.RADIO,
				ControlLabels.getString("Javascript_Resource_Model_15")); //$NON-NLS-1$
		// JavaScript is the default language. setCheckBoxControlsState is not called here, so
		// every platform box starts enabled and unchecked, and the page stays incomplete until one
		// is checked.
		m_jsButton.setSelection(true);
		createPlatformsPanel(platformGroup);
		addSelectionListeners();
		addModifyListeners();
		WorkbenchHelp.setHelp(textInternalName, "com.ibm.tivoli.monitoring.workbench.hh_rm_internal_name"); //$NON-NLS-1$
		WorkbenchHelp.setHelp(textCatDescName, "com.ibm.tivoli.monitoring.workbench.hh_rm_cat_descriptive_name"); //$NON-NLS-1$
		WorkbenchHelp.setHelp(textCatInternalName, "com.ibm.tivoli.monitoring.workbench.hh_cat_internal_name"); //$NON-NLS-1$
		WorkbenchHelp.setHelp(textCycleTime, "com.ibm.tivoli.monitoring.workbench.hh_rm_cycle_time"); //$NON-NLS-1$
		WorkbenchHelp.setHelp(textMinorVer, "com.ibm.tivoli.monitoring.workbench.hh_rm_versions"); //$NON-NLS-1$
		WorkbenchHelp.setHelp(textMajorVer, "com.ibm.tivoli.monitoring.workbench.hh_rm_versions"); //$NON-NLS-1$
		WorkbenchHelp.setHelp(textDescName, "com.ibm.tivoli.monitoring.workbench.hh_rm_descriptive_name"); //$NON-NLS-1$
		WorkbenchHelp.setHelp(textDescription, "com.ibm.tivoli.monitoring.workbench.hh_rm_description"); //$NON-NLS-1$
		WorkbenchHelp.setHelp(m_jsButton, "com.ibm.tivoli.monitoring.workbench.hh_jsButton"); //$NON-NLS-1$
		WorkbenchHelp.setHelp(m_vbaButton, "com.ibm.tivoli.monitoring.workbench.hh_vbaButton"); //$NON-NLS-1$
		addControlWithHelp(textInternalName);
		addControlWithHelp(textCatDescName);
		addControlWithHelp(textCatInternalName);
		addControlWithHelp(textCycleTime);
		addControlWithHelp(textMinorVer);
		addControlWithHelp(textMajorVer);
		addControlWithHelp(textDescName);
		addControlWithHelp(textDescription);
		addControlWithHelp(m_jsButton);
		addControlWithHelp(m_vbaButton);
		// Makes m_composite the page's top-level control for the wizard dialog.
		setControl(m_composite);
		traceFiner("createControl", //$NON-NLS-1$
				"Exit"); //$NON-NLS-1$
	}
	/**
	 * Create the panel that holds the supported platforms buttons
	 *  
	 */
	private void createPlatformsPanel(Composite parent) {
		// When supports52 is true, the array gets one extra slot. With n entries in PLATFORMS
		// there are n+1 buttons, and index n is "zos".
		boolean supports52 = RMEditorsPlugin.getDefault().supports52();
		if (supports52)
			m_platformButtons = new Button[RMConstants.PLATFORMS.length + 1];
		else
			m_platformButtons = new Button[RMConstants.PLATFORMS.length];
		// One adapter is shared by all checkboxes; it only re-evaluates completion.
		SelectionAdapter selectionAdapter = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				setPageComplete(isPageComplete());
			}
		};
		for (int i = 0; i < RMConstants.PLATFORMS.length; i++) {
			m_platformButtons[i] = m_factory.createButton(parent, SWT.CHECK, RMConstants.PLATFORMS[i]);
			m_platformButtons[i].addSelectionListener(selectionAdapter);
		}
		if (supports52) {
			m_platformButtons[RMConstants.PLATFORMS.length] = m_factory.createButton(parent, SWT.CHECK, "zos"); //$NON-NLS-1$
			m_platformButtons[RMConstants.PLATFORMS.length].addSelectionListener(selectionAdapter);
		}
	}

	/**
	 * Check whether it is OK to press FINISH
	 * 
	 * @return boolean true - Enable the FINISH button
	 */
	public boolean isPageComplete() {
		// The result is true only when all eight text fields hold non-whitespace text and at least
		// one platform box is checked. A description of only spaces trims to empty and yields
		// false. The loop stops at the first checked box.
		boolean result = false;
		boolean selected = false;
		for (int i = 0; i < m_platformButtons.length; i++) {
			if (m_platformButtons[i].getSelection()) {
				selected = true;
				break;
			}
		}
		if (textCatDescName.getText().trim().length() > 0 && textInternalName.getText().trim().length() > 0
				&& textCatInternalName.getText().trim().length() > 0 && textCycleTime.getText().trim().length() > 0
				&& textMajorVer.getText().trim().length() > 0 && textMinorVer.getText().trim().length() > 0
				&& textDescName.getText().trim().length() > 0 && textDescription.getText().trim().length() > 0 && selected)
			result = true;
		return result;
	}

	/**
	 * @see org.eclipse.swt.events.ModifyListener#modifyText(ModifyEvent)
	 */
	public void modifyText(ModifyEvent e) {
		// Fired by every text field registered in addModifyListeners.
		setPageComplete(isPageComplete());
	}

	/**
	 * Launch the help for this page.
	 */
	public void performHelp() {
		// Opens a fixed page of the help guide instead of context help.
		RMBWizardUtility.launchHelp("RMBUsersGuide71.htm"); //$NON-NLS-1$
	}

	/**
	 * Set enabled/checked states of check boxes on Resource Model page. For VBA resource models the platform check
	 * boxes are disabled and only the first platform is selected.
	 *
	 * @see #createControl(Composite)
	 */
	final void setCheckBoxControlsState() {
		traceFinest("setCheckBoxControlsState", //$NON-NLS-1$
				"Entry"); //$NON-NLS-1$
		// For VBA, every box is unchecked and disabled, and then index 0 is checked, so exactly
		// the first platform stays selected. For JavaScript, every box is unchecked and
		// re-enabled, which discards earlier choices, so the user must check platforms again.
		if (m_vbaButton.getSelection()) {
			for (int i = 0; i < m_platformButtons.length; i++)
			{
				m_platformButtons[i].setSelection(false);
				m_platformButtons[i].setEnabled(false);
			}
			m_platformButtons[0].setSelection(true);
		} else
			for (int i = 0; i < m_platformButtons.length; i++)
			{
				m_platformButtons[i].setSelection(false);
				m_platformButtons[i].setEnabled(true);
			}
		traceFinest("setCheckBoxControlsState", //$NON-NLS-1$ //$NON-NLS-2$
				"Exit"); //$NON-NLS-1$
	}

	/**
	 * Override visibility for the wizard dialog
	 */
	public void setVisible(boolean visible) {
		// Only delegates to the superclass.
		super.setVisible(visible);
	}

	/**
	 * @see org.eclipse.swt.events.VerifyListener#verifyText(VerifyEvent)
	 */
	public void verifyText(VerifyEvent e) {
		// Only the internal-name, category-internal-name, version and cycle-time fields register
		// this listener. A rejected edit sets the message matching its field, and a rejected edit
		// from any other source leaves the message unchanged. Any accepted edit on a listened
		// field clears the current message, even one raised by a different field.
		Object source = e.getSource();
		if (!e.doit) {
			if (source == textMinorVer || source == textMajorVer) {
				setErrorMessage(Messages.getString("Error_Positive_8_Bit_Int_Required")); //$NON-NLS-1$
			} else if (source == textInternalName || source == textCatInternalName) {
				setErrorMessage(Messages.getString("Error_Illegal_Internal_Name")); //$NON-NLS-1$
			} else if (source == textCycleTime) {
				setErrorMessage(Messages.getString("Error_Positive_Int_Required")); //$NON-NLS-1$
			}
		} else {
			setErrorMessage(null);
		}
	}

	/**
	 * Extract GUI data from this page into the resource model of the wizard
	 *  
	 */
	public void writeData() {
		traceFinest("writeData", //$NON-NLS-1$
				"Entry"); //$NON-NLS-1$
		// The wizard must be an EmptyResourceModelWizard, or the cast throws. Type 1 marks
		// JavaScript and 0 marks VBA; if neither radio is selected, the model's type is left as it
		// was.
		ResourceModel rm = ((EmptyResourceModelWizard) getWizard()).getResourceModel();
		if (m_jsButton.getSelection())
			rm.setType(1);
		else if (m_vbaButton.getSelection())
			rm.setType(0);
		// Platforms are cleared first, so calling writeData again replaces the list instead of
		// appending. Each checked box contributes its label text, for example "zos".
		rm.clearPlatforms();
		for (int i = 0; i < m_platformButtons.length; i++) {
			if (m_platformButtons[i].getSelection()) {
				rm.addPlatform(m_platformButtons[i].getText());
			}
		}
		rm.setInternalName(textInternalName.getText());
		rm.setDescriptiveName(textDescName.getText());
		rm.setDescription(textDescription.getText());
		rm.setCategoryInternalName(textCatInternalName.getText());
		rm.setCategoryDescriptiveName(textCatDescName.getText());
		// Versions are passed on as the raw strings typed, without numeric conversion.
		rm.setMajorVersion(textMajorVer.getText());
		rm.setMinorVersion(textMinorVer.getText());
		// The cycle time is parsed with new Long, so "60" becomes 60L, and text that is not a
		// valid long throws NumberFormatException.
		rm.setCycleTime(new Long(textCycleTime.getText()));
		traceFinest("writeData", //$NON-NLS-1$
				"Exit"); //$NON-NLS-1$
	}
}
