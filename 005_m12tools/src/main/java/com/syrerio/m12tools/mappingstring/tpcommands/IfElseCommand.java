/*
 * Evaluates an if / else-if / else chain whose parts already arrive as strings. solveIt tests the
 * IF condition, then each ELSEIF condition in order, and returns the result of the first one that
 * holds. If none holds, it uses the first element of the ELSE vector, or an empty string when that
 * vector is null or empty.
 */
package com.syrerio.m12tools.mappingstring.tpcommands;

import com.syrerio.m12tools.mappingstring.VariableSubstitutionException;
import com.syrerio.m12tools.mappingstring.utils.MappingStringTransformerUtils;

import java.util.Vector;

/**
 * This command is for processing the @ifelse command
 *
 */
public class IfElseCommand extends ASubstitutionCommand
{
	private static final String COPYRIGHT = " Licensed Materials - Property of Acme Inc.\n (C) Copyright Acme Inc. 2001, 2002\n All Rights Reserved\n US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Inc.\n \n This module contains Acme Labs CONFIDENTIAL code. -- (Acme Inc.\n Confidential Restricted when combined with the aggregated\n modules for this product)\n OBJECT CODE ONLY SOURCE MATERIALS\n";
	private static final String sClassRevision = "$Revision: 1.6 " + "src/com/syrerio/m12tools/mappingstring/tpcommands/IfElseCommand.java" + ", " + "wmf_tools" + ", " + "wmf_tools_dev";

	public IfElseCommand() {
		super();
	}

	/**
	 * Structure of params passed in:
	 * [IF_Expression, ELSEIF_Expression, ELSE_Expression]
	 * IF_Expression is a vector holding a condition expression
	 * [ (string)Leftarg, (string)Operator, (string)Rightarg, (string)TrueResult ]
	 * ELSEIF_Expression is vector of IF_Expressions
	 * ELSE_Expression is a Vector containing TrueResult
	 */
	public String solveIt(int operation, Object[] params) throws VariableSubstitutionException {
		if (params == null) {
			throw new VariableSubstitutionException(
					MappingStringTransformerUtils.getResource("R_INSUFFICIENT_DATA_4_SUBST_OP"));
		}

		// params needs at least three entries: [0] one IF vector, [1] a non-null vector of IF
		// vectors (it may be empty), and [2] the ELSE vector, which may be null.
		Vector v = (Vector) params[0];  // IF_Expression

		String result = evaluateExpression(v.toArray());

		if (result != null) {
			return result;
		}

		v = (Vector) params[1]; // ELSEIF_Expression   
		for (int i = 0; i < v.size(); i++) {
			Vector vv = (Vector) v.elementAt(i);
			result = evaluateExpression(vv.toArray());
			if (result != null) {
				break;
			}
		}

		if (result != null) {
			return result;
		}

		v = (Vector) params[2]; // ELSE_Expression
		// For example, an ELSE vector holding "none" returns "none" when every condition fails; a
		// null or empty vector falls through to "".
		if (v != null && v.size() != 0) {
			result = (String) v.elementAt(0);
		}

		if (result == null) {
			result = "";
		}

		return result;
	}

	/**
	 * Expects data[0..3] as left argument, operator, right argument and result. Only "==" and "!="
	 * are recognised, using exact, case-sensitive comparison; any other operator returns null, so
	 * that branch counts as false. For example, ["a","==","a","yes"] gives "yes", and
	 * ["a","<","b","x"] gives null.
	 */
	private String evaluateExpression(Object[] data) {
		String leftarg = (String) data[0];
		String evaluatetype = (String) data[1];
		String rightarg = (String) data[2];
		String answer = null;

		if (evaluatetype.compareTo("==") == 0) {
			if (leftarg.compareTo(rightarg) == 0) {
				answer = (String) data[3];
			}
		}
		else if (evaluatetype.compareTo("!=") == 0) {
			if (leftarg.compareTo(rightarg) != 0) {
				answer = (String) data[3];
			}
		}

		return answer;
	}
}
