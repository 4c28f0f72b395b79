/*
 * Carries a substitution failure together with optional context: the original mapping string, the
 * partially transformed one and a key, each set after construction through its setter. getMessage
 * merges the localized headings with whatever context is present, and the have methods let callers
 * test for each mapping string before reading it.
 */
package com.syrerio.m12tools.mappingstring;

import com.syrerio.m12tools.mappingstring.utils.MappingStringTransformerUtils;

public class VariableSubstitutionException extends Exception {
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
    private static final String sClassRevision = "$Revision: 1.7 " +
            "src/com/syrerio/m12tools/mappingstring/VariableSubstitutionException.java, " +
            "wmf_tools, wmf_tools_dev";

	// ----------------------------------------------------------------------
    // Instance Data Fields                                                 
    // ----------------------------------------------------------------------
	private String originalMapping_   = null;
	private String transformedMapping_ = null;
	/**
	 * Only stored and returned; getMessage does not include it.
	 */
	private String key_ = null;
	
    // ----------------------------------------------------------------------
    // Construction                                                           
    // ----------------------------------------------------------------------
    public VariableSubstitutionException() {}
	public VariableSubstitutionException( String message ) {
   	    super( message );
	}
    /**
     * With message "bad op" and only the original mapping "%EVAL x" set, the result is
     * "\nSubstitution failed! bad op\nOriginal Mapping String:\n   %EVAL x". With the no-argument
     * constructor the base message is null and is appended as "null".
     */
    public String getMessage() {
        StringBuffer buf = new StringBuffer("\n");
        buf.append(MappingStringTransformerUtils.getResource(MappingStringTransformerRsrc.R_SUBST_ERROR_TXT));
        buf.append(" " + super.getMessage());
        
    	if (originalMapping_ != null) {
    	    buf.append("\n");
    	    buf.append(MappingStringTransformerUtils.getResource(MappingStringTransformerRsrc.R_ORIG_MSSTR_TXT));
    	    buf.append("\n");
    	    buf.append("   ");
    	    buf.append(originalMapping_);
    	}

    	// The in-progress section follows the original one, each under its own heading line with a
    	// three-space indent.
    	if (transformedMapping_ != null) {
    	    buf.append("\n");
    	    buf.append(MappingStringTransformerUtils.getResource(MappingStringTransformerRsrc.R_MSSTR_INPROGRESS_TXT));
    	    buf.append("\n");
    	    buf.append("   ");
    	    buf.append(transformedMapping_);
    	}
    	
        return buf.toString();
    }

    public void setOriginalMapping(String mapstr) {
        originalMapping_ = mapstr;
    }
    public String getOriginalMapping() {
        return originalMapping_;
    }
    public void setTransformedMapping(String mapstr){
        transformedMapping_ = mapstr;
    }
    public String getTransformedMapping() {
        return transformedMapping_;
    }

    public void setKey(String key) {
        key_ = key;
    }
    public String getKey() {
        return key_;
    }

    /**
     * Only null counts as absent; an empty string set through the setter reports true.
     */
    public boolean haveOriginalMapping() {
        return (originalMapping_ != null);
    }
    public boolean haveTransformedMapping() {
        return (transformedMapping_ != null);
    }
}
