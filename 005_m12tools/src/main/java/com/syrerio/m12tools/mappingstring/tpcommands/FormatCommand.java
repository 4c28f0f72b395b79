package com.syrerio.m12tools.mappingstring.tpcommands;

import com.syrerio.m12tools.mappingstring.VariableSubstitutionException;
import com.syrerio.m12tools.mappingstring.utils.MappingStringTransformerUtils;

/**

 * This command is for processing the @format command
 * 
 * 
 */
public class FormatCommand extends ASubstitutionCommand
{

    private static final String COPYRIGHT = " Licensed Materials - Property of Acme Inc.\n (C) Copyright Acme Inc. 2001, 2002\n All Rights Reserved\n US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Inc.\n \n This module contains Acme Labs CONFIDENTIAL code. -- (Acme Inc.\n Confidential Restricted when combined with the aggregated\n modules for this product)\n OBJECT CODE ONLY SOURCE MATERIALS\n";
    private static final String sClassRevision = "$Revision: 1.6 " + "src/com/syrerio/m12tools/mappingstring/tpcommands/FormatCommand.java" + ", " + "wmf_tools" + ", " + "wmf_tools_dev";
   
    public FormatCommand() 
    {
          super();
    }

    
    /**
    * Implements the "%s" substitution feature, allowing
    * to merge inline data together with runtime retrieved ones.
    * Supports an unlimited number of substitutions.
    * 
    * Expects a <code>String</code> object per each "%s" substitution
    * adn these are gathered in right order, as they appear in the given params.
    * 
    * operation param is not used
    * 
    * @param operation <code>int</code> indicating the operation to be performed
    * @param params <code>Object[</code> in this case it should be <code>String[]</code>
    * @return <code>String</code> that contains the result
    */
    public String solveIt(int operation, Object[] params) 
                     throws VariableSubstitutionException 
    {        
         if  (params == null) 
         {
            return null;
         }

         // Example: "a%sb%s" with params {"a%sb%s", "1", "2"} gives "a1b2".
         StringBuffer result = new StringBuffer();

         // params[0] is the format string; params[1] onward are the values, one per "%s".
         String formatstring = (String) params[0]; 
         
          // beginning of formatstring param
         int start = 0;   
         
         int end =0;
         int currvalidx = 1; // index to the following va1 object
         int formatstringSize = formatstring.length();

         // Must equal the number of "%s" occurrences, or R_FORMAT_BAD_RATIO is thrown.
         int subvalcount = params.length-1; // num of formatting str given
         while (end >= 0)
         {
            end = formatstring.indexOf("%s", start);
             
            // no more "%s" found, the loop condition ends the scan
           if (end == -1)
           {
               // continue re-tests end >= 0, which is false at -1, so the loop ends here.
               continue;
           }          	        
            
            // More "%s" than values: fail before indexing past the end of params.
            if (currvalidx > subvalcount)
            {            
                throw new VariableSubstitutionException(MappingStringTransformerUtils.getResource("R_FORMAT_BAD_RATIO"));
            }

            result.append(formatstring.substring(start, end));
            result.append((String) params[currvalidx++]);            
       
            // Skip the two characters of "%s" so scanning resumes after the placeholder.
            start = end + ("%s").length();
          
            // Format string ended with "%s"; there is no trailing text to scan.
            if (start >= formatstringSize )
            {
                break;
            }  	          
          }	
          
         // Fewer "%s" than values is also an error, so unused values are never silently dropped.
         if (currvalidx <= subvalcount)
         {
             throw new VariableSubstitutionException(MappingStringTransformerUtils.getResource("R_FORMAT_BAD_RATIO"));
         }	  
        
         // Append literal text after the last placeholder, or the whole string if it had none.
         if (start < formatstringSize)
         {  
          result.append(formatstring.substring(start, formatstringSize));
         }	          
         
         
         return result.toString();
  }


  

}
