package com.elronor.crossworks.cms;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.CrossworksContext;
import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1OctetString;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Asn1Set;
import com.elronor.crossworks.asn1.Asn1Tag;
import com.elronor.crossworks.asn1.Attribute2;
import com.elronor.crossworks.asn1.Attributes2;
import com.elronor.crossworks.asn1.Encodable;
import com.elronor.crossworks.asn1.IntegerType;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.asn1.TaggedObject;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.util.RecordingInputStream;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.extensions.SubjectKeyIdentifier;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Arrays;

/**
 * Represents an individual signature over the signed data. This class holds the actual
 * signature for the signed content and may contain signed and/or unsigned attributes.
 **/
public class SignerInfo implements Encodable
{
  /**
   * Holder for the version.
   **/
  private int version;

  /**
   * The identifier for the signer.
   **/
  private SignerIdentifier signerIdentifier;

  /**
   * The digest algorithm used.
   **/
  private AlgorithmIdentifier digestAlgorithm;

  /**
   * Signed attributes.
   **/
  private Attributes2 signedAttributes;

  /**
   * The encryption algorithm used for the digest.
   **/
  private AlgorithmIdentifier digestEncryptionAlgorithm;

  /**
   * The actual signature.
   **/
  private byte[] signature;

  /**
   * Unsigned attributes.
   **/
  private Attributes2 unsignedAttributes;

  /**
   * Listener to catch the signature value and set it in the byte array.
   **/
  protected SignatureValueListener signatureListener;

  /**
   * Listener to catch the message digest for the signed attribute.
   **/
  protected SignedAttrDigestListener digestListener;

  /**
   * Reference to the signed data context.
   **/
  protected SignedData context;

  /**
   * Private key for signing.
   **/
  private PrivateKey privateKey;

  /**
   * Reusable instance of the message digest.
   **/
  private MessageDigest messageDigest;

  /**
   * Zero argument public constructor.  Sets up the signer info with all default values.  No
   * certificate to identify the signer and no private encoding key.
   **/
  public SignerInfo()
  {
    // The null identifier and null key make the four-argument constructor skip both setters. A
    // signer identifier must be set before toASN1Object, which dereferences it.
    this( (IssuerAndSerial)null,                           // signer identifier
          AlgorithmIdentifier.sha1,          // digest algorithm
          AlgorithmIdentifier.rsaEncryption, // digest encryption algorithm
          (PrivateKey)null ); // private key
  }

  /**
   * Constructor. Sets up the signer info with the digest algorithm identifier provided and the
   * default RSA digest encryption algorithm identifier.
   **/
  public SignerInfo( CrossworksCertificate cert,
                     AlgorithmIdentifier digestAlg,
                     PrivateKey encryptionKey )
  {
    this( new IssuerAndSerial( cert ),
          digestAlg,
          encryptionKey );
  }

  /**
   * Constructor. Sets up the signer info with the digest algorithm identifier provided and
   * the standard RSA digest encryption algorithm.
   **/
  public SignerInfo( IssuerAndSerial sid,
                     AlgorithmIdentifier digestAlg,
                     PrivateKey encryptionKey )
  {
    this( sid,
          digestAlg,
          AlgorithmIdentifier.rsaEncryption,
          encryptionKey );
  }

  /**
   * Constructor. Sets up the signer info with the digest and digest encryption algorithm
   * identifiers provided.
   **/
  public SignerInfo( IssuerAndSerial sid,
                     AlgorithmIdentifier digestAlg,
                     AlgorithmIdentifier digestEncryptionAlg,
                     PrivateKey encryptionKey )
  {
    // Version starts at 1; only setSubjectKeyIdentifier raises it to 3.
    setVersion(1);
    setDigestAlgorithm( digestAlg );
    setDigestEncryptionAlgorithm( digestEncryptionAlg );

    // A null identifier or key leaves the field unset rather than storing null explicitly.
    if( sid != null )
    {
      setIssuerAndSerial( sid );
    }

    if( encryptionKey != null )
    {
      setPrivateKey( encryptionKey );
    }
  }

