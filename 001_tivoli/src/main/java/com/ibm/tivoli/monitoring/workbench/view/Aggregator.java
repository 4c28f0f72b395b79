package com.ibm.tivoli.monitoring.workbench.view;

import com.ibm.tivoli.monitoring.NameableObject;
import com.ibm.tivoli.monitoring.NotificationObject;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.util.IPropertyChangeListener;
import com.ibm.tivoli.monitoring.util.PropertyChangeEvent;
import com.ibm.tivoli.monitoring.workbench.IDebugListener;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.editors.IScriptEditor;
import com.ibm.tivoli.monitoring.workbench.util.DMUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

/**
 * Abstract class representing an "aggregator" (i.e. an event log, a variable value viewer, etc) 
 */
   
public abstract class Aggregator extends ViewPart implements IPartListener, IPropertyChangeListener
{
	/** Memento key for linking with the underlying active editor */
	public static final String FOLLOW_EDITOR_ID = "FollowActiveEditor";
	/** Did we call start yet? */
	private boolean m_started = false;
	
	/** The folder that contains each tab for each result viewer we create */
	private CTabFolder            m_folder         = null;
	/** The current monitoring editor that has focus */
	private IWorkbenchPart        m_currentEditor  = null;

	/** Mapping of profile names to the sink used to display results
	 *  for the given profile.
	 */
	protected HashMap m_profileToSinkMap  		  = new HashMap();
	/**
	 * Keyed by profile name; holds the debug listener added to that profile's script editor so
	 * partClosed can remove it again.
	 */
	protected HashMap m_profileToScriptHandlerMap = new HashMap();
	
	/**
	 * Read by LinkAction and written back there from the link menu item's checked state; when
	 * true, activating an editor selects that profile's tab.
	 */
	boolean m_followActiveEditor = false;
	
	private Action m_clearAction;
	Action m_linkAction;
	
    /**
     * Cached on first use by partActivated and partClosed; a missing class becomes a
     * NoClassDefFoundError from classForName.
     */
    static Class resourceModelClass;   
    static Class scriptEditorClass;   

	//////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////
	public Aggregator()
	{
	}
	
	/******************************************************************************************
	 * If a section for the given profile isn't present, then create it and 
	 * send the custom header (from the part's ResourceModel)
	 *******************************************************************************************/
	private Sink addNewSink( String profile, ResourceModel model )
	{
		// The model is cast to NameableObject for its display name, so every model passed in must
		// also be a NameableObject.
		RMEditorsPlugin.traceFinest( this, "addNewSink", "ENTER" + "->profile: " + profile + " model: " + ((NameableObject)model).getInternalName() );

		// Create the sink
		Sink sink = createNewSink( model );

		// The tab and the sink point at each other through setData, so a sink can be found from
		// the selected tab and a tab from the sink in the profile map.
		CTabItem s = new CTabItem( m_folder, SWT.FLAT );
		s.setControl( sink.createPartControl( m_folder ));
		s.setText( ((NameableObject)model).getInternalName() );
		sink.setData( s );
		s.setData( sink );		
		
		// Cache the sink
		m_profileToSinkMap.put( profile, sink );

		// if this is first child then make it active
		if ( m_folder.getItemCount() == 1 ) {
			// Only the very first tab is auto-selected; later tabs leave the current selection
			// alone.
			m_folder.setSelection( 0 );
		}
		
		// enable the new sink
		sink.setEnabled(true);

		RMEditorsPlugin.traceFinest( this, "addNewSink", "EXIT");		
		return sink;
	}
	/******************************************************************************************
	 * Clears the sink of the currently selected tab
	 *******************************************************************************************/
	final void clearSelectedSink()
	{
        CTabItem item = null;
        // getSelectionIndex returns -1 when the folder has no tabs or none is selected; then
        // nothing is cleared.
        int index = m_folder.getSelectionIndex();
        if ( index != -1 ) {
            item = m_folder.getItem( index );
        }
        Sink sink = null;
        if ( item != null ) {
            sink = (Sink) item.getData();
            if ( sink != null ) {
               sink.clear();
            }
        }
	}
		
