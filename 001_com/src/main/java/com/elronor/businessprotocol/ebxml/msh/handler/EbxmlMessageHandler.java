package com.elronor.businessprotocol.ebxml.msh.handler;

import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.businessprotocol.correlation.DuplicateCorrelationEntryException;
import com.elronor.businessprotocol.ebxml.document.IEbxmlMessageFactory;
import com.elronor.businessprotocol.ebxml.message.IAcknowledgment;
import com.elronor.businessprotocol.ebxml.message.IDeliveryReceipt;
import com.elronor.businessprotocol.ebxml.message.IEbxmlMessage;
import com.elronor.businessprotocol.ebxml.message.IQualityOfServiceInfo;
import com.elronor.businessprotocol.ebxml.message.IVia;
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

/**
 * This class is responsible for handling an inbound ebXML MessageService Message.
 * It is also responsible for constructing an ebXML response if one is needed.
 *
 */

public class EbxmlMessageHandler extends AbstractEbxmlMessageHandler {
    static Logger cat = Logger.getLogger(EbxmlMessageHandler.class.getName());


    /**
     * Class Constructor
     * @param abf - the ApplicationDocumentFactoryAdapter
     * @param config - the MessageHandler config
     * @throws MessageHandlerException - if an exception is caught during processing
     */
    public EbxmlMessageHandler(ApplicationDocumentFactoryAdapter abf, MessageHandler config)
            throws MessageHandlerException, IOException {
        super(abf, config);
    }


    /**
     * Performs local initialization tasks for this class.
     * @throws MessageHandlerException - is an exception occurs
     */
    protected void initialize ()
            throws MessageHandlerException {
        super.initialize();
    }



    /**
     * Method to setup the SOAP modules used by the MSH system
     * @param config - the MessageHandler config object
     * @throws ModuleException if an exception is caught
     */
    protected void initializeSOAPModules(MessageHandler config) throws ModuleException {
        // The five built-in header modules are registered first with no handler, so any module
        // loaded from the configuration under the same name replaces the built-in entry when it is
        // put into the map.
        _soapModules = new HashMap();
        Module m;
        m = new Module("MessageHeader", "1.0", null);
        _soapModules.put("MessageHeader", m);

        m = new Module("TraceHeaderList", "1.0", null);
        _soapModules.put("TraceHeaderList", m);

        m = new Module("Acknowledgment", "1.0", null);
        _soapModules.put("Acknowledgment", m);

        m = new Module("Via", "1.0", null);
        _soapModules.put("Via", m);

        m = new Module("ErrorList", "1.0", null);
        _soapModules.put("ErrorList", m);

        // now add the ones that were loaded from the Message Handler document
        List soapMod = _msgHandlerConfig.getSOAPModules();
        if (soapMod != null) {
            int size = soapMod.size();
            for (int i = 0; i < size; i++) {
                // A configured module whose handler class cannot be instantiated throws
                // ModuleException here, which stops initialization before any later configured
                // modules are added.
                m = new Module((SOAPModule)soapMod.get(i));
                if (m != null) {
                    _soapModules.put(m.getName(), m);
                }
            }
        }
    }

    /**
     * Method that determines the type of response (if any) needs to be constructed and returned.
     * @param in - the inbound ApplicationDocumentAdapter that needs processing
     * @param msg - the ebXML msg contained in the inbound ApplicationDocumentAdapter
     * @param duplicate - flag specifying if the msg is a duplicate
     * @return the response to the message or null if no response is required
     * @throws MessageHandlerException - if an exception is caught during processing
     */
    protected ApplicationDocumentAdapter handleMessage(ApplicationDocumentAdapter in,
                                                       IEbxmlMessage msg, boolean duplicate)
            throws MessageHandlerException {
        // The checks run in a fixed order and the first one that returns a response wins, so later
        // checks are skipped. For example, a message that is both expired and Guaranteed-ordered
        // gets only the NotSupported error. The duplicate flag is consulted only if every earlier
        // check passes.
        ApplicationDocumentAdapter response = null;

        response = handleSOAPModules(in, msg);
        if (response != null) {
            return response;
        }

        response = handleUnsupportedFeatures(in, msg);
        if (response != null) {
            return response;
        }

        response = handleManifestErrors(in, msg);
        if (response != null) {
            return response;
        }

        response = handleTimeToLive(in, msg);
        if (response != null) {
            return response;
        }

        response = handleInsufficientSecurity(in, msg);
        if (response != null) {
            return response;
        }

        response = determineResponse(in, msg, duplicate);
        return response;
    }

