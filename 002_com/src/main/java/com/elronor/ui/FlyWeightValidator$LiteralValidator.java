package com.elronor.ui;

public class FlyWeightValidator$LiteralValidator implements FlyWeightValidator$ValidInterface
{
private final FlyWeightValidator owner;
public FlyWeightValidator$LiteralValidator(FlyWeightValidator existing) {
   owner=existing;
	}

char mask;
public void setMaskChar(char mask) {
	this.mask = mask;
	}

	/**
	 * Accepts only the mask character; validating a literal position with any other key blanks it.
	 */
	public boolean validate() {
		if( owner.aChar == mask) {
			return true;
		}
		return false;
	}
}
