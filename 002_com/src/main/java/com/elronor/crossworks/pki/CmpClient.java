/*
 * Configures and drives one client-side CMP session for a certificate authority. A subclass
 * supplies the protocol object through createProtocol, which the constructor calls once and casts
 * to DefaultCmpProtocol, and every later call delegates to that shared session. initialize picks
 * registration or key-update setup by parameter type and installs a transport. When the parameters
 * carry no transport, one is built from their key info by the session's version. After that,
 * getCertificates, getCertificatePair or requestCertificate sends the request, and the setters
 * adjust the session's request fields in between.
 */
package com.elronor.crossworks.pki;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.SigningIdentity;
import com.elronor.crossworks.certmgmt.CertStorable;
import com.elronor.crossworks.certmgmt.CmpCertificateParameters;
import com.elronor.crossworks.certmgmt.CmpCertificateUpdateParameters;
import com.elronor.crossworks.pkix.OptionalValidity;
import com.elronor.crossworks.pkix.TextKey;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.extensions.Extensions;

import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Collection;

/**
 * 
 * The Certification Authority interface to CMP. Must be extended to support
 * different versions of the CMP protocol and different transports.
 * 
 * 1. Call initialize with CmpCertificateParameters to configure a
 *    registration or with CmpCertificateUpdateParameters to configure a
 *    key update. The transport is created at this time unless the
 *    parameters already supply one.
 * 2. Call getCertificates to send an initial registration request to a
 *    certificate authority, or getCertificatePair to send a key update.
 * 3. Call requestCertificate to update a certificate.
 * 
 *
 */
public abstract class CmpClient  implements CertificationAuthority {

  /**
   * The single session every method delegates to; it is replaced only through setSession.
   */
  protected DefaultCmpProtocol session;
  
  protected CmpClient() {
    // A subclass's createProtocol must return a DefaultCmpProtocol, or this cast throws
    // ClassCastException during construction.
    session = (DefaultCmpProtocol) createProtocol();
  }
  
  public void initialize(CertStorable params) throws CertificateAuthorityException {
    // Any other CertStorable is rejected before a transport is created. A null argument passes
    // both instanceof tests and then fails with NullPointerException when the message reads its
    // class name.
    if (!(params instanceof CmpCertificateParameters) && !(params instanceof CmpCertificateUpdateParameters)) {
      throw new IllegalArgumentException("Expected CMPCertificateParameters instead of " + params.getClass().getName());
    }
    if (params instanceof CmpCertificateParameters) {
      configureRegistration((CmpCertificateParameters) params);
    } else if (params instanceof CmpCertificateUpdateParameters) {
      configureUpdate((CmpCertificateUpdateParameters) params);
    }
  }
  
  protected void configureRegistration(CmpCertificateParameters initparams) throws CertificateAuthorityException {
    try {
      // A failure building the transport propagates as CertificateAuthorityException unchanged;
      // only the InvalidKeyException from deriving the key is wrapped below.
      session.setTransport(createTransport(initparams));
     
      
     // The recipient name from the parameters becomes the session's authorization key, and the
     // sender name becomes the session reference on the next line. Version subclasses may return
     // an AuthCodeKey from createName.
     TextKey authCode = createName(initparams.getRecipientName());
      
      session.initialize(initparams.getSenderName(),authCode);
      
    } catch (InvalidKeyException e) {
      throw new CertificateAuthorityException(ByteUtil.stackTraceToString(e));
    }
  }
  

  protected void configureUpdate(CmpCertificateUpdateParameters params) throws CertificateAuthorityException{
    // Update parameters never supply a transport here, so createTransport always builds one from
    // their key info, or fails if there is none.
    session.setTransport(createTransport(params));
    // This only stores the certificates and key and fills the headers; nothing is sent until
    // getCertificatePair.
    session.prepareKeyUpdate(params.getOldCertificate(), params.getNewCertificate(), params.getPrivateKey());
  }
  
  
  /**
   * Sends the registration request prepared by configureRegistration; fails if no reference or
   * subject name has been set on the session.
   */
  public Collection getCertificates() throws CertificateAuthorityException {
    return session.requestInitialization();
  }

  /**
   * Sends the key update prepared by configureUpdate and returns the first identity found in the
   * response.
   */
  public SigningIdentity getCertificatePair() throws CertificateAuthorityException {
    return session.requestKeyUpdate();
  }

  public SigningIdentity requestCertificate(CrossworksCertificate toUpdate, CrossworksCertificate verificationCert, PrivateKey key) throws CertificateAuthorityException {
    // Unlike getCertificatePair, this prepares the session again from the arguments, overwriting
    // any state from configureUpdate, then sends.
    return session.updateCertificate(toUpdate, verificationCert, key);
  }
  
