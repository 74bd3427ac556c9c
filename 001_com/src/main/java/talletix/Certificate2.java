/*
 * Parses a DER-encoded certificate, keeps its raw bytes and an MD5 fingerprint, and checks its
 * validity dates and its signature against an issuer certificate. readDer, which load calls,
 * captures the whole certificate element into encoded. It then re-reads those bytes to extract the
 * issuer, the validity dates, the subject name (stored in the inherited params field) and the
 * public key, which becomes a DSA or RSA key depending on the algorithm OID. validate checks the
 * signature only after setIssuerCertificate has been called. verifySignature re-parses encoded to
 * split the signed part from the signature bits, and the issuer's checkSignature verifies them
 * with the issuer's public key.
 */
package talletix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Date;

import talletix.ASN1.Asn1Tag;
import talletix.ASN1.Asn1Utils;

import sun.security.provider.DSAPublicKey;

/**
 * An X509 certificate holds and validates a public key.
 */
public class Certificate2 extends KeyLoader implements Encodable
{
    protected byte[] encoded;
    protected byte[] fingerprint;
    protected DistinguishedName issuer;
    protected Certificate2 issuerCertificate;
    protected Date notBefore;
    protected Date notAfter;

    public Certificate2(InputStream in)
        throws KeyLoadException
    {
        super(in);
    }

    public Certificate2(File file)
        throws KeyLoadException
    {
        super(file);
    }

    public Certificate2(URL url)
        throws KeyLoadException
    {
        super(url);
    }

    public void load(InputStream in)
        throws KeyLoadException
    {
        try {
            readDer(in);
        }
        catch (IOException e) {
	    e.printStackTrace();
            throw new KeyLoadException(e.toString());
        }
    }

