package com.elronor.businessprotocol.ebxml.document;

import com.elronor.businessprotocol.ebxml.message.IAckRequested;
import com.elronor.businessprotocol.ebxml.message.IAcknowledgment;
import com.elronor.businessprotocol.ebxml.message.IBody;
import com.elronor.businessprotocol.ebxml.message.IDeliveryReceipt;
import com.elronor.businessprotocol.ebxml.message.IEbxmlMessage;
import com.elronor.businessprotocol.ebxml.message.IError;
import com.elronor.businessprotocol.ebxml.message.IErrorList;
import com.elronor.businessprotocol.ebxml.message.IHeader;
import com.elronor.businessprotocol.ebxml.message.IManifest;
import com.elronor.businessprotocol.ebxml.message.IMessageHeader;
import com.elronor.businessprotocol.ebxml.message.IMessageOrder;
import com.elronor.businessprotocol.ebxml.message.IPartyId;
import com.elronor.businessprotocol.ebxml.message.IQualityOfServiceInfo;
import com.elronor.businessprotocol.ebxml.message.IReference;
import com.elronor.businessprotocol.ebxml.message.IStatusRequest;
import com.elronor.businessprotocol.ebxml.message.IStatusResponse;
import com.elronor.businessprotocol.ebxml.message.ISyncReply;
import com.elronor.businessprotocol.ebxml.message.ITraceHeaderList;
import com.elronor.businessprotocol.ebxml.message.IVia;
import com.elronor.businessprotocol.ebxml.message.OperationNotSupportedException;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.message.MessageException;
import com.elronor.businessprotocol.soap.document.SOAPMessage;
import com.elronor.businessprotocol.soap.document.SoapMessageException;
import com.elronor.businessprotocol.xml.tree.AbstractDocumentException;
import com.elronor.businessprotocol.xml.tree.InvalidDocumentException;
import com.elronor.businessprotocol.xmldsig.document.Signature;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.dom4j.Element;
import org.w3c.dom.Document;

/**
 * An ebXML message built on a SOAP message. Header, body and manifest wrappers are made fresh on
 * each call through _elementFactory around the current SOAP elements, so they always reflect the
 * underlying document. Many optional ebXML elements are not handled and their accessors always
 * throw OperationNotSupportedException.
 */
public abstract class AbstractEbxmlMessage extends SOAPMessage implements IEbxmlMessage
{

   /**
    * Whether the message requires a signature.
    */
   protected boolean _requiresSig;

   /**
    * A reference to the element factory.
    */
   protected IEbxmlElementFactory _elementFactory = null;


   /**
    * The schema locations of the SOAP envelope and the ebXML envelope.
    */
   public final static String SOAP_SCHEMA_LOCATION =
      "http://schemas.xmlsoap.org/soap/envelope/ " +
      "http://www.oasis-open.org/committees/ebxml-msg/schema/envelope.xsd";

   /**
    * Constructs an empty ebxml document.
    */
   public AbstractEbxmlMessage() throws AbstractDocumentException,
      SoapMessageException, EbxmlElementFactoryException
   {
      super();

      // retrieve the element factory
      _requiresSig = false;
      // The factory must be in place before any wrapper is created, because every step below goes
      // through it.
      _elementFactory = getElementFactory();

      // construct the header
      setSoapHeader(_elementFactory.createHeader());

      // construct the body
      setSoapBody(_elementFactory.createBody());

      // construct the message header
      setMessageHeader(_elementFactory.createMessageHeader());
   }

   /**
    * Constructs an ebxml document from the given byte stream.
    *
    * @param		in	the inputstream
    */
   public AbstractEbxmlMessage(InputStream in) throws AbstractDocumentException,
      SoapMessageException, EbxmlMessageErrorException
   {
      super(in);

      // Every constructor resets the flag to false, whatever the source document holds.
      _requiresSig = false;
      // retrieve the element factory
      _elementFactory = getElementFactory();

      try
      {
         // A validation failure does not escape as InvalidEbxmlMessageException. It is turned into
         // an EbxmlMessageErrorException that carries an ebXML error message describing the fault.
         validate();
      } catch (InvalidEbxmlMessageException iemEx)
      {
         // report the invalid document as an ebXML error message
         throw new EbxmlMessageErrorException("Invalid ebXML document",
            handleInvalidDocument(iemEx));
      }
   }

   /**
    * Constructs an ebxml document from the given byte stream.
    */
   public AbstractEbxmlMessage(InputStream in, boolean validate)
      throws AbstractDocumentException, SoapMessageException,
      EbxmlMessageErrorException
   {
      // The flag is only passed to the superclass. The ebXML validate() below runs whatever its
      // value.
      super(in, validate);
      _requiresSig = false;
      _elementFactory = getElementFactory();
      try
      {
         validate();
      } catch (InvalidEbxmlMessageException iemEx)
      {
         // report the invalid document as an ebXML error message
         throw new EbxmlMessageErrorException("Invalid ebXML document",
            handleInvalidDocument(iemEx));
      }
   }

