package com.elronor.rosettanet.mcd;

import com.elronor.businessprotocol.mcd.McdException;
import com.elronor.businessprotocol.mcd.document.McdDocument;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.DocumentAccessException;

import java.util.List;

/**
 * Creates PipDocument instances by taking in data provided by Packager or decrypted and parsed
 * data. The factory knows which Java class to use to select the appropriate PipDocument
 * implementation.
 */
public class PipDocumentFactory 
        implements RosettaNetConstants {
    
    /** Singleton instance. */
    private static PipDocumentFactory instance;

    /**
     * Retrieve the singleton instance.
     * @return PipDocumentFactory singleton instance.
     */
    public static PipDocumentFactory getInstance() {
        // Created on the first call. The factory holds no state of its own, so every caller shares
        // one instance.
        if (instance == null) {
            instance = new PipDocumentFactory();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain a factory.
     */
    private PipDocumentFactory() {
    }
  
    /**
     * Create an instance based on the Document provided by the MCD
     * parsing.
     * @param doc The MCD Document which represents the parsed MCD data.
     * @return PipDocument instance
     * @throws McdException If the instance cannot be created.
     */
    public PipDocument createFromDocument(McdDocument doc) 
            throws McdException {
            
        List entries = doc.getManifestInfo().getMessageContentInfos();
        // The manifest entries are wrapped as a content list, so MCD data goes through the same
        // version dispatch as Packager contents.
        return createFromContents(doc.getPackagingProtocolVersion(), 
                new McdContentList(entries));
    }

    /**
     * Create an instance based on the ApplicationDocumentAdapter provided 
     * by Packager.
     * @param version String containing the RosettaNet version.
     * @param ada ApplicationDocumentAdapter containing messages.
     * @return PipDocument instance
     * @throws McdException If the document contents cannot be read.
     */
    public PipDocument createFromAdapter(String version, ApplicationDocumentAdapter ada) 
            throws McdException {
            
        try {
            return createFromContents(version, ada.getContents());
        } catch (DocumentAccessException ex) {
            // The cause is kept, so the original access error stays in the exception chain.
            throw new McdException("Error getting document contents", ex);
        }
    }
    
    /**
     * 
     * Create an instance based on the ContentList provided.
     * 
     * @param version The version identifying the type of document.
     * @param contents The contents of the document.
     * @return PipDocument instance.
     * @throws McdException If the instance cannot be created.
     * @throws IllegalArgumentException If the version is neither 1.1 nor 2.0.
     */
    public PipDocument createFromContents(String version, ContentList contents) 
        throws McdException {
        
        PipDocument result;
        
        // Exact string match, and a null version is safe here. "2.0.1", " 2.0" or null all fall
        // through to the exception.
        if ("1.1".equals(version)) {
            result = new RosettaNetPipContent(contents);
        } else if ("2.0".equals(version)) {
            result = new PipDocumentV20(contents);
        } else { 
            // This is unchecked, so a caller that catches only McdException will not handle an
            // unknown version.
            throw new IllegalArgumentException("Invalid version: " + version);
        }

        return result;
    }

}
