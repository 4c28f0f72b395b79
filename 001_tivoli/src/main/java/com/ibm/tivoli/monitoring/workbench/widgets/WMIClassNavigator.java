/*
 * Presents the classes of a WMI namespace as an SWT tree. Above the tree is a bar for typing and
 * connecting to a namespace, with find, add and delete buttons; below it is a status line with a
 * progress indicator. Constructing or connecting calls populateTree, which clears the tree and
 * queues a task on the UI thread. That task lets WMILib fill the tree, replays class names queued
 * by selectClass in the meantime, and re-enables the buttons. Selections and deletions reach
 * registered IClassNavigatorListener objects as a namespace and class name, where null means no
 * class; they are also told when a fill starts and ends.
 */
package com.ibm.tivoli.monitoring.workbench.widgets;

import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.TMS;
import com.ibm.tivoli.monitoring.workbench.util.DMUtils;
import com.ibm.tivoli.monitoring.workbench.util.WMILib;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressIndicator;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * WMI class selection widget, containing a namespace bar, the actual
 * class navigation tree and a message area.
 */
public class WMIClassNavigator extends Composite implements SelectionListener
{
   public static final String COPYRIGHT =
      "\nLicensed Materials - Property of IBM\n"
   + "\n5724-C04\n\nCopyright IBM Corp. 2002 All Rights Reserved\n"
   + "\nUS Government Users Restricted Rights - Use, duplication or disclosure"
   + "\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

   /**
    * Holds the WMI classes; populateTree empties it and WMILib.fillSWTClassesTree refills it for
    * the current namespace.
    */
   protected Tree m_classesTree;
   protected Text m_nameSpaceText;
   protected Button m_connectButton;
   protected Button m_findButton;
   protected Button m_addButton;
   protected Button m_deleteButton;

   /**
    * Created once and shared; createPopupMenu swaps its rename and delete items for each mouse
    * press in the tree.
    */
   protected Menu m_popupMenu;
   protected MenuItem m_renameItem;
   protected MenuItem m_deleteItem;

   /**
    * Namespace used for every fill, delete and notification; it is not the preference, which only
    * the connect button writes.
    */
   private String m_nameSpace;
   /**
    * Last item picked in the tree by the user; a listener added later is told this class right
    * away, provided the item has not been disposed.
    */
   private TreeItem m_selectedClass;
   /**
    * Class name given to the second constructor, or null; populateTree queues it first so it is
    * reselected after every fill.
    */
   private String m_selectedName;
   private Vector m_listeners;
   /**
    * Class names asked for by selectClass while a fill is pending; they are processed in insertion
    * order and the field is set to null afterwards.
    */
   private Vector m_selectClassStack;
   /**
    * Marks a fill in progress; populateTree and its queued task replace it with new Boolean
    * objects, and it also serves as the lock for the selection queue.
    */
   private Boolean m_populating = new Boolean(false);

   /* Messaging area components. */
   private ProgressIndicator m_progress;
   private Label m_statusLabel;
   /**
    * Set by the dispose listener so the queued fill task stops before touching disposed widgets.
    */
   private boolean m_shuttingDown = false;
   /**
    * Last value given to setEnabled; populateTree consults it when re-enabling buttons, so a
    * disabled navigator stays disabled after a fill.
    */
   private boolean m_enabled = true;

   /**
    * The doubled backslash is a Java escape, so the value holds a single backslash.
    */
   public static final String DEFAULT_NAMESPACE = "root\\cimv2";
   /**
    * Preference key under which the last connected namespace is stored and read back by the first
    * constructor.
    */
   public static final String NAMESPACE_PREF =
               "com.ibm.tivoli.monitoring.workbench.WMINameSpace";


   /**
    * Constructor.
    */
   public WMIClassNavigator(Composite parent,
                            int style,
                            boolean autoPopulate)
   {
      super(parent, style);
      // Starts from the saved preference; no class is preselected because m_selectedName stays
      // null.
      m_nameSpace = getDefaultNameSpace();
      createPartControl();
      
      // The flag set here is checked twice by the task queued in populateTree: before the fill
      // starts and again after it returns.
      addDisposeListener(new DisposeListener()
      {
         public void widgetDisposed(DisposeEvent event)
         {
            m_shuttingDown = true;
         }
      });
      
      // Without autoPopulate the tree stays empty until connectToNameSpace or the connect button
      // triggers a fill.
      if (autoPopulate)
         populateTree();
   }

