package com.elronor.crossworks.cms;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.certmgmt.CertificateSelector;

/**
 *
 * <pre>
 * SignedData ::= SEQUENCE {
 *      version Version,
 *      digestAlgorithms DigestAlgorithmIdentifiers,
 *      contentInfo ContentInfo,
 *      certificates
 *        [0] IMPLICIT ExtendedCertificatesAndCertificates
 *          OPTIONAL,
 *      crls
 *        [1] IMPLICIT CertificateRevocationLists OPTIONAL,
 *      signerInfos SignerInfos }
 *      </pre>
 *
 * <p>This has been implemented so as to allow reading from and writing to streams.
 */
public class SignedData extends CmsContent implements com.elronor.crossworks.pkcs.pkcs7.KeyProvider
{
	/**
	 * Overwritten by decodeFromASN1Stream with the version read from the stream; otherwise 1 is
	 * what toASN1Object writes.
	 */
	private int version = 1; // What version to use?  Should version be passed in somehow?
	/**
	 * Holds MessageDigestHolder entries, one per equal holder. HashSet iteration order is
	 * unspecified, so the order of digest algorithms in getDigestAlgorithms, in the encoded set
	 * and in the digest stream nesting is not stable.
	 */
	private java.util.HashSet digestAlgorithms = new java.util.HashSet();
	private CertificateSet certificates;
	private com.elronor.crossworks.x509.CrossworksCrl [] crls;
	/**
	 * Keeps insertion order; the indexes used by getSignerInfo, getSignerCertificate and
	 * getVerifiedCertificate are positions in this vector.
	 */
	private java.util.Vector signerInfos = new java.util.Vector(2);

	private boolean detached = false;
	private DataInfo contentInfo; // This is decoded
	protected java.io.InputStream rawContent; // This is raw data
	protected com.elronor.crossworks.asn1.Asn1InputStream decoder; // This is our window into the decoder.
	/**
	 * Set by parseContent when content is embedded, and cleared by getContentStream once the
	 * notifying wrapper is installed.
	 */
	protected boolean digestPending = false;
	/**
	 * The raw content stream as it was left by the last getContentStream call, with the digests
	 * attached.
	 */
	private java.io.InputStream digestedContent;

	static com.elronor.crossworks.util.DebugLog log = com.elronor.crossworks.util.DebugLog.getLogger("signeddata");
	/**
	 * These class caches are filled lazily by the parse methods on first use.
	 */
	static Class algorithmIdentifierClass;

	static Class crlClass;
	static Class signerInfoClass;

	public SignedData()
	{
	}

	/**
	 * Adds a digest algorithm to be computed during digesting and added to the resulting SignedData.
	 * <p>
	 * Normally, users of this class will not need to call this method, because addSignerInfo()
	 * and setSignerInfos() will internally call this method with the digest algorithm found
	 * in each SignerInfo object.
	 * <p>
	 * This may be useful, however when decoding this object from ASN.1 where the signerInfo
	 * elements are not immediately available.
	 *
	 * @param digestAlgorithm AlgorithmIdentifier If this already exists then this argument is ignored because
	 *  we do not allow duplicates.
	 * @throws java.security.NoSuchAlgorithmException
	 */
	public void addDigestAlgorithm(AlgorithmIdentifier digestAlgorithm) throws java.security.NoSuchAlgorithmException
	{
		// HashSet.add does not replace an equal element, so an existing holder and any digest
		// value it holds stay in place when false is returned.
		boolean added = digestAlgorithms.add(new MessageDigestHolder(digestAlgorithm));
		logMessage("SignedData.addDigestAlgorithm: " + digestAlgorithm + " added=" + added);
	}

