/*
 * Builds, protects and parses one record of the protocol, whose plaintext layout is shown below.
 * On the write side, the fragment constructor computes a MAC with the session's write sequence,
 * algorithm and key, then sizes the block padding from that MAC length. writeDer then emits a
 * 2-byte length and the encrypted fragment, MAC, padding and, for non-stream ciphers, a
 * padding-length byte. On the read side, readDer reverses this with the read cipher and the read
 * MAC settings. It splits the plaintext and checks the MAC through verifyMac, which calls
 * computeMac with the read-side state.
 */
package talletix.SSL;

import talletix.BadKeyException;
import talletix.ByteUtils;
import talletix.Digest;
import talletix.Encodable;
import talletix.Md5Digest;
import talletix.Sha1Digest;
import talletix.StreamCipher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
 * struct {
 *    ContentType type;
 *    ProtocolVersion version;
 *    uint16 length;
 *    opaque fragment[SSLPlaintext.length]; } SSLPlaintext;
 */
class SslRecord implements Encodable {
  /**
   * After readDer or the fragment constructor, these hold the plaintext parts in the order they
   * are encrypted.
   */
  public byte[] fragment, padding;
  public byte[] mac;
  public ContentType2 contentType;
  /**
   * Supplies the ciphers, MAC algorithms, keys and sequence numbers for both directions.
   */
  public SecureSession connection;

  public SslRecord(ContentType2 contentType, SecureSession connection) {
    this.connection = connection;
    this.contentType = contentType;
  }

  public SslRecord(ContentType2 contentType, byte[] fragment, SecureSession connection) {
    this(contentType, connection);
    this.fragment = fragment;
    mac = computeMac(connection.writeSeq, connection.writeMacAlg, connection.writeMacKey);
    // Must follow the MAC step, because the padding size depends on mac.length.
    computePadding();
  }

  /**
   * Uses the nested construction: the inner hash covers key, ipad, sequence, content type,
   * fragment length and fragment; the outer hash covers key, opad and the inner digest. MAC_NULL
   * yields an empty MAC.
   */
  public byte[] computeMac(long sequence, int macAlgorithm, byte[] macKey) {
    if (macAlgorithm == CipherSuite.MAC_NULL) {
      return new byte[0];
    }
    double elapsed = 0.0;
    if (SecureSession.debug) {
      SecureSession.debugPrint("Computing MAC of " + fragment.length + " bytes...");
      elapsed = System.currentTimeMillis();
    }
    Digest hash1, hash2;
    switch (macAlgorithm) {
      case CipherSuite.MAC_MD5:
        hash1 = new Md5Digest();
        hash2 = new Md5Digest();
        break;
      default:
        hash1 = new Sha1Digest();
        hash2 = new Sha1Digest();
        break;
    }
    hash1.updateBytes(macKey);
    hash1.updateBytes(CipherSuite.opad[macAlgorithm]);
    hash2.updateBytes(macKey);
    hash2.updateBytes(CipherSuite.ipad[macAlgorithm]);
    hash2.updateLong(sequence);
    hash2.update((byte) contentType.type);
    hash2.updateShort((short) fragment.length);
    hash2.updateBytes(fragment);
    hash2.finish();
    hash1.updateBytes(hash2.digest);
    hash1.finish();
    byte[] mac = hash1.digest;

    if (SecureSession.debug) {
      elapsed = (System.currentTimeMillis() - elapsed) / 1000;
      SecureSession.debugPrint("MAC of " + fragment.length +
                               " bytes: throughput = " + fragment.length / elapsed + " bytes/sec");
    }

    return mac;
  }

  public void computePadding() {
    int blockSize = connection.writeCipher.getBlockSize();
    // The padding makes fragment, MAC and length byte fill whole blocks. With an 8-byte block, a
    // 10-byte fragment and a 16-byte MAC, 27 % 8 is 3, so the padding is 5 and the total is 32.
    int padLength = blockSize - (fragment.length + mac.length + 1) % blockSize;
    // A sum already on a block boundary would otherwise get a full block of padding. It gets none
    // instead.
    if (padLength == blockSize) {
      padLength = 0;
    }
    padding = new byte[padLength];
    ByteUtils.fill(padding, (byte) 0);
  }

