package com.elronor.businessprotocol.ebxml.msh;

import com.elronor.businessprotocol.ebxml.cpa.CpaHandlerFactory;
import com.elronor.businessprotocol.ebxml.cpa.CpaHandler;
import com.elronor.businessprotocol.ebxml.cpa.CpaProfile;
import com.elronor.businessprotocol.ebxml.cpa.document.CpaDocument;
import com.elronor.businessprotocol.ebxml.cpa.document.CpaDocumentException;
import com.elronor.businessprotocol.ebxml.cpa.document.EbxmlBinding;
import com.elronor.businessprotocol.ebxml.document.AcknowledgmentDocument;
import com.elronor.businessprotocol.ebxml.document.AcknowledgmentMessage;
import com.elronor.businessprotocol.ebxml.document.DeliveryReceiptMessage;
import com.elronor.businessprotocol.ebxml.document.DetailedDocumentException;
import com.elronor.businessprotocol.ebxml.document.EbxmlDocument;
import com.elronor.businessprotocol.ebxml.document.ErrorElement;
import com.elronor.businessprotocol.ebxml.document.ErrorList;
import com.elronor.businessprotocol.ebxml.document.ErrorMessage;
import com.elronor.businessprotocol.ebxml.document.Manifest;
import com.elronor.businessprotocol.ebxml.document.PartyId;
import com.elronor.businessprotocol.ebxml.document.PongMessage;
import com.elronor.businessprotocol.ebxml.document.QualityOfServiceInfo;
import com.elronor.businessprotocol.ebxml.document.Reference2;
import com.elronor.businessprotocol.ebxml.document.StatusRequest;
import com.elronor.businessprotocol.ebxml.document.StatusResponse;
import com.elronor.businessprotocol.ebxml.document.StatusResponseMessage;
import com.elronor.businessprotocol.ebxml.document.ViaHeader;
import com.elronor.businessprotocol.ebxml.document.ValidationException;
import com.elronor.businessprotocol.ebxml.document.soap.SoapDocument;
import com.elronor.businessprotocol.ebxml.document.soap.SoapException;
import com.elronor.businessprotocol.ebxml.document.soap.SoapFault;
import com.elronor.businessprotocol.ebxml.document.xmldsig.Signature2;
import com.elronor.businessprotocol.ebxml.document.xmldsig.SignedInfo;
import com.elronor.businessprotocol.mcd.McdHandler;
import com.elronor.businessprotocol.mcd.McdHandlerFactory;
import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.CryptoUtil;
import com.elronor.businessprotocol.ebxml.correlation.ConversationEntryHandler;
import com.elronor.businessprotocol.correlation.CorrelationEntry;
import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.businessprotocol.correlation.CorrelationEntryException;
import com.elronor.businessprotocol.correlation.CorrelationQueryException;
import com.elronor.businessprotocol.correlation.DuplicateCorrelationEntryException;
import com.elronor.businessprotocol.ebxml.cpa.CpaDataException;
import com.elronor.businessprotocol.ebxml.cpa.CpaHandlerException;
import com.elronor.businessprotocol.ebxml.cpa.CpaElementNotFoundException;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtils;
import com.elronor.businessprotocol.ebxml.packager.EbxmlErrorInfo;
import com.elronor.businessprotocol.ebxml.packager.PackagingInfoKey;
import com.elronor.businessprotocol.msh.HandlerException;
import com.elronor.businessprotocol.msh.IMessageServiceHandler;
import com.elronor.businessprotocol.msh.MessageServiceHandlerException;
import com.elronor.businessprotocol.msh.builder.IMessageBuilder;
import com.elronor.businessprotocol.msh.config.document.MessageBuilder;
import com.elronor.businessprotocol.msh.config.document.MessageHandler;
import com.elronor.businessprotocol.msh.config.document.Property;
import com.elronor.businessprotocol.msh.handler.IMessageHandler;
import com.elronor.businessprotocol.ebxml.document.DocumentException2;
import com.elronor.businessprotocol.mcd.McdException;
import com.elronor.businessprotocol.xml.tree.InvalidDocumentException;
import com.elronor.businessprotocol.xml.tree.XmlTreeException;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ApplicationDocumentFactoryAdapter;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.framework.Receipt;
import com.elronor.packager.framework.ReceiptRequest;
import com.elronor.util.ExceptionUtil;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;
import com.elronor.util.VirtualDataOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Category;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * Title:        MessageServiceHandler.java
 * Description:  <p>This class implements an ebXML Message Service Handler.  An ebXML
 *               MessageServiceHandler object handles the ebXML-specific processing of
 *               outbound and inbound messages.</p>
 *
 *               <p>The process() methods handle inbound ebXML messages and return the
 *               response document, if any.  They set the isSynchronousReplyRequested flag
 *               of the inbound and response ApplicationDocument objects, which indicates
 *               whether or not the response is to be returned synchronously.</p>
 *
 *               <p>The handleContent() method builds the ebXML header of an outbound
 *               message and adds the header and the payload to the ApplicationDocument
 *               object before it is sent to the packager.</p>
 *
 * Packaging info keys used by this class:
 *
 * AcknowledgementInfo - The acknowledgement information of an inbound ebXML message.
 *
 * ErrorInfo - Information about an inbound ebXML error message or SOAP Fault.
 *
 * EbxmlErrorInfo - An unpackaging error reported for an inbound document.
 *
 * EbxmlPackagingInfo - The ebXML header values of a message such as the service, action
 * and message ids.
 *
 * MessageType - Set to SOAP_FAULT on SOAP Fault responses.
 *
 * Signed - Whether an ebXML error response is to be signed.
 */
