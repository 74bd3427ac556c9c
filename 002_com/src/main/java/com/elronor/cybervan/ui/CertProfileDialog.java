/*
 * Shows a profile's certificates in two tabbed tables: one for available certificates and one for
 * retired ones. Each table has columns for status, start date, end date, key usage and serial
 * number. The target Vector of Row objects is split between the tabs by the status column (2565),
 * with "0" going to the retired tab. Each tab has its own Hashtable that maps a table row index to
 * that row's column 2560 value. changeStatus uses the selected row's key to load a
 * DocumentCertificate, set its status and save it. It then reloads the target through
 * loadCertificates according to mode, refills both tables and recomputes which buttons are
 * enabled.
 */
package com.elronor.cybervan.ui;

import com.elronor.I18n.ORMUtil;

import java.awt.Component;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.document.CertificateValidator;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentCertificate;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.PartMetaRegistry;
import com.elronor.cybervan.db.Row;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.NorthwestPanel;
import com.elronor.ui.PrintableTable;
import com.elronor.ui.TrackedTabbedPane;
import com.elronor.ui.ValueButton;

public class CertProfileDialog extends BaseDialog implements Persistable  {
    /**
     * Table for rows whose status text is anything other than "0".
     */
    protected PrintableTable availableTable;	
    /**
     * Table for rows whose status text is exactly "0".
     */
    protected PrintableTable retiredTable;
    protected CertProfileDialog dialog = this;
    private String profileName;
    /**
     * 1 reloads active certificates and 2 reloads inactive ones; any other value leaves the target
     * unchanged on reload.
     */
    private int mode;
    /**
     * Buttons that act on a selected row; they are enabled and disabled together, and the Close
     * buttons are not among them.
     */
    private Vector availableButtons;
    private Vector retiredButtons;
    private ValueButton closeAvailableButton;
    private ValueButton closeRetiredButton;
    /**
     * Maps an Integer row index in availableTable to the row's column 2560 value, which
     * changeStatus uses as the document key.
     */
    private Hashtable availableCerts;
    private Hashtable retiredCerts;


    /**
     * certs becomes the target that populateTable reads; profile and mode are only used when
     * changeStatus reloads the list.
     */
    public CertProfileDialog(JFrame owner, Vector certs, String profile, int mode) {
        super (owner, bundle.getString("DLG_CERT_PROF_TITLE"), certs);
    
        profileName = profile;
        this.mode = mode;
        buildLayout();
    }

    /**
     * Adds the content to the dialog.
     */
    protected void buildLayout() {
        JTabbedPane tabbedPane = new TrackedTabbedPane();

        // The available tab is added first, so it is the tab shown initially.
        tabbedPane.addTab(bundle.getString("DLG_CERT_PROF_AVAILABLE_CERTS"), 
            createAvailableTab());
        tabbedPane.addTab(bundle.getString("DLG_CERT_PROF_RETIRED_CERTS"), 
            createRetiredTab());

        IndentedRowPanel panel = new IndentedRowPanel();
        panel.add(tabbedPane, 1);

        getContentPane().add(panel);
    }

