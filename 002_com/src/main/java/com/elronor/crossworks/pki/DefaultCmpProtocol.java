/*
 * Runs a client exchange with a certificate authority over a pluggable transport, keeping the
 * shared request state: reference, subject secret, transaction id, header names, protection
 * algorithm and keys. Handler objects build the request bodies and process the replies. Callers
 * run either initialize then requestInitialization, or prepareKeyUpdate then requestKeyUpdate;
 * updateCertificate does the second pair in one call. Each request method checks its own required
 * fields, encodes the request, connects, sends and receives, then routes the reply by body type to
 * the registration, update or error path, and closes the transport in finally. Registration also
 * sends a confirmation protected with the subject's secret key, and the random source and key pair
 * are created lazily and cached.
 */
package com.elronor.crossworks.pki;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.GeneralName;
import com.elronor.crossworks.SigningIdentity;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.pkix.ErrorMsgContent;
import com.elronor.crossworks.pkix.ObjectIdValue;
import com.elronor.crossworks.pkix.OptionalValidity;
import com.elronor.crossworks.pkix.PkiBody;
import com.elronor.crossworks.pkix.PkiBody2;
import com.elronor.crossworks.pkix.PkiHeader;
import com.elronor.crossworks.pkix.TextKey;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.extensions.Extensions;
import com.elronor.crossworks.x509.extensions.KeyUsage;
import com.elronor.crossworks.x509.extensions.SubjectKeyIdentifier;
import com.elronor.util.StringUtil;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.Iterator;

/**
 * The Certificate Request Protocol for the CMP set of Authentication Authorities. The simplest
 * client will just set the subjectName and reference fields. Other fields can be set depending
 * on the type of Certificate Authority.
 * 
 * 1. Set an appropriate transport.
 * 2. Call initialize with a reference and subject name before requestInitialization,
 *    or prepareKeyUpdate before requestKeyUpdate.
 * 3. Call requestInitialization to send an initial registration request to a
 *    certificate authority, or requestKeyUpdate to update a certificate.
 *  
 * 
 */
public class DefaultCmpProtocol implements CmpProtocol {
  
  /**
   * Created on first use by getRandom and shared by the nonce, the transaction id and key pair
   * generation.
   */
  protected SecureRandom random;

  protected Transport2 transport;
  
  /**
   * Set by initialize; checkRegistrationParams refuses to run a registration or general info
   * request while this or subjectName is null.
   */
  protected String reference;
  protected TextKey subjectName;
  /**
   * Derived from subjectName in setSubjectName; requestInitialization passes it as the key that
   * protects the confirmation message.
   */
  protected Key subjectKey;

  /**
   * The certificate to be updated
   */
  protected CrossworksCertificate certificate;
  /**
   * For a key update
   */
  protected CrossworksCertificate verificationCert;
  /**
   * Supplied by prepareKeyUpdate; checkUpdateParams requires it, together with certificate and
   * verificationCert, before a key update.
   */
  protected PrivateKey signingKey;
  
  protected int version = 1;
  /**
   * Password-based MAC by default, set by both the constructor and initialize; prepareKeyUpdate
   * switches it to sha1WithRSAEncryption, and sendConfirmation protects with whatever value it
   * holds.
   */
  protected AlgorithmIdentifier protectionAlgorithm;
  
  /**
   * Both header names are wrapped as GeneralName choice 4, the directory-name form, by
   * setSenderInfo and setRecipientInfo.
   */
  protected GeneralName senderHeader;
  protected GeneralName recipientHeader;
  /**
   * Key id placed in the confirmation header: initialize sets it to the encoded reference, and
   * setFromCertificate replaces it with a certificate's subject key identifier when one exists.
   */
  protected byte[] subjectKid;
  /**
   * Filled with 16 random bytes by the first getNonce call and reused afterwards, since neither
   * initialize nor prepareKeyUpdate clears it.
   */
  protected byte[] nonce;
  /**
   * Regenerated by initialize and prepareKeyUpdate, so each new exchange gets a fresh value.
   */
  protected byte[] transactionId;
  protected int retries = 3;

