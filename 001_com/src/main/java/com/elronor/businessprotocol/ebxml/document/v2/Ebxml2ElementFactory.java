package com.elronor.businessprotocol.ebxml.document.v2;

import com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException;
import com.elronor.businessprotocol.ebxml.document.IEbxmlElementFactory;
import com.elronor.businessprotocol.ebxml.message.IAckRequested;
import com.elronor.businessprotocol.ebxml.message.IAcknowledgment;
import com.elronor.businessprotocol.ebxml.message.IBody;
import com.elronor.businessprotocol.ebxml.message.IDeliveryReceipt;
import com.elronor.businessprotocol.ebxml.message.IEbxmlMessage;
import com.elronor.businessprotocol.ebxml.message.IError;
import com.elronor.businessprotocol.ebxml.message.IErrorList;
import com.elronor.businessprotocol.ebxml.message.IFrom;
import com.elronor.businessprotocol.ebxml.message.IHeader;
import com.elronor.businessprotocol.ebxml.message.IManifest;
import com.elronor.businessprotocol.ebxml.message.IMessageData;
import com.elronor.businessprotocol.ebxml.message.IMessageHeader;
import com.elronor.businessprotocol.ebxml.message.IPartyId;
import com.elronor.businessprotocol.ebxml.message.IQualityOfServiceInfo;
import com.elronor.businessprotocol.ebxml.message.IReference;
import com.elronor.businessprotocol.ebxml.message.ISchema;
import com.elronor.businessprotocol.ebxml.message.IStatusRequest;
import com.elronor.businessprotocol.ebxml.message.IStatusResponse;
import com.elronor.businessprotocol.ebxml.message.ITo;
import com.elronor.businessprotocol.ebxml.message.ITraceHeader;
import com.elronor.businessprotocol.ebxml.message.ITraceHeaderList;
import com.elronor.businessprotocol.ebxml.message.IVia;
import com.elronor.businessprotocol.ebxml.message.OperationNotSupportedException;
import com.elronor.businessprotocol.ebxml.packager.mime.ContentListEntityResolver;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.xmldsig.document.Signature;
import com.elronor.businessprotocol.xmldsig.document.SignedInfo;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ContentList;
import com.ibm.xml.dsig.ManifestDigester;
import com.ibm.xml.dsig.util.AdHocIDResolver;

import java.util.List;

import org.dom4j.Element;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Implementation of the IEbxmlElementFactory interface
 * for version 2.0 of the ebXML messaging format.
 */
public class Ebxml2ElementFactory implements IEbxmlElementFactory {
	
	/**
	 * Factory instance.
	 */
	protected static IEbxmlElementFactory _factory = null;
	
	/**
	 * Return factory instance.
	 * @return The factory instance.
	 */
	public static IEbxmlElementFactory getInstance() {
		// The instance is created on the first call and the same one is returned on every later
		// call.
		if(_factory==null) {
			_factory = new Ebxml2ElementFactory();
		}
		return _factory;
	}
	
	/**
	 * Constructor. Access is protected to maintain singleton design pattern.
	 */
	protected Ebxml2ElementFactory() {
		super();
	}
	
	/**
	 * Create a new default, empty IMessageHeader instance.
	 * @return The newly created instance.
	 * @exception EbxmlElementFactoryException
	 */
	public IMessageHeader createMessageHeader()
		throws EbxmlElementFactoryException {
			// Each factory method builds a new object on every call; nothing is cached or shared
			// between callers.
			return new MessageHeader();
	}
	
	/**
	 * Create a new IMessageHeader instance initialized with the
	 * content of the given element.
	 * @param element The XML element that will be imported
	 * @return The newly created instance.
	 * @exception EbxmlElementFactoryException
	 */
	public IMessageHeader createMessageHeader(org.dom4j.Element element)
		throws EbxmlElementFactoryException {
			return new MessageHeader(element);
	}
	
