/*
 * Wizard page where the user picks a class in a WMI class navigator, sees that class's properties
 * with their types in a table, and records the choice as the data source of the wizard's
 * CIMTriggers object. createControl builds the controls and registers this page with the
 * navigator, which then calls classSelected. classSelected stores the namespace and class, refills
 * the table, and switches the buttons and page completion on or off. setVisible passes any data
 * source already defined back through classSelected. writeData later reads the stored selection to
 * reuse a matching CIMTriggers object, create a data source, or replace the current one once the
 * user confirms.
 */
package com.ibm.tivoli.monitoring.workbench.wizards.pages;

import com.ibm.tivoli.monitoring.CIMClass;
import com.ibm.tivoli.monitoring.RMConstants;
import com.ibm.tivoli.monitoring.codegen.AbstractTriggers;
import com.ibm.tivoli.monitoring.codegen.CIMTriggers;
import com.ibm.tivoli.monitoring.codegen.NumericTrigger;
import com.ibm.tivoli.monitoring.codegen.StringTrigger;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.TMS;
import com.ibm.tivoli.monitoring.workbench.controls.CIMClassControl;
import com.ibm.tivoli.monitoring.workbench.dialogs.BaseDialog;
import com.ibm.tivoli.monitoring.workbench.dialogs.CIMCollectionDialog;
import com.ibm.tivoli.monitoring.workbench.dialogs.CIMDescriptionDialog;
import com.ibm.tivoli.monitoring.workbench.util.WMILib;
import com.ibm.tivoli.monitoring.workbench.widgets.ControlLabels;
import com.ibm.tivoli.monitoring.workbench.widgets.IClassNavigatorListener;
import com.ibm.tivoli.monitoring.workbench.widgets.WMIClassNavigator;
import com.ibm.tivoli.monitoring.workbench.wizards.CIMDataSourceWizard;
import com.ibm.tivoli.monitoring.workbench.wizards.Messages;
import com.ibm.tivoli.monitoring.workbench.wizards.MofWizard;
import com.ibm.tivoli.monitoring.workbench.wizards.RMBWizardFactory;
import com.ibm.tivoli.monitoring.workbench.wizards.RMBWizardUtility;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class CIMBrowserPage extends RMBWizardPage implements IClassNavigatorListener
{
	public CIMBrowserPage(String newPageID)
	{
		super(newPageID);

		traceFinest("CIMBrowserPage", "Entry: " + newPageID);
		
		// getName() is called after the super call so the factory lookup uses the name the
		// superclass constructor set; createControl relies on this factory to build its buttons.
		m_factory = RMBWizardFactory.getFactory(getName());

		traceFinest("CIMBrowserPage", "Exit");
	}

	/*
	 ******************************************************************************
	 * Register-interest methods
	 ******************************************************************************
	 */
	private void addSelectionListeners()
	{
		// Called once from createControl after the buttons exist. The listeners read
		// m_selectedNamespace, m_selectedClass and m_propertiesTable when clicked, not when
		// registered, so they always use the latest selection.
		m_collectionButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				traceFinest("addSelectionListeners.m_collectionButton.widgetSelected", "Entry");

				// A new CIMClass is built on each click from the current selection, so collection
				// covers the class last passed to classSelected.
				CIMClass cimc = new CIMClass();
				cimc.setNameSpace(m_selectedNamespace);
				cimc.setCIMClassName(m_selectedClass);

				//
				// Add all properties to this item
				//
				TableItem[] items = m_propertiesTable.getItems();
				// Each row whose column 1 equals TYPE_STRINGS[1] becomes a string property and
				// every other row a numeric one; column 1 holds a TYPE_STRINGS label because
				// classSelected writes it that way.
				String stringType = RMConstants.TYPE_STRINGS[1];
				for (int i = 0; i < items.length; i++)
				{
					if (stringType.equals(items[i].getText(1)))
					{
						cimc.addStringProperty(items[i].getText(0));
					} else
					{
						cimc.addNumericProperty(items[i].getText(0));
					}
				}

				// The wait cursor is set because performCollection runs inside this listener and
				// blocks until it returns; the catch below swallows any failure, so the arrow
				// cursor is restored on both paths.
				m_cursor = new Cursor(getShell().getDisplay(), SWT.CURSOR_WAIT);
				m_composite.setCursor(m_cursor);

				CIMCollectionDialog dlg = new CIMCollectionDialog(getShell(), cimc);

				/*
				 * If the collection fails, the error is logged and the dialog
				 * is not opened.
				 */
				try
				{
					dlg.performCollection();
					dlg.open();
				} catch (Exception ex)
				{
					RMEditorsPlugin.logException(this, "addSelectionListeners", ex, TMS.getString("Error.Title"),
							BaseDialog.getString("AddClass.CollectionError"));
				}
				// The wait cursor is disposed before it is replaced; the arrow cursor now held in
				// m_cursor is the one dispose() releases.
				m_cursor.dispose();
				m_cursor = new Cursor(getShell().getDisplay(), SWT.CURSOR_ARROW);
				m_composite.setCursor(m_cursor);

				traceFinest("addSelectionListeners.m_collectionButton.widgetSelected", "Exit");

			}
		});

		m_mofButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				traceFinest("addSelectionListeners.m_mofButton.widgetSelected", "Entry");
				// The MOF wizard does not use the selected class, which is why this button is
				// never disabled.
				WizardDialog wizDialog = new WizardDialog(getShell(), (new MofWizard(
						ITMWorkbenchImages.NEWRESMODEL_WIZ_IMAGE)));
				// With blocking on, open() returns only after the user closes the MOF wizard.
				wizDialog.setBlockOnOpen(true);
				wizDialog.open();
				traceFinest("addSelectionListeners.m_mofButton.widgetSelected", "Exit");
			}
		});
		m_descriptionButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				traceFinest("addSelectionListeners.m_descriptionButton.widgetSelected", "Entry");
				// Uses the selection fields as they are now; this button is enabled only after
				// classSelected received a non-empty class name.
				CIMDescriptionDialog dlg = new CIMDescriptionDialog(getShell(), m_selectedNamespace, m_selectedClass);
				dlg.open();
				traceFinest("addSelectionListeners.m_descriptionButton.widgetSelected", "Exit");
			}
		});
	}

	/*
	 ******************************************************************************
	 * Common trigger methods
	 ******************************************************************************
	 */
	/**
	 * Given the namespace and classname, populate the properties table
	 * 
	 * @param ns
	 *            The namespace
	 * @param classname
	 *            The name of the class
	 */
	public void classSelected(String ns, String classname)
	{
		traceFinest("classSelected", "Entry: " + ns + " " + classname);

		// The selection is stored before the empty check, so a null or empty name also reaches
		// what writeData and the listeners read later.
		m_selectedClass = classname;
		m_selectedNamespace = ns;

		// For a null or empty name the table and group title keep their old contents; only the
		// buttons and page completion are turned off.
		if (classname == null || classname.length() <= 0)
		{
			m_collectionButton.setEnabled(false);
			m_descriptionButton.setEnabled(false);
			setPageComplete(false);
		} else
		{
			m_propertiesGroup.setText(classname + " " + m_propertiesString);

			// Rows of a previously selected class are removed before the new class's properties
			// are added.
			m_propertiesTable.removeAll();
			//
			// Get the properties
			//
			Vector properties = WMILib.getAllProperties(ns, classname);
			Iterator it = properties.iterator();
			while (it.hasNext())
			{
				String string = (String) it.next();
				// Each entry is split at its first comma into property name and type name; for
				// "Size,t" propName is "Size" and typeName is "t".
				int comma = string.indexOf(',');
				String propName = string.substring(0, comma);
				String typeName = string.substring(comma + 1);
				// The raw type name is mapped to an index and replaced by the TYPE_STRINGS label
				// at that index, so column 1 holds labels that the collection listener can compare
				// with TYPE_STRINGS[1].
				int cimType = CIMClassControl.returnCimType(typeName);
				typeName = RMConstants.TYPE_STRINGS[cimType];

				//	Do not add embedded objects
				if(cimType != 2)
				{
					TableItem ti = new TableItem(m_propertiesTable, SWT.NONE);
					ti.setText(0, propName);
					ti.setText(1, typeName);
				}
			}
			// The buttons are enabled and the page completed even when every property was filtered
			// out and the table is empty.
			m_collectionButton.setEnabled(true);
			m_descriptionButton.setEnabled(true);
			setPageComplete(true);
		}
		traceFinest("classSelected", "Exit");
	}

	/*
	 ******************************************************************************
	 * Page creation
	 ******************************************************************************
	 */
	/**
	 * Creates the page's control parameter.
	 * 
	 * @param parent
	 *            Composite
	 */
	public void createControl(Composite parent)
	{

		traceFiner("createControl", "Entry: " + parent);

		setTitle(Messages.getString("CIMBP.Title"));

		setMessage(Messages.getString("CIMBP.Message"));
		setImageDescriptor(ITMWorkbenchImages.NEWRESMODEL_WIZ_IMAGE);

		// Two equal-width columns hold the navigator on the left and the properties group on the
		// right; margins and spacing are converted from dialog units so they scale with the dialog
		// font.
		m_composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(2, true);
		gridLayout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		gridLayout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		gridLayout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		gridLayout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		m_composite.setLayout(gridLayout);
		m_composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		m_composite.setFont(parent.getFont());

		m_navigator = new WMIClassNavigator(m_composite, SWT.NONE, true);

		m_propertiesGroup = new Group(m_composite, SWT.NONE);
		m_propertiesGroup.setLayout(new GridLayout(1, true));
		m_propertiesGroup.setLayoutData(new GridData(GridData.FILL_BOTH));

		m_propertiesTable = new Table(m_propertiesGroup, SWT.BORDER);

		m_propertiesTable.setHeaderVisible(true);
		m_propertiesTable.setLinesVisible(true);
		m_propertiesTable.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Column 0 holds the property name and column 1 its type label; classSelected and the
		// collection listener both depend on this order.
		TableColumn nameColumn = new TableColumn(m_propertiesTable, SWT.NONE);
		nameColumn.setWidth(100);
		nameColumn.setText(BaseDialog.getString("AddClass.Name"));

		TableColumn typeColumn = new TableColumn(m_propertiesTable, SWT.NONE);
		typeColumn.setWidth(100);
		typeColumn.setText(BaseDialog.getString("AddClass.Type"));

		/*
		 *  Add the buttons
		 *
		 */
		Composite buttonComposite = new Composite(m_composite, SWT.NONE);
		// One column per button, with unequal widths so each button takes the width of its own
		// label.
		GridLayout buttonlayout = new GridLayout();
		buttonlayout.numColumns = 3;
		buttonlayout.makeColumnsEqualWidth = false;
		buttonlayout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		buttonlayout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		buttonlayout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		buttonlayout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		buttonComposite.setLayout(buttonlayout);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		// The button row spans both columns of the parent grid, so it sits below the navigator and
		// the properties group.
		data.horizontalSpan = 2;
		buttonComposite.setLayoutData(data);

		m_collectionButton = m_factory.createButton(buttonComposite, BaseDialog.getString("AddClass.Collection"));
		GridData cbData = new GridData(GridData.BEGINNING);
		cbData.horizontalIndent = 6;
		m_collectionButton.setLayoutData(cbData);

		m_descriptionButton = m_factory.createButton(buttonComposite, BaseDialog.getString("AddClass.Description"));
		GridData descrData = new GridData(GridData.BEGINNING);
		descrData.horizontalIndent = 6;
		m_descriptionButton.setLayoutData(descrData);

		m_mofButton = m_factory.createButton(buttonComposite, BaseDialog.getString("AddClass.MofComp"));
		GridData mofData = new GridData(GridData.BEGINNING);
		mofData.horizontalIndent = 6;
		m_mofButton.setLayoutData(mofData);

		// The collection and description buttons wait for classSelected to receive a class name;
		// the MOF button stays enabled.
		m_collectionButton.setEnabled(false);
		m_descriptionButton.setEnabled(false);

		// Registered only after the table, group and buttons exist, because classSelected writes
		// to all of them.
		m_navigator.addClassNavigatorListener(this);

		// This must follow the button creation above, or the listeners would be added to null
		// fields and throw.
		addSelectionListeners();

		setControl(m_composite);
		// Only classSelected with a non-empty class name marks the page complete.
		setPageComplete(false);

		traceFiner("createControl", "Exit");
	}

	public void dispose()
	{
		traceFinest("dispose", "Entry");
		// m_cursor stays null unless the collection button was clicked, hence the check; it is
		// released before the superclass disposes the page.
		if (m_cursor != null)
		{
			m_cursor.dispose();
		}
		super.dispose();
		traceFinest("dispose", "Exit");
	}

	public void performHelp()
	{
		// Opens this page's help topic through the shared wizard utility.
		RMBWizardUtility.launchHelp("RMBUsersGuide59.htm");
	}

	public void setVisible(boolean newVisibility)
	{
		traceFinest("setVisible", "Entry: " + newVisibility);
		super.setVisible(newVisibility);

		if (newVisibility == true)
		{
			// The cast assumes the page sits in a CIMDataSourceWizard. When the trigger object
			// already has a data source, its namespace and class are passed to classSelected so
			// the table and buttons match it each time the page is shown.
			CIMDataSourceWizard wiz = (CIMDataSourceWizard) getWizard();
			CIMTriggers trigger = wiz.getTriggerObject();
			CIMClass ds = trigger.getDataSource();
			if (ds != null)
			{
				classSelected(ds.getNameSpace(), ds.getCIMClassName());
			}
		}
		traceFinest("setVisible", "Exit");
	}

	/*
	 ******************************************************************************
	 * Wizard/wizard page interface methods
	 ******************************************************************************
	 */
	public void setPopulating(boolean populating)
	{
		// Only entry and exit are traced; the flag is neither stored nor used.
		traceFinest("setPopulating", "Entry: " + populating);
		traceFinest("setPopulating", "Exit");
	}

	public void writeData()
	{

		traceFinest("writeData", "Entry");
		// The existing CIMDataSourceTriggers are searched for one whose data source full name
		// equals namespace + ":" + class; with namespace "root" and class "Foo" the comparison
		// string is "root:Foo". The first match becomes the wizard's trigger and nothing else is
		// changed.
		CIMDataSourceWizard wizard = (CIMDataSourceWizard) getWizard();
		CIMTriggers[] cimTriggers = wizard.getInfoObject().getCIMDataSourceTriggers();
		boolean reusingCIMTriggers = false;

		//  First, determine whether an existing CIMTriggers object should be used,
		//  or whether a new one should be created.
		for (int i = 0; i < cimTriggers.length; i++)
		{
			if (cimTriggers[i].getDataSource().getFullName().equals(m_selectedNamespace + ":" + m_selectedClass))
			{
				traceFinest("writeData", "Using existing CIMTriggers object defined for: " + m_selectedNamespace + ":"
						+ m_selectedClass);
				wizard.setTrigger(cimTriggers[i]);
				reusingCIMTriggers = true;
				break;
			}
		}

		//  No existing CIMTriggers can be reused, so create a new one if necessary
		if (!reusingCIMTriggers)
		{
			// With no match, the wizard's current trigger object is used; its data source is null
			// until one has been set here or elsewhere.
			CIMClass ds = ((CIMDataSourceWizard) getWizard()).getTriggerObject().getDataSource();

			if (ds == null)
			{  //  No CIMClass data source has been defined
				traceFiner("writeData", "Creating new data source for CIMTriggers");
				CIMClass cimc;

				cimc = new CIMClass();
				cimc.setNameSpace(m_selectedNamespace);
				cimc.setCIMClassName(m_selectedClass);
				// The alias is set to the class name itself.
				cimc.setAlias(m_selectedClass); //Alias is set to the class...

				CIMTriggers cimt = ((CIMDataSourceWizard) getWizard()).getTriggerObject();
				cimt.setDataSource(cimc);

				//  Need to set key properties here
				Vector keys = WMILib.getAllKeyProperties(cimc.getNameSpace(), cimc.getCIMClassName());
				Iterator keyit = keys.iterator();
				while (keyit.hasNext())
				{
					String key = (String) keyit.next();
					int index = key.indexOf(',');
					((AbstractTriggers) cimt).addKeyProperty(key.substring(0, index));
				}
			} else
			{
				//  A CIM class data source has been defined already; check to see whether
				//  the user wants to change it or not

				if (!ds.getFullName().equals(m_selectedNamespace + ":" + m_selectedClass))
				{

					// Button 0 is SwitchClass and also the default; open() returns the index of
					// the pressed button. Any other result, such as Cancel, leaves the data
					// source, keys and triggers untouched.
					MessageDialog errorMessage = new MessageDialog(getShell(), Messages.getString("Wiz.ChangeDataSource"),
							null, Messages.getString("CTZRME1403W"), MessageDialog.QUESTION, new String[]
							{ ControlLabels.getString("SwitchClass"), ControlLabels.getString("Cancel") }, 0);

					if ((errorMessage.open()) == 0)
					{

						traceFiner("writeData", "Changing existing data source for CIMTriggers");
						CIMClass cimc;

						cimc = new CIMClass();
						cimc.setNameSpace(m_selectedNamespace);
						cimc.setCIMClassName(m_selectedClass);
						cimc.setAlias(m_selectedClass); //Alias is set to the name of the class...

						CIMTriggers cimt = ((CIMDataSourceWizard) getWizard()).getTriggerObject();
						cimt.setDataSource(cimc);

						//  Need to set key properties here
						((AbstractTriggers) cimt).removeKeyProperties();

						// The old keys were removed just above, so the new class's keys are not
						// mixed with those of the class it replaces.
						Vector keys = WMILib.getAllKeyProperties(cimc.getNameSpace(), cimc.getCIMClassName());
						Iterator keyit = keys.iterator();
						while (keyit.hasNext())
						{
							String key = (String) keyit.next();
							int index = key.indexOf(',');
							((AbstractTriggers) cimt).addKeyProperty(key.substring(0, index));
						}

						//Remove any existing Numeric triggers......
						NumericTrigger[] ntriggers = cimt.getNumericTriggers();
						//Remove any existing String triggers.........
						StringTrigger[] striggers = cimt.getStringTriggers();
						//All the old triggers can be removed at this point as a new trigger associated with the attribute
						//will have to be created.
						for (int i = 0; i < ntriggers.length; i++)
						{
							// Each numeric trigger, then each string trigger, in the arrays
							// fetched above is passed to removeTrigger, so the replaced class
							// leaves no triggers behind.
							cimt.removeTrigger(ntriggers[i]);
						}

						for (int j = 0; j < striggers.length; j++)
						{
							cimt.removeTrigger(striggers[j]);
						}

					}

				}
			}
		}

		traceFinest("writeData", "Exit");
	}

	/*
	 **********************************************************************************************
	 * Class-related data
	 **********************************************************************************************
	 */

	private WMIClassNavigator m_navigator = null;

	/**
	 * Filled only by classSelected and read by the collection listener; column 0 holds the name
	 * and column 1 the type label.
	 */
	Table m_propertiesTable = null;

	private Group m_propertiesGroup = null;

	/**
	 * Appended after the class name to form the properties group title.
	 */
	private String m_propertiesString = BaseDialog.getString("AddClass.Properties");

	private Button m_collectionButton = null;

	private Button m_descriptionButton = null;

	private Button m_mofButton = null;

	/**
	 * Namespace last passed to classSelected; null until the first call, and read by the button
	 * listeners and writeData.
	 */
	String m_selectedNamespace = null;

	/**
	 * Class name last passed to classSelected; null until the first call, and compared by
	 * writeData with existing data sources.
	 */
	String m_selectedClass = null;

	private RMBWizardFactory m_factory;

	Composite m_composite;

	/**
	 * Cursor last created by the collection listener and set on m_composite; released in dispose.
	 */
	Cursor m_cursor;

	public static final String COPYRIGHT = "\n" + "Licensed Materials - Property of IBM\n" + "\n" + "5724-C04\n" + "\n"
			+ "Copyright IBM Corp. 2002 All Rights Reserved\n" + "\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

}
