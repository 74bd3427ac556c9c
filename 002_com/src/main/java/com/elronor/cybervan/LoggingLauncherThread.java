package com.elronor.cybervan;

/**
 * The thread used to launch the Logging app.
 */
public class LoggingLauncherThread extends java.lang.Thread
{

    private final StartTaskbar taskbar;

    LoggingLauncherThread( StartTaskbar taskbar, ThreadGroup group, String name )
    {
        super( group, name );

        this.taskbar = taskbar;
    }

    public void run()
    {
        // StartLogging.main runs on this thread, so the caller's thread is not held while it runs.
        com.elronor.cybervan.StartLogging.main( StartTaskbar.getArguments(taskbar) );
    }

}   // end Logging Launch Thread class
