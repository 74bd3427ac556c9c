package com.elronor.businessprotocol.ebxml.msh.handler;

import com.elronor.businessprotocol.correlation.CorrelationEntryException;
import com.elronor.businessprotocol.correlation.CorrelationManagerException;
import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.businessprotocol.correlation.DuplicateCorrelationEntryException;
import com.elronor.businessprotocol.correlation.ICorrelationEntry;
import com.elronor.businessprotocol.ebxml.document.EbxmlMessageErrorException;
import com.elronor.businessprotocol.ebxml.document.EbxmlMessageFactory;
import com.elronor.businessprotocol.ebxml.document.EbxmlMessageFactoryException;
import com.elronor.businessprotocol.ebxml.document.IEbxmlElementFactory;
import com.elronor.businessprotocol.ebxml.document.IEbxmlMessageFactory;
import com.elronor.businessprotocol.ebxml.message.IAcknowledgment;
import com.elronor.businessprotocol.ebxml.message.IEbxmlMessage;
import com.elronor.businessprotocol.ebxml.message.IError;
import com.elronor.businessprotocol.ebxml.message.IErrorList;
import com.elronor.businessprotocol.ebxml.message.IManifest;
import com.elronor.businessprotocol.ebxml.message.IReference;
import com.elronor.businessprotocol.ebxml.message.IStatusRequest;
import com.elronor.businessprotocol.ebxml.message.IStatusResponse;
import com.elronor.businessprotocol.ebxml.msh.EbxmlDispositionDetail;
import com.elronor.businessprotocol.ebxml.msh.PackagingInfo;
import com.elronor.businessprotocol.ebxml.packager.EbxmlErrorInfo;
import com.elronor.businessprotocol.ebxml.packager.PackagingInfoKey;
import com.elronor.businessprotocol.ebxml.packager.mime.NonCanonicalizingEntityResolver;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.mcd.McdHandler;
import com.elronor.businessprotocol.mcd.McdHandlerFactory;
import com.elronor.businessprotocol.message.store.IMessageAccessor;
import com.elronor.businessprotocol.message.store.MessageAccessorFactory;
import com.elronor.businessprotocol.msh.config.document.MessageHandler;
import com.elronor.businessprotocol.msh.config.document.Property;
import com.elronor.businessprotocol.msh.handler.MessageHandlerException;
import com.elronor.businessprotocol.msh.module.IModuleHandler;
import com.elronor.businessprotocol.profile.IProfile;
import com.elronor.businessprotocol.profile.IProfileManager;
import com.elronor.businessprotocol.profile.ProfileManagerFactory;
import com.elronor.businessprotocol.soap.document.SOAPFault;
import com.elronor.businessprotocol.soap.document.SOAPFaultMessage;
import com.elronor.businessprotocol.soap.message.IFault;
import com.elronor.businessprotocol.xmldsig.DocumentNotSignedException;
import com.elronor.businessprotocol.xmldsig.InvalidDocumentSignatureException;
import com.elronor.businessprotocol.xmldsig.KeyInfoNotPresentException;
import com.elronor.businessprotocol.xmldsig.Xmldsig;
import com.elronor.businessprotocol.xmldsig.XmldsigException;
import com.elronor.businessprotocol.xmldsig.document.Reference;
import com.elronor.businessprotocol.xmldsig.document.Signature;
import com.elronor.businessprotocol.xmldsig.document.SignedInfo;
import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.certstore.CertStore;
import com.elronor.crossworks.CrossworksContext;
import com.elronor.crossworks.CryptoUtil;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ApplicationDocumentFactoryAdapter;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.DigestAlgorithm;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.framework.Receipt;
import com.elronor.packager.framework.ReceiptRequest;
import com.elronor.util.ExceptionUtil;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;
import com.elronor.util.VirtualDataOutputStream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.dom4j.Attribute;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.w3c.dom.Document;

/**
 * This is the abstract base class for ebXML Message Handlers. This class manages MIME 
 * handling and basic ebXML dictated message processing, using the ebXML
 * <code>IEbxmlMessage</code> class which offers typed access to the underlying
 * ebXML message.
 */
public abstract class AbstractEbxmlMessageHandler extends AbstractMessageHandler {
	
	/** Class type for logging, debugging and tracing purposes */
	static Logger cat = Logger.getLogger(AbstractEbxmlMessageHandler.class.getName());
	
	/** Reserved property key used to specify if the MessageHandler shall be sending ACKs as soon as they are 
	 *  ready to be placed on the wire or bundled along with application responses */
	protected static final String SEND_ACK_WITH_RESPONSE = "mh.sendAckWithResponse";
	/** Property that holds the setting to determine if ACKs and responses shall be bundled and sent along with the application
	 *  response */
	protected boolean _sendAckWithResponse;
	
	/** Reserved property key used to specify if the MessageHandler shall multipart attachments and header into separate parts within
	 *   MIME packages */
	public static final String PACKAGE_ATTACHMENTS_IN_MULTIPART = "mh.packageAttachmentsInMultipart";
	/** Property that holds the setting to determine if the MessageHandler shall multipart attachments and header into separate
	 *  parts within MIME packages */
	protected boolean _packageAttachmentsInMultipart;
	
	/** Reserved property key used to specify if the MessageHandler shall use a ds:KeyInfo element on the outbound
	 * XMLDSIG signature in ebXML documents */
	public static final String INCLUDE_KEYINFO_ELEMENT = "mh.includeKeyInfoElement";
	/** Property that holds the setting to determine if the MessageHandler shall use a ds:KeyInfo element on the outbound
	 * XMLDSIG signature in ebXML documents */
	protected boolean _includeKeyInfo;
	
	/** Reserved property key used to specify if the MessageHandler shall ignore a ds:KeyInfo element on the inbound
	 * XMLDSIG signature in ebXML documents */
	public static final String IGNORE_KEYINFO_ELEMENT = "mh.ignoreInboundKeyInfoElement";
	/** Property that holds the setting to determine if the MessageHandler shall ignore a ds:KeyInfo element on the inbound
	 * XMLDSIG signature in ebXML documents */
	protected boolean _ignoreKeyInfo;
	
	/** Reserved property key used to specify if the MessageHandler shall attempt to generate a Common Document before delivery */
	public static final String GENERATE_INBOUND_MCD = "generateInboundMcd";
	
	/** Property that holds a reference to the <code>McdHandler</code> factory */
	protected McdHandlerFactory _mcdHandlerFactory;
	
	/**
	 * Constructor
	 * @param docFactory ApplicationDocumentFactoryAdapter document factory used to re-constitute content objects
	 * @param msgHandlerConfig MessageHandler configuration holding initial properties
	 * @exception MessageHandlerException is thrown for most non-IO exceptions encountered during processing
	 * @exception java.io.IOException is thrown if errors are encountered during IO (serialization/de-serialization) processing
	 */
	public AbstractEbxmlMessageHandler(ApplicationDocumentFactoryAdapter docFactory,
			MessageHandler msgHandlerConfig)
				throws MessageHandlerException, IOException {
		super(docFactory, msgHandlerConfig);
	}
	
	/**
	 * Performs initialization and sub-class specific properties
	 * @exception MessageHandlerException is thrown for most non-IO exceptions encountered during processing
	 */
	protected void initialize() throws MessageHandlerException {
		super.initialize();
		// With no configuration, every flag keeps the Java default false, including
		// _includeKeyInfo, which defaults to true only inside this block.
		if (_msgHandlerConfig != null) {
			try {
				Property p = null;
				p = _msgHandlerConfig.getProperty(SEND_ACK_WITH_RESPONSE);
				if (p != null) {
					String val = p.getText();
					cat.debug("IMessageHandler property " + SEND_ACK_WITH_RESPONSE + " = " + val);
					// An empty or missing value leaves the previous setting. Boolean.valueOf
					// treats anything other than "true", in any case, as false.
					if (val != null && val.length() > 0) {
						_sendAckWithResponse = Boolean.valueOf(val).booleanValue();
					}
				}
				p = _msgHandlerConfig.getProperty(PACKAGE_ATTACHMENTS_IN_MULTIPART);
				if (p != null) {
					String val = p.getText();
					cat.debug("IMessageHandler property " + PACKAGE_ATTACHMENTS_IN_MULTIPART + " = " + val);
					if (val != null && val.length() > 0) {
						_packageAttachmentsInMultipart = Boolean.valueOf(val).booleanValue();
					}
				}
				p = _msgHandlerConfig.getProperty(INCLUDE_KEYINFO_ELEMENT);
				//always enable by default
				_includeKeyInfo = true;
				if (p != null) {
					String val = p.getText();
					cat.debug("IMessageHandler property " + INCLUDE_KEYINFO_ELEMENT + " = " + val);
					if (val != null && val.length() > 0) {
						_includeKeyInfo = Boolean.valueOf(val).booleanValue();
					}
				}
				p = _msgHandlerConfig.getProperty(IGNORE_KEYINFO_ELEMENT);
				if (p != null) {
					String val = p.getText();
					cat.debug("IMessageHandler property " + IGNORE_KEYINFO_ELEMENT + " = " + val);
					if (val != null && val.length() > 0) {
						_ignoreKeyInfo = Boolean.valueOf(val).booleanValue();
					}
				}
				InputStream stream = null;
				p = _msgHandlerConfig.getProperty("mh.mcdHandlerConfigPath");
				if (p != null) {
					String val = p.getText();
					cat.debug("IMessageHandler property " + "mh.mcdHandlerConfigPath" + " = " + val);
					if (val != null && val.length() > 0) {
						try {
							// The path is tried first as a file, then as a context class loader
							// resource, then as a system classpath resource. stream may still be null after all.
							stream = new FileInputStream(val);
						} catch (FileNotFoundException fnfe) {
							Thread t = Thread.currentThread();
							ClassLoader cl = t.getContextClassLoader();
							if (cl != null) {
								stream = cl.getResourceAsStream(val);
							}
							if (stream == null) {
								stream = ClassLoader.getSystemResourceAsStream(val);
							}
						}
						cat.debug("initialize successfully load McdHandler XML configuration file " + val);
					}
				} else {
					cat.info("McdHandlerConfig.xml property " + "mh.mcdHandlerConfigPath" 
									 + " is not present");
				}
				cat.info("initialize attempting to retrieve McdHandlerFactory...");
				// If the configured stream yields no factory, a second attempt uses
				// McdHandlerConfig.xml from the context class loader, then the system classpath.
				_mcdHandlerFactory = McdHandlerFactory.getInstance(stream);
				if (_mcdHandlerFactory == null) {
					Thread t = Thread.currentThread();
					ClassLoader cl = t.getContextClassLoader();
					stream = (cl != null) ? cl.getResourceAsStream("McdHandlerConfig.xml") : null;
					if (stream == null) {
						stream = ClassLoader.getSystemResourceAsStream("McdHandlerConfig.xml");
					}
					if (stream == null) {
						cat.info("initialize cannot find the resource McdHandlerConfig.xml on the classpath");
					}
					_mcdHandlerFactory = McdHandlerFactory.getInstance(stream);
				}
				cat.info("initialize retrieved McdHandlerFactory: " + _mcdHandlerFactory);
			} catch (Exception e) {
				cat.error("initialize caught Exception", e);
			}
		}
	}
	
    /**
     * Processes an ebXML MIME Document by populating receipts and signature information
     * in the ApplicationDocumentAdapter object.
     * @param document ApplicationDocumentAdapter top-level document to process
     * @exception MessageHandlerException is thrown for most non-IO exceptions encountered during processing
     * @return ApplicationDocumentAdapter the response document to be serialized to the outbound stream
	 */
	public ApplicationDocumentAdapter handleMessage(ApplicationDocumentAdapter document)
			throws MessageHandlerException {
		if (_docFactory == null) {
			throw new MessageHandlerException("handleMessage cannot continue, " +
											  "ApplicationDocumentFactoryAdapter is null");
		}
		if (document == null) {
			throw new MessageHandlerException("handleMessage cannot continue, " +
											  "ApplicationDocumentAdapter document is null");
		}
		ApplicationDocumentAdapter response = null;
		Document message = null;
		boolean isDuplicate = false;
		IEbxmlMessage ebxmlMessage = null;
		long start = System.currentTimeMillis();
		try {
			message = getDOMDocument(document);
			if (message != null) {
				// persist the conversation entry or find the duplicate one
				try {
					// A DuplicateCorrelationEntryException is how a repeated inbound message is
					// detected. No correlation entry is set on the document in that case.
					ICorrelationEntry correlationEntry = addConversationEntry(message, 
																			  Direction.INBOUND);
					document.setCorrelationEntry(correlationEntry);
				} catch (DuplicateCorrelationEntryException dcee) {
					// snag duplicate correlation entry
					isDuplicate = true;
				}
				// The message factory is chosen by the document's packaging version, so the parsed
				// wrapper matches the sender's ebXML version.
				ebxmlMessage = EbxmlMessageFactory.getInstance(document.getPackagingVersion()).
							   createEbxmlMessage(message);
				String receiverId = ebxmlMessage.getToPartyIdText();
				String senderId = ebxmlMessage.getFromPartyIdText();
				cat.debug("handleMessage processing ebXML document, MessageId: " + 
						  ebxmlMessage.getMessageId() + "\nConversationId: " + 
						  ebxmlMessage.getConversationId() + "\nRefToMessageId: " + 
						  ebxmlMessage.getRefToMessageId() + "\nFrom: " + senderId + 
						  "\nTo: " + receiverId);
				String messageId = ebxmlMessage.getMessageId();
				document.setGlobalUniqueId(messageId);
				document.setMessageId(messageId);
				document.setReceiverId(receiverId);
				document.setSenderId(senderId);
				document.setPackagingInfo(PackagingInfoKey.DUPLICATE, 
										  new Boolean(isDuplicate));
				// The first content is the ebXML header part. The document is assumed to hold at
				// least one content.
				ContentAdapter content = document.getContents().get(0);
				try {
					// Returning normally means signed and verified. Only the unsigned case is
					// treated as non-fatal here. Invalid signatures and other failures leave
					// through the outer catches.
					verifySignature(document, message);
					// if no exception is thrown, object is signed
					content.setWasSigned(true);
				} catch (DocumentNotSignedException dne) {
					cat.info("ebXML Document not signed with XMLDSIG");
					content.setWasSigned(false);
					document.setPackagingInfo(PackagingInfoKey.MSG_SIGNED, 
											  new Boolean("false"));
				}
				// populate boolean used to determine whether or not to write synchronous response
				setSyncReplyForDocument(document, ebxmlMessage);
				response = handleMessage(document, ebxmlMessage, isDuplicate);
			} else {
				throw new MessageHandlerException("handleMessage cannot continue, " +
												  "org.w3c.dom.Document message is null");
			}
		} catch (EbxmlMessageFactoryException emfe) {
			cat.debug("handleMessage caught EbxmlMessageFactoryException, building ebXML ErrorList", 
					  emfe);
			// The response-property and sync-reply settings below are applied on this path too,
			// without a parsed message.
			response = handleEbxmlMessageFactoryException(document, emfe);
		} catch (InvalidDocumentSignatureException idse) {
			cat.error("handleMessage caught InvalidDocumentSignatureException", idse);
			response = handleInvalidDocumentSignatureException(document, idse);
		} catch (com.elronor.businessprotocol.ebxml.msh.SecurityException se) {
			cat.error("handleMessage caught SecurityException", se);
			response = handleSecurityException(document, se);
		} catch (Exception ex) {
			cat.error("handleMessage caught Exception", ex);
			response = handleException(document, ex);
		}
		// Runs for every path, including a null response or a null ebxmlMessage when parsing
		// failed. Both callees tolerate a null response.
		populateResponse(document, response, ebxmlMessage);
		long total = System.currentTimeMillis() - start;
		cat.info("handleMessage completed processing in " + total + " milliseconds");
		return response;
	}
	
