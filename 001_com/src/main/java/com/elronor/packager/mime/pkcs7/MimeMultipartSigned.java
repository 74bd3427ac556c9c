package com.elronor.packager.mime.pkcs7;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.CertificatePathException;
import com.elronor.crossworks.CertStoreHandler;
import com.elronor.crossworks.TrustedCertificate;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.certstore.CertStore;
import com.elronor.crossworks.message.EnvelopedMessageException;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.CrossworksCrl;
import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.mime.MimeMultipartContent;
import com.elronor.packager.mime.StreamingMimeBodyPart;
import com.elronor.packager.unpackaging.Unpackager;
import com.elronor.packager.unpackaging.mime.Pkcs7ContentUnpackager;
import com.elronor.packager.unpackaging.mime.Pkcs7SignatureProvider;
import com.elronor.util.CharacterConvert;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataOutputStream;
import com.sun.mail.util.LineInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestInputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SignatureException;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;

/**
 * This class provides support for a MulitpartSigned MimeObject: a content
 * body part followed by a detached PKCS #7 signature body part.
 */
public class MimeMultipartSigned
    extends MimeMultipartContent
    implements MimeSecurityContainer, Pkcs7SignatureProvider 
{

    protected BodyPart         contentPart;
    protected MimeBodyPart     signaturePart;
    protected Pkcs7Signature   p7Signature;
    protected CertStoreHandler    pathValidator;
    protected String           contentFileName;
    protected String           contentTransferEncoding;
    protected InternetHeaders  contentHeaders = new InternetHeaders();
    protected boolean          canSetDigestAlgorithm = true;
    protected DataHandler      contentPartDh;

    protected VirtualData      bodyPartVirtualData;

    /**
     * Constructor. Creates a new multipart/signed object.
     */
    public MimeMultipartSigned()
    {
        super("signed");
        p7Signature = new Pkcs7Signature();
    }

    /**
     * Constructor. It is created from an input data source.
     * @param inputData an input data source.
     * @throws MessagingException Thrown on MIME errors.
     * @throws EnvelopedMessageException Thrown when the attached S/MIME object cannot
     * be processed.
     */
    public MimeMultipartSigned(DataSource inputData) 
    throws MessagingException, EnvelopedMessageException 
    {
        super( inputData );

        InputStream in = null;
        try
        {
            setCanSetDigestAlgorithm( false );
            String boundary;
            String boundaryStart;
            LineInputStream lineIn;
            String line;
            ContentType contentType = new ContentType(
                inputData.getContentType()
            );

            String protocol = contentType.getParameter("protocol");
            if (null == protocol) {
                throw new MessagingException("No protocol specified for mulitpart/signed");
            }
            if (protocol.equalsIgnoreCase("application/pkcs7-signature") ||
                protocol.equalsIgnoreCase("application/x-pkcs7-signature"))
            {
                boundary = contentType.getParameter("boundary");
            } else {
                throw new MessagingException("Unsupported protocol for multipart/signed: " + protocol);
            }

            AlgorithmIdentifier digestAlgorithm = null;
            try {
                digestAlgorithm = getDigestAlgorithm(contentType);
            } catch (MessagingException me) {
              // Don't have a digest algorithm so we can't properly parse this message. Let's at least try to return something to the user.
              contentPart = getBodyPart(0);
              contentPartDh = contentPart.getDataHandler();
              return;
            }


            in = inputData.getInputStream();

            lineIn = new LineInputStream( in );
            boundaryStart = "--" + boundary;

            while( null != (line = lineIn.readLine()) )
            {
                if( line.trim().equals(boundaryStart) )
                    break;
            }

            if( null == line )
                throw new MessagingException("Missing start boundary");

            p7Signature = new Pkcs7Signature( in, digestAlgorithm );
            contentPart = parseBodyPart( p7Signature.getDataStream(), boundaryStart );


            // Get the data handler from this part, which may be another
            // MimeMultipartObject.
            contentPartDh = contentPart.getDataHandler();
            signaturePart = parseBodyPart( in, boundaryStart );
            p7Signature.readFrom( signaturePart.getInputStream() );

            // Mark this as having been parsed already
            parsed = true;

        }
        catch( IOException e )
        {
            throw new MessagingException(
                "Unable to parse multipart/signed due to I/O error",
                e
            );
        }
        catch( Asn1Exception e )
        {
            throw new MessagingException(
                    "Unable to parse multipart/signed due to ASN.1 decoding problem",
                    e
            );
        }
        catch( NoSuchAlgorithmException e )
        {
            throw new MessagingException(
                    "Unable to parse multipart/signed due to unknown security algorithm",
                    e
            );
        }
        finally
        {
            if( null != in ) {
                try {
                    in.close();
                } catch( IOException e ) {
                    // ignore close errors
                }
            }
        }

    }

    /**
     * Adds a signing certificate.
     * @param cert signing certificate
     */
    public void addCertificate( CrossworksCertificate cert )
    { 
        p7Signature.addCertificate( cert );
    }

    /**
     * Adds a header to this <code>Mimeobject</code>.
     * @param name the name of the header.
     * @param value the value of the header.
     */
    public void addContentHeader( String name,
                                  String value )
    {
        contentHeaders.addHeader( name, value );
    }

    /**
     * Adds a revocation list.
     * @param crl certificate revocation list.
     */
    public void addCrl( CrossworksCrl crl )
    { 
        p7Signature.addCrl( crl );
    }

    /**
     * Returns a flag indicating whether digest algorithms can be fixed via a
     * call to <code>setDigestAlgorithm()</code> method. Generally digest
     * algorithms can never be overridden for objects that have been created 
     * from an existing multipart MimeObject.
     *
     * @return <code>true</code> digest algorithm can be set, 
     *         <code>false</code> it cannot. The algorithm is automically 
     *         determined from other information accompanying the message.
     */
    public boolean canSetDigestAlgorithm()
    { 
        return canSetDigestAlgorithm; 
    }

    /**
     * Returns the list of signing certificate.
     * @return certificate signing certificate
     */
    public CrossworksCertificate[] getCertificates()
    { 
        return p7Signature.getCertificates(); 
    }

    /**
     * Returns the content of the body part, as an <code>Object</code> 
     * depending on the content type of the body part.
     *
     * @return a language-dependent <code>Object</code> representing the body 
     *         part's content
     * @throws IOException when I/O errors occur
     * @throws MessagingException when MIME errors occur.
     */
    public Object getContent()
    throws IOException, MessagingException 
    {
        Object content = contentPartDh.getContent();
        if (content instanceof MimeContent) {
          ((MimeContent)content).setPartInfo(contentPart);
        }
        return content;
    }

    /**
     * Returns a header value.
     *
     * @param headerName The name of the requested header.
     * @return The value of the requested header as an array of strings, one
     *         string for each occurrence of the header. The strings are
     *         returned in the same order they appear in the headers.
     * @throws MessagingException when MIME errors occur.
     */
    public String[] getContentHeader( String headerName )
    throws MessagingException
    {
        // Defer to our wrapped MimeBodyPart
        if( null == contentPart )
            return contentHeaders.getHeader( headerName );
        return contentPart.getHeader( headerName );
    }

    /**
     * Returns revocation lists.
     * @return crl certificate revocation list.
     */
    public CrossworksCrl[] getCrls()
    { 
        return p7Signature.getCrls(); 
    }

    /**
     * Returns the digest.
     * @return digest the digest.
     */
    public byte[] getDigest() 
    {
        return p7Signature.getDigest();
    }

    /**
     * Returns the digest algorithm.
     * @return digestAlgorithm digest algorithm.
     */
    public AlgorithmIdentifier getDigestAlgorithm() 
    {
        return p7Signature.getDigestAlgorithm(); 
    }

    /**
     * Parses a body part up to the boundary string.
     * @param in The input stream for this BodyPart.
     * @param boundaryStart The beginning boundary string.
     * @returns The generated BodyPart
     * @throws MessagingException when errors occur during parsing.
     */
    public MimeBodyPart parseBodyPart(InputStream in,
                                      String boundaryStart)
    throws MessagingException, IOException
    {
        // Storage for boundary start characters
        byte[] boundaryBytes;
        int boundaryLength;

        boundaryLength = boundaryStart.length();
        boundaryBytes = boundaryStart.getBytes( CharacterConvert.getEncodingName() );

        InternetHeaders headers;
        InputStream 	pin = null;

        // Read the part headers
        headers = new InternetHeaders(in);
        pin = in;

        if( !pin.markSupported() )
            throw new MessagingException("Stream doesn't support mark");


        int		b;

        // This tracks Canonical Text mode
        boolean  lastWasEol = true;

        // Copy characters to the output stream until we hit a boundary line or
        // EOF
        OutputStream     outputStream;

        // There is no data associated with the MimeBodyPart yet, so create a
        // stream that will be attached to one
        outputStream = createBodyPartOutputStream();

        MessageDigest digest = null;
        if (in instanceof DigestInputStream) {
            ((DigestInputStream)in).on(false);
            digest = ((DigestInputStream)in).getMessageDigest();
        }
        BodyPartWriter digestWriter = new BodyPartWriter(this, outputStream, digest);

        // Save the CR/LF characters in case they get truncated off before the
        // next boundary
        int lastCR = -1, lastLF = -1;

        // Read characters from the input stream until either a boundary string
        // is discovered or the end of the stream is reached.
        while(true) {
            if(lastWasEol) {
                // We may have hit a boundary start string. Remember where we
                // are.
                pin.mark(boundaryLength+4+1000);

                // See if we actually hit the boundary. Read past 'boundaryLength'
                // characters as long as they match the boundary string.
                int i = 0;

                for(i = 0; i < boundaryLength; i++) {
                    if(pin.read() != (int)boundaryBytes[ i ]) {
                        break;
                    }
                }

                // If we read past the end and all of the characters matched
                // the boundary string, then this is actually a boundary
                // string. Otherwise, reset the stream and just continue on.
                if(i == boundaryLength) {
                    // If the next two characters are "--" then this is in fact
                    // the end boundary; skip past them.
                    b = pin.read();

                    if( b == '-' && pin.read() == '-' ) {
                        b = pin.read();
                    }

                    // Make sure we aren't fooled by whitespace on the end of
                    // the boundary string
                    while( b == ' ' || b == '\t' )
                        b = pin.read();

                    // If the next character was a line separator, then we have
                    // actually hit an ending boundary.  Allow that to be safe.
                    if( b == '\n' || b < 0 )
                        break;
                    else if( b == '\r' ){
                        // Mark so we can backup one character if we have to
                        pin.mark(1);
                        b = pin.read();
                        if( b != '\n' ){
                            pin.reset();
                        }
                        break;
                    }

                 }
                 // Didn't hit boundary, so just continue on
                 pin.reset();

                 // There was no boundary at this point, so we can safely write the
                 // last CR and/or LF character and set them both back to -1 in case
                 // they weren't the beginning of a real boundary
                 if( lastCR != -1 ){
                     digestWriter.write(lastCR);
                     if( lastLF != -1 ){
                         digestWriter.write(lastLF);
                     }
                     lastCR = lastLF = -1;
                 }
            } 

            // Read the next character of the part. Stop if the end was reached
            // this point.
            if( (b = pin.read()) < 0 )
                break;

            // Save the CR/LF characters in case they get truncated off before the
            // next boundary, continue otherwise resetting the status of our eol flag.
            if( b == '\r' || b == '\n' ){
                lastWasEol = true;
                lastCR = b;
                if( b == '\r' ){
                    pin.mark(1);
                    if( (b = pin.read()) == '\n' ){
                        lastLF = b;
                    }
                    else{
                        pin.reset();
                    }
                }
                continue;
            } else {
                lastWasEol = false;
            }

            // Not in data mode, put it out the the data output stream
            digestWriter.write(b);
        }

        // Flush any buffered bytes to the body part stream and the digest.
        digestWriter.flush();
        return createMimeBodyPart( headers);
    }


    /**
     * Sets a flag allowing the cryptographic algorithms to be set via the
     * <code>setDigestAlgorithm()</code> method.  Generally digest algorithms
     * can never be overridden for objects that have been created from an
     * existing multipart <code>MimeObject</code> object.
     *
     * @param flag <code>true</code> - algorithms can be overridden 
     *             <code>false</code> - they cannot 
     */
    public void setCanSetDigestAlgorithm( boolean flag ) 
    { 
        canSetDigestAlgorithm = flag; 
    }

    /**
     * Sets the signing certificate.
     * @param certs The chain of the signing certificate to set.
     */
    public void setCertificates( CrossworksCertificate[] certs )
    { 
        p7Signature.setCertificates( certs ); 
    }

    /**
     * Sets the body part content. The object is wrapped with a 
     * <code>javax.activation.DataHandler</code> before initialization.
     * If the object is a multipart <code>MimeObject</code> then the object
     * will be treated specially.
     *
     * @param content an object of the class described by contentType
     * @param contentType A MIME content type
     * @throws MessagingException if any other MIME error occurs.
     */
    public void setContent(Object content, String contentType)
    throws MessagingException 
    {
        setContent( content, contentType, null, null );
    }

    /**
     * Sets the body part content.  If the object is a multipart MimeObject
     * then the object will be treated specially.
     *
     * @param content an object of the class described by contentType
     * @param contentType A MIME content type
     * @param contentFileName A file name to associate with part
     * @param encoding A transfer encoding to put on part
     * @throws MessagingException if any other MIME error occurs.
     * @see #setDataHandler(DataHandler)
     */
    public void setContent(Object content, String contentType,
                           String contentFileName, String encoding)
    throws MessagingException 
    {
        // If the content is a Multipart, then use the multipart specialized
        // method
        if( content instanceof Multipart )
            setContent( (Multipart)content );
        else{
            setDataHandler( new DataHandler( content, contentType ) );
            this.contentFileName = contentFileName;
            contentTransferEncoding = encoding;
        }
    }

    /**
     * Sets the body part content to the specified Multipart object.
     *
     * @param content a <code>Multipart</code> object
     * @throws MessagingException if any other MIME error occurs.
     */
    public void setContent(Multipart content)
    throws MessagingException
    {
        setDataHandler( new DataHandler(content, content.getContentType() ) );
    }

    /**
     * Sets a header field on the content body part.
     * If there is an existing header field with the same headerName,
     * that field is replaced.
     *
     * @param headerName The name of the header.
     * @param headerValue The value of the header.
     */
    public void setContentHeader( String headerName,
                                  String headerValue )
    {
        contentHeaders.setHeader( headerName, headerValue );
    }

    /**
     * Sets the list of revocations lists.
     * @param crls The revocations lists to set.
     */
    public void setCrls( CrossworksCrl[] crls )
    { 
        p7Signature.setCrls( crls ); 
    }

    /**
     * Sets the body part's data from the given <code>DataHandler</code>
     * @param dh The <code>DataHandler</code> that will produce the  MIME 
     *           object's data 
     * @throws MessagingException
     */
    public void setDataHandler( DataHandler dh )
    throws MessagingException 
    {
        contentPartDh = dh;
    }


    /**
     * Sets the digest algorithm used on this object.  
     * This method has no effect if
     * <b>canSetDigestAlgorithm</b> is false.
     * @param digestAlgorithm the digest algorithm to set.
     * @throws NoSuchAlgorithmException The digest algorithm is not supported.
     */
    public void setDigestAlgorithm( AlgorithmIdentifier digestAlgorithm )
    throws NoSuchAlgorithmException 
    {
        if( canSetDigestAlgorithm() && p7Signature != null)
            p7Signature.setDigestAlgorithm( digestAlgorithm );
    }

    /**
     * Sets the signer of this object
     *
     * @param alg The signing algorithm used by this signer.
     * @param cert The signer's certificate.
     * @param key the signer's private key.
     * @throws NoSuchAlgorithmException if the algorithm is not supported
     */
    public void setSigner(AlgorithmIdentifier alg,
                          CrossworksCertificate cert,
                          PrivateKey key)
    throws NoSuchAlgorithmException 
    {
        p7Signature.setSigner( alg, cert, key );
    }


	public void unpackage(Unpackager unpackager)
	throws Exception, GeneralSecurityException {
        new Pkcs7ContentUnpackager(unpackager).unpackage(this);
	}

    /**
     * Verify the message against the certificates held by this object.
     *
     * @param store the certificates against which the message must be verified.
     * @return the verification result.
     * @throws SignatureException - there is no signature, or the wrong algorithm
     *         or an invalid key was used.
     * @throws CertificatePathException - verification error on the certification path.
     */
    public TrustedCertificate verify( CertStore   store )
    throws SignatureException, CertificatePathException, GeneralSecurityException
    {
        if( null == p7Signature )
            throw new SignatureException("No signature to verify.");
        return p7Signature.verify( store );
    }

    /**
     * Verify the message against the certificates held by this object and use the path
     * validator.
     *
     * @param store the certificates against which the message must be verified.
     * @param pathValidator the validator to use for path validation.
     * @return the verification result.
     * @throws SignatureException - there is no signature, or the wrong algorithm
     *         or an invalid key was used.
     * @throws CertificatePathException - verification error on the certification path.
     */
    public TrustedCertificate verify( CertStore   store,
                                            CertStoreHandler       pathValidator )
    throws SignatureException, CertificatePathException, GeneralSecurityException
    {
        if( null == p7Signature )
            throw new SignatureException("No signature to verify.");
        return p7Signature.verify( store, pathValidator );
    }

    /**
     *  There is no data associated with the MimeBodyPart yet, so create a
     *  stream that will be attached to one
     */
    protected OutputStream createBodyPartOutputStream() {
        bodyPartVirtualData = new VirtualData();
        return new VirtualDataOutputStream(bodyPartVirtualData);
    }


    /**
     * Create a MIME body part from the input data.
     */
    protected MimeBodyPart createMimeBodyPart(InternetHeaders headers) throws MessagingException {

        if (bodyPartVirtualData == null) {
            throw new MessagingException("No content from which to create MIME body part");
        }

        MimeBodyPart mimeBodyPart = createMimeBodyPart(headers, bodyPartVirtualData);

        bodyPartVirtualData = null;
        return mimeBodyPart;
    }


    /**
     * Returns the content type parameter for a signed message.
     *
     * @return parameters The parameter string in the content type
     * @throws MessagingException if there are problems getting the parameters.
     */
    protected String getContentTypeParameters()
    throws MessagingException {
        return  "protocol=\"application/pkcs7-signature\"" +
                ";" +
                " " +
                "micalg=\"" +
                getDigestAlgorithmString() +
                "\"";
    }


    /**
     * Extracts the digest algorithm from a ContentType's parameters.
     */
    protected AlgorithmIdentifier getDigestAlgorithm(ContentType ct) throws MessagingException
    {
        String micalg_p = ct.getParameter("micalg");
        if( null == micalg_p )
            throw new MessagingException("No MIC algorithm specified.");

        AlgorithmIdentifier digestAlgorithm;
        if (micalg_p.equalsIgnoreCase("SHA") ||
            micalg_p.equalsIgnoreCase("SHA-1") ||
            micalg_p.equalsIgnoreCase("SHA1") ||
            micalg_p.equalsIgnoreCase("RSA-SHA1"))
        {
            digestAlgorithm = AlgorithmIdentifier.sha1;
        } else if (micalg_p.equalsIgnoreCase("MD5") ||
                   micalg_p.equalsIgnoreCase("RSA-MD5"))
        {
            digestAlgorithm = AlgorithmIdentifier.md5;
        }
        else{
            throw new MessagingException("Unknown MIC algorithm: " + micalg_p);
        }
        
        return digestAlgorithm;
    }


    /**
     * Returns the string representing the digest algorithm in the MIME
     * Multipart/Signed message.
     */
    protected String getDigestAlgorithmString()
    throws MessagingException
    {
        String digestAlgorithm = null;
        AlgorithmIdentifier digestOID = getDigestAlgorithm();
        
        if( digestOID == null )
            throw new MessagingException("No MIC algorithm specified.");
        
        if( digestOID.equals( AlgorithmIdentifier.sha1 ) )
            digestAlgorithm = "sha1";
        else if( digestOID.equals(AlgorithmIdentifier.md5) )
            digestAlgorithm = "md5";
        else
            throw new MessagingException("Unknown MIC algorithm: " + digestOID.toString());

        return digestAlgorithm;
    }


    /**
     * Initializes this body part to be self-signing. The content body part is
     * prepared to accept data as signed object. This method sets up the body
     * part for a signature. Because the headers of this object are streamed,
     * the digest configuration of the body part must be set before the signed
     * data is written to the bodyPart.
     *
     * This is necessary because the headers of the content part must be
     * written before its data.
     */
    protected void initSign()
    throws MessagingException
    {
        // Create the body part with the data handler that was previously
        // set. A separate data handler was created for this part since we
        // need to differentiate the data handler of this part from the
        // data handler set for the outer object.

        contentPart = new DigestBodyPart(contentPartDh);

        if( null != contentFileName ){
            ((MimeBodyPart)contentPart).setDisposition( Part.ATTACHMENT );
            ((MimeBodyPart)contentPart).setFileName( contentFileName );
        }

        // Set content transfer encoding
        if( null != contentTransferEncoding )
            ((MimeBodyPart)contentPart).setHeader( "Content-Transfer-Encoding", contentTransferEncoding );

        // Add all of the content headers to the body part.
        if( null != contentHeaders )
            ((DigestBodyPart)contentPart).addHeaders( contentHeaders );
        
        // update headers and set content type
        ((DigestBodyPart)contentPart).updateHeaders();

        // register content part as digest listener
        ((DigestBodyPart)contentPart).setDigestListener(p7Signature);
        // create the signature part
        signaturePart =  new StreamingMimeBodyPart();
        p7Signature.setAsContent( signaturePart );

        // add the content part as the first subbody part
        addBodyPart( contentPart, 0 );
        // add signature as second sub body part
        addBodyPart( signaturePart, 1 );

        return;
    }


    /**
     * Prepares the content and signature parts via initSign() before the
     * headers are updated.
     */
    protected void updateHeaders()
    throws MessagingException 
    {
        initSign();
        super.updateHeaders();
    }

    /**
     * Passes the content transfer encoding to the PKCS #7 signature, if there
     * is one.
     *
     * @param encoding a valid MIME encoding
     */
    public void setContentTransferEncoding(String encoding) 
    {
        if( p7Signature != null ) {
            p7Signature.setContentTransferEncoding(encoding);
        }
    }


    public void setKeyStore(CycloneKeyStore keyStore, String keyAlias, String keyPassword) {
      if (p7Signature != null)
        p7Signature.setKeyStore(keyStore, keyAlias, keyPassword);
    }
}
