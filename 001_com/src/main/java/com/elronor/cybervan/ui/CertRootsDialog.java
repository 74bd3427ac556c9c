package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.ui.AutoSelectList;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ButtonPanel;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.ScrollPane;
import com.elronor.ui.StackPanel;

import java.awt.Dimension;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * <p>Title: CertRootsDialog.java</p>
 * <p>Description: Dialog for viewing the root authorities of a certificate</p>
 */
public class CertRootsDialog extends BaseDialog
{
	/** Close button for dialog */
	private ValueButton closeButton;

	/** View button for dialog */
	private ValueButton viewButton;

	/** The certificate whose roots are being viewed */
	private CrossworksCertificate certificate;

	/** The trusted CA roots list */
 	private AutoSelectList rootList;

	/** The data model for the trusted CA roots list */
	private DefaultListModel listModel;

	/** Certificates shown in the roots list, in list order */
	private Vector certificates;

	/**
	 * Construct the roots dialog
	 * @param frame			JFrame App frame to tie to the dialog
	 * @param dialog	JDialog The dialog to tie this modal dialog to.
	 * @param certificate The certificate whose roots are being viewed.
	 */
	public CertRootsDialog(JFrame frame, JDialog dialog, CrossworksCertificate certificate)
	{
		// The certificate goes to the base dialog as user data; buildLayout reads it back from
		// there, so the base constructor must finish first.
		super(frame, dialog,BaseDialog.resourceBundle.getString("DLG_CERT_ROOTS_TITLE"), certificate);
		buildLayout();
	}

	/**
	 * Get the preferred size of the dialog.
	 * @return	Dimension Preferred size.
	 */
	public Dimension getPreferredSize()
	{
		// Width is fixed at 400 pixels; only the height comes from the layout.
		Dimension size = super.getPreferredSize();
		return new Dimension(400, size.height);
	}

	protected void buildLayout()
	{
		// Any user data that is not a CrossworksCertificate leaves the field null, and the roots list
		// stays empty.
		if (getTarget() instanceof CrossworksCertificate)
			certificate = (CrossworksCertificate) getTarget();

		StackPanel treePanel = new StackPanel();
		treePanel.add(new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_CERT_ROOTS_AUTHORITY")));

		listModel = new DefaultListModel();
		rootList = new AutoSelectList(listModel);

		treePanel.add(new ScrollPane(rootList), 1);
		rootList.addMouseListener(new DoubleClickListener(this));
		// The list and its model must exist before loading, since loadRoots fills the model and
		// selects in the list.
		loadRoots();

		ButtonPanel buttonPanel = new ButtonPanel();
		ValueButton button = new ValueButton(BaseDialog.resourceBundle.getString("VIEW_BUTTON"));
		viewButton = button;
		buttonPanel.add(button);
		button.addActionListener(new PanelCommandListener(this));
		// Enter opens the selected root in a certificate viewer.
		getRootPane().setDefaultButton(button);

		closeButton = new ValueButton(BaseDialog.resourceBundle.getString("CLOSE_BUTTON"));
		closeButton.addActionListener(new CloseActionListener(this));
		buttonPanel.add(closeButton);
		// Runs after loadRoots so the button state reflects the first row that loadRoots selects.
		updateButtons();

		StackPanel contentPanel = new PaddedPanel();
		contentPanel.add(treePanel, 1);
		contentPanel.add(buttonPanel, 2);

		getContentPane().add(contentPanel);
	}

	/**
	 *	Update the enable/disable state of the buttons
	 */
	private void updateButtons()
	{
		viewButton.setEnabled(rootList.getSelectedIndex() != -1);
	}

	/**
	 * Load the root authorities of the certificate.  Each root will have an entry in the
	 * authorities list.
	 */
	private void loadRoots()
	{
		rootList.removeAll();

		if (certificate == null)
			return;

		// Starts empty so that certificates is non-null even if getCertChain2 throws before
		// assigning it.
		certificates = new Vector();

		try
		{
			certificates = SecurityHelper.getCertChain2(certificate);

			// Labels are added in chain order, so a list index is also an index into certificates;
			// viewSelected depends on this.
			for (int i = 0; i < certificates.size(); i++)
			{
				CrossworksCertificate cert = (CrossworksCertificate) certificates.elementAt(i);
				listModel.addElement(SecurityHelper.getCertificateLabel(cert));
			}

			// An empty chain lists the certificate itself only when issuer and subject are equal
			// under the locale collator; otherwise the list stays empty.
			if (certificates.size() == 0)
			{
				String issuerName = certificate.getIssuer().toString();
				String subjectName = certificate.getSubject().toString();
				if (Collator.getInstance().equals(issuerName, subjectName))
				{
					listModel.addElement(SecurityHelper.getCertificateLabel(certificate));
					certificates.addElement(certificate);
				}
			}
		}
		catch (Exception e)
		{
			// Failures are shown to the user, and printed too when debug flag -1 is set; entries
			// added before the failure stay listed.
			String msg = MessageFormat.format(BaseDialog.resourceBundle.getString("DLG_CERT_ROOTS_FAILURE_MSG"), e);
			if (DebugFlags.isEnabled(DebugFlags.DEBUG_ALL))
			{
				System.err.println(msg);
			}
			Dialogs.showMessage(this, msg, JOptionPane.ERROR_MESSAGE);
		}

		// The first root is preselected so View works without a click.
		if (listModel.size() > 0)
		{
			rootList.setSelectedIndex(0);
		}
	}

	/**
	 *	Show the certificate selected in the roots list.
	 */
	protected void viewSelected()
	{
		int selection = rootList.getSelectedIndex();
		if (selection < 0)
		{
			String msg = BaseDialog.resourceBundle.getString("DLG_CERT_ROOTS_NOSELECTION_MSG");
			Dialogs.showMessage(this, msg, JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			// The selected index is used directly in certificates, relying on the two staying in
			// step.
			CertificateViewDialog dialog = new CertificateViewDialog(getFrame(), this, (CrossworksCertificate)certificates.elementAt(selection));
			dialog.showDialog();
		}
	}

	/**
	 *	Return the metadata summary.
	 *	@return MetaSettings null The metadata.
	 */
	protected MetaSettings createMeta()
	{
		return null;
	}

	static AutoSelectList getRootList(CertRootsDialog dialog) {
		return dialog.rootList;
	}

	static void updateButtonsOf(CertRootsDialog dialog) {
		dialog.updateButtons();
	}
}
