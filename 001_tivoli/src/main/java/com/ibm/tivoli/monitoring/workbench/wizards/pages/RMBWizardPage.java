package com.ibm.tivoli.monitoring.workbench.wizards.pages;

import com.ibm.tivoli.monitoring.util.IPropertyChangeListener;
import com.ibm.tivoli.monitoring.util.ListenerList;
import com.ibm.tivoli.monitoring.util.PropertyChangeEvent;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.wizards.IWizardConstants;
import com.ibm.tivoli.monitoring.workbench.wizards.Messages;
import com.ibm.tivoli.monitoring.workbench.wizards.NLS;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Abstract superclass for all Resource Model Builder wizard pages.
 */
public abstract class RMBWizardPage extends WizardPage implements IWizardConstants, NLS {
    private ListenerList m_listeners = null;
    private static MenuActionHandler m_menuHandler = new MenuActionHandler();

    /**
     * Constructor
     * 
     * @param pageName The name of the page
     */
    public RMBWizardPage(String pageName) {
        super(pageName);
    }

    /**
     * Add a <code>IPropertyChangeListener</code> listener
     * 
     * @param listener The listener to add
     */
    public void addPropertyChangeListener(IPropertyChangeListener listener) {
        // The listener list is created on first use, so pages with no listeners never allocate
        // one.
        if (m_listeners == null) {
            m_listeners = new ListenerList();
        }
        m_listeners.add(listener);
    }
    
    /**
     * Dispatches the event to all listeners.
     * 
     * @param property the name of the changed property
     * @param originalValue the old value
     * @param newValue the new value
     */
    protected void fireEvent(String property, Object originalValue,
            Object newValue) {
        if (m_listeners != null) {
            PropertyChangeEvent event 
                    = new PropertyChangeEvent(this, property, 
                            originalValue, newValue);
            // The loop runs over a snapshot from getListeners, not the live list.
            Object[] listeners = m_listeners.getListeners();
            for (int i = 0; i < listeners.length; i++) {
                ((IPropertyChangeListener) listeners[i]).propertyChange(event);
            } 
        }
    }

    /**
     * This causes the text in the page's message
     * area to be set to "info available" on focus
     * @param c Control that is getting help
     */
    protected void addControlWithHelp(Control c) { 
        traceFinest("addControlWithHelp", "Entry: " + c);
        // While a control has focus, the page message says help is available; losing focus clears
        // the message entirely, so any earlier page message is not restored.
        c.addFocusListener(new FocusAdapter() { 
            public void focusGained(FocusEvent e) {
                setMessage(Messages.getString("Help.InfoPopAvailable"));
                super.focusGained(e);
            }
            public void focusLost(FocusEvent e) {
                setMessage(null);
                super.focusLost(e);
            }
        });
        traceFinest("addControlWithHelp", "Exit");
    }
    /**
     * Add a new menu item to the menu and set its
     * action to act on the data for the widget that
     * caused the popup to show
     * 
     * @param c Control associated with the menu
     * @param name Name of the menu item
     * @param action Action to be run on selection
     */
    protected void addMenuItem(Composite c, String name, IAction action) {
        traceFinest("addMenuItem", "Entry: " + c + " " + name + " " + action);
        Menu menu = c.getMenu();
        // An existing popup menu is reused so repeated calls add items to one menu instead of
        // replacing it.
        if (menu == null) {
            menu = new Menu(c);
        }
        c.setMenu(menu);
        MenuItem item = new MenuItem(menu, SWT.NONE);
        item.setText(name);
        
        /*
         * Associating the action with the item. Setting it as a user object
         * would prevent the use of that for anything else but mapping it back
         * in the selection listener is easy this way.
         */
        item.setData(action);
        // One shared handler serves every item on every page, because it carries no state and
        // finds the action through the widget.
        item.addSelectionListener(m_menuHandler);
        traceFinest("addMenuItem", "Exit");
    }
    
    /**
     * Writes the data stored in the page to the associated
     * resource model.
     */
    public abstract void writeData();
    
    /**
     * Trace util
     * @param methodname method name to log
     * @param msg message to log
     */
    protected final void traceFinest(String methodname, String msg) {
        RMEditorsPlugin.traceFinest(getClass().getName(), methodname, msg);
    }
    /**
     * Trace util
     * @param methodname method name to log
     * @param msg message to log
     */
    protected final void traceFiner(String methodname, String msg) {
        RMEditorsPlugin.traceFiner(getClass().getName(), methodname, msg);
    }
    /**
     * Trace util
     * @param methodname method name to log
     * @param msg message to log
     */
    protected final void traceFine(String methodname, String msg) {
        RMEditorsPlugin.traceFine(getClass().getName(), methodname, msg);
    }

    /**
     * Class to map actions to the item that caused the menu
     * to display.
     */
    private static class MenuActionHandler extends SelectionAdapter {
        /**
         * Pull up the action object we associated with the
         * menu item and run it.
         * @param e The selection event
         */
        public void widgetSelected(SelectionEvent e) {
            // The widget's data is cast to IAction, so every item using this handler must have
            // been given an action through addMenuItem.
            IAction action = (IAction)e.widget.getData();
            action.run();
        }
    }
}
