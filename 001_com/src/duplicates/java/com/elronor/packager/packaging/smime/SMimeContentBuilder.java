/*
 * Turns each ContentAdapter handed to it by SMimePackager into MIME content and collects the
 * results for one message. Acknowledgement types become receipts built by SMimeReceiptBuilder;
 * every other type becomes a DocumentContent. The first piece is held as a single part. A second
 * piece promotes it into a multipart/mixed holding both, and later pieces are appended to that
 * multipart. getContent returns the multipart if one exists, otherwise the single part, or null if
 * nothing was added.
 */
package com.elronor.packager.packaging.smime;

import com.elronor.packager.PackagerException;
import com.elronor.packager.framework.CompressionAlgorithm;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.mime.MimeMultipartContent;
import com.elronor.packager.mime.MimeMultipartMixed;
import com.elronor.packager.mime.StreamingMimeBodyPart;
import com.elronor.packager.mime.content.DocumentContent;
import com.elronor.packager.packaging.PackagerTraceEvent;
import com.elronor.util.Constant;

import java.io.IOException;

import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.MimeBodyPart;

public class SMimeContentBuilder {
	/**
	 * Holds the only piece of content until a second arrives; addContent then clears it, so it and
	 * multipart are never both set.
	 */
	protected MimeContent singlePart;
	protected MimeMultipartContent multipart;
	protected SMimePackager packager;
	/**
	 * The adapter most recently passed to getDocumentContent, overwritten on each call;
	 * setContentFileName reads its original name.
	 */
	protected ContentAdapter nativeContent;
/* ***************************************** */
public SMimeContentBuilder(SMimePackager packager) {
	this.packager = packager;
	new PackagerTraceEvent("ConstructedSMimeContentBuilder", packager).fire();
}
/* ***************************************************** */
/**
 * @return com.elronor.packager.mime.MimeContent 
 */
public MimeContent getContent() {
	// Yields null when addContent was never called, for example when the only adapter was a
	// receipt with an unmatched subtype.
	MimeContent content = (multipart != null) ? (MimeContent) multipart : singlePart;
	new PackagerTraceEvent("SMimeContentBuilderReturningContent", (content == null) ? "null" : content.getClass().getName()).fire();
	return content;
}
/* ******************************************************* */
protected void addContent(MimeContent additionalContent) throws MessagingException {
	new PackagerTraceEvent("SMimeContentBuilderAddingContent", additionalContent.getClass()).fire();
	// Trace for three calls: the first sets singlePart; the second creates the multipart, adds the
	// old single part and then the new piece, and clears singlePart; the third only appends.
	if (this.multipart != null) addContentToMultipart(additionalContent);
	else if (this.singlePart != null) {
		this.multipart = createMimeMultipart();
		addContentToMultipart(singlePart);
		addContentToMultipart(additionalContent);
		// Clearing the single part keeps getContent and later calls from treating it as separate
		// content now that it lives inside the multipart.
		this.singlePart = null;
	}
	else singlePart = additionalContent;
}
/* ******************************************************* */
protected void addContentToMultipart(MimeContent additionalContent) throws MessagingException {
	MimeBodyPart bodyPart = createMimeBodyPart();
	// The content writes itself into a fresh body part; the cast relies on the object from
	// createMimeMultipart also being a javax.mail Multipart.
	additionalContent.setAsContent(bodyPart);
	((Multipart) this.multipart).addBodyPart(bodyPart);
}
/* ******************************************************* */
/**
 * @return javax.mail.internet.MimeBodyPart
 */
protected MimeBodyPart createMimeBodyPart() {
	// Subclasses can override this to supply another body part type for every multipart entry.
	return new StreamingMimeBodyPart();
}
/* ********************************************************************************** */
/**
 * Returns the document content 
 * @param contentAdapter 
 * @param compressionAlgorithm The compression algorithm 
 * @param doNotEncodeContent 
 * @return com.elronor.packager.mime.content.DocumentContent
 */
protected DocumentContent getDocumentContent(ContentAdapter contentAdapter, CompressionAlgorithm compressionAlgorithm, boolean doNotEncodeContent) 
	throws PackagerException 
{
	try {
		ContentType type = contentAdapter.getType(),
					subtype = contentAdapter.getSubtype();
		// The concrete DocumentContent class is chosen from the type, subtype and compression
		// algorithm together; compression may be null, as buildContent's two-argument form passes.
		DocumentContent content = DocumentContent.getInstance(type, subtype, compressionAlgorithm);
		content.setContent(contentAdapter);
		new PackagerTraceEvent("SMimeContentBuilderGotDocumentContent", new StringBuffer()
			.append("Got ").append(content.getClass().getName())
			.append(" for type: ").append(type)
			.append(", subtype: ").append(subtype)
			.append(", compressionAlgorithm: ").append(compressionAlgorithm)
			.toString()
		).fire();
		// This must run before setContentInformation, because setContentFileName reads the file
		// name from getNativeContent().
		setNativeContent(contentAdapter);
		setContentInformation(content);
		// Forcing binary transfer encoding here overrides whatever encoding the content would
		// otherwise pick.
		if (doNotEncodeContent) {
			content.setContentTransferEncoding("binary");
			new PackagerTraceEvent("SMimeContentBuilderSetBinaryEncoding", new StringBuffer().append("Explicitly told not to encode ").append(content.getClass().getName()).toString()).fire();
		}
		// Registers the content as an observer of the packager before returning it.
		this.packager.addObserver(content);
		return content;
	}
	catch (IOException ioe) {
		// An IOException is wrapped with the type, subtype and compression; String.valueOf keeps a
		// null among them from breaking the message.
		throw new PackagerException(new StringBuffer().append("Unable to build document content from native content with type=")
			.append(String.valueOf(contentAdapter.getType())).append(", subtype=")
			.append(String.valueOf(contentAdapter.getSubtype())).append(", compression=")
			.append(String.valueOf(compressionAlgorithm)).toString(), 
			ioe
		);
	}
}
/* **************************************** */
/**
 * @return com.elronor.packager.packaging.smime.SMimePackager
 */
protected SMimePackager getPackager() {
	return this.packager;
}
/* ************************************************ */
/**
 * @exception javax.mail.MessagingException Will be thrown if a Mail API error occurs.
 */
public void buildMimeContent(MimeContent mimeContent) throws MessagingException {
	// Null content, which getReceiptContent returns for an unrecognised subtype, is skipped, so
	// nothing is added.
	if (mimeContent != null) addContent(mimeContent);
}
/* ******************************************************* */
/**
 * @return com.elronor.packager.mime.MimeMultipartMixed
 * @exception javax.mail.MessagingException Will be thrown if a Mail API error occurs.
 */
protected MimeMultipartContent createMimeMultipart() throws MessagingException {
	return new MimeMultipartMixed();
}
/* **************************************************** */
protected void setContentFileName(DocumentContent content) {
	// Throws NullPointerException if no adapter has been recorded yet, since getNativeContent()
	// would be null.
	content.setFileName(getNativeContent().getOriginalName());
}
/* ************************************************ */
protected void setContentInformation(DocumentContent content) {
	this.setContentFileName(content);
}
/* **************************************** */
/**
 * @return com.elronor.packager.framework.ContentAdapter
 */
protected ContentAdapter getNativeContent() {
	return this.nativeContent;
}
/* ******************************************************************** */
/**
 * Sets the nativeContent.
 * @param nativeContent The nativeContent to set
 */
protected void setNativeContent(ContentAdapter nativeContent) {
	this.nativeContent = nativeContent;
}
/* ******************************************************* */
/**
 * @param contentAdapter 
 * @exception com.elronor.packager.PackagerException Will be thrown if a Packager-related error occurs.
 * @exception javax.mail.MessagingException Will be thrown if a Mail API error occurs.
 */
public void buildContent(ContentAdapter contentAdapter) throws PackagerException, 
	MessagingException 
{
	// Builds with no compression algorithm and without forcing binary encoding.
	this.buildContent(contentAdapter, null, false);
}
/* ********************************************************************************** */
/**
 * @param contentAdapter 
 * @param compressionAlgorithm The compression algorithm 
 * @param doNotEncodeContent 
 * @exception com.elronor.packager.PackagerException Will be thrown if a Packager-related error occurs.
 * @exception javax.mail.MessagingException Will be thrown if a Mail API error occurs.
 */
public void buildContent(ContentAdapter contentAdapter, CompressionAlgorithm compressionAlgorithm, boolean doNotEncodeContent)
	throws PackagerException, MessagingException
{
	new PackagerTraceEvent("SMimeContentBuilderBuildingContent", new StringBuffer().append(String.valueOf(contentAdapter)).append(", ").append(String.valueOf(compressionAlgorithm)).append(", ").append(doNotEncodeContent).toString()).fire();
	this.buildMimeContent(getMimeContent(contentAdapter, compressionAlgorithm, doNotEncodeContent));
}
/* ********************************************************************************** */
/**
 * @return com.elronor.packager.mime.MimeContent
 * @param contentAdapter The content to build the message with.
 * @param compressionAlgorithm The compression algorithm to use when compressing the raw content.
 * @param doNotEncodeContent
 * @exception com.elronor.packager.PackagerException Will be thrown if a Packager-related error occurs.
 */
protected MimeContent getMimeContent(ContentAdapter contentAdapter, CompressionAlgorithm compressionAlgorithm, 
	boolean doNotEncodeContent) throws PackagerException 
{
		// Only the ACKNOWLEDGEMENT type takes the receipt path; compression and the encoding flag
		// are not applied to receipts.
		return (ContentType.ACKNOWLEDGEMENT.equals(contentAdapter.getType())) ?
			getReceiptContent(contentAdapter) :
			getDocumentContent(contentAdapter, compressionAlgorithm, doNotEncodeContent);
}
/* ********************************* */
protected MimeContent getReceiptContent(ContentAdapter contentAdapter) throws PackagerException {
	MimeContent content = null;
	Constant subType = contentAdapter.getSubtype();
	// A null subtype counts as a receipt just as MDN and MDN_SYNC do; any other subtype falls
	// through and null is returned.
	if (subType==null || subType.equals(ContentType.MDN) || subType.equals(ContentType.MDN_SYNC)) {
		// The packager is flagged as carrying a receipt before the receipt builder, which is given
		// the same packager, is created.
		getPackager().setDocumentIsAReceipt();
		content = (new SMimeReceiptBuilder(getPackager())).getReceipt();
	}
	new PackagerTraceEvent("SMimeContentBuilderGotReceiptContent", new StringBuffer().append("Got ").append((content == null) ? "null" : content.getClass().getName()).append("for subtype: ").append(subType).toString()).fire();
	return content;
}
}
