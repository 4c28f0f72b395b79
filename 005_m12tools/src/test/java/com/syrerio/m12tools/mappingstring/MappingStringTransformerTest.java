/*
 * These tests run "%EVAL" mapping strings end to end through MappingStringTransformer.process.
 * Each output is compared with a string built from the same fixture sets, so expected text follows
 * the order in which those sets hand out their names. Most tests share win(), which gives a
 * WinParamEvaluator over ATester's identity levels, property name and value, method name,
 * parameter set and property set. Other tests build their own data: an enumeration instance,
 * CIM-backed lookups, or small identity arrays. errorOf reads the message of a failing expansion.
 */
package com.syrerio.m12tools.mappingstring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrerio.dmunix.ep.touchpoint.base.M12IdentityElement;
import com.syrerio.dmunix.ep.touchpoint.base.M12PropertySet;
import com.syrerio.dmunix.ep.touchpoint.base.ParameterSet;
import com.syrerio.dmunix.ep.touchpoint.cimom.client.CIMOMHandle;
import com.syrerio.m12tools.mappingstring.evaluator.TSLParamEvaluator;
import com.syrerio.m12tools.mappingstring.evaluator.WinParamEvaluator;
import com.syrerio.m12tools.mappingstring.testcases.ATester;
import com.syrerio.m12tools.mappingstring.utils.ILTEnumInstData;
import com.syrerio.m12tools.mappingstring.utils.ILTPropertyData;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.junit.Test;

/**
 * Mapping strings expanded through MappingStringTransformer.process, as the tester programs do,
 * on the testers' own fixture (ATester). Names come in hash order, so expected iterations are
 * built in the order the sets enumerate them.
 */
public class MappingStringTransformerTest {

    /** Two identity levels, property/method/init data and the parameter set of the testers. */
    private static IParamEvaluator win() {
        // A new evaluator is made on each call, but the arrays and sets inside it are ATester's
        // static fields, so every test reads the same fixture objects.
        return new WinParamEvaluator(new ILTPropertyData(ATester.idelements2_, ATester.propName_,
            ATester.propVal_, ATester.methodName_, ATester.paramSet_, ATester.propertySet_));
    }

    /**
     * A null mapping gives null, and a string without %EVAL comes back unchanged even with a null
     * evaluator, as errors() checks.
     */
    private static String run(String mapping, IParamEvaluator ev) throws VariableSubstitutionException {
        return MappingStringTransformer.process(mapping, ev);
    }

    /**
     * Returns the exception message when expansion fails. When process returns normally, fail()
     * throws AssertionError, so the return null after it only satisfies the compiler.
     */
    private static String errorOf(String mapping, IParamEvaluator ev) {
        try {
            run(mapping, ev);
        } catch (VariableSubstitutionException e) {
            return e.getMessage();
        }
        fail("no error for " + mapping);
        return null;
    }

    /**
     * Collections.list copies the enumeration into a list in the order it yields names, and the
     * expected strings are built in that same order.
     */
    private static List names(Enumeration e) {
        return Collections.list(e);
    }

    @Test
    public void identityFamily() throws Exception {
        // Each level renders as name=value pairs joined by ", ", so properties a=1 and b=2 give
        // "a=1, b=2".
        String level0 = "", level1 = "";
        for (Object n : names(ATester.propertySet_.propertyNames()))
            level0 += (level0.length() > 0 ? ", " : "") + n + "=" + ATester.propertySet_.getProperty((String) n);
        for (Object n : names(ATester.propertySet2_.propertyNames()))
            level1 += (level1.length() > 0 ? ", " : "") + n + "=" + ATester.propertySet2_.getProperty((String) n);
        // The full identity lists level 0 then level 1, each as Win32_ComputerSystem(...), joined
        // by ", ". @IDENTITY with no argument and @IDENTITY(@STANDARD) both give this text.
        String standard = "Win32_ComputerSystem(" + level0 + "), Win32_ComputerSystem(" + level1 + ")";

        assertEquals("y= " + standard, run("%EVAL \"y= \" @IDENTITY", win()));
        assertEquals(standard, run("%EVAL @IDENTITY(@STANDARD)", win()));
        // The argument forms are a bare property name, a class plus a property, @N plus a
        // property, or an index plus a property. An index with @CLASS_NAME yields the class
        // itself, and @IDENT and a mixed-case %Eval are accepted too.
        assertEquals("y= 3", run("%EVAL \"y= \" @IDENTITY(c)", win()));
        assertEquals("1", run("%EVAL @IDENTITY(Win32_ComputerSystem, a)", win()));
        assertEquals("2", run("%EVAL @IDENTITY(@N, b)", win()));
        assertEquals("propSetVal3", run("%EVAL @IDENT(0, propSet3)", win()));
        assertEquals("y= Win32_ComputerSystem", run("%Eval \"y= \" @IDENTITY(0, @CLASS_NAME)", win()));
    }

