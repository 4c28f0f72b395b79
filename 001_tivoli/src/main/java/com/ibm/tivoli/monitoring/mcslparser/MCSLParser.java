/*
 * Reads a monitoring collection from a text file into a SentryMonitorCollection by recursive
 * descent. For a .csl file, an external preprocessor is run first and its standard output becomes
 * the text; a dumped collection is read from the file as it is. Within one instance, the lexer
 * method next() moves through m_text, skipping blanks, comments and line markers, and leaves one
 * token in m_kind and m_value. The parse methods read that token and call next() when they use it,
 * so parse must call next() once before the first check. Every error throws MCSLException, and the
 * two public methods catch it and store its message in errInfo.
 */
package com.ibm.tivoli.monitoring.mcslparser;

import com.ibm.tivoli.monitoring.workbench.ReferenceValue;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Reads a monitoring collection, either from its source (a .csl file, run through a C
 * preprocessor first) or from a dumped collection (the same language with the preprocessing
 * already done). The language:
 *
 * <pre>
 * collection NAME {
 *     version = "...";  help = "...";
 *     monitor NAME {
 *         description = "...";  help = "...";
 *         type = numeric | string;  asynchronous = true | false;
 *         arguments = "...", ...;  defaults = "...", ...;
 *         implementation {
 *             platforms = "...", ...;  mode = UseArg | UseStdin | UseFile;
 *             dll = true | false;  shell = "...", ...;  code = "...";
 *         }
 *     }
 * }
 * </pre>
 *
 * NAME is an identifier (letters, digits, '_'). Strings are in double quotes with the escapes
 * \n \t \r \" \\ \'; adjacent strings are joined. Every statement is optional and given at most
 * once, except that a monitor needs a type and an implementation needs its platforms. Comments
 * are C comments; the only directives left for the parser are the preprocessor's line markers
 * (# 12 "file"), which give the lines of the errors.
 */
public class MCSLParser
{
    /**
     * Both the preprocessor's output and a dumped file are decoded from bytes as UTF-8 in readAll.
     */
    private static final String CHARSET = "UTF-8";

    /**
     * Token kinds; an EOF token has a null value, and a PUNCT token's value is one of the
     * characters {}=;, as a one-letter String.
     */
    private static final int EOF = 0;
    private static final int IDENT = 1;
    private static final int STRING = 2;
    private static final int PUNCT = 3;

    // the text and the reading position
    private String m_text;
    /**
     * m_pos is the index of the next unread character, and m_line and m_file give its position as
     * the line markers state it.
     */
    private int m_pos = 0;
    private int m_line = 1;
    private String m_file;
    /**
     * True from each newline until the next token is read; blanks do not clear it, so a '#' that
     * only has spaces before it on its line still starts a directive.
     */
    private boolean m_lineStart = true;

    // the current token
    private int m_kind;
    /**
     * The value of the current token, with the line and file where it starts; error() reports that
     * position.
     */
    private String m_value;
    private int m_tokenLine;
    private String m_tokenFile;

    /**
     * The file name is used in messages until a line marker in the text replaces it.
     */
    private MCSLParser(String text, String file)
    {
        m_text = text;
        m_file = file;
    }

    /**
     * Runs the preprocessor on the .csl file and reads the collection from its output.
     *
     * @param cslFile the .csl file, given to the preprocessor as its last argument
     * @param preprocessorExe the preprocessor program (setting PreprocessorExecutable)
     * @param preprocessorOptions its options, split at blanks; double quotes group (setting
     *        PreprocessorOptions)
     * @param collection receives the collection; unchanged on failure
     * @param errInfo receives the reason of a failure
     * @return false on failure
     */
    public static boolean parseCsl(
        String cslFile,
        String preprocessorExe,
        String preprocessorOptions,
        SentryMonitorCollection collection,
        ReferenceValue errInfo)
    {
        // The preprocessor fails before any parsing starts, and parse writes the collection only
        // at its very end, so the collection is left unchanged on any failure.
        try
        {
            String text = preprocess(cslFile, preprocessorExe, preprocessorOptions);
            new MCSLParser(text, cslFile).parse(collection);
            return true;
        }
        catch (MCSLException e)
        {
            errInfo.setStringValue(e.getMessage());
            return false;
        }
    }

    /**
     * Reads the collection from a dumped collection, without preprocessing.
     *
     * @return false on failure, with the reason in errInfo
     */
    public static boolean parseDumpedColl(String file, SentryMonitorCollection collection, ReferenceValue errInfo)
    {
        try
        {
            String text;
            try
            {
                // The stream is closed in the finally block even when reading fails, and an
                // IOException from the open, the read or the close becomes the same error message.
                InputStream in = new FileInputStream(file);
                try
                {
                    text = readAll(in);
                }
                finally
                {
                    in.close();
                }
            }
            catch (IOException e)
            {
                throw new MCSLException("Cannot read the dumped collection " + file + ": " + e.getMessage());
            }
            new MCSLParser(text, file).parse(collection);
            return true;
        }
        catch (MCSLException e)
        {
            errInfo.setStringValue(e.getMessage());
            return false;
        }
    }

    // ------------------------------------------------------------------------------ preprocessor

    private static String preprocess(String cslFile, String exe, String options) throws MCSLException
    {
        // A null or blank preprocessor setting is an error, not a fallback to reading the file
        // unprocessed.
        if (exe == null || exe.trim().length() == 0)
        {
            throw new MCSLException("No preprocessor is set.");
        }
        // The command is the program, then the split options, then the .csl file; for example
        // "cpp" with options -P -D"X Y" gives cpp, -P, -DX Y and the file.
        List command = new ArrayList();
        command.add(exe.trim());
        splitOptions(options, command);
        command.add(cslFile);

        Process process;
        try
        {
            // exec takes an array, so no shell parses the words again, and a word that holds
            // blanks reaches the preprocessor as one argument.
            process = Runtime.getRuntime().exec((String[])command.toArray(new String[command.size()]));
        }
        catch (IOException e)
        {
            throw new MCSLException("Cannot run the preprocessor " + exe + ": " + e.getMessage());
        }
        try
        {
            // Closing the process's input means a preprocessor that reads standard input sees its
            // end at once, instead of waiting.
            process.getOutputStream().close();
            // the errors are read by a thread of their own, so that neither stream can block the other
            final InputStream errStream = process.getErrorStream();
            // A one-element array lets the anonymous thread hand back its text; the join before it
            // is read makes the thread's write visible.
            final String[] errText = new String[] {""};
            Thread errReader = new Thread("preprocessor errors")
            {
                public void run()
                {
                    try
                    {
                        errText[0] = readAll(errStream);
                    }
                    catch (IOException e)
                    {
                        errText[0] = e.getMessage();
                    }
                }
            };
            errReader.start();
            String output = readAll(process.getInputStream());
            // The output is read to its end before waitFor, and the error thread is joined before
            // errText is used.
            int rc = process.waitFor();
            errReader.join();
            // Only the exit code decides failure; on exit 0 the error text is dropped and the
            // output is parsed, whatever it says.
            if (rc != 0)
            {
                throw new MCSLException(
                    "The preprocessor " + exe + " failed (exit code " + rc + "): " + errText[0].trim());
            }
            return output;
        }
        catch (IOException e)
        {
            // On a read failure or an interrupt the process is ended, so it is not left running.
            process.destroy();
            throw new MCSLException("Cannot read the output of the preprocessor " + exe + ": " + e.getMessage());
        }
        catch (InterruptedException e)
        {
            process.destroy();
            throw new MCSLException("The preprocessor " + exe + " was interrupted.");
        }
    }

    /**
     * Adds the words of the options to the list: words are separated by blanks, and a double
     * quoted part (the quotes are dropped) may hold blanks.
     */
    private static void splitOptions(String options, List words)
    {
        // A null options string adds nothing; an empty or blank one adds nothing either, because
        // no word is ever started.
        if (options == null)
        {
            return;
        }
        StringBuffer word = null;
        boolean quoted = false;
        for (int i = 0; i < options.length(); i++)
        {
            char c = options.charAt(i);
            if (c == '"')
            {
                quoted = !quoted;
                // A quote starts a word even when nothing follows it, so a "" between blanks gives
                // an empty argument: a "" b gives a, "" and b.
                if (word == null)
                {
                    word = new StringBuffer();
                }
            }
            else if (!quoted && Character.isWhitespace(c))
            {
                // Runs of blanks between words give no empty words; a quote that is never closed
                // keeps all the following blanks in the last word.
                if (word != null)
                {
                    words.add(word.toString());
                    word = null;
                }
            }
            else
            {
                if (word == null)
                {
                    word = new StringBuffer();
                }
                word.append(c);
            }
        }
        if (word != null)
        {
            words.add(word.toString());
        }
    }

    private static String readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Reads until read reports no more bytes (it returns -1 at the end of the stream).
        while ((n = in.read(buffer)) > 0)
        {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString(CHARSET);
    }

    // ------------------------------------------------------------------------------ parser

    private void parse(SentryMonitorCollection result) throws MCSLException
    {
        // Everything is parsed into a fresh collection, and its fields are copied into result only
        // after the end of the file has been checked.
        SentryMonitorCollection coll = new SentryMonitorCollection();
        // Loads the first token, because every parse step checks the current token before it moves
        // on.
        next();
        if (m_kind != IDENT || !m_value.equals("collection"))
        {
            error("Expected 'collection', found " + describe() + ".");
        }
        next();
        coll.m_name = expectName("a collection name");
        expect('{');
        // The set records which of version and help have been given, so that a second one is an
        // error; monitor may repeat.
        HashSet seen = new HashSet();
        while (!isPunct('}'))
        {
            String word = expectName("version, help, monitor or '}'");
            if (word.equals("monitor"))
            {
                parseMonitor(coll);
            }
            else if (word.equals("version"))
            {
                once(seen, word);
                coll.m_version = parseStringStatement();
            }
            else if (word.equals("help"))
            {
                once(seen, word);
                coll.m_helpMessage = parseStringStatement();
            }
            else
            {
                unknown(word, "version, help or monitor");
            }
        }
        // Consumes the collection's closing '}'; any token after it, even a second collection, is
        // an error.
        next();
        if (m_kind != EOF)
        {
            error("Expected the end of the file after the collection, found " + describe() + ".");
        }
        result.m_name = coll.m_name;
        result.m_version = coll.m_version;
        result.m_helpMessage = coll.m_helpMessage;
        result.m_monitors = coll.m_monitors;
    }

    private void parseMonitor(SentryMonitorCollection coll) throws MCSLException
    {
        String name = expectName("a monitor name");
        // The name has already been consumed, so errorBefore reports the line of the name, not of
        // the '{' that follows it.
        if (coll.m_monitors.containsKey(name))
        {
            errorBefore("The monitor " + name + " is defined twice.");
        }
        SentryMonitor monitor = new SentryMonitor(coll.m_name, name);
        expect('{');
        HashSet seen = new HashSet();
        while (!isPunct('}'))
        {
            String word = expectName("a monitor statement or '}'");
            if (word.equals("implementation"))
            {
                // An implementation may occur any number of times, so it bypasses once(); each one
                // is appended in the order given.
                monitor.m_impl.add(parseImplementation());
                continue;
            }
            // Checked before dispatch, so a repeated statement is reported at its second word
            // before its value is read.
            once(seen, word);
            if (word.equals("description"))
            {
                monitor.setDescriptiveText(parseStringStatement());
            }
            else if (word.equals("help"))
            {
                monitor.m_helpMessage = parseStringStatement();
            }
            else if (word.equals("type"))
            {
                monitor.m_type = parseChoice(new String[] {"numeric", "string"});
            }
            else if (word.equals("asynchronous"))
            {
                // The choice index is 1 only for true, so asynchronous = true; sets the flag.
                monitor.m_asynchronous = parseChoice(new String[] {"false", "true"}) == 1;
            }
            else if (word.equals("arguments"))
            {
                monitor.m_argDescriptions = parseListStatement();
            }
            else if (word.equals("defaults"))
            {
                monitor.m_argDefaults = parseListStatement();
            }
            else
            {
                unknown(word, "description, help, type, asynchronous, arguments, defaults or implementation");
            }
        }
        // At this point the current token is the closing '}', so a missing type is reported on the
        // line of that brace.
        if (!seen.contains("type"))
        {
            error("The monitor " + name + " has no type (type = numeric; or type = string;).");
        }
        next();
        // A monitor is stored only after it has been read completely, under the name that was
        // checked against the map above.
        coll.m_monitors.put(name, monitor);
    }

    private Implementation parseImplementation() throws MCSLException
    {
        Implementation impl = new Implementation();
        expect('{');
        HashSet seen = new HashSet();
        while (!isPunct('}'))
        {
            String word = expectName("an implementation statement or '}'");
            once(seen, word);
            if (word.equals("platforms"))
            {
                impl.m_interps = parseListStatement();
            }
            else if (word.equals("mode"))
            {
                // The order of the choices gives 0 for UseArg, 1 for UseStdin and 2 for UseFile,
                // the values of Implementation's USE_ARG, USE_STDIN and USE_FILE.
                impl.m_scriptMode = parseChoice(new String[] {"UseArg", "UseStdin", "UseFile"});
            }
            else if (word.equals("dll"))
            {
                impl.m_wasDLL = parseChoice(new String[] {"false", "true"}) == 1;
            }
            else if (word.equals("shell"))
            {
                impl.m_shell = parseListStatement();
            }
            else if (word.equals("code"))
            {
                impl.m_code = parseStringStatement();
            }
            else
            {
                unknown(word, "platforms, mode, dll, shell or code");
            }
        }
        // The closing brace is still the current token, so the error points at the end of the
        // implementation.
        if (!seen.contains("platforms"))
        {
            error("The implementation has no platforms (platforms = \"...\";).");
        }
        next();
        return impl;
    }

    /** = string ; */
    private String parseStringStatement() throws MCSLException
    {
        expect('=');
        String value = parseString();
        expect(';');
        return value;
    }

    /** = string {, string} ; */
    private List parseListStatement() throws MCSLException
    {
        expect('=');
        List values = new ArrayList();
        // The list needs at least one item, and each item may be made of adjacent literals: "a"
        // "b", "c" gives the two values ab and c.
        values.add(parseString());
        while (isPunct(','))
        {
            next();
            values.add(parseString());
        }
        expect(';');
        return values;
    }

    /** = word ;  returns the index of the word among the choices */
    private int parseChoice(String[] choices) throws MCSLException
    {
        expect('=');
        // Only an identifier can match, and it must match exactly, with case; a quoted "true"
        // falls through to the error.
        if (m_kind == IDENT)
        {
            for (int i = 0; i < choices.length; i++)
            {
                if (m_value.equals(choices[i]))
                {
                    next();
                    expect(';');
                    return i;
                }
            }
        }
        StringBuffer list = new StringBuffer();
        for (int i = 0; i < choices.length; i++)
        {
            // The choices are joined as a phrase, so three give UseArg, UseStdin or UseFile and
            // two give false or true.
            list.append(i == 0 ? "" : (i == choices.length - 1 ? " or " : ", ")).append(choices[i]);
        }
        error("Expected " + list + ", found " + describe() + ".");
        // error always throws, so this return only satisfies the compiler.
        return -1;
    }

    /** one or more adjacent string literals, joined */
    private String parseString() throws MCSLException
    {
        if (m_kind != STRING)
        {
            error("Expected a string in double quotes, found " + describe() + ".");
        }
        StringBuffer value = new StringBuffer();
        // Adjacent literals are concatenated with nothing between them, as in C.
        while (m_kind == STRING)
        {
            value.append(m_value);
            next();
        }
        return value.toString();
    }

    private String expectName(String what) throws MCSLException
    {
        if (m_kind != IDENT)
        {
            error("Expected " + what + ", found " + describe() + ".");
        }
        String name = m_value;
        next();
        return name;
    }

    private void expect(char c) throws MCSLException
    {
        if (!isPunct(c))
        {
            error("Expected '" + c + "', found " + describe() + ".");
        }
        next();
    }

    private boolean isPunct(char c)
    {
        // The kind is checked first, so the null value of an EOF token is never read.
        return m_kind == PUNCT && m_value.charAt(0) == c;
    }

    private void once(HashSet seen, String word) throws MCSLException
    {
        // HashSet.add returns false when the word is already present, which is the second time the
        // statement is given.
        if (!seen.add(word))
        {
            errorBefore("'" + word + "' is given twice.");
        }
    }

    private void unknown(String word, String expected) throws MCSLException
    {
        errorBefore("Unknown statement '" + word + "' (expected " + expected + ").");
    }

    /**
     * Identifiers and punctuation are quoted in messages; a string token is not shown, because its
     * value can be long or span lines.
     */
    private String describe()
    {
        switch (m_kind)
        {
            case EOF:
                return "the end of the file";
            case STRING:
                return "a string";
            default:
                return "'" + m_value + "'";
        }
    }

    private void error(String message) throws MCSLException
    {
        // Uses the current token's position; errorBefore uses the previous token's, and lexError
        // uses the reader's own position.
        throw new MCSLException(m_tokenFile + ", line " + m_tokenLine + ": " + message);
    }

    /**
     * An error in the token before the current one (a name or a statement's word).
     */
    private void errorBefore(String message) throws MCSLException
    {
        throw new MCSLException(m_lastFile + ", line " + m_lastLine + ": " + message);
    }

    private void lexError(String message) throws MCSLException
    {
        throw new MCSLException(m_file + ", line " + m_line + ": " + message);
    }

    // ------------------------------------------------------------------------------ lexer

    // position of the token before the current one
    private int m_lastLine;
    private String m_lastFile;

    /**
     * Reads the next token into m_kind and m_value.
     */
    private void next() throws MCSLException
    {
        // Keeps the position of the token being left, so that errorBefore can report a name or
        // word that has already been consumed.
        m_lastLine = m_tokenLine;
        m_lastFile = m_tokenFile;
        skipBlanks();
        // Taken after blanks and line markers are skipped, so a token's line and file are those
        // that the latest marker gives.
        m_tokenLine = m_line;
        m_tokenFile = m_file;
        if (m_pos >= m_text.length())
        {
            m_kind = EOF;
            m_value = null;
            return;
        }
        char c = m_text.charAt(m_pos);
        m_lineStart = false;
        // Character.isLetter also accepts letters outside ASCII, so such names are read as
        // identifiers too.
        if (Character.isLetter(c) || c == '_')
        {
            int start = m_pos;
            while (m_pos < m_text.length()
                && (Character.isLetterOrDigit(m_text.charAt(m_pos)) || m_text.charAt(m_pos) == '_'))
            {
                m_pos++;
            }
            m_kind = IDENT;
            m_value = m_text.substring(start, m_pos);
        }
        else if (c == '"')
        {
            m_kind = STRING;
            m_value = readString();
        }
        else if ("{}=;,".indexOf(c) >= 0)
        {
            m_pos++;
            m_kind = PUNCT;
            m_value = String.valueOf(c);
        }
        else
        {
            // Any other character, such as a digit or a '#' that is not at the start of a line,
            // ends the parse with its position.
            lexError("Unexpected character '" + c + "'.");
        }
    }

    /**
     * Skips blanks, newlines, comments and line markers.
     */
    private void skipBlanks() throws MCSLException
    {
        while (m_pos < m_text.length())
        {
            char c = m_text.charAt(m_pos);
            // Only '\n' counts a line; a '\r' is skipped as a blank, so CRLF line ends count once.
            if (c == '\n')
            {
                m_line++;
                m_lineStart = true;
                m_pos++;
            }
            else if (Character.isWhitespace(c))
            {
                m_pos++;
            }
            else if (c == '#' && m_lineStart)
            {
                // A '#' after a token on the same line is not a directive; skipBlanks returns and
                // next() reports it as an unexpected character.
                readDirective();
            }
            else if (m_text.startsWith("//", m_pos))
            {
                // Stops on the newline without consuming it, so the next pass of the loop counts
                // that line.
                while (m_pos < m_text.length() && m_text.charAt(m_pos) != '\n')
                {
                    m_pos++;
                }
            }
            else if (m_text.startsWith("/*", m_pos))
            {
                int end = m_text.indexOf("*/", m_pos + 2);
                if (end < 0)
                {
                    lexError("The comment does not end.");
                }
                for (; m_pos < end + 2; m_pos++)
                {
                    if (m_text.charAt(m_pos) == '\n')
                    {
                        m_line++;
                    }
                }
            }
            else
            {
                return;
            }
        }
    }

    /**
     * Reads a line starting with '#'. Only line markers ("# 12 "file" flags" or
     * "#line 12 "file"") may be left in the text: they set the line and file of the next line.
     */
    private void readDirective() throws MCSLException
    {
        // The directive runs to the end of its line or of the text; m_pos is later set to that
        // newline, so skipBlanks still counts it.
        int end = m_text.indexOf('\n', m_pos);
        if (end < 0)
        {
            end = m_text.length();
        }
        String directive = m_text.substring(m_pos, end).trim();
        String rest = directive.substring(1).trim();
        // Accepts the #line form; "line" must be followed by a blank, so #linex is not taken for
        // it.
        if (rest.startsWith("line") && rest.length() > 4 && Character.isWhitespace(rest.charAt(4)))
        {
            rest = rest.substring(4).trim();
        }
        int digits = 0;
        while (digits < rest.length() && Character.isDigit(rest.charAt(digits)))
        {
            digits++;
        }
        if (digits == 0 || (digits < rest.length() && !Character.isWhitespace(rest.charAt(digits))))
        {
            lexError("The directive " + directive + " is left in the text (a .csl file must be preprocessed).");
        }
        // the newline at the end of the marker counts the line it names
        m_line = Integer.parseInt(rest.substring(0, digits)) - 1;
        // For # 12 "a.csl" 1, the counter is set to 11, the marker's newline raises it to 12 for
        // the next line, and the file becomes a.csl.
        rest = rest.substring(digits).trim();
        if (rest.startsWith("\""))
        {
            StringBuffer file = new StringBuffer();
            for (int i = 1; i < rest.length() && rest.charAt(i) != '"'; i++)
            {
                // A backslash keeps the character after it, so dir\\a.csl in the marker gives the
                // name dir\a.csl; any flags after the closing quote are ignored.
                if (rest.charAt(i) == '\\' && i + 1 < rest.length())
                {
                    i++;
                }
                file.append(rest.charAt(i));
            }
            m_file = file.toString();
        }
        m_pos = end;
    }

    /**
     * Reads a string literal from its opening quote and returns its value.
     */
    private String readString() throws MCSLException
    {
        StringBuffer value = new StringBuffer();
        // Skips the opening quote; the caller has already checked that it is there.
        m_pos++;
        while (true)
        {
            // A string must close on the line where it starts; neither a newline nor the end of
            // the text may come first, so m_line never changes inside a string.
            if (m_pos >= m_text.length() || m_text.charAt(m_pos) == '\n')
            {
                lexError("The string does not end on its line.");
            }
            char c = m_text.charAt(m_pos++);
            if (c == '"')
            {
                return value.toString();
            }
            if (c == '\\' && m_pos < m_text.length())
            {
                char e = m_text.charAt(m_pos++);
                // Only these six escapes are known; any other character after a backslash is an
                // error rather than being kept.
                switch (e)
                {
                    case 'n':
                        value.append('\n');
                        break;
                    case 't':
                        value.append('\t');
                        break;
                    case 'r':
                        value.append('\r');
                        break;
                    case '"':
                    case '\\':
                    case '\'':
                        value.append(e);
                        break;
                    default:
                        lexError("Unknown escape \\" + e + " in a string.");
                }
            }
            else
            {
                value.append(c);
            }
        }
    }

    /**
     * A reason why the collection could not be read.
     */
    private static class MCSLException extends Exception
    {
        /**
         * Each message already starts with the file and line, as error, errorBefore and lexError
         * build it, so the callers pass it on unchanged.
         */
        static final long serialVersionUID = 1L;

        MCSLException(String message)
        {
            super(message);
        }
    }
}
