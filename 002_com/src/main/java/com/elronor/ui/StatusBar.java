package com.elronor.ui;

import com.elronor.cybervan.helper.Toolbox;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * StatusBar is a panel showing a status text and optional status components.
 *
 * The default content for the status bar is the localized "READY" resource
 * string.  This can be altered by using the StatusBar's setStatus method.
 * If localization is needed, it is up to the user to localize the status message.
 */
public class StatusBar extends NorthwestPanel
{
    private NorthwestPanel statusPanel;
    private ValueLabel statusLabel;

    /**
     * Constructs a StatusBar with the localized "READY" text.
     */
    public StatusBar()
    {
        super();
        // No outer margins so the inner panel reaches the edges.
        setMargins(0, 0);
        statusPanel = new NorthwestPanel();
        // 1 pixel left and right between the label and status components, none above or below.
        statusPanel.setMargins(1, 0);
        add(statusPanel, GridBagPanel.FILL_HORIZONTAL);
        statusLabel = new ValueLabel(Toolbox.getResourceBundle().getString("READY"), SwingConstants.LEFT);
        statusLabel.setBorder(BorderFactory.createLoweredBevelBorder());
        // The label stretches across and takes the spare width, so status components added later
        // line up at its right.
        statusPanel.add(statusLabel, GridBagPanel.FILL_HORIZONTAL);
    }

    /**
     * Sets the status bar text.
     * @param statusString The string to be placed on the status bar
     */
    public void setStatus(String statusString)
    {
        statusLabel.setText(statusString);
    }

    /**
     * Return the current status bar text.
     * @return the current status bar text
     */
    public String getStatus()
    {
        return statusLabel.getText();
    }

    /**
     * Adds a status component to the status bar and returns it.  Any component can
     * be placed on the status bar.  Status components are automatically decorated
     * with a lowered bevel border.
     * @param statusElement The component to place on the status bar
     * @return the status component
     */
    public Component addStatusComponent(JComponent statusElement)
    {
        statusElement.setBorder(BorderFactory.createLoweredBevelBorder());
        // The bevel replaces any border the component had; it is added to the right without fill.
        return statusPanel.add(statusElement);
    }
}
