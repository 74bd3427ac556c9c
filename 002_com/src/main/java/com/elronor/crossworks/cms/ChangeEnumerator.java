package com.elronor.crossworks.cms;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.util.EndOfStreamListener;

import java.io.IOException;

/**
 * Listener that starts the parsing of the signed data when the end of the stream is reached.
 **/
class ChangeEnumerator implements EndOfStreamListener
{
  /**
   * Reference to the signed data to parse.
   **/
  private final SignedData signedData;

  /**
   * Constructor.
   *
   * @param signedData Signed data to parse.
   **/
  ChangeEnumerator( SignedData signedData )
  {
    this.signedData = signedData;
  }

  /**
   * Called when we should start parsing the data.
   *
   * @throws IOException If the parsing fails.
   **/
  public void onEndOfStream()
    throws IOException
  {
    try
    {
      // Parsing runs only once the end of the stream is reported, not when the listener is
      // created.
      signedData.parseTagged();
    }
    catch ( Asn1Exception ex )
    {
      // The listener contract allows only IOException, so the ASN.1 failure is logged and rethrown
      // with its text only.
      signedData.logError( ex );
      throw new IOException( ex.toString() );
    }
  }

}
