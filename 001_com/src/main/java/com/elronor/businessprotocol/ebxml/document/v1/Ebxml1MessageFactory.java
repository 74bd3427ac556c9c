package com.elronor.businessprotocol.ebxml.document.v1;

import com.elronor.businessprotocol.ebxml.document.EbxmlMessageFactoryException;
import com.elronor.businessprotocol.ebxml.document.IEbxmlElementFactory;
import com.elronor.businessprotocol.ebxml.document.IEbxmlMessageFactory;
import com.elronor.businessprotocol.ebxml.message.IEbxmlMessage;
import com.elronor.businessprotocol.ebxml.message.IManifest;
import com.elronor.businessprotocol.ebxml.message.IMessageHeader;
import com.elronor.businessprotocol.ebxml.message.IQualityOfServiceInfo;
import com.elronor.businessprotocol.ebxml.message.ITraceHeaderList;
import com.elronor.businessprotocol.ebxml.message.IVia;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.packager.framework.ApplicationDocumentAdapter;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Ebxml1MessageFactory implements IEbxmlMessageFactory 
{
  /**
   * XPath filter for the XML signature. It drops every TraceHeaderList and Via element, and
   * everything inside them, from what gets signed, so later changes to those elements do not break
   * the signature. The "eb" prefix is fixed here, so it only matches documents that bind the ebXML
   * namespace to "eb"; other prefixes go through updateSecurityXPathWithPrefix.
   */
  protected static final String XMLDSIG_XPATH_TRANSFORM = "not(ancestor-or-self::eb:TraceHeaderList or ancestor-or-self::eb:Via)";

  protected static IEbxmlMessageFactory _factory = null;

  /**
   * Returns a single instance of the class
   */
  public static IEbxmlMessageFactory getInstance()
  {
    // The first call creates the instance and later calls return that same object. Because the
    // field is protected, a subclass can assign its own factory here before the first call.
    if (_factory == null)
    {
      _factory = new Ebxml1MessageFactory();
    }
    return _factory;
  }

  /**
   * Constructor
   */
  protected Ebxml1MessageFactory()
  {
  }

  /**
   * Creates an empty ebXML message
   * 
   * @return IEbxmlMessage an empty ebXML message
   * @exception EbxmlMessageFactoryException
   */
  public IEbxmlMessage createEbxmlMessage() 
    throws EbxmlMessageFactoryException
  {
    // Every factory method below follows the same rule: any exception from the message
    // constructor, runtime ones included, comes back as an EbxmlMessageFactoryException with the
    // original as its cause. Callers never see the raw constructor exception.
    IEbxmlMessage value = null;
    try
    {
      value = new com.elronor.businessprotocol.ebxml.document.v1.EbxmlMessage();
    }
    catch (Exception e)
    {
      throw new EbxmlMessageFactoryException("createEbxmlMessage caught Exception", e);
    }
    return value;
  }

  /**
   * Creates an ebXML message by parsing the passed in stream
   * 
   * @param stream an InputStream to parse into an ebXML message
   * @return ebXML message whose content is replicated from the passed in stream
   * @exception EbxmlMessageFactoryException
   */
  public IEbxmlMessage createEbxmlMessage(InputStream stream) 
    throws EbxmlMessageFactoryException
  {
    IEbxmlMessage value = null;
    try
    {
      value = new com.elronor.businessprotocol.ebxml.document.v1.EbxmlMessage(stream);
    }
    catch (Exception e)
    {
      throw new EbxmlMessageFactoryException("createEbxmlMessage caught Exception", e);
    }
    return value;
  }

  /**
   * Creates an ebXML message by parsing the passed in stream
   * 
   * @param stream an InputStream to parse into an ebXML message
   * @param validate flag specifying whether or not ebXML validation rules should be applied
   * @return ebXML message whose content is replicated from the passed in stream
   * @exception EbxmlMessageFactoryException
   */
  public IEbxmlMessage createEbxmlMessage(InputStream stream, boolean validate) 
    throws EbxmlMessageFactoryException
  {
    IEbxmlMessage value = null;
    try
    {
      value = new com.elronor.businessprotocol.ebxml.document.v1.EbxmlMessage(stream, validate);
    }
    catch (Exception e)
    {
      throw new EbxmlMessageFactoryException("createEbxmlMessage caught Exception", e);
    }
    return value;
  }

  /**
   * Creates an ebXML message by parsing the passed in document
   * 
   * @param document a DOM Document to parse into an ebXML message
   * @return ebXML message whose content is replicated from the passed in DOM Document
   * @exception EbxmlMessageFactoryException
   */
  public IEbxmlMessage createEbxmlMessage(Document document) 
    throws EbxmlMessageFactoryException
  {
    IEbxmlMessage value = null;
    try
    {
      value = new com.elronor.businessprotocol.ebxml.document.v1.EbxmlMessage(document);
    }
    catch (Exception e)
    {
      throw new EbxmlMessageFactoryException("createEbxmlMessage caught Exception", e);
    }
    return value;
  }

  /**
   * Creates an ebXML message by parsing the passed in document
   * 
   * @param document a DOM4J document to parse into an ebXML message
   * @return ebXML message whose content is replicated from the passed in DOM4J document
   * @exception EbxmlMessageFactoryException
   */
  public IEbxmlMessage createEbxmlMessage(org.dom4j.Document document) 
    throws EbxmlMessageFactoryException
  {
    IEbxmlMessage value = null;
    try
    {
      // This overload takes a dom4j document and sits beside the org.w3c.dom one. A caller passing
      // a bare null literal gets a compile-time ambiguity, so the argument has to be typed.
      value = new com.elronor.businessprotocol.ebxml.document.v1.EbxmlMessage(document);
    }
    catch (Exception e)
    {
      throw new EbxmlMessageFactoryException("createEbxmlMessage caught Exception", e);
    }
    return value;
  }

  /**
   * Creates an ebXML message by parsing the passed in xml string
   * 
   * @param xml a string to parse into an ebXML message
   * @return ebXML message whose content is replicated from the passed in xml string
   * @exception EbxmlMessageFactoryException
   */
  public IEbxmlMessage createEbxmlMessage(String xml) 
    throws EbxmlMessageFactoryException
  {
    IEbxmlMessage value = null;
    try
    {
      value = new com.elronor.businessprotocol.ebxml.document.v1.EbxmlMessage(xml);
    }
    catch (Exception e)
    {
      throw new EbxmlMessageFactoryException("createEbxmlMessage caught Exception", e);
    }
    return value;
  }

  /**
   * Creates an ebXML message by parsing the passed in xml string
   * 
   * @param xml a string to parse into an ebXML message
   * @param validate flag specifying whether or not ebXML validation rules should be applied
   * @return ebXML message whose content is replicated from the passed in xml string
   * @exception EbxmlMessageFactoryException
   */
  public IEbxmlMessage createEbxmlMessage(String xml, boolean validate) 
    throws EbxmlMessageFactoryException
  {
    IEbxmlMessage value = null;
    try
    {
      value = new com.elronor.businessprotocol.ebxml.document.v1.EbxmlMessage(xml, validate);
    }
    catch (Exception e)
    {
      throw new EbxmlMessageFactoryException("createEbxmlMessage caught Exception", e);
    }
    return value;
  }

  /**
   * Creates an ebXML message by parsing the passed in file
   * 
   * @param file a file to parse into an ebXML message
   * @return ebXML message whose content is replicated from the passed in file
   * @exception EbxmlMessageFactoryException
   */
  public IEbxmlMessage createEbxmlMessage(File file) 
    throws EbxmlMessageFactoryException
  {
    IEbxmlMessage value = null;
    try
    {
      value = new com.elronor.businessprotocol.ebxml.document.v1.EbxmlMessage(file);
    }
    catch (Exception e)
    {
      throw new EbxmlMessageFactoryException("createEbxmlMessage caught Exception", e);
    }
    return value;
  }

  /**
   * Creates an ebXML message by parsing the passed in file
   * 
   * @param file a file to parse into an ebXML message
   * @param validate flag specifying whether or not ebXML validation rules should be applied
   * @return ebXML message whose content is replicated from the passed in file
   * @exception EbxmlMessageFactoryException
   */
  public IEbxmlMessage createEbxmlMessage(File file, boolean validate) 
    throws EbxmlMessageFactoryException
  {
    IEbxmlMessage value = null;
    try
    {
      value = new com.elronor.businessprotocol.ebxml.document.v1.EbxmlMessage(file, validate);
    }
    catch (Exception e)
    {
      throw new EbxmlMessageFactoryException("createEbxmlMessage caught Exception", e);
    }
    return value;
  }

  /**
   * Creates an ebXML message by parsing the passed in resource
   * 
   * @param resource a resource to parse into an ebXML message
   * @return ebXML message whose content is replicated from the passed in resource
   * @exception EbxmlMessageFactoryException
   */
  public IEbxmlMessage createEbxmlMessage(URL resource) 
    throws EbxmlMessageFactoryException
  {
    IEbxmlMessage value = null;
    try
    {
      value = new com.elronor.businessprotocol.ebxml.document.v1.EbxmlMessage(resource);
    }
    catch (Exception e)
    {
      throw new EbxmlMessageFactoryException("createEbxmlMessage caught Exception", e);
    }
    return value;
  }

  /**
   * Creates an ebXML message by parsing the passed in resource
   * 
   * @param resource a resource to parse into an ebXML message
   * @param validate flag specifying whether or not ebXML validation rules should be applied
   * @return ebXML message whose content is replicated from the passed in resource
   * @exception EbxmlMessageFactoryException
   */
  public IEbxmlMessage createEbxmlMessage(URL resource, boolean validate) 
    throws EbxmlMessageFactoryException
  {
    IEbxmlMessage value = null;
    try
    {
      value = new com.elronor.businessprotocol.ebxml.document.v1.EbxmlMessage(resource, validate);
    }
    catch (Exception e)
    {
      throw new EbxmlMessageFactoryException("createEbxmlMessage caught Exception", e);
    }
    return value;
  }

  /**
   * Creates an ebXML error message
   * 
   * @return IEbxmlMessage an ebXML error message (no source document specified)
   * @exception EbxmlMessageFactoryException
   */
  public IEbxmlMessage createErrorDocument() 
    throws EbxmlMessageFactoryException
  {
    IEbxmlMessage value = null;
    try
    {
      value = new com.elronor.businessprotocol.ebxml.document.v1.ErrorMessage();
    }
    catch (Exception e)
    {
      throw new EbxmlMessageFactoryException("createErrorDocument caught Exception", e);
    }
    return value;
  }

  /**
   * Creates an ebXML error message in response to the specified inbound message
   * 
   * @param srcMessage inbound source message
   * @return IEbxmlMessage an ebXML error message
   * @exception EbxmlMessageFactoryException
   */
  public IEbxmlMessage createErrorDocument(IEbxmlMessage srcMessage) 
    throws EbxmlMessageFactoryException
  {
    IEbxmlMessage value = null;
    try
    {
      value = new com.elronor.businessprotocol.ebxml.document.v1.ErrorMessage(srcMessage);
    }
    catch (Exception e)
    {
      throw new EbxmlMessageFactoryException("createErrorDocument caught Exception", e);
    }
    return value;
  }

  /**
   * Creates an ebXML pong message
   * 
   * @return IEbxmlMessage an ebXML pong message (no source document specified)
   * @exception EbxmlMessageFactoryException
   */
  public IEbxmlMessage createPongDocument() 
    throws EbxmlMessageFactoryException
  {
    IEbxmlMessage value = null;
    try
    {
      value = new com.elronor.businessprotocol.ebxml.document.v1.PongMessage();
    }
    catch (Exception e)
    {
      throw new EbxmlMessageFactoryException("createPongDocument caught Exception", e);
    }
    return value;
  }

  /**
   * Creates an ebXML pong message in response to the specified inbound message
   * 
   * @param srcMessage inbound source message
   * @return IEbxmlMessage an ebXML pong message
   * @exception EbxmlMessageFactoryException
   */
  public IEbxmlMessage createPongDocument(IEbxmlMessage srcMessage) 
    throws EbxmlMessageFactoryException
  {
    IEbxmlMessage value = null;
    try
    {
      value = new com.elronor.businessprotocol.ebxml.document.v1.PongMessage(srcMessage);
    }
    catch (Exception e)
    {
      throw new EbxmlMessageFactoryException("createPongDocument caught Exception", e);
    }
    return value;
  }

  /**
   * Creates an ebXML pong message from the application document adapter in response
   * to the specified inbound message.
   * 
   * @param docAdapter application document adapter containing the source document
   * @param inboundDocument inbound message
   * @return IEbxmlMessage an ebXML pong message
   * @exception EbxmlMessageFactoryException
   */
  public IEbxmlMessage createPongDocument(ApplicationDocumentAdapter docAdapter, IEbxmlMessage inboundDocument) 
    throws EbxmlMessageFactoryException
  {
    IEbxmlMessage value = null;
    try
    {
      value = new com.elronor.businessprotocol.ebxml.document.v1.PongMessage(docAdapter, inboundDocument);
    }
    catch (Exception e)
    {
      throw new EbxmlMessageFactoryException("createPongDocument caught Exception", e);
    }
    return value;
  }

  /**
   * Creates an ebXML status response message
   * 
   * @return IEbxmlMessage an ebXML status response message (no source document specified)
   * @exception EbxmlMessageFactoryException
   */
  public IEbxmlMessage createStatusResponseDocument() 
    throws EbxmlMessageFactoryException
  {
    IEbxmlMessage value = null;
    try
    {
      value = new com.elronor.businessprotocol.ebxml.document.v1.StatusResponseMessage();
    }
    catch (Exception e)
    {
      throw new EbxmlMessageFactoryException("createStatusResponseDocument caught Exception", e);
    }
    return value;
  }

  /**
   * Creates an ebXML status response message in response to the specified inbound message
   * 
   * @param srcMessage inbound source message
   * @return IEbxmlMessage an ebXML status response message
   * @exception EbxmlMessageFactoryException
   */
  public IEbxmlMessage createStatusResponseDocument(IEbxmlMessage srcMessage) 
    throws EbxmlMessageFactoryException
  {
    IEbxmlMessage value = null;
    try
    {
      value = new com.elronor.businessprotocol.ebxml.document.v1.StatusResponseMessage(srcMessage);
    }
    catch (Exception e)
    {
      throw new EbxmlMessageFactoryException("createStatusResponseDocument caught Exception", e);
    }
    return value;
  }

  /**
   * Creates an ebXML status response message from the application document adapter in
   * response to the specified inbound message.
   * 
   * @param docAdapter application document adapter containing the source document
   * @param inboundDocument inbound message
   * @return IEbxmlMessage an ebXML status response message
   * @exception EbxmlMessageFactoryException
   */
  public IEbxmlMessage createStatusResponseDocument(ApplicationDocumentAdapter docAdapter, IEbxmlMessage inboundDocument) 
    throws EbxmlMessageFactoryException
  {
    IEbxmlMessage value = null;
    try
    {
      value = new com.elronor.businessprotocol.ebxml.document.v1.StatusResponseMessage(docAdapter, inboundDocument);
    }
    catch (Exception e)
    {
      throw new EbxmlMessageFactoryException("createStatusResponseDocument caught Exception", e);
    }
    return value;
  }

  /**
   * Creates an ebXML acknowledgment message
   * 
   * @return IEbxmlMessage an ebXML acknowledgment message (no source document specified)
   * @exception EbxmlMessageFactoryException
   */
  public IEbxmlMessage createAcknowledgmentDocument() 
    throws EbxmlMessageFactoryException
  {
    IEbxmlMessage value = null;
    try
    {
      value = new com.elronor.businessprotocol.ebxml.document.v1.AcknowledgmentMessage();
    }
    catch (Exception e)
    {
      throw new EbxmlMessageFactoryException("createAcknowledgmentDocument caught Exception", e);
    }
    return value;
  }

  /**
   * Creates an ebXML acknowledgment message in response to the specified inbound message
   * 
   * @param srcMessage inbound source message
   * @return IEbxmlMessage an ebXML acknowledgment message
   * @exception EbxmlMessageFactoryException
   */
  public IEbxmlMessage createAcknowledgmentDocument(IEbxmlMessage srcMessage) 
    throws EbxmlMessageFactoryException
  {
    IEbxmlMessage value = null;
    try
    {
      value = new com.elronor.businessprotocol.ebxml.document.v1.AcknowledgmentMessage(srcMessage);
    }
    catch (Exception e)
    {
      throw new EbxmlMessageFactoryException("createAcknowledgmentDocument caught Exception", e);
    }
    return value;
  }

  /**
   * Creates an ebXML acknowledgment message by parsing the passed in string
   * 
   * @param xml a string to parse into an ebXML message
   * @return ebXML message whose content is replicated from the passed in xml string
   * @exception EbxmlMessageFactoryException
   */
  public IEbxmlMessage createAcknowledgmentDocument(String xml) 
    throws EbxmlMessageFactoryException
  {
    IEbxmlMessage value = null;
    try
    {
      value = new com.elronor.businessprotocol.ebxml.document.v1.AcknowledgmentMessage(xml);
    }
    catch (Exception e)
    {
      throw new EbxmlMessageFactoryException("createAcknowledgmentDocument caught Exception", e);
    }
    return value;
  }

  /**
   * Creates an ebXML acknowledgment message from the application document adapter in
   * response to the specified inbound message.
   * 
   * @param docAdapter application document adapter containing the source document
   * @param inboundDocument inbound message
   * @return IEbxmlMessage an ebXML acknowledgment message
   * @exception EbxmlMessageFactoryException
   */
  public IEbxmlMessage createAcknowledgmentDocument(ApplicationDocumentAdapter docAdapter, IEbxmlMessage inboundDocument) 
    throws EbxmlMessageFactoryException
  {
    IEbxmlMessage value = null;
    try
    {
      value = new com.elronor.businessprotocol.ebxml.document.v1.AcknowledgmentMessage(docAdapter, inboundDocument);
    }
    catch (Exception e)
    {
      throw new EbxmlMessageFactoryException("createAcknowledgmentDocument caught Exception", e);
    }
    return value;
  }

  /**
   * Creates an ebXML DeliveryReceipt message from the application document adapter in
   * response to the specified inbound message.  Returns null if no adapter is given.
   * 
   * @param docAdapter application document adapter containing the source document
   * @param inboundDocument inbound message
   * @return IEbxmlMessage an ebXML DeliveryReceipt message
   * @exception EbxmlMessageFactoryException
   */
  public IEbxmlMessage createDeliveryReceiptDocument(ApplicationDocumentAdapter docAdapter, IEbxmlMessage inboundDocument) 
    throws EbxmlMessageFactoryException
  {
    // The variable has the concrete type, but only the IEbxmlMessage view is returned.
    DeliveryReceiptMessage value = null;
    // A null adapter gives back null, not an exception. A null inboundDocument is not checked here
    // and goes straight to the constructor.
    if(docAdapter != null)
    {
      try
      {
        value = new com.elronor.businessprotocol.ebxml.document.v1.DeliveryReceiptMessage(
          docAdapter, inboundDocument);
      }
      catch (Exception e)
      {
        throw new EbxmlMessageFactoryException("createDeliveryReceiptDocument caught Exception", e);
      }
    }
    return value;
  }

  /**
   * Creates a new EbxmlMessage that originates from MSH and sets up appropriate
   * initial values.
   * 
   * The manifest reference is based on the specified content id.  It is set to the
   * passed in <b>contentId</b> value with "cid:" prepended.  If the value passed in is 
   * null or empty, then "cid:ebXML-Encapsulated-Enveloped" is used.
   * 
   * @param sourceMessage original signed message that needs to be encrypted and enveloped
   * @param contentId contentId associated with encrypted message
   * @return a new message originating from MSH, or null if no source message is given
   * @exception EbxmlMessageFactoryException
   */
  public IEbxmlMessage createEncapsulateHeaderDocument(IEbxmlMessage sourceMessage, String contentId) 
    throws EbxmlMessageFactoryException
  {
    IEbxmlMessage header = null;
    // A null source message gives back null without building anything. Callers must handle a null
    // result.
    if(sourceMessage != null)
    {
      try
      {
        // The header starts as an empty message. Any failure while filling it, including a
        // NullPointerException from a source that lacks party ids, is wrapped below and no partly
        // built header is returned.
        header = createEbxmlMessage();
        IEbxmlElementFactory factory = header.getElementFactory();
        header.setService(header.getMSHServiceValue());
        header.setAction("Encapsulate-Encrypted"); //TODO: put in interface
        header.addFromPartyId(sourceMessage.getFromPartyId());
        header.addToPartyId(sourceMessage.getToPartyId());

        IQualityOfServiceInfo qosInfo = sourceMessage.getQualityOfServiceInfo();
        if(qosInfo != null)
        {
          // createCopy makes a detached deep copy. The new header then owns its own
          // QualityOfService nodes and does not pull them out of the source message's tree.
          org.dom4j.Element element = (org.dom4j.Element)qosInfo.getElement();
          org.dom4j.Element qosElement = element.createCopy();
          header.setQualityOfServiceInfo(factory.createQualityOfServiceInfo(qosElement));
        }

        ITraceHeaderList traceHeader = sourceMessage.getTraceHeaderList();
        if(traceHeader != null)
        {
          // The TraceHeaderList is copied the same way, so the header carries the source's routing
          // trace without sharing nodes with it.
          org.dom4j.Element element = (org.dom4j.Element)traceHeader.getElement();
          org.dom4j.Element traceElement = element.createCopy();
          header.setTraceHeaderList(factory.createTraceHeaderList(traceElement));
        }

        IVia via = sourceMessage.getVia();
        if(via != null)
        {
          org.dom4j.Element element = (org.dom4j.Element)via.getElement();
          org.dom4j.Element viaElement = element.createCopy();
          header.setVia(factory.createVia(viaElement));
        }           

        // The header always gets a fresh message id. The conversation id is taken from the source
        // so both messages belong to the same conversation.
        header.setMessageId(EbxmlUtil.generateMessageId());
        header.setConversationId(sourceMessage.getConversationId());

        String cpaId = sourceMessage.getCpaId();
        // A null or empty CPA id counts as absent, and the header keeps whatever CPA id the empty
        // message started with.
        if((cpaId != null) && (!cpaId.equals("")))
        {
          header.setCpaId(cpaId);
        }
        String reference = "cid:";
        // Reassigning contentId only changes the local copy; the caller's string is untouched.
        if((contentId == null) || contentId.equals(""))
          contentId = "ebXML-Encapsulated-Enveloped";
        
        IManifest manifest = factory.createManifest();
        // With contentId "part1" the reference is "cid:part1". With null or "" it is
        // "cid:ebXML-Encapsulated-Enveloped".
        reference += contentId;
        manifest.addReference(reference);
        header.setManifest(manifest);        
      }
      catch (Exception e)
      {
        throw new EbxmlMessageFactoryException("createEncapsulatedHeaderDocument caught Exception", e);
      }
    }
    return header;        
  }

  /**
   * Returns the default xpath transform that excludes the TraceHeaderList and Via
   * elements for security purposes.
   * 
   * @return String the xpath transform for security
   */
  public String getSecurityXPathTransform()
  {
    // This overload ignores the message and always returns the "eb" form.
    return XMLDSIG_XPATH_TRANSFORM;    
  }

  /**
   * Returns an xpath transform that should be used for security purposes.
   * 
   * If the message header prefix is other than "eb" then a different xpath is returned.
   * 
   * @param message ebXML Message
   * @return String the xpath transform for security
   */
  public String getSecurityXPathTransform(IEbxmlMessage message) 
    throws EbxmlMessageFactoryException
  {
    // Assume default xpath transform
    String xpathTransform = XMLDSIG_XPATH_TRANSFORM;

    try 
    {
      // A null message or a message without a header keeps the default transform instead of
      // failing.
      if(message != null)
      {
        IMessageHeader header = message.getMessageHeader();
        if(header != null)
        {
          // The header element must be a dom4j Element, or the cast fails and is wrapped below.
          // The prefix is read from the header only, so the other ebXML elements are assumed to
          // use the same prefix.
          String prefix = ((org.dom4j.Element)header.getElement()).getNamespacePrefix();
          xpathTransform = getSecurityXPathTransform(prefix);
        }
      }
    }
    catch (Exception e)
    {
      throw new EbxmlMessageFactoryException("getSecurityXPathTransform caught Exception", e);
    }
    return xpathTransform;
  }

  /**
   * Returns an xpath transform that should be used for security purposes.
   * 
   * If the message header prefix is other than "eb" then a different xpath is returned.
   * 
   * @param document DOM document
   * @return String the xpath transform for security
   */
  public String getSecurityXPathTransform(Document document) 
    throws EbxmlMessageFactoryException
  {
    // Assume default xpath transform
    String xpathTransform = XMLDSIG_XPATH_TRANSFORM;

    try 
    {
      // If no MessageHeader is found, the default transform is kept.
      org.w3c.dom.Element header = EbxmlUtil.getMessageHeader(document);
      if(header != null)
      {
        // A DOM header with no prefix returns null here, and null maps to the default "eb"
        // transform.
        String prefix = header.getPrefix();
        xpathTransform = getSecurityXPathTransform(prefix);
      }
    }
    catch (Exception e)
    {
      throw new EbxmlMessageFactoryException("getSecurityXPathTransform caught Exception", e);
    }
    return xpathTransform;
  }

  /**
   * If the prefix is other than "eb" then a different xpath is returned.
   *  
   * @param prefix XML namespace prefix
   * @return String the xpath transform to be used for security purposes
   */
  protected String getSecurityXPathTransform(String prefix)
  {
    String xpathTransform = null;

    // Null, empty and "eb" give the shared constant, so a new string is only built for other
    // prefixes.
    if((prefix == null) || prefix.equals("") || prefix.equals("eb"))
    {
      xpathTransform = XMLDSIG_XPATH_TRANSFORM;
    }
    else
    {
      xpathTransform = updateSecurityXPathWithPrefix(prefix);
    }

    return xpathTransform;
  }

  /**
   * @param prefix non-default XML namespace prefix
   * @return String security xpath transform custom built for the namespace prefix
   */
  protected String updateSecurityXPathWithPrefix(String prefix)
  {
    // For prefix "ns1" this returns "not(ancestor-or-self::ns1:TraceHeaderList or
    // ancestor-or-self::ns1:Via)". The text matches the constant except for the prefix.
    StringBuffer sb = new StringBuffer();
    sb.append("not(ancestor-or-self::");
    sb.append(prefix);
    sb.append(":TraceHeaderList or ancestor-or-self::");
    sb.append(prefix);
    sb.append(":Via)");
    return sb.toString();
  }

  /**
   * Appends the signature element to the passed in soap header element.  
   * 
   * <p>
   * If an ebXML TraceHeaderList element is present, the signature is placed right after it.
   * Otherwise it is placed before the ebXML Via element, or appended at the end of the
   * soap header if there is none.</p>
   * 
   * @param soapHeader the soap header element
   * @param signature the xml signature element to be added
   * @exception EbxmlMessageFactoryException
   */
  public void appendSignatureElement(Node soapHeader, org.w3c.dom.Element signature) 
    throws EbxmlMessageFactoryException
  {
    // These argument checks run before the try, so they throw IllegalArgumentException directly
    // rather than an EbxmlMessageFactoryException.
    if(soapHeader == null)
    {
      throw new IllegalArgumentException("soapHeader is null");
    }
    if(signature == null)
    {
      throw new IllegalArgumentException("signature is null");
    }

    try 
    {
      // soapHeader must be an Element. Any other node type fails this cast, and the failure is
      // wrapped below.
      org.w3c.dom.Element element = (org.w3c.dom.Element) soapHeader;
      String namespace = EbxmlMessage.EBXML_NAMESPACE.getURI();
      // getElementsByTagNameNS searches all descendants in document order, and item(0) is the
      // first match. insertBefore needs a reference node that is a direct child of soapHeader, so
      // TraceHeaderList and Via are expected to be direct children of the header. If they are
      // nested deeper, the DOM raises an error and it is wrapped below.
      NodeList nodeList = element.getElementsByTagNameNS(namespace, "TraceHeaderList");
      // TraceHeaderList takes precedence. Via is looked up only when there is no TraceHeaderList
      // at all.
      if(nodeList != null && nodeList.getLength() > 0)
      {
        // Inserting before the next sibling puts the signature right after TraceHeaderList. That
        // sibling may be a whitespace text node, in which case the signature goes between the
        // element and that whitespace.
        Node node = nodeList.item(0).getNextSibling();
        if(node != null)
        {
          soapHeader.insertBefore(signature, node);
        }
        else
        {
          // TraceHeaderList is the last child, so appending still places the signature directly
          // after it.
          soapHeader.appendChild(signature);
        }
      }
      else
      {
        nodeList = element.getElementsByTagNameNS(namespace, "Via");
        if(nodeList != null && nodeList.getLength() > 0)
        {
          // The signature goes ahead of Via, so it ends up between any earlier header children and
          // Via.
          Node node = nodeList.item(0);
          if(node != null)
          {
            soapHeader.insertBefore(signature, node);
          }
          else
          {
            soapHeader.appendChild(signature);
          }
        }
        else
        {
          // With neither element present, the signature becomes the last child of the header.
          soapHeader.appendChild(signature);
        }
      }
    }
    catch (Exception e)
    {
      throw new EbxmlMessageFactoryException("appendSignatureElement caught Exception", e);
    }
  }

  /**
   * Returns true if the C14N transform should be applied to the top-level XML
   * document (i.e. to the soap:Envelope) prior to generating the digest of the soap body.
   */
  public boolean applyC14NCanonicalizationTransformToEnvelope()
  {
    // Always false. The envelope is never canonicalized before the body digest is computed.
    return false;
  }

}
