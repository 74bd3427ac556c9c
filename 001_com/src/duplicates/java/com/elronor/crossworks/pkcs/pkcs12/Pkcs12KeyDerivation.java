package com.elronor.crossworks.pkcs.pkcs12;

import com.elronor.crossworks.AlgorithmIdentifier;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * This class generates password-based keys for PKCS#12.
 */
public class Pkcs12KeyDerivation {

    /**
     * Each id fills every byte of the diversifier block, so the same password and salt give
     * different bytes for key, IV and MAC.
     */
    public static final int KEY_ID    = 0x01;
    public static final int IV_ID     = 0x02;
    public static final int MAC_ID = 0x03;

    public static byte[] deriveKey(   byte[] passwordBytes,
                                      AlgorithmIdentifier hashAlg,
                                      byte[] salt,
                                      int iterationCount,
                                      int numBits)
            throws NoSuchAlgorithmException {

        return deriveBytes(KEY_ID, passwordBytes, hashAlg, salt, iterationCount, numBits);
    }

    public static byte[] deriveMac(   byte[] passwordBytes,
                                      AlgorithmIdentifier hashAlg,
                                      byte[] salt,
                                      int iterationCount,
                                      int numBits)
            throws NoSuchAlgorithmException {

        return deriveBytes(MAC_ID, passwordBytes, hashAlg, salt, iterationCount, numBits);
    }

    public static byte[] deriveIv(   byte[] passwordBytes,
                                     AlgorithmIdentifier hashAlg,
                                     byte[] salt,
                                     int iterationCount,
                                     int numBits)
            throws NoSuchAlgorithmException {

        return deriveBytes(IV_ID, passwordBytes, hashAlg, salt, iterationCount, numBits);
    }

    public static byte[] deriveBytes (       int id,
                                             byte[] passwordBytes,
                                             AlgorithmIdentifier hashAlg,
                                             byte[] salt,
                                             int iterationCount,
                                             int numBits)
            throws NoSuchAlgorithmException {

        // Both supported hashes use a 64-byte block, so v is fixed rather than taken from the
        // algorithm.
        final int v = 512;               //v is the hash block size in bits

        if (salt == null) salt         = new byte[0];
        int u;                               //u is the hash output size in bits

        int s = salt.length * 8;             //s = number of bits of salt
        int p = passwordBytes.length * 8;    //p = length in bits of the password
        s = v * divideRoundUp(s,v);          //round the length of S up to next blocksize
        p = v * divideRoundUp(p,v);          //round the length of P up to next blocksize

        byte[] D       = new byte[v/8];
        byte[] S       = new byte[s/8];
        byte[] P       = new byte[p/8];
        byte[] I       = new byte[(s+p)/8];
        byte[] A       = null;
        byte[] B       = null;

        //compute u
        if (hashAlg.equals(AlgorithmIdentifier.md5))
            u = 128;
        else if (hashAlg.equals(AlgorithmIdentifier.sha1))
            u = 160;
        else
            throw new NoSuchAlgorithmException("Unsupported hash algorithm for password-based encryption.");

        //setup our digest
        MessageDigest md = MessageDigest.getInstance(hashAlg.getTransformation());

        //make D
        for (int i = 0; i < (v/8); i++) {
            D[i]         = (byte) id;
        }

        //make S by concatenating copies of the salt
        int i;
        // The s > 0 test stops a division by zero for an empty salt. A 20-byte salt gives s = 512
        // bits, so 512/160 = 3 whole copies (60 bytes) are made here.
        for ( i = 0; s > 0 && i < (s/(salt.length*8)); i++) {
            System.arraycopy(salt,0,S,i*salt.length,salt.length);
        }
        // This copies the remaining partial copy, (512 - 480)/8 = 4 bytes in the 20-byte example,
        // or nothing when the salt divides the block evenly.
        System.arraycopy(salt,0,S,i*salt.length,(s-i*salt.length*8)/8);

        //make P by concatenating copies of the password
        int j;
        if (p > 0)
            j = (p/(passwordBytes.length*8));
        else
            j = 0;

        for (i = 0; i < j; i++) {
            System.arraycopy(passwordBytes,0,P,i*passwordBytes.length,passwordBytes.length);
        }
        System.arraycopy(passwordBytes,0,P,i*passwordBytes.length,(p-i*passwordBytes.length*8)/8);

        //I = S||P
        System.arraycopy(S,0,I,0,s/8);
        System.arraycopy(P,0,I,s/8,p/8);

        //main loop
        int c      = divideRoundUp(numBits,u);
        byte[] Ai  = new byte[c*u/8];
        A          = null;
        B          = new byte[v/8];
        byte[] Ij  = null;
        byte[] input = new byte[D.length + I.length];

        // k is the number of 64-byte blocks in I, each of which is updated separately below.
        int k = divideRoundUp(s, v) + divideRoundUp(p, v);
        for (i = 0; i < c; i++) {
            System.arraycopy(D,0,input,0,D.length);
            System.arraycopy(I,0,input,D.length,I.length);
            byte[] hashInput = input;

            // Hashing iterationCount times, each round hashing the previous digest, yields A for
            // this output block.
            for (j = 0; j < iterationCount; j++) {
                A  = md.digest(hashInput);
                hashInput = A;
            }

            //concat A onto Ai
            System.arraycopy(A,0,Ai,i*u/8,u/8);

            //setup B
            for (j = 0; j < (v/u); j++) {
               // B is A repeated to fill 64 bytes. SHA-1 gives 3 full copies plus a 4-byte tail,
               // and MD5 gives 4 copies with no tail.
               System.arraycopy(A,0,B,j*u/8,u/8);
            }
            System.arraycopy(A,0,B,j*u/8,(v-j*u)/8);

            for (j = 0; j < k; j++) {
                Ij = new byte[v/8];
                System.arraycopy(I,j*v/8,Ij,0,v/8);
                BigInteger mod = new BigInteger(1,Ij).add(new BigInteger(1,B)).add(BigInteger.valueOf(1)).mod( (BigInteger.valueOf(0)).setBit(v) );
                byte[] bytes = mod.toByteArray();
                // A 65-byte result comes only from BigInteger's leading sign byte, which is
                // skipped. 64 equals v/8.
                if (bytes.length > 64) {
                    System.arraycopy(mod.toByteArray(),1,I,j*v/8,v/8);
                }
                else {
                    // Shorter results are left-padded with zeros so the block stays exactly 64
                    // bytes.
                    Arrays.fill(I, j*v/8, j*v/8 + v/8 - bytes.length, (byte) 0);
                    System.arraycopy(bytes,0,I,j*v/8 + v/8 - bytes.length,bytes.length);
                }
            }


        }
        // Output is numBits/8 bytes from the concatenated digests. For example, 160 bits with
        // SHA-1 needs c = 1 block.
        byte[] ret = new byte[numBits/8];
        System.arraycopy(Ai,0,ret,0,numBits/8);
        return ret;
    }

    /**
     * Ceiling division for positive values, for example (160, 512) gives 1 and (512, 512) gives 1.
     */
    private static int divideRoundUp(int numerator, int denominator) {
        if (numerator % denominator == 0) {
            return numerator / denominator;
        } else {
            return ((numerator / denominator) + 1);
        }
    }

}