    /**
     * Method to determine if this service uses Synchronous Replies
     * @param msg the message to check the Via header on
     * @return true if SynchReply is required, false otherwise
     * @throws MessageHandlerException - if an exception occurs
     */
    protected boolean getRequiresSyncReplyFromMsg(IEbxmlMessage msg) throws MessageHandlerException {
        // A message with no Via header is treated as not requiring a synchronous reply.
        boolean syncReply = false;
        IVia via = msg.getVia();
        if (via != null) {
            syncReply = via.getSynchReply();
        }
        cat.debug("getRequiresSyncReplyFromMsg for ebXML Message: " + msg.getMessageId() + " returned " +
                          syncReply);
        return syncReply;
    }

    /**
     * Method to determine if this service requires ebXML Acknowledgements
     * @param msg - the message to check the Via header on
     * @return true if an ebXML Acknowledgement is required, false otherwise
     * @throws MessageHandlerException - if an exception occurs
     */
    protected boolean getRequiresAckFromMsg(IEbxmlMessage msg) throws MessageHandlerException {
        boolean ack = false;
        IQualityOfServiceInfo qof = msg.getQualityOfServiceInfo();
        String deliverySemantics = null;
        if (qof != null) {
            deliverySemantics = qof.getDeliverySemantics();
        }
        // The Via header takes precedence. When Via is present, only ackRequested decides the
        // result and deliverySemantics is ignored, so a null or "None" value gives false even for
        // OnceAndOnlyOnce. Only when Via is absent does OnceAndOnlyOnce imply an acknowledgment.
        IVia via = msg.getVia();
        if (via != null) {
            String ackRequested = via.getAckRequested();
            if (ackRequested != null && !ackRequested.equalsIgnoreCase("None")) {
                ack = true;
            }
        } else if (deliverySemantics != null && deliverySemantics.equalsIgnoreCase("OnceAndOnlyOnce")) {
            ack = true;
        }

        cat.debug("getRequiresAckFromMsg for ebXML Message: " + msg.getMessageId() + " returned " + ack);
        return ack;
    }

    /**
     * Method to determine if this service requires a signed ebXML Acknowledgement
     * @param msg - the message to check the Via header on
     * @return true if an ebXML Acknowledgement requiring a signature is required, false otherwise
     * @throws MessageHandlerException - if an exception occurs
     */
    protected boolean getRequiresSignedAckFromMessage(IEbxmlMessage msg) throws MessageHandlerException {
        // Only an ackRequested value of "Signed", in any letter case, on a Via header yields true.
        // A missing Via header, or any other value, yields false.
        boolean signed = false;
        String ackRequested = null;
        IVia via = msg.getVia();
        if (via != null) {
            ackRequested = via.getAckRequested();
            if (ackRequested != null && ackRequested.equalsIgnoreCase("Signed")) {
                signed = true;
            }
        }

        cat.debug("getRequiresAckFromMsg for ebXML Message: " + msg.getMessageId() + " returned " + signed);
        return signed;
    }