	/**
	 * Adds a single SignerInfo to this SignedData.
	 * This SignedData is set as the context of the signerInfo.
	 *
	 * This method will call addDigestAlgorithm(signerInfo.getDigestAlgorithm()) so that both
	 * the digest algorithm and SignerInfo are added to the SignedData.
	 *
	 * @param signerInfo
	 * @throws java.security.NoSuchAlgorithmException
	 */
	public void addSignerInfo(SignerInfo signerInfo) throws java.security.NoSuchAlgorithmException
	{
		// The element is added before its digest algorithm. If addDigestAlgorithm throws, the
		// element stays in signerInfos without a digest algorithm entry.
		signerInfo.setContext(this);
		signerInfos.addElement(signerInfo);
		addDigestAlgorithm(signerInfo.getDigestAlgorithm());
	}

	/**
	 * Not supported; always throws.
	 */
	public void decode(com.elronor.crossworks.asn1.Asn1Object obj) throws com.elronor.crossworks.asn1.Asn1Exception
	{
		throw new com.elronor.crossworks.asn1.Asn1Exception("SignedData.decode() not implemented.");
	}

	/**
	 * Initializes this object from the provided ASN.1 stream.
	 *
	 * @throws com.elronor.crossworks.asn1.Asn1Exception
	 */
	public void decodeFromASN1Stream(com.elronor.crossworks.asn1.Asn1InputStream asn1Stream) throws com.elronor.crossworks.asn1.Asn1Exception, java.io.IOException
	{
		// The opened sequence is kept in the field because the later parse steps continue reading
		// from it in ASN.1 order: version, digestAlgorithms, content, tagged sets, signerInfos.
		decoder = asn1Stream.openSequence();
		this.version = decoder.readInteger().intValue();
		parseDigestAlgorithms();
		// When content is embedded, parseContent does not call parseTagged, so certificates, CRLs
		// and signerInfos are still unread in decoder when this returns.
		parseContent();
	}

	/**
	 * Returns the first certificate matched by the given selector, or null if none matches.
	 */
	public com.elronor.crossworks.x509.CrossworksCertificate findCertificate(CertificateSelector signerIdentifier)
	{
		/**
		 * If there are no certificates then there is no matching certificate.
		 */
		if (certificates == null || certificates.size() == 0)
		{
			return null;
		}

		com.elronor.crossworks.x509.CrossworksCertificate [] certs = certificates.getCertificates();

		int i = 0;
		// Only the first matching certificate is returned.
		for (i = 0; i < certs.length; i++)
		{
			if (signerIdentifier.matches(certs[i]))
			{
				break;
			}
		}
		// The loop runs to the end only when nothing matched.
		if (i == certs.length)
		{ // Then signer is not found.
			return null;
		}

		return certs[i];
	}

	/**
	 * Returns SignedData's certificates or null if there are none.
	 *
	 * @return com.elronor.crossworks.x509.CrossworksCertificate[] Null if none of the certificates created for this object
	 */
	public com.elronor.crossworks.x509.CrossworksCertificate [] getCertificates()
	{
		// Null means no set was ever assigned. A non-null but empty array is also possible.
		return (certificates != null) ? certificates.getCertificates() : null;
	}

	/**
	 * @return ContentInfo The DataInfo for this SignedData.
	 */
	public DataInfo getContentInfo()
	{
		return contentInfo;
	}

	/**
	 * Returns the content stream with the digest streams attached.
	 */
	public java.io.InputStream getContentStream()
	{
		// The first call for a given raw content wraps it in one DigestInputStream per algorithm.
		// Only bytes read through the returned stream reach the digests.
		if (getRawContent() != digestedContent)
		{
			attachDigests();
		}
		if (digestPending == true)
		{
			// Wrap the stream so that this object is notified when the stream is done.
			com.elronor.crossworks.util.NotifyingInputStream stream = new com.elronor.crossworks.util.NotifyingInputStream(getRawContent());
			// The notifier sits outside the digest streams, so it wraps every digest layer.
			// Clearing digestPending keeps later calls from adding a second notifier.
			stream.addListener(new ChangeEnumerator(this));
			setRawContent(stream);
			digestPending = false;
		}

		digestedContent = getRawContent();
		return getRawContent();
	}

	/**
	 * @return the content type of the SignedData object.
	 */
	public com.elronor.crossworks.asn1.ObjectID getContentType()
	{
		// Always the signedData identifier, whatever the inner content type is.
		return com.elronor.crossworks.asn1.ObjectID.pkcs7_signedData;
	}

