/*
 * Routes workbench-wide commands such as copy, cut and paste to whichever page of a multi-page
 * editor becomes active. When the active page is a BaseEditorPage, the three shared GlobalAction
 * handlers are installed, and they forward the command id to that page's performGlobalAction
 * through the m_page field. When the page is a text editor, the editor's own actions are installed
 * instead. When supports52 holds, setActivePage also inserts a menu item into the "ITMMenu" menu
 * once. That item runs a GenericFileAction against whatever editor is active at the moment it is
 * clicked.
 */
package com.ibm.tivoli.monitoring.workbench.editors;

import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.TMS;
import com.ibm.tivoli.monitoring.workbench.fileactions.GenericFileAction;
import com.ibm.tivoli.monitoring.workbench.fileactions.RMXmlAction;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.MultiPageEditorActionBarContributor;
import org.eclipse.ui.ide.IDEActionFactory;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Manages the installation/deinstallation of global actions for multi-page
 * editors. Responsible for the redirection of global actions to the active
 * editor. Multi-page contributor replaces the contributors for the individual
 * editors in the multi-page editor.
 *
 */
public class ActionBarContributor extends MultiPageEditorActionBarContributor {

    /**
     * The copy, paste and cut handlers are built once in the constructor and reused on every
     * switch to a BaseEditorPage; each one carries the command id it forwards.
     */
    private GlobalAction m_copyAction = null;

    private GlobalAction m_pasteAction = null;

    private GlobalAction m_cutAction = null;

    /**
     * Stays null unless supports52 returned true at construction; setActivePage checks the same
     * condition before it uses this field.
     */
    private GenericFileActionRunner m_xmlAction = null;

    /**
     * The RMXML Action menu id, useful for searches/updates
     */
    final public static String RMXML_ACTION_ID = "RMXMLAction";

    /**
     * The last BaseEditorPage that became active, read by GlobalAction.run; it is not reset when a
     * text editor page becomes active.
     */
    private BaseEditorPage m_page = null;

    public ActionBarContributor() {
        super();
        // The id given to each action matches the key it is registered under in setActivePage, so
        // a copy command reaches performGlobalAction with the copy id.
        m_copyAction = new GlobalAction(this, ActionFactory.COPY.getId());
        m_pasteAction = new GlobalAction(this, ActionFactory.PASTE.getId());
        m_cutAction = new GlobalAction(this, ActionFactory.CUT.getId());
        // only enable this if we're on 5.2 or higher
        if (RMEditorsPlugin.getDefault().supports52())
            m_xmlAction =
                new GenericFileActionRunner(
                    this,
                    new RMXmlAction(),
                    TMS.getString("Action.RMXMLFileGenAction"),
                    RMXML_ACTION_ID);
    }

