package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;

/**
 * Implements a localized error message.
 */
public class LocalizedException extends Exception
{
   /**
    * Holds the text shown by toString; the no-argument constructor leaves it null.
    */
   private String message;

   /**
    * Constructs a default instance of LocalizedException.
    *
    * @see java.lang.Exception#Exception()
    */
   public LocalizedException()
   {
      super();
   }

   /**
    * Constructs an instance of LocalizedException holding the given text.
    *
    * @param inMessage Contains the exception text.
    */
   public LocalizedException(String inMessage)
   {
      message = inMessage;
   }

   /**
    * Provides a String representation of the exception passed by the system
    * along with the localized text message.
    *
    * @return java.lang.String A formatted textual representation of the
    * exceptions messages.
    */
    public String toString()
    {
        // The stored text is inserted into a localized template, formatted for the current locale.
        return( ORMStrUtil.formatMessage( ORMLib.getText( "cyc_id_1_206" ), ORMUtil.getLocale(), message ) );
    }
}
