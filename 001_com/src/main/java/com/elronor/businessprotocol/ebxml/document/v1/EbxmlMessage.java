package com.elronor.businessprotocol.ebxml.document.v1;

import com.elronor.businessprotocol.ebxml.EbxmlException;
import com.elronor.businessprotocol.ebxml.document.AbstractEbxmlMessage;
import com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException;
import com.elronor.businessprotocol.ebxml.document.EbxmlMessageErrorException;
import com.elronor.businessprotocol.ebxml.document.IEbxmlElementFactory;
import com.elronor.businessprotocol.ebxml.document.IEbxmlMessageFactory;
import com.elronor.businessprotocol.ebxml.document.InvalidEbxmlMessageException;
import com.elronor.businessprotocol.ebxml.message.IAcknowledgment;
import com.elronor.businessprotocol.ebxml.message.IDeliveryReceipt;
import com.elronor.businessprotocol.ebxml.message.IEbxmlMessage;
import com.elronor.businessprotocol.ebxml.message.IQualityOfServiceInfo;
import com.elronor.businessprotocol.ebxml.message.ITraceHeaderList;
import com.elronor.businessprotocol.ebxml.message.IVia;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.message.MessageException;
import com.elronor.businessprotocol.soap.document.SoapMessageException;
import com.elronor.businessprotocol.xml.tree.AbstractDocumentException;
import com.elronor.businessprotocol.xml.tree.InvalidDocumentException;
import com.elronor.businessprotocol.xmldsig.document.Signature;
import com.elronor.businessprotocol.xmldsig.document.SignedInfo;
import com.elronor.packager.framework.ApplicationDocumentAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.apache.log4j.Logger;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.w3c.dom.Document;

/**
 * Implements the the ebXML message document. <br>
 * Typical usage to parse an input stream that represents an ebXML document is:<br>
 * <br><code>
 * InputStream stream = ...;<br>
 * <br>
 * IEbxmlMessage ebxmlMsg = new EbxmlMessage(stream);<br><br>
 * ---- works on the IEbxmlMessage doc -----<br><br>
 * ebxmlMsg.writeTo(outputStream);<br>
 * </code><br>
 */
public class EbxmlMessage	extends AbstractEbxmlMessage {

	/**
	 * Logger for the debug traces written by validation and by the acknowledgment decisions below.
	 */
	static Logger cat = Logger.getLogger(EbxmlMessage.class.getName());

	/**
	 * The ebXML v1.0 Default Namespace
	 */
	public static final Namespace EBXML_NAMESPACE =
		new Namespace("eb", "http://www.ebxml.org/namespaces/messageHeader");
	
	/**
	 *  The ebXML <MessageHeader> is required in order to
	 *  set the schemaLocation attribute on <Envelope>
	 */
	public static final String EBXML_SCHEMA_LOCATION = 
		"http://www.ebxml.org/namespaces/messageHeader http://ebxml.org/project_teams/transport/messageHeaderv0_99.xsd";
	 
	/**
	 * Set schemaLocation attribute on <Envelope> element 
	 * to the URI where the SOAP schema can be found
	 */
	public static final String SOAP_SCHEMA_LOCATION =
		"http://schemas.xmlsoap.org/soap/envelope/ http://ebxml.org/project_teams/transport/envelope.xsd";

	/**
	 * Value to be used in the Service element
	 */
	public static final String SERVICE_ELEMENT_VALUE =
		"uri:www.ebxml.org/messageService/";

	/**
	 * Builds a new, empty v1 message; the subclasses add their own elements after this call.
	 */
	public EbxmlMessage() throws AbstractDocumentException, SoapMessageException, EbxmlElementFactoryException {
		super();
	}

	public EbxmlMessage(InputStream in) throws AbstractDocumentException, SoapMessageException, EbxmlMessageErrorException {
		super(in);
	}
	
	/**
	 * The validate flag is passed straight to the superclass; the one-argument forms leave that
	 * choice to the superclass.
	 */
	public EbxmlMessage(InputStream in, boolean validate) throws AbstractDocumentException, SoapMessageException, EbxmlMessageErrorException {
		super(in, validate);
	}
	
	public EbxmlMessage(Document doc) throws AbstractDocumentException, SoapMessageException, EbxmlMessageErrorException {
		super(doc);
	}
	
