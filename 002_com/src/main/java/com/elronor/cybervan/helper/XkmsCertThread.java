/*
 * Obtains a signing and an encryption certificate from an XKMS service on its own thread. It
 * authenticates with a key name, shared secret and auth id, and the service fills a temporary key
 * store. Both private keys and certificates are then saved through SecurityHelper, and self-issued
 * chain members are added as trusted. The callback receives a one-element array holding only the
 * signing certificate, or null if any step failed.
 */
package com.elronor.cybervan.helper;

import com.elronor.crossworks.pki.CertificateAuthorityException;
import com.elronor.crossworks.pki.XkmsCertificateAuthority;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.x509.CrossworksCertificate;

import java.security.KeyStoreException;
import java.security.PrivateKey;

class XkmsCertThread extends Thread {

    private CrossworksCertificate[] certificateChain = null;

    private String url;

    private String keyName;

    private String sharedSecret;

    private String authId;

    private String keyPassword = null;

    private CertificatesCallback callback = null;

    public XkmsCertThread(String url, String keyName, String sharedSecret,

    String authId, String keyPassword, CertificatesCallback callback) {
        super();

        SecurityHelper.logDebug("[debugcerts] entered: GenerateXKMSCertificate.GenerateXKMSCertificate()");

        this.url = url;
        this.keyName = keyName;
        this.sharedSecret = sharedSecret;
        this.authId = authId;
        this.keyPassword = keyPassword;
        this.callback = callback;
    }

    public void run() {
        SecurityHelper.logDebug("[debugcerts] entered: GenerateXKMSCertificate.run()");

        try {
            // A temporary store that the XKMS client fills. Its contents are read back and saved
            // individually below.
            CycloneKeyStore store = new CycloneKeyStore("keys/temp.db", "xkmskeys", "temp.db".toCharArray());

            XkmsCertificateAuthority xkms = new XkmsCertificateAuthority(this.url);
            xkms.setKeyName(this.keyName);
            xkms.setSharedSecret(this.sharedSecret);
            xkms.setAuthId(this.authId);
            // All settings above must be set before this call, because this is the call that
            // contacts the service and fills the store.
            xkms.loadFromKeyStore(store, keyPassword);

            CrossworksCertificate signingCertificate = (CrossworksCertificate) store.getSigningCertificate();
            CrossworksCertificate[] signingChain = (CrossworksCertificate[]) store.getSigningCertificateChain();

            String signingSubject = SecurityHelper.getIssuerSerialKey(signingCertificate);
            PrivateKey signingKey = store.getSigningKey(keyPassword.toCharArray());
            // The signing key is saved with 1 and the encryption key with 2.
            SecurityHelper.savePrivateKey2(signingSubject, keyPassword, signingKey, new CrossworksCertificate[] {signingCertificate}, 1);

            // Every certificate in the signing chain is stored. Those whose issuer is their own
            // subject are also trusted.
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

            // The encryption certificate is saved and stored above but is not part of the result
            // handed to the callback.
            certificateChain = new CrossworksCertificate[1];
            certificateChain[0] = signingCertificate;

        } catch (CertificateAuthorityException caException) {
            // The catch clauses must go from most to least specific; Java rejects a narrower catch
            // placed after Exception. All three handlers clear the result the same way, and
            // anything saved before the failure stays saved.
            certificateChain = null;

            caException.printStackTrace();
            System.out.println("CertificateAuthorityException: " + caException.getMessage());
        } catch (KeyStoreException keyStoreException) {
            certificateChain = null;

            keyStoreException.printStackTrace();
            System.out.println("KeyStoreException: " + keyStoreException.getMessage());
        } catch (Exception exception) {
            certificateChain = null;

            exception.printStackTrace();
            System.out.println("Exception: " + exception.getMessage());
        }

        // Runs on this worker thread, with null after any failure.
        if (this.callback != null)
            this.callback.certificatesGenerated(certificateChain);
    }

}
