package com.elronor.businessprotocol.ebxml.packager;

import com.elronor.businessprotocol.ebxml.cpa.CpaDataException;
import com.elronor.businessprotocol.ebxml.cpa.CpaElementNotFoundException;
import com.elronor.businessprotocol.ebxml.cpa.CpaHandler;
import com.elronor.businessprotocol.ebxml.cpa.CpaHandlerException;
import com.elronor.businessprotocol.ebxml.cpa.CpaHandlerFactory;
import com.elronor.businessprotocol.ebxml.cpa.CpaProfile;
import com.elronor.businessprotocol.ebxml.cpa.document.CpaDocument;
import com.elronor.businessprotocol.ebxml.cpa.document.CpaDocumentException;
import com.elronor.businessprotocol.ebxml.document.EbxmlDocument;
import com.elronor.businessprotocol.ebxml.packager.mime.ContentAdapterEntityResolver;
import com.elronor.businessprotocol.ebxml.packager.xmldsig.XmlSignatureUtil;
import com.elronor.businessprotocol.ebxml.packager.xmldsig.XmldsigCanonicalizationException;
import com.elronor.businessprotocol.ebxml.packager.xmldsig.XmldsigDataException;
import com.elronor.businessprotocol.ebxml.packager.xmldsig.XmldsigException;
import com.elronor.businessprotocol.ebxml.packager.xmldsig.XmldsigFormatException;
import com.elronor.businessprotocol.ebxml.packager.xmldsig.XmldsigResourceException;
import com.elronor.businessprotocol.ebxml.packager.xmldsig.XmldsigTransformException;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtils;
import com.elronor.businessprotocol.xml.tree.XmlTreeException;
import com.elronor.crossworks.certstore.CertStoreException;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.packager.PackagerException;
import com.elronor.packager.PackagingConfiguration;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.DigestAlgorithm;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.framework.refimpl.ContentListImpl;
import com.elronor.packager.mime.MimeMultipartRelated;
import com.elronor.packager.unpackaging.UnpackagerDebugEvent;
import com.elronor.packager.unpackaging.UnpackagerErrorEvent;
import com.elronor.packager.unpackaging.UnpackagerTraceEvent;
import com.elronor.packager.unpackaging.mime.MimeUnpackager;
import com.elronor.util.CharacterConvert;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;
import com.ibm.xml.dsig.KeyInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;

import javax.mail.MessagingException;

import org.apache.log4j.Category;
import org.dom4j.DocumentException;
import org.w3c.dom.Document;

/**
 * Unpackager for ebXML messages.
 */
public class EbxmlUnpackager extends MimeUnpackager {
   static Category logger = Category.getInstance(EbxmlUnpackager.class.getName());
   protected ContentListImpl unpackagedContents = null;
   protected boolean multipartRoot = false;
   
   public static final String SIGNED_KEY = "MESSAGE_SIGNED";
   public static final String ENCRYPTED_KEY = "MESSAGE_ENCRYPTED";


   /**
    * Constructs a new EbxmlUnpackager
    * @param packagingConfig the packaging configuration used to unpackage the
    * document          
    */
   public EbxmlUnpackager(PackagingConfiguration packagingConfig) {
      super(packagingConfig);
      logger.info("ConstructedEbxmlUnpackager: " + packagingConfig);
   }
   
