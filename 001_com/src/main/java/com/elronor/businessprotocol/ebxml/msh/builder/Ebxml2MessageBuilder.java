/*
 * Turns an application document and its content into an outbound ebXML 2.0 message. It marks the
 * document as ebXML XML and reads header values from the document and from the packaging info
 * stored under "EbxmlPackagingInfo": parties, service, action, identifiers, CPA id, manifest,
 * signing, sync reply, acks, conversation id and extra properties. It then records the
 * conversation through the inherited updateConversationEntry and serializes the header. Finally it
 * adds the header and then the body to the document as content parts. Any failure after the
 * argument checks reaches the caller as a MessageBuilderException.
 */
package com.elronor.businessprotocol.ebxml.msh.builder;

import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.businessprotocol.correlation.ICorrelationEntry;
import com.elronor.businessprotocol.ebxml.document.EbxmlMessageFactory;
import com.elronor.businessprotocol.ebxml.document.IEbxmlElementFactory;
import com.elronor.businessprotocol.ebxml.message.IAckRequested;
import com.elronor.businessprotocol.ebxml.message.IEbxmlMessage;
import com.elronor.businessprotocol.ebxml.message.IManifest;
import com.elronor.businessprotocol.ebxml.message.IPartyId;
import com.elronor.businessprotocol.ebxml.msh.PackagingInfo;
import com.elronor.businessprotocol.ebxml.packager.PackagingInfoKey;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.msh.builder.IMessageBuilder;
import com.elronor.businessprotocol.msh.builder.MessageBuilderException;
import com.elronor.businessprotocol.xml.properties.document.Property;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.PackagerType;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataOutputStream;

import java.io.IOException;
import java.rmi.dgc.VMID;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
*
* This class is used to create EBXML
* messages.
*
*/

