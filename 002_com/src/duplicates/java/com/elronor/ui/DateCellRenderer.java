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
 * Simple cell renderer that renders java.util.Date objects using a DateFormat object.
 * @see PrintableTable
 *
 */
public class DateCellRenderer extends DefaultTableCellRenderer {

  /**
   * Renders a date using a DateFormat object unless the value is null, in which case the
   * value is rendered as "".
   */
   public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column)
   {
     // The superclass call sets colors, border and selection state; only the text is replaced
     // afterwards.
     Component retVal = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
     
     // Dates use the current dateFormat, null becomes "", and any other value uses toString.
     if(value!=null && value instanceof java.util.Date) 
     {
        ((JLabel)retVal).setText(dateFormat.format(((java.util.Date)value)));
     } else
     {
        ((JLabel)retVal).setText(value==null?"":value.toString());
     }
     return retVal;
   }
   
   /**
    * Each instance holds its own format. PrintableTable shares one instance across all tables.
    */
   protected DateFormat dateFormat = 
      new SimpleDateFormat( Toolbox.getResourceBundle().getString("DATE_TIME_FORMAT"));
      
   public void setDateFormat(DateFormat format)
   {
      this.dateFormat = format;
   }
 }
