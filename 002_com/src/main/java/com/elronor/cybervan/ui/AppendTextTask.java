/*
 * Appends a message to the owning request dialog's message area and moves the caret to the end.
 */
package com.elronor.cybervan.ui;

class AppendTextTask implements Runnable {
    AppendTextTask(final StatusProgressListener statusProgressListener,
                   final String msg) {
        m_listener = statusProgressListener;
        m_msg = msg;
    }

    public void run() {
        PostRequestDialog.getMessageArea(StatusProgressListener.getOwner(m_listener)).append(m_msg);

        // Length is read after the append, so the caret lands past the new text and the area shows
        // the latest output.
        final int length = PostRequestDialog.getMessageArea(StatusProgressListener.getOwner(m_listener)).getText().length();
        PostRequestDialog.getMessageArea(StatusProgressListener.getOwner(m_listener)).setCaretPosition(length);
    }

    private final StatusProgressListener m_listener;
    private final String m_msg;
}