	/**
	 * Create a new default, empty IHeader instance.
	 * @return The newly created instance.
	 * @exception EbxmlElementFactoryException
	 */
	public IHeader createHeader()
		throws EbxmlElementFactoryException {
			return new Header();
	}
	
	/**
	 * Create a new IHeader instance initialized with the
	 * content of the given element.
	 * @param element The XML element that will be imported
	 * @return The newly created instance.
	 * @exception EbxmlElementFactoryException
	 */
	public IHeader createHeader(org.dom4j.Element element)
		throws EbxmlElementFactoryException {
			return new Header(element);
	}
	
	/**
	 * Create a new default, empty IBody instance.
	 * @return The newly created instance.
	 * @exception EbxmlElementFactoryException
	 */
	public IBody createBody()
		throws EbxmlElementFactoryException {
			return new Body();
	}
	
	/**
	 * Create a new IBody instance initialized with the
	 * content of the given element.
	 * @param element The XML element that will be imported
	 * @return The newly created instance.
	 * @exception EbxmlElementFactoryException
	 */
	public IBody createBody(org.dom4j.Element element)
		throws EbxmlElementFactoryException {
			return new Body(element);
	}
	
	/**
	 * Create a new PartyId instance.
	 * @param type The type attribute for the PartyId
	 * @param id The id value for the PartyId
	 * @return The newly created instance.
	 * @exception EbxmlElementFactoryException
	 */
	public IPartyId createPartyId(
		String type,
		String id) throws EbxmlElementFactoryException {
			return new PartyId(type,id);
	}
	
	/**
	 * Create a new PartyId instance.
	 * @param id The id value for the PartyId
	 * @return The newly created instance.
	 * @exception EbxmlElementFactoryException
	 */
	public IPartyId createPartyId(String id)
		throws EbxmlElementFactoryException {
			return new PartyId(id);
	}
	
	/**
	 * Create a new IPartyId instance initialized with the
	 * content of the given element.
	 * @param element The XML element that will be imported
	 * @return The newly created instance.
	 * @exception EbxmlElementFactoryException
	 */
	public IPartyId createPartyId(org.dom4j.Element element)
		throws EbxmlElementFactoryException {
			return new PartyId(element);
	}
	
	/**
	 * Create a new Error instance.
	 * @param errorCode The errorCode attribute for the Error
	 * @param severity The severity for the Error
	 * @param location The location for the Error
	 * @return The newly created instance.
	 * @exception EbxmlElementFactoryException
	 */
	public IError createError(
		String errorCode,
		String severity,
		String location) throws EbxmlElementFactoryException {
			// The unqualified Error resolves to this package's ebXML Error class, which shadows
			// java.lang.Error. Importing another Error type would change which class is built
			// here.
			return new Error(errorCode,severity,location);
	}
	
	/**
	 * Create an empty Error instance.
	 * @return The newly created instance.
	 * @exception EbxmlElementFactoryException
	 */
	public IError createError()
		throws EbxmlElementFactoryException {
			return new Error();
	}
	
	/**
	 * Create a new IError instance initialized with the
	 * content of the given element.
	 * @param element The XML element that will be imported
	 * @return The newly created instance.
	 * @exception EbxmlElementFactoryException
	 */
	public IError createError(org.dom4j.Element element)
		throws EbxmlElementFactoryException {
			return new Error(element);
	}
	
	/**
	 * Create a new Reference instance.
	 * @return The newly created instance.
	 * @exception EbxmlElementFactoryException
	 */
	public IReference createReference()
		throws EbxmlElementFactoryException {
			// Reference here is this package's manifest Reference. The acknowledgment code below
			// spells out the xmldsig Reference in full because the two simple names clash.
			return new Reference();
	}
	
	/**
	 * Create a new Reference instance.
	 * @param uri The URI to use for this reference
	 * @return The newly created instance.
	 * @exception EbxmlElementFactoryException
	 */
	public IReference createReference(String uri)
		throws EbxmlElementFactoryException {
			return new Reference(uri);
	}
	
