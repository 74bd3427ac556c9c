/*
 * Shows modal Swing dialogs (confirmations, messages and a read-only list), wrapping long message
 * text into shorter lines first. The message and list dialogs check whether the caller is on the
 * event dispatch thread; if not, they hand the work to it with invokeAndWait and block until the
 * dialog closes. Any exception from that wait is swallowed, so callers get no sign of failure.
 * Wrapping reads its split characters and line-break character from the program's resource bundle
 * on every call.
 */
package com.elronor.cybervan.helper;

import com.elronor.ui.CheckableLabel;
import com.elronor.ui.ButtonPanel;
import com.elronor.ui.StackPanel;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.ScrollPane;

import java.awt.Component;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class Dialogs {

	    /***************************************************************************
		 ** Basic Dialog Methods
		 ***************************************************************************/
	public static int showConfirmDialog(Component parent,
			String message,
			String title) {

		// Returns a JOptionPane constant: YES_OPTION, NO_OPTION, or CLOSED_OPTION if the window is
		// closed without a choice.
		return JOptionPane.showConfirmDialog(parent, 
				wrapText(message),
				title,
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);
	}

	public static int showConfirmDialog(Component parent,
			String message,
			String title,
			int messageType) {

		return JOptionPane.showConfirmDialog(parent, 
				wrapText(message),
				title,
				JOptionPane.YES_NO_OPTION,
				messageType);
	}

	public static int showYesNoCancelDialog(Component parent,
			String message,
			String title) {

		// No message type is passed, so this JOptionPane overload uses QUESTION_MESSAGE, as the
		// two-button variant above does.
		return JOptionPane.showConfirmDialog(parent, 
				wrapText(message),
				title,
				JOptionPane.YES_NO_CANCEL_OPTION);
	}

	public static void showMessage(Component parent, String message) {
		showMessage(parent, message, JOptionPane.INFORMATION_MESSAGE );
	}

	public static void showMessage(final Component parent,
			final String message,
			final int messageType) {
		if (SwingUtilities.isEventDispatchThread()) {
			// The title always comes from the program name; use the titled overload for a custom
			// title.
			JOptionPane.showMessageDialog(parent,
					wrapText(message),
					Toolbox.getProgramName(),
					messageType);
		} else {
			// Off the event dispatch thread, the same dialog is shown through MessageRunnable, and
			// this thread waits for it.
			MessageRunnable mRun = new MessageRunnable(parent, message, messageType);
			try {
				SwingUtilities.invokeAndWait(mRun);
			} catch (Exception e) {}
		}
	}

	public static void showMessage(final Component parent,
			final String message,
			final String title,
			final int messageType) {

		if (SwingUtilities.isEventDispatchThread()) {
			JOptionPane.showMessageDialog(parent,
					wrapText(message),
					title,
					messageType);				
		} else {
			TitledMessageRunnable tmRun = new TitledMessageRunnable(parent, message, title, messageType);
			try {
				SwingUtilities.invokeAndWait(tmRun);
			} catch (Exception e) {}
		}
	}

	public static void showListDialog(Component parent, String message, String title, int messageType,
			String label, List things) {
		// The area is 6 rows by 60 columns; each element's toString goes on its own line, and an
		// empty list leaves it blank.
		JTextArea area = new JTextArea("", 6, 60);
		area.setEditable(false);

		for(Iterator i = things.iterator();i.hasNext();) {
			area.append(i.next().toString());
			area.append("\n");
		}
		StackPanel body = new StackPanel();

		body.setMargins(2, 2);
		body.add(new CheckableLabel(label));

		body.add(new ScrollPane(area),1);

		ResourceBundle bundle = Toolbox.getResourceBundle();

		AbstractButton ok = new com.elronor.ui.ValueButton(bundle.getString("OK_BUTTON"));

		ButtonPanel buttons = new ButtonPanel(0, 0);
		buttons.add(ok);

		PaddedPanel paddedPanel = new PaddedPanel();
		paddedPanel.setMargins(0, 4);
		paddedPanel.add(body,1);
		paddedPanel.add(buttons,2);

		Component[] components = new Component[1];
		components[0] = paddedPanel;

		// -1 is JOptionPane.DEFAULT_OPTION; since an options array is given, the pane shows the
		// padded panel instead of standard buttons.
		JOptionPane pane = new JOptionPane(wrapText(message),
				messageType,
				-1,
				null,
				components,
				ok);
		pane.setInitialValue(ok);

		JDialog dialog = pane.createDialog(parent,title);
		// Called after createDialog so the OK button can take focus once the dialog exists.
		pane.selectInitialValue();

		// OK is a custom component rather than a pane-generated button, so this listener is what
		// closes the dialog.
		ok.addActionListener(new DialogCloser(dialog));

		if (SwingUtilities.isEventDispatchThread()) {
			dialog.setVisible(true);
		} else {
			DialogShower dRun = new DialogShower(dialog);
			try {
				SwingUtilities.invokeAndWait(dRun);
			} catch(Exception e) {}
		}
	}

	public static void showNoAccessToOptionMessage(Component parent) {
		showMessage(parent, Toolbox.getResourceBundle().getString("NO_ACCESS_TO_OPTION"),
				JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showNoAccessToCommunityMessage(Component parent) {
		showMessage(parent, Toolbox.getResourceBundle().getString("NO_ACCESS_TO_COMMUNITY"),
				JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * @param message to be split
	 * @return split message
	 */
	private static String wrapText(String message) {
		// Messages of 80 characters or fewer are returned unchanged.
		String splitChars = Toolbox.getResourceBundle().getString("LINESPLIT_CHARS");
		// Only the first character of LINEBREAK is used as the break.
		char lineBreak = Toolbox.getResourceBundle().getString("LINEBREAK").charAt(0);

		if (message.length() > 80) {
			int whitespaceCount = 0;
			StringBuffer buffer = new StringBuffer(message);

			for (int i =0 ; i < buffer.length(); i++) {
				char currentChar = buffer.charAt(i);
				// The counter holds the characters since the last break, whitespace or not.
				// Example: at index 80 it reaches 81, so from index 81 on the first whitespace
				// becomes a break, or the first split character gets a break inserted after it. A
				// long run with neither stays unbroken.
				if (whitespaceCount > 80) {
					if (Character.isWhitespace(currentChar)) {
						buffer.setCharAt(i,lineBreak);
						removeLeadingWhitespace(buffer, i + 1);
						whitespaceCount = 0;
					} else if (-1 != splitChars.indexOf(currentChar)) {
						buffer.insert(i + 1, lineBreak);
						removeLeadingWhitespace(buffer, i + 2);
						whitespaceCount = 0;
					}
				} else {
					// Existing break characters restart the count, so already short lines are left
					// alone.
					if(currentChar == lineBreak) {
						whitespaceCount = 0;
					} else {
						++whitespaceCount;
					}
				}
			}
			return buffer.toString();
		} else {
			return message;
		}
	}

	/**
	 * A simple method that takes a String buffer and a position index and, starting at the index, removes all 
	 * following whitespace characters.
	 * @param buffer the StringBuffer to operate on
	 * @param index the index at which to start removing whitespace characters
	 */
	private static void removeLeadingWhitespace(StringBuffer buffer, int index) {
		// Checks the length first, so trailing whitespace at the end of the buffer is removed
		// without overrunning.
		while(index < buffer.length() && Character.isWhitespace(buffer.charAt(index))) {
			buffer.deleteCharAt(index);
		}
	}
	
	/**
	 * Package-level entry point to the same wrapping for other helpers.
	 */
	static String formatMessage(String message) {
		return wrapText(message);
	}

}
