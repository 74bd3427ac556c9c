package com.elronor.businessprotocol.ebxml.packager;

import com.elronor.businessprotocol.ebxml.document.soap.SoapEnvelope;
import com.elronor.businessprotocol.ebxml.packager.mime.ContentListEntityResolver;
import com.elronor.businessprotocol.ebxml.packager.xmldsig.ResourceStreamHolder;
import com.elronor.businessprotocol.ebxml.packager.xmldsig.XmldsigCanonicalizationException;
import com.elronor.businessprotocol.ebxml.packager.xmldsig.XmlSignatureUtil;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtils;
import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.CertificatePathException;
import com.elronor.crossworks.CryptoUtil;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.message.EnvelopedMessageException;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.packager.PackagerException;
import com.elronor.packager.PackagingConfiguration;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.Document;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.mime.StreamingMimeMessage;
import com.elronor.packager.mime.pkcs7.MimeMultipartSigned;
import com.elronor.packager.mime.pkcs7.Pkcs7MimeEnvelopedData;
import com.elronor.packager.mime.util.CanonicalTextInputStream;
import com.elronor.packager.mime.util.MimeContentUtility;
import com.elronor.packager.packaging.PackagerDebugEvent;
import com.elronor.packager.packaging.PackagerTraceEvent;
import com.elronor.packager.packaging.mime.MimeMessageBuilder;
import com.elronor.packager.packaging.smime.SMimePackager;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataOutputStream;
import com.ibm.xml.dsig.Reference;
import com.ibm.xml.dsig.TemplateGenerator;
import com.ibm.xml.dsig.transform.XPathTransformer;

import java.io.IOException;
import java.rmi.server.UID;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;

import javax.mail.MessagingException;

import org.apache.log4j.Category;
import org.w3c.dom.Element;

/**
 * Class granting the ability to perform secure MIME packaging
 * specialized for ebXML attachments, to a document.
 */
public class EbxmlPackager extends SMimePackager
{
	/**
     * Standard logging category.
     */
    static Category logger = Category.getInstance(EbxmlPackager.class.getName());
    
    /**
     * Static key to reference the Packaging info.
     */ 
    public static final String PACKAGE_ATTACHMENTS_IN_MULTIPART_KEY = "PackageAttachmentsInMultipart";

	/** The standard mime headers for the different transport protocols. */
	private static final String mimeHeaders[] =
		{"Message-ID", "Mime-Version", "Recipient-Address",
		 "From", "Subject"};

	private static final String smtpHeaders[] =
		{"Message-ID", "Subject"};

	/**
	 * Creates a new <code>EbxmlPackager</code> containing the
	 * specified configuration parameters.
	 * 
	 * @param	configuration The packager configuration
	 */
	public EbxmlPackager(PackagingConfiguration configuration)
	{
		super(configuration);
		logger.info("ConstructedEbxmlPackager: " + configuration);
	}


