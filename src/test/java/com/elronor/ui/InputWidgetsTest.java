package com.elronor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.text.BadLocationException;

import org.junit.Test;

/**
 * The input rules of the form widgets: numeric fields and check box lists.
 */
public class InputWidgetsTest
{
	private static String insert(NumericDocument doc, int offs, String text) throws BadLocationException
	{
		doc.insertString(offs, text, null);
		return doc.getText(0, doc.getLength());
	}

	@Test
	public void numericFieldKeepsDigitsUpToItsLength() throws BadLocationException
	{
		NumericDocument port = new NumericDocument(5);
		assertEquals("8080", insert(port, 0, "8080"));
		// An insert that would pass the limit is dropped whole, not truncated.
		assertEquals("8080", insert(port, 4, "12"));
		assertEquals("80801", insert(port, 4, "1"));
		NumericDocument count = new NumericDocument();
		assertEquals("", insert(count, 0, "1a"));
		assertEquals("", insert(count, 0, "-3"));
	}

	@Test
	public void minusSignOnlyInFirstPositionWhenAllowed() throws BadLocationException
	{
		NumericDocument doc = new NumericDocument(4);
		doc.setAllowNegative(true);
		assertEquals("-3", insert(doc, 0, "-3"));
		assertEquals("-3", insert(doc, 2, "-"));
		// Nothing goes in front of the sign, and a pasted sign must be the first character.
		assertEquals("-3", insert(doc, 0, "-"));
		assertEquals("-3", insert(doc, 0, "5"));
		NumericDocument empty = new NumericDocument();
		empty.setAllowNegative(true);
		assertEquals("", insert(empty, 0, "12-3"));
	}

	@Test
	public void spaceTogglesTheSelectedItemOfAValueList()
	{
		ToggleItem first = new ToggleItem("first");
		ToggleItem second = new ToggleItem("second");
		ValueList list = new ValueList(new Object[] { first, second });
		list.setSelectedIndex(1);
		list.setModified(false);

		KeyListener[] listeners = list.getKeyListeners();
		KeyEvent space = new KeyEvent(list, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_SPACE, ' ');
		for (int i = 0; i < listeners.length; i++)
			listeners[i].keyPressed(space);

		assertFalse(first.isSelected());
		assertTrue(second.isSelected());
		assertTrue(list.isModified());

		// A disabled list ignores the key.
		list.setEnabled(false);
		for (int i = 0; i < listeners.length; i++)
			listeners[i].keyPressed(space);
		assertTrue(second.isSelected());
	}
}