    @Test
    public void propertyMethodParameterAndInitFamily() throws Exception {
        // The short aliases must give the same values as the long keywords. Text inside quotes is
        // copied as is, including the double space in "-ef;  rm ".
        assertEquals("ls PrimaryOwnerName-ef;  rm PrimaryOwnerName",
            run("%eval \"ls \" @PROPERTY_NAME \"-ef;  rm \" @PROP_NAME", win()));
        assertEquals("x= 21 21", run("%EVAL \"x= \" @PROPERTY_VALUE \" \" @PROP_VALUE", win()));
        assertEquals("y= goFlyAKiteMethod", run("%EVAL \"y= \" @METHOD_NAME", win()));
        assertEquals("y= paramVal2", run("%EVAL \"y= \" @PARAMETER_VALUE(paramprop2)", win()));
        // As @INITIALIZATION('propSet3') shows, the key may also be written in single quotes.
        assertEquals("propSetVal1 propSetVal2 propSetVal3",
            run("%EVAL @INIT(propSet1) \" \" @INITIAL(propSet2) \" \" @INITIALIZATION('propSet3')", win()));
    }

    @Test
    public void classNameAndObjectReference() throws Exception {
        // This data has a class name and an object reference string in place of identity elements,
        // and a null third argument.
        IParamEvaluator ev = new WinParamEvaluator(new ILTEnumInstData(ATester.cimClassName_,
            ATester.paramSet_, null, "anObjectReferenceString", ATester.objid_));
        assertEquals("ls Win32_ComputerSystem -ef", run("%EVAL \"ls \" @CLASS_NAME \" -ef\"", ev));
        assertEquals("ls anObjectReferenceString", run("%eval \"ls \" @OBJECT_REFERENCE", ev));
    }

    @Test
    public void propertySetIterationNamesAndValues() throws Exception {
        // The expectations below index 0 to 2, so they assume the property set holds exactly three
        // entries.
        Object[] n = names(ATester.propertySet_.propertyNames()).toArray();
        String[] v = new String[n.length];
        for (int i = 0; i < n.length; i++)
            v[i] = ATester.propertySet_.getProperty((String) n[i]);

        // With no @FIRST or @LAST, @ITERATE runs for every entry, so the trailing "; " follows the
        // last one as well.
        assertEquals("set " + n[0] + "=\"" + v[0] + "\"; set " + n[1] + "=\"" + v[1] + "\"; set " + n[2] + "=\"" + v[2] + "\"; ",
            run("%EVAL @PROPERTYSET_ITERATE{@ITERATE{'set '@NAME'=\"'@VALUE'\"; '}}", win()));
        // @FIRST takes entry 0 and @ITERATE the rest, so ':' only falls between names: a, b, c
        // gives "a:b:c".
        assertEquals(n[0] + ":" + n[1] + ":" + n[2],
            run("%EVAL @PROPERTYSET_ITERATE{@FIRST {@NAME} @ITERATE{':'@NAME}}", win()));
        // When @LAST is present, @ITERATE covers only the middle entry. Unquoted spaces between
        // the blocks produce nothing; the space before "last" comes from the quoted ' ' in
        // @ITERATE.
        assertEquals(n[0] + " xxx middle " + n[1] + "=" + v[1] + " last " + n[2] + "->" + v[2],
            run("%EVAL @PROPERTYSET_ITERATE{@FIRST{@NAME' xxx '}@ITERATE{'middle '@NAME'='@VALUE' '} @LAST{'last '@NAME'->'@VALUE}}", win()));
        // The arguments are separator, prefix and suffix. The prefix goes before the first name,
        // the suffix after the last, and the separator between. With no arguments (177) the
        // separator is ':'.
        assertEquals("\"" + n[0] + "\",\"" + n[1] + "\",\"" + n[2] + "\"",
            run("%EVAL @PROPERTYSET_NAMES('\",\"', '\"', '\"')", win()));
        assertEquals(n[0] + ":" + n[1] + ":" + n[2], run("%EVAL @PROPERTYSET_NAMES", win()));
        assertEquals(v[0] + "-" + v[1] + "-" + v[2], run("%EVAL @PROPERTYSET_VALUES('-')", win()));
        assertEquals("propSetVal3", run("%EVAL @PROPERTYSET_VALUE(propSet3)", win()));
    }

