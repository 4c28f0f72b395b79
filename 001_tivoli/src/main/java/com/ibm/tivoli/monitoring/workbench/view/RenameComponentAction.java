package com.ibm.tivoli.monitoring.workbench.view;

import com.ibm.tivoli.management.TWEResourceViewAdapter;
import com.ibm.tivoli.monitoring.NameableObject;
import com.ibm.tivoli.monitoring.RMObject;
import com.ibm.tivoli.monitoring.ResourceModelFactory;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.editors.IScriptEditor;
import com.ibm.tivoli.monitoring.workbench.editors.ResourceModelEditor;
import com.ibm.tivoli.monitoring.workbench.util.DMUtils;
import com.ibm.tivoli.monitoring.workbench.widgets.VerifiedText;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.SelectionListenerAction;
import org.eclipse.ui.actions.TextActionHandler;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Tree action that renames a selected nameable component in place: a bordered Text is laid over
 * the selected tree item, and the new name is committed on Enter or on focus loss, or dropped on
 * Escape.
 */
public class RenameComponentAction extends SelectionListenerAction {
    
	/**
     * This class presents the text editor in the tree to change names.
	 */
	public static final String COPYRIGHT =
		"\nLicensed Materials - Property of IBM\n" +
		"\n5724-C04\n\n" +
		"Copyright IBM Corp. 2002 All Rights Reserved\n" +
		"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with IBM Corp.\n";
		        

	private TreeEditor m_treeEditor = null;
	private Tree m_navigatorTree = null;
	private Text m_textEditor = null;
	private Composite m_textEditorParent = null;
	private TextActionHandler m_textActionHandler = null;
	private Shell m_shell = null;
    
	/**
	 * Default constructor.
	 * 
	 * @param tree the tree where the items can be manipulated
	 * @param shell the parent shell for this action
	 */
    public RenameComponentAction(Tree tree, Shell shell) {
        super( DMUtils.getResource("Outline.Rename") );
        
		m_navigatorTree = tree;
		m_shell = shell;
		m_treeEditor = new TreeEditor( tree );
    }

    public void run() {
		// get the information about the currently selected resource
		IStructuredSelection selection = getStructuredSelection();
        
		// The cast holds because updateSelection enables this action only when the single selected
		// element is a ComponentAdapter.
		queryNewResourceNameInline( (ComponentAdapter) selection.getFirstElement() );
    }
       
