package com.elronor.crossworks.dnparser;

/**
 * Thrown by the token manager on a character that starts no token.
 */
public class DnTokenMgrError extends Error {
	/** The reason code: 0 a lexical error, 2 an invalid lexical state. */
	int errorCode;

	public DnTokenMgrError(String message, int reason) {
		super(message);
		errorCode = reason;
	}

	public DnTokenMgrError(boolean EOFSeen, int lexState, int errorLine, int errorColumn,
			String errorAfter, char curChar, int reason) {
		this("Lexical error at line " + errorLine + ", column " + errorColumn + ".  Encountered: "
				+ (EOFSeen ? "<EOF> " : ("\"" + curChar + "\"") + " (" + (int) curChar + "), ")
				+ "after : \"" + errorAfter + "\"", reason);
	}
}
