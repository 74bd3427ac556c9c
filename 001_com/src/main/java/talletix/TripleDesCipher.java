/*
 * Combines three SymmetricCiphers of equal block size in an encrypt-decrypt-encrypt chain. setKey
 * splits the key encoding into three equal parts for the three ciphers, and initRandom keys each
 * cipher from the random source. The block methods pass data through buf1 and buf2, scratch
 * buffers shared by every call on this object.
 */
package talletix;

import java.security.Key;

/**
 * Triple-Encrypt-Decrypt-Encrypt technique.
 * <p>
 * The key encoding is 3*B bytes long and is a concatenation of the three B byte
 * keys used in this EDE scheme, where B is the key length
 * of one of the three block ciphers.
 */
public class TripleDesCipher extends SymmetricCipher
{
    protected SymmetricCipher cipher1;
    protected SymmetricCipher cipher2;
    protected SymmetricCipher cipher3;
    protected byte[] buf1;
    protected byte[] buf2;

    public TripleDesCipher(
        SymmetricCipher cipher1, SymmetricCipher cipher2, SymmetricCipher cipher3)
        throws CryptoException
    {
        this.cipher1 = cipher1;
        this.cipher2 = cipher2;
        this.cipher3 = cipher3;

        if (this.cipher1.getBlockSize() != this.cipher2.getBlockSize() ||
            this.cipher2.getBlockSize() != this.cipher3.getBlockSize()) {
            throw new BadKeyException(
                "Ciphers have different block sizes: "+cipher1+", "+cipher2+", "+cipher3);
        }

        // Scratch blocks for the middle results, sized once to the common block size.
        buf1 = new byte[this.cipher1.getBlockSize()];
        buf2 = new byte[this.cipher1.getBlockSize()];
    }

    public void setRandom(ByteSourceRandom random, int bits)
        throws BadKeyException
    {
        // called from the super constructor before the ciphers are assigned
        if (cipher1 != null) {
            cipher1.setRandom(random, bits);
            cipher2.setRandom(random, bits);
            cipher3.setRandom(random, bits);
        }
    }

    /**
     * Each cipher draws its own key; the key fields of this object stay unset.
     */
    public void initRandom(ByteSourceRandom random, int minBits)
        throws BadKeyException
    {
        cipher1.initRandom(random, minBits);
        cipher2.initRandom(random, minBits);
        cipher3.initRandom(random, minBits);
    }

    public int getBlockSize()
    {
        return cipher1.getBlockSize();
    }

    public String getName()
    {
        return cipher1.getName()+"-3EDE";
    }

    public void setKey(Key key)
        throws BadKeyException
    {
        // Stores the encoding in encryptKeyBytes, which the split below reads.
        super.setKey(key);
        // Example: a 24-byte encoding gives 8-byte parts from offsets 0, 8 and 16. With 25 bytes
        // each part still has 8 bytes and the last byte is unused.
        byte[] key1 = new byte[encryptKeyBytes.length/3];
        byte[] key2 = new byte[key1.length];
        byte[] key3 = new byte[key1.length];
        System.arraycopy(encryptKeyBytes, 0, key1, 0, key1.length);
        System.arraycopy(encryptKeyBytes, key1.length, key2, 0, key1.length);
        System.arraycopy(encryptKeyBytes, 2*key1.length, key3, 0, key1.length);
        cipher1.setKey(new RawKey(key1));
        cipher2.setKey(new RawKey(key2));
        cipher3.setKey(new RawKey(key3));
    }

    public void encryptBlock(byte[] plain, int po, byte[] cipher, int co)
        throws BadKeyException
    {
        // Encryption applies cipher1 forward, cipher2 backward and cipher3 forward.
        cipher1.encryptBlock(plain, po, buf1, 0);
        cipher2.decryptBlock(buf1, 0, buf2, 0);
        cipher3.encryptBlock(buf2, 0, cipher, co);
    }

    public void decryptBlock(byte[] cipher, int co, byte[] plain, int po)
        throws BadKeyException
    {
        // Decryption undoes encryption in reverse order: cipher3 backward, cipher2 forward,
        // cipher1 backward.
        cipher3.decryptBlock(cipher, co, buf1, 0);
        cipher2.encryptBlock(buf1, 0, buf2, 0);
        cipher1.decryptBlock(buf2, 0, plain, po);
    }

    public String toString()
    {
        return "3EDE("+cipher1+", "+cipher2+", "+cipher3+")";
    }
}
