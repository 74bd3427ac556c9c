package com.elronor.crossworks.cms;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1InputStream;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Set;
import com.elronor.crossworks.asn1.Encodable;
import com.elronor.crossworks.x509.CrossworksCertificate;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.util.List;
import java.util.Vector;

import javax.crypto.SecretKey;

/**
 * A collection of recipient entries.
 *
 */
public class RecipientInfos implements Encodable
{
  //--ivars------------------------------------------------------------
  /** A RecipientInfo entry.  */
  protected RecipientInfo[] recipientEntries;
  /** An object that describes the recipient.  */
  protected RecipientInfo2[] recipientInfos;

  //--constructors------------------------------------------------------

  /**
   * Creates a RecipientInfos object from a collection of RecipientInfo 2 objects.
   * @param recipientInfos[] A collection of RecipientInfo 2 objects.
   */
  public RecipientInfos(RecipientInfo2[] recipientInfos)
  {
    // Rejects a null or empty array.
    setRecipientInfos(recipientInfos);
  } /* ctor */

  /**
   * Reads the recipient entries from the ASN.1 input stream.
   *
   * @param ais The ASN.1 input stream containing the BER data to decode.
   * @throws IOException Thrown when a n IO error occurs.
   * @throws Asn1Exception Thrown when a DER encoding error occurs.
   */
  public RecipientInfos(Asn1InputStream ais) throws Asn1Exception, IOException
  {
    readFrom(ais);
  }

  //--instance methods---------------------------------------------------
  /**
   * Creates the underlying RecipientInfo structures.
   *
   * @param ais The ASN.1 input stream containing the BER data to decode.
   * @throws IOException Thrown when a n IO error occurs.
   * @throws Asn1Exception Thrown when a DER encoding error occurs.
   */
  public void readFrom(Asn1InputStream ais) throws Asn1Exception, IOException
  {
    // The element class is loaded by name once and cached in recipientInfoClass.
    recipientEntries = (RecipientInfo[])ais.readSetOf(recipientInfoClass == null ? (recipientInfoClass = classForName("com.elronor.crossworks.cms.RecipientInfo")) : recipientInfoClass);
    // A missing or empty set is rejected, so every decoded instance holds at least one entry.
    if ((recipientEntries == null)
        || (recipientEntries.length == 0))
    {
      throw new Asn1Exception("Recipients must not be empty");
    }
    // recipientInfos[i] is the value held by recipientEntries[i]; the two arrays stay parallel by
    // index.
    recipientInfos = new RecipientInfo2[recipientEntries.length];
    for (int i = 0; i < recipientEntries.length; i++)
    {
      recipientInfos[i] = (RecipientInfo2)recipientEntries[i].getValue();
    }
  } /* readFrom */

  /**
   * Not implemented. Use readFrom(Asn1InputStream ais) instead.
   */
  public void decode(Asn1Object anObject) throws Asn1Exception
  {
    throw new Asn1Exception("decode(anASN1Object) not implemented for " +
                            "RecipientInfos. Use deocde(ASN1InputStream) instead");
  }

  /**
   * Access method for the array of recipient information objects.
   */
  public RecipientInfo2[] getRecipientInfos()
  {
    return recipientInfos;
  }

  /**
   * Checks every recipient entry.
   *
   * @return True if all recipient entries pass the check.
   */
  public boolean isComplete()
  {
    // Stops at the first entry whose isVersionZero() is false.
    for (int i = 0; i < recipientEntries.length; i++)
    {
      if (!recipientEntries[i].isVersionZero())
      {
        return false;
      }
    }
    return true;
  } /* isComplete */

  /**
   * IllegalArgumentException if recipient array is null or empty.
   *
   * @param anArray Stores the RecipientInfo objects
   */
  public void setRecipientInfos(RecipientInfo2[] anArray)
  {
    if (anArray == null || anArray.length == 0)
      throw new IllegalArgumentException("Recipients must not be empty");

    recipientEntries = new RecipientInfo[anArray.length];
    // The caller's array is kept, not copied. Later changes to its elements show through
    // getRecipientInfos but not in recipientEntries, which is built once here.
    recipientInfos = anArray;
    for (int i = 0; i < recipientInfos.length; i++)
    {
      recipientEntries[i] = new RecipientInfo(recipientInfos[i]);
    }
  }

