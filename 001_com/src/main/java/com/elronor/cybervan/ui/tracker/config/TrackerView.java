/*
 * Base for the tracker views: it wraps a view's XML element, lazily builds its column settings,
 * and leaves subclasses to build runtime and archive filters of their own type over the
 * RuntimeFilter and ArchiveFilter children.
 */
package com.elronor.cybervan.ui.tracker.config;

import com.elronor.cybervan.ui.config.ColumnConfigList;
import com.elronor.cybervan.ui.config.XmlConfig;

import org.dom4j.Element;

abstract class TrackerView {
    protected Element element;

    /**
     * Cached on first use; subclasses fill the two filter fields the same way.
     */
    protected ColumnConfigList tableInfo;
    protected FilterConfig runtimeFilter;
    protected FilterConfig archiveFilter;

    private final static String tableInfoTag = "TableInfo";
    protected final static String runtimeFilterTag = "RuntimeFilter";
    protected final static String archiveFilterTag = "ArchiveFilter";

    public TrackerView(Element element) {
        this.element = element;
    }


    public ColumnConfigList getTableInfo() {
        if (tableInfo == null) {
            tableInfo = new ColumnConfigList(XmlConfig.findOrAddElement(element, tableInfoTag));
        }
        return tableInfo;
    }

    public abstract FilterConfig getRuntimeFilter();

    public abstract FilterConfig getArchiveFilter();
}
