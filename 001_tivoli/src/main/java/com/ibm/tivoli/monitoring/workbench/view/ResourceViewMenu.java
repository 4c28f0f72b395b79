package com.ibm.tivoli.monitoring.workbench.view;

import com.ibm.tivoli.management.CopyAction;
import com.ibm.tivoli.management.TWERenameResourceAction;
import com.ibm.tivoli.monitoring.workbench.util.DMUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.DeleteResourceAction;
import org.eclipse.ui.actions.OpenWithMenu;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Context menu and key handling for resource model trees, shared by the resource view and the
 * outline. The two differ only in how actions are placed in the menu.
 */
public class ResourceViewMenu implements IMenuListener, KeyListener {
  /**
   * Copyright message.
   */
  public static final String COPYRIGHT = "\nLicensed Materials - Property of Sample Vendor Inc.\n\n5724-C04\n\nCopyright Sample Vendor Inc. 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n";
  
  /**
   * Group marker constant.
   */
  public static final GroupMarker
    MB_ADDITIONS_GROUP_MARKER = new GroupMarker("additions");
    
  /**
   * Tree viewer handled by this object.
   */
  TreeViewer m_treeViewer = null;
  
  /**
   * Workbench window used by this object.
   */
  IWorkbenchWindow m_window = null;
    
  /**
   * Open in Workbench action.
   */
  Action m_openAction = null;
  
  /**
   * Copy File action.
   */
  CopyAction m_copyFileAction = null;
  
  /**
   * Copy Component action.
   */
  CopyComponentAction m_copyComponentAction = null;
  
  /**
   * Paste Component action.
   */
  PasteComponentAction m_pasteAction = null;
  
  /**
   * Delete File action.
   */
  DeleteResourceAction m_deleteFileAction = null;
  
  /**
   * Delete Component action.
   */
  DeleteComponentAction m_deleteComponentAction = null;
  
  /**
   * Rename File action.
   */
  TWERenameResourceAction m_renameFileAction = null;
  
  /**
   * Rename Component action.
   */
  RenameComponentAction m_renameAction = null;
  
  /**
   * Indicates whether this object is used by the ResourceView or the
   * ResourceModelOutline.
   */
  boolean m_inResourceView = false;
    
  /**
   * Instantiate an instance of this object.
   * @param treeViewer viewer handling the tree.
   * @param window workbench window to be used by this object.
   * @param inResourceView true indicates an in-ResourceView instantiation.
   *   False indicates an in-ResourceModelOutline instantiation.
   */
  public ResourceViewMenu(TreeViewer treeViewer, IWorkbenchWindow window, 
      boolean inResourceView) {
	// createMenuActions reads m_window and m_treeViewer, so they must be assigned before it runs.
	m_treeViewer = treeViewer;
	m_window = window;
    m_inResourceView = inResourceView;
	    
	// set up our menu commands
	createMenuActions();
    }
    
    /**
     * Generate the menu command objects.
     */
    protected void createMenuActions() {
		IWorkbenchPage page = m_window.getActivePage();
		
		// "open" action
		m_openAction = new Action(
            DMUtils.getResource("Outline.Open")
        ) {
	    public void run() {
		openSelectedFile();
	    }
		};

		// Component manipulation actions
	Shell shell = m_window.getShell();
	// One clipboard is shared by the file copy, component copy and paste actions, so whatever
	// either copy places there is what paste reads.
	Clipboard clipboard = new Clipboard(shell.getDisplay());
	m_pasteAction = new PasteComponentAction(clipboard);
	m_copyComponentAction = new CopyComponentAction(clipboard, m_pasteAction);
	
	// File manipulation actions
	m_copyFileAction = new CopyAction(shell, clipboard);
	m_deleteFileAction = new DeleteResourceAction(shell);
	m_deleteComponentAction = new DeleteComponentAction(shell); 
	m_renameFileAction = new TWERenameResourceAction(shell, m_treeViewer);
	m_renameAction = new RenameComponentAction(m_treeViewer.getTree(), 
	    m_window.getShell());


	// Register the objects for selections
	m_treeViewer.addSelectionChangedListener(m_copyComponentAction);
	m_treeViewer.addSelectionChangedListener(m_pasteAction);
	m_treeViewer.addSelectionChangedListener(m_deleteComponentAction);
	m_treeViewer.addSelectionChangedListener(m_renameAction);
    }
    
