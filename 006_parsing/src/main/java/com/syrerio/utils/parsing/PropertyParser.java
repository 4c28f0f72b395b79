package com.syrerio.utils.parsing;

import java.util.StringTokenizer;

/**
Used to parse property strings.  A property string is the input string that
contains a sequence of name/value pairs followed by a delimitor (,).
@see Element
*/
public class PropertyParser {

  private boolean debug = false;
  public static final int ENUM_INSTANCES = 1;
  public static final int GET_PROPERTY = 2;
  public static final String DEFAULT_DELIM = ",";
  // the default quote character.
  // Example: abc"xyz='val',sle='123'"
  public static final char DEFAULT_QUOTE = '\'';

  private String delim;
  private char quoteCharacter = DEFAULT_QUOTE;
  private StringTokenizer st;
  private State state;

  // Defaults the delimiter to a comma (,).
  public PropertyParser( String propertyString ) {
    delim = DEFAULT_DELIM;
    st = new StringTokenizer( propertyString.trim(), delim );
    state = initState();
  }

  // delimiter is set by user
  public PropertyParser( String propertyString, String delimiter ) {
    if ( delimiter != null && !delimiter.equals( "" ) )
      delim = delimiter;
    else
      delim = DEFAULT_DELIM;
    st = new StringTokenizer( propertyString.trim(), delim );
    state = initState();
  }

  public PropertyParser( String propertyString, String delimiter, State state ) {
    if ( delimiter == null || delimiter.equals( "" ) )
      delimiter = DEFAULT_DELIM;
    delim = delimiter;
    st = new StringTokenizer( propertyString.trim(), delimiter );
    this.state = state;
  }

  /**
   Rough syntax check of a single name/value line: a key must come first,
   and the value must either start with a quote or be a number.
  */
  private void checkLine( String line )
    throws SyntaxException {
    // Callers pass a trimmed line, and an empty one makes lineArr[0] throw
    // ArrayIndexOutOfBoundsException.
    char[] lineArr = line.toCharArray();
    boolean equalsFound = false;
    boolean inQuote = false;
    boolean foundNum = false;
    boolean closeQuote = false;

    if ( lineArr[0] == '=' )
      throw new SyntaxException( "Missed key" );

    // Index 0 is already known not to be '=', so scanning starts at 1.
    for ( int i = 1; i < lineArr.length; i++ ) {
      // Once the value's closing quote is seen, only whitespace may follow. With no break, the
      // later branches still run for that character.
      if ( closeQuote ) {
        if ( !Character.isWhitespace( lineArr[i] ) )
          throw new SyntaxException( "found chars after quote close" );
      }
      if ( !equalsFound ) {
        if ( lineArr[i] == '=' )
          equalsFound = true;
      }
      else if ( inQuote == true ) {
        if ( lineArr[i] == quoteCharacter )
          closeQuote = true;
      }
      else {
        if ( Character.isDigit( lineArr[i] ) )
          foundNum = true;
        else if ( lineArr[i] == quoteCharacter && !foundNum ) {
          inQuote = true;
        }
        else if ( !Character.isWhitespace( lineArr[i] ) )
          throw new SyntaxException( "value must start with a quote" + " or must be a number" );
      }
    }
  }

  // find the element name and value in the string passed in.
  private Element getElement( String line ) {
    if ( debug )
      System.out.println( "getElement(" + line + ")" );
    // the default delimiter is the = sign. returnDelims
    // flag is true to catch case where deliminter is missing
    StringTokenizer st = new StringTokenizer( line, "=", true );

    Element newElem = new Element( quoteCharacter );
    if ( st.hasMoreTokens() ) {
      String type = st.nextToken();
      if ( debug )
        System.out.println( "Type = " + type );
      newElem.setType( type.trim() );
      // if any tokens after type, must be '='
      if ( st.hasMoreTokens() && st.nextToken().equals( "=" ) ) {
        // Passing an empty delimiter set makes the token the whole rest of the line, so '='
        // characters inside the value are kept.
        String value = st.hasMoreTokens() ? st.nextToken( "" ) : "";
        if ( debug )
          System.out.println( "value = " + value );
        newElem.setValue( value.trim() );
      }
      else {
        // A bare key with no '=' gets an empty value and is not an error.
        newElem.setValue( "" );
      }
    }
    return newElem;
  }

  private String getNextLine()
    throws SyntaxException {
    // get next line and perform a syntax check
    //the quoted string may contain the delimiter.
    String nextLine = st.nextToken();

    //now check for unclosed quotes.
    String stillExtraLine;
    int startQuote = nextLine.indexOf( quoteCharacter );
    if ( startQuote != -1 ) {
      int endQuote = nextLine.indexOf( quoteCharacter, startQuote + 1 );
      if ( endQuote == -1 ) {
        //case of xyz='ad:x,' so add the rest as it stands, delimiters included, up to the
        //closing quote, then up to the next delimiter.
        stillExtraLine = st.nextToken( String.valueOf( quoteCharacter ) );
        nextLine += stillExtraLine + st.nextToken( delim );
      }
    }

    String trimLine = nextLine.trim();
    checkLine( trimLine );
    return trimLine;
  }

  /**
   Determines if there are more elements in the PropertyParser.  When no
   more tokens are left, the final state is checked, i.e.
   <code>SyntaxException</code> is thrown in the case of final partial line.
   @return returns true if there are more elements
   @exception SyntaxException raised if the property string does not end
   properly
  */

  public boolean hasMoreElements()
    throws SyntaxException {
    if ( st.hasMoreTokens() )
      return true;
    else {
      // The state only gets to reject a partial final sequence once the input is used up.
      state.checkFinal();
      return false;
    }
  }

  // This method gives a state that does nothing. This state can be used by
  // parser instances when they do not have a state. Using this additional
  // state avoids null checks.
  private State initState() {
    return new DummyState();
  }

  /**
   Returns the next property in a PropertyParser object.  Will throw
   a <code>SyntaxException</code> if there is a missed key, etc.
   @return returns the next Element property
   @exception SyntaxException raised if the property string does not end properly
  */
  public Element nextElement()
    throws SyntaxException {
    String nextLine = getNextLine();

    if ( debug )
      System.out.println( "nextLine = " + nextLine );

    Element newElem = getElement( nextLine );
    // The state moves on for each element type, in input order.
    state = state.change( newElem.getType() );
    return newElem;
  }

  // set the quoteCharacter
  public void setQuoteCharacter( char aQuoteCharacter ) {
    // This only affects elements parsed after the call. Tokens already split are unchanged.
    this.quoteCharacter = aQuoteCharacter;
  }

  public class DummyState
    implements State {

    public State change( String type ) {
      return this;
    }

    public void checkFinal() {
    }
  }
}
