package com.syrerio.m12tools.mappingstring.parser;

/**
 * One token of a mapping string, in the form MSParserTokenManager fills (old static JavaCC
 * style). Whitespace skipped before a token hangs on its specialToken field.
 */
public class Token
{
  /** Token kind, an index of MSParserConstants.tokenImage. */
  public int kind;

  /** Position of the first and last character, lines and columns counted from 1. */
  public int beginLine, beginColumn, endLine, endColumn;

  /** The text of the token; for ESC it is the escaped character. */
  public String image;

  /** The token after this one, once the parser has looked that far. */
  public Token next;

  /** The special (skipped) tokens before this one, or null. */
  public Token specialToken;

  /**
   * Just the image, so a token prints as its text.
   */
  public String toString()
  {
    return image;
  }

  /**
   * The kind is ignored; callers set kind and positions.
   */
  public static final Token newToken(int ofKind)
  {
    return new Token();
  }
}
