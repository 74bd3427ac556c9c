package com.elronor.businessprotocol.ebxml.packager.xmldsig;

import com.elronor.crossworks.CertificatePathException;
import com.elronor.crossworks.x509.CertificatePathValidator;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.certstore.CertStore;
import com.elronor.crossworks.certstore.CertStoreException;
import com.elronor.crossworks.dnparser.DnParseException;
import com.elronor.crossworks.message.EnvelopedMessageException;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.x509.CertificatePathValidator;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;
import com.elronor.util.VirtualDataOutputStream;
import com.ibm.xml.dsig.KeyInfo;
import com.ibm.xml.dsig.SignatureContext;
import com.ibm.xml.dsig.Validity;
import com.ibm.xml.dsig.XSignature;
import com.ibm.xml.dsig.util.AdHocIDResolver;
import com.ibm.xml.sax.StandardErrorHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigInteger;
import java.security.Key;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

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
 *  Signs XML documents and verifies their W3C XML-DSIG signatures with the
 *  IBM XML Security library. Instances keep timing state and are not
 *  thread safe.
 */
public class XmlSignatureUtil
{
	/**
	 * Certificate placed into the KeyInfo of every signed Signature element. parseAndSign and
	 * signDocument refuse to run while it is null.
	 */
	protected X509Certificate signingCertificate = null;

	/**
	 * Supplies the trusted certificates for every path validator built by buildCertPathValidator.
	 * Certificate-based verification throws EnvelopedMessageException while it is null.
	 */
	protected CycloneKeyStore keyStore = null;

	/**
	 * Private key passed to SignatureContext.sign. Its type decides the SignatureMethod, and
	 * signing is refused while it is null.
	 */
	protected Key signingKey = null;

	// Set the class debugEnabled flag
	protected boolean debugEnabled = true;

	// Set the class strictValidation flag
	protected boolean strictValidation = false;



	// Timing accumulators in milliseconds
	private long parseTime = 0;
	private long signingTime = 0;
	private long serializeTime = 0;
	private long totalTime = 0;

	
	
	/**
	 *  Default constructor. Allows user to configure the XmlDsigUtility
	 *  by setting the fields.
	 */
	public XmlSignatureUtil() {}


	/**
	 *  Uses the given key store for building certificate path validators.
	 *
	 *  @param store key store holding the trusted certificates
	 */
	public XmlSignatureUtil (CycloneKeyStore store)
	{
		// This constructor sets no certificate or key, so the instance can verify, but any signing
		// call fails with XmldsigTransformException.
		keyStore = store;
	}


	/**
	 * Opens the key store at the given path and loads the certificate and private key under the
	 * alias. All four arguments must be non-empty.
	 */
	public XmlSignatureUtil (String keyStorePath,
			String alias,
			String storePass,
			String keyPass)
		throws IllegalArgumentException, XmldsigTransformException
	{
		initFromKeyStorePath (keyStorePath, alias, storePass, keyPass);
	}


	/**
	 * Uses an already opened key store. A null alias selects the store's signing certificate and
	 * signing key, but the key password is always required.
	 */
	public XmlSignatureUtil (CycloneKeyStore store,
			String alias,
			String keyPass)
		throws IllegalArgumentException, XmldsigTransformException
	{
		initFromKeyStore (store, alias, keyPass);
	}



	/**
	 *  Wraps a system id (URI) in an InputSource.
	 *
	 *  @exception IllegalArgumentException if the URI is null or empty
	 */
	protected InputSource uriToInputSource (String uri)
		throws IllegalArgumentException
	{
		if (uri == null || uri.length () == 0)
			throw new IllegalArgumentException (
					"XML resource URI cannot be null or empty");
		return new InputSource (uri);
	}


	/**
	 *  Wraps a stream in an InputSource; the stream must not be null.
	 *
	 *  @exception IllegalArgumentException if the stream is null
	 */
	protected InputSource streamToInputSource (InputStream stream)
		throws IllegalArgumentException
	{
		if (stream == null)
			throw new IllegalArgumentException (
					"XML resource InputStream cannot be null");
		return new InputSource (stream);
	}


	/**
	 *  Reset all timer values.
	 */
	protected void resetTimers ()
	{
		parseTime = 0;
		signingTime = 0;
		serializeTime = 0;
		totalTime = 0;
		// These three counters are static on XSignature, so resetting and reading them covers
		// every signing or verification in the process, not just this instance.
		XSignature.signTime = 0;
		XSignature.canonicalizeTime = 0;
		XSignature.resetDigestTime ();
	}


	protected void initFromKeyStorePath (String keyStorePath, 
			String alias,
			String storePass, 
			String keyPass)
		throws IllegalArgumentException, XmldsigTransformException
	{
		// The following 4 parameters cannot be null:
		if (keyStorePath == null || keyStorePath.length () == 0)
			throw new IllegalArgumentException (
					"keystorepath cannot be null or empty");
		if (alias == null || alias.length () == 0)
			throw new IllegalArgumentException (
					"alias cannot be null or empty");
		if (storePass == null || storePass.length () == 0)
			throw new IllegalArgumentException (
					"storepass cannot be null or empty");
		if (keyPass == null || keyPass.length () == 0)
			throw new IllegalArgumentException (
					"keypass cannot be null or empty");

		// Get the key store, the certificate entry and the signing key
		try {
			// Any failure here, including a ClassCastException when the alias holds a non-X509
			// certificate, surfaces as XmldsigTransformException.
			keyStore = CycloneKeyStore.getInstance (keyStorePath,
					alias, storePass.toCharArray ());
			signingCertificate = (X509Certificate) keyStore.getCertificate (
					alias);
			// storePass opens the store and keyPass unlocks the private key; they may differ.
			signingKey = keyStore.getKey (alias, 
					keyPass.toCharArray ());
		}
		catch (Exception e) {
			throw new XmldsigTransformException (e);
		}

		// The lookup can succeed yet yield no key, which is reported with the alias. A null
		// certificate is not checked here and is caught only when signing starts.
		if (signingKey == null)
			throw new XmldsigTransformException (
					"Could not get a key for alias: " + alias);
	}