	/**
	 * Must run after createPartControl's partActivated call and after init, because the checked
	 * state mirrors m_followActiveEditor as restored from the memento.
	 */
	private void createMenuBar()
	{
		
		m_linkAction = new LinkAction( this );
		m_linkAction.setText(DMUtils.getResource( "Aggregator.Link" ));
		m_linkAction.setChecked(m_followActiveEditor);

		// add the link action to the pulldown menu
		IContributionManager mngr = getViewSite().getActionBars().getMenuManager();
		mngr.add( m_linkAction );
	}
	/**
	 * Called once per new profile; the returned sink must not be null, because addNewSink calls it
	 * straight away.
	 */
	protected abstract Sink createNewSink(ResourceModel model);
	
	private void createToolBar()
	{
		// create pushbutton (actually a toolbar item) in the toolbar
		// and attach the clear action to it
		m_clearAction = new ClearAction(this);
		m_clearAction.setImageDescriptor(ITMWorkbenchImages.CLEAR_AGG);
		m_clearAction.setToolTipText(DMUtils.getResource("Aggregator.Clear"));

		IContributionManager mngr = getViewSite().getActionBars().getToolBarManager();
		mngr.add( m_clearAction );		
	}

	/*******************************************************************************************
	 * Called by eclipse when view needs to be created
	 * 1. create a new CTabFolder; this will contain each CTabItem representing
	 *    each profile that is currently running a query
	 ********************************************************************************************/
	public void createPartControl(Composite parent)
	{
		RMEditorsPlugin.traceFinest( this, "createPartControl", "ENTER" );

		// parent is the outer layout's composite
		m_folder = new CTabFolder( parent, SWT.FLAT | SWT.TOP);

		// listen for part events on the page
		getSite().getPage().addPartListener(this);
		
		// pick up an editor that was already active
		partActivated( getSite().getPage().getActiveEditor());
	    
	    // create the toolbar for the part
	    createToolBar();
	    
	    // create the menu bar
	    createMenuBar();
		
		// Runs last, once the folder, listeners and actions exist; stop() only calls nativeStop if
		// this has run.
		start();		
		RMEditorsPlugin.traceFinest( this, "createPartControl", "EXIT" );		

	}

	/*******************************************************************************************
	 * Called by eclipse when the view is disposed
	 * */
	public void dispose()
	{
		RMEditorsPlugin.traceFinest( this, "dispose", "ENTER" );
		
		// remove part listener
		getSite().getPage().removePartListener(this);
		
		// unregister the script handlers of editors that are still open
		Iterator handlers = m_profileToScriptHandlerMap.values().iterator();
		while ( handlers.hasNext() ) {
			((ScriptHandler)handlers.next()).removeHandler();
		}
		m_profileToScriptHandlerMap.clear();
		
		// stop listening to the models of editors that are still open
		IEditorReference[] refs = getSite().getPage().getEditorReferences();
		for ( int i = 0; i < refs.length; i++ ) {
			IEditorPart editor = refs[i].getEditor(false);
			if ( editor != null ) {
				ResourceModel model = (ResourceModel)editor.getAdapter(resourceModelClass==null ? resourceModelClass=classForName("com.ibm.tivoli.monitoring.ResourceModel") : resourceModelClass);
				if ( model != null ) {
					((NotificationObject)model).removePropertyChangeListener(this);
				}
			}
		}
		
		// stop listenig to aggregate data
		stop();
		
		// do parents work
		super.dispose();
		RMEditorsPlugin.traceFinest( this, "dispose", "EXIT" );		

	}
	/**
	 * The memento is null on a fresh view; the follow flag then keeps its default of false.
	 */
	public void init(IViewSite site, IMemento memento)
	throws PartInitException {
		RMEditorsPlugin.traceFinest( this, "init", "ENTER" );
		super.init(site);
		
	    // restore whether to follow the active editor
	    if (memento != null) {
			String linked = memento.getString(FOLLOW_EDITOR_ID);
			if (linked != null){
			    try{
				    // Any string other than "true" (case ignored) gives false, so a damaged
				    // memento value switches following off.
				    m_followActiveEditor = new Boolean(linked).booleanValue();
			    }catch(Exception e){
				    m_followActiveEditor = false;
			    }
			}else{
			    m_followActiveEditor = false;
			}
		}
		RMEditorsPlugin.traceFinest( this, "init", "EXIT" );
	}
	/**
	 * The current script for the given model started
	 * @param outSink -- the aggregator associated with this script
	 */
	protected void onScriptStarted(Sink outSink) {
		
	}
	
