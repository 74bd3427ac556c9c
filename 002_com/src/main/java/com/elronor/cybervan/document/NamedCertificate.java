package com.elronor.cybervan.document;

import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.idk.profile.cop.OrganizationCertificate;

import java.security.cert.CertificateEncodingException;

/**
 * An organization certificate that also carries an alias.
 */
public class NamedCertificate extends OrganizationCertificate {
    
    /**
     * The alias is separate from the name passed to the superclass. No constructor sets it, so it
     * stays null until setAlias is called.
     */
    private String alias = null;
    
    public NamedCertificate() {
        super();
    }

    public NamedCertificate(CrossworksCertificate x509Cert)
        throws CertificateEncodingException {
        super(x509Cert);
    }

    public NamedCertificate(String name, CrossworksCertificate x509Cert)
        throws CertificateEncodingException {
        super(name, x509Cert);
    }

    /**
     * Gets the alias attribute of the NamedCertificate object
     *
     * @return   The alias value
     */
    public String getAlias() {
        return alias;
    }


    /**
     * Sets the alias attribute of the NamedCertificate object
     *
     * @param alias  The new alias value
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

}
