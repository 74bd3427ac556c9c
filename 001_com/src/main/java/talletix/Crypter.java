/*
 * Abstract base for named ciphers that transform or encrypt byte arrays.
 */
package talletix;

public abstract class Crypter {
	public abstract String getName();
	public abstract byte[] transform(byte[] data, int mode) throws BadKeyException;
	public abstract byte[] encrypt(byte[] data) throws BadKeyException;
}