	public EbxmlMessage(org.dom4j.Document doc) throws AbstractDocumentException, SoapMessageException, EbxmlMessageErrorException {
		super(doc);
	}
	
	public EbxmlMessage(String filename) throws AbstractDocumentException, SoapMessageException, EbxmlMessageErrorException {
		super(filename);
	}
	
	public EbxmlMessage(String filename, boolean validate) throws AbstractDocumentException, SoapMessageException, EbxmlMessageErrorException {
		super(filename, validate);
	}
	
	public EbxmlMessage(File file) throws AbstractDocumentException, SoapMessageException, EbxmlMessageErrorException {
		super(file);
	}
	
	public EbxmlMessage(File file, boolean validate) throws AbstractDocumentException, SoapMessageException, EbxmlMessageErrorException {
		super(file, validate);
	}
	
	public EbxmlMessage(URL url) throws AbstractDocumentException, SoapMessageException, EbxmlMessageErrorException {
		super(url);
	}
	
	public EbxmlMessage(URL url, boolean validate) throws AbstractDocumentException, SoapMessageException, EbxmlMessageErrorException {
		super(url, validate);
	}

	/**
	* Basic validation of an ebXML document<br>
	* <br>
	* Checks for some required attributes/elements
	* <pre>
	*      - messageID
	*      - action
	*      - service
	*      - conversationId
	* </pre>
	* @exception   SoapMessageException
	*/
	protected void validate() throws SoapMessageException, InvalidEbxmlMessageException {

		// Checks run in a fixed order and the first failure throws: SOAP-level checks,
		// MessageHeader, MessageId, ConversationId, Service, then Action.
		cat.debug("Validating ebXML document");
		
		try {
			
			// The superclass checks run first, so an envelope-level error is reported before any
			// ebXML-level one.
			super.validate();
	
			Element root = _document.getRootElement();		
			
			// check the Header element for a MessageHeader element
			if (root.element("Header").element("MessageHeader") == null) {
				cat.debug("Validation of the ebXML document failed, missing eb:MessageHeader element");				
				throw new SoapMessageException("missing eb:MessageHeader element", "//SOAP-ENV:Envelope/SOAP-ENV:Header/eb:MessageHeader");
			}		
	
			// An empty string counts as missing, the same as null; the same rule applies to every
			// field checked below.
			if ((getMessageId() == null) || (getMessageId().length() == 0)) {
				cat.debug("Validation of the ebXML document failed, missing eb:MessageId element");
				throw new InvalidEbxmlMessageException("missing eb:MessageId element", "//SOAP-ENV:Envelope/SOAP-ENV:Header/eb:MessageHeader/eb:MessageData/eb:MessageId");
			}
	
			if ((getConversationId() == null) || (getConversationId().length() == 0)) {
				cat.debug("Validation of the ebXML document failed, missing eb:ConversationId element");				
				throw new InvalidEbxmlMessageException("missing eb:ConversationId element", "//SOAP-ENV:Envelope/SOAP-ENV:Header/eb:MessageHeader/eb:ConversationId");
			}
	
			String ebxmlService = getService();
				
			if ((ebxmlService == null) || (ebxmlService.length() == 0)) {
				cat.debug("Validation of the ebXML document failed, missing eb:Service element");				
				throw new InvalidEbxmlMessageException("missing eb:Service element", "//SOAP-ENV:Envelope/SOAP-ENV:Header/eb:MessageHeader/eb:Service");
			}
	
			// A Service value that is not a URI is allowed only when a service type is also
			// present. For example, "OrderService" with a type set passes, and without one it
			// fails.
			if (!EbxmlUtil.isURI(ebxmlService)) {
				String serviceType = getServiceType();
				if ((serviceType == null) || (serviceType.length() == 0)) {
					cat.debug("Validation of the ebXML document failed, eb:Service is not a URI");
					throw new InvalidEbxmlMessageException("eb:Service is not a URI", "//SOAP-ENV:Envelope/SOAP-ENV:Header/eb:MessageHeader/eb:Service");	
				}

			}
	
			if ((getAction() == null) || (getAction().length() == 0)) {
				cat.debug("Validation of the ebXML document failed,missing eb:Action element");
				throw new InvalidEbxmlMessageException("missing eb:Action element", "//SOAP-ENV:Envelope/SOAP-ENV:Header/eb:MessageHeader/eb:Action");
			}
		}
		catch (SoapMessageException smEx) {

			// add the senderId and receiverId to the error
			smEx.setSenderId(getFromPartyIdText());
			// The failing message's From and To party ids are attached to any SOAP-level exception
			// that escapes, whichever check raised it.
			smEx.setReceiverId(getToPartyIdText());

			// Both branches rethrow the same object. The cast only narrows the static type so the
			// declared InvalidEbxmlMessageException is thrown as such.
			if (smEx instanceof InvalidEbxmlMessageException) {
				throw (InvalidEbxmlMessageException)smEx;
			} 
			else
				throw smEx;
		}
	}

