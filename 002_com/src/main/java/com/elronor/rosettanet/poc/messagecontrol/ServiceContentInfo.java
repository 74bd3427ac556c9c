/*
 * Holds a URI and a body and renders them as a ServiceContentInfo XML fragment, two spaces of
 * indent per level and CRLF line ends; the URI is written as is.
 */
package com.elronor.rosettanet.poc.messagecontrol;

public class ServiceContentInfo {
    private String uri = "";
    private String body = "";
    
    /**
     * Default constructor.
     */
    public ServiceContentInfo() {
    }
    
    public void setUri(String uri) {
        this.uri = uri;
    }
    
    public String getUri() {
        return this.uri;
    }
    
    public void setBody(String body) {
        this.body = body;
    }
    
    public String getBody() {
        return this.body;
    }
    
    public String toXml(int indentLevel) {
        StringBuffer xml = new StringBuffer();
        String indent = "";
        String doubleIndent = "";
        String triple = "";
        
        // For indentLevel 2 the outer tag gets four spaces and URI and Body get six.
        for (int i = 0; i < indentLevel; ++i) {
            indent += "  ";
        }
        doubleIndent = indent + "  ";
        triple = doubleIndent + "  ";
        
        xml.append(indent + "<ServiceContentInfo>" + "\r\n");
        xml.append(doubleIndent + "<URI>" + this.uri + "</URI>" + "\r\n");
        // The body goes inside a CDATA section, so markup in it is not parsed; the closing Body
        // tag starts on the next line.
        xml.append(doubleIndent + "<Body>");
        xml.append("<![CDATA[" + this.body + "]]>" + "\r\n");
        xml.append(doubleIndent + "</Body>" + "\r\n");
        xml.append(indent + "</ServiceContentInfo>" + "\r\n");
        
        return xml.toString();
    }
}
