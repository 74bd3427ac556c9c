/*
 * Splits outgoing bytes into records of at most 16384 bytes and hands each to the connection's
 * sendRecord. An IOException is reported to the connection, then rethrown.
 */
package talletix.SSL;

import java.io.IOException;
import java.io.OutputStream;

public class RecordOutputStream extends OutputStream
{

	protected SslConnection connection;
	protected final int MAX_FRAGMENT_LENGTH = 16384;

	public RecordOutputStream( SslConnection connection )
	{
		this.connection = connection;
	}

	public synchronized void write( int b )
		throws IOException
	{
		byte bytes[] = new byte[1];
		bytes[0] = (byte)b;
		write( bytes, 0, 1 );
	}

	public synchronized void write( byte b[], int off, int len )
		throws IOException
	{
		try
		{
			while ( len > 0 )
			{
				connection.sendRecord( b, off, (len < MAX_FRAGMENT_LENGTH) ? len : MAX_FRAGMENT_LENGTH );
				// Example: len 40000 sends 16384, then 16384, then 7232 bytes. The last step
				// drives len negative, which ends the loop.
				off += MAX_FRAGMENT_LENGTH; len -= MAX_FRAGMENT_LENGTH;
			}
		}
		catch ( IOException ioex )
		{
			connection.reportError( ioex.getMessage() );
			throw ioex;
		}
	}

}
