/*
 * Asks for one line of text in a 30-column field, with an optional caption taken from getTarget()
 * and OK and Cancel buttons below. Callers fill and read the field through setInputText and
 * getInputText. validateInput rejects text that is empty after trimming, then defers to the base
 * class checks.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.ui.ButtonBar;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.NorthwestPanel;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueLabel;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class TextEntryDialog extends BaseDialog
{

	/**
	 * buildLayout runs after super, so getTarget() already returns the base class's value when the
	 * caption is chosen.
	 */
	public TextEntryDialog(JFrame frame, JDialog dialog, String s, String s1)
	{
		super(frame, dialog, s, s1);
		buildLayout();
	}

	/**
	 * Usable only after construction, because inputField is created in buildLayout.
	 */
	public void setInputText(String s)
	{
		inputField.setText(s);
	}

	public String getInputText()
	{
		return inputField.getText();
	}

	protected void buildLayout()
	{
		inputField = new ChangeTrackingTextField(30);
		ValueButton okButton = new ValueButton(bundle.getString("OK_BUTTON"));
		ValueButton cancelButton = new ValueButton(bundle.getString("CANCEL_BUTTON"));
		okButton.addActionListener(new FocusFirstFieldListener(this));
		cancelButton.addActionListener(new ReloadActionListener(this));
		ButtonBar buttonbar = new ButtonBar();
		buttonbar.add(okButton);
		buttonbar.add(cancelButton);
		IndentedRowPanel indentedrowpanel = new IndentedRowPanel();
		// A null or non-String target leaves the field out, so only the buttons show. An empty
		// String adds the bare field, and any other String becomes a label with two trailing
		// spaces beside it.
		Object obj = getTarget();
		if(obj != null && (obj instanceof String))
		{
			String s = (String)obj;
			if(s.length() == 0)
				indentedrowpanel.add(inputField, 2);
			else
			{
				NorthwestPanel northwestpanel = new NorthwestPanel();
				ValueLabel valuelabel = new ValueLabel((new StringBuffer()).append(s).append("  ").toString());
				northwestpanel.add(valuelabel);
				northwestpanel.add(inputField, 2);
				indentedrowpanel.add(northwestpanel);
			}
		}
		indentedrowpanel.add(buttonbar, 2);
		getContentPane().add(indentedrowpanel);
	}

	protected void clearValidation()
	{
	}

	protected boolean validateInput()
	{
		// Input of only spaces, such as "   ", trims to length 0 and is refused.
		String s = inputField.getText().trim();
		if(s.length() == 0)
		{
			MessageDialogs.showMessage(this, bundle.getString("DLG_EDIT_TEXT_ERROR_MSG"), 0);
			return false;
		} else
		{
			return super.validateInput();
		}
	}

	protected void showValidation()
	{
	}

	protected com.elronor.cybervan.meta.MetaStore createMeta()
	{
		return null;
	}

	private com.elronor.ui.ChangeTrackingTextField inputField;
}
