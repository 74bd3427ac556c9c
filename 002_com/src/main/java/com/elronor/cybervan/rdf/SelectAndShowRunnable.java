package com.elronor.cybervan.rdf;

import com.elronor.ui.ToggleItem;

/**
 * Marks the item at the given index as selected, scrolls it into view and
 * repaints the list; meant to run on the gui-update thread.
 */
class SelectAndShowRunnable implements Runnable
{

    private final StatusView list;
    private final int index;

    SelectAndShowRunnable(final StatusView list, final int index)
    {
        this.list = list;
        this.index = index;
    }

    /**
     * The element at index must exist and be a ToggleItem, or the lookup or the cast throws.
     */
    public void run()
    {

        ((ToggleItem) list.getModel().getElementAt(index)).setSelected(true);
        list.ensureIndexIsVisible(index);
        list.repaint();

    }

}
