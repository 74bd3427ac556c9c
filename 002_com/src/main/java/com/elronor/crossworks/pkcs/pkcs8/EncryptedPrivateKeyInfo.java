/*
 * Models an encrypted private key as an algorithm identifier plus ciphertext, and converts between
 * that form, its ASN.1 encoding and a usable PrivateKey. A key is created in one of two ways: wrap
 * a plain PrivateKey and later call encrypt, or read an encoding through Asn1Dumper and let parse
 * fill the two fields. encrypt generates PBE parameters, stores them in its copy of the identifier
 * and encrypts the wrapped key's encoding. decrypt reads those parameters back, reverses the
 * cipher and rebuilds the key through PrivateKeyInfo. toASN1Object and getEncoded write the same
 * two fields back out as a sequence.
 */
package com.elronor.crossworks.pkcs.pkcs8;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1OctetString;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.pkcs.pkcs12.SafeBagValue;
import com.elronor.crossworks.provider.pkcs12.PasswordKey;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.AlgorithmParameterGenerator;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class EncryptedPrivateKeyInfo implements PrivateKey, Serializable, SafeBagValue {

    AlgorithmIdentifier algorithm;
    byte[] encryptedData;
    Asn1Dumper derSequence;
    PrivateKey privateKey;
    /**
     * Loaded once when the class initialises, then passed to getParameterSpec in encrypt to ask
     * for a PBEParameterSpec view of generated parameters.
     */
    static Class pbeParamSpecClass;

    static {
        try {
            pbeParamSpecClass =
                    Class.forName("javax.crypto.spec.PBEParameterSpec");
        } catch (ClassNotFoundException e) {
            // Turning the checked exception into an Error makes class initialisation itself fail
            // if the spec class cannot be loaded.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public EncryptedPrivateKeyInfo() {
    }


    /**
     * Sets only privateKey, leaving algorithm and encryptedData null, so encrypt must run before
     * any encoding; until then toString takes its "not encrypted yet" branch.
     */
    public EncryptedPrivateKeyInfo(PrivateKey ppk) {
        privateKey = ppk;
    }


    public EncryptedPrivateKeyInfo(Asn1Object encoding)
            throws Asn1Exception {

        derSequence = new Asn1Dumper(encoding);
        parse();
    }


    public EncryptedPrivateKeyInfo(InputStream in)
            throws Asn1Exception, IOException {
        derSequence = new Asn1Dumper(in);
        parse();
    }

    public EncryptedPrivateKeyInfo(byte[] b)
            throws Asn1Exception {
        derSequence = new Asn1Dumper(b);
        parse();
    }


    /**
     * Decodes an Asn1Object and stores the result
     *
     * @param obj object to decode
     * @throws Asn1Exception if the object cannot be decoded
     */
    public void decode(Asn1Object obj)
            throws Asn1Exception {
        derSequence = new Asn1Dumper(obj);
        parse();
    }


    public void parse()
            throws Asn1Exception {

        // The sequence must hold the algorithm at index 0 and the ciphertext at index 1, and the
        // second component's value must be a byte array for this cast.
        algorithm = new AlgorithmIdentifier(derSequence.getComponentAt(0));
        encryptedData = (byte[]) derSequence.getComponentAt(1).getValue();
    }


    public void encrypt(char[] passwd,
                        AlgorithmIdentifier algid,
                        SecureRandom prng)
            throws GeneralSecurityException, Asn1Exception {

        // Later changes are made to this clone, so setAlgorithmParameters below writes the
        // generated salt and iteration parameters into the copy rather than into algid.
        algorithm = (AlgorithmIdentifier) algid.clone();
        Cipher eng = null;
        PBEParameterSpec param = null;

        AlgorithmParameterGenerator apg =
                AlgorithmParameterGenerator.getInstance("PBE");
        // Size 8 with the caller's random source; the resulting spec is also handed to Cipher.init
        // below.
        apg.init(8, prng);
        AlgorithmParameters ap = apg.generateParameters();
        param = (PBEParameterSpec) ap.getParameterSpec(pbeParamSpecClass);
        // Storing the parameters in the identifier lets them be encoded with the key, and decrypt
        // later reads them back through getAlgorithmParameterSpec.
        algorithm.setAlgorithmParameters(ap);
        eng = Cipher.getInstance(algorithm.getTransformation());
        eng.init(Cipher.ENCRYPT_MODE, deriveKey(passwd), param, prng);
        // Uses the key from the PrivateKey constructor, so encrypt needs an instance built that
        // way.
        encryptedData = eng.doFinal(privateKey.getEncoded());
    }

    /**
     * Picks the key by the identifier: a JCE PBE secret for the MD5/DES identifier, a PasswordKey
     * for the SHA/triple-DES one, and null for any other identifier.
     */
    private Key deriveKey(char[] passwd)
            throws GeneralSecurityException {

        PBEKeySpec pbeSpec = null;
        SecretKey key = null;
        if (algorithm.equals(AlgorithmIdentifier.pbeWithMD5AndDES_CBC)) {
            pbeSpec = new PBEKeySpec(passwd);
            key = SecretKeyFactory.getInstance("PBEWithMD5AndDES").
                    generateSecret(pbeSpec);
        } else if (algorithm.equals(
                AlgorithmIdentifier.pbeWithSHAAnd3_KeyTripleDES_CBC)) {
            key = new PasswordKey(passwd);
        }

        return key;
    }


    /**
     * Needs algorithm and encryptedData set, either by parsing an encoding or by an earlier
     * encrypt; the cipher parameters come from the stored identifier rather than from the caller.
     */
    public PrivateKey decrypt(char[] passwd)
            throws GeneralSecurityException, Asn1Exception {

        Cipher engine = null;
        PBEParameterSpec params = null;

        params = (PBEParameterSpec)
                algorithm.getAlgorithmParameterSpec();
        engine = Cipher.getInstance(algorithm.getTransformation());
        engine.init(Cipher.DECRYPT_MODE, deriveKey(passwd), params, null);
        byte[] decrypted = engine.doFinal(encryptedData);

        // The decrypted bytes must themselves be a PrivateKeyInfo encoding, and the key comes from
        // that structure.
        return new PrivateKeyInfo(decrypted).getPrivateKey();
    }

    public Asn1Object toASN1Object()
            throws Asn1Exception {
        Asn1Collection seq = new Asn1Sequence();
        seq.addElement(algorithm.toASN1Object());
        seq.addElement(new Asn1OctetString(encryptedData));
        return seq;
    }


    /**
     * An Asn1Exception during encoding is swallowed, so callers get null instead of an exception.
     */
    public byte[] getEncoded() {

        byte[] data = null;
        try {
            data = Asn1Coder.encodeToBytes(toASN1Object());
        } catch (Asn1Exception e) {
            ;
        }
        return data;
    }


    /**
     * Reports a fixed marker rather than the wrapped key's own algorithm.
     */
    public String getAlgorithm() {
        return "ENCRYPTED";
    }


    public String getFormat() {
        return "PKCS#8";
    }


    public String toString() {

        StringBuffer print = new StringBuffer("EncryptedPrivateKeyInfo: [\n");

        if (algorithm != null) {
            print.append(" encryptionAlgorithm: ").
                    append(algorithm.getName()).
                    append("\n");
            print.append(" encryptedData : \n").
                    append(StringUtil.wrapLine(ByteUtil.bytesToHex(encryptedData))).append("\n");
        } else {
            print.append(privateKey.getAlgorithm() + " private key is not encrypted yet.").append("\n");
        }

        print.append("]");

        return print.toString();
    }
}
