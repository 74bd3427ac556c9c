/*
 * Rebuilds the archive schedule dialog's preview on every list selection event, including ones
 * fired while the selection is still adjusting, since the event is never checked.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Updates the archive schedule preview when the selection changes.
 */
class SelectionChangeListener2 implements ListSelectionListener
{
    private final ArchiveScheduleDialog owner;
    
    SelectionChangeListener2(ArchiveScheduleDialog parent) {
        owner = parent;
    }
    
    public void valueChanged(ListSelectionEvent e) {
        ArchiveScheduleDialog.updatePreview(owner);
    }
}
