/*
 * Processes inbound ebXML 2.0 messages. It registers the handler's SOAP modules and runs a fixed
 * chain of checks, each of which can turn the request into a fault or error reply. It also
 * supplies helpers that read the ack, sync-reply and duplicate-elimination flags from the parsed
 * message. handleMessage calls each check in order, returns the first non-null reply, and falls
 * through to determineResponse only when all of them pass. When handleUnsupportedFeatures or
 * handleTimeToLive rejects a message, it builds the error document and also marks the inbound
 * document rejected with the error's description. populateAckProperties, createReceipt and
 * setResponseProperties shape acknowledgement and reply documents so they are packaged as ebXML
 * 2.0.
 */
package com.elronor.businessprotocol.ebxml.msh.handler;

import com.elronor.businessprotocol.ebxml.message.IAckRequested;
import com.elronor.businessprotocol.ebxml.message.IAcknowledgment;
import com.elronor.businessprotocol.ebxml.message.IEbxmlMessage;
import com.elronor.businessprotocol.ebxml.msh.module.ModuleException;
import com.elronor.businessprotocol.ebxml.packager.EbxmlErrorInfo;
import com.elronor.businessprotocol.ebxml.packager.PackagingInfoKey;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.msh.config.document.MessageHandler;
import com.elronor.businessprotocol.msh.config.document.SOAPModule;
import com.elronor.businessprotocol.msh.handler.MessageHandlerException;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ApplicationDocumentFactoryAdapter;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.DigestAlgorithm;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.framework.Receipt;
import com.elronor.packager.framework.ReceiptRequest;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

// Ebxml2.0MessageHandler -- class that handles ebXML 2.0 messages
// Only support for MessageHeader, AckRequested, Acknowledgment, DuplicateElimination,
// ErrorList, SyncReply, optional non-security related Addtional Headers, and any additional
// Trading Partner arrangements


public class Ebxml2MessageHandler extends AbstractEbxmlMessageHandler {
    /**
     * Hides the parent's static cat, so log lines from this class carry this class's name.
     */
    static Logger cat = Logger.getLogger(
        Ebxml2MessageHandler.class.getName());

    public Ebxml2MessageHandler(ApplicationDocumentFactoryAdapter docFactory, MessageHandler mhc) throws MessageHandlerException, IOException {
        super(docFactory, mhc);
    }

    protected void initialize() throws MessageHandlerException {
        super.initialize();
    }

    /**
     * Built-in modules are added first, then configured ones. A configured module with the same
     * name as a built-in replaces it, because HashMap.put overwrites. A fresh map is created on
     * every call, so any earlier contents are discarded.
     */
    protected void initializeSOAPModules(MessageHandler mhc ) throws ModuleException {
        _soapModules = new HashMap();

        // Mandatory SOAP modules
        Module moduleMsgHeader = new Module("MessageHeader", "2.0",
                                            null);
        _soapModules.put("MessageHeader", moduleMsgHeader);

        Module moduleAckRequested = new Module("AckRequested", "2.0", null);
        _soapModules.put("AckRequested", moduleAckRequested);

        Module moduleAcknowledgment = new Module("Acknowledgment", "2.0", null);
        _soapModules.put("Acknowledgment", moduleAcknowledgment);

        Module moduleDupElim = new Module("DuplicateElimination", "2.0", null);
        _soapModules.put("DuplicateElimination", moduleDupElim);

        Module moduleErrorInfo = new Module("ErrorList", "2.0", null);
        _soapModules.put("ErrorList", moduleErrorInfo);

        Module moduleSync = new Module("SyncReply", "2.0", null);
        _soapModules.put("SyncReply", moduleSync);

        Module moduleMessageOrder = new Module("MessageOrder", "2.0", null);
        _soapModules.put("MessageOrder", moduleMessageOrder);

        // Reads the _msgHandlerConfig field. The base initialize calls this method only when that
        // field is non-null, and it passes the same object as mhc.
        List lst = _msgHandlerConfig.getSOAPModules();

        if (lst != null) {
            // process the other known headers for this handler
            final int size = lst.size();
            SOAPModule curModule = null;
            Module tmpModule = null;
            for (int i = 0; i < size; i++) {
                // Every list entry must be a SOAPModule. Any other element makes this cast throw,
                // and the exception reaches the base initialize, where it is logged and swallowed.
                curModule = (SOAPModule) lst.get(i);

                tmpModule = new Module(curModule);
                if (tmpModule != null) {
                    _soapModules.put(tmpModule.getName(), tmpModule);
                }
            }
        }
    }

