/*
 * Lets the user pick which data source properties get logged, then builds a Logging object from
 * that choice. Two tables, available and logged, sit on either side of a pair of arrow buttons.
 * setVisible reads the trigger, name and model from the CIM, script or collection wizard that owns
 * the page. It then calls populateInfo, which refills both tables, putting a name in the logged
 * table when m_selectedMap holds it. propertySelect and propertyUnSelect move rows and keep
 * m_selectedMap and m_availMap in step; propertyChange wipes everything when the trigger reports a
 * new data source. writeData depends on m_name, m_type and m_trigger, which setVisible sets, so it
 * only works after the page has been shown.
 */
package com.ibm.tivoli.monitoring.workbench.wizards.pages;

import com.ibm.tivoli.monitoring.Logging;
import com.ibm.tivoli.monitoring.LoggingProperty;
import com.ibm.tivoli.monitoring.RMConstants;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.codegen.AbstractTriggers;
import com.ibm.tivoli.monitoring.codegen.CIMTriggers;
import com.ibm.tivoli.monitoring.codegen.CollectionTriggers;
import com.ibm.tivoli.monitoring.codegen.ScriptTriggers;
import com.ibm.tivoli.monitoring.util.IPropertyChangeListener;
import com.ibm.tivoli.monitoring.util.PropertyChangeEvent;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.controls.CIMClassControl;
import com.ibm.tivoli.monitoring.workbench.util.WMILib;
import com.ibm.tivoli.monitoring.workbench.widgets.ControlLabels;
import com.ibm.tivoli.monitoring.workbench.wizards.CIMDataSourceWizard;
import com.ibm.tivoli.monitoring.workbench.wizards.CollectionDataSourceWizard;
import com.ibm.tivoli.monitoring.workbench.wizards.Messages;
import com.ibm.tivoli.monitoring.workbench.wizards.RMBWizardFactory;
import com.ibm.tivoli.monitoring.workbench.wizards.RMBWizardUtility;
import com.ibm.tivoli.monitoring.workbench.wizards.ScriptDataSourceWizard;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Wizard page for choosing the properties to be logged. It is utilized
 * by the CIM, Collection and Script data source wizards.
 */
