package com.elronor.xml.io;

import org.w3c.dom.Node;

/**
 * Holds the DOM node that converted content is appended to.
 */
public class NodeHolder {
    /**
     * Null until the first converted node is stored here; once set, later converted nodes are
     * appended to it as children.
     */
    protected Node node;
    private final Dom4jToDomWriter writer;

    public NodeHolder(Dom4jToDomWriter domWriter, Node domNode) {
        super();
        writer = domWriter;
        node = null;
        node = domNode;
    }

    public Node getNode() {
        return node;
    }

    public void setNode(Node node) {
        this.node = node;
    }
}
