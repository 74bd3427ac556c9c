/*
 * Holds a partner's system integration configuration as rows of table 15104, plus a map of child
 * configuration documents for FTP, MQ, JMS and post processing. Each row names a document type, an
 * optional sub key and a child type number. loadChildDocument uses these to read the child's
 * record from that type's own table, and registerChild goes the other way, building a row from a
 * child document. Children are keyed by type number plus sub key. replaceChildren and
 * resetChildren rebuild both rows and map through registerChild.
 */
package com.elronor.cybervan.document;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.ProcessingMeta;

import java.util.Enumeration;
import java.util.Hashtable;

public class SystemIntegrationDocument extends DocumentBase {

    /**
     * These numbers are the values stored in column 15107 and also the leading part of every child
     * key.
     */
    public static final int TYPE_FTP = Integer.parseInt("4");
    public static final int TYPE_JMS = Integer.parseInt("6");
    public static final int TYPE_MQ = Integer.parseInt("3");
    public static final int TYPE_POST_PROCESSING = Integer.parseInt("5");
    private DBConnect connect;

    private boolean locked = false;
    private String partnerName;
    private DbQuery query;
    private Hashtable recordTable;

    /**
     * The partner name is taken from the first row before any child is loaded, because
     * loadChildDocument filters by it. Each row becomes record j in query order.
     */
    protected SystemIntegrationDocument(DBConnect paramDBConnect, DbQuery paramDbQuery) {
        super(paramDBConnect, ORMLib.getText("cyc_id_1_428"), 3);
        documentType = 14;

        connect = paramDBConnect;

        if (paramDbQuery.getTableId() != 15104) {
            throw new IllegalArgumentException("TableData argument passed " + "is not a system integration configuration record.");
        }

        int i = paramDbQuery.getRowCount();
        recordTable = new Hashtable(i);
        if (i > 0) {
            Row localRow = paramDbQuery.firstRow();
            partnerName = localRow.getString(15104);

            int j = 0;
            while (localRow != null) {
                localRow.markAllModified();
                setRecord(localRow, j);

                loadChildDocument(localRow);

                localRow = paramDbQuery.nextRow();
                ++j;
            }
        }
    }

    /**
     * Queries the rows for partner and docType. With no rows, one new row is made with an empty
     * sub key and type 0. Type 0 matches none of the child types, so the document starts with no
     * children.
     */
    public SystemIntegrationDocument(DBConnect paramDBConnect, String partner, String docType) {
        super(paramDBConnect, ORMLib.getText("cyc_id_1_428"), 3);
        documentType = 14;

        connect = paramDBConnect;
        partnerName = partner;

        query = new DbQuery(paramDBConnect, 15104);

        WhereClause localWhereClause = new WhereClause();
        localWhereClause.addCondition(query.getColumn(15104), WhereClause.EQUALS, partner);

        localWhereClause.addLogical(WhereClause.AND);

        localWhereClause.addCondition(query.getColumn(15105), WhereClause.EQUALS, docType);

        query.setWhere(localWhereClause);
        query.execute();

        int i = query.getRowCount();
        recordTable = new Hashtable(i);
        if (i > 0) {
            Row localRow = query.firstRow();

            int j = 0;
            while (localRow != null) {
                localRow.setAllModified(true);
                setRecord(localRow, j);

                loadChildDocument(localRow);

                localRow = query.nextRow();
                ++j;
            }
        } else {
            Row localRow = query.newRow();
            localRow.setString(15104, partner);
            localRow.setString(15105, docType);
            localRow.setString(15106, "");
            localRow.setInt(15107, Integer.parseInt("0"));

            setRecord(localRow, 0);
        }
    }

    public void lockDocument() {
        locked = true;
    }

    public void unlockDocument() {
        locked = false;
    }

    /**
     * Loads nothing. It only reports the flag set by lockDocument and cleared by unlockDocument.
     */
    public boolean loadRecord(boolean paramBoolean) {
        return locked;
    }

    /**
     * Saves each child document in the map, in Hashtable enumeration order, rather than this
     * document's own rows. The result is always true.
     */
    public boolean saveRecords() {
        Enumeration localEnumeration = recordTable.elements();
        while (localEnumeration.hasMoreElements()) {
            DocumentBase localDocumentBase = (DocumentBase) localEnumeration.nextElement();
            localDocumentBase.saveDocument();
        }

        return true;
    }

