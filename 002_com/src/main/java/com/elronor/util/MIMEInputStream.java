package com.elronor.util;

import java.io.InputStream;

/**
 A LineInputStream that handles continuation lines.
 Continuation lines are lines which have a space or tab in the first 
 position and are combined with the preceding line to form a single string.
 @see LineInputStream
 */
public class MIMEInputStream extends LineInputStream
 {
	private String sLastLine = null;

	public MIMEInputStream(InputStream In, int Size) {
		super(In, Size);
	}

	/**
	 * A line read ahead on the previous call is returned first. An empty line or a bare "\r\n" is
	 * returned unjoined and clears the look-ahead.
	 */
	public String readLine() {
		String s = null;
		if (sLastLine != null)
			s = new String(sLastLine);
		else
			s = super.readLine();
		if (s == null || s.length() == 0 || s.equals("\r\n")) {
			sLastLine = null;
			return s;
		}
		// One extra line is read to detect a continuation. If it is not one, it is held for the
		// next call.
		sLastLine = super.readLine();
		while (sLastLine != null && sLastLine.length() > 0 && (sLastLine.startsWith(" ") || sLastLine.startsWith("\t"))) {
			// Continuation text is appended with its leading space or tab intact.
			s = s + sLastLine;
			sLastLine = super.readLine();
		}
		return s;
	}
}