	/**
	 * Create a new IReference instance initialized with the
	 * content of the given element.
	 * @param element The XML element that will be imported
	 * @return The newly created instance.
	 * @exception EbxmlElementFactoryException
	 */
	public IReference createReference(org.dom4j.Element element)
		throws EbxmlElementFactoryException {
			return new Reference(element);
	}
	
	/**
	 * Create a new default, empty IManifest instance.
	 * @return The newly created instance.
	 * @exception EbxmlElementFactoryException
	 */
	public IManifest createManifest()
		throws EbxmlElementFactoryException {
			return new Manifest();
	}
	
	/**
	 * Create a new Manifest instance initialized with the
	 * content of the given element.
	 * @param element The XML element that will be imported
	 * @return The newly created instance.
	 * @exception EbxmlElementFactoryException
	 */
	public IManifest createManifest(org.dom4j.Element element)
		throws EbxmlElementFactoryException {
			return new Manifest(element);
	}
	
	/**
	 * Create a new default, empty IStatusResponse instance.
	 * @return The newly created instance.
	 * @exception EbxmlElementFactoryException
	 */
	public IStatusResponse createStatusResponse()
		throws EbxmlElementFactoryException {
			return new StatusResponse();
	}
	
	/**
	 * Create a new IStatusResponse instance initialized with the
	 * content of the given element.
	 * @param element The XML element that will be imported
	 * @return The newly created instance.
	 * @exception EbxmlElementFactoryException
	 */
	public IStatusResponse createStatusResponse(org.dom4j.Element element)
		throws EbxmlElementFactoryException {
			return new StatusResponse(element);
	}
	
	/**
	 * Create a new default, empty IStatusRequest instance.
	 * @return The newly created instance
	 * @exception EbxmlElementFactoryException
	 */
	public IStatusRequest createStatusRequest()
		throws EbxmlElementFactoryException {
			return new StatusRequest();
	}
	
	/**
	 * Create a new IStatusRequest instance initialized with the
	 * content of the element.
	 * @param element The XML element that will be imported
	 * @return The newly created instance
	 * @exception EbxmlElementFactoryException
	 */
	public IStatusRequest createStatusRequest(org.dom4j.Element element)
		throws EbxmlElementFactoryException {
			return new StatusRequest(element);
	}
	
	/**
	 * Create a new (unsigned) default, empty IAcknowledgment instance.
	 * @return The newly created instance
	 * @exception EbxmlElementFactoryException
	 */
	public IAcknowledgment createAcknowledgment()
		throws EbxmlElementFactoryException {
			return new Acknowledgment();
	}
	
	/**
	 * Create a new (unsigned) IAcknowledgment instance
	 * initialized with the content of the given Element.
	 * @param element The XML element that will be imported
	 * @return The newly created instance
	 * @exception EbxmlElementFactoryException
	 */
	public IAcknowledgment createAcknowledgment(org.dom4j.Element element)
		throws EbxmlElementFactoryException {
			return new Acknowledgment(element);
	}
	
	/**
	 * Create a new (unsigned) IAcknowledgment instance
	 * for the given party.
	 * @param from The IPartyId of the acknowledging party
	 * @return The newly created instance
	 * @exception EbxmlElementFactoryException
	 */
	public IAcknowledgment createAcknowledgment(IPartyId from)
		throws EbxmlElementFactoryException {
			return new Acknowledgment(from);
	}
	
