package com.elronor.ui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JWindow;

public class SplashWindow extends JWindow {

	private Image image;

	public SplashWindow(Image image, Component parent) {

		// JWindow needs an owner frame, so a new JFrame that is never shown serves as the owner.
		super(new JFrame());
		this.image = image;

		// Wait up to a second for the image to finish loading.

		MediaTracker mediaTracker = new MediaTracker(this);

		mediaTracker.addImage(this.image, 1);

		try {

			// After a timeout or an interrupt, the image may still be loading. getWidth and
			// getHeight then return -1.
			mediaTracker.waitForID(1, 1000);

		} catch (InterruptedException e) {
		}

		// Centering example: on a 1024x768 screen, a 400x300 image is placed at (312, 234).
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		int imgWidth = image.getWidth(this);
		int imgHeight = image.getHeight(this);

		// Size the window to the image.
		setSize(imgWidth, imgHeight);


		// Position the splash screen at the center of the screen.
		setLocation((dim.width / 2) - (imgWidth / 2), (dim.height / 2) - (imgHeight / 2));

		// Turn on the glass pane in order to disable any input for
		// the window, and turn on the busy cursor in order
		// to make it clear that the system is busy.
		Component glassPane = getGlassPane();
		glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		glassPane.setVisible(true);

		// The constructor shows the window itself. Callers only call close(), which disposes it.
		setVisible(true);

	}

	public void paint(Graphics g) {
		super.paint(g);
		g.drawImage(image, 0, 0, this);
	}

	public void close() {
		dispose();
		getOwner().dispose();
	}

}
