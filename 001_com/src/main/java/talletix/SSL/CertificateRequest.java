/*
 * Models the certificate request handshake message and converts it to and from its wire form,
 * following the structure in the comment below. readDer and writeDer use the same layout: a 24-bit
 * body length, a one-byte count of certificate types followed by the types, then a 16-bit total
 * length of the CA list. Each CA in that list is a DER-encoded DistinguishedName behind its own
 * 16-bit length. derLength, caListLength and caEncodedLength compute those lengths in advance, so
 * that writeDer can emit each length field before the data it covers.
 */
package talletix.SSL;

import talletix.ASN1.Asn1Tag;
import talletix.ByteUtils;
import talletix.DistinguishedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/*
enum {
   rsa_sign(1), dss_sign(2), rsa_fixed_dh(3), dss_fixed_dh(4),
   rsa_ephemeral_dh(5), dss_ephemeral_dh(6), (255)
} ClientCertificateType;

opaque DistinguishedName<1..2^16-1>;

struct {
   ClientCertificateType certificate_types<1..2^8-1>;
   DistinguishedName certificate_authorities<0..2^16-1>;
} CertificateRequest;
*/

class CertificateRequest extends HandshakeBody {
  public static final int RSA_SIGN = 1,
                                     DSS_SIGN = 2,
                                                RSA_FIXED_DH = 3,
                                                               DSS_FIXED_DH = 4,
                                                                              RSA_EPHEMERAL_DH = 5,
                                                                                                 DSS_EPHEMERAL_DH = 6,
                                                                                                                    FORTEZZA_DMS = 20;
  /**
   * Set by readDer or a constructor; writeDer, derLength and toString expect it to be non-null.
   */
  public DistinguishedName[] certificateAuthorities;

  /**
   * Each byte is one of the type codes above, kept as an unsigned value 0 to 255.
   */
  public byte[] certTypes;

  public CertificateRequest() {
  }

  public CertificateRequest(DistinguishedName[] certificateAuthorities) {
    // requests RSA signing certificates only
    this.certTypes = new byte[1];
    this.certTypes[0] = (byte) RSA_SIGN;
    this.certificateAuthorities = certificateAuthorities;
  }

  public CertificateRequest(byte[] certTypes, DistinguishedName[] certificateAuthorities) {
    this.certTypes = certTypes;
    this.certificateAuthorities = certificateAuthorities;
  }

  public void readDer(InputStream in) throws IOException {
    ByteUtils.readInt24(in);// length of entire record, we don't need this
    // read certificate_types
    certTypes = new byte[(int) ByteUtils.readByte(in) & 0xff];
    ByteUtils.readFully(certTypes, in);
    // read as many certificate_authorities as we find
    int remaining = ByteUtils.readShort(in) & 0xffff;
    Vector v = new Vector();// a vector of certificate authorities
    int caLength; // ASN1 length for each CA
    // Each entry uses its 2-byte prefix plus caLength bytes of the list's total. A declared total
    // of 0 skips the loop and leaves an empty CA array.
    while (remaining > 0) {
      caLength = ByteUtils.readShort(in) & 0xffff;
      remaining -= 2;
      remaining -= caLength;
      v.addElement(readCertificateAuthority(in, caLength));
    }
    certificateAuthorities = new DistinguishedName[v.size()];
    v.copyInto(certificateAuthorities);
  }

  public void writeDer(OutputStream out) throws IOException {
    int i;
    // The body length counts the count byte, the types, the 16-bit list length and the list. That
    // is derLength minus the 3 bytes of this field.
    ByteUtils.write24(derLength() - 3, out); // 3 just for the 24byte
    // write certificate_types
    out.write(certTypes.length);
    out.write(certTypes);
    // write certificate_authorities
    ByteUtils.writeShort2((short) caListLength(), out);
    for (i = 0; i < certificateAuthorities.length; i++)
      writeCertificateAuthority(certificateAuthorities[i], out);
  }

  int caListLength() {
    int length = 0;
    for (int i = 0; i < certificateAuthorities.length; i++)
      length += caEncodedLength(certificateAuthorities[i]);
    return length;
  }

  /**
   * Returns the bytes one CA takes in the list. The DN is encoded, and its ASN.1 header is parsed
   * and re-encoded to measure it. The result is 2 for the prefix, plus the content length, plus
   * the header size. A 50-byte content with a 2-byte header gives 54. Returns 0 if encoding
   * throws.
   */
  int caEncodedLength(DistinguishedName d) {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      d.writeDer(bytes);
      ByteArrayInputStream bytesIn = new ByteArrayInputStream(bytes.toByteArray());
      Asn1Tag tag = new Asn1Tag();
      tag.readDer(bytesIn);
      bytes = new ByteArrayOutputStream();
      tag.writeDer(bytes);
      return 2 + tag.length + bytes.size();
    } catch (IOException e) {
    }
    return 0;
  }

  public int derLength() {
    // The 4 covers the 3-byte record length and the 1-byte type count. This total must match what
    // writeDer emits.
    return 4 + certTypes.length + // 4 for the 24byte + the 1byte
           2 + caListLength(); // 2 for the 16byte
  }

  public String toString() {
    String[] certTypeNames = {"", // can't use 0
                              "rsa_sign", "dss_sign", "rsa_fixed_dh", "dss_fixed_dh",
                              "rsa_ephemeral_dh", "dss_ephemeral_dh",
                              "", "", "", "", "", "", "", "", "", "", "", "", "",
                              "fortezza_dms"};
    StringBuffer b = new StringBuffer();
    b.append("certTypes = {");
    for (int i = 0; i < certTypes.length; i++) {
      int t = certTypes[i] & 0xff;
      b.append((i > 0 ? ", " : "") + (t < certTypeNames.length ? certTypeNames[t] : String.valueOf(t)));
    }
    b.append("}, CAs = \n");
    for (int i = 0; i < certificateAuthorities.length; i++)
      b.append(certificateAuthorities[i] + ";\n");
    return b.toString();
  }

  /**
   * Reads exactly n bytes first, so that the DN parser cannot read past this entry into the next
   * one.
   */
  DistinguishedName readCertificateAuthority(InputStream in, int n) throws IOException {
    byte[] b = new byte[n];
    ByteUtils.readFully(b, in);
    // now that we have all of the bytes for the ASN.1 object,
    // we can construct a new DistinguishedName
    ByteArrayInputStream bytesIn = new ByteArrayInputStream(b);
    DistinguishedName d = new DistinguishedName();
    d.readDer(bytesIn);
    return d;
  }

  void writeCertificateAuthority(DistinguishedName d, OutputStream out) throws IOException {
    // write length first
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    d.writeDer(bytes);
    ByteArrayInputStream bytesIn = new ByteArrayInputStream(bytes.toByteArray());
    Asn1Tag tag = new Asn1Tag();
    tag.readDer(bytesIn);
    bytes = new ByteArrayOutputStream();
    tag.writeDer(bytes);
    // The prefix covers header plus content, matching caEncodedLength minus its own 2 bytes.
    ByteUtils.writeShort2((short) (tag.length + bytes.size()), out);
    // then write the header and value octets
    bytes.writeTo(out);
    // bytesIn is already positioned after the header parsed above, so this reads only the content
    // octets.
    out.write(tag.readContent(bytesIn));
  }
}
