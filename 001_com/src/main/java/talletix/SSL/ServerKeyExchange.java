/*
 * Carries the server's temporary key parameters and the signature over them: either a
 * Diffie-Hellman prime, generator and public value, or an RSA modulus and exponent. The session's
 * cipherSuite.keyExchange, 2 for Diffie-Hellman, picks the layout for building, reading and
 * printing, and serverCertType picks how the parameters are signed and checked. When sending,
 * buildParams encodes the parameters and sign signs the client random, server random and those
 * bytes; writeDer and derLength call both lazily. When receiving, readDer keeps the exact
 * parameter bytes and verifySignature checks them with the server certificate.
 */
package talletix.SSL;

import talletix.ByteSourceRandom;
import talletix.ByteUtils;
import talletix.CryptoException;
import talletix.DhKeyPair;
import talletix.EncodingException;
import talletix.HashingOutputStream;
import talletix.Md5Digest;
import talletix.NullOutputStream;
import talletix.RsaPkcs1Cipher;
import talletix.RsaPrivateKey;
import talletix.RsaPublicKey;
import talletix.Sha1Digest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.Signature;

/** SSL handshake body containing Server Key Exchange message.
 */
 
class ServerKeyExchange extends HandshakeBody {
    SecureSession session;
    public LengthPrefixedInteger dhPrime, dhGenerator, dhPublic;
    public DhKeyPair dhKeyPair;
    public LengthPrefixedInteger rsaModulus, rsaExponent;
    /**
     * paramsBytes is the encoded parameter block the signature covers; an empty signatureBytes
     * means the message is unsigned.
     */
    public byte[] paramsBytes, signatureBytes;
    /**
     * Entropy source, set only by the Diffie-Hellman constructor for its key pair.
     */
    public ByteSourceRandom random;
    
    /**
     * Receiving side: the fields stay null until readDer fills them from the wire.
     */
    public ServerKeyExchange(SecureSession s) {
        session = s;
    }
    
    /** Construct a Server Key Exchange for Diffie-Hellman 
        @param bsr an entropy source
        @param p the prime for exponentiation
        @param g the generator
    */
    public ServerKeyExchange(ByteSourceRandom bsr, BigInteger p, BigInteger g,
    SecureSession s) {
        session = s;
        random = bsr;
        dhPrime = new LengthPrefixedInteger(p);
        dhGenerator = new LengthPrefixedInteger(g);
        
        // The key pair is made at once, so dhPublic and later computeSharedSecret use the same
        // private value.
        dhKeyPair = new DhKeyPair(dhPrime.value, dhGenerator.value, random);
        dhPublic = new LengthPrefixedInteger(dhKeyPair.getPublicKey());
    }
    
    /** Construct a Server Key Exchange for RSA
        @param k public key
    */
    public ServerKeyExchange(RsaPublicKey k, SecureSession s) {
        session = s;
        rsaModulus = new LengthPrefixedInteger(k.getModulus());
        rsaExponent = new LengthPrefixedInteger(k.getExponent());
    }
    
    public void writeDer(OutputStream os) throws IOException {
        if (paramsBytes == null)
            buildParams();
        if (signatureBytes == null)
            sign();
        ByteUtils.write24(derLength() - 3, os);
        os.write(paramsBytes);
        // An unsigned message has no signature length at all, matching readDer, which reads one
        // only when serverCertType is nonzero.
        if (signatureBytes.length != 0) {
            ByteUtils.writeShort2((short)signatureBytes.length, os);
            os.write(signatureBytes);
        }
    }
    
    public byte[] computeSharedSecret(ClientKeyExchange cke) {
        // Combines the client's public value with the server key pair; the length-prefixed
        // encoding matches ClientKeyExchange.getPremasterBytes on the client.
        BigInteger gxy = dhKeyPair.exponentiate(cke.dhPublic.value);
        return (new LengthPrefixedInteger(gxy)).toByteArray();
    }
    
