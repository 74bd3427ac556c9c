package com.elronor.businessprotocol.ebxml.document;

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
import com.elronor.packager.framework.ApplicationDocumentAdapter;

import org.dom4j.Element;

/**
 * Simple interface for creating all ebXML Messaging element objects.
 */
public interface IEbxmlElementFactory {

    /**
     * Creates an instance of an <code>IMessageHeader</code> that is ready to be
     * inserted and managed.
     *
     * @return A a new <code>IMessageHeader</code>.
     */
    public IMessageHeader createMessageHeader()
        throws EbxmlElementFactoryException;

    /**
     * <code>element</code> must be a MessageHeader element.
     */
    public IMessageHeader createMessageHeader(Element element)
        throws EbxmlElementFactoryException;

    /**
     * Creates an instance of an <code>IHeader</code> that is ready to be
     * inserted and managed.
     *
     * @return A a new <code>IHeader</code>.
     */
    public IHeader createHeader() throws EbxmlElementFactoryException;

    /**
     * Creates an instance of an <code>IHeader</code> that is ready to be
     * inserted and managed.
     *
     * @return A a new <code>IHeader</code>.
     */
    public IHeader createHeader(Element element)
        throws EbxmlElementFactoryException;

    /**
     * Creates an instance of an <code>IBody</code> that is ready to be inserted
     * and managed.
     *
     * @return A a new <code>IBody</code>.
     */
    public IBody createBody() throws EbxmlElementFactoryException;

    /**
     * Creates an instance of an <code>IBody</code> that is ready to be inserted
     * and managed.
     *
     * @return A a new <code>IBody</code>.
     */
    public IBody createBody(Element element)
        throws EbxmlElementFactoryException;

    /**
     * Creates an instance of an <code>IPartyId</code> that is ready to be
     * inserted and managed.
     *
     * @param  id       The <code>PartyId</code> of the <code>PartyId</code>.
     * @param  type     The <code>type</code> of the <code>PartyId</code>.
     * @return          A a new <code>IPartyId</code>.
     */
    public IPartyId createPartyId(String id, String type)
        throws EbxmlElementFactoryException;

    /**
     * Creates an instance of an <code>IPartyId</code> that is ready to be
     * inserted and managed.
     *
     * @param  id The <code>PartyId</code> of the <code>PartyId</code>.
     * @return    A new <code>IPartyId</code>.
     */
    public IPartyId createPartyId(String id)
        throws EbxmlElementFactoryException;

    /**
     * Create an instance of an <code>IPartyId</code> that is ready to be
     * inserted and managed. The <code>element</code> must be PartyId element.
     *
     * @param  element The PartyId element.
     * @return     A new <code>IPartyId</code>.
     */
    public IPartyId createPartyId(Element element)
        throws EbxmlElementFactoryException;

    /**
     *
     * @return A new <code>IError</code>.
     */
    public IError createError(String errorCode, String severity, String description)
        throws EbxmlElementFactoryException;

    /**
     * Creates an instance of an <code>IError</code> that is ready to be
     * inserted and managed.
     *
     * @return A new <code>IError</code>.
     */
    public IError createError() throws EbxmlElementFactoryException;


    /**
     * Creates an instance of an <code>IError</code> element that is ready to
     * be inserted and managed.
     *
     * @param  element The <code>IError</code> element.
     * @return         A new <code>IError</code>.
     */
    public IError createError(Element element)
        throws EbxmlElementFactoryException;

    /**
     * Creates an <code>IReference</code> object that is ready to be inserted
     * and managed.
     *
     * @return A new IReference.
     */
    public IReference createReference() throws EbxmlElementFactoryException;


    /**
     * Creates an <code>IReference</code> object that is ready to be inserted
     * and managed for the given User Data.
     *
     * @param  id The reference Id of the associated <code>userData</code>.
     * @return    A new <code>IReference</code>.
     */
    public IReference createReference(String id)
        throws EbxmlElementFactoryException;

    /**
     * Creates an <code>IReference</code> object that is ready to be inserted
     * and managed for the given element. The <code>element</code> must be a
     * <code>Reference</code> element.
     *
     * @param  reference The <code>Reference</code> element.
     * @return           A new <code>IReference</code>.
     */
    public IReference createReference(Element reference)
        throws EbxmlElementFactoryException;

