package com.elronor.crossworks.certmgmt;

import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.dnparser.DnParseException;
import com.elronor.crossworks.x509.CrossworksCertificate;

import java.math.BigInteger;
import java.security.cert.Certificate;

/**
 * Applies selection criteria to an X.509  <code>Certificate</code> 
 * certificates, returning <code>true</code> if all are met.
 * </p><p>
 * The following certificate attributes will be checked against 
 * this selector's matching criteria, if they are not null when this
 * selector is created or have been set, they will be ignored if they 
 * have not been set:
 *  </p>
 *  <ul>
 *    <li> Issuer - A <code>DistinguishedName</code> which represents the 
 *         issuer of the certificate </li>
 *    <li> Subject - A <code>DistinguishedName</code> which represents the
 *         subject of the certificate </li>
 *    <li> SerialNumber - A <code>BigInteger</code> which represents the
 *         serial number of the certificate </li>
 *    <li> SubjectCommonName - A String which represents the
 *         subject common name of the certificate </li>
 *    <li> SubjectEmailAddress - A String which represents the
 *         subject e-mail address of the certificate </li>
 *  </ul>
 * <p>
 * The subclass <code>ManagedX509CertSelector</code> adds criteria for
 * ManagedX509Certificates: ID, friendly name, state and usage.
 * </p>
 */
public class X509CertSelector implements CertificateSelector, java.security.cert.CertSelector
{
  /**
   * Returns <code>true</code> if the given certificate matches this selector
   * object, that is, if all the specified criteria were satisfied.
   *
   * @return true - All specified criteria were satisfied.
   *         false - The specified criteria were not satisfied.
   */
  /**
   * As matches(), for the JDK's certificate stores.
   */
  public boolean match(Certificate certificate) {
    return matches(certificate);
  }

  public boolean matches(Certificate certificate) {
    // If not an X.509 certificate, can't be a match...
    if (!(certificate instanceof CrossworksCertificate)) {
      // Anything that is not a CrossworksCertificate, including null, never matches. After that, every
      // criterion that is non-null must hold, and null criteria are skipped.
      return false;
    }
    CrossworksCertificate cert = (CrossworksCertificate)certificate;
    if (issuerName != null) {
      if (!issuerName.equals(cert.getIssuer())) {
        return false;
      }
    }

    if (subjectName != null) {
      if (!subjectName.equals(cert.getSubject())) {
        return false;
      }
    }

    if (serialNumber != null) {
      if (!serialNumber.equals(cert.getSerialNumber())) {
        return false;
      }
    }

    // The subject is fetched once for both checks. A null subject fails any set common name or
    // e-mail criterion instead of throwing.
    DistinguishedName subject = cert.getSubject();
    if (subjectCommonName != null) {
      // The comparison is exact and case-sensitive. Unlike the CertsTable query, an empty string
      // is a real criterion here and matches only an empty common name.
      if (subject == null || !subjectCommonName.equals(subject.getCommonName())) {
        return false;
      }
    }

    if (subjectEmailAddress != null) {
      if (subject == null || !subjectEmailAddress.equals(subject.getEmailAddress())) {
        return false;
      }
    }

    return true;
  }
  /**
   * Returns a string representation of this X.509 certificate selector
   * object suitable for display with a PrintStream object.
   *
   * @return A printable string.
   */
  public String toString() {
    // Only criteria that are set are printed, so an empty selector shows just the brackets.
    StringBuffer outString = new StringBuffer();

    outString.append("X509CertSelector: [\n");
    if (serialNumber != null) {
      outString.append("Serial Number: "  + serialNumber  + "\n");
    }
    if (issuerName != null) {
      outString.append("Issuer: " + issuerName + "\n");
    }
    if (subjectName != null) {
      outString.append("Subject: " + subjectName + "\n");
    }
    if (subjectCommonName != null) {
      outString.append("Subject Common Name: " + subjectCommonName + "\n");
    }
    if (subjectEmailAddress != null) {
      outString.append("Subject E-mail Address: " + subjectEmailAddress + "\n");
    }
    outString.append("]");

    return outString.toString();
  }

  /**
   * Compare for equality after taking nulls into account.
   *
   *
   * @return True if values are equal.
   */
  protected boolean valuesEqual(Object v1, Object v2) {
    // Two nulls are equal through ==. A null v1 against a non-null v2 is unequal. Otherwise the
    // result comes from v1's equals.
    if (v1 == v2) return true;
    if (v1 == null) return false;

    return v1.equals(v2);
  }

