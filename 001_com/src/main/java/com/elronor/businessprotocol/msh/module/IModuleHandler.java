package com.elronor.businessprotocol.msh.module;

import com.elronor.businessprotocol.message.IMessage;
import com.elronor.packager.framework.ApplicationDocumentAdapter;

/**
 * The implementation of module handling specific to any protocol, module content in the MPL. 
 * The user would implement his MPL specific module handling here.
 */
public interface IModuleHandler
{
    /**
     * Methods implementing this interface must provide an implementation of the business logic of
     * processing the module data.
     * 
     * @param moduleDataDoc the document container for module that is defined by the client and a
     * non-null value is required.
     * @param message the message object for the current transaction
     * @return a document container for represents the decorated module data.
     * @exception ModuleHandlerException Thrown when any failure occurs during the handling of the
     * message. The contract requires that if this method throws an exception the implementation is
     * responsible for cleanup such as updating the state of the message exchange. This is the
     * responsibility of the implementation, there will be no attempt by the caller to invoke such a
     * method or do any other type of exception handling when this method callstack unwinds other
     * than to log the failure.
     */
    ApplicationDocumentAdapter handleModule(ApplicationDocumentAdapter moduleDataDoc,
        IMessage message) throws ModuleHandlerException;

}
