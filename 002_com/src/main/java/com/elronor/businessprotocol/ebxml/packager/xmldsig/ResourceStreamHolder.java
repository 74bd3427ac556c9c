package com.elronor.businessprotocol.ebxml.packager.xmldsig;

import java.io.InputStream;

/**
 * Holds an <code>InputStream</code> and an associated array of
 * resource names.
 */
public class ResourceStreamHolder
{
	/**
	 * Standard CTOR.
	 */
	public ResourceStreamHolder()
	{
	}

	/**
	 * CTOR -- allows specification of both an <code>InputStream</code>
	 * and an array of resource names.
	 * @param is a <code>java.io.InputStream</code>
	 * @param names an array of resource names.
	 */
	public ResourceStreamHolder( InputStream is, String[] names )
	{
		// Both are kept by reference; the holder never reads or closes the stream, and later
		// changes to the array show through getNames.
		stream= is;
		this.names= names;
	}
	
	/**
	 * Returns the <code>InputStream</code> of this object.
	 * @return the <code>InputStream</code> of this object.
	 */
	public InputStream getStream()
	{
		return stream;
	}

	/**
	 * Sets the <code>InputStream</code> value of this object.
	 * @param is an <code>InputStream</code>
	 */
	public void setStream( InputStream is )
	{
		stream= is;
	}

	/**
	 * Returns the resource names corresponding to the 
	 * current <code>InputStream</code>.
	 * @return the resource names corresponding to the 
	 * current <code>InputStream</code>.
	 */
	public String[] getNames()
	{
		return names;
	}
	
	/**
	 * Sets the resource names value.
	 * @param n the resource names.
	 */
	public void setNames( String[] n )
	{
		names= n;
	}

	/**
	 * Both stay null until set, so getStream and getNames may return null.
	 */
	protected InputStream stream= null;
	protected String[] names= null;
}
