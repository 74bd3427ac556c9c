package com.elronor.management.mpe.config;

public class ConfigException extends java.lang.Exception {

  public ConfigException() {
    super();
  }

  /**
   * Constructs a ConfigException with a detail message.
   *
   * @param message The detail message.
   */
  public ConfigException(String message) {
    super(message);
  }
}
