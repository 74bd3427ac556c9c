/*
 * Sets the owning request dialog's progress bar to the percent captured at construction, so each
 * queued update carries its own fixed value.
 */
package com.elronor.cybervan.ui;

class SetProgressTask implements Runnable {
    SetProgressTask(final StatusProgressListener statusProgressListener,
                    final int percent) {
        m_listener = statusProgressListener;
        m_percent = percent;
    }

    public void run() {
        PostRequestDialog.getProgressBar(StatusProgressListener.getOwner(m_listener)).setValue(m_percent);
    }

    private final StatusProgressListener m_listener;
    private final int m_percent;
}
