package com.ibm.tivoli.monitoring.workbench.view;

import com.ibm.tivoli.management.ITWEResourceManager;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.util.IPropertyChangeListener;
import com.ibm.tivoli.monitoring.util.PropertyChangeEvent;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.editors.ResourceModelEditor;
import com.ibm.tivoli.monitoring.workbench.util.DMUtils;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.ide.IDE;

/**
 * Root tree node for one resource model file. It owns a fixed set of category children and routes
 * outline selections to the model's editor.
 */
public class ResourceModelAdapter 
                extends ComponentAdapter 
                implements ITWEResourceManager,
                		   ISelectionChangedListener,
                		   IDoubleClickListener,
                		   IResourceModelType,
						   IPropertyChangeListener {
	
	/**
     * This class is the adapter for the resource model. Its main goal is to handle the selection of 
	 * components from the outline view and to bring the corresponding editor in focus.
	 */
    public static final String COPYRIGHT =
            "\nLicensed Materials - Property of IBM\n" +
            "\n5724-C04\n\n" +
            "Copyright IBM Corp. 2002 All Rights Reserved\n" +
            "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
            "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    IFile m_file = null;

    private ComponentAdapter m_generalSettings;
    private ComponentAdapter m_cimClasses;
    private ComponentAdapter m_dmProbes;
    private ComponentAdapter m_events;
    private ComponentAdapter m_thresholds;
    private ComponentAdapter m_parameters;
    private ComponentAdapter m_loggings;
    private PlatformAdapter  m_dependencies;
    private ComponentAdapter m_source;

	/**
	 * Default constructor.
	 * 
	 * @param parent the treeviewer in which this adapter is placed
	 * @param adaptable the adaptable object that needs the adapter
	 * @param notifier the main resource model
	 * @param file the underlying resource
	 */
    public ResourceModelAdapter(TreeViewer parent, 
    						IAdaptable adaptable, 
    						ResourceModel notifier, 
    						IFile file) {
        // 512 is this adapter's own type value, passed to ComponentAdapter.
        super(adaptable, notifier, parent, 512, notifier);
        // file must be non-null; getFullPath is called on it before it is stored.
        RMEditorsPlugin.traceFiner(this, "ResourceModelAdapter", "Entry file = " + file.getFullPath());
        m_file = file;
        initialize();
        RMEditorsPlugin.traceFiner(this, "ResourceModelAdapter", "Exit");
    }
    
	/**
	 * Initialize all the attributes 
	 */
    protected void initialize() {
    	//========================[ General section ] ==========================//
        m_children.clear();
        
		m_generalSettings = new ComponentAdapter( this, getResourceModel(), getTreeViewer(), 
		        GENERAL_NODE, getResourceModel() );
        m_children.add(m_generalSettings);
		
        m_cimClasses = new ComponentAdapter( this, getResourceModel(), getTreeViewer(), 
                CIM_CLASSES_NODE, getResourceModel() );
        m_children.add(m_cimClasses);
		
        m_dmProbes = new ComponentAdapter( this, getResourceModel(), getTreeViewer(), 
                PROBES_NODE, getResourceModel() );
        m_children.add(m_dmProbes);
		
        //=======================[ Monitor Configuration section ] =============//
        m_events = new ComponentAdapter( this, getResourceModel(), getTreeViewer(), 
                EVENTS_NODE, getResourceModel() );
        m_children.add(m_events);
		
        m_thresholds = new ComponentAdapter( this, getResourceModel(), getTreeViewer(), 
                THRESHOLDS_NODE, getResourceModel() );
        m_children.add(m_thresholds);
		
        m_parameters = new ComponentAdapter( this, getResourceModel(), getTreeViewer(), 
                PARAMETERS_NODE, getResourceModel() );
        m_children.add(m_parameters);
		
		//======================[ Logging section ] ===========================//
        m_loggings = new ComponentAdapter( this, getResourceModel(), getTreeViewer(), 
                LOGGINGS_NODE, getResourceModel() );
        m_children.add(m_loggings);
		
		//======================[ Required software section ] =================//
		m_dependencies = new PlatformAdapter( this, getResourceModel(), getTreeViewer() );
		m_children.add(m_dependencies);

		//========================[ Source section ] ==========================//
		m_source = new ComponentAdapter( this, getResourceModel(), getTreeViewer(), 
		        SOURCE_NODE, getResourceModel() );
		m_children.add(m_source);
	}

    /**
     * Returns the fixed list of child component adapters.
     * 
     * @param o the parent object of interest
     */
	public Object[] getChildren(Object o) {
		// This returns the fields directly rather than m_children, so the order here is the tree
		// order, and both lists must stay in step.
		return new Object[] {
		        m_generalSettings, m_cimClasses, m_dmProbes, m_events, 
		        m_thresholds, m_parameters, m_loggings, m_dependencies, m_source };
	}
	
	public ImageDescriptor getImageDescriptor(Object object) {
        // The icon and label come from the underlying file rather than from the model.
        return ((IWorkbenchAdapter) m_file.getAdapter(IWorkbenchAdapter.class)).getImageDescriptor(m_file);
	}

	public String getLabel(Object o) {
		return m_file.getName();
	}

	/**
	 * Handles notifications from the resource model
	 */
	public void propertyChange(PropertyChangeEvent event) {
		if ( event.getProperty().equals("reference_change") ) {
    		// there was a reference change
    		// we must:
    		//  1. dispose the current adapter
    		//  2. update to the new RM
			//  3. initialize the children again
			//  4. refresh the tree  
		    dispose();
        	setNotifier( (ResourceModel) event.getNewValue() );
			setResourceModel( (ResourceModel) event.getNewValue() );
        	initialize();
        	final TreeViewer treeViewer = getTreeViewer();
        	// syncExec makes the refresh run on the UI thread and finish before propertyChange
        	// returns.
        	treeViewer.getTree().getDisplay().syncExec( new Runnable() {
	        							public void run() {
        									// the editor's reopen, queued first, may have closed this outline
        									if (!treeViewer.getTree().isDisposed())
        									treeViewer.refresh( ResourceModelAdapter.this );
	        							}
	        						});
    	}
	}
	
	public IResource[] getHiddenResources() {
		if (m_file != null) {
			return new IResource[] { m_file };
		}
		// A null m_file yields null rather than an empty array.
		return null;
	}

    public IFile getFile() {
        return m_file;
    }

	/**
	 * Manager method.
	 * 
	 * @param resource the resource in question
	 * @return true if this adapter manages the resource in question
	 */
	public boolean managesResource(IResource resource) {
		return resource.equals(m_file);
	}
	
	/**
	 * Handles selection changes in the tree viewer
	 */
    public void selectionChanged(SelectionChangedEvent e) {
		if (e.getSelection() instanceof IStructuredSelection) {
		    Object selected[] = ((IStructuredSelection) e.getSelection()).toArray();
		    if (selected.length != 0) {
		            // A single click only syncs an already open editor (force is false); it never
		            // opens one.
		            handleSelection(selected[0], false);
		    }
		}
	}

	/**
     * Handles a double-click event from the viewer.
     * Opens a resource model editor if not already open,
     * and ensures that the selection is visible within the view.
     * 
     * @param event the event that caused this method to be invoked
     */
	public void doubleClick(DoubleClickEvent event) {
	    if (event.getSelection() instanceof IStructuredSelection) {
	        Object selected[] = ((IStructuredSelection) event.getSelection()).toArray();
	        if (selected.length != 0) {
	            handleSelection(selected[0], true);
	        }
	    }
	}

	/**
	 * Handles the selection of an object in the outline view.
	 * 
	 * @param selected the object that was selected in the treeviewer
	 * @param force true for a double click, which opens the model's editor 
	 * 				(or brings it to the top) if it is not the active one  
	 */
	protected void handleSelection(Object selected, boolean force) {
	    if (selected instanceof ComponentAdapter) {
	        ComponentAdapter selectedAdapter = (ComponentAdapter) selected;
	
	        // If the model was directly selected, or one of its chidren, 
	        // then display the corresponding editor page
	        if (selected.equals(this) || hasParent(selectedAdapter, this)) {
	            try {
	                IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	                IEditorPart editor = page.findEditor(new FileEditorInput(m_file));
	                // An editor is opened or raised only on double click, and only when it is not
	                // already the active editor.
	                if (force && (page.getActiveEditor() == null || page.getActiveEditor().equals(editor) == false)) {
	                    if (editor == null) {
	                        editor = IDE.openEditor(page, m_file);
	                    } else {
		                    page.bringToTop(editor);
	                    }
	                }
	                	                
	                // When no editor is open and force is false, editor is null and this block is
	                // skipped.
	                if (editor instanceof ResourceModelEditor) {
	                    ResourceModelEditor rmEditor = (ResourceModelEditor)editor;
	                    rmEditor.showPage(selectedAdapter.getType(), selectedAdapter.getId());
	                    selectedAdapter.componentSelected( rmEditor );
	                    ( (Composite) getTreeViewer().getTree()).setFocus();
	                }
	            } 
	             catch (WorkbenchException e) {
	        		RMEditorsPlugin.logException(
	        		        this, 
	        		        "handleSelection", 
	        		        e, 
	        		        null, 
	        		        DMUtils.format("RMAdapter.ErrorOnSelection", new Object[]{selected}) );
	            }
	        }
	    }
	}

	/**
	 * Returns if an object (well, IAdaptable) has a specific parent in the workbench adapter hierarchy.
	 * 
	 * @param object the initial object, which most likely has the parent as a predecessor further in the 
	 * 				hierarchy
	 * @param parent the expected parent of the initial object
	 * @return true if the initial object has the parent as a predecessor further in the 
	 * 				hierarchy
	 */
	protected boolean hasParent(IAdaptable object, IAdaptable parent) {
	    boolean hasParent = false;
	    Object currentParent = null;
	    
	    IAdaptable child = object;
	    do {
	        IWorkbenchAdapter adapter = (IWorkbenchAdapter) child.getAdapter(IWorkbenchAdapter.class);
	        if (adapter != null) {
	            currentParent = adapter.getParent(child);
	            if (parent.equals(currentParent)) {
	                hasParent = true;
	            } else if (currentParent instanceof IAdaptable) {
	                child = ((IAdaptable) currentParent);
	            } else {
	                currentParent = null;
	            }
	        } else {
	            currentParent = null;
	        }
	    } while (!hasParent && currentParent != null);
	    return hasParent;
	}
}