	/**
	 * Controls the building of the MIME message for
	 * the <code>MessageContent</code> encapsulated by this
	 * <code>Packager</code> and its document.
	 *
	 * @exception	com.elronor.packager.PackagerException
	 *					Packager internal feature execution problem such as security configuration
	 *					or arguments in the certificate path
	 * @exception	java.security.NoSuchAlgorithmException
	 *					Invalid or unsupported signing algorithm
	 * @exception	java.io.IOException
	 *					Indicates a serious I/O problem
	 * @exception	com.elronor.crossworks.CertificatePathException
	 *					Indicates a certificate path problem
	 * @exception	com.elronor.crossworks.message.EnvelopedMessageException
	 *					Indicates a problem with enveloping the message
	 * @exception	com.elronor.crossworks.asn1.Asn1Exception
	 *					Indicates that the content is not properly BER-encoded
	 */
	protected void buildMessageContent()
		throws PackagerException, MessagingException,
			   NoSuchAlgorithmException, IOException,
			   CertificatePathException, EnvelopedMessageException,
                   Asn1Exception, DocumentAccessException
	{
        //obtain the document.
		Document document = getDocument();
        if(document == null)
        {
            logger.debug("buildMessageContent encountered null Document, throwing PackagerException");
            throw new PackagerException("Working document is null");
        }
        
        //need to determine if the payload objects should be encoded
        boolean isUTF8 = this.doNotEncode();

		// get the contents from the document
		ContentList contentList = this.getContents();
        logger.debug("buildMessageContent extracted "+(contentList!=null ? contentList.size() : 0)+" contents from Document");
        if((contentList==null) || (contentList.size()==0))
			throw new PackagerException("There are no contents to package");

		// The first content is always the ebXML header document, and any further contents are
		// payloads. minimumNumberOfContents() returns 1 for this reason.
		ContentAdapter parentObject = contentList.get(0);
		
		//set boolean flag for whether the multiPart packaging
		//of attachments will be enabled
        ApplicationDocumentAdapter adapter = document.getWorkingDocument();
        boolean isMultiPart = false;
        // A missing entry means multipart packaging stays disabled. The value must be a Boolean,
        // or this cast throws ClassCastException.
        Boolean isMultiPartObject = (Boolean)adapter.getPackagingInfo(PACKAGE_ATTACHMENTS_IN_MULTIPART_KEY);
        if(isMultiPartObject!=null)
        {
            isMultiPart = isMultiPartObject.booleanValue();
        }
        logger.debug("buildMessageContent determined that the multipart packaging of multiple attachments feature has been "+
            (isMultiPart?" enabled":" disabled"));
        
        String messageType = (String)adapter.getPackagingInfo("MessageType");
        logger.debug("buildMessageContent processing the first content of message type: "+
			((document.getMessageType()!=null)?document.getMessageType().toString():"null"));
        
        //Handle signing if necessary. if the message is not a SOAP_FAULT and the container is to be signed
        if(((messageType==null) 
           || !messageType.equals("SOAP_FAULT")))
        {
            if(isContainerSigned())
            {
                try
                {
                     // This must run before any builder reads parentObject, because signMessage
                     // replaces the parent's data with the signed header bytes.
                     signMessage(parentObject,contentList);
                }
                catch(XmldsigCanonicalizationException xe)
                {
                    // buildMessageContent does not declare XmldsigCanonicalizationException, so it
                    // is wrapped here.
                    throw new PackagerException("XMLDSIG signing of document failed",xe);
                }
            }
        }
        
		// set the content as the "top level" part
		setParentContent(parentObject);
        
        //if this is a SOAP fault object then build the mime content with
        //the fault builder.
        if(messageType!=null && messageType.equals("SOAP_FAULT"))
        {
            //ebXML fault builder
            EbxmlFaultBuilder faultBuilder = new EbxmlFaultBuilder(this);
            // On the fault path only the first content is built. Any other contents in the list
            // are not packaged.
            faultBuilder.buildContent2(parentObject,0,isUTF8);
            faultBuilder.buildMimeContent(this.getMessageContent());
            this.setMessageContent(faultBuilder.getContent());
        }
        //if this message should be packaged as multipart then do it.
        //the remaining contents are packaged into the payload container,
        //which is then wrapped by the info container.
        else if(isMultiPart)
        {
		   //the first payload content after the header document
           ContentAdapter headerAdapter = null;
           
           //only build the multi-part mime body if there are contents besides
           //the header contents.
           if(contentList.size()>1)
           {
               //Build the content. The offset skips the header document
               //so that it doesn't get packaged into the payload container
               //structure.
			   int offset=1;
               EbxmlPayloadBuilder payloadBuilder = null;
			   if(isContainerSigned())
					payloadBuilder = new EbxmlPayloadBuilder(this,false);
			   else
					payloadBuilder = new EbxmlPayloadBuilder(this);
               payloadBuilder.buildContents(contentList,offset);
               this.setMessageContent(payloadBuilder.getContent());
               //secure the payload container content
               this.secureMessageContent();
               
               //now tell the messageContent the Content-ID of the first
               //payload content
               headerAdapter = contentList.get(1);
               // The whole payload container takes the Content-ID of the first payload (index 1),
               // not a new id.
               this.getMessageContent().setId(headerAdapter.getContentId());
           }
           
           //now wrap the content within the ebxml info payload
           EbxmlInfoContainerBuilder infoBuilder = new EbxmlInfoContainerBuilder(this);
           infoBuilder.buildContent2(parentObject,0,isUTF8);
           
           //build the mime content of the payload message builder
           infoBuilder.buildMimeContent(this.getMessageContent());
           this.setMessageContent(infoBuilder.getContent());
        }
        else
		{
			logger.debug("buildMessageContent packaging ebXML Message");
	        
            //this will package and build the ebxml container.
			EbxmlContainerBuilder containerBuilder = null;
			if(isContainerSigned())
				 containerBuilder = new EbxmlContainerBuilder(this,false);
			else
				 containerBuilder = new EbxmlContainerBuilder(this);
	
			//Build the content
			containerBuilder.buildContents(contentList,0);
	        
            //build the mime content of the payload message builder
	        containerBuilder.buildMimeContent(this.getMessageContent());
	        this.setMessageContent(containerBuilder.getContent());
		}
	}


