/*
 * Builds the wizard page where the user adds data sources of three kinds (CIM/WMI class,
 * collection probe, custom script) and reviews the triggers attached to them. Each kind has a
 * button that opens a nested data source wizard in a blocking dialog. When that wizard returns OK,
 * its trigger objects are registered with the hosting RMBWizard and shown in a two-level summary
 * tree. In that tree, top-level items carry a whole data-source trigger set and their children
 * carry single string or numeric triggers. The tree's context menu deletes entries, and a
 * double-click edits a child trigger in a TriggerCreationDialog. createControl must run before any
 * other method, since it creates every control the others use, and page completeness follows
 * whether any top-level item exists.
 */
package com.ibm.tivoli.monitoring.workbench.wizards.pages;

import com.ibm.tivoli.monitoring.RMConstants;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.codegen.AbstractTriggers;
import com.ibm.tivoli.monitoring.codegen.CIMTriggers;
import com.ibm.tivoli.monitoring.codegen.CollectionTriggers;
import com.ibm.tivoli.monitoring.codegen.NumericTrigger;
import com.ibm.tivoli.monitoring.codegen.ScriptTriggers;
import com.ibm.tivoli.monitoring.codegen.StringTrigger;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.widgets.ControlLabels;
import com.ibm.tivoli.monitoring.workbench.wizards.CIMDataSourceWizard;
import com.ibm.tivoli.monitoring.workbench.wizards.CollectionDataSourceWizard;
import com.ibm.tivoli.monitoring.workbench.wizards.IWizardConstants;
import com.ibm.tivoli.monitoring.workbench.wizards.Messages;
import com.ibm.tivoli.monitoring.workbench.wizards.RMBWizard;
import com.ibm.tivoli.monitoring.workbench.wizards.RMBWizardDialog;
import com.ibm.tivoli.monitoring.workbench.wizards.RMBWizardFactory;
import com.ibm.tivoli.monitoring.workbench.wizards.RMBWizardUtility;
import com.ibm.tivoli.monitoring.workbench.wizards.ScriptDataSourceWizard;
import com.ibm.tivoli.monitoring.workbench.wizards.VTreeWizard;

import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Registers itself as the SelectionListener of all three buttons and the summary tree, so
 * widgetSelected and widgetDefaultSelected dispatch on e.widget to decide which control fired.
 */
