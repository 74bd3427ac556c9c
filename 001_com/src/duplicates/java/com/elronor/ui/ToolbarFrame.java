package com.elronor.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

/**
 * An base frame that contains both a tool bar and a status bar. Additionally,
 * this frame has some features unification of JFrame behavior.
 */
public abstract class ToolbarFrame extends PackFrame implements WindowListener {
	/** The toobar displayed under the menu bar. */
	protected JToolBar toolBar = new JToolBar();

	/** The status bar displayed at the bottom of the frame. */
	protected StatusBar statusBar = new StatusBar();

	/** The center panel added by the last layout pass. */
	private StackPanel centerPanel;

	/**
	 * Constructs a ToolbarFrame.
	 */
	public ToolbarFrame() {
		super();
		// initialize() runs after super(...) has built the frame, so the listener and menu bar go
		// onto a complete JFrame.
		initialize();
	}

	/**
	 * Constructs a ToolbarFrame with the specified title.
	 */
	public ToolbarFrame(String title) {
		super(title);
		initialize();
	}

	/**
	 * Attaches a listener and eagerly creates the menu bar.
	 */
	private void initialize() {
		// The frame listens to its own window events. windowClosing() below exits the application.
		addWindowListener(this);

		// Create an empty menu bar.
		setJMenuBar(new JMenuBar());
	}

	/**
	 * Lays out the tool bar, the center panel and the status bar.
	 */
	protected void layoutComponents() {
		// This runs from pack(), so every pack builds a new center panel and adds all three
		// regions again.
		StackPanel panel = new StackPanel();
		panel.setMargins(0);

		// Need two etched spacers to give it a classic etched border.
		panel.add(new EtchedSpacerPanel(), StackPanel.FILL_HORIZONTAL);
		panel.add(new EtchedSpacerPanel(), StackPanel.FILL_HORIZONTAL);

		// In BorderLayout each region shows one component; adding to a region takes the place of
		// what was registered there.
		getContentPane().add(toolBar, BorderLayout.NORTH);
		if (centerPanel != null) {
			getContentPane().remove(centerPanel);
		}
		centerPanel = panel;
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(statusBar, BorderLayout.SOUTH);
	}

	/**
	 * Changes the toolbar associated with this frame. By default, an empty
	 * JToolBar is used.
	 */
	public void setToolBar(JToolBar toolBar) {
		// The old toolbar is removed first so the content pane does not keep holding it alongside
		// the new one.
		getContentPane().remove(this.toolBar);
		this.toolBar = toolBar;
		getContentPane().add(this.toolBar, BorderLayout.NORTH);
	}

	/**
	 * Changes the status bar for this frame. By default, an instance of
	 * StatusBar is created and you normally don't need to change it.
	 */
	public void setStatusBar(StatusBar statusBar) {
		// The same remove-then-add order as setToolBar(), applied to the SOUTH region.
		getContentPane().remove(this.statusBar);
		this.statusBar = statusBar;
		getContentPane().add(this.statusBar, BorderLayout.SOUTH);
	}

	/**
	 * Changes the menu bar associated with this frame. By default, an empty
	 * menu bar is used.
	 */
	public void setMenuBar(JMenuBar menuBar) {
		// This takes a JMenuBar, not an AWT MenuBar, and installs it as the Swing menu bar.
		setJMenuBar(menuBar);
	}

	/**
	 * Resize frame.
	 */
	public void pack() {
		// Layout core panels.
		layoutComponents();

		// Do standard pack.
		super.pack();

		// Center window on the screen.
		centerOnScreen();
	}

	/**
	 * Provides a way of centering the window on screen regardless of its
	 * dimensions (if possible).
	 */
	protected void centerOnScreen() {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = getSize();
		Dimension min = getMinimumSize();
		// Clipping to the screen comes before the min/max rules, so a minimum can push the window
		// past the screen. Example: width 1200, screen 1024, min 1100 gives 1100, and x =
		// (1024-1100)/2 = -38.
		Dimension max = getMaximumSize();

		// Clip window to the screen's dimensions
		if (size.width > screen.width) {
			size.width = screen.width;
		}
		if (size.height > screen.height) {
			size.height = screen.height;
		}

		// Enforce minimum size constraints for window.
		if (size.width < min.width) {
			size.width = min.width;
		} else if (size.width > max.width) {
			size.width = max.width;
		}
		if (size.height < min.height) {
			size.height = min.height;
		} else if (size.height > max.height) {
			size.height = max.height;
		}

		// Assign maximum size to resized window
		setSize(size);

		// Center on screen.
		super.setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
	}

	/**
	 * Overriding setLocation() to center the window when given a negative
	 * coordinate.
	 */
	public void setLocation(int x, int y) {
		// A negative coordinate recenters instead of moving. centerOnScreen() calls
		// super.setLocation(), so a negative centered position does not loop back here.
		if (x < 0 || y < 0) {
			centerOnScreen();
		} else {
			super.setLocation(x, y);
		}
	}

	//
	// WindowListener implementation
	//

	public void windowOpened(WindowEvent e) {
		;
	}

	public void windowActivated(WindowEvent e) {
		;
	}

	public void windowDeactivated(WindowEvent e) {
		;
	}

	public void windowIconified(WindowEvent e) {
		;
	}

	public void windowDeiconified(WindowEvent e) {
		;
	}

	public void windowClosed(WindowEvent e) {
		;
	}

	public void windowClosing(WindowEvent e) {
		// Closing any ToolbarFrame ends the whole application with status 0.
		System.exit(0); // Terminate
	}
}
