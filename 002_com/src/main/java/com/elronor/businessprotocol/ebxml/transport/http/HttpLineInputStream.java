package com.elronor.businessprotocol.ebxml.transport.http;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Splits input into lines ended by LF, CR LF or a lone CR. Each byte becomes one char by value.
 */
public class HttpLineInputStream
	extends FilterInputStream
{
	/**
	 * Creates an HttpLineInputStream with a specified default input stream.
	 */
	public HttpLineInputStream( InputStream in )
	{
		super( in );
	}
	/**
	 * Reads a newline terminated line of characters
	 * from the wrapped stream.
	 * The newline sequence is discarded. If EOF
	 * is reached after reading some characters,
	 * a line is returned.
	 */
	public String readLine()
		throws IOException
	{
		char[] buffer = lineBuffer;
		InputStream in = this.in;

		if (buffer == null)
		{
			buffer = new char[128];
			lineBuffer = buffer;
		}
		
		int room = buffer.length;
		int offset = 0;
		int c;
		
		loop: while (
			(c = in.read()) != -1 && c != '\n')
		{
			switch (c)
			{
				// After CR, one more byte is read to consume the LF of a CR LF pair. Any other
				// byte is pushed back, and this.in is replaced by a PushbackInputStream the first
				// time, so the next read sees that byte.
				case '\r':
					int c2 = in.read();
					if (c2 != '\n' && c2 != -1)
					{
						if (!(in instanceof PushbackInputStream))
						{
							in = this.in = new PushbackInputStream(
								this.in);
						}
						((PushbackInputStream) in).unread(c2);
					}
					break loop;
				default:
					// room counts free slots. When it runs out the buffer grows by 128 chars: at
					// offset 128 the new buffer has 256 slots, leaving 127 free after this char.
					if (--room < 0)
					{
						buffer = new char[offset + 128];
						room = buffer.length - offset - 1;
						System.arraycopy(lineBuffer, 0, buffer, 0, offset);
						lineBuffer = buffer;
					}
					buffer[offset++] = (char) c;
					break;
			}
		}
		// Returns null only at EOF with nothing read; an empty line before EOF returns "".
		if (c == -1 && offset == 0)
		{
			return null;
		}
		return String.copyValueOf(buffer, 0, offset);
	}
	/**
	 * Old line buffer.
	 */
	private char[] lineBuffer = null;
}
