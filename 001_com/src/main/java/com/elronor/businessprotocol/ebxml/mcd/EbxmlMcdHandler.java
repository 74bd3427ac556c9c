package com.elronor.businessprotocol.ebxml.mcd;

import com.elronor.businessprotocol.correlation.CorrelationEntryException;
import com.elronor.businessprotocol.correlation.CorrelationManagerException;
import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.businessprotocol.correlation.ICorrelationEntry;
import com.elronor.businessprotocol.ebxml.correlation.ConversationHandler;
import com.elronor.businessprotocol.ebxml.cpa.CpaHandlerFactory;
import com.elronor.businessprotocol.ebxml.cpa.CpaInspector;
import com.elronor.businessprotocol.ebxml.cpa.CpaHandler;
import com.elronor.businessprotocol.ebxml.cpa.document.CpaDocument;
import com.elronor.businessprotocol.ebxml.cpa.document.CpaDocumentException;
import com.elronor.businessprotocol.ebxml.cpa.document.CpaValueNotPresentException;
import com.elronor.businessprotocol.ebxml.cpa.document.DeliveryChannel;
import com.elronor.businessprotocol.ebxml.cpa.document.DocExchange;
import com.elronor.businessprotocol.ebxml.cpa.document.Endpoint;
import com.elronor.businessprotocol.ebxml.cpa.document.PartyInfo;
import com.elronor.businessprotocol.ebxml.cpa.document.Transport;
import com.elronor.businessprotocol.ebxml.cpa.util.CpaUtil;
import com.elronor.businessprotocol.ebxml.document.EbxmlMessageFactory;
import com.elronor.businessprotocol.ebxml.document.IEbxmlElementFactory;
import com.elronor.businessprotocol.ebxml.document.IEbxmlMessageFactory;
import com.elronor.businessprotocol.ebxml.mcd.util.McdUtil;
import com.elronor.businessprotocol.ebxml.message.IAcknowledgment;
import com.elronor.businessprotocol.ebxml.message.IEbxmlMessage;
import com.elronor.businessprotocol.ebxml.message.IManifest;
import com.elronor.businessprotocol.ebxml.message.IPartyId;
import com.elronor.businessprotocol.ebxml.message.IQualityOfServiceInfo;
import com.elronor.businessprotocol.ebxml.message.IStatusRequest;
import com.elronor.businessprotocol.ebxml.message.IStatusResponse;
import com.elronor.businessprotocol.ebxml.message.ITraceHeaderList;
import com.elronor.businessprotocol.ebxml.message.IVia;
import com.elronor.businessprotocol.ebxml.packager.PackagingInfoKey;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.mcd.McdException;
import com.elronor.businessprotocol.mcd.McdHandler;
import com.elronor.businessprotocol.mcd.McdHandlerException;
import com.elronor.businessprotocol.mcd.NotSupportedException;
import com.elronor.businessprotocol.mcd.config.InboundPayloadURIHandler;
import com.elronor.businessprotocol.mcd.config.MessagingProtocol;
import com.elronor.businessprotocol.mcd.config.PayloadRepository;
import com.elronor.businessprotocol.mcd.document.ManifestInfo;
import com.elronor.businessprotocol.mcd.document.McdDocument;
import com.elronor.businessprotocol.mcd.document.MessageContentInfo;
import com.elronor.businessprotocol.mcd.document.ReceiverId;
import com.elronor.businessprotocol.mcd.document.SenderId;
import com.elronor.businessprotocol.mcd.document.StatusInfo;
import com.elronor.businessprotocol.xml.properties.document.Properties;
import com.elronor.businessprotocol.xmldsig.document.Reference;
import com.elronor.businessprotocol.xmldsig.document.Signature;
import com.elronor.businessprotocol.xmldsig.document.SignedInfo;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ApplicationDocumentFactoryAdapter;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.DigestAlgorithm;
import com.elronor.packager.framework.EncryptionAlgorithm;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.framework.ReceiptRequest;
import com.elronor.packager.mime.content.DocumentContent;
import com.elronor.packager.mime.content.GenericContentDch;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;
import com.elronor.util.VirtualDataOutputStream;

import java.awt.datatransfer.DataFlavor;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.rmi.server.UID;
import java.util.Hashtable;
import java.util.List;

import javax.activation.DataContentHandler;
import javax.activation.MailcapCommandMap;

import org.apache.log4j.Logger;
import org.dom4j.DocumentException;
import org.dom4j.Element;

/**
 * An ebXML Messaging Protocol Handler used to translate between 
 * an ebXML message and an MCD.
 *
 * Outbound messages are recorded with the CorrelationManager inherited 
 * from ConversationHandler when one is available.
 * <p>
 * CPA documents are obtained through the ICpaHandler returned by the CpaHandlerFactory.
 *
 * When preparing an outbound ebXML message, the following MCD elements are used:
 * <ul>
 *   <li>MessageId - Optional, generated if not set</li> 
 *   <li>CorrelationId - Optional, generated if not set</li>
 *   <li>SenderId/Type</li>
 *   <li>ReceiverId/Type</li> 
 *   <li>Service</li>
 *   <li>Action</li>
 *   <li>MaxRetry - Optional, overridden by the ebXML extension or the CPA</li>
 *   <li>RetryInterval - Optional, overridden by the ebXML extension or the CPA</li>
 *   <li>SessionId - Optional</li>
 * </ul>
 */
public class EbxmlMcdHandler extends ConversationHandler implements McdHandler {
	static Logger cat = Logger.getLogger(EbxmlMcdHandler.class.getName());

	/** parsed ebXML MCD - representation of ebXML message or acknowlegement to be sent */
	protected EbxmlMcdDocument _mcdDocument;

	/** table of MCD Handler properties */
	protected Hashtable _properties;

	/** Whether or not to validate the instance document against its DTD/Schema */
	protected boolean _validateDoc;

	/** Whether or not to validate the MCD document against its DTD/Schema */
	protected boolean _validateMcd;

	/** the ApplicationDocumentFactory */
	protected ApplicationDocumentFactoryAdapter _docFactory;
  
	/** MCD Handler configuration */
	protected MessagingProtocol _config;

	/** CPA Document that governs the exchange */
	protected CpaDocument _cpaDocument;

	/** CPA helper class that provides a To Party's view of the CPA */
	protected CpaInspector _toCpaInspector;

	/** CPA helper class that provides a From Party's view of the CPA */
	protected CpaInspector _fromCpaInspector;

	/** whether or not this document contains signatures */
	protected boolean _signed;

	/** whether or not to include attachments in the MIME multipart */
	protected boolean _packageAttachmentsInMultipart;

	/** whether or not to include the KeyInfo element in the ds:Signature element */
	protected boolean _includeKeyInfo = true;

	/** table lookup name of the toMcd property */
	public static final String TO_MCD = "toMcd";
  
	/** table lookup name of the fromMcd property */
	public static final String FROM_MCD = "fromMcd";
  
	/** table lookup name of the fromCpa property */
	public static final String FROM_CPA = "fromCpa";
  
	/** table lookup name of the toAck property */
	public static final String TO_ACK = "toAck";
  
	/** table lookup name of the CID property */
	public static final String CID = "CID";

	/** table lookup name of property property for Service within MessageHeader element */
	public static final String SERVICE = "Service";

	/** table lookup name of property property for Action within MessageHeader element */
	public static final String ACTION = "Action";

	/**  table lookup name of property property for ConversationId within MessageHeader element */
	public static final String CONVERSATION_ID = "ConversationId";

	/** table lookup name of property property for MessageId within MessageHeader element */
	public static final String MESSAGE_ID = "MessageId";

	/** table lookup name of the Sign property */
	public static final String SIGN = "Sign";

	/** McdHandler property name for whether or not to package attachments and 
	 *  the ebXML message as a multipart */
	public static final String PACKAGE_ATTACHMENTS_IN_MULTIPART = "packageAttachmentsInMultipart";

	/** McdHandler property name for whether or not to include the KeyInfo element 
	 *  in the ds:Signature element */
	public static final String INCLUDE_KEYINFO_ELEMENT = "includeKeyInfoElement";
    
	/** name of the DeliveryReceipt element */
	public static final String DELIVERY_RECEIPT = "DeliveryReceipt";

	/** name of the Acknowledgment element */
	public static final String ACKNOWLEDGEMENT = "Acknowledgment";

	/** name of the Manifest element */
	public static final String MANIFEST = "Manifest";

	/**
	 * Constructs an ebXML Messaging Protocol document handler.
	 *
	 * @exception IOException Thrown if an I/O error occurs.
	 */
	public EbxmlMcdHandler () throws IOException {
		super();
		cat.debug ("EbxmlMcdHandler constructed, CorrelationManager: " + _correlationManager);
      }

  	/** 
	 * Returns an <code>McdDocument</code> representing this object.
	 * @return A <code>McdDocument</code> representing this object.
	 * @throws McdException If an error occurs.
	 */
	public McdDocument getMcdDocument() throws McdException {
		return _mcdDocument;
	}

	/**
	 * Set the <code>ApplicationDocumentAdapterFactory</code> to use in
	 * the creation of new <code>ApplicationDocumentAdapter</code> instances.
	 * @param factory the <code>ApplicationDocumentAdapterFactory</code>.
	 * @throws IllegalArgumentException If the factory is null.
	 */
	public void setApplicationDocumentAdapterFactory (ApplicationDocumentFactoryAdapter factory) {
		if (factory == null)
			throw new IllegalArgumentException("factory cannot be null");
		_docFactory = factory;
	}

	/**
	 * Set the <code>MessagingProtocol</code> containing MCD Handler config info.
	 * @param config the <code>MessagingProtocol</code>.
	 * @throws McdException If the config is null.
	 */
	public void setMcdHandlerConfig (MessagingProtocol config) throws McdException {
		if (config == null)
			throw new McdException("config is null");
		_config = config;
	}

	/** 
	 * Retrieves the <code>ApplicationDocumentAdapterFactory</code> to use in
	 * the creation of new <code>ApplicationDocumentAdapter</code> instances.
	 */
	public ApplicationDocumentFactoryAdapter getApplicationDocumentAdapterFactory() {
		return _docFactory;
	}

	/**
	 * Sets an <code>McdDocument</code> representing this protocol's object and 
	 * initializes CPA support from it.
	 * @param document the document to set
	 * @throws IllegalArgumentException If the document is null.
	 * @throws McdException If an error occurs creating the ebXML MCD document.
	 */
	public void setMcdDocument (McdDocument document) throws McdException {
		if (document == null) {
			throw new IllegalArgumentException("document cannot be null");
		}
		try {
			if (document instanceof EbxmlMcdDocument) {
				_mcdDocument = (EbxmlMcdDocument) document;
			} else {
				// Any other McdDocument implementation is wrapped so the ebXML-specific accessors
				// are available.
				_mcdDocument = new EbxmlMcdDocument(document);
			}
			try {
				// A CPA lookup failure is only logged. The MCD is still stored, and later outbound
				// builds fall back to the MCD-only path because no CPA inspectors are set.
				initCpa();
			} catch (Exception e) {
				cat.debug ("CPA initialization failed", e);
			}
		} catch (Exception e) {
			throw new McdException("Error creating EbxmlMcdDocument", e);
		}
	}

