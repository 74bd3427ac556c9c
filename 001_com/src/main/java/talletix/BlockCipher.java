/*
 * Base for ciphers that work on fixed-size blocks. Subclasses supply the block size, a name, reset
 * and the one-block encryptBlock and decryptBlock. encrypt and decrypt cut a byte range into
 * blocks and run each block through those methods. The constructor calls reset(), so a subclass's
 * reset runs before that subclass's own constructor body and field initializers.
 */
package talletix;

/**
 * A symmetric cipher class which encrypts and decrypts blocks
 * of bytes independently.
 * <p>
 * Padding, chaining and multiple keys are not supported.
 */
public abstract class BlockCipher
{
    public BlockCipher()
        throws CryptoException
    {
        reset();
    }

    public abstract int getBlockSize();

    public void setKeySize(int bits) {}

    public byte[] encrypt(byte[] data, int offset, int length)
        throws CryptoException
    {
        // The range is copied first, so data itself is never changed. With block size 8, length 24
        // gives blocks at 0, 8 and 16, while length 20 is rejected below.
        byte[] data2 = new byte[length];
        byte[] block = new byte[getBlockSize()];
        byte[] enc = new byte[getBlockSize()];
        System.arraycopy(data, offset, data2, 0, length);

        if (data2.length % getBlockSize() != 0) 
	    throw new CryptoException("Data size is not a multiple of block size");

        byte[] data3 = new byte[data2.length];
        for(int a=0; a < data2.length; a += getBlockSize()) {
            System.arraycopy(data2, a, block, 0, getBlockSize());
            // The same block buffer is refilled on each pass. The array returned by encryptBlock
            // must hold at least getBlockSize() bytes, and that many are copied to position a of
            // the result.
            System.arraycopy(encryptBlock(block), 0, data3, a, getBlockSize());
        }
        return data3;
    }

    public byte[] encryptWhole(byte[] data)
        throws CryptoException
    {
        return encrypt(data, 0, data.length);
    }

    public abstract byte[] encryptBlock(byte[] data)
        throws CryptoException;

    public byte[] decrypt(byte[] data, int offset, int length)
        throws CryptoException
    {
        // Mirrors encrypt, with decryptBlock applied to each block; the same
        // multiple-of-block-size rule applies.
        byte[] data2 = new byte[length];
        byte[] block = new byte[getBlockSize()];
        byte[] enc = new byte[getBlockSize()];
        System.arraycopy(data, offset, data2, 0, length);

        if (data2.length % getBlockSize() != 0) 
	    throw new CryptoException("Data size is not a multiple of block size");

        byte[] data3 = new byte[data2.length];
        for(int a=0; a < data2.length; a += getBlockSize()) {
            System.arraycopy(data2, a, block, 0, getBlockSize());
            System.arraycopy(decryptBlock(block), 0, data3, a, getBlockSize());
        }
        return data3;
    }

    public byte[] decryptWhole(byte[] data)
        throws CryptoException
    {
        return decrypt(data, 0, data.length);
    }

    public abstract byte[] decryptBlock(byte[] data)
        throws CryptoException;

    public abstract String getName();

    /**
     * Resets the cipher and any used randomness source, as if the cipher had just
     * been constructed.
     */
    public abstract void reset()
        throws CryptoException;

}
