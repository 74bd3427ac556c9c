package com.elronor.packager.packaging.rosettanet;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.message.EnvelopedMessageException;
import com.elronor.packager.PackagerException;
import com.elronor.packager.PackagingConfiguration;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.mime.MimeMultipartRelated;
import com.elronor.packager.mime.rosettanet.RosettaNetAgent;
import com.elronor.packager.packaging.PackagerErrorEvent;
import com.elronor.packager.packaging.PackagerTraceEvent;
import com.elronor.packager.packaging.mime.MimeMessageBuilder;
import com.elronor.packager.rosettanet.RosettaNetObject;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import javax.mail.MessagingException;

/**
 * Packages an application document as a RosettaNet 1.1 MIME message.
 */
public class RosettaNet1Packager extends RosettaNetPackager
{
  /**
   * The MIME content ID of the RosettaNet preamble.
   */
  public static final String PREAMBLE_HEADER = "preamble-header";
  /**
   * The MIME content ID of the RosettaNet service header.
   */
  public static final String SERVICE_HEADER = "service-header";
  /**
   * The MIME content ID of the RosettaNet Business Document Object
   */
  public static final String SERVICE_CONTENT = "service-content";

/**
 * Constructs a RosettaNet1Packager.
 *
 * @param configuration a PackagingConfiguration
 */
public RosettaNet1Packager(PackagingConfiguration configuration) 
{
  super(configuration);
  new PackagerTraceEvent("ConstructedRosettaNet1Packager", configuration).log();
}

/**
 * This returns FALSE rather than throwing when the document's packaging type or version cannot be
 * read, and fires an error event first.
 */
public static Boolean isPackagerFor(ApplicationDocumentAdapter doc)
{
  PackagerType packagingType = null;
  String packagingVersion = null;

  try {
    packagingType = doc.getPackagingType();
    packagingVersion = doc.getPackagingVersion();
  }
  catch (DocumentAccessException e)
  {
    new PackagerErrorEvent("UnableToTestForPackager", e).log();
    return Boolean.FALSE;
  }

  // Only the exact, case-sensitive versions "01.10" and "1.1" match. A null type or version gives
  // false.
  return (new Boolean(PackagerType.ROSETTANET
    .equals(packagingType) && ("01.10".equals(packagingVersion)
      || "1.1".equals(packagingVersion))));
}

/**
 * Clients should use this method to valid the contents of the application 
 * document before invoking the package() method; other contents may exist
 * for use by other packagers. Returns the minimun number of contents that
 * will be required to package the transport document.
 *
 * @return the minimum number of contents required to package the document.
 */
public int minimumNumberOfContents()
{
  // Contents at indexes 0 to 2 count as RosettaNet content and must be XML (see
  // RosettaNetContentBuilder.isRosettaNetContent). Index 3 onward is treated as an attachment.
  return 3;
}
/**
 * Builds the RosettaNet MIME message content.
 *
 * @exception DocumentAccessException indicates an error accessing the
 *              business documents content(s).
 * @exception PackagerException indicates an error building the message
 *              content.
 */
protected void buildMessageContent()
  throws DocumentAccessException, PackagerException,
         MessagingException, EnvelopedMessageException, IOException,
         Asn1Exception, NoSuchAlgorithmException
{
  // Get the contents from the document.
  ContentList contents = getContents();

  // Set the parent content.
  setParentContent(contents.get(0));

  // Get a service content builder and build the service content.
  RosettaNet1ContentBuilder builder = createContentBuilder();
  // Every content from index 0 is built. Passing true builds them as unencoded 8-bit content.
  builder.buildContents(contents, true);

  // Create the RosettaNetObject (S-MIME digital signature provider).
  RosettaNetObject rno = new RosettaNetObject(
    (MimeMultipartRelated)builder.getContent());
  // Only the signing inputs are placed on rno here. When signing is off, rno wraps the multipart
  // unchanged and setWasSigned is never called.
  if (isSigned())
  {
    // Set the KeyStore, alias and password.
    rno.setKeyStore(
      getKeyStore(), getSigningKeyAlias(), getSigningKeyPassword());

    // Set the message digest algorithm.
    rno.setDigestAlgorithm(getDigestAlgorithmIdentifier());

    // Set the message digest provider.
    setMessageDigestProvider(rno);

    // Indicate that content has been signed.
    setWasSigned(true);
  }

  // Get a RosettaNet MIME agent to wrap the RosettaNet payload.
  MimeContent messageContent = new RosettaNetAgent(rno);
  // createMimeMessageBuilder reads this value later, so it must be stored before buildMimeMessage
  // runs.
  setMessageContent(messageContent);

}
/**
 * Create a RosettaNet 1.x content builder.
 *
 * @return a RosettaNet1ContentBuilder
 */
protected RosettaNet1ContentBuilder createContentBuilder()
{
  return new RosettaNet1ContentBuilder(this);
}
/**
 * Creates the appropriate MIME message builder.
 *
 * @return a MimeMessageBuilder
 */
protected MimeMessageBuilder createMimeMessageBuilder()
{
  return new RosettaNet1MessageBuilder(getMessageContent(), this);
}
}
