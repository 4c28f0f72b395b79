/*
 * Turns a mapping-string command code into substituted text by dispatching it to a cached
 * substitution command. evalParam first checks a Hashtable keyed by code. If nothing is there, it
 * creates the command for that code, stores it and calls init with the AILTdata given at
 * construction. The command's solveIt computes the result, and a null result is raised as a
 * VariableSubstitutionException instead of being returned.
 */
package com.syrerio.m12tools.mappingstring.evaluator;

import com.syrerio.m12tools.mappingstring.IParamEvaluator;
import com.syrerio.m12tools.mappingstring.VariableSubstitutionException;
import com.syrerio.m12tools.mappingstring.tpcommands.ASubstitutionCommand;
import com.syrerio.m12tools.mappingstring.tpcommands.ClassNameCommand;
import com.syrerio.m12tools.mappingstring.tpcommands.FormatCommand;
import com.syrerio.m12tools.mappingstring.tpcommands.IdentityCommand;
import com.syrerio.m12tools.mappingstring.tpcommands.IfElseCommand;
import com.syrerio.m12tools.mappingstring.tpcommands.InitCommand;
import com.syrerio.m12tools.mappingstring.tpcommands.MethodNameCommand;
import com.syrerio.m12tools.mappingstring.tpcommands.ObjReferenceCommand;
import com.syrerio.m12tools.mappingstring.tpcommands.ParamValCommand;
import com.syrerio.m12tools.mappingstring.tpcommands.PropertyLookupCommand;
import com.syrerio.m12tools.mappingstring.tpcommands.PropertyNameCommand;
import com.syrerio.m12tools.mappingstring.tpcommands.PropertySetCommand;
import com.syrerio.m12tools.mappingstring.tpcommands.PropertyValueCommand;
import com.syrerio.m12tools.mappingstring.tpcommands.UserDataCommand;
import com.syrerio.m12tools.mappingstring.utils.AILTdata;
import com.syrerio.m12tools.mappingstring.utils.MappingStringTransformerUtils;

import java.util.Hashtable;

/**
 * evalParam names operation constants without qualification; they are reached through
 * IParamEvaluator, the one interface implemented here.
 */
public class WinParamEvaluator implements IParamEvaluator {

   private static final String COPYRIGHT = " Licensed Materials - Property of ExampleCo\n (C) Copyright ExampleCo 2001, 2002\n All Rights Reserved\n US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with ExampleCo.\n \n This module contains Acme Labs CONFIDENTIAL code. -- (ExampleCo\n Confidential Restricted when combined with the aggregated\n modules for this product)\n OBJECT CODE ONLY SOURCE MATERIALS\n";
   private static final String sClassRevision = "$Revision: 1.19 src/com/syrerio/m12tools/mappingstring/evaluator/WinParamEvaluator.java, wmf_tools, wmf_tools_dev";

   // variables
   private AILTdata iltdata_ = null;
   /**
    * Holds one command per boxed operation code. Grouped codes such as the four user-data codes
    * each end up with a separate UserDataCommand, since each code is its own key.
    */
   private Hashtable objCacheTable_ = null;

   // constructor
   public WinParamEvaluator(AILTdata data) {
      // Only ever handed on through init, once per newly built command.
      iltdata_ = data;
      objCacheTable_ = new Hashtable();
   }


  
   /**
    * Evaluates the parameter and executes the appropriate function based
    * on which command parameter was detected in the mapping string.</p>
    *
    * @param operation  command parameter to be executed
    * @param params     argument parameters passed
    */
   public String evalParam(int operation, Object[] params)
      throws VariableSubstitutionException 
   {
      String ret = null;
      // the hashtable caches one command object per operation
      ASubstitutionCommand cmdObj = 
         (ASubstitutionCommand) objCacheTable_.get(new Integer(operation));
      // Only the first call for a code builds a command; every later call with that code reuses it
      // together with whatever state it holds.
      if ( cmdObj == null ) {
         // on the first pass through, create the appropriate class.
         switch (operation) {
            // Each grouped case shares a command class, not an instance, and solveIt gets the
            // caller's own code, so that class handles any difference between the variants.
            case IDENTITY:
            case IDENTITY_PROPVAL:
            case IDENTITY_CLASSNAME:
               cmdObj = new IdentityCommand();
               break;
            case INITIALIZATION_VAL:
               cmdObj = new InitCommand();
               break;
            case PROP_NAME:
               cmdObj = new PropertyNameCommand();
               break;
            case PROP_VAL:
               cmdObj = new PropertyValueCommand();
               break;
            case PROP_SET_ITERATE:
            case PROP_SET_NAMES:
            case PROP_SET_VAL:
            case PROP_SET_VALS:
               cmdObj = new PropertySetCommand();
               break;
            case PARAM_VAL:
               cmdObj = new ParamValCommand();
               break;
            case METHOD_NAME:
               cmdObj = new MethodNameCommand();
               break;
            case CLASS_NAME:
               cmdObj = new ClassNameCommand();
               break;
            case OBJ_REF:
               cmdObj = new ObjReferenceCommand();
               break;
            case IF_ELSE:
               cmdObj = new IfElseCommand();
               break;
            case FORMAT:
               cmdObj = new FormatCommand();
               break;
            case PROP_LOOKUP:
               // This is the one branch that differs from TSLParamEvaluator, which uses
               // TSL_PROP_LOOKUP here.
               cmdObj = new PropertyLookupCommand();
               // property lookup is cached and solved under its own operation code
               operation = WMI_PROP_LOOKUP;
               break;
            case USERDATA_ITERATE:
            case USERDATA_NAMES:
            case USERDATA_VAL:
            case USERDATA_VALS:
               cmdObj = new UserDataCommand();
               break;
            default:
            	break;
         }
         // The command is cached under the code as it stands after the switch, which for a lookup
         // is the rewritten one.
         objCacheTable_.put(new Integer(operation), cmdObj);
         cmdObj.init(iltdata_); // set event data for state
      }// end if

      // For example, a PROP_LOOKUP request is solved as WMI_PROP_LOOKUP, while all other codes go
      // through as received.
      ret = cmdObj.solveIt(operation, params);
      // Callers never get null: it is replaced by an exception whose message is the resource
      // looked up under R_SUBST_ERROR_TXT.
      if (ret == null ) {
         throw new VariableSubstitutionException(
            MappingStringTransformerUtils.getResource(
               "R_SUBST_ERROR_TXT"));
      }
      return ret;
   }



}// end class WinParamEvaluator
