/*
 * Builds the ebXML 1.x message elements behind the IEbxmlElementFactory interface, handed out
 * through one shared instance from getInstance. Most create methods pass their arguments straight
 * to the matching element constructor: the no-argument forms start a new element, and the dom4j
 * Element forms wrap an element that has already been parsed. The two methods that take an
 * ApplicationDocumentAdapter and an IEbxmlMessage build an acknowledgment or a delivery receipt.
 * They copy the xmldsig references from the message's signature or, when the message has none,
 * compute those references from the payload contents. Both AckRequested methods always throw
 * instead of returning an element.
 */
package com.elronor.businessprotocol.ebxml.document.v1;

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
 *
 * Factory for creating bean-like elements of the ebXML 1.x document
 */
public class Ebxml1ElementFactory implements IEbxmlElementFactory {
  /**
   * Shared instance returned by getInstance; it stays null until the first call, and since it is
   * protected static, a subclass can assign its own factory before that call.
   */
  protected static IEbxmlElementFactory _factory = null;
  
  /**
   * Default Constructor.
   */
  protected Ebxml1ElementFactory() {
    super();
  }
  
  /**
   * Get the single instance of the factory
   * 
   * @return IEbxmlElementFactory The single instance of this factory
   *         implementation.
   */
  public static IEbxmlElementFactory getInstance() {
    // Lazy creation: the first call builds the factory and every later call returns the same
    // object, with no locking around the null check.
    if (_factory == null) {
      _factory = new Ebxml1ElementFactory();
    }
    return _factory;
  }
  
  public IMessageHeader createMessageHeader() throws EbxmlElementFactoryException {
    return new MessageHeader();
  }
  
  public IMessageHeader createMessageHeader(Element messageHeaderElement) throws EbxmlElementFactoryException {
    return new MessageHeader(messageHeaderElement);
  }
  
  public IHeader createHeader() throws EbxmlElementFactoryException {
    return new Header();
  }
  
  public IHeader createHeader(Element headerElement) throws EbxmlElementFactoryException {
    return new Header(headerElement);
  }
  
  public IBody createBody() throws EbxmlElementFactoryException {
    return new Body();
  }
  
  public IBody createBody(Element bodyElement) throws EbxmlElementFactoryException {
    return new Body(bodyElement);
  }
  
  /**
   * Passes the type and the value straight to the PartyId constructor; the one-argument overload
   * below takes only the value.
   */
  public IPartyId createPartyId(String type, String value) throws EbxmlElementFactoryException {
    return new PartyId(type, value);
  }
  
  public IPartyId createPartyId(String value) throws EbxmlElementFactoryException {
    return new PartyId(value);
  }
  
  public IPartyId createPartyId(Element partyIdElement) throws EbxmlElementFactoryException {
    return new PartyId(partyIdElement);
  }
  
  /**
   * The three string arguments go to the Error constructor unchanged, in the same order.
   */
  public IError createError(String errorCode, String severity, String resendable) throws EbxmlElementFactoryException {
    return new Error(errorCode, severity, resendable);
  }
  
  public IError createError() throws EbxmlElementFactoryException {
    return new Error();
  }
  
  public IError createError(Element errorElement) throws EbxmlElementFactoryException {
    return new Error(errorElement);
  }
  
  public IReference createReference() throws EbxmlElementFactoryException {
    return new Reference();
  }
  
  public IReference createReference(String uriValue) throws EbxmlElementFactoryException {
    return new Reference(uriValue);
  }
  
  public IReference createReference(Element referenceElement) throws EbxmlElementFactoryException {
    return new Reference(referenceElement);
  }
  
  public IManifest createManifest() throws EbxmlElementFactoryException {
    return new Manifest();
  }
  
  public IManifest createManifest(Element manifestElement) throws EbxmlElementFactoryException {
    return new Manifest(manifestElement);
  }
  
