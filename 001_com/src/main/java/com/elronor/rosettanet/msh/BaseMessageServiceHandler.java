package com.elronor.rosettanet.msh;

import com.elronor.businessprotocol.correlation.CorrelationException;
import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.businessprotocol.logging.config.LoggingConfig;
import com.elronor.businessprotocol.mcd.McdException;
import com.elronor.businessprotocol.mcd.McdHandler;
import com.elronor.businessprotocol.msh.IMessageServiceHandler;
import com.elronor.businessprotocol.msh.MessageServiceHandlerException;
import com.elronor.businessprotocol.msh.config.document.MessageServiceHandler;
import com.elronor.businessprotocol.msh.config.document.Property;
import com.elronor.businessprotocol.transform.CycloneTemplateTransformerException;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ApplicationDocumentFactoryAdapter;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.DispositionDetail;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.DocumentFactoryException;
import com.elronor.packager.framework.Receipt;
import com.elronor.packager.framework.ReceiptRequest;
import com.elronor.rosettanet.constants.AcknowledgementType;
import com.elronor.rosettanet.mcd.AbstractMcdHandler;
import com.elronor.rosettanet.mcd.ElementAccessor;
import com.elronor.rosettanet.mcd.VersionedElementAccessorFactory;
import com.elronor.rosettanet.packager.ErrorInfo;
import com.elronor.rosettanet.packager.RnifDispositionDetail;
import com.elronor.rosettanet.packager.SecurityInfo;
import com.elronor.rosettanet.parser.ContentParseException;
import com.elronor.rosettanet.parser.DocumentValidator;
import com.elronor.rosettanet.transform.TemplateTransformer;
import com.elronor.rosettanet.transform.TemplateTransformerCache;
import com.elronor.rosettanet.util.AckProperties;
import com.elronor.util.VirtualData;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.xml.transform.TransformerConfigurationException;

import org.apache.log4j.Logger;

/**
 * Base class for RosettaNet MessageServiceHandlers.
 */
public abstract class BaseMessageServiceHandler implements IMessageServiceHandler {

    protected String receiptAckTypeName = "ReceiptAcknowledgement";
    protected String ackTypeName = "Ack";
    protected String validateDocumentsProperty = "mh.validateDocuments";
    protected String generateAcknowledgementsProperty =
            "mh.generateAcknowledgements";
    protected String mcdHandlerConfigPathProperty = "mh.mcdHandlerConfigPath";
    private ApplicationDocumentFactoryAdapter factory;
    private MessageServiceHandler config;
    static Logger logger = Logger.getLogger (BaseMessageServiceHandler.class);

    /**
     * Base ctor for implementations
     * @param factory The document factory
     * @param mshc The configuration data loaded from XML
     * @throws MessageServiceHandlerException If there is an error
     */
    public BaseMessageServiceHandler (ApplicationDocumentFactoryAdapter factory, MessageServiceHandler mshc)
        throws MessageServiceHandlerException {
        // Only the factory is checked here. The configuration is used later without a check, when
        // properties are looked up.
        if (null == factory)
            throw new IllegalArgumentException ("factory cannot be null");
        this.factory = factory;
        this.config = mshc;
        // Shared logging setup runs on every construction.
        initLogging ();
    }

    /**
     * Builds a message.  Not implemented by default.
     * @param template The template for the message
     * @param data The data to build the message from
     * @throws MessageServiceHandlerException If there is an error
     */
    public void buildMessage (ContentAdapter template, ApplicationDocumentAdapter data)
        throws MessageServiceHandlerException {
        // Building messages is not supported by this base class. Any call fails unless an
        // implementation overrides it.
        throw new UnsupportedOperationException ("buildMessage");
    }

    /**
     * Handles an incoming message.  Calls
     * <code>processDocument(ApplicationDocumentAdapter, boolean)</code>.
     * @param document The document to process
     * @return Either the acknowledgement that should be sent back, or null
     * @throws MessageServiceHandlerException If there is an error
     */
    public ApplicationDocumentAdapter handleMessage (ApplicationDocumentAdapter document)
        throws MessageServiceHandlerException {

        return processDocument (document, isValidateDocuments ());
    }

