package com.elronor.crossworks.x509;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.asn1.Asn1BitString;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Asn1Tag;
import com.elronor.crossworks.asn1.ChoiceOfTime;
import com.elronor.crossworks.asn1.IntegerType;
import com.elronor.crossworks.asn1.TaggedObject;
import com.elronor.crossworks.x509.extensions.Extensions;

import java.io.IOException;
import java.math.BigInteger;
import java.security.Principal;
import java.util.Calendar;
import java.util.Date;

/**
 * Provides storage for the to-be-signed portion of a certificate.
 *
 * <p>The complete certificate is represented by
 * {@link CrossworksCertificate CrossworksCertificate}.
 *
 * @see CrossworksCertificate
 */
public class TbsCertificate
{
  protected Asn1Dumper encoded;
  protected int          version;
  protected BigInteger   serialNumber;
  protected AlgorithmIdentifier signature;
  protected DistinguishedName   issuer;
  protected ChoiceOfTime        notBefore;
  protected ChoiceOfTime        notAfter;
  protected DistinguishedName   subject;
  protected SubjectPublicKeyInfo subjectPublicKeyInfo;
  protected boolean[] issuerUniqueId;
  protected boolean[] subjectUniqueId;
  protected Extensions extensions = null;

 /**
  * Constructor
  */
  public TbsCertificate()
  {
  }
  
 /**
  * Constructor of a TBS certificate from an Asn1Object 
  * @param obj the Asn1Object
  * @exception com.elronor.crossworks.asn1.Asn1Exception if invalid encoding
  */
  public TbsCertificate(Asn1Object obj)
  throws Asn1Exception
  {
    encoded = new Asn1Dumper(obj);
    if (encoded != null)
      parseFields();
  }

 /**
  * Constructor of a TBS certificate from a DER encoded file
  * @param fileName the file name
  * @exception IOException if any error occurs during I/O operations
  * @exception com.elronor.crossworks.asn1.Asn1Exception if invalid encoding
  */
  public TbsCertificate(String fileName)
  throws IOException, Asn1Exception
  {
    encoded = new Asn1Dumper(fileName);
    if (encoded != null)
      parseFields();
  }

 /**
  * Constructor of a TBS certificate from an array of bytes representing an 
  * encoded certificate (binary DER)
  * @param encoding the certificate bytes
  * @exception com.elronor.crossworks.asn1.Asn1Exception if invalid encoding
  */
  public TbsCertificate(byte[] encoding)
  throws Asn1Exception
  {
    encoded = new Asn1Dumper(encoding);
    if (encoded != null)
      parseFields();
  }
  
 /**
  * Decodes this certificate from an Asn1Object 
  * @param obj the Asn1Object
  * @exception com.elronor.crossworks.asn1.Asn1Exception if invalid encoding
  */
  public void decode(Asn1Object obj) 
  throws Asn1Exception 
  {
    encoded = new Asn1Dumper(obj);
    if (encoded != null)
      parseFields();
  }

 /**
  * Parse the components (fields) from the ASN.1 encoded certificate
  * @exception com.elronor.crossworks.asn1.Asn1Exception if invalid encoding
  */
  private void parseFields() 
  throws Asn1Exception
  {
    int j = 0;
    String algName = null;
    Asn1Object field = encoded.getComponent(j);
    if (field.matchesType(Asn1Tag.CONTEXT_SPECIFIC))
    {
     version = ((BigInteger) ((Asn1Object) field.getValue()).getValue()).intValue() + 1;
     j++;
    }
    serialNumber   = (BigInteger) encoded.getComponent(j++).getValue();
    signature      = new AlgorithmIdentifier(encoded.getComponent(j++)); 
    issuer         = new DistinguishedName(encoded.getComponent(j++)); 
    Asn1Dumper validity = new Asn1Dumper(encoded.getComponent(j++)); 
    notBefore      = new ChoiceOfTime(validity.getComponent(0)); 
    notAfter       = new ChoiceOfTime(validity.getComponent(1)); 
    subject        = new DistinguishedName(encoded.getComponent(j++));
    subjectPublicKeyInfo = new SubjectPublicKeyInfo(encoded.getComponent(j++));

    for (int i = j; i < encoded.size(); i++)
    {
      Asn1Object obj = encoded.getComponent(i);
      int tag = obj.getAsnType().getTagNumber();
      if (tag == 1) // CONTEXT_SPECIFIC 1
        issuerUniqueId = ((Asn1BitString)obj.getValue()).toBooleanArray();
      else if (tag == 2) // CONTEXT_SPECIFIC 2
        subjectUniqueId = ((Asn1BitString)obj.getValue()).toBooleanArray();
      else if (tag == 3) // CONTEXT_SPECIFIC 3
        extensions = new Extensions((Asn1Object) obj.getValue());
    }
  }

