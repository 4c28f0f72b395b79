/*
 * Builds a two-level object identity from class names and property sets, and reads the parts back.
 * It then stores a copied parameter set under a name and shows that the copy is independent of the
 * original.
 */
package com.syrerio.dmunix.ep.touchpoint.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class IdentityTest {

  // A two-level object identity and named parameter sets, as the mapping-string code builds them.
  @Test
  public void buildsIdentitiesAndParameterSets() {
    M12PropertySet host = new M12PropertySet();
    // The value keeps its single quotes; the set stores strings exactly as given.
    host.setProperty("Name", "'srv1'");
    M12PropertySet disk = new M12PropertySet();
    disk.setProperty("DeviceID", "C:");
    // The first element is built without a namespace, which is why its getNameSpace is null below.
    M12ObjectIdentity id = new M12ObjectIdentity(new M12IdentityElement[] {
        new M12IdentityElement("Win32_ComputerSystem", host),
        new M12IdentityElement("Win32_LogicalDisk", "root/cimv2", disk) });

    M12IdentityElement last = id.getScopingPath()[1];
    assertEquals("root/cimv2", last.getNameSpace());
    assertEquals("C:", last.getIdentity().getProperty("DeviceID"));
    // The set has a single property, so the first enumerated name must be DeviceID.
    assertEquals("DeviceID", last.getIdentity().propertyNames().nextElement());
    assertNull(id.getScopingPath()[0].getNameSpace());

    ParameterSet params = new ParameterSet();
    params.setParam("threshold", "90");
    ParameterSetList lists = new ParameterSetList();
    // The copy is stored under the name "disk" before the original is changed.
    lists.addParameterSet("disk", new ParameterSet(params));
    params.setParam("threshold", "50");   // the copy keeps its own table
    assertEquals("90", lists.getParameterSet("disk").getParam("threshold"));
    assertEquals("disk", lists.parameterSetNames().nextElement());
  }
}
