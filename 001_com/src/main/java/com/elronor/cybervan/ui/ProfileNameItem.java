/*
 * Toggle item labelled with the profile name that also keeps a second, disambiguating string.
 * toString combines getName() and that string through Toolbox.getProfileNameForDisplay.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.ToggleItem;

class ProfileNameItem extends ToggleItem {
    ProfileNameItem(String profileName, String disambiguator) {
        super(profileName);
        this.profileName = disambiguator;
    }


    /**
     * Returns the disambiguator passed second to the constructor, not the label.
     */
    public String getProfileName() {
        return profileName;
    }


    /**
     * @return The disambiguated profile name.
     */
    public String toString() {
        return Toolbox.getProfileNameForDisplay(getName(), profileName);
    }


    /** Disambiguated version of the profile name. */
    private String profileName;
}
