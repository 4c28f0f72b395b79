/*
 * Wizard page that lists the CIM classes of the wizard's resource model, shows the numeric and
 * string properties of the chosen class in a two-column table, lets the user run a collection test
 * on that class, and records the class as the data source of the wizard's triggers. createControl
 * builds the widgets and fills the class list, setVisible selects the first class and loads its
 * properties, widgetSelected reacts to list clicks and the test button, and writeData later reads
 * the class kept in m_selectedClass. The class list and m_cimClasses are kept aligned by index,
 * and the page becomes complete only once a class's properties have been loaded.
 */
package com.ibm.tivoli.monitoring.workbench.wizards.pages;

import com.ibm.tivoli.monitoring.CIMClass;
import com.ibm.tivoli.monitoring.RMConstants;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.codegen.CIMTriggers;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.TMS;
import com.ibm.tivoli.monitoring.workbench.dialogs.CIMCollectionDialog;
import com.ibm.tivoli.monitoring.workbench.util.DMUtils;
import com.ibm.tivoli.monitoring.workbench.widgets.ControlLabels;
import com.ibm.tivoli.monitoring.workbench.wizards.CIMDataSourceWizard;
import com.ibm.tivoli.monitoring.workbench.wizards.Messages;
import com.ibm.tivoli.monitoring.workbench.wizards.RMBWizardFactory;
import com.ibm.tivoli.monitoring.workbench.wizards.RMBWizardUtility;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class CIMVTreeDataSourcePage extends RMBWizardPage implements SelectionListener {

	public static final String COPYRIGHT = 
			"\nLicensed Materials - Property of Acme Systems\n\n" + //$NON-NLS-1$
			"5724-C04\n\n" + //$NON-NLS-1$
			"Copyright Acme Systems 2002 All Rights Reserved\n\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with Acme Systems.\n"; //$NON-NLS-1$

	private RMBWizardFactory m_factory = RMBWizardFactory.getFactory(getName());
	
	private ResourceModel m_model;
	private List m_definedClasses;
	private Table m_availablePropsTable = null;
	private Button m_collectionTestButton;
	/**
	 * Same order as the entries of m_definedClasses, because populateTables adds one full name per
	 * array element in sequence, so a list index is also an index into this array.
	 */
	private CIMClass[] m_cimClasses;
	/**
	 * Null until populatePropsTable runs; the collection test and writeData both act on whatever
	 * class is held here.
	 */
	private CIMClass m_selectedClass;
	private Composite m_composite;

	private TableColumn m_nameTC;
	private TableColumn m_typeTC;

    private static final int COL_NAME = 0;
    private static final int COL_TYPE = 1;
    
    /**
     * Only created by a collection test, so it can still be null when the page is disposed.
     */
    private Cursor m_cursor;

	/**
	 * Creates a new CIMVTreeDataSourcePage.
	 * @param name String
	 */
	public CIMVTreeDataSourcePage(String name) {
		super(name);
	}

	/*
	 * @see WizardPage#createControl
	 */
	public void createControl(Composite parent) {
		
		traceFiner("createControl", "Entry: " + parent); //$NON-NLS-1$ //$NON-NLS-2$
		
		// The page must be hosted by a CIMDataSourceWizard, or this cast throws
		// ClassCastException.
		m_model = ((CIMDataSourceWizard)getWizard()).getResourceModel();
		
		setTitle(Messages.getString("VW.CIMDataSourcePage.Title"));  //$NON-NLS-1$
		setMessage(Messages.getString("VW.CIMDataSourcePage.Message"));  //$NON-NLS-1$
		setImageDescriptor(ITMWorkbenchImages.NEWRESMODEL_WIZ_IMAGE); 
		
				// top level group
		m_composite = m_factory.createComposite(parent);
		
		// Create composite that will display CIMClasses and
		// their properties.
		Composite columns = m_factory.createColumnComposite(m_composite, 2);
		
		Group definedClasses = m_factory.createGroup(columns, "Defined Classes");  //$NON-NLS-1$
		GridData definedClassesGD = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		definedClassesGD.widthHint = 325;
		definedClassesGD.heightHint = 300;
		definedClasses.setLayoutData(definedClassesGD);
		
		Group propsGroup = m_factory.createGroup(columns, ControlLabels.getString("ClassProperties"));  //$NON-NLS-1$
		GridData propsGroupGD = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		propsGroupGD.widthHint = 325;
		propsGroupGD.heightHint = 300;
		propsGroup.setLayoutData(propsGroupGD);

		m_definedClasses = m_factory.createList(definedClasses);

		m_availablePropsTable = m_factory.createTable(propsGroup);
        m_nameTC = m_factory.createTableColumn(m_availablePropsTable, COL_NAME, ControlLabels.getString("Name"), 135);  //$NON-NLS-1$
        m_typeTC = m_factory.createTableColumn(m_availablePropsTable, COL_TYPE, ControlLabels.getString("Type"), 135);  //$NON-NLS-1$
		
	    m_collectionTestButton = m_factory.createButton(m_composite, ControlLabels.getString("CollectionTest"));  //$NON-NLS-1$
	    GridData collectionTestButtonGD = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER);
	    m_collectionTestButton.setLayoutData(collectionTestButtonGD);
		
		// One listener serves the table, the list and the button; widgetSelected tells them apart
		// by event source, and table selections take no action.
		m_availablePropsTable.addSelectionListener(this);
		m_definedClasses.addSelectionListener(this);
	    m_collectionTestButton.addSelectionListener(this);
		
		setControl(m_composite);

		// Seed the class list from the resource model.
		populateTables();
		// Stays incomplete until populatePropsTable loads a non-null class.
		setPageComplete(false);
		
		traceFiner("createControl", "Exit"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public void dispose() {
		
		traceFinest("dispose", "Entry"); //$NON-NLS-1$ //$NON-NLS-2$
		// Guards against dispose before any collection test has created a cursor.
		if (m_cursor != null) {
		    m_cursor.dispose();
		}
		super.dispose();

		traceFinest("dispose", "Exit"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	

	public void performHelp() {
		
		RMBWizardUtility.launchHelp("RMBUsersGuide85.htm"); //$NON-NLS-1$
	}

	private void populatePropsTable(String item) {
		
		traceFinest("populatePropsTable", "Entry: " + item); //$NON-NLS-1$ //$NON-NLS-2$
        
        // The item must be an entry of the class list; its list position picks the matching
        // element of m_cimClasses, for example the second entry maps to m_cimClasses[1].
        m_selectedClass = m_cimClasses[m_definedClasses.indexOf(item)];
        if (m_selectedClass != null) {
            // Clears the previous class's rows so the table only ever holds one class's
            // properties.
            m_availablePropsTable.removeAll();
            
            String[] numericProps = m_selectedClass.getNumericProperties();
            for (int i = 0; i < numericProps.length; i++) {
                
                String val = numericProps[i];
                // Numeric properties are labelled with the first type string and string properties
                // with the second.
                String type = RMConstants.TYPE_STRINGS[0];

                // Rows from both loops are placed at the position getAlphaIndex computes from the
                // current table contents and the name, rather than appended in input order.
                int alphaIndex = RMBWizardUtility.getAlphaIndex(m_availablePropsTable,val);
                TableItem ti = new TableItem(m_availablePropsTable,SWT.NULL,alphaIndex);
                ti.setText(COL_NAME,val);
                ti.setText(COL_TYPE,type);
            }
            
            
            String[] stringProps = m_selectedClass.getStringProperties();
            for (int i = 0; i < stringProps.length; i++) {
                
                String val = stringProps[i];
                String type = RMConstants.TYPE_STRINGS[1];

                int alphaIndex = RMBWizardUtility.getAlphaIndex(m_availablePropsTable,val);
                TableItem ti = new TableItem(m_availablePropsTable,SWT.NULL,alphaIndex);
                ti.setText(COL_NAME,val);
                ti.setText(COL_TYPE,type);
            }
            
            // Selecting any non-null class is enough for the wizard to move on.
            setPageComplete(true);
        }
        
        traceFinest("populatePropsTable", "Exit"); //$NON-NLS-1$ //$NON-NLS-2$
    } 
	/**
	 * Populate the class list with the CIM classes of the resource model.
	 */
	private void populateTables() {
		
		traceFinest("populateTables", "Entry"); //$NON-NLS-1$ //$NON-NLS-2$

		// For classes [A, B] the list gets A at index 0 and B at index 1, which is the alignment
		// populatePropsTable relies on.
		m_cimClasses = m_model.getCIMClasses();
		for (int i = 0; i < m_cimClasses.length; i++) {
			
			m_definedClasses.add(m_cimClasses[i].getFullName());
		}

		traceFinest("populateTables", "Exit"); //$NON-NLS-1$ //$NON-NLS-2$
	} 

	/*
	 * @see WizardPage#setVisible
	 */
	public void setVisible(boolean visible) {
		
		traceFinest("setVisible", "Entry: " + visible); //$NON-NLS-1$ //$NON-NLS-2$
		
		super.setVisible(visible);
		if (visible) {
			if (m_definedClasses.getItemCount() > 0) {
				
				// SWT does not send a selection event for a programmatic select, so the properties
				// are loaded directly on the next line; this repeats every time the page is shown.
				m_definedClasses.select(0);
				populatePropsTable(m_definedClasses.getSelection()[0]);
			} 
			else {
                // With no classes there is nothing to test, and the page stays incomplete because
                // no properties are ever loaded.
                m_collectionTestButton.setEnabled(false);
			}
		}
		
		traceFinest("setVisible", "Exit"); //$NON-NLS-1$ //$NON-NLS-2$
	}


	/*
	 * @see SelectionListener#widgetSelected
	 */
	public void widgetSelected(SelectionEvent e) {
		
		if (e.getSource().equals(m_definedClasses)) {
			populatePropsTable(m_definedClasses.getSelection()[0]);
		}
		else if (e.getSource().equals(m_collectionTestButton)) {
		    // The dialog is bound to the class selected at the moment of the click.
		    CIMCollectionDialog dialog = new CIMCollectionDialog(getShell(),m_selectedClass);
		    // A wait cursor covers the collection; if performCollection throws, open is skipped
		    // and the exception is logged instead.
		    m_cursor = new Cursor(getShell().getDisplay(),SWT.CURSOR_WAIT);
		    m_composite.setCursor(m_cursor);
		    try {
		        dialog.performCollection();
		        dialog.open();
		    } catch (Exception ee) {
		        RMEditorsPlugin.logException(this, "widgetSelected",  //$NON-NLS-1$
		            ee, TMS.getString("Error.Title"), DMUtils.getResource("AddClass.CollectionError")); //$NON-NLS-1$ //$NON-NLS-2$
		    }
		    // The wait cursor is disposed before being replaced, and the arrow cursor then stays
		    // in m_cursor until dispose or the next test.
		    m_cursor.dispose();
		    m_cursor = new Cursor(getShell().getDisplay(),SWT.CURSOR_ARROW);
		    m_composite.setCursor(m_cursor);
		}
	}

	/*
	 * @see SelectionListener#widgetDefaultSelected
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
		// no-response
	}

	/**
	 * Use an existing CIMTriggers object for the selected CIMClass, or set the
	 * selected CIMClass as data source of the wizard's trigger object.
	 */
	public void writeData() {
		
		traceFinest("writeData", "Entry"); //$NON-NLS-1$ //$NON-NLS-2$
		
		CIMDataSourceWizard wizard = ((CIMDataSourceWizard)getWizard());
		// Reuses a trigger object that already uses a class with the same full name, stopping at
		// the first match.
		CIMTriggers[] existingTriggers = wizard.getInfoObject().getCIMDataSourceTriggers();
		boolean set = false;
		
		for (int i = 0; i < existingTriggers.length; i++) {
		    if (existingTriggers[i].getDataSource().getFullName().equals(m_selectedClass.getFullName())) {
		    	
		    	traceFinest("writeData", "Using existing CIMTriggers object defined for: " +  //$NON-NLS-1$ //$NON-NLS-2$
		        		m_selectedClass.getFullName());
		        wizard.setTrigger(existingTriggers[i]);
		        set = true;
		        break;
		    }
		}
		// Without such a match, the wizard's own trigger object is updated instead.
		if (!set) {
		    CIMTriggers temp = wizard.getTriggerObject();
		    if (temp.getDataSource() == null) {
		        // A trigger object with no data source simply takes the selected class.
		        temp.setDataSource(m_selectedClass);
		    }
		    else if (!temp.getDataSource().getFullName().equals(m_selectedClass.getFullName())) {
		        MessageDialog dialog =
		            new MessageDialog(
		                getShell(),
		                Messages.getString("Wiz.ChangeDataSource"), 
		                null, 
		                Messages.getString("CTZRME1403W"), 
		                MessageDialog.QUESTION, 
		                new String[] { ControlLabels.getString("SwitchClass"),  //$NON-NLS-1$
		                			    ControlLabels.getString("Cancel")}, 0);  //$NON-NLS-1$
		        int ret = dialog.open();
		        if (ret == 0) {
		        	traceFiner("writeData", "Changing existing data source for CIMTriggers"); //$NON-NLS-1$ //$NON-NLS-2$
		            temp.setDataSource(m_selectedClass);
		        }
		    }
		}
		
		traceFinest("writeData", "Exit"); //$NON-NLS-1$ //$NON-NLS-2$
	}

}
