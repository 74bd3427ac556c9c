package com.elronor.cybervan.ui;

import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.crossworks.x509.CyberCertificate;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Modal dialog that displays details about a selected certificate.
 */
public class CertificateViewDialog extends BaseDialog
{
  /** The certificate to view. */
  CyberCertificate certificate = null;
  
  /**
   * -1 means no index was supplied. openExportDialog() uses it to pick which export constructor to
   * call.
   */
  int certificateIndex = -1;
/**
   * Creates dialog to view a single certificate.
   * 
   * @param owner
   *          frame that the dialog belongs to
   * @param cert
   *          certificate to view
   */
  public CertificateViewDialog(JFrame owner, CyberCertificate cert)
  {
    // The certificate is passed as user data. It is not a Document2, so the document field stays
    // null and OK or cancel never save or revert anything.
    super(owner, resourceBundle.getString("DLG_CERT_VIEW_TITLE"), cert);

    // build client-side gadgets with supplied certificate
    certificate = cert;
    // certificate must be set before buildUi(), which hands it to CertificateTextPanel.
    buildUi();
  }
   
  public CertificateViewDialog(JFrame owner, CyberCertificate cert, int index)
  {
    super(owner, resourceBundle.getString("DLG_CERT_VIEW_TITLE"), cert);

    // build client-side gadgets with supplied certificate
    certificate = cert;
    // The index must be set before buildUi() so the export action sees it.
    certificateIndex = index;
    buildUi();
  }
  
  /**
   * Creates dialog to view a single certificate.
   * 
   * @param owner
   *          frame that the dialog belongs to
   * @param component
   *          parent dialog
   * @param cert
   *          certificate to view
   */
  public CertificateViewDialog(JFrame owner, JDialog component, CyberCertificate cert)
  {
    super(owner, component, resourceBundle.getString("DLG_CERT_VIEW_TITLE"), cert);

    // build client-side gadgets with supplied certificate
    certificate = cert;
    buildUi();
  }
  
  /**
   * Creates dialog to view a single certificate.
   * 
   * @param owner
   *          frame that the dialog belongs to
   * @param component
   *          parent dialog
   * @param cert
   *          certificate to view
   * @param index
   *          index passed on to the export dialog
   */
  public CertificateViewDialog(JFrame owner, JDialog component, CyberCertificate cert, int index)
  {
    super(owner, component, resourceBundle.getString("DLG_CERT_VIEW_TITLE"), cert);

    // build client-side gadgets with supplied certificate
    certificate = cert;
    certificateIndex = index;
    buildUi();
  }

  /**
   * Build components on the dialog
   */
  protected void buildUi()
  {
    // This takes the certificate from the user data whenever it is a CyberCertificate. Otherwise
    // the value assigned by the constructor is kept.
    if (getUserData() instanceof CyberCertificate)
      certificate = (CyberCertificate) getUserData();

    // create button panel
    com.elronor.ui.ButtonPanel bPanel = new com.elronor.ui.ButtonPanel();

    // add export button
    com.elronor.ui.Button button = new com.elronor.ui.Button(resourceBundle.getString("EXPORT_BUTTON"));
    button.addActionListener(new ProfileActionListener(this));

    bPanel.add(button);

    // add close button
    button = new com.elronor.ui.Button(resourceBundle.getString("CLOSE_BUTTON"));
    // Close is made the default button, so Enter closes the dialog rather than exporting.
    button.addActionListener(new ForwardActionListener2(this));
    bPanel.add(button);

    // close is the default button
    getRootPane().setDefaultButton(button);

    com.elronor.ui.StackPanel sPanel = new com.elronor.ui.PaddedPanel();
    sPanel.add(new CertificateTextPanel(certificate));
    sPanel.add(bPanel, 2);

    // add stack panel to dialog
    getContentPane().add(sPanel);
  }

  /** Opens Certificate export dialog */
  private void openExportDialog()
  {
	  // The export dialog is parented to this dialog and shown modally. The index is forwarded
	  // only when one was given.
	  if (certificateIndex == -1)
       new CertificateExportDialog(getOwnerFrame(), this, certificate).showDialog();
	else
	   new CertificateExportDialog(getOwnerFrame(), this, certificate, certificateIndex).showDialog();
  }

  /** {@inheritDoc} */
  protected MetaSettings getMetaData()
  {
    // No fields are bound, so the registry gets null metadata.
    return null;
  }
}
