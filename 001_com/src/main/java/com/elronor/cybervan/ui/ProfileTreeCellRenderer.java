package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.Toolbox;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
* Renders a custom cell in the profile tree.
*/
class ProfileTreeCellRenderer extends DefaultTreeCellRenderer {

    // The icons for the profile groups and the different status modes
    private static ImageIcon serverIcon =
        Toolbox.getImage(Toolbox.getResourceBundle().getString("SMALL_SERVER_GIF"));
    private static ImageIcon partnerIcon =
        Toolbox.getImage(Toolbox.getResourceBundle().getString("SMALL_PARTNER_GIF"));
    private static ImageIcon activeIcon = Toolbox.getActiveImage();
    private static ImageIcon inactiveIcon = Toolbox.getInactiveImage();
    private static ImageIcon pendingIcon =
        Toolbox.getImage(Toolbox.getResourceBundle().getString("PENDING_GIF"));
    private static ImageIcon brokenIcon =
        Toolbox.getImage(Toolbox.getResourceBundle().getString("BROKEN_GIF"));

    /**
     * Labels are read once at class load, and a resource that is not a String fails here in the
     * cast.
     */
    private static String companyProfilesLabel = (String) Toolbox.getResourceBundle().getObject("COMPANY_PROFILES");
    private static String partnerProfilesLabel = (String) Toolbox.getResourceBundle().getObject("PARTNER_PROFILES");
    private static String activeLabel = (String) Toolbox.getResourceBundle().getObject("ACTIVE");
    private static String inactiveLabel = (String) Toolbox.getResourceBundle().getObject("INACTIVE");
    private static String pendingLabel = (String) Toolbox.getResourceBundle().getObject("PENDING");
    private static String validLabel = (String) Toolbox.getResourceBundle().getObject("VALID");
    private static String retiredLabel = (String) Toolbox.getResourceBundle().getObject("RETIRED");

    /**
    * Creates a new instance of ProfileTreeCellRenderer.
    */
    public ProfileTreeCellRenderer() {
        // With these icons null, a node that matches no label below is drawn without any icon.
        this.setOpenIcon(null);
        this.setClosedIcon(null);
        this.setLeafIcon(null);
    }

    /**
    * Returns a component for rendering a cell in the profile tree.
    *
    * @param tree JTree.
    * @param value Object.
    * @param sel boolean.
    * @param expanded boolean.
    * @param leaf boolean.
    * @param row int.
    * @param hasFocus boolean.
    * @return The renderer component.
    */
    public Component getTreeCellRendererComponent(JTree tree, Object value,
        boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

        // Cast the node to a default mutable tree node
        String valueStr = ((DefaultMutableTreeNode) value).toString();

        // The node must be a DefaultMutableTreeNode. Labels are found as substrings of its text,
        // and the first match wins, so the order of these checks decides the icon when a text
        // holds several labels.
        if (valueStr.indexOf(companyProfilesLabel) >= 0) {
            this.setIcon(serverIcon);
        } else if (valueStr.indexOf(partnerProfilesLabel) >= 0) {
            this.setIcon(partnerIcon);
        } else if (leaf && valueStr.indexOf(activeLabel) >= 0) {
            this.setIcon(activeIcon);
        } else if (leaf && valueStr.indexOf(inactiveLabel) >= 0) {
            this.setIcon(inactiveIcon);

        } else if (leaf && valueStr.indexOf(validLabel) >= 0) {
            // Valid shares the inactive icon and retired uses the broken icon, as in
            // StatusCellRenderer.
            this.setIcon(inactiveIcon);

        } else if (leaf && valueStr.indexOf(pendingLabel) >= 0) {
            this.setIcon(pendingIcon);

        } else if (leaf && valueStr.indexOf(retiredLabel) >= 0) {
            this.setIcon(brokenIcon);
        }

        return this;
    }
}