  public IStatusResponse createStatusResponse() throws EbxmlElementFactoryException {
    return new StatusResponse();
  }
  
  public IStatusResponse createStatusResponse(Element statusResponseElement) throws EbxmlElementFactoryException {
    return new StatusResponse(statusResponseElement);
  }
  
  public IStatusRequest createStatusRequest() throws EbxmlElementFactoryException {
    return new StatusRequest();
  }
  
  public IStatusRequest createStatusRequest(Element statusRequestElement) throws EbxmlElementFactoryException {
    return new StatusRequest(statusRequestElement);
  }
  
  public IAcknowledgment createAcknowledgment() throws EbxmlElementFactoryException {
    return new Acknowledgment();
  }
  
  public IAcknowledgment createAcknowledgment(Element ack) throws EbxmlElementFactoryException {
    return new Acknowledgment(ack);
  }
  
  /**
   * The given party id goes straight to the Acknowledgment constructor; the overload below instead
   * uses the incoming message's To party id and also fills in a timestamp and references.
   */
  public IAcknowledgment createAcknowledgment(IPartyId toPartyId) throws EbxmlElementFactoryException {
    return new Acknowledgment(toPartyId);
  }

  
  /**
   * Builds an acknowledgment whose references are copied from an existing signature, or digested
   * fresh from the adapter's contents. Any failure inside the try, including the
   * EbxmlElementFactoryException thrown while reading the DOM, is caught by the outer handler and
   * wrapped once more in a new EbxmlElementFactoryException.
   */
  public IAcknowledgment createAcknowledgment(ApplicationDocumentAdapter appDocAdapter, IEbxmlMessage message) throws EbxmlElementFactoryException {
    Acknowledgment acknowledgment = null;
    List references = null;
    
    try {
      // The acknowledgment is addressed from the incoming message's To party id, so a message
      // without one yields an acknowledgment built with whatever getToPartyId returns.
      acknowledgment = new Acknowledgment(message.getToPartyId());
      
      // Set the time of the acknowledgment
      acknowledgment.setTimestamp(EbxmlUtil.getCurrentDateTime());
      
      // Get a signature from the message if possible
      Signature signature = message.getSignature();
      if (signature != null) {
        // There was an existing sig in the incoming message, so just extract the references (hashes) there.
        SignedInfo signedInfo = signature.getSignedInfo();
        // A signature without SignedInfo leaves references null, and the acknowledgment then
        // carries no references at all.
        if (signedInfo != null) {
          references = signedInfo.getReferences();
        }
      } else {
        // No sig in the incoming message - compute the references from the contents.
        if (appDocAdapter != null) {
          // When the adapter is null, or its content list is null or empty, no digest is computed
          // and the acknowledgment is returned with only its party id and timestamp.
          ContentList list = appDocAdapter.getContents();
          
          if ((list != null) && (list.size() > 0)) {
            Document reqDom = null;
            
            try {
              // The cast means asDOMNode must return a whole Document, since the signature is
              // built into it and searched by namespace below; any other node type fails here and
              // is reported as a parse failure.
              reqDom = (Document)message.asDOMNode();
            } catch (Exception ex) {
              throw new EbxmlElementFactoryException("parsing ebXML header stream failed", ex);
            }
            
            if (reqDom != null) {
              // Build the signature element for the contents into the reqDom
              EbxmlUtil.buildSignatureElement(reqDom, list, message.getMessageFactory());
              
              // obtain the SignedInfo element we just added above
              NodeList sigInfoNodeList = reqDom.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "SignedInfo");
              // Takes the first SignedInfo in document order, which is expected to be the one
              // buildSignatureElement just inserted; if none is found, references stay null.
              if (sigInfoNodeList.getLength() > 0) {
                org.w3c.dom.Element sigInfoElem = (org.w3c.dom.Element)sigInfoNodeList.item(0);
                
                ManifestDigester manifestDigester = new ManifestDigester();
                // The entity resolver lets the digester read attachment bytes from the adapter's
                // content list when a reference points outside the document.
                manifestDigester.setEntityResolver(new ContentListEntityResolver(list));
                // only allowed to resolve elements in the same document (reqDom)
                manifestDigester.setIDResolver(new AdHocIDResolver(reqDom));
                
                // compute the digests of the manifest within the <SignedInfo /> element.
                manifestDigester.digestManifest(sigInfoElem);
                
                SignedInfo signedInfo = new SignedInfo(sigInfoElem);
                if (signedInfo != null) {
                  references = signedInfo.getReferences();
                }
              }
            }
          }
        }
      }
      
      // Copies references in list order and skips null entries; for example, a list of three with
      // a null in the middle adds two references.
      if (references != null) {
        int refUpper = references.size();
        
        com.elronor.businessprotocol.xmldsig.document.Reference ref = null;
        for (int i = 0; i < refUpper; i++) {
          
          ref = (com.elronor.businessprotocol.xmldsig.document.Reference)references.get(i);
          if (ref != null) {
            acknowledgment.addReference(ref);
          }
        }
      }
    } catch (Exception ex) {
      throw new EbxmlElementFactoryException("buildAcknowledgement caught Exception", ex);
    }
    
