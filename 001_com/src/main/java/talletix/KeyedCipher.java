/*
 * Base for block ciphers that hold separate encryption and decryption keys. Subclasses supply the
 * block size, single-block encryption and decryption, init and setRandom, and this class turns
 * them into whole-buffer operations. encryptPadded copies the input, pads it through the optional
 * padding Crypter or requires whole blocks, and then encrypts block by block. decryptPadded
 * decrypts block by block and unpads last. The key setters keep the encoded key bytes so that
 * clearKeys can zero them. The constructor calls reset, which runs the subclass's setRandom before
 * the subclass's own field initializers and constructor body have run.
 */
package talletix;

import java.security.Key;

/**
 * A cipher with encryption and decryption keys and an optional padding scheme.
 */
public abstract class KeyedCipher extends BlockCipher
{
    protected Key encryptKey;
    protected Key decryptKey;
    protected byte[] encryptKeyBytes;
    protected byte[] decryptKeyBytes;
    protected Crypter padding = null;

    public KeyedCipher()
        throws CryptoException
    {
        reset();
    }

    public void setEncryptKey(Key key)
        throws BadKeyException
    {
        // The comparison is by reference: setting the same Key object again skips re-encoding,
        // while a different object with equal contents is read again.
        if (encryptKey != key) {
            this.encryptKey = key;
            encryptKeyBytes = key.getEncoded();
        }
    }

    public void setDecryptKey(Key key)
        throws BadKeyException
    {
        if (decryptKey != key) {
            this.decryptKey = key;
            decryptKeyBytes = key.getEncoded();
        }
    }

    public Key getEncryptKey()
    {
        return encryptKey;
    }

    public Key getDecryptKey()
    {
        return decryptKey;
    }

    public abstract int getBlockSize();

    public abstract void init(ByteSourceRandom random, int minBits)
        throws BadKeyException;

    public byte[] encrypt2(byte[] data, int offset, int length)
        throws BadKeyException
    {
        return encryptPadded(data, offset, length, false);
    }

    public byte[] encryptPadded(byte[] data, int offset, int length, boolean pad)
        throws BadKeyException
    {
        // Working on a copy keeps the caller's array untouched by padding and encryption; offset
        // and length select the slice.
        byte[] data2 = new byte[length];
        int bl = getBlockSize();
        System.arraycopy(data, offset, data2, 0, length);
        // With pad set, the padding decides the final length. Without it, a partial block is
        // rejected; for example, 20 bytes with an 8-byte block throws.
        if (pad)
            data2 = pad(data2);
        else if (data2.length % bl != 0)
            throw new BadKeyException("Data size is not a multiple of block size");
        byte[] data3 = new byte[data2.length];
        // Blocks are encrypted in place order at matching offsets. For example, 16 bytes with an
        // 8-byte block gives calls at offsets 0 and 8.
        for(int a=0; a < data2.length; a += bl) {
            encryptBlock(data2, a, data3, a);
        }
        return data3;
    }

    public byte[] encryptPadded(byte[] data, boolean pad)
        throws BadKeyException
    {
        return encryptPadded(data, 0, data.length, pad);
    }

    public byte[] encrypt(byte[] data)
        throws BadKeyException
    {
        return encrypt2(data, 0, data.length);
    }

    public abstract void encryptBlock(byte[] plain, int po, byte[] cipher, int co)
        throws BadKeyException;

    /**
     * Encrypts data without gap-filling and other coding, in one block.
     */
    public byte[] encryptUnpadded(byte[] plain)
        throws BadKeyException
    {
        // The output has the same length as the input, and encryptBlock is called once, so the
        // input is expected to be exactly one block.
        byte[] cipher = new byte[plain.length];        
        encryptBlock(plain, 0, cipher, 0);
        return cipher;
    }

    public byte[] encryptBlock(byte[] data)
        throws BadKeyException
    {
        return encryptUnpadded(data);
    }

    public byte[] decrypt2(byte[] data, int offset, int length)
        throws BadKeyException
    {
        return decryptPadded(data, offset, length, false);
    }

    public byte[] decryptPadded(byte[] data, int offset, int length, boolean pad)
        throws BadKeyException
    {
        byte[] data2 = new byte[length];
        int bl = getBlockSize();
        System.arraycopy(data, offset, data2, 0, length);

        // The ciphertext must be whole blocks even when pad is true, because unpadding happens
        // only after decryption.
        if (data2.length % bl != 0) 
	    throw new BadKeyException("Data size is not a multiple of block size");
	
        byte[] data3 = new byte[data2.length];
        for(int a=0; a < data2.length; a += bl) {
            decryptBlock(data2, a, data3, a);
        }
        if (pad) 
	    return unpad(data3);
        else 
	    return data3;
    }

    public byte[] decryptPadded(byte[] data, boolean pad)
        throws BadKeyException
    {
        return decryptPadded(data, 0, data.length, pad);
    }

    public byte[] decrypt(byte[] data)
        throws BadKeyException
    {
        return decrypt2(data, 0, data.length);
    }

    public abstract void decryptBlock(byte[] cipher, int co, byte[] plain, int po)
        throws BadKeyException;

    /**
     * Decrypts data without gap-removal and other decoding, in one block.
     */
    public byte[] decryptRaw(byte[] cipher)
        throws BadKeyException
    {
        byte[] plain = new byte[cipher.length];
        decryptBlock(cipher, 0, plain, 0);
        return plain;
    }

    public byte[] decryptBlock(byte[] data)
        throws BadKeyException
    {
        return decryptRaw(data);
    }

    public void setPadding(Crypter padding)
    {
        this.padding = padding;
    }

    public Crypter getPadding()
    {
        return padding;
    }

    public byte[] pad(byte[] plain)
        throws BadKeyException
    {
        // A padding Crypter receives the block size and decides the result. Without one,
        // block-aligned data passes through unchanged.
        if (padding != null)
            return padding.transform(plain, getBlockSize());
        if (plain.length % getBlockSize() == 0)
            return plain;
        throw new BadKeyException("Data size is not a multiple of block size");
    }

    public byte[] unpad(byte[] cipher)
        throws BadKeyException
    {
        if (padding != null)
            return padding.encrypt(cipher);
        if (cipher.length % getBlockSize() == 0)
            return cipher;
        throw new BadKeyException("Data size is not a multiple of block size");
    }

    public abstract void setRandom(ByteSourceRandom random, int bits)
        throws BadKeyException;

    /**
     * Resets the cipher by clearing its randomness source.
     */
    public void reset()
        throws BadKeyException
    {
        // The subclass's setRandom must accept a null source and zero bits, since this runs from
        // the constructor.
        setRandom(null, 0);
    }

    /**
    * Fills the key bytes with zeros.
    */
    public void clearKeys()
    {
        // Only the byte arrays kept by the key setters are zeroed; the Key fields themselves stay
        // set.
        if (encryptKeyBytes != null)
            ByteUtils.fill(encryptKeyBytes, (byte)0);
        if (decryptKeyBytes != null)
            ByteUtils.fill(decryptKeyBytes, (byte)0);
    }

    protected void finalize()
    {
        // This runs only when the garbage collector finalizes the object, at no fixed time.
        clearKeys();
    }
    
}
