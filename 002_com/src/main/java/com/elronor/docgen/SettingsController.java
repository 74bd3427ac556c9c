package com.elronor.docgen;

/**
 * The EDI generator behind a SettingsDialog: it takes the entered settings, then generates.
 */
interface SettingsController
{
	void applySettings(DocumentSettings settings);

	void startGeneration();
}
