package com.ibm.tivoli.monitoring.workbench.editors;

import com.ibm.tivoli.monitoring.Event;
import com.ibm.tivoli.monitoring.util.PropertyChangeEvent;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.actions.AddEventAction;
import com.ibm.tivoli.monitoring.workbench.controls.EventControl;
import com.ibm.tivoli.monitoring.workbench.controls.ITMControl;
import com.ibm.tivoli.monitoring.workbench.controls.ITMSection;
import com.ibm.tivoli.monitoring.workbench.view.EventDataTransfer;
import com.ibm.tivoli.ui.forms.FoldingForm;

import java.util.ArrayList;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchSite;

/**
 * A page that shows one folding section per event in the model. It keeps the section map in step
 * with event_added and event_removed notifications.
 */
public class EventsPage extends SectionEditorPage
{
    /**
     * The constructor.
     */
    public EventsPage()
    {
    }

    /**
     * Adds the event to the form.
     *
     * @param event an event
     */
    private void addEvent(Event event)
    {
        EventControl control = new EventControl(this, event);
        ITMSection section = new ITMSection(m_widgetFactory, control);
        m_form.addSection(section);
        // The map entry lets propertyChange find this section again when the event is removed.
        m_rmObjectToSectionMap.put(event, section);
    }

    /**
     * Returns the scrolling form.
     *
     * @return the scrolling form if it was created; null otherwise
     */
    protected FoldingForm getForm()
    {
        // This stays null until createPartControl has run.
        return m_form;
    }

    /**
     * Shows the given marker in the section of the event it belongs to.
     */
    public void gotoMarker(IMarker marker)
    {
        try
        {
            // 1.) if the marker is for an event, find the section for this marker
            //     and then forward it on to that section so that it can be set

            String type = marker.getType();

            // if this is not an action marker of an event
            if (!type.equals("com.ibm.tivoli.monitoring.programActionMarker") &&
                !type.equals("com.ibm.tivoli.monitoring.cimMethodActionMarker"))
            {
                // Markers that are not event action markers are handled by the base page.
                super.gotoMarker(marker);
            }
            else
            {
                // find the section for this id and then just give it the marker
                int id = ((Integer)marker.getAttribute("eventId")).intValue();

                // The marker's eventId attribute is assumed to be an Integer. A missing attribute
                // makes the cast throw instead of reaching the else branch.
                ITMSection section = getSectionFromId(id);
                if (section != null)
                {
                    // go to the section
                    getForm().showSection(section);
                   // The section is expanded so that the control receiving the marker is visible.
                   section.collapse(false);

                    // show problem marker for the actual control
                    ((ITMControl)section.getControl()).gotoMarker(marker);
                }
                else
                {
                    traceFine("gotoMarker",
                              "could not find object with id: " + id);
                }
            }
        }
        catch (CoreException e)
        {
            traceFine("gotoMarker",
                      "Encountered an error while finding the RM Object: " +
                      e.getMessage());
        }
    }

