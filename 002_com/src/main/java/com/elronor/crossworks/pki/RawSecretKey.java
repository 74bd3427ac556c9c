package com.elronor.crossworks.pki;

import javax.crypto.SecretKey;

/** Implementation of a symmetric key wrapping raw bytes
 */
class RawSecretKey 
    implements SecretKey 
{
    private final byte[] keyBytes;
   
    private final String algorithm;
   
    private final EntrustCertificateManager owner;
   
    /**
     * The array is held as given, so later changes the caller makes to it appear in the key.
     */
    RawSecretKey(EntrustCertificateManager owner, String algorithm, final byte[] keyBytes) { 
        this.owner = owner;
        this.algorithm = algorithm;
        this.keyBytes = keyBytes;
    }
   
    public String getAlgorithm() {
        return algorithm;
    }
   
    /**
     * Returns the encoding format
     */
    public String getFormat() {
        return "RAW";
    }
   
    /**
     * Returns a copy of the symmetric key.
     */
    public byte[] getEncoded() {
        try {
            // A clone is handed out so callers cannot alter the stored key bytes.
            return (byte[])keyBytes.clone();
        } 
        catch (Throwable thrown) {
            throw thrown;
        }
    }
}
