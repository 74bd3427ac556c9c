/*
 * Reads numbered commands from an upgrade data stream and imports certificates and one RSA private
 * key into the security store through SecurityHelper. The constructor switches the process into
 * server mode, isKnownCommand recognises five codes (65531 to 65535), and handleCommand carries
 * them out. The certificate commands keep the last certificate read and 65532 keeps an alias.
 * 65533 then uses both: the key entry is named from that certificate's issuer and serial, and the
 * store password comes from decrypting the alias with the secret. Those commands must therefore
 * come before it. The format version decides whether key material arrives as raw RSA numbers or as
 * an encrypted PKCS#8 block.
 */
package com.elronor.cybervan.upgrade;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.IntegerType;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.util.Encryption;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;

class KeyLoader {

    KeyLoader(float version, String secret) {
        this.version = version;
        this.secret = secret;
        // Server mode is turned on only if it is off, so a loader never switches it back.
        if (!Toolbox.isServerMode()) {
            Toolbox.setServerMode(true);
        }
    }

    /**
     * Returns true only for the five codes that handleCommand acts on, letting a caller test a
     * code before dispatching it.
     */
    boolean isKnownCommand(int command) {
        boolean e = false;
        if (command == 65534 || command == 65531 || command == 65532 || command == 65535 || command == 65533) {
            e = true;
        }
        return e;
    }

    /**
     * Returns false for an unknown code and when rebuilding or saving a key fails. Store failures in
     * the certificate commands are rethrown as KeyStoreException carrying only the cause's text.
     */
    boolean handleCommand(int command, DataFileReader reader) throws IOException, ClassNotFoundException,
        Asn1Exception, KeyStoreException {

        if (command == 65534) {
            // Each certificate command replaces the stored certificate, so a later 65533 binds its
            // key to the most recently read one.
            certificate = new StreamValueReader(reader).readCertificate();
            try {
                SecurityHelper.storeCertificate(certificate);
                SecurityHelper.addTrustedCertificate(certificate);
            } catch (Exception ggse) {
                throw new KeyStoreException(ggse.toString());
            }
            return true;
        }

        // Stores the certificate without adding it to the trusted set.
        if (command == 65531) {
            certificate = new StreamValueReader(reader).readCertificate();
            try {
                SecurityHelper.storeCertificate(certificate);
            } catch (Exception ggse) {
                throw new KeyStoreException(ggse.toString());
            }
            return true;
        }

        if (command == 65532) {
            StreamValueReader keyLabelReader = new StreamValueReader(reader);
            // The alias is kept in encrypted form and is only decrypted with the secret when a key
            // is saved.
            alias = keyLabelReader.readString();
            return true;
        }

        if (command == 65535) {
            certificate = new StreamValueReader(reader).readCertificate();
            boolean fromAdmin = true;
            // Streams older than 3.0 carry no trust flag, so their certificates are always
            // trusted. For example, with version 2.5 no boolean is read and fromAdmin stays true.
            if (version >= 3.0f) {
                fromAdmin = reader.readBoolean();
            }
            try {
                SecurityHelper.storeCertificate(certificate);
                if (fromAdmin) {
                    SecurityHelper.addTrustedCertificate(certificate);
                }
            } catch (Exception e) {
                throw new KeyStoreException(e.toString());
            }
            return true;
        }

        if (command == 65533) {
            String name = SecurityHelper.getIssuerSerialKey(certificate);
            // Depends on alias having been set by an earlier 65532 command.
            String store_pwd = Encryption.decrypt(secret, alias);
            PrivateKey key = null;
            if (version < 3.0f) {
                StreamValueReader keyReader = new StreamValueReader(reader);
                BigInteger[] keyData = keyReader.readKeyPair().getPrivateKey().getKeyData();

                try {
                    // The eight numbers are taken in RSA CRT order: modulus, public exponent,
                    // private exponent, the two primes, the two prime exponents and the
                    // coefficient.
                    RSAPrivateCrtKeySpec privKeySpec = new RSAPrivateCrtKeySpec(keyData[0], keyData[1], keyData[2],
                            keyData[3], keyData[4], keyData[5], keyData[6], keyData[7]);

                    KeyFactory keyFact = KeyFactory.getInstance(AlgorithmIdentifier.rsa.getTransformation());

                    key = keyFact.generatePrivate(privKeySpec);
                    if (key != null) {
                        SecurityHelper.savePrivateKey2(name, store_pwd, key, new CrossworksCertificate[] { certificate },
                                SecurityHelper.getKeyUsageType(certificate));
                    }
                } catch (Exception e) {

                    System.out.println(e.toString());
                    return false;
                }
                // Reached only after the key was built and saved, so an exception anywhere above
                // returns false instead.
                return true;
            }

            // The first encrypted block is read and discarded; a flag then tells whether a PKCS#8 key follows.
            StreamValueReader keyReader = new StreamValueReader(reader);
            keyReader.readLabel(); 
            keyReader.readText();
            keyReader.decryptBytes(secret);

            // When the flag is false, no key is read or saved and the command still returns true.
            if (keyReader.readFlag()) {
                try {
                    keyReader.readLabel(); 
                    keyReader.readText();
                    // The second encrypted block holds the PKCS#8 DER bytes of the private key.
                    byte[] cKey = keyReader.decryptBytes(secret);
                    PKCS8EncodedKeySpec pkcsed = new PKCS8EncodedKeySpec(cKey);
                    KeyFactory kf = KeyFactory.getInstance("RSA");
                    SecurityHelper.savePrivateKey2(name, store_pwd, kf.generatePrivate(pkcsed), new CrossworksCertificate[] { certificate },
                            SecurityHelper.getKeyUsageType(certificate));
                } catch (Exception ex) {
                    // A failure in the 3.0+ path is printed and reported as false.
                    System.out.println(ex.toString());
                    return false;
                }
            }
            return true;
        }

        // Unknown codes fall through to false without reading anything from the stream.
        return false;
    }

    /**
     * Encodes the RSA components as one ASN.1 sequence: a leading version integer and then the
     * eight numbers in CRT order. It returns the DER bytes, or null after printing the stack trace
     * if encoding fails.
     */
    private byte[] buildPrivateKeyDer(BigInteger modulus, BigInteger main_exponent, BigInteger private_exponent,
            BigInteger prime1, BigInteger prime2, BigInteger exponent1, BigInteger exponent2, BigInteger coefficient) {

        Asn1Collection sequence = new Asn1Sequence();
        sequence.addElement(new IntegerType(1)); 
        sequence.addElement(new IntegerType(modulus)); 
        sequence.addElement(new IntegerType(main_exponent)); 
        sequence.addElement(new IntegerType(private_exponent)); 
        sequence.addElement(new IntegerType(prime1)); 
        sequence.addElement(new IntegerType(prime2)); 
        sequence.addElement(new IntegerType(exponent1)); 
        sequence.addElement(new IntegerType(exponent2)); 
        sequence.addElement(new IntegerType(coefficient)); 

        try {
            Asn1Dumper encoder = new Asn1Dumper(sequence);

            return encoder.encode();
        } catch (Asn1Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Set by command 65532 and used by 65533 to derive the store password.
     */
    private String alias;
    private CrossworksCertificate certificate;
    /**
     * Format version of the incoming stream, compared against 3.0 to pick the layout.
     */
    private float version;
    private String secret;
}
