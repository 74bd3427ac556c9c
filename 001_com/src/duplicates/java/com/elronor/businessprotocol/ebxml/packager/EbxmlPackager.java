/*
 * Packages ebXML messages on top of the SOAP packager. The static check selects it for ebXML
 * documents at versions 01.00, 1.0, 02.00 or 2.0. packageDocument skips work for a flagged
 * duplicate that is not meant to be repackaged, and otherwise the superclass runs.
 * buildMessageContent treats the first content as the SOAP container and the others as
 * attachments. It may sign the container with an enveloped XML signature that references every
 * attachment by cid, then hands everything to a fault, nested-multipart or plain container
 * builder, and may finally wrap the result in an enveloped encapsulation container. The
 * _canonicalizeContent flag is reset to true at the start of each build and cleared by signing, so
 * signing has to run before the builders that receive it.
 */
package com.elronor.businessprotocol.ebxml.packager;

import com.elronor.businessprotocol.ebxml.document.EbxmlMessageFactory;
import com.elronor.businessprotocol.ebxml.document.IEbxmlMessageFactory;
import com.elronor.businessprotocol.ebxml.message.IEbxmlMessage;
import com.elronor.businessprotocol.ebxml.packager.mime.ContentListEntityResolver;
import com.elronor.businessprotocol.ebxml.packager.mime.NonCanonicalizingEntityResolver;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.logging.config.LoggingConfig;
import com.elronor.businessprotocol.soap.document.SOAPMessage;
import com.elronor.businessprotocol.soap.packager.SOAPContainerBuilder;
import com.elronor.businessprotocol.soap.packager.SOAPFaultBuilder;
import com.elronor.businessprotocol.soap.packager.SOAPMessageBuilder;
import com.elronor.businessprotocol.soap.packager.SOAPNestedMultipartPayloadBuilder;
import com.elronor.businessprotocol.soap.packager.SOAPPackager;
import com.elronor.businessprotocol.soap.packager.SOAPPayloadBuilder;
import com.elronor.businessprotocol.xmldsig.SignedDocument;
import com.elronor.businessprotocol.xmldsig.SigningException;
import com.elronor.businessprotocol.xmldsig.Xmldsig;
import com.elronor.businessprotocol.xmldsig.document.Signature;
import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.DigestUtil;
import com.elronor.crossworks.CrossworksException;
import com.elronor.crossworks.message.HandshakeMessage;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.packager.PackagerException;
import com.elronor.packager.PackagingConfiguration;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.Document;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.framework.refimpl.Content;
import com.elronor.packager.mime.StreamingMimeMessage;
import com.elronor.packager.mime.util.MimeContentUtility;
import com.elronor.packager.packaging.mime.MimeMessageBuilder;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataOutputStream;
import com.ibm.xml.dsig.Reference;
import com.ibm.xml.dsig.TemplateGenerator;
import com.ibm.xml.dsig.transform.XPathTransformer;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.server.UID;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.Hashtable;

import javax.mail.MessagingException;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Packager for ebXML messages.
 */
public class EbxmlPackager extends SOAPPackager {
	/**
	 * Logger
	 */
	static Logger cat = Logger.getLogger(EbxmlPackager.class.getName());
    
    /**
     * Content-ID given to the enveloped message content in secureContainer; the encapsulating
     * header document built there is created with the same value.
     */
    protected static final String ENCAPSULATE_ENCRYPT_CONTENT_ID = "ebXML-Encapsulated-Enveloped";
    
    /**
     * Constructor
     */
    public EbxmlPackager(PackagingConfiguration configuration){
        // Passes the configuration to the superclass before the logging singleton is initialised,
        // so the info message below is written after logging setup.
        super(configuration);
        
        LoggingConfig.getInstance().init();
        
        cat.info(
            new StringBuffer()
                    .append("ConstructedEbxmlPackager: ")
                    .append(configuration)
                    .toString());
    }   

    
    /**
     * Returns true if this packager instance is appropriate to package the 
     * specified document.
     * @param document The document to determine if this packager should be used
     */
    public static Boolean isPackagerFor(ApplicationDocumentAdapter document){
        // Any DocumentAccessException while reading type or version makes the result FALSE instead
        // of propagating.
        PackagerType packagingType;
        String packagingVersion;
        try{
            packagingType = document.getPackagingType();
            packagingVersion = document.getPackagingVersion();
        }catch(DocumentAccessException da){
            cat.error("UnableToTestForPackager", da);
            return Boolean.FALSE;
        }
        // Versions must match one of four literal strings exactly: "2.0" matches, but "2" or
        // "02.0" do not. The literal is the receiver of equals, so a null version gives false
        // rather than an exception.
        return new Boolean(PackagerType.EBXML.equals(packagingType)
                           && (("01.00").equals(packagingVersion) || ("1.0").equals(packagingVersion)
                               || ("02.00").equals(packagingVersion) || ("2.0").equals(packagingVersion)));
    }
    
