/*
 * Describes a manifest reference element with type, id, href and role strings, a schema child, and
 * a description that carries a language.
 */
package com.elronor.businessprotocol.ebxml.message;

import com.elronor.businessprotocol.xml.tree.IElement;

public interface IReference extends IElement
{

    void setType(String type);

    String getType();

    void setId(String id);

    String getId();

    void setHref(String href);

    String getHref();

    void setRole(String role);

    String getRole();

    void setSchema(ISchema schemaElem);

    public ISchema getSchema();

    void setDescription(String descrip, String lang);

    public String getDescription();

    public String getDescriptionLang();

}
