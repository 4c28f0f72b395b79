package com.syrerio.m12tools.mappingstring.tpcommands;

import com.syrerio.m12tools.mappingstring.VariableSubstitutionException;
import com.syrerio.m12tools.mappingstring.utils.ILTPropertyData;
import com.syrerio.m12tools.mappingstring.utils.MappingStringTransformerUtils;

/**
 * This Class implements the Variable Substitution Operation for Property Name. 
 * It returns the String name of the property for which the operation is being evaluated.
 * e.g.
 * <pre>
 * MsgBox('The property name is #{propname}#')
 * </pre>
 * would bring up a dialog that said something like:
 * <code>The property name is MyUnixProp</code> 
 */
public class PropertyNameCommand extends ASubstitutionCommand
{
  private static final String COPYRIGHT = " Licensed Materials - Property of Example Corp.\n (C) Copyright Example Corp. 2001, 2002\n All Rights Reserved\n US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n \n This module contains Example Systems CONFIDENTIAL code. -- (Example Corp.\n Confidential Restricted when combined with the aggregated\n modules for this product)\n OBJECT CODE ONLY SOURCE MATERIALS\n";
  
  private static final String sClassRevision = "$Revision: 1.7 src/com/syrerio/m12tools/mappingstring/tpcommands/PropertyNameCommand.java, wmf_tools, wmf_tools_dev";


  /**
   * Will return the String name of the current property.
   */
  public String solveIt(int operation, Object[] params)
                                throws VariableSubstitutionException
  {

    // The cast needs property data, or it throws ClassCastException.
    ILTPropertyData propdata = (ILTPropertyData)getILTdata();                                
    String r = propdata.getPropName();
    // A missing property name becomes a substitution error rather than empty text in the script.
    if (r  == null)
    {
      throw new VariableSubstitutionException(MappingStringTransformerUtils.getResource("R_PROPNAME_NOT_FOUND"));
    }
    else
    {
      
      // The name is returned as stored.
      return r;
    }

  } // solveIt

} // PropertyNameCommand
