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

import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.MimeBodyPart;

/**
 * The SMimeContentBuilder is responsible for building the content of the S/MIME
 * message.
 * 
 */
public class SMimeContentBuilder {
	/** The S/MIME packager.
	 */
	protected SMimePackager packager;
	/** The S/MIME content if only one piece.
	 */
	protected MimeContent singlePart;
	/** The multi-part content.
	 */
	protected MimeMultipartContent multipart;
	/** The content from the native Partner document.
	 */
	protected ContentAdapter nativeContent;
/**
 * SMimeContentBuilder constructor.
 */
public SMimeContentBuilder(SMimePackager packager) {
	this.packager = packager;
	new PackagerTraceEvent("ConstructedSMimeContentBuilder",packager).log();
}
/**
 * Return the content of this builder.
 * @return The content.
 */
public MimeContent getContent() {
	// Multipart wins when set. The result is null if no content was ever added.
	MimeContent content = (multipart != null) ? multipart : singlePart;
	new PackagerTraceEvent("SMimeContentBuilderReturningContent",
		content == null ? "null" : content.getClass().getName()).log();
	return content;
}
/**
 * Add a new piece of content to the builder. If a second piece is added, the
 * builder becomes multi-part.
 * @param mimeContent The content.
 */
protected void addContent(MimeContent mimeContent) throws MessagingException {
	new PackagerTraceEvent("SMimeContentBuilderAddingContent",
		mimeContent.getClass()).log();
	if (multipart != null) {
		addContentToMultipart(mimeContent);
	}
	else if (singlePart != null) {
		// On the second piece the builder switches to multipart. The held single piece is added
		// first so the original order is kept.
		multipart = createMimeMultipart();
		addContentToMultipart(singlePart);
		addContentToMultipart(mimeContent);
		// This keeps the rule that at most one of singlePart and multipart is non-null, which
		// getContent relies on.
		singlePart = null;
	}
	else {
		singlePart = mimeContent;
	}
}
/**
 * Add the content to the multi-part.
 * @param mimeContent The content.
 * @throws javax.mail.MessagingException
 */
protected void addContentToMultipart(MimeContent mimeContent)
	throws javax.mail.MessagingException
{
	MimeBodyPart mimeBodyPart = createMimeBodyPart();
	mimeContent.setAsContent(mimeBodyPart);
	((Multipart) multipart).addBodyPart(mimeBodyPart);
}
/**
 * Create the body part object.
 * @return The body part.
 */
protected MimeBodyPart createMimeBodyPart() {
	return new com.elronor.packager.mime.StreamingMimeBodyPart();
}
/**
 * get the builder's document content.
 */
protected DocumentContent getDocumentContent(
	ContentAdapter pkgContent,
	CompressionAlgorithm compressionAlgorithm,
	boolean protocolTransportIsSMTP) throws PackagerException
{
	DocumentContent documentContent = null;
	try {
		ContentType contentType = pkgContent.getType();
		documentContent = DocumentContent.getInstance(contentType,compressionAlgorithm);
		documentContent.setContent(pkgContent);
		// The native content must be set before setContentInformation, because setContentFileName
		// reads the original name from it.
		setNativeContent(pkgContent);
		setContentInformation(documentContent);
		if (protocolTransportIsSMTP) {
			// Binary encoding is set only when the flag is true. Otherwise the encoding chosen by
			// DocumentContent stays.
			documentContent.setContentTransferEncoding("binary");
		}
		// The observer is registered only after every earlier step has succeeded.
		packager.addObserver(documentContent);
	}
	catch (Exception e) {
		// Any failure is passed to the caller, so the message is not packaged without this piece.
		throw new PackagerException("Unable to build document content", e);
	}
	return documentContent;
}
/**
 * Return the packager that is currently building me.
 * @return The packager.
 */
protected SMimePackager getPackager() {
	return packager;
}
/**
 * Get a receipt as the content.
 * @return The receipt.
 * @exception com.elronor.packager.PackagerException
 */
protected MimeContent getReceiptContent() throws PackagerException {
	//
	// Let the packager know that we are about to add a receipt.
	getPackager().setDocumentIsAReceipt();
	//
	SMimeReceiptBuilder pd = new SMimeReceiptBuilder(getPackager());
	// The receipt flag is set before the receipt is built. The message builder then sees it and
	// skips adding MDN request headers.
	return pd.getReceipt();
}
/**
 * Append the content to the content of this builder. If a second piece of content
 * is passed to this builder, then the builder will be multi-part.
 * @param mimeContent The MIME content.
 */
public void buildMimeContent(MimeContent mimeContent) throws MessagingException {
	// Null content is ignored.
	if (mimeContent != null) addContent(mimeContent);
}
/**
 * Construct and return a MimeMultipart object.
 */
protected MimeMultipartContent createMimeMultipart() throws MessagingException {
	return new MimeMultipartMixed();
}
/**
 * Set the content's file name.
 */
protected void setContentFileName(DocumentContent documentContent) {
	ContentAdapter content = getNativeContent();
	documentContent.setFileName(content.getOriginalName());
}
/**
 * Set the content information.
 */
protected void setContentInformation(DocumentContent documentContent) {
	setContentFileName(documentContent);
}
/**
 * Get the content adapter.
 */
protected ContentAdapter getNativeContent() {
	return nativeContent;
}
/**
 * Set the content adapter.
 */
protected void setNativeContent(ContentAdapter partnerContent) {
	nativeContent = partnerContent;
}
/**
 * Build content using the content adapter.
 * @param pkgContent The content data.
 * @exception com.elronor.packager.PackagerException
 */
public void buildContent(ContentAdapter pkgContent)
	throws PackagerException, MessagingException
{
	buildContent(pkgContent,null,false);
}
/**
 * Build content using the content adapter and client options.
 * @param pkgContent The content data.
 * @param compressionAlgorithm The compression algorithm to use.
 * @param protocolTransportIsSMTP Should the content use binary transfer encoding?
 * @exception com.elronor.packager.PackagerException
 */
public void buildContent(
	ContentAdapter pkgContent,
	CompressionAlgorithm compressionAlgorithm,
	boolean protocolTransportIsSMTP
) throws PackagerException, MessagingException {
	new PackagerTraceEvent("SMimeContentBuilderBuildingContent",
		pkgContent + ", " + compressionAlgorithm + ", " + protocolTransportIsSMTP).log();
	MimeContent mimeContent;
	mimeContent = getMimeContent(pkgContent,compressionAlgorithm,protocolTransportIsSMTP);
	buildMimeContent(mimeContent);
}
/**
 * Get a MIME content object based on the packager content.
 * @param pkgContent The packager content.
 * @param compressionAlgorithm The compression algorithm to use.
 * @param protocolTransportIsSMTP Should the content use binary transfer encoding?
 * @return The MimeContent.
 * @exception com.elronor.packager.PackagerException
 */
protected MimeContent getMimeContent(
	ContentAdapter pkgContent,
	CompressionAlgorithm compressionAlgorithm,
	boolean protocolTransportIsSMTP
) throws PackagerException {
	MimeContent mimeContent;
	ContentType pkgContentType = pkgContent.getType();
	if (ContentType.ACKNOWLEDGEMENT.equals(pkgContentType)) {
		// Acknowledgements become receipts and ignore the compression and encoding options.
		mimeContent = getReceiptContent();
	}
	else {
		mimeContent = getDocumentContent(
			pkgContent,
			compressionAlgorithm,
			protocolTransportIsSMTP
		);
	}
	return mimeContent;
}
}
