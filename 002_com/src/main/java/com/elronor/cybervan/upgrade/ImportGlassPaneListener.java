/*
 * Mouse listener for the import window's glass pane; it keeps its parent and overrides no
 * handlers.
 */
package com.elronor.cybervan.upgrade;

import java.awt.event.MouseAdapter;

class ImportGlassPaneListener extends MouseAdapter {

	private final StartImport _parent;
	
	ImportGlassPaneListener(StartImport theStartImport) {
		_parent = theStartImport;
	}
}