    return acknowledgment;
  }
  
  public IDeliveryReceipt createDeliveryReceipt() throws EbxmlElementFactoryException {
    return new DeliveryReceipt();
  }
  
  public IDeliveryReceipt createDeliveryReceipt(Element deliveryReceiptElement) throws EbxmlElementFactoryException {
    return new DeliveryReceipt(deliveryReceiptElement);
  }

  /**
   * Builds a delivery receipt in the same way as the acknowledgment above, but without a party id
   * or timestamp. When the message has no signature, the references come from
   * EbxmlUtil.buildSignedReferences rather than from an inline digest.
   */
  public IDeliveryReceipt createDeliveryReceipt(ApplicationDocumentAdapter appDocAdapter, IEbxmlMessage message) throws EbxmlElementFactoryException {
    IDeliveryReceipt deliveryReceipt = null;
    List references = null;
    
    try {
      deliveryReceipt = new DeliveryReceipt();
      
      // Get a signature from the message if possible
      Signature signature = message.getSignature();
      // An existing signature is reused as is, and its SignedInfo references are taken without
      // being digested again.
      if (signature != null) {
        // There was an existing sig in the incoming message, so just extract the references (hashes) there.
        SignedInfo signedInfo = signature.getSignedInfo();
        if (signedInfo != null) {
          references = signedInfo.getReferences();
        }
      } else {
        // There was no existing sig in the incoming message, so build the references
        references = EbxmlUtil.buildSignedReferences(appDocAdapter, message);
      }
      
      // As in the acknowledgment, references are added in order and null entries are skipped; any
      // exception from this block is wrapped in EbxmlElementFactoryException.
      if (references != null) {
        int refUpper = references.size();
        com.elronor.businessprotocol.xmldsig.document.Reference ref = null;
        for (int i = 0; i < refUpper; i++) {
          ref = (com.elronor.businessprotocol.xmldsig.document.Reference)references.get(i);
          if (ref != null) {
            deliveryReceipt.addReference(ref);
          }
        }
      }
    } catch (Exception ex) {
      throw new EbxmlElementFactoryException("buildAcknowledgement caught Exception", ex);
    }
    
    return deliveryReceipt;
  }
  
  public IMessageData createMessageData() throws EbxmlElementFactoryException {
    return new MessageData();
  }
  
  public IMessageData createMessageData(Element messageDataElement) throws EbxmlElementFactoryException {
    return new MessageData(messageDataElement);
  }
  
  public ITo createTo() throws EbxmlElementFactoryException {
    return new To();
  }
  
  public ITo createTo(Element toElement) throws EbxmlElementFactoryException {
    return new To(toElement);
  }
  
  public IFrom createFrom() throws EbxmlElementFactoryException {
    return new From();
  }
  
  public IFrom createFrom(Element fromElement) throws EbxmlElementFactoryException {
    return new From(fromElement);
  }
  
  /**
   * From can be built from a party id or, in the next overload, from a role string; each argument
   * goes straight to the matching constructor.
   */
  public IFrom createFrom(IPartyId partyId) throws EbxmlElementFactoryException {
    return new From(partyId);
  }

  public IFrom createFrom(String roleId) throws EbxmlElementFactoryException {
    return new From(roleId);
  }
  
  public IErrorList createErrorList() throws EbxmlElementFactoryException {
    return new ErrorList();
  }
  
  public IErrorList createErrorList(Element errorListElement) throws EbxmlElementFactoryException {
    return new ErrorList(errorListElement);
  }
  
  public ISchema createSchema(Element schemaElement) throws EbxmlElementFactoryException {
    return new Schema(schemaElement);
  }
  
  public ISchema createSchema(String location, String version) throws EbxmlElementFactoryException {
    return new Schema(location, version);
  }
  
  public ISchema createSchema() throws EbxmlElementFactoryException {
    return new Schema();
  }
  
  public IVia createVia(Element viaElement) throws EbxmlElementFactoryException {
    return new Via(viaElement);
  }
  
  public IVia createVia() throws EbxmlElementFactoryException {
    return new Via();
  }
  
  public ITraceHeaderList createTraceHeaderList() throws EbxmlElementFactoryException {
    return new TraceHeaderList();
  }
  
  public ITraceHeaderList createTraceHeaderList(Element traceHeaderListElement) throws EbxmlElementFactoryException {
    return new TraceHeaderList(traceHeaderListElement);
  }
  
  public ITraceHeader createTraceHeader() throws EbxmlElementFactoryException {
    return new TraceHeader();
  }
  
  /**
   * The sender and receiver party ids and their roles go to the TraceHeader constructor in the
   * order they are given.
   */
  public ITraceHeader createTraceHeader(IPartyId sender, String senderRole, IPartyId receiver, String receiverRole) throws EbxmlElementFactoryException {
    return new TraceHeader(sender, senderRole, receiver, receiverRole);
  }
  
  public ITraceHeader createTraceHeader(Element traceHeaderElement) throws EbxmlElementFactoryException {
    return new TraceHeader(traceHeaderElement);
  }
  
  public IQualityOfServiceInfo createQualityOfServiceInfo() throws EbxmlElementFactoryException {
    return new QualityOfServiceInfo();
  }
  
  /**
   * The delivery semantics, message order and attribute strings go to QualityOfServiceInfo
   * unchanged.
   */
  public IQualityOfServiceInfo createQualityOfServiceInfo(String deliverySemantics, String messageOrder, String attribute) throws EbxmlElementFactoryException {
    return new QualityOfServiceInfo(deliverySemantics, messageOrder, attribute);
  }
  
  public IQualityOfServiceInfo createQualityOfServiceInfo(Element qualityOfServiceInfoElement) throws EbxmlElementFactoryException {
    return new QualityOfServiceInfo(qualityOfServiceInfoElement);
  }
  
  /**
   * Always throws EbxmlElementFactoryException wrapping OperationNotSupportedException, so callers
   * cannot get an AckRequested element from this factory.
   */
  public IAckRequested createAckRequested() throws EbxmlElementFactoryException {
    throw new EbxmlElementFactoryException(new OperationNotSupportedException("AckRequested element not supported in ebXML Messaging 2.0"));
  }
  
  /**
   * Like the no-argument form, this never wraps the given element and always throws the same
   * unsupported-operation exception.
   */
  public IAckRequested createAckRequested(Element ackRequestedElement) throws EbxmlElementFactoryException {
    throw new EbxmlElementFactoryException(new OperationNotSupportedException("AckRequested element not supported in ebXML Messaging 2.0"));
  }
}
