package com.elronor.cybervan.ui;

import com.elronor.cybervan.binding.ControlBinding;
import com.elronor.cybervan.document.RecordAccessor;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.FocusableComponent;
import com.elronor.ui.TrackedRadioButton;

import javax.swing.AbstractButton;

/**
 * Works only on TrackedRadioButton controls, whatever the class name says; one shared instance
 * serves all of them.
 */
final class CheckBoxBinder implements ControlBinding
{
  /** One instance is sufficient since I'm stateless. */
  private static CheckBoxBinder instance;
  
  /**
  * Gets access to the one instance of this class.  Since we've got no
  * local variables, only one is necessary for multiple controls.
  */
  public static CheckBoxBinder getInstance()
  {
    // Created on first use and then shared.
    if (instance == null)
      instance = new CheckBoxBinder();
    
    return instance;
  }
  
  /**
  * Uses simple logic to push the control values to the document and vice
  * versa.
  */
  public void bind(
    boolean direction, RecordAccessor doc, MetaStore metadata,
    int fieldId, FocusableComponent control)
  {
    bind( direction, doc, metadata, fieldId, 0, control );
  }
  
  /**
  * Uses simple logic to push the control values to the document and vice
  * versa.
  */
  public void bind(
    boolean direction, RecordAccessor doc, MetaStore metadata,
    int fieldId, int fieldId64k, FocusableComponent control)
  {
    // Any other control, including a plain check box, is ignored in both directions.
    if (! (control instanceof TrackedRadioButton) )
      return;
    
    AbstractButton CheckBox = (TrackedRadioButton) control;

    // Both directions use the same two-key field, so a load followed by a save round-trips the
    // selected state. From ControlBinder, the second key is the child id, or 0 when there is none.
    if (direction)
    {
      // We're loading data
      CheckBox.setSelected(doc.isSet(fieldId, fieldId64k));
    }
    else
    {
      // We're saving data
      doc.setBoolean( fieldId, fieldId64k, CheckBox.isSelected() );
    }
  }
}
