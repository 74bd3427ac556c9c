package com.elronor.cybervan.timefield;

import com.elronor.cybervan.binding.Binder;
import com.elronor.cybervan.document.AttributeStore;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.ui.Toggleable;
import com.elronor.ui.ChangeTrackingTextField;

import java.util.StringTokenizer;

/**
 * Handles one part of a time value stored in a document column.
 */
public class TimeFieldHandler
implements Binder {

  private int column;
  /**
   * Zero-based position of the handled part among the delimited parts of the column value.
   */
  private int partIndex = 0;

  public TimeFieldHandler(int column, int partIndex) {
    this.column = column;
    this.partIndex = partIndex;
  }

  /**
   * Transfer data between the UI dialog and the document.
   * @param toField If true, transfer the data to the <code>field</code>
   * argument.  If false, transfer data from the <code>field</code> arg to the
   * <code>document</code> argument.
   * @param document The document to transfer data from or to.
   * @param definition The field definition.
   * @param position Not used by this handler.
   * @param field The field to transfer data to or from.
   */
  public void bind(boolean toField, AttributeStore document,
                       MetaSettings definition, int position, Toggleable field) {

    // Single-valued use always reads and writes item 0.
    bind(toField, document, definition, position, 0, field);
  }

  /**
   * Transfer data between the UI dialog and the document.
   * @param toField If true, transfer the data to the <code>field</code>
   * argument.  If false, transfer data from the <code>field</code> arg to the
   * <code>document</code> argument.
   * @param document The document to transfer data from or to.
   * @param definition The field definition.
   * @param position Not used by this handler.
   * @param index The item index of the column, for multi-valued columns.
   * @param field The field to transfer data to or from.
   */
  public void bind(boolean toField, AttributeStore document,
                         MetaSettings definition, int position, int index,
                         Toggleable field) {

    // Values are split on COLON_CHAR but rejoined with TIME_DELIMITER, so both resources must name
    // the same character for a value to read back as written.
    Character td = (Character)(Toolbox.getResourceBundle().getObject( "COLON_CHAR" ));
    // Any other field type is ignored in both directions.
    if (!(field instanceof ChangeTrackingTextField)) {
      return;
    }
    ChangeTrackingTextField tf = (ChangeTrackingTextField)field;
    if (toField) {

      // StringTokenizer drops empty tokens, so where two delimiters are adjacent the later parts
      // shift one position left.
      StringTokenizer stPartInd = new StringTokenizer(document.getValueAt(column,index),td.toString());
      int ct = 0;

      // Shown when the value has fewer than partIndex + 1 parts.
      String val = "0";

      while (stPartInd.hasMoreTokens()) {
        String token = stPartInd.nextToken();
        if (ct == partIndex) {
          val = token;
          break;
        }

        ct++;
      }

      tf.setText(val);

    } else {

      // Rebuild the value, replacing only the handled part with the field text.
      StringTokenizer stPartInd = new StringTokenizer(document.getValueAt(column,index),td.toString());
      String val = "";
      int ct = 0;

      // Keeps every existing part and pads up to partIndex with "0". For "10" with partIndex 2 and
      // field text 45, the parts become 10, 0, 45.
      while ((stPartInd.hasMoreTokens()) || (ct <= partIndex)) {

        if (val.length() != 0)
          val += ((Character)Toolbox.getResourceBundle().getObject( "TIME_DELIMITER" )).toString();

        String newVal = "0";

        // The old token is consumed even when it is replaced, so the parts after it keep their
        // positions.
        if (stPartInd.hasMoreTokens()) {

          String token = stPartInd.nextToken();
          newVal = token;

        }

        if (ct == partIndex)
          val += tf.getText();
        else
          val += newVal;

        ct++;
      }

      document.setValue(column,index,val);

    }

  }

}