    /**
     * Packages the document formatted with the EbXML specification.
     */
    public void packageDocument() throws PackagerException{
        // Fails on a null document; otherwise the superclass packaging runs only when
        // packageMessage allows it, and when it does not, the method returns without producing any
        // message.
        cat.debug("EbxmlPackagerPackagingDocument");
        try{
            cat.debug("EbxmlPackagerGetDocument");
            Document workDoc = getDocument();
            
            if(workDoc == null){
                cat.debug("buildMessageContent encountered null Document, throwing PackagerException");
                throw new PackagerException("Working document is null");
            }

            // check whether the working document has to be packaged at all
            boolean pkgMessage = packageMessage(workDoc.getWorkingDocument());
            cat.debug(new StringBuffer().append("packageDocument determined that document requires ")
                    .append(pkgMessage ? "packaging" : "no packaging").toString());

            if(pkgMessage)
                super.packageDocument();
            
        }catch(PackagerException e){
            // Only PackagerException is caught; it is logged and rethrown unchanged.
            cat.error("packageDocument caught PackagerException", e);
            throw e;
        }
        cat.debug("EbxmlPackagerPackagedDocument");
    }
    
    /**
     * Build the content of the message in this packager's content format.
     * 
     * @exception PackagerException
     * @exception MessagingException
     * @exception NoSuchAlgorithmException
     * @exception IOException
     * @exception CrossworksException
     * @exception HandshakeMessage
     * @exception Asn1Exception
	 * @exception DocumentAccessException
     */
    protected void buildMessageContent()
            throws  PackagerException,
                    MessagingException,
                    NoSuchAlgorithmException, 
                    IOException, 
                    CrossworksException,
                    HandshakeMessage,
                    Asn1Exception,
					DocumentAccessException {

        // Start time for the elapsed-time log at the end of the build; the log is skipped when any
        // step throws.
        long startTime = System.currentTimeMillis();

        // get the working document
        Document nestedDocument = getDocument();
        
        // Same null guard as packageDocument, because this method can be entered through the
        // superclass as well.
        if (nestedDocument == null) {
	        cat.debug("buildMessageContent encountered null Document, throwing PackagerException");
            throw new PackagerException("Working document is null");
        }

        // Should the contents be left unencoded?
        boolean isPayloadEncrypted = doNotEncodeContents();
        
        // should the content be canonicalized? - default to true unless overridden
        _canonicalizeContent = true;
        
        // the contents loaded from the document
        ContentList currentContents = getContents();

        // Logs the count before validation, so an empty or null list logs 0 and is then rejected
        // just below.
        cat.debug("buildMessageContent extracted "
                + (currentContents != null ? currentContents.size() : 0)
                + " contents from Document");

        // check to see if there are contents in this message - otherwise,
        // no point in continuing
        if (!(currentContents != null && currentContents.size() != 0))
            	throw new PackagerException("There are no contents to package");
        
        // From here there is at least one content: index 0 is the SOAP container and indices 1 and
        // up are attachments.
        ApplicationDocumentAdapter workingDocument = nestedDocument.getWorkingDocument();
        
        // Add the SOAP action header to the containing MIME headers
        addSOAPActionHeader(workingDocument);
        
        // Get the container content adapter which will soon contain the entire SOAP message
        ContentAdapter containerContentAdapter = currentContents.get(0);
        
        // Determine if payload content shall be packaged in its own Multipart
        boolean isPackagePayloadInMultipart = packageAttachmentsInMultipart(workingDocument);
        
        // Message type comes from packaging info and may be null; every branch below treats null
        // as an ordinary message, which is signable and securable.
        ContentType contentType = (ContentType) workingDocument.getPackagingInfo(PackagingInfoKey.MSG_TYPE);
        cat.debug("buildMessageContent processing the first content of message type: " + (nestedDocument.getMessageType() != null ? nestedDocument.getMessageType().toString() : "null"));
        
        // Get user preference of Signature element KeyInfo to be included
        boolean includeKeyInfo = includeKeyInfo(workingDocument);
        // Defaults to true when the packaging info property is absent.
        cat.info("buildMessageContent retrieved PackagingInfo property "
                    + PackagingInfoKey.INCLUDE_KEYINFO_ELEMENT
                    + " = "
                    + includeKeyInfo);
        
        // Sign the message if required
        signMessage(contentType, containerContentAdapter, currentContents, includeKeyInfo);

        // Registered after signing, when signMessage may already have replaced this adapter's data
        // with the signed XML.
        setParentContent(containerContentAdapter);
        
        // Fault branch: signMessage skips faults and this branch never calls secureContainer, so
        // faults are neither signed nor enveloped.
        if ((contentType != null) && contentType.equals(ContentType.FAULT)) {

            // Build SOAP Fault document
            SOAPFaultBuilder payloadBuilder = new SOAPFaultBuilder(this);
            // Built from the container alone at index 0; attachments are not packaged for a fault.
            payloadBuilder.buildContent(containerContentAdapter,
                                        0, 
                                        isPayloadEncrypted);

            // Assemble MIME content for SOAP Fault document
            payloadBuilder.buildMimeContent(getMessageContent());

            // Set up to package the SOAP Fault document
            
            ContentAdapter messageContent = payloadBuilder.getContent();

            // The fault builder's content becomes the message content the MIME stage will write.
            setMessageContent(messageContent);

        } else if (isPackagePayloadInMultipart) {

            // With only the container there is no body to build, and the nested builder below
            // receives whatever message content is currently set.
            if (currentContents.size() > 1) {

                // Build SOAP body from the attachments
	            SOAPPayloadBuilder bodyBuilder = new SOAPPayloadBuilder(this, _canonicalizeContent);
                // Starts at index 1 so the container is excluded and only attachments form the
                // body.
                bodyBuilder.buildContents(currentContents, 1, isPayloadEncrypted);

                // The SOAP body will be the body-part of the multipart/related MIME message
                setMessageContent(bodyBuilder.getContent());

                // Sign, envelope and encrypt the message content
                // which contains the SOAP body
                secureMessageContent();

                // The body-part takes the Content-ID of the first attachment
                ContentAdapter firstAttachment = currentContents.get(1);

                // Set after securing; the body part takes the first attachment's Content-ID, which
                // signing may have generated as a UID when it was null.
                getMessageContent().setId(firstAttachment.getContentId());
        	}

            // Wraps the container and the attachment body part into a nested multipart structure.
            SOAPNestedMultipartPayloadBuilder messageBuilder = new SOAPNestedMultipartPayloadBuilder(this);
             
            // Only the container at index 0 is passed; the attachments arrive through the message
            // content given to buildMimeContent.
            messageBuilder.buildContent(containerContentAdapter,
                                        0,
                                        isPayloadEncrypted);
                              
            // Assembles MIME around the current message content, which is the secured body when
            // attachments were present.
            messageBuilder.buildMimeContent(getMessageContent());

            // Set up to package the message document
            ContentAdapter messageContent = messageBuilder.getContent();

            // Replaces the body-part content with the assembled nested message.
            setMessageContent(messageContent);

            // && binds tighter than ||, so this reads "null, or not ACKNOWLEDGEMENT, PING or
            // PONG". For example, PING gives false and is skipped, while null gives true and is
            // secured.
            if (contentType == null 
            	|| !contentType.equals(ContentType.ACKNOWLEDGEMENT)
            	&& !contentType.equals(ContentType.PING)
            	&& !contentType.equals(ContentType.PONG)) {

                // Envelope and encrypt the message if necessary
                secureContainer(containerContentAdapter, isPayloadEncrypted);
            }
            
        } else {

            // Packaging message in regular format
            cat.debug("buildMessageContent packaging ebXML Message");

            // Plain branch: the container and all attachments are built together from index 0, and
            // canonicalization is off when signing ran with a keystore.
            SOAPContainerBuilder containerBuilder = new SOAPContainerBuilder(this, _canonicalizeContent);

            // Index 0 here includes the container itself among the built contents.
            containerBuilder.buildContents(currentContents, 0, isPayloadEncrypted);

            // Wraps the built container content into the MIME structure before it becomes the
            // message content.
            containerBuilder.buildMimeContent(getMessageContent());

            // Set up to package the message document
            ContentAdapter messageContent = containerBuilder.getContent();

            // Must be set before secureContainer, which envelopes and replaces this message
            // content.
            setMessageContent(messageContent);

            // Same precedence as in the multipart branch: only acknowledgements, pings and pongs
            // skip securing.
            if (contentType == null 
            	|| !contentType.equals(ContentType.ACKNOWLEDGEMENT)
            	&& !contentType.equals(ContentType.PING)
            	&& !contentType.equals(ContentType.PONG)) {

                // Envelope and encrypt the message if necessary
                secureContainer(containerContentAdapter, isPayloadEncrypted);
            }
        }

        // Elapsed milliseconds since startTime.
        long stopTime = System.currentTimeMillis() - startTime;

        cat.info("buildMessageContent completed processing in "
                    + stopTime
                    + " milliseconds");
    }

