/*
 * Runs four @IF / @ELSEIF / @ELSE mapping strings through MappingStringTransformer with an
 * evaluator built over property data and the shared parameter set, printing each before and after
 * processing. Each test string is assembled by concatenating its pieces into a StringBuffer, and
 * the static block converts the four buffers to strings in order. The conditions test
 * @PARAMETER_VALUE against parameters set in ATester, where paramprop2 maps to paramVal2 and
 * paramprop3 to paramVal3. In each string, the text labelled CORRECT sits where those values lead.
 */
package com.syrerio.m12tools.mappingstring.testcases;

import com.syrerio.m12tools.mappingstring.MappingStringTransformer;
import com.syrerio.m12tools.mappingstring.VariableSubstitutionException;
import com.syrerio.m12tools.mappingstring.evaluator.WinParamEvaluator;
import com.syrerio.m12tools.mappingstring.parser.MSParser;
import com.syrerio.m12tools.mappingstring.utils.ILTPropertyData;

import java.util.Vector;

public class IfElseTester extends ATester
{

    private static final String sClassRevision =
     "$Revision: 1.6 src/com/syrerio/m12tools/mappingstring/testcases/IfElseTester.java, wmf_tools, wmf_tools_dev"; 

    private static MSParser parser_ = null;
    private static Vector testlist_ = new Vector(); 

    private static final String STR1 = "%eval \"xxx \"@IF (@PARAMETER_VALUE(paramprop2) == 'paramVal2')";
    private static final String STR2 = "{ \"CORRECT. su Administrator -c 'reboot-y'\" }";
    private static final String STR3 = "@ELSEIF (@PARAMETER_VALUE(paramprop2) == 'paramVal2x')";
    private static final String STR4 = "{ \"su - -c 'shutdown -g0 -i6' \"}";
    private static final String STR5 = "@ELSE { 'echo \"please reboot system. \" > /dev/console' }";
    private static final String STR6 = "\"endofitall.anythingbetweenthisandXXX?\"";
    
    private static final StringBuffer TESTSTR1 =    
        new StringBuffer(
            STR1 + 
            STR2 + 
            STR3 + 
            STR4 +
            STR5 +
            STR6);

    private static final String STR7 = "%eval \"xxx \"@IF (@PARAMETER_VALUE(paramprop2) == 'someval')";
   
  //no one implements
    private static final String STR8 = "{ \"su Administrator -c 'reboot-y'\" }";  
    private static final String STR9 = "@ELSEIF (@PARAMETER_VALUE(paramprop2) == 'paramVal2x')";
   
    private static final String STR10 = "{ \"su - -c 'shutdown -g0 -i6' \"}";
    
    private static final String STR11  = "@ELSEIF (@PARAMETER_VALUE(paramprop3) == 'paramVal3')";
    
    private static final String STR12 = "{ \"CORRECT. su - 'elseif yes yes yes' \"}" ;
    
    private static final String STR13 = "@ELSE { 'echo \"please reboot system. \" > /dev/console' }" ;
    
    private static final String STR14 = "\"endofitall.anythingbetweenthisandXXX?\"";    

    private static final StringBuffer TESTSTR2 = 
    new StringBuffer(STR7 + 
            STR8 + 
            STR9 +
            STR10 +
            STR11+
            STR12+
            STR13+
            STR14);
    
    private static final String STR15 = "%eval \"xxx \"@IF (@PARAMETER_VALUE(paramprop2) == 'someval')";
   
  //no one implements
    private static final String STR16 = "{ \"su Administrator -c 'reboot-y'\" }";  
    private static final String STR17 = "@ELSEIF (@PARAMETER_VALUE(paramprop2) == 'paramVal2x')";
   
    private static final String STR18 = "{ \"su - -c 'shutdown -g0 -i6' \"}";
    
    private static final String STR19  = "@ELSEIF (@PARAMETER_VALUE(paramprop3) == 'paramVal3x')";
    
    private static final String STR20 = "{ \"su - 'yes yes yes' \"}" ;
    
//no one implements = uses default string
    private static final String STR21 = "\"endofitall.-NO MATCH -CORRECT\"" ;
    
    private static final StringBuffer TESTSTR3 = 
    new StringBuffer(STR15 + 
            STR16 + 
            STR17 +
            STR18 +
            STR19+
            STR20+
            STR21);
    
    private static final String STR22 = "%eval \"xxx \"@IF (@PARAMETER_VALUE(paramprop2) == 'someval')";
   
    private static final String STR23 = "{ \"su Administrator -c 'reboot-y'\" }";  
    private static final String STR24 = "@ELSEIF (@PARAMETER_VALUE(paramprop2) == 'paramVal2x')";
   
    private static final String STR25 = "{ \"su - -c 'shutdown -g0 -i6' \"}";
    
//no one implements = uses default string
    private static final String STR26  = "@ELSE { 'echo \"please reboot system. \" > /dev/console' }";
    
    private static final String STR27 = "\"endofitall.CORRECT\"" ;
    private static final StringBuffer TESTSTR4 = 
      new StringBuffer(STR22 + 
            STR23 + 
            STR24 +
            STR25 +
                STR26+
                STR27);
    
    static
    {
        testlist_.add(TESTSTR1.toString());
        testlist_.add(TESTSTR2.toString());
        testlist_.add(TESTSTR3.toString());
        testlist_.add(TESTSTR4.toString());
    }

    public void runTests(boolean runalltests)
    {
        ILTPropertyData iltpropdata = 
        new ILTPropertyData(objid_,
                        propName_,
                        propVal_,
                        paramSet_);
        WinParamEvaluator wineval = new WinParamEvaluator(iltpropdata);
        System.out.println(" ");
        System.out.println("<Running IfElseTester tests>");

        // The catch is outside the loop, so a VariableSubstitutionException prints its message and
        // leaves the remaining strings unprocessed.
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
        IfElseTester test = new IfElseTester();        
        test.runTests(true);
        System.exit(0);
    }
    

}
