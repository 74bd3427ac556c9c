package com.elronor.crossworks.dnparser;

import java.io.IOException;
import java.io.Reader;

/**
 * The characters of a distinguished name string for the token manager: reads
 * the whole input, then hands out characters, backs up and gives the image of
 * the current token with its line and column (1 based).
 */
public class DnCharStream {
	private String text;
	private int pos = -1;
	private int tokenBegin;

	public DnCharStream(Reader reader) throws IOException {
		StringBuffer sb = new StringBuffer();
		char[] buf = new char[256];
		for (int n; (n = reader.read(buf)) > 0;) {
			sb.append(buf, 0, n);
		}
		text = sb.toString();
	}

	/**
	 * Starts a new token with the next character.
	 */
	public char beginToken() throws IOException {
		char c = readChar();
		tokenBegin = pos;
		return c;
	}

	public char readChar() throws IOException {
		if (pos + 1 >= text.length()) {
			throw new IOException("end of input");
		}
		return text.charAt(++pos);
	}

	public void backup(int amount) {
		pos -= amount;
	}

	public String getImage() {
		return text.substring(tokenBegin, pos + 1);
	}

	public int getBeginLine() {
		return 1;
	}

	public int getBeginColumn() {
		return tokenBegin + 1;
	}

	public int getEndLine() {
		return 1;
	}

	public int getEndColumn() {
		return pos + 1;
	}
}
