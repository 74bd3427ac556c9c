package com.elronor.crossworks.util;

/**
 * No-Op Lock implementation.  The methods here are empty, but
 * synchronized.
 * 
 */
public class NoOpLock
   implements Lockable
{
  /**
   * Empty method, no-op.
   */
  public final synchronized void acquire()
    throws CrossWorksException {
  }

  /**
   * Empty method, no-op.
   */
  public final synchronized void release()
    throws CrossWorksException {
  }
  
  /**
   * @return always returns false.
   */
  public final synchronized boolean isLocked() {
    return false;
  }

  /**
   * Always returns null.
   * @return null.
   */
  public String getPath() {
    return null;
  }

  /**
   * Ignores set path calls.
   * @param path ignored.
   */
  public void setPath(String path) {
    // This method implementation is intentional;
    // DO NOT REMOVE IT!!!!
  }
}
