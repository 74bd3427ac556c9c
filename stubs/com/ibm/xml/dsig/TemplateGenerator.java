/*
 * Stand-in for TemplateGenerator of the IBM XML Security Suite (com.ibm.xml.dsig), which no
 * registry serves. Builds the ds:Signature template (SignedInfo with its references, an empty
 * SignatureValue) that SignatureContext.sign() later fills in.
 */
package com.ibm.xml.dsig;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TemplateGenerator {

    private Document doc;
    private String digestAlgorithm;
    private String canonicalizationAlgorithm;
    private String signatureAlgorithm;
    private String prefix = "ds";
    private Vector references = new Vector();

    public TemplateGenerator(Document doc, String digestAlgorithm,
                             String canonicalizationAlgorithm, String signatureAlgorithm) {
        this.doc = doc;
        this.digestAlgorithm = digestAlgorithm;
        this.canonicalizationAlgorithm = canonicalizationAlgorithm;
        this.signatureAlgorithm = signatureAlgorithm;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public Reference createReference(String uri) {
        return new Reference(uri, digestAlgorithm);
    }

    public void addReference(Reference reference) {
        references.addElement(reference);
    }

    /**
     * A new ds:Signature element of the document, not yet inserted anywhere.
     */
    public Element getSignatureElement() {
        Element signature = create(doc, prefix, "Signature");
        signature.setAttributeNS("http://www.w3.org/2000/xmlns/",
            (prefix == null || prefix.length() == 0) ? "xmlns" : "xmlns:" + prefix,
            XSignature.XMLDSIG_NAMESPACE);
        Element signedInfo = create(doc, prefix, "SignedInfo");
        signature.appendChild(signedInfo);
        Element c14n = create(doc, prefix, "CanonicalizationMethod");
        c14n.setAttribute("Algorithm", canonicalizationAlgorithm);
        signedInfo.appendChild(c14n);
        Element sigMethod = create(doc, prefix, "SignatureMethod");
        sigMethod.setAttribute("Algorithm", signatureAlgorithm);
        signedInfo.appendChild(sigMethod);
        for (int i = 0; i < references.size(); i++) {
            Reference ref = (Reference) references.elementAt(i);
            Element refElem = create(doc, prefix, "Reference");
            if (ref.uri != null) {
                refElem.setAttribute("URI", ref.uri);
            }
            if (!ref.transforms.isEmpty()) {
                Element transforms = create(doc, prefix, "Transforms");
                for (int t = 0; t < ref.transforms.size(); t++) {
                    Object o = ref.transforms.elementAt(t);
                    if (o instanceof Element) {
                        transforms.appendChild(doc.importNode((Element) o, true));
                    } else {
                        Element transform = create(doc, prefix, "Transform");
                        transform.setAttribute("Algorithm", (String) o);
                        transforms.appendChild(transform);
                    }
                }
                refElem.appendChild(transforms);
            }
            Element digestMethod = create(doc, prefix, "DigestMethod");
            digestMethod.setAttribute("Algorithm", ref.digestAlgorithm);
            refElem.appendChild(digestMethod);
            refElem.appendChild(create(doc, prefix, "DigestValue"));
            signedInfo.appendChild(refElem);
        }
        signature.appendChild(create(doc, prefix, "SignatureValue"));
        return signature;
    }

    static Element create(Document doc, String prefix, String localName) {
        return doc.createElementNS(XSignature.XMLDSIG_NAMESPACE,
            (prefix == null || prefix.length() == 0) ? localName : prefix + ":" + localName);
    }
}
