/*
 * Collects the MOF file path, target namespace and optional credentials for a compile run, and
 * exposes them through getters that read the widgets directly, so they are only usable after
 * createControl has built them. Each edit to the file, namespace or credential fields, and each
 * toggle of the default-credentials check box, ends in validatePage, which alone decides whether
 * the page is complete. The check box drives enableCredentials, which enables or disables and
 * clears the username, password and authority fields as one set.
 */
package com.ibm.tivoli.monitoring.workbench.wizards.pages;

import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.wizards.Messages;

import java.io.File;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class MofCompilePage extends WizardPage implements ModifyListener {

	public static final String COPYRIGHT = "\n" //$NON-NLS-1$
			+ "Licensed Materials - Property of Example Vendor\n" //$NON-NLS-1$
			+ "\n" //$NON-NLS-1$
			+ "5724-C04\n" //$NON-NLS-1$
			+ "\n" //$NON-NLS-1$
			+ "Copyright Example Vendor 2002 All Rights Reserved\n" //$NON-NLS-1$
			+ "\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with Example Vendor.\n"; //$NON-NLS-1$

	private Text m_fileName;
	private Text m_nameSpace;
	private Text m_username;
	private Text m_password;
	private Text m_authority;

	private Button m_browseButton;
	/**
	 * When checked, the three credential fields are disabled and emptied; when unchecked they are
	 * enabled for typing.
	 */
	private Button m_useDefaultCreds;

	private Label m_usernameLabel;
	private Label m_pwLabel;
	private Label m_authLabel;

	/**
	 * Shown as the page message from construction; error messages set by the file listener appear
	 * alongside it.
	 */
	private String m_defaultMessage = Messages.getString("mof_compile_instructions");
	/**
	 * Paired by index with m_filterNames, so both arrays must keep the same length and order for
	 * the file dialog to label each filter correctly.
	 */
	private String[] m_filterExtensions = { "*.mof", "*.*" };
	private String[] m_filterNames = { "Mof File (*.mof)", "All Files (*.*)" };

	public MofCompilePage(String pageName) {
		super(pageName);
		setMessage(m_defaultMessage);
		setTitle(Messages.getString("mof_syntax_title"));
	}

	/**
	 * Builds a two-column grid: labels and the namespace field span both columns, the file field
	 * and browse button share one row, and the credentials group spans the full width below.
	 */
	public void createControl(Composite parent) {
		RMEditorsPlugin.traceFinest(getClass().getName(), "createControl", "Entry: " + parent);

		Composite sel;
		GridData gd;
		GridLayout gl;
		String tmp;
		Label label;

		sel = new Composite(parent, SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 2;
		gl.makeColumnsEqualWidth = false;
		sel.setLayout(gl);
		sel.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_BEGINNING));

		label = new Label(sel, SWT.LEFT);
		tmp = Messages.getString("mof_filename_text");
		label.setText(tmp);

		gd = new GridData();
		gd.horizontalSpan = 2;
		label.setLayoutData(gd);

		m_fileName = new Text(sel, SWT.SINGLE | SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = 500;
		m_fileName.setLayoutData(gd);

		m_fileName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// This check only sets the error message and a first completeness value from
				// existence; the validatePage call that follows overrides completeness with its
				// stricter test, so an existing directory clears the error yet leaves the page
				// incomplete.
				File f = new File(m_fileName.getText().trim());
				if (f.exists()) {
					setErrorMessage(null);
					setPageComplete(true);
				} else {
					setErrorMessage(Messages.getString("mof_wizard_file_error"));
					setPageComplete(false);
				}
				validatePage();
			}
		});

		m_browseButton = new Button(sel, SWT.PUSH);
		m_browseButton.setText(Messages.getString("mof_wizard_browse_text"));
		m_browseButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {}

			public void widgetSelected(SelectionEvent e) {
				FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
				dialog.setFilterExtensions(m_filterExtensions);
				dialog.setFilterNames(m_filterNames);
				String file = dialog.open();
				// The dialog returns null when cancelled, leaving the field unchanged; setting the
				// text fires the modify listener above, so a picked file is validated without an
				// extra call.
				if (file != null && file.length() > 0) {
					m_fileName.setText(file);
				}
			}
		});

		label = new Label(sel, SWT.LEFT);
		tmp = Messages.getString("mof_compile_namespace_text");
		label.setText(tmp);

		gd = new GridData();
		gd.horizontalSpan = 2;
		label.setLayoutData(gd);

		m_nameSpace = new Text(sel, SWT.SINGLE | SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = 250;
		gd = new GridData();
		gd.horizontalSpan = 2;
		m_nameSpace.setLayoutData(gd);
		m_nameSpace.addModifyListener(this);

		// Four equal columns inside the group: the check box spans all four, and each credential
		// row puts its label in one column and its field across the other three.
		Group g = new Group(sel, SWT.CENTER);
		g.setText(Messages.getString("mof_compile_credentials_group_text"));
		gl = new GridLayout();
		gl.numColumns = 4;
		gl.makeColumnsEqualWidth = true;
		g.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL | GridData.GRAB_VERTICAL);
		gd.horizontalSpan = 2;
		g.setLayoutData(gd);

		m_useDefaultCreds = new Button(g, SWT.CHECK);
		m_useDefaultCreds.setText(Messages.getString("mof_compile_use_credentials_text"));
		gd = new GridData();
		gd.horizontalSpan = 4;
		m_useDefaultCreds.setLayoutData(gd);
		m_useDefaultCreds.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {}

			public void widgetSelected(SelectionEvent e) {
				// Checked means defaults are used, so the fields are enabled only when it is
				// unchecked; validatePage then reruns against the new state.
				enableCredentials(!m_useDefaultCreds.getSelection());
				validatePage();
			}
		});

		m_usernameLabel = new Label(g, SWT.LEFT);
		m_usernameLabel.setText(Messages.getString("mof_compile_credentials_username"));
		m_username = new Text(g, SWT.LEFT | SWT.BORDER);
		gd = new GridData();
		gd.horizontalSpan = 3;
		gd.widthHint = 250;
		m_username.setLayoutData(gd);
		m_username.addModifyListener(this);

		m_pwLabel = new Label(g, SWT.LEFT);
		m_pwLabel.setText(Messages.getString("mof_compile_credentials_password"));
		m_password = new Text(g, SWT.LEFT | SWT.BORDER);
		m_password.setEchoChar('*');
		gd = new GridData();
		gd.horizontalSpan = 3;
		gd.widthHint = 250;
		m_password.setLayoutData(gd);
		m_password.addModifyListener(this);

		m_authLabel = new Label(g, SWT.LEFT);
		m_authLabel.setText(Messages.getString("mof_compile_credentials_authority"));
		m_authority = new Text(g, SWT.LEFT | SWT.BORDER);
		gd = new GridData();
		gd.horizontalSpan = 3;
		gd.widthHint = 250;
		m_authority.setLayoutData(gd);
		m_authority.addModifyListener(this);

		// These defaults are applied after every listener is attached, so each one fires
		// validatePage; with the file name still blank the page stays incomplete.
		m_nameSpace.setText(Messages.getString("mof_compile_default_namespace"));
		m_useDefaultCreds.setSelection(true);
		enableCredentials(false);

		setControl(sel);
		// Forces the page to start incomplete regardless of what the initial-value listeners
		// computed, until a file is entered.
		setPageComplete(false);
		RMEditorsPlugin.traceFinest(getClass().getName(), "createControl", "Exit");
	}

	/**
	 * With mode false the credential fields are also emptied, so after switching back to defaults
	 * the getters return empty strings rather than whatever was typed before.
	 */
	private void enableCredentials(boolean mode) {
		RMEditorsPlugin.traceFinest(getClass().getName(), "enableCredentials", "Entry: " + mode);
		m_usernameLabel.setEnabled(mode);
		m_username.setEnabled(mode);
		m_pwLabel.setEnabled(mode);
		m_password.setEnabled(mode);
		m_authLabel.setEnabled(mode);
		m_authority.setEnabled(mode);

		if (!mode) {
			m_username.setText("");
			m_password.setText("");
			m_authority.setText("");
		}
		RMEditorsPlugin.traceFinest(getClass().getName(), "enableCredentials", "Exit");
	}

	/**
	 * Complete only when the trimmed file name is non-blank and the field is either disabled or
	 * names an existing path that is not a directory; for example a blank or all-space name gives
	 * incomplete, and an existing .mof file gives complete. The File is built from the untrimmed
	 * text, unlike the modify listener.
	 */
	private void validatePage() {
		RMEditorsPlugin.traceFinest(getClass().getName(), "validatePage", "Entry");
		boolean complete = false;
		if (m_fileName.getText().trim().length() > 0) {
			File file = new File(m_fileName.getText());
			boolean fn = m_fileName.isEnabled();
			if (!fn || (file.exists() && !file.isDirectory())) {
				complete = true;
			}
		}
		setPageComplete(complete);
		RMEditorsPlugin.traceFinest(getClass().getName(), "validatePage", "Exit");
	}

	public String getFile() {
		// Wraps the trimmed path in double quotes, so C:\mof dir\a.mof comes back as "C:\mof
		// dir\a.mof" with the quotes included.
		return "\"" + m_fileName.getText().trim() + "\"";
	}

	public String getNamespace() {
		return m_nameSpace.getText().trim();
	}

	/**
	 * When this returns true, getUsername, getPassword and getAuthority return empty strings,
	 * because enableCredentials cleared and disabled those fields.
	 */
	public boolean useDefaultCredentials() {
		return m_useDefaultCreds.getSelection();
	}

	public String getUsername() {
		return m_username.getText().trim();
	}

	public String getPassword() {
		return m_password.getText().trim();
	}

	public String getAuthority() {
		return m_authority.getText().trim();
	}

	/**
	 * Shared by the namespace and the three credential fields, so any edit there reruns
	 * validatePage.
	 */
	public void modifyText(ModifyEvent e) {
		validatePage();
	}
}
