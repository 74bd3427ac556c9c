package com.elronor.crossworks.x509;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.asn1.Asn1BitString;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Encodable;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.x509.extensions.Extensions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Set;

/**
 *
 * <p>A representation of an X.509 Certificate Revocation List.  It utilizes the TbsCertList to
 * actually hold data.  This object is used for parsing lists and also for building new ones from
 * scratch.
 * </p>
 * <blockquote>
 * <p>The ASN.1 syntax for CRLs is as follows:</p>
 * <pre>
 * 	CertificateList  ::=  SEQUENCE  {
 * 		tbsCertList          TBSCertList,
 * 		signatureAlgorithm   AlgorithmIdentifier,
 * 		signatureValue       BIT STRING  }
 * 	TBSCertList  ::=  SEQUENCE  {
 * 		version                 Version OPTIONAL,
 *                                    -- if present, MUST be v2
 * 		signature               AlgorithmIdentifier,
 * 		issuer                  Name,
 * 		thisUpdate              Time,
 * 		nextUpdate              Time OPTIONAL,
 * 		revokedCertificates     SEQUENCE OF SEQUENCE  {
 * 			userCertificate         CertificateSerialNumber,
 * 			revocationDate          Time,
 * 			crlEntryExtensions      Extensions OPTIONAL
 *                                    -- if present, version MUST be v2
 * 			}  OPTIONAL,
 * 		crlExtensions           [0] EXPLICIT Extensions OPTIONAL
 *                                    -- if present, version MUST be v2
 *                                    }
 * </pre>
 * </blockquote>
 * 
 * This class keeps its underlying encoding in an Asn1Dumper.
 * 
 */
public class CrossworksCrl extends X509CRL implements Encodable {
    
    
	/**
	 *  The encoded CRL
	 */
	private Asn1Dumper encoded;
	/**
	 * The tbsCertList for this CRL
	 */
	private TbsCertList tbsCertList;
	/**
	 * The algorithm used to sign the CRL
	 */
	private AlgorithmIdentifier signatureAlgorithm;
	/**
	 * The signature on the CRL
	 */
	private Asn1BitString signatureValue;

    /**
     * Constructs a newly allocated CrossworksCrl object.
     */
    public CrossworksCrl() {
        // Only this constructor creates an empty TbsCertList for building a new CRL. The parsing
        // constructors get theirs from parseFields.
        tbsCertList = new TbsCertList();
    }
	

	/**
	  *  Parses a stream containing a single CRL.
	  * 
	  * @param input
	  * @throws IOException
	  * @throws Asn1Exception
	 */
	public CrossworksCrl(InputStream input) throws IOException, Asn1Exception {
		// The stream must hold a single CRL encoding.
		encoded = new Asn1Dumper( input);
		if (encoded!=null)
			parseFields();
	}

	/**
	 * Constructs an X509Crl object from its encoded bytes.
	 * 
	 * @param encoded
	 * @throws Asn1Exception
	 */
	public CrossworksCrl(byte[] encoded) throws Asn1Exception {
		this.encoded = new Asn1Dumper(encoded);
		if (this.encoded != null)
			parseFields();
	}
	
	/**
	 * Constructs an X509Crl object from its ASN.1 representation.
	 * 
	 * @param crl
	 * @throws Asn1Exception
	 */
	public CrossworksCrl(Asn1Object crl) throws Asn1Exception {
		encoded = new Asn1Dumper( crl );
		if (encoded != null)
				parseFields();
	}
	