  /**
   * Ignores the key store and alias and sends a registration request.
   */
  public void loadFromKeyStore(CycloneKeyStore store,String alias) throws CertificateAuthorityException {

    // Any exception other than CertificateAuthorityException is wrapped, with its stack trace as
    // the message.
    try {
      
      session.requestInitialization();
      
    } catch (CertificateAuthorityException ce) {
      
      throw ce;

    } catch ( Exception e) {
      
      throw new CertificateAuthorityException(ByteUtil.stackTraceToString(e));
      
    }
  }
  
  public void initFromCertAndKey(CrossworksCertificate cert,PrivateKey key,CycloneKeyStore store,String alias) throws CertificateAuthorityException {
    
    try {
      
      // The certificate is both the one to update and the verification certificate; the store and
      // alias are not used.
      session.updateCertificate(cert, cert, key);

    } catch (CertificateAuthorityException ce) {
      
      throw ce;

    } catch ( Exception e) {
      
      throw new CertificateAuthorityException(ByteUtil.stackTraceToString(e));
      
    }
  }

  public void initFromCrossCertAndKey(CrossworksCertificate cert,CrossworksCertificate signing,PrivateKey key,CycloneKeyStore store,String alias) throws CertificateAuthorityException {
    
    try {
      
      // Here a separate signing certificate serves as the verification certificate for the update.
      session.updateCertificate(cert, signing , key);

    } catch (CertificateAuthorityException ce) {
      
      throw ce;

    } catch ( Exception e) {
      
      throw new CertificateAuthorityException(ByteUtil.stackTraceToString(e));
      
    }
  }

  public void reset() {
  }
 
  
  public void setReference(String reference) {
    session.setReference(reference);
  }
    
  public void setSubjectName(String subjectName) throws InvalidKeyException {
    // createName makes a TextKey, or an AuthCodeKey in a subclass, and the session derives its
    // secret key at once, which is where InvalidKeyException comes from.
    session.setSubjectName(createName(subjectName));
  }
 
  public void setSignatureAlgorithm(AlgorithmIdentifier sigalg) {
    session.setSignatureAlgorithm(sigalg);
  }
  
  public void setExtensions(Extensions extensions) {
    session.setExtensions(extensions);
  }
   
  public void setGeneralInfo(OptionalValidity generalInfo) {
    session.setGeneralInfo(generalInfo);
  }

  public void setSecretInfo(DistinguishedName secretInfo) {
    session.setSecretInfo(secretInfo);
  }
 
  
  public void setPublicKey(PublicKey publicKey) {
    session.setPublicKey(publicKey);
  }
   
  public DefaultCmpProtocol getSession() {
    return session;
  }
  
  protected void setSession(DefaultCmpProtocol session) {
    this.session = session;
  }
  
  /**
   * Hook that version clients override to use a different key class for names and authorization
   * codes.
   */
  protected TextKey createName(String subjectName) {
    return new TextKey(subjectName);
  }
  
  /**
   * A transport from the parameters wins; otherwise TransportFactory makes one from the key info,
   * under a name chosen by the session's version. For example, a version 2 session with key info
   * and no transport gets CMP2_DIRECT_TCP.
   */
  protected Transport2 createTransport(CertStorable params) throws CertificateAuthorityException {
    Transport2 transport = null;
    ProtocolContext keyinfo = null;
    
    if (params instanceof CmpCertificateParameters) {
      CmpCertificateParameters initparams = (CmpCertificateParameters) params;
      transport = initparams.getCertificateInfo();
      keyinfo = initparams.getKeyInfo();
    } else if (params instanceof CmpCertificateUpdateParameters) {
      CmpCertificateUpdateParameters updateparams = (CmpCertificateUpdateParameters) params;
      keyinfo = updateparams.getKeyInfo();
    } else {
      // Reached only when this is called directly with another parameter type, since initialize
      // filters types first.
      throw new CertificateAuthorityException("Invalid PersonalCertificateParameters: " + params.getClass().getName());
    }

    // With neither a transport nor key info there is nothing to connect with.
    if (transport == null && keyinfo == null) {
      throw new CertificateAuthorityException("No transport specified");
    } else if (transport == null) {
      int version = session.getVersion();
      
      if (version==1){
        transport = TransportFactory.createTransport("CMP_DIRECT_TCP",keyinfo);
      }else if (version==2){
        transport = TransportFactory.createTransport("CMP2_DIRECT_TCP",keyinfo);
      }
      else if (version==0){
        transport = TransportFactory.createTransport("SEP_DIRECT_TCP",keyinfo);
      }
      else {
        // Versions other than 0, 1 and 2 are rejected, even when key info is present.
        throw new CertificateAuthorityException("Unsupported CMP version: " + version);
      }
     }
    
    return transport;
  }

  /**
   * Called once from the CmpClient constructor; the result must be a DefaultCmpProtocol.
   */
  protected abstract CmpProtocol createProtocol();
  
}
