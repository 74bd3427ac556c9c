/*
 * Supplies thread-pool and timing settings for HTTP and HTTPS listeners, read once from
 * http.properties in the working directory. The first call to instance() creates the single
 * object, which loads the file into a shared static Properties. Each getter then looks up its key
 * there and falls back to a built-in default when the file was not read or the key is absent.
 * Every getter recomputes its value on each call and prints it when debug flag 256 is on.
 */
package com.elronor.transport.http;

import com.elronor.cybervan.util.DebugFlags;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

class HttpProperties
{
  /**
   * Relative name, so it is resolved against the process's current working directory, not the
   * classpath.
   */
  private static final String  HTTP_PROPERTIES_FILE       = "http.properties";
  
  private static final String  HTTP_MIN_THREADS_PROPERTY  = "http.min_threads";
  private static final String  HTTP_MAX_THREADS_PROPERTY  = "http.max_threads";
  private static final String  HTTP_MAX_IDLE_TIME_PROPERTY =
                                                              "http.max_idle_time";
  private static final String  HTTP_MAX_READ_TIME_PROPERTY =
                                                              "http.max_read_time";
  private static final String  HTTP_LINGER_TIME_PROPERTY  = "http.linger_time";
  
  /**
   * HTTPS keys are looked up separately from the HTTP ones, but both protocols fall back to the
   * same defaults below.
   */
  private static final String  HTTPS_MIN_THREADS_PROPERTY = "https.min_threads";
  private static final String  HTTPS_MAX_THREADS_PROPERTY = "https.max_threads";
  private static final String  HTTPS_MAX_IDLE_TIME_PROPERTY =
                                                              "https.max_idle_time";
  private static final String  HTTPS_MAX_READ_TIME_PROPERTY =
                                                              "https.max_read_time";
  private static final String  HTTPS_LINGER_TIME_PROPERTY = "https.linger_time";
  
  /**
   * Defaults returned when the file could not be opened or a key is missing; each is also turned
   * into a string and passed as the getProperty default.
   */
  private static final int     MIN_THREADS                = 1;
  private static final int     MAX_THREADS                = 500;
  private static final int     MAX_IDLE_TIME              = 2000;
  private static final int     MAX_READ_TIME              = 0;
  private static final int     LINGER_TIME                = -1;
  
  /**
   * Both fields are static, so every caller sees the one loaded property set.
   */
  private static HttpProperties inst                       = null;
  private static Properties    properties = null;
  
  private HttpProperties()
  {
    loadProperties();
  }
  
  private void loadProperties()
  {
    try
    {
      // properties is assigned only after the stream opens, so a missing file leaves it null and
      // every getter returns its default; the IOException is dropped.
      FileInputStream fIs;
      fIs = new FileInputStream(HTTP_PROPERTIES_FILE);
      properties = new Properties();
      properties.load(fIs);
      fIs.close();
    }
    catch (IOException e)
    {
    }
  }
  
  /**
   * The file is read on the first call only; later edits to it are not seen by this process.
   */
  static HttpProperties instance()
  {
    if (inst == null)
    {
      inst = new HttpProperties();
    }
    return inst;
  }
  
  int getHttpMinThreads()
  {
    int n = MIN_THREADS;
    if (properties != null)
    {
      // Properties.load strips leading blanks but keeps trailing ones, so a line
      // "http.min_threads= 5 " yields "5 ", which trim turns into 5.
      String str = properties.getProperty(HTTP_MIN_THREADS_PROPERTY, new Integer(MIN_THREADS).toString());
      try
      {
        n = new Integer(str.trim()).intValue();
      }
      catch (NumberFormatException e)
      {
        n = MIN_THREADS;
      }
    }
    if (DebugFlags.isDebugEnabled(256))
    {
      System.out.println(HTTP_MIN_THREADS_PROPERTY + ": " + n + "ms");
    }
    return n;
  }
  
  int getHttpMaxThreads()
  {
    int n = MAX_THREADS;
    if (properties != null)
    {
      String str = properties.getProperty(HTTP_MAX_THREADS_PROPERTY, new Integer(MAX_THREADS).toString());
      // No trim or catch here, so text such as "abc" or "5 " throws NumberFormatException out of
      // this getter to its caller.
      n = new Integer(str).intValue();
    }
    if (DebugFlags.isDebugEnabled(256))
    {
      System.out.println(HTTP_MAX_THREADS_PROPERTY + ": " + n + "ms");
    }
    return n;
  }
  
