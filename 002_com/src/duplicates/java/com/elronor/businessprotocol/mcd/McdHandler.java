/*
 * Contract for an MCD handler, which McdHandlerFactory creates by reflection and then fills with
 * the document stream, stylesheets, properties and document factory before handing it out.
 * Implementations hold a message control document and report its version, service and action. They
 * process application document adapters in the outbound or inbound direction, each call returning
 * an adapter.
 */
package com.elronor.businessprotocol.mcd;

import com.elronor.businessprotocol.mcd.document.MessageControlDocument;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ApplicationDocumentFactoryAdapter;
import com.elronor.util.VirtualData;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public interface McdHandler {
    public MessageControlDocument getDocument() throws McdException;
    public void setDocumentFactory(ApplicationDocumentFactoryAdapter factory);
    public ApplicationDocumentFactoryAdapter getDocumentFactory();
    public ProtocolInfo getProtocolInfo();
    public void setDocument(MessageControlDocument document) throws McdException;
    /**
     * McdHandlerFactory calls this only when a document stream was given, after rewinding it;
     * handlers built from a configuration alone never receive a stream from the factory.
     */
    public void setInputStream(InputStream is) throws McdException;
    public void setStylesheets(Hashtable stylesheets) throws McdException;
    public Hashtable getStylesheets();
    /**
     * The factory fills this from Property elements of the applying configuration entries, keyed
     * by the name attribute, with the untrimmed element text as value.
     */
    public void setProperties(Hashtable properties) throws McdException;
    public Hashtable getProperties();
    public InputStream getInputStream();
    public VirtualData getVirtualData();
    public ApplicationDocumentAdapter getDocumentAdapter() throws McdException;
    public void setDocumentAdapter(ApplicationDocumentAdapter adapter) throws McdException;
    public void setOutboundAdapter(ApplicationDocumentAdapter adapter) throws McdException;
    public void setInboundAdapter(ApplicationDocumentAdapter adapter) throws McdException;
    public void writeDocument(ApplicationDocumentAdapter adapter) throws McdException, java.io.IOException;
    public ApplicationDocumentAdapter processOutbound(ApplicationDocumentAdapter adapter) throws McdException, IOException;
    public ApplicationDocumentAdapter processInbound(ApplicationDocumentAdapter adapter) throws McdException, IOException;
    public int getMajorVersion() throws McdException;
    public int getMinorVersion() throws McdException;
    public String getServiceName();
    public String getActionName();
}