    /**
     * Processes errors encountered when attempting to unpackage an ebXML MIME Document by 
     * populating receipts and signature information in the ApplicationDocumentAdapter object.
     * @param document ApplicationDocumentAdapter top-level document to process
     * @param messageHeader org.w3c.dom.Document the ebXML header document
     * @exception MessageHandlerException is thrown for most non-IO exceptions encountered during processing
     * @return ApplicationDocumentAdapter the response document to be serialized to the outbound stream
	 */
	public ApplicationDocumentAdapter handleMessageErrors(ApplicationDocumentAdapter document,
														  Document messageHeader)
			throws MessageHandlerException {
		ApplicationDocumentAdapter response = null;
		// Null inputs produce a null response, not an exception.
		if (document == null || messageHeader == null) {
			return response;	
		}
		try {
			EbxmlErrorInfo errorInfo = (EbxmlErrorInfo) document.getPackagingInfo(
					"EbxmlErrorInfo");
			IEbxmlMessage ebxmlMessage = null;
			if (errorInfo != null && messageHeader != null) {
				long start = System.currentTimeMillis();
				try {
					ebxmlMessage = EbxmlMessageFactory.getInstance(document.getPackagingVersion()).
								   createEbxmlMessage(messageHeader);
				} catch (Exception e) {
					cat.debug("handleMessageErrors caught Exception while attempting to parse ebXML " +
							  "message, handling error", e);
					// On a header that cannot be parsed, handleUnpackagingErrors falls back to
					// SOAP Faults, since no ebXML error document can be built without a parsed
					// message.
					return handleUnpackagingErrors(document, null);
				}
				String receiverId = ebxmlMessage.getToPartyIdText();
				String senderId = ebxmlMessage.getFromPartyIdText();
				cat.debug("handleMessageErrors parsed ebXML document, MessageId: " + 
						  ebxmlMessage.getMessageId() + "\nConversationId: " + 
						  ebxmlMessage.getConversationId() + "\nRefToMessageId: " + 
						  ebxmlMessage.getRefToMessageId() + "\nFrom: " + senderId + 
						  "\nTo: " + receiverId);
				String messageId = ebxmlMessage.getMessageId();
				document.setGlobalUniqueId(messageId);
				document.setMessageId(messageId);
				document.setReceiverId(receiverId);
				document.setSenderId(senderId);
				// look for duplicates and if none found, persist the conversation entry
				try {
					ICorrelationEntry correlationEntry = addConversationEntry(ebxmlMessage,
																			  Direction.INBOUND);
					document.setCorrelationEntry(correlationEntry);
				} catch (DuplicateCorrelationEntryException dcee) {
					// snag duplicate correlation entry
					cat.debug("handleMessageErrors caught DuplicateCorrelationException " +
							  "when attempting to add CorrelationEntry for ebXML " +
							  "inbound message: " + messageId);
				}
				String errorCode = errorInfo.getErrorCode();
				// errorInfo's error code is assumed non-null. "Invalid Content-Type" maps to a
				// Protocol fault and "Unknown" to a Client fault. Any other code produces an ebXML
				// ErrorList.
				if (errorCode.equals("Invalid Content-Type")) {
					cat.debug("handleMessageErrors found unpackaging error with ebXML " +
							  "error code: " + errorCode + ", building SOAP Fault");
					response = buildSOAPFault(document, ebxmlMessage, SOAPFault.FAULT_CODE_PROTOCOL,
											  errorInfo.getDescription());
				} else if (errorCode.equals("Unknown") || ebxmlMessage == null) {
					cat.debug("handleMessageErrors found unpackaging error with ebXML error code: Unknown" +
							  ", building SOAP Fault");
					response = buildSOAPFault(document, ebxmlMessage, SOAPFault.FAULT_CODE_CLIENT,
											  errorInfo.getDescription());
				} else {
					cat.debug("handleMessageErrors found unpackaging error for ebXML Message: " + 
							  ebxmlMessage.getMessageId() + "\nError code: " + errorInfo.getErrorCode() +
							  "\nSeverity: " + errorInfo.getSeverity()  + 
							  "\nLocation: " + errorInfo.getLocation() + 
							  "\nDescription: " + errorInfo.getDescription());
					response = buildErrorDocument(document, errorInfo, ebxmlMessage);
				}
				if (response != null) {
					populateResponse(document, response, ebxmlMessage);
				}
				long total = System.currentTimeMillis() - start;
				cat.info("handleMessageErrors completed processing in " + total + " milliseconds");
			}
		} catch (Exception ex) {
			throw new MessageHandlerException("handleMessageErrors caught Exception", ex);
		}
		return response;
	}
	
	/**
	 * Handles unpackaging errors that occur prior to ebXML message overhead being processed
	 * @param document ApplicationDocumentAdapter document to process
	 * @param message IEbxmlMessage the ebXML message created from the inbound document
	 * @return ApplicationDocumentAdapter ebXML document
	 * @exception MessageHandlerException is thrown for most non-IO exceptions encountered during processing
	 */
	protected ApplicationDocumentAdapter handleUnpackagingErrors(ApplicationDocumentAdapter document,
																 IEbxmlMessage message)
			throws MessageHandlerException {
		ApplicationDocumentAdapter response = null;
		try {
			EbxmlErrorInfo errorInfo = (EbxmlErrorInfo) document.getPackagingInfo(
																"EbxmlErrorInfo");
			if (errorInfo != null) {
				String errorCode = errorInfo.getErrorCode();
				if (errorCode.equals("Invalid Content-Type")) {
					cat.debug("handleUnpackagingErrors found unpackaging error with ebXML " +
							  "error code: " + errorCode + ", building SOAP Fault");
					// build SOAP Fault to send back because we had a Content-Type violation
					response = buildSOAPFault(document, message, SOAPFault.FAULT_CODE_PROTOCOL,
											  "Unsupported content type, must be: \"multipart/related\"");
				} else if (errorCode.equals("Unknown") || message == null) {
					cat.debug("handleUnpackagingErrors found unpackaging error with ebXML error code: " + 
							  "Unknown, building SOAP Fault");
					// build SOAP Fault to send back because we had an unknown error
					response = buildSOAPFault(document, message, SOAPFault.FAULT_CODE_CLIENT,
											  errorInfo.getDescription());
				} else {
					cat.debug("handleUnpackagingErrors found unpackaging error for ebXML Message: " + 
							  message.getMessageId() + "\nError code: " + errorInfo.getErrorCode() +
							  "\nSeverity: " + errorInfo.getSeverity()  + 
							  "\nLocation: " + errorInfo.getLocation() + 
							  "\nDescription: " + errorInfo.getDescription());
					response = buildErrorDocument(document, errorInfo, message);
				}
				if (response != null) {
					populateResponse(document, response, message);
				}
			}
		} catch (Exception ex) {
			throw new MessageHandlerException("handleUnpackagingErrors caught Exception", ex);
		}
		return response;
	}
	
	/**
	 * Handles inbound ebXML message and determines whether or not any type of ebXML response is required to
	 * conclude the message processing 
	 * @param inbound ApplicationDocumentAdapter inbound message
	 * @param message IEbxmlMessage parsed ebXML message
	 * @param duplicate boolean indicating if the inbound message is a duplicate
	 * @return ApplicationDocumentAdapter ebXML response document
	 * @exception MessageHandlerException is thrown for most non-IO exceptions encountered during processing
	 */
	protected ApplicationDocumentAdapter determineResponse(ApplicationDocumentAdapter inbound,
														   IEbxmlMessage message,
														   boolean duplicate) 
			throws MessageHandlerException {
		ApplicationDocumentAdapter response = null;
		try {
			String action = message.getAction();
			// first process error(s)
			IErrorList errors = message.getErrorList();
			if (errors != null) {
				String severity = errors.getHighestSeverity();
				// Only a highest severity of "Error" (any case) ends processing with a null
				// response. An ErrorList of warnings falls through to normal dispatch.
				if (severity != null && severity.equalsIgnoreCase("Error")) {
					handleErrors(inbound, message);
					// return null!
					return null;
				}
			}
			cat.debug("determineResponse received Inbound ebXML Message with Action: " + action);
			if (EbxmlUtil.isMSHAcknowledgment(message)) {
				handleAcknowledgement(inbound, message);
			} else if (EbxmlUtil.isMSHPing(message)) {
				response = handlePing(inbound, message);
			} else if (EbxmlUtil.isMSHPong(message)) {
				response = handlePong(inbound, message, duplicate);
			} else if (EbxmlUtil.isMSHStatusRequest(message)) {
				response = handleStatusRequest(inbound, message);
			} else if (EbxmlUtil.isMSHStatusResponse(message)) {
				response = handleStatusResponse(inbound, message, duplicate);
			} else {
				// inspect the RefToMessageId in the ebXML Message and determine the proper message type
				ContentType messageType = ContentType.REQUEST;
				String refMsgId = message.getRefToMessageId();
				if (refMsgId != null && refMsgId.length() > 0) {
					messageType = ContentType.RESPONSE;
				}
				response = handleRequest(inbound, message, messageType, duplicate);
			}
		} catch (MessageHandlerException mhe) {
			throw mhe;
		} catch (Exception ex) {
			throw new MessageHandlerException("determineResponse caught Exception", ex);
		}
		return response;
	}
	
	/**
	 * Sets state information and Properties in the outbound response document
	 * @param inbound ApplicationDocumentAdapter inbound message
	 * @param response ApplicationDocumentAdapter outbound response
	 * @param message IEbxmlMessage parsed ebXML inbound message
	 * @exception MessageHandlerException is thrown for most non-IO exceptions encountered during processing
	 */
	protected void populateResponse(ApplicationDocumentAdapter inbound,
								    ApplicationDocumentAdapter response,
									IEbxmlMessage message) 
			throws MessageHandlerException {
		try {
			setResponseProperties(response, inbound.getPackagingVersion());
			// populate boolean property used to determine whether or not to close the synchronous response
			setSyncReplyForResponse(inbound, response, message);
			// SHA1 is set only when the container is to be signed.
			if (response != null && response.shouldContainerBeSigned()) {
				response.setDigestAlgorithm(DigestAlgorithm.SHA1);
			}
		} catch (Exception ex) {
			throw new MessageHandlerException("error handling message", ex);
		}
	}
	
	/**
	 * Sets Content-Type etc... of the response document
	 * @param adapter ApplicationDocumentAdapter the response document
	 * @param version String the ebXML packaging version
	 * @exception DocumentAccessException is thrown when the document cannot be accessed or modified
	 */
	protected void setResponseProperties(ApplicationDocumentAdapter adapter,
										 String version) throws DocumentAccessException {
		if (adapter != null) {
			adapter.setType(ContentType.XML);
			adapter.setSubType(ContentType.EBXML);
			adapter.setPackagingType(PackagerType.EBXML);
			adapter.setPackagingVersion(version);
			// these values will only be read and used upon marshalling
			cat.info("setResponseProperties setting in response PackagingInfoKey: " + 
					 PackagingInfoKey.PACKAGE_ATTACHMENTS_IN_MULTIPART + "=" + 
					 _packageAttachmentsInMultipart);
			// These flags are read only when the response is marshalled, so they must be set
			// before serialization.
			adapter.setPackagingInfo(PackagingInfoKey.PACKAGE_ATTACHMENTS_IN_MULTIPART, 
									 new Boolean(_packageAttachmentsInMultipart));
			cat.info("setResponseProperties setting in response PackagingInfoKey: " + 
					 PackagingInfoKey.INCLUDE_KEYINFO_ELEMENT + "=" + 
					 _includeKeyInfo);
			adapter.setPackagingInfo(PackagingInfoKey.INCLUDE_KEYINFO_ELEMENT, 
									 new Boolean(_includeKeyInfo));
		}
	}
	
