/*
 * Adapts a WorkingDocument to the packager's ApplicationDocumentAdapter interface. Most getters
 * and setters forward straight to the working document, and ConstantManager converts between
 * packager enums (disposition, content type, packaging type, transport protocol, encryption
 * algorithm) and interchange values. A small amount of state lives here instead: the
 * packaging/unpackaging mode, the alert flag, the first-content flag, an explicit encryption
 * certificate, digest algorithm overrides, the linked MDN and a PackagingSecurity strategy that
 * answers every signing and enveloping question. The mode flag decides which certificate selects
 * the key store and key password, so setPackagingMode or setUnpackagingMode should run before
 * getCycloneKeyStore or getKeyPassword. Contents are exposed through DocumentContentList over the
 * working document's payloads, and the write and length helpers read each content's VirtualData in
 * list order.
 */
package com.elronor.packaging;

import com.elronor.businessprotocol.correlation.CorrelationEntry;
import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.certmgmt.PseId;
import com.elronor.crossworks.certstore.CertificateStore;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.util.ByteEncoder;
import com.elronor.crossworks.x509.X509Cert;
import com.elronor.cybervan.api.DocumentType;
import com.elronor.cybervan.api.SecurityLevel;
import com.elronor.cybervan.controller.WorkingDocument;
import com.elronor.cybervan.controller.MessagePayload;
import com.elronor.cybervan.controller.WaitState;
import com.elronor.cybervan.controller.FileUtil;
import com.elronor.cybervan.controller.Company;
import com.elronor.cybervan.controller.TransportSources;
import com.elronor.cybervan.helper.KeyStoreHelper;
import com.elronor.packager.PackagerException;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.CompressionAlgorithm;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.CorrelationStub;
import com.elronor.packager.framework.DigestAlgorithm;
import com.elronor.packager.framework.Disposition;
import com.elronor.packager.framework.DispositionDetail;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.EncryptionAlgorithm;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.framework.Receipt;
import com.elronor.packager.framework.ReceiptRequest;
import com.elronor.packager.framework.SmtpProtocol;
import com.elronor.packager.framework.TransportProtocol;
import com.elronor.util.VirtualData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Each instance wraps exactly one WorkingDocument given at construction. Receipt data enters
 * through setReceipt, loadReceipt and setReceiptDigest, and leaves through getReceipt.
 */
public class PackagingDocument implements ApplicationDocumentAdapter
{
	/**
	 * Shared with every Content and DocumentContentList this class creates, so changes made
	 * through them show up here too.
	 */
	public WorkingDocument		workingDocument;
	/**
	 * Zero means no error has been recorded yet; setFirstTimeError replaces it once with
	 * System.currentTimeMillis().
	 */
	private long _firstTimeError;
	/**
	 * Created once per instance, so getWaitState hands every caller the same object.
	 */
	private WaitState _waitState = new WaitState();
	/**
	 * Defaults to false, so a new document is in unpackaging mode and uses the encryption
	 * certificate until setPackagingMode is called.
	 */
	private boolean _bPackaging;
	private PackagingSecurity security;

	/** Indicates whether this document is an alert (transported
	 * via SMTP, not meant to be encrypted or signed). */
	private boolean _bAlert;

	/** Indicates if the next added content is the first content of the message */
	private boolean _bFirstContent = true;

	/** certificate we encrypt with, if set */
	private X509Cert _encryptionCert;

	/** name of any MDN sent with this message */
	private String _mdnName;

	/** Outlook contents of this message, if set */
	private ContentList _outlookContents;

	/** Digest algorithm reported in the receipt, if set */
	private DigestAlgorithm _receiptDigestAlgorithm;

	/** Document digest algorithm */
	private DigestAlgorithm _documentDigestAlgorithm;

	/** receipt applied to this document */
	private PackagingDocument mdn;

  /**
   * Replaces the whole strategy, so flags set on the previous one are not carried over. A null
   * here makes the should* methods throw NullPointerException.
   */
  public  void setPackagingSecurity(PackagingSecurity security)
  {
	  this.security = security;
  }

 
  public  PackagingSecurity getPackagingSecurity()
  {
	  return this.security;
  }
  
  /**
   * workingDocument must be assigned first, because setFileExt writes into
   * workingDocument.getType(). The extension is taken once from the original name, so a later
   * setOriginalName does not change it.
   */
  public PackagingDocument(WorkingDocument workingDocument)
  {
  	this.workingDocument = workingDocument;
  	setFileExt(FileUtil.getFileExtension(getOriginalName()));
  	// FullSecurity receives this document, so it can read document state when asked.
  	security = new FullSecurity(this);
  	
  }
	public PackagingDocument()
	{
		// Starts from an empty WorkingDocument, whose original name at that point supplies the
		// file extension.
		this(new WorkingDocument());
	}

	public Object getPackagingInfo(Object find)
	{
		// Free-form key/value store kept on the working document, so values survive as long as it
		// does.
		return workingDocument.getInfo(find);
	}

