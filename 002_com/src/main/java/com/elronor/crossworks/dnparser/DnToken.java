package com.elronor.crossworks.dnparser;

/**
 * Describes the input token stream.
 */
public class DnToken {
	/**
	 * The kind.
	 */
	public int kind;
	/**
	 * The begin line.
	 */
	public int beginLine;
	/**
	 * The begin column.
	 */
	public int beginColumn;
	/**
	 * The end line.
	 */
	public int endLine;

	/**
	 * The end column.
	 */
	public int endColumn;

	/**
	 * The image.
	 */
	public String image;

	/**
	 * The next token.
	 */
	public DnToken next;

	/**
	 * The special token.
	 */
	public DnToken specialToken;

	/**
	 * Returns the token image.
	 *
	 * @return The image.
	 */
	public final String toString() {
		// The image may come from the fixed literal table or from the input text.
		return image;
	}

	/**
	 * Creates a token.
	 *
	 * @param kind The token id.
	 * @return The token.
	 */
	public static final DnToken newToken(int kind) {
		// Every kind gets a plain token; the caller sets the kind and positions.
		switch (kind) {
			default:
				return new DnToken();
		}
	}
}
