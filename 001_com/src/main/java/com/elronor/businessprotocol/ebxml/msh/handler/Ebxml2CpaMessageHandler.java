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
import com.elronor.businessprotocol.ebxml.message.IAckRequested;
import com.elronor.businessprotocol.ebxml.message.IEbxmlMessage;
import com.elronor.businessprotocol.ebxml.message.IErrorList;
import com.elronor.businessprotocol.ebxml.message.IStatusRequest;
import com.elronor.businessprotocol.ebxml.message.IStatusResponse;
import com.elronor.businessprotocol.ebxml.msh.SecurityException;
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
 * The base class for ebXML MessageHandlers that handle message activities
 * according to the CPA.
 */
public class Ebxml2CpaMessageHandler extends Ebxml2MessageHandler {

	/** The system Logger instance. */
	static Logger cat = Logger.getLogger(Ebxml2CpaMessageHandler.class.getName());

	/**
	 * Configuration property key. It is parsed in initialize with the same rules as
	 * FORCE_PER_MSG_SEMANTICS.
	 */
	protected static final String FORCE_CPA_BINDING = "mh.forceCpaBinding";

	protected boolean _forceCpaBinding;
	/**
	 * When true, handleCpaInconsistencies skips all CPA consistency checks.
	 */
	protected static final String FORCE_PER_MSG_SEMANTICS = "mh.forcePerMsgSemantics";
	// attribute controlling how to interpret bindings in message
	protected boolean _forcePerMsgSemantics;

	protected CpaHandler _cpaHandler;

	/**
	 * Creates a new instance of class Ebxml2CpaMessageHandler, using the specified
	 * document factory and message handler configuration.
	 * 
	 * @param documentFactory
	 *            a packager factory to assist in processing
	 * @param msgHandlerConfig
	 *            the message handler configuration
	 * @throws MessageHandlerException
	 * @throws IOException
	 */
	public Ebxml2CpaMessageHandler(ApplicationDocumentFactoryAdapter documentFactory, MessageHandler msgHandlerConfig) throws MessageHandlerException,IOException{
		super(documentFactory, msgHandlerConfig);
	}

	/**
	 * Performs the initialization for this class
	 * 
	 * @throws MessageHandlerException
	 */
	protected void initialize() throws MessageHandlerException {
		try {
			super.initialize();

			if (_msgHandlerConfig != null) {
				Property property = null;
				property = _msgHandlerConfig.getProperty(FORCE_CPA_BINDING);
				if (property != null) {
					String forceCpaBindingStr = property.getText();
					// Missing or empty text leaves the field unchanged. Boolean.valueOf gives true
					// only for "true" in any case, so "yes" gives false.
					if ((forceCpaBindingStr != null) && (forceCpaBindingStr.length() > 0)) {
						_forceCpaBinding = Boolean.valueOf(forceCpaBindingStr).booleanValue();
					}

				}

				property = _msgHandlerConfig.getProperty(FORCE_PER_MSG_SEMANTICS);
				if (property != null) {
					String forcePerMsgSemantics = property.getText();
					if ((forcePerMsgSemantics != null) && (forcePerMsgSemantics.length() > 0)) {
						_forcePerMsgSemantics = Boolean.valueOf(forcePerMsgSemantics).booleanValue();
					}

				}

			}

			_cpaHandler = CpaUtil.getCpaHandler();

		} catch (MessageHandlerException ex) {
			// Rethrown unchanged so it is not wrapped a second time by the catch below.
			throw ex;
		} catch (Exception ex) {
			cat.debug("initialize caught Exception", ex);
			throw new MessageHandlerException("initialize caught Exception", ex);
		}
	}

