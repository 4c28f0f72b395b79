package com.syrerio.m12tools.mappingstring.utils;

/**
 * This class is the data model for name and value pairs when they are used in an iteration
 * of mapping string functions.  Specifically, this class will be used in getting a property
 * information in the <code>MappingStringTransformer</code>class,
 * but this class won't transform objects or data that were retrieved.
 *
 * <p>Example: <i>(prefix)@NAME@SEPARATOR@VALUE(postfix)</i>
 * <p>This object will hold the elements of such an iteration.
 * Most methods are accessors/modifiers.
 *
 * @see com.syrerio.m12tools.mappingstring.MappingStringTransformer
 */
public class NameValIterationData {
    
/* -- CLASS VARIABLES */
    
    private final static String COPYRIGHT = " Licensed Materials - Property of Acme\n (C) Copyright Acme Inc. 2001, 2002\n All Rights Reserved\n US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Inc.\n \n This module contains Acme Labs CONFIDENTIAL code. -- (Acme\n Confidential Restricted when combined with the aggregated\n modules for this product)\n OBJECT CODE ONLY SOURCE MATERIALS\n";

    /**
     * Not read by this class.
     */
    private final static String sClassRevision = "$Revision: 1.4 src/com/syrerio/m12tools/mappingstring/utils/NameValIterationData.java, wmf_tools, wmf_tools_dev";
    
/* -- PRIVATE BEAN PROPERTIES */

    private String prefix_ = null;
    /**
     * A null separator, prefix or postfix means that part is absent; convertIterationData maps
     * empty strings to null.
     */
    private String separator_ = null;
    private String postfix_ = null;

    /**
     * Both flags start false and are only set through the constructor or the setters.
     */
    private boolean useName_ = false;
    private boolean useVal_ = false;

    
/* -- PUBLIC CONSTRUCTORS AND FINDERS */

    /**
     * Default constructor
     */
    public NameValIterationData () {
    }

    /**
     * Constructor method
     * @param prefix Character or String
     * @param sep Character or String
     * @param postfix Character or String
     * @param usename flag
     * @param useval flag
     */
    public NameValIterationData (String prefix, String sep, String postfix, boolean usename, boolean useval) {
		// Values are stored as given, with no conversion of empty strings to null.
		this.prefix_ = prefix;
		this.separator_ = sep;
		this.postfix_ = postfix;
		this.useName_ = usename;
		this.useVal_ = useval;
    }


/* -- PUBLIC METHODS */
    
    /**
     * Retrieve prefix.
     * @return String
     */
    public String getPrefix () {
        return this.prefix_;
    }

    /**
     * Set prefix.
     * @param prefix Character or String
     */    
    public void setPrefix (String prefix)
    {
	// Accepts null, which marks the prefix as absent.
	this.prefix_ = prefix;
    }

    /**
     * Retreive postfix
     * @return String
     */
    public String getPostfix () {
        return this.postfix_;
    }

    /**
     * Set postfix.
     * @param postfix Character or String
     */    
    public void setPostfix (String postfix) {
        this.postfix_ = postfix;
    }

    /**
     * Retreive separator.
     * @return String
     */  
    public String getSeparator () {
        return this.separator_;
    }

    /**
     * Set separator.
     * @param separator Character or String
     */
    public void setSeparator (String separator) {
        this.separator_ = separator;
    }

    /**
     * Retrieve flag used to signify whether name has been used or not
     * @return boolean
     */  
    public boolean useName () {
        // True once an "@NAME" entry has been seen at index 0 or 1 by convertIterationData.
        return this.useName_;
    }

    /**
     * Sets the name use flag.
     * @param flag
     */
    public void setUseName (boolean flag) {
		// No check ties this flag to the other fields.
		this.useName_ = flag;
    }

    /**
     * Retrieves flag signifying value use.
     * @return boolean
     */  
    public boolean useVal () {
        // True once an "@VALUE" entry has been seen at index 0 or 3 by convertIterationData.
        return this.useVal_;
    }

    /**
     * Sets the value use flag.
     * @param flag
     */    
    public void setUseVal (boolean flag) {
        this.useVal_ = flag;
    }
}
