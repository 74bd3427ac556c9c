/*
 * Buffered input for one content type of an SSLSocket, which holds four of these streams. A read
 * pulls records from the connection until this stream has bytes or the session is closed.
 * processRecord appends each record's fragment to whichever stream matches its type, so reading
 * one stream can fill the others. Outside a handshake, records the connection reports as pending
 * are also drained, until this stream holds BUFFER_LIMIT bytes.
 */
package talletix.SSL;

import java.io.IOException;
import java.io.InputStream;

class RecordInputStream extends InputStream
{

    static final int BUFFER_LIMIT = 65536;
    SSLSocket connection;
    /**
     * The unread bytes are buffer[bufferPos .. bufferPos + available); bytes before bufferPos are
     * already consumed.
     */
    byte buffer[];
    int bufferPos;
    int available;
    int flags;

    public RecordInputStream( SSLSocket connection, int flags )
    {
        this.connection = connection;
        this.available = 0;
        this.bufferPos = 0;
        this.buffer = new byte[0];
        this.flags = flags;
    }

    public int read( byte b[], int off, int len )
        throws IOException
    {
        try
        {
            // A processed record may belong to another stream and leave available at 0, so the
            // loop keeps reading.
            while ( available == 0 && !connection.state.closed )
            {
                processRecord();
                if ( !connection.state.handshaking )
                {
                    while ( connection.pendingRecordBytes() > 0 && available < BUFFER_LIMIT )
                    {
                        processRecord();
                    }
                }
            }
            // Buffered bytes are still delivered after close. -1 is returned only when the buffer
            // is empty and the session is closed.
            if ( available == 0 && connection.state.closed )
            {
                return -1;
            }
            if ( len > available )
            {
                len = available;
            }
            System.arraycopy( buffer, bufferPos, b, off, len );
            bufferPos += len;
            available -= len;
            return len;
        }
        catch ( IOException ioex )
        {
            connection.reportError( ioex.getMessage() );
            throw ioex;
        }
    }

    public int read()
        throws IOException
    {
        byte b[] = new byte[1];
        if ( read( b, 0, 1 ) == -1 )
        {
            return -1;
        }
        // Masking gives 0..255, so a data byte 0xFF, which is -1 as a Java byte, is not mistaken
        // for end of stream.
        return b[0] & 0xff;
    }

    public void processRecord()
        throws IOException
    {
        try
        {
            PlaintextRecord plain = connection.readRecord();
            if ( plain == null )
            {
                // end of the input: the session is closed
                return;
            }
            RecordInputStream targetStream;
            switch ( plain.contentType.type )
            {
                case 20:
                    targetStream = connection.changeCipherSpecIn;
                    break;
                case 21:
                    targetStream = connection.alertIn;
                    break;
                case 22:
                    targetStream = connection.handshakeIn;
                    break;
                case 23:
                    targetStream = connection.applicationDataIn;
                    break;
                default:
                    connection.sendAlert( 2, 10 );
                    connection.reportError( "Invalid content type " + plain.contentType.type );
                    throw new IOException( "Invalid content type " + plain.contentType.type );
            }
            // The bytes are appended before the checks below so that processAlert and
            // processHandshakeRecord find them in their streams. Application data arriving before
            // finished is therefore buffered before the exception is thrown.
            targetStream.appendBuffer( plain.fragment );
            // During a handshake, handshake and change_cipher_spec records are only buffered here,
            // not processed.
            if ( plain.contentType.type == 21 )
            {
                connection.processAlert();
            }
            else if ( plain.contentType.type == 22 && !connection.state.handshaking )
            {
                connection.processHandshakeRecord();
            }
            else if ( plain.contentType.type == 20 && !connection.state.handshaking )
            {
                connection.sendAlert( 2, 10 );
                connection.reportError( "Unexpected change_cipher_spec received" );
                throw new IOException( "Unexpected change_cipher_spec received" );
            }
            else if ( plain.contentType.type == 23 && !connection.state.finished )
            {
                connection.sendAlert( 2, 10 );
                connection.reportError( "Application data received before finished" );
                throw new IOException( "Application data received before finished" );
            }
        }
        catch ( IOException ioex )
        {
            connection.reportError( ioex.getMessage() );
            throw ioex;
        }
    }

    public int available()
        throws IOException
    {
        // Only records already pending at the connection are processed, and only outside a
        // handshake.
        if ( !connection.state.handshaking )
        {
            while ( connection.pendingRecordBytes() > 0 && available < BUFFER_LIMIT )
            {
                processRecord();
            }
        }
        return available;
    }

    void appendBuffer( byte b[] )
    {
        // Compacts as it grows. Example: a 10-byte buffer with bufferPos 6 and available 4, after
        // appending 3 bytes, becomes a 7-byte buffer at position 0.
        byte newBuffer[] = new byte[ available + b.length ];
        System.arraycopy( buffer, bufferPos, newBuffer, 0, available );
        System.arraycopy( b, 0, newBuffer, available, b.length );
        buffer = newBuffer; bufferPos = 0; available = buffer.length;
    }
}
