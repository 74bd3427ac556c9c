package com.elronor.cybervan.meta;

import java.text.MessageFormat;

/**
 * Checks a record limit field. An empty field means "no limit" and passes;
 * otherwise the text must be a whole number of zero or more.
 */
public class MaxRecordsValidator extends ValidatorBase {
  public MaxRecordsValidator(String label) {
    super(label);
  }

  public boolean validate(Object obj) {
    if (obj == null) {
      return false;
    }
    String value = obj.toString().trim();
    if (value.length() == 0) {
      return true;
    }

    try {
      return Integer.parseInt(value) >= 0;
    }
    catch (NumberFormatException nfe) {}
    return false;
  }

  public String getErrorMessage() {
    Object[] args = {label};
    return MessageFormat.format(messages.getString("NUMERIC_VALIDATION_ERROR_MSG"), args);
  }
}
