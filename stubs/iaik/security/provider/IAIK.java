/*
 * Stand-in for the IAIK-JCE provider class (iaik.security.provider.IAIK), which no registry
 * serves.  A JCE provider named "IAIK" that serves, from the JDK's own providers, the few
 * algorithms the program asks for under IAIK's names (see Crossworks' JCEInfoIaikCrossworks):
 * the RSA cipher with the PKCS#1 block type as mode ("RSA/1/PKCS1Padding" for signatures,
 * "RSA/2/PKCS1Padding" for key transport) and the raw DSA signature "RawDSA" over a given digest.
 * Everything else is served by the JDK's providers and by Crossworks' own.
 */
package iaik.security.provider;

import java.security.Provider;

public class IAIK extends Provider {

    public IAIK() {
        super("IAIK", "1.0", "Stand-in for the IAIK JCE provider");
        put("Cipher.RSA", "iaik.security.provider.RsaCipher");
        put("Signature.RawDSA", "iaik.security.provider.RawDsaSignature");
    }
}