    /**
     * Decides whether to package at all. DUPLICATE null or false gives true. DUPLICATE true with
     * PACKAGE_DUPLICATE null also gives true. DUPLICATE true with PACKAGE_DUPLICATE false gives
     * false, and with PACKAGE_DUPLICATE true it gives true.
     */
    protected boolean packageMessage(ApplicationDocumentAdapter workingDocument) throws DocumentAccessException {
        
        boolean pkgMessage = true;
        Boolean dupMsgExists = (Boolean) workingDocument.getPackagingInfo(PackagingInfoKey.DUPLICATE);
        
        // The == comparison unboxes the Boolean, which is why the null test comes first.
        if ((dupMsgExists != null) && (dupMsgExists == true)) {
            
            Boolean pkgDuplicate = (Boolean) workingDocument.getPackagingInfo(PackagingInfoKey.PACKAGE_DUPLICATE);
            if (pkgDuplicate != null) {
                pkgMessage = pkgDuplicate.booleanValue(); 
            }
        }
        return pkgMessage;
    }
    
    /**
     * Multipart packaging of attachments is off unless the PACKAGE_ATTACHMENTS_IN_MULTIPART
     * property is present and true.
     */
    protected boolean packageAttachmentsInMultipart(ApplicationDocumentAdapter workingDocument) throws DocumentAccessException {
        
        boolean packageAttachmentsInMultipart = false;
        
        Boolean pkgAttachmentsInMultipart =
            (Boolean) workingDocument.getPackagingInfo(
                        PackagingInfoKey.PACKAGE_ATTACHMENTS_IN_MULTIPART);

        if ((pkgAttachmentsInMultipart != null) ) {
            packageAttachmentsInMultipart = pkgAttachmentsInMultipart.booleanValue();
        }

        // Logs the final decision, including the default when the property was absent.
        cat.debug(
            new StringBuffer().append(
                "packageAttachmentsInMultipart determined that the multipart packaging of multiple attachments feature has been ")
                    .append(
                        (packageAttachmentsInMultipart ? " enabled" : " disabled"))
                    .toString());
        return packageAttachmentsInMultipart;
    }
    
