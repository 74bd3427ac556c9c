/*
 * Maps an ebXML version string to the singleton message factory for that version.
 */
package com.elronor.businessprotocol.ebxml.document;

import com.elronor.businessprotocol.ebxml.document.v1.Ebxml1MessageFactory;
import com.elronor.businessprotocol.ebxml.document.v2.Ebxml2MessageFactory;

public class EbxmlMessageFactory
{

    /**
     * The protected constructor keeps callers on the static getInstance.
     */
    protected EbxmlMessageFactory()
    {
    }

    /**
     * Matching is exact: "02.00" or "2.0" selects the version 2 factory and "01.00" or "1.0" the
     * version 1 factory. Any other value, such as "2" or " 2.0", throws, and so does null.
     */
    public static IEbxmlMessageFactory getInstance( String version )
        throws EbxmlMessageFactoryException
    {
        if ( version == null )
        {
            throw new EbxmlMessageFactoryException( "version is null" );
        }
        IEbxmlMessageFactory fac = null;
        if ( "02.00".equals( version )
            || "2.0".equals( version ) )
        {
            fac = Ebxml2MessageFactory.getInstance();
        }
        else if ( "01.00".equals( version )
                 || "1.0".equals( version ) )
        {
            fac = Ebxml1MessageFactory.getInstance();
        }
        else 
        {
            throw new EbxmlMessageFactoryException(
                "Cannot find IEbxmlMessageFactory for version: "
                    + version );
        }
        return fac;
    }
}
