/*
 * Fetches a signing and an encryption certificate from a certificate authority over a PKIX CMP
 * client, on its own thread. The client fills a temporary key store; each private key and
 * certificate is then copied out through SecurityHelper, and self-issued chain members are marked
 * as trusted. signingFirst selects one of two request paths. When run ends, the callback receives
 * a two-element array, or null if any step failed.
 */
package com.elronor.cybervan.helper;

import com.elronor.crossworks.pki.CertificateAuthorityException;
import com.elronor.crossworks.pki.PkixCmpClient;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.x509.CrossworksCertificate;

import java.security.KeyStoreException;
import java.security.PrivateKey;

class PkixCaCertThread extends Thread {

    /**
     * Handed to the callback at the end of run. It is null until run has filled it, and it is set
     * back to null on any failure.
     */
    private CrossworksCertificate[] certificateChain = null;

    private String caHost;

    private int caPort;

    private String signingDn;

    private String encryptionDn;

    private String keyPassword = null;

    private CertificatesCallback callback = null;

    private CrossworksCertificate rootCertificate;

    private CrossworksCertificate caCertificate;

    private PrivateKey caPrivateKey;

    /**
     * When true, only signingDn and encryptionDn are passed to the client. When false, only
     * rootCertificate, caCertificate and caPrivateKey are used.
     */
    private boolean signingFirst;

    public PkixCaCertThread(String caHost, int caPort, String signingDn, String

    encryptionDn, String keyPassword, CertificatesCallback callback, CrossworksCertificate caCertificate, PrivateKey caPrivateKey, CrossworksCertificate rootCertificate, boolean signingFirst) {
        super();

        SecurityHelper.logDebug("[debugcerts] entered: GeneratePKIXCACertificate.GeneratePKIXCACertificate()");

        this.caHost = caHost;
        this.caPort = caPort;
        this.signingDn = signingDn;
        this.encryptionDn = encryptionDn;
        this.keyPassword = keyPassword;
        this.callback = callback;

        this.caCertificate = caCertificate;
        this.caPrivateKey = caPrivateKey;

        this.rootCertificate = rootCertificate;
        this.signingFirst = signingFirst;
    }

