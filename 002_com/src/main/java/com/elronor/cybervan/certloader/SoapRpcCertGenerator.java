package com.elronor.cybervan.certloader;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.document.CertificateValidator;

/**
 * Generator used to handle creating Soap/Rpc cybervan certificates.
 *
 */
public class SoapRpcCertGenerator extends CertGenerator {

    /**
     * Creates the generator to handle Soap/Rpc certificates
     * @param connect the current dbConnect
     */
    public SoapRpcCertGenerator(DBConnect connect) {
        super(connect, 2);
    }

    /**
     * Deactivates all the controller certificates of this type
     */
    protected void retireOldCerts() {
        CertificateValidator.deactivateControllerCertsOfType();
    }
}
