package com.elronor.businessprotocol.ebxml.mcd;

import com.elronor.businessprotocol.correlation.CorrelationEntry;
import com.elronor.businessprotocol.correlation.CorrelationEntryException;
import com.elronor.businessprotocol.correlation.CorrelationFactory;
import com.elronor.businessprotocol.correlation.CorrelationQueryException;
import com.elronor.businessprotocol.correlation.CorrelationStore;
import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.businessprotocol.correlation.DuplicateCorrelationEntryException;
import com.elronor.businessprotocol.ebxml.cpa.CpaDataException;
import com.elronor.businessprotocol.ebxml.cpa.CpaElementNotFoundException;
import com.elronor.businessprotocol.ebxml.cpa.CpaHandler;
import com.elronor.businessprotocol.ebxml.cpa.CpaHandlerFactory;
import com.elronor.businessprotocol.ebxml.cpa.CpaHandlerException;
import com.elronor.businessprotocol.ebxml.cpa.document.CpaDocument;
import com.elronor.businessprotocol.ebxml.cpa.document.CpaDocumentException;
import com.elronor.businessprotocol.ebxml.cpa.document.DeliveryChannel;
import com.elronor.businessprotocol.ebxml.cpa.document.EbxmlBinding;
import com.elronor.businessprotocol.ebxml.cpa.document.UriReference;
import com.elronor.businessprotocol.ebxml.cpa.document.PartyInfo;
import com.elronor.businessprotocol.ebxml.cpa.document.Transport2;
import com.elronor.businessprotocol.ebxml.cpa.CpaProfile;
import com.elronor.businessprotocol.ebxml.document.DocumentException2;
import com.elronor.businessprotocol.ebxml.document.EbxmlDocument;
import com.elronor.businessprotocol.ebxml.document.ViaHeader;
import com.elronor.businessprotocol.ebxml.document.DeliveryReceiptMessage;
import com.elronor.businessprotocol.ebxml.document.PartyId;
import com.elronor.businessprotocol.ebxml.document.soap.SoapException;
import com.elronor.businessprotocol.ebxml.document.xmldsig.Reference2;
import com.elronor.businessprotocol.ebxml.document.xmldsig.Signature2;
import com.elronor.businessprotocol.ebxml.mcd.util.McdDocumentConverter;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtils;
import com.elronor.businessprotocol.logging.config.Log4jConfigurator;
import com.elronor.businessprotocol.mcd.McdException;
import com.elronor.businessprotocol.mcd.McdRuntimeException;
import com.elronor.businessprotocol.mcd.ProtocolInfo;
import com.elronor.businessprotocol.mcd.McdHandler;
import com.elronor.businessprotocol.mcd.document.ManifestInfo;
import com.elronor.businessprotocol.mcd.document.McdDocumentException;
import com.elronor.businessprotocol.mcd.document.MessageContentInfo;
import com.elronor.businessprotocol.mcd.document.MessageControlDocument;
import com.elronor.businessprotocol.transform.TransformException;
import com.elronor.businessprotocol.xml.properties.document.PropertiesDocument;
import com.elronor.businessprotocol.xml.tree.XmlTreeException;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ApplicationDocumentFactoryAdapter;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.framework.ReceiptRequest;
import com.elronor.packager.mime.content.DocumentContent;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;
import com.elronor.util.VirtualDataOutputStream;

import java.awt.datatransfer.DataFlavor;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.rmi.dgc.VMID;
import java.rmi.server.UID;
import java.util.Hashtable;
import java.util.List;

import javax.activation.DataContentHandler;
import javax.activation.MailcapCommandMap;

import org.apache.log4j.Category;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * This MCD handler implementation for ebXML documents wraps an McdDocument
 */
public class EbxmlMcdHandler implements McdHandler {

   static Category logger = Category.getInstance(EbxmlMcdHandler.class.getName());

   protected McdDocument mcdDocument = null;

   protected Hashtable config = null;

   protected boolean validateEbxmlDoc = false;

   protected boolean validateMcd = false;

   protected ApplicationDocumentFactoryAdapter documentFactory = null;

   protected CorrelationStore correlationManager = null;

   protected CpaDocument cpaDocument = null;

   protected CpaProfile cpaHandler = null;

   /**
    * Only applyReceiptSettings sets this, from the channel's non-repudiation of origin.
    */
   protected boolean ackRequired = false;

   protected boolean packageAttachmentsFlag = false;

   public static final String TO_MCD = "toMcd";
   public static final String FROM_MCD = "fromMcd";
   public static final String FROM_CPA = "fromCpa";
   public static final String TO_ACK = "toAck";
   public static final String CID = "CID";

   public static final String SERVICE = "Service";
   public static final String ACTION = "Action";
   public static final String CONVERSATION_ID = "ConversationId";

   public static final String MESSAGE_ID = "MessageId";
   public static final String SIGN = "Sign";

   public static final String PACKAGE_ATTACHMENTS_IN_MULTIPART =
      "packageAttachmentsInMultipart";
   public static final String DELIVERY_RECEIPT = "DeliveryReceipt";
   public static final String ACKNOWLEDGMENT = "Acknowledgment";

   public static final String MANIFEST = "Manifest";



   /**
    * Logging is configured before anything else logs. A null store from the factory disables every
    * correlation step, since each checks correlationManager first.
    */
   public EbxmlMcdHandler() {
      Log4jConfigurator.getInstance().configure();
      correlationManager = CorrelationFactory.getInstance().getStore();
   }


   /**
    * Get the document.
    */
   public MessageControlDocument getDocument()
      throws McdException {
      return mcdDocument;
   }


   /**
    * Set the <code>ApplicationDocumentFactoryAdapter</code>
    * to be used when constructing a created <code>ApplicationDocument</code>.
    */
   public void setDocumentFactory(ApplicationDocumentFactoryAdapter factory) {

      if (factory == null) {
         throw new IllegalArgumentException("factory cannot be null");
      }
      documentFactory = factory;
   }


