/*
 * Supplies the English text for the error and status messages of the mapping-string tools as a
 * ListResourceBundle. Each public constant is a lookup key whose value is its own name, and
 * contents pairs each key with its message, so callers can pass either the constant or the same
 * literal string. getContents hands the table to the ResourceBundle machinery, which resolves keys
 * to text once the bundle is loaded by its base name.
 */
package com.syrerio.m12tools.mappingstring;

import java.util.ListResourceBundle;

public class MappingStringTransformerRsrc extends ListResourceBundle {
    // ----------------------------------------------------------------------
    // Constant Data Definitions                                              
    // ----------------------------------------------------------------------
    private static final String COPYRIGHT =
    	" Licensed Materials - Property of Acme\n" + 
    	" (C) Copyright Acme Inc. 2001, 2002\n" + 
		" All Rights Reserved\n" + 
		" US Government Users Restricted Rights - Use, duplication or\n" + 
		" disclosure restricted by GSA ADP Schedule Contract with Acme Inc.\n" +
		" \n" +  
		" This module contains Zenith Labs CONFIDENTIAL code. -- (Acme\n" +
		" Confidential Restricted when combined with the aggregated\n" + 
		" modules for this product)\n" + 
		" OBJECT CODE ONLY SOURCE MATERIALS\n" ;
    private static final String sClassRevision = "$Revision: 1.6 " +
            "src/com/syrerio/m12tools/mappingstring/MappingStringTransformerRsrc.java, " +
            "wmf_tools, wmf_tools_dev";

    // ----------------------------------------------------------------------
    // Construction                                                           
    // ----------------------------------------------------------------------
	public MappingStringTransformerRsrc() {}

    /**
     * Equals this class's fully qualified name, so passing it to ResourceBundle.getBundle loads
     * this class as the base bundle.
     */
    public static final String BUNDLE_NAME = "com.syrerio.m12tools.mappingstring.MappingStringTransformerRsrc";
    // ----------------------------------------------------------------------
    // Constant Data Definitions                                              
    // ----------------------------------------------------------------------
    // Messages (High level)
    public static final String R_NO_PREFIX_TXT 			= "R_NO_PREFIX_TXT";
    /**
     * Each key value must match the first element of a row in contents exactly; a key with no row
     * makes getString throw MissingResourceException.
     */
    public static final String R_NO_MAPPING_TXT			= "R_NO_MAPPING_TXT";
    public static final String R_NO_EVALUATOR_TXT 		= "R_NO_EVALUATOR_TXT";
    public static final String R_PARAMVAL_NO_PARAM_TXT	= "R_PARAMVAL_NO_PARAM_TXT";
    public static final String R_BAD_KEY 				= "R_BAD_KEY";
    public static final String R_PARAMVAL_OP 			= "R_PARAMVAL_OP";
    public static final String R_SUBST_ERROR_TXT		= "R_SUBST_ERROR_TXT";
    /**
     * Its message ends with a space, and R_BAD_KEY's ends with " - ", leaving room for a column
     * number or key to be appended directly after.
     */
    public static final String R_AT_COLUMN_TXT			= "R_AT_COLUMN_TXT";
    public static final String R_ORIG_MSSTR_TXT			= "R_ORIG_MSSTR_TXT";
    public static final String R_MSSTR_INPROGRESS_TXT	= "R_MSSTR_INPROGRESS_TXT";
    public static final String R_INSUFFICIENT_DATA_4_SUBST_OP = "R_INSUFFICIENT_DATA_4_SUBST_OP";  
    // EVALUATOR messages
    public static final String R_FORMAT_BAD_RATIO       = "R_FORMAT_BAD_RATIO";
    /**
     * R_FORMAT_BAD_RATIO above covers a value count that differs from the number of %s markers,
     * for example two values for a string holding three markers.
     */
    public static final String R_CLASSNAME_NOTFOUND     = "R_CLASSNAME_NOTFOUND";
    public static final String R_IDENTITY_BAD_INDEX_GIVEN = "R_IDENTITY_BAD_INDEX_GIVEN";
    public static final String R_IFELSE_INVALID_EVALUATION = "R_IFELSE_INVALID_EVALUATION";
    public static final String R_METHODNAME_NOT_FOUND   = "R_METHODNAME_NOT_FOUND";
    public static final String R_OBJREF_NOT_FOUND       = "R_OBJREF_NOT_FOUND";
    public static final String R_PROPNAME_NOT_FOUND     = "R_PROPNAME_NOT_FOUND";
    public static final String R_PROPVAL_NOT_FOUND      = "R_PROPVAL_NOT_FOUND";
    // COM Property Lookup messages
    public static final String R_PROPLOOKUP_COM_INIT_FAIL           = "R_PROPLOOKUP_COM_INIT_FAIL";
    /**
     * The COM group has one key per failure: initialisation, security initialisation, object
     * identity and property.
     */
    public static final String R_PROPLOOKUP_COM_SECURE_INIT_FAIL    = "R_PROPLOOKUP_COM_SECURE_INIT_FAIL";
    public static final String R_PROPLOOKUP_BAD_OBJID               = "R_PROPLOOKUP_BAD_OBJID";
    public static final String R_PROPLOOKUP_BAD_PROP                = "R_PROPLOOKUP_BAD_PROP";