	/**
	 * Creates an ebXML response document with the proper MIME Container content properties
	 * @param message IEbxmlMessage parsed ebXML inbound message
	 * @exception MessageHandlerException is thrown for most non-IO exceptions encountered during processing
	 * @exception IOException may be thrown during serialization
	 * @return ApplicationDocumentAdapter the ebXML response document
	 */
	protected ApplicationDocumentAdapter buildResponseFromDocument(IEbxmlMessage message)
			throws MessageHandlerException, IOException {
		ApplicationDocumentAdapter responseDoc = null;
		if (message != null) {
			try {
				responseDoc = _docFactory.createDocument();
				String messageId = message.getMessageId();
				// response header data
				if (messageId != null && messageId.length() > 0) {
					responseDoc.setGlobalUniqueId(messageId);
					responseDoc.setMessageId(messageId);
				}
				responseDoc.setSenderId(message.getFromPartyIdText());
				responseDoc.setReceiverId(message.getToPartyIdText());
				
				// now add the ebxml header content
				VirtualData data = new VirtualData();
				message.writeTo(new VirtualDataOutputStream(data), true);
				ContentAdapter headerContent = responseDoc.addContent(data, null);
				cat.debug("buildResponseFromDocument setting ebXML header " +
						  "ContentAdapter Type=MIME SubType=text/xml");
				headerContent.setType(ContentType.XML);
				headerContent.setSubtype(ContentType.EBXML);
				
				// The signing decision comes from the ebXML message being wrapped, not from the
				// inbound document.
				boolean signResponse = message.getRequiresSignature();
				responseDoc.setShouldContainerBeSigned(signResponse);
				cat.debug("buildResponseFromDocument determined that response document " +
						  (signResponse ? " requires an XMLDSIG Signature" : 
						  " does not require an XMLDSIG Signature"));
			} catch (IOException ioe) {
				throw ioe;
			} catch (Exception ex) {
				throw new MessageHandlerException("Error building resonse", ex);
			}
		}
		return responseDoc;
	}
	
	/**
	 * Creates a SOAP Fault response document
	 * @param inbound ApplicationDocumentAdapter the inbound unpackaged document
	 * @param message IEbxmlMessage the parsed ebXML message or null
	 * @param faultCode String the fault code
	 * @param description String the Detail string in the SOAP Fault
	 * @exception MessageHandlerException is thrown for most non-IO exceptions encountered during processing
	 * @return ApplicationDocumentAdapter the ebXML response document
	 */
	protected ApplicationDocumentAdapter buildSOAPFault(ApplicationDocumentAdapter inbound, 
														IEbxmlMessage message,
														String faultCode, 
														String description)
			throws MessageHandlerException {
		String origMsgId = null;
		Receipt receipt = null;
		try {
			ApplicationDocumentAdapter response = _docFactory.createDocument();
			SOAPFault fault = new SOAPFault();
			fault.setFaultCode(faultCode);
			fault.setFaultString("Invalid Request");
			receipt = new Receipt();
			receipt.setType(ContentType.FAULT);
			receipt.setDispositionDetails(EbxmlDispositionDetail.SOAP_FAULT);
			String unknownErrorText = null;
			String conversationId = null;
			if (message != null) {
				origMsgId = message.getMessageId();
				conversationId = message.getConversationId();
				receipt.setOriginalMessageId(origMsgId);
				// Detail becomes "RefToMessageId=<origMsgId>;<description>".
				// getMessageIdFromSOAPFaultDetail relies on this layout to recover the id from an
				// inbound fault. Without a parsed message, the detail is the bare description.
				StringBuffer buffer = new StringBuffer();
				buffer.append("RefToMessageId");
				buffer.append("=");
				buffer.append(origMsgId);
				 // append original description
				unknownErrorText = description;
				buffer.append(";");
				buffer.append(unknownErrorText);
				description = buffer.toString();
				// Parties are crossed over so the fault goes back to the original sender. With no
				// parsed message, they are left unset.
				response.setSenderId(message.getToPartyIdText());
				response.setReceiverId(message.getFromPartyIdText());
			}
			fault.setDetail(description);
			SOAPFaultMessage faultMsg = new SOAPFaultMessage();
			faultMsg.setFault(fault);
			response.setReceipt(receipt);
			response.setMessageType(ContentType.FAULT);
			response.setPackagingInfo(PackagingInfoKey.MSG_TYPE, ContentType.FAULT);
			// create a MessageId
			String messageId = EbxmlUtil.generateMessageId();
			response.setMessageId(messageId);
			response.setGlobalUniqueId(messageId);
			// persist the conversation entry
			if (conversationId != null && conversationId.length() > 0) {
				try {
					ICorrelationEntry correlationEntry = addConversationEntry(faultMsg, 
																			  Direction.OUTBOUND,
																			  conversationId,
																			  messageId,
																			  origMsgId);
					response.setCorrelationEntry(correlationEntry);
				} catch (DuplicateCorrelationEntryException dcee) {
					cat.debug("buildSOAPFaultt caught DuplicateCorrelationEntryException " +
							  "while attempting to store SOAP Fault message");
				}
			}
			// now add the SOAP Fault content
			VirtualData data = new VirtualData();
			faultMsg.writeTo(new VirtualDataOutputStream(data), true);
			ContentAdapter soapFaultContent = response.addContent(data, null);
			soapFaultContent.setType(ContentType.XML);
			soapFaultContent.setSubtype(ContentType.EBXML);
			// Faults always ask for a synchronous reply on both documents and carry the inbound
			// session id.
			inbound.setRejected(description);
			response.setSessionId(inbound.getSessionId());
			response.setSynchronousReplyRequested(true);
			inbound.setSynchronousReplyRequested(true);
			return response;
		} catch (Exception ex) {
			throw new MessageHandlerException("Error building SOAP Fault message", ex);
		}
	}
	
	/**
	 * Returns an ebXML Error document containing an ErrorList with an Error built from the
	 * specified values, indicating that an error occurred when processing the inbound document.
	 * @param errorCode errorCode i.e. "SecurityFailure"
	 * @param severity severity i.e "Error"
	 * @param location location of the error
	 * @param description description of the error
	 * @param message IEbxmlMessage the parsed inbound ebXML message
	 * @return ebXML document  com.elronor.businessprotocol.ebxml.message.IEbxmlMessage
	 */
	protected IEbxmlMessage handleInvalidDocument(String errorCode, String severity, String location,
												  String description, IEbxmlMessage message)
			throws MessageHandlerException {
		try {
			//create ebxml Error document
			IEbxmlElementFactory elemFact = message.getElementFactory();
			IEbxmlMessageFactory docFact = message.getMessageFactory();
			IError error = elemFact.createError(errorCode ,severity, location);
			error.setErrorDescription(description);
			IEbxmlMessage ebxmlDoc = docFact.createErrorDocument(message);
			IErrorList errorList = ebxmlDoc.getErrorList();
			// The Error is added only if the created error document already has an ErrorList. Its
			// severity becomes the list's highest severity.
			if (errorList != null) {
				errorList.setHighestSeverity(error.getSeverity());
				errorList.addError(error);
			}
			return ebxmlDoc;
		} catch (Exception ex) {
			throw new MessageHandlerException("handleInvalidDocument caught Exception", ex);
		}
	}
	
	/**
	 * Returns an ebXML Error document indicating that an error occurred when processing the
	 * inbound document.
	 * @param info EbxmlErrorInfo the Error information container
	 * @param message IEbxmlMessage the parsed inbound ebXML message
	 * @return ebXML document  com.elronor.businessprotocol.ebxml.message.IEbxmlMessage
	 */
	protected IEbxmlMessage handleInvalidDocument(EbxmlErrorInfo info, IEbxmlMessage message)
			throws MessageHandlerException {
		return handleInvalidDocument(info.getErrorCode(), info.getSeverity(), 
									 info.getLocation(), info.getDescription(), message);
	}
	
	/**
	 * Create Appropriate Receipt given the processed and parsed inbound message
	 * @param message IEbxmlMessage the parsed ebXML message
	 * @return Receipt
	 */
	protected abstract Receipt createReceipt(IEbxmlMessage message);
	
	/**
	 * Create a Receipt given the processed and parsed inbound message
	 * @param message IEbxmlMessage the parsed ebXML message
	 * @return Receipt
	 */
	protected Receipt createErrorReceipt(IEbxmlMessage message) {
		String refToMsgId = message.getRefToMessageId();
		Receipt errorReceipt = null;
		// An error receipt is built only when the message refers to an earlier message and carries
		// an ErrorList. Otherwise null is returned, and handleErrors stores a null receipt.
		if (refToMsgId != null && refToMsgId.length() > 0) {
			IErrorList errors = message.getErrorList();
			if (errors != null) {
				errorReceipt = new Receipt();
				errorReceipt.setType(ContentType.FAULT);
				errorReceipt.setOriginalMessageId(refToMsgId);
				String severity = errors.getHighestSeverity();
				List errorList = errors.getErrors();
				if (errorList != null) {
					int count = errorList.size();
					IError error = null;
					for (int i = 0; i < count; i++) {
						error = (IError)errorList.get(i);
						// The disposition detail comes from the first error whose severity equals
						// the list's highest severity.
						if (error.getSeverity().equalsIgnoreCase(severity)) {
							String errorCode = error.getErrorCode();
							int errorCodeInt = EbxmlUtil.getErrorCode(errorCode);
							EbxmlDispositionDetail detail = EbxmlDispositionDetail.getDispositionDetail(errorCode);
							cat.debug("createErrorReceipt created Receipt with EbxmlDispositionDetail: " + 
									  detail + " with error code: " + errorCode + "(" + 
									  errorCodeInt+ ")" + "with RefToMessageId: " + refToMsgId + 
									  " for ebXML Message: " + message.getMessageId());
							errorReceipt.setDispositionDetails(detail);
							break;
						}
					}
				}
			}
		}
		return errorReceipt;
	}
	
	/**
	 * Adds the HTTP Header SOAPAction to the outbound document
	 * @param document ApplicationDocumentAdapter
	 * @exception DocumentAccessException is thrown if the document cannot be accessed or manipulated
	 */
	protected void addSOAPActionHeader(ApplicationDocumentAdapter document) 
			throws DocumentAccessException {
		if (document != null) {
			Hashtable mimeHeaders = document.getMimeHeaders();
			if (mimeHeaders != null) {
				// The header value includes the surrounding double quotes.
				mimeHeaders.put("SOAPAction", "\"ebXML\"");
			}
		}
	}
	
	/**
	 * Handles inbound SOAP Fault messages.
	 * @param adapter ApplicationDocumentAdapter the inbound document
	 * @exception DocumentAccessException is thrown if the document cannot be accessed or manipulated
	 * @return boolean indicating if a SOAP Fault was handled or not
	 */
	protected boolean handleSOAPFault(ApplicationDocumentAdapter adapter) 
			throws DocumentAccessException {
		SOAPFaultMessage message = null;
		boolean processed = false;
		ContentList contents = adapter.getContents();
		if (contents != null && contents.size() > 0) {
			ContentAdapter content = contents.get(0);
			cat.debug("handleSOAPFault determining if inbound document is a SOAP Fault: " +
					  "ContentType = " + content.getType());
			if (content.getType().equals(ContentType.XML) &&
				content.getSubtype().getValue().equalsIgnoreCase("text/xml")) {
				try {
					InputStream is = content.getStream();
					// The content is copied into a VirtualDataInputStream so that reset() can
					// rewind the two probe bytes before parsing.
					if (!(is instanceof VirtualDataInputStream)) {
						VirtualData data = new VirtualData();
						data.readFrom(is);
						is = new VirtualDataInputStream(data);
					}
					// Skip a leading CRLF pair prior to de-serialization
					byte[] buffer = new byte[2];
					// A leading CRLF pair is consumed. Any other two bytes, or a short read, are
					// rewound so the parser sees the stream from its start.
					if (is.read(buffer, 0, 2) == 2) {
						if (!(buffer[0] == 0x0d && buffer[1] == 0x0a)) {
							// no CRLF found
							// must reset in order to re-parse properly
							is.reset();
						}
					} else {
						// must reset in order to re-parse properly
						is.reset();
					}
					message = new SOAPFaultMessage(is);
				} catch (Exception ex) {
					cat.debug("handleSOAPFault determined inbound message is not a SOAP Fault: " + ex.getMessage());
				}
				// Called even when parsing failed. A null message makes the overload return false,
				// so the document is not treated as a fault.
				processed = handleSOAPFault(adapter, message);
			}
		}
		return processed;
	}
	
