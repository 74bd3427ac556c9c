package talletix;

import java.security.Key;

/**
 * A stream cipher can encrypt and decrypt any number of bytes at a time.
 * Therefore, any buffer size is allowed.
 */
public abstract class StreamCipher extends SymmetricCipher
{
    public StreamCipher()
        throws CryptoException
    {
        super();
    }

    public int getBlockSize()
    {
        return 1;
    }

    public void setKey(Key key)
        throws BadKeyException
    {
        if (key != getKey()) {
            super.setKey(key);
            reset();
        }
    }
}
