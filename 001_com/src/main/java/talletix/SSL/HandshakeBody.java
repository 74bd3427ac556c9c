/*
 * Common base for every handshake message body, each supplying its own writeDer, readDer and
 * derLength through Encodable.
 */
package talletix.SSL;

import talletix.Encodable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The body of a Handshake Message
 */

abstract class HandshakeBody implements Encodable {
  public abstract void writeDer(OutputStream out) throws IOException;
  public abstract void readDer(InputStream in) throws IOException;
  public abstract int derLength();
}
