/*
 * Moves arrays of Event objects through SWT drag and drop or the clipboard under its own type
 * name. javaToNative writes each event in turn with Java object serialization into one byte array.
 * nativeToJava reads objects back through ThresholdDataTransfer's CheckedObjectInputStream until
 * the end of the stream and returns them as a new Event array. A single shared instance is used,
 * and the type id is registered once when the class is initialized.
 */
package com.ibm.tivoli.monitoring.workbench.view;

import com.ibm.tivoli.monitoring.Event;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

public class EventDataTransfer extends ByteArrayTransfer
{
    public static final String COPYRIGHT =
        "\nLicensed Materials - Property of IBM\n\n" + "5724-C04\n\n"
            + "Copyright IBM Corp. 2002 All Rights Reserved\n\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    /**
     * Shared instance handed out by getInstance.
     */
    private static final EventDataTransfer instance = new EventDataTransfer();

    private static final String TYPE_NAME = "event-data-transfer";
    /**
     * Registered with SWT during class initialization; getTypeIds and getTypeNames return this id
     * and its name as a matching pair.
     */
    private static final int TYPEID = registerType(TYPE_NAME);

    private IWorkspace workspace = ResourcesPlugin.getWorkspace();

    /**
     * Returns the shared instance of the EventDataTransfer data transfer object.
     */
    public static EventDataTransfer getInstance()
    {
        return instance;
    }

    /**
     * Method declared on Transfer.
     */
    protected int[] getTypeIds()
    {
        return new int[] { TYPEID };
    }

    /**
     * Method declared on Transfer.
     */
    protected String[] getTypeNames()
    {
        return new String[] { TYPE_NAME };
    }

    /**
     * Method declared on Transfer.
     */
    public boolean isSupportedType(TransferData transferData)
    {
        return super.isSupportedType(transferData);
    }

    /**
     * Method declared on Transfer.
     */
    protected void javaToNative(Object object, TransferData transferData)
    {
        // Objects other than an Event array are ignored and no data is set.
        if (!(object instanceof Event[]))
            return;

        Event[] events = (Event[]) object;

        try
        {
            byte[] bytes = getBytes(events);
            super.javaToNative(bytes, transferData);
        }
        catch (IOException e)
        {
            // A serialization failure is only printed, and no data is set.
            e.printStackTrace();
        }
    }

    /**
     * Method declared on Transfer.
     */
    protected Object nativeToJava(TransferData transferData)
    {
        byte[] bytes = (byte[]) super.nativeToJava(transferData);

        // Null is returned when the platform gives no bytes for this type.
        if (bytes == null)
            return null;

        return getElements(bytes);
    }

    protected static byte[] getBytes(Event[] elements) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Events are written back to back in one object stream; an empty array gives a stream with
        // only the stream header.
        ObjectOutputStream obj_out = new ObjectOutputStream(out);
        for (int i = 0; i < elements.length; i++)
            obj_out.writeObject(elements[i]);
        // Closing the object stream flushes its buffered data into out before the bytes are taken.
        obj_out.close();
        out.close();
        return out.toByteArray();
    }

    protected static Event[] getElements(byte[] bytes)
    {
        Vector vec = new Vector();

        try
        {
            ObjectInputStream obj_in = new ThresholdDataTransfer.CheckedObjectInputStream(new ByteArrayInputStream(bytes));
            Event ev = null;

            // Reads until EOFException marks the end of the data; bytes written from three events
            // give a three-element array.
            for (;;)
            {
                ev = (Event) obj_in.readObject();
                vec.addElement(ev);
            }
        }
        catch (EOFException eof_e) { /* end of stream, all events read */
        }
        catch (Exception e)
        {
            // Any other failure, including a ClassCastException for an object that is not an
            // Event, makes the whole result null rather than a partial array.
            e.printStackTrace();
            return null;
        }

        Event[] evs = new Event[vec.size()];
        vec.copyInto(evs);
        return evs;
    }
}
