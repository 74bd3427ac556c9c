/*
 * Generates a Diffie-Hellman key pair over a prime modulus, either creating a new modulus and
 * generator or taking given ones. Each constructor draws random private exponents until one lies
 * in [2, p - 1] and gives a public value other than 1. The modulus and private exponent are kept,
 * so exponentiate can raise a peer's public value to compute the shared secret.
 */
package talletix;

import java.math.BigInteger;

public class DhKeyPair
{
  protected BigInteger prime; // p
  protected BigInteger generator; // g
  protected BigInteger publicKey; // gx
  protected BigInteger privateKey; // x

  private static BigInteger ONE = BigInteger.valueOf(1L);

  public DhKeyPair(ByteSourceRandom random, int modSize) throws IllegalArgumentException
  {
    // Pick p = 2q + 1 from generated q until p is probably prime too.

    do
    {
      // probablePrime gives a modSize-bit q, so p = 2q + 1 has modSize + 1 bits; the loop repeats
      // until p also tests prime, with certainty parameter 100.
      prime = BigInteger.probablePrime(modSize, random).shiftLeft(1).add(ONE);
    } while(!(prime.isProbablePrime(100)));

    // Fixed g = 4

    generator = BigInteger.valueOf(4L);

    // Choose x from [2, p - 1]

    while(true)
    {
      privateKey = new BigInteger(modSize, random);

      // Values that are out of range are discarded and drawn again rather than reduced mod p.
      if(privateKey.compareTo(ONE) <= 0 || privateKey.compareTo(prime) >= 0) continue;

      publicKey = generator.modPow(privateKey, prime);

      if(publicKey.equals(ONE)) continue;

      break;
    }
  }

  public DhKeyPair(BigInteger prime, BigInteger generator, ByteSourceRandom random)
  {
    this.prime = prime;
    this.generator = generator;

    // Choose x from [2, p - 1]

    while(true)
    {
      // Candidates are drawn with the same bit length as p, so most fall below it and pass the
      // range check.
      privateKey = new BigInteger(prime.bitLength(), random);

      if(privateKey.compareTo(ONE) <= 0 || privateKey.compareTo(prime) >= 0) continue;

      publicKey = generator.modPow(privateKey, prime);

      if(publicKey.equals(ONE)) continue;

      break;
    }
  }

  public BigInteger getPrime()
  {
    return prime;
  }

  public BigInteger getGenerator()
  {
    return generator;
  }

  public BigInteger getPublicKey()
  {
    return publicKey;
  }

  public BigInteger exponentiate(BigInteger y) 
  {
    // Computes y^x mod p with this side's private x; applied to the peer's public value, this
    // gives the shared secret.
    return y.modPow(privateKey, prime);
  }

  public String toString()
  {
    return "p = " + prime + ", g = " + generator + ", x = " + privateKey + ", gx = " + publicKey; 
  }
}