    protected void populateTable(PrintableTable table, Hashtable certs, boolean retired) {
        // Both the table and the map are emptied, so the row counter below restarts at 0 and map
        // keys line up with table row indexes.
        table.clearRows();
        certs.clear();

        Vector v = getCertificates();
        int count = 0;
    
        for (int i = 0; i < v.size(); i ++) {
            Row row = (Row)v.elementAt(i);
            String text = row.getString(2565);
            byte status = 0;

            // status "0" rows belong to the retired tab, all others to the available tab
            if (!(text.equals("0") ^ retired)) {
                Vector newRow = new Vector();
                newRow.setSize(5);

                // set the cert status
                try { 
                    // byteValue keeps only the low 8 bits, so "258" becomes 2; text that does not
                    // parse leaves status at 0, which is labelled RETIRED.
                    status = new Integer(text).byteValue();
                } catch (Exception ignored) {}
            
                if (status == 2) {
                    newRow.setElementAt(bundle.getString("ACTIVE"), 0);
                } else if (status == 1) {
                    newRow.setElementAt(bundle.getString("VALID"), 0);
                } else if (status == 3) {
                    newRow.setElementAt(bundle.getString("PENDING"), 0);
                } else if (status == 0) {
                    newRow.setElementAt(bundle.getString("RETIRED"), 0);
                } else {
                    newRow.setElementAt(bundle.getString("UNKNOWN"), 0);
                } 

                // set the cert start/end dates and times
                String startTimeStr = row.getString(2569);
                // The start (2569) and end (2568) columns hold numeric times; a non-numeric value
                // throws out of populateTable.
                Calendar startCal = DateUtil.toCalendar(new Long(startTimeStr));
            
                String endTimeStr = row.getString(2568);
                Calendar endCal = DateUtil.toCalendar(new Long(endTimeStr));
            
                newRow.setElementAt(DateUtil.formatDate(startCal), 1);
                newRow.setElementAt(DateUtil.formatDate(endCal), 2);
            
                // set the usage
                int usage = 0;
		    
                // Usage comes from column 2564; when it is 0, the certificate is found by columns
                // 2566 and 2567 and its key usage type is used instead. Any exception keeps
                // whatever value had been reached, and 0 ends up shown as UNKNOWN.
                try {
                    String usageText = row.getString(2564);
                    usage = new Integer(usageText).byteValue();
                    if (usage == 0) {
                        CrossworksCertificate cert = null;
                        String commonName = null;
                        String serial = null;
			    
                        commonName = row.getString(2566);
                        serial = row.getString(2567);
			    
                        // find the cert
                        cert = SecurityHelper.getCertificateByIssuerSerial(commonName, serial);
                        if (cert != null) {
                            usage = SecurityHelper.getKeyUsageType(cert);
                        }
                    }
                } catch (Exception ignored) {}
            
                // Usage codes: 1 means signature, 2 means encryption, 3 means both.
                if (usage == 1) {
                    newRow.setElementAt(bundle.getString("DLG_CERT_PROF_SIGNATURE"), 3);
                } else if (usage == 2) {
                    newRow.setElementAt(bundle.getString("DLG_CERT_PROF_ENCRYPTION"), 3);
                } else if (usage == 3) {
                    newRow.setElementAt(bundle.getString("DLG_CERT_PROF_BOTH"), 3);
                } else {
                    newRow.setElementAt(bundle.getString("UNKNOWN"), 3);
                }
            

                // set value for serial number. need to convert to hex for 
                // display and put spaces between bytes.
                String serial = row.getString(2567);
                // The serial is stored in decimal and shown as uppercase hex pairs. Each pair is
                // followed by SPACE_CHAR, so 4660 becomes "12 34 ". BigInteger drops leading
                // zeros, so an odd-length hex string gets a leading zero: 291 gives "01 23 ".
                // A non-decimal serial throws here and is not caught.
                BigInteger sn = new BigInteger(serial, 10);
                serial = sn.toString(16);
                if (serial.length() % 2 != 0) {
                    serial = "0" + serial;
                }
                int snLength = serial.length();
                StringBuffer newSerial = new StringBuffer();

                for (int x = 0; x < snLength; x += 2) {
                    newSerial.append(serial.charAt(x));
                    if (x + 1 < snLength) {
                        newSerial.append(serial.charAt(x + 1));
                    } else {
                        newSerial.append(((Character)bundle.getObject("SPACE_CHAR")).charValue());
                    }
                    newSerial.append(((Character)bundle.getObject("SPACE_CHAR")).charValue());
                }
                // Uppercased with the locale from ORMUtil, so "ab " becomes "AB ".
                newRow.setElementAt(newSerial.toString().toUpperCase(ORMUtil.getLocale()), 4);
            
                // add the row
                table.addRow2(newRow);
            
                // keep track of all the certs and their relationship to the rows
                certs.put(new Integer(count), row.getString(2560));
                count += 1;
            }
        }
    }
    
