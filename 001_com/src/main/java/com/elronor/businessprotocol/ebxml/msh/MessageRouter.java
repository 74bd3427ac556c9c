package com.elronor.businessprotocol.ebxml.msh;

import com.elronor.businessprotocol.msh.MessageServiceHandlerFactory;
import com.elronor.crossworks.CertStoreHandler;
import com.elronor.crossworks.certstore.CertStore;
import com.elronor.crossworks.certstore.CertStoreException;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.x509.CertificatePathValidator;
import com.elronor.packager.DocumentPackager;
import com.elronor.packager.PackagerException;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ApplicationDocumentFactoryAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.DigestAlgorithm;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.DocumentFactoryException;
import com.elronor.packager.framework.EncryptionAlgorithm;
import com.elronor.packager.framework.refimpl.Document;
import com.elronor.packager.framework.refimpl.DocumentFactory;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * The MessageRouter is an example servlet to use as the ebXML message dispatcher.
 * NOTE: Only POST methods are supported.
 *
 */
public class MessageRouter extends HttpServlet
{
	// log4j.
	static Logger			log							= Logger.getLogger(MessageRouter.class.getName());

	// Constants.
	protected static final String	NEW_LINE			= "\n";
	protected static final String	CR_NEW_LINE			= "\r\n";
	protected static final String	CR					= "\r";
    protected static final String   COLON				= ":";
    protected static final String   SPACE				= " ";

	// Runtime properties.
	protected String				 _log4jProps		= null;
	protected String				_mshConfigPath		= null;
	ServletContext					_servletContext		= null;
	boolean							_logEnabled			= false;
	protected boolean 				_debug				= true;
  protected CycloneKeyStore _keystore = null;
	protected String _keystoreFilename = null;
	protected String				_keystorePassword	= null;
	protected String				_keystoreUser		= null;
	protected String				_keystoreUserPassword		= null;

	protected String _signingKeyAlias = null;
	protected String _signingKeyPassword = null;
	protected String _encryptionKeyAlias = null;
	protected String _encryptionKeyPassword = null;
	protected String _encryptionCertificateIssuerName = null;
	protected String				_encryptionCertificateSerialNumber	= null;
	protected static int							_certStoreOpenCount	= 0;
	protected static int							_valenceOpenCount	= 0;
    protected static CertStore							_certstore			= null;
	protected CertStoreHandler							_validator			= null;
	protected boolean								_signHeaderContainer= true;
	protected boolean								_signPayload		= true;
	protected boolean								_envelopePayload	= true;
	protected String					_tempDir			= null;


	// Converter and accessor objects.
    protected ApplicationDocumentFactoryAdapter 	_documentFactory	= null;
    protected DocumentPackager 		_packager			= null;

  protected MessageServiceHandlerFactory _mshFactory = null;

