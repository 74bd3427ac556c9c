/*
 * Draws tree nodes with an icon chosen by searching each node's label for localized resource
 * texts. The icons and texts are read once, when the class loads, from the shared resource bundle.
 * The constructor blanks the default folder and leaf icons, so the superclass call in each render
 * leaves no icon unless a text match below sets one.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.Toolbox;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

class TreeIconRenderer extends DefaultTreeCellRenderer {

	/**
	 * Static, so every renderer instance shares these icons and the bundle lookups run once per
	 * class load.
	 */
	private static ImageIcon serverIcon = Toolbox.getImage(Toolbox.getResourceBundle().getString("SMALL_SERVER_GIF"));
	private static ImageIcon partnerIcon = Toolbox.getImage(Toolbox.getResourceBundle().getString("SMALL_PARTNER_GIF"));
	private static ImageIcon activeIcon = Toolbox.getActiveImage();
	private static ImageIcon inactiveIcon = Toolbox.getInactiveImage();
	private static ImageIcon pendingIcon = Toolbox.getImage(Toolbox.getResourceBundle().getString("PENDING_GIF"));
	private static ImageIcon brokenIcon = Toolbox.getImage(Toolbox.getResourceBundle().getString("BROKEN_GIF"));
    
	private static String companyProfilesText = (String)Toolbox.getResourceBundle().getObject("COMPANY_PROFILES");   	
	private static String partnerProfilesText = (String)Toolbox.getResourceBundle().getObject("PARTNER_PROFILES");
   	private static String activeText = (String)Toolbox.getResourceBundle().getObject("ACTIVE");
   	private static String inactiveText = (String)Toolbox.getResourceBundle().getObject("INACTIVE");
	private static String pendingText = (String)Toolbox.getResourceBundle().getObject("PENDING");
	private static String validText = (String)Toolbox.getResourceBundle().getObject("VALID");
	private static String retiredText = (String)Toolbox.getResourceBundle().getObject("RETIRED");
   	
   	public TreeIconRenderer() {
   		super();
   		setOpenIcon(null);
   		setClosedIcon(null);
   		setLeafIcon(null);
   	}
   	
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		// The cast requires every node in the tree to be a DefaultMutableTreeNode; any other node
		// type throws ClassCastException.
		String valueString = ((DefaultMutableTreeNode)value).toString();

		// Checks run in order and the first match wins; profile group texts match on any node,
		// status texts only on leaves.
		if (valueString.indexOf(companyProfilesText) >= 0) {
			setIcon(serverIcon);
		}
		else if (valueString.indexOf(partnerProfilesText) >= 0) {
			setIcon(partnerIcon);
		}
		else if (leaf && valueString.indexOf(activeText) >= 0) {
			setIcon(activeIcon);
		}
		else if (leaf && valueString.indexOf(inactiveText) >= 0) {
			setIcon(inactiveIcon);
		}
		else if (leaf && valueString.indexOf(validText) >= 0) {
			setIcon(inactiveIcon);
		}
		else if (leaf && valueString.indexOf(pendingText) >= 0) {
			setIcon(pendingIcon);
		}
		else if (leaf && valueString.indexOf(retiredText) >= 0) {
			setIcon(brokenIcon);
		}

		// Returns this label itself, as DefaultTreeCellRenderer does, carrying whatever icon was
		// set above.
		return this;
	}
}
