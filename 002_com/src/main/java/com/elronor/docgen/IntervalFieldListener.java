package com.elronor.docgen;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Listens for edits of the settings dialog's interval field, which decide whether the start
 * field can be used.
 */
class IntervalFieldListener implements DocumentListener
{
	private final SettingsDialog settingsWindow;


	IntervalFieldListener(SettingsDialog settings)
	{
		settingsWindow = settings;
	}


	public void insertUpdate(DocumentEvent e)
	{
		SettingsDialog.doUpdateButtonState(settingsWindow);
	}


	public void removeUpdate(DocumentEvent e)
	{
		SettingsDialog.doUpdateButtonState(settingsWindow);
	}


	public void changedUpdate(DocumentEvent e)
	{
		SettingsDialog.doUpdateButtonState(settingsWindow);
	}
}
