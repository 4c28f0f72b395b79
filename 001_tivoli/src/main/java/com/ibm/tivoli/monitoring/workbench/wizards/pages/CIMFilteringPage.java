/*
 * Lets the user build an SQL-style filter for the wizard's CIM data source and previews the
 * resulting SELECT ... FROM ... WHERE statement. Class properties are listed in one table, and the
 * AND, OR, NOT, parenthesis and arrow buttons append rows to a condition table. Each appended row
 * has a matching code at the same index in m_queries, while m_numOfOpenParens tracks how many
 * parentheses are still unclosed. After each change, updateQueryButtonStates reads the last code
 * to choose which buttons are enabled and whether the page may complete. writeData stores
 * everything in the preview after the SELECT prefix as the data source's where clause.
 */
package com.ibm.tivoli.monitoring.workbench.wizards.pages;

import com.ibm.tivoli.monitoring.CIMClass;
import com.ibm.tivoli.monitoring.RMConstants;
import com.ibm.tivoli.monitoring.RMObject;
import com.ibm.tivoli.monitoring.codegen.CIMTriggers;
import com.ibm.tivoli.monitoring.util.IPropertyChangeListener;
import com.ibm.tivoli.monitoring.util.PropertyChangeEvent;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Serves as the selection listener for every button and both tables, and as a property change
 * listener on the trigger, so that switching the data source resets the condition rows.
 */
public class CIMFilteringPage extends RMBWizardPage implements IPropertyChangeListener, SelectionListener
{
  public static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n"
	+ "\n5724-C04\n" + "\nCopyright Example Vendor 2002 All Rights Reserved\n"
	+ "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n"
	+ "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

  /**
   * Keyword strings used as button labels, as condition row text and in the preview; the DEL
   * handler compares row text with LP and RP to undo parenthesis counting.
   */
  public static final String AND = "AND";
  public static final String OR = "OR";
  public static final String WHERE = "WHERE";
  public static final String SELECT = "SELECT";
  public static final String NOT = "NOT";
  public static final String FROM = "FROM";
  public static final String LP = "(";
  public static final String RP = ")";
  public static final String IS = "IS";

  private Button m_ANDButton;
  private Button m_ORButton;
  private Button m_NOTButton;
  private Button m_DELButton;
  private Button m_RPButton;
  private Button m_LPButton;
  private Button m_filterWhereButton;
  private Button m_collectionTestButton;
  private Label m_classLabel;
  private Label m_filterText;
  private Text compareValText;
  private Text selectedPropText;

  private Combo compareCombo;
  private Table m_filterTable = null;
  private Table m_selectedPropsTable = null;

  private TableColumn selectedNameTC;
  private TableColumn selectedTypeTC;
  private TableColumn filterTC;

  private Cursor m_cursor;

  private RMBWizardFactory m_factory;
  private CIMTriggers m_trigger;

  // entry codes: 1 AND, 2 OR, 3 NOT, 4 ')', 5 '(', 6 where clause
  private Vector m_queries = new Vector();
  /**
   * Count of '(' rows minus ')' rows in the condition table; m_queries must stay index-aligned
   * with the table rows because widgetDefaultSelected looks up a row's code by its table selection
   * index.
   */
  private int m_numOfOpenParens;
  private Composite m_composite;

  /**
   * Property names captured by the previous populateInfo call; on the next visit they are checked
   * against the data source's current lists to detect removed properties.
   */
  private String[] m_stringProps;
  private String[] m_numProps;

  /**
   * The factory is looked up by this page's name and builds every widget in createControl, so it
   * must exist before createControl runs.
   */
  public CIMFilteringPage(String s)
  {
    super(s);
    traceFinest("CIMFilteringPage", "Entry: " + s);
    m_factory = RMBWizardFactory.getFactory(getName());
    traceFinest("CIMFilteringPage", "Exit");
  }

