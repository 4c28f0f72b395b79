/*
 * Runs five @FORMAT mapping strings through MappingStringTransformer and prints each before and
 * after processing. The evaluator is built over property data: the shared single-element identity,
 * property name PrimaryOwnerName, value "21" and the shared parameter set. Main passes true, so
 * all five strings run unless one throws.
 */
package com.syrerio.m12tools.mappingstring.testcases;

import com.syrerio.m12tools.mappingstring.MappingStringTransformer;
import com.syrerio.m12tools.mappingstring.VariableSubstitutionException;
import com.syrerio.m12tools.mappingstring.evaluator.WinParamEvaluator;
import com.syrerio.m12tools.mappingstring.parser.MSParser;
import com.syrerio.m12tools.mappingstring.utils.ILTPropertyData;

import java.util.Vector;

public class FormatTester extends ATester
{

    private static final String sClassRevision =
     "$Revision: 1.5 src/com/syrerio/m12tools/mappingstring/testcases/FormatTester.java, wmf_tools, wmf_tools_dev"; 

    private static MSParser parser_ = null;
    private static Vector testlist_ = new Vector(); 
 
    /**
     * The five strings vary how the format's %s slots line up with its arguments. They are two
     * slots with a literal and a property token (value, then name), two slots with two literals,
     * one slot with two arguments, and two slots with one argument.
     */
    private static final String TESTSTR1 = "%EVAL @FORMAT(\"echo %s %s\", \"yowsa\", @PROPERTY_VALUE)" ;
    private static final String TESTSTR2 = "%EVAL @FORMAT(\"echo %s %s  is it\", \"yowsa\", @PROPERTY_NAME)" ;
    private static final String TESTSTR3 = "%EVAL @FORMAT(\"echo %s xxxxx %s\", \"yowsa\", \"dowsa\")" ;
    private static final String TESTSTR4 = "%EVAL @FORMAT(\"echo %s\", \"yowsa\", @PROPERTY_VALUE)" ;
    private static final String TESTSTR5 = "%EVAL @FORMAT(\"echo %s %s\", \"yowsa\")" ;
    
    static
    {
        testlist_.add(TESTSTR1);
        testlist_.add(TESTSTR2);
        testlist_.add(TESTSTR3);
        testlist_.add(TESTSTR4);
        testlist_.add(TESTSTR5);
    }
   
    public void runTests(boolean runalltests)
    {
        ILTPropertyData iltpropdata = 
        new ILTPropertyData(objid_,
                        propName_,
                        propVal_,
                        paramSet_);
        // Built once and reused for every string in the list.
        WinParamEvaluator wineval = new WinParamEvaluator(iltpropdata);
        System.out.println(" ");
        System.out.println("<Running FormatTester tests>");
        // A VariableSubstitutionException from any string ends the whole run, since the catch is
        // outside the loop; later strings are not processed.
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
        FormatTester test = new FormatTester();        
        test.runTests(true);
        System.exit(0);
    }
}
