/*
 * Reads the AMYnls bundle directly. Metric keys return their own names, column keys return
 * captions, and an unknown key throws.
 */
package com.ibm.twh.amy.nls;

import static org.junit.Assert.assertEquals;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.junit.Test;

public class AMYnlsTest {

  // Metric names map to themselves, column keys to captions, in the base and the _en bundle.
  @Test
  public void looksUpMetricDisplayStrings() {
    // The root locale and English are both checked, so the base bundle and the _en bundle must
    // agree.
    Locale[] locales = { Locale.ROOT, Locale.ENGLISH };
    for (int i = 0; i < locales.length; i++) {
      ResourceBundle b = ResourceBundle.getBundle("com.ibm.twh.amy.nls.AMYnls", locales[i]);
      assertEquals("NFSwrite", b.getString("NFSwrite"));
      assertEquals("Hostname", b.getString("AMY.D_HOST_IP.HOSTNAME"));
    }
  }

  @Test(expected = MissingResourceException.class)
  public void unknownKeyIsMissing() {
    // ResourceBundle.getString throws rather than returning null for an absent key.
    ResourceBundle.getBundle("com.ibm.twh.amy.nls.AMYnls").getString("noSuchMetric");
  }
}
