package com.elronor.crossworks.provider;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.util.ByteUtil;

import java.security.spec.AlgorithmParameterSpec;

/**
 * The PBMParameterSpec class specifies a set of parameters used by the
 * PasswordBasedMac algorithm
 **/
public class PBMParameterSpec
	implements AlgorithmParameterSpec
{
	private byte[] _salt;
	private AlgorithmIdentifier _owf;
	private int _iterationCount;
	private AlgorithmIdentifier _mac;

	/**
	 * Constructor
	 */
	public PBMParameterSpec()
	{
		// The defaults are SHA-1 as the OWF, 1000 iterations, HMAC-SHA1 as the MAC, and a new
		// 8-byte salt array from the null case below.
		this(null, AlgorithmIdentifier.sha1, 1000, AlgorithmIdentifier.hmacSha1);
	}

	/**
	 * Constructor
	 * @param mac MAC algorithm
	 */
	public PBMParameterSpec(AlgorithmIdentifier mac)
	{
		this(null, AlgorithmIdentifier.sha1, 1000, mac);
	}

	/**
	 * Constructor
	 * @param salt Salt data
	 * @param owf OWF algorithm
	 * @param iterationCount Iteration count
	 * @param mac MAC algorithm
	 */
	public PBMParameterSpec(byte[] salt, AlgorithmIdentifier owf, int iterationCount, AlgorithmIdentifier mac)
	{
		// A null salt becomes a new 8-byte array, so getSalt returns null only after
		// setSalt(null).
		if (salt == null)
			_salt = new byte[8];
		else
			_salt = salt;
		_owf = owf;
		_iterationCount = iterationCount;
		_mac = mac;
	}

	/**
	 * Get the Salt data
	 * @return Salt data
	 */
	public byte[] getSalt()
	{
		// Returns the stored array, not a copy.
		return _salt;
	}

	/**
	 * Set the Salt data
	 * @param salt Salt data
	 */
	public void setSalt(byte[] salt)
	{
		_salt = salt;
	}

	/**
	 * Get the OWF algorithm
	 * @return OWF algorithm
	 */
	public AlgorithmIdentifier getOwf()
	{
		return _owf;
	}

	/**
	 * Set the OWF algorithm
	 * @param owf OWF algorithm
	 */
	public void setOwf(AlgorithmIdentifier owf)
	{
		_owf = owf;
	}

	/**
	 * Get the iteration count
	 * @return Iteration count
	 */
	public int getIterationCount()
	{
		return _iterationCount;
	}

	/**
	 * Set the iteration count
	 * @param iterationCount Iteration count
	 */
	public void setIterationCount(int iterationCount)
	{
		_iterationCount = iterationCount;
	}

	/**
	 * Get the MAC algorithm
	 * @return MAC algorithm
	 */
	public AlgorithmIdentifier getMac()
	{
		return _mac;
	}

	/**
	 * Set the MAC algorithm
	 * @param mac MAC algorithm
	 */
	public void setMac(AlgorithmIdentifier mac)
	{
		_mac = mac;
	}

	/**
	 * Output a string represenation of this object
	 */
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();

		// The hex covers bytes 0 to 8 whatever the salt length. A null salt, owf or mac makes this
		// throw.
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
