// Stand-in for the CIM client library (outside code, not shipped here); members the callers use only.
package com.syrerio.dmunix.ep.touchpoint.cim;

/**
 * Stand-in for the CIM client library's data type: only the type code is kept. Codes follow the
 * usual CIM client numbering, in which 9 is string (the only type the callers use).
 */
public class CIMDataType
{
  public static final int STRING = 9;

  private int type_;

  public CIMDataType(int type)
  {
    type_ = type;
  }
}
