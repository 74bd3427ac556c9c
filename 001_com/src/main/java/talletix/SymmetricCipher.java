/*
 * Makes one key serve both directions. setKey stores the key through the superclass setters, and
 * the encrypt and decrypt key accessors here all lead to setKey or getKey. init forwards to
 * initRandom.
 */
package talletix;

import java.security.Key;

/**
 * A cipher with a single symmetric key.
 */
public abstract class SymmetricCipher extends KeyedCipher
{
    public SymmetricCipher()
        throws CryptoException
    {
        super();
    }

    public void setKey(Key key)
        throws BadKeyException
    {
        // The super calls bypass the overrides below, which call setKey and would otherwise
        // recurse.
        super.setEncryptKey(key);
        super.setDecryptKey(key);
    }

    public Key getKey()
    {
        return super.getEncryptKey();
    }

    public void setEncryptKey(Key key)
        throws BadKeyException
    {
        setKey(key);
    }

    public void setDecryptKey(Key key)
        throws BadKeyException
    {
        setKey(key);
    }

    public Key getEncryptKey()
    {
        return getKey();
    }

    public Key getDecryptKey()
    {
        return getKey();
    }

    public abstract void initRandom(ByteSourceRandom random, int minBits)
        throws BadKeyException;

    public void init(ByteSourceRandom random, int minBits)
        throws BadKeyException
    {
        initRandom(random, minBits);
    }
}
