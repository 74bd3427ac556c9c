package com.elronor.crossworks.pkcs.pkcs7;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.CertStoreHandler;
import com.elronor.crossworks.CertificatePathException;
import com.elronor.crossworks.CrossworksSecurityException;
import com.elronor.crossworks.TrustedCertificate;
import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1InputStream;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Asn1Set;
import com.elronor.crossworks.asn1.Asn1Tag;
import com.elronor.crossworks.asn1.IntegerType;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.asn1.TaggedObject;
import com.elronor.crossworks.certstore.CertStore;
import com.elronor.crossworks.certstore.CertStoreException;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.util.EndOfStreamListener;
import com.elronor.crossworks.util.NotifyingInputStream;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.CrossworksCrl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * SignedData
 *
 *
 * Implements the SignedData type defined in the PKCS7 spec.
 *
 *    SignedData ::= SEQUENCE {
 *         version Version,
 *         digestAlgorithms DigestAlgorithmIdentifiers,
 *         contentInfo ContentInfo,
 *         certificates
 *           [0] IMPLICIT ExtendedCertificatesAndCertificates
 *                 OPTIONAL,
 *         crls
 *           [1] IMPLICIT CertificateRevocationLists OPTIONAL,
 *         signerInfos SignerInfos }
 *
 *
 *
 * @see ContentInfo
 */
public class SignedData extends ContentInfo implements KeyProvider, EndOfStreamListener {
	/**
	 * Starts at 1 and is replaced by the decoded version when reading; toASN1Object writes it
	 * unchanged.
	 */
	private int version = 1;
	/**
	 * Entries are unique by AlgorithmIdentifier equality, so adding the same algorithm for two
	 * signers keeps one entry.
	 */
	private HashSet/*<AlgorithmIdentifier>*/ digestAlgorithms  = new HashSet(2);
	private ContentInfo2 contentInfo;
	private CrossworksCertificate[] certificates;
	private CrossworksCrl[] crls;
	private Vector/*<n>*/ signerInfos  = new Vector(2);
	private boolean detached = false;
	/**
	 * Keyed by algorithm name; each entry holds either a running MessageDigest or digest bytes
	 * supplied through addDigest.
	 */
	private Hashtable/*<String,DigestHolder>*/ digests = new Hashtable();
    InputStream content;
    com.elronor.crossworks.asn1.Asn1InputStream decoder;
    /**
     * Set by readContent when the message carries content; the trailing certificates, CRLs and
     * signers are then decoded only after that content has been read to its end.
     */
    boolean contentPending;
    private InputStream digestedContent;
	/**
	 * True only when the system property SignedData.debug is exactly "true"; read once when the
	 * class loads.
	 */
	static boolean debug; 
    static {
    	if (System.getProperty("SignedData.debug", "false").equals("true")) 
    		debug = true;
    	else
    		debug = false;
    }
    
    /**
     * Loaded on first use through loadClass and cached; they tell toComponentArray which type to
     * build.
     */
    static Class algorithmIdentifierClass;
    static Class signerInfoClass;
    static Class certificateClass;
    static Class crlClass;

	
	public SignedData() {
		super();
        detached = false;
	}
    public SignedData( InputStream content) {
    	this();
        this.content = content;
    }

	public SignedData(InputStream content, boolean detached, SignerInfo signerInfo) throws NoSuchAlgorithmException {
    	this();
        this.content = content;        
        this.detached = detached;
        addSignerInfo(signerInfo);
        
	}
	
