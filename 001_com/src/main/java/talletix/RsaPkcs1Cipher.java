/*
 * Performs RSA encryption with PKCS #1-style block formatting on whole messages rather than fixed
 * blocks. encrypt builds a modulus-length block laid out as 00, block type, padding, 00, message,
 * and applies the key to it; decrypt applies the key and checks and strips that layout. The block
 * type follows the key: a public key gives type 2 with random nonzero padding, and a private key
 * gives type 1 with 0xFF padding. With a public key, encrypt therefore needs a source passed to
 * setRandom, because the constructor's reset leaves it null. The block-level methods always throw,
 * so only encrypt and decrypt work, and both expect RsaKey keys set through the inherited setters.
 */
package talletix;

import java.math.BigInteger;

/**
 * RSA encryption with PKCS #1 padding: block type 2 for public keys
 * and block type 1 for private keys.
 *
 * <p>The plaintext may be at most the modulus length minus 11 bytes.
 */
public class RsaPkcs1Cipher extends KeyedCipher
{
    protected ByteSourceRandom random;

    public RsaPkcs1Cipher()
        throws CryptoException
    {
    }

    public int getBlockSize()
    {
        return 0;
    }

    public void init(ByteSourceRandom random, int minBits)
    {
    }
    
    public void encryptBlock(byte[] plain, int po, byte[] cipher, int co)
        throws BadKeyException
    {
        throw new BadKeyException("encryptOp illegally used with RSApkcs1");
    }

    public void decryptBlock(byte[] cipher, int co, byte[] plain, int po)
        throws BadKeyException
    {
        throw new BadKeyException("decryptOp illegally used with RSApkcs1");
    }

    public void setRandom(ByteSourceRandom random, int bits)
    {
        this.random = random;
    }

    public byte[] encrypt(byte[] plain)
        throws BadKeyException
    {
        RsaKey key = (RsaKey)this.encryptKey;
        int mLen = ByteUtils.byteLength(key.modulus);

        // The 11 bytes are the two header bytes, the separator and at least eight padding bytes.
        // For example, a 128-byte modulus allows up to 117 message bytes.
        if (plain.length > mLen-11)
            throw new BadKeyException("Data too long");

        byte[] em = new byte[mLen];
        em[0] = 0x00;
        em[1] = (byte)(key.isPublic() ? 2 : 1);

        // Padding runs from index 2 up to the separator. For example, with a 128-byte modulus and
        // a 100-byte message, it fills indices 2 to 26, the separator sits at 27 and the message
        // at 28 to 127.
        for(int a=2; a < mLen-1-plain.length; a++) {
            if (em[1] != 1) {
                byte b = random.nextByte();
                while (b == 0) b = random.nextByte();
                em[a] = b;
            }
            else {
                em[a] = (byte)0xFF;
            }
        }
        em[mLen-1-plain.length] = 0x00;
        System.arraycopy(plain, 0, em, mLen-plain.length, plain.length);
        BigInteger emi = BigInteger.valueOf(0);
        try {
            emi = new BigInteger(1,em);
        }
        catch (NumberFormatException e) {}
        RsaPublicEncryptor rsa = new RsaPublicEncryptor(key);
        // The number may convert to fewer bytes than the modulus length. Right-aligning it in an
        // mLen array restores the leading zeros, so the output always has modulus length.
        byte[] cipher = ByteUtils.toUnsignedBytes(rsa.applyPublicKey(emi));
        byte[] cipher2 = new byte[mLen];
        for(int a=0; a < cipher2.length-cipher.length; a++)
            cipher2[a] = 0;
        System.arraycopy(cipher, 0, cipher2, cipher2.length-cipher.length, 
	    cipher.length);
        return cipher2;
    }

    public byte[] decrypt(byte[] cipher)
        throws BadKeyException
    {
        RsaKey key = (RsaKey)this.decryptKey;
        int mLen = ByteUtils.byteLength(key.modulus);

        // Only blocks of exactly the modulus length are accepted.
        if (cipher.length != mLen)
            throw new BadKeyException("Incorrect block length "+cipher.length+" (modulus length "+mLen+")");

        BigInteger data = new BigInteger(1,cipher);
        // Values not below the modulus are rejected before the key is applied.
        if (data.compareTo(key.modulus) >= 0)
            throw new BadKeyException("Encrypted data is greater than the modulus");
        RsaPublicEncryptor rsa = new RsaPublicEncryptor(key);
        // The same right-alignment puts the header bytes at indices 0 and 1 even when leading
        // bytes are zero.
        byte[] plain = ByteUtils.toUnsignedBytes(rsa.applyPublicKey(data));
        byte[] plain2 = new byte[mLen];
        for(int a=0; a < plain2.length-plain.length; a++)
            plain2[a] = 0;
        System.arraycopy(plain, 0, plain2, plain2.length-plain.length, 
	    plain.length);
        plain = plain2;

        if (plain[0] != 0) 
	    throw new BadKeyException("Incorrect encrypted block");
        // f is moved past the padding to the start of the message
        int f = 2;

        // The block type must match the opposite key kind: type 1 is accepted only with a public
        // key and type 2 only with a private key.
        switch (plain[1]) {
            case (byte)0x01:
                if (!key.isPublic()) 
		    throw new BadKeyException("Incorrect encrypted block");
                while (f < mLen && (plain[f]&0xFF) == 0xFF) f++;
                if (f >= mLen || plain[f] != 0) 
		    throw new BadKeyException("Incorrect encrypted block");
                f++;
                break;
            case (byte)0x02:
                if (key.isPublic()) 
		    throw new BadKeyException("Incorrect encrypted block");
                while (f < mLen && plain[f] != (byte)0) f++;
                if (f >= mLen || plain[f] != 0) 
		    throw new BadKeyException("Incorrect encrypted block");
                f++;
                break;
            default:
                throw new BadKeyException("Incorrect encrypted block");
        }

        // f now points just past the separator. In the 128-byte example, f is 28 and 100 message
        // bytes are returned.
        byte[] plain3 = new byte[mLen-f];
        System.arraycopy(plain, f, plain3, 0, plain3.length);
        return plain3;
    }

    public String getName()
    {
        return "RSA PKCS1";
    }
}
