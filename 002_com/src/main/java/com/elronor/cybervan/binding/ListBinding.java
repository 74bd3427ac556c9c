/*
 * Binds a single-selection Swing list to a record in both directions. On read, it refills the list
 * with session entries from DbQueries and/or profile records from ProductDbLookup, as the mode
 * selects, and records a key for each index with an "S" or "P" prefix. It then picks which index
 * to select. On write, it looks up the selected index's key, strips the prefix and stores the
 * display text, the bare key and a session flag. A write maps correctly only after a read has
 * filled displayKeys for the list's current contents.
 */
package com.elronor.cybervan.binding;

import com.elronor.cybervan.document.RecordAccessor;
import com.elronor.cybervan.document.CertificateValidator;
import com.elronor.cybervan.helper.DbQueries;
import com.elronor.cybervan.helper.ProductDbLookup;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.db.Persistable;
import com.elronor.ui.FocusableComponent;
import com.elronor.ui.SingleSelectionList;

import java.text.Collator;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;

public final class ListBinding implements ControlBinding, Persistable {

	/**
	 * These values match the *_MODE constants, so either set can be passed to the constructor.
	 */
	public static final int PROFILE_ONLY = 0;
	public static final int SESSION_ONLY = 1;
	public static final int BOTH_SOURCES = 2;

    //Maps each list index to its key: "S" or "P" followed by the stored name.
    //It is repopulated every time the list is read.
    private Hashtable displayKeys = new Hashtable();
    public static final int PROFILE_MODE = 0;
    public static final int SESSION_MODE = 1;
    public static final int BOTH_MODE = 2;
    
    /**
     * Chooses which sources a read loads.
     */
    private int mode = BOTH_MODE;

    /**
     * Static, so it is shared by every instance. It is cleared by the first read that finds a
     * session entry with the same name.
     */
    private static String pendingSelection;

    public ListBinding() {
    }

    /**
     * Values outside 0..2 are ignored, so new ListBinding(5) keeps BOTH_MODE.
     */
    public ListBinding(int viewRights) {
        if (viewRights >= 0 && viewRights <= 2) {
            mode = viewRights;
        }
    }

    public static void setPendingSelection(String pendingKey) {
        pendingSelection = pendingKey;
    }

    public void bind(boolean isRead, RecordAccessor ra, MetaStore meta, int fieldId, FocusableComponent component) {
        bind(isRead, ra, meta, fieldId, 0, component);
    }

    public void bind(boolean isRead, RecordAccessor ra, MetaStore meta, 
                     int fieldId, int subId, FocusableComponent component) {
        
        // Other component types are skipped silently, and the cast below assumes the list uses a
        // DefaultListModel.
        if ( !(component instanceof SingleSelectionList)) {
            return;
        }

        JList list = (SingleSelectionList)component;
        
        DefaultListModel model = (DefaultListModel)list.getModel();

        int pendingIndex = -1;

        if (isRead == true) {
            // Clear the list and fill it with the session entries and/or the
            // profile entries, depending on the mode.
            model.removeAllElements();
            displayKeys.clear();

            int selectedPlace = -1;

            String previouslySelected = ra.getString(fieldId);
   
            if (mode == BOTH_MODE || mode == SESSION_MODE) {
                Vector namesVec = new Vector();
                Hashtable namesTable = new Hashtable();

                DbQueries.loadNamesAndValues(namesVec, namesTable);
                for (int i = 0; i < namesVec.size(); i++) {
                    String pName = (String)namesVec.elementAt(i);
                    String pNameOk = (String)namesTable.get(pName);
                    String dbName = pName;
                    pName = Toolbox.getProfileNameForDisplay(pNameOk, pName);
                    // The size before the add is the index this entry is about to get. If several
                    // names match, the last one wins.
                    if (Collator.getInstance().equals(previouslySelected, dbName)) {
                        selectedPlace = model.getSize();
                    }

                    String stringKey = "S" + dbName;

                    model.addElement(pName);
                    // List indexes are the keys here, so entries sharing a display name keep
                    // their own keys.
                    displayKeys.put(Integer.valueOf(model.getSize()-1), stringKey);
                    // An exact pending match overwrites any fallback index set by an earlier
                    // entry. For example, if entry 0 lacks a certificate and entry 2 matches,
                    // entry 2 is selected.
                    if (pendingSelection != null) {
                        if (Collator.getInstance().equals(pendingSelection, dbName)) {
                            pendingIndex = model.getSize()-1;
                            pendingSelection = null;
                        }
                    }
                    // Until a pending match is found, the first session entry for which
                    // CertificateValidator.exists is false becomes the fallback choice.
                    if (pendingIndex == -1 && !CertificateValidator.exists(Toolbox.getDbConnection(), dbName, 1)) {
                        pendingIndex = model.getSize()-1;
                    }

                }
            }

            if (mode == BOTH_MODE || mode == PROFILE_MODE) {
                Vector vect = ProductDbLookup.listAllRecords();
                for (int ij=0;ij<vect.size();ij++) {
                    // Each row holds the name at 0 and the id at 1, and the id is the stored key.
                    // Profile entries never set pendingIndex.
                    String[] row = (String[])vect.elementAt(ij);

                    String pName = row[0];
                    String pId = row[1];
                    String dbName = pId;
                    pName = Toolbox.getProfileNameForDisplay(pName, pId);
                    if (Collator.getInstance().equals(previouslySelected, dbName)) {
                        selectedPlace = model.getSize();
                    }

                    String stringKey = "P" + dbName;

                    model.addElement(pName);
                    displayKeys.put(Integer.valueOf(model.getSize()-1), stringKey);
                }
            }

            // Select the previous selection, else the pending entry, else the first entry.
            if (selectedPlace != -1 ) {
                list.setSelectedIndex(selectedPlace);
                list.ensureIndexIsVisible(selectedPlace);
            } else {
                if (pendingIndex != -1) {
                    list.setSelectedIndex(pendingIndex);
                    list.ensureIndexIsVisible(pendingIndex);
                } else {
                    list.setSelectedIndex(0);
                }
            }

        } else {
            Object valObj = list.getSelectedValue();
            if (valObj == null) {
                valObj = "";
            }

            // With nothing selected the index is -1, which has no entry, so the key becomes "".
            Object keyObj = displayKeys.get(Integer.valueOf(list.getSelectedIndex()));
            if (keyObj == null) {
                keyObj = "";
            }

            boolean isSessionKey = false;

            // "Swork" gives true and "work", and "P42" gives false and "42". An empty key throws
            // on charAt, which leaves the flag false and the key "".
            try { 
                if (keyObj.toString().charAt(0) == 'S') {
                    isSessionKey = true;
                }
                keyObj = keyObj.toString().substring(1);
            } catch (StringIndexOutOfBoundsException e) {}
            
            // These writes use fixed positions 0, 1 and 2, whatever fieldId was passed.
            ra.setString(0, valObj.toString());
            ra.setString(1, keyObj.toString());
            ra.setBoolean(2, isSessionKey);


        }

    }

}