	/**
	 * Processes a parsed SOAPFaultMessage
	 * @param adapter ApplicationDocumentAdapter the modifiable document instance
	 * @param sfMessage SOAPFaultMessage the parsed SOAPFault message
	 * @return boolean
	 * @exception DocumentAccessException is thrown if the document cannot be accessed or manipulated
	 */
	protected boolean handleSOAPFault(ApplicationDocumentAdapter adapter, 
								   	  SOAPFaultMessage sfMessage) 
			throws DocumentAccessException {
		boolean handled = false;
		String refToMessageId = null;
		if (sfMessage != null) {
			cat.debug("handleSOAPFault determined that inbound document is a SOAP Fault");
			handled = true;
			IFault fault = sfMessage.getFault();
			Receipt receipt = adapter.getReceipt();
			if (receipt != null) {
				refToMessageId = receipt.getOriginalMessageId();
			}
			// The detail string is parsed only when the receipt carries no original message id.
			if (refToMessageId == null && fault != null) {
				String description = fault.getDetail();
				if (description == null) {
					description = "";
				}
				refToMessageId = getMessageIdFromSOAPFaultDetail(description);
			}
			// The inbound fault gets a freshly generated MessageId of its own.
			String messageId = EbxmlUtil.generateMessageId();
			adapter.setMessageId(messageId);
			adapter.setGlobalUniqueId(messageId);
			if (refToMessageId != null) {
				cat.debug("handleSOAPFault retrieved refToMessageId from inbound document: " + 
						  refToMessageId);
				if (_correlationManager != null) {
					try {
						// The fault refers to a message this side sent, so the lookup is in the
						// outbound direction.
						ICorrelationEntry entry = _correlationManager.findByMessageId(refToMessageId,
																					  Direction.OUTBOUND);
						cat.debug("handleSOAPFault retrieved CorrelationEntry: " + entry + 
								  " for MessageId: " + refToMessageId);
						if (entry != null) {
							String conversationId = entry.getCorrelationId();
							VirtualData storedData = entry.getMessageData();
							if (storedData != null) {
								IEbxmlMessage message = EbxmlMessageFactory.getInstance(adapter.getPackagingVersion()).
														createEbxmlMessage(new VirtualDataInputStream(storedData));
								cat.debug("handleSOAPFault retrieved To PartyId: " + 
										  message.getToPartyIdText() + " for MessageId: " + 
										  refToMessageId);
								// to will be from and from will be to in the response
								adapter.setSenderId(message.getToPartyIdText());
								cat.debug("handleSOAPFault retrieved From PartyId: " + 
										  message.getFromPartyIdText() + " for MessageId: " + 
										  refToMessageId);
								adapter.setReceiverId(message.getFromPartyIdText());
							} else {
								cat.debug("handleSOAPFault could not retrieve To and From Party ids for MessageId: " + 
										  refToMessageId + ", CorrelationEntry message data was null");
							}
							try {
								ICorrelationEntry correlationEntry = addConversationEntry(sfMessage, 
																						  Direction.INBOUND,
																						  conversationId,
																						  messageId,
																						  refToMessageId);
								adapter.setCorrelationEntry(correlationEntry);
							} catch (DuplicateCorrelationEntryException dcee) {
								cat.debug("buildSOAPFaultt caught DuplicateCorrelationEntryException " +
										  "while attempting to store SOAP Fault message");
							}
						}
					} catch (Exception e) {
						// Lookup and storage failures are only logged. The document is still
						// marked as a fault below.
						cat.debug("handleSOAPFault caught exception", e);
					}
				}
			} else {
				cat.debug("handleSOAPFault could not retrieve refToMessageId from " +
						  "inbound SOAP Fault document");
			}
			if (receipt == null) {
				receipt = new Receipt();
			}
			receipt.setType(ContentType.FAULT);
			receipt.setDispositionDetails(EbxmlDispositionDetail.SOAP_FAULT);
			// May be null when no referenced id could be found.
			receipt.setOriginalMessageId(refToMessageId);
			cat.debug("handleSOAPFault setting Receipt object: " + receipt + 
					  " with DispositionDetail: " +
					  EbxmlDispositionDetail.SOAP_FAULT + " in inbound document");
			adapter.setReceipt(receipt);
			adapter.setMessageType(ContentType.FAULT);
		}
		return handled;
	}
	
	/**
	 * De-serializes the Fault detail element from a SOAP Fault message
	 * @param detail String the detail element text
	 * @return String the String value representing a refToMessageId from a SOAP Fault message
	 */
	protected String getMessageIdFromSOAPFaultDetail(String detail) {
		cat.debug("getMessageIdFromSOAPFaultDetail attempting to extract refToMessageId " +
				  "from SOAP Fault detail field");
		String messageId = null;
		// Parses the detail format built in buildSOAPFault. For example,
		// "RefToMessageId=abc@host;Invalid Request" yields "abc@host". An empty detail, or a first
		// token with no '=', yields null. Only the text after the first '=' of the first
		// ';'-separated token is used.
		StringTokenizer tokens = new StringTokenizer(detail, ";");
		if (tokens.hasMoreTokens()) {
			String token = tokens.nextToken();
			if (token != null) {
				int idx = token.indexOf("=");
				if (idx != -1) {
					messageId = token.substring(++idx);
				}
			}
		}
		cat.debug("getMessageIdFromSOAPFaultDetail extracted refToMessageId: " + 
				  messageId + " from SOAP Fault detail field");
		return messageId;
	}
	
	/**
	 * Checks the specified document for an XMLDSIG signature and if present,
	 * verifies its validity
	 * @param inbound ApplicationDocumentAdapter inbound message
	 * @param document Document the ebXML document to verify
	 * @exception InvalidDocumentSignatureException thrown if the XMLDSIG signature is invalided
	 * @exception com.elronor.businessprotocol.ebxml.msh.SecurityException XMLDSIG signature signing validation failed
	 * @exception DocumentNotSignedException thrown if an XMLDSIG Signature is not found
	 * @exception XmldsigException thrown in most other exceptions encountered during processing
	 * @exception MessageHandlerException thrown when the ebXML header message is null
	 */
    protected void verifySignature(ApplicationDocumentAdapter inbound, Document document) 
			throws InvalidDocumentSignatureException, 
				   com.elronor.businessprotocol.ebxml.msh.SecurityException,
			   	   DocumentNotSignedException,
			   	   XmldsigException,
			   	   MessageHandlerException {
		if (document == null) {
			throw new MessageHandlerException("ebXML header message is null");
		}
		CycloneKeyStore keys = null;
		Xmldsig sig = null;
		// With a null inbound document, nothing is verified and the method returns normally.
		if (inbound != null) {
			try {
				long start = System.currentTimeMillis();
				keys = getCycloneKeyStore(inbound);
				CrossworksContext pro = CrossworksContext.getInstance();
				CertStore rin = pro.createCertStore();
				if (keys != null) {
					sig = new Xmldsig(keys);
				} else {
					sig= new Xmldsig();
				}
				NonCanonicalizingEntityResolver resolver = new NonCanonicalizingEntityResolver(inbound.getContents());
				
				// Throwing here skips the embedded ds:KeyInfo entirely. The catch below then
				// verifies with the partner profile's certificates instead.
				if (_ignoreKeyInfo) {
					cat.debug("verifySignature determined that it must ignore the ds:KeyInfo element, " +
							  "throwing KeyInfoNotPresentException");
					throw new KeyInfoNotPresentException("mh.ignoreInboundKeyInfoElement is true");
				}
				// verification failure will throw InvalidDocumentSignatureException or KeyInfoNotPresentException
				String results = sig.verifyDocumentSignature(inbound, document, resolver, rin);
				// Reached only when verifyDocumentSignature did not throw, so every content is
				// flagged as signed.
				updateContentSecurityInfo(inbound.getContents(), true);
				inbound.setPackagingInfo(PackagingInfoKey.MSG_SIGNED, 
										 new Boolean("true"));
				long total = System.currentTimeMillis() - start;
				cat.info("verifySignature completed processing in " + total + " milliseconds");
				cat.info("verifySignature results: \n" + results);
			} catch (InvalidDocumentSignatureException idse) {
				throw idse;
			} catch (KeyInfoNotPresentException kinpe) {
				// On this path, the contents' signed flags and MSG_SIGNED are not set here.
				// Success is signalled only by returning normally, and handleMessage then marks
				// the first content as signed.
				String results = handleKeyInfoNotPresentException(inbound, sig, document);
				cat.info("verifySignature results: \n" + results);
			} catch (DocumentNotSignedException dne) {
				throw dne;
			} catch (Exception ex) {
				// Anything other than the three rethrown types becomes a SecurityException with
				// origin "unknown origin". handleMessage answers it through
				// handleSecurityException.
				throw new com.elronor.businessprotocol.ebxml.msh.SecurityException(
					"verifySignature caught Exception", "unknown origin", ex);
			}
		}
	}
	
	/**
	 * Updates the attached content objects "wasSigned" flag so that the
	 * Content object internally "knows" that it was signed.
	 * @param contents ContentList
	 * @param signed boolean
	 */
	protected void updateContentSecurityInfo(ContentList contents, boolean signed)
		throws DocumentAccessException {
			int count = contents.size();
			ContentAdapter content = null;
			for (int i = 0; i < count; i++) {
				content = contents.get(i);
				content.setWasSigned(signed);
			}
	}
	
	/**
	 * Creates and returns a response document containing an ebXML Error 
	 * to send back to the sender of the inbound message
	 * @param adapter ApplicationDocumentAdapter
	 * @param exception InvalidDocumentSignatureException
	 * @exception MessageHandlerException used for most exceptions encountered during processing
	 * @return response ApplicationDocumentAdapter
	 */
	protected ApplicationDocumentAdapter handleInvalidDocumentSignatureException(ApplicationDocumentAdapter adapter, 
												   		     			      InvalidDocumentSignatureException exception) 
			throws MessageHandlerException {
		try {
			cat.debug("handleInvalidDocumentSignatureException handling InvalidDocumentSignatureException, " +
					  "building ebXML ErrorList");
			StringBuffer buffer = new StringBuffer("XMLDSIG signature validation failed: ");
			buffer.append("Reference URI: ");
			buffer.append(exception.getReferenceUri());
			buffer.append("Error message: ");
			buffer.append(exception.getReferenceMessage());
			String message = buffer.toString();
			EbxmlErrorInfo errInfo = new EbxmlErrorInfo("SecurityFailure", "Error", exception.getReferenceUri(), message);
			// The DOM header is re-read from the adapter to build the error document. A failure
			// there is wrapped in MessageHandlerException.
			ApplicationDocumentAdapter response = buildErrorDocument(adapter, errInfo, getDOMDocument(adapter));
			adapter.setRejected(message);
			return response;
		} catch (Exception e) {
			cat.debug("handleSecurityException caught Exception while building ebXML ErrorList", e);
			throw new MessageHandlerException("error building ebXML ErrorList while handling request message", e);
		}
	}
	
	/**
	 * Creates and returns a response document containing an ebXML Error 
	 * to send back to the sender of the inbound message
	 * @param adapter ApplicationDocumentAdapter
	 * @param exception SecurityException
	 * @exception MessageHandlerException is thrown for most non-IO exceptions encountered during processing 
	 * @return ApplicationDocumentAdapter ebXML Error message
	 */
	protected ApplicationDocumentAdapter handleSecurityException(ApplicationDocumentAdapter adapter,
			com.elronor.businessprotocol.ebxml.msh.SecurityException exception) 
			throws MessageHandlerException {
		try {
			cat.debug("handleSecurityException handling SecurityException, " +
					  "building ebXML ErrorList");
			StringBuffer buffer = new StringBuffer("Could not validate XMLDSIG signature, origin of failure: ");
			buffer.append(exception.getOriginOfFailure());
			buffer.append("Error message: ");
			buffer.append(ExceptionUtil.getRecursiveMessage(exception));
			String message = buffer.toString();
			EbxmlErrorInfo errInfo = new EbxmlErrorInfo("SecurityFailure", "Error", exception.getOriginOfFailure(), message);
			ApplicationDocumentAdapter response = buildErrorDocument(adapter, errInfo, getDOMDocument(adapter));
			adapter.setRejected(message);
			// Parties are crossed over so the error goes back to the original sender.
			response.setSenderId(adapter.getReceiverId());
			response.setReceiverId(adapter.getSenderId());
			return response;
		} catch (Exception e) {
			cat.debug("handleSecurityException caught Exception while building ebXML ErrorList", e);
			throw new MessageHandlerException("error building ebXML ErrorList while handling request message", e);
		}
	}
	
	/**
	 * Creates and returns a response document containing an ebXML Error 
	 * to send back to the sender of the inbound message
	 * @param adapter ApplicationDocumentAdapter
	 * @param exception EbxmlMessageFactoryException
	 * @exception MessageHandlerException used for most exceptions encountered during processing
	 * @return response ApplicationDocumentAdapter
	 */
	protected ApplicationDocumentAdapter handleEbxmlMessageFactoryException(ApplicationDocumentAdapter adapter, 
																		    EbxmlMessageFactoryException exception) 
			throws MessageHandlerException {
		ApplicationDocumentAdapter response = null;
		try {
			cat.debug("handleEbxmlMessageFactoryException handling EbxmlMessageFactoryException, " +
					  "building ebXML ErrorList");
			Throwable cause = ExceptionUtil.getFirstCause(exception);
			// Only an EbxmlMessageErrorException as the first cause carries a prebuilt error
			// document. Any other cause is answered like a generic exception.
			if (cause != null && cause instanceof EbxmlMessageErrorException) {
				EbxmlMessageErrorException messageError = (EbxmlMessageErrorException)cause;
				response = handleEbxmlDocumentErrorException(adapter, messageError);
			} else {
				response = handleException(adapter, exception);
			}
		} catch (Exception ex) {
			cat.debug("handleEbxmlMessageFactoryException caught Exception while " +
					  "building ebXML ErrorList", ex);
			throw new MessageHandlerException("error building ebXML ErrorList while " +
											  "handling request message", ex);
		}
		return response;
	}
	
	/**
	 * Creates and returns a response document containing an ebXML Error 
	 * to send back to the sender of the inbound message
	 * @param adapter ApplicationDocumentAdapter
	 * @param exception EbxmlMessageErrorException
	 * @exception MessageHandlerException used for most exceptions encountered during processing
	 * @return response ApplicationDocumentAdapter
	 */
	protected ApplicationDocumentAdapter handleEbxmlDocumentErrorException(ApplicationDocumentAdapter adapter, 
																		   EbxmlMessageErrorException exception) 
			throws MessageHandlerException {
		IEbxmlMessage ebxmlDoc = null;
		ApplicationDocumentAdapter response = null;
		try {
			String message = null;
			Throwable cause = ExceptionUtil.getFirstCause(exception);
			if (cause != null) {
				// we have a cause, use this as our message
				message = cause.getMessage();
			} else {
				// last resort, use the Exception message instead
				message = ExceptionUtil.getRecursiveMessage(exception);
			}
			ebxmlDoc = exception.getErrorDocument();
			if (ebxmlDoc != null) {
				response = buildResponseFromDocument(ebxmlDoc);
				String receiverId = ebxmlDoc.getToPartyIdText();
				String senderId = ebxmlDoc.getFromPartyIdText();
				// The inbound sender and receiver are taken, crossed over, from the error
				// document. A null party leaves the current value.
				if (receiverId != null) {
					adapter.setSenderId(receiverId);
				}
				if (senderId != null) {
					adapter.setReceiverId(senderId);
				}
				response.setMessageType(ContentType.FAULT);
				IErrorList errorList = ebxmlDoc.getErrorList();
				if (errorList != null) {
					List errors = errorList.getErrors();
					if (errors != null && errors.size() > 0) {
						// The first Error's description, when present, replaces the cause message
						// as the rejection text.
						IError error = (IError)errors.get(0);
						if (error != null) {
							message = error.getErrorDescription();
						}
					}
				}
				adapter.setRejected(message);
				cat.debug("handleMessage caught EbxmlDocumentErrorException, " +
						  "building ebXML ErrorList", exception);
			} else {
				// no error document available, respond with a SOAP Fault
				response = buildSOAPFault(adapter, null, SOAPFault.FAULT_CODE_CLIENT, message);
			}
		} catch (Exception ex) {
			cat.debug("handleMessage caught Exception while building ebXML ErrorList", ex);
			throw new MessageHandlerException("error building error document while " +
											  "handling request message", ex);
		}
		return response;
	}
	
