/*
 * Holds a PBE salt and iteration count for PKCS12 ciphers, filled either from a PBEParameterSpec
 * or from encoded bytes. It hands them back as a spec or as an ASN.1 sequence of salt and count.
 */
package com.elronor.crossworks.provider.pkcs12;

import com.elronor.crossworks.asn1.IntegerType;
import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1OctetString;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.util.ByteUtil;

import java.io.IOException;
import java.math.BigInteger;
import java.security.AlgorithmParametersSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.spec.PBEParameterSpec;

//
// Implementation of AlgorithmParametersSpi for PBE algorithms
// used by PKCS12.
//

public class PbeParameters extends AlgorithmParametersSpi  {

	private byte[] salt; 
	private int iterationCount;
	
	protected byte[] engineGetEncoded() throws IOException {
		
		// Stash the parameters in a Sequence.
		Asn1Collection s = new Asn1Sequence();
		
		// The salt is written only when set. The decoding in engineInit(byte[]) expects the salt
		// as the first element and the count as the second.
		if (salt != null) s.addElement(new Asn1OctetString(salt));
		s.addElement(new IntegerType(iterationCount));

		return Asn1Coder.encodeToBytes(s);
	}

	// Ignore the format argument.
	protected byte[] engineGetEncoded(String format) throws IOException {
		return engineGetEncoded();
	}

	protected AlgorithmParameterSpec engineGetParameterSpec(Class paramSpec)
		throws InvalidParameterSpecException {

		PBEParameterSpec newSpec = new PBEParameterSpec(salt,iterationCount);
		// Any class that PBEParameterSpec is assignable to is accepted, so asking for
		// AlgorithmParameterSpec.class also returns the PBE spec; any other class fails.
		if (! paramSpec.isAssignableFrom(newSpec.getClass()))
			throw new InvalidParameterSpecException("Can't convert to " +
					"class " + paramSpec.getName() );
		return newSpec;
	}

	protected void engineInit(AlgorithmParameterSpec paramSpec) 
	throws InvalidParameterSpecException {

		if (paramSpec instanceof PBEParameterSpec) {
			PBEParameterSpec spec = (PBEParameterSpec) paramSpec;
			salt = spec.getSalt();
			iterationCount = spec.getIterationCount();
		} else {
			throw new InvalidParameterSpecException
				("Parameter must be PBEParameterSpec.");
		}
	}

	protected void engineInit(byte[] encodedParams) throws IOException {

		try {
        		Asn1Object o = Asn1Coder.decodeFromBytes(encodedParams);
			salt = (byte[]) o.getComponentAt(0).getValue(); 
			// The count is decoded as a BigInteger and narrowed with intValue, so only its low 32
			// bits are kept.
			iterationCount = ((BigInteger) o.getComponentAt(1).getValue()).intValue();

		} catch (Asn1Exception e) {
			// Decoding failures are reported as IOException, the only checked exception this
			// method may throw.
			throw new IOException("PBEParameters Decoding error: " + e.toString());
		}
	}

	protected void engineInit(byte[] encodedParams, String format)
		throws IOException {

		engineInit(encodedParams);
	}

	protected String engineToString() {

		StringBuffer buffer = new StringBuffer();
		// Prints the count, then the salt length and its hex form; the salt must already be set
		// when this runs.
		buffer.append( "\niteration count: " + iterationCount );
		buffer.append( "\nsalt: " + 
			salt.length + " bytes: " + 
			ByteUtil.bytesToHex( salt, 0, salt.length ) );
		return buffer.toString();
	}
}