    /**
     * Order matters: a message with several problems gets only the first matching error. For
     * example, an expired message carrying MessageOrder that passes handleSOAPModules gets the
     * NotSupported fault, not TimeToLiveExpired.
     */
    protected ApplicationDocumentAdapter handleMessage(ApplicationDocumentAdapter inboundRequest, IEbxmlMessage ebMsg, boolean useAsyncAck) throws MessageHandlerException  {
        ApplicationDocumentAdapter retm = null;

        // first determine if there are unsupported optional SOAP modules (as specified in the MessageHeader)
        retm = handleSOAPModules(inboundRequest, ebMsg);
        // Each check returns null to let the message continue; a non-null document is the reply
        // and ends processing.
        if (retm != null) {
            return retm;
        }

        // handle unsupported features (e.g. MessageOrder)
        retm = handleUnsupportedFeatures(inboundRequest, ebMsg);
        if (retm != null) {
            return retm;
        }

        // handle any manifest errors
        retm = handleManifestErrors(inboundRequest, ebMsg);
        if (retm != null) {
            return retm;
        }

        // determine if this message's time to live has expired.
        // If so, return error as ApplicationDocumentAdapter
        retm = handleTimeToLive(inboundRequest, ebMsg);
        if (retm != null) {
            return retm;
        }

        // check for insufficient security information
        retm = handleInsufficientSecurity(inboundRequest, ebMsg);
        if (retm != null) {
            return retm;
        }

        // Reached only when every check returned null; builds the normal reply, passing
        // useAsyncAck through.
        retm = determineResponse(inboundRequest, ebMsg, useAsyncAck);
        return retm;
    }

    /**
     * Returns null, so this step lets every message through to the next step unless a subclass
     * overrides it.
     */
    protected ApplicationDocumentAdapter handleInsufficientSecurity(ApplicationDocumentAdapter inboundRequest, IEbxmlMessage ebMsg) throws MessageHandlerException {
        ApplicationDocumentAdapter retm = null;

        return retm;
    }

    /**
     * MessageOrder is registered as a known module in initializeSOAPModules, yet any message
     * carrying it is rejected here with a NotSupported error.
     */
    protected ApplicationDocumentAdapter handleUnsupportedFeatures(ApplicationDocumentAdapter inboundRequest, IEbxmlMessage ebMsg) throws MessageHandlerException {
        ApplicationDocumentAdapter retm = null;

        try {
            // determine if the client specified a MessageOrder element
            // if so, then return a SOAP Fault since this functionality
            // is not supported
            if (ebMsg.getMessageOrder() != null) {
                // create SOAP Fault since this functionality is not
                // supported also need to update the ApplicationDocumentAdapter
                // to reflect the fact that this request was rejected.
                EbxmlErrorInfo faultInfo = new EbxmlErrorInfo("NotSupported", "Error", "/SOAP-ENV:Envelope/SOAP-ENV:Header/eb:MessageOrder", "Element or attribute not supported");
                retm = buildErrorDocument(inboundRequest, faultInfo, ebMsg);
                inboundRequest.setRejected(faultInfo.getDescription());
                retm.setMessageType(ContentType.FAULT);
                // Sender and receiver are swapped relative to the inbound message, so the fault
                // travels back from the original To party to the From party.
                retm.setSenderId(ebMsg.getToPartyIdText());
                retm.setReceiverId(ebMsg.getFromPartyIdText());
            }
        } catch (Exception e) {
            throw new MessageHandlerException("handleUnsupportedFeatures caught Exception", e);
        }

        return retm;
    }