    public MetaStore getMeta() {
        return ProcessingMeta.create();
    }

    public String getName() {
        return partnerName;
    }

    public Row newRow() {
        return query.newRow();
    }

    public String getRecordString(int paramInt) {
        String str = "";
        // Only a BINARY document returns the sub key column of the given record; any other type
        // gets an empty string.
        if (getType().equals("BINARY")) {
            str = ((Row) getRecords().get(paramInt)).getString(15106);
        }
        return str;
    }

    public int getRecordInt(int paramInt) {
        return ((Row) getRecords().get(paramInt)).getInt(15107);
    }

    public String getType() {
        return getString(15105);
    }

    /**
     * For non-BINARY types the cap only limits the new map's initial capacity. Every child in the
     * argument is still registered, at record indices 0, 1, 2 and so on in enumeration order.
     */
    public void replaceChildren(Hashtable paramHashtable) {
        String str = getType();
        int i = paramHashtable.size();

        if (!str.equals("BINARY")) {
            i = Math.min(i, 1);
        }
        Hashtable localHashtable1 = recordTable;
        recordTable = new Hashtable(i);

        int j = 0;
        Enumeration localEnumeration = paramHashtable.elements();
        while (localEnumeration.hasMoreElements()) {
            try {
                DocumentBase localDocumentBase = (DocumentBase) localEnumeration.nextElement();
                registerChild(localDocumentBase, str, j++);
            } catch (IllegalArgumentException localIllegalArgumentException) {
                // On a rejected child the previous map is restored and the exception is rethrown.
                // Rows already set for earlier children stay as they are.
                recordTable = localHashtable1;
                throw localIllegalArgumentException;
            }
        }
    }

    public Hashtable getChildren() {
        return recordTable;
    }

    public DocumentBase getChild(int paramInt) {
        return getChild(paramInt, null);
    }

    /**
     * For example, getChild(TYPE_MQ, "CH1") looks up "3CH1", while a null or empty sub key looks
     * up just "3".
     */
    public DocumentBase getChild(int paramInt, String paramString) {
        // children are keyed by their type number, followed by the optional sub key
        String key = Integer.toString(paramInt);
        if ((paramString != null) && (paramString.length() > 0)) {
            key = key + paramString;
        }

        return (DocumentBase) recordTable.get(key);
    }

    /**
     * Clears all rows, re-registers each child already in the map at indices 0 to n-1, then
     * registers the given child at n. A new child whose key equals an existing one replaces it in
     * the map.
     */
    public void resetChildren(DocumentBase paramDocumentBase) {
        String str = getType();

        getRecords().clear();

        int i = 0;
        Enumeration localEnumeration = recordTable.elements();
        while (localEnumeration.hasMoreElements()) {
            DocumentBase localDocumentBase = (DocumentBase) localEnumeration.nextElement();
            registerChild(localDocumentBase, str, i++);
        }

        registerChild(paramDocumentBase, str, i++);
    }