public class DataSourceSelectionPage extends RMBWizardPage implements SelectionListener,
                                                                      IWizardConstants
{

  public static final String COPYRIGHT = "\n" +
      "Licensed Materials - Property of Sample Vendor\n" +
      "\n" +
      "5724-C04\n" +
      "\n" +
      "Copyright Sample Vendor 2002 All Rights Reserved\n" +
      "\n" +
      "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
      "restricted by GSA ADP Schedule Contract with Sample Vendor.\n";

  /**
   * Widget factory looked up in the constructor by this page's name; every composite, group, text
   * and button on the page comes from it.
   */
  private RMBWizardFactory    m_factory;

  //Controls on this page
  private Button              m_cimButton;
  /**
   * Enabled by default; setVisible may disable it for the VTree wizard, and no code in this class
   * enables it again.
   */
  private Button              m_scrButton;
  /**
   * Opens the collection wizard, which can return several data sources at once; setVisible
   * disables it when a VTree resource model has no probes.
   */
  private Button              m_colButton;
  /**
   * Summary tree. Each top-level item's data is a CIMTriggers, ScriptTriggers or
   * CollectionTriggers object, and each child's data is a StringTrigger or NumericTrigger held by
   * its parent's object. deleteItem, widgetDefaultSelected and getStringForClassName all depend on
   * this two-level shape.
   */
  private Tree                m_trigsAdded;
  /**
   * Container of the summary tree. It stays hidden while the tree is empty and is shown when a
   * nested wizard returns OK.
   */
  private Group               m_summaryGroup;

  public DataSourceSelectionPage(String pageName)
  {
    // The name passed to super is what getName() returns below, so it also selects which factory
    // instance the page uses.
    super(pageName);
    traceFinest("DataSourceSelectionPage", "Entry: " + pageName);

    // Must run after super(pageName), because getName() only reports the name once the superclass
    // has stored it.
    m_factory = RMBWizardFactory.getFactory(getName());

    traceFinest("DataSourceSelectionPage", "Exit");
  }

  public void createControl(Composite parent)
  {
    // Builds all controls, wires their listeners and sets the page's control. The summary area
    // starts hidden and the page starts incomplete.
    traceFiner("createControl", "Entry: " + parent);

    Composite banner = parent;

    // Sets up font metrics for this parent, so later dialog-unit conversions made by the page are
    // measured against its font.
    initializeDialogUnits(banner);

    setTitle(Messages.getString("DataSourceSelectionPage.Title"));
    setMessage(Messages.getString("DataSourceSelectionPage.Message"));
    setImageDescriptor(ITMWorkbenchImages.NEWRESMODEL_WIZ_IMAGE);


    // The scrolled composite is the page's control. Its size hints of 800 by 600 give the
    // preferred size, and scroll bars appear when the dialog is smaller than the minimum content
    // size set near the end.
    ScrolledComposite scroller = new ScrolledComposite(banner, SWT.V_SCROLL | SWT.H_SCROLL);
    scroller.setExpandHorizontal(true);
    scroller.setExpandVertical(true);
    GridData scrollerGData = new GridData(GridData.FILL_BOTH);
    scrollerGData.widthHint = 800;
    scrollerGData.heightHint = 600;
    scroller.setLayoutData(scrollerGData);


    // Layout for main panel
    Composite labelComposite = m_factory.createComposite(scroller);
    // Each of the three source groups gets a 600 by 100 hint, is aligned to the top of its cell
    // and fills horizontally; each holds a description text and a launch button.
    Group cimGroup = m_factory.createGroup(labelComposite, ControlLabels.getString("Cim_WMI_data_source"));
    GridData cimGroupData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
    cimGroupData.heightHint = 100;
    cimGroupData.widthHint = 600;
    cimGroup.setLayoutData(cimGroupData);
    Group colGroup = m_factory.createGroup(labelComposite, ControlLabels.getString("DM_data_source"));
    GridData colGroupData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
    colGroupData.heightHint = 100;
    colGroupData.widthHint = 600;
    colGroup.setLayoutData(colGroupData);
    Group scrGroup = m_factory.createGroup(labelComposite, ControlLabels.getString("Custom_script_data_source"));
    GridData scrGroupData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
    scrGroupData.heightHint = 100;
    scrGroupData.widthHint = 600;
    scrGroup.setLayoutData(scrGroupData);
    // The summary group gets no layout data here; it keeps whatever the factory gives it.
    m_summaryGroup = m_factory.createGroup(labelComposite, Messages.getString("DataSourceSelectionPage.Summary"));

    m_factory.createText(cimGroup, Messages.getString("DataSourceSelection.CIM.Desc"));
    m_cimButton = m_factory.createButton(cimGroup, Messages.getString("DataSourceSelectionPage.CIMButton"));
    // Button data aligns each launch button to the end of its row and centres it vertically, next
    // to its description text.
    GridData cimButtonGData = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER);
    m_cimButton.setLayoutData(cimButtonGData);

    m_factory.createText(colGroup, Messages.getString("DataSourceSelection.COL.Desc"));
    m_colButton = m_factory.createButton(colGroup, Messages.getString("DataSourceSelectionPage.ColButton"));
    GridData colButtonGData = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER);
    m_colButton.setLayoutData(colButtonGData);

    m_factory.createText(scrGroup, Messages.getString("DataSourceSelection.SCR.Desc"));
    m_scrButton = m_factory.createButton(scrGroup, Messages.getString("DataSourceSelectionPage.ScrButton"));
    GridData scrButtonGData = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER);
    m_scrButton.setLayoutData(scrButtonGData);

    // SWT.SINGLE limits selection to one item, which is why deleteItem and widgetDefaultSelected
    // only ever read item[0].
    m_trigsAdded = new Tree(m_summaryGroup, SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
    GridData treeData = new GridData(GridData.FILL_BOTH);
    m_trigsAdded.setLayoutData(treeData);

    // Context-menu action on the tree; it runs deleteItem on the current selection.
    Action deleteNode = new Action()
    {
      public void run()
      {
        deleteItem();
      }
    };

    addMenuItem(m_trigsAdded,Messages.getString("DataSourceSelectionPage.Menu.Delete"), deleteNode);

    m_cimButton.addSelectionListener(this);
    m_colButton.addSelectionListener(this);
    m_scrButton.addSelectionListener(this);
    // A single click on the tree also reaches widgetSelected, but no branch there matches the
    // tree, so only a double-click (widgetDefaultSelected) acts on it.
    m_trigsAdded.addSelectionListener(this);

    // Hidden until the first data source is added; deleteItem hides it again when the last
    // top-level item goes.
    m_summaryGroup.setVisible(false);
    m_trigsAdded.setVisible(false);

    // The page becomes complete only after a nested wizard returns OK.
    setPageComplete(false);

    scroller.setContent(labelComposite);
    // The minimum size is computed after every child exists, so the scroll range covers the full
    // content; computing it earlier would give too small a range.
    scroller.setMinSize(labelComposite.computeSize(SWT.DEFAULT,SWT.DEFAULT));

    setControl(scroller);

    traceFinest("createControl", "Exit");
  }

  /**
   * Deletes the selected tree entry after a confirmation dialog. For a top-level item, the whole
   * data-source trigger set is removed from the wizard's trigger info. For a child, only that
   * trigger is removed from its parent's AbstractTriggers. Cancelling the dialog leaves both the
   * model and the tree as they were.
   */
  final void deleteItem()
  {
    traceFinest("deleteItem", "Entry");

    int count = m_trigsAdded.getSelectionCount();
    TreeItem item[] = m_trigsAdded.getSelection();

    // An empty selection, or an item with no data, deletes nothing; only the visibility check at
    // the end still runs.
    if (count > 0 && item[0].getData() != null)
    {
      // A null parent item marks a top-level item, whose data is one of the three data-source
      // trigger classes.
      if (item[0].getParentItem() == null)
      {
        Object data = item[0].getData();
        if (data instanceof CIMTriggers)
        {
          CIMTriggers triggerObj = (CIMTriggers)data;
          traceFiner("deleteItem",
              "Deleting CIMTriggers Object " + triggerObj.getDataSource().getFullName());
          // The model is updated before the tree item is disposed, so the trigger info never keeps
          // a set the tree no longer shows.
          if (MessageDialog.openConfirm
          (getShell(),Messages.getString("DataSourceSelectionPage.DeleteDataSource.Title"),
              Messages.getString("CTZRME1401W")))
          {
            ((RMBWizard)getWizard()).getTriggerInfo().removeDataSourceTrigger(triggerObj);
            item[0].dispose();
          }

          // Checked whether or not the user confirmed. The page goes incomplete only when no
          // top-level items remain; deleting child triggers never changes completeness.
          if (m_trigsAdded.getItemCount() == 0)
          {
            setPageComplete(false);
          }
        }
        else if (data instanceof ScriptTriggers)
        {
          ScriptTriggers triggerObj = (ScriptTriggers)data;
          traceFiner("deleteItem",
              "Deleting ScriptTriggers Object " + triggerObj.getDataSource());
          if (MessageDialog.openConfirm
          (getShell(),Messages.getString("DataSourceSelectionPage.DeleteDataSource.Title"),
              Messages.getString("CTZRME1401W")))
          {
            ((RMBWizard)getWizard()).getTriggerInfo().removeDataSourceTrigger(triggerObj);
            item[0].dispose();
          }

          if (m_trigsAdded.getItemCount() == 0)
          {
            setPageComplete(false);
          }
        }
        else if (data instanceof CollectionTriggers)
        {
          CollectionTriggers triggerObj = (CollectionTriggers)data;
          traceFiner("deleteItem",
              "Deleting ScriptTriggers Object " +triggerObj.getDataSource().getName());
          if (MessageDialog.openConfirm
          (getShell(),Messages.getString("DataSourceSelectionPage.DeleteDataSource.Title"),
              Messages.getString("CTZRME1401W")))
          {
            ((RMBWizard)getWizard()).getTriggerInfo().removeDataSourceTrigger(triggerObj);
            item[0].dispose();
          }

          if (m_trigsAdded.getItemCount() == 0)
          {
            setPageComplete(false);
          }
        }
      }
      else
      {
        // Child branch: the parent item's data is cast to AbstractTriggers, which relies on every
        // top-level item holding a trigger set.
        Object data = item[0].getData();
        TreeItem parentItem = item[0].getParentItem();
        AbstractTriggers parent = (AbstractTriggers)parentItem.getData();
        if (data instanceof StringTrigger)
        {
          StringTrigger trigger = (StringTrigger)data;
          traceFiner("deleteItem",
              "Deleting StringTrigger Object " );
          if (MessageDialog.openConfirm
          (getShell(),Messages.getString("DataSourceSelectionPage.DeleteTrigger.Title"),
              Messages.getString("CTZRME1402W")))
          {
            // The trigger leaves its parent set and its item is disposed. The parent item stays in
            // the tree even when it has no children left.
            parent.removeTrigger(trigger);
            item[0].dispose();
          }
        }
        else if (data instanceof NumericTrigger)
        {
          NumericTrigger trigger = (NumericTrigger)data;
          traceFiner("deleteItem",
              "Deleting StringTrigger Object " );
          if (MessageDialog.openConfirm
          (getShell(),Messages.getString("DataSourceSelectionPage.DeleteTrigger.Title"),
              Messages.getString("CTZRME1402W")))
          {
            parent.removeTrigger(trigger);
            item[0].dispose();
          }
        }
      }
    }

    // Reverses the visibility that widgetSelected turns on, once the tree has no top-level items.
    if (m_trigsAdded.getItemCount() == 0)
    {
      m_trigsAdded.setVisible(false);
      m_summaryGroup.setVisible(false);
    }

    traceFiner("deleteItem", "Exit");
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.jface.dialogs.IDialogPage#performHelp()
   */
  public void performHelp()
  {
    /*
     * Check which wizard is active: the VTreeWizard has its own help page,
     * every other wizard gets the general one.
     */
    RMBWizard rmbWiz = (RMBWizard)getWizard();
    if (rmbWiz instanceof VTreeWizard)
    {
      RMBWizardUtility.launchHelp("RMBUsersGuide84.htm");
    }
    else
    {
      RMBWizardUtility.launchHelp("RMBUsersGuide55.htm#wq123");
    }
  }

  /**
   * Derives a name from the first top-level tree item only; Tree.getItems returns top-level items,
   * not children. A CIM source gives its CIM class name, a script gives getNameForScript and a
   * collection gives its key. For scripts and collections every dot becomes an underscore, so a
   * key "a.b.c" yields "a_b_c". An empty tree yields the empty string.
   */
  public String getStringForClassName()
  {
    traceFinest("getStringForClassName", "Entry");

    /* Dots in script and collection names are replaced with underscores. */
    String classNameString = "";
    if (m_trigsAdded.getItemCount() >= 1)
    {
      Object data = m_trigsAdded.getItems()[0].getData();
      if (data instanceof CIMTriggers)
      {
        CIMTriggers triggers = (CIMTriggers)data;
        classNameString = triggers.getDataSource()
          .getCIMClassName();
      }
      else if (data instanceof ScriptTriggers)
      {
        ScriptTriggers triggers = (ScriptTriggers)data;
        classNameString = ScriptDataSourceWizard.getNameForScript(triggers.getDataSource());
        classNameString = classNameString.replace('.','_');
      }
      else if (data instanceof CollectionTriggers)
      {
        CollectionTriggers triggers = (CollectionTriggers)data;
        classNameString = triggers.getDataSource().getKey();
        classNameString = classNameString.replace('.','_');
      }
    }

    traceFinest("getStringForClassName", "Exit");

    return classNameString;
  }

  /**
   * Calls super first so the page is shown or hidden before its buttons are adjusted. Only a
   * visible page in a VTree wizard changes anything.
   */
  public void setVisible(boolean visible)
  {
    traceFinest("setVisible", "Entry: " + visible);

    super.setVisible(visible);

    // For the VTree wizard, disable the buttons of the data source kinds
    // that the resource model does not contain.
    if (visible && getWizard() instanceof VTreeWizard)
    {
      // Each button is disabled when the resource model has none of its kind: CIM classes for the
      // CIM button, probes for the collection button and dependencies for the script button.
      ResourceModel rm = ((RMBWizard)getWizard()).getResourceModel();

      if (rm.getCIMClasses().length == 0)
      {
        m_cimButton.setEnabled(false);
      }

      if (rm.getProbes().length == 0)
      {
        m_colButton.setEnabled(false);
      }

      if (rm.getDependencies().length == 0)
      {
        m_scrButton.setEnabled(false);
      }
    }

    traceFinest("setVisible", "Exit");
  }

/* (non-Javadoc)
 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
 */
public void widgetDefaultSelected(SelectionEvent e)
{
  // Handles a double-click on a child trigger. It reopens the trigger in a TriggerCreationDialog
  // and, on OK, swaps the edited trigger into both the parent set and the tree item.
  traceFinest("widgetDefaultSelected", "Entry");

  // Only the tree reacts; a default selection on any of the buttons falls through without effect.
  if (e.widget.equals(m_trigsAdded))
  {
    int count = m_trigsAdded.getSelectionCount();
    TreeItem item[] = m_trigsAdded.getSelection();
    boolean openDialog = true;
    //Based on which triggers are chosen to be configured for this event, retrieve
    // the data object and initialize UI on the dialog for conditional triggers.

    Object data = item[0].getData();
    // The edit dialog is parented on the active shell of the current display, which here is the
    // wizard dialog holding this page.
    Shell shell = Display.getCurrent().getActiveShell();
    // Only child items hold String or Numeric triggers, so double-clicking a top-level item does
    // nothing.
    if (data instanceof StringTrigger)
    {
      TreeItem parentItem = item[0].getParentItem();
      AbstractTriggers parent = (AbstractTriggers)parentItem.getData();
      StringTrigger trigger = (StringTrigger)data;
      TriggerCreationDialog dialog = new TriggerCreationDialog(shell, trigger);
      int status = dialog.open();
      if (status == Window.OK)
      {
        // The new trigger is built from the dialog's values, reusing the old trigger's data source
        // and property, with the parent set passed along.
        StringTrigger newTrigger =
          RMBWizardUtility.generateStrTrigger(dialog,trigger.m_dataSource,
              trigger.m_property, 0,parent);
        // The old trigger is removed before the new one is added, so the parent holds one trigger
        // for this item. Storing newTrigger in the item afterwards lets later edits and deletes
        // find the current object.
        parent.removeTrigger(trigger);
        parent.addTrigger(newTrigger);
        String parameter = newTrigger.m_property;
        String condition =
          RMConstants.EVENT_COMPARE_STRINGS[newTrigger.m_compareCondition];
        String value = newTrigger.m_parameter.getValues()[0].getValue();
        // Label format is "property condition value": the condition text is EVENT_COMPARE_STRINGS
        // indexed by m_compareCondition, and the value is the first parameter value.
        item[0].setText(parameter + " " + condition + " " + value);
        item[0].setData(newTrigger);
      }
    }
    else if (data instanceof NumericTrigger)
    {
      TreeItem parentItem = item[0].getParentItem();
      AbstractTriggers parent = (AbstractTriggers)parentItem.getData();
      NumericTrigger trigger = (NumericTrigger)data;
      TriggerCreationDialog dialog = new TriggerCreationDialog(shell, trigger);
      int status = dialog.open();
      if (status == Window.OK)
      {
        NumericTrigger newTrigger =
          RMBWizardUtility.generateNumTrigger(dialog,trigger.m_dataSource,
              trigger.m_property, 0,parent);
        parent.removeTrigger(trigger);
        parent.addTrigger(newTrigger);
        String parameter = newTrigger.m_property;
        String condition =
          RMConstants.EVENT_COMPARE_STRINGS[newTrigger.m_compareCondition];
        // Thresholds are converted to double and rounded to whole numbers for the label. For
        // example, 9.5 shows as 10. With a second threshold of 20.2, the value reads "10", the
        // Wiz.AND word, then "20".
        double d = new Double(newTrigger.m_threshold.getDefaultValue()).doubleValue();
        Double tempd = null;
        String value;
        if (newTrigger.m_threshold2 != null)
        {
          tempd = new Double(newTrigger.m_threshold2.getDefaultValue());
        }
        if (tempd != null)
        {
          value = new Integer((int)Math.round(d)).toString() + " " + Messages.getString("Wiz.AND") + " " + new Integer((int)Math.round(tempd.doubleValue())).toString();
        }
        else
        {
          value = new Integer((int)Math.round(d)).toString();
        }
        item[0].setText(parameter + " " + condition + " " + value);
        item[0].setData(newTrigger);
      }
    }
  }
  traceFinest("widgetDefaultSelected", "Exit");
}

/* (non-Javadoc)
 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
 */
public void widgetSelected(SelectionEvent e)
{
  traceFinest("widgetSelected", "Entry");
  /*
   * Each button opens its data source wizard on the resource model of this wizard;
   * the triggers it returns are added to the wizard and shown in the summary tree.
   */
  if (e.widget.equals(m_cimButton))
  {
    // Each branch acts only when the hosting wizard is an RMBWizard, because that class owns the
    // resource model and the trigger info.
    IWizard wizard = getWizard();
    if (wizard instanceof RMBWizard)
    {
      RMBWizard rWizard = (RMBWizard)wizard;
      //Launch CIM Wizard here
      traceFiner("widgetSelected","Launching CIMWizard for ResourceModelWizard");
      // The nested wizard works on this wizard's resource model and gets this wizard as a
      // reference.
      CIMDataSourceWizard cWizard = new CIMDataSourceWizard(rWizard.getResourceModel(), rWizard);
      RMBWizardDialog dlg = new RMBWizardDialog(getShell(),cWizard,null);
      // Blocking open means the result and the nested wizard's trigger object are ready as soon as
      // open returns.
      dlg.setBlockOnOpen(true);
      int result = dlg.open();
      if (result == Window.OK)
      {
        // If the wizard already holds a trigger set for this data source, the top-level item whose
        // text equals the source's full name is removed from the trigger info and disposed first.
        // Choosing the same CIM class again therefore replaces its entry instead of duplicating
        // it. Only the first match is removed.
        if (rWizard.containsTrigger(cWizard.getTriggerObject()))
        {
          TreeItem[] treeItems = m_trigsAdded.getItems();
          for(int i = 0; i < treeItems.length; i++)
          {
            if ((treeItems[i].getParentItem() == null) && (treeItems[i].getText().equals(cWizard.getTriggerObject().getDataSource().getFullName())))
            {
              ((RMBWizard)getWizard()).getTriggerInfo().removeDataSourceTrigger((CIMTriggers)treeItems[i].getData());
              treeItems[i].dispose();
              break;
            }
          }
        }

        // Registers the set with the wizard, then reveals the summary area in case this is the
        // first source.
        rWizard.addCimTrigger(cWizard.getTriggerObject());
        m_summaryGroup.setVisible(true);
        m_trigsAdded.setVisible(true);

        // The new top-level item is appended after any existing ones; its text is the same full
        // name the duplicate check above compares against.
        TreeItem tItem = new TreeItem(m_trigsAdded, 0);
        tItem.setText(cWizard.getTriggerObject().getDataSource().getFullName());
        // A new image is created for each item added.
        tItem.setImage(ITMWorkbenchImages.TREE_CIMCLASS_IMAGE.createImage());
        tItem.setData(cWizard.getTriggerObject());

        // Children are added only when a trigger object is present. String triggers come first, so
        // every item lists all string triggers before all numeric ones.
        AbstractTriggers triggers = cWizard.getTriggerObject();
        if (triggers != null)
        {
          StringTrigger strTrigs[] = triggers.getStringTriggers();
          for (int i = 0; i < strTrigs.length; i++)
          {
            TreeItem item = new TreeItem(tItem, 0);
            String parameter = strTrigs[i].m_property;
            String condition =
              RMConstants.EVENT_COMPARE_STRINGS[strTrigs[i].m_compareCondition];
            String value = strTrigs[i].m_parameter.getValues()[0].getValue();
            item.setText(parameter + " " + condition + " " + value);
            // showItem scrolls to the new child and expands its parent, so each added trigger is
            // visible in the tree.
            m_trigsAdded.showItem(item);
            item.setData(strTrigs[i]);
          }

          NumericTrigger numTrigs[] = triggers.getNumericTriggers();
          for (int i = 0; i < numTrigs.length; i++)
          {
            TreeItem item = new TreeItem(tItem, 0);
            String parameter = numTrigs[i].m_property;
            String condition =
              RMConstants.EVENT_COMPARE_STRINGS[numTrigs[i].m_compareCondition];
            double d = new Double(numTrigs[i].m_threshold.getDefaultValue()).doubleValue();
            Double tempd = null;
            String value;
            if (numTrigs[i].m_threshold2 != null)
            {
              tempd = new Double(numTrigs[i].m_threshold2.getDefaultValue());
            }
            if (tempd != null)
            {
              value = new Integer((int)Math.round(d)).toString() + " " + Messages.getString("Wiz.AND") + " " + new Integer((int)Math.round(tempd.doubleValue())).toString();
            }
            else
            {
              value = new Integer((int)Math.round(d)).toString();
            }
            item.setText(parameter + " " + condition + " " + value);
            m_trigsAdded.showItem(item);
            item.setData(numTrigs[i]);
          }
        }
        // Any OK result marks the page complete, even if the set holds no child triggers.
        setPageComplete(true);
      }
    }
  }
  else if (e.widget.equals(m_colButton))
  {
    IWizard wizard = getWizard();
    if (wizard instanceof RMBWizard)
    {
      RMBWizard rWizard = (RMBWizard)wizard;
      //Launch CollectionDS Wizard here
      traceFiner("widgetSelected","Launching CollectionWizard for ResourceModelWizard");
      CollectionDataSourceWizard cWizard = new CollectionDataSourceWizard(rWizard.getResourceModel(),rWizard);
      RMBWizardDialog dlg = new RMBWizardDialog(getShell(),cWizard,null);
      dlg.setBlockOnOpen(true);
      int result = dlg.open();
      if (result == Window.OK)
      {
        // The collection wizard returns a Hashtable of CollectionTriggers keyed by String. Each
        // entry is added as its own top-level item with its name as text. Hashtable key order is
        // unspecified, so items may appear in any order.
        Hashtable htable = cWizard.getTriggerObject();
        Enumeration enumer = htable.keys();
        while (enumer.hasMoreElements())
        {
          CollectionTriggers collTrig = (CollectionTriggers)htable.get((String)enumer.nextElement());
          rWizard.addCollectionTrigger(collTrig);
          m_summaryGroup.setVisible(true);
          m_trigsAdded.setVisible(true);

          TreeItem tItem = new TreeItem(m_trigsAdded, 0);
          tItem.setText(collTrig.getDataSource().getName());
          tItem.setImage(ITMWorkbenchImages.TREE_DMPROBE_IMAGE.createImage());
          tItem.setData(collTrig);

          // Each collection set is handled like the CIM one: string triggers first, then numeric
          // triggers, each labelled "property condition value".
          AbstractTriggers triggers = (AbstractTriggers)collTrig;

          StringTrigger strTrigs[] = triggers.getStringTriggers();
          for (int i = 0; i < strTrigs.length; i++)
          {
            TreeItem item = new TreeItem(tItem, 0);
            String parameter = strTrigs[i].m_property;
            String condition =
              RMConstants.EVENT_COMPARE_STRINGS[strTrigs[i].m_compareCondition];
            String value = strTrigs[i].m_parameter.getValues()[0].getValue();
            item.setText(parameter + " " + condition + " " + value);
            m_trigsAdded.showItem(item);
            item.setData(strTrigs[i]);
          }

          NumericTrigger numTrigs[] = triggers.getNumericTriggers();
          for (int i = 0; i < numTrigs.length; i++)
          {
            TreeItem item = new TreeItem(tItem, 0);
            String parameter = numTrigs[i].m_property;
            String condition =
              RMConstants.EVENT_COMPARE_STRINGS[numTrigs[i].m_compareCondition];
            double d = new Double(numTrigs[i].m_threshold.getDefaultValue()).doubleValue();
            Double tempd = null;
            String value;
            if (numTrigs[i].m_threshold2 != null)
            {
              tempd = new Double(numTrigs[i].m_threshold2.getDefaultValue());
            }
            if (tempd != null)
            {
              value = new Integer((int)Math.round(d)).toString() + " " + Messages.getString("Wiz.AND") + " " + new Integer((int)Math.round(tempd.doubleValue())).toString();
            }
            else
            {
              value = new Integer((int)Math.round(d)).toString();
            }
            item.setText(parameter + " " + condition + " " + value);
            m_trigsAdded.showItem(item);
            item.setData(numTrigs[i]);
          }
        }
        // Set after the loop, so an empty table still marks the page complete even though no item
        // was added.
        setPageComplete(true);
      }
    }
  }
  else if (e.widget.equals(m_scrButton))
  {
    IWizard wizard = getWizard();
    if (wizard instanceof RMBWizard)
    {
      RMBWizard rWizard = (RMBWizard)wizard;
      //Launch Script DS Wizard here
      traceFiner("widgetSelected","Launching CIMWizard for ResourceModelWizard");
      // Same blocking pattern as the CIM branch, with the script wizard on this wizard's resource
      // model.
      ScriptDataSourceWizard sWizard = new ScriptDataSourceWizard(rWizard.getResourceModel(), rWizard);
      RMBWizardDialog dlg = new RMBWizardDialog(getShell(),sWizard,null);
      dlg.setBlockOnOpen(true);
      int result = dlg.open();
      if (result == Window.OK)
      {
        // Same replace-on-duplicate rule as the CIM branch, but matched on the data source object
        // rather than the item text.
        if (rWizard.containsTrigger(sWizard.getTriggerObject()))
        {
          TreeItem[] treeItems = m_trigsAdded.getItems();
          for(int i = 0; i < treeItems.length; i++)
          {
            // Script sources are matched on the data source string, as containsTrigger does; the
            // item text is only the script's file name (getNameForScript).
            if ((treeItems[i].getParentItem() == null) && (treeItems[i].getData() instanceof ScriptTriggers)
                && ((ScriptTriggers)treeItems[i].getData()).getDataSource().equals(sWizard.getTriggerObject().getDataSource()))
            {
              ((RMBWizard)getWizard()).getTriggerInfo().removeDataSourceTrigger((ScriptTriggers)treeItems[i].getData());
              treeItems[i].dispose();
              break;
            }
          }
        }

        // The script set is registered before its item is built; the label comes from
        // getNameForScript, the same helper getStringForClassName uses.
        rWizard.addScriptTrigger(sWizard.getTriggerObject());
        m_summaryGroup.setVisible(true);
        m_trigsAdded.setVisible(true);

        TreeItem tItem = new TreeItem(m_trigsAdded, 0);
        tItem.setText(ScriptDataSourceWizard.getNameForScript(sWizard.getTriggerObject().getDataSource()));
        tItem.setImage(ITMWorkbenchImages.TREE_DEPEND_IMAGE.createImage());
        tItem.setData(sWizard.getTriggerObject());

        // Children follow the same order and label format as the other two kinds.
        AbstractTriggers triggers = (AbstractTriggers)sWizard.getTriggerObject();
        if (triggers != null)
        {
          StringTrigger strTrigs[] = triggers.getStringTriggers();
          for (int i = 0; i < strTrigs.length; i++)
          {
            TreeItem item = new TreeItem(tItem, 0);
            String parameter = strTrigs[i].m_property;
            String condition =
              RMConstants.EVENT_COMPARE_STRINGS[strTrigs[i].m_compareCondition];
            String value = strTrigs[i].m_parameter.getValues()[0].getValue();
            item.setText(parameter + " " + condition + " " + value);
            m_trigsAdded.showItem(item);
            item.setData(strTrigs[i]);
          }

          NumericTrigger numTrigs[] = triggers.getNumericTriggers();
          for (int i = 0; i < numTrigs.length; i++)
          {
            TreeItem item = new TreeItem(tItem, 0);
            String parameter = numTrigs[i].m_property;
            String condition =
              RMConstants.EVENT_COMPARE_STRINGS[numTrigs[i].m_compareCondition];
            double d = new Double(numTrigs[i].m_threshold.getDefaultValue()).doubleValue();
            Double tempd = null;
            String value;
            if (numTrigs[i].m_threshold2 != null)
            {
              tempd = new Double(numTrigs[i].m_threshold2.getDefaultValue());
            }
            if (tempd != null)
            {
              value = new Integer((int)Math.round(d)).toString() + " " + Messages.getString("Wiz.AND") + " " + new Integer((int)Math.round(tempd.doubleValue())).toString();
            }
            else
            {
              value = new Integer((int)Math.round(d)).toString();
            }
            item.setText(parameter + " " + condition + " " + value);
            m_trigsAdded.showItem(item);
            item.setData(numTrigs[i]);
          }
        }
        // As in the other branches, completion is set only on OK; a cancelled wizard leaves the
        // page state unchanged.
        setPageComplete(true);
      }
    }
  }
  traceFinest("widgetSelected", "Exit");
}

/**
 * Does nothing: triggers already reach the wizard in widgetSelected as each nested wizard returns
 * OK, and deleteItem removes them there.
 */
public void writeData()
{

}

}