	/**
	 * Handles an inbound ebXML message. The inbound ebXML message is parsed and
	 * a response document is returned to the caller based on the content of
	 * the inbound document.
	 * 
	 * @param sourceDocument
	 *            an ebXML message to parse and handle
	 * @return the response document; otherwise, null
	 * @throws MessageHandlerException
	 */
	public ApplicationDocumentAdapter handleMessage(ApplicationDocumentAdapter sourceDocument) throws MessageHandlerException {
		String messageId = null;
		IEbxmlMessage ebxmlMessage = null;
		boolean duplicate = false;
		String fromPartyId = null;
		String toPartyId = null;
		CpaInspector toInspector = null;
		CpaInspector fromInspector = null;

		// validate inputs
		if (_docFactory == null) {
			throw new MessageHandlerException("handleMessage cannot continue, " + "ApplicationDocumentFactoryAdapter is null");
		}
		if (sourceDocument == null) {
			throw new MessageHandlerException("handleMessage cannot continue, " + "ApplicationDocumentAdapter document is null");
		}

		long startMillis = System.currentTimeMillis();

		
		// put content in DOM tree
		ApplicationDocumentAdapter responseDocument = null;
		try {
			Document sourceDom4jDocument = getDOMDocument(sourceDocument);
			if (sourceDom4jDocument == null) {
				throw new MessageHandlerException("handleMessage cannot continue," + " org.w3c.dom.Document message is null");
			}

			toPartyId = EbxmlUtil.getToPartyId(sourceDom4jDocument);
			fromPartyId = EbxmlUtil.getFromPartyId(sourceDom4jDocument);

			
			try {
				fromInspector = CpaUtil.getCpaInspector(sourceDom4jDocument, fromPartyId);
				toInspector = CpaUtil.getCpaInspector(sourceDom4jDocument, toPartyId);
				// If either party has no CPA inspector, or the lookup throws, the whole message
				// goes to the non-CPA base handler. None of the ids, correlation or signature
				// steps below are done in that case.
				if (fromInspector == null || toInspector == null) {
					String theCpaId = EbxmlUtil.getCPAId(sourceDom4jDocument);
					cat.debug("handleMessage could not find CPA document " + "for inbound ebXML message with CPAId: " + theCpaId);
					return super.handleMessage(sourceDocument);
				}
			} catch (Exception ex) {
				cat.debug("handleMessage caught Exception while finding " + "CPA document for inbound ebXML message", ex);
				// pass call on to base class since there is no CPA document
				return super.handleMessage(sourceDocument);
			}

			// Recording the inbound conversation entry doubles as duplicate detection. A
			// DuplicateCorrelationEntryException means the message was already seen. Processing
			// still continues, but no correlation entry is set on the document, and the flag is
			// passed through to determineResponse.
			try {
				sourceDocument.setCorrelationEntry(addConversationEntry(sourceDom4jDocument, Direction.INBOUND));
			} catch (DuplicateCorrelationEntryException dex) {
				duplicate = true;
			}
			sourceDocument.setPackagingInfo(PackagingInfoKey.DUPLICATE, new Boolean(duplicate));

			ebxmlMessage = EbxmlMessageFactory.getInstance(sourceDocument.getPackagingVersion()).createEbxmlMessage(sourceDom4jDocument);
			cat.debug("handleMessage processing ebXML " + "document, MessageId: " + ebxmlMessage.getMessageId() + "\nConversationId: " + ebxmlMessage.getConversationId() + "\nRefToMessageId: " + ebxmlMessage.getRefToMessageId() + "\nFrom: " + fromPartyId + "\nTo: " + toPartyId);


			// make sure that the inbound messageid is the
			// global unique id for the passed in document
			messageId = ebxmlMessage.getMessageId();
			// The header MessageId becomes both the global unique id and the message id of the
			// inbound document.
			sourceDocument.setGlobalUniqueId(messageId);
			sourceDocument.setMessageId(messageId);
			sourceDocument.setReceiverId(toPartyId);
			sourceDocument.setSenderId(fromPartyId);

			// check if the signature on this document is invalid, valid, or not
			// present

			ContentList contentList = sourceDocument.getContents();
			// Assumes at least one content part. Only the first part's signed flag is updated.
			ContentAdapter contentAdapter = (contentList.get(0));
			try {
				// Returning normally means a signature was present and verified. A bad signature
				// throws InvalidDocumentSignatureException, which the outer catch turns into a
				// response. Only an absent signature is handled here, and processing continues as
				// unsigned.
				verifySignature(sourceDocument,sourceDom4jDocument);
				//InvalidDocumentSignatureException is thrown if it was signed and signature is invalid.
				contentAdapter.setWasSigned(true);
			} catch (DocumentNotSignedException cnse) {
				//no digital signature was there.
				cat.info("ebXML Document not signed with XMLDSIG");
				contentAdapter.setWasSigned(false);
				// handleInsufficientSecurity acts only when this flag is explicitly false. A
				// signed message never sets it here, so an absent flag is treated as "not known to
				// be unsigned" and passes that check.
				sourceDocument.setPackagingInfo(PackagingInfoKey.MSG_SIGNED, new Boolean("false"));
			}

			setSyncReplyForDocument(sourceDocument, ebxmlMessage);
			// ok send it to our internal processor here
			responseDocument = handleMessage(sourceDocument, ebxmlMessage, toInspector, fromInspector, duplicate);
			
		} catch (EbxmlMessageFactoryException efex) {
			cat.debug("handleMessage caught EbxmlMessageFactoryException, " + "building ebXML ErrorList", efex);
			// Returns straight away, so populateResponse and the timing log below are skipped for
			// this path only. The inbound correlation entry added above is already stored by then.
			return handleEbxmlMessageFactoryException(sourceDocument, efex);
		} catch (InvalidDocumentSignatureException idvex) {
			cat.error("handleMessage caught InvalidDocumentSignatureException", idvex);
			responseDocument = handleInvalidDocumentSignatureException(sourceDocument, idvex);
		} catch (SecurityException secex) {
			cat.error("handleMessage caught SecurityException", secex);
			responseDocument = handleSecurityException(sourceDocument, secex);
		} catch (Exception ex) {
			cat.error("handleMessage caught Exception", ex);
			responseDocument = handleException(sourceDocument, ex);
		}

		// Runs for the normal path and for every handled exception. ebxmlMessage is still null if
		// the failure came before parsing.
		populateResponse(sourceDocument, responseDocument, ebxmlMessage);

		long timeSpent = System.currentTimeMillis() - startMillis;
		cat.info("handleMessage completed processing in " + timeSpent + " milliseconds");

		return responseDocument;
	}

	/**
	 * Handles errors during packaging creation. An ebxml ErrorList is generated
	 * and placed it in the given message. Depending on the errors present in
	 * the ErrorList it can be SOAP encoded and the return value of the document
	 * can be an ebxml error message or a SOAP fault.
	 * 
	 * @param request
	 *            the request document
	 * @param dom4jRequestDocument
	 *            the XML document
	 * @return a errored MessageDocument
	 * @throws MessageHandlerException
	 */
	public ApplicationDocumentAdapter handleMessageErrors(ApplicationDocumentAdapter request, Document dom4jRequestDocument) throws MessageHandlerException {
		try {
			// Returns null when no EbxmlErrorInfo was stored or no DOM is given.
			EbxmlErrorInfo errInfo = (EbxmlErrorInfo) request.getPackagingInfo("EbxmlErrorInfo");
			ApplicationDocumentAdapter response = null;
			IEbxmlMessage ebxmlMessage = null;
			String messageId = null;

			if ((errInfo != null) && (dom4jRequestDocument != null)) {
				long startMillis = System.currentTimeMillis();
				// request document exists but could not be parsed by PackageFactory,
				// so parse the ebxml parts for proper Parties, CPAId, etc and allow
				// processing as normal to continue

				try {
					ebxmlMessage = EbxmlMessageFactory.getInstance(request.getPackagingVersion()).createEbxmlMessage(dom4jRequestDocument);
				} catch (Exception ex) {
					cat.debug("handleMessageErrors caught Exception while " + "attempting to parse ebXML message, handling error", ex);
					// An unparseable message is answered with a null message and inspector.
					// handleUnpackagingErrors then builds a SOAP fault.
					return handleUnpackagingErrors(request, null, null);
				}
				String toPartyIdText = ebxmlMessage.getToPartyIdText();
				String fromPartyIdText = ebxmlMessage.getFromPartyIdText();
				cat.debug("handleUnpackagingErrors parsed ebXML " + "document, MessageId: " + ebxmlMessage.getMessageId() + "\nConversationId: " + ebxmlMessage.getConversationId() + "\nRefToMessageId: " + ebxmlMessage.getRefToMessageId() + "\nFrom: " + fromPartyIdText + "\nTo: " + toPartyIdText);

				// make sure that the inbound messageid is the global
				// unique id for the passed
				// in document
				messageId = ebxmlMessage.getMessageId();
				request.setGlobalUniqueId(messageId);
				request.setMessageId(messageId);
				request.setReceiverId(toPartyIdText);
				request.setSenderId(fromPartyIdText);
				CpaInspector fromCpaInspector = null;
				try {
					// Only a thrown exception falls back to the base handler. A null inspector
					// continues, and resend parameters are then skipped.
					fromCpaInspector = CpaUtil.getCpaInspector(ebxmlMessage, fromPartyIdText);
				} catch (Exception ex) {
					cat.debug("handleMessageErrors couldn't get From Party " + "CpaInspector", ex);
					return super.handleMessageErrors(request, dom4jRequestDocument);
				}
				try {
					// A duplicate entry is only logged. The error is still answered.
					request.setCorrelationEntry(addConversationEntry(ebxmlMessage, Direction.INBOUND));

				} catch (DuplicateCorrelationEntryException dex) {
					cat.debug("handleUnpackagingErrors caught " + "DuplicateCorrelationException when attempting to add " + "CorrelationEntry for ebXML inbound message: " + messageId);
				}

				response = handleUnpackagingErrors(request, ebxmlMessage, fromCpaInspector);
				long timeSpent = System.currentTimeMillis() - startMillis;
				cat.info("handleMessageErrors completed processing in " + timeSpent + " milliseconds");
			}
			return response;
		} catch (Exception ex) {
			// Every failure is wrapped, including MessageHandlerException from the base class.
			throw new MessageHandlerException("handleMessageErrors caught Exception", ex);
		}
	}

