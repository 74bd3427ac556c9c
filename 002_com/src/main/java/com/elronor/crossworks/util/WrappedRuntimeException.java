package com.elronor.crossworks.util;

public class WrappedRuntimeException extends RuntimeException {
  /**
   * Never passed to the superclass constructor, so it is reachable only through
   * getWrappedException. It is null after the no-argument and message-only constructors.
   */
  Exception exception;



  /** Standard null constructor.
   */
  public WrappedRuntimeException() {
    super();
  }



  /** Constructs a runtime exception with the proper encapsulated
   *  exception.  Use this constructor whenever an exception is caught
   *  that occurs before any desired initialization of your product.
   *  
   *  @param ex the exception that is being encapsulated by *this*
   *  <code>WrappedRuntimeException</code>object.
   */
  public WrappedRuntimeException(Exception ex) {
    // No message is set, so getMessage returns null even when ex has one.
    super();
    exception = ex;
  }



  /** Just for completeness.
   *  
   *  @param message description of the exception.
   */
  public WrappedRuntimeException(String message) {
    super(message);
  }



  /** Constructs a runtime exception with the proper encapsulated
   *  exception and a message.  Use this constructor whenever an exception is caught
   *  that occurs before any desired initialization of your product.
   *  
   *  @param ex the exception that is being encapsulated by *this*
   *  <code>WrappedRuntimeException</code>object.
   */
  public WrappedRuntimeException(String message, Exception ex) {
    super(message);
    exception = ex;
  }



  /** Retrieves the exception that might have been thrown previously
   *  prior to any desired initialization of a process.
   *  
   *  @return the exception that is being encapsulated by this object.
   */
  public Exception getWrappedException() {
    return exception;
  }
}
