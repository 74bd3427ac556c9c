package com.elronor.businessprotocol.ebxml.msh.handler;

import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.businessprotocol.correlation.DuplicateCorrelationEntryException;
import com.elronor.businessprotocol.ebxml.cpa.CpaInspector;
import com.elronor.businessprotocol.ebxml.cpa.CpaInspectorException;
import com.elronor.businessprotocol.ebxml.cpa.CpaHandler;
import com.elronor.businessprotocol.ebxml.cpa.document.CpaDocument;
import com.elronor.businessprotocol.ebxml.cpa.document.CpaDocumentException;
import com.elronor.businessprotocol.ebxml.cpa.document.CpaValueNotPresentException;
import com.elronor.businessprotocol.ebxml.cpa.document.DeliveryChannel;
import com.elronor.businessprotocol.ebxml.cpa.document.DocExchange;
import com.elronor.businessprotocol.ebxml.cpa.util.CpaUtil;
import com.elronor.businessprotocol.ebxml.document.EbxmlMessageFactory;
import com.elronor.businessprotocol.ebxml.document.EbxmlMessageFactoryException;
import com.elronor.businessprotocol.ebxml.document.IEbxmlMessageFactory;
import com.elronor.businessprotocol.ebxml.message.IEbxmlMessage;
import com.elronor.businessprotocol.ebxml.message.IErrorList;
import com.elronor.businessprotocol.ebxml.message.IStatusRequest;
import com.elronor.businessprotocol.ebxml.message.IStatusResponse;
import com.elronor.businessprotocol.ebxml.packager.EbxmlErrorInfo;
import com.elronor.businessprotocol.ebxml.packager.PackagingInfoKey;
import com.elronor.businessprotocol.ebxml.packager.mime.NonCanonicalizingEntityResolver;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.msh.config.document.MessageHandler;
import com.elronor.businessprotocol.msh.config.document.Property;
import com.elronor.businessprotocol.msh.handler.MessageHandlerException;
import com.elronor.businessprotocol.soap.document.SOAPFault;
import com.elronor.businessprotocol.xmldsig.DocumentNotSignedException;
import com.elronor.businessprotocol.xmldsig.InvalidDocumentSignatureException;
import com.elronor.businessprotocol.xmldsig.Xmldsig;
import com.elronor.businessprotocol.xmldsig.XmldsigException;
import com.elronor.crossworks.CrossworksContext;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ApplicationDocumentFactoryAdapter;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.DigestAlgorithm;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.Receipt;
import com.elronor.packager.framework.ReceiptRequest;
import com.ibm.xml.dsig.KeyInfo;

import java.io.IOException;
import java.security.cert.X509Certificate;

import org.apache.log4j.Logger;
import org.dom4j.DocumentException;
import org.dom4j.io.DOMWriter;
import org.w3c.dom.Document;

/**
 * <p>
 * This implementation of EbxmlCpaMessageHandler adds the additional logic required to fully support the ebXML MSH
 * specifications.  In this class the CPA binding functionality is added, which is required for full support of
 * the ebMS specifications.
 * </p>
 * 
 * <p>
 * The initialize() method initializes the CPA binding functionality.
 * </p>
 * 
 */
public class EbxmlCpaMessageHandler extends EbxmlMessageHandler {
  // private data
  static Logger cat = Logger.getLogger(EbxmlCpaMessageHandler.class.getName());
  protected CpaHandler _cpaHandler;

  /**
   * Configuration key read by initialize(). When its value is "true", CPA binding is required on
   * inbound messages.
   */
  protected static final String FORCE_CPA_BINDING = "mh.forceCpaBinding";

  /**
   * Configuration key read by initialize(). When its value is "true", the duplicate-elimination
   * check against the CPA is skipped.
   */
  protected static final String FORCE_PER_MSG_SEMANTICS = "mh.forcePerMsgSemantics";

  protected boolean _forceCpaBinding = false;

  protected boolean _forcePerMsgSemantics = false;

  public EbxmlCpaMessageHandler(ApplicationDocumentFactoryAdapter docFactory, MessageHandler msgHandlerConfig)
      throws MessageHandlerException, IOException {
    super(docFactory, msgHandlerConfig);
    // This stays null until initialize() runs.
    _cpaHandler = null;
  }

  /**
   * <p>
   * This method initializes the CPA binding functionality.  It consumes the externalized parameters:
   * </p>
   * 
   * <p>
   * "mh.forceCpaBinding" : This parameter indicates whether CPA binding functionality is required on inbound
   * messages, default is "false".
   * </p>
   * 
   * <p>
   * "mh.forcePerMsgSemantics" : When set to "true" this parameter indicates that the MessageHandler should use
   * the duplicate elimination semantics asserted in the incoming ebXML message, rather than checking the
   * associated CPA to determine these semantics.
   * </p>
   * 
   * @exception MessageHandlerException
   */
  protected void initialize() throws MessageHandlerException {
    try {
      super.initialize();
      // Without a config, both flags keep their false defaults.
      if (_msgHandlerConfig != null) {
        Property property = null;

        property = _msgHandlerConfig.getProperty(FORCE_CPA_BINDING);
        if (property != null) {
          String sForce = property.getText();
          // An empty or missing value keeps the default. Boolean.valueOf accepts only "true", in
          // any case: "TRUE" gives true, while "yes" or "1" give false.
          if ((sForce != null) && (sForce.length() > 0)) {
            _forceCpaBinding = Boolean.valueOf(sForce).booleanValue();
          }
        }
        property = _msgHandlerConfig.getProperty(FORCE_PER_MSG_SEMANTICS);
        if (property != null) {
          String sForce = property.getText();
          if ((sForce != null) && (sForce.length() > 0)) {
            _forcePerMsgSemantics = Boolean.valueOf(sForce).booleanValue();
          }
        }
      }
      // The CPA handler is fetched only after super.initialize() and the flag parsing have
      // succeeded.
      _cpaHandler = CpaUtil.getCpaHandler();
    } catch (MessageHandlerException mhe) {
      throw mhe;
    } catch (Exception ex) {
      cat.debug("initialize caught Exception", ex);
      throw new MessageHandlerException("initialize caught Exception", ex);
    }
  }