	/** 
	 * Parses an <code>McdDocument</code> representing this protocol's object and 
	 * initializes CPA support from it.
	 * @param document an input stream to read from
	 * @throws McdException If an error occurs parsing the XML document.
	 */
	public void setMcdDocument (InputStream document) throws McdException {
		try {
			_mcdDocument = new EbxmlMcdDocument (document, _validateMcd);
			try {
				// A CPA lookup failure is only logged, so a parsed MCD is kept even when no CPA
				// matches its parties.
				initCpa();
			} catch (Exception e) {
				cat.debug ("CPA initialization failed", e);
			}
		} catch (Exception e) {
			throw new McdException("Error parsing MCD xml document", e);
		}
	}

	/**
	 * Retrieves the stylesheet uris this packager will use to construct the MCD from the document.
	 * @return always null, this handler uses no stylesheets.
	 */
	public Hashtable getStylesheetUris() {
		return null;
	}


	/**
	* Sets the stylesheet uris this handler will use for changing between the MCD and the
	* industry standard format.  This handler uses no stylesheets, so this does nothing.
	*/
	public void setStylesheetUris (Hashtable uris) throws McdException {
	}


	 /**
	 * Sets the McdHandler properties the McdHandler uses.
	 * @param properties List of McdHandler properties.
	 * @throws McdException If an error occurs.
	 */
	public void setProperties (Hashtable properties) throws McdException {
		_properties = properties;
		// A null table leaves all four flags as they were.
		if (properties != null) {
			String validate = (String) properties.get("validateEbxmlDoc");
			cat.info ("McdHandler property validateEbxmlDoc = " + validate);
			if (validate != null && validate.equalsIgnoreCase("true")) {
				_validateDoc = true;
			} else {
				_validateDoc = false;
			}
			validate = (String) properties.get("validateMcd");
			cat.info ("McdHandler property validateMcd = " + validate);
			if (validate != null && validate.equalsIgnoreCase("true")) {
				_validateMcd = true;
			} else {
				_validateMcd = false;
			}
			validate = (String) properties.get(PACKAGE_ATTACHMENTS_IN_MULTIPART);
			cat.info ("McdHandler property " + PACKAGE_ATTACHMENTS_IN_MULTIPART + " = " + validate);
			if (validate != null && validate.equalsIgnoreCase("true")) {
				_packageAttachmentsInMultipart = true;
			} else {
				_packageAttachmentsInMultipart = false;
			}
			validate = (String) properties.get(INCLUDE_KEYINFO_ELEMENT);
			cat.info ("McdHandler property " + INCLUDE_KEYINFO_ELEMENT + " = " + validate);
			// KeyInfo is omitted only for an explicit "false". The other three flags are turned on
			// only by an explicit "true", in any case.
			if (validate != null && validate.equalsIgnoreCase("false")) {
				_includeKeyInfo = false;
			} else {
				_includeKeyInfo = true;
			}
		}
	}

	/**
	 * Returns the table of McdHandler properties specific to this particular implementation of the IMcdHandler. 
	 * This method returns the same instance that was set in the {@link setProperties setProperties} method. 
	 * Return value will be null until {@link setProperties setProperties} has been called.  
	 * @return A table of Strings (name) and Objects (value).
	 */
	public Hashtable getProperties() {
		return _properties;
	}

	 /**
	 * Returns an input stream to an MCD version of the document just parsed.  Returns null if 
	 * an error occurred.
	 */
	public InputStream getMcdInputStream () {
		BufferedInputStream stream = null;
		try {
			// String.getBytes uses the platform default charset. Returns null if serialising
			// fails.
			stream = new BufferedInputStream(new ByteArrayInputStream(_mcdDocument.toXMLString().getBytes()));
		} catch (Exception e) {
			cat.error ("getMcdInputStream caught Exception", e);
		}
		return stream;
	}

    /**
     * Returns VirtualData for in memory document by calling EbxmlMcdDocument.toXMLString
     */
	public VirtualData getMcdVirtualData() {
		VirtualData virtualData = null;
		try {
			virtualData = new VirtualData(_mcdDocument.toXMLString(true).getBytes());
		} catch (Exception e) {
			cat.error ("getMcdVirtualData caught Exception", e);
		}
		return virtualData;
	}

   /**
	 * Returns an ApplicationDocument version of the document just parsed.
	 * @throws McdException If an error occured.
	 */
	public ApplicationDocumentAdapter getMcdApplicationDocumentAdapter ()
           throws McdException {
		if (_docFactory == null) {
			throw new McdException ("Cannot create ApplicationDocumentAdapter because ApplicationDocumentFactoryAdapter is null");
		}
		ApplicationDocumentAdapter doc = null;
		try {
			doc = _docFactory.createDocument();
			doc.addContent (getMcdVirtualData(), null);
		} catch (Exception e) {
			throw new McdException("Error creating ApplicationDocumentAdapter", e);
		}
		return doc;
	}

	/**
	 * Configures an <code>ApplicationDocumentAdapter</code> with an ebXML document built from 
	 * the data provided in the MCD.
	 *
	 * The ApplicationDocumentAdapter will be configured with the following information so it can be used by a 
	 * packager module:
	 *  <ul>
	 *	<li>PayloadResendInterval
	 *	<li>PayloadResendAttempts
	 *	<li>Type
	 *	<li>Subtype
	 *	<li>PackagingType 
	 *	<li>PackagingVersion
	 *  <ul>
	 *
	 * @throws McdException if an error occurs
	 * @param document
	 */
	public void buildDocumentFromMcd (ApplicationDocumentAdapter document) throws McdException {
		try {
			document.setPackagingType (PackagerType.EBXML);
			document.setPackagingVersion("1.0");
			document.setType (ContentType.XML);
			document.setSubType (ContentType.EBXML);
			// The resend parameters come from the CPA when initCpa found one.
			document.setResendParameters (getNumberOfRetries(), getResendInterval());
			document.setPackagingInfo (PackagingInfoKey.PACKAGE_ATTACHMENTS_IN_MULTIPART, 
									   new Boolean(_packageAttachmentsInMultipart));
			cat.debug ("buildDocumentFromMcd setting PackagingInfo " + 
				PackagingInfoKey.PACKAGE_ATTACHMENTS_IN_MULTIPART + " = " + _packageAttachmentsInMultipart);
			document.setPackagingInfo (PackagingInfoKey.INCLUDE_KEYINFO_ELEMENT, 
									   new Boolean(_includeKeyInfo));
			cat.debug ("buildDocumentFromMcd setting PackagingInfo " + 
				PackagingInfoKey.INCLUDE_KEYINFO_ELEMENT + " = " + _includeKeyInfo);
			// Now add the the ebXML message document to the ApplicationDocumentAdapter
			IEbxmlMessage message = getMessagingDocument (document);
			// A null message is reported as a conversion failure instead of reaching the
			// correlation step.
			if (message == null) {
				throw new McdException ("Cannot convert MCD to ebXML 1.0 message");
			} else {
				cat.debug ("buildDocumentFromMcd called getMessagingDocument " +
					"which returned a new ebXML message with MessageId: " + message.getMessageId());
			}
			// add the message to the correlation manager
			addConversationEntry (document, message, Direction.OUTBOUND);
			addAttachmentsToDoc (document);
		} catch (McdException okThrowIt) {
			throw okThrowIt;
		} catch (Exception e) {
			throw new McdException("Error creating ApplicationDocumentAdapter", e);
		}
	}

	/**
	 * Initialize CPA document support by getting CPA document from the ICpaHandler,
	 * and creating CpaInspectors for easy access to the CPA document.
	 * @throws McdHandlerException 
	 */
	protected void initCpa () throws McdHandlerException {
		if (_mcdDocument != null) {
			try {
				CpaHandler factory = CpaHandlerFactory.getInstance().createHandler();
				Ebxml ebxml = _mcdDocument.getEbxmlExtension();
				String binding = null;
				if (ebxml != null) {
					binding = ebxml.getEbxmlBindingCpaId();
				}
				// An explicit CPA id in the ebXML extension takes precedence over looking the CPA
				// up by sender and receiver.
				if (binding != null) {
					_cpaDocument = factory.getDocument (binding);
                } else {
					// Now get the CPA where the remote party is the one we intend to send to.
					_cpaDocument = factory.getDocument (_mcdDocument.getSenderId(), _mcdDocument.getReceiverId());
				}
				if (_cpaDocument != null) {
					cat.debug ("Found CPA " + _cpaDocument.getCpaId());
					// Two views of the same CPA are built: one for the receiver and one for the
					// sender. Outbound settings that concern the recipient are read from the
					// first, and sender-side ones from the second.
					_toCpaInspector = new CpaInspector (_cpaDocument,
							_mcdDocument.getReceiverId(), _mcdDocument.getReceiverIdRole(), 
							_mcdDocument.getService(), _mcdDocument.getAction());
					cat.debug ("Created CpaInspector for CPAId: " + _cpaDocument.getCpaId() + 
							   " and To PartyId: " + _mcdDocument.getReceiverId());
					// Now get a CpaInspector for the From Party
					_fromCpaInspector = new CpaInspector (_cpaDocument,
							_mcdDocument.getSenderId(), _mcdDocument.getSenderIdRole(), 
							_mcdDocument.getService(), _mcdDocument.getAction());
					cat.debug ("Created CpaInspector for CPAId: " + _cpaDocument.getCpaId() + 
							   " and From PartyId: " + _mcdDocument.getSenderId());
					// Fetching each delivery channel here makes a CPA without a channel for either
					// party fail initCpa. That failure is then only logged by setMcdDocument.
					cat.debug("Found CPA DeliveryChannel for To Party: " + 
							   _toCpaInspector.getDeliveryChannel().getChannelId());
					cat.debug ("Found CPA DeliveryChannel for From Party: " + 
							   _fromCpaInspector.getDeliveryChannel().getChannelId());
				}
			} catch (Exception e) {
				throw new McdHandlerException ("initCpa caught Exception", e);
			}
		}
	}

	/**				
	 * Takes a <code>ApplicationDocument</code> and builds the MCD from it.
	 * @throws McdException If an MCD cannot be constructed.
	 * @throws IOException If an I/O exception reading the container (multipart mime message, mime parts, etc).
	 * @param document The <code>ApplicationDocument</code> used to build the <code>McdDocument</code>.
	 */
	public void buildMcdFromDocument(ApplicationDocumentAdapter document) 
	throws McdException, IOException {
		if (document == null) {
			throw new McdException("document is null");
		}
		
		VirtualDataInputStream in = null;
		try {
			// Transform the messaging document to an Mcd document and save it
			// to an input stream.
			ContentList contents = document.getContents();
			IEbxmlMessage message = null;
			// An empty content list adds no MCD and raises no error.
			if (!contents.isEmpty()) {
				ContentAdapter content = contents.get(0);
				// If the first content is null, message stays null and transformEbxmlDocument
				// throws, which is reported as an McdException.
				if (content != null) {
					in = new VirtualDataInputStream(content.getVirtualData());
					message = EbxmlMessageFactory.getInstance(document.getPackagingVersion()).
  								  createEbxmlMessage(in);
				}
				McdDocument mcdDocument = transformEbxmlDocument(message);
				String sessionId = document.getSessionId();
				if (sessionId != null) {
					mcdDocument.setSessionId (sessionId);
				}					
				// When the receiver's payload URI handler is enabled, payloads are written to disk
				// and referenced by URI. Otherwise they are embedded in the MCD.
				InboundPayloadURIHandler handler = _config.getInboundPayloadURIHandler (document.getReceiverId());
				if (handler != null && handler.isEnabled()) {
					addAttachmentURIsToMcd (contents, mcdDocument, handler);
				} else {
					addAttachmentsToMcd (contents, mcdDocument);
				}
				VirtualData vd = new VirtualData();
				mcdDocument.writeTo (new VirtualDataOutputStream(vd), true);
				// The MCD is appended after the existing contents, so the ebXML message stays at
				// index 0.
				ContentAdapter adapter = document.addContent (vd, null);
				adapter.setType (ContentType.XML);
				adapter.setSubtype (ContentType.EBXML);
			}
		} catch (IOException should_not_wrap) {
			throw should_not_wrap;
		} catch (Exception e) {
			throw new McdException ("Building MCD from document failed", e);
		} finally {
			// The stream is closed on every path, including failed parsing.
			EbxmlUtil.closeInputStream (in);
		}
	}

