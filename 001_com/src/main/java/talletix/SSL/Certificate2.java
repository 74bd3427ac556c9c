/*
 * Carries a handshake's certificate chain: it encodes the chain as a 24-bit body length, a 24-bit
 * list length and each certificate behind its own 24-bit length, and parses the same layout back.
 * After parsing, readDer calls verifyChain, which links each certificate to the next as its issuer
 * and validates them in turn. A failed check or a key or encoding error becomes a fatal alert on
 * the session's connection and an IOException. The first element serves as the leaf and supplies
 * the public key; the last supplies the fingerprint matched against configured key hashes.
 */
package talletix.SSL;

import talletix.ByteUtils;
import talletix.EncodingException;
import talletix.KeyLoadException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Enumeration;
import java.util.Vector;

/** SSL handshake body containing CertificateGroup message.
 */
 
public class Certificate2 extends HandshakeBody {
    /**
     * Holds talletix.Certificate2 objects in chain order, leaf first. Every element is cast to
     * that type, so any other object makes the encoders and verifyChain throw ClassCastException.
     */
    public Vector certificates;
    /**
     * readDer, verifyChain and checkConfiguredHashes send alerts through session.connection or
     * read session.parameters, so these need it set; the no-argument constructor leaves it null.
     */
    public SecureSession session;
    /**
     * Not assigned in this class; getPrivateKey returns it, for example when ClientKeyExchange
     * decrypts a premaster secret.
     */
    public PrivateKey privateKey;
    
    public Certificate2() {
        this(null);
    }
    
    public Certificate2(SecureSession s) {
        session = s;
        certificates = new Vector();
    }
    
    public void writeDer(OutputStream os) throws IOException {
        // derLength includes this 3-byte field, so subtracting 3 gives the body and subtracting 6
        // the certificate list. With certificates of 500 and 800 bytes, derLength is 6 + 503 + 803
        // = 1312, so 1309 and then 1306 are written.
        ByteUtils.write24(derLength() - 3, os);
        ByteUtils.write24(derLength() - 6, os);
        Enumeration e = certificates.elements();
        while (e.hasMoreElements()) {
            talletix.Certificate2 cert = (talletix.Certificate2)e.nextElement();
            ByteUtils.write24(cert.derLength(), os);
            cert.writeDer(os);
        }
    }
    
    public void readDer(InputStream is) throws IOException {
        ByteUtils.readInt24(is);
        
        int l = ByteUtils.readInt24(is);
        byte[] buffer = new byte[l];
        ByteUtils.readFully(buffer, is);
        // The list is buffered on its own, so a malformed certificate cannot consume bytes beyond
        // the list.
        ByteArrayInputStream dis = new ByteArrayInputStream(buffer);
        
        while (dis.available() > 0) {
            // Each certificate's own length is discarded; the talletix.Certificate2 constructor
            // must read exactly one certificate from dis.
            ByteUtils.readInt24(dis);
            try {
                talletix.Certificate2 cert = new talletix.Certificate2(dis);
                certificates.addElement(cert);
            } catch (KeyLoadException kle) {
                // fatal alert: bad certificate
                session.connection.sendAlert(Alert.FATAL, Alert.BAD_CERTIFICATE);
                session.connection.logMessage("bad certificate " + kle.getMessage());
                throw new IOException(kle.toString());
            }
        }
        verifyChain();
    }
    
    /**
     * Certificate i gets certificate i+1 as its issuer and the last gets null, so the chain must
     * run from the leaf upwards. With three certificates, 0 is checked against 1, 1 against 2, and
     * 2 stands alone; the first failure aborts.
     */
    public void verifyChain() throws IOException {
        for (int i=0; i<certificates.size(); i++) {
            talletix.Certificate2 cert = 
            (talletix.Certificate2)certificates.elementAt(i);
            if (i != certificates.size() - 1) {
                cert.setIssuerCertificate((talletix.Certificate2)certificates.elementAt(i+1));
            } else {
                cert.setIssuerCertificate((talletix.Certificate2)null);
            }
            
            try { 
                if (!cert.validate()) {
                    // After a failed validation, the date check chooses between the
                    // certificate-expired alert and the generic bad-certificate alert.
                    if (!cert.isDateValid()) {
                        // fatal alert: certificate expired
                        session.connection.sendAlert(Alert.FATAL, Alert.CERTIFICATE_EXPIRED);
                        session.connection.logMessage("Certificate " + cert + " is expired");
                        throw new IOException("Certificate " + cert + " is expired");
                    }
                    session.connection.sendAlert(Alert.FATAL, Alert.BAD_CERTIFICATE);
                    session.connection.logMessage("Certificate " + cert + " is invalid");
                    throw new IOException("Certificate " + cert + " is invalid");
                }
                if (SecureSession.debug)
                    SecureSession.log("Certificate " + cert + " is valid");
            } catch (EncodingException e) {
                session.connection.sendAlert(Alert.FATAL, Alert.BAD_CERTIFICATE);
                session.connection.logMessage("bad certificate " + e.getMessage());
                throw new IOException(e.toString());
            } catch (KeyLoadException ke) {
                session.connection.sendAlert(Alert.FATAL, Alert.BAD_CERTIFICATE);
                session.connection.logMessage("bad certificate " + ke.toString());
                throw new IOException(ke.toString());
            }
        }
    }
    
    public int derLength() {
        // Six bytes for the two 24-bit length fields, plus three length bytes and the encoding of
        // each certificate.
        int len = 6;
        Enumeration e = certificates.elements();
        while (e.hasMoreElements())
            len += 3 + ((talletix.Certificate2)e.nextElement()).derLength();
        return len;
    }
    
    public String toString() {
        StringBuffer sb = new StringBuffer(certificates.size() + " certificate(s):\n");
        Enumeration e = certificates.elements();
        while (e.hasMoreElements()) {
            talletix.Certificate2 cert = 
            (talletix.Certificate2)e.nextElement();
            sb.append("  " + cert + "\n");
        }
        return sb.toString();
    }
    
    /** Return the public key of the first (end entity) certificate in the chain. */
    public PublicKey getPublicKey() {
        return getLeafCertificate().getPublicKey();
    }
    
    /** Return the first (end entity) certificate in the chain. */
    public talletix.Certificate2 getLeafCertificate() {
        // Vector.elementAt throws ArrayIndexOutOfBoundsException on an empty chain, so
        // getPublicKey and getLastCertificate fail the same way.
        return (talletix.Certificate2)certificates.elementAt(0);
    }
    
    /** Return the private key associated with the leaf certificate, if known. */
    public PrivateKey getPrivateKey() {
        return privateKey;
    }
    
    public talletix.Certificate2 getLastCertificate() {
        return (talletix.Certificate2)certificates.elementAt(certificates.size() - 1);
    }
    
    /**
     * Returns true at the first entry equal to the last certificate's fingerprint; an empty array
     * yields false.
     */
    public boolean matchesKeyHash(byte[][] hashes) {
        for (int i=0; i<hashes.length; i++) {
            if (talletix.Digest.equalBytes(getLastCertificate().getFingerprint(), hashes[i]))
                return true;
        }
        return false;
    }
    
    public boolean checkConfiguredHashes() {
        return matchesKeyHash(session.parameters.getKeyHashes());
    }
}