  protected AlgorithmIdentifier signatureAlgorithm;
  protected OptionalValidity generalInfo;
  protected DistinguishedName secretInfo;
  protected Extensions extensions = null;
  protected PublicKey publicKey;
  /**
   * Defaults for getKeyPair: a 2048-bit RSA pair unless the setters change them before the first
   * generation.
   */
  protected int keyLength = 2048;
  protected AlgorithmIdentifier keyAlgorithm = AlgorithmIdentifier.rsaEncryption;
  
  protected KeyPair keyPair;
  /**
   * Holds the most recent generation failure so requireKeyPair can attach it as the cause of its
   * IllegalStateException.
   */
  private Exception keyPairError;
  
  /**
   * Only registrationHandler is set by the constructor; the other three stay null until their
   * setters run, and the build and handle methods throw CertificateAuthorityException when the
   * handler they need is null.
   */
  protected CmpMessageHandler registrationHandler, updateHandler, keyRecoveryHandler, revocationHandler;

  /**
   * Gives a usable default state: password-based MAC protection, empty directory names for both
   * header parties, and a single-certificate registration handler bound to this instance.
   */
  public DefaultCmpProtocol() {
    this.setProtectionAlgorithm(this.getDefaultProtectionAlgorithm());
    this.setRecipientInfo(new DistinguishedName());
    this.setSenderInfo(new DistinguishedName());
    registrationHandler = new SingleCertificateHandler(this);
  }

  /**
   * This method can be extended or overridden. It will be called by the CmpClient
   * prior to requests being made.
   */
  protected void initialize(String reference,TextKey subjectName) throws InvalidKeyException,CertificateAuthorityException {
    
    this.setReference(reference);
    this.setSubjectName(subjectName);
    this.generateTransactionId();
    this.setProtectionAlgorithm(this.getDefaultProtectionAlgorithm());
    
    this.subjectKid = StringUtil.getEncodedString(this.reference);

    // Resets both header names to empty directory names, discarding any sender or recipient left
    // from an earlier key update.
    this.setRecipientInfo(new DistinguishedName());
    this.setSenderInfo(new DistinguishedName());
  }

  /**
   * Takes the recipient name and key id from the verification certificate's subject through
   * setFromCertificate, then the sender name from that certificate's issuer.
   */
  protected void prepareKeyUpdate(CrossworksCertificate toUpdate, CrossworksCertificate verificationCertificate, PrivateKey key) throws CertificateAuthorityException{
    this.certificate = toUpdate;
    this.verificationCert = verificationCertificate;
    this.signingKey = key;
    this.generateTransactionId();
    this.setProtectionAlgorithm(AlgorithmIdentifier.sha1WithRSAEncryption);
    this.setFromCertificate(verificationCertificate);
    this.setSenderInfo(verificationCertificate.getIssuer());
    
  }
  
  protected Extensions createDefaultExtensions() {
    Extensions  result = new Extensions();
    // Combines the two key usage bits with bitwise OR into one KeyUsage extension.
    result.add(new KeyUsage(KeyUsage.DIGITAL_SIGNATURE|KeyUsage.KEY_ENCIPHERMENT));
    return result;
  }
  /**
   * Can be used in the initialize method
   */
  protected AlgorithmIdentifier getDefaultProtectionAlgorithm() {
    return AlgorithmIdentifier.passwordBasedMac;
  }
  
  protected Transport2 getTransport() {
    return transport;
  }
  
  /**
   * Builds a general info request and sends it.
   */
  public Collection requestGeneralInfo() throws CertificateAuthorityException {
    try {
      // General info requests require the same reference and subjectName as a registration.
      checkRegistrationParams();

      PkiBody2 request = buildGeneralInfoRequest();
      
      // record the input for debugging
      if (DebugLog.isEnabled()) {
        DebugLog.writeDebugFile("CMP_GENM.der", request.getEncoded());        
      }
      
      transport.connect();

      transport.sendMessage(request);
      
      PkiBody2 response = transport.receiveMessage();

      DebugLog.writeDebugFile("CMP_GENP.der", response.getEncoded());
      
      Collection certificates = null;
      
      return certificates;
    } catch (Exception e) {
      // Every failure, including CertificateAuthorityException from the parameter checks, is
      // wrapped into a new CertificateAuthorityException carrying the stack trace text.
      e.printStackTrace();
      throw new CertificateAuthorityException(ByteUtil.stackTraceToString(e));      
    } finally {
      // The null check matters because a missing transport fails at connect with an exception that
      // is wrapped above, and close must not fail again here.
      if (transport != null) {
        transport.close();
      }
    }

  }
  
