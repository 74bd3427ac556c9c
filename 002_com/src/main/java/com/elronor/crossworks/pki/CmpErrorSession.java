/*
 * Builds and sends a CMP error message that cancels a transaction, protected by a password-based
 * MAC. initialize or prepareKeyUpdate must run first, because handleConfirmation reads the session
 * state they set: the sender key id, protection algorithm, sender header and transaction id.
 * handleConfirmation takes its two nonces from the CA's header and wraps a rejection status in an
 * error body. It then protects and encodes that body, saves a debug copy and hands it to the
 * transport, whose framing depends on the transport subclass.
 */
package com.elronor.crossworks.pki;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.GeneralName;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.pkix.ErrorMsgContent;
import com.elronor.crossworks.pkix.PkiBody;
import com.elronor.crossworks.pkix.PkiBody2;
import com.elronor.crossworks.pkix.PkiHeader;
import com.elronor.crossworks.pkix.PkiStatus;
import com.elronor.crossworks.pkix.PkiStatusInfo;
import com.elronor.crossworks.pkix.TextKey;
import com.elronor.crossworks.provider.Cast5MACParameterSpec;
import com.elronor.crossworks.provider.PBMParameterSpec;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.util.StringUtil;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.spec.InvalidParameterSpecException;

public class CmpErrorSession extends DefaultCmpProtocol {
  protected void initialize(String reference, TextKey authKey) throws InvalidKeyException, CertificateAuthorityException {
    setReference(reference);
    setSubjectName(authKey);
    setProtectionAlgorithm(getDefaultProtectionAlgorithm());
    // The sender key id is derived from the reference, so the CA can match the MAC key to this
    // reference.
    subjectKid = StringUtil.getEncodedString(this.reference);
    setRecipientInfo(new DistinguishedName());
    // The sender is a kind-7 GeneralName made from the transport's name, which is the host before
    // connect and the peer's numeric address after.
    setSenderHeader(new GeneralName(7, getTransport().getName()));
  }

  protected void prepareKeyUpdate(CrossworksCertificate ca, CrossworksCertificate endEntity, PrivateKey key) throws CertificateAuthorityException {
    super.prepareKeyUpdate(ca, endEntity, key);
    setSenderHeader(new GeneralName(7, getTransport().getName()));
    // Cleared after the superclass setup, so a header built later, such as the one in
    // handleConfirmation, carries a null transaction id.
    transactionId = null;
  }

  protected AlgorithmIdentifier getDefaultProtectionAlgorithm() {
    try {
      Cast5MACParameterSpec macParams = new Cast5MACParameterSpec(8, 10);
      // The CAST5 MAC identifier is nested inside the password-based MAC parameters; the outer
      // identifier is the one returned.
      AlgorithmIdentifier macAlgid = new AlgorithmIdentifier(ObjectID.cast5Mac, macParams);
      PBMParameterSpec pbmParams = new PBMParameterSpec(macAlgid);
      return new AlgorithmIdentifier(ObjectID.passwordBasedMac, pbmParams);
    } catch (InvalidParameterSpecException e) {
      String msg = "Programming error; AlgorithmSpec didn't match AlgorithmID: " + e.toString();
      throw new RuntimeException(msg);
    }
  }

  /**
   * Sends an error message to the CA that cancels the transaction, reusing
   * fields of the given header.
   */
  public void handleConfirmation(PkiHeader returnHeader, Key authKey) throws IOException, GeneralSecurityException {
    // Both nonces come from the CA's header, which ties the error to that exchange; the other
    // fields come from session state.
    PkiHeader emptyHeader = new PkiHeader(getVersion(), recipientHeader, subjectKid, returnHeader.getSenderNonce(), getSenderHeader(), returnHeader.getRecipientNonce(), transactionId);

    PkiStatusInfo status = new PkiStatusInfo(PkiStatus.rejection, null, null);
    ErrorMsgContent errorContent = new ErrorMsgContent(status, -99, "transaction cancelled by client");
    PkiBody2 pkiBody = new PkiBody2(emptyHeader, PkiBody.BODY_TYPE_ERROR, errorContent);

      // The MAC must be applied before encoding so the protection is part of the encoded bytes.
      pkiBody.protect(protectionAlgorithm, authKey);
      pkiBody.getEncoded();

    // Written only when DebugLog is enabled, to a file named after the reference.
    DebugLog.writeDebugFile(reference + "_CMP_ERROR.der", pkiBody.getEncoded());

    transport.sendMessage(pkiBody);
  }
}
