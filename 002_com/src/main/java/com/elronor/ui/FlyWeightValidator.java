/*
 * Holds one character of an edit mask together with a strategy object that checks it. setMask
 * picks the strategy and a type code from a mask character, and validate delegates to that
 * strategy. The nested validators read the owner's aChar directly, and the case-forcing one
 * rewrites it before checking, so validating can change the stored character. Literal positions
 * store their own character and accept only that same character.
 */
package com.elronor.ui;

public class FlyWeightValidator
{
// ---------- Senstive Instance Data ----------
	char aChar = ' ';
	int num;
	ValidInterface validator;
	int type = -1;

// ---------- Static Instance Var ----------
	static public int ALPHA = 0; // alpha
	static public int UPPER_ONLY = 1;
	static public int LOWER_ONLY = 2;
	static public int NUMERIC_ONLY = 3;
	static public int ALPHA_NUMERIC = 4;
	static public int LITERAL = 5;

// ---------- Public Methods ----------
	public void toInt() {
		String buf = new String();
		buf += aChar;
		// Parses the single character with Integer, so a non-digit such as 'x' throws
		// NumberFormatException; getInt suits numeric positions.
		num = new Integer(buf).intValue();
	}
	public boolean validate() {
		return this.validator.validate();
	}

	public void setChar(char c) {
		aChar = c;
	}

	public void setMask(char c) {
		// '9' means digits, 'a' any letter, 'A' letters forced to upper case (both type ALPHA),
		// 'x' or 'X' letters or digits; any other character becomes a literal, e.g. mask "99:99"
		// makes position 2 a fixed ':'.
		if(c == '9') {
			validator = new NumericValidator(this);
			type = NUMERIC_ONLY;
		}
		if(c == 'a') {
			validator = new AlphaValidator(this);
			type = ALPHA;
		}
		if(c == 'A') {
			validator = new AlphaValidator(this, UPPER_ONLY);
			type = ALPHA;
		}
		if(c == 'x' || c == 'X')
			{
			validator = new AlphaNumericValidator(this);
			type = ALPHA_NUMERIC;
		}
		if(!(c == '9' || c == 'a' || c == 'A' || c == 'x' || c == 'X')) {
			this.validator = new LiteralValidator(this);
			((LiteralValidator)validator).setMaskChar(c);
			this.setChar(c);
			type = LITERAL;
		}
	}

	public int getType() {
		return type;
	}
	public void setType(int locType)
	{
		// Out-of-range codes fall back to ALPHA, e.g. setType(9) stores 0.
		if( (locType < ALPHA) || (locType > LITERAL) ) {
			type = ALPHA;
		} else {
			type = locType;
		}
	}
	public void setLiteral(char aLit)
	{
		this.validator = new LiteralValidator(this);
		((LiteralValidator)validator).setMaskChar(aLit);
		this.setChar(aLit);
		type = LITERAL;
	}

/**
 * Swaps in a literal check for aChar but, unlike setLiteral, keeps the current type code.
 */
public void setChar(char aChar, boolean isLiteral) {
	this.validator = new LiteralValidator(this);
	((LiteralValidator)validator).setMaskChar(aChar);
	this.setChar(aChar);
}
public char getChar() {
	return aChar;
}
public int getInt() {
	this.toInt();
	return num;
}

public interface ValidInterface
{
	boolean validate();
}

public static class NumericValidator implements ValidInterface

{
private final FlyWeightValidator owner;
public NumericValidator(FlyWeightValidator existing) {
   owner=existing;
	}
	public boolean validate() {
		if(Character.isDigit(owner.aChar)) {
			return true;
		}
		return false;
	}
}

public static class AlphaValidator implements ValidInterface
{

private final FlyWeightValidator owner;
public AlphaValidator(FlyWeightValidator existing) {
   owner=existing;
		valid = FlyWeightValidator.ALPHA;
	}
public AlphaValidator(FlyWeightValidator existing, int mode) {
   owner=existing;
		this.valid = FlyWeightValidator.ALPHA;
		this.valid = mode;
	}
int valid;
	public boolean validate() {
		// Forcing the case first means a typed 'q' at an 'A' position is kept as 'Q' and then
		// passes the letter test.
		if(valid == FlyWeightValidator.UPPER_ONLY) {
			owner.aChar = Character.toUpperCase(owner.aChar);
		} else if(valid == FlyWeightValidator.LOWER_ONLY) {
				owner.aChar = Character.toLowerCase(owner.aChar);
			}
		if( (Character.isUpperCase(owner.aChar)) || (Character.isLowerCase(owner.aChar)) ) {
			return true;
		}
		return false;
	}
}

public static class AlphaNumericValidator implements ValidInterface
{

private final FlyWeightValidator owner;
public AlphaNumericValidator(FlyWeightValidator existing) {
   owner=existing;
	}

	public boolean validate() {
		if(Character.isDigit(owner.aChar)) {
			return true;
		}
		if( (Character.isUpperCase(owner.aChar)) || (Character.isLowerCase(owner.aChar)) ) {
			return true;
		}
		return false;
	}
}

public static class LiteralValidator implements ValidInterface
{
private final FlyWeightValidator owner;
public LiteralValidator(FlyWeightValidator existing) {
   owner=existing;
	}

char mask;
public void setMaskChar(char mask) {
	this.mask = mask;
	}

	public boolean validate() {
		if( owner.aChar == mask) {
			return true;
		}
		return false;
	}
}
}
