package com.elronor.packager.mime.util;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A text InputStream that converts all line terminators ("\n", "\r\n" or "\r")
 * to a standard line terminator. At this time "\r\n" is the standard line terminator.
 * <br/>
 * <br/>
 */
public class CanonicalTextInputStream extends FilterInputStream
{
	//----- Protected fields
	
	// The last byte read from the stream
	protected int lastByte;
	// The next byte to return (i.e. a line terminator needs to be injected)
	protected int nextByte;

	/**
	 * Byte constants for comparing the marker bytes read into a byte array; the casts give the
	 * signed values those bytes hold.
	 */
	protected static byte B_00 = (byte)0x00;
	protected static byte B_FE = (byte)0xFE;
	protected static byte B_FF = (byte)0xFF;
	

	//----- Constructors

	/**
	 * Converts a stream of text to canonical form. All line terminators ("\n",
	 * "\r\n" or "\r") are converted to a canonical, protocol-defined format.
	 * Default is "\r\n". 
	 * 
	 * @param input
	 *            The InputStream whose content needs to be converted to canonical
	 *            form.
	 */
	public CanonicalTextInputStream(InputStream input)
	{
		// An already buffered stream is used as it is, so its data is not buffered twice.
		super(input instanceof BufferedInputStream ? input :
			new BufferedInputStream(input));
		lastByte = -1;
		nextByte = -1;
	}

	
	//----- Public methods

	/**
	 * Returns the number of bytes that can be read from this input stream
	 * without blocking.
	 * 
	 * @return the number of bytes that can be read before blocking could occur.
	 * 
	 * @see java.io.InputStream#read()
	 * @see java.io.InputStream#read(byte[])
	 * @see java.io.InputStream#read(byte[], int, int)
	 * @see java.io.InputStream#skip(long)
	 */
	public int available() throws IOException
	{
		// A pending injected '\n' counts as one more byte available.
		return in.available() + (nextByte == -1 ? 0 : 1);
	}

	/**
	 * Override the base class to return false
	 */
	public boolean markSupported()
	{
		// Mark is refused because reset could not restore lastByte and nextByte.
		return false;
	}

	/**
	 * Read the next byte of canonical data from this InputStream.
	 * 
	 * @return Returns the next byte, or <tt>-1</tt> if there is no more data
	 * 		   because the end of the stream has been reached.
	 * 
	 * @see #read(byte[])
	 * @see	#read(byte[], int, int)
	 * @see #skip(long)
	 * @see #available
	 * @see #close()
	 * @exception IOException read error.
	 */
	public int read() throws IOException
	{
		// A '\n' queued after an emitted '\r' is delivered before more input is read.
		if (nextByte > -1)
		{
			int result = nextByte;
			nextByte = -1;
			return result;
		}

		int inputChar;
		int outputChar;

		do
		{
			inputChar = in.read();
			// && binds tighter than ||, so this matches any '\r', or a '\n' not preceded by '\r'.
			// "a\nb", "a\rb" and "a\r\nb" all read as "a\r\nb".
			if (inputChar == '\r' || inputChar == '\n' && lastByte != '\r')
			{
				outputChar = '\r';
				nextByte = '\n';
				break;
			}
			if (inputChar != '\n')
				outputChar = inputChar;
			else
			{
				// "\n" following "\r" was already emitted
				lastByte = inputChar;
				// Records the skipped '\n' so a second '\n' is converted: "\r\n\n" becomes two
				// CRLF pairs.
				continue;
			}
			break;
		} while (true);

		// At end of stream, -1 is both stored and returned.
		lastByte = inputChar;
		return outputChar;
	}
	
	/**
	 * Read a set of bytes into the passed on buffer.
	 * 
	 * @return Returns the number of bytes read in or -1 if at the end of the stream has been reached.
	 * 
	 * @see #read(byte[])
	 * @see	#read(byte[], int, int)
	 * @see #skip(long)
	 * @see #available
	 * @see #close()
	 * @exception IOException read error.
	 */
	public int read(byte[] buffer, int start, int length) throws IOException
	{
		// Reads one converted byte at a time. It returns -1 only when no byte was read, otherwise
		// the count so far; a length of 0 returns 0.
		for (int i=0; i < length; i++)
		{
			int c = read();
			if (c == -1)
		        return i>0 ? i : -1;
	        buffer[start++] = (byte)c;
		}
        return length;
	}

	/**
	 * Skip ahead in the input stream.
	 * 
	 * @return Return the number of bytes actually skipped.
	 * 
	 * @see #read()
	 * @see #read(byte[])
	 * @see	#read(byte[], int, int)
	 * @exception IOException read error.
	 */
    public long skip(long num) throws IOException
    {
		long numRead = 0;
		// Counts converted bytes, so a lone "\n" in the source skips as two.
		for ( ; num-- > 0 && read() >= 0; numRead++ ) { }
		return numRead;
    }	
	

	/**
	 * Factory method for creating an instance of a CanonicalTextInputStream based on the content.
	 * 
	 * @param input The data to analyze and return in canonical form.
	 * @return Returns a CanonicalTextInputStream with converted line-endings, or the buffered
	 * 	       stream if the initial data starts with a UTF-16 or UTF-32 byte order mark.
	 */
	public static InputStream getInstance(InputStream input)
		throws IOException
	{
		BufferedInputStream bis;
		if (input instanceof BufferedInputStream)
			bis = (BufferedInputStream)input;
		else
			bis = new BufferedInputStream(input);
		// Four bytes of mark cover the longest byte order mark checked.
		bis.mark(4);
		byte[] b = new byte[4];
		int i = bis.read(b);
		// Rewinds so that whichever stream is returned still starts with the marker bytes. The
		// UTF-32 test runs first because FF FE 00 00 also begins with the UTF-16 mark FF FE.
		bis.reset();
		// UTF-32
		if (i >= 4
			&& (
			(b[0]==B_00 && b[1]==B_00 && b[2]==B_FE && b[3]==B_FF)
			|| (b[0]==B_FF && b[1]==B_FE && b[2]==B_00 && b[3]==B_00)
			))
		{
			// We don't support UTF-32 at this point
			return bis;
		}
		// UTF-16
		if (i >= 2
			&& ((b[0]==B_FE && b[1]==B_FF) || (b[0]==B_FF && b[1]==B_FE)))
		{
			// We don't support UTF-16 at this point
			return bis;
		}
		// Byte-wise line-end conversion is applied only when no UTF-16 or UTF-32 mark is present;
		// inserting single bytes would split two- and four-byte units.
		return new CanonicalTextInputStream(bis);
	}
	
}