    /**
     * Performs the required processing on a document.  Loads the MCD, populates
     * the properties of the document, generates acknowledgements as necessary,
     * and determines if synchronous responses are requested.  Validates the
     * document if
     * <code>{@link #validateDocumentsProperty}</code> is set.  Sets
     * correlation information and other information from the PIP.
     * @param document The document to process
     * @param validateDocument True to validate the document
     * @throws MessageServiceHandlerException If there is an error
     * @return The acknowledgement that should be returned, if any
     */
    public ApplicationDocumentAdapter processDocument (
        ApplicationDocumentAdapter document, boolean validateDocument)
        throws MessageServiceHandlerException {

        if (null == document)
            throw new IllegalArgumentException ("document cannot be null");
        ApplicationDocumentAdapter ack = null;

        try {

            // check if we even need to process this message any further
            Receipt r = document.getReceipt ();

            // A document that failed decryption or authentication gets no attributes, no MCD and
            // no acknowledgement; null tells the caller there is nothing to send back.
            if (r != null) {
                DispositionDetail dd = r.getDispositionDetails ();

                if (DispositionDetail.DECRYPTION_FAILED.equals (dd) ||
                    DispositionDetail.AUTHENTICATION_FAILED.equals (dd)) {
                    return null;
                }
            }
            // The accessor and PIP properties are built inside the try block, so a failure here
            // marks the document rejected and attaches ErrorInfo.
            ElementAccessor accessor = createMcdAccessor (document);
            AckProperties props = loadPipProperties (accessor);

            // set attributes describing the document
            document.setType (ContentType.XML);
            document.setSubType (ContentType.ROSETTANET);
            document.setControlId ("XML");
            // The message type comes from the MCD content type, and the branch below depends on
            // it.
            document.setMessageType (accessor.getContentType ());
            document.setGlobalUniqueId (accessor.getPipCode ());
            document.setSenderId (accessor.getSenderIdentifier ());
            document.setReceiverId (accessor.getReceiverIdentifier ());

            // This must follow the setSenderId and setReceiverId calls, because the true sender
            // and receiver are copied from the values just read from the MCD.
            document.setTrueSenderId (document.getSenderId ());
            document.setTrueReceiverId (document.getReceiverId ());
            document.setMessageId (accessor.getTrackingId ());

            // set security information into packaging info
            SecurityInfo si = new SecurityInfo ();
            // The security flag follows the validation flag, so security checks run only when
            // documents are validated.
            si.setEnabled (validateDocument);
            document.setPackagingInfo (SecurityInfo.SECURITY_INFO_TAG, si);

            // correlation information
            document.setCorrelationEntry (accessor.getCorrelationEntry (Direction.INBOUND));

            // validate the document
            if (validateDocument) {

                // A validation failure does not abort processing. The document is marked rejected
                // with validation error details and still goes through ack generation and MCD
                // building below.
                try {
                    DocumentValidator validator = new DocumentValidator (document);
                    validator.validate ();
                } catch (ContentParseException ex) {
                    ErrorInfo ei = new ErrorInfo (ex.getComponent (), ex.getMessage (), ex.getComponent ().getAcknowledgementType ());
                    document.setReceiptDispositionDetails (RnifDispositionDetail.VALIDATION_ERROR);
                    document.setPackagingInfo (ErrorInfo.ERROR_INFO_TAG, ei);
                    document.setRejected ("Document validation failed: " + ex.getMessage ());
                }
            }

            // Only action and signal messages are accepted. Actions may request a synchronous
            // reply and an acknowledgement, while signals carry a receipt read from the MCD. Any
            // other type throws and is handled by the catch below.
            if (ContentType.ACTION.equals (document.getMessageType ())) {
                document.setSynchronousReplyRequested (props.isSynchronousResponseRequested ());

                if (props.isAcknowledgementRequired ()) {
                    // The receipt request is set whenever the PIP requires an acknowledgement,
                    // even when this handler is configured not to generate one itself.
                    ReceiptRequest rr = new ReceiptRequest ();
                    rr.setType (ContentType.SIGNAL);
                    document.setReceiptRequest (rr);
                    if (isGenerateAcknowledgements ()) {
                        ack = createAcknowledgement (document);
                    }
                }
            } else if (ContentType.SIGNAL.equals (document.getMessageType ())) {
                logger.info ("Processing signal");
                document.setReceipt (accessor.getReceipt ());
            } else {
                throw new IllegalArgumentException ("Invalid message type: " + document.getMessageType ());
            }

            // add the MCD to the document
            VirtualData mcdVd = buildMcd (document);

            ContentList contents = document.getContents ();
            // The MCD is attached under the first content entry, or at top level (null parent)
            // when the document has no content yet.
            ContentAdapter parentContent = contents.isEmpty () ? null : contents.get (0);
            document.addContent (mcdVd, parentContent);
        } catch (Exception e) {
            try {
                logger.debug ("Error handling message", e);
                // No component is available for a general failure, so the implementation's
                // acknowledgement type is used.
                ErrorInfo ei = new ErrorInfo (null, e.getMessage (), getConstants ());
                document.setReceiptDispositionDetails (DispositionDetail.UNEXPECTED_PROCESSING_ERROR);
                document.setPackagingInfo (ErrorInfo.ERROR_INFO_TAG, ei);
                document.setRejected (e.getMessage ());
                throw new MessageServiceHandlerException ("Error handling message", e);
            } catch (DocumentAccessException daex) {
                throw new MessageServiceHandlerException ("Error handling message", daex);
            }
        }

        return ack;
    }

