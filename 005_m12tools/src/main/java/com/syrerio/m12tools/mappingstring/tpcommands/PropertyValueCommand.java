package com.syrerio.m12tools.mappingstring.tpcommands;

import com.syrerio.m12tools.mappingstring.VariableSubstitutionException;
import com.syrerio.m12tools.mappingstring.utils.ILTPropertyData;
import com.syrerio.m12tools.mappingstring.utils.MappingStringTransformerUtils;

/**
 * This Class implements the Variable Substitution Operation for the 
 * the value of the specific meta property as defined by the touchpoint
 * schema (the SELECT statement of the MSC that matches the Method being
 * called).
 * <br>It returns the String value of the property for which the operation 
 * is being evaluated.</br>
 *   MsgBox('The property value is #{propval()}#')
 * <br>would bring up a dialog that said something like:</br>
 * The property value is $UNKNOWN<br></br>
 * In the example above, you see one of the possible ways that the variable substitution expressions
 * can be used. In the curly braces you find the plain text equivalent to the Variable
 * Substitution Operation Id.
 */

public class PropertyValueCommand extends ASubstitutionCommand
{
  private static final String COPYRIGHT = " Licensed Materials - Property of Example Corp.\n (C) Copyright Example Corp. 2001, 2002\n All Rights Reserved\n US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n \n This module contains Example Systems CONFIDENTIAL code. -- (Example Corp.\n Confidential Restricted when combined with the aggregated\n modules for this product)\n OBJECT CODE ONLY SOURCE MATERIALS\n";
  
  private static final String sClassRevision = "$Revision: 1.6 src/com/syrerio/m12tools/mappingstring/tpcommands/PropertyValueCommand.java, wmf_tools, wmf_tools_dev";

  /**
   * Will return a String containing the current value of the property.
   */
  public String solveIt(int operation, Object[] params)
                                throws VariableSubstitutionException
  {

    // The cast needs property data, or it throws ClassCastException.
    ILTPropertyData propdata = (ILTPropertyData)getILTdata();                                
    String r = propdata.getPropVal();
    // A null value becomes a substitution error and is never put into the script as text.
    if (r  == null)
    {
      throw new VariableSubstitutionException(MappingStringTransformerUtils.getResource("R_PROPVAL_NOT_FOUND"));
    }
    else
    {
      
      return r;
    }

  } // solveIt

} // PropertyValueCommand