	/**
	 * @return the CRLs, or null if none are set.
	 */
	public com.elronor.crossworks.x509.CrossworksCrl [] getCrls()
	{
		return crls;
	}

	/**
	 * Get the digest value held for the specified algorithm.
	 *
	 * @param algorithmIdentifier The digest algorithm
	 * @return The digest value, or null if the algorithm is not present
	 */
	public byte [] getKeyBytes(AlgorithmIdentifier algorithmIdentifier)
	{
		byte [] digest = null;
		MessageDigestHolder holder = MessageDigestHolder.findByAlgorithm(digestAlgorithms, algorithmIdentifier);

		if (holder != null)
		{
			digest = holder.getDigestValue();
		}

		return digest;
	}

	/**
	 * @return list of our current digest algorithms
	 */
	public AlgorithmIdentifier [] getDigestAlgorithms()
	{
		// The order follows HashSet iteration, not the order of addition.
		AlgorithmIdentifier [] algorithms = new AlgorithmIdentifier [digestAlgorithms.size()];
		java.util.Iterator it = digestAlgorithms.iterator();
		int j = 0;

		while (it.hasNext())
		{
			algorithms[j++] = ((MessageDigestHolder) it.next()).getAlgorithm();
		}

		return algorithms;
	}

	/**
	 * Gets a particular SignerInfo object from the SignedData.
	 *
	 * @param index The index of the SignerInfo
	 * @return The SignerInfo at the given index
	 * @throws IllegalArgumentException If the index is out of range
	 */
	public SignerInfo getSignerInfo(int index)
	{
		if ((index >= 0) && (index < signerInfos.size()))
		{
			return (SignerInfo) signerInfos.elementAt(index);
		}
		else
		{
			// An out-of-range index gives IllegalArgumentException here. getVerifiedCertificate
			// checks the range first so that it can report a SignatureException instead.
			throw new IllegalArgumentException("Unable to get SignerInfo at index " + index + " from set of " + signerInfos.size() + " SignerInfos");
		}
	}

	/**
	 * Not implemented; always throws IllegalArgumentException.
	 *
	 * @param certSelector The certificate selector specifying which certificate corresponds
	 * to the SignerInfo desired.
	 */
	public SignerInfo findSignerInfo(CertificateSelector certSelector)
	{
		throw new IllegalArgumentException("Not implemented yet.");
	}

	/**
	 * This method will return the signerInfos as an array.
	 *
	 * @return SignerInfo[]
	 */
	public com.elronor.crossworks.cms.SignerInfo [] getSignerInfos()
	{
		SignerInfo [] signers = new SignerInfo[signerInfos.size()];
		// The returned array is new, but its elements are the same objects held in the vector.
		signerInfos.copyInto(signers);
		return signers;
	}

	/**
	 * Given the index of a SignerInfo in this object, get the certificate that matches it in the certificate set.
	 * Returns null if not found.
	 *
	 * @param index
	 * @return The signer's certificate.
	 */
	public com.elronor.crossworks.x509.CrossworksCertificate getSignerCertificate(int index)
	{
		// A bad index throws IllegalArgumentException. A missing certificate gives null.
		return findCertificate(getSignerInfo(index).getSignerIdentifier());
	}

	/**
	 * @return version.
	 */
	public int getVersion()
	{
		return version;
	}

	/**
	 * @return true if the content is detached.
	 */
	public boolean isDetached()
	{
		return detached;
	}

	/**
	 * Sets the certificates.
	 */
	public void setCertificates(com.elronor.crossworks.x509.CrossworksCertificate [] certificates)
	{
		// Replaces any earlier certificate set as a whole.
		this.certificates = new CertificateSet(certificates);
	}

	/**
	 * Sets the content with the given content type.
	 *
	 * @param contentType
	 * @param content
	 */
	public void setContent(com.elronor.crossworks.asn1.ObjectID contentType, java.io.InputStream content)
	{
		// contentInfo and the raw content refer to the same stream. Only the raw content is later
		// wrapped with digests.
		contentInfo = new DataInfo(contentType, content);
		setRawContent(content);
	}

