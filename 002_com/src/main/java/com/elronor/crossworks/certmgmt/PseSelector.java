/*
 * Plain holder for optional PSE lookup criteria, each left null when unused and passed to
 * CertDatabaseFacade.findPses. Equality and toString both cover all five fields, treating null as
 * a value of its own.
 */
package com.elronor.crossworks.certmgmt;

/**
 * Used for retrieval of PSEs. The PSE that match all
 * non-null properties of a PSE Selector are retrieved.
 */
public class PseSelector {

  protected PseId pseId;
  protected String friendlyName;
  protected CertificateId personalCertId;
  protected CertificateId trustedCertId;
  protected CertificateId anyCertId;

  public CertificateId getAnyCertId() {
    return anyCertId;
  }

  public void setAnyCertId(CertificateId id) {
    anyCertId = id;
  }

  public String getFriendlyName() {
    return friendlyName;
  }

  public void setFriendlyName(String s) {
    friendlyName = s;
  }

  public PseId getPseId() {
    return pseId;
  }

  public void setPseId(PseId id) {
    pseId = id;
  }

  public CertificateId getTrustedCertId() {
    return trustedCertId;
  }

  public void setTrustedCertId(CertificateId id) {
    trustedCertId = id;
  }

  /**
   * Lists only the criteria that are set, so a selector with only a friendly name prints the
   * header line, that one line and the closing bracket.
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("PSESelector: [\n");
    if (pseId != null) {
      buffer.append("PSE Id: ").append(pseId).append("\n");
    }
    if (friendlyName != null) {
      buffer.append("Friendly Name: ").append(friendlyName).
          append("\n");
    }
    if (personalCertId != null) {
      buffer.append("Personal Cert Id: ").append(personalCertId).
          append("\n");
    }
    if (trustedCertId != null) {
      buffer.append("Trusted Cert Id: ").append(trustedCertId).
          append("\n");
    }
    if (anyCertId != null) {
      buffer.append("Any Cert Id: ").append(anyCertId).
          append("\n");
    }
    buffer.append("]");
    return buffer.toString();
  }

  /**
   * The same reference, including both null, counts as equal; a null left with a non-null right
   * does not; otherwise left.equals decides, so String and SecurityId fields compare by value.
   */
  protected boolean equalsNullSafe(Object left, Object right) {
    if (left == right) {
      return true;
    }
    if (left == null) {
      return false;
    }
    return left.equals(right);
  }

  public CertificateId getPersonalCertId() {
    return personalCertId;
  }

  public void setPersonalCertId(CertificateId personalCertId) {
    this.personalCertId = personalCertId;
  }

  /**
   * Two selectors are equal only when all five criteria match under the null-safe comparison, the
   * same fields toString reports.
   */
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (!(object instanceof PseSelector)) {
      return false;
    }
    PseSelector ps = (PseSelector) object;
    if (!equalsNullSafe(anyCertId, ps.anyCertId)) {
      return false;
    }
    if (!equalsNullSafe(friendlyName, ps.friendlyName)) {
      return false;
    }
    if (!equalsNullSafe(personalCertId, ps.personalCertId)) {
      return false;
    }
    if (!equalsNullSafe(pseId, ps.pseId)) {
      return false;
    }
    if (!equalsNullSafe(trustedCertId, ps.trustedCertId)) {
      return false;
    }
    return true;
  }

}