	public void setPackagingInfo(Object key, Object val)
	{
		workingDocument.setInfo(key, val);
	}

	public ConstantManager getConstantManager()
	{ 
		return ConstantManager.getInstance();
	}

	public WorkingDocument getWorkingDocument()
	{
		return workingDocument;
	}

	public Hashtable getMimeHeaders()
	{
		return workingDocument.getMimeHeaders();
	}

	public void overrideHeader(String headerName, String overrideValue)
	{
		workingDocument.overrideHeader(headerName, overrideValue);
	}

	public void removeHeader(String headerName)
	{
		// Removal is expressed as an override with an empty value. How that override is applied is
		// left to WorkingDocument.overrideHeader.
		overrideHeader(headerName, "");
	}

	public void setOverrideSubjectHeader(String override)
	{
		overrideHeader("Subject", override);
	}

	public void removeContentDispositionHeader()
	{
		removeHeader("Content-Disposition");
	}

	public void removeContentTypeHeader()
	{
		removeHeader("Content-Type");
	}

	public void removeMessageIdHeader()
	{
		removeHeader("Message-ID");
	}

	/**
	 * Kept only on this object and never forwarded to the working document.
	 */
	private String receiptRequestHost;

	public void setReceiptRequestHost(String receiptRequestHost)
	{
		this.receiptRequestHost = receiptRequestHost;
	}

	public String getReceiptRequestHost()
	{
		return receiptRequestHost;
	}

	/**
	 * Prepare document to be treated as an alert.
	 *
	 * @param	subject	subject header of the alert
	 */
	public void setAsAlert(String subject)
	{
		setAlert(true);
		setNoSecurity();
		setOverrideSubjectHeader(subject);
		removeMessageIdHeader();
		removeContentTypeHeader();
		removeContentDispositionHeader();
		// Header overrides are recorded before prepareAlert runs, so the working document sees
		// them during alert preparation.
		getWorkingDocument().prepareAlert();
	}

	/**
	 * Add new content to this document object.  Returns a
	 * ContentAdapter wrapping the new content.
	 *
	 * @param	vData	the virtual data containing the new content
	 * @param	lastContent content previously added (not used)
	 * @return		ContentAdapter wrapping added content
	 */
	public ContentAdapter addContent(VirtualData vData, ContentAdapter lastContent)
	{
		// While the flag is set, the new data replaces the primary payload's data instead of
		// adding a payload. setFirstContent can turn this behaviour back on.
		if (_bFirstContent)
		{
			MessagePayload msgPayload = workingDocument.getPrimaryPayload();

			msgPayload.setData(vData);
			// Cleared after the first use, so a second call appends a new payload instead of
			// overwriting the primary one.
			_bFirstContent = false;	// subsequent content calls go thru the code below

			return new Content(msgPayload);
		}

		// Later contents become additional payloads, in call order.
		MessagePayload msgPayload = workingDocument.addPayload(vData);

		return new Content(msgPayload);
	}

	/**
	 * Removes the content at the specified content index from this document object.
	 *
	 * @param iIndex index to remove
	 */
	public void removeContent(int iIndex)
	{
		Vector vector = workingDocument.getPayloads();
		// An index at or beyond the current size is silently ignored. A negative index still
		// reaches removeElementAt, which throws ArrayIndexOutOfBoundsException.
		if (iIndex < vector.size())
			vector.removeElementAt(iIndex);
	}

	/**
	 * Makes the next added content be stored as the first content
	 * of this document.
	 */
	public void setFirstContent()
	{
		_bFirstContent = true;
	}

	public ContentAdapter addContent(X509Cert[] certData, ContentAdapter lastContent) throws DocumentAccessException
	{
		try
		{
			byte[] data = null;

			// Exactly one certificate is accepted. An empty array or two or more certificates
			// throws IllegalArgumentException, which the catch below wraps like any encoding
			// failure.
			if (certData.length == 1)
			{
				data = certData[0].getEncoded();
			}
			else
			{
				throw new java.lang.IllegalArgumentException("Only one certificate can be set");
			}

			// The DER bytes go through the same first-content logic as any other data.
			return addContent(new VirtualData(data), lastContent);
		}
		catch(Exception ex)
		{
			// Every exception from the block, including a null array's NullPointerException,
			// leaves as DocumentAccessException.
			throw new DocumentAccessException(ex);
		}
	}

	public ContentList getContents()
	{
		// A fresh wrapper is built on each call, so it always reflects the working document's
		// current payloads.
		return new DocumentContentList(workingDocument);
	}

	public void updateLastWorkingContent(ContentAdapter newWorkingContent) throws DocumentAccessException
	{
		// don't need to do anything because it's my working content
		// not the one passed in.
	}

	/*
	post-receipt
 */

	/**
 * This is called on an original non-receipt document in order to assign the receipt
 * to them.
 */
	public void applyReceipt(ApplicationDocumentAdapter app) throws DocumentAccessException
	{
		// A receipt of any other adapter class fails here with ClassCastException. The stored link
		// is what getMdn and hasMdn report.
		setMdn((PackagingDocument)app);
	}

