package com.syrerio.m12tools.mappingstring.tpcommands;

import com.syrerio.m12tools.mappingstring.VariableSubstitutionException;
import com.syrerio.m12tools.mappingstring.utils.ILTPropertyData;
import com.syrerio.m12tools.mappingstring.utils.MappingStringTransformerUtils;

/*******************************************************
   This Class implements the Variable Substitution Operation
   for Method Name. It returns the String name of the Method
   for which the operation is being evaluated.

   
   MsgBox('The Method name is #{methodname}#')
   
   would bring up a dialog that said something like:
   
   The Method name is Windows Create Account
   
   In the example above, you see one of the possible ways that
   the variable substitution expressions can be used.
   In the curly braces you find the plain text equivalent
   to the Variable Substitution Operation Id.
   
********************************************************/

public class MethodNameCommand extends ASubstitutionCommand
{
  private static final String COPYRIGHT = " Licensed Materials - Property of Example Corp.\n (C) Copyright Example Corp. 2001, 2002\n All Rights Reserved\n US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n \n This module contains Example Systems CONFIDENTIAL code. -- (Example Corp.\n Confidential Restricted when combined with the aggregated\n modules for this product)\n OBJECT CODE ONLY SOURCE MATERIALS\n";
  
  private static final String sClassRevision = "$Revision: 1.5 src/com/syrerio/m12tools/mappingstring/tpcommands/MethodNameCommand.java, wmf_tools, wmf_tools_dev";

  /**
   * Will return a string containing the Method name 
   * Thus the name "Windows Create Account" if that is the 
   * Method that is used with this connector
   */
  public String solveIt(int operation, Object[] params)
                                throws VariableSubstitutionException
  {

    // The cast ties this command to property data; any other data object makes the cast throw
    // ClassCastException before the null check runs.
    ILTPropertyData data = (ILTPropertyData)getILTdata();                                
    String r = data.getMethodName();
    // A missing method name is reported as a substitution error instead of being put into the
    // script as an empty or "null" text.
    if (r  == null)
    {
      throw new VariableSubstitutionException(MappingStringTransformerUtils.getResource("R_METHODNAME_NOT_FOUND"));
    }
    else
    {
      
      // The name is returned as stored, with no trimming or quoting.
      return r;
    }

  } // solveIt()

} // MethodNameCommand