	/**
	 * Returns an instance of an IEbxmlElementFactory for the 1.0 version
	 * generates Ebxml version 1.0 compatible elements
	 * 
 	 * @return	  The factory for 1.0 elements
	 * @see		  Ebxml1ElementFactory
	 */
	public IEbxmlElementFactory getElementFactory() {
		// Returns the shared 1.0 element factory instance, not a new factory on each call.
		return Ebxml1ElementFactory.getInstance();
	}

	/**
	 * Returns an instance of an IEbxmlMessageFactory for the 1.0 version
	 * generates Ebxml version 1.0 compatible messages
	 * 
 	 * @return	  The factory for 1.0 messages
	 * @see		  Ebxml1MessageFactory
	 */
	public IEbxmlMessageFactory getMessageFactory() {
		return Ebxml1MessageFactory.getInstance();
	}

	public String getMSHServiceValue() {
		return	SERVICE_ELEMENT_VALUE;
	}

	public String getSecurityXPathTransform() {
		// Delegates to the shared 1.0 message factory, so element and transform handling stay in
		// one place.
		return Ebxml1MessageFactory.getInstance().getSecurityXPathTransform();
	}
 
	/**
	 * Handles a Ping request based on the data in the incoming message.<br>
	 * The <i>incoming</i> message should contain a Ping request on it.  This method accepts
	 * and processes this Ping request to form a Pong response.
	 * The resulting PongMessage should then be sent back to the Ebxml compatible trading 
	 * partner as the Response to the Ping Request.  
	 * @param msg			the incoming EbxmlMessage (containing the Ping request) 
	 * @return		        an instance of PongMessage
	 * @exception   AbstractDocumentException              
	 * @exception   InvalidEbxmlMessageException
	 * @exception   EbxmlElementFactoryException
	 * @see		    PongMessage
	 */
	public static IEbxmlMessage handlePing(IEbxmlMessage msg) throws AbstractDocumentException, EbxmlElementFactoryException, InvalidEbxmlMessageException {
		// A null message is rejected here with IllegalArgumentException before any Pong is built.
		if (msg == null) throw new IllegalArgumentException ("Document is null");
		return new PongMessage (msg);
	}

	/**
	 * Handles a StatusRequest based on the data in the incoming message.	
	 * Request should contain a StatusRequest on it.  This method accepts
	 * and processes this StatusRequest to form a StatusResponse.
	 * The resulting StatusResponseMessage should then be sent back to the Ebxml compatible trading 
	 * partner as the Response to the StatusRequest.  
	 * @param msg			the incoming EbxmlMessage (containing the StatusRequest) 
	 * @return		        an instance of StatusResponseMessage
	 * @exception   AbstractDocumentException              
	 * @exception   InvalidEbxmlMessageException
	 * @exception   EbxmlElementFactoryException
	 * @see		    StatusResponseMessage
	 */
	public static StatusResponseMessage handleStatusRequest(EbxmlMessage msg) throws AbstractDocumentException, EbxmlElementFactoryException, InvalidEbxmlMessageException {
		if (msg == null) throw new IllegalArgumentException ("Document is null");
		// A null message is rejected here before any StatusResponse is built.
		return new StatusResponseMessage (msg);
	}

	/**
	 * Builds an AcknowledgmentMessage from a EbxmlMessage that 
	 * contains a delivery receipt request.
	 *
	 * @param msg	the message to base the new AcknowledgmentMessage on
	 * @return		the new AcknowledgmentMessage
	 *
	 */
	public static AcknowledgmentMessage buildAcknowledgementFromRequest(EbxmlMessage msg)
		throws AbstractDocumentException, EbxmlElementFactoryException, InvalidDocumentException {
		if (msg == null) throw new IllegalArgumentException ("Document is null");
		// A null message is rejected here before any Acknowledgment is built.
		return new AcknowledgmentMessage (msg);
	}

