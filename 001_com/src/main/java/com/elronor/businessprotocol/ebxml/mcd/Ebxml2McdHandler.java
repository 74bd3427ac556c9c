/*
 * Converts between MCD documents and ebXML 2.0 messages in both directions. Outbound,
 * buildDocumentFromMcd fills in the adapter's packaging settings and then calls
 * getMessagingDocument. That method builds the message from the CPA when both _cpaDocument and
 * _toCpaInspector are set, using buildEbxmlDocumentFromCpa, setQualityOfServiceInfo, addAckToDoc
 * and examineCpa in that order; otherwise it builds from the MCD alone. Inbound,
 * transformEbxmlDocument copies header, routing, CPA id, properties and status-response data into
 * a new MCD. The ack helpers read stored conversation entries to decide whether a reply needs an
 * Acknowledgment element. All paths share the inherited _mcdDocument, CPA inspectors and _signed
 * fields.
 */
package com.elronor.businessprotocol.ebxml.mcd;

import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.businessprotocol.correlation.ICorrelationEntry;
import com.elronor.businessprotocol.ebxml.cpa.CpaInspector;
import com.elronor.businessprotocol.ebxml.cpa.document.CpaDocumentException;
import com.elronor.businessprotocol.ebxml.cpa.document.CpaValueNotPresentException;
import com.elronor.businessprotocol.ebxml.cpa.document.DeliveryChannel;
import com.elronor.businessprotocol.ebxml.cpa.document.DocExchange;
import com.elronor.businessprotocol.ebxml.cpa.document.Endpoint;
import com.elronor.businessprotocol.ebxml.cpa.document.PartyInfo;
import com.elronor.businessprotocol.ebxml.cpa.document.Transport;
import com.elronor.businessprotocol.ebxml.document.EbxmlMessageFactory;
import com.elronor.businessprotocol.ebxml.document.IEbxmlElementFactory;
import com.elronor.businessprotocol.ebxml.document.IEbxmlMessageFactory;
import com.elronor.businessprotocol.ebxml.mcd.util.McdUtil;
import com.elronor.businessprotocol.ebxml.message.IAckRequested;
import com.elronor.businessprotocol.ebxml.message.IAcknowledgment;
import com.elronor.businessprotocol.ebxml.message.IEbxmlMessage;
import com.elronor.businessprotocol.ebxml.message.IManifest;
import com.elronor.businessprotocol.ebxml.message.IPartyId;
import com.elronor.businessprotocol.ebxml.message.IStatusRequest;
import com.elronor.businessprotocol.ebxml.message.IStatusResponse;
import com.elronor.businessprotocol.ebxml.packager.PackagingInfoKey;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.mcd.McdException;
import com.elronor.businessprotocol.mcd.document.ManifestInfo;
import com.elronor.businessprotocol.mcd.document.McdDocument;
import com.elronor.businessprotocol.mcd.document.ReceiverId;
import com.elronor.businessprotocol.mcd.document.SenderId;
import com.elronor.businessprotocol.mcd.document.StatusInfo;
import com.elronor.businessprotocol.xml.properties.document.Properties;
import com.elronor.businessprotocol.xmldsig.document.Reference;
import com.elronor.businessprotocol.xmldsig.document.Signature;
import com.elronor.businessprotocol.xmldsig.document.SignedInfo;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.framework.ReceiptRequest;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;

import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;
import org.dom4j.Element;

/**
 * ebXML 2.0 handler whose methods read and write state held in inherited fields rather than in
 * parameters, so one instance works on one MCD/CPA pair at a time.
 */
public class Ebxml2McdHandler extends EbxmlMcdHandler
{
    /**
     * Shared by all instances and used only for debug and error tracing.
     */
    static Logger cat = Logger.getLogger(Ebxml2McdHandler.class.getName());

    // this is 2.0
    public Ebxml2McdHandler() throws IOException
    {
        // Java runs the superclass constructor before this line, so the logged value is whatever
        // EbxmlMcdHandler left in _correlationManager.
        cat.debug("EbxmlMcdHandler constructed, CorrelationManager: " +
            _correlationManager);
    };

    // ebXML 2.0
    public void buildDocumentFromMcd(ApplicationDocumentAdapter app)
        throws McdException
    {
        try
        {
            // The packaging version must be set before getMessagingDocument runs, because that
            // method asks EbxmlMessageFactory for a factory keyed on app.getPackagingVersion().
            app.setPackagingType(PackagerType.EBXML);
            app.setPackagingVersion("2.0");
            app.setType(ContentType.XML);
            app.setSubType(ContentType.EBXML);
            // Retry count and interval come from inherited getters and are passed to the adapter
            // unchanged.
            app.setResendParameters(getNumberOfRetries(), getResendInterval());
            // Packaging info is keyed by PackagingInfoKey and stores objects, so the two handler
            // flags are boxed as Boolean.
            app.setPackagingInfo(PackagingInfoKey.PACKAGE_ATTACHMENTS_IN_MULTIPART,
                new Boolean(_packageAttachmentsInMultipart));
            app.setPackagingInfo(PackagingInfoKey.INCLUDE_KEYINFO_ELEMENT,
                new Boolean(_includeKeyInfo));

            // getMessagingDocument wraps its own failures, so a null here means it finished
            // without building a message.
            IEbxmlMessage msg = getMessagingDocument(app);
            if(msg == null)
            {
                throw new McdException("Cannot convert MCD to ebXML 1.0 message");
            }
            else
            {
                cat.debug("buildDocumentFromMcd called " +
                    "getMessagingDocument which returned a new ebXML " +
                    "message with MessageId: " + msg.getMessageId());
            }

            // Outbound MCDs are also logged as Conversation Entries
            addConversationEntry(app, msg, Direction.OUTBOUND);

            // Attachments are added only after the outbound message has been recorded as a
            // conversation entry.
            addAttachmentsToDoc(app);
        }
        catch(McdException me)
        {
            // McdException instances pass through as they are, so they are not wrapped twice; any
            // other checked or runtime exception becomes a new McdException below.
            throw me;
        }
        catch(Exception e)
        {
            throw new McdException("Error creating ApplicationDocumentAdapter", e);
        }
    }

