package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.Toolbox;

/**
 * A profile name and key, as listed in the combo boxes and tables of the profile dialogs.
 * Two entries are equal when their keys are.
 */
public class ProfileBase
{
  private String name;

  private String key;

  public ProfileBase (String name, String key)
  {
    this.name = name;
    this.key = key;
  }


  public String getName ()
  {
    return name;
  }


  public String getKey ()
  {
    return key;
  }


  public boolean equals (Object o)
  {
    if (o instanceof ProfileBase)
    {
      String otherKey = ((ProfileBase) o).getKey();
      return (key == null) ? otherKey == null : key.equals(otherKey);
    }
    return false;
  }


  public int hashCode ()
  {
    return (key == null) ? 0 : key.hashCode();
  }


  public String toString ()
  {
    return Toolbox.getProfileNameForDisplay(name, key);
  }
}
