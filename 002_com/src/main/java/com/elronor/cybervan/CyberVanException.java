/*
 * Checked exception for this package that carries an optional message and no extra state.
 */
package com.elronor.cybervan;

/**
 *  Exception for this package.
 *
 */

class CyberVanException extends Exception
{
   public CyberVanException()
   {
      super();
   }

   public CyberVanException( String str )
   {
      super( str );
   }
}
