/*
 * Describes a list of trace headers whose must-understand, actor and version are read as strings.
 * Entries are added ready-built or from sender and receiver party ids with roles, then looked up
 * or removed by id.
 */
package com.elronor.businessprotocol.ebxml.message;

import com.elronor.businessprotocol.xml.tree.IElement;

import java.util.List;

public interface ITraceHeaderList extends IElement {

    String getSOAPMustUnderstand();

    String getSOAPActor();

    String getVersion();

    void addTraceHeader(ITraceHeader traceHeader);

    void addTraceHeader(IPartyId sender, String senderRole, IPartyId receiver, String receiverRole);

    ITraceHeader getTraceHeader(String id);

    void removeTraceHeader(String id);

    void removeAllTraceHeaders();

    List getTraceHeaders();

    int getReferenceCount();
}
