package com.elronor.ui;

import java.awt.Font;
import java.awt.event.MouseListener;

import javax.swing.JTextArea;

/** JTextArea with word wrap enabled and does not handle mouse or focus events.
 *  Used for displaying static wrapping text */
public class WrappedTextArea extends JTextArea implements FocusableComponent
{
  private boolean modified = false;

  /**
   * Constructor
   */
  public WrappedTextArea()
  {
    this.configure();
  }

  /**
   * Constructor
   * @param text initial text
   */
  public WrappedTextArea(String text)
  {
    super(text);
    this.configure();
  }

  /**
   * Constructor
   * @param text initial text
   * @param rows initial number of rows
   * @param columns initial number of columns
   */
  public WrappedTextArea(String text, int rows, int columns)
  {
    super(text, rows, columns);
    this.configure();
  }

  /**
   * Constructor
   * @param rows initial number of rows
   * @param columns initial number of columns
   */
  public WrappedTextArea(int rows, int columns)
  {
    super(rows, columns);
    this.configure();
  }

  /**
   * Overridden not allow this component to traverse the focus
   */
  public boolean isFocusTraversable()
  {
     // Tab traversal never stops on this component.
     return false;
  }
  /**
   * Configures the properties of this text area
   */
  private void configure()
  {
    this.setWrapStyleWord(true);
    this.setLineWrap(true);
    // Not opaque, so the parent's background shows through.
    this.setOpaque(false);
    this.setEditable(false);
    this.setFont(new Font("Dialog", Font.PLAIN, 12));
    
    // Removes every mouse listener registered at this point, including ones installed by the UI
    // delegate, so clicks neither move the caret nor select text. Listeners added later remain.
    MouseListener[] listeners = 
       (MouseListener[])this.getListeners(
          (listenerClass == null) ?
          listenerClass = classForName("java.awt.event.MouseListener"):listenerClass);
    
    for(int i = 0; i < listeners.length; i++)
      this.removeMouseListener(listeners[i]);

  }

  /**
   * Returns the value of this component
   * @return a string representing the value of this component 
   */
  public Object getValue()
  {
    return this.getText();
  }

  /**
   * Determines whether or not this component is modified
   * @return true if the component was modified, false otherwise
   */
  public boolean isModified()
  {
    return modified;
  }

  /**
   * Sets the modified flag for this component
   * @param modified true to set this component modified, false otherwise
   */
  public void setModified(boolean modified)
  {
    this.modified = modified;
  }
  
  /**
   * Cached after the first lookup in configure().
   */
  static Class listenerClass;
  static Class classForName(String className)
  {
     Class c;
     try
     {
        c = Class.forName(className);
     } catch (ClassNotFoundException e)
     {
        throw new NoClassDefFoundError(e.getMessage());
     }
     
     return c;
  }
  
}