  /**
   * Decode the instance from it's ASN.1 object form.
   **/
  public void decode( Asn1Object obj )
      throws Asn1Exception
  {
    // The optional signed attributes shift every later component by one. With them, the encryption
    // algorithm is at index 4, the signature at 5 and unsigned attributes at 6. Without them,
    // these are 3, 4 and 5.
    int attrIndex = 0;
    Asn1Object signedAttrs = null;
    Asn1Dumper coll = new Asn1Dumper( obj );

    // The version arrives as a BigInteger and is narrowed with intValue.
    version = ((BigInteger)coll.getComponentAt(0).getValue()).intValue();

    signerIdentifier = new SignerIdentifier( coll.getComponentAt(1) );

    digestAlgorithm = new AlgorithmIdentifier( coll.getComponentAt(2) );

    signedAttrs = coll.getComponentAt(3);
    // Only a context-specific tag at index 3 marks signed attributes. Anything else there is read
    // as the digest encryption algorithm.
    if( signedAttrs.matchesType( Asn1Tag.CONTEXT_SPECIFIC ))
    {
      // The value inside the tag is passed on, not the tagged wrapper.
      decodeSignedAttributes( (Asn1Object)signedAttrs.getValue() );
      attrIndex = 1;
    }

    digestEncryptionAlgorithm = new AlgorithmIdentifier( coll.getComponentAt(3+attrIndex) );

    signature = (byte[]) coll.getComponentAt(4+attrIndex).getValue();

    // Unsigned attributes exist only if components remain after the signature.
    if( 5 + attrIndex < coll.countComponents() )
    {
      // There are unsigned attributes.
      unsignedAttributes = new Attributes2( (Attribute2[])((Asn1Object)coll.getComponentAt(5+attrIndex).getValue()).getComponents( Attribute2.class ));
    }
  }

  /**
   * Get the digest algorithm identifier.
   *
   * @return AlgorithmIdentifier object that represents the digest algorithm.
   **/
  public AlgorithmIdentifier getDigestAlgorithm()
  {
    return digestAlgorithm;
  }

  /**
   * Get the version of the signer info.
   *
   * @return The version.
   **/
  public int getVersion()
  {
    return version;
  }

  /**
   * Get the signer identifier that represents who the signature is for.
   *
   * @return The signer identifier.
   **/
  public SignerIdentifier getSignerIdentifier()
  {
    return signerIdentifier;
  }

  /**
   * Get the digest encryption algorithm identifier.
   *
   * @return The digest encryption algorithm identifier.
   **/
  public AlgorithmIdentifier getDigestEncryptionAlgorithm()
  {
    return digestEncryptionAlgorithm;
  }

  /**
   * Get the actual signature value.
   *
   * @return The signature value.
   **/
  public byte[] getSignature()
  {
    return signature;
  }

  /**
   * Get the signed attributes.
   *
   * @return The signed attributes.
   **/
  public Attributes2 getSignedAttributes()
  {
    return signedAttributes;
  }

  /**
   * Getting the unsigned attributes.
   *
   * @return The unsigned attributes.
   **/
  public Attributes2 getUnsignedAttributes()
  {
    return unsignedAttributes;
  }

  /**
   * Set the digest algorithm identifier.
   *
   * @param newDigestAlgorithm Digest algorithm identifier.
   **/
  public void setDigestAlgorithm( AlgorithmIdentifier newDigestAlgorithm )
  {
    digestAlgorithm = newDigestAlgorithm;
  }

  /**
   * Set the private key to use for signing this info.
   *
   * @param key Private key.
   **/
  public void setPrivateKey( PrivateKey key )
  {
    privateKey = key;
  }

  /**
   * Set the issuer and serial information for the signer info.
   *
   * @param identifier Identifier information.
   **/
  public void setIssuerAndSerial( IssuerAndSerial identifier )
  {
    signerIdentifier = new SignerIdentifier( identifier );
  }

