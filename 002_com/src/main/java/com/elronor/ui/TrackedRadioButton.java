package com.elronor.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JRadioButton;

/**
 * A specific type of Swing component that can be used for selection groups
 * (among other things).  The TrackedRadioButton tracks modified objects and
 * can be validated.
 *
 */
public class TrackedRadioButton extends JRadioButton implements ItemListener, FocusableComponent {
    private boolean modified = false;
    private boolean pending = false;
    
    /**
     * Creates an initially unselected RadioButton without text or an icon. 
     */
    public TrackedRadioButton() {
        super();
        initialize();
    }
    
    /**
     * Creates an initially unselected RadioButton with the specified text.
     * 
     * @param text The RadioButton's label.
     */
    public TrackedRadioButton(String text) {
        super(text);
        initialize();
    }

    /**
     * Creates a RadioButton with the specified text and selection state. 
     * 
     * @param text The RadioButton's label.
     * @param selected Whether or not the RadioButton is selected.
     */
    public TrackedRadioButton(String text, boolean selected) {
        super(text, selected);
        initialize();
    }

    /**
     * 
     * Initializes the properties for this component.
     * 
     */
    private void initialize() {
        // Attached after the superclass sets any initial selection, so construction never marks
        // the button modified; later changes, including a ButtonGroup deselecting it, do.
        addItemListener(this);
    }

    /**
     * Returns the proper value for this component.
     *
     * @return The current value for this component.
     */
    public Object getValue() {
        // A Boolean of the current selection state.
        return new Boolean(isSelected());
    }

    /**
     * Indicates whether this radio button has been edited. 
     *
     * @return <b>true</b> if the selection state has changed.
     */
    public boolean isModified() {
        return modified;
    }
    
    /**
     * Sets whether this radio button has been edited.
     * 
     * @param mod Value to use for modification status.
     */
    public void setModified(boolean mod) {
        modified = mod;
    }
    
    /**
     * Indicates that this component has a changed selection status.
     * 
     * @param event The event that changed the item state.
     */
    public void itemStateChanged(ItemEvent event) {
        // Set on both SELECTED and DESELECTED; only setModified clears it.
        modified = true;
    }
}
