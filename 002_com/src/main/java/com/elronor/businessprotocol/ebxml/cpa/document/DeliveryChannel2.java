package com.elronor.businessprotocol.ebxml.cpa.document;

import java.util.ArrayList;
import java.util.List;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * Wraps a DeliveryChannel element of a CPA and gives access to its
 * channelId, packageId, Service and Override values.
 */
public class DeliveryChannel2 extends AbstractXmlElement {

    /**
     * Creates a new DeliveryChannel2.
     *
     * @param element
     *            The wrapped dom4j Element.
     */
    public DeliveryChannel2(Element element) {
        super(element);
    }

    /**
     * @return The value of the ChannelId attribute of the sending
     *         DeliveryChannel.
     */
    public String getChannelId() {
        String id = null;
        Attribute attribute = element.attribute("channelId");
        if (attribute != null) {
            id = attribute.getValue();
        }

        return id;
    } //--- getChannelId()

    /**
     * @return The value of the packageId attribute of this DeliveryChannel.
     */
    public String getPackageId() {
        String id = null;
        Attribute attribute = element.attribute("packageId");
        if (attribute != null) {
            id = attribute.getValue();
        }

        return id;
    } //--- getPackageId()

    /**
     * @return The type attribute of the Service element.
     */
    public String getServiceType() {
        String type = null;
        // Only the first Service child is consulted, and getServiceName reads the same element.
        Element serviceElem = element.element("Service");
        if (serviceElem != null) {
            Attribute attribute = serviceElem.attribute("type");
            if (attribute != null) {
                type = attribute.getValue();
            }
        }

        return type;
    } //--- getServiceType()

    /**
     * @return the trimmed text of the Service element, or null if there is
     *         none.
     */
    public String getServiceName() {
        String name = null;
        Element serviceElem = element.element("Service");
        if (serviceElem != null) {
            // The text is trimmed, so an empty or whitespace-only Service element yields "", not
            // null. Null means there is no Service element.
            name = serviceElem.getTextTrim();
            // For now ignore any other attributes
        }

        return name;
    } //--- getServiceName()

    /**
     * Returns the Override elements of this DeliveryChannel as ActionBinding
     * objects.
     *
     * @return List of ActionBinding objects, or null if there are none.
     */
    public List getOverrides() {
        // Null, never an empty list, when there are no Override elements, so callers must check
        // for null before iterating.
        List list = null;

        List subList = element.elements("Override");
        if (subList != null) {
            int count = subList.size();

            if (count > 0) {
                // The list is built fresh in document order on each call. Override elements added
                // later do not appear in a list already returned.
                list = new ArrayList(count);

                Element tempElem = null;
                for (int i = 0; i < count; i++) {
                    tempElem = (Element) subList.get(i);
                    list.add(new ActionBinding(tempElem));
                }
            }
        }

        return list;
    } //--- getOverrides()

    /**
     * Finds the Override element whose action attribute matches the given
     * action.
     *
     * @return The matching ActionBinding, or null if none matches.
     * @param action
     *            The action name. Case is ignored.
     */
    public ActionBinding findOverride(String action) {
        ActionBinding actionBinding = null;

        List subList = element.elements("Override");
        if (subList != null) {
            int count = subList.size();

            Element tempElem = null;
            Attribute attribute = null;
            String value = null;
            for (int i = 0; i < count; i++) {
                tempElem = (Element) subList.get(i);
                if (tempElem != null) {
                    // Check to make sure this is the correct action
                    attribute = tempElem.attribute("action");
                    if (attribute != null) {
                        value = attribute.getValue();
                        // The first Override in document order wins and the action comparison
                        // ignores case. A null action never matches, since equalsIgnoreCase(null)
                        // is false.
                        if (value != null && value.equalsIgnoreCase(action)) {
                            actionBinding = new ActionBinding(tempElem);
                            break;
                        }
                    }
                }
            }
        }

        return actionBinding;
    } //--- findOverride()
}
