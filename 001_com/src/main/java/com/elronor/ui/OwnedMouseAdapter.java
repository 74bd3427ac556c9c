package com.elronor.ui;

import java.awt.event.MouseAdapter;

/**
 * <code>MouseAdapter</code> subclass that keeps a reference to its
 * owning record.
 */
class OwnedMouseAdapter extends MouseAdapter{
  private final HandshakeRecord owner;

  /**
   * Holds on to the given record for as long as this adapter is referenced.
   */
  OwnedMouseAdapter( HandshakeRecord record ) {
    owner = record;
  }
}
