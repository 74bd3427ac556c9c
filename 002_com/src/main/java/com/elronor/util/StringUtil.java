package com.elronor.util;

import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

/**
 Useful general utility string functions.
 */
public abstract class StringUtil
 {
	/**
	 * Wraps text to follow an maximum alloted line length.
	 * @param plainTextString Parameter to be wrapped.
	 * @return Wrapped parameter.
	 */
	public static String wrapLine(String plainTextString, int length) {
		StringBuffer sb = new StringBuffer();
		// Cuts at fixed positions with no regard for words. With length 4, "abcdefghij" becomes
		// "abcd\nefgh\nij", and "abcdefgh" becomes "abcd\nefgh" with no trailing empty line.
		if (plainTextString.length() <= length) {
			sb.append(plainTextString);
		}
		else {
			int start = 0;
			int end = length;
			do {
				sb.append(plainTextString.substring(start, end));
				sb.append("\n");
				start = end;
				end += length;
			}
			while (end < plainTextString.length());
			sb.append(plainTextString.substring(start));
		} //if
		return sb.toString();
	} //wrapLine

	/**
	 * @see #wrapLine(String, int)
	 */
	public static String wrapLine(String plainTextString) {
		return wrapLine(plainTextString, 54);
	} //wrapLine

	public static String getEncodingName() {
		//--- get the name of the encoding (e.g., "UTF-8") ---
		return CharacterConvert.getEncodingName();
	} //getEncodingName

	public static byte[] getEncodedString(String s) {
		//--- get name of encoding ---
		try {
			return s.getBytes(getEncodingName());
		}
		catch (UnsupportedEncodingException e) {
			// An unsupported encoding name falls back to the platform default charset instead of
			// failing.
			return s.getBytes();
		}
	} //getEncodedString

	public static boolean isNullEmptyOrBlank(String s) {
		// trim removes every character up to and including space, so a string of control
		// characters also counts as blank.
		return isNullOrEmpty(s) || s.trim().length() == 0;
	}

	/** Can be called statically without any dependence on StringUtil instance.
	 */
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 Put quotes around a string, and when needed escapes internal quotes & backslashes
	 @param s The string.
	 @return A string of the format "string"
	 */
	public static String quote(String s) {
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length() + 2);
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// The backslash escape is undone by unquoteIfNeeded: a"b becomes "a\"b".
			if (c == '"' || c == '\\')
				sb.append('\\');
			sb.append(c);
		}
		sb.append('"');
		return sb.toString();
	}

	/**
	 Put quotes around a string IF there are any characters in the 
	 first parameter that are also present in the second.
	 @param s The string.
	 @param sseps The separator characters that require quoting.
	 @return The quoted string if quoting was needed, else the string unchanged
	 */
	public static String quoteIfNeeded(String s, String sseps) {
		if (s == null)
			return null;

		// A string that is just one separator gives a single token, so it is checked separately.
		// Otherwise, with separators ",", "a,b" yields three tokens and is quoted. An empty string
		// yields none and is returned unchanged.
		boolean bQuotes = s.length() == 1 && sseps.indexOf(s.charAt(0)) > -1;
		if (!bQuotes) {
			java.util.StringTokenizer st = new java.util.StringTokenizer(s, sseps, true);
			bQuotes = st.countTokens() > 1;
		}
		if (bQuotes)
			return quote(s);

		return s;
	}

	/**
	 Unquotes a string with quotes around and removes internal escapes.
	 @param s The string.
	 @return A string of the format "string", with quotes removed and escapes removed.
	 */
	public static String unquoteIfNeeded(String s) {
		if (s == null || s.length() < 2)
			return s;
		if (s.charAt(0) != '"' || s.charAt(s.length() - 1) != '"')
			return s;

		s = s.substring(1, s.length() - 1);
		if (s.indexOf('\\') == -1)
			return s;

		StringBuffer sb = new StringBuffer();
		boolean bEscape = false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// A backslash makes the next character literal, so "a\"b" in quotes becomes a"b. A
			// lone trailing backslash is dropped.
			if (bEscape) {
				sb.append(c);
				bEscape = false;
			}
			else if (c == '\\')
				bEscape = true;
			else
				sb.append(c);
		}
		return sb.toString();
	}

	private static final String escapeToken = "'";
	private static final String escapedSequence = "''";

	/**
	 Escape any single quotes.
	 Here we do this by replacing all single-quote characters with two of them.
	 
	 For example, "It's X's car." becomes "It''s X''s car."
	 
	 @param sRaw The string input.
	 @return String the input string modified as described.
	 */
	public static String escapeApostrophes(String sRaw) {
		String sResult = sRaw;
		int index = sResult.indexOf(escapeToken);
		while (index >= 0) {
			int leftLen = index;
			int rightIndex = index + escapeToken.length();
			int rightLen = sResult.length() - rightIndex;
			sResult = sResult.substring(0, leftLen) + escapedSequence + sResult.substring(rightIndex, rightIndex + rightLen);
			// The search resumes after the inserted pair, so the new quote is not escaped again.
			// "It's" becomes "It''s".
			index = sResult.indexOf(escapeToken, index + escapedSequence.length());
		}
		sRaw = sResult;
		return sRaw;
	}

	/**
	 Returns true if string sBig starts with string sHead at the beginning, ignoring case.
	 This version handles nulls.  If both are null, true is returned.
	 */
	public static boolean startsWithIgnoreCase(String sBig, String sHead) {
		if (sBig == null && sHead == null)
			return true;
		if (sBig == null || sHead == null)
			return false;
		// Returns false when sHead is longer than sBig. An empty sHead always matches.
		return sBig.regionMatches(true, 0, sHead, 0, sHead.length());
	}
}
