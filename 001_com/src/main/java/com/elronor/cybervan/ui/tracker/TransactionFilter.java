/*
 * Filters the transaction view. Four string fields hold the partner, control id, source and status
 * choices; reset loads them from the active config and refresh writes them back. attach resets the
 * fields, opens PartnerPanel on this object and refreshes the owning pane on a 0 result.
 * countRecords caps rows with getStatus and ANDs the date bounds and each non-empty field into a
 * WHERE clause on fixed columns. It then selects rows ordered by column 1 and returns their count.
 */
package com.elronor.cybervan.ui.tracker;

import java.text.Collator;

import javax.swing.JFrame;

import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.ui.tracker.config.FilterConfig;
import com.elronor.cybervan.ui.tracker.config.TrackerConfig;

class TransactionFilter extends TrackerFilter implements TrackerWindow {
    
    /**
     * Read from the message bundle once, when the class is loaded.
     */
    public static final String ALL_LABEL = messages.getString("DLG_TRANSACTIONS_FILTER_ALL");
    
    /**
     * Config mapping: nameFilter is the partner id, hostFilter the control id, pathFilter the
     * source and methodFilter the status.
     */
    private String nameFilter;
    private String hostFilter;
    private String pathFilter;
    private String methodFilter;
    
    public TransactionFilter(RunBasePane owner, int ackColumnWidth) {
        super(owner, ackColumnWidth);
    }
    
    public FilterConfig getConfig() {
        return TrackerConfig.getInstance().getTransactionView().getArchiveFilter();
    }
    
    public FilterConfig getDefaultConfig() {
        return TrackerConfig.getInstance().getTransactionView().getRuntimeFilter();
    }
    
    public void attach(JFrame owner) {
        reset();
        PartnerPanel fp = new PartnerPanel(owner, this);
        if (fp.showDialog() == 0) {
            getOwner().refresh();
        }
    }
    
    public void reset() {
        super.reset();
        // The config type is written fully qualified because its simple name is the same as this
        // class.
        com.elronor.cybervan.ui.tracker.config.TransactionFilter filter =
                (com.elronor.cybervan.ui.tracker.config.TransactionFilter)getActiveConfig();
        nameFilter = filter.getPartnerId();
        hostFilter = filter.getControlId();
        pathFilter = filter.getSource();
        methodFilter = filter.getStatus();
    }
    
    public void refresh() {
        super.refresh();
        com.elronor.cybervan.ui.tracker.config.TransactionFilter filter =
                (com.elronor.cybervan.ui.tracker.config.TransactionFilter)getActiveConfig();
        filter.setPartnerId(nameFilter);
        filter.setControlId(hostFilter);
        filter.setSource(pathFilter);
        filter.setStatus(methodFilter);
    }
    
    public final String getNameFilter() {
        return nameFilter;
    }
    
    public final void setNameFilter(String nameFilter) {
        // A blank name is stored as AlertsFilterDialog's all label, so the field is never left
        // blank by this setter.
        this.nameFilter = isBlank(nameFilter) ? AlertsFilterDialog.ALL_LABEL : nameFilter;
    }
    
    public final String getHostFilter() {
        return hostFilter;
    }
    
    public final void setHostFilter(String hostFilter) {
        // Host, path and method are stored unchanged; countRecords skips them while isBlank is
        // true, so blank means no restriction.
        this.hostFilter = hostFilter;
    }
    
    public final String getPathFilter() {
        return pathFilter;
    }
    
    public final void setPathFilter(String pathFilter) {
        this.pathFilter = pathFilter;
    }
    
    public final String getMethodFilter() {
        return methodFilter;
    }
    
    public final void setMethodFilter(String methodFilter) {
        this.methodFilter = methodFilter;
    }
    
    public int countRecords(DbTable table) {
        LongPair range = getDateRange();
        long start = range.getFirst();
        long end = range.getSecond();
        // A fresh Collator for the default locale is used for the all-label comparison below.
        Collator collator = Collator.getInstance();
        // getStatus supplies the row cap for this query.
        table.setMaxRows(getStatus());
        // A new builder starts empty, so the first condition added gets no leading and.
        WhereClauseBuilder builder = new WhereClauseBuilder(table);
        // A bound of 0 means open; with start 0 and end E only the upper bound on column 0x3100 is
        // added.
        if (start != 0l) {
            if (!builder.isEmpty()) {
                builder.and();
            }
            builder.openParen();
            // Both bounds use the same column and are inclusive.
            builder.whereGreaterOrEqual(0x3100, start);
            builder.closeParen();
        }
        if (end != 0l) {
            if (!builder.isEmpty()) {
                builder.and();
            }
            builder.openParen();
            builder.whereLessOrEqual(0x3100, end);
            builder.closeParen();
        }
        // The name is compared with PartnerPanel's all label; any other value must match exactly.
        if (!collator.equals(nameFilter, PartnerPanel.ALL_LABEL)) {
            if (!builder.isEmpty()) {
                builder.and();
            }
            builder.openParen();
            builder.whereEquals(0x3101, nameFilter);
            builder.closeParen();
        }
        if (!isBlank(hostFilter)) {
            if (!builder.isEmpty()) {
                builder.and();
            }
            builder.openParen();
            builder.whereEquals(0x3105, hostFilter);
            builder.closeParen();
        }
        if (!isBlank(pathFilter)) {
            if (!builder.isEmpty()) {
                builder.and();
            }
            builder.openParen();
            builder.whereEquals(0x3103, pathFilter);
            builder.closeParen();
        }
        if (!isBlank(methodFilter)) {
            if (!builder.isEmpty()) {
                builder.and();
            }
            builder.openParen();
            builder.whereEquals(0x3102, methodFilter);
            builder.closeParen();
        }
        // The filter and order are applied before selectAll so that the count covers only matching
        // rows.
        table.setFilter(builder);
        table.setOrderBy(1);
        table.selectAll();
        return table.getRowCount();
    }
    
}