	protected void initFromKeyStore (CycloneKeyStore store, 
			String alias,
			String keyPass)
		throws IllegalArgumentException, XmldsigTransformException
	{
		// The store and the key password cannot be null; a null alias
		// selects the store's signing entry
		if (store == null)
			throw new IllegalArgumentException (
					"keystorepath cannot be null or empty");
		// The store is kept even when the key password check below throws.
		keyStore = store;
		
		if (keyPass == null || keyPass.length () == 0)
			throw new IllegalArgumentException (
					"keypass cannot be null or empty");

		// Get the certificate entry and the signing key
		try {
			// Both lookups branch on the same alias test, so the certificate and key come from the
			// same entry.
			if (alias != null)
				signingCertificate = (X509Certificate)keyStore.getCertificate(alias);
			else
				signingCertificate = (X509Certificate)keyStore.getSigningCertificate();
			
			if (alias != null)
				signingKey = keyStore.getKey (alias, 
							  	keyPass.toCharArray ());
			else
				signingKey = keyStore.getSigningKey(keyPass.toCharArray ());
		}
		catch (Exception e) {
			throw new XmldsigTransformException (e);
		}

		if (signingKey == null)
			throw new XmldsigTransformException (
					"Could not get a key for alias: " + alias);
	}




	/**
	 *  Prints a debug message to stderr when debugging is enabled.
	 */
	private void log (String message)
	{
		if (debugEnabled)
			System.err.println (message);
	}


	/**
	 *  Get the debug mode flag.
	 *
	 *  @return the debugEnabled flag
	 */
	public boolean isDebugEnabled ()
	{
		return debugEnabled;
	}


	/**
	 *  Set debug mode flag to allow printing of debug messages.
	 *  
	 *  @param enable - turn on/off debug messages
	 */
	public void setDebugEnabled (boolean enable)
	{
		debugEnabled = enable;
	}


	/**
	 *  Print out timer values in milliseconds -- performs no calculation.
	 */
	public void printTimings () 
	{
		// The last four values come from XSignature's static counters, so an operation run by
		// another instance since the last reset is included in them.
		System.err.println ("Total: " + totalTime + "ms");
		System.err.println ("  XML Parsing:       " + parseTime + "ms");
		System.err.println ("  XSignature.sign(): " + signingTime + "ms");
		System.err.println ("  Digest for Ref:    " + XSignature.getDigestTime () + "ms");
		System.err.println ("  Canonicalize:      " + XSignature.canonicalizeTime + "ms");
		System.err.println ("  Java JCA/JCE:      " + XSignature.signTime + "ms");
		System.err.println ("  Serializing DOM:   " + serializeTime + "ms");
	}


	/**
	 *  Parse XML document and sign the document. The signed document is then
	 *  serialized to the given output stream, or to stdout when it is null.
	 *
	 *  @param xmlData not-null InputStream to read the XML document from
	 *  @param output OutputStream to write serialized signed document to
	 *  @param resolver EntityResolver for XML resource
	 *
	 *  @exception IOException
	 *  @exception XmldsigCanonicalizationException
	 *  @exception XmldsigTransformException
	 *  @exception XmldsigException
	 *  @exception XmldsigKeyException
	 */
	public void signAndWrite (InputStream xmlData, OutputStream output,
			EntityResolver resolver)
		throws IOException, XmldsigCanonicalizationException, 
		       XmldsigTransformException, XmldsigException,
		       XmldsigKeyException
	{
		// Convert to an InputSource
		InputSource source = streamToInputSource (xmlData);

		// Parse, sign document and get back a DOM Document
		Document doc = null;
		// ParserConfigurationException escapes parseAndSign unwrapped and is mapped here to
		// XmldsigException; parse errors already arrive as XmldsigKeyException.
		try {
			doc = parseAndSign (source, resolver);
		}
		catch (ParserConfigurationException e) {
			throw new XmldsigException ("Error initializing XML parser", e);
		}

		// Check output stream, if null get stdout
		if (output == null) {
			// With no stream given, the document goes to stdout, and the close below then closes
			// System.out as well.
			output = System.out;
		}
		// The writer's charset and the OutputFormat encoding must stay the same, or the bytes
		// would not match the encoding named in the XML declaration.
		Writer writer = new OutputStreamWriter (output, "UTF-8");

		// Setup output format
		OutputFormat format = new OutputFormat (doc, "UTF-8", false);
		// No indentation and preserved whitespace keep the serialized text as it was signed. A
		// change inside signed content would break its digest on verification.
		format.setPreserveSpace (true);

		// Serialize to the writer
		Serializer serializer = new XMLSerializer (format);
		serializer.setOutputCharStream(writer);
		serializer.asDOMSerializer ().serialize (doc);
		// Closing flushes the encoder's buffered bytes and also closes the caller's stream.
		writer.close ();
	}


	/**
	 *  Parse XML document and sign the document. The signed document is then
	 *  serialized and returned as an InputStream.
	 *
	 *  @param ras XML document to sign
	 *  @param resolver EntityResolver
	 */
	public InputStream signToInputStream (InputStream ras, 
			EntityResolver resolver)
		throws IOException, XmldsigCanonicalizationException, 
		       XmldsigTransformException, XmldsigException,
		       XmldsigKeyException
	{
		InputStream stream = null;
		// The whole signed document is serialized into memory before this stream is returned.
		stream = new VirtualDataInputStream (signToVirtualData (
					ras, resolver));
		return stream;
	}


	/**
	 *  Parse XML document and sign the document. The signed document is then
	 *  serialized into a VirtualData buffer.
	 *
	 *  @param ras XML document to sign
	 *  @param resolver EntityResolver
	 */
	public VirtualData signToVirtualData (InputStream ras, 
			EntityResolver resolver)
		throws IOException, XmldsigCanonicalizationException, 
		       XmldsigTransformException, XmldsigException,
		       XmldsigKeyException
	{
		// Convert to an InputSource
		InputSource source = streamToInputSource (ras);

		// Parse, sign document and get back a DOM Document
		Document doc = null;
		try {
			doc = parseAndSign (source, resolver);
		}
		catch (ParserConfigurationException e) {
			throw new XmldsigException ("Error initializing XML parser", e);
		}

		// Setup output format
		VirtualData vdata = new VirtualData ();
		VirtualDataOutputStream vdos = new VirtualDataOutputStream (vdata);
		Writer writer = new OutputStreamWriter (vdos, "UTF-8");
		OutputFormat format = new OutputFormat (doc, "UTF-8", false);
		format.setPreserveSpace (true);

		// Serialize to the writer
		Serializer serializer = new XMLSerializer (format);
		serializer.setOutputCharStream(writer);
		serializer.asDOMSerializer ().serialize (doc);
		// Closing flushes the writer; without it, the end of the document would be missing from
		// vdata.
		writer.close ();

		return vdata;
	}


