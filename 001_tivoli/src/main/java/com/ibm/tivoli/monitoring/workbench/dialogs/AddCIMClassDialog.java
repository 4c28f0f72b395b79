package com.ibm.tivoli.monitoring.workbench.dialogs;

import com.ibm.tivoli.monitoring.CIMClass;
import com.ibm.tivoli.monitoring.RMConstants;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.TMS;
import com.ibm.tivoli.monitoring.workbench.controls.CIMClassControl;
import com.ibm.tivoli.monitoring.workbench.util.WMILib;
import com.ibm.tivoli.monitoring.workbench.widgets.IClassNavigatorListener;
import com.ibm.tivoli.monitoring.workbench.widgets.WMIClassNavigator;
import com.ibm.tivoli.monitoring.workbench.wizards.MofWizard;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Displays a UI for selecting a WMI namespace and class.
 */
public class AddCIMClassDialog extends BaseDialog implements IClassNavigatorListener {
  public static final String COPYRIGHT =
    "\nLicensed Materials - Property of Acme Software\n\n" + //$NON-NLS-1$
    "5724-C04\n\n" + //$NON-NLS-1$
    "Copyright Acme Software 2002 All Rights Reserved\n\n" + //$NON-NLS-1$
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
    "restricted by GSA ADP Schedule Contract with Acme Software.\n"; //$NON-NLS-1$


  // the resource model
  private ResourceModel m_model = null;

  // the navigator used to select a namespace and class
  private WMIClassNavigator m_navigator = null;

  // the table containing the properties
  private Table m_propertiesTable = null;

  // the group that shows the properties
  private Group m_propertiesGroup = null;

  // the properties string
  private String m_propertiesString = getString("AddClass.Properties"); //$NON-NLS-1$

  // the collection selection button
  private Button m_collectionButton = null;

  // the description button
  private Button m_descriptionButton = null;

  // the MoF compile button
  private Button m_mofButton = null;

  // the selected namespace
  private String m_selectedNamespace = null;

  // the selected class name
  private String m_selectedClass = null;

  /**
   * These ids only need to be distinct from the standard dialog button ids, so that buttonPressed
   * can route them here instead of to the base class.
   */
  private static final int COLLECT_BTN = 1200;
  private static final int DESCRIBE_BTN = 1201;
  private static final int MOF_BTN = 1202;

  /**
   * Constructs the dialog, passing it the parent shell and the resource model.
   *
   * @param    parent           The parent shell.
   * @param    resourceModel    The resource model.
   */
  public AddCIMClassDialog(
    Shell parent,
    ResourceModel resourceModel) {

    super(parent);

    m_model = resourceModel;
  }

  /**
   * Set the dialog title.
   */
  protected void configureShell(Shell shell) {
    super.configureShell(shell);

    shell.setText(getString("AddClass.Title")); //$NON-NLS-1$

    // At 700 by 600 pixels the navigator and the properties table fit side by side; this fixed
    // size overrides any computed size.
    shell.setSize(700, 600);
  }

  /**
   * Handles a button press event.
   */
  protected void buttonPressed(int buttonId) {
    traceFinest("buttonPressed", "ENTER"); //$NON-NLS-1$ //$NON-NLS-2$

    switch (buttonId) {
      case COLLECT_BTN: {
        // create a new CIM class
        CIMClass cimClass = new CIMClass();
        cimClass.setNameSpace(m_selectedNamespace);
        cimClass.setCIMClassName(m_selectedClass);

        // add properties from table
        TableItem[] items = m_propertiesTable.getItems();
        // Rows whose type column equals the text at index 1 are added as string properties, and
        // every other row is added as numeric; the comparison is on the displayed text, so it
        // depends on classSelected writing the same TYPE_STRINGS entries.
        String uint64String = RMConstants.TYPE_STRINGS[1];
        int itemsLength = items.length;
        for (int i = 0; i < itemsLength; i++) {
          if (uint64String.equals(items[i].getText(1))) {
            cimClass.addStringProperty(items[i].getText(0));
          }
          else {
            cimClass.addNumericProperty(items[i].getText(0));
          }
        }

        // create a sub-dialog for setting the collection
        CIMCollectionDialog dialog = new CIMCollectionDialog(getShell(), cimClass);

        // try to collect the values
        try {
          // Collection runs before the dialog opens, so a failure is logged and reported here and
          // the sub-dialog is never shown.
          dialog.performCollection();

          // now open the properties dialog
          dialog.open();
        }
        catch(Exception e) {
          String title = TMS.getString("Error.Title"); //$NON-NLS-1$
          String message = BaseDialog.getString("AddClass.CollectionError"); //$NON-NLS-1$

          RMEditorsPlugin.logException(this, "buttonPressed", e, title, message); //$NON-NLS-1$
        }

        break;
      }

      case DESCRIBE_BTN: {
        // The buttons that lead here are enabled only after a non-empty class has been selected,
        // so the namespace and class are set at this point.
        CIMDescriptionDialog dialog = new CIMDescriptionDialog(getShell(), m_selectedNamespace, m_selectedClass);
        dialog.open();
        break;
      }

      case MOF_BTN: {
        WizardDialog mofWizDialog = new WizardDialog(getShell(), new MofWizard());
        // The call blocks until the wizard closes, so this handler does not return while the
        // wizard is open.
        mofWizDialog.setBlockOnOpen(true);
        mofWizDialog.open();
        break;
      }

      default: {
        // The standard OK and Cancel ids fall through to the base class, which dispatches them to
        // okPressed and cancelPressed.
        super.buttonPressed(buttonId);
      }
    }

    traceFinest("buttonPressed", "EXIT"); //$NON-NLS-1$ //$NON-NLS-2$
  }

