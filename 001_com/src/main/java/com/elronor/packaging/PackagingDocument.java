/*
 * Adapts a wrapped interchange document to the packager's application-document interface, so that
 * one object can be packaged or unpackaged. Nearly every getter and setter reads or writes a field
 * of the wrapped document. Many of them translate values between packager and interchange
 * constants through the ConstantManager singleton, and several packager values are kept in wrapped
 * fields with other names, such as the receipt disposition in the retry count and the disposition
 * detail in the priority. Local state holds the packaging mode, the alert flag, a first-content
 * flag, an optional override encryption certificate, the latest MDN and retry timing. The
 * packaging flag starts false, so the unpackaging certificate choice applies until
 * setPackagingMode is called. Events reach observers through raiseEvent, and unpackage is
 * delegated to a handler from a factory.
 */
package com.elronor.packaging;

import com.elronor.businessprotocol.correlation.ICorrelationEntry;
import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.certmgmt.PseId;
import com.elronor.crossworks.certstore.CertStore;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.api.DocumentType;
import com.elronor.cybervan.api.SecurityLevel;
import com.elronor.cybervan.controller.Company;
import com.elronor.cybervan.controller.DocumentEnvelope;
import com.elronor.cybervan.controller.DocumentUtils;
import com.elronor.cybervan.controller.IntegrationDocumentImpl;
import com.elronor.cybervan.controller.Partner;
import com.elronor.cybervan.controller.ControllerConstants2;
import com.elronor.cybervan.controller.RetryBackoff;
import com.elronor.cybervan.helper.SecurityHelper;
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
import com.elronor.util.Constant;
import com.elronor.util.VirtualData;
import com.elronor.util.codec.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Vector;

/**
 * This class accepts a generic Interchange Document (IntegrationDocumentImpl),
 * and delivers it as an
 * Application Document (ApplicationDocumentAdapter), for
 * Packaging & Unpackaging.
 */