	 /**
	  * @param	content Mime body content
	  *
	  * @return multipart signed object
	  *
	  * @exception	javax.mail.MessagingException
	  *					Indicates a problem building the mime parts
	  * @exception	java.security.NoSuchAlgorithmException
	  *					Invalid or unsupported signing algorithm
	  * @exception	com.elronor.packager.framework.DocumentAccessException
	  *					Failed to access MIME enveloped data to package
	  */
	 MimeMultipartSigned signMessageContent2(MimeContent content)
		throws MessagingException, NoSuchAlgorithmException, DocumentAccessException
	 {
		MimeMultipartSigned signedContent = null;
		// This returns null when signing is not configured, and callers must handle that.
		if (isSigned())
		{
			new PackagerTraceEvent("SigningMessageContent",
									content.getClass().toString()).log();
			signedContent = new MimeMultipartSigned();

			// build the mime multipart signed message
			content.setAsContent(signedContent);
			
			// isAS2Packaging() always returns false in this class, so "binary" is set here only if
			// a subclass overrides it.
			if (isAS2Packaging())
				signedContent.setContentTransferEncoding("binary");

			// set the keystore and signing password on the signerMessage
			signedContent.setKeyStore(getKeyStore(), getSigningKeyAlias(), getSigningKeyPassword());

			// set other configuration parameters
			signedContent.setDigestAlgorithm(getDigestAlgorithmIdentifier());

			// get the message digest from the signedContent and set it on the Document

			this.setMessageDigestProvider(signedContent);
			// The flag is set only after the keystore and digest algorithm are in place.
			this.setWasSigned(true);

			new PackagerTraceEvent("SignedMessageContent",
									signedContent.getClass().toString()).log();
		}

		return signedContent;
	 }



	/**
	 * @param content Mime body content
	 *
	 * @return enveloped data object
	 *
	 * @exception	javax.mail.MessagingException
	 *					Indicates a problem building the mime parts
	 * @exception	java.io.IOException
	 *					Indicates a serious I/O problem
	 * @exception	com.elronor.crossworks.CertificatePathException
	 *					Indicates a certificate path problem
	 * @exception	com.elronor.crossworks.message.EnvelopedMessageException
	 *					Indicates a problem enveloping a message
	 * @exception	java.security.NoSuchAlgorithmException
	 *					Invalid or unsupported signing algorithm
	 * @exception	com.elronor.packager.framework.DocumentAccessException
	 *					Failed to access MIME enveloped data to package
	 */
	Pkcs7MimeEnvelopedData envelopeMessageContent2(MimeContent content)
		throws MessagingException, IOException,
			   CertificatePathException, EnvelopedMessageException,
               NoSuchAlgorithmException, DocumentAccessException
	{
		Pkcs7MimeEnvelopedData envelopedMessage = null;

		// This returns null when enveloping is not configured.
		if (isEnveloped())
		{
			new PackagerTraceEvent("EnvelopingMessageContent",
									content.getClass().toString()).log();

			// build the mime pkcs7 enveloped data
			envelopedMessage = new Pkcs7MimeEnvelopedData();

			// set the transfer encoding
			if (isAS2Packaging())
				envelopedMessage.setContentTransferEncoding("binary");

			// set the content encryption algorithm
		    envelopedMessage.setContentEncryptionAlgorithm(getEncryptionAlgorithmIdentifier(), getEncryptionKeyLength());
			
			// The keystore and certificate store are attached only when both are present, and the
			// key alias and password are passed as null.
			if (getKeyStore() != null && getCertificateStore() != null)
			{
				envelopedMessage.setKeyStore(getKeyStore(), null, null);
				envelopedMessage.setCertificateStore(getCertificateStore());
			}

		    // Exactly one recipient is added, taken from getEncryptionCertificate().
		    envelopedMessage.addRecipient(getEncryptionCertificate(), getKeyEncryptionAlgorithmIdentifier());
            
			content.setAsContent(envelopedMessage);

			this.setWasEnveloped(true);

			new PackagerTraceEvent("EnvelopedMessageContent",
									envelopedMessage.getClass().toString()).log();
		}

		return envelopedMessage;
	}