	public void setReceiptDigest(byte[] digest) throws DocumentAccessException
	{
		if (digest != null)
		{
			// The old receipt digest is reset before the new one is stored. A null digest skips
			// the whole block and leaves the previous digest in place.
			workingDocument.resetReceiptDigest();
			workingDocument.setReceiptDigest(digest);
			// The encoded-digest field is shared with setDigest and setReceipt, so it holds
			// whichever digest was set last.
			String ds = new String(ByteEncoder.encode(digest));
			getWorkingDocument().setEncodedDigest(ds);
		}
	}

	public void setReceiptDigestAlgorithm(DigestAlgorithm digestAlg) throws DocumentAccessException
	{
		_receiptDigestAlgorithm = digestAlg;
	}

	/**
	 * @param	disp	Packager disposition
	 */
	public void setReceiptDisposition(Disposition disp) throws DocumentAccessException
	{
		// ConstantManager maps the packager enum to the int code the working document stores.
		// getReceipt maps it back the other way.
		int disposition = getConstantManager().toInterchangeDisposition(disp);
		workingDocument.setDisposition(disposition);
	}

	public void setReceiptDispositionDetails(DispositionDetail detail) throws DocumentAccessException
	{
		int detailInt = getConstantManager().toInterchangeDispositionDetail(detail);

		workingDocument.setDispositionDetail(detailInt);
	}

	public void setReceiptRequest(ReceiptRequest rr) throws DocumentAccessException
	{
		workingDocument.setReceiptRequest(rr);
	}

	/*
Packager pre-transform
*/

	public CompressionAlgorithm getCompressionAlgorithm() throws DocumentAccessException
	{
		// Only two results are possible: GZIP when the working document is compressed, otherwise
		// NONE.
		return workingDocument.isCompressed() ? CompressionAlgorithm.GZIP : CompressionAlgorithm.NONE;
	}

	public TransportProtocol getConsumerTransportProtocol() throws DocumentAccessException
	{
		/*
			HTTPS and indirect sources are reported as HTTP; other sources
			are passed back as they are.
      */

		String trSource = workingDocument.getTransportSource();

		// trSource must be non-null, since equals is called on it. For example, an indirect HTTPS
		// source is rewritten to httpSource before conversion. Unlike getTransportProtocol, there
		// is no alert check here.
		if (trSource.equals(TransportSources.httpsSource) || trSource.equals(TransportSources.indirectHttpSource)
			|| trSource.equals(TransportSources.indirectHttpsSource))
		{
			trSource = TransportSources.httpSource;
		}

		return getConstantManager().toPackagerTransportProtocol(trSource);
	}
	public java.util.Date getConsumptionStopTime()
	{
		return workingDocument.getConsumptionStopTime();
	}
	public String getControlId()
	{
		return workingDocument.getControlId();
	}
	public CycloneKeyStore getCycloneKeyStore() throws java.security.KeyStoreException, DocumentAccessException
	{
		X509Cert cert = null;

		// Packaging signs with the company's certificate, and unpackaging decrypts with the
		// encryption certificate. Both the key store and getKeyPassword follow the same choice.
		if (_bPackaging)
			cert = getSigningCertificate();
		else
			cert = getEncryptionCertificate(null);

		// When no certificate is found, the default key store is returned instead of failing.
		if(cert != null)
			return KeyStoreHelper.getKeyStore(KeyStoreHelper.getKeyStoreId(cert));

		return KeyStoreHelper.getDefaultKeyStore();
	}
	public DigestAlgorithm getDigestAlgorithm() throws DocumentAccessException
	{
		// if _documentDigestAlgorithm was set, return it.
		if (_documentDigestAlgorithm != null)
			return _documentDigestAlgorithm;

		// otherwise, figure out the digest algorithm from the algorithm the message was signed with.
		AlgorithmIdentifier tempAlgId = workingDocument.getSignatureAlgorithm();
		// No explicit digest algorithm and no signature algorithm gives null.
		if (tempAlgId == null) return null;

		// The digest is taken from the signature algorithm. For example, sha1WithRSAEncryption and
		// plain sha1 both give SHA1.
		if (tempAlgId.equals(AlgorithmIdentifier.sha1WithRSAEncryption)
			|| tempAlgId.equals(AlgorithmIdentifier.sha1WithRSASignature)
			|| tempAlgId.equals(AlgorithmIdentifier.sha1))
			return DigestAlgorithm.SHA1;

		if (tempAlgId.equals(AlgorithmIdentifier.md5WithRSAEncryption)
			|| tempAlgId.equals(AlgorithmIdentifier.md5))
			return DigestAlgorithm.MD5;

		if (tempAlgId.equals(AlgorithmIdentifier.md2WithRSAEncryption)
			|| tempAlgId.equals(AlgorithmIdentifier.md2))
			return DigestAlgorithm.MD2;

		if (tempAlgId.equals(AlgorithmIdentifier.md4WithRSAEncryption)
			|| tempAlgId.equals(AlgorithmIdentifier.md4))
			return DigestAlgorithm.MD4;

		// Any algorithm outside the SHA1, MD5, MD2 and MD4 families gives null. getReceiptRequest
		// passes that null on for signed receipts.
		return null;
	}

public void setDigestAlgorithm(DigestAlgorithm _documentDigestAlgorithm) throws DocumentAccessException
{
	// Overrides the signature-derived value in getDigestAlgorithm until it is set back to null.
	this._documentDigestAlgorithm = _documentDigestAlgorithm;
}