	/**
	 * Uses the encoded Asn1Object's fields to create the tbsCertificateList, algorithm identifier 
	 * and signature.
	 * 
	 * @throws Asn1Exception
	 */
	public void parseFields() throws Asn1Exception  {
			// The elements are, in order: 0 the TBSCertList, 1 the outer algorithm and 2 the
			// signature bit string, as in the class comment. toASN1Object and sign write them in
			// the same order.
			tbsCertList = new TbsCertList(encoded.getElement(0));
			signatureAlgorithm = new AlgorithmIdentifier(encoded.getElement(1));
			signatureValue = (Asn1BitString)encoded.getElement(2);
	}
	
	 
	/**
	 * Decodes the Crl from its Asn1Object form.
	 * 
	 * @param obj
	 * @throws Asn1Exception
	 */
	public void decode(Asn1Object obj) throws Asn1Exception {
		encoded = new Asn1Dumper(obj);
		if (encoded != null)
			parseFields();
	}


	/**
	 *  Signs the CRL using the given private key and the configured signature algorithm.
	 *  
	 * @param privKey
	 *            the PrivateKey
	 */
	public void sign(PrivateKey privKey) throws CRLException {
		
		try {

			// signatureAlgorithm must be set before signing, or this throws NullPointerException.
			Signature sig = Signature.getInstance(signatureAlgorithm.getTransformation() );
			sig.initSign(privKey);
			// The signature covers only the TBSCertList bytes. The issuer, dates, entries and
			// inner algorithm must therefore all be set before this point.
			sig.update(tbsCertList.getTbsBytes() );
			signatureValue = new Asn1BitString( sig.sign() );
			sig = null;
			// The encoding is rebuilt here and replaces any cached one. Calling sign is how the
			// encoding catches up with changes made to the list.
			Asn1Collection base = new Asn1Sequence();
			base.addElement(this.tbsCertList.toASN1Object());
			base.addElement(this.signatureAlgorithm.toASN1Object());
			base.addElement(this.signatureValue);
			encoded = new Asn1Dumper(base);
		} catch (Asn1Exception e) {
			// Both ASN.1 and provider errors become CRLException, keeping only the message.
			throw new CRLException(e.getMessage());
		} catch (GeneralSecurityException e) {
			throw new CRLException(e.getMessage());
		}
	}
	
	/**
	 *     Verifies that this CRL was signed using the
     * private key that corresponds to the specified public key. It is important to
     * recognize that this method does not verify the validity of the CRL
     * per se - but a small subset of it. The chain validity, purpose, etc., are
     * the responsibility of the calling application.
	 * 
	 * @param publicKey
	 * @param sigProvider
	 * @throws CRLException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 * @throws SignatureException
	 * @throws NoSuchProviderException
	 */
	public void verify(PublicKey publicKey, String sigProvider)
			throws CRLException, NoSuchAlgorithmException, InvalidKeyException,
			SignatureException, NoSuchProviderException {
		
		// A CRL that was neither parsed nor signed has no encoding and is rejected before any
		// other check.
		if (encoded == null) throw new SignatureException("Signature verification failed: Empty CRL.");
		
		byte[] tbsCRL;
		try {
			// This verifies against the TBS bytes produced by tbsCertList, the same source that
			// sign uses.
			tbsCRL = tbsCertList.getTbsBytes();
		} catch (Asn1Exception e) {

			throw new SignatureException(e.getMessage());
		}
		byte[] signedHash = (byte[])signatureValue.getValue();
		String sigAlgStr = signatureAlgorithm.getTransformation();
		Signature sig = null;

		// A null provider selects the default provider lookup.
		if (sigProvider == null)
			sig = Signature.getInstance(sigAlgStr);
		else
			sig = Signature.getInstance(sigAlgStr, sigProvider);
		
		sig.initVerify(publicKey);
		sig.update(tbsCRL);
		if (!sig.verify(signedHash))
			throw new SignatureException("Signature verification failed!");
	}
	
	/**
     * 
     * This method verifies the signature in this CRL.
     *
     * @param publicKey the PublicKey used to verify this CRL's signature.
     * @exception CRLException if encoding errors occurs.
     * @exception NoSuchAlgorithmException on unsupported signature algorithms.
     * @exception InvalidKeyException on incorrect key.
     * @exception SignatureException on signature errors.
     */
	public void verify(PublicKey publicKey) throws CRLException, 
		NoSuchAlgorithmException, InvalidKeyException, SignatureException, 
		NoSuchProviderException {

		verify( publicKey, (String)null);
	}
	
