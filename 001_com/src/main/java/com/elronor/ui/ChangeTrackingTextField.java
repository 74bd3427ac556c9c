package com.elronor.ui;

import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.text.Collator;

import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

/**
 * A text field that remembers whether its text changed since the flag was last reset. It selects
 * all text when it gains focus and clears the selection when it loses focus.
 */
public class ChangeTrackingTextField extends JTextField implements DocumentListener, FocusListener, FocusableComponent {

	static {
		// Runs once, when the class loads. It edits the keymap reached through a temporary
		// JTextField, not through any instance of this class.
		final JTextComponent jtc = new JTextField();
		KeyStroke newK = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		Keymap newM = jtc.getKeymap();
		newM.removeKeyStrokeBinding(newK);
	}
	
	/**
	 * Set by every insert or remove, including those that setText fires itself. Only setModified
	 * clears it.
	 */
	private boolean modified = false;
	private String originalText = "";
	
	public ChangeTrackingTextField() {
		super();
		initialize();
	}

	public ChangeTrackingTextField(int columns) {
		super(columns);
		initialize();
	}

	public ChangeTrackingTextField(String text) {
		super(text);
		initialize();
	}

	public ChangeTrackingTextField(String text, int columns) {
		super(text, columns);
		initialize();
	}

	public ChangeTrackingTextField(Document doc, int columns) {
		super(doc, null, columns);
		initialize();
	}

	public ChangeTrackingTextField(Document doc, String text) {
		super(doc, text, 0);
		initialize();
	}

	public ChangeTrackingTextField(Document doc, String text, int columns) {
		super(doc, text, columns);
		initialize();
	}

	private void initialize() {
		setMargin(new Insets(0, 1, 0, 1));
		// the field initializer reset the text that the super constructor's setText kept
		originalText = getText();
		getDocument().addDocumentListener(this);
		addFocusListener(this);
	}

	// DocumentListener
	public void changedUpdate(DocumentEvent e) {
		// Called when the document is styled
		// fringe case. if text is set after the listener is added
		// then text is set then user does something to text field
		// event type is change update
		// need to compare the two to know if it has changed
		if (Collator.getInstance().equals(originalText, getText()) == false) {
			modified = true;
		}
	}

	/**
	 * Any insertion marks the field modified, even when the result equals originalText.
	 */
	public void insertUpdate(DocumentEvent e) {
		modified = true;
	}

	public void removeUpdate(DocumentEvent e) {
		modified = true;
	}

	/**
	 * The listener goes on the document current at call time and stays there if the document is
	 * replaced later.
	 */
	public void addModificationListener(DocumentListener l) {
		getDocument().addDocumentListener(l);
	}

	// Toggleable
	public Object getValue() {
		return getText();
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	/**
	 * The baseline is stored before super.setText, so a changedUpdate fired during the set
	 * compares against the new text.
	 */
	public void setText(String string) {
		originalText = string;
		super.setText(string);
	}

	// FocusListener
	public void focusGained(FocusEvent e) {
		// select text when focus gained
		selectAll();
	}

	public void focusLost(FocusEvent e) {
		// when focus lost, unselect text
		select(0, 0);
	}

}
