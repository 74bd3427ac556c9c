/*
 * Wraps a list of SafeBag objects in a PKCS#7 ContentInfo, either as plain data or as
 * password-encrypted data. Building from bags encodes them as one ASN.1 SEQUENCE, turns it into
 * bytes with Asn1Dumper, and stores those bytes as the content. In PASSWORD_ENCRYPTED mode,
 * contentInfo is set only when encrypt() runs, so encrypt must come before toASN1Object. Decoding
 * reads the content type to choose the mode, and for encrypted data the bags stay null until
 * decrypt(password) parses the decrypted bytes.
 */
package com.elronor.crossworks.pkcs.pkcs12;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.asn1.Encodable;
import com.elronor.crossworks.pkcs.pkcs7.ContentData;
import com.elronor.crossworks.pkcs.pkcs7.ContentInfo2;
import com.elronor.crossworks.pkcs.pkcs7.EncryptedContentInfo;
import com.elronor.crossworks.pkcs.pkcs7.EncryptedDataInfo;
import com.elronor.crossworks.provider.pkcs12.PasswordKey;

import java.security.GeneralSecurityException;
import java.security.spec.AlgorithmParameterSpec;

/**
 * Class AuthenticatedSafe
 * This is a wrapper class for the SafeContents data type, modified
 * according to the mode.
 */
public class AuthenticatedSafe implements Encodable {

  /**
   * Mode values, also used by the switch in toString; the constructor rejects
   * PUBLIC_KEY_ENCRYPTED, and only decode can set it.
   */
  public static final int UNENCRYPTED = 0x01;
  public static final int PASSWORD_ENCRYPTED = 0x02;
  public static final int PUBLIC_KEY_ENCRYPTED = 0x03;

  // modes
  private int mode;
  /**
   * Null after decoding password-encrypted data, until decrypt fills it in.
   */
  SafeBag[] safeContents;
  /**
   * Set only in PASSWORD_ENCRYPTED mode; encrypt and decrypt both work on this object.
   */
  EncryptedContentInfo encryptedData;

  // underlying Content Info
  private ContentInfo2 contentInfo;

  /**
   * Constructor AuthenticatedSafe.
   */
  public AuthenticatedSafe(int mode, SafeBag[] safeContents) throws Asn1Exception {
    this.mode = mode;
    this.safeContents = safeContents;

    // In both modes the bags are encoded as a SEQUENCE first; a null array gives an empty
    // SEQUENCE.
    if (mode == PASSWORD_ENCRYPTED) {
      // setup encrypted data block
      Asn1Dumper dumper = new Asn1Dumper(encodeSafeContents(safeContents));
      ContentData contentData = new ContentData(dumper.getEncoded());
      // The content starts with pbeWithSHAAnd40BitRC2_CBC; encrypt later calls initEncryption with
      // the caller's algorithm and parameters.
      encryptedData = new EncryptedContentInfo(contentData, AlgorithmIdentifier.pbeWithSHAAnd40BitRC2_CBC);
    }
    else if (mode == UNENCRYPTED) {
      // setup regular ASN1 contents hunk
      Asn1Dumper dumper = new Asn1Dumper(encodeSafeContents(safeContents));
      ContentData cd = new ContentData(dumper.getEncoded());
      contentInfo = new ContentInfo2(cd);
    }
    else {
      // Any other value, including PUBLIC_KEY_ENCRYPTED, ends here with an unchecked exception,
      // while the other methods throw Asn1Exception.
      throw new RuntimeException("Unknown mode!");
    }

  }

  /**
   * Constructor AuthenticatedSafe.
   */
  public AuthenticatedSafe(Asn1Object asn1) throws Asn1Exception {
    decode(asn1);
  }

  public void decode(Asn1Object structure) throws Asn1Exception {

    // The outer ContentInfo is parsed first; its content type alone decides the mode.
    contentInfo = new ContentInfo2(structure);

    if (contentInfo.getContentType().equals(ObjectID.pkcs7_encryptedData)) {
      mode = PASSWORD_ENCRYPTED;
      encryptedData = ((EncryptedDataInfo)contentInfo.getContent()).getEncryptedContentInfo();
      // contentInfo is rebuilt around the extracted EncryptedContentInfo, the same object encrypt
      // and decrypt use, so toASN1Object encodes from it.
      contentInfo = new ContentInfo2(new EncryptedDataInfo(encryptedData));
    }
    else if (contentInfo.getContentType().equals(ObjectID.pkcs7_envelopedData)) {
      mode = PUBLIC_KEY_ENCRYPTED;
      // The mode is set before the throw, so if the caller catches the exception this object stays
      // in PUBLIC_KEY_ENCRYPTED mode with no bags.
      throw new Asn1Exception("public-key encrypted not implemented.");
    }
    else if (contentInfo.getContentType().equals(ObjectID.pkcs7_data)) {
      mode = UNENCRYPTED;
      byte[] b = ((ContentData)contentInfo.getContent()).getContentBytes();
      // The data content holds the encoded SEQUENCE of bags, the same layout the constructor
      // writes.
      Asn1Object valueObject = Asn1Coder.decodeFromBytes(b);
      // The SafeBag class is looked up once and kept in the static safeContentsClass; later calls
      // reuse it.
      safeContents = (SafeBag[])valueObject.toComponentArray(
        safeContentsClass == null ?
          safeContentsClass = classForName("com.elronor.crossworks.pkcs.pkcs12.SafeBag"): safeContentsClass);
    }
    else {
      throw new Asn1Exception("Unknown content type in AuthenticatedSafes.");
    }

  }

