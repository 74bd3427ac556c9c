package com.elronor.rosettanet.mcd;

import com.elronor.businessprotocol.correlation.CorrelationException;
import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.businessprotocol.correlation.ICorrelationEntry;
import com.elronor.businessprotocol.mcd.McdException;
import com.elronor.businessprotocol.mcd.McdHandler;
import com.elronor.businessprotocol.mcd.McdHandlerFactory;
import com.elronor.businessprotocol.mcd.McdHandlerNotFoundException;
import com.elronor.businessprotocol.mcd.config.MessagingProtocol;
import com.elronor.businessprotocol.mcd.document.ManifestInfo;
import com.elronor.businessprotocol.mcd.document.McdDocument;
import com.elronor.businessprotocol.mcd.document.MessageContentInfo;
import com.elronor.businessprotocol.mcd.document.MessagingAgentInfo;
import com.elronor.businessprotocol.mcd.document.StatusInfo;
import com.elronor.businessprotocol.xml.tree.AbstractDocumentException;
import com.elronor.businessprotocol.xml.tree.InvalidDocumentException;
import com.elronor.packager.PackagerException;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ApplicationDocumentFactoryAdapter;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentIterator;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.framework.ReceiptRequest;
import com.elronor.rosettanet.constants.ComponentConstant;
import com.elronor.rosettanet.constants.ContentLocation;
import com.elronor.rosettanet.mcd.ext.RosettaNetExtension;
import com.elronor.rosettanet.packager.ErrorInfo;
import com.elronor.rosettanet.util.AckProperties;
import com.elronor.rosettanet.util.PipUtil;
import com.elronor.util.StringConstant;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataOutputStream;
import com.elronor.util.codec.Base64;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Logger;
import org.dom4j.DocumentException;

/**
 * <code>abstract AbstractMcdHandler</code> is the super class for the
 * version-specific RosettaNet MCD handler classes. Subclasses implement
 * <code>populateContentsFromMcd</code> to add the MCD contents to a document.
 */
public abstract class AbstractMcdHandler implements McdHandler, RnifConstants {
  
  /**
   * One logger shared by every handler subclass.
   */
  static Logger logger = Logger.getLogger(AbstractMcdHandler.class);
  
  /**
   * Relative path built with the platform separator, e.g. "mcd/MCDHandlerConfig.xml" on Unix and
   * "mcd\MCDHandlerConfig.xml" on Windows.
   */
  public static final String configFilePath = "mcd" + System.getProperty("file.separator") + "MCDHandlerConfig.xml";

  /**
   * Set by setMcdDocument or buildMcdDocument. Most getters below dereference it unchecked and
   * throw NullPointerException before it is set.
   */
  protected McdDocument mcdDocument;
  protected ApplicationDocumentFactoryAdapter documentFactory;
  protected MessagingProtocol mcdHandlerConfig;

  /**
   * Loads the appropriate McdHandler for the given packager type, version,
   * and HandlersMap file.
   *
   * @param packagerType  The packager type, eg. PackagerType.ROSETTANET.
   * @param version  The package version eg. "2.0" or "02.02".
   * @param mcdHandlersMapFile  The file containing the mapping
   *                            of packager type and version to the
   *                            MCDHandler class.
   * @return  The McdHandler matching the specified type, version, and config file.
   * @throws McdException  Thrown if no McdHandler can be determined for the
   *                       specified type, version, and config file.
   */
  public static McdHandler loadHandler(
      PackagerType packagerType,
      String version,
      String mcdHandlersMapFile) throws McdException {
    
    // Lookup, log and error message all use the version after PipUtil normalization, not the
    // caller's raw string.
    String rnifVersion = PipUtil.getRnifVersion(version);
    
    if (logger.isDebugEnabled()) {
      logger.debug("Attempting to load RNIF MCD Handler for " +
          packagerType + "(" + rnifVersion + ")" + " from " + mcdHandlersMapFile);
    }
    
    McdHandlerFactory factory = McdHandlerFactory.getInstance(mcdHandlersMapFile);
    McdHandler mcdHandler = factory.getMcdHandler(packagerType.getValue(), rnifVersion);
    
    // A null from the factory becomes McdHandlerNotFoundException, so this method never returns
    // null.
    if (null == mcdHandler) {
      throw new McdHandlerNotFoundException(
          "Could not find RNIF MCD handler for " + 
          packagerType.getValue() + "(" + rnifVersion + ")");
    }
    
    return mcdHandler;
    
  }
  
  
  /**
   * Get the MCD document for this handler.
   *
   * @return  The MCD document object for this handler instance.
   */
  public McdDocument getMcdDocument() {
    return mcdDocument;
  }