  /**
   * <p>
   * This is a public convenience method which attempts to locate the CPA inspectors for the from and to party
   * information present in the message header and handles the incoming message.  When no CPA can be found the
   * super class handles the message; otherwise processing is forwarded to a protected method which handles the
   * message.
   * </p>
   * 
   * <p>
   * Based on the semantics of the ebXML message the appropriate response ApplicationDocumentAdapter is returned
   * as described in the ebMS specifications.
   * </p>
   * 
   * @param docAdapter
   * @return ApplicationDocumentAdapter
   * @exception MessageHandlerException
   */
  public ApplicationDocumentAdapter handleMessage(ApplicationDocumentAdapter docAdapter)
      throws MessageHandlerException {
    if (_docFactory == null) {
      throw new MessageHandlerException("handleMessage cannot continue, ApplicationDocumentFactoryAdapter is null");
    }
    if (docAdapter == null) {
      throw new MessageHandlerException("handleMessage cannot continue, ApplicationDocumentAdapter document is null");
    }

    Document message = null;
    String fromPartyId = null;
    String toPartyId = null;
    CpaInspector receiverCpa = null;
    CpaInspector senderCpa = null;
    boolean isDuplicate = false;
    ApplicationDocumentAdapter responseDoc = null;

    IEbxmlMessage ebxmlMessage = null;

    // The start time covers the whole method, including CPA lookup and the fallback calls to the
    // superclass, though those return before the timing is logged.
    long start = System.currentTimeMillis();

    try {
      // get the DOM document from the docAdapter
      message = getDOMDocument(docAdapter);
      if (message == null) {
        throw new MessageHandlerException("handleMessage cannot continue, org.w3c.dom.Document message is null");
      }

      // get the To Party and From Party PartyIds
      toPartyId = EbxmlUtil.getToPartyId(message);

      fromPartyId = EbxmlUtil.getFromPartyId(message);

      try {
        senderCpa = CpaUtil.getCpaInspector(message, fromPartyId);
        receiverCpa = CpaUtil.getCpaInspector(message, toPartyId);
        // Both the sender CPA and the receiver CPA are required. If either lookup returns null or
        // throws, the superclass handles the message, and none of the correlation, duplicate or
        // CPA steps below run.
        if ((senderCpa == null) || (receiverCpa == null)) {
          cat.debug("handleMessage could not find CPA document for inbound ebXML message with CPAId: "
              + EbxmlUtil.getCPAId(message));
          return super.handleMessage(docAdapter);
        }
      } catch (Exception e) {
        cat.debug("handleMessage caught Exception while finding CPA document for inbound ebXML message", e);
        return super.handleMessage(docAdapter);
      }

      try {
        docAdapter.setCorrelationEntry(addConversationEntry(message, Direction.INBOUND));
      } catch (DuplicateCorrelationEntryException de) {
        isDuplicate = true;
      }
      // Always create and set this ApplicationDocumentAdapter property
      docAdapter.setPackagingInfo(PackagingInfoKey.DUPLICATE, new Boolean(isDuplicate));

      // get an IEbxmlMessage object for this message
      ebxmlMessage = EbxmlMessageFactory.getInstance(docAdapter.getPackagingVersion()).createEbxmlMessage(message);

      cat.debug("handleMessage processing ebXML document, MessageId: " + ebxmlMessage.getMessageId()
          + "\nConversationId: " + ebxmlMessage.getConversationId() + "\nRefToMessageId: "
          + ebxmlMessage.getRefToMessageId() + "\nFrom: " + fromPartyId + "\nTo: " + toPartyId);
      String messageId = ebxmlMessage.getMessageId();

      // set properties in the docAdapter
      docAdapter.setGlobalUniqueId(messageId);
      docAdapter.setMessageId(messageId);
      docAdapter.setReceiverId(toPartyId);
      docAdapter.setSenderId(fromPartyId);

      // Only the first content part has its signed flag set. The code assumes the adapter holds at
      // least one content part.
      ContentAdapter docContent = (docAdapter.getContents()).get(0);
      boolean messageSigned = false;
      // If verifySignature returns normally, the message counts as signed. An
      // InvalidDocumentSignatureException or SecurityException skips the rest of the block and
      // goes to the handlers below.
      try {
        verifySignature(docAdapter, message);
        messageSigned = true;

        docContent.setWasSigned(messageSigned);
      } catch (DocumentNotSignedException dnse) {
        cat.info("ebXML Document not signed with XMLDSIG");
        docContent.setWasSigned(messageSigned);
        // MSG_SIGNED is set to false only on this path. handleInsufficientSecurity acts only on an
        // explicit false, so a message with no recorded value is never checked against the CPA
        // signing rules.
        docAdapter.setPackagingInfo(PackagingInfoKey.MSG_SIGNED, new Boolean("false"));
      }

      // set the indication of sync reply on the outbound ApplicationDocumentAdapter
      setSyncReplyForDocument(docAdapter, ebxmlMessage);

      responseDoc = handleMessage(docAdapter, ebxmlMessage, receiverCpa, senderCpa, isDuplicate);
    } catch (EbxmlMessageFactoryException factoryException) {
      cat.debug("handleMessage caught EbxmlMessageFactoryException, building ebXML ErrorList", factoryException);
      return handleEbxmlMessageFactoryException(docAdapter, factoryException);
    } catch (InvalidDocumentSignatureException isd) {
      cat.error("handleMessage caught InvalidDocumentSignatureException", isd);
      responseDoc = handleInvalidDocumentSignatureException(docAdapter, isd);
    } catch (com.elronor.businessprotocol.ebxml.msh.SecurityException se) {
      cat.error("handleMessage caught SecurityException", se);
      responseDoc = handleSecurityException(docAdapter, se);
    } catch (Exception e) {
      cat.error("handleMessage caught Exception", e);
      // allow protected method to handle any errors from which it can recover
      responseDoc = handleException(docAdapter, e);
    }
    // This also runs after the exception handlers above. ebxmlMessage may still be null if the
    // failure happened before the message was created.
    populateResponse(docAdapter, responseDoc, ebxmlMessage);

    // log how long we spent on this message
    long elapsed = System.currentTimeMillis() - start;
    cat.info("handleMessage completed processing in " + elapsed + " milliseconds");

    return responseDoc;
  }

