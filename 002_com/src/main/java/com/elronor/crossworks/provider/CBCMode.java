/*
 * Implements CBC chaining around the wrapped cipher's single-block methods. buffer holds the
 * chaining value: it starts as the IV and is then replaced by each ciphertext block. Each block is
 * XORed with buffer before encryption or after decryption, so init must run first and blocks must
 * be processed in order.
 */
package com.elronor.crossworks.provider;

import java.security.InvalidParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;

public class CBCMode extends Mode
{
	
	protected byte[] buffer;
	
	public CBCMode(BlockCipher wrapped)
	{
		super("CBC", wrapped);
	}
	
	protected void init(int mode, AlgorithmParameterSpec paramSpec, SecureRandom random) 
	{
		if (paramSpec != null)
		{
			if (paramSpec instanceof IvParameterSpec)
			{
				// The IV is cloned so that later changes to the caller's array do not alter the
				// chaining. Spec types other than these two throw InvalidParameterException.
				buffer = (byte[]) ((IvParameterSpec)paramSpec).getIV().clone();
			}
			else if (paramSpec instanceof RC2ParameterSpec)
			{
				buffer = (byte[]) ((RC2ParameterSpec)paramSpec).getIV().clone();
			}
			else
			{
				throw new InvalidParameterException();
			}
		}
		else
		{
			// Without parameters, a random block-sized IV is drawn, from a new SecureRandom when
			// none was given. The caller must obtain that IV afterwards to be able to decrypt.
			if (random == null)
				random = new SecureRandom();
			
			buffer = new byte[wrappedCipher.getBlockSize()];
			random.nextBytes(buffer);
		}
		
		// iv keeps the starting value separately because buffer changes with every block.
		iv = (byte[]) buffer.clone();
	}
	
	protected int encryptBlock(byte[] input, int inputOffset, int inputBlockLen, byte[] output, int outputOffset)
	{
		int blockSize = wrappedCipher.getBlockSize();
		byte[] toEncrypt = new byte[blockSize];

		for (int i=0; i<blockSize; i++)
			toEncrypt[i] = (byte) (input[inputOffset + i] ^ buffer[i]);

		wrappedCipher.engineEncryptBlock(toEncrypt, 0, toEncrypt.length, output, outputOffset);

		// The ciphertext just written becomes the chaining value for the next block.
		System.arraycopy(output, outputOffset, buffer, 0, blockSize);

		return blockSize;
	}

	protected int decryptBlock(byte[] input, int inputOffset, int inputBlockLen, byte[] output, int outputOffset)
	{
		int blockSize = wrappedCipher.getBlockSize();
		byte[] toDecrypt = new byte[blockSize];
		byte[] decrypted = new byte[blockSize];

		// The ciphertext is copied before output is written, so decrypting in place still leaves
		// the right chaining value in buffer.
		System.arraycopy(input, inputOffset, toDecrypt, 0, blockSize);

		wrappedCipher.engineDecryptBlock(toDecrypt, 0, toDecrypt.length, decrypted, 0);

		for (int i=0; i<blockSize; i++)
				output[outputOffset+i] = (byte) (decrypted[i] ^ buffer[i]);

		System.arraycopy(toDecrypt, 0, buffer, 0, blockSize);
		return blockSize;
	}
}