    /**
     * Turns each From PartyId into a SenderId and each To PartyId into a ReceiverId. Every id on
     * one side shares that side's single role: two From PartyIds with role "Buyer" give two
     * SenderIds, both with role "Buyer". A null list adds nothing for that side, and any failure
     * is rethrown as EbxmlMcdHandlerException.
     */
    protected void populateRoutingInfo(IEbxmlMessage msg,
        McdDocument doc) throws EbxmlMcdHandlerException
    {
        try
        {
            List fromPartyIds = msg.getFromPartyIds();
            if(fromPartyIds != null)
            {
                IPartyId partyId = null;
                int cnt = fromPartyIds.size();
                for(int i = 0; i < cnt; i++)
                {
                    // Elements are cast to IPartyId; a list holding anything else throws
                    // ClassCastException, which the catch below wraps.
                    partyId = (IPartyId)fromPartyIds.get(i);
                    SenderId senderId = new SenderId(partyId.getPartyId(),
                        partyId.getType(), msg.getFromRole());
                    doc.addSenderId(senderId);
                }
            }

            List toPartyIds = msg.getToPartyIds();
            if(toPartyIds != null)
            {
                IPartyId partyId = null;
                int cnt = toPartyIds.size();
                for(int j = 0; j < cnt; j++)
                {
                    partyId = (IPartyId)toPartyIds.get(j);
                    ReceiverId receiverId = new ReceiverId(partyId.getPartyId(),
                        partyId.getType(), msg.getToRole());
                    doc.addReceiverId(receiverId);
                }
            }
        }
        catch(Exception e)
        {
            throw new EbxmlMcdHandlerException("populateRoutingInfo caught " +
               "Exception", e);
        }
    }

    /**
     * Works out the ids, picks the CPA or the MCD-only build path, then applies the conversation
     * id, properties and sync-reply flag on both paths. Every exception, including the
     * missing-manifest check, comes out as EbxmlMcdHandlerException.
     */
    protected IEbxmlMessage getMessagingDocument(
        ApplicationDocumentAdapter app) throws EbxmlMcdHandlerException
    {
        IEbxmlMessage msg = null;

        try
        {
            //retrieve PartyIds
            String fromPartyId = _mcdDocument.getSenderId();
            String toPartyId = _mcdDocument.getReceiverId();
            // The sender and receiver ids go onto the adapter before either build path, so they
            // are present even when building fails later.
            app.setSenderId(fromPartyId);
            app.setReceiverId(toPartyId);


            // Starts false and takes the MCD extension's sync-reply flag; on the CPA path it is
            // replaced later by the CPA's value.
            boolean requiresSync = false;
            Ebxml ebxml = _mcdDocument.getEbxmlExtension();
            if(ebxml != null)
            {
                requiresSync = ebxml.getEbxmlBindingSyncReply();
                cat.debug("getMessagingDocument called Ebxml.getEbxmlBindingSyncReply"+
                    " for PartyId: " + toPartyId+ " which returned " + requiresSync);
            }


            // Set up the session ID before examining the CPA
            String sessionId = _mcdDocument.getSessionId();
            // A null or empty session id leaves the adapter's session id untouched.
            if((sessionId != null) && (sessionId.length() > 0))
            {
                app.setSessionId(sessionId);
            }

            // If there is no CorrelationId set, generate one
            String conversationId = _mcdDocument.getCorrelationId();
            // A fresh conversation id is generated only when the MCD has none or an empty one.
            if((conversationId == null) || (conversationId.length() == 0))
            {
                conversationId = EbxmlUtil.generateConversationId();
            }

            // If there is already a valid MessageId set, use it
            String messageId = _mcdDocument.getMessageId();
            // Message id precedence: the MCD's own id, then the adapter's global unique id when
            // REPROCESS_DOCUMENT is true, then a generated one. Example: an MCD with an empty
            // MessageId that is being reprocessed reuses app.getGlobalUniqueId(), so the resent
            // message keeps its earlier id.
            if((messageId == null) || (messageId.length() == 0))
            {
                // Null when the key was never set, which the next test treats the same as false.
                Boolean val = (Boolean)app.getPackagingInfo(PackagingInfoKey.REPROCESS_DOCUMENT);

                if((val != null) && (val.booleanValue()))
                {
                    messageId = app.getGlobalUniqueId();
                }

                // If there is still no MessageId, generate one
                if((messageId == null) || (messageId.length() == 0))
                {
                    messageId = EbxmlUtil.generateMessageId();
                }
            }

            // The same value serves as both global unique id and message id, so correlation by
            // either id finds this document.
            app.setGlobalUniqueId(messageId);
            app.setMessageId(messageId);

            ManifestInfo manifestInfo = _mcdDocument.getManifestInfo();
            // Checked before either build path, so an MCD without ManifestInfo fails on the
            // MCD-only path too.
            if(manifestInfo == null)
            {
                throw new IllegalArgumentException("No ManifestInfo element " +
                    "present in MCD");
            }

            // With the "2.0" set by buildDocumentFromMcd, this returns the ebXML 2.0 factory that
            // both paths use.
            IEbxmlMessageFactory ibmf = EbxmlMessageFactory.getInstance(
                app.getPackagingVersion());

            IEbxmlElementFactory elementFactory = null;

            // Build from the CPA when one is available, otherwise from the MCD
            if((_cpaDocument != null) && (_toCpaInspector != null))
            {
                // The element factory comes from the new message, so child elements match its
                // version.
                msg = ibmf.createEbxmlMessage();
                elementFactory = msg.getElementFactory();

                addPartyIds(msg, elementFactory);

                msg.setMessageId(messageId);

                msg.setService(_mcdDocument.getService());
                String serviceType = _mcdDocument.getServiceType();
                if(serviceType != null)
                {
                    msg.setServiceType(serviceType);
                }
                msg.setAction(_mcdDocument.getAction());

                // Ping and StatusRequest are evaluated against msg after Service and Action have
                // been set on it.
                String refToMessageId = _mcdDocument.getRefToMessageId();
                boolean isPing = EbxmlUtil.isMSHPing(msg);
                boolean isStatusRequest = EbxmlUtil.isMSHStatusRequest(msg);

                // For a StatusRequest the reference goes only into a StatusRequest element, not
                // the header; every other message gets it in the header. transformMcd sets both
                // for a StatusRequest.
                if((refToMessageId != null) && (refToMessageId.length() > 0))
                {
                    if(isStatusRequest)
                    {
                        IStatusRequest statusRequest =
                            elementFactory.createStatusRequest();
                        statusRequest.setRefToMessageId(refToMessageId);
                        msg.setStatusRequest(statusRequest);
                    }
                    else
                    {
                        msg.setRefToMessageId(refToMessageId);
                    }
                }


                // The receiving-side inspector supplies quality of service and the signature
                // decision; the sending-side inspector supplies the CPA id, PartyInfo and
                // AckRequested value.
                buildEbxmlDocumentFromCpa(msg, _toCpaInspector,
                    _fromCpaInspector, _mcdDocument);

                // The following set must be executed after
                // buildEbxmlDocumentFromCpa because that method sets the
                // RequiresSignature flag in the ebXML Message
                app.setShouldContainerBeSigned(msg.getRequiresSignature());

                //---------------------------------------------------------------
                // Set the MessageContentInfos
                //---------------------------------------------------------------
                List messageContentInfos = manifestInfo.getMessageContentInfos();
                // A Manifest is added only when at least one MessageContentInfo exists.
                if((messageContentInfos != null) && (messageContentInfos.size() > 0))
                {
                    msg.setManifest(
                      McdUtil.buildManifest(messageContentInfos, elementFactory));
                }

                // Add and set the Acknowledgement
                // Ping and StatusRequest do not require Acknowledgement elements
                if(!isPing && !isStatusRequest)
                {
                    // addAckToDoc reads RefToMessageId back from msg, so it must run after the
                    // reference was set above.
                    addAckToDoc(msg);
                }

                // examineCpa sets the container-signing flag on app again, so its result is what
                // the adapter keeps.
                examineCpa(app, msg);

                // MCD roles replace any roles already on msg, but the From role is applied only
                // when a To role is present: an MCD with only SenderIdRole leaves both roles as
                // they were.
                String mcdToRole = _mcdDocument.getReceiverIdRole();
                if(mcdToRole != null)
                {
                    msg.setToRole(mcdToRole);

                    String mcdFromRole = _mcdDocument.getSenderIdRole();
                    if(mcdFromRole != null)
                    {
                        msg.setFromRole(mcdFromRole);
                    }
                }

                // On the CPA path the CPA's SyncReply setting replaces the MCD extension's flag
                // read earlier.
                requiresSync = _toCpaInspector.getRequiresSyncReply();
                cat.debug("getMessagingDocument called CpaInspector.getRequiresSyncReply"+
                    " for PartyId: "+toPartyId+" which returned "+requiresSync);
            }
            else
            {
                // buildFromMcd is inherited; the message id chosen above is stamped afterwards so
                // both paths carry the same id.
                msg = buildFromMcd(app);
                msg.setMessageId(messageId);
            }

            // Applied on both paths, including a conversation id generated above.
            msg.setConversationId(conversationId);

            Properties properties = _mcdDocument.getProperties();
            // Properties become a wildcard element only when the list has at least one entry.
            // dom4j createCopy makes a detached deep copy, so the message does not share nodes
            // with the MCD tree.
            if(properties != null)
            {
                List propList = properties.getProperties();
                if((propList != null) && (propList.size() > 0))
                {
                    msg.setWildcardElement(
                       ((Element)properties.getElement()).createCopy());
                }
            }
            // On the CPA path this is the CPA's value; otherwise it is the MCD extension's flag,
            // or false without an extension.
            app.setSynchronousReplyRequested(requiresSync);
            cat.debug("getMessagingDocument called " +
                "ApplicationDocumentAdapter.setSynchronousReplyRequested with a value of " + requiresSync);
        }
        catch(Exception e)
        {
            // Every failure on either path, including IllegalArgumentException, is wrapped here.
            throw new EbxmlMcdHandlerException("getMessagingDocument caught " +
                "Exception", e);
        }

        return msg;
    }

