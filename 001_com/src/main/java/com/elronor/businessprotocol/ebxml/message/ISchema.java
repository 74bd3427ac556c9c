/*
 * Describes a schema element that records a location and a version as strings.
 */
package com.elronor.businessprotocol.ebxml.message;

import com.elronor.businessprotocol.xml.tree.IElement;

public interface ISchema extends IElement {

    void setLocation(String location);

    String getLocation();

    void setVersion(String version);

    public String getVersion();

}
