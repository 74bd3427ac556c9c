package com.elronor.cybervan.helper;

/**
 * Vector with a helper for reading its elements as strings.
 * 
 * @see java.util.Vector
 */
public class StringList extends SafeStringVector {

	/** 
 	 * This method returns the string found in the vector at the passed
	 * in index.  
	 * 
	 * @param index <code>int</code> index in the vector
	 * @return <code>String</code> found at the index.  If there
	 * 	is no string stored at the index an empty string is returned.
	 * @see java.util.Vector
	 */
	public String getStringAt(int index) {
		String s = null;
		
		if (size() > index && elementAt(index) instanceof String)
			s = (String) elementAt(index);
		else
			s = new String("");
			
		return s;
	}

} // end StringList
