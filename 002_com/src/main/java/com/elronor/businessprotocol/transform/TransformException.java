package com.elronor.businessprotocol.transform;

import com.elronor.util.WrappedException;

/**
 * The <code>TransformException</code> class is used by the Transformer classes
 * to throw any transformation errors.
 */
public class TransformException
  extends WrappedException {

  /**
   * Creates an empty <code>TransformException</code>.
   */
  public TransformException() {
    super("");
  }

  /**
   * Creates a new <code>TransformException</code> with the specified message.
   *
   * @param msg detail message
   */
  public TransformException(String msg) {
    super(msg);
  }

  /**
   * Creates a new <code>TransformException</code> with the specified message
   * and root cause.
   *
   * @param msg detail message
   * @param cause exception that caused <code>TransformException</code>
   */
  public TransformException(String msg, Throwable cause) {
    super(msg, cause);
  }

}
