package com.elronor.crossworks.x509;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Asn1Tag;
import com.elronor.crossworks.asn1.ChoiceOfTime;
import com.elronor.crossworks.asn1.IntegerType;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.asn1.TaggedObject;
import com.elronor.crossworks.x509.extensions.Extension;
import com.elronor.crossworks.x509.extensions.Extensions;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * The signed part of a CRL, see {@link CrossworksCrl CrossworksCrl}:
 * <pre>
 * 	TBSCertList  ::=  SEQUENCE  {
 * 		version                 Version OPTIONAL,
 * 		signature               AlgorithmIdentifier,
 * 		issuer                  Name,
 * 		thisUpdate              Time,
 * 		nextUpdate              Time OPTIONAL,
 * 		revokedCertificates     SEQUENCE OF SEQUENCE  {...}  OPTIONAL,
 * 		crlExtensions           [0] EXPLICIT Extensions OPTIONAL }
 * </pre>
 */
public class TbsCertList
{
  protected int version = 1;
  protected AlgorithmIdentifier signature;
  protected DistinguishedName issuer;
  protected ChoiceOfTime thisUpdate;
  protected ChoiceOfTime nextUpdate;
  protected Vector entries = new Vector();
  protected Extensions extensions;

  public TbsCertList()
  {
  }

  /**
   * Decodes a TBSCertList.
   */
  public TbsCertList(Asn1Object obj) throws Asn1Exception
  {
    int j = 0;
    Asn1Object field = obj.getComponentAt(j);
    if (field.matchesType(Asn1Tag.INTEGER))
    {
      version = ((BigInteger) field.getValue()).intValue() + 1;
      j++;
    }
    signature = new AlgorithmIdentifier(obj.getComponentAt(j++));
    issuer = new DistinguishedName(obj.getComponentAt(j++));
    thisUpdate = new ChoiceOfTime(obj.getComponentAt(j++));
    for (; j < obj.countComponents(); j++)
    {
      field = obj.getComponentAt(j);
      if (field.matchesType(Asn1Tag.UTC_TIME) || field.matchesType(Asn1Tag.GENERALIZED_TIME))
        nextUpdate = new ChoiceOfTime(field);
      else if (field.matchesType(Asn1Tag.SEQUENCE))
      {
        for (int i = 0; i < field.countComponents(); i++)
        {
          try {
            entries.addElement(new RevokedCertificate(field.getComponentAt(i)));
          } catch (CRLException e) {
            throw new Asn1Exception(e.getMessage());
          }
        }
      }
      else if (field.matchesType(Asn1Tag.CONTEXT_SPECIFIC))
        extensions = new Extensions((Asn1Object) field.getValue());
    }
  }

  public Asn1Object toASN1Object() throws Asn1Exception
  {
    if (signature == null) throw new Asn1Exception("Signature algorithm not set!");
    if (issuer == null) throw new Asn1Exception("Issuer not set!");
    if (thisUpdate == null) throw new Asn1Exception("This update not set!");
    Asn1Collection seq = new Asn1Sequence();
    if (version > 1)
      seq.addElement(new IntegerType(version - 1));
    seq.addElement(signature.toASN1Object());
    seq.addElement(issuer.toASN1Object());
    seq.addElement(thisUpdate.toASN1Object());
    if (nextUpdate != null)
      seq.addElement(nextUpdate.toASN1Object());
    if (!entries.isEmpty())
    {
      Asn1Collection revoked = new Asn1Sequence();
      for (int i = 0; i < entries.size(); i++)
        revoked.addElement(((RevokedCertificate) entries.elementAt(i)).toASN1Object());
      seq.addElement(revoked);
    }
    if (extensions != null && extensions.hasExtensions())
      seq.addElement(new TaggedObject(0, extensions.toASN1()));
    return seq;
  }

  /**
   * The DER encoding that the CRL signature covers.
   */
  public byte[] getTbsBytes() throws Asn1Exception
  {
    return new Asn1Dumper(toASN1Object()).getEncoded();
  }

  public RevokedCertificate getRevokedEntry(BigInteger serialNumber)
  {
    for (int i = 0; i < entries.size(); i++)
    {
      RevokedCertificate entry = (RevokedCertificate) entries.elementAt(i);
      if (entry.getSerialNumber().equals(serialNumber))
        return entry;
    }
    return null;
  }

