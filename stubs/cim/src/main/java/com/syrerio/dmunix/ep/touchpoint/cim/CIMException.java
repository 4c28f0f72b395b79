// Stand-in for the CIM client library (outside code, not shipped here); members the callers use only.
package com.syrerio.dmunix.ep.touchpoint.cim;

/**
 * Stand-in for the CIM client library's exception: a call to the CIM object manager failed. The
 * message starts with the CIM error name, e.g. "CIM_ERR_NOT_FOUND".
 */
public class CIMException extends Exception
{
  public CIMException(String message)
  {
    super(message);
  }
}
