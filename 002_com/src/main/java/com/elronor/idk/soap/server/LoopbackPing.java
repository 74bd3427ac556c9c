package com.elronor.idk.soap.server;

/**
 * Provides methods to test connectivity to the IDK SOAP server. <p>
 *
 */
public class LoopbackPing {

  /**
   * Constructs a ping object.
   */
  public LoopbackPing() {
  }
  
  /**
   * Returns a String indicating that the IDK SOAP server is running.
   */
  public String ping() {
    // Fixed text; LoopbackTest prints it as the ping response.
    return "IDK SOAP server is running.";
  }
}
