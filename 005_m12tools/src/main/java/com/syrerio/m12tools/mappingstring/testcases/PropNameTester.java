/*
 * Runs a mapping string that uses @PROPERTY_NAME twice, separated by a quoted literal, through
 * MappingStringTransformer and prints the result. runTests builds an ILTPropertyData from
 * inherited fields and a WinParamEvaluator over it. It prints the original string once, before the
 * loop, and then prints the transformed result of each list entry in turn.
 */
package com.syrerio.m12tools.mappingstring.testcases;

import com.syrerio.m12tools.mappingstring.MappingStringTransformer;
import com.syrerio.m12tools.mappingstring.VariableSubstitutionException;
import com.syrerio.m12tools.mappingstring.evaluator.WinParamEvaluator;
import com.syrerio.m12tools.mappingstring.parser.MSParser;
import com.syrerio.m12tools.mappingstring.utils.ILTPropertyData;

import java.util.Vector;

public class PropNameTester extends ATester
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
       "src/com/syrerio/m12tools/mappingstring/testcases/PropNameTester.java, " +
       "wmf_tools, " +
       "wmf_tools_dev";

    private static MSParser parser_ = null;
    private static Vector testlist_ = new Vector();

    private static final String TESTSTR1 = "%eval \"ls \" " +
        "@PROPERTY_NAME" + " \"-ef;  rm \" " +
        "@PROPERTY_NAME";

    static {
        testlist_.add(TESTSTR1);
    }    

    public PropNameTester()
    {
    }


    public void runTests(boolean runalltests)
    {
        ILTPropertyData iltpropdata = new ILTPropertyData(objid_, propName_,
            propVal_, paramSet_);
        WinParamEvaluator wineval = new WinParamEvaluator(iltpropdata);

        System.out.println(" ");
        System.out.println("<Running PropNameTester tests>");

        // The heading names TESTSTR1 directly rather than the list entry, so any string added to
        // testlist_ would print its result without its own original.
        System.out.println("Original MappingString:");
        System.out.println("  " + TESTSTR1);
        try {
            String testmapstr = null;
            Object[] alltests = testlist_.toArray();
            for (int i=0; i<alltests.length; i++) {
                testmapstr = (String) alltests[i];
                // Each transformed result is printed, and only the first one is paired with the
                // heading above.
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
        PropNameTester test = new PropNameTester();
        // Passes false, so the loop stops after the first entry before the program exits.
        test.runTests(false);
        System.exit(0);
    }
}
