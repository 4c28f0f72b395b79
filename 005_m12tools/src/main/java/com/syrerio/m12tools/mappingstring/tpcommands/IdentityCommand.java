/*
 * Answers identity substitutions from the ILTPropertyData supplied through init. Operation 0
 * yields an object identity string, 1 yields a property value from one identity element's property
 * set, and 2 yields an identity element's class name. solveIt caches the data and its identity
 * element array, dispatches on the operation code, and turns a null answer into a
 * VariableSubstitutionException. Each helper signals failure by writing errorMsg_ and returning
 * null, so solveIt reads that field right after the helper returns.
 */
package com.syrerio.m12tools.mappingstring.tpcommands;

import com.syrerio.dmunix.ep.touchpoint.base.M12IdentityElement;
import com.syrerio.dmunix.ep.touchpoint.base.M12PropertySet;
import com.syrerio.m12tools.mappingstring.VariableSubstitutionException;
import com.syrerio.m12tools.mappingstring.utils.ILTPropertyData;
import com.syrerio.m12tools.mappingstring.utils.MappingStringTransformerUtils;

/**

 * This command is for processing the @identityclassname command
 * 
 * 
 */
public class IdentityCommand extends ASubstitutionCommand
{
    private static final String COPYRIGHT = " Licensed Materials - Property of Acme Inc.\n (C) Copyright Acme Inc. 2001, 2002\n All Rights Reserved\n US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Inc.\n \n This module contains Acme Labs CONFIDENTIAL code. -- (Acme Inc.\n Confidential Restricted when combined with the aggregated\n modules for this product)\n OBJECT CODE ONLY SOURCE MATERIALS\n";
    private static final String sClassRevision = "$Revision: 1.10 " + "src/com/syrerio/m12tools/mappingstring/tpcommands/IdentityCommand.java" + ", " + "wmf_tools" + ", " + "wmf_tools_dev";
    private ILTPropertyData iltdata_ = null;
    /**
     * Holds the array from iltdata_.getIdElements(); it is reloaded only when solveIt sees a
     * different data object.
     */
    private M12IdentityElement[] ids_= null;
    /**
     * Message from the most recent failing helper; it is never cleared, so it can outlive the call
     * that set it.
     */
    private String errorMsg_ = "";
    
    public IdentityCommand() 
    {
        super();
    }
    
    
   /**
    * 
    * @see com.syrerio.m12tools.mappingstring.tpcommands.ASubstitutionCommand#solveIt(int, java.lang.Object[])
    */
   public String solveIt(int operation, Object[] params) throws VariableSubstitutionException
   {
	// Data and identity elements are cached and refreshed whenever init supplies new data for
	// this instance.
	if (iltdata_ != getILTdata())
	{
	   // The check above compares references, so only a different object passed to init triggers a
	   // reload; that object must be an ILTPropertyData.
	   iltdata_ = (ILTPropertyData) getILTdata();
	   ids_ = iltdata_.getIdElements();
	}
     	
        String result =null;
        // The caller must pass an actual String[]; any other Object[] raises ClassCastException
        // here.
        String[] strparams =  (String[]) params;
        
        switch (operation)
        {
        case 0: // object id
            result=getObjectId(strparams);
            break;
        case 1: // identity property name
           result = solve4PropName(strparams);           
           break;
        case 2: // identity class name
            result = solve4ClassName(strparams);
            break;
        // An unknown operation leaves result null, so the exception below carries whatever
        // errorMsg_ held from an earlier failure, or its initial value.
        default:
            break;          
        }
        
        if (result == null)
        {
            throw new VariableSubstitutionException(errorMsg_); 
        }	
        else
        {
            return result;
        }
   }


private String solve4ClassName(String[] params)
{
   // idx
if (params == null)
{
    errorMsg_=MappingStringTransformerUtils.getResource("R_INSUFFICIENT_DATA_4_SUBST_OP");
    return null;
}

// A non-numeric index throws NumberFormatException rather than VariableSubstitutionException. With
// three identity elements, "2" returns the class name of ids_[2], while "3" or "-1" sets
// R_IDENTITY_BAD_INDEX_GIVEN.
int idx= Integer.parseInt(params[0]);
if (idx <0 || idx >= ids_.length)
{
   errorMsg_ = MappingStringTransformerUtils.getResource("R_IDENTITY_BAD_INDEX_GIVEN");
   return null;
}
else
{    
   return ids_[idx].getClassName() ;
}   
}

private String solve4PropName(String[] params)
{
 // two input params:
// idx, propertyname
if (params == null || params[1] == null)
{
    errorMsg_=MappingStringTransformerUtils.getResource("R_INSUFFICIENT_DATA_4_SUBST_OP");
    return null;
}

int idx=-1;
String class2use = null;

// params[0] picks the element: text starting with a digit is an index, "@N" in any case means the
// last element, other text is matched as a class name, and null means the last element. An empty
// string fails at charAt(0).
if (params[0] != null)
{
    class2use =  params[0];
   
    if (Character.isDigit(class2use.charAt(0)) )
    {
        idx = Integer.parseInt(class2use);
        // Only the upper bound needs checking, because text starting with a digit either parses to
        // a non-negative int or throws NumberFormatException.
        if (idx >= ids_.length)
        {
           errorMsg_ = MappingStringTransformerUtils.getResource("R_IDENTITY_BAD_INDEX_GIVEN");
           return null;
        }
    }
    else
    {
        if (class2use.compareToIgnoreCase("@N") != 0)
        {
	       // Find last M12IdentityElement object with matching class name (if many)
	       M12IdentityElement ide =null;
	       int sz = ids_.length-1;
	       // Scans from the end, so with class names [A, B, A] and "A" idx becomes 2. If nothing
	       // matches, idx stays -1.
	       for (int i=sz; i >= 0; i--)
	       {
		  ide = ids_[i];
		  if (ide.getClassName().compareTo(class2use) ==0)
		  {
		      idx=i;                       
		      break;
		  }
	       }	
	 }
	 else // from @n use the last
	 {
	     idx =  ids_.length - 1;
	 }   
    }    
}
else // no index given, use the last
{
    // With an empty ids_ this yields -1, which the else branch below reports as R_BAD_KEY.
    idx =  ids_.length - 1;
}             

 
if (idx != -1)
{
   // A numeric index has already been range checked above.
   M12IdentityElement ide = ids_[idx];
   M12PropertySet ps = ide.getIdentity();
   
   
   // params[1] is the property key; a missing key gets an error message with the key name
   // appended.
   if (ps.getProperty(params[1]) != null)
   { 
         return ps.getProperty(params[1]);
   }
   else
   {
          errorMsg_ =
            MappingStringTransformerUtils.getResource("R_BAD_KEY") +
            params[1];
            return null;
   }
}
else
{
// Reached when no class name matched or ids_ is empty; unlike the missing-key case, this message
// carries no key.
errorMsg_=MappingStringTransformerUtils.getResource("R_BAD_KEY");
return null;
}
}    

    /**
     * Returns Objectid identity data
     */
    private String getObjectId(String[] params)
    {        
        // Operation 0 needs non-null params. A null return here makes solveIt throw with whatever
        // errorMsg_ last held.
        return iltdata_.getObjectIdentityString(params[0]);
    }

}
