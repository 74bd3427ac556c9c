/*
 * Carries any exception as a KeyStoreException so it can pass through methods declaring only that
 * type; toString and the stack trace methods report the wrapped exception rather than the
 * wrapper's own state.
 */
package com.elronor.crossworks.pse;

/**
 * Lets a non-KeyStoreException to be thrown as a KeyStoreException.
 */
public class KeyStoreWrappedException extends java.security.KeyStoreException
{
  Exception actualException;

  public KeyStoreWrappedException(Exception actual)
  {
    actualException = actual;
  }

  public void printStackTrace(java.io.PrintStream s)
  {
    synchronized (s)
      {
  	    // Printing under the stream's monitor keeps the wrapper line and the wrapped trace
  	    // together.
  	    s.println(this);
  	    actualException.printStackTrace(s);
      }
  }
  public void printStackTrace(java.io.PrintWriter w)
  {
    synchronized (w)
      {
  	    w.println(this);
  	    actualException.printStackTrace(w);
      }
  }
  public void printStackTrace()
  {
    synchronized(System.err)
      {
  	    System.err.println(this);
  	    actualException.printStackTrace();
      }
  }

  public String toString()
  {
    String class_name = getClass().getName();
    // Gives e.g. "...KeyStoreWrappedException: java.io.IOException: msg".
    String message = actualException.toString();
    if(message != null)
      return (class_name + ": " + message);
    else
  	  return class_name;
  }
}
