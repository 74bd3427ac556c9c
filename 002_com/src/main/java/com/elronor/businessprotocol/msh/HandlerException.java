package com.elronor.businessprotocol.msh;

import com.elronor.util.WrappedException;

/**
 * The HandlerException class is used by the Message Service Handler classes
 * to throw any message handling errors.
 */
public class HandlerException 
  extends WrappedException {

  /**
   * Creates an empty <code>HandlerException</code>.
   */
  public HandlerException() {
    super("");
  }

  /**
   * Creates a new <code>HandlerException</code> with the specified message.
   *
   * @param msg detail message
   */
  public HandlerException(String msg) {
    super(msg);
  }

  /**
   * Creates a new <code>HandlerException</code> with the specified message and root
   * cause.
   *
   * @param msg detail message
   * @param cause exception that caused <code>HandlerException</code>
   */
  public HandlerException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
