/*
 * Key listener for the about dialog that appends each pressed key code, as a character, to the
 * dialog's shared buffer. When the lower-cased buffer matches a fixed eight-key sequence, it turns
 * on the splash panel's credits on a black background. It then repaints the panel and starts a new
 * repaint thread stored as the dialog's animator.
 */
package com.elronor.cybervan.ui;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EasterEggKeyListener extends KeyAdapter {
	private final AboutDialog dialog;

	EasterEggKeyListener(AboutDialog p) {
		dialog = p;
	}

	public void keyPressed(KeyEvent e) {
		AboutDialog.getBuffer(dialog).append(new Character((char) e.getKeyCode()));

		String s = AboutDialog.getBuffer(dialog).toString().toLowerCase();
		byte[] b = s.getBytes();

		// Buffers of any length other than eight return here without being compared.
		if (b.length != 8) {
			return;
		}

		// a fixed eight-key sequence starts the canvas animation
		if ((b[0] == 'e') && (b[1] == 'c') && (b[2] == 't') && (b[3] == 'r') && (b[4] == 'a') && (b[5] == 'd') &&
			(b[6] == '3') && (b[7] == 'r')) {
			AboutDialog.getSplashPanel(dialog).showCredits = true;
			AboutDialog.getSplashPanel(dialog).setBackground(Color.black);
			AboutDialog.getSplashPanel(dialog).repaint();
			AboutDialog.setAnimator(dialog, new RepaintThread(dialog, AboutDialog.getSplashPanel(dialog)));
			AboutDialog.getAnimator(dialog).start();
		}
	}
}
