package com.elronor.crossworks;

/**
 * This class is used to expose the capabilties of the current JCE configuration:
 * supported hash algorithms and ciphers with their key sizes.
 */
public class Capabilities
{
    /**
     * The no-arg constructor sets all three fields to empty arrays. The other constructor stores
     * the arrays exactly as given, null included, and the getters return those same arrays.
     */
    String hashAlgorithms[];
    KeySizeInfo symmetricCiphers[];
    KeySizeInfo asymmetricCiphers[];

    public Capabilities()
    {
        hashAlgorithms = new String[0];
        symmetricCiphers = new KeySizeInfo[0];
        asymmetricCiphers = new KeySizeInfo[0];
    }

    /**
     * Construct a Capabilities object which stores data about supported algorithms and key sizes.
     * @param hashes hash algorithms
     * @param symmetric symmetric ciphers
     * @param asymmetric asymmetric ciphers
     */
    public Capabilities(String[] hashes, KeySizeInfo[] symmetric, KeySizeInfo[] asymmetric)
    {
        hashAlgorithms = hashes;
        symmetricCiphers = symmetric;
        asymmetricCiphers = asymmetric;
    }

    /**
     * Get the supported hash algorithms.
     * @return array of hash algorithm names
     */
    public String[] getHashAlgorithms()
    {
        return hashAlgorithms;
    }

    /**
     * Get the supported symmetric ciphers and possible key sizes.
     * @return array of symmetric ciphers
     */
    public KeySizeInfo[] getSymmetricCiphers()
    {
        return symmetricCiphers;
    }

    /**
     * Get the supported asymmetric ciphers and possible key sizes.
     * @return array of asymmetric ciphers
     */
    public KeySizeInfo[] getAsymmetricCiphers()
    {
        return asymmetricCiphers;
    }

    /**
     * Each section lists one element per line using its toString. A null array from the
     * three-argument constructor makes this throw NullPointerException.
     */
    public String toString()
    {
        String result = "Hash Algorithms:\n";
        for(int i=0;i<hashAlgorithms.length;i++)
        {
            result += hashAlgorithms[i]+"\n";
        }

        result += "\nSymmetric Ciphers:\n";
        for(int i=0;i<symmetricCiphers.length;i++)
        {
            result += symmetricCiphers[i]+"\n";
        }

        result += "\nAsymmetric Ciphers:\n";
        for(int i=0;i<asymmetricCiphers.length;i++)
        {
            result += asymmetricCiphers[i]+"\n";
        }

        return result;
    }
}
