/*
 * Contract for generators that write one whole document to a given stream.
 */
package com.elronor.docgen;

import java.io.IOException;
import java.io.OutputStream;

interface DocumentWriter {

  public void writeTo(OutputStream os) throws IOException;

}
