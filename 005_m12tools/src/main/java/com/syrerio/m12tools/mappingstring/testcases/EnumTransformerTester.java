/*
 * Declares a class holding only a private revision constant, with no methods or test strings.
 */
package com.syrerio.m12tools.mappingstring.testcases;

public class EnumTransformerTester
{

    private static final String sClassRevision =
     "$Revision: 1.6 src/com/syrerio/m12tools/mappingstring/testcases/EnumTransformerTester.java, wmf_tools, wmf_tools_dev"; 
}
