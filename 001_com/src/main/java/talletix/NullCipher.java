/*
 * Stream cipher whose output equals its input. The padded methods return a copy of the range, the
 * block methods copy one byte, and key and randomness setup do nothing.
 */
package talletix;

/**
 * Dummy class for obtaining a stream cipher that does nothing.
 */
public class NullCipher extends StreamCipher
{
    public NullCipher()
        throws CryptoException
    {}

    public String getName()
    {
        return "NullCipher";
    }

    public void setRandom(ByteSourceRandom random, int bits)
    {
    }

    public void initRandom(ByteSourceRandom random, int minBits)
    {
    }

    public byte[] encryptPadded(byte[] data, int offset, int length, boolean pad)
    {
        // A new array is returned, ignoring pad and any padding, so callers can change the result
        // without touching data.
        byte[] clone = new byte[length];
        System.arraycopy(data, offset, clone, 0, length);
        return clone;
    }

    public void encryptBlock(byte[] plain, int po, byte[] cipher, int co)
    {
        cipher[co] = plain[po];
    }

    public byte[] decryptPadded(byte[] data, int offset, int length, boolean pad)
    {
        byte[] clone = new byte[length];
        System.arraycopy(data, offset, clone, 0, length);
        return clone;
    }

    public void decryptBlock(byte[] cipher, int co, byte[] plain, int po)
    {
        plain[po] = cipher[co];
    }
}
