/*
 * Repaints the credits panel about every 100 ms until running is cleared.
 */
package com.elronor.cybervan.ui;

public class RepaintThread extends Thread {
	CreditsPanel view;
	/**
	 * Volatile, so a false set from another thread ends the loop.
	 */
	volatile boolean running;
	private final AboutDialog aboutDialog;

        public RepaintThread(AboutDialog aboutDialog, CreditsPanel view) {
		this.aboutDialog = aboutDialog;
		this.view = view;
		running = true;
	}

	public void run() {
	    while (running) {
		view.repaint();
		try {
		    Thread.sleep(100);
		} catch (InterruptedException e){
		}
	    } // end while
	}
}
