/*
 * These tests run @PROPERTY_LOOKUP mapping strings through MappingStringTransformer with a
 * WinParamEvaluator over ATester's object id, property name and value, and parameter set.
 * Successful lookups are checked against the values in the WMI data file. Failing lookups go
 * through assertFails, which needs a VariableSubstitutionException whose message contains the
 * expected fragment.
 */
package com.syrerio.m12tools.mappingstring.tpcommands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrerio.m12tools.mappingstring.MappingStringTransformer;
import com.syrerio.m12tools.mappingstring.VariableSubstitutionException;
import com.syrerio.m12tools.mappingstring.evaluator.WinParamEvaluator;
import com.syrerio.m12tools.mappingstring.testcases.ATester;
import com.syrerio.m12tools.mappingstring.utils.ILTPropertyData;
import org.junit.Test;

/**
 * Property lookup through WMI as PropLookupTester does it: WinParamEvaluator, WMIJNILookup and
 * the native stand-in WMIPropertyRetriever answering from stubs/native/wmi-data.txt.
 */
public class WMIJNILookupTest
{
    private static String process(String str) throws VariableSubstitutionException
    {
        // This ILTPropertyData constructor takes ATester's object id rather than an array of
        // identity elements.
        ILTPropertyData data = new ILTPropertyData(ATester.objid_, ATester.propName_, ATester.propVal_, ATester.paramSet_);
        return MappingStringTransformer.process(str, new WinParamEvaluator(data));
    }

    private static void assertFails(String str, String expected)
    {
        try {
            process(str);
            // fail throws AssertionError, which the catch below does not handle, so a lookup that
            // succeeds fails the test.
            fail(str);
        } catch (VariableSubstitutionException e) {
            assertTrue(e.getMessage(), e.getMessage().indexOf(expected) >= 0);
        }
    }

    @Test
    public void lookupOfPropLookupTesterGivesValueOfDataFile() throws Exception
    {
        // @PROPERTY_NAME may stand for the property part of the path, so ATester.propName_ is the
        // property read. The two lookups differ in their key values and get different owners.
        assertEquals("ls Acme Owner",
            process("%EVAL \"ls \" @PROPERTY_LOOKUP(ClassA(p1=\"acme\", p2=2000).@PROPERTY_NAME)"));
        assertEquals("Other Owner", process("%EVAL @PROPERTY_LOOKUP(ClassA(p1=\"ACME\", p2=2001).PrimaryOwnerName)"));
    }

    @Test
    public void unknownInstanceOrPropertyGivesExistingErrors()
    {
        // no instance with these keys; the current identity (ATester's) names no instance either
        assertFails("%EVAL @PROPERTY_LOOKUP(ClassA(p1=\"acme\", p2=1999).@PROPERTY_NAME)",
                    "Bad object identity specified\n  <ClassA.");
        // A bare property name leaves the current identity to name the instance.
        assertFails("%EVAL @PROPERTY_LOOKUP(somePropertyName)", "Bad object identity specified");
        assertFails("%EVAL @PROPERTY_LOOKUP(NoSuchClass(p1=\"acme\").Name)", "Bad object identity specified");
        // When the instance is found but lacks the property, the message names the property
        // instead of the identity.
        assertFails("%EVAL @PROPERTY_LOOKUP(ClassA(p1=\"acme\", p2=2000).NoSuchProperty)",
                    "Bad property specified <NoSuchProperty>");
    }
}
