package com.elronor.ui;

public class FlyWeightValidator$AlphaValidator implements FlyWeightValidator$ValidInterface
{

private final FlyWeightValidator owner;
public FlyWeightValidator$AlphaValidator(FlyWeightValidator existing) {
   owner=existing;
		valid = FlyWeightValidator.ALPHA;
	}
public FlyWeightValidator$AlphaValidator(FlyWeightValidator existing, int mode) {
   owner=existing;
		this.valid = FlyWeightValidator.ALPHA;
		// mode replaces ALPHA, selecting upper- or lower-case conversion.
		this.valid = mode;
	}
int valid;
	public boolean validate() {
		if(valid == FlyWeightValidator.UPPER_ONLY) {
			// Converts the stored character before checking, so an upper-only position keeps 'B'
			// after 'b' is typed.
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