  /**
   * Must run after createControl has built every widget; both widgetSelected and
   * widgetDefaultSelected dispatch on the event source.
   */
  private void addSelectionListeners()
  {
    m_ANDButton.addSelectionListener(this);
    m_ORButton.addSelectionListener(this);
    m_NOTButton.addSelectionListener(this);
    m_DELButton.addSelectionListener(this);
    m_RPButton.addSelectionListener(this);
    m_LPButton.addSelectionListener(this);
    m_filterWhereButton.addSelectionListener(this);
    m_selectedPropsTable.addSelectionListener(this);
    m_filterTable.addSelectionListener(this);
    m_collectionTestButton.addSelectionListener(this);
  }

  /**
   * Builds a class label row, then a query area with the properties table, a button column and the
   * condition table, then a group holding the preview label and, below it, the collection test
   * button. The page starts out complete because an empty filter is acceptable.
   */
  public void createControl(Composite composite)
  {
    RowLayout layout;
    GridData data;

    traceFiner("createControl", "Entry: " + composite);

    setTitle(Messages.getString("CIMFilteringPage.Title"));
    setMessage(Messages.getString("CIMFilteringPage.Message"));
    setImageDescriptor(ITMWorkbenchImages.NEWRESMODEL_WIZ_IMAGE);

    // create top level composite.
    m_composite = m_factory.createComposite(composite);

    // CLASS PROPERTIES LAYOUT
    Composite sqlPreview = m_factory.createColumnComposite(m_composite, 2);
    data = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
    data.widthHint = 600;
    sqlPreview.setLayoutData(data);
    
    // MIDDLE SECTION: QUERY BUILDING LAYOUT
    Composite queryBuildingLayout = m_factory.createColumnComposite(m_composite,
	  3);

    Group filterGroup = m_factory.createGroup(m_composite,
	  ControlLabels.getString("FilteringQuery"));

    // CLASS PROPERTIES
    m_factory.createLabel(sqlPreview, ControlLabels.getString("SelectedClass"));
    m_classLabel = m_factory.createLabel(sqlPreview, null);
    data = new GridData(GridData.FILL_HORIZONTAL | SWT.BEGINNING);
    m_classLabel.setLayoutData(data);

    // left group
    Composite leftTableGroup = m_factory.createColumnComposite(queryBuildingLayout, 3);
    leftTableGroup.setLayoutData(new GridData(GridData.FILL_BOTH
	  | GridData.VERTICAL_ALIGN_BEGINNING));

    // table containing list of properties
    Group leftGroup = m_factory.createGroup(leftTableGroup, Messages
	  .getString("CIMFilteringPage.SProps"), SWT.LEFT);

    // middle column
    Composite middleColumn = m_factory.createComposite(leftTableGroup);
    // create the unbound row layout
    layout = new RowLayout();
    layout.type = SWT.VERTICAL;
    layout.spacing = 5;
    layout.pack = false;
    middleColumn.setLayout(layout);
    data = new GridData();
    middleColumn.setLayoutData(data);
    
    // right group
    Group rightGroup = m_factory.createGroup(leftTableGroup, Messages
	  .getString("CIMFilteringPage.FCond"), SWT.LEFT);

    // ADD BUTTONS TO MIDDLE COLUMN
    m_ANDButton = m_factory.createButton(middleColumn, AND);
    m_ORButton = m_factory.createButton(middleColumn, OR);
    m_NOTButton = m_factory.createButton(middleColumn, NOT);
    m_LPButton = m_factory.createButton(middleColumn, LP);
    m_RPButton = m_factory.createButton(middleColumn, RP);
    // The arrow button opens the where-clause dialog for the property selected in the left table.
    m_filterWhereButton = m_factory.createButton(middleColumn, SWT.ARROW | SWT.RIGHT, null);
    m_DELButton = m_factory.createButton(middleColumn, Messages.getString("Button.Del"));

    // ADD TABLES
    m_selectedPropsTable = m_factory.createTable(leftGroup,
	  SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
    selectedNameTC = m_factory.createTableColumn(m_selectedPropsTable, 0,
	  Messages.getString("Table.Name"), 135);
    selectedTypeTC = m_factory.createTableColumn(m_selectedPropsTable, 1,
	  Messages.getString("Table.Type"), 135);

    m_filterTable = m_factory.createTable(rightGroup, SWT.SINGLE
	  | SWT.FULL_SELECTION | SWT.BORDER);
    filterTC = m_factory.createTableColumn(m_filterTable, 0,
	  Messages.getString("Table.Condition"), 270);

    // FILTER LAYOUT
    m_filterText = m_factory.createLabel(filterGroup, SWT.V_SCROLL | SWT.WRAP, null);
    data = new GridData(GridData.FILL_BOTH);
    m_filterText.setLayoutData(data);

    m_collectionTestButton = m_factory.createButton(m_composite,
          ControlLabels.getString("CollectionTest"));
    data = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER);
    m_collectionTestButton.setLayoutData(data);        

    addSelectionListeners();

    setControl(m_composite);
    setPageComplete(true);
    traceFiner("createControl", "Exit");
  }