    public String toString() {
        // key exchange 2: Diffie-Hellman
        if (session.cipherSuite.keyExchange == 2)
            return "p = " + dhPrime + ", g = " + dhGenerator + ", gx = " + dhPublic 
            + ", dh = " + dhKeyPair;
        else
            return "modulus = " + rsaModulus + ", exponent = " + rsaExponent;
    }
    
    /**
     * Each value is written as a length-prefixed integer, the framing that readValue parses.
     */
    void buildParams() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            if (session.cipherSuite.keyExchange == 2) {
                dhPrime.writeDer(bos);
                dhGenerator.writeDer(bos);
                dhPublic.writeDer(bos);
            } else {
                rsaModulus.writeDer(bos);
                rsaExponent.writeDer(bos);
            }
            paramsBytes = bos.toByteArray();
        } catch (IOException e) {
        }
    }
    
    void sign() throws IOException {
        // Starting from an empty array means any certificate type other than 1 and 3 sends no
        // signature.
        signatureBytes = new byte[0];
        // certificate type 1: RSA, 3: DSA, otherwise unsigned
        if (session.cipherSuite.serverCertType == 1) {
            try {
                RsaPkcs1Cipher cipher = new RsaPkcs1Cipher();
                cipher.setEncryptKey(session.serverCertificate.getPrivateKey());
                // Hashing into a NullOutputStream keeps only the digests. The signature is the
                // PKCS#1 private-key encryption of the 16-byte MD5 and 20-byte SHA-1 digests of
                // client random, server random and parameters, 36 bytes in all.
                HashingOutputStream hosM = new HashingOutputStream(new NullOutputStream(), new Md5Digest());
                session.clientRandom.writeDer(hosM);
                session.serverRandom.writeDer(hosM);
                hosM.write(paramsBytes);
                HashingOutputStream hosS = new HashingOutputStream(new NullOutputStream(), new Sha1Digest());
                session.clientRandom.writeDer(hosS);
                session.serverRandom.writeDer(hosS);
                hosS.write(paramsBytes);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                baos.write(hosM.getHash());
                baos.write(hosS.getHash());
                signatureBytes = cipher.encrypt(baos.toByteArray());
            } catch (Exception e) {
                throw new IOException(e.toString());
            }
        }
        else if (session.cipherSuite.serverCertType == 3) {
            try {
                // The JCA "DSA" signature hashes with SHA-1 itself, so it receives the raw
                // concatenation.
                Signature ds = Signature.getInstance("DSA");
                ds.initSign(session.serverCertificate.getPrivateKey());
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                session.clientRandom.writeDer(baos);
                session.serverRandom.writeDer(baos);
                baos.write(paramsBytes);
                ds.update(baos.toByteArray());
                signatureBytes = ds.sign();
            } catch (Exception e) {
                throw new IOException(e.toString());
            }
        }
    }
    
    /**
     * Reads a 2-byte length and that many bytes, and echoes both to os so that paramsBytes
     * rebuilds the exact bytes the server signed; a 3-byte value writes five bytes to os.
     */
    LengthPrefixedInteger readValue(InputStream is, OutputStream os) throws IOException {
        short len = ByteUtils.readShort(is);
        byte[] buffer = new byte[len];
        ByteUtils.readFully(buffer, is);
        ByteUtils.writeShort2(len, os);
        os.write(buffer);
        return new LengthPrefixedInteger(buffer);
    }
    
    public void readDer(InputStream is) throws IOException {
        // The body length is ignored; the key-exchange type decides how many values are read.
        ByteUtils.readInt24(is);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (session.cipherSuite.keyExchange == 2) {
            dhPrime = readValue(is, bos);
            dhGenerator = readValue(is, bos);
            dhPublic = readValue(is, bos);
        } else {
            rsaModulus = readValue(is, bos);
            rsaExponent = readValue(is, bos);
        }
        paramsBytes = bos.toByteArray();
        
        // Client and server randoms must already be in the session, because verifySignature hashes
        // them.
        if (session.cipherSuite.serverCertType != 0) {
            signatureBytes = new byte[ByteUtils.readShort(is)];
            ByteUtils.readFully(signatureBytes, is);
            verifySignature();
        }
    }
    
    public int derLength() {
        if (paramsBytes == null)
            buildParams();
        // If signing fails, signatureBytes is reset to null so that a later call tries again, and
        // 3 is returned.
        if (signatureBytes == null)
            try { sign(); } catch (IOException e) { e.printStackTrace(); signatureBytes = null; return 3; };
        // With 140 parameter bytes and a 128-byte signature this gives 3 + 140 + 2 + 128 = 273;
        // unsigned, it gives 143.
        return 3 + paramsBytes.length + (signatureBytes.length == 0 ? 0 : 2 + signatureBytes.length);
    }
    
    void verifySignature() throws IOException {
        // Only CryptoException and EncodingException lead to the handshake-failure alert; an
        // invalid-signature IOException is thrown without one.
        try {
            PublicKey pk = session.serverCertificate.getPublicKey();
            
            // DSA verification goes to the leaf certificate's checkSignature, over the same
            // concatenation that sign uses.
            if (session.cipherSuite.serverCertType == 3) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                session.clientRandom.writeDer(baos);
                session.serverRandom.writeDer(baos);
                baos.write(paramsBytes);
                if (!session.serverCertificate.getLeafCertificate().checkSignature(baos.toByteArray(), signatureBytes))
                    throw new IOException("Invalid signature");
            }
            else if (session.cipherSuite.serverCertType == 1) {
                RsaPkcs1Cipher cipher = new RsaPkcs1Cipher();
                cipher.setDecryptKey(pk);
                // The decrypted block must start with 16 MD5 bytes and 20 SHA-1 bytes, and both
                // are compared with digests recomputed over the randoms and parameters.
                byte[] plainText = cipher.decrypt(signatureBytes);
                
                // check plaintext == MD5 hash + SHA hash
                ByteArrayInputStream bais = new ByteArrayInputStream(plainText);
                byte[] md5 = new byte[16];
                byte[] sha1 = new byte[20];
                ByteUtils.readFully(md5, bais);
                ByteUtils.readFully(sha1, bais);
                HashingOutputStream hos = new HashingOutputStream(new NullOutputStream(), new Md5Digest());
                session.clientRandom.writeDer(hos);
                session.serverRandom.writeDer(hos);
                hos.write(paramsBytes);
                hos.getHash();
                HashingOutputStream hos2 = new HashingOutputStream(new NullOutputStream(), new Sha1Digest());
                session.clientRandom.writeDer(hos2);
                session.serverRandom.writeDer(hos2);
                hos2.write(paramsBytes);
                hos2.getHash();
                if (!(hos.getDigest().verify(md5) && hos2.getDigest().verify(sha1)))
                    throw new IOException("Invalid signature");
            }
        } catch (CryptoException ce) {
            // fatal alert: handshake failure
            session.connection.sendAlert(Alert.FATAL, Alert.HANDSHAKE_FAILURE);
            session.connection.logMessage("Handshake failure " + ce.getMessage());
            throw new IOException(ce.toString());
        } catch (EncodingException e) {
            session.connection.sendAlert(Alert.FATAL, Alert.HANDSHAKE_FAILURE);
            session.connection.logMessage("Handshake failure " + e.getMessage());
            throw new IOException(e.toString());
        }
        if (SecureSession.debug)
            SecureSession.log("Valid signature on serverKeyExchange");
    }
    
    public RsaPublicKey toPublicKeySpec() {
        // ClientKeyExchange uses this to encrypt the premaster with the server's temporary RSA
        // key; it needs the RSA fields to be set.
        return new RsaPublicKey(rsaModulus.value, rsaExponent.value);
    }
}
