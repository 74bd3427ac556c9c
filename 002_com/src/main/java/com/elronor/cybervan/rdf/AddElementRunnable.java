/*
 * Adds one string to the end of a status view's list model when run; the model must be a
 * MutableComboBoxModel or the cast throws ClassCastException.
 */
package com.elronor.cybervan.rdf;

import javax.swing.MutableComboBoxModel;

class AddElementRunnable implements Runnable
{

    private final StatusView list;
    private final String text;

    AddElementRunnable(final StatusView list, final String text)
    {
        this.list = list;
        this.text = text;
    }

    public void run()
    {
        ((MutableComboBoxModel) list.getModel()).addElement(text);
    }

}