    /**
     * Builds an error acknowledgement by placing the error message in the
     * document and then creating the acknowledgement using the
     * <code>{@link #createAcknowledgement(ApplicationDocumentAdapter)}</code>
     * method
     * @param document The document to return a response for
     * @return The acknowledgement
     * @throws MessageServiceHandlerException If there is an error
     */
    public ApplicationDocumentAdapter buildErrorMessage (ApplicationDocumentAdapter document)
        throws MessageServiceHandlerException {

        try {
            // The document must already carry a receipt with disposition details. Their value
            // becomes the error message in the acknowledgement.
            Receipt r = document.getReceipt ();

            if (r.getDispositionDetails () == null) {
                throw new MessageServiceHandlerException ("No disposition details defined for document");
            }

            ErrorInfo info = new ErrorInfo (null, r.getDispositionDetails ().getValue (), getConstants ());
            document.setPackagingInfo (ErrorInfo.ERROR_INFO_TAG, info);

            // send back the error as an acknowledgment
            return createAcknowledgement (document);
        } catch (DocumentAccessException dae) {
            throw new MessageServiceHandlerException ("Error creating error response", dae);
        }
    }

    /**
     * Gets properties associated with the message service handler
     * @return Properties for the handler
     * @throws MessageServiceHandlerException If there is an error
     */
    public Properties getProperties ()
        throws MessageServiceHandlerException {
        // A new empty Properties object is returned on each call, so changes made by the caller
        // are not kept.
        return new Properties ();
    }

    /**
     * Initializes Log4J for message service handlers
     */
    private void initLogging () {
        LoggingConfig.getInstance ().init ();
    }

