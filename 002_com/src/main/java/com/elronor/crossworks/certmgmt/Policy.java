/*
 * Holds a certificate-management policy: the preferred signing and encryption certificate IDs and
 * a tri-state revocation-checking setting, each mirrored into a key/value map that goes to the
 * database. Each public setter assigns the field and then goes through saveProperty, which records
 * the value under its key constant and calls updatePolicy on the shared CertDatabaseFacade. The
 * no-argument constructor makes and stores a fresh policy, while getInstance loads an existing one
 * by ID. Database CertStoreExceptions surface to setter callers as PseException.
 */
package com.elronor.crossworks.certmgmt;


import java.security.cert.CertStoreException;
import java.util.HashMap;

/**
 * Collection of various properties
 * collectively refered to as a "Policy".
 */
public class Policy {
  
  /**
   * Map keys under which saveProperty records each setting; they must stay in step with whatever
   * reads the stored map back.
   */
  public static final String revocationCheckingPolicyKey =
      "revocationCheckingPolicy";
  public static final String preferredSigningIdKey =
      "preferredSigningId";
  public static final String preferredEncryptionIdKey =
      "preferredEncryptionId";
  
  protected PolicyId policyId;
  protected CertificateId preferredSigningId;
  protected CertificateId preferredEncryptionId;
  // Revocation Checking
  protected TriState revocationPolicy;

  // These properties are also what's persisted to the repository
  protected HashMap properties = new HashMap();

  /**
   * Builds a new policy with a fresh ID and revocation set to MAYBE, then stores it at once. The
   * properties map is already created by its field initializer, but still empty, when storePolicy
   * runs. The default revocation value is set only on the field, not put in the map.
   */
  protected Policy() throws PseException {
    try {
      policyId = new PolicyId();
      setDefaultRevocationPolicy();
      getManager().storePolicy(this);
    } catch (CertStoreException de) {
      throw new PseException(
          "Error accessing certificate management " + "database: ", de);
    }
  }

  public CertificateId getPreferredSigningId() {
    return preferredSigningId;
  }

  public void setPreferredSigningId(CertificateId ps)
      throws PseException {
    // The field is assigned before the save, so if the database update fails the in-memory value
    // has already changed.
    assignPreferredSigningId(ps);
    saveProperty(preferredSigningIdKey, ps);
  }

  public CertificateId getPreferredEncryptionId() {
    return preferredEncryptionId;
  }

  public void setPreferredEncryptionId(CertificateId pe)
      throws PseException {
    assignPreferredEncryptionId(pe);
    saveProperty(preferredEncryptionIdKey, pe);
  }

  public TriState getRevocationCheckingPolicy() {
    return revocationPolicy;
  }

  public void setRevocationCheckingPolicy(
      TriState revocationPolicy) throws PseException {
    assignRevocationPolicy(revocationPolicy);
    saveProperty(revocationCheckingPolicyKey, revocationPolicy);
  }

  protected PolicyId getPolicyId() {
    return policyId;
  }

  protected static CertDatabaseFacade getManager() {
    return CertDatabaseFacade.getInstance();
  }

  /**
   * Null IDs are rejected before the facade is called; loading itself is left to the facade.
   */
  protected static Policy getInstance(PolicyId id) throws CertStoreException {
    if (id == null) {
      throw new IllegalArgumentException(
          "Policy.getInstance(null) is not allowed");
    }
    return getManager().loadPolicy(id);
  }

  protected void setDefaultRevocationPolicy() {
    revocationPolicy = TriState.MAYBE;
  }

  protected void assignPreferredEncryptionId(CertificateId id) {
    preferredEncryptionId = id;
    
  }

  protected void assignPreferredSigningId(CertificateId id) {
    preferredSigningId = id;
  }

  protected void assignRevocationPolicy(TriState policy) {
    revocationPolicy = policy;
  }
  
  /**
   * Only sets the ID: unlike the no-argument constructor it does not store anything or set a
   * default revocation policy.
   */
  protected Policy(PolicyId id) {
    policyId = id;
  }

  /**
   * Returns the live map, not a copy, so changes made through it are not saved until
   * saveToDatabase runs.
   */
  public HashMap getProperties() {
    return properties;
  }

  protected void putProperty(String key, Object value) {
    properties.put(key, value);
  }

  protected void saveProperty(String key, Object value)
      throws PseException {
    putProperty(key, value);
    saveToDatabase();
  }

  /**
   * Sends the whole policy through updatePolicy and wraps a CertStoreException in PseException.
   */
  protected void saveToDatabase() throws PseException {
    try {
      getManager().updatePolicy(this);
    } catch (CertStoreException de) {
      throw new PseException(
          "Error accessing certificate management " + "database: ", de);
    }

  }

  /**
   * Each null setting prints as "none".
   */
  public String toString() {
    SecurityId ss, se;
    
    CertificateId id = null;
    StringBuffer buf = new StringBuffer();
    buf.append("Policy:[\n");
    
    // Preferred Encryption Certificate ID
    {
      ss = getPreferredEncryptionId();
      buf.append("Preferred Encryption Certificate ID: ");
      buf.append(ss == null ? "none" : ss.toString()).append("\n");
    }
    
    // Preferred Signing Certificate ID
    {
      se = getPreferredSigningId();
      buf.append("Preferred Signing Certificate ID: ");
      buf.append(se == null ? "none" : se.toString()).append("\n");
    }

    // Revocation Checking Policy 
    {
      buf.append("Revocation Checking Policy: ");
      TriState rp = getRevocationCheckingPolicy();
      buf.append(rp == null ? "none" : rp.toString()).append("\n");
    }

    buf.append("]");
    return buf.toString();
  }
}
