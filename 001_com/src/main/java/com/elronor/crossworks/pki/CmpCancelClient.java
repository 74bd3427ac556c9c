/*
 * Builds and sends a CMP error message that cancels a certificate transaction with the CA.
 * initRequest sets the recipient, header, password-based MAC protection and encodedName;
 * setupCredentials instead installs certificates and a signing key. sendCancel reads encodedName
 * and other state set up earlier, builds a header from the CA's response, attaches a rejection
 * status, protects and encodes the message, writes a debug copy and sends it through the
 * transport.
 */
package com.elronor.crossworks.pki;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.ProtectionInfo;
import com.elronor.crossworks.TransactionInfo;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.pkix.ErrorMessageContent;
import com.elronor.crossworks.pkix.HeaderParameters;
import com.elronor.crossworks.pkix.PkiBody;
import com.elronor.crossworks.pkix.PkiHeader;
import com.elronor.crossworks.pkix.PkiMessage;
import com.elronor.crossworks.pkix.PkiStatus;
import com.elronor.crossworks.pkix.PkiStatusInfo;
import com.elronor.crossworks.provider.Cast5MACParameterSpec;
import com.elronor.crossworks.provider.PBMParameterSpec;
import com.elronor.crossworks.x509.CyberCertificate;
import com.elronor.util.StringUtil;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.spec.InvalidParameterSpecException;

/**
 * Create a CertCancel Message.
 */
public class CmpCancelClient extends PkiConfig {
  /**
   * Set up the recipient, header and password-based protection.
   * @param requestStr the recipient.
   * @param header the header values.
   * @exception PkiException Bad parameters.
   */
  protected void initRequest(String requestStr, HeaderParameters header)
    throws InvalidKeyException, PkiException {
    setRecipient(requestStr);
    setHeader(header);
    // This path protects the message with a password-based MAC instead of a signature.
    setProtectionAlgorithm(createPasswordMac());
    // baseName also prefixes the debug file name that sendCancel writes.
    encodedName = StringUtil.getEncodedString(baseName);
    setTransactionInfo(new TransactionInfo() );
    // Runs after setProtectionAlgorithm, and the ProtectionInfo is built from the encoded bytes of
    // the current protection key.
    setAlgorithm(new ProtectionInfo(7, getProtectionKey().getEncoded()));
  }

  /**
   * Setup all the credentials.
   * @param sender the sender certificate.
   * @param recipient the recipient certificate.
   * @param signingKey Key use to protect CMP Message
   * @exception PkiException Bad parameters.
   */
  protected void setupCredentials( CyberCertificate sender,
                                   CyberCertificate recipient,
                                   PrivateKey signingKey )
    throws PkiException {
    // The parent installs the certificates and key first; the ProtectionInfo is then rebuilt from
    // the resulting protection key.
    super.setupCredentials(sender, recipient, signingKey);
    setAlgorithm(new ProtectionInfo(7, getProtectionKey().getEncoded()));
    // With this cleared, the header built in sendCancel carries no extra certificates.
    extraCerts = null;
  }

  /**
   * Create a PBM Protection AlgorithmIdentifier.
   */
  protected AlgorithmIdentifier createPasswordMac() {
    try {
      // CAST5 MAC wrapped in a password-based MAC
      Cast5MACParameterSpec mac = new Cast5MACParameterSpec(8, 10);
      // The CAST5 MAC identifier is nested inside the PBM parameters, so the outer identifier
      // names the password-based MAC.
      AlgorithmIdentifier macId = new AlgorithmIdentifier (ObjectID.cast5Mac, mac);

      PBMParameterSpec pbmMac = new PBMParameterSpec(macId);
      return new AlgorithmIdentifier(ObjectID.passwordBasedMac, pbmMac);
    } catch (InvalidParameterSpecException ex) {
      // A spec mismatch is treated as a coding error and rethrown unchecked, so callers need not
      // declare it.
      throw new RuntimeException("Programming error; AlgorithmSpec didn't match AlgorithmID: " + ex.toString());
    }
  }

  /**
   * CMP cancel process.
   */
  public void sendCancel(PkiHeader pkiResponseHeader, Key signingKey)
    throws IOException, GeneralSecurityException {
    // Reusing the response's transaction ID lets the CA tie the cancel to the same transaction,
    // and its sender nonce is passed next to this client's own, as CMP replies echo the peer's
    // nonce.
    PkiHeader header =
      new PkiHeader(getSender(), recipientNonce, encodedName,
                                 pkiResponseHeader.getTransactionId(),
                                 getSenderNonce(),
                                 pkiResponseHeader.getSenderNonce(),
                                 extraCerts);
    // A REJECTION status with client-side text inside an error body is what makes this message a
    // cancellation.
    ErrorMessageContent cancel = new ErrorMessageContent(
      new PkiStatusInfo(PkiStatus.REJECTION,null,null),
      -99,
      "transaction cancelled by client");
    PkiMessage req = new PkiMessage(header, PkiBody.BODY_TYPE_ERROR, cancel);
    // Protection is applied before any encoding, so the DER written and sent below includes it.
    req.protect(protection, signingKey);
    req.getEncoded();
    // Written only when debug logging is enabled; a failed write is logged and does not stop the
    // send.
    DebugLog.writeDebugFile(baseName + "_CMP_ERROR.der", req.getEncoded());
    transport.sendMessage(req);
  }
}