	/**
	 * Assumes an ObjectID of Data
	 *
	 * @param contentStream
	 */
	public void setContentStream(java.io.InputStream contentStream)
	{
		contentInfo = new DataInfo(com.elronor.crossworks.asn1.ObjectID.pkcs7_data, contentStream);
		setRawContent(contentStream);
	}

	/**
	 * Sets the Certificate Revocaction Lists (CRLs)
	 *
	 * @param crl
	 */
	public void setCrls(com.elronor.crossworks.x509.CrossworksCrl [] crl)
	{
		crls = crl;
	}

	/**
	 * Sets the digest value for the given digest algorithm, replacing any existing
	 * entry for that algorithm.
	 *
	 * @param digestAlgorithm The digest algorithm
	 * @param digestBytes The digest corresponding to the specified algorithm
	 */
	public void addDigest(AlgorithmIdentifier digestAlgorithm, byte [] digestBytes)
	{
		MessageDigestHolder holder = new MessageDigestHolder(digestAlgorithm, digestBytes);
		// When an equal holder already exists, add keeps the old one. It is removed and this
		// holder inserted so the new digest value takes its place.
		if (!digestAlgorithms.add(holder))
		{
			digestAlgorithms.remove(holder);

			digestAlgorithms.add(holder);
		}
	}

	/**
	 * Add a list of digest algorithms.
	 *
	 * @param digestAlgorithm The algorithms to add
	 * @throws java.security.NoSuchAlgorithmException
	 */
	public void addDigestAlgorithms(AlgorithmIdentifier [] digestAlgorithm) throws java.security.NoSuchAlgorithmException
	{
		for (int i = 0; i < digestAlgorithm.length; i++)
		{
			// Add the alg to the set.  Do nothing more.
			addDigestAlgorithm(digestAlgorithm[i]);
		}
	}

	public void setDetached(boolean detached)
	{
		this.detached = detached;
	}

	/**
	 * This method will set the signerInfos as an array.  It will automatically
	 * add the digestAlgorithms to the internal set as they are added.
	 *
	 * @param sis SignerInfo[]
	 * @throws java.security.NoSuchAlgorithmException
	 */
	public void setSignerInfos(com.elronor.crossworks.cms.SignerInfo [] sis) throws java.security.NoSuchAlgorithmException
	{
		// Only the signer entries are cleared. Digest algorithms added for earlier entries remain
		// in the set.
		signerInfos.removeAllElements();

		for (int i = 0; i < sis.length; i++)
		{
			addSignerInfo(sis[i]);
		}
	}

	/**
	 * Encodes this SignedData as an ASN.1 SEQUENCE.
	 *
	 * @return com.elronor.crossworks.asn1.Asn1Object
	 */
	public com.elronor.crossworks.asn1.Asn1Object toASN1Object() throws com.elronor.crossworks.asn1.Asn1Exception
	{
		// Besides encoding, this changes state. It may replace contentInfo, and for embedded
		// content it calls getContentStream, which attaches the digests. The digests are therefore
		// computed as the encoded content is written out.
		com.elronor.crossworks.asn1.Asn1Sequence signedData = new com.elronor.crossworks.asn1.Asn1Sequence();

		// Add the version
		signedData.addElement(new com.elronor.crossworks.asn1.IntegerType(this.version));

		com.elronor.crossworks.asn1.Asn1Set digestAlgorithmSet = new com.elronor.crossworks.asn1.Asn1Set(this.getDigestAlgorithms());
		signedData.addElement(digestAlgorithmSet);

		// Add the contentInfo - Check for detachment.
		if (this.isDetached())
		{
			// A detached encoding carries a Data content type with no content. The stored
			// contentInfo is replaced, so the previous one is lost.
			this.contentInfo = new DataInfo(com.elronor.crossworks.asn1.ObjectID.pkcs7_data);
		}
		else if (this.getRawContent() != null)
		{
			// Sepecify the stream as the contents.
			this.contentInfo.setContent(getContentStream());
		}
		else
		{
			// Just make this a null contents
			this.contentInfo = new DataInfo(com.elronor.crossworks.asn1.ObjectID.pkcs7_data);
		}

		// The elements are added in the order of the SignedData SEQUENCE: version,
		// digestAlgorithms, contentInfo, [0] certificates, [1] crls, signerInfos.
		signedData.addElement(contentInfo.encode());

		// The certificates are optional
		if (this.certificates != null)
		{
			signedData.addElement(new com.elronor.crossworks.asn1.TaggedObject(0, this.certificates.toASN1Object(), true));
		}

		// The CRLs are Optional.
		if (this.crls != null)
		{
			signedData.addElement(new com.elronor.crossworks.asn1.TaggedObject(1, new com.elronor.crossworks.asn1.Asn1Set(crls), true));
		}

		// Add the SignerInfos - That is the meat of 'SignedData
		com.elronor.crossworks.asn1.Asn1Set infos = new com.elronor.crossworks.asn1.Asn1Set(this.getSignerInfos());
		signedData.addElement(infos);

		return signedData;
	}

