/*
 * Holds certificates in insertion order plus a replaceable path builder that turns them into an
 * ordered chain on demand. The prepend builder is set by the no-argument constructor, which the
 * other constructors call, and it orders the chain end entity first and self-issued root last;
 * useMixedBuilder switches to root first. getCertificates keeps insertion order, while
 * getOrderedCertificates reruns the builder on each call without changing the stored vector. The
 * certificates can be handed to a CertStoreHandler for validation or written to a stream as a
 * CertificatesMessage.
 */
package com.elronor.crossworks.x509;

import com.elronor.crossworks.message.CertificatesMessage;
import com.elronor.crossworks.message.EnvelopedMessageException;
import com.elronor.crossworks.util.ByteUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class X509CertificatePath {
	protected Vector certificates;
	protected CertificatePathBuilder pathBuilder;
	
	
    public X509CertificatePath() {
        certificates = new Vector();
    	usePrependBuilder();        
    }

    public X509CertificatePath(CrossworksCertificate acertificate[]) {
        this();
        addCertificateArray(acertificate);
    }

    /**
     * Collection elements are not type checked; an entry that is not a CrossworksCertificate fails
     * later, when the path is built or converted to an array.
     */
    public X509CertificatePath(Collection collection) {
        this();
        addCertificates(collection);
    }

    public void addCertificates(Collection collection) {
        certificates.addAll(collection);
    }

    public void addCertificate(CrossworksCertificate certificate) {
        certificates.add(certificate);
    }

    public void addCertificateArray(CrossworksCertificate acertificate[]) {
        addCertificates(Arrays.asList(acertificate));
    }

    public CrossworksCertificate getCertificate(int i) {
        return (CrossworksCertificate)certificates.elementAt(i);
    }
    
    /**
     * Both builder setters return this so they can be chained, e.g. new
     * X509CertificatePath(list).useMixedBuilder().getOrderedCertificates().
     */
    public X509CertificatePath usePrependBuilder() {
		pathBuilder = new PrependPathBuilder();
		return this;
    }	
	
	public X509CertificatePath useMixedBuilder() {
		pathBuilder = new MixedPathBuilder();
		return this;
	}		    

    public int getCertificateCount() {
        return certificates.size();
    }    
    
    /**
     * Pass the certificates of this path to the given CertStoreHandler
     * for chain validation.
     * 
     * @param certStore  handler which validates the certificate chain.
     */
    public void encodeTo(
    	com.elronor.crossworks.CertStoreHandler certStore) 
    	throws com.elronor.crossworks.CertificatePathException {
    		// The stored certificates are passed unordered;
    		// CertificatePathValidator.isChainTrusted orders them itself. The boolean result is
    		// discarded, so only a thrown CertificatePathException signals failure, and a valid
    		// path without a trust anchor returns normally.
    		certStore.isChainTrusted(getCertificates());
    }

    /**
     * Return the certificates in this X509CertificatePath.
     * 
     * @return  Array of CrossworksCertificate objects which 
     * make up the certificate path.
     */
    public CrossworksCertificate[] getCertificates() {
        return (CrossworksCertificate[])certificates.toArray(
        	new CrossworksCertificate[0]);
    }
    
    public List getOrderedCertificates()
    {
    	// Certificates the builder cannot link into a chain are left out, and an empty path makes
    	// the builder throw Error.
    	return pathBuilder.buildPath(certificates);
    }
    
    public CrossworksCertificate[] getOrderedCertificateArray()
    {
    return (CrossworksCertificate[]) getOrderedCertificates().toArray(new CrossworksCertificate[0]);    	
    }

    public String toString() {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append("X509CertificatePath: [\n");
        for(int i = 0; i < certificates.size(); i++) {
            stringbuffer.append(
                "Certificate [" + i + "]:\n").append(
                    certificates.get(i)).append("\n");
        }

        stringbuffer.append("]");
        return stringbuffer.toString();
    }

    /**
     * Write this X509CertificatePath to an OutputStream
     * @param outputstream  OutputStream to write the certificates path to.
     * @exception IOException  If a write error occures during writing to the
     * OutputStream.
     */
    public void writeTo(OutputStream outputstream) throws IOException {
        try {
            // Writes the certificates in insertion order, not the built order. Message errors
            // become an IOException with the stack trace in its text.
            CertificatesMessage certificatesMessage =
	            new CertificatesMessage(this.getCertificates());
            certificatesMessage.write(outputstream);
        } catch(EnvelopedMessageException e) {
            throw new IOException(
	            "Error writing X509 Certificate path to stream: " +
                ByteUtil.stackTraceToString(e));
        }
    }
}