  /**
   * Builds a registration request, sends it, waits for the responded, then sends
   * a confirmation.
   */
  public Collection requestInitialization() throws CertificateAuthorityException {
    try {
      checkRegistrationParams();

      PkiBody2 request = buildRegistrationRequest();
      
      // record the input for debugging
      if (DebugLog.isEnabled()) {
        DebugLog.writeDebugFile(this.reference + "_CMP_IR.der", request.getEncoded());        
      }
      
      transport.connect();
      transport.sendMessage(request);
      PkiBody2 response = null;
      Collection certificates = null;
     
      // The inner try keeps the received reply in scope, so the failure path can still pass its
      // header to handleConfirmation.
      try {
        
        response = transport.receiveMessage();
        DebugLog.writeDebugFile(this.reference + "_CMP_IP.der", response.getEncoded());
        // The confirmation goes out only after handleResponse succeeds; an error reply (type 23)
        // throws first, so no confirmation is sent for it.
        certificates = handleResponse(response);
        sendConfirmation(response.getHeader(), subjectKey);
        return certificates;

      } catch (Exception e) {

        // The handleConfirmation hook is reached only when a reply was actually received; the
        // original exception is rethrown unchanged afterwards.
        DebugLog.logMessage("Caught an exception handling IR response: " + ByteUtil.stackTraceToString(e));
        if (response != null) {
          handleConfirmation(response.getHeader(), subjectKey);
        }

        throw e;

      }
    } catch (CertificateAuthorityException e) {
      // CertificateAuthorityException passes through as is, while other exceptions are wrapped
      // with their stack trace text.
      throw e;
    } catch (Exception e) {
      throw new CertificateAuthorityException(ByteUtil.stackTraceToString(e));      
    } finally {
      if (transport != null) {
        transport.close();
      }
    }
  }
  
 
  /**
   * Does a key update using the certificate to be updated, the verification
   * certificate and the signing key.
   * @throws CertificateAuthorityException 
   */
  public SigningIdentity requestKeyUpdate() throws CertificateAuthorityException  {
    SigningIdentity result = null;
    try {
      checkUpdateParams();
      
      PkiBody2 request = buildUpdateRequest(this.certificate, this.verificationCert, this.signingKey);

      // record the input for debugging
      if (DebugLog.isEnabled()) {
        // The debug file names come from the common name of the certificate being updated, not
        // from the reference.
        DebugLog.writeDebugFile(this.certificate.getSubject().getCommonName() + "_CMP_KUR.der", request.getEncoded());        
      }
      
      transport.connect();
      
      transport.sendMessage(request);
      
      PkiBody2 response = transport.receiveMessage();
      
      DebugLog.writeDebugFile(this.certificate.getSubject().getCommonName() + "_CMP_KUP.der", response.getEncoded());
      
      // Only the first element of the handler's collection is used and cast to SigningIdentity; an
      // empty collection makes next throw, and that exception is wrapped below.
      Iterator i = handleResponse(response).iterator();
      
      result = (SigningIdentity) i.next();

    } catch (CertificateAuthorityException e) {
      throw e;
    } catch (Exception e) {
      e.printStackTrace();
      throw new CertificateAuthorityException(ByteUtil.stackTraceToString(e));      
    } 
    finally {
      if (transport != null) {
        transport.close();
      }
    }
    return result;
  }
    
  public SigningIdentity updateCertificate(CrossworksCertificate toUpdate,CrossworksCertificate verificationCert,PrivateKey key) throws CertificateAuthorityException {
    // Loads the certificates and key and makes a fresh transaction id before the request is built
    // and sent.
    prepareKeyUpdate(toUpdate, verificationCert, key);
    return requestKeyUpdate();
  }
  