   /**
    * Get the <code>ApplicationDocumentFactoryAdapter</code>
    * to be used when constructing created <code>BaseApplicationDocument</code>
    * instances.
    */
   public ApplicationDocumentFactoryAdapter getDocumentFactory() {
      return documentFactory;
   }


   /**
    * Get the control document.
    */
   public ProtocolInfo getProtocolInfo() {
      return mcdDocument;
   }


   /**
    * Set the document.  A document that is not already an ebXML MCD is
    * wrapped in one.
    */
   public void setDocument(MessageControlDocument document)
      throws McdException {

      if (document == null) {
         throw new IllegalArgumentException("document cannot be null");
      }

      try {

         // wrap the Generic MCD in an EBXML MCD
         if (document instanceof McdDocument) {
             mcdDocument = (McdDocument) document;
         } else {
             mcdDocument = new McdDocument(document);
         }

         // When no CPA is found, buildEnvelope builds the header from the MCD alone through
         // createEbxmlDocument.
         try {
            this.resolveCpa();
         }
         catch (Exception e) {
            // CPA resolution errors are ignored
         }
      } catch (Exception e) {
         throw new McdException("Error creating EbxmlMcdDocument", e);
      }
   }


   /**
    * Set the document to be handled.  Create an XmlDocument from
    * this input stream.
    */
   public void setInputStream(InputStream is)
      throws McdException {

      try {

         // validateMcd is read here, so setProperties must run first for MCD validation to apply.
         mcdDocument = new McdDocument(is, validateMcd);

         // As in setDocument, a CPA lookup failure leaves the envelope to be built from the MCD
         // alone.
         try {
            this.resolveCpa();
         }
         catch (Exception e) {
            // CPA resolution errors are ignored
         }
      } catch (Exception e) {
         throw new McdException("Error parsing MCD xml document", e);
      }
   }


   /**
    * Get the stylesheets.  Not supported.
    */
   public Hashtable getStylesheets() {
      return null;
   }


   /**
    * Set the stylesheets.  Not supported; does nothing.
    */
   public void setStylesheets(Hashtable ss)
      throws McdException {
   }


   /**
    * Set any additional properties for this handler
    */
   public void setProperties(Hashtable p)
      throws McdException {

      // A null table is stored but leaves all three flags at their previous values.
      config = p;

      if (config != null) {

         // whether incoming ebXML documents are validated when parsed
         String validate = (String) config.get("validateEbxmlDoc");
         // Only a case-insensitive "true" enables the flag; any other value, or none, resets it to
         // false.
         if (validate != null && validate.equalsIgnoreCase("true")) {
            validateEbxmlDoc = true;
         } else {
            validateEbxmlDoc = false;
         }

         // whether the MCD is validated when parsed
         validate = (String) config.get("validateMcd");
         if (validate != null && validate.equalsIgnoreCase("true")) {
            validateMcd = true;
         } else {
            validateMcd = false;
         }

         // whether attachments are packaged in a multipart
         String packageAttach = (String) config.get(PACKAGE_ATTACHMENTS_IN_MULTIPART);
         if (packageAttach != null && packageAttach.equalsIgnoreCase("true")) {
            packageAttachmentsFlag = true;
         } else {
            packageAttachmentsFlag = false;
         }
      }
   }


   /**
    * Get the McdHandler's cached properties
    */
   public Hashtable getProperties() {
      return config;
   }


   /**
    * Get an <code>InputStream</code> for this document.
    * The <code>toString()</code> method of the
    * <code>MessageControlDocument</code> instance used
    * internally is used to produce the <code>InputStream</code>.
    */
   public InputStream getInputStream() {
       // Uses toString() and the platform default charset, while getVirtualData uses
       // asString(true), so the two outputs need not match.
       return new BufferedInputStream(new ByteArrayInputStream(mcdDocument.toString().getBytes()));
   }

   /**
    * Get a VirtualData for this document. The asString() method of the
       ebxml MessageControlDocument instance used internally is used to produce
       the data.
    */
   public VirtualData getVirtualData() {
      // getDocumentAdapter adds this serialization as the adapter's content.
      return new VirtualData(mcdDocument.asString(true).getBytes());
   }


   /**
    * Create a new <code>ApplicationDocumentAdapter</code> instance
    * using the <code>MessageControlDocument</code>
    * as content.
    */
   public ApplicationDocumentAdapter getDocumentAdapter()
      throws McdException {

      // setDocumentFactory must be called first.
      if (documentFactory == null) {
         throw new McdException("Cannot create ApplicationDocumentAdapter because ApplicationDocumentFactoryAdapter is null");
      }

      ApplicationDocumentAdapter doc = null;
      try {
         // Have the EbxmlMcdHandler return the .asString() result of the contained document
         doc = documentFactory.createDocument();
         doc.addContent(getVirtualData(), null);
      } catch (Exception e) {
         throw new McdException("Error creating ApplicationDocumentAdapter", e);
      }

      return doc;
   }

