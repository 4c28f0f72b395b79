/*
 * Checks how MappingStringTransformer substitutes @PARAMETER_VALUE(paramprop2) by running that
 * string and printing it before and after. runTests builds an ILTPropertyData from the inherited
 * object id, property name, property value and parameter set. It wraps that in a WinParamEvaluator
 * and processes the static list in insertion order. A VariableSubstitutionException is caught once
 * around the whole loop and its message printed.
 */
package com.syrerio.m12tools.mappingstring.testcases;

import com.syrerio.m12tools.mappingstring.MappingStringTransformer;
import com.syrerio.m12tools.mappingstring.VariableSubstitutionException;
import com.syrerio.m12tools.mappingstring.evaluator.WinParamEvaluator;
import com.syrerio.m12tools.mappingstring.parser.MSParser;
import com.syrerio.m12tools.mappingstring.utils.ILTPropertyData;

import java.util.Vector;

public class ParamValTester extends ATester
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
       "src/com/syrerio/m12tools/mappingstring/testcases/ParamValTester.java, " +
       "wmf_tools, " +
       "wmf_tools_dev";

    private static MSParser parser_ = null;
    private static Vector testlist_ = new Vector();

    /**
     * The argument paramprop2 names a parameter, and it can only resolve if paramSet_ holds an
     * entry that the evaluator matches to it.
     */
    private static final String TESTSTR1 = "%EVAL \"y= \" " +
        "@PARAMETER_VALUE" +
        "(paramprop2)";

    static {
        testlist_.add(TESTSTR1);
    }    

    public ParamValTester()
    {
    }

    public void runTests(boolean runalltests)
    {
        // Uses the four-argument constructor; paramSet_ is the value the @PARAMETER_VALUE lookup
        // depends on.
        ILTPropertyData iltpropdata = new ILTPropertyData(objid_, propName_,
            propVal_, paramSet_);
        WinParamEvaluator wineval = new WinParamEvaluator(iltpropdata);

        System.out.println(" ");
        System.out.println("<Running ParamValTester tests>");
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

                // When runalltests is false, only the first string is processed.
                if (!runalltests)
                    break;
            }
        } catch (VariableSubstitutionException ve) {
            System.out.println(ve.getMessage());
        }
    }

    public static void main(String args[])
    {
        ParamValTester test = new ParamValTester();
        // Passes false, so only TESTSTR1 runs; the program then exits with status 0.
        test.runTests(false);
        System.exit(0);
    }
}
