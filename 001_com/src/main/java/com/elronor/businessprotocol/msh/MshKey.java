package com.elronor.businessprotocol.msh;

/**
 * This class is used by MessageServiceHandlerFactory as the key in the HashMap that caches
 * the instantiated messageServiceHandlers
 */    
public class MshKey 
{
    protected String _protocol = null;
    protected String _version = null;
    
    public MshKey( String protocol, String version )
    {
        /* make sure that protocol was not null. version can be null. */
           
        if( protocol == null )
        {
            // Only a null protocol is rejected; an empty protocol is accepted.
            throw new IllegalArgumentException( "protocol is null" );
        }
        
        // uppercase the protocol
        _protocol = protocol.toUpperCase();
        
        // A null version is stored as "", so equals and hashCode never meet null and a null
        // version matches an empty one.
        if( version == null )
        {
            this._version = "";
        }
        else
        {
            this._version = version;
        }
    }
    
    public String getProtocol( )
    {
        return _protocol;
    }

    public String getVersion( )
    {
        return _version;
    }

    public boolean equals( Object obj )
    {
        boolean ret = false;
        
        if ( obj instanceof MshKey )
        {
            if ( ( ( MshKey ) obj ).getProtocol().equals( _protocol )
                 && ( ( MshKey ) obj ).getVersion().equals( _version ) )
            {
                ret = true;
            }
        }
        return ret;
    }

    public int hashCode( )
    {
        // Equal keys have equal fields, so their sums are equal too, keeping this consistent with
        // equals.
        return ( this._protocol.hashCode() + this._version.hashCode() );
    }
}