  /**
   * Set the signer identifier information.
   *
   * @param newSignerIdentifier Identifier information.
   **/
  public void setSignerIdentifier( SignerIdentifier newSignerIdentifier )
  {
    signerIdentifier = newSignerIdentifier;
  }

  /**
   * Set the identifier of the signer that will be used. This also sets the version to 3.
   *
   * @param id Identifier to use.
   **/
  public void setSubjectKeyIdentifier( SubjectKeyIdentifier id )
  {
    signerIdentifier = new SignerIdentifier( id );
    setVersion( 3 );

  }

  /**
   * Set the digest encryption algorithm identifier.
   *
   * @param newDigestEncryptionAlgorithm Digest encryption algorithm identifier.
   **/
  public void setDigestEncryptionAlgorithm( AlgorithmIdentifier newDigestEncryptionAlgorithm )
  {
    digestEncryptionAlgorithm = newDigestEncryptionAlgorithm;
  }

  /**
   * Set the signed attributes.
   *
   * @param attributes Signed attributes.
   **/
  public void setSignedAttributes( Attributes2 attributes )
  {
    signedAttributes = attributes;
  }

  /**
   * Set the unsigned attributes.
   *
   * @param attributes Unsigned attributes.
   **/
  public void setUnsignedAttributes( Attributes2 attributes )
  {
    unsignedAttributes = attributes;
  }

  /**
   * Set the version.
   *
   * @param newVersion The version.
   **/
  public void setVersion( int newVersion )
  {
    version = newVersion;
  }

  /**
   * Get the ASN.1 object form for the instance.
   *
   * @return The instance as an ASN.1 object.
   **/
  public Asn1Object toASN1Object()
    throws Asn1Exception
  {
    // The element order here must match the component positions that decode reads.
    Asn1Collection seq = new Asn1Sequence();
    Asn1Object obj;

    seq.addElement( new IntegerType( version ) );
    seq.addElement( signerIdentifier.toASN1Object() );
    seq.addElement( digestAlgorithm.toASN1Object() );

    // A null return means no signed attributes, and the element is left out entirely.
    obj = encodeSignedAttributes();
    if( obj != null )
    {
      seq.addElement( obj );
    }

    seq.addElement( digestEncryptionAlgorithm.toASN1Object());

    // The octet string starts with the current signature, possibly null. The listener fills in the
    // real value when the ASN.1 layer calls it back, so signing is deferred to that callback.
    Asn1Object value = new Asn1OctetString( signature );
    // Each encoding creates a new listener and replaces the previous one.
    signatureListener = new SignatureValueListener( this );
    value.addObserver( signatureListener );
    seq.addElement( value );

    if( unsignedAttributes != null )
    {
      // Unsigned attributes are tagged [1], matching the trailing optional component in decode.
      Asn1Object attrs = new TaggedObject( 1, unsignedAttributes.toSequence(), true );
      seq.addElement( attrs );
    }

    return( seq );
  }

  /**
   * Gets the string representation of this object.
   *
   * @return The string representation.
   **/
  public String toString()
  {
    return describe( false );
  }

  /**
   * Get a string description of this signer info.
   *
   * @param singleLine Not used.
   *
   * @return The string description.
   **/
  public String describe( boolean singleLine )
  {
    // singleLine is ignored; the output is always multi-line.
    StringBuffer buf = new StringBuffer();

    buf.append("Version: " + version + "\n");
    buf.append("SignerIdentifier: " + signerIdentifier + "\n");
    buf.append("DigestAlgorithm: " + digestAlgorithm + "\n");
    buf.append("DigestEncryptionAlgorithm: " + digestEncryptionAlgorithm + "\n");

    buf.append("Signature: '" + ByteUtil.bytesToHex(signature) + "'\n");

    if( signedAttributes != null )
    {
      buf.append("SignedAttributes: " + signedAttributes.size() + "\n");
      buf.append(signedAttributes.toString());
    }

    if( unsignedAttributes != null )
    {
      buf.append("UnsignedAttributes: " + unsignedAttributes.size() + "\n");
      buf.append( unsignedAttributes.toString());
    }

    return( buf.toString());
  }

