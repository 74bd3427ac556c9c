package com.elronor.cybervan.ui;

import com.elronor.ui.ValueButton;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.Hashtable;

import javax.swing.JDialog;

/**
 * Manages focus and button navigation between
 * interchangable card panels in a dialog.
 */
public class CardNavigator {
    /**
     * Creates a new instance using the given dialog's
     * content pane as the layout container.
     */
    public CardNavigator(BaseDialog dialog) {
        super();
        this.dialog = dialog;
        this.container = dialog.getContentPane();
        // Replaces the content pane's layout; cards must go through addCard so CardLayout gets
        // their IDs.
        container.setLayout(this.cardLayout = new CardLayout());
    }


    /**
     * Registers the default button shown with the given card.
     */
    public void registerDefaultButton(Component cardPanel, ValueButton defaultButton) {
        // Keyed by the card instance itself, the same object passed to addCard.
        defaultButtons.put(cardPanel, defaultButton);
    }


    /**
     * Adds a card component (panel) to this navigator.
     * @param cardId ID string for this card.
     * @param card The card to be added with the given ID.
     */
    public void addCard(String cardId, Component card) {
        container.add(cardId, card);
    }


    /**
     * Shows the previous card in the layout.
     */
    public void previousCard() {
        // Switch first, then focus and default button, so both follow the newly shown card;
        // previous wraps from first to last.
        cardLayout.previous(dialog.getContentPane());
        // Needs at least one card; with none visible the lookup returns null.
        findVisibleComponent(container).transferFocus();
        refreshDefaultButton();
    }


    /**
     * Shows the next card in the layout.
     */
    public void nextCard() {
        cardLayout.next(dialog.getContentPane());
        findVisibleComponent(container).transferFocus();
        refreshDefaultButton();
    }


    protected void refreshDefaultButton() {
        Component current = findVisibleComponent(container);
        // An unregistered card yields null, clearing the dialog's default button.
        ValueButton button = (ValueButton)defaultButtons.get(current);
        dialog.getRootPane().setDefaultButton(button);
    }


    protected void refreshDefaultButtonFor(Container newPanel) {
        Component current = findVisibleComponent(newPanel);
        ValueButton button = (ValueButton)defaultButtons.get(current);
        dialog.getRootPane().setDefaultButton(button);
    }


    /**
     * Returns the first visible child of the container, or null if none is visible.
     */
    private Component findVisibleComponent(Container target) {
        // CardLayout shows only the current card, so the first visible child is that card.
        Component[] list = target.getComponents();
        for (int i = 0; i < list.length; i++) {
            if (list[i].isVisible()) {
                return list[i];
            }
        }
        return null;
    }



    /** Handle to dialog that created this navigator. */
    private JDialog dialog;

    /** Handle to the layout manager used to show/hide the cards. */
    private CardLayout cardLayout;

    /** Maps cards to their respective default action buttons. */
    private Hashtable defaultButtons = new Hashtable();

    /** Handle to the dialog content pane; the actual layout container. */
    private Container container;
}
