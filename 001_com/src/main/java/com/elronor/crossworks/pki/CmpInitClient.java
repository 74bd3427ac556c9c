package com.elronor.crossworks.pki;

import com.elronor.crossworks.PkiKeyCertPair;
import com.elronor.crossworks.util.ByteArrayFormatter;
import com.elronor.crossworks.x509.CyberCertificate;
import com.elronor.crossworks.pkix.CertConfirmContent;
import com.elronor.crossworks.pkix.CertStatus;
import com.elronor.crossworks.pkix.PkiHeader;
import com.elronor.crossworks.pkix.PkiMessage;
import com.elronor.crossworks.pkix.PkiMessageOptions;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.util.Collection;
import java.util.Iterator;

/**
 * Perform a <strong>CMP</strong> initialization.
 * <p>
 * This client sends a certification request to the server and waits for and
 * processes a request certification response message.
 * <p>
 * To use the client, create an instance and call any of the configuration
 * methods, followed by a call to {@link #initialize() initialize} to perform
 * the actual initalization.
 */
public class CmpInitClient extends PkiConfig {

  /**
   * Default Constructor.
   */
  public CmpInitClient() { super(); requestType = 2; }

  /**
   * Initialize the client for transport over the supplied transport.
   * Connect to a <strong>CMP</strong> server, and exchange the
   * messages to complete the transaction.
   * <p>
   * If initialization is successful, this method will return a Collection of
   * the new key/certificate pairs in the order they were received.
   * If initialization was not successful, this method will throw a
   * {@link PkiException PkiException}.
   * @exception PkiException - if an error occurs during the transaction.
   */
  public Collection initialize()
    throws PkiException {
    // Stays null until parseResponses succeeds; every failure path throws, so a normal return
    // always carries the parsed collection.
    Collection certs = null;
    try {
      openSession();
      PkiMessage pkiReq = createPkiMessage();
      if (DebugLog.isEnabled()) {
        // The guard skips encoding the request when debugging is off; writeDebugFile would check
        // again anyway.
        DebugLog.writeDebugFile(baseName + "_CMP_IR.der", pkiReq.getEncoded());
      }
      transport.connect();
      transport.sendMessage(pkiReq);
      PkiMessage pkiRep = null;
      // Once a response has arrived, any failure while parsing or confirming is answered with a
      // cancel before the exception is rethrown.
      try {
        pkiRep = transport.receiveMessage();
        DebugLog.writeDebugFile(baseName + "_CMP_IP.der", pkiRep.getEncoded());

        //receive response and process it
        certs = parseResponses(pkiRep);

        //create and send the certificate confirmation message
        sendConfirmation(pkiRep.getHeader(), signingKey, certs);
      } catch(Exception ex) {
        DebugLog.log("Caught an exception handling IR response: " + ByteArrayFormatter.exceptionToString(ex));
        // A null pkiRep means receiveMessage itself failed, so there is no response header to
        // build a cancel from and nothing is sent.
        if (pkiRep != null) {
          sendCancel(pkiRep.getHeader(), signingKey);
        }
        throw ex;
      }

    } catch(PkiException pe) {
      // Rethrown unchanged so its message is not wrapped a second time; all other exceptions are
      // wrapped below.
      throw pe;
    } catch(Exception io) {
      throw new PkiException(ByteArrayFormatter.exceptionToString(io));
    } finally {
      // Runs on success and failure alike, closing the connection opened above.
      if (transport != null) {
        transport.disconnect();
      }
    }
    return certs;
  }

  /**
   * Send CERT_CONFIRM message.
   * @param pkiHeader CMP Message Header.
   * @param signingKey Key used to protect the message.
   * @param keyCertList the received key/certificate pairs.
   * @exception GeneralSecurityException if the confirmation fails.
   */
  public void sendConfirmation(PkiHeader pkiHeader, Key signingKey, Collection keyCertList)
    throws IOException, GeneralSecurityException {
    // Sent as type 24 and confirms the pairs in the order the collection iterates them.
    sendRequest(pkiHeader, 24, buildCertList(keyCertList), signingKey);
    // Blocks on the same connection for the server's answer to the confirmation.
    PkiMessage confRep = transport.receiveMessage();

    DebugLog.writeDebugFile(baseName + "_CMP_PKI_CONF.der", confRep.getEncoded());
    handleConfirmation(confRep);
  }

  /**
   * Parse the certificate confirmation response.
   * @param confirmation confirmation PkiMessage.
   * @exception GeneralSecurityException GeneralSecurityException.
   */
  protected void handleConfirmation(PkiMessage confirmation)
    throws GeneralSecurityException {
    // A type 19 reply only needs its protection checked against the certificate key; type 23 goes
    // to handleCertResponse, and any other type aborts.
    if (confirmation.getType() == 19) {
      confirmation.verifyProtection(getCertificateKey());
    } else if (confirmation.getType() == 23) {
      handleCertResponse(confirmation);
    } else {
      throw new PkiException("Unrecognized Confirmation Response: " +
                             confirmation.getType());
    }
  }

  /**
   * Build the certificate confirmation content for the PkiMessage body.
   * @exception GeneralSecurityException if bad things occur.
   */
  protected PkiMessageOptions buildCertList( Collection certs )
    throws GeneralSecurityException {
    CertConfirmContent certResp = new CertConfirmContent();
    // Each certificate's status carries its zero-based position, so the third pair is sent with
    // index 2. Every element must be a PkiKeyCertPair holding a CyberCertificate, or the casts
    // fail. An empty collection gives empty content.
    int index = 0;
    for (Iterator iter = certs.iterator(); iter.hasNext(); ) {
      PkiKeyCertPair keyCertPair = (PkiKeyCertPair)iter.next();
      CertStatus certResponse =
        new CertStatus( (CyberCertificate)keyCertPair.getCertificate(), index  );
      certResp.add(certResponse);
      index++;
    }
    return certResp;
  }
}