	/**
	 * Handles any errors extracting the ebxml (inbound) message in a CPA
	 * friendly manner
	 * 
	 * @param messageDocument
	 * @param ebxmlMessage
	 * @param cpaInspector
	 * @throws MessageHandlerException
	 */

	protected ApplicationDocumentAdapter handleUnpackagingErrors(ApplicationDocumentAdapter messageDocument, IEbxmlMessage ebxmlMessage, CpaInspector cpaInspector) throws MessageHandlerException {
		ApplicationDocumentAdapter response = null;
		try {
			EbxmlErrorInfo errorInfo = (EbxmlErrorInfo) messageDocument.getPackagingInfo("EbxmlErrorInfo");

			if (errorInfo != null) {
				String errCode = errorInfo.getErrorCode();
				String errStr;

				// Checked first, so an invalid content type gets a protocol-level SOAP fault even
				// when the message could not be parsed.
				if (errCode.equals("Invalid Content-Type")) {
					cat.debug("handleUnpackagingErrors found unpackaging error " + "with ebXML error code: Invalid Content-Type, " + "building SOAP Fault");

					errStr = "Unsupported content type, must be: " + "\"multipart/related\"";
					response = buildSOAPFault(messageDocument, ebxmlMessage, SOAPFault.FAULT_CODE_PROTOCOL, errStr);

				}
				// unknown error code or no parsed message: respond with a SOAP fault
				else if (errCode.equals("Unknown") || ebxmlMessage == null) {
					cat.debug("handleUnpackagingErrors found unpackaging error " + "with ebXML error code: Unknown, " + "building SOAP Fault");
					response = buildSOAPFault(messageDocument, ebxmlMessage, SOAPFault.FAULT_CODE_CLIENT, errorInfo.getDescription());

				}
				// otherwise respond with an ebxml error message
				else {
					cat.debug("handleUnpackagingErrors found unpackaging error" + " for ebXML Message: " + ebxmlMessage.getMessageId() + "\nError code: " + errorInfo.getErrorCode() + "\nSeverity: " + errorInfo.getSeverity() + "\nLocation: " + errorInfo.getLocation() + "\nDescription: " + errorInfo.getDescription());

					// An ebXML error message is built only when the message was parsed and the
					// error code is neither "Unknown" nor "Invalid Content-Type".
					response = buildErrorDocument(messageDocument, errorInfo, ebxmlMessage);
				}

				if (response != null) {
					// setup sync behavior
					setResponseProperties(response);
					setSyncReplyForResponse(messageDocument, response, ebxmlMessage);

					// CPA based informaiton
					if (ebxmlMessage != null) {
						// Resend parameters need the parsed message. setCpaResendParameters also
						// skips a null inspector.
						setCpaResendParameters(response, ebxmlMessage, cpaInspector);
					}
				}
			}
			return response;
		} catch (Exception ex) {
			throw new MessageHandlerException("handleUnpackagingErrors caught " + "Exception", ex);
		}
	}

	/**
	 * Internal routine for the handling of message processing. The checks are
	 * performed in this order, and the first one that produces a response
	 * document ends the processing:
	 * <ol>
	 * <li>SOAP modules</li>
	 * <li>CPA inconsistencies</li>
	 * <li>Unsupported features</li>
	 * <li>Manifest errors</li>
	 * <li>Time to live</li>
	 * <li>Insufficient security</li>
	 * </ol>
	 * Otherwise the response is determined from the message itself.
	 * 
	 * @param messageDocument
	 * @param ebxmlMessage
	 * @param toInspector
	 * @param fromInspector
	 * @param duplicate
	 * @throws MessageHandlerException
	 */

	protected ApplicationDocumentAdapter handleMessage(ApplicationDocumentAdapter messageDocument, IEbxmlMessage ebxmlMessage, CpaInspector toInspector, CpaInspector fromInspector, boolean duplicate) throws MessageHandlerException {
		// The duplicate flag is only used by the last step. A duplicate that fails an earlier
		// check gets the same error response as a first delivery.
		ApplicationDocumentAdapter responseDocument = null;

		// handle the SOAP level modules
		responseDocument = handleSOAPModules(messageDocument, ebxmlMessage);
		if (responseDocument != null) {
			return responseDocument;
		}

		// CPA Inconsistencies?
		responseDocument = handleCpaInconsistencies(messageDocument, ebxmlMessage, fromInspector, toInspector);
		if (responseDocument != null) {
			return responseDocument;

		}

		// do we support this thing?
		responseDocument = handleUnsupportedFeatures(messageDocument, ebxmlMessage);
		if (responseDocument != null) {
			return responseDocument;
		}

		// see if we have any manifest errors and handle them...if responseDocument is null, we succeeded and move on
		responseDocument = handleManifestErrors(messageDocument, ebxmlMessage);
		if (responseDocument != null) {
			return responseDocument;
		}

		// TTL check
		responseDocument = handleTimeToLive(messageDocument, ebxmlMessage);
		if (responseDocument != null) {
			return responseDocument;
		}

		// security check
		responseDocument = handleInsufficientSecurity(messageDocument, ebxmlMessage, fromInspector, toInspector);
		if (responseDocument != null) {
			return responseDocument;
		}

		responseDocument = determineResponse(messageDocument, ebxmlMessage, fromInspector, duplicate);
		return responseDocument;

	}

