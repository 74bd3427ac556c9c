package com.elronor.crossworks.pkcs.pkcs12;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1InputStream;
import com.elronor.crossworks.asn1.IntegerType;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Tag;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.pkcs.pkcs7.Pkcs7ContentInfo;
import com.elronor.crossworks.pkcs.pkcs7.Pkcs7Data;
import com.elronor.crossworks.pkcs.pkcs7.Pkcs7DigestInfo;
import com.elronor.crossworks.pkcs.pkcs8.Pkcs8EncryptedPrivateKey;
import com.elronor.crossworks.provider.pkcs12.BmpPasswordKey;
import com.elronor.crossworks.provider.pkcs12.EmptyAwareBmpPasswordKey;
import com.elronor.crossworks.provider.pkcs12.Pkcs12Exception;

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
import javax.crypto.SecretKey;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Instances of this class represent entire PKCS#12 keystores. Example code:
 *
 * <pre>
 *  {@code
 *      InputStream pkcs12Stream = new FileInputStream(pkcs12File);
 *      Pkcs12Keystore pkcs12Box = new Pkcs12Keystore(pkcs12Stream);
 *      pkcs12Box.applyKey(key);
 *      SafeBag[] bags = pkcs12Box.getBags();
 *  }
 * </pre>
 */
public class Pkcs12Keystore {

    /**
     * The bags contained in this keystore
     */
    SafeBag[] bags;

    /**
     * The version of the PFX object, always 3 for PKCS#12
     */
    int version;

    /**
     * The content info holding the encoded bags.  It is built from the
     * bags when toAsn1Object() is called and it is not set yet
     */
    Pkcs7ContentInfo authSafe;

    /**
     * Preserved mac data when loading a keystore from an input stream
     */
    MacData macData;

    /**
     * Preserved authSafe content bytes when loading a keystore
     * from an input stream.  Used for mac computation during
     * keystore updates.
     */
    byte[] authSafeContent;

    /**
     * The encryption algorithm used to protect the bags
     */
    AlgorithmIdentifier encryptionAlgorithm;

    /**
     * Create a new Pkcs12Keystore for the given bags.  A default encryption
     * algorithm is setup.
     *
     * @param newBags the bags to put into this keystore
     */
    public Pkcs12Keystore(SafeBag[] newBags) {
        version = 3;
        bags = newBags;
        encryptionAlgorithm = AlgorithmIdentifier.pbeWithSHAAnd40BitRC2_CBC;
    }

    /**
     * Create a new Pkcs12Keystore for the given bags, protecting with
     * the user-supplied password
     *
     * @param newBags the bags to put into this keystore
     * @param password the password used to protect the keystore
     * @throws java.security.GeneralSecurityException
     */
    public Pkcs12Keystore(SafeBag[] newBags, char[] password) throws GeneralSecurityException {
      this(newBags);
      protectWithPassword(password);
    }


    /**
     * Create a Pkcs12 keystore by reading the bytes from the passed input
     * stream.
     *
     * @param in the input stream from where we should read the keystore
     * @throws com.elronor.crossworks.asn1.Asn1Exception
     * @throws java.io.IOException
     */
    public Pkcs12Keystore(InputStream in) throws Asn1Exception, IOException {
      load(in);
    }

    /**
     * Create a Pkcs12 keystore by reading the bytes from the passed input
     * stream and unprotecting bags with the password.
     *
     * @param in the input stream from where we should read the keystore
     * @param password password used to protect the bags
     * @throws java.security.GeneralSecurityException
     * @throws java.io.IOException
     */
    public Pkcs12Keystore(InputStream in, char[] password) throws GeneralSecurityException, IOException {
        load(in);
        loadWithPassword(password);
    }


