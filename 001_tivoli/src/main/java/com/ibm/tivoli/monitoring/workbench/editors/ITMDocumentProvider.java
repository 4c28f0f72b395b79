package com.ibm.tivoli.monitoring.workbench.editors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.editors.text.FileDocumentProvider;
import org.eclipse.ui.part.FileEditorInput;

/**
 * A file document provider that closes its editor when the file is deleted and points it at the
 * new path when the file is moved.
 */
public class ITMDocumentProvider extends FileDocumentProvider
{
    /**
     * The base constructor of a document provider
     *
     * @param editor the itm editor
     */
    public ITMDocumentProvider(ResourceModelEditor editor)
    {
        m_editor = editor;
    }

    /**
     * Closes the document provider's editor
     */
    private void closeEditor()
    {
        final IWorkbenchPartSite site = m_editor.getSite();
        // The close is run later on the UI thread, because resource notifications can arrive on
        // other threads. The false argument closes the editor without asking to save.
        site.getShell().getDisplay().asyncExec(new Runnable() {
            public void run()
            {
                site.getPage().closeEditor(m_editor, false);
            }
        });
    }

    /**
     * We get this notification when the underlying element has been deleted. As
     * this provider supports deletion of an input element we close the editor in
     * this implementation
     *
     * @param element the element
     */
    protected void handleElementDeleted(IFileEditorInput element)
    {
        closeEditor();
    }

    /**
     * Given that the file is moved, point the editor at the file
     * in its new location
     *
     * @param input the input of the file.
     */
    protected void handleElementMoved(IFileEditorInput input, final IPath path)
    {
        // switch the editor to the moved file
        IWorkbenchPartSite site = m_editor.getSite();
        // The input is switched later on the display thread so that setInput runs on the UI
        // thread.
        site.getShell().getDisplay().asyncExec(new Runnable()
        {
            public void run()
            {
                IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
                // The path is the workspace-relative full path of the moved file, which getFile
                // resolves even if the file is not yet visible.
                IFile newFile = root.getFile(path);

                // and finally, give the editor the new input
                FileEditorInput newInput = new FileEditorInput(newFile);
                m_editor.setInput(newInput);
            }
        });
    }

    // copyright notice
    public static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Corp\n\n5724-C04\n\nCopyright Example Corp. 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
    // private members -------------------------------------------------------------
    private ResourceModelEditor m_editor;
}
