/*
 * Supplies HTTP and HTTPS thread, timing and client timeout settings as ints read from
 * http.properties in the working directory, falling back to built-in defaults. The file is read
 * once into a static Properties, when instance() first creates the single object. Each getter
 * looks up its key, substitutes the default's text when the key is absent, parses it, and prints
 * the result when the DEBUG_HTTP flag is on.
 */
package com.elronor.transport.http;

import com.elronor.cybervan.util.DebugFlags;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

class HttpProperties {
    private static final String HTTP_PROPERTIES_FILE = "http.properties";
    private static final String HTTP_MIN_THREADS_PROPERTY = "http.min_threads";
    private static final String HTTP_MAX_THREADS_PROPERTY = "http.max_threads";
    private static final String HTTP_MAX_IDLE_TIME_PROPERTY = "http.max_idle_time";
    private static final String HTTP_MAX_READ_TIME_PROPERTY = "http.max_read_time";
    private static final String HTTP_LINGER_TIME_PROPERTY = "http.linger_time";
    private static final String HTTPS_MIN_THREADS_PROPERTY = "https.min_threads";
    private static final String HTTPS_MAX_THREADS_PROPERTY = "https.max_threads";
    private static final String HTTPS_MAX_IDLE_TIME_PROPERTY = "https.max_idle_time";
    private static final String HTTPS_MAX_READ_TIME_PROPERTY = "https.max_read_time";
    private static final String HTTPS_LINGER_TIME_PROPERTY = "https.linger_time";
    private static final String HTTP_CLIENT_SYNCHRONOUS_RESPONSE_TIMEOUT_PROPERTY = "http.client.sync_response_timeout";
    private static final int MIN_THREADS = 1;
    private static final int MAX_THREADS = 500;
    /**
     * 60000 ms, that is 60 seconds, the default for both idle-time getters.
     */
    private static final int MAX_IDLE_TIME = 60000;
    private static final int MAX_READ_TIME = 0;
    private static final int LINGER_TIME = -1;
    /**
     * 1800000 ms is 30 minutes.
     */
    private static final int HTTP_CLIENT_SYNCHRONOUS_RESPONSE_TIMEOUT = 1800000;
    private static HttpProperties inst = null;
    /**
     * Stays null when the file cannot be opened, which makes every getter return its default.
     */
    private static Properties properties = null;

    private HttpProperties() {
        this.loadProperties();
    }

    /**
     * If opening fails, properties is never assigned. If load fails partway, properties is already
     * set, so keys read before the failure are used and the rest take their defaults.
     */
    private void loadProperties() {
        try {
            FileInputStream in = new FileInputStream("http.properties");
            properties = new Properties();
            properties.load(in);
            in.close();
        } catch (IOException e) {
            ;
        }

    }

    /**
     * The object is built on the first call only, so later edits to http.properties are not seen
     * by this process.
     */
    static HttpProperties instance() {
        if(inst == null) {
            inst = new HttpProperties();
        }

        return inst;
    }

    /**
     * Surrounding blanks are ignored here, and text like "ten" leaves the default. In the other
     * getters a value present in the file must be a decimal int, or the Integer constructor throws
     * NumberFormatException to the caller.
     */
    int getHttpMinThreads() {
        int result = MIN_THREADS;
        if(properties != null) {
            String val = properties.getProperty("http.min_threads", (new Integer(result)).toString());
            try {
                // No range check applies: a 0 or negative count from the file is returned as is.
                result = (new Integer(val.trim())).intValue();
            } catch(NumberFormatException e) {
                result = MIN_THREADS;
            }
        }

        if(DebugFlags.isEnabled(DebugFlags.DEBUG_HTTP)) {
            System.out.println("[debughttp] http.min_threads: " + result + "ms");
        }

        return result;
    }

    /**
     * With no http.max_threads key the default text "500" is parsed back to 500; a value such as "
     * 20" is not trimmed here.
     */
    int getHttpMaxThreads() {
        int result = MAX_THREADS;
        if(properties != null) {
            String val = properties.getProperty("http.max_threads", (new Integer(result)).toString());
            result = (new Integer(val)).intValue();
        }

        if(DebugFlags.isEnabled(DebugFlags.DEBUG_HTTP)) {
            System.out.println("[debughttp] http.max_threads: " + result + "ms");
        }

        return result;
    }