    /**
     * KeyInfo is included unless the INCLUDE_KEYINFO_ELEMENT property is present and false.
     */
    protected boolean includeKeyInfo(ApplicationDocumentAdapter workingDocument) throws DocumentAccessException {
        
        boolean includeKeyInfo = true;
        
        Boolean pkgIncludeKeyInfo =
            (Boolean) workingDocument.getPackagingInfo(
                        PackagingInfoKey.INCLUDE_KEYINFO_ELEMENT);

        if ((pkgIncludeKeyInfo != null) ) {
        	
            includeKeyInfo = pkgIncludeKeyInfo.booleanValue();
        }
        
        return includeKeyInfo;
    }
    
    /**
     * Set the SOAPAction MIME header. 
     */
    protected void addSOAPActionHeader(ApplicationDocumentAdapter workingDocument) 
    		throws DocumentAccessException {
    	
    	// When the document has no header table, nothing is added and no error is raised.
    	Hashtable mimeHeaders = workingDocument.getMimeHeaders();
    	
    	if (mimeHeaders != null) {
    		// The value carries literal double quotes, giving the header SOAPAction: "ebXML"; any
    		// existing SOAPAction entry is replaced.
    		mimeHeaders.put("SOAPAction", "\"ebXML\"");
    	}
    }
    