  /**
   * <p>
   * This method is the public convenience method to be called when a protocol adapter is unable to unpackage an
   * inbound ebXML message.  When this method is called with an ApplicationDocumentAdapter document which
   * indicates a packaging exception, this method will attempt to locate the From Party CPA based on the passed
   * in DOM Document.  If a CPA is found a protected method is called to process the ApplicationDocumentAdapter.
   * In instances where a CPA could not be located the super method is called to handle the packaging exception
   * and to return an application specific response to this message.
   * </p>
   * 
   * @param docAdapter
   * @param improperlyFormattedDocument
   * @return ApplicationDocumentAdapter
   * @exception MessageHandlerException
   */
  public ApplicationDocumentAdapter handleMessageErrors(ApplicationDocumentAdapter docAdapter,
      Document improperlyFormattedDocument) throws MessageHandlerException {


    ApplicationDocumentAdapter returnAdapter = null;

    try {
      // get the EbxmlErrorInfo from the ApplicationDocumentAdapter - this
      // will be passed to the error inspection methods
      EbxmlErrorInfo errorInfo = (EbxmlErrorInfo) docAdapter.getPackagingInfo("EbxmlErrorInfo");
      CpaInspector senderCPAInspector = null;

      Document document = null;
      IEbxmlMessage ebxmlMessage = null;
      // Nothing is done, and null is returned, unless the packager left an EbxmlErrorInfo and a
      // parsed document was supplied.
      if ((errorInfo != null) && (improperlyFormattedDocument != null)) {
        long start = System.currentTimeMillis();

        document = improperlyFormattedDocument;
        try {
          ebxmlMessage = EbxmlMessageFactory.getInstance(docAdapter.getPackagingVersion())
              .createEbxmlMessage(document);
        } catch (Exception e) {
          cat.debug("handleMessageErrors caught Exception while attempting to parse ebXML message, handling error", e);
          // handle the error without a parsed ebXML message
          return handleUnpackagingErrors(docAdapter, null);
        }
        // get the From and To party information to lookup the CPA for processing this message
        String toParty = ebxmlMessage.getToPartyIdText();
        String fromParty = ebxmlMessage.getFromPartyIdText();
        cat.debug("handleUnpackagingErrors parsed ebXML document, MessageId: " + ebxmlMessage.getMessageId()
            + "\nConversationId: " + ebxmlMessage.getConversationId() + "\nRefToMessageId: "
            + ebxmlMessage.getRefToMessageId() + "\nFrom: " + fromParty + "\nTo: " + toParty);
        String messageId = ebxmlMessage.getMessageId();

        // set properties on the docAdapter
        docAdapter.setGlobalUniqueId(messageId);
        docAdapter.setMessageId(messageId);
        docAdapter.setReceiverId(toParty);
        docAdapter.setSenderId(fromParty);

        try {
          // Only the From Party CPA is needed, because the error response goes back to the sender.
          // If this returns null instead of throwing, processing continues, and the resend
          // parameters are then left unset.
          senderCPAInspector = CpaUtil.getCpaInspector(ebxmlMessage, fromParty);
        } catch (Exception e) {
          cat.debug("handleMessageErrors couldn't get From Party CpaInspector", e);
          // pass the document back to the super class
          // handleMessageErrors to handle this error
          return super.handleMessageErrors(docAdapter, improperlyFormattedDocument);
        }

        try {
          docAdapter.setCorrelationEntry(addConversationEntry(ebxmlMessage, Direction.INBOUND));
        } catch (DuplicateCorrelationEntryException de) {
          // Unlike handleMessage, a duplicate here does not change how the error is handled. It is
          // only logged.
          cat.debug("handleUnpackagingErrors caught DuplicateCorrelationException when attempting to add CorrelationEntry for ebXML inbound message: " + messageId);
        }
        returnAdapter = handleUnpackagingErrors(docAdapter, ebxmlMessage, senderCPAInspector);

        // log how long we spent on this message
         long elapsed = System.currentTimeMillis() - start;
         cat.info("handleMessageErrors completed processing in " + elapsed + " milliseconds");

      }

      // return the appropriate error response document to the inbound message
      return returnAdapter;
    } catch (Exception e) {
            throw new MessageHandlerException("handleMessageErrors caught Exception", e);
          }

  }

  /**
   * <p>
   * This method handles unpackaging errors received in processing an inbound ebXML message.  This method handles
   * these errors in accordance with the CPA binding functionality described in the ebMS specifications.  The
   * supported scenarios are:
   * </p>
   * 
   * <p>
   * 1) Invalid Content-Type - SOAP Fault Unknown unpackaging error - SOAP Fault Inconsistency in ebXML message
   * with defined CPA - Error List Response
   * </p>
   * 
   * @param adaptedDocument
   * @param ebxmlMessage
   * @param cpa
   * @return ApplicationDocumentAdapter
   * @exception MessageHandlerException
   */
  protected ApplicationDocumentAdapter handleUnpackagingErrors(ApplicationDocumentAdapter adaptedDocument,
      IEbxmlMessage ebxmlMessage, CpaInspector cpa) throws MessageHandlerException {
    ApplicationDocumentAdapter returnAdapter = null;

    try {
      // get the EbxmlErrorInfo from the ApplicationDocumentAdapter - this
      // will be passed to the error inspection methods
      EbxmlErrorInfo errorInfo = (EbxmlErrorInfo) adaptedDocument.getPackagingInfo("EbxmlErrorInfo");

      if (errorInfo != null) {
        // the packager error code determines which ebXML error to report
        // to the From Party
        String errorCode = errorInfo.getErrorCode();

        // "Invalid Content-Type" is tested before the null-message case. This message is always
        // answered with a Protocol SOAP Fault, even when the message could not be parsed.
        if (errorCode.equals("Invalid Content-Type")) {
          // send the appropriate SOAP Fault to the message sender
          cat.debug("handleUnpackagingErrors found unpackaging error with ebXML error code: "
              + "Invalid Content-Type, building SOAP Fault");
          returnAdapter = buildSOAPFault(adaptedDocument, ebxmlMessage, SOAPFault.FAULT_CODE_PROTOCOL,
              "Unsupported content type, must be: \"multipart/related\"");
        } else if ((errorCode.equals("Unknown")) || (ebxmlMessage == null)) {
          // send the appropriate SOAP Fault to the message sender
          cat.debug("handleUnpackagingErrors found unpackaging error with ebXML error code: "
              + "Unknown, building SOAP Fault");
          returnAdapter = buildSOAPFault(adaptedDocument, ebxmlMessage, SOAPFault.FAULT_CODE_CLIENT,
              errorInfo.getDescription());
        } else {
          cat.debug("handleUnpackagingErrors found unpackaging error for ebXML Message: "
              + ebxmlMessage.getMessageId() + "\nError code: " + errorInfo.getErrorCode() + "\nSeverity: "
              + errorInfo.getSeverity() + "\nLocation: " + errorInfo.getLocation() + "\nDescription: "
              + errorInfo.getDescription());
          returnAdapter = buildErrorDocument(adaptedDocument, errorInfo, ebxmlMessage);
        }

        if (returnAdapter != null) {
          // set all properties required for a response
          setResponseProperties(returnAdapter);

          // set the indication of sync reply required on the outbound
          // ApplicationDocumentAdapter
          setSyncReplyForResponse(adaptedDocument, returnAdapter, ebxmlMessage);

          // set the outbound resend parameters as required by the supporting
          // CPA
          if (ebxmlMessage != null) {
            setCpaResendParameters(returnAdapter, ebxmlMessage, cpa);
          }
        }
      }
    } catch (Exception e) {
            throw new MessageHandlerException("handleUnpackagingErrors caught Exception", e);
          }
    return returnAdapter;
  }

