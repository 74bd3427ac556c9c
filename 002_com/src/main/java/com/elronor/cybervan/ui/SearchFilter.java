package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DbQuery;

import javax.swing.JFrame;

/*
Design overview:
  - SearchFilter impls need to provide the following exported routines:
    showDialog
    getMode
    load
    save
    buildQuery
    getStartDateKey
    getEndDateKey
    getMaxRecordsKey
    isFiltered
*/
public interface SearchFilter
{
    /**
     * Mode values. The filters here take a mode in their constructor, and TransactionsFilter
     * passes getMode() to its query.
     */
    public static final int MODE_ALL = 0;
    public static final int MODE_CUSTOM = 1;


    // Pop up a dialog box that lets the user set the searching parameters where appropriate.
    // The implementation of this method needs to call load() so as to update all parameters
    // from the core property store.
    public void showDialog(JFrame frame);

    // Retrieve the current mode.
    public int getMode();

    // Load state from the core prprety store.
    public void load();

    // save state to the core property store.
    public void save();

    // Given a DB query, build an appropriate DB query for the log pane.
    public int buildQuery(DbQuery query);

    // What's the key used in the prop store that gets this value?
    public String getStartDateKey();

    // What's the key used in the prop store that gets this value?
    public String getEndDateKey();

    // What's the key used in the prop store that gets this value?
    public String getMaxRecordsKey();

    // Is any filter active?
    public boolean isFiltered();

}
