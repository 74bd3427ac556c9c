/*
 * Redirects System.out and System.err into server.log inside a log directory and restores the
 * console streams when logging is turned off. The static initializer captures the original streams
 * before any redirection and sets the default directory to the logs folder under user.dir.
 * setLoggingEnabled(true) opens the file lazily and points both streams at it, while
 * setLoggingEnabled(false) restores the console and closes the file. rotateLog turns logging off,
 * renames the current file with a timestamp suffix, and turns it back on so output goes to a fresh
 * server.log. A setLogDir change takes effect at the next file open.
 */
package com.elronor.cybervan.helper;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.controller.ControllerContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class ServerLog
{

    private static final String logDirName = "logs";
    private static final String serverLogBase = "server";
    private static final String logExtension = "log";
    private static final int backupLimit = 9;
    /**
     * Stays null until the first open, so the log location is printed to the console only once.
     */
    private static String logPath = null;
    private static PrintStream logStream = null;
    private static final PrintStream originalOut;
    private static final PrintStream originalErr;
    private static String logDir;
    private static boolean loggingEnabled = false;

    public static String getLogPath()
    {
        return logPath;
    }

    public static String getLogDir()
    {
        return logDir;
    }

    public static void setLogDir(String logDir2)
    {
        logDir = logDir2;
    }

    public static boolean isLoggingEnabled()
    {
        return loggingEnabled;
    }

    public static void setLoggingEnabled(boolean loggingEnabled2)
    {
        loggingEnabled = loggingEnabled2;
        if(loggingEnabled2)
        {
            // If opening fails, logStream stays null and both streams remain on the console.
            if(logStream == null)
                openLogFile();
            // Flushing before the swap keeps buffered output from landing in the wrong
            // destination.
            System.out.flush();
            System.err.flush();
            if(logStream != null)
            {
                System.setOut(logStream);
                System.setErr(logStream);
            }
        } else
        {
            restoreConsole();
        }
        // The timestamp goes to whichever stream is now active: the log file when enabling, the
        // console when disabling.
        System.out.println();
        System.out.println(new Date(System.currentTimeMillis()));
    }

    private ServerLog()
    {
    }

    private static void openLogFile()
    {
        try
        {
            // Cleared first so that a failure below leaves no stale stream behind.
            logStream = null;
            File logDirFile = new File(logDir);
            if(!logDirFile.exists())
                if(!logDirFile.mkdirs())
                    System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_153"), ORMUtil.getLocale(), logDirFile.getPath()));
            File f = new File(logDir, "server.log");
            if(logPath == null)
                System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_154"), ORMUtil.getLocale(), f.getPath()));
            logPath = f.getPath();
            // An existing file is appended to rather than truncated.
            if(f.exists())
                logStream = new PrintStream(new FileOutputStream(logPath, true));
            else
                logStream = new PrintStream(new FileOutputStream(logPath, false));
        }
        catch(Exception e)
        {
            // Any failure returns output to the console and prints the exception there.
            restoreConsole();
            System.out.println(e);
        }
    }

    private static void restoreConsole()
    {
        System.setOut(originalOut);
        System.setErr(originalErr);
        if(logStream != null)
        {
            logStream.close();
            logStream = null;
        }
    }

    // Renames the current server.log with a timestamp suffix and reopens logging.
    public static void rotateLog()
    {
        // Rotation is skipped entirely while output goes to the console.
        if(!loggingEnabled)
            return;
        System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_156"), ORMUtil.getLocale(), CompanyRegistry.timestampFormat.format(ControllerContext.getCurrentTime())));
        try
        {
            String path = new File(logDir, "server").getPath();
            // Always true at this point, because of the early return above.
            boolean wasOn = loggingEnabled;
            setLoggingEnabled(false);
            File current = new File((new StringBuffer()).append(path).append(".").append("log").toString());
            String dateStr = (new SimpleDateFormat("MM-dd-yyyy-hh-mm-a")).format(new Date());
            File newName = new File((new StringBuffer()).append(path).append(".").append("log").append(".").append(dateStr).toString());
            // A failed rename is only reported, and logging then resumes appending to the same
            // server.log.
            if(current.exists() && !current.renameTo(newName))
                System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_158"), ORMUtil.getLocale(), current, newName));
            setLoggingEnabled(wasOn);
        }
        catch(Throwable e)
        {
            // Leaves output on the console if anything in the rotation throws.
            restoreConsole();
            System.err.println(e);
        }
    }

    protected void finalize()
        throws Throwable
    {
        restoreConsole();
        super.finalize();
    }

    static
    {
        originalOut = System.out;
        originalErr = System.err;
        // The default directory is user.dir followed by the platform separator and "logs".
        logDir = (new StringBuffer()).append(System.getProperties().getProperty("user.dir")).append(File.separatorChar).append("logs").toString();
    }
}
