/*
 * Stand-in for the IDE workbench advisor of the host bundle org.eclipse.ui.ide.application, which Maven Central
 * does not serve: the workspace as page input, the Resource perspective, the IDE's resource adapters and shared
 * images, and a window with the menus File (New, Close, Save, Import, Export, Exit), Edit (undo, clipboard,
 * delete, find, bookmark), the editors' menus, Window (Show View, Reset Perspective, Preferences) and Help (About).
 */
package rmeditor.ideapp;

import java.net.URL;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ContributionItemFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.ide.IDEActionFactory;
import org.eclipse.ui.internal.ide.IDEInternalWorkbenchImages;
import org.eclipse.ui.internal.ide.model.WorkbenchAdapterBuilder;
import org.osgi.framework.Bundle;

public class IDEWorkbenchAdvisor extends WorkbenchAdvisor
{
    public static final String PERSPECTIVE_ID = "org.eclipse.ui.resourcePerspective";

    public void initialize(IWorkbenchConfigurer configurer)
    {
        super.initialize(configurer);
        // labels, images and children of the workspace's resources in views and dialogs
        WorkbenchAdapterBuilder.registerAdapters();
        // The window layout and open editors are neither saved at exit nor restored at start,
        // whereas the IDE's advisor turns saving and restoring on.
        configurer.setSaveAndRestore(false);
        Bundle ide = Platform.getBundle("org.eclipse.ui.ide");
        declareImage(configurer, ide, IDE.SharedImages.IMG_OBJ_PROJECT, "icons/full/obj16/prj_obj.gif");
        declareImage(configurer, ide, IDE.SharedImages.IMG_OBJ_PROJECT_CLOSED, "icons/full/obj16/cprj_obj.gif");
        declareImage(configurer, ide, IDE.SharedImages.IMG_OPEN_MARKER, "icons/full/elcl16/gotoobj_tsk.gif");
        declareImage(configurer, ide, IDE.SharedImages.IMG_OBJS_TASK_TSK, "icons/full/obj16/taskmrk_tsk.gif");
        declareImage(configurer, ide, IDE.SharedImages.IMG_OBJS_BKMRK_TSK, "icons/full/obj16/bkmrk_tsk.gif");
        declareImage(configurer, ide, IDEInternalWorkbenchImages.IMG_OBJS_ERROR_PATH, "icons/full/obj16/error_tsk.gif");
        declareImage(configurer, ide, IDEInternalWorkbenchImages.IMG_OBJS_WARNING_PATH, "icons/full/obj16/warn_tsk.gif");
        declareImage(configurer, ide, IDEInternalWorkbenchImages.IMG_OBJS_INFO_PATH, "icons/full/obj16/info_tsk.gif");
        declareImage(configurer, ide, IDEInternalWorkbenchImages.IMG_ETOOL_PROBLEM_CATEGORY, "icons/full/etool16/problem_category.gif");
        declareImage(configurer, ide, IDEInternalWorkbenchImages.IMG_DLGBAN_SAVEAS_DLG, "icons/full/wizban/saveas_wiz.png");
    }

    private void declareImage(IWorkbenchConfigurer configurer, Bundle bundle, String key, String path)
    {
        URL url = bundle.getEntry(path);
        if (url != null) {
            configurer.declareImage(key, ImageDescriptor.createFromURL(url), true);
        }
    }

    public String getInitialWindowPerspectiveId()
    {
        return PERSPECTIVE_ID;
    }

    public IAdaptable getDefaultPageInput()
    {
        return ResourcesPlugin.getWorkspace().getRoot();
    }