   /**
    * Constructs an ebxml document from the given w3c Document.
    *
    * @param						doc					the w3c Document
    */
   public AbstractEbxmlMessage(Document doc) throws AbstractDocumentException,
      SoapMessageException, EbxmlMessageErrorException
   {
      super(doc);

      _requiresSig = false;
      _elementFactory = getElementFactory();
      try
      {
         validate();
      } catch (InvalidEbxmlMessageException iemEx)
      {
         // report the invalid document as an ebXML error message
         throw new EbxmlMessageErrorException("Invalid ebXML document",
            handleInvalidDocument(iemEx));
      }
   }

   /**
    * Same as the w3c Document form, for a dom4j document.
    */
   public AbstractEbxmlMessage(org.dom4j.Document doc) throws
      AbstractDocumentException, SoapMessageException,
      EbxmlMessageErrorException
   {
      super(doc);

      _requiresSig = false;
      _elementFactory = getElementFactory();
      try
      {
         validate();
      } catch (InvalidEbxmlMessageException iemEx)
      {
         // report the invalid document as an ebXML error message
         throw new EbxmlMessageErrorException("Invalid ebXML document",
            handleInvalidDocument(iemEx));
      }
   }

   /**
    * Constructs an ebxml document from the given xml data
    *
    * @param						xml					the xml data
    */
   public AbstractEbxmlMessage(String xml) throws AbstractDocumentException,
      SoapMessageException, EbxmlMessageErrorException
   {
      super(xml);
      _requiresSig = false;
      _elementFactory = getElementFactory();
      try
      {
         validate();
      } catch (InvalidEbxmlMessageException iemEx)
      {
         // report the invalid document as an ebXML error message
         throw new EbxmlMessageErrorException("Invalid ebXML document",
            handleInvalidDocument(iemEx));
      }
   }

   /**
    * Constructs an ebxml document from the given xml data
    *
    * @param						xml					the xml data
    */
   public AbstractEbxmlMessage(String xml, boolean validate)
      throws AbstractDocumentException, SoapMessageException,
      EbxmlMessageErrorException
   {
      // The flag is only passed to the superclass. validate() below still always runs.
      super(xml, validate);

      _requiresSig = false;
      _elementFactory = getElementFactory();

      try
      {
         validate();
      } catch (InvalidEbxmlMessageException iemEx)
      {
         // report the invalid document as an ebXML error message
         throw new EbxmlMessageErrorException("Invalid ebXML document",
            handleInvalidDocument(iemEx));
      }
   }

   /**
    * Constructs an ebxml document from the given file.
    *
    * @param						file				name of file to read
    */
   public AbstractEbxmlMessage(File file) throws AbstractDocumentException,
      SoapMessageException, EbxmlMessageErrorException
   {
      super(file);
      _requiresSig = false;
      _elementFactory = getElementFactory();
      try
      {
         validate();
      } catch (InvalidEbxmlMessageException iemEx)
      {
         // report the invalid document as an ebXML error message
         throw new EbxmlMessageErrorException("Invalid ebXML document",
            handleInvalidDocument(iemEx));
      }
   }

   /**
    * Constructs an ebxml document from the given file.
    *
    * @param						file				name of file to read
    */
   public AbstractEbxmlMessage(File file, boolean validate)
      throws AbstractDocumentException, SoapMessageException,
      EbxmlMessageErrorException
   {
      // The flag is only passed to the superclass. validate() below still always runs.
      super(file, validate);

      _requiresSig = false;
      _elementFactory = getElementFactory();

      try
      {
         validate();
      } catch (InvalidEbxmlMessageException iemEx)
      {
         // report the invalid document as an ebXML error message
         throw new EbxmlMessageErrorException("Invalid ebXML document",
            handleInvalidDocument(iemEx));
      }
   }

   /**
    * Constructs an ebxml document from the given url.
    *
    * @param					url				url to read
    */
   public AbstractEbxmlMessage(URL url) throws AbstractDocumentException,
      SoapMessageException, EbxmlMessageErrorException
   {
      super(url);
      _requiresSig = false;
      _elementFactory = getElementFactory();
      try
      {
         validate();
      } catch (InvalidEbxmlMessageException iemEx)
      {
         // report the invalid document as an ebXML error message
         throw new EbxmlMessageErrorException("Invalid ebXML document",
            handleInvalidDocument(iemEx));
      }
   }

   /**
    * Constructs an ebxml document from the given url.
    *
    * @param					url				url to read
    */
   public AbstractEbxmlMessage(URL url, boolean validate)
      throws AbstractDocumentException, SoapMessageException,
      EbxmlMessageErrorException
   {
      // The flag is only passed to the superclass. validate() below still always runs.
      super(url, validate);

      _requiresSig = false;
      _elementFactory = getElementFactory();

      try
      {
         validate();
      } catch (InvalidEbxmlMessageException iemEx)
      {
         // report the invalid document as an ebXML error message
         throw new EbxmlMessageErrorException("Invalid ebXML document",
            handleInvalidDocument(iemEx));
      }
   }

