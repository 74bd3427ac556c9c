/*
 * Accepts a trimmed value only if it parses as an int that is at least the configured minimum.
 * With minimum 5, " 7 " passes, while "4", "5.0", blank text and numbers too large for an int
 * fail.
 */
package com.elronor.cybervan.meta;

import java.text.MessageFormat;

public class MinimumValidator extends ValidatorBase {
  public MinimumValidator(String label, int minimum) {
    super(label);
    this.minimum = minimum;
  }

  public boolean validate(Object obj) {
    String value = obj.toString().trim();

    try {
      int i = Integer.parseInt(value);
      if (i >= minimum) {
        return true;
      }
    }
    catch (NumberFormatException nfe) {}
    return false;
  }

  public String getErrorMessage() {
    Object[] args = {label, new Integer(minimum)};
    String msg = MessageFormat.format(messages.
                                      getString("NUMERIC_MINIMUM_VALIDATION_ERROR_MSG"),
                                      args);
    return msg;
  }

  private int minimum = 0;
  private int placeholder = 0;
}
