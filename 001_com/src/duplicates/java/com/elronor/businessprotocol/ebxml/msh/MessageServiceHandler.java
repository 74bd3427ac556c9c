package com.elronor.businessprotocol.ebxml.msh;

import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.businessprotocol.correlation.DuplicateCorrelationEntryException;
import com.elronor.businessprotocol.correlation.ICorrelationEntry;
import com.elronor.businessprotocol.ebxml.correlation.ConversationHandler;
import com.elronor.businessprotocol.ebxml.packager.EbxmlErrorInfo;
import com.elronor.businessprotocol.ebxml.packager.PackagingInfoKey;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.logging.config.LoggingConfig;
import com.elronor.businessprotocol.msh.IMessageServiceHandler;
import com.elronor.businessprotocol.msh.MessageServiceHandlerException;
import com.elronor.businessprotocol.msh.builder.IMessageBuilder;
import com.elronor.businessprotocol.msh.config.document.MessageBuilder;
import com.elronor.businessprotocol.msh.config.document.MessageHandler;
import com.elronor.businessprotocol.msh.config.document.MshConfigDocument;
import com.elronor.businessprotocol.msh.config.document.Property;
import com.elronor.businessprotocol.msh.handler.IMessageHandler;
import com.elronor.businessprotocol.soap.document.SOAPFault;
import com.elronor.businessprotocol.soap.document.SOAPFaultMessage;
import com.elronor.businessprotocol.soap.message.IFault;
import com.elronor.businessprotocol.xml.tree.InvalidDocumentException;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ApplicationDocumentFactoryAdapter;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.framework.Receipt;
import com.elronor.util.ExceptionUtil;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;
import com.elronor.util.VirtualDataOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * ebXML implementation of the <code>IMessageServiceHandler</code> interface.
 */
