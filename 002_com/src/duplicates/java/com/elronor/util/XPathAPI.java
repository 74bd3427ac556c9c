package com.elronor.util;

import javax.xml.transform.TransformerException;

import org.apache.xml.utils.PrefixResolver;
import org.apache.xml.utils.PrefixResolverDefault;
import org.apache.xpath.NodeSet;
import org.apache.xpath.XPath;
import org.apache.xpath.XPathContext;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeIterator;

/**
 * Utility methods for evaluating XPath expressions against DOM nodes.
 *
 */
public class XPathAPI {

	/** Use an XPath string to select a single node. XPath namespace
	    prefixes are resolved from the contextNode. The implementation
		of this is a little slow, since it creates a number of objects each
		time it is called.
	 * @param context The node to start searching from.
	 * @param xpathExpr A valid XPath string.
	 * @return The first node matched by the string; null if no match is found.
	 */
	public static Node selectSingleNode(Node context, String xpathExpr) throws TransformerException {
		// The context node also resolves namespace prefixes, so any prefix in the expression must
		// be declared on that node or an ancestor.
		return selectSingleNode(context, xpathExpr, context);
	}

	/** Use an XPath string to select a single node. XPath namespace
	    prefixes are resolved from the namespaceNode.
	 * @param context The node to start searching from.
	 * @param xpathExpr A valid XPath string.
	 * @param namespaceNode The node whose namespace declarations are
	 *        used to resolve namespace prefixes. If this is
	 *        a Document node, it will be replaced with its document
	 *        element.
	 * @return The first node matched by the string; null if no match is found.
	 */
	public static Node selectSingleNode(Node context, String xpathExpr, Node namespaceNode) throws TransformerException {
		NodeIterator iter = selectNodeIterator(context, xpathExpr, namespaceNode);
		// Only the first match is used; nextNode() returns null when nothing matched.
		return iter.nextNode();
	}

	/** Use an XPath string to select a nodelist.
	 * XPath namespace prefixes are resolved from the contextNode.
	 * @param context The node to start searching from.
	 * @param xpathExpr A valid XPath string.
	 * @return An iterator over the nodes that match the string.
	 */
	public static NodeIterator selectNodeIterator(Node context, String xpathExpr) throws TransformerException
	{
		return selectNodeIterator(context, xpathExpr, context);
	}

	/** Use an XPath string to select a nodelist.
	 * XPath namespace prefixes are resolved from the namespaceNode.
	 * @param context The node to start searching from.
	 * @param xpathExpr A valid XPath string.
	 * @param namespaceNode The node that the context declarations
	 *                      are evaluated relative to.
	 * @return An iterator over the nodes that match the string.
	 */
	public static NodeIterator selectNodeIterator(Node context, String xpathExpr, Node namespaceNode) throws TransformerException
	{
		XObject list;
        list = eval(context, xpathExpr, namespaceNode);
		// nodeset() throws TransformerException when the expression does not yield a node-set, for
		// example count(...) or a string function.
		return list.nodeset();
	}

    /** Use an XPath string to select a list of nodes.
	 * XPath namespace prefixes are resolved from the contextNode.
     * @param context The node to start searching from.
     * @param xpathExpr A valid XPath string.
     * @return The nodes that match the string.
	 */
    public static NodeList selectNodeList(Node context, String xpathExpr) throws TransformerException {
        return selectNodeList(context, xpathExpr, context);
    }


	/** Use an XPath string to select a nodelist.
	 * XPath namespace prefixes are resolved from the namespaceNode.
	 * @param context The node to start searching from.
	 * @param xpathExpr A valid XPath string.
	 * @param namespaceNode The node that the context declarations
	 *                      are evaluated relative to.
	 * @return The nodes that match the string.
	 */
	public static NodeList selectNodeList(Node context, String xpathExpr, Node namespaceNode) throws TransformerException
	{
		XObject list = eval(context, xpathExpr, namespaceNode);
        // Caching is enabled so the returned list supports random access through item() and
        // getLength().
        NodeSet nodeset = (NodeSet) list.mutableNodeset();
        // Cache the nodes in the returned set
        nodeset.setShouldCacheNodes(true);
		return nodeset;
	}

    /**
     * Use an XPath string to evaluate the expression.
	 * XPath namespace prefixes are resolved from the contextNode.
     * @param context The node to start searching from.
     * @param xpathExpr A valid XPath string.
     * @return A XObject (which is the result of the evaluation).
     */
	public static XObject eval(Node context, String xpathExpr) throws TransformerException {
		return eval(context, xpathExpr, context);
	}

    /**
     * Use an XPath string to evaluate the expression.
	 * XPath namespace prefixes are resolved from the namespaceNode.
     * @param context The node to start searching from.
     * @param xpathExpr A valid XPath string.
     * @param namespaceNode The node whose namespace declarations
     *                      are used to resolve namespace prefixes.
     * @return A XObject (which is the result of the evaluation).
     */
	public static XObject eval(Node context, String xpathExpr, Node namespaceNode) throws TransformerException
	{
		// A new XPathContext is created on every call, so calls share no evaluation state but each
		// one pays the setup cost.
		XPathContext xpathSupport = new XPathContext();

		// A Document node has no namespace declarations of its own, so its document element is
		// used for prefix lookup.
		if(namespaceNode.getNodeType() == Node.DOCUMENT_NODE)
  		    namespaceNode = ((Document)namespaceNode).getDocumentElement();

		PrefixResolverDefault prefixResolver = new PrefixResolverDefault(namespaceNode);
		// The expression is compiled again on every call; evaluating the same expression
		// repeatedly recompiles it each time.
		XPath xpath = new XPath(xpathExpr, null, prefixResolver, XPath.SELECT, null);
		return xpath.execute(xpathSupport, context, prefixResolver);
	}

    /**
     * Use an XPath string to evaluate the expression.
     * @param context The node to start searching from.
     * @param xpathExpr A valid XPath string.
     * @param prefixResolver Will be called if the parser encounters namespace
     *                       prefixes, to resolve the prefixes to namespace URIs.
     * @return A XObject (which is the result of the evaluation).
     */
	public static XObject eval(Node context, String xpathExpr, PrefixResolver prefixResolver) throws TransformerException
	{
		XPathContext xpathSupport = new XPathContext();
		// The caller's resolver is used as given; the Document-to-element substitution of the
		// other overload does not happen here.
		XPath xpath = new XPath(xpathExpr, null, prefixResolver, XPath.SELECT, null);
		return xpath.execute(xpathSupport, context, prefixResolver);
	}
}
