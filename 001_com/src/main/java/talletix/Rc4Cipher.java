package talletix;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.SecretKeySpec;

/**
 * RC4 stream cipher on top of javax.crypto.
 */
public class Rc4Cipher extends StreamCipher
{

    SecretKey secretKey = null;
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
            secretKey = new SecretKeySpec(keyBytes,"RAW");
	    if (cipher == null) {
	    	reset();
	    }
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

	byte[] secret = new byte[minBits];

   	random.fillBytes(secret);

  	try {
  	    SecretKeySpec des36 = new SecretKeySpec(secret, 0, secret.length, 
	    						"DES");
	    SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
	    secretKey = factory.generateSecret(des36);
	    cipher.init(Cipher.ENCRYPT_MODE, secretKey);
	}
	catch(Exception e){
	    e.printStackTrace();
            throw new BadKeyException("Examplesoft InternalError"+e.toString());
        }
    }

    public void encryptBlock(byte[] plain, int po, byte[] cipher, int co)
        throws BadKeyException
    {
        try {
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