    public void postShutdown()
    {
        // A failed save of the workspace is only printed to stderr, whereas the IDE's advisor
        // saves under a progress dialog and reports a failure in an error dialog.
        try {
            ResourcesPlugin.getWorkspace().save(true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer)
    {
        return new WorkbenchWindowAdvisor(configurer) {
            public void preWindowOpen() {
                IWorkbenchWindowConfigurer window = getWindowConfigurer();
                window.setInitialSize(new Point(1024, 740));
                window.setShowCoolBar(true);
                window.setShowStatusLine(true);
                window.setShowPerspectiveBar(true);
                window.setShowProgressIndicator(true);
                // The title is fixed here, whereas the IDE's window advisor builds it from the
                // product name and updates it as the active perspective and editor change.
                window.setTitle("Eclipse 3.3 workbench");
            }

            public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer bars) {
                return new MenuBar(bars);
            }
        };
    }

    /** The window's menus and tool bar. */
    static class MenuBar extends ActionBarAdvisor
    {
        private ActionFactory.IWorkbenchAction m_newWizard, m_newWizardDropDown, m_close, m_closeAll, m_save, m_saveAs,
            m_saveAll, m_revert, m_rename, m_refresh, m_print, m_import, m_export, m_properties, m_quit;
        private ActionFactory.IWorkbenchAction m_undo, m_redo, m_cut, m_copy, m_paste, m_delete, m_selectAll, m_find, m_bookmark;
        private ActionFactory.IWorkbenchAction m_resetPerspective, m_preferences, m_about;
        private IContributionItem m_newShortlist, m_viewsShortlist;

        MenuBar(IActionBarConfigurer configurer)
        {
            super(configurer);
        }

        protected void makeActions(IWorkbenchWindow window)
        {
            register(m_newWizard = ActionFactory.NEW.create(window));
            register(m_newWizardDropDown = ActionFactory.NEW_WIZARD_DROP_DOWN.create(window));
            register(m_close = ActionFactory.CLOSE.create(window));
            register(m_closeAll = ActionFactory.CLOSE_ALL.create(window));
            register(m_save = ActionFactory.SAVE.create(window));
            register(m_saveAs = ActionFactory.SAVE_AS.create(window));
            register(m_saveAll = ActionFactory.SAVE_ALL.create(window));
            register(m_revert = ActionFactory.REVERT.create(window));
            register(m_rename = ActionFactory.RENAME.create(window));
            register(m_refresh = ActionFactory.REFRESH.create(window));
            register(m_print = ActionFactory.PRINT.create(window));
            register(m_import = ActionFactory.IMPORT.create(window));
            register(m_export = ActionFactory.EXPORT.create(window));
            register(m_properties = ActionFactory.PROPERTIES.create(window));
            register(m_quit = ActionFactory.QUIT.create(window));
            register(m_undo = ActionFactory.UNDO.create(window));
            register(m_redo = ActionFactory.REDO.create(window));
            register(m_cut = ActionFactory.CUT.create(window));
            register(m_copy = ActionFactory.COPY.create(window));
            register(m_paste = ActionFactory.PASTE.create(window));
            register(m_delete = ActionFactory.DELETE.create(window));
            register(m_selectAll = ActionFactory.SELECT_ALL.create(window));
            register(m_find = ActionFactory.FIND.create(window));
            register(m_bookmark = IDEActionFactory.BOOKMARK.create(window));
            register(m_resetPerspective = ActionFactory.RESET_PERSPECTIVE.create(window));
            register(m_preferences = ActionFactory.PREFERENCES.create(window));
            register(m_about = ActionFactory.ABOUT.create(window));
            m_newShortlist = ContributionItemFactory.NEW_WIZARD_SHORTLIST.create(window);
            m_viewsShortlist = ContributionItemFactory.VIEWS_SHORTLIST.create(window);
        }

        /**
         * This bar has no Navigate or Project menu, whereas the IDE's action bar advisor adds both
         * between Edit and Window.
         */
        protected void fillMenuBar(IMenuManager bar)
        {
            MenuManager file = new MenuManager("&File", IWorkbenchActionConstants.M_FILE);
            file.add(new GroupMarker(IWorkbenchActionConstants.FILE_START));
            MenuManager newMenu = new MenuManager("&New", ActionFactory.NEW.getId());
            newMenu.add(m_newShortlist);
            file.add(newMenu);
            file.add(new GroupMarker(IWorkbenchActionConstants.NEW_EXT));
            file.add(new Separator());
            file.add(m_close);
            file.add(m_closeAll);
            file.add(new GroupMarker(IWorkbenchActionConstants.CLOSE_EXT));
            file.add(new Separator());
            file.add(m_save);
            file.add(m_saveAs);
            file.add(m_saveAll);
            file.add(m_revert);
            file.add(new GroupMarker(IWorkbenchActionConstants.SAVE_EXT));
            file.add(new Separator());
            file.add(m_rename);
            file.add(m_refresh);
            file.add(new Separator());
            file.add(m_print);
            file.add(new GroupMarker(IWorkbenchActionConstants.PRINT_EXT));
            file.add(new Separator());
            file.add(m_import);
            file.add(m_export);
            file.add(new GroupMarker(IWorkbenchActionConstants.IMPORT_EXT));
            file.add(new Separator());
            file.add(m_properties);
            file.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
            file.add(new Separator());
            file.add(m_quit);
            file.add(new GroupMarker(IWorkbenchActionConstants.FILE_END));
            bar.add(file);

            MenuManager edit = new MenuManager("&Edit", IWorkbenchActionConstants.M_EDIT);
            edit.add(new GroupMarker(IWorkbenchActionConstants.EDIT_START));
            edit.add(m_undo);
            edit.add(m_redo);
            edit.add(new GroupMarker(IWorkbenchActionConstants.UNDO_EXT));
            edit.add(new Separator());
            edit.add(m_cut);
            edit.add(m_copy);
            edit.add(m_paste);
            edit.add(new GroupMarker(IWorkbenchActionConstants.CUT_EXT));
            edit.add(new Separator());
            edit.add(m_delete);
            edit.add(m_selectAll);
            edit.add(new Separator());
            edit.add(m_find);
            edit.add(new GroupMarker(IWorkbenchActionConstants.FIND_EXT));
            edit.add(new Separator());
            edit.add(m_bookmark);
            edit.add(new GroupMarker(IWorkbenchActionConstants.ADD_EXT));
            edit.add(new GroupMarker(IWorkbenchActionConstants.EDIT_END));
            edit.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
            bar.add(edit);

            // the editors' and action sets' menus go here
            bar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));

            MenuManager window = new MenuManager("&Window", IWorkbenchActionConstants.M_WINDOW);
            MenuManager views = new MenuManager("Show &View");
            views.add(m_viewsShortlist);
            window.add(views);
            window.add(m_resetPerspective);
            window.add(new Separator());
            window.add(m_preferences);
            window.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
            bar.add(window);

            MenuManager help = new MenuManager("&Help", IWorkbenchActionConstants.M_HELP);
            help.add(new GroupMarker(IWorkbenchActionConstants.HELP_START));
            help.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
            help.add(m_about);
            help.add(new GroupMarker(IWorkbenchActionConstants.HELP_END));
            bar.add(help);
        }

        protected void fillCoolBar(ICoolBarManager cool)
        {
            IToolBarManager main = new ToolBarManager(cool.getStyle());
            main.add(m_newWizardDropDown);
            main.add(m_save);
            main.add(m_print);
            cool.add(new ToolBarContributionItem(main, IWorkbenchActionConstants.TOOLBAR_FILE));
            cool.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
        }
    }
}
