package com.elronor.ui;

import java.awt.Font;
import java.awt.event.MouseListener;

import javax.swing.JTextArea;

/**
 * Implements a read-only, transparent text area that wraps its text by words.
 * The component is not focus traversable.
 */
public class WrappingTextArea extends JTextArea implements FocusableComponent {

    private boolean modified = false;
    
    /**
     * Create a new text area and set the core properties.
     */
    public WrappingTextArea() {
        configureArea();
    }

    /**
     * Create a text area and set its content.
     *
     * @param text The text to be displayed
     */
    public WrappingTextArea(String text) {
        super(text);
        configureArea();
    }
    
    public WrappingTextArea(String text, int rows, int columns) {
        super(text, rows, columns);
        configureArea();
    }
    
    /**
     * Create the text area with the appropriate rows & columns.
     * 
     * @param rows the number of rows
     * @param columns the number of columns
     */
    public WrappingTextArea(int rows, int columns) {
        super(rows, columns);
        configureArea();
    }
    
    /**
     * This component does not take part in focus traversal.
     */
    public boolean isFocusTraversable() {
        // Keeps the area out of Tab order through the older focus-traversal query.
        return false;
    }
    
    private void configureArea() {
        setWrapStyleWord(true); // Wrap along words.
        setLineWrap(true); // Wrap long lines.
        setOpaque(false); // so the component is transparent and blends with its container
        setEditable(false);
        // Fixed font, independent of the look and feel's text area font.
        setFont(new Font(Font.DIALOG, Font.PLAIN, 12));
        // remove all mouse listeners from the component so that it does not
        // react to mouse events
        MouseListener[] listeners = (MouseListener[]) getListeners(
            mouseListenerClass == null
                ? (mouseListenerClass = loadClass("java.awt.event.MouseListener"))
                : mouseListenerClass);
        
        // Removes every mouse listener registered so far, including the UI's, so clicks neither
        // move the caret nor select text; listeners added later stay.
        for (int i = 0; i < listeners.length; i++) {
            this.removeMouseListener(listeners[i]);
        }
    }
        
	/** Get the value for the component */
	public Object getValue() {
		return getText();
	}

    public boolean isModified() {
        // Never set by the component itself; only setModified changes it.
        return modified;
    }
    
    public void setModified(boolean isModified) {
        modified = isModified;
    }
    
    /**
     * MouseListener class, cached after the first configureArea call.
     */
    static Class mouseListenerClass;
    
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
}
