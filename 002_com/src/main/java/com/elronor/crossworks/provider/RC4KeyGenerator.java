/*
 * Generates random RC4 secret keys whose byte length is the bit strength rounded up to whole
 * bytes. The strength is 128 unless engineInit(int, SecureRandom) sets another value. Randomness
 * comes from the SecureRandom given to engineInit or, if none was given, one created on first use.
 */
package com.elronor.crossworks.provider;

import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class RC4KeyGenerator extends KeyGeneratorSpi 
{
	
	protected SecureRandom random;
	protected int strength = 128;

	//////////////////////////////////////
	//
	// RC4KeyGenerator::engineInit
	//
	//////////////////////////////////////

	protected void engineInit(SecureRandom random) 
	{
		this.random = random;
	}

	protected void engineInit(int bits, SecureRandom random) 
	{
		this.random = random;
		strength = bits;
	}

	protected void engineInit(AlgorithmParameterSpec paramSpec, SecureRandom random) throws InvalidAlgorithmParameterException 
	{
		// This overload always throws, so callers must initialize with a bit count or a
		// SecureRandom instead.
		throw new InvalidAlgorithmParameterException("No parameters are defined for RC4 keys");
	}

	//////////////////////////////////////
	//
	// RC4KeyGenerator::getRandom
	//
	//////////////////////////////////////

	protected SecureRandom getRandom() 
	{
		// A null random, whether never set or passed in as null, is replaced once and then reused
		// for later keys.
		if (random == null) {
			random = new SecureRandom();
		}
		return random;
	}

	//////////////////////////////////////
	//
	// RC4KeyGenerator::engineGenerateKey
	//
	//////////////////////////////////////

	protected SecretKey engineGenerateKey() 
	{
		// Rounds bits up to bytes: 128 gives 16 bytes, 40 gives 5 and 41 gives 6. A strength of 0
		// gives an empty array, which SecretKeySpec rejects with IllegalArgumentException.
		byte[] key = new byte[(strength+7)/8];
		getRandom().nextBytes(key);
		return new SecretKeySpec(key, "RC4"); 
	}

}
