/*
 * Wizard page for choosing which properties of a CIM class the current trigger's data source
 * collects, by moving rows between an available table and a selected table. createControl must run
 * first to build the tables; setVisible then fetches the trigger from the wizard, registers this
 * page as its listener and calls populateInfo, which fills both tables from WMILib's property
 * lists and the data source's saved properties. Two HashMaps record which TableItem holds each
 * property name, and propertySelect and propertyUnSelect keep them in step with the tables;
 * unselecting also drops triggers and logging entries tied to that property. addProperties copies
 * the selected table back into a CIMClass: the live data source in writeData, or a clone for the
 * collection test. A data-source change event empties both tables and maps, so the next populate
 * starts over.
 */
package com.ibm.tivoli.monitoring.workbench.wizards.pages;

import com.ibm.tivoli.monitoring.CIMClass;
import com.ibm.tivoli.monitoring.LoggingProperty;
import com.ibm.tivoli.monitoring.NotificationObject;
import com.ibm.tivoli.monitoring.RMConstants;
import com.ibm.tivoli.monitoring.RMObject;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.codegen.AbstractTriggers;
import com.ibm.tivoli.monitoring.codegen.CIMTriggers;
import com.ibm.tivoli.monitoring.codegen.NumericTrigger;
import com.ibm.tivoli.monitoring.codegen.StringTrigger;
import com.ibm.tivoli.monitoring.util.IPropertyChangeListener;
import com.ibm.tivoli.monitoring.util.PropertyChangeEvent;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.TMS;
import com.ibm.tivoli.monitoring.workbench.controls.CIMClassControl;
import com.ibm.tivoli.monitoring.workbench.dialogs.CIMCollectionDialog;
import com.ibm.tivoli.monitoring.workbench.util.DMUtils;
import com.ibm.tivoli.monitoring.workbench.util.WMILib;
import com.ibm.tivoli.monitoring.workbench.widgets.ControlLabels;
import com.ibm.tivoli.monitoring.workbench.wizards.CIMDataSourceWizard;
import com.ibm.tivoli.monitoring.workbench.wizards.Messages;
import com.ibm.tivoli.monitoring.workbench.wizards.RMBWizardFactory;
import com.ibm.tivoli.monitoring.workbench.wizards.RMBWizardUtility;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 *
 * The CIMPropertySelectionPage is a wizard page that provides the user interface to select the properties of the
 * CIM data source class. The page contains two tables - The Available
 * properties table and the selected properties table. A button labeled CollectionTest is also placed on the page.
 * This button pops up a dialog that can be used to perform a collection test based on the selected attributes.
 *
 */
public class CIMPropertySelectionPage extends RMBWizardPage implements IPropertyChangeListener
{
  public static final String COPYRIGHT = "\nLicensed Materials - Property of Examplesoft\n\n5724-C04\n\nCopyright Examplesoft Inc. 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Inc.\n"; //$NON-NLS-1$
   // GUI Constants and variables.
   private Button m_collectionTestButton;
   /**
    * Arrow buttons between the two groups; right moves the available selection to the selected
    * table, left moves it back.
    */
   private Button m_moveRightButton;
   private Button m_moveLeftButton;
   /**
    * Shows the full name of the data source's class; its text is set in populateInfo, not in
    * createControl.
    */
   private Label m_classLabel;
   private Table m_selectedTable = null;
   private Table m_availableTable = null;
   private TableColumn m_availableNameTC;
   private TableColumn m_availableTypeTC;
   private TableColumn m_selectedNameTC;
   private TableColumn m_selectedTypeTC;
   private TableColumn m_selectedKeyTC;
   /**
    * Cursor currently set on m_groupContainer during a collection test; the wait cursor is
    * disposed before the arrow cursor replaces it.
    */
   Cursor m_cursor;
   Composite m_groupContainer;
   /**
    * Column indices shared by both tables; COL_KEY exists only in the selected table, where it
    * holds "true" or "false".
    */
   private final static int COL_NAME = 0;
   private final static int COL_TYPE = 1;
   private final static int COL_KEY = 2;

   // Other Objects that we need
   private RMBWizardFactory m_factory;
   /**
    * Trigger object taken from the wizard each time the page is shown; its data source is the
    * CIMClass being edited, and unselecting a property removes matching triggers from it.
    */
   CIMTriggers m_trigger;
   private ResourceModel m_model;
   /**
    * Property name to its TableItem in the selected table; addProperties uses its keys to decide
    * which saved properties to drop, and populateInfo checks it to avoid adding a name twice.
    */
   private HashMap m_selectedToItem = new HashMap();
   /**
    * Property name to its TableItem in the available table; populateInfo looks names up here to
    * find and remove the matching row once a property is already selected.
    */
   private HashMap m_availToItem = new HashMap();