   /**
    * Set the <code>ApplicationDocumentAdapter</code> using the <code>MessageControlDocument</code>
    * as content and using the information stored with that document.
    */
   public void setDocumentAdapter(ApplicationDocumentAdapter doc)
      throws McdException {

      try {

         doc.setPackagingType(PackagerType.EBXML);
         doc.setPackagingVersion("01.00");

         doc.setType(ContentType.XML);

         doc.setSubType(ContentType.EBXML);

         // Retries and interval come from the CPA profile when resolveCpa built one, and from the
         // MCD otherwise.
         doc.setResendParameters(this.getMajorVersion(), this.getMinorVersion());

         // Needed for loading multipart attachments
         doc.setPackagingInfo(PACKAGE_ATTACHMENTS_IN_MULTIPART, new Boolean(this.packageAttachmentsFlag));

         // update the SOAPAction header
         Hashtable headers = doc.getMimeHeaders();
         // Only an existing header table is updated. The value keeps its double quotes because
         // SOAPAction is sent as a quoted string.
         if (headers != null) {
            headers.put("SOAPAction", "\"ebXML\"");
         }

         // for ebxml, we have to build the envelope here
         VirtualData outboundData = null;
         // With Direction.RESPONSE this finds the REQUEST entry stored for the MCD's
         // RefToMessageId. Its data is the inbound envelope, which lets buildEnvelope check the
         // incoming manifest. If there is no RefToMessageId, no store or no entry, data stays null
         // and that check is skipped.
         CorrelationEntry correlation = getCorrelation(Direction.RESPONSE);
         if (correlation != null) {
            outboundData = correlation.getData();
         }
         // buildEnvelope adds the envelope as a content before addAttachments runs below. This
         // keeps the envelope at content 0, which writeDocument reads and addAttachmentsToMcd
         // skips.
         outboundData = buildEnvelope(doc, outboundData);

         // Stores the outbound envelope under this message id unless an entry already exists for
         // it. An existing entry is reused as it is.
         setCorrelationEntry(doc, outboundData, Direction.RESPONSE);
         // set the resend parameters again now that the envelope has been built
         doc.setResendParameters(this.getMajorVersion(), this.getMinorVersion());

         // add the manifest items as attachments
         addAttachments(doc);
      } catch (Exception e) {
         throw new McdException("Error creating ApplicationDocumentAdapter", e);
      }
   }


   /**
    * Finds the CPA for the current MCD and, if the receiver has a matching delivery channel,
    * builds the CpaProfile. A CPA id in the message channel takes precedence over the lookup by
    * sender and receiver. Does nothing when no MCD is set.
    */
   protected void resolveCpa()
      throws CpaDataException, CpaHandlerException, CpaDocumentException, CpaElementNotFoundException, DocumentException, IOException {

      if (mcdDocument != null) {

         CpaHandler cpaHandlerFactory = CpaHandlerFactory.getInstance().createHandler();

         MessageChannelDescription msgChannel = mcdDocument.getMessage();
         if (msgChannel != null) {
         
         String cpaId = msgChannel.getCpaId();
         if (cpaId != null && cpaId.length() > 0) {
          // then get the CPA document
          cpaDocument = cpaHandlerFactory.getDocument(cpaId);
         }
         else {
          cpaDocument = cpaHandlerFactory.getDocument(mcdDocument.getSenderId(), mcdDocument.getReceiverId());
         }
         }
         else {
           cpaDocument = cpaHandlerFactory.getDocument(mcdDocument.getSenderId(), mcdDocument.getReceiverId());
         }

         DeliveryChannel channel = null;
         // then check for the channel existing, by receiver role if there is one,
         // else by service
         if (cpaDocument != null) {
            String role = mcdDocument.getReceiverRole();
            if (role != null && role.length() > 0) {
               channel =
                  EbxmlUtils.findPartyRoleByService(cpaDocument, mcdDocument.getReceiverId(), role, mcdDocument.getAction());
            } else {
               channel =
                  EbxmlUtils.findPartyRoleByAction(cpaDocument, mcdDocument.getReceiverId(), mcdDocument.getService(), mcdDocument.getAction());
            }
            // buildEnvelope takes the CPA path only when both cpaDocument and cpaHandler are set,
            // so clearing cpaDocument is enough to force the MCD-only path.
            if (channel == null) {
               cpaDocument = null;
            }
         }

         // Now try to actually build a CpaProfile
         if (cpaDocument != null) {
            cpaHandler = new CpaProfile(cpaDocument, mcdDocument.getReceiverId(), mcdDocument.getReceiverRole(), mcdDocument.getService(), mcdDocument.getAction());
            channel = cpaHandler.getDeliveryChannel();
            if (channel == null) {
               // cpaHandler keeps its value here, so getMajorVersion and getMinorVersion still
               // read the profile's retry settings.
               cpaDocument = null;
            }
         }
      }
   }


   /**
    * Loads a CPA by id only, without the channel checks that resolveCpa applies.
    */
   protected CpaDocument getCpaDocument(String cpaId)
      throws CpaDataException, CpaHandlerException, CpaDocumentException, DocumentException, IOException {
      CpaHandler cpaHandlerFactory = CpaHandlerFactory.getInstance().createHandler();
      return cpaHandlerFactory.getDocument(cpaId);
   }


