/*
 * Shows a certificate's text in a read-only, scrolling text area of 15 rows by 70 columns. The
 * area is filled once, while the panel is being built.
 */
package com.elronor.cybervan.ui;

import com.elronor.crossworks.x509.CertificateInfo;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.DialogContent;
import com.elronor.ui.TextScrollPane;

import java.util.ResourceBundle;

import javax.swing.JTextArea;

public class CertificateTextPanel extends DialogContent
{
    //
    // Construction
    //
    public CertificateTextPanel( CertificateInfo cert )
    {
        this.certificate = cert;
        // The certificate must be stored before buildLayout runs, because buildLayout reads it; a
        // null certificate leaves the area empty.
        buildLayout();
    }

	//
    // Instance Data
    //
	private static ResourceBundle resources = Toolbox.getResourceBundle();
    private CertificateInfo certificate;
    private JTextArea textArea;

    //
    // Helper Methods
    //
    private void buildLayout()
    {
        textArea = new JTextArea( "", 15, 70 );
        textArea.setEditable( false );
        add( new TextScrollPane (textArea), 1 );

        if( certificate != null )
            textArea.append( certificate.getText( true ) );
    }

}
