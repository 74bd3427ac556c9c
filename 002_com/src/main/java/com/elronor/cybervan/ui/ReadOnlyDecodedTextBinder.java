/*
 * Fills a text field with field 6400 of the document, passed through QualifierUtils.identity, and
 * makes the field read-only; saving does nothing.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.binding.ControlBinding;
import com.elronor.cybervan.document.RecordAccessor;
import com.elronor.cybervan.helper.QualifierUtils;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.FocusableComponent;

final class ReadOnlyDecodedTextBinder implements ControlBinding
{
  public void bind(
    boolean direction, RecordAccessor doc, MetaStore metadata,
    int itemId, FocusableComponent control)
  {
    bind( direction, doc, metadata, itemId, 0, control );
  }
  
  public void bind(
    boolean direction, RecordAccessor doc, MetaStore metadata,
    int itemId, int childId, FocusableComponent control)
  {
    // Only ChangeTrackingTextField controls are handled.
    if (! (control instanceof ChangeTrackingTextField) )
      return;
    
    ChangeTrackingTextField TextBox = (ChangeTrackingTextField) control;

    if (direction)
    {
      String data;

      // Reads 6400 whatever itemId the binder was registered with.
      data = doc.getString(6400);

      // If the conversion throws StringIndexOutOfBoundsException, the field keeps its previous
      // text but is still made read-only.
      try
      {
        TextBox.setText( QualifierUtils.identity(data) );
      }
      catch (StringIndexOutOfBoundsException ssbe)
      {
      }

      // set as not editable
      TextBox.setEditable(false);
    }
    else
    {
      // no way to save
    }
  }
}
