package com.ibm.tivoli.monitoring.workbench.wizards;

import com.ibm.tivoli.monitoring.mcslparser.SentryMonitor;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.MonitorArgumentsPage;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.MonitoringCollectionPreprocessingPage;

import org.eclipse.jface.dialogs.IDialogPage;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;

/**
 * DialogWizard shows a single page, chosen by page type, in a dialog.
 */
public class DialogWizard extends Wizard {
	public static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5724-C04\n\nCopyright Example Vendor 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor\n"; //$NON-NLS-1$

	// ID for page type
	public static final int MONITOR_PREPROCESSING = 0;
	public static final int MONITOR_ARGUMENTS = 1;
	
	// Data needed by pages
	Object[] m_args;
	
	// Couple of housekeeping things
	int m_pageType;
	IWizardPage page;
	
	/**
	 * Every use of DialogWizard needs to specify the page type.  The
	 * constructor then takes different Object[]'s for each page type.
	 * @param pageType
	 * @param args
	 */
	public DialogWizard(int pageType, Object[] args) {
		super();
		setForcePreviousAndNextButtons(false);
		m_args = args;
		m_pageType = pageType;
		switch (m_pageType) {
			case MONITOR_PREPROCESSING:
				// Preprocessing expects args[0] as the input buffer, and args[1] and args[2] as
				// buffers that receive the results on finish.
				page = new MonitoringCollectionPreprocessingPage((StringBuffer)m_args[0]);
				setWindowTitle(Messages.getString("MonitorPreprocessingTitle")); //$NON-NLS-1$
				break;
			case MONITOR_ARGUMENTS:
				// Arguments expects a String, a SentryMonitor and a StringBuffer, in that order.
				page = new MonitorArgumentsPage((String)m_args[0],
												(SentryMonitor)m_args[1],
												(StringBuffer)m_args[2]);
				setWindowTitle(Messages.getString("MonitorArgsTitle")); //$NON-NLS-1$
				break;
		}
	}
	
	/**
	 * On finish, store the page data in the buffers passed in by the
	 * caller of this wizard.
	 */
	public boolean performFinish() {
		// Results go back through the caller's buffers, so the caller reads them only after the
		// dialog finishes.
		switch (m_pageType) {
			case MONITOR_PREPROCESSING:
				((MonitoringCollectionPreprocessingPage)page).saveSettings();
				((StringBuffer)m_args[1]).append(((MonitoringCollectionPreprocessingPage)page).getPreprocessor());
				((StringBuffer)m_args[2]).append(((MonitoringCollectionPreprocessingPage)page).getOptions());
								
				break;
			case MONITOR_ARGUMENTS:
				((MonitorArgumentsPage)page).saveArgs();
				break;
		}
		return true;
	}

	/**
	 * Nothing To do here.
	 */
	public boolean performCancel() {
		return true;
	}

	/**
	 * Set up each page here.
	 */
	public void addPages() {
		switch (m_pageType) {
			case MONITOR_PREPROCESSING:
			case MONITOR_ARGUMENTS:
				((IDialogPage)page).setImageDescriptor(ITMWorkbenchImages.NEWRESMODEL_WIZ_IMAGE);
		}
		// An unknown page type leaves page null, and it is added as null.
		addPage(page);
	}

}