    /**
     * @param	parentObject the parent object holding the ebXML header document to sign.
     * @param	contentList the contents referenced by the signature.
     * @exception	com.elronor.businessprotocol.ebxml.packager.xmldsig.XmldsigCanonicalizationException
     *					Failed canonicalizing ContentAdapter into a Document
     *					instance.
     */
    protected void signMessage(ContentAdapter parentObject,ContentList contentList)
        throws XmldsigCanonicalizationException
    {
        //perform XMLDSIG signing of the ebXML header document
        Object payload = null;
        try
        {
            //obtain the local Keystore
            logger.debug("signMessage retrieving keystore");
            CycloneKeyStore keystore = this.getKeyStore();
            logger.debug("signMessage retrived keystore: "+((keystore!=null)?"true":"false"));
            
            // With no keystore, signing cannot be performed and an exception is thrown.
            if(keystore==null)
            {
                throw new XmldsigCanonicalizationException(
                    "Signing ebXML document failed, no keystore is configured");
            }
            if(keystore!=null)
            {
                //build the generic signature handler
                XmlSignatureUtil sigHandler = new XmlSignatureUtil(
                    keystore,getSigningKeyAlias(),getSigningKeyPassword());
                sigHandler.setDebugEnabled(false);
                
                //parse the header document into a DOM
                CanonicalTextInputStream inStream = new CanonicalTextInputStream(parentObject.getStream());
                // The header stream is passed through CanonicalTextInputStream before it is parsed
                // into a DOM.
                org.w3c.dom.Document headerDocument = EbxmlUtils.parseHeaderDocument(inStream);
                logger.debug("signMessage created DOM Document from ebXML Header: "+headerDocument);
                addXmlSignature(keystore.getSigningCertificate(),headerDocument,contentList);
                
                //use the document returned from this method.
                ResourceStreamHolder signedDocument
                    = sigHandler.signDocumentToResult(headerDocument,new ContentListEntityResolver(contentList));

                logger.debug("signMessage built XMLDSIG signed document: "+signedDocument);
				if(signedDocument==null)
				{
					throw new XmldsigCanonicalizationException(
                    "Signing ebXML document failed, SignedDocument is null");
				}
				// The digest is set before the parent's data is replaced, so a failure here leaves
				// the parent content unsigned. Any such exception is wrapped by the catch below.
				this.setMessageDigest(signedDocument);
                
                //now read the bytes into a virtual data
                VirtualData tempData = new VirtualData();
                tempData.readFrom(signedDocument.getStream());
                
                //set the virtualdata onto the parentObejct
                parentObject.setData(tempData);
                
            }
        }
        catch(XmldsigCanonicalizationException ce)
         {
            new PackagerDebugEvent("signMessageFailed", ce).log();
            throw ce;
         }
         catch(Exception e)
         {
             new PackagerDebugEvent("signMessageFailed", e).log();
            throw new XmldsigCanonicalizationException(
                    "Signing ebXML document failed",e);
         }
         
    }
    //-------------------------------------------------------------------------
    /**
     * Utility method to add an XML Signature to an XML document.  This method
     * will place the XML Signature into the SOAP Header of the DOM document
     * passed in, replacing an existing Signature element.
     *
     * @param cert Certificate whose public key algorithm selects the
     * signature method.
     * @param domDoc The DOM document being signed.
     * @param contentList for the other contents.
     */
    protected void addXmlSignature(Certificate cert, org.w3c.dom.Document domDoc,ContentList contentList)
    {
        //find the existing Signature node that the TemplateGenerator generates if it
        //already exists.
        org.w3c.dom.Node oldSigNode = null;
        // Only the first Signature element in the document is a candidate for replacement.
        org.w3c.dom.NodeList nodes = domDoc.getElementsByTagNameNS(
            "http://www.w3.org/2000/09/xmldsig#", "Signature");
        if(nodes!=null && nodes.getLength()>0)
        {
            oldSigNode = nodes.item(0);
        }

        //Generate the correct signature method uri
        String alg = cert.getPublicKey().getAlgorithm().toLowerCase();
        String sigMethUri = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";
        if (alg.indexOf("rsa")
            != -1)
        {
            sigMethUri = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";
        }
        else if (alg.indexOf("dsa")
            != -1)
        {
            sigMethUri = "http://www.w3.org/2000/09/xmldsig#dsa-sha1";
        }

        //pass in the SignatureMethod when creating the TemplateGenerator
        TemplateGenerator tg =
            new TemplateGenerator(
                domDoc,
                "http://www.w3.org/2000/09/xmldsig#sha1",
                "http://www.w3.org/TR/2001/REC-xml-c14n-20010315",
                sigMethUri);

        //create the reference for the whole document.
        Reference ref = tg.createReference("");
        // The enveloped-signature transform drops the Signature element itself from the
        // whole-document digest, so inserting it later does not change the digest.
        ref.addTransform("http://www.w3.org/2000/09/xmldsig#enveloped-signature");
		//the signature will sign this element without SOAP actor of type next
		
		Element xPath = domDoc.createElement("XPath");
		// Because ancestor-or-self is used, any element carrying either of these SOAP actor
		// values, and everything below it, is left out of the digest. Changes to those elements
		// therefore do not break the signature.
		xPath.appendChild(domDoc.createTextNode("not(ancestor-or-self::node()[@SOAP-ENV:actor=\"urn:oasis:names:tc:ebxml-msg:service:nextMSH\"] | ancestor-or-self::node()[@SOAP-ENV:actor=\"http://schemas.xmlsoap.org/soap/actor/next\"])"));
		
        XPathTransformer xpathTransformer = new XPathTransformer();
		xpathTransformer.setParameter(xPath);
		ref.addTransform(xpathTransformer.createTransformElement(domDoc));
		// Canonicalization runs after the XPath filter, so it sees only the nodes that were kept.
		ref.addTransform("http://www.w3.org/TR/2001/REC-xml-c14n-20010315");
        tg.addReference(ref);

        //Add the reference to the ebXML payloads

        Reference cidReference = null;
        String controlId = null;
        ContentAdapter adapter = null;
        // The loop starts at 1 because the header (index 0) is already covered by the "" reference
        // above.
        for (int ii = 1; ii < contentList.size(); ii++)
        {
            //obtain the ContentAdapter object
            adapter = contentList.get(ii);
            controlId = adapter.getContentId();
            // A content without a Content-ID gets a fresh UID. The UID is written back to the
            // adapter, so its id matches the cid reference built from it.
            if (controlId == null)
            {
                controlId = new UID().toString();
                adapter.setContentId(controlId);
            }

            // For example, a control id "abc" gives the reference URI "cid:abc".
            cidReference = tg.createReference("cid:" + controlId);
            tg.addReference(cidReference);
        }
        //generate (but not append) the signature element to the doc
        Element signatureElement = tg.getSignatureElement();

        //append or replace the signature element
        org.w3c.dom.NodeList headerList
            =  domDoc.getElementsByTagNameNS(SoapEnvelope.SOAP_NS.getURI(), "Header");
		org.w3c.dom.Node head = null;

        // If the document has no SOAP Header, the signature element is generated but never
        // inserted.
        if (headerList != null && headerList.getLength() > 0)
        {
            head = headerList.item(0);
            if(head!=null)
            {
                if(oldSigNode!=null)
                {
                    // replaceChild requires the old Signature to be a direct child of the first
                    // Header. Otherwise the DOM throws a DOMException.
                    head.replaceChild(signatureElement,oldSigNode);
                }
                else
                {
                	head.appendChild(signatureElement);
                }
            }//end if head!=null
            
        }
        
    }//addXmlSignature
    
    
	/**
	 * Indicates whether this is an AS1 packaging.
	 *
	 * @return  True if this is an AS1 packaging, false otherwise
	 */
	protected boolean isAS1Packaging()
	{
		//override for ebxml
		return false;
	}



