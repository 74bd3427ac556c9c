package com.elronor.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;

/** Selects the tree row under the mouse and forwards double clicks
    to handleDoubleClick.
*/
public class TreeMouseListener extends MouseAdapter {

	/** This is the tree that the mouse listener operates on */
	private JTree tree;

	/** Construct an event listener for the given tree */
	public TreeMouseListener(JTree tree) {
		this.tree = tree;
	}
	
	public void mousePressed(MouseEvent e) {
		// JTree returns the nearest row even for a point below the last row. It gives -1 only when
		// the tree has no rows.
		int row = tree.getClosestRowForLocation(e.getX(), e.getY());
		if (row != -1) {
			// In effect, any first press that is not a popup trigger selects the row under the
			// mouse.
			if (e.getClickCount() == 1) {
				//process here to help jtree select
				if (e.getModifiers() == MouseEvent.BUTTON3_MASK && 
					e.isPopupTrigger() == false) {
					// forcefully select the node the user created event on
					tree.setSelectionRow(row);
				} else if (e.isPopupTrigger() == false) {
					// user is navigating
					tree.setSelectionRow(row);
				}
			}
		}
	}

	public void mouseClicked(MouseEvent e) {

		// Get the row for the selection location
		int row = tree.getClosestRowForLocation(e.getX(), e.getY());

		// If there actually is a row then either handle the double
		// click or change the selection.

		if (row != -1) {

			// A double click goes to handleDoubleClick without changing the selection. Click
			// counts of 1 and of 3 or more select the row.
			if (e.getClickCount() == 2) {
				// double clicks are meant to be overridden by subclass if it is needed
				handleDoubleClick(e);
 				
			} else {
				tree.setSelectionRow(row);
			}
		}
	}
	
	/** Called on a double click; subclasses override it to react. */
	public void handleDoubleClick(MouseEvent e) {
		// do nothing
	}
	

}
