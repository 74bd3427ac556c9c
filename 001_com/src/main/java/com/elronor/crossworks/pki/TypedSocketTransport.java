package com.elronor.crossworks.pki;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.pkix.PkiBody2;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * CMP messages are sent in the following format:
 * <p>
 * length              4 bytes
 * headerSize          1 byte    ('0x0A')
 * messageFlag         1 byte
 * messageType         1 byte
 * message             remaining bytes
 * </p>
 * <p>
 * An error message (type 6) contains:
 * <p>
 * errorType           1 byte
 * errorValue          1 byte
 * infoLength          2 bytes (MSB first)
 * errInfo             infoLength bytes
 * error string        remaining bytes
 * </p>
 * <p><pre><code>
 *
 *       Error message format:
 *       0               1
 *       0 1 2 3 4 5 6 7 0 1 2 3 4 5 6 7
 *       +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 *       |  error type   |  error value  |
 *       +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 *       |    info length    |           :
 *       +-+-+-+-+-+-+-+-+-+-+-+         :
 *       :      error info       :       :         Note: The language used for the error
 *       +-+-+-+-+-+-+-+-+-+-+-+         :           info is statically "UTF-8".
 * </pre></code>
 */
class TypedSocketTransport
  extends SocketTransport {

  /**
   * Written as the header-size byte of every outgoing frame. The header-size byte of an incoming
   * frame is read but not compared with it.
   */
  public static final int HEADER_SIZE = 10;
  public static final int VERSION = 0x01;

  public static final int FLAG_NONE = 0;

  public static final int TYPE_NONE  = 0;
  public static final int TYPE_ONE   = 1;
  public static final int TYPE_TWO   = 2;
  public static final int TYPE_THREE = 3;
  public static final int TYPE_RESPONSE = 5;
  public static final int TYPE_ERROR = 6;

  protected TypedSocketTransport() {
  }

  /**
   * The expected response will be of the format:
   * <pre>
   * size @ 4 bytes
   * header size @ 1 byte
   * flag @ 1 byte
   * type @ 1 byte (0x06 -> error)
   * value @ bytes all of length "size - 3".
   * </pre>
   */
  public byte[] receiveBytes()
    throws IOException {
    // The length counts the header-size, flag and type bytes plus the payload, so anything below 3
    // cannot hold those three bytes.
    int size = readLength(input);
    if (size < 3) {
      throw new IOException("Error reading response from CA. Unable to read the length" + size);
    }
    // Read the header size, flag and type bytes
    byte headerSize = (byte)input.read();
    // Each header byte read reduces size, so it ends as the payload length: length 103 leaves a
    // 100-byte payload.
    size -= 1;
    byte flag = (byte)input.read();
    size -= 1;
    byte type = (byte)input.read();
    size -= 1;
    byte[] value = readValue(size);
    // If we see a data response just return
    if (type != TYPE_THREE && type != TYPE_RESPONSE) {
      String error = "Received unexpected message type: " + type;
      if (type == TYPE_ERROR) {
        error = parseError(value);
      } else if (value.length > 0) {
        error += " value: " + ByteUtil.bytesToHex(value);
      }
      throw new IOException("Error reading response from CA: " + error );
    }
    return value;
  }

  private byte[] readValue(int size)
    throws IOException {
    // Reads in pieces of up to 8 KB until exactly size bytes arrive, failing with EOFException if
    // the stream ends early.
    byte[] chunk = new byte[8192];
    ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(size, chunk.length));
    int remaining = size;
    while (remaining > 0) {
      int count = input.read(chunk, 0, Math.min(chunk.length, remaining));
      if (count < 0) {
        throw new EOFException("Error reading response from CA");
      }
      buffer.write(chunk, 0, count);
      remaining -= count;
    }
    return buffer.toByteArray();
  }

  protected String parseError(byte[] response)
    throws IOException {
    // At least the error type, the error value and the two-byte info length must be present.
    if (response.length < 4) {
      throw new IOException("Error reading error message from CA: message too short");
    }
    int offset = 0;
    byte errorType = response[offset++];
    byte errorValue = response[offset++];
    int fullLength = 0;
    // A big-endian 16-bit length, masked so bytes of 0x80 or more are not sign-extended. For
    // example, 0x01 0x02 gives 258.
    fullLength += (response[offset++] & 0xff) << 8;
    fullLength += (response[offset++] & 0xff) << 0;
    // An info length that runs past the end of the message is rejected before anything is copied.
    if (fullLength > response.length - offset) {
      throw new IOException("Error reading error message from CA: invalid info length " + fullLength);
    }
    byte[] errorInfo = new byte[fullLength];

    if (fullLength > 0) {
      System.arraycopy(response,offset,errorInfo, 0, fullLength);
      offset += fullLength;
    }

    // Whatever follows the info is the error text. If there is none, errorString stays null and
    // the message shows "null".
    int encodedLength = response.length - offset;
    String errorString = null;
    if (encodedLength > 0) {
    try {
      // The format specifies UTF-8; the fallback is used only if the JVM lacks that charset.
      errorString = new String(response, offset, encodedLength, "UTF8");
    } catch (UnsupportedEncodingException use) {
      errorString = new String(response, offset, encodedLength, StringUtil.getEncodingName());
    }
  }

    StringBuffer error = new StringBuffer();
    error.append("Error-type: ");
    error.append(ByteUtil.byteToHex(errorType));
    error.append(ByteUtil.byteToHex(errorValue));
    error.append(": ");
    error.append(ByteUtil.bytesToHex(errorInfo));
    error.append(": ");
    error.append(errorString);

    return error.toString();
  }

  public final int readLength(InputStream in)
    throws IOException{
    int ch1 = in.read();
    int ch2 = in.read();
    int ch3 = in.read();
    int ch4 = in.read();
    if ((ch1 | ch2 | ch3 | ch4) < 0) {
      throw new EOFException("Error reading length from CA response");
    }
    // Big-endian: bytes 00 00 01 2C give 300. A first byte of 0x80 or more gives a negative
    // length, which the size check rejects.
    return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
  }

  /**
   * Send bytes using FLAG_NONE.
   * @param message the byte array to send.
   * @see #sendFrame(byte[], int, int).
   */
  public void sendBytes(byte[] message) throws IOException {
    sendFrame(message, TYPE_NONE, FLAG_NONE);
  }

  /**
   * Send a framed message.
   * Using a DataOutputStream buffer to hold the bytes.
   * <pre>
   * 4 bytes for the length
   * 1 byte for the header length
   * 1 byte for the flag
   * 1 byte for the message type
   * + the message.
   * </pre>
   * @param message bytes for the frame.
   * @param type message type to send with the message.
   * @param flag to send with the message.
   */
  public void sendFrame(byte[] message, int type, int flag) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    // Three is added for the header-size, flag and type bytes. The length field does not count
    // itself, so a 100-byte message is framed with length 103.
    dos.writeInt(message.length + 3); //total message length, including the three header bytes.
    dos.write(this.HEADER_SIZE);
    dos.write(flag);
    dos.write(type);
    dos.write(message);

    dos.flush();
    byte[] buffer = baos.toByteArray();
    output.write(buffer);
    output.flush();
  }

  /**
   * Send the encoded message using TYPE_NONE and FLAG_NONE.
   */
  public void sendMessage(PkiBody2 msg)
    throws IOException, Asn1Exception {
    // Every outgoing message uses the same type and flag, whatever its PkiMessage type.
    sendFrame(msg.getEncoded(), TYPE_NONE, FLAG_NONE);
  }
}
