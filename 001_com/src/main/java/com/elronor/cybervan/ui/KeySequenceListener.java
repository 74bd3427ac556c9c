package com.elronor.cybervan.ui;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key event listener during splash. Watches keystrokes, and when it finds the
 * "secret" key sequence starts the animated graphic on a black background.
 */
class KeySequenceListener extends KeyAdapter {
    // the AboutDialog that this listener is watching
    private final AboutDialog buffer;

    KeySequenceListener(AboutDialog buffer) {
        this.buffer = buffer;
    }

    /**
     * KeyAdapter method, looks for the secret key sequence,
     * starts animation when entered.
     *
     * @param event The event being processed.
     */
    public void keyPressed(KeyEvent event) {
        // add the character of the key to the buffer
        AboutDialog.getBuffer(buffer).append(new Character((char) event.getKeyCode()));
        // Key codes rather than typed characters are buffered and then lowercased, so letter keys
        // match with or without Shift.
        String keystrokes = AboutDialog.getBuffer(buffer).toString().toLowerCase();

        // extract byte representation of keyboard buffer
        byte characters[] = keystrokes.getBytes();
        // A match is possible only when exactly 8 bytes have been buffered.
        if (characters.length != 8) {
            return;
        }

        // compare characters to the secret sequence
        byte secret[] = {101, 99, 116, 114, 97, 100, 51, 114};
        // All 8 bytes must equal the table in order, and the first mismatch ends the check.
        boolean watch = true;
        for (int i = 0; i < 8; i++) {
            if (characters[i] != secret[i]) {
                watch = false;
                break;
            }
        }

        // start animation thread if watch is true
        if (watch) {
            // start the graphic
            AboutDialog.getSplashPanel(buffer).showCredits = true;
            // switch the background to black
            AboutDialog.getSplashPanel(buffer).setBackground(Color.black);
            AboutDialog.getSplashPanel(buffer).repaint();
            // A new animator thread is created and started on each match.
            AboutDialog.setAnimator(buffer, new RepaintThread(buffer,
                    AboutDialog.getSplashPanel(buffer)));
            AboutDialog.getAnimator(buffer).start();
        }
    }
}