	/**
	 * Create a new IAcknowledgment instance carrying the signature
	 * references of the message being acknowledged.
	 * @param doc The ApplicationDocument containing the UD of the message being acknowledged
	 * @param message The message being acknowledged
	 * @return The newly created instance
	 * @exception EbxmlElementFactoryException
	 */
	public IAcknowledgment createAcknowledgment(
		ApplicationDocumentAdapter doc,
		IEbxmlMessage message)
		throws EbxmlElementFactoryException {
			// The ack is built from the received message. It carries the references from the
			// message's own signature if one exists. Otherwise it carries references computed ad
			// hoc when the sender asked for a signed ack. If neither applies, it carries no
			// references.
			Acknowledgment ack = null;
			// Initialize the handle to store Reference elements
			List references = null;
			try {
				// The acknowledging party is the message's To party, because the receiver is the
				// one acknowledging.
				IPartyId party = message.getToPartyId();
				ack = new Acknowledgment(party);
				// RefToMessageId ties this ack to the message being acknowledged.
				ack.setRefToMessageId(message.getMessageId());
				// The timestamp is the time the ack is built, not the time the message was
				// received.
				ack.setTimestamp(EbxmlUtil.getCurrentDateTime());
				// Retrieve signature information from source message
				Signature sig = message.getSignature();
				// When the message is signed, its references are reused as they are and the ad-hoc
				// path is skipped. A Signature without SignedInfo therefore yields an ack with no
				// references, and no ad-hoc signing is attempted.
				if(sig!=null) {
					// There may be a signature so let's get the references
					SignedInfo info = sig.getSignedInfo();
					if(info!=null) {
						references = info.getReferences();
					}
				} else {
					// The ad-hoc path runs only for unsigned messages.
					IAckRequested ackRequested = message.getAckRequested();
					// If the other MSH indicated we should sign the ack, do 'ad-hoc' signing
					if(ackRequested!=null && ackRequested.getSigned() && doc!=null) {
						ContentList contents = doc.getContents();
						// With no content entries there is nothing to reference, so the ack is
						// returned without references.
						if(contents!=null && contents.size() > 0) {
							Document msgDom = null;
							try {
								// If asDOMNode returns a node that is not a Document, the cast
								// fails and is wrapped below like any other parse failure.
								msgDom = (Document)message.asDOMNode();
							} catch(Exception e) {
								// The outer catch wraps this exception again. Callers therefore
								// find this message one level down, as the cause of the
								// "buildAcknowledgement caught Exception" error.
								throw new EbxmlElementFactoryException("parsing ebXML header stream failed",e);
							}
							
							// A null DOM leaves references null, and the ack is returned without
							// references rather than failing.
							if (msgDom != null) {
								// Create the dsig ds:Signature header
								EbxmlUtil.buildSignatureElement(msgDom,contents,message.getMessageFactory());
								// Obtain the appropriate SignedInfo elements using an ADHOCIDResolver
								NodeList nodes = msgDom.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#","SignedInfo");
								// Only the first SignedInfo in the document is used. If none is
								// found, the ack carries no references.
								if(nodes.getLength() > 0) {
									org.w3c.dom.Element signedInfoElement = (org.w3c.dom.Element)nodes.item(0);
									// Digest the ds:Signature header
									ManifestDigester digester = new ManifestDigester();
									digester.setEntityResolver(new ContentListEntityResolver(contents));
									// Both resolvers are built over this same msgDom and contents.
									// They must refer to the document that holds
									// signedInfoElement.
									digester.setIDResolver(new AdHocIDResolver(msgDom));
									
									digester.digestManifest(signedInfoElement);
									
									// The SignedInfo wrapper is built from the element only after
									// digestManifest has returned on it.
									SignedInfo info = new SignedInfo(signedInfoElement);
									if(info!=null) {
										references = info.getReferences();
									}
								}
							}
						}
					}
				}
				
				// references is null when no signature information was found. In that case the ack
				// is returned with only party, RefToMessageId and timestamp.
				if(references!=null) {
					int numRefs = references.size();
					// This is the fully qualified xmldsig Reference, not this package's manifest
					// Reference of the same simple name.
					com.elronor.businessprotocol.xmldsig.document.Reference ref = null;
					for (int refIter=0; refIter<numRefs; refIter++) {
						// Every list entry must be an xmldsig Reference. Any other type throws
						// ClassCastException here, which is wrapped at the catch below.
						ref = (com.elronor.businessprotocol.xmldsig.document.Reference)references.get(refIter);
						// Null entries are skipped, and all other entries are added in list order.
						if(ref!=null)
							ack.addReference(ref);
					}
				}
			} catch(Exception excep) {
				// Any failure is wrapped, including a null message, which surfaces as a
				// NullPointerException. The partly built ack is discarded and never returned.
				throw new EbxmlElementFactoryException("buildAcknowledgement caught Exception",excep);
			}
			return ack;
	}
	