public class LoggingPage extends RMBWizardPage implements IPropertyChangeListener
{
/**
 * Shows the data source name in the top row. It is only created when the wizard is not a
 * collection wizard, and populateInfo writes it only in the CIM and script branches.
 */
private Label m_classLabel;

/**
 * Main table that stores the selected columns for this model.
 */
private Table m_selectedTable = null;

/**
 * The right arrow moves rows selected in the available table into the logged table, and the left
 * arrow moves them back.
 */
private Button m_moveRightButton, m_moveLeftButton, m_collectionTestButton;

/**
 * Table that contains the columns that the user can choose from.
 */
private Table    m_availableTable        = null;
/**
 * Columns are addressed by the COL_NAME and COL_TYPE indexes when reading or writing rows, not
 * through these handles.
 */
private TableColumn m_availableNameTC,m_availableTypeTC, m_selectedNameTC, m_selectedTypeTC, m_selectedKeyTC;
/**
 * The name in this column is the key that links a table row to its entries in m_selectedMap and
 * m_availMap.
 */
private static final int COL_NAME = 0;
private static final int COL_TYPE = 1;


/**
 * Looked up by page name in the constructor; it builds the container, groups, tables and columns
 * in createControl.
 */
private RMBWizardFactory m_factory;

/**
 * The CIM or script wizard's trigger, set in setVisible. writeData hands the finished Logging to
 * it, and dispose unregisters this page from it.
 */
private AbstractTriggers m_trigger;

/**
 * Fetched from the owning wizard each time the page is shown.
 */
private ResourceModel m_model;

/**
 * m_name holds the CIM class name or script name set in setVisible; it fills the class label and
 * names the Logging in writeData.
 */
private String m_name, m_collectionName;

//Stores the names of the selected columns
private HashMap m_selectedMap = new HashMap();

//Stores the names of the available columns
private HashMap m_availMap = new HashMap();

/**
 * Appended to a data source or class name to form the Logging name, so class Foo gives
 * "Foo_Availability".
 */
private static final String AVAILABILITY = "_Availability";
/**
 * Name of the string-typed key property added to each collection row's Logging.
 */
private static final String PROBE_ARG = "probe_arg";
/**
 * Name of the string-typed key property added to a script Logging.
 */
private static final String KEY = "key";

/**
 * 0 for CIM, 1 for script, 2 for collection, as set in setVisible; writeData branches on it.
 */
private int m_type;
public static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n" +
"5724-C04\n" +
"\nCopyright IBM Corp. 2002 All Rights Reserved\n" +
"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with IBM Corp.\n";

//-----------------------------------------------------------------------------------------------
/**
 * Constructs a logging page and looks up the widget factory for it.
 *
 * @param pageName java.lang.String
 */

//-----------------------------------------------------------------------------------------------
public LoggingPage(String pageName) {
    super(pageName);
    traceFinest("LoggingPage", "Entry: "+ pageName);
    // getName() returns the page name just passed to super, so the factory is keyed on that name.
    m_factory = RMBWizardFactory.getFactory(getName());
    traceFinest("LoggingPage", "Exit");
}

//-----------------------------------------------------------------------------------------------

/**
 * Installs selection listeners for several widgets on this page.
 */
private void addSelectionListeners() {
    traceFinest("addSelectionListeners", "Entry");
    //MOVE RIGHT ARROW.
    m_moveRightButton.addSelectionListener(new SelectionAdapter() {
        public void widgetSelected (SelectionEvent ev) {
            // The arrow buttons react to a plain click.
            propertySelect(); // move a selected column
        }
    });

    //MOVE LEFT ARROW.
    m_moveLeftButton.addSelectionListener(new SelectionAdapter() {
        public void widgetSelected (SelectionEvent ev) {
            propertyUnSelect(); // unselect a selected column
        }
    });

    //AVAILABLE COLUMN TABLE : DEFAULT SELECTION ONLY
    m_availableTable.addSelectionListener(new SelectionAdapter() {
        // The tables react only to default selection (double-click or Enter in SWT), so a single
        // click just selects rows without moving them.
        public void widgetDefaultSelected (SelectionEvent ev) {
            propertySelect(); // move a selected column
        }
    });

    //SELECTED COLUMN TABLE : DEFAULT SELECTION ONLY
    m_selectedTable.addSelectionListener(new SelectionAdapter() {
        public void widgetDefaultSelected (SelectionEvent ev) {
            propertyUnSelect(); // unselect a selected column
        }
    });
    traceFinest("addSelectionListeners", "Exit");
}
//-----------------------------------------------------------------------------------------------
public void createControl (Composite parent) {
    traceFiner("createControl", "Entry: "+ parent);

    // The same title and message keys are used for all three wizard kinds.
    setTitle(Messages.getString("CIMLoggingPage.Title"));
    setMessage(Messages.getString("CIMLoggingPage.Message"));
    setImageDescriptor(ITMWorkbenchImages.NEWRESMODEL_WIZ_IMAGE);

    //Overall container for this wizard page.
    Composite container = m_factory.createColumnComposite(parent,3);


    //Only show if we are not in a collection
    if(!(getWizard() instanceof CollectionDataSourceWizard)) {
     //Top row showing the selected class name.
     Composite infoComposite = new Composite(container, SWT.LEFT);
     GridLayout gridLayout = new GridLayout();
     // Two columns: a fixed caption followed by the class name label.
     gridLayout.numColumns = 2;
     infoComposite.setLayout(gridLayout);

     //Span the top row across all three columns.
     GridData gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
     gridData.widthHint = 600;
     // Spans all three container columns: the available group, the arrow column and the logged
     // group.
     gridData.horizontalSpan = 3;
     infoComposite.setLayoutData(gridData);

     //Grid location 0,0
     Label classNameLabel = new Label(infoComposite, SWT.LEFT);
     classNameLabel.setText(ControlLabels.getString("SelectedClass"));
     classNameLabel.setLayoutData(new GridData(1));

     //Grid location 1,0
     m_classLabel = new Label(infoComposite, SWT.LEFT);
     GridData gd = new GridData(769);
     m_classLabel.setLayoutData(gd);
    }



    // The container has three columns, so the available group, the arrow composite and the logged
    // group are placed left to right in creation order.
    Group availableGroup = m_factory.createGroup(container, ControlLabels.getString("AvailableProperties"));
    GridData gd = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
    gd.heightHint = 300;
    availableGroup.setLayoutData(gd);

    Composite moveComposite = new Composite(container,SWT.NONE);
    RowLayout rl = new RowLayout();
    // Stacks the two arrow buttons vertically with 10 pixels between them.
    rl.type = SWT.VERTICAL;
    rl.spacing = 10;

    moveComposite.setLayout(rl);

    m_moveRightButton = new Button(moveComposite,SWT.ARROW|SWT.RIGHT);
    m_moveLeftButton =  new Button(moveComposite, SWT.ARROW | SWT.LEFT);

    Group selectedGroup = m_factory.createGroup(container, ControlLabels.getString("LoggedProperties"));
    gd = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
    gd.heightHint = 300;
    selectedGroup.setLayoutData(gd);

    // SWT.MULTI lets several rows be selected, and both move methods walk every selection index.
    m_availableTable = m_factory.createTable(availableGroup,SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
    m_availableNameTC = m_factory.createTableColumn(m_availableTable, COL_NAME, ControlLabels.getString("Name"), 135);
    m_availableTypeTC = m_factory.createTableColumn(m_availableTable, COL_TYPE, ControlLabels.getString("Type"), 135);

    m_selectedTable = m_factory.createTable(selectedGroup, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
    m_selectedNameTC = m_factory.createTableColumn(m_selectedTable, COL_NAME, ControlLabels.getString("Name"), 135);
    m_selectedTypeTC = m_factory.createTableColumn(m_selectedTable, COL_TYPE, ControlLabels.getString("Type"), 135);


    // The listeners reference the arrow buttons and both tables, so this call must follow their
    // creation.
    addSelectionListeners();

     setControl(container);
    // The page counts as complete from the start. Logging nothing is allowed; writeData then
    // builds no Logging for CIM or script, and collection rows only get one if they are in the
    // logged table.
    setPageComplete(true);

    traceFiner("createControl", "Exit");
}

public void dispose() {
    traceFinest("dispose", "Entry");
    // m_trigger stays null until the page has been shown for a CIM or script wizard, so this guard
    // skips unregistering a listener that was never added.
    if(m_trigger!=null) {
	    m_trigger.removePropertyChangeListener(this);
    }
    super.dispose();
    traceFinest("dispose", "Exit");
}

/**
 * Invoked when the user requests help for the general wizard.
 */
public void performHelp() {
    RMBWizardUtility.launchHelp("RMBUsersGuide63.htm");
}

/**
 * Rebuilds both tables from the current data source. Names kept in m_selectedMap go into the
 * logged table, and all others into the available table. Each row is inserted at the position
 * getAlphaIndex returns for its name.
 */
private void populateInfo() {
    traceFinest("populateInfo", "Entry");
    if (getWizard() instanceof CIMDataSourceWizard) {
        CIMTriggers cimTrigger = (CIMTriggers)m_trigger;
        cimTrigger.getDataSource();
        // The label exists here because a CIM wizard is not a collection wizard.
        m_classLabel.setText(cimTrigger.getDataSource().getFullName());

        // The page may be shown several times, so both tables are emptied first; otherwise each
        // showing would append duplicate rows.
        m_availableTable.removeAll();
        m_selectedTable.removeAll();

        String[] stringAtt = cimTrigger.getDataSource().getStringProperties();
        String[] numericAtt = cimTrigger.getDataSource().getNumericProperties();

        Vector cimProps = new Vector(Arrays.asList(stringAtt));
        cimProps.addAll(Arrays.asList(numericAtt));

        // Drops selections the current class no longer has; for example, a kept "Size" that is
        // absent from both property arrays is removed. Keys are copied to an array first so the
        // map can be changed inside the loop.
        Object[] hashKeys = m_selectedMap.keySet().toArray();
        for(int i=0;i<hashKeys.length;i++) {
            if(!cimProps.contains((String)hashKeys[i])) {
                m_selectedMap.remove((String)hashKeys[i]);
            }
        }

        for (int i=0;i<stringAtt.length;i++) {
            if(m_selectedMap.get(stringAtt[i])!=null) {
                int index = RMBWizardUtility.getAlphaIndex(m_selectedTable, stringAtt[i]);
                TableItem item = new TableItem(m_selectedTable, SWT.NULL, index);
                item.setText(COL_NAME,stringAtt[i]);
                // String properties are tagged TYPE_STRINGS[1] and numeric ones TYPE_STRINGS[0];
                // propertySelect maps these texts back to types 1 and 0.
                item.setText(COL_TYPE,RMConstants.TYPE_STRINGS[1]);
            }
            else {
                int index = RMBWizardUtility.getAlphaIndex(m_availableTable, stringAtt[i]);
                TableItem item = new TableItem(m_availableTable, SWT.NULL, index);
                item.setText(COL_NAME,stringAtt[i]);
                item.setText(COL_TYPE,RMConstants.TYPE_STRINGS[1]);
                m_availMap.put(stringAtt[i],item);
            }
        }
        for (int i=0;i<numericAtt.length;i++) {
            if(m_selectedMap.get(numericAtt[i])!=null) {
                int index = RMBWizardUtility.getAlphaIndex(m_selectedTable, numericAtt[i]);
                TableItem item = new TableItem(m_selectedTable, SWT.NULL, index);
                item.setText(COL_NAME,numericAtt[i]);
                item.setText(COL_TYPE,RMConstants.TYPE_STRINGS[0]);
            }
            else {
                int index = RMBWizardUtility.getAlphaIndex(m_availableTable, numericAtt[i]);
                TableItem item = new TableItem(m_availableTable, SWT.NULL, index);
                item.setText(COL_NAME,numericAtt[i]);
                item.setText(COL_TYPE,RMConstants.TYPE_STRINGS[0]);
            }
        }
        // Preselects the first available row so a right-arrow click has something to move.
        m_availableTable.setSelection(0);
    }
    else if(getWizard() instanceof ScriptDataSourceWizard) {
        traceFiner("populateInfo", "Doing populate for Script Data Source");
        m_classLabel.setText(m_name);

        m_availableTable.removeAll();
        m_selectedTable.removeAll();

        // A script source offers a single property, ScriptResult. Its type text is TYPE_STRINGS
        // indexed by the wizard's script type.
        if(m_selectedMap.get("ScriptResult")!=null) {
            int index = RMBWizardUtility.getAlphaIndex(m_selectedTable, "ScriptResult");
            TableItem item = new TableItem(m_selectedTable, SWT.NULL, index);
            item.setText(COL_NAME,"ScriptResult");
            item.setText(COL_TYPE, RMConstants.TYPE_STRINGS[((ScriptDataSourceWizard)getWizard()).getScriptType()]);
        }
        else {
            int index = RMBWizardUtility.getAlphaIndex(m_availableTable, "ScriptResult");
            TableItem item = new TableItem(m_availableTable, SWT.NULL, index);
            item.setText(COL_NAME,"ScriptResult");
            item.setText(COL_TYPE,RMConstants.TYPE_STRINGS[((ScriptDataSourceWizard)getWizard()).getScriptType()]);
            m_availMap.put("ScriptResult",item);
        }
        m_availableTable.setSelection(0);
    }
    else if(getWizard() instanceof CollectionDataSourceWizard) {
            traceFiner("populateInfo", "Doing populate for Collection Data Source");
      m_availableTable.removeAll();
        m_selectedTable.removeAll();

        //Get the trigger objects and populate our list box with the data sources.
        Hashtable triggerTable = ((CollectionDataSourceWizard)getWizard()).getTriggerObject();
        // Each entry of the wizard's trigger table becomes one row, named after its data source.
        Enumeration enumeration =triggerTable.keys();

        while(enumeration.hasMoreElements()) {
            CollectionTriggers collectionTrigger = (CollectionTriggers)triggerTable.get((String)enumeration.nextElement());
            if(m_selectedMap.get(collectionTrigger.getDataSource().getName())!=null) {
                int index = RMBWizardUtility.getAlphaIndex(m_selectedTable, collectionTrigger.getDataSource().getName());
                TableItem item = new TableItem(m_selectedTable, SWT.NULL, index);
                item.setText(COL_NAME,collectionTrigger.getDataSource().getName());
                item.setText(COL_TYPE,RMConstants.TYPE_STRINGS[collectionTrigger.getDataSource().getType()]);
                // The row carries its own trigger as data, which propertySelect copies along and
                // writeData reads back.
                item.setData(collectionTrigger);
            }
            else {
                int index = RMBWizardUtility.getAlphaIndex(m_availableTable, collectionTrigger.getDataSource().getName());
                TableItem item = new TableItem(m_availableTable, SWT.NULL, index);
                item.setText(COL_NAME,collectionTrigger.getDataSource().getName());
                item.setText(COL_TYPE,RMConstants.TYPE_STRINGS[collectionTrigger.getDataSource().getType()]);
                item.setData(collectionTrigger);
                m_availMap.put(collectionTrigger.getDataSource().getName(),item);
            }
        }
        m_availableTable.setSelection(0);
    }
    traceFinest("populateInfo", "Exit");
}


/**
 * Called by the trigger this page registered with. A change of CIM or script data source clears
 * both maps and both tables, so no earlier choice survives into the next populateInfo; other
 * property names are ignored.
 */
public void propertyChange(PropertyChangeEvent event) {
     traceFinest("propertyChange", "Entry");
    if(event.getProperty().equals("cim_datasource_changed")) {
        m_selectedMap.clear();
        m_availMap.clear();
        m_selectedTable.removeAll();
        m_availableTable.removeAll();
        traceFiner("propertyChange", "CIM_TRIGGER__SOURCE_CHANGED");
    }
    else if (event.getProperty().equals("scr_datasource_changed")) {
        m_selectedMap.clear();
        m_availMap.clear();
        m_selectedTable.removeAll();
        m_availableTable.removeAll();
        traceFiner("propertyChange", "SCR_TRIGGER__SOURCE_CHANGED");
    }

    traceFinest("propertyChange", "Exit");
}


/**
 * Moves every selected available row into the logged table, copying its name, type and row data.
 * It also records a LoggingProperty, keyed by name and marked non-key, in m_selectedMap. Type text
 * TYPE_STRINGS[0] gives type 0 and TYPE_STRINGS[1] gives type 1; any other text leaves setType
 * uncalled.
 */
final void propertySelect() {
    traceFinest("propertySelect", "Entry");
    {
        int[] indices = m_availableTable.getSelectionIndices();

        for(int i=0; i<indices.length; i++) {
            TableItem maybeSelection = m_availableTable.getItem(indices[i]);

            int index = RMBWizardUtility.getAlphaIndex(m_selectedTable, maybeSelection.getText(COL_NAME));
            TableItem selection = new TableItem(m_selectedTable, SWT.NULL, index);
            selection.setText(COL_NAME,maybeSelection.getText(COL_NAME));
            selection.setText(COL_TYPE,maybeSelection.getText(COL_TYPE));
            selection.setData(maybeSelection.getData());

            m_availMap.remove(maybeSelection.getText(COL_NAME));
            LoggingProperty newProp = new LoggingProperty();
            newProp.setName(maybeSelection.getText(COL_NAME));
            if(maybeSelection.getText(COL_TYPE).equals(RMConstants.TYPE_STRINGS[0]))
                newProp.setType(0);
            else if(maybeSelection.getText(COL_TYPE).equals(RMConstants.TYPE_STRINGS[1]))
                newProp.setType(1);
            newProp.setKey(false);
            m_selectedMap.put(maybeSelection.getText(COL_NAME),newProp);
        }
           // Rows are removed in one call after the loop, because removing inside it would shift
           // indexes. For example, with rows 1 and 3 selected, removing row 1 first would turn the
           // old row 3 into row 2.
           m_availableTable.remove(indices);
    }
    traceFinest("propertySelect", "Exit");
}

/**
 * Reverses propertySelect for every selected logged row. The name leaves m_selectedMap, and the
 * new available row is recorded in m_availMap. Row data moves with the row, so a collection
 * trigger stays attached.
 */
final void propertyUnSelect() {
    traceFinest("propertyUnSelect", "Entry");

    {
        int[] indices = m_selectedTable.getSelectionIndices();
        // The selected indexes are gathered here and removed together after the loop, for the same
        // index-shifting reason as in propertySelect.
        Vector theIndices = new Vector(indices.length);

        for(int i=0; i<indices.length; i++) {
            TableItem maybeSelection = m_selectedTable.getItem(indices[i]);

            int index = RMBWizardUtility.getAlphaIndex(m_availableTable, maybeSelection.getText(COL_NAME));
            TableItem selection = new TableItem(m_availableTable, SWT.NULL, index);
            selection.setText(COL_NAME,maybeSelection.getText(COL_NAME));
            selection.setText(COL_TYPE,maybeSelection.getText(COL_TYPE));
            selection.setData(maybeSelection.getData());

            m_selectedMap.remove(maybeSelection.getText(COL_NAME));
            m_availMap.put(maybeSelection.getText(COL_NAME),selection);

            theIndices.add(new Integer(indices[i]));
        }

        Object[] indexObjects = theIndices.toArray();
        int[] removeIndices = new int[indexObjects.length];
        for(int i=0; i<indexObjects.length; i++) {
            removeIndices[i] = ((Integer)indexObjects[i]).intValue();
        }
          m_selectedTable.remove(removeIndices);

        // Reselects the first logged row so repeated left-arrow clicks keep moving rows.
        m_selectedTable.setSelection(0);
    }
    traceFinest("propertyUnSelect", "Exit");
}

//-----------------------------------------------------------------------------------------------
/**
 * The framework calls this to show or hide the page. When shown, the page
 * picks up the data source from its wizard and refills its tables.
 *
 * @param visible boolean true if visible. false if not.
 */
//-----------------------------------------------------------------------------------------------
public void setVisible(boolean visible) {
    traceFinest("setVisible", "Entry: "+ visible);

    // State is fetched only when the page becomes visible, so every showing re-reads the trigger
    // and name from the wizard.
    super.setVisible(visible);
     if (visible) {
       if (getWizard() instanceof CIMDataSourceWizard) {
         m_trigger =  ((CIMDataSourceWizard)getWizard()).getTriggerObject();
         m_name = ((CIMTriggers)m_trigger).getDataSource().getCIMClassName();
         m_model = ((CIMDataSourceWizard)getWizard()).getResourceModel();
         ((CIMDataSourceWizard)getWizard()).setFinish(true);

         // Type code for CIM, which writeData uses to choose the class-name Logging and to add key
         // properties.
         m_type = 0;
         // Registering lets a later data source change clear this page's selections through
         // propertyChange.
         m_trigger.addPropertyChangeListener(this);
       }
      else if (getWizard() instanceof ScriptDataSourceWizard) {
        m_trigger =  ((ScriptDataSourceWizard)getWizard()).getTriggerObject();
        m_name = ScriptDataSourceWizard.getNameForScript(((ScriptTriggers)m_trigger).getDataSource());
        m_model = ((ScriptDataSourceWizard)getWizard()).getResourceModel();
        ((ScriptDataSourceWizard)getWizard()).setFinish(true);

        // Type code for script, which writeData uses to fix the logged class to ScriptResult and
        // to add the "key" property.
        m_type = 1;
        m_trigger.addPropertyChangeListener(this);
      }
      else if(getWizard() instanceof CollectionDataSourceWizard) {
        // No trigger or name is kept for collections; each table row carries its own trigger
        // instead.
        m_type = 2;
        m_model = ((CollectionDataSourceWizard)getWizard()).getResourceModel();

         ((CollectionDataSourceWizard)getWizard()).setFinish(true);
      }

      // Must come after the branches above, because populateInfo reads the m_trigger and m_name
      // they set.
      populateInfo();

      setPageComplete(true);
     }
     traceFinest("setVisible", "Exit");
}

/**
 * Turns the logged table into Logging objects. A collection wizard gets one Logging per logged
 * row, set on that row's trigger. CIM and script wizards get a single Logging for the page, built
 * only when at least one property is selected.
 */
public void writeData() {
    traceFinest("writeData", "Entry");
    if(getWizard() instanceof CollectionDataSourceWizard) {
        TableItem[] items = m_selectedTable.getItems();


        for(int i=0; i<items.length; i++) {
            // The row name serves as both the map key and the Logging's class name.
            String ClassName = items[i].getText(COL_NAME);

            CollectionTriggers collectionTrigger = (CollectionTriggers)items[i].getData();
            // Uses the part of the data source key before the first dot; key "Disk.Usage" gives
            // "Disk", and so the Logging name "Disk_Availability".
            String dsName = collectionTrigger.getDataSource().getKey().substring(0,collectionTrigger.getDataSource().getKey().indexOf('.'));
            Logging availability = new Logging(dsName + AVAILABILITY, ClassName);

            if(!m_selectedMap.isEmpty()) {
                // Adds the row's recorded property, then a string-typed key property named
                // probe_arg.
                availability.addProperty((LoggingProperty)m_selectedMap.get(ClassName));

                LoggingProperty newProp = new LoggingProperty();
                //TODO:Remove Hardcoded String
                newProp.setKey(true);
                newProp.setType(1);
                newProp.setName(PROBE_ARG);

                availability.addProperty(newProp);
            }

            ((CollectionTriggers)items[i].getData()).setLogging(availability);
        }
    }
    else {
        String ClassName = m_name;
        if(getWizard() instanceof ScriptDataSourceWizard) {
            // Script names have dots turned into underscores before the Logging name is built, so
            // "a.b" becomes "a_b" and then "a_b_Availability".
            ClassName = ClassName.replace('.','_');
        }

        if(!m_selectedMap.isEmpty()) {
            Logging availability = new Logging();
            // A script Logging always names ScriptResult as its class, while CIM uses the class
            // name for both arguments.
            if(m_type == 1) {
                //TODO: Remove Hardcoded String
                availability = new Logging(ClassName + AVAILABILITY, "ScriptResult");
            }
            else {
                availability = new Logging(ClassName + AVAILABILITY, ClassName);
            }
            Iterator it = m_selectedMap.values().iterator();
            while(it.hasNext()) {
                LoggingProperty prop = (LoggingProperty) it.next();

                // For CIM, each selected property is checked against the class's key properties
                // from WMILib. Entries are "name,type" strings split at the first comma, and a
                // name match flags the property as a key.
                if(m_type== 0 && m_trigger instanceof CIMTriggers) {
                    CIMTriggers trigger = (CIMTriggers)m_trigger;
                    Vector keyProperties = WMILib.getAllKeyProperties(trigger.getDataSource().getNameSpace(),
                                                                       trigger.getDataSource().getCIMClassName());

                    for (Iterator j = keyProperties.iterator(); j.hasNext();) {
                        String propWithType = (String) j.next();
                        int commaIndex = propWithType.indexOf(',');
                        String keyProp = propWithType.substring(0,commaIndex);
                        int type = CIMClassControl.returnCimType(propWithType.substring(commaIndex+1));
                        if(prop.getName().equals(keyProp)) {
                            prop.setKey(true);
                            break;
                        }
                    }
                }
                // Keys are skipped here because every key property is added below with its CIM
                // type, so adding them now would list them twice.
                if(!prop.isKey())
                    availability.addProperty(prop);
            }
            // A script Logging always gets a string-typed key property named "key".
            if(m_type == 1) {
                LoggingProperty newProp = new LoggingProperty();
                //TODO:Remove Hardcoded String
                newProp.setKey(true);
                newProp.setType(1);
                newProp.setName(KEY);

                availability.addProperty(newProp);
            }
            else if(m_type == 0 && m_trigger instanceof CIMTriggers) {
                CIMTriggers trigger = (CIMTriggers)m_trigger;
                Vector keyProperties = WMILib.getAllKeyProperties(trigger.getDataSource().getNameSpace(),
                                                                   trigger.getDataSource().getCIMClassName());

                for (Iterator j = keyProperties.iterator(); j.hasNext();) {
                    String propWithType = (String) j.next();
                    int commaIndex = propWithType.indexOf(',');
                    String keyProp = propWithType.substring(0,commaIndex);
                    int type = CIMClassControl.returnCimType(propWithType.substring(commaIndex+1));
                    LoggingProperty newProp = new LoggingProperty();
                    newProp.setKey(true);
                    newProp.setType(type);
                    newProp.setName(keyProp);

                    availability.addProperty(newProp);

                }
            }

            // Hands the finished Logging to the trigger taken from the wizard in setVisible.
            m_trigger.setLogging(availability);
        }
    }
    traceFinest("writeData", "Exit");
}
}