   public CIMPropertySelectionPage(String name)
   {
      super(name);
      // The factory is looked up by the page name and builds the composites, groups, tables and
      // buttons in createControl.
      m_factory = RMBWizardFactory.getFactory(getName());
   }

   /**
    * Merges the selected table into cimc: every row is added as numeric when its type column
    * equals TYPE_STRINGS[0] and as string otherwise, then saved properties no longer in
    * m_selectedToItem are removed.
    */
   final void addProperties(CIMClass cimc)
   {
       traceFinest("addProperties","Entry: "+cimc.getFullName());
       // Both arrays are taken before the add loop, so the removal loops only test properties cimc
       // held beforehand. Example: cimc has numeric A and B, the selected table holds A and string
       // C; A and C are added, then B is missing from m_selectedToItem and is removed.
       String[] numericProperties = cimc.getNumericProperties();
       String[] stringProperties = cimc.getStringProperties();
       TableItem[] items = m_selectedTable.getItems();
       for (int i = 0; i < items.length; i++)
       {
           if (items[i].getText(COL_TYPE).equals(RMConstants.TYPE_STRINGS[0]))
           {
             cimc.addNumericProperty(items[i].getText(COL_NAME));
           }
           else
           {
             cimc.addStringProperty(items[i].getText(COL_NAME));
           }
       }
       for (int i=0; i < numericProperties.length; i++)
       {
           if (!m_selectedToItem.containsKey(numericProperties[i]))
           {
               traceFiner("addProperties","Removing Numeric Property " + numericProperties[i]);
               cimc.removeNumericProperty(numericProperties[i]);
           }
       }
       for (int i=0; i < stringProperties.length; i++)
       {
           if (!m_selectedToItem.containsKey(stringProperties[i]))
           {
               traceFiner("addProperties","Removing String Property " + stringProperties[i]);
               cimc.removeStringProperty(stringProperties[i]);
           }
       }
       traceFinest("addProperties","Exit");
   }

   private void addSelectionListeners()
   {

      // Button clicks and double-click or Enter on a table row (widgetDefaultSelected) both move
      // the highlighted rows the same way.
      m_moveRightButton.addSelectionListener(new SelectionAdapter()
      {
         public void widgetSelected(SelectionEvent e)
         {
            propertySelect();
         }
      } );

      m_moveLeftButton.addSelectionListener(new SelectionAdapter()
      {
         public void widgetSelected(SelectionEvent e)
         {
           propertyUnSelect();
         }
      } );

      m_availableTable.addSelectionListener(new SelectionAdapter()
      {
         public void widgetDefaultSelected(SelectionEvent e)
         {
            propertySelect();
         }
      } );

      m_selectedTable.addSelectionListener(new SelectionAdapter()
      {
         public void widgetDefaultSelected(SelectionEvent e)
         {
           propertyUnSelect();
         }
      } );

      m_collectionTestButton.addSelectionListener(new SelectionAdapter()
      {
         public void widgetSelected(SelectionEvent e)
         {
            traceFinest("m_collectionTestButton.addSelectionListeners.widgetSelected", "Entry");
            // Works on a clone of the data source with an empty where clause, so the test sees the
            // current selection without writing it into the live data source.
            CIMClass cimc = (CIMClass)((RMObject)m_trigger.getDataSource()).clone();
            cimc.setWhereClause("");
            addProperties(cimc);

            CIMCollectionDialog dialog = new CIMCollectionDialog(getShell(),cimc);
            // Show a wait cursor while the collection runs
           m_cursor = new Cursor(getShell().getDisplay(),SWT.CURSOR_WAIT);
           m_groupContainer.setCursor(m_cursor);
            try
            {
               dialog.performCollection();
               dialog.open();
            }
            catch (Exception ex)
            {
               RMEditorsPlugin.logException(this,"widgetSelected",ex,TMS.getString("Error.Title"),DMUtils.getResource("AddClass.CollectionError"));
            }
            m_cursor.dispose();
          m_cursor = new Cursor(getShell().getDisplay(),SWT.CURSOR_ARROW);
          m_groupContainer.setCursor(m_cursor);
            traceFinest("m_collectionTestButton.addSelectionListeners.widgetSelected", "Exit");
         }
      } );
   }

