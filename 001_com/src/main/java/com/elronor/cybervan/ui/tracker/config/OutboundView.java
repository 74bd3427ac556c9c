/*
 * Supplies the outbound view's runtime and archive filters as OutboundFilter objects over child
 * elements of this view's element.
 */
package com.elronor.cybervan.ui.tracker.config;

import com.elronor.cybervan.ui.config.XmlConfig;

import org.dom4j.Element;

public class OutboundView extends TrackerView {
    public OutboundView(Element element) {
        super(element);
    }

    public FilterConfig getRuntimeFilter() {
        if (this.runtimeFilter == null) {
            this.runtimeFilter = new OutboundFilter(
                               XmlConfig.findOrAddElement(this.element, runtimeFilterTag));
        }
        return this.runtimeFilter;
    }

    /**
     * Built on the first call under the archive tag and cached in the inherited field, kept
     * separate from the runtime filter.
     */
    public FilterConfig getArchiveFilter() {
        if (this.archiveFilter == null) {
            this.archiveFilter = new OutboundFilter(
                               XmlConfig.findOrAddElement(this.element, archiveFilterTag));
        }
        return this.archiveFilter;
    }
}
