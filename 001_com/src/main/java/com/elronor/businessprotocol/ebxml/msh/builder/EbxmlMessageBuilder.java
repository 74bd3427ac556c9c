/*
 * Turns an outbound application document and its payload into an ebXML message, and turns a failed
 * inbound message into an ebXML error reply. buildMessage reads header values from the request and
 * its "EbxmlPackagingInfo" entry and fills a fresh version "1.0" ebXML message. It then serializes
 * that message and appends it and the payload as two contents of the request. buildErrorMessage
 * gets the inbound DOM through getDOMDocument, maps the receipt's disposition detail to one error
 * element, and wraps the result in a new fault document via buildDocument. Both paths record the
 * message in the conversation correlation state inherited from ConversationHandler and attach the
 * resulting entry to the document they change or return.
 */
package com.elronor.businessprotocol.ebxml.msh.builder;

import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.businessprotocol.correlation.ICorrelationEntry;
import com.elronor.businessprotocol.ebxml.correlation.ConversationHandler;
import com.elronor.businessprotocol.ebxml.document.EbxmlMessageFactory;
import com.elronor.businessprotocol.ebxml.document.IEbxmlElementFactory;
import com.elronor.businessprotocol.ebxml.document.IEbxmlMessageFactory;
import com.elronor.businessprotocol.ebxml.message.IEbxmlMessage;
import com.elronor.businessprotocol.ebxml.message.IError;
import com.elronor.businessprotocol.ebxml.message.IManifest;
import com.elronor.businessprotocol.ebxml.message.IPartyId;
import com.elronor.businessprotocol.ebxml.message.IQualityOfServiceInfo;
import com.elronor.businessprotocol.ebxml.message.IVia;
import com.elronor.businessprotocol.ebxml.msh.EbxmlDispositionDetail;
import com.elronor.businessprotocol.ebxml.msh.PackagingInfo;
import com.elronor.businessprotocol.ebxml.packager.PackagingInfoKey;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.msh.builder.IMessageBuilder;
import com.elronor.businessprotocol.msh.builder.MessageBuilderException;
import com.elronor.businessprotocol.xml.properties.document.Property;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ApplicationDocumentFactoryAdapter;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.DispositionDetail;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.framework.Receipt;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataOutputStream;

