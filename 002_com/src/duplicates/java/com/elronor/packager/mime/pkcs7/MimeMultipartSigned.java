package com.elronor.packager.mime.pkcs7;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.PathValidator;
import com.elronor.crossworks.certstore.CertificateSource;
import com.elronor.crossworks.PathValidationException;
import com.elronor.crossworks.VerificationResult;
import com.elronor.crossworks.message.MessageException;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.x509.X509Certificate;
import com.elronor.crossworks.x509.X509Crl;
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
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;

/**
 * A multipart/signed MIME content with a PKCS #7 signature.
 *
 * <b>Packaging:</b> the content part and the signature part are created when
 * the headers are updated; the content is digested while it is written.
 *
 * <b>Unpackaging:</b> a multipart/signed DataSource is parsed into its
 * content part and signature part, after which the signature can be verified.
 */
public class MimeMultipartSigned 
	extends MimeMultipartContent  
	implements MimeSecurityContainer, Pkcs7SignatureProvider
{
	// attributes

   protected boolean canSetDigestAlgorithm=true;

   protected DataHandler contentPartDh;

   // Part interfaces
   protected MimeBodyPart signaturePart;
   protected BodyPart contentPart;

	protected Pkcs7Signature p7Signature;
   protected PathValidator pathValidator;

   protected String contentFileName;
	protected String contentTransferEncoding;
   protected InternetHeaders contentHeaders =
      new InternetHeaders();
	protected VirtualData bodyPartVirtualData;
	

//	member methods

   /**
    * Constructor for creating a new MimeMultipartSigned.
    */
   public MimeMultipartSigned()
   {
      super("signed");
      p7Signature = new Pkcs7Signature();
   }

   /**
    * Constructor for parsing a packaged multipart/signed DataSource. The
    * content part is digested while it is parsed and the signature part is
    * read into the PKCS #7 signature. If no MIC algorithm is specified, only
    * the content part is taken and the signature is not read.
    * 
    * @param  source The DataSource containing the multipart/signed.
    * @exception  MessagingException If the protocol is missing or
    *    unsupported, the start boundary is missing or the parts cannot be
    *    read.
    *
    * @see com.elronor.packager.mime.MimeMultipartContent
    * @see Pkcs7Signature
    */
   public MimeMultipartSigned(DataSource source)
      throws MessagingException, MessageException
   {
      super(source);
      try
      {
         setCanSetDigestAlgorithm(false);
         // parse the protocol and digest algorithm
         ContentType contentType =
            new ContentType(source.getContentType());
         String protocol = contentType.getParameter("protocol");
         if(protocol==null)
            throw(new MessagingException(
               "No protocol specified for mulitpart/signed"));
         else if(protocol.equalsIgnoreCase("application/pkcs7-signature")||
            protocol.equalsIgnoreCase("application/x-pkcs7-signature")) {}
         else throw(new MessagingException(
            "Unsupported protocol for multipart/signed: "+protocol));
         String boundary = contentType.getParameter("boundary");

         // parse the headers to get the digest algorithm
         AlgorithmIdentifier digestAlgorithm = null;
         try { digestAlgorithm = getDigestAlgorithm(contentType); }
         catch(MessagingException exp)
         {
            // no digest algorithm, so only the content part is taken
            contentPart = (BodyPart)this.getBodyPart(0);
            contentPartDh = contentPart.getDataHandler();
            return;
         }

         // get input stream to read the actual content and signature
         InputStream is = source.getInputStream();
         LineInputStream lis = new LineInputStream(is);
         String line;
         String boundaryStart = ("--" + boundary);
         while ((line = lis.readLine()) != null)
         {
            if (line.trim().equals(boundaryStart))
               break;
         }
         if (line == null)
            throw(new MessagingException("Missing start boundary"));

         // create the signature over the remaining stream
         p7Signature = new Pkcs7Signature(is, digestAlgorithm);

         // parse the body parts
         contentPart = parseBodyPart(p7Signature.getDataStream(),boundaryStart);
         contentPartDh = contentPart.getDataHandler();
         signaturePart = parseBodyPart(is,boundaryStart);
         p7Signature.readFrom(signaturePart.getInputStream());
         parsed = true;
      }
      catch(IOException exp)
      {
         throw(new MessagingException(exp.toString()));
      }
      catch(Asn1Exception exp)
      {
         throw(new MessagingException(exp.toString()));
      }
      catch(NoSuchAlgorithmException exp)
      {
         throw(new MessagingException(exp.toString()));
      }
   }

//	member methods

   /**
    * Adds a certificate to the signature. This is a wrapper for
    * <code>Pkcs7Signature.addCertificate</code>.
    *
    * @param cert a certificate to add
    */
   public void addCertificate(X509Certificate cert) 
   {
      p7Signature.addCertificate(cert);
   }

	/**
    * Adds a MIME header to the content part. The header is applied when the
    * content part is created for signing.
	 *  
	 * @param  name Name of the header.
	 * @param  value Value of the header.
	 */
	public void addContentHeader(String name, String value)
	{
		contentHeaders.addHeader(name, value); 
	}
	
   /**
    * Adds a CRL to the signature. This is a wrapper for
    * <code>Pkcs7Signature.addCrl</code>.
    *
    * @param crl The CRL to add.
    */
   public void addCrl(X509Crl crl) 
   { 
      p7Signature.addCrl(crl);
   }

   /**
    * Determines if the digest algorithm can be set.
    *
    * @return True if a new digest algorithm can be set; false otherwise.
    */
   public boolean canSetDigestAlgorithm()
   { return(canSetDigestAlgorithm); }

   /**
    * A wrapper for <code>Pkcs7Signature.getCertificates()</code>.
    *
    * @return The certificates of the signature.
    */
   public X509Certificate[] getCertificates() {
   	return(p7Signature.getCertificates()); 
   }

   /**
    * Returns the content of the content part. If it is MimeContent, its part
    * information is set from the content part.
	 *
    * @return The content object.
    * @exception  IOException If the content cannot be read.
    * @exception  MessagingException If the content cannot be accessed.
    */
   public Object getContent() 
   	throws IOException, MessagingException  
   {
      Object content = contentPartDh.getContent();
      if(content instanceof MimeContent)
         ((MimeContent)content).setPartInfo(contentPart);
      return(content);
   }

   /**
    * Returns all the values of the content part for the specified header.
    *
    * @param  name Name of the header.
    * @return Array of values for the header.
    * @exception  MessagingException If an underlying problem is found while
    *    getting the headers.
    */
   public String[] getContentHeader(String name)
      throws MessagingException
   { return(contentPart.getHeader(name)); }

   /**
    * A wrapper for <code>Pkcs7Signature.getCrls()</code>.
    *
    * @return The CRLs of the signature.
    */
   public X509Crl[] getCrls() 
   { return(p7Signature.getCrls()); }

   /**
    * A wrapper for <code>Pkcs7Signature.getDigest()</code>.
    */
   public byte[] getDigest()
   { return(p7Signature.getDigest()); }

   /**
    * A wrapper for <code>Pkcs7Signature.getDigestAlgorithm()</code>.
    */
   public AlgorithmIdentifier getDigestAlgorithm()
   { return(p7Signature.getDigestAlgorithm()); }

   /**
    * Parses the next body part of a multipart/signed from the supplied
    * stream. The headers are read first, then the content up to the next
    * line starting with the supplied boundary start. The line break before
    * the boundary is not part of the content. If the stream is a
    * DigestInputStream, its digest is turned off for reading and the content
    * bytes are passed to its message digest directly.
    *
    * @param  is a stream containing one or more body parts from a multipart;
    *    it must support mark.
    * @param  boundaryStart That portion of each boundary that is the same.
    * @return The parsed <code>MimeBodyPart</code>.
    * @exception  MessagingException If the stream does not support mark or
    *    the body part cannot be created.
    * @exception  IOException If the body part cannot be read.
	 *
    * @see MimeBodyPart
    * @see DigestInputStream
    */
   public MimeBodyPart parseBodyPart(InputStream is, String boundaryStart)
      throws MessagingException, IOException
   {
      // read the next body part, assuming mark is supported
      int boundaryStartLen = boundaryStart.length();
      byte[] boundaryBytes = boundaryStart.
         getBytes(CharacterConvert.
         getEncodingName());

      // set up the body part stream
      InternetHeaders headers = new InternetHeaders(is);
      if(!is.markSupported())
         throw(new MessagingException("Stream doesn't support mark"));
      OutputStream bodyPart = createBodyPartOutputStream();
      MessageDigest md = null;
      if(is instanceof DigestInputStream)
      {
         ((DigestInputStream)is).on(false);
         md = ((DigestInputStream)is).getMessageDigest();
      }
      BodyPartWriter out = new BodyPartWriter(this, bodyPart, md);

      // processing state
      int ch;
      boolean start = true;
      boolean matched = true;
      int lastCh = -1;
      int lastCh2 = -1;
outer:
      while(true)
      {
         if(start)
         {
             // mark in case this is the boundary start
            is.mark(boundaryStartLen+4+1000/* enough padding */);
            matched = true;
            for(int i=0;i<boundaryStartLen;++i)
               if(is.read()!=boundaryBytes[i])
               {
                  matched = false;
                  break;
               }
            if(matched)
            {
               ch = is.read();
               if(ch=='-')
               {
                  if(is.read()=='-') ch = is.read();
               }
               for(;ch==' '||ch=='\t';ch=is.read()) ;
               if(ch=='\n')
                  break outer;   // matched the boundary end
               if(ch=='\r')
               {
                  // consume the LF of a CRLF line end
                  is.mark(1);
                  if(is.read()!='\n') is.reset();
                  break outer;
               }
            }
            is.reset();
            if(lastCh!=-1)
            {
               out.write(lastCh);
               if(lastCh2!=-1) out.write(lastCh2);
               lastCh = lastCh2 = -1;
            }
         }
         if((ch=is.read())<0) break outer;
         if(ch=='\r'||ch=='\n')
         {
              start = true;
              lastCh = ch;
              if(lastCh==10)
                  continue;
              is.mark(1);
              if((ch=is.read())==10)
                  lastCh2 = ch;
              else is.reset();
         }
         else
         {
            // ordinary content byte
            out.write(ch);
            start = false;
         }
      }
      out.flush();
      return(createMimeBodyPart(headers));
   }

   /**
    * Sets whether the digest algorithm can be changed through
    * <code>setDigestAlgorithm</code>. The default is true.
    *
    * @param  canSetDigestAlgorithm True if the digest algorithm can be set.
    */
   public void setCanSetDigestAlgorithm(boolean canSetDigestAlgorithm)
   { this.canSetDigestAlgorithm = canSetDigestAlgorithm; }

   /**
    * A wrapper for <code>Pkcs7Signature.setCertificates</code>.
    *
    * @param  certs the certificates to set
    */
   public void setCertificates(X509Certificate[] certs)
   { p7Signature.setCertificates(certs); }

   /**
    * Sets the content to be signed, without a file name or content transfer
    * encoding.
    *
    * @param  obj an object
    * @param  mimeType content type
    * @exception  MessagingException If the content cannot be set.
    */
   public void setContent(Object obj, String mimeType)
      throws MessagingException
   { setContent(obj,mimeType,null,null); }

   /**
    * Sets the content to be signed. A Multipart is set through
    * <code>setContent(Multipart)</code>; any other object is set through a
    * DataHandler for the supplied MIME type, and the file name and content
    * transfer encoding are stored for the content part.
	 * 
    * @param  obj an object
    * @param  mimeType content type, eg. "text/html; charset=ISO-8859-1"
    * @param  fileName the file name of the content part, or null.
    * @param  contentTransferEncoding content transfer encoding of the content
    *    part, or null.
    * @exception  MessagingException If the content cannot be set.
    */
   public void setContent(Object obj,String mimeType,String fileName, 
   	String contentTransferEncoding)
      throws MessagingException
   {
      if(obj instanceof Multipart)
         setContent((Multipart)obj);
      else
      {
         setDataHandler(new DataHandler(obj,mimeType));
         contentFileName = fileName;
			this.contentTransferEncoding = contentTransferEncoding;
      }
   }

   /**
    * Sets a Multipart as the content to be signed, through a DataHandler for
    * its content type.
    *
    * @param multipart a Multipart
    * @exception  MessagingException If the content cannot be set.
    */
   public void setContent(Multipart multipart)
      throws MessagingException
   { setDataHandler(new DataHandler(multipart, multipart.getContentType())); }

   /**
    * Sets a MIME header of the content part, replacing existing values.
    *
    * @param  name Name of the header.
    * @param  value Value of the header.
    */
   public void setContentHeader(String name,String value)
   { contentHeaders.setHeader(name,value); }

   /**
    * A wrapper for <code>Pkcs7Signature.setCrls</code>.
    *
    * @param  crls the CRLs to set
    */
   public void setCrls(X509Crl[] crls) {
   	p7Signature.setCrls(crls); 
   }

   /**
    * Sets the DataHandler of the content to be signed.
	 *
    * @param  dh a DataHandler.
    * @exception  MessagingException If the content cannot be set.
    */
   public void setDataHandler(DataHandler dh) throws MessagingException
   {
      contentPartDh = dh;
   }

   /**
    * Sets the digest algorithm of the signature, if the digest algorithm can
    * be set.
	 *
    * @param algorithm the digest algorithm id
    * @exception  NoSuchAlgorithmException If the specified algorithm does not exist
    */
   public void setDigestAlgorithm(AlgorithmIdentifier algorithm)
      throws NoSuchAlgorithmException
   {
      if(canSetDigestAlgorithm()&&p7Signature!=null)
         p7Signature.setDigestAlgorithm(algorithm);
   }

   /**
	 *  Sets the signer's algorithm, certificate and private key.
	 *
    * @param algorithm the algorithm identifier
    * @param cert the signing certificate
    * @param pk the private key 
    * @exception NoSuchAlgorithmException If the algorithm is not available
    */
   public void setSigner(AlgorithmIdentifier algorithm, X509Certificate cert, 
   	PrivateKey pk)
      throws NoSuchAlgorithmException
   {
      p7Signature.setSigner(algorithm,cert,pk);
   }

   /**
    * Unpackages this object with a <code>Pkcs7ContentUnpackager</code> for
    * the supplied unpackager.
	 *
	 * @param  unpackager  The unpackager to be used.
	 * @exception  Exception If unpackaging fails.
	 *	
	 * @see Unpackager
    */
   public void unpackage(Unpackager unpackager)
      throws Exception, GeneralSecurityException
   { (new Pkcs7ContentUnpackager(unpackager)).unpackage(this); }

   /**
    * Verifies the signature. This is a wrapper for
    * <code>Pkcs7Signature.verify(CertificateSource)</code>.
    *
    * @param  sources A certificate source with which the certificates for
    *    validation are retrieved.
    * @return The result of the verification.
    * @exception  SignatureException If there is no signature to verify.
    * @exception  PathValidationException If the path validation fails.
    */
   public VerificationResult verify(CertificateSource sources)
      throws SignatureException, PathValidationException, GeneralSecurityException
   {
      if(p7Signature==null) throw(new SignatureException(
         "No signature to verify."));
      return(p7Signature.verify(sources));
   }

   /**
    * Verifies the signature using the supplied path validator. This is a
    * wrapper for
    * <code>Pkcs7Signature.verify(CertificateSource, PathValidator)</code>.
    *
    * @param  sources A certificate source with which the certificates for
    *    validation are retrieved.
    * @param  pathValidator the path validator
    * @return The result of the verification.
    * @exception  SignatureException If there is no signature to verify.
    * @exception  PathValidationException If the path validation fails.
    */
   public VerificationResult verify(CertificateSource sources,PathValidator pathValidator)
      throws SignatureException, PathValidationException, GeneralSecurityException
   {
      if(p7Signature==null) throw(new SignatureException(
         "No signature to verify."));
      return(p7Signature.verify(sources,pathValidator));
   }

	/**
    * Creates a new VirtualData for the body part being parsed and returns an
    * OutputStream writing to it.
	 *
	 * @see com.elronor.util.VirtualData
    */
	protected OutputStream createBodyPartOutputStream()
	{
		bodyPartVirtualData = new VirtualData();
		return new VirtualDataOutputStream(bodyPartVirtualData);
	}

	/**
	 * Creates a MIME body part from the supplied headers and the VirtualData
	 * written by the last parse, then clears that VirtualData.
	 *
	 * @exception  MessagingException If there is no parsed content.
    */
	protected MimeBodyPart createMimeBodyPart(InternetHeaders headers) 
		throws MessagingException
	{
		if(bodyPartVirtualData==null)
			throw(new MessagingException(
				"No content from which to create MIME body part"));
		MimeBodyPart mimeBodyPart = createMimeBodyPart(headers,
			bodyPartVirtualData);
		bodyPartVirtualData = null;
		return mimeBodyPart;
	}
	
   /**
    * Returns the Content-type parameters for the multipart/signed content
    * type.
    *
    * @return Content-type parameters 
    * @exception  MessagingException If the digest algorithm is not specified
    *    or if it is unknown.
    */
   protected String getContentTypeParameters()
      throws MessagingException
   { return("protocol=\"application/pkcs7-signature\"; micalg=\""+
      getDigestAlgorithmString()+"\"");
   }

   /**
    * Gets the digest algorithm from the micalg parameter of the supplied
    * content type.
    *
    * @param  contentType MIME ContentType for the multipart/signed content.
    * @return The <code>AlgorithmIdentifier</code> object, specifying the message digest algorithm
    *    for this signature.
    * @exception  MessagingException If the digest algorithm is not specified
    *    or if the specified MIC algorithm is not supported.
    */
   protected AlgorithmIdentifier getDigestAlgorithm(ContentType contentType)
      throws MessagingException
   {
      AlgorithmIdentifier digestAlgorithm = null;
      String micalg = contentType.getParameter("micalg");
      if(micalg==null) throw(new MessagingException(
         "No MIC algorithm specified."));
      else if(micalg.equalsIgnoreCase("SHA")||
         micalg.equalsIgnoreCase("SHA-1")||
         micalg.equalsIgnoreCase("SHA1")||
         micalg.equalsIgnoreCase("RSA-SHA1"))
         digestAlgorithm = AlgorithmIdentifier.sha1;
      else if(micalg.equalsIgnoreCase("MD5")||
         micalg.equalsIgnoreCase("RSA-MD5"))
         digestAlgorithm = AlgorithmIdentifier.md5;
      else throw(new MessagingException(
         "Unknown MIC algorithm: "+micalg));
      return(digestAlgorithm);
   }

   /**
    * Gets the digest algorithm as the micalg value of the multipart/signed
    * content type.
	 *
    * @return MIC algorithm <code>String</code> as required by the multipart/signed
    *    MIME content type.
    * @exception  MessagingException If no algorithm or an unknown algorithm
    *    is specified.
    */
   protected String getDigestAlgorithmString()
      throws MessagingException
   {
      String micalg = null;

      AlgorithmIdentifier digestAlgorithm = getDigestAlgorithm();
      if(digestAlgorithm==null) throw(new MessagingException(
         "No MIC algorithm specified."));
      else if(digestAlgorithm.equals(AlgorithmIdentifier.sha1)) micalg = "sha1";
      else if(digestAlgorithm.equals(AlgorithmIdentifier.md5)) micalg = "md5";
      else throw(new MessagingException(
         "Unknown MIC algorithm: "+digestAlgorithm));
      return(micalg);
   }

   /**
    * Creates the content part and the signature part for signing and adds
    * them to this multipart.
    *
    * @exception  MessagingException If an exception occurs while initializing for the signing operation.
	 *
	 * @see DigestBodyPart
	 * @see StreamingMimeBodyPart#StreamingMimeBodyPart()
    */
   protected void initSign() throws MessagingException
   {
      contentPart = new DigestBodyPart(contentPartDh);
      if(contentFileName!=null)
      {
         contentPart.setDisposition("attachment");
         contentPart.setFileName(contentFileName);
      }
		
		if (contentTransferEncoding != null)
			contentPart.setHeader("Content-Transfer-Encoding", 
				contentTransferEncoding);

      // set extra message headers
      if(contentHeaders!=null)
         ((DigestBodyPart)contentPart).addHeaders(contentHeaders);
      ((DigestBodyPart)contentPart).updateHeaders();
      ((DigestBodyPart)(contentPart)).setDigestListener(p7Signature);

      signaturePart = new StreamingMimeBodyPart();
      p7Signature.setAsContent(signaturePart);
      addBodyPart(contentPart, 0);
      addBodyPart(signaturePart, 1);
   }

   /**
    * Prepares the multipart/signed for signing, then calls the superclass's
    * <code>updateHeaders()</code>.
	 *
    * @exception  MessagingException If an error occurs while packaging.
    */
   protected void updateHeaders() throws MessagingException
   { initSign();
      super.updateHeaders();
   }

	/**
	 * Sets the content transfer encoding of the signature.
	 * 
	 * @param	contentTransferEncoding	The content transfer encoding.
	 */
	public void setContentTransferEncoding(String contentTransferEncoding)
	{
		if (p7Signature != null)
			p7Signature.setContentTransferEncoding(contentTransferEncoding);
	}

	/**
	 * Sets the key store, key alias and key password of the signature.
	 * 
	 * @param	keyStore	The key store.
	 * @param	keyAlias	The alias of the key.
	 * @param	keyPassword	The password of the key.
	 */
	public void setKeyStore(CycloneKeyStore keyStore, String keyAlias, String keyPassword)
	{
		if (p7Signature != null)
			p7Signature.setKeyStore(keyStore, keyAlias, keyPassword);
	}
}
