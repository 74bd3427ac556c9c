/*
 * Reads and writes a PKCS#12 PFX in password integrity mode. Parsing reads the version, requires
 * an authSafe of type pkcs7_data, keeps its raw content bytes, decodes them into AuthenticatedSafe
 * entries and reads optional MacData. When building, encryptBags calls encryptBagsWithSalt, which
 * encrypts every bag and clears authSafe and authSafeBytes. It then calls generateMac, which
 * rebuilds both from the bags and computes the HMAC over those bytes. verifyMac and generateMac
 * both depend on authSafeBytes being set, by parse or by generateMac, before computeMac runs;
 * toASN1Sequence and getEncoded serialise the result.
 */
package com.elronor.crossworks.pkcs.pkcs12;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1InputStream;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1OctetString;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Asn1Tag;
import com.elronor.crossworks.asn1.IntegerType;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.pkcs.pkcs7.ContentData;
import com.elronor.crossworks.pkcs.pkcs7.ContentInfo2;
import com.elronor.crossworks.pkcs.pkcs7.DigestInfo;
import com.elronor.crossworks.provider.pkcs12.PasswordKey;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Represents a PKCS-12 structure defined as follows:
 *
 * <pre>
 * PFX ::= SEQUENCE {
 *      version   INTEGER {v3(3)}(v3,...),
 *      authSafe  ContentInfo,
 *      macData   MacData OPTIONAL
 *   }
 * </pre>
 *
 * The version is {v3(3)}. No other versions are supported. Only the password
 * integrity mode is supported, so authSafe is the ContentData of a ContentInfo
 * structure containing pkcs7_data.
 */
public class Pfx {
    /**
     * Only 3 is accepted by parse; the building constructor sets it to 3.
     */
    int version;

    ContentInfo2 authSafe;

    MacData macData;

    /**
     * Decoded entries of the authSafe content; when authSafe has been cleared, it is rebuilt from
     * these.
     */
    AuthenticatedSafe[] safeBags;

    /**
     * The exact octets the MAC covers. After parse they are the bytes as read, so verification
     * does not depend on re-encoding; null means they must be rebuilt from safeBags.
     */
    byte[] authSafeBytes;

    /**
     * Builds a PFX from bags only; authSafe and macData stay null until generateMac or
     * toASN1Sequence builds them.
     */
    public Pfx(AuthenticatedSafe[] bag) {
        version = 3;
        this.safeBags = bag;

    }

    public Pfx(byte[] bytes) throws Asn1Exception, IOException {
        parse(new ByteArrayInputStream(bytes));
    }

    public Pfx(InputStream is) throws Asn1Exception, IOException {
        parse(is);
    }

    public MacData getMacData() {
        return macData;
    }

    /**
     * Reuses an existing Asn1InputStream instead of wrapping it again; the PFX fields are then
     * read in their ASN.1 order.
     */
    protected void parse(InputStream in) throws Asn1Exception, IOException {
        Asn1InputStream in2 = null;
        if (in instanceof Asn1InputStream) {
            in2 = (Asn1InputStream) in;
        } else {
            in2 = new Asn1InputStream(in);
        }
        in2 = in2.openSequence();
        version = in2.readInteger().intValue();
        if (version != 3) {
            throw new Asn1Exception("Unsupported pkcs12 version: " + version);
        }
        authSafe = new ContentInfo2(in2);
        // Password integrity mode: the authSafe payload is plain data whose octets are themselves
        // a DER SEQUENCE of AuthenticatedSafe.
        if (authSafe.getContentType().equals(ObjectID.pkcs7_data)) {
            ContentData cd = (ContentData) authSafe.getContent();
            authSafeBytes = cd.getContentBytes();
            safeBags = parseSafeBags(Asn1Coder.decodeFromBytes(authSafeBytes));
            // MacData is optional, so it is read only when another SEQUENCE follows the authSafe.
            if (in2.matchesTag(Asn1Tag.SEQUENCE)) {
                Asn1Sequence macSeq = in2.readSequence();
                macData = new MacData(macSeq);
            }
        } else if (authSafe.getContentType().equals(ObjectID.pkcs7_signedData)) {
            throw new Asn1Exception("PKCS#12: Public-key integrity mode isn't "
                    + "implemented yet.");
        } else {
            throw new Asn1Exception("Unknown PKCS#12 mode.");
        }
    }

