/*
 * Draws table cells whose value is a status string with a matching icon next to the text. The
 * icons and the localized status words are read once, when the class is initialized, and each
 * rendered String is compared against the words in a fixed order to pick the icon.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.Toolbox;

import java.awt.Component;
import java.text.Collator;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer that shows an icon matching the status text of the cell.
 */
public class StatusCellRenderer extends DefaultTableCellRenderer {
    private static final ImageIcon activeIcon = Toolbox.getActiveImage();
    private static final ImageIcon inactiveIcon = Toolbox.getInactiveImage();
    private static final ImageIcon pendingIcon = Toolbox.getImage(Toolbox.getResourceBundle().getString("PENDING_GIF"));
    private static final ImageIcon brokenIcon = Toolbox.getImage(Toolbox.getResourceBundle().getString("BROKEN_GIF"));

    private static final String activeText = Toolbox.getResourceBundle().getString("ACTIVE");
    private static final String inactiveText = Toolbox.getResourceBundle().getString("INACTIVE");
    private static final String pendingText = Toolbox.getResourceBundle().getString("PENDING");
    private static final String retiredText = Toolbox.getResourceBundle().getString("RETIRED");
    private static final String validText = Toolbox.getResourceBundle().getString("VALID");
  
    /**
     * One shared collator compares cell text with the localized status words by the default
     * locale's collation rules rather than exact character equality.
     */
    private static final Collator collator = Collator.getInstance();

    /**
     * Renders the cell.
     *
     * @param table JTable.
     * @param value Object.
     * @param isSelected boolean.
     * @param hasFocus boolean.
     * @param row int.
     * @param column int.
     * @return The renderer component.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, 
        boolean isSelected, boolean hasFocus, int row, int column)
    {
        // The superclass call comes first because it sets the text, colors and border for
        // selection and focus; the icon is applied on top of that.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
            row, column);

        if (value != null && value instanceof String) {
            String text = value.toString();

            if (collator.equals(text, activeText)) {
                setIcon(activeIcon);
            } else if (collator.equals(text, inactiveText)) {
                setIcon(inactiveIcon);
            } else if (collator.equals(text, retiredText)) {
                setIcon(brokenIcon);
            } else if (collator.equals(text, pendingText)) {
                setIcon(pendingIcon);
            } else if (collator.equals(text, validText)) {
                setIcon(inactiveIcon);
            } else {
                // Any other string, such as an unrecognized status, gets the pending icon.
                setIcon(pendingIcon);
            }
        }

        // Returns the renderer itself, which the table reuses for every cell.
        return this;
    }
}