	public EncryptionAlgorithm getEncryptionAlgorithm() throws DocumentAccessException
	{
		return getConstantManager().toPackagerEncryptionAlgorithm(workingDocument.getEncryptionAlgorithm());
	}

	/**
	 * An explicitly set certificate wins. Otherwise the working document chooses one using the
	 * current mode flag.
	 */
	public X509Cert getEncryptionCertificate(CertificateStore certStore)
	{
		// an explicitly set encryption certificate takes precedence
		if (_encryptionCert != null)
			return _encryptionCert;
		else
			return workingDocument.getEncryptionCertificate(_bPackaging);
	}

	public void setEncryptionCert(X509Cert encryptionCert)
	{
		_encryptionCert = encryptionCert;
	}

	public X509Cert getSigningCertificate()
	{
		// Goes through the company, so the working document must have a company set, or this
		// throws NullPointerException.
		return workingDocument.getCompany().getSigningCertificate();
	}
	public int getEncryptionKeyLength()
	{
		return workingDocument.getEncryptionKeyLength();
	}
	public String getGlobalUniqueId()
	{
		return workingDocument.getUniqueId();
	}

	// same as getGlobalUniqueId
	public String getId() throws DocumentAccessException
	{
		return getGlobalUniqueId();
	}

	public String getKeyPassword() throws DocumentAccessException
	{

		X509Cert signingCert = null;
		if(_bPackaging)
			signingCert = getSigningCertificate();
		else
			signingCert = getEncryptionCertificate(null);

		// Uses the same certificate choice as getCycloneKeyStore, so the password matches the key
		// store that method picks.
		if (signingCert!= null)
			return KeyStoreHelper.getKeyPassword(signingCert);
		else
			return new String(KeyStoreHelper.getDefaultKeyPassword());
	}
	public PackagingDocument getMdn()
	{
		return mdn;
	}
	public void setMdn(PackagingDocument mdn)
	{
		this.mdn = mdn;
	}
	public String getMdnRecipientAddress() throws DocumentAccessException
	{
		return workingDocument.getMdnRecipientAddress();
	}
	public String getMdnRecipientUrl()
	{
		return workingDocument.getMdnRecipientUrl();
	}
	public String getRecipientUrl()
	{
		return workingDocument.getRecipientUrl();
	}
	public void setRecipientUrl(String recURL)
	{
		workingDocument.setRecipientUrl(recURL);
	}
	public String getMessageId() throws DocumentAccessException
	{
		return workingDocument.getMessageId();
	}
	public PackagerType getPackagingType() throws DocumentAccessException
	{
		String packagingType = workingDocument.getPackagingType();
		return getConstantManager().toPackagerPackagingType(packagingType);
	}
	public String getPackagingVersion() throws DocumentAccessException
	{
		return workingDocument.getPackagingVersion();
	}
	public Receipt getReceipt() throws DocumentAccessException
	{
		// A new Receipt is built from working-document fields on every call. Nothing is cached.
		Receipt rcpt = new Receipt();
		byte[] digest =  workingDocument.getReceiptDigest();
		rcpt.setDigest(digest);
		// getting the digest algorithm is a little more complicated.
		if (_receiptDigestAlgorithm != null)
			rcpt.setDigestAlgorithm(_receiptDigestAlgorithm);
		else if (workingDocument.getSignatureAlgorithm() != null)
			rcpt.setDigestAlgorithm(workingDocument.getSignatureAlgorithm().getName());

		rcpt.setOriginalMessageId(workingDocument.getOriginalMessageId());
		int disposition = workingDocument.getDisposition();
		Disposition dispositionPack = getConstantManager().toPackagerDisposition(disposition);

		// A disposition code that ConstantManager cannot map is reported as PROCESSED.
		rcpt.setDisposition(dispositionPack != null ?
			dispositionPack : Disposition.PROCESSED);

		int dispositionDeet = workingDocument.getDispositionDetail();
		rcpt.setDispositionDetails(getConstantManager().toPackagerDispositionDetail(dispositionDeet));

		rcpt.setSender(workingDocument.getReceiptSender());
		rcpt.setOriginalRecipient(workingDocument.getOriginalRecipient());
		rcpt.setFinalRecipient(workingDocument.getFinalRecipient());
		rcpt.setConsumptionDate(workingDocument.getConsumptionDate());
		return rcpt;
	}