	/**
	 * @return String
	 */
	public String toString()
	{
		return describe(false);
	}

	/**
	 * @param detailed boolean
	 * @return String
	 */
	public String describe(boolean detailed)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("Version: " + version + "\n");

		if (digestAlgorithms.size() > 0)
		{
			AlgorithmIdentifier [] list = getDigestAlgorithms();
			sb.append("digestAlgorithms: ");
			for (int i = 0; i < list.length; i++)
			{
				sb.append(list[i].getName() + ",");
			}

			// Drops the trailing comma. This is reached only when at least one name was appended.
			sb.setLength(sb.length() - 1);
			sb.append("\n");
		}

		if (contentInfo != null)
		{
			sb.append("EncapsulatedContentInfo: " + contentInfo.describe(detailed));
		}

		if (certificates != null)
		{
			sb.append("Number of Certificates: " + certificates.size() + "\n");
			if (detailed)
			{
				for (int i = 0; i < certificates.size(); i++)
				{
					sb.append(certificates.getCertificates()[i].toString() + "\n");
				}
			}
		}

		if (crls != null)
		{
			sb.append("Number of CRLs: " + crls.length + "\n");
			if (detailed)
			{
				for (int i = 0; i < crls.length; i++)
				{
					sb.append(crls[i].toString() + "\n");
				}
			}
		}

		if (detailed)
		{
			for (int i = 0; i < signerInfos.size(); i++)
			{
				sb.append(i + ":\n");
				Object si = signerInfos.elementAt(i);
				sb.append(si.toString());
			}
		}
		else
		{
			sb.append("Number of Signers: " + signerInfos.size() + "\n");
		}

