package com.syrerio.m12tools.mappingstring.parser;

/**
 * Thrown by MSParserTokenManager when no token matches the input, or when the static lexer is
 * misused (old static JavaCC style). MSParser turns it into a VariableSubstitutionException.
 */
public class TokenMgrError extends Error
{
  /** No token matches the input at the current position. */
  static final int LEXICAL_ERROR = 0;

  /** The static token manager was constructed a second time. */
  static final int STATIC_LEXER_ERROR = 1;

  /** SwitchTo was given a lexical state that does not exist. */
  static final int INVALID_LEXICAL_STATE = 2;

  /** One of the reasons above. */
  int errorCode;

  /**
   * reason is one of the codes above.
   */
  public TokenMgrError(String message, int reason)
  {
    super(message);
    errorCode = reason;
  }

  /**
   * EOFSeen is true when the input ended inside a token; otherwise the offending character is
   * shown with its numeric code, and errorAfter is the text read since the token began.
   */
  public TokenMgrError(boolean EOFSeen, int lexState, int errorLine, int errorColumn,
                       String errorAfter, char curChar, int reason)
  {
    this("Lexical error at line " + errorLine + ", column " + errorColumn + ".  Encountered: " +
         (EOFSeen ? "<EOF> " : ("\"" + curChar + "\" (" + (int)curChar + "), ")) +
         "after : \"" + errorAfter + "\"", reason);
  }
}