   /**
    * Determines, based on the root document header, if this application
    * document can be unpackaged by the current unpackager type.
    *
    * @param documentHead byte array containing up to the first several
    *                     kilobytes of the packaged document.
    * @param length The number of bytes in documentHead - there may be fewer
    * than documentHead.length bytes of data actually in the array.
    *                     
    * @return Boolean - TRUE if this documentHeader is in the correct format for
    *                   this unpackager, FALSE if it is not.
    */
   public static Boolean detectEbxml(byte[] documentHead,
      Integer length)
   {
      boolean val = false;
      int len = length.intValue();
      if(documentHead != null && len > 0)
      {
         logger.debug("isUnpackagerFor called with documentHead length of " + length.intValue());
         logger.debug("isUnpackagerFor called with documentHead:\n");
         logger.debug(new String(documentHead));

         try
         {
            String header = new String(documentHead, 0, len, CharacterConvert.getEncodingName()).toLowerCase();
            val = (header.indexOf("soapaction: \"ebxml\"") != -1 || 
                    header.indexOf("soapaction: ebxml") != -1 || 
                    header.indexOf("xmlns:eb") != -1 || 
                    header.indexOf("http://www.ebxml.org/namespaces/messageHeader") != -1 || 
                    header.indexOf("ebxml") != -1 || 
                    header.indexOf("eb:MessageHeader") != -1);
            logger.debug("isUnpackagerFor tested documentHead and is returning " + val);
         }
         catch(UnsupportedEncodingException uee)
         {
            logger.debug("UnsupportedEncodingException: Unable to convert document head " +
               "to string to test for ebXML unpackaging");
            return Boolean.FALSE;
         }

         return new Boolean(val);
      }
      else
      {
         return Boolean.FALSE;
      }     
   }
   
   /**
    * Unpackages the document
    */
   public void unpackageDocument()
      throws PackagerException
   {
      logger.info("EbxmlUnpackagerUnpackagingDocument");
      setPackagingType(PackagerType.EBXML, "01.00");
      setIsEDIINTMessage(false);
      ContentList packagedContents = getDocument().getContents();
      
      if (packagedContents.size() == 0) 
      {
            logger.debug("unpackageDocument encountered empty ContentList, throwing PackagerException");
            throw new PackagerException("ContentList is empty");
      } 
      else 
      {
         ContentAdapter header = (ContentAdapter) packagedContents.get(0);
         header.setWasEncrypted(false);
         ApplicationDocumentAdapter packagedDocument = getDocument().getWorkingDocument();
         InputStream headerStream = null;
         EbxmlPackagerException contentTypeException = null;
         unpackagedContents = new ContentListImpl();

         try
         {
            logger.debug("unpackageDocument unpackaging ebXML document");
            super.unpackageDocument();
            headerStream = header.getStream();
            if (headerStream == null)
            {
               logger.debug("unpackageDocument encountered empty ebXML Header InputStream, throwing PackagerException");
               throw new PackagerException("The ebXML header content was empty.");
            }
            
            String signatureResults = null;
            if(multipartRoot)
            {
               // verify signature
               try
               {
                  logger.debug("unpackageDocument unpackaged document now verifying the XMLDSIG signature");
                  signatureResults = verifySignature(headerStream, unpackagedContents);                   
                  logger.debug("unpackageDocument received the following results from verifyContainer:\n" + signatureResults);
                  
                  header.setWasSigned(true);
                  packagedDocument.setPackagingInfo(this.SIGNED_KEY, "true");
               }
               catch(XmldsigDataException ide)
               {
                  logger.debug("unpackageDocument determined that ebXML message was not signed, continuing processing");
                  signatureResults = "ebXML Document not signed with XMLDSIG";
                  
                  header.setWasSigned(false);
                  packagedDocument.setPackagingInfo(this.SIGNED_KEY, "false");
               }
               catch(EbxmlPackagerException ide)
               {
                  logger.debug("unpackageDocument caught InvalidDocumentException, handling exception");
                  contentTypeException = ide;
                  handleInvalidContentType(packagedDocument,ide);                  
               } 
               
               logger.info("EbxmlUnpackagerVerifyContainerSignature:\n" + signatureResults);
            }
            else
            {
               logger.debug("unpackageDocument determined that root MIME Content-Type of the " + 
                  "ebXML message was not multipart/related, creating EbxmlErrorInfo");               
               ContentAdapter unpackagedContent = null;
               if(unpackagedContents.size() > 0)
               {
                  unpackagedContent = (ContentAdapter) unpackagedContents.get(0);
               }
               packagedDocument.setPackagingInfo("EbxmlErrorInfo", new EbxmlErrorInfo("Invalid Content-Type", "Error", "cid: " + 
                  ((unpackagedContent != null) ? unpackagedContent.getControlId() : "null"),
                  "Internal application error: Invalid ebXML root MIME Content-Type"));
            }
         }
         // signature validation failed
         catch(XmldsigResourceException ide)
         {
            logger.debug("unpackageDocument caught InvalidDocumentSignatureException, handling exception");
            handleSignatureFailure(packagedDocument,ide);
         }
         catch(PackagerException pe)
         {
            if(contentTypeException != null && pe.getCause() == contentTypeException)
            {
               throw pe;
            }
            logger.debug("unpackageDocument caught PackagerException, handling exception");
            handlePackagerException(packagedDocument,pe);
         }
         // any other failure
         catch(Exception e)
         {
            logger.debug("unpackageDocument caught Exception, handling exception");
            handleUnexpectedException(packagedDocument,e);
         }
         finally
         {
            if(headerStream != null)
            {
               try { headerStream.close();} catch(IOException ioe) {}
            }
         }
      }
      
      new UnpackagerTraceEvent("EbxmlUnpackagerUnpackagedDocument").log();
   }
   
