/*
 * Supplies only a runtime RejectedFilter for the rejected view, built lazily over a child element
 * and cached.
 */
package com.elronor.cybervan.ui.tracker.config;

import com.elronor.cybervan.ui.config.XmlConfig;

import org.dom4j.Element;

public class RejectedView extends TrackerView {
    public RejectedView(Element element) {
        super(element);
    }

    /**
     * Callers must handle the null from getArchiveFilter, which never builds a filter for this
     * view.
     */
    public FilterConfig getRuntimeFilter() {
        if (this.runtimeFilter == null) {
            this.runtimeFilter = new RejectedFilter(
                               XmlConfig.findOrAddElement(this.element, runtimeFilterTag));
        }
        return this.runtimeFilter;
    }

    // required as part of the abstract specification of the parent class
    public FilterConfig getArchiveFilter() {
        return null;
    }
}
