package com.elronor.cybervan.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A PropertyChangeListener that reloads the communities of a PartnerPane.
 */
class PropertyChangeRefreshListener implements PropertyChangeListener
{

    private final PartnerPane owner;

    PropertyChangeRefreshListener(PartnerPane owner)
    {
        this.owner = owner; /*needed for inner class compilation*/
    }

    public void propertyChange(PropertyChangeEvent pce)
    {
        // Every property change reloads the communities, whatever property changed.
        this.owner.reloadCommunities();
    }
}
