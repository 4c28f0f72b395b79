package com.syrerio.m12tools.mappingstring.tpcommands;

import com.syrerio.dmunix.ep.touchpoint.base.M12PropertySet;
import com.syrerio.m12tools.mappingstring.VariableSubstitutionException;
import com.syrerio.m12tools.mappingstring.utils.ILTPropertyData;
import com.syrerio.m12tools.mappingstring.utils.MappingStringTransformerUtils;

import java.util.Enumeration;

/**
 * This Class implements the Variable Substitution Operations for the current 
 * M12PropertySet. This mean you can iterate over all the current properties and their
 * values or get specific properties and values using the index key for the M12PropertySet
 * properties keys and values.
 * <br></br>
 * If you create a connector where a IBMTIVw_UnixAccount Property Set looks like this:
 * </p>
 * <pre>
 * 		Userid = jdoe
 *      Account_Expires = Never
 *      Primary_Group = dialout
 *      Home_Directory = /home/jdoe
 *      InitProgram = /bin/sh"
 * </pre>
 * <p>
 * In the M12PropertySet we would have these values (key -> value)
 * <pre>
 *      Userid -> jdoe
 *      Account_Expires -> Never
 *      Primary_Group -> dialout
 *      Home_Directory -> /home/jdoe
 *      InitProgram -> /bin/sh"
 * </pre>
 * <p>
 * Statements like this ...
 * <pre>
 *   DO #{propval(Primary_Group)}#
 *   DO #{propsval(@NAME)}# = #{propsval(@VALUE)}#
 *   DO #{propsval(Home_Directory)}#
 *   DO #{userprop(Home_Directory)}#
 * </pre>
 * could cause the following console output ...
 * <pre>
 *   DO dialout
 *   DO Userid = jdoe
 *   DO Account_Expires = Never
 *   DO Primary_Group = dialout
 *   DO Home_Directory = /home/jdoe
 *   DO InitProgram = /bin/sh
 *   DO /home/jdoe
 *   DO /home/jdoe 
 * </pre>
 * 
 */
public class PropertySetCommand extends ASubstitutionCommand
{
  private static final String COPYRIGHT = " Licensed Materials - Property of Example Corp.\n (C) Copyright Example Corp. 2001, 2002\n All Rights Reserved\n US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n \n This module contains Example Systems CONFIDENTIAL code. -- (Example Corp.\n Confidential Restricted when combined with the aggregated\n modules for this product)\n OBJECT CODE ONLY SOURCE MATERIALS\n";
  
  private static final String sClassRevision = "$Revision: 1.7 src/com/syrerio/m12tools/mappingstring/tpcommands/PropertySetCommand.java, wmf_tools, wmf_tools_dev";

  /** errorMsg_ receive an error text */
  private String errorMsg_ = null;


  /**
   * Will return a String with complied values depending on the Operation Code, either:
   * <br></br>
   * <ul>
   * <li>The value of a single key</li>
   * <li>The name and value pair of a single key</li>
   * <li>An iteration of the names and values how you define it</li>
   * </ul>
   */
  public String solveIt(int operation, Object[] params) throws VariableSubstitutionException
  {
    String result = null;

    ILTPropertyData data = (ILTPropertyData)getILTdata();                                
    M12PropertySet ps    = data.getInitPropSet();
    // keys is fetched once and handed to the chosen operation, so only that operation iterates
    // over it.
    Enumeration    keys  = ps.propertyNames();

    // Operation 6 builds a full name/value iteration, 7 lists names, 9 lists values and 8 reads
    // one key; any other code leaves result null.
    switch (operation)
    {
      case 6:
        result = doPropSetIterate(params, ps, keys);
        break;
      case 7:
        result = MappingStringTransformerUtils.doIterateKeysOrVals("@NAME", params, ps, keys);
        break;
      case 9:
        result = MappingStringTransformerUtils.doIterateKeysOrVals("@VALUE", params, ps, keys);
        break;
      case 8:
        result = getM12PropertySetVal(ps, params);
        break;
    }
    // For an unknown operation errorMsg_ is never set, so the exception carries null or the
    // message left from an earlier call on this instance.
    if (result == null)
    {
      // Error message should be defined by the kind of method	
      throw new VariableSubstitutionException(this.errorMsg_);
    }

    return result;

  } // solveIt

  private String doPropSetIterate(Object[] params, M12PropertySet ps, Enumeration keys)
  {
    // Every input is checked here so that a null returns a message rather than a
    // NullPointerException inside the helper.
    if ((params == null) || (ps == null) || (keys == null))
    {
      this.errorMsg_ = MappingStringTransformerUtils.getResource("R_INSUFFICIENT_DATA_4_SUBST_OP");
      return null;
    }
    return MappingStringTransformerUtils.createPropValIteration(ps, keys, params);
  } // doPropSetIterate

  private String getM12PropertySetVal(M12PropertySet ps, Object[] params)
  {
    // An empty params array is not checked and throws ArrayIndexOutOfBoundsException.
    if ((params == null) || (params[0] == null))
    {
      this.errorMsg_ = MappingStringTransformerUtils.getResource("R_INSUFFICIENT_DATA_4_SUBST_OP");
      return null;
    }
    String val = ps.getProperty( (String)params[0]);
    if (val == null)
    {
      // Setting errorMsg_ and returning null makes solveIt throw with this message, for example
      // "<bad key>Home_Dir" for a wrong key name.
      this.errorMsg_ = MappingStringTransformerUtils.getResource("R_BAD_KEY") + (String)params[0];
    }
    return val;
  } // getM12PropertySetVal

} // PropertySetCommand