   /**
    * Write the document.  An MCD is built from the ebXML envelope in the
    * first content of the incoming application document adapter, the remaining
    * contents are added to its manifest, and the MCD is added as a new content.
    */
   public void writeDocument(ApplicationDocumentAdapter doc)
      throws McdException, IOException {

      if (doc == null) {
         throw new McdException("document is null");
      }

      try {

         ContentList contents = doc.getContents();
         // An empty content list writes nothing and raises no error.
         if (!contents.isEmpty()) {

            // Content 0 must hold the ebXML envelope; the remaining contents become manifest
            // entries.
            ContentAdapter attachment = contents.get(0);

            InputStream ein = null;
            if (attachment != null) {

               ein = attachment.getStream();

               // Convert to a VirtualDataInputStream if necessary
               if (!(ein instanceof VirtualDataInputStream)) {
                   // Any other stream type is read fully into VirtualData first, so the whole
                   // envelope is buffered before parsing.
                   VirtualData inboundData = new VirtualData();
                   inboundData.readFrom(ein);
                   ein = new VirtualDataInputStream(inboundData);
               }

               // construct an EbxmlDocument from the virtual data
               EbxmlDocument eDoc = new EbxmlDocument(ein, validateEbxmlDoc);

               MessageControlDocument ebmcd = McdDocumentConverter.toMcdDocument(eDoc);

               String sessionId = doc.getSessionId();
               if (sessionId != null) {
                  ebmcd.setSessionId(sessionId);
               }

               addAttachmentsToMcd(contents, ebmcd);

               // createCopy gives a detached element, because dom4j refuses to add an element that
               // still belongs to another tree.
               Element propertiesElement = eDoc.getHeaderElement(new QName("Properties", PropertiesDocument.NAMESPACE));
               if (propertiesElement != null) {
                  ebmcd.setProperties(new PropertiesDocument(propertiesElement.createCopy()));
               }

               // write the MCD as a new content of the document
               VirtualData outboundData = new VirtualData();
               VirtualDataOutputStream vOut = new VirtualDataOutputStream(outboundData);

               ebmcd.writeTo(vOut, true);

               // The MCD is appended after the existing contents, so it becomes the last content.
               ContentAdapter attach = doc.addContent(outboundData, null);
               attach.setType(ContentType.XML);
               attach.setSubtype(ContentType.EBXML);
            }
         }
      } catch (IOException e) {
         // I/O errors pass through unwrapped; every other failure becomes an McdException.
         throw e;
      } catch (Exception nested) {
         throw new McdException("Building MCD from document failed", nested);
      }
   }

   /**
    * Not supported.
    */
   public void setOutboundAdapter(ApplicationDocumentAdapter doc)
      throws McdException {
      throw new McdRuntimeException("This method is not supported in the EbxmlMcdHandler class");
   }


   /**
    * Not supported.
    */
   public void setInboundAdapter(ApplicationDocumentAdapter doc)
      throws McdException {
      throw new McdRuntimeException("This method is not supported in the EbxmlMcdHandler class");
   }


   /**
    * Should never be used
    */
   public ApplicationDocumentAdapter processOutbound(ApplicationDocumentAdapter doc)
      throws McdException, IOException {
      throw new McdRuntimeException("This method is not supported in the EbxmlMcdHandler class");
   }


   /**
    * Should never be used
    */
   public ApplicationDocumentAdapter processInbound(ApplicationDocumentAdapter doc)
      throws McdException, IOException {
      throw new McdRuntimeException("This method is not supported in the EbxmlMcdHandler class");
   }

   /**
    * the number of times to try delivering the message before reporting failure.
    */
   public int getMajorVersion()
      throws McdException {

      // Precedence is the CPA profile's retries first. Otherwise the MCD's MaxRetry is used,
      // overridden by the message channel's retries when a channel exists. With neither set the
      // result is 0.
      int max = 0;
      try {
         if (cpaHandler != null) {
            max = cpaHandler.getRetries();
         } else if (mcdDocument != null) {
            max = mcdDocument.getMaxRetry();
            MessageChannelDescription msgChannel = mcdDocument.getMessage();
            if (msgChannel != null) {
               max = msgChannel.getRetries();
            }
         }
      } catch (Exception e) {
         throw new McdException("Error retrieving number of retries", e);
      }
      return max;
   }


   /**
    * the interval between delivery attempts.
    */
   public int getMinorVersion()
      throws McdException {

      // Same precedence as getMajorVersion: profile, then the MCD value overridden by the message
      // channel's value. With neither set the result is 0.
      int interval = 0;
      try {
         if (cpaHandler != null) {
            interval = cpaHandler.getRetryInterval();
         } else if (mcdDocument != null) {
            interval = mcdDocument.getRetryInterval();
            MessageChannelDescription msgChannel = mcdDocument.getMessage();
            if (msgChannel != null) {
               interval = msgChannel.getRetryInterval();
            }
         }
      } catch (Exception e) {
         throw new McdException("Error retrieving resend interval", e);
      }
      return interval;
   }


   /**
    * Get the name of the service used by the enclosed document.
    */
   public String getServiceName() {
      String serviceName = null;
      if (mcdDocument != null) {
         serviceName = mcdDocument.getPackagingProtocolName();
      }

      return serviceName;
   }


   /**
    * Get the name of the action of the enclosed document.
    */
   public String getActionName() {
      String actionName = null;
      if (mcdDocument != null) {
         actionName = mcdDocument.getPackagingProtocolVersion();
      }

      return actionName;
   }