    /**
     * The row's type number picks the table and its partner, type and sub key columns. A number
     * matching none of the four constants creates no child.
     */
    protected void loadChildDocument(Row paramRow) {
        DocumentBase localDocumentBase = null;

        String docType = paramRow.getString(15105);
        String subKey = paramRow.getString(15106);
        int i = paramRow.getInt(15107);
        String childKey = "";

        int tableId = 0;
        int partnerColumn = 0;
        int typeColumn = 0;
        int subKeyColumn = 0;

        if (i == TYPE_FTP) {
            tableId = 13824;
            partnerColumn = 13824;
            typeColumn = 13825;
            subKeyColumn = 13826;

            localDocumentBase = new FtpConfigDocument(connect);
        } else if (i == TYPE_MQ) {
            tableId = 14080;
            partnerColumn = 14080;
            typeColumn = 14081;
            subKeyColumn = 14082;

            localDocumentBase = new MqSeriesConfiguration(connection);
        } else if (i == TYPE_JMS) {
            tableId = 19200;
            partnerColumn = 19200;
            typeColumn = 19201;
            subKeyColumn = 19202;

            localDocumentBase = new JmsConfigDocument(connect);
        } else if (i == TYPE_POST_PROCESSING) {
            tableId = 16384;
            partnerColumn = 16384;
            typeColumn = 16385;
            subKeyColumn = 16386;

            localDocumentBase = new PostProcessingConfiguration(connect);
        }

        if (localDocumentBase != null) {
            childKey = Integer.toString(i);
            DbQuery localDbQuery = new DbQuery(connect, tableId);

            WhereClause localWhereClause = new WhereClause();
            localWhereClause.addCondition(localDbQuery.getColumn(partnerColumn), WhereClause.EQUALS, partnerName);

            localWhereClause.addLogical(WhereClause.AND);

            localWhereClause.addCondition(localDbQuery.getColumn(typeColumn), WhereClause.EQUALS, docType);

            // The sub key narrows the query and extends the key only when non-empty. Type 4 with
            // sub key "u" reads table 13824 and is stored as "4u".
            if ((subKey != null) && (subKey.length() > 0)) {
                localWhereClause.addLogical(WhereClause.AND);

                localWhereClause.addCondition(localDbQuery.getColumn(subKeyColumn), WhereClause.EQUALS, subKey);

                childKey = childKey + subKey;
            }

            localDbQuery.setWhere(localWhereClause);
            localDbQuery.execute();
            // Only the first matching row is used; it is marked modified and set as the child's
            // record 0. With no match, nothing is put in the map.
            if (localDbQuery.getRowCount() > 0) {
                Row localRow = localDbQuery.firstRow();
                if (localRow != null) {
                    localRow.markAllModified();
                    localDocumentBase.setRecord(localRow, 0);
                    recordTable.put(childKey, localDocumentBase);
                }
            }
        }
    }

    /**
     * Builds a new table 15104 row for the child, sets it as record paramInt and keys the child by
     * type number plus subKey. An FTP child with user "u" gets key "4u". Any other document class
     * causes IllegalArgumentException, as does childDocType differing from paramString.
     */
    protected void registerChild(DocumentBase paramDocumentBase, String paramString, int paramInt) {
        // The row comes from a new query object on table 15104, not from the query field.
        Row localRow = new DbQuery(connect, 15104).newRow();

        String childDocType = "";
        String subKey = "";

        int i = 0;

        // Each child class supplies the value that must equal this document's type, and the sub
        // key. These are port and user for FTP, queue manager and channel for MQ, user and
        // password for JMS, and command and arguments for post processing.
        if ((paramDocumentBase instanceof FtpConfigDocument)) {
            childDocType = ((FtpConfigDocument) paramDocumentBase).getPort();
            subKey = ((FtpConfigDocument) paramDocumentBase).getUser();

            i = TYPE_FTP;
        } else if ((paramDocumentBase instanceof MqSeriesConfiguration)) {
            childDocType = ((MqSeriesConfiguration) paramDocumentBase).getQueueManager();

            subKey = ((MqSeriesConfiguration) paramDocumentBase).getChannel();

            i = TYPE_MQ;
        } else if ((paramDocumentBase instanceof JmsConfigDocument)) {
            childDocType = ((JmsConfigDocument) paramDocumentBase).getUser();

            subKey = ((JmsConfigDocument) paramDocumentBase).getPassword();

            i = TYPE_JMS;
        } else if ((paramDocumentBase instanceof PostProcessingConfiguration)) {
            childDocType = ((PostProcessingConfiguration) paramDocumentBase).getCommand();

            subKey = ((PostProcessingConfiguration) paramDocumentBase).getArguments();

            i = TYPE_POST_PROCESSING;
        } else {
            throw new IllegalArgumentException("Invalid configuration document, type is not FTP, MQ, JMS or Post Processing.");
        }

        if (!childDocType.equals(paramString)) {
            throw new IllegalArgumentException("Invalid configuration document, this document type = " + paramString + ", configuration document " + "type = " + childDocType + ".");
        }

        localRow.setString(15104, partnerName);

        localRow.setString(15105, paramString);

        localRow.setString(15106, subKey);

        localRow.setInt(15107, i);

        localRow.markAllModified();

        setRecord(localRow, paramInt);

        String childKey = Integer.toString(i);
        // An empty sub key leaves the key as the bare type number, such as "5" for post
        // processing.
        if ((subKey != null) && (subKey.length() > 0)) {
            childKey = childKey + subKey;
        }
        recordTable.put(childKey, paramDocumentBase);
    }
}
