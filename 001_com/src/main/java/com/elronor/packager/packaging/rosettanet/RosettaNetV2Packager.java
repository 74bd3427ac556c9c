/*
 * Packages documents as RosettaNet V2 MIME messages by reusing RosettaNet2Packager's content
 * building and header folding, swapping in a message builder with the "V" form of the version
 * header. A static test picks documents typed RosettaNet with version "V02.00" or "V2.0" in any
 * case.
 */
package com.elronor.packager.packaging.rosettanet;

import com.elronor.packager.PackagingConfiguration;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.packaging.PackagerErrorEvent;
import com.elronor.packager.packaging.mime.MimeMessageBuilder;

/**
 * Packages an application document as a RosettaNet V2 MIME message.
 */
public class RosettaNetV2Packager extends RosettaNet2Packager
{

  /**
   * Constructs a RosettaNetV2Packager.
   *
   * @param configuration a PackagingConfiguration
   */
  public RosettaNetV2Packager(PackagingConfiguration configuration)
  {
    super(configuration);
  }

  /**
   * Gets the message builder.
   *
   * @return a MimeMessageBuilder
   */
  protected MimeMessageBuilder createMimeMessageBuilder()
  {
    // getMessageContent is only set once buildMessageContent has run, and packageDocument calls
    // this after that step.
    return new RosettaNetV2MessageBuilder(getMessageContent(), this);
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
      // An unreadable type or version counts as no match instead of failing.
      return Boolean.FALSE;
    }

    // Unlike RosettaNet2Packager's case-sensitive "02.00"/"2.0" test, this match ignores case, so
    // "v2.0" qualifies; a null version fails.
    return new Boolean(PackagerType.ROSETTANET.equals(packagingType)
      && ("V02.00".equalsIgnoreCase(packagingVersion)
        || "V2.0".equalsIgnoreCase(packagingVersion)));
  }
}
