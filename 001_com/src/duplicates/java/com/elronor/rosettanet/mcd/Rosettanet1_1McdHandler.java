package com.elronor.rosettanet.mcd;

import com.elronor.businessprotocol.mcd.McdException;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.rosettanet.constants.LegacyContentLocation;

import java.io.IOException;

/**
 * The MCD handler for RosettaNet 1.1.
 */
public class Rosettanet1_1McdHandler extends AbstractMcdHandler
{
  /**
   * Sets the contents of the the {@link ApplicationDocumentAdapter}.
   *
   * @param adapter the {@link ApplicationDocumentAdapter} to be populated.
   *
   * @throws McdException if an error occurs during MCD parsing.
   * @throws IOException if an error occurs during content retrieval.
   */
  protected void populateContentsFromMcd(ApplicationDocumentAdapter adapter)
    throws McdException, IOException
  {
    // Content infos are positional: 0 is the preamble header, 1 the service header, 2 the service
    // content. Any further content infos are not populated.
    populateContent(adapter, getContentInfo(0),
      LegacyContentLocation.preambleHeader);
    populateContent(adapter, getContentInfo(1),
      LegacyContentLocation.serviceHeader);
    populateContent(adapter, getContentInfo(2),
      LegacyContentLocation.serviceContent);
  }
}
