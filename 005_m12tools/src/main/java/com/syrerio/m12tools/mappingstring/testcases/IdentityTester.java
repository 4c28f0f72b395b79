/*
 * Runs eight @IDENTITY and @IDENT mapping strings through MappingStringTransformer against a
 * two-element object identity, printing each before and after processing. Because runTests builds
 * the identity from idelements2_, element 0 carries the properties propSet1 to propSet3 and
 * element 1 carries a, b and c. Both elements use class Win32_ComputerSystem and namespace
 * root\\cimv2.
 */
package com.syrerio.m12tools.mappingstring.testcases;

import com.syrerio.dmunix.ep.touchpoint.base.M12ObjectIdentity;
import com.syrerio.m12tools.mappingstring.MappingStringTransformer;
import com.syrerio.m12tools.mappingstring.VariableSubstitutionException;
import com.syrerio.m12tools.mappingstring.evaluator.WinParamEvaluator;
import com.syrerio.m12tools.mappingstring.parser.MSParser;
import com.syrerio.m12tools.mappingstring.utils.ILTPropertyData;

import java.util.Vector;

public class IdentityTester extends ATester
{

    private static final String sClassRevision =
     "$Revision: 1.5 src/com/syrerio/m12tools/mappingstring/testcases/IdentityTester.java, wmf_tools, wmf_tools_dev"; 

    private static MSParser parser_ = null;
    private static Vector testlist_ = new Vector(); 
    private static final String TESTSTR1 = "%EVAL \"y= \" @IDENTITY(c)" ;
    private static final String TESTSTR2 = "%EVAL \"y= \" @IDENTITY" ;
    private static final String TESTSTR3 = "%EVAL \"y= \" @IDENTITY(@STANDARD)" ;
    private static final String TESTSTR4 = "%EVAL \"y= \" @IDENTITY(Win32_ComputerSystem, a)" ;
    private static final String TESTSTR5 = "%EVAL \"y= \" @IDENTITY(@N, b)" ;
    private static final String TESTSTR6 = "%EVAL \"y= \" @IDENT(0, propSet3)" ;
    private static final String TESTSTR7 = "%EVAL \"y= \" @IDENT(1, a)" ;
    /**
     * Spelled %Eval, differing in case from the other seven strings.
     */
    private static final String TESTSTR8 = "%Eval \"y= \" @IDENTITY(0, @CLASS_NAME)" ;
    
    static
    {
        testlist_.add(TESTSTR1);
        testlist_.add(TESTSTR2);
        testlist_.add(TESTSTR3);
        testlist_.add(TESTSTR4);
        testlist_.add(TESTSTR5);
        testlist_.add(TESTSTR6);
        testlist_.add(TESTSTR7);
        testlist_.add(TESTSTR8);
    }
    
    public void runTests(boolean runalltests)
    {
        // A new identity over the shared two-element array rather than the one-element objid_, so
        // index 1 exists for the strings above.
        M12ObjectIdentity objid = new M12ObjectIdentity(idelements2_);
        ILTPropertyData iltpropdata = 
        new ILTPropertyData(objid,
                        propName_,
                        propVal_,
                        paramSet_);
        WinParamEvaluator wineval = new WinParamEvaluator(iltpropdata);
        System.out.println(" ");
        System.out.println("<Running IdentityTester tests>");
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
        IdentityTester test = new IdentityTester();        
        test.runTests(true);
        System.exit(0);
    }
}
