/*
 * Declares an empty marker interface; implementing it adds no methods or behavior.
 */
package com.syrerio.dmunix.ep.touchpoint.base;

public interface ThreadSafeILT
{
}
