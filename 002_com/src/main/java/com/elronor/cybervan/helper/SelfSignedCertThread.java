package com.elronor.cybervan.helper;

import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.x509.CrossworksCertificate;

/**
 * Generates a self-signed certificate in a background thread.
 */
class SelfSignedCertThread extends Thread {

    private CrossworksCertificate[] certificateChain = null;

    private DistinguishedName subject = null;

    private int keySize = 0;

    private int keyUsage;

    private int extensionFlags;

    private String keyPassword = null;

    private CertificatesCallback callback = null;

    private boolean generateChain;

    /**
     * Create a new self-signed certificate generation thread.
     * 
     * @param subject
     *                DN
     * @param keySize
     *                bit size
     * @param keyPassword
     *                password for the generated key
     * @param callback
     *                notified with the generated certificates when the thread completes
     * @param generateChain
     *                whether a certificate chain is generated instead of a single certificate
     */
    public SelfSignedCertThread(DistinguishedName subject, int keySize, String keyPassword, CertificatesCallback callback, int keyUsage, int extensionFlags, boolean generateChain) {
        super();

        SecurityHelper.logDebug("[debugcerts] entered: GenSelfSignedCertificate.GenSelfSignedCertificate()");

        this.subject = subject;
        this.keySize = keySize;
        this.keyUsage = keyUsage;
        this.extensionFlags = extensionFlags;
        this.keyPassword = keyPassword;
        this.callback = callback;
        this.generateChain = generateChain;
    }

    public void run() {
        SecurityHelper.logDebug("[debugcerts] entered: GenSelfSignedCertificate.run()");

        try {

            // The chain branch stores whatever array generateSelfSignedChain returns. The single
            // branch always yields exactly one element.
            if (generateChain) {
                certificateChain = SecurityHelper.generateDualSelfSignedCertificates2(null, this.subject, this.keySize, this.keyUsage, this.extensionFlags, this.keyPassword);
            } else {
                // The array exists before generation is attempted. If generation throws, the
                // callback receives a one-element array whose slot is null, not a null array.
                this.certificateChain = new CrossworksCertificate[1];

                this.certificateChain[0] = SecurityHelper.generateSingleSelfSignedCertificate2(null, this.subject, this.keySize, this.keyUsage, this.extensionFlags, this.keyPassword);
            }

        } catch (Exception exception) {
            // The exception is logged and not rethrown, so the callback below still fires. In the
            // chain branch it then receives null.
            SecurityHelper.reportRemoteError(exception);
        }

        if (this.callback != null)
            this.callback.certificatesGenerated(certificateChain);
    }

}