  /**
   * <p>
   * This method processes inbound ebXML messages after the CPAs for both parties have been found.
   * </p>
   * 
   * <p>
   * This method directs the processing of the incoming ApplicationDocumentAdapter message to the following protected
   * methods and based on the semantics of the ebXML message returns the appropriate response ApplicationDocumentAdapter
   * as described in the ebMS specifications:
   * </p>
   * 
   * handleSOAPModules(), handleCpaInconsistencies(), handleUnsupportedFeatures(), handleManifestErrors(),
   * handleTimeToLive(), handleInsufficientSecurity(), determineResponse()
   * 
   * 
   * @param docAdapter
   * @param ebxmlMessage
   * @param receiverCpa
   * @param senderCpa
   * @param isDuplicate
   * @return ApplicationDocumentAdapter
   * @exception MessageHandlerException
   */
  protected ApplicationDocumentAdapter handleMessage(ApplicationDocumentAdapter docAdapter,
      IEbxmlMessage ebxmlMessage, CpaInspector receiverCpa, CpaInspector senderCpa, boolean isDuplicate)
      throws MessageHandlerException {


    ApplicationDocumentAdapter returnDoc = null;

    // The checks run in a fixed order, and the first one that returns a non-null adapter ends
    // processing with that response. A null from a check means it passed. Reordering changes which
    // error the sender gets when a message fails several checks. determineResponse runs only after
    // every check passes, and it may itself return null.
    returnDoc = handleSOAPModules(docAdapter, ebxmlMessage);
    if (returnDoc != null) {
      return returnDoc;
    }

    returnDoc = handleCpaInconsistencies(docAdapter, ebxmlMessage, senderCpa, receiverCpa);
    if (returnDoc != null) {
      return returnDoc;
    }

    returnDoc = handleUnsupportedFeatures(docAdapter, ebxmlMessage);
    if (returnDoc != null) {
      return returnDoc;
    }

    returnDoc = handleManifestErrors(docAdapter, ebxmlMessage);
    if (returnDoc != null) {
      return returnDoc;
    }

    // handle the semantics of Time To Live
    returnDoc = handleTimeToLive(docAdapter, ebxmlMessage);
    if (returnDoc != null) {
      return returnDoc;
    }

    returnDoc = handleInsufficientSecurity(docAdapter, ebxmlMessage, senderCpa, receiverCpa);
    if (returnDoc != null) {
      return returnDoc;
    }

    returnDoc = determineResponse(docAdapter, ebxmlMessage, senderCpa, isDuplicate);

    return returnDoc;
  }

  /**
   * <p>
   * This method determines the appropriate response for the specific ebXML request message received.
   * </p>
   * 
   * <p>
   * The following are the valid [default] responses to ebXML message requests:
   * </p>
   * 
   * handleErrors(), handleAcknowledgement(), handlePing(), handlePong(), handleStatusRequest(),
   * handleStatusResponse(), handleRequest()
   * 
   * @param adaptedDocument
   * @param ebxmlMessage
   * @param senderCpaInspector
   * @param isDuplicate
   * @return ApplicationDocumentAdapter
   * @exception MessageHandlerException
   */
  protected ApplicationDocumentAdapter determineResponse(ApplicationDocumentAdapter adaptedDocument,
      IEbxmlMessage ebxmlMessage, CpaInspector senderCpaInspector, boolean isDuplicate)
      throws MessageHandlerException {
    ApplicationDocumentAdapter returnAdapter = null;

    try {
      // The action is read here only for the debug log below.
      String action = ebxmlMessage.getAction();

      IErrorList errorList = ebxmlMessage.getErrorList();
      if (errorList != null) {
        String severity = errorList.getHighestSeverity();
        // Only a highest severity of "Error" (case-insensitive) stops dispatch. handleErrors is
        // called and null is returned, so no response is sent. Lists with only warnings fall
        // through to normal handling.
        if ((severity != null) && (severity.equalsIgnoreCase("Error"))) {
          // inbound message contains errors - return null to
          // the MSH to handle the message
          handleErrors(adaptedDocument, ebxmlMessage);
          return null;
        }
      }
      cat.debug("determineResponse received Inbound ebXML Message with Service: " + ebxmlMessage.getService()
          + " and Action: " + action);
      // Acknowledgments are consumed here and produce no response adapter.
      if (EbxmlUtil.isMSHAcknowledgment(ebxmlMessage)) {
        handleAcknowledgement(adaptedDocument, ebxmlMessage);
      } else if (EbxmlUtil.isMSHPing(ebxmlMessage)) {
        returnAdapter = handlePing(adaptedDocument, ebxmlMessage, senderCpaInspector);
      } else if (EbxmlUtil.isMSHPong(ebxmlMessage)) {
        returnAdapter = handlePong(adaptedDocument, ebxmlMessage, isDuplicate);
      } else if (EbxmlUtil.isMSHStatusRequest(ebxmlMessage)) {
        returnAdapter = handleStatusRequest(adaptedDocument, ebxmlMessage, senderCpaInspector);
      } else if (EbxmlUtil.isMSHStatusResponse(ebxmlMessage)) {
        returnAdapter = handleStatusResponse(adaptedDocument, ebxmlMessage, isDuplicate);
      } else { // all other types are requests
        // Every message that is not an MSH service message is passed to handleRequest. It is typed
        // RESPONSE when it carries a non-empty RefToMessageId and REQUEST otherwise.
        ContentType msgType = ContentType.REQUEST;
        String refToMsgId = ebxmlMessage.getRefToMessageId();
        if ((refToMsgId != null) && (refToMsgId.length() > 0)) {
          msgType = ContentType.RESPONSE;
        }
        returnAdapter = handleRequest(adaptedDocument, ebxmlMessage, msgType, isDuplicate);
      }
    } catch (Exception e) {
      throw new MessageHandlerException("determineResponse caught Exception", e);
    }

    return returnAdapter;
  }