     /**
     * Create a Pkcs12 keystore by reading the bytes from given blob
     *
     * @param blob The encoded Pkcs12 data
     * @throws com.elronor.crossworks.asn1.Asn1Exception
     * @throws java.io.IOException
     */
    public Pkcs12Keystore(byte[] blob) throws Asn1Exception, IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(blob);
        load(in);
    }

    /**
     * Return the bags contained in this keystore
     *
     * @return the bags contained in the keystore
     */
    public SafeBag[] getBags() {
      return bags;
    }

    /**
     * Return the MAC data for this keystore, if it is set.
     * The MAC data is preserved when a keystore is loaded
     * from an input stream, or it is reconstructed in the
     * protectWithPassword routine.
     *
     * @return the mac data for the keystore
     */
    public MacData getMacData() {
      return macData;
    }

    /**
     * Return the encryption algorithm used to protect the bags
     *
     * @return the algorithm identifier for the encryption algorithm
     */
    public AlgorithmIdentifier getEncryptionAlgorithm() {
      return encryptionAlgorithm;
    }

    protected void load(InputStream in) throws Asn1Exception, IOException {
        Asn1InputStream source      = (in instanceof Asn1InputStream)
                                ? (Asn1InputStream) in
                                : new Asn1InputStream(in);
        Asn1InputStream  sequence    = source.readSequence();

        version = sequence.readInteger().intValue();

        if(version != 3)
            throw new Asn1Exception("Unsupported pkcs12 version: " + version);

        authSafe = new Pkcs7ContentInfo(sequence);
        if (authSafe.getContentType().equals(ObjectID.pkcs7_data)) {
            authSafeContent = ((Pkcs7Data) authSafe.getContent()).getData();
            bags = parseBags(Asn1Coder.decodeFromBytes(authSafeContent));
        }
        else if (authSafe.getContentType().equals(ObjectID.pkcs7_signedData)) {
            throw new Asn1Exception("PKCS#12: Public-key integrity mode isn't implemented yet.");
        }
        else  {
            throw new Asn1Exception("Unknown PKCS#12 mode.");
        }

        // the mac data is optional
        if (sequence.nextTagIs(Asn1Tag.SEQUENCE)) {
            macData = new MacData(sequence.readNext());
        }

    }

    /**
     * Apply the bag key to bags, in an attempt to decrypt their contents.  This is used
     * when no password protection was applied to the bags
     *
     * @param key
     * @throws Asn1Exception
     * @throws GeneralSecurityException
     */
    public void applyKey(SecretKey key) throws Asn1Exception, GeneralSecurityException {

        for (int i = 0; i < bags.length; i++) {
           bags[i].decrypt(key);
        }
    }

    /**
     * Encrypt the bags and compute the mac value using the supplied
     * password.  After making this call, {@link #getMacData()} will
     * return a valid mac blob
     *
     * @param password
     * @throws Asn1Exception
     * @throws GeneralSecurityException
     */
    public void protectWithPassword(char[] password) throws Asn1Exception, GeneralSecurityException {
        EmptyAwareBmpPasswordKey key = new EmptyAwareBmpPasswordKey(password);
        int iterationCount = 2000;
        SecureRandom rand = SecureRandom.getInstance("SHA1PRNG");

        byte[] salt = rand.generateSeed(8);
        PBEParameterSpec params = new PBEParameterSpec(salt, iterationCount);
        this.encryptBags(key, getEncryptionAlgorithm(), params);

        //generate a new salt for the mac computation
        byte[] macSalt = rand.generateSeed(20);
        PBEParameterSpec macParams = new PBEParameterSpec(macSalt, iterationCount);
        // the bags changed, so the authSafe must be rebuilt from them
        authSafeContent = null;
        updateMacData(key, macParams);
    }
    
    /**
     * Verify the mac value and decrypt the bags using the supplied
     * password.  If the mac check fails, an exception is thrown.
     *
     * @param password
     * @throws GeneralSecurityException
     * @throws IOException
     */
    public void loadWithPassword(char[] password) throws GeneralSecurityException, IOException {
        final EmptyAwareBmpPasswordKey key = new EmptyAwareBmpPasswordKey(password);
        try {
           verifyAndLoad(key);
        }
        catch (Pkcs12Exception e) {
          // with an empty password, retry with the plain BMP password key
          if (password.length == 0) {
            BmpPasswordKey nonEmptyAwareKey = new BmpPasswordKey(password);
            verifyAndLoad(nonEmptyAwareKey);

            // shrouded key bags are decrypted with the plain key as well
            Bag strippedBag;
            for (SafeBag bag : getBags()) {
               strippedBag = bag.findBag(ObjectID.pkcs12_pkcs8ShroudedKeyBag);
               if (strippedBag != null) {
                   ((Pkcs8EncryptedPrivateKey) strippedBag.getValue()).decrypt(nonEmptyAwareKey);
               }
            }
          } else {
            throw e;
          }
       }
    }

    public void verifyAndLoad(SecretKey key) throws GeneralSecurityException, IOException {
       if (!verifyMac(key)) {
          throw new Pkcs12Exception("Keystore was tampered with, or password was incorrect");
        }
        applyKey(key);
    }

    /**
     * Verify the mac value using the supplied password.  Return true of false based
     * upon whether the check passes or not
     *
     * @param password
     * @throws Asn1Exception
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     */
    public boolean verifyPassword(char[] password) throws Asn1Exception, NoSuchAlgorithmException, InvalidKeyException {
        EmptyAwareBmpPasswordKey key = new EmptyAwareBmpPasswordKey(password);
        return verifyMac(key);
    }    

    /**
     * Verify the mac value using the supplied password key.  Return true of false based
     * upon whether the check passes or not
     *
     * @param key
     * @throws Asn1Exception
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     */
    public boolean verifyMac(SecretKey key)
              throws Asn1Exception, NoSuchAlgorithmException, InvalidKeyException {

       if (macData == null) {
          throw new Asn1Exception("PKCS#12: keystore contains no MAC data.");
       }
       Pkcs7DigestInfo oldMac = macData.getDigestInfo();
       PBEParameterSpec params = new PBEParameterSpec((byte[]) macData.getSalt(), macData.getIterationCount());

       byte[] newMac = computeMacValue(oldMac.getDigestAlgorithm(), key, params);
       return Arrays.equals(oldMac.getDigest(), newMac);
    }
    
    /**
     * Return the encoded form of this PKCS#12 structure.
     *
     * @return an array of bytes containing the encoded form of this structure
     * @throws com.elronor.crossworks.asn1.Asn1Exception
     */
    public byte[] getEncoded() throws Asn1Exception {
        return new Asn1Dumper(toAsn1Object()).toByteArray();
    }

    /**
     * Returns the ASN.1 representation of this object.
     *
     * @throws com.elronor.crossworks.asn1.Asn1Exception
     */
    public Asn1Object toAsn1Object() throws Asn1Exception {
        Asn1Collection pfx = new Asn1Sequence();
        pfx.addElement(new IntegerType(version));
        
        // build the authSafe from the bags if it is not set yet
        if (authSafe == null) {
            authSafe = buildAuthSafe(bags);
        }
        pfx.addElement(authSafe.toAsn1Object());

        if (macData != null) {
            pfx.addEncodable(macData);
        }

        return pfx;
    }
    /**
     * Returns string representation of this object.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("PKCS#12: [\n");
        buf.append(" Version: " + version + "\n");
        if (bags != null) {
            for (int i = 0; i < bags.length; i++) {
               buf.append(bags[i].toString()).append("\n");
            }
        }
        if (macData != null) {
            buf.append(macData.toString());
        }
        buf.append("]");
        return buf.toString();
    }

    /**
     * Write this keystore to an output stream
     *
     * @param out output stream to write bytes to
     * @throws com.elronor.crossworks.asn1.Asn1Exception
     * @throws java.io.IOException
     */
    public void writeTo(OutputStream out) throws Asn1Exception, IOException {
        out.write(getEncoded());
    }

    /**
     * Encrypt the contained bags using the supplied key and parameters
     *
     * @param key
     * @param params
     * @throws Asn1Exception
     * @throws GeneralSecurityException
     */
    protected void encryptBags(SecretKey key, AlgorithmIdentifier algId, PBEParameterSpec params) throws Asn1Exception, GeneralSecurityException {
        algId.setAlgorithmParameters(params);

        for (int i = 0; i < bags.length; i++) {
           bags[i].encrypt(algId, params, key);
        }        
    }

    /**
     * Compute the new mac value using the supplied key and parameters
     *
     * @param key
     * @param params
     * @throws Asn1Exception
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     */
    protected void updateMacData(SecretKey key, PBEParameterSpec params) throws Asn1Exception, NoSuchAlgorithmException, InvalidKeyException {
        if (authSafeContent == null) {
          authSafe = buildAuthSafe(bags);
          authSafeContent = ((Pkcs7Data) authSafe.getContent()).getData();
        }

        byte[] hmac = computeMacValue(AlgorithmIdentifier.sha1, key, params);
        Pkcs7DigestInfo digestInfo = new Pkcs7DigestInfo(AlgorithmIdentifier.sha1, hmac);

        macData = new MacData(digestInfo, params.getSalt(), params.getIterationCount());
    }

    protected byte[] computeMacValue(AlgorithmIdentifier hmacAlg, SecretKey key, PBEParameterSpec params) throws NoSuchAlgorithmException, InvalidKeyException {
      int keySize;
      if (hmacAlg.equals(AlgorithmIdentifier.sha1)) {
          keySize = 160;
      }
      else if (hmacAlg.equals(AlgorithmIdentifier.md5)) {
          keySize = 128;
      }
      else {
        throw new NoSuchAlgorithmException("Unsupported mac digest algorithm.");
      }
        
      byte[] macKeyBytes = Pkcs12KeyDerivation.deriveMac(key.getEncoded(),
                                                                 hmacAlg,
                                                                 params.getSalt(),
                                                                 params.getIterationCount(),
                                                                 keySize);
      SecretKeySpec macKey = new SecretKeySpec(macKeyBytes, "RAW");
      Mac mac = Mac.getInstance(hmacAlg.equals(AlgorithmIdentifier.md5)
                                ? "HmacMD5"
                                : AlgorithmIdentifier.hmacSha1.getTransformation());
      mac.init(macKey);
      return mac.doFinal(authSafeContent);
    }

    protected SafeBag[] parseBags(Asn1Object sequence) throws Asn1Exception {
        int size = sequence.countComponents();
        SafeBag[] bags = new SafeBag[size];

        for(int i = 0; i < size; i++) {
            bags[i] = new SafeBag(sequence.getComponent(i));
        }

        return bags;
    }

    protected Asn1Object bagsToAsn1(SafeBag[] newBags) throws Asn1Exception {
        return new Asn1Sequence(newBags);
    }

    protected Pkcs7ContentInfo buildAuthSafe(SafeBag[] newBags) throws Asn1Exception {
      Asn1Object seq = bagsToAsn1(bags);
      byte[] content = new Asn1Dumper(seq).toByteArray();
      Pkcs7Data data = new Pkcs7Data(content);
      return new Pkcs7ContentInfo(data);
    }
}
