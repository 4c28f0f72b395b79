package com.syrerio.utils.parsing;

public class Element {

  private String type, value;

  // when setValue is called, check for the quoteCharacter and obtain only the contents
  // inside it as the value.
  private char quoteCharacter;

  // for debugging
  private static boolean debug = false;

  public Element( char quoteChar ) {
    this.quoteCharacter = quoteChar;
  }

  public String getType() {
    return type;
  }

  public String getValue() {
    return value;
  }

  void setType( String t ) {
    type = t;
  }

  void setValue( String v ) {
    //For each Element(or the name = value pair)the "value"
    // is preceded by a quotecharacter and it ends with the second quoteCharacter (first occurence onwards)
    // so in the value abc"Rtgh'fd-123'AFyt" return Rtgh'fd-123'AFyt and not abc"Rtgh'fd-123'AFyt
    // string of all the characters between the first occurence of the quoteCharacter
    int start = v.indexOf( quoteCharacter );
    // Only the text between the first quote and the next one is kept, so abc'x'y gives x. A value
    // with an opening quote but no closing one makes end -1 and substring throws.
    if ( start != -1 ) {
      int end = v.indexOf( quoteCharacter, start + 1 );
      this.value = v.substring( start + 1, end );
    }
    else
      this.value = v;
  }
}
