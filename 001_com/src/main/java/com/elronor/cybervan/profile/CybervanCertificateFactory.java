/*
 * Turns certificate references into CrossworksCertificate objects, either by decoding Base64 text
 * or by looking one up through SecurityHelper by issuer and serial. Both paths wrap failures in
 * CertificateCreationException.
 */
package com.elronor.cybervan.profile;

import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.idk.profile.tree.cop.CertificateCreationException;
import com.elronor.idk.profile.tree.cop.ICertificateFactory;
import com.elronor.util.codec.Base64;

import java.math.BigInteger;

public class CybervanCertificateFactory
    implements ICertificateFactory
{

    private static CybervanCertificateFactory instance = null;

    private CybervanCertificateFactory()
    {
    }

    public static CybervanCertificateFactory getInstance()
    {
        // The single instance is built on the first call and reused afterwards.
        if(instance == null)
            instance = new CybervanCertificateFactory();
        return instance;
    }

    public CrossworksCertificate createCertificate(String certificateText)
        throws CertificateCreationException
    {
        try
        {
            // The text is the Base64 of the DER bytes (Certificate.getX509Data).
            return new CrossworksCertificate(Base64.decode(certificateText));
        }
        catch(Throwable t)
        {
            // Catching Throwable means errors as well as exceptions from decoding or parsing reach
            // callers only as CertificateCreationException.
            throw new CertificateCreationException(t);
        }
    }

    public CrossworksCertificate createCertificate(String issuer, BigInteger serial)
        throws CertificateCreationException
    {
        try
        {
            // The serial is passed as a decimal string, so 255 becomes "255"; a null serial throws
            // here and is wrapped below.
            return SecurityHelper.getCertificateByIssuerSerial(issuer, serial.toString());
        }
        catch(Exception e)
        {
            throw new CertificateCreationException(e);
        }
    }
}
