package com.elronor.docgen;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener to make sure the appropriate window is notified
 * when the OS-assisted close button (the X in the upper right corner
 * of the window) is pressed by the user.
 */
class SettingsCloseListener extends WindowAdapter
{
	private final UiGeneratorBase generator;
	private final SettingsDialog settingsWindow;

	SettingsCloseListener(SettingsDialog settings, UiGeneratorBase gen)
	{
		settingsWindow = settings;
		generator = gen;
	}

	public void windowClosing(WindowEvent e)
	{
		// doClick runs the OK button's listeners synchronously, so the dialog's OK handling
		// finishes before the generator closes.
		SettingsDialog.getOkButton(settingsWindow).doClick();
		generator.dialogClosed();
	}
}
