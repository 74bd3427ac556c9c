package com.elronor.ui;

/**
 * Special class to facilitate thread joining. Access to the thread
 * is granted via a synchronized method, but the disposal of the thread
 * is granted via <code>clear()</code>.
 */
class ThreadHolder{
  private Thread thread;
  
  ThreadHolder( Thread compThread ){
    thread = compThread;
  }
  
  synchronized Thread getThread(){
    return thread;
  }
  
  /**
   * After this, getThread returns null to every caller; the thread itself is not stopped.
   */
  synchronized void clear(){
    thread = null;
  }
}
