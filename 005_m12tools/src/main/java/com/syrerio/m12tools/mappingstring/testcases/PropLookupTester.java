/*
 * Runs mapping strings that use @PROPERTY_LOOKUP through MappingStringTransformer and prints each
 * one before and after. The static block registers two forms: a class-qualified lookup whose
 * property part is itself @PROPERTY_NAME, and a lookup by a literal property name. runTests builds
 * an ILTPropertyData from inherited fields, wraps it in a WinParamEvaluator and transforms the
 * strings in order. main passes false, so only the first form runs from the command line.
 */
package com.syrerio.m12tools.mappingstring.testcases;

import com.syrerio.m12tools.mappingstring.MappingStringTransformer;
import com.syrerio.m12tools.mappingstring.VariableSubstitutionException;
import com.syrerio.m12tools.mappingstring.evaluator.WinParamEvaluator;
import com.syrerio.m12tools.mappingstring.parser.MSParser;
import com.syrerio.m12tools.mappingstring.utils.ILTPropertyData;

import java.util.Vector;

public class PropLookupTester extends ATester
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
       "$Revision: 1.6 " +
       "src/com/syrerio/m12tools/mappingstring/testcases/PropLookupTester.java, " +
       "wmf_tools, " +
       "wmf_tools_dev";

    private static MSParser parser_ = null;
    private static Vector testlist_ = new Vector();

    private static final String TESTSTR1 = "%EVAL \"ls \" " +
        "@PROPERTY_LOOKUP" +
        "(ClassA(p1=\"acme\", p2=2000)." +
        "@PROPERTY_NAME" + ")";

    /**
     * Uses a bare literal name with no class qualifier, to cover the simpler argument form.
     */
    private static final String TESTSTR2 = "%EVAL \"ls \" " +
        "@PROPERTY_LOOKUP" +
        "(somePropertyName)";
        
    static {
        testlist_.add(TESTSTR1);
        testlist_.add(TESTSTR2);
    }    

    public PropLookupTester()
    {
    }

    public void runTests(boolean runalltests)
    {
        // Uses the four-argument form with propName_, which feeds the nested @PROPERTY_NAME in
        // TESTSTR1.
        ILTPropertyData iltpropdata = new ILTPropertyData(objid_, propName_,
            propVal_, paramSet_);
        WinParamEvaluator eval = new WinParamEvaluator(iltpropdata);

        System.out.println(" ");
        System.out.println("<Running PropLookupTester tests>");
        try {
            String testmapstr = null;
            Object[] alltests = testlist_.toArray();
            for (int i=0; i<alltests.length; i++) {
                testmapstr = (String) alltests[i];

                System.out.println("Original MappingString:");
                System.out.println("  " + testmapstr);
                String result = MappingStringTransformer.process(testmapstr, eval);
                System.out.println("New Mapping Str:");
                System.out.println("  " + result);

                // False stops after TESTSTR1, so TESTSTR2 only runs when runalltests is true.
                if (!runalltests)
                    break;
            }
        } catch (VariableSubstitutionException ve) {
            System.out.println(ve.getMessage());
        }
    }


    public static void main(String args[])
    {
        PropLookupTester test = new PropLookupTester();
        test.runTests(false);
        System.exit(0);
    }
}
