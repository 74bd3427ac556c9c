/*
 * Sends System.out and System.err to a file named server.log in a settable directory, and archives
 * that file by renaming it with a timestamp. All state is static: the open stream, its path, the
 * console streams saved at class load, and the redirect flag. Turning redirection on opens the
 * file if needed and swaps both streams to it. Turning it off puts the console back and closes the
 * file. rotateLog only acts while redirecting: it turns redirection off to release the file,
 * renames it, then turns it back on, which creates a new server.log.
 */
package com.elronor.cybervan.helper;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.controller.ControllerState;
import com.elronor.cybervan.controller.DocumentUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Redirects standard output and error to the server log file.
 */
public final class ServerLogger {
    private static final String LOGS_DIR_NAME = "logs";
    private static final String SERVER_LOG_BASE_NAME = "server";
    private static final String LOG_FILE_EXTENSION = "log";
    private static final int DATE_SUFFIX_LENGTH = "yyyymmdd".length() + 1;
    private static String currentLogPath = null;
    private static PrintStream logStream = null;
    /**
     * Captured when the class loads, so restoring always returns to the streams that existed at
     * that moment.
     */
    private static final PrintStream originalOut = System.out;
    private static final PrintStream originalErr = System.err;
    /**
     * A new directory set here only takes effect the next time the file is opened.
     */
    private static String logDirectory = System.getProperties().getProperty("user.dir")
                                         + File.separatorChar + LOGS_DIR_NAME;
    private static boolean redirecting = false;

    public static String getCurrentLogPath() {
        return currentLogPath;
    }

    public static String getLogDirectory() {
        return logDirectory;
    }

    public static void setLogDirectory(String logDirectory) {
        ServerLogger.logDirectory = logDirectory;
    }

    public static boolean isRedirecting() {
        return redirecting;
    }

    /**
     * Switches redirection of System.out and System.err to the log file on or off.
     */
    public static void setRedirecting(boolean redirecting) {
        ServerLogger.redirecting = redirecting;
        if (redirecting) {
            // restoreStreams nulls logStream, so every switch from off to on reopens the file.
            if (logStream == null)
                openLogFile();
            // Flushing first keeps console output that is still buffered from landing in the file.
            System.out.flush();
            System.err.flush();
            // If opening failed, the flag stays true but output remains on the console.
            if (logStream != null) {
                System.setOut(logStream);
                System.setErr(logStream);
            }
        }
        else {
            restoreStreams();
        }
        // The blank line and timestamp go to whichever stream is now active: the file when on, the
        // console when off.
        System.out.println();
        System.out.println(new Date(System.currentTimeMillis()));
    }

    private ServerLogger() {}

    private static void openLogFile() {
        try {
            logStream = null;
            String message;

            File logDir = new File(logDirectory);
            if (!logDir.exists() && !logDir.mkdirs()) {
                message = ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_153"), ORMUtil.getLocale(), logDir.getPath());
                System.out.println(message);
            }
            File file = new File(logDirectory, SERVER_LOG_BASE_NAME + "." + LOG_FILE_EXTENSION);
            // currentLogPath keeps its value after closing, so this message prints only on the
            // first open.
            if (currentLogPath == null) {
                message = ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_154"), ORMUtil.getLocale(), file.getPath());
                System.out.println(message);
            }
            currentLogPath = file.getPath();
            if (file.exists()) {
                logStream = new PrintStream(new FileOutputStream(currentLogPath, true));
            }
            else {
                logStream = new PrintStream(new FileOutputStream(currentLogPath, false));
            }
        }
        catch (Exception e) {
            // Leaves logStream null, so setRedirecting skips the swap.
            restoreStreams();
            System.out.println(e);
        }
    }

    private static void restoreStreams() {
        System.setOut(originalOut);
        System.setErr(originalErr);
        if (logStream != null) {
            logStream.close();
            logStream = null;
        }
    }

    /**
     * Archives the current server log file by renaming it
     * with a date suffix, then resumes redirection.
     */
    public static void rotateLog() {

        if (!redirecting) {
            return;
        }

        System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_156"), ORMUtil.getLocale(), ControllerState.dateFormat.format(DocumentUtils.currentDate())));
        try {
            String basepath = new File(logDirectory, SERVER_LOG_BASE_NAME).getPath();

            // The saved value is needed because setRedirecting(false) clears the flag.
            boolean currRedirecting = redirecting;

            // Closes the stream so the file is released before the rename.
            ServerLogger.setRedirecting(false);

            // Create File Objects and rename
            File oldfile = new File(basepath + "." + LOG_FILE_EXTENSION);
            // Minute precision with a 12-hour clock and AM/PM, so two rotations in the same minute
            // target the same name.
            DateFormat df = new SimpleDateFormat("MM-dd-yyyy-hh-mm-a");

            File newfile = new File(basepath + "." + LOG_FILE_EXTENSION + "." + df.format(new java.util.Date()));
            if (oldfile.exists()) {
                if (!oldfile.renameTo(newfile))
                    System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_158"), ORMUtil.getLocale(), oldfile, newfile));
            }

            // Reopens server.log; after a successful rename this creates an empty file.
            ServerLogger.setRedirecting(currRedirecting);
        }
        catch (Throwable e) {
            // Output goes back to the console on any failure, but the redirect flag is left
            // unchanged.
            restoreStreams();
            System.err.println(e);
        }
    }

    protected void finalize() throws Throwable {
        restoreStreams();
        super.finalize();
    }
}