	/** 
	 * Not supported by this handler
	 */
	public void buildAcknowledgementFromMcd( ApplicationDocumentAdapter document ) 
		   throws McdException {
		throw new NotSupportedException ("This method is not supported in the EbxmlMcdHandler class");
	}

	/**
	 * If a CPA is loaded, this method will retrieve the 
	 * number of retries from the CPA.  If not it will be retrieved 
	 * from the MCD.
	 *
	 * @throws McdException If an error occurs retrieving the number of retries.
	 */
	public int getNumberOfRetries() throws McdException {
		int retries = 0;
		try {
			// The CPA value wins when a CPA was found. Otherwise the ebXML extension overrides
			// MaxRetry. For example, MaxRetry 3 with an extension value of 5 gives 5. With no MCD
			// and no CPA, the result is 0.
			if (_toCpaInspector != null) {
				retries = _toCpaInspector.getNumberOfRetries();
				cat.info ("getNumberOfRetries retrieved value from CPA: " + retries);
			} else if (_mcdDocument != null) {
				retries = _mcdDocument.getMaxRetry();
				Ebxml ebxml = _mcdDocument.getEbxmlExtension();
				if (ebxml != null) {
					retries = ebxml.getReliableMessagingRetries();
					cat.info ("getNumberOfRetries retrieved value from ebXML MCD extension: " + retries);
				} else {
					cat.info ("getNumberOfRetries retrieved value from MCD: " + retries);
				}
			}
		} catch (Exception e) {
			throw new McdException ("Error retrieving number of retries", e);
		}
		return retries;
	}

	/**
	 * If a CPA is loaded, this method will retrieve the 
	 * resend interval from the CPA.  If not it will be retrieved 
	 * from the MCD.
	 *
	 * @throws McdException If an error occurs retrieving the resend interval.
	 */
	public int getResendInterval() throws McdException {
		int interval = 0;
		try {
			// Same precedence as getNumberOfRetries: the CPA first, then the ebXML extension, then
			// RetryInterval, and 0 when there is no MCD.
			if (_toCpaInspector != null) {
				interval = _toCpaInspector.getResendInterval();
				cat.info ("getResendInterval retrieved value from CPA: " + interval);
			} else if (_mcdDocument != null) {
				interval = _mcdDocument.getRetryInterval();
				Ebxml ebxml = _mcdDocument.getEbxmlExtension();
				if (ebxml != null) {
					interval = ebxml.getReliableMessagingRetryInterval();
					cat.info ("getResendInterval retrieved value from ebXML MCD extension: " + interval);
				} else {
					cat.info ("getResendInterval retrieved value from MCD: " + interval);
				}
			}
		} catch (Exception e) {
			throw new McdException ("Error retrieving resend interval", e);
		}
		return interval;
	}

	/**
	 * Returns the standard currently being used by this MCD.
	 *
	 * @return Standard - Name of the standard that is wrapping the data. ("cXML", "Converse", "OBI", "ebXML", ...)
	 */
	public String getStandard() {
		String standard = null;
		if (_mcdDocument != null) {
			standard = _mcdDocument.getPackagingProtocolStandard();
		}
		return standard;
	}

	 /**
	 * Returns the version of the standard currently being used by this MCD. 
	 *
	 * @return Version of the standard that is wrapping the data. (Examples are "1.0", "1.1", "1.2.006", ...).
	 */
	public String getVersion() {
		String version = null;
		if (_mcdDocument != null) {
			version = _mcdDocument.getPackagingProtocolVersion();
		}
		return version;
	}

	/** 
	 * Returns an ebXML messaging document built from the MCD, using the CPA if one 
	 * was found and the MCD alone otherwise.
	 * 
	 * @param document a wrapper for the message content, version info, and message context, from which 
	 * any receipt acknowledgement request info can be retrieved.
	 * @return a new ebXML message
	 * @throws EbxmlMcdHandlerException thrown if unable to create the messaging document
	 */
	protected IEbxmlMessage getMessagingDocument (ApplicationDocumentAdapter document)
		   throws EbxmlMcdHandlerException {
		IEbxmlMessage message = null;
		try {
			String senderId = _mcdDocument.getSenderId();
			String receiverId = _mcdDocument.getReceiverId();
			document.setSenderId (senderId);
			document.setReceiverId (receiverId);
			/*
			 * The order of this code is intentional.  First we retrieve a value from the MCD 
			 * extensions, then this value is overridden by the CPA if one exists.
			 */
			Ebxml ebxml = _mcdDocument.getEbxmlExtension();
			String partyId = receiverId; // should be To PartyId by now

			/* See if this was coded as a synchronous exchange */
			boolean synchReply = false;
			if (ebxml != null) {
				synchReply = ebxml.getEbxmlBindingSyncReply();
				cat.debug("getMessagingDocument called Ebxml.getEbxmlBindingSyncReply for PartyId: " + 
					partyId + " which returned " + synchReply);
			}
			String sessionId = _mcdDocument.getSessionId();
			if (sessionId != null && sessionId.length() > 0) {
				document.setSessionId (sessionId);
			}
			String conversationId = _mcdDocument.getCorrelationId();
			if (conversationId == null || conversationId.length() == 0) {
				conversationId = EbxmlUtil.generateConversationId();
			}
			String messageId = _mcdDocument.getMessageId();
			// MessageId precedence is: the MCD value, then the adapter's global unique id when
			// REPROCESS_DOCUMENT is true, then a newly generated id. This keeps a resent document
			// under its first MessageId.
			if (messageId == null || messageId.length() == 0) {
				// preserve the MessageId if this document is being reprocessed
				Boolean isResend = (Boolean) document.getPackagingInfo (PackagingInfoKey.REPROCESS_DOCUMENT);
				if (isResend != null && isResend.booleanValue()) {
					messageId = document.getGlobalUniqueId();
				}
				if (messageId == null || messageId.length() == 0) {
					messageId = EbxmlUtil.generateMessageId();
				}
			}
			// set the MessageId on the ApplicationDocumentAdapter as we'll need it in the packagers
			document.setGlobalUniqueId (messageId);
			document.setMessageId (messageId);
			 
			ManifestInfo manifestInfo = _mcdDocument.getManifestInfo();
			// ManifestInfo is required on both paths. The IllegalArgumentException reaches the
			// caller wrapped in EbxmlMcdHandlerException.
			if (manifestInfo == null) {
				throw new IllegalArgumentException ("No ManifestInfo element present in MCD"); 
			}
			IEbxmlMessageFactory factory = EbxmlMessageFactory.getInstance(document.getPackagingVersion());
			// The CPA-driven build is used only when initCpa found a CPA and built the receiver
			// inspector. Otherwise the message comes from the MCD and its ebXML extension alone.
			if (_cpaDocument != null && _toCpaInspector != null) {
				message = factory.createEbxmlMessage();
				IEbxmlElementFactory elementFactory = message.getElementFactory();

				addPartyIds (message, elementFactory);

				message.setMessageId (messageId);
				message.setService (_mcdDocument.getService());
				String serviceType = _mcdDocument.getServiceType();
				if (serviceType != null) {
					message.setServiceType (serviceType);
				}
				message.setAction (_mcdDocument.getAction());

				String refToMessageId = _mcdDocument.getRefToMessageId();
				// These checks read the Service and Action just set, so they must follow those
				// setters.
				boolean mshPing = EbxmlUtil.isMSHPing (message);
				boolean mshStatusRequest = EbxmlUtil.isMSHStatusRequest (message);
				// A status request carries its reference inside StatusRequest rather than in the
				// header.
				if (refToMessageId != null && refToMessageId.length() > 0) {
					if (mshStatusRequest) {
						IStatusRequest statusRequest = elementFactory.createStatusRequest();
						statusRequest.setRefToMessageId (refToMessageId);
						message.setStatusRequest (statusRequest);
					} else {
						message.setRefToMessageId (refToMessageId);
					}
				}
				buildEbxmlDocumentFromCpa (message, _toCpaInspector, _fromCpaInspector, _mcdDocument);
				// signature requirement is set in buildEbxmlDocumentFromCpa
				document.setShouldContainerBeSigned (message.getRequiresSignature());

				List list = manifestInfo.getMessageContentInfos();
				if (list != null && list.size() > 0) {
					message.setManifest (McdUtil.buildManifest (list, elementFactory));
				}

				// Pings and status requests never carry an Acknowledgment or DeliveryReceipt.
				if (!mshPing && !mshStatusRequest) {
					addAckToDoc (message);
				}
				// examineCpa sets container signing again from the CPA non-repudiation protocol.
				// Because it runs after the call above, the value it sets is the one the packager
				// sees.
				examineCpa (document, message);
				// In the CPA branch, the CPA's sync-reply requirement replaces the value read from
				// the ebXML extension. Without a CPA, the extension value stays.
				synchReply = _toCpaInspector.getRequiresSyncReply();
				cat.debug("getMessagingDocument called CpaInspector.getRequiresSyncReply for PartyId: " + 
					partyId + " which returned " + synchReply);
			} else {
				// if there is no CPA, we build from MCD
				message = buildFromMcd (document);
				// buildFromMcd does not set a MessageId, so the chosen id is applied here.
				message.setMessageId (messageId);
			}
			// This runs after both branches, so a ConversationId generated for an empty MCD
			// CorrelationId replaces whatever transformMcd copied from the MCD.
			message.setConversationId (conversationId);
			Properties props = _mcdDocument.getProperties();
			if (props != null) {
				List list = props.getProperties();
				if (list != null && list.size() > 0) {
					// A copy of the Properties element is attached so the message does not share a
					// node with the MCD's own tree.
					message.setWildcardElement(((Element) props.getElement()).createCopy());
				}
			}
			
			document.setSynchronousReplyRequested (synchReply);
			cat.debug("getMessagingDocument called ApplicationDocumentAdapter.setSynchronousReplyRequested " + 
				"with a value of " + synchReply);

		} catch (EbxmlMcdHandlerException okThrowIt) {
			throw okThrowIt;
		} catch (Exception e) {
			throw new EbxmlMcdHandlerException ("getMessagingDocument caught Exception", e);
		}
		
		return message;
	}

	/** 
	 * Adds SenderId/PartyId and ReceiverId/PartyId elements to the MessageHeader.
	 *
	 * @param doc The <code>IEbxmlMessage</code>
	 */
	protected void addPartyIds (IEbxmlMessage doc, IEbxmlElementFactory factory) throws EbxmlMcdHandlerException {
		try {
			List ids = _mcdDocument.getSenderIds();
			// Every sender id becomes a From PartyId and every receiver id a To PartyId, in list
			// order.
			if (ids != null) {
				int size = ids.size();
				IPartyId partyId = null; // ebXML element
				SenderId id = null;
				for (int i = 0; i < size; i++) {
					id = (SenderId) ids.get(i);
					partyId = factory.createPartyId (id.getSenderId(), id.getType());
					doc.addFromPartyId (partyId);
				}
			}
			ids = _mcdDocument.getReceiverIds();
			if (ids != null) {
				int size = ids.size();
				IPartyId partyId = null;
				ReceiverId id = null;
				for (int i = 0; i < size; i++) {
					id = (ReceiverId) ids.get(i);
					partyId = factory.createPartyId (id.getReceiverId(), id.getType());
					doc.addToPartyId (partyId);
				}
			}
		} catch (Exception e) {
			throw new EbxmlMcdHandlerException ("addPartyIds caught Exception", e);
		}
	}

