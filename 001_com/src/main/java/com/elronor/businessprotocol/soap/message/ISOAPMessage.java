package com.elronor.businessprotocol.soap.message;

import com.elronor.businessprotocol.message.IMessage;
import com.elronor.businessprotocol.xml.tree.IDocument;

/**
 * SOAP message as a document. Body reading is not part of this interface. In SOAPMessage the
 * setters ignore a null argument.
 */
public interface ISOAPMessage 
    extends IDocument, IMessage
{
    /**
     * Retrieves the SOAP Envelope contained in the SOAP message.
     * @return SOAPEnvelope
     */
    public IEnvelope getSoapEnvelope();
    
    /**
     * Retrieves the SOAP Header contained in the SOAP message.
     * @return SOAPHeader
     */
    public IHeader getSoapHeader();
    
    /**
     * Sets the entire SOAPEnvelope
     * @param env - Envelope object to clear, create and write to the message
     */
    public void setSoapEnvelope( IEnvelope env );
    
    /**
     * Sets the SOAP header in the SOAP message
     * @param header - - Header object to clear, create and write to the message envelope
     */
    public void setSoapHeader( IHeader header );
    
    /**
     * Sets the SOAP body in the SOAP message
     * @param body - Body object to clear, create and write to the message envelope
     */
    public void setSoapBody( IBody body );
}
