package com.syrerio.m12tools.mappingstring.tpcommands;

import com.syrerio.m12tools.mappingstring.VariableSubstitutionException;
import com.syrerio.m12tools.mappingstring.utils.AILTdata;

/**
 * Superclass for commands which support @ @format, @ @initdata_value etc.
 */
public abstract class ASubstitutionCommand
 {
    private static final String COPYRIGHT = " Licensed Materials - Property of Acme Inc.\n (C) Copyright Acme Inc. 2001, 2002\n All Rights Reserved\n US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Inc.\n \n This module contains Acme Labs CONFIDENTIAL code. -- (Acme Inc.\n Confidential Restricted when combined with the aggregated\n modules for this product)\n OBJECT CODE ONLY SOURCE MATERIALS\n";
    private static final String sClassRevision = "$Revision: 1.7 " + "src/com/syrerio/m12tools/mappingstring/tpcommands/ASubstitutionCommand.java" + ", " + "wmf_tools" + ", " + "wmf_tools_dev";
    /**
     * Stays null until init is called; subclasses read it through getILTdata and cast it to the
     * data type they need.
     */
    private AILTdata iltdata_ = null;
    
    /**
     * This method performs the substitution operation,
     * using additinal data (AILTdata) provided through the init method
     * as well as some additional parameters. These params are 
     * usually result of other substitutions applied in the token
     * string already.
     * 
     * @param operation
     * @param params
     */
    public abstract String solveIt(int operation, Object[] params) 
               throws VariableSubstitutionException;

    /**
     * @param iltdata The iltdata to set.
     */
    public void init(AILTdata iltdata) 
    {
        // Replaces any earlier data; the same command object can be reinitialised for a new item.
        iltdata_ = iltdata;
    }
    
    public AILTdata getILTdata()
    {
        return iltdata_;
    }
}
