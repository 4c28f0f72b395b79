package com.syrerio.m12tools.mappingstring.parser;

import com.syrerio.dmunix.ep.touchpoint.base.M12IdentityElement;
import com.syrerio.dmunix.ep.touchpoint.base.M12PropertySet;
import com.syrerio.m12tools.mappingstring.IParamEvaluator;
import com.syrerio.m12tools.mappingstring.MappingStringTransformerRsrc;
import com.syrerio.m12tools.mappingstring.VariableSubstitutionException;
import com.syrerio.m12tools.mappingstring.utils.MappingStringTransformerUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

/**
 * Recursive-descent parser of the mapping language, over the tokens of the static
 * MSParserTokenManager. Each command goes to the evaluator as soon as it is parsed and its
 * result takes its place; the result of a string is its parts joined, the whitespace between
 * tokens dropped. Comments (* ... *) are skipped.
 * <pre>
 * Mapping  ::= Element* EOF                 Element ::= Str | ESC | Command
 * Command  ::= (@IDENTITY|@IDENT) [ "(" ( @STANDARD | [Scope ","] Key | Index "," @CLASS_NAME ) ")" ]
 *            | (@INIT|@INITIAL|@INITIALIZATION) "(" Key ")"
 *            | @PROP_NAME | @PROPERTY_NAME | @PROP_VALUE | @PROPERTY_VALUE
 *            | @METHOD_NAME | @CLASS_NAME | @OBJECT_REFERENCE
 *            | (@PROPERTYSET_ITERATE|@USERDATA_ITERATE) "{" [@FIRST Pat] [@ITERATE Pat] [@LAST Pat] "}"
 *            | (@PROPERTYSET_NAMES|@PROPERTYSET_VALUES|@USERDATA_NAMES|@USERDATA_VALUES)
 *                    [ "(" Arg ["," Arg ["," Arg]] ")" ]          separator, prefix, postfix
 *            | (@PROPERTYSET_VALUE|@USERDATA_VALUE|@PARAMETER_VALUE) "(" Key ")"
 *            | @FORMAT "(" Arg ("," Arg)* ")"
 *            | @IF Cond Block (@ELSEIF Cond Block)* [@ELSE Block]
 *            | (@PROPERTY_LOOKUP|@PROP_LOOKUP) "(" (IdElem ".")* Arg ")"
 * Scope ::= Index | IDENTIFIER | @N      Index ::= ABSOLUTEDECIMALVALUE     Key ::= IDENTIFIER | Str
 * Pat   ::= "{" (Str | ESC | @NAME | @VALUE)* "}"          Block ::= "{" Element* "}"
 * Cond  ::= "(" Arg ("==" | "!=") Arg ")"                  Arg ::= Element | IDENTIFIER | Number | BOOLEANVALUE
 * IdElem ::= IDENTIFIER "(" IDENTIFIER "=" Lit ("," IDENTIFIER "=" Lit)* ")"    Lit: Str (quotes kept) | Number | IDENTIFIER
 * </pre>
 * Parse and lexical errors are thrown as VariableSubstitutionException, naming the offending text
 * and its column; the original mapping string and the text transformed thus far go with them.
 */
public class MSParser implements MSParserConstants
{
    /** The static token manager may be constructed only once; later strings use ReInit. */
    private static boolean lexerMade_ = false;

    private IParamEvaluator evaluator_ = null;
    private String mapping_ = null;
    /** The token consumed last; the look-ahead hangs on its next field. */
    private Token token_ = null;

    public MSParser()
    {
    }

