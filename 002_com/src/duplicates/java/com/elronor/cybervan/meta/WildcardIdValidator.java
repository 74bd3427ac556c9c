/*
 * Accepts a value that equals the configured wildcard character under the default locale's
 * Collator comparison. Any other value must pass the inherited IdValidator length and character
 * rules.
 */
package com.elronor.cybervan.meta;

import com.elronor.cybervan.helper.Toolbox;

import java.text.Collator;

public class WildcardIdValidator
    extends IdValidator {
  public WildcardIdValidator(String label) {
    super(label);
  }

  public boolean validate(Object obj) {
    String value = obj.toString();
    char wildcardChar = ((Character)Toolbox.getResourceBundle().
                         getObject("SECONDARY_ID_WILDCARD_CHAR")).
        charValue();

    Collator collator = Collator.getInstance();
    if(collator.equals(value, String.valueOf(wildcardChar))) {
      return true;
    }

    return super.validate(obj);
  }
}
