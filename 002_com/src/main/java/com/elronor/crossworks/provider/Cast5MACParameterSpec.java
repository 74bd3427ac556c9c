package com.elronor.crossworks.provider;

import java.security.spec.AlgorithmParameterSpec;

/**
 *	Algorithm-specific parameters for the CAST5 MAC.
 *	<p>
 *	This class encapsulates the MAC length and CAST5 key size
 *	of a CAST MAC.
 *	
 *	@see com.elronor.crossworks.provider.Cast5MAC
 */
public class Cast5MACParameterSpec implements AlgorithmParameterSpec 
{
	private int _macLength;
	private int _keyLength;


	/**
	 *	Construct a parameterSpec with defaulted values.
	 */
	public Cast5MACParameterSpec()
	{
	}


	/**
	 *	Create Algorithm-specific parameters for the CAST5 MAC.
	 */
	public Cast5MACParameterSpec(int macLength, int keyLength)
	{
		_macLength = macLength;
		_keyLength = keyLength;
	}


	/**
	 *	Get the length of the MAC that is generated
	 *
	 *	@return length of the MAC that is generated.
	 */
    public int getMacLength()
	{
		return _macLength;
	}


	/**
	 *	Set the length in bytes of the MAC that is generated
	 *
	 *	@param macLength length of the MAC that is generated.
	 */
	public void setMacLength(int macLength)
	{
		_macLength = macLength;
	}


	/**
	 *	Get the length of the CAST5 key used by the MAC
	 *
	 *	@return length of the key used by the MAC
	 */
	public int getKeyLength()
	{
		return _keyLength;
	}


	/**
	 *	Set the length in bytes of a CAST5 key
	 */
	public void setKeyLength(int keyLength)
	{
		_keyLength = keyLength;
	}


	/**
	 *	Convert the parameters to a human readable string.
	 *
	 *	@return human readable string.
	 */
	public String toString()
	{
		StringBuffer ret = new StringBuffer();

		ret.append("\nmac length: " + _macLength);
		ret.append("\nkey length: " + _keyLength);

		return ret.toString();
	}
}