	/**
	 * The current script for the given model stopped
	 * @param outSink -- the aggregator associated with this script
	 */
	protected void onScriptStopped(Sink outSink) {
		
	}
	
	/**
	 * This method is called whenever we need to clean up (close the tab) for this model
	 * @param outSink
	 */
	protected void onSinkClose(String profile, Sink outSink) {
		
	}
	//////////////////////////////////////////////////////////////////////
	// Response to events
	public void propertyChange(PropertyChangeEvent event) {
		
		// Only the internal name change event is handled; the new value is expected to be a String
		// and becomes the tab's title.
		if(event.getProperty().equals("internal_name_change")){
			ResourceModel model = (ResourceModel)event.getSource();
			// update internal name
			Sink outSink = (Sink)m_profileToSinkMap.get(model.getProfileName());
			if(outSink != null){
				CTabItem item = (CTabItem)outSink.getData();
				if ( item != null){
					item.setText((String)event.getNewValue());
				}
			}
		}
	}	
	
	public void saveState(IMemento memento) {
		// Stored as "true" or "false", which init reads back under the same key.
		memento.putString(FOLLOW_EDITOR_ID, new Boolean(m_followActiveEditor).toString());
		super.saveState(memento);
	}

	/*******************************************************************************************
	 * Selects the tab of the sink for the given profile, if there is one
	 *******************************************************************************************/
	private void selectEditor(String profile)
	{
		Sink sink = (Sink) m_profileToSinkMap.get( profile );
		if ( sink != null ) {
			CTabItem s = (CTabItem)sink.getData();
			if ( s != null ) {
				m_folder.setSelection(s);	
			}
		}	
	}
	
	public void setFocus() {
	}

	
	/**
	 * Same selection lookup as clearSelectedSink; it does nothing when no tab is selected.
	 */
	private void setSelectedEnabled(boolean value)
	{
	    CTabItem item = null;
	    int index = m_folder.getSelectionIndex();
	    if ( index != -1 ) {
	        item = m_folder.getItem( index );
	    }
	    Sink sink = null;
	    if ( item != null ) {
	        sink = (Sink) item.getData();
	        if ( sink != null ) {
	        	sink.setEnabled(value);
	        }
	    }
	}
		
	
	public void start() 
	{
		RMEditorsPlugin.traceFinest( this, "start", "called"  );		
		
		// listen for changes to the sink data so we can update the view
		nativeStart();

		m_started = true;
	}
	public void stop()
	{
		// Guards against a second nativeStop, for example when dispose runs after an earlier stop,
		// or when createPartControl never ran.
		if(m_started){
			RMEditorsPlugin.traceFinest( this, "stop", "called" );
			nativeStop();
			m_started = false;
		}
	}

	/////////////////////////////////////////////////////////////////////////////////
	//
	// I PART LISTENER INTERFACE
	//
	//////////////////////////////////////////////////////////////////////////////////	
	//NOTE WE DON't handle the dirty state right now  
	public void partActivated(IWorkbenchPart part) {
	    
	    // nothing to do if editor was null
	    if ( part == null ) {
	        // getActiveEditor returns null when no editor is open, which createPartControl passes
	        // straight in.
	        return; 
	    }
	    
	    // otherwise check if the editor has a resource model "adapter"
		ResourceModel model = (ResourceModel)((IAdaptable)part).getAdapter(resourceModelClass==null ? resourceModelClass=classForName("com.ibm.tivoli.monitoring.ResourceModel") : resourceModelClass);

		// Re-activating the same part does nothing, so the property listener is not added again
		// for the same editor.
		if ( m_currentEditor != part ) 
		{
			if ( model != null ) {
				
				// ok we got a model so check to see if we are already in sync with the currently active part
				String profile = model.getProfileName();
				RMEditorsPlugin.traceFiner( this, "partActivated", "A resource model editor was opened for model with profile: " + profile + ", name: " + ((NameableObject)model).getInternalName() );
				// A model without a profile gets no tab or listener, but it still becomes the
				// current editor.
				if ( profile != null )
				{
					// listen to the model if its internal name changes
					((NotificationObject)model).addPropertyChangeListener(this);

					// if we haven't created a sink yet, then create it
					if ( m_profileToSinkMap.get( profile ) == null )
					{
						// A sink is made once per profile; a second editor with the same profile
						// reuses the existing tab and gets no script handler of its own.
						Sink sink = addNewSink( profile, model );

						// check for a script editor -- if one exists add ourself to it as a debug listener
						IScriptEditor se = (IScriptEditor)((IAdaptable)part).getAdapter(scriptEditorClass==null ? scriptEditorClass=classForName("com.ibm.tivoli.monitoring.workbench.editors.IScriptEditor") : scriptEditorClass);
						if ( se != null ) {
							ScriptHandler scriptHandler = new ScriptHandler(se, sink);
							
							// add the handler to the map so we can unregister it when the user closes the accociated editor
							m_profileToScriptHandlerMap.put(profile, scriptHandler);
							se.addDebugListener( scriptHandler );
						} else {
						    RMEditorsPlugin.traceFine( this, "partActivated", "model found for editor part, but no IScriptEditor"  );
						}
					}
				} else {
				    RMEditorsPlugin.traceFine( this, "partActivated", "profile == null, no aggregator will NOT be started"  );
				}
				
				// if follow actuve editor then make sure we show this one
				if(m_followActiveEditor){
					// selectEditor is given a null profile if there was none; the map lookup then
					// finds nothing and the selection stays as it is.
					selectEditor(profile);
				}
				
				// save the current editor
				m_currentEditor = part;
				RMEditorsPlugin.traceFiner( this, "partActivated", "exiting" );
			}
			
		}
	}