   /**
    * Returns the partyid of the sender.
    *
    * @return					the partyid of the sender
    */
   public String getFromPartyIdText()
   {
      // Null-safe at each level: returns null when there is no header, no message header or no
      // sender party. getFromPartyId() instead throws when the header is missing.
      String partyId = null;

      IHeader hdr = getHeader();

      if (hdr != null)
      {
         IMessageHeader mh = hdr.getMessageHeader();
         if (mh != null)
         {
            IPartyId ip = mh.getFromPartyId();
            if (ip != null)
            {
               partyId = ip.getPartyId();
            }
         }
      }
      return partyId;
   }

   /**
    * Returns the partyid of the receiver.
    *
    * @return					the partyid of the receiver
    */
   public String getToPartyIdText()
   {
      // Null-safe like getFromPartyIdText: null when the header, message header or receiver party
      // is absent.
      String partyId = null;

      IHeader hdr = getHeader();
      if (hdr != null)
      {
         IMessageHeader mh = hdr.getMessageHeader();
         if (mh != null)
         {
            IPartyId ip = mh.getToPartyId();
            if (ip != null)
            {
               partyId = ip.getPartyId();
            }
         }
      }
      return partyId;
   }

   /**
    *  Gets the RequiresSignature.
    * @return boolean
    */
   public boolean getRequiresSignature()
   {
      // The flag is only stored here. Nothing in this class reads it, and constructors always
      // start it at false.
      return _requiresSig;
   }

   /**
    *
    *  Sets the RequiresSignature.
    */
   public void setRequiresSignature(boolean reqSig)
   {
      _requiresSig = reqSig;
   }

   /**
    * Returns the body.
    *
    * @return		the body
    */
   public IBody getBody()
   {
      IBody body = null;

      // Returns null when there is no SOAP body. A factory failure is logged and rethrown with its
      // cause. Callers such as getManifest dereference the result directly.
      com.elronor.businessprotocol.soap.message.IBody soapbody =
         getSoapBody();
      if (soapbody != null)
      {
         try
         {
            body = _elementFactory.createBody((Element)soapbody.getElement());
         } catch (Exception e)
         {
            cat.error("getBody caught Exception", e);
            throw new IllegalStateException("getBody caught Exception", e);
         }
      }

      return body;
   }

   /**
    * Sets the body.
    *
    * @param				body				the body
    */
   public void setBody(IBody body)
   {
      // body must not be null. Its element replaces the SOAP body.
      setSoapBody((Element)body.getElement());
   }

   /**
    * Returns the header.
    *
    * @return						the header, <code>null</code> if none
    */
   public IHeader getHeader()
   {
      // Returns null when there is no SOAP header or when wrapping fails, which is only logged.
      IHeader header = null;

      com.elronor.businessprotocol.soap.message.IHeader soapheader =
         getSoapHeader();
      if (soapheader != null)
      {
         try
         {
            header = _elementFactory.createHeader((Element)soapheader.getElement());
         } catch (Exception e)
         {
            cat.error("getHeader caught Exception", e);
         }
      }
      return header;
   }

   /**
    * Sets the header.
    *
    * @param				header			the header
    */
   public void setHeader(IHeader header)
   {
      setSoapHeader((Element)header.getElement());
   }

   /**
    * Returns the message header.
    *
    * @return						the message header, <code>null</code> if none
    */
   public IMessageHeader getMessageHeader()
   {
      // Requires a header: a null from getHeader() makes this throw NullPointerException rather
      // than return null. Almost every message-header accessor below depends on this.
      IHeader header = this.getHeader();
      return header.getMessageHeader();
   }

   /**
    *	Sets the message header.
    *
    *	@param	messageHeader	the message header
    */
   public void setMessageHeader(IMessageHeader messageHeader)
   {
      // Requires an existing header, so the default constructor sets the SOAP header before
      // calling this.
      IHeader header = this.getHeader();
      header.setMessageHeader(messageHeader);
   }

   /**
    *	Gets the manifest element.
    *
    * @return	Manifest
    */
   public IManifest getManifest()
   {
      // Throws if there is no body. A body without a manifest yields null, which hasManifest
      // relies on.
      return getBody().getManifest();
   }

   /**
    *  Sets the manifest.
    * @param	manifest
    */
   public void setManifest(IManifest manifest)
   {
      IBody body = getBody();
      body.setManifest(manifest);
   }

   /**
    *  Checks if the message has a manifest
    * @return	boolean
    */
   public boolean hasManifest()
   {
      return (getManifest() != null);
   }

   /**
    * Returns an acknowledgement element.
    *
    * @return				an acknowledgment element.
    */
   public IAcknowledgment getAcknowledgement()
   {
      return getHeader().getAcknowledgement();
   }

