package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.Toolbox;

import java.awt.Component;
import java.text.Collator;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This is a generic rendering renderer that shows an icon in a column, accompanied
 *    by a textual description.  The table cell must contain the description
 * that paves the way for the icon to appear.
 */
public class StatusIconRenderer extends DefaultTableCellRenderer
{
   /**
    * Icons and labels load once, when the class initializes. A missing bundle key makes class
    * initialization fail.
    */
   private static final ImageIcon activeIcon = Toolbox.getActiveImage();
   private static final ImageIcon inactiveIcon = Toolbox.getInactiveImage();
   private static final ImageIcon pendingIcon = Toolbox.getImage(Toolbox.getResourceBundle().getString("PENDING_GIF"));
   private static final ImageIcon brokenIcon = Toolbox.getImage(Toolbox.getResourceBundle().getString("BROKEN_GIF"));

   /** Constant for flagging a status of Active */
   private static final String activeLabel = Toolbox.getResourceBundle().getString("ACTIVE");

   /** Constant for flagging a status of Inactive */
   private static final String inactiveLabel = Toolbox.getResourceBundle().getString("INACTIVE");

   /** Constant for flagging a status of Pending */
   private static final String pendingLabel = Toolbox.getResourceBundle().getString("PENDING");

   /** Constant for flagging a status of Retired */
   private static final String retiredLabel = Toolbox.getResourceBundle().getString("RETIRED");

   /** Constant for flagging a status of Valid */
   private static final String validLabel = Toolbox.getResourceBundle().getString("VALID");

   /**
    * Default-locale collator, so label matching follows its rules rather than String.equals.
    */
   private static final Collator collator = Collator.getInstance();

   public StatusIconRenderer()
   {
   }

   public Component getTableCellRendererComponent(
      JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column)
   {
      super.getTableCellRendererComponent(table, value,
         isSelected, hasFocus, row, column);

      // Only String values set an icon. Any other value leaves the icon from the previous call,
      // because the renderer component is reused.
      if (value != null && value instanceof String) {
         String s = value.toString();

         // Checks run in order: Active, Inactive, Retired, Pending, Valid. Retired shows the
         // broken icon and Valid shares the inactive icon. Any unmatched text gets the pending
         // icon.
         if (collator.equals(s, activeLabel)) {
            setIcon(activeIcon);
         } else if (collator.equals(s, inactiveLabel)) {
            setIcon(inactiveIcon);
         } else if (collator.equals(s, retiredLabel)) {
            setIcon(brokenIcon);
         } else if (collator.equals(s, pendingLabel)) {
            setIcon(pendingIcon);
         } else if (collator.equals(s, validLabel)) {
            setIcon(inactiveIcon);
         } else {
            setIcon(pendingIcon);
         }
      }

      return this;
   }

}
