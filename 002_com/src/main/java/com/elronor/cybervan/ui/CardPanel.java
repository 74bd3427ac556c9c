/*
 * Turns a dialog's content pane into a CardLayout deck of named cards and moves through it one
 * card at a time. Each card can be bound to a default button. After every step, the newly visible
 * card transfers focus onward and its bound button, or none, becomes the dialog's default button.
 */
package com.elronor.cybervan.ui;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.Hashtable;

import javax.swing.JDialog;

import com.elronor.ui.ValueButton;

public class CardPanel {
  private JDialog dialog;
  private CardLayout layout;
  private Container content;
  /**
   * Keyed by card component. A card with no entry yields null here, which clears the dialog's
   * default button.
   */
  private Hashtable defaultButtons = new Hashtable();

  public CardPanel(BaseDialog owner) {
    this.dialog = owner;
    this.content = owner.getContentPane();
    this.layout = new CardLayout();
    this.content.setLayout(this.layout);
  }

  public void bindDefaultButton(Component card, ValueButton button) {
    this.defaultButtons.put(card, button);
  }

  public void addCard(String name, Component card) {
    this.content.add(name, card);
  }

  public void showPrevious() {
    this.layout.previous(this.dialog.getContentPane());
    // At least one card must have been added, since findVisibleComponent returns null when no
    // child is visible.
    Component visible = this.findVisibleComponent(this.content);
    visible.transferFocus();
    this.updateDefaultButton();
  }

  public void showNext() {
    this.layout.next(this.dialog.getContentPane());
    Component visible = this.findVisibleComponent(this.content);
    visible.transferFocus();
    this.updateDefaultButton();
  }

  protected void updateDefaultButton() {
    Component visible = this.findVisibleComponent(this.content);
    ValueButton button = (ValueButton)this.defaultButtons.get(visible);
    this.dialog.getRootPane().setDefaultButton(button);
  }

  protected void applyDefaultButton(Container container) {
    Component visible = this.findVisibleComponent(container);
    ValueButton button = (ValueButton)this.defaultButtons.get(visible);
    this.dialog.getRootPane().setDefaultButton(button);
  }

  /**
   * Returns the first child whose isVisible is true, or null if none is. CardLayout keeps only the
   * current card visible, so this finds the shown card.
   */
  private Component findVisibleComponent(Container container) {
    Component[] components = container.getComponents();
    int index = 0;

    while(true) {
      if (index < components.length) {
        if (!components[index].isVisible()) {
          ++index;
          continue;
        }

        return components[index];
      }

      return null;
    }
  }
}
