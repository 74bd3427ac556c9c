/*
 * A toggle item that also stores a profile name. Its display text comes from
 * Toolbox.getProfileNameForDisplay, which is given the item's name together with that profile
 * name.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.ToggleItem;

class ProfileItem extends ToggleItem {
  private String profileName;

  ProfileItem(String key, String profileName) {
    super(key);
    this.profileName = profileName;
  }

  public String getProfileName() {
    return this.profileName;
  }

  public String toString() {
    return Toolbox.getProfileNameForDisplay(this.getName(), this.profileName);
  }
}