public class MessageServiceHandler extends ConversationEntryHandler implements com.elronor.businessprotocol.msh.MessageServiceHandler,
                                                                           IMessageServiceHandler
{
   static Category logger = Category.getInstance(MessageServiceHandler.class.getName());

   /**
    * Action values matched ignoring case by determineResponse; any other action is processed as a
    * business message by handleEbxmlMessage.
    */
   public static final String PING = "Ping";
   public static final String STATUS_REQUEST = "StatusRequest";
   /**
    * Status values written into a StatusResponse. UnAuthorized is the default; Received is used
    * only when the correlation store holds a REQUEST entry for the referenced message.
    */
   public static final String UNAUTHORIZED = "UnAuthorized";
   public static final String NOT_RECOGNIZED = "NotRecognized";
   public static final String RECEIVED = "Received";
   public static final String STATUS = "Status";
   public static final String SIGN = "Sign";
   public static final String ACK = "Ack";
   public static final String HIGHEST_SEVERITY = "HighestSeverity";
   /**
    * Compared ignoring case with an inbound ErrorList's highest severity to decide whether the
    * message is an ebXML error message that gets no response.
    */
   public static final String ERROR = "Error";
   /**
    * buildSoapFault stores SOAP_FAULT_TYPE under the MESSAGE_TYPE packaging key, and
    * setSyncReplyForResponse relies on that pair to force a synchronous reply for SOAP Faults.
    */
   public static final String SOAP_FAULT_TYPE = "SOAP_FAULT";
   public static final String MESSAGE_TYPE = "MessageType";
   /**
    * Packaging info key for a Boolean set by createErrorResponse. It is true only when the error
    * message was given a Signature2 for a signed acknowledgement.
    */
   public static final String SIGNED = "Signed";

   protected ApplicationDocumentFactoryAdapter documentFactory = null;
   /**
    * Created by initialize(); findCpa and findCpaById create it again from the factory if it is
    * null at lookup time.
    */
   protected CpaHandler cpaHandler = null;
   /**
    * Only the three-argument constructor and the one taking an msh_config.xml entry set this; the
    * other constructors leave it false.
    */
   protected boolean validationEnabled = false;
   protected McdHandler mcdHandler = null;
   /**
    * Set by the constructor taking an entry of msh_config.xml: the entry, the SAX error handler
    * used to validate inbound headers, and the message handlers and builders it names, each kept
    * in a Vector under its ebXML version.
    */
   protected com.elronor.businessprotocol.msh.config.document.MessageServiceHandler mshConfig = null;
   protected String saxErrorHandler = null;
   protected HashMap messageHandlers = new HashMap();
   protected HashMap messageBuilders = new HashMap();

   /**
    * Null arguments raise IllegalArgumentException directly, before anything is assigned. Any
    * failure inside the try, from the McdHandler factory or from initialize(), is wrapped in a
    * HandlerException.
    */
   public MessageServiceHandler(ApplicationDocumentFactoryAdapter documentFactory, String mcdHandlerConfig) throws HandlerException, IOException
   {
      if (documentFactory == null)
         throw(new IllegalArgumentException("factory is null"));

      if (mcdHandlerConfig == null)
         throw(new IllegalArgumentException("mcdHandlerConfig is null"));

      this.documentFactory = documentFactory;

      try
      {
         this.mcdHandler = McdHandlerFactory.getInstance(mcdHandlerConfig).getMcdHandler("ebXML", "1.0");

         // Do ebXML-specific initializations
         initialize();

         logger.info("ebXML MessageServiceHandler initialized McdHandler from " +
                     mcdHandlerConfig + " config file");
      }
      catch (Exception e)
      {
         throw(new HandlerException("MessageServiceHandler initialization failed", e));
      }
   }

   /**
    * Same as the configuration-file constructor but takes a ready McdHandler, so only initialize()
    * can fail and be wrapped.
    */
   public MessageServiceHandler(ApplicationDocumentFactoryAdapter documentFactory, McdHandler mcdHandler) throws HandlerException, IOException
   {
      if (documentFactory == null)
         throw(new IllegalArgumentException("factory is null"));

      if (mcdHandler == null)
         throw(new IllegalArgumentException("mcdHandler is null"));

      this.documentFactory = documentFactory;
      this.mcdHandler = mcdHandler;

      try
      {
         // Do ebXML-specific initializations
         initialize();
      }
      catch (Exception e)
      {
         throw(new HandlerException("MessageServiceHandler initialization failed", e));
      }
   }

   /**
    * Constructs the handler and sets the ebXML document validation flag.
    *
    * @param mcdHandlerConfig The path to the MCD properties file.
    * @param validate True if inbound ebXML messages should be validated, false otherwise.
    */
   public MessageServiceHandler(ApplicationDocumentFactoryAdapter documentFactory, String mcdHandlerConfig, boolean validate) throws HandlerException, IOException
   {
      // The flag is assigned after the delegated constructor has finished, so it is still false
      // while initialize() runs.
      this(documentFactory, mcdHandlerConfig);
      validationEnabled = validate;
      logger.debug("ebXML MessageServiceHandler initialized with ebXML document validation: " + validate);
   }

   /**
    * Constructs the handler from its entry in msh_config.xml, as MessageServiceHandlerFactory does.
    * The entry's properties set the validation of inbound headers (msh.message.validate), the SAX
    * error handler used then (msh.message.validate.errorHandler) and the MCD handler configuration
    * handed to each message handler as mh.mcdHandlerConfigPath (msh.mcdHandlerConfigPath). The
    * message handlers and builders the entry names are created for their ebXML versions; one that
    * cannot be created is logged and left out.
    */
   public MessageServiceHandler(ApplicationDocumentFactoryAdapter documentFactory,
                                com.elronor.businessprotocol.msh.config.document.MessageServiceHandler mshConfig) throws IOException
   {
      if (documentFactory == null)
         throw(new IllegalArgumentException("factory is null"));

      if (mshConfig == null)
         throw(new IllegalArgumentException("mshConfig is null"));

      this.documentFactory = documentFactory;
      this.mshConfig = mshConfig;

      Property property = mshConfig.getProperty("msh.message.validate");
      validationEnabled = (property != null) && Boolean.valueOf(property.getText()).booleanValue();

      property = mshConfig.getProperty("msh.message.validate.errorHandler");
      saxErrorHandler = (property != null) ? property.getText() : null;

      property = mshConfig.getProperty("msh.mcdHandlerConfigPath");
      List configs = mshConfig.getMessageHandlers();

      for (int i = 0; (configs != null) && (i < configs.size()); i++)
      {
         MessageHandler config = (MessageHandler)configs.get(i);

         if (property != null)
            config.setProperty(new Property("mh.mcdHandlerConfigPath", property.getText()));

         addConfigured(messageHandlers, config.getVersion(), config.getHandler(),
                       new Class[] {ApplicationDocumentFactoryAdapter.class, MessageHandler.class},
                       new Object[] {documentFactory, config});
      }

      configs = mshConfig.getMessageBuilders();

      for (int i = 0; (configs != null) && (i < configs.size()); i++)
      {
         MessageBuilder config = (MessageBuilder)configs.get(i);
         addConfigured(messageBuilders, config.getVersion(), config.getBuilder(), new Class[0], new Object[0]);
      }
   }

   /**
    * Creates the named message handler or builder and adds it to the ones kept for the version.
    */
   protected void addConfigured(HashMap table, String version, String className, Class types[], Object args[])
   {
      try
      {
         Object instance = Class.forName(className).getConstructor(types).newInstance(args);

         if (table.get(version) == null)
            table.put(version, new Vector());

         ((Vector)table.get(version)).add(instance);
         logger.debug("ebXML MessageServiceHandler created " + className + " for ebXML version " + version);
      }
      catch (Exception e)
      {
         logger.error("ebXML MessageServiceHandler cannot create " + className + " for ebXML version " + version, e);
      }
   }

   /**
    * Builds the outbound ebXML message into the document: each message builder configured for the
    * version of the document's EbxmlPackagingInfo, or for the document's packaging version when
    * the info names none, builds in turn on the same document.
    *
    * @param content The payload content of the outbound message.
    * @param document The outbound document, holding a PackagingInfo under EbxmlPackagingInfo.
    * @exception MessageServiceHandlerException Thrown if the ebXML message cannot be built.
    */
   public void buildMessage(ContentAdapter content, ApplicationDocumentAdapter document) throws MessageServiceHandlerException
   {
      if (document == null)
         throw(new IllegalArgumentException("document is null"));

      try
      {
         PackagingInfo info = (PackagingInfo)document.getPackagingInfo("EbxmlPackagingInfo");

         if (info == null)
            throw(new MessageServiceHandlerException("Cannot build ebXML document, getPackagingInfo on the outbound ApplicationDocumentAdapter returned null"));

         String version = info.getVersion();

         if ((version == null) || (version.length() == 0))
            version = document.getPackagingVersion();

         Vector builders = (Vector)messageBuilders.get(version);

         if (builders == null)
            logger.info("buildMessage cannot build ebXML message, no IMessageBuilders configured for ebXML version " + version);

         for (int i = 0; (builders != null) && (i < builders.size()); i++)
            ((IMessageBuilder)builders.get(i)).buildMessage(content, document);
      }
      catch (MessageServiceHandlerException e)
      {
         throw(e);
      }
      catch (Exception e)
      {
         throw(new MessageServiceHandlerException("buildMessage caught Exception", e));
      }
   }

   /**
    * Builds the error message answering the inbound document with the message builders configured
    * for its ebXML version, read from its header when the document has none. The last error
    * message a builder returns is the result.
    *
    * @param document The inbound document the error message answers.
    * @exception MessageServiceHandlerException Thrown if the error message cannot be built.
    */
   public ApplicationDocumentAdapter buildErrorMessage(ApplicationDocumentAdapter document) throws MessageServiceHandlerException
   {
      if (document == null)
         throw(new IllegalArgumentException("document is null"));

      ApplicationDocumentAdapter response = null;

      try
      {
         if ((document.getPackagingVersion() == null) || (document.getPackagingVersion().length() == 0))
            getParsedMessage(document, validationEnabled);

         Vector builders = (Vector)messageBuilders.get(document.getPackagingVersion());

         if (builders == null)
            throw(new MessageServiceHandlerException("buildErrorMessage cannot build ebXML message, no IMessageBuilders configured for ebXML version " + document.getPackagingVersion()));

         for (int i = 0; i < builders.size(); i++)
         {
            ApplicationDocumentAdapter built = ((IMessageBuilder)builders.get(i)).buildErrorMessage(documentFactory, document);

            if (built != null)
               response = built;
         }
      }
      catch (MessageServiceHandlerException e)
      {
         throw(e);
      }
      catch (Exception e)
      {
         throw(new MessageServiceHandlerException("buildErrorMessage caught Exception", e));
      }

      return(response);
   }

   /**
    * Handles an inbound ebXML message. Unpackaging errors and inbound SOAP Faults are handled as
    * process() handles them; any other message is parsed and handed to each message handler
    * configured for its ebXML version, the last response one of them returns being the response.
    * A message that cannot be handled is answered with a SOAP Fault: a Client fault when its header
    * cannot be parsed, a Server fault otherwise.
    *
    * @param document The inbound document.
    * @return The response document, or null if there is none.
    * @exception MessageServiceHandlerException Thrown if not even the SOAP Fault can be built.
    */
   public ApplicationDocumentAdapter handleMessage(ApplicationDocumentAdapter document) throws MessageServiceHandlerException
   {
      if (document == null)
         throw(new IllegalArgumentException("document is null"));

      ApplicationDocumentAdapter response = null;

      try
      {
         ContentList contents = document.getContents();

         if ((contents == null) || (contents.size() == 0))
            throw(new HandlerException("Internal server error, no MIME unpackaged contents"));

         response = handleUnpackagingErrors(document);

         if ((document.getPackagingInfo("EbxmlErrorInfo") == null) && !isSoapFault(document))
         {
            getParsedMessage(document, validationEnabled);
            Vector handlers = (Vector)messageHandlers.get(document.getPackagingVersion());

            for (int i = 0; (handlers != null) && (i < handlers.size()); i++)
            {
               ApplicationDocumentAdapter handlerResponse = ((IMessageHandler)handlers.get(i)).handleMessage(document);

               if (handlerResponse != null)
                  response = handlerResponse;
            }
         }
      }
      catch (Exception e)
      {
         try
         {
            // The fault goes back to the sender, synchronously, as the faults built by process() do
            String detail = ExceptionUtil.getRecursiveMessage(e);
            boolean invalid = ExceptionUtil.getFirstCause(e) instanceof InvalidDocumentException;

            response = buildSoapFault(null, invalid ? SoapFault.CLIENT_CODE : SoapFault.SERVER_CODE, detail);
            document.setRejected(detail);
            response.setSenderId(document.getReceiverId());
            response.setReceiverId(document.getSenderId());
            setPackagingDefaults(response);
            setSyncReplyForResponse(document, response, null, null);
            setSoapActionHeader(response);
         }
         catch (Exception ex)
         {
            throw(new MessageServiceHandlerException("handleMessage caught Exception", ex));
         }
      }

      return(response);
   }

   /**
    * Returns the properties of the msh_config.xml entry this handler was built from, or null.
    */
   public Properties getProperties() throws MessageServiceHandlerException
   {
      return((mshConfig != null) ? mshConfig.convertToProperties() : null);
   }

   /**
    * Parses the ebXML header of the inbound document into a DOM document, kept under the DOM_MSG
    * packaging info for the message handlers and builders, and sets the party ids and the ebXML
    * version of the document from it. An encapsulating header (action Encapsulate-Encrypted) marks
    * the contents as encrypted and the message as enveloped, and is dropped so that the header it
    * encapsulates is parsed next.
    *
    * @param document The inbound document.
    * @param validate True if the header is validated while it is parsed.
    * @return The DOM document of the header, or null if no content has a stream.
    */
   protected org.w3c.dom.Document getParsedMessage(ApplicationDocumentAdapter document, boolean validate) throws Exception
   {
      ContentList contents = document.getContents();
      org.w3c.dom.Document header = null;

      document.setPackagingInfo(PackagingInfoKey.MSG_ENVELOPED, Boolean.FALSE);

      for (int i = 0; i < contents.size(); )
      {
         InputStream in = contents.get(i).getStream();

         if (in == null)
         {
            i++;
            continue;
         }

         try
         {
            header = EbxmlUtil.getDOMDocument(in, saxErrorHandler, validate);
         }
         finally
         {
            in.close();
         }

         document.setPackagingInfo(PackagingInfoKey.DOM_MSG, header);
         document.setSenderId(EbxmlUtil.getFromPartyId(header));
         document.setReceiverId(EbxmlUtil.getToPartyId(header));

         String version = EbxmlUtil.getEbxmlVersion(header);

         if (version == null)
            throw(new HandlerException("cannot determine ebXML version"));

         document.setPackagingType(PackagerType.EBXML);
         document.setPackagingVersion(version);

         if (!EbxmlUtil.isEncapsulateHeader(header))
            break;

         for (int j = 0; j < contents.size(); j++)
            contents.get(j).setWasEncrypted(true);

         document.setPackagingInfo(PackagingInfoKey.MSG_ENVELOPED, Boolean.TRUE);
         contents.remove(i);
      }

      return(header);
   }

   /**
    * Logging is configured before the CPA handler is loaded, so anything logged while loading uses
    * the configured logging.
    */
   protected void initialize() throws CpaDataException, CpaHandlerException
   {
      // Configure Log4j logging
      com.elronor.businessprotocol.logging.config.Log4jConfigurator configurator = com.elronor.businessprotocol.logging.config.Log4jConfigurator.getInstance();
      configurator.configure();

      // Create a document handler
      loadCpaHandler();
   }

   /**
    * Processes an inbound ebXML document and returns the response document, if any.
    *
    * @param document The inbound ApplicationDocument representation.
    * @return The response ApplicationDocument, or null if there is none.
    * @exception HandlerException
    */
   public ApplicationDocumentAdapter process(ApplicationDocumentAdapter document, boolean async) throws HandlerException
   {
      // Uses sendSyncReply true, so an accepted business message is written to the McdHandler.
      return(process(document, async, true));
   }

   /**
    * Processes an inbound ebXML document and returns the response document, if any.
    *
    * @param document The inbound ApplicationDocument representation.
    * @return The response ApplicationDocument, or null if there is none.
    * @exception HandlerException
    */
   public ApplicationDocumentAdapter process(ApplicationDocumentAdapter document, boolean async, boolean sendSyncReply) throws HandlerException
   {
      // Steps: unpackaging errors are checked first, then the header is parsed from content 0, the
      // CPA is looked up, the sync-reply mode is set on the inbound document and a response is
      // selected. The response then gets packaging defaults, sync reply mode, CPA resend
      // parameters and the SOAPAction header; each of those steps accepts a null response.
      if (document == null)
         throw(new IllegalArgumentException("document is null"));

      ApplicationDocumentAdapter response = null;
      ContentAdapter content = null;
      EbxmlDocument doc = null;
      CpaProfile cpa = null;
      CpaProfile cpaInspector = null;

      try
      {
         // Get the array of content wrappers for the inbound document
         ContentList contents = document.getContents();
         logger.debug("handleMessage received unpackaged document with " + ((contents != null) ? contents.size() : 0) + " contents");

         // Check for processing errors in the inbound document
         response = handleUnpackagingErrors(document);

         // One content type must be included
         if ((response == null) && ((contents == null) || (contents.size() == 0)))
         {
            throw(new HandlerException("document contains no contents"));
         }
         else if ((document.getMessageType() == null) ||
                  !(document.getMessageType().equals(ContentType.FAULT)))
         {
            if (response == null)
            {
               // Get the first content object for processing
               content = contents.get(0);

               // Write ebXML document stream to an EbxmlDocument object for processing
               doc = new EbxmlDocument(content.getStream(), async);

               // Set the global document ID so that it is used for MCD purposes
               String messageId = doc.getMessageId();
               document.setGlobalUniqueId(messageId);

               // **** MSH: Set the messageId with the messageId from the ebXML message ****
               document.setMessageId(messageId);

               String conversationId = doc.getConversationId();

               // **** MSH: Set the To and From Party Ids within the ApplicationDocument ****
               String partyToId = doc.getToParty().getPartyIdValue();
               String partyFromId = doc.getFromParty().getPartyIdValue();

               logger.debug("handleMessage parsed ebXML document, MessageId: " + messageId +
                            "\nConversationId: " + conversationId +
                            "\nRefToMessageId: " + doc.getRefToMessageId() +
                            "\nFrom: " + partyFromId +
                            "\nTo: " + partyToId);

               document.setReceiverId(partyToId);
               document.setSenderId(partyFromId);

               // The CPA id of the document is used. If it is null or empty
               // the CPA lookup is skipped and both profiles stay null.
               String messageSignature = doc.getCPAId();

               if ((messageSignature != null) && (messageSignature.length() > 0))
               {
                  String service = doc.getService();
                  String action = doc.getAction();

                  // Look up the CPA unless the document is an ebXML Message Service or MessageError message
                  if (!service.equals("uri:www.ebxml.org/messageService/") && !action.equals("MessageError"))
                  {
                     // Get CPA document and Receiving Party's CPA for use during processing
                     CpaDocument cpaDocument = findCpaById(messageSignature);

                     // If the CPA was found, create the CPA inspectors for the sending and receiving parties
                     if (cpaDocument != null)
                     {
                        // cpaInspector is the sending (From) party's profile and cpa the receiving
                        // (To) party's. They are built together, so both are either null or set
                        // when passed on.
                        cpaInspector = new CpaProfile(cpaDocument, doc, doc.getFromParty().getPartyIdValue());
                        cpa = new CpaProfile(cpaDocument, doc, doc.getToParty().getPartyIdValue());
                     }
                  }
               }

               // This must run before selectResponse, because handleEbxmlMessage reads the inbound
               // document's synchronous reply flag to decide how a duplicate is answered.
               setSyncReplyMode(document, doc, cpaInspector);

               // Select ebXML response method based on document
               response = selectResponse(document, doc, cpa, cpaInspector, sendSyncReply);
            }
            else
            {
               // Return the unpackaging error response as it is
               return(response);
            }
         }
         else
         {
            logger.info("handleMessage received a SOAP Fault from PartyId: " + document.getSenderId() + " and has completed processing");
         }
      }
      catch (SoapException soapex)
      {
         // SOAP and ebXML header errors become fault responses instead of exceptions, and still go
         // through the response preparation below.
         response = handleSoapException(document, soapex);
      }
      catch (DetailedDocumentException dex)
      {
         response = handleDocumentErrorException(document, dex);
      }
      catch (HandlerException ex)
      {
         // Rethrown as is so that the general catch does not wrap it a second time.
         throw(ex);
      }
      catch (Exception ex)
      {
         throw(new HandlerException("error handling message", ex));
      }

      // Write out ebXML document
      try
      {
         // Set package-specific information in the new document
         setPackagingDefaults(response);

         // Set the synchronous reply mode of the response
         setSyncReplyForResponse(document, response, doc, cpaInspector);

         // Set the independent CPA resend parameters if they are found
         setCpaResendParameters(response, doc, cpaInspector);

         setSoapActionHeader(response);
      }
      catch (Exception ex)
      {
         throw(new HandlerException("error handling message", ex));
      }

      return(response);
   }

   /**
    * Builds the ebXML header of the outbound document and adds the header and the
    * payload content to the document.
    *
    * @param content The payload content of the outbound message.
    * @param document The outbound ApplicationDocument representation.
    * @exception HandlerException Thrown if the ebXML message cannot be built.
    */
   public void handleContent(ContentAdapter content, ApplicationDocumentAdapter document) throws HandlerException
   {
      // Null content or document is rejected before anything on the document is changed.
      if (content == null)
         throw(new IllegalArgumentException("content is null"));

      if (document == null)
         throw(new IllegalArgumentException("document is null"));

      try
      {
         // Set the package type and sub type.  HTTP-specific implementations may differ.
         document.setPackagingType(PackagerType.EBXML);
         document.setPackagingVersion("1.0");
         document.setType(ContentType.XML);
         document.setSubType(ContentType.EBXML);

         // Do not package content attachments in multipart
         document.setPackagingInfo("PackageAttachmentsInMultipart", new Boolean(false));

         // Get the EBXML tags from the ApplicationDocument into an EbxmlPackagingInfo object
         EbxmlPackagingInfo info = (EbxmlPackagingInfo)document.getPackagingInfo("EbxmlPackagingInfo");

         // All outbound header values come from EbxmlPackagingInfo, so no message can be built
         // without it.
         if (info == null)
         {
            logger.debug("buildMessage called getPackagingInfo(EbxmlPackagingInfo) which returned null");
            throw(new HandlerException("Cannot build ebXML document, getPackagingInfo on the outbound ApplicationDocumentAdapter returned null"));
         }

         // Construct ebXML document for use during processing
         EbxmlDocument doc = new EbxmlDocument();

         doc.setFromParty(new PartyId(document.getSenderId()));
         doc.setToParty(new PartyId(document.getReceiverId()));

         String action = info.getAction();
         // A non-empty action is copied to the document's session id; handleEbxmlMessage copies
         // the session id back into the action of the inbound packaging info.
         if ((action != null) && (action.length() > 0))
         {
            document.setSessionId(action);
         }

         // Set the Service if it was specified
         String serviceType = info.getMessageType();

         // The header's Service comes from the packaging info's message type. A service without a
         // URI scheme gets the service type value "String", and a non-empty root id set next
         // replaces that value.
         if ((serviceType != null) && (serviceType.length() > 0))
         {
            if (!EbxmlUtils.hasUriScheme(serviceType))
               doc.setServiceType("String");

            doc.setService(serviceType);
         }

         // Set the rootid within the service type
         String rootId = info.getRootId();

         if ((rootId != null) && (rootId.length() > 0))
         {
            doc.setServiceType(rootId);
         }

         // Set the action if it was specified
         String contentType = info.getContentType();

         // The header's Action comes from the packaging info's content type.
         if ((contentType != null) && (contentType.length() > 0))
         {
            doc.setAction(contentType);
         }

         // Default the globalUniqueId and assume the ApplicationDocument one exists
         String messageId = document.getGlobalUniqueId();

         // Falls back to the document's message id when the global unique id is null or empty.
         if ((messageId == null) || (messageId.length() == 0))
         {
            messageId = document.getMessageId();
         }

         // **** MSH: Use the MessageId set within the document apart from info ****
         doc.setMessageId(messageId);

         // Set the Time-To-Live if it was specified
         String timeToLive = info.getContentId();

         // The TimeToLive comes from the packaging info's content id. The receiving
         // handleTimeToLive rejects the message once its current time is past this value.
         if ((timeToLive != null) && (timeToLive.length() > 0))
         {
            doc.setTimeToLive(timeToLive);
         }

         // Set the document creation time field
         timeToLive = EbxmlUtils.currentTimestamp();
         // The timeToLive variable is reused for the creation timestamp; the TTL has already been
         // applied above.
         doc.setTimestamp(timeToLive);

         // Setup identifiers and Id references for the manifest
         String tag = "cid:";
         String payloadId = content.getControlId();

         // One payloadId names the manifest reference, the signature reference and the payload's
         // control id. For example, a content without a control id is referenced as
         // "cid:ebXML-Attachment". On receipt, handleManifestErrors matches the manifest href
         // against the control ids of the contents.
         if ((payloadId == null) || (payloadId.length() == 0))
         {
            payloadId = "ebXML-Attachment";
         }

         // Build the manifest referencing the payload
         Manifest man = new Manifest();

         // Set the payload ID on the manifest.
         man.addReferenceById(tag + payloadId);
         doc.setManifest(man);

         // Add a Signature object if so requested
         if (document.shouldContainerBeSigned())
         {
            // Create a signature with the signature and signed info tags
            Signature2 sig = new Signature2(true);

            // Create the signature reference
            com.elronor.businessprotocol.ebxml.document.xmldsig.Reference2 ref = new com.elronor.businessprotocol.ebxml.document.xmldsig.Reference2();
            // The signature reference must use the same cid value as the manifest entry.
            ref.setUri(tag + payloadId);
            sig.addReference(ref);

            // Add the signature to the document
            doc.setSignature(sig);
         }

         // Set the via header
         ViaHeader via = new ViaHeader();
         // The Via syncReply comes from the document's flag. On the receiving side,
         // setSyncReplyMode uses it when no CPA value exists.
         via.setSyncReply(document.isSynchronousReplyRequested());

         // Create default reliable messaging document
         QualityOfServiceInfo rm = new QualityOfServiceInfo();
         // Always NotGuaranteed, because handleUnsupportedFeatures rejects inbound Guaranteed
         // ordering.
         rm.setMessageOrderSemantics("NotGuaranteed");

         // Set the acknowledgement method depending on whether a receipt is requested
         if (document.getReceiptRequest() != null)
         {
            // Set the acknowledgement method
            rm.setDeliverySemantics("OnceAndOnlyOnce");

            // Request a signed acknowledgement if the document is being sent signed
            if (document.shouldContainerBeSigned())
            {
               rm.setDeliveryReceiptRequested("Signed");
               via.setAckRequested("Signed");
            }
            else
            {
               rm.setDeliveryReceiptRequested("Unsigned");
               via.setAckRequested("Unsigned");
            }
         }
         else
         {
            // Without a receipt request nothing is asked of the receiver: BestEffort delivery and
            // no acknowledgement.
            rm.setDeliverySemantics("BestEffort");
            rm.setDeliveryReceiptRequested("None");
            via.setAckRequested("None");
         }

         // Set the message-level QoS
         doc.setQualityOfServiceInfo(rm);

         doc.setCollaborationInfo(via);

         // Default the conversation id if not given
         messageId = info.getAction();

         // Only null is replaced, by a single space; an empty session id is used as is. The same
         // value becomes both the ConversationId and the Via CPA id.
         if (messageId == null)
         {
            messageId = " ";
         }

         doc.setConversationId(messageId);
         via.setCpaId(messageId);

         // Retrieve the set of property tags to be added and set them in the ebXML document
         Properties props = info.getProperties();

         // Set the properties elements in the ebXML header if any exist
         if (props != null)
         {
            com.elronor.businessprotocol.xml.properties.document.PropertiesDocument properties = null;
            QName qname = null;
            Element element = null;

            // An empty Properties object adds no header element. Entries with a null value are
            // skipped, and propertyNames also includes default properties.
            if (props.size() > 0)
            {
               properties = new com.elronor.businessprotocol.xml.properties.document.PropertiesDocument();

               Enumeration names = props.propertyNames();
               String key = null;
               String value = null;

               while (names.hasMoreElements())
               {
                  key = (String)names.nextElement();
                  value = props.getProperty(key);

                  if (value != null)
                  {
                     properties.addProperty(new com.elronor.businessprotocol.xml.properties.document.PropertyDocument(key, value));
                  }
               }

               // Add the properties tags to the ebxml header element
               doc.addHeaderElement(properties.getElement());
            }
         }

         // Create a correlation entry for potential follow-on response only if a service type has been specified
         String serviceName = info.getRootId();

         // The header service type and the RESPONSE correlation entry are only set when a service
         // type is given. handleSoapFault later looks up RESPONSE entries by MessageId to recover
         // the parties of the original message.
         if ((serviceName != null) && (serviceName.length() > 0))
         {
            doc.setServiceType(serviceName);
            CorrelationEntry entry = addConversationEntry(doc, Direction.OUTBOUND);

            // Set the new conversation entry in the body ApplicationDocument
            if (entry != null)
            {
               document.setCorrelationEntry(entry);
            }
         }

         // Create stream buffer to hold large contents
         VirtualData vd = new VirtualData();

         // Write the document to the buffer
         doc.writeTo(new VirtualDataOutputStream(vd), true);

         VirtualData newVD = content.getVirtualData();

         // Add the header and the payload contents to this document adapter
         ContentAdapter headerAdapter = document.addContent(vd, null);

         ContentAdapter contentAdapter = document.addContent(newVD, null);
         // This control id must equal payloadId so that the manifest reference resolves on the
         // receiving side.
         contentAdapter.setControlId(payloadId);

         // Set the content type and subtype for use during transmission
         contentAdapter.setType(content.getType());

         // Set the subtype of the payload
         ContentType subType = content.getSubtype();
         if (subType != null)
         {
            contentAdapter.setSubtype(subType);
         }

         String name = content.getOriginalName();

         if (name != null)
         {
            contentAdapter.setOriginalName(name);
         }

         // Set up the ebXML header content
         headerAdapter.setControlId("ebXML_Message_Header");
         headerAdapter.setData(vd);

         // Set the content type and subtype for use during transmission
         headerAdapter.setType(ContentType.XML);
         headerAdapter.setSubtype(ContentType.EBXML);

         setSoapActionHeader(document);
      }
      catch (Exception e)
      {
         // Any failure, including a missing EbxmlPackagingInfo, surfaces as a HandlerException
         // with the cause attached.
         throw(new HandlerException("Error building message", e));
      }
   }

   /**
    * Determines whether the inbound document is a SOAP Fault and handles it if so.
    */
   protected boolean isSoapFault(ApplicationDocumentAdapter document) throws DocumentAccessException
   {
      ContentAdapter content = null;
      SoapDocument sdoc = null;
      InputStream in = null;
      boolean contentIsSoapFault = false;

      // Only the first content is inspected, and only when its type is XML. Any other type is
      // reported as not a SOAP Fault without being parsed.
      ContentList contents = document.getContents();

      if ((contents != null) && (contents.size() > 0))
      {
         content = contents.get(0);

         logger.debug("handleSOAPFault determining if inbound document is a SOAP Fault: ContentType = " + content.getType());

         if (content.getType().equals(ContentType.XML))
         {
            try
            {
               in = content.getStream();

               // reset() is called below, so a stream of another type is replaced by a
               // VirtualDataInputStream over the same virtual data.
               if (!(in instanceof VirtualDataInputStream))
               {
                  in = new VirtualDataInputStream(content.getVirtualData());
               }

               byte crlf[] = new byte[2];

               // Skip a leading CRLF
               if (in.read(crlf, 0, 2) == 2)
               {
                  if ((crlf[0] != 13) || (crlf[1] != 10))
                  {
                     in.reset();
                  }
               }
               else
               {
                  in.reset();
               }

               // Any parse failure leaves sdoc null, which makes handleSoapFault return false.
               sdoc = new SoapDocument(in);
            }
            catch (Exception e)
            {
               sdoc = null;

               // Eat the exception so that the method returns false
               logger.debug("handleSOAPFault determined inbound message is not a SOAP Fault: " +
                            e.getMessage());
            }

            // Handle the SOAP Fault if it was constructed from the document
            contentIsSoapFault = handleSoapFault(document, sdoc);
         }
      }

      return(contentIsSoapFault);
   }

   /**
    * Handles an inbound SOAP Fault by setting the party ids and the ErrorInfo on the document.
    */
   protected boolean handleSoapFault(ApplicationDocumentAdapter document, SoapDocument sdoc) throws DocumentAccessException
   {
      // Builds no response. Any SOAP document that parsed counts as a fault. The referenced
      // MessageId comes from the document's Receipt if there is one, and from the fault detail
      // otherwise.
      SoapFault fault = null;
      String messageId = null;
      String faultCode = null;
      boolean isSoapFault = false;

      // Determine if the SOAP Fault detail field contains an ebXML RefToMessageId value
      if (sdoc != null)
      {
         // Assume content is a SOAP Fault if the SOAP document can be constructed
         logger.debug("handleSOAPFault determined that inbound document is a SOAP Fault");

         isSoapFault = true;
         fault = sdoc.getFault();

         com.elronor.packager.framework.Receipt receipt = document.getReceipt();

         if (receipt != null)
         {
            messageId = receipt.getOriginalMessageId();
         }

         // The detail is parsed only when the receipt gave no id. A null detail is treated as an
         // empty string, which yields no id.
         if ((messageId == null) && (fault != null))
         {
            faultCode = fault.getDetail();

            if (faultCode == null)
            {
               faultCode = "";
            }

            // Attempt to retrieve the RefToMessageId value from the SOAPFault.getDetail()
            messageId = extractRefToMessageId(faultCode);
         }

         if (messageId != null)
         {
            logger.debug("handleSOAPFault retrieved refToMessageId from inbound document: " + messageId);

            // Outbound messages store RESPONSE entries (see handleContent), so the original
            // message is looked up by its MessageId in that direction. Its To party becomes the
            // fault's sender and its From party the fault's receiver.
            if (store != null)
            {
               try
               {
                  // Attempt to retrieve the original ebXML message corresponding to the extracted MessageId
                  CorrelationEntry entry = store.findByMessageId(messageId, Direction.OUTBOUND);
                  logger.debug("handleSOAPFault retrieved CorrelationEntry: " + entry + " for MessageId: " + messageId);

                  if (entry != null)
                  {
                     VirtualData virtualData = entry.getData();

                     if (virtualData != null)
                     {
                        VirtualDataInputStream in = new VirtualDataInputStream(virtualData);
                        EbxmlDocument spawnDocument;

                        try
                        {
                           spawnDocument = new EbxmlDocument(in);
                        }
                        finally
                        {
                           in.close();
                        }

                        logger.debug("handleSOAPFault retrieved To PartyId: " + spawnDocument.getToPartyId() + " for MessageId: " + messageId);
                        document.setSenderId(spawnDocument.getToPartyId());

                        logger.debug("handleSOAPFault retrieved From PartyId: " + spawnDocument.getFromPartyId() + " for MessageId: " + messageId);
                        document.setReceiverId(spawnDocument.getFromPartyId());
                     }
                  }
               }
               catch (Exception e)
               {
                  // Lookup and parse failures are only logged, and the party ids then stay as they
                  // were.
                  logger.debug("handleSOAPFault caught exception", e);
               }
            }
         }
         else
         {
            logger.debug("handleSOAPFault could not retrieve refToMessageId from inbound SOAP Fault document");
         }

         // Create an ErrorInfo object describing the SOAP Fault
         ErrorInfo info = new ErrorInfo(messageId, 108, "SOAP Fault");
         logger.debug("handleSOAPFault setting ErrorInfo object: " + info + " in inbound document");

         document.setPackagingInfo("ErrorInfo", info);
         document.setMessageType(ContentType.FAULT);

         // The server ties the fault to the message it answers through the inbound Receipt
         if (receipt == null)
            receipt = new com.elronor.packager.framework.Receipt();

         receipt.setType(ContentType.FAULT);
         receipt.setDispositionDetails(EbxmlDispositionDetail.SOAP_FAULT);
         receipt.setOriginalMessageId(messageId);
         document.setReceipt(receipt);
      }

      return(isSoapFault);
   }

   /**
    * Protected method only callable by the MSH.
    *
    * <p>Sets common ebXML packaging defaults on the response document.  Packagers should
    * override this method in order to provide extended functionality for special
    * per-document ebXML or SOAP requirements.</p>
    *
    * @param document The ApplicationDocument representation that is being manipulated.
    * @exception DocumentAccessException Thrown if the document could not be accessed.
    */
   protected void setPackagingDefaults(ApplicationDocumentAdapter document) throws DocumentAccessException
   {
      // Null responses are ignored so that process() can call this unconditionally.
      if (document != null)
      {
         // Set the package type and sub type.  HTTP-specific
         // implementations should override this method.
         document.setType(ContentType.XML);
         document.setSubType(ContentType.EBXML);
         document.setPackagingType(PackagerType.EBXML);
         document.setPackagingVersion("1.0");

         // Multipart packaging of attachments is on only when the MCD property
         // packageAttachmentsInMultipart equals "true" ignoring case. A missing handler, property
         // table or value leaves it off. The packaging info key differs from the property name by
         // its upper-case P.
         boolean shouldPackageAttachmentsInMultipart = false;

         if (mcdHandler != null)
         {
            Hashtable mcdProps = mcdHandler.getProperties();

            if (mcdProps != null)
            {
               String attachmentsMultipart = (String)mcdProps.get("packageAttachmentsInMultipart");

               if ((attachmentsMultipart != null) && (attachmentsMultipart.equalsIgnoreCase("true")))
               {
                  shouldPackageAttachmentsInMultipart = true;
               }
            }
         }

         // Set whether content attachments are packaged in multipart
         document.setPackagingInfo("PackageAttachmentsInMultipart", new Boolean(shouldPackageAttachmentsInMultipart));
      }
   }

   /**
    * Protected method only callable by the MSH.
    *
    * <p>Processes exceptions thrown by SOAP document processing.</p>
    *
    * @param document The ApplicationDocument representation that is being manipulated.
    * @param ex The SoapException that was thrown while processing the ebXML header document.
    * @return A SOAP Fault ApplicationDocument representation for the response.
    * @exception HandlerException This exception will be thrown if this method cannot construct
    *            a SOAP Fault.
    */
   protected ApplicationDocumentAdapter handleSoapException(ApplicationDocumentAdapter document, SoapException ex) throws HandlerException
   {
      ApplicationDocumentAdapter response = null;
      String receiverId;
      String senderId;

      try
      {
         // Set sender and receiver from the SOAP exception
         document.setSenderId(ex.getActualValue());
         document.setReceiverId(ex.getExpectedValue());

         logger.debug("handleMessage caught SoapDocumentException, building SOAP Fault", ex);

         // Set the rejected set and SOAP Fault object with information about the SOAP document
         String s = ex.getMessage();
         ApplicationDocumentAdapter fault = null;

         // Only an exception message equal to "mustUnderstand" yields a MustUnderstand fault
         // naming the XPath. Every other message, including null, yields a Client fault with the
         // message as detail.
         if (s != null && s.equals("mustUnderstand"))
         {
            // No EbxmlDocument is passed, so the fault detail carries no RefToMessageId prefix.
            fault = buildSoapFault(null, SoapFault.MUST_UNDERSTAND, "Element " +ex.getXpath()+" cannot be understood by the MSH");
            s = "SOAP mustUnderstand FAULT occurred, Element " +ex.getXpath() + " cannot be understood by the MSH";
         }
         else
         {
            fault = buildSoapFault(null, SoapFault.CLIENT_CODE, ex.getMessage());
            s = ex.getMessage();
         }

         // The inbound document is rejected with the same text as the fault, e.g. "SOAP
         // mustUnderstand FAULT occurred, Element /a cannot be understood by the MSH".
         document.setRejected(s);

         // Swap the sender and receiver so that the fault is addressed back to the sender
         receiverId = ex.getExpectedValue();
         senderId = ex.getActualValue();
         fault.setSenderId(receiverId);
         fault.setReceiverId(senderId);
         response = fault;

         // Return the sender and receiver to their previous values so that any further processing is unaffected
         document.setSenderId(senderId);
         document.setReceiverId(receiverId);
      }
      catch (Exception e)
      {
         // Ignore the message if the exception cannot be constructed into a SOAP Fault
         logger.debug("handleMessage caught Exception while building SOAP Fault", ex);

         throw(new HandlerException("error building SOAP Fault while handling request message", e));
      }

      return(response);
   }

   /**
    * Protected method only callable by the MSH.
    *
    * <p>Processes exceptions thrown by ebXML document processing.</p>
    *
    * @param document The ApplicationDocument representation that is being manipulated.
    * @param ex The EbxmlDocumentErrorException that was thrown while processing the ebXML header document.
    * @return An ebXML error ApplicationDocument representation for the response, or null if the
    *         exception carries no error message.
    * @exception HandlerException This exception will be thrown if this method cannot construct
    *            the error document.
    */
   protected ApplicationDocumentAdapter handleDocumentErrorException(ApplicationDocumentAdapter document, DetailedDocumentException ex) throws HandlerException
   {
      EbxmlDocument doc = null;
      ApplicationDocumentAdapter response = null;

      try
      {
         // Without an ErrorMessage detail nothing is built and null is returned, so process() ends
         // with no response.
         ErrorMessage err = ex.getDetail();

         if (err != null)
         {
            response = createDocumentFromEbxml(err);
            response.setMessageType(ContentType.FAULT);

            // Swap the sender and receiver from the original document
            String toId = err.getToPartyId();
            String fromId = err.getFromPartyId();
            response.setSenderId(toId);
            response.setReceiverId(fromId);

            // Swap the sender and receiver from the original document
            document.setSenderId(fromId);
            document.setReceiverId(toId);

            // Get the string value of the ebxml error code
            String error = ex.getMessage();
            ErrorList errorList = err.getErrorList();

            if (errorList != null)
            {
               List errors = errorList.getErrors();

               if (errors != null && errors.size() > 0)
               {
                  ErrorElement elem = (ErrorElement)errors.get(0);

                  if (elem != null)
                  {
                     error = elem.getText();
                  }
               }
            }

            // Set the rejected set and ebXML Error List with information about the ebxml document
            document.setRejected(error);

            logger.debug("handleMessage caught EbxmlDocumentErrorException, building ebXML ErrorList", ex);
         }
      }
      catch (Exception e)
      {
         // Ignore the message if the exception cannot be constructed into an ebXML Error List
         logger.debug("handleMessage caught Exception while building ebXML ErrorList", ex);

         throw(new HandlerException("error building error document while handling request message", e));
      }

      return(response);
   }

   /**
    * Protected method only callable by the MSH.
    *
    * <p>Selects the ebXML response document to be processed and returned.</p>
    *
    * @param document The ApplicationDocument representation that is being manipulated.
    * @param ebxmlDoc The EbxmlDocument to parse.
    * @param cpa The receiving party's CPA inspector.
    * @param cpaInspector The sending party's CPA inspector.
    * @param sendSyncReply Whether the inbound document is handed to the MCD handler.
    * @exception HandlerException Thrown for errors building the response.
    */
   protected ApplicationDocumentAdapter selectResponse(ApplicationDocumentAdapter document, EbxmlDocument ebxmlDoc,
                                    CpaProfile cpa, CpaProfile cpaInspector, boolean sendSyncReply) throws DocumentException,
                                                                                DocumentAccessException, HandlerException,
                                                                                CorrelationQueryException, CorrelationEntryException,
                                                                                CpaDocumentException, CpaDataException,
                                                                                CpaHandlerException, ValidationException,
                                                                                XmlTreeException, SoapException,
                                                                                DocumentException2, McdException,
                                                                                IOException, ParseException
   {
      // The checks run in a fixed order, and the first non-null response wins: unsupported
      // features, manifest references, TimeToLive, security, then normal dispatch.
      // determineResponse, which adds correlation entries and may write to the McdHandler, runs
      // only if every check passed. The error checks receive the sender's profile; only the
      // security check also receives the receiver's.
      ApplicationDocumentAdapter response = null;

      // Check for unsupported features
      response = handleUnsupportedFeatures(document, ebxmlDoc, cpaInspector);

      if (response == null)
      {
        // Check the manifest references
        response = handleManifestErrors(document, ebxmlDoc, cpaInspector);

        if (response == null)
        {
          // Check for expired messages
          response = handleTimeToLive(document, ebxmlDoc, cpaInspector);

          if (response == null)
          {
             // Check for insufficient security of the inbound ebXML Message
             response = handleInsufficientSecurity(document, ebxmlDoc, cpa, cpaInspector);

             if (response == null)
             {
                // Determine the response to the inbound ebXML Message
                response = determineResponse(document, ebxmlDoc, cpaInspector, sendSyncReply);
             }
          }
         }
      }

      return(response);
   }

   /**
    * Protected method only callable by the MSH.
    *
    * <p>Builds an ebXML error response if the inbound message was not signed although the
    * CPA requires a signature.</p>
    *
    * @param document The ApplicationDocument representation that is being manipulated.
    * @param ebxmlDoc The inbound EbxmlDocument to parse.
    * @param cpa The receiving party's CPA Inspector.
    * @param cpaInspector The sending party's CPA Inspector.
    * @return The error response, or null if the security is sufficient.
    */
   protected ApplicationDocumentAdapter handleInsufficientSecurity(ApplicationDocumentAdapter document, EbxmlDocument ebxmlDoc,
                                          CpaProfile cpa, CpaProfile cpaInspector) throws DocumentAccessException,
                                                                                 HandlerException, DocumentException,
                                                                                 SoapException, DocumentException2,
                                                                                 CpaDocumentException, CpaDataException,
                                                                                 CpaHandlerException, IOException
   {
      ApplicationDocumentAdapter response = null;

      // Applies only when the receiving party has a CPA. As process() builds both profiles
      // together, cpaInspector is then set too.
      if (cpa != null)
      {
         // The check runs only when MESSAGE_SIGNED is present as a String that does not parse as
         // true; Boolean.valueOf accepts only "true", ignoring case. An absent value skips the
         // check.
         String messageSigned = (String)document.getPackagingInfo("MESSAGE_SIGNED");

         if ((messageSigned != null) && !Boolean.valueOf(messageSigned).booleanValue())
         {
            boolean isReceipt = false;

            // Receipts are judged by the sender's NonRepudiationOfReceipt requirement, and every
            // other message by the receiver's NonRepudiationOfOrigin requirement.
            if (ebxmlDoc.getAction().equals("Acknowledgment") || (ebxmlDoc.getAcknowledgment() != null))
            {
               isReceipt = true;
            }

            boolean signatureRequired;

            if (isReceipt)
            {
               signatureRequired = cpaInspector.getDeliveryChannel().isNonRepudiationOfReceipt();
            }
            else
            {
               signatureRequired = cpa.getDeliveryChannel().isNonRepudiationOfOrigin();
            }

            if (signatureRequired)
            {
               logger.debug("handleInsufficientSecurity found insufficient in ebXML message: " + ebxmlDoc.getMessageId());

               EbxmlErrorInfo error = new EbxmlErrorInfo("Inconsistent",
                                          "Error",
                                          "//SOAP-ENV:Envelope/SOAP-ENV:Header/ds:Signature",
                                          "CPA inconsistency, DeliveryChannel atttribute " +
                                          (isReceipt ? "nonRepudiationOfReceipt" : "nonRepudiationOfOrigin") +
                                          " specifies that an XMLDSIG signature is required and the inbound ebXML message was not signed");

               // Build the ebXML MessageError response document
               response = createErrorResponse(error, cpaInspector, ebxmlDoc);

               // Reject the current document and send the error document
               document.setRejected(error.getDescription());

               // createErrorResponse stores SIGNED as a Boolean; false is used if it is absent.
               // The same pattern is used by the other error checks.
               Boolean shouldBeSigned = (Boolean)response.getPackagingInfo(SIGNED);

               if (shouldBeSigned == null)
               {
                 shouldBeSigned = new Boolean(false);
               }

               response.setShouldContainerBeSigned(shouldBeSigned.booleanValue());
               response.setMessageType(ContentType.FAULT);

               // The response goes from the inbound To party back to the From party, and the
               // inbound document is kept in its original direction.
               String toPartyId = ebxmlDoc.getToPartyId();
               String fromPartyId = ebxmlDoc.getFromPartyId();

               // Intentionally the opposite because it is a response message
               response.setSenderId(toPartyId);
               response.setReceiverId(fromPartyId);
               document.setSenderId(fromPartyId);
               document.setReceiverId(toPartyId);
            }
         }
      }

      return(response);
   }

   /**
    * Protected method only callable by the MSH.
    *
    * <p>Builds an ebXML error response if the inbound message requests guaranteed
    * message ordering, which is not supported.</p>
    *
    * @param document The ApplicationDocument representation that is being manipulated.
    * @param ebxmlDoc The inbound EbxmlDocument to parse.
    * @param cpa The sending party's CPA Inspector.
    * @return The error response, or null if no unsupported feature was found.
    */
   protected ApplicationDocumentAdapter handleUnsupportedFeatures(ApplicationDocumentAdapter document, EbxmlDocument ebxmlDoc,
                                          CpaProfile cpa) throws DocumentAccessException, HandlerException,
                                                             DocumentException, DocumentException2, SoapException,
                                                             ValidationException, CpaDocumentException, CpaDataException,
                                                             CpaHandlerException, IOException
   {
      ApplicationDocumentAdapter response = null;
      String messageOrder = ebxmlDoc.getMessageOrderSemantics();

      // Guaranteed ordering, compared ignoring case, is the only unsupported feature checked; any
      // other value or none passes.
      if ((messageOrder != null) && messageOrder.equalsIgnoreCase("Guaranteed"))
      {
         logger.debug("handleUnsupportedFeatures found unsupported feature in inbound ebXML message: " + ebxmlDoc.getMessageId() +
                      " - Unsupported feature: messageOrderSemantics = Guaranteed");

         EbxmlErrorInfo error = new EbxmlErrorInfo("NotSupported",
                                    "Error",
                                    "/SOAP-ENV:Envelope/SOAP-ENV:Header/eb:MessageHeader/eb:QualityOfServiceInfo/@eb:messageOrderSemantics",
                                    "Guaranteed messageOrderSemantics not supported");

         // Build the ebXML MessageError response document
         response = createErrorResponse(error, cpa, ebxmlDoc);

         // Reject the current document and send the error document
         document.setRejected(error.getDescription());

         Boolean shouldBeSigned = (Boolean)response.getPackagingInfo(SIGNED);

         if (shouldBeSigned == null)
         {
           shouldBeSigned = new Boolean(false);
         }

         response.setShouldContainerBeSigned(shouldBeSigned.booleanValue());
         response.setMessageType(ContentType.FAULT);

         String toPartyId = ebxmlDoc.getToPartyId();
         String fromPartyId = ebxmlDoc.getFromPartyId();

         // Intentionally the opposite because it is a response message
         response.setSenderId(toPartyId);
         response.setReceiverId(fromPartyId);
         document.setSenderId(fromPartyId);
         document.setReceiverId(toPartyId);
      }

      return(response);
   }

   /**
    * Protected method only callable by the MSH.
    *
    * <p>Builds an ebXML error response if a manifest reference of the inbound message has
    * no matching content in the unpackaged document.</p>
    *
    * @param document The ApplicationDocument representation that is being manipulated.
    * @param ebxmlDoc The inbound EbxmlDocument to parse.
    * @param cpa The sending party's CPA Inspector.
    * @return The error response, or null if all references were found.
    */
   protected ApplicationDocumentAdapter handleManifestErrors(ApplicationDocumentAdapter document, EbxmlDocument ebxmlDoc,
                                          CpaProfile cpa) throws DocumentAccessException, HandlerException,
                                                             DocumentException, SoapException, DocumentException2,
                                                             ValidationException, CpaDocumentException, CpaDataException,
                                                             CpaHandlerException, IOException, ParseException
   {
      ApplicationDocumentAdapter response = null;

      logger.debug("handleManifestErrors determining if Manifest for the inbound ebXML message is valid");

      Manifest manifest = ebxmlDoc.getManifest();

      // Without a manifest or a reference list there is nothing to check, and null is returned.
      if (manifest != null)
      {
         List references = manifest.getReferences();

         if (references != null)
         {
            ContentList contents = document.getContents();
            int size = references.size();

            logger.debug("handleManifestErrors determined that Manifest for the inbound ebXML message contains " +
                         size + " References");

            int contentCount = contents.size();
            String controlId = null;

            // Every reference with a non-null href must match the control id of some payload
            // content; references without an href are skipped.
            for (int i = 0; i < size; i++)
            {
               String href = ((Reference2)references.get(i)).getHref();

               if (href != null)
               {
                  String contentId = EbxmlUtils.stripCidPrefix(href);
                  // The search below starts at index 1 because content 0 is the ebXML header. With
                  // only the header present, every reference fails.
                  boolean found = false;

                  logger.debug("handleManifestErrors validating Reference: " + contentId);

                  // The first content is the ebXML header
                  for (int j = 1; j < contentCount; j++)
                  {
                     controlId = contents.get(j).getControlId();

                     if ((controlId != null) && contentId.equals(controlId))
                     {
                        logger.debug("handleManifestErrors found ContentAdapter: " + controlId +
                                     ", Reference " + contentId + " validated");
                        found = true;
                        break;
                     }
                  }

                  // The first unmatched reference ends the check and later references are not
                  // examined, so the error names a single missing Content-Id.
                  if (!found)
                  {
                     logger.debug("handleManifestErrors cound not find ContentAdapter: " + controlId +
                                  ", Reference " + contentId + " invalid, creating ErrorList");

                     EbxmlErrorInfo error = new EbxmlErrorInfo("MimeProblem",
                                                "Error",
                                                "/SOAP-ENV:Envelope/SOAP-ENV:Body/eb:Manifest/eb:Reference/@eb:href=cid:" + contentId,
                                                "Content-Id " + contentId + " not found in unpackaged ContentList");

                     // Build the ebXML MessageError response document
                     response = createErrorResponse(error, cpa, ebxmlDoc);

                     // Reject the current document and send the error document
                     document.setRejected(error.getDescription());

                     Boolean shouldBeSigned = (Boolean)response.getPackagingInfo(SIGNED);

                     if (shouldBeSigned == null)
                     {
                       shouldBeSigned = new Boolean(false);
                     }

                     response.setShouldContainerBeSigned(shouldBeSigned.booleanValue());
                     response.setMessageType(ContentType.FAULT);

                     String toPartyId = ebxmlDoc.getToPartyId();
                     String fromPartyId = ebxmlDoc.getFromPartyId();

                     // Intentionally the opposite because it is a response message
                     response.setSenderId(toPartyId);
                     response.setReceiverId(fromPartyId);
                     document.setSenderId(fromPartyId);
                     document.setReceiverId(toPartyId);

                     return(response);
                  }
               }
            }

            return(response);
         }
      }

      return(response);
   }

   /**
    * Protected method only callable by the MSH.
    *
    * <p>Sets the SOAPAction MIME header on the document.</p>
    *
    * @param document The ApplicationDocument representation that is being manipulated.
    * @exception DocumentAccessException Thrown if the document could not be accessed.
    */
   protected void setSoapActionHeader(ApplicationDocumentAdapter document) throws DocumentAccessException
   {
      if (document != null)
      {
         // Add an ACTION HTTP field to handle message routing for
         // implementations that parse the HTTP body.
         Hashtable mimeHeaders = document.getMimeHeaders();

         if (mimeHeaders != null)
         {
            // The value is the quoted string "ebXML", quotes included. Nothing is set when the
            // document has no MIME header table.
            mimeHeaders.put("SOAPAction", "\"ebXML\"");
         }
      }
   }

   /**
    * Protected method only callable by the MSH.
    *
    * <p>Sets whether a synchronous reply is requested for the inbound document, using the
    * CPA sync reply mode if there is one and the Via header of the message otherwise.</p>
    *
    * @param document The inbound ApplicationDocument.
    * @param ebxmlDoc The inbound EbxmlDocument.
    * @param cpa The CpaInspector object associated with the sending party.
    * @exception HandlerException Thrown if the document could not be accessed.
    */
   protected void setSyncReplyMode(ApplicationDocumentAdapter document, EbxmlDocument ebxmlDoc,
                                   CpaProfile cpa) throws HandlerException, DocumentException, CpaDocumentException,
                                   CpaDataException, CpaHandlerException, IOException
   {
      try
      {
         // A CPA value, when present, overrides the Via header. Any value other than "none"
         // requests a synchronous reply, and "none" leaves the flag as it was rather than clearing
         // it. The Via header's syncReply is used only when no CPA value exists.
         boolean sync = requiresSyncReplyFromMessage(ebxmlDoc);
         String syncReplyMode = getCpaSyncReplyMode(ebxmlDoc, cpa);

         if (syncReplyMode != null)
         {
           if (!syncReplyMode.equals("none"))
           {
              document.setSynchronousReplyRequested(true);
           }
         }
         else
         {
            document.setSynchronousReplyRequested(sync);
         }
      }
      catch (DocumentAccessException ex)
      {
         throw(new HandlerException("Error determining syncReplyMode of the document", ex));
      }
   }

   /**
    * Protected method only callable by the MSH.
    *
    * <p>Marks the request and the response for a synchronous reply if the response is a
    * SOAP Fault, or if the CPA sync reply mode or the Via header of the message asks for it.</p>
    *
    * @param request The inbound ApplicationDocument.
    * @param response The response ApplicationDocument.
    * @param ebxmlDoc The inbound EbxmlDocument.
    * @param cpa The CpaInspector object associated with the sending party.
    * @exception HandlerException Thrown if the document could not be accessed.
    */
   protected void setSyncReplyForResponse(ApplicationDocumentAdapter request, ApplicationDocumentAdapter response,
                                          EbxmlDocument ebxmlDoc, CpaProfile cpa) throws DocumentException,
                                          CpaDocumentException, CpaDataException, CpaHandlerException,
                                          HandlerException, IOException
   {
      // The flags are only ever set to true, never to false. Both documents get the same flag, and
      // the response takes the request's session id so that the reply correlates with the request.
      if ((response != null) && (request != null))
      {
         try
         {
            String packagerType = (String)response.getPackagingInfo(MESSAGE_TYPE);
            // SOAP Faults built by buildSoapFault are always answered synchronously, whatever the
            // CPA or the Via header say.
            if ((packagerType != null) && (packagerType.equals(SOAP_FAULT_TYPE)))
            {
               logger.debug("setSyncReplyForResponse determined that response message is a SOAP Fault, setting synchronous reply request to true");

               // Make sure the correlation MessageID/ConversationId information is correct
               response.setSessionId(request.getSessionId());
               response.setSynchronousReplyRequested(true);
               request.setSynchronousReplyRequested(true);
            }
            else if (ebxmlDoc != null)
            {
               boolean sync = requiresSyncReplyFromMessage(ebxmlDoc);
               String syncReplyMode = getCpaSyncReplyMode(ebxmlDoc, cpa);

               if (syncReplyMode != null)
               {
                 // Here only the CPA value "signalsOnly" makes the reply synchronous. Any other
                 // CPA value leaves both flags unchanged, and the Via header is not consulted once
                 // a CPA value exists.
                 if (syncReplyMode.equals("signalsOnly"))
                 {
                    // Make sure the correlation MessageID/ConversationId information is correct
                    response.setSessionId(request.getSessionId());
                    response.setSynchronousReplyRequested(true);
                    request.setSynchronousReplyRequested(true);
                 }
               }
               else if (sync == true)
               {
                  // Make sure the correlation MessageID/ConversationId information is correct
                  response.setSessionId(request.getSessionId());
                  response.setSynchronousReplyRequested(true);
                  request.setSynchronousReplyRequested(true);
               }
            }
         }
         catch (DocumentAccessException ex)
         {
            throw(new HandlerException("Error determining syncReplyMode of the document", ex));
         }
      }
   }

   /**
    * Builds an ApplicationDocument object that represents a SOAP Fault of the specified type
    * and fault string specified.</p>
    *
    * @param doc The ebXML Header document to parse, or null.
    * @param faultCode Any of the SOAP fault codes defined in the specification.
    * @param faultString The detail string that describes the SOAP error code in more detail.
    * @return An ApplicationDocument representation that represents the SOAP Fault being created.
    * @exception HandlerException This exception will be thrown if this method cannot construct a SOAP Fault.
    */
   protected ApplicationDocumentAdapter buildSoapFault(EbxmlDocument doc, String faultCode, String faultString) throws HandlerException
   {
      ApplicationDocumentAdapter response = null;

      try
      {
         // The fault string is always "Invalid Request"; the caller's text goes into the detail.
         SoapFault fault = new SoapFault();
         fault.setFaultCode(faultCode);
         fault.setFaultString("Invalid Request");

         // With a document, the detail becomes "RefToMessageId=<id>;<text>", e.g.
         // "RefToMessageId=m1;bad header", which is the format extractRefToMessageId reads back.
         if (doc != null)
         {
            StringBuffer buf = new StringBuffer();
            buf.append("RefToMessageId");
            buf.append("=");
            buf.append(doc.getMessageId());
            buf.append(";");
            buf.append(faultString);
            faultString = buf.toString();
         }

         fault.setDetail(faultString);

         // Construct SOAP document and convert the document to an ApplicationDocument
         SoapDocument sdoc = new SoapDocument();
         sdoc.setFault(fault);

         // Construct an ApplicationDocument
         response = documentFactory.createDocument();
         // Marked FAULT and tagged SOAP_FAULT under MESSAGE_TYPE, which setSyncReplyForResponse
         // checks.
         response.setMessageType(ContentType.FAULT);

         // Packagers use this to set package-specific MessageType fields
         response.setPackagingInfo(MESSAGE_TYPE, SOAP_FAULT_TYPE);

         // Create stream buffer to hold large contents
         VirtualData vd = new VirtualData();

         // Write to the stream
         sdoc.writeTo(new VirtualDataOutputStream(vd), true);

         ContentAdapter contentAdapter = response.addContent(vd, null);
         contentAdapter.setType(ContentType.XML);
         contentAdapter.setSubtype(ContentType.EBXML);
      }
      catch (Exception e)
      {
         throw(new HandlerException("Error building SOAP Fault message", e));
      }

      return(response);
   }

   /**
    * Returns everything after the first '=' in the text before the first ';'. Example:
    * "RefToMessageId=m1;bad header" gives "m1". An empty string, or a first segment without '=',
    * gives null. The key before '=' is not checked, and the argument must not be null because
    * StringTokenizer rejects it.
    */
   protected String extractRefToMessageId(String faultCode)
   {
      logger.debug("getMessageIdFromSOAPFaultDetail attempting to extract refToMessageId from SOAP Fault detail field");

      String refToMessageId = null;

      StringTokenizer st = new StringTokenizer(faultCode, ";");

      // Retrieve the first pair of values
      if (st.hasMoreTokens())
      {
         String value = st.nextToken();

         if (value != null)
         {
            int delim = value.indexOf("=");

            if (delim != -1)
            {
               refToMessageId = value.substring(delim+1);
            }
         }
      }

      logger.debug("getMessageIdFromSOAPFaultDetail extracted refToMessageId: " + refToMessageId + " from SOAP Fault detail field");

      return(refToMessageId);
   }

   /**
    * Builds an ApplicationDocument object containing the specified EbxmlDocument.</p>
    *
    * @param doc The ebXML document to send back.
    * @return An ApplicationDocument representation that represents the ebXML document being created.
    * @exception HandlerException This exception will be thrown if this method cannot construct
    *            an ApplicationDocument.
    */
   protected ApplicationDocumentAdapter createDocumentFromEbxml(EbxmlDocument doc) throws HandlerException, IOException
   {
      if (doc == null)
         throw(new IllegalArgumentException("ebxmlDoc is null"));

      ApplicationDocumentAdapter response = null;

      try
      {
         // Construct an ApplicationDocument
         response = documentFactory.createDocument();

         // Create stream buffer to hold large contents
         VirtualData vd = new VirtualData();

         // Write to the stream
         doc.writeTo(new VirtualDataOutputStream(vd), true);

         // The response holds a single XML/ebXML content containing the serialized document.
         ContentAdapter contentAdapter = response.addContent(vd, null);

         contentAdapter.setType(ContentType.XML);
         contentAdapter.setSubtype(ContentType.EBXML);
      }
      catch(IOException e)
      {
         // IOException passes through unchanged; any other failure is wrapped in a
         // HandlerException.
         throw(e);
      }

      catch (Exception e)
      {
         throw(new HandlerException("Error building resonse", e));
      }

      return(response);
   }

   /**
    * <p>Retrieves the CPA document for the sender and receiver.</p>
    *
    * @param from The PartyId of the sender.
    * @param to The PartyId of the receiver.
    * @return The CPA document, or null if none was found.
    */
   protected CpaDocument findCpa(String from, String to) throws CpaDataException, CpaHandlerException,
                                                   CpaDocumentException, DocumentException, IOException
   {
      // Create a document handler
      if (this.cpaHandler == null)
      {
         // The handler is created on demand if none is loaded.
         this.cpaHandler = CpaHandlerFactory.getInstance().createHandler();
      }

      logger.debug("getCpa finding CPA document for From PartyId: " + from + " and To PartyId: " + to);
      CpaDocument cpaDoc = cpaHandler.getDocument(from, to);
      logger.debug("getCpa found CPA document: " + ((cpaDoc != null) ? cpaDoc.getCpaId() : "null"));

      return(cpaDoc);
   }

   /**
    * <p>Retrieves the CPA document with the specified CPA id.</p>
    *
    * @param id The CPA id.
    * @return The CPA document, or null if the id is empty or no document was found.
    */
   protected CpaDocument findCpaById(String id) throws CpaDataException, CpaHandlerException,
                                                       CpaDocumentException, DocumentException, IOException
   {
      CpaDocument cpaDoc = null;

      // A null or empty id returns null without contacting the CPA handler.
      if (id != null && id.length() > 0)
      {
         // Create a document handler
         if (this.cpaHandler == null)
         {
            this.cpaHandler = CpaHandlerFactory.getInstance().createHandler();
         }

         logger.debug("getCpa finding CPA document for CPAId: " + id);
         cpaDoc = cpaHandler.getDocument(id);
         logger.debug("getCpa found CPA document: " + ((cpaDoc != null) ? cpaDoc.getCpaId() : "null"));
      }

      return(cpaDoc);
   }

   /**
    * Protected method only callable by the MSH.
    *
    * <p>Constructs the CPA inspector for the specified party from the CPA named in the ebXML
    * document.</p>
    *
    * @param doc The ebXML Header document to parse.
    * @param sender The PartyId value to create the CPA inspector for.
    * @exception CpaDataException Thrown if any required data could not be found in the ebXML CPA document.
    * @exception CpaElementNotFoundException Thrown if any required element could not be found in the ebXML CPA document.
    */
   protected CpaProfile getCpaInspector(EbxmlDocument doc, String sender) throws CpaDataException, CpaElementNotFoundException,
                                                                                CpaHandlerException, CpaDocumentException, DocumentException, IOException
   {
      CpaProfile cpaInspector = null;
      // Same lookup as in process(): the CPA id of the document is used.
      // Returns null when that value is empty or no CPA matches.
      String cpaId = doc.getCPAId();

      if ((cpaId != null) && (cpaId.length() > 0))
      {
         CpaDocument cpa = findCpaById(cpaId);

         if (cpa != null)
         {
            cpaInspector = new CpaProfile(cpa, doc, sender);
         }
      }

      return(cpaInspector);
   }

   /**
    * Protected method only callable by the MSH.
    *
    * <p>Determines from the Via header if the ebXML message requires a synchronous response.</p>
    *
    * @param doc The ebXML Header document to parse.
    */
   protected boolean requiresSyncReplyFromMessage(EbxmlDocument doc) throws IOException, DocumentException,
                                                  DocumentAccessException, CpaDocumentException,
                                                  CpaDataException, CpaHandlerException
   {
      // False when the message has no Via header.
      boolean sync = false;
      ViaHeader via = doc.getVia();

      if ( via != null)
      {
         sync = via.isSyncReply();
      }

      logger.debug("getRequiresSyncReplyFromMsg for ebXML Message: " + doc.getMessageId() + " returned " + sync);
      return(sync);
   }

   /**
    * Protected method only callable by the MSH.
    *
    * <p>Determines from the CPA if responses to the ebXML message must be signed.</p>
    *
    * @param cpa The CPA associated with the message.
    * @param doc The ebXML Header document to parse.
    */
   protected boolean requiresSignedResponseFromCpa(CpaProfile cpa, EbxmlDocument doc) throws DocumentException, CpaDocumentException
   {
      boolean signedResponse = false;

      // True only when both a profile and a document are given and the profile's delivery channel
      // requires NonRepudiationOfOrigin.
      if (cpa != null && doc != null)
      {
         signedResponse = cpa.getDeliveryChannel().isNonRepudiationOfOrigin();
      }

      logger.debug("getRequiresSignedResponseFromCpa for ebXML Message: " + doc.getMessageId() + " returned " + signedResponse);

      return(signedResponse);
   }

   /**
    * Protected method only callable by the MSH.
    *
    * <p>Determines from the CPA if the ebXML message requires an ebXML Ack response.</p>
    *
    * @param cpa The CPA associated with the message for use during processing.
    * @param doc The ebXML Header document to parse.
    */
   protected boolean requiresAckFromCpa(CpaProfile cpa, EbxmlDocument doc) throws DocumentException, CpaDocumentException
   {
      boolean ackRequested = false;

      if (cpa != null && doc != null)
      {
         String s = cpa.getDocExchange().getDeliverySemantics();

         // Any delivery semantics other than BestEffort, ignoring case, require an
         // acknowledgement; a null value does not.
         if (s != null && !s.equalsIgnoreCase("BestEffort"))
         {
           ackRequested = true;
         }
      }

      logger.debug("getRequiresAckFromCpa for ebXML Message: " + doc.getMessageId() + " returned " + ackRequested);
      return(ackRequested);
   }

   /**
    * Protected method only callable by the MSH.
    *
    * <p>This method returns the header-level duplicate elimination requirement as parsed
    * from the ebXML header.  This is used to determine if duplicate message checking is
    * required.</p>
    *
    * @param doc The ebXML Header document to parse.
    */
   protected boolean requiresDupElimFromMessage(EbxmlDocument doc) throws IOException, DocumentException
   {
      boolean duplicateElimination = false;

      String reliability = doc.getDeliverySemantics();

      // Only OnceAndOnlyOnce, ignoring case, asks for duplicate elimination. handleContent writes
      // this value when a receipt is requested.
      if ((reliability != null) && reliability.equalsIgnoreCase("OnceAndOnlyOnce"))
      {
         duplicateElimination = true;
      }

      logger.debug("getRequiresDupElimFromMsg for ebXML Message: " + doc.getMessageId() + " returned " + duplicateElimination);
      return(duplicateElimination);
   }

   /**
    * <p>This method returns the duplicate elimination requirement as defined in the CPA.
    * This is used to determine if duplicate message checking is required.</p>
    *
    * @param cpa The CPA associated with the message.
    * @param doc The ebXML Header document to parse.
    */
   protected boolean requiresDupElimFromCpa(CpaProfile cpa, EbxmlDocument doc) throws DocumentException, CpaDocumentException
   {
      boolean duplicateElimination = false;

      if (cpa != null && doc != null)
      {
         EbxmlBinding eb = cpa.getDocExchange();
         String s = eb.getDeliverySemantics();

         // Duplicate elimination applies for any delivery semantics other than BestEffort. It also
         // applies to BestEffort or null semantics when the binding is idempotent.
         if (s != null && !s.equalsIgnoreCase("BestEffort"))
         {
           duplicateElimination = true;
         }
         else if (eb.isIdempotent() == true)
         {
            duplicateElimination = true;
         }
      }

      logger.debug("getRequiresDupElimFromCpa for ebXML Message: " + doc.getMessageId() + " returned " + duplicateElimination);
      return(duplicateElimination);
   }

   /**
    * Protected method only callable by the MSH.
    *
    * <p>Determines from the CPA if the ebXML message requires a signed ebXML Ack response.</p>
    *
    * @param cpa The CPA associated with the message for use during processing.
    * @param doc The ebXML Header document to parse.
    */
   protected boolean requiresSignedAckFromCpa(CpaProfile cpa, EbxmlDocument doc) throws DocumentException, CpaDocumentException
   {
      boolean ackRequested = false;

      if (cpa != null && doc != null)
      {
         ackRequested = cpa.getDeliveryChannel().isNonRepudiationOfReceipt();
      }

      logger.debug("getRequiresSignedAckFromCpa for ebXML Message: " + doc.getMessageId() + " returned " + ackRequested);
      return(ackRequested);
   }

   /**
    * Protected method only callable by the MSH.
    *
    * <p>Determines if inbound ebXML messages require an ebXML Ack response based on the header.</p>
    *
    * @param doc The ebXML Header document to parse.
    */
   protected boolean requiresAckFromMessage(EbxmlDocument doc)
   {
      boolean ackRequested = false;
      String reliability = doc.getDeliverySemantics();
      String acknowledgement = null;

      ViaHeader via = doc.getVia();

      // When a Via header exists, it alone decides, and an ackRequested other than None asks for
      // an ack. Delivery semantics are consulted only when there is no Via header. Example: Via
      // ackRequested None together with OnceAndOnlyOnce delivery gives false.
      if (via != null)
      {
         acknowledgement = via.getAckRequested();

         if ((acknowledgement != null) && !acknowledgement.equalsIgnoreCase("None"))
         {
            ackRequested = true;
         }
      }
      else if ((reliability != null) && reliability.equalsIgnoreCase("OnceAndOnlyOnce"))
      {
         ackRequested = true;
      }

      logger.debug("getRequiresAckFromMsg for ebXML Message: " + doc.getMessageId() + " returned " + ackRequested);
      return(ackRequested);
   }

   /**
    * Protected method only callable by the MSH.
    *
    * <p>Determines if inbound ebXML messages require a non-repudiated ebXML Ack response based on
    * the header.</p>
    *
    * @param doc The ebXML Header document to parse.
    */
   protected boolean requiresSignedAckFromMessage(EbxmlDocument doc)
   {
      boolean signedAckRequested = false;
      String acknowledgement = null;

      ViaHeader via = doc.getVia();

      if (via != null)
      {
         acknowledgement = via.getAckRequested();
      }

      // True only for ackRequested equal to "Signed", ignoring case. "Unsigned", "None" or no Via
      // header give false.
      if ((acknowledgement != null) &&
          !acknowledgement.equalsIgnoreCase("None") &&
           acknowledgement.equalsIgnoreCase("Signed"))
      {
         signedAckRequested = true;
      }

      logger.debug("getRequiresSignedAckFromMessage for ebXML Message: " + doc.getMessageId() + " returned " + signedAckRequested);
      return(signedAckRequested);
   }

   /**
    * Protected method only callable by the MSH.
    *
    * <p>Determines if inbound ebXML messages have a Via header.</p>
    *
    * @param doc The ebXML Header document to parse.
    */
   protected boolean hasAckRequest(EbxmlDocument doc)
   {
     boolean hasAckRequest = false;

     ViaHeader via = doc.getVia();

     // True whenever a Via header exists, even one whose ackRequested is None.
     if (via != null)
     {
       hasAckRequest = true;
     }

     return (hasAckRequest);
   }

   /**
    * Protected method only callable by the MSH.
    *
    * <p>Handles any unpackaging errors and sets the appropriate flags in the MSH document.</p>
    *
    * @param document The ApplicationDocument representation that is being manipulated.
    * @return The error response, or null if there is none.
    * @exception HandlerException Thrown if the error response cannot be built.
    * @exception DocumentAccessException Thrown if the document could not be accessed.
    */
   protected ApplicationDocumentAdapter handleUnpackagingErrors(ApplicationDocumentAdapter document) throws DocumentAccessException,
                                                                                      HandlerException, DocumentException,
                                                                                            SoapException,
                                                                                            DocumentException2,
                                                                                            CpaDocumentException, CpaDataException,
                                                                                            CpaHandlerException, IOException
   {
      ApplicationDocumentAdapter response = null;

      // Check the unpackaging errors to determine if the ApplicationDocument should be processed
      EbxmlErrorInfo error = (EbxmlErrorInfo)document.getPackagingInfo("EbxmlErrorInfo");

      // The packager records unpackaging problems under EbxmlErrorInfo. Without one, null is
      // returned and normal processing continues.
      if (error != null)
      {
         EbxmlDocument ebxmlDoc = null;
         CpaProfile cpaInspector = null;
         ContentList contents = document.getContents();
         boolean msgSigned = false;

         // Parsing the header is best effort here. On failure ebxmlDoc stays null, and a SOAP
         // Fault is built instead of an ebXML error message. A failed CPA lookup only leaves
         // cpaInspector null.
         if ((contents != null) && (contents.size() > 0))
         {
            try
            {
               // Attempt to create an ebXML Header object from the content
               ebxmlDoc = new EbxmlDocument(contents.get(0).getStream());

               // **** MSH: Set the To and From Party Ids within the ApplicationDocument ****
               String partyToId = ebxmlDoc.getToParty().getPartyIdValue();
               String partyFromId = ebxmlDoc.getFromParty().getPartyIdValue();

               logger.debug("handleUnpackagingErrors parsed ebXML document, MessageId: " + ebxmlDoc.getMessageId() +
                            "\nConversationId: " + ebxmlDoc.getConversationId() +
                            "\nRefToMessageId: " + ebxmlDoc.getRefToMessageId() +
                            "\nFrom: " + partyFromId +
                            "\nTo: " + partyToId);

               String messageId = ebxmlDoc.getMessageId();
               document.setGlobalUniqueId(messageId);
               document.setMessageId(messageId);
               document.setReceiverId(partyToId);
               document.setSenderId(partyFromId);

               // Attempt to retrieve the CpaInspector object representing the sender's agreement
               try
               {
                  // The sender's profile, as in process().
                  cpaInspector = getCpaInspector(ebxmlDoc, partyFromId);
               }
               catch (Exception e)
               {
                  // The inspector stays null and is handled later on
                  logger.debug("handleUnpackagingErrors couldn't get To Party CpaInspector");
               }
            }
            catch (Exception ex)
            {
               // The document stays null and is handled later on
               logger.debug("handleUnpackagingErrors attempted to parse the ebXML header and failed");
            }
         }

         // There are three outcomes. Invalid Content-Type is first tested as an inbound SOAP
         // Fault, which gets no response, and otherwise gets a SOAP Protocol fault. Unknown, or a
         // header that could not be parsed, gets a SOAP Client fault. Any other code gets an ebXML
         // error message.
         String errorCode = error.getErrorCode();

         // Handle the case of a SOAP Fault ApplicationDocument
         if (errorCode.equals("Invalid Content-Type"))
         {
            // Check if SOAP Fault, if so then don't bother creating an ebXML
            // MessageError response.
            if (isSoapFault(document) == true)
            {
               // isSoapFault() took care of handling the SOAP Fault
               return(response);
            }

            logger.debug("handleUnpackagingErrors found unpackaging error with ebXML error code: Invalid Content-Type, building SOAP Fault");

            // Build an ebXML SOAP Fault to send back
            response = buildSoapFault(ebxmlDoc, SoapFault.PROTOCOL_CODE, error.getDescription());
         }
         else if (errorCode.equals("Unknown") || (ebxmlDoc == null))
         {
            response = buildSoapFault(ebxmlDoc, SoapFault.CLIENT_CODE, error.getDescription());
         }
         else
         {
            logger.debug("handleUnpackagingErrors found unpackaging error for ebXML Message: " + ebxmlDoc.getMessageId() +
                         "\nError code: " + error.getErrorCode() +
                         "\nSeverity: " + error.getSeverity() +
                         "\nLocation: " + error.getLocation() +
                         "\nDescription: " + error.getDescription());

            // cpaInspector may be null here; createErrorResponse then addresses the error from the
            // header alone.
            response = createErrorResponse(error, cpaInspector, ebxmlDoc);

         }

         if (response != null)
         {
            // msgSigned is never set to true in this method, so these responses are sent unsigned
            // whatever SIGNED value createErrorResponse stored.
            response.setShouldContainerBeSigned(msgSigned);
            response.setMessageType(ContentType.FAULT);

            // process() returns this response without its own post-processing, so packaging
            // defaults, sync reply, resend parameters and the SOAPAction header are applied here.
            setPackagingDefaults(response);
            document.setRejected(error.getDescription());

            // Addressing, sync reply and resend settings need the parsed header. SOAP Faults for
            // unparsable headers keep the document's current parties.
            if (ebxmlDoc != null)
            {
               // **** MSH: Set the To and From Party Ids within the ApplicationDocument ****
               String partyToId = ebxmlDoc.getToPartyId();
               String partyFromId = ebxmlDoc.getFromPartyId();

               response.setSenderId(partyToId);
               response.setReceiverId(partyFromId);
               document.setSenderId(partyFromId);
               document.setReceiverId(partyToId);

               setSyncReplyForResponse(document, response, ebxmlDoc, cpaInspector);
               setCpaResendParameters(response, ebxmlDoc, cpaInspector);
            }

            setSoapActionHeader(response);
         }
      }

      return(response);
   }

   /**
    * Protected method only callable by the MSH.
    *
    * <p>Constructs an ebXML error message depending upon the error type that is passed to
    * it.</p>
    *
    * @param error The EbxmlErrorInfo object describing the error that occurred during message processing.
    * @param cpa The CpaInspector object associated with the message.
    * @param ebxmlDoc The ebXML Header document to parse.
    * @exception SoapException Thrown if the document could not be correctly processed or created.
    * @exception DocumentException Thrown if the document could not be retrieved.
    */
   protected ApplicationDocumentAdapter createErrorResponse(EbxmlErrorInfo error, CpaProfile cpa, EbxmlDocument ebxmlDoc) throws DocumentException,
                                                                                                                    SoapException,
                                                                                                                    DocumentException2,
                                                                                                                    CpaDocumentException, IOException,
                                                                                                                    HandlerException, DocumentAccessException
   {
      ApplicationDocumentAdapter response = null;
      boolean shouldBeSigned = false;

      // Set the values for building the ebXML Error Message later on
      String severity = error.getSeverity();

      // Build the ebXML MessageError response document
      ErrorMessage errorDoc = createErrorDocument(error, ebxmlDoc);

      // The error is addressed as an acknowledgement only when the CPA or the message asks for
      // one; otherwise the ErrorMessage keeps the header it was built with.
      if (cpa != null)
      {
         // Address the error message as an acknowledgement if one is requested
         if (requiresAckFromCpa(cpa, ebxmlDoc) || requiresAckFromMessage(ebxmlDoc))
         {
            EbxmlUtils.buildMessageHeaderFromAgreement(cpa.getDocument(), errorDoc);

           // A severity other than Error, such as Warning, turns the error into a messageService
           // Acknowledgment. A null severity leaves the service and action as they are.
           if ((severity != null) && !severity.equalsIgnoreCase("Error"))
           {
              errorDoc.setService("uri:www.ebxml.org/messageService/");
              errorDoc.setAction("Acknowledgment");
           }

           // The signature from buildSignedMessageNow is set first. When a signed acknowledgement
           // is required, a Signature2 is set after it and SIGNED becomes true.
           errorDoc.setAcknowledgment(EbxmlUtils.buildSignedMessageNow(ebxmlDoc));

           // Add a Signature object for a non-repudiated ack message
           if (requiresSignedAckFromCpa(cpa, ebxmlDoc) || requiresSignedAckFromMessage(ebxmlDoc))
           {
              // Create a signature with the signature and signed info tags
              com.elronor.businessprotocol.ebxml.document.xmldsig.Signature2 sig = new com.elronor.businessprotocol.ebxml.document.xmldsig.Signature2(true);
              errorDoc.setSignature(sig);

              // Set the flag indicating to the upper layers that this new document is signed
              shouldBeSigned = true;
           }
         }
      }
      else
      {
         // Address the error message as an acknowledgement if one is requested
         if (requiresAckFromMessage(ebxmlDoc))
         {
            // Without a CPA, the header is built from the inbound To and From party ids.
            EbxmlUtils.buildMessageHeaderFromUris(errorDoc, ebxmlDoc.getToPartyId(), ebxmlDoc.getFromPartyId());

           if ((severity != null) && !severity.equalsIgnoreCase("Error"))
           {
              errorDoc.setService("uri:www.ebxml.org/messageService/");
              errorDoc.setAction("Acknowledgment");
           }

           errorDoc.setAcknowledgment(EbxmlUtils.buildSignedMessageNow(ebxmlDoc));

           // Add a Signature object for a non-repudiated ack message
           if (requiresSignedAckFromMessage(ebxmlDoc))
           {
              // Create a signature with the signature and signed info tags
              com.elronor.businessprotocol.ebxml.document.xmldsig.Signature2 sig = new com.elronor.businessprotocol.ebxml.document.xmldsig.Signature2(true);
              errorDoc.setSignature(sig);

              // Set the flag indicating to the upper layers that this new document is signed
              shouldBeSigned = true;
           }
         }
      }

      response = createDocumentFromEbxml(errorDoc);

      // SIGNED is always stored, so callers reading it never see null for a response built here.
      response.setPackagingInfo(SIGNED, new Boolean(shouldBeSigned));

      return(response);
   }

   /**
    * Protected method only callable by the MSH.
    *
    * <p>Creates an ebXML error message document from the specified error information.</p>
    *
    * @param errorInfo The error information.
    * @param ebxmlDoc The EbxmlDocument the error refers to.
    */
   protected ErrorMessage createErrorDocument(EbxmlErrorInfo errorInfo, EbxmlDocument ebxmlDoc) throws DocumentException, SoapException,
                                                                                      DocumentException2
   {
      return(createErrorDocumentFromParts(errorInfo.getErrorCode(), errorInfo.getSeverity(),
                                     errorInfo.getLocation(), errorInfo.getDescription(), ebxmlDoc));
   }

   protected ErrorMessage createErrorDocumentFromParts(String errorCode, String severity, String location, String description, EbxmlDocument ebxmlDoc) throws DocumentException, SoapException,
                                                                                      DocumentException2
   {
      ErrorElement error = new ErrorElement(errorCode, severity, location);
      error.setText(description);

      // The list's highest severity is set to this single error's severity. If the ErrorMessage
      // has no ErrorList, the error element is not added anywhere.
      ErrorMessage err = new ErrorMessage(ebxmlDoc, severity);
      ErrorList list = err.getErrorList();

      if (list != null)
      {
         list.setHighestSeverity(error.getSeverity());
         list.addError(error);
      }

      return(err);
   }

   /**
    * Protected method only callable by the MSH.
    *
    * <p>Builds an ebXML error response if the TimeToLive of the inbound message has expired.</p>
    *
    * @param document The ApplicationDocument representation that is being manipulated.
    * @param doc An EbxmlDocument representing an arbitrary ebXML document.
    * @param cpa The CPA associated with the message for use during processing.
    * @return The error response, or null if the message has not expired.
    * @exception DocumentException Thrown if the document could not be retrieved.
    * @exception CpaDataException Thrown if any required data could not be found in the ebXML CPA document.
    */
   protected ApplicationDocumentAdapter handleTimeToLive(ApplicationDocumentAdapter document, EbxmlDocument doc, CpaProfile cpa) throws DocumentAccessException,
                                                                                                               HandlerException,
                                                                                                               DocumentException, DocumentException2,
                                                                                                               SoapException, ValidationException,
                                                                                                               CpaDocumentException,
                                                                                                               CpaDataException, CpaHandlerException,
                                                                                                               IOException, ParseException
   {
      EbxmlErrorInfo error = null;
      ApplicationDocumentAdapter response = null;

      String timeToLiveStr = doc.getTimeToLive();

      // If the time to live has expired, send back an ebXML MessageError
      if ((timeToLiveStr != null) && (timeToLiveStr.length() > 0))
      {
         logger.debug("handleTimeToLive determining if TimeToLive for the inbound ebXML message has expired");
         com.elronor.businessprotocol.xml.datatype.DateTime currentTime = new com.elronor.businessprotocol.xml.datatype.DateTime(System.currentTimeMillis());
         com.elronor.businessprotocol.xml.datatype.DateTime timeToLive = com.elronor.businessprotocol.xml.datatype.DateTime.parseTimestamp(timeToLiveStr);

         // Expired only when the current time is strictly after the TimeToLive; equal times pass.
         if (currentTime.isAfter(timeToLive))
         {
            logger.debug("handleTimeToLive determined that the TimeToLive for inbound ebXML message: " + doc.getMessageId() + " has expired");

            error = new EbxmlErrorInfo("TimeToLiveExpired",
                                       "Error",
                                       "/SOAP-ENV:Envelope/SOAP-ENV:Header/eb:MessageHeader/eb:MessageData/eb:TimeToLive",
                                       "TimeToLive for message has expired");

            // Build the ebXML MessageError response document
            response = createErrorResponse(error, cpa, doc);

            // Reject the current document and send the error document
            document.setRejected(error.getDescription());

            Boolean shouldBeSigned = (Boolean)response.getPackagingInfo(SIGNED);

            if (shouldBeSigned == null)
            {
              shouldBeSigned = new Boolean(false);
            }

            response.setShouldContainerBeSigned(shouldBeSigned.booleanValue());
            response.setMessageType(ContentType.FAULT);

            // Swap the sender and receiver from the original document
            String fromPartyId = doc.getFromPartyId();
            String toPartyId = doc.getToPartyId();

            // Intentionally the opposite because it is a response message
            response.setSenderId(toPartyId);
            response.setReceiverId(fromPartyId);
            document.setSenderId(fromPartyId);
            document.setReceiverId(toPartyId);
         }
      }

      return(response);
   }

   /**
    * Protected method only callable by the MSH.
    *
    * <p>Determines the appropriate action based on the ebXML routing information.</p>
    *
    * @param document The ApplicationDocument representation that represents the document being processed.
    * @param ebxmlDoc The ebXML Header document to parse.
    * @param cpa The CPA inspector associated with the sending party.
    * @param sendSyncReply Whether the inbound document is handed to the MCD handler.
    * @exception HandlerException Thrown if the response cannot be built.
    */
   protected ApplicationDocumentAdapter determineResponse(ApplicationDocumentAdapter document, EbxmlDocument ebxmlDoc,
                                            CpaProfile cpa, boolean sendSyncReply) throws HandlerException, CorrelationQueryException,
                                                                                                       CorrelationEntryException,
                                                                                                       DocumentAccessException,
                                                                                                       DocumentException2,
                                                                                                       ValidationException,
                                                                                                       XmlTreeException,
                                                                                                       DocumentException,
                                                                                                       SoapException,
                                                                                                       CpaDocumentException,
                                                                                                       IOException,
                                                                                                       McdException
   {
      ApplicationDocumentAdapter response = null;

      // Gets the Action of the inbound message
      String action = ebxmlDoc.getAction();

      // Check for an ebXML error message
      ErrorList errorList = ebxmlDoc.getErrorList();

      // An ErrorList whose highest severity is Error, ignoring case, is handled as an inbound
      // error message before the action is looked at, and never gets a response. Lower severities
      // fall through to the action dispatch.
      if (errorList != null)
      {
         String indicator = errorList.getHighestSeverity();

         if ((indicator != null) && indicator.equalsIgnoreCase(ERROR))
         {
            handleErrorMessage(document, ebxmlDoc);
            // Return no response document
            return(null);
         }
      }

      // Actions are compared ignoring case. Acknowledgment produces no response; Ping and
      // StatusRequest get service replies, and anything else is a business message.
      logger.debug("determineResponse received Inbound ebXML Message with Action: " + action);

      // Select action based on value
      if (action.equalsIgnoreCase("Acknowledgment"))
      {
         handleAcknowledgment(document, ebxmlDoc);
      }
      else if (action.equalsIgnoreCase(PING))
      {
         response = handlePing(ebxmlDoc, cpa);
         // Only the inbound document's type becomes PING; the Pong itself is typed PONG by
         // handlePing.
         document.setMessageType(ContentType.PING);
      }
      else if (action.equalsIgnoreCase(STATUS_REQUEST))
      {
         // Handle the status request and construct an interactive StatusResponse
         response = handleStatusRequest(document, ebxmlDoc, cpa);
      }
      else
      {
         // Process an inbound ebXML message
         response = handleEbxmlMessage(document, ebxmlDoc, cpa, sendSyncReply);
      }

      return(response);
   }

   /**
    * Protected method only callable by the MSH.
    *
    * <p>Handles an inbound ebXML error message by setting its ErrorInfo and correlation entry.</p>
    *
    * @param document The ApplicationDocument representation that represents the document being processed.
    * @param ebxmlDoc The ebXML Header document to parse.
    */
   protected void handleErrorMessage(ApplicationDocumentAdapter document, EbxmlDocument ebxmlDoc) throws DocumentException,
                                                                                                         DocumentAccessException,
                                                                                                         CorrelationQueryException,
                                                                                                         CorrelationEntryException,
                                                                                                         IOException
   {
      // Record the error information on the inbound document
      document.setPackagingInfo("ErrorInfo", createErrorInfo(ebxmlDoc));
      document.setMessageType(ContentType.FAULT);

      // Add the conversation entry to the correlation manager since there is no reply expected
      try
      {
         // A REQUEST entry records the inbound message. A duplicate leaves the document without a
         // correlation entry and is otherwise ignored.
         document.setCorrelationEntry(addConversationEntry(ebxmlDoc, Direction.INBOUND));
      }
      catch (DuplicateCorrelationEntryException dup)
      {
         // Ignore this case because the correlation manager has already seen the entry
      }
   }

   /**
    * Protected method only callable by the MSH.
    *
    * <p>Handles an inbound ebXML Ping message by building a Pong response.</p>
    *
    * @param ebxmlDoc The ebXML Header document to parse.
    * @param cpa The CPA inspector associated with the ebXML header.
    * @return The Pong response.
    */
   protected ApplicationDocumentAdapter handlePing(EbxmlDocument ebxmlDoc, CpaProfile cpa) throws HandlerException,
                                                                                                                        DocumentException,
                                                                                                                        DocumentException2,
                                                                                                                        SoapException,
                                                                                                                        DocumentAccessException,
                                                                                                                        ValidationException,
                                                                                                                        CpaDocumentException,
                                                                                                                        IOException
   {
      // Create an ApplicationDocument representation to send back
      PongMessage pong = new PongMessage(ebxmlDoc);

      // A signature is added when the sender's delivery channel requires NonRepudiationOfOrigin.
      if (requiresSignedResponseFromCpa(cpa, ebxmlDoc) == true)
      {
         // Create a signature with the signature and signed info tags
         Signature2 sig = new Signature2(true);
         pong.setSignature(sig);
      }

      // The Pong is addressed back to the sender, with the inbound parties swapped.
      ApplicationDocumentAdapter response = createDocumentFromEbxml(pong);

      if (response != null)
      {
         response.setMessageType(ContentType.PONG);

         // **** MSH: Set the To and From Party Ids within the ApplicationDocument ****
         String fromPartyId = ebxmlDoc.getToParty().getPartyIdValue();
         String toPartyId = ebxmlDoc.getFromParty().getPartyIdValue();

         // **** MSH: Existing functionality uses swapped party Ids ****
         response.setSenderId(fromPartyId);
         response.setReceiverId(toPartyId);

         logger.info("handlePing created ebXML Pong Message for ebXML Message: " + ebxmlDoc.getMessageId());
      }

      return(response);
   }

   /**
    * Protected method only callable by the MSH.
    *
    * <p>Handles an inbound ebXML Acknowledgment message by setting the appropriate
    * ApplicationDocument flags, receipts, etc.</p>
    *
    * @param document The ApplicationDocument representation that represents the document being processed.
    * @param ebxmlDoc The ebXML Header document to parse.
    */
   protected void handleAcknowledgment(ApplicationDocumentAdapter document, EbxmlDocument ebxmlDoc) throws DocumentException,
                                                                                                                  DocumentAccessException,
                                                                                                                  CorrelationQueryException,
                                                                                                                  CorrelationEntryException,
                                                                                                                  IOException
   {
      // Set acknowledgment values in the correlation manager and handle it.
      document.setPackagingInfo("AcknowledgementInfo", createAcknowledgementInfo(ebxmlDoc));
      document.setMessageType(ContentType.ACKNOWLEDGEMENT);

      // The receipt's original message id is the RefToMessageId, which is the id of the message
      // being acknowledged.
      Receipt receipt = new Receipt();
      receipt.setOriginalMessageId(ebxmlDoc.getRefToMessageId());
      document.setReceipt(receipt);

      // Get non-repudiation reference list, create a MessageDigest object if it has Reference objects in it
      AcknowledgmentMessage ackMessage = ebxmlDoc.getAcknowledgment();

      // The digest is built from the acknowledgment's reference list. Without an Acknowledgment
      // element no digest is set.
      if(ackMessage != null)
      {
         setMessageDigest(document, ackMessage.getReferences());
      }

      // Add the conversation entry to the correlation manager since there is no reply expected
      try
      {
         document.setCorrelationEntry(addConversationEntry(ebxmlDoc, Direction.INBOUND));
      }
      catch (DuplicateCorrelationEntryException dup)
      {
         // Ignore this case because the correlation manager has already seen the entry
      }
   }

   /**
    * Protected method only callable by the MSH.
    *
    * <p>Builds the Message Digest from the digest values of the given <Reference>
    * elements and sets it in the AcknowledgementInfo.</p>
    *
    * @param document An ApplicationDocument representation the digest is computed for.
    * @param info The AcknowledgementInfo the digest is being set in.
    * @param references The list of <Reference> Signature Elements.
    */
   protected void setAcknowledgementDigest(ApplicationDocumentAdapter document,
                                           AcknowledgementInfo info, List references) throws DocumentAccessException
   {
      // If there are references, concatenate the contents and create a message digest
      if (references != null && references.size() > 0)
      {
         // Build a string to building the message digest with
         StringBuffer buf = new StringBuffer();
         byte digest[] = null;
         com.elronor.businessprotocol.ebxml.document.xmldsig.Reference2 ref = null;
         int size = references.size();

         // Append all the reference values together to create the input digest
         for (int i = 0; i < size; i++)
         {
            ref = (com.elronor.businessprotocol.ebxml.document.xmldsig.Reference2)references.get(i);
            buf.append(ref.getDigestValue());
         }

         // Digest the contents
         String input = buf.toString();
         // The input is the digest values concatenated in list order with no separator, converted
         // with the platform default charset and hashed with SHA-1. Example: values "AAA=" and
         // "BBB=" hash the text "AAA=BBB=", so the order of the references changes the result.
         // Null or empty lists set nothing.
         digest = CryptoUtil.digest(AlgorithmIdentifier.sha1.getTransformationAlgorithm(), input.getBytes());

         // Place the digest in the acknowledgement info if the digest contents were valid
         if (digest != null)
         {
            info.setDigest(digest);
            logger.debug("setMessageDigest set digest value: " + new String(digest) + " in AcknowledgementInfo for ebXML message: " + document.getGlobalUniqueId());
         }
      }
   }

   /**
    * Protected method only callable by the MSH.
    *
    * <p>Builds the Message Digest from the digest values of the given <Reference>
    * elements and sets it in the document.</p>
    *
    * @param document The ApplicationDocumentAdapter representation that the digest is being set in.
    * @param references The list of <Reference> Signature Elements.
    */
   protected void setMessageDigest(ApplicationDocumentAdapter document, List references) throws DocumentAccessException
   {
      // If there are references, concatenate the contents and create a message digest
      if (references != null && references.size() > 0)
      {
         // Build a string to building the message digest with
         StringBuffer buf = new StringBuffer();
         byte digest[] = null;
         com.elronor.businessprotocol.ebxml.document.xmldsig.Reference2 ref = null;
         int size = references.size();

         // Append all the reference values together to create the input digest
         for (int i = 0; i < size; i++)
         {
            ref = (com.elronor.businessprotocol.ebxml.document.xmldsig.Reference2)references.get(i);
            buf.append(ref.getDigestValue());
         }

         // Digest the contents
         String input = buf.toString();
         // The input is the same as in setAcknowledgementDigest, but the result is stored on the
         // document rather than in an AcknowledgementInfo.
         digest = CryptoUtil.digest(AlgorithmIdentifier.sha1.getTransformationAlgorithm(), input.getBytes());

         // Place the digest in the document if the digest contents were valid
         if (digest != null)
         {
            document.setDigest(digest);
            logger.debug("setMessageDigest set digest value: " + new String(digest) + " for ebXML message: " + document.getGlobalUniqueId());
         }
      }
   }

   /**
    * Uses the references of the message's own SignedInfo. Without a signature or a SignedInfo the
    * list is null and no digest is set.
    */
   public void setDigestFromSignature(ApplicationDocumentAdapter document, EbxmlDocument ebxmlDoc) throws DocumentAccessException
   {
      // Get non-repudiation signed info reference list create a digest object if it has References
      List references = null;

      Signature2 sig = ebxmlDoc.getSignature();

      if (sig != null)
      {
         SignedInfo info = sig.getSignedInfo();

         if (info != null)
         {
            references = info.getReferences();
         }
      }

      setMessageDigest(document, references);
   }

   /**
    * With an AcknowledgementInfo, the digest goes into the info. It is built from the
    * Acknowledgment references, or from the DeliveryReceipt references when the acknowledgment has
    * none or is absent. Without an AcknowledgementInfo, the digest goes onto the document and is
    * built from the message signature.
    */
   public void setAcknowledgementInfo(ApplicationDocumentAdapter document, AcknowledgementInfo info, EbxmlDocument ebxmlDoc) throws DocumentAccessException
   {
      if (info != null)
      {
         // Get non-repudiation reference list, create a MessageDigest object if it has Reference objects in it
         AcknowledgmentMessage ackMessage = ebxmlDoc.getAcknowledgment();
         DeliveryReceiptMessage deliveryReceipt = ebxmlDoc.getDeliveryReceipt();
         List references = null;

         if(ackMessage != null)
         {
            references = ackMessage.getReferences();

            if (references == null)
            {
               if (deliveryReceipt != null)
               {
                  references = deliveryReceipt.getReferences();
               }
            }
         }
         else if (deliveryReceipt != null)
         {
            references = deliveryReceipt.getReferences();
         }

         setAcknowledgementDigest(document, info, references);
      }
      else
      {
         setDigestFromSignature(document, ebxmlDoc);
      }
   }

   /**
    * Protected method only callable by the MSH.
    *
    * <p>Creates the acknowledgement information of an inbound acknowledgement message.</p>
    *
    * @param doc The inbound EbxmlDocument.
    * @return The AcknowledgementInfo, or null if the message is no acknowledgement.
    */
   protected AcknowledgementInfo createAcknowledgementInfo(EbxmlDocument doc)
   {
      String messageId = null;
      Object info = null;

      messageId = doc.getRefToMessageId();

      // Created only for a non-empty RefToMessageId together with an Acknowledgment or a
      // DeliveryReceipt element; otherwise null.
      if ((messageId != null) && (messageId.length() > 0))
      {
         if (doc.getAcknowledgment() != null)
         {
            info = new AcknowledgementInfo();
         }
         else if (doc.getDeliveryReceipt() != null)
         {
            info = new AcknowledgementInfo();
         }

         if (info != null)
         {
            ((AcknowledgementInfo)info).setMessageId(messageId);

            logger.debug("createAcknowledgementInfo created AcknowledgementInfo with RefToMessageId: " +
                         messageId + " for ebXML Message: " + doc.getMessageId());
         }
      }

      return ((AcknowledgementInfo)info);
   }

   /**
    * Protected method only callable by the MSH.
    *
    * <p>Creates the error information of an inbound ebXML error message from the first
    * error of the highest severity.</p>
    *
    * @param doc The inbound EbxmlDocument.
    * @return The ErrorInfo, or null if the message has no RefToMessageId or ErrorList.
    */
   protected ErrorInfo createErrorInfo(EbxmlDocument doc)
   {
      String messageId = null;
      Object info = null;

      messageId = doc.getRefToMessageId();

      if ((messageId != null) && (messageId.length() > 0))
      {
         // Requires a non-empty RefToMessageId and an ErrorList. The RefToMessageId is stored
         // through setCode.
         ErrorList errorList = doc.getErrorList();

         if (errorList != null)
         {
            ErrorElement error = null;
            info = new ErrorInfo();
            ((ErrorInfo)info).setCode(messageId);
            String highestSeverity = errorList.getHighestSeverity();
            List errors = errorList.getErrors();
            String severity = null;

            if (errors != null)
            {
               int size = errors.size();

               for (int i = 0; i < size; i++)
               {
                  error = (ErrorElement)errors.get(i);
                  severity = error.getSeverity();

                  // Only the first error whose severity matches the list's highest severity,
                  // ignoring case, fills in the severity and description. If none matches, only
                  // the id is set.
                  if (severity.equalsIgnoreCase(highestSeverity))
                  {
                     String errorCodeName = error.getErrorCode();
                     // setSeverity receives the numeric code that ErrorElement.getCodeForName
                     // returns for the error's code name.
                     int errorCodeInt = ErrorElement.getCodeForName(errorCodeName);
                     logger.debug("createErrorInfo created ErrorInfo of error code: " +
                                  errorCodeName + "(" + errorCodeInt + ")" +
                                  "with RefToMessageId: " +
                                  messageId + " for ebXML Message: " + doc.getMessageId());

                     ((ErrorInfo)info).setSeverity(errorCodeInt);

                     ((ErrorInfo)info).setDescription(error.getText());
                     break;
                  }
               }
            }
         }
      }

      return ((ErrorInfo)info);
   }

   /**
    * Protected method only callable by the MSH.
    *
    * <p>Handles the full processing of inbound ebXML Message Status Request message by
    * setting the appropriate ApplicationDocument flags, receipts, etc.</p>
    *
    * @param document The ApplicationDocument representation that represents the document being processed.
    * @param ebxmlDoc The ebXML Header document to parse.
    * @param cpa The CPA inspector associated with the ebXML header.
    * @return The StatusResponse message.
    */
   protected ApplicationDocumentAdapter handleStatusRequest(ApplicationDocumentAdapter document, EbxmlDocument ebxmlDoc,
                                              CpaProfile cpa) throws CorrelationQueryException, HandlerException,
                                                   DocumentException, SoapException,
                                                   DocumentAccessException, DocumentException2,
                                                   ValidationException,
                                                   CpaDocumentException, IOException,
                                                   CorrelationEntryException
   {
      if (document == null)
         throw(new IllegalArgumentException("document is null"));

      document.setMessageType(ContentType.STATUS_REQUEST);

      CorrelationEntry entry = null;
      // Defaults to UnAuthorized. Without a correlation store or a StatusRequest element, the
      // reply is always UnAuthorized.
      String response = UNAUTHORIZED;

      if (store != null)
      {
         // The status is Received if the referenced message is known to the correlation store
         StatusRequest sr = ebxmlDoc.getStatusRequest();

         if (sr != null)
         {
            String refId = sr.getRefToMessageId();

            // The referenced message is looked up in the REQUEST direction, which holds inbound
            // messages recorded by this handler.
            entry = store.findByMessageId(refId, Direction.INBOUND);

            if (entry != null)
            {
               response = RECEIVED;
            }
         }
      }

      ApplicationDocumentAdapter outbound = null;
      boolean signed = requiresSignedResponseFromCpa(cpa, ebxmlDoc);

      StatusResponseMessage statusResponse = new StatusResponseMessage(ebxmlDoc);
      StatusResponse status = statusResponse.getStatusResponse();

      if (status != null)
      {
         status.setMessageStatus(response);
      }

      // Set the sender and recipient into the To and From tags
      if (cpa != null)
      {
         EbxmlUtils.buildMessageHeaderFromAgreement(cpa.getDocument(), statusResponse);
      }
      else
      {
         EbxmlUtils.buildMessageHeaderFromUris(statusResponse, document.getSenderAddress(), document.getRecipientAddress());
      }

      // When the message asks for a signed ack, the container is marked signed without adding a
      // Signature2. Otherwise a Signature2 is added when the sender's CPA requires
      // NonRepudiationOfOrigin.
      if (!requiresSignedAckFromMessage(ebxmlDoc))
      {
         if (signed)
         {
            statusResponse.setSignature(new Signature2(true));
         }
      }
      else
      {
         signed = true;
      }

      outbound = createDocumentFromEbxml(statusResponse);

      if (outbound != null)
      {
         outbound.setShouldContainerBeSigned(signed);
         outbound.setMessageType(ContentType.STATUS_RESPONSE);

         // **** MSH: Set the To and From Party Ids within the ApplicationDocument ****
         String fromPartyId = ebxmlDoc.getToParty().getPartyIdValue();
         String toPartyId = ebxmlDoc.getFromParty().getPartyIdValue();

         // **** MSH: Existing functionality uses swapped party Ids ****
         outbound.setSenderId(fromPartyId);
         outbound.setReceiverId(toPartyId);
      }

      try
      {
         // Add the conversation entry to the correlation manager since there is no reply expected
         document.setCorrelationEntry(addConversationEntry(ebxmlDoc, Direction.INBOUND));

         // A duplicate inbound entry throws before this point, so the status response then gets no
         // correlation entry either.
         if (outbound != null)
         {
            outbound.setCorrelationEntry(addConversationEntry(statusResponse, Direction.OUTBOUND));
            logger.debug("handleStatusResponse created ebXML StatusResponse Message for ebXML Message: " + ebxmlDoc.getMessageId());
         }
      }
      catch (DuplicateCorrelationEntryException dup)
      {
         // Ignore this case because the correlation manager has already seen the entry
      }

      return(outbound);
   }

   /**
    * Protected method only callable by the MSH.
    *
    * <p>Handles the full processing of inbound ebXML Message Service message by
    * setting the appropriate ApplicationDocument flags, receipts, etc.</p>
    *
    * @param document The ApplicationDocument representation that represents the document being processed.
    * @param ebxmlDoc The ebXML Header document to parse.
    * @param cpa The CPA inspector associated with the ebXML header.
    * @param sendSyncReplyReq Whether the inbound document is handed to the MCD handler.
    * @exception CorrelationQueryException Thrown if a correlation query could not
    *            be performed.
    * @exception CorrelationEntryException If the ebXML Ack cannot be generated correctly due to incorrect composition of the correlation entry.
    * @exception DocumentAccessException Thrown if an error occurs during document processing.
    */
   protected ApplicationDocumentAdapter handleEbxmlMessage(ApplicationDocumentAdapter document, EbxmlDocument ebxmlDoc,
                                          CpaProfile cpa, boolean sendSyncReplyReq) throws CorrelationQueryException,
                                                                                            CorrelationEntryException,
                                                                                            DocumentAccessException,
                                                                                            DocumentException,
                                                                                            SoapException,
                                                                                            DocumentException2,
                                                                                            XmlTreeException,
                                                                                            HandlerException,
                                                                                            McdException,
                                                                                            CpaDocumentException, IOException
   {
      if (document == null)
         throw(new IllegalArgumentException("document is null"));

      document.setMessageType(ContentType.EBXML);

      ApplicationDocumentAdapter outbound = null;
      boolean requiresAck = false;
      boolean createdResponse = false;

      // Determine whether duplicate elimination is required
      if (cpa != null)
      {
         // requiresAck holds the duplicate elimination requirement, taken from the CPA when there
         // is one and from the header otherwise.
         requiresAck = requiresDupElimFromCpa(cpa, ebxmlDoc);
      }
      else
      {
         requiresAck = requiresDupElimFromMessage(ebxmlDoc);
      }

      // Set earlier by setSyncReplyMode in process().
      boolean isSyncReplyReq = document.isSynchronousReplyRequested();

      // Attempt to add this entry as a new entry
      // If the add operation failed due to a duplicate entry, create a new response
      // to resend, but don't send it unless it was originally expected to be sent.
      try
      {
         document.setCorrelationEntry(addConversationEntry(ebxmlDoc, Direction.INBOUND));
      }
      catch (DuplicateCorrelationEntryException dup)
      {
         // A duplicate received synchronously gets no response. An asynchronous duplicate sets
         // createdResponse, which makes constructResponse build an acknowledgement even when none
         // is otherwise required.
         if (isSyncReplyReq)
         {
            // Return no response if the inbound message has already been seen and the message is synchronous
            return(null);
         }

         // Just resend the duplicate response if the original message is asynchronous
         createdResponse = true;
      }

      // Retrieve the acknowledgement information from the ebXML message
      AcknowledgementInfo info = createAcknowledgementInfo(ebxmlDoc);

      if (info != null)
      {
         document.setPackagingInfo("AcknowledgementInfo", info);
      }

      // Set the digest from the acknowledgement information or the signature
      setAcknowledgementInfo(document, info, ebxmlDoc);

      // Create a response ebXML document
      outbound = constructResponse(document, ebxmlDoc, cpa, createdResponse);

      // Duplicates that require duplicate elimination only get the response resent
      if (!createdResponse || !requiresAck)
      {
         // Reached for new messages, and for duplicates only when duplicate elimination is not
         // required. With sendSyncReplyReq false the document is not given to the McdHandler, but
         // the packaging info is still attached. The McdHandler receives the document before
         // EbxmlPackagingInfo is attached below.
         if (sendSyncReplyReq)
         {
            // Hand the inbound document to the MCD handler
            mcdHandler.buildMcdFromDocument(document);
         }

         // Process and assign the packaging information for the inbound ebXML document
         EbxmlPackagingInfo packagingInfo = new EbxmlPackagingInfo(ebxmlDoc.getService(), ebxmlDoc.getAction(),
                                                                   ebxmlDoc.getRefToMessageId(), ebxmlDoc.getConversationId());
         // Field mapping for the inbound packaging info: content type gets the service type,
         // message type the CPA id, transfer encoding the MessageId, and
         // action the document's session id.
         packagingInfo.setContentType(ebxmlDoc.getServiceType());
         packagingInfo.setMessageType(ebxmlDoc.getCPAId());
         packagingInfo.setTransferEncoding(ebxmlDoc.getMessageId());
         packagingInfo.setAction(document.getSessionId());

         Element props = ebxmlDoc.getHeaderElement(new QName("Properties",
                                                             com.elronor.businessprotocol.xml.properties.document.PropertiesDocument.NAMESPACE));

         // Properties written by handleContent are read back from the header element in the same
         // namespace. A message without that element carries no properties.
         if (props != null)
         {
            // Create a property set with the extracted values
            Properties p = new com.elronor.businessprotocol.xml.properties.document.PropertiesDocument(props).asProperties();

            // Set the list of properties obtained from the ebXML Properties Elements
            if (p != null)
            {
              packagingInfo.setProperties(p);
            }
         }

         document.setPackagingInfo("EbxmlPackagingInfo", packagingInfo);
      }

      return(outbound);
   }

   /**
    * Protected method only callable by the MSH.
    *
    * <p>Constructs an ebXML acknowledgment to the inbound ApplicationDocument.</p>
    *
    * @param document The ApplicationDocument originally received
    * @param ebxmlDoc The EbxmlDocumentObject constructed from the inbound ApplicationDocument.
    * @param cpa The CPA inspector associated with the sending party.
    * @param createdResponse True if the inbound message is a duplicate whose response is resent.
    * @return The acknowledgment message to sent back to the sender, or null if none is needed.
    * @exception DocumentException If the document could not be correctly processed or created.
    */
   protected ApplicationDocumentAdapter constructResponse(ApplicationDocumentAdapter document, EbxmlDocument ebxmlDoc,
                                       CpaProfile cpa, boolean createdResponse) throws CpaDocumentException,
                                                                                             DocumentException2,
                                                                                             XmlTreeException,
                                                                                             DocumentException,
                                                                                             DocumentAccessException,
                                                                                             HandlerException, IOException
   {
      ApplicationDocumentAdapter responseMessage = null;
      AcknowledgmentDocument ack = null;
      boolean requiresAck = false;
      boolean requiresSignedAck = false;
      boolean isSigned = false;
      boolean isAckNeeded = false;
      boolean preserveSigningFlag = false;

      if (cpa != null)
      {
         requiresAck = requiresAckFromCpa(cpa, ebxmlDoc);
         requiresSignedAck = requiresSignedAckFromCpa(cpa, ebxmlDoc);

         // With a CPA, an ack is built when the CPA requires an ack or a signed ack, or when a
         // duplicate's response is resent. Header values come from the agreement.
         if (requiresAck || requiresSignedAck || createdResponse)
         {
            ack = new AcknowledgmentDocument(ebxmlDoc);
            EbxmlUtils.buildMessageHeaderFromAgreement(cpa.getDocument(), ack);

           if (requiresSignedAck)
           {
              // Create a signature with the signature and signed info tags
              com.elronor.businessprotocol.ebxml.document.xmldsig.Signature2 sig = new com.elronor.businessprotocol.ebxml.document.xmldsig.Signature2(true);
              ack.setSignature(sig);

              // Set the flag for the ApplicationDocument
              isSigned = true;
           }

           responseMessage = createDocumentFromEbxml(ack);
         }
      }
      else if (requiresAckFromMessage(ebxmlDoc) || createdResponse)
      {
         // Without a CPA, the ack is addressed from the document's sender and recipient addresses.
         ack = new AcknowledgmentDocument(ebxmlDoc);
         EbxmlUtils.buildMessageHeaderFromUris(ack, document.getSenderAddress(), document.getRecipientAddress());

         // Without a Via header no signature is considered, and the container signing flag is left
         // as the factory created it.
         isAckNeeded = hasAckRequest(ebxmlDoc);

         if (isAckNeeded)
         {
           if (requiresSignedAckFromMessage(ebxmlDoc))
           {
             // Create a signature with the signature and signed info tags
             com.elronor.businessprotocol.ebxml.document.xmldsig.Signature2 sig = new com.elronor.businessprotocol.ebxml.document.xmldsig.Signature2(true);
             ack.setSignature(sig);

             // Set the flag for the ApplicationDocument
             isSigned = true;
           }
         }
         else
         {
            preserveSigningFlag = true;
         }

         responseMessage = createDocumentFromEbxml(ack);
      }

      if (responseMessage != null)
      {
         // Leave the signing flag unchanged if the inbound message had no Via header
         if (!preserveSigningFlag)
         {
            responseMessage.setShouldContainerBeSigned(isSigned);
         }

         // The receipt's original message id is the inbound MessageId, so the acknowledgement can
         // be matched to that message. The inbound document is also given a ReceiptRequest below.
         Receipt receipt = new Receipt();
         receipt.setType(ContentType.ACKNOWLEDGEMENT);
         receipt.setOriginalMessageId(ebxmlDoc.getMessageId());
         responseMessage.setReceipt(receipt);

         // **** MSH: Set the To and From Party Ids within the ApplicationDocument ****
         String fromPartyId = ebxmlDoc.getToParty().getPartyIdValue();
         String toPartyId = ebxmlDoc.getFromParty().getPartyIdValue();

         // **** MSH: Existing functionality uses swapped party Ids ****
         responseMessage.setSenderId(fromPartyId);
         responseMessage.setMessageType(ContentType.ACKNOWLEDGEMENT);
         responseMessage.setReceiverId(toPartyId);

         // Set a receipt request on the inbound document
         document.setReceiptRequest(new ReceiptRequest());

         logger.debug("constructResponse created ebXML Acknowledgment Message for ebXML Message: " + ebxmlDoc.getMessageId());
      }

      return(responseMessage);
   }

   /**
    * <p>Loads the CPA handler from the CpaHandlerFactory.</p>
    */
   protected void loadCpaHandler() throws CpaDataException, CpaHandlerException
   {
      this.cpaHandler = CpaHandlerFactory.getInstance().createHandler();
   }

   /**
    * Returns the sync reply mode defined in the CPA, or null if there is no CPA.
    *
    * @param doc The ebXML Message document.
    * @param cpa The CPA inspector, or null.
    */
   protected String getCpaSyncReplyMode(EbxmlDocument doc, CpaProfile cpa) throws CpaDocumentException,
                                                CpaDataException, CpaHandlerException,
                                                DocumentException, IOException
   {
      String syncReplyWithRcptRequested = null;

      if (cpa != null)
      {
         // Callers compare the sync reply mode with "none" and "signalsOnly".
         syncReplyWithRcptRequested = cpa.getDeliveryChannel().getSyncReplyMode();
      }

      logger.debug("getCpaSyncReplyMode for ebXML Message: " + doc.getMessageId() + " returned " + syncReplyWithRcptRequested);
      return(syncReplyWithRcptRequested);
   }

   /**
    * Sets the resend parameters defined in the CPA on the document.
    *
    * @param document The ApplicationDocument the parameters are set on.
    * @param doc The ebXML Message document.
    * @param cpa The CPA inspector, or null.
    */
   protected void setCpaResendParameters(ApplicationDocumentAdapter document, EbxmlDocument doc, CpaProfile cpa) throws CpaDocumentException,
                                                                                        DocumentAccessException, DocumentException, IOException
   {
      // Nothing is set unless the document, the header and the profile are all present. The retry
      // count and interval are passed on from the CPA unchecked.
      if (document != null && cpa != null && doc != null)
      {
         int retries = cpa.getRetries();
         int resendInterval = cpa.getRetryInterval();

         // Set CPA-specific resend information if returned back from the CPA
         document.setResendParameters(retries, resendInterval);

         logger.debug("setCpaResendParameters for ebXML Message: " + doc.getMessageId() +
                      " RetryCount: " + retries +
                      " ResendInterval: " + resendInterval);
      }
   }
}