public class Ebxml2MessageBuilder extends EbxmlMessageBuilder
                                  implements IMessageBuilder {

    /**
     * Shared class-level logger; in this class it only reports, at debug level, a document that
     * has no ebXML packaging info.
     */
    static Logger cat = Logger.getLogger(Ebxml2MessageBuilder.class.getName());


    /**
     * Delegates to the superclass constructor, which may throw IOException.
     */
    public Ebxml2MessageBuilder() throws IOException {
        super();
    }

    /**
    *   Build the ebXML message. The method will get the appropriate header
    *   pieces (such as CPA-id, sender, receiver, action & service) out
    *   of the specified PackagingInfo and the ebXML message will be set
    *   to require signature if the document's container should be signed.
    *
    *   @param content the content part of the message
    *   @param document the application data  document
    *   @exception MessageBuilderException when building or serializing
    *               the message fails
    */
    public void buildMessage(ContentAdapter content, ApplicationDocumentAdapter document)
                throws MessageBuilderException {

        // These checks sit outside the try block, so null arguments surface as
        // IllegalArgumentException rather than being wrapped in MessageBuilderException.
        if (content == null) {
            throw new IllegalArgumentException("content is null");
        }
        if (document == null) {
            throw new IllegalArgumentException("document is null");
        }

        try {
            // These packaging settings are written before the packaging info is checked, so they
            // stay on the document even if the build fails later.
            document.setPackagingType(PackagerType.EBXML);
            document.setPackagingVersion("2.0");
            document.setType(ContentType.XML);
            document.setSubType(ContentType.EBXML);
            document.setPackagingInfo(PackagingInfoKey.PACKAGE_ATTACHMENTS_IN_MULTIPART,
                                      new Boolean(false));

            // get the PackagingInfo from the ApplicationDocumentAdapter

            PackagingInfo packagingInfo = (PackagingInfo)
                                  document.getPackagingInfo("EbxmlPackagingInfo");
            // Thrown inside the try block, so the catch below rewraps it as "Error building
            // message" with this exception as the cause.
            if (packagingInfo == null) {
                cat.debug("buildMessage called getPackagingInfo(EbxmlPackagingInfo) which returned null");
                throw new MessageBuilderException("Cannot build ebXML document" +
                                  ", getPackagingInfo on the outbound " +
                                  "ApplicationDocumentAdapter returned null");
            }

            /*
            * Create an EbxmlMessage for the specified version
            */

            IEbxmlMessage message = EbxmlMessageFactory.getInstance("2.0").
                                                        createEbxmlMessage();
            IEbxmlElementFactory elementFactory = message.getElementFactory();

            IPartyId partyId;

            String senderId = document.getSenderId();
            // An empty or null sender adds no From party. A value that EbxmlUtil.isURI accepts
            // gets an untyped PartyId; any other value gets the type "String". The receiver below
            // follows the same rule for the To party.
            if (senderId != null && senderId.length() > 0) {
               partyId = null;
               if (EbxmlUtil.isURI(senderId)) {
                  partyId = elementFactory.createPartyId(senderId);
               }
               else {
                  partyId = elementFactory.createPartyId(senderId, "String");
               }
               message.addFromPartyId(partyId);
            }
            String receiverId = document.getReceiverId();
            if (receiverId != null && receiverId.length() > 0) {
               partyId = null;
               if (EbxmlUtil.isURI(receiverId)) {
                  partyId = elementFactory.createPartyId(receiverId);
               }
               else {
                  partyId = elementFactory.createPartyId(receiverId, "String");
               }
               message.addToPartyId(partyId);
            }

            // The session id is copied onto the document, not into the message header.
            String sessionId = packagingInfo.getSessionId();
            if (sessionId != null && sessionId.length() > 0) {
               document.setSessionId(sessionId);
            }

            String service = packagingInfo.getService();
            if (service != null && service.length() > 0) {
               // A non-URI service defaults its type to "Name". The explicit service type set
               // afterwards overrides that default, so the two blocks must stay in this order.
               if (!EbxmlUtil.isURI(service)) {
                  message.setServiceType("Name");
               }
               message.setService(service);
            }
            String serviceType = packagingInfo.getServiceType();
            if (serviceType != null && serviceType.length() > 0) {
               message.setServiceType(serviceType);
            }
            String action = packagingInfo.getAction();
            if (action != null && action.length() > 0) {
               message.setAction(action);
            }
            String messageId =
                    document.getGlobalUniqueId();
            // The global unique id is preferred. The fallback message id is used as is, even if it
            // is also null or empty.
            if (messageId == null || messageId.length() == 0)
               messageId = document.getMessageId();
            message.setMessageId(messageId);
            String refToMessageId = packagingInfo.getRefToMessageId();
            if (refToMessageId != null && refToMessageId.length() > 0) {
               message.setRefToMessageId(refToMessageId);
            }
            message.setTimeStamp(EbxmlUtil.getCurrentDateTime());
            String cpaId = packagingInfo.getCPAId();
            // A single space replaces a missing CPA id, so setCpaId never receives null or an
            // empty string.
            if (cpaId == null || cpaId.length() == 0)
               cpaId = " "; // placeholder when no CPA id is known
            message.setCpaId(cpaId);
            // This default is overwritten at once by the content's own id and reapplied only when
            // that id is null or empty.
            String contentId = "ebXML-Attachment";
            IManifest manifest = elementFactory.createManifest();
            contentId = content.getContentId();
            if (contentId == null || contentId.length() == 0)
               contentId = "ebXML-Attachment";
            // The manifest points at the body part by content id; for example, a content id
            // "order1" gives the reference "cid:order1", and the body adapter below gets the same
            // id.
            manifest.addReference("cid:" + contentId);
            message.setManifest(manifest);
            message.setRequiresSignature(document.shouldContainerBeSigned());

            // Sync reply is only turned on, never explicitly off, based on the document's request.
            if (document.isSynchronousReplyRequested()) {
               message.setSyncReply();
            }

            // An AckRequested element is added only when the document carries a receipt request.
            // It is marked signed when the container is to be signed.
            if (document.getReceiptRequest() != null) {
               IAckRequested ackRequested = elementFactory.createAckRequested();
            	      message.addAckRequested(ackRequested);
               if (document.shouldContainerBeSigned()) {
                  ackRequested.setSigned(true);
               }
            }

            // make sure that there is a conversation-id before sending to any partner
            String conversationId = packagingInfo.getConversationId();
            // With no conversation id in the packaging info, a new VMID string is used, which is
            // unique among virtual machines.
            if (conversationId == null || conversationId.length() == 0) {
               conversationId = new VMID().toString();
            }
            message.setConversationId(conversationId);

            // The additional data becomes a properties element, with its SOAP mustUnderstand flag
            // taken from the packaging info. propertyNames also walks default properties, and
            // entries with a null value are skipped. An empty or null Properties adds no wildcard
            // element.
            Properties additionalData = packagingInfo.getAdditionalData();
            if (additionalData != null) {
               if (additionalData.size() > 0) {
                  com.elronor.businessprotocol.xml.properties.document.Properties properties =
                        new com.elronor.businessprotocol.xml.properties.document.Properties();
                  properties.setSOAPMustUnderstand(
                        packagingInfo.getEnforceMustUnderstandOnAdditionalData());

                  for (Enumeration e = additionalData.propertyNames(); e.hasMoreElements();) {
                     String key = (String) e.nextElement();
                     String value = additionalData.getProperty(key);

                     if (value != null) {
                        properties.addProperty(new Property(key, value));
                     }
                  }
                  message.setWildcardElement(properties.getElement());
               }
            }
            document.setShouldContainerBeEnveloped(false);

            // Correlation is updated only after every header field is set, so the entry sees the
            // final message and conversation ids. A null entry leaves the document's correlation
            // entry unchanged.
            ICorrelationEntry corrEntry =
                  updateConversationEntry(message, Direction.OUTBOUND);
            if (corrEntry != null) {
               document.setCorrelationEntry(corrEntry);
            }

            // The complete header is serialized into memory here; any header change made after
            // this line would not reach the output.
            VirtualData vdata = new VirtualData();
            message.writeTo(new VirtualDataOutputStream(vdata), true);

/*
* Now let's create a ContentAdapter for the ebXML message header.
* The message header must be first, so it is added before the body.
*/
/*
* The content argument contains the content of the message. We get the content's
* VirtualData and write that to the body.
*/
            VirtualData contentData = content.getVirtualData();
            ContentAdapter headerContentAdapter;
            // The header adapter is created with the serialized header, and the body adapter with
            // the caller's content data.
            headerContentAdapter = document.addContent(vdata, null);
            ContentAdapter bodyContentAdapter = document.addContent(contentData, null);
            // Reusing contentId keeps the body part consistent with the manifest reference built
            // above.
            bodyContentAdapter.setContentId(contentId);

/*
* Set the type of the body
*/
            bodyContentAdapter.setType(content.getType());

            // The subtype and the original name are copied only when present, leaving the new
            // adapter's own values otherwise.
            ContentType contentSubtype = content.getSubtype();
            if (contentSubtype != null) bodyContentAdapter.setSubtype(contentSubtype);

            String contentOriginalName = content.getOriginalName();
            if (contentOriginalName != null)
               bodyContentAdapter.setOriginalName(contentOriginalName);

/*
* Now we can set the contentId of the header adapter
*/
            headerContentAdapter.setContentId("ebXML_Message_Header");
            // Sets the same serialized header again that was passed to addContent above, and then
            // types it as XML/ebXML.
            headerContentAdapter.setData(vdata);

            headerContentAdapter.setType(ContentType.XML);
            headerContentAdapter.setSubtype(ContentType.EBXML);
         }
         catch (Exception e) {
            // Every checked or runtime failure in the build, including the missing-packaging-info
            // exception, ends up as the cause of this exception.
            throw new MessageBuilderException("Error building message", e);
         }
    }
}