	/**
	 * Creates and returns a response document containing an ebXML Error 
	 * to send back to the sender of the inbound message
	 * @param document ApplicationDocumentAdapter the ebXML document to process
	 * @param info EbxmlErrorInfo Container for Error information
	 * @param header Document the ebXML header document
	 * @exception MessageHandlerException used for most non-IO exceptions encountered during processing
	 * @return response ApplicationDocumentAdapter
	 */
	protected ApplicationDocumentAdapter buildErrorDocument(ApplicationDocumentAdapter document, 
															EbxmlErrorInfo info, Document header)
			throws MessageHandlerException {
		ApplicationDocumentAdapter response = null;
		try {
			IEbxmlMessage ebxmlMessage =
				EbxmlMessageFactory.getInstance(document.getPackagingVersion()).createEbxmlMessage(header);
			response = buildErrorDocument(document, info, ebxmlMessage);
		} catch (Exception ex) {
			throw new MessageHandlerException("buildErrorDocument caught Exception", ex);
		}
		return response;
	}
	
	/**
	 * Creates and returns a response document containing an ebXML Error 
	 * to send back to the sender of the inbound message
	 * @param document ApplicationDocumentAdapter the ebXML document to process
	 * @param info EbxmlErrorInfo Container for Error information
	 * @param header IEbxmlMessage the populated ebXML wrapper class created from the inbound document
	 * @exception MessageHandlerException used for most non-IO exceptions encountered during processing
	 * @return response ApplicationDocumentAdapter
	 */
	protected ApplicationDocumentAdapter buildErrorDocument(ApplicationDocumentAdapter document, 
															EbxmlErrorInfo info, IEbxmlMessage header)
			throws MessageHandlerException {
		ApplicationDocumentAdapter response = null;
		try {
			String severity = info.getSeverity();
			// create ebXML Error doc
			IEbxmlMessage ebxmlDoc = handleInvalidDocument(info, header);
			boolean requiresAck = false;
			if (ebxmlDoc != null) {
				// The Acknowledgment requirement comes from the original inbound header, not from
				// the error document.
				requiresAck = getRequiresAckFromMsg(header);
				if (requiresAck) {
					// add the ebXML Ack for the original ebXML message
					if (severity != null && !severity.equalsIgnoreCase("Error")) {
						ebxmlDoc.setService(header.getMSHServiceValue());
						ebxmlDoc.setAction("Acknowledgment");
					}
					try {
						IEbxmlMessageFactory docFactory = header.getMessageFactory();
						IAcknowledgment orgAck =
							docFactory.createAcknowledgmentDocument(document, header).getAcknowledgement();
						ebxmlDoc.addAcknowledgment(orgAck);
					} catch (Exception e) {
						throw new MessageHandlerException("Exception caught while adding " +
														  "Acknowledgment element to ebXML ErrorList message", e);
					}
				}
				response = buildResponseFromDocument(ebxmlDoc);
				response.setMessageType(ContentType.FAULT);
				Receipt rcpt = new Receipt();
				rcpt.setType(ContentType.FAULT);
				rcpt.setOriginalMessageId(header.getMessageId());
				// The disposition detail is derived from the ebXML error code.
				rcpt.setDispositionDetails(EbxmlDispositionDetail.getDispositionDetail(info.getErrorCode()));
				response.setReceipt(rcpt);
				document.setRejected(info.getDescription());
				try {
					// A duplicate correlation entry for the error document is logged and ignored,
					// and the response is still returned.
					ICorrelationEntry responseEntry = addConversationEntry(ebxmlDoc, Direction.OUTBOUND);
					response.setCorrelationEntry(responseEntry);
				} catch (DuplicateCorrelationEntryException dcee) {
					cat.debug("buildErrorDocument caught DuplicateCorrelationEntryException " +
							  "while attempting to store message: " + (ebxmlDoc != null ? 
							  ebxmlDoc.getMessageId() : null));
				}
			}
		} catch (Exception ex) {
			throw new MessageHandlerException("buildErrorDocument caught Exception", ex);
		}
		return response;
	}
	
	/**
	 * Handles Exception while attempting to process inbound message and generates an
	 * ebXML Error message to send back to the originator of the message
	 * @param document ApplicationDocumentAdapter inbound document
	 * @param exception Exception error encountered during processing
	 * @exception MessageHandlerException used for most non-IO exceptions encountered during processing
	 * @return response ApplicationDocumentAdapter
	 */
	protected ApplicationDocumentAdapter handleException(ApplicationDocumentAdapter document, 
														 Exception exception)
			throws MessageHandlerException {
		try {
			cat.debug("handleException handling Exception, building ebXML ErrorList");
			StringBuffer buffer = new StringBuffer("Error handling ebXML Message: ");
			Throwable cause = ExceptionUtil.getFirstCause(exception);
			if (cause != null) {
				// we have a cause, use this as our message
				buffer.append(cause.getMessage());
			} else {
				// last resort, use the Exception message instead
				buffer.append(ExceptionUtil.getRecursiveMessage(exception));
			}
			String message = buffer.toString();
			// Generic failures are reported with error code "Unknown", severity "Error" and
			// location "Unknown".
			EbxmlErrorInfo errInfo = new EbxmlErrorInfo("Unknown", "Error", "Unknown", message);
			ApplicationDocumentAdapter response = buildErrorDocument(document, errInfo, getDOMDocument(document));
			document.setRejected(message);
			return response;
		} catch (Exception ex) {
			cat.debug("handleException caught Exception while building ebXML ErrorList", ex);
			throw new MessageHandlerException("error building ebXML ErrorList while handling request message", ex);
		}
	}
	
	/**
	 * Handles an ebXML message which is not otherwise part of the core MSH protocol. The
	 * inbound ebXML document is considered to be an inbound request/response
	 * @param inbound ApplicationDocumentAdapter inbound message
	 * @param message IEbxmlMessage the parsed ebXML message
	 * @param messageType ContentType the type of ebXML message type i.e. ContentType.REQUEST etc...
	 * @param duplicate boolean indicating if the inbound message is a duplicate
	 * @exception MessageHandlerException is thrown for most non-IO exceptions encountered during processing
	 * @return ApplicationDocumentAdapter ebXML response document
	 */
	protected ApplicationDocumentAdapter handleRequest(ApplicationDocumentAdapter inbound,
													   IEbxmlMessage message,
													   ContentType messageType,
													   boolean duplicate) 
			throws MessageHandlerException {
		if (inbound == null) {
			throw new IllegalArgumentException("document is null");
		}
		ApplicationDocumentAdapter response = null;
		try {
			if (messageType == null) {
				// A null message type defaults to EBXML.
				messageType = ContentType.EBXML;
			}
			inbound.setMessageType(messageType);
			boolean dup = getRequiresDupElimFromMsg(message);
			// duplicates are allowed only when no duplicate elimination is required
			inbound.setAllowDuplicate(!dup);
			Receipt rcpt = createReceipt(message);
			if (rcpt != null) {
				cat.debug("handleRequest setting Receipt in inbound document");
				inbound.setReceipt(rcpt);
			}
			setMessageDigest(inbound, rcpt, message);
			response = constructResponse(inbound, message, duplicate);
			// MCD conversion and the EbxmlPackagingInfo update are skipped only for a duplicate
			// whose sender required duplicate elimination. A duplicate without that requirement is
			// processed like a new message.
			if (!(duplicate && dup)) {
				// determine if we need to build an MCD
				if (generateInboundMcd(inbound)) {
					// convert to an MCD
					convertToMcd(inbound);
				}
				PackagingInfo packagingInfo = (PackagingInfo) inbound.getPackagingInfo("EbxmlPackagingInfo");
				if (packagingInfo == null) {
					packagingInfo = new PackagingInfo();
				}
				//adding correlation info
				packagingInfo.setService(message.getService());
				packagingInfo.setAction(message.getAction());
				packagingInfo.setRefToMessageId(message.getRefToMessageId());
				packagingInfo.setConversationId(message.getConversationId());
				packagingInfo.setServiceType(message.getServiceType());
				packagingInfo.setCPAId(message.getCpaId());
				packagingInfo.setMessageId(message.getMessageId());
				packagingInfo.setSessionId(inbound.getSessionId());
				inbound.setPackagingInfo("EbxmlPackagingInfo", packagingInfo);
			}
		} catch (Exception ex) {
			throw new MessageHandlerException("handleRequest caught Exception", ex);
		}
		return response;
	}
	
	/**
	 * Determines if an MCD should be created given an inbound ebXML message assumed to be parsed and processed.
	 * @param document ApplicationDocumentAdapter inbound document
	 * @return boolean indicating whether or not to create an MCD
	 */
	protected boolean generateInboundMcd(final ApplicationDocumentAdapter document) 
			throws DocumentAccessException {
		boolean mcdCreateFlg = true;
		if (document != null) {
			// Pong and StatusResponse ignore the GENERATE_INBOUND_MCD flag and always return true.
			// Other types default to true when the flag is absent.
			if (!document.getMessageType().equals(ContentType.PONG)
					&& !document.getMessageType().equals(ContentType.STATUS_RESPONSE)) {
				final Boolean flag = (Boolean)document.getPackagingInfo(GENERATE_INBOUND_MCD);
				if (flag != null) {
					mcdCreateFlg = flag.booleanValue();	
				}
			}
			// Records the decision, not the outcome, since it is set before convertToMcd runs.
			document.setPackagingInfo(PackagingInfoKey.MCD_CREATED, 
								 	  new Boolean(mcdCreateFlg));
		}
		return mcdCreateFlg;
	}
	
	/**
	 * Converts the document to a Common Document
	 * @param adapter ApplicationDocumentAdapter the document to convert to a Common Document
	 */
	protected void convertToMcd(ApplicationDocumentAdapter adapter) throws MessageHandlerException {
		if (_docFactory == null) {
			throw new MessageHandlerException("handleMessage cannot continue, " +
											  "ApplicationDocumentFactoryAdapter is null");
		}
		if (adapter == null) {
			throw new MessageHandlerException("handleMessage cannot continue, " +
											  "ApplicationDocumentAdapter document is null");
		}
		final long start = System.currentTimeMillis();
		try {
			// A missing factory is an error here, but a missing handler for the protocol and
			// version below silently skips conversion.
			if (_mcdHandlerFactory == null) {
				final String error = "handleRequest cannot convert inbound ebXML message to an " +
									 "MCD because the internal McdHandlerFactory is null";
				cat.debug(error);
				throw new MessageHandlerException(error);
			}
			McdHandler handler = _mcdHandlerFactory.getMcdHandler(adapter.getPackagingType().getValue(), 
																  adapter.getPackagingVersion());
			cat.debug("handleMessage found McdHandler " + handler + " for protocol: " + 
					  adapter.getPackagingType().getValue() + " version: " + 
					  adapter.getPackagingVersion());
			if (handler != null) {
				handler.buildMcdFromDocument(adapter);
			}
		} catch (Exception ex) {
			cat.error("handleMessage caught Exception", ex);
			throw new MessageHandlerException("convertToMcd caught Exception", ex);
		}
		final long total = System.currentTimeMillis() - start;
		cat.info("convertToMcd completed processing in " + total + " milliseconds");
	}
	
    /**
     * Constructs appropriate response documents based on the inbound ebXML message
     * @param inbound ApplicationDocumentAdapter inbound document
     * @param ebxmlMsg IEbxmlMessage the parsed ebXML message to process
     * @param duplicate boolean indicating if the inbound message is a duplicate
     * @exception MessageHandlerException is thrown for most non-IO exceptions encountered during processing
     * @return ApplicationDocumentAdapter ebXML response document
     */
	protected ApplicationDocumentAdapter constructResponse(ApplicationDocumentAdapter inbound,
														   IEbxmlMessage ebxmlMsg,
														   boolean duplicate) 
			throws MessageHandlerException {
		ApplicationDocumentAdapter responseDoc = null;
		try {
			ICorrelationEntry correlationEntry =  null;
			cat.debug("constructResponse constructing response for ebXML message " + 
					  ebxmlMsg.getMessageId());
			// Duplicates are checked before the Acknowledgment requirement, so a repeated message
			// gets the earlier response, or a new Acknowledgment, regardless of its AckRequested
			// state.
			if (duplicate) {
				responseDoc = handleDuplicate(inbound, ebxmlMsg);
			} else if (getRequiresAckFromMsg(ebxmlMsg)) {
				// When Acknowledgments are bundled with the application response, none is built
				// here and responseDoc stays null.
				if (!_sendAckWithResponse) {
					IEbxmlMessageFactory docFact = ebxmlMsg.getMessageFactory();
					IEbxmlMessage ebxmlDocument = docFact.createAcknowledgmentDocument(inbound, ebxmlMsg);
					responseDoc = buildResponseFromDocument(ebxmlDocument);
					populateAckProperties(inbound, responseDoc, ebxmlDocument);
					try {
						correlationEntry = addConversationEntry(ebxmlDocument, Direction.OUTBOUND);
						responseDoc.setCorrelationEntry(correlationEntry);
					} catch (DuplicateCorrelationEntryException dcee) {
						cat.debug("constructResponse caught DuplicateCorrelationEntryException " +
								  "while adding conversation entry for message: " + 
								  ebxmlDocument.getMessageId() + " continuing processing");
					} catch (Exception ex) {
						cat.error("constructResponse caught Exception while attempting to create " +
								  "CorrelationEntry", ex);
					}
					cat.debug("constructResponse determined that ebXML Acknowledgement requires " +
							  (ebxmlDocument.getRequiresSignature() ? 
							  " an XMLDSIG Signature" : " no XMLDISG Signature"));
				}
			}
		} catch (Exception e) {
			throw new MessageHandlerException("constructResponse caught Exception", e);
		}
		return responseDoc;
	}
	