  /**
   * The only cursor this page creates comes from the collection test; it is freed here before the
   * superclass disposes the page.
   */
  public void dispose()
  {
    traceFinest("dispose", "Entry");

    if (m_cursor != null)
      m_cursor.dispose();
    super.dispose();

    traceFinest("dispose", "Exit");
  }

  /**
   * Passes the selected property's name and type to the dialog; on OK it appends the returned
   * clause as a row together with its code, so rows and codes stay aligned. populateInfo selects
   * row 0 so that a selection normally exists.
   */
  private void launchCIMWhereDialog()
  {
    traceFinest("launchCIMWhereDialog", "Entry");

    Shell activeShell = Display.getCurrent().getActiveShell();
    TableItem itemWithStar = m_selectedPropsTable
	  .getItem(m_selectedPropsTable.getSelectionIndex());

    CIMFilterWhereDialog clauseDialog = new CIMFilterWhereDialog(activeShell,
	  itemWithStar.getText(0), itemWithStar.getText(1));
    if (clauseDialog.open() == Window.OK)
    {
      String whereClause = clauseDialog.getWhereClause();

      m_queries.add(new Integer(FILTER_TXT));
      TableItem where = new TableItem(m_filterTable, SWT.NONE);
      where.setText(0, whereClause + " ");

      updateFilterText();
    }

    traceFinest("launchCIMWhereDialog", "Exit");
  }

  /**
   * Splits the row text on spaces back into property, operator and value. For a row "Name = abc ",
   * propName is "Name", operand is "=" and compVal becomes " abc", because each value token is
   * added with a leading space to an empty string. A token of two double quotes resets compVal to
   * "". When the operator is IS, the remaining tokens are joined onto the operator and compVal
   * stays null. The row must contain at least two tokens, or nextToken throws
   * NoSuchElementException.
   */
  private void launchWhereDialogforEdit(TableItem table)
  {
    traceFinest("launchWhereDialogforEdit", "Entry: " + table);

    StringTokenizer tokenizer = new StringTokenizer(table.getText(0), " ");

    String propName = tokenizer.nextToken();
    String operand = tokenizer.nextToken();
    String compVal = null;

    if (operand.equals(IS))
    {
      while (tokenizer.hasMoreTokens())
      {
	operand = operand + " " + tokenizer.nextToken();
      }
    }
    else
    {
      compVal = new String();
      while (tokenizer.hasMoreTokens())
      {
	String nextToken = tokenizer.nextToken();
	if (nextToken.equals("\"\""))
	  compVal = "";
	else
	  compVal = compVal + " " + nextToken;
      }
    }

    Shell activeShell = Display.getCurrent().getActiveShell();

    // The property's type is found by name in the properties table; it stays "" if the property is
    // no longer listed.
    TableItem[] props = m_selectedPropsTable.getItems();
    String propType = "";
    for (int i = 0; i < props.length; i++)
    {
      if (props[i].getText(0).equals(propName))
      {
	propType = props[i].getText(1);
	break;
      }
    }

    CIMFilterWhereDialog clauseDialog = new CIMFilterWhereDialog(activeShell,
	  propName, propType, operand, compVal);

    // On OK, the row at the selected index is replaced in place; its code stays FILTER_TXT, so
    // m_queries needs no change and the selection is restored afterwards.
    if (clauseDialog.open() == Window.OK)
    {
      int selection = m_filterTable.getSelectionIndex();
      m_filterTable.remove(selection);
      String newWhereClause = clauseDialog.getWhereClause();
      TableItem where = new TableItem(m_filterTable, SWT.NONE, selection);
      where.setText(0, newWhereClause + " ");
      updateFilterText();
      m_filterTable.setSelection(selection);
    }

    traceFinest("launchWhereDialogforEdit", "Exit");
  }

