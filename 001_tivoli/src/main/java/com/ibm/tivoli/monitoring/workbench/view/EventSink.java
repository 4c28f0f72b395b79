package com.ibm.tivoli.monitoring.workbench.view;

import com.ibm.tivoli.monitoring.Event;
import com.ibm.tivoli.monitoring.EventAttribute;
import com.ibm.tivoli.monitoring.NotificationObject;
import com.ibm.tivoli.monitoring.RMObject;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.util.IPropertyChangeListener;
import com.ibm.tivoli.monitoring.util.PropertyChangeEvent;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.util.DMUtils;

import java.util.Hashtable;
import java.util.StringTokenizer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Sink of the event aggregator. It shows the state of each event reported by
 * the native sink in a table and notes model changes that require a restart.
 */
public class EventSink extends Sink implements IPropertyChangeListener
{
    public static final String COPYRIGHT =
        "\nLicensed Materials - Property of IBM\n\n" + "5724-C04\n\n"
            + "Copyright IBM Corp. 2002 All Rights Reserved\n\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private ResourceModel m_model = null;
    /**
     * Maps event name plus event key, joined without a separator, to that event's table row.
     */
    private Hashtable m_events = new Hashtable();
    /**
     * Set by any watched model change and cleared only by restart.
     */
    private boolean m_changed = false;
    /**
     * Listener on event attributes and actions. It only flags that a restart is needed.
     */
    private IPropertyChangeListener m_eventObjectsListener = null;
    private Color m_RED;
    private Color m_WHITE;