    /**
     * Adds an Acknowledgment to a reply unless an outbound conversation entry shows one was
     * already sent for the same RefToMessageId. Nothing happens without a non-empty
     * RefToMessageId. Errors are logged, not thrown, so a failed lookup leaves msg without an
     * Acknowledgment.
     */
    protected void addAckToDoc(IEbxmlMessage msg)
    {
        String refToMessageId = msg.getRefToMessageId();
        if((refToMessageId != null) && (refToMessageId.length() > 0))
        {
           cat.debug("addAckToDoc searching for converstation entry for " +
                "RefToMessageId " + refToMessageId);

           try
           {
              ICorrelationEntry cEntries[] = null;
              ICorrelationEntry cEntry = null;
              IEbxmlMessageFactory ibmf = null;
              IEbxmlMessage inMsg = null;
              VirtualData msgData = null;
              String inRefToMessageId = null;
              IAcknowledgment currentAck = null;
              boolean foundAck = false;
              int cnt = 0;

              cEntries = getConversationEntryByRefToMessageId(refToMessageId,
                 Direction.OUTBOUND);

              // Used only for the debug line; a null result counts as zero.
              cnt = (cEntries != null) ? cEntries.length : 0;
              cat.debug("addAckToDoc found " + cnt + " CorrelationEntry objects " +
                     "for RefToMessageId " + refToMessageId);

              if(cEntries != null)
              {
                 // Stored messages are parsed with the reply's own factory, so they are read as
                 // the same ebXML version.
                 ibmf = msg.getMessageFactory();
                 cnt = cEntries.length;

                 for(int i = 0; i < cnt; i++)
                 {
                    cEntry = cEntries[i];
                    // getMessageData() retrieves the ebXML Message
                    msgData = cEntry.getMessageData();
                    // Entries with no stored data, or empty data, are skipped.
                    if((msgData != null) && (msgData.length() > 0))
                    {
                       inMsg = ibmf.createEbxmlMessage(
                          new VirtualDataInputStream(msgData));

                       inRefToMessageId = inMsg.getRefToMessageId();

                       // An Acknowledgment's RefToMessageId replaces the header value for the
                       // match. Example: a header reference "A" with an Acknowledgment reference
                       // "B" is compared as "B".
                       currentAck = inMsg.getAcknowledgement();
                       if(currentAck != null)
                       {
                          inRefToMessageId = currentAck.getRefToMessageId();
                       }

                       if((inRefToMessageId != null) && (inRefToMessageId.equals(refToMessageId)))
                       {
                          cat.debug("addAckToDoc found Acknowledgement document " +
                             "for RefToMessageId " + refToMessageId +
                             ", no need to add Acknowledgment element to " +
                             "document");

                          foundAck = true;
                          // The first match is enough; the other entries are not parsed.
                          break;
                       }
                    }
                 }
              }

              // foundAck does not guarantee the internal contents of an
              // existing Ack element, any references are not checked
              if(!foundAck)
              {
                 // Reached when there were no entries, none parsed, or none matched.
                 addNewAckToDoc(msg);
              }
           }
           catch(Exception e)
           {
              // Exceptions from addNewAckToDoc also land here and are only logged.
              cat.error("addAckToDoc caught Exception while finding " +
                 "CorrelationEntry for MessageId " + refToMessageId, e);
           }
        }
    }

