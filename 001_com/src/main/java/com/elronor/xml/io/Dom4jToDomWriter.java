/*
 * Converts dom4j documents or single dom4j elements into W3C DOM trees by walking the dom4j
 * content and creating matching DOM nodes in a target DOM document. Each entry point resets the
 * shared namespace stack first and clears it when done, so between calls the stack is left empty.
 * appendObject dispatches each content item by type, and appendElement recurses through
 * appendNodes with a NodeHolder wrapping the new DOM element, so children are attached before the
 * element joins its own parent. When a holder has no node yet, the converted node is deep-cloned
 * into it, which is how convertElement gets its result.
 */
package com.elronor.xml.io;

import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Branch;
import org.dom4j.CDATA;
import org.dom4j.Comment;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Entity;
import org.dom4j.Namespace;
import org.dom4j.ProcessingInstruction;
import org.dom4j.Text;
import org.dom4j.io.DOMWriter;
import org.dom4j.tree.NamespaceStack;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * DOMWriter that can also convert a single dom4j element to a DOM node and
 * makes its namespace stack available to implementing classes.
 */
public class Dom4jToDomWriter extends DOMWriter {

    /**
     * The namespace stack helper class
     */
    protected NamespaceStack namespaceStack = null;

    public Dom4jToDomWriter() {
        super();
        namespaceStack = new NamespaceStack();
    }

    /**
     * The given class is passed to DOMWriter, which uses it to create the target DOM documents;
     * the stack is set up as in the no-argument constructor.
     */
    public Dom4jToDomWriter(Class domDocumentClass) {
        super(domDocumentClass);
        namespaceStack = new NamespaceStack();
    }

	/**
	 * Method write
	 * @param document
	 * @return Document
	 * @throws DocumentException
	 */
	public Document write(org.dom4j.Document document) throws DocumentException {
        // A dom4j document that also implements the DOM Document interface is returned unchanged.
        if (document instanceof Document) {
            return (Document)document;
        }
        else {
            // Starting from a stack holding only the xml namespace keeps an earlier call's
            // leftovers from hiding declarations in this tree.
            resetNamespaceStack();
            
            Document domDoc = createDomDocument(document);
            // Document content goes through the inherited appendDOMTree, not through the append
            // methods below.
            appendDOMTree(domDoc, domDoc, ((Branch)document).content());
            namespaceStack.clear();
            return domDoc;
        }
    }

    /**
     * Same as write(document), except that the target DOM document is created from the given
     * DOMImplementation.
     */
    public Document write(org.dom4j.Document document, DOMImplementation impl) throws DocumentException {
        if (document instanceof Document) {
            return (Document)document;
        }
        else {
            resetNamespaceStack();

            Document domDoc = createDomDocument(document, impl);
            appendDOMTree(domDoc, domDoc, ((Branch)document).content());
            namespaceStack.clear();
            return domDoc;
        }
    }

	/**
	 * Method convertElement
	 * @param element
	 * @return Node
	 * @throws DocumentException
	 */
	public Node convertElement(Element element) throws DocumentException {
        if (element instanceof org.w3c.dom.Element) {
            return (org.w3c.dom.Element)element;
        }
        else {
            resetNamespaceStack();
            
            // The returned node belongs to this fresh JAXP-created document but is not attached to
            // it.
            Document document = createDomDocumentViaJAXP();
            // A holder with no node makes appendElement store a deep clone of the converted root
            // in it instead of appending it anywhere.
            NodeHolder nodeHolder = new NodeHolder(this,null);
            
            if (document != null) {
                appendElement(document, nodeHolder, element);
                namespaceStack.clear();
                return nodeHolder.getNode();
            }
            else {
                // A null JAXP document is reported here as a DocumentException instead of failing
                // later with a null pointer.
                throw new DocumentException("Could not create DOM Document via JAXP, check you classpath");
            }
        }
    }

