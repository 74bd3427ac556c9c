/*
 * Asn1Exception that keeps its own message text, returned by both getMessage and getMessageText;
 * getErrorCode yields 0 because no constructor sets a code.
 */
package com.elronor.crossworks.pkcs;

public class PkcsException extends com.elronor.crossworks.asn1.Asn1Exception {

  private int errorCode;
  private String message;

public PkcsException(String errorMessage) {
  message = errorMessage;
}
public int getErrorCode() {
  return errorCode;
}
public String getMessageText() {
  return message;
}
/**
 * The stored text, not the superclass message, is what callers see.
 */
public String getMessage() {
  return message;
}
}
