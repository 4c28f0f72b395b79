/*
 * Stand-in for com.ibm.tivoli.management.CopyAction of the resource-view host plug-in (com.ibm.tivoli.management),
 * which cannot be obtained: copies the selected files and folders to the clipboard, as resources (for a paste in
 * the workspace), as file paths and as their names.
 */
package com.ibm.tivoli.management;

import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.SelectionListenerAction;
import org.eclipse.ui.part.ResourceTransfer;

public class CopyAction extends SelectionListenerAction
{
    public static final String ID = "com.ibm.tivoli.management.CopyAction";

    private Clipboard m_clipboard;

    public CopyAction(Shell shell, Clipboard clipboard)
    {
        super("&Copy");
        m_clipboard = clipboard;
        setId(ID);
        setToolTipText("Copy");
        setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_COPY));
    }

    public void run()
    {
        List selected = getSelectedResources();
        IResource[] resources = (IResource[]) selected.toArray(new IResource[selected.size()]);
        String[] paths = new String[resources.length];
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < resources.length; i++) {
            paths[i] = resources[i].getLocation().toOSString();
            if (i > 0) {
                names.append('\n');
            }
            names.append(resources[i].getName());
        }
        m_clipboard.setContents(new Object[] { resources, paths, names.toString() },
                                new Transfer[] { ResourceTransfer.getInstance(), FileTransfer.getInstance(), TextTransfer.getInstance() });
    }

    /** Enabled for a selection of files and folders only. */
    protected boolean updateSelection(IStructuredSelection selection)
    {
        if (!super.updateSelection(selection) || getSelectedNonResources().size() > 0 || getSelectedResources().size() == 0) {
            return false;
        }
        return selectionIsOfType(IResource.FILE | IResource.FOLDER);
    }
}
