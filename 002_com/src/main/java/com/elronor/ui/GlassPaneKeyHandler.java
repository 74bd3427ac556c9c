package com.elronor.ui;

import java.awt.event.KeyAdapter;

/**
 * Keeps its GlassPaneInstaller; every key callback is KeyAdapter's empty default.
 */
class GlassPaneKeyHandler extends KeyAdapter {
	private final GlassPaneInstaller owner;
	GlassPaneKeyHandler(GlassPaneInstaller owner) {
		this.owner = owner;
	}
}