	/**
	 * Looks for the first outbound response to the specified duplicate message and returns it,
	 * or creates a new ebXML Acknowledgement if none is found.
	 * @param inbound ApplicationDocumentAdapter inbound document
	 * @param ebxmlMsg IEbxmlMessage the parsed ebXML message to process
	 * @exception MessageHandlerException is thrown for most non-IO exceptions encountered during processing
	 * @return ApplicationDocumentAdapter ebXML response document
	 */
	protected ApplicationDocumentAdapter handleDuplicate(ApplicationDocumentAdapter inbound,
														 IEbxmlMessage ebxmlMsg)
			throws MessageHandlerException {
		ApplicationDocumentAdapter responseDoc = null;
		cat.debug("handleDuplicate finding first response for duplicate ebXML message " + 
				  ebxmlMsg.getMessageId());
		try {
			responseDoc = findFirstResponse(inbound, ebxmlMsg);
			boolean createNewAck = false;
			IEbxmlMessage ebxmlDocument = null;
			if (responseDoc == null) {
				createNewAck = true;
				IEbxmlMessageFactory docFact = ebxmlMsg.getMessageFactory();
				ebxmlDocument = docFact.createAcknowledgmentDocument(inbound, ebxmlMsg);
				responseDoc = buildResponseFromDocument(ebxmlDocument);
				populateAckProperties(inbound, responseDoc, ebxmlDocument);
				cat.debug("handleDuplicate could not find previous Acknowledgement " + 
						  "CorrelationEntry for duplicate ebXML message " + 
						  ebxmlMsg.getMessageId() + ", creating new ebXML Acknowledgement with " +
						  (ebxmlDocument.getRequiresSignature() ? 
						  " an XMLDSIG Signature" : " no XMLDISG Signature"));
			}
			if (createNewAck) {
				try {
					ICorrelationEntry correlationEntry = addConversationEntry(ebxmlDocument, Direction.OUTBOUND);
					responseDoc.setCorrelationEntry(correlationEntry);
				} catch (DuplicateCorrelationEntryException dcee) {
					cat.debug("handleDuplicate caught DuplicateCorrelationEntryException " +
							  "while adding conversation entry for message: " + 
							  ebxmlDocument.getMessageId() + " continuing processing");
				} catch (Exception ex) {
					cat.error("handleDuplicate caught Exception while attempting to create CorrelationEntry", ex);
				}
			}
		} catch (Exception e) {
			throw new MessageHandlerException("handleDuplicate caught Exception", e);
		}
		return responseDoc;
	}
	
	/**
	 * Handles an inbound ping and creates an outbound Pong document
	 * @param inbound ApplicationDocumentAdapter inbound document
	 * @param request IEbxmlMessage the parsed ebXML message to process
	 * @exception MessageHandlerException is thrown for most non-IO exceptions encountered during processing
	 * @return ApplicationDocumentAdapter ebXML response document
	 */
	protected ApplicationDocumentAdapter handlePing(ApplicationDocumentAdapter inbound, 
													IEbxmlMessage request)
			throws MessageHandlerException {  
		ApplicationDocumentAdapter responseDoc = null;
		try {
			IEbxmlMessageFactory docFact = request.getMessageFactory();
			IEbxmlMessage ebxmlDocument = docFact.createPongDocument(inbound, request);
			if (inbound != null) {
				inbound.setMessageType(ContentType.PING);
			}
			Signature signature = request.getSignature();
			if (signature != null) {
				// sign the Pong document since the Ping document was signed
				ebxmlDocument.setRequiresSignature(true);
			}
			responseDoc = buildResponseFromDocument(ebxmlDocument);
			if (responseDoc != null) {
				responseDoc.setMessageType(ContentType.PONG);
				responseDoc.setPackagingInfo(PackagingInfoKey.MSG_TYPE, ContentType.PONG);
				Receipt receipt = new Receipt();
				receipt.setType(ContentType.PONG);
				receipt.setOriginalMessageId(request.getRefToMessageId());
				responseDoc.setReceipt(receipt);
				ReceiptRequest rr = new ReceiptRequest();
				rr.setType(ContentType.PONG);
				rr.setSignatureDigestAlgorithm(DigestAlgorithm.SHA);
				// The ReceiptRequest must be on the inbound document before applyReceipt pairs it
				// with the Pong.
				inbound.setReceiptRequest(rr);
				inbound.applyReceipt(responseDoc);
				// persist the outbound conversation entry
				try {
					ICorrelationEntry correlationEntry = addConversationEntry(ebxmlDocument, Direction.OUTBOUND);
					responseDoc.setCorrelationEntry(correlationEntry);
				} catch (DuplicateCorrelationEntryException dcee) {
					cat.debug("handlePing caught DuplicateCorrelationEntryException " +
							  "while attempting to store message: " + (ebxmlDocument != null ? 
							  ebxmlDocument.getMessageId() : null));
				}
				cat.debug("handlePing created ebXML Pong Message for ebXML Message: " + 
						  request.getMessageId());
			}
		} catch (Exception ex) {
			throw new MessageHandlerException("handlePing caught Exception", ex);
		}
		return responseDoc;
	}
	
	/**
	 * Handles an ebXML Pong message
	 * @param document ApplicationDocumentAdapter inbound document
	 * @param ebxmlMsg IEbxmlMessage the parsed ebXML message to process
	 * @param duplicate boolean indicating if the inbound message is a duplicate
	 * @exception MessageHandlerException is thrown for most non-IO exceptions encountered during processing
	 * @return ApplicationDocumentAdapter ebXML response document
	 */
	protected ApplicationDocumentAdapter handlePong(ApplicationDocumentAdapter document,
													IEbxmlMessage ebxmlMsg,
													boolean duplicate)
			throws MessageHandlerException {
		ApplicationDocumentAdapter response = null;
		try {
			response = handleRequest(document, ebxmlMsg, ContentType.PONG, duplicate);
		} catch (MessageHandlerException mhe) {
			throw mhe;
		} catch (Exception ex) {
			throw new MessageHandlerException("handlePong caught Exception", ex);
		}
		return response;
	}
	
	/**
	 * Handles an inbound ebXML StatusResponse message
	 * @param inbound ApplicationDocumentAdapter inbound document
	 * @param request IEbxmlMessage the parsed ebXML message to process
	 * @param duplicate boolean indicating if the inbound message is a duplicate
	 * @exception MessageHandlerException is thrown for most non-IO exceptions encountered during processing
	 * @return ApplicationDocumentAdapter ebXML response document
	 */
	protected ApplicationDocumentAdapter handleStatusResponse(ApplicationDocumentAdapter inbound,
															  IEbxmlMessage request,
															  boolean duplicate)
			throws MessageHandlerException {
		ApplicationDocumentAdapter response = null;
		try {
			response = handleRequest(inbound, request, ContentType.STATUS_RESPONSE, duplicate);
		} catch (MessageHandlerException mhe) {
			throw mhe;
		} catch (Exception ex) {
			throw new MessageHandlerException("handleStatusResponse caught Exception", ex);
		}
		return response;
	}
	
	/**
	 * Handles an ebXML Acknowledgement message
	 * @param document ApplicationDocumentAdapter inbound document
	 * @param request IEbxmlMessage the parsed ebXML message to process
	 * @exception CorrelationEntryException thrown when a correlation entry cannot be processed
	 * @exception DocumentException thrown when the document cannot be processed
	 * @exception DocumentAccessException thrown when the document cannot be accessed or modified
	 * @exception CorrelationManagerException thrown when the CorrelationManager throws an Exception
	 * @exception IOException thrown when errors occur during marshalling or unmarshalling processing
	 */
	protected void handleAcknowledgement(ApplicationDocumentAdapter document,
										 IEbxmlMessage request)
			throws DocumentException,
				   DocumentAccessException,
				   CorrelationManagerException,
				   CorrelationEntryException,
				   IOException {
		Receipt receipt = createReceipt(request);
		// With no receipt, the message type is left unchanged, and the digest falls back to the
		// message's own signature references.
		if (receipt != null) {
			document.setReceipt(receipt);
			document.setMessageType(ContentType.ACKNOWLEDGEMENT);
		}
		setMessageDigest(document, receipt, request);
	}
	
    /**
     * Populates document properties based on message types
     * @param inbound ApplicationDocumentAdapter the inbound document
     * @param ebxmlMessage IEbxmlMessage the parsed ebXML message
	 * @exception MessageHandlerException is thrown for most non-IO exceptions encountered during processing
     */
	protected void setSyncReplyForDocument(ApplicationDocumentAdapter inbound,
										   IEbxmlMessage ebxmlMessage) 
			throws MessageHandlerException {
		try {
			boolean syncReplyMode = getRequiresSyncReplyFromMsg(ebxmlMessage);
			cat.debug("setSyncReplyForDocument called getRequiresSyncReplyFromMsg " +  
					  "which returned " + syncReplyMode);
			cat.debug("setSyncReplyForDocument setting SynchronousReplyRequested flag for " +
					  "the inbound document to " + syncReplyMode);
			inbound.setSynchronousReplyRequested(syncReplyMode);
		} catch (Exception e) {
			throw new MessageHandlerException("Error determining syncReplyMode of the document", e);
		}
	}
	
    /**
     * Populates response properties based on message types
     * @param inbound ApplicationDocumentAdapter the inbound document
     * @param response ApplicationDocumentAdapter the response document
     * @param ebxmlMessage IEbxmlMessage the parsed ebXML message
	 * @exception MessageHandlerException is thrown for most non-IO exceptions encountered during processing
     */
	protected void setSyncReplyForResponse(ApplicationDocumentAdapter inbound,
											ApplicationDocumentAdapter response, 
										   IEbxmlMessage ebxmlMessage) 
			throws MessageHandlerException {
		if (response != null && inbound != null) {
			try {
				ContentType type = (ContentType) response.getPackagingInfo(PackagingInfoKey.MSG_TYPE);
				// A Fault response always forces a synchronous reply, whatever the inbound message
				// asked for.
				if (type != null && type.equals(ContentType.FAULT)) {
					// the response is a SOAP Fault
					cat.debug("setSyncReplyForResponse determined that response message " +
							  "is a SOAP Fault, setting synchronous reply request to true");
					response.setSessionId(inbound.getSessionId());
					response.setSynchronousReplyRequested(true);
					inbound.setSynchronousReplyRequested(true);
				} else if (ebxmlMessage != null) {
					boolean reqAsyncReplyFlagSet = getRequiresSyncReplyFromMsg(ebxmlMessage);
					cat.debug("setSyncReplyForResponse called getRequiresSyncReplyFromMsg " +  
							  "which returned " + reqAsyncReplyFlagSet);
					// The session id is copied only for synchronous replies.
					if (reqAsyncReplyFlagSet) {
						// set the response object's session Id
						response.setSessionId(inbound.getSessionId());
					}
					response.setSynchronousReplyRequested(reqAsyncReplyFlagSet);
					inbound.setSynchronousReplyRequested(reqAsyncReplyFlagSet);
				}
			} catch (Exception e) {
				throw new MessageHandlerException("Error determining syncReplyMode of the document", e);
			}
		}
	}
	
	/**
	 * Processes the SOAP header modules of the ebXML message
	 * @param adapter ApplicationDocumentAdapter document to process
	 * @param ebxmlMessage IEbxmlMessage parsed ebXML message
	 * @return ApplicationDocumentAdapter the SOAP Fault or module response document, or null
	 * if all modules were validated
	 * @exception MessageHandlerException is thrown for most non-IO exceptions encountered during processing
	 */
	protected ApplicationDocumentAdapter handleSOAPModules(ApplicationDocumentAdapter adapter,
													   	   IEbxmlMessage ebxmlMessage)
		throws MessageHandlerException {
		cat.debug("Validating ebXML SOAP mustUnderstand modules");
		ApplicationDocumentAdapter response = null;
		try {
			Element header = (Element)ebxmlMessage.getHeader().getElement();
			if (header != null) {
				List elements = header.elements();
				if (elements != null) {
					int count = elements.size();
					String elementName = null;
					Element element = null;
					Module module = null;
					Attribute must = null;
					for (int i = 0; i < count; i++) {
						element = (Element)elements.get(i);
						elementName = element.getName();
						module = (Module)_soapModules.get(elementName);
						must = element.attribute("mustUnderstand");
						// A header element with no registered module is ignored unless
						// mustUnderstand is exactly "1". A value of "true" does not trigger the
						// fault.
						if (module == null) {
							if (must != null && must.getValue().equals("1")) {
								cat.debug("mustUnderstand element/module: " + elementName + 
										  " not understood, creating SOAP Fault");
								String receiverId = ebxmlMessage.getToPartyIdText();
								String senderId = ebxmlMessage.getFromPartyIdText();
								adapter.setSenderId(senderId);
								adapter.setReceiverId(receiverId);
								// No message is passed, so the fault detail lacks the
								// RefToMessageId prefix and buildSOAPFault does not set parties.
								// The sender and receiver are therefore set on the response below.
								response = buildSOAPFault(adapter, null, SOAPFault.FAULT_CODE_MUST_UNDERSTAND,
														  "Element " + elementName + 
														  " cannot be understood by the MSH");
								adapter.setRejected("SOAP mustUnderstand FAULT occurred, Element " + elementName + 
													" cannot be understood by the MSH");
								response.setSenderId(receiverId);
								response.setReceiverId(senderId);
								break;
							}
						} else {
							IModuleHandler handler = module.getHandler();
							if (handler != null) {
								// Each module handler's return value replaces response, so only
								// the last handled module's result remains unless a mustUnderstand
								// fault breaks out first.
								response = handler.handleModule(adapter, ebxmlMessage);
							}
						}
					}
					if (response == null) {
						cat.debug("Validated ebXML SOAP mustUnderstand modules");
					} else {
						cat.debug("ebXML SOAP mustUnderstand module validation failed");
					}
				}
			}
		} catch (Exception ex) {
			cat.debug("handleSOAPModules caught Exception", ex);
			throw new MessageHandlerException("handleSOAPModules caught Exception", ex);
		}
		return response;
	}
	
