/*
 * Reloads the pane's communities on every property change it receives, without checking the
 * property name or its old and new values.
 */
package com.elronor.cybervan.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PropertyChangeHandler implements PropertyChangeListener {
    private final PartnerProfilesPane pane;

    PropertyChangeHandler(PartnerProfilesPane pane) {
        this.pane = pane;
    }
    
    public void propertyChange(PropertyChangeEvent event)
    {
      pane.reloadCommunities();
    }
}
