/*
 * Lets the user pick one of three MOF operations with radio buttons and launch it, on the button
 * press, as a nested wizard shown in a blocking dialog, passing this page in as its callback. As
 * the process callback, it appends each chunk of output to a read-only text box and marks itself
 * complete when the process ends. Both callbacks hand their UI work to the display thread through
 * syncExec, so a worker thread may call them and waits until the widget has been updated. The page
 * starts incomplete and only onProcessTerminated makes it complete.
 */
package com.ibm.tivoli.monitoring.workbench.wizards.pages;

import com.ibm.tivoli.monitoring.util.IProcessCallback;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.wizards.Messages;
import com.ibm.tivoli.monitoring.workbench.wizards.MofBinaryWizard;
import com.ibm.tivoli.monitoring.workbench.wizards.MofCompileWizard;
import com.ibm.tivoli.monitoring.workbench.wizards.MofSyntaxWizard;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class MofOperationTypePage extends WizardPage implements SelectionListener, IProcessCallback {
	
	public static final String COPYRIGHT =
		"\n"
			+ "Licensed Materials - Property of Example Vendor\n"
			+ "\n"
			+ "5724-C04\n"
			+ "\n"
			+ "Copyright Example Vendor 2002 All Rights Reserved\n"
			+ "\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

	Button m_compileRadio;
	Button m_syntaxRadio;
	Button m_binaryRadio;
	Button m_go;
	Text m_output;

	public MofOperationTypePage(String pageName) {
		super(pageName);
		setMessage(Messages.getString("mof_operation_message"));
	}

	public void createControl(Composite parent) {
		RMEditorsPlugin.traceFinest(getClass().getName(), "createControl", "Entry: " + parent);

		Composite sel;
		GridData gd;
		String tmp;
		Label label;

		sel = new Composite(parent, SWT.NONE);
		sel.setLayout(new GridLayout());
		sel.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_BEGINNING));

		label = new Label(sel, SWT.WRAP | SWT.SHADOW_OUT);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalAlignment = GridData.CENTER;
		gd.widthHint = 500;
		label.setLayoutData(gd);
		tmp = Messages.getString("mof_operation_instructions_1");
		label.setText(tmp);
		// Empty labels here and below act as vertical spacers in the single-column grid.
		label = new Label(sel, SWT.NONE);

		// No radio is selected here; if neither compile nor syntax is chosen when the button is
		// pressed, widgetSelected falls through to the binary wizard.
		m_compileRadio = new Button(sel, SWT.RADIO);
		tmp = Messages.getString("mof_operation_compile_text");
		m_compileRadio.setText(tmp);
		gd = new GridData();
		gd.horizontalIndent = 20;
		m_compileRadio.setLayoutData(gd);

		m_syntaxRadio = new Button(sel, SWT.RADIO);
		tmp = Messages.getString("mof_operation_syntax_text");
		m_syntaxRadio.setText(tmp);
		gd = new GridData();
		gd.horizontalIndent = 20;
		m_syntaxRadio.setLayoutData(gd);

		m_binaryRadio = new Button(sel, SWT.RADIO);
		tmp = Messages.getString("mof_operation_binary_text");
		m_binaryRadio.setText(tmp);
		gd = new GridData();
		gd.horizontalIndent = 20;
		m_binaryRadio.setLayoutData(gd);

		label = new Label(sel, SWT.NONE);

		m_go = new Button(sel, SWT.CENTER);
		tmp = Messages.getString("mof_operation_go_text");
		m_go.setText(tmp);
		m_go.addSelectionListener(this);

		gd = new GridData();
		gd.horizontalIndent = 20;
		gd.widthHint = 80;
		m_go.setLayoutData(gd);
		label = new Label(sel, SWT.NONE);

		label = new Label(sel, SWT.LEFT);
		tmp = Messages.getString("mof_operation_output_text");
		label.setText(tmp);

		m_output = new Text(sel, SWT.CENTER | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.READ_ONLY);
		gd = new GridData();
		gd.heightHint = 100;
		gd.widthHint = 460;
		m_output.setLayoutData(gd);

		setControl(sel);
		setPageComplete(false);
		RMEditorsPlugin.traceFinest(getClass().getName(), "createControl", "Exit");
	}

	public void widgetDefaultSelected(SelectionEvent e) {}

	/**
	 * Picks the wizard from the radio state, checking syntax before compile, and clears the output
	 * box before opening so text from a previous run is not mixed with the new one; setBlockOnOpen
	 * makes open return only after the dialog closes.
	 */
	public void widgetSelected(SelectionEvent e) {
		Wizard w;
		if (m_syntaxRadio.getSelection()) {
			w = new MofSyntaxWizard(this);
		} else if (m_compileRadio.getSelection()) {
			w = new MofCompileWizard(this);
		} else {
			w = new MofBinaryWizard(this);
		}

		m_output.setText("");
		WizardDialog dialog = new WizardDialog(this.getShell(), w);
		dialog.setBlockOnOpen(true);
		dialog.open();
	}

	/**
	 * The buffer is copied into the runnable's field and appended as received, with no separator
	 * added, so chunks join exactly as the process emitted them; the text is also echoed to
	 * standard output.
	 */
	public void onOutputReceived(final String buf) {
		RMEditorsPlugin.traceFinest(getClass().getName(), "onOutputReceived", "Entry: " + buf);
		class MyRunnable implements Runnable {
			private String buf;
			public MyRunnable(String buf) {
				this.buf = buf;
			}
			public void run() {
				System.out.println(this.buf);
				m_output.append(this.buf);
			}
		}
		Display d = m_output.getDisplay();
		// syncExec runs the append on the UI thread and blocks the calling thread until it
		// finishes, which keeps output in call order.
		d.syncExec(new MyRunnable(buf));
		RMEditorsPlugin.traceFinest(getClass().getName(), "onOutputReceived", "Exit");
	}

	public void onProcessTerminated() {
		RMEditorsPlugin.traceFinest(getClass().getName(), "onProcessTerminated", "Entry");
		class MyRunnable implements Runnable {
			public MyRunnable() {}
			public void run() {
				setPageComplete(true);
				// Moving the caret to position 0 brings the view back to the start of the output
				// once the run has finished.
				m_output.setSelection(0);
			}
		}
		Display d = m_output.getDisplay();
		d.syncExec(new MyRunnable());
		RMEditorsPlugin.traceFinest(getClass().getName(), "onProcessTerminated", "Exit");
	}
}
