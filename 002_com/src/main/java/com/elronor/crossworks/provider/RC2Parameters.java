package com.elronor.crossworks.provider;

import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Collection;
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

import javax.crypto.spec.RC2ParameterSpec;

public class RC2Parameters extends AlgorithmParametersSpi 
{

	/**
	 * Encoded values of the supported RC2 effective key sizes.
	 */
	private static int EFFECTIVE_KEY_40	 = 160;
	private static int EFFECTIVE_KEY_64	 = 120;
	private static int EFFECTIVE_KEY_128 = 58;

	private byte[] _iv;
	private int _effectiveKeyBits;

	/**
	 *  Returns the DER encoding of the RC2 parameter sequence
	 */

	protected byte[] engineGetEncoded() throws IOException 
	{
		Asn1Collection sequence = new Asn1Sequence();
		sequence.addElement(new IntegerType(getEffectiveLength(_effectiveKeyBits)));
		if (_iv != null) 
		{	
 			sequence.addElement(new Asn1OctetString(_iv));
		}

		
		return Asn1Coder.encodeToBytes(sequence);
	}

	/**
	 * Returns the DER encoding of the RC2 parameters
	 */

	protected byte[] engineGetEncoded(String format) throws IOException 
	{
		return engineGetEncoded();
	}

	/**
	 * Returns the parameters as a RC2ParameterSpec. If class is not something that RC2ParameterSpec
	 * can be converted to, throws an InvalidParameterSpecException
	 */

	protected AlgorithmParameterSpec engineGetParameterSpec(Class paramSpec) throws InvalidParameterSpecException 
	{
		RC2ParameterSpec spec = (_iv == null) ? new RC2ParameterSpec(_effectiveKeyBits) : new RC2ParameterSpec(_effectiveKeyBits, _iv);
	
		if ( paramSpec.isAssignableFrom(spec.getClass()) == false ) 
		{
			throw new InvalidParameterSpecException("Can't convert to class " + paramSpec.getName());
		}
		return spec;
	}

	/**
	 *  Initialize parameters with an instance of RC2ParameterSpec if paramSpec 
	 *  isn't an instance of RC2ParameterSpec, throw an InvalidParameterSpecException
	 */

	protected void engineInit(AlgorithmParameterSpec paramSpec) throws InvalidParameterSpecException 
	{
		if (paramSpec instanceof RC2ParameterSpec) 
		{
			RC2ParameterSpec spec = (RC2ParameterSpec) paramSpec;
			_iv = spec.getIV();
			_effectiveKeyBits = spec.getEffectiveKeyBits();
		} 
		else 
		{
			throw new InvalidParameterSpecException("Parameter must be RC2ParameterSpec.");
		}
	}

	/**
	 *  Initialize parameters with a Der encoding.  The input is a Der encoded RC2 parameter sequence.
	 */

	protected void engineInit(byte[] encoded) throws IOException 
	{
		try 
		{
			Asn1Object dumper = Asn1Coder.decodeFromBytes(encoded);
			if (dumper.matchesType(Asn1Tag.OCTET_STRING)) 
			{
				_iv = (byte[]) dumper.getValue();
			} 
			else 
			{
				_effectiveKeyBits = getActualLength(((BigInteger) dumper.getComponentAt(0).getValue()).intValue());
				if (_effectiveKeyBits == 0)
				{
					throw new IOException("RC2Parameters Decoding error: unknown effectiveKeyBits value");
				}
				_iv = (byte[]) dumper.getComponentAt(1).getValue();
			}

		} 
		catch (Asn1Exception e) 
		{
			throw new IOException("RC2Parameters Decoding error: " + e.toString());
		}
	}

	/**
	 * Initialize parameters with a Der encoding.  The input is a Der encoded RC2 parameter sequence.
	 */

	protected void engineInit(byte[] encoded, String format) throws IOException 
	{
		engineInit(encoded);
	}

	protected String engineToString() 
	{
		StringBuffer buf = new StringBuffer();
		buf.append("\neffective key bits: " + _effectiveKeyBits);
		buf.append("\nIV: " + (_iv == null ? "none" : _iv.length + " bytes: " + ByteUtil.bytesToHex(_iv, 0, 8)));
		return buf.toString();
	}

	/**
	  * Returns the actual RC2 key size (in bits) from the specified effectiveKeyBits value in the
  	  * parameters. This effectiveKeyBits value is a DER encoded value in the parameters
	*/

	protected int getActualLength(int effectiveKeyBits) 
	{
		int actualLength = 0;
		if (effectiveKeyBits == EFFECTIVE_KEY_40) 
		{
			actualLength = 40;
		} 
		else if (effectiveKeyBits == EFFECTIVE_KEY_64) 
		{
			actualLength = 64;
		} 
		else if (effectiveKeyBits == EFFECTIVE_KEY_128) 
		{
			actualLength = 128;
		} 
		else 
		{
			System.err.println("AlgorithmID.getEffectiveKeyBits() has an unknown effectiveKeyBits value: " + effectiveKeyBits);
		}
		return actualLength;
	}

	/**
	 *  Returns the effective RC2 key size (in bits) from the specified actualKeyBits value in the 
	 *  secret key. This effective key bits value is a DER encoded value in the AlgorithmId.
	 */

	protected int getEffectiveLength(int actualKeyBits) 
	{
		int effectiveLength = 0;
		if (actualKeyBits == 40) 
		{
			effectiveLength = EFFECTIVE_KEY_40;
		} 
		else if (actualKeyBits == 64) 
		{
			effectiveLength = EFFECTIVE_KEY_64;
		} 
		else if (actualKeyBits == 128) 
		{
			effectiveLength = EFFECTIVE_KEY_128;
		} 
		else 
		{
			System.err.println("AlgorithmID.getEffectiveKeyBits() has an unknown effectiveKeyBits value: " + actualKeyBits);
		}
		return effectiveLength;
	}
}
