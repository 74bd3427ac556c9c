/*
 * Closing the settings dialog first clicks its save button programmatically, which runs that
 * button's listeners, and then tells the owning controller that the dialog has closed.
 */
package com.elronor.docgen;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SettingsWindowListener extends WindowAdapter
{
	private final UiGeneratorBase window;
	private final SettingsDialog2 dialog;

	SettingsWindowListener( SettingsDialog2 dialog, UiGeneratorBase window )
	{
		this.dialog = dialog;
		this.window = window;
	}

	public void windowClosing( WindowEvent e )
	{
		/** Save current state */
		SettingsDialog2.getSaveButton( dialog ).doClick();

		/** Close the associated window */
		this.window.dialogClosed();
	}
}
