/*
 * Prints trace and state messages to standard output, each line built as prefix, then a timestamp
 * wrapped in the separator, then the message, with no spaces added between them. The constructors
 * fill in default prefixes and a default date pattern for any null argument. The separator is
 * baked into the date format's pattern when the format is built.
 */
package com.elronor.cybervan.rdf;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Logging mechanism for the system.
 *
 */
public class ConsoleLogger implements IpcMessages {

    private SimpleDateFormat dateFormat = null;
    private String statePrefix = null;
    private String tracePrefix = null;
    /**
     * Read only when a date format is built, so a later setSeparator changes nothing until
     * setDateFormat is called again.
     */
    private String separator = "|";

    public ConsoleLogger() {
        this(null, null, null);
    }

    public ConsoleLogger(SimpleDateFormat dateFormat, String tracePrefix, String statePrefix) {
        if (null == dateFormat) {
            this.dateFormat = new SimpleDateFormat(separator + "MM/dd/yyyy HH:mm:ss.SSS z" + separator);
        } else {
            setDateFormat(dateFormat);
        }
        if (null == tracePrefix) {
            this.tracePrefix = "IPC_TRACE";
        } else {
            this.tracePrefix = tracePrefix;
        }
        if (null == statePrefix) {
            this.statePrefix = "IPC_STATE";
        } else {
            this.statePrefix = statePrefix;
        }
    }

    /**
     * Logs a trace event only if the enable parameter is true
     * @param msg is the message to be traced
     * @param enable is a boolean to be used to enable or disable the trace
     */
    public void logTraceIf(String msg, boolean enable) {
        if (enable) this.trace(msg);
    }

    public void trace(String msg) {
        Date date = new Date();
        String currentTime = dateFormat.format(date);
        System.out.println(tracePrefix + currentTime + msg);
    }

    public void state(String msg) {
        Date date = new Date();
        String currentTime = dateFormat.format(date);
        System.out.println(statePrefix + currentTime + msg);
    }

    public void setDateFormat(SimpleDateFormat dateFormat) {
        String pattern = dateFormat.toPattern();
        // The given pattern is copied into a new format wrapped in the current separator, e.g.
        // pattern HH:mm with separator | prints |14:05| between prefix and message.
        this.dateFormat = new SimpleDateFormat(separator + pattern + separator);
    }

    public void setTracePrefix(String tracePrefix) {
        this.tracePrefix = tracePrefix;
    }
    public void setStatePrefix(String statePrefix) {
        this.statePrefix = statePrefix;
    }
    public void setSeparator(String separator) {
        this.separator = separator;
    }

}
