package com.elronor.crossworks.provider;

import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1OctetString;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Asn1Tag;
import com.elronor.crossworks.asn1.IntegerType;
import com.elronor.crossworks.util.ByteUtil;

import java.io.IOException;
import java.math.BigInteger;
import java.security.AlgorithmParametersSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

/**
 *	Algorithm-specific parameters for CAST5 in
 *	Cipher Block Chaining mode.
 *	<p>
 *	The structure for Cast5CBCParameters is:
 *	<blockquote><pre>
 *	Cast5CBCParameter ::=
 *	SEQUENCE
 *	{
 *		IV OCTET STRING OPTIONAL,
 *		keyLength INTEGER
 *	}
 *	</pre></blockquote>
 */
public class Cast5CBCParameters extends AlgorithmParametersSpi
{        
	private byte[] _iv;
	private int _keyLength;


	/**
	 *	Get Cast-specific parameters in their ASN.1 DER-encoded form.
	 */
	protected byte[] engineGetEncoded()
		throws IOException
	{
		// construct structure
		Asn1Collection seq = new Asn1Sequence()
	;
		if (_iv != null)
		{
			seq.addElement(new Asn1OctetString(_iv));
		}

		seq.addElement(new IntegerType(_keyLength));

		// encode to DER
		return Asn1Coder.encodeToBytes(seq);
	}


	/**
	 *	Get Cast-specific parameters in their ASN.1 DER-encoded form.
	 *	<b>Ignores the format.</b>
	 */
	protected byte[] engineGetEncoded(String format)
	throws IOException
	{
		return engineGetEncoded();
	}


	/**
	 *	Get Cast-specific parameter specification.
	 *
	 *	@return Cast-specific parameter specification.
	 */
	protected AlgorithmParameterSpec engineGetParameterSpec(Class paramSpec)
		throws InvalidParameterSpecException
	{
		// build the parameterSpec
		Cast5CBCParameterSpec spec = new Cast5CBCParameterSpec(
				_iv, _keyLength);

		// convert to the appropriate parameterSpec
		if (!paramSpec.isAssignableFrom(spec.getClass()))
		{
			throw new InvalidParameterSpecException(
					"Can't convert to class " + paramSpec.getName());
		}

		return spec;
	}


	/**
	 *	Initialize with Cast-specific parameter specification.
	 */
	protected void engineInit(AlgorithmParameterSpec params)
		throws InvalidParameterSpecException
	{
		if (params instanceof Cast5CBCParameterSpec)
		{
			Cast5CBCParameterSpec castParams =
				(Cast5CBCParameterSpec) params;

			_iv = castParams.getIV();
			_keyLength = castParams.getKeyLength();
		}
		else
		{
			// wrong type of parameter
			throw new InvalidParameterSpecException(
					"Parameter must be " +
					"Cast5CBCParameterSpec.");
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
			int x = 0;
			Asn1Dumper in = new Asn1Dumper(params);

			Asn1Object el = in.getComponent(x++);
			if (el.matchesType(Asn1Tag.OCTET_STRING))
				_iv = (byte[])el.getValue();
			else
				x--;

			_keyLength = (
				(BigInteger) in.getComponent(x++).getValue()).intValue();
		}
		catch (Asn1Exception e)
		{
			throw new IOException("Cast5CBCParameters Decoding error: " +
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
	 *	@return human-readable string.
	 */
	protected String engineToString()
	{
		StringBuffer ret = new StringBuffer();

		// iv
		if (_iv != null)
			ret.append("\nIV: " + _iv.length + " bytes: " +
					ByteUtil.bytesToHex(_iv, 0, 8));

		// key length
		ret.append("\nkey length: " + _keyLength);

		return ret.toString();
	}
}
