/*
 * Parses one certificate from a stream and reads back its serial number, issuer name and subject
 * name. The constructor must succeed before any getter is used, because each getter reads the
 * parsed certificate. main is a command-line tool: it loads a certificate from a file path and
 * prints all three values.
 */
package com.elronor.businessprotocol.xmldsig;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.CrossworksContext;
import com.elronor.crossworks.x509.CrossworksCertificate;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CertificateUtil
{
    /**
     * Set only by the constructor and never changed afterwards, so each getter reads the same
     * parsed certificate.
     */
    protected CrossworksCertificate _cert = null;
    
    public CertificateUtil (InputStream certStream) throws Asn1Exception, IOException
    {
        // The security library must be set up before a certificate can be parsed.
        CrossworksContext.getInstance().initialize();
        _cert = new CrossworksCertificate (certStream);
    }
    
    public String getSerialNumber(int base)
    {
        return _cert.getSerialNumber().toString(base);
    }
    
    public String getIssuerName()
    {
        return _cert.getIssuer().getName();
    }
    
    public String getSubjectName()
    {
        return _cert.getSubject().getName();
    }
    
    public static void main(String[] args)
    {   
        int base;
        CertificateUtil util = null;
        
        // Both the file path and the number base are required. With fewer arguments the tool exits
        // with status -1.
        if (args.length < 2)
        {
            System.err.println("Usage: CertificateUtil <Certificate path> <10 | 16>");
            System.exit(-1);
        }
        
        // Base this number identifies the format (Base 10, Base 16) in
        // which the serial number will be formatted.
        base = Integer.parseInt(args[1]);
        
        // Load the certificate.
        try
        {
            FileInputStream inputStream = new FileInputStream(args[0]);
            // The inner finally closes the file whether or not parsing throws.
            try
            {
                util = new CertificateUtil(inputStream);
            }
            finally
            {
                inputStream.close();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            System.exit(-1);
        }
        
        System.out.println("Serial number (Base" + base + "): " + util.getSerialNumber(base));
        System.out.println("Issuer Name: " + util.getIssuerName());
        System.out.println("Subject Name: " + util.getSubjectName());
    }
}
