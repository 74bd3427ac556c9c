package com.elronor.businessprotocol.ebxml.document.v2;

import com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException;
import com.elronor.businessprotocol.ebxml.document.InvalidEbxmlMessageException;
import com.elronor.businessprotocol.ebxml.message.IEbxmlMessage;
import com.elronor.businessprotocol.ebxml.message.IStatusRequest;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.soap.document.SoapMessageException;
import com.elronor.businessprotocol.xml.tree.AbstractDocumentException;
import com.elronor.packager.framework.ApplicationDocumentAdapter;

/**
 * <p> <code>StatusResponseMessage</code> provides the Ebxml2 StatusResponse
 * message </p>
 */
public class StatusResponseMessage extends EbxmlMessage
{

    /**
     * <p> instantiates a StatusResponseDocument </p>
     * 
     * @param document
     *            <code>IEbxmlMessage</code> holding the document to be parsed
     * @throws AbstractDocumentException
     * @throws SoapMessageException
     * @throws EbxmlElementFactoryException
     * @throws InvalidEbxmlMessageException
     */
    public StatusResponseMessage(IEbxmlMessage document)
            throws AbstractDocumentException, SoapMessageException,
            EbxmlElementFactoryException, InvalidEbxmlMessageException
    {
        // Any failure from buildMessage reaches the caller as InvalidEbxmlMessageException. The
        // first catch rethrows that type unchanged so it is not wrapped a second time.
        try
        {
            buildMessage(document);
        }
        catch (InvalidEbxmlMessageException ex)
        {
            // Pass Exception to the caller
            throw ex;
        }
        catch (Exception ex)
        {
            // Every other exception is wrapped here, and the original is kept as the cause.
            throw new InvalidEbxmlMessageException(
                    "StatusResponseDocument caught Exception", ex);
        }
    }

    /**
     * <p> instantiates a StatusResponseDocument </p>
     * 
     * @param adapter
     *            <code>ApplicationDocumentAdapter</code> contains the data to
     *            be contained in the document
     * @param document
     *            <code>IEbxmlMessage</code> holding the document to be parsed
     * @throws AbstractDocumentException
     * @throws SoapMessageException
     * @throws EbxmlElementFactoryException
     * @throws InvalidEbxmlMessageException
     */
    public StatusResponseMessage(ApplicationDocumentAdapter adapter,
            IEbxmlMessage document) throws AbstractDocumentException,
            SoapMessageException, EbxmlElementFactoryException,
            InvalidEbxmlMessageException
    {
        // A null document makes buildMessage throw IllegalArgumentException, and the catch below
        // turns it into InvalidEbxmlMessageException.
        try
        {
            buildMessage(adapter, document);
        }
        catch (InvalidEbxmlMessageException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            throw new InvalidEbxmlMessageException(
                    "AcknowledgmentDocument caught Exception", ex);
        }
    }

    /**
     * <p> builds a new StatusResponseDocument with proper defaults (no
     * content) </p>
     * 
     * @throws AbstractDocumentException
     * @throws SoapMessageException
     * @throws EbxmlElementFactoryException
     */
    public StatusResponseMessage() throws AbstractDocumentException,
            SoapMessageException, EbxmlElementFactoryException
    {
        // Even a response built with no content already names the ebXML message service and the
        // StatusResponse action.
        super();

        setService("urn:oasis:names:tc:ebxml-msg:service");
        setAction("StatusResponse");
    }

    /**
     * <p> Fills this message as the reply to a StatusRequest. Called directly with a null
     * document, it throws IllegalArgumentException without wrapping, because the null check sits
     * outside the try. </p>
     */
    public void buildMessage(ApplicationDocumentAdapter adapter,
            IEbxmlMessage document) throws InvalidEbxmlMessageException
    {
        if (document == null)
        {
            throw new IllegalArgumentException("Document is null");
        }

        try
        {
            String action = document.getAction();
            // The action must equal "StatusRequest" exactly, and the comparison is case-sensitive.
            // This exception is caught below, so the caller gets a new
            // InvalidEbxmlMessageException with this one as its cause.
            if (action == null || action.equals("StatusRequest") == false)
            {
                throw new InvalidEbxmlMessageException(
                        "Document Action element is not StatusRequest: "
                                + action);
            }

            // The parties are swapped: the request's To parties become this message's From
            // parties, and the other way round, so the reply goes back to the sender.
            addFromPartyIds(document.getToPartyIds());
            addToPartyIds(document.getFromPartyIds());
            // The CPA and conversation ids are copied so the reply stays within the request's
            // agreement and conversation.
            setCpaId(document.getCpaId());
            setConversationId(document.getConversationId());
            setService("urn:oasis:names:tc:ebxml-msg:service");
            setAction("StatusResponse");
            // The reply gets its own new message id, and its RefToMessageId points at the
            // request's message id.
            setMessageId(EbxmlUtil.generateMessageId());
            setTimeStamp(EbxmlUtil.getCurrentDateTime());
            setRefToMessageId(document.getMessageId());

            // The StatusResponse body refers to the message whose status was asked for, not to the
            // request itself. If the request has no StatusRequest element, the body refers to "".
            IStatusRequest statusRequest = document.getStatusRequest();
            String refToMessageId = "";
            if (statusRequest != null)
                refToMessageId = statusRequest.getRefToMessageId();
            StatusResponse statusResponse = new StatusResponse();
            statusResponse.setRefToMessageId(refToMessageId);

            setStatusResponse(statusResponse);

            // The acknowledgment reads the clock again, so its timestamp can differ from the
            // header timestamp set above.
            if (getRequiresAckFromMsg(document))
            {
                Object ack = null;
                addAcknowledgment(buildAcknowledgment(adapter, document,
                        EbxmlUtil.getCurrentDateTime()));
            }

            // If the message being acknowledged has a logical association
            // with an AckRequested element containing SignedAck=true then sign
            // this document.
            if (getRequiresSignedAckFromMessage(document))
                setRequiresSignature(true);

        }
        catch (Exception ex)
        {
            throw new InvalidEbxmlMessageException("buildMessage caught "
                    + "Exception", ex);
        }
    }
}
