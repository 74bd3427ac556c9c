package com.elronor.ui;

import com.elronor.cybervan.helper.Toolbox;

import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.text.Collator;

import javax.swing.JPasswordField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * A specific type of Swing component that can be used to collect
 * password information from a user.  The TrackedPasswordField tracks
 * modified objects and can be validated.
 *
 */
public class TrackedPasswordField extends JPasswordField implements DocumentListener, FocusListener,
        FocusableComponent {
    /**
     * Set by any insert or remove, including those fired by setText itself; callers clear it with
     * setModified(false).
     */
    private boolean modified = false;
    private String originalText = "";

    static {
        // Remove the Enter key binding from the password field keymap.
        JTextComponent jt = new JPasswordField();
        // Runs once per class load; keymaps are shared between fields, so changing the one of a
        // throwaway field is enough.
        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        jt.getKeymap().removeKeyStrokeBinding(ks);
    }

    /**
     * Class constructor.
     *
     */
    public TrackedPasswordField() {
        super();
        initialize();
    }

    /**
     * Class constructor.
     *
     * @param columns Size of the text field.
     */
    public TrackedPasswordField(int columns) {
        super(columns);
        initialize();
    }
    
    /**
     * Class constructor.
     * 
     * @param value The text to appear in the text field.
     */
    public TrackedPasswordField(String value) {
        super(value);
        initialize();
    }
    
    /**
     * Class constructor.
     * 
     * @param value The text to appear in the text field.
     * @param columns Size of the text field.
     */
    public TrackedPasswordField(String value, int columns) {
        super(value, columns);
        initialize();
    }

    /**
     * 
     * Initializes the properties for this component.
     * 
     */
    private void initialize() {
        setMargin(new Insets(0, 1, 0, 1));
        getDocument().addDocumentListener(this);
        addFocusListener(this);
        // The resource must be a Character; another type throws ClassCastException and null throws
        // on unboxing.
        setEchoChar((Character)Toolbox.getResourceBundle().getObject("PASSWORDMASK"));
    }

    /**
     * Indicates that this text field's contents have changed.
     */
    public void changedUpdate(DocumentEvent event) {
        String text = new String(getPassword());
        // Attribute-only changes count as edits only when the text differs, by Collator
        // comparison, from the last setText value.
        if (!Collator.getInstance().equals(originalText, text)) {
            modified = true;
        }
    }
    
    /**
     * Indicates that this text field's contents have changed.
     */
    public void insertUpdate(DocumentEvent event) {
        modified = true;
    }
    
    /**
     * Indicates that this text field's contents have changed.
     */
    public void removeUpdate(DocumentEvent event) {
        modified = true;
    }

    /**
     * Adds a DocumentListener to the document of this text field.
     *
     * @param dl The DocumentListener to add to the current set.
     */
    public void addTextListener(DocumentListener dl) {
        getDocument().addDocumentListener(dl);
    }

    /**
     * Returns the proper value for this component.
     *
     * @return The current value for this component.
     */
    public Object getValue() {
        // A new String per call, holding the plain password text.
        return new String(getPassword());
    }

    /**
     * Returns the proper value for this component.
     *
     * @return The current value for this component.
     */
    public String getPasswordText() {
        return new String(getPassword());
    }

    /**
     * Indicates whether this text field has been edited. 
     *
     * @return <b>true</b> if the text has been modified from its original value.
     */
    public boolean isModified() {
        return modified;
    }

    /**
     * Sets whether this text field has been edited.
     *
     * @param mod Value to use for modification status.
     */
    public void setModified(boolean mod) {
        modified = mod;
    }
    
    /**
     * Sets the text field's display.
     * 
     * @param text Text to be displayed in the password field.
     */
    public void setText(String text) {
        // Recorded before super.setText so later comparisons use the new value.
        originalText = text;
        super.setText(text); 
    }

    /**
     * Indicates that this component has gained focus.
     *
     */
    public void focusGained(FocusEvent e) {
        // Selecting all on focus makes typing replace the whole password; focus loss clears the
        // selection.
        selectAll();
    }

    /**
     * Indicates that this component has lost it's focus.
     *
     */
    public void focusLost(FocusEvent e) {
        select(0, 0);
    }
}