	/**
	 * Tests whether the given serial number is revoked by this CRL.
	 * 
	 * @param bi
	 */
	public boolean isSerialRevoked(BigInteger bi) {
		return tbsCertList.isSerialRevoked(bi);
	}
	
	/**
	 * Gets the revocation entry for the given certificate.
	 * 
	 * @param cert
	 */

	public RevokedCertificate getRevokedEntryFor( CrossworksCertificate cert) {
		return tbsCertList.getRevokedEntryFor( cert );
	}
	
	/**
	 * Tests whether the given certificate is revoked by this CRL.
	 * 
	 * @param cert
	 */
	public boolean isRevoked( Certificate cert ) {
	    return tbsCertList.isRevoked(cert);
	}
	
	/**
	 * Gets the revocation entry for the given serial number.
	 * 
	 * @param certSerialNumber
	 */
	public RevokedCertificate getRevokedEntry(BigInteger certSerialNumber)
	{
		return tbsCertList.getRevokedEntry( certSerialNumber );
	}
	/**
	 * Converts this CRL into its ASN.1 form.
	 * 
	 * @throws Asn1Exception
	 */
	public com.elronor.crossworks.asn1.Asn1Object toASN1Object() throws Asn1Exception
	{
		// A cached encoding is returned unchanged, so entries added after parsing or signing do
		// not appear here.
		if (encoded !=null) return encoded.getAsn1Object();
		Asn1Collection base = new Asn1Sequence();
		base.addElement(tbsCertList.toASN1Object());
		base.addElement(signatureAlgorithm.toASN1Object());
		base.addElement(signatureValue);
		 encoded = new Asn1Dumper( base );
		 return base;
	}
	
	/**
	 * Gets the DER encoded bytes of this CRL.
	 * 
	 * @throws Asn1Exception
	 */
	public byte[] getEncodedBytes() throws Asn1Exception {
		if (encoded == null)
			toASN1Object();
		return encoded.toByteArray();
	}

	/**
	 * Adds a revocation entry for the given certificate.
	 * 
	 * @param certificate
	 * @param when
	 */
	 public void revoke( CrossworksCertificate certificate, Date when) {
	    // This changes the TBSCertList only. Call sign again to bring the change into the encoding
	    // and the signature.
	    tbsCertList.revoke( certificate, when );
	    
	 }

	/**
	 * Adds the given revocation entry.
	 * 
	 * @param revoked
	 */
	 public void addEntry(RevokedCertificate revoked) {
	    tbsCertList.addEntry( revoked );
	 }
	 
		
	 /**
	  * Gets the revocation entries.
	  */
	 public Enumeration getEntries() {
	    return tbsCertList.getEntries();
	 }
	 
	 /**
	  * Tests whether the list holds an entry for the given serial number.
	  * 
	  * @param serialNumber
	  */
	 public boolean containsSerial( BigInteger serialNumber ) {
			    
	   return tbsCertList.containsSerial( serialNumber );
	 }
	
		
	 /**
	  *	Sorts the revoked certificate entries.
	  *
	  */
	 public void sortEntries() {
	   // Sorting changes the entry order in the TBSCertList, so it must happen before sign to be
	   // covered by the signature.
	   tbsCertList.sortEntries();
		
	 }

		
	 /**
	  * The number of certificates currently placed in the CRL
	  *
	  * @return number of revoked certificates in the CRL
	  */
	 public int getEntryCount() {
	   return tbsCertList.getEntryCount();
	 }

		
	 /**
	  * Sets the algorithm used to sign the CRL
	  *
	  * @param signatureAlgorithm	signature algorithm identifier
	  */
	 public void setSignatureAlgorithm(AlgorithmIdentifier signatureAlgorithm) throws NoSuchAlgorithmException {
		 this.signatureAlgorithm = signatureAlgorithm;
		 // The algorithm is stored both here and in the TBSCertList, so the outer
		 // signatureAlgorithm and the signed inner field agree.
		 tbsCertList.setSignatureAlgorithm(signatureAlgorithm);
	 }
	 