    /**
     * Expands one mapping string through the evaluator and returns the joined results. A null or
     * empty mapping is rejected before the lexer is touched.
     */
    public String doIt(String mapping, IParamEvaluator evaluator)
        throws VariableSubstitutionException
    {
        if (mapping == null || mapping.length() == 0)
        {
            throw new VariableSubstitutionException(
                MappingStringTransformerUtils.getResource(MappingStringTransformerRsrc.R_NO_MAPPING_TXT));
        }

        // The token manager is static and shared by every MSParser, so a whole parse holds the
        // class lock; two parses at once would read each other's tokens.
        synchronized (MSParser.class)
        {
            StringBuffer result = new StringBuffer();
            evaluator_ = evaluator;
            mapping_ = mapping;
            try
            {
                ASCII_CharStream stream = new ASCII_CharStream(new StringReader(mapping), 1, 1);
                // Constructing the static token manager a second time throws TokenMgrError
                // (STATIC_LEXER_ERROR), so every parse after the first re-points it with ReInit.
                if (lexerMade_)
                {
                    MSParserTokenManager.ReInit(stream);
                }
                else
                {
                    new MSParserTokenManager(stream);
                    // Set only after the constructor returned, so a failed first construction is
                    // tried again next time.
                    lexerMade_ = true;
                }
                // A fresh empty token with no next link, so peek starts reading at the new stream
                // and drops look-ahead left from an earlier parse.
                token_ = new Token();

                // EOF is looked at but never consumed.
                elements(result, EOF);
                return result.toString();
            }
            catch (IOException e)
            {
                throw withContext(new VariableSubstitutionException(e.toString()), result);
            }
            catch (TokenMgrError e)
            {
                // TokenMgrError is an Error, not an Exception, so it needs its own catch; the
                // lexer's message is replaced with the text at the failing position.
                throw withContext(lexicalError(), result);
            }
            catch (VariableSubstitutionException e)
            {
                // Evaluator failures pass through here too and pick up the mapping and the partial
                // result.
                throw withContext(e, result);
            }
        }
    }

    // ----------------------------------------------------------------------
    // Grammar
    // ----------------------------------------------------------------------

    /** Element* up to, not including, a token of kind stop. */
    private void elements(StringBuffer buf, int stop) throws VariableSubstitutionException
    {
        // Ends on EOF as well as on the stop kind: an EOF inside a block reaches command(), which
        // reports "<EOF>", so the loop cannot run past the input.
        while (peek(1).kind != stop)
        {
            buf.append(element());
        }
    }

    private String element() throws VariableSubstitutionException
    {
        Token t = peek(1);
        switch (t.kind)
        {
            case SINGLEQUOTESTRINGVALUE:
            case DOUBLEQUOTESTRINGVALUE:
                next();
                return MappingStringTransformerUtils.removeQuotes(t.image);
            case ESC:
                next();
                return t.image;
            // Any other token is taken for a command, so a stray token such as -ef is reported by
            // command() with its own text and column.
            default:
                return command();
        }
    }

    private String command() throws VariableSubstitutionException
    {
        // The token is consumed before the switch, so an unknown token is the one named in the
        // error.
        Token t = next();
        switch (t.kind)
        {
            case IDENTITY:
            case IDENT:
                return identity();
            case INIT:
            case INITIAL:
            case INITIALIZATION:
                return eval(IParamEvaluator.INITIALIZATION_VAL, new String[] { keyInParens() });
            case PROPNAME:
            case PROPERTYNAME:
                return eval(IParamEvaluator.PROP_NAME, null);
            case PROPVALUE:
            case PROPERTYVALUE:
                return eval(IParamEvaluator.PROP_VAL, null);
            case PROPERTYSETITERATE:
                return eval(IParamEvaluator.PROP_SET_ITERATE, iteration());
            case PROPERTYSETNAMES:
                return eval(IParamEvaluator.PROP_SET_NAMES, listArgs());
            case PROPERTYSETVALUE:
                return eval(IParamEvaluator.PROP_SET_VAL, new String[] { keyInParens() });
            case PROPERTYSETVALUES:
                return eval(IParamEvaluator.PROP_SET_VALS, listArgs());
            case PARAMETERVALUE:
                return eval(IParamEvaluator.PARAM_VAL, new String[] { keyInParens() });
            case METHODNAME:
                return eval(IParamEvaluator.METHOD_NAME, null);
            case CLASSNAME:
                return eval(IParamEvaluator.CLASS_NAME, null);
            case OBJECTREFERENCE:
                return eval(IParamEvaluator.OBJ_REF, null);
            case IF:
                return ifElse();
            case USERDATAITERATE:
                return eval(IParamEvaluator.USERDATA_ITERATE, iteration());
            case USERDATANAMES:
                return eval(IParamEvaluator.USERDATA_NAMES, listArgs());
            case USERDATAVALUE:
                return eval(IParamEvaluator.USERDATA_VAL, new String[] { keyInParens() });
            case USERDATAVALUES:
                return eval(IParamEvaluator.USERDATA_VALS, listArgs());
            case PROPERTY_LOOKUP:
            case PROP_LOOKUP:
                return lookup();
            case FORMAT:
                return format();
            default:
                throw parseError(null, t);
        }
    }

