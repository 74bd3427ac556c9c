/*
 * Draws a 2-by-2 pixel etched line that ButtonBar uses as a divider; in BorderLayout NORTH it
 * spans the full width.
 */
package com.elronor.cybervan.rdf;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class EtchedSpacer extends JPanel {

  private final ButtonBar owner;

  EtchedSpacer(ButtonBar owner) {
    this.owner = owner;
    setBorder(BorderFactory.createEtchedBorder());
  }
  
  /**
   * The preferred size reuses the minimum, so the layout gives the divider its 2-pixel height.
   */
  public Dimension getPreferredSize() {
    return getMinimumSize();
  }
  
  public Dimension getMinimumSize() {
    return new Dimension(2, 2);
  }
  
}
