package com.elronor.ui;

import java.awt.AWTEventMulticaster;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * The TabbedCardPanel is a JPanel-type container that shows a column
 * of tab buttons beside a card panel.
 * It provides methods to get and set our components in a consistent way.
 *
 */
public class TabbedCardPanel
        extends NorthwestPanel
        implements ItemSelectable {

    // Sub-components we need access to
    protected IndentedRowPanel buttonPanel;
    protected JPanel cardPanel;
    protected TabHeader tabHeader;
    protected WrapperPanel titleBar;
    protected JLabel titleLabel;

    // Internals
    private CardLayout cardLayout;
    /**
     * Font and colors are static and shared by every instance; the colors are null when the look
     * and feel lacks those keys.
     */
    private static final Font buttonFont = new Font("Dialog", Font.PLAIN, 10);
    private static Color inactiveBackground = UIManager.getColor("inactiveCaption");
    private static Color inactiveForeground = UIManager.getColor("inactiveCaptionText");
    protected ToolbarFrame model;
    private ItemListener itemListener;

    /**
     * Refreshes the background and foreground theme colors.
     */
    public void refreshColors() {
        // Re-reads the colors into the shared fields but recolors only this panel's bars; existing
        // tab buttons and other instances keep their old colors.
        inactiveBackground = UIManager.getColor("inactiveCaption");
        inactiveForeground = UIManager.getColor("inactiveCaptionText");
        buttonPanel.setBackground(inactiveBackground);
        buttonPanel.setForeground(inactiveForeground);

        titleBar.setBackground(inactiveBackground);
        titleBar.setForeground(inactiveForeground);

        titleLabel.setBackground(inactiveBackground);
        titleLabel.setForeground(inactiveForeground);
    }


    /**
     * Class constructor.
     * @param model The frame this panel belongs to.
     */
    public TabbedCardPanel(ToolbarFrame model) {
        this.model = model;

        // Zero margins so the title bar and card area sit flush.
        setMargins(0);

        // Two areas side by side:
        //  the title bar with the tab buttons, and the header above the card stack.

        tabHeader = new TabHeader(this);

        // Cards are keyed by the action name given in addTab.
        cardLayout = new CardLayout();
        cardPanel = new JPanel();
        cardPanel.setLayout(cardLayout);
        WrapperPanel cardWrapper = new WrapperPanel();
        cardWrapper.add(cardPanel, FILL_BOTH);

        buttonPanel = new IndentedRowPanel();
        buttonPanel.setMargins(4, 3);
        buttonPanel.setBackground(inactiveBackground);
        buttonPanel.setForeground(inactiveForeground);

        titleBar = new WrapperPanel();
        titleBar.setBorder(BorderFactory.createLoweredBevelBorder());
        titleBar.setBackground(inactiveBackground);
        titleBar.setForeground(inactiveForeground);
        titleBar.setMargins(0, 3);

        // Buttons stretch across only; the label below fills both ways and takes the spare height,
        // so the buttons stay at the top.
        titleBar.add(buttonPanel, FILL_HORIZONTAL);

        // A single space keeps the label's height above zero; opaque so its background color is
        // painted.
        titleLabel = new JLabel(" ");
        titleLabel.setBackground(inactiveBackground);
        titleLabel.setForeground(inactiveForeground);
        titleLabel.setOpaque(true);
        titleBar.add(titleLabel, FILL_BOTH);

        IndentedRowPanel cardArea = new IndentedRowPanel();
        // Margins are read at each add: the header gets 4 pixels left and right, the card wrapper
        // none.
        cardArea.setMargins(4, 0);
        cardArea.add(tabHeader, FILL_HORIZONTAL);
        cardArea.setMargins(0);
        cardArea.add(cardWrapper, FILL_BOTH);
        
        // The title bar stretches only vertically; the card area takes all remaining width and
        // height.
        add(titleBar, FILL_VERTICAL);
        add(cardArea, FILL_BOTH);
    }
    
    /**
     * Adds a new node in the tabbed card stack.
     *
     * @param action Action describing the behavior of the card button.
     * @param panel Panel for the contents of the card.
     * @return The component added to the panel.
     */
    public Component addTab(Action action, Component panel) {
        // The name is both button text and card key, so names must differ for selectCard to reach
        // each card; a non-String name throws ClassCastException.
        String name = (String)action.getValue("Name");

        JButton newButton = new JButton(name, (Icon)action.getValue("SmallIcon"));
        newButton.addActionListener(action);
        // No margin, border, focus ring or fill, with text under the icon, so the button blends
        // into the colored column.
        newButton.setMargin(new Insets(0, 0, 0, 0));
        newButton.setHorizontalTextPosition(SwingConstants.CENTER);
        newButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        newButton.setVerticalAlignment(SwingConstants.TOP);
        newButton.setBorderPainted(false);
        newButton.setFocusPainted(false);
        newButton.setContentAreaFilled(false);
        newButton.setForeground(inactiveForeground);
        newButton.addMouseListener(new ButtonHoverListener(this, newButton));
        newButton.setFont(buttonFont);

        buttonPanel.add(newButton, FILL_HORIZONTAL);

        cardPanel.add(panel, name);
        return panel;
    }

    /**
     * Shows the card with the given name.
     * @param name Name of the card to show.
     */
    public void selectCard(String name) {
        // Tell listeners that the currently-visible panel is deselected
        Component oldPanel = getVisibleComponent();
        // Listeners get DESELECTED for the old card before SELECTED for the new; each is skipped
        // with no listener or no visible card.
        if (itemListener != null && oldPanel != null) {
            itemListener.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, oldPanel, ItemEvent.DESELECTED));
        }

        // An unknown name leaves the current card showing, so listeners then see the same panel
        // deselected and reselected.
        cardLayout.show(cardPanel, name);

        // Tell listeners that the newly-visible panel is selected
        Component newPanel = getVisibleComponent();
        if (itemListener != null && newPanel != null) {
            itemListener.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, newPanel, ItemEvent.SELECTED));
        }

        // Finally, tell the title header what to look for
        tabHeader.setTitle(name);
        tabHeader.showPanel(newPanel);
    }

    /**
     * Returns the component that is currently visible.
     */
    public Component getVisibleComponent() {
        // CardLayout keeps only the current card visible, so the first visible child is it; null
        // when there are no cards.
        Component[] panels = cardPanel.getComponents();
        for (int i = 0; i < panels.length; i++) {
            if (panels[i].isVisible()) {
                return panels[i];
            }
        }
        return null;
    }

    /**
     * Get the currently-selected item.
     * @return The selected option.
     */
    public Object[] getSelectedObjects() {
        // Always one element, which is null when no card is shown.
        Object[] returnArray = new Object[1];
        returnArray[0] = getVisibleComponent();
        return returnArray;
    }

    /**
     * Adds a listener to the panel container.
     *
     * @param ingress The listener to add.
     */
    public void addItemListener(ItemListener ingress) {
        // The multicaster chains listeners; adding or removing null leaves the chain unchanged.
        itemListener = AWTEventMulticaster.add(itemListener, ingress);
    }

    /**
     * Removes a listener from the panel container.
     *
     * @param egress The listener to remove.
     */
    public void removeItemListener(ItemListener egress) {
        itemListener = AWTEventMulticaster.remove(itemListener, egress);
    }

    /**
     * Sets the text of the label at the top of the card panel.
     *
     * @param title String that should be in the label.
     */
    public void setTitle(String title) {
        tabHeader.setTitle(title);
    }

    /**
     * Sets the icon of the label at the top of the card panel.
     *
     * @param icon Icon that should be in the label.
     */
    public void setTitleIcon(Icon icon) {
        tabHeader.setIcon(icon);
    }

    /**
     * Adds the component to the header group of the given key component.
     *
     * @param component Component to add.
     * @param key Component with which to associate the component.
     */
    public void addTitleComponent(Component component, Component key) {
        // The component shows in the header only while the key card is selected.
        tabHeader.addToPanel(component, key);
    }

    /**
     * Gets the foreground color when the component is in an inactive state.
     *
     * @return Foreground color.
     */
    public Color getInactiveForeground() {
        return inactiveForeground;
    }

    /**
     * Gets the background color when the component is in an inactive state.
     *
     * @return Background color.
     */
    public Color getInactiveBackground() {
        return inactiveBackground;
    }
}
