/*
 * Stand-in for com.ibm.tivoli.management.TWEResourceView of the resource-view host plug-in
 * (com.ibm.tivoli.management), which cannot be obtained. A view (id com.ibm.tivoli.management.TWEResourceView)
 * with a tree of the workspace's projects and their resources. Each contributor of the extension point
 * com.ibm.tivoli.management.resourceViewContributors gets every open project (ITWEProjectAdapter) and the
 * resources added (an empty file once its content is written), removed and moved in it; the resource managers
 * it adds to a project are shown under the project in place of the resources they hide. The context menu
 * (getMenuManager) has the groups "open.ext", "editStart" and "additions" for the contributors' actions, and Open,
 * Copy, Paste, Delete, Rename and Refresh for plain resources.
 */
package com.ibm.tivoli.management;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.CopyFilesAndFoldersOperation;
import org.eclipse.ui.actions.DeleteResourceAction;
import org.eclipse.ui.actions.OpenFileAction;
import org.eclipse.ui.actions.RefreshAction;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.part.ResourceTransfer;
import org.eclipse.ui.part.ViewPart;

public class TWEResourceView extends ViewPart implements IResourceChangeListener
{
    public static final String ID = "com.ibm.tivoli.management.TWEResourceView";
    public static final String CONTRIBUTORS_POINT = "resourceViewContributors";

    // kinds of the changes handed to the contributors
    private static final int ADDED = 0;
    private static final int REMOVED = 1;
    private static final int MOVED = 2;
    private static final int PROJECT_OPENED = 3;
    private static final int PROJECT_CLOSED = 4;

    private TreeViewer m_viewer = null;
    private Display m_display = null;
    private MenuManager m_menuManager = null;
    private Clipboard m_clipboard = null;
    private Vector m_contributors = new Vector();
    // IProject -> ProjectAdapter, for the open projects
    private HashMap m_projects = new HashMap();

    private OpenFileAction m_openAction;
    private CopyAction m_copyAction;
    private Action m_pasteAction;
    private DeleteResourceAction m_deleteAction;
    private TWERenameResourceAction m_renameAction;
    private RefreshAction m_refreshAction;

    public TreeViewer getTreeViewer()
    {
        return m_viewer;
    }

    public MenuManager getMenuManager()
    {
        return m_menuManager;
    }