	/**
	 * Adds SenderId elements to the MCD extracted from the From PartyId elements and 
	 * ReceiverId elements to the MCD extracted from the To PartyId element.
	 *
	 * @param source The <code>IEbxmlMessage</code>
	 */
	protected void populateRoutingInfo (IEbxmlMessage source, McdDocument mcd) throws EbxmlMcdHandlerException {
		try {
			List ids = source.getFromPartyIds();
			if (ids != null) {
				int size = ids.size();
				IPartyId partyId = null;
				for (int i = 0; i < size; i++) {
					partyId = (IPartyId) ids.get(i);
					mcd.addSenderId (new SenderId(partyId.getPartyId(), partyId.getType(), null));
				}
			}
			ids = source.getToPartyIds();
			if (ids != null) {
				int size = ids.size();
				IPartyId partyId = null;
				for (int i = 0; i < size; i++) {
					partyId = (IPartyId) ids.get(i);
					mcd.addReceiverId (new ReceiverId(partyId.getPartyId(), partyId.getType(), null));
				}
			}
		} catch (Exception e) {
			throw new EbxmlMcdHandlerException ("populateRoutingInfo caught Exception", e);
		}
	}

	 /**
	 * If the outbound document refers to an earlier message and no outbound 
	 * acknowledgement for that message is found, an Acknowledgment element is 
	 * added to the outbound document by calling addNewAckToDoc.
     */
	protected void addAckToDoc (IEbxmlMessage message) {
		String refToMessageId = message.getRefToMessageId();
		// Only a message that refers to an earlier one, meaning a response, can carry an
		// acknowledgment.
		if (refToMessageId != null && refToMessageId.length() > 0) {
			cat.debug("addAckToDoc searching for converstation entry for RefToMessageId " + refToMessageId);
            try {
                VirtualData messageData = null;
                IEbxmlMessage ack = null;
                IEbxmlMessageFactory factory = null;
				String refToMessageId2 = null;
				boolean alreadyAcked = false;

                // An outbound entry that refers to the same message and carries an Acknowledgment
                // means that message was already acknowledged. In that case no second
                // Acknowledgment element is added.
                ICorrelationEntry[] outboundDocs = getConversationEntryByRefToMessageId (refToMessageId, Direction.OUTBOUND);
				int size = 0;
				if (outboundDocs != null) {
					size = outboundDocs.length;
				}
                cat.debug("addAckToDoc found " + size + " CorrelationEntry objects for RefToMessageId " + refToMessageId);
                if (outboundDocs != null) {
	                factory = message.getMessageFactory();
                    for (int i = 0; i < size; i++) {
                        messageData = outboundDocs[i].getMessageData();
                        // Entries with no stored message data are skipped rather than parsed.
                        if (messageData != null && messageData.length() > 0) {
                            ack = factory.createEbxmlMessage (new VirtualDataInputStream(messageData));
                            refToMessageId2 = ack.getRefToMessageId();
                            if (ack.getAcknowledgement() != null && refToMessageId2 != null && 
						        refToMessageId2.equals(refToMessageId)) {
                                alreadyAcked = true;
                                cat.debug("addAckToDoc found Acknowledgement document for RefToMessageId " + refToMessageId + 
							    ", no need to add Acknowledgment element to document");
                                break;
                            }
                        }
                    }
                }
                if (!alreadyAcked){
					addNewAckToDoc (message);
                }
            } catch (Exception ex) {
                cat.error("addAckToDoc caught Exception while finding CorrelationEntry for MessageId " + refToMessageId);
            }                
        }        
    }
    
    /**
     * This method is called by addAckToDoc when no Acknowledgement document is found 
	 * for the inbound document.
	 */
	protected void addNewAckToDoc (IEbxmlMessage ebxml) throws EbxmlMcdHandlerException {
		// Add an Acknowledgment element or a DeliveryReceipt element if one is required.
		String refToMessageId = ebxml.getRefToMessageId();
		cat.debug("addNewAckToDoc could not find Acknowledgement document for RefToMessageId " + 
			refToMessageId + ", creating Acknowledgement element");
		// If the inbound original cannot be found or parsed, an Acknowledgment is still added,
		// because ackRequired starts as true.
		boolean ackRequired = true;
		boolean deliveryReceiptRequired = false;
		IEbxmlMessage original = null;
		try {
			ICorrelationEntry entry = getConversationEntryByMessageId (refToMessageId, Direction.INBOUND);
			if (entry != null) {
				VirtualData messageData = entry.getMessageData();
				if (messageData != null) {
					original = ebxml.getMessageFactory().createEbxmlMessage(new VirtualDataInputStream(messageData));
					ackRequired = requiresAckElement (original);
					deliveryReceiptRequired = requiresDeliveryReceipt (original);
				}
			}
		} catch (Exception ignoreThis) {
			cat.debug ("addNewAckToDoc caught Exception while parsing inbound message, " +
					   "adding new Acknowledgement to outbound response", ignoreThis);
		}
		try {
            List list = getSignatureReferences (original);
			// now we construct a new acknowledgment element on the outbound document.  
            IAcknowledgment ack;
            Reference signatureReference;
            int i, size;
			IEbxmlElementFactory factory = ebxml.getElementFactory();
			// An Acknowledgment takes precedence over a DeliveryReceipt, so at most one of them is
			// added.
			if (ackRequired) {
				ebxml.setRequiresSignature (original != null && requiresSignedAckElement (original));
				// The Acknowledgment is attributed to this message's From party.
				ack = factory.createAcknowledgment (ebxml.getFromPartyId());
				ack.setTimestamp (EbxmlUtil.getCurrentDateTime());
				// References from the inbound signature are copied into the Acknowledgment, and
				// null entries are skipped.
				if (list != null) {
					size = list.size();
					for (i = 0; i < size; i++) {
                        signatureReference = (Reference) list.get(i);
						if (signatureReference != null) {
                            ack.addReference (signatureReference);
                        }
                    }
                }
				ebxml.addAcknowledgment (ack);
			} else if (deliveryReceiptRequired) {
				ebxml.setDeliveryReceipt (factory.createDeliveryReceipt (null, original));
			}
		} catch (Exception e) {
			throw new EbxmlMcdHandlerException ("addNewAckToDoc caught Exception");
		}
    }

	/** 
	 * Returns the References element from the inbound SignedInfo if there is one.
	 *
	 * @param original the inbound document
	 * @return the References element from the inbound SignedInfo
	 */
	protected List getSignatureReferences (IEbxmlMessage original) {
		List list = null;
		SignedInfo signedInfo;
		Signature signature;
		// Returns null when there is no original message, no Signature, or no SignedInfo.
		if (original != null && 
			((signature = original.getSignature()) != null) &&
			((signedInfo = signature.getSignedInfo()) != null)
		) {
		    list = signedInfo.getReferences();
        }
        return list;
    }

	/**
	 * Extracts data from the CPA and sets the proper fields on the application document.
	 * <p>
	 * <b>This method applies to outbound documents only</b>
	 *
	 * @param document the application document to configure
	 * @param ebxml the outbound ebXML message
	 */
	protected void examineCpa (ApplicationDocumentAdapter document, IEbxmlMessage ebxml)
			  throws EbxmlMcdHandlerException {
		if (_toCpaInspector != null) {
			try {
				DeliveryChannel deliveryChannel = _toCpaInspector.getDeliveryChannel();
				PartyInfo partyInfo = _toCpaInspector.getPartyInfo();
				DocExchange docExchange = _toCpaInspector.getDocExchange();
				Ebxml ebxml_temp = _mcdDocument.getEbxmlExtension();
 
				try {
					// When the CPA has no non-repudiation value, _signed keeps whatever an earlier
					// call on this handler left in it.
					_signed = deliveryChannel.getNonrepudiationOfOrigin();
				} catch (CpaValueNotPresentException okIncomplete) {
					// value not present in the CPA, leave _signed unchanged
				}
				boolean requiresAcknowledgement = false;
				String semantics = docExchange.getReliableMessagingDeliverySemantics();
				if (semantics != null) {
					/* get the acknowledgment cpa info */
					if (semantics.equals ("OnceAndOnlyOnce")) {
						requiresAcknowledgement = true;
					} else if (semantics.equals ("BestEffort")) { 
						if (_mcdDocument != null) {
							ebxml_temp = _mcdDocument.getEbxmlExtension();
							if (ebxml_temp != null) { 
								String ack = ebxml_temp.getReliableMessagingAckRequested();
								if (ack != null && !ack.equalsIgnoreCase ("None")) {
									requiresAcknowledgement = true;
								}
							}
						}  					
					}
				}
				ReceiptRequest request = new ReceiptRequest();
				// Only one receipt request is set, in this precedence: acknowledgment, then Pong
				// for an MSH ping, then StatusResponse for a status request.
				if (requiresAcknowledgement) {
					request.setType (ContentType.ACKNOWLEDGEMENT);
					document.setReceiptRequest (request);
				} else if (EbxmlUtil.isMSHPing (ebxml)) {
					request.setType (ContentType.PONG);
					document.setReceiptRequest (request);
				} else if (EbxmlUtil.isMSHStatusRequest(ebxml)) {
					request.setType (ContentType.STATUS_RESPONSE);
					document.setReceiptRequest (request);
				} 

				// Check non-repudiation of origin, digital envelope for container and payload based on this value
				String protocol = docExchange.getNonRepudiationProtocol();
				boolean containerSigned = false;
				boolean payloadSigned = false;
				// An xmldsig protocol signs the container, and an S/MIME protocol signs the
				// payload. Any other or missing protocol signs neither, but the digest algorithm
				// is still set whenever _signed is true.
				if (_signed) {
					if (protocol != null && (protocol.equals ("http://www.w3.org/2000/09/xmldsig#") ||
						protocol.indexOf ("xmldsig") != -1)) {
						containerSigned = true;
						payloadSigned = false;
					} else if (protocol != null && (protocol.equals ("S/MIME") ||
							   protocol.indexOf ("S/MIME") != -1)) {
						containerSigned = false;
						payloadSigned = true;
					} 
					// sign the outgoing message using the hashing algorithm provided via the cpa
					setDigestAlgorithm (document, docExchange);
				}
				document.setShouldContainerBeSigned (containerSigned);
				document.setShouldPayloadBeSigned (payloadSigned);

				boolean bodyEnveloped = false;
				boolean payloadEnveloped = false;
				String digenv = docExchange.getDigitalEnvelopeProtocol();
				// Enveloping happens only for an S/MIME digital envelope protocol in the CPA. The
				// ebXML extension then chooses body or payload, with the envelope-level protocol
				// checked first. With no extension, the payload is enveloped. With an extension
				// that names neither, nothing is enveloped, although the encryption algorithm is
				// already set.
				if (digenv != null && digenv.equalsIgnoreCase ("S/MIME")) {
					// perform digital envelope, encrypt with public key provide for Receiving MSH
					setEncryptionAlgorithm (document, docExchange);
					if (ebxml_temp != null) {
						protocol = ebxml_temp.getEnvelopeDigitalEnvelopeProtocol();
						String protocol2 =  ebxml_temp.getManifestInfoDigitalEnvelopeProtocol();
						if (protocol != null && protocol.equalsIgnoreCase ("S/MIME")) {
							bodyEnveloped = true;
							payloadEnveloped = false;
						} else if (protocol2 != null && protocol2.equalsIgnoreCase ("S/MIME")) {
							bodyEnveloped = false;
							payloadEnveloped = true;
						}
					} else  {
						bodyEnveloped = false;
						payloadEnveloped = true;
					}
				}
				document.setShouldContainerBeEnveloped (bodyEnveloped);
				document.setShouldPayloadBeEnveloped (payloadEnveloped);
				
				// update RecipientAddress on the document based on the information 
				// obtained from contracting with the receiver via the CPA object        
				Transport transport = partyInfo.getTransport (deliveryChannel.getTransportId());
				if (transport != null) {
					List list = transport.getEndpoints();				
					// Only the first endpoint of the channel's transport is used as the recipient
					// address.
					if (list.size() >= 1) {
						Endpoint endpoint = (Endpoint) list.get(0);
						if (endpoint != null) {
							document.setRecipientAddress (endpoint.getEndpointUri());
						}
					}
				}
			} catch (Exception e) {
				throw new EbxmlMcdHandlerException("examineCpa caught Exception", e);
			}
		} 
	}

	  
	 /**
	* Sets the digest algorithm of the ApplicationDocumentAdapter from the 
	* hash function in the ebXML MCD extension.
	*/
	protected void setDigestAlgorithm (ApplicationDocumentAdapter doc, Ebxml ebxml)
			  throws EbxmlMcdHandlerException {
		String hashFunction = null;
		hashFunction = ebxml.getEnvelopeNonRepudiationHashFunction();
		// The manifest-level hash function is used when the envelope-level one is null or empty.
		if (hashFunction == null || hashFunction.length() == 0) {
			hashFunction = ebxml.getManifestInfoNonRepudiationHashFunction();
		}
		setDigestAlgorithm (doc, hashFunction);
	}

