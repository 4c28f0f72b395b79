/*
 * Expands a mapping string only when it begins with the %EVAL prefix: process checks the prefix,
 * strips it, and hands the rest to a shared parser along with a caller-supplied evaluator,
 * returning the parser's output. Any other input is returned unchanged. The static fields below
 * feed main, which builds one identity element and property record, wraps them in a
 * WinParamEvaluator and runs a sample string through process as a standalone check.
 */
package com.syrerio.m12tools.mappingstring;

import com.syrerio.dmunix.ep.touchpoint.base.M12IdentityElement;
import com.syrerio.dmunix.ep.touchpoint.base.M12PropertySet;
import com.syrerio.dmunix.ep.touchpoint.base.ParameterSet;
import com.syrerio.m12tools.mappingstring.evaluator.WinParamEvaluator;
import com.syrerio.m12tools.mappingstring.parser.MSParser;
import com.syrerio.m12tools.mappingstring.utils.ILTPropertyData;
import com.syrerio.m12tools.mappingstring.utils.MappingStringTransformerUtils;

public class MappingStringTransformer {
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
    private static final String sClassRevision = "$Revision: 1.14 " +
            "src/com/syrerio/m12tools/mappingstring/MappingStringTransformer.java, " +
            "wmf_tools, wmf_tools_dev";
    /**
     * Sample input for main; once the five-character prefix is stripped and the text trimmed, the
     * parser receives everything from the first quote onward.
     */
    private static final String TESTSTR = "%EVAL \"ls \" @PROPERTY_NAME \"-ef;  rm \" @PROPERTY_NAME";
    private static String className_ = "Win32_ComputerSystem";
    private static String nameSpace_ = "root\\cimv2";
    private static String propName_ = "PrimaryOwnerName";
    private static String propVal_ = null;
    private static ParameterSet paramSet_ = new ParameterSet();
    private static M12PropertySet propSet_ = new M12PropertySet();
    private static String mappingStrToFix_ = null;
    /**
     * Created lazily on the first call that passes the prefix check, then reused by every later
     * call.
     */
    private static MSParser parser_ = null;
    
    // ----------------------------------------------------------------------
    // Class Helper Function Definitions                                      
    // ----------------------------------------------------------------------
    public static String process(final String mappingstr,
                          		   final IParamEvaluator evaluator)
            throws VariableSubstitutionException {
        
        String result = mappingstr;
        
        // Null input and strings shorter than the prefix skip every check and come back as they
        // are, so a null evaluator goes unnoticed for them.
        if (mappingstr != null && mappingstr.length() >= IParamEvaluator.SUBST_PREFIX.length() ) {
            String prefix = mappingstr.substring(0,IParamEvaluator.SUBST_PREFIX.length() );
            // The match ignores case, so "%eval x" is expanded just like "%EVAL x", while "EVAL x"
            // is returned unchanged.
            if ( ! (prefix.compareToIgnoreCase(IParamEvaluator.SUBST_PREFIX) == 0) ) {
                return result;
            }
            
        	if (parser_ == null) {
        	    parser_ = new MSParser();
        	}

        	if (evaluator == null) {
        	    // The literal key passed here equals the value of the R_NO_EVALUATOR_TXT constant
        	    // in the resource bundle class, so it resolves to that message.
        	    throw new VariableSubstitutionException(MappingStringTransformerUtils.getResource("R_NO_EVALUATOR_TXT"));
        	}

        	// For "%EVAL  a b " this yields "a b"; the trimmed text is kept in a static field
        	// before it is parsed.
        	mappingStrToFix_ = mappingstr.substring(IParamEvaluator.SUBST_PREFIX.length() ).trim();
        	result = parser_.doIt(mappingStrToFix_,evaluator);
        }
        
        return result;
    }

    public static void main( String[] args ) {
        M12IdentityElement[] id = {
            new M12IdentityElement(className_, nameSpace_, propSet_)
        };

        // Passes the null propVal_ and two literal nulls; only the identity array, the property
        // name and the parameter set are non-null.
        ILTPropertyData iltpropdata = new ILTPropertyData( id, propName_, propVal_, null, paramSet_, null );

        WinParamEvaluator wineval = new WinParamEvaluator(iltpropdata);

        try {
            String result = process(TESTSTR, wineval);
            
            System.out.println(" ");
            System.out.println("New Mapping Str:");
            System.out.println("  " + result);
            
        } catch(VariableSubstitutionException ve) {
            System.out.println("Error! " + ve.getMessage());

            // The mapping strings are printed only when the thrown exception carries them.
            if (ve.haveOriginalMapping() ) {
                System.out.println("  Original Mapping String: " + ve.getOriginalMapping() );
            }
            if (ve.haveTransformedMapping() ) {
                System.out.println("  Transformed Mapping String (thus far): " + ve.getTransformedMapping());
            }

        }

        // Exits with status 0 both on success and after a substitution error.
        System.exit(0) ;
    }    
}
