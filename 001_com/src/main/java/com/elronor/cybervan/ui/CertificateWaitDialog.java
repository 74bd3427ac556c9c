package com.elronor.cybervan.ui;

import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.helper.CertificatesCallback;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.ui.BaseDialog;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.StackPanel;
import com.elronor.ui.WrappingTextArea;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.security.PrivateKey;

import javax.swing.WindowConstants;

/**
 * Blocking dialog displayed while a certificate is being generated.
 * Modal operation prevents other user actions while certificates
 * are being created.  The dialog must be closed from the control
 * thread using a method in the dialog class once certificate
 * generation is complete.
 * 
 */
class CertificateWaitDialog extends BaseDialog
	implements CertificatesCallback {

	/**
	 * Stays null until setCertificates delivers the result.
	 */
	private CrossworksCertificate[] certificates = null;

	public CertificateWaitDialog(NewCertificateDialog parentDialog) {
		super(
			parentDialog.getFrame(),
			parentDialog,
			Toolbox.getResourceBundle().getString("DLG_CERT_NEW_GENERATE_TITLE"));
		// Closing the window is ignored so the user cannot dismiss it mid-generation. Only
		// setCertificates disposes it.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		String msg =
			Toolbox.getResourceBundle().getString("DLG_CERT_NEW_WAIT_MSG");
		StackPanel stackPanel = new PaddedPanel();
		stackPanel.add(new WrappingTextArea(msg, 3, 30));
		this.getContentPane().add(stackPanel);
		this.setResizable(false);
		this.pack();

		// Get the dimensions of the parent window and the dialog.
		Rectangle parentFrame = parentDialog.getBounds();
		Dimension d = this.getSize();

		// Centers over the parent and goes negative when the dialog is larger. Example: a parent
		// 400 wide at x=100 with a 300-wide dialog gives x = 100 + 50 = 150.
		int diffWidth = (parentFrame.width - d.width) / 2;
		int diffHeight = (parentFrame.height - d.height) / 2;

		// Center the dialog over the parent.
		this.setLocation(parentFrame.x + diffWidth,
		                 parentFrame.y + diffHeight);
	}

	/**
	 * Generate a self signed certificate.
	 * 
	 * @param certificateInfo certificate information and keypair data
	 * @param keySize the size of keys to use
	 * @param keyType the key type
	 * @param certValidity the amount of time that the certificate will be valid
	 */
	public void generateKeyPair(
		DistinguishedName certificateInfo,
		int keySize,
		String keyType,
		int certValidity,
		int keyUsage,
		boolean expireDateInDays) {
		// The request is issued before showWaitPane because showing this modal dialog blocks the
		// call until the dialog is disposed.
		SecurityHelper.createSelfSignedCertificate(
			certificateInfo,
			keySize,
			keyType,
			this,
			certValidity,
			keyUsage,
			expireDateInDays);
		showWaitPane();
	}

	/** Generate a new certificate. */
	public void generateCertificate(
		String alias,
		int keySize,
		String dn,
		String domainId,
		String referenceNumber,
		CrossworksCertificate selectedCert,
		PrivateKey selectedKey,
		CrossworksCertificate selectedChainCertificate,
		boolean newCertificate,
		boolean cmpCertificate) {

		// Chooses among four helpers: CMP or SEP, each as create-new or update-existing. Only the
		// update calls use the selected certificate, key and chain certificate.
		if (cmpCertificate) {
			if (newCertificate) {
				SecurityHelper.createEntrustCMPCertificate(
					alias, keySize, dn, domainId, referenceNumber, this);
			} else {
				SecurityHelper.updateEntrustCMPCertificate(
					alias,
					keySize,
					referenceNumber,
					this, 
					selectedCert,
					selectedKey,
					selectedChainCertificate);
			}
		} else {
			if (newCertificate) {
				SecurityHelper.createEntrustSEPCertificate(
					alias, keySize, dn, domainId, referenceNumber, this);
			} else {
		 	  SecurityHelper.updateEntrustSEPCertificate(
					alias,
					keySize,
					referenceNumber,
					this, 
					selectedCert,
					selectedKey,
					selectedChainCertificate);
			}
		}

		showWaitPane();
	}
	
	/**
	 * Generate a new certificate request.
	 * 
	 * @param alias The name of the certificate.
	 * @param keySize The size of the private key to generate.
	 * @param distinguishedName The distinguished name that will sign the request.
	 * @param challengePassword The challenge password to use for the request.
	 * @param unstructuredName The unstructured address to use for the request.
	 */
	public void generateRequest(
		String alias,
		int keySize,
		String distinguishedName,
		String challengePassword,
		String unstructuredName) {
		SecurityHelper.createRSAKeonCertificate(
			alias,
			keySize,
			distinguishedName,
			challengePassword,
			unstructuredName,
			this);
		showWaitPane();
	}

	/**
	 * Generate a key from the given strings.
	 * 
	 * @param alias The name of the certificate.
	 * @param mailCap A mailcap entry for the created key.
	 * @param organization The O portion of the DN.
	 * @param keyLength The length of the key in bits.
	 * @param imageFile A local image file used for the creation of the key.
	 */
	public void generateKeyFromStrings(
		String alias,
		String mailCap,
		String organization,
		String keyLength,
		String imageFile) {
		SecurityHelper.createXKMSCertificate(
			alias,
			mailCap,
			organization,
			keyLength,
			imageFile,
			this);
		showWaitPane();
	}

	/**
	 * Modally display the wait pane.
	 */
	private void showWaitPane() {
		// The visible glass pane takes mouse events and shows the wait cursor over the dialog.
		// setVisible(true) then blocks until dispose.
		Component glassPane = this.getGlassPane();
		// A new listener is added on every call, so reusing one instance stacks listeners.
		glassPane.addMouseListener(new MouseHandler(this));
		glassPane.setCursor(
			Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		glassPane.setVisible(true);
		this.setVisible(true);
	}

	/**
	 * Accept certificates from the control thread for display.
	 */
	public void certificatesGenerated(CrossworksCertificate[] agCertificates) {
		// Spins until the dialog is showing, because a dispose that runs before setVisible(true)
		// would leave the later modal show blocked. If this is called on the same thread before
		// showWaitPane runs, the loop never ends.
		this.certificates = agCertificates;
		// Wait until the dialog is showing before disposing it.
		while (!(this.isShowing())) {
			Thread.yield();
		}
		this.dispose();
	}

	/**
	 * Returns the generated certificates.
	 */
	public CrossworksCertificate[] getCertificates() {
		return certificates;
	}

	protected MetaStore createMeta() {
		// Nothing here is edited.
		return null;
	}

}