	 /**
	 * Sets the digest algorithm of the ApplicationDocumentAdapter from the CPA DocExchange.
	 */
	protected void setDigestAlgorithm (ApplicationDocumentAdapter doc, DocExchange docExchange)
			  throws EbxmlMcdHandlerException {
		String hashAlgorithm = docExchange.getNonRepudiationSignatureAlgorithm();
		setDigestAlgorithm (doc, hashAlgorithm);        
	}

	 /**
	 * Sets the digest algorithm of the ApplicationDocumentAdapter; MD5 if the 
	 * algorithm name contains "md5", SHA1 otherwise.
	 */
	protected void setDigestAlgorithm (ApplicationDocumentAdapter doc, String hashAlgorithm)
			  throws EbxmlMcdHandlerException {
		DigestAlgorithm digestAlgo = DigestAlgorithm.SHA1;
		try {
			// The match is case-sensitive and by substring. "rsa-md5" selects MD5, while "MD5" or
			// a null name selects SHA1.
			if (hashAlgorithm != null && hashAlgorithm.indexOf ("md5") != -1) {
				digestAlgo = DigestAlgorithm.MD5;
			}
			doc.setDigestAlgorithm (digestAlgo);
		} catch (Exception e) {
			throw new EbxmlMcdHandlerException("setDigestAlgorithm caught Exception", e); 
		}
	}

	  /**
	 * Sets the encryption algorithm of the ApplicationDocumentAdapter from the CPA DocExchange.
	 */
	protected void setEncryptionAlgorithm (ApplicationDocumentAdapter doc, DocExchange docExchange)
			  throws EbxmlMcdHandlerException {
		String encrAlgorithm =  docExchange.getDigitalEnvelopeEncryptionAlgorithm();
		setEncryptionAlgorithm (doc, encrAlgorithm);
	}

	  /**
	 * Sets the encryption algorithm of the ApplicationDocumentAdapter from the ebXML MCD extension.
	 */
	protected void setEncryptionAlgorithm (ApplicationDocumentAdapter doc, Ebxml ebxml)
			  throws EbxmlMcdHandlerException {
          String encrAlgorithm = ebxml.getEnvelopeDigitalEnvelopeEncryptionAlgorithm();
          // Only a null envelope algorithm falls back to the manifest-level one. An empty string
          // is passed on as is and ends up as the Triple DES default.
          if ( encrAlgorithm == null )
            encrAlgorithm = ebxml.getManifestInfoDigitalEnvelopeEncryptionAlgorithm();

		  setEncryptionAlgorithm (doc, encrAlgorithm);
	}	  

	/**
	 * Sets the encryption algorithm of the ApplicationDocumentAdapter; Triple DES unless 
	 * another known algorithm is named.
	 */
	protected void setEncryptionAlgorithm (ApplicationDocumentAdapter doc, String encrAlgorithm)
			  throws EbxmlMcdHandlerException {
		// Triple DES is the default for a null algorithm and for any name that matches none of the
		// listed algorithms.
		EncryptionAlgorithm contAlgo = EncryptionAlgorithm.TRIPLE_DES_EDE_CBC;
		try {
			if (encrAlgorithm != null) {
				if (EncryptionAlgorithm.TRIPLE_DES_EDE_CBC.equals(encrAlgorithm)) {
					contAlgo = EncryptionAlgorithm.TRIPLE_DES_EDE_CBC;
				} else if (EncryptionAlgorithm.DES_CFB.equals(encrAlgorithm)) {
					contAlgo = EncryptionAlgorithm.DES_CFB;
				} else if (EncryptionAlgorithm.DES_ECB.equals(encrAlgorithm)) {
					contAlgo = EncryptionAlgorithm.DES_ECB;
				} else if (EncryptionAlgorithm.RC2_CBC.equals(encrAlgorithm)) {
					contAlgo = EncryptionAlgorithm.RC2_CBC;
				} else if (EncryptionAlgorithm.RC4.equals(encrAlgorithm)) {
					contAlgo = EncryptionAlgorithm.RC4;
				} else if (EncryptionAlgorithm.RC5_CBC.equals(encrAlgorithm)) {
					contAlgo = EncryptionAlgorithm.RC5_CBC;
				}
			}
			doc.setEncryptionAlgorithm (contAlgo, 0);
		} catch (Exception e) {
			throw new EbxmlMcdHandlerException("setDigestAlgorithm caught Exception", e); 
		}
	}
  
	/** 
	 * Returns an ebXML messaging document built from an MCD.
	 * 
	 * @param document wrapper for message content, version info, and context
	 * @return a new ebXML messaging document
	 * @throws EbxmlMcdHandlerException thrown if unable to create <code>IEbxmlMessage</code>
	 */
	protected IEbxmlMessage buildFromMcd( ApplicationDocumentAdapter document )
		   throws EbxmlMcdHandlerException {
		IEbxmlMessage ebxml_temp = null;
		try {
			ebxml_temp = transformMcd (_mcdDocument);
			Ebxml ebxml = _mcdDocument.getEbxmlExtension();
			boolean shouldSign = false;
			boolean shouldEnvelope = false;
			boolean shouldEnvelopeBody = false;
			boolean shouldSignPayload = false;
			boolean processRequestAck = false;
			if (ebxml != null) {
				shouldSign = McdUtil.getRequiresSignatureFromMcd(_mcdDocument);
				setDigestAlgorithm (document, ebxml);
				setEncryptionAlgorithm (document, ebxml);

				String digestProtocol = ebxml.getEnvelopeDigitalEnvelopeProtocol();
				if (digestProtocol != null && digestProtocol.equals ("S/MIME")) {
					shouldEnvelopeBody = true;
				}
				digestProtocol = ebxml.getManifestInfoNonRepudiationProtocol();
				// Payload signing by S/MIME is chosen only when the container is not already being
				// signed, so at most one of the two signing flags is true.
				if (digestProtocol != null && digestProtocol.equals ("S/MIME") && !shouldSign) {
					shouldSignPayload = true;
				}
				digestProtocol = ebxml.getManifestInfoDigitalEnvelopeProtocol();
				// The payload is enveloped only when the body is not, so at most one envelope flag
				// is true.
				if (digestProtocol != null && digestProtocol.equalsIgnoreCase ("S/MIME") && !shouldEnvelopeBody) {
					shouldEnvelope = true;
				}
				String ack = ebxml.getReliableMessagingAckRequested();
				// Only the exact values "Signed" and "Unsigned" request an acknowledgment. "None",
				// null or other spellings do not.
				if (ack != null && (ack.equals ("Signed") || ack.equals ("Unsigned"))) {
					processRequestAck = true;
				}
			}
			// Without an ebXML extension, all four flags are set to false, so any values left on
			// the adapter are cleared.
			document.setShouldContainerBeSigned (shouldSign);
			document.setShouldPayloadBeSigned (shouldSignPayload);
			document.setShouldContainerBeEnveloped (shouldEnvelopeBody);
			document.setShouldPayloadBeEnveloped (shouldEnvelope);

			/*
			 * Set up the receipt request
			 */
			ReceiptRequest request = new ReceiptRequest();
			// Receipt request precedence is the same as in examineCpa: acknowledgment, then Pong,
			// then StatusResponse.
			if (processRequestAck) {
				request.setType (ContentType.ACKNOWLEDGEMENT);
				document.setReceiptRequest (request);
			} else if (EbxmlUtil.isMSHPing (ebxml_temp)) {
				request.setType (ContentType.PONG);
				document.setReceiptRequest (request);
			} else if (EbxmlUtil.isMSHStatusRequest(ebxml_temp)) {
				request.setType (ContentType.STATUS_RESPONSE);
				document.setReceiptRequest (request);
			}
		} catch (Exception e) {
			throw new EbxmlMcdHandlerException ("buildFromMcd caught Exception", e);
		}
		return ebxml_temp;
	}

	/**
	 * Adds attachments from the <code>McdDocument</code>
	 * to the <code>ApplicationDocument</code>
	 *
	 * @param document The <code>ApplicationDocument</code>
	 * @throws EbxmlMcdHandlerException If an error occurs.
	 */
	protected void addAttachmentsToDoc (ApplicationDocumentAdapter document) 
			  throws EbxmlMcdHandlerException {
		try {
			ManifestInfo manifest = _mcdDocument.getManifestInfo();
			if (manifest != null) {
				List messageContent = manifest.getMessageContentInfos();
				int size = messageContent.size();
				MessageContentInfo info = null;
				ContentAdapter content = null;
				VirtualData vd = null;
				String cid = null;
				String filename = null;
				for (int i = 0; i < size; i++) {
					info = (MessageContentInfo) messageContent.get(i);
					vd = info.getVirtualData();
					// Entries without data are skipped and add no content.
					if (vd != null) {
						// Add the content/binary content
						content = document.addContent (vd, null);
						cid = info.getMimeContentId();
						// A missing Content-Id is replaced by a generated UID so that every
						// attachment has one.
						if (cid == null || cid.length() == 0) {
							cid = new UID().toString();
						}
						content.setContentId (cid);
						filename = info.getFilename();
						cat.debug ("addAttachmentsToDoc retrieved filename: " + filename + 
							" for Content-Id " + cid);
						if (filename != null) {
							cat.debug ("addAttachmentsToDoc setting filename: " + filename + 
								" on ContentAdapter for Content-Id " + cid);
							content.setOriginalName (filename);
						}
						setContentType (content, info);
					}
				}
			}
		} catch (Exception e) {
			throw new EbxmlMcdHandlerException ("addAttachmentsToDoc caught Exception", e);
		}
	}

