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
		// Each key code is appended as a character, and the whole buffer is checked after every
		// key.
		dialog.aboutText.append(new Character((char) e.getKeyCode()));

		String s = dialog.aboutText.toString().toLowerCase();
		byte[] b = s.getBytes();

		// Only a lowercased buffer of exactly eight bytes is compared; a longer buffer is never
		// tested.
		if (b.length != 8) {
			return;
		}

		// a fixed eight-key sequence starts the canvas animation
		if ((b[0] == 'e') && (b[1] == 'c') && (b[2] == 't') && (b[3] == 'r') && (b[4] == 'a') && (b[5] == 'd') &&
			(b[6] == '3') && (b[7] == 'r')) {
			dialog.canvas.animating = true;
			dialog.canvas.setBackground(Color.black);
			dialog.canvas.repaint();
			dialog.worker = new RepaintThread(dialog, dialog.canvas);
			dialog.worker.start();
		}
	}
}
