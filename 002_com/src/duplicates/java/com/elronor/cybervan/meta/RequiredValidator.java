/*
 * Rejects a null value or one whose string form is empty after trimming, such as "   ". The error
 * message is formatted with the field label only.
 */
package com.elronor.cybervan.meta;

import java.text.MessageFormat;

public class RequiredValidator extends ValidatorBase implements FieldValidator {
  public RequiredValidator(String label) {
    super(label);
  }

  public boolean validate(Object obj) {
    if ((obj == null) || (obj.toString().trim().length() < 1)) {
		return false;
    }
    return true;
  }

  public String getErrorMessage() {
    Object[] args = {label};
    String msg = MessageFormat.format(messages.
                                      getString("EMPTY_STRING_VALIDATION_ERROR_MSG"),
                                      args);
    return msg;
  }
}
