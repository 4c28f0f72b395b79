package com.syrerio.utils.parsing;

/**
 Check of the sequence of element types a <code>PropertyParser</code> reads.
 @see PropertyParser
*/
public interface State {

  /**
   Returns the state after an element of the given type.
   @exception SyntaxException raised if the type may not come here
  */
  public State change( String elementType )
    throws SyntaxException;

  /**
   Called when the input is used up.
   @exception SyntaxException raised if the input ended in a state that is not final
  */
  public void checkFinal()
    throws SyntaxException;
}
