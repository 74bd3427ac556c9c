package com.elronor.ui;

import com.elronor.cybervan.helper.Toolbox;

import java.awt.Component;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Formats any date in a table cell according to the object's date formatter.
 *
 */

public class DateCellRenderer
  extends DefaultTableCellRenderer
{

  /**
   * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
   */
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    // The superclass applies the selection colors, focus border and font; only the text is
    // replaced below.
    Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    // A null value fails the instanceof test anyway, so null is shown as an empty string.
    if (value != null && value instanceof Date) {
      ((JLabel) comp).setText(format.format((Date) value));  // if it's a date, use our formatter.
    } else  {
      ((JLabel) comp).setText( value == null ? "" : value.toString() );
    }
    return comp;
  }

  /**
   * Sets the date format to use in this cell renderer
   *
   * @param format the new date format
   */
  public void setFormat(DateFormat format)
  {
    // The new format applies to every cell this renderer paints from now on. A null format fails
    // on the next Date value.
    this.format = format;
  }

  /**
   * Date format used for date values; defaults to a simple date format
   * built from the DATE_TIME_FORMAT resource.
   */
  protected DateFormat format =   new SimpleDateFormat(Toolbox.getResourceBundle().getString("DATE_TIME_FORMAT"));
}
