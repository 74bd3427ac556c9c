package com.elronor.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Convenience implementation of the DocumentListener interface that
 * aggregates all of the update methods to a single <tt>onDocumentChange</tt>
 * method.
 */
public class DocumentChangeListener implements DocumentListener{
  
  /**
   * @param e The document event.
   */
  public void insertUpdate( DocumentEvent e ) {
    // All three callbacks forward the same event, so subclasses override only onDocumentChange;
    // changedUpdate covers attribute changes and the other two cover text edits.
    onDocumentChange( e );
  }
  
  /**
   * @param e The document event.
   */
  public void removeUpdate( DocumentEvent e ) {
    onDocumentChange( e );
  }
  
  /**
   * @param e The document event.
   */
  public void changedUpdate( DocumentEvent e ) {
    onDocumentChange( e );
  }
  
  /**
   * Hook for subclasses to act on any change.
   * @param e The document event.
   */
  protected void onDocumentChange( DocumentEvent e ) {
  }
}