	/**
	 * Requests a new resource name directly in the tree viewer.
	 * 
	 * @param adapter the first selected element
	 */
	protected void queryNewResourceNameInline(final ComponentAdapter adapter) {
		// createParent attaches the editor to the first selected tree item, so a tree selection
		// must exist before this runs.
		m_textEditorParent = createParent();

		Listener textListener = new Listener() {
			public void handleEvent(final Event e) {
				switch (e.detail) {
					// Setting detail to TRAVERSE_NONE after handling Escape or Return keeps the
					// key from also moving focus or triggering a default button.
					case SWT.TRAVERSE_ESCAPE :
						disposeTextWidget();
						e.doit = true;
						e.detail = SWT.TRAVERSE_NONE;
						break;
					case SWT.TRAVERSE_RETURN :
						saveChangesAndDispose(adapter);
						e.doit = true;
						e.detail = SWT.TRAVERSE_NONE;
						break;
					default :
						break;
				}
			}
		};
	
		// The parent stays hidden while its children and listeners are built, and is shown only
		// once the text and size are set.
		m_textEditorParent.setVisible(false);
		m_textEditorParent.addListener(SWT.Paint, new Listener() {
			public void handleEvent(Event event) {
				Point textSize = m_textEditor.getSize();
				Point parentSize = m_textEditorParent.getSize();
				// The border is drawn 4 pixels wider than the text, but never past the parent's
				// right edge (parentSize.x - 1).
				event.gc.drawRectangle(0, 0, Math.min(textSize.x + 4, parentSize.x - 1), parentSize.y - 1);
			}
		});
	
		m_textEditor = new Text(m_textEditorParent, SWT.NONE);
		m_textEditorParent.setBackground(m_textEditor.getBackground());	
		m_textEditor.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event e) {
				Point textSize = m_textEditor.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				// Padding by one line height leaves room for the next typed character. For
				// example, a 60x15 text gets a width of 75 before it is clamped to the parent.
				textSize.x += textSize.y; // Add extra space for new characters.
				Point parentSize = m_textEditorParent.getSize();
				// Insets of 2 on the left and 1 on the top keep the text inside the drawn border,
				// which is why width and height are reduced by 4 and 2.
				m_textEditor.setBounds(2, 1, Math.min(textSize.x, parentSize.x - 4), parentSize.y - 2);
				m_textEditorParent.redraw();
			}
		});
	
		m_textEditor.addListener(SWT.Traverse, textListener);
	
		m_textEditor.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent fe) {
				// Losing focus also commits, so clicking elsewhere saves the edit instead of
				// discarding it.
				saveChangesAndDispose(adapter);
			}
		});

		if (m_textActionHandler != null)
			m_textActionHandler.addText(m_textEditor);
	
		// The initial text is set before the VerifyListener is added, so the existing label is not
		// checked against the 4096 limit.
		m_textEditor.setText(adapter.getLabel(adapter));
		m_textEditor.addVerifyListener( new VerifiedText(m_textEditor, VerifiedText.STRING) );
		m_textEditorParent.setVisible(true);
		Point textSize = m_textEditor.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		textSize.x += textSize.y; // Add extra space for new characters.
		Point parentSize = m_textEditorParent.getSize();
		m_textEditor.setBounds(2, 1, Math.min(textSize.x, parentSize.x - 4), parentSize.y - 2);
		m_textEditorParent.redraw();
		m_textEditor.selectAll();
		m_textEditor.setFocus();
	}
	
	/**
	 * Creates the parent composite for the text editor
	 */
	protected Composite createParent() {
		Tree tree = getTree();

		Composite composite = new Composite(tree, SWT.NONE);
		TreeItem[] selections = tree.getSelection();
		// grabHorizontal lets the editor span the item width, which gives the Paint and Modify
		// listeners a parentSize to clamp against.
		m_treeEditor.horizontalAlignment = SWT.LEFT;
		m_treeEditor.grabHorizontal = true;
		m_treeEditor.setEditor(composite, selections[0]);
		return composite;
	}


	/**
	 * Disposes the edit widget and, if the edited text differs from the current
	 * name, validates and commits the new name.
	 */
	final void saveChangesAndDispose( final ComponentAdapter adapter ) {
		// Return followed by focus loss can call this twice, so each pending runnable works on
		// the adapter it was given rather than on shared state.
		// The text is read now because the deferred runnable disposes the widget before it
		// compares names.
		final String newName = m_textEditor.getText();
		Runnable runnable = new Runnable() {
			public void run() {
				disposeTextWidget();
				if ( !newName.equals( adapter.getLabel(adapter) ) ) {
					if ( !validateName( adapter, newName ) ) {
						displayError( DMUtils.format("Outline.Rename.NameUsed",new Object[]{newName}) );
					} else {
						changeName( adapter, newName );
					}
				}
			}
		};
		// The work is deferred to the UI thread so that disposal does not happen inside the
		// Traverse or focus event that triggered it.
		getTree().getShell().getDisplay().asyncExec( runnable );
	}

    /**
     * Displays an error message in a dialog box.
     * 
     * @param message The message to be displayed in the dialog box.
     */
	protected void displayError(String message) {
		MessageDialog.openError(m_shell, DMUtils.getResource("Outline.Error"), message);
	}

	/**
	 * Returns true if selected TWEObject satisfies the rename conditions:
	 *   - the selection is unique
	 *   - the element in the selection is not the resource model itself
	 *   - the selection is a Nameable component
	 */
    protected boolean updateSelection(IStructuredSelection selection) {
		if (!super.updateSelection(selection)) {
			return false;
        }
        
		// Any workspace resource in the selection disables the action; only model components are
		// renamed here.
		int count = getSelectedResources().size();
		if (count > 0) {
			return false;
        }
        
		List list = getSelectedNonResources();
		count = list.size();
		if (count != 1) {
			return false;
        }
        
		Object object = list.get(0);
		if ( !(object instanceof ComponentAdapter) ) {
			return false;
        }
        
		// this class handles renames of nameable objects only
		int type = ((ComponentAdapter) object).getType();
		// The RENAMEABLE_TYPE bit of the adapter type marks a nameable component.
		if ( (type & IResourceModelType.RENAMEABLE_TYPE) == 0 ) {
			return false;
        }
        
		return true;
	}
    
   /**
	* Validates a new name 
	*
	* @param adapter the component that is being renamed
	* @param newName the new name of the object
	* @return true if the new name is unique
	*/
	public boolean validateName( ComponentAdapter adapter, String newName ) {
		boolean uniqueName = true;
		NameableObject[] items = getItemsFromResModel( adapter );
    	// The check compares against internal names and is case-sensitive. The item being
    	// renamed is included, but a name equal to its own label never reaches here because
    	// saveChangesAndDispose skips unchanged names.
    	for ( int i = 0; i < items.length && uniqueName; i++ ) {
    		if ( newName.equals( items[i].getInternalName() ) ) {
    			uniqueName = false;
    		}
    	}
		return uniqueName;
	}

	/**
	 * Renames the model object behind the given adapter and updates the script or saves the model
	 * 
	 * @param adapter the component that is being renamed
	 * @param newName the new name of the object
	 */
	public void changeName( ComponentAdapter adapter, String newName ) {
		NameableObject[] items = getItemsFromResModel( adapter );
		// items is null for adapter types other than the three that getItemsFromResModel handles,
		// and then nothing is renamed.
		if (items != null) {
			boolean renamed = false;
			// The old name is captured before setInternalName so that promptUserForUpdate can be
			// told both names.
			String oldName = adapter.getName();
			for(int i = 0; i < items.length && !renamed; i++) {
				// The match is by internal id, not by name, so duplicate names elsewhere do not
				// misdirect the rename.
				if( ((RMObject)items[i]).getInternalId() == adapter.getId() ) {
					items[i].setInternalName(newName);
					renamed = true;
				}
			}
			// If the object was renamed successfuly, change the name
			// in the script or save the model 
			if(renamed) {
				// Gets the ResourceModelAdapter for the adapter who is being renamed
	            Object rma = ((TWEResourceViewAdapter) adapter).getParent(adapter);
	            // The walk climbs parents until it reaches the owning model adapter; it stops at
	            // null if there is none, and then neither sync nor save occurs.
	            while ( (rma != null) && !(rma instanceof ResourceModelAdapter) ) {
					rma = ((ComponentAdapter) rma).getParent(rma);
				}
				if(rma != null) {
					IFile file = ((ResourceModelAdapter)rma).getFile();
					IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findEditor(new FileEditorInput(file));
					// With the model open in an editor, the file is not saved here; the open
					// editor holds the state instead.
					if ( (editor != null) && (editor instanceof ResourceModelEditor) ) {
						syncModelFromActiveSourcePage ((ResourceModelEditor)editor,adapter,newName);
					} else {
						// The user is asked first, so the saved file holds the updated script.
						RMEditorsPlugin.getDefault().promptUserForUpdate(adapter.getResourceModel(), oldName, newName);
						try {
							ResourceModelFactory.saveModel(adapter.getResourceModel(), new NullProgressMonitor());
						} catch (Exception e) {
			    			// A save failure is only traced.
			    			RMEditorsPlugin.traceFinest(this, "changeName", "The following exception occured while trying to save changes to the model: "+ e.toString());
						}
						return;
					}
				}
				// With an editor open, or no owning model adapter found, the prompt runs last.
				RMEditorsPlugin.getDefault().promptUserForUpdate(adapter.getResourceModel(), oldName, newName);
			}
		}
	}
	
	/**
	 * If the source page of the open editor is active, reloads the model from the script code.
	 * */
	private void syncModelFromActiveSourcePage(ResourceModelEditor resModelEditor, ComponentAdapter adapter, String newName) {
		// SOURCE_NODE is the type that ResourceModelAdapter gives its source child. The reload
		// happens only while that page is the active one.
		int pageId = resModelEditor.getPage( IResourceModelType.SOURCE_NODE );
		if ( resModelEditor.getActivePage() == pageId ) {
			IScriptEditor srcEditor = (IScriptEditor) resModelEditor.getAdapter( IScriptEditor.class );
			if ( srcEditor != null ) {
				// sync the model with the current code of the script editor
				adapter.getResourceModel().setSource( srcEditor.getCode(), true );
			}
		}
	}

	/**
	 * Returns a list of NameableObject items that belong to the RM as defined in adapter
	 * 
	 * @param adapter the component that is being renamed
	 * @return the list of items belonging to the RM (Threshold, Event, Parameter)
	 */
	protected NameableObject[] getItemsFromResModel( ComponentAdapter adapter ) {
		NameableObject[] items = null;
		// return the list of NameableObjects that belong to the current 
		// resource model
		switch( adapter.getType() ) {
			case IResourceModelType.EVENT_ITEM:
				items = (NameableObject[])adapter.getResourceModel().getEvents();
				break;
			case IResourceModelType.THRESHOLD_ITEM:
				items = (NameableObject[])adapter.getResourceModel().getThresholds();
				break;
			case IResourceModelType.PARAMETER_ITEM:
				items = (NameableObject[])adapter.getResourceModel().getParameters();
				break;
		}
		return items;
	}

	/**
	 * Disposes the text widget.
	 */
	protected void disposeTextWidget() {
		// Safe to call repeatedly: after the first call the parent is null and only the
		// action-handler removal runs again.
		if (m_textActionHandler != null)
			m_textActionHandler.removeText(m_textEditor);
		if (m_textEditorParent != null) {
			m_textEditorParent.dispose();
			m_textEditorParent = null;
			m_textEditor = null;
			m_treeEditor.setEditor(null, null);
		}
	}
	
	/**
	 * Returns the tree used to implement this part's visual
	 */
	private Tree getTree() {
		return m_navigatorTree;
	}
	
}
