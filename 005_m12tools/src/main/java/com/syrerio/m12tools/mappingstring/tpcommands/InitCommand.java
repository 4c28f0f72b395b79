package com.syrerio.m12tools.mappingstring.tpcommands;

import com.syrerio.dmunix.ep.touchpoint.base.M12PropertySet;
import com.syrerio.m12tools.mappingstring.VariableSubstitutionException;
import com.syrerio.m12tools.mappingstring.utils.ILTPropertyData;
import com.syrerio.m12tools.mappingstring.utils.MappingStringTransformerUtils;

/**
 
 * This command is for processing the @initdata_value command
 * 
 * 
 */
public class InitCommand extends ASubstitutionCommand 
{
    private static final String COPYRIGHT = " Licensed Materials - Property of Acme Inc.\n (C) Copyright Acme Inc. 2001, 2002\n All Rights Reserved\n US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Inc.\n \n This module contains Acme Labs CONFIDENTIAL code. -- (Acme Inc.\n Confidential Restricted when combined with the aggregated\n modules for this product)\n OBJECT CODE ONLY SOURCE MATERIALS\n";
    private static final String sClassRevision = "$Revision: 1.5 " + "src/com/syrerio/m12tools/mappingstring/tpcommands/InitCommand.java" + ", " + "wmf_tools" + ", " + "wmf_tools_dev";

    public InitCommand() 
    {
        super();
    }


    /**
     * Looks up the init property set value for the key given
     * as first param.
     *
     * operation param is not used
     *
     * @param operation <code>int</code> indicating the operation to be performed
     * @param params <code>Object[</code> in this case it should be <code>String[]</code>
     * @return <code>String</code> that contains the result
     */
    public String solveIt(int operation, Object[] params) throws VariableSubstitutionException {
        // A missing key is rejected up front so the lookup below never gets null.
        if (params == null || params[0] == null) {
            throw new VariableSubstitutionException(
                    MappingStringTransformerUtils.getResource("R_INSUFFICIENT_DATA_4_SUBST_OP"));
        }
        else {
            // The cast assumes init was given an ILTPropertyData.
            ILTPropertyData data = (ILTPropertyData) getILTdata();
            M12PropertySet ps = data.getInitPropSet();

            // Only the first param is used, as the key
            String[] strparams = (String[]) params;
            String r = ps.getProperty(strparams[0]);

            // An unknown key is an error whose message ends with the key, rather than an empty
            // result.
            if (r == null) {
                throw new VariableSubstitutionException(
                        MappingStringTransformerUtils.getResource("R_BAD_KEY") + strparams[0]);
            }
            else {
                return r;
            }
        }
    }
}
