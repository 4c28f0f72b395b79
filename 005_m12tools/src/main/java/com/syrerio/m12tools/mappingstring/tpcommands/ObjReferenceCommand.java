package com.syrerio.m12tools.mappingstring.tpcommands;

import com.syrerio.m12tools.mappingstring.VariableSubstitutionException;
import com.syrerio.m12tools.mappingstring.utils.ILTEnumInstData;
import com.syrerio.m12tools.mappingstring.utils.MappingStringTransformerUtils;

/**
 * This Class implements the Variable Substitution Operation 
 * to retrieve the object reference for an enumeration.  It 
 * returns the String of the object reference of the ENUMERATE connector
 * method,
 * for which the operation is being evaluated.
 * 
 * Enumerations differ from other connector methods in that with enumeration 
 * they track and return objects with references.
 * 
 * Connector Method JavaScript's would usually reference property name and
 * property value, rarely would they need to reference an object reference.
 * 
 *   MsgBox('The Object Reference is #{objref()}#')
 * <br>
 * would bring up a dialog that said something like:  If there was a reference...
 * <br>
 * The Object Reference is PropRef
 * <br>
 * In the example above, you see one of the possible ways that the variable 
 * substitution expressions can be used.  In the curly braces you find the
 * plain text equivalent to the Variable Substitution Operation Id.
 * 
 **/
public class ObjReferenceCommand extends ASubstitutionCommand
{
  private static final String COPYRIGHT = " Licensed Materials - Property of Example Corp.\n (C) Copyright Example Corp. 2001, 2002\n All Rights Reserved\n US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n \n This module contains Example Systems CONFIDENTIAL code. -- (Example Corp.\n Confidential Restricted when combined with the aggregated\n modules for this product)\n OBJECT CODE ONLY SOURCE MATERIALS\n";
  
  private static final String sClassRevision = 
    "$Revision: 1.4 src/com/syrerio/m12tools/mappingstring/tpcommands/ObjReferenceCommand.java, wmf_tools, wmf_tools_dev";

  /**
   * Will return a string containing the object reference representing 
   * the object that is the current result of an enumeration.
   */
  public String solveIt(int operation, Object[] params)
                                throws VariableSubstitutionException
  {

    // Only enumeration data carries an object reference, so outside an enumeration this cast fails
    // with ClassCastException.
    ILTEnumInstData enumdata = (ILTEnumInstData)getILTdata();                                
    String r = enumdata.getObjReference();
    // A null reference, for example when the enumeration has no current object, becomes a
    // substitution error rather than an empty result.
    if (r  == null)
    {
      throw new VariableSubstitutionException(MappingStringTransformerUtils.getResource("R_OBJREF_NOT_FOUND"));
    }
    else
    {
      
      // The reference is returned as stored, with no quoting added.
      return r;
    }

  } // solveIt

} // ObjReferenceCommand
