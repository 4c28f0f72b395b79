/*
 * Feeds mapping strings built on @USERDATA_ITERATE, @USERDATA_NAMES, @USERDATA_VALUE and
 * @USERDATA_VALUES through the transformer and prints each string before and after substitution.
 * runTests builds one ILTPropertyData from the inherited objid_, propName_, propVal_ and paramSet_
 * values and wraps it in a WinParamEvaluator. That single evaluator is shared by every string it
 * passes to MappingStringTransformer.process. main runs the whole list, and the first
 * VariableSubstitutionException stops the loop and prints its message.
 */
package com.syrerio.m12tools.mappingstring.testcases;

import com.syrerio.m12tools.mappingstring.MappingStringTransformer;
import com.syrerio.m12tools.mappingstring.VariableSubstitutionException;
import com.syrerio.m12tools.mappingstring.evaluator.WinParamEvaluator;
import com.syrerio.m12tools.mappingstring.parser.MSParser;
import com.syrerio.m12tools.mappingstring.utils.ILTPropertyData;

import java.util.Vector;

/**
 * Test piece, in particular the @userdata_iterate command processing
 *
 */
public class UserDataIterateTester extends ATester
{
    private static final String COPYRIGHT = " Licensed Materials - Property of Acme Inc.\n (C) Copyright Acme Inc. 2001, 2002\n All Rights Reserved\n US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Inc.\n \n This module contains Acme Labs CONFIDENTIAL code. -- (Acme Inc.\n Confidential Restricted when combined with the aggregated\n modules for this product)\n OBJECT CODE ONLY SOURCE MATERIALS\n";
    private static final String sClassRevision = "$Revision: 1.7 " + "src/com/syrerio/m12tools/mappingstring/testcases/UserDataIterateTester.java" + ", " + "wmf_tools" + ", " + "wmf_tools_dev";
    private static MSParser parser_ = null;
    /**
     * Only strings added in the static block are run, in insertion order.
     */
    private static Vector testlist_ = new Vector();
    /**
     * Within the mapping strings, single quotes delimit literal text; each \" is a Java escape
     * that places a double quote inside that literal.
     */
    private static final String TESTSTR1= "%EVAL @USERDATA_ITERATE{@ITERATE{'set '@NAME'=\"'@VALUE'\"; '}}";

    private static final String TESTSTR2="%EVAL @USERDATA_ITERATE{@FIRST {@NAME} @ITERATE{':'@NAME}}";
    private static final String TESTSTR3="%EVAL @USERDATA_ITERATE{@FIRST{'\"'@NAME'='@VALUE'\"'}@ITERATE{',\"'@NAME'='@VALUE'\"'}}";
    private static final String TESTSTR4=
    "%EVAL @USERDATA_NAMES('\",\"', '\"', '\"')";
    private static final String TESTSTR5="%EVAL @USERDATA_NAMES(':')";
    private static final String TESTSTR6="%EVAL @USERDATA_NAMES";
    private static final String TESTSTR7="%EVAL @USERDATA_VALUE(paramprop3)";
    private static final String TESTSTR8="%EVAL @USERDATA_VALUES('\",\"', '\"', '\"')";
    private static final String TESTSTR9="%EVAL @USERDATA_ITERATE{@FIRST{@NAME' xxx '}@ITERATE{'middle part '@NAME'='@VALUE' endmiddle '} @LAST{'at last '@NAME'->'@VALUE}}";
    private static final String TESTSTR10="%EVAL @USERDATA_ITERATE{@FIRST{@NAME' xxx '}@ITERATE{'middle part '@NAME'='@VALUE' endmiddle '}}";
    private static final String TESTSTR11="%EVAL @USERDATA_ITERATE{@FIRST{@NAME' xxx '}@ITERATE{'middle part '@NAME'='@VALUE' endmiddle '} @LAST{'at last '}}";
    private static final String TESTSTR12="%EVAL @USERDATA_ITERATE{@ITERATE{'middle part '@NAME'='@VALUE' endmiddle '} @LAST{'at last '@NAME' = '@VALUE}}";
    private static final String TESTSTR13="%EVAL @USERDATA_ITERATE{@ITERATE{',\"'@NAME'='@VALUE'\"'}@FIRST{'\"'@NAME'='@VALUE'\"'}}";	


    static {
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
      testlist_.add(TESTSTR11);
      testlist_.add(TESTSTR12);  
    }
    
    public void runTests(boolean runalltests) 
    {
         ILTPropertyData iltpropdata = 
           new ILTPropertyData(objid_, propName_, propVal_, paramSet_);
         WinParamEvaluator wineval      = new WinParamEvaluator(iltpropdata);
      
         
         System.out.println(" ");
         System.out.println("<Running UserDataIterateTester tests>");
         try 
         {
           String testmapstr = null;
           Object[] alltests =  testlist_.toArray();
           for (int i = 0; i < alltests.length; i++) 
           {
                testmapstr = (String) alltests[i];
          
                System.out.println("Original MappingString:");
                System.out.println("  "+ testmapstr);
                      
                // A VariableSubstitutionException from any string leaves the loop through the
                // catch below, so later strings in the list are not run.
                String result =  MappingStringTransformer.process(testmapstr, wineval);
          
                System.out.println("New Mapping Str:");      	       
                System.out.println("  "+ result);
                
                if (runalltests == false) { break; }
           }
         }
	 catch ( VariableSubstitutionException  ve)
	 {
	       System.out.println(ve.getMessage());
	 }
    }
                                        
    public static void main(String[] args) 
    {                                  
        UserDataIterateTester test = new UserDataIterateTester();                  
	// Passing true processes every string in testlist_ rather than only the first.
	test.runTests(true);
    	System.exit(0);
    }
}