  /**
   * Translate this object into a DER encoded ASN.1 Object.
   *
   * @return A DER encoded ASN.1 Object representation of this object.
   * @throws Asn1Exception Thrown if there is a problem translating this object into a DER encoded ASN.1 Object.
   */
  public Asn1Object toASN1Object() throws Asn1Exception
  {
    return new Asn1Set(recipientEntries);
  } /* toASN1Object */

  /**
   * Updates all the of the recipient entries with the
   * specified symetric encryption key.
   *
   * @param aKey The key to be encrypted.
   * @throws GeneralSecurityException Thrown if there is a security error encrypting the key.
   */
  public void encryptKey(SecretKey aKey) throws GeneralSecurityException
  {
    // Every entry receives the same content encryption key.
    for (int i = 0; i < recipientEntries.length; i++)
    {
      recipientEntries[i].setKey(aKey);
    } /* for i */
  } /* encryptKey */

  /**
   * Output readable text details of the object.
   *
   * @param verbose Set to true, if a very detailed description of the object is desired.
   * @return The decription of the object.
   */
  public String describe(boolean verbose)
  {
    if (!verbose)
    {
      return toString();
    }
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < recipientEntries.length; i++)
    {
      buf.append((i + 1) + "\n");
      buf.append(recipientEntries[i].toString());
      buf.append("\n");
    }
    return buf.toString();
  } /* describe */

  /**
   * Return the CEK from a Rescipient.
   *
   * @param index The array index of the recipient entry to be examined/processed.
   * @param privateKey The private key used to decypt the data key.
   * @throws GeneralSecurityException Thrown if there are problems decrypting the received blob.
   */
  public SecretKey decryptKeyAt(int index, PrivateKey privateKey)
    throws GeneralSecurityException
  {
    // Passes null as the certificate, so no identifier match is requested. index must lie in 0 to
    // length - 1.
    return recipientEntries[index].unwrapKey(null, privateKey);
  } /* decryptKeyAt */

  /**
   * Search through the list of recipients looking for the decyption certificate, and then when found unencrypt the content encrption key (CEK).
   *
   * @param aCert The certificate of the recipient.
   * @param privateKey The private key used to decypt the data key.
   * @throws GeneralSecurityException Thrown if there are problems decrypting the received blob, if no recipient matches the cert.
   */
  public SecretKey decryptKey(CrossworksCertificate aCert, PrivateKey privateKey) throws GeneralSecurityException
  {
    SecretKey computedEncryptionKey = null;
    // Stops at the first entry that returns a key. A null from an entry means it did not match
    // aCert.
    for (int i = 0; (i < recipientEntries.length ) && (computedEncryptionKey == null); i++)
    {
      computedEncryptionKey = recipientEntries[i].unwrapKey(aCert, privateKey);
    }

    // give an exception with helpful info if we couldn't find the cert's entry
    if (computedEncryptionKey == null)
    {
      // The message lists aCert and every recipient identifier to show why none matched.
      StringBuffer msg = new StringBuffer();
      msg.append("The following certificate:\n");
      msg.append(aCert);
      msg.append("\ncan not be used to decrypt the message.  It is not " +
                 "an intended recipient:\n");
      msg.append(this.getRecipientIdentifiers());

      throw new GeneralSecurityException(msg.toString());
    }

    return computedEncryptionKey;
  } /* decryptKey */

  /**
   * Return a list of the identifiers of each recipient of this object.
   *
   * @return A list of the identifiers.
   */
  public java.util.List getRecipientIdentifiers()
  {
    // One identifier per entry, in entry order.
    Vector identifiers = new Vector(recipientEntries.length);
    for (int i = 0, length = recipientEntries.length; i < length; i++)
    {
      identifiers.add(recipientEntries[i].getIdentifier());
    }
    return identifiers;
  }

  /**
   * Loads the named class.
   * @param  className java.lang.String
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException exception)
    {
      throw new NoClassDefFoundError(exception.getMessage());
    }
  } /* classForName */

  static Class recipientInfoClass;
} /* class decl */
