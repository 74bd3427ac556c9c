package com.elronor.cybervan.meta;

import com.elronor.cybervan.helper.Toolbox;

import java.util.ResourceBundle;

public abstract class ValidatorBase implements FieldValidator {
  /**
   * Removes a trailing colon-asterisk or colon so messages show the bare label, e.g. "Name:*" and
   * "Name:" both become "Name". A null label throws.
   */
  public ValidatorBase(String label) {
    if(label.endsWith(colonAsteriskSuffix)) {
      this.label = new String(label.substring(0,
          label.length() - colonAsteriskSuffix.length()));
    } else if(label.endsWith(colonSuffix)) {
    	this.label = new String(label.substring(0,
          label.length() - colonSuffix.length()));
    } else {
      this.label = label;
    }
  }

  public abstract boolean validate(Object value);

  public abstract String getErrorMessage();

  protected String label;

  protected static final ResourceBundle messages;
  private static final String colonSuffix;
  private static final String colonAsteriskSuffix;

  static {
    messages = Toolbox.getResourceBundle();
    // The bundle entries must be Character objects. Any other type makes the cast fail when the
    // class initializes.
    colonSuffix = ((Character) messages.getObject("COLON_CHAR")).toString();
    colonAsteriskSuffix = new StringBuffer().append(
        ((Character) messages.getObject("COLON_CHAR")).toString()).append(
        ((Character) messages.getObject("ASTERISK_CHAR")).toString()).toString();
  }
}