  /**
   * A override point for sending confirmation messages
   */
  public void sendConfirmation(PkiHeader responseHeader,Key password) throws IOException, GeneralSecurityException {
    
    // Echoes the nonces from the reply's header and reuses this exchange's transaction id, with
    // the recipient name, key id and sender name taken from the current state.
    PkiHeader header = new PkiHeader(this.getVersion(),this.recipientHeader,this.subjectKid,responseHeader.getSenderNonce(),getSenderHeader(),responseHeader.getRecipientNonce(),this.transactionId);
    // A confirmation carries no data, so its content is an empty ObjectIdValue.
    PkiBody2 confirm = new PkiBody2(header,PkiBody.BODY_TYPE_PKICONF,new ObjectIdValue());

    // The same key also serves as the password when protectionAlgorithm is the default
    // password-based MAC.
    confirm.protect(protectionAlgorithm, password);
    confirm.getEncoded();
            
    // record the input for debugging
    DebugLog.writeDebugFile(this.reference + "_CMP_CONF.der", confirm.getEncoded());        
    
    
    // Sent on the connection that requestInitialization opened, so the transport must still be
    // connected when this runs.
    transport.sendMessage(confirm);
    
  }

  /**
   * A override point for handling confirmation messages
   */
  public void handleConfirmation(PkiHeader header,Key key) throws IOException, GeneralSecurityException {
  }
  
  /**
   * A no-op by default
   */
  public void reset(){
  }
 
  public  int getVersion() {
    return version;
  }
  public GeneralName getSenderHeader() {
    return senderHeader;
  }
  public void setVersion(int version) {
    this.version = version;
  }
  protected String getReference() {
    return reference;
  }

  protected void setReference(String reference) {
    this.reference = reference;
  }
  protected void setSubjectName(TextKey subjectName) throws InvalidKeyException{
    this.subjectName = subjectName;
    // A null subjectName is stored and then fails at toSecretKey, so subjectKey keeps its previous
    // value.
    this.subjectKey = subjectName.toSecretKey();
  }
  protected CrossworksCertificate getCertificate() {
    return certificate;
  }
  protected CrossworksCertificate getVerificationCert() {
    return verificationCert;
  }
  protected PrivateKey getSigningKey() {
    return signingKey;
  }
  protected Key getSubjectKey() {
    return subjectKey;
  }
  public void setSenderInfo(DistinguishedName info) {
    // Choice 4 wraps the name as a directory name; setRecipientInfo builds the recipient the same
    // way.
    this.senderHeader = new GeneralName(4,info);
  }
  public void setSenderHeader(GeneralName header) {
    senderHeader = header;
  }
  public void setFromCertificate(CrossworksCertificate cert) {
    // When the certificate has no subject key identifier, subjectKid keeps its earlier value, such
    // as the encoded reference, while the recipient name is always replaced.
    SubjectKeyIdentifier skid = cert.getSubjectKeyIdentifier();
    if (skid != null) {
      this.subjectKid = skid.getKeyIdentifier();
    }
    this.setRecipientInfo(cert.getSubject());
  }
  public void setRecipientInfo(DistinguishedName info) {
    this.recipientHeader = new GeneralName(4,info);
  }   
  public GeneralName getRecipientHeader() {
    return recipientHeader;
  }
  public byte[] getSubjectKid() {
    return subjectKid;
  }
  public byte[] getNonce() throws CertificateAuthorityException {
    if (this.nonce == null) {
      nonce = new byte[16];
      this.getRandom().nextBytes(nonce);
    }
    return nonce;
  }
  public byte[] getTransactionId() {
    return transactionId;
  }
  protected byte[] generateTransactionId() throws CertificateAuthorityException {
    // The decimal text of a random int is encoded; for example, a draw of -42 becomes the string
    // "-42", so the text is one to eleven characters long.
    transactionId = StringUtil.getEncodedString((new Integer(this.getRandom().nextInt())).toString());
    return transactionId;
  }
  public Extensions getExtensions() {
    return extensions;
  }
  public void setExtensions(Extensions extensions) {
    this.extensions = extensions;
  }
  public AlgorithmIdentifier getSignatureAlgorithm() {
    return signatureAlgorithm;
  }
  public void setSignatureAlgorithm(AlgorithmIdentifier signatureAlgorithm) {
    this.signatureAlgorithm = signatureAlgorithm;
  }
  public OptionalValidity getGeneralInfo() {
    return generalInfo;
  }
  public void setGeneralInfo(OptionalValidity generalInfo) {
    this.generalInfo = generalInfo;
  }
  public DistinguishedName getSecretInfo() {
    return secretInfo;
  }
  public void setSecretInfo(DistinguishedName secretInfo) {
    this.secretInfo = secretInfo;
  }
  
