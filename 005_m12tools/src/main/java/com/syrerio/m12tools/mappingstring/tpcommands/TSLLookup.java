/*
 * Builds a CIM object path from the current item's identity data and asks the CIMOM handle for one
 * property value, returning it as a string. The namespace always comes from the first identity
 * element, while the class name and key properties come either from a supplied identity list or
 * from that first element. A CIMException turns into a null result rather than propagating.
 */
package com.syrerio.m12tools.mappingstring.tpcommands;

import com.syrerio.dmunix.ep.touchpoint.base.M12IdentityElement;
import com.syrerio.dmunix.ep.touchpoint.base.M12PropertySet;
import com.syrerio.dmunix.ep.touchpoint.cim.CIMDataType;
import com.syrerio.dmunix.ep.touchpoint.cim.CIMException;
import com.syrerio.dmunix.ep.touchpoint.cim.CIMObjectPath;
import com.syrerio.dmunix.ep.touchpoint.cim.CIMValue;
import com.syrerio.dmunix.ep.touchpoint.cimom.client.CIMOMHandle;
import com.syrerio.m12tools.mappingstring.utils.AILTdata;

import java.util.Enumeration;
import java.util.Vector;

/**
 * 
 * Looks up property values through the CIMOM handle.
 */

public class TSLLookup
{
  private static final String COPYRIGHT = " Licensed Materials - Property of Example Corp.\n (C) Copyright Example Corp. 2001, 2002\n All Rights Reserved\n US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n \n This module contains Example Systems CONFIDENTIAL code. -- (Example Corp.\n Confidential Restricted when combined with the aggregated\n modules for this product)\n OBJECT CODE ONLY SOURCE MATERIALS\n";
  private static final String sClassRevision = "$Revision: 1.14 src/com/syrerio/m12tools/mappingstring/tpcommands/TSLLookup.java, wmf_tools, wmf_tools_dev";

  public TSLLookup() {};

  /**
   * Returns the property's value as text via CIMValue.toString(), or null when the CIMOM lookup
   * throws a CIMException.
   */
  public String getPropVal(AILTdata iltData, Vector fullIdData, String propname)
  {
  	
  	CIMOMHandle cimomhandle = null;
  	CIMValue cimval = null;
  	String propval = null;
  	
    M12IdentityElement[] ide = iltData.getIdElements();
    // The namespace is taken from the first identity element even when a separate identity list
    // supplies the class and keys.
    String nameSpace = ide[0].getNameSpace();
   
    String className = null;
    CIMObjectPath objpath = null;
    
    if (fullIdData != null)
    {
      Object[] fullIdList = fullIdData.toArray();
      // Each element replaces the object path built for the one before it, so the last element of
      // the list decides the class and keys that are looked up.
      for (int i = 0; i < fullIdList.length; i++)
      {
        M12IdentityElement e = (M12IdentityElement)fullIdList[i];
        M12PropertySet pss = e.getIdentity();
    
        className = e.getClassName();
        objpath = new CIMObjectPath(className, nameSpace);

        Enumeration f = pss.propertyNames();
    
        while (f.hasMoreElements())
        {
          String prop = (String)f.nextElement();
      
          System.out.println("PropertyLookupCommand - solveIt - key prop name is '" + prop + "'");
          System.out.println("PropertyLookupCommand - solveIt - key prop value is '" + pss.getProperty(prop) + "'");
          Object keyVal = (Object)pss.getProperty(prop);
          
          if (keyVal instanceof String)
          {
            String keyStringValue = (String)keyVal;
            // Quotes are stripped repeatedly while both ends match. For example, '"abc"' becomes
            // "abc" and then abc, while 'abc" stays unchanged because its ends differ.
            while ( (keyStringValue.length() >= 2) &&
                    (     (keyStringValue.startsWith("'") && keyStringValue.endsWith("'")) 
                       || (keyStringValue.startsWith("\"") && keyStringValue.endsWith("\"")) ) )
            {
              // Strip surrounding single or double quotes when building keys.
              keyStringValue = keyStringValue.substring(1, keyStringValue.length() - 1);
            }
            
            objpath.addKey(prop, new CIMValue(keyStringValue, new CIMDataType(9)));
          }
          else
          {
            // A null key value also lands here, because instanceof is false for null; such a key
            // is not added to the path.
            System.out.println("PropertyLookupCommand - solveIt - TO DO: Handle non-string key properties");
          }
      
          
        }

      }
    }
    else
    {
      // Without an identity list, the path has only a class name and namespace and carries no key
      // properties.
      className = ide[0].getClassName();
      objpath = new CIMObjectPath(className, nameSpace);
    }
    
    // Try to get the desired property value for the object path
    try 
 	{
      cimomhandle =  iltData.getCimomHandle();
      cimval = cimomhandle.getProperty(objpath, propname);
      propval = cimval.toString();
	}
 	catch ( CIMException ce)
 	{
 	  // Lookup failures are reported to the caller only as a null return.
 	  propval = null;
	}

    return propval;

  } // getPropVal
    

} // class TSLLookup