  /**
   * Sets the MCD document for this handler.
   *
   * @param mcd The MCD document object for this handler instance..
   */
  public void setMcdDocument(McdDocument mcd) {
    mcdDocument = mcd;
  }

  /**
   * Sets the MCD document for this handler.
   * MCD document will be read from the given input stream.
   *
   * @param mcd The input stream containing the MCD document object for this handler instance.
   */
  public void setMcdDocument( InputStream mcd )
      throws McdException {
    try {
      // Both parse failures are wrapped in McdException with the same message. On failure the
      // current document stays as it was.
      McdDocument document = new McdDocument( mcd );
      setMcdDocument(document);
    } catch (InvalidDocumentException e) {
      throw new McdException("Failed to set MCD InputStream" , e ); 
    } catch (AbstractDocumentException e) {
      throw new McdException("Failed to set MCD InputStream" , e ); 
    }
  }
  
  public void setApplicationDocumentAdapterFactory(
      ApplicationDocumentFactoryAdapter factory) {
    logger.debug("Setting document factory");
    documentFactory = factory;
  }

  public ApplicationDocumentFactoryAdapter getApplicationDocumentAdapterFactory() {
    return null;
  }

  /**
   * Returns the packaging protocol version of the MCD document.
   *
   * @return  The packaging protocol version, eg. "2.0"
   */
  public String getVersion() {
    return getMcdDocument().getPackagingProtocolVersion();
  }

  /**
   * Parse this MCD document and put the corresponding message/acknowledgement
   * information in the given ApplicationDocumentAdapter.
   *
   * @throws McdException  Thrown if this method cannot properly parse this MCD.
   */
  public void buildDocumentFromMcd(ApplicationDocumentAdapter adapter) throws McdException {
    try {
      // populateAdapterFromPip runs last. It sets the message type that its own ACTION and SIGNAL
      // checks read, overwriting any earlier value. Checked causes are wrapped with their class
      // name as the message.
      populateAdapterFromMcd(adapter);
      populateContentsFromMcd(adapter);
      populateAdapterFromPip(adapter);
    } catch (CorrelationException e) {
      throw new McdException("CorrelationException", e);
    } catch (DocumentAccessException e) {
      throw new McdException("DocumentAccessException", e);
    } catch (IOException e) {
      throw new McdException("IOException", e);
    }
    
  }

  /**
   * Not supported by this handler.
   *
   * @throws UnsupportedOperationException  Always.
   */
  public InputStream getMcdInputStream() {
    throw new UnsupportedOperationException("getMcdInputStream");
  }

  /**
   * Return the McdDocument as a VirtualData.
   *
   * @return The MCD document as a VirtualData object.
   */
  public VirtualData getMcdVirtualData() {
    // Any failure while writing is logged at debug level and returned as null, so callers must
    // check for null.
    VirtualData virtualData = new VirtualData();
    VirtualDataOutputStream os = new VirtualDataOutputStream( virtualData );

    try {
      mcdDocument.writeTo( os, true );
      return virtualData;
    } catch (Exception e) {
      logger.debug( "Error writing document", e );
      return null;
    }
  }

  /**
   * Use the provided document to build the MCD document handled by this class.
   *
   * @param doc  The document used to build the MCD.
   */
  public void buildMcdFromDocument( ApplicationDocumentAdapter doc )
      throws McdException, IOException {
    try {
      // Must run first: it replaces mcdDocument, and the manifest below is read from the new
      // document. Contents are appended in iterator order. If one fails, the entries added before
      // it stay in the manifest, and an IOException propagates unwrapped.
      buildMcdDocument( doc );

      ManifestInfo manifest = getMcdDocument().getManifestInfo();
      ContentIterator contents = doc.getContents().iterator();
      while (contents.hasNext()) {
          MessageContentInfo mci = createContentInfo(
                  contents.next());
          manifest.addMessageContentInfo(mci);
      }
    } catch (CorrelationException e) {
      throw new McdException("CorrelationException", e);
    } catch (DocumentException e) {
      throw new McdException("DocumentException", e);
    } catch (PackagerException e) {
      throw new McdException("PackagerException", e);
    }
  }