   /**
    * Build the ebXML Envelope and add it to the document.  If data is null
    * then there was no pre-existing envelope to check.
    */
   protected VirtualData buildEnvelope(ApplicationDocumentAdapter doc, VirtualData data)
      throws CpaDataException, CpaHandlerException, CpaDocumentException,
      TransformException, DocumentException, DocumentAccessException,
      SoapException, DocumentException2, XmlTreeException,
      McdDocumentException, CorrelationQueryException, CorrelationEntryException, IOException {

      VirtualData outboundEnvelopeData = new VirtualData();
      VirtualDataOutputStream vOut = new VirtualDataOutputStream(outboundEnvelopeData);

      // set the App doc. Need ot get all info from the mcd
      String senderId = mcdDocument.getSenderId();
      String receiverId = mcdDocument.getReceiverId();

      // always need the control id
      String controlId = "ebXML_Message_Header";

      // also need to set the attachment and message types of the document
      doc.setSenderId(senderId);
      doc.setReceiverId(receiverId);

      MessageChannelDescription msgChannel = mcdDocument.getMessage();
      boolean sign = false;
      String cpaId = null;
      if (msgChannel != null) {
         sign = msgChannel.isSyncReply();
         cpaId = msgChannel.getCpaId();
         if (cpaId == null) cpaId = " ";
      }

      // for parts of the session
      String sessionId = mcdDocument.getSessionId();
      if (sessionId != null && sessionId.length() > 0) {
         doc.setSessionId(sessionId);
      }

      EbxmlDocument eDoc = null;

      // Create the Ebxml Document from the SOAP virtual data input stream
      if (data != null) {
         // The incoming envelope is parsed only so its manifest can be checked further down.
         eDoc = new EbxmlDocument(new VirtualDataInputStream(data), validateEbxmlDoc);
      }

      // always add the correlation id as the ServiceType Stuff
      String correlationId = mcdDocument.getCorrelationId();
      if (correlationId == null || correlationId.length() == 0) {
         // VMID is meant to be unique across Java virtual machines. The generated value is not
         // written back to the MCD.
         correlationId = new VMID().toString();
      }

      // we need a globally unique message ID
      String messageId = mcdDocument.getMessageId();
      if (messageId == null || messageId.length() == 0) {
         // The generated message id is not stored in the MCD, so setCorrelationEntry reads it back
         // from the document when the MCD has none.
         messageId = new VMID().toString();
      }
      doc.setGlobalUniqueId(messageId);
      doc.setMessageId(messageId);

      // Build the manifest from the Mcd Document
      ManifestInfo mi = mcdDocument.getManifestInfo();
      // A missing or empty manifest aborts the build. setDocumentAdapter wraps this
      // IllegalArgumentException in an McdException.
      if (mi == null) {
         throw new IllegalArgumentException("No ManifestInfo element present in MCD");
      }

      // There must be at least one MessageContentInfo
      java.util.List mcInfo = mi.getMessageContentInfos();
      if (mcInfo.size() == 0) {
         throw new IllegalArgumentException("ManifestInfo contains no MessageContentInfo elements");
      }

      // If there is a cpaDocument & CpaProfile (see tests in resolveCPA() method above),
      // then we have everything we need to build a MessageHeader for the ebXML document
      // This has to be built from scratch, because neither attributes nor data from the
      // incoming document should be passed on.
      EbxmlDocument ebBody = null;

      // Both are needed because resolveCpa can clear cpaDocument while leaving cpaHandler set.
      if (cpaDocument != null && cpaHandler != null) {
         ebBody = new EbxmlDocument();

         // need to fill in the ebxml message header from the cpa document
         ebBody.setFromParty(new PartyId(mcdDocument.getSenderId(), mcdDocument.getSenderIdType()));
         ebBody.setToParty(new PartyId(mcdDocument.getReceiverId(), mcdDocument.getReceiverIdType()));
         ebBody.setMessageId(messageId);
         ebBody.setService(mcdDocument.getService());
         String serviceType = mcdDocument.getServiceType();
         if (serviceType != null) {
            ebBody.setServiceTypeValue(serviceType);
         }
         ebBody.setAction(mcdDocument.getAction());
         ebBody.setServiceType(correlationId);
         // set the ReftoMessageId if one exists
         String reftomessageId = mcdDocument.getRefToMessageId();
         if (reftomessageId != null && reftomessageId.length() > 0) {
            ebBody.setRefToMessageId(reftomessageId);
         }

         // need to do this now that info will be in the correct format
         cpaDocument.fillMessageHeader(ebBody, mcdDocument.getReceiverRole(), mcdDocument.getSenderRole());

         // The signature exists only if fillMessageHeader added one from the CPA, and references
         // built from the manifest entries are added to it. applyReceiptSettings runs after this
         // step, so an S/MIME non-repudiation protocol turns container signing back off.
         Signature2 signature = ebBody.getSignature();
         if (signature != null) {
           doc.setShouldContainerBeSigned(true);
           // add references to ebBody
            Reference2[] references = McdDocumentConverter.buildSignatureReferences(mcInfo);
            if (references != null) {
               for (int i = 0; i < references.length; i++) {
                  signature.addReference(references[i]);
               }
            }
         }

         // Build the manifest from the Mcd Document
         ebBody.setManifest(McdDocumentConverter.buildManifest(mcInfo));

         // the CpaProfile decides the ack requirements of the document
         applyReceiptSettings(doc);
         sign = cpaHandler.isSignatureRequired();
      }
      else {
         // Neither a CpaDocument nor a CpaProfile (which keeps track of the discovered
         // cpaDocument) could be found, so build what we can from the MCD
         ebBody = createEbxmlDocument(doc);
         // The conversation id falls back to the CPA id. This is a single space when the channel
         // has no CPA id, and null when there is no message channel.
         ebBody.setMessageId(messageId);
         ebBody.setConversationId(cpaId);
      }

      doc.setSynchronousReplyRequested(sign);

      /* check the incoming envelope if we had one.  If we did, then
       we need to send a manifest err message in the return */
      if (eDoc != null) {
         DeliveryReceiptMessage err =
            EbxmlUtils.buildManifest(eDoc, getCorrelationId(Direction.RESPONSE));
         // An error is attached only when buildManifest reports a problem with the incoming
         // manifest.
         if (err != null) {
            ebBody.setMessageError(err);
         }
      }

      // check MCD for properties, and if any are found, then put Properties
      // into the EbxmlDocument using addHeaderElement
      PropertiesDocument propDoc = mcdDocument.getProperties();
      if (propDoc != null) {
         java.util.List props = propDoc.getProperties();
         // Properties are added only when the list is non-empty. The copy keeps the MCD's element
         // out of the envelope tree.
         if (props != null && props.size() > 0) {
            ebBody.addHeaderElement(propDoc.getElement().createCopy());
         }
      }

      // write and forward the document
      ebBody.writeTo(vOut, true);

      // The control id marks this content as the message header.
      ContentAdapter env = doc.addContent(outboundEnvelopeData, null);
      env.setControlId(controlId);
      env.setType(ContentType.XML);
      env.setSubtype(ContentType.EBXML);

      // Set Message Type so we don't do 2 correlation entry lookups later
      String oldMessageId = mcdDocument.getRefToMessageId();
      if (oldMessageId != null && oldMessageId.length() > 0) 
        doc.setMessageType(ContentType.RESPONSE);
      else
        doc.setMessageType(ContentType.REQUEST);

      return outboundEnvelopeData;
   }


