package com.elronor.crossworks;

import com.elronor.crossworks.certstore.CertStore;
import com.elronor.crossworks.certstore.CertStoreException;
import com.elronor.crossworks.pse.CycloneKeyStore;

import java.security.cert.Certificate;

/**
 * CertStoreHandler is an interface that is used by other classes
 * to perform certificate-related tasks.
 */
public interface CertStoreHandler
{   
   /**
    * Set the certificates on which to operate.
    * 
    * @param certs The certificates to use in building certificate chains.
    */
   public void setCertificates( Certificate[] certs );
   
   /**
    * Set the {@link CycloneKeyStore} that holds certificate information.
    *
    * @param keyStore The {@link CycloneKeyStore} to use.
    */
   public void setKeyStore( CycloneKeyStore keyStore );
   
   /**
    * Set the {@link CertStore} used to evaluate certificates.
    *
    * @param certStore The {@link CertStore} to use.
    */
   public void setCertStore( CertStore certStore );
   
   /**
    * Get the {@link CertStore} used to evaluate certificates.
    * 
    * @return The {@link CertStore} in use.
    */
   public CertStore getCertStore() throws CertStoreException;
   
   /**
    * Check if a certificate is trusted. 
    *
    * @param certificate The certificate requiring verification.
    * @return <code>true</code> if the certificate is trusted, <code>false</code> if the certificate is not.
    * @throws CertificatePathException If there is a failure when trying to create a
    *    certificate chain.
    */
   public boolean isTrusted(Certificate certificate)
         throws CertificatePathException;

   /**
    * Check if a certificate chain is trusted.
    *
    * @param certChain A certificate chain in ascending order (subject
    * certificate first).
    * @return true if the chain is trusted.
    * @throws CertificatePathException If there is a failure when trying to create
    *    a certificate chain.
    */
   public boolean isChainTrusted(Certificate[] certChain)
     throws CertificatePathException;

}