  public void performHelp()
  {
    RMBWizardUtility.launchHelp("RMBUsersGuide61.htm");
  }

  /**
   * Shows the class name, then checks whether every property remembered from the previous visit
   * still exists in the data source. If any is missing, the rows, codes, parenthesis count and
   * stored where clause are all cleared. On the first visit the remembered arrays are null, so
   * nothing is checked, and the numeric check only runs when the string check found no missing
   * property.
   */
  private void populateInfo()
  {
    traceFinest("populateInfo", "Entry");

    m_classLabel.setText(m_trigger.getDataSource().getFullName());
    boolean clearWhere = false;

    // make sure where clause is valid
    String[] strProps = m_trigger.getDataSource().getStringProperties();
    if (strProps != null && m_stringProps != null)
    {
      ArrayList props = new ArrayList(Arrays.asList(strProps));
      for (int i = 0; i < m_stringProps.length; i++)
      {
	if (!props.contains(m_stringProps[i]))
	{
	  clearWhere = true;
	  break;
	}
      }
    }
    String[] numProps = m_trigger.getDataSource().getNumericProperties();
    if (!clearWhere && numProps != null && m_numProps != null)
    {
      ArrayList props = new ArrayList(Arrays.asList(numProps));
      for (int i = 0; i < m_numProps.length; i++)
      {
        if (!props.contains(m_numProps[i]))
        {
          clearWhere = true;
          break;
        }
      }
    }
    if (clearWhere)
    {
      m_filterTable.removeAll();
      m_trigger.getDataSource().setWhereClause(null);

      m_queries.clear();
      m_numOfOpenParens = 0;
    }

    // Rebuilds the property table, placing each name at its alphabetical index; string properties
    // get TYPE_STRINGS[1] and numeric ones TYPE_STRINGS[0], and this type column is what the
    // where-clause dialog receives.
    m_selectedPropsTable.removeAll();
    m_stringProps = m_trigger.getDataSource().getStringProperties();
    for (int i = 0; i < m_stringProps.length; i++)
    {
      int index = RMBWizardUtility.getAlphaIndex(m_selectedPropsTable, m_stringProps[i]);
      TableItem prop = new TableItem(m_selectedPropsTable, SWT.NONE, index);
      prop.setText(0, m_stringProps[i]);
      prop.setText(1, RMConstants.TYPE_STRINGS[1]);
    }

    m_numProps = m_trigger.getDataSource().getNumericProperties();
    for (int i = 0; i < m_numProps.length; i++)
    {
      int index = RMBWizardUtility.getAlphaIndex(m_selectedPropsTable, m_numProps[i]);
      TableItem prop = new TableItem(m_selectedPropsTable, SWT.NONE, index);
      prop.setText(0, m_numProps[i]);
      prop.setText(1, RMConstants.TYPE_STRINGS[0]);
    }
    m_selectedPropsTable.setSelection(0);

    // A stored clause already starts with a space and WHERE, because writeData keeps everything
    // after the SELECT prefix, so plain concatenation rebuilds the preview.
    if (m_trigger.getDataSource().getWhereClause() != null)
    {
      m_filterText.setText(buildSelectStmt()
          + m_trigger.getDataSource().getWhereClause());
    }
    else
      m_filterText.setText(buildSelectStmt());
    updateQueryButtonStates();

    traceFinest("populateInfo", "Exit");
  }

