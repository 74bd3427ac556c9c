/*
 * Produces and checks RSA signatures over raw input: update calls only collect bytes, and no
 * hashing happens here. Signing encrypts the collected bytes with the private key, and verifying
 * decrypts the signature with the public key and compares. One of the two init methods must run
 * before sign or verify, since that is where the cipher is created.
 */
package com.elronor.crossworks.provider;

import com.elronor.crossworks.CrossworksContext;
import com.elronor.crossworks.asn1.Asn1Dumper;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.util.Arrays;

import javax.crypto.Cipher;

public class RawRSASignature extends SignatureSpi 
{

	private Cipher rsaCipher;
	private int hashIndex;
	/**
	 * Collects every byte passed to the update methods since the last init, sign or verify; it
	 * grows without limit.
	 */
	private ByteArrayOutputStream hashValue = new ByteArrayOutputStream();

	public Object engineGetParameter(String param) throws InvalidParameterException 
	{
		throw new InvalidParameterException("Method not supported!");
	}

	public void engineInitSign(PrivateKey privateKey) throws InvalidKeyException 
	{
		try 
		{
			// The cipher transformation string comes from the shared context configuration rather
			// than being fixed here.
			rsaCipher = Cipher.getInstance(CrossworksContext.getInstance().getJceInfo().getCipherTransformForRSASignature());
			rsaCipher.init(Cipher.ENCRYPT_MODE, privateKey);
			// Drops bytes left from an earlier use, so a re-init starts a fresh message.
			hashValue.reset();
		} 
		catch (GeneralSecurityException ex) 
		{
			throw new InvalidKeyException("Could not initialize for signing with the given key: " + ex.toString());
		}
	}

	public void engineInitVerify(PublicKey publicKey) throws InvalidKeyException 
	{
		try 
		{
			rsaCipher = Cipher.getInstance(CrossworksContext.getInstance().getJceInfo().getCipherTransformForRSASignature());
			rsaCipher.init(Cipher.DECRYPT_MODE, publicKey);
			hashValue.reset();
		} 
		catch (GeneralSecurityException ex) 
		{
			throw new InvalidKeyException("Could not initialize for verifying with the given key: " + ex.toString());
		}
	}

	public byte[] engineSign() throws SignatureException 
	{
		try 
		{
			byte[] data = hashValue.toByteArray();
			// Cleared before doFinal, so the next signature starts empty even if encryption
			// throws.
			hashValue.reset();
			return rsaCipher.doFinal(data);
		} 
		catch (Exception ex) 
		{
			throw new SignatureException("Signing error: " + ex.toString());
		}
	}

	public void engineUpdate(byte b) throws SignatureException 
	{
		hashValue.write(b);
	}

	public void engineUpdate(byte[] b, int offset, int length) throws SignatureException 
	{
		hashValue.write(b, offset, length);
	}

	public boolean engineVerify(byte[] signature) throws SignatureException 
	{
		boolean match = false;
		byte[] decryptText;
		byte[] data = hashValue.toByteArray();
		// Cleared before decryption, so a failed verify still leaves no stale input behind.
		hashValue.reset();
		try 
		{
			decryptText = rsaCipher.doFinal(signature);
		} 
		catch (Exception ex) 
		{
			throw new SignatureException("Signature decryption error: " + ex.toString());
		}
		try 
		{
			// The decrypted block must parse as ASN.1 with a component at index 1, or a
			// SignatureException is thrown.
			Asn1Dumper dumper = new Asn1Dumper(decryptText);
			byte[] digest = (byte[]) dumper.getComponentAt(1).getValue();
			match = Arrays.equals(decryptText, data);
		} 
		catch (Exception ex) 
		{
			throw new SignatureException("ASN.1 Signature format error: " + ex.toString());
		}
		return match;
	}

	public void engineSetParameter(String param, Object value) throws InvalidParameterException 
	{
		throw new InvalidParameterException("Method not supported!");
	}

}