   /**
    * Returns an acknowledgement element for a given role.
    *
    * @param						roleUri					the role uri
    *
    * @return				an acknowledgment element.
    */
   public IAcknowledgment getAcknowledgement(String roleUri)
   {
      return getHeader().getAcknowledgement(roleUri);
   }

   /**
    *
    *  Adda an acknowledgement to the header.
    */
   public void addAcknowledgment(IAcknowledgment ack)
   {
      getHeader().addAcknowledgment(ack);
   }

   /**
    * Sets the quality of service ino element.
    *
    * @param						qosi					the qos info element
    */
   public void setQualityOfServiceInfo(IQualityOfServiceInfo qosi)
   {
      // All accessors for unsupported elements, from here through the via element, throw
      // unconditionally. Callers must not probe them as optional getters.
      throw new OperationNotSupportedException("This version of the ebXML "
         + "Messaging classes do not support the setQualityOfServiceInfo "
         + "method");

   }

   /**
    * Returns the quality of service info element.
    *
    * @return				the qos info element
    */
   public IQualityOfServiceInfo getQualityOfServiceInfo()
   {
      throw new OperationNotSupportedException("This version of the ebXML "
         + "Messaging classes do not support the IQualityOfServiceInfo "
         + "method");

   }

   /**
    * Returns the trace header list element
    *
    * @return				the Trace Header List element
    */
   public ITraceHeaderList getTraceHeaderList()
   {
      throw new OperationNotSupportedException("This version of the ebXML "
         + "Messaging classes do not support the getTraceHeaderList "
         + "method");

   }

   /**
    * Sets the trace header list element.
    *
    * @param						thl					the trace header list element
    */
   public void setTraceHeaderList(ITraceHeaderList thl)
   {
      throw new OperationNotSupportedException("This version of the ebXML "
         + "Messaging classes do not support the setTraceHeaderList "
         + "method");

   }

   /**
    * Returns the delivery receipt  element
    *
    * @return				the Delivery Receipt element
    */
   public IDeliveryReceipt getDeliveryReceipt()
   {
      throw new OperationNotSupportedException("This version of the ebXML "
         + "Messaging classes do not support the getDeliveryReceipt "
         + "method");

   }

   /**
    * Sets the Delivery Receipt element.
    *
    * @param						drec					the Delivery Receipt element
    */
   public void setDeliveryReceipt(IDeliveryReceipt drec)
   {
      throw new OperationNotSupportedException("This version of the ebXML "
         + "Messaging classes do not support the setDeliveryReceipt "
         + "method");

   }

   /**
    * Returns the ack requested element
    *
    * @return				the ack requested element
    */
   public IAckRequested getAckRequested()
   {
      throw new OperationNotSupportedException("This version of the ebXML "
         + "Messaging classes do not support the getAckRequested "
         + "method");

   }

   /**
    * Returns an ack requested element for a given role
    *
    * @param						roleUri					the role uri
    * @return				the ack requested element
    */
   public IAckRequested getAckRequested(String roleUri)
   {
      throw new OperationNotSupportedException("This version of the ebXML "
         + "Messaging classes do not support the getAckRequested "
         + "method");

   }

   /**
    * adda an ack requested element
    *
    * @param						ar						the ack requested element
    */
   public void addAckRequested(IAckRequested ar)
      throws EbxmlElementFactoryException
   {
      throw new OperationNotSupportedException("This version of the ebXML "
         + "Messaging classes do not support the addAckRequested "
         + "method");

   }

   /**
    * Returns an message order element
    *
    * @return				the message order  element
    */
   public IMessageOrder getMessageOrder()
   {
      throw new OperationNotSupportedException("This version of the ebXML "
         + "Messaging classes do not support the getMessageOrder "
         + "method");

   }

   /**
    * Sets the Message Order  element.
    *
    * @param						mo					the Message Order  element
    */
   public void setMessageOrder(IMessageOrder mo)
   {
      throw new OperationNotSupportedException("This version of the ebXML "
         + "Messaging classes do not support the setMessageOrder "
         + "method");

   }

   /**
    * Removes a message order element.
    */
   public void removeMessageOrder()
   {
      throw new OperationNotSupportedException("This version of the ebXML "
         + "Messaging classes do not support the removeMessageOrder "
         + "method");

   }

   /**
    * Returns a status request element.
    *
    * @return				the status request element
    */
   public IStatusRequest getStatusRequest()
   {
      IBody body = getBody();
      return body.getStatusRequest();
   }

   /**
    * Sets the status request element.
    *
    * @param						sr					the status request element
    */
   public void setStatusRequest(IStatusRequest sr)
   {
      IBody body = getBody();
      body.setStatusRequest(sr);
   }

   /**
    * Returns a status response element.
    *
    * @return				the status response element
    */
   public IStatusResponse getStatusResponse()
   {
      IBody body = getBody();
      return body.getStatusResponse();
   }

