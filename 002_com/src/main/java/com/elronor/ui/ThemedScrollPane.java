/*
 * Scroll pane whose viewport takes the look-and-feel "Table.background" color, so empty space
 * around a short view matches table cells; every constructor applies it after super.
 */
package com.elronor.ui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

public class ThemedScrollPane extends JScrollPane
{
    public ThemedScrollPane()
    {
        super();
        applyBackground();
    }


    public ThemedScrollPane(Component view)
    {
        super(view);
        applyBackground();
    }


    public ThemedScrollPane(Component view, int vsbPolicy, int hsbPolicy)
    {
        super(view, vsbPolicy, hsbPolicy);
        applyBackground();
    }


    public ThemedScrollPane(int vsbPolicy, int hsbPolicy)
    {
        super(vsbPolicy, hsbPolicy);
        applyBackground();
    }


    private void applyBackground()
    {
        getViewport().setBackground(UIManager.getColor("Table.background"));
    }


    /**
     * Builds a new BorderLayout panel in the same color with this pane in its center; adding the
     * pane removes it from any earlier parent.
     */
    public JPanel wrapInPanel()
    {
        JPanel topPanel = new JPanel(new BorderLayout(0, 0));
        topPanel.setBackground(UIManager.getColor("Table.background"));
        topPanel.add(this);
        return topPanel;
    }
}
