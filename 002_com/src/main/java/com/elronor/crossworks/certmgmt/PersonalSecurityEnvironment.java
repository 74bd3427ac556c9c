package com.elronor.crossworks.certmgmt;

import com.elronor.crossworks.CrossworksContext;
import com.elronor.crossworks.SigningIdentity;
import com.elronor.crossworks.pki.CertificateAuthorityException;
import com.elronor.crossworks.pki.CertificationAuthority;
import com.elronor.crossworks.pki.CertificationAuthorityFactory;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.x509.CrossworksCertificate;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.CertStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A personal security environment (PSE): a set of personal certificates, whose
 * private keys it keeps in a key store of its own in the key store directory,
 * a set of trusted certificates, and a policy.  The PSEs table holds its id,
 * friendly name and policy id.
 */
public class PersonalSecurityEnvironment
{
  protected PseId pseId;
  protected PolicyId policyId;
  protected String friendlyName;
  /**
   * Changed properties, by property name, not yet written to the table.
   */
  protected HashMap properties = new HashMap();
  protected Policy policy;

  protected PersonalSecurityEnvironment(PseId pseId, PolicyId policyId)
  {
    this.pseId = pseId;
    this.policyId = policyId;
  }

  /**
   * Creates and stores a new PSE with a new policy.
   */
  public static PersonalSecurityEnvironment create(String friendlyName)
    throws PseException
  {
    Policy policy = new Policy();
    PersonalSecurityEnvironment pse = new PersonalSecurityEnvironment(new PseId(), policy.getPolicyId());
    pse.friendlyName = friendlyName;
    pse.policy = policy;
    try {
      getManager().storePse(pse);
    }
    catch (CertStoreException e) {
      throw new PseException("Unable to store PSE", e);
    }
    return pse;
  }

  /**
   * The stored PSE with the given id, or null.
   */
  public static PersonalSecurityEnvironment getInstance(PseId id)
    throws PseException
  {
    PseSelector selector = new PseSelector();
    selector.setPseId(id);
    Collection pses = findBySelector(selector);
    return pses.isEmpty() ? null : (PersonalSecurityEnvironment) pses.iterator().next();
  }

  public static Collection findBySelector(PseSelector selector)
    throws PseException
  {
    try {
      return getManager().findPses(selector);
    }
    catch (CertStoreException e) {
      throw new PseException("Unable to find PSEs", e);
    }
  }

  protected static CertDatabaseFacade getManager()
  {
    return CertDatabaseFacade.getInstance();
  }

  /**
   * The alias of the private key of a personal certificate in the key store.
   */
  public static String getPrivateKeyAlias(CertificateId id)
  {
    return id.toString();
  }

  /**
   * The password of the private key of a personal certificate in the key store.
   */
  public static String getPrivateKeyPassword(CertificateId id)
  {
    return id.toString();
  }

  public PseId getPseId()
  {
    return pseId;
  }

  public String getFriendlyName()
  {
    return friendlyName;
  }

  public void assignFriendlyName(String friendlyName)
  {
    this.friendlyName = friendlyName;
  }

  /**
   * The id of this PSE's policy.
   */
  public SecurityId getKeyStoreConfig()
  {
    return policyId;
  }

  public HashMap getProperties()
  {
    return properties;
  }

  public Policy getPolicy()
    throws PseException
  {
    if (policy == null) {
      try {
        policy = Policy.getInstance(policyId);
      }
      catch (CertStoreException e) {
        throw new PseException("Unable to load policy " + policyId, e);
      }
    }
    return policy;
  }

  /**
   * The key store of this PSE's private keys.
   */
  public CycloneKeyStore getKeyStore()
    throws PseException
  {
    try {
      return CycloneKeyStore.getInstance(getKeyStoreFile().getPath(), pseId.toString(),
        pseId.toString().toCharArray());
    }
    catch (KeyStoreException e) {
      throw new PseException("Unable to open the key store of PSE " + pseId, e);
    }
  }

  protected File getKeyStoreFile()
  {
    return new File(CrossworksContext.getInstance().getConfigDirectory(), pseId + ".pse");
  }

  public PrivateKey getPrivateKey(CertificateId certId)
    throws PseException
  {
    try {
      PrivateKey key = getKeyStore().getKey(getPrivateKeyAlias(certId),
        getPrivateKeyPassword(certId).toCharArray());
      if (key == null) {
        throw new PseException("PSE " + pseId + " holds no private key for " + certId);
      }
      return key;
    }
    catch (KeyStoreException e) {
      throw new PseException(e);
    }
  }

  public PersonalCertificate getPersonalCertificate(CertificateId certId)
    throws PseException
  {
    try {
      PersonalCertificate pc = PersonalCertificate.getInstance(certId, pseId);
      if (pc == null) {
        throw new PseException("PSE " + pseId + " holds no personal certificate " + certId);
      }
      return pc;
    }
    catch (CertStoreException e) {
      throw new PseException(e);
    }
  }