    /**
     * Creates an acknowledgement corresponding to a document.  Delegates
     * population of the acknowledgement to implementations by calling
     * <code>{@link #fillAcknowledgement(ApplicationDocumentAdapter, ApplicationDocumentAdapter)}</code>.
     * @param document The document to create an ack for
     * @return The generated acknowledgement.
     * @throws MessageServiceHandlerException If there is an error
     */
    protected ApplicationDocumentAdapter createAcknowledgement (ApplicationDocumentAdapter document)
        throws MessageServiceHandlerException {
        try {
            logger.info ("Generating acknowlegement");
            ApplicationDocumentAdapter ack = factory.createDocument ();

            ack.setMessageType (ContentType.SIGNAL);
            ack.setType (ContentType.XML);
            ack.setSubType (ContentType.ROSETTANET);
            ack.setControlId ("XML");
            ack.setPackagingType (document.getPackagingType ());
            ack.setPackagingVersion (document.getPackagingVersion ());
            // Sender and receiver are swapped so the acknowledgement goes back to the originator.
            // The true ids are swapped the same way.
            ack.setSenderId (document.getReceiverId ());
            ack.setReceiverId (document.getSenderId ());

            ack.setTrueReceiverId (document.getTrueSenderId ());
            ack.setTrueSenderId (document.getTrueReceiverId ());
            // For example, message id "12345" gives the ack id "12345_ack".
            ack.setMessageId (document.getMessageId () + "_ack");

            // The session id is copied only for synchronous replies, so the acknowledgement
            // returns on the same session.
            if (document.isSynchronousReplyRequested ()) {
                ack.setSessionId (document.getSessionId ());
            }

            // delegate most of the work to the implementations
            fillAcknowledgement (document, ack);
            // The accessor is built from the ack only after fillAcknowledgement, because the
            // correlation entry, PIP code and receipt are read from the content filled in there.
            ElementAccessor accessor = createMcdAccessor (ack);
            ack.setCorrelationEntry (accessor.getCorrelationEntry (Direction.OUTBOUND));
            ack.setGlobalUniqueId (accessor.getPipCode ());
            ack.setReceipt (accessor.getReceipt ());

            return ack;
        } catch (DocumentFactoryException dae) {
            throw new MessageServiceHandlerException ("Error creating response", dae);
        } catch (DocumentAccessException dae) {
            throw new MessageServiceHandlerException ("Error creating response", dae);
        } catch (CorrelationException ce) {
            throw new MessageServiceHandlerException ("Error creating response", ce);
        } catch (McdException me) {
            throw new MessageServiceHandlerException ("Error creating response", me);
        }
    }

    /**
     * Builds an MCD accessor for the given document
     * @param doc The document to build the accessor for
     * @return The accessor for the document
     * @throws MessageServiceHandlerException If there is an error
     */
    protected ElementAccessor createMcdAccessor (ApplicationDocumentAdapter doc)
        throws MessageServiceHandlerException {
        try {
            // McdException is logged here and then wrapped, so callers see only
            // MessageServiceHandlerException.
            return VersionedElementAccessorFactory.getInstance ().createAccessor (doc);
        } catch (McdException me) {
            logger.error ("Error creating XPath accessor", me);
            throw new MessageServiceHandlerException ("Error handling document", me);
        }
    }

    /**
     * Fills values in an acknowledgement
     * @param doc The document being acknowledged
     * @param ack The acknowledgement being filled
     * @throws MessageServiceHandlerException If there is an error
     */
    protected abstract void fillAcknowledgement (ApplicationDocumentAdapter doc, ApplicationDocumentAdapter ack)
        throws MessageServiceHandlerException;

    /**
     * Returns true if documents should be validated
     * @return True if documents should be validated
     */
    private boolean isValidateDocuments () {
        boolean result = false;
        // A missing property means no validation. Boolean.valueOf returns true only for "true",
        // ignoring case, so any other text also disables validation.
        Property p = config.getProperty (validateDocumentsProperty);
        if (null != p) {
            result = Boolean.valueOf (p.getText ()).booleanValue ();
        }
        logger.debug ("result = " + result);
        return result;
    }

    /**
     * Returns true if acknowledgements should be generated
     * @return True if acknowledgements should be generated
     */
    private boolean isGenerateAcknowledgements () {
        boolean result = false;
        // As with validation, this defaults to false when the property is absent or is not "true".
        Property p = config.getProperty (generateAcknowledgementsProperty);
        if (null != p) {
            result = Boolean.valueOf (p.getText ()).booleanValue ();
        }
        logger.debug (generateAcknowledgementsProperty + " = " + result);
        return result;
    }

    /**
     * Returns the path to the handler MCD
     * @return The path to the MCD
     */
    private String getMcdHandlerConfigPath () {
        // This stays null when no path is configured, and null is then passed on to the MCD
        // handler loader.
        String result = null;
        Property p = config.getProperty (mcdHandlerConfigPathProperty);
        if (null != p) {
            result = p.getText ();
        }
        return result;
    }

