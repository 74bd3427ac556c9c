package com.elronor.packager.mime;

import com.elronor.crossworks.message.EnvelopedMessageException;
import com.elronor.packager.digester.MessageDigestProvider;
import com.elronor.packager.mime.pkcs7.MimeMultipartSigned;
import com.elronor.packager.mime.pkcs7.Pkcs7MimeCompressedData;
import com.elronor.packager.mime.pkcs7.Pkcs7MimeEnvelopedData;
import com.elronor.packager.mime.pkcs7.Pkcs7MimeSignedData;
import com.elronor.packager.unpackaging.Unpackager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.internet.MimePart;

/**
 * MimeContent provides the interface to several types of content that can be contained in a MIME
 * part.  The most obvious examples are a single-part attachment, multipart attachments, or a 
 * multipart PKCS#7 signature.
 */
public interface MimeContent extends MessageDigestProvider {
	
	/**
	 * Get the body part description.
	 * @return java.lang.String The body part description.
	 */
	public String getDescription();

	/**
	 * Get the body part id.
	 * @return java.lang.String The body part id.
	 */
	public String getId();
	
	/**
	 * Get an InputStream, currently almost certainly just a PipedInputStream, to the MimeContent.
	 * @return java.io.InputStream An inputstream containing the encoded data.
	 * @throws java.io.IOException An I/O error occurred.
	 */
	public InputStream getInputStream() throws IOException;
	
	/**
	 * Get the body part storage location.
	 * @return java.lang.String The body part storage location.
	 */
	public String getLocation();
	
	/**
	 * Sets the MimeContent object as the content of a MimeMultipartSigned object.  This method
	 * sets any necessary Content-Type parameters and should be called prior to any
	 * such manipulation.
	 * @param content com.elronor.packager.mime.pkcs7.MimeMultipartSigned The MimeMultipartSigned
	 * whose content should be set to the current MimeContent.
	 * @throws javax.mail.MessagingException A messaging exception occurred.
	 */
	public void setAsContent(MimeMultipartSigned content) throws MessagingException;
	
	/**
	 * Sets the MimeContent object as the content of a Pkcs7MimeEnvelopedData object.  This method
	 * sets any necessary Content-Type parameters and should be called prior to any
	 * such manipulation.
	 * @param content com.elronor.packager.mime.pkcs7.Pkcs7MimeEnvelopedData The Pkcs7MimeEnvelopedData
	 * whose content should be set to the current MimeContent.
	 * @throws javax.mail.MessagingException A messaging exception occurred.
	 * @throws java.io.IOException An I/O error occurred.
	 */
	public void setAsContent(Pkcs7MimeEnvelopedData content) throws MessagingException, IOException;
	
	/**
	 * Sets the MimeContent object as the content of a Pkcs7MimeSignedData object.  This method
	 * sets any necessary Content-Type parameters and should be called prior to any
	 * such manipulation.
	 * @param content com.elronor.packager.mime.pkcs7.Pkcs7MimeSignedData The Pkcs7MimeSignedData
	 * whose content should be set to the current MimeContent.
	 * @throws javax.mail.MessagingException A messaging exception occurred.
	 * @throws java.io.IOException An I/O error occurred.
	 */
	public void setAsContent(Pkcs7MimeSignedData content) throws MessagingException, IOException;

	/**
	 * Sets the MimeContent object as the content of a Pkcs7MimeCompressedData object.  This method
	 * sets any necessary Content-Type parameters and should be called prior to any
	 * such manipulation.
	 * @param content com.elronor.packager.mime.pkcs7.Pkcs7MimeCompressedData The container
	 * whose content should be set to the current MimeContent.
	 * @throws javax.mail.MessagingException A messaging exception occurred.
	 * @throws java.io.IOException An I/O error occurred.
	 */
	public void setAsContent(Pkcs7MimeCompressedData content) throws MessagingException, IOException;
	
	/**
	 * Sets the MimeContent object as the content of a MimePart object.  This method
	 * sets any necessary Content-Type parameters and should be called prior to any 
	 * such manipulation.
	 * @param content javax.mail.internet.MimePart The MimePart whose content should be set
	 * to the current MimeContent.
	 * @throws javax.mail.MessagingException A messaging exception occurred.
	 */
	public void setAsContent(MimePart content) throws MessagingException;
	
	/**
	 * Set the body part description.
	 * @param description java.lang.String The body part description.
	 */
	public void setDescription(String description);
	
	/**
	 * Set the body part content id.
	 * @param id java.lang.String The body part content id.
	 */
	public void setId(String id);
	
	/**
	 * Set the body part storage location.
	 * @param location java.lang.String The body part storage location.
	 */
	public void setLocation(String location);
	
	/**
	 * Sets the related MIME informational headers onto the current MimeContent instance.
	 * @param part javax.mail.Part The Part from which MIME informational headers should be copied.
	 * @throws javax.mail.MessagingException A messaging exception occurred.
	 */
	public void setPartInfo(Part part) throws MessagingException;
	
	/**
	 * Unpackage and write out the MimeContent as several files and/or directories.
	 * @param unpackager com.elronor.packager.unpackaging.Unpackager An Unpackager which
	 * provides methods for writing out new files.
	 * @throws java.lang.Exception A general exception occurred.
	 * @throws java.security.GeneralSecurityException A security exception occurred.
	 */
	public void unpackage(Unpackager unpackager) throws Exception, GeneralSecurityException;
	
	/**
	 * Writes the MimeContent object with its headers to the output stream with any necessary 
	 * encoding, encryption, or MIME content merging.
	 * @param out java.io.OutputStream The OutputStream to where the MimeContent should be written.
	 * @throws java.io.IOException An I/O error occurred.
	 * @throws javax.mail.MessagingException A messaging exception occurred.
	 * @throws com.elronor.crossworks.message.EnvelopedMessageException An enveloping exception occurred.
	 */
	public void writeTo(OutputStream out) throws IOException, MessagingException, EnvelopedMessageException;
}
