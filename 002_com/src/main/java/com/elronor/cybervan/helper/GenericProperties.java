package com.elronor.cybervan.helper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * This class loads all the properties defined in a given property file
 * (generic.properties) and provides methods to access and set values for any
 * property in the file.
 * 
 * This class extends the Properties class, thus can provide all the
 * methods available with properties.
 * 
 * @see java.util.Properties
 */
public final class GenericProperties extends Properties {

  private static final String PROPERTIES_FILE_NAME = "generic.properties";

  private static final String PROPERTIES_DESCRIPTION = "Generic Properties";

  /**
   * Created on the first getInstance call and reused afterwards.
   */
  private static GenericProperties instance;

  /**
   * Provides private constructor, to prevent instantiation of this class
   * from any other class. A single instance of this class can be achieved
   * by calling the getInstance() method.
   */
  private GenericProperties() {
    super();

    // Properties are read once, at construction. Later changes to the file are not seen unless the
    // instance reloads them.
    loadProperties();
  }

  /**
   * Provides the only instance for this class to the calling classes.
   * 
   * @return GenericProperties - the only instance of this class
   */
  public static GenericProperties getInstance() {
    if (instance == null) {
      instance = new GenericProperties();
    }
    return instance;
  }

  /**
   * This method loads all the properties defined in the generic properties
   * file.
   */
  private void loadProperties() {
    try {
      // The relative file name resolves against the process working directory. A missing or
      // unreadable file leaves the instance empty with no error.
      try (FileInputStream in = new FileInputStream(PROPERTIES_FILE_NAME)) {
        load(in);
      }
    } catch (IOException ioe) {
      // no action
    }
  }

  /**
   * This saves the properties of the instance of this class, to the file.
   */
  public void saveProperties() {
    try {
      // Properties.store writes the description as a header comment. Write failures are dropped,
      // so callers get no sign that saving failed.
      try (FileOutputStream out = new FileOutputStream(PROPERTIES_FILE_NAME)) {
        store(out, PROPERTIES_DESCRIPTION);
      }
    } catch (IOException ioe) {
      // no action
    }
  }
}
