package com.elronor.rosettanet.mcd;

import com.elronor.businessprotocol.mcd.McdException;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.rosettanet.constants.ContentLocation;

import java.io.IOException;
import java.util.List;

/**
 * The MCD handler for RosettaNet 2.0.
 */
public class Rosettanet2_0McdHandler extends AbstractMcdHandler
{
  /**
   * No state of its own; everything comes from AbstractMcdHandler.
   */
  public Rosettanet2_0McdHandler()
  {
  }

  /**
   * Sets up the contents of the {@link ApplicationDocumentAdapter}.
   *
   * @param adapter the {@link ApplicationDocumentAdapter} to be populated.
   *
   * @throws McdException if an error occurs during MCD parsing.
   * @throws IOException if an error occurs during content retrieval.
   */
  protected void populateContentsFromMcd(ApplicationDocumentAdapter adapter)
    throws McdException, IOException
  {
    // Positions 0 to 3 are fixed. Reordering these calls would attach content to the wrong
    // location.
    populateContent(adapter, getContentInfo(0), ContentLocation.preamble);
    populateContent(adapter, getContentInfo(1), ContentLocation.deliveryHeader);
    populateContent(adapter, getContentInfo(2), ContentLocation.serviceHeader);
    populateContent(adapter, getContentInfo(3), ContentLocation.serviceContent);
    // any further content infos are attachments and get the empty location
    List contentList = getContentInfos();
    // Starts at 4, after the four fixed parts. With four or fewer content infos the loop does
    // nothing.
    for(int i = 4; i < contentList.size(); i++)
    {
      populateContent(adapter, getContentInfo(i), ContentLocation.empty);
    }
  }
}
