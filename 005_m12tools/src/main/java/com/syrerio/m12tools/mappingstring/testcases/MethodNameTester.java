/*
 * Sends a single mapping string that uses the @METHOD_NAME directive through
 * MappingStringTransformer, and prints the string before and after transformation. The static
 * block loads the list once. runTests then builds an ILTPropertyData from the inherited object id,
 * method name and parameter set, wraps it in a WinParamEvaluator and processes the list in order.
 */
package com.syrerio.m12tools.mappingstring.testcases;

import com.syrerio.m12tools.mappingstring.MappingStringTransformer;
import com.syrerio.m12tools.mappingstring.VariableSubstitutionException;
import com.syrerio.m12tools.mappingstring.evaluator.WinParamEvaluator;
import com.syrerio.m12tools.mappingstring.parser.MSParser;
import com.syrerio.m12tools.mappingstring.utils.ILTPropertyData;

import java.util.Vector;

public class MethodNameTester extends ATester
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
       "$Revision: 1.5 " +
       "src/com/syrerio/m12tools/mappingstring/testcases/MethodNameTester.java, " +
       "wmf_tools, " +
       "wmf_tools_dev";

    private static MSParser parser_ = null;
    /**
     * Filled once in the static block and read by every runTests call; entries run in insertion
     * order.
     */
    private static Vector testlist_ = new Vector();

    private static final String TESTSTR1 = "%EVAL \"y= \" " +
        "@METHOD_NAME";

    static {
        // Only one string is registered, so runalltests has no visible effect until more entries
        // are added.
        testlist_.add(TESTSTR1);
    }    

    public MethodNameTester()
    {
    }

    public void runTests(boolean runalltests)
    {
        // Uses the three-argument constructor with the inherited method name, which supplies the
        // data @METHOD_NAME is evaluated against.
        ILTPropertyData iltpropdata = new ILTPropertyData(objid_, methodName_,
            paramSet_);
        WinParamEvaluator wineval = new WinParamEvaluator(iltpropdata);

        System.out.println(" ");
        System.out.println("<Running MethodNameTester tests>");
        // A VariableSubstitutionException ends the whole loop, not just the current string,
        // because the catch wraps the loop.
        try {
            String testmapstr = null;
            Object[] alltests = testlist_.toArray();
            for (int i=0; i<alltests.length; i++) {
                testmapstr = (String) alltests[i];

                System.out.println("Original MappingString:");
                System.out.println("  " + testmapstr);
                String result = MappingStringTransformer.process(testmapstr, wineval);
                System.out.println("New Mapping Str:");
                System.out.println("  " + result);

                if (!runalltests)
                    break;
            }
        } catch (VariableSubstitutionException ve) {
            System.out.println(ve.getMessage());
        }
    }


    public static void main(String args[])
    {
        MethodNameTester test = new MethodNameTester();
        test.runTests(true);
        System.exit(0);
    }
}