public class PackagingDocument extends Observable
   implements ApplicationDocumentAdapter
{
   /**
    * True only after setPackagingMode. It chooses between the signing and the encryption
    * certificate in getCycloneKeyStore and getKeyPassword, and it is passed to getX509Certificate
    * when no override certificate is set.
    */
   private boolean _bPackaging;
   /**
    * Set by setAsAlert or setAlert. While it is true, getReceiptRequest returns null and
    * getTransportProtocol always answers SMTP.
    */
   private boolean _bAlert;

   /**
    * Starts true so that the first addContent call fills the part the wrapped document already has
    * instead of appending one. It is cleared after that call and restored only by setFirstContent.
    */
   private boolean _bFirstContent = true;

   /**
    * When set, getReceipt uses this algorithm instead of the name of the wrapped document's hash
    * algorithm.
    */
   private DigestAlgorithm _receiptDigestAlgorithm;

   /**
    * Only stored and returned through setMdnName and getMdnName.
    */
   private String _mdnName;

   private ContentList _outlookContents;

   /**
    * False unless setAllowDuplicate is called; it is read only through allowDuplicate.
    */
   private boolean _bAllowDuplicate;

   /**
    * The interchange document being read or packaged.
    */

   private IntegrationDocumentImpl dqe;

   /**
    * Most recent mdn.
    */
   private PackagingDocument mdn;

   /**
    * When non-null, getEncryptionCertificate returns this certificate instead of the one taken
    * from the wrapped document.
    */
   private CrossworksCertificate _encryptionCert;

   /**
    * The host which requested the receipt.
    */
   private String receiptRequestHost;

   /**
    * The file extension is computed once, here, from the wrapped document's original name and
    * stored on its document type. setOriginalName does not call setFileExt again.
    */
   public PackagingDocument(IntegrationDocumentImpl inputDqe)
   {
      dqe = inputDqe;

      setFileExt( DocumentUtils.getFileExtension(getOriginalName()) );
   }

   /**
    * Whether duplicates are allowed.
    */
   public boolean allowDuplicate()
   {
      return _bAllowDuplicate;
   }

   public void setAllowDuplicate(boolean b)
   {
      _bAllowDuplicate = b;
   }

   /**
    * Wraps a newly created, empty interchange document.
    */
   public PackagingDocument()
   {
      this(new IntegrationDocumentImpl());
   }

   /**
    * Packaging info is kept as attributes of the wrapped document, so it stays with that document
    * rather than with this adapter.
    */
   public Object getPackagingInfo(Object key)
   {
      return dqe.getAttribute(key);
   }

   public void setPackagingInfo(Object key, Object value)
   {
      dqe.setAttribute(key,value);
   }


   /**
    * Returns the singleton which maps between Packager and Interchange constants.
    */

   public ConstantManager getConstantManager()
   {
      return ConstantManager.getInstance();
   }

   /**
    * Returns the wrapped interchange document.
    */

   public IntegrationDocumentImpl getWorkingDocument()
   {
      return dqe;
   }

   public void setReceiptRequestHost(String s)
   {
      receiptRequestHost = s;
   }

   public String getReceiptRequestHost()
   {
      return receiptRequestHost;
   }

   /**
    * These are the string attributes of the wrapped document, the same object that overrideHeader
    * writes to with putStringAttribute.
    */
   public Hashtable getMimeHeaders()
   {
      return getWorkingDocument().getStringAttributes();
   }

   /**
    * ***************************************************************
    * NON-STANDARD PACKAGING MANIPULATION FUNCTIONALITY
    * ***************************************************************
    */
   /**
    * Region: Methods to disable packaging defaults
    */

   public void overrideHeader(String id, String _sHeader)
   {
      getWorkingDocument().putStringAttribute(id,_sHeader);
   }

   /**
    * A header is removed by setting it to an empty string, not by deleting its entry.
    */
   public void removeHeader(String id)
   {
      overrideHeader(id, "");
   }

   public void setOverrideSubjectHeader(String _sSubject)
   {
      overrideHeader("Subject",_sSubject);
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
    * Order of effects: the alert flag is set, all four security flags are cleared, the subject is
    * overridden, the Message-ID, Content-Type and Content-Disposition headers are blanked, and the
    * document is marked retrieved. Because the alert flag is set, no receipt is requested and the
    * transport becomes SMTP.
    */
   public void setAsAlert(String _sSubject)
   {
      setAlert(true);
      turnOffSecurity();
      setOverrideSubjectHeader(_sSubject);
      removeMessageIdHeader();
      removeContentTypeHeader();
      removeContentDispositionHeader();
      getWorkingDocument().markRetrieved();
   }

   /**
    * Region: Method for setting multiple body parts
    */

   public ContentAdapter addContent(VirtualData vd, ContentAdapter CA)
   {
      // Example: three calls after construction fill the first part, then append a second part and
      // a third. After setFirstContent, the next call overwrites the first part again. Each call
      // returns a new Content that wraps the affected part.
      if (_bFirstContent)
      {
         // Fill the existing first part; later calls add new parts.
         DocumentEnvelope buPart = dqe.getFirstPart();
         buPart.setData(vd);
         _bFirstContent = false;
         return new Content(buPart);
      }
      else
      {
         return new Content(dqe.addPart(vd));
      }
   }

   /**
    * An index at or beyond the size of the vector returned by getPartList is ignored. A negative
    * index makes Vector throw.
    */
   public void removeContent(int index)
   {
      Vector vecParts = dqe.getPartList();
      if(index < vecParts.size())
         vecParts.removeElementAt(index);
   }

   /**
    * Makes the next addContent call fill the first part again.
    */

   public void setFirstContent()
   {
      _bFirstContent = true;
   }

   /**
    * Adds the single given certificate as encoded content.
    */

   public ContentAdapter addContent(CrossworksCertificate[] certs, ContentAdapter CA)
      throws DocumentAccessException
   {
      try
      {
         // Exactly one certificate is accepted. This exception, a failure to encode, and a null
         // array are all caught below and rethrown as DocumentAccessException.
         if(certs.length!=1)
            throw new IllegalArgumentException("Only one certificate can be set");
         // The encoded certificate goes through the normal addContent path, so it fills the first
         // part when the first-content flag is still set.
         VirtualData vd = new VirtualData(certs[0].getEncoded());
         return addContent(vd, CA);
      }
      catch(Exception ex)
      {
         throw new DocumentAccessException(ex);
      }
   }

   public ContentList getContents()
   {
      // A new list view over the wrapped document is created on every call.
      return new DocumentContentList(dqe);
   }

   /**
    * Does nothing for this document.
    */

   public void updateLastWorkingContent(ContentAdapter CA)
      throws DocumentAccessException
   {
   }

   /**
    * Region: ApplicationDocumentAdapter methods
    */

   public void applyReceipt(ApplicationDocumentAdapter receipt)
      throws DocumentAccessException
   {
      // The receipt must be a PackagingDocument, otherwise the cast throws ClassCastException.
      setMdn((PackagingDocument)receipt);
   }

   public void setReceiptDigest(byte[] digest)
      throws DocumentAccessException
   {
      // A null digest is ignored.
      if (digest != null)
      {
         // The document is marked forced, and the digest is kept as the content bytes, which
         // getReceipt reads back as the receipt digest. Its Base64 form without a line suffix
         // becomes the fingerprint.
         getWorkingDocument().markForced();

         getWorkingDocument().setContentBytes(digest);
         String _sFingerprint = new String(Base64.encodeWithoutLineSuffix(digest));

         getWorkingDocument().setFingerprint(_sFingerprint);
      }
   }

   public void setReceiptDigestAlgorithm(DigestAlgorithm algid)
      throws DocumentAccessException
   {
      _receiptDigestAlgorithm = algid;
   }

   public void setReceiptDisposition(Disposition disposition)
      throws DocumentAccessException
   {
      // The disposition is kept in the retry count, and getReceipt converts it back with
      // toPackagerDisposition.
      int iDisposition = getConstantManager().toInterchangeDisposition(disposition);
      getWorkingDocument().setRetryCount(iDisposition);
   }

   public void setReceiptDispositionDetails(DispositionDetail dispositionDetails)
      throws DocumentAccessException
   {
      // do the same with dispositiondetail
      int iDispositionDetail = getConstantManager().toInterchangeDispositionDetail(dispositionDetails);
      // The detail is kept in the priority field, and getReceipt converts it back with
      // toPackagerDispositionDetail.
      getWorkingDocument().setPriority(iDispositionDetail);
   }

   public void setReceiptRequest(ReceiptRequest ReceiptRequest)
      throws DocumentAccessException
   {
      getWorkingDocument().setReceiptRequest(ReceiptRequest);
   }

   /**
    * Does nothing; the rejection text is not stored.
    */
   public void setRejected(String rejectionString)
      throws DocumentAccessException
   {
   }

   public CompressionAlgorithm getCompressionAlgorithm()
      throws DocumentAccessException
   {
      // The retention code selects the compression: 1 gives GZIP, 2 gives ZLIB, and any other
      // value, including 0, gives NONE.
      switch(getWorkingDocument().getRetention())
      {
         case 1:  return CompressionAlgorithm.GZIP;
         case 2:  return CompressionAlgorithm.ZLIB;
         default: return CompressionAlgorithm.NONE;
      }

   }

   public TransportProtocol getConsumerTransportProtocol()
      throws DocumentAccessException
   {

      // The content type name holds the source name and must not be null, since equals is called
      // on it.
      String tp = dqe.getContentTypeName();

      // Https and indirect sources are reported as plain http.
      if (tp.equals(ControllerConstants2.sourceHttps) || tp.equals(ControllerConstants2.sourceIndirectHttp) || tp.equals(ControllerConstants2.sourceIndirectHttps))
      {
         // HTTPS, indirect HTTP and indirect HTTPS sources all become plain HTTP before
         // translation. For example, sourceIndirectHttps maps to the same protocol as sourceHttp.
         tp = ControllerConstants2.sourceHttp;
      }

      return getConstantManager().toPackagerTransportProtocol(tp);
   }

   public Date getConsumptionStopTime()
      throws DocumentAccessException
   {
      return dqe.getExpirationDate();
   }

   public String getControlId()
      throws DocumentAccessException
   {
      return dqe.getControlId();
   }

   public CycloneKeyStore getCycloneKeyStore()
      throws KeyStoreException, DocumentAccessException
   {
      // In packaging mode the company's primary certificate selects the key store; otherwise the
      // encryption certificate does. getKeyPassword makes the same choice, so the key store and
      // the password match.
      CrossworksCertificate cert = null;

      if (_bPackaging)
      {
         cert = getSigningCertificate();
      }
      else
      {
         cert = getEncryptionCertificate(null);
      }

      if (cert != null)
      {
         // The key store is looked up by the certificate's issuer-serial key. Without a
         // certificate, the default key store is used.
         return SecurityHelper.getKeyStoreNamed(SecurityHelper.getIssuerSerialKey(cert));
      }
      else
      {
         return SecurityHelper.getKeyStore();
      }
   }

   public DigestAlgorithm getDigestAlgorithm()
      throws DocumentAccessException
   {
      return getConstantManager().toPackagerDigestAlgorithm(getWorkingDocument().getHashAlgorithm());
   }

   public void setDigestAlgorithm(DigestAlgorithm digestAlgorithm)
      throws DocumentAccessException
   {
      getWorkingDocument().setHashAlgorithm(getConstantManager().toInterchangeDigestAlgorithm(digestAlgorithm));
   }

   public EncryptionAlgorithm getEncryptionAlgorithm()
      throws DocumentAccessException
   {
      return getConstantManager().toPackagerEncryptionAlgorithm(getWorkingDocument().getSignatureAlgorithm());
   }

   public CrossworksCertificate getEncryptionCertificate(CertStore CS)
      throws DocumentAccessException
   {

      // The override certificate set with setEncryptionCert wins. Otherwise the wrapped document's
      // X.509 certificate is chosen according to the packaging flag. The CertStore argument is not
      // consulted.
      if (_encryptionCert != null)
      {
         return _encryptionCert;
      }
      else
      {
         return getWorkingDocument().getX509Certificate(_bPackaging);
      }
   }

   public void setEncryptionCert(CrossworksCertificate cert)
   {
      _encryptionCert = cert;
   }

   public CrossworksCertificate getSigningCertificate()
   {
      // The signing certificate is the primary certificate of the session company set through
      // setCompany.
      return getWorkingDocument().getSession().getPrimaryCertificate();
   }

   public int getEncryptionKeyLength()
      throws DocumentAccessException
   {
      // The key length is kept in the sequence limit, which setEncryptionAlgorithm writes together
      // with the algorithm.
      return getWorkingDocument().getSequenceLimit();
   }

   public String getGlobalUniqueId()
   {
      return dqe.getUniqueId();
   }

   public String getId()
      throws DocumentAccessException
   {
      return getGlobalUniqueId();
   }

   public String getKeyPassword()
      throws DocumentAccessException
   {
      // The certificate is chosen by mode, as in getCycloneKeyStore.
      CrossworksCertificate cert = null;

      if (_bPackaging)
      {
         cert = getSigningCertificate();
      }
      else
      {
         cert = getEncryptionCertificate(null);
      }
      if (cert != null)
      {
         // With a certificate, the secret stored for it is returned. Without one, the key store
         // password characters are turned into a String.
         return SecurityHelper.getStoredSecret(cert);
      }
      else
      {
         return new String(SecurityHelper.getKeyStorePassword());
      }
   }

   public void setEncryptionAlgorithm(EncryptionAlgorithm encryptionAlgorithm, int keyLen)
      throws DocumentAccessException
   {
      // The encryption algorithm identifier is stored in the wrapped document's signature
      // algorithm field, and getEncryptionAlgorithm reads it back from there.
      AlgorithmIdentifier algid =
         getConstantManager().toInterchangeEncryptionAlgorithm(encryptionAlgorithm);

      getWorkingDocument().setSignatureAlgorithm(algid);
      getWorkingDocument().setSequenceLimit(keyLen);
   }

   public PackagingDocument getMdn() {
      return mdn;
   }

   public void setMdn(PackagingDocument newMdn)
   {
      mdn = newMdn;
   }

   public String getMdnRecipientAddress()
      throws DocumentAccessException
   {
      // The MDN recipient address is the wrapped document's effective receiver, the same value
      // getReceiptRequest puts into the request.
      return getWorkingDocument().getEffectiveReceiver();
   }

   public String getMdnRecipientUrl()
   {
      return getWorkingDocument().getRecipientAddress();
   }

   public String getRecipientUrl()
   {
      return getWorkingDocument().getTransportAddress();
   }

   public void setRecipientUrl(String inUrl)
   {
      getWorkingDocument().setTransportAddress(inUrl);
   }

   public String getMessageId()
      throws DocumentAccessException
   {
      // The message id is kept in the file-format field; setMessageId writes the same field.
      return getWorkingDocument().getFileFormat();
   }

   public PackagerType getPackagingType()
   {
      String packagingType = getWorkingDocument().getPackagingType();
      return getConstantManager().toPackagerPackagingType(packagingType);
   }

   public String getPackagingVersion()
      throws DocumentAccessException
   {
      return getWorkingDocument().getPackagingVersion();
   }

   public Receipt getReceipt()
      throws DocumentAccessException
   {
      // A new Receipt is built on each call, and nothing is cached. The digest comes from the
      // content bytes written by setReceiptDigest or setReceipt.
      Receipt _r = new Receipt();
      _r.setDigest(getWorkingDocument().getContentBytes());

      // Algorithm precedence: an explicit receipt digest algorithm first, then the name of the
      // hash algorithm, otherwise none is set.
      if (_receiptDigestAlgorithm != null)
         _r.setDigestAlgorithm(_receiptDigestAlgorithm);
      else if (getWorkingDocument().getHashAlgorithm() != null)
         _r.setDigestAlgorithm(getWorkingDocument().getHashAlgorithm().getName());


      // The original message id comes from the hash value, which loadReceipt writes.
      _r.setOriginalMessageId(getWorkingDocument().getHashValue());

      // The disposition is read back from the retry count. A code that maps to no disposition
      // yields null, and the receipt then defaults to PROCESSED.
      int iDisposition = getWorkingDocument().getRetryCount();

      Disposition disposition =
                                getConstantManager().toPackagerDisposition(iDisposition);
      // default to processed when no disposition is known
      if (disposition == null)
         disposition = Disposition.PROCESSED;

      _r.setDisposition(disposition);

      // The detail is read from the priority and is passed on even when it maps to null; unlike
      // the disposition, it gets no default.
      int iDispositionDetails = getWorkingDocument().getPriority();
      DispositionDetail dispositionDetail =
                                            getConstantManager().toPackagerDispositionDetail(iDispositionDetails);
      _r.setDispositionDetails(dispositionDetail);

      // The sender, original recipient, final recipient and consumption date come from the
      // protocol name, secondary address, originator name and timestamp fields.
      _r.setSender(getWorkingDocument().getProtocolName());
      _r.setOriginalRecipient(getWorkingDocument().getSecondaryAddress());
      _r.setFinalRecipient(getWorkingDocument().getOriginatorName());
      _r.setConsumptionDate(getWorkingDocument().getTimestamp());

      return _r;
   }

   public ReceiptRequest getReceiptRequest()
      throws DocumentAccessException
   {
      // An alert never requests a receipt.

      if (isAlert())
      {
         return null;
      }
      else
      {
         ReceiptRequest _r = null;
         // A request is created only when the wrapped document requires a receipt; otherwise null
         // is returned.
         if(getWorkingDocument().requiresReceipt())
         {
            _r = new ReceiptRequest();
            _r.setReceiverAddress(getWorkingDocument().getEffectiveReceiver());

            // A signature digest algorithm is requested only when fallback is enabled.
            if (getWorkingDocument().isFallbackEnabled())
               _r.setSignatureDigestAlgorithm(getDigestAlgorithm());

            // A tunnel-sendable document asks for a synchronous MDN; any other asks for an
            // asynchronous one.
            if (getWorkingDocument().isTunnelSendable())
            {
               _r.setTypeSynchronousMdn();
            }
            else
            {
               _r.setTypeAsynchronousMdn();
            }
         }
         return _r;
      }
   }

   public String getReceiverId()
      throws DocumentAccessException
   {
      // The receiver and sender id getters read either the id or the true id of the same id
      // objects that the setters below modify.
      return getWorkingDocument().getReceiverId().getId();
   }

   public String getTrueReceiverId()
      throws DocumentAccessException
   {
      return getWorkingDocument().getReceiverId().getTrueId();
   }

   public String getRecipientAddress()
      throws DocumentAccessException
   {
      return getWorkingDocument().getReplyAddress();
   }

   public String getSenderAddress()
      throws DocumentAccessException
   {
      // The sender address comes from the session company, so setCompany must have been called.
      return getWorkingDocument().getSession().getEffectiveEmailAddress();
   }

   public String getSenderId()
      throws DocumentAccessException
   {
      return getWorkingDocument().getSenderId().getId();
   }

   public String getTrueSenderId()
      throws DocumentAccessException
   {
      return getWorkingDocument().getSenderId().getTrueId();
   }

   public TransportProtocol getTransportProtocol()
      throws DocumentAccessException
   {
      // If we have an ALERT, make this go out as SMTP
      if(isAlert()) return new SmtpProtocol();

      // The alert check above comes first, so an alert goes out as SMTP whatever its source. Other
      // documents get the same folding of HTTPS and indirect sources into HTTP as
      // getConsumerTransportProtocol.
      String tp = dqe.getContentTypeName();

      if(tp.equals(ControllerConstants2.sourceHttps) || tp.equals(ControllerConstants2.sourceIndirectHttp) || tp.equals(ControllerConstants2.sourceIndirectHttps))
            tp = ControllerConstants2.sourceHttp;

      return getConstantManager().toPackagerTransportProtocol(tp);
   }

   public boolean isMdn()
      throws DocumentAccessException
   {
      // True once the wrapped document holds receipts, which setReceipt adds.
      return getWorkingDocument().hasReceipts();
   }

   public boolean isNegativeMdn()
   {
      // Negative-MDN status is read from the wrapped document's security-required flag.
      return getWorkingDocument().isSecurityRequired();
   }

   /**
    * Per-property setters.
    */

   public void setControlId(String id)
   {
      getWorkingDocument().setControlId(id);
   }

   public void setDigest(byte[] digest)
   {
      // Unlike setReceiptDigest, this writes the digest field rather than the content bytes and
      // does not mark the document forced. A null digest is ignored.
      if (digest != null)
      {
         getWorkingDocument().setDigest(digest);
         String _sFingerprint = new String(Base64.encodeWithoutLineSuffix(digest));
         getWorkingDocument().setFingerprint(_sFingerprint);
      }
   }

   public byte[] getDigest()
   {
      return getWorkingDocument().getDigest();
   }


   public void setFromAddress(String fromAddress)
   {
      // The from address is stored in the encoding name.
      getWorkingDocument().setEncodingName(fromAddress);
   }

   public void setGlobalUniqueId(String id)
      throws DocumentAccessException
   {
      getWorkingDocument().setUniqueId(id);
   }

   public void setMessageId(String id)
      throws DocumentAccessException
   {
      getWorkingDocument().setFileFormat(id);
   }

   public void setPackagingType(PackagerType packagingType)
      throws DocumentAccessException
   {
      String interchangePackage =
         getConstantManager().toInterchangePackagingType(packagingType);
      getWorkingDocument().setPackagingType(interchangePackage);
   }

   public void setPackagingVersion(String packagingVersion)
      throws DocumentAccessException
   {
      getWorkingDocument().setPackagingVersion(packagingVersion);
   }

   public void setReceipt(Receipt receipt)
      throws DocumentAccessException
   {
      // The receipt is added and its detail is copied into the priority. Its digest becomes the
      // content bytes and the fingerprint. The disposition is not copied here, unlike in
      // loadReceipt.
      getWorkingDocument().addReceipt(receipt);
      setReceiptDispositionDetails(receipt.getDispositionDetails());
      if (receipt.getDigest() != null)
      {
         getWorkingDocument().setContentBytes(receipt.getDigest());
         String _sFingerprint = new String(Base64.encodeWithoutLineSuffix(receipt.getDigest()));
         getWorkingDocument().setFingerprint(_sFingerprint);
      }
   }

   public void loadReceipt(Receipt receipt)
      throws DocumentAccessException
   {
      // Copies disposition, disposition-detail, digest and the
      // original message id from the given receipt.

      setReceiptDisposition(receipt.getDisposition());
      // Order: the disposition goes to the retry count, the detail to the priority, and the digest
      // to the digest field through setDigest, with null skipped.
      setReceiptDispositionDetails(receipt.getDispositionDetails());
      setDigest(receipt.getDigest());

      // The isRnifSignal result decides which value becomes the hash value, which getReceipt later
      // reports as the original message id.
      if(isRnifSignal())
      {
         // for RNIF signals the RefToMessageId is used instead
         getWorkingDocument().setHashValue(getWorkingDocument().getRefToMessageId());
      }
      else
      {
         getWorkingDocument().setHashValue(receipt.getOriginalMessageId());
      }
   }

   public void setReceiverId(String receiver)
      throws DocumentAccessException
   {
      // Only the EDI id of the existing receiver id object is changed.
      getWorkingDocument().getReceiverId().setEDIId(receiver);
   }

   public void setRecipientAddress(String recipient)
      throws DocumentAccessException
   {
      getWorkingDocument().setReplyAddress(recipient);
   }

   public void setSenderId(String sender)
      throws DocumentAccessException
   {
      getWorkingDocument().getSenderId().setEDIId(sender);
   }

   public void setSigningCertificate(Certificate signingCert)
      throws DocumentAccessException, PackagerException
   {
      // The first part's signed flag follows whether a certificate was given, so passing null
      // clears it.
      getWorkingDocument().setCertificate(signingCert);

      // the first part is signed only when a certificate is given
      getWorkingDocument().getFirstPart().setSigned(signingCert!=null);
   }

   public void setTrueReceiverId(String trueId)
   {
      getWorkingDocument().getReceiverId().setTrueId(trueId);
   }

   public void setTrueSenderId(String trueId)
   {
      getWorkingDocument().getSenderId().setTrueId(trueId);
   }

   public void setType(ContentType type)
      throws DocumentAccessException
   {
      // The interchange content type is stored as the part's original name.
      getWorkingDocument().setPartOriginalName(getConstantManager().toInterchangeContentType(type));
   }

   public boolean shouldContainerBeEnveloped()
      throws DocumentAccessException
   {
      // The four envelope and signing questions map onto wrapped flags as follows: container
      // enveloped to compressed, payload enveloped to trusted, container signed to signed, payload
      // signed to encrypted. The setters below write the same flags.
      return getWorkingDocument().isCompressed();
   }

   public boolean shouldPayloadBeEnveloped()
      throws DocumentAccessException
   {
      return getWorkingDocument().isTrusted();
   }

   public boolean shouldContainerBeSigned()
      throws DocumentAccessException
   {
      return getWorkingDocument().isSigned();
   }

   public boolean shouldPayloadBeSigned()
      throws DocumentAccessException
   {
      return getWorkingDocument().isEncrypted();
   }

   public void setShouldContainerBeEnveloped(boolean b)
      throws DocumentAccessException
   {
      getWorkingDocument().setCompressedFlag(b);
   }

   public void setShouldContainerBeSigned(boolean b)
      throws DocumentAccessException
   {
      getWorkingDocument().setSignedFlag(b);
   }

   public void setShouldPayloadBeEnveloped(boolean b)
      throws DocumentAccessException
   {
      getWorkingDocument().setTrustedFlag(b);
   }

   public void setShouldPayloadBeSigned(boolean b)
      throws DocumentAccessException
   {
      getWorkingDocument().setEncryptedFlag(b);
   }

   public boolean shouldGenerateReceipt()
      throws DocumentAccessException
   {
      // Always true, whatever the document's state.
      return true;
   }

   public void setTransportSessionId(String sessionId)
   {
      // The transport session id is kept in the content id field.
      getWorkingDocument().setContentId(sessionId);
   }

   public String getTransportSessionId()
   {
      return getWorkingDocument().getContentId();
   }

   /**
    * The time of the first error, in milliseconds since 1/1/70.
    */
   private long _firstTimeError;

   public long getFirstTimeError()
   {
      return _firstTimeError;
   }

   public void setFirstTimeError()
   {
      // Only the first call records the time. Zero means no error yet, so getFirstTimeError
      // returns 0 until this is called.
      if (_firstTimeError == 0)
      {
         _firstTimeError = System.currentTimeMillis();
      }
   }

   /**
    * Each document has its own backoff state, created with the document.
    */
   private RetryBackoff _waitState = new RetryBackoff();

   public RetryBackoff getWaitState()
   {
      return _waitState;
   }

   public boolean hasMdn()
   {
      return (mdn != null);
   }

   public void delete()
   {
      getWorkingDocument().deleteFile();
   }

   public String getReference(int index)
   {
      return dqe.getReference(index);
   }

   public void setReference(int index, String ref)
   {
      dqe.setReference(index,ref);
   }

   public void setPath(String path)
   {
      dqe.setPath(path);
   }

   public String getPath()
   {
      return dqe.getPath();
   }

   public String getOriginalName()
   {
      return dqe.getOriginalName();
   }

   public void setOriginalName(String fileName)
   {
      dqe.setPartDisplayName(fileName);
   }

   public String getFingerprint()
   {
      return dqe.getFingerprint();
   }

   public int getTransportSize()
   {
      return dqe.getTransportSize();
   }

   public void setTransportSize(int transportSize)
   {
      dqe.setTransportSize(transportSize);
   }

   public int getOriginalSize()
   {
      // Example: an AS2 document that holds receipts reports 0. An EBXML document with receipts,
      // or an AS2 document without any, reports the wrapped original size.
      PackagingDocument pDoc = this;
      PackagerType packScheme = pDoc.getPackagingType();

      if (pDoc.dqe.hasReceipts() &&
             (packScheme == PackagerType.EDIINT   ||
              packScheme == PackagerType.AS1      ||
              packScheme == PackagerType.AS2      ||
              packScheme == PackagerType.SMIME))
      {
         // receipts of these packaging types report a size of 0
         return 0;
      }

      return dqe.getOriginalSize();
   }

   public void setOriginalSize(int originalSize)
   {
      dqe.setOriginalSize(originalSize);
   }

   public String getName()
   {
      return dqe.getName();
   }

   public void setName(String name)
   {
      dqe.setPartName(name);
   }

   public void setTransport(String transport)
   {
      dqe.setTransport(transport);
   }

   public String getTransport()
   {
      return dqe.getTransport();
   }

   public SecurityLevel getSecurityLevel()
   {
      return dqe.getSecurityLevel();
   }

   public String getTrueBackupFilename()
   {
      // The true backup filename is kept in the document identifier.
      return dqe.getDocumentIdentifier();
   }

   public boolean isTrueClearText()
      throws DocumentAccessException
   {
      // True clear text is read from the wrapped document's persistent flag.
      return dqe.isPersistent();
   }

   public void setTrueBackupFilename(String trueClearFilename)
   {
      dqe.setDocumentIdentifier(trueClearFilename);
   }

   public VirtualData getVirtualData()
      throws DocumentAccessException
   {
     // A true clear-text document returns the whole data of the wrapped document; any other
     // returns the working content of the first part.
     if(isTrueClearText()) return getWorkingDocument().getData();

     // Retrieve the first part.
     ContentAdapter ca = getContents().get(0);
     return (VirtualData)ca.getWorkingContent();
   }


   public void setCompany(Company company)
   {
      // The company becomes the session, which supplies the signing certificate and the sender
      // address.
      getWorkingDocument().setSession(company);
   }


   /**
    *  Writes all contents to the given file.
    */

   public void writeAllData(String _sDestination)
      throws DocumentAccessException
   {
      try
      {

         // The destination file is overwritten with all contents, concatenated in list order. The
         // stream is closed in the finally block even when a read or write fails, and an
         // IOException is rethrown as DocumentAccessException.
         File out = new File(_sDestination);
         FileOutputStream fos = new FileOutputStream(out);
         try
         {
         VirtualData vd = null;
         ContentList cl = this.getContents();

         byte[] rd = new byte[1024];
         int read = 0;

         for (int i = 0 ; i < cl.size(); i++ )
         {
            vd = (VirtualData)cl.get(i).getWorkingContent();
            // Rewinding the read position makes earlier reads of the content irrelevant, so each
            // content is written in full. Reading continues until read returns zero or less.
            vd.setReadPosMarker(0);
            while ((read = vd.read(rd)) > 0)
               fos.write(rd,0,read);
         }
         }
         finally
         {
            fos.close();
         }
      }
      catch(IOException io)
      {
         throw new DocumentAccessException(io);
      }
   }


   /**
    *  Writes the content at the given index to the given file.
    */

   public void writeSpecificData(int index, String _sDestination)
      throws DocumentAccessException
   {
      try
      {
         File out = new File(_sDestination);
         FileOutputStream fos = new FileOutputStream(out);
         try
         {
         VirtualData vd = null;
         ContentList cl = this.getContents();

         byte[] rd = new byte[1024];
         int read = 0;

         // Same copy as writeAllData, but for the single content at the given index only.
         vd = (VirtualData)cl.get(index).getWorkingContent();
         vd.setReadPosMarker(0);
         while ((read = vd.read(rd)) > 0)
            fos.write(rd,0,read);

         }
         finally
         {
            fos.close();
         }
      }
      catch(IOException io)
      {
         throw new DocumentAccessException(io);
      }
   }


   /**
    *  Returns the total byte length of all contents.
    */

   public int getContentsByteLength()
   {
      VirtualData vd = null;
      int iLength = 0;
      ContentList cl = this.getContents();

      for (int i = 0 ; i < cl.size(); i++ )
      {
         // The total is the sum of each content's length, accumulated in an int.
         vd = (VirtualData)cl.get(i).getWorkingContent();
         iLength += vd.length();
      }

      return iLength;
   }


   public void setPersistedName(String name)
   {
      dqe.setPersistedName(name);
   }

   public void setSequenceId(int _iSequence)
   {
      dqe.setSequenceId(_iSequence);
   }

   public String getPersistedName()
   {
      return dqe.getPersistedName();
   }

   /*
    * returns true if synchronous mdn.
    */
   public boolean isSynchronousMdn()
   {
      // Synchronous-MDN status is read from the wrapped document's flagged state.
      return dqe.isFlagged();
   }

   public void setPackagingMode()
   {
      _bPackaging = true;
      // The mode is also passed to the wrapped document as its receiver-side setting: true in
      // packaging mode, false in unpackaging mode.
      getWorkingDocument().setReceiverSide(_bPackaging);
   }

   public void setUnpackagingMode()
   {
      _bPackaging = false;
      getWorkingDocument().setReceiverSide(_bPackaging);
   }

   public void turnOffSecurity()
   {
      // Clears all four flags behind the should...Be... methods, so every one of them then returns
      // false.
      getWorkingDocument().setEncryptedFlag(false);
      getWorkingDocument().setSignedFlag(false);
      getWorkingDocument().setTrustedFlag(false);
      getWorkingDocument().setCompressedFlag(false);
   }

   public boolean isAlert()
   {
      return _bAlert;
   }

   public void setAlert(boolean _bStatus)
   {
      _bAlert = _bStatus;
   }

   public boolean wasSigned()
   {
      // Reads the security level of the wrapped document rather than the signed flag that
      // setShouldContainerBeSigned writes.
      return getSecurityLevel().isSigned();
   }

   public String getStandard()
   {
      return dqe.getBusinessProtocol();
   }

   public String getVersion()
   {
      return dqe.getBusinessProtocolVersion();
   }

   public boolean isRnifSignal()
   {
      return dqe.isSignal();
   }

   public boolean isRnifAction()
   {
      return dqe.isAction();
   }

   public boolean isEbXmlAcknowledgement()
   {
      return dqe.hasEbXmlReceipt();
   }

   public boolean isEbXmlPing()
   {
      // The ebXML checks compare the message content type, as set by setMessageType, with fixed
      // ContentType constants.
      return ContentType.PING.equals(dqe.getContentType());
   }

   public boolean isEbXmlPong()
   {
      return ContentType.PONG.equals(dqe.getContentType());
   }

   public boolean isEbXmlStatusRequest()
   {
      return ContentType.STATUS_REQUEST.equals(dqe.getContentType());
   }

   public boolean isEbXmlStatusResponse()
   {
      return ContentType.STATUS_RESPONSE.equals(dqe.getContentType());
   }


   public ContentType getType()
   {
      return getConstantManager().toPackagerContentType(dqe.getType().getType());
   }

   /**
    * The synchronous response setting is not stored, and isSynchronousResponse always returns
    * false.
    */
   public void setSynchronousResponse(boolean _bSynch) { }

   public boolean isSynchronousResponse() { return false; }

   public void setSubType(ContentType ct)
   {
      // A null content type leaves the part MIME type unchanged.
      if (ct != null) dqe.setPartMimeType(ct.getValue());
   }

   public ContentType getSubType()
   {
      return new ContentType(dqe.getType().getSubtype());
   }

   public String getFileExt()
   {
      return dqe.getType().getFileExt();
   }

   public void setFileExt(String _sFileExt)
   {
      dqe.getType().setFileExt(_sFileExt);
   }

   public void setMessageType(ContentType contentType)
   {
      getWorkingDocument().setContentType(contentType);
   }

   public ContentType getMessageType()
   {
      return getWorkingDocument().getContentType();
   }

   public void setResendParameters(int maxRetries, int interval)
   {
      // maxRetries is stored as the retry interval. Example: an interval of 5 gives
      // setTimeoutSeconds(5) for EBXML, and setTimeoutMinutes(300) for any other or null packaging
      // type.
      getWorkingDocument().setRetryInterval(maxRetries);
      Constant _packagingType = getPackagingType();
      if (_packagingType != null && _packagingType.equals(PackagerType.EBXML))
         getWorkingDocument().setTimeoutSeconds(interval);
      else
         getWorkingDocument().setTimeoutMinutes(interval * 60);
   }

   public DocumentType getDocumentType() { return dqe.getType(); }

   public CorrelationStub getCorrelationEntry()
      throws DocumentAccessException
   {
      return getWorkingDocument().getCorrelationEntry();
   }

   public void setCorrelationEntry(CorrelationStub _cStub)
      throws DocumentAccessException
   {
      // The stub must implement ICorrelationEntry, otherwise the cast throws ClassCastException.
      getWorkingDocument().setCorrelationEntry((ICorrelationEntry)_cStub);
   }

   /**
    * Always returns null.
    */
   public PseId getPSEId() { return null; }

   public boolean isSynchronousReplyRequested()
   {
      // A synchronous reply request is kept in the wrapped document's ack-requested flag.
      return getWorkingDocument().isAckRequested();
   }

   public void setSynchronousReplyRequested(boolean _bSynch)
   {
      getWorkingDocument().setAckRequested(_bSynch);
   }

   /**
    * The session id is kept in the description field.
    */
   public String getSessionId() { return getWorkingDocument().getDescription(); }

   public void setSessionId(String _sSessionId) { getWorkingDocument().setDescription(_sSessionId); }

   public void setMdnName(String _sMdnName)
   {
      _mdnName = _sMdnName;
   }

   public String getMdnName() { return _mdnName; }

   public void setOutlookContents(ContentList contentList) { _outlookContents = contentList; }

   public ContentList getOutlookContents() { return _outlookContents; }


   public PackagingDocument unpackage() throws PackagerException
   {
      // The factory picks a handler for this document, and the unpackaged document the handler
      // returns is passed back.
      return getDocumentHandler().unpackage();
   }

   /**
    * A DocumentHandler is responsible for supporting document packaging and unpackaging.
    */

   private DocumentHandler getDocumentHandler()
   {
      DocumentHandler handler = DocumentHandlerFactory.getInstance().getHandler(this);
      return handler;
   }

   public Partner getPartner()
   {
      return getWorkingDocument().getPartner();
   }

   public void raiseEvent(Event event)
   {
      // Observable notifies observers only when its changed flag is set, so setChanged must come
      // first; notifyObservers then clears the flag.
      setChanged();
      notifyObservers(event);
   }

}
