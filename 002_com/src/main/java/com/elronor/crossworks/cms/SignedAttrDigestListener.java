package com.elronor.crossworks.cms;

import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.ParseListener;

import java.io.IOException;

/**
 * Listener for the digest of the content in the signed attributes value. Using the
 * a reference to the parent signer info, the content that was digested as part of the
 * content info in the signed data is requested and plugged into the message digest
 * field in the signed attributes value.
 **/
class SignedAttrDigestListener implements ParseListener
{
  /**
   * Reference to the signer info that created this instance.
   *
   * @clientCardinality 1
   * @supplierCardinality 1
   * @directed Y
   **/
  private final SignerInfo signerInfo;

  /**
   * Constructor.
   *
   * @param info Reference to the parent signer info that manages the digest listener.
   **/
  SignedAttrDigestListener( SignerInfo info )
  {
    signerInfo = info;
  }

  /**
   * Called when the handler should be used.  Makes the call to get the digest key bytes from
   * the parent signer info about the content digest and sets it into the signed attribute
   * value of the message digest item.
   *
   * @param obj Object to fill with value.
   * @throws java.io.IOException If an error occurs while stream operations occur.
   **/
  public void onObject( Asn1Object obj )
    throws IOException
  {
    try
    {
      signerInfo.log( "SignerInfo.DigestAttrListener: Get message digest.");
      // Fills the empty messageDigest value with the content digest from the parent's context,
      // using the signer's digest algorithm.
      obj.setValue( signerInfo.context.getKeyBytes( SignerInfo.digestAlgorithmOf(signerInfo) ) );
    }
    catch( Exception e )
    {
      System.err.println( "Error setting authenticated attributes message digest: " + e );
      e.printStackTrace();
      // Every failure surfaces as IOException. An existing IOException passes through unchanged;
      // any other exception is wrapped with its text only.
      if( e instanceof IOException )
      {
        throw (IOException)e;
      }
      throw new IOException( e.toString() );
    }
  }
}