  /**
   * Sets up the signed attributes in the proper order. If we have signed attributes
   * this method will encode them.
   *
   * @throws Asn1Exception If an error occurs processing the ASN.1.
   **/
  protected Asn1Object encodeSignedAttributes()
    throws Asn1Exception
  {
    // Stays null when there are no signed attributes or the set is empty, so no [0] element is
    // written.
    TaggedObject signedAttrSet = null;

    if( (signedAttributes != null)
        && (signedAttributes.size() > 0) )
    {

      // The set is rebuilt in a fixed order: content type, signing time if present, message
      // digest, then the caller's remaining entries.
      Attributes2 newSigned = new Attributes2();
      Attribute2 entry;
      Asn1Object signedAttrSeq;
      // The context must be set first. The content type attribute copies the parent content info's
      // type.
      ObjectID contentType = context.getContentInfo().getContentType();

      entry = new Attribute2( ObjectID.contentType,
                              new Asn1Object[] { contentType } );
      newSigned.addEntry( entry );

      // Signing time is moved ahead of the message digest and removed from the caller's set, so it
      // is not added twice in the loop below.
      entry = signedAttributes.getEntry( ObjectID.signingTime );
      if( entry != null )
      {
        newSigned.addEntry( entry );
        signedAttributes.removeEntry( ObjectID.signingTime );
      }

      // The message digest starts empty. SignedAttrDigestListener fills it with the content digest
      // when called back.
      Asn1OctetString messageDigest = new Asn1OctetString();
      digestListener = new SignedAttrDigestListener( this );
      messageDigest.addObserver( digestListener );

      entry = new Attribute2( ObjectID.messageDigest,
                              new Asn1Object[] { messageDigest } );
      newSigned.addEntry( entry );

      signedAttributes.removeEntry( ObjectID.contentType );
      signedAttributes.removeEntry( ObjectID.messageDigest );

      Attribute2[] entries = signedAttributes.getEntries();
      for( int i = 0; i < entries.length; i++ )
      {
        newSigned.addEntry( entries[i] );
      }

      // The field now holds the rebuilt set. Later digesting and verification read this order, not
      // the caller's original.
      signedAttributes = newSigned;

      signedAttrSeq = signedAttributes.toSequence();
      signedAttrSet = new TaggedObject( 0, signedAttrSeq, true );

    }

    return signedAttrSet;
  }

  /**
   * Create authenticated attributes from an ASN1 Object.
   *
   * @param attrsAsn1Obj ASN.1 object that contains the authenticated attributes stored within it.
   **/
  protected void decodeSignedAttributes( Asn1Object attrsAsn1Obj )
    throws Asn1Exception
  {
    // The inner value is put into a fresh SET and round-tripped through bytes. Attributes2 is
    // therefore built from a plainly decoded SET rather than from the tagged parse.
    Asn1Collection set = new Asn1Set();
    Asn1Object obj;

    set.addElement( attrsAsn1Obj );
    obj = Asn1Coder.decodeFromBytes( Asn1Coder.encodeToBytes(set));

    signedAttributes = new Attributes2( obj );
    log( "SignerInfo.decode: signedAttrs: \n" + signedAttributes.toString() );
  }

  /**
   * Create a properly initialized signature instance for this
   * signer info.
   *
   * @return A signature.
   **/
  protected Signature createSignature( Key key )
    throws NoSuchAlgorithmException
  {
    Signature sig;

    // Only RSA encryption and the two DSA identifiers map to a provider name from the JCE info.
    // Any other identifier raises NoSuchAlgorithmException carrying its name.
    if( digestEncryptionAlgorithm.equals( AlgorithmIdentifier.rsaEncryption ) )
    {
      sig = Signature.getInstance( CrossworksContext.getInstance().getJceInfo().getSignatureNameForRSADigestEncryption());
    }
    else if( digestEncryptionAlgorithm.equals( AlgorithmIdentifier.dsa ) ||
             digestEncryptionAlgorithm.equals( AlgorithmIdentifier.oiwsec_dsa ) )
    {
      sig = Signature.getInstance( CrossworksContext.getInstance().getJceInfo().getSignatureNameForDSADigestEncryption());
    }
    else
    {
      throw new NoSuchAlgorithmException( digestEncryptionAlgorithm.getName() );
    }

    return sig;
  }