	/**
	 * Adds another digest algorithm that will be used when calculating
	 * the hash of the content.
	 * 
	 * @param algorithmID AlgorithmIdentifier to add.
	 * @throws NoSuchAlgorithmException 
	 */
	public void addDigestAlgorithm(AlgorithmIdentifier algorithmID) throws NoSuchAlgorithmException {
		// A duplicate identifier is ignored, so a digest already in progress is not restarted.
		if(algorithmID == null) throw new IllegalArgumentException("algorithmID is null");
		if (digestAlgorithms.add(algorithmID)){ //new digest
			String algName = algorithmID.getName();
			MessageDigest md = MessageDigest.getInstance(algName);
			digests.put(algName, new DigestHolder(md));
		}
	}
	/**
	 * Add a single Signer to the SignedData.  Convenience method that
	 * takes the certificate and PrivateKey, which are then converted
	 * to a SignerInfo and added.  
	 * 
	 * @param algorithmID the signature algorithm to use.
	 * @param certificate for the signer.
	 * @param signingKey the PrivateKey.
	 * @throws NoSuchAlgorithmException
	 */
	public void addSigner(
		AlgorithmIdentifier algorithmID,
		CrossworksCertificate certificate,
		PrivateKey signingKey)
		throws NoSuchAlgorithmException {

		IssuerAndSerialNumber signer = new IssuerAndSerialNumber(certificate);

        addSignerInfo(new SignerInfo(signer, algorithmID, signingKey));
	}