    /**
     * Rejects a message whose TimeToLive has passed with a TimeToLiveExpired error reply; a
     * missing or empty TimeToLive is never treated as expired.
     */
    protected ApplicationDocumentAdapter handleTimeToLive(ApplicationDocumentAdapter inboundRequest, IEbxmlMessage ebMsg) throws MessageHandlerException {
        ApplicationDocumentAdapter retm = null;
        String timeToLive = null;
        Date ttlDate = null;

        try {
            timeToLive = ebMsg.getTimeToLive();

            if (timeToLive != null && timeToLive.length() > 0) {
                cat.debug("handleTimeToLive determining if TimeToLive for the inbound ebXML message has expired");

                ttlDate = EbxmlUtil.getFormattedTimestamp(timeToLive);

                // Only a strictly later clock counts: with a parsed TimeToLive of 1000 ms since
                // the epoch, a current time of 1000 ms passes and 1001 ms is rejected.
                if (System.currentTimeMillis() > ttlDate.getTime()) {
                    // need to create error doc since this request was rejected.
                    // also need to update the ApplicationDocumentAdapter
                    // to reflect the fact that this request was rejected.
                    EbxmlErrorInfo faultInfo = new EbxmlErrorInfo("TimeToLiveExpired", "Error", "/SOAP-ENV:Envelope/SOAP-ENV:Header/eb:MessageHeader/eb:MessageData/eb:TimeToLive", "Message Time To Live Expired");
                    retm = buildErrorDocument(inboundRequest, faultInfo, ebMsg);
                    inboundRequest.setRejected(faultInfo.getDescription());
                    retm.setMessageType(ContentType.FAULT);
                    // Party ids are read through getToPartyId().getPartyId() and swapped, as in
                    // handleUnsupportedFeatures, so the error goes back to the sender.
                    retm.setSenderId(ebMsg.getToPartyId().getPartyId());
                    retm.setReceiverId(ebMsg.getFromPartyId().getPartyId());
                }
            }
        } catch (Exception e) {
            // Any exception from parsing the timestamp or reading party ids surfaces as a
            // MessageHandlerException rather than as an error reply.
            throw new MessageHandlerException("handleTimeToLive caught Exception", e);
        }

        return retm;
    }

    /**
     * True whenever a SyncReply element is present, whatever its content.
     */
    protected boolean getRequiresSyncReplyFromMsg(IEbxmlMessage msg) throws MessageHandlerException {
        boolean retm = false;

        try {
            if (msg.getSyncReply() != null) {
                retm = true;
            }
            cat.debug(new StringBuffer().append("getRequiresSyncReplyFromMsg for ebXML Message: ").append(msg.getMessageId()).append(" returned ").append(retm).toString());
        } catch (Exception e) {
            throw new MessageHandlerException("getRequiresSyncReplyFromMsg caught Exception", e);
        }

        return retm;
    }

    /**
     * False when no AckRequested element exists. Otherwise the element's signed flag decides, so
     * an AckRequested with signed false also yields false.
     */
    protected boolean getRequiresSignedAckFromMessage(IEbxmlMessage msg) throws MessageHandlerException {
        boolean retm = false;

        try {
            IAckRequested ackRequested = msg.getAckRequested();

            if (ackRequested != null) {
                retm = ackRequested.getSigned();

                cat.debug(new StringBuffer().append("getRequiresSignedAckFromMessage for ebXML Message: ").append(msg.getMessageId()).append(" returned ").append(retm).toString());
            }
        } catch (Exception e) {
            throw new MessageHandlerException("getRequiresSignedAckFromMessage caught Exception", e);
        }

        return retm;
    }

    /**
     * Only the presence of AckRequested counts here; its signed flag is ignored.
     */
    protected boolean getRequiresAckFromMsg(IEbxmlMessage msg) throws MessageHandlerException {
        boolean retm = false;

        try {
            IAckRequested ackRequested = msg.getAckRequested();

            if (ackRequested != null) {
                retm = true;
            }

            cat.debug(new StringBuffer().append("getRequiresAckFromMsg for ebXML Message: ").append(msg.getMessageId()).append(" returned ").append(retm).toString());
        } catch (Exception e) {
            throw new MessageHandlerException("getRequiresAckFromMsg caught Exception", e);
        }

        return retm;
    }

    /**
     * Reads the DuplicateElimination flag straight from the message; the only addition is the
     * debug log.
     */
    protected boolean getRequiresDupElimFromMsg(IEbxmlMessage msg) throws MessageHandlerException {
        boolean retm = false;

        try {
            retm = msg.getDuplicateElimination();

            cat.debug(new StringBuffer().append("getRequiresDupElimFromMsg for ebXML Message: ").append(msg.getMessageId()).append(" returned ").append(retm).toString());
        } catch (Exception e) {
            throw new MessageHandlerException("getRequiresDupElimFromMsg caught Exception", e);
        }

        return retm;
    }