    public void run() {

        SecurityHelper.logDebug("[debugcerts] entered: GeneratePKIXCACertificate.run()");

        try {

            // Both paths share this one temporary store. Each client call below writes its results
            // into it, and those results are then read back out.
            CycloneKeyStore store = new CycloneKeyStore("keys/temp.db", "entrustkeys", "temp.db".toCharArray());

            PkixCmpClient client = new PkixCmpClient(caHost, caPort);

            // The result holds the signing certificate at index 0 and the encryption certificate at index 1

            try {
                if (signingFirst) {

                    // In this path the signing DN is given as the reference number and the
                    // encryption DN as the password spec before a single load fills the store with
                    // both key pairs.
                    client.setReferenceNumber(signingDn);
                    client.setPasswordSpec(encryptionDn);
                    client.loadFromKeyStore(store, keyPassword);

                    CrossworksCertificate signingCertificate = (CrossworksCertificate) store.getSigningCertificate();
                    CrossworksCertificate[] signingChain = (CrossworksCertificate[]) store.getSigningCertificateChain();
                    String signingSubject = SecurityHelper.getIssuerSerialKey(signingCertificate);
                    PrivateKey signingKey = store.getSigningKey(keyPassword.toCharArray());
                    // Signing keys are saved with 1 and encryption keys with 2 in both paths, so
                    // the two paths produce the same stored layout.
                    SecurityHelper.savePrivateKey2(signingSubject, keyPassword, signingKey, new CrossworksCertificate[] {signingCertificate}, 1);

                    // Every certificate in the signing chain is stored. Those whose issuer is
                    // their own subject are also added to the trusted set.
                    for (int i = 0; i < signingChain.length; i++) {
                        SecurityHelper.storeCertificate(signingChain[i]);
                        if (signingChain[i].isSelfIssued())
                            SecurityHelper.addTrustedCertificate(signingChain[i]);

                    }

                    CrossworksCertificate encryptionCertificate = (CrossworksCertificate) store.getEncryptionCertificate();
                    String encryptionSubject = SecurityHelper.getIssuerSerialKey(encryptionCertificate);
                    PrivateKey encryptionKey = store.getEncryptionKey(keyPassword.toCharArray());
                    SecurityHelper.savePrivateKey2(encryptionSubject, keyPassword, encryptionKey, new CrossworksCertificate[] {encryptionCertificate}, 2);

                    SecurityHelper.storeCertificate(encryptionCertificate);

                    certificateChain = new CrossworksCertificate[2];

                    certificateChain[0] = signingCertificate;
                    certificateChain[1] = encryptionCertificate;
                }
                else
                {

                    // The array is created before either request, so the encryption slot is filled
                    // first. If a later step fails, the whole array is replaced by null.
                    certificateChain = new CrossworksCertificate[2];

                    // Encryption certificate first, then the signing certificate
                    client.initFromCrossCertAndKey(rootCertificate, caCertificate, caPrivateKey, store, keyPassword);

                    // The encryption results are read and saved before the second client call
                    // writes the signing results into the same store.
                    CrossworksCertificate encryptionCertificate = (CrossworksCertificate) store.getEncryptionCertificate();
                    String encryptionSubject = SecurityHelper.getIssuerSerialKey(encryptionCertificate);
                    PrivateKey encryptionKey = store.getEncryptionKey(keyPassword.toCharArray());
                    SecurityHelper.savePrivateKey2(encryptionSubject, keyPassword, encryptionKey, new CrossworksCertificate[] {encryptionCertificate}, 2);

                    SecurityHelper.storeCertificate(encryptionCertificate);

                    certificateChain[1] = encryptionCertificate;

                    // Unlike the first call, this request uses only the CA certificate and key,
                    // without the root certificate.
                    client.initFromCertAndKey(caCertificate, caPrivateKey, store, keyPassword);

                    CrossworksCertificate signingCertificate = (CrossworksCertificate) store.getSigningCertificate();
                    CrossworksCertificate[] signingChain = (CrossworksCertificate[]) store.getSigningCertificateChain();


                    certificateChain[0] = signingCertificate;
                    String signingSubject = SecurityHelper.getIssuerSerialKey(signingCertificate);
                    PrivateKey signingKey = store.getSigningKey(keyPassword.toCharArray());
                    SecurityHelper.savePrivateKey2(signingSubject, keyPassword, signingKey, new CrossworksCertificate[] {signingCertificate}, 1);

                    for (int i = 0; i < signingChain.length; i++) {
                        SecurityHelper.storeCertificate(signingChain[i]);
                        if (signingChain[i].isSelfIssued())
                            SecurityHelper.addTrustedCertificate(signingChain[i]);
                    }

                }

            } catch (CertificateAuthorityException caException) {
                // Keys and certificates saved before the failure stay saved. Only the result
                // handed to the callback is cleared.
                certificateChain = null;

                caException.printStackTrace();
                System.out.println("CertificateAuthorityException: " + caException.getMessage());
            } catch (Exception exception) {
                certificateChain = null;

                exception.printStackTrace();
                System.out.println("Exception: " + exception.getMessage());
            }

        } catch (KeyStoreException keyStoreException) {
            // This handler only sees failures from creating the store or the client. The inner
            // catch of Exception handles everything that follows them.
            certificateChain = null;

            keyStoreException.printStackTrace();
            System.out.println("KeyStoreException: " + keyStoreException.getMessage());
        }

        // The callback runs on this worker thread, not on the thread that started it, and it
        // receives null when any step failed.
        if (this.callback != null)
            this.callback.certificatesGenerated(certificateChain);
    }

}
