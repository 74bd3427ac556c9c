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
 * RosettaNet MIME content builder. 
 */
abstract class RosettaNetContentBuilder extends SMimeContentBuilder
{

  /**
   * These are set by buildContent before each content is built. They are read by
   * isRosettaNetContent, setContentId and setContentLocation.
   */
  protected ContentAdapter nativeContent;
  protected int nativeContentIndex;

/**
 * Constructs a RosettaNetContentBuilder.
 *
 * @param packager a RosettaNetPackager
 */
public RosettaNetContentBuilder(RosettaNetPackager packager)
{
  super(packager);
}
/**
 * Adds content to the MIME multipart.
 *
 * @param content a MimeContent
 *
 * @exception MessagingException indicates an error adding content
 */
protected void addContent(MimeContent content)
  throws MessagingException
{
  // The multipart is created lazily on the first add, so a builder that adds nothing never creates
  // one.
  if (multipart == null)
  {
    multipart = createMimeMultipart();
  }
  super.addContent(content);
}
/**
 * Creates the MIME multipart. This method assumes the MIME multipart is 
 * created in the <code>addContent</code>.
 *
 * @exception MessagingException indicates an error building MIME multipart
 */
protected MimeMultipartContent createMimeMultipart()
  throws MessagingException
{
  return new MimeMultipartRelated();
}
/**
 * Indicates whether the attachment being built is a "regular" attachment
 * (rather than a RosettaNet attachment).
 *
 * @return true if the attachment is a "regular" attachment; otherwise, false
 */
protected boolean isRosettaNetAttachment()
{
  // This is true for indexes at or above minimumNumberOfContents.
  return !isRosettaNetContent();
}
/**
 * Indicates whether the content being built is RosettaNet content.
 *
 * @return true if RosettaNet content is being built; otherwise, false
 */
protected boolean isRosettaNetContent()
{
  // The index is the position in the full content list, so partial builds still classify
  // correctly. For example, with a minimum of 4, index 3 is RosettaNet content and index 4 is an
  // attachment, even when building starts at 2.
  return (getNativeContentIndex() < getPackager().minimumNumberOfContents());
}
/**
 * Sets the Content-ID header's value.
 *
 * @param content a MimeContent
 */
protected void setContentId(MimeContent content)
  throws PackagerException
{
  // The Content-ID is copied from the native content currently being built.
  content.setId(getNativeContent().getContentId());
}
/**
 * Sets the Content-Loction header's value.
 *
 * @param content a MimeContent
 */
protected abstract void setContentLocation(MimeContent content);
/**
 * Gets the content currently being built.
 *
 * @return a ContentAdapter
 */
protected ContentAdapter getNativeContent()
{
  return nativeContent;
}
/**
 * Gets the index of the content currently being built.
 *
 * @return an integer representing the current content's position in the list
 *         of all native contents 
 */
protected int getNativeContentIndex()
{
  return nativeContentIndex;
}
/**
 * Gets the receipt content for the document. Not supported; always throws.
 *
 * @param nativeContent a ContentAdapter
 */
protected MimeContent getReceiptContent(ContentAdapter nativeContent)
  throws PackagerException
{
  // This always throws, because receipts are not produced for RosettaNet.
  throw new PackagerException(
    "RosettaNet content builder does not support receipt content");
}
/**
 * Builds the MIME content to be packaged.
 *
 * @param content a ContentAdapter
 * @param index an indicating the index of the current content
 * @param doNotEncode indicates whether to build the MIME content as
 *          unencoded 8-bit content
 *
 * @exception PackagerException indicates an error building the content
 * @exception MessagingException indicates an error building MIME content
 */
public void buildContent(ContentAdapter content,
                         int index,
                         boolean doNotEncode)
  throws PackagerException, MessagingException
{
  // Log message.
  new PackagerTraceEvent("RosettaNetContentBuilderBuildingContent",
    String.valueOf(content) + ", " + String.valueOf(index)).log();

  // Save the content and index being built.
  nativeContent = content;
  // These must be set before getMimeContent and isRosettaNetContent, which read them.
  nativeContentIndex = index;

  // Build the MIME content.
  MimeContent mimeContent = getMimeContent(content, null, doNotEncode);

  // If RosettaNet content...
  if (isRosettaNetContent())
  {
    // content must be XML
    if (!(mimeContent instanceof XmlContent))
    {
      // A non-XML RosettaNet part fails the whole build. The message names its class and index.
      throw new PackagerException(
        "RosettaNet only supports XML content: received "
          + mimeContent.getClass().getName()
          + " at index " + index);
    }

    // Set the Content-Location header.
    setContentLocation(mimeContent);

    // Clear the file name.
    ((DocumentContent)mimeContent).setFileName(null);
  }

  // Set the Content-ID header.
  setContentId(mimeContent);

  // Add the content to the MIME multipart.
  buildMimeContent(mimeContent);

}
/**
 * Builds the set of contents specified by the indices.
 *
 * @param contents a ContentList
 * @param startingIndex an integer representing the first content index to
 *          build
 * @param endingIndex an integer representing the last content index to build
 * @param doNotEncode specifies whether to build MIME content as unencoded
 *          8-bit content
 *
 * @exception PackagerException indicates an error building content(s)
 * @exception MessagingException indicates an error building content(s)
 */
public void buildContents(ContentList contents,
                          int startingIndex,
                          int endingIndex,
                          boolean doNotEncode)
  throws PackagerException, MessagingException
{
  // The ending index is inclusive. If startingIndex is greater than endingIndex, nothing is built.
  // A null entry aborts with PackagerException.
  for (int index = startingIndex; index <= endingIndex; index++)
  {
    // ContentAdapter can not be null.
    if (contents.get(index) == null)
    {
      throw new PackagerException("Null document contents at index " + index);
    }
    // Build the content.
    buildContent(contents.get(index), index, doNotEncode);
  }
}
/**
 * Builds the contents specified by the index having the specified encoding.
 *
 * @param contents a ContentList
 * @param startingIndex an integer representing the index of the first content
 *          to be built
 * @param doNotEncode specifies whether to build MIME content as unencoded
 *          8-bit content
 *
 * @exception PackagerException indicates an error building content(s)
 * @exception MessagingException indicates an error building content(s)
 */
public void buildContents(ContentList contents,
                          int startingIndex,
                          boolean doNotEncode)
  throws PackagerException, MessagingException
{
  // For an empty list the last index is -1, so nothing is built.
  buildContents(contents, startingIndex, contents.size() - 1, doNotEncode);
}
/**
 * Builds all contents, starting at index zero, having the specified encoding.
 *
 * @param contents a ContentList
 * @param doNotEncode specifies whether to build MIME content as unencoded
 *          8-bit content
 *
 * @exception PackagerException indicates an error building content(s)
 * @exception MessagingException indicates an error building content(s)
 */
public void buildContents(ContentList contents,
                          boolean doNotEncode)
  throws PackagerException, MessagingException
{
  // The index passed for each content is its list position, starting at 0.
  buildContents(contents, 0, doNotEncode);
}
}
