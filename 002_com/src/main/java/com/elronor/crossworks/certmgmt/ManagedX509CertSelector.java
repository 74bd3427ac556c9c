package com.elronor.crossworks.certmgmt;

import java.security.cert.Certificate;

/**
 * The <code>ManagedX509CertSelector</code> class is an extension of the
 * <code>X509CertSelector</code> class with additional CrossWorks specific
 *  selection criteria.
 * In addition to the superclass selection criteria, this selector 
 * also provides criteria for certificates ID, state,
 *  usage, and friendly names.
 */
public class ManagedX509CertSelector extends X509CertSelector
{

  /**
   * Returns the friendly name criterion.
   *
   * @return The friendly name that must be matched, or null
   * if no friendly name criterion is specified.
   *
   */
  public String getFriendlyName() {
    return friendlyName;
  }

  /**
   * Sets this selector's label of criterion of what an matching certificate's
   * friendly name must be.
   *
   * @param label A friendly name.
   */
  public void setFriendlyName(String label) {
    this.friendlyName = label;
  }

  /**
   * Returns <code>true</code> if the given certificate is a managed
   * certificate and matches all specified criteria of this selector.
   *
   * @return true if all specified criteria were satisfied.
   */
  public boolean matches(Certificate certificate) {
    // If not a managed certificate, can't be a match...
    if (!(certificate instanceof ManagedX509Certificate)) {
      // Only ManagedX509Certificate instances can match. The managed criteria are tested first,
      // then the same object goes to the superclass checks.
      return false;
    }

    ManagedX509Certificate cert = (ManagedX509Certificate)certificate;
    if (id != null) {
      // Every comparison uses equals on the criterion. A friendly name must match exactly,
      // including case.
      if (!id.equals(cert.getId())) {
        return false;
      }
    }
    if (friendlyName != null) {
      if (!friendlyName.equals(cert.getFriendlyName())) {
        return false;
      }
    }
    if (state != null) {
      if (!state.equals(cert.getState())) {
        return false;
      }
    }
    if (keyUsage != null) {
      if (!keyUsage.equals(cert.getUsage())) {
        return false;
      }
    }

    // Use superclass to check for matches on X.509 cert criteria...
    return super.matches(cert);
  }

  /**
   * Returns the certificate id criterion.
   */
  public CertificateId getId() {
    return id;
  }

  /**
   * Sets the certificate id criterion.
   */
  public void setId(CertificateId id) {
    this.id = id;
  }

  /**
   * Returns a string representation of this managed X.509 certificate selector
   * object suitable for display with a PrintStream object.
   *
   * @return A printable string.
   */
  public String toString() {
    StringBuffer outString = new StringBuffer();

    outString.append("ManagedX509CertSelector: [\n");
    if (id != null) {
      outString.append("Id: " + id + "\n");
    }    
    if (friendlyName != null) {
      outString.append("Friendly Name: " + friendlyName + "\n");
    }
    if (state != null) {
      outString.append("State: " + state + "\n");
    }
    if (keyUsage != null) {
      outString.append("Usage: " + keyUsage + "\n");
    }
    // The superclass text is nested inside this block, so its own brackets appear within these.
    outString.append("X509CertSelector: " + super.toString() + "\n");
    outString.append("]");

    return outString.toString();
  }

  /**
   * Tests if object is a ManagedX509CertSelector instance and all values are present
   * and equal.
   *
   * @param   obj    The object against which the comparison is to be made.
   *
   * @return  <code>true</code> if the selectors are equal.
   */
  public boolean equals(Object obj) {
    if (this == obj) return true;

    // The managed fields are compared here. super.equals then compares the X.509 criteria, and its
    // instanceof test passes because obj is already a ManagedX509CertSelector.
    if (!(obj instanceof ManagedX509CertSelector)) return false;

    ManagedX509CertSelector selector = (ManagedX509CertSelector) obj;

    if (!valuesEqual(friendlyName, selector.friendlyName)) return false;
    if (!valuesEqual(id, selector.id)) return false;
    if (!valuesEqual(state, selector.state)) return false;
    if (!valuesEqual(keyUsage, selector.keyUsage)) return false;
    return super.equals(obj);
  }

  /**
   * CertsTable reads this through ConstantString and stores its toString() form, so that form must
   * equal the stored usage text.
   */
  public ManagedCertUsage getKeyUsage() {
    return this.keyUsage;
  }

  public void setKeyUsage(ManagedCertUsage usage) {
    this.keyUsage = usage;
  }

  /**
   * CertsTable compares the toString() form of this value against the stored state column.
   */
  public ManagedCertState getState() {
    return this.state;
  }

  public void setState(ManagedCertState state) {
    this.state = state;
  }

  /* friendly name to match */
  protected String friendlyName;

  /* certificate id to match */
  protected CertificateId id;

  /* state to match */
  protected ManagedCertState state;

  /* key usage to match */
  protected ManagedCertUsage keyUsage;

}
