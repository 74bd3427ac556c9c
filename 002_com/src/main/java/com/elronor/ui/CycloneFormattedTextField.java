package com.elronor.ui;

import com.elronor.cybervan.helper.Toolbox;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
* Text field that restricts its input to an edit mask and validates
* each typed character against the mask position it lands on.
*/

public class CycloneFormattedTextField extends ChangeTrackingTextField
												implements KeyListener, FocusListener {
// ---------- Instance Data ----------
	private final char space_char = ((Character)
		Toolbox.getResourceBundle().getObject("SPACE_CHAR")).charValue();
	/**
	 * Per-position validators for this field; resetMask replaces the whole object.
	 */
	protected EditMask editMask;
	/**
	 * Pattern kept so resetMask can rebuild a mask without the literals, ranges and rules added
	 * since construction.
	 */
	private String oldMask;

	private int maskLength = 0;
	private String displayMask;
// ---------- Constructors ----------
	/**
	* Creates the field with the given edit mask pattern.
	* @param mask
	*	String pattern of the edit mask.
	* @param len
	*	Integer representing length of edit mask.
	*/
	public CycloneFormattedTextField(String mask, int len) {
		super(len);
		// Caret clamping uses the mask's length, not len, so the mask and not the column count
		// bounds editing.
		maskLength = mask.length();
		editMask = new EditMask(mask);
		oldMask = mask;

		/*key handling for masked input, focus listening for final validation*/
		addKeyListener(this);
		addFocusListener(this);
		// The field starts with the untouched mask's display form: literal positions show their
		// mask character, the others their default character.
		setText(editMask.displayMask());

	} //end of constructor

  // ---------- Public Methods ----------
	/**
	* Method that allows resetting the mask to do sub-groupings by
	* checking a small group of characters instead of one large group.
	*/
	public void resetMask() {
		// The text is not redrawn here; reset does that.
		editMask = new EditMask(oldMask);
	}
	/**
	* Marks all positions within this range (inclusive) as literals.
	* @param start
	*   Integer representing starting edit mask position.
	* @param stop
	*   Integer representing ending edit mask position.
	*/
	public void setLiterals(int start, int stop) {
		editMask.setLiterals( start, stop);
	}
	/**
	* Sets the minimum and maximum valid values for a position
	* in the edit mask.
	* @param num
	*   Integer representing the position in edit mask.
	* @param min
	*   Integer value representing the minimum valid value.
	* @param max
	*   Integer value representing the maximum valid value.
	*/
	public void setMinMaxVals(int num, int min, int max) {
		editMask.setMinMaxVals(num, min, max);
	}
  /**
	* Method to set set of valid characters for a given position.
	* @param num
	*  Integer specifying the position in edit mask.
	* @param mask
	*  String containing list of valid characters.
	*/
	public void setValidLiteralValues(int num, String mask) {
		editMask.setValidLiteralValues(num, mask);
	}
	/**
	* Method to add business rules to a specific position.
	* @param pos
	*  Integer representing position in edit mask.
	* @param call
	*  Instance of the external object to call.
	* @param method
	*  String method name inside of the external call to execute.
	*
	* NOTE: Validation method must return a boolean true or false only.
	*/
	public void addValidationRule(int pos, Object call, String method) {
		editMask.addValidationRule(pos, call, method);
	}
  /**
	* Consumes every typed key except Enter; input is handled in keyPressed.
	*/
	public void keyTyped(KeyEvent e) {
		// Enter is left unconsumed so other listeners and the field's own handling still receive
		// it.
		if (e.getKeyChar() == '\n') { return; }
		e.consume();

	} //end of keyTyped
  /**
	* Consumes every released key except Enter; input is handled in keyPressed.
	*/
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) { return; }
			e.consume();

	} //end of keyReleased
 	/**
	* KeyListener implementation required of all KeyListeners.
	* Intercepts all non-hardware key events and actually handles
	* processing of the events.
	*/
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) { return; }
		setModified(true);
		if (editMask == null) { return; }
		// The first key press loads the current text into the mask, validating every position,
		// before any edit is applied.
		if (!editMask.hasData()) { editMask.setData(getText()); }
		// This runs after loading, so the mask is loaded even when another listener already
		// consumed the event.
		if (e.isConsumed()) { return; }
		int keyCode = e.getKeyCode();

		// Navigation keys return unconsumed so the field moves the caret itself.
		if(e.getKeyCode() == KeyEvent.VK_LEFT  ||
			e.getKeyCode() == KeyEvent.VK_RIGHT ||
			e.getKeyCode() == KeyEvent.VK_HOME ||
			e.getKeyCode() == KeyEvent.VK_END) {
			return;
		}
		// map numeric keypad keys onto the digit characters
		if (e.getKeyCode() >= KeyEvent.VK_NUMPAD0 &&
			e.getKeyCode() <= KeyEvent.VK_NUMPAD9) {
			// Turns a keypad code into the matching character code, e.g. VK_NUMPAD5 - VK_NUMPAD0 =
			// 5, plus 48 gives '5'.
			keyCode -= KeyEvent.VK_NUMPAD0;
			keyCode += 48;
		}
		// These are key codes, not characters: letters arrive as their upper-case codes (VK_A is
		// 65, 'A'). Backspace (8) and Delete (127) fall outside this range and are handled below.
		if (keyCode >= 30 && keyCode <= 126 && !e.isActionKey()
				&& !e.isControlDown() && !e.isAltDown()) {
			processCharacter(keyCode);
			e.consume();
			return;
		}
		if(keyCode == KeyEvent.VK_BACK_SPACE) {
			processBackspace();
			e.consume();
			return;
		}
		if(keyCode == KeyEvent.VK_DELETE) {
			processDelete();
			e.consume();
			return;
		}
	} //end of keyPressed

	/**
	 * Writes one character at the caret. A caret past the end is clamped to the last position, and
	 * a literal under the caret only moves it one step, returning true.
	 */
	public boolean processCharacter(int keyCode) {
		char cyKey = (char)keyCode;
		int startIdx = getSelectionStart();
		if(startIdx >= maskLength) {
			select(maskLength - 1, maskLength - 1);
			startIdx = getSelectionStart();
		}
		if(editMask.isLiteral(startIdx)) {
			select(startIdx + 1, startIdx + 1);
			return true;
		}
		boolean bValid = editMask.validate(startIdx, cyKey);
		// Redrawn even on failure, because validate may have filled an earlier position or blanked
		// this one.
		setText(editMask.displayMask());
		if(bValid) {
			startIdx++;
			// Skips literals so the next key lands on an editable position; isLiteral is false
			// past the end, which stops the loop.
			while(editMask.isLiteral(startIdx) && startIdx < maskLength) {
				startIdx++;
			}
			select(startIdx, startIdx);
		} else {
			// On failure the caret goes where the mask reports the problem.
			startIdx = editMask.getPosition();
			select(startIdx, startIdx);
		}
		return bValid;
	}

	/**
	* Clears the mask position before the caret so it can
	* be refilled with a valid value.
	*/
	public void processBackspace() {
		int startPos = this.getSelectionStart();
		if(startPos == 0) {
			return;
		}
		if(startPos >= maskLength) {
			select(maskLength, maskLength);
		}
		// Backspace over a literal only moves the caret back; the literal stays.
		if(editMask.isLiteral(startPos - 1)) {
			setText(editMask.displayMask());
			select(startPos - 1, startPos - 1);
			return;
		}
		// Clearing goes through validate with space_char, which leaves the position holding
		// space_char.
		editMask.validate(startPos - 1, space_char);
		setText(editMask.displayMask());
		select(startPos - 1, startPos - 1);
		return;
	}

 	/**
	* Clears the mask positions from the caret through the end of
	* the selection so they can be refilled with valid values.
	*/
	public void processDelete() {
		int startPos = getSelectionStart();
		int stopPos = getSelectionEnd();
		int i = startPos;
		if(stopPos >= maskLength) {
			stopPos = maskLength;
		}
		if(startPos >= maskLength) {
			select(maskLength - 1, maskLength - 1);
			return;
		}
		// do-while clears at least the caret position, so Delete with no selection removes the
		// character under the caret; literals are skipped.
		do {
			if(!editMask.isLiteral(i)) {
				editMask.validate(i, space_char);
			}
			i++;
		} while(i < stopPos);
		setText(editMask.displayMask());
		select(i, i);
		// With a selection the caret returns to its start; otherwise it stays after the cleared
		// character.
		if(startPos != stopPos) {
			setCaretPosition(startPos);
		}
		return;
	}

	/**
	 * Runs the final check when focus leaves; a failing position is shown blank, and the result is
	 * not reported.
	 */
	public void focusLost(FocusEvent e) {
		if (!editMask.hasData()) { editMask.setData(getText()); }
			editMask.finalValidation(getText());
			setText(editMask.displayMask());
	}
	public void reset() {
		this.resetMask();
		setText(editMask.displayMask());
	}

} //end of class CycloneFormattedTextField
