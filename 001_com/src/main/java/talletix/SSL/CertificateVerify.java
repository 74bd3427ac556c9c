/*
 * Builds and checks the message in which a client proves it holds the private key of its
 * certificate. The constructor derives two keyed digests from copies of the session's running MD5
 * and SHA-1 handshake hashes and its master secret. When sending, computeSignature signs them with
 * the client certificate's private key; when receiving, readDer checks the peer's signature
 * against them with the public key. Both directions handle RSA and DSA keys, chosen by the key's
 * algorithm name, and a failed verification in readDer ends in a fatal handshake-failure alert.
 */
package talletix.SSL;

import talletix.BadKeyException;
import talletix.ByteUtils;
import talletix.EncodingException;
import talletix.Md5Digest;
import talletix.RsaPkcs1Cipher;
import talletix.RsaPrivateKey;
import talletix.RsaPublicKey;
import talletix.Sha1Digest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

/** SSL handshake body containing Certificate Verify message.
 */
    
class CertificateVerify extends HandshakeBody {
    SecureSession session;
    Md5Digest md5Outer, md5Inner;
    Sha1Digest shaOuter, shaInner;
    /**
     * Filled lazily by computeSignature when sending, or by readDer when receiving.
     */
    byte[] signature;
    
    public CertificateVerify(SecureSession session) {
        this.session = session;
        
        // inner and outer hashes over the handshake messages, padded with 0x36 and 0x5C bytes
        byte[] ipad = new byte[48];
        byte[] opad = new byte[48];
        ByteUtils.fill(ipad, (byte)0x36);
        ByteUtils.fill(opad, (byte)0x5C);
        // The running handshake digest is cloned so that finishing it here leaves the session's
        // own hash free to absorb later messages; masterSecret must already be set.
        md5Inner = (Md5Digest)this.session.md5.clone();
        md5Inner.updateBytes(this.session.masterSecret);
        md5Inner.updateBytes(ipad);
        md5Inner.finish();
        // The outer hash starts from a fresh digest and covers the master secret, the outer pad
        // and the inner result.
        md5Outer = new Md5Digest();
        md5Outer.updateBytes(this.session.masterSecret);
        md5Outer.updateBytes(opad);
        md5Outer.updateBytes(md5Inner.digest);
        md5Outer.finish();
        
        ipad = new byte[40];
        opad = new byte[40];
        ByteUtils.fill(ipad, (byte)0x36);
        ByteUtils.fill(opad, (byte)0x5C);
        shaInner = (Sha1Digest)this.session.sha1.clone();
        shaInner.updateBytes(this.session.masterSecret);
        shaInner.updateBytes(ipad);
        shaInner.finish();
        shaOuter = new Sha1Digest();
        shaOuter.updateBytes(this.session.masterSecret);
        shaOuter.updateBytes(opad);
        shaOuter.updateBytes(shaInner.digest);
        shaOuter.finish();
    }
    
    public void writeDer(OutputStream os) throws IOException {
        // Signing waits for the first write, by which time the client certificate and its private
        // key must be available.
        if (signature == null) {
            computeSignature();
        }
        // The body is a 2-byte signature length plus the signature; with a 128-byte RSA signature
        // derLength is 133 and 130 is written here.
        ByteUtils.write24(derLength() - 3, os);
        ByteUtils.writeShort2((short)signature.length, os);
        os.write(signature);
    }
    
    public void readDer(InputStream is) throws IOException {
        ByteUtils.readInt24(is);
        signature = new byte[ByteUtils.readShort(is)];
        ByteUtils.readFully(signature, is);
        
        try {
            // Every exception in this block, including a too-short plaintext or an unknown
            // algorithm, reaches the catch below and its handshake-failure alert.
            PublicKey pk = session.clientCertificate.getPublicKey();
            byte[] pad;
            
            if (pk.getAlgorithm().equals("RSA")) {	
                RsaPkcs1Cipher cipher = new RsaPkcs1Cipher();
                cipher.setDecryptKey(pk);
                // Decrypting with the public key recovers the 36 bytes the peer encrypted with its
                // private key: 16 of MD5, then 20 of SHA-1.
                byte[] plainText = cipher.decrypt(signature);
                
                // check plaintext == MD5 hash + SHA-1 hash
                ByteArrayInputStream bais = new ByteArrayInputStream(plainText);
                byte[] md5 = new byte[16];
                byte[] sha1 = new byte[20];
                ByteUtils.readFully(md5, bais);
                ByteUtils.readFully(sha1, bais);
                if (!md5Outer.verify(md5) || !shaOuter.verify(sha1))
                    throw new BadKeyException("Invalid signature");
                if (SecureSession.debug)
                    SecureSession.log("Valid client signature");
            }
            else if (pk.getAlgorithm().equals("DSA")) {	
                pad = new byte[40];
                ByteUtils.fill(pad, (byte)0x5C);
                
                // The JCA "DSA" signature hashes its input with SHA-1 itself, so it is fed the
                // master secret, pad and inner SHA-1 digest instead of the outer digest.
                Signature sig = Signature.getInstance("DSA");
                sig.initVerify(pk);
                sig.update(session.masterSecret);
                sig.update(pad);
                sig.update(shaInner.digest);
                if (! sig.verify(signature))
                    throw new BadKeyException("Invalid signature");
                if (SecureSession.debug)
                    SecureSession.log("Valid client signature");
            }
            else
                throw new EncodingException("Unknown signature algorithm "
                                            + pk.getAlgorithm());
        } catch (Exception e) {
            // fatal alert: handshake failure
            session.connection.sendAlert(Alert.FATAL, Alert.HANDSHAKE_FAILURE);
            session.connection.logMessage("Handshake failure " + e.getMessage());
            throw new IOException(e.toString());
        }
    }
    
    public int derLength() {
        if (signature == null) {
            // If signing fails, the stack trace is printed and 5 is returned, the length with an
            // empty signature.
            try { computeSignature(); } catch (IOException e) { e.printStackTrace(); return 5; };
        }
        return 5 + signature.length;
    }

    /**
     * RSA keys produce a PKCS#1 private-key encryption of MD5 plus SHA-1; DSA keys sign the same
     * inputs that readDer's DSA check uses. Any failure is rethrown as IOException.
     */
    void computeSignature() throws IOException {
        try {
            PrivateKey sk = session.clientCertificate.getPrivateKey();
            byte[] pad;
            
            if (sk.getAlgorithm().equals("RSA")) {	
                RsaPkcs1Cipher cipher = new RsaPkcs1Cipher();
                cipher.setEncryptKey(sk);
                
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                baos.write(md5Outer.digest);
                baos.write(shaOuter.digest);
                signature = cipher.encrypt(baos.toByteArray());
            }
            else if (sk.getAlgorithm().equals("DSA")) {	
                pad = new byte[40];
                ByteUtils.fill(pad, (byte)0x5C);
                
                Signature sig = Signature.getInstance("DSA");
                sig.initSign(sk);
                sig.update(session.masterSecret);
                sig.update(pad);
                sig.update(shaInner.digest);
                signature = sig.sign();
            }
            else
                throw new EncodingException("Unknown signature algorithm "
                                            + sk.getAlgorithm());
        } catch (Exception e) {
            throw new IOException(e.toString());
        }
    }
    
    public String toString() {
        // Shows the two outer digests, the values that an RSA signature covers.
        return "MD5 = " + md5Outer + ", SHA = " + shaOuter;
    }
}
