package com.elronor.cybervan.controller;

import com.elronor.util.VirtualData;

import java.io.InputStream;

/**
 * Reads the contents of an InputStream into a VirtualData object.
 */
public interface StreamReader {
  /**
   * Reads the given stream into the provided data object.
   * @param stream the stream to read from
   * @param data VirtualData object provided for writing the contents of the stream
   */
  public void readInto(InputStream stream, VirtualData data) throws Exception;
}