    /**
     * Route this to open in Workbench.
     */
    protected void openSelectedFile() {
	// Only a single selection opens anything; an empty or multiple selection does nothing.
	TreeItem[] selections = m_treeViewer.getTree().getSelection();
	TreeItem item = null;
	if (selections.length == 1) {
	    item = selections[0];
	    Object data = ((Widget) item).getData();
	    StructuredSelection selection = new StructuredSelection(data);
	    DoubleClickEvent event = new DoubleClickEvent(m_treeViewer,
		selection);
	    
	    // A component item is traced up to its owning adapter, and that adapter's double-click
	    // handling opens it. If no adapter is found, nothing happens.
	    ResourceModelAdapter rma = data instanceof ResourceModelAdapter ? (ResourceModelAdapter) data : getRMAParent(data);
	    if (rma != null)
		rma.doubleClick(event);
	}
    }
    
    /**
     * Recursively chase ResourceModel parents to find the RM adapter
     * that spawned this item.
     * @param o object whose parent should be found.
     * @return parent adapter or null, if none.
     */
    protected ResourceModelAdapter getRMAParent(Object o) {
	// Walks getParent until it reaches a ResourceModelAdapter or a null parent. Returns null as
	// soon as an object on the chain is not an IWorkbenchAdapter.
	if (o instanceof IWorkbenchAdapter) {
	    Object parent = 
		((IWorkbenchAdapter) o).getParent(o);

	    // Get our class and check against those that are relevant
	    if (parent instanceof ResourceModelAdapter ||
		parent == null)
		return (ResourceModelAdapter) parent;
	    else
		return getRMAParent(parent);
	}
	return null;
    }
    
    /**
     * Capture the deletion key.
     */
    public void keyPressed(KeyEvent event) {
	// Intercept delete events
	if (event.character == '\177' && event.stateMask == 0) {
	    // blow away the one selected
	    if (m_deleteComponentAction.isEnabled()) {
		// Component deletion takes precedence. Otherwise the selected items are treated as files.
		m_deleteComponentAction.run();
	    } else {
		// getRMFiles is all-or-nothing, so a mixed selection hands the delete action an empty
		// selection.
		TreeItem [] items = m_treeViewer.getTree().getSelection();
		m_deleteFileAction.selectionChanged(
		    new StructuredSelection(getRMFiles(items))
		);
		m_deleteFileAction.run();
	    }
	}
	else
	if ((event.keyCode == SWT.F2) && (event.stateMask == 0)) {
	    // Component rename takes precedence. Otherwise only the first selected element is renamed,
	    // and only if it is an adapter.
	    if (m_renameAction.isEnabled()) {
		m_renameAction.run();
	    } else {
		IStructuredSelection sel = (IStructuredSelection) m_treeViewer.getSelection();
		if (sel.getFirstElement() instanceof ResourceModelAdapter) {
		    ResourceModelAdapter rma = (ResourceModelAdapter) 
			sel.getFirstElement();
		    m_renameFileAction.selectionChanged(
			new StructuredSelection(rma.getFile()));
		    m_renameFileAction.run();
		}
	    }
	}
    }
    
    /**
     * Ignored.
     */
    public void keyReleased(KeyEvent event) {
    }
    
