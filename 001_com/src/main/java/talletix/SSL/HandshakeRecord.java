/*
 * Record whose body is an SslRecord bound to a SecureSession, and which can be built from a
 * RecordFragment or a PlaintextRecord. It is encoded as content type, then version, then the
 * message's own encoding.
 */
package talletix.SSL;

import talletix.Encodable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class HandshakeRecord implements Encodable
{

	public ContentType2 contentType;
	public ProtocolVersion version;
	public SslRecord message;
	public SecureSession session;
	
	/**
	 * Leaves message null, so readDer must run before writeDer, derLength or toString.
	 */
	public HandshakeRecord( SecureSession session )
	{
		this.session = session;
		contentType = new ContentType2();
		version = new ProtocolVersion();
	}

	public HandshakeRecord( RecordFragment frag, SecureSession session )
	{
		this.session = session;
		this.contentType = frag.contentType;
		this.version = frag.version;
		// Takes the fragment's contentType and version objects by reference rather than copying
		// them.
		this.message = new SslRecord( frag.contentType, frag.fragment, session );
	}
	
	public HandshakeRecord( PlaintextRecord plain, SecureSession session )
	{
		this( new RecordFragment( plain ), session );
	}

    public void writeDer( OutputStream out )
        throws IOException
    {
        contentType.writeDer( out );
		version.writeDer( out );
		message.writeDer( out );
    }

    public void readDer( InputStream in )
        throws IOException
    {
        contentType.readDer( in );
		version.readDer( in );
		// The message is created only after the type has been read, since its constructor takes
		// that type.
		message = new SslRecord( contentType, session );
		message.readDer( in );
    }

	public int derLength()
	{
		return contentType.derLength() + version.derLength() + message.derLength();
	}

	public String toString()
	{
		return "Type " + contentType.toString() 
			+ ", version " + version.toString()
			+ ", contents= " + new String(message.fragment);
	}
	
}