    /**
     * Composite is available for subclasses override this method to populate
     * the parent composite with other controls and other controls after this super
     * method is called.
     *
     * @param parent the outer composite
     */
    public void createPartControl(Composite parent)
    {
        // create the top-level composite for this page
        Composite pageComposite = m_widgetFactory.createComposite(parent, SWT.NULL);
        pageComposite.setLayout(new GridLayout(1, true));
        pageComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

        // 1.) add the Add Event action to the menu item
        addMenuItem(pageComposite, getString("Editor.AddEvent"),
            new Action()
            {
                public void run()
                {
                    AddEventAction action = new AddEventAction();
                    action.setActiveEditor(null, EventsPage.this);
                    action.run(null);
                }
            });

        // 2.) add the paste action to the menu item
        // add the paste action to the menu
        addMenuItem(pageComposite, getString("Editor.Paste"),
            new Action()
            {
                public void run()
                {
                    performGlobalAction("paste");
                }
            });

        // add a menu listener so that we know when to
        // set the enablement values
        addMenuListener(pageComposite, new MenuListener()
        {
            public void menuHidden(MenuEvent e)
            {
            }

            public void menuShown(MenuEvent e)
            {
                Menu menu = (Menu)e.widget;
                // This relies on Paste being the last item added to the menu. Adding items after
                // it would make this enable the wrong one.
                MenuItem pasteItem = menu.getItem(menu.getItemCount() - 1);

                // only enable the paste button if an event has
                // been copied into the clip board
                Clipboard clipboard = new Clipboard(e.display);
                Object data = clipboard.getContents(EventDataTransfer.getInstance());
                // The instanceof check alone already rejects null.
                pasteItem.setEnabled((data != null) && (data instanceof Event[]));

                // The Clipboard holds native resources and is created anew on each menu show, so
                // it must be disposed here.
                clipboard.dispose();
            }

        });

        // 3.) create the events banner
        createBanner(pageComposite,
            getString("Editor.Events"),
            getString("Editor.EventsDesc"),
            JFaceResources.getImage(ITMWorkbenchImages.EVENT_LEFT_IMAGE.toString()));

        // 4.) create the Add Event Buton
        Button button = m_widgetFactory.createButton(
            pageComposite, getString("Editor.AddEvent"));
        button.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent event)
            {
                AddEventAction action = new AddEventAction();
                action.setActiveEditor(null, EventsPage.this);
                action.run(null);
            }
        });

        // 5.) create a folding form and add all events to it
        m_form = new FoldingForm(m_widgetFactory, pageComposite, 1);

        // This assumes m_model is set before createPartControl runs. Events added later arrive
        // through propertyChange.
        Event[] events = m_model.getEvents();
        for (int i=0; i < events.length; i++)
            addEvent(events[i]);
    }

    /**
     * This method handles the interpretation of menu selections and
     * keyboard accelerators.  Subclasses can override this method to route
     * global actions to global menu definitions.
     *
     * @param  action  the string identifier for the global action.
     */
    public void performGlobalAction(String action)
    {
        traceFiner("peformGlobalAction", "ENTER->Action=" + action);

        // get the system clipboard
        final Clipboard clipboard =
            new Clipboard(((IWorkbenchSite)getSite()).getShell().getDisplay());

        // get the copied contents
        Object data = clipboard.getContents(EventDataTransfer.getInstance());
        // Paste is handled here only when events are on the clipboard. Every other action,
        // including a paste of other data, goes to the base page.
        if (("paste".equals(action)) && (data instanceof Event[]))
        {
            // 1.) This is a special case.  The event that is on the clipboard has
            //     a name.  If the name is already in use, we cannot just change it
            //     or send out change events for it as it is not cannonically true
            //     to copy/paste operations.  In this instance, we are going to
            //     create a new unique name before anything else happens
            Event[] events = (Event[])data;

            // get the list of event names
            ArrayList names = new ArrayList();
            // Names are gathered once before the loop and extended with each pasted name, so two
            // pasted events that share a name are made unique against each other.
            Event[] originals = m_model.getEvents();
            for (int i=0; i < originals.length; i++)
                names.add(originals[i].getInternalName());

            // now check them and potentially change them
            for (int i=0; i < events.length; i++)
            {
                String name = events[i].getInternalName();
                String newName = name;
                int count = 1;
                // A numeric suffix is tried until the name is unused. For example, if "cpu" and
                // "cpu1" are taken, the pasted event becomes "cpu2".
                while (names.contains(newName))
                    newName = name + count++;

                events[i].setInternalName(newName);
                names.add(newName);
                // Adding the event to the model is expected to raise event_added, which is what
                // creates its section in propertyChange.
                m_model.addEvent(events[i]);
            }
        }
        else
            super.performGlobalAction(action);

        clipboard.dispose();
        traceFiner("peformGlobalAction", "EXIT->Action=" + action);
    }

    /**
     * Implemented so that a property change event that must be an event can
     * be handled.
     *
     * @param event an event
     */
    public void propertyChange(PropertyChangeEvent event)
    {
        // if an event was removed
        if (event.getProperty().equals("event_removed"))
        {
            // that event the event, remove it from the form
            Event rmEvent = (Event)event.getNewValue();
            traceFinest("propertyChange", "removing event: " + rmEvent.getInternalName());
            // If the event has no section, remove returns null and null is passed to
            // removeSection.
            ITMSection section = (ITMSection)m_rmObjectToSectionMap.remove(rmEvent);
            m_form.removeSection(section);
            setDirty();
        }
        // an event was added
        else if (event.getProperty().equals("event_added"))
        {
            Event newEvent = (Event)event.getNewValue();
            traceFinest("propertyChange", "adding event: " + newEvent.getInternalName());
            addEvent(newEvent);
            setDirty();
        }
    }

    // private members -------------------------------------------------------------
    private FoldingForm m_form = null;
}