    @Test
    public void userDataIterationNamesAndValues() throws Exception {
        // Parameter values are Objects, and the expected strings concatenate them through their
        // toString.
        Object[] n = names(ATester.paramSet_.parametersNames()).toArray();
        Object[] v = new Object[n.length];
        for (int i = 0; i < n.length; i++)
            v[i] = ATester.paramSet_.getParam((String) n[i]);

        // Same @FIRST, @ITERATE, @LAST shape as the property set test, applied to the parameter
        // set; three parameters are assumed.
        assertEquals(n[0] + " xxx middle " + n[1] + "=" + v[1] + " at last " + n[2] + " = " + v[2],
            run("%EVAL @USERDATA_ITERATE{@FIRST{@NAME' xxx '}@ITERATE{'middle '@NAME'='@VALUE' '} @LAST{'at last '@NAME' = '@VALUE}}", win()));
        // Prefix "[" and suffix "]" wrap the whole list, and ";" separates the names.
        assertEquals("[" + n[0] + ";" + n[1] + ";" + n[2] + "]", run("%EVAL @USERDATA_NAMES(';', '[', ']')", win()));
        assertEquals("\"" + v[0] + "\",\"" + v[1] + "\",\"" + v[2] + "\"",
            run("%EVAL @USERDATA_VALUES('\",\"', '\"', '\"')", win()));
        assertEquals("paramVal3", run("%EVAL @USERDATA_VALUE(paramprop3)", win()));
    }

    @Test
    public void ifElseIfElse() throws Exception {
        // Trace: with 'paramVal2' the @IF matches and gives "if". With 'x', the first @ELSEIF (!=
        // 'paramVal3') is false and the second (== paramVal3, unquoted) is true, giving "elseif2"
        // followed by the method name. Without @ELSEIFs the @ELSE runs, and with no @ELSE nothing
        // is added, leaving "xxx .".
        String head = "%eval \"xxx \"@IF (@PARAMETER_VALUE(paramprop2) == ";
        String rest = "){ \"if\" }@ELSEIF (@PARAMETER_VALUE(paramprop3) != 'paramVal3'){ \"elseif1\" }"
            + "@ELSEIF (@PARAMETER_VALUE(paramprop3) == paramVal3){ \"elseif2\" @METHOD_NAME }";
        assertEquals("xxx if.", run(head + "'paramVal2'" + rest + "@ELSE { 'else' }\".\"", win()));
        assertEquals("xxx elseif2goFlyAKiteMethod.", run(head + "'x'" + rest + "@ELSE { 'else' }\".\"", win()));
        assertEquals("xxx else.", run(head + "'x'){ \"if\" }@ELSE { 'else' }\".\"", win()));
        assertEquals("xxx .", run(head + "'x'){ \"if\" }\".\"", win()));
    }

    @Test
    public void formatStringsEscapesAndComments() throws Exception {
        // Each %s takes the next argument in turn. A marker count that differs from the value
        // count in either direction is an error (240, 243).
        assertEquals("echo yowsa 21", run("%EVAL @FORMAT(\"echo %s %s\", \"yowsa\", @PROPERTY_VALUE)", win()));
        assertEquals("echo yowsa PrimaryOwnerName  is it",
            run("%EVAL @FORMAT(\"echo %s %s  is it\", \"yowsa\", @PROPERTY_NAME)", win()));
        // (* ... *) is a comment that yields nothing. \" and \@ give the bare character, and
        // unquoted spaces are dropped, so 'a' \" gives a".
        assertEquals("a\"b @c", run("%EVAL (* a comment *) 'a' \\\" \"b \" \\@ 'c'", win()));
    }

    @Test
    public void propertyLookupThroughCim() throws Exception {
        // Loads instances.txt from CIMOMHandle's package on the classpath. The expected owner,
        // service state and OS version depend on that file's rows.
        CIMOMHandle cimom = new CIMOMHandle(CIMOMHandle.class.getResourceAsStream("instances.txt"));
        ILTPropertyData data = new ILTPropertyData(ATester.idelements_, ATester.propName_,
            ATester.propVal_, null, ATester.paramSet_, null);
        data.setCimomHandle(cimom);
        // The lookup path is Class(key=value, ...).Property, and key values may be double-quoted,
        // single-quoted or bare (PC01).
        assertEquals("owner: Bo Chan", run("%EVAL \"owner: \" "
            + "@PROPERTY_LOOKUP(Win32_ComputerSystem(Name=\"PC02\").PrimaryOwnerName)", new TSLParamEvaluator(data)));
        assertEquals("Running", run("%EVAL @PROP_LOOKUP(Win32_Service(Name='Spooler', SystemName=PC01).State)",
            new TSLParamEvaluator(data)));

        // without identity elements the current (first) identity names the instance
        M12IdentityElement[] os = { new M12IdentityElement("Win32_OperatingSystem", "root\\cimv2", new M12PropertySet()) };
        // The identity's property set is empty. CIMOMHandle.keysMatch accepts a path with no keys
        // only against an instance that also has none.
        ILTPropertyData osData = new ILTPropertyData(os, null, null, null, new ParameterSet(), null);
        osData.setCimomHandle(cimom);
        assertEquals("5.0.2195", run("%EVAL @PROPERTY_LOOKUP(Version)", new TSLParamEvaluator(osData)));
    }

