package com.elronor.crossworks.provider.pkcs12;

import java.security.AlgorithmParameterGeneratorSpi;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.PBEParameterSpec;

//
// Implementation of AlgorithmParameterGeneratorSpi for PBE algorithms
// used by PKCS12: a random salt of the given size and an iteration count.
//

public class PbeParameterGenerator extends AlgorithmParameterGeneratorSpi {

	private static final int ITERATION_COUNT = 2048;

	private int saltSize = 8;
	private SecureRandom random;

	protected void engineInit(int size, SecureRandom random) {
		saltSize = size;
		this.random = random;
	}

	protected void engineInit(AlgorithmParameterSpec genParamSpec,
			SecureRandom random) throws InvalidAlgorithmParameterException {
		throw new InvalidAlgorithmParameterException(
			"Give the salt size to init this generator.");
	}

	protected AlgorithmParameters engineGenerateParameters() {
		if (random == null)
			random = new SecureRandom();
		byte[] salt = new byte[saltSize];
		random.nextBytes(salt);

		try {
			AlgorithmParameters params = AlgorithmParameters.getInstance("PBE");
			params.init(new PBEParameterSpec(salt, ITERATION_COUNT));
			return params;
		} catch (Exception e) {
			throw new IllegalStateException("PBE parameters: " + e.getMessage());
		}
	}
}