import java.io.IOException;
import java.rmi.dgc.VMID;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class EbxmlMessageBuilder extends ConversationHandler implements IMessageBuilder 
{
    /**
     * Logger shared by all instances; only debug output is written through it, and buildDocument
     * guards it with isDebugEnabled.
     */
    static Logger cat = 
                      Logger.getLogger (EbxmlMessageBuilder.class.getName ());

   /**
    * The constructor does no work; it declares IOException though its body throws nothing.
    */
   public EbxmlMessageBuilder() throws IOException { }

    /**
     * Changes request in place rather than returning a message: it sets the packaging flags, then
     * appends two contents, the serialized ebXML header and a content carrying the payload's
     * VirtualData. The content argument itself is only read, never added. Any failure after the
     * argument checks reaches the caller as a MessageBuilderException wrapping the cause.
     */
    public void buildMessage (ContentAdapter content, 
                              ApplicationDocumentAdapter request) 
    throws MessageBuilderException 
    {    
        // These checks sit outside the try, so null arguments reach the caller as
        // IllegalArgumentException rather than being wrapped.
        if (content == null) {
            throw new IllegalArgumentException("content is null");
        }
        if (request == null) {
            throw new IllegalArgumentException("document is null");
        }
        try {

             // Mark the outbound document as an ebXML message
             request.setPackagingType(PackagerType.EBXML);
             request.setPackagingVersion("1.0");
             request.setType(ContentType.XML);
             request.setSubType(ContentType.EBXML);

             // Attachments are not packaged in multipart
             request.setPackagingInfo(PackagingInfoKey.PACKAGE_ATTACHMENTS_IN_MULTIPART, new Boolean(false));

            // The ebXML packaging information must be supplied with the outbound document
            PackagingInfo packagingInfo = (PackagingInfo) request.getPackagingInfo(
                                                                  "EbxmlPackagingInfo");
            // This is thrown inside the try, so the caller sees it as the cause of the generic
            // "Error building message" exception below.
            if (packagingInfo == null) {
                cat.debug("buildMessage called getPackagingInfo(EbxmlPackagingInfo) which returned null");
                throw new MessageBuilderException("Cannot build ebXML document, getPackagingInfo on the outbound ApplicationDocumentAdapter returned null");
            }

            // Start with a generic, default ebXML document
            IEbxmlMessageFactory factory = EbxmlMessageFactory.getInstance("1.0");
            IEbxmlMessage document = factory.createEbxmlMessage();

            // Refer to the element factory by way of the document
            IEbxmlElementFactory elementFactory = document.getElementFactory();

            // There may be no PartyId, in which case it is skipped
            String senderStr = request.getSenderId();
            // A null or empty sender id adds no From party. A URI-like id such as
            // "urn:example:buyer" becomes a PartyId with no type, while "buyer01" becomes a
            // PartyId typed "String"; EbxmlUtil.isURI decides which.
            if ((senderStr != null) && (senderStr.length() > 0)) {

                 IPartyId senderPartyId = null;

                // If the value of senderStr does not represent a URI, then 
                // put {value, type} in the partyid
                if ( EbxmlUtil.isURI(senderStr) == true ) 
                    senderPartyId = elementFactory.createPartyId(senderStr);
                 else 
                    senderPartyId = elementFactory.createPartyId(senderStr, "String");

                document.addFromPartyId(senderPartyId);
            }

            String receiverStr = request.getReceiverId(); 
            // Receiver handling mirrors the sender: skipped when empty, untyped when a URI, typed
            // "String" otherwise.
            if ((receiverStr != null) && (receiverStr.length() > 0)) {

                IPartyId receiverPartyId = null;

                if ( EbxmlUtil.isURI(receiverStr) == true )
                    receiverPartyId = elementFactory.createPartyId(receiverStr);
                else
                    receiverPartyId = elementFactory.createPartyId(receiverStr, "String");

                document.addToPartyId(receiverPartyId);
            } // if

            // Pass the SessionId from the packaging information on to the document
            String sessionId = packagingInfo.getSessionId();
            // The session id is copied onto the request, not into the ebXML header.
            if ((sessionId != null) && (sessionId.length() > 0)) {
                request.setSessionId(sessionId);
            }

            String service = packagingInfo.getService();
            if ((service != null) && (service.length() > 0)) {

                // A service that is not a URI gets the type "Name"
                 if ( EbxmlUtil.isURI(service) == false )
                    document.setServiceType("Name");
                document.setService(service);
            }
            // Runs after the service block, so an explicit service type overrides the "Name"
            // default: service "Ordering" with service type "custom" ends as "custom", while with
            // an empty service type it stays "Name".
            String serviceType = packagingInfo.getServiceType();
            if ((serviceType != null) && (serviceType.length() > 0)) {
                document.setServiceType(serviceType);
            }
            String action = packagingInfo.getAction();
            if ((action != null) && (action.length() > 0)) {
                document.setAction(action);
            }

            // The unique message id will come from an application
            String messageId = request.getGlobalUniqueId();
            // The global unique id wins; getMessageId is the fallback only when it is null or
            // empty.
            if ((messageId == null) || (messageId.length() == 0)) {
                messageId = request.getMessageId ();
            }
            document.setMessageId(messageId);

            // Reference a previous message in the conversation if given
            String refToMessageId = packagingInfo.getRefToMessageId();
            if ((refToMessageId != null) && (refToMessageId.length() > 0)) {
                document.setRefToMessageId(refToMessageId);
            }
            // The timestamp is taken at build time, not from the request.
            document.setTimeStamp(EbxmlUtil.getCurrentDateTime());

            // Bundle up the payload resources as a ManifestEntry
            String contentIdScheme = "cid:";
            String payloadCID = content.getContentId();
            // Example: content id "po-7" gives the manifest reference "cid:po-7", and a missing id
            // gives "cid:ebXML-Attachment". The same payloadCID is later set on the payload
            // content, so the reference points at it.
            if ((payloadCID == null) || (payloadCID.length()== 0)) {
                payloadCID = "ebXML-Attachment";
            } // if

            IManifest documentManifest = elementFactory.createManifest();
            documentManifest.addReference(contentIdScheme + payloadCID);
            document.setManifest(documentManifest);

            // Determine if an XMLDSIG Signature needs to be affixed
            if ( request.shouldContainerBeSigned() )
                document.setRequiresSignature(true);

            IVia document_via = elementFactory.createVia();

            // Add Synch reply capabilities to the Via structure
            document_via.setSynchReply(request.isSynchronousReplyRequested());

            // Quality of service details:
            // 1. Message order is not guaranteed
            // 2. A receipt request gets OnceAndOnlyOnce delivery
            // 3. No receipt request gets BestEffort delivery
            IQualityOfServiceInfo qosinfo = elementFactory.createQualityOfServiceInfo();
            qosinfo.setMessageOrderSemantics( "NotGuaranteed" );
            // A non-null receipt request selects OnceAndOnlyOnce delivery; signing only chooses
            // between "Signed" and "Unsigned". The same value goes to both the QoS info and the
            // Via ack request, so the two never disagree, and without a receipt request both say
            // "None".
            if (request.getReceiptRequest() != null) {
                qosinfo.setDeliverySemantics("OnceAndOnlyOnce");
                if ( request.shouldContainerBeSigned() ) {
                    qosinfo.setDeliveryReceiptRequested("Signed");
                    document_via.setAckRequested("Signed");
                } else {
                    qosinfo.setDeliveryReceiptRequested("Unsigned");
                    document_via.setAckRequested("Unsigned");
                }
            } else {
                qosinfo.setDeliverySemantics( "BestEffort" );
                qosinfo.setDeliveryReceiptRequested( "None" );
                document_via.setAckRequested("None");
            }
            document.setQualityOfServiceInfo(qosinfo);
            document.setVia(document_via);

            // Additional data from the packaging information is added as a properties element
            Properties additionalProperties = packagingInfo.getAdditionalData();
            if ( additionalProperties != null) {
                com.elronor.businessprotocol.xml.properties.document.Properties properties = null;
                String key = null;
                String val = null;
                // A null or empty Properties adds no wildcard element, so this code never writes
                // an empty properties element.
                if ( additionalProperties.size() > 0 ) {
                    properties = new com.elronor.businessprotocol.xml.properties.document.Properties();
                    // The must-understand flag comes from the packaging info and applies to the
                    // whole properties element.
                    properties.setSOAPMustUnderstand(packagingInfo.getEnforceMustUnderstandOnAdditionalData());
                    // propertyNames also walks keys from the Properties defaults; getProperty
                    // returns null for values that are not Strings, and the null check below skips
                    // those entries.
                    for (Enumeration e = additionalProperties.propertyNames(); e.hasMoreElements();) {
                        key = (String)e.nextElement();
                        val = additionalProperties.getProperty(key);
                        if (val != null)
                            properties.addProperty(new Property(key, val));
                    } // for
                    document.setWildcardElement(properties.getElement());
                } // if
            } // if

            String cpaId = null;
            cpaId = packagingInfo.getCPAId();
            if ( (cpaId != null) && (cpaId.length() != 0) )
                document.setCpaId(cpaId);
            else {
                // With no CPA id a single space is set, so the header and, through the check
                // below, the Via always receive a CPA id. A real id such as "cpa-1" goes to both
                // unchanged.
                cpaId = " ";
                document.setCpaId(cpaId);
            } // else
 
            if ((cpaId != null) && (cpaId.length() > 0))
                document_via.setCPAId(cpaId);
   
            // The conversationId comes from the packaging information; a new one is
            // generated when none is given.
            String conversationId = packagingInfo.getConversationId();
            // Each new VMID gives a distinct string, so every message built without a conversation
            // id starts its own conversation.
            if ( (conversationId == null) || (conversationId.length() == 0) )
                 conversationId = (new VMID()).toString();
            document.setConversationId(conversationId);

            request.setShouldContainerBeEnveloped(false);

            // Update the correlation entry to reflect this new document
            ICorrelationEntry duh = updateConversationEntry( document, Direction.OUTBOUND );
            if (duh != null)
                request.setCorrelationEntry(duh);

            VirtualData vd = new VirtualData();

            // Serialization happens after the correlation update, and later changes to document
            // would not reach vd.
            document.writeTo(new VirtualDataOutputStream (vd), true);

            // The ebXML header becomes the first content, the payload the second
            VirtualData valueld = content.getVirtualData();

            // Order matters: the header is added first and the payload second, which is the order
            // getDOMDocument relies on when it parses contents.get(0) as the ebXML message.
            ContentAdapter contentEbxmlDoc = request.addContent(vd, null);
            ContentAdapter contentPayload = request.addContent(valueld, null);

            contentPayload.setContentId(payloadCID);
            // The payload keeps the caller's type, and takes its subtype and original name only
            // when those are non-null.
            contentPayload.setType(content.getType());
                ContentType newSubType = content.getSubtype();
                if (newSubType != null)
            contentPayload.setSubtype(newSubType);
            String origName = content.getOriginalName();
            if (origName != null)
            contentPayload.setOriginalName(origName);

                // The header content gets a fixed content id and XML/ebXML typing, distinct from
                // the payload's CID.
                contentEbxmlDoc.setContentId("ebXML_Message_Header");
            contentEbxmlDoc.setData(vd);
              contentEbxmlDoc.setType(ContentType.XML);
              contentEbxmlDoc.setSubtype(ContentType.EBXML);
        } catch (Exception e) {
            // Catches everything from the try, including the MessageBuilderException thrown above,
            // and wraps it with the original as cause.
            throw new MessageBuilderException ("Error building message", e); 
        }
    }

    /**
     * Returns a new fault document rather than changing message, except that getDOMDocument may
     * cache the parsed DOM in message's packaging info. message must carry a Receipt with a
     * DispositionDetail; if either is missing, a MessageBuilderException is thrown.
     */
    public ApplicationDocumentAdapter buildErrorMessage(ApplicationDocumentFactoryAdapter factory, 
                                                        ApplicationDocumentAdapter message)
    throws MessageBuilderException 
    {
        // Check required parameters
        if (message == null)
            throw new IllegalArgumentException("document is null");

        if (factory == null)
            throw new IllegalArgumentException("factory is null");

        // Get the incoming DOM from the ApplicationDocumentAdapter 
        // and throw MessageBuilderException when this DOM is null
        Document incomingDocument = getDOMDocument(message);
        if (incomingDocument == null) {
            throw new MessageBuilderException("buildErrorMessage cannot continue, org.w3c.dom.Document message is null");
        }

        ApplicationDocumentAdapter fault = null;

        try {
            // Use the message factory matching the packaging version of the incoming document
            IEbxmlMessageFactory msgfac = EbxmlMessageFactory.getInstance(message.getPackagingVersion());

            if (factory != null) {
                // The inbound DOM is first wrapped as an ebXML message, and createErrorDocument
                // derives the error notification from it.
                IEbxmlMessage errorNotification = msgfac.createErrorDocument(msgfac.createEbxmlMessage(incomingDocument));

                IEbxmlElementFactory elementFactory = errorNotification.getElementFactory();

                Receipt receipt = message.getReceipt();
                if ((receipt == null))
                    throw new MessageBuilderException("buildErrorMessage cannot continue, Receipt is null");

                IError errorElement = null;
                DispositionDetail errorDetail = receipt.getDispositionDetails();
                if (errorDetail == null)
                    throw new MessageBuilderException("buildErrorMessage cannot continue, DispositionDetail is null");

                // The five security-related details all produce the same SecurityFailure error
                // with the same arguments, pointing at the SOAP header's ds:Signature, and with
                // the same description.
                if (errorDetail.equals(DispositionDetail.AUTHENTICATION_FAILED)) {
                    errorElement = elementFactory.createError("SecurityFailure", "Error", "SOAP-ENV:Envelope/SOAP-ENV:Header/ds:Signature");
                    errorElement.setErrorDescription("Message Security Checks Failed");
                } else if (errorDetail.equals(DispositionDetail.DECRYPTION_FAILED)) {
                    errorElement = elementFactory.createError("SecurityFailure", "Error", "SOAP-ENV:Envelope/SOAP-ENV:Header/ds:Signature");
                    errorElement.setErrorDescription("Message Security Checks Failed");
                } else if (errorDetail.equals(DispositionDetail.INTEGRITY_CHECK_FAILED)) {
                    errorElement = elementFactory.createError("SecurityFailure", "Error", "SOAP-ENV:Envelope/SOAP-ENV:Header/ds:Signature");
                    errorElement.setErrorDescription("Message Security Checks Failed");
                } else if (errorDetail.equals(DispositionDetail.UNSUPPORTED_MIC_ALGORITHM)) {
                    errorElement = elementFactory.createError("SecurityFailure", "Error", "SOAP-ENV:Envelope/SOAP-ENV:Header/ds:Signature");
                    errorElement.setErrorDescription("Message Security Checks Failed");
                } else if (errorDetail.equals(EbxmlDispositionDetail.SECURITY_FAILURE)) {
                    errorElement = elementFactory.createError("SecurityFailure", "Error", "SOAP-ENV:Envelope/SOAP-ENV:Header/ds:Signature");
                    errorElement.setErrorDescription("Message Security Checks Failed");
                } else {
                    // Any other disposition detail is reported as an "Unknown" problem
                    // described by the disposition detail itself.
                    errorElement = elementFactory.createError("Unknown", "Error", "");
                    String errMsg = errorDetail.toString();
                    errorElement.setErrorDescription(errMsg);
                }
                // Exactly one error is added per call.
                errorNotification.getErrorList().addError(errorElement);

                // Need to update the correlation area
                ICorrelationEntry correlationEntry = addConversationEntry(errorNotification, Direction.OUTBOUND);

                // Build the error message up as an ApplicationDocumentAdapter
                fault = buildDocument(factory, errorNotification);
                fault.setCorrelationEntry(correlationEntry);
                fault.setPackagingVersion(message.getPackagingVersion());
            }
        } catch (MessageBuilderException mbe) {
            throw mbe;
        } catch (Exception e) {
                throw new MessageBuilderException("buildErrorMessage caught Exception", e); 
        }

            // Either we built it or we didn't
            return fault;
    } // buildErrorMessage

    // Builds a fault ApplicationDocumentAdapter from the given ebXML message
    protected ApplicationDocumentAdapter buildDocument(ApplicationDocumentFactoryAdapter factory, 
                                                       IEbxmlMessage document)
    throws MessageBuilderException, IOException 
    {
        // Returns null when document is null. Otherwise it creates a fault document marked
        // XML/ebXML/FAULT with ebXML packaging and one content holding the serialized message.
        ApplicationDocumentAdapter responseDoc = null;

        if (document != null) {
            try {
                    responseDoc = factory.createDocument();
                    responseDoc.setType(ContentType.XML);
                    responseDoc.setSubType(ContentType.EBXML);
                    responseDoc.setMessageType(ContentType.FAULT);
                    responseDoc.setPackagingType(PackagerType.EBXML);

                String myMsgId = document.getMessageId();
                // Only a non-empty message id is copied, and it goes to both the global unique id
                // and the message id, so either getter returns the same value.
                if ((myMsgId != null) && (myMsgId.length() > 0)) {
                    responseDoc.setGlobalUniqueId(myMsgId);
                    responseDoc.setMessageId(myMsgId);
                }
                // Sender and receiver come from the error notification's own From and To party
                // text.
                responseDoc.setSenderId (document.getFromPartyIdText());
                responseDoc.setReceiverId (document.getToPartyIdText());

                VirtualData vd = new VirtualData();
                ContentAdapter contentInfo = null;

                document.writeTo(new VirtualDataOutputStream (vd), true);
                contentInfo = responseDoc.addContent(vd, null);

                contentInfo.setType(ContentType.XML);
                contentInfo.setSubtype(ContentType.EBXML);

                // The signing requirement is carried from the ebXML message onto the container
                // flag.
                boolean securityNeeded = document.getRequiresSignature();
                responseDoc.setShouldContainerBeSigned(securityNeeded);

                // The guard avoids building the debug string when debug logging is off.
                if ( cat.isDebugEnabled() ) {
                    String dsec = "buildDocument determined that response document ";
                    if (securityNeeded)
                        dsec += " requires an XMLDSIG Signature";
                    else 
                        dsec += " does not require an XMLDSIG Signature";

                    cat.debug(dsec);
                }
            } catch (IOException ioe) {
                // IOException is declared by the method, so it passes through unwrapped; every
                // other exception becomes a MessageBuilderException.
                throw ioe;
            } catch (Exception e) {
                throw new MessageBuilderException ("Error building resonse", e); 
            }
        }

        // Either we built it or we didn't
        return responseDoc;
    } // buildDocument

    // Get the DOM document from the packaging information; if it isn't there, parse it
    // from the first content and store it in the packaging information.
    protected Document getDOMDocument(ApplicationDocumentAdapter doc) throws MessageBuilderException 
    {
        // The parsed DOM is cached under PackagingInfoKey.DOM_MSG, so a second call on the same
        // document returns the stored object without reading the stream again.
        Document dom2return = null;
        try {
            // Get the Incoming Document from the ApplicationDocumentAdapter
            dom2return = (Document) doc.getPackagingInfo(PackagingInfoKey.DOM_MSG);
            if (dom2return == null) {
                ContentList contentList = doc.getContents();
                // Only the first content is parsed, which for documents built by buildMessage is
                // the ebXML header; a missing or empty content list is an error.
                if ((contentList != null) && (contentList.size() > 0)) {
                    ContentAdapter contentAdapter = contentList.get(0);
                    dom2return = EbxmlUtil.getDOMDocument(contentAdapter.getStream());
                    doc.setPackagingInfo(PackagingInfoKey.DOM_MSG, dom2return);
                } else {
                    throw new MessageBuilderException("ApplicationDocumentAdpater request contains no contents");
                }
            }
        } catch (MessageBuilderException mbe) {
            throw mbe;
        } catch (Exception e) {
            // A null doc or a parse failure ends here, wrapped with its cause.
            throw new MessageBuilderException("getDOMDocument caught Exception", e); 
        }

        // Was it there or did we create one from the stream?
        return dom2return;
    } // getDOMDocument
}