   protected void handleInvalidContentType(ApplicationDocumentAdapter packagedDocument,EbxmlPackagerException ide)
   	throws PackagerException,EbxmlPackagerException
   {
      String exceptionMessage = ide.getMessage();
      
      if (exceptionMessage.startsWith("Invalid Content-Type"))
      {
         ContentAdapter unpackagedContent = packagedDocument.getContents().get(0);
         packagedDocument.setPackagingInfo("EbxmlErrorInfo", new EbxmlErrorInfo("Invalid Content-Type", "Error", 
            "cid:" + ((unpackagedContent != null) ? unpackagedContent.getControlId() : null),
         	"Internal application error: " + exceptionMessage));
         new UnpackagerErrorEvent("EbxmlUnpackagerInvalidDocumentException", ide).log();
         throw new PackagerException("ebXML unpackager invalid Content-Type MIME header exception", ide);
      }
      else
      {
      	throw ide;
      }
   }
   
   protected void handleSignatureFailure(ApplicationDocumentAdapter packagedDocument,XmldsigResourceException ide)
      throws PackagerException
   {
      packagedDocument.setPackagingInfo("EbxmlErrorInfo", new EbxmlErrorInfo("SecurityFailure", "Error", ide.getResourceId(), "XMLDSIG signature validation failed: " + ide.getResourceType()));
      new UnpackagerErrorEvent("EbxmlUnpackagerInvalidDocumentSignatureException", ide).log();
      throw new PackagerException("ebXML unpackager unexpected exception", ide);
   }
   
   protected void handlePackagerException(ApplicationDocumentAdapter packagedDocument,PackagerException pe)
      throws PackagerException
   {
      Throwable pe_cause = pe.getCause();
      packagedDocument.setPackagingInfo("EbxmlErrorInfo", new EbxmlErrorInfo("Unknown", "Error", "Unknown", 
      "Internal application error: " + ((pe_cause != null) ? pe_cause.getMessage() : pe.getMessage())));
      logger.fatal("EbxmlUnpackagerPackagerException", pe);
      throw pe;
   }
   
   protected void handleUnexpectedException(ApplicationDocumentAdapter packagedDocument, Exception e)
      throws PackagerException
   {
      ContentAdapter unpackagedContent = packagedDocument.getContents().get(0);
      packagedDocument.setPackagingInfo("EbxmlErrorInfo", new EbxmlErrorInfo("Unknown", "Error", 
         "cid:" + ((unpackagedContent != null) ? unpackagedContent.getControlId() : null),
         "Internal application error: Unexpected error getting stream from ContentAdapter[0] - ebXML Envelope: " + e.getMessage()));
      new UnpackagerErrorEvent("EbxmlUnpackagerUnexpectedException", e).log();
      throw new PackagerException("ebXML unpackager unexpected exception", e);
   }
   
   /**
    * Unpackages the root body part and records whether it is of class
    * MimeMultipartRelated.
    *
    * @param rootContent the root body part to be unpackaged
    */
   public void unpackageRootContent(Object rootContent)
      throws Exception, GeneralSecurityException
   {   
      logger.info("EbxmlUnpackagerUnpackagingRootContent: " + rootContent.getClass());
      super.unpackageRootContent(rootContent);
      
      if(rootContent instanceof MimeMultipartRelated)
      {
         multipartRoot = true;
      }
      else
      {
         logger.debug("handlePackagerException encountered invalid ebXML MIME " + 
            "Content-Type, Expected multipart/related, received " + rootContent);
      }
      
      logger.info("EbxmlUnpackagerUnpackagedRootContent: " + rootContent.getClass());
   }
   
