package com.elronor.businessprotocol.ebxml.document.v2;

import com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException;
import com.elronor.businessprotocol.ebxml.document.InvalidEbxmlMessageException;
import com.elronor.businessprotocol.ebxml.message.IAcknowledgment;
import com.elronor.businessprotocol.ebxml.message.IEbxmlMessage;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.soap.document.SoapMessageException;
import com.elronor.businessprotocol.xml.tree.AbstractDocumentException;
import com.elronor.packager.framework.ApplicationDocumentAdapter;

// **********************************************************************
// Title:   Acknowledgment Document (2.0) Class
// Description: This class represents a machine document of a Acknowledgment
//
// **********************************************************************
public class AcknowledgmentMessage extends EbxmlMessage
{
	// **********************************************************************
	// Constructs a new Acknowledgment message whose Acknowledgment element
	// is built from the given String.
	// @param document A String used to build the Acknowledgment element.
	// **********************************************************************
	public AcknowledgmentMessage(String document)
		throws AbstractDocumentException, SoapMessageException, EbxmlElementFactoryException, InvalidEbxmlMessageException
	{
		// Every failure, including factory errors, is rethrown as InvalidEbxmlMessageException
		// with the cause attached.
		try
		{
			IAcknowledgment acknowledgment = new Acknowledgment(document);
			addAcknowledgment(acknowledgment);
			// Set the acknowledgment service and action values
			setService("urn:oasis:names:tc:ebxml-msg:service");
			setAction("Acknowledgment");
		}
		catch (Exception e)
		{
			throw new InvalidEbxmlMessageException("Acknowledgment document creation failed", e);
		}
	}

	// **********************************************************************
	// Constructs a new Acknowledgment message with the acknowledgment
	// service and action set.
	// **********************************************************************
	public AcknowledgmentMessage()
		throws AbstractDocumentException, SoapMessageException, EbxmlElementFactoryException
	{
		// No Acknowledgment element is added here. getVersion and getTimestamp return null, and
		// the setters do nothing, until one is added.
		setService("urn:oasis:names:tc:ebxml-msg:service");
		setAction("Acknowledgment");
	}

	// **********************************************************************
	// Constructs a new Acknowledgment Document based on the supplied ebxml_message
	// @param message The Message parent for this document.
	// **********************************************************************
	public AcknowledgmentMessage(IEbxmlMessage message)
		throws AbstractDocumentException, SoapMessageException, EbxmlElementFactoryException, InvalidEbxmlMessageException
	{
		try
		{
			// A null adapter is passed to buildAcknowledgment.
			buildAcknowledgement(null, message); // do default building method
		}
		catch (InvalidEbxmlMessageException e)
		{
			// This is rethrown unchanged so it is not wrapped a second time by the generic catch
			// below.
			throw e;
		}
		catch (Exception e)
		{
			throw new InvalidEbxmlMessageException("AcknowledgmentDocument caught Exception", e);
		}
	}

	// **********************************************************************
	// Constructs a new Acknowledgment Document based on the supplied ebxml_message
	// and the Application Adapter.
	// @param adapter The Application specific ApplicationAdapter to help build an Acknowledgement.
	// @param message The Message parent for this document.
	// **********************************************************************
	public AcknowledgmentMessage(ApplicationDocumentAdapter adapter, IEbxmlMessage message)
		throws AbstractDocumentException, SoapMessageException, EbxmlElementFactoryException, InvalidEbxmlMessageException
	{
		try
		{
			buildAcknowledgement(adapter, message);
		}
		catch (InvalidEbxmlMessageException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new InvalidEbxmlMessageException("AcknowledgmentDocument caught Exception", e);
		}
	}

	// **********************************************************************
	// buildMessage builds the AcknowledgmentDocument from the supplied ebxml_message
	// @param message The ebxml_message to conform the AcknowledgmentDocument to.
	// **********************************************************************
	public void buildMessage(IEbxmlMessage message) throws InvalidEbxmlMessageException
	{
		buildAcknowledgement(null, message); // do default building method
	}