	 /**
	  * Sets the algorithm used to sign the CRL from its object identifier.
	  * 
	  * @param algId
	  * @throws NoSuchAlgorithmException
	  */
	 public void setSignatureAlgorithm(ObjectID algId) throws NoSuchAlgorithmException {
		 this.signatureAlgorithm = new AlgorithmIdentifier( algId );
		 // This keeps the same two copies in step, starting from an object identifier.
		 tbsCertList.setSignatureAlgorithm( algId );
	 }
	 
	 /**
	  * Sets the issuer of the CRL.
	  * 
	  * @param issuer
	  */
	 public void setIssuer(DistinguishedName issuer) {
		 tbsCertList.setIssuer(issuer);
	 }
	 /**
	  * Sets the thisUpdate time.
	  * 
	  * @param thisUpdate
	  */
     public void setThisUpdate(Date thisUpdate) {
		 tbsCertList.setThisUpdate(thisUpdate);
	 }
     
 	/**
 	 * Sets the nextUpdate time.
 	 * 
 	 * @param nextUpdate
 	 */
 	public void setNextUpdate(Date nextUpdate) {
		 tbsCertList.setNextUpdate(nextUpdate);
	 }
     
     
    public byte[] getEncoded() throws CRLException {
    
    		try {
				// The Asn1Exception is converted because the inherited method declares only
				// CRLException.
				return getEncodedBytes();
			} catch (Asn1Exception e) {
				throw new CRLException( e.getMessage() );
			}
    }

    public int getVersion() {
		return tbsCertList.getVersion();
	  }

   public AlgorithmIdentifier getSignatureAlgorithm() {
    	return signatureAlgorithm;
   }
    
   public DistinguishedName	getIssuer() {
    	return tbsCertList.getIssuer();
   }
	
   public Principal getIssuerDN() {
    	return tbsCertList.getIssuer();
   }
	
   public Date getThisUpdate() {
		return tbsCertList.getThisUpdate();
   }
	
   public Date getNextUpdate() {
	   return tbsCertList.getNextUpdate();
   }
   
   public X509CRLEntry getRevokedCertificate(BigInteger serialNumber) {

	    return tbsCertList.getRevokedCertificate( serialNumber );
   }
   
   public Set getRevokedCertificates() {
     return tbsCertList.getRevokedCertificates();
   }
   
   public byte[] getSignature() {
    	return (byte[])signatureValue.getValue();
   }
   
   public String getSigAlgName() {
    	return signatureAlgorithm.getName();
   }
   public Set getCriticalExtensionOIDs() {
    	return tbsCertList.getCriticalExtensionOIDs();
   }


   public Set getNonCriticalExtensionOIDs() {
    	return tbsCertList.getNonCriticalExtensionOIDs();
   }
   
   public byte[] getExtensionValue(String OID) {
	  return tbsCertList.getExtensionValue( OID );
   }
   
   public byte[] getTBSCertList() throws CRLException {

	   try {
		   // These are the same TBS bytes that sign and verify use.
		   return tbsCertList.getTbsBytes();
	   } catch (Asn1Exception e) {
			throw new CRLException( e.getMessage() );
	   }
   }
   
   public Enumeration getRevokedEntryIterator() {
	  return tbsCertList.getRevokedEntryIterator();
   }

   public boolean isDelta() {
	  return tbsCertList.isDelta();
   }
   public boolean hasUnsupportedCriticalExtension() {
	  return tbsCertList.hasUnsupportedCriticalExtension();
   }
   
   public int getCrlNumber() {
     return tbsCertList.getCrlNumber();
   }
   
