/*
 * Supplies the transaction view's runtime and archive filters as TransactionFilter objects over
 * child elements of this view's element.
 */
package com.elronor.cybervan.ui.tracker.config;

import com.elronor.cybervan.ui.config.XmlConfig;

import org.dom4j.Element;

public class TransactionView extends TrackerView {

    public TransactionView(Element element) {
        super(element);
    }

    /**
     * Built once and cached; the archive getter repeats this under its own tag, so the two filters
     * keep separate values.
     */
    public FilterConfig getRuntimeFilter() {
        if (this.runtimeFilter == null) {
            this.runtimeFilter = new TransactionFilter(
                               XmlConfig.findOrAddElement(this.element, runtimeFilterTag));
        }
        return this.runtimeFilter;
    }

    public FilterConfig getArchiveFilter() {
        if (this.archiveFilter == null) {
            this.archiveFilter = new TransactionFilter(
                               XmlConfig.findOrAddElement(this.element, archiveFilterTag));
        }
        return this.archiveFilter;
    }
}
