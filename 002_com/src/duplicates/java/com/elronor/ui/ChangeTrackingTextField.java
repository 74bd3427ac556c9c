package com.elronor.ui;

import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.text.Collator;

import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * An JTextField derivation with built-in support for tracking data changes.  In addition, the
 * text is selected when focus is gained and deselected when focus is lost.
 *
 */
public class ChangeTrackingTextField extends JTextField
    implements DocumentListener, FocusListener, FocusableComponent
{
   /** flag set when the text is modified */
   private boolean modified = false;
   /** orignal text */
   private String  originalText = "";

   /**
    * Constructor.
    */
   public ChangeTrackingTextField()
   {
      initField();
   }

   /**
    * Constructor.
    *
    * @param columns the number of columns to use to calculate the preferred width. Setting columns
    *  sets the preferred size.
    */
   public ChangeTrackingTextField(int columns)
   {
      super(columns);
      initField();
   }

   /**
    * Constructor.
    *
    * @param text text string to be displayed
    */
   public ChangeTrackingTextField(String text)
   {
      super(text);
      initField();
   }

   /**
    * Constructor.
    *
    * @param text text string to be displayed
    * @param columns the number of columns to use to calculate the preferred width. Setting columns
    *  sets the preferred size.
    */
   public ChangeTrackingTextField(String text, int columns)
   {
      super(text, columns);
      initField();
   }

   /**
    * Constructor.
    *
    * @param doc the text document to use
    * @param columns the number of columns to use to calculate the preferred width. Setting columns
    *  sets the preferred size.
    */
   public ChangeTrackingTextField(Document doc, int columns)
   {
      super(doc, null, columns);
      initField();
   }

   /**
    * Constructor.
    *
    * @param doc the text document to use
    * @param text text string to be displayed
    */
   public ChangeTrackingTextField(Document doc, String text)
   {
      super(doc, text, 0);
      initField();
   }

   /**
    * Constructor.
    *
    * @param doc the text document to use
    * @param text text string to be displayed
    * @param columns the number of columns to use to calculate the preferred width. Setting columns
    *  sets the preferred size.
    */
   public ChangeTrackingTextField(Document doc, String text, int columns)
   {
      super(doc, text, columns);
      initField();
   }

   /**
    * Configure margin and attach listeners.
    */
   private void initField()
   {
      // One pixel of horizontal margin and no vertical margin.
      this.setMargin(new Insets(0, 1, 0, 1));
      originalText = getText();
      // Listens to the document present now. A later setDocument leaves this listener on the old
      // document.
      getDocument().addDocumentListener(this);
      addFocusListener(this);
   }

   /**
   * Set the modification flag.
   */
   public void changedUpdate(DocumentEvent e)
   {
     // Only set the modified flag if the text differs from the original text
     if(Collator.getInstance().equals(originalText, this.getText()) == false)
     {
       modified = true;
     }
   }

   /**
   * Set the modification flag.
   */
   public void insertUpdate(DocumentEvent e)
   {
      // Insertions and removals always set the flag, even when they come from setText. Callers
      // should therefore clear it with setModified(false) after filling the field.
      modified = true;
   }

   /**
   * Set the modification flag.
   */
   public void removeUpdate(DocumentEvent e)
   {
      modified = true;
   }

   /**
   * Add a DocumentListener.
   * @param dl the DocumentListener to add.
   */
   public void addChangeListener(DocumentListener dl)
   {
      // Registers on the current document only.
      getDocument().addDocumentListener(dl);
   }

   /**
    * Implementation of FocusableComponent.  Return the value of this component as a string.
    *
    * @return this field value as a string
    */
   public Object getValue()
   {
     return getText();
   }

   /**
    * Implementation of FocusableComponent.  Return true if this component has been modified.
    * @return true if this component has been modified
    */
   public boolean isModified()
   {
     return modified;
   }

   /**
    * Implementation of FocusableComponent.  Set the modified flag for this component.
    * @param modified the modified flag
    */
   public void setModified(boolean modified)
   {
     this.modified = modified;
   }

   /**
    * Set the text for this field and remember it as the original text.
    *
    * @param text the text to put in the field
    */
   public void setText(String text)
   {
     // Saved before super.setText so that changedUpdate compares against the new text.
     this.originalText = text;
     super.setText(text);
   }

   /**
    * Implement FocusListener.focusGained to select the text when the field gains focus.
    */
   public void focusGained(FocusEvent e)
   {
     // Select all text
     this.selectAll();
   }
   
   
  
	public void focusLost(FocusEvent e)
   {
      // Clears the selection and places the caret at the start.
      this.select(0,0);
   }

   /**
    * We do not allow Enter key transitions out of this field.
    */
   static
   {
      // Runs once when the class loads. It works through the keymap of a throwaway JTextField.
      JTextField test = new JTextField();
      KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
      test.getKeymap().removeKeyStrokeBinding(enter);
   }  
}
