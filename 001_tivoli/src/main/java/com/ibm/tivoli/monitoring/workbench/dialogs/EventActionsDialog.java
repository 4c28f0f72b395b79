package com.ibm.tivoli.monitoring.workbench.dialogs;

import com.ibm.tivoli.monitoring.CIMMethodAction;
import com.ibm.tivoli.monitoring.Event;
import com.ibm.tivoli.monitoring.ProgramAction;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * The dialog exposes the various actions defined for a given event
 */
public class EventActionsDialog
  extends BaseDialog {

  // copyright statement to be included in Java class
  public static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5724-C04\n\nCopyright Example Corp 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

  // the event whose properties are accessed in this dialog
  private Event m_event = null;
  // the UI element containing the list of all event actions
  private Table m_actionsTable = null;

  // the list of buttons
  private Button m_addCimButton = null;
  private Button m_addProgramButton = null;
  private Button m_removeButton = null;
  private Button m_modifyButton = null;

  // the lists of actions to be added to or removed from the event
  private List m_programsToAdd = new ArrayList();
  private List m_methodsToAdd = new ArrayList();
  private List m_programsToRemove = new ArrayList();
  private List m_methodsToRemove = new ArrayList();

  // the id of the buttons in the dialog
  private static final int ADD_CIM = 1220;
  private static final int ADD_PROG = 1221;
  private static final int MODIFY = 1222;
  private static final int REMOVE = 1223;


  /**
   * Create a new Event Actions Dialog.
   * @param shell the parent shell.
   * @param event - the event whose actions are edited.
   */
  public EventActionsDialog(
      org.eclipse.swt.widgets.Shell shell, Event event) {
    super(shell);
    m_event = event;
  }

  /**
   * Process user events, basically add, modify and remove actions
   * @param buttonId the user action
   */
  protected void buttonPressed(int buttonId) {
    switch (buttonId) {
      // add new cim method action
      case ADD_CIM:
        traceFinest("buttonPressed", "add cim pressed");
        CIMMethodAction cimAct = new CIMMethodAction();
        // default namespace
        cimAct.setNameSpace("root\\cimv2");
        // The action is edited in place, and it is queued only if that dialog returns OK.
        Window dlg = new CIMMethodActionDialog(
            getShell(), cimAct, this.m_event.getAttributes());
        dlg.setBlockOnOpen(true);
        // bring up the dialog that allows access to all CIM Method
        // actions
        if (dlg.open() == Window.OK) {
          // Additions are only queued; the event is not changed until okPressed, so Cancel
          // discards them.
          this.m_methodsToAdd.add(cimAct);
          // add the new action so that it is visible in the list of 
          // all event actions
          TableItem item = new TableItem(this.m_actionsTable, SWT.NONE);
          // first set the action type - the column of the table
          item.setText(0, "CIM Method");
          item.setText(1, cimAct.getDescriptiveName());
          // Third column shows class.method; the empty-string prefix forces string concatenation.
          item.setText(2, "" + cimAct.getFullCIMClass() + "." +
              cimAct.getMethodName());
          // associate the newly added action
          item.setData(cimAct);
        }
        break;

      // add command action
      case ADD_PROG:
        traceFinest("buttonPressed", "add program pressed");
        ProgramAction progAct = new ProgramAction();
        dlg = new ProgramActionDialog(this.getShell(), progAct);
        dlg.setBlockOnOpen(true);
        // bring up the program action dialog
        if (dlg.open() == Window.OK) {
          this.m_programsToAdd.add(progAct);
          // add the new action so that it is known
          TableItem item = new TableItem(this.m_actionsTable, SWT.NONE);
          // first set the action type - the column of the table
          item.setText(0, "Program");
          item.setText(1, progAct.getDescriptiveName());
          item.setText(2, progAct.getInternalName());
          item.setText(3, progAct.getProgram());
          // associate the action with the item
          item.setData(progAct);
        }
        break;

      // modify the selected action
      case MODIFY:
        traceFinest("buttonPressed", "modify selected");
        int selectedIndex = this.m_actionsTable.getSelectionIndex();
        // Returns -1 when nothing is selected, and then Modify does nothing.
        if (selectedIndex != -1) {
          TableItem selectedItem = this.m_actionsTable.getItem(selectedIndex);
          // Any item that is not a ProgramAction is assumed to hold a CIMMethodAction.
          if (selectedItem.getData() instanceof ProgramAction) {
            progAct = (ProgramAction) selectedItem.getData();
            // Modify edits the action object directly, so changes apply to the event even if this
            // dialog is later cancelled.
            dlg = new ProgramActionDialog(this.getShell(), progAct);
            dlg.setBlockOnOpen(true);
            // bring up the program action dialog
            if (dlg.open() == Window.OK) {
              // update list of action's
              selectedItem.setText(1, progAct.getDescriptiveName());
              selectedItem.setText(2, progAct.getInternalName());
              selectedItem.setText(3, progAct.getProgram());
            }
          }
          else {
            cimAct = (CIMMethodAction) selectedItem.getData();
            dlg = new CIMMethodActionDialog(
                this.getShell(), cimAct, this.m_event.getAttributes());
            dlg.setBlockOnOpen(true);
            // bring up the CIM Method action dialog
            if (dlg.open() == Window.OK) {
              // update list of action's
              selectedItem.setText(1, cimAct.getDescriptiveName());
              selectedItem.setText(2, "" + cimAct.getFullCIMClass() + "." +
                  cimAct.getMethodName());
            }
          }
        }
        break;

      // remove the selected action
      case REMOVE:
        traceFinest("buttonPressed", "remove selected");
        selectedIndex = this.m_actionsTable.getSelectionIndex();
        if (selectedIndex != -1) {
          TableItem selectedItem = this.m_actionsTable.getItem(selectedIndex);
          Object obj = selectedItem.getData();
          // The row is removed at once, while the event is changed only in okPressed.
          this.m_actionsTable.remove(selectedIndex);
          if (obj instanceof ProgramAction) {
            // Removing an action added in this session takes it off the add list, but it is still
            // queued for removal. okPressed adds before it removes, so the net effect on the event
            // is nothing.
            this.m_programsToAdd.remove(obj);
            this.m_programsToRemove.add(obj);
          }
          else {
            this.m_methodsToAdd.remove(obj);
            this.m_methodsToRemove.add(obj);
          }
        }
        break;

      default:
        super.buttonPressed(buttonId);
        break;
    }
  }

  /**
   * add specific information to the shell
   * @param shell the current dialog shell
   */
  protected void configureShell(org.eclipse.swt.widgets.Shell shell) {
    super.configureShell(shell);
    shell.setText(getString("EventActions.Title") + " " +
        this.m_event.getInternalName());
    // Fixed size, sized to fit the four table columns of 100, 250, 200 and 200 pixels.
    shell.setSize(800, 400);
  }

  /**
   * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(Composite)
   */
  protected Control createDialogArea(Composite parent) {
    traceFinest("createDialogArea", "ENTER");

    Composite contents = (Composite) super.createDialogArea(parent);
    setTitle(getString("EventActions.Description"));
    setTitleImage(JFaceResources.getImage(
      ITMWorkbenchImages.EVENT_IMAGE.toString()));

    // Create the controls for the dialog
    // First group - All fields
    Composite panel = new Composite(contents, SWT.NONE);
    GridLayout layout = new GridLayout(1, true);
    layout.marginHeight = convertVerticalDLUsToPixels(7);
    layout.marginWidth = convertHorizontalDLUsToPixels(7);
    layout.verticalSpacing = convertVerticalDLUsToPixels(4);
    layout.horizontalSpacing = convertHorizontalDLUsToPixels(4);
    panel.setLayout(layout);
    panel.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_VERTICAL));
    panel.setFont(contents.getFont());

    // The list of actions in the Table
    this.m_actionsTable = new Table(panel, SWT.FULL_SELECTION | SWT.BORDER);
    this.m_actionsTable.setHeaderVisible(true);
    this.m_actionsTable.setLinesVisible(true);

    this.m_actionsTable.setLayoutData(new GridData(GridData.FILL_BOTH |
        GridData.GRAB_VERTICAL));

    // add column for the type
    TableColumn col = new TableColumn(this.m_actionsTable, SWT.NONE);
    col.setWidth(100);
    col.setText(getString("EventActions.Type"));
    // add column for the name
    col = new TableColumn(this.m_actionsTable, SWT.NONE);
    col.setWidth(250);
    col.setText(getString("EventActions.DescName"));
    // add column for the Id / key
    col = new TableColumn(this.m_actionsTable, SWT.NONE);
    col.setWidth(200);
    col.setText(getString("EventActions.ActionKey"));
    // add column for the command / method call
    col = new TableColumn(this.m_actionsTable, SWT.NONE);
    col.setWidth(200);
    col.setText(getString("EventActions.Shell"));

    // Group for all buttons
    Composite buttonBox = new Composite(panel, SWT.NONE);
    layout = new GridLayout();
    // Zero columns to start with: createButton increments numColumns for each button, so the four
    // buttons sit in one row.
    layout.numColumns = 0;
    layout.makeColumnsEqualWidth = true;
    layout.marginWidth = convertHorizontalDLUsToPixels(7);
    layout.marginHeight = convertVerticalDLUsToPixels(7);
    layout.horizontalSpacing = convertHorizontalDLUsToPixels(4);
    layout.verticalSpacing = convertVerticalDLUsToPixels(4);
    buttonBox.setLayout(layout);

    // all buttons
    this.m_addCimButton = createButton(buttonBox, ADD_CIM,
        getString("EventActions.AddCim"), false);
    this.m_addProgramButton = createButton(buttonBox, ADD_PROG,
        getString("EventActions.AddProgram"), false);
    this.m_modifyButton = createButton(buttonBox, MODIFY,
        getString("EventActions.Modify"), false);
    this.m_removeButton = createButton(buttonBox, REMOVE,
        getString("EventActions.Remove"), false);

    // inialize the UI
    setData();

    traceFinest("createDialogArea", "EXIT");
    return contents;
  }

  /**
   * @see org.eclipse.jface.dialogs.Dialog#okPressed()
   */
  protected void okPressed() {
    traceFinest("okPressed", "ENTER");

    // changes to program actions
    for (Iterator i = this.m_programsToAdd.iterator(); i.hasNext(); ) {
      this.m_event.addProgramAction((ProgramAction) i.next());
    }
    for (Iterator i = this.m_programsToRemove.iterator(); i.hasNext(); ) {
      this.m_event.removeProgramAction((ProgramAction) i.next());
    }

    // changes to CIM method actions
    for (Iterator i = this.m_methodsToAdd.iterator(); i.hasNext(); ) {
      this.m_event.addCIMMethodAction((CIMMethodAction) i.next());
    }
    for (Iterator i = this.m_methodsToRemove.iterator(); i.hasNext(); ) {
      this.m_event.removeCIMMethodAction((CIMMethodAction) i.next());
    }

    // The queued changes are applied before the base class closes the dialog.
    super.okPressed();

    traceFinest("okPressed", "EXIT");
  }

  /**
   * Fills the table with the current actions of the event.
   */
  private void setData() {
    // first set the program actions
    ProgramAction[] progAct = this.m_event.getProgramActions();
    for (int i = 0; i < progAct.length; i++) {
      // add the item to the table
      TableItem item = new TableItem(this.m_actionsTable, SWT.NONE);
      // first set the action type - the column of the table
      item.setText(0, "Program");
      item.setText(1, progAct[i].getDescriptiveName());
      item.setText(2, progAct[i].getInternalName());
      item.setText(3, progAct[i].getProgram());
      // associate the action with the item
      item.setData(progAct[i]);
    }
    // now set the CIM Method actions
    CIMMethodAction[] cimAct = this.m_event.getCIMMethodActions();
    for (int i = 0; i < cimAct.length; i++) {
      // add the item to the table
      TableItem item = new TableItem(this.m_actionsTable, SWT.NONE);
      // first set the action type - the column of the table
      item.setText(0, "CIM Method");
      item.setText(1, cimAct[i].getDescriptiveName());
      item.setText(2, "" + cimAct[i].getFullCIMClass() + "." +
          cimAct[i].getMethodName());
      // associate the action with the item
      item.setData(cimAct[i]);
    }
  }
}