  int getHttpMaxIdleTimeMs()
  {
    int n = MAX_IDLE_TIME;
    if (properties != null)
    {
      String str = properties.getProperty(HTTP_MAX_IDLE_TIME_PROPERTY, new Integer(MAX_IDLE_TIME).toString());
      n = new Integer(str).intValue();
    }
    if (DebugFlags.isDebugEnabled(256))
    {
      System.out.println(HTTP_MAX_IDLE_TIME_PROPERTY + ": " + n + "ms");
    }
    return n;
  }
  
  int getHttpMaxReadTimeMs()
  {
    int n = MAX_READ_TIME;
    if (properties != null)
    {
      String str = properties.getProperty(HTTP_MAX_READ_TIME_PROPERTY, new Integer(MAX_READ_TIME).toString());
      n = new Integer(str).intValue();
    }
    if (DebugFlags.isDebugEnabled(256))
    {
      System.out.println(HTTP_MAX_READ_TIME_PROPERTY + ": " + n + "ms");
    }
    return n;
  }
  
  /**
   * Unlike the other timings this value is in seconds; the default -1 is returned as is when no
   * key is set.
   */
  int getHttpLingerTimeSecs()
  {
    int n = LINGER_TIME;
    if (properties != null)
    {
      String str = properties.getProperty(HTTP_LINGER_TIME_PROPERTY, new Integer(LINGER_TIME).toString());
      n = new Integer(str).intValue();
    }
    if (DebugFlags.isDebugEnabled(256))
    {
      System.out.println(HTTP_LINGER_TIME_PROPERTY + ": " + n + "sec");
    }
    return n;
  }
  
  /**
   * The HTTPS getters repeat the HTTP ones with https.* keys; none of them trims or catches bad
   * numbers.
   */
  int getHttpsMinThreads()
  {
    int n = MIN_THREADS;
    if (properties != null)
    {
      String str = properties.getProperty(HTTPS_MIN_THREADS_PROPERTY, new Integer(MIN_THREADS).toString());
      n = new Integer(str).intValue();
    }
    if (DebugFlags.isDebugEnabled(256))
    {
      System.out.println(HTTPS_MIN_THREADS_PROPERTY + ": " + n + "ms");
    }
    return n;
  }
  
  int getHttpsMaxThreads()
  {
    int n = MAX_THREADS;
    if (properties != null)
    {
      String str = properties.getProperty(HTTPS_MAX_THREADS_PROPERTY, new Integer(MAX_THREADS).toString());
      n = new Integer(str).intValue();
    }
    if (DebugFlags.isDebugEnabled(256))
    {
      System.out.println(HTTPS_MAX_THREADS_PROPERTY + ": " + n + "ms");
    }
    return n;
  }
  
  int getHttpsMaxIdleTimeMs()
  {
    int n = MAX_IDLE_TIME;
    if (properties != null)
    {
      String str = properties.getProperty(HTTPS_MAX_IDLE_TIME_PROPERTY, new Integer(MAX_IDLE_TIME).toString());
      n = new Integer(str).intValue();
    }
    if (DebugFlags.isDebugEnabled(256))
    {
      System.out.println(HTTPS_MAX_IDLE_TIME_PROPERTY + ": " + n + "ms");
    }
    return n;
  }
  
  int getHttpsMaxReadTimeMs()
  {
    int n = MAX_READ_TIME;
    if (properties != null)
    {
      String str = properties.getProperty(HTTPS_MAX_READ_TIME_PROPERTY, 
                                          new Integer(MAX_READ_TIME).toString());
      n = new Integer(str).intValue();
    }
    if (DebugFlags.isDebugEnabled(256))
    {
      System.out.println(HTTPS_MAX_READ_TIME_PROPERTY + ": " + n + "ms");
    }
    return n;
  }
  
  /**
   * Returns -1 unless https.linger_time is set, and prints the value with a seconds suffix in
   * debug mode.
   */
  int getHttpsLingerTimeSecs()
  {
    int n = LINGER_TIME;
    if (properties != null)
    {
      String str = properties.getProperty(HTTPS_LINGER_TIME_PROPERTY, new Integer(LINGER_TIME).toString());
      n = new Integer(str).intValue();
    }
    if (DebugFlags.isDebugEnabled(256))
    {
      System.out.println(HTTPS_LINGER_TIME_PROPERTY + ": " + n + "sec");
    }
    return n;
  }
}
