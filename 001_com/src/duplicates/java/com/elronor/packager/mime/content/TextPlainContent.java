/*
 * Holds plain-text MIME content as a decoded string. Each setContent overload reads its input
 * fully into bytes, decodes the bytes to a String and stores it through the inherited string
 * setter. Equality and hashing follow that text, and the part reports itself as MIME with
 * secondary type text/plain.
 */
package com.elronor.packager.mime.content;

import com.elronor.packager.content.ByteArrayContent;
import com.elronor.packager.content.FileContent;
import com.elronor.packager.content.RawContent;
import com.elronor.packager.content.StringContent;
import com.elronor.packager.framework.ContentType;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class TextPlainContent extends TextContent
{

	public TextPlainContent()
	{
	}

	public TextPlainContent(byte content[])
	{
		super(content);
	}

	public TextPlainContent(RawContent content)
	{
		super(content);
	}

	public TextPlainContent(VirtualData content)
	{
		super(content);
	}

	public TextPlainContent(File content)
	{
		super(content);
	}

	public TextPlainContent(InputStream is)
			throws IOException
	{
		super(is);
	}

	public TextPlainContent(String content)
	{
		super(content);
	}

	public boolean equals(Object o)
	{
		// Equality is by text, compared against another TextPlainContent's toString.
		if(!(o instanceof TextPlainContent))
			return false;
		return toString().equals(o.toString());
	}

	public int hashCode()
	{
		return toString().hashCode();
	}

	public ContentType getDocumentPrimaryType()
	{
		return ContentType.MIME;
	}

	public String getSubType()
	{
		return "plain";
	}

	public ContentType getDocumentSecondaryType()
	{
		return new ContentType("text/plain");
	}

	public void setContent(byte content[])
	{
		setContent(stringFromBytes(content));
	}

	/**
	 * Only a StringContent is stored directly; byte arrays, files and other raw content are read
	 * and decoded first. An IOException is rethrown unchecked.
	 */
	public void setContent(RawContent content)
	{
		try
		{
			if(content instanceof StringContent)
			{
				super.setContent(content);
			}
			else if(content instanceof ByteArrayContent)
			{
				setContent(((ByteArrayContent)content).getByteArray());
			}
			else if(content instanceof FileContent)
			{
				setContent(((FileContent)content).getFile());
			}
			else
			{
				setContent(content.getRawInputStream());
			}
		}
		catch(IOException e)
		{
			throw new RuntimeException((new StringBuffer()).append("Unable to convert raw content to TextPlainContent string: ").append(e).toString());
		}
	}

	public void setContent(VirtualData content)
	{
		setContent(stringFromInputStream(new VirtualDataInputStream(content)));
	}

	/**
	 * stringFromInputStream closes the stream opened here. The file's name is recorded only after
	 * reading succeeds.
	 */
	public void setContent(File content)
	{
		try
		{
			setContent(stringFromInputStream(new FileInputStream(content)));
			setFileName(content.getName());
		}
		catch(FileNotFoundException e)
		{
			throw new RuntimeException((new StringBuffer()).append("Unable to convert file to TextPlainContent string: ").append(e).toString());
		}
	}

	public void setContent(InputStream is)
	{
		setContent(stringFromInputStream(is));
	}

	/**
	 * A three-byte leading marker matching the first test is dropped, and the remaining bytes are
	 * decoded as UTF8. Either two-byte marker sends the whole array, marker included, to the
	 * "Unicode" charset. Anything else uses the platform default charset, and empty input yields
	 * an empty string.
	 */
	protected String stringFromBytes(byte bytes[])
	{
		try
		{
			int length;
			length = bytes.length;
			if(length >= 3 && bytes[0] == -17 && bytes[1] == -69 && bytes[2] == -65)
			{
				return new String(bytes, 3, length - 3, "UTF8");
			} else
			{
				if(length >= 2 && (bytes[0] == -2 && bytes[1] == -1 || bytes[0] == -1 && bytes[1] == -2))
					return new String(bytes, "Unicode");
				else
					return new String(bytes);
			}
		}
		catch(UnsupportedEncodingException e)
		{
			throw new RuntimeException((new StringBuffer()).append("Unable to convert byte array to TextPlainContent string: ").append(e).toString());
		}
	}

	/**
	 * Reads 4096-byte chunks until end of stream, copying into a larger array after each non-empty
	 * read, then decodes the result with stringFromBytes. The stream is always closed and errors
	 * on close are ignored; read errors become RuntimeException.
	 */
	protected String stringFromInputStream(InputStream is)
	{
		byte bytes[] = new byte[0];
		byte buf[] = new byte[4096];
		try
		{
			int bytesRead;
			while((bytesRead = is.read(buf)) > -1) 
			{
				if(bytesRead > 0)
				{
					byte nba[] = new byte[bytes.length + bytesRead];
					System.arraycopy(bytes, 0, nba, 0, bytes.length);
					System.arraycopy(buf, 0, nba, bytes.length, bytesRead);
					bytes = nba;
				}
			}
		}
		catch(IOException e)
		{
			throw new RuntimeException((new StringBuffer()).append("Unable to convert input stream to TextPlainContent string: ").append(e).toString());
		}
		finally
		{
			try
			{
				is.close();
			}
			catch(IOException ioe) { }
		}
		return stringFromBytes(bytes);
	}
}