  /**
   * handlePing.
   * 
   * @param adaptedDocument
   * @param ebxmlMessage
   * @param senderCpaInspector
   * @return ApplicationDocumentAdapter
   * 
   * @exception MessageHandlerException
   */
  protected ApplicationDocumentAdapter handlePing(ApplicationDocumentAdapter adaptedDocument,
      IEbxmlMessage ebxmlMessage, CpaInspector senderCpaInspector) throws MessageHandlerException {

    ApplicationDocumentAdapter returnAdapter = null;
    IEbxmlMessage pongMessage = null;
    IEbxmlMessageFactory factory = null;
    // generate a PONG message from a PING message

    try {
      factory = ebxmlMessage.getMessageFactory();
      // With no factory, no Pong is built and null is returned.
      if (factory != null) {
        pongMessage = factory.createPongDocument(adaptedDocument, ebxmlMessage);
        if (adaptedDocument != null) {
          adaptedDocument.setMessageType(ContentType.PING);
        }
        // make sure we know whether the outbound message should be signed
        boolean requiresSigned = getRequiresSignedResponseFromCpa(senderCpaInspector, ebxmlMessage);

        pongMessage.setRequiresSignature(requiresSigned);

        // Set up the PONG for transmission
        returnAdapter = buildResponseFromDocument(pongMessage);
        if (returnAdapter != null) {
          returnAdapter.setMessageType(ContentType.PONG);
          returnAdapter.setPackagingInfo(PackagingInfoKey.MSG_TYPE, ContentType.PONG);
          Receipt msgReceipt = new Receipt();

          msgReceipt.setType(ContentType.PONG);
          // The receipt's original message id is taken from the Ping's MessageId.
          msgReceipt.setOriginalMessageId(ebxmlMessage.getMessageId());

          // Attach the receipt to our outgoing ApplicationDocumentAdapter
          returnAdapter.setReceipt(msgReceipt);

          ReceiptRequest msgReceiptRequest = new ReceiptRequest();

          msgReceiptRequest.setType(ContentType.PONG);
          // The inbound Ping is given a PONG receipt request so that applyReceipt can tie the
          // outgoing Pong to it.
          msgReceiptRequest.setSignatureDigestAlgorithm(DigestAlgorithm.SHA);
          adaptedDocument.setReceiptRequest(msgReceiptRequest);
          adaptedDocument.applyReceipt(returnAdapter);
          try {
            returnAdapter.setCorrelationEntry(addConversationEntry(pongMessage, Direction.OUTBOUND));
          } catch (DuplicateCorrelationEntryException de) {
            cat.debug("handlePing caught DuplicateCorrelationEntryException while attempting to store message: "
                + (pongMessage != null ? pongMessage.getMessageId() : null));
          }
          cat.debug("handlePing created ebXML Pong Message for ebXML Message: " + ebxmlMessage.getMessageId());
        }
      }
    } catch (Exception e) {
            throw new MessageHandlerException("handlePing caught an Exception", e);
          }

    return returnAdapter;
  }

  /**
   * <p>
   * This handles a new ebXML MessageStatusRequestElement sent from a MSH to another MSH. This implementation of
   * this method bases the MessageStatus value on whether the refToMessageId exists in the CorrelationManager. If
   * it does exist, then the MessageStatus value will be "Processed". In all other cases, it will have a value of
   * "NotRecognized".
   * </p>
   * 
   * <p>
   * Note. The ebMS specs state that MessageStatus value of "UnAuthorized" indicates that the MSH does not
   * recognize or agree with the authorization information in the RefToMessageId message and has not processed
   * the message. This implementation never reports that value.
   * </p>
   * 
   * @param adaptedDocument
   * @param ebxmlMessage
   * @param senderCpaInspector
   * @return ApplicationDocumentAdapter
   * 
   * @exception MessageHandlerException
   */
  protected ApplicationDocumentAdapter handleStatusRequest(ApplicationDocumentAdapter adaptedDocument,
      IEbxmlMessage ebxmlMessage, CpaInspector senderCpaInspector) throws MessageHandlerException {
    if (adaptedDocument == null) {
      throw new IllegalArgumentException("document is null");
    }

    ApplicationDocumentAdapter returnAdapter = null;
    IEbxmlMessage statusMessage = null;
    IEbxmlMessageFactory factory = null;
    try {
      // Set the message type
      adaptedDocument.setMessageType(ContentType.STATUS_REQUEST);

      String messageStatus = "NotRecognized";

      // The status is "Processed" only if the correlation manager has an inbound entry for the
      // referenced message id. With no correlation manager, no StatusRequest element, or an
      // unknown id, it stays "NotRecognized".
      if (_correlationManager != null) {
        IStatusRequest reqContents = ebxmlMessage.getStatusRequest();
        if (reqContents != null) {
          String refToMsgId = reqContents.getRefToMessageId();

          if (_correlationManager.findByMessageId(refToMsgId, Direction.INBOUND) != null) {
            messageStatus = "Processed";
          }
        }
      }

      // generate a response (StatusResponse) to StatusRequest message
      factory = ebxmlMessage.getMessageFactory();
      if (factory != null) {
        statusMessage = factory.createStatusResponseDocument(adaptedDocument, ebxmlMessage);

        IStatusResponse respContents = statusMessage.getStatusResponse();
        if (respContents != null) {
          respContents.setMessageStatus(messageStatus);
        }
        // make sure we know whether the outbound message should be signed
        boolean requiresSigned = getRequiresSignedResponseFromCpa(senderCpaInspector, ebxmlMessage);

        // Only a true result is applied. Otherwise the StatusResponse keeps whatever signing
        // requirement the factory gave it.
        if (requiresSigned) {
          statusMessage.setRequiresSignature(true);
        }
        // Set up the STATUSRESPONSE for transmission
        returnAdapter = buildResponseFromDocument(statusMessage);
        if (returnAdapter != null) {
          returnAdapter.setMessageType(ContentType.STATUS_RESPONSE);
          returnAdapter.setPackagingInfo(PackagingInfoKey.MSG_TYPE, ContentType.STATUS_RESPONSE);
          Receipt msgReceipt = new Receipt();

          msgReceipt.setType(ContentType.STATUS_RESPONSE);
          msgReceipt.setOriginalMessageId(ebxmlMessage.getRefToMessageId());

          // Attach the receipt to our outgoing ApplicationDocumentAdapter
          returnAdapter.setReceipt(msgReceipt);

          ReceiptRequest msgReceiptRequest = new ReceiptRequest();

          msgReceiptRequest.setType(ContentType.STATUS_RESPONSE);
          msgReceiptRequest.setSignatureDigestAlgorithm(DigestAlgorithm.SHA);
          adaptedDocument.setReceiptRequest(msgReceiptRequest);
          adaptedDocument.applyReceipt(returnAdapter);
        }

        if (returnAdapter != null) {
          // A DuplicateCorrelationEntryException thrown here is caught by the handler below it. By
          // then returnAdapter is already assigned, so the StatusResponse is still returned, just
          // without a correlation entry.
          returnAdapter.setCorrelationEntry(addConversationEntry(statusMessage, Direction.OUTBOUND));

          cat.debug("handleStatusRequest created ebXML StatusResponse Message for ebXML Message: "
              + ebxmlMessage.getMessageId());
        }
      }
    } catch (DuplicateCorrelationEntryException de) {
      // Issue a warning
      cat.debug("handleStatusRequest caught DuplicateCorrelationEntryException persisting outbound StatusResponse message "
          + (statusMessage != null ? statusMessage.getMessageId() : null) + ", sending StatusResponse");
    } catch (Exception e) {
      throw new MessageHandlerException("handleStatusRequest caught Exception", e);
    }

    return returnAdapter;
  }