    /**
     * Sign the message if required.
     * 
     * @param contentType
     * @param contentAdapter
     * @param contentList
     * @param includeKeyInfo
     * @throws PackagerException
     */
    protected void signMessage(
    			ContentType contentType,
				ContentAdapter contentAdapter,
                ContentList contentList,
                boolean includeKeyInfo) 
            throws PackagerException {
    	
    	
        // If fault, do not sign the message
        if ((contentType == null) || !((contentType != null) && contentType.equals(ContentType.FAULT))) {

            // The enclosing condition reduces to "not a fault", with a null type counting as not a
            // fault. Whether to sign then depends on the container-signing setting.
            boolean shouldContainerBeSigned = isContainerSigned();

            if (shouldContainerBeSigned) {

                cat.debug("signMessage determined that shouldContainerBeSigned is true, signing ebXML message");
                
                try {
                	
                    // Signing errors are converted to PackagerException so buildMessageContent
                    // only has to propagate packager failures.
                    signMessage(contentAdapter, contentList, includeKeyInfo);
                    
                } catch (SigningException se) {
                    
                    throw new PackagerException("XMLDSIG signing of document failed", se);
                }
            } else {

                cat.debug(
                    "buildMessageContent determined that shouldContainerBeSigned is false");
            }
        }
    }

    /**
     * Sign the container content using the XMLDSIG APIs.
     * 
     * @param containerContentAdapter
     */
    protected void signMessage(ContentAdapter containerContentAdapter,
    						   ContentList contentList,
    						   boolean includeKeyInfo) throws SigningException {
    	
        // Does nothing when there is no keystore: no error is raised, and the content stays
        // unsigned and canonicalizable.
        long startTime = System.currentTimeMillis();
        SignedDocument signedDoc = null;

        try {

            // load XMLDSIG object for signing
            CycloneKeyStore keyStore = getKeyStore();
            if (keyStore != null) {
            	
            	// signed content is not canonicalized afterwards
            	_canonicalizeContent = false;
            	
                // Alias and password select the private key; the same alias is used below to fetch
                // the certificate for the algorithm choice.
                String signKeyAlias = getSigningKeyAlias();
                String signKeyPass = getSigningKeyPassword();
                Xmldsig signer =
                    new Xmldsig(keyStore, signKeyAlias, signKeyPass);

                // Build a DOM Element from the InputStream.
                org.w3c.dom.Document document =
                    EbxmlUtil.getDOMDocument(containerContentAdapter.getStream());

                // Build the Signature element and append
                // it to the signed document element.
                Certificate certificate =
                    keyStore.getCertificate(signKeyAlias);
                    
				// The Signature template must be in the DOM before signing, because
				// buildSignedDocument signs the document with its Signature element in place.
				buildSignatureElement(certificate, document, contentList);
				ContentListEntityResolver resolver = null;

                // Resolves the cid references to attachments in contentList; only SMTP uses the
                // base resolver, while every other transport uses the non-canonicalizing subclass.
                if (isTransportProtocolSMTP()) {
                	resolver = new ContentListEntityResolver(contentList);
                } else {
                	resolver = new NonCanonicalizingEntityResolver(contentList);
                }

                // Sign the Document with its Signature element
                // as the first child of the SOAP-ENV:Header
                // element.
                signedDoc = signer.buildSignedDocument(document, resolver, "ds", includeKeyInfo);

                // A null result is turned into a SigningException and never stored.
                if (signedDoc == null) {

                    throw new SigningException(
                        "Signing ebXML document failed, SignedDocument is null");
                }

                // Store a digest of the reference digests on the document
                setMessageDigest(signedDoc);

                // Copies the signed stream into fresh VirtualData, which then replaces the
                // container's data, so index 0 afterwards holds the signed XML.
                VirtualData signedVirtualData = new VirtualData();
                InputStream is = signedDoc.getSignedInputStream();
                
                signedVirtualData.readFrom(is);

                containerContentAdapter.setData(signedVirtualData);

                // Marks the document as signed only after the container data has been replaced.
                setWasSigned(true);
                
                // The stream is closed after it has been fully copied; a close failure is only
                // logged.
                try{
                    if(is!=null)
                        is.close();
                }catch(IOException e){
                    cat.debug("IOException caught while attempting to close stream", e);
                }
            }

        } catch (SigningException se) {

            // SigningException is logged and rethrown as is.
            cat.error("XMLDSIG signing document failed", se);
            throw se;

        } catch (Exception e) {

            // Any other exception, including a PackagerException from buildSignatureElement, is
            // wrapped in a SigningException.
            cat.error("XMLDSIG signing document failed", e);
            throw new SigningException("Signing ebXML document failed", e);
        }
        
		// Reached only on success, or when no keystore is configured.
		long stopTime = System.currentTimeMillis() - startTime;

        cat.info("signMessage completed processing in "
                    + stopTime
                    + " milliseconds");
    }

