/*
 * Exercises the property-set directives of the mapping-string language by running a list of
 * strings through MappingStringTransformer and printing each one before and after. The strings
 * cover @PROPERTYSET_ITERATE with @FIRST, @ITERATE and @LAST blocks, @PROPERTYSET_NAMES with
 * three, one and no arguments, and the single and plural value directives. runTests evaluates them
 * against an ILTPropertyData built from the inherited object id and property set, through one
 * WinParamEvaluator shared by all strings.
 */
package com.syrerio.m12tools.mappingstring.testcases;

import com.syrerio.m12tools.mappingstring.MappingStringTransformer;
import com.syrerio.m12tools.mappingstring.VariableSubstitutionException;
import com.syrerio.m12tools.mappingstring.evaluator.WinParamEvaluator;
import com.syrerio.m12tools.mappingstring.parser.MSParser;
import com.syrerio.m12tools.mappingstring.utils.ILTPropertyData;

import java.util.Vector;

public class PropSetIterateTester extends ATester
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
       "$Revision: 1.7 " +
       "src/com/syrerio/m12tools/mappingstring/testcases/PropSetIterateTester.java, " +
       "wmf_tools, " +
       "wmf_tools_dev";

    private static MSParser parser_ = null;
    private static Vector testlist_ = new Vector();

    private static final String TESTSTR1 = 
        "%EVAL @PROPERTYSET_ITERATE{@ITERATE{'set '@NAME'=\"'@VALUE'\"; '}}";

    private static final String TESTSTR2 = 
        "%EVAL @PROPERTYSET_ITERATE{@FIRST {@NAME} @ITERATE{':'@NAME}}";

    private static final String TESTSTR3 =
        "%EVAL @PROPERTYSET_ITERATE{@FIRST{'\"'@NAME'='@VALUE'\"'}@ITERATE{',\"'@NAME'='@VALUE'\"'}}";

    private static final String TESTSTR4 =
        "%EVAL @PROPERTYSET_NAMES('\",\"', '\"', '\"')";

    private static final String TESTSTR5 =
        "%EVAL @PROPERTYSET_NAMES(':')";
    private static final String TESTSTR6 =
        "%EVAL @PROPERTYSET_NAMES";
    
    /**
     * propSet3 is looked up by name in propertySet_, so the result depends on that inherited set
     * containing such an entry.
     */
    private static final String TESTSTR7 =
        "%EVAL @PROPERTYSET_VALUE(propSet3)";

    private static final String TESTSTR8 =
        "%EVAL @PROPERTYSET_VALUES('\",\"', '\"', '\"')";
    
    private static final String TESTSTR9 = 
        "%EVAL @PROPERTYSET_ITERATE{@FIRST{@NAME' xxx '}@ITERATE{'middle part '@NAME'='@VALUE' endmiddle '} @LAST{'at last '@NAME'->'@VALUE}}";
        
    private static final String TESTSTR10 = 
        "%EVAL @PROPERTYSET_ITERATE{@FIRST{@NAME' xxx '}@ITERATE{'middle part '@NAME'='@VALUE' endmiddle '}}";
    private static final String TESTSTR11 =
        "%EVAL @PROPERTYSET_ITERATE{@ITERATE{',\"'@NAME'='@VALUE'\"'}@FIRST{'\"'@NAME'='@VALUE'\"'}}";

    static {
        // Ten strings, TESTSTR1 through TESTSTR10, are registered, and they run in this order.
        testlist_.add(TESTSTR1);
        testlist_.add(TESTSTR2);
        testlist_.add(TESTSTR3);
        testlist_.add(TESTSTR4);
        testlist_.add(TESTSTR5);
        testlist_.add(TESTSTR6);
        testlist_.add(TESTSTR7);
        testlist_.add(TESTSTR8);
        testlist_.add(TESTSTR9);
        testlist_.add(TESTSTR10);
    }    

    public PropSetIterateTester()
    {
    }

    public void runTests(boolean runalltests)
    {
        // The two-argument constructor supplies the object id and the property set that every
        // directive above iterates or reads from.
        ILTPropertyData iltpropdata = new ILTPropertyData(objid_, propertySet_);
        WinParamEvaluator wineval = new WinParamEvaluator(iltpropdata);

        System.out.println(" ");
        System.out.println("<Running PropSetIterateTester tests>");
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
        PropSetIterateTester test = new PropSetIterateTester();
        // Passes true, so all registered strings run before the program exits with status 0.
        test.runTests(true);
        System.exit(0);
    }
}