  /**
   * Only the data source change event has an effect: it clears the rows, codes and parenthesis
   * count, while the preview and stored clause are refreshed by populateInfo and writeData.
   */
  public void propertyChange(PropertyChangeEvent event)
  {
    if (event.getProperty().equals("cim_datasource_changed"))
    {
      m_queries.clear();
      m_filterTable.removeAll();
      m_numOfOpenParens = 0;

      traceFiner("propertyChange", "CIM_TRIGGER__SOURCE_CHANGED");
    }
  }

  /**
   * The trigger is taken from the wizard every time the page is shown, then the page is refreshed;
   * the collection test is disabled when the class has no properties to select.
   */
  public void setVisible(boolean visible)
  {
    traceFinest("setVisible", "Entry: " + visible);

    super.setVisible(visible);
    if (visible)
    {
      CIMDataSourceWizard wizard = (CIMDataSourceWizard) getWizard();
      m_trigger = wizard.getTriggerObject();
      m_trigger.addPropertyChangeListener(this);

      populateInfo();
      if (m_selectedPropsTable.getItemCount() < 1) m_collectionTestButton.setEnabled(false);
      setPageComplete(true);
    }

    traceFinest("setVisible", "Exit");
  }

  /**
   * With properties A and B and class C, the result is "SELECT A,B FROM C"; deleteCharAt drops the
   * trailing comma. With no properties it drops the space after SELECT, giving "SELECT FROM C".
   */
  private String buildSelectStmt()
  {
    traceFinest("buildSelectStmt", "Entry");

    StringBuffer result = new StringBuffer();

    result.append(SELECT);
    result.append(" ");
    TableItem[] selectedProps = m_selectedPropsTable.getItems();
    for (int i = 0; i < selectedProps.length; i++)
    {
      result.append(selectedProps[i].getText(0));
      result.append(",");
    }
    result.deleteCharAt(result.length()-1);

    result.append(" ");
    result.append(FROM);
    result.append(" ");
    result.append(m_trigger.getDataSource().getCIMClassName());
    
    traceFinest("buildSelectStmt", "Exit");
    return result.toString().trim();
  }

  /**
   * When a query is built, this method generates the text that displays to the
   * user.
   */
  private void updateFilterText()
  {
    traceFinest("updateFilterText", "Entry");

    // Rebuilds the preview from scratch: WHERE goes before the first row only, and a space follows
    // each row. Rows "(" and "X = 1 " give "SELECT A FROM C WHERE ( X = 1  ".
    m_filterText.setText(buildSelectStmt());
    StringBuffer filterText = new StringBuffer(m_filterText.getText());
    TableItem[] filterItems = m_filterTable.getItems();
    for(int i=0; i < filterItems.length; i++)
    {
      if (i == 0) filterText.append(" " + WHERE + " ");
      filterText.append(filterItems[i].getText(0) + " ");
    }    
    m_filterText.setText(filterText.toString());
    updateQueryButtonStates();
    
    traceFinest("updateFilterText", "Exit");    
  }
  
