/*
 * Builds, writes and parses a client hello in the SSL 2.0-style layout. That layout is a two-byte
 * length header with its top bit set, a type byte of 1, the protocol version and three length
 * fields, followed by the 3-byte cipher specs, the session id and the challenge. Both writeDer and
 * readDer feed the bytes after the length header into the connection's MD5 and SHA-1 handshake
 * hashes. Each message must therefore be encoded or decoded exactly once, in handshake order.
 */
package talletix.SSL;

import talletix.ByteSourceRandom;
import talletix.ByteUtils;
import talletix.Encodable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class ClientHello implements Encodable {
  public SecureSession connection;
  public ProtocolVersion version;
  public int[] cipherSpecs;		// 3 bytes each
  public byte[] sessionId;
  public byte[] challenge;

  public ClientHello(SecureSession connection) {
    this.connection = connection;
    version = new ProtocolVersion();
    cipherSpecs = new int[0];
    sessionId = new byte[0];
    challenge = new byte[0];
  }

  /**
   * Widens each short cipher suite into a 3-byte spec and makes a fresh random challenge from r. A
   * null session id becomes an empty one; otherwise the array is shared with session_in, not
   * copied.
   */
  public ClientHello(short[] cipherSpec_arr, ByteSourceRandom r,
                     SessionID session_in, SecureSession connection) {
    this.connection = connection;
    version = new ProtocolVersion();

    cipherSpecs = new int[cipherSpec_arr.length];
    for (int i = 0; i < cipherSpec_arr.length; i++)
      cipherSpecs[i] = cipherSpec_arr[i];

    if(session_in == null) {
        sessionId = new byte[0];
    } else {
        sessionId = session_in.value;
    }
    challenge = ByteUtils.toBytes (new HandshakeRandom(r));
  }

  public void readDer(InputStream in) throws IOException {
    // The top bit of the first byte marks this header form and is masked off, so the bytes 0x80
    // 0x2A give a body length of 42.
    int size =
      (ByteUtils.readByte(in) & 0x7f) << 8 | (ByteUtils.readByte(in) & 0xff);
    byte[] encoded = new byte[size];
    ByteUtils.readFully(encoded, in);
    // the raw handshake message feeds both handshake hashes
    connection.md5.updateBytes(encoded);
    connection.sha1.updateBytes(encoded);
    in = new ByteArrayInputStream(encoded);
    if (ByteUtils.readByte(in) != 1)
      throw new IOException("Incorrect message type");
    version.readDer(in);
    // The first length is in bytes, so a value of 9 yields 3 specs. All three lengths come before
    // any body field, in the same order writeDer writes them.
    cipherSpecs = new int[ByteUtils.readShort(in) / 3];
    sessionId = new byte[ByteUtils.readShort(in)];
    challenge = new byte[ByteUtils.readShort(in)];
    for (int i = 0; i < cipherSpecs.length; i++)
      cipherSpecs[i] = ByteUtils.readInt24(in);
    ByteUtils.readFully(sessionId, in);
    ByteUtils.readFully(challenge, in);
  }

  public void writeDer(OutputStream out) throws IOException {
    // The size excludes the two header bytes but includes the type byte. For example, two specs,
    // no session id and a 32-byte challenge give 1 + version length + 6 + 6 + 0 + 32.
    int size = derLength() - 2;
    out.write((size >> 8 & 0xff) | 0x80);
    out.write(size & 0xff);
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    buf.write(1);
    version.writeDer(buf);
    ByteUtils.writeShort2((short) (3 * cipherSpecs.length), buf);
    ByteUtils.writeShort2((short) sessionId.length, buf);
    ByteUtils.writeShort2((short) challenge.length, buf);
    for (int i = 0; i < cipherSpecs.length; i++)
      ByteUtils.write24(cipherSpecs[i], buf);
    buf.write(sessionId);
    buf.write(challenge);
    byte[] encoded = buf.toByteArray();
    connection.md5.updateBytes(encoded);
    connection.sha1.updateBytes(encoded);
    out.write(encoded);
  }

  public int derLength() {
    return 3 + version.derLength() +
      2 + 2 + 2 + 3 * cipherSpecs.length + sessionId.length + challenge.length;
  }

  public HandshakeRandom getChallenge() {
    byte[] raw = new byte[32];
    ByteUtils.fill(raw, (byte)0);
    // Right-aligns the challenge into 32 zero-filled bytes: a 16-byte challenge lands in bytes 16
    // to 31, while a 40-byte one keeps only its last 32 bytes.
    System.arraycopy(challenge, Math.max(challenge.length - 32, 0), raw,
                     Math.max(32 - challenge.length, 0),
                     Math.min(challenge.length, 32));
    HandshakeRandom result = new HandshakeRandom();
    try {
      result.readDer(new ByteArrayInputStream(raw));
    }
    catch (IOException e) {
    }
    return result;
  }

  /**
   * Keeps only specs whose top byte is zero, as 16-bit values: 0x00000A becomes 0x000A and
   * 0x010080 is dropped. The first pass counts them so the second can fill an exact-size array.
   */
  public short[] getCipherSpecs() {
    int count = 0;
    for (int i = 0; i < cipherSpecs.length; i++)
      if ((cipherSpecs[i] & 0xff0000) == 0)
        count++;
    short[] cipherSpecs2 = new short[count];
    for (int i = 0, j = 0; i < cipherSpecs.length; i++)
      if ((cipherSpecs[i] & 0xff0000) == 0)
        cipherSpecs2[j++] = (short) cipherSpecs[i];
    return cipherSpecs2;
  }

  public SessionID getSessionId() {
    return new SessionID(sessionId);
  }

  public String toString() {
    String str = "version = " + version + ", ";
    str += "cipherSpecs = " + cipherSpecs.length + " {";
    for (int i = 0; i < cipherSpecs.length; i++) {
      // Cipher specs are printed in hex without leading zeros.
      str += Integer.toString(cipherSpecs[i], 16);
      if (i < cipherSpecs.length - 1)
        str += ", ";
      else
        str += "}, ";
    }
    str += "sessionID = " + sessionId.length + " " + ByteUtils.toHex(sessionId) + ", ";
    str += "challenge = " + challenge.length + " " + ByteUtils.toHex(challenge);
    return str;
  }
}