   /**
    * Verifies the XMLDSIG signature in the ebXML header.
    */
   protected String verifySignature(InputStream headerStream, ContentList contents)
      throws com.elronor.crossworks.dnparser.DnParseException, java.io.IOException,
   	XmldsigCanonicalizationException,XmldsigTransformException,XmldsigException,
   	MessagingException,EbxmlPackagerException, PackagerException, XmldsigDataException,
   	DocumentAccessException, KeyStoreException, CertificateException, CertStoreException,
   	com.elronor.crossworks.message.EnvelopedMessageException
   {
      // Retrieve the ebxml header, the first body part in the unpackaged contents
      String verificationResults = null;
      ContentAdapter adapter = contents.get(0);
      
      XmlSignatureUtil util = null;
      Document domDocument = null;
      ContentAdapterEntityResolver resolver = null;
      
      // Ensure ebxml header Content-Type is text/xml
      ContentType type = adapter.getType();
      if(!type.equals(ContentType.XML))
      {
         logger.debug("verifyContainer determined that ebXML Header MIME body part " +
            "is not of Content-Type text/xml, received: " + type + ", throwing InvalidDocumentException");      
         throw new EbxmlPackagerException("Invalid Content-Type: Expected text/xml, received " + type);   
      }
      
      CycloneKeyStore keyStore = getKeyStore();
      logger.debug("verifyContainer retrieved keystore: " + keyStore);
      
      if(keyStore != null)
      {
         util = new XmlSignatureUtil(keyStore);
      }
      else
      {
         util = new XmlSignatureUtil();
      }

      util.setDebugEnabled(false);
      
      try
      {
         // create DOM document
         domDocument = EbxmlUtils.parseHeaderDocument(adapter.getStream());
         logger.debug("verifyContainer created DOM Document from ebXML Header: " + domDocument);
         if(domDocument != null)
         {
            // verify XMLDSIG signature in ebxml header
            resolver = new ContentAdapterEntityResolver(contents);
            verificationResults = util.verifyDocument(domDocument, resolver, getCertificateStore());
         }
         else
         {
            throw new EbxmlPackagerException("Cannot parse ebXML header message");
         }
      }
      // KeyInfo missing from the message, fall back to the CPA certificate
      catch(XmldsigFormatException xfe)
      {
         logger.debug("verifyContainer caught KeyInfoNotPresentException which indicates " + 
            "that optional KeyInfo element is missing from the inbound message, attempting " +
            "to retrieve Certificate information from CPA document");
         verificationResults = verifyWithCpaCertificate(util, domDocument, resolver);
      }
      catch (XmldsigDataException xmldsigDataException) 
      {
    	  throw xmldsigDataException;
      }
      catch (XmldsigResourceException xmldsigResourceException) 
      {
    	  throw xmldsigResourceException;
      }
      catch(Exception e)
      {
         throw new PackagerException("Exception caught while verifying ebXML header", e);
      }
      
      return verificationResults;
   }
   
