/*
 * Shows that DynClassLoader searches again on a miss. A class absent at first becomes loadable
 * once a jar holding it appears in a directory on the loader's path. The loader then defines the
 * class itself and appends the jar to its class path.
 */
package com.syrerio.javautils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DynClassLoaderTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  public static class Probe { }

  // A jar dropped into a directory on the path after the loader was made is found on a miss.
  @Test
  public void findsJarAddedLater() throws Exception {
    File dir = tmp.newFolder("lib");
    String name = Probe.class.getName();
    // Without a parent, the application class loader that already holds Probe is never consulted.
    DynClassLoader loader = new DynClassLoader(dir.getPath(), null);   // no parent: only its own path
    try {
      loader.loadClass(name);
      fail("found before the jar exists");
    } catch (ClassNotFoundException expected) {
    }

    // The entry name is the class name with slashes, plus ".class". Its bytes are copied one at a
    // time from the test classpath into the new jar.
    String entry = name.replace('.', '/') + ".class";
    JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(dir, "late.jar")));
    jar.putNextEntry(new JarEntry(entry));
    InputStream in = getClass().getClassLoader().getResourceAsStream(entry);
    for (int b = in.read(); b != -1; b = in.read())
      jar.write(b);
    in.close();
    jar.close();

    Class found = loader.loadClass(name);
    // The class is defined by this loader, not delegated elsewhere.
    assertSame(loader, found.getClassLoader());
    // The class path lists the directory first, then the jar, each absolute and each followed by
    // the path separator.
    assertEquals(dir.getAbsolutePath() + File.pathSeparator + new File(dir, "late.jar").getAbsolutePath()
        + File.pathSeparator, loader.getClasspath());
  }
}
