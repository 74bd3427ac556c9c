package talletix.SSL;

import talletix.ByteUtils;
import talletix.Encodable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The type byte that starts every handshake message:
 * <pre>
 * enum {
 *    hello_request(0), client_hello(1), server_hello(2),
 *    certificate(11), server_key_exchange (12),
 *    certificate_request(13), server_hello_done(14),
 *    certificate_verify(15), client_key_exchange(16),
 *    finished(20), (255)
 * } HandshakeType;
 * </pre>
 * The 24-bit length that follows it is written by the message body.
 */
class HandshakeHeader implements Encodable {
  public static final int HELLO_REQUEST = 0, CLIENT_HELLO = 1, SERVER_HELLO = 2,
      CERTIFICATE = 11, SERVER_KEY_EXCHANGE = 12, CERTIFICATE_REQUEST = 13,
      SERVER_HELLO_DONE = 14, CERTIFICATE_VERIFY = 15, CLIENT_KEY_EXCHANGE = 16,
      FINISHED = 20;

  public int type;

  public HandshakeHeader() {
    this.type = HELLO_REQUEST;
  }

  public HandshakeHeader(int type) {
    this.type = type;
  }

  public void writeDer(OutputStream out) throws IOException {
    out.write(type);
  }

  public void readDer(InputStream in) throws IOException {
    type = ByteUtils.readByte(in) & 0xff;
  }

  public int derLength() {
    return 1;
  }

  public String toString() {
    switch (type) {
      case HELLO_REQUEST: return "hello_request";
      case CLIENT_HELLO: return "client_hello";
      case SERVER_HELLO: return "server_hello";
      case CERTIFICATE: return "certificate";
      case SERVER_KEY_EXCHANGE: return "server_key_exchange";
      case CERTIFICATE_REQUEST: return "certificate_request";
      case SERVER_HELLO_DONE: return "server_hello_done";
      case CERTIFICATE_VERIFY: return "certificate_verify";
      case CLIENT_KEY_EXCHANGE: return "client_key_exchange";
      case FINISHED: return "finished";
      default: return "unknown(" + type + ")";
    }
  }
}
