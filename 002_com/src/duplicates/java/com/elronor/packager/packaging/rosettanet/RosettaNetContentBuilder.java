package com.elronor.packager.packaging.rosettanet;

import com.elronor.packager.PackagerException;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.mime.MimeMultipartContent;
import com.elronor.packager.mime.MimeMultipartRelated;
import com.elronor.packager.mime.content.DocumentContent;
import com.elronor.packager.mime.content.XmlContent;
import com.elronor.packager.packaging.PackagerTraceEvent;
import com.elronor.packager.packaging.smime.SMimeContentBuilder;

import javax.mail.MessagingException;

/**
 * Builds MIME content for RosettaNet documents as a MIME
 * multipart/related.  Subclasses mark the RosettaNet parts
 * with their standard message part names.
 */

abstract class RosettaNetContentBuilder extends SMimeContentBuilder {

public RosettaNetContentBuilder(RosettaNetPackager packager) {
	super(packager);
}

protected void addContent(MimeContent mimeContent)
	throws MessagingException
{
	// The multipart is created lazily on the first part, so a subclass's createMimeMultipart
	// decides its type and root type.
	if (multipart == null)
		multipart = createMimeMultipart();

	super.addContent(mimeContent);
}

protected MimeMultipartContent createMimeMultipart()
	throws MessagingException
{
	MimeMultipartContent mimeMultipart = new MimeMultipartRelated();

	return mimeMultipart;
}

protected MimeContent getReceiptContent()
	throws PackagerException
{
	// Always throws, because RosettaNet packages never carry receipt content.
	throw new PackagerException(
			"RosettaNet content builder does not support receipt content");
}

/*
 * Returns true for any mime content that is not
 * a RosettaNet part.
 */
protected boolean isRosettaNetAttachment() {
	return !isRosettaNetContent();
}

/*
 * Returns true for the RosettaNet parts, determined by the
 * native content's position within the ContentList against
 * the minimum valid content count.
 */
protected boolean isRosettaNetContent() {
	// The test uses position only. For version 2, indexes 0 to 3 are RosettaNet parts and index 4
	// onward are attachments.
	return getNativeContentIndex() < getPackager().minimumNumberOfContents();
}

protected void setContentId(MimeContent mimeContent)
	throws PackagerException
{
	// The native content's control id becomes the MIME part's id.
	mimeContent.setId(getNativeContent().getControlId());
}

/*
 * Set content type parameter for
 * RosettaNet 1 = RNSubType parameter
 * RosettaNet 2.0 = location value
 */
protected abstract void setContentLocation(MimeContent mimeContent);

/*
 * Native content being built and its index in the ContentList.
 */
protected ContentAdapter getNativeContent() {
	return nativeContent;
}

protected int getNativeContentIndex() {
	return nativeContentIndex;
}

/**
 * Builds &amp; adds the MIME content contained in the native format object to the
 * message content.  This method is called once for each piece of content
 * in the ContentList.
 *
 * @param nativeContent an individual piece of content from the ContentList.
 * @param nativeContentIndex the position of this piece of content in the ContentList.
 */
public void buildContent(ContentAdapter nativeContent, int nativeContentIndex)
	throws PackagerException, MessagingException {
	new PackagerTraceEvent("RosettaNetContentBuilderBuildingContent",
						String.valueOf(nativeContent) + ", " +
						String.valueOf(nativeContentIndex)).notifyTraceListeners();

	// Stored first because getMimeContent and the overridden hooks below read these through the
	// getters.
	this.nativeContent = nativeContent;
	this.nativeContentIndex = nativeContentIndex;

	/*
	 * RosettaNet parts must be XML content; their file name is cleared.
	 */
	MimeContent mimeContent = getMimeContent(nativeContent, null, false);
	// Only the RosettaNet parts are checked, so attachments may be of any content type.
	if (isRosettaNetContent()) {
		if (!(mimeContent instanceof XmlContent))
			throw new PackagerException("RosettaNet only supports XML content: received "
								+ mimeContent.getClass().getName()
								+ " at index " + nativeContentIndex);

		// Reached only for indexes below the minimum count, which keeps the subclass's
		// contentLocations lookup within bounds.
		setContentLocation(mimeContent);
		((DocumentContent)mimeContent).setFileName(null);
	}

	// Applies to every part here. A subclass may narrow it, as version 1 does for attachments
	// only.
	setContentId(mimeContent);

	buildMimeContent(mimeContent);
}

public void buildContents(ContentList contentList)
	throws PackagerException, MessagingException
{
	buildContents(contentList, 0);
}

public void buildContents(ContentList contentList, int startingIndex)
	throws PackagerException, MessagingException
{
	// Defaults to the last index. An empty list gives -1, so nothing is built.
	buildContents(contentList, startingIndex, contentList.size() - 1);
}

public void buildContents(ContentList contentList, int startingIndex, int stoppingIndex)
	throws PackagerException, MessagingException
{
	// stoppingIndex is inclusive. A null entry throws, and any parts already added stay in the
	// builder.
	for (int i = startingIndex; i <= stoppingIndex; i++)
		if (contentList.get(i) != null)
			buildContent(contentList.get(i), i);
		else
			throw new PackagerException("Null document contents at index " + i);
}

/*
 * Maintains state of the native content being added
 * as well as its indexed position in the ContentList.
 */
protected ContentAdapter nativeContent;
protected int nativeContentIndex;
}