	/**
	 * Sets the message digest value in the ApplicationDocument
	 * @param adapter ApplicationDocumentAdapter
	 * @param references List the List of Reference values
	 * @exception DocumentAccessException thrown when a document cannot
	 * be accessed or modified
	 */
	protected void setMessageDigest(ApplicationDocumentAdapter adapter, List references) 
			throws DocumentAccessException {
		if (references != null && references.size() > 0) {
			StringBuffer buffer = new StringBuffer();
			int count = references.size();
			Reference reference = null;
			for (int i = 0; i < count; i++) {
				reference = (Reference)references.get(i);
				// The combined digest is SHA-1 over the concatenated DigestValue texts, in list
				// order. For example, references "abc=" and "def=" give SHA-1 of the bytes of
				// "abc=def=", a 20-byte value. Reordering the references changes the digest.
				// getBytes() uses the platform default charset.
				buffer.append(reference.getDigestValueText());
			}
			String temp = buffer.toString();
			byte[] digest = CryptoUtil.digest(AlgorithmIdentifier.sha1.getTransformationAlgorithm(), temp.getBytes());
			if (digest != null) {
				adapter.setDigest(digest);
				cat.debug("setMessageDigest set digest value: " + new String(digest) + ""
						  + " in " + "ApplicationDocumentAdapter: " +
						  adapter.getGlobalUniqueId());
			}
		}
	}
	
	/**
	 * Sets the message digest value in the ApplicationDocument
	 * @param adapter ApplicationDocumentAdapter
	 * @param receipt Receipt
	 * @param ebxmlMessage IEbxmlMessage
	 * @exception DocumentAccessException thrown when a document cannot
	 * be accessed or modified
	 */
	public void setMessageDigest(ApplicationDocumentAdapter adapter, 
									    Receipt receipt,
									    IEbxmlMessage ebxmlMessage) 
			throws DocumentAccessException {
		// Acknowledgments are digested from their Acknowledgment references, and other messages
		// from their ds:SignedInfo references. An absent list leaves the digest unset.
		if (receipt != null) {
			IAcknowledgment acknowledgement = ebxmlMessage.getAcknowledgement();
			List references = null;
			if (acknowledgement != null) {
				references = acknowledgement.getReferences();
			}
			setMessageDigest(adapter, receipt, references);
		} else {
			setMessageDigest(adapter, ebxmlMessage);
		}
	}
	
	/**
	 * Sets the message digest value in the ApplicationDocument
	 * @param adapter ApplicationDocumentAdapter
	 * @param receipt Receipt
	 * @param references List the List of Reference values
	 * @exception DocumentAccessException thrown when a document cannot
	 * be accessed or modified
	 */
	protected void setMessageDigest(ApplicationDocumentAdapter adapter, 
									Receipt receipt,
									List references) 
			throws DocumentAccessException {
		if (references != null && references.size() > 0) {
			StringBuffer buffer = new StringBuffer();
			int count = references.size();
			Reference reference = null;
			for (int i = 0; i < count; i++) {
				reference = (Reference)references.get(i);
				// Same concatenation as the two-argument overload, so the Receipt and the adapter
				// carry the same SHA-1 value.
				buffer.append(reference.getDigestValueText());
			}
			String temp = buffer.toString();
			byte[] digest = CryptoUtil.digest(AlgorithmIdentifier.sha1.getTransformationAlgorithm(), temp.getBytes());
			if (digest != null) {
				if (receipt != null) {
					receipt.setDigest(digest);
				}
				adapter.setDigest(digest);
				cat.debug("setMessageDigest set digest value: " + new String(digest) + ""
						  + " in " + "AcknowledgementInfo for ebXML message: " +
						  adapter.getGlobalUniqueId());
			}
		}
	}	
	
	/**
	 * Sets the message digest value in the ApplicationDocument
	 * @param adapter ApplicationDocumentAdapter
	 * @param ebxmlMessage IEbxmlMessage
	 * @exception DocumentAccessException thrown when a document cannot
	 * 		be accessed or modified
	 */
	public void setMessageDigest(ApplicationDocumentAdapter adapter, 
										IEbxmlMessage ebxmlMessage) 
			throws DocumentAccessException {
		Signature signature = ebxmlMessage.getSignature();
		List references = null;
		if (signature != null) {
			SignedInfo signedInfo = signature.getSignedInfo();
			if (signedInfo != null) {
				references = signedInfo.getReferences();
			}
		}
		setMessageDigest(adapter, references);
	}
	
	/**
	 * Handles errors for a parsed ebXML Error Message
	 * @param inbound ApplicationDocumentAdapter contains message data
	 * @param ebxmlMessage IEbxmlMessage the parsed ebXML message
	 * @exception DocumentAccessException is thrown when the document cannot be accessed or manipulated
	 */
	protected void handleErrors(ApplicationDocumentAdapter inbound, IEbxmlMessage ebxmlMessage)
		throws DocumentAccessException {
		Receipt errorReceipt = createErrorReceipt(ebxmlMessage);
		inbound.setReceipt(errorReceipt);
		inbound.setMessageType(ContentType.FAULT);
	}
	
