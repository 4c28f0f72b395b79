package com.syrerio.dmunix.ep.touchpoint.base;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Name-value parameters kept in a Hashtable, so neither a name nor a value may be null.
 */
public class ParameterSet implements Serializable
{
   private Hashtable hTable;

   /**
    * Constructor that creates a Hashtable for key-value pairs.
    */
   public ParameterSet()
   {
      hTable = new Hashtable();
   }

   /**
    * Constructor that accepts the key-value pairs.
    *
    * @param hTable Hashtable that contains key-value pairs.
    */
   public ParameterSet( Hashtable hTable )
   {
      // Wraps the given table without copying it, so the caller and this set share all changes.
      this.hTable = hTable;
   }

   /**
    * Creates a copy of the specified ParameterSet object.
    *
    * @param parameterSet Specified parameter set.
    */
   public ParameterSet( ParameterSet parameterSet )
   {
      // Shallow copy: the new table is separate, but the value objects are shared with the source
      // set.
      this.hTable = new Hashtable( parameterSet.hTable );
   }

   /**
    * Adds a parameter name and value to the internal set of parameters.
    *
    * @param name A String that is the name of the parameter.
    * @param value An Object that is the value of the parameter.
    */
   public void setParam( String name, Object value )
   {
      // Throws NullPointerException when the name or value is null, and replaces any earlier value
      // for that name.
      hTable.put( name, value );
   }

   /**
    * Retrieves a parameter value for a given parameter name.
    *
    * @param name A String that is the name of the parameter.
    * @return An Object that is the value of the parameter.
    */
   public Object getParam( String name )
   {
      // Returns null both for an absent name and gives NullPointerException for a null name.
      return hTable.get( name );
   }

   /**
    * Removes a parameter name and value to the internal set of parameters.
    *
    * @param name A String that is the name of the parameter.
    */
   public void removeParam( String name )
   {
      hTable.remove( name );
   }

   /**
    * Retrieves an enumeration of the parameter names.
    * @return An Enumeration.
    */
   public Enumeration parametersNames()
   {
      return hTable.keys();
   }

   /**
    * Retrieves the internal hash table of key-value pairs.
    * @return A Hashtable.
    */
   public Hashtable getHashtable()
   {
      // Returns the live table; changes to it change this set directly.
      return hTable;
   }

   /**
    * Creates a string representation of the class.
    * @return A String.
    */
   public String toString()
   {
      return super.toString() + ": " + hTable.toString();
   }
}
