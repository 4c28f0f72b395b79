package com.syrerio.dmunix.ep.touchpoint.base;

import java.util.Arrays;
import java.util.List;

public class M12ObjectIdentity
{
   private M12IdentityElement[] scopingPath;

   /**
    * Constructor that accepts an internal array of identity elements.
    *
    * @param scopingPath An array of identity elements.
    */
   public M12ObjectIdentity( M12IdentityElement[] scopingPath )
   {
      // The array is kept as given, not copied, so changes to its elements by the caller are seen
      // here.
      this.scopingPath = scopingPath;
   }

   /**
    * Retrieves the array of identity elements.
    *
    * @return Array of identity elements.
    */
   public M12IdentityElement[] getScopingPath()
   {
      return scopingPath;
   }

   /**
    * Returns the string representation of this class.
    *
    * @return the String of scopingPath components.
    */
   public String toString()
   {
      List list = null;

      // A null path prints as null instead of throwing from Arrays.asList.
      if ( scopingPath != null )
         list = Arrays.asList( scopingPath );

      return super.toString() + ": {scopingPath=" + list + "}";
   }
}
