/*
 * Turns a suite code into the parameters a session needs: the server certificate type, the key
 * exchange, the MAC algorithm, key sizes, IV size, whether the suite is for export, and a fresh
 * cipher object for each direction. setCipherSuite is the one place these fields are assigned;
 * both constructors call it, and it can be called again to switch suites. The static ipad, opad
 * and PAD_LENGTHS tables are indexed by the MAC constants, and record MAC code reads them.
 * isCompatibleWith checks a certificate's public key algorithm against serverCertType.
 */
package talletix.SSL;

import talletix.ByteUtils;
import talletix.CbcCipher;
import talletix.CryptoException;
import talletix.DesEngine;
import talletix.NullCipher;
import talletix.Rc4Cipher;
import talletix.SymmetricCipher;
import talletix.TripleDesCipher;

/**
 * cipher_suites
 */
class CipherSuite {
  /**
   * Suite codes as used by setCipherSuite; for any code not listed here, such as 0x06 or 0x0b, it
   * assigns only cipherSuite.
   */
  public static final short /*cipher_suites*/
  ANON_NULL_NULL = 0x00,
                   RSA_NULL_MD5 = 0x01,
                                  RSA_NULL_SHA = 0x02,
                                                 RSA_EXPORT_RC4_40_MD5 = 0x03,
                                                                         RSA_RC4_128_MD5 = 0x04,
                                                                                           RSA_RC4_128_SHA = 0x05,
                                                                                                             RSA_EXPORT_DES40_SHA = 0x08,
                                                                                                                                    RSA_DES_SHA = 0x09,
                                                                                                                                                  RSA_3DES_SHA = 0x0a,
                                                                                                                                                                 DH_DSA_EXPORT_DES40_SHA = 0x11,
                                                                                                                                                                                           DH_DSA_DES_SHA = 0x12,
                                                                                                                                                                                                            DH_DSA_3DES_SHA = 0x13,
                                                                                                                                                                                                                              DH_RSA_EXPORT_DES40_SHA = 0x14,
                                                                                                                                                                                                                                                        DH_RSA_DES_SHA = 0x15,
                                                                                                                                                                                                                                                                         DH_RSA_3DES_SHA = 0x16,
                                                                                                                                                                                                                                                                                           ANON_EXPORT_RC4_40_MD5 = 0x17,
                                                                                                                                                                                                                                                                                                                    ANON_RC4_128_MD5 = 0x18,
                                                                                                                                                                                                                                                                                                                                       ANON_EXPORT_DES40_SHA = 0x19,
                                                                                                                                                                                                                                                                                                                                                               ANON_DES_SHA = 0x1a,
                                                                                                                                                                                                                                                                                                                                                                              ANON_3DES_SHA = 0x1b;
  /**
   * The MAC constants index ipad, opad and PAD_LENGTHS. The certificate type constants fill both
   * serverCertType and keyExchange, where keyExchange only takes RSA_CERT_TYPE, DH_CERT_TYPE or
   * ANON_CERT_TYPE (toString shows these as RSA, DH and NULL). ANON_CERT_TYPE shares the value 0
   * with MAC_NULL.
   */
  public static final int /*mac_algorithm*/
  MAC_NULL = 0,
             MAC_MD5 = 1,
                       MAC_SHA = 2,
                       ANON_CERT_TYPE = 0,
                                        RSA_CERT_TYPE = 1,
                                                        DH_CERT_TYPE = 2,
                                                                       DSA_CERT_TYPE = 3;
  /**
   * MAC output size in bytes for each MAC constant: none, 16 for MD5, 20 for SHA-1. The record
   * reader sizes the received MAC from this.
   */
  public static final int PAD_LENGTHS[] = {0, 16, 20};
  /**
   * The MAC_NULL slot stays null; computeMac returns before reading these tables when the MAC is
   * null.
   */
  public static byte[][] ipad = new byte[3][];
  public static byte[][] opad = new byte[3][];

  static {
    // 48 bytes for MD5 and 40 for SHA-1 are the SSL 3.0 MAC pad lengths, filled with 0x36 for the
    // inner hash and 0x5c for the outer one.
    ipad[MAC_MD5] = new byte[48]; // pad for md5: 48 bytes
    opad[MAC_MD5] = new byte[48];
    ByteUtils.fill(ipad[MAC_MD5], (byte) 0x36);
    ByteUtils.fill(opad[MAC_MD5], (byte) 0x5c);

    ipad[MAC_SHA] = new byte[40]; // pad for sha1: 40 byte {0x36, ...
    opad[MAC_SHA] = new byte[40]; // 0x5c ...}
    ByteUtils.fill(ipad[MAC_SHA], (byte) 0x36);
    ByteUtils.fill(opad[MAC_SHA], (byte) 0x5c);
  }