	/**
	 * Returns the delivery receipt for this ebXML Message
	 *
	 * @return		the delivery receipt for this message
	 */	
	public IDeliveryReceipt getDeliveryReceipt() {
		return getBody().getDeliveryReceipt();
	}

	/**
	 * Sets the delivery receipt for this ebXML Message
	 *
	 * @param deliveryReceipt		the delivery receipt to add to this message
	 */
	public void setDeliveryReceipt(IDeliveryReceipt deliveryReceipt) {
		getBody().setDeliveryReceipt(deliveryReceipt);	
	}


	/**
	 * Returns the trace header list object for this message.
	 * 
	 * @return the trace header list
	 */
	public ITraceHeaderList getTraceHeaderList() {
		return getHeader().getTraceHeaderList();
	}

	/**
	 * Sets the trace header list for this message.
	 *
	 * @param traceHeaderList the traceHeaderList for this message
	 */
	public void setTraceHeaderList (ITraceHeaderList traceHeaderList) {
		getHeader().setTraceHeaderList(traceHeaderList);
	}
	
	/**
	 * Sets the quality of service info for this message.
	 *
	 * @param qualityOfServiceInfo the QualityOfServiceInfo for this message
	 */
	public void setQualityOfServiceInfo(IQualityOfServiceInfo qualityOfServiceInfo) {
		// Quality-of-service info lives under MessageHeader, whereas Via and TraceHeaderList sit
		// directly under the SOAP Header.
		getMessageHeader().setQualityOfServiceInfo(qualityOfServiceInfo);
	}

	/**
	 * Returns the quality of service info for this message.
	 * 
	 * @return qualityOfServiceInfo
	 */
	public IQualityOfServiceInfo getQualityOfServiceInfo() {
		return getMessageHeader().getQualityOfServiceInfo();
	}
	
	/**
	 * Sets the <code>Via</code> structure for this message..
	 *
	 * @param via the Via element for this message
	 */
	public void setVia(IVia via) {
		getHeader().setVia(via);
	}
		
	/**
	 * Returns the <code>Via</code> structure for this message.
	 *
	 * @return the Via element for this message
	 */
	public IVia getVia() {
		return getHeader().getVia();
	}
	
	/**
	 * Gets the current ebXML version.
	 *
	 * @return "1.0"
	 *
	 */
	public String getVersion() throws MessageException {
		// Fixed for this v1 package; nothing in this body throws, despite the throws clause.
		return "1.0";
	}
	
	/**
	 * Returns whether this IEbxmlMessage requires a signed Acknowledgment <p>
	 * Determines this based on the presence and AckRequested attribute in the 
	 * incoming Via element for this message
	 *
	 * @param ebxmlMsg	the incoming ebxml message
	 * @return boolean	returns true if a signed Ack is needed/sent back
	 */ 
	protected boolean getRequiresSignedAckFromMessage(IEbxmlMessage ebxmlMsg) {
		// Only AckRequested="Signed", in any case, gives true. A missing Via or a missing
		// attribute gives false.
		boolean requiresSignedAck = false;
		
		IVia inVia = ebxmlMsg.getVia();
		IQualityOfServiceInfo qos = null;
		
		if (inVia != null) {
			String ackRequested = inVia.getAckRequested();
			if (ackRequested != null)
				if (ackRequested.equalsIgnoreCase("Signed"))
					requiresSignedAck = true;
		}
		
		cat.debug("getRequiresSignedAckFromMessage for ebXML Message: " + ebxmlMsg.getMessageId() + " returned " + requiresSignedAck);
		
		return requiresSignedAck;
	}
	