  /**
   * @see org.eclipse.jface.dialogs.IDialogPage#createControl(Composite)
   */
  public void createControl(Composite parent)
  {
     traceFiner("createControl","Entry: "+parent );
     setTitle(Messages.getString("VW.CIMPropertyPage.Title")); //$NON-NLS-1$
     setMessage(Messages.getString("VW.CIMPropertyPage.Message")); //$NON-NLS-1$
     setImageDescriptor(ITMWorkbenchImages.NEWRESMODEL_WIZ_IMAGE);

     // Three columns: available group, the arrow-button column, and selected group; the label row
     // spans all three.
     m_groupContainer = m_factory.createColumnComposite(parent, 3);

     Composite labelGroup = new Composite(m_groupContainer, SWT.LEFT);
     GridLayout labelLayout = new GridLayout();
     labelLayout.numColumns = 2;
     labelGroup.setLayout(labelLayout);
     GridData labelGroupData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
     labelGroupData.widthHint = 600;
     labelGroupData.horizontalSpan = 3;
     labelGroup.setLayoutData(labelGroupData);

     Group availableGroup = m_factory.createGroup(m_groupContainer, ControlLabels.getString("AvailableProperties")); //$NON-NLS-1$
     GridData availableGroupData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
     availableGroupData.heightHint = 300;
     availableGroup.setLayoutData(availableGroupData);

     Composite rightLeftButtonComposite;
     rightLeftButtonComposite = new Composite(m_groupContainer, SWT.CENTER);
     RowLayout rightLeftButtonLayout = new RowLayout();

     rightLeftButtonLayout.type = SWT.VERTICAL;
     rightLeftButtonLayout.spacing = 10;
     rightLeftButtonComposite.setLayout(rightLeftButtonLayout);

     m_moveRightButton = new Button(rightLeftButtonComposite, SWT.ARROW | SWT.RIGHT);
     m_moveLeftButton = new Button(rightLeftButtonComposite, SWT.ARROW | SWT.LEFT);

     Group selectedGroup = m_factory.createGroup(m_groupContainer, ControlLabels.getString("SelectedProperties")); //$NON-NLS-1$
     GridData selectedGroupData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
     selectedGroupData.heightHint = 300;
     selectedGroup.setLayoutData(selectedGroupData);


     Label classLabel = new Label(labelGroup,SWT.LEFT);
     classLabel.setText(ControlLabels.getString("SelectedClass")); //$NON-NLS-1$
     GridData labelData = new GridData(GridData.BEGINNING);

     classLabel.setLayoutData(labelData);
     m_classLabel = new Label(labelGroup,SWT.LEFT);
     GridData classLabelData = new GridData(GridData.BEGINNING | GridData.FILL_HORIZONTAL);
     m_classLabel.setLayoutData(classLabelData);

     // Both tables allow multi-row selection; the move methods act on every selected index at
     // once.
     m_availableTable = m_factory.createTable(availableGroup, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER );
     m_availableNameTC = m_factory.createTableColumn (m_availableTable, COL_NAME,  ControlLabels.getString("Name") , 135 ); //$NON-NLS-1$
     m_availableTypeTC = m_factory.createTableColumn (m_availableTable, COL_TYPE,  ControlLabels.getString("Type") , 135); //$NON-NLS-1$

     m_selectedTable = m_factory.createTable(selectedGroup, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER );
     m_selectedNameTC = m_factory.createTableColumn (m_selectedTable, COL_NAME,  ControlLabels.getString("Name") , 135); //$NON-NLS-1$
     m_selectedTypeTC = m_factory.createTableColumn (m_selectedTable, COL_TYPE,  ControlLabels.getString("Type") , 75); //$NON-NLS-1$
     // This column header is a fixed literal rather than a ControlLabels lookup.
     m_selectedKeyTC = m_factory.createTableColumn (m_selectedTable, COL_KEY ,"Is Key" , 75); //$NON-NLS-1$

     m_collectionTestButton = m_factory.createButton(m_groupContainer,ControlLabels.getString("CollectionTest")); //$NON-NLS-1$
     GridData collectionTestData = new GridData(GridData.HORIZONTAL_ALIGN_END|GridData.VERTICAL_ALIGN_CENTER);
     m_collectionTestButton.setLayoutData(collectionTestData);

     addSelectionListeners();
     setControl(m_groupContainer);
     // The page stays incomplete until at least one property is in the selected table, which
     // propertySelect or setVisible then signal.
     setPageComplete(false);
     traceFiner("createControl","Exit");
  }

