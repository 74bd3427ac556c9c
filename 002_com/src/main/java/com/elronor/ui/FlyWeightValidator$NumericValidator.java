package com.elronor.ui;

public class FlyWeightValidator$NumericValidator implements FlyWeightValidator$ValidInterface

{
private final FlyWeightValidator owner;
public FlyWeightValidator$NumericValidator(FlyWeightValidator existing) {
   owner=existing;
	}
	public boolean validate() {
		// Character.isDigit accepts any Unicode decimal digit, not only 0 to 9.
		if(Character.isDigit(owner.aChar)) {
			return true;
		}
		return false;
	}
}