	/**
	 * Set the Content type and subtype for binary content based upon Mime content type.
	 */
	protected void setContentType (ContentAdapter content, MessageContentInfo info) {
		ContentType type = ContentType.BINARY;
		String mimeType = info.getMimeContentType();
		if (mimeType != null && mimeType.length() != 0) {
			// The type is lowercased before the mailcap lookup. Content stays BINARY when no
			// handler is found, no flavors exist, or the representation class cannot be
			// instantiated as DocumentContent.
			mimeType = mimeType.toLowerCase();
			MailcapCommandMap map = new MailcapCommandMap();
			DataContentHandler handler = map.createDataContentHandler(mimeType);
			if (handler != null) {
				// The generic handler marks the content as MIME and keeps the full MIME type as
				// the subtype.
				if (handler instanceof GenericContentDch) {
					content.setSubtype (new ContentType(mimeType));
					type = ContentType.MIME;
				} else {
					DataFlavor[] flavors = handler.getTransferDataFlavors();
					if (flavors != null && flavors.length >= 1) {
						Class tmpClass = flavors[0].getRepresentationClass();
						// the representation class tells which content type to use
						DocumentContent dc = null;
						try {
							dc = (DocumentContent) tmpClass.newInstance();
							type = dc.getDocumentPrimaryType();
						} catch (Exception ex) {
							cat.debug ("setContentType caught Exception", ex);
						}
					}
				}
			}
		}
		content.setType (type);
	}

	/**
     * Writes attachments from the <code>ApplicationDocument</code> to the payload 
     * repository and adds their URIs to the <code>McdDocument</code>
     *
     * @param list the contents of the <code>ApplicationDocument</code>
     * @param mcdDocument The <code>McdDocument</code>
     * @throws EbxmlMcdHandlerException If an attachment URI cannnot 
	 * be added to the <code>McdDocument</code>
     */
    protected void addAttachmentURIsToMcd (ContentList list, McdDocument mcdDocument, InboundPayloadURIHandler handler)
              throws EbxmlMcdHandlerException {
        ContentAdapter document = null;
        BufferedOutputStream out = null;
        try {
            ManifestInfo manifestInfo = mcdDocument.getManifestInfo();
            if (manifestInfo != null) {
                int size = list.size();
                PayloadRepository p = null;
                ContentType type;
                ContentType subtype;
                VirtualData vd;
                // the first content is the messaging document itself
                for (int i = 1; i < size; i++) {
                    document = list.get(i);
                    type = document.getType();
                    vd = document.getVirtualData();
                    MessageContentInfo content = new MessageContentInfo();
                    if (type.equals (ContentType.XML)) {
                        content.setMimeContentType ("application/xml");
                    } else if (type.equals (ContentType.EDIFACT)) {
                        content.setMimeContentType ("application/EDIFACT");
                    } else if (type.equals (ContentType.X12)) {
                        content.setMimeContentType ("application/EDI-X12");
                    } else if (type.equals (ContentType.BINARY)) {
                        content.setMimeContentType ("application/octet-stream");
                    } else if (type.equals (ContentType.MIME)) {
                        subtype = document.getSubtype();
                        if (subtype == null) {
                            throw new EbxmlMcdHandlerException("Content subtype is null");
                        }
                        content.setMimeContentType(subtype.getValue());
                    } else {
                        content.setMimeContentType (type.getValue());
					}

                    // get the payload repository for this type
                    p = handler.getPayloadRepository(type.getValue());
                    // When no repository is configured for the content type, the "OTHER"
                    // repository is used. If that is missing too, the payload is rejected.
                    if (p == null) {
                        // just try OTHER repository
                        p = handler.getPayloadRepository ("OTHER");
                        if (p == null) {                        
                            throw new EbxmlMcdHandlerException ("Cannot resolve PayloadRepository for type " + type.toString());
                        }
                    }
                    String dir = p.getPath();
                    // A repository with no path is rejected before a file name is built.
                    if (dir == null || dir.length() == 0) {
						StringBuffer buf = new StringBuffer();
						buf.append ("Invalid path attribute value in PayloadRepository: ");
						buf.append (dir);
						throw new EbxmlMcdHandlerException (buf.toString());
					}

                    content.setMimeContentId (document.getContentId());
                    String filename = document.getOriginalName();
                    cat.debug ("addAttachmentsToMcd retrieved filename: " + filename + " from ContentAdapter " +
					    document.getContentId());
                    // A generated name is used only for the file on disk. The MessageContentInfo
                    // gets a filename only when the content had an original name.
                    if (filename == null) {
                        filename = EbxmlUtil.generateUniqueFilename(mcdDocument.getReceiverId());
                    } else {
                        cat.debug ("addAttachmentsToMcd setting filename: " + filename + " on MessageContentInfo " + 
						    "for Content-Id " + document.getContentId());
                        content.setFilename (filename);
                    }

                    // Save here
                    File file = new File (dir, filename);
                    String basePath = new File (dir).getCanonicalPath();
                    // The trailing separator makes the prefix test match whole directory names
                    // only. Without it, base "/data/in" would also accept "/data/inbox/x".
                    if (!basePath.endsWith (File.separator)) {
                        basePath = basePath + File.separator;
                    }
                    // A filename that canonicalises to a path outside the repository directory is
                    // rejected before any file is opened. For example, with dir "/data/in" the
                    // name "../x.xml" resolves to "/data/x.xml", which does not start with
                    // "/data/in/", so it is refused.
                    if (!file.getCanonicalPath().startsWith (basePath)) {
                        throw new EbxmlMcdHandlerException ("Filename " + filename + 
                            " resolves outside PayloadRepository path " + dir);
                    }
                    content.setUri (file.toURL().toExternalForm());
                    out = new BufferedOutputStream (new FileOutputStream (file));
                    vd.writeTo (out);
                    // Each output stream is closed once its payload is written. The finally block
                    // covers the stream still open when an exception interrupts the loop.
                    out.close();
                    manifestInfo.addMessageContentInfo (content);
                } 
            }
        } catch (EbxmlMcdHandlerException okThrowIt) {
            throw okThrowIt;
        } catch (Exception e) {
            throw new EbxmlMcdHandlerException("addAttachmentsToMcd caught Exception", e);
        } finally {
            EbxmlUtil.closeOutputStream (out);
        }
    }

    /**
	 * Adds attachments from the <code>ApplicationDocument</code>
	 * to the <code>McdDocument</code>
	 *
	 * @param list the contents of the <code>ApplicationDocument</code>
	 * @param mcdDocument The <code>McdDocument</code>
	 * @throws EbxmlMcdHandlerException If an attachment cannnot be added to the <code>McdDocument</code>
	 */
	protected void addAttachmentsToMcd (ContentList list, McdDocument mcdDocument)
		   throws EbxmlMcdHandlerException {
		ContentAdapter document = null;
		InputStream in = null;
		try {
			ManifestInfo manifestInfo = mcdDocument.getManifestInfo();
			if (manifestInfo != null) {
				int size = list.size();
				// the first content is the messaging document itself
				for (int i = 1; i < size; i++) {
					document = list.get(i);
					ContentType type = document.getType();
					in = document.getStream();
					MessageContentInfo content = new MessageContentInfo();
					boolean isBinary = false;
					if (type.equals (ContentType.XML)) {
						content.setMimeContentType ("application/xml");
					} else if (type.equals (ContentType.EDIFACT)) {
						content.setMimeContentType ("application/EDIFACT");
					} else if (type.equals (ContentType.X12)) {
						content.setMimeContentType ("application/EDI-X12");
					} else if (type.equals (ContentType.BINARY)) {
						isBinary = true;
						content.setMimeContentType ("application/octet-stream");
					} else if (type.equals (ContentType.MIME)) {
						isBinary = true;
						ContentType subtype = document.getSubtype();
						if (subtype == null) {
							throw new EbxmlMcdHandlerException ("Content subtype is null");
						}
						// MIME content requires a subtype, and its value becomes the MIME content
						// type.
						content.setMimeContentType (subtype.getValue());
					} else {
						isBinary = true;
						content.setMimeContentType (type.getValue());
					}
					content.setBody (in, isBinary);
					// Each stream is closed after its body is read. The finally block covers the
					// one still open if the loop fails.
					in.close();
					content.setMimeContentId (document.getContentId());
					String filename = document.getOriginalName();
					cat.debug ("addAttachmentsToMcd retrieved filename: " + filename + " from ContentAdapter " +
					    document.getContentId());
					if (filename != null) {
						cat.debug ("addAttachmentsToMcd setting filename: " + filename + " on MessageContentInfo " +
						    "for Content-Id " + document.getContentId());
						content.setFilename (filename);
					}
					manifestInfo.addMessageContentInfo (content);
				} 
			}
		} catch (Exception e) {
			throw new EbxmlMcdHandlerException("addAttachmentsToMcd caught Exception", e);
		} finally {
			EbxmlUtil.closeInputStream (in);
		}
	}

   /**
    * Adds the ebXML message to the application document and, when a CorrelationManager 
    * is available, creates a correlation entry for it unless one already exists for 
    * its MessageId and direction.
    *
    * @param protocolMessage this is the ebXML document containing the message 
	 *          to be added to the CorrelationManager
    * @return the message data of the entry for the RefToMessageId in the reverse 
    *         direction, or an empty VirtualData if there is none; null if no 
    *         CorrelationManager is available
	 */
	protected VirtualData addConversationEntry (ApplicationDocumentAdapter source, 
												IEbxmlMessage protocolMessage, Direction direction)
			  throws McdHandlerException {
		VirtualData existingDocData = null;
		try {
			VirtualData vd = new VirtualData();
			protocolMessage.writeTo (new VirtualDataOutputStream(vd), true);
			// The message is added as content even when no CorrelationManager is available, always
			// under the same Content-Id.
			ContentAdapter sixContent = source.addContent (vd, null);
			sixContent.setContentId ("ebXML_Message_Header@MSH");
			sixContent.setType (ContentType.XML);
			sixContent.setSubtype (ContentType.EBXML);
			// Returns null when there is no CorrelationManager or no MCD. Otherwise it returns an
			// empty VirtualData unless a reverse-direction entry for the RefToMessageId is found.
			if (_correlationManager == null || _mcdDocument == null) {
				cat.debug ("addConversationEntry cannot add entry because CorrelationManager is null");
			} else {
				existingDocData = new VirtualData();
				String messageId = protocolMessage.getMessageId();
				String conversationId = protocolMessage.getConversationId();
				// set whether the entry is due REQUEST/RESPONSE/PING/STATUS_REQUEST
				setMessageType (source, protocolMessage);
				ICorrelationEntry entry = null;
				String refToMessageId = protocolMessage.getRefToMessageId();
				if (refToMessageId != null && refToMessageId.length() > 0) {
					Direction reverse;
					// The message being answered was recorded in the opposite direction. For
					// example, an outbound response looks up the inbound request.
					if (direction.equals (Direction.OUTBOUND)) {
						reverse = Direction.INBOUND;
					} else {
						reverse = Direction.OUTBOUND;
					}						
					entry = _correlationManager.findByMessageId (refToMessageId, reverse);
                    if (entry != null) {
						existingDocData = entry.getMessageData();
                    }
				}
				cat.debug ("addConversationEntry is checking for existence of message " + messageId);
				entry = _correlationManager.findByMessageId (messageId, direction);
				// An existing entry for the same MessageId and direction is reused rather than
				// duplicated, which is what happens when a document is reprocessed with its
				// preserved MessageId.
				if (entry == null) {
					cat.debug ("addConversationEntry found no entry for message " + messageId + ", adding entry");
					entry = _correlationManager.create (conversationId, direction);
					entry.setMessageId (messageId);
					if (vd != null) {
						entry.setMessageData (vd);
					}
					if (refToMessageId != null && refToMessageId.length() > 0) {
						entry.setRefToMessageId (refToMessageId);
					}       
					entry.setTimestamp (System.currentTimeMillis());
				}
				// The adapter gets the entry whether it was just created or already existed.
				source.setCorrelationEntry (entry);
			}
		} catch (Exception e) {
			throw new McdHandlerException ("addConversationEntry caught Exception", e);
		}
		return existingDocData;
	}