    /**
     * Decrypts bags in array order; an exception from one bag stops the loop, so later bags are
     * not attempted.
     */
    public void decryptBags(char[] password) throws Asn1Exception, GeneralSecurityException {
        for (int i = 0; i < safeBags.length; i++) {
            safeBags[i].decrypt(password);
        }
    }

    /**
     * Uses a fixed 2000 iterations, an 8-byte salt for bag encryption and a separate 20-byte salt
     * for the MAC.
     */
    public void encryptBags(char[] password, AlgorithmIdentifier alg) throws Asn1Exception, GeneralSecurityException {
        int iterations = 2000;

        SecureRandom random = SecureRandom.getInstance("SHA1PRNG"); //$NON-NLS-1$
        byte[] salt = random.generateSeed(8);

        encryptBagsWithSalt(password, alg, salt, iterations);

        // A fresh salt, so the MAC key is derived independently of the encryption parameters.
        salt = random.generateSeed(20);

        PBEParameterSpec pbeSpecs = new PBEParameterSpec(salt, iterations);

        generateMac(password, salt, iterations);
    }

    /**
     * Stores SEQUENCE { OCTET STRING salt, INTEGER iterations } as the parameter of the caller's
     * alg object, and that same object is passed to every bag. Clearing the cached authSafe
     * afterwards makes generateMac re-encode the encrypted bags.
     */
    public void encryptBagsWithSalt(char[] password, AlgorithmIdentifier alg, byte[] salt, int iterations) throws Asn1Exception,
            GeneralSecurityException {

        PBEParameterSpec pbeSpecs = new PBEParameterSpec(salt, iterations);
        PBEKeySpec pbeKeySpec = new PBEKeySpec(password);

        Asn1Collection seq = new Asn1Sequence();
        seq.addElement(new Asn1OctetString(salt));
        seq.addElement(new IntegerType(iterations));

        alg.setParameter(seq);

        for (int i = 0; i < safeBags.length; i++) {
            safeBags[i].encrypt(alg, pbeSpecs, password);
        }
        // the bags changed, so the authSafe must be rebuilt from them
        authSafe = null;
        authSafeBytes = null;
    }

    /**
     * Rebuilds the authSafe only when its bytes were cleared, so a parsed PFX keeps its original
     * bytes. The MAC is always HMAC-SHA1, and its salt and iteration count go into the new
     * MacData.
     */
    public void generateMac(char[] password, byte[] salt, int iterations) throws Asn1Exception, NoSuchAlgorithmException,
            InvalidKeyException {
        if (authSafeBytes == null) {
            authSafe = buildAuthSafe(safeBags);
            authSafeBytes = ((ContentData) authSafe.getContent()).getContentBytes();
        }

        byte[] mac = computeMac(AlgorithmIdentifier.sha1, password, salt, iterations);

        DigestInfo di = new DigestInfo(AlgorithmIdentifier.sha1, mac);
        macData = new MacData(di, salt, iterations);
    }

    /**
     * Converts the password with PasswordKey and derives a MAC key of the digest's length through
     * Pkcs12KeyDerivation, then runs HMAC over authSafeBytes. For example, SHA-1 gives size 160,
     * so the key is 20 bytes; MD5 gives 128 bits, 16 bytes.
     */
    private byte[] computeMac(AlgorithmIdentifier dAlg, char[] password, byte[] salt, int iterations) throws NoSuchAlgorithmException,
            InvalidKeyException {

        int size = 0;
        // key size in bits depends on the digest
        if (dAlg.equals(AlgorithmIdentifier.sha1)) {
            size = 160;
        } else if (dAlg.equals(AlgorithmIdentifier.md5)) {
            size = 128;
        } else {
            throw new NoSuchAlgorithmException("Unsupported mac digest algorithm.");
        }
        byte[] kold = new PasswordKey(password).getEncoded();

        byte[] k = Pkcs12KeyDerivation.deriveMac(kold, dAlg, salt, iterations, size);

        SecretKeySpec macKey = new SecretKeySpec(k, "RAW");

        // The HMAC follows dAlg, which also selects the digest and key length used for key
        // derivation.
        Mac mac = Mac.getInstance(dAlg.equals(AlgorithmIdentifier.md5)
                                  ? "HmacMD5"
                                  : AlgorithmIdentifier.hmacSha1.getTransformation());
        mac.init(macKey);
        return mac.doFinal(authSafeBytes);
    }

