/*
 * Converts a dom4j document or element into a W3C DOM tree. Each public write call resets the
 * namespace stack, obtains a DOM document and walks the dom4j content: examineElement picks the
 * appendDOMTree overload for each node's type, and that overload builds the matching DOM node from
 * the factory document. The new node is appended to the node held by the DOMNodeWrapper; if the
 * wrapper is empty, a deep clone is stored in it instead. The namespace stack is shared by the
 * whole recursion, so a namespace an ancestor already declared is not declared again on a
 * descendant.
 */
package com.elronor.businessprotocol.xml.io;

import java.util.List;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.tree.NamespaceStack;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

/**
 * Converts a dom4j Document or Element into a W3C DOM tree.
 */
public class DOMWriter extends org.dom4j.io.DOMWriter {

    /**
     * Namespaces declared by the element being converted and its ancestors; reset at the start of
     * each write and cleared at the end.
     */
    protected NamespaceStack _namespaceStack = null;
    
    /**
       Creates an empty and uninitialized <code>DOMWriter</code> object.
    */
    public DOMWriter() {
        _namespaceStack = new NamespaceStack();
    }

    /**
       Creates an empty and uninitialized <code>DOMWriter</code> object with the 
       specified factory.
       
       @param clazz the factory class to use
    */
    public DOMWriter(Class clazz) {
        // The factory class is passed to the dom4j superclass, which uses it when it creates DOM
        // documents.
        super(clazz);
        _namespaceStack = new NamespaceStack();
    }
                
    public Document write(org.dom4j.Document document) throws DocumentException {
        // An object that is already a W3C Document is returned unchanged, without conversion.
        if ( document instanceof org.w3c.dom.Document ) {
            return (org.w3c.dom.Document)document;
        }
        resetNamespaceStack();
        org.w3c.dom.Document domDoc = createDomDocument( document );
        // The DOM document is both the node factory and the wrapped parent, so top-level content
        // is appended directly to it.
        appendDOMTree( domDoc, domDoc, document.content() );
        _namespaceStack.clear();
        return domDoc;
    }

    public Document write(org.dom4j.Document document, DOMImplementation impl) throws DocumentException {
        if ( document instanceof org.w3c.dom.Document ) {
            return (org.w3c.dom.Document)document;
        }
        resetNamespaceStack();
        org.w3c.dom.Document domDoc = createDomDocument( document, impl );
        appendDOMTree( domDoc, domDoc, document.content() );
        _namespaceStack.clear();
        return domDoc;
    }
        
    /**
     * The result is detached from the JAXP-created document: the wrapper starts out empty, so the
     * converted root is stored as a deep clone, not appended to the document.
     */
    public org.w3c.dom.Node write(Element element) throws DocumentException {
        if ( element instanceof org.w3c.dom.Element ) {
            return (org.w3c.dom.Element)element;
        }
        resetNamespaceStack();
        org.w3c.dom.Document domDoc = createDomDocumentViaJAXP();
        DOMNodeWrapper domNodeWrapper = new DOMNodeWrapper(null);
        if (domDoc != null) {
            appendDOMTree(domDoc, domNodeWrapper, element);
            _namespaceStack.clear();
            return domNodeWrapper.getDOMNode();
        }
        // Reached only when createDomDocumentViaJAXP returns null.
        throw new DocumentException("Could not create DOM Document via JAXP, check you classpath");
    }

    protected void appendDOMTree(
        org.w3c.dom.Document domFactory, 
        DOMNodeWrapper domNodeWrapper, 
        org.dom4j.Node node) {
        
        // Sends a single node through the type dispatch in examineElement.
        this.examineElement(domFactory, domNodeWrapper, node);
    }                
            
    protected void appendDOMTree(
        org.w3c.dom.Document domFactory, 
        DOMNodeWrapper domNodeWrapper, 
        List content) {
        
        // Each list entry goes through examineElement, so entries of types it does not handle are
        // dropped.
        int i = 0;
        int size = content.size();
        
        for (i = 0; i < size; i++) {
            this.examineElement(domFactory, domNodeWrapper, content.get(i));
        }
    }
            