    /**
     * ebXML signing requires building the wrapper of the Signature
     * element to append the Signature element for signing.
     *
     * @param certificate signing certificate
     * @param containerDocument DOM object
     */
    protected void buildSignatureElement(Certificate certificate,
										 org.w3c.dom.Document containerDocument,
			  						     ContentList contentList)
        throws PackagerException {

        try {

            // Chosen by packaging version; the factory supplies the XPath filter, whether to
            // canonicalize the envelope, and where to place the Signature.
            IEbxmlMessageFactory messageFactory = EbxmlMessageFactory.getInstance(getDocument().getWorkingDocument().getPackagingVersion());

            // Use public key algorithm to determine the appropriate digital signature URI
            String publicKeyAlgorithm = certificate.getPublicKey().getAlgorithm().toLowerCase();    
            
            // Substring match on the lowercased algorithm name, with rsa tested first: "RSA" gives
            // rsa-sha1, "DSA" gives dsa-sha1, and any other name (for example "EC") keeps
            // rsa-sha1.
            String digitalSigAlgorithmUri = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";
            
            if (publicKeyAlgorithm.indexOf("rsa") != -1) {
            	
            	digitalSigAlgorithmUri = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";
            	
            } else {
            	
            	if (publicKeyAlgorithm.indexOf("dsa") != -1) {
            		
            		digitalSigAlgorithmUri = "http://www.w3.org/2000/09/xmldsig#dsa-sha1";
            	}
            }
            
            // SignedInfo uses SHA-1 digests, inclusive c14n and the chosen signature algorithm.
            TemplateGenerator generator =
                    new TemplateGenerator(
                        containerDocument,
                        "http://www.w3.org/2000/09/xmldsig#sha1",
                        "http://www.w3.org/TR/2001/REC-xml-c14n-20010315",
                        digitalSigAlgorithmUri);

            // The ds prefix keeps the generated elements consistent with the ds:XPath element and
            // the prefix passed to buildSignedDocument.
            generator.setPrefix("ds");

            // Create a Reference to the envelope
            Reference envelopeRef = generator.createReference("");

            // Add the Transform of the Reference
            envelopeRef.addTransform("http://www.w3.org/2000/09/xmldsig#enveloped-signature");

            // The XPath parameter element is created in the XML signature namespace and holds the
            // version-specific filter expression.
            Element xPathElement =
                containerDocument.createElementNS(
                    Signature.XMLDSIG_NAMESPACE.getURI(),
                    "ds:XPath");
            
            xPathElement.appendChild(
                containerDocument.createTextNode(messageFactory.getSecurityXPathTransform()));

            XPathTransformer transformer = new XPathTransformer();

            transformer.setParameter(xPathElement);

            // Transform order on the envelope reference: enveloped-signature, then this XPath
            // filter, then c14n when the version requires it.
            Element transformElement =
                transformer.createTransformElement(containerDocument);

            // Prefix set to ds so the transform element matches the rest of the signature markup.
            transformElement.setPrefix("ds");

            // Added after the enveloped-signature transform, so the XPath filter runs on the
            // document with the signature already removed.
            envelopeRef.addTransform(transformElement);

            // Canonicalize the envelope if the message version requires it
            if (messageFactory.applyC14NCanonicalizationTransformToEnvelope()) {
            	
	            // Added last, so canonicalization runs after both the enveloped-signature and
	            // XPath transforms, and only for versions whose factory asks for it.
	            envelopeRef.addTransform("http://www.w3.org/TR/2001/REC-xml-c14n-20010315");
            }
            
            // Add the Reference for the Envelope
            generator.addReference(envelopeRef);

            // Each attachment, from index 1 on, gets its own reference. For example, an attachment
            // with Content-ID part1 yields the reference cid:part1.
            ContentAdapter contentAdapter = null;
            String contentId = null;
            
            for (int i = 1; i < contentList.size(); i++) {
            	
            	contentAdapter = contentList.get(i);
            	
        		contentId = contentAdapter.getContentId();
        		
        		if (contentId == null) {
        			
        			// A missing Content-ID gets a generated UID that is also stored on the
        			// adapter, so the reference and the later MIME part carry the same ID.
        			contentId = new UID().toString();
        			
        			contentAdapter.setContentId(contentId);
        		}
        		
             	// Create a new reference for each content
               	generator.addReference(generator.createReference("cid:" + contentId));
            }

            // Taken after every reference is added so the element lists them all.
            Element signatureElement = generator.getSignatureElement();

            Node securityNode = null;

            // The first SOAP Header in the SOAP envelope namespace receives the signature.
            NodeList headerNodes =
							containerDocument.getElementsByTagNameNS(
									SOAPMessage.SOAP_ENV_NAMESPACE.getURI(),
									"Header");

            if (headerNodes != null) {
            	
            	if (headerNodes.getLength() > 0) {
            		
		            securityNode = headerNodes.item(0);
            	}
            }
            
            // Without a Header the Signature is never appended, and no error is raised at this
            // point.
            if (securityNode != null) {

            	// The factory decides where under the Header the Signature goes, for example
            	// inside a version-specific security element.
            	messageFactory.appendSignatureElement(securityNode, signatureElement);

            } 
        } catch (Exception e) {

            // Any failure, including a missing or unsupported certificate algorithm, surfaces as
            // PackagerException.
            throw new PackagerException("buildSignatureElement caught Exception", e);
        }
    }

    
    /**
     * Creates the appropriate MimeMessageBuilder for this type of message
     */
    protected MimeMessageBuilder createMimeMessageBuilder(){
        // Built from the message content current at call time, so it has to be created after
        // buildMessageContent has set the final content.
        return new SOAPMessageBuilder(getMessageContent(), this);
    }    
    
