package com.elronor.cybervan.ui;

import com.elronor.cybervan.binding.ControlBinding;
import com.elronor.cybervan.document.RecordAccessor;
import com.elronor.cybervan.helper.QualifierUtils;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.FocusableComponent;

/**
 * Load-only binder for field 11520; unlike the read-only variants, it leaves the field editable.
 */
final class DecodedTextBinder implements ControlBinding
{
  /** One instance is sufficient since I'm stateless. */
  private static DecodedTextBinder instance;
  
  /**
  * Gets access to the one instance of this class.  Since we've got no
  * local variables, only one is necessary for multiple controls.
  */
  public static DecodedTextBinder getInstance()
  {
    // Created on first use and then shared by every control bound with it.
    if (instance == null)
      instance = new DecodedTextBinder();
    
    return instance;
  }
  
  /**
  * Pushes the document value to the control.
  */
  public void bind(
    boolean direction, RecordAccessor doc, MetaStore metadata,
    int itemId, FocusableComponent control)
  {
    bind( direction, doc, metadata, itemId, 0, control );
  }
  
  /**
  * Pushes the document value to the control; nothing is saved.
  */
  public void bind(
    boolean direction, RecordAccessor doc, MetaStore metadata,
    int itemId, int childId, FocusableComponent control)
  {
    // Other control types are ignored.
    if (! (control instanceof ChangeTrackingTextField) )
      return;
    
    ChangeTrackingTextField TextBox = (ChangeTrackingTextField) control;

    if (direction)
    {
      String data;
      // Always reads field 11520, whatever itemId and childId are passed.
      data = doc.getString(11520);

      try
      {
        // If identity throws StringIndexOutOfBoundsException, the field keeps its previous text.
        // The save direction writes nothing.
        TextBox.setText(QualifierUtils.identity(data) );
      }
      catch (StringIndexOutOfBoundsException ssbe)
      {
      }
    }
  }
}