	/**
	 * Builds the Response based on the ActionName and Service
	 * 
	 * @param messageDocument
	 * @param ebxmlMessage
	 * @param cpaInspector
	 * @param duplicate
	 * @throws MessageHandlerException
	 */
	protected ApplicationDocumentAdapter determineResponse(ApplicationDocumentAdapter messageDocument, IEbxmlMessage ebxmlMessage, CpaInspector cpaInspector, boolean duplicate) throws MessageHandlerException {

		// handle ebxml messages here
		ApplicationDocumentAdapter responseDocument = null;
		try {
			String msgAction = ebxmlMessage.getAction();

			// first check for ebxml-related errors in received message
			IErrorList errorList = ebxmlMessage.getErrorList();
			// Only an error list whose highest severity is "Error" (ignoring case) stops
			// processing, and then no response is returned. Lower severities fall through to
			// normal handling.
			if (errorList != null) {
				// If we have an error return a null document
				String highestSeverity = errorList.getHighestSeverity();
				if ((highestSeverity != null) && highestSeverity.equalsIgnoreCase("Error")) {
					handleErrors(messageDocument, ebxmlMessage);
					return null;
				}
			}


			cat.debug("determineResponse received Inbound ebXML " + "Message with Service: " + ebxmlMessage.getService() + " and Action: " + msgAction);

			// Msh Action Handler....
			if (EbxmlUtil.isMSHAcknowledgment(ebxmlMessage)) {
				// Acknowledgments produce no response document.
				handleAcknowledgement(messageDocument, ebxmlMessage);

			} else if (EbxmlUtil.isMSHPing(ebxmlMessage)) {
				responseDocument = handlePing(messageDocument, ebxmlMessage, cpaInspector);

			} else if (EbxmlUtil.isMSHPong(ebxmlMessage)) {
				responseDocument = handlePong(messageDocument, ebxmlMessage, duplicate);

			} else if (EbxmlUtil.isMSHStatusRequest(ebxmlMessage)) {
				// If Action is StatusRequest, return a StatusResponse
				responseDocument = handleStatusRequest(messageDocument, ebxmlMessage, cpaInspector);

			} else if (EbxmlUtil.isMSHStatusResponse(ebxmlMessage)) {
				responseDocument = handleStatusResponse(messageDocument, ebxmlMessage, duplicate);
			} else {

				// verify request/response
				ContentType type = ContentType.REQUEST;
				String refToMessageId = ebxmlMessage.getRefToMessageId();

				// A non-empty RefToMessageId marks the message as a response. Null or "" means a
				// request.
				if ((refToMessageId != null) && (refToMessageId.length() > 0)) {
					type = ContentType.RESPONSE;
				}
				responseDocument = handleRequest(messageDocument, ebxmlMessage, type, duplicate);
			}
			return responseDocument;
		} catch (Exception ex) {
			throw new MessageHandlerException("determineResponse caught Exception", ex);
		}
	}

	/**
	 * Handles a PING request by generating and returning a PONG response.
	 * 
	 * @param messageDocument
	 * @param ebxmlMessage
	 * @param cpaInspector
	 * @throws MessageHandlerException
	 */
	protected ApplicationDocumentAdapter handlePing(ApplicationDocumentAdapter messageDocument, IEbxmlMessage ebxmlMessage, CpaInspector cpaInspector) throws MessageHandlerException {
		IEbxmlMessage ebxmlResponse = null;
		ApplicationDocumentAdapter responseDocument = null;
		// do ping handling here
		try {
			IEbxmlMessageFactory factory = ebxmlMessage.getMessageFactory();
			// With no factory, no Pong is built and null is returned.
			if (factory == null) {
				return responseDocument;
			}
			ebxmlResponse = factory.createPongDocument(messageDocument, ebxmlMessage);
			if (messageDocument != null) {
				messageDocument.setMessageType(ContentType.PING);
			}

			// Toggle the signature scheme
			ebxmlResponse.setRequiresSignature(getRequiresSignedResponseFromCpa(cpaInspector, ebxmlMessage));

			responseDocument = buildResponseFromDocument(ebxmlResponse);

			if (responseDocument != null) {
				responseDocument.setMessageType(ContentType.PONG);
				responseDocument.setPackagingInfo(PackagingInfoKey.MSG_TYPE, ContentType.PONG);

				// toggle the internal structures for all that fun signed ack and reciept stuff
				Receipt receipt = new Receipt();

				receipt.setType(ContentType.PONG);
				receipt.setOriginalMessageId(ebxmlMessage.getMessageId());
				responseDocument.setReceipt(receipt);

				ReceiptRequest receiptRequest = new ReceiptRequest();
				receiptRequest.setType(ContentType.PONG);
				receiptRequest.setSignatureDigestAlgorithm(DigestAlgorithm.SHA);

				messageDocument.setReceiptRequest(receiptRequest);

				messageDocument.applyReceipt(responseDocument);

				try {
					// A duplicate outbound entry is only logged, and the Pong is still returned.
					responseDocument.setCorrelationEntry(addConversationEntry(ebxmlResponse, Direction.OUTBOUND));
				} catch (DuplicateCorrelationEntryException dcex) {
					cat.debug("handlePing caught DuplicateCorrelationEntryException while attempting to store message: " + (ebxmlResponse != null ? ebxmlResponse.getMessageId() : null));
				}

				cat.debug("handlePing created ebXML Pong Message for " + "ebXML Message: " + ebxmlMessage.getMessageId());

			}
			return responseDocument;
		} catch (Exception ex) {
			throw new MessageHandlerException("handlePing caught an Exception", ex);
		}
	}

