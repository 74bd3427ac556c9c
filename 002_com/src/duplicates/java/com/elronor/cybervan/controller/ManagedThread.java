package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.util.DebugFlags;

/**
 * A base class for thread management.
 * Provides a basic thread wrapper, which allows you to keep references
 * to threads, without subclassing Thread.
 *
 */
public abstract class ManagedThread implements java.lang.Runnable, ControllerConstants
{

   public static final int STATE_NOT_STARTED = 0;
   public static final int STATE_RUNNING = 1;
   public static final int STATE_STOPPED = 2;

   private Thread thread = null;
   private String name = null;

   /**
    * A flag indicating whether or not this thread has received
    * a shutdown request.
    */
   private volatile boolean stopRequested = false;

   /**
    * Sets the name for this thread.
    *
    */
   public void setName( String s )
   {
      name = s;
   }

   /**
    * Returns the name of this thread.
    *
    */
   public String getName()
   {
      return( name );
   }

   /**
    * Signals this thread that it should stop.
    *
    */
   public void stop()
   {
      shutdown(true);
   }

   /**
    * Sets the flag on this thread that indicates this thread should stop,
    * optionally interrupting the running thread.
    *
    */
   public void shutdown(boolean interrupt)
   {

      // A repeated request returns here, so onStop runs once per request until setThread clears
      // the flag.
      if ( stopRequested )
      {
         return;
      }
      stopRequested = true;
      if ( thread != null && interrupt)
      {
         thread.interrupt();
      }
      onStop();
   }

   /**
    * Tests if a stop has been requested; returns false once the
    * running thread has died.
    *
    */
   public boolean isStopped()
   {
      // A dead thread counts as not stopped even when a stop was requested.
      if ( thread != null && !thread.isAlive() )
      {
         return( false );
      }

      return( stopRequested );
   }

   public int getState()
   {
      // No thread attached yet; otherwise the state follows whether the attached thread is alive.
      if ( thread == null )
      {
         return( STATE_NOT_STARTED );
      }
      return( thread.isAlive() ? STATE_RUNNING : STATE_STOPPED );
   }

   /**
    * Hook for subclasses, called from shutdown after the flag is set and the thread is optionally
    * interrupted.
    */
   protected void onStop()
   {
   }

   /**
    * Starts the thread without giving it a name.
    *
    * @return the thread.
    */
   public WorkerThread start()
   {
      return( startNamed((String) null) );
   }

   /**
    * Starts the thread and give it a name.
    *
    * @param s a <code>String</code> containing the thread name.
    * @return the thread.
    */
   public WorkerThread startNamed(String s)
   {
      WorkerThread ct = newThread(s);

      // Unlike startInGroupNamed, this path does not log the start.
      ct.start();
      return( ct );
   }

   /**
    * Starts the thread in a <code>ThreadGroup</code>.
    *
    * @param tg The <code>ThreadGroup</code> this thread is to run in.
    * @return A <code>WorkerThread</code> thread object.
    */
   public WorkerThread startInGroup(ThreadGroup tg)
   {
      return startInGroupNamed(tg, null);
   }

   /**
    * Starts the named thread in a previously created <code>ThreadGroup</code>.
    *
    * @param tg The <code>ThreadGroup</code> this thread is to run in.
    * @param s The name for this thread.
    * @return A <code>WorkerThread</code> thread object.
    */
   public WorkerThread startInGroupNamed(ThreadGroup tg, String s)
   {
      WorkerThread ct = newThreadInGroup(tg,s);

      // The name is set and logged before the thread starts.
      renameAndLog(s);
      ct.start();
      return ct;
   }

   /**
    * Returns a new thread without naming or starting the thread.
    *
    * @return A new thread object.
    */
   public WorkerThread newThread()
   {
      return newThread((String) null);
   }

   /**
    * Returns a new named thread without starting the thread.
    *
    * @param s A string containing the name of the thread.
    * @return A new thread object.
    */
   public WorkerThread newThread(String s)
   {
      WorkerThread ct;

      if (s == null)
         ct = new WorkerThread(this);
      else
         ct = new WorkerThread(this, s);

      // The name is overwritten even with null, replacing any earlier setName.
      name = s;
      return ct;
   }

   /**
    * Returns a new thread without naming or starting the thread.
    *
    * @param tg the ThreadGroup in which to associate this thread.
    * @return A new thread object.
    */
   public WorkerThread newThreadInGroup(ThreadGroup tg)
   {
      return newThreadInGroup(tg, null);
   }

   /**
    * Returns a new named thread without starting the thread.
    *
    * @param s A string containing the name of the thread.
    * @param tg the ThreadGroup in which to associate this thread.
    * @return A new thread object.
    */
   public WorkerThread newThreadInGroup(ThreadGroup tg, String s)
   {
      WorkerThread ct;

      if (s == null)
         ct = new WorkerThread(tg, this);
      else
         ct = new WorkerThread(tg, this, s);

      // As in newThread, a null name clears any earlier setName.
      name = s;
      return ct;
   }

   /**
    * Sets the running thread for this runnable.
    *
    * @param t Thread to attach to this runnable
    */
   public void setThread( Thread t)
   {
      // A new thread is accepted only when none is attached or the old one has died, and then the
      // stop flag is reset. Passing the same live thread again changes nothing; a different live
      // thread is rejected.
      if (thread == null || !thread.isAlive())
      {
         thread = t;
         stopRequested = false;
      }
      else if( thread != t )
      {
         throw new IllegalArgumentException( "Current thread is already set." );
      }
   }

   /**
    * Gets the running thread for this runnable.
    *
    * @return the Runnable's running thread
    */
   public Thread getThread()
    {
        return thread;
    }

   /**
    * Logs the starting of this thread.
    */
    public void logStart()
    {
        if ( DebugFlags.isEnabled( 1 ) )
        {
            StringBuffer sb = new StringBuffer( 255 );

            sb.append(ORMStrUtil.formatMessage(ORMLib.getText( "cyc_id_1_203" ),
                ORMUtil.getLocale(), name));

            System.out.println( "[debugtemp] " + sb.toString() );
        }
    }

    public void renameAndLog(String s1)
    {
        name = s1;

         logStart();
    }

    /**
     * Logs the stopping of this thread.
     */
    public void logStop()
    {
        if ( DebugFlags.isEnabled( 1 ) )
        {
            StringBuffer sb = new StringBuffer( 255 );

            sb.append(ORMStrUtil.formatMessage(ORMLib.getText( "cyc_id_1_205" ),
                ORMUtil.getLocale(), name));

            System.out.println( "[debugtemp]" + sb.toString() );
        }
    }

    /**
     * Releases the reference to the running thread.
     */
    protected void finalize()
        throws Throwable
    {
        thread = null;
        super.finalize();
    }

    /**
     * Shutdown only sets a flag and may interrupt, so the work ends only when run checks for them.
     */
    public abstract void run();
}
