/*
 * Describes a sync reply header element with a must-understand flag, SOAP actor, id and version;
 * only the flag and actor are settable.
 */
package com.elronor.businessprotocol.ebxml.message;

import com.elronor.businessprotocol.xml.tree.IElement;

public interface ISyncReply extends IElement
{

    void setSOAPMustUnderstand(boolean val);

    void setSOAPActor(String actor);

    public boolean getSOAPMustUnderstand();

    public String getSOAPActor();

    public String getId();

    public String getVersion();

}
