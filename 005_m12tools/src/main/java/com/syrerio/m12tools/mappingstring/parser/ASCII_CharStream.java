package com.syrerio.m12tools.mappingstring.parser;

import java.io.IOException;
import java.io.Reader;

/**
 * The character stream MSParserTokenManager reads, in the old static JavaCC style: one stream
 * per class, every member static. The whole input is read into memory when the stream is made or
 * re-initialised; readChar then walks it, keeping the line and column of every character.
 */
public final class ASCII_CharStream
{
  /**
   * Every member is static, so all instances share one input; the empty arrays cover use before
   * the first ReInit.
   */
  private static char[] buffer_ = new char[0];
  private static int[] bufline_ = new int[0];
  private static int[] bufcolumn_ = new int[0];
  private static int length_ = 0;

  /** Index of the last character read, -1 before the first. */
  private static int bufpos_ = -1;
  private static int tokenBegin_ = 0;

  /**
   * Making a second stream replaces the input of the first.
   */
  public ASCII_CharStream(Reader dstream, int startline, int startcolumn) throws IOException
  {
    ReInit(dstream, startline, startcolumn);
  }

  /**
   * Reads all of dstream; the first character gets the given line and column. A newline starts
   * the next line at column 1.
   */
  public static void ReInit(Reader dstream, int startline, int startcolumn) throws IOException
  {
    StringBuffer buf = new StringBuffer();
    char[] chunk = new char[1024];
    int n;
    // Reader.read returns -1 at end, and never 0 for a non-empty chunk.
    while ((n = dstream.read(chunk)) > 0)
      buf.append(chunk, 0, n);

    length_ = buf.length();
    buffer_ = new char[length_];
    buf.getChars(0, length_, buffer_, 0);
    bufline_ = new int[length_];
    bufcolumn_ = new int[length_];
    int line = startline;
    int column = startcolumn;
    for (int i = 0; i < length_; i++)
    {
      bufline_[i] = line;
      bufcolumn_[i] = column++;
      if (buffer_[i] == '\n')
      {
        line++;
        column = 1;
      }
    }
    bufpos_ = -1;
    tokenBegin_ = 0;
  }

  /** Starts a token at the next character and returns it; IOException at end of input. */
  public static final char BeginToken() throws IOException
  {
    // The -1 marks a token being started, so readChar at end of input sets its start to the last
    // character read.
    tokenBegin_ = -1;
    char c = readChar();
    tokenBegin_ = bufpos_;
    return c;
  }

  /** The next character; IOException at end of input, which leaves the position unchanged. */
  public static final char readChar() throws IOException
  {
    // At end of input bufpos_ is not advanced, so a later backup counts from the last real
    // character.
    if (bufpos_ + 1 >= length_)
    {
      // as in JavaCC, a token begun at end of input begins at the last character read
      if (tokenBegin_ == -1)
        tokenBegin_ = bufpos_;
      throw new IOException();
    }
    return buffer_[++bufpos_];
  }

  /** Puts back the last amount characters read. */
  public static final void backup(int amount)
  {
    // The position is not checked here; callers keep amount within what was read since the token
    // began.
    bufpos_ -= amount;
  }

  /** The text from the start of the current token up to the last character read. */
  public static final String GetImage()
  {
    // Worked: tokenBegin_ 2 and bufpos_ 4 give the 3 characters at 2, 3 and 4.
    return new String(buffer_, tokenBegin_, bufpos_ - tokenBegin_ + 1);
  }

  public static final int getBeginLine()
  {
    return (tokenBegin_ < 0) ? 1 : bufline_[tokenBegin_];
  }

  public static final int getBeginColumn()
  {
    return (tokenBegin_ < 0) ? 0 : bufcolumn_[tokenBegin_];
  }

  public static final int getEndLine()
  {
    return (bufpos_ < 0) ? 1 : bufline_[bufpos_];
  }

  public static final int getEndColumn()
  {
    return (bufpos_ < 0) ? 0 : bufcolumn_[bufpos_];
  }
}
