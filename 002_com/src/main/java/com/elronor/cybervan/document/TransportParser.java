/*
 * Specializes COPParser's HTTP transport parsing. The plain HTTP list keeps only entries whose
 * method is PUT, reading credentials, double MIME wrapping, socket security and firewall. The CI
 * list takes every CI transport element plus each plain HTTP entry whose method is POST, parsed
 * the CI way. Both methods return null rather than an empty list when nothing qualifies, and the
 * four constructors only pass their arguments on to COPParser.
 */
package com.elronor.cybervan.document;

import com.elronor.idk.profile.cop.COPConstant;
import com.elronor.idk.profile.cop.COPParser;
import com.elronor.idk.profile.cop.HTTPTransport;
import com.elronor.idk.profile.cop.HTTPTransport_CI;

import java.util.LinkedList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * The TransportParser class contains COP Transport parsing 
 * customizations. 
 */
public class TransportParser extends COPParser
{
    public TransportParser(Document doc)
    {
        super(doc);
    }

    public TransportParser(Document doc, String clientId)
    {
        super(doc, clientId);
    }

    public TransportParser(Element element)
    {
        super(element);
    }

    public TransportParser(Element element, String clientId)
    {
        super(element, clientId);
    }
    
    protected List parseHTTPTransport( Element element, Namespace namespace )
    {
        List processors = new LinkedList();
        List children = getChildren( element, COPConstant.HTTP_TRANSPORT, 
            namespace );
        // Entries whose METHOD text does not match COPConstant.PUT, including entries with no
        // METHOD child, contribute nothing here.
        for( int d = 0; d < children.size(); d++)
        {
            Element childElement = (Element)children.get(d);                        
            String type = getChildText( childElement, COPConstant.METHOD, namespace );
        
            if ( COPConstant.PUT.equals( type ) )
            {
                HTTPTransport transport 
                    = new HTTPTransport();
                parseTransport(transport, childElement, namespace);
                
                transport.setUrl(
                    getChildText( childElement, COPConstant.URL, namespace ) );
                transport.setUserName( 
                    getChildText( childElement, COPConstant.USERNAME, namespace ) );
                transport.setPassword(
                    getChildText( childElement, COPConstant.PASSWORD, namespace ) );
                // The method is set from the constant rather than from the parsed text.
                transport.setMethod(COPConstant.PUT.getValue());
                transport.setDoubleMimeWrapped( 
                    getChildBoolean( childElement, COPConstant.DOUBLE_MIME_WRAPPED, 
                        namespace ) );
                
                transport.setSocketSecurity( 
                    parseSocketSecurity( childElement, namespace) );
                transport.setFirewall( 
                    parseFirewall( childElement, namespace ) );
                    
                processors.add(transport);
            }
        }

        if (processors.isEmpty())
            return null;
        return processors;   
    }
    
    protected List parseHTTPTransport_Ci( Element element, Namespace namespace )
    {
        List processors = new LinkedList();
        List children = getChildren( element, COPConstant.HTTP_TRANSPORT_CI, 
            namespace );
        for( int d = 0; d < children.size(); d++)
        {
            Element childElement = (Element)children.get(d);    
            HTTPTransport_CI ci = parseCiTransport(childElement, namespace);                    
            processors.add(ci);
        }
                
        // CI elements fill the list first, followed by POST-method HTTP entries in document order;
        // a POST entry therefore never appears in the PUT list.
        children = getChildren( element, COPConstant.HTTP_TRANSPORT, namespace );
        for( int d = 0; d < children.size(); d++)
        {
            Element childElement = (Element)children.get(d);                        
            String type = getChildText( childElement, COPConstant.METHOD, namespace );
        
            // POST transports are parsed as CI transports as well
            if ( COPConstant.POST.equals( type ) )
            {
                HTTPTransport_CI ci = parseCiTransport(childElement, namespace);
                processors.add(ci);
            }
        }

        if (processors.isEmpty())
            return null;
        return processors;   
    }    
    
    /**
     * Shared by both CI sources. It reads only the common transport fields, the URL, socket
     * security and firewall, so any user name or password in the element is ignored.
     */
    protected HTTPTransport_CI parseCiTransport(Element element, Namespace namespace) 
    {
        HTTPTransport_CI transport = new HTTPTransport_CI();
        // parse common attributes
        parseTransport(transport, element, namespace); 
        
        transport.setUrl(
            getChildText( element, COPConstant.URL, namespace ) );

        transport.setSocketSecurity( 
            parseSocketSecurity( element, namespace ) );
        transport.setFirewall( 
            parseFirewall( element, namespace ) );

        return transport;
    }
}