    protected Component createAvailableTab() { 
        // The same Hashtable instance is passed to every action below; populateTable later refills
        // it in place rather than replacing it.
        availableCerts = new Hashtable();
        availableButtons = new Vector();

        // setup column headers and create table
        Vector colNames = new Vector();
        colNames.addElement(bundle.getString("DLG_CERT_PROF_STATUS"));
        colNames.addElement(bundle.getString("DLG_CERT_PROF_START"));
        colNames.addElement(bundle.getString("DLG_CERT_PROF_END"));
        colNames.addElement(bundle.getString("DLG_CERT_PROF_USAGE"));
        colNames.addElement(bundle.getString("DLG_CERT_PROF_SER_NUM"));
        availableTable = new PrintableTable(colNames);
        // Column widths follow the column order above: status, start, end, usage and serial.
        availableTable.setColumnWidths(new int[] {75, 75, 75, 125, 130});
        availableTable.setColumnRenderer(new StatusIconRenderer(), 0);

    
        // setup buttons
        IndentedRowPanel buttonPanel = new IndentedRowPanel();
	    AbstractButton button = null;
	buttonPanel.add(button = new ValueButton(bundle.getString("VIEW_CERT_BUTTON")), 2);
        button.addActionListener(new ViewCertAction(this, availableTable, availableCerts));
        availableButtons.addElement(button);
        

	buttonPanel.add(button = new ValueButton(bundle.getString("VIEW_ROOTS_BUTTON")), 2);
        button.addActionListener(new ShowProfileAction(this, availableTable, availableCerts));
        availableButtons.addElement(button);
      
	buttonPanel.add(button = new ValueButton(bundle.getString("SET_ACTIVE_BUTTON")), 2);
        button.addActionListener(new ActivateCertAction(this, availableTable, availableCerts));
        availableButtons.addElement(button);
        
	buttonPanel.add(button = new ValueButton(bundle.getString("RETIRE_BUTTON")), 2);
        button.addActionListener(new RetireCertAction(this, availableTable, availableCerts));
        availableButtons.addElement(button);

	// Kept out of availableButtons, so the Close button is not switched off when no row is
	// selected.
	buttonPanel.add(closeAvailableButton = new ValueButton(bundle.getString("CLOSE_BUTTON")), 2);
        closeAvailableButton.addActionListener(new CloseDialogAction(this));

        buttonPanel.addBlankCell();
    
        populateTable(availableTable, availableCerts, false);
        if (availableTable.getRowCount() > 0) {
            availableTable.setRowSelectionInterval(0, 0);
        }
        // The listener is added after the initial selection, so that selection does not notify it;
        // button state is set explicitly below instead.
        availableTable.getSelectionModel().addListSelectionListener(new RowSelectionListener(this));

        // create resulting tab
        NorthwestPanel panel = new NorthwestPanel();
        Component tableComponent = new PreferredSize450x200Panel(this, availableTable);
        panel.add(tableComponent, 1);
        panel.add(buttonPanel, 3);

        // Buttons start disabled when the tab has no rows to select.
        setButtonsEnabled(availableButtons, (availableTable.getSelectedRow() != -1));

        return panel;
    }
    
    private void setButtonsEnabled(Vector v, boolean flag) {
        Enumeration enumeration = v.elements();
        while (enumeration.hasMoreElements()) {
            ((ValueButton)enumeration.nextElement()).setEnabled(flag);
        }
    }

    protected Component createRetiredTab() { 
        // Mirrors createAvailableTab, but it has an Unretire action in place of Set Active and
        // Retire, filters rows with retired set to true, and uses RowSelectionListener2.
        retiredButtons = new Vector();
        retiredCerts = new Hashtable();
    
        // setup column headers and create table
        Vector colNames = new Vector();
        colNames.addElement(bundle.getString("DLG_CERT_PROF_STATUS"));
        colNames.addElement(bundle.getString("DLG_CERT_PROF_START"));
        colNames.addElement(bundle.getString("DLG_CERT_PROF_END"));
        colNames.addElement(bundle.getString("DLG_CERT_PROF_USAGE"));
        colNames.addElement(bundle.getString("DLG_CERT_PROF_SER_NUM"));
        retiredTable = new PrintableTable(colNames);
        retiredTable.setColumnRenderer(new StatusIconRenderer(), 0);
        retiredTable.setColumnWidths(new int[] {75, 75, 75, 125, 130});
    
        // setup buttons
        IndentedRowPanel buttonPanel = new IndentedRowPanel();
        AbstractButton button = null;
	buttonPanel.add(button = new ValueButton(bundle.getString("VIEW_CERT_BUTTON")),
            2);
        button.addActionListener(new ViewCertAction(this, retiredTable, retiredCerts));
        retiredButtons.addElement(button);
        
	buttonPanel.add(button = new ValueButton(bundle.getString("VIEW_ROOTS_BUTTON")), 
            2);
        button.addActionListener(new ShowProfileAction(this, retiredTable, retiredCerts));
        retiredButtons.addElement(button);
      
	buttonPanel.add(button = new ValueButton(bundle.getString("UNRETIRE_BUTTON")), 
            2);
        button.addActionListener(new UnretireCertAction(this, retiredTable, retiredCerts));
        retiredButtons.addElement(button);

    
	buttonPanel.add(closeRetiredButton = new ValueButton(bundle.getString("CLOSE_BUTTON")), 
            2);
        closeRetiredButton.addActionListener(new CloseDialogAction(this));

        buttonPanel.addBlankCell();
    
        // create resulting tab
        populateTable(retiredTable, retiredCerts, true);
        if (retiredTable.getRowCount() > 0) {
            retiredTable.setRowSelectionInterval(0, 0);
        }
        // Added after the initial selection, for the same reason as in the available tab.
        retiredTable.getSelectionModel().addListSelectionListener(
            new RowSelectionListener2(this));

        NorthwestPanel panel = new NorthwestPanel();
        Component vp = new PreferredSize450x200Viewport(this, retiredTable);
        panel.add(vp, 1);
        panel.add(buttonPanel, 3);
    
        // As in the available tab, the row buttons are disabled when the retired table is empty.
        setButtonsEnabled(retiredButtons, (retiredTable.getSelectedRow() != -1));

        return panel;
    }