	/**
	 * Not supported in this version; always throws.
	 * @return Never returns normally
	 * @exception EbxmlElementFactoryException
	 */
	public IDeliveryReceipt createDeliveryReceipt()
		throws EbxmlElementFactoryException {
			// OperationNotSupportedException is thrown directly here. The Via, TraceHeader and
			// QualityOfServiceInfo methods instead wrap it as the cause of an
			// EbxmlElementFactoryException, so callers must check both levels.
			throw new OperationNotSupportedException("This version of the ebXML Messaging classes do not support the createDeliveryReceipt method");
	}
	
	/**
	 * Not supported in this version; always throws.
	 * @param ele The Element being imported
	 * @return Never returns normally
	 * @exception EbxmlElementFactoryException
	 */
	public IDeliveryReceipt createDeliveryReceipt(org.dom4j.Element ele)
		throws EbxmlElementFactoryException {
			throw new OperationNotSupportedException("This version of the ebXML Messaging classes do not support the createDeliveryReceipt method");
	}
	
	/**
	 * Not supported in this version; always throws.
	 * @param adapter The ApplicationDocument containing UD for the message
	 * @param msg The IEbxmlMessage being acknowledged
	 * @return Never returns normally
	 * @exception EbxmlElementFactoryException
	 */
	public IDeliveryReceipt createDeliveryReceipt(
		ApplicationDocumentAdapter adapter,
		IEbxmlMessage msg)
		throws EbxmlElementFactoryException {
			throw new OperationNotSupportedException("This version of the ebXML Messaging classes do not support the createDeliveryReceipt method");
	}
	
	/**
	 * Create an empty MessageData instance
	 * @return The newly created instance
	 * @exception EbxmlElementFactoryException
	 */
	public IMessageData createMessageData()
		throws EbxmlElementFactoryException {
			return new MessageData();
	}
	
	/**
	 * Create an IMessageData instance initialized with the
	 * given XML element.
	 * @param ele The Element being imported
	 * @return The newly created instance
	 * @exception EbxmlElementFactoryException
	 */
	public IMessageData createMessageData(org.dom4j.Element ele)
		throws EbxmlElementFactoryException {
			return new MessageData(ele);
	}
	
	/**
	 * Create an empty To instance
	 * @return The newly created instance
	 * @exception EbxmlElementFactoryException
	 */
	public ITo createTo()
		throws EbxmlElementFactoryException {
		return new To();
	}
	
	/**
	 * Create a To instance initialized with the
	 * given XML element.
	 * @param ele The XML element being imported
	 * @return The newly created instance
	 * @exception EbxmlElementFactoryException
	 */
	public ITo createTo(org.dom4j.Element ele)
		throws EbxmlElementFactoryException {
		return new To(ele);
	}
	
	/**
	 * Create an empty From instance
	 * @return The newly created instance
	 * @exception EbxmlElementFactoryException
	 */
	public IFrom createFrom()
		throws EbxmlElementFactoryException {
		return new From();
	}
	
	/**
	 * Create a From instance initialized with the
	 * given XML element.
	 * @param ele The XML element being imported
	 * @return The newly created instance
	 * @exception EbxmlElementFactoryException
	 */
	public IFrom createFrom(org.dom4j.Element ele)
		throws EbxmlElementFactoryException {
		return new From(ele);
	}
	
