package com.elronor.cybervan.meta;

import java.text.MessageFormat;

public class IdValidator
    extends ValidatorBase {
  /**
   * Constructor for the validator.
   * @param label the tag for the field in the UI
   */
  public IdValidator(String label) {
    super(label);
  }

  /**
   * Validates the id; must be between MIN_LENGTH and MAX_LENGTH chars and
   * may only contain letters, digits, spaces and the allowed characters,
   * none above \u00ff.
   * @param obj An object of the string to be validated
   * @return boolean true if valid
   */
  public boolean validate(Object obj) {
    // The value is not trimmed, so leading and trailing spaces count toward the 3 to 50 length.
    String value = obj.toString();

    if(value.length() < MIN_LENGTH || value.length() > MAX_LENGTH) {
      errorCode = 0;
      return false;
    }

    String alphaNumChars = messages.getString("QUAL_ID_ALLOWABLE_CHARS");
    for(int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      // Any character above 255 fails, even a letter. Spaces are allowed except at the positions
      // checked below.
      if((!Character.isLetterOrDigit(c) && !Character.isSpaceChar(c)
          && alphaNumChars.indexOf((int)c) == -1) || (int)c > 255) {
        errorCode = 1;
        return false;
      }
    }

    // Index 2 always exists here because the length was already checked to be at least 3.
    if(value.charAt(2) ==
        ((Character) messages.getObject("SPACE_CHAR")).charValue()) {
      // A misplaced space shares error code 1 with a bad character, so the message lists the
      // allowed characters.
      errorCode = 1;
      return false;
    }

    if(value.charAt(value.length()-1) ==
        ((Character) messages.getObject("SPACE_CHAR")).charValue()) {
      errorCode = 1;
      return false;
    }

    return true;
  }

  /**
   * Returns the error message for the last failed validation.
   * @return String the error message
   */
  public String getErrorMessage() {
    if(errorCode == 0) {
      Object[] args = {
          label, new Integer(MIN_LENGTH), new Integer(MAX_LENGTH)};
      String msg = MessageFormat.format(messages.
                                        getString(
          "ID_LENGTH_VALIDATION_ERROR_MSG"), args);
      return msg;
    }
    Object[] args = {
        label, messages.getString("QUAL_ID_ALLOWABLE_CHARS")};
    String msg = MessageFormat.format(messages.
                                      getString("ID_VALIDATION_ERROR_MSG"),
                                      args);
    return msg;
  }

  // Valid lengths
  private static final int MIN_LENGTH = 3;
  private static final int MAX_LENGTH = 50;

  private int errorCode = 0;
}
