package com.syrerio.dmunix.ep.touchpoint.base;

/**
 * Holds a class name and an optional name space; neither is checked, so either may be null, and
 * the name space stays null when the one-argument constructor is used.
 */
public class M12ClassPath
{
   private String className;
   private String nameSpace;

   /**
    * Constructor that accepts the class name.
    *
    * @param className A String that is the name of the class.
    */
   public M12ClassPath( String className )
   {
      this.className = className;
   }

   /** 
    * Constructor that accepts class name, and name space.
    *
    * @param className A String that is the name of the class.
    * @param nameSpace A String that is the name of the name space.
    */
   public M12ClassPath( String className, String nameSpace )
   {
      this.className = className;
      this.nameSpace = nameSpace;
   }

   /**
    * Retrieves the class name member.
    * @return A String that is the name of the class.
    */
   public String getClassName()
   {
      return className;
   }

   /** 
    * Retrieves the name space name.
    * @return A String that is the name of the name space.
    */
   public String getNameSpace()
   {
      return nameSpace;
   }

   /**
    * Creates a string representation of the class.
    * @return A String.
    */
   public String toString()
   {
      // Prints null for a missing name space, and the prefix from Object makes two equal-looking
      // paths print differently.
      return super.toString() + ": {className=" + className + ", nameSpace=" + nameSpace + "}";
   }
}
