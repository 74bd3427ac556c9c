/*
 * Specializes McdHandlerException for the ebXML MCD package; each constructor forwards to the
 * superclass, and the forms without a message pass an empty string instead.
 */
package com.elronor.businessprotocol.ebxml.mcd;

import com.elronor.businessprotocol.mcd.McdHandlerException;

public class EbxmlMcdHandlerException extends McdHandlerException
{

    public EbxmlMcdHandlerException()
    {
        super("");
    }

    public EbxmlMcdHandlerException(String s)
    {
        super(s);
    }

    public EbxmlMcdHandlerException(String s, Throwable e)
    {
        super(s, e);
    }

    public EbxmlMcdHandlerException(Throwable e)
    {
        super("", e);
    }

}
