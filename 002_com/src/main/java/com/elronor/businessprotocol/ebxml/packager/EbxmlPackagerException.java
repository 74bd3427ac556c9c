package com.elronor.businessprotocol.ebxml.packager;

/**
 * Exception from the ebXML packager. Another exception can be wrapped in it
 * and is made available through the getWrappedException method.
 */
public class EbxmlPackagerException extends Exception {
   private Exception wrapped = null;

   public EbxmlPackagerException() {
      super();
   }

   /**
    * Constructs an EbxmlPackagerException with a detailed message.
    */
   public EbxmlPackagerException(String detailed) {
      super(detailed);
   }

   public EbxmlPackagerException(String detailed, Exception wrapped) {
      super(detailed);
      this.wrapped = wrapped;
   }

   public EbxmlPackagerException(Exception wrapped) {
      // wrapped must not be null; its localized message becomes this exception's message.
      super(wrapped.getLocalizedMessage());
      this.wrapped = wrapped;
   }

   public Exception getWrappedException() {
      return wrapped;
   }

   public String getMessage() {
      String msg = super.getMessage();
      // When this exception has no message of its own, the wrapped exception's message is used,
      // e.g. after new EbxmlPackagerException(null, ex).
      if (msg == null && wrapped != null) {
         msg = wrapped.getLocalizedMessage();
      }
      return msg;
   }

   public String toString() {
      // When an exception is wrapped, its text replaces this one's entirely, including any
      // detailed message passed in.
      if (wrapped != null) {
         return wrapped.toString();
      }
      return super.toString();
   }
}
