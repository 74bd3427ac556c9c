/*
 * Mouse listener for the upgrade window's glass pane; it keeps its parent and overrides no
 * handlers.
 */
package com.elronor.cybervan.upgrade;

import java.awt.event.MouseAdapter;

class UpgradeGlassPaneListener extends MouseAdapter {

	private final StartUpgrade _parent;
	
	UpgradeGlassPaneListener(StartUpgrade theStartUpgrade) {
		_parent = theStartUpgrade;
	}
}
