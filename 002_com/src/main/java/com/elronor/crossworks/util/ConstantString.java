package com.elronor.crossworks.util;

import com.elronor.util.StringConstant;

/** Overrides the StringConstant class so the constants used throughout the Crossworks
 *  product have the standard output.  Use this class whenever creating constants that
 *  have a string-based value.<p>
 *   
 *  @see com.elronor.util.StringConstant
 */
public class ConstantString extends StringConstant {

  /** Provided in order to maintain a sound inheritance relationship.
   */
  protected ConstantString(String value) {
    super(value);
  } // end of ConstantString()



  /** Prints value of the constant string.<p>
   *  
   *  @return the value of the constant string.
   *  @see com.elronor.util.StringConstant#toString()
   */
  public String toString() {
    // Returns the bare value so constants print as their plain string. The StringConstant form is
    // still available through describe(true).
    return describe(false);
  } // end of toString()



  /** Retrieves the string form of the constant.<p>
   *  
   *  @param expanded whether to return the full string form (true) or simply the
   *    value (false).
   *  @return the constant associated with this object as specified by the parameter.
   */
  public String describe(boolean expanded) {
    // super.toString() reaches StringConstant's version, not the override above.
    return (expanded ? super.toString() : getValue());
  } // end of describe()
} // end of ConstantString
