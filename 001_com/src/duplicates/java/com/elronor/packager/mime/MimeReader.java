/*
 * Splits MIME header text such as a content type into tokens, reading one character at a time and
 * pushing back the first character that does not belong to the current token. Each token read
 * skips white space and parenthesised comments before and after it, so callers can chain calls
 * such as readToken(';') and readToken('=') without handling spacing themselves. A Base64 alphabet
 * and a token alphabet decide which characters a token may hold. Message ids are read as one
 * white-space-delimited run in which quoted strings are copied whole. I/O failures are rethrown as
 * ParseException.
 */
package com.elronor.packager.mime;

import com.elronor.packager.unpackaging.UnpackagerErrorEvent;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.StringReader;

import javax.mail.MessagingException;
import javax.mail.internet.ParseException;

// Used to split a string like "text/plain; charset=ascii ; xxx = yyy (a comment) zzz = 245" into its component parts;
// the skipWhiteSpace() method is intended to treat comments as white space
public class MimeReader extends PushbackReader implements MimeConstants
{
	/**
	 * Shared by every instance; the no-alphabet readToken and readBase64Token overloads pick one
	 * of these to decide where a token stops.
	 */
	protected static final Alphabet base64Alphabet = new Base64Alphabet();
	protected static final Alphabet tokenAlphabet = new TokenAlphabet();


	public MimeReader(String contentType)
	{
		this(new StringReader(contentType));
	}


	public MimeReader(Reader anotherReader)
	{
		super(anotherReader);
	}


	/**
	 * Peeks by reading one character and pushing it back, so the reader's position is unchanged;
	 * an IOException is reported as being at the end.
	 */
	public boolean atEnd()
	{
		try
		{
			int nextChar = read();

			if (nextChar != -1)
			{
				unread(nextChar);
			}

			return (nextChar == -1);
		}
		catch (IOException e)
		{
			return true;
		}
	}


	protected boolean isBase64Character(char value)
	{
		return (Character.isLetterOrDigit(value) || ("/+=".indexOf(value) != -1));
	}


	public String readBase64Token() throws MessagingException
	{
		return readToken(base64Alphabet);
	}


	public String readBase64Token(char terminator) throws MessagingException
	{
		return readToken(base64Alphabet, terminator);
	}


	/**
	 * Reads from the first non-space character up to the next white space or the end of input. If
	 * the id starts with '<', the last character read must be '>'; if it does not, the last
	 * character must not be '>'. Trailing white space and comments are skipped before returning.
	 */
	public String readMessageId() throws MessagingException
	{
		StringBuffer messageId = new StringBuffer();

		try
		{
			skipWhiteSpace();

			int nextChar = -1;

			nextChar = read();

			if (nextChar == -1)
			{
				throw new ParseException("Unexpected end of stream when parsing message id");
			}

			char firstChar = (char)nextChar;
			char lastChar = 0;

			do
			{
				lastChar = (char)nextChar;

				// A '"' makes the whole quoted string, spaces included, part of the id, so white
				// space inside quotes does not end it.
				appendCharacterOrQuotedText(messageId, lastChar);
			}
			while (((nextChar = read()) != -1) && !Character.isWhitespace((char)nextChar));

			if (firstChar == '<')
			{
				if (lastChar != '>')
				{
					throw new ParseException("Missing closing angle bracket when parsing message id \"" + messageId.toString() + "\"");
				}
			}
			else
			{
				if (lastChar == '>')
				{
					throw new ParseException("Missing opening angle bracket when parsing message id \"" + messageId.toString() + "\"");
				}

				new UnpackagerErrorEvent("MessageIdNotInAngleBrackets", "MimeReader allowed message id (" + messageId.toString() + ") that was not enclosed in angle brackets");
			}

			skipWhiteSpace();
		}
		catch (IOException e)
		{
			throw new ParseException("Unexpected IOException: " + e.getLocalizedMessage());
		}

		return messageId.toString();
	}


	/**
	 * Returns every character left, exactly as read; white space and comments are not skipped.
	 */
	public String readRemaining() throws MessagingException
	{
		StringBuffer input = new StringBuffer();

		try
		{
			int nextChar = -1;

			while ((nextChar = read()) != -1)
			{
				input.append((char)nextChar);
			}
		}
		catch (IOException e)
		{
			throw new ParseException("Unexpected IOException: " + e.getLocalizedMessage());
		}

		return input.toString();
	}


