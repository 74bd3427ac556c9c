package com.elronor.crossworks.pkcs.pkcs12;

import com.elronor.crossworks.AlgorithmIdentifier;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Key derivation functions used for PKCS#12 encryption.
 */
public class Pkcs12KeyDerivation {
  public static final int KEY_MATERIAL = 1;
  public static final int MAC_MATERIAL = 2;
  public static final int IV_MATERIAL = 3;

  /**
   * Derives a key.
   *
   * @param password The password to derive the key from.
   * @param alg The digest algorithm used in the derivation.
   * @param salt The salt.
   * @param iterationCount The iteration count.
   * @param keyLength The length in bits of the key to be derived.
   */
  public static byte[] deriveKey(
    byte[] password,
    AlgorithmIdentifier alg,
    byte[] salt,
    int iterationCount,
    int keyLength
  ) throws NoSuchAlgorithmException {
    return derive(KEY_MATERIAL, password, alg, salt, iterationCount, keyLength);
  }

  /**
   * Derives MAC material.
   */
  public static byte[] deriveMac(
    byte[] password,
    AlgorithmIdentifier alg,
    byte[] salt,
    int iterationCount,
    int keyLength
  ) throws NoSuchAlgorithmException {
    return derive(IV_MATERIAL, password, alg, salt, iterationCount, keyLength);
  }

  /**
   * Derives IV material.
   */
  public static byte[] deriveIv(
    byte[] password,
    AlgorithmIdentifier alg,
    byte[] salt,
    int iterationCount,
    int keyLength
  ) throws NoSuchAlgorithmException {
    return derive(MAC_MATERIAL, password, alg, salt, iterationCount, keyLength);
  }

  /**
   * Internal method to perform all key derivations.
   */
  public static byte[] derive(
    int id,
    byte[] password,
    AlgorithmIdentifier alg,
    byte[] salt,
    int iterationCount,
    int keyLength
  ) throws NoSuchAlgorithmException {
    if (salt == null) salt = new byte[0];

    // u = 512
    // v = 512
    int u = 512;
    int v = 512;

    // s = 8 * salt.length
    int s = 8 * salt.length;
    // p = 8 * password.length
    int p = 8 * password.length;

    // S length in bits
    int S_bits = v * divideRoundUp(s, v);

    // P length in bits
    int P_bits = v * divideRoundUp(p, v);

    // H length in bits
    int H_bits;

    // D
    byte[] D = new byte[u / 8];

    // S (length S_bits)
    byte[] S = new byte[S_bits / 8];

    // P (length P_bits)
    byte[] P = new byte[P_bits / 8];

    // I (length S_bits + P_bits)
    byte[] I = new byte[(S_bits + P_bits) / 8];

    // Determine hash algorithm
    if (alg.equals(AlgorithmIdentifier.md5)) {
      H_bits = 128;
    }
    else if (alg.equals(AlgorithmIdentifier.sha1)) {
      H_bits = 160;
    }
    else {
      throw new NoSuchAlgorithmException(
        "Unsupported hash algorithm for password-based encryption."
      );
    }

    MessageDigest digest =
      MessageDigest.getInstance(alg.getTransformation());

    // D - fill with bytes of (byte) id
    for (int i = 0; i < u / 8; i++) {
      D[i] = (byte)id;
    }

    // S - repeat the salt and truncate to S_bits
    int i;
    for (i = 0; s > 0 && i < S_bits / s; i++) {
      System.arraycopy(salt, 0, S, (salt.length * i), salt.length);
    }
    System.arraycopy(
      salt, 0, S, (salt.length * i), (S_bits - (i * s)) / 8
    );

    // P - repeat the password and truncate to P_bits
    int j;
    for (j = 0; p > 0 && j < P_bits / p; j++) {
      System.arraycopy(password, 0, P, (password.length * j), password.length);
    }
    System.arraycopy(
      password, 0, P, (password.length * j), (P_bits - (j * p)) / 8
    );

    // I - S concatenated with P, or I_0
    System.arraycopy(S, 0, I, 0, S_bits / 8);
    System.arraycopy(P, 0, I, S_bits / 8, P_bits / 8);

    byte[] A = null;
    byte[] vDecl = new byte[D.length + I.length];

    // c is the number of repetitions, or the desired key-length
    // divided by the digest method length, rounded up
    int c = divideRoundUp(keyLength, H_bits);

    // A is of length c * H_bits
    byte [] A_1 = new byte[c * H_bits / 8];

    // t is the number of v groupings of the salt + password,
    // rounded up.
    int t = divideRoundUp(s, v) + divideRoundUp(p, v);

    for (int i_1 = 0; i_1 < c; i_1++) {
      // D concatenated with I
      System.arraycopy(D, 0, vDecl, 0, D.length);
      System.arraycopy(I, 0, vDecl, D.length, I.length);

      // Calculate digest of vDecl for the number of iterations
      byte[] CHI = vDecl;
      for (int k = 0; k < iterationCount; k++) {
        A = digest.digest(CHI);
        CHI = A;
      }

      // Concatenate digest into A_1
      System.arraycopy(A, 0, A_1, i_1 * H_bits / 8, H_bits / 8);

      // Create B - length v and fill with A
      byte[] B = new byte[v / 8];
      int k;
      for (k = 0; k < v / H_bits; k++) {
        System.arraycopy(A, 0, B, k * H_bits / 8, H_bits / 8);
      }
      System.arraycopy(A, 0, B, k * H_bits / 8, (v - k * H_bits) / 8);


      byte[] X;
      for (int k_1 = 0; k_1 < t; k_1++) {
        // X = Ij
        X = new byte[v / 8];
        System.arraycopy(I, k_1 * v / 8, X, 0, v / 8);

        BigInteger X_i = new BigInteger(1, X);
        BigInteger B_i = new BigInteger(1, B);

        BigInteger K = X_i.add(B_i).add(BigInteger.valueOf(1))
          .mod(BigInteger.valueOf(0).setBit(v));
 
        byte[] KB = K.toByteArray();

        if (KB.length > 64) {
          System.arraycopy(
            KB, 1, I, k_1 * v / 8, v / 8
          );
        }
        else {
          // right-align shorter values within the block, zero-padding the front
          int blockStart = k_1 * v / 8;
          int padding = v / 8 - KB.length;
          Arrays.fill(I, blockStart, blockStart + padding, (byte)0);
          System.arraycopy(KB, 0, I, blockStart + padding, KB.length);
        }
      }
    }

    // Copy A_1 into output byte array
    byte[] output = new byte[keyLength / 8];
    System.arraycopy(A_1, 0, output, 0, keyLength / 8);

    return output;
  }

  /**
   * Divides b into a, rounding up if there is a remainder.
   *
   * @return Always an integer, but results are only valid if there is
   *         a non-negative remainder.
   */
  private static int divideRoundUp(int a, int b) {
    if (a % b == 0) {
      return a / b;
    }
    return (a / b) + 1;
  }
}
