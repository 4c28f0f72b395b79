/*
 * Stand-in for the host's script editors (VBScript, type 0; JScript, type 1), which cannot be obtained: the
 * IScriptEditor of the resource-model editor's Source page, a plain text editor over the model's script.
 * Its "Run Script" action (context menu) stands in for the engine's debugger: the engine is not rebuilt, so a
 * run tells the debug listeners scriptStarted and, when that is done, scriptStopped.
 */
package rmeditor.scripteditor;

import com.ibm.tivoli.monitoring.workbench.IDebugListener;
import com.ibm.tivoli.monitoring.workbench.editors.IScriptEditor;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.editors.text.FileDocumentProvider;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;

public class ScriptEditor extends TextEditor implements IScriptEditor
{
    public static final String RUN_ACTION = "rmeditor.scripteditor.run";

    private ListenerList m_listeners = new ListenerList();

    public ScriptEditor()
    {
        super();
        // The page's input is a file whose contents are the model's script: read it through getContents
        // (FileDocumentProvider), not through the file buffer of the file on disk.
        setDocumentProvider(new ScriptDocumentProvider());
    }

    public void setCode(String code)
    {
        IDocument document = getDocumentProvider().getDocument(getEditorInput());
        if (!code.equals(document.get())) {
            document.set(code);
        }
    }

    public String getCode()
    {
        return getDocumentProvider().getDocument(getEditorInput()).get();
    }

    public void addDebugListener(IDebugListener listener)
    {
        m_listeners.add(listener);
    }

    public void removeDebugListener(IDebugListener listener)
    {
        m_listeners.remove(listener);
    }

    public void setDirty(boolean dirty)
    {
        ((ScriptDocumentProvider) getDocumentProvider()).setDirty(getEditorInput(), dirty);
    }

    protected void createActions()
    {
        super.createActions();
        Action run = new Action("&Run Script") {
            public void run() {
                runScript();
            }
        };
        run.setId(RUN_ACTION);
        setAction(RUN_ACTION, run);
    }

    protected void editorContextMenuAboutToShow(IMenuManager menu)
    {
        super.editorContextMenuAboutToShow(menu);
        addAction(menu, ITextEditorActionConstants.GROUP_REST, RUN_ACTION);
    }

    /** A run of the script: started, then (there is no engine to wait for) stopped. */
    void runScript()
    {
        Object[] listeners = m_listeners.getListeners();
        try {
            for (int i = 0; i < listeners.length; i++) {
                ((IDebugListener) listeners[i]).scriptStarted();
            }
        } finally {
            for (int i = 0; i < listeners.length; i++) {
                ((IDebugListener) listeners[i]).scriptStopped();
            }
        }
    }

    /** A FileDocumentProvider whose dirty state the resource-model editor sets (IScriptEditor.setDirty). */
    private static class ScriptDocumentProvider extends FileDocumentProvider
    {
        void setDirty(Object element, boolean dirty)
        {
            ElementInfo info = getElementInfo(element);
            if (info != null && info.fCanBeSaved != dirty) {
                info.fCanBeSaved = dirty;
                // a clean document listens for its next change again
                if (dirty) {
                    removeUnchangedElementListeners(element, info);
                } else {
                    addUnchangedElementListeners(element, info);
                }
                fireElementDirtyStateChanged(element, dirty);
            }
        }
    }
}
