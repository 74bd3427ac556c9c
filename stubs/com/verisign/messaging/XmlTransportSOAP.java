/*
 * Stand-in for VeriSign's XKMS messaging library (com.verisign.messaging), which no registry
 * serves. The request is wrapped in a SOAP envelope, written to the log stream (if any), and
 * handed to the local XKMS service for the URL (com.verisign.xkms.client.XKMSLocalService)
 * instead of being posted over the network; the answer envelope is logged and unwrapped.
 */
package com.verisign.messaging;

import com.verisign.xkms.client.XKMSLocalService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlTransportSOAP extends XmlTransport {

    public static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    protected URL url;
    protected OutputStream log;

    public XmlTransportSOAP(URL url, OutputStream log) {
        this.url = url;
        this.log = log;
    }

    public URL getUrl() {
        return url;
    }

    public Document send(Document request)
        throws IOException, XmlMessageException, InsecureTransportException {
        try {
            Document envelope = newDocument();
            Element env = envelope.createElementNS(SOAP_NS, "soap:Envelope");
            Element body = envelope.createElementNS(SOAP_NS, "soap:Body");
            envelope.appendChild(env);
            env.appendChild(body);
            body.appendChild(envelope.importNode(request.getDocumentElement(), true));

            String out = toText(envelope);
            log("POST " + url + "\r\n" + out + "\r\n");
            String in = XKMSLocalService.forUrl(url).process(out);
            log(in + "\r\n");

            Document answer = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(in.getBytes("UTF-8")));
            Element answerBody = firstElement(answer.getDocumentElement());
            Element result = answerBody == null ? null : firstElement(answerBody);
            if (result == null)
                throw new XmlMessageException("Empty SOAP response from " + url);
            Document response = newDocument();
            response.appendChild(response.importNode(result, true));
            return response;
        }
        catch (IOException e) {
            throw e;
        }
        catch (XmlMessageException e) {
            throw e;
        }
        catch (Exception e) {
            throw new XmlMessageException(e.toString(), e);
        }
    }

    void log(String text) throws IOException {
        if (log != null) {
            log.write(text.getBytes("UTF-8"));
            log.flush();
        }
    }

    public static Document newDocument() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().newDocument();
    }

    public static String toText(Document document) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter text = new StringWriter();
        transformer.transform(new DOMSource(document), new StreamResult(text));
        return text.toString();
    }

    public static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE)
                return (Element) n;
        }
        return null;
    }
}