    /**
     * Finds the inbound message whose MessageId equals the reply's RefToMessageId. If it is found
     * and parses, an Acknowledgment is added only when it carried AckRequested. When the lookup or
     * parse fails, addAck stays true and inputMessage stays null, so an unsigned Acknowledgment is
     * still added. References come from the inherited getSignatureReferences, which is given
     * inputMessage even when it is null.
     */
    protected void addNewAckToDoc(IEbxmlMessage msg)
              throws EbxmlMcdHandlerException
    {
        boolean addAck = true;

        String refToMessageId = msg.getRefToMessageId();

        cat.debug("addNewAckToDoc could not find Acknowledgement document " +
            "for RefToMessageId " + refToMessageId + ", creating " +
            "Acknowledgement element");

        IEbxmlMessage inputMessage = null;
        try
        {
            ICorrelationEntry entry = getConversationEntryByMessageId(
               refToMessageId, Direction.INBOUND);

            if(entry != null)
            {
                VirtualData msgData = entry.getMessageData();
                if (msgData != null)
                {
                    inputMessage = msg.getMessageFactory().createEbxmlMessage(new VirtualDataInputStream(msgData));
                    // An inbound message without AckRequested turns the Acknowledgment off.
                    addAck = requiresAckElement(inputMessage);
                }
            }
        }
        catch(Exception e)
        {
            // Error parsing existing message
            // Log the error and continue on the assumption that
            // an Ack document should be added
            cat.debug("addNewAckToDoc caught Exception " +
               "while parsing inbound message, adding new Acknowledgement " +
               "to outbound response", e);
        }

        try
        {
            // References from existing Signature Manifests are added to
            // the Acknowledgement
            List references = getSignatureReferences(inputMessage);
            // Reference lookup failures and element-creation failures are both wrapped below as
            // EbxmlMcdHandlerException.
            IEbxmlElementFactory elementFactory = msg.getElementFactory();
            if(addAck)
            {
                // The reply is marked for signing only when the inbound message exists and its
                // AckRequested has signed=true.
                msg.setRequiresSignature((inputMessage != null) &&
                    requiresSignedAckElement(inputMessage));
                // The Acknowledgment's PartyId is the reply's own From PartyId.
                IAcknowledgment acknowledgment =
                    elementFactory.createAcknowledgment(msg.getFromPartyId());
                acknowledgment.setTimestamp(EbxmlUtil.getCurrentDateTime());

                // Null entries in the reference list are skipped.
                if(references != null)
                {
                    Reference reference = null;
                    int cnt = references.size();
                    for(int i = 0; i < cnt; i++)
                    {
                        reference = (Reference)references.get(i);
                        if(reference != null)
                        {
                            acknowledgment.addReference(reference);
                        }
                    }
                }
                msg.addAcknowledgment(acknowledgment);
            }
        }
        catch(Exception e)
        {
            throw new EbxmlMcdHandlerException("addNewAckToDoc caught " +
               "Exception", e);
        }
    }

    // Decides whether the ack in response is signed or not
    protected boolean requiresSignedAckElement(IEbxmlMessage msg)
    {
        // A message without AckRequested never asks for a signed Acknowledgment.
        boolean sign = false;
        IAckRequested ackReq = msg.getAckRequested();
        if(ackReq != null)
        {
            sign = ackReq.getSigned();
        }
        return sign;
    }

    /**
     * Builds the Acknowledgment from a given inbound message, while still using the stored entry
     * for RefToMessageId to decide whether one is wanted. A stored message without AckRequested
     * suppresses it. inputMessage must be non-null whenever addAck stays true; otherwise the
     * NullPointerException comes out wrapped as EbxmlMcdHandlerException.
     */
    protected void addNewAckToDoc(IEbxmlMessage msg, IEbxmlMessage inputMessage)
              throws EbxmlMcdHandlerException
    {
        boolean addAck = true;

        String refToMessageId = msg.getRefToMessageId();

        cat.debug("addNewAckToDoc could not find Acknowledgement document " +
            "for RefToMessageId " + refToMessageId + ", creating " +
            "Acknowledgement element");

        try
        {
            ICorrelationEntry entry = getConversationEntryByMessageId(
               refToMessageId, Direction.INBOUND);

            if(entry != null)
            {
                VirtualData msgData = entry.getMessageData();
                // No Ack is added if the inbound message did not request one
                if((msgData != null) && (msg.getMessageFactory().createEbxmlMessage(
                    new VirtualDataInputStream(msgData)).getAckRequested() == null))
                {
                    addAck = false;
                }
            }
        }
        catch(Exception e)
        {
            cat.debug("addNewAckToDoc caught Exception", e);
        }

        try
        {
            if(addAck)
            {
                // The Acknowledgment's PartyId is the To PartyId of the
                // incoming document
                IAcknowledgment acknowledgment =
                    msg.getElementFactory().createAcknowledgment(inputMessage.getToPartyId());
                // Unlike the one-argument overload, this sets RefToMessageId on the Acknowledgment
                // to the inbound MessageId.
                acknowledgment.setRefToMessageId(inputMessage.getMessageId());
                acknowledgment.setTimestamp(EbxmlUtil.getCurrentDateTime());
                // References are copied from the inbound XML signature's SignedInfo; an unsigned
                // inbound message gives an Acknowledgment with no references.
                Signature signature = inputMessage.getSignature();
                if(signature != null)
                {
                    SignedInfo signedInfo = signature.getSignedInfo();
                    if(signedInfo != null)
                    {
                        List references = signedInfo.getReferences();
                        if(references != null)
                        {
                            Reference reference = null;
                            int cnt = references.size();
                            for(int i = 0; i < cnt; i++)
                            {
                                reference = (Reference)references.get(i);
                                if(reference != null)
                                {
                                    acknowledgment.addReference(reference);
                                }
                            }
                        }
                    }
                }
                msg.addAcknowledgment(acknowledgment);
            }
        }
        catch(Exception e)
        {
            throw new EbxmlMcdHandlerException("addNewAckToDoc caught "+
                "Exception", e);
        }
    }

