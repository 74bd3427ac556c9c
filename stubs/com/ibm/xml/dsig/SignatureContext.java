/*
 * Stand-in for SignatureContext of the IBM XML Security Suite (com.ibm.xml.dsig), which no
 * registry serves. Signs a ds:Signature template in place and verifies a ds:Signature, handing
 * the work on to the JDK's XML Signature API (javax.xml.crypto.dsig).
 */
package com.ibm.xml.dsig;

import com.ibm.xml.dsig.util.AdHocIDResolver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Reader;
import java.security.Key;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.crypto.Data;
import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.URIDereferencer;
import javax.xml.crypto.URIReference;
import javax.xml.crypto.URIReferenceException;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dom.DOMCryptoContext;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.crypto.dsig.spec.XPathFilterParameterSpec;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class SignatureContext {

    /** The signature being worked on, and the element whose references are digested. */
    protected Element signature;
    protected Element owner;

    protected IDResolver idResolver;
    protected EntityResolver entityResolver;
    protected ResourceShower resourceShower;

    static final XMLSignatureFactory FACTORY = XMLSignatureFactory.getInstance("DOM");

    public void setIDResolver(IDResolver resolver) {
        this.idResolver = resolver;
    }

    public void setEntityResolver(EntityResolver resolver) {
        this.entityResolver = resolver;
    }

    public void setResourceShower(ResourceShower shower) {
        this.resourceShower = shower;
    }

    public Element getOwnerElement() {
        return owner;
    }

    /**
     * Fills in the digests of the template's references and its SignatureValue, signing with
     * the key; the element keeps its KeyInfo and other children.
     */
    public void sign(Element signatureElement, Key key) throws XSignatureException {
        this.signature = signatureElement;
        this.owner = signatureElement;
        Element signedInfo = KeyInfo.child(signatureElement, "SignedInfo");
        if (signedInfo == null) {
            throw new SignatureStructureException("Signature has no SignedInfo");
        }
        try {
            List refs = new ArrayList();
            for (Element e = KeyInfo.first(signedInfo); e != null; e = KeyInfo.next(e)) {
                if (XSignature.isDsigElement(e, "Reference")) {
                    refs.add(toReference(e));
                }
            }
            SignedInfo si = FACTORY.newSignedInfo(
                FACTORY.newCanonicalizationMethod(algorithm(signedInfo, "CanonicalizationMethod"),
                    (C14NMethodParameterSpec) null),
                FACTORY.newSignatureMethod(algorithm(signedInfo, "SignatureMethod"), null), refs);
            XMLSignature xs = FACTORY.newXMLSignature(si, null);

            long start = System.currentTimeMillis();
            Element created = signInPlaceOf(signatureElement, xs, key);
            XSignature.signTime += System.currentTimeMillis() - start;

            // the template takes the new SignedInfo and SignatureValue
            Element newInfo = KeyInfo.child(created, "SignedInfo");
            Element newValue = KeyInfo.child(created, "SignatureValue");
            Element oldValue = KeyInfo.child(signatureElement, "SignatureValue");
            signatureElement.replaceChild(newInfo, signedInfo);
            if (oldValue != null) {
                signatureElement.replaceChild(newValue, oldValue);
            } else {
                signatureElement.insertBefore(newValue, newInfo.getNextSibling());
            }
            show(signatureElement, xs.getSignedInfo().getReferences());
        } catch (XSignatureException e) {
            throw e;
        } catch (Exception e) {
            throw new XSignatureException(e);
        }
    }

    /**
     * Verifies the signature with the key; null when the signature cannot be read or its
     * references cannot be resolved.
     */
    public Validity verify(Element signatureElement, Key key) {
        this.signature = signatureElement;
        this.owner = signatureElement;
        try {
            DOMValidateContext ctx = new DOMValidateContext(key, signatureElement);
            // the signatures of the exchange use SHA-1, which the JDK's secure validation refuses
            ctx.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.FALSE);
            prepare(ctx, signatureElement.getOwnerDocument());
            XMLSignature xs = FACTORY.unmarshalXMLSignature(ctx);
            List refs = xs.getSignedInfo().getReferences();
            Validity validity = new Validity(refs.size());
            validity.signedInfoValidity = xs.getSignatureValue().validate(ctx);
            validity.signedInfoMessage = validity.signedInfoValidity ? "OK" : "Signature value does not match";
            for (int i = 0; i < refs.size(); i++) {
                javax.xml.crypto.dsig.Reference ref = (javax.xml.crypto.dsig.Reference) refs.get(i);
                validity.referenceURI[i] = ref.getURI();
                validity.referenceType[i] = ref.getType();
                try {
                    validity.referenceValidity[i] = ref.validate(ctx);
                    validity.referenceMessage[i] = validity.referenceValidity[i] ? "OK" : "Digest value does not match";
                } catch (Exception e) {
                    validity.referenceMessage[i] = e.toString();
                }
            }
            show(signatureElement, refs);
            return validity;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Signs the XMLSignature at the place of the element, which is taken out of the document
     * meanwhile so that an enveloped-signature transform leaves it out; returns the new, detached
     * signature element.
     */
    Element signInPlaceOf(Element place, XMLSignature xs, Key key) throws Exception {
        Document doc = place.getOwnerDocument();
        Node parent = place.getParentNode();
        Node next = place.getNextSibling();
        boolean inDocument = (parent != null);
        if (inDocument) {
            parent.removeChild(place);
        } else {
            parent = doc.getDocumentElement();
            next = null;
        }
        DOMSignContext ctx = next != null ? new DOMSignContext(key, parent, next) : new DOMSignContext(key, parent);
        if (place.getPrefix() != null) {
            ctx.setDefaultNamespacePrefix(place.getPrefix());
        }
        prepare(ctx, doc);
        Element created = null;
        try {
            xs.sign(ctx);
        } finally {
            Node n = (next == null) ? parent.getLastChild() : next.getPreviousSibling();
            if (n instanceof Element && XSignature.isDsigElement((Element) n, "Signature")) {
                created = (Element) parent.removeChild(n);
            }
            if (inDocument) {
                parent.insertBefore(place, next);
            }
        }
        return created;
    }

    /**
     * Registers the ID attributes of the document and resolves the other URIs through the
     * entity resolver.
     */
    void prepare(DOMCryptoContext ctx, Document doc) {
        if (idResolver != null) {
            registerIds(ctx, doc.getDocumentElement());
        }
        final URIDereferencer standard = FACTORY.getURIDereferencer();
        ctx.setURIDereferencer(new URIDereferencer() {
            public Data dereference(URIReference ref, XMLCryptoContext c) throws URIReferenceException {
                String uri = ref.getURI();
                if (uri == null || uri.length() == 0 || uri.startsWith("#") || entityResolver == null) {
                    return standard.dereference(ref, c);
                }
                try {
                    InputSource source = entityResolver.resolveEntity(null, uri);
                    if (source == null) {
                        return standard.dereference(ref, c);
                    }
                    return new OctetStreamData(bytes(source), uri, null);
                } catch (URIReferenceException e) {
                    throw e;
                } catch (Exception e) {
                    throw new URIReferenceException(e);
                }
            }
        });
        ctx.setProperty("javax.xml.crypto.dsig.cacheReference", Boolean.TRUE);
    }

    private static InputStream bytes(InputSource source) throws Exception {
        if (source.getByteStream() != null) {
            return source.getByteStream();
        }
        Reader r = source.getCharacterStream();
        if (r == null) {
            return new java.net.URL(source.getSystemId()).openStream();
        }
        StringBuffer sb = new StringBuffer();
        for (int ch; (ch = r.read()) != -1;) {
            sb.append((char) ch);
        }
        String enc = (source.getEncoding() != null) ? source.getEncoding() : "UTF-8";
        return new java.io.ByteArrayInputStream(sb.toString().getBytes(enc));
    }

    private static void registerIds(DOMCryptoContext ctx, Element e) {
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr a = (Attr) attrs.item(i);
            if (AdHocIDResolver.isIdAttribute(a)) {
                ctx.setIdAttributeNS(e, a.getNamespaceURI(), (a.getLocalName() != null) ? a.getLocalName() : a.getName());
            }
        }
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element) {
                registerIds(ctx, (Element) c);
            }
        }
    }

    /**
     * Hands the digested data of each reference to the resource shower.
     */
    private void show(Element signatureElement, List refs) throws Exception {
        if (resourceShower == null) {
            return;
        }
        for (int i = 0; i < refs.size(); i++) {
            javax.xml.crypto.dsig.Reference ref = (javax.xml.crypto.dsig.Reference) refs.get(i);
            InputStream in = ref.getDigestInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0;) {
                    out.write(buf, 0, n);
                }
            }
            resourceShower.showSignedResource(signatureElement, i, ref.getURI(), ref.getType(), out.toByteArray(), null);
        }
    }

    static String algorithm(Element parent, String localName) throws SignatureStructureException {
        Element e = KeyInfo.child(parent, localName);
        if (e == null) {
            throw new SignatureStructureException("Missing " + localName);
        }
        return e.getAttribute("Algorithm");
    }

    /**
     * A JDK Reference with the URI, transforms and digest method of a ds:Reference element.
     */
    static javax.xml.crypto.dsig.Reference toReference(Element ref) throws Exception {
        List transforms = new ArrayList();
        Element ts = KeyInfo.child(ref, "Transforms");
        for (Element t = (ts == null) ? null : KeyInfo.first(ts); t != null; t = KeyInfo.next(t)) {
            String alg = t.getAttribute("Algorithm");
            TransformParameterSpec spec = null;
            if (Transform.XPATH.equals(alg)) {
                Element xpath = KeyInfo.child(t, "XPath");
                spec = new XPathFilterParameterSpec(xpath.getTextContent(), namespaces(xpath));
            }
            transforms.add(FACTORY.newTransform(alg, spec));
        }
        String uri = ref.hasAttribute("URI") ? ref.getAttribute("URI") : null;
        String type = ref.hasAttribute("Type") ? ref.getAttribute("Type") : null;
        DigestMethod dm = FACTORY.newDigestMethod(algorithm(ref, "DigestMethod"), null);
        return FACTORY.newReference(uri, dm, transforms, type, null);
    }

    /**
     * The namespace prefixes in scope at the element.
     */
    private static Map namespaces(Element e) {
        Map map = new HashMap();
        for (Node n = e; n instanceof Element; n = n.getParentNode()) {
            NamedNodeMap attrs = n.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                Attr a = (Attr) attrs.item(i);
                if (a.getName().startsWith("xmlns:") && !map.containsKey(a.getLocalName())) {
                    map.put(a.getLocalName(), a.getValue());
                }
            }
        }
        for (Iterator it = new ArrayList(map.keySet()).iterator(); it.hasNext();) {
            String prefix = (String) it.next();
            if (prefix.equals("xml")) {
                map.remove(prefix);
            }
        }
        return map;
    }
}