    /**
     * Returns the pip properties
     * @param accessor The accessor for the document to get the properties for
     * @return The pip properties
     * @throws MessageServiceHandlerException If there is an error
     */
    private AckProperties loadPipProperties (ElementAccessor accessor)
        throws MessageServiceHandlerException {
        try {
            // The ack and synchronous-response settings are looked up by the document's process
            // indicator code.
            return new AckProperties (accessor.getProcessIndicatorCode ());
        } catch (IOException ioe) {
            throw new MessageServiceHandlerException ("Could not load PIP properties", ioe);
        } catch (McdException me) {
            throw new MessageServiceHandlerException ("Could not load PIP properties", me);
        }
    }

    /**
     * Builds the MCD for a document
     * @param doc The document for which to build an MCD
     * @return The mcd
     * @throws MessageServiceHandlerException If there is an error
     */
    private VirtualData buildMcd (ApplicationDocumentAdapter doc)
        throws MessageServiceHandlerException {
        try {
            McdHandler handler;

            // The handler is chosen by the document's packaging type and version, so these must be
            // set before the MCD is built.
            handler = AbstractMcdHandler.loadHandler (doc.getPackagingType (), doc.getPackagingVersion (), getMcdHandlerConfigPath ());
            handler.buildMcdFromDocument (doc);
            return handler.getMcdVirtualData ();

        } catch (McdException me) {
            throw new MessageServiceHandlerException ("Error creating MCD", me);
        } catch (DocumentAccessException dae) {
            throw new MessageServiceHandlerException ("Error creating MCD", dae);
        } catch (IOException ioe) {
            throw new MessageServiceHandlerException ("Error creating MCD", ioe);
        }
    }

    /**
     * Gets packaging info for a document.  A convenience method.
     * @param document The document to get packaging info for
     * @return The packaging info
     * @throws DocumentAccessException If there is an error
     */
    protected ErrorInfo getPackagingInfo (ApplicationDocumentAdapter document)
        throws DocumentAccessException {
        // A ClassCastException results if something other than an ErrorInfo is stored under this
        // tag.
        return (ErrorInfo) document.getPackagingInfo (ErrorInfo.ERROR_INFO_TAG);
    }

    /**
     * Creates a template transformer for the specified stylesheet.  A
     * convenience method.
     * @param name The stylesheet to get a transformer for
     * @return a TemplateTransformer
     * @throws CycloneTemplateTransformerException If there is an error
     * @see com.elronor.rosettanet.transform.TemplateTransformerCache
     * @see com.elronor.rosettanet.transform.TemplateTransformer
     */
    protected TemplateTransformer createTransformer (String name)
        throws CycloneTemplateTransformerException {

        try {
            return TemplateTransformerCache.getInstance ().getTransformer (name);
        } catch (TransformerConfigurationException tce) {
            throw new CycloneTemplateTransformerException ("Error configuring transformer", tce);
        } catch (FileNotFoundException fnfe) {
            throw new CycloneTemplateTransformerException ("Could not find stylesheet", fnfe);
        }
    }

    /**
     * Copies an exemplar template to the newly created response PDU.  Copies
     * <code>type</code>, <code>subtype</code>, <code>location</code>, and
     * <code>contentId</code>.  A convenience method.
     * @param newContent The content to copy to
     * @param exemplarContent The content to copy from
     * @throws DocumentAccessException If there is an error
     */
    protected void copyContentHeader (ContentAdapter newContent, ContentAdapter exemplarContent)
        throws DocumentAccessException {
        newContent.setType (exemplarContent.getType ());
        newContent.setSubtype (exemplarContent.getSubtype ());
        // For example, content id "part1" becomes "part1_ack", which keeps the copy's id distinct
        // from the exemplar's.
        newContent.setContentId (exemplarContent.getContentId () + "_ack");
        newContent.setLocation (exemplarContent.getLocation ());
    }

    /**
     * Returns an AcknowledgementType for an implementation.
     * @return An AcknowledgementType for the implementation
     */
    protected abstract AcknowledgementType getConstants ();
}
