package com.elronor.businessprotocol.ebxml.util;

import com.elronor.businessprotocol.ebxml.EbxmlException;
import com.elronor.businessprotocol.ebxml.document.EbxmlMessageFactoryException;
import com.elronor.businessprotocol.ebxml.document.IEbxmlMessageFactory;
import com.elronor.businessprotocol.ebxml.document.v2.Acknowledgment;
import com.elronor.businessprotocol.ebxml.document.v2.EbxmlMessage;
import com.elronor.businessprotocol.ebxml.message.IAckRequested;
import com.elronor.businessprotocol.ebxml.message.IAcknowledgment;
import com.elronor.businessprotocol.ebxml.message.IEbxmlMessage;
import com.elronor.businessprotocol.ebxml.packager.PackagingInfoKey;
import com.elronor.businessprotocol.ebxml.packager.mime.ContentListEntityResolver;
import com.elronor.businessprotocol.ebxml.packager.mime.NonCanonicalizingEntityResolver;
import com.elronor.businessprotocol.soap.document.SOAPFault;
import com.elronor.businessprotocol.soap.document.SOAPFaultMessage;
import com.elronor.businessprotocol.soap.document.SOAPMessage;
import com.elronor.businessprotocol.xml.sax.Log4jErrorHandler;
import com.elronor.businessprotocol.xml.tree.InvalidDocumentException;
import com.elronor.businessprotocol.xml.util.XMLUtil;
import com.elronor.businessprotocol.xmldsig.document.Reference;
import com.elronor.businessprotocol.xmldsig.document.Signature;
import com.elronor.businessprotocol.xmldsig.document.SignedInfo;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.util.GUIDGenerator;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataOutputStream;
import com.ibm.xml.dsig.TemplateGenerator;
import com.ibm.xml.dsig.ManifestDigester;
import com.ibm.xml.dsig.transform.XPathTransformer;
import com.ibm.xml.dsig.util.AdHocIDResolver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.dgc.VMID;
import java.rmi.server.UID;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.dom4j.DocumentFactory;
import org.dom4j.io.SAXReader;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class EbxmlUtil
{
	static Logger cat = Logger.getLogger(EbxmlUtil.class);
	
    /**
     * Shared by every message-ID generation. java.util.Random can be used from several threads at
     * once.
     */
    protected static Random _random = new Random();

    static final String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
    static final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";
        
    
    /**
     * Returns the current time formatted to be used in ebXML messages.
     * The ebXML TimestampType format is: 
     * <code>&lt;yyyy&gt;-&lt;mm&gt;-&lt;dd&gt;T&lt;hh&gt;:&lt;mm&gt;:&lt;ss&gt;Z</code>
     * 
     * @return <code>String</code> representing the current time in GMT.
     */
    public static String getCurrentDateTime()
    {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        // Milliseconds always print as three digits, so 42 ms becomes ".042", and the time is
        // always rendered in GMT with a literal Z.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.'SSS'Z'");
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        
        return (timeFormat.format(new Date()));
    }

    /**
     * Parse the String into a Date that is formatted
     * to be used in ebXML messages. The ebXML formatted date is:
     * <code>&lt;yyyy&gt;-&lt;mm&gt;-&lt;dd&gt;T&lt;hh&gt;:&lt;mm&gt;:&lt;ss&gt;Z</code>
     *
     * @param timestamp The string representing the time in GMT.
     * @return <code>Date</code> object representing the parsed time.
     */
    public static Date getFormattedTimestamp(String timestamp) throws ParseException
    {
    	Date theDate = null;

        // Three patterns are tried in order: with milliseconds and Z, with Z only, and with
        // neither. Example shapes are "...T12:00:00.123Z", "...T12:00:00Z" and "...T12:00:00". The
        // first pattern must come first. The shorter one would stop at the seconds and drop the
        // milliseconds. All patterns read the value as GMT. If the third pattern also fails, its
        // ParseException is thrown.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.'SSS'Z'");
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    	
        try {
            theDate = timeFormat.parse(timestamp);
        } catch (ParseException e) {
            try {
                timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                theDate = timeFormat.parse(timestamp);
            } catch (ParseException pe) {
                timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                theDate = timeFormat.parse(timestamp);      
            }

        }
        
    	return theDate;
    }
    
    
    /*
     * Tests whether a string is a URI.
     *
     * @return <code>true</code> if the string is a URI
     */
    public static boolean isURI( String uri )
    {
    	boolean bRet = false;
    	
    	if ( uri != null )
    	{
    		// Any colon counts as a URI. "mid:x" and "a:b" both return true, while "abc" and null
    		// return false.
    		if ( ( uri.indexOf( ":" ) != -1 ) )
    		{
    			bRet = true;
    		}
    	}
    	
    	return bRet;
    }
    
    
    
    /**
     * Generates a unique message ID for an ebXML message.
     * 
     * @return unique message ID
     */
    public static String generateMessageId()
    {
        // The ID has the shape <GUID><digits>@<host>.com. If the host lookup throws anything,
        // "ebXML_MSH" is used as the host. Math.abs leaves Long.MIN_VALUE negative, so in that one
        // case the digits start with '-'.
        StringBuffer id = new StringBuffer(GUIDGenerator.getInstance().getGUID("M"));
        
        id.append(Math.abs(_random.nextLong()));

        id.append("@");

        try {
        	id.append(InetAddress.getLocalHost().getHostName());
        } catch (Exception e) {
        	id.append("ebXML_MSH");
        }

        id.append(".com");
		
        return (id.toString());
    }
	
    
	/**
	 * Generates a unique conversation ID for an ebXML conversation.
	 * 
	 * @return unique message conversation ID
	 */
	public static String generateConversationId() {
		
		// Use VMID to create a conversation id
		return new VMID().toString();
	}
    
    /**
     * This static method will generate a unique filename for a given extension
     * by using a random number, and append "in" to the end of the filename.
     * 
     * @param extension The extension to use.
     * @return Returns the newly formatted unique filename.
     */
    public static String generateUniqueFilename(String extension) 
    {
        StringBuffer sb = new StringBuffer();
        
        sb.append("A");
        // A new Random is made on each call, and the value can be negative. The "in" goes after
        // the extension. For example, extension ".xml" can give "A-4711.xmlin".
        sb.append((new Random()).nextLong());
        sb.append(extension);
        sb.append("in");
        
        return sb.toString();
    }    
    
    
    /**
     * Strip off the mid: wrapper identifing the message id
     * 
     * @param uncannonfied MessageId formatted as mid:MessageId
     * 
     * @return MessageId cannonified (no URI wrapper)
     * 
     * @exeception IllegalArgumentException if null messageId is passed in
     */
    public static String extractMessageId(String messageId) {
    	
    	if (messageId == null) {
    		throw new IllegalArgumentException("mid is null");
    	}
    	
    	String cannonifiedMid = null;
    	
    	// The prefix check is case-sensitive, and only one "mid:" is removed. "mid:abc" becomes
    	// "abc", while "MID:abc" is returned unchanged.
    	if (messageId.startsWith("mid:")) {
    		cannonifiedMid = messageId.substring(4);
    	} else {
    		cannonifiedMid = messageId;
    	}
    	
    	return cannonifiedMid;
    }
    
    /**
     * Strip off the cid: wrapper identifing the content id
     * 
     * @param uncannonfied ContentId formatted as cid:ContentId
     * 
     * @return ContentId cannonified (no URI wrapper)
     * 
     * @exeception IllegalArgumentException if null contentId is passed in
     */
    public static String extractContentId(String contentId) {
        
        if (contentId == null) {
            throw new IllegalArgumentException("cid is null");
        }
        
        String cannonifiedCid = contentId;
        
        // Same rule as extractMessageId: a case-sensitive "cid:" prefix, removed once. "cid:p1"
        // becomes "p1".
        if (contentId.startsWith("cid:")) {
            cannonifiedCid = contentId.substring(4);
        }
        
        return cannonifiedCid;
    }    

    /** 
    * Construct a unique value to use as a transaction Id.
    * Consists of a hash value and the current time, concatenated with
    * the hostname of the local machine 
    * @return String the constructed value
    */
    public static String getUniqueValue()
    {
       String hostname;
       try
       {
          hostname = java.net.InetAddress.getLocalHost().getHostName();
       }
       catch (UnknownHostException uhe)
       {
          hostname = "localhost";
       }

       StringBuffer sb = new StringBuffer();
       // A StringBuffer does not override hashCode, so this is the identity hash of a fresh
       // buffer, not a hash of any content. The result looks like
       // "<hash>.<millis>.-ebXMLMSH-<host>". Only UnknownHostException is caught here, unlike
       // generateMessageId, which catches everything.
       sb.append(Math.abs(sb.hashCode()));
       sb.append('.');
       sb.append(System.currentTimeMillis());
       sb.append('.');
       sb.append("-ebXMLMSH-");
       sb.append(hostname);
       return sb.toString();
    }
    
    
    public static String generateIDValue()
    {
       String hostname;
       try
       {
          hostname = java.net.InetAddress.getLocalHost().getHostName();
       }
       catch (UnknownHostException uhe)
       {
          hostname = "localhost";
       }

       StringBuffer sb = new StringBuffer();
       // The "ID" prefix makes the value start with a letter, which an XML ID needs. The parts are
       // joined with no separator, for example "ID" + hash + millis + host. Appending "ID" first
       // does not change the identity hash.
       sb.append("ID");
       sb.append(Math.abs(sb.hashCode()));
       sb.append(System.currentTimeMillis());
       sb.append(hostname);
       return sb.toString();
    }
    
 
    /**
     * Create an instance of a SOAP Fault message and add it as content
     * of the supplied <code>ApplicationDocumentAdapter</code>.
     * 
     * @param newFault
     *            ApplicationDocumentAdapter 
     * @param mshRequest
     *            IEbxmlMessage
     * @param faultCode
     *            String
     * @param detail
     *            String
     */
    public static void buildSOAPFault(ApplicationDocumentAdapter newFault,
            IEbxmlMessage mshRequest, String faultCode, String detail) throws EbxmlException
    {
        if (newFault == null)
        {
            throw new EbxmlException("newFault is null");
        }
      
        try
        {

            SOAPFault fault = new SOAPFault();

            fault.setFaultCode(faultCode);
            fault.setFaultString("Invalid Request");

            // With a request, the detail becomes "RefToMessageId=<id>;<detail>", for example
            // "RefToMessageId=m1;bad header". A null detail is appended as the text "null".
            // Without a request, the detail is used as given.
            if (mshRequest != null)
            {
                // build error context
                StringBuffer sbErrorContext = new StringBuffer();
                sbErrorContext.append("RefToMessageId");
                sbErrorContext.append("=");
                sbErrorContext.append(mshRequest.getMessageId());
                sbErrorContext.append(";");
                sbErrorContext.append(detail);
                detail = sbErrorContext.toString();
            }
            fault.setDetail(detail);

            SOAPFaultMessage faultDoc = new SOAPFaultMessage();
            faultDoc.setFault(fault);

            // The adapter is changed here, before the content is written. If writeTo or addContent
            // then fails, newFault keeps the FAULT type but has no fault content.
            newFault.setMessageType(ContentType.FAULT);
            newFault.setPackagingInfo(PackagingInfoKey.MSG_TYPE,
                    ContentType.FAULT);

            VirtualData data = new VirtualData();
            faultDoc.writeTo(new VirtualDataOutputStream(data), true);

            ContentAdapter contentAdapter = newFault.addContent(data, null);
            contentAdapter.setType(ContentType.XML);
            contentAdapter.setSubtype(ContentType.EBXML);
        }

        catch (Exception e)
        {
            throw new EbxmlException("Error building SOAP Fault message", e);
        }
    }
    
    /**
     * Builds an <code>Acknowledgement</code> object based on the supplied
     * <code>Message</code>.  A reference will be added for each element in the
     * <code>EbxmlMessage</code> that was signed.
     *
     * @param request <code>IEbxmlMessage</code> containing the message being
     * <code>acknowledged</code>.
     * 
     * @return <code>IAcknowledgment</code> object related to
     * <code>Message</code>.  A reference will be added to
     * <code>IAcknowledgment</code> for each element in
     * <code>EbxmlMessage</code> signed.
     * 
     * @throws EbxmlException if an error occurs building the
     * <code>Acknowledgment</code>.
     */
    public static IAcknowledgment buildAcknowledgment(IEbxmlMessage request, 
                                                      String timestamp) 
      throws EbxmlException
    {
        try
        {
            // Passing a null adapter means references come only from a signature the request
            // already has. The signed-ack path further down needs an adapter, so it is never taken
            // from here.
            return buildAcknowledgment(null, request, timestamp);
        }
        catch (Exception e)
        {
            throw new EbxmlException("building Acknowledgment failed", e);
        }
    }
    
    
    /**
     * Builds an <code>Acknowledgement</code> object based on the supplied
     * <code>Message</code> and ApplicationDocumentAdaptor.  A reference will be added 
     * for each element in the <code>EbxmlMessage</code> that was signed.
     *
     * @param newMessage <code>ApplicationDocumentAdaptor</code> containing object 
     * @param request <code>IEbxmlMessage</code> containing the message being
     * <code>acknowledged</code>.
     * 
     * @return <code>IAcknowledgment</code> object related to
     * <code>Message</code>.  A reference will be added to
     * <code>IAcknowledgment</code> for each element in
     * <code>EbxmlMessage</code> signed.
     * 
     * @throws EbxmlException if an error occurs building the
     * <code>Acknowledgment</code>.
     */
    public static IAcknowledgment buildAcknowledgment(ApplicationDocumentAdapter newMessage, 
                                                      IEbxmlMessage request, 
                                                      String timestamp) 
      throws EbxmlException
    {
        // A null request fails on the first call below, and the outer catch turns that into an
        // EbxmlException. Every other failure, including the one thrown for a failed asDOMNode,
        // arrives wrapped the same way.
        Acknowledgment theAck = null;
        
        try 
        {
            // build the ebxml acknowledment header
            theAck = new Acknowledgment(request.getToPartyId());
            
            theAck.setRefToMessageId(request.getMessageId());
            theAck.setTimestamp(timestamp);
                
            // collect the signature references (if it was signed)
            List refs = null;
            
            // A request that already carries a Signature always supplies the references straight
            // from its SignedInfo. The AckRequested path below is then never tried.
            Signature sig = request.getSignature();
            if (sig != null) {
                SignedInfo si = sig.getSignedInfo();
                if (si != null) {
                    refs = si.getReferences();
                }
            }
            else 
            {
                // An unsigned request that asks for a signed ack is handled here. A signature over
                // the header and the adapter's payloads is built on the request's DOM and
                // digested. The document is then wrapped again so the references can be read back.
                // This path needs a non-null newMessage with at least one content.
                IAckRequested ackRequested = request.getAckRequested();
                if (ackRequested != null && 
                    ackRequested.getSigned() && 
                    newMessage != null) 
                { 
                
                    ContentList cList = newMessage.getContents();  
                
                    if (cList != null && cList.size() > 0) {
            
                        Document theDocument = null;
                    
                        try {
    
                            theDocument = (Document)request.asDOMNode();
                        }
                        catch (Exception e) {
                        	throw new EbxmlException("parsing ebXML header stream failed", e);
                        }

                        if (theDocument != null) {
                        
                            EbxmlUtil.buildSignatureElement(theDocument, cList, request.getMessageFactory());
            
                            NodeList sigElementList = theDocument.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "SignedInfo");
                    
                            if(sigElementList.getLength() > 0) {
                    
                                Element theSigElement = (Element) sigElementList.item(0);
                        
                                // Both resolvers are set before digestManifest runs on the first
                                // SignedInfo. This path uses ContentListEntityResolver and wraps
                                // the result in a v2 EbxmlMessage. buildSignedReferences uses
                                // NonCanonicalizingEntityResolver and the factory's
                                // createEbxmlMessage instead.
                                ManifestDigester md = new ManifestDigester();
                                md.setEntityResolver(new ContentListEntityResolver(cList));
                                md.setIDResolver(new AdHocIDResolver(theDocument));
                                md.digestManifest(theSigElement);
            
                                IEbxmlMessage theMessage = null;
                                theMessage = new EbxmlMessage(theDocument);
                                
                                Signature tempSig = theMessage.getSignature();
                                if (tempSig != null) {
                
                                    SignedInfo si = tempSig.getSignedInfo();
                                    if (si != null) {
                                        refs = si.getReferences();
                                    }               
                                }
                            }
                        }
                    }
                }
            }
            
            // Null entries in the reference list are skipped. A request with no signature and no
            // signed-ack request gives an Acknowledgment with no references.
            if ( refs != null ) 
            {
                int refsSize = refs.size();
                Reference reference = null;
                for (int i = 0; i < refsSize; i++) 
                {
                    reference = (Reference)refs.get(i);
                    if (reference != null) 
                    {
                        theAck.addReference(reference);
                    }
                    
                }
            }
        }
        catch ( Exception e )
        {
            throw new EbxmlException("buildAcknowledgement caught Exception", e );
        }

        return theAck;
    }
    
    
    /**
     * Builds an <code>Acknowledgement</code> object based on the supplied
     * <code>Message</code>.  A reference will be added 
     * for each element in the <code>EbxmlMessage</code> that was signed.
     * 
     * The <code>IAcknowledgment</code> Timestamp value will be set to the current Date
     * and Time on the server.
     *
     * @param request <code>IEbxmlMessage</code> containing the message being
     * <code>acknowledged</code>.
     * 
     * @return <code>IAcknowledgment</code> object related to
     * <code>Message</code>.  A reference will be added to
     * <code>IAcknowledgment</code> for each element in
     * <code>EbxmlMessage</code> signed.
     * 
     * @throws EbxmlException if an error occurs building the
     * <code>Acknowledgment</code>.
     */
    public static IAcknowledgment buildAcknowledgment(IEbxmlMessage request) 
      throws EbxmlException
    {
        return buildAcknowledgment(request, getCurrentDateTime());
    }
    
    
    /**
     * Builds an <code>Acknowledgement</code> object based on the supplied
     * <code>Message</code> and ApplicationDocumentAdaptor.  A reference will be added 
     * for each element in the <code>EbxmlMessage</code> that was signed.
     * 
     * The <code>IAcknowledgment</code> Timestamp value will be set to the current Date
     * and Time on the server.
     *
     * @param newMessage <code>ApplicationDocumentAdaptor</code> containing object 
     * @param request <code>IEbxmlMessage</code> containing the message being
     * <code>acknowledged</code>.
     * 
     * @return <code>IAcknowledgment</code> object related to
     * <code>Message</code>.  A reference will be added to
     * <code>IAcknowledgment</code> for each element in
     * <code>EbxmlMessage</code> signed.
     * 
     * @throws EbxmlException if an error occurs building the
     * <code>Acknowledgment</code>.
     */
    public static IAcknowledgment buildAcknowledgment(ApplicationDocumentAdapter newMessage, 
                                                      IEbxmlMessage request) 
      throws EbxmlException
    {
        return buildAcknowledgment(newMessage, request, getCurrentDateTime());
    }
    
    
    /**
     * Builds a Signature element for the supplied document and appends it
     * to the SOAP Header.
     *
     * @param doc <code>Document</code> containing message being signed.
     * @param cList <code>ContentList</code> containing payloads being signed.
     * @param msgFactory IEbxmlMessageFactory.
     * @throws EbxmlMessageFactoryException if any errors occur building the 
     * signature. 
     */
    static public void buildSignatureElement(Document doc, ContentList cList, IEbxmlMessageFactory msgFactory) throws EbxmlMessageFactoryException
    {
        if (msgFactory == null) {
            throw new IllegalArgumentException("factory is null");
        }
        
        // Signs with a SHA-1 digest, inclusive C14N and RSA-SHA1, and every signature element gets
        // the "ds" prefix. Index 0 of cList is taken as the ebXML header and is signed through the
        // empty-URI reference below, not as a payload.
        TemplateGenerator tg = new TemplateGenerator(doc, "http://www.w3.org/2000/09/xmldsig#sha1", 
                                                     "http://www.w3.org/TR/2001/REC-xml-c14n-20010315", "http://www.w3.org/2000/09/xmldsig#rsa-sha1");  
        
        tg.setPrefix("ds");

        // Create Transform parameter element
        String myXPathTransform = msgFactory.getSecurityXPathTransform(doc);
        if (myXPathTransform == null) {
            // When the factory gives no filter, this one leaves out every node that has, or sits
            // under, a SOAP-ENV:actor of nextMSH or the SOAP "next" actor. Intermediaries may
            // change those header parts without breaking the signature.
            myXPathTransform = "not(ancestor-or-self::node()[@SOAP-ENV:actor=\"urn:oasis:names:tc:ebxml-msg:service:nextMSH\"] | " +
            "ancestor-or-self::node()[@SOAP-ENV:actor=\"http://schemas.xmlsoap.org/soap/actor/next\"])";
        }
        
        // The empty URI refers to the whole envelope document. Its transforms run in the order
        // they are added: enveloped-signature first, then the XPath filter, then C14N when the
        // factory enables it. Reordering them changes the digest, so the receiving side would no
        // longer verify it.
        com.ibm.xml.dsig.Reference ref = tg.createReference("");
        
        ref.addTransform("http://www.w3.org/2000/09/xmldsig#enveloped-signature");
        Element xmlTransformParm = doc.createElementNS(Signature.XMLDSIG_NAMESPACE.getURI(), "ds:XPath");
        xmlTransformParm.appendChild(doc.createTextNode(myXPathTransform));
        XPathTransformer xpTF = new XPathTransformer();
        xpTF.setParameter(xmlTransformParm);
        ref.addTransform(xpTF.createTransformElement(doc));
        
        if (msgFactory.applyC14NCanonicalizationTransformToEnvelope()) {
            ref.addTransform("http://www.w3.org/TR/2001/REC-xml-c14n-20010315");
        }
        
        tg.addReference(ref);
        
        ContentAdapter anAdaptor = null;
        String cid = null;
        
        // payloads start after the ebXML header content
        for (int i = 1; i < cList.size(); i++)
        {
            anAdaptor = cList.get(i);
        
            cid = anAdaptor.getContentId();
            
            // A payload without a Content-ID is given a fresh UID, and that UID is written back
            // into the adapter. This way the "cid:" URI in the signature matches the MIME part
            // that gets sent. As a side effect, the caller's content list is changed.
            if (cid == null) {
                cid =  (new UID()).toString();
                anAdaptor.setContentId(cid);
            }

            ref = tg.createReference("cid:" + cid);
            ref.addTransform("http://www.w3.org/2000/09/xmldsig#enveloped-signature");
            tg.addReference(ref);
        }
        Element element = tg.getSignatureElement();
        
        // The signature goes only into the first SOAP Header found. If the document has no Header,
        // the element is still built but never attached, and no error is raised.
        NodeList soapHeaderList = doc.getElementsByTagNameNS(SOAPMessage.SOAP_ENV_NAMESPACE.getURI(), 
                                                                       "Header");
                                                                       
        if (soapHeaderList != null && soapHeaderList.getLength() > 0) {
            Node headerNode = soapHeaderList.item(0);
            
            if (headerNode != null) {
                msgFactory.appendSignatureElement(headerNode,element);
            }
        }
    }
    
    /**
     * Builds the signed references for the supplied message and its payloads.
     *
     * @param newMessage <code>ApplicationDocumentAdapter</code> containing payloads being signed.
     * @param request <code>IEbxmlMessage</code> containing message being signed.
     * 
     * @return <code>List</code> of the signature references, or <code>null</code>.
     */
    static public List buildSignedReferences(ApplicationDocumentAdapter newMessage, IEbxmlMessage request) throws EbxmlException
    {
        // Returns null when either argument is null, when the adapter has no content, or when no
        // SignedInfo ends up in the document. The signature element is appended to the DOM that
        // request.asDOMNode() returns.
        List theReferences = null;
        
        if (newMessage != null && request != null) {
            
            try {
            
                ContentList cList = newMessage.getContents();  
            
                if (cList != null && cList.size() > 0) {
        
                    Document theDocument = null;
                    
                    theDocument = (Document)request.asDOMNode();
                       
                    if (theDocument != null) {
                    
                        IEbxmlMessageFactory msgFactory = request.getMessageFactory();
                        
                        EbxmlUtil.buildSignatureElement(theDocument, cList, msgFactory);
        
                        NodeList sigElementList = theDocument.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "SignedInfo");
                
                        if(sigElementList.getLength() > 0) {
                
                            Element theSigElement = (Element) sigElementList.item(0);
                    
                            ManifestDigester md = new ManifestDigester();
                            md.setEntityResolver(new NonCanonicalizingEntityResolver(cList));
                            md.setIDResolver(new AdHocIDResolver(theDocument));
                            md.digestManifest(theSigElement);
        
                            
                            IEbxmlMessage theMessage = msgFactory.createEbxmlMessage(theDocument);
                                         
        
                            Signature tempSig = theMessage.getSignature();
                            if (tempSig != null) {
            
                                SignedInfo si = tempSig.getSignedInfo();
                                if (si != null) {
                                    theReferences = si.getReferences();
                                }               
                            }
                        }
                    }
                }
            }
            catch ( Exception e )
            {
                throw new EbxmlException("buildSignedReferences caught Exception", e );
            }
        }
        
        return (theReferences);
    }
    /**
     * Parses the supplied stream into a namespace aware DOM document and
     * closes the stream afterwards.
     * 
     * @param in
     *            InputStream containing the XML document
     * @param errorHandlerClass
     *            class name of the ErrorHandler to use, or <code>null</code>
     * @param validate
     *            whether the document is validated against its schema
     * @return Document the newly populated document
     */
    public static Document getDOMDocument(InputStream in, String errorHandlerClass,
                                    boolean validate )
            throws InvalidDocumentException, ParserConfigurationException
    {
        // getXmlInputSource throws IllegalArgumentException for a null stream and otherwise always
        // returns an InputSource. That exception is not wrapped and reaches the caller as it is.
        InputSource is = getXmlInputSource(in);
        if (is == null) {
            throw new InvalidDocumentException(
                    "Cannot create XML InputSource from ebXML header message");
        }
        DocumentBuilderFactory dbf = null;
        dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance();
        dbf.setValidating(validate);
       
        dbf.setNamespaceAware(true);
        dbf.setValidating(validate);

        // do not resolve external entities of received documents
        try
        {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (ParserConfigurationException fe)
        {
            // parser does not support these features
        }
	
        // The schema-language attribute is set only when validating. If the parser rejects it, the
        // failure is logged and parsing goes on with the parser's default validation.
        if (validate)
        {
            try
            {
                dbf.setAttribute(JAXP_SCHEMA_LANGUAGE, W3C_XML_SCHEMA);

            }
            catch (IllegalArgumentException x)
            {
                cat.error("Error: JAXP DocumentBuilderFactory attribute not recognized: " + JAXP_SCHEMA_LANGUAGE);
                cat.error("Check to see if parser conforms to JAXP 1.2 spec.");
            }
        }
        javax.xml.parsers.DocumentBuilder db = null;
        ErrorHandler eh = null;
        // The handler class is loaded by name and needs a public no-argument constructor. Any
        // failure silently falls back to Log4jErrorHandler: a missing class, a failed constructor,
        // or a class that is not an ErrorHandler.
        if (errorHandlerClass != null)
        {
            try
            {
                eh = (ErrorHandler) Class.forName(errorHandlerClass)
                        .newInstance();
            }
            catch (Exception ex)
            {
                eh = new Log4jErrorHandler();
            }

        }
        else
        {
            eh = new Log4jErrorHandler();
        }
        Document doc = null;
        // ParserConfigurationException passes through unchanged. Every other parse failure becomes
        // an InvalidDocumentException.
        try
        {
            db = dbf.newDocumentBuilder();

            db.setErrorHandler(eh);
            doc = db.parse(is);
        }
        catch (ParserConfigurationException pce)
        {
            throw pce;
        }
        catch (Exception e)
        {
            throw new InvalidDocumentException("Error parsing ebXML message", e);
        }
        // The stream is closed only after a successful parse. If parsing throws, the stream stays
        // open and the caller must close it.
        try {
        	in.close();
        } catch (IOException ioe) {
        	// ignore
        }
        return doc;
    }

    public static Document getDOMDocument(InputStream in)
            throws InvalidDocumentException, ParserConfigurationException
    {
        return getDOMDocument(in, null, false);
    }

    /**
     * Parses the supplied stream into a dom4j document and closes the
     * stream afterwards.
     * 
     * @param in
     *            InputStream containing the XML document
     * @param validate
     *            whether the parser validates the document
     * @return Document the newly populated document
     */
    public static org.dom4j.Document getDocument(InputStream in,
            boolean validate) throws InvalidDocumentException
    {
        org.dom4j.Document doc = null;
        try
        {

            // The constructor argument turns validation on or off. If the reader rejects the
            // entity features, it keeps its default entity handling.
            SAXReader xmlReader = new SAXReader(validate);
            // do not resolve external entities of received documents
            try
            {
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (SAXException fe)
            {
                // parser does not support these features
            }
            xmlReader.setErrorHandler(new Log4jErrorHandler());
            xmlReader.setDocumentFactory(DocumentFactory.getInstance());
            doc = xmlReader.read(in);
        }
        catch (Exception e)
        {
            throw new InvalidDocumentException("document creation failed", e);
        }
        // As with getDOMDocument, the stream is closed only after read() succeeds. On failure it
        // is left open.
        try {
        	in.close();
        } catch (IOException ioe) {
        	// ignore
        }
        return doc;
    }

    public static org.dom4j.Document getDocument(InputStream in)
            throws InvalidDocumentException
    {
        return getDocument(in, false);
    }

    /**
     * Based on the parameter element, the first child node that's of type
     * <code>Node.ELEMENT_NODE</code> is returned as a <code>Element</code>,
     * or <code>null</code> if none found.
     * 
     * @param element
     *            The <code>Element</code> from which to start the search
     * @return Element of type <code>Element</code> representing child element
     *         node.
     */
    public static Element getFirstChildElement(Element element)
    {
        Element child = null;

        // Text, comment and other non-element nodes are skipped. A null element throws
        // NullPointerException.
        for (Node n = element.getFirstChild(); n != null; n = n
                .getNextSibling())
        {
            if (n.getNodeType() == Node.ELEMENT_NODE)
            {
                child = (Element) n;
                break;
            }
        }

        return child;
    }

    public static org.xml.sax.InputSource getXmlInputSource( InputStream xmlDoc)
    {
        org.xml.sax.InputSource is = null;
        if (xmlDoc == null)
        {
            throw new IllegalArgumentException(
                    "XML resource InputStream cannot be null");
        }

        is = new InputSource(xmlDoc);
        return is;
    }

    /**
     * Check to see if the MSHMessageError has been set on this Ebxml message
     * 
     * @param message
     *            The EbXML message to interrogate.
     * @return boolean True if we detected an MSHMessageError
     */
    public static boolean isMSHMessageError(IEbxmlMessage message)
    {
        String s = message.getService();
        String a = message.getAction();

        // Service must equal the message's own MSH service value, and action must match exactly,
        // with case. A missing service or action gives false. The other isMSH checks below follow
        // the same rule with their own action names.
        return s != null && s.equals(message.getMSHServiceValue()) && a != null
                && a.equals("MessageError");
    }

    /**
     * Check to see if the MSHAcknowledgment has been set on this Ebxml message
     * 
     * @param message
     *            The EbXML message to interrogate.
     * @return boolean True if we detected an MSHAcknowledgment
     */
    public static boolean isMSHAcknowledgment(IEbxmlMessage message)
    {
        String s = message.getService();
        String a = message.getAction();

        return s != null && s.equals(message.getMSHServiceValue()) && a != null
                && a.equals("Acknowledgment");
    }

    /**
     * Check to see if the MSHPing has been set on this Ebxml message
     * 
     * @param message
     *            The EbXML message to interrogate.
     * @return boolean True if we detected an MSHPing Action
     */
    public static boolean isMSHPing(IEbxmlMessage message)
    {
        String s = message.getService();
        String a = message.getAction();

        return s != null && s.equals(message.getMSHServiceValue()) && a != null
                && a.equals("Ping");
    }

    /**
     * Check to see if the MSHPong has been set on this Ebxml message
     * 
     * @param message
     *            The EbXML message to interrogate.
     * @return boolean True if we detected an MSHPong Action
     */
    public static boolean isMSHPong(IEbxmlMessage message)
    {
        String s = message.getService();
        String a = message.getAction();

        return s != null && s.equals(message.getMSHServiceValue()) && a != null
                && a.equals("Pong");
    }

    /**
     * Check to see if the MSHStatusRequest has been set on this Ebxml message
     * 
     * @param message
     *            The EbXML message to interrogate.
     * @return boolean True if we detected an MSHStatusRequest Action
     */
    public static boolean isMSHStatusRequest(IEbxmlMessage message)
    {
        String s = message.getService();
        String a = message.getAction();

        return s != null && s.equals(message.getMSHServiceValue()) && a != null
                && a.equals("StatusRequest");
    }

    /**
     * Check to see if the MSHStatusResponse has been set on this Ebxml message
     * 
     * @param message
     *            The EbXML message to interrogate.
     * @return boolean True if we detected an MSHStatusResponse Action
     */
    public static boolean isMSHStatusResponse(IEbxmlMessage message)
    {
        String s = message.getService();
        String a = message.getAction();

        return s != null && s.equals(message.getMSHServiceValue()) && a != null
                && a.equals("StatusResponse");
    }



    /**
     * Creates a new, empty DOM document.
     * 
     * @param validating
     *            The flag to determine if the parser should be a validating
     *            parser or not.
     * @param namespaceAware
     *            The flag to determine if the parser should be namespace aware
     *            or not.
     */
    public static org.w3c.dom.Document createDocument(boolean validating,
            boolean namespaceAware) throws Exception
    {
        // Creates a new factory each time, so the flags apply only to this document.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setValidating(validating);
        dbf.setNamespaceAware(namespaceAware);
        DocumentBuilder db = dbf.newDocumentBuilder();

        return db.newDocument();
    }

    /**
     * Returns a <code>String</code> to the errorCode requested.
     * 
     * @param errorCode
     *            The error to get the description for.
     * @return String The String representation of the specified errorCode
     */
    public static String getErrorDescription(int errorCode)
    {
        String errorString = null;

        // Codes 100 to 109 have fixed texts. Code 107 and every unlisted code give "Unknown
        // Error".
        switch (errorCode)
        {
        case 104:
            errorString = "Message Delivery Failure";
            break;

        case 109:
            errorString = "URI resolve error";
            break;

        case 102:
            errorString = "Element content or attribute value inconsistent with other elements or attributes.";
            break;

        case 101:
            errorString = "Element or attribute not supported";
            break;

        case 103:
            errorString = "Other error in an element content or attribute value.";
            break;

        case 106:
            errorString = "Message Security Checks Failed";
            break;

        case 108:
            errorString = "SOAP Fault";
            break;

        case 105:
            errorString = "Message Time To Live Expired";
            break;

        case 100:
            errorString = "Element content or attribute value not recognized.";
            break;

        case 107:
            errorString = "Unknown Error";
        default:
            errorString = "Unknown Error";
        }

        return errorString;
    }

    /**
     * Returns an <code>int</code> to the errorName requested.
     * 
     * @param errorName
     *            The error to get the ebXMLErrorType for.
     * @return int The int representation of the specified errorName
     */
    public static int getErrorCode(String errorName)
    {
        // Names are matched ignoring case, and anything unmatched gives 107. No name maps to 108,
        // so this method never returns it. A null name throws NullPointerException.
        int errorCode = 107;

        if (errorName.equalsIgnoreCase("DeliveryFailure"))
        {
            errorCode = 104;
        } 
        else if (errorName.equalsIgnoreCase("Inconsistent"))
        {
            errorCode = 102;
        } 
        else if (errorName.equalsIgnoreCase("NotSupported"))
        {
            errorCode = 101;
        } else if (errorName.equalsIgnoreCase("OtherXml"))
        {
            errorCode = 103;
        }
         else if (errorName.equalsIgnoreCase("SecurityFailure"))
        {
            errorCode = 106;
        } 
        else if (errorName.equalsIgnoreCase("TimeToLiveExpired"))
        {
            errorCode = 105;
        } 
        else if (errorName.equalsIgnoreCase("ValueNotRecognized"))
        {
            errorCode = 100;
        } else if (errorName.equalsIgnoreCase("MimeProblem"))
        {
            errorCode = 109;
        } else
        {
            errorCode = 107;
        }

        return errorCode;
    }

    /**
     * Adds the SOAPAction MimeHeader with the value "ebXML" to the MimeHeaders
     * of the supplied ApplicationDocumentAdapter.
     */

    public static void addSoapActionHeader(ApplicationDocumentAdapter adapter)
            throws DocumentAccessException
    {
        if (adapter != null)
        {
            Hashtable mimeHeaders = adapter.getMimeHeaders();
            if (mimeHeaders != null)
            {
                // The value includes the double quotes, because SOAP 1.1 sends SOAPAction as a
                // quoted string. An existing SOAPAction entry is replaced. A null adapter or null
                // header table does nothing.
                mimeHeaders.put("SOAPAction", "\"ebXML\"");
            }
        }
    }

    /**
     * Checks the 'Action' element of the EbXML header to see if the 'action'
     * is 'Encapsulate-Encrypted'.
     * 
     * @param doc
     *            The EBXML Document to check
     * 
     * @return boolean, true if the specified EbXML header document is a
     *         'Encapsulate-Encrypted' document.
     */
    public static boolean isEncapsulateHeader(Document doc) throws InvalidDocumentException
    {
        // Returns false for a null document or one with no MessageHeader. The first Action found
        // anywhere under MessageHeader is compared, ignoring case. A missing Action throws.
        boolean isEncapsHdr = false;

        if (doc != null)
        {
            try
            {
	            Element messageHeader = getMessageHeader(doc.getDocumentElement());
            
	            if (messageHeader != null)
	            {
	                // Search for the Action element
	                NodeList actionList = messageHeader.getElementsByTagNameNS(
	                        messageHeader.getNamespaceURI(), "Action");
	
	                if (actionList == null || actionList.getLength() == 0)
	                {
	                    throw new InvalidDocumentException(
	                            "ebXML message missing Action element");
	                }
	
	                Element actionElement = (Element) actionList.item(0);
	
	                String actionValue = XMLUtil.getChildCharacterData(actionElement);
	
	                if (actionValue != null
	                        && actionValue.equalsIgnoreCase("Encapsulate-Encrypted"))
	                {
	                    isEncapsHdr = true;
	                }
	            }
            } catch (InvalidDocumentException ide) {
            	throw ide;
            } catch (Exception e) {
            	throw new InvalidDocumentException("isEncapsulateHeader caught Exception", e);
            	
            }
        }

        return isEncapsHdr;
    }

    public static boolean isSOAPFault( Document doc ) throws InvalidDocumentException
    {
        boolean isSOAPFaultDoc = false;
        if ( doc != null )
        {
            try
            {
                Element bodyElement = getFault(doc.getDocumentElement());
    
            
                if ( bodyElement != null )
                {
                   isSOAPFaultDoc = true;
                }
            }
            catch ( InvalidDocumentException ide )
            {
                throw ide;
            }
            catch ( Exception e )
            {
                throw new InvalidDocumentException("isSOAPFault caught Exception", e );
            }
        }
        return isSOAPFaultDoc;
    }
    
    public static String getRootElementNamespacePrefix( Document doc ) throws InvalidDocumentException
    {
        String prefix = null;
                
        if ( doc != null )
        {
            try
            {       
                Element rootElement = doc.getDocumentElement();
                
                if ( rootElement != null )
                {
                    // DOM returns null for an element without a prefix, so a root in a default
                    // namespace gives null.
                    prefix = rootElement.getPrefix();
                }
            }
            catch ( Exception e )
            {
                throw new InvalidDocumentException("getRootElementNamespacePrefix caught Exception", e );
            }
        }
        
        return prefix;
    }

	public static Element getSOAPEnvelope( Document doc ) throws InvalidDocumentException
	{
		Element soapEnvelope = null;
		
		if ( doc != null )
		{
			try
			{
			 	// The root element is returned as the envelope. Its name and namespace are not
			 	// checked.
			 	soapEnvelope = doc.getDocumentElement();
			}
			catch ( Exception e )
			{
			 	throw new InvalidDocumentException("getSOAPEnvelope caught Exception", e );
			}		
		}
		
		return soapEnvelope;
	}
    
    /**
     * Unlike the other lookups, this one also wraps InvalidDocumentException. A missing Header
     * therefore reaches the caller nested inside a second InvalidDocumentException.
     */
    public static Element getMessageHeader( Document doc ) throws InvalidDocumentException
    {
        Element messageHeader = null;
        if ( doc != null )
        {
            try
            {
                messageHeader = getMessageHeader(getSOAPEnvelope(doc));
            }
            catch ( Exception e )
            {
                throw new InvalidDocumentException("getMessageHeader caught Exception", e );
            }
        }
        return messageHeader;
    }
    
	/**
	 * Get the PartyId of the To node of an ebXML header document.
	 *
	 * @param doc	The EBXML Document to check
	 *
	 * @return String of the partyId defined within in the ebXML header.
	 */
	
	public static String getToPartyId(Document doc) throws InvalidDocumentException
	{
		String toPartyId = null;
		
		if (doc != null)
		{
            try
            {
	    		// Search for the MessageHeader element
	    		Element messageHeader = getMessageHeader(doc.getDocumentElement());
	    		
	    		if (messageHeader != null)
	    		{
    				String namespaceName = messageHeader.getNamespaceURI();
    			    
    				// Search for the To element
    				NodeList toList = 
    					messageHeader.getElementsByTagNameNS(namespaceName,
    														 "To" );
    			        
    				if ( toList == null || toList.getLength() == 0 )
    				{
    					throw new InvalidDocumentException( "ebXML message missing To element" );
    				}
    				
    				Element toElement = (Element) toList.item( 0 );
    				
    				// Search for the PartyId element
    				NodeList partyIdList = 
    					toElement.getElementsByTagNameNS(namespaceName,
    														 "PartyId" );
    			        
    				// PartyId is required. The first one under the first To element is used.
    				if ( partyIdList == null || partyIdList.getLength() == 0 )
    				{
    					throw new InvalidDocumentException( "ebXML message missing To PartyId element" );
    				}
    				
    				toPartyId = XMLUtil.getChildCharacterData( (Element) partyIdList.item( 0 ));
	    		}
            }
            catch ( InvalidDocumentException ide )
            {
                throw ide;
            }
            catch ( Exception e )
            {
                throw new InvalidDocumentException("getToPartyId caught Exception", e );
            }	
				
		}
		
		return toPartyId;
	}
	
	/**
	 * Get the Role of the To node of an ebXML header document.
	 *
	 * @param doc	The EBXML Document to check
	 *
	 * @return String of the Role defined within in the ebXML header.
	 */
	
	public static String getToRole(Document doc) throws InvalidDocumentException
	{
		String toRole = null;

		if (doc != null)
		{
            try
            {
	    		// Search for the MessageHeader element
	    		Element messageHeader = getMessageHeader(doc.getDocumentElement());
	    		
	    		if (messageHeader != null)
	    		{
					String namespaceName = messageHeader.getNamespaceURI();
					
					// Search for the To element
				    NodeList toList = 
				    	messageHeader.getElementsByTagNameNS(namespaceName,
				    														 "To" );
				        
				    if ( toList == null || toList.getLength() == 0 )
				    {
				    	throw new InvalidDocumentException( "ebXML message missing To element" );
				    }
				    
				    Element toElement = (Element) toList.item( 0 );
				    
				    // Search for the Role element
				    NodeList roleList = 
				    	toElement.getElementsByTagNameNS(namespaceName,
				    														 "Role" );
				        
				    // Role is optional: if it is absent, null is returned and nothing is thrown.
				    if ( roleList != null && roleList.getLength() > 0 )
				    {
				    	toRole = XMLUtil.getChildCharacterData( (Element) roleList.item( 0 ) );
				    }
	    		}
            }
            catch ( InvalidDocumentException ide )
            {
                throw ide;
            }
            catch ( Exception e )
            {
                throw new InvalidDocumentException("getToRole caught Exception", e );
            }	
				
		}
		
		return toRole;
	}
	
	/**
	 * Find the Role of the given party in the To or From element of an
	 * ebXML header document.
	 *
	 * @param doc	The EBXML Document to check
	 * @param party	The party id of the role
	 *
	 * @return String of the Role defined within in the ebXML header.
	 */
	
	public static String getRole(Document doc, String party) throws InvalidDocumentException
	{
		String roleValue = null;

		if (doc != null && party != null)
		{
            try
            {
                // compare the party with the To and From PartyId to pick the matching role
	            String toPartyId = getToPartyId(doc);
	            if (toPartyId != null && toPartyId.equals(party))
	            {
	                roleValue = getToRole(doc);
	            }
	            else
	            {
	                String fromPartyId = getFromPartyId(doc);
	                if (fromPartyId != null && fromPartyId.equals(party))
	                {
	                    roleValue = getFromRole(doc);
	                }
	            }
            }
            catch ( InvalidDocumentException ide )
            {
                throw ide;
            }
            catch ( Exception e )
            {
                throw new InvalidDocumentException("getToRole caught Exception", e );
            }	
				
		}

		return roleValue;
	}
	
	/**
	 * Get the PartyId of the From node of an ebXML header document.
	 *
	 * @param doc	The EBXML Document to check
	 *
	 * @return String of the partyId defined within in the ebXML header.
	 */
	
	public static String getFromPartyId(Document doc) throws InvalidDocumentException
	{
		String fromPartyId = null;
		
		if (doc != null)
		{
            try
            {
	    		// Search for the MessageHeader element
	    		Element messageHeader = getMessageHeader(doc.getDocumentElement());
	    		
	    		if (messageHeader != null)
	    		{
    				String namespaceName = messageHeader.getNamespaceURI();
    			    
    				// Search for the From element
    				NodeList fromList = 
    					messageHeader.getElementsByTagNameNS(namespaceName,
    														 "From" );
    			        
    				if ( fromList == null || fromList.getLength() == 0 )
    				{
    					throw new InvalidDocumentException( "ebXML message missing From element" );
    				}
    				
    				Element fromElement = (Element) fromList.item( 0 );
    				
    				// Search for the PartyId element
    				NodeList partyIdList = 
    					fromElement.getElementsByTagNameNS(namespaceName,
    														 "PartyId" );
    			        
    				if ( partyIdList == null || partyIdList.getLength() == 0 )
    				{
    					throw new InvalidDocumentException( "ebXML message missing From PartyId element" );
    				}
    				
    				fromPartyId = XMLUtil.getChildCharacterData( (Element) partyIdList.item( 0 ));
	    		}
            }
            catch ( Exception e )
            {
                throw new InvalidDocumentException("getFromPartyId caught Exception", e );
            }	
				
		}
		
		return fromPartyId;
	}
	
	/**
	 * Get the Role of the From node of an ebXML header document.
	 *
	 * @param doc	The EBXML Document to check
	 *
	 * @return String of the Role defined within in the ebXML header.
	 */
	
	public static String getFromRole(Document doc) throws InvalidDocumentException
	{
		String fromRole = null;

		if (doc != null)
		{
            try
            {
	    		// Search for the MessageHeader element
	    		Element messageHeader = getMessageHeader(doc.getDocumentElement());
	    		
	    		if (messageHeader != null)
	    		{
					String namespaceName = messageHeader.getNamespaceURI();
					
					// Search for the From element
				    NodeList fromList = 
				    	messageHeader.getElementsByTagNameNS(namespaceName,
				    														 "From" );
				        
				    if ( fromList == null || fromList.getLength() == 0 )
				    {
				    	throw new InvalidDocumentException( "ebXML message missing From element" );
				    }
				    
				    Element fromElement = (Element) fromList.item( 0 );
				    
				    // Search for the Role element
				    NodeList roleList = 
				    	fromElement.getElementsByTagNameNS(namespaceName,
				    														 "Role" );
				        
				    // Role is optional here too, and the first Role under the first From element
				    // is used.
				    if ( roleList != null && roleList.getLength() > 0 )
				    {
				    	fromRole = XMLUtil.getChildCharacterData( (Element) roleList.item( 0 ) );
				    }
	    		}
            }
            catch ( InvalidDocumentException ide )
            {
                throw ide;
            }
            catch ( Exception e )
            {
                throw new InvalidDocumentException("getFromRole caught Exception", e );
            }	
				
		}
		
		return fromRole;
	}
	
	/**
	 * Extract the service node value from the MessageHeader element in the supplied 
	 * XML document.
	 * 
	 * @param doc XML document to be interrogated.
	 * 
	 * @return Service element value if it exists.
	 * 
	 * @throws InvalidDocumentException if an error is encountered parsing the 
	 * <code>doc</code> object.
	 */
	public static String getService(Document doc) throws InvalidDocumentException {
	    
	    String serviceValue = null;
	    
	    if ( doc != null ) {
            
            try {
                
                Element msgHeader = getMessageHeader(doc.getDocumentElement());
                
                if ( msgHeader != null ) {
                        
                    NodeList serviceElements = 
                        msgHeader.getElementsByTagNameNS(msgHeader.getNamespaceURI(), "Service" );
                            
                    // The first Service anywhere under MessageHeader is used. A missing Service
                    // throws, while a missing MessageHeader returns null.
                    if ( serviceElements == null || serviceElements.getLength() == 0 ) {
                        throw new InvalidDocumentException( "ebXML message missing To Service element" );
                    }
                    
                    serviceValue = XMLUtil.getChildCharacterData( (Element) serviceElements.item( 0 ));
                }
            }
            catch ( InvalidDocumentException ide ) {
                throw ide;
            }
            catch ( Exception e ) {
                throw new InvalidDocumentException("getService caught Exception", e );
            }	
	    }       
	    
	    return serviceValue;
	}
	
	/**
	 * Get the Action value from the MessageHeader element in the supplied 
	 * XML document.
	 * 
	 * @param doc XML document to be interrogated.
	 * 
	 * @return Action element value if it exists.
	 * 
	 * @throws InvalidDocumentException if an error is encountered parsing the 
	 * <code>doc</code> object.
	 */
	public static String getAction(Document doc) throws InvalidDocumentException {
	    
	    String actionValue = null;
	    
	    if ( doc != null ) {
            
            try {
                
                Element msgHeader = getMessageHeader(doc.getDocumentElement());
                
                if ( msgHeader != null ) {
                        
                    NodeList actionElements = 
                        msgHeader.getElementsByTagNameNS(msgHeader.getNamespaceURI(), "Action" );
                            
                    // Same rule as getService: the first Action under MessageHeader is required,
                    // and the lookup uses MessageHeader's own namespace.
                    if ( actionElements == null || actionElements.getLength() == 0 ) {
                        throw new InvalidDocumentException( "ebXML message missing To Action element" );
                    }
                    
                    actionValue = XMLUtil.getChildCharacterData( (Element) actionElements.item( 0 ));
                }
            }
            catch ( InvalidDocumentException ide ) {
                throw ide;
            }
            catch ( Exception e ) {
                throw new InvalidDocumentException("getAction caught Exception", e );
            }	
	    }       
	    
	    return actionValue;
	}

    /**
	 * Get the CPAId value from the MessageHeader element in the supplied 
	 * XML document.
	 * 
	 * @param doc XML document to be interrogated.
	 * 
	 * @return CPAId element value if it exists.
	 * 
	 * @throws InvalidDocumentException if an error is encountered parsing the 
	 * <code>doc</code> object.
	 */
	public static String getCPAId(Document doc) throws InvalidDocumentException {
	    
	    String cpaIdValue = null;
	    
	    if ( doc != null ) {
            
            try {
                
                Element msgHeader = getMessageHeader(doc.getDocumentElement());
                
                if ( msgHeader != null ) {
                        
                    NodeList cpaIdElements = 
                        msgHeader.getElementsByTagNameNS(msgHeader.getNamespaceURI(), "CPAId" );
                            
                    // CPAId is required once a MessageHeader exists.
                    if ( cpaIdElements == null || cpaIdElements.getLength() == 0 ) {
                        throw new InvalidDocumentException( "ebXML message missing To CPAId element" );
                    }
                    
                    cpaIdValue = XMLUtil.getChildCharacterData( (Element) cpaIdElements.item( 0 ));
                }
            }
            catch ( InvalidDocumentException ide ) {
                throw ide;
            }
            catch ( Exception e ) {
                throw new InvalidDocumentException("getCPAId caught Exception", e );
            }	
	    }       
	    
	    return cpaIdValue;
	}

    /**
	 * Get the ConversationId value from the MessageHeader element in the supplied 
	 * XML document.
	 * 
	 * @param doc XML document to be interrogated.
	 * 
	 * @return ConversationId element value if it exists.
	 * 
	 * @throws InvalidDocumentException if an error is encountered parsing the 
	 * <code>doc</code> object.
	 */
	public static String getConversationId(Document doc) throws InvalidDocumentException {
	    
	    String conversationIdValue = null;
	    
	    if ( doc != null ) {
            
            try {
                
                Element msgHeader = getMessageHeader(doc.getDocumentElement());
                
                if ( msgHeader != null ) {
                        
                    NodeList cpaIdElements = 
                        msgHeader.getElementsByTagNameNS(msgHeader.getNamespaceURI(), "ConversationId" );
                            
                    // ConversationId is required once a MessageHeader exists.
                    if ( cpaIdElements == null || cpaIdElements.getLength() == 0 ) {
                        throw new InvalidDocumentException( "ebXML message missing To ConversationId element" );
                    }
                    
                    conversationIdValue = XMLUtil.getChildCharacterData( (Element) cpaIdElements.item( 0 ));
                }
            }
            catch ( InvalidDocumentException ide ) {
                throw ide;
            }
            catch ( Exception e ) {
                throw new InvalidDocumentException("getCPAId caught Exception", e );
            }	
	    }       
	    
	    return conversationIdValue;
	}
    /**
	 * Get the MessageId value from the MessageData element in the supplied 
	 * XML document.
	 * 
	 * @param doc XML document to be interrogated.
	 * 
	 * @return MessageId element value if it exists.
	 * 
	 * @throws InvalidDocumentException if an error is encountered parsing the 
	 * <code>doc</code> object.
	 */
	public static String getMessageId(Document doc) throws InvalidDocumentException {
	    
	    String msgIdValue = null;
	    
	    if ( doc != null ) {
            
            try {
                
                // MessageId is looked up inside MessageData, not directly under MessageHeader.
                // getMessageData throws if MessageData is missing.
                Element msgHeader = getMessageData(doc.getDocumentElement());
                
                if ( msgHeader != null ) {
                    
                    NodeList msgIdElements = 
                        msgHeader.getElementsByTagNameNS(msgHeader.getNamespaceURI(), 
        				                                 "MessageId" );
                            
                    if ( msgIdElements == null || msgIdElements.getLength() == 0 ) {
                        throw new InvalidDocumentException( "ebXML message missing To MessageId element" );
                    }
                    
                    msgIdValue = XMLUtil.getChildCharacterData( (Element) msgIdElements.item( 0 ));
                }
            }
            catch ( InvalidDocumentException ide ) {
                throw ide;
            }
            catch ( Exception e ) {
                throw new InvalidDocumentException("getMessageId caught Exception", e );
            }	
	    }       
	    
	    return msgIdValue;
	}
	
	/**
	 * Get the RefToMessageId value from the MessageData element in the supplied 
	 * XML document.
	 * 
	 * @param doc XML document to be interrogated.
	 * 
	 * @return RefToMessageId element value if it exists.
	 * 
	 * @throws InvalidDocumentException if an error is encountered parsing the 
	 * <code>doc</code> object.
	 */
	public static String getRefToMessageId(Document doc) throws InvalidDocumentException {
	    
	    String refToMsgIdValue = null;
	    
	    if ( doc != null ) {
            
            try {
                
                Element msgHeader = getMessageData(doc.getDocumentElement());
                
                if ( msgHeader != null ) {
                    
                    NodeList refMsgIdElements = 
                        msgHeader.getElementsByTagNameNS(msgHeader.getNamespaceURI(), 
        				                                 "RefToMessageId" );
                            
                    // RefToMessageId is optional, and null is returned when it is absent.
                    if ( refMsgIdElements != null && refMsgIdElements.getLength() > 0 ) {
                        refToMsgIdValue = XMLUtil.getChildCharacterData( (Element) refMsgIdElements.item( 0 ));
                    }
                }
            }
            catch ( InvalidDocumentException ide ) {
                throw ide;
            }
            catch ( Exception e ) {
                throw new InvalidDocumentException("getRefToMessageId caught Exception", e );
            }	
	    }       
	    
	    return refToMsgIdValue;
	}
	
    /**
     * Attempts to retrieve the ebXML version attribute value from an
     * ebXML document. If the ebXML Version attribute value cannot be
     * retrieved the method returns <code>null</code>.
     * 
     * @param doc Document representing an ebXML header XML document.
     * 
     * @return String version value if found, <code>null</code> otherwise.
     * 
     * @throws InvalidDocumentException if an error is encountered parsing
     * the input <code>doc</code> object. 
     */
    public static String getEbxmlVersion( Document doc ) throws InvalidDocumentException {
 
        String version = null;
        
        if ( doc !=  null ) {
            
            try {
                
                version = getEbxmlVersion(doc.getDocumentElement());
                
            }
            catch ( InvalidDocumentException ide ) {
                throw ide;
            }
            catch ( Exception e ) {
                throw new InvalidDocumentException("getEbxmlVersion caught Exception", e );
            }
        }
       
        return version;
    }

    /**
     * Attempts to retrieve the ebXML version attribute value from an
     * ebXML document. If the ebXML Version attribute value cannot be
     * retrieved the method returns <code>null</code>.
     * 
     * @param envelope Element representing a SOAP Envelope element.
     * 
     * @return String <code>version</code> value if found, 
     * <code>null</code> otherwise.
     * 
     * @throws InvalidDocumentException if an error is encountered parsing
     * the <code>envelope</code> object. 
     */
    public static String getEbxmlVersion( Element envelope ) throws InvalidDocumentException {
 
        String version = null;
        
        if ( envelope !=  null ) {
            
            try {
                
                Element msgHeader = getMessageHeader(envelope);
                
                if ( msgHeader != null ) {

                    // The version attribute is looked up in MessageHeader's own namespace, by
                    // local name "version". Null is returned when there is no MessageHeader.
                    version = XMLUtil.getAttributeNS(msgHeader, 
                                                     msgHeader.getNamespaceURI(),
                                                     "version");
                }
            }
            catch ( InvalidDocumentException ide ) {
                throw ide;
            }
            catch ( Exception e ) {
                throw new InvalidDocumentException("getEbxmlVersion caught Exception", e );
            }
        }
       
        return version;
    }

	/**
	 * Uses the first SOAP Header anywhere under the envelope. If there is none, it throws. If the
	 * Header has no element children, or none named MessageHeader, it returns null. Only the local
	 * name is compared here, so the namespace of the first child is not checked.
	 */
	public static Element getMessageHeader( Element envelope ) throws InvalidDocumentException
	{
		Element messageHeader = null;
		
		if ( envelope != null )
		{
			NodeList headerList = envelope.getElementsByTagNameNS(SOAPMessage.SOAP_ENV_NAMESPACE.getURI(),
																  "Header");
			Element header = null;

			if ( headerList == null || headerList.getLength() == 0 )
			{
				throw new InvalidDocumentException( "SOAP message missing Header element" );
			}
		
			header = (Element) headerList.item( 0 );
		
			if ( header != null )
			{
				Element headerChild = XMLUtil.getFirstChildElement(header);
			
				if ( headerChild != null )
				{
					if ("MessageHeader".equals(headerChild.getLocalName()))
					{
						messageHeader = headerChild;
					}
					else
					{
						messageHeader = XMLUtil.iterateSiblingsForElement( headerChild, 
																   		   "MessageHeader" );
					}
				}
			}
		} 
		return messageHeader;
	}

    /**
     * A null envelope throws NullPointerException. A document with no Body throws
     * InvalidDocumentException, so isSOAPFault reports a missing Body as an error, not as false.
     */
    public static Element getFault( Element envelope ) throws InvalidDocumentException
    {
        Element faultElement = null;

        NodeList bodyList = envelope.getElementsByTagNameNS(SOAPMessage.SOAP_ENV_NAMESPACE.getURI(),
                                                              "Body");
        Element body = null;

        if ( bodyList == null || bodyList.getLength() == 0 )
        {
            throw new InvalidDocumentException( "SOAP message missing Body element" );
        }

        body = (Element) bodyList.item( 0 );

        if ( body != null )
        {
            Element bodyChild = XMLUtil.getFirstChildElement(body);

            if ( bodyChild != null )
            {
                if ("Fault".equals(bodyChild.getLocalName()))
                {
                    faultElement = bodyChild;
                }
                else
                {
                    faultElement = XMLUtil.iterateSiblingsForElement( bodyChild, 
                                                                   "Fault" );
                }
            }
        }
        return faultElement;
    }

	/**
	 * Finds MessageHeader the same way as getMessageHeader(Element). A missing Header or
	 * MessageData throws, while a missing MessageHeader returns null. Unlike getMessageHeader, a
	 * null envelope throws here.
	 */
	public static Element getMessageData( Element envelope ) throws InvalidDocumentException
	{
		Element messageData = null;
		
		NodeList headerList = envelope.getElementsByTagNameNS(SOAPMessage.SOAP_ENV_NAMESPACE.getURI(),
															  "Header");
		Element header = null;

		if ( headerList == null || headerList.getLength() == 0 )
		{
			throw new InvalidDocumentException( "SOAP message missing Header element" );
		}
	
		header = (Element) headerList.item( 0 );
	
		if ( header != null )
		{
			Element headerChild = XMLUtil.getFirstChildElement(header);
			Element messageHeader = null;
		
			if ( headerChild != null )
			{
				if ("MessageHeader".equals(headerChild.getLocalName()))
				{
					messageHeader = headerChild;
				}
				else
				{
					messageHeader = XMLUtil.iterateSiblingsForElement( headerChild, 
															   		   "MessageHeader" );
				}
			
				if ( messageHeader != null )
				{
					NodeList messageDataList = 
						messageHeader.getElementsByTagNameNS(messageHeader.getNamespaceURI(),
															 "MessageData" );
															 
					if ( messageDataList == null || messageDataList.getLength() == 0 )
					{
						throw new InvalidDocumentException( "ebXML message missing MessageData element" );
					}
				
					messageData = (Element) messageDataList.item( 0 );
				}
			}
		}
		return messageData;
	}	
	
    public static void closeInputStream(InputStream in) {
        // Null streams are allowed, and close failures are ignored so cleanup never throws.
        if (in != null) {
            try {
                in.close();
            } catch (IOException ioe) {
                // ignore
            }
        }
    }
    
    public static void closeOutputStream(OutputStream out) {
        // Same rule as closeInputStream, for output streams.
        if (out != null) {
            try {
                out.close();
            } catch (IOException ioe) {
                // ignore
            }
        }
    }	
	
	
}
