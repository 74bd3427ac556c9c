package com.elronor.util;

import java.util.HashMap;

/**
 Replaces variables in strings.  Values to be replaced are set using a key
 which represents a variable name.  To set a value, use the "set" method to
 define how the value (a string) to be inserted while processing a template
 (a string).
 
 When the template is processed with embedded variables, the variable name
 must be contained within "$" characters.  For example, the file directory
 variable is "dir", and can be set using the key "dir".  This variable would
 be used in a template as follows:
 
    $dir$ to represent the directory value
 
 Below is an example of how you set the value and process a template:
 
	Substituter s = new Substituter();
	s.set("dir", "/usr/data/in/test/edi/X12");
	s.set("filename", "rsp2850.edi");
	
	String desc = "move '$dir$/$filename$' to '/in/edi/X12'";
	String processed = s.process(desc);
	System.out.println(processed);
	
 The output from above is:
 
	move '/usr/data/in/test/edi/X12/rsp2850.edi' to '/in/edi/X12'
	
 In order to generate a literal occurrance of the delimiter, two occurrances
 of the delimter must be typed (for example "$$").
 */
public class Substituter
 {
	private static final char DEFAULT_DELIMITER = '$';

	/**
	 Character used to delimit and extract variables in the given template.
	 */
	private char _delimiter;
	/**
	 Holds all of the key/value pairs added by the user.
	 */
	private HashMap _hashmap = new HashMap();

	/**
	 Instantiate the class using the default variable delimiter, which is "$".
	 */
	public Substituter() {
		_delimiter = DEFAULT_DELIMITER;
	} //Substituter

	/**
	 Instantiate the class using a custom variable delimiter.
	 @param delimiter The delimiter to use when extracting variables in a template
	 */
	public Substituter(char delimiter) {
		_delimiter = delimiter;
	} //Substituter

	/**
	 Main is used for testing the class.
	 */
	public static void main(String args[]) {
		// Angle brackets in the output show where each result begins and ends.
		Substituter substituter = new Substituter();
		substituter.set("name", "Pat Example");
		substituter.set("phone", "555-0100");

		String desc1 = "My name is $name$ and my phone number is $phone$.";
		String processed1 = substituter.process(desc1);
		System.out.println("<" + processed1 + ">");

		String desc2 = "It cost $$5.";
		String processed2 = substituter.process(desc2);
		System.out.println("<" + processed2 + ">");

		// Each adjacent pair yields one literal delimiter, so "$$$$5" prints as "$$5".
		String desc3 = "It cost $$$$5.  (This should be preceeded by two dollar signs.)";
		String processed3 = substituter.process(desc3);
		System.out.println("<" + processed3 + ">");

		String allInOne = desc1 + ' ' + desc2 + ' ' + desc3;
		String processedAllInOne = substituter.process(allInOne);
		System.out.println("All together: " + processedAllInOne);
	}

	/**
	 Replaces variables found in between delimiters within the text.
	 To set a value to match a variable name when one is found, please refer
	 to the set method.
	 @param docName The string in which to replace variables within.
	 @return The replaced string.
	 @see #set
	 */
	public String process(String docName) {
		int estimatedLen = docName.length();
		StringBuffer sbToken = new StringBuffer();
		StringBuffer sb = new StringBuffer(estimatedLen);
		boolean bExtract = false;
		int startTokenIndex = -1;
		int len = docName.length();
		// The first delimiter opens a variable name and the next one closes it. Any text outside a
		// name is copied unchanged.
		for (int i = 0; i < len; i++) {
			char c = docName.charAt(i);
			if (_delimiter == c) {
				if (bExtract) {
					// A delimiter right after the opening one means an empty name, which is how
					// "$$" produces one literal delimiter.
					if (i == (startTokenIndex + 1)) {
						sb.append(_delimiter);
					}
					else {
						String token = sbToken.toString();
						String value = (String) _hashmap.get(token);
						// An unknown name, or one set to null, is dropped along with its
						// delimiters. Inserted values are not scanned again for variables.
						if (null != value)
							sb.append(value);
					} //if
					bExtract = false;
					sbToken.setLength(0);
				}
				else {
					// At this point the buffer holds literal text, which must be flushed before
					// collecting the name.
					sb.append(sbToken);
					sbToken.setLength(0);
					bExtract = true;
					startTokenIndex = i;
				}
			}
			else {
				sbToken.append(c);
			}
		} //for
		// After an unclosed delimiter, the remaining text is kept but the delimiter is lost, so
		// "cost $5" becomes "cost 5".
		sb.append(sbToken);
		return sb.toString();
	} //process

	/**
	 Adds a key/value pair.  If the key already exists, the value
	 will be replaced by the new value.
	 @param key The name of the variable to find in the template
	 @param value A String to use when substituting for keys found in the template
	 */
	public void set(String key, String value) {
		// A null value behaves like an unset name, so the variable disappears from the output.
		_hashmap.put(key, value);
	}
}