 /**
  * Returns this certificate's information represented as a Asn1Object 
  * @return the Asn1Object
  * @exception com.elronor.crossworks.asn1.Asn1Exception if invalid encoding
  */
  public Asn1Object toASN1Object() 
  throws Asn1Exception
  {
    Asn1Collection tbsCertificate = null;
    if (serialNumber == null) throw new Asn1Exception("Serial number not set!");
    if (signature == null) throw new Asn1Exception("Signature algorithm not set!");
    if (issuer == null) throw new Asn1Exception("Issuer not set!");
    if (notBefore == null) throw new Asn1Exception("Valid not before not set!");
    if (notAfter == null) throw new Asn1Exception("Valid not after not set!");
    if (subject == null) throw new Asn1Exception("Subject not set!");

    tbsCertificate = new Asn1Sequence();

    if (version > 1)
      tbsCertificate.addElement(
        new TaggedObject(0, new IntegerType(version-1)));

    tbsCertificate.addElement(
      new IntegerType(serialNumber));

    tbsCertificate.addElement(signature.toASN1Object());
    tbsCertificate.addElement(issuer.toASN1Object());

    {  
      Asn1Collection n = new Asn1Sequence();
      n.addElement(notBefore.toASN1Object());
      n.addElement(notAfter.toASN1Object());
      tbsCertificate.addElement(n);
    }
    tbsCertificate.addElement(subject.toASN1Object());

    tbsCertificate.addElement(subjectPublicKeyInfo.toASN1Object());
    if (issuerUniqueId != null)
    {
      Asn1BitString bs = new Asn1BitString(issuerUniqueId);
      tbsCertificate.addElement(new TaggedObject(1, bs, true));
    }

    if (subjectUniqueId != null)
    {
      Asn1BitString bs = new Asn1BitString(subjectUniqueId);
      tbsCertificate.addElement(new TaggedObject(2, bs, true));
    }

    if (extensions != null)
      tbsCertificate.addElement(new TaggedObject(3, extensions.toASN1()));

    encoded = new Asn1Dumper(tbsCertificate);

    return tbsCertificate;
  }

 /**
  * Get the encoded certificate
  * @return the Asn1Dumper
  * @exception com.elronor.crossworks.asn1.Asn1Exception if invalid encoding
  */
  public Asn1Dumper getEncoded() 
  throws Asn1Exception
  {
    if (encoded == null)
      toASN1Object();
    return encoded;
  }
  
  /**
   * Save the encoded certificate to disk.
   * @param fileName the name of the file where to save the certificate
   * @throws java.io.IOException if an I/O error occurs
   * @throws com.elronor.crossworks.asn1.Asn1Exception if invalid encoding
   */
  public void saveToFile(String fileName) 
  throws IOException, Asn1Exception
  {
    getEncoded().saveToFile(fileName);
  }

 /**
  * Get the certificate version description (X.509v3) 
  * @return the string
  */
  public String getVersionName() 
  {
    return "X.509v3";
  }

 /**
  * Get the certificate issuer as a Principal
  * @return the Principal
  * @see #getIssuer()
  */
  public Principal getIssuerPrincipal() 
  {
    return getIssuer();
  }

 /**
  * Get the certificate subject as a Principal
  * @return the Principal
  * @see #getSubject()
  */
  public Principal getSubjectPrincipal() 
  {
    return getSubject();
  }

 /**
  * Get the certificate version number 
  * @return the version number
  */
  public int getVersion() 
  {
    return version;
  }

 /**
  * Get the certificate serial number 
  * @return the serial number
  */
  public BigInteger getSerialNumber() 
  {
    return serialNumber;
  }

 /**
  * Get the algorithm identifier of the certificate signature 
  * @return the algorithm identifier
  */
  public AlgorithmIdentifier getSignature() 
  {
    return signature;
  }

 /**
  * Get the certificate issuer as a DistinguishedName
  * @return the certificate issuer
  */
  public DistinguishedName getIssuer() 
  {
    return issuer;
  }

