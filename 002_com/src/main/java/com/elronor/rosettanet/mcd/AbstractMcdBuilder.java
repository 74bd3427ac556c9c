/*
 * Moves message data in both directions between an MCD document and an application document
 * adapter, while subclasses supply the payload-copying steps. Outbound, buildMcdFromDocument
 * builds a PipDocument accessor from the adapter, creates a fresh McdDocument, lets the subclass
 * add the payload, rebuilds the accessor from that MCD to fill the header, and then fails on any
 * recorded validation error. Inbound and acknowledgement builds copy the MCD header into the
 * adapter, load partner configuration, add the payload and set the envelope. The acknowledgement
 * path also writes the first grammar error into the MCD status. The builds share mcdDocument,
 * accessor, pocConfig and the validationErrors list, so an MCD must be set before the inbound
 * builds run.
 */
package com.elronor.rosettanet.mcd;

import com.elronor.businessprotocol.correlation.CorrelationException;
import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.businessprotocol.logging.config.Log4jConfigurator;
import com.elronor.businessprotocol.mcd.McdException;
import com.elronor.businessprotocol.mcd.McdHandler;
import com.elronor.businessprotocol.mcd.ProtocolInfo;
import com.elronor.businessprotocol.mcd.config.MessagingProtocol;
import com.elronor.businessprotocol.mcd.document.MessageContentInfo;
import com.elronor.businessprotocol.mcd.document.McdDocument;
import com.elronor.businessprotocol.mcd.document.StatusInfo;
import com.elronor.businessprotocol.xml.tree.AbstractDocumentException;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ApplicationDocumentFactoryAdapter;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.framework.ReceiptRequest;
import com.elronor.rosettanet.PartnerProperties;
import com.elronor.rosettanet.parser.ParserException;
import com.elronor.rosettanet.parser.ValidatingXmlParser;
import com.elronor.rosettanet.poc.PipProperties;
import com.elronor.rosettanet.poc.PocDocumentTransformer;
import com.elronor.rosettanet.transform.StylesheetCache;
import com.elronor.rosettanet.transform.XslTransformer;
import com.elronor.rosettanet.util.RosettaUtils;
import com.elronor.rosettanet.util.TimestampFormatter;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;
import com.elronor.util.VirtualDataOutputStream;
import com.elronor.util.codec.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Category;
import org.dom4j.DocumentException;

/**
 * An abstract class which holds common logic for concrete McdBuilders. Primary
 * responsibility: transfer data between MCD documents and application
 * document adapters.
 */
