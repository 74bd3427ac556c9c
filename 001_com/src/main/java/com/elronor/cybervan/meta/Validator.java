package com.elronor.cybervan.meta;

/**
 * This interface provides a means of determining whether or not a particular
 * data value falls into the correct range of values for a given
 * piece of data. Implementors of this interface should create a 
 * class that will appropriately validate a piece of metadata.
 * If a piece of metadata is associated with a particular Validator, the
 * MetaSettings object will invoke the validator when checking that particular
 * piece of data's value.
 */
public interface Validator {
	/**
	 * Tests a piece of data to ensure that it falls within the acceptable range
	 * of values
	 */
	public boolean isValid (Object value);	
	
	/**
	 * Retrieves a message describing the 
	 * acceptable range of values for this field. This message
	 * is intended to be used when isValid() 
	 * returns false.
	 * @return A String describing the acceptable range of values 
	 * of this field, localized to the current locale.
	 */
	public String getErrorMessage ();
}
