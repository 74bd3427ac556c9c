package com.elronor.packager.mime.util;

import com.sun.mail.util.BASE64EncoderStream;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A BASE64 encoder stream that writes a trailing CRLF every time it is flushed.
 * <br/>
 * <br/>
 */
public class FixedBASE64EncoderStream extends BASE64EncoderStream
{
	/**
	 * @param out the OutputStream to write into.
	 */
	public FixedBASE64EncoderStream(OutputStream out)
	{
		super(out);
	}

	/**
	 * @param out the OutputStream to write into.
	 * @param bytesPerLine the number of bytes per line.
	 */
	public FixedBASE64EncoderStream(OutputStream out, int bytesPerLine)
	{
		super(out, bytesPerLine);
	}

	/**
	 * @see java.io.FilterOutputStream#flush()
	 */
	public void flush() throws IOException
	{
		// CRLF is written after the parent has flushed, so each flush ends the output with a line
		// break. Two flushes write two.
		super.flush();
		out.write('\r');
		out.write('\n');
		out.flush();
	}
}
