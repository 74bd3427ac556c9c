/*
 * Sets the text of a progress panel's cancel button when run, then repacks the card frame so its
 * size follows the button's new text.
 */
package com.elronor.cybervan.rdf;

class SetLabelRunnable implements Runnable {

	private final ProgressPanel panel;
	private final String text;

    SetLabelRunnable(final ProgressPanel panel, final String text) {
        this.panel = panel;
        this.text = text;
    }

    public void run() {
        ProgressPanel.getCancelButton(panel).setText(text);
        CardFrame.getInstance().pack();
    }
}