  /**
   * @see org.eclipse.jface.wizard.IWizardPage#performHelp()
   */
  public void performHelp()
  {
    RMBWizardUtility.launchHelp("RMBUsersGuide60.htm"); //$NON-NLS-1$
  }

   /**
    * Fills the tables from the data source's class, but each part runs only when its table is
    * empty, so returning to the page keeps the user's earlier choices. After a propertyChange
    * reset both conditions hold again and the tables are rebuilt.
    */
   private void populateInfo()
   {
      traceFinest("populateInfo","Entry");
      CIMClass cimc = m_trigger.getDataSource();

      m_classLabel.setText(m_trigger.getDataSource().getFullName());

      // Each entry is a "name,type" string split at the first comma; an entry without a comma
      // makes substring throw. For "Caption,string" the name is "Caption" and the type text
      // "string" goes to returnCimType.
      Iterator iter = WMILib.getAllProperties(cimc.getNameSpace(),cimc.getCIMClassName()).iterator();


          // The available list is loaded only when no row exists in it and nothing has been
          // selected yet.
          if ((m_availableTable.getItemCount() == 0) && (m_selectedToItem.isEmpty()))
          {
             while (iter.hasNext())
             {
               String s = (String)iter.next();
               int i = s.indexOf(',');
               String propTempName = s.substring(0,i);
               String propTempType = s.substring(i+1);
               int type = CIMClassControl.returnCimType(propTempType);

               // The numeric type code indexes TYPE_STRINGS to get the text shown in the Type
               // column.
               String typeStr = RMConstants.TYPE_STRINGS[type ];
               // Properties of type 2 are not offered for selection
               if (type != 2)
               {
                  TableItem item = new TableItem(m_availableTable,SWT.NONE);
                  item.setText(COL_NAME,propTempName);
                  item.setText(COL_TYPE,typeStr);
                  m_availToItem.put(propTempName,item);
               }
             }
          }

          // Selected rows are rebuilt in two passes: key properties first, marked "true", then the
          // data source's saved numeric and string properties, marked "false"; rows are appended
          // in that order, not sorted.
          if (m_selectedTable.getItemCount() == 0)
          {

           Iterator iter2 = WMILib.getAllKeyProperties(cimc.getNameSpace(),cimc.getCIMClassName()).iterator();
           while (iter2.hasNext())
           {
               String s2 = (String)iter2.next();
               int i2 = s2.indexOf(',');
               String propTempName = s2.substring(0,i2);
               String propTempType = s2.substring(i2+1);
               int type = CIMClassControl.returnCimType(propTempType);
               String typeStr = RMConstants.TYPE_STRINGS[type ];

               // A key property already in the map keeps its existing row; either way its
               // available row is removed below so it cannot be picked twice.
               if (m_selectedToItem.get(propTempName) == null)
               {
                  TableItem item2 = new TableItem(m_selectedTable,SWT.NONE);
                  item2.setText(COL_NAME,propTempName);
                  item2.setText(COL_TYPE,typeStr);
                  item2.setText(COL_KEY, new Boolean(true).toString());
                  m_selectedToItem.put(propTempName,item2);
               }
               Object objTemp = m_availToItem.get(propTempName);
               if (objTemp != null && objTemp instanceof TableItem)
               {
                  TableItem itemTemp = (TableItem)objTemp;
                  int index = m_availableTable.indexOf(itemTemp);
                  if (index != -1)
                  {
                      m_availableTable.remove(index);
                  }
               }
            }

            // Saved numeric properties leave the available table and map, then get a selected row
            // with type TYPE_STRINGS[0] unless one already exists (a key property, for example).
            String[] ss3 = cimc.getNumericProperties();
            for (int i=0; i< ss3.length; i++)
            {
              Object objTemp = m_availToItem.get(ss3[i]);
              if (objTemp != null && objTemp instanceof TableItem)
              {
                  TableItem itemTemp = (TableItem)objTemp;
                  int index = m_availableTable.indexOf(itemTemp);
                  if (index != -1)
                  {
                     m_availableTable.remove(index);
                     m_availToItem.remove(ss3[i]);
                  }
              }
              if (m_selectedToItem.get(ss3[i]) == null)
              {
                  TableItem item3 = new TableItem(m_selectedTable,SWT.NONE);
                  item3.setText(COL_NAME,ss3[i]);
                  item3.setText(COL_TYPE,RMConstants.TYPE_STRINGS[0]);
                  item3.setText(COL_KEY, new Boolean(false).toString());

                  m_selectedToItem.put(ss3[i],item3);
              }
            }
            // Same as the numeric pass, with TYPE_STRINGS[1] as the type text for string
            // properties.
            String[] ss4 = cimc.getStringProperties();
            for (int i=0; i< ss4.length; i++)
            {
              Object objTemp = m_availToItem.get(ss4[i]);
              if (objTemp != null && objTemp instanceof TableItem)
              {
                  TableItem itemTemp = (TableItem)objTemp;
                  int index = m_availableTable.indexOf(itemTemp);
                  if (index != -1)
                  {
                     m_availableTable.remove(index);
                     m_availToItem.remove(ss4[i]);
                  }
              }
              if (m_selectedToItem.get(ss4[i]) == null)
              {
                TableItem item4 = new TableItem(m_selectedTable,SWT.NONE);
                item4.setText(COL_NAME,ss4[i]);
                item4.setText(COL_TYPE,RMConstants.TYPE_STRINGS[1]);
                item4.setText(COL_KEY, new Boolean(false).toString());

                m_selectedToItem.put(ss4[i],item4);
              }
            }
         }
      traceFinest("populateInfo","Exit");
   }