    /**
     * Creates an <code>IManifest</code> that is ready to be managed.
     *
     * @return A new <code>IManifest</code>.
     */
    public IManifest createManifest() throws EbxmlElementFactoryException;

    /**
     * Gets an <code>IManifest</code> that is ready to be managed corresponding
     * to the given element. The <code>element</code> must be a
     * <code>Manifest</code> element.
     *
     * @param  manifest The <code>Manifest</code> element.
     * @return          A new <code>IManifest</code>.
     */
    public IManifest createManifest(Element manifest)
        throws EbxmlElementFactoryException;

    /**
     * Gets an <code>IStatusResponse</code> that is ready to be managed.
     *
     * @return New <code>IStatusResponse</code>.
     */
    public IStatusResponse createStatusResponse()
        throws EbxmlElementFactoryException;

    /**
     * Gets a <code>IStatusResponse</code> that is ready to be managed
     * corresponding to the given element. The associated element must be a
     * <code>StatusResponse</code> element.
     *
     * @param  element The <code>StatusResponse</code> element.
     * @return         A <code>IStatusResponse</code> object.
     */
    public IStatusResponse createStatusResponse(Element element)
        throws EbxmlElementFactoryException;

    /**
     * Gets an <code>IStatusRequest</code> object that is ready to be managed.
     *
     * @return A new <code>IStatusRequest</code> object.
     */
    public IStatusRequest createStatusRequest()
        throws EbxmlElementFactoryException;

    /**
     * Gets an <code>IStatusRequest</code> object that is ready to be managed
     * corresponding to the given element. The element must be a
     * <code>StatusRequest</code> element.
     *
     * @param  element The <code>StatusRequest</code> element.
     * @return         A new <code>IStatusRequest</code> object.
     */
    public IStatusRequest createStatusRequest(Element element)
        throws EbxmlElementFactoryException;

    /**
     * Gets an <code>IAcknowledgment</code> object that is ready to be managed.
     *
     * @return A new <code>IAcknowledgment</code> object.
     */
    public IAcknowledgment createAcknowledgment()
        throws EbxmlElementFactoryException;

    /**
     * Gets an <code>IAcknowledgment</code> object that is ready to be managed
     * corresponding to the given element. The <code>element</code> must be an
     * <code>Acknowledgment</code> element.
     *
     * @param  element The <code>IAcknowledgment</code> xml element.
     * @return         A new <code>IAcknowledgment</code> object.
     */
    public IAcknowledgment createAcknowledgment(Element element)
        throws EbxmlElementFactoryException;

    /**
     * Gets an <code>IAcknowledgment</code> object that is ready to be managed
     * corresponding to the given <code>PartyId</code>.
     *
     * @param  partyId The <code>PartyId</code> of the
     *                 <code>IAcknowledgment</code>.
     * @return         A new <code>IAcknowledgment</code> object.
     */
    public IAcknowledgment createAcknowledgment(IPartyId partyId)
        throws EbxmlElementFactoryException;


    /**
     * Gets an <code>IAcknowledgment</code> object that is ready to be managed
     * corresponding to the given message.
     *
     * @param  message The <code>IEbxmlMessage</code> document.
     * @return     A new <code>IAcknowledgment</code> object.
     */
    public IAcknowledgment createAcknowledgment(
        ApplicationDocumentAdapter docAdapter,
        IEbxmlMessage message)
        throws EbxmlElementFactoryException;

    /**
     * Gets an <code>IDeliveryReceipt</code> object that is ready to be
     * managed.
     *
     * @return A new <code>IDeliveryReceipt</code> object.
     */
    public IDeliveryReceipt createDeliveryReceipt()
        throws EbxmlElementFactoryException;

    /**
     * Gets an <code>IDeliveryReceipt</code> object that is ready to be managed
     * corresponding to the given element. The <code>element</code> must be a
     * <code>DeliveryReceipt</code> element.
     *
     * @param  element The <code>DeliveryReceipt</code> xml element.
     * @return         A new <code>IDeliveryReceipt</code> object.
     */
    public IDeliveryReceipt createDeliveryReceipt(Element element)
        throws EbxmlElementFactoryException;

