/*
 * Describes a manifest element holding references. A reference can be added as a typed reference,
 * a dom4j Element or just an id, and then looked up or removed by id.
 */
package com.elronor.businessprotocol.ebxml.message;

import com.elronor.businessprotocol.xml.tree.IElement;

import java.util.List;

import org.dom4j.Element;

public interface IManifest extends IElement
{
    void addReference(IReference ref);

    void addReference(Element elem);

    void addReference(String id);

    IReference getReference(String id);

    void removeReference(String id);

    void removeAllReferences();

    List getReferences();

    String getId();

    void setId(String theDocId);

    int getReferenceCount();

}