   /**
    * Sets the status response element.
    *
    * @param						sr					the status response element
    */
   public void setStatusResponse(IStatusResponse sr)
   {
      IBody body = getBody();
      body.setStatusResponse(sr);
   }

   /**
    * adda a reference
    *
    * @param						href					the pointer to the reference
    */
   public void addReference(String href) throws EbxmlElementFactoryException
   {
      // A null href is stored as an empty reference rather than rejected.
      if (href == null)
      {
         // no href is specified, so use an empty string
         href = "";
      }

      // Any failure creating or adding the reference is logged and passed on to the caller.
      try
      {
         IReference ebxmlref = _elementFactory.createReference(href);
         addReference((Element)ebxmlref.getElement());
      } catch (Exception e)
      {
         cat.error("addReference caught Exception", e);
         if (e instanceof EbxmlElementFactoryException)
         {
            throw (EbxmlElementFactoryException)e;
         }
         throw new IllegalStateException("addReference caught Exception", e);
      }
   }

   /**
    * adda a reference
    *
    * @param						reference					the reference to add
    */
   public void addReference(IReference reference)
      throws EbxmlElementFactoryException
   {
      // A null reference is ignored silently.
      if (reference != null)
      {
         addReference(reference.getElement());
      }
   }

   /**
    * adda a reference
    *
    * @param						in					the reference element to add
    */
   public void addReference(Object in) throws EbxmlElementFactoryException
   {
      // without an element, there's no sense building a reference
      if (in != null)
      {
         IManifest mfst = getManifest();

         // see if there is a manifest
         if (mfst == null)
         {
            // create a new manifest
            mfst = _elementFactory.createManifest();
            setManifest(mfst);
         }

         mfst.addReference((Element)in);
      }
   }

   /**
    * Gets a reference.
    *
    * @param						href					the pointer to the reference
    *
    * @return				the reference
    */
   public IReference getReference(String href)
   {
      // Null when there is no manifest, no match for href, or an exception, which is only logged.
      IReference ref = null;

      try
      {
         IManifest mf = getManifest();

         if (mf != null)
         {
            ref = mf.getReference(href);
         }

      } catch (Exception e)
      {
         cat.error("getReference caught Exception", e);
      }
      return ref;
   }

   /**
    * Removes a reference.
    *
    * @param						href					the pointer to the reference
    */
   public void removeReference(String href)
   {
      IManifest mf = getManifest();
      if (mf != null)
      {
         mf.removeReference(href);
      }
   }

   /**
    * Removes all references.
    */
   public void removeAllReferences()
   {
      IManifest mf = getManifest();
      if (mf != null)
      {
         mf.removeAllReferences();
      }
   }

   /**
    * Returns the references.
    */
   public List getReferences()
   {
      // Returns null, not an empty list, when there is no manifest or lookup fails.
      List refs = null;

      try
      {
         IManifest mf = getManifest();
         if (mf != null)
         {
            refs = mf.getReferences();
         }

      } catch (Exception e)
      {
         cat.error("getReferences caught Exception", e);
      }
      return refs;
   }

   /**
    * Returns the reference count.
    */
   public int getReferenceCount()
   {
      // Zero when there is no manifest.
      int ct = 0;
      IManifest mf = getManifest();
      if (mf != null)
      {
         ct = mf.getReferenceCount();
      }
      return ct;
   }

   /**
    * Sets signature.
    *
    * @param						sig					the signature
    */
   public void setSignature(Signature sig)
   {
      // Requires a header, like the other header accessors below.
      IHeader hdr = getHeader();
      hdr.setSignature(sig);
   }

   /**
    * Gets the signature.
    *
    * @return				the signature
    */
   public Signature getSignature()
   {
      IHeader hdr = getHeader();
      return hdr.getSignature();
   }

   /**
    * Gets the signatures.
    *
    * @return				the Signatures
    */
   public List getSignatures()
   {
      IHeader hdr = getHeader();
      return hdr.getSignatures();
   }

   /**
    * Sets the error list.
    *
    * @param						el					the error list
    */
   public void setErrorList(IErrorList el)
   {
      IHeader hdr = getHeader();
      hdr.setErrorList(el);
   }

   /**
    * Gets the error list.
    *
    * @return				the error list
    *
    * @see						IErrorList
    */
   public IErrorList getErrorList()
   {
      IHeader hdr = getHeader();
      return hdr.getErrorList();
   }

   /**
    * Adds an error element.
    *
    * @param						error				the error element
    */
   public void addError(IError error)
   {
      // The error list must already exist. It is not created here, so a header without one makes
      // this throw.
      IHeader hdr = getHeader();
      IErrorList el = hdr.getErrorList();
      el.addError(error);
   }

   /**
    * Sets the service of the message.
    *
    * @param						service			the service uri
    */
   public void setService(String service)
   {
      IMessageHeader mh = getMessageHeader();
      mh.setService(service);
   }

