/*
 * Encodes a change-cipher-spec message as the single byte 1; reading consumes one byte without
 * checking its value.
 */
package talletix.SSL;

import talletix.ByteUtils;
import talletix.Encodable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class ChangeCipherSpec implements Encodable {
  public void writeDer(OutputStream out) throws IOException {
    out.write(1);
  }

  public void readDer(InputStream in) throws IOException {
    ByteUtils.readByte(in);
  }

  public int derLength() {
    return 1;
  }
}