  /**
   * Tests if object is a X509CertSelector instance and all values are present
   * and equal.
   *
   * @param   obj    The object against which the comparison is to be made.
   *
   * @return  <code>true</code> if the X509CertSelector are equal.
   */
  public boolean equals(Object obj) {
    // Equality covers exactly the five criteria fields.
    if (this == obj) return true;

    if (!(obj instanceof X509CertSelector)) return false;

    X509CertSelector selector = (X509CertSelector) obj;

    if (!valuesEqual(issuerName, selector.issuerName)) return false;
    if (!valuesEqual(serialNumber, selector.serialNumber)) return false;
    if (!valuesEqual(subjectName, selector.subjectName)) return false;
    if (!valuesEqual(subjectCommonName, selector.subjectCommonName)) return false;
    if (!valuesEqual(subjectEmailAddress, selector.subjectEmailAddress)) return false;

    return true;
  }

  /**
   * Returns the issuer criterion as a DistinguishedName object.
   *
   * @return A DistinguishedName that must be matched or null
   *   if no issuer criterion is set.
   */
  public DistinguishedName getIssuer() {
    return this.issuerName;
  }


  /**
   * Sets this selector's criteria of what an matching certificate
   * must have for its issuer.
   *
   * @param issuer The distinguished name of the issuer that a matching
   * certificate must have, or null to match any issuer.
   */
  public void setIssuer(DistinguishedName issuer) {
    this.issuerName = issuer;
  }

  /**
   * Sets this selector's criteria of what an matching certificate
   * must have for its issuer.
   *
   * @param issuer The name of the issuer that a matching
   * certificate must have, or null to match any issuer.
   * @exception DnParseException String distinguished name was malformed and cannot be parsed.
   */
  public void setIssuerName(String issuer) throws DnParseException {
    // If parsing throws, the assignment never happens and the previous issuer criterion remains.
    issuerName = DistinguishedName.parse(issuer);
  }

  /**
   * Returns the serial number criterion.
   *
   * @return The serial number that must be matched, or null
   * if no serial number criterion is specified.
   */
  public BigInteger getSerialNumber() {
    return serialNumber;
  }

  /**
   * Sets this selector's serial number criterion.
   *
   * @param serial The certificate serial number to match.
   */
  public void setSerialNumber(BigInteger serial) {
    this.serialNumber = serial;
  }

  /**
   * Returns the subject criterion.
   *
   * @return A DistinguishedName that 
   *         must be matched or null if no 
   *         subject criterion is set.
   */

  public DistinguishedName getSubject() {
    return this.subjectName;
  }

  /**
   * Sets this selector's criterion of what an matching certificate's
   * subject name must be.
   *
   * @param subject The subject name, or null to match any.
   */
  public void setSubject(DistinguishedName subject) {
    this.subjectName = subject;
   }

  /**
   * Sets this selector's criterion of what an matching certificate's
   * subject name must be.
   *
   * @param subject The subject name, or null to match any.
   * @exception DnParseException Certificate distinguished name was malformed.
   */
  public void setSubjectName(String subject) throws DnParseException {
    // If parsing throws, the previous subject criterion is kept.
    subjectName = DistinguishedName.parse(subject);
   }

  /**
   * Returns the subject common name of the certificate.
   *
   * @return A String that must be matched or null
   *   if no subject common name is set.
   */
  public String getSubjectCommonName() {
    return subjectCommonName;
  }

  /**
   * Sets the subject common name of the certificate.
   *
   * @param subjectCommonName Subject common name or null
   *   to match any.
   */
  public void setSubjectCommonName(String subjectCommonName) {
    this.subjectCommonName = subjectCommonName;
  }

  /**
   * Returns the subject e-mail address of the certificate.
   *
   * @return A String that must be matched or null
   *   if no subject e-mail address is set.
   */
  public String getSubjectEmailAddress() {
    return subjectEmailAddress;
  }

  /**
   * Sets the subject e-mail address of the certificate.
   *
   * @param subjectEmailAddress Subject e-mail address or null
   *   to match any.
   */
  public void setSubjectEmailAddress(String subjectEmailAddress) {
    this.subjectEmailAddress = subjectEmailAddress;
  }

  /**
   * Creates and returns a copy of this object.
   *
   * @return A copy of the X509CertSelector instance.
   */
  public Object clone() {
    try {
      // Object.clone copies field references, so the original and the copy share the same criteria
      // objects. CloneNotSupportedException becomes an unchecked InternalError.
      return super.clone();
    }
    catch (CloneNotSupportedException cnse) {
      throw new InternalError("Unable to clone X509CertSelector: " + cnse.toString());
    }
  }


  /* selection criteria; null means the attribute is not checked */
  protected DistinguishedName issuerName;
  /**
   * Each criterion is ignored by matches while it is null.
   */
  protected DistinguishedName subjectName;
  protected String subjectCommonName;
  protected String subjectEmailAddress;
  protected BigInteger serialNumber;
}
