package com.syrerio.m12tools.mappingstring.tpcommands;

import com.syrerio.dmunix.ep.touchpoint.base.ParameterSet;
import com.syrerio.m12tools.mappingstring.VariableSubstitutionException;
import com.syrerio.m12tools.mappingstring.utils.ILTPropertyData;
import com.syrerio.m12tools.mappingstring.utils.MappingStringTransformerUtils;

/**
 * This Class implements the Variable Substitution Operation For ParamVal. 
 * It returns the String value from the JVMTouchPointParameterSet of the existing 
 * property in the Notification Query that the String Id represents.
 * <br></br>
 * An Example using the method name "Create Account"
 * <br></br>
 * In this case the following SQL Query could have been used: 
 * <br></br>
 * SELECT * FROM UNIX_Account WHERE Owner=$OWNER$
 * <br></br>
 * MsgBox('The Value of property Owner from the notification query is #{paramval(Owner)}#')
 * <br>would bring up a dialog that said something like:</br>
 * The Value of property Owner from the notification query is jdoe
 * <br></br>
 * In the example above, you see one of the possible ways that the variable substitution expressions
 * can be used. In the curly braces you find the plain text equivalent to the Variable
 * Substitution Operation Id. NOTE: If the property name represented by the String contains a
 * comma, then the Variable Substitution Operations are unable to parse the JavaScript invocation
 * correctly. For example, the property name, "Simple, Name", will not be evaluated correctly
 * in something like this:
 * <pre>
 * DO var=MyDevice#{paramval(Simple, Name)}#.value
 * </pre> 
 * But it will work in any of the following:
 * <pre>
 * DO var=#{paramval(Simple, Name)}#
 * DO #{paramval(Simple, Name)}#=Value
 * DO some.foo(#{paramval(Simple, Name)}#)
 * </pre>
 */
public class ParamValCommand extends ASubstitutionCommand
{
  private static final String COPYRIGHT = " Licensed Materials - Property of Example Corp.\n (C) Copyright Example Corp. 2001, 2002\n All Rights Reserved\n US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n \n This module contains Example Systems CONFIDENTIAL code. -- (Example Corp.\n Confidential Restricted when combined with the aggregated\n modules for this product)\n OBJECT CODE ONLY SOURCE MATERIALS\n";
  
  private static final String sClassRevision = 
    "$Revision: 1.8 src/com/syrerio/m12tools/mappingstring/tpcommands/ParamValCommand.java, wmf_tools, wmf_tools_dev";
  

  /**
   * Will return a String containing the value of the parameter 
   * named by the first argument.
   */
  public String solveIt(int operation, Object[] params)
                                throws VariableSubstitutionException
  {
    // A parameter name is required
    if ((params == null) || (params[0] == null))
    {
      // Only params[0] is checked; an empty array still reaches params[0] and throws
      // ArrayIndexOutOfBoundsException instead of this message.
      throw new VariableSubstitutionException(MappingStringTransformerUtils.getResource("R_PARAMVAL_NO_PARAM_TXT"));
    }

    ILTPropertyData data = (ILTPropertyData)getILTdata();                                
    ParameterSet ps = data.getParamSet();

    // Try to convert to String Array
    String[] stringParams = (String[])params;
    String val = MappingStringTransformerUtils.getParameterStringValue(ps, stringParams[0]);

    // An unknown or absent parameter name is treated as an error, and the message ends with the
    // requested name so it can be found in the query.
    if (val  == null)
    {
      StringBuffer b = new StringBuffer();
      // The message is the operation label, ". ", the bad-key text and then the name, for example
      // "<label>. <bad key>Owner".
      b.append(MappingStringTransformerUtils.getResource("R_PARAMVAL_OP") + ". ");
      b.append(MappingStringTransformerUtils.getResource("R_BAD_KEY"));
      b.append(params[0]);

      throw new VariableSubstitutionException(b.toString());
    }
    else
    {
      
      return val;
    }

  } // solveIt

} // ParamValCommand
