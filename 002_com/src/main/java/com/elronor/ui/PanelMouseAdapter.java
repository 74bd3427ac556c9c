package com.elronor.ui;

import java.awt.event.MouseAdapter;

/**
 * Keeps its FormPanel2; every mouse callback is MouseAdapter's empty default.
 */
class PanelMouseAdapter extends MouseAdapter {
	private final FormPanel2 owner;
	PanelMouseAdapter(FormPanel2 owner) {
		this.owner = owner;
	}
}