   /**
    * Constructor.
    */
   public WMIClassNavigator(Composite parent,
                            int style,
                            String nameSpace,
                            String defaultClass)
   {
      super(parent, style);
      this.m_nameSpace = nameSpace;
      this.m_selectedName = defaultClass;
      createPartControl();
      
      addDisposeListener(new DisposeListener()
      {
         public void widgetDisposed(DisposeEvent event)
         {
            m_shuttingDown = true;
         }
      });
      
      // This constructor always fills; the defaultClass is reselected once the fill completes.
      populateTree();
   }

   /**
    * Add a class navigator listener.
    * @param listener the listener to add.
    * @see #removeClassNavigatorListener
    */
   public void addClassNavigatorListener(IClassNavigatorListener listener)
   {
      // The vector is created on first use; notifyListeners and notifyPopulating do nothing while
      // it is null.
      if (m_listeners == null)
      {
         m_listeners = new Vector();
      }
      if (listener != null)
      {
         // Duplicates and null are ignored, so each listener is notified at most once per event.
         if (! m_listeners.contains(listener))
         {
            RMEditorsPlugin.traceFinest(this,
                                 "addNavigatorListener",
                                 "adding listener");
            m_listeners.add(listener);
            // A new listener is brought up to date at once with the current user selection, if
            // that item still exists.
            if (m_selectedClass != null && ! m_selectedClass.isDisposed())
               listener.classSelected(m_nameSpace,
                                      m_selectedClass.getText());
         }
      }
   }

   /**
    * Connect to a new WMI namespace.
    */
   public void connectToNameSpace(String nameSpace)
   { if (nameSpace != null && nameSpace.length() > 0)
     {
        // Unlike the connect button, this path leaves the preference and the listeners untouched
        // before refilling; null or empty names are ignored.
        m_nameSpace = nameSpace;
        m_nameSpaceText.setText(nameSpace);
        populateTree();
     }
   }

   /**
    * Remove a class navigator listener.
    * @param listener the listener to remove.
    * @see #addClassNavigatorListener
    */
   public void removeClassNavigatorListener(IClassNavigatorListener listener)
   { if (m_listeners != null)
     { m_listeners.remove(listener);
       RMEditorsPlugin.traceFinest(this,
                                   "removeClassNavigator",
                                   "removed listener");
     }
   }
   
   /**
    * Select the provided {@link TreeItem} and notify listeners about 
    * the class selection.
    */
   public void selectItem(TreeItem item)
   {
      // Calling setSelection programmatically raises no SWT selection event, so listeners are
      // notified explicitly; m_selectedClass is not updated here.
      m_classesTree.setSelection(new TreeItem[] {item});
      notifyListeners(m_nameSpace, item.getText());
   }
   
   /**
    * Select the provided class.
    * @param cname The class name.
    */
   public void selectClass(String cname)
   { if (cname == null || cname.length() == 0)
        return;
      
     // While a fill is pending the tree is empty or stale, so the name is queued for the fill task
     // to replay instead of being searched now.
     synchronized (m_populating)
     {
        if (m_populating.booleanValue())
        {
           if (m_selectClassStack == null)
              m_selectClassStack = new Vector();
           m_selectClassStack.add(cname);
           return;
        }
     }
      
     // get the top-level item
     TreeItem[] items = m_classesTree.getItems();
     if (items != null)
        selectItem(cname, items);
   }
   
   /**
    * Search for the item with the provided text in the provided
    * array; if found, select it.
    */
   private void selectItem(String cname, TreeItem[] items)
   { int max = items.length;
     for (int i = 0; i < max; i++)
     { if (items[i].getText().equalsIgnoreCase(cname))
        {
           selectItem(items[i]);
           return;
        }
        
        TreeItem[] children = items[i].getItems();
        if (children != null)
           selectItem(cname, children);
     }
   }
   
