/*
 * Shows the detail of one audit log entry. The constructor stores the entry's text values and
 * builds the content at once. If the message type starts with the certificate prefix and a
 * certificate matches the data, it opens the certificate viewer and closes itself. Otherwise it
 * queries the detail rows matching leftText and rightText and fills a three-column field/old/new
 * table. hasDetails tells the caller whether a table was built, since the dialog closes itself
 * when there is nothing to show, and pack enforces a minimum size of 600 by 400.
 */
package com.elronor.cybervan.ui;

import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaLogMessages;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.PrintableTable;
import com.elronor.ui.ThemedScrollPane;

import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.Vector;

public class AuditMessageDialog extends BaseDialog implements Persistable
{

    public AuditMessageDialog(String paneName, String leftText, String messageType, String userName, String type, String certificateData, String rightText)
    {
        super(Toolbox.getLoggingFrame(), "", Toolbox.getLoggingFrame());
        Object[] args = { paneName, messageType, userName, type };
        // The four arguments fill the title pattern's placeholders {0} to {3} in this order;
        // rightText and certificateData do not appear in the title.
        setTitle(MessageFormat.format(bundle.getString("DLG_AUDIT_MSG_TITLE"), args));
        this.leftText = leftText;
        this.rightText = rightText;
        this.certificateData = certificateData;
        this.userName = userName;
        this.messageType = messageType;
        // Must come after every field is assigned, because buildContent reads all of them.
        buildContent();
    }

    public boolean hasDetails()
    {
        // False when the certificate viewer took over or no detail row was found, and true once at
        // least one row exists.
        return detailsFound;
    }

    protected void buildContent()
    {
        // Certificate entries are shown in the certificate viewer instead of the detail table.
        if(certificateData != null && certificateData.length() > 0 && messageType.toLowerCase().startsWith(bundle.getString("DLG_AUDIT_MSG_CERT")))
        {
            // The check above lowercases only the message type, so it matches only if the bundle
            // prefix itself is lowercase. If no certificate is found for the data, control falls
            // through to the detail query.
            CrossworksCertificate crossworkscertificate = SecurityHelper.getCertificateById(certificateData);
            if(crossworkscertificate != null)
            {
                (new CertificateViewDialog(Toolbox.getLoggingFrame(), crossworkscertificate)).show();
                detailsFound = false;
                // detailsFound is set and the dialog is closed before returning, so the caller
                // should check hasDetails instead of showing this dialog.
                cancelAndClose();
                return;
            }
        }
        setResizable(true);
        setListener(new NullDialogListener(this));
        DbQuery dbquery = new DbQuery(Toolbox.getDbConnection(), 2048);
        WhereClause whereclause = new WhereClause();
        // Rows must match leftText in column 2048 and rightText in column 2049.
        whereclause.addCondition(dbquery.getColumn(2048), WhereClause.EQUALS, leftText);
        whereclause.addLogical(WhereClause.AND);
        whereclause.addCondition(dbquery.getColumn(2049), WhereClause.EQUALS, rightText);
        dbquery.setWhere(whereclause);
        dbquery.execute();
        Row row = dbquery.firstRow();
        IndentedRowPanel indentedrowpanel = new IndentedRowPanel();
        // When there is no matching row, the user sees a message and the dialog closes with
        // detailsFound false.
        if(row == null)
        {
            MessageDialogs.showMessage(this, bundle.getString("DLG_AUDIT_MSG_NO_DETAIL_MSG"), 1);
            detailsFound = false;
            cancelAndClose();
            return;
        }
        detailsFound = true;
        Vector vector = new Vector();
        vector.addElement(bundle.getString("DLG_AUDIT_MSG_FIELD"));
        vector.addElement(bundle.getString("DLG_AUDIT_MSG_OLD"));
        vector.addElement(bundle.getString("DLG_AUDIT_MSG_NEW"));
        messageTable = new PrintableTable(vector);
        messageTable.setPreferredScrollableViewportSize(new Dimension(600, 200));
        messageTable.setColumnWidth(0, 180);
        messageTable.setColumnWidth(1, 180);
        messageTable.setColumnWidth(2, 180);
        // The loop starts from the row already fetched by firstRow and advances with nextRow until
        // it returns null.
        for(; row != null; row = dbquery.nextRow())
        {
            Vector vector1 = new Vector();
            try
            {
                // Column 2050 holds a number that is parsed and used to look up a query column for
                // the field cell. If parsing or the lookup throws, the unknown label is used
                // instead; for example, "abc" raises NumberFormatException.
                vector1.addElement(dbquery.getColumn(Integer.parseInt(row.getString(2050))));
            }
            catch(Exception exception)
            {
                vector1.addElement(bundle.getString("DLG_AUDIT_MSG_UNKNOWN"));
            }
            // The old and new values from 2051 and 2052 follow the header order of field, old,
            // new.
            vector1.addElement(row.getString(2051));
            vector1.addElement(row.getString(2052));
            messageTable.addRow2(vector1);
        }

        indentedrowpanel.add((new ThemedScrollPane(messageTable)).wrapInPanel(), 1);
        IndentedRowPanel paddedrowpanel = new PaddedRowPanel();
        paddedrowpanel.add(indentedrowpanel, 1);
        paddedrowpanel.add(createButtonPanel(), 2);
        getContentPane().add(paddedrowpanel);
    }

    public void pack()
    {
        super.pack();
        Dimension dimension = getSize();
        // Each side is raised to its minimum on its own, so a packed size of 500x450 becomes
        // 600x450.
        if(dimension.width < 600)
            dimension.width = 600;
        if(dimension.height < 400)
            dimension.height = 400;
        setSize(dimension);
    }

    protected Row detailRecord;

    protected DbQuery query;

    private int oldValueColumn;

    private int newValueColumn;

    private String leftText;

    private String rightText;

    private String certificateData;

    private String userName;

    private String messageType;

    private PrintableTable messageTable;

    private int fieldColumn;

    private boolean detailsFound;

    protected MetaStore createMeta()
    {
        // Audit dialogs use the shared log-message meta store, not a per-document one.
        return MetaLogMessages.getInstance();
    }


    {
        // This instance initializer runs before the constructor body and sets the indices 0, 1 and
        // 2 to match the table header order.
        fieldColumn = 0;
        oldValueColumn = 1;
        newValueColumn = 2;
    }
}