    private int getCertUsage(DocumentBase certInfo) {
        // Follows the same rules as the usage step in populateTable, but reads its fields from a
        // DocumentBase; 0 is returned when nothing could be determined.
        int usage = 0;

        try {
            String usageText = certInfo.getString(2564);
            usage = new Integer(usageText).byteValue();
            if (usage == 0) {
                CrossworksCertificate cert = null;
                String commonName = null;
                String serial = null;

                commonName = certInfo.getString(2566);
                serial = certInfo.getString(2567);
       
                // find the cert
                cert = SecurityHelper.getCertificateByIssuerSerial(commonName, serial);
                if (cert != null) {
                    usage = SecurityHelper.getKeyUsageType(cert);
                }
            }
        } catch (Exception ignored) {}
        
        return usage;
    }

    protected Vector getCertificates() {
        // The target is assumed to be a Vector of Row objects, as populateTable expects.
        return (Vector)getTarget();
    }

    private void loadCertificates() { 
        // Replaces the target with a fresh list for the profile, so the next populateTable call
        // reflects saved status changes.
        if (mode == 1) {
            setTarget(CertificateValidator.listActive(profileName));
        }
        else if (mode == 2) {
            setTarget(CertificateValidator.listInactive(profileName));
        }
    }

    protected MetaStore createMeta() {
        // Returns the shared registry instance rather than a new store.
        return PartMetaRegistry.getInstance();
    }

    /**
     * Gives the certificate of the table's selected row the new status (2 also moves the other
     * active certificates of the same subject off active), saves it and reloads both tabs.
     */
    static void changeStatus(CertProfileDialog dialog, PrintableTable table, Hashtable certs, int status) {
        // With no selection getSelectedRow returns -1, and since -1 is never a key the lookup
        // yields null and the user gets a message.
        Object key = certs.get(new Integer(table.getSelectedRow()));
        if (key == null) {
            MessageDialogs.showMessage(dialog, bundle.getString("DLG_CERT_PROF_SELECT_MSG"), 0);
            return;
        }
        // The key is the column 2560 value that populateTable stored for this row.
        DocumentCertificate cert = DocumentCertificate.load(Toolbox.getDbConnection(), key.toString());
        cert.setStatus(status);
        if (status == 2) {
            cert.retireSiblings();
        }
        cert.saveDocument();
        // The target has to be reloaded before the refill, otherwise both tables would be rebuilt
        // from the old rows.
        dialog.loadCertificates();
        dialog.populateTable(dialog.availableTable, dialog.availableCerts, false);
        dialog.populateTable(dialog.retiredTable, dialog.retiredCerts, true);
        // Button state is recomputed from whatever selection remains after the tables are
        // refilled.
        dialog.setButtonsEnabled(dialog.availableButtons, dialog.availableTable.getSelectedRow() != -1);
        dialog.setButtonsEnabled(dialog.retiredButtons, dialog.retiredTable.getSelectedRow() != -1);
    }

    /**
     * Package-level accessors that let other classes in this package read the button groups and
     * toggle them through setButtonsEnabled.
     */
    Vector getAvailableButtons() { return availableButtons; }

    Vector getRetiredButtons() { return retiredButtons; }

    void setButtonsEnabledOf(Vector buttons, boolean flag) { setButtonsEnabled(buttons, flag); }
}
