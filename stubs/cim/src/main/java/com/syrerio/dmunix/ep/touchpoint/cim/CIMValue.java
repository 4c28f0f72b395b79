// Stand-in for the CIM client library (outside code, not shipped here); members the callers use only.
package com.syrerio.dmunix.ep.touchpoint.cim;

/**
 * Stand-in for the CIM client library's typed value. toString gives the bare value, which the
 * callers splice into their output.
 */
public class CIMValue
{
  private Object value_;
  private CIMDataType type_;

  public CIMValue(Object value, CIMDataType type)
  {
    value_ = value;
    type_ = type;
  }

  public String toString()
  {
    return String.valueOf(value_);
  }
}
