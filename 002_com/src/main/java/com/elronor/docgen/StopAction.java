package com.elronor.docgen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for button clicks from the options dialog. Stop button: stops the running generation.
 */
class StopAction implements ActionListener
{
	private final SettingsDialog2 optionsPanel;


	StopAction(SettingsDialog2 options)
	{
		optionsPanel = options;
	}


	public void actionPerformed(ActionEvent e)
	{
		SettingsDialog2.triggerStopGeneration(optionsPanel);
	}
}