	/**
	 * Handles a StatusRequest Messages creates the response and stores the
	 * StatusResponse as a new Outbound message.
	 * 
	 * @param messageDocument
	 * @param ebxmlMessage
	 * @param cpaInspector
	 * @throws MessageHandlerException
	 */
	protected ApplicationDocumentAdapter handleStatusRequest(ApplicationDocumentAdapter messageDocument, IEbxmlMessage ebxmlMessage, CpaInspector cpaInspector) throws MessageHandlerException {
		if (messageDocument == null) {
			// Thrown before the try block, so it is not wrapped in MessageHandlerException.
			throw new IllegalArgumentException("document is null");
		}
		ApplicationDocumentAdapter response = null;
		IEbxmlMessage createRespDoc = null;
		try {

			messageDocument.setMessageType(ContentType.STATUS_REQUEST);

			// Check to make sure the referenced message was received.
			String msgStat = "NotRecognized";
			if (_correlationManager != null) {

				IStatusRequest statRequest = ebxmlMessage.getStatusRequest();
				if (statRequest != null) {
					String originalMsgId = statRequest.getRefToMessageId();
					if (_correlationManager.findByMessageId(originalMsgId, Direction.INBOUND) != null) {
						msgStat = "Processed";
					}
				}
			}

			// Create a Response and set its status.
			IEbxmlMessageFactory factory = ebxmlMessage.getMessageFactory();
			if (factory == null) {
				return response;
			}

			createRespDoc = factory.createStatusResponseDocument(messageDocument, ebxmlMessage);
			IStatusResponse statResponse = createRespDoc.getStatusResponse();
			if (statResponse != null) {
				statResponse.setMessageStatus(msgStat);
			}
			// Only turns signing on. Otherwise the factory's own setting is left in place.
			if (getRequiresSignedResponseFromCpa(cpaInspector, ebxmlMessage) == true) {
				createRespDoc.setRequiresSignature(true);
			}

			response = buildResponseFromDocument(createRespDoc);

			if (response != null) {
				response.setMessageType(ContentType.STATUS_RESPONSE);
				response.setPackagingInfo(PackagingInfoKey.MSG_TYPE, ContentType.STATUS_RESPONSE);

				// toggle the internal structures for all that fun signed ack and reciept stuff
				Receipt receipt = new Receipt();

				receipt.setType(ContentType.STATUS_RESPONSE);
				receipt.setOriginalMessageId(ebxmlMessage.getRefToMessageId());
				response.setReceipt(receipt);

				ReceiptRequest receiptRequest = new ReceiptRequest();
				receiptRequest.setType(ContentType.STATUS_RESPONSE);
				receiptRequest.setSignatureDigestAlgorithm(DigestAlgorithm.SHA);

				messageDocument.setReceiptRequest(receiptRequest);

				messageDocument.applyReceipt(response);

			}

			// Store the response as an outbound OB message.
			if (response != null) {
				response.setCorrelationEntry(addConversationEntry(createRespDoc, Direction.OUTBOUND));

				cat.debug("handleStatusRequest created ebXML StatusResponse " + "Message for ebXML Message: " + ebxmlMessage.getMessageId());
			}

		} catch (DuplicateCorrelationEntryException dcex) {
			// A duplicate outbound entry is only logged. The response is already fully built and
			// is still returned.
			cat.debug("handleStatusRequest caught DuplicateCorrelationEntryException " + "persisting outbound StatusResponse message " + (createRespDoc != null ? createRespDoc.getMessageId() : null) + ", sending StatusResponse");
		} catch (Exception ex) {
			throw new MessageHandlerException("handleStatusRequest caught Exception", ex);
		}

		return response;
	}

	/* //////////////////////////////////////////////////////
	 * 
	 * 	P R O T E C T E D	M E T H O D S
	 */

	/**
	 * Checks for errors not detectable by the xmldsig code. This is an internal
	 * error since it is detectable if the signature was checked against a cpa
	 */

	protected ApplicationDocumentAdapter handleInsufficientSecurity(ApplicationDocumentAdapter messageDocument, IEbxmlMessage ebxmlMessage, CpaInspector fromInspector, CpaInspector toInspector) throws MessageHandlerException {
		// Only messages explicitly marked unsigned are checked. An ack is recognised by the
		// Acknowledgment action or an Acknowledgement element. Acks are judged against
		// nonRepudiationOfReceipt, and everything else against nonRepudiationOfOrigin, both read
		// from the receiver's inspector.
		ApplicationDocumentAdapter responseDocument = null;

		try {

			// if the message was not signed, check whether the cpa requires a signature
			Boolean signed = (Boolean) messageDocument.getPackagingInfo(PackagingInfoKey.MSG_SIGNED);

			if ((signed != null) && (!signed.booleanValue())) {
				boolean nonRepudiationCheck = false;
				boolean isAck = false;

				if (ebxmlMessage.getAction().equals("Acknowledgment") || ebxmlMessage.getAcknowledgement() != null) {
					isAck = true;
				}

				// see if it's a ack or receipt
				if (isAck) {
					nonRepudiationCheck = toInspector.getNonRepudiationOfReceipt();
				} else {
					nonRepudiationCheck = toInspector.getNonRepudiationOfOrigin();
				}

				// if we need to sign it, ruh-roh.
				if (nonRepudiationCheck) {
					cat.debug("handleInsufficientSecurity found " + "insufficient in ebXML message: " + ebxmlMessage.getMessageId());

					String xPath = "//SOAP-ENV:Envelope/SOAP-ENV:Header/ds:Signature";
					String reason = "nonRepudiationOfOrigin";

					if (isAck) {
						reason = "nonRepudiationOfReceipt";
					}

					String desc = "CPA inconsistency, " + "DeliveryChannel atttribute " + reason + " specifies that an XMLDSIG signature is " + "required and the inbound ebXML message was not signed";

					EbxmlErrorInfo errorInfo = new EbxmlErrorInfo("Inconsistent", "Error", xPath, desc);

					responseDocument = buildErrorDocument(messageDocument, errorInfo, ebxmlMessage);
					// The inbound document is marked rejected, and the error response goes from
					// the To party back to the From party.
					messageDocument.setRejected(errorInfo.getDescription());
					responseDocument.setMessageType(ContentType.FAULT);
					responseDocument.setSenderId(ebxmlMessage.getToPartyIdText());
					responseDocument.setReceiverId(ebxmlMessage.getFromPartyIdText());

				}
			}
			return responseDocument;

		} catch (Exception ex) {
			throw new MessageHandlerException("handleInsufficientSecurity caught " + "Exception", ex);
		}
	}

