// Stand-in for the CIM client library (outside code, not shipped here); members the callers use only.
package com.syrerio.dmunix.ep.touchpoint.cim;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Stand-in for the CIM client library's object path: a class name, a namespace (may be null) and
 * the key properties that name one instance of the class.
 */
public class CIMObjectPath
{
  private String objectName_;
  private String nameSpace_;
  private Hashtable keys_ = new Hashtable();

  public CIMObjectPath(String objectName, String nameSpace)
  {
    objectName_ = objectName;
    nameSpace_ = nameSpace;
  }

  public void addKey(String name, CIMValue value)
  {
    keys_.put(name, value);
  }

  public String getObjectName()
  {
    return objectName_;
  }

  public String getNameSpace()
  {
    return nameSpace_;
  }

  /** Key property names mapped to their CIMValues. */
  public Hashtable getKeys()
  {
    return keys_;
  }

  /** namespace:Class.key="value",... as in CIM object paths. */
  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    if (nameSpace_ != null)
      buf.append(nameSpace_ + ":");
    buf.append(objectName_);
    Enumeration e = keys_.keys();
    char sep = '.';
    while (e.hasMoreElements())
    {
      String name = (String)e.nextElement();
      buf.append(sep + name + "=\"" + keys_.get(name) + "\"");
      sep = ',';
    }
    return buf.toString();
  }
}
