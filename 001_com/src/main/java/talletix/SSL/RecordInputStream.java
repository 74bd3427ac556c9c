/*
 * Buffers the payloads of incoming records of one content type and serves them as a byte stream.
 * Reading from any instance pulls records from the SSLSocket through processRecord. That method
 * routes each payload into the connection's stream for the record's type, so a read can fill
 * sibling streams before its own buffer gets data. Alert records, and handshake records that
 * arrive outside a handshake, are processed on the connection right after they are buffered.
 * Protocol violations send a fatal alert and throw.
 */
package talletix.SSL;

import java.io.IOException;
import java.io.InputStream;

class RecordInputStream extends InputStream
{

    /**
     * Caps read-ahead: once this many bytes are buffered, the draining loops stop pulling in
     * pending records.
     */
    static final int BUFFER_LIMIT = 65536;
    SSLSocket connection;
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
            // A record may belong to another stream, so records keep being read until this stream
            // has data or the connection closes.
            while ( available == 0 && !connection.state.closed )
            {
                processRecord();
                // Outside a handshake, records already waiting on the connection are also drained,
                // so one call can buffer several.
                if ( !connection.state.handshaking )
                {
                    while ( connection.pendingRecordBytes() > 0 && available < BUFFER_LIMIT )
                    {
                        processRecord();
                    }
                }
            }
            // Returns -1 only when the buffer is empty and the connection is closed, so bytes
            // buffered before closing are still delivered.
            if ( available == 0 && connection.state.closed )
            {
                return -1;
            }
            // Returns at most what is buffered, so a short count does not mean end of stream.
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
            // The error is reported to the connection and then rethrown unchanged.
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
        // The mask returns the byte as 0 to 255, which keeps -1 free for end of stream.
        return b[0] & 0xff;
    }

    public void processRecord()
        throws IOException
    {
        try
        {
            PlaintextRecord plain = connection.readRecord();
            // A null record leaves every buffer unchanged, so read's loop ends only once the
            // connection state is closed.
            if ( plain == null )
            {
                // end of the input: the session is closed
                return;
            }
            RecordInputStream targetStream;
            switch ( plain.contentType.type )
            {
                case ContentType2.CHANGE_CIPHER_SPEC:
                    targetStream = connection.changeCipherSpecIn;
                    break;
                case ContentType2.ALERT:
                    targetStream = connection.alertIn;
                    break;
                case ContentType2.HANDSHAKE:
                    targetStream = connection.handshakeIn;
                    break;
                case ContentType2.APPLICATION_DATA:
                    targetStream = connection.applicationDataIn;
                    break;
                // An unknown content type ends the session with a fatal unexpected_message alert.
                default:
                    connection.sendAlert( Alert.FATAL, Alert.UNEXPECTED_MESSAGE );
                    connection.reportError( "Invalid content type " + plain.contentType.type );
                    throw new IOException( "Invalid content type " + plain.contentType.type );
            }
            // The payload is appended before the checks below, so it is already buffered when one
            // of them throws.
            targetStream.appendBuffer( plain.fragment );
            if ( plain.contentType.type == ContentType2.ALERT )
            {
                // The alert bytes are in alertIn by now, so processAlert can read them from there.
                connection.processAlert();
            }
            else if ( plain.contentType.type == ContentType2.HANDSHAKE && !connection.state.handshaking )
            {
                connection.processHandshakeRecord();
            }
            else if ( plain.contentType.type == ContentType2.CHANGE_CIPHER_SPEC && !connection.state.handshaking )
            {
                connection.sendAlert( Alert.FATAL, Alert.UNEXPECTED_MESSAGE );
                connection.reportError( "Unexpected change_cipher_spec received" );
                throw new IOException( "Unexpected change_cipher_spec received" );
            }
            else if ( plain.contentType.type == ContentType2.APPLICATION_DATA && !connection.state.finished )
            {
                connection.sendAlert( Alert.FATAL, Alert.UNEXPECTED_MESSAGE );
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

    /**
     * During a handshake, this only reports what is already buffered. Otherwise it first pulls in
     * records pending on the connection, up to BUFFER_LIMIT, and counts only this stream's bytes.
     */
    public int available()
        throws IOException
    {
        if ( !connection.state.handshaking )
        {
            while ( connection.pendingRecordBytes() > 0 && available < BUFFER_LIMIT )
            {
                processRecord();
            }
        }
        return available;
    }

    /**
     * Builds a new array with the unread bytes followed by b and resets the read position. For
     * example, 3 unread bytes at position 5 plus 4 new bytes give a 7-byte buffer with bufferPos 0
     * and available 7.
     */
    void appendBuffer( byte b[] )
    {
        byte newBuffer[] = new byte[ available + b.length ];
        System.arraycopy( buffer, bufferPos, newBuffer, 0, available );
        System.arraycopy( b, 0, newBuffer, available, b.length );
        buffer = newBuffer; bufferPos = 0; available = buffer.length;
    }
}
