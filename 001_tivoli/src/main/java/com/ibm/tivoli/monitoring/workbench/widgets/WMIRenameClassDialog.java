/*
 * Renames the WMI class selected in the navigator's class tree. The old name is read from the
 * tree's selection when the dialog is constructed and is shown read-only. On OK, the new name goes
 * to WMILib.renameClass together with the navigator's namespace. A zero return code updates the
 * selected tree item's text and notifies the navigator before closing; any other code logs an
 * error and leaves the dialog open.
 */
package com.ibm.tivoli.monitoring.workbench.widgets;

import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.TMS;
import com.ibm.tivoli.monitoring.workbench.util.DMUtils;
import com.ibm.tivoli.monitoring.workbench.util.WMILib;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

public class WMIRenameClassDialog extends Dialog
{
  public static final String COPYRIGHT =
    "\n" +
    "Licensed Materials - Property of IBM\n" +
    "\n" +
    "5724-C04\n" +
    "\n" +
    "Copyright IBM Corp. 2002 All Rights Reserved\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with IBM Corp.\n";
 
  private Text m_nameText;
  private String m_oldName;
  private WMIClassNavigator m_navigator;

  public WMIRenameClassDialog(WMIClassNavigator navigator)
  {
    super(navigator.getShell());

    m_navigator = navigator;
    TreeItem[] items = m_navigator.getClassesTree().getSelection();
    // Without a selection, m_oldName stays null and the old-name field shows an empty string.
    if (items != null && items.length > 0)
      m_oldName = items[0].getText();
  }

  protected Control createContents(Composite parent)
  {
    Control ctrl = super.createContents(parent);
    int height = getShell().computeSize(-1, -1).y;
    // Fixes the width at 250 pixels and keeps the height the layout needs.
    getShell().setSize(250,height);
    return ctrl;
  }

  protected Control createDialogArea(Composite parent)
  {
    getShell().setText(DMUtils.getResource("WMIRenameClass.Title"));

    Composite comp = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.numColumns = 1;
    comp.setLayout(layout);
    comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));

    Label oldNameLabel = new Label(comp, SWT.NONE);
    oldNameLabel.setText(DMUtils.getResource("WMIRenameClass.OldName"));
    Text oldNameText = new Text(comp, SWT.BORDER | SWT.SINGLE);
    oldNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    oldNameText.setText(m_oldName == null ? "" : m_oldName);
    oldNameText.setEditable(false);

    Label newNameLabel = new Label(comp, SWT.NONE);
    newNameLabel.setText(DMUtils.getResource("WMIRenameClass.NewName"));
    m_nameText = new Text(comp, SWT.BORDER | SWT.SINGLE);
    m_nameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    // Puts the cursor in the new-name field so the user can type straight away.
    m_nameText.setFocus();
    return comp; 
  }

  protected void okPressed()
  {
    String newName = m_nameText.getText();
    // An empty new name is ignored: nothing is renamed and the dialog stays open.
    if (newName.length() == 0)
      return;

    int rc =
        WMILib.renameClass(m_navigator.getNameSpace(), m_oldName, newName);
    // The log entry names both the old and the new class name, and super.okPressed is skipped, so
    // the user can try again.
    if (rc != 0) {
      RMEditorsPlugin.logErrors(
        this,
        "okPressed",
        TMS.getString("Error.Title"),
        TMS.getFormattedString("WMI.RenameFailed", new String[]{m_oldName, newName}),
        null);
    } else {
      // The tree's selection is read again here, and only the item's text is changed; the item
      // stays in place in the tree.
      TreeItem[] items = m_navigator.getClassesTree().getSelection();
      if (items != null && items.length > 0) {
        items[0].setText(newName);
        // as WMIAddClassDialog does: the listeners learn the new name of the selected class
        m_navigator.widgetSelected(null);
      }
      super.okPressed();
    }
  }
}