    @Test
    public void errors() throws Exception {
        // Without an evaluator, a %EVAL string fails.
        assertTrue(errorOf("%EVAL \"x= \" @PROPERTY_VALUE", null).contains("No Evaluator supplied"));
        assertEquals("ls -ef", run("ls -ef", null));
        assertNull(run(null, null));

        // One %s marker against two values. The message quotes the mapping after the %EVAL prefix,
        // indented by three spaces.
        String e = errorOf("%EVAL @FORMAT(\"echo %s\", \"yowsa\", @PROPERTY_VALUE)", win());
        assertTrue(e, e.contains("Unequal number of values to number of format (%s) markers."));
        assertTrue(e, e.contains("Original Mapping String:\n   @FORMAT(\"echo %s\", \"yowsa\", @PROPERTY_VALUE)"));
        assertTrue(errorOf("%EVAL @FORMAT(\"echo %s %s\", \"yowsa\")", win()).contains("Unequal number"));

        // Index 5 is past both identity levels, and the error is the same whether the second
        // argument is @CLASS_NAME or a property name.
        assertTrue(errorOf("%EVAL @IDENTITY(5, @CLASS_NAME)", win()).contains("The index specified is out of bounds."));
        assertTrue(errorOf("%EVAL @IDENTITY(5, a)", win()).contains("The index specified is out of bounds."));
        assertTrue(errorOf("%EVAL @PARAMETER_VALUE(nosuch)", win()).contains("bad key - nosuch"));

        // Columns count from 1 within the text after "%EVAL ": the quoted "ls " spans 1 to 5, so
        // -ef sits at 7. The message also shows the output built so far, "ls ".
        e = errorOf("%EVAL \"ls \" -ef", win());
        assertTrue(e, e.contains("\"-ef\" at column 7") && e.contains("(thus far):\n   ls "));
        // @FORMAT spans columns 1 to 7, ( is 8 and "x" is 9 to 11, so input ends at column 12.
        assertTrue(errorOf("%EVAL @FORMAT(\"x\"", win()).contains("\"<EOF>\" at column 12"));
        // An unterminated double quote is reported as the token "ls at column 1.
        assertTrue(errorOf("%EVAL \"ls", win()).contains("\"\"ls\" at column 1"));
        // A single = is rejected at column 10; the passing tests compare with == and !=.
        assertTrue(errorOf("%EVAL @IF ('a' = 'b') {'x'}", win()).contains("Invalid evaluation expression. \"=\" at column 10"));
        // The blocks must come in the order @FIRST, @ITERATE, @LAST, so @FIRST after @ITERATE is a
        // parse error.
        assertTrue(errorOf("%EVAL @PROPERTYSET_ITERATE{@ITERATE{@NAME}@FIRST{@NAME}}", win()).contains("\"@FIRST\" at column"));
        assertTrue(errorOf("%EVAL", win()).contains("No mapping string supplied"));
    }

    /** An identity element without properties, @LAST without @ITERATE. */
    @Test
    public void emptyIdentityElementAndLastWithoutIterate() throws Exception {
        // one holds the single property k=v and serves both as ClassB's properties and as the
        // property set.
        M12PropertySet one = new M12PropertySet();
        one.setProperty("k", "v");
        M12IdentityElement[] ids = { new M12IdentityElement("ClassA", new M12PropertySet()),
                                     new M12IdentityElement("ClassB", one) };
        // An identity element with an empty property set renders as "ClassA()".
        assertEquals("ClassA(), ClassB(k=v)", run("%EVAL @IDENTITY",
            new WinParamEvaluator(new ILTPropertyData(ids, null, null, null, new ParameterSet(), one))));

        Object[] n = names(ATester.propertySet_.propertyNames()).toArray();
        // With @FIRST and @LAST but no @ITERATE, the middle entry n[1] produces nothing.
        assertEquals(n[0] + ";last=" + n[2], run("%EVAL @PROPERTYSET_ITERATE{@FIRST{@NAME} @LAST{';last='@NAME}}", win()));
        // With a one-entry set the result is just "k": @FIRST takes the only entry, and neither
        // @ITERATE nor @LAST adds to it.
        assertEquals("k", run("%EVAL @PROPERTYSET_ITERATE{@FIRST{@NAME} @ITERATE{','@NAME} @LAST{';last='@NAME}}",
            new WinParamEvaluator(new ILTPropertyData(ids, null, null, null, new ParameterSet(), one))));
    }
}
