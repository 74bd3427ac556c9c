/*
 * Supplies the event view's runtime and archive filters as EventFilter objects over child elements
 * of this view's element.
 */
package com.elronor.cybervan.ui.tracker.config;

import com.elronor.cybervan.ui.config.XmlConfig;

import org.dom4j.Element;

public class EventView extends TrackerView {

    public EventView(Element element) {
        super(element);
    }

    /**
     * Created on the first call and cached, so every later reader edits the same EventFilter
     * instance and XML element.
     */
    public FilterConfig getRuntimeFilter() {
        if (this.runtimeFilter == null) {
            this.runtimeFilter = new EventFilter(
                               XmlConfig.findOrAddElement(this.element, runtimeFilterTag));
        }
        return this.runtimeFilter;
    }

    public FilterConfig getArchiveFilter() {
        if (this.archiveFilter == null) {
            this.archiveFilter = new EventFilter(
                               XmlConfig.findOrAddElement(this.element, archiveFilterTag));
        }
        return this.archiveFilter;
    }
}
