/*
 * Sends one mapping string containing @OBJECT_REFERENCE through MappingStringTransformer and
 * prints it before and after. Unlike the property-based testers, runTests builds an
 * ILTEnumInstData from the inherited class name, parameter set and object id, plus this class's
 * fixed object reference string. It then evaluates the list through a WinParamEvaluator.
 */
package com.syrerio.m12tools.mappingstring.testcases;

import com.syrerio.m12tools.mappingstring.MappingStringTransformer;
import com.syrerio.m12tools.mappingstring.VariableSubstitutionException;
import com.syrerio.m12tools.mappingstring.evaluator.WinParamEvaluator;
import com.syrerio.m12tools.mappingstring.parser.MSParser;
import com.syrerio.m12tools.mappingstring.utils.ILTEnumInstData;

import java.util.Vector;

public class ObjRefTester extends ATester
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
       "src/com/syrerio/m12tools/mappingstring/testcases/ObjRefTester.java, " +
       "wmf_tools, " +
       "wmf_tools_dev";

    private static MSParser parser_ = null;
    private static Vector testlist_ = new Vector();
    /**
     * Static and fixed, so every run passes this same text as the object reference to
     * ILTEnumInstData.
     */
    private static String objRef_ = "anObjectReferenceString";

    /**
     * Written with lowercase %eval, unlike most strings in the sibling testers.
     */
    private static final String TESTSTR1 = "%eval \"ls \" " +
        "@OBJECT_REFERENCE";

    static {
        testlist_.add(TESTSTR1);
    }    

    public ObjRefTester()
    {
    }

    public void runTests(boolean runalltests)
    {
        // The third argument is passed as null; objRef_ is fourth and objid_ last, and this order
        // must match the ILTEnumInstData constructor.
        ILTEnumInstData enumdata = new ILTEnumInstData(cimClassName_,
            paramSet_, null, objRef_, objid_);
        WinParamEvaluator wineval = new WinParamEvaluator(enumdata);

        System.out.println(" ");
        System.out.println("<Running ObjRefTester tests>");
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

                // With runalltests false the loop stops after the first string; with one entry
                // registered, both settings process the same string.
                if (!runalltests)
                    break;
            }
        } catch (VariableSubstitutionException ve) {
            System.out.println(ve.getMessage());
        }
    }


    public static void main(String args[])
    {
        ObjRefTester test = new ObjRefTester();
        // Runs only the first string, then exits with status 0.
        test.runTests(false);
        System.exit(0);
    }
}