   /**
    * The cpaHandler could have been set.  If so, then we need to grab the
    * ack requirements and set them on the AppDocument.
    */
   protected void applyReceiptSettings(ApplicationDocumentAdapter doc)
      throws IOException, DocumentException, DocumentAccessException, CpaDocumentException {

      if (cpaHandler != null) {

         // Channel, party info and document exchange are assumed non-null once a profile exists.
         DeliveryChannel channel = cpaHandler.getDeliveryChannel();

         PartyInfo party = cpaHandler.getPartyInfo();

         EbxmlBinding docExch = cpaHandler.getDocExchange();

         // check to see if nonrepudation is used
         ackRequired = channel.isNonRepudiationOfOrigin();

         /* now check to see if we need confirmation (deliverySemantics of the doc
            exchange and the ack requested by the MCD) */
         String docDelivery = docExch.getDeliverySemantics();
         // OnceAndOnlyOnce always requests an acknowledgment. BestEffort requests one only when
         // the MCD's AckRequested is present and not "None". Any other or missing semantics
         // requests none.
         boolean confirm = false;
         if (docDelivery != null) {
            if (docDelivery.equals("OnceAndOnlyOnce")) {
               confirm = true;
            } else if (docDelivery.equals("BestEffort")) {
               if (mcdDocument != null) {
                  MessageChannelDescription msgChan = mcdDocument.getMessage();
                  if (msgChan != null) {
                     String ackReq = msgChan.getAckRequested();
                     if (ackReq != null && !ackReq.equalsIgnoreCase("None")) {
                        confirm = true;
                     }
                  }
               }
            }
         }

         // A receipt request already on the document is not cleared when confirm is false.
         if (confirm) {
            ReceiptRequest confirmer = new ReceiptRequest();
            confirmer.setType(ContentType.ACKNOWLEDGEMENT);
            doc.setReceiptRequest(confirmer);
         }

         /* now use the non-repudiation protocol of the channel to determine
            what type of signing is required */
         String protocol = docExch.getNonRepudiationProtocol();
         // The indexOf test also covers the exact match, so any name containing "S/MIME" selects
         // payload signing. The else branch leaves container signing as the signature step set it.
         if (protocol != null &&
            (protocol.equals("S/MIME") || protocol.indexOf("S/MIME") != -1)) {
            // set cpa signing
            doc.setShouldContainerBeSigned(false);
            doc.setShouldPayloadBeSigned(true);
         } else {
            // else set it in the other direction
            doc.setShouldPayloadBeSigned(false);
         }

         /* also check for encryption type.  If Smime then set
          this encryption stuff */
         protocol = docExch.getDigitalEnvelopeProtocol();
         // Only an exact, case-insensitive "S/MIME" turns on enveloping.
         if (protocol != null && protocol.equalsIgnoreCase("S/MIME")) {
            doc.setShouldPayloadBeEnveloped(true);
         } else {
            doc.setShouldPayloadBeEnveloped(false);
         }

         // set the transport address of the recipient
         String transportId = channel.getTransportId();
         Transport2 transport = party.findTransport(transportId);
         if (transport != null) {
            java.util.List uris = transport.getEndpoints();
            // Only the first endpoint of the transport is used. No transport or no endpoints
            // leaves the recipient address unset.
            if (uris.size() >= 1) {
               UriReference uriRef = (UriReference) uris.get(0);
               if (uriRef != null) {
                  doc.setRecipientAddress(uriRef.getUri());
               }
            }
         }
      }
   }


   /**
    * Builds the envelope from the MCD alone and sets the signing, encryption and receipt flags
    * from its message channel. Without a channel all three flags are cleared and no receipt is
    * requested.
    */
   protected EbxmlDocument createEbxmlDocument(ApplicationDocumentAdapter doc)
      throws DocumentException, DocumentAccessException, XmlTreeException,
      McdDocumentException, DocumentException2, SoapException {

      // build the Ebxml Document from the MCD
      EbxmlDocument eDoc = McdDocumentConverter.toEbxmlDocument(mcdDocument);

      MessageChannelDescription msgChannel = mcdDocument.getMessage();
      boolean sign = false;
      boolean signPayload = false;
      boolean encrypt = false;
      boolean confirm = false;
      if (msgChannel != null) {

         // determine if the entire document is being signed
         if (McdDocumentConverter.usesXmlDsig(mcdDocument)) {
            sign = true;
         }

         // based on the mainfest, set the payload signing flag
         String sig = msgChannel.getManifestProtocol();
         if (sig != null) {
            // Whole-document XML DSig takes precedence: S/MIME payload signing is set only when
            // the document is not signed that way. The match is case-sensitive.
            if (sig.equals("S/MIME") && sign == false) {
               signPayload = true;
            }
         }

         // check if encryption is done.  It's encryption of the manifest.
         sig = msgChannel.getManifestDigitalEnvelopeProtocol();
         if (sig != null && sig.equalsIgnoreCase("S/MIME")) {
            encrypt = true;
         }

         // check to see if the MCD requested confirmation and what type.
         sig = msgChannel.getAckRequested();

         // Only an exact "Signed" or "Unsigned" requests an acknowledgment; a receipt request
         // already present is never removed.
         if (sig != null &&
             (sig.equals("Signed") || sig.equals("Unsigned"))) {
            confirm = true;
         }
      }

      // set the correct parameters on the AppDocument.  This is like using the InstructionalInfo.
      doc.setShouldContainerBeSigned(sign);
      doc.setShouldPayloadBeSigned(signPayload);
      doc.setShouldPayloadBeEnveloped(encrypt);

      // if we should setup for confirmation
      if (confirm) {
         ReceiptRequest confirmer = new ReceiptRequest();
         confirmer.setType(ContentType.ACKNOWLEDGEMENT);
         doc.setReceiptRequest(confirmer);
      }

      return eDoc;
   }


