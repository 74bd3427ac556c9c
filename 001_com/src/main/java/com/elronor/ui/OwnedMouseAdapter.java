package com.elronor.ui;

import java.awt.event.MouseAdapter;

/**
 * <code>MouseAdapter</code> subclass that keeps a reference to its
 * owning glass pane blocker; its empty callbacks make the blocker's glass
 * pane swallow mouse events.
 */
class OwnedMouseAdapter extends MouseAdapter{
  private final GlassPaneBlocker owner;

  /**
   * Holds on to the given blocker for as long as this adapter is referenced.
   */
  OwnedMouseAdapter( GlassPaneBlocker record ) {
    owner = record;
  }
}
