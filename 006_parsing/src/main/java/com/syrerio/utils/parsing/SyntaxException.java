package com.syrerio.utils.parsing;

/**
 Class returned if a <code>PropertyParser</code> encounters a syntax error.
*/
public class SyntaxException
  extends RuntimeException {
  private String msg;

  public SyntaxException() {
    super();
  }

  public SyntaxException( String msg ) {
    super( msg );
  }
}