   /*
     Takes the MessageContentInfo objects in the ManifestInfo of the MCD and adds
     their body data as contents of the app doc, with their mimeContentId's.
   */
   protected void addAttachments(ApplicationDocumentAdapter doc)
      throws MalformedURLException, IOException, DocumentAccessException {

      ManifestInfo manifestInfo = mcdDocument.getManifestInfo();
      if (manifestInfo != null) {

         int numContents = 0;

         java.util.List msgContentInfos = manifestInfo.getMessageContentInfos();
         numContents = msgContentInfos.size();

         VirtualData bodyData = null;
         MessageContentInfo msgContentInfo = null;
         ContentAdapter attach = null;

         String mimeContId = null;

         for (int i = 0; i < numContents; i++) {
            // Attach Manifest items to Content adapter
            msgContentInfo = (MessageContentInfo) msgContentInfos.get(i);
            bodyData = msgContentInfo.getBodyData();
            // Manifest entries without body data are skipped and get no content.
            if (bodyData != null) {
               attach = doc.addContent(bodyData, null);

               // set the mimeContentId if it's available
               mimeContId = msgContentInfo.getMimeContentId();
               if (mimeContId == null || mimeContId.length() == 0) {
                  // A UID is unique only on the host that generated it, and it becomes the
                  // Content-Id here.
                  mimeContId = new UID().toString();
               }
               attach.setControlId(mimeContId);

               // need to get the filename and set it so that it's stored in the mime headers
               String fileName = msgContentInfo.getFilename();
               logger.debug("addAttachmentsToDoc retrieved filename: " + fileName + " for Content-Id " + mimeContId);
               if (fileName != null) {
                  logger.debug("addAttachmentsToDoc setting filename: " + fileName + " on ContentAdapter for Content-Id " + mimeContId);
                  attach.setOriginalName(fileName);
               }

               // also would like to set the proper type
               setAttachmentType(attach, msgContentInfo);
            }
         }
      }
   }