   /**
    * Reacts only to the "cim_datasource_changed" property; any other event is ignored.
    */
   public void propertyChange(PropertyChangeEvent e)
   {
       if (e.getProperty().equals("cim_datasource_changed"))
       {
           // We have a new trigger object and need to reset everything.
           m_selectedToItem.clear();
           m_availToItem.clear();
           m_selectedTable.removeAll();
           m_availableTable.removeAll();
           traceFiner("propertyChange","CIM_TRIGGER__SOURCE_CHANGED");
       }
   }

   /**
    * Moves each highlighted available row to the selected table as a non-key property and records
    * it in m_selectedToItem.
    */
   final void propertySelect()
   {
       traceFinest("propertySelect","Entry");
       // Get the current selection
       int[] selection = m_availableTable.getSelectionIndices();
       // Rows are copied inside the loop but removed from the available table only after it, so
       // the selection indices still point at the right rows. Example: selecting rows 0 and 2
       // copies both, then one remove call drops both.
       for (int i=0; i< selection.length; i++)
       {
           TableItem item = m_availableTable.getItem(selection[i]);

           // We need to add this in alphabetic order by property name.
           int index = RMBWizardUtility.getAlphaIndex(m_selectedTable,item.getText(COL_NAME));
           // getAlphaIndex gives the insert position that keeps the selected table ordered by
           // name, as the existing comment describes.
           TableItem temp = new TableItem(m_selectedTable, SWT.NONE, index);
           temp.setText(COL_NAME, item.getText(COL_NAME));
           temp.setText(COL_TYPE, item.getText(COL_TYPE));
           temp.setText(COL_KEY, new Boolean(false).toString());
           m_availToItem.remove(item.getText(COL_NAME));
           m_selectedToItem.put(item.getText(COL_NAME),temp);

       }
       // Enables the collection test and completes the page once any row is selected; an empty
       // selection leaves both states unchanged.
       if (m_selectedTable.getItemCount() > 0)
       {
           m_collectionTestButton.setEnabled(true);
           setPageComplete(true);
       }
       m_availableTable.remove(selection);
       traceFinest("propertySelect","Exit");
   }

