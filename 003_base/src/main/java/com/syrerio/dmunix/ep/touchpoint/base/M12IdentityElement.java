package com.syrerio.dmunix.ep.touchpoint.base;

/**
 * One step of an identity path: a class name, an optional name space and the property set that
 * identifies it.
 */
public class M12IdentityElement
{
   private String className;

   /**
    * Stays null unless the three-argument constructor sets it; callers must allow for a null name
    * space.
    */
   private String nameSpace = null;

   private M12PropertySet identity;

   /** 
    * Constructor that accepts, class name, and identity.
    *
    * @param className A String that is the name of the class.
    * @param identity A property set that is the identify for the class.
    */
   public M12IdentityElement( String className, M12PropertySet identity )
   {
      this.className = className;
      // The property set is stored by reference, so later changes made by the caller show through
      // getIdentity.
      this.identity  = identity;
   }

   /** 
    * Constructor that accepts, class name, name space, and identity.
    *
    * @param className A String that is the name of the class.
    * @param nameSpace A String that is the name of the name space.
    * @param identity A property set that is the identify for the class.
    */
   public M12IdentityElement( String className, String nameSpace, M12PropertySet identity )
   {
      this.className = className;
      this.nameSpace = nameSpace;
      this.identity  = identity;
   }

   /** 
    * Retrieves the class name.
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
    * Retrieves the property set that is the identity.
    * @return A property set that is the identify for the class.
    */
   public M12PropertySet getIdentity()
   {
      return identity;
   }

   /** 
    * Creates a string representation of the class.
    * @return A String.
    */
   public String toString()
   {
      // Relies on the identity's own toString, and prints null for a missing name space or
      // identity.
      return super.toString() + ": {className=" + className + ", nameSpace=" + nameSpace + ", identity=" + identity + "}";
   }
}