	/**
	 * Returns whether this IEbxmlMessage requires an Acknowledgment <p>
	 * Determines this based on the presence and AckRequested attribute in the 
	 * incoming Via element for this message, or on its delivery semantics
	 * if there is no Via element
	 *
	 * @param ebxmlMsg	the incoming ebxml message
	 * @return boolean	returns true if an Ack is needed/sent back
	 */ 
	protected boolean getRequiresAckFromMessage(IEbxmlMessage ebxmlMsg) {
		// A Via element decides on its own: any AckRequested other than "None" means an Ack is
		// needed, and a Via without the attribute means none is. Delivery semantics count only
		// when there is no Via. For example, no Via with OnceAndOnlyOnce gives true, and no Via
		// with BestEffort gives false.
		boolean requiresAck = false;
		
		IQualityOfServiceInfo qos = ebxmlMsg.getQualityOfServiceInfo();
		String deliverySemantics = null;
		if (qos != null) {
			deliverySemantics = qos.getDeliverySemantics();          // OnceAndOnlyOnce|BestEffort
		}
		
		IVia inVia = ebxmlMsg.getVia();
		if (inVia != null) {
			String ackRequested = inVia.getAckRequested();
			if (ackRequested != null) {
				if ( ! ackRequested.equalsIgnoreCase("None") )
					requiresAck = true;
			}
		} else if ((deliverySemantics != null) && deliverySemantics.equalsIgnoreCase("OnceAndOnlyOnce")) {
			requiresAck = true;
		}  

		cat.debug("getRequiresAckFromMsg for ebXML Message: " + ebxmlMsg.getMessageId() + " returned " + requiresAck);
		
		return requiresAck;
	}
	

	/**
	 * Builds an version compatible Acknowledgment object.<p>		 
	 *	The IEbxmlMessage ebxmlMsg parameter corresponds to the message being acknowledged.
	 *	The signed References of the incoming message are added to the Acknowledgment;
	 *	if the incoming message is unsigned but asks for a signed Ack, the References
	 *	are built from the document adapter.
 	 *
 	 * @param fileAdapter	the document adapter, used to get the bytes
 	 * @param ebxmlMsg      - Ebxml message we published ack for
 	 * @param timeStamp     - timeStamp of when ack was published (yyyy-mm-ddThh:mm:ss.sssZ)
 	 *
 	 * @return The appended Acknowledgment element.
	 */
	protected IAcknowledgment buildAcknowledgment(ApplicationDocumentAdapter fileAdapter, IEbxmlMessage ebxmlMsg, String timeStamp) throws EbxmlException {
		
		List sigReferences = null;
		com.elronor.businessprotocol.xmldsig.document.Reference tmp= null;
		try {
			
			// The Acknowledgment is built from the incoming message's To party id.
			Acknowledgment ack = new Acknowledgment(ebxmlMsg.getToPartyId());

			// Set the timeStamp of the ACK message
			ack.setTimestamp(timeStamp);

			// if there is a signature put its References in the acknowledgment
			Signature dsSig = ebxmlMsg.getSignature();
			// References from the incoming signature take precedence; the Via element is consulted
			// only when the message carries no Signature.
			if (dsSig != null) {
				SignedInfo sigInfo = dsSig.getSignedInfo();
				if (sigInfo != null) { 
					sigReferences = sigInfo.getReferences();
				}
			} // otherwise, if a signed ack was asked for, check the Via element
			else {
				IVia via = ebxmlMsg.getVia();
				if (via != null) {
					String ackRequested = via.getAckRequested();
					if ( (ackRequested != null) && (ackRequested.equalsIgnoreCase("Signed")) ) {
						// Without a document adapter no References are built, and this message is
						// not marked as needing a signature, even when "Signed" was requested.
						if (fileAdapter != null) {
							// This flags the outgoing message itself, not the Acknowledgment
							// object, as needing a signature.
							this.setRequiresSignature(true);
							sigReferences = EbxmlUtil.buildSignedReferences (fileAdapter, ebxmlMsg);
						}
					}
				}
			}
			
			// Null entries are skipped. An empty or absent list yields an Acknowledgment with no
			// References.
			if (sigReferences != null) {
				int refSize = sigReferences.size();
				com.elronor.businessprotocol.xmldsig.document.Reference sigReference = null;
				for(int i=0; i < refSize; i++) {
					sigReference = (com.elronor.businessprotocol.xmldsig.document.Reference)sigReferences.get(i);
					if (sigReference != null) {
						ack.addReference(sigReference);
					}	
				}
			}
			return(ack);
		}
		catch (Exception e) {
			// Every failure, runtime ones included, reaches the caller as an EbxmlException.
			throw new EbxmlException ("buildAcknowledgement caught Exception", e);
		}
	}