    /**
     * Method to determine if this service requires dupElim header checking
     * @param msg - the message to check the QualityOfServiceInfo on
     * @return true if requires dupElim header checking, false otherwise
     * @throws MessageHandlerException - if an exception occurs
     */
    protected boolean getRequiresDupElimFromMsg(IEbxmlMessage msg) throws MessageHandlerException {
        // Duplicate elimination is required only for OnceAndOnlyOnce delivery semantics. The
        // comparison ignores letter case, and a missing QualityOfServiceInfo means no checking.
        boolean dupElim = false;
        IQualityOfServiceInfo qof = msg.getQualityOfServiceInfo();
        if (qof != null) {
            String deliverySemantics = qof.getDeliverySemantics();
            if (deliverySemantics != null && deliverySemantics.equalsIgnoreCase("OnceAndOnlyOnce")) {
                dupElim = true;
            }
        }
        cat.debug("getRequiresDupElimFromMsg for ebXML Message: " + msg.getMessageId() + " returned " +
                          dupElim);
        return dupElim;
    }

    /**
     * Method to handle unsupported features and return an error response
     * @param in - the inbound ApplicationDocumentAdapter
     * @param msg - the message to check
     * @return an Error response if the feature is not supported, null otherwise
     * @throws MessageHandlerException - if an exception occurs
     */
    protected ApplicationDocumentAdapter handleUnsupportedFeatures(ApplicationDocumentAdapter in,
                                                                   IEbxmlMessage msg)
            throws MessageHandlerException {

        ApplicationDocumentAdapter errorAdapter = null;
        try {

            IQualityOfServiceInfo qosInfo = msg.getQualityOfServiceInfo();
            if (qosInfo != null) {

                // Guaranteed messageOrderSemantics is not supported
                String mosem = qosInfo.getMessageOrderSemantics();
                // Only Guaranteed ordering, in any letter case, is rejected here. Any other value,
                // or no value, lets the message continue.
                if (mosem != null && mosem.equalsIgnoreCase("Guaranteed")) {
                    cat.debug("handleUnsupportedFeatures found unsupported feature in inbound ebXML " +
                                      "message: " + msg.getMessageId() +
                                      " - Unsupported feature: messageOrderSemantics = Guaranteed");

                    EbxmlErrorInfo error = new EbxmlErrorInfo("NotSupported", "Error",
                                                               "/SOAP-ENV:Envelope/SOAP-ENV:Header/eb:MessageHeader/eb:QualityOfServiceInfo/@eb:messageOrderSemantics",
                                                               "Guaranteed messageOrderSemantics not supported");
                    errorAdapter = buildErrorDocument(in, error, msg);
                    // The inbound adapter is marked rejected with the same description that is
                    // carried in the error document.
                    in.setRejected(error.getDescription());

                    // The error goes back to the originator, so the party ids are reversed. The
                    // error's sender is the message's To party and its receiver is the From party.
                    // The inbound adapter is swapped the same way.
                    String senderId = msg.getToPartyIdText();
                    String receiverId = msg.getFromPartyIdText();
                    errorAdapter.setSenderId(senderId);
                    errorAdapter.setReceiverId(receiverId);

                    in.setSenderId(receiverId);
                    in.setReceiverId(senderId);

                }
            }
        } catch (Exception e) {
            // Any exception, including one raised while building the error document, is wrapped so
            // callers see only MessageHandlerException.
            throw new MessageHandlerException("handleUnsupportedFeatures caught Exception", e);
        }

        return errorAdapter;
    }

