/*
 * Supplies the outline page for a ResourceModelEditor: a tree whose input is a
 * ResourceModelAdapter built from the editor's ResourceModel and input file, with a context menu
 * and key handling supplied by ResourceViewMenu. createControl reads m_editor, so the page must be
 * built with the editor-taking constructor before the workbench asks for its control. The adapter
 * made there is the viewer's input and selection listener, and dispose releases it.
 */
package com.ibm.tivoli.monitoring.workbench.view;

import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.workbench.editors.ResourceModelEditor;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

public class ResourceModelOutline extends ContentOutlinePage {

  /**
   * Copyright message.
   */
  public static final String COPYRIGHT = "\nLicensed Materials - Property of Sample Vendor Inc.\n\n5724-C04\n\nCopyright Sample Vendor Inc. 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n";
    public ResourceModelOutline() { super(); }
    public ResourceModelOutline(ResourceModelEditor editor) {
	m_editor = editor;
    }
    
    /**
     * Creates the content outline page's GUI and sets the input on the viewer.
     */
    public void createControl(Composite parent) {
        super.createControl(parent);
        TreeViewer viewer = getTreeViewer();
        viewer.setContentProvider(new WorkbenchContentProvider());
	viewer.setLabelProvider(new WorkbenchLabelProvider());

	// Menu set-up
	initializeMenu();

	// create and add the outline view model adapter
	Object o = m_editor.getEditorInput();
	// The editor input is cast to IFileEditorInput, so this page only works for editors opened on
	// a workspace file.
	m_adapter = new ResourceModelAdapter(viewer, null, (ResourceModel) 
	    m_editor.getAdapter(ResourceModel.class), ((IFileEditorInput) o).getFile());
	viewer.addSelectionChangedListener(m_adapter);
        // Input is set last, after both providers are installed, so the first content request
        // already goes through them.
        viewer.setInput(m_adapter);
    }
    
    
    /**
     * Initialize the Outline context menu.
     */
    protected void initializeMenu() {
	// Passing false tells ResourceViewMenu to add its actions straight to the menu rather than
	// into the "open.ext" and "editStart" groups used in the resource view.
	m_resourceViewMenu = new ResourceViewMenu(getTreeViewer(), 
	    getSite().getWorkbenchWindow(), false);
	
	// set up the menu manager to handle global action activation, individual
	// action enablement is handled by object selection
	m_menuManager = new MenuManager("#PopupMenu");
	m_menuManager.addMenuListener(m_resourceViewMenu);
	// The menu is emptied before each showing, so ResourceViewMenu.menuAboutToShow rebuilds it
	// from the current selection every time.
	m_menuManager.setRemoveAllWhenShown(true);
	m_contextMenu = m_menuManager.createContextMenu(getTreeViewer().getTree());
	getTreeViewer().getTree().setMenu(m_contextMenu); 
	// Registering under this id lets other plug-ins contribute actions to the outline's menu.
	getSite().registerContextMenu("com.ibm.tivoli.monitoring.workbench.outline",
	    m_menuManager, getTreeViewer());
	// The same ResourceViewMenu also handles the Delete and F2 keys on the tree.
	getTreeViewer().getTree().addKeyListener(m_resourceViewMenu);
    }

    /**
     * Perform any resource cleanup.
     */
    public void dispose() {
	m_adapter.dispose();
    }
    
    private Text    label;
    private ResourceModelAdapter m_adapter = null;
    private ResourceModelEditor m_editor = null;
    private ResourceViewMenu m_resourceViewMenu = null;
    private MenuManager m_menuManager = null;
    private Menu m_contextMenu = null;
    public static final String ID = "com.ibm.tivoli.monitoring.workbench.view.ResourceModelBrowser";
}