  public int getKeyLength() {
    return keyLength;
  }
  
  public void setKeyLength(int keyLength) {
    this.keyLength = keyLength;
  }
  
  public AlgorithmIdentifier getKeyAlgorithm() {
    return keyAlgorithm;
  }
  
  public void setKeyAlgorithm(AlgorithmIdentifier keyAlgorithm) {
    this.keyAlgorithm = keyAlgorithm;
  }
  
  public KeyPair getKeyPair() {
    if (keyPair == null) {
      try {
        // Generated once and cached. A failure is logged and recorded and leaves keyPair null, so a
        // later call tries again.
        KeyPairGenerator gen = KeyPairGenerator.getInstance(this.keyAlgorithm.getTransformationAlgorithm());
        // Uses the algorithm's transformation name with keyLength bits and the shared random
        // source; with the defaults this is a 2048-bit RSA pair.
        gen.initialize(keyLength,this.getRandom());
        this.keyPair = gen.generateKeyPair();
        this.publicKey = this.keyPair.getPublic();    
      } catch (Exception e) {
        DebugLog.logMessage("Error generating a public key: " + e);
        keyPairError = e;
      }
    }
    return keyPair;
  }
  
  public PublicKey getPublicKey() {
    // Returns the generated pair's key rather than the publicKey field, so a value passed to
    // setPublicKey does not change what this returns.
    return requireKeyPair().getPublic();
  }
  
  public PrivateKey getPrivateKey() {
    return requireKeyPair().getPrivate();
  }
  
  private KeyPair requireKeyPair() {
    KeyPair pair = getKeyPair();
    // Turns a failed generation into an IllegalStateException whose cause is the recorded error,
    // instead of returning null.
    if (pair == null) {
      throw new IllegalStateException("Error generating a key pair", keyPairError);
    }
    return pair;
  }
  
  public void setPublicKey(PublicKey key) {
    this.publicKey = key;
  }
  public AlgorithmIdentifier getProtectionAlgorithm() {
    return protectionAlgorithm;
  }

  public void setProtectionAlgorithm(AlgorithmIdentifier protectionAlgorithm) {
    this.protectionAlgorithm = protectionAlgorithm;
  }
 
  public void setTransport(Transport2 transport2) {
    this.transport = transport2;
  }
  
  public void setRegistrationHandler(CmpMessageHandler registrationHandler) {
    this.registrationHandler = registrationHandler;
  }
  public void setUpdateHandler(CmpMessageHandler updateHandler) {
    this.updateHandler = updateHandler;
  }
  public void setKeyRecoveryHandler(CmpMessageHandler keyRecoveryHandler) {
    this.keyRecoveryHandler = keyRecoveryHandler;
  }
  public void setRevocationHandler(CmpMessageHandler revocationHandler) {
    this.revocationHandler = revocationHandler;
  }
  