  /**
   * Handles a cancel button press event.
   */
  protected void cancelPressed() {
    // use the super method
    super.cancelPressed();
  }

  /**
   * Handles a selected namespace and class.
   */
  public void classSelected(
    String namespace,
    String className) {

    traceFinest("classSelected", "ENTER"); //$NON-NLS-1$ //$NON-NLS-2$

    // set the selected properties
    m_selectedClass = className;
    // The selection is stored even when it is null or empty, so a later okPressed sees the cleared
    // state and does nothing.
    m_selectedNamespace = namespace;

    // populate the properties table
    if ( (className != null) && (className.length() > 0)) {
      // update the text
      StringBuffer buffer = new StringBuffer(className);
      buffer.append(" "); //$NON-NLS-1$
      buffer.append(m_propertiesString);
      m_propertiesGroup.setText(buffer.toString());

      // remove all from the table
      m_propertiesTable.removeAll();

      // populate the table
      Vector properties = WMILib.getAllProperties(namespace, className);

      Enumeration enumeration = properties.elements();

      while(enumeration.hasMoreElements()) {
        String setting = (String)enumeration.nextElement();

        // Each entry is expected to hold a name and a type separated by a comma; an entry without
        // a comma gives index -1, and substring then throws an exception.
        int index = setting.indexOf(',');

        String name = setting.substring(0, index);

        // The returned type is used as an index into TYPE_STRINGS, so it must stay within that
        // array's bounds.
        int type = CIMClassControl.returnCimType(setting.substring(index + 1));
        String typeString = RMConstants.TYPE_STRINGS[type];

        // skip properties of type 2
        if (type != 2) {

          // create a table item
          TableItem item = new TableItem(m_propertiesTable, SWT.NONE);
          item.setText(0, name);
          item.setText(1, typeString);
        }
      }

      // enable the buttons
      m_collectionButton.setEnabled(true);
      m_descriptionButton.setEnabled(true);
    }
    else {
      // disable the buttons
      m_collectionButton.setEnabled(false);
      // When the class is empty, the table and group title keep showing the previous class, but
      // the buttons that act on it are turned off.
      m_descriptionButton.setEnabled(false);
    }

    traceFinest("classSelected", "EXIT"); //$NON-NLS-1$ //$NON-NLS-2$
  }

  /**
   * Adds the specific buttons to the button bar for this dialog.
   */
  protected void createButtonsForButtonBar(Composite parent) {
    // use the parent method
    super.createButtonsForButtonBar(parent);

    // register to receive class navigator listener callbacks
    m_navigator.addClassNavigatorListener(this);

    // connect to the default namespace
    m_navigator.connectToNameSpace(WMIClassNavigator.getDefaultNameSpace());
  }

  /**
   * Create the UI for this dialog.
   */
  protected Control createDialogArea(Composite parent) {
    traceFinest("createDialogArea", "ENTER"); //$NON-NLS-1$ //$NON-NLS-2$

    // call the base class
    Composite dialogArea = (Composite) super.createDialogArea(parent);

    // set the title
    setTitle(getString("AddClass.Description")); //$NON-NLS-1$

    // set the dialog image
    setTitleImage(JFaceResources.getImage(ITMWorkbenchImages.DYNAMIC_IMAGE.toString()));

    // create the top composite
    Composite topComposite = new Composite(dialogArea, SWT.NONE);

    GridLayout layout = new GridLayout(2, true);
    layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
    layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
    layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
    layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);

    topComposite.setLayout(layout);
    topComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

    // set the dialog font
    topComposite.setFont(dialogArea.getFont());

    // create the WMI class navigator
    m_navigator = new WMIClassNavigator(topComposite, SWT.NONE, false);

