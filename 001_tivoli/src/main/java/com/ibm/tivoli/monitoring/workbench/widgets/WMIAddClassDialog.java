/*
 * Runs a modal dialog that asks for a parent class name and a new class name, with the parent
 * filled in from the navigator's current tree selection. On OK it creates the class through WMILib
 * in the navigator's namespace. A nonzero result shows an error and leaves the dialog open. On
 * success it adds a tree item, selects it, tells the navigator and closes. An empty class name
 * makes OK do nothing.
 */
package com.ibm.tivoli.monitoring.workbench.widgets;

import com.ibm.tivoli.monitoring.workbench.TMS;
import com.ibm.tivoli.monitoring.workbench.util.DMUtils;
import com.ibm.tivoli.monitoring.workbench.util.WMILib;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Dialog for adding a WMI class under the class selected in the navigator.
 */
public class WMIAddClassDialog extends Dialog
{
	public final static String COPYRIGHT = "\nLicensed Materials - Property of Sample Vendor\n\n5724-C04\n\nCopyright Sample Vendor 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n";
    //-----------------------------------------------------------------------

    private Text m_parentText;
    private Text m_classText;
    private WMIClassNavigator m_navigator;
    //-----------------------------------------------------------------------

    public WMIAddClassDialog(WMIClassNavigator n)
    {
        // The navigator is cast to Control to reach its shell, which becomes this dialog's parent,
        // so the navigator must be a Control at runtime or this cast throws.
        super(((Control)n).getShell());
        m_navigator = n;
    }
	//-----------------------------------------------------------------------

    protected Control createContents(Composite parent)
    {
        Control ctl = super.createContents(parent);
        // -1 is SWT.DEFAULT, so this is the shell's preferred height; the width is then fixed at
        // 250 pixels.
        int height = (((Control)getShell()).computeSize(-1, -1)).y;
        getShell().setSize(250, height);
        return ctl;
    }
	//-----------------------------------------------------------------------

    protected Control createDialogArea(Composite parent)
    
    
    {
        getShell().setText(DMUtils.getResource("ClassNavigator.AddClassTitle"));
        final Composite area = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        area.setLayout(layout);
        area.setLayoutData(new GridData(GridData.FILL_BOTH));

        Label label = new Label(area, SWT.NONE);
        label.setText(DMUtils.getResource("WMIAddClass." + "Parent"));
        m_parentText = new Text(area, SWT.SINGLE | SWT.BORDER);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        m_parentText.setLayoutData(data);

        label = new Label(area, SWT.NONE);
        label.setText(DMUtils.getResource("WMIAddClass." + "Class"));
        m_classText = new Text(area, SWT.SINGLE | SWT.BORDER);
        data = new GridData(GridData.FILL_HORIZONTAL);
        m_classText.setLayoutData(data);
        // Only the first selected item is used, so with a multi-selection the parent field shows
        // just that item's text.
        TreeItem[] items = m_navigator.getClassesTree().getSelection();
        if (items != null && items.length > 0)
            m_parentText.setText(items[0].getText());
        m_classText.setFocus();
        return area;
    }
    //-----------------------------------------------------------------------

    protected void okPressed()
    {
        String parent = m_parentText.getText();
        String pClass = m_classText.getText();
        int rc = 0;
        String ns = m_navigator.getNameSpace();
        // With an empty class name no call is made and super.okPressed is skipped, so the dialog
        // stays open.
        if (pClass.length() != 0)
        { // create the class name under the
            // selection class
            // get the class name from the tree
            rc = WMILib.createClass(ns, parent, pClass);
            // Any nonzero return code counts as failure; super.okPressed is not reached, so the
            // user can correct the names and retry.
            if (rc != 0)
            {
                String s = TMS.getString("WMI.AddClassFailureTitle");
                String m = TMS.getString("WMI.AddClassFailureMsg");
                MessageDialog.openError(getShell(), s, m);
            }
            else
            { // added
                Tree nclassesTree = m_navigator.getClassesTree();
                TreeItem nclassItem = null;
                // An empty parent name adds the new item at the tree's top level.
                if (parent.length() == 0)
                    nclassItem = new TreeItem(m_navigator.getClassesTree(), SWT.NONE);
                else
                {
                    // A non-empty parent places the item under the first selected tree item, not
                    // under an item looked up by the typed name. If nothing is selected, no item
                    // is added, but the dialog still closes.
                    TreeItem selection[] = nclassesTree.getSelection();
                    if (selection != null && selection.length > 0)
                    {
                        nclassItem = new TreeItem(selection[0], SWT.NONE);
                    }
                }
                if (nclassItem != null)
                {
                    nclassItem.setText(pClass);
                    // Makes the new item the tree's only selection before the navigator is
                    // notified.
                    nclassesTree.setSelection(new TreeItem[]
                    { nclassItem });
                    // as WMIClassSearch does: setting the selection in code fires no selection event
                    m_navigator.widgetSelected(null);
                }
                // JFace's okPressed sets the OK return code and closes the dialog, and it runs
                // only after a successful create.
                super.okPressed();
            }
        }
    }
}