  public Asn1Object toASN1Object() throws Asn1Exception {
    // Throws NullPointerException in PASSWORD_ENCRYPTED mode if encrypt has not run since
    // construction.
    return contentInfo.toASN1Object();
  }

  public void encrypt(AlgorithmIdentifier algorithm, AlgorithmParameterSpec params, char[] password) throws GeneralSecurityException, Asn1Exception {

    if (mode == PASSWORD_ENCRYPTED) {
      PasswordKey key = new PasswordKey(password);
      this.encryptedData.initEncryption(algorithm, params, key);
      // Rebuilding contentInfo after initEncryption makes the next toASN1Object emit the encrypted
      // form; UNENCRYPTED mode leaves everything as is.
      contentInfo = new ContentInfo2(new EncryptedDataInfo(this.encryptedData));
    }
    else if (mode == PUBLIC_KEY_ENCRYPTED) {
      throw new Asn1Exception("Privacy mode PUBLIC_KEY_ENCRYPTED not implemented");
    }
    else if (mode == UNENCRYPTED) {
      // do nothing
    }
    else {
      throw new Asn1Exception("Unknown PKCS12 mode!");
    }
  }

  public void decrypt(char[] password) throws Asn1Exception, GeneralSecurityException {

    if (mode == PASSWORD_ENCRYPTED) {
      // the contents
      encryptedData.getContentEncryptionAlgorithm();
      PasswordKey key = new PasswordKey(password);
      ContentData decryptedData =
        (ContentData)encryptedData.decrypt(key);
      byte[] output = decryptedData.getContentBytes();
      // A null result from decryption is reported as GeneralSecurityException rather than as an
      // ASN.1 parse failure.
      if (output == null) {
        throw new GeneralSecurityException("Unable to decrypt PKCS#12 contents");
      }
      Asn1Object asn1 = Asn1Coder.decodeFromBytes(output);
      // Replaces any earlier bags with those decoded from the decrypted bytes.
      safeContents = (SafeBag[])asn1.toComponentArray(
        safeContentsClass == null ?
          safeContentsClass = classForName("com.elronor.crossworks.pkcs.pkcs12.SafeBag"):
          safeContentsClass);
    }
    else if (mode == PUBLIC_KEY_ENCRYPTED) {
      throw new Asn1Exception("Privacy mode PUBLIC_KEY_ENCRYPTED not implemented");
    }
    else if (mode == UNENCRYPTED) {
      // do nothing
    }
    else {
      throw new Asn1Exception("Unknown PKCS12 mode!");
    }
  }

  public SafeBag[] getSafeContents() {
    // Returns the internal array itself; it is null in password mode before decrypt.
    return safeContents;
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer();

    buffer.append("AuthenticatedSafe: [\n");
    buffer.append(" mode: ");
    switch (mode) {
    case PUBLIC_KEY_ENCRYPTED:
      buffer.append("PUBLIC_KEY_ENCRYPTED\n");
      break;

    case PASSWORD_ENCRYPTED:
      buffer.append("PASSWORD_ENCRYPTED\n");
      // Before decrypt there are no bags, so the encrypted block is printed instead.
      if (safeContents == null) {
        buffer.append(encryptedData);
      }
      else {
        buffer.append(describeSafeContents());
      }
      break;

    case UNENCRYPTED:
      buffer.append("UNENCRYPTED\n");
      if (safeContents == null) {
        buffer.append(" No SafeContents.\n");
      }
      else {
        buffer.append(describeSafeContents());
      }
      break;
    }

    buffer.append("]");
    return buffer.toString();
  }

  /**
   * Expects safeContents to be non-null; both callers in toString check this first.
   */
  private String describeSafeContents() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(" SafeContents (");
    buffer.append(safeContents.length);
    buffer.append("): [\n");
    for (int i = 0; i < safeContents.length; i++) {
      buffer.append(safeContents[i].toString());
      buffer.append("\n");
    }
    buffer.append("]\n");
    return buffer.toString();
  }

  public void reset() {
  }

  /**
   * Keeps the bag order; a null array still returns an empty SEQUENCE, not null.
   */
  protected Asn1Object encodeSafeContents(SafeBag[] contents) throws Asn1Exception {
    Asn1Collection seq = new Asn1Sequence();
    if (contents != null) {
      for (int i = 0; i < contents.length; i++) {
        seq.addElement(contents[i].toASN1Object());
      }
      return seq;
    }
    else {
      return seq;
    }
  }

  /**
   * Builds one SafeBag for each component, in order; a structure with no components gives an empty
   * array.
   */
  protected SafeBag[] decodeSafeContents(Asn1Object structure) throws Asn1Exception {
    int i, count = structure.countComponents();
    SafeBag[] bags = new SafeBag[count];
    for (i = 0; i < count; i++) {
      bags[i] = new SafeBag(structure.getComponentAt(i));
    }
    return bags;
  }

  /**
   * A missing class is rethrown as NoClassDefFoundError, so callers do not have to handle a
   * checked exception.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static Class safeContentsClass;
}