	/**
	 * Checks for CPA inconsistencies
	 * 
	 * @param document
	 * @param ebxmlMessage
	 * @param fromCpaInspector
	 * @param toCpaInspector
	 * @throws MessageHandlerException
	 */
	protected ApplicationDocumentAdapter handleCpaInconsistencies(ApplicationDocumentAdapter document, IEbxmlMessage ebxmlMessage, CpaInspector fromCpaInspector, CpaInspector toCpaInspector) throws MessageHandlerException {

		ApplicationDocumentAdapter responseDocument = null;
		EbxmlErrorInfo errorInfo = null;
		try {

			// skipped for per-message semantics and for ebXML error messages
			if (!this._forcePerMsgSemantics && !EbxmlUtil.isMSHMessageError(ebxmlMessage)) {

				// check for SyncReplyMode inconsistency
				errorInfo = checkForSyncReplyInconsistency(ebxmlMessage, fromCpaInspector);

				if (errorInfo == null) {
					errorInfo = checkForAckRequestedInconsistency(ebxmlMessage, fromCpaInspector);
				}

				if (errorInfo == null) {
					// check for DuplicateElimination inconsistency
					errorInfo = checkForDupElimInconsistency(ebxmlMessage, toCpaInspector);
				}

			}
			if (errorInfo != null) {
				responseDocument = buildErrorDocument(document, errorInfo, ebxmlMessage);

				document.setRejected(errorInfo.getDescription());
				responseDocument.setMessageType(ContentType.FAULT);
				// Sender and receiver are swapped so the error goes from the To party back to the
				// From party.
				responseDocument.setSenderId(ebxmlMessage.getToPartyIdText());
				responseDocument.setReceiverId(ebxmlMessage.getFromPartyIdText());
			}

			return responseDocument;
		} catch (Exception ex) {
			throw new MessageHandlerException("handleCpaInconsistencies caught Exception", ex);
		}
	}

	/**
	 * Checks for SyncReplyMode inconsistencies from the CPA (if any) and inbound ebXML message
	 * 
	 * @param ebxmlMessage
	 * @param cpaInspector
	 * @return null, unless there's no synch reply there and its suppose to be, then return a EbxmlErrorInfo object
	 * @throws CpaDocumentException
	 * @throws DocumentException
	 */
	protected EbxmlErrorInfo checkForSyncReplyInconsistency(IEbxmlMessage ebxmlMessage, CpaInspector cpaInspector) throws CpaDocumentException, DocumentException {
		// A null mode (no inspector) yields no error. "none" is compared ignoring case. With
		// "none", a SyncReply element is an error. With any other mode, a missing SyncReply
		// element is an error.
		EbxmlErrorInfo errorInfo = null;
		String syncReplyMode = getCpaSyncReplyMode(ebxmlMessage, cpaInspector);

		if (syncReplyMode != null) {
			if (syncReplyMode.equalsIgnoreCase("none")) {
				// syncReplyMode in cpa is none, and if message contains
				// a SyncReply element then we should have an error
				if (ebxmlMessage.getSyncReply() != null) {
					errorInfo = new EbxmlErrorInfo("Inconsistent", "Error", "/SOAP-ENV:Envelope/SOAP-ENV:Header/eb:SyncReply", "syncReplyMode attribute in CPA is none");
				}
			} else {
				if (ebxmlMessage.getSyncReply() == null) {
					// syncReplyMode in cpa is not none (one of the other
					// choices) and
					// if message doesnot contain a SyncReply
					// element then we should have an error
					String desc = new StringBuffer().append("syncReplyMode attribute in CPA is ").append(syncReplyMode).append(" and eb:SyncReply element is missing from").append(" inbound ebXML message").toString();

					errorInfo = new EbxmlErrorInfo("Inconsistent", "Error", "/SOAP-ENV:Envelope/SOAP-ENV:Header/eb:SyncReply", desc);
				}
			} // end "else"
		} // end "if"
		return errorInfo;
	}

	protected EbxmlErrorInfo checkForAckRequestedInconsistency(IEbxmlMessage ebxmlMessage, CpaInspector cpaInspector) {
		// If the message carries eb:AckRequested, an error is raised only when the CPA has a
		// nonRepudiationOfReceipt value and it differs from eb:signed. For example, CPA true and
		// eb:signed false gives an Inconsistent error at @eb:signed. When the CPA has no value,
		// the element is accepted as is. If the element is missing, it is an error when the CPA
		// requires a signed ack or the semantics are OnceAndOnlyOnce, compared ignoring case.
		EbxmlErrorInfo errorInfo = null;

		IAckRequested ackRequested = ebxmlMessage.getAckRequested();
		String semantics = getDeliverySemanticsFromCpa(cpaInspector, ebxmlMessage);
		boolean requiresSignedAck = false;
		boolean gotAckException = false;

		try {
			requiresSignedAck = getRequiresSignedAckFromCpa(cpaInspector, ebxmlMessage);
		} catch (CpaValueNotPresentException ex) {
			// Lets an absent CPA value be told apart from an explicit false. requiresSignedAck
			// stays false in that case.
			gotAckException = true;
		}

		if (ackRequested != null) {
			// make sure CPA and message agree
			if ((!gotAckException && (requiresSignedAck != ackRequested.getSigned()))) {
				String desc = new StringBuffer().append("nonRepudiationOfReceipt in CPA is ").append(requiresSignedAck).append(" and eb:AckRequested element's eb:signed ").append("attribute is ").append(ackRequested.getSigned()).toString();

				errorInfo = new EbxmlErrorInfo("Inconsistent", "Error", "/SOAP-ENV:Envelope/SOAP-ENV:Header/eb:AckRequested/@eb:signed", desc);
			}
		} else if (requiresSignedAck || "OnceAndOnlyOnce".equalsIgnoreCase(semantics)) {
			// ensure if eb:ack was not present that it wouldn't
			// be an inconsistency with the CPA
			String desc = "CPA requires an Acknowledgment and eb:AckRequested";
			errorInfo = new EbxmlErrorInfo("Inconsistent", "Error", "/SOAP-ENV:Envelope/SOAP-ENV:Header/eb:AckRequested", desc);
		}
		return errorInfo;
	}

	/**
	 * Check for any inconsistencies in the duplicate elimination
	 * @param ebxmlMessage
	 * @param cpaInspector
	 * @throws MessageHandlerException
	 */
	protected EbxmlErrorInfo checkForDupElimInconsistency(IEbxmlMessage ebxmlMessage, CpaInspector cpaInspector) throws MessageHandlerException {
		// Only one direction is an error: the CPA requires duplicate elimination and the message
		// lacks it. A message asking for it when the CPA does not is accepted.
		EbxmlErrorInfo errorInfo = null;
		boolean requiresDupElimFromCpa = getRequiresDupElimFromCpa(cpaInspector, ebxmlMessage);
		boolean requiresDupElimFromMsg = getRequiresDupElimFromMsg(ebxmlMessage);

		if (requiresDupElimFromCpa && !requiresDupElimFromMsg) {
			String desc = new StringBuffer().append("idempotent attribute in CPA is ").append(requiresDupElimFromCpa).append(" and eb:DuplicateElimination element").append(" present in inbound ebXML message is ").append(requiresDupElimFromMsg).toString();

			errorInfo = new EbxmlErrorInfo("Inconsistent", "Error", "/SOAP-ENV:Envelope/SOAP-ENV:Header/eb:DuplicateElimination", desc);
		}
		return errorInfo;
	}

