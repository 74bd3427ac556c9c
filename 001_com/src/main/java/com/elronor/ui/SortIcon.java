package com.elronor.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * A small arrow drawn in a table header to show the sort direction.
 */
class SortIcon implements Icon {
  /** Arrow pointing up. */
  static final int UP = 0;
  /** Arrow pointing down. */
  static final int DOWN = 1;

  private static final int SIZE = 8;

  private int direction;
  /** Draws the arrow light side up (raised) or dark side up (lowered). */
  private boolean raised;
  /** Draws the arrow one pixel down and right, as a pressed header. */
  private boolean pressed;

  SortIcon( int direction, boolean raised, boolean pressed ){
    this.direction = direction;
    this.raised = raised;
    this.pressed = pressed;
  }

  public void paintIcon( Component c, Graphics g, int x, int y ){
    Color light = UIManager.getColor( "controlLtHighlight" );
    Color dark = UIManager.getColor( "controlShadow" );
    Color top = raised ? light : dark;
    Color bottom = raised ? dark : light;
    if ( pressed ){
      x++;
      y++;
    }
    int[] xs = { x, x + SIZE / 2, x + SIZE };
    int[] ys = direction == UP
      ? new int[] { y + SIZE - 1, y, y + SIZE - 1 }
      : new int[] { y, y + SIZE - 1, y };
    g.setColor( dark );
    g.fillPolygon( xs, ys, 3 );
    g.setColor( top );
    g.drawLine( xs[0], ys[0], xs[1], ys[1] );
    g.setColor( bottom );
    g.drawLine( xs[1], ys[1], xs[2], ys[2] );
    g.drawLine( xs[2], ys[2], xs[0], ys[0] );
  }

  public int getIconWidth(){
    return SIZE;
  }

  public int getIconHeight(){
    return SIZE;
  }
}