  /**
   * Returns the number of times to attempt to resend a message if
   * acknowledgement of delivery is not received. This value is extracted
   * from the MCD document.
   *
   * @return  The number of times to attempt to resend this message.
   */
  public int getNumberOfRetries() {
    return getMcdDocument().getMaxRetry();
  }

  /**
   * Returns the time to wait before resending a message if acknowledgement
   * of delivery is not received. This value is extracted from the MCD
   * document.
   *
   * @return  The time to wait before resending.
   */
  public int getResendInterval() {
    return getMcdDocument().getRetryInterval();
  }

  /**
   * Returns the standard name. 
   *
   * @return  The standard name.
   */
  public String getStandard() {
    return mcdDocument.getPackagingProtocol().getStandard();
  }

  /**
   * Returns the Stylesheet URIs which this handler should use for transformation.
   *
   * @return  The stylesheet URIs used to convert the document into an MCD
   *          or an MCD into a document.
   */
  public Hashtable getStylesheetUris() {
    return null;
  }

  /**
   * Sets the Stylesheet URIs which this handler should use for transformation.
   *
   * @param uris The stylesheet URIs used to transform the document into an MCD
   *          or an MCD into a document.
   */
  public void setStylesheetUris(Hashtable uris) {
    // default implementation just eats the Hashtable
  }

  /**
   * Builds a new document and installs it only at the end. An exception part way through leaves
   * the previous mcdDocument in place.
   */
  protected void buildMcdDocument(ApplicationDocumentAdapter adapter)
      throws McdException, DocumentAccessException, DocumentException,
          CorrelationException {
    
    McdDocument mcdDoc = null;
    
    try {
     mcdDoc = new McdDocument();
    } catch (AbstractDocumentException e) {
      throw new McdException("Error creating MCD document", e);
    }
    
    // formatPackagerType throws McdException for any type other than ROSETTANET or CIDX.
    mcdDoc.getPackagingProtocol().setStandard(formatPackagerType(adapter.getPackagingType()));
    String version = adapter.getPackagingVersion();
    mcdDoc.getPackagingProtocol().setVersion(PipUtil.getRnifVersion(version));
    String timeStamp = McdDocument.getCurrentDateTime();
    mcdDoc.setTimeStamp(timeStamp);
    mcdDoc.setAction(adapter.getMessageType().getValue());
    mcdDoc.setSenderId(adapter.getSenderId());
    mcdDoc.setReceiverId(adapter.getReceiverId());
    mcdDoc.setMessageId(adapter.getMessageId());
    
    ICorrelationEntry entry = (ICorrelationEntry) adapter.getCorrelationEntry();
    // The correlation entry must be a non-null ICorrelationEntry. Otherwise this throws
    // ClassCastException or NullPointerException.
    mcdDoc.setCorrelationId(entry.getCorrelationId());
    mcdDoc.setRefToMessageId(entry.getRefToMessageId());
    
    // The session id is copied only when a synchronous reply is requested.
    if (adapter.isSynchronousReplyRequested()) {
      mcdDoc.setSessionId(adapter.getSessionId());
    }
    
    ErrorInfo errorInfo =
        (ErrorInfo) adapter.getPackagingInfo(ErrorInfo.ERROR_INFO_TAG);
    StatusInfo status = mcdDoc.getStatusInfo();
    // When error info is present, the digest fields below go on the StatusInfo built from it, not
    // on the document's own status.
    if (null != errorInfo) {
      status = errorInfo.toStatusInfo();
    }
    
    StringConstant algorithm = adapter.getDigestAlgorithm();
    if (null != algorithm) {
      status.setDigestAlgorithm(algorithm.getValue());
    }
    
    byte[] digest = adapter.getDigest();
    if (null != digest) {
      // Encoded without line breaks, e.g. a 20-byte digest becomes 28 Base64 characters.
      status.setDigestValue(Base64.encodeWithoutLineSuffix(digest));
    }
    
    setMcdDocument(mcdDoc);
    
  }

  protected abstract void populateContentsFromMcd(
      ApplicationDocumentAdapter adapter)
      throws McdException, IOException;

