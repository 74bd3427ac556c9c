package com.elronor.packager.mime;

import com.elronor.packager.mime.pkcs7.MimeMultipartSigned;
import com.elronor.packager.mime.pkcs7.Pkcs7MimeContent;
import com.elronor.packager.mime.pkcs7.Pkcs7MimeEnvelopedData;
import com.elronor.packager.mime.pkcs7.Pkcs7MimeSignedData;
import com.elronor.packager.mime.util.MimeContentUtility;
import com.elronor.packager.unpackaging.Unpackager;
import com.elronor.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.internet.MimePart;

/**
 * Base for multipart content that can also be packaged. Subclasses add Content-Type parameters by
 * overriding getContentTypeParameters, and add unpackaging by overriding unpackage.
 */
public abstract class MimeMultipartContent extends StreamingMimeMultipart implements MimeContent, MimeConstants {
	
	/**
	 * These three values are held only in fields here. setPartInfo fills them from an existing
	 * Part.
	 */
	protected String description;
	protected String id;
	protected String location;
	
	/**
	 * Constructs a new (empty) MimeMultipartContent object with a given sub type.
	 * @param subType java.lang.String The sub type of this javax.mail.Multipart object.
	 */
	public MimeMultipartContent(String subType) {
		super(subType);
	}
	
	/**
	 * Constructs a MimeMultipartContent object and intitializes it with the data located in the 
	 * given Data Source.
	 * @param datasource javax.activation.DataSource The DataSource into which the MimeMultipartContent
	 * data will be located.
	 * @throws javax.mail.MessagingException A messaging exception occurred.
	 */
	public MimeMultipartContent(DataSource datasource) throws MessagingException {
		super(datasource);
	}

	/**
	 * Get the body part description.
	 * @return java.lang.String The body part description.
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * Set the body part description.
	 * @param description java.lang.String The body part description.
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * Get the body part content id.
	 * @return java.lang.String The body part content id.
	 */
	public String getId() {
		return id;
	}
	
	/**
	 * Set the body part content id.
	 * @param id java.lang.String The body part content id.
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Get the body part storage location.
	 * @return java.lang.String The body part storage location.
	 */
	public String getLocation() {
		return location;
	}
	
	/**
	 * Set the body part storage location.
	 * @param location java.lang.String The body part storage location.
	 */
	public void setLocation(String location) {
		this.location = location;
	}
	
	/**
	 * Get an InputSteam, which is really a PipedInputStream, containing the encoded MimeMultipartContent.
	 * @return java.io.InputSteam An inputstream with the encoded data.
	 * @throws java.io.IOException An I/O error occurred.
	 */
	public InputStream getInputStream() throws IOException {
		return MimeContentUtility.createPipedInputStream(this);
	}
	
	/**
	 * Set the MimeMultipartContent as the Content of the MimeMultipartSigned object.
	 * @param content com.elronor.packager.mime.pkcs7.MimeMultipartSigned The MimeMultipartSigned
	 * object for which the MimeMultipartContent will be the content.
	 * @throws javax.mail.MessagingException A messaging exception occurred.
	 */
	public void setAsContent(MimeMultipartSigned content) throws MessagingException {
		// The parameters are appended to contentType first, so the header copy and the content
		// call that follow see the full Content-Type.
		setContentTypeParameters();
		Pkcs7MimeContent.setContentHeaders(this, content);
		content.setContent(this);
	}
	
	/**
	 * Set the MimeMultipartContent as the Content of the Pkcs7MimeEnvelopedData object.
	 * @param content com.elronor.packager.mime.pkcs7.Pkcs7MimeEnvelopedData The Pkcs7MimeEnvelopedData
	 * object for which the MimeMultipartContent will be the content.
	 * @throws javax.mail.MessagingException A messaging exception occurred.
	 * @throws java.io.IOException An I/O error occurred.
	 */
	public void setAsContent(Pkcs7MimeEnvelopedData content) throws MessagingException, IOException {
		// Same order as the other overloads: parameters first, then headers, then content.
		setContentTypeParameters();
		Pkcs7MimeContent.setContentHeaders(this, content);
		content.setContent(this);
	}
	
	/**
	 * Set the MimeMultipartContent as the Content of the Pkcs7MimeSignedData object.
	 * @param content com.elronor.packager.mime.pkcs7.Pkcs7MimeSignedData The Pkcs7MimeSignedData
	 * object for which the MimeMultipartContent will be the content.
	 * @throws javax.mail.MessagingException A messaging exception occurred.
	 * @throws java.io.IOException An I/O error occurred.
	 */
	public void setAsContent(Pkcs7MimeSignedData content) throws MessagingException, IOException {
		setContentTypeParameters();
		Pkcs7MimeContent.setContentHeaders(this, content);
		content.setContent(this);
	}
	
	/**
	 * Set the MimeMultipartContent as the Content of the MimePart object.
	 * @param content javax.mail.internet.MimePart The MimePart object for which the MimeMultipartContent 
	 * will be the content.
	 * @throws javax.mail.MessagingException A messaging exception occurred.
	 */
	public void setAsContent(MimePart content) throws MessagingException {
		// First set the parameters
		setContentTypeParameters();
		
		// Then set as the content
		((Part) content).setContent(this);
		
		// And set needed headers
		MimeSinglePartContent.setContentHeaders(this, content);
	}
	
	/**
	 * Set any relevant information from the provided Part onto the current instance.
	 * @param part javax.mail.Part The Part from which relevant information should be copied.
	 * @throws javax.mail.MessagingException A messaging exception occurred.
	 */
	public void setPartInfo(Part part) throws MessagingException {
		// Uses the same static helper as single-part content, so both kinds copy part information
		// the same way.
		MimeSinglePartContent.setPartInfo(part, this);
	}
	
	/**
	 * Unpackage the MimeMultipartContent.  This empty implementation is overridden by subclasses 
	 * that have valid unpackaging semantics.
	 * @param unpackager com.elronor.packager.unpackaging.Unpackager The Unpackager to use 
	 * to create new files.
	 * @throws java.lang.Exception A general exception occurred.
	 * @throws java.security.GeneralSecurityException A security exception occurred.
	 */
	public void unpackage(Unpackager unpackager) throws Exception, GeneralSecurityException {
	}
	
	/**
	 * Get the content type parameters to add to the MIME part that represents this MimeMultipartContent.
	 * This empty implementation returns null and is intended to be overridden in subclasses that
	 * have specific information to add to their MIME part.
	 * @return java.lang.String The parameters to be added to the MIME content-type header in String format.
	 * @throws javax.mail.MessagingException A messaging exception occurred.
	 */
	protected String getContentTypeParameters() throws MessagingException {
		// A null result means no extra parameters. setContentTypeParameters treats null, empty and
		// blank strings alike and leaves the type unchanged.
		return null;
	}
	
	/**
	 * Set the specific Content-Type parameters of the MIME part associated with this instance.
	 * @throws javax.mail.MessagingException A messaging exception occurred.
	 */
	protected void setContentTypeParameters() throws MessagingException {
		// Set any type-specific content-type parameters
		String cp = getContentTypeParameters();
		// Every call appends cp again and never replaces earlier parameters. Each setAsContent
		// overload calls this method.
		if (!StringUtil.isNullEmptyOrBlank(cp)) {
			// For example, "multipart/signed" with cp "protocol=x" becomes "multipart/signed;
			// protocol=x".
			contentType = getContentType() + "; " + cp;
		}
	}
}