  /**
   * Enables buttons based on the last code appended. With no properties, every button is disabled.
   * With no rows, the filter may start with NOT, '(' or a clause. After a clause, or a ')' while
   * parentheses are still open, AND and OR are allowed, and ')' is allowed while any parenthesis
   * is open. After AND, OR, NOT or '(', an operand is needed. The page is complete only when the
   * filter can end there with balanced parentheses.
   */
  private void updateQueryButtonStates()
  {
    traceFinest("updateQueryButtonStates", "Entry");

    if (m_selectedPropsTable.getItemCount()==0)
    {
      m_ANDButton.setEnabled(false);
      m_ORButton.setEnabled(false);
      m_NOTButton.setEnabled(false);
      m_LPButton.setEnabled(false);
      m_RPButton.setEnabled(false);
      m_filterWhereButton.setEnabled(false);
      m_DELButton.setEnabled(false);

      setPageComplete(true);
    }
    else if (m_queries.isEmpty())
    {
      m_ANDButton.setEnabled(false);
      m_ORButton.setEnabled(false);
      m_NOTButton.setEnabled(true);
      m_LPButton.setEnabled(true);
      m_RPButton.setEnabled(false);
      m_filterWhereButton.setEnabled(true);
      m_DELButton.setEnabled(false);

      setPageComplete(true);
    }
    else
    {
      Integer lastInsert = (Integer) m_queries.lastElement();

      // Example: codes LP then TXT with one open parenthesis enable AND, OR and ')' but mark the
      // page incomplete; pressing ')' makes the count zero and the next branch marks the page
      // complete.
      if (lastInsert.intValue() == FILTER_TXT
	  || (lastInsert.intValue() == FILTER_RP && m_numOfOpenParens > 0))
      {
	m_ANDButton.setEnabled(true);
	m_ORButton.setEnabled(true);
	m_NOTButton.setEnabled(false);
	m_LPButton.setEnabled(false);
	m_filterWhereButton.setEnabled(false);
	m_DELButton.setEnabled(true);

	if (m_numOfOpenParens > 0)
	{
	  m_RPButton.setEnabled(true);
	  setPageComplete(false);
	}
	else
	{
	  m_RPButton.setEnabled(false);
	  setPageComplete(true);
	}
      }
      else if (lastInsert.intValue() == FILTER_RP)
      {
	m_ANDButton.setEnabled(true);
	m_ORButton.setEnabled(true);
	m_NOTButton.setEnabled(false);
	m_LPButton.setEnabled(false);
	m_filterWhereButton.setEnabled(false);
	m_DELButton.setEnabled(true);
	m_RPButton.setEnabled(false);

	// With a count below zero, completeness is left as it was.
	if (m_numOfOpenParens == 0)
	  setPageComplete(true);
      }
      else
      {
	m_ANDButton.setEnabled(false);
	m_ORButton.setEnabled(false);
	m_NOTButton.setEnabled(true);
	m_LPButton.setEnabled(true);
	m_RPButton.setEnabled(false);
	m_filterWhereButton.setEnabled(true);
	m_DELButton.setEnabled(true);

	setPageComplete(false);
      }
    }
    traceFinest("updateQueryButtonStates", "Exit");     
  }
  
  public void widgetDefaultSelected(SelectionEvent e)
  {
    // Double-clicking a property only opens the dialog when the arrow button is enabled, so
    // double-clicking follows the same ordering rules as the buttons.
    if (e.getSource().equals(m_selectedPropsTable))
    {
      if (m_filterWhereButton.isEnabled())
	launchCIMWhereDialog();
    }
    else if (e.getSource().equals(m_filterTable))
    {
      // Only rows with code FILTER_TXT are where clauses that the dialog can edit; the operator and
      // parenthesis rows are logged and ignored.
      if (m_queries.elementAt(m_filterTable.getSelectionIndex()).equals(
	  new Integer(FILTER_TXT)))
      {
	launchWhereDialogforEdit(m_filterTable.getItem(m_filterTable
	    .getSelectionIndex()));
      }
      else
        traceFine("widgetDefaultSelected", "Delete was attempted on an object that has not been added.");
    }
  }

