/*
 * Describes a status request element carrying its id, version and a referenced message id.
 */
package com.elronor.businessprotocol.ebxml.message;

import com.elronor.businessprotocol.xml.tree.IElement;

public interface IStatusRequest extends IElement
{

    void setId(String id);

    String getId();

    String getVersion();

    void setRefToMessageId(String messageId);

    String getRefToMessageId();

}