  protected Collection handleResponse(PkiBody2 response) throws GeneralSecurityException {
    Collection result = null;
    // The numbers are CMP body tags: 1 is an initialization response, 8 a key update response and
    // 23 an error, which always throws, so the result stays null only on that path.
    if (response.getType() == 1) {
      result = handleRegistrationResponse(response);
    } else if (response.getType() == 8) {
      result = handleUpdateResponse(response);
    } else if (response.getType() == 23) {
      handleErrorResponse(response);
    } else {
      throw new CertificateAuthorityException("Unrecognized Response: " + response.getType());
    }
    return result;
  }
  /**
   * The default implementation verifies the reference and subjectName are set
   */
  protected void checkRegistrationParams() throws CertificateAuthorityException {
    // The reference is checked first, so when both values are missing only the reference message
    // is reported.
    if (reference == null ) {
      throw new CertificateAuthorityException("Initialization error: The reference for certificate registration is missing");    
    } 
    if ( subjectName == null) {
      throw new CertificateAuthorityException("Initialization error: The authorization information for certificate registration is missing");
    }
  }
  /**
   * The default implementation verifies the certificate, verificationCertificate and signingKey exist.
   */
  protected void checkUpdateParams() throws CertificateAuthorityException {
    // Checks run in order: certificate, verification certificate, then signing key; the first
    // missing one decides the message.
    if (certificate == null ) {
      throw new CertificateAuthorityException("Initialization error: The certificate to be updated is missing");    
    } 
    if ( verificationCert == null) {
      throw new CertificateAuthorityException("Initialization error: The verification certificate for certificate update is missing");
    }
    if ( signingKey == null) {
      throw new CertificateAuthorityException("Initialization error: The signing key for certificate update is missing");
    }
  }
  
  protected SecureRandom getRandom() throws CertificateAuthorityException {
    try {
      if (random == null) {
        // The generator is created once and reused; a NoSuchAlgorithmException becomes a
        // CertificateAuthorityException.
        random = SecureRandom.getInstance("SHA1PRNG");
      }
    } catch (NoSuchAlgorithmException e) {
      throw new CertificateAuthorityException("Unable to get a random number generator for the CMP protocol: " + ByteUtil.stackTraceToString(e));
    }
    return random;
  }
  

  protected PkiBody2 buildRegistrationRequest() throws GeneralSecurityException {
    if (registrationHandler == null) {
      throw new CertificateAuthorityException("No registration message available to build a request");
    }
    // The handler builds the whole request body; by default it is the SingleCertificateHandler
    // created in the constructor.
    return registrationHandler.buildRequest();
  }
  
  protected PkiBody2 buildUpdateRequest(CrossworksCertificate certificate,CrossworksCertificate verificationCert,PrivateKey key) throws GeneralSecurityException {
    if (updateHandler == null) {
      throw new CertificateAuthorityException("No update message available to build a request");
    }
    // The certificate and key arguments are not forwarded here; the update handler builds the
    // request itself.
    return updateHandler.buildRequest();
  }
  
  /**
   * Builds a general info request with an empty body.
   */
  protected PkiBody2 buildGeneralInfoRequest() throws GeneralSecurityException {
    // The general info body is an empty sequence; the header carries only the version, the
    // recipient and sender names, and null in its third position.
    Asn1Sequence infoBody = new Asn1Sequence();    
    
   PkiHeader header = new PkiHeader(this.getVersion(),this.recipientHeader,null,this.getSenderHeader());
    PkiBody2 request = new PkiBody2(header,PkiBody.BODY_TYPE_GENM,(PkiBody) infoBody);
    return request;
  }
  
  protected Collection handleRegistrationResponse(PkiBody2 response) throws GeneralSecurityException {
    if (registrationHandler == null) {
      throw new CertificateAuthorityException("No registration message available to handle response");
    }
    // The reply is processed by the same handler that built the request, so replacing the handler
    // changes both directions.
    return registrationHandler.processResponse(response);
  }
  
  protected Collection handleUpdateResponse(PkiBody2 response) throws GeneralSecurityException {
    if (updateHandler == null) {
      throw new CertificateAuthorityException("No update message available to handle response");
    }
    return updateHandler.processResponse(response);
  }
  
  protected void handleErrorResponse(PkiBody2 response) throws GeneralSecurityException {
    // The content is cast to ErrorMsgContent, and its describe text becomes the exception message;
    // this method never returns normally.
    ErrorMsgContent error = (ErrorMsgContent) response.getContent();
    throw new CertificateAuthorityException(error.describe());
  }
}
