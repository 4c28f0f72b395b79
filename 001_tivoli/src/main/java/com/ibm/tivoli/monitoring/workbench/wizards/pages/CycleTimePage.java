package com.ibm.tivoli.monitoring.workbench.wizards.pages;

import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.controls.ITMControl;
import com.ibm.tivoli.monitoring.workbench.widgets.ControlLabels;
import com.ibm.tivoli.monitoring.workbench.widgets.VerifiedText;
import com.ibm.tivoli.monitoring.workbench.wizards.BRMSummaryWizard;
import com.ibm.tivoli.monitoring.workbench.wizards.Messages;
import com.ibm.tivoli.monitoring.workbench.wizards.RMBWizardFactory;
import com.ibm.tivoli.monitoring.workbench.wizards.RMBWizardUtility;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A wizard page for specifying the sampling cycle time for this resource model.
 */
public class CycleTimePage extends RMBWizardPage implements ModifyListener {

	public static final String COPYRIGHT = 
		"\nLicensed Materials - Property of Acme Systems\n\n" + //$NON-NLS-1$
		"5724-C04\n\n" + //$NON-NLS-1$
		"Copyright Acme Systems 2002 All Rights Reserved\n\n" + //$NON-NLS-1$
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
		"restricted by GSA ADP Schedule Contract with Acme Systems.\n"; //$NON-NLS-1$
	
	/**
	 * The field starts with this default, so the page counts as complete before the user changes
	 * anything.
	 */
	private static final String CYCLETIME = "60"; //$NON-NLS-1$

	private RMBWizardFactory m_factory;

	private Text m_text;


	/**
	 * Create a new CycleTimePage.
	 * @param name String
	 */
	public CycleTimePage(String name) {
		
		super(name);
		traceFinest("CycleTimePage", "Entry: " + name); //$NON-NLS-1$ //$NON-NLS-2$

		m_factory = RMBWizardFactory.getFactory(getName());
		
		traceFinest("CycleTimePage", "Exit"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/*
	 * @see WizardPage#createControl
	 */
	public void createControl(Composite parent) {
		
		traceFiner("createControl", "Entry: " + parent); //$NON-NLS-1$ //$NON-NLS-2$

		setTitle(Messages.getString("CycleTimePage.Title"));  //$NON-NLS-1$
		setMessage(Messages.getString("CycleTimePage.Message"));  //$NON-NLS-1$
		setImageDescriptor(ITMWorkbenchImages.NEWRESMODEL_WIZ_IMAGE); 

		// top level group
		Composite composite = m_factory.createComposite(parent);


		// create and layout the field label
		m_factory.createLabel(composite, ControlLabels.getString("MonitoringCycleTime"));  //$NON-NLS-1$

		// create and layout the text field
		m_text = m_factory.createText(composite, SWT.BORDER, CYCLETIME);
		GridData textGD = new GridData(GridData.GRAB_HORIZONTAL);
		textGD.widthHint = ITMControl.suggestWidth(m_text,12);
		m_text.setLayoutData(textGD);
        // The verify listener is given the value 1048608 exactly as written; this value sets which
        // input VerifiedText allows.
        m_text.addVerifyListener(new VerifiedText(m_text, VerifiedText.NO_ZERO | VerifiedText.UINT32));

		m_text.addModifyListener(this);

		setControl(composite);

		// nothing required on this page
		setPageComplete(true);
		
		traceFiner("createControl", "Exit"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/*
	 * @see WizardPage#setVisible
	 */
	public void setVisible(boolean visible) {
		
		traceFinest("setVisible", "Entry: " + visible); //$NON-NLS-1$ //$NON-NLS-2$
		
		// Finish is turned off before the page is shown, so the wizard cannot be completed from
		// this page.
		if (visible) {
			((BRMSummaryWizard) getWizard()).setFinish(false);
		} 
		
		super.setVisible(visible);
		
		traceFinest("setVisible", "Exit"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/*
	 * @see ModifyListener#modifyText
	 */
	public void modifyText(ModifyEvent e) {
		Text myText = (Text) e.getSource();

		myText.getText();

		// check validity of value
		if (myText.getText().length() < 1) {
			setErrorMessage(Messages.getString("Error_Positive_Int_Required"));  //$NON-NLS-1$
			setPageComplete(false);
		} 
		else {
			setPageComplete(true);
			setErrorMessage(null);
		}
	}

	public void performHelp() {
		RMBWizardUtility.launchHelp("RMBUsersGuide65.htm");  //$NON-NLS-1$
	}

	/**
	 * Place the data in the model object.
	 */
	public void writeData() {
		
		traceFinest("writeData", "Entry"); //$NON-NLS-1$ //$NON-NLS-2$

		// An empty field leaves the model's cycle time as it was; any other text is parsed as a
		// Long, and text Long cannot parse throws NumberFormatException.
		if (m_text.getText().length() > 0) {
			((BRMSummaryWizard) getWizard()).getResourceModel().setCycleTime(new Long(m_text.getText()));
		}
		
		traceFinest("writeData", "Exit"); //$NON-NLS-1$ //$NON-NLS-2$
	}

}