	/**
	 * Returns the static table itself, not a copy; ListResourceBundle calls this when it first
	 * builds its key lookup.
	 */
	public Object[][] getContents() {
		return contents;
	}
	
	/**
	 * Each row is {key, message}; ListResourceBundle throws NullPointerException on a null key or
	 * message, and a repeated key keeps the later message.
	 */
	static final Object[][] contents = {
        {R_NO_PREFIX_TXT, "Mapping String does not begin with substitution " +
        	"indicator prefix" },
        {R_NO_MAPPING_TXT, "No mapping string supplied"},
        {R_NO_EVALUATOR_TXT, "No Evaluator supplied -an implementation of IParamEvaluator is required"},
        {R_PARAMVAL_NO_PARAM_TXT, "@PARAMETER_VALUE operation requires a parameter argument"},
        {R_BAD_KEY, "Value not found ... bad key - "},
        {R_PARAMVAL_OP, "@PARAMETER_VALUE operation"},                          
        {R_SUBST_ERROR_TXT, "Substitution failed!"},
        {R_AT_COLUMN_TXT, "at column "},
        {R_ORIG_MSSTR_TXT, "Original Mapping String:"},
        {R_MSSTR_INPROGRESS_TXT, "Transformed Mapping String (thus far):"},
        {R_INSUFFICIENT_DATA_4_SUBST_OP, "Substitution operation specified wrong -missing required data."},
        // EVALUATOR messages
        {R_FORMAT_BAD_RATIO, "Unequal number of values to number of format (%s) markers."},
        {R_CLASSNAME_NOTFOUND, "No class name found."},
        {R_IDENTITY_BAD_INDEX_GIVEN, "The index specified is out of bounds."},
        {R_IFELSE_INVALID_EVALUATION, "Invalid evaluation expression."},
        {R_METHODNAME_NOT_FOUND, "Method Name not found."},
        {R_OBJREF_NOT_FOUND, "Object Reference not found."},
        {R_PROPNAME_NOT_FOUND, "Property Name not found."},
        {R_PROPVAL_NOT_FOUND, "Property Value not found."},
        // COM Property Lookup messages
        {R_PROPLOOKUP_COM_INIT_FAIL, "PropertyLookup -Error initializing COM"},
        {R_PROPLOOKUP_COM_SECURE_INIT_FAIL, "PropertyLookup -Error initializing COM security"},
        {R_PROPLOOKUP_BAD_OBJID, "PropertyLookup -Bad object identity specified"},
        {R_PROPLOOKUP_BAD_PROP, "PropertyLookup -Bad property specified"}
	};   	
}