    /**
     * Dispatches by runtime type: Strings and Text both become DOM text nodes. Any other object,
     * such as a dom4j Attribute or Namespace in the list, produces no DOM node.
     */
    protected void examineElement(org.w3c.dom.Document domFactory,
        DOMNodeWrapper domNodeWrapper, Object object) {
        
        if (object instanceof org.dom4j.Element) {
            this.appendDOMTree(domFactory, domNodeWrapper, (org.dom4j.Element)object);
            
        } else if (object instanceof String) {
            this.appendDOMTree(domFactory, domNodeWrapper, (String)object);
            
        } else if (object instanceof org.dom4j.Text) {
            this.appendDOMTree(domFactory, domNodeWrapper, ((org.dom4j.Text)object).getText());
            
        } else if (object instanceof org.dom4j.CDATA) {
            this.appendDOMTree(domFactory, domNodeWrapper, (org.dom4j.CDATA)object);
            
        } else if (object instanceof org.dom4j.Comment) {
            this.appendDOMTree(domFactory, domNodeWrapper, (org.dom4j.Comment)object);
            
        } else if (object instanceof org.dom4j.Entity) {
            this.appendDOMTree(domFactory, domNodeWrapper, (org.dom4j.Entity)object);
            
        } else if (object instanceof org.dom4j.ProcessingInstruction) {
            this.appendDOMTree(domFactory, domNodeWrapper, (org.dom4j.ProcessingInstruction)object);
        }
    }
        
    protected void appendDOMTree(
        org.w3c.dom.Document domFactory, 
        DOMNodeWrapper domNodeWrapper,
        org.dom4j.Element element) {

        org.w3c.dom.Element domElement = null;
        
        // Create a DOM Node for this element
        String elementNS = element.getNamespaceURI();

        // A null or empty namespace URI produces an element without a namespace; otherwise the
        // qualified name, with any prefix, is kept.
        if (elementNS != null && elementNS.length() > 0) {
            domElement = domFactory.createElementNS(elementNS, element.getQualifiedName());
        } else {
            domElement = domFactory.createElement(element.getQualifiedName());
        }
        
        // Records the stack depth before this element's declarations are pushed, so they can be
        // popped on exit.
        int namespaceStackSize = _namespaceStack.size();

        // Write namespace declarations to the DOM Node
        List namespaces = element.declaredNamespaces();
        int size = namespaces.size();
        
        for (int i = 0; i < size; i++) {
            Namespace namespace = (Namespace) namespaces.get(i);
            
            // Declarations are pushed before the children are converted, so a child that repeats a
            // namespace its parent declared finds it on the stack and skips it. For example,
            // xmlns:a="urn:x" is written on the parent only.
            if (this.isNamespaceDeclaration(namespace)) {
                _namespaceStack.push(namespace);
                writeNamespace(domElement, namespace);
            }
        }
                
        // Write attributes to the DOM Node
        size = element.attributeCount();
        
        for (int i = 0 ; i < size ; i++) {
            org.dom4j.Attribute attribute = element.attribute(i);
            String nsUri = attribute.getNamespaceURI();
            
            if (nsUri != null && nsUri.length() > 0) {
                domElement.setAttributeNS(nsUri , attribute.getQualifiedName(), attribute.getValue());
                
            } else {
                // Attributes without a namespace are set by their local name rather than their
                // qualified name.
                domElement.setAttribute(attribute.getName(), attribute.getValue());
            }
        }

        // Children are converted with a wrapper around the new element, so they become its
        // children.
        this.appendDOMTree(domFactory, new DOMNodeWrapper(domElement), element.content());
        
        // If there is a DOM node registered above us, add this element
        // to it.	
        org.w3c.dom.Node parent = domNodeWrapper.getDOMNode();
        
        if (parent != null) {
            // The element is attached to its parent only after its children and attributes are
            // complete.
            parent.appendChild(domElement);
            
        } else {
            // With no parent, as for the root in write(Element), the wrapper keeps a deep clone of
            // the finished element, and the caller reads it back from the wrapper.
            domNodeWrapper.setDOMNode(domElement.cloneNode(true));
        }
                
        // Remove any namespaces we pushed on the "stack".
        while (_namespaceStack.size() > namespaceStackSize) {
            // Pops this element's declarations, so they are no longer in scope for its following
            // siblings.
            _namespaceStack.pop();
        }
    }
    
