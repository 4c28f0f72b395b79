/*
 * Lets SWT drag-and-drop and the clipboard carry arrays of Logging objects as bytes. One shared
 * instance registers a single type name with Transfer and reports it through getTypeIds and
 * getTypeNames. javaToNative serializes each array element in turn with Java object serialization.
 * nativeToJava hands the bytes to getElements, which reads objects back until the stream ends,
 * through ThresholdDataTransfer.CheckedObjectInputStream rather than a plain ObjectInputStream.
 */
package com.ibm.tivoli.monitoring.workbench.view;

import com.ibm.tivoli.monitoring.Logging;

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
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;

public class LoggingDataTransfer extends ByteArrayTransfer {
    
    public static final String COPYRIGHT = "\n" +
       "Licensed Materials - Property of IBM\n\n" +
       "5724-C04\n\n" +
       "Copyright IBM Corp. 2002 All Rights Reserved\n\n" +
       "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
       "restricted by GSA ADP Schedule Contract with IBM Corp.\n";
    
    /**
     * Shared instance returned by getInstance. The paste action compares the current transfer
     * against it with equals to choose the Logging branch.
     */
    private static final LoggingDataTransfer instance = new LoggingDataTransfer();
    private static final String TYPE_NAME = "logging-data-transfer"; //$NON-NLS-1$
    /**
     * Id that SWT assigns to TYPE_NAME. getTypeIds and getTypeNames return the id and the name at
     * the same index 0.
     */
    private static final int TYPEID = Transfer.registerType(TYPE_NAME);
    
    private IWorkspace workspace = ResourcesPlugin.getWorkspace();
    
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.dnd.Transfer#getTypeIds()
     */
    protected int[] getTypeIds() {
        return new int[] { TYPEID };
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.dnd.Transfer#getTypeNames()
     */
    protected String[] getTypeNames() {
        return new String[] { TYPE_NAME };
    }
    
    /**
     * Returns the singleton instance of the LoggingDataTransfer class.
     *
     * @return the singleton instance of the LoggingDataTransfer class
     */
    public static LoggingDataTransfer getInstance () 
    {
        return instance;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.dnd.Transfer#javaToNative(java.lang.Object, org.eclipse.swt.dnd.TransferData)
     */
    protected void javaToNative(Object object, TransferData transferData) 
    {
        // Any object other than a Logging array is ignored, and nothing is written into
        // transferData.
        if (!(object instanceof Logging[])) return;

        Logging[] tp = (Logging[])object;
        
        try 
        {
            byte[] buffer = getBytes(tp);
            super.javaToNative(buffer, transferData);
        } 
        catch (IOException e) 
        {
            // On a serialization failure the trace is printed and no bytes are handed on, so the
            // copy or drop carries no data.
            e.printStackTrace();
        }
        return;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.dnd.Transfer#nativeToJava(org.eclipse.swt.dnd.TransferData)
     */
    protected Object nativeToJava(TransferData transferData) 
    {
        byte[] buffer = (byte[])super.nativeToJava(transferData);
        if (buffer == null) return null;
        
        return getElements(buffer);
    }
    
    /*
     * Convert the given Loggings into a byte array using serialization
     */
    protected static byte[] getBytes(Logging[] tps) throws IOException 
    {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ObjectOutputStream objOut = new ObjectOutputStream(out);
		
		for (int i = 0; i < tps.length; i++)
		    objOut.writeObject(tps[i]);
		
		// Closing the object stream flushes its buffered data into out. Calling toByteArray before
		// this could miss the last objects written.
		objOut.close();
		out.close();
		
		return out.toByteArray();
    }
    
    /*
     * Convert the given bytes into Loggings using deserialization;
     * reading stops at the end of the stream
     */
    protected static Logging[] getElements(byte[] bytes) 
    {
        Vector v = new Vector();
        try 
        {
            ByteArrayInputStream in = new ByteArrayInputStream(bytes);
            ObjectInputStream objIn = new ThresholdDataTransfer.CheckedObjectInputStream(in);
            // Objects are written without a count, so this loop ends only when readObject reaches
            // the end of the bytes and throws EOFException. An empty Logging array serializes to
            // just the stream header and reads back as an empty array.
            while (true) 
            {
                v.addElement((Logging)objIn.readObject());
            }
        } 
        catch (EOFException e)
        {
	        Logging[] tpArray = new Logging[v.size()];
	        v.copyInto(tpArray);
	        return tpArray;
        }
        catch (Exception e) 
        {
            // Any other failure, such as an unknown class, corrupt bytes or an object that is not
            // a Logging, returns null rather than a partial array.
            e.printStackTrace();
        }	
        return null;
    }
    
}
