package com.elronor.businessprotocol.xmldsig;

import com.elronor.businessprotocol.logging.config.LoggingConfig;
import com.elronor.crossworks.CrossworksSecurityException;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.CertificatePathException;
import com.elronor.crossworks.certstore.CertStore;
import com.elronor.crossworks.certstore.CertStoreException;
import com.elronor.crossworks.dnparser.DnParseException;
import com.elronor.crossworks.message.EnvelopedMessageException;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.x509.CertificatePathValidator;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;
import com.elronor.util.VirtualDataOutputStream;
import com.ibm.xml.dsig.KeyInfo;
import com.ibm.xml.dsig.SignatureContext;
import com.ibm.xml.dsig.Validity;
import com.ibm.xml.dsig.XSignature;
import com.ibm.xml.dsig.util.AdHocIDResolver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.security.Key;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.apache.xml.serialize.DOMSerializer;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.Serializer;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * This class hides all of the nasty IBM XMLDSIG API from the user and 
 * provides a simple API to sign and validate XML documents with XMLDSIG Signatures.
 * 
 */
public class Xmldsig
{
	/**
	 * cat - used for logging 
	 */
	static Logger cat = Logger.getLogger(Xmldsig.class.getName());

	protected X509Certificate  _cert = null;
	protected CycloneKeyStore  _keystore = null;
	protected Key              _signingKey = null;
	protected boolean          _initialized = false;

	private long	_parseTime = 0;
	private long 	_xsignTime = 0;
	private long  	_outputTime = 0;
	private long	_totalTime = 0;

	/**
	 * Xmldsig constructor, must be initialized via init() before signing.
	 */
	public Xmldsig()
	{
		LoggingConfig.getInstance().init();
		cat.debug("Constructed Xmldsig class");
	}

	/**
	 * Xmldsig constructor
	 * @param keystore the CycloneKeyStore
	 */
	public Xmldsig(CycloneKeyStore keystore)
	{
		LoggingConfig.getInstance().init();
		cat.debug("Constructed Xmldsig class with keystore: " + keystore.hashCode());
		_keystore = keystore;
	}
	/**
	 * Xmldsig constructor
	 * @param keystorePath the path to a file based CycloneKeyStore
	 * @param alias        the alias used to identify what key is used to sign 
	 * @param storePass    the password that validates the keystore
	 * @param keyPass      the password that validates the key
	 * @throws SecurityInitializationException
	 */
	public Xmldsig(String keystorePath, String alias, String storePass, String keyPass)
	throws SecurityInitializationException
	{
		init(keystorePath, alias, storePass, keyPass);
	}

	/**
	 * Xmldsig constructor
	 * @param keystore the CycloneKeyStore
	 * @param alias    the alias used to identify what key is used to sign 
	 * @param keyPass  the password that validates the key
	 * @throws SecurityInitializationException
	 */
	public Xmldsig(CycloneKeyStore keystore, String alias, String keyPass) 
	throws SecurityInitializationException
	{
		init(keystore, alias, keyPass);
	}

	/**
	 * initializes the input to a valid SAX InputSource
	 * @param xmlResourcePath the path to the xml document to parse
	 * @return InputSource //returns the InputSource representation of the xmlResourcePath provided.
	 */
	protected InputSource getXmlInputSource(String xmlResourcePath)
	{
		if(xmlResourcePath==null || xmlResourcePath.length()==0)
			throw new IllegalArgumentException("XML resource URI cannot be null or empty");
		return new InputSource(xmlResourcePath);
	}

	/**
	 * initializes the input to a valid SAX InputSource
	 * @param xmlIS stream to input xml document from, the stream is NOT closed after execution
	 * @return InputSource     //returns the InputSource representation of the stream provided.
	 */
	protected InputSource getXmlInputSource(InputStream xmlIS)
	{
		if(xmlIS==null)
			throw new IllegalArgumentException("XML resource InputStream cannot be null");
		InputSource is = new InputSource(xmlIS);
		return is;
	}

	/**
	 * This method resets the performance timers.
	 * 
	 * ** NOT THREADSAFE ** 
	 */
	protected void initPerfTimes()
	{
		_parseTime = 0;
		_xsignTime = 0;
		_outputTime = 0;
		_totalTime = 0;

		XSignature.signTime = 0;
		XSignature.canonicalizeTime = 0;
		XSignature.resetDigestTime();
	}

	/**
	 * This initializes the class, and loads the providers and keys for signing documents.
	 * 
	 * @param keystorePath The path to a file based CycloneKeyStore.
	 * @param alias The alias used to identify what key is used to sign.
	 * @param storePass The password used to access the key store.
	 * @param keyPass The password used to access the default key.
	 * @throws SecurityInitializationException if it fails to load the key from the keystore.
	 */
	protected void init(String keystorePath, String alias, String storePass, String keyPass)
	throws SecurityInitializationException
	{
		LoggingConfig.getInstance().init();
		cat.debug("Initializing Xmldsig class:\n");
		cat.debug("init keystorepath: " + keystorePath);
		cat.debug("init alias: " + alias);
		if (keystorePath==null || keystorePath.length()==0)
			throw new IllegalArgumentException("keystorepath cannot be null or empty");
		if (alias==null || alias.length()==0)
			throw new IllegalArgumentException("alias cannot be null or empty");
		if(storePass==null || storePass.length()==0)
			throw new IllegalArgumentException("storepass cannot be null or empty");
		if(keyPass==null || keyPass.length()==0)
			throw new IllegalArgumentException("keypass cannot be null or empty");
		try
		{
			_keystore = CycloneKeyStore.getInstance(keystorePath, alias, storePass.toCharArray());
			_cert = (X509Certificate)_keystore.getCertificate(alias);
			_signingKey = _keystore.getKey(alias, keyPass.toCharArray());
		}
		catch(Exception ex)
		{		
			throw new SecurityInitializationException(ex);
		}
		if(_signingKey==null)
		{
			throw new SecurityInitializationException("Could not get a key for alias: "+alias);
		}
	}

	/**
	 * This initializes the class, and loads the providers and keys for signing documents.
	 * 
	 * @param keystore the KeyStore 
	 * @param alias    the alias used to identify what key is used to sign 
	 * @param keyPass  the password that validates the key
	 * @throws SecurityInitializationException
	 */
	protected void init(CycloneKeyStore keystore, String alias, String keyPass) 
	throws SecurityInitializationException
	{
		LoggingConfig.getInstance().init();
		cat.debug("Initializing Xmldsig class:\n");
		cat.debug("init keystore: " + (keystore != null ? String.valueOf(keystore.hashCode()) : "null"));
		cat.debug("init alias: " + alias);
		if (keystore == null)
			throw new IllegalArgumentException("keystorepath cannot be null or empty");
		_keystore = keystore;
		if(keyPass==null || keyPass.length()==0)
			throw new IllegalArgumentException("keypass cannot be null or empty");
		try
		{
			if (alias != null)
				_cert = (X509Certificate)_keystore.getCertificate(alias);
			else
				_cert = (X509Certificate)_keystore.getSigningCertificate();

			if (alias != null)
				_signingKey = _keystore.getKey(alias, keyPass.toCharArray());
			else
				_signingKey = _keystore.getSigningKey(keyPass.toCharArray());
		}
		catch(Exception ex)
		{		
			throw new SecurityInitializationException(ex);
		}
		if(_signingKey==null)
		{
			throw new SecurityInitializationException("Could not get a key for alias: "+alias);
		}
	}