		return sb.toString();
	}

	/**
	 * Using the specified index, looks up the SignerInfo, finds its certificate and attempts
	 * to verify the signature.
	 *
	 * @return The certificate used for verification
	 * @param signerInfoIndex The signer info index
	 * @exception java.security.SignatureException If the index is bad or the signature does not verify.
	 * @throws com.elronor.crossworks.asn1.Asn1Exception
	 * @throws com.elronor.crossworks.CrossworksSecurityException If the signer's certificate is not included.
	 */
	public com.elronor.crossworks.x509.CrossworksCertificate getVerifiedCertificate(int signerInfoIndex)
			throws java.security.SignatureException, java.security.GeneralSecurityException, com.elronor.crossworks.asn1.Asn1Exception, com.elronor.crossworks.CrossworksSecurityException
	{
		// The index is checked here so that a bad index is reported as SignatureException, as the
		// throws clause documents.
		if ((signerInfoIndex >= 0) && (signerInfoIndex < signerInfos.size()))
		{
			com.elronor.crossworks.x509.CrossworksCertificate signingCert = getSignerCertificate(signerInfoIndex);
			if (signingCert == null)
			{
				throw new com.elronor.crossworks.CrossworksSecurityException("Certifcate not included in SignedData for: " + getSignerInfo(signerInfoIndex).getSignerIdentifier());
			}

			// Can throw verification problems.
			verifySigner(signingCert);
			// The index is used only to find the certificate. verifySigner then verifies the first
			// entry matching that certificate, which may be a different entry when several match.
			return signingCert;
		}
		else
		{
			throw new java.security.SignatureException("Bad SignerInfo index: " + signerInfoIndex);
		}

	}

	/**
	 * Finds the first SignerInfo whose signer identifier matches the certificate
	 * and verifies its signature with the certificate's public key.
	 *
	 * @param signingCert
	 * @exception java.security.SignatureException If no signer matches or the signature does not verify.
	 * @throws com.elronor.crossworks.asn1.Asn1Exception
	 */
	public void verifySigner(com.elronor.crossworks.x509.CrossworksCertificate signingCert) throws java.security.SignatureException, java.security.GeneralSecurityException, com.elronor.crossworks.asn1.Asn1Exception
	{
		SignerInfo matchingSignerInfo = null;

		// The search stops at the first entry whose identifier matches the certificate.
		for (int i = 0; i < signerInfos.size() && matchingSignerInfo == null; i++)
		{
			if (((SignerInfo) signerInfos.elementAt(i)).getSignerIdentifier().matches(signingCert))
			{
				matchingSignerInfo = (SignerInfo) signerInfos.elementAt(i);
			}
		}

		if (matchingSignerInfo == null)
		{
			throw new java.security.SignatureException("Unable to find matching signer.");
		}

		// Now see if it will verify
		if (!matchingSignerInfo.verify(signingCert.getPublicKey()))
		{
			throw new java.security.SignatureException("Unable to verify the message signature");
		}
	}

	/**
	 * Reads the optional tagged certificates and CRLs, then the SignerInfos.
	 *
	 * @throws com.elronor.crossworks.asn1.Asn1Exception
	 */
	protected void parseTagged() throws com.elronor.crossworks.asn1.Asn1Exception, java.io.IOException
	{
		try
		{
			// Certificates ([0]) and CRLs ([1]) may appear in any order, and each at most once by
			// the grammar. Tags other than 0 and 1 match no case and nothing is parsed for them.
			while (decoder.isContextSpecific())
			{
				switch (decoder.readContextSpecificLength(com.elronor.crossworks.asn1.Asn1Tag.SET))
				{
				case 0:
					parseCertificates();
					break;

				case 1:
					parseCrls();
					break;
				}
			}

			// We have now passed the Tagged zone so parse
			// the SignerInfos
			parseSignerInfos();
		}
		catch (java.security.NoSuchAlgorithmException e)
		{
			logError(e);
			// NoSuchAlgorithmException, raised while adding signer digest algorithms, is reported
			// as an ASN.1 error.
			throw new com.elronor.crossworks.asn1.Asn1Exception(e.toString());
		}
	}

	/**
	 * Reads the set of digest algorithms and adds them to this object.
	 *
	 * @throws java.io.IOException
	 * @throws com.elronor.crossworks.asn1.Asn1Exception
	 */
	protected void parseDigestAlgorithms() throws com.elronor.crossworks.asn1.Asn1Exception, java.io.IOException
	{
		try
		{
			// The element class is resolved once and cached in the static field.
			addDigestAlgorithms((com.elronor.crossworks.AlgorithmIdentifier[]) decoder.readSetOf((algorithmIdentifierClass == null) ? (algorithmIdentifierClass = this.loadClass("com.elronor.crossworks.AlgorithmIdentifier"))
					: algorithmIdentifierClass));
		}
		catch (java.security.NoSuchAlgorithmException e)
		{
			logError(e);
			// Here an unknown algorithm is reported as IOException, unlike parseTagged, which uses
			// Asn1Exception.
			throw new java.io.IOException("No such digest algorithm for signed data: " + e);
		}
	}

	/**
	 * @throws com.elronor.crossworks.asn1.Asn1Exception
	 */
	protected void parseContent() throws com.elronor.crossworks.asn1.Asn1Exception, java.io.IOException
	{
		// DataInfo reads the ContentInfo from the same decoder, leaving it positioned after that
		// element.
		contentInfo = new DataInfo(decoder);

		if (!contentInfo.hasContent())
		{
			// With no embedded content there is nothing to stream, so the rest of the structure is
			// read right away.
			parseTagged();
			// Indicate the detached condition.
			if (signerInfos.size() != 0)
			{
				setDetached(true);
			}
		}
		else
		{
			// A raw content stream set before decoding, such as separately supplied detached data,
			// is kept and not replaced by the decoded content.
			if (this.getRawContent() == null)
			{
				this.setRawContent(contentInfo.getContent());
			}

			// The digest notification is still to be attached to the content stream.
			this.digestPending = true;
		}
	}

	/**
	 * @throws com.elronor.crossworks.asn1.Asn1Exception
	 */
	protected void parseCertificates() throws com.elronor.crossworks.asn1.Asn1Exception, java.io.IOException
	{
		certificates = new CertificateSet(decoder);
	}

	/**
	 * @throws com.elronor.crossworks.asn1.Asn1Exception
	 */
	protected void parseCrls() throws com.elronor.crossworks.asn1.Asn1Exception, java.io.IOException
	{
		crls = (com.elronor.crossworks.x509.CrossworksCrl[]) decoder.readSetOf((crlClass == null) ? (crlClass = this.loadClass("com.elronor.crossworks.x509.CrossworksCrl")) : crlClass);
	}

	/**
	 * @throws com.elronor.crossworks.asn1.Asn1Exception
	 */
	protected void parseSignerInfos() throws com.elronor.crossworks.asn1.Asn1Exception, java.io.IOException, java.security.NoSuchAlgorithmException
	{
		// setSignerInfos replaces any existing entries and adds each entry's digest algorithm to
		// the set.
		setSignerInfos((com.elronor.crossworks.cms.SignerInfo[]) decoder.readSetOf((signerInfoClass == null) ? (signerInfoClass = this.loadClass("com.elronor.crossworks.cms.SignerInfo")) : signerInfoClass));
	}

	/**
	 * Attach the DigestInputStreams for all of the message digests.
	 */
	protected void attachDigests()
	{
		// With no content or no algorithms there is nothing to wrap.
		if (getRawContent() == null)
		{
			return;
		}

		if (digestAlgorithms.size() == 0)
		{
			return;
		}

		java.util.Iterator it = digestAlgorithms.iterator();

		while (it.hasNext())
		{
			MessageDigestHolder holder = (MessageDigestHolder) it.next();
			// Each wrap nests around the previous one, so a byte read from the outermost stream
			// updates every digest.
			setRawContent(new java.security.DigestInputStream(getRawContent(), holder.getMessageDigest()));
		}
	}

	/**
	 * @return java.io.InputStream
	 */
	protected java.io.InputStream getRawContent()
	{
		return rawContent;
	}

	/**
	 * @param newRawContent java.io.InputStream
	 */
	protected void setRawContent(java.io.InputStream newRawContent)
	{
		rawContent = newRawContent;
	}

	/**
	 * @return boolean Returns if logging is enabled.
	 */
	static boolean isLogging()
	{
		// A null logger disables all logging in this class.
		return (log != null);
	}

	/**
	 * Add the stack trace of the specified exception to the log if logging is enabled.
	 */
	static void logError(Exception layer)
	{
		if (isLogging())
		{
			log.log(com.elronor.crossworks.util.ByteUtil.stackTraceToString(layer));
		}
	}

	/**
	 * Add the specified message to the log if logging is enabled.
	 */
	static void logMessage(String message)
	{
		if (isLogging())
		{
			log.log(message);
		}
	}

	/**
	 * Helper method, used to sanitize class.forName method calls.
	 */
	static Class loadClass(String clsName) throws NoClassDefFoundError
	{
		try
		{
			// The checked ClassNotFoundException becomes an Error, so callers need no throws
			// clause.
			return Class.forName(clsName);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