    /**
     * Method to handle inbound messages (for their security mechanisms) that should be
     * encrypted but arrive unencrypted
     * @param in - the inbound ApplicationDocumentAdapter
     * @param msg - the message to check
     * @return an Error response if the message fails the security checks, null otherwise
     * @throws MessageHandlerException - if an exception occurs
     */
    protected ApplicationDocumentAdapter handleInsufficientSecurity(ApplicationDocumentAdapter in,
                                                                    IEbxmlMessage msg)
            throws MessageHandlerException {
        ApplicationDocumentAdapter errorAdapter = null;
        // no security checks are performed
        return errorAdapter;
    }
    /**
     * Method to handle inbound messages whose Time To Live has expired
     * @param in - the inbound ApplicationDocumentAdapter
     * @param msg - the message to check
     * @return an Error response if the message has expired, null otherwise
     * @throws MessageHandlerException - if an exception occurs
     */
    protected ApplicationDocumentAdapter handleTimeToLive(ApplicationDocumentAdapter in,
                                                          IEbxmlMessage msg)
            throws MessageHandlerException {
        
        ApplicationDocumentAdapter errorAdapter = null;
        try {
            
            String timeToLiveStr = msg.getTimeToLive();
            // A null or empty TimeToLive means the message never expires.
            if (timeToLiveStr != null && timeToLiveStr.length() > 0) {
                cat.debug("handleTimeToLive determining if TimeToLive for the inbound ebXML message has " +
                                  "expired");
                Date ttlDate = EbxmlUtil.getFormattedTimestamp(timeToLiveStr);
                // The local clock is compared in milliseconds, and the test is strictly greater. A
                // message checked at exactly its TimeToLive instant is therefore still accepted.
                if (System.currentTimeMillis() > ttlDate.getTime()) {
                    // TimeToLive expired
                    cat.debug("handleTimeToLive determined that the TimeToLive for inbound ebXML " +
                                      "message: " + msg.getMessageId() + " has expired");
                    EbxmlErrorInfo error = new EbxmlErrorInfo("TimeToLiveExpired",
                                                               "Error", "/SOAP-ENV:Envelope/SOAP-ENV:Header/eb:MessageHeader/eb:MessageData/eb:TimeToLive",
                                                               "TimeToLive for message has expired");

                    errorAdapter = buildErrorDocument(in, error, msg);
                    in.setRejected(error.getDescription());
                    
                    // As with unsupported features, the error is addressed back to the sender and
                    // the inbound adapter's party ids are swapped to match.
                    String senderId = msg.getToPartyIdText();
                    String receiverId = msg.getFromPartyIdText();
                    errorAdapter.setSenderId(senderId);
                    errorAdapter.setReceiverId(receiverId);

                    in.setSenderId(receiverId);
                    in.setReceiverId(senderId);
                }
            }
        } catch (Exception e) {
            // A TimeToLive that cannot be parsed surfaces here as a MessageHandlerException rather
            // than being treated as expired.
            throw new MessageHandlerException("handleTimeToLive caught Exception", e);
        }
        return errorAdapter;
    }

    /**
     * Method that sets the acknowledgement properties on the response adapter when the
     * IEbxmlMessage is an acknowledgement, and applies the resulting receipt to the inbound adapter.
     * @param in - the inbound ApplicationDocumentAdapter
     * @param abf - the response ApplicationDocumentAdapter
     * @param msg - the IEbxmlMessage object of the response
     * @throws MessageHandlerException - if an exception occurs
     */
    protected void populateAckProperties(ApplicationDocumentAdapter in, ApplicationDocumentAdapter abf,
                                         IEbxmlMessage msg) throws MessageHandlerException {

        try {
            IAcknowledgment ack = msg.getAcknowledgement();
            // Only a message carrying an Acknowledgment element is changed. Otherwise both
            // adapters are left untouched.
            if (ack != null) {

                 // add msgType packaging info
                abf.setPackagingInfo(PackagingInfoKey.MSG_TYPE, ContentType.ACKNOWLEDGEMENT);

                // create a Receipt object so we can apply it to the adapter
                Receipt ackReceipt = new Receipt();
                ackReceipt.setType(ContentType.ACKNOWLEDGEMENT);
                // RefToMessageId links this receipt back to the inbound message it acknowledges.
                ackReceipt.setOriginalMessageId(msg.getRefToMessageId());
                abf.setReceipt(ackReceipt);

                abf.setMessageType(ContentType.ACKNOWLEDGEMENT);
                // The ids are taken from the response message as they stand, because the response
                // is already addressed back to the inbound sender.
                abf.setSenderId(msg.getFromPartyIdText());
                abf.setReceiverId(msg.getToPartyIdText());
                // set the input as if the output were a receipt
                ReceiptRequest receiptReq = new ReceiptRequest();
                receiptReq.setType(ContentType.ACKNOWLEDGEMENT);
                receiptReq.setSignatureDigestAlgorithm(DigestAlgorithm.SHA);
                // The receipt request is set on the inbound adapter before applyReceipt is called.
                // This means the receipt being applied has an Acknowledgment-type request, with an
                // SHA signature digest, to match against.
                in.setReceiptRequest(receiptReq);

                in.applyReceipt(abf);
            }
        } catch (Exception e) {
            throw new MessageHandlerException("populateAckProperties caught Exception", e);
        }
    }