	public String readToken() throws MessagingException
	{
		return readToken(tokenAlphabet);
	}


	public String readToken(char terminator) throws MessagingException
	{
		return readToken(tokenAlphabet, terminator);
	}


	/**
	 * The trailing skipWhiteSpace runs before the empty check, so the reader is already past any
	 * spacing and comments when "No token found" is thrown.
	 */
	protected String readToken(Alphabet alphabet) throws MessagingException
	{
		StringBuffer token = new StringBuffer();

		try
		{
			skipWhiteSpace();

			int nextChar = -1;

			while ((nextChar = read()) != -1 )
			{
				if (alphabet.contains((char)nextChar))
				{
					token.append((char)nextChar);
				}
				else
				{
					unread(nextChar);

					break;
				}
			}
		}
		catch (IOException e)
		{
			throw new ParseException("Unexpected IOException: " + e.getLocalizedMessage());
		}

		skipWhiteSpace();

		if (token.length() == 0)
		{
			throw new ParseException("No token found");
		}

		return token.toString();
	}


	/**
	 * The terminator must be the very next character after the token and its trailing white space,
	 * and it is consumed. For example, if ';' is outside the alphabet, "abc ; x" yields "abc" and
	 * leaves " x".
	 */
	protected String readToken(Alphabet alphabet, char terminator) throws MessagingException
	{
		String token = readToken(alphabet);
		char nextChar = 0;

		try
		{
			nextChar = (char)read();
		}
		catch (IOException e)
		{
			throw new ParseException("Unexpected IOException: " + e.getLocalizedMessage());
		}

		if (nextChar != terminator)
		{
			throw new ParseException("Expected terminator '" + String.valueOf(terminator) + "', got '" + String.valueOf(nextChar) + "'");
		}

		return token;
	}


	/**
	 * Expects the opening '(' to be consumed already. A nested '(' recurses, so "(b (c) d)" ends
	 * at the outer ')', and a backslash makes the next character plain, so "\)" does not close the
	 * comment.
	 */
	protected void skipComment() throws MessagingException
	{
		try
		{
			int nextChar = -1;
			boolean escaped = false;

			while ((nextChar = read()) != -1)
			{
				if (escaped)
				{
					escaped = false;
				}
				else if ((char)nextChar == '\\')
				{
					escaped = true;
				}
				else if ((char)nextChar == '(')
				{
					skipComment();
				}
				else if ((char)nextChar == ')')
				{
					break;
				}
			}

			if (nextChar == -1)
			{
				throw new ParseException("Unterminated comment");
			}
		}
		catch (IOException e)
		{
			throw new ParseException("Unexpected IOException while skipping comment: " + e.getLocalizedMessage());
		}
	}


	public void skipWhiteSpace() throws MessagingException
	{
		try
		{
			int nextChar = -1;

			while ((nextChar = read()) != -1)
			{
				if (!Character.isWhitespace((char)nextChar))
				{
					unread(nextChar);

					break;
				}
			}

			// Only a '(' starts a comment; it is read here because skipComment expects it gone,
			// and the recursive call then skips any white space or further comments that follow.
			if ((nextChar != -1) && ((char)nextChar == '('))
			{
				read();
				skipComment();
				skipWhiteSpace();
			}
		}
		catch (IOException e)
		{
			throw new ParseException("Unexpected IOException: " + e.getLocalizedMessage());
		}
	}


	protected void appendCharacterOrQuotedText(StringBuffer buffer, char value) throws MessagingException
	{
		buffer.append(value);

		if (value == '"')
		{
			appendQuotedText(buffer);
		}
	}


	/**
	 * Copies every character, backslashes and the closing quote included, so the buffer keeps the
	 * quoted text verbatim; an escaped '"' does not end it.
	 */
	protected void appendQuotedText(StringBuffer buffer) throws MessagingException
	{
		try
		{
			int nextChar = -1;
			boolean escaped = false;

			while ((nextChar = read()) != -1)
			{
				buffer.append((char)nextChar);

				if (escaped)
				{
					escaped = false;
				}
				else if ((char)nextChar == '\\')
				{
					escaped = true;
				}
				else if ((char)nextChar == '"')
				{
					break;
				}
			}

			if (nextChar == -1)
			{
				throw new MessagingException("Unterminated quoted text: " + buffer.toString());
			}
		}
		catch (IOException e)
		{
			throw new ParseException("Unexpected IOException: " + e.getLocalizedMessage());
		}
	}
}