  public Collection getPersonalCertificates()
    throws PseException
  {
    try {
      return getManager().findPersonalCertificates(pseId);
    }
    catch (CertStoreException e) {
      throw new PseException(e);
    }
  }

  public Collection getTrustedCertificates()
    throws PseException
  {
    try {
      return getManager().findTrustedCertificates(pseId);
    }
    catch (CertStoreException e) {
      throw new PseException(e);
    }
  }

  public void addTrustedCertificate(CertificateId certId)
    throws PseException
  {
    try {
      getManager().storeTrustedCertificate(certId, pseId);
    }
    catch (CertStoreException e) {
      throw new PseException(e);
    }
  }

  public void deleteTrustedCertificate(CertificateId certId)
    throws PseException
  {
    try {
      getManager().removeTrustedCertificate(certId, pseId);
    }
    catch (CertStoreException e) {
      throw new PseException(e);
    }
  }

  public void deletePersonalCertificate(CertificateId certId)
    throws PseException
  {
    try {
      getManager().removePersonalCertificate(certId, pseId);
      getKeyStore().deleteKey(getPrivateKeyAlias(certId));
    }
    catch (CertStoreException e) {
      throw new PseException(e);
    }
    catch (KeyStoreException e) {
      throw new PseException(e);
    }
  }

  /**
   * Adds a personal certificate for the private key and certificate chain
   * (leaf first); the certificates are put under management.
   */
  protected PersonalCertificate addPersonalCertificate(PrivateKey key, Certificate[] chain)
    throws PseException
  {
    try {
      JdbcCertificateStore store = new JdbcCertificateStore();
      ManagedX509Certificate leaf = null;
      Certificate[] managedChain = new Certificate[chain.length];
      for (int i = 0; i < chain.length; i++) {
        CrossworksCertificate cert = (chain[i] instanceof CrossworksCertificate)
          ? (CrossworksCertificate) chain[i] : new CrossworksCertificate(chain[i].getEncoded());
        managedChain[i] = store.addCertificate(cert);
        if (i == 0) {
          leaf = (ManagedX509Certificate) managedChain[i];
        }
      }
      CertificateId id = leaf.getId();
      getKeyStore().setKey(getPrivateKeyAlias(id), key, getPrivateKeyPassword(id).toCharArray(), managedChain);
      getKeyStore().store();
      return new PersonalCertificate(leaf, pseId, true);
    }
    catch (CertStoreException e) {
      throw new PseException(e);
    }
    catch (KeyStoreException e) {
      throw new PseException(e);
    }
    catch (CertificateException e) {
      throw new PseException(e);
    }
    catch (com.elronor.crossworks.asn1.Asn1Exception e) {
      throw new PseException(e);
    }
  }

  /**
   * Imports the first private key entry of a PKCS #12 file as a personal
   * certificate.
   */
  public PersonalCertificate importPkcs12(InputStream in, String password)
    throws PseException, IOException
  {
    try {
      KeyStore pkcs12 = KeyStore.getInstance("pkcs12");
      pkcs12.load(in, password.toCharArray());
      for (Enumeration e = pkcs12.aliases(); e.hasMoreElements();) {
        String alias = (String) e.nextElement();
        if (pkcs12.isKeyEntry(alias)) {
          Key key = pkcs12.getKey(alias, password.toCharArray());
          return addPersonalCertificate((PrivateKey) key, pkcs12.getCertificateChain(alias));
        }
      }
      throw new PseException("No private key in the PKCS #12 file");
    }
    catch (KeyStoreException e) {
      throw new PseException(e);
    }
    catch (NoSuchAlgorithmException e) {
      throw new PseException(e);
    }
    catch (CertificateException e) {
      throw new PseException(e);
    }
    catch (java.security.UnrecoverableKeyException e) {
      throw new PseException(e);
    }
  }

  /**
   * Has a certification authority of the given type issue certificates with
   * the parameters, and adds them as personal certificates.
   */
  public Collection generatePersonalCertificates(String authorityType, CertStorable parameters)
    throws PseException
  {
    try {
      CertificationAuthority authority =
        CertificationAuthorityFactory.createInitializedAuthority(authorityType, parameters);
      Collection result = new ArrayList();
      for (Iterator it = authority.getCertificates().iterator(); it.hasNext();) {
        SigningIdentity identity = (SigningIdentity) it.next();
        result.add(addPersonalCertificate(identity.getPrivateKey(), identity.getCertificateArray()));
      }
      return result;
    }
    catch (CertificateAuthorityException e) {
      throw new PseException(e);
    }
  }

  /**
   * Removes this PSE, its certificate links, its policy and its key store.
   */
  public void deleteSelf()
    throws PseException
  {
    try {
      getManager().removePse(pseId);
      getManager().removePolicy(policyId);
    }
    catch (CertStoreException e) {
      throw new PseException(e);
    }
    getKeyStoreFile().delete();
  }

  public String toString()
  {
    return "PersonalSecurityEnvironment: [Id: " + pseId + ", Friendly Name: " + friendlyName
      + ", Policy Id: " + policyId + "]";
  }
}