    /**
     * Gets an <code>IDeliveryReceipt</code> object that is ready to be managed
     * corresponding to the given message.
     *
     * @param  message The <code>IEbxmlMessage</code> document.
     * @return         A new <code>IDeliveryReceipt</code> object.
     */
    public IDeliveryReceipt createDeliveryReceipt(
        ApplicationDocumentAdapter docAdapter,
        IEbxmlMessage message)
        throws EbxmlElementFactoryException;

    /**
     * Gets an <code>IMessageData</code> object that is ready to be managed.
     *
     * @return A new <code>IMessageData</code> object.
     */
    public IMessageData createMessageData()
        throws EbxmlElementFactoryException;

    /**
     * Gets a <code>IMessageData</code> object that is ready to be managed
     * corresponding to the <code>element</code> given.
     *
     * @param  element The MessageData element.
     * @return         A new <code>IMessageData</code> object.
     */
    public IMessageData createMessageData(Element element)
        throws EbxmlElementFactoryException;

    /**
     * Gets a <code>ITo</code> object that is ready to be managed.
     *
     * @return A new <code>ITo</code> object.
     */
    public ITo createTo() throws EbxmlElementFactoryException;

    /**
     * Gets a <code>ITo</code> object that is ready to be managed corresponding
     * to the <code>element</code> given The <code>element</code> must be a
     * <code>To</code> element.
     *
     * @param  element The <code>To</code> element.
     * @return         A new <code>ITo</code> object.
     */
    public ITo createTo(Element element) throws EbxmlElementFactoryException;

    /**
     * Gets a <code>IFrom</code> object that is ready to be managed.
     *
     * @return A new <code>IFrom</code> object.
     */
    public IFrom createFrom() throws EbxmlElementFactoryException;

    /**
     * Gets a <code>IFrom</code> object that is ready to be managed
     * corresponding to the <code>element</code> given. The associated element
     * must be a <code>From</code>.
     *
     * @param  element The <code>From</code> element.
     * @return         Gets a new <code>IFrom</code> object
     */
    public IFrom createFrom(Element element) throws EbxmlElementFactoryException;

    /**
     * Gets a <code>IFrom</code> object that is ready to be managed
     * corresponding to the <code>partyId</code> given.
     *
     * @param  identity The <code>IPartyId</code> associated to the
     *                  <code>IFrom</code>.
     * @return          A new <code>IFrom</code> object.
     */
    public IFrom createFrom(IPartyId identity)
        throws EbxmlElementFactoryException;

    /**
     * Gets a <code>IFrom</code> object that is ready to be managed
     * corresponding to the <code>partyId</code> given.
     *
     * @param  partyId The <code>partyId</code> associated to the
     *                 <code>IFrom</code>.
     * @return         A new <code>IFrom</code> object.
     */
    public IFrom createFrom(String partyId)
        throws EbxmlElementFactoryException;

    /**
     * Gets a <code>IErrorList</code> object that is ready to be managed.
     *
     * @return A new <code>IErrorList</code> object.
     */
    public IErrorList createErrorList() throws EbxmlElementFactoryException;

    /**
     * Gets a <code>IErrorList</code> object that is ready to be managed
     * corresponding to the <code>element</code> given. The associated element
     * must be a <code>ErrorList</code> element.
     *
     * @param  element The <code>ErrorList</code> element.
     * @return         A new <code>IErrorList</code> object.
     */
    public IErrorList createErrorList(Element element)
        throws EbxmlElementFactoryException;

    /**
     * Gets a <code>ISchema</code> object that is ready to be managed
     * corresponding to the <code>element</code> given.
     *
     * @param  element The <code>Schema</code> element.
     * @return         A new <code>ISchema</code> object.
     */
    public ISchema createSchema(Element element)
        throws EbxmlElementFactoryException;

    /**
     * Creates an instance of an <code>ISchema</code> that is ready to be
     * inserted and managed.
     *
     * @param  location The location attribute value.
     * @param  version  The version attribute value.
     * @return          A new <code>ISchema</code>.
     */
    public ISchema createSchema(String location, String version)
        throws EbxmlElementFactoryException;

    /**
     * Creates an instance of an <code>ISchema</code> that is ready to be
     * inserted and managed.
     *
     * @return A new <code>ISchema</code>.
     */
    public ISchema createSchema() throws EbxmlElementFactoryException;