public class MessageServiceHandler extends ConversationHandler
        implements IMessageServiceHandler {

    static Logger cat =
        Logger.getLogger(MessageServiceHandler.class.getName());

    /** ebXML BusinessProtocol name. */
    public static final String EBXML         = "ebXML";

    /** ebXML BusinessProtocol version. */
    public static final String EBXML_VERSION = "2.0";

    /** Default ebXML MSH configuration file name. */
    public static final String EBXML_MSH_CONFIG =
        "msh_config.xml";

    /** The property used to configure validation of inbound ebXML messages. */
    public static final String MSH_VALIDATE_PROPERTY =
        "msh.message.validate";

    /** Flag indicating if inbound ebXML messages should be validated. */
    protected boolean _validate;

    /** Property used to configure Partnerless messages. */
    public static final String MSH_MCD_HANDLER_CONFIG_PATH_PROPERTY =
        "msh.mcdHandlerConfigPath";

    /** Configured path to MCD Handler initialization information for Partnerless messages. */
    protected String _mcdHandlerConfigPath;

    /** Property used to configure the SAX error handler used by the XML Parser for validation. */
    public static final String MSH_VALIDATE_ERROR_HANDLER_PROPERTY =
        "msh.message.validate.errorHandler";

    /** Configured error handler used by the XML Parser for validation. */
    protected String _saxErrorHandler;

    /**
     * Properties used to configure Partnerless messages that are processed by
     * the handler.
     */
    public static final String MH_MCD_HANDLER_CONFIG_PATH_PROPERTY =
        "mh.mcdHandlerConfigPath";

    /** Application document factory to be used by the MSH to create documents. */
    protected ApplicationDocumentFactoryAdapter _docFactory;

    /** Encapsulates the MSH configuration XML document for ebXML. */
    protected com.elronor.businessprotocol.msh.config.document.MessageServiceHandler _mshConfig;

    /** Lookup table containing configured IMessageHandlers. */
    protected HashMap              _messageHandlers;

    /** Lookup table containing configured IMessageBuilders. */
    protected HashMap              _messageBuilders;

    /**
     * Constructor which initializes the MessageServiceHandler from the
     * msh_config.xml document found on the classpath.
     *
     * @param docFactory the ApplicationDocumentFactoryAdapter containing 
     * business protocol related methods for creating ApplicationDocumentAdapters.
     * @exception MessageServiceHandlerException if initialization of the handler fails.
     * @exception IOException if an IO error occurs during initialization.
     * @throws java.lang.IllegalArgumentException if an ApplicationDocumentFactoryAdapter is not specified.
     */
    public MessageServiceHandler(ApplicationDocumentFactoryAdapter docFactory)
    		throws MessageServiceHandlerException, IOException {
		if (docFactory == null)
			throw new IllegalArgumentException("factory is null");

        _docFactory = docFactory;

        // initialize the MSH and related handlers/builders
        try {
            // Any failure in init, including a missing or unusable msh_config.xml, is wrapped as
            // MessageServiceHandlerException.
            init();
        } catch (Exception e) {
            throw new MessageServiceHandlerException("MessageServiceHandler"
                + " initialization failed", e);
        }
    }

    /**
     * Constructor which initializes the MessageServiceHandler using the
     * <code>MessageServiceHandler</code> XML document provided.
     *
     * @param docFactory the ApplicationDocumentFactoryAdapter containing 
     * business protocol related methods for creating ApplicationDocumentAdapters.
     * @param mshConfig the <code>MessageServiceHandler</code> XML document.
     * @exception MessageServiceHandlerException if initialization of the handler fails.
     * @exception IOException if an IO error occurs during initialization.
     * @throws java.lang.IllegalArgumentException if either the ApplicationDocumentFactoryAdapter
     * or the MessageServiceHandler are not specified.
     */
    public MessageServiceHandler(ApplicationDocumentFactoryAdapter docFactory,
    		com.elronor.businessprotocol.msh.config.document.MessageServiceHandler mshConfig)
    			throws MessageServiceHandlerException, IOException {
		if (docFactory == null)
			throw new IllegalArgumentException("factory is null");
		if (mshConfig == null)
			throw new IllegalArgumentException("mshConfig is null");

        _docFactory = docFactory;
        // A config given here skips the classpath lookup in init.
        _mshConfig = mshConfig;

        // initialize the MSH and related handlers/builders
        try {
            init();
        } catch (Exception e) {
            throw new MessageServiceHandlerException("MessageServiceHandler"
                + " initialization failed", e);
        }
    }

    /**
     * Loads the configuration, reads the MSH properties and creates the
     * configured message handlers and builders.
     */
    protected void init() throws MessageServiceHandlerException {
        try {
            LoggingConfig lc = LoggingConfig.getInstance();
            lc.init();

            Property property;

            // if the <code>MessageServiceHandler</code> XML document was not specified
            // in the constructor, then load it from the classpath
            if (_mshConfig == null) {
                ClassLoader loader = Thread.currentThread().getContextClassLoader();
                // The file is looked up through the context class loader, then the system class
                // loader, and it must contain a MessageServiceHandler entry for ebXML 2.0.
                InputStream is = (loader != null) ? loader.getResourceAsStream(EBXML_MSH_CONFIG) : null;
                if (is == null) {
                    is = ClassLoader.getSystemResourceAsStream(EBXML_MSH_CONFIG);
                }

                if (is == null) {
                    throw new MessageServiceHandlerException("Cannot find MesasgeServiceHandler"
                            + " configuration XML file: " + EBXML_MSH_CONFIG
                            + " on the classpath");
                }
                MshConfigDocument mcd = new MshConfigDocument(is);
                _mshConfig = mcd.getMessageServiceHandler(EBXML, EBXML_VERSION);
				if (_mshConfig == null) {
					throw new MessageServiceHandlerException("init cannot find "
							+ "IMessageServiceHandler implementation for protocol: "
							+ EBXML + " version: " + EBXML_VERSION);
				}
			}
			
            // Validate property
            property = _mshConfig.getProperty(MSH_VALIDATE_PROPERTY);
            // Boolean.valueOf yields true only for "true" in any case; any other text leaves
            // validation off, as does a missing property.
            if (property != null) {
                try {
					_validate = Boolean.valueOf(property.getText()).booleanValue();
                } catch (Exception e) {
					// ignore exceptions while parsing
					cat.debug("init caught Exception while parsing"
						+ " " + MSH_VALIDATE_PROPERTY + " property", e);
                }
            }

            // SAX Error Handler property
            property = _mshConfig.getProperty(MSH_VALIDATE_ERROR_HANDLER_PROPERTY);
            if (property != null) {
                try {
					_saxErrorHandler = property.getText();
                } catch (Exception e) {
					// ignore exceptions while parsing
					cat.debug("init caught Exception while parsing"
						+ " " + MSH_VALIDATE_ERROR_HANDLER_PROPERTY + " property", e);
                }
            }

            // MCD Handler configuration
            property = _mshConfig.getProperty(MSH_MCD_HANDLER_CONFIG_PATH_PROPERTY);
            // Read before initMessageHandlers below, which copies this path into every handler
            // configuration as mh.mcdHandlerConfigPath.
            if (property != null) {
                try {
                	_mcdHandlerConfigPath = property.getText();
                } catch (Exception e) {
                    // ignore exceptions while parsing
                    cat.debug("init caught Exception while parsing"
                            + " " + MSH_MCD_HANDLER_CONFIG_PATH_PROPERTY + " property", e);
                }
            }

            // create both message handlers and message builders
            initMessageHandlers();
            initMessageBuilders();
        } catch (MessageServiceHandlerException e) {
            throw e;
        } catch (Exception e) {
            cat.error("init caught Exception", e);
            throw new MessageServiceHandlerException("init caught Exception", e);
        }
    }

    /**
     * Creates the IMessageHandlers configured in the msh_config.xml document.
     * 
     * @exception MessageServiceHandlerException if initialization of the handler fails.
     */
    protected void initMessageHandlers()
            throws MessageServiceHandlerException {
        try {
            List handlers = _mshConfig.getMessageHandlers();
            if (handlers != null) {
                int hs = handlers.size();
                // Handlers are keyed by their configured version; when several configurations
                // share a version, each put replaces the earlier array. A failed
                // createMessageHandlers stores null, which lookups treat as no handlers for that
                // version.
                _messageHandlers = new HashMap(hs);
                MessageHandler handler = null;
                for (int i = 0; i < hs; i++) {
                    handler = (MessageHandler) handlers.get(i);
                    if (_mcdHandlerConfigPath != null) {
                        handler.setProperty(new Property(MH_MCD_HANDLER_CONFIG_PATH_PROPERTY,
                                                         _mcdHandlerConfigPath));
                    }
                    // One instance per list entry equal to this handler; each class needs a public
                    // constructor taking (ApplicationDocumentFactoryAdapter, MessageHandler) and
                    // receives handler as its configuration.
                    Object[] objs = createMessageHandlers(handler, handlers);
                    _messageHandlers.put(handler.getVersion(), objs);
                }
            }
        } catch (MessageServiceHandlerException e) {
            throw e;
        } catch (Exception e) {
            cat.error("init caught Exception", e);
            throw new MessageServiceHandlerException("init caught Exception", e);
        }
    }

    /**
     * Creates the IMessageBuilders configured in the msh_config.xml document.
     * 
     * @exception MessageServiceHandlerException if initialization of the handler fails.
     */
    protected void initMessageBuilders()
            throws MessageServiceHandlerException {
        try {
            List builders = _mshConfig.getMessageBuilders();
            if (builders != null) {
                int size = builders.size();
                _messageBuilders = new HashMap(size);
                MessageBuilder builder = null;
                for (int i = 0; i < size; i++) {
                    builder = (MessageBuilder) builders.get(i);
                    // Null entries are skipped; a null builder list leaves _messageBuilders null,
                    // so every lookup returns null.
                    if (builder != null) {
                        Object[] objs = createMessageBuilders(builder, builders);
                        _messageBuilders.put(builder.getVersion(), objs);
                    }
                }
            }
        } catch (MessageServiceHandlerException e) {
            throw e;
        } catch (Exception e) {
            cat.error("init caught Exception", e);
            throw new MessageServiceHandlerException("init caught Exception", e);
        }
    }

    /**
     * Creates the IMessageHandler instances for a specified ebXML version.  A new instance
     * is created for each configuration found in the MessageServiceHandler configuration XML
     * document for the specified ebXML version.
     * 
     * @param mh_ebXML_Version the ebXML version of the message handler configuration(s).
     * @param messageHandlerList the configurations contained in the MessageServiceHandler object.
     * @return an object array containing IMessageHandlers found in the MessageServiceHandler 
     * configuration for the specified ebXML version.
     * @exception MessageServiceHandlerException if initialization of the handler fails.
     */
    protected Object[] createMessageHandlers(MessageHandler mh_ebXML_Version,
                                                    List messageHandlerList)
            throws MessageServiceHandlerException {

        if ((mh_ebXML_Version == null) || (messageHandlerList == null)) {
          return null;
        }

        try {
            ArrayList aList = new ArrayList();
            IMessageHandler handler = null;
            int size = messageHandlerList.size();
            MessageHandler entry = null;
            for (int i = 0; i < size; i++) {
                entry = (MessageHandler) messageHandlerList.get(i);
                if (mh_ebXML_Version.equals(entry)) {
                    String handlerName = entry.getHandler();
                    if (handlerName != null) {
                        Class handlerClass = Class.forName(handlerName);
                        Class argClasses[] = { ApplicationDocumentFactoryAdapter.class,
                                               MessageHandler.class };
                        java.lang.reflect.Constructor constructor =
                            handlerClass.getConstructor(argClasses);
                        Object argObjects[] = { _docFactory, mh_ebXML_Version };
                        handler = (IMessageHandler)constructor.newInstance(argObjects);
                        aList.add(handler);
                    }
                }
            }
            return aList.toArray();
        } catch (Exception e) {
            cat.error("createMessageHandler caught Exception", e);
        }
        return null;
    }

    /**
     * Creates the IMessageBuilder instances for a specified ebXML version.  A new instance
     * is created for each configuration found in the MessageServiceHandler configuration XML
     * document for the specified ebXML version.
     *
     * @param builder the configuration contained in the MessageServiceHandler object.
     * @return an object array containing IMessageBuilders found in the 
     * MessageServiceHandler configuration for the specified ebXML version.
     * @exception MessageServiceHandlerException if initialization of the handler fails.
     */
    protected Object[] createMessageBuilders(MessageBuilder builder, List messageBuilderList)
            throws MessageServiceHandlerException {

        if ((builder == null) || (messageBuilderList == null)) {
          return null;
        }

        try {
            ArrayList aList = new ArrayList();
            IMessageBuilder msgBuilder = null;
            int size = messageBuilderList.size();
            MessageBuilder entry = null;
            for (int i = 0; i < size; i++) {
                entry = (MessageBuilder) messageBuilderList.get(i);
                if (builder.equals(entry)) {
                    String builderName = builder.getBuilder();
                    if (builderName != null) {
                        Class builderClass = Class.forName(builderName);
                        // Builder classes need an accessible no-argument constructor. Any failure
                        // in this method is logged and null returned rather than thrown.
                        msgBuilder = (IMessageBuilder) builderClass.newInstance();
                        aList.add(msgBuilder);
                    }
                }
            }
            return aList.toArray();
        } catch (Exception e) {
            cat.error("createMessageBuilder caught Exception", e);
        }
        return null;
    }

    /**
     * This method will determine the appropriate IMessageBuilder implementation for building
     * the ebXML message contained in the <code>ApplicationDocumentAdapter</code> and
     * build the message.
     *
     * @param documentContents contains the contents of the document being built
     * @param document contains the ebXML message to be built
     * @exception MessageServiceHandlerException if an error prevents the message
     *            from being built.
     */
    public void buildMessage(ContentAdapter documentContents, ApplicationDocumentAdapter document)
            throws MessageServiceHandlerException {

        if (document == null) {
            throw new java.lang.IllegalArgumentException("document is null");
        }

        try {
            long startTime = System.currentTimeMillis();

            PackagingInfo packagingInfo =
                (PackagingInfo)document.getPackagingInfo("EbxmlPackagingInfo");
            if (packagingInfo == null) {
                cat.debug("buildMessage called getPackagingInfo("
                        + "EbxmlPackagingInfo"
                        + ") which returned null");
                throw new MessageServiceHandlerException("Cannot build ebXML document,"
                        + " getPackagingInfo on the outbound ApplicationDocumentAdapter"
                        + " returned null");
            }

            // The version in EbxmlPackagingInfo wins; the adapter's packaging version is the
            // fallback.
            String version = packagingInfo.getVersion();
            if ((version == null) || (version.length() == 0)) {
                version = document.getPackagingVersion();
            }

            IMessageBuilder mb = null;
            Object[] objs = lookupMessageBuilders(version);
            if ((objs != null) && (objs.length > 0)) {
                mb = null;
                // All builders for the version run in order on the same document, so each sees
                // what earlier ones built.
                for (int i = 0; i < objs.length; i++) {
                    mb = (IMessageBuilder)objs[i];
                    mb.buildMessage(documentContents, document);
                }
            } else {
                // Unlike buildErrorMessage, finding no builder is only logged and the document is
                // left as it was.
                cat.info("buildMessage cannot build ebXML message,"
                    + " no IMessageBuilders configured in the"
                    + " msh_config.xml document");
            }
            long endTime = System.currentTimeMillis();
            long time = endTime - startTime;
            cat.info("buildMessage completed processing in " + time + " milliseconds");
        } catch (MessageServiceHandlerException e) {
            throw e;
        } catch (Exception e) {
            throw new MessageServiceHandlerException("buildMessage caught Exception", e);
        }
    }

    /**
     * This method will determine the appropriate IMessageBuilder implementation for building
     * an ebXML error message response for the ApplicationDocumentAdapter provided and
     * build the message.  The last non-null response built by the configured builders
     * is returned.
     *
     * @param requestDocument contains the ApplicationDocumentAdapter for which the error response is built.
     * @exception MessageServiceHandlerException if an error prevents the message from being built.
     */
    public ApplicationDocumentAdapter buildErrorMessage(ApplicationDocumentAdapter requestDocument)
            throws MessageServiceHandlerException {

        if (requestDocument == null) {
            throw new java.lang.IllegalArgumentException("document is null");
        }

        ApplicationDocumentAdapter document = null;
        IMessageBuilder mb = null;
        ApplicationDocumentAdapter adapter = null;

        /*
         * call the buildErrorMessage method on all MessageBuilders configured for
         * the version of the request document.
         */
        try {
            long startTime = System.currentTimeMillis();

            // With no version on the adapter, the DOM is taken or parsed, which also stores the
            // version and party ids, and the version is read from it.
            String version = requestDocument.getPackagingVersion();
            if ((version == null) || (version.length() == 0)) {
                Document msg = getDOMDocument(requestDocument);
                if (msg != null) {
                    version = EbxmlUtil.getEbxmlVersion(msg);
                } else {
                    throw new MessageServiceHandlerException("Cannot determine ebXML"
                            + " version, DOM document is null");
                }
            }

            Object[] objs = lookupMessageBuilders(version);

            if ((objs != null) && (objs.length > 0)) {
                // The first result is kept even if null, and later non-null results replace it:
                // r1, null gives r1; null, r2 gives r2. With a null first entry nothing runs and
                // null is returned.
                mb = (IMessageBuilder)objs[0];
                if (mb != null) {
                    document = mb.buildErrorMessage(_docFactory, requestDocument);
                    mb = null;
                    for (int i = 1; i < objs.length; i++) {
                        mb = (IMessageBuilder)objs[i];
                        adapter = mb.buildErrorMessage(_docFactory, requestDocument);
                        if (adapter != null) {
                            document = adapter;
                        }
                    }
                }
            } else {
                throw new MessageServiceHandlerException("buildErrorMessage cannot build ebXML"
                        + " message, no IMessageBuilders configured in the"
                        + " msh_config.xml document");
            }

            long endTime = System.currentTimeMillis();
            long time = endTime - startTime;
            cat.info("buildErrorMessage completed processing in " + time + " milliseconds");
        } catch (MessageServiceHandlerException e) {
            throw e;
        } catch (Exception e) {
            throw new MessageServiceHandlerException("buildErrorMessage caught Exception", e);
        }

        return document;
    }

    /**
     * This method will determine the appropriate IMessageHandler implementation for handling
     * the ebXML message contained in the <code>ApplicationDocumentAdapter</code> and
     * handle the message.  Unpackaging errors, SOAP Faults and parsing errors are
     * handled here; other messages are handed off to the configured IMessageHandlers.
     *
     * @param requestDocument contains the ApplicationDocumentAdapter containing the ebXML to be handled.
     * @exception MessageServiceHandlerException if an error prevents the message from being handled.
     */
    public ApplicationDocumentAdapter handleMessage(ApplicationDocumentAdapter requestDocument)
            throws MessageServiceHandlerException {

		if (requestDocument == null) {
			throw new java.lang.IllegalArgumentException("document is null");
		}

		long startTime = System.currentTimeMillis();
		ApplicationDocumentAdapter responseDocument = null;

		try {
            ContentList contents = requestDocument.getContents();
            // Empty contents are not passed to any handler; the exception is caught below and
            // answered with a fault.
            if ((contents == null) || (contents.size() == 0)) {
                throw new MessageServiceHandlerException("Internal server error,"
                        + " no MIME unpackaged contents");
            }
            
            // check if the message is a MIME unpackaging error and return prior to continuing
            responseDocument = handleUnpackagingErrors(requestDocument);
            if (responseDocument != null) {
                cat.info("handleMessage determined that an unpackaging error"
                    + " occurred, returning error response");
                return responseDocument;
            }
            
            // Besides the check, this may replace the request's message id, receipt and party ids,
            // so the sender logged next can be the one taken from the correlated outbound message.
            boolean soapFault = handleSOAPFault(requestDocument);
            cat.info("handleMessage determined that the inbound"
                + " message is" + (soapFault ? " a SOAP Fault" : " not a SOAP Fault")
                + " received from PartyId: " + requestDocument.getSenderId());

            /*
             * SOAP Faults are neither parsed nor passed to the message handlers
             */
            if ( ! soapFault) {
                try {
                    // otherwise, parse the message
                    getParsedMessage(requestDocument, _validate);

                    Object[] msgHandlers = lookupMessageHandlers(requestDocument.getPackagingVersion());
                    if ((msgHandlers != null) && (msgHandlers.length > 0)) {
                        IMessageHandler msgHandler = (IMessageHandler)msgHandlers[0];
                        if (msgHandler != null) {
                            responseDocument = msgHandler.handleMessage(requestDocument);
                            msgHandler = null;
                            // Every configured handler runs on the same request, and a later
                            // non-null response replaces an earlier one. Handlers returning r1,
                            // null, r3 give r3; handlers returning r1, null give r1. If the first
                            // array entry is null, none of the handlers run.
                            for (int i = 1; i < msgHandlers.length; i++) {
                                msgHandler = (IMessageHandler)msgHandlers[i];
                                ApplicationDocumentAdapter handlerResponse = msgHandler.handleMessage(requestDocument);
                                if (handlerResponse != null) {
                                    responseDocument = handlerResponse;
                                }
                            }
                        }
                    }
                } catch (InvalidDocumentException exception) {
                    // With validation off, the exception is rethrown to the outer catch, which
                    // builds the same client fault. With validation on, the message is re-parsed
                    // without validation so DOM_MSG holds a document and the fault can carry a
                    // RefToMessageId; the handlers are not called. If the non-validating parse
                    // also fails, that exception reaches the outer catches.
                    if ( ! _validate) {
                        throw exception;
                    } else {
                        // validation failed, re-parse without validation and report the error
                        getParsedMessage(requestDocument, false);
                        responseDocument = handleParsingError(requestDocument, exception);
                    }
                }
            }
        } catch (MessageServiceHandlerException e) {
            // determine if the cause of the Exception is InvalidDocumentException
            Throwable cause = ExceptionUtil.getFirstCause(e);
            // Exceptions thrown by the fault builders inside these catch blocks are not caught by
            // the sibling catches and leave handleMessage as MessageServiceHandlerException.
            if ((cause != null) && (cause instanceof InvalidDocumentException)) {
                responseDocument = handleParsingError(requestDocument, (InvalidDocumentException)cause);
            } else {
                // otherwise return a SOAP Fault with the recursive message of this Exception
                responseDocument = handleInternalError(requestDocument, ExceptionUtil.getRecursiveMessage(e));
            }
        } catch (InvalidDocumentException e) {
        	responseDocument = handleParsingError(requestDocument, e);
        } catch (Exception e) {
        	// return a SOAP Fault with the recursive message of this Exception
        	responseDocument = handleInternalError(requestDocument, ExceptionUtil.getRecursiveMessage(e));
        }

        long endTime = System.currentTimeMillis();
        long time = endTime - startTime;
        cat.info("handleMessage completed processing in " + time + " milliseconds");

		return responseDocument;
	}

	/**
	 * This method will return the configuration from the
	 * <code>MessageServiceHandler</code> XML document used to configure this
	 * <code>MessageServiceHandler</code> as a
	 * <code>java.util.Properties</code> object.
	 * 
	 * @return configuration Properties object from the
	 * 	<code>MessageServiceHandler</code> XML document used to configure this
	 * 	<code>MessageServiceHandler</code>, or null if there is none
	 * @throws MessageServiceHandlerException if an error occurs retrieving the 
	 * 	configuration information.
	 */
	public Properties getProperties() throws MessageServiceHandlerException {
		Properties props = null;
		if (_mshConfig != null) {
			props = _mshConfig.convertToProperties();
		}
		return props;
	}

    /**
     * Retrieves configured IMessageHandlers for the specified packaging version of
     * the inbound ApplicationDocumentAdapter.
     *
     * @param version the packaging version for which the IMessageHandlers are being located.
     * @exception MessageServiceHandlerException if an error prevents the method from looking
     * up the IMessageHandlers.
     */
    protected Object[] lookupMessageHandlers(String version)
            throws MessageServiceHandlerException {

        Object[] objs = null;

        // A null version or no configured handlers gives null, never an exception.
        if ((version != null) && (_messageHandlers != null)) {
            try {
                objs = (Object[])_messageHandlers.get(version);
            } catch (Exception e) {
                throw new MessageServiceHandlerException("lookupMessageHandler caught Exception", e);
            }
        }
        
        return objs;
    }

    /**
     * Retrieves configured IMessageBuilders for the specified packaging version of
     * the outbound ApplicationDocumentAdapter.
     *
     * @param version the packaging version for which the IMessageBuilders are being located.
     * @exception MessageServiceHandlerException if an error prevents the method from looking
     * up the IMessageBuilders.
     */
    protected Object[] lookupMessageBuilders(String version)
            throws MessageServiceHandlerException {

        Object[] objs = null;

        if ((version != null) && (_messageBuilders != null)) {
            try {
                objs = (Object[])_messageBuilders.get(version);
            } catch (Exception e) {
                throw new MessageServiceHandlerException("lookupMessageBuilders caught Exception", e);
            }
        }
        return objs;
    }

    /**
     * This method constructs a SOAP Fault message response containing the error message provided
     * and returns the ApplicationDocumentAdapter containing the SOAP Fault.
     * 
     * @param requestDocument the ApplicationDocumentAdapter to which the SOAP fault message corresponds.
     * @param errorMessage the error message to place in the SOAP Fault detail section.
     * @return an ApplicationDocumentAdapter containing the SOAP Fault response.
     * @throws MessageServiceHandlerException if an error occurs building the SOAP Fault
     * response.
     */
	protected ApplicationDocumentAdapter handleInternalError(ApplicationDocumentAdapter requestDocument,
				String errorMessage) throws MessageServiceHandlerException {
		ApplicationDocumentAdapter adapter = null;
		Document msg = null;

        try {
            if (errorMessage == null) {
                errorMessage = "Internal server error";
            }
            // use the parsed ebXML message, if any
            msg = (Document)requestDocument.getPackagingInfo(PackagingInfoKey.DOM_MSG);
            // A DOM from an earlier parse lets the fault carry a RefToMessageId; without one the
            // detail is the message alone.
            adapter = buildSOAPFault(requestDocument, SOAPFault.FAULT_CODE_SERVER, errorMessage, msg);
        } catch (Exception e) {
            throw new MessageServiceHandlerException("handleInternalError caught Exception", e);
        }
        
        return adapter;
    }

	/**
	 * This method constructs a SOAP Fault message response containing the XML parsing error information
	 * associated with the InvalidDocumentException provided and returns the
	 * ApplicationDocumentAdapter containing the SOAP fault.  If a Document containing an SOAP message
	 * is contained in the ApplicationDocumentAdapter, the SOAP Fault is built in reponse to that message.
	 * 
	 * @param requestDocument the ApplicationDocumentAdapter to which the SOAP fault message corresponds.
	 * @param exception the ebXML parsing error information.
	 * @return an ApplicationDocumentAdapter containing the SOAP Fault response.
	 * @throws MessageServiceHandlerException if an error occurs building the SOAP Fault
	 * response.
	 */
	protected ApplicationDocumentAdapter handleParsingError(ApplicationDocumentAdapter requestDocument,
			InvalidDocumentException exception) throws MessageServiceHandlerException {
		ApplicationDocumentAdapter adapter = null;
		Document msg = null;

		try {
			// attempt to locate and use the ebXML Message that could not be
			// parsed
			StringBuffer sb = new StringBuffer();
			sb.append("Error occured parsing the ebXML message: \n");
			sb.append(ExceptionUtil.getRecursiveMessage(exception));
			String errorMessage = sb.toString();
			msg = (Document)requestDocument.getPackagingInfo(PackagingInfoKey.DOM_MSG);
			// Client fault code, as the request itself could not be parsed.
			adapter = buildSOAPFault(requestDocument, SOAPFault.FAULT_CODE_CLIENT, errorMessage, msg);
		} catch (Exception e) {
			throw new MessageServiceHandlerException("handleParsingError caught Exception", e);
		}
		return adapter;
	}

    /**
     * This method sets the necessary default properties in the <code>ApplicationDocumentAdapter</code>
     * containing the outbound Fault response.
     *
     * @param inbound ApplicationDocumentAdapter corresponding to the inbound SOAP Fault request.
     * @param outbound ApplicationDocumentAdapter containing the Fault response being built.
     * @throws DocumentAccessException if an error occurs setting the ebXML information
     * on the inbound outbound ApplicationDocumentAdapter.
     */
    protected void setFaultResponseProperties(ApplicationDocumentAdapter inbound, ApplicationDocumentAdapter outbound)
            throws DocumentAccessException {

        // Either adapter null makes this a no-op.
        if ((inbound == null) || (outbound == null)) {
            return;
        }

        outbound.setType(ContentType.XML);
        outbound.setSubType(ContentType.EBXML);
        outbound.setPackagingType(PackagerType.EBXML);
        // Faults always carry version 2.0, whatever version the request used.
        outbound.setPackagingVersion(EBXML_VERSION);
        outbound.setPackagingInfo(PackagingInfoKey.PACKAGE_ATTACHMENTS_IN_MULTIPART, new Boolean(false));
        outbound.setSessionId(inbound.getSessionId());
        outbound.setSynchronousReplyRequested(true);

        // The fault goes back to the request's sender, so the request's receiver becomes the
        // fault's sender and the other way round. A null id leaves the outbound value as it was.
        String fromPartyId = inbound.getReceiverId();
        String toPartyId = inbound.getSenderId();

        if (fromPartyId != null) {
            outbound.setSenderId(fromPartyId);
        }

        if (toPartyId != null) {
            outbound.setReceiverId(toPartyId);
        }

        inbound.setSynchronousReplyRequested(true);
    }

    /**
     * Returns a Document containing the ebXML message contained in the <code>ApplicationDocumentAdapter</code>
     * provided.
     *
     * @param adapter the ApplicationDocumentAdapter containing the ebXML message for which the
     * Document will be built.
     * @exception MessageServiceHandlerException if an error prevents the Document from being
     * built.
     */
    protected Document getDOMDocument(ApplicationDocumentAdapter adapter)
            throws MessageServiceHandlerException {

        Document document = null;

        /*
         * if the Document is already available, then don't parse the MIME
         * content and return the document. If the Document is not available,
         * parse it from the contents of the adapter and return it
         */
        try {
            // A DOM stored by an earlier parse is reused; otherwise the contents are parsed with
            // the configured validation setting.
            document = (Document)adapter.getPackagingInfo(PackagingInfoKey.DOM_MSG);
            if (document != null) {
                return document;
            } else {
                return getParsedMessage(adapter, _validate);
            }
        } catch (MessageServiceHandlerException e) {
            throw e;
        } catch (Exception e) {
            throw new MessageServiceHandlerException("getDOMDocument caught Exception", e);
        }
    }

    /**
     * Returns a Document containing the ebXML message contained in the <code>ApplicationDocumentAdapter</code>
     * provided and stores it, together with the party ids and ebXML version, in the
     * <code>ApplicationDocumentAdapter</code>.
     *
     * @param adapter the ApplicationDocumentAdapter containing the ebXML message for which the
     * Document will be built.
     * @param validate flag indicating whether to validate the document while parsing it.
     * @exception MessageServiceHandlerException if an error prevents the Document from being 
     * built.
     * @exception InvalidDocumentException if an error occurs during XML parsing.
     */
    protected Document getParsedMessage(ApplicationDocumentAdapter adapter, boolean validate)
            throws MessageServiceHandlerException, InvalidDocumentException {
        InputStream docStream = null;
        Document document = null;

        try {
            ContentList list = adapter.getContents();
            int size = list.size();

            ContentAdapter content = null;
            // Reset to false on every parse, so a re-parse of the same adapter starts as not
            // enveloped; only an encapsulated header sets it back to true.
            adapter.setPackagingInfo(PackagingInfoKey.MSG_ENVELOPED, new Boolean("false"));
            int i = 0;
            // Walks the body parts until one with a stream parses into a header that is not
            // encapsulated. When a header is encapsulated, its part is removed and size drops
            // while i stays put, so the next part is read at the same index. For example, with
            // parts [A, B] where A holds an encapsulated header, A is parsed and dropped, then B
            // is parsed at index 0; if B's header is not encapsulated the loop stops there. Parts
            // with no stream only advance i. If no part has a stream, null is returned and DOM_MSG
            // is left as it was.
            while (i < size) {
                content = list.get(i);
                docStream = content.getStream();

                // find the MIME body-part containing the ebXML message and parse it
                if (docStream != null) {
                    try {
                        document = EbxmlUtil.getDOMDocument(docStream, _saxErrorHandler, validate);
                    } finally {
                        EbxmlUtil.closeInputStream(docStream);
                    }

                    // The DOM, party ids and version are stored before the encapsulation check, so
                    // after the loop they describe the last header parsed. getDOMDocument and the
                    // fault builders later read DOM_MSG from here.
                    adapter.setPackagingInfo(PackagingInfoKey.DOM_MSG, document);
                    adapter.setSenderId(EbxmlUtil.getFromPartyId(document));
                    adapter.setReceiverId(EbxmlUtil.getToPartyId(document));

                    String packagingVersion = EbxmlUtil.getEbxmlVersion(document);
                    if (packagingVersion != null) {
                        adapter.setPackagingType(PackagerType.EBXML);
                        adapter.setPackagingVersion(packagingVersion);
                    } else {
                        // This is a MessageServiceHandlerException, not an
                        // InvalidDocumentException, so callers that retry without validation on
                        // InvalidDocumentException do not retry for a missing version.
                        throw new MessageServiceHandlerException("cannot determine ebXML version");
                    }
                    
                    // if the header is encapsulated, mark the contents as encrypted, flag the
                    // message as enveloped and drop this body part; the next one moves to index i
                    if (EbxmlUtil.isEncapsulateHeader(document)) {
                        // Every part still in the list is flagged, including the one about to be
                        // removed; with nested encapsulated headers the flag is set again at each
                        // level.
                        updateContentEncryptionInfo(list, true);
                        adapter.setPackagingInfo(PackagingInfoKey.MSG_ENVELOPED, new Boolean("true"));
                        list.remove(i);
                        size--;
                    } else {
                        break;
                    }
                } else {
                    i++;
                }
            }
        } catch (MessageServiceHandlerException e) {
            cat.error("getParsedMessage caught Exception", e);
            throw e;
        } catch (InvalidDocumentException e) {
            cat.error("getParsedMessage caught Exception", e);
            throw e;
        } catch (Exception e) {
            cat.error("getParsedMessage caught Exception", e);
            throw new MessageServiceHandlerException("getParsedDocument caught Exception", e);
        } 
        return document;
    }

    /**
     * Marks each content in the list as having been encrypted or not.
     */
    protected void updateContentEncryptionInfo(ContentList contents, boolean wasEncrypted)
            throws DocumentAccessException {
        
        int size = contents.size();
        ContentAdapter content = null;
        for (int i = 0; i < size; i++) {
            content = contents.get(i);
            content.setWasEncrypted(wasEncrypted);
        }
    }

    /**
     * This method constructs a SOAP Fault message response containing the unpackaging error information
     * associated with the MIME unpackaging error provided and returns the
     * ApplicationDocumentAdapter upon success.
     * 
     * @param requestDocument the ApplicationDocumentAdapter to which the SOAP fault message corresponds
     * @param ebxmlErrorInfo the unpackaging error information.
     * @return an ApplicationDocumentAdapter containing the SOAP fault response.
     * @throws MessageServiceHandlerException if an error occurs building the SOAP Fault response.
     */
    protected ApplicationDocumentAdapter handleUnpackagingErrors(ApplicationDocumentAdapter requestDocument, EbxmlErrorInfo ebxmlErrorInfo)
            throws MessageServiceHandlerException {

        ApplicationDocumentAdapter adapter = null;

        try {
            if (ebxmlErrorInfo != null) {
                // A null error code fails at the comparison below and surfaces as
                // MessageServiceHandlerException. "Invalid Content-Type" maps to a protocol fault,
                // "Unknown" to a client fault and any other code to a server fault.
                String errorCode = ebxmlErrorInfo.getErrorCode();

                /*
                 * update the SOAP Fault message to contain the corresponding
                 * SOAP Fault Code for the MIME unpackaging error.
                 */
                if (errorCode.equals("Invalid Content-Type")) {
                    cat.debug("handleUnpackagingErrors found unpackaging error with ebXML error code: "
                            + "Invalid Content-Type"
                            + ", building SOAP Fault");
                    adapter = buildSOAPFault(requestDocument, SOAPFault.FAULT_CODE_PROTOCOL, ebxmlErrorInfo.getDescription(), null);
                } else if (errorCode.equals("Unknown")) {
                    cat.debug("handleUnpackagingErrors found unpackaging error with ebXML error code: "
                            + "Unknown"
                            + ", building SOAP Fault");
                    adapter = buildSOAPFault(requestDocument, SOAPFault.FAULT_CODE_CLIENT, ebxmlErrorInfo.getDescription(), null);
                } else {
                    cat.debug("handleUnpackagingErrors found unpackaging error with ebXML error code: "
                            + errorCode
                            + ", building SOAP Fault");
                    adapter = buildSOAPFault(requestDocument, SOAPFault.FAULT_CODE_SERVER, ebxmlErrorInfo.getDescription(), null);
                }
            }

            return adapter;
        } catch (MessageServiceHandlerException e) {
            throw e;
        } catch (Exception e) {
            throw new MessageServiceHandlerException("handleUnpackagingErrors caught Exception", e);
        }
    }

    /**
     * This method determines if a MIME unpackaging error occurred and constructs a
     * SOAP Fault message response containing the unpackaging error information
     * and returns the ApplicationDocumentAdapter upon success.  If valid ebXML
     * can be extracted from the inbound document, the error is handed to the
     * first configured IMessageHandler.  When necessary, a SOAP Fault is built
     * with error information back to the sender.
     * 
     * @param requestDocument the ApplicationDocumentAdapter to which the SOAP fault message corresponds
     * @return an ApplicationDocumentAdapter containing the SOAP fault response,
     * 		null if no unpackaging errors were found.
     * @throws MessageServiceHandlerException if an error occurs building the 
     * 		SOAP Fault response.
     */
    protected ApplicationDocumentAdapter handleUnpackagingErrors(ApplicationDocumentAdapter requestDocument)
		throws MessageServiceHandlerException {
			
		ApplicationDocumentAdapter adapter = null;

		try {
			long startTime = System.currentTimeMillis();

			// Error info recorded by the unpackager takes this branch even if the contents parse.
			// The first handler for the version gets handleMessageErrors and its result is
			// returned. Any failure to parse or handle falls back to a fault built from the error
			// info alone. With error info but no contents the result is null.
			EbxmlErrorInfo errInfo = (EbxmlErrorInfo)requestDocument.getPackagingInfo("EbxmlErrorInfo");
			if (errInfo != null) {
				Document document = null;
				/*
				 * check if valid ebXML can be parsed from the inbound document
				 * and if so, hand the document off to the handler.  If no
				 * valid ebXML can be parsed from the inbound document, build
				 * a SOAP Fault to report the error to the sender of the
				 * message in question.
				 */
				ContentList contents = requestDocument.getContents();
				if ((contents != null) && (contents.size() > 0)) {
					try {
						try {
							document = getParsedMessage(requestDocument, _validate);
						} catch (InvalidDocumentException exception) {
							// if document validation failed, re-parse with validation turned off
							if (_validate) {
								document = getParsedMessage(requestDocument, false);
							} else {
								throw exception;
							}
						}
						Object[] msgHandlers = lookupMessageHandlers(requestDocument.getPackagingVersion());
						if ((msgHandlers != null) && (msgHandlers.length > 0)) {
							IMessageHandler msgHandler = (IMessageHandler)msgHandlers[0];
							if (msgHandler != null) {
								// A null result here makes handleMessage carry on as if no
								// unpackaging error occurred.
								adapter = msgHandler.handleMessageErrors(requestDocument, document);
							}
						}
					} catch (Exception e) {
						cat.debug("handleUnpackagingErrors attempted to parse the ebXML header and failed");
						// No DOM is passed, so this fault's detail has no RefToMessageId prefix.
						adapter = handleUnpackagingErrors(requestDocument, errInfo);
					}
				}
			} else {
				/*
				 * no unpackaging error was reported; the root body-part must
				 * be text/xml, otherwise a SOAP Fault is built in response
				 * to the inbound document.
				 */
				adapter = verifyRootBodyPart(requestDocument);
			}

			long endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			cat.info("handleUnpackagingErrors completed"
				+ " processing in " + time + " milliseconds");
		} catch (Exception e) {
			throw new MessageServiceHandlerException("handleUnpackagingErrors caught Exception", e);
        }

        return adapter;
    }

    /**
     * Verified that the root body part of the inbound message was of Content-Type text/xml,
     * if not, a SOAP Fault is built back to the sender of this inbound message.
     * 
     * @param requestDocument the ApplicationDocumentAdapter containing the inbound ebXML message.
     * @return an ApplicationDocumentAdapter containing the SOAP Fault response.
     * @throws MessageServiceHandlerException if an error occurs building the SOAP Fault response.
     */
    protected ApplicationDocumentAdapter verifyRootBodyPart(ApplicationDocumentAdapter requestDocument)
            throws MessageServiceHandlerException {

        ApplicationDocumentAdapter adapter = null;

        try {
            if (requestDocument != null) {
                ContentList contents = requestDocument.getContents();
                if ((contents != null) && (contents.size() > 0)) {
                    ContentAdapter content = contents.get(0);
                    ContentType type = content.getType();
                    ContentType subtype = content.getSubtype();
            
                    // Both the type and the subtype text must match; "TEXT/XML" passes since case
                    // is ignored. An acceptable root or empty contents return null.
                    if ( ! type.equals(ContentType.XML) || ! subtype.getValue().equalsIgnoreCase("text/xml")) {
                        cat.info("verifyRootBodyPart determined that the root MIME body part of the inbound ebXML message was of type: "
                            + type + " and subtype: " + subtype + ", expected text/xml");
                        cat.info("verifyRootBodyPart creating SOAP Fault");
                        Document message = null;
                        try {
                            // Parsing is attempted only so the fault can carry a RefToMessageId;
                            // any failure leaves message null and the fault is built anyway. With
                            // validation off, an InvalidDocumentException is swallowed here as
                            // well.
                            message = getParsedMessage(requestDocument, _validate);
                        } catch (InvalidDocumentException exception) {
                            // if document validation failed, re-parse with validation turned off
                            if (_validate) {
                                message = getParsedMessage(requestDocument, false);
                            }
                        } catch (Exception e) {
                            cat.debug("verifyRootBodyPart could not parse inbound ebXML message");
                        }
                        adapter = buildSOAPFault(requestDocument, SOAPFault.FAULT_CODE_PROTOCOL,
                                                 "Invalid Content-Type: Expected text/xml"
                                                 + ", received type: " + type + " and subtype: " + subtype,
                                                 message);
                    }

                }
            }
        } catch (Exception e) {
            throw new MessageServiceHandlerException("verifyRootBodyParty caugth Exception");
        }

        return adapter;
    }

    /**
     * This method determines whether the inbound <code>ApplicationDocumentAdapter</code> contains
     * a SOAP Fault and, if so, marks the document accordingly.
     * 
     * @param requestDocument the ApplicationDocumentAdapter to be checked if it contains
     * a SOAP Fault.
     * @return a boolean indicating whether the <code>ApplicationDocumentAdapter</code> contains a
     * SOAP Fault.
     * @throws DocumentAccessException if an error occurs extracting information from the 
     * <code>ApplicationDocumentAdapter</code>.
     */
	protected boolean handleSOAPFault(ApplicationDocumentAdapter requestDocument)
			throws DocumentAccessException {
		SOAPFaultMessage fault = null;
		boolean isSOAPFault = false;

		// check if the root body-part is text/xml
		ContentList contents = requestDocument.getContents();
		if ((contents != null) && (contents.size() > 0)) {
			ContentAdapter content = contents.get(0);
			cat.debug("handleSOAPFault determining if inbound document"
					+ " is a SOAP Fault: ContentType = "
					+ content.getType());
			if (content.getType().equals(ContentType.XML)
					&& content.getSubtype().getValue().equalsIgnoreCase("text/xml")) {
				InputStream in = null;
				try {
					in = new VirtualDataInputStream(content.getVirtualData());
					// skip a leading CRLF, otherwise start over from the beginning
					byte[] bytes = new byte[2];
					// A stream shorter than two bytes is also rewound before SOAPFaultMessage
					// reads it.
					if (in.read(bytes, 0, 2) == 2) {
						byte b0 = 0x0D;
						byte b1 = 0x0A;
						if ((bytes[0] != b0) || (bytes[1] != b1)) {
							in.reset();
						}
					} else {
						in.reset();
					}
					// Any failure here leaves fault null, so the call below returns false and the
					// message is treated as ordinary ebXML.
					fault = new SOAPFaultMessage(in);
				} catch (Exception e) {
					cat.debug("handleSOAPFault determined inbound message is not a SOAP Fault: "
							+ e.getMessage());
				} finally {
					EbxmlUtil.closeInputStream(in);
				}
				// Reached only for a text/xml root part; any other root reports false without a
				// parse.
				return handleSOAPFault(requestDocument, fault);
			}
		}
		return isSOAPFault;
	}

    /**
     * This method records an inbound SOAP Fault contained in the
     * <code>ApplicationDocumentAdapter</code>.
     * 
     * @param requestDocument the ApplicationDocumentAdapter containing the SOAP Fault.
     * @param fault the SOAPFaultMessage object.
     * @return a boolean indicating whether the <code>ApplicationDocumentAdapter</code> contains a
     * SOAP Fault.
     * @throws DocumentAccessException if an error occurs extracting information from the 
     * <code>ApplicationDocumentAdapter</code>.
     */
	protected boolean handleSOAPFault(ApplicationDocumentAdapter requestDocument, SOAPFaultMessage fault)
			throws DocumentAccessException {
		
		String refToMessageId = null;
		boolean isSOAPFault = false;
		
		if (fault != null) {
			cat.debug("handleSOAPFault determined that inbound document is a SOAP Fault");
			isSOAPFault = true;
			IFault faultObj = fault.getFault();

			// the inbound Receipt may hold the RefToMessageId
			Receipt deliveryReceipt = (Receipt)requestDocument.getReceipt();
			
			cat.debug("handleSOAPFault retrieved Receipt object: "
				+ deliveryReceipt + " from Inbound request to determine the RefToMessageId");
			if (deliveryReceipt != null) {
				refToMessageId = deliveryReceipt.getOriginalMessageId();
				cat.debug("handleSOAPFault retrieved RefToMessageId: "
					+ refToMessageId + " from Receipt object");
			}
			// The Receipt's original message id takes precedence; the detail text is consulted
			// only when the Receipt gives none.
			if ((refToMessageId == null) && (faultObj != null)) {
				// guard against a null detail
				String detail = faultObj.getDetail();
				detail = (detail == null) ? "" : detail;
				// get messageId from detail text
				refToMessageId = getMessageIdFromSOAPFaultDetail(detail);
			}
			
			// the inbound SOAP Fault gets a newly generated MessageId
			String messageId = EbxmlUtil.generateMessageId();
			// This new id, not the fault's own header, is what the inbound correlation entry below
			// is stored under.
			requestDocument.setMessageId(messageId);
			requestDocument.setGlobalUniqueId(messageId);
			
			if (refToMessageId != null) {
				cat.debug("handleSOAPFault retrieved refToMessageId from inbound document: "
					+ refToMessageId);
				if (_correlationManager != null) {
					try {
						// Finds the message this fault refers to among outbound entries. Its To
						// party becomes the fault's sender and its From party the receiver, since
						// the fault comes from the party the original went to. Any failure in this
						// block, including parsing the stored message, is only logged and leaves
						// the party ids as they were.
						ICorrelationEntry entry = _correlationManager.findByMessageId(refToMessageId, Direction.OUTBOUND);

						cat.debug("handleSOAPFault retrieved CorrelationEntry: "
							+ entry + " for MessageId: " + refToMessageId);
						if (entry != null) {
							// correlation id is associated with the entry
							String correlationId = entry.getCorrelationId();

							// the inbound Sender PartyId will also be the To PartyId from
							// the document referenced by the MessageId
							String partyId;
							VirtualData data = entry.getMessageData();
							if (data != null) {
								VirtualDataInputStream dataStream = new VirtualDataInputStream(data);
								Document doc;
								try {
									doc = EbxmlUtil.getDOMDocument(dataStream);
								} finally {
									EbxmlUtil.closeInputStream(dataStream);
								}
								partyId = EbxmlUtil.getToPartyId(doc);
								cat.debug("handleSOAPFault retrieved To PartyId: "
									+ partyId + " for MessageId: " + refToMessageId);
								requestDocument.setSenderId(partyId);

								// inbound Receiver PartyId will also be From Party Id
								partyId = EbxmlUtil.getFromPartyId(doc);
								cat.debug("handleSOAPFault retrieved From PartyId: "
									+ partyId + " for MessageId: " + refToMessageId);
								requestDocument.setReceiverId(partyId);
							} else {
								cat.debug("handleSOAPFault could not retrieve"
									+ " To and From Party ids for MessageId: "
									+ refToMessageId + ", CorrelationEntry message data was null");
							}
							// Stored as an inbound entry under the original's correlation id; a
							// duplicate entry is only logged.
							try {
								requestDocument.setCorrelationEntry(addConversationEntry(fault, Direction.INBOUND,
									correlationId, messageId, refToMessageId));
							} catch (DuplicateCorrelationEntryException duplicateException) {
								cat.debug("buildSOAPFaultt caught DuplicateCorrelationEntryException"
									+ " while attempting to store SOAP Fault message");
							}
						}
					} catch (Exception e) {
						cat.debug("handleSOAPFault caught exception", e);
					}
				}
			} else {
				cat.debug("handleSOAPFault could not retrieve refToMessageId"
					+ " from inbound SOAP Fault document");
			}
			
			// update the inbound Receipt object for the EbxmlDispositionDetail
			if (deliveryReceipt == null) {
				deliveryReceipt = new Receipt();
			}
			deliveryReceipt.setDispositionDetails(EbxmlDispositionDetail.SOAP_FAULT);
			if (refToMessageId != null) {
				deliveryReceipt.setOriginalMessageId(refToMessageId);
			}
			deliveryReceipt.setType(ContentType.FAULT);
			cat.debug("handleSOAPFault setting Receipt object: "
				+ deliveryReceipt + " with DispositionDetail: "
				+ EbxmlDispositionDetail.SOAP_FAULT + " in inbound document");
			requestDocument.setReceipt(deliveryReceipt);
			requestDocument.setMessageType(ContentType.FAULT);
		}
		return isSOAPFault;
	}

    /**
     * This method constructs a SOAP Fault message response with the fault code and detail
     * provided and returns the ApplicationDocumentAdapter containing the SOAP fault.
     * 
     * @param requestDocument the ApplicationDocumentAdapter to which the SOAP fault message corresponds.
     * @param faultCode the fault code of the SOAP Fault to build.
     * @param faultDetail the text to place in the detail portion of the SOAP Fault.
     * @param requestBody the Document containing the SOAP Body from the ebXML that caused the error, this 
     * 	will be used for correlation.
     * @return an ApplicationDocumentAdapter containing the SOAP Fault response.
     * @throws MessageServiceHandlerException if an error occurs building the SOAP Fault
     * response.
     */
	protected ApplicationDocumentAdapter buildSOAPFault(ApplicationDocumentAdapter requestDocument,
		String faultCode, String faultDetail, Document requestBody) throws MessageServiceHandlerException {
		ApplicationDocumentAdapter document = null;

		try {
			SOAPFault fault = new SOAPFault();
			fault.setFaultCode(faultCode);
			// set the mandatory but unused Fault String field
			fault.setFaultString("Invalid Request");

			String bodyMessageId = null;
			String conversationId = null;
			Receipt faultReceipt = new Receipt();
			faultReceipt.setType(ContentType.FAULT);
			faultReceipt.setDispositionDetails(EbxmlDispositionDetail.SOAP_FAULT);

			// Without a DOM the fault has no RefToMessageId prefix, no original id in its Receipt
			// and no correlation entry.
			if (requestBody != null) {
				try {
					bodyMessageId = EbxmlUtil.getMessageId(requestBody);
					conversationId = EbxmlUtil.getConversationId(requestBody);

					// update the in memory Receipt object with the RefToMessageId
					faultReceipt.setOriginalMessageId(bodyMessageId);

					// update the SOAP Fault object with the RefToMessageId
					StringBuffer sb = new StringBuffer();
					// The detail takes the form "RefToMessageId=<id>;<text>", for example
					// "RefToMessageId=m1;Error occured parsing the ebXML message: ...".
					// getMessageIdFromSOAPFaultDetail reads the id back from the first token of
					// this same form.
					sb.append("RefToMessageId");
					sb.append("=");
					sb.append(bodyMessageId);
					sb.append(";");
					sb.append(faultDetail);
					faultDetail = sb.toString();
				} catch (InvalidDocumentException e) {
					cat.debug("buildSOAPFault caught Exception extracting MessageId from ebXML"
						+ " Message, continuing to build SOAP Fault", e);
				}
			}
			
			// notify the adapter that the inbound document was rejected
			requestDocument.setRejected(faultDetail);
			// The rejection text set on the request and the fault detail are the same string,
			// prefix included.
			fault.setDetail(faultDetail);
			
			// wrap the fault in a SOAP Fault message
			SOAPFaultMessage sf = new SOAPFaultMessage();
			sf.setFault(fault);

			// create a new ApplicationDocumentAdapter with the contents updated for the SOAP Fault
			document = _docFactory.createDocument();
			document.setReceipt(faultReceipt);
			document.setMessageType(ContentType.FAULT);
			document.setPackagingInfo(PackagingInfoKey.MSG_TYPE, ContentType.FAULT);

			// the MessageId for the SOAP Fault will be a new one, since a new SOAP
			// message is being generated to acknowledge the request document
			String messageId =  EbxmlUtil.generateMessageId();
			document.setMessageId(messageId);
			document.setGlobalUniqueId(messageId);
			
			// include the conversationId in the adapter response if it was found in the inbound document
			if ((conversationId != null) && (conversationId.length() > 0)) {
				// A correlation entry is recorded only when the request carried a non-empty
				// ConversationId; a duplicate entry is logged and the fault is still returned.
				try {
					document.setCorrelationEntry(addConversationEntry(sf, Direction.OUTBOUND,
						conversationId, messageId, bodyMessageId));
				} catch (DuplicateCorrelationEntryException e) {
					cat.debug("buildSOAPFaultt caught DuplicateCorrelationEntryException"
						+ " while attempting to store SOAP Fault message");
				}
			}
			
			VirtualData data = new VirtualData();
			sf.writeTo(new VirtualDataOutputStream(data), true);
			ContentAdapter content = document.addContent(data, null);
			content.setType(ContentType.XML);
			content.setSubtype(ContentType.EBXML);
			// Runs after the content is added; it swaps the request's sender and receiver onto the
			// fault and marks both adapters for a synchronous reply.
			setFaultResponseProperties(requestDocument, document);
		} catch (Exception e) {
            throw new MessageServiceHandlerException("Error building SOAP Fault message", e);
        }
        return document;
    }

    /**
     * @param detailField text of the detailField portion of the SOAP Fault.
     * @return the MessageId of the document identified in the SOAP Fault detailField
     * text, if present.
     */
    protected String getMessageIdFromSOAPFaultDetail(String detailField) {
        cat.debug("getMessageIdFromSOAPFaultDetail attempting to extract"
            + " refToMessageId from SOAP Fault detail field");

        String refToMessageId = null;
        // Only the first ';'-separated token is examined, and its name matches ignoring case.
        // "RefToMessageId=m1;text" yields "m1" and "reftomessageid=a=b" yields "a=b", while
        // "text;RefToMessageId=m1" and "" yield null.
        StringTokenizer tokens = new StringTokenizer(detailField, ";");
        String propertyName = null;
        if (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            if (token != null) {
                int position = token.indexOf("=");
                if (position != -1) {
                    propertyName = token.substring(0, position);
                    if ((propertyName != null) &&
                        propertyName.equalsIgnoreCase("RefToMessageId")) {
                        refToMessageId = token.substring(position + 1);
                    }
                }
            }
        }

        cat.debug("getMessageIdFromSOAPFaultDetail extracted refToMessageId: "
            + refToMessageId + " from SOAP Fault detail field");

        return refToMessageId;
    }
}