	/**
	 * Adds the SignerInfo to the set and also to the digest algorithms for
	 * calculating the contents digest.
	 * 
	 * @param signerInfo
	 * @throws NoSuchAlgorithmException 
	 */
	public void addSignerInfo (SignerInfo signerInfo) throws NoSuchAlgorithmException{
            // Passes this object so the signer can obtain content digests from it through
            // getKeyBytes.
            signerInfo.setDigester(this);
		signerInfos.addElement(signerInfo);
        // The signer's digest algorithm gets its own MessageDigest here, before any content is
        // wrapped by applyDigests.
        addDigestAlgorithm(signerInfo.getDigestAlgorithm());
        
	}
    /**
     * If the stream is available, and the digest algorithm available, compute
     * the digest.
     */
    void recomputeDigest() {
        try {
            // For pkcs7_data the inner stream replaces any stream set earlier.
            ContentInfo tempContent = contentInfo.getContent();

            logDebug("SignedData.recomputeDigest: content: " + tempContent);

            if (contentInfo.getContentType().equals(ObjectID.pkcs7_data)) {
                content = ((ContentData) tempContent).getContentStream();
            }

            if (content != null) {
                logDebug("SignedData.recomputeDigest: initMessageDigests.");
                applyDigests();

                byte contents[] = new byte[1024];
                int read = 0;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                // Reading through the DigestInputStream layers from applyDigests feeds every byte
                // to each digest. The copied bytes are not used afterwards.
                while ((read = content.read(contents)) > 0) {
                    bos.write(contents, 0, read);
                }

                bos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Debugging method.
     *
     * @param e exception thrown.
     */
    void logException(Exception e) {
        if (debug) {
            e.printStackTrace();
        }
    }

    /**
     * Debugging method.
     *
     * @param a string to log.
     */
    void logDebug(String a) {
        if (debug) {
            System.out.println(a);
        }
    }
	/**
	 * Decodes this object from the supplied ASN1 object.
	 * 
	 * @param object Asn1Object to decode. 
	 */
	public void decode(Asn1Object object) throws Asn1Exception {
		try{
			Asn1Dumper d = new Asn1Dumper(object);
			if(d != null){
				version = 1;
				// Component order follows the SignedData SEQUENCE: 0 version, 1 digest algorithms,
				// 2 contentInfo, then optional [0] and [1], then signerInfos.
				version = ((BigInteger)d.getComponentAt(0).getValue()).intValue();
				Asn1Object algs = d.getComponentAt(1);
				addDigestAlgorithms((AlgorithmIdentifier[])algs.toComponentArray( (algorithmIdentifierClass == null)?(algorithmIdentifierClass = loadClass("com.elronor.crossworks.AlgorithmIdentifier")):algorithmIdentifierClass));
				contentInfo = new ContentInfo2(d.getComponentAt(2));					
				for (int clicker=3; clicker<d.countComponents(); clicker++) {
					Asn1Object clic = d.getComponentAt(clicker);
					// The only untagged component after contentInfo is the signerInfos SET; [0]
					// and [1] are context-specific.
					if (!clic.matchesType(Asn1Tag.CONTEXT_SPECIFIC)){
						setSignerInfos((SignerInfo[])clic.toComponentArray( (signerInfoClass == null)?(signerInfoClass = loadClass("com.elronor.crossworks.pkcs.pkcs7.SignerInfo")):signerInfoClass));
					}else{
						switch (clic.getAsnType().getTagNumber()) {
							case 0: {
								int vvv = 0;
								Asn1Object block = ((Asn1Object)clic.getValue());
								int qt = block.countComponents();
								for (int e=0; e<qt; e++) {
									Asn1Object hh = block.getComponentAt(e);
									if (hh.getAsnType().getName() != "SEQUENCE") {
										vvv = 1;
										break;
									}								
								}
								if (vvv==1) {//Certificate or array of certificates?								
									// Wrapping the single block in a sequence makes
									// toComponentArray return a one-element array instead of
									// splitting the block's own fields.
									Asn1Sequence blockA = new Asn1Sequence();
									blockA.addElement((Asn1Object)clic.getValue());
									certificates = (CrossworksCertificate[])blockA.toComponentArray( (certificateClass == null)?(certificateClass = loadClass("com.elronor.crossworks.x509.CrossworksCertificate")):certificateClass);		
								}else{
									certificates = (CrossworksCertificate[])((Asn1Object)clic.getValue()).toComponentArray( (certificateClass == null)?(certificateClass = loadClass("com.elronor.crossworks.x509.CrossworksCertificate")):certificateClass);
								}
								break;
							}
							case 1: {
								crls = (CrossworksCrl[])((Asn1Object)clic.getValue()).toComponentArray( (crlClass == null)?(crlClass = loadClass("com.elronor.crossworks.x509.CrossworksCrl")):crlClass);
								break;
							}
							// Only tags 0 and 1 are allowed; any other context-specific tag
							// rejects the whole structure.
							default: throw new Asn1Exception("Error parsing PKCS7SignedData!");
						}
					}
				}
				// Runs after contentInfo and the signers are decoded, so every signer's digest
				// algorithm is registered before the content is digested.
				recomputeDigest();	
			}				
		}catch(NoSuchAlgorithmException nsa){
			logException(nsa);
			throw new Asn1Exception(nsa.toString());
		}		

	}
	/**
	 * Reads SignedData data from the Asn1Inputstream and decodes it.
	 * 
	 * @param in Asn1InputStream to read from.
	 * @throws Asn1Exception
	 * @throws IOException
	 */
	public void readContent(Asn1InputStream in) throws Asn1Exception, IOException {
		try{
			// The sequence stream stays in the field because the trailing fields may be read
			// later, from onEndOfStream.
			decoder = in.openSequence();
			version = decoder.readInteger().intValue();
			addDigestAlgorithms( (AlgorithmIdentifier[])
				decoder.readSetOf( (algorithmIdentifierClass == null)?(algorithmIdentifierClass = loadClass("com.elronor.crossworks.AlgorithmIdentifier")):algorithmIdentifierClass)
			);	
			contentInfo = new ContentInfo2(decoder);
			//Without content the optional fields and signers are decoded right away,
			//otherwise only once the content stream has been read.
			if(!contentInfo.hasContent()){
				// Signers already added before decoding, with no encapsulated content, mean the
				// content comes from elsewhere.
				if(signerInfos.size() != 0) setDetached(true);
				decodeOptionalFields();
			}else{
				ContentInfo tempContent = contentInfo.getContent();
				if(tempContent.getContentType().equals(ObjectID.pkcs7_data)){
					// Rejects a second source of content: a stream given to the constructor plus
					// inner data in the message.
					if(content != null) throw new Asn1Exception("Currently unsupported: decoding inner content of enhanced content types.");
					content = ((ContentData)tempContent).getContentStream();					
				}
				// Content must be read through getContentStream before the certificates, CRLs and
				// signers become available.
				contentPending = true;
			}
		}catch(NoSuchAlgorithmException nsa){
			logException(nsa);
			throw new IOException("No such digest algorithm for signed data: " + nsa);
		}		

	}
	void decodeOptionalFields() throws Asn1Exception, IOException {
		try{
			while(true){
				// Certificates [0] and CRLs [1] are read until the first untagged element, which
				// is the signerInfos SET.
				if(!decoder.isContextSpecific())break;
				switch(decoder.readContextSpecificLength(Asn1Tag.SET)){
					case 0: certificates = (CrossworksCertificate[])decoder.readSetOf((certificateClass == null)?(certificateClass = loadClass("com.elronor.crossworks.x509.CrossworksCertificate")):certificateClass);
					continue;
					// Falls through to default, which also continues the loop.
					case 1: crls = (CrossworksCrl[])decoder.readSetOf((crlClass == null)?(crlClass = loadClass("com.elronor.crossworks.x509.CrossworksCrl")):crlClass);
					default: continue;
				}
			}
			decodeSignerInfos();
		}catch(NoSuchAlgorithmException nsa){
			logException(nsa);
			throw new Asn1Exception(nsa.toString());
		}		
	}
	// Retrieves the signers.
	void decodeSignerInfos() throws NoSuchAlgorithmException, IOException, Asn1Exception {
		setSignerInfos((SignerInfo[])decoder.readSetOf((signerInfoClass == null)?(signerInfoClass = loadClass("com.elronor.crossworks.pkcs.pkcs7.SignerInfo")):signerInfoClass));
	}
	
	/**
	 * Looks up the certificate that is associated with the signer 
	 * identifier.
	 * 
	 * @param signer for which to search.
	 * @return matching certificate or null if not found.
	 */
	public CrossworksCertificate findCertificate(IssuerAndSerialNumber signer){
		// Returns the first certificate in array order that matches; null when there is no array,
		// it is empty, or nothing matches.
		if(certificates == null || certificates.length == 0) return null;
		int clicker = 0;
		for(; clicker < certificates.length; clicker++)
           if(signer.matches(certificates[clicker])) break;
		if(clicker == certificates.length) return null;	//Signer not found in the cert list
		return certificates[clicker];
	}
	/**
	 * Returns the certificates included in the SignedData.  Notice that some
	 * of the certificates may actually represent the signers of the content.
	 * 
	 * @return the certificates in the SignedData or null if no certificates were included.
	 */
    public CrossworksCertificate[] getCertificates() {
        return certificates;
    }
    public ContentInfo2 getContentInfo() {
        return contentInfo;
    }
	/**
		 * Returns the content stream, wrapped so that the digests are calculated
		 * while it is read.
		 * 
		 * @return the content stream or null if no content has been supplied.
		 */
		public InputStream getContentStream(){
			// Digest wrappers go on before the end-of-stream notifier, so the digests have seen
			// every byte by the time the signers are decoded.
			if(content != digestedContent) applyDigests();
			if(contentPending){
				// Added only once. At end of stream onEndOfStream decodes the fields that follow
				// the content.
				NotifyingInputStream nis = new NotifyingInputStream(content);
				nis.addListener(this);
				content = nis;
				digestedContent = nis;
				contentPending = false;
			}
			return content;
		}
		/**
		 * Returns the content type of this message.
		 * 
		 * @see com.elronor.crossworks.pkcs.pkcs7.ContentInfo#getContentType()
		 */
		public ObjectID getContentType(){
			return ObjectID.pkcs7_signedData;
		}
	/**
	 * Returns the CRLs included in the SignedData.  This returns only the value encoded
	 * in the SignedData and does not take into consideration any out-of-band CRLs.
	 * 
	 * @return the array of CRLs in the SignedData or null if no CRLs were included
	 */
    public CrossworksCrl[] getCrls() {
        return crls;
    }
	/**
	 * Returns the digest calculated with the given algorithm, or null if there is none.
	 */
	public byte[] getKeyBytes(AlgorithmIdentifier identity) {
		byte[] ret = null;
		logDebug("SignedData.getDigest: " + identity);
		// Looked up by algorithm name only; returns null when no digest was registered under that
		// name. identity must not be null.
		DigestHolder holder = (DigestHolder)digests.get(identity.getName());
		if (holder != null) {
			ret = holder.getDigestBytes();
			logDebug("SignedData.getDigest: digest: " + ret.length +" '" + ByteUtil.bytesToHex(ret, 0, 50) + "'\n");
		}
		return ret;
	}
	/**
	 * Returns an AlgorithmIdentifier array that represents the digest algorithms
	 * used to calculate the digest hash for the signature value.  If not included
	 * this method will return an array of length 0.
	 * 
	 * @return the digest algorithms included in the SignedData or a zero-length array if none were included.
	 */
	public AlgorithmIdentifier[] getDigestAlgorithms(){
		AlgorithmIdentifier result[] = null;
        int length = digestAlgorithms.size();
        result = new AlgorithmIdentifier[length];
		// Order follows HashSet iteration, not the order in which algorithms were added.
		result = (AlgorithmIdentifier[])digestAlgorithms.toArray(result);
		return result;
	}
	public SignerInfo getSignerInfo(int index){
		return (SignerInfo)signerInfos.elementAt(index);
	}
	public SignerInfo[] getSignerInfos(){
		SignerInfo result[] = new SignerInfo[signerInfos.size()];
		signerInfos.copyInto(result);
		return result;
	}
	/**
	 * Returns the version number of the  SignedData data.
	 * 
	 * @return the version of the SignedData.
	 */
    public int getVersion() {
        return version;
    }
	/**
	 * Checks to see that the SignedData is valid.
	 * 
	 * @throws Asn1Exception
	 */
	public void validate() throws Asn1Exception {
	}
	/**
	 * Wraps the content stream in a digesting stream for each digest algorithm.
	 */
		void applyDigests(){
			// With no content or no algorithms the stream is left as it is.
			if(content == null || digestAlgorithms.size() == 0) return; //Nothing to digest
			AlgorithmIdentifier[] algs = getDigestAlgorithms();
			for(int clicker = 0; clicker < algs.length; clicker++){
				String name = algs[clicker].getName();
				MessageDigest md = ((DigestHolder)digests.get(name)).getMessageDigest();
				// Each algorithm adds one layer, so with two algorithms every byte read passes
				// through both digests.
				content = new DigestInputStream(content, md);
			}	
			digestedContent = content;
		}
        public boolean isDetached() {
            return detached;
        }
        public void setCertificates( CrossworksCertificate[] ch) {
            certificates = ch;
        }
    /**
     * Sets the ContentInfo of this SignedData.
     * 
     * @param info ContentInfo to set.
     */
    public void setContentInfo(ContentInfo2 info) {
        this.contentInfo = info;
    }
    public void setContentStream(InputStream content) {
        this.content = content;
    }
    /**
     * Sets the the CRLs to include in the SignedData.
     * 
     * @param crlu CRLs to set.
     */
    public void setCrls( CrossworksCrl[] crlu) {
        crls = crlu;
    }

    /**
     * Adds a digest with a given identity.
     * 
     * @param identity digest algorithm identity
     * @param key digest bytes
     */
    public void addDigest(AlgorithmIdentifier identity, byte[] key) {
        //Fill the set
        digestAlgorithms.add(identity);
        //Name
        String name = identity.getName();
        //Add to hashtable
        digests.put(name, new DigestHolder(key));
    }

	public void addDigestAlgorithms(AlgorithmIdentifier[] algs) throws NoSuchAlgorithmException {
        for (int i=0; i < algs.length; i++) {
            addDigestAlgorithm(algs[i]);
        }
	}
    public void setDetached(boolean detached) {
        this.detached = detached;
    }

	public void addSigners(AlgorithmIdentifier algorithmIDs,CrossworksCertificate certs,PrivateKey keys) throws NoSuchAlgorithmException{
		// Replaces every existing signer with this one; digest algorithms added earlier stay
		// registered.
		setSignerInfos(new SignerInfo[]{ new SignerInfo(certs, algorithmIDs, keys)} );
	}

	public void setSignerInfos(SignerInfo[] infos) throws NoSuchAlgorithmException {
		// Only signers are cleared; digest algorithms and their digests remain.
		signerInfos.removeAllElements();
        for (int clicker = 0; clicker < infos.length; clicker++)
            addSignerInfo(infos[clicker]);
	}
	/**
	 * Callback to implement EndOfStreamListener
	 */
	public void onEndOfStream() throws IOException {
		try{
			// Only reached for content that was pending, when the decoder is positioned after the
			// content.
			decodeOptionalFields();
		}catch(Asn1Exception a){
			logException(a);
			throw new IOException(a.toString());
		}
	}
	/**
	 * Converts this object to an ASN1Object.
	 * 
	 * @return the Asn1Object.
	 */
    public com.elronor.crossworks.asn1.Asn1Object toASN1Object() throws Asn1Exception {
		Asn1Collection data = new Asn1Sequence();
		data.addElement(new IntegerType(version));
		data.addElement(new Asn1Set(getDigestAlgorithms()));
		// A detached message encodes an empty pkcs7_data ContentInfo, and so does one without a
		// content stream. This replaces the contentInfo field.
		if(detached){
            contentInfo = new ContentInfo2( ObjectID.pkcs7_data);
        } else {
			 if(content != null) {
				// getContentStream applies the digests, so encoding the content also feeds the
				// digests.
				contentInfo = new ContentInfo2( new ContentData(getContentStream()));
			} else {
                contentInfo = new ContentInfo2( ObjectID.pkcs7_data);
            }
		}
		data.addElement(contentInfo.toASN1Object());
		// Certificates and CRLs are written only when set; an empty array is still written as an
		// empty SET.
		if(certificates != null) data.addElement(new TaggedObject(0, new Asn1Set(certificates), true));
		if(crls != null) data.addElement(new TaggedObject(1, new Asn1Set(crls), true));
		data.addElement(new Asn1Set(getSignerInfos()));
		return data;
	}
	public String toString(){
		return describe(false);
	}
	/**
	 * Creates a human-readable string representation of the data contained within
	 * this object.
	 * 
	 * @param deep if true, dump all objects contained, if false, only first level
	 * @return the String
	 */
	public String describe(boolean deep) {
		StringBuffer ret = new StringBuffer();
		ret.append("Version: "+version +"\n");
		// The comma trim runs only when at least one name was appended, so it never cuts "Version"
		// text.
		if (digestAlgorithms.size()>0) {
			AlgorithmIdentifier[] c = getDigestAlgorithms();
			int clicker = 0;
			ret.append("digestAlgorithms: ");
			for (; clicker<c.length; clicker++) {
				ret.append(c[clicker].getName()+",");
			}
			ret.setLength(ret.length()-1);//removes the trailing comma
			ret.append("\n");
		}
		ret.append("ContentInfo: "+contentInfo.describe(deep));
		if (certificates != null) {
			ret.append("Number of Certificates: "+certificates.length+"\n");
			if (deep) {
				for (int clicker = 0; clicker<certificates.length; clicker++) {
					ret.append(certificates[clicker].toString()+"\n");
				}
			}
		}
		if (crls != null) {
			ret.append("Number of CRLs: "+crls.length+"\n");
			if (deep) {
				for (int clicker = 0; clicker<crls.length; clicker++) {
					ret.append(crls[clicker].toString()+"\n");
				}
			}
		}
		if (deep) {
			for(int clicker = 0; clicker<signerInfos.size(); clicker++) {
				ret.append(clicker+":\n");
				ret.append(signerInfos.elementAt(clicker).toString());
			}
		}
		else {
			ret.append("Number of Signers: "+signerInfos.size()+"\n");
		}
		return ret.toString();
	}

	/**
	 * Fetches the included certificate of the signer with this index, verifies the
	 * cryptographic signature of the data, and returns the certificate
	 * to the caller for further validation.
	 * 
	 * @param signer index of the signer to verify (there may be multiple signers)
	 * @return the certificate for the signer
	 * @throws SignatureException if there is a problem verifying the signature
	 * @throws GeneralSecurityException If a key or algoritm cannot be read from the certificate.
	 * @throws Asn1Exception If there is a problem reading ASN1 data.
	 * @throws CrossworksSecurityException If the content does not store the certificate and signer.
	 */
    public CrossworksCertificate getVerifiedCertificate(int signer)
        throws SignatureException, GeneralSecurityException, Asn1Exception, 
		CrossworksSecurityException {
        // Index must be in 0..size-1; anything else is reported as a SignatureException, not an
        // index error.
        if((signer < 0) || (signer >= signerInfos.size())){
			throw new SignatureException("Bad SignerInfo index: " + signer);
		}
		CrossworksCertificate cert = findCertificate(((SignerInfo)signerInfos.elementAt(signer)).getIssuerAndSerialNumber());
		if (cert == null)
			throw new CrossworksSecurityException("Certifcate not included in SignedData.");
		verifySigner(cert);
		return cert;
	}

	/**
	 * Verifies the signature on this data under the context of the given certificate,
	 * which would be included with the certificates in this SignedData or supplied
	 * out-of-band.
	 * 
	 * If the signer certificate is not included in the SignedData use the verifySignature()
	 * method to locate the proper signer certificate.
	 * 
	 * @param signer certificate of the signer.
	 * @throws SignatureException If the signature does not match.
	 * @throws GeneralSecurityException If a key or algoritm cannot be read from the certificate.
	 * @throws Asn1Exception If there is a problem reading ASN1 data.
	 */
    public void verifySigner(CrossworksCertificate signer)
        throws SignatureException, GeneralSecurityException, Asn1Exception {
		SignerInfo si = null;
		// Only the first signer whose issuer and serial match the certificate is checked.
		for(int clicker = 0; clicker < signerInfos.size() && si == null; clicker++){
			if(((SignerInfo)signerInfos.elementAt(clicker)).getIssuerAndSerialNumber().matches(signer)){
				si = (SignerInfo)signerInfos.elementAt(clicker);
			}
		}
		if(si == null) throw new SignatureException("Unable to find matching signer.");
		// Fails if no signer matches or if the signature does not verify with the certificate's
		// public key.
		if(!si.verify(signer.getPublicKey())) throw new SignatureException("Unable to verify the message signature");
	}

	    /**
	 * Finds the certificate of the signer with this index in the SignedData, or else in the
	 * certificate store, verifies the signature of the data and asks the handler whether
	 * the certificate is trusted.
	 * 
	 * @param signerIndex index of the SignerInfo for this signature.
	 * @param certStore optional backup certificate location, may be null
	 * @param certHandler optional handler that decides whether the certificate is trusted, may be null
	 * @return the checked and verified certificate
	 * @throws SignatureException If the signature does not match.
	 * @throws CertificatePathException if verification fails.
	 * @throws CrossworksSecurityException If the signer's certificate cannot be found.
	 * @throws CertStoreException If the certificate store lookup fails.
	 */
	public TrustedCertificate verifySignature(int signerIndex, CertStore certStore, CertStoreHandler certHandler)
		throws
			GeneralSecurityException,
			SignatureException,
			CertificatePathException,
			CrossworksSecurityException,
			CertStoreException,
			Asn1Exception {
        if ((signerIndex < 0) || (signerIndex >= signerInfos.size())) {
            throw new SignatureException("Bad SignerInfo index: " + signerIndex);
        }
		
		IssuerAndSerialNumber iasn = getSignerInfo(signerIndex).getIssuerAndSerialNumber();
		Vector found = null;
		CrossworksCertificate signerCert = findCertificate(iasn);


		// The certificate store is only consulted when the message itself holds no matching
		// certificate; the first store result is used.
		if(signerCert == null){
			if(certStore == null) throw new CrossworksSecurityException("No Signer's certificate in message and no repository to find cert.");
			found = new Vector();
			certStore.findBySerial(iasn.getIssuer(), iasn.getSerialNumber(), found);			
			if(found.size() == 0) throw new CrossworksSecurityException("Unable to find signer's certificate.");
			signerCert = (CrossworksCertificate)found.firstElement();
		}

		// The signature is checked before the handler is asked; a failure throws, so only verified
		// certificates reach the handler.
		verifySigner(signerCert);

		boolean trusted = false;
		// Without a handler the certificate is returned as not trusted.
		if ( certHandler != null )  {
			trusted = certHandler.isTrusted( signerCert );
		}
		
		return new TrustedCertificate(trusted,signerCert);
	}
	/**
	 * Writes the DER-encoded form of this data to the OutputStream.
	 * 
	 * @param out OutputStream to write to.
	 * @throws IOException
	 */
	public void writeTo(OutputStream out) throws IOException {
		try{
			Asn1Coder.encode(toASN1Object(), out);
		}catch(Asn1Exception a){
			logException(a);
			throw new IOException(a.toString());
		}
	}
    /**
     * Loads a class by name.
     *
     * @param className name of the class to load.
     * @return The Class object for the target class.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is raised as an Error, not a checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
