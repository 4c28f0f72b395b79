package com.syrerio.javautils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MessagesTest {

  // Inserts fill {n} tags (in any order, repeated); endpoint facts come from system properties.
  @Test
  public void fillsInsertsAndReadsEndpointFacts() {
    assertEquals("File a.txt has 12 lines; a.txt is read.",
        new FormatParameterMessages("File {0} has {1} lines; {0} is read.", new String[] { "a.txt", "12" }).getMessage());
    // The order array maps inserts to tags: "a" fills {1} and "b" fills {0}.
    assertEquals("to b from a.",
        new FormatParameterMessages("to {0} from {1}.", new String[] { "a", "b" }, new int[] { 1, 0 }).getMessage());

    // EpInfo reads these system properties, so they are set before the calls.
    System.setProperty("LCF_EPLABEL", "ep-label");
    System.setProperty("IP_ADDRESS", "ep-address");
    assertEquals("ep-label", EpInfo.getEpLabel());
    assertEquals("ep-address", EpInfo.getIpAddress());
  }

  // {1 must not match inside {10.
  @Test
  public void tagOneIsNotPartOfTagTen() {
    String[] ins = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K" };
    // Eleven inserts so that {10} exists and takes "K".
    assertEquals("pB qK.", new FormatParameterMessages("p{1} q{10}.", ins).getMessage());
    assertEquals("pB qK.", new FormatParameterMessages("p{1} q{10}.", new String[] { "B", "K" },
        new int[] { 1, 10 }).getMessage());
  }

  // An insert holding its own tag is put in once, not searched again.
  @Test(timeout = 5000)
  public void insertHoldingItsTagIsNotFilledAgain() {
    // The timeout ends the test if filling keeps finding the "{0}" that the insert brought in.
    assertEquals("Value x{0}.", new FormatParameterMessages("Value {0}.", new String[] { "x{0}" }).getMessage());
  }
}
