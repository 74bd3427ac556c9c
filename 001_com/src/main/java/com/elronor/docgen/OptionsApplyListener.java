package com.elronor.docgen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for Apply button clicks from the options dialog.
 */
class OptionsApplyListener implements ActionListener
{
	private final SettingsDialog2 optionsPanel;


	OptionsApplyListener(SettingsDialog2 options)
	{
		optionsPanel = options;
	}


	public void actionPerformed(ActionEvent e)
	{
		// Apply does not leave the options dialog open; it applies and closes in one step.
		SettingsDialog2.triggerApplyAndClose(optionsPanel);
	}
}
