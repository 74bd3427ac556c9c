/*
 * Defines the ebxml.mcd package's own McdException, which extends the shared mcd McdException and
 * passes each constructor's message and cause on to its superclass.
 */
package com.elronor.businessprotocol.ebxml.mcd;

public class McdException
    extends com.elronor.businessprotocol.mcd.McdException {

    public McdException()
    {
        super("");
    }
    
    public McdException(String aMessage)
    {
        super(aMessage);
    }
    
    public McdException(String aMessage, Throwable aDetail)
    {
        super(aMessage, aDetail);
    }
    
    public McdException(Throwable aDetail)
    {
        super("", aDetail);
    }

}
