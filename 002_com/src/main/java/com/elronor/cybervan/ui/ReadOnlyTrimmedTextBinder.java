package com.elronor.cybervan.ui;

import com.elronor.cybervan.binding.ControlBinding;
import com.elronor.cybervan.document.RecordAccessor;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.FocusableComponent;

/**
 * Load-only binder; saving leaves the document untouched.
 */
final class ReadOnlyTrimmedTextBinder implements ControlBinding
{
  public void bind(
    boolean direction, RecordAccessor doc, MetaStore metadata,
    int itemId, FocusableComponent control)
  {
    bind( direction, doc, metadata, itemId, 0, control );
  }
  
  /**
  * Shows the stored value, without its first two characters, in a
  * read-only text field.
  */
  public void bind(
    boolean direction, RecordAccessor doc, MetaStore metadata,
    int quickrefId, int childId, FocusableComponent control)
  {
    if (! (control instanceof ChangeTrackingTextField) )
      return;
    
    ChangeTrackingTextField TextBox = (ChangeTrackingTextField) control;

    if (direction)
    {
      String data;

      // Always reads field 11520, whatever quickrefId and childId are passed.
      data = doc.getString(11520);

      try
      {
        // For example, "01ABC" shows as "ABC". A value shorter than two characters throws, and the
        // field is cleared.
        TextBox.setText(data.substring(2));
      }
      catch (StringIndexOutOfBoundsException ssbe)
      {
        TextBox.setText("");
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
