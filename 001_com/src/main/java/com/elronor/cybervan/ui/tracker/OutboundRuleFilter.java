/*
 * Defines the filter for the outbound traffic view. It mirrors the inbound filter with two
 * differences: it reads the outbound view of TrackerConfig, and its ack and direction lists swap
 * sources. Here partner names from DbHelper fill the ack list and SettingsStore keys fill the
 * direction list. reset loads five inherited fields from the active OutboundFilter and refresh
 * stores them back. attach resets the fields, shows TrafficFilterDialog, and refreshes the owning
 * pane when the dialog returns 0.
 */
package com.elronor.cybervan.ui.tracker;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;

import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.DbHelper;
import com.elronor.cybervan.helper.SettingsStore;
import com.elronor.cybervan.ui.ProfileEntry;
import com.elronor.cybervan.ui.tracker.config.FilterConfig;
import com.elronor.cybervan.ui.tracker.config.OutboundFilter;
import com.elronor.cybervan.ui.tracker.config.TrackerConfig;

class OutboundRuleFilter extends TrafficFilter {
    
    public OutboundRuleFilter(RunBasePane owner, int ackColumnWidth) {
        super(owner, ackColumnWidth);
    }
    
    public FilterConfig getConfig() {
        // The archive filter comes from getConfig; the runtime filter from getDefaultConfig.
        return TrackerConfig.getInstance().getOutboundView().getArchiveFilter();
    }
    
    public FilterConfig getDefaultConfig() {
        return TrackerConfig.getInstance().getOutboundView().getRuntimeFilter();
    }
    
    public Vector getSourceOptions() {
        Vector options = new Vector();
        // Same four inherited status labels in the same order as the inbound filter.
        options.addElement(ALL_TRAFFIC_LABEL);
        options.addElement(ACKNOWLEDGED_LABEL);
        options.addElement(ACK_NOT_REQUESTED_LABEL);
        options.addElement(NOT_ACKNOWLEDGED_LABEL);
        return options;
    }
    
    public Vector getAckOptions() {
        Vector ids = new Vector();
        Hashtable partners = new Hashtable();
        // ids is read as String partner ids and partners as a map to names; an id absent from the
        // map yields a ProfileEntry with a null name.
        DbHelper.loadNamesInto(ids, partners);
        
        Vector vector = new Vector();
        for (int i = 0; i < ids.size(); i++) {
            String id = (String)ids.elementAt(i);
            vector.addElement(new ProfileEntry((String)partners.get(id), id));
        }
        return vector;
    }
    
    public Vector getDirectionOptions() {
        Vector ids = new Vector();
        Hashtable settings = new Hashtable();
        // SettingsStore keys become ProfileEntry items pairing each looked-up name with its key,
        // kept in the order of ids.
        SettingsStore.loadKeysInto(ids, settings);
        
        Vector vector = new Vector();
        for (int i = 0; i < ids.size(); i++) {
            String id = (String)ids.elementAt(i);
            vector.addElement(new ProfileEntry((String)settings.get(id), id));
        }
        return vector;
    }
    
    public void attach(JFrame owner) {
        // Resets from the stored config so that the dialog never shows stale field values.
        reset();
        TrafficFilterDialog fp = new TrafficFilterDialog(owner,
                this, messages.getString("DLG_TRAFFIC_FILTER_OUTBOUND_TITLE")
                );
        // The pane is refreshed only on a 0 result.
        if (fp.showDialog() == 0) {
            getOwner().refresh();
        }
    }
    
    public int countRecords(DbTable table) {
        LongPair range = getDateRange();
        // The six outbound column ids reach addCriteria by position together with the date range
        // bounds.
        return addCriteria(table, range.getFirst(), range.getSecond(), 0x1701, 0x1706, 0x1708, 0x170A, 0x1700, 0x1702);
    }
    
    public void reset() {
        super.reset();
        OutboundFilter config = (OutboundFilter)getActiveConfig();
        sourceName = config.getControlId();
        sourceDirection = config.getSenderId();
        destinationName = config.getReceiverId();
        ackFilter = config.getStatus();
        // sentFilter takes the document type and ackFilter the status, the same mapping refresh
        // reverses.
        sentFilter = config.getDocumentType();
    }
    
    public void refresh() {
        super.refresh();
        // Field-to-setter pairs must stay in step with reset, or saved filters reload into the
        // wrong fields.
        OutboundFilter config = (OutboundFilter)getActiveConfig();
        config.setControlId(sourceName);
        config.setSenderId(sourceDirection);
        config.setReceiverId(destinationName);
        config.setStatus(ackFilter);
        config.setDocumentType(sentFilter);
    }
     
}