    /*
     * sets the active page for the contributor
     */
    public void setActivePage(IEditorPart part) {
        // This check runs again on every page switch, so m_xmlAction is never used when it was
        // left null in the constructor.
        if (RMEditorsPlugin.getDefault().supports52()) {
            IActionBars actionBars = getActionBars();
            if (actionBars != null) {
                // If there is no "ITMMenu" item, or it is not a menu manager, nothing is inserted.
                IContributionItem item =
                    ((IContributionManager) actionBars.getMenuManager()).find("ITMMenu");
                // setActivePage runs on every page switch, so this lookup by RMXML_ACTION_ID keeps
                // the item from being inserted a second time.
                if (item instanceof IMenuManager
                    && ((IMenuManager) item).find(RMXML_ACTION_ID) == null) {
                    ((IMenuManager) item).insertBefore("JMSG", m_xmlAction);
                    // Refreshes the menus so the newly inserted item shows at once.
                    actionBars.updateActionBars();
                }
            }
        }
        // A part that is neither kind leaves the handlers of the previous page in place.
        if (part instanceof BaseEditorPage) {

            // Handle the ITM pages
            m_page = ((BaseEditorPage) part);
            IActionBars actionBars = getActionBars();
            if (actionBars != null) {
                // Clearing first drops handlers left by a text editor page, such as undo or
                // delete, so they no longer act while a form page is shown.
                actionBars.clearGlobalActionHandlers();
                actionBars.setGlobalActionHandler(
                    ActionFactory.COPY.getId(),
                    m_copyAction);
                actionBars.setGlobalActionHandler(
                    ActionFactory.PASTE.getId(),
                    m_pasteAction);
                actionBars.setGlobalActionHandler(
                    ActionFactory.CUT.getId(),
                    m_cutAction);
                actionBars.updateActionBars();
            }
        } else if (part instanceof ITextEditor) {
            // Handle the text editors
            ITextEditor editor = (ITextEditor) part;
            IActionBars actionBars = getActionBars();
            if (actionBars != null) {
                // Every command is bound to the text editor's own action with the same id, so
                // these commands act on the text rather than on a form page.
                actionBars.clearGlobalActionHandlers();
                actionBars.setGlobalActionHandler(
                    ActionFactory.COPY.getId(),
                    editor.getAction(ActionFactory.COPY.getId()));
                actionBars.setGlobalActionHandler(
                    ActionFactory.CUT.getId(),
                    editor.getAction(ActionFactory.CUT.getId()));
                actionBars.setGlobalActionHandler(
                    ActionFactory.PASTE.getId(),
                    editor.getAction(ActionFactory.PASTE.getId()));
                actionBars.setGlobalActionHandler(
                    ActionFactory.DELETE.getId(),
                    editor.getAction(ActionFactory.DELETE.getId()));

                actionBars.setGlobalActionHandler(
                    ActionFactory.PRINT.getId(),
                    editor.getAction(ActionFactory.PRINT.getId()));
                actionBars.setGlobalActionHandler(
                    ActionFactory.UNDO.getId(),
                    editor.getAction(ActionFactory.UNDO.getId()));
                actionBars.setGlobalActionHandler(
                    ActionFactory.REDO.getId(),
                    editor.getAction(ActionFactory.REDO.getId()));
                actionBars.setGlobalActionHandler(
                    ActionFactory.FIND.getId(),
                    editor.getAction(ActionFactory.FIND.getId()));
                actionBars.setGlobalActionHandler(
                    ActionFactory.SELECT_ALL.getId(),
                    editor.getAction(ActionFactory.SELECT_ALL.getId()));
                // The bookmark id comes from IDEActionFactory rather than ActionFactory, unlike
                // the other ids here.
                actionBars.setGlobalActionHandler(
                    IDEActionFactory.BOOKMARK.getId(),
                    editor.getAction(IDEActionFactory.BOOKMARK.getId()));
                actionBars.updateActionBars();
            }
        }
    }

    /**
     * Wraps a GenericFileAction in a JFace Action so it can sit in a menu; the id set here is what
     * setActivePage searches for.
     */
    private static class GenericFileActionRunner extends Action {

        private GenericFileAction m_action = null;

        private final ActionBarContributor contributor;

        public GenericFileActionRunner(
            ActionBarContributor contributor,
            GenericFileAction action,
            String text,
            String actionId) {
            super(text);
            this.contributor = contributor;
            m_action = null;
            setId(actionId);
            m_action = action;
        }

        /**
         * The editor is resolved when the item is clicked, not when it is built, so the action
         * applies to the editor in front at that moment; the call chain expects an active window
         * and page to exist.
         */
        public void run() {
            IEditorPart part =
                PlatformUI
                    .getWorkbench()
                    .getActiveWorkbenchWindow()
                    .getActivePage()
                    .getActiveEditor();
            // The active editor is handed over before run, so the file action works on the current
            // editor.
            m_action.setActiveEditor(this, part);
            m_action.run(this);
        }
    }

    /**
     * Forwards a global command id to the page held in the contributor's m_page field.
     */
    private static class GlobalAction extends Action {

        private String m_id;

        private final ActionBarContributor contributor;

        public GlobalAction(ActionBarContributor contributor, String id) {
            this.contributor = contributor;
            m_id = id;
        }

        public void run() {
            // Does nothing until some BaseEditorPage has been activated.
            if (contributor.m_page != null)
                contributor.m_page.performGlobalAction(m_id);
        }
    }
}
