package com.elronor.rosettanet.parser;

import com.elronor.rosettanet.constants.ComponentConstant;

/**
 * Exception thrown when an error occurs parsing RosettaNet content.
 */
public class ContentParseException
   extends Exception
{
   private ComponentConstant component;
   
   /**
    * Creates an exception with the given message.
    */
   public ContentParseException( String message )
   {
      super( message );
   }

   public ComponentConstant getComponent()
   {
      return component;
   }

   /**
    * Optional; when set, getMessage prefixes the component's value.
    */
   public void setComponent( ComponentConstant constant )
   {
      component = constant;
   }
   
   /*
    * Prefixes the message with the offending component, if one is set.
    * @see java.lang.Throwable#getMessage()
    */
   public String getMessage()
   {
      // With a component whose value is "V" and message "bad", this returns "V: bad"; with no
      // component the plain message is returned.
      String msg = super.getMessage();
      
      if (null != component) {
         msg = component.getValue() + ": " + msg;
      }
      return msg;
   }

}
