package com.elronor.crossworks.pki;

import java.security.GeneralSecurityException;

/**
 * Represents exceptions that occur in CA functions. Such exceptions might
 * include token not present, communication errors, etc.
 */
public class CertificateAuthorityException extends GeneralSecurityException
{
   /**
    * Constructs a CertificateAuthorityException with no detail message. A
    * detail message is a String describing this particular exception.
    */
   public CertificateAuthorityException()
   {
      // Callers that catch GeneralSecurityException also catch this exception.
      super();
   }

   /**
    * Constructs a CertificateAuthorityException with the specified detail
    * message. A detail message is a String describing this particular
    * exception.
    * @param msg - String descibing exception.
    */
   public CertificateAuthorityException(String msg)
   {
      super(msg);
   }
}
