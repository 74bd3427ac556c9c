/*
 * Holds one record as a content type, a protocol version and payload bytes, and converts it to and
 * from its wire form: type, version, a two-byte length and the payload. The array constructors
 * copy the given slice. The RecordFragment and HandshakeRecord constructors take over that
 * object's fields by reference. readDer overwrites the fields of an existing instance, so
 * contentType and version must already be set, which every constructor does.
 */
package talletix.SSL;

import talletix.ByteUtils;
import talletix.Encodable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class PlaintextRecord implements Encodable
{
	public ContentType2 contentType;
	public ProtocolVersion version;
	public byte fragment[];

	/**
	 * Uses content type 23 and a fresh ProtocolVersion, and copies the whole array.
	 */
	public PlaintextRecord( byte fragment[] )
	{
		this( 23, new ProtocolVersion(), fragment, 0, fragment.length );
	}
	
	public PlaintextRecord( byte fragment[], int off, int len )
	{
		this( 23, new ProtocolVersion(), fragment, off, len );
	}
	
	public PlaintextRecord( int contentType, byte fragment[] )
	{
		this( contentType, new ProtocolVersion(), fragment, 0, fragment.length );
	}
	
	public PlaintextRecord( int contentType, byte fragment[], int off, int len )
	{
		this( contentType, new ProtocolVersion(), fragment, off, len );
	}
	
	public PlaintextRecord( int contentType, ProtocolVersion version, byte fragment[] )
	{
		this( contentType, version, fragment, 0, fragment.length );
	}

	/**
	 * Copies len bytes starting at off, so later changes to the caller's array do not reach this
	 * record; if off+len runs past the array, arraycopy throws.
	 */
	public PlaintextRecord( int contentType, ProtocolVersion version, byte fragment[], int off, int len )
	{
		this.contentType = new ContentType2( contentType );
		this.version = version;
		this.fragment = new byte[len];
		System.arraycopy( fragment, off, this.fragment, 0, len );
	}

	/**
	 * Shares the fragment array and the type and version objects with frag instead of copying
	 * them.
	 */
	public PlaintextRecord( RecordFragment frag )
	{
		this.contentType = frag.contentType;
		this.version = frag.version;
		this.fragment = frag.fragment;
	}
	
	public PlaintextRecord( HandshakeRecord rec )
	{
		this( new RecordFragment( rec ) );
	}
	
	public void writeDer( OutputStream out )
		throws IOException
	{
		contentType.writeDer( out );
		version.writeDer( out );
		// The length field is the low 16 bits of the payload size, written after the type and
		// version.
		ByteUtils.writeShort2( (short)fragment.length, out );
		out.write( fragment );
	}
	
	public void readDer( InputStream in )
		throws IOException
	{
		contentType.readDer( in );
		version.readDer( in );
		// The mask reads the length as unsigned, so 0xFFFF gives 65535 rather than -1; anything
		// above 16384 is refused before the buffer is allocated.
		int length = ByteUtils.readShort( in ) & 0xFFFF;
		if ( length > ( 1 << 14 ) )
		{
			throw new IOException( "fragment longer than 2^14 bytes" );
		}
		fragment = new byte[length];
		ByteUtils.readFully( fragment, in );
	}

	public int derLength()
	{
		// The 2 counts the length field that sits between the version and the payload.
		return contentType.derLength() + version.derLength() + 2 + fragment.length;
	}

	public String toString()
	{
		return "Type " + contentType.toString() 
			+ ", version " + version.toString()
			+ ", length=" + fragment.length
			+ ", contents=\n" + ByteUtils.toHex( fragment );
	}
	
}