  protected void populateAdapterFromMcd(ApplicationDocumentAdapter adapter) 
      throws DocumentAccessException, McdException {
    // Inbound documents are always typed XML with subtype ROSETTANET, whatever the MCD says.
    adapter.setType(ContentType.XML);
    adapter.setSubType(ContentType.ROSETTANET);
    
    PackagerType packagerType = parsePackagerType(getMcdDocument().getPackagingProtocolStandard());
    adapter.setPackagingType(packagerType);
    adapter.setSenderId(getMcdDocument().getSenderId());
    adapter.setReceiverId(getMcdDocument().getReceiverId());
    
    MessagingAgentInfo mai =
        getMcdDocument().getMessagingAgentInfo();

    // Security settings apply only when agent info exists and has a parent element to read the
    // extension from.
    if (null != mai) {
      if (null != mai.getParentElement()) {
        RosettaNetExtension rosettaNetExtension = 
            new RosettaNetExtension(mai.getParentElement());
        
        rosettaNetExtension.applySecurity(adapter);
        
      }
    }
    
  }
  
  protected void populateAdapterFromPip(ApplicationDocumentAdapter adapter)
      throws DocumentAccessException, McdException, CorrelationException {
    
    // The accessor is built from the current MCD document, so setMcdDocument must have run first.
    ElementAccessor elementAccessor = 
        VersionedElementAccessorFactory.getInstance().createAccessor(getMcdDocument());

    AckProperties pipProperties = loadPipProperties(elementAccessor);
    
    adapter.setPackagingVersion(elementAccessor.getStandardVersion());
    adapter.setMessageType(elementAccessor.getContentType());
    adapter.setSynchronousReplyRequested(pipProperties.isSynchronousResponseRequested());
    adapter.setSessionId(getMcdDocument().getSessionId());
    adapter.setResendParameters(
        pipProperties.getRetryCount(), pipProperties.getTimeToAcknowledge());
    adapter.setGlobalUniqueId(elementAccessor.getPipCode());
    adapter.setMessageId(elementAccessor.getTrackingId());
    adapter.setCorrelationEntry(elementAccessor.getCorrelationEntry(Direction.OUTBOUND));

    // A receipt is requested only for ACTION messages whose PIP properties require
    // acknowledgement. The receipt asked for is a SIGNAL.
    if (ContentType.ACTION.equals(adapter.getMessageType()) &&
        pipProperties.isAcknowledgementRequired()) {
      ReceiptRequest request = new ReceiptRequest();
      request.setType(ContentType.SIGNAL);
      adapter.setReceiptRequest(request);
    }
    
    // Only SIGNAL messages carry a receipt read from the MCD.
    if (ContentType.SIGNAL.equals(adapter.getMessageType())) {
      adapter.setReceipt(elementAccessor.getReceipt());
    }
    
  }
  
  /**
   * Sets properties for the handler.  
   *
   * @param props The properties to be set.
   */
  public void setProperties(Hashtable props) {
    // A missing "debug" key gives false, as does any value other than "true" in any case. A null
    // table throws NullPointerException, and a non-String value throws ClassCastException.
    PipUtil.setDebugEnabled(Boolean.valueOf(
        (String) props.get("debug")).booleanValue());
  }

  public Hashtable getProperties() {
    return null;
  }

  protected List getContentInfos() {
    return getMcdDocument().getManifestInfo().getMessageContentInfos();
  }

  protected MessageContentInfo getContentInfo(int i) {
    // Index bounds are those of the manifest's content list.
    return (MessageContentInfo) getContentInfos().get(i);
  }

  protected void createDocumentContent(ApplicationDocumentAdapter adapter,
      MessageContentInfo mci, ComponentConstant loc) 
      throws McdException, IOException {
    
    try {
      logger.debug("Creating document content with location = " +
          loc.getValue());
      ContentAdapter content = adapter.addContent(mci.getVirtualData(), null);
      content.setLocation(loc.getValue());
      // An empty location marks a MIME part, whose subtype comes from the entry's MIME content
      // type. Any other location is treated as XML with subtype ROSETTANET.
      if (ContentLocation.empty.equals(loc)) {
          content.setType(ContentType.MIME);
          content.setSubtype(new ContentType(mci.getMimeContentType()));
      } else {
          content.setType(ContentType.XML);
          content.setSubtype(ContentType.ROSETTANET);
      }
      // The content id is set last, after location and type, whatever the location.
      content.setContentId(mci.getMimeContentId());
    } catch (MalformedURLException e) {
      throw new McdException("Invalid URL", e);
    } catch (DocumentAccessException e) {
      throw new McdException("Error accessing document", e);
    }
  }