	public ReceiptRequest getReceiptRequest() throws DocumentAccessException
	{
		// Alerts never ask for a receipt, whatever the working document says.
		if (isAlert()) return null;

		ReceiptRequest rr = null;
		// Returns null when no receipt was requested. Otherwise the type is synchronous or
		// asynchronous MDN.
		if(workingDocument.isReceiptRequested())
		{
			rr = new ReceiptRequest();
			rr.setReceiverAddress(workingDocument.getMdnRecipientAddress());

			if(workingDocument.isSignedReceiptRequested())
					rr.setSignatureDigestAlgorithm(getDigestAlgorithm());

			if(workingDocument.isSynchronousReceiptRequested())
				rr.setTypeSynchronousMdn();
			else
				rr.setTypeAsynchronousMdn();
		}
		return rr;
	}
	public String getReceiverId() throws DocumentAccessException
	{
		// getId and getTrueId read two separate values on the same receiver identity.
		// setReceiverId and setTrueReceiverId write them.
		return workingDocument.getReceiverId().getId();
	}
	public String getTrueReceiverId() throws DocumentAccessException
	{
		return workingDocument.getReceiverId().getTrueId();
	}
	public String  getRecipientAddress() throws DocumentAccessException
	{
		return workingDocument.getRecipientAddress();
	}
	public String getSenderAddress() throws DocumentAccessException
	{
		// The sender address comes from the company, not from a field on the working document.
		return workingDocument.getCompany().getAddress();
	}
	public String getSenderId() throws DocumentAccessException
	{
		return workingDocument.getSenderId().getId();
	}
	public String getTrueSenderId() throws DocumentAccessException
	{
		return workingDocument.getSenderId().getTrueId();
	}
	public TransportProtocol getTransportProtocol() throws DocumentAccessException
	{
		// Alerts always go over SMTP. Other documents use the same HTTPS/indirect-to-HTTP mapping
		// as getConsumerTransportProtocol.
		if (isAlert()) return new SmtpProtocol();

    	/*
		    HTTPS and indirect sources are reported as HTTP; other sources
		    are passed back as they are.
       */

		String trSource = workingDocument.getTransportSource();

		if (trSource.equals(TransportSources.httpsSource) || trSource.equals(TransportSources.indirectHttpSource)
			|| trSource.equals(TransportSources.indirectHttpsSource))
		{
			trSource = TransportSources.httpSource;
		}

		return getConstantManager().toPackagerTransportProtocol(trSource);
	}
	public boolean isMdn() throws DocumentAccessException
	{
		return workingDocument.isMdn();
	}
	public void setControlId(String _controlId)
	{
		workingDocument.setControlId(_controlId);
	}

	public void setDigest(byte[] digest)
	{
		if (digest != null)
		{
			// Unlike setReceiptDigest, nothing is reset first. A null digest is ignored.
			workingDocument.setDigest(digest);
			String ds = new String(ByteEncoder.encode(digest));
			getWorkingDocument().setEncodedDigest(ds);
		}
	}

	public byte[] getDigest()
	{
		return workingDocument.getDigest();
	}

	public void setFromAddress(String fromAddress)
	{
		workingDocument.setFromAddress(fromAddress);
	}
	public void setGlobalUniqueId(String guid) throws DocumentAccessException
	{
		workingDocument.setUniqueId(guid);
	}
	public void setMessageId(String messageId) throws DocumentAccessException
	{
		workingDocument.setMessageId(messageId);
	}
	public void setPackagingType( PackagerType packagingType) throws DocumentAccessException
	{
		String pt = getConstantManager().toInterchangePackagingType(packagingType);
		workingDocument.setPackagingType(pt);
	}
	public void setPackagingVersion(String packagingVersion)
		throws DocumentAccessException
	{
		workingDocument.setPackagingVersion(packagingVersion);
	}

	public void setReceipt(Receipt receipt) throws DocumentAccessException
	{
		workingDocument.setReceipt(receipt);

		// Setting a receipt also marks the document type as MDN.
		workingDocument.setType("MDN");

		// A receipt without a digest leaves any earlier receipt digest and encoded digest
		// unchanged.
		if (receipt.getDigest() != null)
		{
			workingDocument.setReceiptDigest(receipt.getDigest());
			String ds = new String(ByteEncoder.encode(receipt.getDigest()));
			getWorkingDocument().setEncodedDigest(ds);
		}
	}

	/**
	 * @param	errorDetail	the rejection message
	 */
	public void setRejected(String errorDetail) throws DocumentAccessException
	{
	}