    /** What follows @IDENTITY: nothing, (@STANDARD), (key), (scope, key) or (index, @CLASS_NAME). */
    private String identity() throws VariableSubstitutionException
    {
        if (peek(1).kind != OPENPAREN)
        {
            // A bare @IDENTITY sends {null}; @IDENTITY(@STANDARD) sends {"@STANDARD" image}, both
            // under the same IDENTITY op.
            return eval(IParamEvaluator.IDENTITY, new String[] { null });
        }
        expect(OPENPAREN);
        // Only the token after this one, a comma or not, decides between the key and scope forms.
        Token t = next();
        int op = IParamEvaluator.IDENTITY_PROPVAL;
        String[] params = null;
        if (t.kind == STANDARD)
        {
            op = IParamEvaluator.IDENTITY;
            params = new String[] { t.image };
        }
        else if (peek(1).kind == COMMA)
        {
            // A scope is an index, an identifier or @N; a quoted string is not allowed here,
            // though it is as a key.
            if (t.kind != ABSOLUTEDECIMALVALUE && t.kind != IDENTIFIER && t.kind != N)
            {
                throw parseError(null, t);
            }
            expect(COMMA);
            Token what = next();
            // @CLASS_NAME counts only after a numeric index; after an identifier or @N it falls to
            // key(), which rejects it.
            if (what.kind == CLASSNAME && t.kind == ABSOLUTEDECIMALVALUE)
            {
                op = IParamEvaluator.IDENTITY_CLASSNAME;
                params = new String[] { t.image };
            }
            else
            {
                params = new String[] { t.image, key(what) };
            }
        }
        else
        {
            // No scope given, so slot 0 is null; @IDENTITY(c) sends {null, "c"}.
            params = new String[] { null, key(t) };
        }
        expect(CLOSEPAREN);
        return eval(op, params);
    }

    /** "{" [@FIRST Pat] [@ITERATE Pat] [@LAST Pat] "}" as the Vector[3] of the iteration ops. */
    private Vector[] iteration() throws VariableSubstitutionException
    {
        // Slots are first, iterate and last in that order; an absent part stays null. Parts out of
        // order fail at the closing brace, naming the misplaced tag.
        Vector[] parts = new Vector[3];
        expect(OPENCURLY);
        if (peek(1).kind == FIRST)
        {
            next();
            parts[0] = pattern();
        }
        if (peek(1).kind == ITERATE)
        {
            next();
            parts[1] = pattern();
        }
        if (peek(1).kind == LAST)
        {
            next();
            parts[2] = pattern();
        }
        expect(CLOSECURLY);
        return parts;
    }

    /** "{" (Str | ESC | @NAME | @VALUE)* "}" as a Vector of Strings, the tags kept as "@NAME"/"@VALUE". */
    private Vector pattern() throws VariableSubstitutionException
    {
        Vector items = new Vector();
        expect(OPENCURLY);
        while (peek(1).kind != CLOSECURLY)
        {
            Token t = peek(1);
            if (t.kind == NAME)
            {
                next();
                items.add(IParamEvaluator.BNF_NAME_TAG);
            }
            else if (t.kind == VALUE)
            {
                next();
                items.add(IParamEvaluator.BNF_VAL_TAG);
            }
            else if (t.kind == SINGLEQUOTESTRINGVALUE || t.kind == DOUBLEQUOTESTRINGVALUE || t.kind == ESC)
            {
                // Quoted text loses its quotes; commands are not allowed in a pattern and fail in
                // the else branch below.
                items.add(element());
            }
            else
            {
                throw parseError(null, t);
            }
        }
        expect(CLOSECURLY);
        return items;
    }

    /** [ "(" Arg ["," Arg ["," Arg]] ")" ] as null or Object[3]{separator, prefix, postfix}. */
    private Object[] listArgs() throws VariableSubstitutionException
    {
        if (peek(1).kind != OPENPAREN)
        {
            return null;
        }
        // Slots not given stay null: @PROPERTYSET_VALUES('-') sends {"-", null, null}. A fourth
        // argument fails at the closing paren, naming the comma.
        Object[] args = new Object[3];
        expect(OPENPAREN);
        args[0] = arg();
        for (int i = 1; i < args.length && peek(1).kind == COMMA; i++)
        {
            next();
            args[i] = arg();
        }
        expect(CLOSEPAREN);
        return args;
    }