	public void partBroughtToTop(IWorkbenchPart part) {
		
	}

	public void partClosed(IWorkbenchPart part) {
		
		// get the resource model for the part
		ResourceModel model = (ResourceModel)((IAdaptable)part).getAdapter(resourceModelClass==null ? resourceModelClass=classForName("com.ibm.tivoli.monitoring.ResourceModel") : resourceModelClass);		 
		
		// check if we found a model
		if ( model != null ) {
			String profile = model.getProfileName();
			RMEditorsPlugin.traceFiner( this, "partClosed", "closing for model with profile: " + profile + ", name: " + ((NameableObject)model).getInternalName() );

			((NotificationObject)model).removePropertyChangeListener(this);

			// if we have a sink for this profile, then remove it and close its tab
			Sink sink = (Sink) m_profileToSinkMap.remove( profile );
			// Both maps are cleared under the same profile key, so a later activation for that
			// profile builds a new tab and handler.
			if ( sink != null ) {

				// notify the sink that we are done listening to data from this model
				this.onSinkClose(profile, sink);
				// close the CTabItem
				CTabItem item = (CTabItem)sink.getData();
				if ( item != null){
					// Disposing the tab also removes it from the folder; the sink's data still
					// points at the disposed item.
					item.dispose();
				}
			}
			
			// get the script handler and remove the current editor as a listener
			ScriptHandler handler = (ScriptHandler)m_profileToScriptHandlerMap.remove( profile );
			// if we found one then remove it
			if (handler != null){
				handler.removeHandler();
			}
			
			RMEditorsPlugin.traceFiner( this, "partClosed", "exiting" );
		}
	}
	
	/***********************************************************************************
	 * A listener used to pass along script started and script stopped event to the 
	 * aggregrator so it can programatically realize its state
	 *
	 ***********************************************************************************/
	private class ScriptHandler implements IDebugListener {
		private Sink m_sink = null;
		private IScriptEditor m_editor = null;
		
		/**
		 * Create a new script handler for the current aggregator
		 * @param editor -- the script editor this handler listens to
		 * @param sink -- the sink associated -- this will be passed to the agg on script started
		 */
		public ScriptHandler(IScriptEditor editor, Sink sink){
			m_sink = sink;
			m_editor = editor;
			
		}
		public void removeHandler(){
			// Detaches only this handler; the editor reference is kept for exactly this call.
			m_editor.removeDebugListener(this);
		}
		public void scriptStarted() {
			onScriptStarted(m_sink);
		}

		public void scriptStopped() {
			onScriptStopped(m_sink);
		}
		
	}
	

	public void partDeactivated(IWorkbenchPart part) {

	}

	public void partOpened(IWorkbenchPart part) {
		
	}

	protected abstract void nativeStart();
	protected abstract void nativeStop();
	
	static Class classForName(String s)
    {
        try {
            // Failures are rethrown as an Error, so callers never see a null Class.
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());            
        }
    }		
}
