package com.elronor.businessprotocol.msh.builder;

import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ApplicationDocumentFactoryAdapter;
import com.elronor.packager.framework.ContentAdapter;

/**
 * <P>Description: The interface for classes that build message headers for messages.  A
 * class implementing this interface understands how to take a
 * <code>ContentAdapter</code> instance and applying whatever rules it
 * defines for generating an <code>ApplicationDocumentAdapter</code>
 * containing the necessary header information for the protocol that it
 * represents.
 * </p>
 */
public interface IMessageBuilder 
{
    /**
     * Builds a protocol-specific document using rules known to the
     * builder and data contained within the given <code>
     * ContentAdapter</code> parameter.  The resulting document is then
     * used to decorate the given <code>ApplicationDocumentAdapter</code>
     * parameter with header information specific to the protocol
     * supported by the builder.
     *
     * @exception MessageBuilderException if an error occurs
     */
    public void buildMessage(ContentAdapter adapter, ApplicationDocumentAdapter appDocAdapter)
        throws MessageBuilderException;
    
    /**
     * Builds a protocol-specific error message indicated by the given 
     * <code>ApplicationDocumentAdapter</code> parameter.
     *
     * @exception MessageBuilderException if an error occurs
     */
    public ApplicationDocumentAdapter buildErrorMessage(ApplicationDocumentFactoryAdapter factoryAdapter, ApplicationDocumentAdapter origAppDocAdapter)
        throws MessageBuilderException;
    
}
