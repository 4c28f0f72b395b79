/*
 * Collects what is needed to turn a MOF file into a binary MOF: the source path, an output file
 * name, an output directory and a syntax check flag. The source and directory fields show an error
 * and block the page when their path does not exist; otherwise they defer to validatePage. The
 * file name field goes straight to validatePage through this class's own modifyText. validatePage
 * decides completeness, and the getters give the paths back trimmed and wrapped in double quotes.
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
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This wizard page is used to extract the information need to
 * convert a mof file to a binary mof file.
 *
 */
public class MofBinaryPage extends WizardPage implements ModifyListener
{
	public static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n5724-C04\n\nCopyright IBM Corp. 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

	private Text m_sourceFileName;
	private Text m_binaryFileName;
	private Text m_binaryDirectory;
	private Button m_fileBrowseButton;
	private Button m_dirBrowseButton;
	private Button m_syntaxCheck;
	/**
	 * Paired with m_filterNames by index: each name labels the extension at the same position in
	 * the FileDialog.
	 */
	private String[] m_filterExtensions = {"*.mof","*.*"};
	private String[] m_filterNames = {"Mof File (*.mof)", "All Files (*.*)"};

	public MofBinaryPage(String pageName)
	{
		super(pageName);
		// The title is set here rather than in createControl, so it is in place before the
		// controls exist.
		setTitle(Messages.getString("mof_binary_title"));
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent)
	{
		RMEditorsPlugin.traceFinest(this.getClass().getName(), "createControl", "Entry: "+parent);
		Label label=null;
		Composite comp = new Composite(parent, SWT.NONE);


		GridLayout gl = new GridLayout();
		// Two columns: wide text fields take the first column and their Browse buttons the second,
		// while labels span both columns.
		gl.numColumns=2;
		gl.makeColumnsEqualWidth = false;
		comp.setLayout(gl);

		comp.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_BEGINNING));

		label = new Label(comp,SWT.WRAP | SWT.SHADOW_OUT);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalAlignment=GridData.CENTER;
		data.widthHint=500;
		data.horizontalSpan=2;
		label.setLayoutData(data);
		label.setText(Messages.getString("mof_binary_instructions1"));
		// Add a white space label
		label = new Label(comp,SWT.NONE);
		data = new GridData();
		data.horizontalSpan=2;
		label.setLayoutData(data);

		label = new Label(comp,SWT.LEFT);
		label.setText(Messages.getString("mof_filename_text"));
		data = new GridData();
		data.horizontalSpan=2;
		label.setLayoutData(data);

		m_sourceFileName = new Text(comp, SWT.SINGLE|SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = 500;
		m_sourceFileName.setLayoutData(data);

		m_sourceFileName.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				// This listener shows the source file error; when the source file exists,
				// completeness is decided by validatePage.
				File file = new File(m_sourceFileName.getText().trim());
				// Clearing the error before validatePage means a previously missing path stops
				// showing the error as soon as the typed path exists.
				if(file.exists())
				{
					setErrorMessage(null);
					validatePage();
				}
				else
				{
					setErrorMessage(Messages.getString("mof_wizard_file_error"));
					setPageComplete(false);
				}
			}
		});

		m_fileBrowseButton = new Button(comp, SWT.PUSH);
		m_fileBrowseButton.setText(Messages.getString("mof_wizard_browse_text"));
		m_fileBrowseButton.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e)
			{
				FileDialog flDialog = new FileDialog(getShell(),SWT.OPEN);
				flDialog.setFilterExtensions(m_filterExtensions);
				flDialog.setFilterNames(m_filterNames);
				String file = flDialog.open();
				// open returns null when the dialog is cancelled, and the field is then left
				// unchanged; setText fires the modify listener, so a browsed path is checked just
				// like a typed one.
				if(file!=null && file.length()>0)
				{
					m_sourceFileName.setText(file);
				}
			}
		});

		// Add the label for the target file name
		label = new Label(comp,SWT.LEFT);
		label.setText(Messages.getString("mof_binary_file_name"));
		data = new GridData();
		data.horizontalSpan=2;
		label.setLayoutData(data);

		// add the Binary file name
		m_binaryFileName = new Text(comp,SWT.SINGLE|SWT.BORDER);
		// Unlike the two path fields, this one has no Browse button, so it spans both columns at a
		// fixed width hint of 250.
		data = new GridData();
		data.widthHint = 250;
		data.horizontalSpan=2;
		m_binaryFileName.setLayoutData(data);
		// The binary file name field goes through validatePage, which needs all three fields
		// filled and an existing source file.
		m_binaryFileName.addModifyListener(this);

		// Add the label for the directory name
		label = new Label(comp,SWT.LEFT);
		label.setText(Messages.getString("mof_binary_directory"));
		data = new GridData();
		data.horizontalSpan=2;
		label.setLayoutData(data);

		// add the Binary directory
		m_binaryDirectory = new Text(comp,SWT.SINGLE|SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = 500;
		m_binaryDirectory.setLayoutData(data);
		m_binaryDirectory.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				// Same pattern as the source field: a path that does not exist shows the file
				// error and blocks the page; an existing path is passed on to validatePage, which
				// by itself only checks that the field is not blank.
				File file = new File(m_binaryDirectory.getText().trim());
				if(file.exists())
				{
					setErrorMessage(null);
					validatePage();
				}
				else
				{
					setErrorMessage(Messages.getString("mof_wizard_file_error"));
					setPageComplete(false);
				}
			}
		});

		// add the browse button for the directory
		m_dirBrowseButton = new Button(comp, SWT.PUSH);
		m_dirBrowseButton.setText(Messages.getString("mof_wizard_browse_text"));
		m_dirBrowseButton.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e)
			{
				// open a directory only browser
				DirectoryDialog dirDialog = new DirectoryDialog(getShell());
				String dir = dirDialog.open();
				if(dir!=null && dir.length()>0)
				{
					m_binaryDirectory.setText(dir);
				}
			}
		});

		// Only read by performSyntaxCheck; it has no listener and does not affect whether the page
		// is complete.
		m_syntaxCheck = new Button(comp, SWT.CHECK);
		m_syntaxCheck.setText(Messages.getString("mof_binary_syntax"));
		data = new GridData();
		data.horizontalSpan=2;
		m_syntaxCheck.setLayoutData(data);

		// set the control now.
		setControl(comp);

		// Default to not complete till text is set.
		setPageComplete(false);
		RMEditorsPlugin.traceFinest(this.getClass().getName(), "createControl", "Exit");
	}
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
	 */
	public void modifyText(ModifyEvent e)
	{
		// Reached only from the binary file name field, which registers this page as its listener.
		validatePage();
	}

	private void validatePage()
	{
		RMEditorsPlugin.traceFinest(this.getClass().getName(), "validatePage", "Entry");
		// determine if all the text fields are filled.
		boolean complete= false;
		String value = this.m_sourceFileName.getText();

		// The checks run in order: the source is non-blank and exists, then the directory is
		// non-blank, then the name is non-blank. Any failure leaves complete false; no error
		// message is set here.
		if(value!=null && value.trim().length()>0 && (new File(m_sourceFileName.getText().trim())).exists())
		{
			value = this.m_binaryDirectory.getText();
			if(value!=null && value.trim().length()>0)
			{
				value = this.m_binaryFileName.getText();
				if(value!=null && value.trim().length()>0)
				{
					complete = true;
				}
			}
		}

		setPageComplete(complete);
		RMEditorsPlugin.traceFinest(this.getClass().getName(), "validatePage", "Exit");
	}

	public String getSourceFile()
	{
		// For example, a source field holding " C:\my files\a.mof " returns "C:\my files\a.mof"
		// with the quotes, which keeps paths that contain spaces together as a single token.
		StringBuffer buf = new StringBuffer();
		buf.append("\"");
		buf.append(m_sourceFileName.getText().trim());
		buf.append("\"");
		return buf.toString();
	}

	public String getBinaryFile()
	{
		// For example, the directory C:\out and the name a.bmf give "C:\out\a.bmf" (quotes
		// included) on Windows, with File.separator placed between the two trimmed fields.
		StringBuffer buf = new StringBuffer();
		buf.append("\"");
		buf.append(this.m_binaryDirectory.getText().trim());
		buf.append(File.separator);
		buf.append(this.m_binaryFileName.getText().trim());
		buf.append("\"");
		return buf.toString();
	}

	public boolean performSyntaxCheck()
	{
		return this.m_syntaxCheck.getSelection();
	}
}
