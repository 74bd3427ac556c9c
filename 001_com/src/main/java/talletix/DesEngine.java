package talletix;

import java.security.GeneralSecurityException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The DES block cipher (64-bit blocks, 8-byte keys; parity bits are ignored), one block at a
 * time. Chaining is left to CbcCipher and the EDE scheme to TripleDesCipher. The block
 * transform is the JDK's DES in ECB mode without padding.
 */
public class DesEngine extends SymmetricCipher
{
    public static final int BLOCK_SIZE = 8;

    protected Cipher encryptor;
    protected Cipher decryptor;

    public DesEngine()
        throws CryptoException
    {
        super();
    }

    public String getName()
    {
        return "DES";
    }

    public int getBlockSize()
    {
        return BLOCK_SIZE;
    }

    public void setRandom(ByteSourceRandom random, int bits)
    {
    }

    /** Chooses a random key. */
    public void initRandom(ByteSourceRandom random, int minBits)
        throws BadKeyException
    {
        byte[] key = new byte[BLOCK_SIZE];
        random.fillBytes(key);
        setKey(new RawKey(key));
    }

    public void setKey(Key key)
        throws BadKeyException
    {
        super.setKey(key);
        byte[] bytes = key.getEncoded();
        if (bytes == null || bytes.length < BLOCK_SIZE)
            throw new BadKeyException("DES key must be 8 bytes");
        try {
            SecretKeySpec spec = new SecretKeySpec(bytes, 0, BLOCK_SIZE, "DES");
            encryptor = Cipher.getInstance("DES/ECB/NoPadding");
            encryptor.init(Cipher.ENCRYPT_MODE, spec);
            decryptor = Cipher.getInstance("DES/ECB/NoPadding");
            decryptor.init(Cipher.DECRYPT_MODE, spec);
        }
        catch (GeneralSecurityException e) {
            throw new BadKeyException(e.toString());
        }
    }

    public void encryptBlock(byte[] plain, int po, byte[] cipher, int co)
        throws BadKeyException
    {
        if (encryptor == null)
            throw new BadKeyException("No DES key set");
        try {
            encryptor.doFinal(plain, po, BLOCK_SIZE, cipher, co);
        }
        catch (GeneralSecurityException e) {
            throw new BadKeyException(e.toString());
        }
    }

    public void decryptBlock(byte[] cipher, int co, byte[] plain, int po)
        throws BadKeyException
    {
        if (decryptor == null)
            throw new BadKeyException("No DES key set");
        try {
            decryptor.doFinal(cipher, co, BLOCK_SIZE, plain, po);
        }
        catch (GeneralSecurityException e) {
            throw new BadKeyException(e.toString());
        }
    }

    public String toString()
    {
        return "DES";
    }
}