  /**
   * Compute the digest over the bytes that represent the signer info.  If there are signed
   * attributes, computes the digest on the encoding of them.  If no signed attributes,
   * the digest is over the content bytes. If logging, output the digest value to the reporting
   * mechanism.
   *
   * @return Digest value of the signed input.
   *
   * @throws Asn1Exception If an error occurs encoding the ASN.1 object.
   * @throws NoSuchAlgorithmException If the digest algorithm is not available.
   **/
  protected byte[] computeDigest()
    throws NoSuchAlgorithmException, Asn1Exception
  {
    byte[] digest = null;

    // Without signed attributes, the signature covers the content digest taken from the context.
    // With them, it covers the digest of the encoded attribute set.
    if( signedAttributes == null )
    {
      digest = context.getKeyBytes( getDigestAlgorithm() );
    }
    else
    {
      digest = signedAttributes.digest( digestAlgorithm );
      log( "SignerInfo.getDigest: Encoded signedAttrs: " + signedAttributes.getEncoded().length
           + " '" + ByteUtil.bytesToHex(signedAttributes.getEncoded(),0,50) + "'\n" );

      log("SignerInfo.getDigest: signedAttrs: \n" + signedAttributes.toString() );
    }

    if(SignedData.isLogging() )
    {
      log( "SignerInfo.getDigest: " + digestAlgorithm );

      log( "SignerInfo.getDigest: digest: " + digest.length
           + " '" + ByteUtil.bytesToHex(digest) + "'\n" );

      // This trace re-digests the recorded raw content for the log only; it never changes the
      // returned digest.
      if( context.getRawContent() instanceof RecordingInputStream )
      {
        RecordingInputStream ris = (RecordingInputStream)context.getRawContent();
        byte[] traceData = ris.getRecorded();
        log( "SignerInfo.getDigest: traced data: " + traceData.length
             + " '" + ByteUtil.bytesToHex(traceData, 0, 50) + "'");

        traceData = ((MessageDigest)getDigestAlgorithm().getInstance()).digest(traceData);
        log( "SignerInfo.getDigest: traced data digest: " + traceData.length
             + " '" + ByteUtil.bytesToHex(traceData) + "'");
      }
    }

    return digest;
  }

  /**
   * Get the input bytes for the signature. Depending on the digest type, this may
   * return just the digest or an wrapped version of the digest.
   *
   * @return The bytes.
   **/
  protected byte[] getSignedInput()
    throws NoSuchAlgorithmException, Asn1Exception
  {
    byte[] input;

    // DSA signs the bare digest. RSA signs the digest wrapped with its digest algorithm identifier
    // in a ListenerDocument encoding.
    if( digestEncryptionAlgorithm.equals( AlgorithmIdentifier.dsa ) ||
        digestEncryptionAlgorithm.equals( AlgorithmIdentifier.oiwsec_dsa ) )
    {
      input = computeDigest();
    }
    else if( digestEncryptionAlgorithm.equals( AlgorithmIdentifier.rsaEncryption ) ||
             digestEncryptionAlgorithm.equals( AlgorithmIdentifier.rsa ) )
    {
      com.elronor.crossworks.pkcs.pkcs7.DigestInfo ld
        = new com.elronor.crossworks.pkcs.pkcs7.DigestInfo( digestAlgorithm,
                                computeDigest() );
      input = ld.getEncoded();
    }
    else
    {
      // Any other encryption algorithm is rejected before any signing or verifying.
      throw new NoSuchAlgorithmException( "Unknown signature algorithm: "
                                          + digestEncryptionAlgorithm );
    }

    return input;
  }