   public Extensions getExtensions() {
     return tbsCertList.getExtensions();
   }
   
   public String getSigAlgOID() {
    return signatureAlgorithm.getAlgorithm().getID();
   }

   public byte[] getSigAlgParams() {
	   try {
		   // An absent parameter yields null. Otherwise the parameter is encoded on its own.
		   Asn1Object algo = signatureAlgorithm.getParameter();
		   if (null == algo) return null;
		   else return new Asn1Dumper( algo ).toByteArray();
	   } catch (Asn1Exception e) {
			throw new RuntimeException( e.toString() );
	   }
   }

   /**
    * Writes the encoded CRL to the given file.
    * 
    * @param filename
    * @throws CRLException
    * @throws IOException
    */
   public void writeToFile( String filename ) throws CRLException, IOException {
	   // getEncoded builds and caches the encoding if none exists yet.
	   ByteUtil.writeFile( this.getEncoded(), filename);
   }
   
   public byte[] getRawBytes() {
      // This requires an encoding to exist. A CRL built from scratch has none until sign or
      // getEncoded has run.
      return encoded.getFingerprint();
   }
   /**
	 * Returns a string representation of this CRL
	 * @return a meaningful string representation of this CRL
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("X509 version "+ getVersion() +" CRL\n" );
		buffer.append("Signature Algorithm: " + signatureAlgorithm.getName() + "\n");
		buffer.append("Issuer: " + getIssuer().toString() + "\n");
		buffer.append("this update: " + getThisUpdate().toString() + "\n");
		if (getNextUpdate() != null)
			buffer.append("next update: " + getNextUpdate().toString() + "\n");
		if (getExtensions() != null)
			buffer.append(getExtensions());
		if (encoded != null) {
			buffer.append("Fingerprint: ");
			buffer.append(ByteUtil.bytesToHex(getRawBytes()) + "\n");
		}
		buffer.append("Number of certs in list: " + getEntryCount());
		return buffer.toString();
	}

	/**
	 * Two CRLs are equal when their encodings are identical.
	 */
	public boolean equals(Object obj) {
		// The same instance returns true before any encoding is built.
		if (this == obj)
			return true;
		if (!(obj instanceof CrossworksCrl))
			return false;
		try {
			CrossworksCrl other = (CrossworksCrl) obj;
			// This compares the full encodings, building them if needed. An encoding failure on
			// either side makes the CRLs unequal.
			return Arrays.equals(getEncodedBytes(), other.getEncodedBytes());
		} catch (Asn1Exception e) {
			return false;
		}
	}
	
	/**
	 * Encodes this crl to the given output stream.
	 */
	public void writeTo(OutputStream os) throws CRLException, IOException {
		os.write(getEncoded());
	}
	
	/**
	 * Returns true if this CRL is effective at the current time
	 */
	public boolean isCurrent() {
		// This uses the system clock at call time.
		return isEffectiveAt(new Date());
	}
	
	/**
	 * Returns true if this crl is effective at the given time.
	 * 
	 * @param currentTime
	 * @return true if the time lies within the thisUpdate and nextUpdate bounds
	 */
	public boolean isEffectiveAt(Date currentTime) 
	{
		// A null time is rejected, not treated as the current time.
		if (currentTime == null)
			throw new IllegalArgumentException("X509CRL.isEffective(null) is not allowed");
		
		// A missing thisUpdate removes the lower bound.
		if (getThisUpdate() != null) {
			if (currentTime != null) {
				// Both bounds are inclusive, because before and after are strict. A time equal to
				// thisUpdate or to nextUpdate counts as effective.
				if (currentTime.before(getThisUpdate()))
					return false;
			}
		}
		
		// Without nextUpdate there is no upper bound, so the CRL stays effective from thisUpdate
		// onward.
		if (getNextUpdate() != null) {
			if (currentTime != null)
				if (currentTime.after(getNextUpdate()))
					return false;
		}
		
		return true;
	}

}