    /**
    * Utility method called when no KeyInfo is present in a document that 
    * requires verification. This may occur because the optional KeyInfo
    * element is not present in the inbound message. In this case, the
    * CPA is checked for a Certificate element corresponding to the
    * CertificateRef specified in the CPA.
    * <p>
    * The general flow is:
    * <ol>
    * <li>Check the CPA indicated in the ebXML header to determine the
    * CertificateRef value
    * <li>Use the Certificate element for that CertificateRef as the KeyInfo
    * used to verify the signed document.
    * </ol>
    *
    * @param util the XmlSignatureUtil instantiated by the EbxmlUnpackager in
    * verifySignature
    * @param domDocument the DOM representation of the ebXML header
    * @param resolver the ContentAdapterEntityResolver to support URI resolution
    * of the ebXML body parts during signature verification
    * @return String containing the verification status
    * @exception PackagerException when no CPA document can be found
    * to perform verification or when the CPA document does not contain a
    * Certificate element for the Certificate Ref specified in the CPA
    */
   protected String verifyWithCpaCertificate(XmlSignatureUtil util,Document domDocument, ContentAdapterEntityResolver resolver)
      throws PackagerException, XmldsigDataException, XmldsigResourceException, XmldsigException
   {
      String verifyResults = null;
      
      EbxmlDocument ebxmlDocument = null;
      CpaProfile cpaProfile = null;
      InputStream cpaDocumentStream = null;
      String cpaId = null;
      
      String certRefValue = null;
      KeyInfo keyInfo = null;
      
      String subject = null;
      Key key = null;
      
      // All exceptions thrown in this block will result in a PackagerException
      // due to the fact that the optional KeyInfo element was not present
      // in the inbound message and a CPA certificate could not be resolved
      // to perform the signature verification
      try
      {
         // create ebxml document
         ebxmlDocument = new EbxmlDocument(domDocument);
         cpaDocumentStream = findCpaDocument(ebxmlDocument);
         
         if(cpaDocumentStream != null)
         {
            cpaProfile = parseCpaDocument(cpaDocumentStream, ebxmlDocument);
            
            cpaId = ebxmlDocument.getCPAId();
            logger.debug("handleKeyInfoNotPresentException found CPA document for " +
               "CPAId: " + cpaId);
            
            // Retrieve Certificate for corresponding certificateId
            certRefValue = cpaProfile.getDocExchange().getNonRepudiationCertificateRef();
            if((certRefValue == null) || (certRefValue.length() == 0))
            {
               logger.debug("handleKeyInfoNotPresentException determined that DocExchange " + 
                  "element in CPA " + cpaId + " contains no CertificateRef elements, throwing " + 
                  "PackagerException");
               throw new PackagerException("CPA document: " + cpaId + " contains invalid NonRepudiation " +
                  "Certificate Ref: " + certRefValue);
            }
            
            // Retrieve KeyInfo to be used during signature verification
            // reset cpa document stream to start
            cpaDocumentStream.reset();
            keyInfo = cpaProfile.getKeyInfo(certRefValue, EbxmlUtils.parseHeaderDocument(cpaDocumentStream));
            
            if(keyInfo == null)
            {
               logger.debug("handleKeyInfoNotPresentException determined that CPA document " + 
                  cpaId + " contains no Certificate element for CertificateRef " + 
                  certRefValue + ", throwing PackagerException");
               throw new PackagerException("CPA document: " + cpaId + " does not contain " +
                  "Certificate element for Certificate Ref: " + certRefValue);
            }            
         }
         else
         {
            logger.debug("handleKeyInfoNotPresentException was unable to find CPA document " + 
               "to extract signing public key");
            throw new PackagerException("Optional KeyInfo element missing from message, " + 
               "EbxmlUnpackager was unable to find CPA document to extract signing public key");
         }
      }
      catch(Exception e)
      {
         logger.debug("handleKeyInfoNotPresentException caught exception while processng " + 
            "From Party CPA document");
         throw new PackagerException("Error processing From Party CPA document", e);
      }
      
      // Resolve the verification key from the KeyInfo
      // extracted from the CPA certificate.
      try
      {
         String [] subjects = new String[1];
         key = util.resolveVerificationKey(keyInfo, getCertificateStore(), subjects);
         subject = subjects[0];
      }
      catch(Exception e)
      {
         logger.debug("handleKeyInfoNotPresentException caught exception throwing " + 
            "PackagerException");
         throw new PackagerException("handleKeyInfoNotPresentException failed", e);
      }
      
      if(key == null)
      {
         logger.debug("handleKeyInfoNotPresentException determined that CPA document " + 
            cpaId + " contains no Certificate element for CertificateRef " + 
            certRefValue + ", throwing PackagerException");
         throw new PackagerException("CPA document: " + cpaId + " does not contain " +
            "Certificate element for Certificate Ref: " + certRefValue);
      }
      
      verifyResults = util.verifyDocumentWithKey(domDocument, resolver, key);
      
      verifyResults = subject + "\n" + verifyResults;
            
      return verifyResults;
   }
      