public abstract class AbstractMcdBuilder
	implements McdHandler, RosettaNetConstants
{
	protected String								packagingStandard = "Unknown";
	/**
	 * Starts as default PipProperties from the constructor and is replaced on each
	 * loadConfiguration or setPipProperties call, so the acknowledgement, retry and validation
	 * flags reflect the most recently loaded partner.
	 */
	protected PipProperties							pocConfig;
	/**
	 * The MCD being worked on; it is set through setMcdDocument or created anew by
	 * populateMcdFromDocument, and both getters return it directly.
	 */
	protected McdDocument							mcdDocument;
	protected MessagingProtocol						mcdHandlerConfig;

	/**
	 * PIP view of the current message, built either from the adapter or from the MCD;
	 * copyMcdHeaderToAdapter creates one only when it is still null, so a value left by an earlier
	 * call is reused.
	 */
	protected PipDocument							accessor;
	
	/**
	 * Created once in the constructor and shared by every validateData call.
	 */
	protected ValidatingXmlParser					parser;
	/**
	 * ParserExceptions in the order validateData recorded them; the first element is what
	 * getErrorMessage, recordGrammarError and throwIfInvalid report, and nothing in this class
	 * clears the list, so errors accumulate across builds.
	 */
	protected Vector								validationErrors;
	
	/**
	 * Assigned in the static initializer only after Log4j has been configured.
	 */
	private static Category							LOG;

	/* (non-Javadoc)
	 * @see com.elronor.businessprotocol.mcd.McdHandler#getProtocolInfo()
	 */
	public ProtocolInfo getProtocolInfo( )
	{
		throw new UnsupportedOperationException("getMcdAccessor");
	}

	/* (non-Javadoc)
	 * @see com.elronor.businessprotocol.mcd.McdHandler#getDocumentAdapter()
	 */
	public ApplicationDocumentAdapter getMcdApplicationDocumentAdapter( )
	{
		throw new UnsupportedOperationException("getMcdApplicationDocumentAdapter");
	}

	/* (non-Javadoc)
	 * @see com.elronor.businessprotocol.mcd.McdHandler#processOutbound(com.elronor.packager.framework.ApplicationDocumentAdapter)
	 */
	public ApplicationDocumentAdapter processOutbound( ApplicationDocumentAdapter adapter ) throws McdException, IOException
	{
		throw new UnsupportedOperationException("buildAcknowledgementFromDocument");
	}

	/* (non-Javadoc)
	 * @see com.elronor.businessprotocol.mcd.McdHandler#processInbound(com.elronor.packager.framework.ApplicationDocumentAdapter)
	 */
	public ApplicationDocumentAdapter processInbound( ApplicationDocumentAdapter adapter ) throws McdException, IOException
	{
		throw new UnsupportedOperationException("buildResponseFromDocument");
	}

	/* (non-Javadoc)
	 * @see com.elronor.businessprotocol.mcd.McdHandler#getDocument()
	 */
	public McdDocument getDocument( )
	{
		return mcdDocument;
	}

	/**
	 * Same field as getDocument; either returns null until setMcdDocument or
	 * populateMcdFromDocument has run.
	 */
	public McdDocument getMcdDocument( )
	{
		return mcdDocument;
	}

	/* (non-Javadoc)
	 * @see com.elronor.businessprotocol.mcd.McdHandler#setDocument(com.elronor.businessprotocol.mcd.document.MessageControlDocument)
	 */
	public void setMcdDocument( McdDocument document )
	{
		this.mcdDocument = document;
	}

	/* (non-Javadoc)
	 * @see com.elronor.businessprotocol.mcd.McdHandler#setInputStream(java.io.InputStream)
	 */
	public void setMcdDocument( InputStream in ) throws McdException
	{
		McdDocument preamble;
		try
		{
			in = upgradeStream( in );
			// Parses the possibly PoC-transformed stream into a new McdDocument; a parse failure
			// becomes an McdException before setMcdDocument is reached, so the previous document
			// stays in place.
			preamble = new McdDocument( in );
			setMcdDocument(preamble);
		}
		catch ( AbstractDocumentException e )
		{
			throw new McdException("Failed to set MCD InputStream", e);
		}
	}

	/* (non-Javadoc)
	 * @see com.elronor.businessprotocol.mcd.McdHandler#setDocumentFactory(com.elronor.packager.framework.ApplicationDocumentFactoryAdapter)
	 */
	public void setApplicationDocumentAdapterFactory( ApplicationDocumentFactoryAdapter factory )
	{
	}

	/* (non-Javadoc)
	 * @see com.elronor.businessprotocol.mcd.McdHandler#getDocumentFactory()
	 */
	public ApplicationDocumentFactoryAdapter getApplicationDocumentAdapterFactory( )
	{
		// The setter above discards its argument, so this returns null whatever factory was
		// passed.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.elronor.businessprotocol.mcd.McdHandler#setDocumentAdapter(com.elronor.packager.framework.ApplicationDocumentAdapter)
	 */
	public void buildDocumentFromMcd( ApplicationDocumentAdapter adapter )
		throws McdException
	{
		try
		{
			RosettaUtils.logStart("buildDocumentFromMcd");

			// Order matters: the header copy creates the accessor if needed and loads the
			// receiver's configuration, which supplies the resend parameters; the subclass then
			// adds the payload, and populateAdapterContent runs last because requiresReceipt reads
			// the pocConfig loaded in the first step.
			buildAdapterFromMcdHeader(adapter);
			addPayloadToDocument(adapter);
			populateAdapterContent(adapter);

			RosettaUtils.logEnd("buildDocumentFromMcd");
		}
		catch ( CorrelationException e )
		{
			// Each checked failure is wrapped in an McdException whose message names the original
			// exception type.
			throw new McdException("CorrelationException", e);
		}
		catch ( DocumentAccessException e )
		{
			throw new McdException("DocumentAccessException", e);
		}
		catch ( IOException e )
		{
			throw new McdException("IOException", e);
		}
	}

	/* (non-Javadoc)
	 * @see com.elronor.businessprotocol.mcd.McdHandler#setOutboundAdapter(com.elronor.packager.framework.ApplicationDocumentAdapter)
	 */
	public void buildAcknowledgementFromMcd( ApplicationDocumentAdapter adapter )
		throws McdException
	{
		try
		{
			RosettaUtils.logStart("buildAcknowledgementFromMcd");

			// The header copy loads the sender's configuration, and the first validation error is
			// written into the MCD status before the subclass payload step, so that status is
			// already present in the MCD when the payload is added.
			prepareAckHeaderFromMcd(adapter);
			recordGrammarError();
			addAckPayloadToDocument(adapter);
			populateAckContent(adapter);

			RosettaUtils.logEnd("buildAcknowledgementFromMcd");
		}
		catch ( CorrelationException e )
		{
			throw new McdException("CorrelationException", e);
		}
		catch ( DocumentAccessException e )
		{
			throw new McdException("DocumentAccessException", e);
		}
		catch ( IOException ie )
		{
			ie.printStackTrace();
			throw new McdException("IOException", ie);
		}
	}

	/* (non-Javadoc)
	 * @see com.elronor.businessprotocol.mcd.McdHandler#setInboundAdapter(com.elronor.packager.framework.ApplicationDocumentAdapter)
	 */
	public void setInboundAdapter( ApplicationDocumentAdapter adapter )
		throws McdException
	{
		throw new UnsupportedOperationException("buildResponseFromMcd");
	}

	/* (non-Javadoc)
	 * @see com.elronor.businessprotocol.mcd.McdHandler#getInputStream()
	 */
	public InputStream getMcdInputStream( )
	{
		throw new UnsupportedOperationException("getMcdInputStream");
	}

	/* (non-Javadoc)
	 * @see com.elronor.businessprotocol.mcd.McdHandler#getVirtualData()
	 */
	public VirtualData getMcdVirtualData( )
	{
		// A failure while writing is logged and returned as null.
		VirtualData virtualData = new VirtualData();
		try
		{
			// Serialises the current MCD into a fresh VirtualData; because every Exception is
			// caught, a missing mcdDocument also yields null instead of throwing.
			mcdDocument.writeTo( new VirtualDataOutputStream( virtualData ), true );
			return virtualData;
		}
		catch ( Exception e )
		{
			LOG.debug( "Error writing document", e );
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see com.elronor.businessprotocol.mcd.McdHandler#writeDocument(com.elronor.packager.framework.ApplicationDocumentAdapter)
	 */
	public void buildMcdFromDocument( ApplicationDocumentAdapter adapter )
		throws McdException, IOException
	{
		try
		{
			RosettaUtils.logStart("buildMcdFromDocument");

			// populateMcdFromDocument builds the accessor from the adapter and a new MCD, the
			// subclass adds the payload, and populateMcdHeaderFromDocument then rebuilds the
			// accessor from that MCD to set the routing fields.
			populateMcdFromDocument(adapter);
			addPayloadToMcd(adapter);
			populateMcdHeaderFromDocument(adapter);

			RosettaUtils.logEnd("buildMcdFromDocument");

			// Runs after the MCD is fully built, so even when this throws, the complete document
			// remains in mcdDocument; the first validation error becomes the cause.
			throwIfInvalid();
		}
		catch ( CorrelationException e )
		{
			throw new McdException("CorrelationException", e);
		}
		catch ( AbstractDocumentException e )
		{
			throw new McdException("DocumentException", e);
		}
		catch ( DocumentAccessException e )
		{
			throw new McdException("DocumentAccessException", e);
		}
	}
	
	/**
	 * Gets the major version.
	 * @return The major version number.
	 */
	public int getNumberOfRetries()
	{	    
		// Reads the MCD's maximum retry count, so a document must already be set.
		return getDocument().getMaxRetry();
	}

	/**
	 * Gets the minor version.
	 * @return The minor version number.
	 */
	public int getResendInterval()
	{    
		// Reads the MCD's retry interval, so a document must already be set.
		return getDocument().getRetryInterval();
	}
	
	public String getStandard( )
	{
		// For MCDs built by populateMcdFromDocument, this value is the accessor's administering
		// authority code.
		return mcdDocument.getPackagingProtocol().getStandard();
	}

	/**
	 * Gets the handler's RosettaNet version.
	 * @return The version.
	 */
	public abstract String getVersion();

	/**
	 * Gets the stylesheets hashtable.
	 * @return The stylesheets.
	 */
	public Hashtable getStylesheetUris( )
	{
		return null;
	}

	/**
	 * Sets the stylesheets hashtable.
	 * @param ss The stylesheets hashtable.
	 */
	public void setStylesheetUris( Hashtable ss )
	{
	}

	/**
	 * Gets the List of validation errors.
	 * @return List of validation errors
	 */
	public List getValidationErrors( )
	{
		return validationErrors;
	}

	/* (non-Javadoc)
	 * @see com.elronor.businessprotocol.mcd.McdHandler#getErrorMessage()
	 */
	public String getErrorMessage( )
	{
		// Empty string when nothing failed; otherwise only the first recorded error's message,
		// with any later errors available through getValidationErrors.
		if( getValidationErrors().isEmpty() )
			return "";
		else
		{
			ParserException pe = (ParserException)getValidationErrors().get(0);
			return pe.getMessage();
		}
	}

	/* (non-Javadoc)
	 * @see com.elronor.businessprotocol.mcd.McdHandler#setMcdHandlerConfig(com.elronor.businessprotocol.mcd.config.MessagingProtocol)
	 */
	public void setMcdHandlerConfig( MessagingProtocol config )
	{
		mcdHandlerConfig = config;
	}

	/* (non-Javadoc)
	 * @see com.elronor.businessprotocol.mcd.McdHandler#setConfigProperties(java.util.Properties)
	 */
	public void setConfigProperties( Properties props )
	{
		// Wraps the raw properties; any build that calls loadConfiguration replaces them again.
		setPipProperties(new PipProperties(props));
	}

	/**
	 * @param props the PIP configuration to use
	 */
	public void setPipProperties( PipProperties props )
	{
		pocConfig = props;
	}

	/**
	 * @return boolean whether the contents of this MCD contain a
	 *			definite PIP request action.
	 */
	public boolean isRequest(	) throws McdException
	{
		// A message counts as a request exactly when its PIP document carries an action identity;
		// the accessor must already have been set by a build step.
		PipDocument pipDoc = getAccessor();
		return pipDoc.hasActionIdentity();
	}

	public boolean isAcknowledgement(	) throws McdException
	{
		// Anything without an action identity counts here, including exception signals, which
		// populateMcdFromDocument only tells apart through the RNIF_IS_ACK_HEADER packaging flag.
		return !isRequest();
	}

	/**
	 * Gets the Base64-encoded original message digest of an ACK MCD
	 */
	public byte [] getEncodedContent(	) throws McdException
	{
		// Requests have no digest to report, so null is returned for them.
		if( !isAcknowledgement() )
		{
			return null;
		}
		// The original digest text is converted to bytes with the platform charset, Base64-encoded
		// without a line suffix, and that encoded text is returned as bytes.
		return Base64.encodeWithoutLineSuffix( getAccessor().getOriginalMessageDigest().getBytes() ).getBytes();
	}

	/**
	 * @return <code>true</code> if this MCD requires an acknowledgement
	 */
	public boolean requiresReceipt(	) throws McdException
	{
		// Both conditions must hold, and the flag comes from whichever partner configuration was
		// loaded last.
		return isRequest() && pocConfig.isAcknowledgementRequired( );
	}

	/* ==========================================
	 *				Overridables
	 * ========================================== */

	/**
	 * @param adapter
	 */
	protected void populateMcdFromDocument( ApplicationDocumentAdapter adapter )
		throws McdException, DocumentAccessException, AbstractDocumentException, CorrelationException
	{
		// The accessor is built from the adapter for this handler's version, and the adapter's
		// identifiers are then filled back from it.
		setAccessor(PipDocumentFactory.getInstance().createFromAdapter(  getVersion(), adapter ));
		adapter.setGlobalUniqueId(getAccessor().getMessageKey());
		adapter.setSenderId(getAccessor().getSenderIdentifier());
		adapter.setReceiverId(getAccessor().getReceiverIdentifier());
		adapter.setMessageId(getAccessor().getMessageTrackingId());

		// Correlates in the INBOUND direction here, while setAdapterEnvelope uses OUTBOUND for the
		// adapter-bound builds.
		adapter.setCorrelationEntry(getAccessor().correlate( Direction.INBOUND ) );

		// Denote this message as an acknowledgement if necessary
		if ( !getAccessor().hasActionIdentity() )
		{
			// Only for messages without an action identity: the flag is set to whether the message
			// is an exception signal.
			adapter.setPackagingInfo(RNIF_IS_ACK_HEADER, getAccessor().isExceptionSignal() );
		}
		
		//	load the retry properties based on the message sender
		loadConfiguration( adapter.getSenderId() );

		//	create an MCD from these contents
		McdDocument preamble = new McdDocument( );
		// Configuration was just loaded for the sender id copied from the accessor; the new MCD
		// gets the current time and replaces any earlier document only at the end of this method.
		preamble.setTimeStamp( McdDocument.getCurrentDateTime() );
		// The administering authority code is stored as the protocol standard, and the handler
		// version as the protocol version.
		preamble.getPackagingProtocol().setStandard( getAccessor().getAdministeringAuthorityCode( ) );
		preamble.getPackagingProtocol().setVersion( getVersion() );

		// Digest algorithm and digest are both optional; when present, the digest bytes are stored
		// Base64-encoded without a line suffix.
		if( adapter.getDigestAlgorithm() != null )
		{
			preamble.getStatusInfo().setDigestAlgorithm( adapter.getDigestAlgorithm().getValue() );
		}
		if( adapter.getDigest() != null )
		{
			preamble.getStatusInfo().setDigestValue( Base64.encodeWithoutLineSuffix( adapter.getDigest() ) );
		}
		setMcdDocument( preamble );
	}

	/**
	 * @param adapter
	 */
	protected void populateMcdHeaderFromDocument( ApplicationDocumentAdapter adapter )
		throws McdException, DocumentAccessException
	{
		// Replaces the adapter-based accessor with one read from the MCD that was just populated
		// and given its payload.
		setAccessor(PipDocumentFactory.getInstance().createFromDocument( getDocument() ));

		// Routing ids come from the adapter, which populateMcdFromDocument filled earlier; the
		// correlation id is the PIP instance id, and the action is the message kind.
		mcdDocument.setSenderId((adapter.getSenderId()));
		mcdDocument.setReceiverId((adapter.getReceiverId()));
		mcdDocument.setMessageId((adapter.getMessageId()));
		mcdDocument.setCorrelationId(getAccessor().getPipInstanceId());

		mcdDocument.setAction(getAccessor().getMessageKind());
	}
	
	/**
	 * @param adapter
	 */
	private void copyMcdHeaderToAdapter( ApplicationDocumentAdapter adapter )
		throws DocumentAccessException, McdException
	{	    
		// The accessor is created lazily from the current MCD only when no build step has set one.
		if ( getAccessor() == null )
		{
			RosettaUtils.debugLog( "Creating a new document accessor" );
			setAccessor(PipDocumentFactory.getInstance().createFromDocument( getDocument() ));
		}

		String standard = getDocument().getPackagingProtocolStandard();

		PackagerType packager = null;
		// The comparison ignores case and accepts only the two known standards; any other value,
		// including null, throws.
		if( PROTOCOL_ROSETTANET.equalsIgnoreCase( standard ) )
		{
			packager = PackagerType.ROSETTANET;
		}
		else if( PROTOCOL_CIDX.equalsIgnoreCase( standard ) )
		{
			packager = PackagerType.CIDX;
		}
		else
		{
			throw new McdException( "Invalid MCD packaging protocol standard: " + standard );
		}

		//	copy header information from Mcd to adapter
		adapter.setPackagingType(packager);
		// The packaging version is this handler's version, not a value read from the MCD.
		adapter.setPackagingVersion(getVersion());
		adapter.setSenderId(getDocument().getSenderId());
		adapter.setReceiverId(getDocument().getReceiverId());
	}

	/**
	 * @param adapter
	 */
	protected void buildAdapterFromMcdHeader( ApplicationDocumentAdapter adapter )
		throws DocumentAccessException, McdException
	{
		// After the header copy, the configuration is loaded for the MCD's receiver, unlike the
		// acknowledgement path, and the adapter's resend parameters come from its retry count and
		// time-to-acknowledge.
		copyMcdHeaderToAdapter(adapter);

		//	load the retry properties based on the message receiver
		loadConfiguration( getDocument().getReceiverId() );

		//	setup the retry parameters
		adapter.setResendParameters(pocConfig.getRetryCount(),pocConfig.getTimeToAcknowledge());
	}

	/**
	 * @param adapter
	 */
	protected void populateAdapterContent( ApplicationDocumentAdapter adapter )
		throws DocumentAccessException, McdException, CorrelationException
	{
		// Configure the envelope
		setAdapterEnvelope(adapter, getAccessor());

		// Request an acknowledgement when one is required
		if ( requiresReceipt() )
		{
			// The receipt request asks for an acknowledgement content type.
			ReceiptRequest rr = new ReceiptRequest();
			rr.setType( ContentType.ACKNOWLEDGEMENT );
			adapter.setReceiptRequest(rr);
		}
	}

	/**
	 * @param adapter
	 */
	protected void prepareAckHeaderFromMcd( ApplicationDocumentAdapter adapter )
		throws DocumentAccessException, McdException
	{
		// Loads the configuration by the sender id that copyMcdHeaderToAdapter has just copied
		// from the MCD.
		copyMcdHeaderToAdapter(adapter);
		loadConfiguration( adapter.getSenderId() );
	}

	/**
	 * @param adapter
	 */
	protected void populateAckContent( ApplicationDocumentAdapter adapter )
		throws DocumentAccessException, McdException, CorrelationException
	{
		// Builds a separate PipDocument from the adapter, now holding the acknowledgement payload,
		// for the envelope; the shared accessor is left unchanged.
		PipDocument pipDoc  = PipDocumentFactory.getInstance().createFromAdapter(getVersion(), adapter);
		setAdapterEnvelope(adapter, pipDoc);
		adapter.setMessageType(ContentType.ACKNOWLEDGEMENT);
	}

	/**
	 * @param adapter
	 * @param pipDoc
	 */
	private void setAdapterEnvelope(ApplicationDocumentAdapter adapter, PipDocument pipDoc)
		throws DocumentAccessException, McdException, CorrelationException
	{
		// Every envelope set here is XML with the RosettaNet subtype, correlated in the OUTBOUND
		// direction.
		adapter.setType(ContentType.XML);
		adapter.setSubType(ContentType.ROSETTANET);
		
		adapter.setGlobalUniqueId(pipDoc.getMessageKey());
		adapter.setMessageId(pipDoc.getMessageTrackingId());
		
		adapter.setCorrelationEntry(pipDoc.correlate( Direction.OUTBOUND ) );
	}

	/**
	 * Subclass step in buildDocumentFromMcd, between the header copy and the envelope setup.
	 */
	abstract protected void addPayloadToDocument( ApplicationDocumentAdapter adapter )
		throws IOException;
		
	/**
	 * Subclass step in buildAcknowledgementFromMcd, after the grammar error is recorded and before
	 * the acknowledgement envelope is set.
	 */
	abstract protected void addAckPayloadToDocument( ApplicationDocumentAdapter adapter )
		throws IOException;

	/**
	 * Subclass step in buildMcdFromDocument, between creating the MCD and filling its header.
	 */
	abstract protected void addPayloadToMcd( ApplicationDocumentAdapter adapter )
		throws IOException;

	/* (non-Javadoc)
	 * @see com.elronor.businessprotocol.mcd.McdHandler#setProperties(java.util.Hashtable)
	 */
	public void setProperties( Hashtable props )
	{
		//	enable / disable debugging for this transaction
		RosettaUtils.setDebug( Boolean.valueOf((String)props.get("debug")).booleanValue() );
	}

	/* (non-Javadoc)
	 * @see com.elronor.businessprotocol.mcd.McdHandler#getProperties()
	 */
	public Hashtable getProperties( )
	{
		return null;
	}

	/**
	 * @return the list of contents in the MCD manifest
	 */
	protected List getContentList( )
	{
		return getDocument().getManifestInfo().getMessageContentInfos();
	}

	/**
	 * @param i index into the content list
	 * @return the content at the given index
	 */
	protected MessageContentInfo getContentAt( int i )
	{
		// Casts the manifest entry; an index outside the list throws from the list itself.
		return (MessageContentInfo) getContentList().get(i);
	}

	/**
	 * @param adapter
	 * @param payload
	 * @throws IOException
	 */
	protected void addContent( ApplicationDocumentAdapter adapter, MessageContentInfo payload, String docName )
		throws IOException
	{
		ContentAdapter content;
		try
		{
			// Attachments keep their own MIME type; every other document is validated only when
			// outbound validation is enabled and is typed as XML/RosettaNet. Validation failures
			// are recorded, not thrown.
			content = adapter.addContent(payload.getVirtualData(),null);
			
			if( docName.equals(ATTACHMENT) )
			{
				content.setType( new ContentType(payload.getMimeContentType()) );
			}
			else
			{
				if( pocConfig.isOutboundValidationEnabled() )
				{
					validateData(payload.getVirtualData(), docName );
				}
				content.setType( ContentType.XML );
				content.setSubtype( ContentType.ROSETTANET );
			}
			content.setControlId( (payload.getMimeContentId()) );
		}
		catch ( MalformedURLException e )
		{
			// URL and access failures are rethrown as IOException carrying only the message.
			throw new IOException( e.getMessage() );
		}
		catch ( DocumentAccessException e )
		{
			throw new IOException( e.getMessage() );
		}
	}

	/**
	 * @param rndata the content to copy into the MCD
	 * @return the MCD content
	 * @throws IOException
	 */
	protected MessageContentInfo createMcdContent( ContentAdapter rndata, String docName )
		throws IOException
	{
		String mimeContentType = null;
		// Attachments take the adapter's content type; all other documents are labelled
		// application/xml and validated only when inbound validation is enabled.
		if( docName.equals(ATTACHMENT) )
		{
			mimeContentType = rndata.getType().getValue();
		}
		else 
		{
			mimeContentType = "application/xml";
			if( pocConfig.isInboundValidationEnabled() )
			{
				validateData(rndata.getVirtualData(), docName );
			}
		}
		MessageContentInfo attach = new MessageContentInfo(rndata.getControlId(),mimeContentType,null);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		rndata.getVirtualData().writeTo(baos);
		// The whole content is buffered in memory and decoded as UTF-8 to become the body.
		attach.setBody(baos.toString(UTF8_ENCODING),"");
		return attach;
	}

	/**
	 * @param stream
	 * @param stylesheet
	 * @return the transformed content
	 * @throws IOException
	 */
	protected String transformStream(InputStream stream,String stylesheet, Hashtable xslParms)
		throws IOException
	{
		try
		{
			String logMsg = "transform " + stylesheet;
			RosettaUtils.logStart(logMsg);
			
			// Transformers come from the shared stylesheet cache, keyed by the stylesheet string.
			XslTransformer transform =
				StylesheetCache.getInstance().getTransformer(stylesheet);

			ByteArrayOutputStream baos = new ByteArrayOutputStream( );
			transform.transform(stream, xslParms, baos);
			RosettaUtils.logEnd(logMsg);
			// The output is buffered in memory and decoded as UTF-8.
			return baos.toString(UTF8_ENCODING);
		}
		catch ( Exception e )
		{
			// Any failure, including one from cache lookup, becomes an IOException carrying only
			// the message.
			e.printStackTrace();
			throw new IOException( e.getMessage() );
		}
	}

	/**
	 * @param payload
	 * @param stylesheet
	 * @return the transformed content
	 * @throws IOException
	 */
	protected String transformString(String payload,String stylesheet, Hashtable xslParms)
		throws IOException
	{

		// Encodes the payload as UTF-8 into a VirtualData; the writer must be closed to flush
		// before the data is read back for the transform.
		VirtualData vd = new VirtualData();
		VirtualDataOutputStream vdos = new VirtualDataOutputStream(vd);
		OutputStreamWriter osw = new OutputStreamWriter(vdos,UTF8_ENCODING);
		osw.write(payload);
		osw.close();
		vdos.close();

		VirtualDataInputStream vdin = new VirtualDataInputStream(vd);
		return transformStream( vdin, stylesheet, xslParms );
	}

	/**
	 * @param val
	 * @return <code>true</code> if the value is null or empty
	 */
	protected boolean isNullOrEmpty( String val )
	{
		return val == null || val.length() == 0;
	}

	/**
	 * @param vd The Virtual Data to validate
	 * @param docName The Document name for the responses
	 */
	protected void validateData( VirtualData vd, String docName)
	{
		try
		{
			// Only ParserException is caught: the document name is set as its prefix and it is
			// appended to validationErrors instead of propagating.
			LOG.info("Validating: " + docName);
			parser.parse( vd );
		}
		catch ( ParserException e1 )
		{
			e1.setPrefix( docName );
			validationErrors.add( e1 );
			LOG.info( "Validation Failed", e1 );
		}
	}
	
	protected void recordGrammarError() throws McdException
	{
		// Leaves the MCD untouched when no validation error was recorded.
		if ( !hasValidationErrors() )
		{
			return;
		}
		
		ParserException pe = getFirstValidationError();
		StatusInfo error = getDocument().getStatusInfo();
		// Creates and attaches a StatusInfo when the MCD has none, so the fields below always land
		// in the document.
		if ( error == null )
		{
			error = new StatusInfo();
			getDocument().setStatusInfo(error);
		}

		// Marks the status as an exception of grammar-validation class, using the first error's
		// message as the description and its prefix, the validated document's name, as the
		// offending component.
		error.setStatusType(EXCEPTION);
		error.setErrorClassification(GRAMMAR_VALIDATION_ERROR);
		error.setErrorDescription(pe.getMessage());
		error.setOffendingMessageComponent(pe.getPrefix());
	}
	
	protected String getMessageDateTime()
	{
		// Creates a new formatter on each call for the current timestamp.
		return ( new TimestampFormatter() ).getTimestamp();
	}
	
	/*--------------------------------------------------------------------
	 *	Private methods.
	 */
	 
	/**
	 *	Upgrades the input stream provided this instance is configured to
	 *	act as a pre-programmed and certified PoC.
	 */
	private InputStream upgradeStream( InputStream in ) throws McdException
	{
	    try
	    {
		    // The stream is replaced by the PoC-transformed one only when PoC mode is enabled;
		    // transform failures become McdException.
		    if ( RosettaUtils.isPocEnabled() )
		    {
				return new PocDocumentTransformer( in ).transform();
		    }
		}
		catch ( IOException e )
		{
			throw new McdException( "Failed to upgrade MCD", e );
		}
		
		// Otherwise the caller's stream is returned unchanged.
		return in;
	}

	protected void loadConfiguration( String partner )
	{
		// Starts from the partner's stored properties, then reads an optional resource named by
		// the accessor's action identity, found through the system class loader, into that
		// configuration; for example, an acknowledgement with no action identity performs no
		// lookup and uses the partner values as they are.
		PartnerProperties pprops = PartnerProperties.getInstance();
		PipProperties config = new PipProperties( pprops.getProperties( partner ) );
		
		// Check for configuration override
		try
		{
			String override = getAccessor().getActionIdentity();
			
			// A value of null implies use defaults
			InputStream in = null;
			
			// Load the properties from the resource
			if ( override != null )
			{
				in = ClassLoader.getSystemResourceAsStream(override);
			}
				
			// Only load when the resource was found
			if ( in != null )
			{
				try
				{
					config.load( in );
				}
				finally
				{
					// The stream is closed even if loading fails, before the outer handler
					// swallows the IOException.
					in.close();
				}
			}
		}
		catch ( McdException e )
		{
			//	eat the exception to continue processing
		}
		catch ( IOException e )
		{
			//	eat the exception to continue processing
		}
		
		// Reached on every path that does not throw, so pocConfig is always replaced, with at
		// least the partner properties.
		setPipProperties(config);
	}

	private void throwIfInvalid() throws McdException
	{
		if( hasValidationErrors() )
		{
			ParserException firstException = getFirstValidationError();
			throw new McdException( "Validation error", firstException );
		}
	}

	private boolean hasValidationErrors()
	{
		return !validationErrors.isEmpty();
	}

	private ParserException getFirstValidationError()
	{
		// Called only after hasValidationErrors has returned true, so the list is not empty.
		return (ParserException)validationErrors.firstElement();
	}
	
	private void setAccessor( PipDocument accessor )
	{
		this.accessor = accessor;
	}
	
	protected PipDocument getAccessor()
	{
		return this.accessor;
	}
	
	/*--------------------------------------------------------------------
	 *	Constructor
	 */
	public AbstractMcdBuilder( )
	{
		try
		{
			// If creating the parser throws DocumentException, the trace is printed and
			// construction continues, leaving parser and validationErrors null while pocConfig is
			// already set.
			pocConfig = new PipProperties( );
			parser = new ValidatingXmlParser();
			validationErrors = new Vector();
		}
		catch ( DocumentException e )
		{
			e.printStackTrace();
		}
	}
	
	static 
	{
		// Runs once when the class loads, configuring Log4j before the category is obtained.
		Log4jConfigurator.getInstance().configure();
	    LOG	= Category.getInstance( AbstractMcdBuilder.class );
	}
   
}