    /**
     * True exactly when the message carries an AckRequested element, whatever its signed flag.
     */
    protected boolean requiresAckElement(IEbxmlMessage msg)
    {
        boolean require = false;
        if(msg.getAckRequested() != null)
        {
            require = true;
        }
        return require;
    }


    //------------------------------------------------------------------------
    // Transform MCD into ebXML document format
    //------------------------------------------------------------------------
    protected IEbxmlMessage transformMcd(EbxmlMcdDocument mcdDoc)
        throws EbxmlMcdHandlerException
    {
        // Builds an ebXML message from an MCD without a CPA: routing, roles, service, ack,
        // reliability and manifest all come from the MCD and its ebXML extension. A null argument
        // is rejected here, outside the try, so it is not wrapped; every later failure is wrapped.
        if(mcdDoc == null)
        {
            throw new IllegalArgumentException("Document is null");
        }

        IEbxmlMessage msg = null;

        try
        {
            // The factory is chosen by the MCD's packaging protocol version rather than the
            // adapter's.
            IEbxmlMessageFactory imf =
               EbxmlMessageFactory.getInstance(mcdDoc.getPackagingProtocolVersion());

            msg = imf.createEbxmlMessage();
            IEbxmlElementFactory elementFactory = msg.getElementFactory();

            addPartyIds(msg, elementFactory);

            // Each role is set on the header only when the MCD defines it, so the two are
            // independent here.
            String fromRole = mcdDoc.getSenderIdRole();
            if(fromRole != null)
            {
               msg.getMessageHeader().setFromRole(fromRole);
            }

            String toRole = mcdDoc.getReceiverIdRole();
            if(toRole != null)
            {
                msg.getMessageHeader().setToRole(toRole);
            }

            // The correlation id is copied as it is; no id is generated on this path.
            msg.setConversationId(mcdDoc.getCorrelationId());

            msg.setService(mcdDoc.getService());
            String serviceType = mcdDoc.getServiceType();
            if(serviceType != null)
            {
                msg.setServiceType(serviceType);
            }
            msg.setAction(mcdDoc.getAction());

            // The timestamp is the conversion time.
            msg.setTimeStamp(EbxmlUtil.getCurrentDateTime());

            boolean isPing = EbxmlUtil.isMSHPing(msg);
            boolean isStatusRequest = EbxmlUtil.isMSHStatusRequest(msg);

            String refToMessageId = mcdDoc.getRefToMessageId();
            // A StatusRequest gets both a StatusRequest element and a header RefToMessageId.
            if((refToMessageId != null) && (refToMessageId.length() > 0))
            {
                if(isStatusRequest)
                {
                   IStatusRequest statusRequest =
                      elementFactory.createStatusRequest();
                   statusRequest.setRefToMessageId(refToMessageId);
                   msg.setStatusRequest(statusRequest);

                }
                msg.setRefToMessageId(refToMessageId);
            }

            Ebxml ebxml = mcdDoc.getEbxmlExtension();
            boolean reliableMessagingDuplicateElimination = false;
            // The CPA id defaults to a single space; it stays a space when there is no extension
            // or its CpaId is null or empty.
            String cpaId = " ";
            if(ebxml != null)
            {
                if(ebxml.getEbxmlBindingSyncReply())
                {
                    msg.setSyncReply();
                }

                String reliableMessagingAckRequested =
                    ebxml.getReliableMessagingAckRequested();
                // Null or "None" (any case) adds no AckRequested; "Signed" (any case) adds a
                // signed one; any other value, such as "Unsigned", adds an unsigned one. This
                // happens for pings and status requests too.
                if((reliableMessagingAckRequested != null) &&
                    (!reliableMessagingAckRequested.equalsIgnoreCase("None")))
                {
                    IAckRequested ackRequested =
                        elementFactory.createAckRequested();

                    if(reliableMessagingAckRequested.equalsIgnoreCase("Signed"))
                    {
                        ackRequested.setSigned(true);
                    }
                    else
                    {
                        ackRequested.setSigned(false);
                    }

                    msg.addAckRequested(ackRequested);
                }


                // Delivery semantics and time-to-live are ignored for pings and status requests.
                if(!isPing && !isStatusRequest)
                {
                    String reliableMessagingDeliverySemantics =
                        ebxml.getReliableMessagingDeliverySemantics();

                    if(reliableMessagingDeliverySemantics != null)
                    {
                        // Case-sensitive: only exactly "OnceAndOnlyOnce" turns on duplicate
                        // elimination.
                        if(reliableMessagingDeliverySemantics.equals("OnceAndOnlyOnce"))
                           {
                                reliableMessagingDuplicateElimination = true;
                           }
                    }

                    String reliableMessagingTimeToLive =
                        ebxml.getReliableMessagingTimeToLive();
                    if((reliableMessagingTimeToLive != null) &&
                        (reliableMessagingTimeToLive.length() > 0))
                    {
                        msg.setTimeToLive(reliableMessagingTimeToLive);
                    }

                }

                cpaId = ebxml.getEbxmlBindingCpaId();
                if((cpaId == null) || (cpaId.length() == 0))
                {
                    cpaId = " ";
                }

            } // if(ebxml != null)

            //------------------------------------------------------------------
            // Set the CPA Id
            //------------------------------------------------------------------
            msg.setCpaId(cpaId);
            // Set on every message, false unless OnceAndOnlyOnce was found above.
            msg.setDuplicateElimination(reliableMessagingDuplicateElimination);


            // Add and set the Acknowledgment
            // Ping and Status Request do not require acks
            if(!isPing && !isStatusRequest)
            {
               // Runs after RefToMessageId is set, which addAckToDoc reads back.
               addAckToDoc(msg);

               //---------------------------------------------------------------
               // Set the MessageContentInfos
               //---------------------------------------------------------------
               ManifestInfo manInfo = mcdDoc.getManifestInfo();
               if(manInfo != null)
               {
                  IManifest manifest = McdUtil.buildManifest(
                     manInfo.getMessageContentInfos(), elementFactory);
                  // buildManifest can return null, in which case no Manifest is set.
                  if(manifest != null)
                  {
                     msg.setManifest(manifest);
                  }
               }
            }
        }
        catch(Exception e)
        {
            throw new EbxmlMcdHandlerException("transformMcd caught " +
               "Exception", e);
        }

        return(msg);
    }

