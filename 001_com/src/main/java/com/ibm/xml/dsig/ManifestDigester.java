package com.ibm.xml.dsig;

import com.ibm.dom.util.DOMUtil;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import org.w3c.dom.Element;

public class ManifestDigester extends SignatureContext {
    
    /**
    Digest references in the supplied Manifest and return the same
    Manifest with digests substituted in <code>DigestValue</code>
    elements.
    */
    public Element digestManifest(Element manifest) throws XSignatureException {

        this.signature = null;
        this.owner = manifest;

        try {
            return digestReferences(this);
        }
        catch (Exception e) {
            throw new XSignatureException(e);
        }
    }
    

    /**
     * Walk the child elements of the owner element and substitute the
     * digest of each <code>Reference</code> element with its calculated
     * value.
     *
     * <p>
     * This method modifies the owned element's contents!
     */
    protected Element digestReferences(SignatureContext context)
    throws SignatureStructureException, TransformException,
           IOException, NoSuchAlgorithmException, NoSuchProviderException
    {
        Element child;
        int index = 0;
        
        child = DOMUtil.getFirstChildElement(context.getOwnerElement());
        
        while (child != null) {
            if (XSignature.isDsigElement(child, "Reference")) {
                ReferenceProcessor.substDigest(context, child, index++);
            }
            child = DOMUtil.getNextElement(child);
        }
        
        return context.getOwnerElement();
    }
}