    // create the group for the properties
    m_propertiesGroup = new Group(topComposite, SWT.NONE);
    m_propertiesGroup.setLayout(new GridLayout(1, true));
    m_propertiesGroup.setLayoutData(new GridData(GridData.FILL_BOTH));

    // create the table
    m_propertiesTable = new Table(m_propertiesGroup, SWT.BORDER);
    m_propertiesTable.setHeaderVisible(true);
    m_propertiesTable.setLinesVisible(true);
    m_propertiesTable.setLayoutData(new GridData(GridData.FILL_BOTH));

    // create the columns
    TableColumn column = new TableColumn(m_propertiesTable, SWT.NONE);
    column.setWidth(100);
    column.setText(getString("AddClass.Name")); //$NON-NLS-1$

    column = new TableColumn(m_propertiesTable, SWT.NONE);
    column.setWidth(100);
    column.setText(getString("AddClass.Type")); //$NON-NLS-1$

    // create the button bar composite
    Composite buttonBar = new Composite(topComposite, SWT.NONE);
    GridLayout gridLayout = new GridLayout();
    // The count starts at zero because each createButton call increments numColumns, which places
    // the three buttons in one row.
    gridLayout.numColumns = 0;
    gridLayout.makeColumnsEqualWidth = true;
    gridLayout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
    gridLayout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
    gridLayout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
    gridLayout.verticalSpacing =  convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);

    buttonBar.setLayout(gridLayout);

    GridData gridData = new GridData();
    // The button bar spans both columns of the top grid, so it sits on its own row below the
    // navigator and the table.
    gridData.horizontalSpan = 2;
    buttonBar.setLayoutData(gridData);

    // createButton registers each id, so a click on one of these buttons reaches buttonPressed
    // with its matching constant.
    m_collectionButton = createButton(buttonBar, COLLECT_BTN, getString("AddClass.Collection"), false); //$NON-NLS-1$
    m_descriptionButton = createButton(buttonBar, DESCRIBE_BTN, getString("AddClass.Description"), false); //$NON-NLS-1$
    m_mofButton = createButton(buttonBar, MOF_BTN, getString("AddClass.MofComp"), false); //$NON-NLS-1$

    // disable the buttons
    m_collectionButton.setEnabled(false);
    m_descriptionButton.setEnabled(false);

    // set the help contexts
    WorkbenchHelp.setHelp(m_propertiesTable, "com.ibm.tivoli.monitoring.workbench.hh_rmw_cim_select_class_table"); //$NON-NLS-1$
    WorkbenchHelp.setHelp(m_collectionButton, "com.ibm.tivoli.monitoring.workbench.hh_rmw_cim_select_class_collection"); //$NON-NLS-1$
    WorkbenchHelp.setHelp(m_descriptionButton, "com.ibm.tivoli.monitoring.workbench.hh_show_description"); //$NON-NLS-1$
    WorkbenchHelp.setHelp(m_mofButton, "com.ibm.tivoli.monitoring.workbench.hh_dyn_model_mof_compiler"); //$NON-NLS-1$

    traceFinest("createDialogArea", "EXIT"); //$NON-NLS-1$ //$NON-NLS-2$

    return dialogArea;
  }

  /**
   * Returns the name of the selected class.
   *
   * @return    The name of the selected class.
   */
  public String getClassName() {
    return m_selectedClass;
  }

  /**
   * Returns the name of the selected namespace.
   *
   * @return    The name of the selected namespace.
   */
  public String getNamespace() {
    return m_selectedNamespace;
  }

  /**
   * Handles an OK button press event.
   *
   * Ensures that a class/namespace has been selected and then calls
   * the super version of this method.
   */
  protected void okPressed() {
    traceFinest("okPressed", "ENTER"); //$NON-NLS-1$ //$NON-NLS-2$

    // check for selected class/namespace
    if ( (m_selectedClass != null) && (m_selectedClass.length() > 0) &&
         (m_selectedNamespace != null) && (m_selectedNamespace.length() > 0)) {

      // If no class or namespace is selected, the dialog simply stays open and gives no message.
      super.okPressed();
    }

    traceFinest("okPressed", "EXIT"); //$NON-NLS-1$ //$NON-NLS-2$
  }

  /**
   * Sets the state of this dialog based on whether we're populating or not.
   *
   * This method toggles the enabled state of the OK and Cancel buttons.
   *
   * @param    populating    Whether we are currently populating or not.
   */
  public void setPopulating(
    boolean populating) {

    // toggle the buttons
    getButton(IDialogConstants.OK_ID).setEnabled(!populating);
    // getButton returns null until the button bar has been created, so this method must be called
    // only after createButtonsForButtonBar has run.
    getButton(IDialogConstants.CANCEL_ID).setEnabled(!populating);
  }
}
