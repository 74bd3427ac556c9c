package com.elronor.ui;

/**
 * Holds either an inclusive range or a character list; the unused form keeps -1 or null.
 */
class EditMask$ValidValues
{
// ---------- Senstive Instance Data ----------
	int minVal;
	int maxVal;
	String charVals;
	private final EditMask owner;

// ---------- Constructors ----------

   public EditMask$ValidValues(EditMask mask, int min, int max)
	{
		owner=mask;
		minVal = -1;
		maxVal = -1;
		charVals = null;
		minVal = min;
		maxVal = max;
	}

   public EditMask$ValidValues(EditMask mask, String mask2)
	{
		owner=mask;
		minVal = -1;
		maxVal = -1;
		charVals = null;
		charVals = mask2;
	}

public boolean isValid(int num)
	{
		// Inclusive: min 0, max 5 accepts 0 through 5.
		if( (minVal <= num) && (num <= maxVal) ) { return true; }
		return false;
	}
public boolean isValid(char aChar)
	{
		// An empty list accepts nothing.
		if(charVals.length() == 0) {
			return false;
		}
		for(int i = 0; i < charVals.length(); i++) {
			if(charVals.charAt(i) == aChar) {
				return true;
			}
		}
		return false;
	}
}
