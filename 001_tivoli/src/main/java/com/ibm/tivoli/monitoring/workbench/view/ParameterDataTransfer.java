/*
 * Lets SWT drag-and-drop and the clipboard carry arrays of Parameter objects as bytes. A single
 * shared instance registers one type name and reports it as its only id and name. Outgoing arrays
 * are serialized element by element into one byte buffer. Incoming buffers are read back with
 * ThresholdDataTransfer.CheckedObjectInputStream until the stream is exhausted. The paste action
 * identifies this transfer by comparing against getInstance.
 */
package com.ibm.tivoli.monitoring.workbench.view;

import com.ibm.tivoli.monitoring.Parameter;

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

public class ParameterDataTransfer extends ByteArrayTransfer {
    
    public static final String COPYRIGHT = "\n" +
       "Licensed Materials - Property of IBM\n\n" +
       "5724-C04\n\n" +
       "Copyright IBM Corp. 2002 All Rights Reserved\n\n" +
       "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
       "restricted by GSA ADP Schedule Contract with IBM Corp.\n";
    
    /**
     * Shared instance. Identity with it is what PasteComponentAction tests to pick the Parameter
     * branch.
     */
    private static final ParameterDataTransfer instance = new ParameterDataTransfer();
    private static final String TYPE_NAME = "parameter-data-transfer"; //$NON-NLS-1$
    /**
     * Id that SWT assigns to TYPE_NAME. The single-element arrays from getTypeIds and getTypeNames
     * pair the id and the name at index 0.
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
     * Returns the singleton instance of the ParameterDataTransfer class.
     *
     * @return the singleton instance of the ParameterDataTransfer class
     */
    public static ParameterDataTransfer getInstance () 
    {
        return instance;
    }


    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.dnd.Transfer#isSupportedType(org.eclipse.swt.dnd.TransferData)
     */
    public boolean isSupportedType(TransferData transferData) 
    {
        // Defers entirely to ByteArrayTransfer, which accepts transferData only when its type id
        // is among those from getTypeIds.
        return super.isSupportedType(transferData);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.dnd.Transfer#javaToNative(java.lang.Object, org.eclipse.swt.dnd.TransferData)
     */
    protected void javaToNative(Object object, TransferData transferData) 
    {
        // Objects that are not a Parameter array are ignored, and transferData is left without
        // bytes.
        if (!(object instanceof Parameter[])) return;

        Parameter[] tp = (Parameter[])object;
        
        try 
        {
            byte[] buffer = getBytes(tp);
            super.javaToNative(buffer, transferData);
        } 
        catch (IOException e) 
        {
            // A serialization error is only printed, so the copy or drop carries no Parameter
            // data.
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
        // With no bytes for this type the result is null, not an empty array.
        if (buffer == null) return null;
        
        return getElements(buffer);
    }
    
    /*
     * Convert the given Parameters into a byte array using serialization
     */
    protected static byte[] getBytes(Parameter[] tps) throws IOException 
    {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ObjectOutputStream objOut = new ObjectOutputStream(out);
		
		for (int i = 0; i < tps.length; i++)
		    objOut.writeObject(tps[i]);
		
		// The object stream must be closed, which flushes its buffer, before out.toByteArray is
		// read; otherwise trailing objects could be lost.
		objOut.close();
		out.close();
		
		return out.toByteArray();
    }
    
    /*
     * Convert the given bytes into Parameters using deserialization;
     * reading stops at the end of the stream
     */
    protected static Parameter[] getElements(byte[] bytes) 
    {
        Vector v = new Vector();
        try 
        {
            ByteArrayInputStream in = new ByteArrayInputStream(bytes);
            ObjectInputStream objIn = new ThresholdDataTransfer.CheckedObjectInputStream(in);
            // There is no element count in the bytes, so reading stops only when EOFException
            // signals the end. For example, two serialized parameters yield an array of length 2,
            // and a buffer holding only the stream header yields length 0.
            while (true) 
            {
                v.addElement((Parameter)objIn.readObject());
            }
        } 
        catch (EOFException e)
        {
	        Parameter[] tpArray = new Parameter[v.size()];
	        v.copyInto(tpArray);
	        return tpArray;
        }
        catch (Exception e) 
        {
            // Any other error, including an element that fails the Parameter cast, discards
            // everything read so far and returns null.
            e.printStackTrace();
        }	
        return null;
    }
    
}