  /**
   * Generate the value of the signature for the signer info.
   *
   * @throws GeneralSecurityException If a security or encoding error occurs.
   **/
  protected void sign()
    throws GeneralSecurityException, Asn1Exception
  {
    // The private key must have been set, either in the constructor or through setPrivateKey.
    Signature sig = createSignature( privateKey );
    sig.initSign( privateKey );

    sig.update( getSignedInput());
    // The signature field is overwritten, so signatureOf returns this fresh value to the listener.
    signature = sig.sign();

    log( "SignerInfo.sign: algorithm " + digestEncryptionAlgorithm );
    log( "SignerInfo.sign: signature: " + signature.length + " '"
         + ByteUtil.bytesToHex(signature)+"'\n");
  }

  /**
   * Verify the signer info against the public key provided.
   *
   * @param key Public key for the signer.
   *
   * @return true - The signature in the signer info was verified against the content contained
   * in the parent signed data. False - the signature was not validated.
   *
   * @throws NoSuchAlgorithmException If no encoder could be found to perform the correct digest
   *    algorithm against the data.
   **/
  protected boolean verify( PublicKey key )
    throws NoSuchAlgorithmException, InvalidKeyException, Asn1Exception, SignatureException
  {
    log( "SignerInfo.verify: algorithm " + digestEncryptionAlgorithm );
    log( "SignerInfo.verify: signature: " + signature.length + " '"
         + ByteUtil.bytesToHex(signature)+"'\n");

    byte[] digest = computeDigest();

    Signature sig = createSignature( key );
    sig.initVerify( key );

    // The signed input is rebuilt from the current attributes and content, the same way sign
    // builds it.
    sig.update( getSignedInput());
    boolean result = sig.verify( getSignature() );

    // The content digest check runs only after the signature itself has verified.
    if( (signedAttributes != null) && result )
    {
      digest = context.getKeyBytes( getDigestAlgorithm() );
      // Signed attributes are expected to hold a messageDigest entry with at least one value. Its
      // first value is compared with a fresh content digest.
      Attribute2 attr = signedAttributes.getEntry( ObjectID.messageDigest );
      Asn1Object obj = attr.getValues()[0];
      byte[] digest2 = (byte[])obj.getValue();
      if( !Arrays.equals( digest2, digest ))
      {
        log( "SignerInfo.verify: unable to verify digest in signed attributes '"
             + ByteUtil.bytesToHex(digest2) + "' with calculated '"
             + ByteUtil.bytesToHex(digest) + "'\n" );

        // A mismatched content digest fails verification even though the signature matched.
        result = false;
      }
    }

    return result;
  }

  /**
   * Sets the signed data that this signer info is part of.  This is used so
   * that the digest to apply to the content of a signed data can be calculated.
   *
   * @param data Signed data that this signer is part of.
   **/
  protected void setContext( SignedData data )
  {
    // Encoding, signing and verifying all read the content type and content digest from this
    // context, so it must be set before any of them.
    context = data;
  }

  /**
   * Log a message to the signed data reporting mechanism.
   *
   * @param message Message to log.
   **/
  protected void log( String message )
  {
    SignedData.logMessage( message );
  }

  /**
   * Get the signature bytes.
   *
   * @param info SignerInfo that contains the signature bytes.
   *
   * @return The signature bytes.
   **/
  static byte[] signatureOf( SignerInfo info )
  {
    // Package-level accessor so the listeners can read the private signature field.
    return info.signature;
  }

  /**
   * Get the digest algorithm for the signer info.
   *
   * @param info SignerInfo that contains the digest algorithm identifier.
   *
   * @return The algorithm identifier.
   **/
  static AlgorithmIdentifier digestAlgorithmOf( SignerInfo info )
  {
    // Package-level accessor so SignedAttrDigestListener can pick the digest algorithm for the
    // content digest.
    return info.digestAlgorithm;
  }

}