	/**
	 * Indicates whether this is an AS2 packaging.
	 *
	 * @return  True if this is an AS2 packaging, false otherwise
	 */
	protected boolean isAS2Packaging()
	{
		//override for ebxml
		return false;
	}



	/**
	 * Sets the document of the <code>Packager</code> based on the
	 * supplied value, and initializes it with the required status
	 * data to ensure proper packaging.
	 *
	 * @exception	Exception If there is a problem setting the document
	 */
	protected void setPackagedDocument()
		throws	Exception
	{
		// call super
		super.setPackagedDocument();
		

	}
	
	/**
	 * Gets the appropriate <code>MimeMessageBuilder</code>.
	 *
	 * @return	MimeMessageBuilder The message builder
	 */
	protected MimeMessageBuilder createMimeMessageBuilder()
	{
		return new EbxmlMessageBuilder(getMessageContent(),this);
	}

    /** 
     * Set the message digest into the document for later
     * validation during the Receipt. This method will extract all 
     * the signed references so that they can be included in the
     * message digest, so it can be used in an ebXML MSH AckRequest.
     *
     * @param signedDocument the signed document holding the signed references.
     * @exception	com.elronor.packager.framework.DocumentAccessException 
     * If accessing the packaged document fails in any way
     */
    protected void setMessageDigest(ResourceStreamHolder signedDocument) throws DocumentAccessException
    {
         //extract the all the resources. each name will represent the 
         //URI of the signed reference.
         
        String strings[] = signedDocument.getNames();
        // Names are concatenated in the order returned, with no separator. For example, "cid:a"
        // and "cid:b" give "cid:acid:b". Reordering the names changes the digest.
        StringBuffer buffy = new StringBuffer();
        byte digest[]=null;
        
        //get all the signed reference values and append them to
        //a string which will be digested.
        if(strings!=null && strings.length>0)
        {
            for(int i=0;i<strings.length;i++)
            {
                buffy.append(strings[i]);
            }
        }
        else
        {
            // With no signed references, no digest is set on the document.
            return;
        }

        //digest the string
        String digestValue = buffy.toString(); 
        // The string is encoded with the platform default charset before hashing. SHA-1 yields 20
        // bytes.
        digest = CryptoUtil.digest(AlgorithmIdentifier.sha1.getTransformationAlgorithm(), digestValue.getBytes());
		
        //only if the digest was built is it set onto the document.
        if (digest != null)
        {
            logger.debug("setMessageDigest set ebXML packaged message digest: "+new String(digest));
            //put the 20 byte value onto the document.
            
            this.getDocument().setDigest(digest);
        }
    }


