package com.elronor.businessprotocol.ebxml.document;

import com.elronor.businessprotocol.ebxml.message.IEbxmlMessage;
import com.elronor.packager.framework.ApplicationDocumentAdapter;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Simple interface for creating all ebXML Messaging elements in an ebXML
 * message. A specific implementation of this interface is the
 * Ebxml2MessageFactory which is a factory for creating all ebXML Messaging
 * elements.
 *
 * @see  com.elronor.businessprotocol.ebxml.document.v2.Ebxml2MessageFactory
 */
public interface IEbxmlMessageFactory {

    /**
     * Creates an instance of an <code>IEbxmlDocument</code> that is ready to be
     * inserted and managed.
     *
     * @return A new <code>IEbxmlDocument</code>.
     */
    public IEbxmlMessage createEbxmlMessage()
        throws EbxmlMessageFactoryException;

    /**
     * Creates an instance of an <code>IEbxmlDocument</code> that is ready to be
     * inserted and managed by reading the document from the stream.
     *
     * @param  stream The stream.
     * @return      A new <code>IEbxmlDocument</code>.
     */
    public IEbxmlMessage createEbxmlMessage(InputStream stream)
        throws EbxmlMessageFactoryException;


    /**
     * Creates an instance of an <code>IEbxmlDocument</code> that is ready to be
     * inserted and managed by reading the document from the stream.
     *
     * @param stream The stream.
     * @param disableValidation true to disable DTD validation.
     * @return A new <code>IEbxmlDocument</code>.
     */
    public IEbxmlMessage createEbxmlMessage(
        InputStream stream,
        boolean disableValidation)
        throws EbxmlMessageFactoryException;

    /**
     * Creates an instance of an <code>IEbxmlDocument</code> that is ready to be
     * inserted and managed by reading the document from the stream.
     *
     * @param document The document.
     * @return A new <code>IEbxmlDocument</code>.
     */
    public IEbxmlMessage createEbxmlMessage(Document document)
        throws EbxmlMessageFactoryException;

    /**
     * Creates an instance of an <code>IEbxmlDocument</code> that is ready to be
     * inserted and managed by reading the document from the stream.
     *
     * @param document The document using dom4j library.
     * @return A new <code>IEbxmlDocument</code>.
     */
    public IEbxmlMessage createEbxmlMessage(
        org.dom4j.Document document)
        throws EbxmlMessageFactoryException;

    /**
     * Creates an instance of an <code>IEbxmlDocument</code> that is ready to be
     * inserted and managed by reading the document from the stream.
     *
     * @param document The document as a string.
     * @return A new <code>IEbxmlDocument</code>.
     */
    public IEbxmlMessage createEbxmlMessage(String document)
        throws EbxmlMessageFactoryException;

    /**
     * Creates an instance of an <code>IEbxmlDocument</code> that is ready to be
     * inserted and managed by reading the document given by the name.
     *
     * @param  document  The String name of the dom document.
     * @param disableValidation true to disable DTD validation.
     * @return         A new <code>IEbxmlDocument</code>.
     */
    public IEbxmlMessage createEbxmlMessage(
        String document,
        boolean disableValidation)
        throws EbxmlMessageFactoryException;

    /**
     * Creates an instance of an <code>IEbxmlDocument</code> that is ready to be
     * inserted and managed by reading the document from the stream.
     *
     * @param document The document as a file.
     * @return A new <code>IEbxmlDocument</code>.
     */
    public IEbxmlMessage createEbxmlMessage(File document)
        throws EbxmlMessageFactoryException;

    /**
     * Creates an instance of an <code>IEbxmlDocument</code> that is ready to be
     * inserted and managed by reading the document from the stream.
     *
     * @param document The document as a file.
     * @return A new <code>IEbxmlDocument</code>.
     */
    public IEbxmlMessage createEbxmlMessage(
        File document,
        boolean disableValidation)
        throws EbxmlMessageFactoryException;


    /**
     * Creates an instance of an <code>IEbxmlDocument</code> that is ready to be
     * inserted and managed by reading the document from the stream.
     *
     * @param document The document as a URL.
     * @return A new <code>IEbxmlDocument</code>.
     */
    public IEbxmlMessage createEbxmlMessage(URL document)
        throws EbxmlMessageFactoryException;

    /**
     * Creates an instance of an <code>IEbxmlDocument</code> that is ready to be
     * inserted and managed by reading the document from the stream.
     *
     * @param document The document as URL.
     * @return A new <code>IEbxmlDocument</code>.
     */
    public IEbxmlMessage createEbxmlMessage(
        URL document,
        boolean disableValidation)
        throws EbxmlMessageFactoryException;

    /**
     * Creates an instance of an <code>IEbxmlDocument</code> that is ready to be
     * inserted and managed.
     *
     * @return A new <code>IEbxmlDocument</code>.
     */
    public IEbxmlMessage createErrorDocument()
        throws EbxmlMessageFactoryException;

    /**
     * Creates an instance of an <code>IEbxmlDocument</code> that is ready to be
     * inserted and managed.
     *
     * @return A new <code>IEbxmlDocument</code>.
     */
    public IEbxmlMessage createErrorDocument(IEbxmlMessage message)
        throws EbxmlMessageFactoryException;


    /**
     * Creates a response document for a ping.
     *
     * @return the ping response document.
     */
    public IEbxmlMessage createPongDocument()
        throws EbxmlMessageFactoryException;

