/*
 * Holds and encodes the one-byte record content type: writeDer emits the low byte of type, readDer
 * reads one byte back, derLength is fixed at 1, and toString names the four known types and
 * reports any other value as unknown.
 */
package talletix.SSL;

import talletix.Encodable;
import talletix.ByteUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * enum {
 *    change_cipher_spec(20), alert(21), handshake(22),
 *    application_data(23), (255)
 * } ContentType;
 */
class ContentType2 implements Encodable {
  public static final int CHANGE_CIPHER_SPEC = 20,
                                               ALERT = 21,
                                                       HANDSHAKE = 22,
                                                                   APPLICATION_DATA = 23;

  /**
   * Raw type code; values other than the four constants are kept as they are.
   */
  public int type;

  /**
   * A new instance defaults to application data.
   */
  public ContentType2() {
    this.type = APPLICATION_DATA;
  }

  public ContentType2(int type) {
    this.type = type;
  }

  public void writeDer(OutputStream out) throws IOException {
    out.write((byte) type);
  }

  public void readDer(InputStream in) throws IOException {
    type = ByteUtils.readByte(in);
  }

  public int derLength() {
    return 1;
  }

  public String toString() {
    switch (type) {
      case CHANGE_CIPHER_SPEC:
        return "change_cipher_spec";
      case ALERT:
        return "alert";
      case HANDSHAKE:
        return "handshake";
      case APPLICATION_DATA:
        return "application_data";
      default:
        return "unknown";
    }
  }
}