   /**
    * Returns  the service of the message.
    *
    * @return				the service uri
    */
   public String getService()
   {
      IMessageHeader mh = getMessageHeader();
      return mh.getService();
   }

   /**
    * Sets the action of the message.
    *
    * @param						action				the action
    */
   public void setAction(String action)
   {
      IMessageHeader mh = getMessageHeader();
      mh.setAction(action);
   }

   /**
    * Returns the action of the message.
    *
    * @return				the action
    */
   public String getAction()
   {
      IMessageHeader mh = getMessageHeader();
      return mh.getAction();
   }

   /**
    * Sets the partyid of the sender and the type
    *
    * @param						partyId			the partyid
    * @param						type				the type
    */
   public void addFromPartyId(String partyId, String type)
      throws EbxmlElementFactoryException
   {
      IMessageHeader mh = getMessageHeader();
      // Adds another sender party rather than replacing one. Repeated calls accumulate entries.
      IPartyId partyid = _elementFactory.createPartyId(partyId, type);
      mh.addFromPartyId(partyid);
   }

   /**
    * adda fromPartyId element.
    *
    * @param						fpi			the fromPartyId to add
    */
   public void addFromPartyId(IPartyId fpi) throws EbxmlElementFactoryException
   {
      IMessageHeader mh = getMessageHeader();
      mh.addFromPartyId(fpi);
   }

   /**
    * Sets the fromPartyIds.
    *
    * @param						ids			the List of fromPartyId elements
    */
   public void addFromPartyIds(List ids) throws EbxmlElementFactoryException
   {
      // A null list is ignored. Every entry must be an IPartyId or the cast throws partway
      // through, leaving earlier entries added.
      if (ids != null)
      {
         IPartyId fpi = null;

         for (int i = 0, z = ids.size(); i < z; i++)
         {
            fpi = (IPartyId)ids.get(i);
            addFromPartyId(fpi);
         }
      }
   }

   /**
    * Returns the partyid element for the sender.
    *
    * @return				the partyid element
    */
   public IPartyId getFromPartyId()
   {
      // Only a single party id is returned even when several were added. getFromPartyIds returns
      // them all.
      IMessageHeader mh = getMessageHeader();
      return mh.getFromPartyId();
   }

   /**
    * Returns the from Role element.
    *
    * @return				a role element
    */
   public String getFromRole()
   {
      throw new OperationNotSupportedException("This version of the ebXML "
         + "Messaging classes do not support the getFromRole "
         + "method");

   }

   /**
    * Sets the from Role element.
    *
    * @param						roleuri				the role uri
    */
   public void setFromRole(String roleuri)
      throws EbxmlElementFactoryException
   {
      throw new OperationNotSupportedException("This version of the ebXML "
         + "Messaging classes do not support the setFromRole method");

   }

   /**
    * Returns the partyids from the document
    */
   public List getFromPartyIds()
   {
      IMessageHeader mh = getMessageHeader();
      return mh.getFromPartyIds();
   }

   /**
    * Sets the partyid of the receiver and the type
    *
    * @param						partyId			the partyid
    * @param						type				the type
    */
   public void addToPartyId(String partyId, String type)
      throws EbxmlElementFactoryException
   {
      IMessageHeader mh = getMessageHeader();
      // Adds another receiver party. Repeated calls accumulate entries.
      IPartyId partyid = _elementFactory.createPartyId(partyId, type);
      mh.addToPartyId(partyid);
   }

   /**
    * adda ToPartyId element.
    *
    * @param						toid			the ToPartyId to add
    */
   public void addToPartyId(IPartyId toid) throws EbxmlElementFactoryException
   {
      IMessageHeader mh = getMessageHeader();
      mh.addToPartyId(toid);
   }

   /**
    * Sets the ToPartyIds.
    *
    * @param						ids			the List of ToPartyId elements
    */
   public void addToPartyIds(List ids) throws EbxmlElementFactoryException
   {
      // A null list is ignored. Non-IPartyId entries throw ClassCastException after earlier ones
      // are added.
      if (ids != null)
      {
         IPartyId tpi = null;

         for (int i = 0, z = ids.size(); i < z; i++)
         {
            tpi = (IPartyId)ids.get(i);
            addToPartyId(tpi);
         }
      }
   }

   /**
    * Returns the partyid element for the receiver.
    *
    * @return				the partyid element
    */
   public IPartyId getToPartyId()
   {
      IMessageHeader mh = getMessageHeader();
      return mh.getToPartyId();
   }

   /**
    * Returns the to partyid elements
    *
    * @return				the List of ToPartyId elements
    */
   public List getToPartyIds()
   {
      IMessageHeader mh = getMessageHeader();
      return mh.getToPartyIds();
   }

   /**
    * Returns the toRole element.
    *
    * @return				a ToRole element
    */
   public String getToRole()
   {
      throw new OperationNotSupportedException("This version of the ebXML "
         + "Messaging classes do not support the getToRole "
         + "method");

   }