  /**
   * handleInsufficientSecurity.
   * 
   * @param adaptedDocument
   * @param ebxmlMessage
   * @param senderCpaInspector
   * @param receiverCpaInspector
   * @return ApplicationDocumentAdapter
   * 
   * @exception MessageHandlerException
   */
  protected ApplicationDocumentAdapter handleInsufficientSecurity(ApplicationDocumentAdapter adaptedDocument,
      IEbxmlMessage ebxmlMessage, CpaInspector senderCpaInspector, CpaInspector receiverCpaInspector)
      throws MessageHandlerException {
    ApplicationDocumentAdapter returnAdapter = null;
    String errorMessage = null;

    try {
      Boolean msgSigned = (Boolean) adaptedDocument.getPackagingInfo(PackagingInfoKey.MSG_SIGNED);
      // A null MSG_SIGNED (nothing recorded) is treated like a signed message and passes. Only an
      // explicit false leads to the CPA check.
      if ((msgSigned != null) && (!msgSigned.booleanValue())) {
        // did this message come in as an Ack
        boolean isAcknowledgment = false;
        // A message counts as an acknowledgment if its Action is "Acknowledgment" or if it carries
        // an Acknowledgment element. Acknowledgments are checked against nonRepudiationOfReceipt
        // and all other messages against nonRepudiationOfOrigin, both taken from the receiver CPA.
        if ((ebxmlMessage.getAction()).equals("Acknowledgment") || (ebxmlMessage.getAcknowledgement() != null)) {
          isAcknowledgment = true;
        }
        // the CPA decides whether a signature was required for this message
        boolean requiresSignature;
        if (isAcknowledgment) {
          requiresSignature = receiverCpaInspector.getNonRepudiationOfReceipt();
        } else {
          requiresSignature = receiverCpaInspector.getNonRepudiationOfOrigin();
        }
        if (requiresSignature) {
          cat.debug("handleInsufficientSecurity found insufficient in ebXML message: " + ebxmlMessage.getMessageId());

          errorMessage = "CPA inconsistency, DeliveryChannel atttribute "
              + (isAcknowledgment ? "nonRepudiationOfReceipt" : "nonRepudiationOfOrigin")
              + " specifies that an XMLDSIG signature is required and the inbound ebXML message was not signed";

          EbxmlErrorInfo errorInfo = new EbxmlErrorInfo("Inconsistent", "Error",
              "//SOAP-ENV:Envelope/SOAP-ENV:Header/ds:Signature", errorMessage);

          returnAdapter = buildErrorDocument(adaptedDocument, errorInfo, ebxmlMessage);
          adaptedDocument.setRejected(errorInfo.getDescription());
          // The error response goes back to the original sender, so the sender and receiver ids
          // are swapped relative to the inbound message.
          returnAdapter.setMessageType(ContentType.FAULT);
          returnAdapter.setSenderId(ebxmlMessage.getToPartyIdText());
          returnAdapter.setReceiverId(ebxmlMessage.getFromPartyIdText());
        }
      }
    } catch (Exception e) {
      throw new MessageHandlerException("handleInsufficientSecurity caught Exception", e);
    }

    return returnAdapter;
  }

  
  /**
   * @param adaptedDocument
   * @param ebxmlMessage
   * @param senderCpaInspector
   * @param receiverCpaInspector
   * @return ApplicationDocumentAdapter
   * 
   * @exception MessageHandlerException
   */
  protected ApplicationDocumentAdapter handleCpaInconsistencies(ApplicationDocumentAdapter adaptedDocument,
      IEbxmlMessage ebxmlMessage, CpaInspector senderCpaInspector, CpaInspector receiverCpaInspector)
      throws MessageHandlerException {
    ApplicationDocumentAdapter returnAdapter = null;

    EbxmlErrorInfo errorInfo = null;

    try {
      // use the receiver CPA Inspector to determine whether this inbound
      // message should be subject to duplicate elimination
      if (!_forcePerMsgSemantics && !EbxmlUtil.isMSHMessageError(ebxmlMessage) && (errorInfo == null)) {
        errorInfo = checkForDupElimInconsistency(ebxmlMessage, receiverCpaInspector);
      }
      if (errorInfo != null) {
        returnAdapter = buildErrorDocument(adaptedDocument, errorInfo, ebxmlMessage);
        adaptedDocument.setRejected(errorInfo.getDescription());
        returnAdapter.setMessageType(ContentType.FAULT);
        returnAdapter.setSenderId(ebxmlMessage.getToPartyIdText());
        returnAdapter.setReceiverId(ebxmlMessage.getFromPartyIdText());
      }
    } catch (Exception e) {
      throw new MessageHandlerException("handleCpaInconsistencies caught Exception");
    }

    return returnAdapter;
  }