   /**
    * Create the widgets in the navigator.
    */
   protected void createPartControl()
   {
      // Builds three rows stacked in one column: the namespace and button bar, the tree, which
      // takes all spare space, and the status area.
      RMEditorsPlugin.traceFinest(this, "createPartControl", "entered");
      
      // setup our own layout
      GridLayout layout = new GridLayout();
      layout.numColumns = 1;
      layout.verticalSpacing = 0;
      layout.marginHeight = 2;
      layout.marginWidth = 0;
      setLayout(layout);
      setLayoutData(new GridData(GridData.FILL_BOTH));
   
      // layout the top half with the connect button and namespace text box
      Composite topHalf = new Composite(this, SWT.BORDER);
      layout = new GridLayout();
      layout.numColumns = 2;
      layout.marginHeight = 1;
      layout.marginWidth = 0;
      topHalf.setLayout(layout);
      topHalf.setLayoutData(new GridData(GridData.FILL_HORIZONTAL |
                                         GridData.VERTICAL_ALIGN_BEGINNING));
   
      // create a second group composite for the text box and namespace
      Composite connectGroup = new Composite(topHalf, SWT.NONE);
      layout = new GridLayout();
      // Three columns: namespace label, text field (which grows) and connect button.
      layout.numColumns = 3;
      layout.marginHeight = 0;
      layout.marginWidth = 0;
      connectGroup.setLayout(layout);
      connectGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL |
                                              GridData.VERTICAL_ALIGN_BEGINNING));
   
      // create a label for the name space text box
      Label namespaceLabel = new Label(connectGroup, SWT.NONE);
      namespaceLabel.setText(DMUtils.getResource("ClassNavigator.Namespace"));
   
      // create the name space text entry field
      m_nameSpaceText = new Text(connectGroup, SWT.BORDER | SWT.SINGLE);
      m_nameSpaceText.setText(m_nameSpace);
      m_nameSpaceText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
   
      // create the connection button itself
      m_connectButton = new Button(connectGroup, SWT.PUSH);
      m_connectButton.setImage(
         JFaceResources.getImage(
                ITMWorkbenchImages.CONNECT_IMAGE_16.toString()));
      m_connectButton.setToolTipText(DMUtils.getResource("ClassNavigator.Connect"));
      m_connectButton.addSelectionListener(new SelectionListener()
      {
         public void widgetDefaultSelected(SelectionEvent event){ }
   
         public void widgetSelected(SelectionEvent event)
         {
            // Nonempty text is saved trimmed as the preference. Listeners get (null, null) first
            // so they drop the old class before the tree is refilled.
            String name = m_nameSpaceText.getText();
            if (!"".equals(name))
            {
               setDefaultNameSpace(name.trim());
               notifyListeners(null, null);
               m_nameSpace = name;
               populateTree();
            }
         }
      });
   
      // create second group for the find, add and delete buttons
      Composite buttonBar = new Composite(topHalf, SWT.NONE);
      layout = new GridLayout();
      // Find, add and delete sit in one row pushed to the right end of the top bar.
      layout.numColumns = 3;
      layout.marginHeight = 0;
      layout.marginWidth = 0;
      layout.horizontalSpacing = 1;
      buttonBar.setLayout(layout);
      buttonBar.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END |
                                           GridData.VERTICAL_ALIGN_BEGINNING));
   
      // create the find button
      m_findButton = new Button(buttonBar, SWT.PUSH);
      m_findButton.setImage(
         JFaceResources.getImage(
                ITMWorkbenchImages.FIND_IMAGE_16.toString()));
      m_findButton.setToolTipText(DMUtils.getResource("ClassNavigator.Find"));
      // The search dialog gets this navigator as its owner.
      m_findButton.addSelectionListener(new SelectionListener()
      {
         public void widgetDefaultSelected(SelectionEvent event){ }
   
         public void widgetSelected(SelectionEvent event)
         {
            WMIClassSearch searchDialog = new WMIClassSearch(WMIClassNavigator.this);
            searchDialog.open();
         }
      });
   
      // create the add button
      m_addButton = new Button(buttonBar, SWT.PUSH);
      m_addButton.setToolTipText(DMUtils.getResource("ClassNavigator.Add"));
      m_addButton.setImage(
         JFaceResources.getImage(
                ITMWorkbenchImages.ADD_IMAGE_16.toString()));
      m_addButton.addSelectionListener(new SelectionListener()
      {
         public void widgetDefaultSelected(SelectionEvent event){ }
   
         public void widgetSelected(SelectionEvent event)
         {
            WMIAddClassDialog addDialog = new WMIAddClassDialog(WMIClassNavigator.this);
            addDialog.open();
         }
      });
   
      // create the delete button
      m_deleteButton = new Button(buttonBar, SWT.PUSH);
      m_deleteButton.setToolTipText(DMUtils.getResource("ClassNavigator.Delete"));
      m_deleteButton.setImage(
         JFaceResources.getImage(
                ITMWorkbenchImages.DELETE_IMAGE_16.toString()));
      m_deleteButton.addSelectionListener(new SelectionListener()
      {
         public void widgetDefaultSelected(SelectionEvent event){ }
   
         public void widgetSelected(SelectionEvent event)
         {
            // The toolbar delete and the context menu delete share this path, so both have the
            // same confirmation and the same rule against deleting system classes.
            deleteSelectedClass();
         }
      });
   
      // create the tree itself
      m_classesTree = new Tree(this, SWT.BORDER | SWT.SINGLE);
      m_classesTree.setLayoutData(new GridData(GridData.FILL_BOTH));
      // The navigator itself listens for selections; see widgetSelected and widgetDefaultSelected.
      m_classesTree.addSelectionListener(this);
      m_popupMenu = new Menu(m_classesTree);
      m_classesTree.addMouseListener(new MouseListener()
      {
         public void mouseDoubleClick(MouseEvent e)
         {
         }
         public void mouseUp(MouseEvent e)
         {
         }
         // The menu is rebuilt on each mouse press for the item under the pointer (null over empty
         // space), so its entries match that item.
         public void mouseDown(MouseEvent e)
         {
            TreeItem item = m_classesTree.getItem(new Point(e.x, e.y));
            createPopupMenu(item);
         }
      });
   
      // create the status area
      Composite statusArea = new Composite(this, SWT.NONE);
      layout = new GridLayout();
      // Six columns: the label takes one, the message spans three and the progress indicator spans
      // two.
      layout.numColumns = 6;
      statusArea.setLayout(layout);
      statusArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL |
                                            GridData.VERTICAL_ALIGN_BEGINNING));
      
      // create the status label
      Label statusLabel = new Label(statusArea, SWT.NONE);
      statusLabel.setText(DMUtils.getResource("ClassNavigator.Status"));
   
      // create the status message
      m_statusLabel = new Label(statusArea, SWT.BORDER);
      GridData gridData = new GridData(GridData.GRAB_HORIZONTAL);
      gridData.horizontalSpan = 3;
      m_statusLabel.setLayoutData(gridData);
   
      // add the progress indicator to the right of the area
      m_progress = new ProgressIndicator(statusArea);
      gridData = new GridData(GridData.GRAB_HORIZONTAL);
      gridData.horizontalSpan = 2;
      m_progress.setLayoutData(gridData);
      
      RMEditorsPlugin.traceFinest(this, "createPartControl", "exited");
   }

   /**
    * Populate the class tree.
    */
   protected void populateTree()
   {
      RMEditorsPlugin.traceFinest(this, "populateTree", "entered");
      
      // Listeners are told before anything changes. Every exit of the queued task reports false
      // again, so none is left in the populating state.
      notifyPopulating(true);
      m_populating = new Boolean(true);
      m_selectClassStack = new Vector();
      // Seeding the queue with m_selectedName makes the preset class reappear after each refill; a
      // null entry matches no item.
      m_selectClassStack.add(m_selectedName);
      
      // clear the tree
      m_statusLabel.setText(DMUtils.getResource("ClassNavigator.Clearing"));
      // The tree is cleared now, and the Clearing status is set before the fill is deferred with
      // asyncExec.
      m_classesTree.removeAll();
   
      // fill the tree later on the UI thread, once the pending events
      // (such as the status text update) have been handled
      getShell().getDisplay().asyncExec(new Runnable() 
      {
         public void run()
         {
            if (m_shuttingDown)
            {
               notifyPopulating(false);
               return;
            }
            // disable all the buttons
            m_connectButton.setEnabled(false);
            m_findButton.setEnabled(false);
            m_addButton.setEnabled(false);
            m_deleteButton.setEnabled(false);
   
            // set the status text to indicate what's going on
            m_statusLabel.setText(DMUtils.getResource("ClassNavigator.Filling"));

            // bring back a new namespace tree and show it in the tree
            m_progress.beginAnimatedTask();
            // Runs synchronously on the UI thread and builds the items for m_nameSpace inside this
            // navigator's tree.
            WMILib.fillSWTClassesTree(m_nameSpace, WMIClassNavigator.this);
            // Checked again after the fill, before the progress indicator and labels are used.
            if (m_shuttingDown)
            {
               notifyPopulating(false);
               return;
            }
            m_progress.done();
            m_statusLabel.setText(DMUtils.getResource("ClassNavigator.Finished"));
            
            synchronized (m_populating)
            {
               // Each queued name is searched from the top level of the freshly filled tree, in
               // queue order; the queue is then dropped so later selectClass calls search
               // directly.
               if (m_selectClassStack != null)
               {
                  Iterator itr = m_selectClassStack.iterator();
                  while (itr.hasNext())
                  {
                     TreeItem[] topLevel = m_classesTree.getItems();
                     if (topLevel != null)
                        selectItem((String)itr.next(), topLevel);
                  }
                  m_selectClassStack.clear();
                  m_selectClassStack = null;
               }
               m_populating = new Boolean(false);
            }
            
            // re-enable the allowed buttons
            m_connectButton.setEnabled(m_enabled);
            if (m_classesTree.getItemCount() != 0)
            {
               m_findButton.setEnabled(m_enabled);
               m_addButton.setEnabled(m_enabled);
               m_deleteButton.setEnabled(m_enabled);
            }
            notifyPopulating(false);
         }
      });
      RMEditorsPlugin.traceFinest(this, "populateTree", "exited");
   }

   /**
    * Resolved once when the class loads, so a later change of resource text does not reach it.
    */
   private static final String NATIVE_MSG = 
      DMUtils.getResource("ClassNavigator.NativeFilling");
   private void setStatusFromNative(String statusMessage)
   {
      // Result looks like "<NATIVE_MSG>: <statusMessage>".
      m_statusLabel.setText(NATIVE_MSG + ": " + statusMessage);
   }

   public boolean enabled()
   {
      return m_enabled;
   }

   /**
    * Disables the inputs but leaves the status label and progress indicator alone; a fill running
    * later respects the recorded flag.
    */
   public void setEnabled(boolean flag)
   {
      // enable/disable each component part in turn.
      m_addButton.setEnabled(flag);
      m_classesTree.setEnabled(flag);
      m_connectButton.setEnabled(flag);
      m_deleteButton.setEnabled(flag);
      m_findButton.setEnabled(flag);
      m_nameSpaceText.setEnabled(flag);

      // set the member flag for checking enabled()
      m_enabled = flag;
   }

   /**
    * Get the class tree from the widget.
    *
    * @return Tree the SWT tree containing the classes
    */
   public Tree getClassesTree()
   {
      return(m_classesTree);
   }

   /**
    * Get the currently selected namespace.
    *
    * @return String the currently selected namespace
    */
   public String getNameSpace()
   {
      return(m_nameSpace);
   }

   /**
    * Get the namespace stored in the plugin preferences.
    *
    * @return String the default namespace
    */
   public static String getDefaultNameSpace()
   {
      Plugin plugin = RMEditorsPlugin.getDefault();
      // Eclipse Preferences.getString gives the stored value, otherwise the key's default; if
      // neither is set, the result is the empty string.
      Preferences prefs = plugin.getPluginPreferences();
      return prefs.getString(NAMESPACE_PREF);
   }

   /**
    * Store the namespace in the plugin preferences.
    *
    * @param nameSpace the namespace to store
    */
   private static void setDefaultNameSpace(String nameSpace)
   {
      Plugin plugin = RMEditorsPlugin.getDefault();
      Preferences prefs = plugin.getPluginPreferences();
      prefs.setValue(NAMESPACE_PREF, nameSpace);
      // The preference is written out right away, so the namespace survives a restart even if the
      // workbench does not save on exit.
      plugin.savePluginPreferences();
   }

   /**
    * Delete the selected class after confirmation; system classes
    * (starting with "__") are left alone.
    */
   private void deleteSelectedClass()
   {
      String className = null;
      TreeItem[] selected = m_classesTree.getSelection();
      // Only the first selected item counts, and the tree is single selection anyway. With no
      // selection the method returns without asking.
      if (selected != null && selected.length > 0)
         className = selected[0].getText();
      if (className == null)
         return;
      // Names starting with "__" are WMI system classes and are never offered for deletion.
      if (className.startsWith("__"))
         return;
      // The class name goes on its own line under the confirmation text; cancelling leaves
      // everything as it was.
      if (MessageDialog.openConfirm(this.getDisplay().getActiveShell(),
                                    DMUtils.getResource("ClassNavigator.DeleteClassTitle"),
                                    DMUtils.getResource("ClassNavigator.DeleteClassMsg")
                                               + "\r\n" + className))
      { int returnCode = WMILib.deleteClass(m_nameSpace, className);
        if (returnCode != 0)
        {   RMEditorsPlugin.logErrors(this, "deleeSelectedClass",
                      TMS.getString("Error.Title"),
                      TMS.getFormattedString("WMI.DeleteClassFailed", new String[] {className}),
                      null);
        }
        else
        {  selected[0].dispose();
           // no class is selected any more: the listeners are told as for an empty selection
           m_selectedClass = null;
           notifyListeners(m_nameSpace, null);
        }
      }
   }
   
   /**
    * Rebuild the context menu of the tree for the item under the mouse.
    *
    * @param item the tree item under the mouse, or null
    */
   private void createPopupMenu(TreeItem item)
   {
      // Items from the previous press are disposed first so the shared menu never accumulates
      // duplicates.
      if ((m_deleteItem != null) && (! m_deleteItem.isDisposed()))
         m_deleteItem.dispose();
      if ((m_renameItem != null) && (! m_renameItem.isDisposed()))
         m_renameItem.dispose();
      // System classes and clicks on empty space get no context menu at all.
      if ((item != null) && (! item.getText().startsWith("__")))
      {
         m_classesTree.setMenu(m_popupMenu);
         // Rename is offered only for leaf classes, those with no subitems; delete is offered for
         // every non-system class.
         if ((item.getItems() == null) || (item.getItems().length == 0))
         {
            m_renameItem = new MenuItem(m_popupMenu, SWT.NONE);
            m_renameItem.setText(DMUtils.getResource("ClassNavigator.Rename"));
            m_renameItem.addSelectionListener(new SelectionListener()
            {
               public void widgetDefaultSelected(SelectionEvent event){ }
         
               public void widgetSelected(SelectionEvent event)
               {
                  // The rename dialog works from the tree's current selection, and without one
                  // nothing opens.
                  TreeItem[] selected = m_classesTree.getSelection();
                  if (selected != null && selected.length > 0)
                  {
                     WMIRenameClassDialog d = new WMIRenameClassDialog(WMIClassNavigator.this);
                     d.open();
                  }
               }
            });
         }
         m_deleteItem = new MenuItem(m_popupMenu, SWT.NONE);
         m_deleteItem.setText(DMUtils.getResource("ClassNavigator.Delete"));
         m_deleteItem.addSelectionListener(new SelectionListener()
         {
            public void widgetDefaultSelected(SelectionEvent event){ }
      
            public void widgetSelected(SelectionEvent event)
            {
               deleteSelectedClass();
            }
         });
      }
      else
         m_classesTree.setMenu(null);
   }


   /**
    * A class was selected in the class tree.
    * @param event a SelectionEvent instance.
    * @see SelectionListener#widgetDefaultSelected
    */
   public void widgetDefaultSelected(SelectionEvent event)
   {  // the double click selection here
      // Double-click or Enter: handled the same as a single click, taking the first selected item.
      m_selectedClass = m_classesTree.getSelection()[0];
      notifyListeners(m_nameSpace, m_selectedClass.getText());
   }

   /**
    * @param event the SelectionEvent.
    * @see SelectionListener#widgetSelected
    */
   public void widgetSelected(SelectionEvent event)
   {  // the single click selection here
      // Records the picked item so later listeners can be brought up to date, then passes its name
      // on.
      m_selectedClass = m_classesTree.getSelection()[0];
      notifyListeners(m_nameSpace, m_selectedClass.getText());
   }

   /**
    * Notify listeners of the new class selection.
    */
   private void notifyListeners(String nameSpace, String classSelected)
   {
      // Listeners are called in registration order on the caller's thread. A listener that adds or
      // removes listeners during the call would break the Vector iterator.
      if (m_listeners != null)
      { Iterator iter = m_listeners.iterator();
        while(iter.hasNext())
            ((IClassNavigatorListener) iter.next()).classSelected(nameSpace, classSelected);
      }
   }


   /**
    * Notify listeners of the population of the navigator tree.
    */
   private void notifyPopulating(boolean value)
   {
      // Tells listeners when a fill starts (true) and ends (false), including fills abandoned
      // because the widget was disposed.
      if (m_listeners != null)
      { Iterator iter = m_listeners.iterator();
        while(iter.hasNext())
            ((IClassNavigatorListener)iter.next()).setPopulating(value);
      }
   }

   /**
    * For debugging only. Just opens a shell with a WMIClassNavigator.
    */
   public static void main(String[] args)
   {

      // Debug harness: the navigator and a text area share a two-column shell, and the text area
      // shows details of each class picked.
      Display display = new Display();
      Shell shell = new Shell(display);
      GridLayout layout = new GridLayout();
      layout.numColumns = 2;
      layout.makeColumnsEqualWidth = true;
      shell.setLayout(layout);

      // Uses the constructor that fills at once and preselects TMW_Process once the tree is built.
      WMIClassNavigator navigator = new WMIClassNavigator(shell, SWT.NULL,
               "root\\cimv2", "TMW_Process");
      Text contents = new Text(shell, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
      GridData gridData = new GridData(GridData.FILL_BOTH);
      contents.setLayoutData(gridData);

      class Listener implements IClassNavigatorListener
      { Text output;

        public Listener(Text text)
        {
           this.output = text;
        }

        public void classSelected(String nameSpace, String name)
        {
           Iterator theList;

           // The connect button and deletions send null values, which this listener ignores.
           if ((nameSpace == null) || (name == null))
              return;

           output.setText("NAME: " + name + "\n");
           output.setText(WMILib.getClassDescription(
               nameSpace, name));
           output.append("-----    Properties       -----\n");
           theList = WMILib.getAllProperties(nameSpace, name).iterator();
           while (theList.hasNext())
           {
              output.append("\t"); output.append((String)theList.next());
              output.append("\n");
           }
           output.append("------    Key Props     -------\n");
           theList = WMILib.getAllKeyProperties(nameSpace, name).iterator();
           while (theList.hasNext())
           {
              output.append("\t"); output.append((String)theList.next());
              output.append("\n");
           }
           output.append("    Methods:\n");
           theList = WMILib.getAllMethods(nameSpace, name).iterator();
           while (theList.hasNext())
           {
              output.append("\t");
              String method = (String)theList.next();
              output.append(method);
              // Method entries hold the method name before the first comma; only that part is
              // passed on to look up the input parameters.
              Iterator paramList =
                  WMILib.getMethodInputParameters(nameSpace, name,
                  method.substring(0,method.indexOf(',')))
                            .iterator();
              while(paramList.hasNext())
              { output.append("\t\t" + paramList.next() + "\n");
              }
              output.append("\n");
           }
        }

        /**
         * Population state is of no interest to this debug listener.
         */
        public void setPopulating(boolean value)
        {
        }
      }

      navigator.addClassNavigatorListener(new Listener(contents));


      shell.open();
      // The standard SWT event loop, which runs until the shell is closed.
      while(!shell.isDisposed())
      {
         if (! display.readAndDispatch())
            display.sleep();
      }

      // clean up the WMI library
      WMILib.cleanUp();
      display.dispose();
      System.exit(0);
   }
}