    /**
     * Computes a SHA-1 digest over the reference digests of the signed document
     * and stores it on the document.
     *
     * @param signedDoc Has the signed referenced data
     */
    protected void setMessageDigest(SignedDocument signedDoc) throws DocumentAccessException{
        // Concatenates the reference digest strings in order with no separator, then hashes them
        // with SHA-1 using the platform default charset. For example, digests "abc" and "def" give
        // SHA-1("abcdef").
        String[] digs = signedDoc.getReferenceDigests();
        StringBuffer temp = new StringBuffer();
        byte[] dig = null;

        // With no digests, nothing is stored on the document.
        if (digs != null && digs.length > 0) {

            for (int i = 0; i < digs.length; i++) {
                temp.append(digs[i]);
            }

            dig = DigestUtil.digest(
                    AlgorithmIdentifier.sha1.getTransformationAlgorithm(),
                        temp.toString().getBytes());

            if (dig != null) {
                getDocument().setDigest(dig);
            }
        }
    }
    
    /**
     * Indicates to subclasses that the specified number of Contents is the
     * minimum number of Contents required for this Packager to package a 
     * document.
     */
    public int minimumNumberOfContents(){
        // The single required content is the SOAP container at index 0.
        return 1;
    }

    protected VirtualData writeMessageContentsWithoutContentLength() 
	    throws Exception {
        
    	// Writes the MIME message into memory without a length; the headers to omit depend on
    	// whether the transport is SMTP or not.
    	VirtualData out = new VirtualData();
        VirtualDataOutputStream os = new VirtualDataOutputStream(out);
        String[] ignoreHeaders =  null;
        
        if (this.isTransportProtocolSMTP()) {
        	
        	ignoreHeaders = SOAPPackager._ignoreHeadersSmtp;
        } else {

        	ignoreHeaders = SOAPPackager._ignoreHeadersHttp;
        }
        
        getMimeMessage().writeTo(os, ignoreHeaders);
        // Called right after writeTo, before the output is logged and returned.
        MimeContentUtility.checkException();
        cat.debug(new StringBuffer().append("WroteMimeMessageWithContentLength: ").append(out.toString()).toString());
        return out;
    }	
    
    
    
