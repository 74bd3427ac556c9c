/*
 * Holds a CRMF-style EncryptedValue: an encrypted payload, an encrypted session key and the
 * algorithms needed to recover them. decode accepts two ASN.1 layouts and records which one it saw
 * in format, and toASN1Object writes the same layout back, so a decode/encode round trip keeps
 * field order. decrypt and decryptWithAlg unwrap the session key with a private key, then use it
 * with symmAlg to decrypt encValue. Both need encSymmKey, symmAlg and encValue to have been
 * decoded first.
 */
package com.elronor.crossworks.pkix;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.asn1.Asn1BitString;
import com.elronor.crossworks.asn1.Asn1ByteArray;
import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1OctetString;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Asn1Tag;
import com.elronor.crossworks.asn1.TaggedObject;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.util.StringUtil;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptedValue {
	public EncryptedValue() {
	}

	public EncryptedValue(Asn1Object o) throws Asn1Exception {
		decode(o);
	}

	public EncryptedValue(byte buf[]) throws Asn1Exception {
		decode(Asn1Coder.decodeFromBytes(buf));
	}

	public void decode(Asn1Object o) throws Asn1Exception {
		int compNum = 0;
		Asn1Object field = o.getComponentAt(compNum++);
		// format 1: tagged fields first, encValue last
		if (field.matchesType(Asn1Tag.CONTEXT_SPECIFIC)) {
			// Layout 1: every component except the last is a context-tagged field, and the last
			// component is the encrypted value. For example [1] symmAlg, [2] key, BIT STRING gives
			// count 3, so the loop reads indexes 0 and 1, and index 2 becomes encValue.
			format = 1;
			int count = o.countComponents();
			// Starts at 0, so the first tagged field already fetched is read again here; tags 0 to
			// 4 are accepted and any other tag aborts decoding.
			for (int i = 0; i < count - 1; i++) {
				field = o.getComponentAt(i);
				if (field.getTag() == 0)
					intendedAlg = new AlgorithmIdentifier(
							(Asn1Object) field.getValue());
				else if (field.getTag() == 1)
					symmAlg = new AlgorithmIdentifier(
							(Asn1Object) field.getValue());
				else if (field.getTag() == 2)
					encSymmKey = (Asn1BitString) ((TaggedObject) field)
							.decodeAs(Asn1Tag.BIT_STRING);
				else if (field.getTag() == 3)
					keyAlg = new AlgorithmIdentifier(
							(Asn1Object) field.getValue());
				else if (field.getTag() == 4)
					valueHint = (Asn1OctetString) field.getValue();
				else
					throw new Asn1Exception(
							"Unsupported EncryptedValue field");
			}

			// The cast requires the final component to already be a BIT STRING object; a different
			// type fails with ClassCastException.
			encValue = (Asn1BitString) o.getComponentAt(count - 1);
		} else {
			// format 0: encValue first, tagged fields after it
			format = 0;
			// Layout 0: the first component carries the raw encrypted bytes, which are rewrapped
			// as a BIT STRING.
			encValue = new Asn1BitString((byte[]) field.getValue());
			// Continues after the value component; only tags 0 to 3 are accepted here, and the key
			// under tag 2 is rebuilt from the inner object's raw bytes.
			for (int i = compNum; i < o.countComponents(); i++) {
				field = o.getComponentAt(i);
				if (field.getTag() == 0)
					intendedAlg = new AlgorithmIdentifier(
							(Asn1Object) field.getValue());
				else if (field.getTag() == 1)
					symmAlg = new AlgorithmIdentifier(
							(Asn1Object) field.getValue());
				else if (field.getTag() == 2)
					encSymmKey = new Asn1BitString(
							(byte[]) ((Asn1Object) field.getValue()).getValue());
				else if (field.getTag() == 3)
					keyAlg = new AlgorithmIdentifier(
							(Asn1Object) field.getValue());
				else
					throw new Asn1Exception(
							"Unsupported EncryptedValue field");
			}

		}
	}

	/**
	 * A new instance has format 0, so a value built without decode encodes with encValue first.
	 */
	public Asn1Object toASN1Object() throws Asn1Exception {
		Asn1Collection retobj = new Asn1Sequence();
		// The order here mirrors decode for each format, so the output can be read back into the
		// same layout.
		if (format == 0) {
			retobj.addElement(encValue);
			if (intendedAlg != null)
				retobj.addElement(new TaggedObject(0, intendedAlg
						.toASN1Object()));
			if (symmAlg != null)
				retobj.addElement(new TaggedObject(1, symmAlg.toASN1Object()));
			if (encSymmKey != null)
				retobj.addElement(new TaggedObject(2, encSymmKey));
			if (keyAlg != null)
				retobj.addElement(new TaggedObject(3, keyAlg.toASN1Object()));
		} else {
			if (intendedAlg != null)
				retobj.addElement(new TaggedObject(0, intendedAlg
						.toASN1Object()));
			if (symmAlg != null)
				retobj.addElement(new TaggedObject(1, symmAlg.toASN1Object()));
			if (encSymmKey != null)
				retobj.addElement(new TaggedObject(2, encSymmKey));
			if (keyAlg != null)
				retobj.addElement(new TaggedObject(3, keyAlg.toASN1Object()));
			if (valueHint != null)
				retobj.addElement(new TaggedObject(4, valueHint));
			retobj.addElement(encValue);
		}
		return retobj;
	}

	/**
	 * The key algorithm comes from the decoded keyAlg when present, otherwise from the private
	 * key's algorithm name.
	 */
	public byte[] decrypt(PrivateKey privatekey)
			throws GeneralSecurityException {
		Asn1ByteArray valueToDecrypt = getEncValue();
		AlgorithmIdentifier symmAlgId = getSymmAlg();
		Asn1ByteArray keyToDecrypt = getEncSymmKey();
		AlgorithmIdentifier keyAlgId = AlgorithmIdentifier
				.getInstance(privatekey.getAlgorithm());
		AlgorithmIdentifier keyAlg = this.keyAlg;
		// Differing identifiers are tolerated only when both are RSA variants, for example an RSA
		// keyAlg with an RSA private key; any other mismatch throws GeneralSecurityException.
		if (keyAlg == null)
			keyAlg = keyAlgId;
		else if ((!AlgorithmIdentifier.isRSA(keyAlg) || !AlgorithmIdentifier
				.isRSA(keyAlgId))
				&& !keyAlg.equals(keyAlgId))
			throw new GeneralSecurityException("" + "EncryptedValue's keyAlg <"
					+ keyAlg + "> != <" + keyAlgId + ">");
		Cipher cipher = Cipher.getInstance(keyAlg.getTransformation());
		// Mode 2 is Cipher.DECRYPT_MODE; the private key unwraps the session key bytes.
		cipher.init(2, privatekey);
		byte sessionKey[] = cipher.doFinal((byte[]) keyToDecrypt.getValue());
		// The recovered bytes become a secret key for the symmetric algorithm's base name, while
		// the full transformation string selects the cipher below.
		SecretKeySpec skeys = new SecretKeySpec(sessionKey, symmAlgId.getTransformationAlgorithm());
		cipher = Cipher.getInstance(symmAlgId.getTransformation());
		AlgorithmParameterSpec parms = symmAlgId.getAlgorithmParameterSpec();
		// Without decoded parameters, an 8-byte all-zero IV is used, which matches a 64-bit block
		// cipher.
		if (parms == null) {
			byte iv[] = new byte[8];
			parms = new IvParameterSpec(iv);
		}
		cipher.init(2, skeys, parms);
		return cipher.doFinal((byte[]) valueToDecrypt.getValue());
	}

	/**
	 * Same two-step decryption as decrypt, but the caller's algorithm picks the key-unwrapping
	 * cipher, with no check against the stored keyAlg.
	 */
	public byte[] decryptWithAlg(AlgorithmIdentifier algid,
			PrivateKey privatekey) throws GeneralSecurityException {
		Asn1ByteArray valueToDecrypt = getEncValue();
		AlgorithmIdentifier symmAlgId = getSymmAlg();
		Asn1ByteArray keyToDecrypt = getEncSymmKey();
		Cipher cipher = Cipher.getInstance(algid.getTransformation());
		cipher.init(2, privatekey);
		byte sessionKey[] = cipher.doFinal((byte[]) keyToDecrypt.getValue());
		SecretKeySpec skeys = new SecretKeySpec(sessionKey, symmAlgId.getTransformationAlgorithm());
		cipher = Cipher.getInstance(symmAlgId.getTransformation());
		AlgorithmParameterSpec parms = symmAlgId.getAlgorithmParameterSpec();
		if (parms == null) {
			byte iv[] = new byte[8];
			parms = new IvParameterSpec(iv);
		}
		cipher.init(2, skeys, parms);
		return cipher.doFinal((byte[]) valueToDecrypt.getValue());
	}

	public Asn1BitString getEncValue() {
		return encValue;
	}

	public AlgorithmIdentifier getIntendedAlg() {
		return intendedAlg;
	}

	public AlgorithmIdentifier getSymmAlg() {
		return symmAlg;
	}

	public Asn1BitString getEncSymmKey() {
		return encSymmKey;
	}

	public AlgorithmIdentifier getKeyAlg() {
		return keyAlg;
	}

	public Asn1OctetString getValueHint() {
		return valueHint;
	}

	public String toString() {
		return describe(false);
	}

	/**
	 * encValue must be set, since its bytes are read without a null check; each binary field is
	 * shown as its length followed by wrapped hex.
	 */
	public String describe(boolean depth) {
		StringBuffer retBuff = new StringBuffer();
		byte tmpBuf[] = (byte[]) encValue.getValue();
		String bufHex1 = StringUtil.wrapLine(ByteUtil.bytesToHex(tmpBuf));
		retBuff.append("EncryptedValue.encValue: " + "length=" + tmpBuf.length
				+ ",\n" + bufHex1 + "\n");
		if (intendedAlg != null)
			retBuff.append("EncryptedValue.intendedAlg: " + intendedAlg + "\n");
		if (symmAlg != null)
			retBuff.append("EncryptedValue.symmAlg: " + symmAlg + "\n");
		if (encSymmKey != null) {
			tmpBuf = (byte[]) encSymmKey.getValue();
			String bufHex2 = StringUtil.wrapLine(ByteUtil.bytesToHex(tmpBuf));
			retBuff.append("EncryptedValue.encSymmKey: " + "length="
					+ tmpBuf.length + ",\n" + bufHex2 + "\n");
		}
		if (keyAlg != null)
			retBuff.append(""
					+ "EncryptedValue.keyAlg: " + keyAlg + "\n");
		if (valueHint != null)
			retBuff.append(""
					+ "EncryptedValue.valueHint: "
					+ ByteUtil.bytesToHex((byte[]) valueHint.getValue()) + "\n");
		return retBuff.toString();
	}

	/**
	 * 0 means the encrypted value comes first; 1 means the tagged fields come first and the value
	 * last.
	 */
	private int format;
	private Asn1BitString encValue;
	private AlgorithmIdentifier intendedAlg;
	private AlgorithmIdentifier symmAlg;
	private Asn1BitString encSymmKey;
	private AlgorithmIdentifier keyAlg;
	private Asn1OctetString valueHint;
}
