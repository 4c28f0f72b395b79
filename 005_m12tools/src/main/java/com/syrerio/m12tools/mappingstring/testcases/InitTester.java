/*
 * Runs a fixed list of mapping strings through MappingStringTransformer and prints each original
 * string and its transformed result to standard output. A static initializer fills the shared list
 * once, when the class loads. runTests builds an ILTPropertyData from inherited fields, wraps it
 * in a WinParamEvaluator and passes each string to the transformer in list order. main runs every
 * string in the list and then exits the JVM.
 */
package com.syrerio.m12tools.mappingstring.testcases;

import com.syrerio.m12tools.mappingstring.MappingStringTransformer;
import com.syrerio.m12tools.mappingstring.VariableSubstitutionException;
import com.syrerio.m12tools.mappingstring.evaluator.WinParamEvaluator;
import com.syrerio.m12tools.mappingstring.parser.MSParser;
import com.syrerio.m12tools.mappingstring.utils.ILTPropertyData;

import java.util.Vector;

public class InitTester extends ATester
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
       "src/com/syrerio/m12tools/mappingstring/testcases/InitTester.java, " +
       "wmf_tools, " +
       "wmf_tools_dev";

    private static MSParser parser_ = null;
    /**
     * Shared by all instances and filled only in the static block below, so runTests sees the same
     * strings, in the order they were added, on every call.
     */
    private static Vector testlist_ = new Vector();

    private static final String TESTSTR1 = "%EVAL \"y= \" " +
        "@INITIALIZATION(c)";

    private static final String TESTSTR2 = "%EVAL \"y= \" " +
        "@INITIAL(c)";

    static {
        // TESTSTR1 is added before TESTSTR2, so when runalltests is false only the
        // @INITIALIZATION(c) string is processed.
        testlist_.add(TESTSTR1);
        testlist_.add(TESTSTR2);
    }    

    public InitTester()
    {
    }

    public void runTests(boolean runalltests)
    {
        // objid_ and propertySet2_ are not declared in this class, so they are inherited; they
        // must be set before runTests is called.
        ILTPropertyData iltpropdata = new ILTPropertyData(objid_,
            propertySet2_);
        WinParamEvaluator wineval = new WinParamEvaluator(iltpropdata);

        System.out.println(" ");
        System.out.println("<Running InitTester tests>");
        // The catch sits outside the loop, so the first VariableSubstitutionException prints its
        // message and skips every string after it.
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
        InitTester test = new InitTester();
        test.runTests(true);
        // Exits with status 0 even when a substitution exception was caught and printed.
        System.exit(0);
    }
}
