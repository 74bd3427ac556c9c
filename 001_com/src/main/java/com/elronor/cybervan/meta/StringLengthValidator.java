package com.elronor.cybervan.meta;

import java.text.Collator;
import java.text.MessageFormat;

/**
 * This class provides a means of ensuring that the length
 * of a particular String value falls within a given range.
 * This class will automatically trim the value prior to
 * obtaining its length unless the label given when instantiating
 * the validator is the part or server qualifier.
 */
public class StringLengthValidator extends FieldValidator implements Validator {
	/**
	 * Minimum allowable length of the string value
	 */
	private int minLength = 0;
	/**
	 * Maximum allowable length of the string value
	 */
	private int maxLength = 0;

	/**
	 * Creates a new string length-based validator for
	 * a String of the indicated maximum length.
	 * @param label The label to display when an
	 * invalid value is encountered.
	 * @param minLength The minimum allowable length of the
	 * String that will be tested. If the length of 
	 * the String is less than this amount, isValid()
	 * will return false.
	 * @param maxLength The maximum allowable length of the String that will be tested.  If the
	 * length of the String is greater than this amount, 
	 * isValid() will return false.
	 * @see #isValid (Object )
	 */
	public StringLengthValidator (String label, int minLength, int maxLength) {
		super (label);
		this.minLength = minLength;
		this.maxLength = maxLength;
	}

	/**
	 * Tests a String to determine whether or not its length
	 * falls between the allowable length range given 
	 * at instantiation.
	 * @return true if the length of the value
	 * is within the allowable range, false otherwise
	 * @see #getErrorMessage()
	 */
	public boolean isValid (Object value) {
		// A null value is rejected even when minLength is 0.
		if (value == null)
			return false;
			
		// Trimmed by default, so "  ab " counts as length 2.
		int valueLength = value.toString ().trim ().length ();
		
		// The labels are compared under the default locale's collation rules rather than with
		// String.equals.
		Collator collator = Collator.getInstance ();
		if (collator.equals (label, PartMetaRegistry.partQualifier) ||
		    collator.equals (label, ServerMeta.SERVER_QUALIFIER) ) {
			// For the qualifier labels surrounding spaces count, so " ab " has length 4 and may
			// fail a bound that the trimmed form would pass.
			valueLength = value.toString ().length ();
		}

		// Both bounds are inclusive: with 1 and 3, lengths 1, 2 and 3 pass.
		if (valueLength < minLength)
			return false;

		if (valueLength > maxLength)
			return false;

		return true;
	}
	
	/**
	 * Retrieves a message describing the range 
	 * of acceptable lengths for this field. This message
	 * is intended to be used when isValid() 
	 * returns false.
	 * @return A String describing the acceptable range of lengths 
	 * of this field, localized to the current locale.
	 */
	public String getErrorMessage () {
		// Equal bounds mean an exact length and use the single-length message; otherwise the range
		// message gets both numbers.
		if (minLength == maxLength) {
			Object[] args = {label, new Integer (minLength)};
			return MessageFormat.format (
				FieldValidator.RESOURCE_BUNDLE.getString ("STRING_LENGTH_VALIDATION_ERROR_MSG"),
											args);
		} else {
			Object[] args = {label, 
							new Integer (minLength),
							new Integer (maxLength)};
			return MessageFormat.format (
				FieldValidator.RESOURCE_BUNDLE.getString ("STRING_RANGE_VALIDATION_ERROR_MSG"),
											args);
		}
	}	
}