  /**
   * The code last passed to setCipherSuite, cast to 16 bits.
   */
  public short cipherSuite;
  /**
   * Each direction gets its own object so each keeps its own key and state; every setCipherSuite
   * call replaces both.
   */
  public SymmetricCipher clientCipher, serverCipher;
  /**
   * keyMaterial is the secret key size in bytes and expKeyMaterial the cipher key size. They
   * differ only in export suites: 5 against 16 for RC4, and 5 against 8 for DES. ivSize is 8 for
   * the CBC suites and 0 for RC4 and the null cipher.
   */
  public int macAlgorithm, keyMaterial, expKeyMaterial, ivSize, serverCertType, keyExchange;
  /**
   * True for the null suites and the 40-bit export suites.
   */
  public boolean isExportable;

  public CipherSuite() {
    // Starts with the null suite: no MAC and no encryption.
    this(ANON_NULL_NULL);
  }

  public CipherSuite(int cipherSuite) {
    setCipherSuite(cipherSuite);
  }

  /**
   * Assigns every parameter field for the listed codes through an if-else chain; for any other
   * code only cipherSuite changes and the other fields keep their earlier values. Cipher
   * constructors can throw CryptoException, which is caught here, so callers need no handler.
   */
  public void setCipherSuite(int cipherSuite) {
    this.cipherSuite = (short) cipherSuite;
    try {
      if (cipherSuite == ANON_NULL_NULL) {
        // No certificate, no MAC and no key bytes, with a NullCipher in both directions.
        isExportable = true;
        macAlgorithm = MAC_NULL;
        keyExchange = ANON_CERT_TYPE;
        serverCertType = ANON_CERT_TYPE;
        ivSize = 0;
        keyMaterial = 0;
        expKeyMaterial = 0;
        clientCipher = new NullCipher();
        serverCipher = new NullCipher();
      } else if (cipherSuite == RSA_NULL_MD5) {
        // RSA suites with a null cipher: records carry a MAC but are not encrypted.
        isExportable = true;
        serverCertType = RSA_CERT_TYPE;
        keyExchange = RSA_CERT_TYPE;
        macAlgorithm = MAC_MD5;
        ivSize = 0;
        keyMaterial = 0;
        expKeyMaterial = 0;
        clientCipher = new NullCipher();
        serverCipher = new NullCipher();
      } else if (cipherSuite == RSA_NULL_SHA) {
        isExportable = true;
        serverCertType = RSA_CERT_TYPE;
        keyExchange = RSA_CERT_TYPE;
        macAlgorithm = MAC_SHA;
        ivSize = 0;
        keyMaterial = 0;
        expKeyMaterial = 0;
        clientCipher = new NullCipher();
        serverCipher = new NullCipher();
      } else if (cipherSuite == RSA_EXPORT_RC4_40_MD5) {
        // Export RC4: 5 secret bytes lead to a 16-byte key, and as a stream cipher it needs no IV.
        isExportable = true;
        serverCertType = RSA_CERT_TYPE;
        keyExchange = RSA_CERT_TYPE;
        macAlgorithm = MAC_MD5;
        keyMaterial = 5;
        expKeyMaterial = 16;
        ivSize = 0;
        clientCipher = new Rc4Cipher();
        serverCipher = new Rc4Cipher();
      } else if (cipherSuite == RSA_RC4_128_MD5) {
        isExportable = false;
        serverCertType = RSA_CERT_TYPE;
        keyExchange = RSA_CERT_TYPE;
        macAlgorithm = MAC_MD5;
        keyMaterial = 16;
        expKeyMaterial = 16;
        ivSize = 0;
        clientCipher = new Rc4Cipher();
        serverCipher = new Rc4Cipher();
      } else if (cipherSuite == RSA_RC4_128_SHA) {
        // Full-strength RC4 uses all 16 bytes as the key, with SHA-1 in place of MD5 for the MAC.
        isExportable = false;
        serverCertType = RSA_CERT_TYPE;
        keyExchange = RSA_CERT_TYPE;
        macAlgorithm = MAC_SHA;
        keyMaterial = 16;
        expKeyMaterial = 16;
        ivSize = 0;
        clientCipher = new Rc4Cipher();
        serverCipher = new Rc4Cipher();
      } else if (cipherSuite == RSA_EXPORT_DES40_SHA) {
        // Export DES: 5 secret bytes, an 8-byte DES key and an 8-byte IV for CBC.
        isExportable = true;
        serverCertType = RSA_CERT_TYPE;
        keyExchange = RSA_CERT_TYPE;
        macAlgorithm = MAC_SHA;
        keyMaterial = 5;
        expKeyMaterial = 8;
        ivSize = 8;
        clientCipher = new CbcCipher(new DesEngine());
        serverCipher = new CbcCipher(new DesEngine());
      } else if (cipherSuite == RSA_DES_SHA) {
        isExportable = false;
        serverCertType = RSA_CERT_TYPE;
        keyExchange = RSA_CERT_TYPE;
        macAlgorithm = MAC_SHA;
        keyMaterial = 8;
        expKeyMaterial = 8;
        ivSize = 8;
        clientCipher = new CbcCipher(new DesEngine());
        serverCipher = new CbcCipher(new DesEngine());
      } else if (cipherSuite == RSA_3DES_SHA) {
        isExportable = false;
        serverCertType = RSA_CERT_TYPE;
        keyExchange = RSA_CERT_TYPE;
        macAlgorithm = MAC_SHA;
        // TripleDesCipher holds three DES engines that take the 24 key bytes, and CBC uses an
        // 8-byte IV.
        keyMaterial = 24;
        expKeyMaterial = 24;
        ivSize = 8;
        clientCipher = new CbcCipher(new TripleDesCipher(new DesEngine(), new DesEngine(), new DesEngine()));
        serverCipher = new CbcCipher(new TripleDesCipher(new DesEngine(), new DesEngine(), new DesEngine()));
      } else if (cipherSuite == DH_RSA_EXPORT_DES40_SHA) {
        // DH suites set keyExchange to DH_CERT_TYPE, while serverCertType names the public key
        // algorithm that isCompatibleWith requires of the server certificate: RSA here, DSA in the
        // DH_DSA branches.
        isExportable = true;
        serverCertType = RSA_CERT_TYPE;
        keyExchange = DH_CERT_TYPE;
        macAlgorithm = MAC_SHA;
        keyMaterial = 5;
        expKeyMaterial = 8;
        ivSize = 8;
        clientCipher = new CbcCipher(new DesEngine());
        serverCipher = new CbcCipher(new DesEngine());
      } else if (cipherSuite == DH_RSA_DES_SHA) {
        isExportable = false;
        keyExchange = DH_CERT_TYPE;
        serverCertType = RSA_CERT_TYPE;
        macAlgorithm = MAC_SHA;
        keyMaterial = 8;
        expKeyMaterial = 8;
        ivSize = 8;
        clientCipher = new CbcCipher(new DesEngine());
        serverCipher = new CbcCipher(new DesEngine());
      } else if (cipherSuite == DH_RSA_3DES_SHA) {
        isExportable = false;
        keyExchange = DH_CERT_TYPE;
        serverCertType = RSA_CERT_TYPE;
        macAlgorithm = MAC_SHA;
        keyMaterial = 24;
        expKeyMaterial = 24;
        ivSize = 8;
        clientCipher = new CbcCipher(new TripleDesCipher(new DesEngine(), new DesEngine(), new DesEngine()));
        serverCipher = new CbcCipher(new TripleDesCipher(new DesEngine(), new DesEngine(), new DesEngine()));
      } else if (cipherSuite == DH_DSA_EXPORT_DES40_SHA) {
        isExportable = true;
        keyExchange = DH_CERT_TYPE;
        serverCertType = DSA_CERT_TYPE;
        macAlgorithm = MAC_SHA;
        keyMaterial = 5;
        expKeyMaterial = 8;
        ivSize = 8;
        clientCipher = new CbcCipher(new DesEngine());
        serverCipher = new CbcCipher(new DesEngine());
      } else if (cipherSuite == DH_DSA_DES_SHA) {
        isExportable = false;
        keyExchange = DH_CERT_TYPE;
        serverCertType = DSA_CERT_TYPE;
        macAlgorithm = MAC_SHA;
        keyMaterial = 8;
        expKeyMaterial = 8;
        ivSize = 8;
        clientCipher = new CbcCipher(new DesEngine());
        serverCipher = new CbcCipher(new DesEngine());
      } else if (cipherSuite == DH_DSA_3DES_SHA) {
        isExportable = false;
        keyExchange = DH_CERT_TYPE;
        serverCertType = DSA_CERT_TYPE;
        macAlgorithm = MAC_SHA;
        keyMaterial = 24;
        expKeyMaterial = 24;
        ivSize = 8;
        clientCipher = new CbcCipher(new TripleDesCipher(new DesEngine(), new DesEngine(), new DesEngine()));
        serverCipher = new CbcCipher(new TripleDesCipher(new DesEngine(), new DesEngine(), new DesEngine()));
      } else if (cipherSuite == ANON_EXPORT_RC4_40_MD5) {
        // Anonymous suites pair DH key exchange with ANON_CERT_TYPE, so isCompatibleWith accepts
        // any certificate for them.
        isExportable = true;
        keyExchange = DH_CERT_TYPE;
        serverCertType = ANON_CERT_TYPE;
        macAlgorithm = MAC_MD5;
        keyMaterial = 5;
        expKeyMaterial = 16;
        ivSize = 0;
        clientCipher = new Rc4Cipher();
        serverCipher = new Rc4Cipher();
      } else if (cipherSuite == ANON_RC4_128_MD5) {
        isExportable = false;
        keyExchange = DH_CERT_TYPE;
        serverCertType = ANON_CERT_TYPE;
        macAlgorithm = MAC_MD5;
        keyMaterial = 16;
        expKeyMaterial = 16;
        ivSize = 0;
        clientCipher = new Rc4Cipher();
        serverCipher = new Rc4Cipher();
      } else if (cipherSuite == ANON_EXPORT_DES40_SHA) {
        isExportable = true;
        keyExchange = DH_CERT_TYPE;
        serverCertType = ANON_CERT_TYPE;
        macAlgorithm = MAC_SHA;
        keyMaterial = 5;
        expKeyMaterial = 8;
        ivSize = 8;
        clientCipher = new CbcCipher(new DesEngine());
        serverCipher = new CbcCipher(new DesEngine());
      } else if (cipherSuite == ANON_DES_SHA) {
        isExportable = false;
        keyExchange = DH_CERT_TYPE;
        serverCertType = ANON_CERT_TYPE;
        macAlgorithm = MAC_SHA;
        keyMaterial = 8;
        expKeyMaterial = 8;
        ivSize = 8;
        clientCipher = new CbcCipher(new DesEngine());
        serverCipher = new CbcCipher(new DesEngine());
      } else if (cipherSuite == ANON_3DES_SHA) {
        isExportable = false;
        keyExchange = DH_CERT_TYPE;
        serverCertType = ANON_CERT_TYPE;
        macAlgorithm = MAC_SHA;
        keyMaterial = 24;
        expKeyMaterial = 24;
        ivSize = 8;
        clientCipher = new CbcCipher(new TripleDesCipher(new DesEngine(), new DesEngine(), new DesEngine()));
        serverCipher = new CbcCipher(new TripleDesCipher(new DesEngine(), new DesEngine(), new DesEngine()));
      }
    } catch (CryptoException e) {
    }
  }