    protected McdDocument transformEbxmlDocument(IEbxmlMessage msg)
        throws EbxmlMcdHandlerException
    {
        // Converts an inbound ebXML message into an MCD. A null message is rejected outside the
        // try; every later failure is wrapped.
        if(msg == null)
        {
            throw new IllegalArgumentException("Document is null");
        }

        EbxmlMcdDocument mcdDoc = null;

        try
        {
            // The protocol name is always "ebXML" and the version is taken from the message
            // itself.
            mcdDoc = new EbxmlMcdDocument("ebXML",
                msg.getVersion(), false);
            mcdDoc.setMessageId(msg.getMessageId());

            mcdDoc.setService(msg.getService());
            String serviceType = msg.getServiceType();
            if(serviceType != null)
            {
                mcdDoc.setServiceType(serviceType);
            }
            mcdDoc.setAction(msg.getAction());

            // The MCD timestamp records the conversion time, not the message's own timestamp.
            mcdDoc.setTimeStamp(EbxmlUtil.getCurrentDateTime());


            // Runs before the optional fields; its own failures are wrapped once there and again
            // below.
            populateRoutingInfo(msg, mcdDoc);

            String refToMessageId = msg.getRefToMessageId();
            // A null RefToMessageId leaves the MCD's value unset.
            if(refToMessageId != null)
            {
                mcdDoc.setRefToMessageId(refToMessageId);
            }

            mcdDoc.setCorrelationId(msg.getConversationId());

            String cpaId = msg.getCpaId();
            // The ebXML extension is created only when the message has a CPA id, and an existing
            // one is reused.
            if(cpaId != null)
            {
                Ebxml ebxml = mcdDoc.getEbxmlExtension();
                if(ebxml == null)
                {
                    ebxml = new Ebxml();
                    mcdDoc.setEbxmlExtension(ebxml);
                }

                ebxml.setEbxmlBindingCpaId(cpaId);
            }

            // Copy the Properties wildcard element into the MCD
            Element properties = (Element)msg.getWildcardElement(
                "Properties", Properties.CYCLONE_PROPERTIES_NAMESPACE.getURI());
            // Looked up by local name and namespace; a deep copy is stored, so the MCD does not
            // share nodes with the message tree.
            if(properties != null)
            {
                mcdDoc.setProperties(new Properties(properties.createCopy()));
            }

            // A StatusResponse is mapped onto StatusInfo with type "StatusResponse", carrying the
            // status text, timestamp and referenced MessageId.
            if(EbxmlUtil.isMSHStatusResponse(msg))
            {
               IStatusResponse statusResponse = msg.getStatusResponse();
               if(statusResponse != null)
               {
                  StatusInfo statusInfo = new StatusInfo();
                  statusInfo.setStatusType("StatusResponse");
                  statusInfo.setDescription(statusResponse.getMessageStatus());
                  statusInfo.setStatusTimeStamp(statusResponse.getTimestamp());
                  statusInfo.setStatusRefToMessageId(
                     statusResponse.getRefToMessageId());

                  mcdDoc.setStatusInfo(statusInfo);
               }
            }
        }
        catch(Exception e)
        {
            throw new EbxmlMcdHandlerException("transformEbxmlDocument caught " +
               "Exception", e);
        }

        return(mcdDoc);
    }

