package com.elronor.cybervan.meta;

import java.text.MessageFormat;

/**
 * Validates Qualifier Ids. Verifies allowable characters and length.
 */
public class QualifierIdValidator extends AbstractValidator implements Validator {

	/**
	 * Constructor used to validate a single value.
	 * 
	 * @param sName
	 *          the name of the value being validated.
	 */
	public QualifierIdValidator(String sName) {
		super(sName);
	}

	/**
	 * Validates the value and returns a boolean indicating that it is valid.
	 * 
	 * @param oValueToCheck
	 *          the object to be validated.
	 * 
	 * @return true if valid and false if not.
	 */
	public boolean isValid(Object oValueToCheck) {

		// A null value throws NullPointerException here. Any other object is checked through its
		// toString form.
		String sTestValue = oValueToCheck.toString();
		// Verify string length
		if (sTestValue.length() < 3 || sTestValue.length() > 50) {
			// Flag 0 selects the length message in getErrorMessage, and 1 selects the
			// allowed-characters message.
			invalidFlag = 0;
			return false;
		}

		// Verify allowable characters
		String allowableCharacters = AbstractValidator.resources.getString("QUAL_ID_ALLOWABLE_CHARS");
		char testCharacter;

		for (int ii = 0; ii < sTestValue.length(); ii++) {
			testCharacter = sTestValue.charAt(ii);
			// Letters, digits, space characters and the listed extras pass. Anything above 255
			// fails even when it is a letter.
			if ((!Character.isLetterOrDigit(testCharacter)
					&& !Character.isSpaceChar(testCharacter) && allowableCharacters.indexOf(testCharacter) == -1)
					|| testCharacter > 255) {
				invalidFlag = 1;
				return false;
			}
		}

		// The character at index 2 and the trailing character cannot be a space.
		char ch = ((Character) AbstractValidator.resources.getObject("SPACE_CHAR")).charValue();
		// Index 2 always exists here because values shorter than 3 were rejected above.
		if (sTestValue.charAt(2) == ch) {
			invalidFlag = 1;
			return false;
		}

		if (sTestValue.charAt(sTestValue.length() - 1) == ch) {
			invalidFlag = 1;
			return false;
		}

		return true;

	}

	/**
	 * Returns the error message for the validation error.
	 * 
	 * @return the error message.
	 */
	public String getErrorMessage() {
		// Describes the most recent failed isValid call. The flag starts at 0.
		if (invalidFlag == 0) {
			// invalid length
			Object[] asParameters = { name, new Integer(3), new Integer(50) };
			return MessageFormat.format(AbstractValidator.resources.getString("ID_LENGTH_VALIDATION_ERROR_MSG"),
					asParameters);
		} else {
			Object[] asParameters = { name, AbstractValidator.resources.getString("QUAL_ID_ALLOWABLE_CHARS") };
			return MessageFormat.format(AbstractValidator.resources.getString("ID_VALIDATION_ERROR_MSG"), asParameters);
		}
	}

	private int invalidFlag = 0;

}
