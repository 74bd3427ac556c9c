/*
 * Appends one piece of text to the status dialog's text area and moves the caret to the new end,
 * so the latest output stays in view.
 */
package com.elronor.cybervan.ui;

class AppendTextTask implements Runnable
{
    private final StringIntDispatcher owner;
    private final String text;

    AppendTextTask(StringIntDispatcher parent, String text) {
        owner = parent;
        this.text = text;
    }

    public void run() {
        StatusDialog.getStatusArea(StringIntDispatcher.getOwner(owner)).append(text);
        int len = StatusDialog.getStatusArea(StringIntDispatcher.getOwner(owner)).getText().length();
        StatusDialog.getStatusArea(StringIntDispatcher.getOwner(owner)).setCaretPosition(len);
    }
}