	/**
	 * Method appendNode
	 * @param document
	 * @param nodeHolder
	 * @param node
	 */
	protected void appendNode(Document document, NodeHolder nodeHolder, org.dom4j.Node node) {
           appendObject(document, nodeHolder, node);
       }

	/**
	 * Method appendNodes
	 * @param document
	 * @param nodeHolder
	 * @param nodes
	 */
	protected void appendNodes(Document document, NodeHolder nodeHolder, List nodes) {
           int size = nodes.size();
           // Items are visited by index in content order, so the DOM children keep the dom4j
           // order.
           for (int i = 0; i < size; i++) {
               appendObject(document, nodeHolder, nodes.get(i));
           }
       }

	/**
	 * Method appendObject
	 * @param document
	 * @param nodeHolder
	 * @param node
	 */
	protected void appendObject(Document document, NodeHolder nodeHolder, Object node) {
           // Element is tested first; a plain String is treated as text, and objects of any type
           // not matched here, such as attributes or namespaces, add no DOM node.
           if (node instanceof Element) {
               appendElement(document, nodeHolder, (Element) node);
           }
           else if (node instanceof String) {
               appendText(document, nodeHolder, (String) node);
           }
           else if (node instanceof Text) {
               appendText(document, nodeHolder, ((Text) node).getText());
           }
           else if (node instanceof CDATA) {
               appendCData(document, nodeHolder, (CDATA) node);
           }
           else if (node instanceof Comment) {
               appendComment(document, nodeHolder, (Comment) node);
           }
           else if (node instanceof Entity) {
               appendEntity(document, nodeHolder, (Entity) node);
           }
           else if (node instanceof ProcessingInstruction) {
               appendProcessingInstruction(document,
                       nodeHolder,
                       (ProcessingInstruction) node);
           }
       }

	/**
	 * Method appendElement
	 * @param document
	 * @param nodeHolder
	 * @param element
	 */
	protected void appendElement(Document document, NodeHolder nodeHolder, Element element) {
           //  This is converted to a DOM element
           org.w3c.dom.Element node = null;
           Node temp = null;

           String uri = element.getNamespaceURI();

           // A non-empty namespace URI gives a namespace-aware element; a null or empty URI gives
           // a plain element named by the qualified name.
           if ((uri != null) && (uri.length() > 0)) {
               node = document.createElementNS(uri, element.getQualifiedName());
           }
           else {
               node = document.createElement(element.getQualifiedName());
           }
   
           // Remember the stack depth so the namespaces declared here can be
           // popped when this element is done
           int stackIndex = namespaceStack.size();

           // Each declared namespace that passes isNamespaceDeclaration is pushed and written onto
           // the element; after a reset the stack size is 1, an element declaring prefix a raises
           // it to 2, and its children then find a on the stack and do not declare it again.
           List nsNodes = element.declaredNamespaces();
           int size = nsNodes.size();
   
           for (int i = 0; i < size; i++) {
               Namespace ns = (Namespace) nsNodes.get(i);
               if (isNamespaceDeclaration(ns)) {
                   namespaceStack.push(ns);
   
                   writeNamespace(node, ns);
               }
           }
   
           int attributeCount = element.attributeCount();
           for (int i = 0; i < attributeCount; i++) {
               Attribute attribute = element.attribute(i);
   
               String namespaceURI = attribute.getNamespaceURI();
               if ( (namespaceURI != null)
                   && (namespaceURI.length() > 0)
               ) {
                   node.setAttributeNS(
                       namespaceURI,
                       attribute.getQualifiedName(),
                       attribute.getValue());
               }
               else {
                   // Attributes without a namespace URI are set by local name.
                   node.setAttribute(attribute.getName(), attribute.getValue());
               }
           }

        // Children go into a holder wrapping the new element, so the whole subtree is built before
        // the element joins its parent.
        appendNodes(document,
                    new NodeHolder(this, node),
                    element.content());
   
           // With a parent node the element is appended to it; with an empty holder a deep clone
           // is stored and the node built here stays unattached.
           Node n = nodeHolder.getNode();
           if ( n != null) {
               n.appendChild(node);
           }
           else {
               nodeHolder.setNode(node.cloneNode(true));
           }
   
           // Pop the namespaces declared by this element
           while (namespaceStack.size() > stackIndex) {
               // Popping back to the recorded size keeps this element's namespaces from
               // suppressing the declarations its siblings need.
               namespaceStack.pop();
           }
       }

