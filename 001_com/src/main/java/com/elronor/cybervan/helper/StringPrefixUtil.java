package com.elronor.cybervan.helper;

import com.elronor.cybervan.db.DataListener;

final public class StringPrefixUtil implements DataListener {

	public static final int SMALL_SIZE = 3;

	public static final int LARGE_SIZE = 100;

/**
 * Returns the first two characters of the string, or an empty string
 * if the string is null or shorter than two characters.
 * @return java.lang.String
 * @param inString java.lang.String
 */
public static String getPrefix(String inString){
  if(inString == null) return "";
  String prefix = "";
  try{
    // A two-character string is its own prefix; "abc" gives "ab".
    prefix = inString.substring(0,2);
  }catch(StringIndexOutOfBoundsException e){ //no-op
  }
  return prefix;
}
/**
 * Returns the string without its first two characters, or an empty string
 * if the string is null or shorter than two characters.
 * @return java.lang.String
 * @param inString java.lang.String
 */
public static String getRemainder(String inString){
  if(inString == null) return "";
  String remain = "";
  try{
    // A two-character string leaves an empty remainder; "abc" gives "c".
    remain = inString.substring(2);
  }catch(StringIndexOutOfBoundsException e){ //no-op
  }
  return remain;
}
}
