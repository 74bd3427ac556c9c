package com.elronor.businessprotocol.ebxml.document.v1;

import com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException;
import com.elronor.businessprotocol.ebxml.document.IEbxmlElementFactory;
import com.elronor.businessprotocol.ebxml.document.InvalidEbxmlMessageException;
import com.elronor.businessprotocol.ebxml.message.IAcknowledgment;
import com.elronor.businessprotocol.ebxml.message.IEbxmlMessage;
import com.elronor.businessprotocol.ebxml.message.IPartyId;
import com.elronor.businessprotocol.ebxml.message.IQualityOfServiceInfo;
import com.elronor.businessprotocol.ebxml.message.ITraceHeaderList;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.soap.document.SoapMessageException;
import com.elronor.businessprotocol.xml.tree.AbstractDocumentException;
import com.elronor.packager.framework.ApplicationDocumentAdapter;

/**
 * ebXML Messaging 1.0 Acknowledgment message.
 *
 */
public class AcknowledgmentMessage
  extends EbxmlMessage
{
  /**
   * Constructor/CTOR
   * <p>
   *
   *
   * @param soapAckMessage party id used for the From element of the Acknowledgment.
   * @exception AbstractDocumentException
   * @exception SoapMessageException
   * @exception EbxmlElementFactoryException
   * @exception InvalidEbxmlMessageException
   */
  public AcknowledgmentMessage(String soapAckMessage)
    throws AbstractDocumentException, SoapMessageException, EbxmlElementFactoryException,
      InvalidEbxmlMessageException
  {
    // The string is passed on as the From party of the Acknowledgment element, not parsed as a
    // message.
    super();
    try
    {
      addAcknowledgment(new Acknowledgment(soapAckMessage));
      setService("uri:www.ebxml.org/messageService/");
      setAction("Acknowledgment");
    }
    catch (Exception e)
    {
      // Any failure, checked or not, surfaces as InvalidEbxmlMessageException.
      throw new InvalidEbxmlMessageException("AcknowledgmentMessage creation failed", e);
    }
  }

  /**
   * Default constructor for ebXML AcknowledgmentMessage.
   * @throws AbstractDocumentException
   * @throws SoapMessageException
   * @throws EbxmlElementFactoryException
   * @throws InvalidEbxmlMessageException
   */
  public AcknowledgmentMessage()
    throws AbstractDocumentException, SoapMessageException, EbxmlElementFactoryException,
      InvalidEbxmlMessageException
  {
    super();
    setService("uri:www.ebxml.org/messageService/");
    setAction("Acknowledgment");
  }

  /**
   * constructor for ebXML AcknowledgmentMessage
   * @param xmlMessage - valid IEbxmlMessage object
   *
   * @exception AbstractDocumentException
   * @exception SoapMessageException
   * @exception EbxmlElementFactoryException
   * @exception InvalidEbxmlMessageException
   */
  public AcknowledgmentMessage(IEbxmlMessage xmlMessage)
    throws AbstractDocumentException, SoapMessageException, EbxmlElementFactoryException,
      InvalidEbxmlMessageException
  {
    super();
    try
    {
      buildMessage(xmlMessage);
    }
    catch (InvalidEbxmlMessageException ie)
    {
      // Rethrown as is, so it is not wrapped twice. Every other exception is wrapped below.
      throw ie;
    }
    catch (Exception e)
    {
      throw new InvalidEbxmlMessageException("AcknowledgmentMessage caught Exception", e);
    }
  }

  /**
   * constructor for ebXML AcknowledgmentMessage
   * @param doc - valid ApplicationDocumentAdapter object
   * @param xmlMessage - valid IEbxmlMessage object
   *
   * @exception AbstractDocumentException
   * @exception SoapMessageException
   * @exception EbxmlElementFactoryException
   * @exception InvalidEbxmlMessageException
   */
  public AcknowledgmentMessage(ApplicationDocumentAdapter doc, IEbxmlMessage xmlMessage)
    throws AbstractDocumentException, SoapMessageException, EbxmlElementFactoryException,
      InvalidEbxmlMessageException
  {
    super();
    try
    {
      buildAcknowledgement(doc, xmlMessage);
    }
    catch (InvalidEbxmlMessageException ie)
    {
      throw ie;
    }
    catch (Exception e)
    {
      throw new InvalidEbxmlMessageException("AcknowledgmentMessage caught Exception", e);
    }
  }

  /**
   * Content builder method for the ebXML Message Acknowledgment Message.
   *
   * @param xmlMessage - valid IEbxmlMessage object
   *
   * @exception InvalidEbxmlMessageException
   */
  public void buildMessage(IEbxmlMessage xmlMessage)
    throws InvalidEbxmlMessageException
  {
    // Passes a null document through to the acknowledgment and delivery receipt builders.
    buildAcknowledgement(null, xmlMessage);
  }

  /**
   * Content builder method for the ebXML Message Acknowledgment Message.
   *
   * @param doc - valid ApplicationDocumentAdapter object
   * @param xmlMessage - valid IEbxmlMessage object
   *
   * @exception InvalidEbxmlMessageException
   */
  public void buildAcknowledgement(ApplicationDocumentAdapter doc, IEbxmlMessage xmlMessage)
    throws InvalidEbxmlMessageException
  {
    // This check sits outside the try, so a null message raises IllegalArgumentException
    // unwrapped.
    if (xmlMessage == null)
    {
      throw new IllegalArgumentException("Document is null");
    }

    try
    {
      // set the to and from party ids
      addFromPartyIds(xmlMessage.getToPartyIds());
      // Parties are swapped: the original To becomes this From, and the original From becomes this
      // To, so the reply goes back to the sender.
      addToPartyIds(xmlMessage.getFromPartyIds());

      // set the cpaid -- a missing or empty value becomes a single space
      String cpaId = xmlMessage.getCpaId();
      if ((cpaId == null) || (cpaId.length() == 0))
      {
        cpaId = " ";
      }
      setCpaId(cpaId);

      // others
      setConversationId(xmlMessage.getConversationId());
      // Service and action are fixed values here, not copied from the original as
      // DeliveryReceiptMessage does.
      setService("uri:www.ebxml.org/messageService/");
      setAction("Acknowledgment");
      // A new id and time identify this reply. RefToMessageId ties it to the original message.
      setMessageId(EbxmlUtil.generateMessageId());
      setTimeStamp(EbxmlUtil.getCurrentDateTime());
      setRefToMessageId(xmlMessage.getMessageId());

      // The original message's factory builds the trace header objects.
      IEbxmlElementFactory factory = xmlMessage.getElementFactory();

      // add an acknowledgement element
      addAcknowledgment(buildAcknowledgment(doc, xmlMessage, EbxmlUtil.getCurrentDateTime()));

      // add a delivery receipt if needed...

      // get the QoS
      IQualityOfServiceInfo qosInfo = xmlMessage.getQualityOfServiceInfo();
      if (qosInfo != null) // there is QoS
      {
        String drReq = qosInfo.getDeliveryReceiptRequested();
        // Any value other than "None", ignoring case, adds a delivery receipt. A null value adds
        // none.
        if ((drReq != null) && !drReq.equalsIgnoreCase("None"))
        {
          setDeliveryReceipt(buildDeliveryReceipt(doc, xmlMessage, EbxmlUtil.getCurrentDateTime()));
        }
      }

      // always add a TraceHeaderList
      ITraceHeaderList tl = factory.createTraceHeaderList();
      // These return the swapped parties set above. Any exception they raise is wrapped like every
      // other failure.
      IPartyId from = getFromPartyId();
      IPartyId to = getToPartyId();

      StringBuffer sb = new StringBuffer();
      // A party id of "12345" gives "uri:12345".
      sb.append("uri:").append(from.getPartyId());

      String fromUri = sb.toString();

      sb = new StringBuffer();
      sb.append("uri:").append(to.getPartyId());

      String toUri = sb.toString();

      tl.addTraceHeader(factory.createTraceHeader(from, fromUri, to, toUri));
      setTraceHeaderList(tl);

      //check if signature is needed
      if (getRequiresSignedAckFromMessage(xmlMessage))
      {
        // The flag is only ever set here, never cleared.
        setRequiresSignature(true);
      }
    }
    catch (Exception e)
    {
      // general exception...throw as InvalidEbxmlMessage
      throw new InvalidEbxmlMessageException(
        "Exception caught while building Acknowledgment element", e);
    }
  }

  /**
   * Helper method for setting Version on the Acknowledgment element, if present
   */
  public void setVersion(String version)
  {
    // After the no-arg constructor there is no Acknowledgment element. The setters then do nothing
    // and the getters return null.
    IAcknowledgment ack = getAcknowledgement();
    if (ack != null)
    {
      ack.setVersion(version);
    }
  }

  /**
   * Helper method for setting Timestamp
   */
  public void setTimestamp(String timestamp)
  {
    IAcknowledgment ack = getAcknowledgement();
    if (ack != null)
    {
      ack.setTimestamp(timestamp);
    }
  }

  /**
   * Helper method for retrieving Version
   */
  public String getVersion()
  {
    String version = null;
    IAcknowledgment ack = getAcknowledgement();
    if (ack != null)
    {
      version = ack.getVersion();
    }
    return version;
  }

  /**
   * Helper method for retrieving timestamp
   */
  public String getTimestamp()
  {
    String timestamp = null;
    IAcknowledgment ack = getAcknowledgement();
    if (ack != null)
    {
      timestamp = ack.getTimestamp();
    }
    return timestamp;
  }
}
