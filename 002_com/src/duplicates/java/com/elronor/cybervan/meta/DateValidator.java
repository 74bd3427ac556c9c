package com.elronor.cybervan.meta;

import com.elronor.I18n.ORMUtil;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class DateValidator extends ValidatorBase implements FieldValidator {
  public DateValidator(String label){
    this(label, false);
  }

  public DateValidator(String label, boolean allowBlanks){
    super(label);
    this.allowBlank = allowBlanks;
    // One formatter is held per validator. SimpleDateFormat keeps mutable state, so one instance
    // should not be shared across threads.
    dateFormat = new SimpleDateFormat(messages.
        getString("DATE_FORMAT"), ORMUtil.getLocale());
    dateFormat.setTimeZone(TimeZone.getDefault());
  }

  public boolean validate(Object obj){
    String value = obj.toString().trim();

    if(!allowBlank) {
      // We trim the obj to blank and see if it has any length. If it is, that means
      // the operator has typed in more than just blanks and delimiters.
      if(value.length() == 0 ) {
        return true;
      }

      String checkCharString =
          value.replace(((Character) messages.getObject("DATE_DELIMITER")).
              charValue(),
                  ((Character) messages.getObject("SPACE_CHAR")).charValue());
      if(checkCharString.trim().length() == 0) {
        return true;
      }
    }

    try {
      // Must be exactly the length of the format being used.
      if(value.length() != dateFormat.toPattern().length())
        return false;
      // Non-lenient parsing rejects out-of-range parts, such as month 13, instead of rolling them
      // into the next month.
      dateFormat.setLenient(false);
      dateFormat.parse(value);
      return true;
    }
    catch(Exception ex){
      return false;
    }
  }

  public String getErrorMessage(){
    Object[] args = { label, messages.getString("DATE_FORMAT_ERROR_DISPLAY")};
    String msg = MessageFormat.format(messages.
        getString("DATE_VALIDATION_ERROR_MSG"), args);
    return msg;
  }

  private boolean allowBlank = false;
  private SimpleDateFormat dateFormat;
}
