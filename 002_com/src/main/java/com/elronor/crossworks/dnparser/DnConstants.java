package com.elronor.crossworks.dnparser;

/**
 * Token kinds of the distinguished name grammar (RFC 2253 strings).
 */
public interface DnConstants {
	/** End of input. */
	int EOF = 0;
	/** ',' or ';' between relative distinguished names. */
	int SEPARATOR = 5;
	/** '+' between the attributes of one relative distinguished name. */
	int PLUS = 6;
	/** '=' between attribute type and value. */
	int EQUALS = 7;
	/** An attribute type name such as CN. */
	int KEYWORD = 8;
	/** A '#' followed by the hex digits of a BER encoded value. */
	int HEXSTRING = 24;
	/** A value in double quotes. */
	int QUOTATION = 25;
	/** A plain value; special characters are escaped with '\'. */
	int STRING = 26;
}
