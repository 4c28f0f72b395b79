package com.syrerio.m12tools.mappingstring.utils;

import com.syrerio.dmunix.ep.touchpoint.base.M12IdentityElement;
import com.syrerio.dmunix.ep.touchpoint.base.M12ObjectIdentity;
import com.syrerio.dmunix.ep.touchpoint.base.M12PropertySet;
import com.syrerio.dmunix.ep.touchpoint.base.ParameterSet;

import java.util.Enumeration;

/**
 * This class extends <code>com.syrerio.m12tools.mappingstring.utils.AILTdata</code>. It is
 * a container that is used to hold data needed by ILT property value and method construction 
 * methods.
 * <p>It provides access to the data passed in to it during its construction.  It also provides
 * common methods to convert some of its object data into a String.
 * 
 * Note: Because of the inheritance in this class, the accessors for the parameter set and
 * identity elements of this object instance are in the base class <code>AILTdata</code>.
 * 
 * <p>Example: <i>new ILTPropertyData(objId, propName, propValue, paramSet)</i>
 * <p>This object will hold the object identity instance, property name, property value, and
 * <code>ParameterSet</code> instance in it.
 * 
 * @see AILTdata
 */
public class ILTPropertyData extends AILTdata {
    
    private final static String COPYRIGHT = " Licensed Materials - Property of Acme\n (C) Copyright Acme Inc. 2001, 2002\n All Rights Reserved\n US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Inc.\n \n This module contains Acme Labs CONFIDENTIAL code. -- (Acme\n Confidential Restricted when combined with the aggregated\n modules for this product)\n OBJECT CODE ONLY SOURCE MATERIALS\n";
    
    private final static String sClassRevision = "$Revision: 1.8 src/com/syrerio/m12tools/mappingstring/utils/ILTPropertyData.java, wmf_tools, wmf_tools_dev";

    // property name
    private String propName_ = null;
    
    // property value
    private String propVal_ = null;
    
    // object ID as String
    private String objIdString_ = null;
    
    // ILT method name
    private String methodName_ = null;
    
    // property set containing init properties
    private M12PropertySet initPropSet_ = null;
    
    // separator character for converting object identity into a string
    private static char defaultSeparator_ = ',';
    
    // value string format parameters
    private static String STANDARD_FORMAT = "@STANDARD";
    private static String DEFAULT_FORMAT = STANDARD_FORMAT; 
    
    /**
     * Constructor method.
     * @param objId object ID
     * @param propName property name
     * @param propVal property value
     * @param paramSet parameters set for ILT method
     */
    public ILTPropertyData(M12ObjectIdentity objId, String propName, String propVal, ParameterSet paramSet) {
        // objId must not be null; getScopingPath is called on it directly.
        this(objId.getScopingPath(), propName, propVal, null, paramSet, null);
    }
        
    /**
     * Constructor method.
     * @param objId object ID
     * @param methodName ILT method name
     * @param paramSet parameters set for ILT method
     */
    public ILTPropertyData(M12ObjectIdentity objId, String methodName, ParameterSet paramSet) {
        // Only the method name is set; the property name, property value and init property set
        // stay null.
        this(objId.getScopingPath(), null, null, methodName, paramSet, null);
    }
        
    /**
     * Constructor methods
     * @param objId object ID
     * @param initPropSet contains initialization properties for a new instance
     */
    public ILTPropertyData(M12ObjectIdentity objId, M12PropertySet initPropSet) {
        // The parameter set is left null here, so getParamSet returns null for instances built
        // this way.
        this(objId.getScopingPath(), null, null, null, null, initPropSet);
    }

    /**
     * Constructor methods
     * @param ids M12IdendtityElement
     * @param propName property name
     * @param propVal property value
     * @param methodName ILT method name
     * @param paramSet parameters set for ILT method
     * @param initPropSet contains initialization properties for a new instance
     */
    public ILTPropertyData(M12IdentityElement[] ids, String propName, String propVal, 
    		                String methodName, ParameterSet paramSet,
                            M12PropertySet initPropSet) {
        super();
        
        this.propName_ = propName;
        this.propVal_ = propVal;
        this.methodName_ = methodName;
        
        // Both branches of the conditional pass the same value, so the parameter set is stored
        // unchanged, null included.
        setParamSet(paramSet==null ? paramSet : paramSet);
        setIdElements(ids);
        
        this.initPropSet_ = initPropSet;
    }

    /**
     * The object id is an object (<code>M12IdentityElement[]</code>). Often
     * it needs to be transformed to a <code>String</code>.  This method returns an instance
     * of a <code>String</code> representation of the <code>M12ObjectIdentity</code> object.
     *
     * <p>The format of the <code>M12ObjectIdentity</code> object instance as a String is:
     * <p><code>M12AppVersion(name=value, name2=value2, nameN=valueN)</code>
     * <p>For a scoping path, a separator is needed between scopes.  It defaults to a comma
     * and this is what is used in the previous example.
     *
     * <p>Here is an example scoping path where there are three elements in the <code>
     * M12IdentityElement[]</code> array:<br>
     * <code>M12InstFilePath(uriElement=/records, fspec=/data), M12DCC(dccName=2012cc),
     * M12AppVersion(name=UnixOS, version=1.0.0.0)</code>
     *
     * <p>There are three scopes and they are delimited with a comma.  There is a space after
     * the comma as well.
     * @param stringFormat <code>String</code> determines the format of the object identity
     * @return String
     */
    public String getObjectIdentityString (String stringFormat) {

        // The string is built once and cached, so later changes to the identity elements are not
        // reflected. Any format other than null or "@STANDARD" returns the cache, which is null
        // until a standard call has filled it.
        if ((objIdString_ == null) && (stringFormat == null ||
			stringFormat.compareToIgnoreCase(STANDARD_FORMAT) == 0)) {

                M12IdentityElement[] ide = getIdElements();
                StringBuffer buf = new StringBuffer();

                // Throws NullPointerException if the identity elements were never set.
                for (int i =0; i < ide.length; i++) {
                    buf.append(ide[i].getClassName() + "(");
                    M12PropertySet pset = ide[i].getIdentity();
                    Enumeration e = pset.propertyNames();
                    while (e.hasMoreElements()) {
                        String name = (String)e.nextElement();
                        String val = pset.getProperty(name);
                        buf.append(name + "=" + val + defaultSeparator_ + " ");
                    }
                    // This turns the trailing ", " into ")" by replacing the comma and deleting
                    // the space. An element with no properties gets a ", " to turn, giving "Class()".
                    if (pset.size() == 0) buf.append(defaultSeparator_ + " ");
                    buf.setCharAt(buf.length()-2, ')');
                    buf.deleteCharAt(buf.length()-1);
                    // Scopes are joined with ", " but no separator follows the last one.
                    if (i+1 < ide.length) buf.append(defaultSeparator_ + " ");
                }
                objIdString_ = buf.toString();
        }
        return objIdString_;
    }

    /**
     * Retrieves the property name.
     * @return <code>String</code>
     */
    public String getPropName() {
        return propName_;
    }
    
    /**
     * Retrieves the property value.
     * @return <code>String</code>
     */
    public String getPropVal() {
        return propVal_;
    }
    
    /**
     * Retrieves the ILT method name.
     * @return <code>String</code>
     */
    public String getMethodName() {
        return methodName_;
    }
    
    /**
     * Retrieves the initialization properties.
     * @see M12PropertySet
     * @return M12PropertySet
     */
    public M12PropertySet getInitPropSet() {
        return initPropSet_;
    }

}