	/**
	 * Create a new From instance.
	 * @param pid The PartyId for this From
	 * @return The newly created instance
	 * @exception EbxmlElementFactoryException
	 */
	public IFrom createFrom(IPartyId pid)
		throws EbxmlElementFactoryException {
		return new From(pid);
	}
	
	/**
	 * Create a new From instance.
	 * @param pid The PartyId for this From
	 * @return The newly created instance
	 * @exception EbxmlElementFactoryException
	 */
	public IFrom createFrom(String pid)
		throws EbxmlElementFactoryException {
		return new From(pid);
	}
	
	/**
	 * Create an empty ErrorList instance
	 * @return The newly created instance
	 * @exception EbxmlElementFactoryException
	 */
	public IErrorList createErrorList()
		throws EbxmlElementFactoryException {
		return new ErrorList();
	}
	
	/**
	 * Create an ErrorList instance initialized with the
	 * given XML element.
	 * @param ele The XML element being imported
	 * @return The newly created instance
	 * @exception EbxmlElementFactoryException
	 */
	public IErrorList createErrorList(org.dom4j.Element ele)
		throws EbxmlElementFactoryException {
		return new ErrorList(ele);
	}
	
	/**
	 * Create a new Schema element
	 * @param ele An XML Element containing a schema
	 * @return The newly created schema instance
	 * @exception EbxmlElementFactoryException
	 */
	public ISchema createSchema(org.dom4j.Element ele) throws EbxmlElementFactoryException {
		return new Schema(ele);
	}
	
	/**
	 * Create a new Schema element
	 * @param location The URI for the schema document
	 * @param version A version identifier for this document
	 * @return The newly created schema instance
	 * @exception EbxmlElementFactoryException
	 */
	public ISchema createSchema(String location, String version) throws EbxmlElementFactoryException {
		return new Schema(location, version);
	}
	
	/**
	 * Create a new Schema element.
	 * @return The newly created schema instance
	 * @exception EbxmlElementFactoryException
	 */
	public ISchema createSchema() throws EbxmlElementFactoryException {
		return new Schema();
	}
	
	/** 
	 * Via is not supported in ebXML Messaging 2.0; always throws.
	 * @param ele  The XML element to import
	 * @return  Never returns normally
	 * @exception  EbxmlElementFactoryException
	 */
	public IVia createVia(org.dom4j.Element ele) throws EbxmlElementFactoryException {
		// The unsupported-operation exception is wrapped as the cause rather than thrown directly,
		// unlike the createDeliveryReceipt methods.
		throw new EbxmlElementFactoryException(new OperationNotSupportedException("Via element not supported in ebXML Messaging 2.0"));
    }

    /** 
     * Via is not supported in ebXML Messaging 2.0; always throws.
     * @return  Never returns normally
     * @exception  EbxmlElementFactoryException
     */
    public IVia createVia() throws EbxmlElementFactoryException {
		throw new EbxmlElementFactoryException(new OperationNotSupportedException("Via element not supported in ebXML Messaging 2.0"));
    }

    /** 
     * TraceHeaderList is not supported in ebXML Messaging 2.0; always throws.
     * @return  Never returns normally
     * @exception  EbxmlElementFactoryException
     */
    public ITraceHeaderList createTraceHeaderList() throws EbxmlElementFactoryException {
		throw new EbxmlElementFactoryException(new OperationNotSupportedException("TraceHeaderList element not supported in ebXML Messaging 2.0"));
    }

    /** TraceHeaderList is not supported in ebXML Messaging 2.0; always throws.
      * @param ele  The XML element to import
      * @return  Never returns normally
      * @exception  EbxmlElementFactoryException
      */
    public ITraceHeaderList createTraceHeaderList(org.dom4j.Element ele) throws EbxmlElementFactoryException {
		throw new EbxmlElementFactoryException(new OperationNotSupportedException("TraceHeaderList element not supported in ebXML Messaging 2.0"));
    }