    /**
     * Overridden to read the configuration and create the MessageServiceHandlerFactory
     * used in processing incoming messages.
     * @param config	ServletConfig object as defined in the servlet API.
     * @exception ServletException	Thrown by the parent class or if initialization fails.
     * @see MessageServiceHandlerFactory
     * @see HttpServlet#init
     */
    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);
        // Get the properties
        ResourceBundle bundle = ResourceBundle.getBundle("message_router");
        // Initialize log4j.
        _log4jProps = bundle.getString("log4jProperties");
        if (_log4jProps != null && _log4jProps.length() > 0)
        {
            PropertyConfigurator.configure(_log4jProps);
        }
        else
        {
            BasicConfigurator.configure();
        }
        // Read log property.
        String str = bundle.getString("logEnabled");
        log.debug("logEnabled property = " + str);

        _tempDir	= bundle.getString("tempDir");

        // Enable logging.
        _logEnabled	= (str != null) && str.equals("true");

        // Read debug property.
        str = bundle.getString("debug");
        log.debug("debug property = " + str);

        // Enable debug

        _debug		= (str != null) && str.equals("true");

        _servletContext	= getServletConfig().getServletContext();

        // Get MCD handler config property.
        _mshConfigPath	= bundle.getString("msh_config");
        log.debug("mcdHandler_config property = " + _mshConfigPath);

        // Read signHeaders property.
        str = bundle.getString("signHeaders");
        log.debug("signHeaders property = " + str);

        // Get the doSigning property.
        _signHeaderContainer	= (str != null) && str.equals("true");

        // Read signPayload property.
        str = bundle.getString("signPayload");
        log.debug("signPayload property = " + str);

        // Get the signPayload property.
        _signPayload	= (str != null) && str.equals("true");

			// Read envelopePayload property.
			str = bundle.getString("envelopePayload");
            log.debug("envelopePayload property = " + str);

			// Get the doEnveloping property.
			_envelopePayload	= (str != null) && str.equals("true");


        try
            {
                _keystoreFilename = bundle.getString("keystore");
                log.debug("keystore property = " + _keystoreFilename);

                _keystorePassword = bundle.getString("storepass");
                log.debug("storepass property = ********");

                _keystoreUser = bundle.getString("alias");
                log.debug("alias property = " + _keystoreUser);

                _keystoreUserPassword = bundle.getString("keypass");
                log.debug("keypass property = ********");

_keystore = CycloneKeyStore.getInstance(_keystoreFilename, _keystoreUser,
										    _keystorePassword.toCharArray());

				// Stash signing and encryption key information.
                _signingKeyAlias = _keystore.getSigningAlias();
				_signingKeyPassword	= _keystoreUserPassword;
                _encryptionKeyAlias = _keystore.getEncryptionAlias();
				_encryptionKeyPassword	= _keystoreUserPassword;

				_encryptionCertificateIssuerName	=
					bundle.getString("encryptionCertificateIssuerName");
				
				log.debug("encryptionCertificateIssuerName property = " + _encryptionCertificateIssuerName);

				_encryptionCertificateSerialNumber	=
					bundle.getString("encryptionCertificateSerialNumber");
				
				log.debug("encryptionCertificateSerialNumber property = " + _encryptionCertificateSerialNumber);

				// Open the cert store.
				openCertificateStore();

				// Create the package validator.
				_validator	= new CertificatePathValidator();
			
				// Load the keys.
				_validator.setKeyStore(_keystore);
				_validator.setCertStore(_certstore);

				// Create document factory, packager and handler factory.
				_documentFactory	= DocumentFactory.getInstance();
                _packager = new DocumentPackager(_documentFactory, _certstore);

        	_mshFactory = MessageServiceHandlerFactory.getInstance(_mshConfigPath, _documentFactory);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();

                throw new ServletException(ex.getMessage());
            }
    }


    /**
     * Overridden to close CertStore.
     * @see HttpServlet#destroy
     */
    public void destroy()
    {
        try
        {
			closeCertificateStore();
        }
        catch (Exception ex)
        {
            // Dump to console.
			ex.printStackTrace();
        }
    }



    /**
     * Overridden to handle all GET requests.
     * @param req	HttpServletRequest
     * @param resp	HttpServletResponse
     * @exception IOException	Thrown by the parent class.
     * @exception ServletException	Thrown by the parent class.
     * @see HttpServlet#doGet
     */
    public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException
    {
        PrintWriter writer = resp.getWriter();

        resp.setContentType("text/html");

        // Compose Not Supported message.
        writer.println("<html>");
        writer.println("<head>");
        writer.println("<title>ebXML MessageRouter - GET not supported only POST</title>");
        writer.println("</head>");
        writer.println("<body>");

        writer.println("</body></html>");
    }



    /**
     * Overridden to support handling of all POST requests.  Use a MessageServiceHandler
     * obtained from the factory created at initialization of this servlet to handle
     * the incoming document, and then send the HttpServletResponse if one is called for.
     * @param req	HttpServletRequest
     * @param resp	HttpServletResponse
     * @exception ServletException	Thrown by the parent class.
     * @exception IOException	Thrown by the parent class.
     * @see HttpServlet#doPost
     */
    public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
    {
        // 1st create new input stream from headers and servlet input stream.
        InputStream	is			= getDocument(req);

        PrintWriter os	= null;

        if (req.getContentLength() <= 0)
        {
            log.info(">>>> empty document received...");

            resp.sendError(HttpServletResponse.SC_LENGTH_REQUIRED);
        }
        else
        {
            try
            {
                // Setup incoming Document
                ApplicationDocumentAdapter adapter	= buildDocumentFromStream(is);

                // Unpackage the incoming document.
                _packager.unpackageAttachments(adapter);

                // Get the handler for this message and let it handle the message.
                ApplicationDocumentAdapter	outDocument	=
                    _mshFactory.getHandler(adapter).handleMessage(adapter);

                // If the message handler returned an adapter, provide a response.
                if (outDocument != null)
                {
                    log.debug(
                        ">>>> Pre-packaged response document contains "
                    + outDocument.getContents().size()
                    + " contents");

                    setDocumentSecurity(outDocument);

                    log.debug(">>>> Set response document security");
                    packageDocument(outDocument);
                    log.debug(">>>> Packaged response document");

                    // Check to see if we have any content in the response adapter.
                    ContentList	responseContents	= outDocument.getContents();
                    log.debug(
                        ">>>> Packaged response document contains "
                        + responseContents.size()
                        + " contents");

                    if ((responseContents != null) && (responseContents.size() == 1))
                    {
                        // Write all (really only 1) contents.
                        VirtualData content	= responseContents.get(0).getVirtualData();

                        log.debug(
                            ">>>> Writing "
                        + content.length()
                        + " bytes from response document to Servlet response stream");

                        if (content != null)
                        {
                            content.writeTo(resp.getOutputStream());
                        }
                    }
                }
            }
            catch (Exception ex)
            {

                ex.printStackTrace();

                // Return bad request code to sender.
                String message = "Error unmarshalling envelope: " + ex.getMessage();
                resp.sendError(HttpServletResponse.SC_BAD_REQUEST, message);
            }
        }
    }


    /* Returns an input stream to read from servlet input stream and any
     * removed MIME headers.
     */
    protected InputStream getDocument(HttpServletRequest req) throws IOException
    {
        StringBuffer	buffer	= new StringBuffer();

        InputStream	payload	= null;
        InputStream	is	= null;

        // Catch and append removed MIME headers to front of servlet input stream.
        Enumeration e = req.getHeaderNames();
        while (e.hasMoreElements())
        {
            String name = (String) e.nextElement();

            log.debug(">>>>> Appending removed MIME header: " + name);

            String value	= req.getHeader(name);

            // Append the header name.
            buffer.append(name);
            buffer.append(COLON);

            // Append a blank space.
            buffer.append(SPACE);

            // Append the value.
            buffer.append(value);

            // Terminate the line.
            buffer.append(CR_NEW_LINE);
        }

        // Terminate the header with a blank line.
        buffer.append(CR_NEW_LINE);

        BufferedInputStream bis	= new BufferedInputStream(req.getInputStream());

        VirtualData	headers	= new VirtualData(buffer.toString().getBytes());

        headers.readFrom(bis);

        // Convert headers and document alltogether.
        InputStream	headerAndDoc	= new VirtualDataInputStream(headers);
        if (_debug)
        {
            saveFile(new VirtualDataInputStream(headers), "postdata_");
        }

        return headerAndDoc;
    }


    /**
     * Saves contents of is to file using filename pattern supplied in
     * filenamePrefix + time millis + ".txt".
     * @param is
     * @param filenamePrefix
     * @throws IOException
     * @throws FileNotFoundException
     */
    protected void saveFile(InputStream is, String filenamePrefix) throws IOException, FileNotFoundException
    {

        if (_tempDir != null && _tempDir.length() != 0)
        {
            File	TMP_DIRECTORY	= new File(_tempDir);

            if (TMP_DIRECTORY.isDirectory())
            {

                File	tempFile	=
                    new File(
                        TMP_DIRECTORY,
                        filenamePrefix + System.currentTimeMillis() + ".txt");

                FileOutputStream	os	= new FileOutputStream(tempFile);

                VirtualData	vp = new VirtualData();

                vp.readFrom(is);
                vp.writeTo(os);

                os.flush();
                os.close();

                log.debug(
                    ">>>> Saved Servlet InputStream content to temp directory: "
                    + _tempDir
                    + " as "
                    + tempFile.getName());

            }

        }
    }


    /**
     * Initialize Crossworks, open the CertStore and increment the open counter.
     * Use a Java lock on the CertStore initialization.
     * @throws CertStoreException
     */
    protected synchronized void openCertificateStore() throws CertStoreException
    {
        synchronized (MessageRouter.class)
        {
        // Only do this if we are the first servlet to initialize.
        if (_certStoreOpenCount++ == 0)
        {
					com.elronor.crossworks.CrossworksContext.getInstance().initialize();

            // Initialize CertStore.
			_certstore = new CertStore();
            _certstore.open();

            log.info(">>>> Initialized Crossworks and opened certificate store!");
        }
        }
    }


    /**
     * Decrement the open counter and close the CertStore when it reaches zero.  Use a Java lock on the
     * CertStore shutdown.
     * @throws CertStoreException
     */
    protected synchronized void closeCertificateStore() throws CertStoreException
    {
        synchronized (MessageRouter.class)
        {
        if (_certStoreOpenCount > 0 && --_certStoreOpenCount > 0)
        {
            return;
        }

        if( _certstore != null )
        {
            // Close the certificate store.
            _certstore.close();

            _certstore	= null;

            log.info(">>>> Closed certificate store!");
        }
        }

    }


	 protected ApplicationDocumentAdapter buildDocumentFromStream(InputStream is)
		 throws DocumentAccessException, DocumentFactoryException, IOException
	{
		ApplicationDocumentAdapter	doc	= null;

		if (is != null)
		{
			// Get new Document from Document FactoryAdapter.
			doc	= _documentFactory.createDocument();

			// Build document from incoming headers and payload.
			VirtualData	payload	= new VirtualData();

			payload.readFrom(is);

			// Stash MIME heders and payload in new Document.
			doc.addContent(payload, null);

			log.debug(">>>> Created ApplicationDocumentAdapter from Servlet InputStream");
		}

		return doc;
	}


	/**
	 * The following method sets security properties on the passed in ApplicationDocumentAdapter.
	 *
	 * @precondition The ApplicationDocumentAdapter instance has not been packaged yet.
	 * @precondition The ApplicationDocumentAdapter instance has not been encrypted yet.
	 * @postcondition All required security properties have been set in the ApplicationDocumentAdapter
	 * instance needed to securely deliever this ApplicationDocumentAdapter instance whether the messageServiceHandler
	 * uses the packaging methods of the Packager, or the Packaging methods of the
	 * ApplicationDocumentAdapter interface.
	 * @param adapter	ApplicationDocumentAdapter instance to secure.
	 * @throws DocumentAccessException	Thrown by the ApplicationDocumentAdapter methods if there are any errors accessing
	 * the ApplicationDocumentAdapter payload.
	 */
	protected void setDocumentSecurity(ApplicationDocumentAdapter adapter) throws DocumentAccessException
	{
		// Make sure MIME headers are signed by using setShouldContainerBeSigned.
		((Document)adapter).setShouldContainerBeSigned(_signHeaderContainer);

		// Use this element-content pair to identify the certificate to be used.
		if ( (_encryptionCertificateIssuerName != null && _encryptionCertificateIssuerName.length() > 0) &&
			(_encryptionCertificateSerialNumber != null && _encryptionCertificateSerialNumber.length() > 0) )
		{
			((Document)adapter).setEncryptionCertificateIssuerName(_encryptionCertificateIssuerName);
			((Document)adapter).setEncryptionCertificateSerialNumber(_encryptionCertificateSerialNumber);

			// Set enveloping.
			((Document)adapter).setShouldPayloadBeEnveloped(_envelopePayload);

			// Set the encryption algorithm.
			((Document)adapter).setEncryptionAlgorithm(EncryptionAlgorithm.TRIPLE_DES_EDE_CBC);
			log.debug( ">>>> Setting encryption algorithm in response document: " +
			EncryptionAlgorithm.TRIPLE_DES_EDE_CBC );

			// Set the encryption key length.
			((Document)adapter).setEncryptionKeyLength(168);
			log.debug( ">>>> Setting encryption key length in response document: " + 168 );

			// Set digest algorithm.
			((Document)adapter).setDigestAlgorithm(DigestAlgorithm.SHA1);
			log.debug( ">>>> Setting digest algorithm in response document: " +
			DigestAlgorithm.SHA1 );
		}

		// Set signing in the MIME headers and payload.
		((Document)adapter).setShouldPayloadBeSigned(_signPayload);

		// Set the key store information.
		((Document)adapter).setKeyStoreName(_keystoreFilename);
		((Document)adapter).setKeyStoreUser(_keystoreUser);
		((Document)adapter).setKeyStorePassword(_keystorePassword);
		((Document)adapter).setKeyPassword(_keystoreUserPassword);
	}


	/**
	 * The following method performs the packaging steps necessary to send a
	 * ApplicationDocumentAdapter.  The packaging steps include MIME prepackaging and
	 * any encryption/decryption or signing/validation that the Document instance
	 * specifices.  This implementation calls packageDocument on the
	 * DocumentPackager and then promotes the Document.
	 * <p>
	 * The following is an example of how a MessageServiceHandler would use this method.
	 *<p>
	 * <CODE>
	 * protected ApplicationDocumentAdapter doSOMEACTION	(ApplicationDocumentAdapter inDocument)<br>
	 * &#160&#160&#160{<br>
	 * &#160&#160&#160&#160&#160 	[misc. code before packaging]<br>
	 * &#160&#160&#160&#160&#160	_packager.packageDocument(inDocument);<br>
	 * &#160&#160&#160&#160&#160	[misc. code after packaging]<br>
	 * &#160&#160&#160}
	 * </CODE>
	 *<p>
	 *
	 * @precondition This method should only be called with an ApplicationDocumentAdapter
	 * instance whose security properties have been set by calling the
	 * setDocumentSecurity method.
	 * @param adapter	ApplicationDocumentAdapter instance to package.
	 * @throws PackagerException	Thrown by the DocumentPackager if any exceptions
	 * occur when performing the packaging steps necessary prior to delivery of a
	 * ApplicationDocumentAdapter.
	 * @throws DocumentAccessException	Thrown by ApplicationDocumentAdapter access methods
	 * if any errors occur while accessing the ApplicationDocumentAdapter payload.
	 */
	protected void packageDocument(ApplicationDocumentAdapter adapter)
		throws PackagerException, DocumentAccessException, RemoteException
	{
		// Package the document.
		_packager.packageDocument(adapter);

		// Tell Document payload has changed.
		((Document)adapter).promote();
	}
}
