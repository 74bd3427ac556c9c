/*
 * Supplies the audit view's runtime and archive filters as UserFilter objects over child elements
 * of this view's element.
 */
package com.elronor.cybervan.ui.tracker.config;

import com.elronor.cybervan.ui.config.XmlConfig;

import org.dom4j.Element;

public class AuditView extends TrackerView {

    public AuditView(Element element) {
        super(element);
    }

    /**
     * Built lazily and cached; the archive getter does the same under the archive tag, so the two
     * filters live in separate child elements and never share values.
     */
    public FilterConfig getRuntimeFilter() {
        if (this.runtimeFilter == null) {
            this.runtimeFilter = new UserFilter(
                               XmlConfig.findOrAddElement(this.element, runtimeFilterTag));
        }
        return this.runtimeFilter;
    }

    public FilterConfig getArchiveFilter() {
        if (this.archiveFilter == null) {
            this.archiveFilter = new UserFilter(
                               XmlConfig.findOrAddElement(this.element, archiveFilterTag));
        }
        return this.archiveFilter;
    }
}
