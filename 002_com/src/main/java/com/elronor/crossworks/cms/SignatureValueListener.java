package com.elronor.crossworks.cms;

import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.ParseListener;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Used to listen for the asked byte array for the signature value.  When called by the Asn1 core,
 * it will initialize the signature service and sign the content with the private key.
 **/
class SignatureValueListener implements ParseListener
{
  /**
   * Reference to the signer info that created this listener.
   *
   * @clientCardinality 1
   * @supplierCardinality 1
   * @directed Y
   **/
  private final SignerInfo signerInfo;

  /**
   * Constructor. Save a reference to the parent signer info that manages this listener.
   *
   * @param info Signer info that manages this listener.  It is called back when it is time
   *   to sign the content of the input stream.
   **/
  SignatureValueListener( SignerInfo info )
  {
    signerInfo = info;
  }

  /**
   * When this method is called, it generates the signature bytes and stores them in the object
   * that gets passed to this method. Signing errors are reported as an IOException.
   *
   * @param obj Object that gets setup with the signature bytes.
   *
   * @throws IOException If signing or setting the value on the object fails.
   **/
  public void onObject( Asn1Object obj )
    throws java.io.IOException
  {
    try
    {
      // Signing happens only in this callback, not when the signer info is converted to ASN.1.
      signerInfo.sign();
      obj.setValue( SignerInfo.signatureOf(signerInfo) );
    }
    catch( GeneralSecurityException e )
    {
      // Security errors are printed, then reported as IOException carrying only their text.
      System.err.println( "Error signing message: " + e );
      e.printStackTrace();
      throw new IOException( e.toString() );
    }
  }
}
