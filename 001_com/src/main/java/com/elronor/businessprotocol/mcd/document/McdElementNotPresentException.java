package com.elronor.businessprotocol.mcd.document;

/**
 * This exception is thrown whenever there is attempt to access parts of the
 * document which haven't been created during the document creation process.
 *
 */

public class McdElementNotPresentException extends McdDocumentException {

  public McdElementNotPresentException() {
    super();
  }
  
  public McdElementNotPresentException(String message) {
    super(message);
  }
  
  public McdElementNotPresentException(String message, Throwable cause) {
    super(message, cause);
  }
}
