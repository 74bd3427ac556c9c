package com.elronor.businessprotocol.ebxml.document.v1;

import com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException;
import com.elronor.businessprotocol.ebxml.document.IEbxmlElementFactory;
import com.elronor.businessprotocol.ebxml.document.InvalidEbxmlMessageException;
import com.elronor.businessprotocol.ebxml.message.IEbxmlMessage;
import com.elronor.businessprotocol.ebxml.message.IPartyId;
import com.elronor.businessprotocol.ebxml.message.IQualityOfServiceInfo;
import com.elronor.businessprotocol.ebxml.message.ITraceHeaderList;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.soap.document.SoapMessageException;
import com.elronor.businessprotocol.xml.tree.AbstractDocumentException;
import com.elronor.packager.framework.ApplicationDocumentAdapter;

/**
 * Concrete class for an <code>DeliveryReceiptMessage</code> message.
 * <code>DeliveryReceiptMessage</code> represents an ebXML defined SOAP
 * message that is used for signal message receipt.
 *
 */
public class DeliveryReceiptMessage
  extends EbxmlMessage
{
  public DeliveryReceiptMessage(IEbxmlMessage xmlMessage)
    throws AbstractDocumentException, SoapMessageException, EbxmlElementFactoryException,
      InvalidEbxmlMessageException
  {
    super();
    try
    {
      // Failures other than InvalidEbxmlMessageException are wrapped below.
      buildMessage(xmlMessage);
    }
    catch (InvalidEbxmlMessageException ie)
    {
      throw ie;
    }
    catch (Exception e)
    {
      throw new InvalidEbxmlMessageException("DeliveryReceiptMessage caught Exception", e);
    }
  }

  public DeliveryReceiptMessage(ApplicationDocumentAdapter doc, IEbxmlMessage xmlMessage)
    throws AbstractDocumentException, SoapMessageException, EbxmlElementFactoryException,
      InvalidEbxmlMessageException
  {
    super();
    try
    {
      buildDeliveryReceipt(doc, xmlMessage);
    }
    catch (InvalidEbxmlMessageException ie)
    {
      throw ie;
    }
    catch (Exception e)
    {
      throw new InvalidEbxmlMessageException("AcknowledgmentDocument caught Exception", e);
    }
  }

  /**
   * Content builder method that builds and adds objects to AbstractEbxmlMessage required
   * to formulate a valid ebXML message.
   *
   * @param xmlMessage valid XML document representation.
   * @exception InvalidEbxmlMessageException if there is an error building
   *				the <code>IEbxmlMessage</code>.
   * @exception IllegalArgumentException if <code>xmlMessage</code> is null.
   */
  public void buildMessage(IEbxmlMessage xmlMessage)
    throws InvalidEbxmlMessageException
  {
    buildDeliveryReceipt(null, xmlMessage);
  }

  public void buildDeliveryReceipt(ApplicationDocumentAdapter doc, IEbxmlMessage xmlMessage)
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
      // Parties are swapped so the receipt goes back to the original sender.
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
      // Service and action are copied from the original message. Service type is set only when the
      // original has one.
      setService(xmlMessage.getService());
      String servicetype = xmlMessage.getServiceType();
      if (servicetype != null)
      {
        setServiceType(servicetype);
      }
      setAction(xmlMessage.getAction());
      // A new id and time identify this receipt. RefToMessageId links it to the original.
      setMessageId(EbxmlUtil.generateMessageId());
      setTimeStamp(EbxmlUtil.getCurrentDateTime());
      setRefToMessageId(xmlMessage.getMessageId());
      IEbxmlElementFactory factory = xmlMessage.getElementFactory();

      // get QoS
      IQualityOfServiceInfo qosInfo = xmlMessage.getQualityOfServiceInfo();

      if (qosInfo != null) // there is QoS
      {
        String drReq = qosInfo.getDeliveryReceiptRequested();

        // With no QoS, a null request or "None", no DeliveryReceipt element is added. The trace
        // header list is still built.
        if ((drReq != null) && !drReq.equalsIgnoreCase("None"))
        {
          //build receipt based on request type
          setDeliveryReceipt(buildDeliveryReceipt(doc, xmlMessage, EbxmlUtil.getCurrentDateTime()));

          // check if signature needs to be added
          if (drReq.equalsIgnoreCase("Signed"))
          {
            // Only "Signed", ignoring case, requires a signature. Any other request value gives an
            // unsigned receipt.
            setRequiresSignature(true);
          }
        }
      }

      // always add a TraceHeaderList
      ITraceHeaderList tl = factory.createTraceHeaderList();
      // These are the swapped parties, so the trace header runs from the original receiver to the
      // original sender.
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

      // add the trace header list
      setTraceHeaderList(tl);
    }
    catch (Exception e)
    {
      // general exception... throw as InvalidEbxmlMessage
      throw new InvalidEbxmlMessageException(
        "Exception caught while building DeliveryReceipt element", e);
    }
  }
}
