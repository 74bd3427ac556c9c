/*
 * Filters the rejected-traffic view and, unlike the inbound and outbound filters, builds its own
 * WHERE clause. applyRejectFilter starts from the inherited date criteria. It then matches sender
 * and receiver against the partner and mailbox columns according to the chosen direction, adds the
 * ack criterion, and selects rows ordered by column 3. The source list holds a single empty entry,
 * and both id lists come from the inherited getOptions. reset and refresh copy five values,
 * keeping the direction in reliabilityFilter.
 */
package com.elronor.cybervan.ui.tracker;

import java.util.Vector;

import javax.swing.JFrame;

import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.ui.tracker.config.FilterConfig;
import com.elronor.cybervan.ui.tracker.config.RejectedFilter;
import com.elronor.cybervan.ui.tracker.config.TrackerConfig;

class RejectedRuleFilter extends TrafficFilter {
    
    public RejectedRuleFilter(RunBasePane owner, int ackColumnWidth) {
        super(owner, ackColumnWidth);
    }
    
    public FilterConfig getConfig() {
        return TrackerConfig.getInstance().getRejectedView().getArchiveFilter();
    }
    
    public FilterConfig getDefaultConfig() {
        return TrackerConfig.getInstance().getRejectedView().getRuntimeFilter();
    }
    
    public boolean supportsCustomRange() {
        return true;
    }
    
    public Vector getSourceOptions() {
        Vector v = new Vector();
        // Exactly one choice, an empty string, is offered for the source.
        v.addElement("");
        return v;
    }
    
    public boolean supportsAllRows() {
        return false;
    }
    
    public Vector getAckOptions() {
        return getOptions();
    }
    
    public Vector getDirectionOptions() {
        return getOptions();
    }
    
    public void attach(JFrame owner) {
        reset();
        TrafficFilterDialog fp = new TrafficFilterDialog(owner,
                this, messages.getString("DLG_TRAFFIC_FILTER_REJECTED_TITLE")
                );
        if (fp.showDialog() == 0) {
            getOwner().refresh();
        }
    }
    
    public int countRecords(DbTable table) {
        // The six ids fill applyRejectFilter's parameters in order: time, date, mailbox, partner,
        // direction, ack.
        LongPair range = getDateRange();
        return applyRejectFilter(table,
                range.getFirst(), range.getSecond(), 0x2502, 0x2506, 0x2500, 0x2501, 0x2508, 0x2514);
    }
    
    private int applyRejectFilter(DbTable table,
            long start, long end,
            int timeField,
            int dateField,
            int mailBoxField,
            int partnerField,
            int directionField,
            int ackField) {
        // The builder may already hold conditions after this call, which is why each later step
        // checks isEmpty before adding an and.
        WhereClauseBuilder builder = createCriteria(table, start, end, timeField, dateField);
        String direction = getReliabilityFilter();
        // For inbound, the sender id is matched on the partner column and the receiver id on the
        // mailbox column; the outbound branch swaps the two columns.
        if (collator.equals(direction, TrafficFilterDialog.FILTER_INBOUND_LABEL)) {
            addStringCriterion(builder, getSourceDirection(), partnerField);
            addStringCriterion(builder, getDestinationName(), mailBoxField);
            addRuleAction(builder, direction, directionField);
        } else if (collator.equals(direction, TrafficFilterDialog.FILTER_OUTBOUND_LABEL)) {
            addStringCriterion(builder, getDestinationName(), partnerField);
            addStringCriterion(builder, getSourceDirection(), mailBoxField);
            addRuleAction(builder, direction, directionField);
        } else {
            // both directions: (inbound rules) or (outbound rules)
            if (!builder.isEmpty()) builder.and();
            // Example with sender P1, receiver set to the all label and a non-empty date clause:
            // roughly date and (((partner = P1) and (direction = 0)) or ((mailbox = P1) and
            // (direction = 1))).
            builder.openParen();
            builder.openParen();
            addDirectionalRules(builder, mailBoxField, partnerField, directionField);
            builder.closeParen();
            builder.or();
            builder.openParen();
            addReverseRules(builder, mailBoxField, partnerField, directionField);
            builder.closeParen();
            builder.closeParen();
        }
        // sentFilter, loaded from the config's document type in reset, is the value passed for the
        // ack column.
        addAckCriterion(builder, sentFilter, ackField);
        
        table.setFilter(builder);
        // The filter and order are set before selectAll so that the returned row count reflects
        // them.
        table.setOrderBy(3);
        table.selectAll();
        return table.getRowCount();
    }
    