    public void createPartControl(Composite parent)
    {
        m_display = parent.getDisplay();
        m_viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        m_viewer.setContentProvider(new ContentProvider());
        m_viewer.setLabelProvider(new WorkbenchLabelProvider());
        m_viewer.setInput(ResourcesPlugin.getWorkspace().getRoot());
        getSite().setSelectionProvider(m_viewer);

        makeActions();
        m_menuManager = new MenuManager("#PopupMenu");
        m_menuManager.setRemoveAllWhenShown(true);
        m_menuManager.addMenuListener(new IMenuListener() {
            public void menuAboutToShow(IMenuManager menu) {
                fillContextMenu(menu);
            }
        });
        Menu menu = m_menuManager.createContextMenu(m_viewer.getTree());
        m_viewer.getTree().setMenu(menu);
        getSite().registerContextMenu(m_menuManager, m_viewer);

        m_viewer.addDoubleClickListener(new IDoubleClickListener() {
            public void doubleClick(DoubleClickEvent event) {
                Object element = ((IStructuredSelection) event.getSelection()).getFirstElement();
                if (element instanceof IFile) {
                    try {
                        IDE.openEditor(getSite().getPage(), (IFile) element);
                    } catch (PartInitException e) {
                        Platform.getLog(Platform.getBundle("com.ibm.tivoli.management")).log(e.getStatus());
                    }
                } else if (element instanceof IContainer) {
                    m_viewer.setExpandedState(element, !m_viewer.getExpandedState(element));
                }
            }
        });

        IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor("com.ibm.tivoli.management", CONTRIBUTORS_POINT);
        for (int i = 0; i < elements.length; i++) {
            try {
                m_contributors.addElement(elements[i].createExecutableExtension("class"));
            } catch (CoreException e) {
                Platform.getLog(Platform.getBundle("com.ibm.tivoli.management")).log(e.getStatus());
            }
        }

        ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.POST_CHANGE);
        // the contributors look for the active page: give them the projects once the window is up
        m_display.asyncExec(new Runnable() {
            public void run() {
                if (!m_viewer.getControl().isDisposed()) {
                    IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
                    for (int i = 0; i < projects.length; i++) {
                        if (projects[i].isOpen()) {
                            notifyContributors(PROJECT_OPENED, projects[i], null);
                        }
                    }
                    m_viewer.refresh();
                }
            }
        });
    }

    private void makeActions()
    {
        m_clipboard = new Clipboard(getSite().getShell().getDisplay());
        m_openAction = new OpenFileAction(getSite().getPage());
        m_copyAction = new CopyAction(getSite().getShell(), m_clipboard);
        m_pasteAction = new Action("&Paste") {
            public void run() {
                pasteResources();
            }
        };
        m_pasteAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_PASTE));
        m_deleteAction = new DeleteResourceAction(getSite().getShell());
        m_renameAction = new TWERenameResourceAction(getSite().getShell(), m_viewer);
        m_refreshAction = new RefreshAction(getSite().getShell());
    }

    private void fillContextMenu(IMenuManager menu)
    {
        menu.add(new GroupMarker(IWorkbenchActionConstants.OPEN_EXT));
        menu.add(new Separator());
        menu.add(new GroupMarker(IWorkbenchActionConstants.EDIT_START));
        menu.add(new Separator());
        menu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));

        IStructuredSelection selection = (IStructuredSelection) m_viewer.getSelection();
        List list = selection.toList();
        boolean resources = !list.isEmpty();
        for (int i = 0; i < list.size(); i++) {
            resources = resources && list.get(i) instanceof IResource;
        }
        if (resources) {
            m_openAction.selectionChanged(selection);
            m_copyAction.selectionChanged(selection);
            m_deleteAction.selectionChanged(selection);
            m_renameAction.selectionChanged(selection);
            m_refreshAction.selectionChanged(selection);
            m_pasteAction.setEnabled(list.size() == 1 && m_clipboard.getContents(ResourceTransfer.getInstance()) != null);
            if (m_openAction.isEnabled()) {
                menu.appendToGroup(IWorkbenchActionConstants.OPEN_EXT, m_openAction);
            }
            menu.appendToGroup(IWorkbenchActionConstants.EDIT_START, m_copyAction);
            menu.appendToGroup(IWorkbenchActionConstants.EDIT_START, m_pasteAction);
            menu.appendToGroup(IWorkbenchActionConstants.EDIT_START, m_deleteAction);
            menu.appendToGroup(IWorkbenchActionConstants.EDIT_START, m_renameAction);
            menu.appendToGroup(IWorkbenchActionConstants.EDIT_START, m_refreshAction);
        }
    }

    /** Copies the resources on the clipboard into the selected container (or the selected file's folder). */
    private void pasteResources()
    {
        IResource target = (IResource) ((IStructuredSelection) m_viewer.getSelection()).getFirstElement();
        IResource[] resources = (IResource[]) m_clipboard.getContents(ResourceTransfer.getInstance());
        if (target != null && resources != null) {
            IContainer container = target instanceof IContainer ? (IContainer) target : target.getParent();
            new CopyFilesAndFoldersOperation(getSite().getShell()).copyResources(resources, container);
        }
    }

    public void setFocus()
    {
        m_viewer.getControl().setFocus();
    }

    /**
     * Collects the projects opened and closed and the resources added (or written), removed and moved, then hands
     * them to the contributors on the UI thread.
     */
    public void resourceChanged(IResourceChangeEvent event)
    {
        final List changes = new ArrayList();
        final IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        try {
            event.getDelta().accept(new IResourceDeltaVisitor() {
                public boolean visit(IResourceDelta delta) {
                    IResource resource = delta.getResource();
                    if (resource.getType() == IResource.ROOT) {
                        return true;
                    }
                    if (resource.getType() == IResource.PROJECT) {
                        IProject project = (IProject) resource;
                        boolean opened = (delta.getKind() == IResourceDelta.ADDED || (delta.getFlags() & IResourceDelta.OPEN) != 0) && project.isOpen();
                        boolean closed = delta.getKind() == IResourceDelta.REMOVED || ((delta.getFlags() & IResourceDelta.OPEN) != 0 && !project.isOpen());
                        if (opened || closed) {
                            changes.add(new Object[] { new Integer(opened ? PROJECT_OPENED : PROJECT_CLOSED), project, null });
                            return false;
                        }
                        return true;
                    }
                    // a file written is handed on as added too: the contributors skip a file they already manage
                    if (delta.getKind() == IResourceDelta.ADDED && (delta.getFlags() & IResourceDelta.MOVED_FROM) == 0
                        || delta.getKind() == IResourceDelta.CHANGED && (delta.getFlags() & IResourceDelta.CONTENT) != 0) {
                        changes.add(new Object[] { new Integer(ADDED), resource, null });
                    } else if (delta.getKind() == IResourceDelta.REMOVED && (delta.getFlags() & IResourceDelta.MOVED_TO) != 0) {
                        IResource moved = resource.getType() == IResource.FILE ? (IResource) root.getFile(delta.getMovedToPath())
                                                                                : (IResource) root.getFolder(delta.getMovedToPath());
                        changes.add(new Object[] { new Integer(MOVED), resource, moved });
                    } else if (delta.getKind() == IResourceDelta.REMOVED) {
                        changes.add(new Object[] { new Integer(REMOVED), resource, null });
                    }
                    return true;
                }
            });
        } catch (CoreException e) {
            Platform.getLog(Platform.getBundle("com.ibm.tivoli.management")).log(e.getStatus());
        }
        if (changes.isEmpty() || m_viewer.getControl().isDisposed()) {
            return;
        }
        m_display.asyncExec(new Runnable() {
            public void run() {
                if (m_viewer.getControl().isDisposed()) {
                    return;
                }
                for (int i = 0; i < changes.size(); i++) {
                    Object[] change = (Object[]) changes.get(i);
                    notifyContributors(((Integer) change[0]).intValue(), (IResource) change[1], (IResource) change[2]);
                }
                m_viewer.refresh();
            }
        });
    }

    /** Hands one change to every contributor; a contributor that fails is logged and the others go on. */
    private void notifyContributors(final int kind, final IResource resource, final IResource newResource)
    {
        if (kind == PROJECT_CLOSED) {
            m_projects.remove(resource);
            return;
        }
        if (kind == PROJECT_OPENED) {
            m_projects.put(resource, new ProjectAdapter((IProject) resource));
        }
        final ProjectAdapter pm = (ProjectAdapter) m_projects.get(resource.getProject());
        final ProjectAdapter newPm = newResource == null ? null : (ProjectAdapter) m_projects.get(newResource.getProject());
        // a file still empty (as the wizards first make it) is handed on once its content is written
        boolean empty = kind == ADDED && resource.getType() == IResource.FILE && resource.getLocation().toFile().length() == 0;
        if (pm == null || (kind == MOVED && newPm == null) || empty) {
            return;
        }
        for (int i = 0; i < m_contributors.size(); i++) {
            final ITWEResourceViewContributor contributor = (ITWEResourceViewContributor) m_contributors.elementAt(i);
            SafeRunner.run(new ISafeRunnable() {
                public void run() {
                    if (kind == PROJECT_OPENED) {
                        contributor.addResourceManagers(pm);
                    } else if (kind == ADDED) {
                        contributor.resourceAdded(pm, resource);
                    } else if (kind == REMOVED) {
                        contributor.resourceRemoved(pm, resource);
                    } else {
                        contributor.resourceMoved(pm, resource, newPm, newResource);
                    }
                }
                public void handleException(Throwable t) {
                    // SafeRunner has logged it
                }
            });
        }
    }

    public void dispose()
    {
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
        for (int i = 0; i < m_contributors.size(); i++) {
            final ITWEResourceViewContributor contributor = (ITWEResourceViewContributor) m_contributors.elementAt(i);
            SafeRunner.run(new ISafeRunnable() {
                public void run() {
                    contributor.dispose();
                }
                public void handleException(Throwable t) {
                    // SafeRunner has logged it
                }
            });
        }
        if (m_clipboard != null) {
            m_clipboard.dispose();
        }
        super.dispose();
    }

    /** An open project of the view with the resource managers the contributors gave it. */
    private class ProjectAdapter implements ITWEProjectAdapter
    {
        private IProject m_project;
        private Vector m_managers = new Vector();

        ProjectAdapter(IProject project)
        {
            m_project = project;
        }

        public TWEResourceView getResourceView()
        {
            return TWEResourceView.this;
        }

        public IProject getProject()
        {
            return m_project;
        }

        public void addResourceManager(ITWEResourceManager manager)
        {
            m_managers.addElement(manager);
        }

        public void removeResourceManager(ITWEResourceManager manager)
        {
            m_managers.removeElement(manager);
        }

        public void refresh()
        {
            m_viewer.refresh(m_project);
        }

        /** The project's members but the hidden ones, then the managers' nodes. */
        Object[] getChildren() throws CoreException
        {
            List children = new ArrayList(Arrays.asList(m_project.members()));
            for (Iterator it = m_managers.iterator(); it.hasNext();) {
                IResource[] hidden = ((ITWEResourceManager) it.next()).getHiddenResources();
                if (hidden != null) {
                    children.removeAll(Arrays.asList(hidden));
                }
            }
            children.addAll(m_managers);
            return children.toArray();
        }
    }

    /** Projects from the workspace root; an open project's children from its ProjectAdapter; the rest from their IWorkbenchAdapter. */
    private class ContentProvider extends BaseWorkbenchContentProvider
    {
        public Object[] getElements(Object input)
        {
            return ((IWorkspaceRoot) input).getProjects();
        }

        public Object[] getChildren(Object element)
        {
            if (element instanceof IProject) {
                ProjectAdapter pm = (ProjectAdapter) m_projects.get(element);
                try {
                    return pm == null ? new Object[0] : pm.getChildren();
                } catch (CoreException e) {
                    return new Object[0];
                }
            }
            return super.getChildren(element);
        }
    }
}
