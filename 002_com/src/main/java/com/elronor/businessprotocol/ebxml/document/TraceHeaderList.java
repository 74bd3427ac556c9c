package com.elronor.businessprotocol.ebxml.document;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;
import com.elronor.businessprotocol.ebxml.document.soap.SoapEnvelope;

/**
 * <p>
 * Represents a list of TraceHeaders in an ebXML message.
 *
 * <p>
 * Attributes:
 *  version - 1.0
 *  SOAP:mustUnderstand - 1
 *  SOAP:actor - "http://schemas.xmlsoap.org/soap/actor/next"
 *
 */
public class TraceHeaderList extends AbstractXmlElement {

    /**
     * Construct a new TraceHeaderList.
     */
    public TraceHeaderList() {
        // First create the TraceHeaderList element
        element = DocumentHelper.createElement(
                        new QName("TraceHeaderList", SoapEnvelope.EB_NS));
        // Insert the mustUnderstand flag into the TraceHeaderList header
        element.addAttribute(
                        new QName("mustUnderstand", SoapEnvelope.SOAP_NS),
                        "1");
        // Insert the mandatory SOAP actor for routing
        element.addAttribute(
                        new QName("actor", SoapEnvelope.SOAP_NS),
                        "http://schemas.xmlsoap.org/soap/actor/next");
        // Insert the mandatory version into the TraceHeaderList
        element.addAttribute(new QName("version", SoapEnvelope.EB_NS),
                            "1.0");
    }

    /**
     * Create a new TraceHeaderList from an existing Element.
     */
    public TraceHeaderList(Element e) {
        // Wraps an existing element. This constructor itself adds no mustUnderstand, actor or
        // version attributes.
        super(e);
    }

   /**----------------------------------------------------------------------
    * Setter / Getter section
    *----------------------------------------------------------------------
    */

    /**
     * Get the mustUnderstand.
     * @return mustUnderstand.
     */
    public String getMustUnderstand() {
        String mustUnderstand = null;
        Attribute attribute = element.attribute("mustUnderstand");
        if (attribute != null) {
            mustUnderstand = attribute.getValue();
        }
        return mustUnderstand;
    }

    /**
     * Get the actor.
     * @return actor.
     */
    public String getActor() {
        String actor = null;
        Attribute attribute = element.attribute("actor");
        if (attribute != null) {
            actor = attribute.getValue();
        }
        return actor;
    }

    /**
     * Get the version.
     * @return version.
     */
    public String getVersion() {
        String version = null;
        Attribute attribute = element.attribute("version");
        if (attribute != null) {
            version = attribute.getValue();
        }
        return version;
    }

    /**
     * Convience method to add the Element
     * representation of a TraceHeader to
     * the TraceHeaderList.  This method performs
     * no validation. If a null TraceHeader is
     * passed, then an empty TraceHeader is added.
     * @param  headerEle Element representation
     * of a TraceHeader
     */
    public void addHeader(Element headerEle) {
        // Make sure we have something to add.
        if (headerEle == null) {
            // A null argument adds a fresh TraceHeader. It has a new generated id and timestamp
            // but empty Sender and Receiver parties.
            headerEle = new TraceHeader().getElement();
        }
        // The element is added as is, not copied. dom4j rejects an element that already has a
        // parent, so pass a detached one.
        this.element.add(headerEle);
    }

    /**
     * Convenience method to add a TraceHeader to
     * the list. This method performs no validation.
     * If a null TraceHeader is passed, then an
     * empty TraceHeader is added.
     * @param  trace TraceHeader to add
     */
    public void addTraceHeader(TraceHeader trace) {
        // Make sure we have something to add.
        if (trace == null) {
            trace = new TraceHeader();
        }

        // Call addHeader to reduce code.
        addHeader(trace.getElement());
    }

    /**
     * Convenience method to add the parties of the
     * respective TraceHeader components and builds the
     * TraceHeader accordingly. This method performs
     * no validation.
     * @param  sender PartyId of the sender
     * @param  senderLocation URI of the sender
     * @param  receiver PartyId of the receiver
     * @param  receiverLocation URI of the receiver
     */
    public void addTraceHeaderParties(PartyId sender,
                                      String senderLocation,
                                      PartyId receiver,
                                      String receiverLocation) {
        // A null sender, receiver or location makes TraceHeader's setters throw
        // IllegalArgumentException before anything is added.
        TraceHeader trace =
                new TraceHeader(sender, senderLocation,
                                receiver, receiverLocation);
        // Call addTraceHeader to reduce code.
        addTraceHeader(trace);
    }

    /**
     * Get a TraceHeader with the specified id.
     * If more than 1 TraceHeader exists with the same id, then
     * the first one found will be returned.
     * @param  id id of the TraceHeader to retrieve
     * @return TraceHeader matching the specified id
     */
    public TraceHeader getTraceHeader(String id) {
        List tmpEles = element.elements("TraceHeader");
        TraceHeader trace = null;
        Element traceEle;
        int size = tmpEles.size();
        for (int i = 0; i < size; i++) {
            traceEle = (Element)tmpEles.get(i);
            // A null id matches nothing, so the method returns null without calling equals on it.
            if ((traceEle == null) || (id == null)) {
                continue;
            }

            Attribute attribute = traceEle.attribute("id");
            if (attribute == null) {
                continue;
            }

            String tid = attribute.getText();
            if ((tid == null) || (tid.equals(id) == false)) {
                continue;
            }
             // Found the id match
            trace = new TraceHeader(traceEle);
            // The first match in document order wins, so later headers with a duplicate id are
            // never returned.
            break;
        }
        return trace;
    }

    /**
     * Remove a TraceHeader with the specified id.
     * If more than 1 TraceHeader exists with the same id, then
     * the first one found will be removed.
     * @param  id id of the TraceHeader to remove
     */
    public void removeTraceHeader(String id) {
        List tmpEles = element.elements("TraceHeader");
        Element traceEle = null;
        int size = tmpEles.size();
        for (int i = 0; i < size; i++) {
            traceEle = (Element)tmpEles.get(i);
            if ((traceEle == null) || (id == null)) {
                continue;
            }

            Attribute attribute = traceEle.attribute("id");
            if (attribute == null) {
                continue;
            }

            String tid = attribute.getText();
            if ((tid == null) || (tid.equals(id) == false)) {
                continue;
            }
             // Found the id match
            element.remove(traceEle);
            break;
        }
    }

    /**
     * Remove all TraceHeaders in the list.
     */
    public void clear() {
        // clearContent drops every child node, not only TraceHeader elements. The attributes on
        // the list stay.
        element.clearContent();
    }

    /**
     * Get a list representation of TraceHeaders.
     * @return a List of TraceHeader objects. If
     * no TraceHeaders exist, then an empty List
     * is returned (size == 0).
     */
    public List getTraceHeaders() {
        ArrayList traces = null;
        List tmpEles = element.elements("TraceHeader");
        if (tmpEles != null) {
            int size = tmpEles.size();
            traces = new ArrayList(size);
            Element eele;
            for (int i = 0; i < size; i++) {
                eele = (Element)tmpEles.get(i);
                // The returned list is a new list, so adding to it or removing from it does not
                // change the element.
                traces.add(i, new TraceHeader(eele));
            }
        }

        return traces;
    }

    /**
    * Helper method to get the size of the list.
    * @return the number of entries in the list.
    */
    public int size() {
         List tmpEles = element.elements("TraceHeader");
         // Only TraceHeader children are counted; other child elements are ignored.
         return (tmpEles == null ? 0 : tmpEles.size());
    }
}
