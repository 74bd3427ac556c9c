/*
 * Holds a SOAP module's name, version and optional handler, built either from explicit values or
 * from a configuration entry whose handler class is named as a string and created by reflection.
 */
package com.elronor.businessprotocol.ebxml.msh.handler;

import com.elronor.businessprotocol.ebxml.msh.module.ModuleException;
import com.elronor.businessprotocol.msh.config.document.SOAPModule;
import com.elronor.businessprotocol.msh.module.IModuleHandler;

public class Module {
    protected String _name = null;
    protected String _version = null;
    protected IModuleHandler _handler = null;

    public Module (String name, String version, IModuleHandler handler) {
        setName(name);
        setVersion(version);
        setHandler(handler);
    }

    /**
     * A null entry leaves every field null, and a null handler class name leaves only the handler
     * null, so neither case throws.
     */
    public Module(SOAPModule mod) throws ModuleException {
        if (mod != null) {
            setName(mod.getName());
            setVersion(mod.getVersion());
            String handlerClass = mod.getHandler();
            if (handlerClass != null) {
                IModuleHandler handler = null;
                try {
                    // Needs a class with an accessible no-argument constructor; a missing class, a
                    // failed construction or a class that is not an IModuleHandler all end as a
                    // ModuleException naming the class.
                    handler = (IModuleHandler)Class.forName(handlerClass).newInstance();
                    setHandler(handler);
                } catch (Exception e) {
                    throw new ModuleException("cannot create instance of IModuleHandler: " + handlerClass);
                }
            }

        }
    }
    public void setName(String n) {
        _name = n;
    }
    public String getName() {
        return _name;
    }
    public void setVersion(String v) {
        _version = v;
    }
    public String getVersion() {
        return _version;
    }
    public void setHandler(IModuleHandler h) {
        _handler = h;
    }
    public IModuleHandler getHandler() {
        return _handler;
    }
}
