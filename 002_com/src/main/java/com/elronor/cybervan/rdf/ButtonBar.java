/*
 * Builds a row of buttons under a thin etched divider, with the buttons pushed to the right edge.
 */
package com.elronor.cybervan.rdf;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

class ButtonBar extends JPanel {

  private Vector buttons = new Vector();
  private JPanel buttonPanel = new JPanel();
  
  public ButtonBar() {
    setLayout(new BorderLayout(0, 7));
    // The BorderLayout vertical gap of 7 separates the divider above from the button row below.
    add(new EtchedSpacer(this), "North");

    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
    // The glue is added before any button, so it takes all spare width on the left and keeps the
    // buttons right-aligned.
    buttonPanel.add(Box.createHorizontalGlue());
    add(buttonPanel, "South");
  }
  
  public JButton addButton(String label) {
    JButton button = new JButton(label);
    buttons.addElement(button);
    // Each button gets a 7-pixel strut in front of it, so the buttons sit 7 pixels apart and the
    // last one has no right margin.
    buttonPanel.add(Box.createHorizontalStrut(7));
    buttonPanel.add(button);
    return button;
  }
  
}
