/*
 * Checks PropertyParser, which splits a delimited list of key=value pairs into Elements holding a
 * type and a value and strips the quotes from quoted values. It can pass each type to a State,
 * which can refuse the sequence and which checks at the end that the input may stop there.
 */
package com.syrerio.utils.parsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PropertyParserTest {

  /** Accepts "cls" then one or more "key"; the input may end only after a key. */
  static class ClassThenKeys implements State {
    /**
     * 0 before anything, 1 after cls, 2 after at least one key; only 2 is final.
     */
    private final int step;
    ClassThenKeys(int step) { this.step = step; }
    public State change(String type) {
      if (step == 0 && type.equals("cls")) return new ClassThenKeys(1);
      if (step > 0 && type.equals("key")) return new ClassThenKeys(2);
      throw new SyntaxException("unexpected " + type);
    }
    public void checkFinal() {
      if (step != 2) throw new SyntaxException("incomplete");
    }
  }

  private static List parse(PropertyParser p) {
    List out = new ArrayList();
    while (p.hasMoreElements()) {
      Element e = p.nextElement();
      // Each element is rendered as type/value, so a key with no value shows as "key/".
      out.add(e.getType() + "/" + e.getValue());
    }
    return out;
  }

  private static String error(PropertyParser p) {
    try {
      parse(p);
    } catch (SyntaxException e) {
      return e.getMessage();
    }
    // fail throws, so the return exists only to satisfy the compiler.
    fail("no SyntaxException");
    return null;
  }

  // Elements in order, checked by a State machine.
  @Test
  public void parsesWithStateMachine() {
    PropertyParser p = new PropertyParser("cls='Disk', key=12, key", ",", new ClassThenKeys(0));
    // Spaces after commas are dropped and the quotes are stripped from 'Disk'.
    assertEquals("[cls/Disk, key/12, key/]", parse(p).toString());
  }

  @Test
  public void quotesKeepDelimitersAndOtherQuoteChars() {
    assertEquals("[abc/x,y, n/12, flag/]", parse(new PropertyParser("abc='x,y', n=12, flag")).toString());
    assertEquals("[a/1, key/, b/2]", parse(new PropertyParser("a='1', key=, b=2")).toString());
    // A doubled comma inside quotes stays in the value.
    assertEquals("[a/x,,y, b/2]", parse(new PropertyParser("a='x,,y', b=2")).toString());
    PropertyParser p = new PropertyParser("a=\"it's, ok\", b=2");
    // With " as the quote character, the apostrophe becomes an ordinary character.
    p.setQuoteCharacter('"');
    assertEquals("[a/it's, ok, b/2]", parse(p).toString());
  }

  @Test
  public void rejectsMissingKeyAndBareWordValue() {
    assertEquals("Missed key", error(new PropertyParser("a='1', =x")));
    assertEquals("value must start with a quote or must be a number", error(new PropertyParser("k=v")));
    assertEquals("found chars after quote close", error(new PropertyParser("k='v' w")));
  }

  @Test
  public void stateRefusesSequence() {
    // key before cls is refused by change, while cls alone passes change but fails checkFinal at
    // the end of input.
    assertEquals("unexpected key", error(new PropertyParser("key=1, cls='D'", ",", new ClassThenKeys(0))));
    assertEquals("incomplete", error(new PropertyParser("cls='D'", ",", new ClassThenKeys(0))));
  }
}
