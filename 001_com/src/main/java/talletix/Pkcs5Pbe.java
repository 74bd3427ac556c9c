/*
 * Encrypts and decrypts byte arrays with DES-CBC under a key and IV derived from a password and
 * salt by repeated MD5 or MD2 hashing, and reads and writes the salt and iteration count as DER.
 * Both encrypt and decrypt rebuild the key from the current password, salt, iterationCount and
 * scheme fields, so these must be set, by a constructor or the setters, before either is called.
 * The algorithm id methods map the scheme to and from an OID, and the DER methods carry only the
 * salt and count.
 */
package talletix;

import talletix.ASN1.Asn1Tag;
import talletix.ASN1.Asn1Utils;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Pkcs5Pbe implements Encodable {
	public static final int SCHEME_MD2 = 0, SCHEME_MD5 = 1;

	protected byte[] password;
	protected byte[] salt;
	protected int iterationCount;
	/**
	 * Any value other than SCHEME_MD5 selects MD2 in encrypt and decrypt.
	 */
	protected int scheme = SCHEME_MD5;

//CONSTRUCTORS
	public Pkcs5Pbe() {}
	public Pkcs5Pbe(byte[] password, byte[] salt, int iterationCount, int scheme) {
		this.password = password;
		this.salt = salt;
		this.iterationCount = iterationCount;
		this.scheme = scheme;
	}

	public Pkcs5Pbe(byte[] password, byte[] salt, int iterationCount) {
		this(password, salt, iterationCount, SCHEME_MD5);
	}

//ENCODE/DECODE METHODS
	public byte[] encrypt(byte[] data) {
		// Key derivation: hash password then salt, then rehash the digest iterationCount-1 more
		// times; a count of 0 or 1 gives a single hash. Bytes 0-7 of the result become the DES key
		// and bytes 8-15 the IV, so the digest must be at least 16 bytes.
		Digest d;
		if (scheme == SCHEME_MD5) d = new Md5Digest();
		else d = new Md2Digest();
		d.updateBytes(password); d.updateBytes(salt); d.finish();
		byte[] keyIv = d.digest;
		for (int i = 0; i < iterationCount-1; i++) {
			d.reset(); d.updateBytes(keyIv); d.finish();
			keyIv = d.digest;
		}
		byte[] key = new byte[8], iv = new byte[8];
		System.arraycopy(keyIv, 0, key, 0, 8); System.arraycopy(keyIv, 8, iv, 0, 8);

		// Padding always adds 1 to 8 bytes, each holding the pad count: 13 bytes get three 3s to
		// make 16, while 16 bytes get eight 8s to make 24.
		byte[] tmp = new byte[8 - (data.length % 8)];
		ByteUtils.fill(tmp, (byte)tmp.length);
		byte[] buf2 = new byte[data.length + tmp.length];
		System.arraycopy(data, 0, buf2, 0, data.length);
		System.arraycopy(tmp, 0, buf2, data.length, tmp.length);

		try {
			CbcCipher cipher = new CbcCipher(new DesEngine(), iv);
			cipher.setKey(new RawKey(key, "DES-CBC"));
			return cipher.encrypt(buf2);
		} catch (CryptoException ex) {throw new IllegalStateException("Encryption failed: " + ex);}
	}

	public byte[] decrypt(byte[] encrypted) throws BadKeyException {
		if (encrypted.length % 8 != 0) throw new BadKeyException("Data length "+
			encrypted.length + " is not a multiple of 8");

		Digest d;
		if (scheme == SCHEME_MD5) d = new Md5Digest();
		else d = new Md2Digest();
		d.updateBytes(password); d.updateBytes(salt); d.finish();
		byte[] keyIv = d.digest;
		for (int i = 0; i < iterationCount-1; i++) {
			d.reset(); d.updateBytes(keyIv); d.finish();
			keyIv = d.digest;
		}
		byte[] key = new byte[8], iv = new byte[8];
		System.arraycopy(keyIv, 0, key, 0, 8); System.arraycopy(keyIv, 8, iv, 0, 8);

		byte[] result = new byte[0];
		try {
			CbcCipher cipher = new CbcCipher(new DesEngine(), iv);
			cipher.setKey(new RawKey(key, "DES-CBC"));
			result = cipher.decrypt(encrypted);
		} catch (CryptoException ex) {throw new BadKeyException("Decryption failed: " + ex);}
		// The last byte gives the pad count, masked to 0-255, and each of the last ln bytes must
		// equal it before they are stripped; a wrong password usually fails here.
		int ln = result[result.length - 1] & 0xff;
		if (ln < 1 || ln > 8)
			throw new BadKeyException("Invalid padding length " + ln);
		for (int i = result.length - ln; i < result.length; i++)
			if (result[i] != ln) throw new BadKeyException("Invalid padding string");

		byte[] tmp2 = new byte[result.length - ln];
		System.arraycopy(result, 0, tmp2, 0, tmp2.length);
		return tmp2;
	}

	/**
	 * Matches the size encrypt produces, so a multiple of 8 still grows by 8, e.g. 16 becomes 24.
	 */
	public int getPaddedLength(int length) {
		return length + 8 - length % 8;
	}

//SETTERS/GETTERS
	public void setScheme(int scheme) { this.scheme = scheme; }
	public int getScheme() { return scheme; }
	public void setPassword(byte[] password) { this.password = password; }
	public void setPassword(String password) { this.password = password.getBytes(); }
	public byte[] getPassword() { return password; }
	public void setSalt(byte[] salt) { this.salt = salt; }
	public byte[] getSalt() { return salt; }
	public void setIterationCount(int iterationCount) { this.iterationCount = iterationCount; }
	public int getIterationCount() { return iterationCount; }

//ALGORITHMIDENTIFIABLE
	public void parseAlgorithmId(int[] oid) throws BadKeyException {
		// The OID must start with OID_PKCS1, then 5, then 1 for MD2 or 3 for MD5; anything else is
		// rejected.
		if (!Asn1Utils.isOidPrefix(Asn1Utils.OID_PKCS1, oid))
			throw new BadKeyException("Unknown PKCS5 algorithm");
		if (oid[Asn1Utils.OID_PKCS1.length] != 5) //5 is PKCS5
			throw new BadKeyException("Unknown PKCS5 algorithm");
		switch (oid[Asn1Utils.OID_PKCS1.length + 1]) {
		case 1: scheme = SCHEME_MD2; break;
		case 3: scheme = SCHEME_MD5; break; //pbeWithMD5AndDES-CBC
		default: throw new BadKeyException("Unknown PKCS5 algorithm");
		}
	}

	public int[] getAlgorithmId() {
		// A new array is built on each call, so callers may modify the result.
		final int[] oid = new int[] {1, 2, 840, 113549, 1, 5, 1};
		if (scheme == SCHEME_MD5) oid[oid.length - 1] = 3;
		return oid;
	}

	public void writeDer(OutputStream out) throws IOException {
		// Both child headers are built first so the SEQUENCE header can carry their combined
		// length.
		final Asn1Tag tag1 = Asn1Utils.octetStringHeader(salt);
		final Asn1Tag tag2 = Asn1Utils.integerHeaderFromInt(iterationCount);
		Asn1Utils.sequenceHeader(tag1.totalLength() + tag2.totalLength()).writeDer(out);
		tag1.writeDer(out); out.write(salt);
		tag2.writeDer(out); Asn1Utils.writeInt(iterationCount, out);
	}

	public void readDer(InputStream in) throws IOException {
		final Asn1Tag tag = new Asn1Tag();
		// One tag object is reused: the first read consumes the SEQUENCE header and the second the
		// OCTET STRING header for the salt.
		tag.readDer(in); tag.readDer(in);
		salt = Asn1Utils.readOctets(tag, in);
		tag.readDer(in);
		// The INTEGER is narrowed with intValue, keeping only its low 32 bits.
		iterationCount = Asn1Utils.readBigInteger(tag, in).intValue();
	}

	public int derLength() {
		// Uses the same headers as writeDer so the reported size matches what it writes.
		final Asn1Tag tag1 = Asn1Utils.octetStringHeader(salt);
		final Asn1Tag tag2 = Asn1Utils.integerHeaderFromInt(iterationCount);
		return Asn1Utils.sequenceHeader(tag1.totalLength() + tag2.totalLength()).totalLength();
	}
}
