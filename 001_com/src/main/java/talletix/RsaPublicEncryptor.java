package talletix;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class RsaPublicEncryptor {
	protected RsaKey key;

	public RsaPublicEncryptor(RsaKey key) { this.key = key; }

	/** Raw RSA with the public key; the value is left-padded with zeros to twice the modulus byte length. */
	public BigInteger applyPublicKey(BigInteger value) throws BadKeyException {
		try {
			byte[] sigBuffer = new byte[key.getModulus().bitLength() / 8 * 2];
			ByteUtils.fill(sigBuffer, (byte)0);
			byte[] array = value.toByteArray();
			System.arraycopy(array, 0, sigBuffer, sigBuffer.length - array.length, array.length);

			RSAPublicKeySpec ks = new RSAPublicKeySpec(key.getModulus(), key.getExponent());
			PublicKey pub = KeyFactory.getInstance("RSA").generatePublic(ks);
			Cipher c = Cipher.getInstance("RSA/ECB/NoPadding");
			c.init(Cipher.ENCRYPT_MODE, pub);
			array = new byte[sigBuffer.length];
			int ln = c.doFinal(sigBuffer, 0, sigBuffer.length, array, 0);
			byte[] array2 = new byte[ln];
			System.arraycopy(array, 0, array2, 0, ln);
			return new BigInteger(1, array2);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new BadKeyException("Examplesoft InternalError " + ex.toString());
		}
	}
}