    /**
     * Used to encapsulate ebXML message in SOAP container to provide confidentiality
     * @param payloadAdapter
     * @param isContentEncrypted
     * @throws PackagerException
     */
    protected void secureContainer(ContentAdapter payloadAdapter, boolean isContentEncrypted) throws PackagerException {
    	    	
        // A no-op unless container enveloping is configured.
        boolean isContainerEnveloped = this.isContainerEnveloped();
        
        if (isContainerEnveloped) {

            long startTime = System.currentTimeMillis();

            try {
            
	            // The container content is parsed with the version-specific factory to build the
	            // encapsulating header document.
	            IEbxmlMessageFactory messageFactory = EbxmlMessageFactory.getInstance(this.getDocument().getWorkingDocument().getPackagingVersion());
	            IEbxmlMessage ebxmlMessage = messageFactory.createEbxmlMessage(payloadAdapter.getStream());
	            
	            // Build the encapsulating header document
	            IEbxmlMessage hdrMessage = messageFactory.createEncapsulateHeaderDocument(ebxmlMessage, ENCAPSULATE_ENCRYPT_CONTENT_ID);
	            VirtualData enveloperData = new VirtualData();
	            hdrMessage.writeTo(new VirtualDataOutputStream(enveloperData), true);
	
	            // Envelop
	            envelopeMessageContent();
	            
	        	// Renamed after enveloping so the enveloped part carries the ID used in the header
	        	// document.
	        	getMessageContent().setId(ENCAPSULATE_ENCRYPT_CONTENT_ID);
	
	            // Rewinds the container's data to the start after it was read through getStream
	            // above.
	            payloadAdapter.getVirtualData().setReadPosMarker(0);

                SOAPContainerBuilder soapContainerBuilder = new SOAPContainerBuilder(this);
	            
	            // The new first content is the header document: marked encrypted, with ID
	            // ebXML-Message-Header, of type XML and subtype ebXML, and it keeps the payload's
	            // original name when one exists.
	            ContentAdapter ebxmlMessageContent = new Content();
	            ebxmlMessageContent.setWasEncrypted(true);
	            ebxmlMessageContent.setContentId("ebXML-Message-Header");
	            ebxmlMessageContent.setData(enveloperData);
	            ebxmlMessageContent.setType(ContentType.XML);
	            ebxmlMessageContent.setSubtype(ContentType.EBXML);
	            
	            String originalName = payloadAdapter.getOriginalName();
	            if(originalName!=null)
	                ebxmlMessageContent.setOriginalName(originalName);
	                
	            // Built at index 0, then assembled with the enveloped message content into the
	            // outgoing MIME structure.
	            soapContainerBuilder.buildContent(ebxmlMessageContent, 0, isContentEncrypted);
	            
	            // Now, assemble the multipart message.
	            soapContainerBuilder.buildMimeContent(getMessageContent());
	    
	            // Replaces the message content with the encapsulating container built around the
	            // enveloped part.
	            setMessageContent(soapContainerBuilder.getContent());
	    
	            setWasEnveloped(true);
            } catch(Exception e){
                // Any failure is wrapped, and the timing log below is skipped.
                throw new PackagerException("Exception caught while enveloping ebXML container", e);
            }
    
            long stopTime = System.currentTimeMillis() - startTime;
    
            cat.info("secureContainer completed encrypting document in "
                        + stopTime
                        + " milliseconds");
        }
    }

    
    /**
     * Writes out the contents of the message to a virtual data
     * with a content length.
     */
    protected VirtualData writeMessageContents() 
    	    throws Exception {
        
		// Same transport-dependent header exclusion as writeMessageContentsWithoutContentLength.
		String[] ignoreHeaders =  null;
	    
		VirtualData virtualData = null;
		if (this.isTransportProtocolSMTP()) {
			ignoreHeaders = SOAPPackager._ignoreHeadersSmtp;
		} else {
			ignoreHeaders = SOAPPackager._ignoreHeadersHttp;
		}
		
		// Requires the MIME message to be a StreamingMimeMessage; headers are left unfolded when
		// doNotFoldHeaders returns true.
		virtualData = ((StreamingMimeMessage) getMimeMessage()).writeWithContentLength(ignoreHeaders, doNotFoldHeaders());
		
        MimeContentUtility.checkException();
        cat.debug(new StringBuffer().append("WroteMimeMessageWithContentLength: ").append(virtualData.toString()).toString());
        return virtualData;
    }
    
    
    /**
     * No receipt information is set here; only logs.
     * @throws DocumentAccessException
     */
    protected void setReceiptInfo() throws DocumentAccessException {
    	
        // Overrides the superclass step with a debug log only, so no receipt information is set on
        // the document.
        cat.debug("MessageDigestToDocument: null");
    }
    
    protected boolean doNotFoldHeaders() {
    	// True only for HTTP, so header folding is disabled there and kept for other transports.
    	return isTransportProtocolHTTP();
    }
    
    /**
     * Returns whether the content should be canonicalized by this packager
     */
    protected boolean shouldContentBeCanonicalized(){
        // Reflects the most recent build: true, unless signing ran with a keystore and cleared it.
        return _canonicalizeContent;
    }
}
