/*
 * Stand-in for com.ibm.tivoli.management.TWERenameResourceAction of the resource-view host plug-in
 * (com.ibm.tivoli.management), which cannot be obtained: renames the selected resource with an editor in place
 * on the resource view's tree (the workbench's RenameResourceAction).
 */
package com.ibm.tivoli.management;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.RenameResourceAction;

public class TWERenameResourceAction extends RenameResourceAction
{
    public TWERenameResourceAction(Shell shell, TreeViewer viewer)
    {
        super(shell, viewer.getTree());
    }
}
