/*
 * Assigns the MIME content location for RosettaNet 2 packaging by using the index from
 * getNativeContentIndex to pick one of four fixed location names.
 */
package com.elronor.packager.packaging.rosettanet;

import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.packaging.PackagerTraceEvent;

/**
 * This class overrides the content location settings specific to RosettaNet 2.
 *
 */
public class RosettaNet2ContentBuilder extends RosettaNetContentBuilder {

  /**
   * The location names in index order 0 to 3. The index that getNativeContentIndex returns must
   * fall in that range, or setContentLocation throws ArrayIndexOutOfBoundsException.
   */
  protected static final String[] contentLocations = {
    "RN-Preamble",
    "RN-Delivery-Header",
    "RN-Service-Header",
    "RN-Service-Content" };

  public RosettaNet2ContentBuilder(RosettaNetPackager packager) {
    super(packager);
  
    (new PackagerTraceEvent("ConstructedRosettaNet2ContentBuilder", String.valueOf(packager))).fire();
  }

  /**
   * Looks up the name for the current index, for example index 2 gives "RN-Service-Header", and
   * stores it as the location of the given MIME part.
   */
  protected void setContentLocation(MimeContent mimeContent) {
    mimeContent.setLocation(contentLocations[getNativeContentIndex()]);
  }

}