 /**
  * Get the date expressed as an universal time, before which the 
  * certificate must not be used.
  * @return the date 
  */
  public ChoiceOfTime getNotBefore() 
  {
    return notBefore;
  }

 /**
  * Get the date expressed as an universal time, after which the 
  * certificate must not be used.
  * @return the date 
  */
  public ChoiceOfTime getNotAfter() 
  {
    return notAfter;
  }

 /**
  * Get the certificate subject as a DistinguishedName
  * @return the certificate subject
  */
  public DistinguishedName getSubject() 
  {
    return subject;
  }

 /**
  * Get the certificate subject Public Key Info
  * @return the Public Key Info
  */
  public SubjectPublicKeyInfo getSubjectPublicKeyInfo() 
  {
    return subjectPublicKeyInfo;
  }

 /**
  * Get the certificate subject unique ID
  * @return the unique ID
  */
  public boolean[] getSubjectUniqueId() 
  {
    return subjectUniqueId;
  }

 /**
  * Get the certificate issuer unique ID
  * @return the unique ID
  */
  public boolean[] getIssuerUniqueId() 
  {
    return issuerUniqueId;
  }

 /**
  * Check if the certificate was issued to an authority
  * @return true if certificate issued to an authority
  */
  public boolean isCa()
  {
    if (extensions != null && extensions.hasExtensions())
      return true;

    return false;
  }

 /**
  * Get the certificate extensions
  * @return the the certificate extensions
  */
  public Extensions getExtensions()
  {
    return extensions;
  }
  
 /**
  * Get the certificate encoded bytes
  * @return the the certificate bytes
  * @see #getEncoded()
  * @exception com.elronor.crossworks.asn1.Asn1Exception if invalid encoding
  */
  public byte[] getDer() 
  throws Asn1Exception
  {
    return getEncoded().getBytes();
  }

 /**
  * Get the certificate To Be Signed bytes
  * @return the the certificate TBS bytes
  * @exception com.elronor.crossworks.asn1.Asn1Exception if invalid encoding
  */
  public byte[] getTbsDer() 
  throws Asn1Exception
  {
    return getEncoded().getTbsBytes();
  }

 /**
  * Set the certificate version number 
  * @param version the version number
  */
  public void setVersion(int version) 
  {
    this.version = version;
  }

 /**
  * Set the certificate serial number 
  * @param serialNumber the serial number
  */
  public void setSerialNumber(BigInteger serialNumber) 
  {
    this.serialNumber = serialNumber;
  }

 /**
  * Set the certificate issuer 
  * @param issuer the certificate issuer
  */
  public void setIssuer(DistinguishedName issuer) 
  {
    this.issuer = issuer;
  }
  
 /**
  * Set the date expressed as a universal time, before which the 
  * certificate must not be used.
  * @param date the date 
  */
  public void setNotBefore(Calendar date) 
  {
    notBefore = new ChoiceOfTime(date);
  }

 /**
  * Set the date expressed as a universal time, after which the 
  * certificate must not be used.
  * @param date the date 
  */
  public void setNotAfter(Calendar date) 
  {
    notAfter = new ChoiceOfTime(date);
  }

 /**
  * Set the date expressed as a universal time, before which the 
  * certificate must not be used.
  * @param date the date 
  */
  public void setNotBefore(Date date) 
  {
    notBefore = new ChoiceOfTime(date);
  }

 /**
  * Set the date expressed as a universal time, after which the 
  * certificate must not be used.
  * @param date the date 
  */
  public void setNotAfter(Date date) 
  {
    notAfter = new ChoiceOfTime(date);
  }

 /**
  * Set the certificate subject 
  * @param subject the Distinguished Name of the subject
  */
  public void setSubject(DistinguishedName subject) 
  {
    this.subject = subject;
  }

 /**
  * Set the certificate subject Public Key Info 
  * @param subjectPublicKeyInfo the public key info of the subject
  */
  public void setSubjectPublicKeyInfo(SubjectPublicKeyInfo subjectPublicKeyInfo) 
  {
    this.subjectPublicKeyInfo = subjectPublicKeyInfo;
  }
  
 /**
  * Set the certificate signature algorithm 
  * @param signature the signature algorithm
  */
  public void setSignature(AlgorithmIdentifier signature)
  {
    this.signature = signature; 
  }

 /**
  * Set the certificate extensions
  * @param extensions the extensions
  */
  public void setExtensions(Extensions extensions)
  {
    this.extensions = extensions;
  }

}
