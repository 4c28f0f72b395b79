// Stand-in for the CIM client library and the CIM object manager (a WBEM server this machine lacks).
package com.syrerio.dmunix.ep.touchpoint.cimom.client;

import com.syrerio.dmunix.ep.touchpoint.cim.CIMDataType;
import com.syrerio.dmunix.ep.touchpoint.cim.CIMException;
import com.syrerio.dmunix.ep.touchpoint.cim.CIMObjectPath;
import com.syrerio.dmunix.ep.touchpoint.cim.CIMValue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Stand-in for the CIM client's connection to a CIM object manager (a WBEM server, which this
 * machine lacks). Instead of asking a server it answers from the instances it was given: read,
 * when it is made, from a data file of one instance per line:
 * <pre>
 *   namespace  ClassName  key=value[,key=value...]  [| property=value ...]
 * </pre>
 * Lines starting with # and blank lines are ignored. Key properties are properties too. Class and
 * property names match without regard to case, as in CIM; values match exactly. The file
 * instances.txt beside this class is a sample.
 */
public class CIMOMHandle
{
  /** One Object[]{namespace, class, Hashtable keys, Hashtable properties} per instance. */
  private Vector instances_ = new Vector();

  public CIMOMHandle(InputStream data) throws IOException
  {
    BufferedReader in = new BufferedReader(new InputStreamReader(data, "ISO-8859-1"));
    String line;
    while ((line = in.readLine()) != null)
    {
      line = line.trim();
      if (line.length() == 0 || line.startsWith("#"))
        continue;
      StringTokenizer parts = new StringTokenizer(line, "|");
      StringTokenizer head = new StringTokenizer(parts.nextToken());
      if (head.countTokens() < 2)
        throw new IOException("CIM instance data: namespace and class expected: " + line);
      String ns = head.nextToken();
      String cls = head.nextToken();
      Hashtable keys = new Hashtable();
      Hashtable props = new Hashtable();
      if (head.hasMoreTokens())
      {
        StringTokenizer st = new StringTokenizer(head.nextToken(""), ",");
        while (st.hasMoreTokens())
          addPair(st.nextToken(), keys);
      }
      props.putAll(keys);
      while (parts.hasMoreTokens())
        addPair(parts.nextToken(), props);
      instances_.add(new Object[] { ns, cls, keys, props });
    }
    in.close();
  }

  private static void addPair(String pair, Hashtable into) throws IOException
  {
    int eq = pair.indexOf('=');
    if (eq <= 0)
      throw new IOException("CIM instance data: name=value expected: " + pair);
    into.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
  }

  /**
   * The value of property name of the instance that path names: its class, its namespace (any,
   * if the path has none) and all its keys (none for a singleton).
   */
  public CIMValue getProperty(CIMObjectPath path, String name) throws CIMException
  {
    boolean classKnown = false;
    for (int i = 0; i < instances_.size(); i++)
    {
      Object[] inst = (Object[])instances_.elementAt(i);
      if (!((String)inst[1]).equalsIgnoreCase(path.getObjectName()))
        continue;
      classKnown = true;
      if (path.getNameSpace() != null && !((String)inst[0]).equalsIgnoreCase(path.getNameSpace()))
        continue;
      if (!keysMatch(path.getKeys(), (Hashtable)inst[2]))
        continue;
      String value = find((Hashtable)inst[3], name);
      if (value == null)
        throw new CIMException("CIM_ERR_NO_SUCH_PROPERTY: " + name + " of " + path);
      return new CIMValue(value, new CIMDataType(CIMDataType.STRING));
    }
    if (!classKnown)
      throw new CIMException("CIM_ERR_INVALID_CLASS: " + path.getObjectName());
    throw new CIMException("CIM_ERR_NOT_FOUND: " + path);
  }

  private static boolean keysMatch(Hashtable pathKeys, Hashtable instKeys)
  {
    if (pathKeys.size() != instKeys.size())
      return false;
    Enumeration e = pathKeys.keys();
    while (e.hasMoreElements())
    {
      String key = (String)e.nextElement();
      String value = find(instKeys, key);
      if (value == null || !value.equals(pathKeys.get(key).toString()))
        return false;
    }
    return true;
  }

  private static String find(Hashtable table, String name)
  {
    Enumeration e = table.keys();
    while (e.hasMoreElements())
    {
      String key = (String)e.nextElement();
      if (key.equalsIgnoreCase(name))
        return (String)table.get(key);
    }
    return null;
  }
}