	/**
	 * printPerfTimes - prints performance info
	 * 
	 * ** NOT THREADSAFE ** 
	 */
	public void printPerfTimes()
	{
		System.err.println("Total: " + _totalTime + "ms");
		System.err.println("  XML Parsing:       " + _parseTime + "ms");
		System.err.println("  XSignature.sign(): " + _xsignTime + "ms");
		System.err.println("  Digest for Ref:    " + XSignature.getDigestTime() + "ms");
		System.err.println("  Canonicalize:      " + XSignature.canonicalizeTime + "ms");
		System.err.println("  Java JCA/JCE:      " + XSignature.signTime + "ms");
		System.err.println("  Serializing DOM:   " + _outputTime + "ms");
	}

	/**
	 * Object API:  Provides an input stream into the XML document to sign and an output
	 * stream to write the signed document.
	 * 
	 * @param xmlOrigIS         the input stream of the document to be signed.
	 * @param xmlSignedOS       the output stream of the signed document (default = System.out).
	 * @param entityResolver    the methods to resolve and entities (external references) in the
	 * XML document (internal references, like URI="#RT", are handled 
	 * automatically).
	 * @param referenceNodeIds  the list of reference node ids to sign 
	 * @param includeKeyInfo    whether to include the KeyInfo in the signed document
	 * @throws IOException                     If the method was unable to read from the origin document
	 * or writing the result document.
	 * @throws SigningException                If an unrecoverable error occured during signing.
	 * @throws SecurityInitializationException If the security providers could not be loaded or the
	 * key used for signing is invalid.
	 * @throws XmldsigException                If the utility class errors out in any way shape or form.
	 * @throws InvalidDocumentException        If theres a problem with the document template (no reference node ids contained therein)
	 */
	public void sign(InputStream xmlOrigIS, OutputStream xmlSignedOS, EntityResolver entityResolver, String referenceNodeIds, boolean includeKeyInfo)
	throws IOException, SigningException, SecurityInitializationException, XmldsigException, InvalidDocumentException
	{
		InputSource is = getXmlInputSource(xmlOrigIS);
		Document signedDoc = null;
		try
		{
			signedDoc = signDocument(is, entityResolver, referenceNodeIds, includeKeyInfo);
		}
		catch(ParserConfigurationException pce)
		{
			throw new XmldsigException("Error initializing XML parser", pce);
		}
		OutputStream os = xmlSignedOS==null?(OutputStream)System.out:xmlSignedOS;
		OutputStreamWriter writer = new OutputStreamWriter(os, "UTF-8");
		OutputFormat format = new OutputFormat(signedDoc, "UTF-8", false);
		format.setPreserveSpace(true);
		Serializer xmlSerializer = new XMLSerializer(format);
		xmlSerializer.setOutputCharStream(writer);
		DOMSerializer domSer = xmlSerializer.asDOMSerializer();
		domSer.serialize(signedDoc);
		if (xmlSignedOS == null)
			writer.flush();
		else
			writer.close();
	}

	/**
	 * Helper API: Provides an input stream into the XML document to sign and returns
	 * an input stream that can be used to read the signed document.
	 * 
	 * @param xmlOrigIS   the input stream of the document to be signed.
	 * @return InputStream The valid signed document.
	 * @throws IOException                     If the method was unable to read from the origin document or writing the result document.
	 * @throws SigningException                If an unrecoverable error occured during signing.
	 * @throws SecurityInitializationException If the security providers could not be loaded or the key used for signing is invalid.
	 * @throws XmldsigException                If the utility class errors out in any way shape or form.
	 * @throws InvalidDocumentException        If theres a problem with the document template (no reference node ids contained therein)
	 **/
	public InputStream sign(InputStream xmlOrigIS, EntityResolver entityResolver, String referenceNodeIds, boolean includeKeyInfo)
	throws IOException, SigningException, SecurityInitializationException, XmldsigException, InvalidDocumentException
	{
		VirtualData vdata = signEx(xmlOrigIS, entityResolver, referenceNodeIds, includeKeyInfo);
		VirtualDataInputStream vdis = new VirtualDataInputStream(vdata);
		return vdis;
	}

	/**
	 * signEx: Helper API: Provides an input stream into the XML document to sign and returns
	 * an VirtualData Object that contains the signed document.
	 * 
	 * @param xmlOrigIS   the input stream of the document to be signed.
	 * @return VirtualData  the object containing the valid signed document.
	 * @throws IOException                     If the method was unable to read from the origin document or writing the result document.
	 * @throws SigningException                If an unrecoverable error occured during signing.
	 * @throws SecurityInitializationException If the security providers could not be loaded or the key used for signing is invalid.
	 * @throws XmldsigException                If the utility class errors out in any way shape or form.
	 * @throws InvalidDocumentException        If theres a problem with the document template (no reference node ids contained therein)
	 **/
	public VirtualData signEx(InputStream xmlOrigIS, EntityResolver entityResolver, String referenceNodeIds, boolean includeKeyInfo)
	throws IOException, SigningException, SecurityInitializationException, XmldsigException, InvalidDocumentException
	{
		InputSource is = getXmlInputSource(xmlOrigIS);
		Document signedDoc = null;
		try
		{
			signedDoc = signDocument(is, entityResolver, referenceNodeIds, includeKeyInfo);
		}
		catch(ParserConfigurationException pce)
		{
			cat.error("signEx caught exception while signing document", pce);
			throw new XmldsigException("Error initializing XML parser", pce);
		}

		VirtualData vdata = new VirtualData();
		VirtualDataOutputStream vdos = new VirtualDataOutputStream(vdata);

		OutputStreamWriter writer = new OutputStreamWriter(vdos, "UTF-8");
		OutputFormat format = new OutputFormat(signedDoc, "UTF-8", false);
		format.setPreserveSpace(true);
		Serializer xmlSerializer = new XMLSerializer(format);
		xmlSerializer.setOutputCharStream(writer);
		DOMSerializer domSer = xmlSerializer.asDOMSerializer();
		domSer.serialize(signedDoc);
		writer.close();

		return vdata;
	}

	/**
	 * buildSignedDocument: Helper API: Provides an input stream into the XML document 
	 * to sign. Returns a SignedDocument object that aggregates the Document 
	 * and the signature values for each reference node.
	 * 
	 * @param xmlOrigIS   the input stream of the document to be signed.
	 * @return SignedDocument  The object representing the signed document.
	 * @throws IOException                     If the method was unable to read from the origin document or writing the result document.
	 * @throws SigningException                If an unrecoverable error occured during signing.
	 * @throws SecurityInitializationException If the security providers could not be loaded or the key used for signing is invalid.
	 * @throws XmldsigException                If the utility class errors out in any way shape or form.
	 * @throws InvalidDocumentException        If theres a problem with the document template (no reference node ids contained therein)
	 **/
	public SignedDocument buildSignedDocument(InputStream xmlOrigIS, EntityResolver entityResolver, String referenceNodeIds, boolean includeKeyInfo)
	throws IOException, SigningException, SecurityInitializationException, XmldsigException, InvalidDocumentException
	{
		InputSource is = getXmlInputSource(xmlOrigIS);
		Document doc = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		cat.debug("JAXP DBF impl: " + factory.getClass().getName());
		factory.setNamespaceAware(true);
		try
		{
			disableExternalEntities(factory);
			DocumentBuilder docBuilder = factory.newDocumentBuilder();
			docBuilder.setErrorHandler(new com.ibm.xml.sax.StandardErrorHandler());
			doc = docBuilder.parse(is);
		}
		catch(Exception ex)
		{
			cat.error("buildSignedDocument caught exception while parsing document", ex);
			throw new InvalidDocumentException("Error parsing the XML document template", ex);
		}

		return buildSignedDocument(doc, entityResolver, referenceNodeIds, includeKeyInfo);
	}