	/**
	 * Based on the provided receipt, set the appropriate values on this instance.
	 */
	public void loadReceipt(Receipt receipt) throws DocumentAccessException
	{
		// Disposition and details go through ConstantManager. The digest goes through setDigest,
		// not setReceiptDigest.
		setReceiptDisposition(receipt.getDisposition());
		setReceiptDispositionDetails(receipt.getDispositionDetails());
		setDigest(receipt.getDigest());

		String tempString = receipt.getOriginalMessageId();
		if (tempString == null) return;

		// the first character of originalMessageId is used as the delimiter;
		// the third token is taken as the original id
		String delimiter = tempString.substring(0, 1);
		StringTokenizer tok = new StringTokenizer(tempString, delimiter);
		try
		{
			tok.nextToken();
			tok.nextToken();
			// With fewer than three tokens, nextToken throws and the catch stores the whole
			// string. For example, "a|b|c" uses "a" as delimiter and yields only one token.
			getWorkingDocument().setOriginalMessageId(tok.nextToken());
		}
		catch (Exception e)
		{
			// fallback in case originalMessageId has a different format
			getWorkingDocument().setOriginalMessageId(tempString);
		}
	}
	public void setReceiverId(String id) throws DocumentAccessException
	{
		workingDocument.getReceiverId().setEDIId(id);
	}
	public void setRecipientAddress(String rAddress) throws DocumentAccessException
	{
		workingDocument.setRecipientAddress(rAddress);
	}
	public void setSenderId(String id) throws DocumentAccessException
	{
		workingDocument.getSenderId().setEDIId(id);
	}
	public void setSigningCertificate(Certificate cert) throws DocumentAccessException, PackagerException
	{
		// The signed flag follows the certificate, so passing null also turns signing off.
		workingDocument.setSigned(cert != null);
		workingDocument.setSigningCertificate(cert);
	}
	public void setTrueReceiverId(String trueId)
	{
		workingDocument.getReceiverId().setTrueId(trueId);
	}
	public void setTrueSenderId(String trueId)
	{
		workingDocument.getSenderId().setTrueId(trueId);
	}
	public void setType(ContentType type)
		throws DocumentAccessException
	{
		workingDocument.setType(getConstantManager().toInterchangeContentType(type));
	}
	public boolean shouldContainerBeEnveloped() throws DocumentAccessException
	{
		return security.shouldContainerBeEnveloped();
	}
	public boolean shouldPayloadBeEnveloped() throws DocumentAccessException
	{
		return security.shouldPayloadBeEnveloped();
	}
	public boolean shouldContainerBeSigned() throws DocumentAccessException
	{
		return security.shouldContainerBeSigned();
	}
	public boolean shouldPayloadBeSigned() throws DocumentAccessException
	{
		return security.shouldPayloadBeSigned();
	}
	public void setShouldContainerBeEnveloped(boolean containerEnveloped)
		throws DocumentAccessException
	{
		security.setShouldContainerBeEnveloped(containerEnveloped);
	}
	public void setShouldContainerBeSigned(boolean containerSigned)
		throws DocumentAccessException
	{
		security.setShouldContainerBeSigned(containerSigned);
	}
	public void setShouldPayloadBeEnveloped(boolean payloadEnveloped)
		throws DocumentAccessException
	{
		security.setShouldPayloadBeEnveloped(payloadEnveloped);
	}
	public void setShouldPayloadBeSigned(boolean payloadSigned)
		throws DocumentAccessException
	{
		security.setShouldPayloadBeSigned(payloadSigned);
	}
	public boolean shouldGenerateReceipt() throws DocumentAccessException
	{
		// Always true, independent of document state.
		return true;
	}
	public void setTransportSessionId(String id)
	{
		workingDocument.setTransportSessionId(id);
	}
	public String getTransportSessionId()
	{
		return workingDocument.getTransportSessionId();
	}

	public long getFirstTimeError()
	{
		return _firstTimeError;
	}

	public void setFirstTimeError()
	{
		// Only the first call records a time. Later calls keep the original timestamp until the
		// field is zero again.
		if(_firstTimeError == 0)
			_firstTimeError =System.currentTimeMillis();
	}

	public WaitState getWaitState()
	{
		return _waitState;
	}

    public boolean hasMdn()
    {
        return mdn != null;
    }
    
    public void delete()
    {
      workingDocument.delete();
    }


	public String getReference(int index)
	{
		return workingDocument.getReference(index);
	}

	public void setReference(int index, String ref)
	{
		workingDocument.setReference(index, ref);
	}

	public void setPath(String path)
	{
		workingDocument.setPath(path);
	}
	public String getPath()
	{
		return workingDocument.getPath();
	}
	public String getOriginalName()
	{
		return workingDocument.getOriginalName();
	}

	public void setOriginalName(String originalName)
	{
		workingDocument.setOriginalName(originalName);
	}


	public String getFingerprint()
	{
	  return workingDocument.getFingerprint();
	}

	public int getTransportSize()
	{
		return workingDocument.getTransportSize();
	}

  public void setTransportSize(int size)
  {
  	workingDocument.setTransportSize(size);
	}

	public int getOriginalSize()
	{
		return workingDocument.getOriginalSize();
	}

  public void setOriginalSize(int i)
	{
		workingDocument.setOriginalSize(i);
	}

  public String getName()
  {
 	return workingDocument.getName();
  }

  public void setName(String name)
  {
  	workingDocument.setName(name);
  }

  public void setTransport(String transport)
  {
  	workingDocument.setTransport(transport);
  }


 public String getTransport()
 {
 	return workingDocument.getTransport();
 }


