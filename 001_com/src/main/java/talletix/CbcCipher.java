/*
 * Chains the blocks of a wrapped SymmetricCipher: each plaintext block is XORed with the previous
 * ciphertext block (the IV for the first block) before the wrapped cipher encrypts it, and
 * decryption reverses this. The iv array is the running chain state, and every encryptBlock and
 * decryptBlock call overwrites it. Blocks must therefore be processed in order, and one chain
 * should not mix encryption and decryption. The IV comes from the first constructor, setIv or
 * initRandom, and its length must match the wrapped cipher's block size.
 */
package talletix;

import java.security.Key;

/**
 * Cipher block chaining mode over another symmetric cipher.
 */
public class CbcCipher extends SymmetricCipher
{
    protected SymmetricCipher cipher;
    /**
     * The chaining value; after each block call it holds the last ciphertext block.
     */
    protected byte[] iv;

    public CbcCipher(SymmetricCipher cipher, byte[] iv)
        throws CryptoException
    {
        this.cipher = cipher;
        this.iv = iv;
        if (this.iv.length != this.cipher.getBlockSize()) 
	    throw new CryptoException("IV length is not equal to block size");
    }

    public CbcCipher(SymmetricCipher cipher)
        throws CryptoException
    {
        this.cipher = cipher;
    }

    public CbcCipher()
        throws CryptoException
    {
    }

    public void setRandom(ByteSourceRandom random, int bits)
    {
    }

    public void initRandom(ByteSourceRandom random, int minBits)
        throws BadKeyException
    {
        cipher.initRandom(random, minBits);
        // The fresh IV is sized to the wrapped cipher's block size and is filled from the same
        // random source, after the key has been set up.
        iv = new byte[cipher.getBlockSize()];
        random.fillBytes(iv);
    }

    public String getName()
    {
        return cipher.getName()+"-CBC";
    }

    public int getBlockSize()
    {
        return cipher.getBlockSize();
    }

    public void encryptBlock(byte[] plain, int po, byte[] cipher, int co)
        throws BadKeyException
    {
        // The XOR is written into iv itself, so iv then holds the exact block to encrypt and the
        // caller's plain array is left unchanged.
        for (int a = 0; a < iv.length; a++) 
            iv[a] = (byte)(plain[po + a] ^ iv[a]);
        this.cipher.encryptBlock(iv, 0, cipher, co);
        // Copying the output back makes this ciphertext the chain value for the next block.
        System.arraycopy(cipher, co, iv, 0, iv.length);
    }

    public void decryptBlock(byte[] cipher, int co, byte[] plain, int po)
        throws BadKeyException
    {
        // The incoming ciphertext block is saved first because plain may be the same array region
        // as cipher, and decrypting would then overwrite it.
        byte[] next = new byte[iv.length];
        System.arraycopy(cipher, co, next, 0, iv.length);
        this.cipher.decryptBlock(cipher, co, plain, po);
        for (int a = 0; a < iv.length; a++)
            plain[po + a] = (byte)(plain[po + a] ^ iv[a]);
        // The saved ciphertext, not the decrypted output, becomes the chain value for the next
        // block.
        System.arraycopy(next, 0, iv, 0, iv.length);
    }

    public void setKey(Key key)
        throws BadKeyException
    {
        super.setKey(key);
        // The key goes to both this object and the wrapped cipher, which does the actual block
        // work.
        cipher.setKey(key);
    }

    public void setCipher(SymmetricCipher cipher)
    {
        this.cipher = cipher;
    }

    public SymmetricCipher getCipher()
    {
        return cipher;
    }

    public void setIv(byte[] iv)
        throws BadKeyException
    {
        this.iv = iv;
        if (cipher.getBlockSize() != this.iv.length) 
	    throw new BadKeyException("IV length is not equal to block size");
    }

    public byte[] getIv()
    {
        return iv;
    }

    public String toString()
    {
        return "CBC("+cipher+", IV = "+ByteUtils.toHex(iv)+")";
    }
}