    /**
     * Recomputes the MAC with the stored algorithm, salt and iteration count and compares it byte
     * for byte with the stored digest. A wrong password yields false; a digest other than SHA-1 or
     * MD5 throws NoSuchAlgorithmException.
     */
    public boolean verifyMac(char[] password) throws Asn1Exception, NoSuchAlgorithmException, InvalidKeyException {
        if (macData == null) {
            throw new Asn1Exception("PKCS#12: keystore contains no MAC data.");
        }
        DigestInfo di = macData.getMac();
        AlgorithmIdentifier alg = di.getDigestAlgorithm();
        byte[] mac1 = di.getDigest();
        byte[] mac2 = computeMac(alg, password, (byte[]) macData.getMacSalt(), macData.getIterations());
        return Arrays.equals(mac1, mac2);
    }

    public AuthenticatedSafe[] getSafeBags() {
        return safeBags;
    }

    /**
     * Encodes the tree from toASN1Sequence into bytes with Asn1Dumper.
     */
    public byte[] getEncoded() throws Asn1Exception {
        Asn1Dumper dumper = new Asn1Dumper(toASN1Sequence());
        return dumper.toByteArray();
    }

    /**
     * Builds authSafe lazily from safeBags when it is null, but leaves authSafeBytes as it was.
     */
    public Asn1Object toASN1Sequence() throws Asn1Exception {
        Asn1Collection seq = new Asn1Sequence();
        seq.addElement(new IntegerType(version));
        if (authSafe == null) {
            authSafe = buildAuthSafe(safeBags);
        }
        seq.addElement(authSafe.toASN1Object());
        // macData is written only when present, so a PFX without a generated MAC encodes as
        // version and authSafe alone.
        if (macData != null) {
            seq.addEncodable(macData);
        }
        return seq;
    }

    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append("PKCS#12: [\n");
        b.append(" Version: " + version + "\n");
        if (safeBags != null) {
            for (int i = 0; i < safeBags.length; i++) {
                b.append(safeBags[i].toString()).append("\n");
            }
        }
        if (macData != null) {
            b.append(macData.toString());
        }
        b.append("]");
        return b.toString();
    }

    public void write(OutputStream os) throws Asn1Exception, IOException {
        os.write(getEncoded());
    }

    /**
     * Creates one AuthenticatedSafe per component; an empty sequence gives an empty array.
     */
    protected AuthenticatedSafe[] parseSafeBags(Asn1Object seq) throws Asn1Exception {
        int size = seq.countComponents();
        AuthenticatedSafe[] bags = new AuthenticatedSafe[size];
        for (int i = 0; i < size; i++) {
            bags[i] = new AuthenticatedSafe(seq.getComponentAt(i));
        }
        return bags;
    }

    protected Asn1Object buildSafeBags(AuthenticatedSafe[] bags) throws Asn1Exception {
        return new Asn1Sequence(bags);
    }

    /**
     * Encodes the safeBags field as a SEQUENCE and wraps the bytes in ContentData inside
     * ContentInfo2. generateMac reads these same bytes back as the MAC input.
     */
    protected ContentInfo2 buildAuthSafe(AuthenticatedSafe[] bags) throws Asn1Exception {
        Asn1Object safeBagSeq = buildSafeBags(safeBags);
        Asn1Dumper dumper = new Asn1Dumper(safeBagSeq);
        byte[] encrypted = dumper.toByteArray();
        ContentData cd = new ContentData(encrypted);
        return new ContentInfo2(cd);
    }
}