	/**
	 * buildSignedDocument: Helper API: Signs the given DOM document. 
	 * Returns a SignedDocument object that aggregates the Document 
	 * and the signature values for each reference node.
	 * 
	 * @param doc   				the DOM representation of the document to be signed 
	 * @return SignedDocument  		The object representing the signed document.
	 * @throws IOException                     If the method was unable to read from the origin document or writing the result document.
	 * @throws SigningException                If an unrecoverable error occured during signing.
	 * @throws SecurityInitializationException If the security providers could not be loaded or the key used for signing is invalid.
	 * @throws XmldsigException                If the utility class errors out in any way shape or form.
	 * @throws InvalidDocumentException        If theres a problem with the document template (no reference node ids contained therein)
	 **/
	public SignedDocument buildSignedDocument(Document doc, EntityResolver entityResolver, String referenceNodeIds, boolean includeKeyInfo) 
	throws IOException, SigningException, SecurityInitializationException, XmldsigException, InvalidDocumentException
	{
		SignedDocument sdoc = new SignedDocument();
		try {
			signDocument(doc, entityResolver, referenceNodeIds, includeKeyInfo);

			NodeList    digestValueList = doc.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "DigestValue");
			String[]    referenceDigests = null;

			if((digestValueList==null) || (digestValueList.getLength()==0))
			{
				cat.error("buildSignedDocument determined that there are no DigestValue elements present in the document, throwing InvalidDocumentException");
				throw new InvalidDocumentException("No <DigestValue> elements defined in signed document");
			}
			int len = digestValueList.getLength();
			referenceDigests = new String[len];
			Element     element = null;
			Node digestValueChild = null;

			for(int i=0; i<len; i++)
			{
				element  = (Element)digestValueList.item(i);
				digestValueChild = element.getFirstChild();

				if ((digestValueChild != null) && 
						(digestValueChild.getNodeType() == Node.TEXT_NODE))
				{
					referenceDigests[i] = digestValueChild.getNodeValue();
				}
				else
				{
					referenceDigests = null;
					break;
				}
			}
			sdoc.setReferenceDigests(referenceDigests);
		}
		catch(ParserConfigurationException pce)
		{
			cat.error("buildSignedDocument caught exception while signing document", pce);
			throw new XmldsigException("Error initializing XML parser", pce);
		}

		VirtualData vdata = new VirtualData();
		VirtualDataOutputStream vdos = new VirtualDataOutputStream(vdata);

