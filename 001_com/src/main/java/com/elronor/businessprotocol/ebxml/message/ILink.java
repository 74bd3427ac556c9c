/*
 * Describes a Link element, with its element and attribute names held as constants; only href has
 * accessor methods.
 */
package com.elronor.businessprotocol.ebxml.message;

import com.elronor.businessprotocol.xml.tree.IElement;

public interface ILink extends IElement {
    public static final String LINK_ELEM            = "Link";
    public static final String TYPE_ATTR            = "type";
    public static final String HREF_ATTR            = "href";

    void setHref(String href);

    String getHref();
}
