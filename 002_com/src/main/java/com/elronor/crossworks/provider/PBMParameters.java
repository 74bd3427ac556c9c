package com.elronor.crossworks.provider;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1OctetString;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.IntegerType;
import com.elronor.crossworks.util.ByteUtil;

import java.io.IOException;
import java.math.BigInteger;
import java.security.AlgorithmParametersSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

/**
 * The PBMParameters interface is used to manage algorithm parameters for
 * the PasswordBasedMac class. The following parameters
 * can be managed using this interface:
 * <ul>
 * <li>salt
 * <li>One-Way Function algorithm (OWF)
 * <li>iteration count
 * <li>MAC algorithm to apply to key
 * </ul>
 **/

public class PBMParameters
	extends AlgorithmParametersSpi
{
	/**
	 * These fields stay null or zero until one of the engineInit methods runs. engineGetEncoded
	 * and engineToString dereference _owf and _mac, so they need a prior engineInit.
	 */
	private byte[] _salt;
	private AlgorithmIdentifier _owf;
	private int _iterationCount;
	private AlgorithmIdentifier _mac;

	/**
	 * Returns the parameters in their primary encoding format stored according to their
	 * ASN1 definition.
	 *
	 * @return the parameters encoded using their primary encoding format.
	 *
	 * @exception IOException if the parameters cannot be encoded.
	 */
	protected byte[] engineGetEncoded() throws IOException
	{
		/*
		 * This is the structure for the parameters.
		 * PBMParameter ::= SEQUENCE {
	     *     salt             OCTET STRING,
		 *     owf              AlgorithmIdentifier,
		 *     iterationCount   INTEGER,
		 *     mac              AlgorithmIdentifier
		 *  }
	     */
		try
		{
			// Element order must match the SEQUENCE above, because engineInit(byte[]) reads
			// components by index, 0 to 3.
			Asn1Collection pbmSequence = new Asn1Sequence();
			pbmSequence.addElement(new Asn1OctetString(_salt));
			pbmSequence.addElement(_owf.toASN1Object());
			pbmSequence.addElement(new IntegerType(_iterationCount));
			pbmSequence.addElement(_mac.toASN1Object());
			return Asn1Coder.encodeToBytes(pbmSequence);
		}
		catch (Asn1Exception e)
		{
			// Only the message survives. The Asn1Exception is not attached as the cause.
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Returns the parameters encoded using the specified encoding scheme.
	 *
	 * @param format The name of the encoding to be used.
	 *
	 * @return the encoded parameters.
	 *
	 * @exception IOException if the parameters cannot be encoded.
	 */
	protected byte[] engineGetEncoded(String format) throws IOException
	{
		// Every format name yields the same primary encoding.
		return engineGetEncoded(); // Ignore format and used default
	}

	/**
	 * Returns a specification (key material) of type <code>paramSpecs</code>
	 * for these parameters.
	 *
	 * @param paramSpecs The class of the parameter specs.
	 *
	 * @return The parameters as a specification.
	 *
	 * @exception InvalidParameterSpecException if the class is an invalid
	 *            parameter specification for these parameters.
	 */
	protected AlgorithmParameterSpec engineGetParameterSpec(Class paramSpecs)
		throws InvalidParameterSpecException
	{
		// The spec shares this object's salt array rather than copying it. If _salt is null, the
		// spec gets a new 8-byte salt.
		PBMParameterSpec spec = new PBMParameterSpec(_salt, _owf, _iterationCount, _mac);
		// Succeeds only when paramSpecs is PBMParameterSpec or a supertype of it, such as
		// AlgorithmParameterSpec. A null class throws NullPointerException.
		if (paramSpecs.isAssignableFrom(spec.getClass()))
		{
			return spec;
		}

		throw new InvalidParameterSpecException("Can't convert to class " + paramSpecs.getName());
	}

	/**
	 * Initializes this algorithm's parameters within this instance
	 *
	 * @param spec an instance of the parameter specifications to use for
	 *        this instance.
	 *
	 * @exception InvalidParameterSpecException if the specification is not
	 *            a PBMParameterSpec.
	 */
	protected void engineInit(AlgorithmParameterSpec spec)
		throws InvalidParameterSpecException
	{
		if (spec instanceof PBMParameterSpec)
		{
			PBMParameterSpec pbmSpec = (PBMParameterSpec)spec;
			// All four values are taken by reference, so the salt array stays shared with the
			// spec.
			_salt = pbmSpec.getSalt();
			_owf = pbmSpec.getOwf();
			_iterationCount = pbmSpec.getIterationCount();
			_mac = pbmSpec.getMac();
		}
		else
		{
			throw new InvalidParameterSpecException("Parameter must be PBMParameterSpec.");
		}
	}

	/**
	 * Initializes this algorithm's parameters within this instance from the
	 * supplied primary encoding.
	 *
	 * @param encoded The primary encoding to use.
	 *
	 * @exception IOException if an error occurs while decoding
	 */
	protected void engineInit(byte[] encoded) throws IOException
	{
		/*
		 * This is the structure we are expecting.
		 * PBMParameter ::= SEQUENCE {
	     *     salt             OCTET STRING,
		 *     owf              AlgorithmIdentifier,
		 *     iterationCount   INTEGER,
		 *     mac              AlgorithmIdentifier
		 *  }
	     */
		try
		{
			Asn1Dumper dumper = new Asn1Dumper(encoded);
			// Components are read by position in encoding order. A component of the wrong type
			// ends in ClassCastException, which escapes this method instead of becoming an
			// IOException.
			this._salt = (byte[])dumper.getComponentAt(0).getValue();
			this._owf = new AlgorithmIdentifier(dumper.getComponentAt(1));
			// intValue keeps only the low 32 bits, so an encoded count beyond int range wraps.
			this._iterationCount = ((BigInteger)dumper.getComponentAt(2).getValue()).intValue();
			this._mac = new AlgorithmIdentifier(dumper.getComponentAt(3));
		}
		catch (Asn1Exception e)
		{
			throw new IOException("PBMParameters Decoding error: " + e.toString());
		}
	}

	/**
	 * Initializes this algorithm's parameters within this instance from the
	 * supplied encoding. In this implementation, the format parameter is ignored.
	 *
	 * @param encoded The encoded data to use
	 * @param format The encoding format
	 *
	 * @exception IOException if an error occurs while decoding.
	 */
	protected void engineInit(byte[] encoded, String format)
		throws IOException
	{
		// Every format name is decoded as the primary encoding.
		engineInit(encoded); // Ignore format and use default
	}

	/**
	 * Returns a string representation of this object's algorithm parameters.
	 *
	 * @return a string representation of this object's algorithm parameters.
	 */
	protected String engineToString()
	{
		StringBuffer buffer = new StringBuffer();

		// Prints the same layout as PBMParameterSpec.toString, hex of bytes 0 to 8 included. It
		// throws if called before engineInit.
		buffer.append("\nsalt: " +
						  _salt.length +
						  " bytes: " +
						  ByteUtil.bytesToHex(_salt, 0, 8));
		buffer.append("\nowf: " + _owf.toString());
		buffer.append("\niterationCount: " + _iterationCount);
		buffer.append("\nmac: " + _mac.toString());

		return buffer.toString();
	}
}