  public void widgetSelected(SelectionEvent e)
  {
    // Each operator button appends a table row and its code together, then refreshes the preview
    // and button states, which keeps rows and codes index-aligned.
    if (e.getSource().equals(m_filterWhereButton))
    {
      launchCIMWhereDialog();
    }
    else if (e.getSource().equals(m_ANDButton))
    {
      m_queries.add(new Integer(FILTER_AND));
      TableItem row = new TableItem(m_filterTable, SWT.NONE);
      row.setText(0, AND);
      updateFilterText();
    }
    else if (e.getSource().equals(m_ORButton)) 
    {
      m_queries.add(new Integer(FILTER_OR));
      TableItem row = new TableItem(m_filterTable, SWT.NONE);
      row.setText(0, OR);
      updateFilterText();
    }
    else if (e.getSource().equals(m_NOTButton)) 
    {
      m_queries.add(new Integer(FILTER_NOT));
      TableItem row = new TableItem(m_filterTable, SWT.NONE);
      row.setText(0, NOT);
      updateFilterText();      
    }
    else if (e.getSource().equals(m_RPButton)) 
    {
      m_queries.add(new Integer(FILTER_RP));

      TableItem rpar = new TableItem(m_filterTable, SWT.NONE);
      rpar.setText(0, RP);

      // Pairs with the increment for '(' and with the DEL handler's correction, so the count
      // always matches the parentheses shown in the table.
      m_numOfOpenParens--;
      updateFilterText();
    }        
    else if (e.getSource().equals(m_LPButton))
    {
      m_queries.add(new Integer(FILTER_LP));

      TableItem lpar = new TableItem(m_filterTable, SWT.NONE);
      lpar.setText(0, LP);

      m_numOfOpenParens++;
      updateFilterText();
    }
    else if (e.getSource().equals(m_DELButton)) 
    {
      if (m_filterTable.getItemCount() >= m_filterTable.getItemCount() - 1)
      {
	// The last row's text decides the correction: removing ')' reopens a parenthesis and removing
	// '(' closes one, and then the last row and last code are removed together.
	String text = m_filterTable.getItem(m_filterTable.getItemCount() - 1)
	    .getText();
	if (text.equals(RP))
	  m_numOfOpenParens++;
	else if (text.equals(LP))
	  m_numOfOpenParens--;

	m_filterTable.remove(m_filterTable.getItemCount() - 1);
	m_queries.removeElementAt(m_queries.size() - 1);
      }
      updateFilterText();      
    }
    else if (e.getSource().equals(m_collectionTestButton))
    {
      // create a temporary CIMClass
      CIMClass cimc = (CIMClass)((RMObject)m_trigger.getDataSource()).clone();
      cimc.setCollectionType(0);
      // Uses the same slicing as writeData, so the test runs with exactly the clause that
      // writeData would store.
      cimc.setWhereClause(m_filterText.getText().substring(buildSelectStmt().length()));
      CIMCollectionDialog dialog = new CIMCollectionDialog(getShell(), cimc);
      // A wait cursor is shown while collection runs. Any exception from collecting or opening the
      // dialog is logged, and the cursor is then reset to an arrow, which dispose frees later.
      m_cursor = new Cursor(getShell().getDisplay(), SWT.CURSOR_WAIT);
      m_composite.setCursor(m_cursor);
      try 
      {
        dialog.performCollection();
        dialog.open();
      } 
      catch (Exception ex)
      {
        RMEditorsPlugin.logException(this, "widgetSelected", ex, TMS.getString("Error.Title"), 
            DMUtils.getResource("AddClass.CollectionError"));
      }
      m_cursor.dispose();
      m_cursor = new Cursor(getShell().getDisplay(), SWT.CURSOR_ARROW);
      m_composite.setCursor(m_cursor);
    }
  }

  /**
   * Stores the where clause shown in the filter text on the data source when
   * it differs from the current one.
   */
  public void writeData()
  {
    traceFinest("writeData", "Entry");

    // When the preview is only the SELECT statement, no condition is left, so the stored where clause
    // is cleared.
    if (m_filterText.getText().equals(buildSelectStmt()))
    {
      m_trigger.getDataSource().setWhereClause(null);
    }
    else
    {
      // When no clause is stored yet, it is set directly; otherwise it is only overwritten when
      // the text differs.
      if (m_trigger.getDataSource().getWhereClause() == null)
      {
        String whereClause = m_filterText.getText().substring(
            buildSelectStmt().length());
        traceFiner("writeData", "Setting where clause to: " + whereClause);
        m_trigger.getDataSource().setWhereClause(whereClause);
      }
      else if (!m_trigger.getDataSource().getWhereClause().equals(
          m_filterText.getText().substring(buildSelectStmt().length())))
      {
	String whereClause = m_filterText.getText().substring(
	    buildSelectStmt().length());
	traceFiner("writeData", "Overwriting where clause to: " + whereClause);
	m_trigger.getDataSource().setWhereClause(whereClause);
      }
    }
    traceFinest("writeData", "Exit");
  }
}