  /**
   * ANON accepts every certificate; RSA and DSA need the public key's algorithm name to match
   * exactly. No branch of setCipherSuite sets serverCertType to DH_CERT_TYPE, and that value would
   * return false.
   */
  public boolean isCompatibleWith(Certificate2 c) {
    return (serverCertType == ANON_CERT_TYPE) ||
           (serverCertType == RSA_CERT_TYPE && c.getPublicKey().getAlgorithm().equals("RSA")) ||
           (serverCertType == DSA_CERT_TYPE && c.getPublicKey().getAlgorithm().equals("DSA"));
  }

  public String toString() {
    String macNames[] = {"NULL", "MD5", "SHA"};
    String keyExchngNames[] = {"NULL", "RSA", "DH"};
    String certNames[] = {"ANON", "RSA", "DH", "DSA"};
    // Prints the code in hexadecimal without padding, so 0x0a shows as 0xa. The name arrays are
    // indexed by the numeric fields, so their order follows the constant values.
    return "cipherSuite = 0x" + Integer.toString(cipherSuite, 16) +
           ", clientCipher = " + clientCipher +
           ", serverCipher = " + serverCipher +
           ", MACalgorithm = " + macNames[macAlgorithm] +
           ", keyMaterial = " +
           keyMaterial +
           ", expKeyMaterial = " +
           expKeyMaterial +
           ", IVsize = " + ivSize +
           ", keyExchange = " + keyExchngNames[keyExchange] +
           ", serverCertType = " + certNames[serverCertType] +
           ", isExportable = " + isExportable;
  }
}
