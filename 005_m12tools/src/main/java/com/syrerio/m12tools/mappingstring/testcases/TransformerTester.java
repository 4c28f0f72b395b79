/*
 * Runs each listed tester in a fixed sequence, each with runalltests set to true so that all of
 * its mapping strings are processed, then exits the JVM with status 0. Every tester prints to
 * standard output, so the output appears in the same order as the calls below.
 */
package com.syrerio.m12tools.mappingstring.testcases;

/**
 * Main testcase class for validate transformer function
 *
 */
public class TransformerTester
 {
    private static final String COPYRIGHT = " Licensed Materials - Property of Acme Inc.\n (C) Copyright Acme Inc. 2001, 2002\n All Rights Reserved\n US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Inc.\n \n This module contains Acme Labs CONFIDENTIAL code. -- (Acme Inc.\n Confidential Restricted when combined with the aggregated\n modules for this product)\n OBJECT CODE ONLY SOURCE MATERIALS\n";
    private static final String sClassRevision = "$Revision: 1.17 " + "src/com/syrerio/m12tools/mappingstring/testcases/TransformerTester.java" + ", " + "wmf_tools" + ", " + "wmf_tools_dev";
    
    /**
     * Use this method to run tests
     * @param args
     */
    public static void main(String[] args) 
    { 
        // One ATester reference is reused for every tester, and none of these calls is guarded. An
        // exception escaping any runTests call therefore ends main before the later testers and
        // the final exit run.
        ATester t = null;

        t =new ClassNameTester();
        t.runTests(true);
        
        t =new FormatTester();
        t.runTests(true);
 
        t =new IdentityTester();
        t.runTests(true);
        
        t =new InitTester();
        t.runTests(true);
        
        t =new MethodNameTester();
        t.runTests(true);
        
        t =new ObjRefTester();
        t.runTests(true);
        
        t =new ParamValTester();
        t.runTests(true);
        
        t =new PropNameTester();
        t.runTests(true);
        
        t =new PropSetIterateTester();
        t.runTests(true);
        
        t =new PropValTester();
        t.runTests(true);

        t =new UserDataIterateTester();
        t.runTests(true);
       
        t =new PropLookupTester();
        t.runTests(true); 

        System.exit(0);
    }
}
