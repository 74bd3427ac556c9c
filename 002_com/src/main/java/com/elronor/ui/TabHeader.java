package com.elronor.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Title bar for the tab card panel.  Upper area that that displays the
 * title and other decorative elements.
 */
class TabHeader extends JPanel {
    // panel model
    protected Hashtable panelsByKey = new Hashtable();
    private ValueLabel titleLabel;
    private TabbedCardPanel owner;

    // Layout stuff
    private static final int GAP = 4;
    private static final Font TITLE_FONT = new Font("Dialog", Font.BOLD, 16);

    // Internal state
    private boolean themed = false;
    private JPanel defaultPanel = new JPanel();
    /**
     * Count of fixed children before the swappable group; after the constructor it is 4, the child
     * index showPanel removes and refills.
     */
    private int contentIndex = 0;

    /**
     * Class constructor.
     * @param tcp The card panel that owns this header.
     */
    TabHeader(TabbedCardPanel tcp) {
        this(tcp, false);
    }

    /**
     * Class constructor.
     * @param tcp The card panel that owns this header.
     * @param themeTitles Whether or not the title will be themed.
     */
    TabHeader(TabbedCardPanel tcp, boolean themeTitles) {
        // Setup instance variables
        owner = tcp;
        themed = themeTitles;

        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        defaultPanel.setLayout(new BoxLayout(defaultPanel, BoxLayout.X_AXIS));
        
        // Start header panel with blank space on left
        add(Box.createHorizontalStrut(GAP));
        contentIndex++;
        
        // Add label.  Its text sits left of its icon
        add(titleLabel = new ValueLabel());
        titleLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        contentIndex++;
        titleLabel.setFont(TITLE_FONT);

        // Add white space to right of label
        add(Box.createRigidArea(new Dimension(50, 30)));
        // The 50 by 30 rigid area above keeps a gap after the title and gives the header a height
        // of at least 30.
        contentIndex++;

        // Glue takes the spare width, pushing the group to the right end.
        add(Box.createGlue());
        contentIndex++;




        // Only the two-argument constructor can theme; the one-argument form passes false.
        if (themeTitles) {
            titleLabel.setForeground(owner.getInactiveForeground());
            setBackground(owner.getInactiveBackground());
            setForeground(owner.getInactiveForeground());
        }
        
        // Add default panel to start things off
        add(defaultPanel);
    }

    /**
     * Adds the component to the panel associated with the key component
     *
     * @param comp Component to add.
     * @param key Component with which to associate the component
     */
    void addToPanel(Component comp, Component key) {
        // A null key throws NullPointerException in Hashtable.
        Container panel = (JPanel)panelsByKey.get(key);

        if (null == panel) {
            // Not found -- there isn't an item yet
            // We'll allocate one
            panel = new JPanel();

            panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
            panelsByKey.put(key, panel);
        }

        // Update the item's display color if required
        if (themed && comp instanceof JLabel) {
            comp.setForeground(owner.getInactiveForeground());
        }

        // Add the component to the key's panel
        panel.add(comp);
    }

    /**
     * Flip the title bar to the indicated panel.
     *
     * @param key The Tab associated component to show in the header.
     */
    void showPanel(java.awt.Component key) {
        // Switch the panel according to key
        remove(contentIndex);

        // The new group is appended last, back into the slot just emptied, so contentIndex stays
        // valid for the next swap. A null key throws in Hashtable.
        if (panelsByKey.containsKey(key)) {
            add((Component)panelsByKey.get(key));
        } else {
            add(defaultPanel);
        }

        repaint();
    }

    /**
     * Update the title label in the header area
     *
     * @param title String that should be in the label
     */
    void setTitle(String title) {
        titleLabel.setText(title);
    }

    /**
     * Update the title icon in the header area
     *
     * @param icon Icon that should be in the label
     */
    void setIcon(Icon icon) {
        titleLabel.setIcon(icon);
    }
}
