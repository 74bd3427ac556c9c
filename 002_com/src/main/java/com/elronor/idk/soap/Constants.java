package com.elronor.idk.soap;

/**
 * Constants for the IDK SOAP layer.
 *
 */
public interface Constants
{
  // Constants pertaining to authentication.
  public static final String IDK_SESSION_COOKIE_NAME = "IDKSessionCookie";

  /**
   * Classpath resource that Configuration uses when the idk.soapconfig property is unset or names
   * a file that does not exist.
   */
  public static final String IDK_CONFIG_FILE_NAME = "idk.soapconfig.xml";

  /**
   * System property holding a file path to the configuration. It is checked before the classpath
   * resource.
   */
  public static final String IDK_CONFIG_SYSTEM_PROPERTY_NAME
      = "idk.soapconfig";

  public static final String IDK_NO_LOGGING_PROPERTY_NAME
      = "idk.no.logging";

  public static final String IDK_LOGGING_CONFIG_FILE_NAME = "idk.logging.conf";

  public static final String IDK_LOGGING_CONFIG_SYSTEM_PROPERTY_NAME
      = "idk.loggingconfig";

  // Fault codes for server faults related to the SOAP mechanism (ie, framework
  // faults, not application faults)
  public static final String AUTHENTICATION_FAULT_CODE
      = org.apache.soap.Constants.FAULT_CODE_SERVER + ".IDK_AUTHENTICATION";

  /**
   * Ends with a dot so that a suffix can be appended directly to form a complete fault code.
   */
  public static final String JAVA_EXCEPTION_FAULT_PREFIX
      = org.apache.soap.Constants.FAULT_CODE_SERVER + ".JAVA_EXCEPTION.";

  // The name of the map used to store sessions in the context.
  static final String SESSION_MAP_PROPERTY_NAME
      = "IDKSessionMap";

  // URIs for the SOAP published objects.
  public static final String URI_CLIENT_SESSION_FACTORY
      = "urn:elronor.SessionFactory";

  public static final String URI_LOOPBACK_TEST
      = "urn:elronor.LookbackPing";
}
