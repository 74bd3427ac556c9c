package com.elronor.crossworks.provider;

import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Asn1Tag;
import com.elronor.crossworks.asn1.IntegerType;

import java.io.IOException;
import java.math.BigInteger;
import java.security.AlgorithmParametersSpi;
import java.security.interfaces.DSAParams;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.DSAParameterSpec;
import java.security.spec.InvalidParameterSpecException;

/**
 *	Algorithm-specific parameters for DSA.
 *	<p>
 *	The structure for DSAParameters is:
 *	<blockquote><pre>
 *	Dss-Parms ::= SEQUENCE
 *	{
 *		p INTEGER,
 *		q INTEGER,
 *		g INTEGER
 *	}
 *	</pre></blockquote>
 */
public class DSAParameters extends AlgorithmParametersSpi
implements DSAParams
{
	private BigInteger generator;
	private BigInteger prime;
	private BigInteger subprime;
   

	/**
	 *	Constructor for DSA parameters.
	 */
	public DSAParameters()
	{
	}


	public BigInteger getG()
	{
		return generator;
	}


	public void setG(BigInteger g)
	{
		generator = g;
	}


	public BigInteger getP()
	{
		return prime;
	}


	public void setP(BigInteger p)
	{
		prime = p;
	}
	

	public BigInteger getQ()
	{
		return subprime;
	}


	public void setQ(BigInteger q)
	{
		subprime = q;
	}


	/**
	 *	Encode into an ASN.1 Object
	 *
	 *	@return a ASN.1 DER-encodable object.
	 */
	public Asn1Object toASN1Object()
	{
		Asn1Collection el = new Asn1Sequence();
		
		// p
		el.addElement(new IntegerType(getP()));
		
		// q
		el.addElement(new IntegerType(getQ()));
		
		// g
		el.addElement(new IntegerType(getG()));
		
		return el;
	}


	/**
	 *	Decode from an ASN.1 DER-encodable representation.
	 *
	 *	@param seq The ASN.1 sequence.
	 */
	public void decode(Asn1Object seq)
		throws Asn1Exception
	{
		if (!seq.matchesType(Asn1Tag.SEQUENCE))
			throw new Asn1Exception();

		int numComponents = seq.countComponents();

		if (numComponents < 3)
			throw new Asn1Exception();

		// prime
		setP( (BigInteger) seq.getComponentAt(0).getValue());

		// subprime
		setQ( (BigInteger) seq.getComponentAt(1).getValue());

		// generator
		setG( (BigInteger) seq.getComponentAt(2).getValue());
	}


	/**
	 *	Get DSA-specific parameters in their ASN.1 DER-encoded form.
	 */
	protected byte[] engineGetEncoded()
		throws IOException
	{
		// encode to DER
		return Asn1Coder.encodeToBytes(toASN1Object());
	}


	/**
	 *	Get DSA-specific parameters in their ASN.1 DER-encoded form.
	 *	<b>Ignores the format.</b>
	 */
	protected byte[] engineGetEncoded(String format)
	throws IOException
	{
		return engineGetEncoded();
	}


	/**
	 *	Get DSA-specific parameter specification.
	 *
	 *	@return DSA-specific parameter specification.
	 */
	protected AlgorithmParameterSpec engineGetParameterSpec(Class paramSpec)
		throws InvalidParameterSpecException
	{
		// build the parameterSpec
		DSAParameterSpec spec = new DSAParameterSpec(
											getP(),
											getQ(),
											getG());

		// convert to the appropriate parameterSpec
		if (!paramSpec.isAssignableFrom(spec.getClass()))
		{
			throw new InvalidParameterSpecException(
							"Can't convert to class " + paramSpec.getName());
		}

		return spec;
	}


	/**
	 *	Initialize with DSA-specific parameter specification.
	 */
	protected void engineInit(AlgorithmParameterSpec params)
		throws InvalidParameterSpecException
	{
		// MUST Be of the proper type
		if (params instanceof DSAParameterSpec)
		{
			DSAParameterSpec dsaParams = (DSAParameterSpec) params;

			// set the generator
			setG( dsaParams.getG() );

			// set the prime
			setP(dsaParams.getP() );

			// set the subprime
			setQ(dsaParams.getQ() );
		}
		else
		{
			// wrong type of parameter
			throw new InvalidParameterSpecException(
							"Parameter must be " +
							"DSAParameterSpec.");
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
			decode(Asn1Coder.decodeFromBytes(params));
		}
		catch (Asn1Exception e)
		{
			throw new IOException("DSAParameters Decoding error: " + e.toString());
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

		// generator
		ret.append("\n");
		ret.append("G: ").append( getG().toString(16) ).append("\n");
				
		// prime
		ret.append("P: ").append( getP().toString(16) ).append("\n");
		
		// subprime
		ret.append("Q: ").append( getQ().toString(16) ).append("\n");

		return ret.toString();
	}
}
