package com.elronor.packager.packaging.rosettanet;

import com.elronor.crossworks.CertificatePathException;
import com.elronor.crossworks.message.EnvelopedMessageException;
import com.elronor.packager.PackagerException;
import com.elronor.packager.PackagingConfiguration;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.packaging.PackagerErrorEvent;
import com.elronor.packager.packaging.PackagerTraceEvent;
import com.elronor.packager.packaging.mime.MimeMessageBuilder;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import javax.mail.MessagingException;

/**
 * Packages an application document as a RosettaNet message.
 */
public class RosettaNet2Packager extends RosettaNetPackager
{
  /**
   * The MIME content locations
   */
  public static final String RN_PREAMBLE = "RN-Preamble";
  public static final String RN_DELIVERY_HEADER = "RN-Delivery-Header";
  public static final String RN_SERVICE_HEADER = "RN-Service-Header";
  public static final String RN_SERVICE_CONTENT = "RN-Service-Content";

  /**
   * These are the four RosettaNet parts in order. The count matches minimumNumberOfContents, which
   * is 4.
   */
  protected static final String[] contentLocations = new String[] {
    RN_PREAMBLE, RN_DELIVERY_HEADER, RN_SERVICE_HEADER, RN_SERVICE_CONTENT
  };

  /**
   * Constructs a RosettaNet2Packager.
   *
   * @param configuration a PackagingConfiguration
   */
  public RosettaNet2Packager(PackagingConfiguration configuration)
  {
    super(configuration);
    new PackagerTraceEvent("ConstructedRosettaNet2Packager",
                           String.valueOf(configuration)).log();
  }

  /**
   * Builds the content tree for the business document. A subsequent call to
   * getMessageContent() should return the built content.
   * 
   * @exception DocumentAccessException indicates an error accessing the
   *              business documents content(s).
   * @exception PackagerException indicates an error building the message
   *              content.
   */
  protected void buildMessageContent() throws DocumentAccessException,
                                              PackagerException,
                                              MessagingException,
                                              NoSuchAlgorithmException,
                                              EnvelopedMessageException,
                                              CertificatePathException,
                                              IOException
  {
    // Get the contents from the document.
    ContentList contents = getContents();

    // Set the parent content.
    setParentContent(contents.get(0));

    // Determine the first content to build and its encoding.
    boolean doNotEncode = true;
    // A container envelope starts at 2 (service header onward) and a payload envelope starts at 3
    // (service content only). Container is checked first, so when both flags are set the start is
    // 2. Only the unenveloped case uses the configured encoding. Parts to be enveloped are always
    // built unencoded.
    int startingContentIndex;
    if (isContainerEnveloped())
    {
      startingContentIndex = 2;
    }
    else if (isPayloadEnveloped())
    {
      startingContentIndex = 3;
    }
    else
    {
      startingContentIndex = 0;
      doNotEncode = doNotEncodeMessage();
    }

    // Get a RosettaNet content builder.
    RosettaNet2ContentBuilder builder = new RosettaNet2ContentBuilder(this);
    // Building runs from the starting index through the last content, so attachments are included.
    builder.buildContents(contents, startingContentIndex, doNotEncode);

    // Set the "partial" message content for signing/encoding later.
    MimeContent messageContent = builder.getContent();
    // The partial content is stored before envelopeMessageContent runs.
    setMessageContent(messageContent);

    // Determine if envelope.
    if (isEnveloped())
    {
      // Envelope the message content.
      envelopeMessageContent();

      // Build the contents preceding the enveloped part.
      builder = new RosettaNet2ContentBuilder(this);
      // This rebuilds the parts before the enveloped ones with the configured encoding: 0 to 1 for
      // a container envelope, 0 to 2 for a payload envelope. The next line appends the enveloped
      // content as one more part.
      builder.buildContents(contents, 0,
                            startingContentIndex - 1, doNotEncodeMessage());
      builder.buildMimeContent(getMessageContent());

      // Set the (final) message content.
      messageContent = builder.getContent();
      // This replaces the partial content, so signing works on the whole rebuilt message.
      setMessageContent(messageContent);

    }

    // Determine if signed.
    if (isSigned())
    {
      // Sign the message content.
      signMessageContent();
    }

    // Build the top-level MIME stuff.
    builder = new RosettaNet2ContentBuilder(this);
    // A fresh builder wraps the possibly signed content in the top-level MIME structure.
    builder.buildMimeContent(getMessageContent());

    // Set the packaged message content.
    messageContent = builder.getContent();
    setMessageContent(messageContent);

  }

  /**
   * Gets the message builder.
   *
   * @return a MimeMessageBuilder
   */
  protected MimeMessageBuilder createMimeMessageBuilder()
  {
    return new RosettaNet2MessageBuilder(getMessageContent(), this);
  }

  protected boolean isEnveloped()
  {
    return isPayloadEnveloped() || isContainerEnveloped();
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
    // Contents at indexes 0 to 3 are treated as RosettaNet content and must be XML. Higher indexes
    // are attachments.
    return 4;
  }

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

    // Only the exact versions "02.00" and "2.0" match. "V02.00" and "V2.0" are matched, ignoring
    // case, by RosettaNetV2Packager.
    return new Boolean(PackagerType.ROSETTANET.equals(packagingType)
      && ("02.00".equals(packagingVersion) || "2.0".equals(packagingVersion)));
  }

  /**
   * RosettaNet 2.0 MIME packager does not fold message headers unless
   * delivering over SMTP transport.
   */
  protected boolean doNotFoldHeaders()
  {
    // Headers are folded only when delivering over SMTP.
    return !isTransportProtocolSMTP();
  }

}