    private String format() throws VariableSubstitutionException
    {
        Vector args = new Vector();
        // At least one argument, the format string first; the count against its %s markers is
        // checked by the evaluator.
        expect(OPENPAREN);
        args.add(arg());
        while (peek(1).kind == COMMA)
        {
            next();
            args.add(arg());
        }
        expect(CLOSEPAREN);
        String[] params = new String[args.size()];
        args.copyInto(params);
        return eval(IParamEvaluator.FORMAT, params);
    }

    /** @IF Cond Block (@ELSEIF Cond Block)* [@ELSE Block], handed over as IfElseCommand reads it. */
    private String ifElse() throws VariableSubstitutionException
    {
        // Every branch's block is parsed, and the commands in it evaluated, before IF_ELSE chooses
        // one, so a failing command in an unchosen branch still fails the whole mapping. The if
        // part is [left, operator, right, block text].
        Vector ifPart = condition();
        ifPart.add(block());
        Vector elseIfParts = new Vector();
        while (peek(1).kind == ELSEIF)
        {
            next();
            Vector v = condition();
            v.add(block());
            elseIfParts.add(v);
        }
        // Left empty when there is no @ELSE, otherwise holds the one block text.
        Vector elsePart = new Vector();
        if (peek(1).kind == ELSE)
        {
            next();
            elsePart.add(block());
        }
        return eval(IParamEvaluator.IF_ELSE, new Object[] { ifPart, elseIfParts, elsePart });
    }

    /** "(" Arg ("==" | "!=") Arg ")" as a Vector [left, operator, right]. */
    private Vector condition() throws VariableSubstitutionException
    {
        Vector v = new Vector();
        expect(OPENPAREN);
        v.add(arg());
        // A single "=" is rejected here with the invalid-evaluation prefix.
        Token op = next();
        if (op.kind != EQ && op.kind != NEQ)
        {
            throw parseError(MappingStringTransformerUtils.getResource(
                MappingStringTransformerRsrc.R_IFELSE_INVALID_EVALUATION), op);
        }
        v.add(op.image);
        v.add(arg());
        expect(CLOSEPAREN);
        return v;
    }

    private String block() throws VariableSubstitutionException
    {
        StringBuffer buf = new StringBuffer();
        expect(OPENCURLY);
        elements(buf, CLOSECURLY);
        expect(CLOSECURLY);
        return buf.toString();
    }

    /** "(" (IdElem ".")* Arg ")": the property name and the identity elements, or null if none. */
    private String lookup() throws VariableSubstitutionException
    {
        Vector ids = null;
        expect(OPENPAREN);
        // Two tokens of look-ahead: an identifier followed by "(" starts an identity element,
        // anything else is the property name.
        while (peek(1).kind == IDENTIFIER && peek(2).kind == OPENPAREN)
        {
            if (ids == null)
            {
                ids = new Vector();
            }
            ids.add(identityElement());
            expect(DOT);
        }
        String propName = arg();
        expect(CLOSEPAREN);
        // ids is null, not empty, when no identity element was written.
        return eval(IParamEvaluator.PROP_LOOKUP, new Object[] { propName, ids });
    }

    /** Class(key=value, ...); the key values keep their quotes. */
    private M12IdentityElement identityElement() throws VariableSubstitutionException
    {
        String className = expect(IDENTIFIER).image;
        M12PropertySet keys = new M12PropertySet();
        expect(OPENPAREN);
        // At least one key=value; Class() with empty parens fails here.
        keyValue(keys);
        while (peek(1).kind == COMMA)
        {
            next();
            keyValue(keys);
        }
        expect(CLOSEPAREN);
        return new M12IdentityElement(className, keys);
    }

    /** IDENTIFIER "=" Lit, put into keys. */
    private void keyValue(M12PropertySet keys) throws VariableSubstitutionException
    {
        String name = expect(IDENTIFIER).image;
        expect(EQUALS);
        Token t = next();
        switch (t.kind)
        {
            case SINGLEQUOTESTRINGVALUE:
            case DOUBLEQUOTESTRINGVALUE:
            case IDENTIFIER:
            case ABSOLUTEDECIMALVALUE:
            case DECIMALVALUE:
            case HEXVALUE:
            case BOOLEANVALUE:
                // The raw image is stored, so Name="PC02" keeps its quotes.
                keys.setProperty(name, t.image);
                break;
            default:
                throw parseError(null, t);
        }
    }