   // set the type of the attachment based on the mime type
   protected void setAttachmentType(ContentAdapter attachment, MessageContentInfo mcInfo) {

      // The type stays BINARY when the MIME type is empty or unknown to the mailcap map, or when
      // its representation class cannot be instantiated as a DocumentContent.
      ContentType type = ContentType.BINARY;

      String mimeType = mcInfo.getMimeContentType();
      if (mimeType != null && mimeType.length() != 0) {
         // The MIME type is lowercased before the mailcap lookup.
         mimeType = mimeType.toLowerCase();
         MailcapCommandMap map = new MailcapCommandMap();
         DataContentHandler handler = map.createDataContentHandler(mimeType);
         if (handler != null) {
            DataFlavor[] flavors = handler.getTransferDataFlavors();
            if (flavors != null && flavors.length >= 1) {
               // Only the first flavor is used, and its class needs an accessible no-argument
               // constructor.
               Class repClass = flavors[0].getRepresentationClass();
               DocumentContent subtype = null;
               try {
                  subtype = (DocumentContent) repClass.newInstance();
                  type = subtype.getDocumentPrimaryType();

               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         }
      }

      attachment.setType(type);
   }


   /**
    * Walks through the contents of the ApplicationDocument and adds the
    * attachments as MessageContentInfos in the ManifestInfo of the MCD being generated.
    */
   protected void addAttachmentsToMcd(ContentList contents, MessageControlDocument mcd)
      throws MalformedURLException, IOException, DocumentAccessException, EbxmlMcdException {

      // then enumerate the attachments and convert them into Message Body
      // objects
      ManifestInfo manifestInfo = mcd.getManifestInfo();
      // Without a ManifestInfo the attachments are dropped.
      if (manifestInfo != null) {

         // enumerate the attachments using the enumeration of the app doc
         // but remember that the 0th part is actually the message body itself
         int sz = contents.size();

         ContentAdapter attach = null;
         InputStream ein = null;
         ContentType type = null;
         MessageContentInfo mcInfo = null;

         String mimeContId = null;
         String mimeContType = null;

         // The loop starts at 1 because content 0 is the ebXML envelope.
         for (int i = 1; i < sz; i++) {

            attach = contents.get(i);

            // Each content must carry a non-null type.
            type = attach.getType();
            ein = attach.getStream();
            mcInfo = new MessageContentInfo();

            // whether the body is stored as binary data
            boolean binary = false;

            // Set the mime content type to that matched up by the body data being used
            if (type.equals(ContentType.XML)) {
               mimeContType = "application/xml";
            } else if (type.equals(ContentType.EDIFACT)) {
               mimeContType = "application/EDIFACT";
            } else if (type.equals(ContentType.X12)) {
               mimeContType = "application/EDI-X12";
            } else if (type.equals(ContentType.BINARY)) {
               binary = true;
               mimeContType = "application/octet-stream";
            } else {
               // binary, with the content type's own value
               binary = true;
               // Any other type is stored as binary, with the type's own value used as the MIME
               // type.
               mimeContType = type.getValue();
            }

            mcInfo.setMimeContentType(mimeContType);
            mcInfo.setBody(ein, binary);

            // also, see if we have the mimeId
            mimeContId = attach.getControlId();
            // A null control id is passed through as it is.
            mcInfo.setMimeContentId(mimeContId);

            String fileName = attach.getOriginalName();
            logger.debug("addAttachmentsToMcd retrieved filename: " + fileName + " from ContentAdapter " + attach.getControlId());
            if (fileName != null) {
               logger.debug("addAttachmentsToMcd setting filename: " + fileName + " on MessageContentInfo for Content-Id " + attach.getControlId());
               mcInfo.setFilename(fileName);
            }

            manifestInfo.addMessageContentInfo(mcInfo);
         }
      }
   }


   /**
    * Returns the entry of the opposite direction for the MCD's RefToMessageId: RESPONSE looks up
    * REQUEST and vice versa. Returns null with no store, no RefToMessageId, or no match.
    */
   protected CorrelationEntry getCorrelation(Direction direction)
      throws CorrelationQueryException, CorrelationEntryException {

      CorrelationEntry corrEntry = null;

      if (correlationManager != null) {

         // look up the entry of the opposite direction for the referenced message
         String againstId = mcdDocument.getRefToMessageId();
         if (againstId != null && againstId.length() > 0) {
            Direction against = null;
            if (direction.equals(Direction.RESPONSE)) {
               against = Direction.REQUEST;
            } else {
               against = Direction.RESPONSE;
            }

            corrEntry = correlationManager.findByMessageId(againstId, against);
         }
      }

      return corrEntry;
   }


   protected void setCorrelationEntry(ApplicationDocumentAdapter doc, VirtualData data, Direction direction)
      throws CorrelationQueryException, CorrelationEntryException, DuplicateCorrelationEntryException, DocumentAccessException {

      // check for correlation manager
      if (correlationManager != null && mcdDocument != null) {

         String messageId = mcdDocument.getMessageId();
         if (messageId == null || messageId.length() == 0) {
            messageId = doc.getMessageId();
         }
         if (messageId == null || messageId.length() == 0) {
            messageId = new VMID().toString();
         }

          // we always need a correlation
          String correlationId = mcdDocument.getCorrelationId();
          if (correlationId == null || correlationId.length() == 0) {
               correlationId = new VMID().toString();
          }

          String oldMessageId = mcdDocument.getRefToMessageId();
          // Same rule as in buildEnvelope, so the message type holds even when this method runs
          // alone.
          if (oldMessageId != null && oldMessageId.length() > 0)
            doc.setMessageType(ContentType.RESPONSE);
          else
            doc.setMessageType(ContentType.REQUEST);

          // try to grab the entry for the message id
          CorrelationEntry entry = correlationManager.findByMessageId(messageId, direction);
          // An existing entry is reused unchanged, so its data and timestamp are not updated.
          if (entry == null) {
             // create the correlation using the correlation id.
             entry = correlationManager.createEntryWithId(correlationId, direction);
             entry.setMessageId(messageId);
             if (data != null) {
                entry.setData(data);
             }
             if (oldMessageId != null && oldMessageId.length() > 0) entry.setRefToMessageId(oldMessageId);
             // getCorrelationId later formats this timestamp.
             entry.setTimestamp(System.currentTimeMillis());
          }
          // always set the correlation entry on the document
          doc.setCorrelationEntry(entry);
      }
   }


   /**
    * Looks up with the direction as given, not reversed as in getCorrelation. RefToMessageId may
    * be null or empty and is passed on as it is. Returns the entry's formatted timestamp, or null.
    */
   protected String getCorrelationId(Direction direction)
      throws CorrelationQueryException, CorrelationEntryException, IOException {

      String corrId = null;
      if (correlationManager != null && mcdDocument != null) {
         String againstId = mcdDocument.getRefToMessageId();
         CorrelationEntry mccorrelation = correlationManager.findByMessageId(againstId, direction);
         if (mccorrelation != null) {
            corrId = MessageControlDocument.formatTimeStamp(mccorrelation.getTimestamp());
         }
      }

      return corrId;
   }


   /**
    * A Via header decides on its own: the message is reliable when AckRequested is present and not
    * "None". Only without a Via header does OnceAndOnlyOnce make it reliable.
    */
   protected boolean isReliable(EbxmlDocument eDoc) {

      boolean reliable = false;

      String reliableMethod = eDoc.getReliableMessagingMethod();

      ViaHeader via = eDoc.getViaHeader();
      String ackReq = null;
      if (via != null) {
         ackReq = via.getAckRequested();
         if (ackReq != null && !ackReq.equalsIgnoreCase("None")) {
            reliable = true;
         }
      }

      // check for confirmations
      else if (reliableMethod != null && reliableMethod.equalsIgnoreCase("OnceAndOnlyOnce")) {
         reliable = true;
      }

      return reliable;
   }


   /**
    * Only an AckRequested of "Signed" (any case) counts as signed. "Unsigned", "None" or no Via
    * header do not.
    */
   protected boolean isSigned(EbxmlDocument eDoc) {

      boolean signed = false;

      ViaHeader via = eDoc.getViaHeader();
      String ackSig = null;
      if (via != null) {
         ackSig = via.getAckRequested();
      }

      if (ackSig != null && !ackSig.equalsIgnoreCase("None")) {
         if (ackSig.equalsIgnoreCase("Signed")) {
            signed = true;
         }
      }

      return signed;
   }


   /**
    * Any delivery semantics other than BestEffort requires a receipt. No CPA or no matching
    * binding means none is required. getFromParty must not return null.
    */
   protected boolean requiresReceipt(EbxmlDocument eDoc)
      throws CpaDocumentException {

      boolean requiresAck = false;

      String partyId = eDoc.getFromParty().getPartyIdValue();
      if (cpaDocument != null) {
         EbxmlBinding documentExchange =
            EbxmlUtils.getChannelForService(cpaDocument, partyId, eDoc.getService(), eDoc.getAction());

         if (documentExchange != null) {
            String confirmation = documentExchange.getDeliverySemantics();
            if (confirmation != null && !confirmation.equalsIgnoreCase("BestEffort")) {
               requiresAck = true;
            }
         }
      }

      return requiresAck;
   }
}
