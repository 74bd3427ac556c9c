package com.elronor.util.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Base64 in the 76-character lines of MIME and in one line; RFC 2047 encoded words for header
 * text of a multibyte charset.
 */
public class CodecTest
{
	@Test
	public void base64LinesAndOneLine() throws Exception
	{
		byte[] data = new byte[120];
		for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
		String sep = System.getProperty("line.separator");
		String[] lines = Base64.encode(data).split(sep, -1);
		assertEquals(4, lines.length);		// 57 + 57 + 6 bytes, and the separator after the last line
		assertEquals(76, lines[0].length());
		assertEquals(76, lines[1].length());
		assertEquals("", lines[3]);
		assertArrayEquals(data, Base64.decode(Base64.encode(data)));

		String oneLine = Base64.encodeWithoutLineSuffix(data);
		assertEquals(160, oneLine.length());
		assertArrayEquals(data, Base64.decode(oneLine));
	}

	@Test
	public void encodedWordsFoldAtTheLineLimitAndDecodeBack() throws Exception
	{
		String subject = "\u65e5\u672c\u8a9e\u306e\u4ef6\u540d\u3067\u3059\u3002\u9577\u3044\u4ef6\u540d\u3092"
			+ "\u8907\u6570\u306e\u884c\u306b\u5206\u3051\u307e\u3059\u3002";
		String encoded = RFC2047EncodedWord.encode(subject, "ISO-2022-JP");
		String[] lines = encoded.split("\r\n ");
		assertTrue(lines.length > 1);
		for (int i = 0; i < lines.length; i++) {
			assertTrue(lines[i], lines[i].startsWith("=?ISO-2022-JP?b?") && lines[i].endsWith("?="));
			assertTrue(lines[i].length() <= 72);
		}
		RFC2047Fields fields = RFC2047EncodedWord.decodeEx(encoded);
		assertEquals(subject, fields.getDecodedText());
		assertEquals("ISO-2022-JP", fields.getCharacterSet());
		assertEquals("Plain", RFC2047EncodedWord.encode("Plain", null));
	}

	@Test
	public void quotedPrintableWordsEscapeSpaceAndQuestionMarkAndDecodeBack() throws Exception
	{
		String subject = "Order 42? a_b \u65e5\u672c\u8a9e";
		String encoded = RFC2047EncodedWord.encode(subject, "ISO-2022-JP", "q");
		assertEquals("=?ISO-2022-JP?q?Order=2042=3F=20a=5Fb=20=1B$BF|K\\8l=1B(B?=", encoded);
		assertEquals(subject, RFC2047EncodedWord.decode(encoded));
	}
}