    // ebXML 2.0 CPA document
    protected void buildEbxmlDocumentFromCpa(IEbxmlMessage msg,
       CpaInspector toCpaInspector, CpaInspector fromCpaInspector,
       EbxmlMcdDocument doc) throws EbxmlMcdHandlerException
    {
        // Fills in CPA-driven header data: CPA id, sync reply and duplicate elimination,
        // AckRequested, time-to-live and the signature flag. getMessagingDocument then reads that
        // flag back. A null msg is rejected before the try, so it is not wrapped.
        cat.debug("buildEbxmlDocumentFromCpa building new ebXML document");

        if(msg == null)
        {
            throw new IllegalArgumentException("document is null");
        }

        try
        {
            IAckRequested ackRequested = null;
            IEbxmlElementFactory elementFactory = msg.getElementFactory();


            // The sending party's PartyInfo must exist; without it the CpaDocumentException is
            // wrapped below.
            PartyInfo partyInfo = fromCpaInspector.getPartyInfo();
            if(partyInfo == null)
            {
                throw new CpaDocumentException("From PartyInfo is null");
            }


            cat.debug("buildEbxmlDocumentFromCpa setting CPAId " +
                fromCpaInspector.getCpaId() + " in new ebXML document");

            // The CPA id comes from the sending side's inspector.
            msg.setCpaId(fromCpaInspector.getCpaId());

            // Sync reply and duplicate elimination come from the receiving side's CPA data.
            setQualityOfServiceInfo(msg, toCpaInspector);

            boolean isPing = EbxmlUtil.isMSHPing(msg);
            boolean isStatusRequest = EbxmlUtil.isMSHStatusRequest(msg);

            // The inherited overload takes the sending side's CPA and the MCD. Its string is read
            // like the MCD value in transformMcd: null or "None" adds nothing, "Signed" gives
            // signed, anything else unsigned.
            String ackRequestedValue = requiresAckElement(fromCpaInspector,
                doc);
            if((ackRequestedValue != null) &&
               (!ackRequestedValue.equalsIgnoreCase("None")))
            {
                ackRequested = elementFactory.createAckRequested();

                if(ackRequestedValue.equalsIgnoreCase("Signed"))
                {
                    ackRequested.setSigned(true);
                }
                else
                {
                    ackRequested.setSigned(false);
                }

                msg.addAckRequested(ackRequested);
            }

            // Only ordinary messages take the MCD's time-to-live.
            if(!isPing && !isStatusRequest)
            {
                Ebxml ebxml = doc.getEbxmlExtension();
                if(ebxml != null)
                {
                    String reliableMessagingTimeToLive =
                        ebxml.getReliableMessagingTimeToLive();
                    if((reliableMessagingTimeToLive != null) &&
                        (reliableMessagingTimeToLive.length() > 0))
                    {
                        msg.setTimeToLive(reliableMessagingTimeToLive);
                    }
                }
            }
            else
            {
                cat.debug("buildEbxmlDocumentFromCpa determined that new " +
                    "ebXML document is an MSH " +
                    (isPing ? " Ping" : " StatusRequest"));
            }

            //------------------------------------------------------------------
            // Determine from the CPA if the ebXML Message being produced
            // should be signed
            //------------------------------------------------------------------
            if(requiresSignature(toCpaInspector.getDeliveryChannel(), doc))
            {
                // The inherited requiresSignature looks at the receiving side's delivery channel;
                // the flag is always set, either way.
                cat.debug("buildEbxmlDocumentFromCpa determined that the new " +
                   "ebXML document requires a digital signature");

                msg.setRequiresSignature(true);
            }
            else
            {
                cat.debug("buildEbxmlDocumentFromCpa determined that the new " +
                   "ebXML document does not require a digital signature");

                msg.setRequiresSignature(false);
            }
        }
        catch(Exception e)
        {
            throw new EbxmlMcdHandlerException("buildEbxmlDocumentFromCpa caught " +
               "Exception", e);
        }
    }

    /**
     * Derives sync reply and duplicate elimination from the receiving side's CPA. Sync reply is
     * requested for any non-null SyncReplyMode other than "None" (any case). For ordinary
     * messages, duplicate elimination is true when delivery semantics is non-null and not
     * "BestEffort" (any case), else when the idempotency flag is true. Example: "BestEffort" with
     * idempotency true gives true. For pings and status requests it is not set at all.
     */
    protected void setQualityOfServiceInfo(IEbxmlMessage document,
        CpaInspector toCpaInspector) throws EbxmlMcdHandlerException
    {
        try
        {
            String reliableMessagingDeliverySemantics =
                toCpaInspector.getDocExchange().getReliableMessagingDeliverySemantics();
            boolean isDelSemanticsGuaranteed =
                toCpaInspector.getDocExchange().getReliableMessagingIdempotency();

            boolean reliableMessagingDuplicateElimination = false;
            String syncReplyMode = toCpaInspector.getSyncReplyMode();

            // Any SyncReplyMode other than None requests a sync reply
            if((syncReplyMode != null) &&
               (!syncReplyMode.equalsIgnoreCase("None")))
            {
                document.setSyncReply();
            }

            if(!EbxmlUtil.isMSHPing(document) && !EbxmlUtil.isMSHStatusRequest(document))
            {
                if((reliableMessagingDeliverySemantics != null)
                   && (!reliableMessagingDeliverySemantics.equalsIgnoreCase(
                            "BestEffort")))
                {
                    reliableMessagingDuplicateElimination = true;
                }
                else if(isDelSemanticsGuaranteed)
                {
                    reliableMessagingDuplicateElimination = true;
                }

                document.setDuplicateElimination(
                    reliableMessagingDuplicateElimination);
            }
        }
        catch(Exception e)
        {
            throw new EbxmlMcdHandlerException("setQualityOfServiceInfo " +
               "caught Exception", e);
        }
    }