   /**
    * Sets the to Role element.
    *
    * @param						roleuri				the role uri
    */
   public void setToRole(String roleuri) throws EbxmlElementFactoryException
   {
      throw new OperationNotSupportedException("This version of the ebXML "
         + "Messaging classes do not support the setToRole "
         + "method");

   }

   /**
    * Sets the CPA id.
    *
    * @param						cpaId				the cpaid
    */
   public void setCpaId(String cpaId)
   {
      IMessageHeader ih = getMessageHeader();
      ih.setCpaId(cpaId);
   }

   /**
    * Gets the CPA id.
    *
    * @return				the cpaid
    */
   public String getCpaId()
   {
      IMessageHeader ih = getMessageHeader();
      return ih.getCpaId();
   }

   /**
    * Sets the conversation id.
    *
    * @param						conversationId			the conversationid
    */
   public void setConversationId(String conversationId)
   {
      IMessageHeader ih = getMessageHeader();
      ih.setConversationId(conversationId);
   }

   /**
    * Gets the conversation id.
    *
    * @return				the conversationid
    */
   public String getConversationId()
   {
      IMessageHeader ih = getMessageHeader();
      return ih.getConversationId();
   }

   /**
    * Sets the service type of the message.
    *
    * @param						stype			the service type
    */
   public void setServiceType(String stype)
   {
      IMessageHeader mh = getMessageHeader();
      mh.setServiceType(stype);
   }

   /**
    * Returns the service type of the message.
    *
    * @return				the service type
    */
   public String getServiceType()
   {
      IMessageHeader mh = getMessageHeader();
      return mh.getServiceType();
   }

   /**
    * Sets the duplicate elimination of the message.
    *
    * @param						de				the duplicate elimination flag
    */
   public void setDuplicateElimination(boolean de)
   {
      throw new OperationNotSupportedException("This version of the ebXML "
         + "Messaging classes do not support the setDuplicateElimination "
         + "method");
   }

   /**
    * Sets the sync reply of the message.
    */
   public void setSyncReply()
   {
      throw new OperationNotSupportedException("This version of the ebXML "
         + "Messaging classes do not support the setSyncReply "
         + "method");
   }

   /**
    * Removes a sync reply from the message header.
    */
   public void removeSyncReply()
   {
      throw new OperationNotSupportedException("This version of the ebXML "
         + "Messaging classes do not support the removeSyncReply "
         + "method");
   }

   /**
    *  Returns a sync reply
    * @return	ISyncReply
    */
   public ISyncReply getSyncReply()
   {
      throw new OperationNotSupportedException("This version of the ebXML "
         + "Messaging classes do not support the getSyncReply "
         + "method");
   }

   /**
    * Gets the duplicate elimination of the message.
    *
    * @return				the duplicate elimination flag
    */
   public boolean getDuplicateElimination()
   {
      throw new OperationNotSupportedException("This version of the ebXML "
         + "Messaging classes do not support the getDuplicateElimination "
         + "method");
   }

   /**
    * Sets the message id.
    *
    * @param						messageId			the message id
    */
   public void setMessageId(String messageId)
   {
      // Unlike the time-to-live, timestamp and ref-to-message-id setters, which silently ignore
      // null or empty input, an empty message id is rejected outright.
      if (messageId == null || messageId.length() == 0)
      {
         // the messageid is invalid
         throw new IllegalArgumentException("messagId cannot be null or empty");

      }
      IMessageHeader ih = getMessageHeader();
      ih.setMessageId(messageId);
   }

   /**
    * Gets the message  id.
    *
    * @return				the message id
    */
   public String getMessageId()
   {
      IMessageHeader ih = getMessageHeader();
      // The value returned is what EbxmlUtil.extractMessageId makes of the stored id, so it may
      // differ from the string passed to setMessageId.
      return EbxmlUtil.extractMessageId(ih.getMessageId());
   }

   /**
    * Sets the time to live of the message.
    *
    * @param						timeToLive			the time to live
    */
   public void setTimeToLive(String timeToLive)
   {
      // Null or empty input leaves any existing value untouched. It is never used to clear the
      // field.
      if (timeToLive != null && (timeToLive.length() > 0))
      {
         IMessageHeader mh = getMessageHeader();
         mh.setTimeToLive(timeToLive);
      }
   }

   /**
    *  Gets the time to live of the message.
    * @return timeToLive
    */
   public String getTimeToLive()
   {
      IMessageHeader mh = getMessageHeader();
      return mh.getTimeToLive();
   }

   /**
    * Sets the time Stamp
    *
    * @param						ts				the timestamp
    */
   public void setTimeStamp(String ts)
   {
      // Null or empty input is ignored. The existing timestamp stays.
      if (ts != null && (ts.length() > 0))
      {
         IMessageHeader mh = getMessageHeader();
         mh.setTimeStamp(ts);
      }
   }