    private void addDirectionalRules(WhereClauseBuilder builder,
            int mailBoxField,
            int partnerField,
            int directionField
            ) {
        // False right after an open paren, which keeps a group from starting with and.
        boolean stillMore = !builder.endsWithOpenParen();
        
        addAddressRule(builder, getSourceDirection(), partnerField, stillMore);
        // Recomputed so that the second rule is joined with and only when the first rule actually
        // added a condition.
        stillMore = !builder.endsWithOpenParen();
        
        addAddressRule(builder, getDestinationName(), mailBoxField, stillMore);
        
        // Each group ends with its direction condition, 0 here, which joins with and unless the
        // group is still empty.
        addRuleAction(builder, TrafficFilterDialog.FILTER_INBOUND_LABEL, directionField);
    }
    
    private void addReverseRules(WhereClauseBuilder builder,
            int mailBoxField,
            int partnerField,
            int directionField
            ) {
        boolean stillMore = !builder.endsWithOpenParen();
        
        // Same shape as addDirectionalRules with the two ids swapped between columns, then
        // direction 1.
        addAddressRule(builder, getDestinationName(), partnerField, stillMore);
        stillMore = !builder.endsWithOpenParen();
        
        addAddressRule(builder, getSourceDirection(), mailBoxField, stillMore);
        
        addRuleAction(builder, TrafficFilterDialog.FILTER_OUTBOUND_LABEL, directionField);
    }
    
    protected void addAddressRule(WhereClauseBuilder builder,
            String value,
            int address,
            boolean stillMore
            ) {
        // A value equal to the all label adds nothing, so that side of the match is unrestricted.
        if (!isAnyAddress(value)) {
            // The and is skipped on an empty builder or when the caller reports the last token is
            // an open paren.
            if (!builder.isEmpty() && stillMore) {
                builder.and();
            }
            builder.openParen();
            builder.whereEquals(address, value);
            builder.closeParen();
        }
    }
    
    private boolean isAnyAddress(String value) {
        return collator.equals(value, TrafficFilterDialog.FILTER_ALL_LABEL);
    }
    
    
    protected void addRuleAction(WhereClauseBuilder builder,
            String ruleAction,
            int actionField
            ) {
        // The both label adds no direction condition at all.
        if (!collator.equals(ruleAction, TrafficFilterDialog.FILTER_BOTH_LABEL)) {
            // No and right after an open paren, so the condition can open a group.
            if (!builder.isEmpty() && !builder.endsWithOpenParen()) {
                builder.and();
            }
            builder.openParen();
            // rule direction: 0 inbound, 1 outbound
            if (ruleAction.equals(TrafficFilterDialog.FILTER_INBOUND_LABEL)) {
                builder.whereEquals(actionField, 0);
            } else if (ruleAction.equals(TrafficFilterDialog.FILTER_OUTBOUND_LABEL)) {
                builder.whereEquals(actionField, 1);
            }
            builder.closeParen();
        }
    }
    
    public void reset() {
        super.reset();
        RejectedFilter config = (RejectedFilter)getActiveConfig();
        sourceName = config.getControlId();
        sourceDirection = config.getSenderId();
        destinationName = config.getReceiverId();
        // This view keeps a direction in reliabilityFilter instead of a status in ackFilter.
        reliabilityFilter = config.getDirection();
        sentFilter = config.getDocumentType();
    }
    
    public void refresh() {
        super.refresh();
        // Mirrors reset field for field, writing into the same active config.
        RejectedFilter config = (RejectedFilter)getActiveConfig();
        config.setControlId(sourceName);
        config.setSenderId(sourceDirection);
        config.setReceiverId(destinationName);
        config.setDirection(reliabilityFilter);
        config.setDocumentType(sentFilter);
    }
    
}
