package com.syrerio.m12tools.mappingstring.utils;

import com.syrerio.dmunix.ep.touchpoint.base.M12IdentityElement;
import com.syrerio.dmunix.ep.touchpoint.base.M12ObjectIdentity;
import com.syrerio.dmunix.ep.touchpoint.base.ParameterSet;

/**
 * This class extends <code>com.syrerio.m12tools.mappingstring.utils.AILTdata</code>. It is
 * a container that is used to hold data needed by ILT enumeration
 * property values construction methods.
 * 
 * Note: Because of the inheritance in this class, the accessors for the parameter set and
 * identity elements of this object instance are in the base class <code>AILTdata</code>.
 * 
 * <p>Example: <i>new ILTEnumInstData(className, paramSet, associateName, objRef, objId)</i>
 * <p>This object will hold the class name and other data passed into it during construction.
 * 
 * @see AILTdata
 */
public class ILTEnumInstData extends AILTdata {

    private final static String COPYRIGHT = " Licensed Materials - Property of Acme\n (C) Copyright Acme Inc. 2001, 2002\n All Rights Reserved\n US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Inc.\n \n This module contains Acme Labs CONFIDENTIAL code. -- (Acme\n Confidential Restricted when combined with the aggregated\n modules for this product)\n OBJECT CODE ONLY SOURCE MATERIALS\n";

    private final static String sClassRevision = "$Revision: 1.7 src/com/syrerio/m12tools/mappingstring/utils/ILTEnumInstData.java, wmf_tools, wmf_tools_dev";
    
    /**
     * assoc class name
     */    
    private String associateName_ = null;
    
    /**
     * object reference name
     */    
    private String objRef_ = null;
    
    /**
     * CIM class name
     */    
    private String cimClassName_ = null;

    /**
     * Constructor method.
     * @param cimClassName CIM class name
     * @param paramSet parameters set for ILT method or prop name
     * @param objid id ElementObject identity
     */
    public ILTEnumInstData(String cimClassName, ParameterSet paramSet, M12ObjectIdentity objid) {
        // Delegates with no association and no object reference, so getAssociateName and
        // getObjReference return null.
        this(cimClassName, paramSet, null, null, objid);
    }

    /**
     * Constructor method.
     * @param cimClassName CIM class name
     * @param paramSet parameters set for ILT method/property name
     * @param associateName associate class name
     * @param objRef object reference name
     * @param objid ElementObject identity
     */
    public ILTEnumInstData(String cimClassName, ParameterSet paramSet, String associateName, String objRef, 
            M12ObjectIdentity objid) {
        // A null identity becomes an empty array rather than null, so callers can loop over
        // getIdElements without a null check.
        this(cimClassName, paramSet, associateName, objRef, objid == null ? new M12IdentityElement[0] : objid
                .getScopingPath());
    }

    /**
     * Constructor method.
     * @param cimClassName CIM class name
     * @param paramSet parameter set for App or App version name
     * @param assocName association name
     * @param objRef object reference
     * @param ids M12IdentityElements
     */
    public ILTEnumInstData(String cimClassName, ParameterSet paramSet, String assocName, String objRef,
		                   M12IdentityElement[] ids) {
		// The base class has no state of its own to set up; its fields start null and are filled
		// through the setters below.
		super();

		this.cimClassName_ = cimClassName;
        
		this.associateName_ = assocName;
        this.objRef_ = objRef;

		// The parameter set and identity elements live in the base class, so they are stored
		// through its setters rather than as fields here.
		setParamSet(paramSet);
		// The array is stored by reference; it is not copied.
		setIdElements(ids);
	}

    /**
     * Retrieves the CIM class name.
     * @return String
     */
    public String getCimClassName() {
        // May be null, since the constructors pass the class name through unchecked.
        return this.cimClassName_;
    }
    
    /**
     * Retrieves the associate name.
     * @return String
     */
    public String getAssociateName() {
        return this.associateName_;
    }
    
    /**
     * Retrieves the object reference.
     * @return String
     */
    public String getObjReference() {
        return this.objRef_;
    }
}