	/**
	 * Get the sync reply mode attribute from the CPA.
	 * 
	 * @param ebxmlMessage
	 * @param cpaInspector
	 * @return the sync reply mode, or null if there is no inspector
	 * @throws CpaDocumentException
	 */
	protected String getCpaSyncReplyMode(IEbxmlMessage ebxmlMessage, CpaInspector cpaInspector) throws CpaDocumentException {
		String syncReplyMode = null;

		if (cpaInspector != null) {
			syncReplyMode = cpaInspector.getSyncReplyMode();
		}

		cat.debug("getCpaSyncReplyMode for ebXML Message: " + ebxmlMessage.getMessageId() + " returned " + syncReplyMode);

		return syncReplyMode;
	}

	protected boolean getRequiresSyncReply(IEbxmlMessage ebxmlMessage, CpaInspector cpaInspector) throws DocumentException, CpaDocumentException {
		// A SyncReply element in the message always wins. Otherwise the CPA mode decides, using an
		// exact, case-sensitive match on "none". A null inspector gives false.
		boolean requiresSyncReply = false;

		if (ebxmlMessage.getSyncReply() != null) {
			requiresSyncReply = true;
		} else {

			String syncReplyMode = getCpaSyncReplyMode(ebxmlMessage, cpaInspector);
			if (syncReplyMode != null && !syncReplyMode.equals("none")) {
				requiresSyncReply = true;
			}

		}

		cat.debug("getRequiresSyncReplyFromMsg for ebXML Message: " + ebxmlMessage.getMessageId() + " returned " + requiresSyncReply);

		return requiresSyncReply;
	}

	/**
	 * Gets the 'key' as to whether the requested reply should be signed or not.
	 * 
	 * @param cpaInspector
	 * @param ebxmlMessage
	 * @throws DocumentException
	 * @throws CpaDocumentException
	 */

	protected boolean getRequiresSignedResponseFromCpa(CpaInspector cpaInspector, IEbxmlMessage ebxmlMessage) throws DocumentException, CpaDocumentException {
		// An absent nonRepudiationOfOrigin value means no signature is required. cpaInspector must
		// not be null.
		boolean requiresSignature = false;
		DeliveryChannel deliveryChannel = cpaInspector.getDeliveryChannel();
		try {
			requiresSignature = deliveryChannel.getNonrepudiationOfOrigin();
		} catch (CpaValueNotPresentException ex) {
			// do nothing
		}
		cat.debug("getRequiresSignedResponseFromCpa for ebXML Message: " + ebxmlMessage.getMessageId() + " returned " + requiresSignature);

		return requiresSignature;

	}

	/**
	 * Determines whether this CPA dictates a signed ack
	 * 
	 * @param cpaInspector
	 * @param ebxmlMessage
	 */
	protected boolean getRequiresSignedAckFromCpa(CpaInspector cpaInspector, IEbxmlMessage ebxmlMessage) throws CpaValueNotPresentException {
		// Unlike getRequiresSignedResponseFromCpa, an absent value is not defaulted here.
		// CpaValueNotPresentException reaches the caller.
		boolean isSigned = cpaInspector.getDeliveryChannel().getNonrepudiationOfReceipt();

		cat.debug("getRequiresSignedAckFromCpa for ebXML Message: " + ebxmlMessage.getMessageId() + " returned " + isSigned);

		return isSigned;
	}

	/**
	 * Determines whether or not an Ack is required
	 * 
	 * @param cpaInspector
	 * @param ebxmlMessage
	 */
	protected boolean getRequiresAckFromCpa(CpaInspector cpaInspector, IEbxmlMessage ebxmlMessage) {
		// Any non-null delivery semantics other than BestEffort (ignoring case) require an Ack.
		// Null semantics give false.
		boolean requiresAck = false;

		// check delivery semantics in CPA to determine if an Ack is required
		DocExchange docExhange = cpaInspector.getDocExchange();
		String deliverySemantics = docExhange.getReliableMessagingDeliverySemantics();

		if (deliverySemantics != null && !deliverySemantics.equalsIgnoreCase("BestEffort")) {
			requiresAck = true;
		}

		cat.debug("getRequiresAckFromCpa for ebXML Message: " + ebxmlMessage.getMessageId() + " returned " + requiresAck);

		return requiresAck;
	}

	protected String getDeliverySemanticsFromCpa(CpaInspector cpaInspector, IEbxmlMessage ebxmlMessage) {
		// May return null when the CPA gives no delivery semantics. Callers compare with the
		// constant first, or check for null.
		DocExchange docExhange = cpaInspector.getDocExchange();
		String deliverySemantics = docExhange.getReliableMessagingDeliverySemantics();

		return deliverySemantics;
	}

	/**
	 * Handles whether or not the idempotent flag has been set in the CPA
	 * @param cpaInspector
	 * @param ebxmlMessage
	 */
	protected boolean getRequiresDupElimFromCpa(CpaInspector cpaInspector, IEbxmlMessage ebxmlMessage) {
		// Idempotency set in the CPA, or any non-null delivery semantics other than BestEffort,
		// means duplicate elimination is required. For example, OnceAndOnlyOnce gives true, and
		// null gives false.
		boolean requiresDupElim = false;

		// check CPA to determine if DuplicateElimination is required
		DocExchange docExhange = cpaInspector.getDocExchange();

		if (docExhange.getReliableMessagingIdempotency()) {
			requiresDupElim = true;
		} else {
			String deliverySemantics = docExhange.getReliableMessagingDeliverySemantics();

			if (deliverySemantics != null && !deliverySemantics.equalsIgnoreCase("BestEffort")) {

				requiresDupElim = true;
			}
		}

		cat.debug("getRequiresDupElimFromCpa for ebXML Message: " + ebxmlMessage.getMessageId() + " returned " + requiresDupElim);
		return requiresDupElim;
	}

