package com.elronor.ui;

/**
 * State of one mask position: its current character, its type, and the strategy that validates it.
 */
public class FlyWeightValidator
{
// ---------- Senstive Instance Data ----------
	char aChar = ' ';
	int num;
	FlyWeightValidator$ValidInterface validator;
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
		// Throws NumberFormatException when aChar is not a digit.
		num = new Integer(buf).intValue();
	}
	public boolean validate() {
		return this.validator.validate();
	}

	public void setChar(char c) {
		aChar = c;
	}

	public void setMask(char c) {
		// '9' digit; 'a' any letter; 'A' letter stored upper-case; 'x'/'X' letter or digit; any
		// other character is a literal showing itself. 'a' and 'A' share type ALPHA, so type
		// comparisons treat them alike.
		if(c == '9') {
			validator = new FlyWeightValidator$NumericValidator(this);
			type = NUMERIC_ONLY;
		}
		if(c == 'a') {
			validator = new FlyWeightValidator$AlphaValidator(this);
			type = ALPHA;
		}
		if(c == 'A') {
			validator = new FlyWeightValidator$AlphaValidator(this, UPPER_ONLY);
			type = ALPHA;
		}
		if(c == 'x' || c == 'X')
			{
			validator = new FlyWeightValidator$AlphaNumericValidator(this);
			type = ALPHA_NUMERIC;
		}
		if(!(c == '9' || c == 'a' || c == 'A' || c == 'x' || c == 'X')) {
			this.validator = new FlyWeightValidator$LiteralValidator(this);
			((FlyWeightValidator$LiteralValidator)validator).setMaskChar(c);
			this.setChar(c);
			type = LITERAL;
		}
	}

	public int getType() {
		return type;
	}
	public void setType(int locType)
	{
		// Out-of-range types fall back to ALPHA.
		if( (locType < ALPHA) || (locType > LITERAL) ) {
			type = ALPHA;
		} else {
			type = locType;
		}
	}
	public void setLiteral(char aLit)
	{
		this.validator = new FlyWeightValidator$LiteralValidator(this);
		((FlyWeightValidator$LiteralValidator)validator).setMaskChar(aLit);
		this.setChar(aLit);
		type = LITERAL;
	}

public void setChar(char aChar, boolean isLiteral) {
	this.validator = new FlyWeightValidator$LiteralValidator(this);
	((FlyWeightValidator$LiteralValidator)validator).setMaskChar(aChar);
	this.setChar(aChar);
}
public char getChar() {
	return aChar;
}
public int getInt() {
	this.toInt();
	return num;
}
}
