package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.Toolbox;

import java.text.Collator;

/**
 * A profile name and key; for the wildcard key only the name is displayed.
 */
public class ProfileEntry extends ProfileBase
{
  public ProfileEntry (String name, String key)
  {
    super(name, key);
  }


  public String toString ()
  {
    String key = getKey();

    // Collator comparison follows the default locale's rules rather than exact character equality.
    // A wildcard key shows only the name.
    if (Collator.getInstance().equals(key, WILDCARD))
    {
      return getName();
    }
    else
    {
      return com.elronor.cybervan.helper.Toolbox.getProfileNameForDisplay(getName(), key);
    }
  }

  // This is the wildcard char to be used to indicate the secondary ID applies to all
  // partner profiles (i.e. primary IDs)
  public static String WILDCARD = Toolbox.getResourceBundle().getObject("SECONDARY_ID_WILDCARD_CHAR").toString();
}