  public boolean containsSerial(BigInteger serialNumber)
  {
    return getRevokedEntry(serialNumber) != null;
  }

  public boolean isSerialRevoked(BigInteger serialNumber)
  {
    return containsSerial(serialNumber);
  }

  public RevokedCertificate getRevokedEntryFor(CrossworksCertificate cert)
  {
    return getRevokedEntry(cert.getSerialNumber());
  }

  /**
   * Only X.509 certificates of this CRL's issuer can be revoked by it.
   */
  public boolean isRevoked(Certificate cert)
  {
    if (!(cert instanceof X509Certificate))
      return false;
    X509Certificate x509 = (X509Certificate) cert;
    if (issuer != null && !issuer.equals(x509.getIssuerDN()))
      return false;
    return containsSerial(x509.getSerialNumber());
  }

  public X509CRLEntry getRevokedCertificate(BigInteger serialNumber)
  {
    return getRevokedEntry(serialNumber);
  }

  public Set getRevokedCertificates()
  {
    return entries.isEmpty() ? null : new HashSet(entries);
  }

  public void revoke(CrossworksCertificate certificate, Date when)
  {
    addEntry(new RevokedCertificate(certificate, when));
  }

  public void addEntry(RevokedCertificate revoked)
  {
    entries.addElement(revoked);
  }

  public Enumeration getEntries()
  {
    return entries.elements();
  }

  public Enumeration getRevokedEntryIterator()
  {
    return entries.elements();
  }

  public int getEntryCount()
  {
    return entries.size();
  }

  /**
   * Orders the entries by serial number.
   */
  public void sortEntries()
  {
    Collections.sort(entries, new Comparator() {
      public int compare(Object a, Object b) {
        return ((RevokedCertificate) a).getSerialNumber().compareTo(
          ((RevokedCertificate) b).getSerialNumber());
      }
    });
  }

  public void setSignatureAlgorithm(AlgorithmIdentifier signature)
  {
    this.signature = signature;
  }

  public void setSignatureAlgorithm(ObjectID algId) throws NoSuchAlgorithmException
  {
    this.signature = new AlgorithmIdentifier(algId);
  }

  public void setIssuer(DistinguishedName issuer)
  {
    this.issuer = issuer;
  }

  public void setThisUpdate(Date thisUpdate)
  {
    this.thisUpdate = new ChoiceOfTime(thisUpdate);
  }

  public void setNextUpdate(Date nextUpdate)
  {
    this.nextUpdate = (nextUpdate == null) ? null : new ChoiceOfTime(nextUpdate);
  }

  public int getVersion()
  {
    return version;
  }

  public DistinguishedName getIssuer()
  {
    return issuer;
  }

  public Date getThisUpdate()
  {
    return (thisUpdate == null) ? null : thisUpdate.getCalendar().getTime();
  }

  public Date getNextUpdate()
  {
    return (nextUpdate == null) ? null : nextUpdate.getCalendar().getTime();
  }

  public Extensions getExtensions()
  {
    return extensions;
  }

  public Set getCriticalExtensionOIDs()
  {
    return (extensions == null) ? null : extensions.getCriticalOids();
  }

  public Set getNonCriticalExtensionOIDs()
  {
    return (extensions == null) ? null : extensions.getNonCriticalOids();
  }

  public byte[] getExtensionValue(String oid)
  {
    return (extensions == null) ? null : extensions.getExtensionValue(oid);
  }

  public boolean hasUnsupportedCriticalExtension()
  {
    return (extensions != null) && extensions.hasCriticalSpecialExtension();
  }

  /**
   * A delta CRL carries the delta CRL indicator extension (2.5.29.27).
   */
  public boolean isDelta()
  {
    return (extensions != null) && extensions.getExtension(new ObjectID("2.5.29.27")) != null;
  }

  /**
   * The CRL number extension's value, or -1 when there is none.
   */
  public int getCrlNumber()
  {
    if (extensions == null)
      return -1;
    Extension ext = extensions.getExtension(ObjectID.crlNumber);
    if (ext == null)
      return -1;
    try {
      return ((BigInteger) ext.toASN1Object().getValue()).intValue();
    } catch (Asn1Exception e) {
      return -1;
    }
  }
}
