package com.elronor.util;

import javax.xml.transform.TransformerException;

import org.apache.xml.utils.PrefixResolver;
import org.apache.xml.utils.PrefixResolverDefault;
import org.apache.xpath.NodeSetDTM;
import org.apache.xpath.XPath;
import org.apache.xpath.XPathContext;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeIterator;

public class XPathAPI 
{
  /**
   * Use an XPath string to select a string value. XPath namespace
   * prefixes are resolved from the namespaceNode.
   * @param contextNode The node to start searching from.
   * @param str A valid XPath string.
   * @param namespaceNode The node from which prefixes in the XPath will be resolved to namespaces.
   * @return The string form of the XPath result.
   *
   * @throws TransformerException
   */
  public static String selectString(Node contextNode, String str, Node namespaceNode)
    throws TransformerException
  {
    return eval(contextNode, str, namespaceNode).toString();
  }

  /**
   * Use an XPath string to select a single node. XPath namespace
   * prefixes are resolved from the contextNode.
   * @param contextNode The node to start searching from.
   * @param str A valid XPath string.
   * @return The first node found that matches the XPath, or null.
   *
   * @throws TransformerException
   */
  public static Node selectSingleNode(Node contextNode, String str)
    throws TransformerException
  {
    return selectSingleNode(contextNode, str, contextNode);
  }
    
  /**
   * Use an XPath string to select a single node. XPath namespace
   * prefixes are resolved from the namespaceNode.
   * @param contextNode The node to start searching from.
   * @param str A valid XPath string.
   * @param namespaceNode The node from which prefixes in the XPath will be resolved to namespaces.
   * @return The first node found that matches the XPath, or null.
   *
   * @throws TransformerException
   */
  public static Node selectSingleNode(Node contextNode, String str, Node namespaceNode)
    throws TransformerException
  {
    
    NodeIterator nl = selectNodeIterator(contextNode, str, namespaceNode);
    
    return nl.nextNode();
  }

  /**
   * Use an XPath string to select a nodelist.
   * XPath namespace prefixes are resolved from the contextNode.
   * @param contextNode The node to start searching from.
   * @param str A valid XPath string.
   * @return A NodeIterator, should never be null.
   *
   * @throws TransformerException
   */
  public static NodeIterator selectNodeIterator(Node contextNode, String str)
    throws TransformerException
  {
    return selectNodeIterator(contextNode, str, contextNode);
  }

  /**
   * Use an XPath string to select a nodelist.
   * XPath namespace prefixes are resolved from the namespaceNode.
   * @param contextNode The node to start searching from.
   * @param str A valid XPath string.
   * @param namespaceNode The node from which prefixes in the XPath will be resolved to namespaces.
   * @return A NodeIterator, should never be null.
   *
   * @throws TransformerException
   */
  public static NodeIterator selectNodeIterator(Node contextNode, String str, Node namespaceNode)
    throws TransformerException
  {
    XObject list = eval(contextNode, str, namespaceNode);
    
    return list.nodeset();
  }

  /**
   * Use an XPath string to select a nodelist.
   * XPath namespace prefixes are resolved from the contextNode.
   * @param contextNode The node to start searching from.
   * @param str A valid XPath string.
   * @return A NodeList of the selected nodes.
   *
   * @throws TransformerException
   */
  public static NodeList selectNodeList(Node contextNode, String str)
    throws TransformerException
  {
    return selectNodeList(contextNode, str, contextNode);
  }

  /**
   * Use an XPath string to select a nodelist.
   * XPath namespace prefixes are resolved from the namespaceNode.
   * @param contextNode The node to start searching from.
   * @param str A valid XPath string.
   * @param namespaceNode The node from which prefixes in the XPath will be resolved to namespaces.
   * @return A NodeList of the selected nodes.
   *
   * @throws TransformerException
   */
  public static NodeList selectNodeList(Node contextNode, String str, Node namespaceNode)
    throws TransformerException
  {
    XObject list = eval(contextNode, str, namespaceNode);
    // Have the XObject return its result as a NodeSetDTM.
    NodeSetDTM nodeset = list.mutableNodeset();
    
    // Return a NodeList.
    nodeset.setShouldCacheNodes(true);
    return (NodeList) nodeset;
  }

  /**
   * Evaluate XPath string to an XObject. Using this method, 
   * XPath namespace prefixes will be resolved from the contextNode.
   * @param contextNode The node to start searching from.
   * @param str A valid XPath string.
   * @return An XObject, which can be used to obtain a string, number, nodelist, etc, should never be null.
   *
   * @throws TransformerException
   */
  public static XObject eval(Node contextNode, String str)
    throws TransformerException
  {
    return eval(contextNode, str, contextNode);
  }

  /**
   * Evaluate XPath string to an XObject.
   * XPath namespace prefixes are resolved from the namespaceNode.
   * The implementation of this is a little slow, since it creates 
   * a number of objects each time it is called.
   * @param contextNode The node to start searching from.
   * @param str A valid XPath string.
   * @param namespaceNode The node from which prefixes in the XPath will be resolved to namespaces.
   * @return An XObject, which can be used to obtain a string, number, nodelist, etc, should never be null.
   *
   * @throws TransformerException
   */
  public static XObject eval(Node contextNode, String str, Node namespaceNode)
    throws TransformerException
  {
    XPathContext xpc = new XPathContext();
    Node resolverWrapper =
      namespaceNode.getNodeType() == Node.DOCUMENT_NODE ?
      ((Document) namespaceNode).getDocumentElement()
      : namespaceNode;
    PrefixResolverDefault prefixResolver =
      new PrefixResolverDefault(resolverWrapper);
    XPath xpath = new XPath(str, null, prefixResolver, XPath.SELECT, null);
    return xpath.execute(xpc, contextNode, prefixResolver);
  }
  
  public static XObject eval(Node contextNode, String str, PrefixResolver prefixResolver)
    throws TransformerException
  {
    XPath xpath = new XPath(str, null, prefixResolver, XPath.SELECT, null);
    return xpath.execute(new XPathContext(), contextNode, prefixResolver);
  }
  
}