		OutputStreamWriter writer = new OutputStreamWriter(vdos, "UTF-8");
		OutputFormat format = new OutputFormat(doc, "UTF-8", false);
		format.setPreserveSpace(true);
		Serializer xmlSerializer = new XMLSerializer(format);
		xmlSerializer.setOutputCharStream(writer);
		DOMSerializer domSer = xmlSerializer.asDOMSerializer();
		domSer.serialize(doc);
		writer.close();
		sdoc.setSignedInputStream(new VirtualDataInputStream(vdata));
		return sdoc;
	}

	/**
	 * signDocument: The method that does all the work of signing for signEx()
	 * and sign()
	 * 
	 * @param xmlSource   		the SAX InputSource Object that references the document to sign.
	 * @param entityResolver    the methods to resolve and entities (external references) in the XML document (internal references, like URI="#RT", are handled automatically).
	 * @param referenceNodeIds  the list of reference node ids to sign 
	 * @param includeKeyInfo    whether or not to include a KeyInfo block in the document
	 * @return Document         The object representing the signed document.
	 * @throws IOException                     If the method was unable to read from the origin document or writing the result document.
	 * @throws SigningException                If an unrecoverable error occured during signing.
	 * @throws SecurityInitializationException If the security providers could not be loaded or the key used for signing is invalid.
	 * @throws XmldsigException                If the utility class errors out in any way shape or form.
	 * @throws InvalidDocumentException        If theres a problem with the document template (no reference node ids contained therein)
	 * @throws ParserConfigurationException    If the parser failed to be initialized
	 **/
	protected Document signDocument(InputSource xmlSource, EntityResolver entityResolver, String referenceNodeIds, boolean includeKeyInfo)
	throws IOException, SigningException, SecurityInitializationException, XmldsigException, InvalidDocumentException,ParserConfigurationException
	{
		if (_cert == null)
		{
			throw new SecurityInitializationException("X509Certificate cannot be null, XmlDsigUtil was not properly initialized");
		}
		if (_signingKey==null)
		{
			throw new SecurityInitializationException("Key cannot be null, XmlDsigUtil was not properly initialized");
		}

		if (xmlSource == null)
		{
			throw new XmldsigException("XML InputSource cannot be null, XmlDsigUtil was not properly initialized");
		}

		initPerfTimes();

		long starttime = System.currentTimeMillis();
		Document doc = parseDocument(xmlSource);    // parse the document
		long parsetime = System.currentTimeMillis();

		signDocument(doc, entityResolver, referenceNodeIds, includeKeyInfo);
		_parseTime += (parsetime-starttime);

		return (doc);
	}

	/**
	 * signDocument: signs the XML document (DOM Document object)
	 *
	 * @param doc               the DOM Document to sign
	 * @param entityResolver    the methods to resolve and entities (external references) in the XML document (internal references, like URI="#RT", are handled automatically)
	 * @param referenceNodeIds  the reference node id(therefore the signature reference(s)) to sign 
	 * @param includeKeyInfo    whether or not to include a KeyInfo block in the document
	 * @throws IOException                     if the method was unable to read from the origin document or writing the result document
	 * @throws SigningException                If an unrecoverable error occured during signing.
	 * @throws SecurityInitializationException If the security providers could not be loaded or the key used for signing is invalid.
	 * @throws XmldsigException                If the utility class errors out in any way shape or form.
	 * @throws InvalidDocumentException        If theres a problem with the document template (no reference node ids contained therein)
	 * @throws ParserConfigurationException    If the parser failed to be initialized
	 **/
	protected void signDocument(Document doc, EntityResolver entityResolver, String referenceNodeIds, boolean includeKeyInfo) 
	throws IOException, SigningException, SecurityInitializationException, XmldsigException, InvalidDocumentException,ParserConfigurationException

	{

		if (_cert == null)
		{
			throw new SecurityInitializationException("X509Certificate cannot be null, XmlDsigUtil was not properly initialized");
		}
		if (_signingKey==null)
		{
			throw new SecurityInitializationException("Key cannot be null, XmlDsigUtil was not properly initialized");
		}

		if (doc == null)
		{
			throw new XmldsigException("XML DOM Document cannot be null, XmlDsigUtil was not properly initialized");
		}

		initPerfTimes();

		long starttime = System.currentTimeMillis();
		long preSignTime = starttime;

		// Find the signature elements of the template; every one of them is signed.
		NodeList signatures = doc.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Signature");

		if (signatures.getLength()==0)
		{
			throw new InvalidDocumentException("No <Signature> element defined in document template");
		}
		else
		{
			preSignTime = System.currentTimeMillis();
		}

		Element signatureElement = null;
		SignatureContext sc = new SignatureContext();
		sc.setEntityResolver(entityResolver);

		AdHocIDResolver idResolver = new AdHocIDResolver(doc);
		sc.setIDResolver(idResolver);

		KeyInfo ki = new KeyInfo();
		KeyInfo.X509Data x509Data = new KeyInfo.X509Data();
		x509Data.setCertificate(_cert);
		x509Data.setParameters(_cert, true, true, true);

		ki.setX509Data(new KeyInfo.X509Data[] { x509Data });
		ki.setKeyValue(_cert.getPublicKey());

		try
		{
			for (int i=0; i<signatures.getLength(); i++)
			{
				long signStart = System.currentTimeMillis();
				signatureElement = (Element)signatures.item(i);

				// we use this to perform an insertion into the signature blocks
				if(includeKeyInfo)
				{
					if (referenceNodeIds!=null && referenceNodeIds.length()>0)
						ki.insertTo(signatureElement, referenceNodeIds);
					else
						ki.insertTo(signatureElement);
				}

				sc.sign(signatureElement, _signingKey);
				preSignTime = System.currentTimeMillis();
				_xsignTime += (preSignTime-signStart);
			}
		}
		catch (Exception e)
		{
			cat.error("signDocument caught exception while signing document", e);
			throw new SigningException("Signing of XML resource failed", e);
		}

		long endtime = System.currentTimeMillis();
		_outputTime += (endtime-preSignTime);
		_totalTime += (endtime-starttime);
	}

	/**
	 * verifyDocumentSignature: verifies the signature in the XML document
	 *                          (Returns sanitized certificate information)
	 *                          (** It is recommended you throw out the cert and use your own set
	 *                                 of trusted public keys for verification **)
	 *
	 * @param xmlSource Your document to check (if more than one signature is present in the document stream, 
	 * the first will be verified)
	 * @param entityResolver The methods to resolve and entities (external references) in the XML document 
	 * (internal references, like URI="#RT", are handled automatically
	 * @param certStore Your PKI certificate store repository that is used for path validation (you must provide)
	 * @throws DocumentNotSignedException If signature cannot be found.
	 * @throws InvalidDocumentSignatureException If the document digests and signature digest do not generate the 
	 * signature digest value in the signature.
	 * @throws XmldsigException If the utility class errors out in any way shape or form. 
	 * @throws java.security.cert.CertificateException
	 * @throws com.elronor.crossworks.CrossworksSecurityException
	 * @throws com.elronor.crossworks.message.EnvelopedMessageException
	 * @throws KeyInfoNotPresentException If the KeyInfo element is not present in the document.
	 **/
	public String verifyDocumentSignature(InputStream xmlSource, EntityResolver entityResolver, CertStore certStore) 
	throws DocumentNotSignedException, InvalidDocumentSignatureException, XmldsigException,
	java.security.cert.CertificateException, EnvelopedMessageException, CrossworksSecurityException, KeyInfoNotPresentException
	{
		InputSource is = getXmlInputSource(xmlSource);
		if (is == null)
		{
			throw new XmldsigException("XML InputSource cannot be null, XmlDsigUtil was not properly initialized");
		}

		Document doc = parseDocument(is);
		return verifyDocumentSignature(doc, entityResolver, certStore);
	}
	
    /**
     * verifyDocumentSignature: verifies the signature in the XML document
     * (Returns sanitized certificate information)
     * (** It is recommended you throw out the cert and use your own set
     * of trusted public keys for verification **)
     *
     * @param adapter The application document adapter that receives the signing certificate 
     * @param doc Your document to check (if more than one signature is present in the document stream,
     * the first will be verified)
     * @param entityResolver The methods to resolve and entities (external references) in the XML document
     * (internal references, like URI="#RT", are handled automatically)
     * @param certStore Your PKI certificate store repository that is used for path validation (you must provide)
     * @throws DocumentNotSignedException If signature cannot be found.
     * @throws InvalidDocumentSignatureException If the document digests and signature digest do not generate the
     * signature digest value in the signature.
     * @throws XmldsigException If the utility class errors out in any way shape or form.
     * @throws java.security.cert.CertificateException
     * @throws com.elronor.crossworks.CrossworksSecurityException
     * @throws com.elronor.crossworks.message.EnvelopedMessageException
     * @throws KeyInfoNotPresentException If the KeyInfo element is not present in the document.
     **/
    public String verifyDocumentSignature(ApplicationDocumentAdapter adapter,Document doc, EntityResolver entityResolver, CertStore certStore) 
    throws DocumentNotSignedException, InvalidDocumentSignatureException, XmldsigException,
    java.security.cert.CertificateException, EnvelopedMessageException, CrossworksSecurityException, KeyInfoNotPresentException
    {
        if (doc == null)
        {
            throw new IllegalArgumentException("document is null");
        }

        Key key = null;

        initPerfTimes();

        // Find the signature element
        NodeList signatures = doc.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#","Signature");

        if (signatures.getLength()==0)
        {
            throw new DocumentNotSignedException("No Signature Element contained in document");
        }

        // Get the first signature element
        Element sig = (Element)signatures.item(0);

        Element ki = KeyInfo.searchForKeyInfo(sig);

        String certInfo = "";
        PublicKey publicKey = null;
        try
        {
            if (ki == null)
            {
                cat.error("verifyDocumentSignature determined that there is no KeyInfo element present in the message");
                throw new KeyInfoNotPresentException("KeyInfo element not present in message");
            }

            KeyInfo keyInfo = new KeyInfo(ki);

            KeyInfo.X509Data[] ki_certs = keyInfo.getX509Data();

            if (ki_certs == null || ki_certs.length == 0)
            {
                throw new KeyInfoNotPresentException("KeyInfo does not contain any X509Data elements");
            }

            Key kv = keyInfo.getKeyValue();

            if (kv != null)
            {
                cat.debug("The signature has a KeyValue element.");

                if (key == null)
                {
                    key = kv;
                }
            }

            String[] strCertInfoArray = new String[1];
            X509Certificate defaultCert = getCertificateFromKeyInfo(keyInfo, certStore, strCertInfoArray);
            if(defaultCert == null)
            {
            	throw new XmldsigException("getCertificateFromKeyInfo returned null, cannot validate signature");
            }

            adapter.setSigningCertificate(defaultCert);
             
            publicKey = defaultCert.getPublicKey();
            certInfo = strCertInfoArray[0];
        }
        catch (KeyInfoNotPresentException kipne)
        {
        	throw kipne;
        }
		catch (CrossworksSecurityException cwe)
		{
			cat.error("verifyDocumentSignature caught exception", cwe);
			
			throw cwe;
		}
		catch (EnvelopedMessageException hsm)
		{
			cat.error("verifyDocumentSignature caught exception", hsm);
			
			throw hsm;
		}
		catch (java.security.cert.CertificateException ce)
		{
			cat.error("verifyDocumentSignature caught exception", ce);
			
			throw ce;
		}
		catch (XmldsigException xe)
		{
			cat.error("verifyDocumentSignature caught exception", xe);
			
			throw xe;
		}
		catch (DnParseException dpre){
			cat.error("verifyDocumentSignature caught exception", dpre);
		
			throw new XmldsigException(dpre);
		}
        catch (Exception e)
        {
            cat.error("verifyDocumentSignature caught exception", e);
            
            throw new InvalidDocumentSignatureException(e);
        }

        SignatureContext sc = new SignatureContext();
        sc.setEntityResolver(entityResolver);

        AdHocIDResolver idResolver = new AdHocIDResolver(doc);
        sc.setIDResolver(idResolver);

        // Perform the signature verification
        long t1 = System.currentTimeMillis();
        Validity validity = sc.verify(sig, publicKey);
        long t2 = System.currentTimeMillis();

        StringBuffer sb = new StringBuffer();
        sb.append("\nTime to verify: " + (t2 - t1) + " [msec]");
        sb.append("\n");
        sb.append((validity.getCoreValidity() == true) ? "Core Validity: OK" : "Core Validity: NG");
        sb.append("\n");

        boolean signedInfoValidity = validity.getSignedInfoValidity();
        sb.append(signedInfoValidity ? "Signature Validity: OK" : "Signature Validity: NG (" + validity.getSignedInfoMessage() +
			")");
        sb.append("\n");

        boolean referenceValidity = false;
        int numOfReferences = validity.getNumberOfReferences();
        String referenceURI = null;
        String referenceMsg = null;

        for (int i=0; i<numOfReferences; i++)
        {
            referenceValidity = validity.getReferenceValidity(i);
            referenceURI = validity.getReferenceURI(i);
            referenceMsg = validity.getReferenceMessage(i);

            sb.append("Reference[" + i + "] type: " + validity.getReferenceType(i));
            sb.append("\n");
            sb.append("Reference[" + i + "] message: " + referenceMsg);
            sb.append("\n");
            sb.append("Reference[" + i + "] URI: " + referenceURI);
            sb.append("\n");
            sb.append(referenceValidity ? "Reference[" + i + "] Validity: OK\n"
			: "Reference[" + i + "] Validity: NG\n");

            if (!referenceValidity)
            {
                // stop on first invalid digest occurence
                break;
            }
        }

        String strValidity = sb.toString();

        // Return if the signature is invalid.
        if (!validity.getCoreValidity())
        {
            if ((referenceValidity == false) && (numOfReferences > 0))
            {
                // threw in reference uri and message to self identify this exception
                throw new InvalidDocumentSignatureException(strValidity, referenceURI, referenceMsg);
            }
            else
            {
                // does not self identify
                throw new InvalidDocumentSignatureException(strValidity,null,null);
            }
        }

        cat.debug(strValidity);

        return strValidity + "\n" + certInfo;
    }

	
	/**
	 * verifyDocumentSignature: verifies the signature in the XML document
	 *                          (Returns sanitized certificate information)
	 *                          (** It is recommended you throw out the cert and use your own set
	 *                                 of trusted public keys for verification **)
	 *
	 * @param doc Your document to check (if more than one signature is present in the document stream, 
	 * the first will be verified)
	 * @param entityResolver The methods to resolve and entities (external references) in the XML document 
	 * (internal references, like URI="#RT", are handled automatically
	 * @param certStore Your PKI certificate store repository that is used for path validation (you must provide)
	 * @throws DocumentNotSignedException If signature cannot be found.
	 * @throws InvalidDocumentSignatureException If the document digests and signature digest do not generate the 
	 * signature digest value in the signature.
	 * @throws XmldsigException If the utility class errors out in any way shape or form. 
	 * @throws java.security.cert.CertificateException
	 * @throws com.elronor.crossworks.CrossworksSecurityException
	 * @throws com.elronor.crossworks.message.EnvelopedMessageException
	 * @throws KeyInfoNotPresentException If the KeyInfo element is not present in the document.
	 **/
	public String verifyDocumentSignature(Document doc, EntityResolver entityResolver, CertStore certStore) 
	throws DocumentNotSignedException, InvalidDocumentSignatureException, XmldsigException,
	java.security.cert.CertificateException, EnvelopedMessageException, CrossworksSecurityException, KeyInfoNotPresentException
	{
		if (doc == null)
		{
			throw new IllegalArgumentException("document is null");
		}

		Key key = null;  //used to hold the key

		initPerfTimes();

		// Find the signature element
		NodeList signatures = doc.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#","Signature");

		if (signatures.getLength()==0)
		{
			throw new DocumentNotSignedException("No Signature Element contained in document");
		}

		// Get the first signature element
		Element sig = (Element)signatures.item(0);
		
		Element ki = KeyInfo.searchForKeyInfo(sig);

		String certInfo = "";

		try
		{				
			if (ki == null)
			{
				cat.error("verifyDocumentSignature determined that there is no KeyInfo element present in the message");
				throw new KeyInfoNotPresentException("KeyInfo element not present in message");
			}
			
			KeyInfo keyInfo = new KeyInfo(ki);

			//get all of the certspecified in the KeyInfo, must be X509Data
			KeyInfo.X509Data[] ki_certs = keyInfo.getX509Data();

			if (ki_certs == null || ki_certs.length == 0)
			{
				throw new KeyInfoNotPresentException("KeyInfo does not contain any X509Data elements");
			}

			//Check the KeyValue
			Key kv = keyInfo.getKeyValue();

			if (kv != null)
			{
				cat.debug("The signature has a KeyValue element.");

				if (key == null)
				{
					//Treat this key as the default, if one has not 
					//already been found.
					key = kv;
				}
			}

			String[] strCertInfoArray = new String[1];

			//get the validated PublicKey object from the KeyInfo object.
			key = parseKeyInfo(keyInfo, certStore, strCertInfoArray);
			if (key == null)
			{
				throw new XmldsigException("parseKeyInfo returned null, cannot validate signature");
			}

			certInfo = strCertInfoArray[0];
		}
		catch (KeyInfoNotPresentException kipne)
		{
			throw kipne;
		}
		catch (CrossworksSecurityException cwe)
		{
			cat.error("verifyDocumentSignature caught exception", cwe);
			
			throw cwe;
		}
		catch (EnvelopedMessageException hsm)
		{
			cat.error("verifyDocumentSignature caught exception", hsm);
			
			throw hsm;
		}
		catch (java.security.cert.CertificateException ce)
		{
			cat.error("verifyDocumentSignature caught exception", ce);
			
			throw ce;
		}
		catch (XmldsigException xe)
		{
			cat.error("verifyDocumentSignature caught exception", xe);
			
			throw xe;
		}
		catch (DnParseException dpre){
			cat.error("verifyDocumentSignature caught exception", dpre);
			
			throw new XmldsigException(dpre);
		}
		catch (Exception e)
		{
			cat.error("verifyDocumentSignature caught exception", e);
			
			throw new InvalidDocumentSignatureException(e);
		}

		SignatureContext sc = new SignatureContext();
		sc.setEntityResolver(entityResolver);

		AdHocIDResolver idResolver = new AdHocIDResolver(doc);
		sc.setIDResolver(idResolver);

		// Perform the signature verification
		long t1 = System.currentTimeMillis();
		Validity validity = sc.verify(sig, key);
		long t2 = System.currentTimeMillis();

		StringBuffer sb = new StringBuffer();
		sb.append("\nTime to verify: " + (t2 - t1) + " [msec]");
		sb.append("\n");
		sb.append((validity.getCoreValidity() == true) ? "Core Validity: OK" : "Core Validity: NG");
		sb.append("\n");

		boolean signedInfoValidity = validity.getSignedInfoValidity();
		sb.append(signedInfoValidity ? "Signature Validity: OK" : "Signature Validity: NG (" + validity.getSignedInfoMessage() + ")");
		sb.append("\n");

		boolean referenceValidity = false;
		int numOfReferences = validity.getNumberOfReferences();
		String referenceURI = null;
		String referenceMsg = null;

		for (int i=0; i<numOfReferences; i++)
		{
			referenceValidity = validity.getReferenceValidity(i);
			referenceURI = validity.getReferenceURI(i);
			referenceMsg = validity.getReferenceMessage(i);

			sb.append("Reference[" + i + "] type: " + validity.getReferenceType(i));
			sb.append("\n");
			sb.append("Reference[" + i + "] message: " + referenceMsg);
			sb.append("\n");
			sb.append("Reference[" + i + "] URI: " + referenceURI);
			sb.append("\n");
			sb.append(referenceValidity ? "Reference[" + i + "] Validity: OK\n"
				: "Reference[" + i + "] Validity: NG\n");

			if (!referenceValidity)
			{
				// stop on first invalid digest occurence
				break;
			}
		}

		String strValidity = sb.toString();

		// Return if the signature is invalid.
		if (!validity.getCoreValidity())
		{
            if ((referenceValidity == false) && (numOfReferences > 0))
            {
                // threw in reference uri and message to self identify this exception
                throw new InvalidDocumentSignatureException(strValidity, referenceURI, referenceMsg);
            }
			else
			{
                // does not self identify
				throw new InvalidDocumentSignatureException(strValidity,null,null);
			}
		}

		cat.debug(strValidity);

		return strValidity + "\n" + certInfo;
	}

	/** 
	 * Verifies the signature on the specified message and returns identity information on the certificate that 
	 * contained the public key used to verify the message signature.
	 * @param xmlSource The document to check (if more than one signature is present in the document stream, 
	 * the first will be verified)
	 * @param entityResolver The methods to resolve and entities (external references) in the XML document 
	 * (internal references, like URI="#RT", are handled automatically
	 * @param certStore Your PKI certificate store repository that is used for path validation (you must provide)
	 * @param cert the signer's certificate
	 * @throws DocumentNotSignedException If signature cannot be found.
	 * @throws InvalidDocumentSignatureException If the document digests and signature digest do not generate the 
	 * signature digest value in the signature.
	 * @throws XmldsigException If the utility class errors out in any way shape or form. 
	 * @throws java.security.cert.CertificateException
	 * @throws CertStoreException
	 * @throws EnvelopedMessageException
	 * @throws CrossworksSecurityException
	 * @throws DnParseException
	 **/
	public String verifyDocumentSignature(InputStream xmlSource, EntityResolver entityResolver, CertStore certStore, X509Certificate cert) 
	throws DocumentNotSignedException, InvalidDocumentSignatureException, XmldsigException,
	java.security.cert.CertificateException, CertStoreException, EnvelopedMessageException, CrossworksSecurityException, DnParseException
	{
		InputSource is = getXmlInputSource(xmlSource);
		if (is == null)
		{
			throw new XmldsigException("XML InputSource cannot be null, XmlDsigUtil was not properly initialized");
		}

		Document doc = parseDocument(is);
		return verifyDocumentSignature(doc, entityResolver, certStore, cert);
	}

	/**
	 * Verifies the signature on the specified message and returns identity information on the certificate that 
	 * contained the public key used to verify the message signature.
	 * @param doc The document to check (if more than one signature is present in the document stream, 
	 * the first will be verified)
	 * @param entityResolver The methods to resolve and entities (external references) in the XML document 
	 * (internal references, like URI="#RT", are handled automatically
	 * @param certStore Your PKI certificate store repository that is used for path validation (you must provide)
	 * @param cert the signer's certificate
	 * @throws DocumentNotSignedException If signature cannot be found.
	 * @throws InvalidDocumentSignatureException If the document digests and signature digest do not generate the 
	 * signature digest value in the signature.
	 * @throws XmldsigException If the utility class errors out in any way shape or form. 
	 * @throws java.security.cert.CertificateException
	 * @throws com.elronor.crossworks.CrossworksSecurityException
	 * @throws com.elronor.crossworks.message.EnvelopedMessageException
	 * @throws CertStoreException
	 * @throws DnParseException
	 */
	public String verifyDocumentSignature(Document doc, EntityResolver entityResolver, CertStore certStore, X509Certificate cert) 
	throws DocumentNotSignedException, InvalidDocumentSignatureException, XmldsigException,
	java.security.cert.CertificateException, CertStoreException, EnvelopedMessageException, CrossworksSecurityException, DnParseException
	{
		if (doc == null)
		{
			throw new IllegalArgumentException("document is null");
		}

		if (cert == null)
		{
			throw new IllegalArgumentException("cert is null");
		}

		initPerfTimes();

		Key key = null;
		String certInfo = null;

		certInfo = validateCertificate(certStore, cert, key);
		key = cert.getPublicKey();

		String sigInfo = processSignedMessage(doc, entityResolver, key);

		if (sigInfo != null)
		{
			certInfo = sigInfo + "\n" + certInfo;
		}

		return certInfo;
	}
	
	/**
	 * Verifies the signature on the specified message.
	 * @param xmlSource The document to check (if more than one signature is present in the document stream, 
	 * the first will be verified)
	 * @param entityResolver The methods to resolve and entities (external references) in the XML document 
	 * (internal references, like URI="#RT", are handled automatically
	 * @param key the public key used to verify the signature
	 * @throws DocumentNotSignedException If signature cannot be found.
	 * @throws InvalidDocumentSignatureException If the document digests and signature digest do not generate the 
	 * signature digest value in the signature.
	 * @throws XmldsigException If the utility class errors out in any way shape or form.
	 */
	public String verifyDocumentSignature(InputStream xmlSource, EntityResolver entityResolver, Key key)
	throws DocumentNotSignedException, InvalidDocumentSignatureException, XmldsigException
	{
		InputSource is = getXmlInputSource(xmlSource);
		if (is == null)
		{
			cat.error("verifyDocumentSignature cannot continue InputSource is null, throwing XmldsigException");
			throw new XmldsigException("XML InputSource cannot be null, XmlDsigUtil was not properly initialized");
		}

		Document doc = parseDocument(is);
		return verifyDocumentSignature(doc, entityResolver, key);
	}

	/**
	 * Verifies the signature on the specified message and returns the validity information.
	 * @param doc The document to check (if more than one signature is present in the document stream, 
	 * the first will be verified)
	 * @param entResolver The methods to resolve and entities (external references) in the XML document 
	 * (internal references, like URI="#RT", are handled automatically
	 * @param key the public key used to verify the signature
	 * @throws DocumentNotSignedException If signature cannot be found.
	 * @throws InvalidDocumentSignatureException If the document digests and signature digest do not generate the 
	 * signature digest value in the signature.
	 * @throws XmldsigException If the utility class errors out in any way shape or form.
	 */
	public String verifyDocumentSignature(Document doc, EntityResolver entResolver, Key key)
	throws DocumentNotSignedException, InvalidDocumentSignatureException, XmldsigException
	{
		if (doc == null)
		{
			throw new IllegalArgumentException("document is null");
		}

		if (key == null)
		{
			throw new IllegalArgumentException("publicKey is null");
		}

		return processSignedMessage(doc, entResolver, key);
	}

	/**
	 * processSignedMessage
	 * 
	 * @param doc The document to check (if more than one signature is present in the document stream, 
	 * the first will be verified)
	 * @param entityResolver The methods to resolve and entities (external references) in the XML document 
	 * (internal references, like URI="#RT", are handled automatically
	 * @param key the public key used to verify the signature
	 * @return String
	 * @throws InvalidDocumentSignatureException
	 * @throws DocumentNotSignedException
	 */
	protected String processSignedMessage(Document doc, EntityResolver entityResolver, Key key)
	throws InvalidDocumentSignatureException, DocumentNotSignedException
	{
		initPerfTimes();

		// Find the signature elements
		NodeList signatures = doc.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#","Signature");

		if (signatures.getLength()==0)
		{
			throw new DocumentNotSignedException("No Signature Element contained in document");
		}

		// Get the first signature element
		Element sig = (Element)signatures.item(0);

		SignatureContext sc = new SignatureContext();
		sc.setEntityResolver(entityResolver);

		AdHocIDResolver idResolver = new AdHocIDResolver(doc);

		sc.setIDResolver(idResolver);

		// Perform the signature verification
		long t1 = System.currentTimeMillis();
		Validity validity = sc.verify(sig, key);
		long t2 = System.currentTimeMillis();

		StringBuffer sb = new StringBuffer();
		sb.append("\nTime to verify: " + (t2 - t1) + " [msec]");
		sb.append("\n");
		sb.append((validity.getCoreValidity() == true) ? "Core Validity: OK" : "Core Validity: NG");
		sb.append("\n");

		boolean signedInfoValidity = validity.getSignedInfoValidity();
		sb.append(signedInfoValidity ? "Signature Validity: OK" : "Signature Validity: NG (" + validity.getSignedInfoMessage() + ")");
		sb.append("\n");

		boolean referenceValidity = false;
		int numOfReferences = validity.getNumberOfReferences();
		String referenceURI = null;
		String referenceMsg = null;

		for (int i=0; i<numOfReferences; i++)
		{
			referenceValidity = validity.getReferenceValidity(i);
			referenceURI = validity.getReferenceURI(i);
			referenceMsg = validity.getReferenceMessage(i);

			sb.append("Reference[" + i + "] type: " + validity.getReferenceType(i));
			sb.append("\n");
			sb.append("Reference[" + i + "] message: " + referenceMsg);
			sb.append("\n");
			sb.append("Reference[" + i + "] URI: " + referenceURI);
			sb.append("\n");
			sb.append(referenceValidity ? "Reference[" + i + "] Validity: OK" : "Reference[" + i + "] Validity: NG");

			if (!referenceValidity)
			{
				// stop on first invalid digest occurrence
				break;
			}
		}

		String strValidity = sb.toString();

		// Return if the signature is invalid.
		if (!validity.getCoreValidity())
		{
            if ((referenceValidity == false) && (numOfReferences > 0))
            {
                // threw in reference uri and message to self identify this exception
                throw new InvalidDocumentSignatureException(strValidity, referenceURI, referenceMsg);
            }
            else
            {			
                // does not self identify
                throw new InvalidDocumentSignatureException(strValidity,null,null);
            }
		}

		cat.debug(strValidity);

		return strValidity;
	}

	/**
	 * parseDocument: parse the document
	 * 
	 * @param xmlSource the SAX InputSource object to process
	 * @return Document the DOM node representation of the resource
	 * @throws XmldsigException
	 * @throws InvalidDocumentException
	 */
	protected Document parseDocument(InputSource xmlSource)
	throws XmldsigException, InvalidDocumentException
	{
		Document doc = null;

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		cat.debug("JAXP DBF impl: " + factory.getClass().getName());
		factory.setNamespaceAware(true);
		try
		{
			disableExternalEntities(factory);
			DocumentBuilder docBuilder = factory.newDocumentBuilder();
			docBuilder.setErrorHandler(new com.ibm.xml.sax.StandardErrorHandler());
			doc = docBuilder.parse(xmlSource);
		}
		catch(ParserConfigurationException ex)
		{
			cat.error("verifyDocumentSignature caught exception while parsing document", ex);
			// Cannot initialize parser
			throw new XmldsigException("Error initializing XML Parser", ex);
		}
		catch(Exception ex)
		{
			cat.error("verifyDocumentSignature caught exception while parsing document", ex);
			throw new InvalidDocumentException("Error parsing signed XML document", ex);
		}

		return doc;
	}

	/**
	 * Configures the factory so that external entities and external DTDs are not loaded.
	 * 
	 * @param factory the factory to configure
	 * @throws ParserConfigurationException if a feature is not supported
	 */
	private static void disableExternalEntities(DocumentBuilderFactory factory)
	throws ParserConfigurationException
	{
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	}
	
	/**
	 * parseKeyInfo: This is used by verifyDocumentSignature to get the validated public key and the certificate DN info
	 * and can be used by the client either for debugging or to check against a trust list.
	 * 
	 * @param keyInfo          The KeyInfo element
	 * @param certStore        Your PKI certificate store repository that is used for path validation (you must provide)
	 * @param certInfo         This must be an array of size 1 and will return the certificate properties 
	 * for verification.
	 * @throws XmldsigException  If the utility class errors out in any way shape or form.
	 * @throws java.security.cert.CertificateException
	 * @throws com.elronor.crossworks.message.EnvelopedMessageException
	 * @throws CertStoreException
	 * @throws DnParseException 
	 */
	public Key parseKeyInfo(KeyInfo keyInfo, CertStore certStore, String[] certInfo)
	throws XmldsigException, java.security.cert.CertificateException, EnvelopedMessageException,
	CrossworksSecurityException, CertStoreException, DnParseException
	{
		PublicKey key = null;

		X509Certificate cert = getCertificateFromKeyInfo(keyInfo, certStore, certInfo);
		if(cert != null)
		{
			key = cert.getPublicKey();
		}

		return key;
	}

	public X509Certificate getCertificateFromKeyInfo(KeyInfo keyInfo, CertStore certStore, String[] certInfo)
	throws XmldsigException, java.security.cert.CertificateException, EnvelopedMessageException,
	CrossworksSecurityException, CertStoreException, DnParseException 
	{
		//get all of the certs specified in the KeyInfo, must be X509Data
		KeyInfo.X509Data[] ki_certs = keyInfo.getX509Data();
		X509Certificate cert = null;
		X509Certificate resultCert = null;

		if (ki_certs != null && ki_certs.length > 0)
		{
			cat.debug("The signature has one or more X509Data elements.");

			for ( int i = 0; i < ki_certs.length; i++)
			{
				StringBuffer sb = new StringBuffer();
				X509Certificate[] cert_list = null;

				//Get all of the Certificates, DistinguishedNames and 
				//SerialNumbers in the KeyInfo
				sb.append("X509Data:\n");
				
				cert_list = ki_certs[i].getCertificates();
				Vector lotsOfCerts = null;

				CertificatePathValidator cpv = defaultCertPathValidator(certStore);

				if (cert_list == null || cert_list.length == 0)
				{
					String[] issuers = ki_certs[i].getIssuerNames();
					BigInteger[] serials = ki_certs[i].getSerialNumbers();
					String[] strSubjects = null;
					DistinguishedName issuerDN = null;
					BigInteger serialNum = null;
					lotsOfCerts = new Vector();

					if (issuers != null && serials != null)
					{
						for (int j=0; j<issuers.length; j++)
						{
							issuerDN = DistinguishedName.parse(issuers[j]);

							// a missing serial number keeps the previous one
							if (j < serials.length)
							{
								serialNum = serials[j];
							}

							if (issuerDN == null || serialNum == null)
							{
								strSubjects = ki_certs[i].getSubjectNames();
								DistinguishedName subject = null;

								if (strSubjects != null)
								{
									for (int k=0; k<strSubjects.length; k++)
									{
										subject = DistinguishedName.parse(strSubjects[k]);

										if(subject != null)
										{
											certStore.findByIssuer(subject, lotsOfCerts);

											if (lotsOfCerts != null && lotsOfCerts.size() > 0)
											{
												break;
											}
										}
									}
								}
							}
							else
							{
								certStore.findBySerial(issuerDN, serialNum, lotsOfCerts);

								if (lotsOfCerts != null && lotsOfCerts.size() > 0)
								{
									break;
								}
							}
						}
					}
					else
					{
						strSubjects = ki_certs[i].getSubjectNames();
						DistinguishedName subject = null;
						if (strSubjects != null)
						{
							for (int k=0; k<strSubjects.length; k++)
							{
								subject = DistinguishedName.parse(strSubjects[k]);

								if(subject != null)
								{
									certStore.findByIssuer(subject, lotsOfCerts);

									if (lotsOfCerts != null && lotsOfCerts.size() > 0)
									{
										break;
									}
								}
							}
						}
					}

					cert_list = new X509Certificate[lotsOfCerts.size()];
					Object[] certsArray = lotsOfCerts.toArray();

					for (int l=0; l<cert_list.length; l++)
					{
						cert_list[l] = (X509Certificate)certsArray[l];
					}
				}

				int startIndex = 0;
				boolean verifiedpath = false;

				if (cert_list != null && cert_list.length != 0)
				{
					if (cert_list.length > 1)
					{
						verifiedpath = cpv.isChainTrusted(cert_list);

						if (!verifiedpath)
						{
							throw new XmldsigException("Cert chain is not valid");
						}

						startIndex = cert_list.length-1;
					}

					sb.append("\tIt has " + cert_list.length + " certificate(s).\n");

					for ( int j = startIndex; j < cert_list.length; j++)
					{
						cert = cert_list[j];

						sb.append("\tCertificate Information:\n");
						sb.append("\t\tVersion: " + cert.getVersion()+"\n");

						String certValidityStr = "OK";

						try
						{
							if (!verifiedpath)
							{
								if (!cpv.isTrusted(cert))
								{
									throw new XmldsigException("Cert chain is not valid");
								}
							}
						}
						catch (CertificatePathException cwe)
						{
							throw cwe;
						}

						sb.append("\t\tValidity: " + certValidityStr);
						sb.append("\n");
						sb.append("\t\tSubjectDN: " + cert.getSubjectDN());
						sb.append("\n");
						sb.append("\t\tIssuerDN: " + cert.getIssuerDN());
						sb.append("\n");
						sb.append("\t\tSerial#: " + cert.getSerialNumber());
						sb.append("\n");						

						String strCertInfo = sb.toString();
						cat.debug(strCertInfo);
					
						if(certInfo.length >= 1)
						{
							certInfo[0] = strCertInfo;
						}
						
						if(resultCert == null)
						{
							resultCert = cert;
						}
					}
				}
			}
		}
		
		return resultCert;
	}

	/**
	 * validateCertificate
	 * 
	 * @param certStore Your PKI certificate store repository that is used for path validation (you must provide)
	 * @param cert      the X509Cert
	 * @param key       the key to verify with, if already known
	 * @return String
	 * @throws XmldsigException If the utility class errors out in any way shape or form.
	 * @throws java.security.cert.CertificateException
	 * @throws com.elronor.crossworks.message.EnvelopedMessageException
	 * @throws CertStoreException
	 */
	protected String validateCertificate(CertStore certStore, X509Certificate cert, Key key)
	throws XmldsigException, java.security.cert.CertificateException, EnvelopedMessageException, CrossworksSecurityException, CertStoreException ,DnParseException
	{
		String certInfo = null;
		PublicKey publicKey = null;

		//
		// Certificate validation
		//
		StringBuffer sb = new StringBuffer();
		String certValidityStr = "OK";

		CertificatePathValidator cpv = defaultCertPathValidator(certStore);
		boolean verifiedpath = false;

		if (!cpv.isTrusted(cert))
		{
			throw new XmldsigException("Cert chain is not valid");
		}

		sb.append("\tCertificate Information:\n");
		sb.append("\t\tVersion: " + cert.getVersion()+"\n");

		sb.append("\t\tValidity: " + certValidityStr);
		sb.append("\n");
		sb.append("\t\tSubjectDN: " + cert.getSubjectDN());
		sb.append("\n");
		sb.append("\t\tIssuerDN: " + cert.getIssuerDN());
		sb.append("\n");
		sb.append("\t\tSerial#: " + cert.getSerialNumber());
		sb.append("\n");						

		certInfo = sb.toString();
		cat.debug(certInfo);

		if (key == null)
		{
			publicKey = cert.getPublicKey();
		}

		return certInfo;
	}

	/**
	 * defaultCertPathValidator provides a default set of parameters to the CertPathValidator
	 * 
	 * @param certStore Your PKI certificate store repository that is used for path validation.
	 * @throws EnvelopedMessageException
	 */
	protected CertificatePathValidator defaultCertPathValidator(final CertStore certStore)
			throws EnvelopedMessageException
	{
		if (_keystore == null)
		{
			throw new EnvelopedMessageException("No key store specifed to set trusted certificates in default certificate path validator");
		}
		if (certStore == null)
		{
			throw new IllegalArgumentException("null certificate store provided to build default certificate path validator");
		}

		CertificatePathValidator cpv = new CertificatePathValidator();
		cpv.setKeyStore(_keystore);
		cpv.setCertStore(certStore);
		return (cpv);
	}
}
