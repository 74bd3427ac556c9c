/*
 * Shows a certificate's full description in a read-only, scrollable text area of 15 rows by 70
 * columns; with a null certificate the area stays empty.
 */
package com.elronor.cybervan.ui;

import com.elronor.crossworks.x509.CrossworksCertificate;

import javax.swing.JTextArea;

public class CertificateTextPanel extends com.elronor.ui.StackPanel
{
	public CertificateTextPanel(CrossworksCertificate cyberCertificate)
	{
		certificate = cyberCertificate;
		buildTextArea();	
	}
	
	private void buildTextArea()
	{
		textArea = new JTextArea("", 15, 70);
		textArea.setEditable(false);
		// do the text fields container
		com.elronor.ui.ScrollPane textFieldsScrollWrapper = new com.elronor.ui.ScrollPane(textArea);
		add(textFieldsScrollWrapper, 1);

		// initialize the text area
		if (certificate != null)
		{
			textArea.append(certificate.describe(true));
		}
		// Returns the caret to the start after appending, so the scroll view opens at the top of
		// the text instead of the end.
		textArea.setCaretPosition(0);
	}
	
	private CrossworksCertificate certificate;
	private JTextArea textArea;
}