	/**
	 * Method appendCData
	 * @param document
	 * @param current
	 * @param node
	 */
	protected void appendCData(Document document, NodeHolder current, CDATA node) {
           // CDATA, comment, text, entity and processing-instruction nodes follow the same rule as
           // elements: append to the holder's node if it has one, otherwise store a deep clone in
           // the holder.
           Node cDataNode =
               document.createCDATASection(((org.dom4j.Node) node).getText());
           Node n = current.getNode();
           if (n != null) {
               n.appendChild( cDataNode);
           }
           else {
               current.setNode(cDataNode.cloneNode(true));
           }
       }

	/**
	 * Method appendComment
	 * @param document
	 * @param current
	 * @param node
	 */
	protected void appendComment(Document document, NodeHolder current, Comment node) {
           Node commentNode =
               document.createComment(((org.dom4j.Node) node).getText());
            Node n = current.getNode();
           if (n != null) {
               n.appendChild(commentNode);
           }
           else {
               current.setNode(commentNode.cloneNode(true));
           }
       }

	/**
	 * Method appendText
	 * @param doc
	 * @param current
	 * @param text
	 */
	protected void appendText(Document doc, NodeHolder current, String text) {
           Node n = doc.createTextNode(text);

           Node currentN = current.getNode();
           if (currentN != null) {
               currentN.appendChild( n);
           }
           else {
               current.setNode(n.cloneNode(true));
           }
       }

	/**
	 * Method appendEntity
	 * @param document
	 * @param current
	 * @param node
	 */
	protected void appendEntity(Document document, NodeHolder current, Entity node) {
           // Only the entity's name is used, so the DOM gets an entity reference without
           // replacement text.
           Node entityNode =
               document.createEntityReference(((org.dom4j.Node) node).getName());

           Node n = current.getNode();
           if (n != null) {
               n.appendChild(entityNode);
           }
           else {
               current.setNode(entityNode.cloneNode(true));
           }
       }

	/**
	 * Method appendProcessingInstruction
	 * @param document
	 * @param current
	 * @param node
	 */
	protected void appendProcessingInstruction(Document document, NodeHolder current, ProcessingInstruction node) {
           Node pi =
               document.createProcessingInstruction(
                   node.getTarget(),
                   node.getText());

           Node n = current.getNode();
           if (n != null) {
               n.appendChild(pi);
           }
           else {
               current.setNode(pi.cloneNode(true));
           }
       }

	/**
	 * Method resetNamespaceStack
	 */
	protected void resetNamespaceStack() {
           namespaceStack.clear();
           // The xml namespace at the bottom of the stack is the reset state.
           namespaceStack.push(Namespace.XML_NAMESPACE);
       }

    /**
     * Allows derivations to ignore particular kinds of namespace
	 * @param ns
	 * @return boolean
     */
    protected boolean isNamespaceDeclaration(Namespace ns) {
        // Null, the empty namespace and the xml namespace are rejected by identity, so an equal
        // but separate instance goes on to the checks below.
        if ((ns == null)
            || (ns == Namespace.NO_NAMESPACE)
            || (ns == Namespace.XML_NAMESPACE)) {
				return false;	
        }
        // The value checked is the namespace URI; a namespace counts as a new declaration only
        // when its URI is non-empty and the stack does not already contain it.
        String prefix = ns.getURI();
        return (prefix != null) && (prefix.length() > 0) && !namespaceStack.contains(ns);
    }

}
