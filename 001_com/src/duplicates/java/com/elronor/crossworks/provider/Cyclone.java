/*
 * Registers a security provider whose constructor fills the provider's property table with
 * "Type.Algorithm" keys mapped to implementation class names, so the JCA can find those classes by
 * name when a caller asks for a service. The static methods hold no state of their own; each
 * forwards to the one shared engine instance returned by CrossworksEngine.getInstance(), so
 * properties set through one call are seen by every later caller.
 */
package com.elronor.crossworks.provider;

import com.elronor.crossworks.CrossworksEngine;
import com.elronor.crossworks.CipherSuite;
import com.elronor.crossworks.CrossworksProperties;

import java.security.Provider;

/**
 * Registers the Crossworks algorithms as a JCE provider.
 */
public final class Cyclone extends Provider {
    /**
     * Provider name that callers pass to lookups such as Cipher.getInstance(alg, name) to select
     * this provider.
     */
    private static final String NAME = "Crossworks";
    /**
     * Version number handed to the Provider constructor as a double.
     */
    private static final double VERSION = 3.0;
    /**
     * Free-text description reported by Provider.getInfo().
     */
    private static final String INFO = "Example Vendor, Crossworks Security Provider, PKCS12-PBE, Algorithm-specific parameters";

    /**
     * Construct a new Cyclone provider.
     */
    public Cyclone() {
        // The superclass constructor has to run before any put, because put stores into the table
        // the Provider sets up here.
        super(NAME, VERSION, INFO);
        // Signature (Signing) Algorithms    
        put("Signature.Raw/RSA",
            "com.elronor.crossworks.provider.RawRSASignature");

        // Crypto Algorithms
        put("Cipher.RC2", "com.elronor.crossworks.provider.RC2Cipher");
        // RC4 is registered as both a cipher and a key generator, so callers can create keys and
        // encrypt through the same provider.
        put("Cipher.RC4", "com.elronor.crossworks.provider.RC4Cipher");
        // Each value is a fully qualified class name; the JCA loads and instantiates it only when
        // that service is requested.
        put("KeyGenerator.RC4",
            "com.elronor.crossworks.provider.RC4KeyGenerator");

        // Crypto Algorithm Parameters
        put("AlgorithmParameters.Cast5CBC",
            "com.elronor.crossworks.provider.Cast5CBCParameters");
        // Parameter classes let AlgorithmParameters.getInstance decode and encode the ASN.1
        // parameters for the named algorithm.
        put("AlgorithmParameters.Cast5MAC",
            "com.elronor.crossworks.provider.Cast5MACParameters");
        // IV parameters are registered under the generic name "Iv" rather than under a cipher
        // name.
        put("AlgorithmParameters.Iv",
            "com.elronor.crossworks.provider.IvParameters");
        // RC2 is registered both as a cipher and as a parameter type.
        put("AlgorithmParameters.RC2",
            "com.elronor.crossworks.provider.RC2Parameters");
        // Each parameter key has its own implementing class.
        put("AlgorithmParameters.PBM",
            "com.elronor.crossworks.provider.PBMParameters");
        // Maps PBE parameters to class f in this package, which stores a salt and an iteration
        // count.
        put("AlgorithmParameters.PBE",
            "com.elronor.crossworks.provider.pkcs12.f");
        // DSA parameters are the only public-key parameters in this table.
        put("AlgorithmParameters.DSA",
            "com.elronor.crossworks.provider.DSAParameters");
        // The three password-based cipher names each map to a separate class in the pkcs12
        // package.
        put("Cipher.PBEWithSHA1And128BitRC2_CBC",
            "com.elronor.crossworks.provider.pkcs12.i");
        // The name differs from the entry above only in key length.
        put("Cipher.PBEWithSHA1And40BitRC2_CBC",
            "com.elronor.crossworks.provider.pkcs12.k");
        // Together with "KeyStore.pkcs12" below, these ciphers serve the PKCS#12 support.
        put("Cipher.PBEWithSHA1And3_KeyTripleDES_CBC",
            "com.elronor.crossworks.provider.pkcs12.j");

        // KeyStore - pkcs12
        put("KeyStore.pkcs12",
            "com.elronor.crossworks.provider.pkcs12.g");

        // MAC
        put("Mac.Cast5MAC", "com.elronor.crossworks.provider.Cast5MAC");

        // Message digest
        put("MessageDigest.MD4", "com.elronor.crossworks.provider.MD4");

        // Certificate Factory
        put("CertificateFactory.X509",
            "com.elronor.crossworks.provider.X509Factory");
        // Both spellings map to the same factory, so either "X509" or "X.509" finds the
        // certificate factory.
        put("CertificateFactory.X.509",
            "com.elronor.crossworks.provider.X509Factory");

        // Cert store
        put("CertStore.LDAP",
            "com.elronor.crossworks.provider.certmgmt.a");
        // A key containing a space adds an attribute to the service named before the space, here
        // the implementation type of the LDAP cert store.
        put("CertStore.LDAP ImplementedIn", "Software");
    }

    /**
     * Initializes the crypto engine.
     */
    public static void initialize() {
        // Forwards to the shared engine; it does not depend on any Cyclone instance.
        CrossworksEngine.getInstance().initialize();
    }

    /**
     * Return an object representing the crypto capabilities.
     * @see com.elronor.crossworks.CipherSuite
     */
    public static CipherSuite getCryptoCapabilities() {
        // Returns whatever the shared engine reports; nothing is cached here.
        return CrossworksEngine.getInstance().getCryptoCapabilities();
    }

    /**
     * Gets the current Crossworks properties.
     */
    public static final CrossworksProperties getCrossworksProperties() {
        // Reads the properties currently held by the shared engine.
        return CrossworksEngine.getInstance().getProperties();
    }

    /**
     * Updates the properties value for the crypto engine.
     * @param props new properties to use.
     */
    public static final void setCrossworksProperties(
            CrossworksProperties props) {
        // Replaces the properties on the shared engine instance, which affects every user of that
        // engine, not only this provider.
        CrossworksEngine.getInstance().setProperties(props);
    }
}
