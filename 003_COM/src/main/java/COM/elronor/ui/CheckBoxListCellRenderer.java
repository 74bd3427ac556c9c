/*
 * Renders list entries as check boxes by restyling this single component with the list's colors,
 * font and enabled state and the entry's toggled flag, then returning itself.
 */
package com.elronor.ui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class CheckBoxListCellRenderer
  extends JCheckBox 
  implements ListCellRenderer
{
  public CheckBoxListCellRenderer()
  {
    setOpaque(true);
    setBorder(emptyBorder);
  }

  /**
   * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
   */
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    // A null value throws here, before the cast below is reached.
    setText(value.toString());
    setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
    setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
    // Every list value must be a ToggleItem; anything else throws ClassCastException.
    setSelected(((ToggleItem) value).isSelected());
    setEnabled(list.isEnabled());
    setFont(list.getFont());
    // Focused cells get the look-and-feel focus border; others fall back to the one-pixel empty
    // border also set in the constructor.
    setBorder((cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : emptyBorder);
    return this;
  }

  protected static Border emptyBorder = new EmptyBorder(1, 1, 1, 1);
}
