package com.elronor.crossworks.provider;

import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1OctetString;
import com.elronor.crossworks.util.ByteUtil;

import java.io.IOException;
import java.security.AlgorithmParametersSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.spec.IvParameterSpec;

/**
 *	Algorithm-specific Initialization Vector Parameters
 *	<p>
 *	The structure for IvParameters is:
 *	<blockquote><pre>
 *	IvParameters ::= OCTET STRING
 *	</pre></blockquote>
 */
public class IvParameters extends AlgorithmParametersSpi
{
	private byte[] _iv;


	/**
	 *	Get DER-encoded form of Initialization Vectors
	 */
	protected byte[] engineGetEncoded()
	throws IOException
	{
		byte[] ret = null;

		if (_iv != null)
		{
			// encode
			ret = Asn1Coder.encodeToBytes(new Asn1OctetString(_iv));
		}

		return(ret);
	}


	/**
	 *	Get DER-encoded form of Initialization Vectors.
	 *	<b>Ignores the format.</b>
	 */
	protected byte[] engineGetEncoded(String format)
	throws IOException
	{
		return engineGetEncoded();
	}


	/**
	 *	Get Initialization Vector parameter specification.
	 *
	 *	@return Initialization Vector specification.
	 */
	protected AlgorithmParameterSpec engineGetParameterSpec(Class paramSpec)
		throws InvalidParameterSpecException
	{
		// build the parameterSpec
		IvParameterSpec spec = new IvParameterSpec(_iv);

		// convert to the appropriate parameterSpec
		if (!paramSpec.isAssignableFrom(spec.getClass()))
		{
			throw new InvalidParameterSpecException(
					"Can't convert to class " + paramSpec.getName());
		}

		return spec;
	}


	/**
	 *	Initialize with Initialization Vector parameter specification.
	 */
	protected void engineInit(AlgorithmParameterSpec params)
		throws InvalidParameterSpecException
	{
		if (params instanceof IvParameterSpec)
		{
			_iv = ((IvParameterSpec) params).getIV();
		}
		else
		{
			// wrong type of parameter
			throw new InvalidParameterSpecException(
							"Parameter must be " +
							"IvParameterSpec.");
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
			Asn1Object asn1Vector = (
					Asn1Coder.decodeFromBytes(params));

			_iv = (byte[]) asn1Vector.getValue();
		}
		catch (Asn1Exception e)
		{
			throw new IOException("IvParameters Decoding error: " +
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

		// IV
		ret.append("\nIV: " + _iv.length + " bytes: " +
				ByteUtil.bytesToHex(_iv, 0, 8));

		return ret.toString();
	}
}