	public SecurityLevel getSecurityLevel()
	{
		// A DocumentLevelSecurity strategy overrides the working document. A new SecurityLevel is
		// built from the strategy's level on each call.
		if(security != null && security instanceof DocumentLevelSecurity)
	  {
			SecurityLevel sl = new SecurityLevel();
			sl.setLevel(((DocumentLevelSecurity)security).getSecurityLevel());
			return sl;
		}
		else
	    return workingDocument.getSecurityLevel();
	}

	public String getTrueBackupFilename()
	{
		return workingDocument.getTrueBackupFilename();
	}
	
	/**
	* Determine if this document was encapsulated but still clear text.
 	*/
	public boolean isTrueClearText() throws DocumentAccessException
	{
		return workingDocument.isTrueClearText();
	}
	public void setTrueBackupFilename(String originalFilename)
	{
		workingDocument.setTrueBackupFilename(originalFilename);
	}
	
		public VirtualData getVirtualData() throws DocumentAccessException
	{
		
		// Encapsulated clear text returns the working document's whole data. Otherwise the first
		// content's working content is returned, cast to VirtualData.
		if (isTrueClearText())
		{
			return workingDocument.getVirtualData();
		}
		else 
		{
			
			return (VirtualData)getContents().get(0).getWorkingContent();
		}	
	}

	public void setCompany(Company company)
	{
		workingDocument.setCompany(company);
	}
	
  
  /**
  * Write all the document content into the file denoted by the
  * given path.
  *
  * @param fname - The complete path and filename for data to be written.
  * @throws DocumentAccessException
  */
  public void writeAllData(String fname) throws DocumentAccessException
  {
 	// Contents are concatenated in list order into one file, which is created or truncated even
 	// when the list is empty.
 	FileOutputStream fos = null;
 	try
 	{
 		File f = new File(fname);
  	
 		fos = new FileOutputStream(f);
  	
 		ContentList cl = getContents();
  	
 		ContentAdapter ca = null;
  	
 		VirtualData vd = null;

 		byte[] bytes = new byte[40960];

 		int bytesRead = 0;

 		for(int i = 0; i < cl.size(); i++)
 		{
 			ca = cl.get(i);
 			vd = (VirtualData)ca.getWorkingContent();
 			// Rewinding each content first means earlier reads cannot shorten what gets written.
 			vd.setReadPosMarker(0);
		
 			// Copies in 40960-byte chunks until read returns zero or less.
 			while((bytesRead = vd.read(bytes)) > 0)
 			{
 				fos.write(bytes,0,bytesRead);
 			}
 		}
 		// Closed here on success. The finally block closes again and ignores any IOException from
 		// that second close.
 		fos.close();
 	}
 	catch(IOException e)
 	{      throw new DocumentAccessException(e);
 	}
 	finally
 	{
 		if (fos != null) try { fos.close(); } catch (IOException ignore) {}
 	}
 }
 
/**
 * Same copy loop as writeAllData, but for the single content at contentNum. An out-of-range index
 * fails inside ContentList.get.
 */
public void writeSpecificData(int contentNum, String fname)
      throws DocumentAccessException
    {
      FileOutputStream fos = null;
      try
      {
        File file = new File(fname);
        fos = new FileOutputStream(file);
        ContentList contentList = getContents();
        ContentAdapter contentAdapter = null;
        VirtualData virtualData = null;
        byte[] bytes = new byte[40960];
        int bytesRead = 0;
          contentAdapter = contentList.get(contentNum);
          virtualData = (VirtualData)contentAdapter.getWorkingContent();
          // Rewound so the whole content is written even if it was partly read before.
          virtualData.setReadPosMarker(0);

          while((bytesRead = virtualData.read(bytes)) > 0)
          {
            fos.write(bytes, 0, bytesRead);
          }

        fos.close();
      }
      catch(IOException e)
      {
        throw new DocumentAccessException(e);
      }
      finally
      {
        if (fos != null) try { fos.close(); } catch (IOException ignore) {}
      }
    }
  

  /**
   * Get the sum total of the byte lengths of all the content
   * elements in this document.
   *
   * @return - int total byte count.
   */
  public int getContentsByteLength()
  {
    // The total is kept in an int, so content totals above Integer.MAX_VALUE wrap around.
    int totalLength = 0;
    ContentList contentList = getContents();
    VirtualData vd = null;

    for(int i = 0; i < contentList.size(); i++)
    {
      // Assumes every working content is VirtualData. Any other type throws ClassCastException.
      vd = (VirtualData)contentList.get(i).getWorkingContent();
      totalLength += vd.length();
    }

    return totalLength;
  }

  public void setPersistedName(String name)
  {
	  workingDocument.setPersistedName(name);
  }
  public void setSequenceId(int seqId)
  {
	  workingDocument.setSequenceId(seqId);
  }
  public String getPersistedName()
  {
	  return workingDocument.getPersistedName();
  }
  
  public boolean isSynchronousMdn()
  {
  	return workingDocument.isSynchronousMdn();
  }
  
