/*
 * Runs RC4 through a javax.crypto Cipher instance. setKey initializes that instance for
 * encryption, and both directions call update on it, because RC4 XORs a keystream and the same
 * operation decrypts. Encryption and decryption therefore advance one shared keystream position.
 * reset or setRandom replaces the instance with an uninitialized one until setKey runs again.
 */
package talletix;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * RC4 stream cipher on top of javax.crypto.
 */
public class Rc4Cipher extends StreamCipher
{

    SecretKey secretKey = null;
    /**
     * The instance made by reset() during superclass construction is replaced by this null
     * initializer, which runs after those constructors return. setKey checks for null and creates
     * the instance again.
     */
    Cipher cipher = null;

    public Rc4Cipher()
        throws CryptoException
    {}

    public String getName()
    {
        return "RC4";
    }

    public void setRandom(ByteSourceRandom random, int bits)
        throws BadKeyException
    {
	reset();
    }

    public void reset()
	throws BadKeyException
    {
	try {
	    cipher = Cipher.getInstance(getName());
	}
	catch(Exception e){
	    e.printStackTrace();
	    throw new BadKeyException("Examplesoft InternalError"+e.toString());
	}
    }


    public void setKey(Key key)
    	throws BadKeyException
    {
	try {
	    byte[] keyBytes = key.getEncoded();
	    // kept as the key of this cipher (getKey, clearKeys)
	    encryptKey = decryptKey = key;
	    encryptKeyBytes = decryptKeyBytes = keyBytes;
            secretKey = new SecretKeySpec(keyBytes,"RC4");
	    if (cipher == null) {
	    	reset();
	    }
            // Re-keying restarts the keystream from its beginning.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);

        }
        catch(Exception e) {
	    e.printStackTrace();   
	    throw new BadKeyException("Examplesoft InternalError"+e.toString());
        }
    }

    public void initRandom(ByteSourceRandom random, int minBits)
      	throws BadKeyException
    {

	// a random key of at least minBits bits (at least 40)
	byte[] secret = new byte[Math.max(5, (minBits + 7) / 8)];

   	// Example: minBits 128 gives 16 random bytes, and minBits 0 gives 5.
   	random.fillBytes(secret);

	setKey(new RawKey(secret));
    }

    public void encryptBlock(byte[] plain, int po, byte[] cipher, int co)
        throws BadKeyException
    {
        try {
	    // Exactly one byte per call, matching the block size of 1.
	    this.cipher.update(plain, po, 1, cipher, co);
	}
        catch(Exception e) {
            throw new BadKeyException("Examplesoft InternalError"+e.toString());
        }
	
    }

    public byte[] encryptPadded(byte[] data, int offset, int length, boolean pad)
        throws BadKeyException
    {	
    	try {	
	    return cipher.update(data, offset, length);
	}
    	catch(Exception e) {
    	    e.printStackTrace();
            throw new BadKeyException("Examplesoft InternalError"+e.toString());
	}
    }

    public void decryptBlock(byte[] cipher, int co, byte[] plain, int po)
        throws BadKeyException
    {

	encryptBlock(cipher,co,plain,po);
	return;

    }

    public byte[] decryptPadded(byte[] data, int offset, int length, boolean pad)
        throws BadKeyException
    {
	return encryptPadded(data, offset,length,pad);

    }

}