    /**
     * Method to create a Receipt object based on the values in the inbound IEbxmlMessage.
     * @param msg - the inbound (received) IEbxmlMessage object
     * @return the Receipt object with the type specified, null otherwise
     */
    protected Receipt createReceipt(IEbxmlMessage msg) {
        Receipt ack = null;
        String refToMessageId = msg.getRefToMessageId();
        // Without a non-empty RefToMessageId there is nothing to correlate the receipt to, so null
        // is returned.
        if (refToMessageId != null && refToMessageId.length() > 0)  {
            // create receipt with proper messageId
            ack = new Receipt();
            ack.setType(ContentType.ACKNOWLEDGEMENT);
            ack.setOriginalMessageId(refToMessageId);
            cat.debug("createReceipt created Receipt with RefToMessageId: " + refToMessageId +
                              " for ebXML Message: " + msg.getMessageId());

        } else {
            // if no refToMessageId present, acknowledge not required
            cat.debug("createReceipt could not create Receipt object because RefToMessageId = " +
                              refToMessageId);
        }
        return ack;
    }

    /**
     * Method that finds the Reference of the digest needed to compute the message digest and
     * is used when calculating the message MIC digest or the receipt MIC digest and if the
     * various receipt parameters are required.
     * @param abf - the ApplicationDocumentAdapter used to compute the Message MIC
     * @param receipt - the receipt object to use if a receipt is required, null otherwise
     * @param msg - the IEbxmlMessage object needed to get the payloads
     * @throws DocumentAccessException if an exception occurs
     */
    public void setMessageDigest(ApplicationDocumentAdapter abf, Receipt receipt, IEbxmlMessage msg)
            throws DocumentAccessException {

        // With a receipt, the digest is computed over the referenced parts. The Acknowledgment
        // references take priority over the DeliveryReceipt references, and payloads stays null if
        // the message has neither. Without a receipt, the whole-message digest overload is used.
        if (receipt != null) {
            IAcknowledgment ack = msg.getAcknowledgement();
            List payloads = null;
            if (ack != null) {
                payloads = ack.getReferences();
            } else {
                IDeliveryReceipt dr = msg.getDeliveryReceipt();
                if (dr != null) {
                    payloads = dr.getReferences();
                }
            }
            setMessageDigest(abf, receipt, payloads);
        } else  {
            setMessageDigest(abf, msg);
        }
    }

