/*
 * Runs one mapping string that uses @PROPERTY_VALUE through the transformer and prints it before
 * and after substitution. runTests wraps the inherited objid_, propName_, propVal_ and paramSet_
 * values in an ILTPropertyData and hands it to a WinParamEvaluator. It then passes each listed
 * string, together with that evaluator, to MappingStringTransformer.process. A
 * VariableSubstitutionException ends the run, and only its message is printed.
 */
package com.syrerio.m12tools.mappingstring.testcases;

import com.syrerio.m12tools.mappingstring.MappingStringTransformer;
import com.syrerio.m12tools.mappingstring.VariableSubstitutionException;
import com.syrerio.m12tools.mappingstring.evaluator.WinParamEvaluator;
import com.syrerio.m12tools.mappingstring.parser.MSParser;
import com.syrerio.m12tools.mappingstring.utils.ILTPropertyData;

import java.util.Vector;

/**
 * Test piece, in particular the @property_value command
 */
public class PropValTester extends ATester
{
    private static final String COPYRIGHT = " Licensed Materials - Property of Acme Inc.\n (C) Copyright Acme Inc. 2001, 2002\n All Rights Reserved\n US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Inc.\n \n This module contains Acme Labs CONFIDENTIAL code. -- (Acme Inc.\n Confidential Restricted when combined with the aggregated\n modules for this product)\n OBJECT CODE ONLY SOURCE MATERIALS\n";
    private static final String sClassRevision = "$Revision: 1.5 " + "src/com/syrerio/m12tools/mappingstring/testcases/PropValTester.java" + ", " + "wmf_tools" + ", " + "wmf_tools_dev";
    private static MSParser parser_ = null;
    /**
     * Filled once by the static block below; strings are processed in the order they were added.
     */
    private static Vector testlist_ = new Vector();
    private static final String TESTSTR1= "%EVAL \"x= \" @PROPERTY_VALUE";

    static {
      testlist_.add(TESTSTR1);
    }
    
    public void runTests(boolean runalltests) 
    {
         ILTPropertyData iltpropdata = 
           new ILTPropertyData(objid_, propName_, propVal_, paramSet_);
         WinParamEvaluator wineval      = new WinParamEvaluator(iltpropdata);
      
         
         System.out.println(" ");
         System.out.println("<Running PropValTester tests>");
         try 
         {
           String testmapstr = null;
           Object[] alltests =  testlist_.toArray();
           for (int i = 0; i < alltests.length; i++) 
           {
                testmapstr = (String) alltests[i];
          
                System.out.println("Original MappingString:");
                System.out.println("  "+ testmapstr);
                      
                // The try block encloses the whole loop, so a VariableSubstitutionException here
                // skips every remaining string, not just this one.
                String result =  MappingStringTransformer.process(testmapstr, wineval);
          
                System.out.println("New Mapping Str:");      	       
                System.out.println("  "+ result);
                
                // With runalltests false only the first string is processed; since the list holds
                // a single entry, both flag values give the same output.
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
        PropValTester test = new PropValTester();                  
	test.runTests(false);
    	// Exits with status 0 even after a failed substitution, because runTests catches that
    	// exception and only prints its message.
    	System.exit(0);
    }
}