  protected EbxmlErrorInfo checkForDupElimInconsistency(IEbxmlMessage msg, CpaInspector cpaInsp)
      throws MessageHandlerException {
    EbxmlErrorInfo errorInfo = null;
    String errorMessage;

    boolean idempotent = getRequiresDupElimFromCpa(cpaInsp, msg);
    boolean delSemEbxmlMsg = getRequiresDupElimFromMsg(msg);

    // the CPA requires duplicate elimination but the message does not ask for it

    if (idempotent && !delSemEbxmlMsg) {
      errorMessage = "idempotent attribute in CPA is " + idempotent
          + " and eb:deliverySemantics attribute present in inbound ebXML message is " + delSemEbxmlMsg;
      errorInfo = new EbxmlErrorInfo("Inconsistent", "Error",
          "/SOAP-ENV:Envelope/SOAP-ENV:Header/eb:QualityOfServiceInfo/@eb:deliverySemantics", errorMessage);
    }
    return errorInfo;
  }

  protected String getCpaSyncReplyMode(IEbxmlMessage ebxmlMessage, CpaInspector cpa) throws CpaDocumentException {
    String retVal = null;

    if (cpa != null) {
      retVal = cpa.getSyncReplyMode();
    }
    cat.debug("getCpaSyncReplyMode for ebXML Message: " + ebxmlMessage.getMessageId() + " returned " + retVal);

    return retVal;
  }

  protected boolean getRequiresSyncReply(IEbxmlMessage ebxmlMessage, CpaInspector cpa) throws DocumentException,
      CpaDocumentException {
    String syncReplyMode = null;
    boolean retVal = false;

    // A SyncReply element in the message forces true whatever its content. Otherwise the CPA
    // decides: null or "none" (case-sensitive) gives false, and any other mode gives true.
    if (ebxmlMessage.getSyncReply() != null) {
      // if the message included a SyncReply element then treat as response
      // required regardless of value
      retVal = true;
    } else {
      syncReplyMode = getCpaSyncReplyMode(ebxmlMessage, cpa);
      if ((syncReplyMode != null) && (!syncReplyMode.equals("none"))) {
        retVal = true;
      }
    }
    cat.debug("getRequiresSyncReplyFromMsg for ebXML Message: " + ebxmlMessage.getMessageId() + " returned "
        + retVal);

    return retVal;
  }

  protected boolean getRequiresSignedResponseFromCpa(CpaInspector cpaInsp, IEbxmlMessage ebxmlMessage)
      throws DocumentException, CpaDocumentException {
    boolean requiresSigned = false;

    // check in the CPA if there is a non-repudiation of origin for this
    DeliveryChannel delChannel = cpaInsp.getDeliveryChannel();

    // If the CPA has no nonRepudiationOfOrigin value, the response is treated as not requiring a
    // signature. getRequiresSignedAckFromCpa does the opposite and lets
    // CpaValueNotPresentException reach its caller.
    try {
      requiresSigned = delChannel.getNonrepudiationOfOrigin();
    } catch (CpaValueNotPresentException e) {
      // assume false...
    }

    cat.debug("getRequiresSignedResponseFromCpa for ebXML Message: " + ebxmlMessage.getMessageId() + " returned "
        + requiresSigned);

    return requiresSigned;
  }

  protected boolean getRequiresSignedAckFromCpa(CpaInspector cpaInsp, IEbxmlMessage ebxmlMessage)
      throws CpaValueNotPresentException {
    DeliveryChannel delChannel = cpaInsp.getDeliveryChannel();
    boolean requiresSigned = delChannel.getNonrepudiationOfReceipt();

    cat.debug("getRequiresSignedAckFromCpa for ebXML Message: " + ebxmlMessage.getMessageId() + " returned "
        + requiresSigned);

    return requiresSigned;
  }

  protected boolean getRequiresAckFromCpa(CpaInspector cpaInsp, IEbxmlMessage ebxmlMessage) {
    boolean requiresAck = false;
    // check the reliable messaging delivery semantics in the CPA
    DocExchange docEx = cpaInsp.getDocExchange();

    String deliverySemanticsFromCpa = docEx.getReliableMessagingDeliverySemantics();

    if (deliverySemanticsFromCpa != null) {
      // A missing value means no acknowledgment. Any value other than "BestEffort", compared
      // case-insensitively, requires one.
      if (!deliverySemanticsFromCpa.equalsIgnoreCase("BestEffort")) {
        // requires acking
        requiresAck = true;
      }
    }
    cat.debug("getRequiresAckFromCpa for ebXML Message: " + ebxmlMessage.getMessageId() + " returned "
        + requiresAck);

    return requiresAck;
  }

  protected String getDeliverySemanticsFromCpa(CpaInspector cpaInsp, IEbxmlMessage ebxmlMessage) {
    // read the reliable messaging delivery semantics from the CPA
    DocExchange docEx = cpaInsp.getDocExchange();
    return docEx.getReliableMessagingDeliverySemantics();
  }

  protected boolean getRequiresDupElimFromCpa(CpaInspector cpaInsp, IEbxmlMessage ebxmlMessage) {
    boolean requiresDupElim = false;
    DocExchange docEx = cpaInsp.getDocExchange();
    // Duplicate elimination is required when the CPA is idempotent, or when its delivery semantics
    // are present and are not "BestEffort" (case-insensitive). For example, idempotent=false with
    // "OnceAndOnlyOnce" gives true, and idempotent=false with no semantics gives false.
    boolean idempotent = docEx.getReliableMessagingIdempotency();

    if (idempotent) {
      requiresDupElim = true;
    } else {
      String deliverySemanticsFromCpa = docEx.getReliableMessagingDeliverySemantics();

      if (deliverySemanticsFromCpa != null) {
        if (!deliverySemanticsFromCpa.equalsIgnoreCase("BestEffort")) {
          // requires duplicate elimination
          requiresDupElim = true;
        }
      }
    }

    cat.debug("getRequiresDupElimFromCpa for ebXML Message: " + ebxmlMessage.getMessageId() + " returned "
        + requiresDupElim);

    return requiresDupElim;
  }