   /**
    * Gets the timestamp.
    *
    * @return				the timestamp
    */
   public String getTimeStamp()
   {
      IMessageHeader mh = getMessageHeader();
      return mh.getTimeStamp();
   }

   /**
    * Sets the reference to message id.
    *
    * @param						rtmid				the ref to message id
    */
   public void setRefToMessageId(String rtmid)
   {
      // Null or empty input is ignored. The existing reference stays.
      if (rtmid != null && (rtmid.length() > 0))
      {
         IMessageHeader mh = getMessageHeader();
         mh.setRefToMessageId(rtmid);
      }
   }

   /**
    * Gets the reference to message id.
    *
    * @return				the ref to message id
    */
   public String getRefToMessageId()
   {
      IMessageHeader mh = getMessageHeader();
      return mh.getRefToMessageId();
   }

   /**
    * Sets the description.
    *
    * @param						description			the description
    * @param						language				the language of the description
    */
   public void setDescription(String description, String language)
   {
      IMessageHeader mh = getMessageHeader();
      mh.setDescription(description, language);
   }

   /**
    * Gets the description.
    *
    * @return				the description
    */
   public String getDescription()
   {
      IMessageHeader mh = getMessageHeader();
      return mh.getDescription();
   }

   /**
    * Gets the via element.
    *
    * @return				the Via element
    */
   public IVia getVia()
   {
      throw new OperationNotSupportedException("This version of the ebXML "
         + "Messaging classes do not support the getVia "
         + "method");

   }

   /**
    * Sets the via element.
    *
    * @param						via					the via element
    */
   public void setVia(IVia via)
   {
      throw new OperationNotSupportedException("This version of the ebXML "
         + "Messaging classes do not support the setVia "
         + "method");

   }

   /**
    * Gets the wildcard element.
    *
    * @return				the wildcard element of the SOAP header
    */
   public Object getWildcardElement(String namespace, String elementName)
   {
      // The result is cast to a dom4j Element even though the declared type is Object.
      return (Element)getSoapHeader().getWildcardElement(namespace, elementName);
   }

   /**
    * Sets the wildcard element.
    *
    * @param						we					the wildcard element
    */
   public void setWildcardElement(Object we)
   {
      getSoapHeader().setWildcardElement(we);
   }

   /**
    * Returns	the version
    * @return	String
    */
   public abstract String getVersion() throws MessageException;

   /**
    * Returns the message's standard
    * @return String
    * @exception MessageException
    */
   public String getStandard() throws MessageException
   {
      return "ebXML";
   }

   /**
    * Subclasses decide, from the message that was sent, whether the reply must carry a signed
    * acknowledgment.
    */
   protected abstract boolean getRequiresSignedAckFromMessage(
      IEbxmlMessage sent);

   /**
    * Handles an invalid document.
    *
    * @param						idEx				the invalid document exception
    *
    * @throws					EbxmlMessageErrorException			an error occurred
    */
   protected IEbxmlMessage handleInvalidDocument(InvalidDocumentException idEx)
      throws EbxmlMessageErrorException
   {
      // Builds the error message that the constructors throw. It runs during construction, so it
      // may use only state set before validate(): the factory and the parsed document.
      IEbxmlMessage eMsg = null;

      try
      {
         // The XPath carried by the exception becomes the error location, pointing the receiver at
         // the offending node.
         String xname = ((SoapMessageException)idEx).getXPath();

         IError err = _elementFactory.createError("Inconsistent", "Error",
            xname);

         err.setErrorDescription(idEx.getMessage());
         // The error document is created from this message by the message factory, so it answers
         // this message.
         eMsg = getMessageFactory().createErrorDocument(this);
         // add the error to the document
         IErrorList errlist = eMsg.getErrorList();
         // If the new document has no error list, it is returned without the error.
         if (errlist != null)
         {
            // Highest severity is set from this single error before it is added.
            errlist.setHighestSeverity(err.getSeverity());
            errlist.addError(err);
         }
      } catch (Exception e1)
      {
         // Any failure, including the cast above, is reported as EbxmlMessageErrorException, so a
         // construction failure never surfaces as a raw runtime exception.
         throw new EbxmlMessageErrorException("handleInvalidDocument "
            + "caught Exception", e1);

      }
      return eMsg;
   }


   /**
    * Returns the Schema Location that defines the document's namespace
    */
   public String getSchemaLocation()
   {
      // The constant is space-separated, in the xsi:schemaLocation form of namespace followed by
      // location.
      return SOAP_SCHEMA_LOCATION;
   }

   public void buildMessage(IEbxmlMessage message)
      throws InvalidEbxmlMessageException
   {
      if (message != null)
      {
         // Adopts the other message's dom4j document. A null message leaves this one unchanged.
         // Wrappers are rebuilt on each access, so later getters see the new document.
         _document = (org.dom4j.Document)message.getDocument();
      }

   }


}
