/*
 * Moves arrays of Threshold objects through SWT drag-and-drop and the clipboard under one
 * registered type name. javaToNative serializes each element in order into a single Java object
 * stream and hands the bytes to ByteArrayTransfer; nativeToJava takes the bytes back, and
 * getElements reads objects until the stream ends. Reading goes through CheckedObjectInputStream,
 * which resolves a class only if ResourceModelFactory.isModelClass accepts its name. getInstance
 * returns the one instance created at class load.
 */
package com.ibm.tivoli.monitoring.workbench.view;

import com.ibm.tivoli.monitoring.ResourceModelFactory;
import com.ibm.tivoli.monitoring.Threshold;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.Vector;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

public class ThresholdDataTransfer extends ByteArrayTransfer {
  /**
   * Copyright message.
   */
  public static final String COPYRIGHT = "\nLicensed Materials - Property of Sample Vendor Inc.\n\n5724-C04\n\nCopyright Sample Vendor Inc. 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n";
  
  private static final ThresholdDataTransfer instance = new ThresholdDataTransfer();
  private static final String TYPE_NAME = "threshold-data-transfer";
  /**
   * Registered once at class load; getTypeIds reports this ID, which links data under TYPE_NAME to
   * this transfer.
   */
  private static final int TYPEID = registerType(TYPE_NAME);

	private IWorkspace workspace = ResourcesPlugin.getWorkspace();
  
  protected int[] getTypeIds() {
    return new int[] {TYPEID};
  }
  

	protected String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}
  
  public static ThresholdDataTransfer getInstance() {
    return instance;
  }
  
	public boolean isSupportedType(TransferData transferData) {
		return super.isSupportedType(transferData);
	}
	
	protected void javaToNative(Object object, TransferData transferData) {
		// Anything other than a Threshold array is dropped without writing any data.
		if (!(object instanceof Threshold[]))
		return;
		
		Threshold [] elements = (Threshold[]) object;
	
		try {
			byte [] bytes = getBytes(elements);
			super.javaToNative(bytes, transferData);
		} catch (IOException exp) {
			exp.printStackTrace();
		}

	}
	
	protected Object nativeToJava(TransferData transferData) {
		byte[] bytes = (byte[]) super.nativeToJava(transferData);
		if (bytes == null)
		return null;
		
		return getElements(bytes);
	}
	
	protected static byte[] getBytes(Threshold [] elements) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		ObjectOutputStream os = new ObjectOutputStream(buffer);
		for (int i=0; i<elements.length; i++)
			os.writeObject(elements[i]);
		// Closing flushes the object stream's internal buffer into buffer; calling toByteArray
		// before that could return a truncated stream.
		os.close();
		buffer.close();
		
		return buffer.toByteArray();
	}
	
	protected static Threshold[] getElements(byte [] bytes) {
		Vector state = new Vector();
		try {
			ObjectInputStream oin;
			oin = new CheckedObjectInputStream( new ByteArrayInputStream( bytes ));
			// No element count is stored, so the loop ends only on EOFException; with zero
			// elements the first read throws it and an empty array is returned.
			Threshold current = (Threshold) oin.readObject();
			// read until the end of the stream is reached
			while (true) {
				state.addElement(current);
				current = (Threshold) oin.readObject();
			}
		} catch (EOFException e) {
			Threshold[] array = new Threshold[state.size()];
			state.copyInto(array);
			return array;
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads transfer data, resolving only the classes that such data holds, as the
	 * clipboard may hold bytes put there by another program.
	 */
	static class CheckedObjectInputStream extends ObjectInputStream {
		CheckedObjectInputStream(ByteArrayInputStream in) throws IOException {
			super(in);
		}

		protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
			// Called for each class descriptor in the stream, so the types of fields and
			// superclasses must also pass this check.
			if (!ResourceModelFactory.isModelClass(desc.getName()))
				throw new InvalidClassException(desc.getName(), "unexpected class in transfer data");
			return super.resolveClass(desc);
		}
	}
}
