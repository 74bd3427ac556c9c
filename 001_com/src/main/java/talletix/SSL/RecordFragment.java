/*
 * Carries a record's type, version and payload between PlaintextRecord and HandshakeRecord,
 * sharing their objects and arrays rather than copying them. It reads and writes the same wire
 * layout as PlaintextRecord.
 */
package talletix.SSL;

import talletix.ByteUtils;
import talletix.Encodable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class RecordFragment implements Encodable
{
	public ContentType2 contentType;
	public ProtocolVersion version;
	public byte fragment[];

	public RecordFragment( PlaintextRecord recordPlain )
	{
		this.contentType = recordPlain.contentType;
		this.version = recordPlain.version;
		this.fragment = recordPlain.fragment;
	}
	
	public RecordFragment( HandshakeRecord recordHandshake )
	{
		this.contentType = recordHandshake.contentType;
		this.version = recordHandshake.version;
		// Takes the payload from the handshake message's fragment, not from the record itself.
		this.fragment = recordHandshake.message.fragment;
	}
	
	public void writeDer( OutputStream out )
		throws IOException
	{
		contentType.writeDer( out );
		version.writeDer( out );
		ByteUtils.writeShort2( (short)fragment.length, out );
		out.write( fragment );
	}
	
	public void readDer( InputStream in )
		throws IOException
	{
		contentType.readDer( in );
		version.readDer( in );
		int length = ByteUtils.readShort( in ) & 0xFFFF;
		// Accepts up to 2^14 + 1024 = 17408 bytes, which is 1024 more than PlaintextRecord.readDer
		// allows.
		if ( length > ( 1 << 14 ) + 1024 )
		{
			throw new IOException( "fragment longer than 2^14 bytes" );
		}
		fragment = new byte[length];
		ByteUtils.readFully( fragment, in );
	}

	public int derLength()
	{
		return contentType.derLength() + version.derLength() + 2 + fragment.length;
	}
	
	public String toString()
	{
		return "Type " + contentType.toString() 
			+ ", version " + version.toString()
			+ ", length=" + fragment.length
			+ ", contents= " + new String(fragment);
	}

}