    /** One value: an Element, or a bare identifier, number or boolean as written. */
    private String arg() throws VariableSubstitutionException
    {
        Token t = peek(1);
        switch (t.kind)
        {
            case IDENTIFIER:
            case ABSOLUTEDECIMALVALUE:
            case DECIMALVALUE:
            case HEXVALUE:
            case BOOLEANVALUE:
                next();
                return t.image;
            default:
                // Anything else is parsed as an element, so a nested command is evaluated and its
                // result becomes the argument.
                return element();
        }
    }

    private String keyInParens() throws VariableSubstitutionException
    {
        expect(OPENPAREN);
        String k = key(next());
        expect(CLOSEPAREN);
        return k;
    }

    /** A key is an identifier or a string (without its quotes). */
    private String key(Token t) throws VariableSubstitutionException
    {
        if (t.kind == IDENTIFIER)
        {
            return t.image;
        }
        if (t.kind == SINGLEQUOTESTRINGVALUE || t.kind == DOUBLEQUOTESTRINGVALUE)
        {
            return MappingStringTransformerUtils.removeQuotes(t.image);
        }
        // Numbers and booleans are not keys.
        throw parseError(null, t);
    }

    private String eval(int op, Object[] params) throws VariableSubstitutionException
    {
        return evaluator_.evalParam(op, params);
    }

    // ----------------------------------------------------------------------
    // Tokens and errors
    // ----------------------------------------------------------------------

    /** The k-th token after the one consumed last, comments skipped. */
    private Token peek(int k)
    {
        // Tokens are pulled from the lexer only when first looked at and linked on next, so
        // looking ahead twice reads nothing twice. COMMENT tokens are dropped here and never reach
        // the grammar.
        Token t = token_;
        for (int i = 0; i < k; i++)
        {
            if (t.next == null)
            {
                Token n = null;
                do
                {
                    n = MSParserTokenManager.getNextToken();
                }
                while (n.kind == COMMENT);
                t.next = n;
            }
            t = t.next;
        }
        return t;
    }

    private Token next()
    {
        token_ = peek(1);
        return token_;
    }

    private Token expect(int kind) throws VariableSubstitutionException
    {
        if (peek(1).kind != kind)
        {
            throw parseError(null, peek(1));
        }
        return next();
    }

    /** [prefix ]"found" at column n */
    private VariableSubstitutionException parseError(String prefix, Token t)
    {
        // The EOF token has no text of its own, so its table image "<EOF>" is shown at the column
        // after the last character: @FORMAT("x" has 11 characters, reported at column 12.
        String found = (t.kind == EOF) ? tokenImage[EOF] : t.image;
        // Otherwise the token's first column: in "ls " -ef the token -ef starts at column 7.
        int column = (t.kind == EOF) ? t.endColumn + 1 : t.beginColumn;
        return new VariableSubstitutionException((prefix == null ? "" : prefix + " ") +
            "\"" + found + "\" " + atColumn(column));
    }

    /** "rest of the line" at column n, from where the token that did not lex began. */
    private VariableSubstitutionException lexicalError()
    {
        // Converts the begin line and column of the unlexed text into a string offset: skip line-1
        // newlines, then column-1 characters. An unclosed "ls gives "\"ls" at column 1.
        int line = ASCII_CharStream.getBeginLine();
        int column = ASCII_CharStream.getBeginColumn();
        int start = 0;
        for (int l = 1; l < line; l++)
        {
            start = mapping_.indexOf('\n', start) + 1;
        }
        start += column - 1;
        int end = mapping_.indexOf('\n', start);
        String found = mapping_.substring(start, (end < 0) ? mapping_.length() : end);
        return new VariableSubstitutionException("\"" + found + "\" " + atColumn(column));
    }

    private static String atColumn(int column)
    {
        return MappingStringTransformerUtils.getResource(MappingStringTransformerRsrc.R_AT_COLUMN_TXT) + column;
    }

    /**
     * Values already set further in are kept; the partial result is attached only if something was
     * produced.
     */
    private VariableSubstitutionException withContext(VariableSubstitutionException e, StringBuffer done)
    {
        if (!e.haveOriginalMapping())
        {
            e.setOriginalMapping(mapping_);
        }
        if (!e.haveTransformedMapping() && done.length() > 0)
        {
            e.setTransformedMapping(done.toString());
        }
        return e;
    }
}
