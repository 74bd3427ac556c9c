package com.elronor.businessprotocol.msh;

import com.elronor.util.WrappedException;

/**
 * The FactoryException class is used by the Message Service Handler Factory
 * to throw any root cause problems that may have occurred during the creation of
 * a new Message Service Handler.
 */
public class FactoryException 
  extends WrappedException {

  /**
   * Creates an empty <code>FactoryException</code>.
   */
  public FactoryException() {
    super("");
  }

  /**
   * Creates a new <code>FactoryException</code> with the specified message.
   *
   * @param msg detail message
   */
  public FactoryException(String msg) {
    super(msg);
  }

  /**
   * Creates a new <code>FactoryException</code> with the specified message and root
   * cause.
   *
   * @param msg detail message
   * @param cause exception that caused <code>FactoryException</code>
   */
  public FactoryException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
