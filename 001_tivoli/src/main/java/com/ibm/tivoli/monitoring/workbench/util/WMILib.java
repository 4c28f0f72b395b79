package com.ibm.tivoli.monitoring.workbench.util;

import com.ibm.tivoli.monitoring.workbench.ReferenceValue;
import com.ibm.tivoli.monitoring.workbench.widgets.WMIClassNavigator;

import java.util.Vector;

/**
 * WMI Library class
 */
public class WMILib
{
	public final static String COPYRIGHT =
		"\nLicensed Materials - Property of IBM\n" +
		"\n5724-C04\n" +
		"\nCopyright IBM Corp. " + "2002" + " All Rights Reserved\n" +
		"\nUS Government Users Restricted Rights - Use, duplication or disclosure" +
		"\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

	/* CIM data types.
	   A CIM data type is a base type, optionally combined with CIM_FLAG_ARRAY for arrays.*/
	public final static int CIM_ILLEGAL =      0x0FFF;

	// The following are Base Types
	public final static int CIM_EMPTY   =      0x0000;
	/**
	 * Base type codes; an array type is a base type ORed with CIM_FLAG_ARRAY, e.g. CIM_STRING |
	 * CIM_FLAG_ARRAY = 0x2008.
	 */
	public final static int CIM_SINT8   =      0x0010;
	public final static int CIM_UINT8   =      0x0011;
	public final static int CIM_SINT16  =      0x0002;
	public final static int CIM_UINT16  =      0x0012;
	public final static int CIM_SINT32  =      0x0003;
	public final static int CIM_UINT32  =      0x0013;
	public final static int CIM_SINT64  =      0x0014;
	public final static int CIM_UINT64  =      0x0015;
	public final static int CIM_REAL32  =      0x0004;
	public final static int CIM_REAL64  =      0x0005;
	public final static int CIM_BOOLEAN =      0x000B;
	public final static int CIM_STRING  =      0x0008;
	public final static int CIM_DATETIME =     0x0065;
	public final static int CIM_REFERENCE =    0x0066;
	public final static int CIM_CHAR16 =       0x0067;
	public final static int CIM_OBJECT =       0x000D;

	// For Array data type
	public final static int CIM_FLAG_ARRAY	 =0x2000;

	/**
	 * Returns a vector with the WMI classes of the given namespace.
	 */
	public static Vector getAllClasses(String host, String namespace)
	{
		// The vector is created here and filled in place by native code, so the result is never
		// null and is empty when the native side adds nothing.
		Vector classesVector = new Vector();
		nativeGetClasses(host, namespace, classesVector);
		return classesVector;
	}

	/**
	 * Returns the class description.
	 */
	public static String getClassDescription(String host, String className)
	{
		// The ReferenceValue holder carries the description text back out of the native call.
		ReferenceValue value = new ReferenceValue();
		nativeGetClassDescription(host, className, value);
		return value.getStringValue();
	}

	/**
	 * Returns a vector with the properties of the given class.
	 */
	public static Vector getAllProperties(String host, String className)
	{
		// Same pattern: a fresh vector is filled by native code and returned, empty rather than
		// null.
		Vector propertiesVector = new Vector();
		nativeGetProperties(host, className, propertiesVector);
		return propertiesVector;
	}
	
	/**
	 * Returns a vector with the key properties of the given class.
	 */
	public static Vector getAllKeyProperties(String host, String className)
	{
		// Only the key properties are collected here, into a fresh vector.
		Vector keyPropertiesVector = new Vector();
		nativeGetKeyProperties(host, className, keyPropertiesVector);
		return keyPropertiesVector;
	}

	/**
	 * Returns a vector with the methods of the given class.
	 */
	public static Vector getAllMethods(String host, String className)
	{
		// The methods of the class are added by native code to this fresh vector.
		Vector methodsVector = new Vector();
		nativeGetMethods(host, className, methodsVector);
		return methodsVector;
	}

	/**
	 * Returns a vector with the input parameters of the given method.
	 */
	public static Vector getMethodInputParameters(String host, String className, String methodName)
	{
		// Parameters are looked up by both class name and method name.
		Vector inputParamsVector = new Vector();
		nativeGetInputParams(host, className, methodName, inputParamsVector);
		return inputParamsVector;
	}

	/**
	 * creates a system class.
	 * 
	 * returns 
	 * 	0 (zero) if the operation succeded, 
	 * 	different from 0 if the operation failed.
	 */
	public native static int createClass(String host, String className, String namespace);

	/**
	 * deletes a class.
	 *
	 * returns 
	 * 	0 (zero) if the operation succeded, 
	 * 	different from 0 if the operation failed.
	 */
	public native static int deleteClass(String host, String className);

	/**
	 * renames a class
	 * 
	 * returns 
	 * 	0 (zero) if the operation succeded, 
	 * 	different from 0 if the operation failed.
	 */
	public native static int renameClass(String host, String oldClassName, String newClassName);

	/**
	 *	Performs WMI cleanup operations
	 */
	public static void cleanUp()
	{
		// Delegates to native code.
		nativeCleanUp();
	}

	/**
	* Return true if WMI login (host authentication)
	* is successful.
	* 
	* @param host		the host we want to authenticate.
	* @param username 	the host username.
	* @param password 	the host password.
	* 
	*  @return boolean If the login to the host was successfully.
	*/
	public native static boolean performWMILogin(String host, String username, String password);

	/**
	 * Fills the class navigator with the WMI classes of the host.
	 * 
	 * @param wmiClassNavigator The class navigator.
	 * 
	 */
	public native static void fillSWTClassesTree(String host, WMIClassNavigator wmiClassNavigator);


	// PRIVATE METHODS *****************************************************************************************************	
	private native static void nativeGetClasses(String host, String namespace, Vector classesVector);

	 private native static void nativeGetClassDescription(String host, String className, ReferenceValue value);

	/**
	 * Each native lookup fills the caller's vector in place; the public wrappers always pass a new
	 * empty one, so results never mix between calls.
	 */
	private native static void nativeGetProperties(String host, String className, Vector propertiesVector);
	private native static void nativeGetKeyProperties(String host, String className, Vector keyPropertiesVector);
	private native static void nativeGetMethods(String host, String className, Vector methodsVector);
	private native static void nativeGetInputParams(String host, String className, String methodName, Vector inputParamsVector);
	private native static void nativeCleanUp();
}
