package com.syrerio.dmunix.ep.touchpoint.base;

import java.util.Properties;

/**
 * The CIM key or property names of an identity element with their String values; callers use
 * the java.util.Properties members (setProperty, getProperty, propertyNames, size).
 */
public class M12PropertySet extends Properties
{
}