	/**
	 * Sets the message type (REQUEST, RESPONSE, PING or STATUS_REQUEST) of the 
	 * application document from the ebXML message.
	 */
	protected void setMessageType (ApplicationDocumentAdapter document, IEbxmlMessage message)
			  throws McdHandlerException {
		try {
			String refToMessageId = message.getRefToMessageId();
			String messageId = message.getMessageId();
			ContentType type = ContentType.REQUEST;
			boolean mshStatusRequest = EbxmlUtil.isMSHStatusRequest (message);
			// Without a RefToMessageId, the type is PING, STATUS_REQUEST or REQUEST. With one, a
			// status request stays STATUS_REQUEST and everything else, a ping included, is a
			// RESPONSE.
			if (refToMessageId == null || refToMessageId.length() == 0) {
				if (EbxmlUtil.isMSHPing (message)) {
					type = ContentType.PING;
				} else if (mshStatusRequest) {
					type = ContentType.STATUS_REQUEST;
				} else {
					type = ContentType.REQUEST;
				} 
			} else {
				if (mshStatusRequest) {
					type = ContentType.STATUS_REQUEST;
				} else {
					type = ContentType.RESPONSE;
				}
			}
			cat.debug ("setMessageType setting MessageType of Document(MessageId=" + messageId + ") to " + type);
			document.setMessageType (type);
		} catch (Exception e) {
			throw new McdHandlerException("setMessageType caught Exception", e);
		}
	}

	/**
	 * Returns the formatted timestamp of the correlation entry for the MCD's RefToMessageId.
	 */
	protected String getTimestampforMessage (Direction direction)
			  throws CorrelationManagerException, CorrelationEntryException, IOException {
		String timeStamp = null;
				
		if (_correlationManager != null && _mcdDocument != null) {
			String refToMessageId = _mcdDocument.getRefToMessageId();
			// The lookup uses the MCD's RefToMessageId, not its own MessageId, so the result is
			// the timestamp of the message being answered.
			ICorrelationEntry entry = _correlationManager.findByMessageId (refToMessageId, direction);
			if (entry != null) {
				timeStamp = McdDocument.formatTimeStamp(entry.getTimestamp());
			}
		}
		
		return timeStamp;
	}

	/**
	 * Returns an input stream for the stylesheet given an MCD filename.
	 * @param name name of the stylesheet.
	 * @exception IOException
	 * @exception FileNotFoundException
	 */
	protected InputStream getStylesheet (String name)
		  throws IOException, FileNotFoundException {
		InputStream stream = null;
		String filename = null;
		if (name.startsWith("file://") || name.startsWith ("File://")) {
			stream = new URL(name).openStream();
		} else {
			// If it doesn't start with file:// then we're getting the default.
			filename = new StringBuffer().append("/stylesheets/ebxml/")
										.append(name)
			                             .toString();
			stream = this.getClass().getResourceAsStream(filename);
			if (stream == null) {
				throw new FileNotFoundException ("cannot find " + filename + " on classpath");
			}
		}
		return stream;
    }

	/**
	 * Returns whether a receipt-acknowledegment is required
	 * @param doc the <code>IEbxmlMessage</code> to inspect
	 * @return boolean true if either Via.AckRequested or 
	 *         QualityOfServiceInfo.DeliverySemantics == OnceAndOnlyOnce
	 */
	protected boolean requiresAckElement (IEbxmlMessage doc) {
		boolean requiresAck = false;
		IVia via = doc.getVia();
		// When a Via element is present, its AckRequested value alone decides, and
		// QualityOfServiceInfo is ignored. Without a Via, the message must carry
		// QualityOfServiceInfo.
		if (via != null) {
			String ackRequested = via.getAckRequested();
			if (ackRequested != null && !ackRequested.equalsIgnoreCase ("None")) {
				requiresAck = true;
			}
		} else {
			String deliverySemantics = doc.getQualityOfServiceInfo().getDeliverySemantics();
			if (deliverySemantics != null && 
				deliverySemantics.equalsIgnoreCase ("OnceAndOnlyOnce")) {
				requiresAck = true;
			}
		}
		return requiresAck;
	}
  
	/**
 * Returns whether a signed receipt-acknowledegment is required
 */
protected boolean requiresSignedAckElement (IEbxmlMessage doc) {
    boolean requiresSignedAck = false;
	IVia via = doc.getVia();
    // Only a Via AckRequested of "Signed", in any case, requires a signed acknowledgment. A
    // message without a Via never does.
    if (via != null) {
        String ackRequested = via.getAckRequested();
        if (ackRequested != null && ackRequested.equalsIgnoreCase("Signed"))
            requiresSignedAck = true;
    }
    return requiresSignedAck;
}

	/**
	 * Returns whether a delivery receipt is required.
	 *
	 * @param doc the <code>IEbxmlMessage</code> to inspect
	 * @return boolean true if QualityOfServiceInfo.DeliveryReceiptRequested is set and not None
	 */
	protected boolean requiresDeliveryReceipt (IEbxmlMessage doc) {
	    // Requires the message to carry QualityOfServiceInfo. Any value other than "None" requests
	    // a receipt.
	    String deliveryReceiptRequested =  doc.getQualityOfServiceInfo().getDeliveryReceiptRequested();
	    boolean deliveryReceiptRequired = false;
	    if (deliveryReceiptRequested != null &&
		!deliveryReceiptRequested.equalsIgnoreCase("None"))
		deliveryReceiptRequired = true;
	    return deliveryReceiptRequired;
	}
  
	/**
	 * Creates an ebXML messaging document from the MCD values.
	 * A copy of the document is made before its values are read.
	 */
	protected IEbxmlMessage transformMcd (EbxmlMcdDocument mcd) throws EbxmlMcdHandlerException {
		if (mcd == null) {
			throw new IllegalArgumentException ("Document is null");
		} else {
			IEbxmlMessage ebxml_temp = null;
			EbxmlMcdDocument ebxmlMcd = null;
			try {
				ebxml_temp = EbxmlMessageFactory.getInstance(mcd.getPackagingProtocolVersion()).createEbxmlMessage();
				IEbxmlElementFactory factory = ebxml_temp.getElementFactory();
				// Values are read from a copy of the MCD, while party ids and the extension still
				// come from the document passed in.
				ebxmlMcd = new EbxmlMcdDocument(mcd);
				
				addPartyIds (ebxml_temp, factory);
				ebxml_temp.setConversationId (ebxmlMcd.getCorrelationId());
				ebxml_temp.setService (ebxmlMcd.getService());
				String serviceType = ebxmlMcd.getServiceType();
				if (serviceType != null) {
					ebxml_temp.setServiceType (serviceType);
				}
				ebxml_temp.setAction (ebxmlMcd.getAction());
				ebxml_temp.setTimeStamp (EbxmlUtil.getCurrentDateTime());
		
				boolean mshPing = EbxmlUtil.isMSHPing (ebxml_temp);
				boolean mshStatusRequest = EbxmlUtil.isMSHStatusRequest (ebxml_temp);
				String refToMessageId = ebxmlMcd.getRefToMessageId();
				// A status request carries its reference inside StatusRequest. Other messages
				// carry it in the header's RefToMessageId.
				if (refToMessageId != null && refToMessageId.length() > 0) {
					if (mshStatusRequest) {
						IStatusRequest statusRequest = factory.createStatusRequest();
						statusRequest.setRefToMessageId (refToMessageId);
						ebxml_temp.setStatusRequest (statusRequest);
					} else {
						ebxml_temp.setRefToMessageId (refToMessageId);
					}
				}
		
				IVia via = factory.createVia();
				IQualityOfServiceInfo qos = factory.createQualityOfServiceInfo();
				// A single space is used whenever the extension gives no CPA id, so the Via and
				// the header never receive null or an empty string.
				String cpaId = " ";
				String messageTimeToLive = null;
				Ebxml ebxml = mcd.getEbxmlExtension();
				if (ebxml != null) {
					qos.setDeliverySemantics (ebxml.getReliableMessagingDeliverySemantics());
					qos.setMessageOrderSemantics (ebxml.getReliableMessagingMessageOrderSemantics());
					qos.setDeliveryReceiptRequested (ebxml.getDeliveryReceiptRequested());
					cpaId = ebxml.getEbxmlBindingCpaId();    
					if (cpaId == null || cpaId.length() == 0) {
						cpaId = " ";
					}  
					messageTimeToLive = ebxml.getReliableMessagingTimeToLive();
                  
					via.setSynchReply (ebxml.getEbxmlBindingSyncReply());
					via.setCPAId (cpaId);
					String ackRequested = ebxml.getReliableMessagingAckRequested();
					if (ackRequested != null) {
						via.setAckRequested (ackRequested);
					}
				}
		
				ebxml_temp.setCpaId (cpaId);
				ebxml_temp.setVia (via);
		
				// set trace headers
				ITraceHeaderList list = factory.createTraceHeaderList();
				IPartyId fromPartyId = ebxml_temp.getFromPartyId();
				IPartyId toPartyId = ebxml_temp.getToPartyId();
				// Each trace header URI is "uri:" followed by the party id. For example, party
				// "A1" gives "uri:A1". At least one From and one To party id must have been added
				// by addPartyIds.
				list.addTraceHeader (factory.createTraceHeader(fromPartyId, 
									new StringBuffer().append("uri:").append(fromPartyId.getPartyId()).toString(),toPartyId, 
									new StringBuffer().append("uri:").append(toPartyId.getPartyId()).toString()));            
				ebxml_temp.setTraceHeaderList (list);

				// An MSH ping gets no QualityOfServiceInfo, acknowledgment, TimeToLive or
				// manifest. A status request gets QualityOfServiceInfo but none of the others.
				if (!mshPing) {
					ebxml_temp.setQualityOfServiceInfo (qos);
					if (!mshStatusRequest) {
						// fills in Acknowledgment or DeliveryReceipt element if one is requested
						addAckToDoc (ebxml_temp);
		
						if (messageTimeToLive != null && messageTimeToLive.length() > 0) {
							ebxml_temp.setTimeToLive (messageTimeToLive);
						}
		
						ManifestInfo manifestInfo = ebxmlMcd.getManifestInfo();
						if (manifestInfo != null) {
							IManifest manifest = McdUtil.buildManifest (manifestInfo.getMessageContentInfos(), factory);
							if (manifest != null) {
								ebxml_temp.setManifest (manifest);
							}
						}
					}
				}
			} catch (Exception e) {
				throw new EbxmlMcdHandlerException ("transformMcd caught Exception", e);

			}
		
			return ebxml_temp;
		}
	}


