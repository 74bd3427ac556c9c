package com.elronor.docgen;

/**
 * A settings window of a generator, which shows the generator's status line.
 */
interface SettingsView
{
	void setStatus(String statusText);
}
