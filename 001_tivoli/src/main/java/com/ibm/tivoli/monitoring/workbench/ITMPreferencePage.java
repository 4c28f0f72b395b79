/*
 * Builds a workbench preference page with one checkbox kept in the plugin's Preferences, and a
 * group of legacy logging controls (log file, level 0 to 4, size slider, stdout checkbox) whose
 * values come from and go to JNIUtils. createContents reads each current value, keeps a copy in
 * the OnOpen fields and fills the widgets, so it must run before any perform method. performOk and
 * performApply write the widget values out, performCancel writes the OnOpen copies back, and
 * performDefaults resets the widgets and then applies them. m_legacyLevel carries the chosen level
 * from the radio listener to the save methods.
 */
package com.ibm.tivoli.monitoring.workbench;

import com.ibm.tivoli.monitoring.util.RMUtils;
import com.ibm.tivoli.monitoring.workbench.util.DMUtils;
import com.ibm.tivoli.monitoring.workbench.util.JNIUtils;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page for update prompting and legacy logging settings.
 */
public class ITMPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	public static final String COPYRIGHT =
		"\nLicensed Materials - Property of IBM\n"
			+ "\n"
			+ "5724-C04\n"
			+ "\n"
			+ "Copyright IBM Corp. 2002 All Rights Reserved\n"
			+ "\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

	private Button m_promptUpdates;
	private Button[] m_legacyLevels;
	private org.eclipse.swt.widgets.Text m_legacyLogFile;
	/**
	 * Level of the selected radio button; set in createContents and handleLegacySelection, read by
	 * performOk and performApply.
	 */
	private int m_legacyLevel;
	/**
	 * Built once at construction and shared by the initial label text, the width measurement, the
	 * slider listener and performDefaults.
	 */
	String m_legacySizeLabel = new StringBuffer().append(DMUtils.getResource("PreferencePage.FileSize")).append(": ").toString();
	Label m_legacySize;
	Slider m_legacySizeSlider;
	private Button m_legacyLogToStdOut;
	private Preferences m_prefs = RMEditorsPlugin.getDefault().getPluginPreferences();
	/**
	 * These OnOpen values are captured in createContents and written back by performCancel, so
	 * changes made with Apply during the session are undone.
	 */
	private boolean m_promptOnOpen;
	private int m_legacyLevelOnOpen;
	private String m_legacyFileOnOpen;
	private int m_legacySizeOnOpen;
	private boolean m_legacyLogToStdOutOnOpen;
	/**
	 * Levels run from 0 to this value, so createContents makes MAXIMUM_LEGACY_LEVEL + 1 = 5 radio
	 * buttons.
	 */
	public static final int MAXIMUM_LEGACY_LEVEL = 4;
	public static final int DEFAULT_LEGACY_LEVEL = 0;
	public static final String DEFAULT_LEGACY_FILE = "c:\\Default.log";
	/**
	 * The slider works between MINIMUM_LOG_SIZE and this bound, and a size read from JNIUtils is
	 * clamped into that range first.
	 */
	public static final int MAXIMUM_LOG_SIZE = 10000;
	public static final int MINIMUM_LOG_SIZE = 10;
	public static final int DEFAULT_LOG_SIZE = 500;
	public static final boolean DEFAULT_LOG_STDOUT = false;

	/**
	 * Create contents of the preference page
	 * @param parent
	 */
	protected Control createContents(Composite parent) {
		// Create the main composite.
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout gl_container = new GridLayout();
		gl_container.numColumns = 1;
		container.setLayout(gl_container);
		container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		//Create the controls.
		m_promptUpdates = new Button(container, SWT.CHECK | SWT.LEFT);
		m_promptUpdates.setText(DMUtils.getResource("PreferencePage.PromptAutoUpdate"));
		// The stored flag both sets the checkbox and becomes the value performCancel restores.
		m_promptOnOpen = m_prefs.getBoolean("com.ibm.tivoli.monitoring.workbench.PromptUpdate");
		m_promptUpdates.setSelection(m_promptOnOpen);

		Group group = new Group(container, SWT.NULL);
		group.setText(DMUtils.getResource("PreferencePage.LegacyConfig"));
		GridLayout gl_group = new GridLayout();
		gl_group.numColumns = 1;
		group.setLayout(gl_group);
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label label = new Label(group, SWT.NULL);
		label.setText(DMUtils.getResource("PreferencePage.LegacyFile"));
		m_legacyLogFile = new org.eclipse.swt.widgets.Text(group, SWT.SINGLE | SWT.BORDER);
		m_legacyLogFile.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The path shown here is also the one Cancel restores and the one named in the bad-file
		// error.
		m_legacyFileOnOpen = JNIUtils.getLogFile();
		m_legacyLogFile.setText(m_legacyFileOnOpen);

		label = new Label(group, SWT.NULL);
		label.setText(DMUtils.getResource("PreferencePage.LegacyLevel") + ":");
		m_legacyLevels = new Button[MAXIMUM_LEGACY_LEVEL+1];
		for (int i = 0;i <= MAXIMUM_LEGACY_LEVEL;i++) {
			m_legacyLevels[i] = new Button(group, SWT.RADIO | SWT.LEFT);
			m_legacyLevels[i].setText(String.valueOf(i));
			m_legacyLevels[i].setSelection(false);
			// Each button carries its own level as data, so the shared listener body can tell
			// which was clicked; the third button carries 2 and selects level 2.
			m_legacyLevels[i].setData(new Integer(i));
			m_legacyLevels[i].addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					Integer intObj = (Integer) ((Button)
						e.getSource()).getData();
					handleLegacySelection(intObj.intValue());
				}
			});
		}

		Composite slider = new Composite(group, SWT.NULL);
		slider.setLayout(new GridLayout(2, false));
		// Clamping example: a size of 5 becomes 10, and 20000 becomes 10000, so the slider and
		// label start inside the allowed range.
		m_legacySizeOnOpen = JNIUtils.getLogFileSize();
		if (m_legacySizeOnOpen < MINIMUM_LOG_SIZE) {
			m_legacySizeOnOpen = MINIMUM_LOG_SIZE;
		}
		else if (m_legacySizeOnOpen > MAXIMUM_LOG_SIZE) {
			m_legacySizeOnOpen = MAXIMUM_LOG_SIZE;
		}
		m_legacySize = new Label(slider, SWT.NONE);
		m_legacySize.setText(new StringBuffer().append(m_legacySizeLabel).append(m_legacySizeOnOpen).toString());
		// Size the label for the widest value, then restore the current text.
		String currentText = m_legacySize.getText();
		m_legacySize.setText(new StringBuffer().append(m_legacySizeLabel).append(MAXIMUM_LOG_SIZE).toString());
		Point size = m_legacySize.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		// Without the width hint the grid would size the label to its first, possibly shorter
		// text, and longer values shown later could be cut off.
		gd.widthHint = size.x;
		m_legacySize.setLayoutData(gd);
		m_legacySize.setText(currentText);

		m_legacySizeSlider = new Slider(slider, SWT.HORIZONTAL);
		// Arguments are selection, minimum 10, maximum 10000, thumb 10, arrow step 1 and page step
		// 100.
		m_legacySizeSlider.setValues(m_legacySizeOnOpen,MINIMUM_LOG_SIZE,MAXIMUM_LOG_SIZE,
		  MINIMUM_LOG_SIZE,1,100);

		m_legacySizeSlider.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Only the label changes while dragging; the native size is written when OK or
				// Apply reads the slider.
				int sel = m_legacySizeSlider.getSelection();
				m_legacySize.setText(new StringBuffer().append(m_legacySizeLabel).append(sel).toString());
			}
		});

		m_legacyLogToStdOut = new Button(group, SWT.CHECK | SWT.LEFT);
		m_legacyLogToStdOut.setText(DMUtils.getResource("PreferencePage.LogToStdOut"));
		m_legacyLogToStdOutOnOpen = JNIUtils.logToStdOut();
		m_legacyLogToStdOut.setSelection(m_legacyLogToStdOutOnOpen);

		// The first of these two labels is left blank and serves as a spacer row in the one-column
		// group.
		label = new Label(group, SWT.NULL);
		label = new Label(group, SWT.NULL);
		label.setText(DMUtils.getResource("PreferencePage.ChangeWarn"));
		// The clamp below changes only the OnOpen copy, and indexing with it keeps the array
		// access within 0 to 4; a level of 7 selects the last button.
		m_legacyLevel = m_legacyLevelOnOpen = JNIUtils.getLoggingLevel();
		if (m_legacyLevelOnOpen > ITMPreferencePage.MAXIMUM_LEGACY_LEVEL) {
			// If the level is above the allowed maximum, set it to the maximum.
			m_legacyLevelOnOpen = ITMPreferencePage.MAXIMUM_LEGACY_LEVEL;
		}
		m_legacyLevels[m_legacyLevelOnOpen].setSelection(true);
		// The two end buttons get a descriptive suffix in place of the plain numbers set in the
		// loop.
		m_legacyLevels[ITMPreferencePage.DEFAULT_LEGACY_LEVEL].setText(new StringBuffer().append("0 - ").append(DMUtils.getResource("PreferencePage.LeastDetail")).toString());
		m_legacyLevels[ITMPreferencePage.MAXIMUM_LEGACY_LEVEL].setText(new StringBuffer().append("4 - ").append(DMUtils.getResource("PreferencePage.MostDetail")).toString());

		return container;
	}

	/**
	 * Handles the case where the user has selected a bad legacy logfile.
	 * @param path
	 */
	private void handleBadLogFile(String path) {
		// The message includes both the rejected path and the path read at open; the rejected path
		// is not passed to JNIUtils.
		RMEditorsPlugin.logErrors(this, "handleBadLogFile", TMS.getString("Error.Title"),
        DMUtils.format("PreferencePage.BadLogFile", new String[] {
          path, m_legacyFileOnOpen
        }), null);
	}

	/**
	 * Update the legacy level after the user has made a selection.
	 * @param level The legacy logging level.
	 */
	final void handleLegacySelection(int level) {
		int i;
		// Clearing every button first keeps a single selection when called from code, as
		// performDefaults does, since a programmatic setSelection does not deselect the others;
		// level must be 0 to 4 or the array index fails.
		for (i = 0;i <= MAXIMUM_LEGACY_LEVEL;i++) {
			m_legacyLevels[i].setSelection(false);
		}
		m_legacyLevels[level].setSelection(true);
		m_legacyLevel = level;
	}

	/**
	 * Initialize the preference page.
	 */
	public void init(IWorkbench workbench) { }

	/**
	 * Can leave the preference page.
	 */
	public boolean okToLeave() {
		// An empty or whitespace-only log path keeps the user on the page; whether the name is
		// valid is only checked on OK or Apply.
		if ( m_legacyLogFile.getText().trim().length() <= 0 ) {
			return false;
		}
		return super.okToLeave();
	}

	/**
	 * OK was pressed.
	 * Save settings to the model.
	 */
	public boolean performOk() {
		// Prompt updates.
		m_prefs.setValue("com.ibm.tivoli.monitoring.workbench.PromptUpdate",m_promptUpdates.getSelection());
		// Saving right away persists the flag even if the native settings below fail.
		RMEditorsPlugin.getDefault().savePluginPreferences();
		// Legacy file (handle the case of a bad file).
		String filename = m_legacyLogFile.getText();
		// An invalid name leaves the native log file unchanged, yet the level, size and stdout
		// settings below are still written.
		if ( RMUtils.isValidFileName(filename) ) {
			JNIUtils.setLogFile(filename);
		}
		else {
			handleBadLogFile(filename);
		}
		// Save legacy level, file size and stdout setting.
		JNIUtils.setLoggingLevel(m_legacyLevel);
		JNIUtils.setLogFileSize(m_legacySizeSlider.getSelection());
		JNIUtils.setLogToStdOut(m_legacyLogToStdOut.getSelection());
		return super.performOk();
	}

	/**
	 * Cancel was pressed.
	 * Restore the old settings.
	 */
	public boolean performCancel() {
		// Every value read at open is written back, undoing any earlier Apply even if nothing else
		// changed.
		m_prefs.setValue("com.ibm.tivoli.monitoring.workbench.PromptUpdate",m_promptOnOpen);
		RMEditorsPlugin.getDefault().savePluginPreferences();
		JNIUtils.setLogFile(m_legacyFileOnOpen);
		JNIUtils.setLoggingLevel(m_legacyLevelOnOpen);
		JNIUtils.setLogFileSize(m_legacySizeOnOpen);
		JNIUtils.setLogToStdOut(m_legacyLogToStdOutOnOpen);
		return super.performCancel();
	}

	/**
	 * Apply (can be pressed more than once if dialog is open).
	 * Save settings to the model.
	 */
	public void performApply() {
		// Same steps as performOk, but without calling the base class, so it can run several times
		// while the dialog stays open.
		m_prefs.setValue("com.ibm.tivoli.monitoring.workbench.PromptUpdate",m_promptUpdates.getSelection());
		RMEditorsPlugin.getDefault().savePluginPreferences();
		String filename = m_legacyLogFile.getText();
		if ( RMUtils.isValidFileName(filename) ) {
			JNIUtils.setLogFile(filename);
		}
		else {
			handleBadLogFile(filename);
		}
		JNIUtils.setLoggingLevel(m_legacyLevel);
		JNIUtils.setLogFileSize(m_legacySizeSlider.getSelection());
		JNIUtils.setLogToStdOut(m_legacyLogToStdOut.getSelection());
	}

	/**
	 * Restore default values.
	 */
	public void performDefaults() {
		m_prefs.setToDefault("com.ibm.tivoli.monitoring.workbench.PromptUpdate");
		RMEditorsPlugin.getDefault().savePluginPreferences();
		handleLegacySelection(DEFAULT_LEGACY_LEVEL);
		m_legacyLogFile.setText(DEFAULT_LEGACY_FILE);
		// A programmatic setSelection sends no selection event, so the label is updated by hand to
		// match, showing 500.
		m_legacySizeSlider.setSelection(DEFAULT_LOG_SIZE);
		m_legacySize.setText(new StringBuffer().append(m_legacySizeLabel).append(DEFAULT_LOG_SIZE).toString());
		m_legacyLogToStdOut.setSelection(DEFAULT_LOG_STDOUT);
		// The defaults take effect at once through performApply rather than waiting for OK.
		performApply();
	}
}
