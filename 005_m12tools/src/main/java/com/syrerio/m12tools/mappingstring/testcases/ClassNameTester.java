/*
 * Runs one mapping string through MappingStringTransformer and prints it before and after
 * substitution. The evaluator is built over enumeration instance data. That data combines the
 * shared class name Win32_ComputerSystem, the shared parameter set, the single-element identity
 * objid_ and a fixed object reference string.
 */
package com.syrerio.m12tools.mappingstring.testcases;

import com.syrerio.m12tools.mappingstring.MappingStringTransformer;
import com.syrerio.m12tools.mappingstring.VariableSubstitutionException;
import com.syrerio.m12tools.mappingstring.evaluator.WinParamEvaluator;
import com.syrerio.m12tools.mappingstring.parser.MSParser;
import com.syrerio.m12tools.mappingstring.utils.ILTEnumInstData;

import java.util.Vector;

public class ClassNameTester extends ATester
{

    private static final String sClassRevision =
     "$Revision: 1.5 src/com/syrerio/m12tools/mappingstring/testcases/ClassNameTester.java, wmf_tools, wmf_tools_dev"; 
    private static MSParser parser_ = null;
    private static Vector testlist_ = new Vector();
    private static String objRef_ = "anObjectReferenceString"; 
    private static final String TESTSTR1 = "%EVAL \"ls \" @CLASS_NAME \" -ef\"";
    static
    {
        testlist_.add(TESTSTR1);
    }

    public void runTests(boolean runalltests)
    {
        ILTEnumInstData enumdata = 
        new ILTEnumInstData(cimClassName_,
                         paramSet_,
                         null,
                         objRef_,
                         objid_);
        WinParamEvaluator wineval = new WinParamEvaluator(enumdata);
        System.out.println(" ");
        System.out.println("<Running ClassNameTester tests>");

        // The catch sits outside the loop, so a VariableSubstitutionException prints its message
        // and skips every later string in the list.
        try
        {
            String testmapstr = null;
            String result = null;
            Object []alltests = testlist_.toArray();
            for (int i = 0; i < alltests.length; i++)
            {
                testmapstr = (String)alltests[i];
                System.out.println("Original MappingString:");
                System.out.println("  " + testmapstr);
                result = MappingStringTransformer.process(testmapstr, wineval);
                System.out.println("New Mapping Str:");
                System.out.println("  " + result);
                if (!runalltests)
                    return;
            }
        }
        catch (VariableSubstitutionException ve)
        {            
            System.out.println(ve.getMessage());    
        }
    }
    
    public static void main(String[] args)
    {
        ClassNameTester test = new ClassNameTester();        
        // With false the loop returns after the first string; the list holds only one, so the
        // output is the same either way.
        test.runTests(false);
        System.exit(0);
    }
}
