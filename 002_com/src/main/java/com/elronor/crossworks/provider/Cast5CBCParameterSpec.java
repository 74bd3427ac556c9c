package com.elronor.crossworks.provider;

import com.elronor.crossworks.util.ByteUtil;

import javax.crypto.spec.IvParameterSpec;

/**
 *	Algorithm-specific parameters for CAST5 in
 *	Cipher Block Chaining mode.
 */
public class Cast5CBCParameterSpec extends IvParameterSpec
{        
	private byte[] _iv;
	private int _keyLength;


	/**
	 *	Create Algorithm-specific parameters for CAST5.
	 */
	public Cast5CBCParameterSpec(byte[] iv, int keyLength)
	{
		super(iv);

		_keyLength = keyLength;
	}


	public int getKeyLength()
	{
		return _keyLength;
    }


	public String toString()
	{
		StringBuffer ret = new StringBuffer();

		// iv
		byte[] iv = getIV();
		ret.append("\nIV: " + iv.length + " bytes: " + 
				ByteUtil.bytesToHex(iv));

		// key length
		ret.append("\nkey length: " + _keyLength);

		return ret.toString();
	}
}
