package com.syrerio.m12tools.mappingstring.tpcommands;

import com.syrerio.dmunix.ep.touchpoint.base.ParameterSet;
import com.syrerio.m12tools.mappingstring.VariableSubstitutionException;
import com.syrerio.m12tools.mappingstring.utils.AILTdata;
import com.syrerio.m12tools.mappingstring.utils.MappingStringTransformerUtils;

import java.util.Enumeration;

/**
 * Retrieve information out of the UserData.
 * The operations include:
 * <br></br>
 * #{userdataiteration}#
 * <br></br>
 * In the current m12 object identity, (after selectedIndex calls) this iterates over all the properties 
 * until the end of the results has been reached and returns a list of all the property names and 
 * values. These properties are made available by BI through the JVMTouchPointParameterSet. For 
 * example, if you create a UNIXAccountConnector that has used the following Notification Query...
 * <br></br>
 * SELECT * FROM UNIX_Account WHERE Owner=$OWNER$ WITHIN 5 OF "TP_NODES" WHERE $TPI$ = "TPI"
 * <br></br>
 * and the notification received back from the Touch Point was:
 * <br></br>
 * UNIX_Account.Owner=jdoe 
 * <br></br>
 * UNIX_Account.UID=86839 
 * <br></br>
 * UNIX_Account.GID=996 
 * <br></br>
 * UNIX_Account.Account_Expires=Never 
 * <br></br>
 * UNIX_Account.InitProgram=BASH
 * <br></br>
 * Thus the results you would have here would be static (since there is only one result), 
 * and would look like:
 * <br></br>
 * Owner = jdoe
 * <br></br>
 * UID = 86839
 * <br></br>
 * GID = 996
 * <br></br>
 * Account_Expires = Never
 * <br></br>
 * InitProgram = BASH
 * <br></br>
 * If the iteration were retrieved for the JVMTouchPointParameterSet more 
 * than once, (say a third time), the result would depend on how the 
 * enumeration for the JVMTouchPointParameterSet was implemented.
 * <br></br>
 * #{userdata(KeyName)}#
 * <br></br>
 * In the current m12 object identity, (after selectedIndex calls)
 * returns the value of the specific property as defined by the 
 * touchpoint schema (the SELECT statement of the MSC that matches
 * the Method being called). It returns the String value of the 
 * property for which the operation is being evaluated.
 * <br></br>
 * Example:
 * <br></br>
 * MsgBox('The specific value is #{userdata(Account_Expires)}# )
 * <br></br>
 * Result:
 * <br></br>
 * The specific value is Never 
 */
public class UserDataCommand extends ASubstitutionCommand
{
  private static final String COPYRIGHT = " Licensed Materials - Property of Example Corp.\n (C) Copyright Example Corp. 2001, 2002\n All Rights Reserved\n US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n \n This module contains Example Systems CONFIDENTIAL code. -- (Example Corp.\n Confidential Restricted when combined with the aggregated\n modules for this product)\n OBJECT CODE ONLY SOURCE MATERIALS\n";
  
  private static final String sClassRevision = "$Revision: 1.6 src/com/syrerio/m12tools/mappingstring/tpcommands/UserDataCommand.java, wmf_tools, wmf_tools_dev";

  /** errorMsg_ receive an error text */
  private String errorMsg_ = null;


  /**
   * Will return a String with complied values depending on the Operation Code, 
   * either:
   * <br></br>
   * <ul>
   * <li>The value of a single key</li>
   * <li>The name and value pair of a single key</li>
   * <li>An iteration of the names and values how you define it</li>
   * </ul>
   */
  public String solveIt(int operation, Object[] params)
                                throws VariableSubstitutionException
  {
    String result = null;
    
    AILTdata data = getILTdata();                                
    ParameterSet ps = data.getParamSet();
    // The key enumeration is taken before the switch, so only the chosen operation consumes it.
    Enumeration keys = ps.parametersNames();

    // 17 builds a full iteration, 18 lists names, 20 lists values and 19 reads one key; other
    // codes leave result null.
    switch (operation)
    {
      case 17:
        result = doUserDataIterate(params, ps, keys);
        break;
      case 18:
        result = MappingStringTransformerUtils.doIterateKeysOrVals("@NAME", params, ps, keys);
        break;
      case 20:
        result = MappingStringTransformerUtils.doIterateKeysOrVals("@VALUE", params, ps, keys);
        break;
      case 19:
        result = getParameterSetVal(ps, params);
        break;
    }
    // For an unknown operation errorMsg_ is never set, so the exception carries null or a message
    // left from an earlier call on this instance.
    if (result == null)
    {
      // Error message should be defined by the kind of method
      throw new VariableSubstitutionException(this.errorMsg_);
    }

    return result;
  } // solveIt

 
  private String doUserDataIterate(Object[] params, ParameterSet ps, Enumeration keys)
  {
    // Nulls are caught here so the helper is not given missing inputs.
    if ((params == null) || (ps == null) || (keys == null))
    {
      this.errorMsg_ = MappingStringTransformerUtils.getResource("R_INSUFFICIENT_DATA_4_SUBST_OP");
      return null;
    }
    return MappingStringTransformerUtils.createPropValIteration(ps, keys, params);
  } // doUserDataIterate
  
  
  private String getParameterSetVal(ParameterSet ps, Object[] params)
  {
    // An empty params array is not checked and throws ArrayIndexOutOfBoundsException.
    if ((params == null) || (params[0] == null))
    {
      this.errorMsg_ = MappingStringTransformerUtils.getResource("R_INSUFFICIENT_DATA_4_SUBST_OP");
      return null;
    }
    String val = MappingStringTransformerUtils.getParameterStringValue(ps, (String)params[0]);
    if (val == null)
    {
      // Setting errorMsg_ and returning null makes solveIt throw with the bad key name added at
      // the end.
      this.errorMsg_ = MappingStringTransformerUtils.getResource("R_BAD_KEY") + (String)params[0];
    }
    return val;
  }


} // UserDataCommand
