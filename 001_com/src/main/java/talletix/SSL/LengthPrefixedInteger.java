/*
 * Encodes a non-negative big integer as a two-byte length followed by that many magnitude bytes,
 * and reads the same form back. The byte array constructor treats its bytes as a positive
 * magnitude.
 */
package talletix.SSL;

import talletix.ByteSourceRandom;
import talletix.ByteUtils;
import talletix.Encodable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class LengthPrefixedInteger implements Encodable {
  public BigInteger value;

  public LengthPrefixedInteger() {
    value = BigInteger.valueOf(0);
  }

  public LengthPrefixedInteger(BigInteger value) {
    this.value = value;
  }

  public LengthPrefixedInteger(int value) {
    this.value = BigInteger.valueOf(value);
  }

  public LengthPrefixedInteger(byte[] value) {
    this.value = new BigInteger(1, value);
  }

  public void writeDer(OutputStream out) throws IOException {
    // The prefix is derLength() - 2, which is the byte length of the value: a 2-byte value gives a
    // prefix of 2 and 4 bytes in all.
    ByteUtils.writeShort2((short) (derLength() - 2), out);
    ByteUtils.writeBigInteger2(value, out);
  }

  public void readDer(InputStream in) throws IOException {
    value = ByteUtils.readBigInteger(ByteUtils.readShort(in), in);
  }

  public int derLength() {
    return 2 + ByteUtils.byteLength(value);
  }

  public void generateRandom(ByteSourceRandom r, int modulusLength) {
    // The BigInteger random constructor makes the value uniform from 0 to 2^modulusLength - 1.
    value = new BigInteger(modulusLength, r);
  }

  public String toString() {
    return value.toString();
  }

  public byte[] toByteArray() {
    return ByteUtils.toUnsignedBytes(value);
  }
}
