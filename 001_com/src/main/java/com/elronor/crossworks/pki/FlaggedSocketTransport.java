package com.elronor.crossworks.pki;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.pkix.PkiBody2;
import com.elronor.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A rough socket transport class. Message are prefixed with a 4 byte length followed
 * by a single byte flag before the message bytes.
 */
class FlaggedSocketTransport
  extends SocketTransport {

  public static final int FLAG_NONE   = 0;
  public static final int FLAG_DATA   = 5;
  public static final int FLAG_ERROR  = 6;

  protected FlaggedSocketTransport() {
  }

  /**
   * Direct construction.
   * @param host used for connections.
   * @param port used for connections.
   */
  protected FlaggedSocketTransport(String host, int port) {
    super(host, port);
  }

  /**
   * The expected response will be of the format:
   * <pre>
   * size @ 4 bytes 
   * flag @ 1 byte (0x06 -> error)
   * value @ bytes all of length "size - 1".
   * </pre> 
   */
  public byte[] receiveBytes()
    throws IOException {

    // The length counts the flag byte plus the payload. A 200-byte payload therefore arrives with
    // length 201, and 1 is the minimum. A first byte of 0x80 or more gives a negative length,
    // which this check rejects.
    int size = readLength(input);
    if (size < 1) {
      throw new IOException("Error reading response from CA. Unable to read the length" + size);
    }
    byte[] value = null;

    // Read the flag byte
    int ch = input.read();
    size -= 1;
    byte flag = (byte)ch;

    value = readValue(size);

    // Only FLAG_DATA frames return a payload. A FLAG_ERROR payload is error text in the encoding
    // named by StringUtil. Any other flag is reported by its value.
    if (flag != FLAG_DATA) {
      String error = "Received unexpected flag:" + flag;
      if (flag == FLAG_ERROR) {
        error = new String(value, StringUtil.getEncodingName());
      }
      throw new IOException("Error reading response from CA: " + error);
    }

    return value;
  }

  private byte[] readValue(int size)
    throws IOException {
    // read may return fewer bytes than asked for, so this loops until exactly size bytes arrive.
    // It fails with EOFException if the stream ends first. The initial capacity is capped so a
    // large declared length does not allocate up front.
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

  public final int readLength(InputStream in)
    throws IOException{
    int ch1 = in.read();
    int ch2 = in.read();
    int ch3 = in.read();
    int ch4 = in.read();
    // read returns -1 at end of stream, so the OR is negative if any of the four bytes is missing.
    if ((ch1 | ch2 | ch3 | ch4) < 0) {
      throw new EOFException("Error reading length from CA response");
    }
    // Big-endian: bytes 00 00 01 2C give 300.
    return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
  }

  /**
   * Send bytes using FLAG_NONE.
   * @param message the byte array to send.
   * @see #sendFrame(byte[], int).
   */
  public void sendBytes(byte[] message) throws IOException {
    sendFrame(message, FLAG_NONE);
  }

  /**
   * Send a framed message.
   * @param message bytes for the frame.
   * @param flag to send with the message.
   */
  public void sendFrame(byte[] message, int flag) throws IOException {
    // Using a DataOutputStream buffer to hold the bytes
    // 4 bytes for the length
    // 1 byte for the flag
    // + the message
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    // One is added for the flag byte, so a 300-byte message is framed with length 301.
    dos.writeInt(message.length + 1); //total message length, including a flag.
    dos.write(flag);
    dos.write(message);

    dos.flush();
    byte[] buffer = baos.toByteArray();
    // The frame is assembled in memory first so it goes out as one write.
    output.write(buffer);
    output.flush();
  }

  /**
   * Messages of type 19 are sent with FLAG_DATA, all others with FLAG_NONE.
   */
  public void sendMessage(PkiBody2 msg)
    throws IOException, Asn1Exception {

    // Only type 19 is sent with FLAG_DATA.
    if (msg.getType() == 19) {
      sendFrame(msg.getEncoded(), FLAG_DATA);
    } else {
      sendFrame(msg.getEncoded(), FLAG_NONE);
    }
  }
}
