package com.elronor.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * A Class to manage Cyclone DB Properties.
 */
public class CycloneDBProperties {
  /**
   * The default Properties filename.
   */
  private final static String DEFAULT_FILENAME = "cyclone.db.properties";

  /**
   * The property name prefix for this set of Properties.
   */
  private final static String PREFIX = "db.";

  /**
   * The Driver property name.
   */
  private final static String DRIVER = ".driver";

  /**
   * The URL property name.
   */
  private final static String URL = ".url";

  /**
   * The username property name.
   */
  private final static String USERNAME = ".user";

  /**
   * The password property name.
   */
  private final static String PASSWORD = ".password";

  /**
   * The Properties to wrap.
   */
  private Properties _props;

  /**
   * Create a new CycloneDBProperties instance using the default Properties
   * file.
   *
   * @see #DEFAULT_FILENAME
   */
  public CycloneDBProperties() throws IOException {
    openPropertiesFile(DEFAULT_FILENAME);
  }

  /**
   * Create a new CycloneDBProperties instance using the specified filename as
   * the Properties file.
   *
   * @param filename The filename to use.
   * @see #DEFAULT_FILENAME
   */
  public CycloneDBProperties(String filename) throws IOException {
    if (filename == null) {
      openPropertiesFile(DEFAULT_FILENAME);
    } else {
      openPropertiesFile(filename);
    }
  }

  /**
   * Create a new CycloneDBProperties instance using the specified Properties
   * object.
   *
   * @param props The Properties object to use.
   */
  public CycloneDBProperties(Properties props) {
    if (props == null) {
      throw new IllegalArgumentException("null passed to CycloneDBProperties " +
                                         "constructor");
    }
    _props = props;
  }

  /**
   * DBProps contains the database properties for a specific database.
   */
  public class DBProps {

    /**
     * The JDBC driver for the database.
     */
    String _driver;

    /**
     * The JDBC URL for the database
     */
    String _url;

    /**
     * The username for the database
     */
    String _username;

    /**
     * The password for the database
     */
    String _password;

    /**
     * Create DBProps from the given connection values.
     */
    DBProps(String driver, String url, String username,
            String password) {
      _driver = driver;
      _url = url;
      _username = username;
      _password = password;
    }

    /**
     * Get the JDBC driver.
     */
    public String getDriver() {
      return _driver;
    }

    /**
     * Get the JDBC URL.
     */
    public String getURL() {
      return _url;
    }

    /**
     * Get the database username.
     */
    public String getUsername() {
      return _username;
    }

    /**
     * Get the database password.
     */
    public String getPassword() {
      return _password;
    }
  }

  /**
   * Get the set database tag for the specified database.  This is just the
   * value returned from a Properties lookup on the specified key.
   *
   * @param dbname The name of the database
   */
  public String getDatabaseTag(String dbname) {
    return _props.getProperty(PREFIX + dbname);
  }

  /**
   * Get a DBProps object for the specified database.  A DBProps object contains
   * the JDBC information necessary to connect to the database.
   *
   * @param dbname The name of the database
   */
  public DBProps getDBProps(String dbname) {
    return new DBProps(getDriver(dbname),
                       getURL(dbname),
                       getUsername(dbname),
                       getPassword(dbname));
  }

  /**
   * Get the JDBC Driver for the specified database.
   *
   * @param dbname The name of the database
   */
  public String getDriver(String dbname) {
    String tag = getDatabaseTag(dbname);
    return _props.getProperty(PREFIX + dbname + "." + tag + DRIVER);
  }

  /**
   * Get the database password for the specified database.
   *
   * @param dbname The name of the database
   */
  public String getPassword(String dbname) {
    String tag = getDatabaseTag(dbname);
    return _props.getProperty(PREFIX + dbname + "." + tag + PASSWORD);
  }

  /**
   * Get the JDBC URL for the specified database.
   *
   * @param dbname The name of the database
   */
  public String getURL(String dbname) {
    String tag = getDatabaseTag(dbname);
    return _props.getProperty(PREFIX + dbname + "." + tag + URL);
  }

  /**
   * Get the database username for the specified database.
   *
   * @param dbname The name of the database
   */
  public String getUsername(String dbname) {
    String tag = getDatabaseTag(dbname);
    return _props.getProperty(PREFIX + dbname + "." + tag + USERNAME);
  }

  /**
   * Create a Properties object using the specified filename
   *
   * @param filename The filename to use
   */
  private void openPropertiesFile(String filename) throws IOException {
    ClassLoader loader = null;
    InputStream in = null;

    try {
      in = new FileInputStream(filename);
    } catch (IOException e) {
      in = getClass().getClassLoader().getResourceAsStream(filename);

      // if still not found, then throw the original exception
      if (in == null) {
        throw e;
      }
    }

    // assume the input stream exists now
    _props = new Properties();
    try {
      _props.load(in);
    } finally {
      in.close();
    }
  }
}
