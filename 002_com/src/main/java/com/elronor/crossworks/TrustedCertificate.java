package com.elronor.crossworks;

import java.security.cert.Certificate;

/**
 * Describes a trusted certificate. Includes whether the certificate is trusted (i.e. whether trust
 * action is to allow, or to deny).
 */
public class TrustedCertificate {
    /**
     * The flag is an allow (true) or deny (false) decision for this certificate.
     */
    boolean trusted;
    Certificate certificate;

    public TrustedCertificate(boolean trusted, Certificate certificate) {
        this.trusted = trusted;
        this.certificate = certificate;
    }    
    
    public boolean isTrusted() {
        return this.trusted;
    }
    
    public Certificate getCertificate() {
        return this.certificate;
    }
    
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // A null certificate makes this method throw NullPointerException.
        sb.append(this.getCertificate().toString());
        sb.append("\n");
        sb.append("Trusted: " + this.isTrusted() + "\n");
        return sb.toString();
    }
}