	// **********************************************************************
	// buildAcknowledgement builds an Acknowledgment Document based on the supplied ebxml_message.
	// @param adapter The Application specific ApplicationAdapter to help build an Acknowledgement.
	// @param message The Message parent for this document.
	// **********************************************************************
	public void buildAcknowledgement(ApplicationDocumentAdapter adapter, IEbxmlMessage message)
		throws InvalidEbxmlMessageException
	{
		if (message == null)
		{
			// This check sits outside the try, so a null message reaches the caller as
			// IllegalArgumentException rather than InvalidEbxmlMessageException.
			throw new IllegalArgumentException("Document is null");
		}
		try
		{
			IAcknowledgment acknowledgment = null;
			// Switch the partyIds from original ebxml_message
			addFromPartyIds(message.getToPartyIds());
			addToPartyIds(message.getFromPartyIds());
			String cpaId = message.getCpaId();
			if (cpaId == null || cpaId.length() == 0)
			{
				// A single space keeps the CPAId element present when the incoming message has no
				// CPA id or an empty one.
				cpaId = " "; // Acknowledgement must still put out a Blank CPAId
							 // Element
			}
			setCpaId(cpaId);
			setConversationId(message.getConversationId());
			setService("urn:oasis:names:tc:ebxml-msg:service");
			setAction("Acknowledgment");
			// Create a Messageid for the Acknowledgment .
			setMessageId(EbxmlUtil.generateMessageId());
			setTimeStamp(EbxmlUtil.getCurrentDateTime());
			setRefToMessageId(message.getMessageId());
			String errorDetails = null;
			// getCurrentDateTime is called separately here and for the header timestamp above, so
			// the two values can differ.
			acknowledgment = buildAcknowledgment(adapter, message, EbxmlUtil.getCurrentDateTime());
			addAcknowledgment(acknowledgment);
			// Check to see if the incoming document required a signed acknowledgement.
			if (getRequiresSignedAckFromMessage(message))
			{
				// The signature requirement is only ever switched on here; it is never cleared
				// when the incoming message did not ask for a signed acknowledgment.
				setRequiresSignature(true);
			}
		}
		catch (Exception e)
		{
			// Any failure after the null check, including one in buildAcknowledgment, surfaces
			// wrapped in this exception.
			throw new InvalidEbxmlMessageException("Exception caught while building Acknowledgment element", e);
		}
	}

	// **********************************************************************
	// Sets the Version for the document.
	// **********************************************************************
	public void setVersion(String value)
	{
		IAcknowledgment acknowledgment = getAcknowledgement();
		// With no Acknowledgment element present, the call is silently ignored.
		if (acknowledgment != null)
		{
			if (value == null)
			{
				// A null value falls back to "2.0", the same version the constructors write.
				value = "2.0";
			}
			acknowledgment.setVersion(value);
		}
	}

	// **********************************************************************
	// Sets the Timestamp for the document.
	// **********************************************************************
	public void setTimestamp(String value)
	{
		IAcknowledgment acknowledgment = getAcknowledgement();
		if (acknowledgment != null)
		{
			acknowledgment.setTimestamp(value);
		}
	}

	// **********************************************************************
	// Returns the Version of the document.
	// **********************************************************************
	public String getVersion()
	{
		String value = null;
		IAcknowledgment acknowledgment = getAcknowledgement();
		if (acknowledgment != null)
		{
			value = acknowledgment.getVersion();
		}
		return value;
	}

	// **********************************************************************
	// Returns the Timestamp for the document.
	// **********************************************************************
	public String getTimestamp()
	{
		String value = null;
		IAcknowledgment acknowledgment = getAcknowledgement();
		if (acknowledgment != null)
		{
			value = acknowledgment.getTimestamp();
		}
		return value;
	}
}