	/**
	 *  Parse XML document and sign the document. The signed document and
	 *  its digest values are returned in a ResourceStreamHolder.
	 *
	 *  @param ras XML document to sign
	 *  @param resolver EntityResolver
	 */
	public ResourceStreamHolder signStreamToResult (InputStream ras, 
			EntityResolver resolver)
		throws IOException, XmldsigCanonicalizationException, 
		       XmldsigTransformException, XmldsigException,
		       XmldsigKeyException
	{
		// Convert to an InputSource
		InputSource source = streamToInputSource (ras);

		// Create a DocumentBuilderFactory that handles namespaces
		DocumentBuilderFactory documentBuilderFactory = 
			DocumentBuilderFactory.newInstance ();
		log ("JAXP DBF impl: " + documentBuilderFactory.getClass ().getName ());
		documentBuilderFactory.setNamespaceAware (true);

		// Parse the XML file into a DOM Document
		Document doc = null;
		try {
			// External general and parameter entities are turned off so the parser does not expand
			// them. Because these calls sit inside the try, a parser that rejects them is reported
			// as XmldsigKeyException.
			documentBuilderFactory.setFeature (
					"http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature (
					"http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder documentBuilder = 
				documentBuilderFactory.newDocumentBuilder ();
			documentBuilder.setErrorHandler (
					new StandardErrorHandler ());
			doc = documentBuilder.parse (source);
		}
		catch (Exception ex) {
			throw new XmldsigKeyException (
					"Error parsing the XML document template", ex);
		}

		// Sign the document
		return signDocumentToResult (doc, resolver);
	}


	/**
	 *  Sign the document. The signed document and its digest values are
	 *  returned in a ResourceStreamHolder.
	 *
	 *  @param doc Document to sign
	 *  @param resolver EntityResolver
	 */
	public ResourceStreamHolder signDocumentToResult (Document doc, 
			EntityResolver resolver)
		throws IOException, XmldsigCanonicalizationException, 
		       XmldsigTransformException, XmldsigException,
		       XmldsigKeyException
	{
		ResourceStreamHolder result = new ResourceStreamHolder ();

		try {
			signDocument (doc, resolver);

			//  Get the digest values from the Signature's Reference elements.
			NodeList nl = doc.getElementsByTagNameNS (
					"http://www.w3.org/2000/09/xmldsig#", 
					"DigestValue");
			// Signing fills in the DigestValue of every Reference. If none exist there is nothing
			// to report, and the call fails.
			if (nl == null || nl.getLength () == 0) {
				throw new XmldsigKeyException ("No <DigestValue>" +
						" elements defined in signed document");
			}
			
			int digestCount = nl.getLength ();
			// Digest values of all signatures are collected in document order, one entry per
			// DigestValue element.
			String [] donorFilenames = new String[digestCount];
			for (int index = 0; index < digestCount; ++index) {	
				Node digestValueElement =
					((Element) nl.item (index)).getFirstChild ();
				if (digestValueElement != null &&
						digestValueElement.getNodeType () == 
						Node.TEXT_NODE) {
					donorFilenames[index] = digestValueElement.getNodeValue ();
				}
				else
					donorFilenames = null;
			}

			result.setNames (donorFilenames);
		}
		catch (ParserConfigurationException e) {
			throw new XmldsigException ("Error initializing XML parser", e);
		}

		// Setup output format
		VirtualData vdata = new VirtualData ();
		VirtualDataOutputStream vdos = new VirtualDataOutputStream (vdata);
		Writer writer = new OutputStreamWriter (vdos, "UTF-8");
		OutputFormat format = new OutputFormat (doc, "UTF-8", false);
		format.setPreserveSpace (true);

		// Serialize to the writer
		Serializer serializer = new XMLSerializer (format);
		serializer.setOutputCharStream(writer);
		serializer.asDOMSerializer ().serialize (doc);
		writer.close ();

		
		// Set the stream
		result.setStream (new VirtualDataInputStream (vdata));

		return result;
	}

	
	/**
	 *  Parse XML document, sign the document.
	 *
	 *  @param source XML document to sign
	 *  @param resolver Reference EntityResolver
	 *
	 *  @return Document
	 */
	protected Document parseAndSign (InputSource source,
			EntityResolver resolver)
		throws IOException, XmldsigCanonicalizationException, 
		       XmldsigTransformException, XmldsigException,
		       XmldsigKeyException, ParserConfigurationException
	{
		// The certificate and key are checked before parsing, so a misconfigured instance fails
		// before the input is read.
		if (signingCertificate == null)
			throw new XmldsigTransformException (
					"X509Certificate cannot be null, " +
					"XmlDsigUtil was not properly initialized");

		if (signingKey == null)
			throw new XmldsigTransformException (
					"Key cannot be null, " +
					"XmlDsigUtil was not properly initialized");

		if (source == null)
			throw new XmldsigException (
					"XML InputSource cannot be null, " +
					"XmlDsigUtil was not properly initialized");

		// Reset timer
		resetTimers ();
		long start = System.currentTimeMillis ();

		// Create a DocumentBuilderFactory that handles namespaces
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.
			newInstance ();
		log ("JAXP DBF impl: " + documentBuilderFactory.getClass ().getName ());
		documentBuilderFactory.setNamespaceAware (true);
		// These feature calls sit outside any try, so a parser that rejects them throws
		// ParserConfigurationException to the caller, where the public methods map it to
		// XmldsigException.
		documentBuilderFactory.setFeature (
				"http://xml.org/sax/features/external-general-entities", false);
		documentBuilderFactory.setFeature (
				"http://xml.org/sax/features/external-parameter-entities", false);

		DocumentBuilder documentBuilder = 
			documentBuilderFactory.newDocumentBuilder ();
		documentBuilder.setErrorHandler (
				new StandardErrorHandler ());

		// Parse the XML file into a DOM Document using an InputSource
		Document doc = null;
		try {
			// Any parse failure, including an I/O error on the source, is reported as
			// XmldsigKeyException.
			doc = documentBuilder.parse (source);
		}
		catch (Exception ex) {
			throw new XmldsigKeyException (
					"Error parsing the XML document template", ex);
		}

		signDocument (doc, resolver);

		return doc;
	}


	/**
	 *  Sign every Signature element of the document in place.
	 *
	 *  @param doc Document to sign
	 *  @param resolver Reference EntityResolver
	 */
	protected void signDocument (Document doc,
			EntityResolver resolver)
		throws IOException, XmldsigCanonicalizationException, 
		       XmldsigTransformException, XmldsigException,
		       XmldsigKeyException, ParserConfigurationException
	{
		// Checked again because signDocumentToResult calls this method directly with a
		// caller-built Document.
		if (signingCertificate == null)
			throw new XmldsigTransformException (
					"X509Certificate cannot be null, " +
					"XmlDsigUtil was not properly initialized");

		if (signingKey == null)
			throw new XmldsigTransformException (
					"Key cannot be null, " +
					"XmlDsigUtil was not properly initialized");

		if (doc == null)
			throw new XmldsigException (
					"XML DOM Document cannot be null, " +
					"XmlDsigUtil was not properly initialized");

		// Reset timer
		resetTimers ();
		long start = System.currentTimeMillis ();

		long temp = System.currentTimeMillis ();
		parseTime += (temp - start);

		// Find the Signature elements in the document
		NodeList sl = doc.getElementsByTagNameNS (
				"http://www.w3.org/2000/09/xmldsig#", 
				"Signature");
		// The template must already contain at least one Signature element. This method fills in
		// existing ones and never creates one.
		if (sl.getLength () == 0) {
			throw new XmldsigKeyException ("No" +
					" <Signature> element defined" +
					" in document template");
		}

		long end = System.currentTimeMillis ();

		// Create the signature context
		SignatureContext context = new SignatureContext ();
		context.setEntityResolver (resolver);
		// Same-document references are resolved against this DOM through the ID resolver; other
		// references go through the caller's entity resolver.
		context.setIDResolver (new AdHocIDResolver (doc));
		if (debugEnabled)
			context.setResourceShower (new ConsoleResourceShower (this));

		// Create a KeyInfo and add the cert and public key
		KeyInfo keyInfo = new KeyInfo ();
		// One KeyInfo, built from the signing certificate, is inserted into every Signature
		// element in the loop below.
		KeyInfo.X509Data x509data = new KeyInfo.X509Data ();
		x509data.setCertificate (signingCertificate);
		x509data.setParameters (signingCertificate, true,
				true, true);
		keyInfo.setX509Data (new KeyInfo.X509Data [] {x509data});
		keyInfo.setKeyValue (signingCertificate.getPublicKey ());

		// Sign the documents
		try {
			// Each Signature gets its KeyInfo before sign is called, so the signing certificate
			// and public key are in the element that is signed. The first failure stops the loop,
			// with earlier elements already signed.
			for (int i = 0; i < sl.getLength (); ++i) {
				//Reset the timer
				long signStart = System.currentTimeMillis();

				// Setup target Signature
				Element sigElem = (Element) sl.item (i);

				// Insert <KeyInfo> element
				keyInfo.insertTo (sigElem);

				//The SignatureMethod will depend on the key specified in
				// the first argument
				context.sign (sigElem, signingKey);

				end = System.currentTimeMillis ();
				signingTime += (end - signStart);
			}
		} catch (Exception ex) {
			// The stack trace goes to stderr whether or not debugging is enabled, and any failure
			// is reported as XmldsigCanonicalizationException.
			ex.printStackTrace ();
			throw new XmldsigCanonicalizationException (
					"Signing of XML resource failed", ex);
		}

		long finish = System.currentTimeMillis ();
		// Whatever time follows the last sign call is booked as serializeTime.
		serializeTime += (finish - end);
		totalTime += (finish - start);
	}


	/**
	 *  Parse an XML stream containing a signed XML Document and verify its
	 *  first signature with the key found from its KeyInfo. The certificates
	 *  are checked with a path validator built from the key store and the
	 *  given certificate store.
	 *
	 *  @param xmlStream source data stream, not null
	 *  @param resolver reference entity resolver
	 *  @param certStore certificate store used to find and validate
	 *  the signer's certificates
	 *
	 *  @return the verification report followed by the certificate details
	 *
	 *  @exception XmldsigDataException
	 *  @exception XmldsigResourceException
	 *  @exception XmldsigException
	 *  @exception CertificateException
	 *  @exception EnvelopedMessageException
	 *  @exception CertificatePathException
	 *  @exception XmldsigFormatException
	 */
	public String verifyStream (InputStream xmlStream, 
			EntityResolver resolver, 
			CertStore certStore) 
		throws XmldsigDataException, XmldsigResourceException,
		XmldsigException, CertificateException,
		EnvelopedMessageException, CertificatePathException, XmldsigFormatException
	{
		// Convert to an InputSource
		InputSource source = streamToInputSource (xmlStream);

		if (source == null)
			throw new XmldsigException (
					"XML InputSource cannot be null, " +
					"XmlDsigUtil was not properly initialized");

		// Create a DocumentBuilderFactory that handles namespaces
		DocumentBuilderFactory documentBuilderFactory = 
			DocumentBuilderFactory.newInstance ();
		log ("JAXP DBF impl: " + documentBuilderFactory.getClass ().getName ());
		documentBuilderFactory.setNamespaceAware (true);

		// Parse the XML file into a DOM Document
		Document doc = null;
		// ParserConfigurationException is caught before Exception, so setup failures become
		// XmldsigException while parse errors become XmldsigKeyException.
		try {
			documentBuilderFactory.setFeature (
					"http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature (
					"http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder documentBuilder = 
				documentBuilderFactory.newDocumentBuilder ();
			documentBuilder.setErrorHandler (
					new StandardErrorHandler ());
			doc = documentBuilder.parse (source);
		}
		catch (ParserConfigurationException e) {
			throw new XmldsigException ("Error initializing XML Parser", e);
		}
		catch (Exception ex) {
			throw new XmldsigKeyException (
					"Error parsing signed XML document", ex);
		}

		return verifyDocument (doc, resolver, certStore);
	}


	/**
	 *  Parse an XML stream containing a signed XML Document and verify its
	 *  first signature with the public key of the given certificate, after
	 *  validating that certificate.
	 *
	 *  @param xmlStream source data stream
	 *  @param resolver reference entity resolver
	 *  @param certStore certificate store used to validate the certificate
	 *  @param cert certificate whose key verifies the signature
	 *
	 *  @exception XmldsigDataException
	 *  @exception XmldsigResourceException
	 *  @exception XmldsigException
	 *  @exception CertificateException
	 *  @exception CertStoreException
	 *  @exception EnvelopedMessageException
	 *  @exception CertificatePathException
	 *  @exception DnParseException
	 */
	public String verifyStreamWithCertificate (InputStream xmlStream, 
			EntityResolver resolver, 
			CertStore certStore, 
			X509Certificate cert) 
		throws XmldsigDataException, XmldsigResourceException,
		XmldsigException, CertificateException,
		CertStoreException,
		EnvelopedMessageException, CertificatePathException,
		DnParseException
	{
		// Convert to an InputSource
		InputSource source = streamToInputSource (xmlStream);

		if (source == null)
			throw new XmldsigException (
					"XML InputSource cannot be null, " +
					"XmlDsigUtil was not properly initialized");

		// Create a DocumentBuilderFactory that handles namespaces
		DocumentBuilderFactory documentBuilderFactory = 
			DocumentBuilderFactory.newInstance ();
		log ("JAXP DBF impl: " + documentBuilderFactory.getClass ().getName ());
		documentBuilderFactory.setNamespaceAware (true);

		// Parse the XML file into a DOM Document
		Document doc = null;
		try {
			documentBuilderFactory.setFeature (
					"http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature (
					"http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder documentBuilder = 
				documentBuilderFactory.newDocumentBuilder ();
			documentBuilder.setErrorHandler (
					new StandardErrorHandler ());
			doc = documentBuilder.parse (source);
		}
		catch (ParserConfigurationException e) {
			throw new XmldsigException ("Error initializing XML Parser", e);
		}
		catch (Exception ex) {
			throw new XmldsigKeyException (
					"Error parsing signed XML document", ex);
		}

		return verifyDocumentWithCertificate (doc, resolver, certStore, cert);
	}


	/**
	 *  Verify the first signature of a signed XML Document with the key
	 *  found from its KeyInfo. The certificates are checked with a path
	 *  validator built from the key store and the given certificate store.
	 *
	 *  @param doc signed document
	 *  @param resolver reference entity resolver
	 *  @param certStore certificate store used to find and validate
	 *  the signer's certificates
	 *
	 *  @return the verification report followed by the certificate details
	 *
	 *  @exception XmldsigDataException
	 *  @exception XmldsigResourceException
	 *  @exception XmldsigException
	 *  @exception CertificateException
	 *  @exception EnvelopedMessageException
	 *  @exception CertificatePathException
	 *  @exception XmldsigFormatException
	 */
	public String verifyDocument (Document doc,
			EntityResolver resolver, 
			CertStore certStore) 
		throws XmldsigDataException, XmldsigResourceException,
		XmldsigException, CertificateException,
		EnvelopedMessageException, CertificatePathException, XmldsigFormatException
	{
		if (doc == null)
			throw new IllegalArgumentException ("document is null");

		Key verificationKey = null;

		// Reset timer
		resetTimers ();

		// Find Signature element.
		NodeList nl = doc.getElementsByTagNameNS (
				"http://www.w3.org/2000/09/xmldsig#", 
				"Signature");
		if (nl.getLength () == 0) {
			throw new XmldsigDataException (
					"No Signature Element contained in document");
		}
		// Only the first Signature in document order is verified; any others are ignored.
		Element sigElement = (Element) nl.item (0);

		// Verification takes its key only from the KeyInfo, so a signature without one is rejected
		// as a format error.
		Element keyInfoNode = KeyInfo.searchForKeyInfo (sigElement);
		if (keyInfoNode == null)
			throw new XmldsigFormatException (
					"KeyInfo element not present in message");

		// Resolve a verification key and return the right
		// public certificate for verification
		String details = null;
		try {
			KeyInfo keyInfo = new KeyInfo (keyInfoNode);
			Key keyValue = keyInfo.getKeyValue ();
			if (keyValue != null) {
				log ("The signature has a KeyValue element.");
				if (verificationKey == null)
					verificationKey = keyValue;
			}

			// The key from the X509Data certificates is the one used
			String[] detailArr = new String[1];
			// details receives the certificate description through this one-element array.
			verificationKey = resolveVerificationKey (keyInfo,
					certStore, detailArr);
			details = detailArr[0];
		}
		catch (CertificatePathException cpe) {
			throw cpe;
		} 
		catch (EnvelopedMessageException eme) {
			throw eme;
		} 
		catch (CertificateException ce) {
			throw ce;
		} 
		catch (XmldsigException xe) {
			throw xe;
		} 
		catch (DnParseException dnp) {
			throw new XmldsigException (dnp);
		} 
		catch (Exception ex) {
			ex.printStackTrace ();
			throw new XmldsigResourceException (ex);
		}

		// Setup the signature context with the resolvers
		SignatureContext context = new SignatureContext ();
		// Same-document references are resolved in this DOM; external ones go through the caller's
		// resolver, which is optional.
		context.setEntityResolver (resolver);
		context.setIDResolver (new AdHocIDResolver (doc));

		// Show the resolved resources when debugging
		if (debugEnabled) 
			context.setResourceShower (
					new ConsoleResourceShower (this));

		// Verify 
		long start = System.currentTimeMillis ();
		Validity validity = context.verify (sigElement, verificationKey);
		long finish = System.currentTimeMillis ();

		StringBuffer resultBuffer = new StringBuffer ();

		// Construct status message and send back in resultBuffer
		String debugStr = "\nTime to verify: " + (finish - start) + " [msec]";
		// The report starts with a newline, for example "\nTime to verify: 15 [msec]\nCore
		// Validity: OK\nSignature Validity: OK\n", followed by four lines per reference. The last
		// reference line has no trailing newline.
		resultBuffer.append (debugStr);
		resultBuffer.append ("\n");
		debugStr = (validity.getCoreValidity ())
			? "Core Validity: OK"
			: "Core Validity: NG";
		resultBuffer.append (debugStr);
		resultBuffer.append ("\n");
		debugStr = (validity.getSignedInfoValidity ())
			? "Signature Validity: OK"
			: "Signature Validity: NG (" +
			validity.getSignedInfoMessage () + ")";
		resultBuffer.append (debugStr);
		resultBuffer.append ("\n");
		int refNo = validity.getNumberOfReferences ();
		boolean isRefValid = false;
		String referenceMessage = null;
		String referenceURI = null;
		// The loop stops at the first invalid reference, leaving referenceURI and referenceMessage
		// pointing at it. Example: with three references where the second fails, lines for
		// references 0 and 1 are written and the exception names reference 1.
		for (int i = 0; i < refNo; ++i) {
			isRefValid = validity.getReferenceValidity (i);
			referenceURI = validity.getReferenceURI (i);
			referenceMessage = validity.getReferenceMessage (i);
			debugStr = "Reference[" + i + "] type: " +
				validity.getReferenceType (i);
			resultBuffer.append (debugStr);
			resultBuffer.append ("\n");
			debugStr = "Reference[" + i + "] message: " + referenceMessage;
			resultBuffer.append (debugStr);
			resultBuffer.append ("\n");
			debugStr = "Reference[" + i + "] URI: " + referenceURI;
			resultBuffer.append (debugStr);
			resultBuffer.append ("\n");
			debugStr = (isRefValid)
				? "Reference[" + i + "] Validity: OK"
				: "Reference[" + i + "] Validity: NG";
			resultBuffer.append (debugStr);
			// Stop at the first invalid reference so it is the one reported
			if (!isRefValid)
				break;
		}
		String resultStr = resultBuffer.toString ();
		if (!validity.getCoreValidity ()) {
			// isRefValid stays false when there are no references, hence the refNo check. When
			// every reference is valid, the failure lies in SignedInfo and no URI is reported.
			if (!isRefValid && refNo > 0)
				throw new XmldsigResourceException (
						resultStr, referenceURI,
						referenceMessage);
			else
				throw new XmldsigResourceException (
						resultStr, null, null);
		}
		log (resultStr);

		// The signature report comes first, then the certificate text, joined by a newline.
		return (resultStr + "\n" + details);
	}


	/**
	 *  Verify the first signature of a signed XML Document with the public
	 *  key of the given certificate, after validating that certificate.
	 *
	 *  @param doc source document with signature
	 *  @param resolver reference entity resolver
	 *  @param certStore certificate store used to validate the certificate
	 *  @param cert certificate whose key verifies the signature
	 *
	 *  @exception XmldsigDataException
	 *  @exception XmldsigResourceException
	 *  @exception XmldsigException
	 *  @exception CertificateException
	 *  @exception CertificatePathException
	 *  @exception CertStoreException
	 *  @exception EnvelopedMessageException
	 *  @exception DnParseException
	 */
	public String verifyDocumentWithCertificate (Document doc, 
			EntityResolver resolver, 
			CertStore certStore, 
			X509Certificate cert) 
		throws XmldsigDataException, XmldsigResourceException,
		XmldsigException, CertificateException,
		CertStoreException,
		EnvelopedMessageException, CertificatePathException,
		DnParseException
	{
		if (doc == null)
			throw new IllegalArgumentException ("document is null");
		if (cert == null)
			throw new IllegalArgumentException ("cert is null");

		resetTimers ();

		// Verify with the public key of the certificate validated below
		Key verificationKey = cert.getPublicKey ();
		// The certificate is validated first, so an invalid one throws before any signature work
		// is done.
		String details = describeCertificate (certStore, cert, verificationKey);

		String status = verifySignatures (doc, resolver, verificationKey);
		// verifySignatures either returns its report or throws, so the result is the report, a
		// newline, then the certificate text.
		if (status != null)
			details = (status + "\n" + details);
		return details;
	}



	/**
	 *  Parse an XML stream containing a signed XML Document and verify its
	 *  first signature with the given public key.
	 *
	 *  @param xmlStream source data stream with signature
	 *  @param resolver reference entity resolver
	 *  @param publicKey use public key to verify signature
	 *
	 *  @exception XmldsigDataException
	 *  @exception XmldsigResourceException
	 *  @exception XmldsigException
	 */
	public String verifyStreamWithKey (InputStream xmlStream, 
			EntityResolver resolver, 
			Key publicKey) 
		throws XmldsigDataException, XmldsigResourceException,
		XmldsigException
	{
		// Convert to an InputSource
		InputSource source = streamToInputSource (xmlStream);

		if (source == null)
			throw new XmldsigException (
					"XML InputSource cannot be null, " +
					"XmlDsigUtil was not properly initialized");

		// Create a DocumentBuilderFactory that handles namespaces
		DocumentBuilderFactory documentBuilderFactory = 
			DocumentBuilderFactory.newInstance ();
		log ("JAXP DBF impl: " + documentBuilderFactory.getClass ().getName ());
		documentBuilderFactory.setNamespaceAware (true);

		// Parse the XML file into a DOM Document
		Document doc = null;
		try {
			documentBuilderFactory.setFeature (
					"http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature (
					"http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder documentBuilder = 
				documentBuilderFactory.newDocumentBuilder ();
			documentBuilder.setErrorHandler (
					new StandardErrorHandler ());
			doc = documentBuilder.parse (source);
		}
		catch (ParserConfigurationException e) {
			throw new XmldsigException ("Error initializing XML Parser", e);
		}
		catch (Exception ex) {
			throw new XmldsigKeyException (
					"Error parsing signed XML document", ex);
		}

		return verifyDocumentWithKey (doc, resolver, publicKey);
	}


	/**
	 *  Verify the first signature of a signed XML Document with the given
	 *  public key.
	 *
	 *  @param doc source document with signature
	 *  @param resolver reference entity resolver
	 *  @param publicKey use public key to verify signature
	 *
	 *  @exception XmldsigDataException
	 *  @exception XmldsigResourceException
	 *  @exception XmldsigException
	 */
	public String verifyDocumentWithKey (Document doc, 
			EntityResolver resolver, 
			Key publicKey) 
		throws XmldsigDataException, XmldsigResourceException,
		XmldsigException
	{
		// These exceptions are unchecked and not in the throws clause, so a null document or key
		// never reaches the signature library.
		if (doc == null)
			throw new IllegalArgumentException ("document is null");
		if (publicKey == null)
			throw new IllegalArgumentException ("publicKey is null");

		return verifySignatures (doc, resolver, publicKey);
	}


	
	/**
	 *  Verify the first Signature element of the document
	 *  using the verification key given.
	 *
	 *  @param doc required document
	 *  @param resolver optional entity resolver
	 *  @param key required key for verifying signature
	 */
	protected String verifySignatures (Document doc, EntityResolver resolver, 
			Key key)
		throws XmldsigResourceException, XmldsigDataException
	{
		// Reset timer
		resetTimers ();

		// Find Signature element.
		NodeList nl = doc.getElementsByTagNameNS (
				"http://www.w3.org/2000/09/xmldsig#", 
				"Signature");
		if (nl.getLength () == 0) {
			throw new XmldsigDataException (
					"No Signature Element contained in document");
		}
		Element sigElement = (Element) nl.item (0);

		// Setup the signature context with the resolvers
		SignatureContext context = new SignatureContext ();
		context.setEntityResolver (resolver);
		context.setIDResolver (new AdHocIDResolver (doc));

		// Show the resolved resources when debugging
		if (debugEnabled) 
			context.setResourceShower (
					new ConsoleResourceShower (this));

		// Verify 
		long start = System.currentTimeMillis ();
		Validity validity = context.verify (sigElement, key);
		long finish = System.currentTimeMillis ();

		StringBuffer resultBuffer = new StringBuffer ();

		// Construct status message and send back in resultBuffer
		String debugStr = "\nTime to verify: " + (finish - start) + " [msec]";
		resultBuffer.append (debugStr);
		resultBuffer.append ("\n");
		debugStr = (validity.getCoreValidity ())
			? "Core Validity: OK"
			: "Core Validity: NG";
		resultBuffer.append (debugStr);
		resultBuffer.append ("\n");
		debugStr = (validity.getSignedInfoValidity ())
			? "Signature Validity: OK"
			: "Signature Validity: NG (" +
			validity.getSignedInfoMessage () + ")";
		resultBuffer.append (debugStr);
		resultBuffer.append ("\n");
		int refNo = validity.getNumberOfReferences ();
		boolean isRefValid = false;
		String referenceMessage = null;
		String referenceURI = null;
		for (int i = 0; i < refNo; ++i) {
			isRefValid = validity.getReferenceValidity (i);
			referenceURI = validity.getReferenceURI (i);
			referenceMessage = validity.getReferenceMessage (i);
			debugStr = "Reference[" + i + "] type: " +
				validity.getReferenceType (i);
			resultBuffer.append (debugStr);
			resultBuffer.append ("\n");
			debugStr = "Reference[" + i + "] message: " + referenceMessage;
			resultBuffer.append (debugStr);
			resultBuffer.append ("\n");
			debugStr = "Reference[" + i + "] URI: " + referenceURI;
			resultBuffer.append (debugStr);
			resultBuffer.append ("\n");
			debugStr = (isRefValid)
				? "Reference[" + i + "] Validity: OK"
				: "Reference[" + i + "] Validity: NG";
			resultBuffer.append (debugStr);
			// Stop at the first invalid reference so it is the one reported
			if (!isRefValid)
				break;
		}
		String resultStr = resultBuffer.toString ();
		if (!validity.getCoreValidity ()) {
			if (!isRefValid && refNo > 0)
				throw new XmldsigResourceException (
						resultStr, referenceURI,
						referenceMessage);
			else
				throw new XmldsigResourceException (
						resultStr, null, null);
		}
		log (resultStr);

		return resultStr;
	}


	/**
	 * Determines the verification key from the X509Data of a KeyInfo. When
	 * no certificates are embedded they are looked up in the certificate
	 * store by issuer and serial number or by subject name. The certificates
	 * are validated and the public key of the first one checked is returned.
	 *
	 * @param keyInfo - KeyInfo of the signature
	 * @param certStore - certificate store for lookup and validation
	 * @param details - its first entry receives the certificate details
	 *
	 * @return the public key, or null when there is no X509Data
	 *
	 * @exception XmldsigException
	 * @exception CertificateException
	 * @exception EnvelopedMessageException
	 */
	public Key resolveVerificationKey (KeyInfo keyInfo, CertStore certStore, 
			String[] details)
		throws XmldsigException, CertificateException,
		EnvelopedMessageException, CertificatePathException,
		CertStoreException,
		DnParseException
	{
		KeyInfo.X509Data[] x509data = keyInfo.getX509Data ();
		PublicKey publicKey = null;
		// With no X509Data this returns null and leaves details untouched.
		if ( x509data != null && x509data.length > 0 ) {
			log ("The signature has one or more X509Data elements.");

			X509Certificate[] chain;
			X509Certificate[] tmp;

			// Iterate through all the X509Data elements
			for (int i = 0; i < x509data.length; ++i) {
				StringBuffer textBuf = new StringBuffer ();
				textBuf.append ("X509Data:\n");
				chain = x509data[i].getCertificates ();
				// A fresh validator is built for each X509Data. It throws EnvelopedMessageException when no
				// key store was set, so certificate-based verification needs one.
				CertificatePathValidator certPathValidator =
					buildCertPathValidator (certStore);

				// chain will be null if they aren't contained.
				// If chain is null then simply use CertStore
				// to find the certificates.
				if (chain == null || chain.length == 0) {
					// Without embedded certificates, the X509Data must name its certificate by
					// issuer and serial or by subject for the store lookup to find anything.
					String [] issuerNames = 
						x509data[i].getIssuerNames ();
					BigInteger [] serialNumbers = 
						x509data[i].getSerialNumbers ();

					DistinguishedName subjectDN = null;
					BigInteger serialNumber = null;
					Vector qualifiedCerts = new Vector ();

					// With issuer names and serial numbers, look the
					// certs up by those, falling back to subject names
					// where a pair is incomplete
					if (issuerNames != null && serialNumbers != null) {
						// Issuer names and serial numbers are paired by position. The search stops
						// at the first pair, or subject-name fallback, that puts a certificate
						// into qualifiedCerts.
						int max = issuerNames.length;
						for (int i2=0; i2 < max; ++i2) {
							subjectDN = DistinguishedName.parse (
										issuerNames [i2]);
							if (i2 < serialNumbers.length)
								serialNumber = serialNumbers [i2];
							if (subjectDN != null && serialNumber != null) {
								certStore.findBySerial (
										subjectDN,
										serialNumber,
										qualifiedCerts);
								if (qualifiedCerts == null ||
										qualifiedCerts.size () <= 0)
									continue;
								else
									break;
							}
							else {
								// When no pair can be formed for this issuer, the subject names of
								// the same X509Data are tried before moving on to the next issuer
								// name.
								String [] subjectNames = 
									x509data[i].getSubjectNames ();
								if (subjectNames == null)
									continue;
								int subjectNamesLen = 
									subjectNames.length;
								for (int i3=0; i3 < subjectNamesLen; ++i3) {
									subjectDN = DistinguishedName.parse (
												subjectNames [i3]);
									if (subjectDN != null) {
										certStore.findByIssuer (
												subjectDN, 
												qualifiedCerts);
										if (qualifiedCerts == null ||
												qualifiedCerts.size () <= 0)
											continue;
										else
											break;
									}
								}
							}
						}
					}
					else {
						String [] subjectNames = 
							x509data[i].getSubjectNames ();
						if (subjectNames != null) {
							int max = subjectNames.length;
							for (int i2=0; i2 < max; ++i2) {
								subjectDN = DistinguishedName.parse (
											subjectNames [i2]);
								if (subjectDN == null)
									continue;
								certStore.findByIssuer (
										subjectDN, qualifiedCerts);
								if (qualifiedCerts == null ||
										qualifiedCerts.size () <= 0)
									continue;
								else
									break;
							}
						}
					}
					// Whatever the lookups collected becomes the chain. An empty result gives an
					// empty chain, and this X509Data then adds no key.
					int count = qualifiedCerts.size ();
					tmp = new X509Certificate [count];
					Object [] objArr = qualifiedCerts.toArray ();
					for (int i2=0; i2 < count; ++i2)
						tmp [i2] = (X509Certificate) objArr [i2];
					chain = tmp;
				}

				int currIndex = 0;
				boolean isX509Chain = false;
				if (chain != null && chain.length != 0) {
					// With more than one certificate, the chain is validated as a whole and only
					// its last entry is described and supplies the key. Example: for three
					// certificates, entries 0 to 2 are validated together and the key of chain[2]
					// is used, unless an earlier X509Data already supplied one.
					if (chain.length > 1) {
						if (!certPathValidator.isChainTrusted (chain))
							throw new XmldsigException (
									"Cert chain is not valid");
						currIndex = chain.length - 1;
						isX509Chain = true;
					}

					textBuf.append ("\tIt has " +
							chain.length + " certificate" + 
							"(s).\n");

					// Get verification key
					for (int i2 = currIndex; i2 < chain.length; ++i2) {
						X509Certificate cert = chain[i2];

						textBuf.append ("\tCertificate Information:\n");
						textBuf.append ("\t\tVersion: " +
								cert.getVersion () + "\n");

						String certValidity = "OK";
						try {
							// A single certificate is validated on its own;
							// a chain was validated as a whole above
							if (!isX509Chain && 
									!certPathValidator.isTrusted (chain [i2]))
								throw new XmldsigException ("Cert"+
										" chain is not valid");
						} 
						catch (CertificatePathException cpe) {
							throw cpe;
						}

						// Validity is always written as OK, because a failed validation has
						// already thrown.
						textBuf.append ("\t\tValidity: " + certValidity);
						textBuf.append ("\n");
						textBuf.append ("\t\tSubjectDN: " +
								cert.getSubjectDN ());
						textBuf.append ("\n");
						textBuf.append ("\t\tIssuerDN: " +
								cert.getIssuerDN ());
						textBuf.append ("\n");
						textBuf.append ("\t\tSerial#: " +
								cert.getSerialNumber ());
						textBuf.append ("\n");
						String resultStr = textBuf.toString ();
						log (resultStr);
						// Each X509Data overwrites details[0], so the caller sees the text of the
						// last one processed, while the key comes from the first.
						if (details.length >= 1)
							details[0] = resultStr;

						// Only the first certificate reached supplies the key. Later X509Data
						// elements are still validated and can still make the call fail.
						if (publicKey == null)
							publicKey = cert.getPublicKey ();
					}
				}
			}
			return publicKey;
		}

		return publicKey;
	}


	/**
	 * Validates the certificate and describes it.
	 *
	 * @param certStore - certificate store used for validation
	 * @param cert - certificate to validate and describe
	 *
	 * @return String
	 *
	 * @exception XmldsigException
	 * @exception CertificateException
	 * @exception EnvelopedMessageException
	 */
	protected String describeCertificate (CertStore certStore, X509Certificate 
			cert, Key publicKey)
		throws XmldsigException, CertificateException,
		EnvelopedMessageException, CertificatePathException,
		CertStoreException,
		DnParseException
	{
		String resultStr = null;

		StringBuffer textBuf = new StringBuffer ();
		CertificatePathValidator certPathValidator =
			buildCertPathValidator (certStore);

		// A certificate that fails validation throws here, so the text below always reports it as
		// OK.
		if (!certPathValidator.isTrusted (cert))
			throw new XmldsigException ("Cert"+
					" chain is not valid");

		textBuf.append ("\tCertificate Information:\n");
		textBuf.append ("\t\tVersion: " +
				cert.getVersion () + "\n");
		textBuf.append ("\t\tValidity: " + "OK");
		textBuf.append ("\n");
		textBuf.append ("\t\tSubjectDN: " +
				cert.getSubjectDN ());
		textBuf.append ("\n");
		textBuf.append ("\t\tIssuerDN: " +
				cert.getIssuerDN ());
		textBuf.append ("\n");
		textBuf.append ("\t\tSerial#: " +
				cert.getSerialNumber ());
		textBuf.append ("\n");
		resultStr = textBuf.toString ();
		log (resultStr);

		if (publicKey == null)
			publicKey = cert.getPublicKey ();

		return resultStr;
	}


	/**
	 * Builds a certificate path validator that trusts the key store given at
	 * construction and uses the given certificate store.
	 *
	 * @return CertificatePathValidator
	 *
	 * @exception EnvelopedMessageException if no key store was set
	 */
	protected CertificatePathValidator buildCertPathValidator (CertStore
			authorityCertStore)
		throws EnvelopedMessageException
	{
		// The key store supplies the trusted certificates, so no certificate can be validated
		// without one. A missing certificate store is a caller error and is unchecked.
		if (keyStore == null) 
			throw new EnvelopedMessageException ("No key store specifed to set trusted certificates in default certificate path validator");
		if (authorityCertStore == null) 
			throw new IllegalArgumentException ("null certificate store provided to build default certificate path validator");

		CertificatePathValidator certPathValidator = new CertificatePathValidator ();
		certPathValidator.setKeyStore (keyStore);
		certPathValidator.setCertStore (authorityCertStore);
		return certPathValidator;
	}


}