  public void writeDer(OutputStream out) throws IOException {
    byte[] ciphertext;
    // The length field counts the plaintext parts that derLength adds up, excluding its own 2
    // bytes.
    ByteUtils.writeShort2((short) (derLength() - 2), out);// 2 byte for the record length
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    double elapsed = 0.0;
    if (SecureSession.debug) {
      SecureSession.debugPrint("Encrypting " + (derLength() - 2) + " bytes...");
      elapsed = System.currentTimeMillis();
    }
    bytes.write(fragment);
    bytes.write(mac);
    // Stream ciphers get neither the padding nor its length byte.
    if (!(connection.writeCipher instanceof StreamCipher)) {
      bytes.write(padding);
      bytes.write((byte) padding.length);
    }
    try {
      ciphertext = connection.writeCipher.encrypt(bytes.toByteArray());
    } catch (BadKeyException e) {
      throw new IOException(e.toString());
    }
    out.write(ciphertext);
    if (SecureSession.debug) {
      elapsed = (System.currentTimeMillis() - elapsed) / 1000.0;
      SecureSession.debugPrint("Finished encrypting " + (derLength() - 2) + " bytes");
      SecureSession.debugPrint("Write throughput = " + (derLength() - 2) / elapsed + " bytes/sec");
    }
  }

  public void readDer(InputStream in) throws IOException {
    int length = ByteUtils.readShort(in) & 0xFFFF;
    byte[] ciphertext = new byte[length];
    ByteUtils.readFully(ciphertext, in);
    byte[] plaintext;
    double elapsed = 0.0;
    if (SecureSession.debug) {
      SecureSession.debugPrint("Decrypting " + length + " bytes...");
      elapsed = System.currentTimeMillis();
    }
    try {
      plaintext = connection.readCipher.decrypt(ciphertext);
    } catch (BadKeyException e) {
      throw new IOException(e.toString());
    }
    if (SecureSession.debug) {
      elapsed = (System.currentTimeMillis() - elapsed) / 1000.0;
      SecureSession.debugPrint("Finished decrypting " + length + " bytes");
      SecureSession.debugPrint("Read throughput = " + length / elapsed + " bytes/sec");
    }
    if (!(connection.readCipher instanceof StreamCipher)) {
      // For block ciphers, the last decrypted byte gives the padding length, masked to 0 to 255.
      padding = new byte[(int) plaintext[plaintext.length - 1] & 0xff];
    } else {
      padding = new byte[0];
    }
    // The MAC size is looked up by the read MAC algorithm in PAD_LENGTHS.
    mac = new byte[CipherSuite.PAD_LENGTHS[connection.readMacAlg]];
    int frag_offset = 0;
    // The fragment is whatever remains after removing the MAC, the padding and, for block ciphers,
    // the length byte. It starts at offset 0, with the MAC directly after it.
    int frag_length = length - mac.length - padding.length;
    if (!(connection.readCipher instanceof StreamCipher)) {
      frag_length -= 1;
    }
    if (frag_length < 0) {
      throw new IOException("Invalid record padding length " + padding.length);
    }
    fragment = new byte[frag_length];
    System.arraycopy(plaintext, frag_offset, fragment, 0, fragment.length);
    System.arraycopy(plaintext, fragment.length, mac, 0, mac.length);
    try {
      verifyMac();
    } catch (SSLException e) {
      // On a MAC mismatch, the code sends a fatal alert with code 20, logs the error, and then
      // fails the read.
      connection.connection.sendAlert(2, 20); // fatal, bad_record_mac
      connection.connection.logMessage("Bad record mac " + e.getMessage());
      throw new IOException(e.toString());
    }
  }

  public int derLength() {
    int length = 2 + fragment.length + mac.length + padding.length;
    // This branch depends on the write cipher, even for records filled by readDer.
    if (!(connection.writeCipher instanceof StreamCipher)) {
      length++;
    }
    return length;
  }

  public void verifyMac() throws SSLException {
    byte[] newMac = computeMac(connection.readSeq, connection.readMacAlg, connection.readMacKey);
    // Compares the received MAC with one recomputed over the fragment as it was read.
    if (!Digest.equalBytes(mac, newMac)) {
      throw new SSLException("Bad MAC on type " + contentType +
                             ", content " + ByteUtils.toHex(fragment) +
                             " (should be " + ByteUtils.toHex(newMac) + ", is " +
                             ByteUtils.toHex(mac) + ")");
    }
  }
}
