package com.elronor.crossworks.pki;

import com.elronor.crossworks.pkix.CertReqMessages;
import com.elronor.crossworks.pkix.CertReqMsg;
import com.elronor.crossworks.pkix.PkiBody;
import com.elronor.crossworks.pkix.PkiFreeText;

import java.security.GeneralSecurityException;
import java.util.Vector;

public class EntrustCertificateAuthority extends CertResponseHandler
{
   /**
    * Constructs a CMP certification authority with the given protocol handler.
    * @param protocol - protocol handler to use
    */
   public EntrustCertificateAuthority(DefaultCmpProtocol protocol)
   {
      super(protocol);
   }

   /**
    * Creates the request message template of the request PKI message.
    * @return PkiBody body of request message template
    */
   protected PkiBody createRequestTemplate()
    throws GeneralSecurityException
   {
      // Build the certificate request
      CertReqMsg certReq1 = buildKeyRecoveryRequest();
      CertReqMsg certReq2 = buildCertificateRequest();
      CertReqMessages certReqs = new CertReqMessages();
      // The key recovery request is always added before the certificate request, so the message
      // carries both in that fixed order.
      certReqs.addRequest(certReq1);
      certReqs.addRequest(certReq2);
      
      return certReqs;
   }

   /**
    * Creates the extension freetext.
    * @return PkiFreeText
    */
   protected PkiFreeText createExtensions()
   {
      Vector freeText = new Vector();
      
      // These two free-text lines are added in the order given. They go out as extension text on
      // every request.
      freeText.add("Entrust Version 5.0");
      freeText.add("Entrust User 5.0");
      
      return new PkiFreeText(1, freeText);
   }
}
