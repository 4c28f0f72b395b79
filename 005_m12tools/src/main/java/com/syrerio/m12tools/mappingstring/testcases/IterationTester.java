/*
 * Declares only two private string constants and a no-argument constructor. It extends no class
 * besides Object, so it inherits none of the ATester fields that the other testers in this package
 * use.
 */
package com.syrerio.m12tools.mappingstring.testcases;

public class IterationTester
{
    private static final String COPYRIGHT =
       " Licensed Materials - Property of Acme\n"
       + " (C) Copyright Acme Inc. 2001, 2002\n"
       + " All Rights Reserved\n"
       + " US Government Users Restricted Rights - Use, duplication or\n"
       + " disclosure restricted by GSA ADP Schedule Contract with Acme Inc.\n"
       + " \n"
       + " This module contains Examplesoft CONFIDENTIAL code. -- (Acme\n"
       + " Confidential Restricted when combined with the aggregated\n"
       + " modules for this product)\n"
       + " OBJECT CODE ONLY SOURCE MATERIALS\n";

    private static final String sClassRevision =
       "$Revision: 1.4 " +
       "src/com/syrerio/m12tools/mappingstring/testcases/IterationTester.java, " +
       "wmf_tools, " +
       "wmf_tools_dev";

    /**
     * Takes no arguments and sets no state.
     */
    public IterationTester()
    {
    }
}
