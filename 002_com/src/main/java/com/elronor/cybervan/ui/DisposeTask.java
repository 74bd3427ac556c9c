/*
 * Runs the progress dialog's task, then disposes the dialog; dispose is skipped if runTask throws.
 */
package com.elronor.cybervan.ui;

class DisposeTask implements Runnable {
    DisposeTask(final ProgressDialog frame) {
        m_frame = frame;
    }

    public void run() {
        m_frame.runTask();
        m_frame.dispose();
    }

    private final ProgressDialog m_frame;
}
