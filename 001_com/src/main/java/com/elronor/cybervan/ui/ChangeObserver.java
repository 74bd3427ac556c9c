/*
 * Callback contract for being told when a dialog is added or removed.
 */
package com.elronor.cybervan.ui;

public interface ChangeObserver {

    public void notifyAdded(BaseDialog bd);

    public void notifyRemoved(BaseDialog bd);
}