  /**
   * <p>
   * This handles a CPA Inspector Exception by creating an appropriate Error message and sending this back to the
   * sender.
   * </p>
   * 
   * @param adaptedDocument - The message document.
   * @param ebxmlMessage - The ebxmlMessage message.
   * @param ie - the exception.
   * 
   * @exception MessageHandlerException
   */
  protected ApplicationDocumentAdapter handleCpaInspectorException(ApplicationDocumentAdapter adaptedDocument,
      IEbxmlMessage ebxmlMessage, CpaInspectorException ie) throws MessageHandlerException {

    ApplicationDocumentAdapter returnAdapter = null;
    EbxmlErrorInfo errorInfo = null;

    try {
      adaptedDocument.setSenderId(ebxmlMessage.getFromPartyIdText());
      adaptedDocument.setReceiverId(ebxmlMessage.getToPartyIdText());
      cat.debug("handleMessage caught CpaInspectorException, building ebXML ErrorList", ie);


      // we need to return an error to the sender

      String errorText = ie.getMessage();

      // The error location points at the Service element of the MessageHeader. The inspector's
      // exception message becomes both the error description and the rejection text.
      errorInfo = new EbxmlErrorInfo("ValueNotRecognized", "Error",
          "SOAP-ENV:Envelope/SOAP-ENV:Header/eb:MessageHeader/eb:Service", errorText);
      returnAdapter = buildErrorDocument(adaptedDocument, errorInfo, ebxmlMessage);
      adaptedDocument.setRejected(errorText);
      returnAdapter.setMessageType(ContentType.FAULT);
      returnAdapter.setSenderId(ebxmlMessage.getToPartyIdText());
      returnAdapter.setReceiverId(ebxmlMessage.getFromPartyIdText());
    } catch (Exception e) {
      cat.debug("handleMessage caught Exception while building ebXML ErroList", ie);
      throw new MessageHandlerException("error building ebXML ErrorList while handling request message", e);
    }
    return returnAdapter;
  }


  /**
   * setCpaResendParameters.
   * 
   * @param returnAdapter
   * @param ebxmlMessage
   * @param cpaInsp
   * 
   * @exception CpaDocumentException
   * @exception DocumentAccessException
   * @exception DocumentException
   * @exception IOException
   */
  protected void setCpaResendParameters(ApplicationDocumentAdapter returnAdapter, IEbxmlMessage ebxmlMessage,
      CpaInspector cpaInsp) throws CpaDocumentException, DocumentAccessException, DocumentException, IOException {
    // This does nothing if any argument is null.
    if ((returnAdapter != null) && (cpaInsp != null) && (ebxmlMessage != null)) {
      int retryCount = cpaInsp.getNumberOfRetries();
      int resendInterval = cpaInsp.getResendInterval();

      returnAdapter.setResendParameters(retryCount, resendInterval);
      cat.debug("setCpaResendParameters for ebXML Message: " + ebxmlMessage.getMessageId() + " RetryCount: "
          + retryCount + " ResendInterval: " + resendInterval);
    }
  }

  protected String handleKeyInfoNotPresentException(ApplicationDocumentAdapter adaptedDocument, Xmldsig xmldsig,
      Document document) throws com.elronor.businessprotocol.ebxml.msh.SecurityException,
      DocumentNotSignedException, InvalidDocumentSignatureException, XmldsigException {

    X509Certificate verificationCert = null;
    CpaInspector senderCPAInspector = null;
    String certRef = null;
    String message = null;
    KeyInfo keyInfo = null;
    long start = System.currentTimeMillis();

    String cpaId = null;

    try {
      cpaId = EbxmlUtil.getCPAId(document);
      CpaDocument cpa = CpaUtil.getCpa(cpaId);

      // Control returns to the superclass when no CPA is found, when the From Party delivery
      // channel has no non-repudiation certificate reference, or when that reference yields no
      // KeyInfo.
      if (cpa == null) {
        return super.handleKeyInfoNotPresentException(adaptedDocument, xmldsig, document);
      }

      // get the certificate based on the certificate reference in the From Party CPA
      String fromParty = EbxmlUtil.getFromPartyId(document);

      senderCPAInspector = CpaUtil.getCpaInspector(cpa, document, fromParty);

      certRef = ((senderCPAInspector.getDocExchange()).getNonRepudiationCertificateRef());
      if ((certRef == null) || (certRef.length() == 0)) {
        return super.handleKeyInfoNotPresentException(adaptedDocument, xmldsig, document);
      }
      // The certificate is resolved from the CPA's own DOM using the reference named in the
      // sender's DocExchange.
      keyInfo = senderCPAInspector.getCertificate(certRef, new DOMWriter().write(cpa.getDocument()));
      if (keyInfo == null) {
        return super.handleKeyInfoNotPresentException(adaptedDocument, xmldsig, document);
      }
    } catch (DocumentNotSignedException dnse) {
      throw dnse;
    } catch (InvalidDocumentSignatureException idse) {
      throw idse;
    } catch (Exception e) {
      throw new com.elronor.businessprotocol.ebxml.msh.SecurityException(
          "Error processing From Party CPA document", "CPAId=" + cpaId, e);
    }

    String keyInfoDetails = null;
    ContentList contentList = null;

    try {
      // The one-element array is read back after the call as the key-info details, which are
      // logged and returned.
      String[] details = new String[1];

      // obtain X509Certificate
      verificationCert = xmldsig.getCertificateFromKeyInfo(keyInfo, CrossworksContext.getInstance().createCertStore(),
          details);

      if (verificationCert == null) {
        throw new com.elronor.businessprotocol.ebxml.msh.SecurityException("CPA document: " + cpaId
            + " does not contain Certificate element for Certificate Ref: " + certRef + " Details: " + details[0],
            "//tp:CollaborationProtocolAgreement/tp:PartyInfo/tp:Certificate");
      }

      adaptedDocument.setSigningCertificate(verificationCert);

      keyInfoDetails = details[0];

      cat.debug("handleKeyInfoNotPresentException returned the following details:\n" + keyInfoDetails);

      contentList = adaptedDocument.getContents();
    } catch (com.elronor.businessprotocol.ebxml.msh.SecurityException se) {
      throw se;
    } catch (Exception e) {
      throw new com.elronor.businessprotocol.ebxml.msh.SecurityException(
          "Exception caught while parsing ds:KeyInfo", "", e);
    }

    // verify document signature with certificate public key
    String verification = xmldsig.verifyDocumentSignature(document, new NonCanonicalizingEntityResolver(contentList),
        verificationCert.getPublicKey());

    // log how long we spent on this exception processing
    long elapsed = System.currentTimeMillis() - start;
    cat.info("handleKeyInfoNotPresentException completed processing in " + elapsed + " milliseconds");

    // The result is the key-info details, a newline, then the verification result.
    return keyInfoDetails + "\n" + verification;
  }

}