	/**
	 * Transforms an <code>IEbxmlMessage</code> into an <code>McdDocument</code>.
	 * @param document An <code>IEbxmlMessage</code> to transform into an <code>McdDocument</code>.
	 * @throws IllegalArgumentException if the document object is null.
	 * @throws EbxmlMcdHandlerException If the MCD cannot be generated.
	 */
	protected McdDocument transformEbxmlDocument (IEbxmlMessage document)
			  throws EbxmlMcdHandlerException {
		if (document == null) {
			throw new IllegalArgumentException ("Document is null");
		} else {
			EbxmlMcdDocument mcd = null;
			try {
				mcd = new EbxmlMcdDocument ("ebXML", document.getVersion(), false);
			
				mcd.setMessageId (document.getMessageId());            
				mcd.setService (document.getService());
				String serviceType = document.getServiceType();
				if (serviceType != null) {
					mcd.setServiceType (serviceType);
				}
				mcd.setAction (document.getAction());                        
				mcd.setTimeStamp (EbxmlUtil.getCurrentDateTime());
				populateRoutingInfo (document, mcd);
                
				String cpaId = document.getCpaId();
				// The ebXML extension is created only when the message carries a CPA id.
				if (cpaId != null) {
					Ebxml ebxml = mcd.getEbxmlExtension();
					if (ebxml == null)   {              
						ebxml = new Ebxml();
						mcd.setEbxmlExtension(ebxml);
					} 
					ebxml.setEbxmlBindingCpaId(cpaId);
				}
 
				String refToMessageId = document.getRefToMessageId();
				if (refToMessageId != null) {
					mcd.setRefToMessageId(refToMessageId);
				}
				mcd.setCorrelationId (document.getConversationId());

				Element element = (Element) document.getWildcardElement ("Properties", 
										Properties.CYCLONE_PROPERTIES_NAMESPACE.getURI());
				if (element != null) {
					mcd.setProperties (new Properties(element.createCopy()));
				}
                
				// only StatusResponse will be registered.   
				if (EbxmlUtil.isMSHStatusResponse(document)) {    
					IStatusResponse response = document.getStatusResponse();
					if (response != null) {
						StatusInfo statusInfo = new StatusInfo();
						statusInfo.setStatusType ("StatusResponse");
						statusInfo.setDescription (response.getMessageStatus());
						statusInfo.setStatusTimeStamp (response.getTimestamp());
						statusInfo.setStatusRefToMessageId (response.getRefToMessageId());
						mcd.setStatusInfo (statusInfo);
					}
				}
			} catch (Exception e) {
				throw new EbxmlMcdHandlerException ("transformEbxmlDocument caught Exception", e);
			}
			return mcd;
		}
	}

	/**
	 * Builds an ebXML document from CPA info.
	 *
	 * @param document the new ebXML document
	 * @param toInspector a utility wrapper around CPA Document as it applies to the 
	 *                    recipient of the message
	 * @param fromInspector a utility wrapper around CPA Document as it applies to the sender of the 
	 *                      message
	 * @param mcdDocument the mcdDocument to ispect
	 * @exception EbxmlMcdHandlerException thrown if an error occurs extracting info required to 
	 *                                             build the new ebXML document
	 */
	protected void buildEbxmlDocumentFromCpa (IEbxmlMessage document, CpaInspector toInspector, CpaInspector fromInspector,
									   EbxmlMcdDocument mcdDocument) throws EbxmlMcdHandlerException {
		cat.debug ("buildEbxmlDocumentFromCpa building new ebXML document");
		if (document == null) {
			throw new IllegalArgumentException ("document is null");
		} 
		try {
			IEbxmlElementFactory factory = document.getElementFactory();
			PartyInfo fromPartyInfo = fromInspector.getPartyInfo();
			PartyInfo toPartyInfo =toInspector.getPartyInfo();
			if (fromPartyInfo == null) {
				throw new CpaDocumentException ("From PartyInfo is null");
			} else if (toPartyInfo == null) {
				throw new CpaDocumentException ("To PartyInfo is null");
			}

			cat.debug ("buildEbxmlDocumentFromCpa setting CPAId " + fromInspector.getCpaId() + " in new ebXML document");
			// The CPA id written to the header and the Via comes from the sender's view of the
			// CPA.
			document.setCpaId (fromInspector.getCpaId());

			ITraceHeaderList list = factory.createTraceHeaderList();
			list.addTraceHeader (factory.createTraceHeader (factory.createPartyId (fromPartyInfo.getPartyId(), fromPartyInfo.getPartyType()),
										CpaUtil.getEndpointUrl (fromPartyInfo),
										factory.createPartyId (toPartyInfo.getPartyId(), toPartyInfo.getPartyType()),
										CpaUtil.getEndpointUrl (toPartyInfo)));
			document.setTraceHeaderList (list);

			boolean mshPing = EbxmlUtil.isMSHPing (document);
			boolean mshStatusRequest = EbxmlUtil.isMSHStatusRequest (document);
			boolean requiresSyncReply = false;
			// The acknowledgment request is taken from the sender's view of the CPA, while
			// QualityOfServiceInfo and signing come from the receiver's view.
			String ackRequested = requiresAckElement (fromInspector, mcdDocument);
			if (!mshPing && !mshStatusRequest) {
				// ConversationId and MessageId set before coming here and we don't 
				// want to override
				Ebxml ebxml = mcdDocument.getEbxmlExtension();
				if (ebxml != null) {
					String timeToLive = ebxml.getReliableMessagingTimeToLive();
					// An empty TimeToLive is not written.
					if (timeToLive != null && timeToLive.length() > 0) {
						document.setTimeToLive (timeToLive);
					}
				}
			} else {
				cat.debug ("buildEbxmlDocumentFromCpa determined that new ebXML document is an MSH " + 
					(mshPing ? " Ping" : " StatusRequest"));
			}

			// A sync reply is requested for any sender channel sync-reply mode other than "None".
			String syncReply = fromInspector.getDeliveryChannel().getSyncReplyMode();
			if (syncReply != null && !syncReply.equalsIgnoreCase ("None")) {
				requiresSyncReply = true;
			}
			IVia via = factory.createVia();
			via.setCPAId (fromInspector.getCpaId());
			via.setAckRequested (ackRequested);
			via.setSynchReply (requiresSyncReply);

			// A ping carries no QualityOfServiceInfo. Every other message gets it from the
			// receiver's CPA view.
			if (!mshPing) {
				setQualityOfServiceInfo (document, toInspector);
			}
			document.setVia (via);

			if (requiresSignature (toInspector.getDeliveryChannel(), mcdDocument)) {
				cat.debug ("buildEbxmlDocumentFromCpa determined that the new ebXML document " +
					"requires a digital signature");
				document.setRequiresSignature (true);
			} else {
				cat.debug ("buildEbxmlDocumentFromCpa determined that the new ebXML document " +
					"does not require a digital signature");
				document.setRequiresSignature (false);
			}
		} catch (Exception e) {
			throw new EbxmlMcdHandlerException ("buildEbxmlDocumentFromCpa caught Exception", e);
		}
	}
 
	/**
	 * Inspects the CPA delivery channel, and the MCD if the channel has no value, 
	 * to determine if a digital signature is required.  
	 * @param channel the CPA delivery channel to inspect
	 * @param mcdDocument the mcdDocument to inspect
	 * @return boolean true if a digital signature is required, false otherwise
     */
	protected boolean requiresSignature (DeliveryChannel channel, EbxmlMcdDocument mcdDocument)
			  throws CpaDocumentException {
		boolean signature = false;
		if (channel != null) {
			try {
				try {
					// A value present in the CPA always wins, even when it is false. The MCD's
					// envelope protocol is consulted only when the CPA has no value. A null
					// channel means no signature.
					signature = channel.getNonrepudiationOfOrigin();
				} catch (CpaValueNotPresentException cvnpe) {
					// no entry in the CPA, check the MCD
					if (mcdDocument != null) {
						Ebxml ebxml = mcdDocument.getEbxmlExtension();
						if (ebxml != null) {
							String nonRepudiationMethod = ebxml.getEnvelopeNonRepudiationProtocol();
							if (nonRepudiationMethod != null) {
								if (nonRepudiationMethod.equals("http://www.w3.org/2000/09/xmldsig#") ||
									nonRepudiationMethod.indexOf ("xmldsig") != -1) {
									// valid method so sign
									signature = true;
								}
							}   
						}
					}
				}
			} catch (Exception e) {
				throw new CpaDocumentException("requiresSignature caught Exception", e);
			}
		}
		return signature;
	}

    /**
	 * Inspects the CPA to determine which acknowledgment is requested
	 * @param fromInspector the CPA inspector to use
	 * @param mcdDocument the mcdDocument to inspect
	 * @return String value of one of: [None, Unsigned, Signed], or the value 
	 *         requested in the MCD for BestEffort delivery
     */
	protected String requiresAckElement (CpaInspector fromInspector, EbxmlMcdDocument mcdDocument)
			  throws CpaDocumentException, DocumentException {
		String ack = "None";
		if (fromInspector != null) {
			Ebxml ebxml = null;
			if (mcdDocument != null) {
				ebxml = mcdDocument.getEbxmlExtension();
			} 
			/* check the CPA for a reliableMessagingDeliverySemantics value */
			String deliverySemantics = fromInspector.getDocExchange().getReliableMessagingDeliverySemantics();
			if (deliverySemantics != null) {
				// OnceAndOnlyOnce yields "Signed" or "Unsigned". BestEffort yields the extension's
				// AckRequested value, which may be null. Any other or missing semantics yields
				// "None".
				if (deliverySemantics.equalsIgnoreCase ("OnceAndOnlyOnce")) {
					boolean signature = false;
					try {
						// The CPA non-repudiation-of-receipt value wins when present. The MCD's
						// AckRequested is used only when the CPA has no value.
						signature = fromInspector.getNonRepudiationOfReceipt();
					} catch (CpaValueNotPresentException cvnpe) {
						// no entry in the CPA, check the MCD
						if (ebxml != null) {
							String requestedResponse = ebxml.getReliableMessagingAckRequested();
							if (requestedResponse != null && requestedResponse.equalsIgnoreCase ("Signed")) {
								signature = true;
							}
						}
					}
					if (signature) {
						ack = "Signed";
					} else {
						ack = "Unsigned";
					}
				} else if (deliverySemantics.equalsIgnoreCase ("BestEffort")) {
					if (ebxml != null) {
						ack = ebxml.getReliableMessagingAckRequested();
					}
				}
			}
		}
		return ack;
	}

	/**
	 * Sets QualityOfServiceInfo 
	 */
	protected void setQualityOfServiceInfo (IEbxmlMessage document, CpaInspector toInspector) throws EbxmlMcdHandlerException {
		try {
			String reliability = toInspector.getDocExchange().getReliableMessagingDeliverySemantics();
			String ordering = toInspector.getDocExchange().getReliableMessagingMessageOrderSemantics();
			String syncReply = "None";
			// The third value is "Signed" when the receiver's delivery channel requires
			// non-repudiation of receipt, and "None" otherwise.
			if (toInspector.getDeliveryChannel().getNonrepudiationOfReceipt()) {
				syncReply = "Signed";
			}
			document.setQualityOfServiceInfo (document.getElementFactory().
									   createQualityOfServiceInfo (reliability, ordering, syncReply));
		} catch (Exception e) {
			throw new EbxmlMcdHandlerException ("setQualityOfServiceInfo caught Exception", e);
		}
	}

}