    /**
     * Generate the menu contents on demand.
     */
    public void menuAboutToShow(IMenuManager mgr) {
	// Only the first selected item decides which actions appear. Nothing is added for an empty
	// selection or for items not owned by an adapter.
	TreeItem[] selection = 
	    m_treeViewer.getTree().getSelection();
	
	// Some actions are available for owned or owned-component items only
	if (selection.length >= 1) {
	    Object o = selection[0].getData();
	    if (o instanceof IAdaptable) {
		IAdaptable adaptable = (IAdaptable) o;
		if (adaptable instanceof ResourceModelAdapter ||
		    hasParentOfType(adaptable, ResourceModelAdapter.class)) {
		
		    if (m_inResourceView) {
			// In the resource view the actions go into the groups "open.ext" and "editStart",
			// which the hosting menu must already define. The outline's menu starts empty, so
			// there actions are appended directly, followed by the additions marker.
			mgr.appendToGroup("open.ext", this.m_openAction);
            
                if (o instanceof ResourceModelAdapter) {
                    ResourceModelAdapter rma = (ResourceModelAdapter) o;
                    IFile file = rma.m_file;
                    // Open With uses the currently active window's page rather than m_window.
                    IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                    IWorkbenchPage page = window.getActivePage();
                    OpenWithMenu openMenu = 
                      new OpenWithMenu(page, file);
                    MenuManager contributionManager = new MenuManager(
                        DMUtils.getResource("Outline.OpenWith"));
                    contributionManager.add(openMenu);
                    mgr.appendToGroup("open.ext", contributionManager);
                }
                  

			// Dependencies are on files, not their components
			if (o instanceof ResourceModelAdapter) {
			    // The file actions are pointed at the selected files here because, unlike the
			    // component actions, they do not follow the viewer's selection.
			    List fileList = getRMFiles(selection);
			    
			    // Populate the items
			    this.m_copyFileAction.selectionChanged(
			        new StructuredSelection(fileList));
			    mgr.appendToGroup("editStart", this.m_copyFileAction);
			    mgr.appendToGroup("editStart", this.m_pasteAction);
			    this.m_deleteFileAction.selectionChanged(
				new StructuredSelection(fileList));
			    mgr.appendToGroup("editStart", this.m_deleteFileAction);
			    this.m_renameFileAction.selectionChanged(
				new StructuredSelection(fileList));
			    mgr.appendToGroup("editStart", this.m_renameFileAction);
			} else {
			    mgr.appendToGroup("editStart", this.m_copyComponentAction);
			    mgr.appendToGroup("editStart", this.m_pasteAction);
			    mgr.appendToGroup("editStart", this.m_deleteComponentAction); 
			    mgr.appendToGroup("editStart", this.m_renameAction);
			}
		    } else {
			if (o instanceof ResourceModelAdapter) {
			    List fileList = getRMFiles(selection);

			    // Populate the items
			    this.m_copyFileAction.selectionChanged(
				new StructuredSelection(fileList));
			    mgr.add(this.m_copyFileAction);
			    mgr.add(this.m_pasteAction);
			    this.m_deleteFileAction.selectionChanged(
				new StructuredSelection(fileList));
			    mgr.add(this.m_deleteFileAction);
			    this.m_renameFileAction.selectionChanged(
				new StructuredSelection(fileList));
			    mgr.add(this.m_renameFileAction);
			    mgr.add(MB_ADDITIONS_GROUP_MARKER);
			} else {
			    mgr.add(this.m_copyComponentAction);
			    mgr.add(this.m_pasteAction);
			    mgr.add(this.m_deleteComponentAction); 
			    mgr.add(this.m_renameAction);
			    mgr.add(MB_ADDITIONS_GROUP_MARKER);
			}
		    }
		    
		}
	    } 
	}
    }
    
    /**
     * Returns a list of IFiles that is the equivalent of the input
     * widgets.  Returns an empty list if any of the inputs are not
     * appropriate.
     */
    private List getRMFiles(TreeItem [] items) {
	// Example: two adapters and one component item yield an empty list, not two files.
	List out = new ArrayList();
	
	for (int i = 0; i < items.length; i++) {
	    Object o = ((Widget) items[i]).getData();
	    if (!(o instanceof ResourceModelAdapter))
		return new ArrayList();
	    else
		out.add(((ResourceModelAdapter) o).getFile());
	}
	
	return out;
    }
    
    /**
     * Returns whether the parent (recursive) of the input object is
     * an instance of the specified class.
     */
    protected boolean hasParentOfType(IAdaptable it, Class classType) {
	boolean found = false;
	IWorkbenchAdapter adapter = null;
	IAdaptable child = it;
	Object parent = null;

	// Matches the exact class through equals, not subclasses. Each object on the chain must adapt
	// to IWorkbenchAdapter. The walk ends at a null parent or one that is not IAdaptable.
	do {
	    adapter = 
		(IWorkbenchAdapter) child.getAdapter(IWorkbenchAdapter.class);
	       
	    parent = adapter.getParent(child);
	    if (parent != null)
		if (classType.equals(parent.getClass()))
		    found = true;
		else if (parent instanceof IAdaptable)
		    child = (IAdaptable) parent;
		else
		    parent = null;
	} while (!found && parent != null);
	
	
	return found;
    }
}