    /**
     * Does nothing unless the inbound message carries an Acknowledgment. In that case sendDoc is
     * marked as an acknowledgement whose receipt references the acknowledged message id.
     */
    protected void populateAckProperties(ApplicationDocumentAdapter requestDoc, ApplicationDocumentAdapter sendDoc, IEbxmlMessage requestMsg) throws MessageHandlerException {
        try {
            IAcknowledgment requestAck = requestMsg.getAcknowledgement();
            if (requestAck != null) {
                sendDoc.setPackagingInfo(PackagingInfoKey.MSG_TYPE, ContentType.ACKNOWLEDGEMENT);
                Receipt ack = new Receipt();
                ack.setType(ContentType.ACKNOWLEDGEMENT);
                ack.setOriginalMessageId(requestAck.getRefToMessageId());
                sendDoc.setReceipt(ack);
                sendDoc.setMessageType(ContentType.ACKNOWLEDGEMENT);
                // Unlike the fault replies, sender and receiver here follow the inbound From and
                // To parties without swapping.
                sendDoc.setSenderId(requestMsg.getFromPartyIdText());
                sendDoc.setReceiverId(requestMsg.getToPartyIdText());

                // need to apply the receiver's receipt properties to the sender's document
                // so this way it can create a ack response correctly
                ReceiptRequest recpRequest = new ReceiptRequest();
                recpRequest.setType(ContentType.ACKNOWLEDGEMENT);
                recpRequest.setSignatureDigestAlgorithm(DigestAlgorithm.SHA);
                requestDoc.setReceiptRequest(recpRequest);

                // Called last, after the receipt request is set on requestDoc and the receipt is
                // set on sendDoc, so both are in place when it runs.
                requestDoc.applyReceipt(sendDoc);
            }
        } catch (Exception e) {
            throw new MessageHandlerException("populateAckProperties caught Exception", e);
        }
    }

    /**
     * The Acknowledgment's RefToMessageId wins. An Acknowledgment referring to A, on a message
     * whose own RefToMessageId is B, gives a receipt for A. The message-level id is used only when
     * no Acknowledgment exists. If the Acknowledgment has no RefToMessageId, or the chosen id is
     * empty, null is returned with no fallback.
     */
    protected Receipt createReceipt(IEbxmlMessage ebMsg) {
        Receipt retm = null;
        IAcknowledgment requestAck = null;
        String refToMsgId = null;

        requestAck = ebMsg.getAcknowledgement();

        if (requestAck != null) {
            refToMsgId = requestAck.getRefToMessageId();
        } else {
            refToMsgId = ebMsg.getRefToMessageId();
        }


        if (refToMsgId != null && refToMsgId.length() > 0) {
            retm = new Receipt();
            retm.setType(ContentType.ACKNOWLEDGEMENT);
            retm.setOriginalMessageId(refToMsgId);
            cat.debug(new StringBuffer().append("createReceipt created Receipt with RefToMessageId: ").append(refToMsgId).append(" for ebXML Message: ").append(ebMsg.getMessageId()).toString());
        } else {
            cat.debug(new StringBuffer().append("createReceipt could not create Receipt object because RefToMessageId = ").append(refToMsgId).toString());
        }

        return retm;
    }

    /**
     * A null document is ignored; otherwise it is labeled as XML of subtype ebXML with ebXML
     * packaging version "2.0".
     */
    protected void setResponseProperties( ApplicationDocumentAdapter appDocument ) throws DocumentAccessException {
        if (appDocument != null) {
            appDocument.setType(ContentType.XML);
            appDocument.setSubType(ContentType.EBXML);
            appDocument.setPackagingType(PackagerType.EBXML);
            appDocument.setPackagingVersion("2.0");
            // The multipart attachment flag comes from _packageAttachmentsInMultipart, a field
            // this class reads but does not set.
            appDocument.setPackagingInfo(PackagingInfoKey.PACKAGE_ATTACHMENTS_IN_MULTIPART, new Boolean(_packageAttachmentsInMultipart));
        }
    }
}