    protected void appendDOMTree(
        org.w3c.dom.Document domFactory, 
        DOMNodeWrapper domNodeWrapper, 
        org.dom4j.CDATA cdata) {
        
        // The same pattern as the other leaf overloads: create the node, then append it to the
        // wrapped parent or store a deep clone in the empty wrapper.
        org.w3c.dom.CDATASection domCDATA = domFactory.createCDATASection(cdata.getText());
        org.w3c.dom.Node parent = domNodeWrapper.getDOMNode();
        
        if (parent != null) {
            parent.appendChild(domCDATA);
            
        } else {
            domNodeWrapper.setDOMNode(domCDATA.cloneNode(true));
        }
    }
    
    protected void appendDOMTree(
        org.w3c.dom.Document domFactory, 
        DOMNodeWrapper domNodeWrapper, 
        org.dom4j.Comment comment) {
        
        org.w3c.dom.Comment domComment = domFactory.createComment(comment.getText());
        org.w3c.dom.Node parent = domNodeWrapper.getDOMNode();

        if (parent != null) {
            parent.appendChild(domComment);
            
        } else {
            domNodeWrapper.setDOMNode(domComment.cloneNode(true));
        }
    }            
    
    protected void appendDOMTree(
        org.w3c.dom.Document domFactory, 
        DOMNodeWrapper domNodeWrapper, 
        String s) {
        
        org.w3c.dom.Text domText = domFactory.createTextNode(s);
        org.w3c.dom.Node parent = domNodeWrapper.getDOMNode();

        if (parent != null) {
            parent.appendChild(domText);
            
        } else {
            domNodeWrapper.setDOMNode(domText.cloneNode(true));
        }
    }
        
    protected void appendDOMTree(
        org.w3c.dom.Document domFactory, 
        DOMNodeWrapper domNodeWrapper, 
        org.dom4j.Entity entity) {
        
        // Only the entity name is carried over, as a DOM entity reference.
        org.w3c.dom.EntityReference domEntity = domFactory.createEntityReference(entity.getName());
        org.w3c.dom.Node parent = domNodeWrapper.getDOMNode();
        
        if (parent != null) {
            parent.appendChild(domEntity);
            
        } else {
            domNodeWrapper.setDOMNode(domEntity.cloneNode(true));
        }
    }
            
    protected void appendDOMTree(
        org.w3c.dom.Document domFactory, 
        DOMNodeWrapper domNodeWrapper,
        org.dom4j.ProcessingInstruction pi) {
        
        // The dom4j instruction's target and text become the DOM target and data.
        org.w3c.dom.ProcessingInstruction domPI = domFactory.createProcessingInstruction(pi.getTarget(), pi.getText());
        org.w3c.dom.Node parent = domNodeWrapper.getDOMNode();
        
        if (parent != null) {
            parent.appendChild(domPI);
            
        } else {
            domNodeWrapper.setDOMNode(domPI.cloneNode(true));
        }
    }
    
    protected void resetNamespaceStack() {
        _namespaceStack.clear();
        // The XML namespace is seeded on the stack, so the contains check also treats it as
        // already declared.
        _namespaceStack.push(Namespace.XML_NAMESPACE);
    }
    
    protected boolean isNamespaceDeclaration(org.dom4j.Namespace ns) {
        // The shared NO_NAMESPACE and XML_NAMESPACE instances are compared by identity. Any other
        // namespace counts only when its URI is non-empty and the stack does not already contain
        // it.
        if (ns == null || ns == Namespace.NO_NAMESPACE || ns == Namespace.XML_NAMESPACE) {
            return false;
            
        } else {
            String uri = ns.getURI();
            if (uri != null && uri.length() > 0 && ! _namespaceStack.contains(ns)) {
                return true;
            }
        }
        return false;
    }

    /** 
     * Provides a simple wrapper around a DOM Node.
     */
    public class DOMNodeWrapper {
        
        /**
         * Null until a converted node is stored through setDOMNode; write(Element) reads the
         * converted root back from this field.
         */
        protected org.w3c.dom.Node _node = null;

        public DOMNodeWrapper(org.w3c.dom.Node node) {
            _node = node;
        }

        public org.w3c.dom.Node getDOMNode() {
            return _node;
        }

        public void setDOMNode(org.w3c.dom.Node node) {
            _node = node;   
        }
    }
}
