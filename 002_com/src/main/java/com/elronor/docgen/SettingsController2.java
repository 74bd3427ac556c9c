package com.elronor.docgen;

/**
 * The XML generator behind a SettingsDialog2: it takes the entered settings and starts, and
 * stops on request.
 */
interface SettingsController2
{
	void apply(XmlParams params);

	void stop();
}