	/**
	 * Builds an version compatible DeliveryReceipt object. <p>
	 * The IEbxmlMessage ebxmlMsg parameter corresponds to the message being acknowledged
	 *	In addition to those defined by the base IEbxmlMessage:				<br>
	 *																		<br>
 	 *  @param fileAdapter 	- document adapter, used to get the bytes for any signed references	<br>
	 *  @param ebxmlMsg 		- EbxmlMessage we publish ack to	<br>
	 *  @param timeStamp    - timeStamp of when ack was published  <br>
 	 *																		<br>
 	 *  @return the new DeliveryReceipt object							<br>
**/
	protected IDeliveryReceipt buildDeliveryReceipt(ApplicationDocumentAdapter fileAdapter, IEbxmlMessage ebxmlMsg, String timeStamp) throws EbxmlException {

		IDeliveryReceipt deliveryReceipt = null;
		List sigReferences = null;
		
		com.elronor.businessprotocol.xmldsig.document.Reference tmp = null;
		try {
			DeliveryReceipt dlvryRcpt = new DeliveryReceipt();

			// Set the timeStamp of the DeliveryReceipt message
			dlvryRcpt.setTimestamp(timeStamp);

			// if there is a signature put its References in the delivery receipt
			Signature dsSig = ebxmlMsg.getSignature();
			if (dsSig != null) {
				SignedInfo sigInfoTmp = dsSig.getSignedInfo();
				if (sigInfoTmp != null) {
					sigReferences = sigInfoTmp.getReferences();
				}
			} else {
				// Unlike the Acknowledgment, a signed receipt is decided by the
				// QualityOfServiceInfo DeliveryReceiptRequested value, not by Via.
				IQualityOfServiceInfo qos = ebxmlMsg.getQualityOfServiceInfo();
				if (qos != null) {
					String requestType = qos.getDeliveryReceiptRequested();
					if ( (requestType != null) && (requestType.equalsIgnoreCase("Signed")) ) {
						this.setRequiresSignature(true);
						sigReferences = EbxmlUtil.buildSignedReferences (fileAdapter, ebxmlMsg);
					}
				} 
			}
			
			// Null entries are skipped; with no references the receipt carries only its timestamp.
			if (sigReferences != null) {
				int refSize = sigReferences.size();
				com.elronor.businessprotocol.xmldsig.document.Reference sigReference = null;
				for(int i=0; i < refSize; i++) {
					sigReference = (com.elronor.businessprotocol.xmldsig.document.Reference)sigReferences.get(i);
					if (sigReference != null) {
						dlvryRcpt.addReference (sigReference);
					}	
				}
			}
						
			deliveryReceipt = dlvryRcpt;
			 	
		}
		catch (Exception e) {
			throw new EbxmlException ("buildAcknowledgement caught Exception", e);
		}
		return deliveryReceipt;
	}

	/**
	 * Returns the location for the SOAP envelope schema
	 * @return SOAP_SCHEMA_LOCATION value
	 */
	public String getSchemaLocation() {
		return SOAP_SCHEMA_LOCATION;
	}

	/**
	 * Test driver
	 */
	public static void main (String[] args) throws Exception {
		// Test driver. It needs exactly two arguments; any first argument other than "create"
		// parses the second as a file and prints it to standard out.
		boolean create = false;
		if (args.length !=2) {
			System.err.println("");
			System.err.println("Usage: EbxmlDocument [create | parse] <resource>");
			System.exit(1);
		} else if (args[0].equalsIgnoreCase("create"))
			create = true;

		EbxmlMessage ebxmlDoc;
		if (create) { 
			ebxmlDoc = new EbxmlMessage();
			// Builds a sample message with a signed reference and a Via that asks for a signed
			// Ack, then writes it to the named file.
			Signature sig = new Signature(true); 
			sig.addSignedReference("cid:123456789");
			ebxmlDoc.setSignature(sig);
			
			Via via = new Via("Transport","Signed","Test Service","Test Action");
			via.setCPAId("Test cpaID");
			via.setSynchReply(true);
			ebxmlDoc.setVia(via);
			
			ebxmlDoc.addReference("123456789");
			
			FileOutputStream out = new FileOutputStream(args[1]);
			try {
				ebxmlDoc.writeTo (out, true);
			} finally {
				out.close();
			}
		}
		else {
			ebxmlDoc = new EbxmlMessage (args[1]);
			ebxmlDoc.writeTo(System.out);
		}
	}

}
