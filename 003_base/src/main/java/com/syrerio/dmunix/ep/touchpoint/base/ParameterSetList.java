package com.syrerio.dmunix.ep.touchpoint.base;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Class that wraps around an internal hastable.
 */
public class ParameterSetList implements Serializable
{
   /**
    * Maps names to parameter sets in a Hashtable, so names and sets must not be null.
    */
   private Hashtable hTable;

   /**
    * Constructor that instantiates a hashtable internally.
    */
   public ParameterSetList()
   {
      hTable = new Hashtable();
   }

   /**
    * Constructor that accepts the internal hashtable.
    *
    * @param hTable Hashtable.
    */
   public ParameterSetList( Hashtable hTable )
   {
      // Keeps the given table without copying; the caller should put only ParameterSet values in
      // it, or getParameterSet will fail its cast.
      this.hTable = hTable;
   }

   /**
    * Adds a name and parameter set to the internal hashtable.
    *
    * @param name A String that is the name.
    * @param parameterSet Parameter set to add.
    */
   public void addParameterSet( String name, ParameterSet parameterSet )
   {
      // A second set under the same name replaces the first one.
      hTable.put(name, parameterSet);
   }

   /**
    * Retrieves a ParameterSet for a given name.
    *
    * @param name A string that is the name to look for the parameter set in the internal hashtable.
    * @return ParameterSet.
    */
   public ParameterSet getParameterSet( String name )
   {
      // Returns null when no set has this name, and throws ClassCastException when the stored
      // value is not a ParameterSet.
      return (ParameterSet)hTable.get(name);
   }

   /**
    * Removes a parameter set for a given name.
    *
    * @param name A string that is the name of the parameter set to be removed from the internal hashtable.
    */
   public void removeParameterSet( String name )
   {
      hTable.remove(name);
   }

   /**
    * Retrieves an enumeration of all the keys names in the internal hashtable.
    * @return An enumeration of the key names.
    */
   public Enumeration parameterSetNames()
   {
      return hTable.keys();
   }

   /**
    * Retrieves the internal hashtable.
    * @return A Hashtable.
    */
   public Hashtable getHashtable()
   {
      // Returns the live table, so changes made through it bypass the typed add method.
      return hTable;
   }

   /**
    * Creates a string representation of the internal hashtable.
    * @return A String.
    */
   public String toString()
   {
      return super.toString() + ": " + hTable.toString();
   }
}
