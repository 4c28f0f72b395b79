/*
 * Shows the resource model's current script beside a script generated from the wizard's trigger
 * data, and lets the user edit the current one before it is saved. Each time the page is shown, it
 * takes the trigger data from the wizard and records the model's source. It then writes the
 * triggers' events, parameters, thresholds, logging and CIM classes into the model and fills the
 * proposed pane from the code generator. Hiding the page after that removes the same items, puts
 * back any CIM classes that were displaced, and restores the recorded source. writeData saves the
 * edited current text as the model source, and createControl must run before setVisible because
 * setVisible fills the text widgets.
 */
package com.ibm.tivoli.monitoring.workbench.wizards.pages;

import com.ibm.tivoli.monitoring.CIMClass;
import com.ibm.tivoli.monitoring.NameableObject;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.codegen.CIMTriggers;
import com.ibm.tivoli.monitoring.codegen.CollectionTriggers;
import com.ibm.tivoli.monitoring.codegen.ICodeGenerator;
import com.ibm.tivoli.monitoring.codegen.NumericTrigger;
import com.ibm.tivoli.monitoring.codegen.ScriptTriggers;
import com.ibm.tivoli.monitoring.codegen.StringTrigger;
import com.ibm.tivoli.monitoring.codegen.TriggerInfo;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.TMS;
import com.ibm.tivoli.monitoring.workbench.wizards.IWizardConstants;
import com.ibm.tivoli.monitoring.workbench.wizards.Messages;
import com.ibm.tivoli.monitoring.workbench.wizards.RMBWizardFactory;
import com.ibm.tivoli.monitoring.workbench.wizards.RMBWizardUtility;
import com.ibm.tivoli.monitoring.workbench.wizards.VTreeSummaryWizard;

