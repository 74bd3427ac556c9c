package com.elronor.cybervan.ui;

/**
* Reloads the parent frame when the filter dialog
* is confirmed.
*/
class FilterResultListener implements DialogListener
{
    private final EventsFilter owner;

    FilterResultListener(EventsFilter owner)
    {
        this.owner = owner;
    }

    /** Reloads the parent frame. */
    public void receiveOK(FilterDialog source)
    {
        // The source dialog is ignored; any confirmed filter reloads the whole parent frame.
        owner.getParent().reloadAll();
    }

    /** Does nothing. */
    public void receiveCancel(FilterDialog source)
    {
    }
}
