/*
 * Modal dialog that builds one WHERE condition for a single property from a label showing the
 * property name, a read-only combo of comparison operators and a text box for the operand. The
 * type passed in picks the operator list and decides whether the operand is checked as an unsigned
 * 32-bit integer and written bare, or written inside double quotes. The combo's selection listener
 * hides the text box for operators that take no operand. okPressed assembles the clause from the
 * widgets, and getWhereClause returns it once the dialog has closed with OK.
 */
package com.ibm.tivoli.monitoring.workbench.wizards.pages;

import com.ibm.tivoli.monitoring.RMConstants;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.widgets.VerifiedText;
import com.ibm.tivoli.monitoring.workbench.wizards.IWizardConstants;
import com.ibm.tivoli.monitoring.workbench.wizards.Messages;
import com.ibm.tivoli.monitoring.workbench.wizards.RMBWizardFactory;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog for Where clause.
 * 
 */
public class CIMFilterWhereDialog extends TitleAreaDialog implements
		VerifyListener {

	public static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n5724-C04\n\nCopyright IBM Corp. 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n"; //$NON-NLS-1$
	private static final String FACTORY_NAME = "CIMFilterFromDialog";
	private String m_property;
	private String m_conditionString = null;
	private String m_valueString = null;
	/**
	 * Stays null until okPressed runs, so it is set only when the dialog closed with OK.
	 */
	private String m_whereStmt;
	private Label m_prop;
	Combo m_condition;
	Text m_value;
	/**
	 * Compared with RMConstants.TYPE_STRINGS[0] throughout; that type gets the first operator
	 * list, integer checking and an unquoted operand, and every other type gets the second list
	 * and a quoted operand.
	 */
	String m_type;
	private RMBWizardFactory m_factory;

	public CIMFilterWhereDialog(Shell parentShell, String propertyName,
			String type) {
		super(parentShell);
		RMEditorsPlugin.traceFinest(getClass().getName(),
				"CIMFilterWhereDialog", "Entry: " + parentShell + " "
						+ propertyName + " " + type);

		m_property = propertyName;
		m_type = type;
		m_factory = RMBWizardFactory.getFactory(FACTORY_NAME);
		RMEditorsPlugin
				.traceFinest(getClass().getName(), "CIMFilterWhereDialog", "Exit");
	}

	/**
	 * @param parent
	 * @param propName
	 * @param type
	 * @param condStr
	 * @param valueStr
	 */
	public CIMFilterWhereDialog(Shell parent, String propName, String type,
			String condStr, String valueStr) {
		this(parent, propName, type);
		m_conditionString = condStr;
		// For the quoted types, a stored operand such as ` "abc"` has its quote at index 1, so
		// substring(2, length - 1) leaves abc; any other text is kept as is.
		if (type.equals(RMConstants.TYPE_STRINGS[0])) {
			m_valueString = valueStr;
		} else {
			//remove the surrounding quotes
			if (valueStr.indexOf("\"") == 1) { //$NON-NLS-1$
				m_valueString = valueStr.substring(2, valueStr.length() - 1);
			} else
				m_valueString = valueStr;
		}
	}

	/**
	 * Keeps the operand box's visibility in step with the chosen operator, using the same index
	 * rules as createDialogArea, so okPressed knows whether to append an operand.
	 */
	private void addSelectionListeners() {
		m_condition.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int index = m_condition.getSelectionIndex();
				if (m_type.equals(RMConstants.TYPE_STRINGS[0])) {
					// Operators at positions 6 and 7 of the first list, and at 2 and 3 of the
					// second, take no operand.
					m_value.setVisible(index != 6 && index != 7);
				} else {
					m_value.setVisible(index != 3 && index != 2);
				}
			}
		});
	}

	protected void cancelPressed() {
		RMEditorsPlugin
				.traceFinest(getClass().getName(), "cancelPressed", "Entry");
		super.cancelPressed();
		RMEditorsPlugin
				.traceFinest(getClass().getName(), "cancelPressed", "Exit");
	}

	/**
	 * @see org.eclipse.jface.window.Window#configureShell(Shell)
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.getString("CIMWhereDialog.MainTitle"));
	}

	/**
	 * Creates the dialog area with the property name, the filter condition
	 * and the filter value widgets.
	 * 
	 * @param parent
	 *            the parent composite to contain the dialog area
	 * @return the dialog area
	 */
	protected Control createDialogArea(Composite parent) {
		RMEditorsPlugin.traceFiner(getClass().getName(), "createDialogArea",
				"Entry: " + parent);

		Composite contents = (Composite) super.createDialogArea(parent);

		setTitle(Messages.getString("CIMWhereDialog.Title"));
		setMessage(Messages.getString("CIMWhereDialog.Message"));
		setTitleImage(JFaceResources.getImage(ITMWorkbenchImages.NEWRESMODEL_WIZ_IMAGE
				.toString()));

		Group where = new Group(contents, SWT.SHADOW_NONE);
		GridLayout myLayout = new GridLayout();
		myLayout.numColumns = 3;
		myLayout.verticalSpacing = 15;
		myLayout.marginHeight = 10;
		myLayout.makeColumnsEqualWidth = false;
		where.setLayout(myLayout);
		GridData myData = new GridData(GridData.FILL_BOTH);
		where.setLayoutData(myData);

		//Property Name GridData
		m_prop = m_factory.createLabel(where, m_property);

		GridData propData = new GridData(GridData.HORIZONTAL_ALIGN_END
				| GridData.VERTICAL_ALIGN_CENTER);
		m_prop.setLayoutData(propData);

		//Filter condition GridData
		m_condition = new Combo(where, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridData filterData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.VERTICAL_ALIGN_CENTER);
		filterData.widthHint = 150;
		m_condition.setLayoutData(filterData);

		//Filter value GridData
		m_value = new Text(where, SWT.BORDER);
		GridData valData = new GridData(GridData.HORIZONTAL_ALIGN_END
				| GridData.VERTICAL_ALIGN_CENTER);
		valData.widthHint = 150;
		m_value.setLayoutData(valData);
		// The listener only reacts to later user selections; the programmatic select calls below
		// do not fire it, which is why they set visibility themselves.
		addSelectionListeners();

		//Set up Filter Condition and Value widgets
		if (m_type.equals(RMConstants.TYPE_STRINGS[0])) {
			m_condition.setItems(IWizardConstants.FILTER_COMPARE_STRINGS);
			if (m_conditionString != null) {
				// indexOf gives -1 when the earlier condition is not in the list; SWT ignores
				// select(-1), and the operand box then stays visible.
				int index = m_condition.indexOf(m_conditionString);
				m_condition.select(index);
				m_value.setVisible(index != 6 && index != 7);
			} else
				m_condition.select(0);
			// A new condition on the integer type starts with operand 0 so the field already holds
			// a valid number.
			if (m_valueString == null)
				m_value.setText("0");
			else
				m_value.setText(m_valueString);
			// VerifiedText is added first so that by the time this dialog's own verifyText runs,
			// event.doit already reflects the unsigned-integer check.
			m_value.addVerifyListener(new VerifiedText(m_value, VerifiedText.UINT32));
			m_value.addVerifyListener(this);
		} else {
			m_condition.setItems(IWizardConstants.FILTER_STR_COMPARE_STRINGS);
			if (m_conditionString != null) {
				int index = m_condition.indexOf(m_conditionString);
				m_condition.select(index);
				m_value.setVisible(index != 3 && index != 2);
			} else
				m_condition.select(0);
			if (m_valueString == null)
				m_value.setText("");
			else
				m_value.setText(m_valueString);
		}

		RMEditorsPlugin.traceFiner(getClass().getName(), "createDialogArea",
				"Exit");
		return contents;
	}

	public String getWhereClause() {
		RMEditorsPlugin.traceFinest(getClass().getName(), "getWhereClause",
				"Exit: " + m_whereStmt);
		// Precondition: call only after OK was pressed, since m_whereStmt is null before that and
		// trim would throw.
		return m_whereStmt.trim();
	}

	protected void okPressed() {
		RMEditorsPlugin.traceFinest(getClass().getName(), "okPressed", "Entry");
		// Reads the widgets here because they are disposed once super.okPressed closes the dialog.
		m_conditionString = m_condition.getItem(m_condition.getSelectionIndex());
		if (m_value.isVisible()) {
			m_valueString = m_value.getText();

			// For example, property Size, operator > and value 10 give Size > 10 here, while a
			// quoted type gives Name = "abc".
			if (m_type.equals(RMConstants.TYPE_STRINGS[0]))
				m_whereStmt = m_property + " " + m_conditionString + " "
						+ m_valueString;
			else
				m_whereStmt = m_property + " " + m_conditionString + " \""
						+ m_valueString + "\"";
		} else {
			// With the operand box hidden, the clause is just the property and the operator, and
			// m_valueString keeps whatever value it held before.
			m_whereStmt = m_property + " " + m_conditionString;
		}
		RMEditorsPlugin.traceFinest(getClass().getName(), "okPressed", "Exit");

		// Called last so the clause is complete before the dialog closes and returns OK.
		super.okPressed();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.VerifyListener#verifyText(org.eclipse.swt.events.VerifyEvent)
	 */
	public void verifyText(VerifyEvent event) {
		event.getSource();

		// doit is false when the earlier verifier rejected the keystroke; the error shows until
		// the next edit it accepts.
		if (!event.doit) {
			this.setErrorMessage(Messages
					.getString("Error_Positive_Int_Required"));
		} else {
			this.setErrorMessage(null);
		}

	}
}