	/**
	 * Handles unpackaging errors in the ebXML Manifest element
	 * @param adapter ApplicationDocumentAdapter to process
	 * @param ebxmlMessage IEbxmlMessage the parsed ebXML message
	 * @return ApplicationDocumentAdapter ebXML Error response document
	 */
	protected ApplicationDocumentAdapter handleManifestErrors(ApplicationDocumentAdapter adapter, IEbxmlMessage ebxmlMessage)
			throws MessageHandlerException {
		ApplicationDocumentAdapter response = null;
		try {
			cat.debug("handleManifestErrors determining if Manifest for the inbound ebXML message is valid");
			IManifest manifest = ebxmlMessage.getManifest();
			if (manifest != null) {
				List referenceList = manifest.getReferences();
				if (referenceList != null) {
					ContentList enclosures = adapter.getContents();
					int size = referenceList.size();
					cat.debug("handleManifestErrors determined that Manifest for the inbound ebXML message contains " +
							  size + " References");
					int count = enclosures.size();
					IReference reference = null;
					ContentAdapter enclosure = null;
					String href = null;
					String cid = null;
					String contentId = null;
					for (int i = 0; i < size; i++) {
						reference = ((IReference)referenceList.get(i));
						href = reference.getHref();
						if (href != null) {
							cid = EbxmlUtil.extractContentId(href);
							boolean found = false;
							cat.debug("handleManifestErrors validating Reference: " + cid);
							// start on index '1' because we skip the header MimeBodyPart
							for (int j = 1; j < count; j++) {
								enclosure = enclosures.get(j);
								contentId = enclosure.getContentId();
								// Content-Ids must match the cid extracted from the href exactly,
								// including case.
								if (contentId != null &&
									cid.equals(contentId)) {
									cat.debug("handleManifestErrors found ContentAdapter: " + contentId +
											  ", Reference " + cid + " validated");
									found = true;
									break;
								}
							}
							if (!found) {
								cat.debug("handleManifestErrors cound not find ContentAdapter: " + contentId +
										  ", Reference " + cid + " invalid, creating ErrorList");
								EbxmlErrorInfo info = new EbxmlErrorInfo("MimeProblem", 
										 				 				 "Error", 
										 				 				 "/SOAP-ENV:Envelope/SOAP-ENV:Body/eb:Manifest/eb:Reference/@eb:href=cid:" + cid, 
										 				 				 "Content-Id " + cid + " not found in unpackaged ContentList");
								response = buildErrorDocument(adapter, info, ebxmlMessage);
								adapter.setRejected(info.getDescription());
								response.setSenderId(ebxmlMessage.getToPartyId().getPartyId());
								response.setReceiverId(ebxmlMessage.getFromPartyId().getPartyId());
								// Processing stops at the first unresolved reference, and only
								// that one is reported.
								break;
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			throw new MessageHandlerException("handleManifestErrors caught Exception", ex);
		}
		return response;
	}
	
	/**
	 * Handles an inbound ebXML request for the status of a specified ebXML Message. The returned document may be
	 * marshalled to the data stream or passed to the application.
	 * @param adapter ApplicationDocumentAdapter the inbound document
	 * @param ebxmlMessage IEbxmlMessage the parsed ebXML message to process
	 * @exception MessageHandlerException is thrown for most non-IO exceptions encountered during processing
	 * @return ApplicationDocumentAdapter an ebXML response document
	 */
	protected ApplicationDocumentAdapter handleStatusRequest(ApplicationDocumentAdapter adapter, 
													   		 IEbxmlMessage ebxmlMessage)
			throws MessageHandlerException {
		if (adapter == null) {
			throw new IllegalArgumentException("document is null");
		}
		IEbxmlMessageFactory factory = ebxmlMessage.getMessageFactory();
		ApplicationDocumentAdapter responseDoc = null;
		IEbxmlMessage ebxmlDocument = null;
		try {
			adapter.setMessageType(ContentType.STATUS_REQUEST);
			// Defaults to "NotRecognized". It becomes "Processed" when any inbound correlation
			// entry exists for the requested id. Without a correlation manager, the status is
			// always "NotRecognized".
			String responseStatus = "NotRecognized";
			if (_correlationManager != null) {
				IStatusRequest request = ebxmlMessage.getStatusRequest();
				if (request != null) {
					String originalMsgId = request.getRefToMessageId();
					ICorrelationEntry correlationEntry = _correlationManager.findByMessageId(originalMsgId,
																							 Direction.INBOUND);
					if (correlationEntry != null) {
						responseStatus = "Processed";
					}
				}
			}
			// create the ebXML StatusResponse
			ebxmlDocument = factory.createStatusResponseDocument(adapter, ebxmlMessage);
			IStatusResponse ebxmlStatusResponse = ebxmlDocument.getStatusResponse();
			if (ebxmlStatusResponse != null) {
				ebxmlStatusResponse.setMessageStatus(responseStatus);
			}
			responseDoc = buildResponseFromDocument(ebxmlDocument);
			if (responseDoc != null) {
				responseDoc.setMessageType(ContentType.STATUS_RESPONSE);
				responseDoc.setPackagingInfo(PackagingInfoKey.MSG_TYPE, 
											 ContentType.STATUS_RESPONSE);
				Receipt receipt = new Receipt();
				receipt.setType(ContentType.STATUS_RESPONSE);
				receipt.setOriginalMessageId(ebxmlMessage.getRefToMessageId());
				responseDoc.setReceipt(receipt);
				ReceiptRequest rr = new ReceiptRequest();
				rr.setType(ContentType.STATUS_RESPONSE);
				rr.setSignatureDigestAlgorithm(DigestAlgorithm.SHA);
				adapter.setReceiptRequest(rr);
				adapter.applyReceipt(responseDoc);
			}
			if (responseDoc != null) {
				// persist the outbound conversation entry
				ICorrelationEntry correlationEntry = addConversationEntry(ebxmlDocument, Direction.OUTBOUND);
				responseDoc.setCorrelationEntry(correlationEntry);
				cat.debug("handleStatusRequest created ebXML StatusResponse Message " + 
						  "for ebXML Message: " + ebxmlMessage.getMessageId());
			}
		} catch (DuplicateCorrelationEntryException dcee) {
			cat.debug("handleStatusRequest caught DuplicateCorrelationEntryException " + 
					  "persisting outbound StatusResponse message " + (ebxmlDocument != null ? 
					  ebxmlDocument.getMessageId() : null) + ", sending StatusResponse");
		} catch (Exception ex) {
			throw new MessageHandlerException("handleStatusRequest caught Exception", ex);
		}
		return responseDoc;
	}
	
	/**
	 * Returns the first stored outbound response whose RefToMessageId is the MessageId of the specified message
	 * @param adapter ApplicationDocumentAdapter the inbound document
	 * @param ebxmlMsg IEbxmlMessage the parsed ebXML message
	 * @return ApplicationDocumentAdapter the response
	 */
	protected ApplicationDocumentAdapter findFirstResponse(ApplicationDocumentAdapter adapter, IEbxmlMessage ebxmlMsg) {
		ApplicationDocumentAdapter response = null;
		try {
			String messageId = ebxmlMsg.getMessageId();
			// find entries using the message id as the ref to message id
			ICorrelationEntry[] entries =
					getConversationEntryByRefToMessageId(messageId, Direction.OUTBOUND);
			cat.debug("findFirstResponse found " + 
					  (entries != null ? entries.length : 0) +
					  " entries for RefToMessageId " + messageId);
			Iterator iterator = null;
			ICorrelationEntry entry = null;
			IEbxmlMessageFactory messageFactory = ebxmlMsg.getMessageFactory();
			IEbxmlMessage originalMsg = null;
			if (entries != null) {
				iterator = sortCorrelationEntries(entries);
				IMessageAccessor messageAccessor = 
								MessageAccessorFactory.getInstance().getMessageAccessor();
				if (messageAccessor != null && iterator != null) {
					String responseMessageId = null;
					while(iterator.hasNext()) {
						entry = (ICorrelationEntry)iterator.next();
						responseMessageId = entry.getMessageId();
						// Inbound entries carrying the same RefToMessageId are skipped. Only
						// outbound responses are replayed.
						if (!entry.getDirection().equals(Direction.OUTBOUND)) {
							continue;
						}
						VirtualData virtualData = entry.getMessageData();
						if (virtualData != null) {
							originalMsg =
								messageFactory.createEbxmlMessage(new VirtualDataInputStream(virtualData));
						} else {
							continue;
						}
						response = messageAccessor.retrieveMessage(responseMessageId, Direction.OUTBOUND);
						if (response != null) {
							// set message data properties based on original message id
							response.setMessageId(responseMessageId);
							response.setGlobalUniqueId(responseMessageId);
							// make to the from and from to
							response.setSenderId(ebxmlMsg.getToPartyIdText());
							response.setReceiverId(ebxmlMsg.getFromPartyIdText());
							response.setPackagingInfo(PackagingInfoKey.DUPLICATE, new Boolean(true));
							// Marks the replay as a duplicate. PACKAGE_DUPLICATE is explicitly set
							// to false.
							response.setPackagingInfo(PackagingInfoKey.PACKAGE_DUPLICATE, new Boolean(false));
							// A stored Acknowledgment is replayed with ack properties. Any other
							// stored response gets duplicate properties from its own message type.
							if (originalMsg.getAcknowledgement() != null) {
								populateAckProperties(adapter, response, originalMsg);
								return response;
							}
							populateDuplicateProperties(adapter, response, originalMsg);
							return response;
						}
					}
				}
			}
		} catch (Exception e) {
			// Failures are logged, not thrown. Whatever response was last retrieved, or null, is
			// returned, and handleDuplicate builds a fresh Acknowledgment when it gets null.
			cat.error("findFirstResponse caught Exception", e);	
		}
		return response;
	}
	
	/**
	 * Returns an Iterator over the CorrelationEntry objects sorted by
	 * timestamp in ascending order
	 * @param entries ICorrelationEntry[]
	 * @return Iterator over the sorted ICorrelationEntry objects
	 */
	protected Iterator sortCorrelationEntries(ICorrelationEntry[] entries)
		throws MessageHandlerException {
		Iterator iterator = null;
		try {
			// Entries are ordered by timestamp through the TreeMap's ascending Long keys. Two
			// entries with the same timestamp share a key, so only the later one in the array is
			// kept.
			TreeMap correlationEntrySet = new TreeMap();
			ICorrelationEntry entry = null;
			for (int i = 0; i < entries.length; i++) {
				 entry = entries[i];
				 correlationEntrySet.put(new Long(entry.getTimestamp()), entry);
			}
			iterator = correlationEntrySet.values().iterator();
		} catch (Exception e) {
			throw new MessageHandlerException("sortCorrelationEntries caught Exception", e);
		}
		return iterator;
	}
	
	/**
	 * Populates response properties based on message types
	 * @param inbound ApplicationDocumentAdapter the inbound document
	 * @param response ApplicationDocumentAdapter the response document
	 * @param ebxmlMessage IEbxmlMessage the parsed ebXML message
	 */
	protected void populateDuplicateProperties(ApplicationDocumentAdapter inbound,
											   ApplicationDocumentAdapter response,
									     	   IEbxmlMessage ebxmlMessage)
			throws MessageHandlerException {
		try {
			// The defaults apply to ordinary responses. Pong and StatusResponse map back to Ping
			// and StatusRequest for the inbound type.
			ContentType messageType = ContentType.RESPONSE;
			ContentType originalMessageType = ContentType.REQUEST;
			if (EbxmlUtil.isMSHPong(ebxmlMessage)) {
				messageType = ContentType.PONG;
				originalMessageType = ContentType.PING;
			} else if (EbxmlUtil.isMSHStatusResponse(ebxmlMessage)) {	
				messageType = ContentType.STATUS_RESPONSE;
				originalMessageType = ContentType.STATUS_REQUEST;
			}
			response.setPackagingInfo(PackagingInfoKey.MSG_TYPE, messageType);
			Receipt receipt = new Receipt();
			receipt.setType(messageType);
			receipt.setOriginalMessageId(ebxmlMessage.getRefToMessageId());
			response.setReceipt(receipt);
			response.setMessageType(messageType);
			// ebxmlMessage here is the stored outbound message, so its From and To are used as
			// they are. This overwrites the crossed-over ids that findFirstResponse set from the
			// inbound message.
			response.setSenderId(ebxmlMessage.getFromPartyIdText());
			response.setReceiverId(ebxmlMessage.getToPartyIdText());
			ReceiptRequest rr = new ReceiptRequest();
			rr.setType(messageType);
			rr.setSignatureDigestAlgorithm(DigestAlgorithm.SHA);
			inbound.setReceiptRequest(rr);
			inbound.applyReceipt(response);
			inbound.setMessageType(originalMessageType);
		} catch (Exception e) {
			throw new MessageHandlerException("populateDuplicateProperties caught Exception", e);
		}
	}
	
	/**
	 * Populates response properties based on message types
	 * @param inbound ApplicationDocumentAdapter the inbound document
	 * @param response ApplicationDocumentAdapter the response document
	 * @param ebxmlMessage IEbxmlMessage the parsed ebXML message
	 * @exception MessageHandlerException thrown when most exceptions are encountered during processing
	 */
	protected abstract void populateAckProperties(ApplicationDocumentAdapter inbound,
												  ApplicationDocumentAdapter response,
									     		  IEbxmlMessage ebxmlMessage)
		throws MessageHandlerException;
	
	/**
	 * Handles a KeyInfoNotPresentException by using the partner's signing certificates and attempting to
	 * verify signature based on the available key
	 * @param adapter ApplicationDocumentAdapter the inbound document
	 * @param sig Xmldsig the signature verifier
	 * @param document Document the ebXML header document
	 * @return String the String equivalent of the XMLDSIG Signature status
	 * @exception InvalidDocumentSignatureException is thrown when the XMLDSIG signature could not be verified
	 * 		due to an invalid signature
	 * @exception DocumentNotSignedException is thrown when the inbound document is not XMLDSIG signed
	 * @exception XmldsigException is thrown when most other exceptions are encountered during processing
	 */
	protected String handleKeyInfoNotPresentException(ApplicationDocumentAdapter adapter, 
													 Xmldsig sig,
													 Document document)
			throws com.elronor.businessprotocol.ebxml.msh.SecurityException,
				   DocumentNotSignedException,
				   InvalidDocumentSignatureException,
				   XmldsigException {
		String result = null;
		CrossworksCertificate cert = null;
		IProfile partnerProfile = null;
		IProfileManager profileManager = null;
		String from = null;
		ContentList contents =  null;
		ProfileManagerFactory factory = ProfileManagerFactory.getInstance();
		cat.debug("ProfileManagerFactory.getInstance() returned ProfileManagerFactory: " +  
				  factory);
		if (factory != null) {
			profileManager = factory.getProfileManager();
			cat.debug("ProfileManagerFactory.getProfileManager() returned IProfileManager: " +  
					  profileManager);
		}
		// Without a profile manager, there is no key source for a signature lacking KeyInfo.
		if (profileManager == null) {
			throw new com.elronor.businessprotocol.ebxml.msh.SecurityException(
					"No KeyInfo element present in XMLDSIG Signature, cannot validate signature",
					"//ds:Signature/ds:KeyInfo");
		}
		try {
			from = EbxmlUtil.getFromPartyId(document);
			contents = adapter.getContents();
		} catch (Exception e) {
			throw new com.elronor.businessprotocol.ebxml.msh.SecurityException(
					"handleKeyInfoNotPresentException caught Exception", e.getMessage());
		}
		partnerProfile = profileManager.getPartnerProfile(from);
		cat.debug("IProfileManager.getPartnerProfile() returned IProfile: " + partnerProfile);
		if (partnerProfile == null) {
			throw new com.elronor.businessprotocol.ebxml.msh.SecurityException(
					"No KeyInfo element present in XMLDSIG Signature, cannot validate signature",
					"//ds:Signature/ds:KeyInfo");
		}
		cert = partnerProfile.getActiveSigningCertificate();
		// With no active signing certificate, every valid partner certificate is tried. A null
		// result means none verified.
		if (cert == null) {
			result = iterateValidCerts(partnerProfile, sig, document, contents);
			if (result == null) {
				throw new com.elronor.businessprotocol.ebxml.msh.SecurityException(
						"No KeyInfo element present in XMLDSIG Signature and could not retrieve " +
						"signing certificate for partner, cannot validate signature",
						"//ds:Signature/ds:KeyInfo");		
			}
		} else {
			InvalidDocumentSignatureException orig = null;
			try {
				NonCanonicalizingEntityResolver resolver = new NonCanonicalizingEntityResolver(contents);
				result = sig.verifyDocumentSignature(document, resolver, cert.getPublicKey());
			} catch (InvalidDocumentSignatureException idse) {
				orig = idse;
				// If the active certificate fails, the other valid certificates are tried. The
				// original exception is rethrown when none verify.
				result = iterateValidCerts(partnerProfile, sig, document, contents);
				if (result == null) {
					throw orig;
				}
			}
		}
		return result;
	}
	
	/**
	 * Iterates over all valid signing certificates attempting to validate the inbound XMLDSIG
	 * @param profile IProfile the partner profile
	 * @param sig Xmldsig the signature verifier
	 * @param document Document the ebXML header document
	 * @param contents ContentList the unpackaged contents
	 * @return results
	 * @exception InvalidDocumentSignatureException is thrown when the XMLDSIG signature could not be verified
	 * 		due to an invalid signature
	 * @exception DocumentNotSignedException is thrown when the inbound document is not XMLDSIG signed
	 * @exception XmldsigException is thrown when most other exceptions are encountered during processing
	 */
	protected String iterateValidCerts(IProfile profile,
									   Xmldsig sig,
									   Document document,
									   ContentList contents) 
			throws com.elronor.businessprotocol.ebxml.msh.SecurityException,
			   	   DocumentNotSignedException,
			  	   InvalidDocumentSignatureException,
			  	   XmldsigException {
		String result = null;
		List certs = profile.getValidCertificates();
		// A null certificate list is a SecurityException. An empty list returns null.
		if (certs == null) {
			throw new com.elronor.businessprotocol.ebxml.msh.SecurityException(
					"No valid certs present, cannot validate XMLDSIG signature");
		}
		CrossworksCertificate validCert = null;
		int max = certs.size();
		for (int i = 0; i < max; i++) {
			validCert = (CrossworksCertificate)certs.get(i);
			try {
				cat.debug("iterateValidCerts attempting to validate XMLDSIG signature with valid " +
						  "partner X509Certificate: " + validCert);
				NonCanonicalizingEntityResolver resolver = new NonCanonicalizingEntityResolver(contents);
				// The first certificate that verifies wins. A failed certificate is logged and the
				// next one is tried.
				result = sig.verifyDocumentSignature(document, resolver, validCert.getPublicKey());
				break;
			} catch (InvalidDocumentSignatureException idse) {
				cat.debug("XMLDSIG signature validation failed with valid partner X509Certificate: " +
						  validCert);
				if (i == max - 1) {
					throw idse;
				}
			}
		}
		return result;
	}
	
    /**
     * Determines whether or not message requires an XMLSIG signed ebXML Acknowledgement
     * @param message IEbxmlMessage the populated inbound ebXML message
     * @return boolean indicating whether or not an ebXML Acknowledgement must be signed with an XMLDSIG
     * Signature
     */
    protected abstract boolean getRequiresSignedAckFromMessage(IEbxmlMessage message) 
			throws MessageHandlerException;
    
    /**
     * Determines if the inbound message requires an Acknowledgment
     * @param ebxmlMessage IEbxmlMessage the parsed ebXML message
     * @return boolean
     */
    protected abstract boolean getRequiresAckFromMsg(IEbxmlMessage ebxmlMessage) 
			throws MessageHandlerException;
    
    /**
     * Determines if the inbound message requires Duplicate Elimination
     * @param ebxmlMessage IEbxmlMessage the parsed ebXML message
     * @return boolean
     */
    protected abstract boolean getRequiresDupElimFromMsg(IEbxmlMessage ebxmlMessage)
			throws MessageHandlerException;
    
    /**
     * Determines if the inbound message requires a Synchronous Reply
     * @param ebxmlMessage IEbxmlMessage the parsed ebXML message
     * @return boolean
     */
    protected abstract boolean getRequiresSyncReplyFromMsg(IEbxmlMessage ebxmlMessage)
    		throws MessageHandlerException;
    
	/**
	 * Processes the parsed inbound ebXML message in a version specific manner.
     * @param document ApplicationDocumentAdapter top-level document to process
     * @param ebxmlMessage IEbxmlMessage the parsed ebXML message
     * @param duplicate boolean indicating if the inbound message is a duplicate
     * @exception MessageHandlerException is thrown for most non-IO exceptions encountered during processing
     * @return ApplicationDocumentAdapter the response document if necessary
	 */								 
	protected abstract ApplicationDocumentAdapter handleMessage(ApplicationDocumentAdapter document,
																IEbxmlMessage ebxmlMessage,
										 						boolean duplicate) 
			throws MessageHandlerException; 
	
	/**
	 * Handles an inbound ebXML message timed out during processing
	 * @param document ApplicationDocumentAdapter inbound document
	 * @param ebxmlMessage IEbxmlMessage the parsed ebXML message
	 * @return ApplicationDocumentAdapter response document
	 * @exception MessageHandlerException thrown when most exceptions are encountered during processing
	 */
	protected abstract ApplicationDocumentAdapter handleTimeToLive(ApplicationDocumentAdapter document,
																   IEbxmlMessage ebxmlMessage)
			throws MessageHandlerException;
	
	/**
	 * Handles an inbound ebXML message with insufficient security
	 * @param document ApplicationDocumentAdapter inbound document
	 * @param ebxmlMessage IEbxmlMessage the parsed ebXML message
	 * @return ApplicationDocumentAdapter response document
	 */
	protected abstract ApplicationDocumentAdapter handleInsufficientSecurity(ApplicationDocumentAdapter document,
																			 IEbxmlMessage ebxmlMessage)
			throws MessageHandlerException;
		
	/**
	 * Handles unsupported features in the ebXML Message
	 * @param document ApplicationDocumentAdapter inbound document
	 * @param ebxmlMessage IEbxmlMessage the parsed ebXML message
	 * @return ApplicationDocumentAdapter response document
	 */
	protected abstract ApplicationDocumentAdapter handleUnsupportedFeatures(ApplicationDocumentAdapter document,
																			IEbxmlMessage ebxmlMessage)
			throws MessageHandlerException;
}
