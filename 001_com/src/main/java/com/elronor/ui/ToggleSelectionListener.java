package com.elronor.ui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventListener;

import javax.swing.event.ListSelectionEvent;

/**
 * Toggles the selected row in a list when a mouse press or key press 
 * occurs. This listener is meant to be installed into a list that is 
 * displaying toggleable items. 
 * A <tt>SPACE</tt> press causes the row to toggle as well as a mouse 
 * press.
 * @see ToggleItem
 */
public class ToggleSelectionListener implements MouseListener, 
                                                KeyListener, 
                                                EventListener{
  /** List where the selection will be listening. */
  protected CheckList list; 
  
    /**
     * @param theList The list where the selection will be listening.
     */
    public ToggleSelectionListener(CheckList theList) {
      list = theList;
    }
    
    /**
     * Does nothing.
     * @param e The mouse event.
     */
    public void mouseClicked(MouseEvent e){
    }
	
	/**
	 * Toggles the selection on press.
	 * @param e The mouse event.
	 */
	public void mousePressed( MouseEvent e ) {
	  // Toggles on press; clicks do nothing, so one press toggles exactly once.
	  toggleSelection();
	}
	
	/**
	 * Does nothing.
	 * @param e The mouse event.
	 */
	public void mouseReleased( MouseEvent e ){
	}
	
	/**
	 * Does nothing.
	 * @param e The mouse event.
	 */
	public void mouseEntered( MouseEvent e ){
	}
	
	/**
	 * Does nothing.
	 * @param e The mouse event.
	 */
	public void mouseExited( MouseEvent e ){
	}
	
	/**
	 * Checks for <tt>SPACE</tt> and toggles the selection.
	 * @param evt The key event.
	 */
	public void keyPressed( KeyEvent evt ) {
	  // Only SPACE toggles; every other key is ignored here.
	  if ( KeyEvent.VK_SPACE == evt.getKeyCode() )
	    toggleSelection();
	}
	
	/**
	 * Does nothing.
	 * @param evt The key event.
	 */
	public void keyTyped( KeyEvent evt ){
	}
	
	/**
	 * Does nothing.
	 * @param evt The key event.
	 */
	public void keyReleased( KeyEvent evt ){
	}

	/**
	 * Toggles the item at the selected index of an enabled list, repaints
	 * the list and notifies it of the changed row.
	 */
	protected void toggleSelection(){
	  // A disabled list ignores both mouse and key toggles.
	  if ( list.isEnabled() ){
	    int selectedIndex = list.getSelectedIndex();
	    // An index of -1 means no row is selected, so there is nothing to toggle.
	    if ( selectedIndex < 0 ) 
	      return;
	    // Every model element must be a ToggleItem, otherwise this cast throws ClassCastException.
	    ToggleItem myItem = 
	      (ToggleItem)list.getModel().getElementAt( selectedIndex );
  	    myItem.toggle();
  	    // toggle() changes the item in place without notifying the list model, so the list is
  	    // repainted here.
  	    list.repaint();
        // Then the list's row listeners are told which row changed.
        list.fireRowEvent( selectedIndex );
	  }
	}
	
	/**
	 * Does nothing.
	 * @param evt The list selection event.
	 */
	public void selectionChanged( ListSelectionEvent evt ){
	}
}
