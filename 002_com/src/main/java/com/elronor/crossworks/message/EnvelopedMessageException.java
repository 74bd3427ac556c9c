/*
 * Checked security exception raised when enveloped messages cannot be built or opened.
 */
package com.elronor.crossworks.message;

public class EnvelopedMessageException extends java.security.GeneralSecurityException {

  public EnvelopedMessageException() {
    super();
  }
  public EnvelopedMessageException(String message) {
    super(message);
  }
}
