package com.elronor.ui;

import java.awt.event.KeyAdapter;

/**
 * Keeps its FormPanel2; every key callback is KeyAdapter's empty default.
 */
class PanelKeyAdapter extends KeyAdapter {
	private final FormPanel2 owner;
	PanelKeyAdapter(FormPanel2 owner) {
		this.owner = owner;
	}
}
