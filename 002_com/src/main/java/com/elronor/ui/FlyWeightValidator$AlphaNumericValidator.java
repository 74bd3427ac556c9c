package com.elronor.ui;

public class FlyWeightValidator$AlphaNumericValidator implements FlyWeightValidator$ValidInterface
{

private final FlyWeightValidator owner;
public FlyWeightValidator$AlphaNumericValidator(FlyWeightValidator existing) {
   owner=existing;
	}

	/**
	 * Accepts digits and cased letters; spaces and punctuation are rejected.
	 */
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
