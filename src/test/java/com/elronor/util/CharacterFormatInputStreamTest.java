package com.elronor.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * An EBCDIC EDI document reads as ASCII characters, while the bytes it holds stay at hand; an
 * ASCII one reads as it is.
 */
public class CharacterFormatInputStreamTest
{
	@Test
	public void ebcdicReadsAsAsciiAndKeepsTheOriginalBytes() throws Exception
	{
		String segment = "UNB+UNOA:1+SENDER'";
		ByteArrayOutputStream ebcdic = new ByteArrayOutputStream();
		CharacterConvert.asciiToEbcdic(new ByteArrayInputStream(segment.getBytes("US-ASCII")), ebcdic);
		byte[] document = ebcdic.toByteArray();
		assertEquals((byte) 0xE4, document[0]);		// 'U' in EBCDIC

		CharacterFormatInputStream in = new CharacterFormatInputStream(new ByteArrayInputStream(document), CharacterFormatInputStream.EBCDIC);
		StringBuffer read = new StringBuffer();
		ByteArrayOutputStream original = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != -1; ) {
			read.append((char) c);
			original.write(in.readLastOriginal());
		}
		assertEquals(segment, read.toString());
		assertEquals(new String(document, "ISO8859_1"), new String(original.toByteArray(), "ISO8859_1"));

		in = new CharacterFormatInputStream(new ByteArrayInputStream(segment.getBytes("US-ASCII")), CharacterFormatInputStream.ASCII);
		assertEquals('U', in.read());
		assertEquals('U', in.readLastOriginal());
	}
}