	/**
	 * Handles a CpaInspectorException thrown from CpaInspector during the
	 * processing of the inbound ebxml message by building an ebxml ErrorList
	 * response.
	 * 
	 * @param messageDocument
	 * @param ebxmlMessage
	 * @param inspectorException
	 * @throws MessageHandlerException
	 */
	protected ApplicationDocumentAdapter handleCpaInspectorException(ApplicationDocumentAdapter messageDocument, IEbxmlMessage ebxmlMessage, CpaInspectorException inspectorException) throws MessageHandlerException {
		// Sender and receiver are set on the inbound document before building the error. The
		// inspector's message becomes the error description and the rejection reason.
		ApplicationDocumentAdapter responseDocument = null;
		try {
			messageDocument.setSenderId(ebxmlMessage.getFromPartyIdText());
			messageDocument.setReceiverId(ebxmlMessage.getToPartyIdText());

			cat.debug("handleMessage caught CpaInspectorException, " + "building ebXML ErrorList", inspectorException);

			String errStr = inspectorException.getMessage();
			// The error location points at eb:Service, with code ValueNotRecognized.
			String part = "SOAP-ENV:Envelope/SOAP-ENV:Header/" + "eb:MessageHeader/eb:Service";

			EbxmlErrorInfo errorInfo = new EbxmlErrorInfo("ValueNotRecognized", "Error", part, errStr);

			responseDocument = buildErrorDocument(messageDocument, errorInfo, ebxmlMessage);

			messageDocument.setRejected(errStr);
			responseDocument.setMessageType(ContentType.FAULT);
			responseDocument.setSenderId(ebxmlMessage.getToPartyIdText());
			responseDocument.setReceiverId(ebxmlMessage.getFromPartyIdText());
			return responseDocument;
		} catch (Exception ex) {
			cat.debug("handleMessage caught Exception while building " + "ebXML ErroList", inspectorException);
			throw new MessageHandlerException("error building ebXML ErrorList while " + "handling request message", ex);
		}
	}

	/**
	 * Sets the retry count and resend interval parameters in the provided
	 * response document based on the parameters in the CPA.
	 * 
	 * @param responseDocument -
	 *            the response document to be sent
	 * @param ebxmlMessage
	 *            -the inbound request
	 * @param cpaInspector
	 *            -the inspector of the CPA
	 * @throws CpaDocumentException
	 * @throws DocumentAccessException
	 * @throws DocumentException
	 * @throws IOException
	 */
	protected void setCpaResendParameters(ApplicationDocumentAdapter responseDocument, IEbxmlMessage ebxmlMessage, CpaInspector cpaInspector) throws CpaDocumentException, DocumentAccessException, DocumentException, IOException {
		// Does nothing unless the response, inspector and message are all non-null.
		if ((responseDocument != null) && (cpaInspector != null) && (ebxmlMessage != null)) {
			int retries = cpaInspector.getNumberOfRetries();
			int interval = cpaInspector.getResendInterval();
			responseDocument.setResendParameters(retries, interval);

			cat.debug("setCpaResendParameters for ebXML Message: " + ebxmlMessage.getMessageId() + " RetryCount: " + retries + " ResendInterval: " + interval);
		}
	}

	/**
	 * This method responds to a KeyInfoNotPresentException from the xmldsig
	 * verifier and retrieves the signature certificate from the Cpa data base.
	 */
	protected String handleKeyInfoNotPresentException(ApplicationDocumentAdapter messageDocument, Xmldsig xmldsig, Document dom4jDocument) throws SecurityException, DocumentNotSignedException, InvalidDocumentSignatureException, XmldsigException {
		// Falls back to the base class when there is no CPA, no non-repudiation certificate
		// reference, or no KeyInfo for it. The inspector is built for the From party, as the
		// signer is the sender.
		X509Certificate certificate = null;
		String cpaId = null;
		String keyRef = null;
		KeyInfo keyInfo = null;
		String retValue = null;
		long startMillis = System.currentTimeMillis();

		try {
			cpaId = EbxmlUtil.getCPAId(dom4jDocument);

			CpaDocument cpa = CpaUtil.getCpa(cpaId);

			if (cpa == null) {
				return super.handleKeyInfoNotPresentException(messageDocument, xmldsig, dom4jDocument);
			}

			CpaInspector inspector = CpaUtil.getCpaInspector(cpa, dom4jDocument, EbxmlUtil.getFromPartyId(dom4jDocument));

			keyRef = inspector.getDocExchange().getNonRepudiationCertificateRef();
			if (keyRef == null || keyRef.length() == 0) {
				return super.handleKeyInfoNotPresentException(messageDocument, xmldsig, dom4jDocument);
			}

			keyInfo = inspector.getCertificate(keyRef, new DOMWriter().write(cpa.getDocument()));
			if (keyInfo == null) {
				return super.handleKeyInfoNotPresentException(messageDocument, xmldsig, dom4jDocument);
			}

		} catch (DocumentNotSignedException dnse) {
			// Rethrown as is so callers can still tell an unsigned document apart from other
			// failures.
			throw dnse;
		} catch (InvalidDocumentSignatureException idse) {
			throw idse;
		} catch (Exception ex) {
			throw new SecurityException("Error processing From Party CPA " + "document", "CPAId=" + cpaId, ex);
		}

		String details = null;
		ContentList preprocessedContent;

		try {
			String[] details1 = new String[1];

			certificate = xmldsig.getCertificateFromKeyInfo(keyInfo, CrossworksContext.getInstance().createCertStore(), details1);
			if (certificate == null) {
				throw new SecurityException("CPA document: " + cpaId + " does not contain " + "Certificate element " + "for Certificate Ref: " + keyRef + " Details: " + details1[0], "//tp:CollaborationProtocolAgreement/" + "tp:PartyInfo/" + "tp:Certificate");
			}

			// The certificate is stored on the document before verification, so it is kept even if
			// verification below throws.
			messageDocument.setSigningCertificate(certificate);

			retValue = details1[0];
			cat.debug("handleKeyInfoNotPresentException returned the following details:\n" + retValue);
			preprocessedContent = messageDocument.getContents();

		} catch (SecurityException secex) {
			throw secex;
		} catch (Exception ex) {
			throw new SecurityException("Exception caught while parsing " + "ds:KeyInfo", "", ex);
		}

		// Outside the try blocks, so verification exceptions reach the caller unwrapped.
		details = xmldsig.verifyDocumentSignature(dom4jDocument, new NonCanonicalizingEntityResolver(preprocessedContent), certificate.getPublicKey());

		long timeSpent = System.currentTimeMillis() - startMillis;
		cat.info("handleKeyInfoNotPresentException completed processing in " + timeSpent + " milliseconds");

		// The result is the KeyInfo details, a newline, then the verification details.
		retValue = retValue + "\n" + details;

		return retValue;
	}
}