  /**
	 * Set this document in packaging mode.  The local signing certificate
	 * is then used for the key store and key password.
	 */
	public void setPackagingMode()
	{
		_bPackaging = true;
		// The mode is also pushed into the working document, whose getEncryptionCertificate
		// depends on it.
		workingDocument.setPackagingMode(_bPackaging);
	}

	/**
	 * Set this document in unpackaging mode.  The encryption certificate
	 * is then used for the key store and key password.
	 */
	public void setUnpackagingMode()
	{
		_bPackaging = false;
		workingDocument.setPackagingMode(_bPackaging);
	}
	
	public void setNoSecurity()
	{
		 // Discards the current strategy along with any signing or enveloping flags set on it.
		 security =  new NoSecurity(); 
	}
	
	public boolean isAlert()
	{
		return _bAlert;
	}
	
	public void setAlert(boolean _alert)
	{
		_bAlert = _alert;
	}
	
  public boolean wasSigned()
  {
  	// Goes through getSecurityLevel, so a DocumentLevelSecurity strategy decides the answer when
  	// one is installed.
  	return  getSecurityLevel().isSigned();
  }
	
	
	public String getStandard()
	{
		return workingDocument.getStandard();
	}
	
	public String getVersion()
	{
		return workingDocument.getVersion();
	}
	
	public ContentType getType()
	{
		// Maps the stored interchange type string back to a packager ContentType on each call.
		return getConstantManager().toPackagerContentType(workingDocument.getType().getType());
	}

	/**
	 * @param	inReply	synchronous (reply) status of document creation
	 */
	public void setSynchronousResponse(boolean inReply)
	{
		// NOOP
	}
	
	public boolean isSynchronousResponse()
	{
		// Always false, in step with the no-op setSynchronousResponse above.
		return false;
	}

	/**
	 * @param	contentSubtype	content subtype enum
	 */
	public void setSubType(ContentType contentSubtype)
	{
		// Only the enum's value is stored. getSubType builds a new ContentType from it on each
		// call.
		workingDocument.setSubType(contentSubtype.getValue());
	}

	/**
	 * @return		subtype enum
	 */
	public ContentType getSubType()
	{
		return new ContentType(
			workingDocument.getType().getSubtype());
	}

  /**
	 * @return	file extension text
	 */
	public String getFileExt()
	{
		return workingDocument.getType().getFileExt();
	}

	/**
	 * @param	fileExt		file extension
	 */
	public void setFileExt(String fileExt)
	{
		workingDocument.getType().setFileExt(fileExt);
	}

		public void setMessageType(ContentType contentType)
	{
		getWorkingDocument().setMessageType(contentType);
	}

  public ContentType getMessageType()
  {
  	return getWorkingDocument().getMessageType();
  }

	
	public void setResendParameters(int maxAttempts, int resendInterval)
	{
		 workingDocument.setMaxResendAttempts(maxAttempts);
  	 // The stored interval is 60 times the argument. For example, 5 is stored as 300.
  	 workingDocument.setResendInterval(resendInterval * 60);
	}
	
	public DocumentType getDocumentType()
	{
		return workingDocument.getType();
	}
	
	public CorrelationStub getCorrelationEntry() throws DocumentAccessException
	{
		return workingDocument.getCorrelationEntry();
	}
	
	public void setCorrelationEntry(CorrelationStub stub)
		throws DocumentAccessException
	{
		// Only CorrelationEntry stubs are accepted. Any other CorrelationStub throws
		// ClassCastException.
		workingDocument.setCorrelationEntry((CorrelationEntry)stub);
	}

	public PseId getPSEId()
	{
		// Always null.
		return null;
	}
	
    public boolean isSynchronousReplyRequested()
    {
        return workingDocument.isSynchronousReplyRequested();
    }

    public void setSynchronousReplyRequested(boolean sync)
    {
        workingDocument.setSynchronousReplyRequested(sync);
    }
	
	public String getSessionId()
	{
		return workingDocument.getSessionId();
	}
	public void setSessionId(String id)
	{
		workingDocument.setSessionId(id);
	}

	/**
	 * Set the document's MDN name.  This allows us to tie document to mdn transfer.
	 *
	 * @param	mdnName	name of the MDN
	 */
	public void setMdnName(String mdnName)
	{
		// Kept only on this object. The working document does not see it.
		_mdnName = mdnName;
	}

	/**
	 * Return the name of the MDN sent with this transfer
	 *
	 * @return		name of mdn associated with transfer
	 */
	public String getMdnName()
	{
		return _mdnName;
	}

	/**
	 * Set the list of ContentAdapter objects holding the Outlook contents
	 * of this document.
	 *
	 * @param	contents content list containing outlook attachments
	 */
	public void setOutlookContents(ContentList contents)
	{
		// Stored as given and returned as the same reference by getOutlookContents. It is separate
		// from getContents.
		_outlookContents = contents;
	}

	/**
	 * Return the list of ContentAdapter objects holding the Outlook contents
	 * of this document.
	 *
	 * @return		list of ContentAdapter objects for PackagingDocument
	 */
	public ContentList getOutlookContents()
	{
		return _outlookContents;
	}
	
}
