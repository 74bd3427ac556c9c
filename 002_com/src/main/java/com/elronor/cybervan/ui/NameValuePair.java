/*
 * Copies a KeySizeInfo's name and displayName when built; toString returns the name, and getValue
 * returns the display name.
 */
package com.elronor.cybervan.ui;

import com.elronor.crossworks.KeySizeInfo;

final class NameValuePair
{
  private String name, value;

  public NameValuePair(KeySizeInfo info)
  {
    this.name = info.name;
    this.value = info.displayName;
  }

  public String getValue()
  {
    return this.value;
  }

  public String toString()
  {
    return name;
  }
}