import java.io.IOException;
import java.util.Hashtable;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class DSCodePage extends RMBWizardPage implements IWizardConstants {

	public static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5724-C04\n\nCopyright Example Corp. 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

	private Button m_cimButton;
	private Button m_colButton;
	private Button m_scrButton;
	private List m_summaryList;
	private Label m_summaryLabel;
	/**
	 * Looked up by this page's name and used for every composite, group and text widget the page
	 * creates.
	 */
	private RMBWizardFactory m_factory;
	/**
	 * Only holds the constructor's value until the page is first shown, when setVisible replaces
	 * it with the wizard's info object.
	 */
	private TriggerInfo m_trigInfo;
	private ResourceModel m_model;
	private Text m_currentCode;
	private Text m_proposedCode;
	private	ICodeGenerator m_generator;
	/**
	 * Maps a CIM class alias to the model class that writeToModel took out to make room for a
	 * trigger's data source, so removeFromModel can re-add it. Entries are never cleared here, and
	 * a later write for the same alias replaces the earlier entry.
	 */
	private Hashtable m_cimClassesRemoved = new Hashtable();
	/**
	 * True from the moment the page is shown until its trigger items are undone, so hiding a page
	 * that was never shown, or hiding it twice, does not remove anything.
	 */
	private boolean m_changesMade = false;
	/**
	 * Snapshot of the model source, taken on every show and written back on hide.
	 */
	private String m_origCode;

	/**
	 * Constructor for DSCodePage.
	 * 
	 * @param pageName
	 */
	public DSCodePage(String pageName, TriggerInfo trigInfo, ResourceModel model) {
		super(pageName);
		// The model must also be a NameableObject, or this cast throws before any field is set.
		traceFinest("DSCodePage", "Entry: " + pageName + " " + "TriggerInfo" + " " + ((NameableObject) model).getDescriptiveName());
		m_trigInfo = trigInfo;
		m_factory = RMBWizardFactory.getFactory(this.getName());
		m_model = model;
		m_generator = m_model.getCodeGenerator();
		traceFinest("DSCodePage", "Exit");
	}

	public void createControl(final Composite parent) {
		traceFiner("createControl", "Entry: " + parent);
		initializeDialogUnits(parent);
		setTitle(Messages.getString("DSCodePage.Title"));
		setMessage(Messages.getString("DSCodePage.Message"));
		setImageDescriptor(ITMWorkbenchImages.NEWRESMODEL_WIZ_IMAGE);

		// Two columns: the toolbar spans both, and the current and proposed groups sit side by
		// side beneath it.
		final Composite composite = m_factory.createColumnComposite(parent, 2);
		GridData gd = new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
		gd.widthHint = 800;
		gd.heightHint = 600;
		composite.setLayoutData(gd);

		final ToolBar bar = new ToolBar(composite, SWT.HORIZONTAL);
		gd = new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
		gd.horizontalSpan = 2;
		bar.setLayoutData(gd);

		final ToolItem undock = new ToolItem(bar, SWT.PUSH);
		final ToolItem copy = new ToolItem(bar, SWT.PUSH | SWT.DROP_DOWN);

		undock.setEnabled(true);
		copy.setEnabled(true);

		copy.setToolTipText(Messages.getString("DSCodePage.copyAll.tip"));
		copy.setImage(JFaceResources.getImage(ITMWorkbenchImages.COPY_LEFT.toString()));
		copy.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {

				// Replaces the whole current pane, discarding any edits the user made there.
				m_currentCode.setText(m_proposedCode.getText());
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		undock.setToolTipText(Messages.getString("DSCodePage.undock.tip"));
		undock.setImage(JFaceResources.getImage(ITMWorkbenchImages.NEWVIEW.toString()));
		undock.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {

				undockEditors();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		final Group current = m_factory.createGroup(composite, Messages.getString("DSCodePage.CurrentCode"));
		gd = new GridData(GridData.FILL_BOTH);
		gd.widthHint = 350;
		gd.heightHint = 475;
		current.setLayoutData(gd);
		// The current pane is editable and starts with the model source, though setVisible resets
		// it on every show.
		m_currentCode = m_factory.createText(current, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER, m_model.getSource());

		final Group proposed = m_factory.createGroup(composite, Messages.getString("DSCodePage.ProposedCode"));
		gd = new GridData(GridData.FILL_BOTH);
		gd.widthHint = 350;
		gd.heightHint = 475;
		proposed.setLayoutData(gd);
		// Read-only and empty until generateCode fills it.
		m_proposedCode = m_factory.createText(proposed, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER, null);

		// No input is validated on this page, so it counts as complete at once.
		setPageComplete(true);
		setControl(composite);
		traceFiner("createControl", "Exit");
	}

	/**
	 * Fills the proposed pane from the trigger data after first writing that data into the model.
	 * If generation throws IOException, the error is logged, the pane keeps its previous text, and
	 * the items already written stay in the model until the page is hidden.
	 */
	private void generateCode() {
		traceFinest("generateCode", "Entry");

		try {
			// write the trigger data to the model
			writeToModel(m_trigInfo, m_model);

			m_proposedCode.setText(m_generator.generateScript(m_trigInfo));
		} catch (IOException ioe) {
			RMEditorsPlugin.logException(this, "generateCode", ioe, TMS.getString("Error.Title"), Messages.getString("CTZRME0403E"));
		}

		traceFinest("generateCode", "Exit");
	}

	/**
	 * True while this page's trigger items are in the model and have not yet been undone.
	 */
	public boolean getChangesMade() {
		return m_changesMade;
	}

	public void performHelp() {
		RMBWizardUtility.launchHelp("RMBUsersGuide84.htm");
	}
	
	/**
	 * Removes the data from the Resource Model store
	 */
	public void removeFromModel(TriggerInfo trigInfo, ResourceModel model) {
		traceFinest("removeFromModel", "Entry");

		// Remove cim stuff
		CIMTriggers[] cimTriggers = trigInfo.getCIMDataSourceTriggers();

		for (int i = 0; i < cimTriggers.length; i++) {
			StringTrigger[] string = cimTriggers[i].getStringTriggers();

			for (int j = 0; j < string.length; j++) {
				model.removeEvent(string[j].m_event);
				model.removeParameter(string[j].m_parameter);
			}

			NumericTrigger[] numeric = cimTriggers[i].getNumericTriggers();

			for (int j = 0; j < numeric.length; j++) {
				model.removeEvent(numeric[j].m_event);
				model.removeThreshold(numeric[j].m_threshold);
				// A numeric trigger may have only one threshold, so the second is removed only
				// when it was set.
				if (numeric[j].m_threshold2 != null) {
					model.removeThreshold(numeric[j].m_threshold2);
				}
			}

			model.removeCIMClass(cimTriggers[i].getDataSource());

			// add back what was removed
			model.getCIMClasses();
			// Looks up by the data source's alias the class that writeToModel set aside, so the
			// model regains its earlier definition.
			model.addCIMClass((CIMClass) m_cimClassesRemoved.get(cimTriggers[i].getDataSource().getAlias()));
			
			model.removeLogging(cimTriggers[i].getLogging());
		}
		
		// Remove script stuff
		ScriptTriggers[] scrTriggers = trigInfo.getScriptDataSourceTriggers();

		// Script triggers carry no data-source class, so only events, parameters, thresholds and
		// logging are removed here.
		for (int i = 0; i < scrTriggers.length; i++) {
			StringTrigger[] string = scrTriggers[i].getStringTriggers();

			for (int j = 0; j < string.length; j++) {
				model.removeEvent(string[j].m_event);
				model.removeParameter(string[j].m_parameter);
			}

			NumericTrigger[] numeric = scrTriggers[i].getNumericTriggers();

			for (int j = 0; j < numeric.length; j++) {
				model.removeEvent(numeric[j].m_event);
				model.removeThreshold(numeric[j].m_threshold);
				if (numeric[j].m_threshold2 != null) {
					model.removeThreshold(numeric[j].m_threshold2);
				}
			}

			model.removeLogging(scrTriggers[i].getLogging());
		}
		
		
		// Remove collection stuff
		CollectionTriggers[] colTriggers = trigInfo.getCollectionDataSourceTriggers();

		for (int i = 0; i < colTriggers.length; i++) {
			StringTrigger[] string = colTriggers[i].getStringTriggers();

			for (int j = 0; j < string.length; j++) {
				model.removeEvent(string[j].m_event);
				model.removeParameter(string[j].m_parameter);
			}

			NumericTrigger[] numeric = colTriggers[i].getNumericTriggers();

			for (int j = 0; j < numeric.length; j++) {
				model.removeEvent(numeric[j].m_event);
				model.removeThreshold(numeric[j].m_threshold);
				if (numeric[j].m_threshold2 != null) {
					model.removeThreshold(numeric[j].m_threshold2);
				}
			}
			
			model.removeLogging(colTriggers[i].getLogging());
		}
		
		traceFinest("removeFromModel", "Exit");
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#setVisible(boolean)
	 */
	public void setVisible(boolean visible) {
		traceFinest("setVisible", "Entry: " + visible);
		super.setVisible(visible);
		// On show, the page enables Finish, reloads the trigger data, takes a new snapshot of the
		// source, resets the current pane, then writes and generates.
		if (visible) {
			setPageComplete(true);
			((VTreeSummaryWizard) getWizard()).setFinish(true);

			m_trigInfo = ((VTreeSummaryWizard) getWizard()).getInfoObject();
			m_origCode = m_model.getSource();
			m_currentCode.setText(m_origCode);
			generateCode();
			// Set even when generation failed, because writeToModel has already changed the model
			// by then.
			m_changesMade = true;
		} else {
			// Undo happens only if the page was shown since the last undo, which keeps the add and
			// remove calls paired one for one.
			if (m_changesMade) {
				removeFromModel(m_trigInfo, m_model);	
				// Puts back the snapshot, dropping any source text set while the page was showing.
				m_model.setSource(m_origCode);
				m_changesMade = false;
			}
		}
		traceFinest("setVisible", "Exit");
	}

	private void undockEditors() {
		traceFinest("undockEditors", "Entry");

		// This runs from a toolbar listener on the UI thread, where Display.getCurrent() returns
		// that thread's display.
		Shell shell = Display.getCurrent().getActiveShell();

		UndockedCodeDialog dialog = new UndockedCodeDialog(shell, m_currentCode.getText(), m_proposedCode.getText());

		// The dialog's code is copied back only on OK, and cancelling leaves the current pane as
		// it was.
		if (dialog.open() == Window.OK) {
			m_currentCode.setText(dialog.getCode());
		}

		traceFinest("undockEditors", "Exit");
	}

	/**
	 * Saves only the text of the current pane. It leaves the trigger items and m_changesMade
	 * untouched, so a later hide still reverts the source to the snapshot.
	 */
	public void writeData() {
		traceFinest("writeData", "Entry");
		traceFiner("writeData", "Writing data to model and setting the code.  Wizard to close");

		m_model.setSource(m_currentCode.getText());

		traceFinest("writeData", "Exit");
	}

	/**
	 * Writes the data to the Resource Model store
	 */
	private void writeToModel(TriggerInfo trigInfo, ResourceModel model) {
		traceFinest("writeToModel", "Entry");

		// Set cim stuff
		CIMTriggers[] cimTriggers = trigInfo.getCIMDataSourceTriggers();

		for (int i = 0; i < cimTriggers.length; i++) {
			StringTrigger[] string = cimTriggers[i].getStringTriggers();

			for (int j = 0; j < string.length; j++) {
				model.addEvent(string[j].m_event);
				model.addParameter(string[j].m_parameter);
			}

			NumericTrigger[] numeric = cimTriggers[i].getNumericTriggers();

			for (int j = 0; j < numeric.length; j++) {
				model.addEvent(numeric[j].m_event);
				model.addThreshold(numeric[j].m_threshold);
				// The second threshold is added only when present, matching the check in
				// removeFromModel.
				if (numeric[j].m_threshold2 != null) {
					model.addThreshold(numeric[j].m_threshold2);
				}
			}

			CIMClass[] clsArr = model.getCIMClasses();

			for (int j = 0; j < clsArr.length; j++) {
				// For example, if the model holds a class with alias "A" and the trigger's data
				// source also has alias "A", the old class is stored under "A" and removed, and
				// the new one is added below. The break means only the first class with a matching
				// alias is displaced, and if none matches, nothing is stored.
				if (clsArr[j].getAlias().equals(cimTriggers[i].getDataSource().getAlias())) {
					m_cimClassesRemoved.put(clsArr[j].getAlias(), clsArr[j]);
					model.removeCIMClass(clsArr[j]);
					break;
				}
			}

			// Added whether or not a class was displaced above.
			model.addCIMClass(cimTriggers[i].getDataSource());
			model.addLogging(cimTriggers[i].getLogging());
		}
		
		// Set script stuff
		ScriptTriggers[] scrTriggers = trigInfo.getScriptDataSourceTriggers();

		for (int i = 0; i < scrTriggers.length; i++) {
			StringTrigger[] string = scrTriggers[i].getStringTriggers();

			for (int j = 0; j < string.length; j++) {
				model.addEvent(string[j].m_event);
				model.addParameter(string[j].m_parameter);
			}

			NumericTrigger[] numeric = scrTriggers[i].getNumericTriggers();

			for (int j = 0; j < numeric.length; j++) {
				model.addEvent(numeric[j].m_event);
				model.addThreshold(numeric[j].m_threshold);
				if (numeric[j].m_threshold2 != null) {
					model.addThreshold(numeric[j].m_threshold2);
				}
			}

			// As in removeFromModel, script triggers add no CIM class.
			model.addLogging(scrTriggers[i].getLogging());
		}
		
		// Set collection stuff
		CollectionTriggers[] colTriggers = trigInfo.getCollectionDataSourceTriggers();

		for (int i = 0; i < colTriggers.length; i++) {
			StringTrigger[] string = colTriggers[i].getStringTriggers();

			for (int j = 0; j < string.length; j++) {
				model.addEvent(string[j].m_event);
				model.addParameter(string[j].m_parameter);
			}

			NumericTrigger[] numeric = colTriggers[i].getNumericTriggers();

			for (int j = 0; j < numeric.length; j++) {
				model.addEvent(numeric[j].m_event);
				model.addThreshold(numeric[j].m_threshold);
				if (numeric[j].m_threshold2 != null) {
					model.addThreshold(numeric[j].m_threshold2);
				}
			}

			// Collection triggers, like script triggers, bring only events, parameters, thresholds
			// and logging into the model.
			model.addLogging(colTriggers[i].getLogging());
		}
		
		traceFinest("writeToModel", "Exit");
	}
}
