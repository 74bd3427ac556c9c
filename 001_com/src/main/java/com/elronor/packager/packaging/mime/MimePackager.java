package com.elronor.packager.packaging.mime;

import com.elronor.packager.PackagerException;
import com.elronor.packager.PackagerSecurityException;
import com.elronor.packager.PackagingConfiguration;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.mime.StreamingMimeMessage;
import com.elronor.packager.mime.util.MimeContentUtility;
import com.elronor.packager.packaging.Packager;
import com.elronor.packager.packaging.PackagerDebugEvent;
import com.elronor.packager.packaging.PackagerErrorEvent;
import com.elronor.packager.packaging.PackagerTraceEvent;
import com.elronor.util.VirtualData;

import java.security.GeneralSecurityException;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

/**
 * MIME business document packager.
 */
public abstract class MimePackager extends Packager
{

  /**
   * Each field is filled by one step of packageDocument and stays null until that step runs:
   * messageContent by buildMessageContent, parentContent by the subclass during that build,
   * mimeMessage by buildMimeMessage, and packagedContent by setPackagedDocument.
   */
  protected MimeContent messageContent;
  protected ContentAdapter parentContent;
  protected MimeMessage mimeMessage;
  protected ContentAdapter packagedContent;

/**
 * Constructs a MimePackager.
 *
 * @param configuration a PackagingConfiguration
 */
public MimePackager(PackagingConfiguration configuration)
{
  super(configuration);
}

/**
 * Build a MIME message and set it on the business document.
 *
 * @exception PackagerException indicates an error building the MIME message
 */
public void packageDocument() throws PackagerException
{

  new PackagerTraceEvent("MimePackagerPackagingDocument").log();

  // The order matters because each step reads what an earlier one stored. buildMimeMessage needs
  // messageContent. setPackagedDocument needs mimeMessage and parentContent.
  try
  {
    new PackagerTraceEvent("MimePackagerInitializingInfo").log();
    initializeInfo();

    new PackagerTraceEvent("MimePackagerBuildingMessageContent").log();
    buildMessageContent();

    new PackagerTraceEvent("MimePackagerBuildingMimeMessage").log();
    buildMimeMessage();

    new PackagerTraceEvent("MimePackagerSettingPackagedDocument").log();
    setPackagedDocument();

    new PackagerTraceEvent("MimePackagerSettingReceiptInfo").log();
    setReceiptInfo();

    new PackagerTraceEvent("MimePackagerNotifyingDone").log();
    notifyDone();
  }
  catch (PackagerException e)
  {
    new PackagerErrorEvent("MimePackagerPackagerException", e).log();
    // A PackagerException is rethrown unchanged so callers see its original type. It must be
    // caught before the Throwable clause below.
    throw e;
  }
  catch (GeneralSecurityException e)
  {
    new PackagerErrorEvent("MimePackagerPackagerSecurityException", e).log();
    // Security failures are wrapped in PackagerSecurityException so callers can tell them apart
    // from other packaging errors.
    throw new PackagerSecurityException("MIME packager security error", e);
  }
  catch (Throwable e)
  {
    new PackagerErrorEvent("MimePackagerError", e).log();
    // Anything else, including runtime exceptions and Errors, is wrapped in a plain
    // PackagerException.
    throw new PackagerException("MIME packager error", e);
  }

  // Every catch clause rethrows, so this event fires only when all steps succeed.
  new PackagerTraceEvent("MimePackagerPackagedDocument").log();
}
/**
 * Builds the content tree for the business document. A subsequent call to
 * getMessageContent() should return the built content.
 *
 * @exception Exception indicates an error building content
 */
protected abstract void buildMessageContent() throws Exception;
/**
 * Builds the MIME message.
 *
 * @exception MessagingException indicates an error creating the MimeMessage
 *            object
 * @exception PackagerException indicates an error initializing the new MIME
 *              message
 */
protected void buildMimeMessage() throws MessagingException, PackagerException
{
  setMimeMessage(createMimeMessageBuilder().getMessage());
}
/**
 * Creates a <code>MimeMessageBuilder</code>.
 *
 * @return a <code>MimeMessageBuilder</code> instance
 */
protected abstract MimeMessageBuilder createMimeMessageBuilder();
/**
 * Gets the business document's content.
 *
 * @return a MimeContent
 */
protected MimeContent getMessageContent()
{
  return messageContent;
}
/**
 * Gets the MIME message.
 *
 * @return a MimeMessage
 */
protected MimeMessage getMimeMessage()
{
  return mimeMessage;
}
/**
 * Gets the parent content from the business document.
 *
 * <p>The parent content is the first content in a business document's
 * content list.
 *
 * @return a ContentAdapter
 */
protected ContentAdapter getParentContent()
{
  return parentContent;
}
/**
 * Initialize packaging information required by the packaging process.
 *
 * @exception Exception indicates an error initializing packaging information
 */
protected void initializeInfo() throws Exception
{
  initializePackagingInfo();
  initializeTransportInfo();
}
/**
 * Initializes packaging information required by the packaging process.
 *
 * @exception Exception indicates an error initializing packaging information
 */
protected void initializePackagingInfo() throws Exception
{
}
/**
 * Initializes transport information required by the packaging process.
 *
 * @exception Exception indicates an error initializing transport information
 */
protected void initializeTransportInfo() throws Exception
{
}
/**
 * Gets the transport ApplicationDocument's content.
 *
 * <p>This method returns the content that was added to the transport
 * ApplicationDocument when the packaged document was set.
 *
 * @return a ContentAdapter
 */
protected ContentAdapter getPackagedContent()
{
  return packagedContent;
}
/**
 * Sets the business document's content.
 *
 * @param messageContent a MimeContent
 *
 * @exception IllegalArgumentException indicates an illegal attempt to set
 *              null content
 */
protected void setMessageContent(MimeContent messageContent)
  throws IllegalArgumentException
{
  // Rejecting null means getMessageContent is non-null whenever buildMessageContent stored its
  // result through this setter.
  if (messageContent == null)
  {
    throw new IllegalArgumentException(
      "Illegal attempt to set null message content.");
  }
  this.messageContent = messageContent;
}
/**
 * Sets the MIME message.
 *
 * @param mimeMessage a MimeMessage
 */
protected void setMimeMessage(MimeMessage mimeMessage)
{
  this.mimeMessage = mimeMessage;
}
/**
 * Sets the packaged MIME message content on the transport
 * <code>ApplicationDocument</code>.
 *
 * @exception Exception indicates an error setting packaged document info
 */
protected void setPackagedDocument()
  throws Exception
{

  // Write the MIME message contents.
  VirtualData contents = writeMessageContents();

  // Debug message.
  new PackagerDebugEvent("WroteMimeMessageWithContentLength",
                         contents.toString()).log();

  // Get the parent content for building the packaged document.
  ContentAdapter messageContent = getParentContent();

  // Add the contents and get the packaged content.
  packagedContent = getDocument().addContent(contents, messageContent);

  // Debug message.
  new PackagerDebugEvent("PackagedContentToDocument",
                         contents.toString() + ", " +
                         messageContent.toString()).log();

}
/**
 * Sets the parent content for the document.
 *
 * @param parentContent a ContentAdapter representing the parent content
 */
protected void setParentContent(ContentAdapter parentContent)
{
  this.parentContent = parentContent;
}
/**
 * Sets other receipt information from the content of the MIME message.
 *
 * @exception Exception indicates an error setting receipt information
 */
protected void setReceiptInfo() throws Exception
{
}
/**
 * Writes the MIME message to an output stream and returns the
 * associated <code>VirtualData</code>.
 *
 * @exception Exception indicates and error writing message contents 
 */
protected VirtualData writeMessageContents() throws Exception
{
  // The builder must produce a StreamingMimeMessage. Any other MimeMessage throws
  // ClassCastException here, which packageDocument wraps in a PackagerException.
  StreamingMimeMessage message = (StreamingMimeMessage)getMimeMessage();
  VirtualData contents = message.writeWithContentLength(doNotFoldHeaders());
  // This is called after the write and before the contents are returned. Any exception it throws
  // stops packaging before the contents are added to the document.
  MimeContentUtility.checkException();
  new PackagerDebugEvent("WroteMimeMessageWithContentLength",
                         contents.toString()).log();
  return contents;
}
  /**
   * By default headers are folded. RosettaNet2Packager overrides this so headers are folded only
   * over SMTP.
   */
  protected boolean doNotFoldHeaders()
    { return false; }
}
