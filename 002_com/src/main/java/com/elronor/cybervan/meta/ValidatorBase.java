package com.elronor.cybervan.meta;

import com.elronor.cybervan.helper.Toolbox;

import java.util.ResourceBundle;

public abstract class ValidatorBase extends FieldValidator {
  /**
   * FieldValidator removes a trailing colon-asterisk or colon so messages show the bare label,
   * e.g. "Name:*" and "Name:" both become "Name". A null label throws.
   */
  public ValidatorBase(String label) {
    super(label);
  }

  public abstract boolean validate(Object value);

  public boolean isValid(Object value) {
    return validate(value);
  }

  public abstract String getErrorMessage();

  protected static final ResourceBundle messages = Toolbox.getResourceBundle();
}