    public void save(OutputStream out)
    {
        try {
            writeDer(out);
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void readDer(InputStream in)
        throws IOException
    {
        // The outer tag header and its content are re-encoded together, so encoded holds exactly
        // the certificate element and only that element is consumed from in.
        Asn1Tag tag = new Asn1Tag();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        tag.readDer(in);
        tag.writeDer(baos);
        baos.write(tag.readContent(in));
        encoded = baos.toByteArray();
        
        Md5Digest md5 = new Md5Digest();
        md5.updateBytes(encoded);
        md5.finish();
        // The fingerprint covers the whole encoded certificate, including its signature.
        fingerprint = md5.digest;

        ByteArrayInputStream bais = new ByteArrayInputStream(encoded);

        // These reads take the outer certificate sequence header, the signed-part sequence header
        // and the first field's header, which steps into the nested sequences without skipping
        // their content.
        tag.readDer(bais);
        tag.readDer(bais);
        tag.readDer(bais);
        // version, or the serial number when no version is present
        tag.skipContent(bais);
        // Tag number 0 here is the version field, so the serial number follows it and is skipped
        // as well.
        if (tag.tagNumber == 0) {
            // serial number
            tag.readDer(bais);
            tag.skipContent(bais);
        }
        tag.readDer(bais);
        // signature algorithm
        tag.skipContent(bais);

        // DistinguishedName reads its own element straight from the stream, which leaves bais
        // positioned at the validity sequence.
        issuer = new DistinguishedName();
        issuer.readDer(bais);

        tag.readDer(bais); // Validity
        tag.readDer(bais);
        // Each date header is read first, and readUtcTime then consumes that element's content.
        notBefore = Asn1Utils.readUtcTime(tag, bais);
        tag.readDer(bais);
        notAfter = Asn1Utils.readUtcTime(tag, bais);

        params = new DistinguishedName();
        ((DistinguishedName)params).readDer(bais);
        
        // The whole public-key element, header and content, is copied so the DSA branch can pass
        // its complete encoding on.
        tag.readDer(bais);
        baos = new ByteArrayOutputStream();
        tag.writeDer(baos);
        baos.write(tag.readContent(bais));
        
        // Re-reading the copy yields the key sequence, the algorithm sequence and then the OID tag
        // that readOid consumes.
        bais = new ByteArrayInputStream(baos.toByteArray());
        tag.readDer(bais);
        tag.readDer(bais);
        tag.readDer(bais);
        int[] oid = Asn1Utils.readOid(tag, bais);
        
	// Each algorithm is matched by prefix, exact length and final arc. Either of the two OIDs
	// hands the complete key element to DSAPublicKey.
	if ((Asn1Utils.isOidPrefix(Asn1Utils.OID_OIW_SECSIG, oid) &&
	     oid.length == Asn1Utils.OID_OIW_SECSIG.length+1 &&
	     oid[Asn1Utils.OID_OIW_SECSIG.length] == 12)
	    ||
	    (Asn1Utils.isOidPrefix(Asn1Utils.OID_ISO_US_10040, oid) &&
	     oid.length == Asn1Utils.OID_ISO_US_10040.length+1 &&
	     oid[Asn1Utils.OID_ISO_US_10040.length] == 1)) {
	    try {
		publicKey = new DSAPublicKey(baos.toByteArray());
	    }
	    catch (InvalidKeyException e) {
		throw new IOException(e.toString());
	    }
	}
	else if (Asn1Utils.isOidPrefix(Asn1Utils.OID_PKCS1, oid) &&
		 oid.length == Asn1Utils.OID_PKCS1.length+2 &&
		 oid[Asn1Utils.OID_PKCS1.length] == 1 &&
		 oid[Asn1Utils.OID_PKCS1.length+1] == 1) {
	    // The RSA path skips the element after the OID and reads the bit string, whose bytes
	    // RsaPublicKey parses.
	    tag.readDer(bais);
	    tag.skipContent(bais);
	    tag.readDer(bais);
	    byte[] bits = Asn1Utils.readBitStringBytes(tag, bais);
	    try {
		publicKey = new RsaPublicKey(bits);
	    }
	    catch (IllegalArgumentException e) {
		throw new IOException(e.toString());
	    }
	}
	else {
	    // Any other algorithm makes the whole parse fail with an IOException.
	    throw new IOException("Unknown public-key algorithm");
	}
    }

    public void writeDer(OutputStream out)
        throws IOException
    {
        out.write(encoded);
    }

    public int derLength()
    {
        return encoded.length;
    }

    /**
     * Dates are checked first. Without an issuer only the dates count, and valid is set only on
     * success and never cleared here.
     */
    public boolean validate()
        throws KeyLoadException, EncodingException
    {
        if (!isDateValid()) return false;
        if (issuerCertificate != null && !verifySignature()) return false;
        valid = true;
        return true;
    }

    public boolean isDateValid()
    {
        Date now = new Date();
        // Both bounds are inclusive, so a time exactly equal to notBefore or notAfter still
        // passes.
        return !now.before(notBefore) && !now.after(notAfter);
    }

    public boolean verifySignature()
        throws KeyLoadException, EncodingException
    {
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(encoded);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Asn1Tag tag = new Asn1Tag();

            // The first read enters the outer sequence. The signed-part element is then copied
            // whole, because that header-plus-content is what the signature covers.
            tag.readDer(bais);
            tag.readDer(bais);
            tag.writeDer(baos);
            baos.write(tag.readContent(bais));
            byte[] signedData = baos.toByteArray();
            
            // The signature algorithm element is skipped, so the next element read is the
            // signature bit string.
            tag.readDer(bais);
            tag.skipContent(bais);
            
            tag.readDer(bais);
            byte[] signature = Asn1Utils.readBitStringBytes(tag, bais);
            
            // Verification uses the issuer's publicKey, so the issuer certificate must itself have
            // been loaded.
            return issuerCertificate.checkSignature(signedData, signature);
        }
        catch (IOException e) {
            throw new EncodingException(e.toString());
        }
    }
    
    public DistinguishedName getIssuer()
    {
        return issuer;
    }
    
    /** The holder of the certificate (the parameters of this key loader). */
    public DistinguishedName getSubjectName()
    {
        return (DistinguishedName)params;
    }

    public void setIssuerCertificate(Certificate2 issuerCertificate)
    {
        this.issuerCertificate = issuerCertificate;
    }
    
    public Certificate2 getIssuerCertificate()
    {
        return issuerCertificate;
    }

    public byte[] getFingerprint()
    {
        return fingerprint;
    }

    public boolean checkSignature(byte[] data, byte[] signature)
        throws EncodingException
    {
        try {
            // An RSA key goes through RsaSignature with this certificate as the key holder. A DSA
            // key goes through the standard Java Signature service.
            if (publicKey.getAlgorithm().equals("RSA")) {
                RsaSignature sig = new RsaSignature(this, signature, data);
                return sig.verify();
            }
            else if (publicKey.getAlgorithm().equals("DSA")) {
                Signature s = Signature.getInstance("DSA");
                s.initVerify(publicKey);
                s.update(data);
                return s.verify(signature);
            }
            // Any other key algorithm is reported as an encoding error.
            throw new EncodingException("Unknown signature algorithm");
        }
        catch (BadKeyException k) {k.printStackTrace(); throw new EncodingException(k.toString()); }
        catch (NoSuchAlgorithmException e) {throw new EncodingException(e.toString());}
        catch (SignatureException e) {throw new EncodingException(e.toString());}
        catch (InvalidKeyException e) {throw new EncodingException(e.toString());}
    }
    
    /**
     * Returns a string representing the complete certificate.
     */
    public String toString()
    {
	return "fingerprint = "+ByteUtils.toHex(fingerprint)+
	    ", not before = "+notBefore+", not after = "+notAfter+
	    ", holder = "+params+", issuer = "+issuer+", key = "+publicKey;
    }
}
