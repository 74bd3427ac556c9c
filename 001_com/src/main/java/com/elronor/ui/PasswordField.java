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
 * Same features and functionality of the javax.swing.JPasswordField class,
 * additionally selecting all text when focus is gained and deselecting it when
 * focus is lost.
 */
public class PasswordField extends JPasswordField implements DocumentListener, FocusListener, FocusableComponent {

	private boolean modified = false;
	private String originalText = "";

	static {
		// Disable the enter-key binding from the password field so the
		// dialog can respond to the enter-key
		JTextComponent pf = new JPasswordField();
		// Runs once per class load on a throwaway field; the keymap it edits is shared, so later
		// fields lose the Enter binding too.
		KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		pf.getKeymap().removeKeyStrokeBinding(enter);
	}

	public PasswordField() {
		super();
		initListeners();
	}

	public PasswordField(int columns) {
		super(columns);
		initListeners();
	}

	public PasswordField(String text) {
		super(text);
		initListeners();
	}

	public PasswordField(String text, int columns) {
		super(text, columns);
		initListeners();
	}

	/**
	 * The PASSWORDMASK bundle entry must be a Character object, or the cast below fails.
	 */
	private void initListeners() {
		setMargin(new Insets(0, 1, 0, 1));
		getDocument().addDocumentListener(this);
		addFocusListener(this);

		// set up the way the password looks
		setEchoChar(((Character) Toolbox.getResourceBundle().getObject("PASSWORDMASK")).charValue());
	}

	/**
	 * Implementation of DocumentListener interface
	 */
	public void changedUpdate(DocumentEvent e) {
		// Only attribute changes are compared against originalText, using locale-sensitive
		// Collator equality. Inserts and removes mark modified unconditionally, even if the text
		// ends up as before.
		String text = new String(getPassword());
		if (!Collator.getInstance().equals(originalText, text))
			modified = true;
	}

	/**
	 * Implementation of DocumentListener interface
	 */
	public void insertUpdate(DocumentEvent e) {
		modified = true;
	}

	/**
	 * Implementation of DocumentListener interface
	 */
	public void removeUpdate(DocumentEvent e) {
		modified = true;
	}

	/**
	 * Convenience method to add a document listener without accessing the
	 * document directly.
	 * 
	 * @param listener - The listener that wants to be notified of changes in the
	 *          document
	 */
	public void addChangeListener(DocumentListener listener) {
		getDocument().addDocumentListener(listener);
	}

	/**
	 * Standard toggleable implementation of "getValue"
	 */
	public Object getValue() {
		// A new String on each call, built from the field's char array.
		return new String(getPassword());
	}

	public String getPasswordText() {
		return new String(getPassword());
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean isModified) {
		modified = isModified;
	}

	public void setText(String text) {
		// originalText is stored first, but super.setText fires remove and insert events that set
		// modified; call setModified(false) afterwards to treat the new text as unchanged.
		originalText = text;
		super.setText(text);
	}

	/**
	 * Automatically highlight the password.
	 */
	public void focusGained(FocusEvent e) {
		selectAll();
	}

	/**
	 * Automatically deselect all text in the password field.
	 */
	public void focusLost(FocusEvent e) {
		select(0, 0);
	}
}