    /**
     * Gets a <code>IVia</code> object that is ready to be managed
     * corresponding to the <code>element</code> given.
     *
     * @param  element The <code>Via</code> element.
     * @return         A new <code>IVia</code> object.
     */
    public IVia createVia(Element element)
        throws EbxmlElementFactoryException;

    /**
     * Gets a new <code>IVia</code> object
     *
     * @return A new <code>IVia</code> object
     */
    public IVia createVia() throws EbxmlElementFactoryException;

    /**
     * Gets a new <code>ITraceHeaderList</code> object.
     *
     * @return A new <code>ITraceHeaderList</code> object
     */
    public ITraceHeaderList createTraceHeaderList()
        throws EbxmlElementFactoryException;

    /**
     * Gets a <code>ITraceHeaderList</code> object that is ready to be managed
     * corresponding to the <code>element</code> given.
     *
     * @param  element The <code>TraceHeaderList</code> element.
     * @return         A new <code>ITraceHeaderList</code> object.
     */
    public ITraceHeaderList createTraceHeaderList(Element element)
        throws EbxmlElementFactoryException;

    /**
     * Gets a new empty <code>ITraceHeader</code> object.
     *
     * @return A new <code>ITraceHeader</code> object
     */
    public ITraceHeader createTraceHeader()
        throws EbxmlElementFactoryException;

    /**
     * Gets a <code>ITraceHeader</code> object that is ready to be managed with
     * all of the values set to the given values.
     *
     * @param  sender     The <code>IPartyId</code> of the sender.
     * @param  senderRole The role of the sender.
     * @param  receiver   The <code>IPartyId</code> of the receiver.
     * @param  receiverRole The role of the receiver.
     * @return            A new <code>ITraceHeader</code> object.
     */
    public ITraceHeader createTraceHeader(
        IPartyId sender,
        String senderRole,
        IPartyId receiver,
        String receiverRole)
        throws EbxmlElementFactoryException;

    /**
     * Gets a <code>ITraceHeader</code> object that is ready to be managed
     * corresponding to the <code>element</code> given.
     *
     * @param  element The <code>TraceHeader</code> element.
     * @return         A new <code>ITraceHeader</code> object.
     */
    public ITraceHeader createTraceHeader(Element element)
        throws EbxmlElementFactoryException;

    /**
     * Gets a new empty <code>IQualityOfServiceInfo</code> object
     *
     * @return A new empty <code>IQualityOfServiceInfo</code> object
     */
    public IQualityOfServiceInfo createQualityOfServiceInfo()
        throws EbxmlElementFactoryException;


    /**
     * Gets a <code>IQualityOfServiceInfo</code> object that is ready to be
     * managed with all of the values set appropriately.
     *
     * @param  deliverySemantics The delivery semantics.
     * @param  messageOrderSemantics The message order semantics.
     * @param  ackRequested      Whether the sender requests an ack.
     * @return                   A new <code>IQualityOfServiceInfo</code>
     *                           object.
     */
    public IQualityOfServiceInfo createQualityOfServiceInfo(
        String deliverySemantics,
        String messageOrderSemantics,
        String ackRequested)
        throws EbxmlElementFactoryException;

    /**
     * Gets a <code>IQualityOfServiceInfo</code> object that is ready to be
     * managed corresponding to the <code>element</code> given.
     *
     * @param  element The <code>QualityOfServiceInfo</code> element.
     * @return         A new <code>IQualityOfServiceInfo</code> object.
     */
    public IQualityOfServiceInfo createQualityOfServiceInfo(Element element)
        throws EbxmlElementFactoryException;

    /**
     * Gets a new empty <code>AckRequested</code> object.
     *
     * @return A new empty <code>AckRequested</code> object
     */
    public IAckRequested createAckRequested()
        throws EbxmlElementFactoryException;


    /**
     * Gets a <code>IAckRequested</code> object that is ready to be managed
     * corresponding to the <code>element</code> given.
     *
     * @param  element The <code>AckRequested</code> element.
     * @return         A new <code>IAckRequested</code> object.
     */
    public IAckRequested createAckRequested(Element element)
        throws EbxmlElementFactoryException;
}
