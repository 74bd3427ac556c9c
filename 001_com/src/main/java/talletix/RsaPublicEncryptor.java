package talletix;

import java.math.BigInteger;

public class RsaPublicEncryptor {
	protected RsaKey key;

	public RsaPublicEncryptor(RsaKey key) { this.key = key; }

	/**
	 * Raw RSA with the key's exponent (public, or private for a private key): value^e mod n.
	 * The value must lie in [0, n).
	 */
	public BigInteger applyPublicKey(BigInteger value) throws BadKeyException {
		BigInteger modulus = key.getModulus();
		BigInteger exponent = key.getExponent();
		if (modulus == null || exponent == null)
			throw new BadKeyException("RSA key is not initialised");
		if (value.signum() < 0 || value.compareTo(modulus) >= 0)
			throw new BadKeyException("Value out of range for the RSA modulus");
		return value.modPow(exponent, modulus);
	}
}
