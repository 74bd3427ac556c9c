package com.elronor.idk.profile.tree.cop;

import com.elronor.crossworks.x509.CrossworksCertificate;

import java.math.BigInteger;

/**
 * Interface for objects that know how to create certificates based
 * on certificate IDs.
 */
public interface ICertificateFactory {

    /**
     * Create a single certificate, given its ID. 
     * <br>
     * If this factory knows nothing about a certificate with the specified ID, 
     * it might be appropriate for it to include a message to that effect in 
     * the exception it throws.
     * 
     * @param id The ID of an Id/Bytes pair in a CoP file's Cerificates element.
     * 
     * @return A CrossworksCertificate representing a decoded certificate.
     * 
     * @throws CertificateCreationException  if the certificate cannot be created.
     */
    CrossworksCertificate createCertificate(String id) throws CertificateCreationException;

    /**
     * Create a single certificate, given its ID. 
     * <br>
     * If this factory knows nothing about a certificate with the specified ID, 
     * it might be appropriate for it to include a message to that effect in 
     * the exception it throws. 
     * <br>
     * Sub-classes can use the serialNumber parameter to disambiguate multiple 
     * certificates with the same ID or to help find the correct certificate.
     * 
     * @param id  The ID of an Id/Bytes pair in a CoP file's Cerificates element.
     * @param serialNumber  The serial number or <code><b>null</b></code> if not known.
     * 
     * @return A CrossworksCertificate representing a decoded certificate.
     * 
     * @throws CertificateCreationException  if the certificate cannot be created.
     */
    CrossworksCertificate createCertificate(String id, BigInteger serialNumber) throws CertificateCreationException;
}
