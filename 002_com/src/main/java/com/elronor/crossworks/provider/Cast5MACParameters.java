package com.elronor.crossworks.provider;

import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.IntegerType;

import java.io.IOException;
import java.math.BigInteger;
import java.security.AlgorithmParametersSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

/**
 *	Algorithm-specific parameters for CAST5 MAC
 *	Cipher Block Chaining mode.
 *	<p>
 *	The structure for Cast5MACParameters is:
 *	<blockquote><pre>
 *	Cast5MACParameter ::=
 *	SEQUENCE
 *	{
 *		macLength INTEGER,
 *		keyLength INTEGER
 *	}
 *	</pre></blockquote>
 *	Both lengths are encoded in bits.
 *	
 *	@see com.elronor.crossworks.provider.Cast5MACParameterSpec
 */
public class Cast5MACParameters extends AlgorithmParametersSpi
{        
	private Asn1Dumper _cast5MACParameter;
	private int _macLength;
	private int _keyLength;


	/**
	 *	Get CAST5-specific parameters in their
	 *	ASN.1 DER-encoded form.
	 */
	protected byte[] engineGetEncoded()
		throws IOException
	{
		// construct structure
		Asn1Collection seq = new Asn1Sequence();

		seq.addElement(new IntegerType(_macLength*8));
		seq.addElement(new IntegerType(_keyLength*8));

		// encode to DER
		return Asn1Coder.encodeToBytes(seq);
	}


	/**
	 *	Get CAST5-specific parameters in their
	 *	ASN.1 DER-encoded form.
	 *	<b>Ignores the format.</b>
	 */
	protected byte[] engineGetEncoded(String format)
	throws IOException
	{
		return engineGetEncoded();
	}


	/**
	 *	Get the CAST5-specific parameter specification.
	 *	<p>
	 *	Throws if a Cast5MACParameterSpec cannot be
	 *	assigned to the requested class.
	 *
	 *	@return Cast5-specific parameter specification.
	 */
	protected AlgorithmParameterSpec engineGetParameterSpec(Class paramSpec)
		throws InvalidParameterSpecException
	{
		// build the parameterSpec
		Cast5MACParameterSpec spec = new Cast5MACParameterSpec(
											_macLength, _keyLength);

		// convert to the appropriate parameterSpec
		if (!paramSpec.isAssignableFrom(spec.getClass()))
		{
			throw new InvalidParameterSpecException(
							"Can't convert to class " + paramSpec.getName());
		}

		return spec;
	}


	/**
	 *	Initialize with CAST5-specific parameter specification.
	 */
	protected void engineInit(AlgorithmParameterSpec params)
		throws InvalidParameterSpecException
	{
		if (params instanceof Cast5MACParameterSpec)
		{
			Cast5MACParameterSpec castParams = (Cast5MACParameterSpec)params;
			
			_macLength = castParams.getMacLength();
			_keyLength = castParams.getKeyLength();
		}
		else
		{
			// wrong type of parameter
			throw new InvalidParameterSpecException(
							"Parameter must be " +
							"Cast5MACParameterSpec.");
		}
	}


	/**
	 *	Initialize from a DER-encoded representation.
	 */
	protected void engineInit(byte[] params)
		throws IOException
	{
		try
		{
			Asn1Dumper in = new Asn1Dumper(params);

			int componentNum = 0;

			// macLength is in bytes
			_macLength = ((BigInteger) in
										.getComponent(
												componentNum++
											).getValue()).intValue()/8;
			// keyLength is in bytes
			_keyLength = ((BigInteger) in
										.getComponent(
												componentNum++
											).getValue()).intValue()/8;
		}
		catch (Asn1Exception e)
		{
			throw new IOException("Cast5MACParameters Decoding error: " +
								   e.toString());
		}
	}


	/**
	 *	Initialize from a DER-encoded representation.
	 *	<b>Ignores the format.</b>
	 */
	protected void engineInit(byte[] params, String format)
		throws IOException
	{
		engineInit(params);
	}


	/**
	 *	Convert the contents to a human readable string.
	 *
	 *	@return string containing human readable contents.
	 */
	protected String engineToString()
	{
		StringBuffer ret = new StringBuffer();

		// macLength
		ret.append("\nmac length: " + _macLength);
		ret.append("\nkey length: " + _keyLength);

		return ret.toString();
	}
}
