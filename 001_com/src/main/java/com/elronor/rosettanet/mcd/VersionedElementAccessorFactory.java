package com.elronor.rosettanet.mcd;

import com.elronor.businessprotocol.mcd.McdException;
import com.elronor.businessprotocol.mcd.document.McdDocument;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.rosettanet.util.PipUtil;

import java.util.List;

/**
 * This factory is used to create ElementAccessors based on the version of RNIF
 * contained in the packaging protocol used by a message.
 */
public class VersionedElementAccessorFactory implements RnifConstants
{
    /**
     * One shared factory, created lazily on the first getInstance call; the private constructor
     * blocks other instances.
     */
    private static VersionedElementAccessorFactory instance;
    
    public static VersionedElementAccessorFactory getInstance()
    {
        if (instance == null)
        {
            instance = new VersionedElementAccessorFactory();
        }
        
        return instance;
    }
    
    private VersionedElementAccessorFactory()
    {        
    }
    
    /**
     * Method that will return an ElementAccessor based on the version
     * of the packaging protocol that the document is using.
     * 
     * @param document 
     * @return ElementAccessor
     */
    public ElementAccessor createAccessor(McdDocument document)
        throws McdException
    {
        // Defaults to a non-validating accessor.
        return createAccessor(document, false);
    }

    /**
     * Method that will return an ElementAccessor based on the version
     * of the packaging protocol that the document is using.
     * 
     * @param document 
     * @param validating <code>true</code> if validation is to be performed
     * @return ElementAccessor
     */
    public ElementAccessor createAccessor(McdDocument document, boolean validating)
        throws McdException
    {
        // Contents come from the manifest's message content infos, wrapped as a
        // MessageContentList. The document's packaging protocol version picks the accessor type.
        List contentInfos = document.getManifestInfo().getMessageContentInfos();
        return createAccessor(document.getPackagingProtocolVersion(),
            new MessageContentList(contentInfos), validating);
    }
    
    /**
     * Method that will return an ElementAccessor based on the version
     * of the packaging protocol that the document is using.
     * 
     * @param document 
     * @return ElementAccessor
     */
    public ElementAccessor createAccessor(ApplicationDocumentAdapter document)
        throws McdException
    {
        try
        {
            // DocumentAccessException is wrapped, so callers deal only with McdException.
            return createAccessor(document.getPackagingVersion(), document.getContents());
        }
        catch (DocumentAccessException dae)
        {
            throw new McdException("Error getting document contents", dae);
        }
    }

    /**
     * Method that will return an ElementAccessor based on the version
     * of the packaging protocol.
     * 
     * @param version  packaging protocol version
     * @param contents content parts of the message
     * @return ElementAccessor
     */
    public ElementAccessor createAccessor(String version, ContentList contents)
        throws McdException
    {
        // Defaults to a non-validating accessor.
        return createAccessor(version, contents, false);
    }

    /**
     * Method that will return an ElementAccessor based on the version
     * of the packaging protocol.
     * 
     * @param version    packaging protocol version
     * @param contents   content parts of the message
     * @param validating <code>true</code> if validation is to be performed
     * @return ElementAccessor
     */
    public ElementAccessor createAccessor(String version, ContentList contents, boolean validating)
        throws McdException
    {
        ElementAccessor accessor = null;

        // The version is normalised by PipUtil first. Only "1.1" and "2.0" are accepted; any other
        // result throws McdException naming the normalised value.
        version = PipUtil.getRnifVersion(version);
        if (version.equals("1.1"))
        {
            accessor = new RnifMessageReader(contents, validating);
        }
        else if (version.equals("2.0"))
        {
            accessor = new Rnif20ElementAccessor(contents, validating);
        }
        else
        {
            throw new McdException("Could not find ElementAccessor for version: " + version);
        }

        return accessor;
    }

}