    /**
     * Method that constructs the ebXML response using the inbound adapter and the IEbxmlMessage.
     * This method will dispatch to the handleDuplicate method to generate the error
     * ApplicationDocumentAdapter for duplicate messages, otherwise it generates either an
     * ebXML Acknowledgement Message or a ebXML DeliveryReceipt message, unless acknowledgements
     * are sent with the response.
     * A Null value is returned if the message is not duplicate and the service does not require
     * the sending of an acknowledgement or a delivery receipt.
     * @param in - the ApplicationDocumentAdapter whose contents and state need to be updated to construct
     * the response
     * @param msg - the IEbxmlMessage message received used to construct the response
     * @param duplicate - a boolean indicating whether this inbound message is a duplicate.
     * @return the ApplicationDocumentAdapter constructed for the response, or null
     * @throws MessageHandlerException - if an exception occurs
     */
    protected ApplicationDocumentAdapter constructResponse(ApplicationDocumentAdapter in,
                                                           IEbxmlMessage msg,
                                                           boolean duplicate)
            throws MessageHandlerException {

        ApplicationDocumentAdapter abf = null;
        
        try {

            IEbxmlMessageFactory factory = msg.getMessageFactory();
            IEbxmlMessage response = null; // used to create ebXML DeliveryReceipt or ebXML Acknowledgment obj

            cat.debug("constructResponse constructing response for ebXML message " + msg.getMessageId());
            
            // A duplicate is answered only by handleDuplicate. In that case response stays null,
            // so no acknowledgment, receipt properties or correlation entry are produced below.
            if (duplicate) {
                abf = handleDuplicate(in, msg);
            } else  { 
                // When acknowledgments are sent with the response, neither an acknowledgment nor a
                // delivery receipt is built here. An acknowledgment takes precedence over a
                // delivery receipt.
                if (getRequiresAckFromMsg(msg) && !_sendAckWithResponse) {
                    // create an Acknowledgement message
                    response = factory.createAcknowledgmentDocument(in, msg);
                } else  if (!_sendAckWithResponse) {
                    IQualityOfServiceInfo qofInfo = msg.getQualityOfServiceInfo();
                    if (qofInfo != null) {
                        String dr = qofInfo.getDeliveryReceiptRequested();
                        // A delivery receipt is built only for a non-empty value other than
                        // "None", in any letter case.
                        if (dr != null && dr.length() > 0 && !dr.equalsIgnoreCase("None")) {
                            // create a DeliveryReceipt message
                            response = factory.createDeliveryReceiptDocument(in, msg);
                        }
                    }
                }
            }
            
            if (response != null) {
                abf = buildResponseFromDocument(response);
                // The acknowledgment properties are populated before the correlation entry is
                // added, so a correlation failure below cannot leave the receipt unapplied.
                populateAckProperties(in, abf, response);
                try {
                    // Failing to record the outbound correlation never fails the response. A
                    // duplicate entry is logged at debug level, and any other error is logged as
                    // an error.
                    abf.setCorrelationEntry(addConversationEntry(response, Direction.OUTBOUND));
                } catch (DuplicateCorrelationEntryException dce) {
                    cat.debug("constructResponse caught DuplicateCorrelationEntryException " +
                                      "while adding conversation entry for message: " +
                                      response.getMessageId() + " continuing processing");
                } catch (Exception e) {
                    // else an exception happened, better not fail, rather log and continue processing
                    cat.error("constructResponse caught Exception" +
                                      " while attempting to create CorrelationEntry", e);
                }
                
                cat.debug("constructResponse determined that ebXML Acknowledgement " +
                                  "requires " + (response.getRequiresSignature() ?  " an XMLDSIG Signature" :
                                  " no XMLDISG Signature"));
            }
            
        } catch (Exception e) {
            throw new MessageHandlerException("constructResponse caught Exception", e);
        }
        return abf;
    }

    /**
     * Method that sets the outbound ContentType, SubType, PackagingType
     * and PackagingVersion on the outbound ApplicationDocumentAdapter
     * @param abf - the ApplicationDocumentAdapter
     * @throws DocumentAccessException - if an exception occurs while accessing the information
     */
    protected void setResponseProperties(ApplicationDocumentAdapter abf)
            throws DocumentAccessException {
        // A null adapter is ignored, so this can be called on the null result of
        // constructResponse.
        if (abf != null) {
            abf.setType(ContentType.XML);
            abf.setSubType(ContentType.EBXML);
            abf.setPackagingType(PackagerType.EBXML);
            abf.setPackagingVersion("1.0");

            // The multipart-attachment choice comes from handler configuration and is stored as
            // packaging info for the packager.
            abf.setPackagingInfo(PackagingInfoKey.PACKAGE_ATTACHMENTS_IN_MULTIPART,
                                 new Boolean(_packageAttachmentsInMultipart));

        }
    }

}
