package com.elronor.ui;

import javax.swing.JTabbedPane;

/**
 * A specific type of Swing component that can be used for selection groups
 * (among other things).  The TrackedTabbedPane tracks modified objects and
 * can be validated.
 *
 */
public class TrackedTabbedPane extends JTabbedPane implements FocusableComponent {
    /**
     * Only setModified changes this; switching tabs does not.
     */
    private boolean modified = false;
    
    /**
     * Returns the proper value for this component.
     *
     * @return The current value for this component.
     */
    public Object getValue() {
        // The selected tab's component, null when there are no tabs.
        return getSelectedComponent();
    }

    /**
     * Indicates whether this tabbed pane has been marked as edited. 
     *
     * @return <b>true</b> if the pane is marked as modified.
     */
    public boolean isModified() {
        return modified;
    }
    
    /**
     * Sets whether this tabbed pane has been edited.
     * 
     * @param mod Value to use for modification status.
     */
    public void setModified(boolean mod) {
        modified = mod;
    }
}
