/*
 * Provides a single window whose content pane is a CardLayout deck of named pages, with next,
 * previous and by-name switching. Constructing it records the frame in a static field, so panels
 * built afterwards can reach it through getInstance to set the default button.
 */
package com.elronor.cybervan.rdf;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;

class CardFrame extends JFrame {

  /**
   * Holds the most recently constructed frame and stays null until the first constructor runs.
   */
  private static CardFrame instance;
  private Container contentPane;

  private CardLayout cardLayout = new CardLayout(7, 7);

  CardFrame(String title, ImageIcon icon) {
    super(title);
    // This is assigned before the pages are added, so panel constructors that call getInstance
    // find this frame.
    instance = this;
    if (icon != null) {
      setIconImage(icon.getImage());
    }
    contentPane = getContentPane();
    // The CardLayout gaps of 7 pixels give every card a 7-pixel margin inside the frame.
    contentPane.setLayout(cardLayout);
  }
  
  public static CardFrame getInstance() {
    return instance;
  }

  public void show() {
    // pack must come first, because the frame has no size until then and centring would use 0 by
    // 0.
    pack();
    centerOnScreen();
    super.show();
  }
  
  public void showNext() {
    cardLayout.next(contentPane);
  }
  
  public void showPrevious() {
    cardLayout.previous(contentPane);
  }

  public void showCard(String name) {
    cardLayout.show(contentPane, name);
  }
  
  public void addCard(String name, Component component) {
    contentPane.add(name, component);
  }
  
  public void exitApplication() {
    dispose();
    // The process ends with status 0 after the window is released.
    System.exit(0);
  }

  private void centerOnScreen() {
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension us = getSize();
    // Example: on a 1024x768 screen, a 400x300 frame is placed at (312, 234).
    setLocation((screen.width - us.width) / 2, (screen.height - us.height)/2);
  }

  public void setDefaultButton2(JButton defaultButton) {
    getRootPane().setDefaultButton(defaultButton);
  }

}
