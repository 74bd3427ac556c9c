package COM.ralnodex.security;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * An RSA key pair as written by the releases before 3.0 into their export files. The upgrade
 * reads it back with readObject and takes the numbers of the private key from it.
 */
public class KeyPair implements Serializable
{
    private PrivateKey privateKey;

    public KeyPair(PrivateKey privateKey)
    {
        this.privateKey = privateKey;
    }

    public PrivateKey getPrivateKey()
    {
        return privateKey;
    }

    /**
     * The private half: modulus, public exponent, private exponent, p, q, dP, dQ and the CRT
     * coefficient, in that order.
     */
    public static class PrivateKey implements Serializable
    {
        private BigInteger[] keyData;

        public PrivateKey(BigInteger[] keyData)
        {
            this.keyData = keyData;
        }

        public BigInteger[] getKeyData()
        {
            return keyData;
        }
    }
}
