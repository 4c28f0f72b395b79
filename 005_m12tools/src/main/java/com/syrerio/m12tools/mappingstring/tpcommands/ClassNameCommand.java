/*
 * Resolves the class name substitution by returning the CIM class name from the data handed to
 * init, ignoring both operation and params. A null name becomes a VariableSubstitutionException
 * carrying the R_CLASSNAME_NOTFOUND resource text.
 */
package com.syrerio.m12tools.mappingstring.tpcommands;

import com.syrerio.m12tools.mappingstring.VariableSubstitutionException;
import com.syrerio.m12tools.mappingstring.utils.ILTEnumInstData;
import com.syrerio.m12tools.mappingstring.utils.MappingStringTransformerUtils;

/**
 
 * This command is for processing the @classname command
 * 
 * 
 */
public class ClassNameCommand extends  ASubstitutionCommand
{
    private static final String COPYRIGHT = " Licensed Materials - Property of Acme Inc.\n (C) Copyright Acme Inc. 2001, 2002\n All Rights Reserved\n US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Inc.\n \n This module contains Acme Labs CONFIDENTIAL code. -- (Acme Inc.\n Confidential Restricted when combined with the aggregated\n modules for this product)\n OBJECT CODE ONLY SOURCE MATERIALS\n";
    private static final String sClassRevision = "$Revision: 1.5 " + "src/com/syrerio/m12tools/mappingstring/tpcommands/ClassNameCommand.java" + ", " + "wmf_tools" + ", " + "wmf_tools_dev";

    public ClassNameCommand() 
    {
        super();       
    }

    public String solveIt(int operation, Object[] params)
                throws VariableSubstitutionException 
   { 
        // Requires init to have been called with an ILTEnumInstData. Another AILTdata subtype
        // raises ClassCastException here, and a missing init leaves null, so getCimClassName
        // throws NullPointerException.
        ILTEnumInstData enumdata =(ILTEnumInstData) getILTdata();
        String r = enumdata.getCimClassName();
        if (r == null) 
        {
            throw new VariableSubstitutionException(
             MappingStringTransformerUtils.getResource("R_CLASSNAME_NOTFOUND"));
        }
        return r;
    }

}