	/**
	 * Controls the writing of the MIME message to the <code>Document</code>.
	 *
	 * @return virtual data object containing entire message
	 * @exception	Exception If there is a problem writing
	 */
	protected VirtualData writeMimeMessage()
		throws Exception
	{
		VirtualData virtualData = new VirtualData();
		VirtualDataOutputStream virtualDataOutputStream = new VirtualDataOutputStream(virtualData);

		// SMTP transport writes only Message-ID and Subject. Every other transport writes all five
		// headers.
		final String mimeMessageHeaders[] = isTransportProtocolSMTP() ? smtpHeaders : mimeHeaders;

		((StreamingMimeMessage)getMimeMessage()).writeTo(virtualDataOutputStream, mimeMessageHeaders);
		MimeContentUtility.checkException();

		new PackagerDebugEvent("WroteMimeMessageWithoutContentLength",
								virtualData.toString()).log();

		return virtualData;
	}



    /**
	 * Controls the writing of the MIME message to the <code>Document</code>.
	 *
	 * @return virtual data object containing entire message. this is the content length
	 * @exception	Exception If there is a problem writing
	 */
	protected VirtualData writeMessageContents()
		throws Exception
	{
        // This uses the same header selection as writeMimeMessage, so both write paths emit
        // identical headers.
        final String mimeMessageHeaders[] = isTransportProtocolSMTP() ? smtpHeaders : mimeHeaders;

		// write out the mime message
		final VirtualData contentLengthVirtualData
            = ((StreamingMimeMessage)getMimeMessage()).writeWithContentLength(mimeMessageHeaders);
		MimeContentUtility.checkException();

		new PackagerDebugEvent("WroteMimeMessageWithContentLength",contentLengthVirtualData.toString()).log();

        return contentLengthVirtualData;
	}
    
    
    /**
     * Sets no receipt information; only reports a debug event.
     */
    protected void setReceiptInfo() throws DocumentAccessException
        
    {
        // Nothing is written to the document here. Only the debug event is reported.
        new PackagerDebugEvent("MessageDigestToDocument", "null").log();
    }
    
    /**
     * Method used to determine if the ebXML Payload container is to be
     * signed using XMLDSIG.
     * @return true if the Document indicates it is signed
     */
    protected boolean isContainerSigned() throws DocumentAccessException
    {
        Document doc = this.getDocument();
        return doc.shouldContainerBeSigned();
    }


	/** Prerequisite minimum number of contents to create the MimeBodyPart */
    public int minimumNumberOfContents()
    {
        //the minimum number of contents should be 1, which is the header doc
        return 1;
    }
}