    protected void examineCpa(ApplicationDocumentAdapter app,
        IEbxmlMessage msg) throws EbxmlMcdHandlerException
    {
        if(_toCpaInspector != null)
        {
            try
            {
                DeliveryChannel deliveryChannel =
                    _toCpaInspector.getDeliveryChannel();
                PartyInfo partyInfo =
                    _toCpaInspector.getPartyInfo();
                DocExchange docExchange =
                    _toCpaInspector.getDocExchange();
                // Read here and again in the BestEffort branch from the same source; the envelope
                // decision below uses it.
                Ebxml ebxml = _mcdDocument.getEbxmlExtension();

                try
                {
                    // Without NonrepudiationOfOrigin in the CPA, _signed keeps whatever an earlier
                    // call on this handler left in it.
                    _signed = deliveryChannel.getNonrepudiationOfOrigin();
                }
                catch(CpaValueNotPresentException cpaEnvExp)
                {
                    // No NonrepudiationOfOrigin, _signed keeps its value
                }

                // Determine if a receipt is required or not
                String reliableMessagingDeliverySemantics =
                    docExchange.getReliableMessagingDeliverySemantics();

                boolean receiptRequired = false;
                // Case-sensitive: "OnceAndOnlyOnce" always asks for an acknowledgement receipt.
                // "BestEffort" asks for one only when the MCD's AckRequested is non-null and not
                // "None". Any other value asks for none.
                if(reliableMessagingDeliverySemantics != null)
                {
                    if(reliableMessagingDeliverySemantics.equals("OnceAndOnlyOnce"))
                    {
                        receiptRequired = true;
                    }
                    else if(reliableMessagingDeliverySemantics.equals("BestEffort"))
                    {
                        if(_mcdDocument != null)
                        {
                            ebxml = _mcdDocument.getEbxmlExtension();
                            if(ebxml != null)
                            {
                                String reliableMessagingAckRequested =
                                    ebxml.getReliableMessagingAckRequested();
                                if((reliableMessagingAckRequested != null) &&
                                    (!reliableMessagingAckRequested.equalsIgnoreCase(
                                        "None")))
                                {
                                    receiptRequired = true;
                                }
                            }
                        }
                    }
                }

                // Created every time but handed to app only in the receipt cases below; an
                // ordinary message without a receipt leaves the adapter's receipt request
                // untouched.
                ReceiptRequest receiptRequest = new ReceiptRequest();
                if(receiptRequired)
                {
                    receiptRequest.setType(ContentType.ACKNOWLEDGEMENT);
                    app.setReceiptRequest(receiptRequest);
                }
                else
                {
                    // if Ping, set ReceiptRequest to ContentType.PONG
                    if(EbxmlUtil.isMSHPing(msg))
                    {
                        receiptRequest.setType(ContentType.PONG);
                        app.setReceiptRequest(receiptRequest);
                    }
                    else if(EbxmlUtil.isMSHStatusRequest(msg))
                    {
                        //if StatusRequest, set ReceiptRequest to
                        // ContentType.STATUS_RESPONSE
                        receiptRequest.setType(ContentType.STATUS_RESPONSE);
                        app.setReceiptRequest(receiptRequest);
                    }
                }

                //-----
                // Determine NonrepudiationProtocol

                //<NonrepudiationProtocol>http://www.w3.org/2000/09/
                // xmldsig#</NonrepudiationProtocol>
                String nonrepudiationProtocol =
                    docExchange.getNonRepudiationProtocol();
                boolean shouldContainerBeSigned = false;
                boolean shouldPayloadBeSigned = false;

                // When signed, a protocol containing "xmldsig" signs the container, and one
                // containing "S/MIME" signs the payload. Any other protocol signs neither but
                // still sets the digest algorithm. When not signed, both flags are false.
                if(_signed)
                {
                    if((nonrepudiationProtocol != null) &&
                       ((nonrepudiationProtocol.equals("http://www.w3.org/2000/09/xmldsig#")) ||
                        (nonrepudiationProtocol.indexOf("xmldsig") != -1)))
                    {
                        shouldContainerBeSigned = true;
                        shouldPayloadBeSigned = false;
                    }
                    else if((nonrepudiationProtocol != null) &&
                       ((nonrepudiationProtocol.equals("S/MIME")) ||
                        (nonrepudiationProtocol.indexOf("S/MIME") != -1)))
                    {
                        shouldContainerBeSigned = false;
                        shouldPayloadBeSigned = true;
                    }

                    setDigestAlgorithm(app, docExchange);
                }

                // These overwrite the container-signing flag set earlier in getMessagingDocument.
                app.setShouldContainerBeSigned(shouldContainerBeSigned);
                app.setShouldPayloadBeSigned(shouldPayloadBeSigned);


                //-----
                // Determine DigitalEnvelopeProtocol
                // Should the container and/or payload be enveloped

                //<DigitalEnvelopeProtocol>S/MIME</DigitalEnvelopeProtocol>
                String digitalEnvelopeProtocol =
                   docExchange.getDigitalEnvelopeProtocol();

                boolean shouldContainerBeEnveloped = false;
                boolean shouldPayloadBeEnveloped = false;

                // Enveloping happens only when the CPA's DigitalEnvelopeProtocol equals "S/MIME"
                // ignoring case; the encryption algorithm is set on app first.
                if((digitalEnvelopeProtocol != null) &&
                    (digitalEnvelopeProtocol.equalsIgnoreCase("S/MIME")))
                {
                    // Populate the encryption algorithm before
                    // envelope determination
                    setEncryptionAlgorithm(app, docExchange);

                    // With an MCD extension, an S/MIME Envelope setting envelopes the container,
                    // an S/MIME ManifestInfo setting envelopes the payload, and neither setting
                    // envelopes nothing.
                    if(ebxml != null)
                    {
                        String envelope =
                            ebxml.getEnvelopeDigitalEnvelopeProtocol();
                        String manifest =
                            ebxml.getManifestInfoDigitalEnvelopeProtocol();

                        if((envelope != null) && (envelope.equalsIgnoreCase(
                            "S/MIME")))
                        {
                            shouldContainerBeEnveloped = true;
                            shouldPayloadBeEnveloped = false;
                        }
                        else if((manifest != null) && (manifest.equalsIgnoreCase(
                            "S/MIME")))
                        {
                            shouldContainerBeEnveloped = false;
                            shouldPayloadBeEnveloped = true;
                        }
                    }
                    else
                    {
                        // Default is container enveloped
                        shouldContainerBeEnveloped = true;
                        shouldPayloadBeEnveloped = false;
                    }
                }


                // Always written, so both are false unless S/MIME enveloping was chosen above.
                app.setShouldContainerBeEnveloped(shouldContainerBeEnveloped);
                app.setShouldPayloadBeEnveloped(shouldPayloadBeEnveloped);


                //-----
                // Set the recipient address from the first endpoint of
                // the delivery channel's transport
                Transport transport =
                    partyInfo.getTransport(deliveryChannel.getTransportId());

                // The recipient address is the first endpoint URI of the delivery channel's
                // transport; a missing transport, empty list or null first endpoint leaves the
                // address unchanged.
                if(transport != null)
                {
                    List endpoints = transport.getEndpoints();
                    if(endpoints.size() >= 1)
                    {
                        Endpoint endpoint = (Endpoint)endpoints.get(0);

                        if(endpoint != null)
                        {
                           app.setRecipientAddress(endpoint.getEndpointUri());
                        }
                    }
                }
            }
            catch(Exception e)
            {
                // Any CPA lookup failure, including a missing DocExchange or delivery channel, is
                // wrapped; with no _toCpaInspector the method changes nothing.
                throw new EbxmlMcdHandlerException("examineCpa caught " +
                   "Exception", e);
            }
        }
    }


}