    /**
     * Creates an instance of an <code>IEbxmlDocument</code> that is ready to be
     * inserted and managed.
     *
     * @return A new <code>IEbxmlDocument</code>.
     */
    public IEbxmlMessage createPongDocument(IEbxmlMessage message)
        throws EbxmlMessageFactoryException;

    /**
     * Creates an instance of an <code>IEbxmlDocument</code> that is ready to be
     * inserted and managed.
     *
     * @return A new <code>IEbxmlDocument</code>.
     */
    public IEbxmlMessage createPongDocument(
        ApplicationDocumentAdapter docAdapter,
        IEbxmlMessage message)
        throws EbxmlMessageFactoryException;

    /**
     * Creates an instance of an <code>IEbxmlDocument</code> that is ready to be
     * inserted and managed.
     *
     * @return A new <code>IEbxmlDocument</code>.
     */
    public IEbxmlMessage createStatusResponseDocument()
        throws EbxmlMessageFactoryException;

    /**
     * Creates an instance of an <code>IEbxmlDocument</code> that is ready to be
     * inserted and managed.
     *
     * @return A new <code>IEbxmlDocument</code>.
     */
    public IEbxmlMessage createStatusResponseDocument(IEbxmlMessage message)
        throws EbxmlMessageFactoryException;

    /**
     * Creates an instance of an <code>IEbxmlDocument</code> that is ready to be
     * inserted and managed.
     *
     * @return A new <code>IEbxmlDocument</code>.
     */
    public IEbxmlMessage createStatusResponseDocument(
        ApplicationDocumentAdapter docAdapter,
        IEbxmlMessage message)
        throws EbxmlMessageFactoryException;

    /**
     * Creates an instance of an <code>IEbxmlMessage</code> that is ready to be
     * inserted and managed.
     *
     * @return A new <code>IEbxmlMessage</code>.
     */
    public IEbxmlMessage createAcknowledgmentDocument()
        throws EbxmlMessageFactoryException;

    /**
     * Creates an instance of an <code>IEbxmlMessage</code> that is ready to be
     * inserted and managed.
     *
     * @return A new <code>IEbxmlMessage</code>.
     */
    public IEbxmlMessage createAcknowledgmentDocument(IEbxmlMessage message)
        throws EbxmlMessageFactoryException;

    /**
     * Creates an instance of an <code>IEbxmlMessage</code> that is ready to be
     * inserted and managed.
     *
     * @param  refToMessageId The message id to be referenced
     * @return                A new <code>IEbxmlMessage</code>.
     */
    public IEbxmlMessage createAcknowledgmentDocument(final String refToMessageId )
    throws EbxmlMessageFactoryException;

    /**
     * Creates an instance of an <code>IEbxmlMessage</code> that is ready to be
     * inserted and managed.
     *
     * @return A new <code>IEbxmlMessage</code>.
     */
    public IEbxmlMessage createAcknowledgmentDocument(
        ApplicationDocumentAdapter docAdapter,
        IEbxmlMessage message)
        throws EbxmlMessageFactoryException;


    /**
     * Creates an instance of an <code>IEbxmlDocument</code> that is ready to be
     * inserted and managed.
     *
     * @return A new <code>IEbxmlDocument</code>.
     */
    public IEbxmlMessage createDeliveryReceiptDocument(
        ApplicationDocumentAdapter docAdapter,
        IEbxmlMessage message)
        throws EbxmlMessageFactoryException;


    /**
     * Creates an instance of an <code>IEbxmlDocument</code> that is ready to be
     * inserted and managed.
     *
     * @return A new <code>IEbxmlDocument</code> encapsulated in an ebXMLheader.
     */
    public IEbxmlMessage createEncapsulateHeaderDocument(
         IEbxmlMessage payloadDocument,
         String strEnvelope)
         throws EbxmlMessageFactoryException;


    /**
     * Gets the proper XPath Transformation based upon the type of this object.
     * You can construct XPath Transformations externally, and then call the
     * {@link #appendSignatureElement(Node,Element)} to append an XPath
     * Transformation to the specified Signature element for the correct version
     * of ebXML.
     */
    public String getSecurityXPathTransform();


    /**
     * Gets the proper XPath Transformation based upon the version in the
     * supplied document.  You can construct XPath Transformations externally,
     * and then call the {@link #appendSignatureElement(Node,Element)} to
     * append an XPath Transformation to the specified Signature element for
     * the correct version of ebXML.
     */
    public String getSecurityXPathTransform(
        IEbxmlMessage message)
        throws EbxmlMessageFactoryException;


    /**
     * Gets the proper XPath Transformation based upon the version in the
     * supplied document.  You can construct XPath Transformations externally,
     * and then call the {@link #appendSignatureElement(Node,Element)} to
     * append an XPath Transformation to the specified Signature element for
     * the correct version of ebXML.
     */
    public String getSecurityXPathTransform(
        Document messageDoc)
        throws EbxmlMessageFactoryException;

    /**
     * Appends the supplied signatureElement at the proper location within the
     * parentNode.
     */
    public void appendSignatureElement(
        Node parentNode,
        Element signatureElement)
        throws EbxmlMessageFactoryException;


    /**
     * Indicates whether or not the C14N Canonicalization Transform should be
     * applied to the Envelope prior to generating the DigestValues of the
     * header and payload Document.
     */
    public boolean applyC14NCanonicalizationTransformToEnvelope();
}