   /** 
     * TraceHeader is not supported in ebXML Messaging 2.0; always throws.
     * @return Never returns normally
     * @exception EbxmlElementFactoryException
     */
	public ITraceHeader createTraceHeader() throws EbxmlElementFactoryException {
		throw new EbxmlElementFactoryException(new OperationNotSupportedException("TraceHeader element not supported in ebXML Messaging 2.0"));
    }

    /**
     * TraceHeader is not supported in ebXML Messaging 2.0; always throws.
     * @param sender The sending party
     * @param seq The sequence number for this header
     * @param receiver The receiving party
     * @param ts The timestamp for this header
     * @return Never returns normally
     * @exception EbxmlElementFactoryException
     */
    public ITraceHeader createTraceHeader(IPartyId sender, String seq, IPartyId receiver, String ts) throws EbxmlElementFactoryException {
		// The arguments are ignored; the call always fails before using them.
		throw new EbxmlElementFactoryException(new OperationNotSupportedException("TraceHeader element not supported in ebXML Messaging 2.0"));
    }

    /**
     * TraceHeader is not supported in ebXML Messaging 2.0; always throws.
     * @param ele  The XML element to import
     * @return Never returns normally
     * @exception EbxmlElementFactoryException
     */
    public ITraceHeader createTraceHeader(org.dom4j.Element ele) throws EbxmlElementFactoryException {
		throw new EbxmlElementFactoryException(new OperationNotSupportedException("TraceHeader element not supported in ebXML Messaging 2.0"));
    }

    /**
     * QualityOfServiceInfo is not supported in ebXML Messaging 2.0; always throws.
     * @return  Never returns normally
     * @exception  EbxmlElementFactoryException
     */
    public IQualityOfServiceInfo createQualityOfServiceInfo() throws EbxmlElementFactoryException {
		throw new EbxmlElementFactoryException(new OperationNotSupportedException("QualityOfServiceInfo element not supported in ebXML Messaging 2.0"));
    }

    /**
     * QualityOfServiceInfo is not supported in ebXML Messaging 2.0; always throws.
     * @param type The type for this instance
     * @param possible The possible attribute for this QoS instance
     * @param desired The desired attribute for this QoS instance
     * @return  Never returns normally
     * @exception  EbxmlElementFactoryException
     */
    public IQualityOfServiceInfo createQualityOfServiceInfo(String type, String possible, String desired) throws EbxmlElementFactoryException {
		// The arguments are ignored; the call always fails before using them.
		throw new EbxmlElementFactoryException(new OperationNotSupportedException("QualityOfServiceInfo element not supported in ebXML Messaging 2.0"));
    }

    /**
     * QualityOfServiceInfo is not supported in ebXML Messaging 2.0; always throws.
     * @param ele The XML element to import
     * @return  Never returns normally
     * @exception  EbxmlElementFactoryException
     */
    public IQualityOfServiceInfo createQualityOfServiceInfo(org.dom4j.Element ele) throws EbxmlElementFactoryException {
		throw new EbxmlElementFactoryException(new OperationNotSupportedException("QualityOfServiceInfo element not supported in ebXML Messaging 2.0"));
    }
	
	/**
	 * Creates an empty IAckRequested instance.
	 * @return The newly created instance.
	 * @exception EbxmlElementFactoryException
	 */
	public IAckRequested createAckRequested() 
		throws EbxmlElementFactoryException 
	{
		return new AckRequested();
	}
	
	/**
	 * Creates a new IAckRequested instance from a given XML element.
	 * @param element The element to import
	 * @return The newly created instance.
	 * @exception EbxmlElementFactoryException
	 */
	public IAckRequested createAckRequested(org.dom4j.Element element)
		throws EbxmlElementFactoryException
	{
		return new AckRequested(element);
	}
}
