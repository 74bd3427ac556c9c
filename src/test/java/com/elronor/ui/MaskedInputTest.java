package com.elronor.ui;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.junit.Test;

/**
 * What the form fields let a user type: the date field of the Tracker filters (mask 99/99/9999)
 * and the text documents of the partner and server forms.
 */
public class MaskedInputTest
{
	private static void press(DateTextField field, int keyCode)
	{
		field.keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0L, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
	}

	private static void type(DateTextField field, String keys)
	{
		for (int i = 0; i < keys.length(); i++)
			press(field, keys.charAt(i));
	}

	private static String insert(Document doc, String text) throws BadLocationException
	{
		doc.insertString(doc.getLength(), text, null);
		return doc.getText(0, doc.getLength());
	}

	@Test
	public void dateFieldTakesDigitsAndStepsOverItsSeparators()
	{
		DateTextField field = new DateTextField();
		assertEquals("  /  /    ", field.getText());
		field.setCaretPosition(0);
		type(field, "03102001");
		assertEquals("03/10/2001", field.getText());
		assertEquals(10, field.getCaretPosition());

		// Backspace blanks the digit before the caret; over a separator it only moves the caret.
		field.setCaretPosition(4);
		press(field, KeyEvent.VK_BACK_SPACE);
		assertEquals("03/ 0/2001", field.getText());
		assertEquals(3, field.getCaretPosition());
		// A letter is refused and the position stays blank; the digit then fills it.
		press(field, KeyEvent.VK_A);
		assertEquals("03/ 0/2001", field.getText());
		press(field, KeyEvent.VK_NUMPAD1);
		assertEquals("03/10/2001", field.getText());
		field.setCaretPosition(3);
		press(field, KeyEvent.VK_BACK_SPACE);
		assertEquals("03/10/2001", field.getText());
		assertEquals(2, field.getCaretPosition());
	}

	@Test
	public void digitTypedPastBlanksGoesToTheFirstBlankPosition()
	{
		DateTextField field = new DateTextField();
		field.setCaretPosition(4);
		press(field, KeyEvent.VK_1);
		assertEquals("1 /  /    ", field.getText());
		assertEquals(1, field.getCaretPosition());
	}

	@Test
	public void textDocumentsRefuseCharactersOutsideTheirSet() throws BadLocationException
	{
		// File names: letters, digits and the path characters; wildcards are refused whole.
		FileNameDocument file = new FileNameDocument();
		assertEquals("in\\box_1.edi", insert(file, "in\\box_1.edi"));
		assertEquals("in\\box_1.edi", insert(file, "*.x"));
		// Qualified ids take symbols and spaces too.
		assertEquals("ZZ:ACME #1", insert(new QualIdDocument(), "ZZ:ACME #1"));
		// Country codes: two letters.
		LetterOnlyDocument country = new LetterOnlyDocument(2);
		assertEquals("", insert(country, "D1"));
		assertEquals("DE", insert(country, "DE"));
	}
}
