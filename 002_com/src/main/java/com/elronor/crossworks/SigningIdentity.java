package com.elronor.crossworks;

import com.elronor.crossworks.certmgmt.ManagedCertUsage;
import com.elronor.crossworks.x509.CrossworksCertificate;

import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class aggregates a private key and the certificate that corresponds to it,
 * optionally with the rest of its certificate chain.
 * Once you have a <code>SigningIdentity</code>, you may use either the private key
 * or the certificate should you need to by calling <code>getPrivateKey</code> or
 * <code>getCertificate</code>, respectively.
 */
public class SigningIdentity
{
   /**
    * Index 0 is always the subject certificate, which getCertificate and chainInfo rely on.
    */
   PrivateKey      privateKey;
   List            certificates;
   ManagedCertUsage chainInfo;

   /**
    * Single allocation constructor for a signing identity object
    * that takes a private key and a certificate.
    *
    * @param privateKey The private key for the signing identity.
    * @param certificate The certificate for the signing identity.
    */
   public SigningIdentity(PrivateKey privateKey, Certificate certificate)
   {
      this.privateKey  = privateKey;
      this.certificates = new ArrayList(1);
      this.certificates.add(certificate);
      // The certificate must be a CrossworksCertificate, otherwise ClassCastException.
      chainInfo = ManagedCertUsage.fromCertificate((CrossworksCertificate)certificate);
   }

   /**
    * Single allocation constructor for a signing identity object
    * that takes a private key and a certificate chain.
    *
    * @param privateKey The private key for the signing identity.
    * @param certPath  The chain of certificates for the signing identity.
    */
   public SigningIdentity(PrivateKey privateKey, List certPath)
   {
      // A null list throws NullPointerException. The list is stored as given, not copied, so later
      // changes to it show through.
      if (certPath.size() <= 0)
         throw new IllegalArgumentException("certificate path is empty.");
         
      this.privateKey  = privateKey;
      this.certificates = certPath;
      chainInfo = ManagedCertUsage.fromCertificate((CrossworksCertificate)certPath.get(0));
   }

   /**
    * Single allocation constructor for a signing identity object
    * that takes a private key and a certificate chain.
    *
    * @param privateKey The private key for the signing identity.
    * @param certPath  The chain of certificates for the signing identity.
    */
   public SigningIdentity(PrivateKey privateKey, Certificate[] certPath)
   {
      if (certPath.length <= 0)
         throw new IllegalArgumentException("certificate path is empty.");
         
      this.privateKey  = privateKey;
      // The list is backed by the caller's array and is fixed-size; add or remove throws
      // UnsupportedOperationException.
      this.certificates = Arrays.asList(certPath);
      chainInfo = ManagedCertUsage.fromCertificate((CrossworksCertificate)certPath[0]);
   }


   /**
    * Return the private key for the signing identity.
    *
    * @return the private key for the signing identity.
    */
   public final PrivateKey getPrivateKey()
   {
      return privateKey;
   }

   /**
    * Return the certificate for the signing identity.
    *
    * @return the certificate for the signing identity.
    */
   public final Certificate getCertificate()
   {
      return (Certificate)certificates.get(0);
   }
   
   /**
    * Return the chain management information.
    */
   public final ManagedCertUsage getChainInfo()
   {
      return chainInfo;
   }
   
   /**
    * Return a List of the certificate path for the signing
    * identity (subject certificate first).
    */
   public final List getCertificateList()
   {
      return certificates;
   }
   
   /**
    * Return an array of the certificate path for the signing
    * identity (subject certificate first).
    */
   public final Certificate[] getCertificateArray()
   {
      // Every element must be a CrossworksCertificate, otherwise toArray throws
      // ArrayStoreException.
      return (CrossworksCertificate[])certificates.toArray(new CrossworksCertificate[certificates.size()]);
   }

}
