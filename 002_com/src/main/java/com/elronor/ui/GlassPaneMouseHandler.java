package com.elronor.ui;

import java.awt.event.MouseAdapter;

/**
 * Keeps its GlassPaneInstaller; every mouse callback is MouseAdapter's empty default.
 */
class GlassPaneMouseHandler extends MouseAdapter {
	private final GlassPaneInstaller owner;
	GlassPaneMouseHandler(GlassPaneInstaller owner) {
		this.owner = owner;
	}
}
