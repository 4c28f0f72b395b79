package com.syrerio.m12tools.mappingstring.tpcommands;

import com.syrerio.dmunix.ep.touchpoint.base.M12IdentityElement;
import com.syrerio.dmunix.ep.touchpoint.base.M12PropertySet;
import com.syrerio.m12tools.mappingstring.VariableSubstitutionException;
import com.syrerio.m12tools.mappingstring.utils.AILTdata;
import com.syrerio.m12tools.mappingstring.utils.MappingStringTransformerUtils;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This Class implements the Variable Substitution Operation to retrieve a property value
 * for the objectID associated with current property. A possible use for this could be
 * to get the "Name" property of a "Trusted Computing System" or other such item.
 * <br></br>
 * FOR EXAMPLE: Assuming that one had mapped to an owning object identity with the following:
 * <br></br>
 * @com.syrerio.m12mappingstring [ "CIM_ComputerSystem(name=&lt;hostname&gt;,CreationClassName=K_WintelComputerSystem)",
 * <br></br>
 * "CIM_OperatingSystem(name=Microsoft Windows 2000|&lt;hostname&gt;,CreationClassName=K_Win2KComputerSystem)"
 * <br></br>
 * ]
 * <br></br>
 * For a "Create Owning Object Ref" method the Enhanced MOF would look something like this:
 * <br></br>
 * Class CIM_ComputerSystem {
 * <br></br>
 * [key]Op<String>  name,
 * <br></br>
 * [key]op<String>  CreationClassName,
 * <br></br>
 * [write]String  OP1;
 * <br></br>
 *  }
 * <br></br><br></br>
 * Class CIM_OperatingSystem {
 * <br></br>
 * [key]Op<String>  name,
 * <br></br>
 * [key]op<String>  CreationClassName,
 * <br></br>
 * [write]String  OP1, OP2;
 * <br></br>
 *  }
 *  <br></br><br></br>
 * The JavaScript for the Owning Object ref Method might look like:
 * <br></br>
 * DO MyDevice=$ToUpper(#{proplookup(name)}#)
 * <br></br>
 * The result would be that for the "Computer System" the "MyDevice" would be the host name
 * (that is what is returned as the "name" property of the Computer System), and
 * for the "Operating System", MyDevice would be "MICROSOFT WINDOWS 2000"
 * (that is what is returned as the "name" property of the Operating System
 * "Microsoft Windows 2000" that resides on the Computer System) 
 * <br></br>
 * An optional second argument holds the list of object identities; the first
 * one in that list is then used instead of the current object identity.
 * 
 *
 */
public class PropertyLookupCommand extends ASubstitutionCommand
{
  private static final String COPYRIGHT = " Licensed Materials - Property of Example Corp.\n (C) Copyright Example Corp. 2001, 2002\n All Rights Reserved\n US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n \n This module contains Example Systems CONFIDENTIAL code. -- (Example Corp.\n Confidential Restricted when combined with the aggregated\n modules for this product)\n OBJECT CODE ONLY SOURCE MATERIALS\n";
  
  private static final String sClassRevision = "$Revision: 1.14 src/com/syrerio/m12tools/mappingstring/tpcommands/PropertyLookupCommand.java, wmf_tools, wmf_tools_dev";
  
  private static final String DEFAULT_NAMESPACE = "root\\cimv2";
  private static final String COM_INIT_FAIL = "comInitFail";
  private static final String SECURITY_INIT_FAIL = "securityInitFail";
  private static final String BAD_CLASSNAME = "badClassName";
  private static final String BAD_PROPNAME = "badPropName";
  
  /**
   * Will return the value of the property <propName> for the owning object id reference of the
   * current object.
   */
  public String solveIt(int operation, Object[] params) throws VariableSubstitutionException
  { 
    // Only params[0] is checked, so an empty array throws ArrayIndexOutOfBoundsException here
    // instead of the resource message.
    if ((params == null) || (params[0] == null))
    {
      throw new VariableSubstitutionException(MappingStringTransformerUtils.getResource("R_INSUFFICIENT_DATA_4_SUBST_OP"));
    }
    String propName = (String)params[0];
    AILTdata iltData = getILTdata();

    String[] objid = null;

    Vector fullIdentityData = null;
    // The second argument is optional; without it the lookups fall back to the first identity
    // element of the current data.
    if ((params.length > 1) && (params[1] != null))
    {
      fullIdentityData = (Vector)params[1];
    }

    String propval = null;
    // WMI lookup through the native library
    if (operation == 21)
    {
      objid = getObjectIdentity(iltData, fullIdentityData);
      String[] keys = null;
      String[] keyvals =  null;
      // Keys and key values are passed as null; the key properties travel inside the object path
      // in objid[1].
      propval = new WMIJNILookup().getPropVal(objid[0],
                objid[1], propName, keys, keyvals);
    }
    else
    // Lookup through the CIMOM handle
    if (operation == 22)
    {
      // TSLLookup returns null when the CIMOM call throws CIMException, and the compare below then
      // throws NullPointerException.
      propval = new TSLLookup().getPropVal(iltData, fullIdentityData, propName);
    }

    // The lookups report failure in-band as these marker words, compared without regard to case,
    // so a real property value equal to one of them is also taken as that failure.
    if (propval.compareToIgnoreCase(COM_INIT_FAIL) == 0)
    {
      // Were not able to initialize COM
      throw new VariableSubstitutionException(MappingStringTransformerUtils.getResource("R_PROPLOOKUP_COM_INIT_FAIL"));
    }
    else
    if (propval.compareToIgnoreCase(SECURITY_INIT_FAIL) == 0)
    {
      // Were not able to initialize COM security
      throw new VariableSubstitutionException(MappingStringTransformerUtils.getResource("R_PROPLOOKUP_COM_SECURE_INIT_FAIL"));
    }
    else
    if (propval.compareToIgnoreCase(BAD_CLASSNAME) == 0)
    {
      // Were not able to find the class name
      StringBuffer b = new StringBuffer();
      b.append(MappingStringTransformerUtils.getResource("R_PROPLOOKUP_BAD_OBJID"));
      // objid is filled only on the operation 21 path; on the 22 path it is still null and this
      // line throws NullPointerException.
      b.append("\n  <" + objid[1] + ">");
      throw new VariableSubstitutionException(b.toString());
    }
    else
    if (propval.compareToIgnoreCase(BAD_PROPNAME) == 0)
    {
      // Were not able to find the property name
      StringBuffer b = new StringBuffer();
      b.append(MappingStringTransformerUtils.getResource("R_PROPLOOKUP_BAD_PROP"));
      b.append(" <" + propName + ">");
      throw new VariableSubstitutionException(b.toString());
    }

    return propval;

  } // solveIt

  // Returns an array of Strings containing the namespace of the owning 
  // object and its object path (class name followed by the key properties).
  private String[] getObjectIdentity(AILTdata iltData, Vector identityData)
  {
    String[] objid = new String[2];

    StringBuffer buf = new StringBuffer();
    M12IdentityElement[] ide = iltData.getIdElements();

    // Use the first object identity
    int targetObjectIdentity = 0;
        
    // ide[0] is read even when identityData is given, so an empty identity array throws
    // ArrayIndexOutOfBoundsException either way.
    M12IdentityElement m12data = ide[0];
    if (identityData != null)
    {
      Object[] idarray = identityData.toArray();
      m12data = (M12IdentityElement)idarray[targetObjectIdentity];
    }

    objid[0] = m12data.getNameSpace();
    // An identity with no namespace falls back to root\cimv2.
    if (objid[0] == null) objid[0] = DEFAULT_NAMESPACE;
  
    M12PropertySet pss = m12data.getIdentity();
    
    buf.append(m12data.getClassName());
    if (pss.size() > 0)
    {
      // The dot is added only when there are key properties, so a keyless class yields the bare
      // class name.
      buf.append(".");
    }
    
    Enumeration ee = pss.propertyNames();
    while (ee.hasMoreElements())
    {         
      String prop = (String)ee.nextElement();
      String val = pss.getProperty(prop);
   
      // Key values are written as they are, without quoting or escaping, so a value holding a
      // comma or "=" makes an ambiguous path.
      buf.append(prop + "=" + val + ",");
  
    }
    
    // get rid of the last comma
    String tmpstr = buf.toString();
    if (tmpstr.endsWith(","))
    {
      objid[1] = tmpstr.substring(0, tmpstr.length() - 1);
    }
    else
    {
      objid[1] = tmpstr;
    }
    return objid;
  }
  
} // PropertyLookupCommand