  protected MessageContentInfo createContentInfo(ContentAdapter content) throws IOException {

    if (null == content) {
        throw new IllegalArgumentException("content cannot be null");
    }

    if (null == content.getType()) {
        throw new IllegalArgumentException("content type cannot be null");
    }

    // MIME content records its subtype value and all other content records its type value. A MIME
    // adapter with a null subtype throws NullPointerException.
    StringConstant contentType = content.getType().equals(ContentType.MIME)
            ? content.getSubtype() : content.getType();
    MessageContentInfo mci = new MessageContentInfo(content.getContentId(),
            contentType.getValue(), content.getLocation());
    // The stream is closed in the finally block even when encoding detection or setBody fails.
    BufferedInputStream bis = new BufferedInputStream(content.getStream());

    try {
        String encoding = PipUtil.detectEncoding(bis);
        String preDecoded = "";
        // content without a location, or UTF-16 encoded content, is base64 encoded
        if (content.getLocation() == null || encoding.equalsIgnoreCase("UTF-16")) {
        	preDecoded = "base64";
        }
        mci.setBody(bis, preDecoded);
    } finally {
        bis.close();
    }

    return mci;
  }
  
  protected AckProperties loadPipProperties(ElementAccessor accessor)
      throws McdException {
    
    AckProperties pipProperties = null;

    try {
      // An IOException reading the PIP properties source becomes McdException.
      pipProperties = new AckProperties(accessor.getProcessIndicatorCode());
    } catch (IOException e) {
      throw new McdException("Error loading PIP properties file", e);
    }
    
    return pipProperties;
    
  }

  /**
   * Converts the packaging protocol standard named in the MCD document
   * to a value represented by the PackagerType class.
   * 
   *   RosettaNet - PackagerType.ROSETTANET
   *   CIDX       - PackagerType.CIDX
   * 
   * @param packagerType The value from the MCD.
   * @return The PackagerType
   */
  private PackagerType parsePackagerType(String packagerType) 
      throws McdException {

    PackagerType parsedType = null;
    
    if (null == packagerType) {
      throw new IllegalArgumentException("packagerType cannot be null");
    }
    
    // Matching ignores case, so "rosettanet" and "ROSETTANET" both map to ROSETTANET. Null raises
    // IllegalArgumentException, and any other value raises McdException.
    if (ROSETTANET_STANDARD.equalsIgnoreCase(packagerType)) {
      parsedType = PackagerType.ROSETTANET;
    } else if (CIDX_STANDARD.equalsIgnoreCase(packagerType)) {
      parsedType = PackagerType.CIDX;
    } else {
      throw new McdException("Invalid packagerType: " + packagerType);
    }

    return parsedType;

  }

  /**
   * Converts a PackagerType to the packaging protocol standard name
   * used in the MCD document.
   * 
   *   PackagerType.ROSETTANET - RosettaNet
   *   PackagerType.CIDX       - CIDX
   * 
   * @param packagerType The packager type.
   * @return The standard name for the MCD.
   */
  private String formatPackagerType(PackagerType packagerType) 
      throws McdException {

    String packType = null;
    
    if (null == packagerType) {
      throw new IllegalArgumentException("packagerType cannot be null");
    }
    
    // Inverse of parsePackagerType. The output is always in the casing of the RnifConstants
    // values.
    if (PackagerType.ROSETTANET.equals(packagerType)) {
      packType = ROSETTANET_STANDARD;
    } else if (PackagerType.CIDX.equals(packagerType)) {
      packType = CIDX_STANDARD;
    } else {
      throw new McdException("Invalid packagerType: " + packagerType);
    }

    return packType;
    
  }
  
  /**
   * Does nothing in this handler.
   */
  public void buildAcknowledgementFromMcd(ApplicationDocumentAdapter adapter)
      throws McdException {

  }

  /**
   * Not supported by this handler.
   *
   * @return null
   */
  public ApplicationDocumentAdapter getMcdApplicationDocumentAdapter()
    throws McdException {
    
    return null;
  }

  /**
   * Sets the messaging protocol configuration for this handler.
   *
   * @param msgProtocol The messaging protocol configuration.
   */
  public void setMcdHandlerConfig(MessagingProtocol msgProtocol)
      throws McdException {
    
    logger.debug("Entering RosettanetMCDHandler.setMcdHandlerConfig");
    
    if (this.mcdHandlerConfig == null) {
      logger.debug("MsgProtocol is null (MCDExecption will not be " +
          "thrown on purpose - see code for details)" );
    }

    // A null msgProtocol is accepted and stored. No exception is raised for it.
    this.mcdHandlerConfig = msgProtocol;
    logger.debug("Exiting RosettanetMCDHandler.setMcdHandlerConfig normally");
  }
  
}
