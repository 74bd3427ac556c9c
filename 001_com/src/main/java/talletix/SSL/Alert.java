/*
 * Represents an SSL alert as a level and a description code, encoded as exactly two bytes in that
 * order and read back the same way. The constants list the known levels and codes. toString turns
 * any pair into words such as "fatal bad_certificate", and falls back to "unknown" for either part
 * it does not recognise.
 */
package talletix.SSL;

import talletix.ByteUtils;
import talletix.Encodable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class Alert implements Encodable {
  public static final int WARNING = 1;
  public static final int FATAL = 2;

  public static final int CLOSE_NOTIFY = 0;
  public static final int UNEXPECTED_MESSAGE = 10;
  public static final int BAD_RECORD_MAC = 20;
  public static final int DECOMPRESSION_FAILURE = 30;
  public static final int HANDSHAKE_FAILURE = 40;
  public static final int NO_CERTIFICATE = 41;
  public static final int BAD_CERTIFICATE = 42;
  public static final int UNSUPPORTED_CERTIFICATE = 43;
  public static final int CERTIFICATE_REVOKED = 44;
  public static final int CERTIFICATE_EXPIRED = 45;
  public static final int CERTIFICATE_UNKNOWN = 46;
  public static final int ILLEGAL_PARAMETER = 47;

  /**
   * Both fields are held as int but encoded as one byte each; OutputStream.write sends only the
   * low 8 bits, so a level of 257 goes out as 1.
   */
  public int level;
  public int description;

  public Alert() {
  }

  public Alert(int level, int description) {
    this.level = level;
    this.description = description;
  }

  public void writeDer(OutputStream out) throws IOException {
    out.write(level);
    out.write(description);
  }

  /**
   * Reads the level byte first and then the description, matching the order writeDer uses; both
   * fields are overwritten in place.
   */
  public void readDer(InputStream in) throws IOException {
    level = ByteUtils.readByte(in);
    description = ByteUtils.readByte(in);
  }

  public int derLength() {
    return 2;
  }

  /**
   * Example: level 1 with description 0 gives "warning close_notify"; level 3 with description 99
   * gives "unknown unknown".
   */
  public String toString() {
    String str;
    switch (level) {
      case WARNING:
        str = "warning";
        break;
      case FATAL:
        str = "fatal";
        break;
      default:
        str = "unknown";
        break;
    }
    str += " ";
    switch (description) {
      case CLOSE_NOTIFY:
        str += "close_notify";
        break;
      case UNEXPECTED_MESSAGE:
        str += "unexpected_message";
        break;
      case BAD_RECORD_MAC:
        str += "bad_record_mac";
        break;
      case DECOMPRESSION_FAILURE:
        str += "decompression_failure";
        break;
      case HANDSHAKE_FAILURE:
        str += "handshake_failure";
        break;
      case NO_CERTIFICATE:
        str += "no_certificate";
        break;
      case BAD_CERTIFICATE:
        str += "bad_certificate";
        break;
      case UNSUPPORTED_CERTIFICATE:
        str += "unsupported_certificate";
        break;
      case CERTIFICATE_REVOKED:
        str += "certificate_revoked";
        break;
      case CERTIFICATE_EXPIRED:
        str += "certificate_expired";
        break;
      case CERTIFICATE_UNKNOWN:
        str += "certificate_unknown";
        break;
      case ILLEGAL_PARAMETER:
        str += "illegal_parameter";
        break;
      default:
        str += "unknown";
        break;
    }
    return str;
  }
}