   /**
    * Does not store a digest; only reports a debug event.
    *
    * @param algorithm the digest algorithm to use
    * @param digest the digest output
    */
   protected void setDocumentDigest(DigestAlgorithm algorithm, byte[] digest)
      throws DocumentAccessException
   {
      new UnpackagerDebugEvent("DigestToUnpackagedDocument", "null").log();
   }   
    
   /**
    * Parses a CPA document represented as an InputStream into a CpaProfile
    * @param cpaDocumentStream an InputStream that represents the CPA document
    * @param ebxmlDocument the EbxmlDocument
    * @exception CpaElementNotFoundException when required CPA elements cannot
    * be found in the document
    * @exception CpaDocumentException when attempting to perform an operation
    * on an invalid cpa document
    * @exception DocumentException when attempting to parse the CPA document
    * @exception XmlTreeException when attempting to traverse the CPA document
    * @return CpaProfile if the stream is not null, otherwise null
    */
   protected CpaProfile parseCpaDocument(InputStream cpaDocumentStream,EbxmlDocument ebxmlDocument)
      throws CpaElementNotFoundException, CpaDocumentException, DocumentException, XmlTreeException
   {
      CpaProfile cpaProfile = null;
      CpaDocument cpaDocument = null;
      String partyId = null;
      
      cpaDocument = new CpaDocument(cpaDocumentStream);
      
      if(cpaDocumentStream != null)
      {
         partyId = ebxmlDocument.getFromParty().getPartyIdValue();
         cpaProfile = new CpaProfile(cpaDocument, ebxmlDocument, partyId);
      }
      
      return cpaProfile;
   }
   
      /**
    * Finds a CPA document from an EbxmlDocument
    * @param ebxmlDocument the EbxmlDocument
    * @exception CpaDataException when the CPA handler reports a data error
    * @exception CpaHandlerException when an error condition occurs retrieving the
    * inputstream to the CPA document
    * @exception IOException when an exception occurs reading or writing
    * @return InputStream if the CpaDocument is found, otherwise null
    */
   protected InputStream findCpaDocument(EbxmlDocument ebxmlDocument)
      throws CpaDataException, CpaHandlerException, IOException
   {
      VirtualDataInputStream cpaDocumentStream = null;
      
      String cpaId = null;
      CpaHandler cpaHandler = null;
      
      cpaId = ebxmlDocument.getCPAId();
      
      if((cpaId != null) && (cpaId.length() > 0))
      {
         cpaHandler =  CpaHandlerFactory.getInstance().createHandler();
         if(cpaHandler != null)
         {
            new UnpackagerDebugEvent("getCpaDocumentfindingCPA", cpaId).log();
            InputStream handlerStream = cpaHandler.getInputStream(cpaId);
            
            if(handlerStream != null)
            {
               try
               {
                  VirtualData cpaDocumentData = new VirtualData();
                  cpaDocumentData.readFrom(handlerStream);
                  cpaDocumentStream = new VirtualDataInputStream(cpaDocumentData);
               }
               finally
               {
                  handlerStream.close();
               }
            }            
            
            new UnpackagerDebugEvent("getCpaDocumentFoundCPA", (handlerStream != null) ? cpaId : "null").log();
         }
      }
      
      return cpaDocumentStream;
   }
   
   /**
    * Adds a content to the document
    *
    * @param data the data to add 
    * @param info the content adapter describing the content
    * @return ContentAdapter that represents the content
    */
   public ContentAdapter addToDocument(VirtualData data, ContentAdapter info)
      throws Exception
   {
      ContentAdapter adapter = getDocument().addContent(data, info);
      new UnpackagerDebugEvent("UnpackagedContentToDocument", data).log();      
      unpackagedContents.add(adapter);      
      return adapter;
   }
   
   /**
    * Returns TRUE if this ebXml Unpackager unpackages
    * Attachments only, not the primary document
    *
    * @return boolean - always FALSE
    */
   public boolean unpackageAttachmentsOnly()
   {
      return false;
   }
}