    /**
     * create a new sink for the event aggregator
     * @param model the active resource model
     */
    public EventSink(ResourceModel model)
    {
        super();
        m_model = model;
        // start native listener
        RMEditorsPlugin.traceFiner(this, "Constructor", "starting native sink");

        // required for coloring the table rows based on status: red for events sent,
        // white otherwise
        m_RED = new Color(Display.getCurrent(), 255, 0, 0);
        m_WHITE = new Color(Display.getCurrent(), 255, 255, 255);

        // add listeners for model changes to force a restart
        ((NotificationObject) m_model).addPropertyChangeListener(this);

        // Attributes and actions need no handling beyond the flag, so one anonymous listener
        // serves them all.
        m_eventObjectsListener = new IPropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent event)
            {
                m_changed = true;
            }
        };

        // Only events present now are registered here. Events added later are picked up in
        // propertyChange through event_added.
        Event[] events = m_model.getEvents();
        for (int k = 0; k < events.length; k++)
        {
            ((NotificationObject) (events[k])).addPropertyChangeListener(this);

            EventAttribute[] attrs = events[k].getAttributes();
            for (int j = 0; j < attrs.length; j++)
                ((NotificationObject) (attrs[j])).addPropertyChangeListener(m_eventObjectsListener);
        }

        // start the native sink
        start(m_model.getProfileName(), m_model);
    }

    /**
     * changed state is only set when the model changes requiring a restart
     * @return boolean true means it has changed
     */
    public boolean changed()
    {
        return m_changed;
    }

    /**
     * clear the view
     */
    public void clear()
    {
        super.clear();
        m_events.clear();
    }

    /**
     * create the table columns of the view
     * @param table the table to add the columns to
     */
    protected void createTableColumns(Table table)
    {
        TableColumn col = new TableColumn(table, SWT.NONE);
        col.setWidth(80);
        col.setText(DMUtils.getResource("EventAggregator.EventName"));

        col = new TableColumn(table, SWT.NONE);
        col.setText(DMUtils.getResource("EventAggregator.EventKey"));
        col.setWidth(80);

        col = new TableColumn(table, SWT.NONE);
        col.setText(DMUtils.getResource("EventAggregator.DefOccs"));
        col.setWidth(80);

        col = new TableColumn(table, SWT.NONE);
        col.setText(DMUtils.getResource("EventAggregator.CurrOccs"));
        col.setWidth(80);

        col = new TableColumn(table, SWT.NONE);
        col.setText(DMUtils.getResource("EventAggregator.DefHoles"));
        col.setWidth(80);

        col = new TableColumn(table, SWT.NONE);
        col.setText(DMUtils.getResource("EventAggregator.CurrHoles"));
        col.setWidth(80);

        col = new TableColumn(table, SWT.NONE);
        col.setText(DMUtils.getResource("EventAggregator.EventSent"));
        col.setWidth(80);
    }

    /**
     * unregister and dispose colors used
     */
    public void dispose()
    {
        // Handle full unregistration of listeners at dispose
        RMEditorsPlugin.traceFinest(this, "dispose", "ENTER");
        ((NotificationObject) m_model).removePropertyChangeListener(this);
        // Mirrors the registrations made in the constructor and in propertyChange.
        Event[] events = m_model.getEvents();
        for (int k = 0; k < events.length; k++)
        {
            ((NotificationObject) (events[k])).removePropertyChangeListener(this);

            EventAttribute[] attrs = events[k].getAttributes();
            for (int j = 0; j < attrs.length; j++)
                ((NotificationObject) (attrs[j])).removePropertyChangeListener(m_eventObjectsListener);
        }

        // The colors are freed after this and never recreated, so the sink cannot be used again
        // after dispose.
        stop(m_model.getProfileName());

        // Free the allocated colors
        m_RED.dispose();
        m_WHITE.dispose();

        RMEditorsPlugin.traceFinest(this, "dispose", "EXIT");
    }

    /**
     * notify event changed (jni callback)
     * @param msg comma separated status line of one event, one value per column
     */
    public void notifyEvent(String msg)
    {
        // Callbacks that arrive while m_active is false are dropped.
        if (m_active)
        {
            RMEditorsPlugin.traceFinest(this, "notifyEvent", "got called with: " + msg);
            TableItem item = null;
            String eventName = null;

            // Example: "CPU,host1,3,2,1,0,true" gives row key "CPUhost1", fills columns 0 to 6 and
            // turns the row red. StringTokenizer skips empty fields, so an empty value shifts the
            // later values one column left.
            StringTokenizer tokenizer = new StringTokenizer(msg, ",");

            int count = 0;
            while (tokenizer.hasMoreTokens())
            {
                String s = tokenizer.nextToken();
                if (count == 0)
                    eventName = s;
                else if (count == 1)
                {
                    // An existing row is reused, so repeated reports of the same event update it
                    // in place.
                    item = (TableItem) m_events.get(eventName + s);
                    if (item == null)
                    {
                        item = new TableItem(m_outputTable, SWT.NONE);
                        item.setText(0, eventName);
                    }
                    m_events.put(eventName + s, item);
                }
                else if (count == 6)
                {

                    // Only the seventh field sets the color, compared ignoring case. A message
                    // with fewer fields leaves the color as it was.
                    if (s.equalsIgnoreCase("true"))
                        item.setBackground(m_RED);
                    else
                        item.setBackground(m_WHITE);
                }

                // The first token is never written here, because item is still null at that point.
                // Its text comes from the creation of the row.
                if (item != null)
                    item.setText(count, s);

                count++;
            }
        }
    }

    /**
     * Handle the firing of property change events from this object's source. The
     * event describes the type of change and the old and new values
     * @param event the event fired
     */
    public void propertyChange(PropertyChangeEvent event)
    {
        // Interned so that the identity comparisons with the literals below hold.
        String id = event.getProperty().intern();

        // A name change counts only when it comes from an Event.
        if (event.getSource() instanceof Event && id == "internal_name_change")
        {
            m_changed = true;
        }
        else if (id == "event_added")
        {
            Event ev = (Event) event.getNewValue();
            ((NotificationObject) ev).addPropertyChangeListener(this);
            m_changed = true;
        }
        else if (id == "event_attribute_added")
        {
            EventAttribute ea = (EventAttribute) event.getNewValue();
            ((NotificationObject) ea).addPropertyChangeListener(m_eventObjectsListener);
            m_changed = true;
        }
        else if (id == "event_attribute_removed")
        {
            EventAttribute ea = (EventAttribute) event.getNewValue();
            ((NotificationObject) ea).removePropertyChangeListener(m_eventObjectsListener);
            m_changed = true;
        }
        else if (id == "event_removed")
        {
            Event ev = (Event) event.getNewValue();
            ((NotificationObject) ev).removePropertyChangeListener(this);
            m_changed = true;
        }
        else if (id == "event_numHoles_changed")
        {
            m_changed = true;
        }
        else if (id == "event_numOccs_changed")
        {
            m_changed = true;
        }
        else if (id == "event_generic_changed")
        {
            m_changed = true;
        }
        else if (id == "event_action_added")
        {
            ((RMObject) event.getNewValue()).addPropertyChangeListener(m_eventObjectsListener);
            m_changed = true;
        }
        else if (id == "event_action_removed")
        {
            ((RMObject) event.getNewValue()).removePropertyChangeListener(m_eventObjectsListener);
            m_changed = true;
        }
    }

    /**
     * restart the display
     */
    void restart()
    {
        // The native sink is stopped and started again for the same profile. Then the rows and the
        // change flag are reset.
        RMEditorsPlugin.traceFiner(this, "restart", "ENTER");
        String profile = m_model.getProfileName();
        stop(profile);
        start(profile, m_model);
        m_events.clear();
        m_outputTable.removeAll();
        m_changed = false;
        RMEditorsPlugin.traceFiner(this, "restart", "EXIT");
    }

    /**
     * native code call to start sink
     * @param profile profile identifier
     * @param model the active resource model
     */
    private native void start(String profile, ResourceModel model);

    /**
     * native code call to stop/terminate sink
     * @param profile profile identifier
     */
    private native void stop(String profile);
}