    /**
     * Idle time in milliseconds, 60000 unless the file sets http.max_idle_time.
     */
    int getHttpMaxIdleTimeMs() {
        int result = MAX_IDLE_TIME;
        if(properties != null) {
            String val = properties.getProperty("http.max_idle_time", (new Integer(result)).toString());
            result = (new Integer(val)).intValue();
        }

        if(DebugFlags.isEnabled(DebugFlags.DEBUG_HTTP)) {
            System.out.println("[debughttp] http.max_idle_time: " + result + "ms");
        }

        return result;
    }

    /**
     * Defaults to 0 unless http.max_read_time is set; the value is taken as milliseconds, as the
     * debug line labels it.
     */
    int getHttpMaxReadTimeMs() {
        int result = MAX_READ_TIME;
        if(properties != null) {
            String val = properties.getProperty("http.max_read_time", (new Integer(result)).toString());
            result = (new Integer(val)).intValue();
        }

        if(DebugFlags.isEnabled(DebugFlags.DEBUG_HTTP)) {
            System.out.println("[debughttp] http.max_read_time: " + result + "ms");
        }

        return result;
    }

    /**
     * Linger time in seconds, as the debug line labels it; defaults to -1.
     */
    int getHttpLingerTimeSecs() {
        int result = LINGER_TIME;
        if(properties != null) {
            String val = properties.getProperty("http.linger_time", (new Integer(result)).toString());
            result = (new Integer(val)).intValue();
        }

        if(DebugFlags.isEnabled(DebugFlags.DEBUG_HTTP)) {
            System.out.println("[debughttp] http.linger_time: " + result + "sec");
        }

        return result;
    }

    /**
     * The HTTPS getters read the https.* keys but share the HTTP defaults, so an https setting
     * left out of the file does not take the matching http value.
     */
    int getHttpsMinThreads() {
        int result = MIN_THREADS;
        if(properties != null) {
            String val = properties.getProperty("https.min_threads", (new Integer(result)).toString());
            result = (new Integer(val)).intValue();
        }

        if(DebugFlags.isEnabled(DebugFlags.DEBUG_HTTP)) {
            System.out.println("[debughttp] https.min_threads: " + result + "ms");
        }

        return result;
    }

    int getHttpsMaxThreads() {
        int result = MAX_THREADS;
        if(properties != null) {
            String val = properties.getProperty("https.max_threads", (new Integer(result)).toString());
            result = (new Integer(val)).intValue();
        }

        if(DebugFlags.isEnabled(DebugFlags.DEBUG_HTTP)) {
            System.out.println("[debughttp] https.max_threads: " + result + "ms");
        }

        return result;
    }

    int getHttpsMaxIdleTimeMs() {
        int result = MAX_IDLE_TIME;
        if(properties != null) {
            String val = properties.getProperty("https.max_idle_time", (new Integer(result)).toString());
            result = (new Integer(val)).intValue();
        }

        if(DebugFlags.isEnabled(DebugFlags.DEBUG_HTTP)) {
            System.out.println("[debughttp] https.max_idle_time: " + result + "ms");
        }

        return result;
    }

    int getHttpsMaxReadTimeMs() {
        int result = MAX_READ_TIME;
        if(properties != null) {
            String val = properties.getProperty("https.max_read_time", (new Integer(result)).toString());
            result = (new Integer(val)).intValue();
        }

        if(DebugFlags.isEnabled(DebugFlags.DEBUG_HTTP)) {
            System.out.println("[debughttp] https.max_read_time: " + result + "ms");
        }

        return result;
    }

    int getHttpsLingerTimeSecs() {
        int result = LINGER_TIME;
        if(properties != null) {
            String val = properties.getProperty("https.linger_time", (new Integer(result)).toString());
            result = (new Integer(val)).intValue();
        }

        if(DebugFlags.isEnabled(DebugFlags.DEBUG_HTTP)) {
            System.out.println("[debughttp] https.linger_time: " + result + "sec");
        }

        return result;
    }

    /**
     * Client-side synchronous response timeout in milliseconds, 1800000 unless
     * http.client.sync_response_timeout is set.
     */
    int getHttpClientSynchResponseTimeoutMs() {
        int result = HTTP_CLIENT_SYNCHRONOUS_RESPONSE_TIMEOUT;
        if(properties != null) {
            String val = properties.getProperty("http.client.sync_response_timeout", (new Integer(result)).toString());
            result = (new Integer(val)).intValue();
        }

        if(DebugFlags.isEnabled(DebugFlags.DEBUG_HTTP)) {
            System.out.println("[debughttp] http.client.sync_response_timeout: " + result + "ms");
        }

        return result;
    }
}