   /**
    * Moves highlighted non-key rows back to the available table after the user confirms, and
    * removes triggers and logging entries that name the property; key rows only produce a beep.
    */
   final void propertyUnSelect()
   {
     traceFinest("propertyUnSelect","Entry");
     boolean delete;

     // Get the current selection
     int[] selection = m_selectedTable.getSelectionIndices();
     // Indices of rows to drop are gathered here and removed after the loop, so removals do not
     // shift the indices still being read.
     Vector toRemove = new Vector(selection.length);
     for (int i=0; i< selection.length; i++)
     {
     // check to see if it is a key property - if so, we cannot remove it
       TableItem item = m_selectedTable.getItem(selection[i]);
       // The key column holds "true" for key properties added by populateInfo and "false" for all
       // others.
       if (item.getText(COL_KEY).equalsIgnoreCase("false"))
       {
          delete = true;
          // Rows present in m_selectedToItem need the user's confirmation; cancelling leaves the
          // row and its triggers untouched.
          if (m_selectedToItem.containsKey(item.getText(COL_NAME)))
          {
              String message = Messages.getString("CTZRME1407W");//$NON-NLS-1$
              delete = MessageDialog.openConfirm(getShell(),Messages.getString("Wiz.RemoveCIMProperty"),message);//$NON-NLS-1$
          }
          if (delete == true)
          {
             // We need to add this in alphabetic order by property name.
             int index = RMBWizardUtility.getAlphaIndex(m_availableTable,item.getText(COL_NAME));
             TableItem temp = new TableItem(m_availableTable, SWT.NONE, index);

             temp.setText(COL_NAME, item.getText(COL_NAME));
             temp.setText(COL_TYPE, item.getText(COL_TYPE));
             m_selectedToItem.remove(item.getText(COL_NAME));
             m_availToItem.put(item.getText(COL_NAME),temp);
             toRemove.add(new Integer(selection[i]));
             // The row's type text decides which trigger list is searched; every trigger whose
             // m_property equals the name is removed.
             if (item.getText(COL_TYPE).equals(RMConstants.TYPE_STRINGS[0]))
             {
                 NumericTrigger[] trigger = ((AbstractTriggers)m_trigger).getNumericTriggers();
                 for (int t=0; t < trigger.length; t++)
                 {
                     if (trigger[t].m_property.equals(item.getText(COL_NAME)))
                     {
                       ((AbstractTriggers)m_trigger).removeTrigger(trigger[t]);
                     }
                 }
             }
             else
             {
               StringTrigger[] trigger = ((AbstractTriggers)m_trigger).getStringTriggers();
               for (int t=0; t < trigger.length; t++)
               {
                   if (trigger[t].m_property.equals(item.getText(COL_NAME)))
                   {
                     ((AbstractTriggers)m_trigger).removeTrigger(trigger[t]);
                   }
               }
             }
             // Logging may be null; otherwise only the first logging property with this name is
             // removed, because of the break.
             if (((AbstractTriggers)m_trigger).getLogging() != null)
             {
                LoggingProperty[] prop = ((AbstractTriggers)m_trigger).getLogging().getProperties();
                for (int t=0; t < prop.length; t++)
                {
                   if (prop[t].getName().equals(item.getText(COL_NAME)))
                   {
                      ((AbstractTriggers)m_trigger).getLogging().removeProperty(prop[t]);
                      break;
                   }
                }
             }
          }
      }
      else
      {
         Display.getCurrent().beep();
      }
    }
    // The collected Integer indices are unboxed into the int array that Table.remove expects.
    Object[] temp = toRemove.toArray();
    int[] ss = new int[temp.length];
    for (int i=0; i < temp.length; i++)
    {
      ss[i] = ((Integer)temp[i]).intValue();
    }
    m_selectedTable.remove(ss);
    // COL_NAME is 0, so this selects the first remaining row.
    m_selectedTable.setSelection(COL_NAME);
    // With no rows left, the collection test is disabled and the page marked incomplete again.
    if (m_selectedTable.getItemCount() < 1)
    {
        m_collectionTestButton.setEnabled(false);
        setPageComplete(false);
    }
    traceFinest("propertyUnSelect","Exit");
  }

  /**
   * @see org.eclipse.jface.wizard.IWizardPage#setVisible(boolean)
   */
  public void setVisible(boolean visible)
  {
     traceFinest("setVisible","Entry: "+visible);
     super.setVisible(visible);
     if (visible)
     {
         m_trigger = ((CIMDataSourceWizard)getWizard()).getTriggerObject();
         ((NotificationObject)m_trigger).addPropertyChangeListener(this);
         m_model = ((CIMDataSourceWizard)getWizard()).getResourceModel();
         populateInfo();
         if (m_selectedTable.getItemCount() <1)
         {
            m_collectionTestButton.setEnabled(false);
            setPageComplete(false);
         }
         else
         {
            m_collectionTestButton.setEnabled(true);
            setPageComplete(true);
         }
     }
     traceFinest("setVisible","Exit");

  }

  /**
   * Applies the selected table to the trigger's live data source with the same merge the
   * collection test performs on a clone.
   */
  public void writeData()
  {
     traceFinest("writeData","Entry");
     CIMClass cimc = m_trigger.getDataSource();
     addProperties(cimc);
     traceFinest("writeData","Exit");
  }
}
