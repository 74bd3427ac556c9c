/*
 * Builds JDOM element trees that report configuration validation problems for a company (server)
 * or for a partner. Each public builder creates a root element in the NS_ICAPI namespace. For
 * every non-empty group of StatusMessage errors taken from the given document, it adds one section
 * element, filled with the message elements from buildMessageElements. The validation and profile
 * builders return null when nothing was added, so a null result means there is nothing to report.
 * The two max-count builders always return a root holding one identity section with a single
 * localized message.
 */
package com.elronor.cybervan.controller.configapi;

import com.elronor.cybervan.api.ConfigAPIConstant;
import com.elronor.cybervan.document.PartBaseDocument;
import com.elronor.cybervan.document.ServerConfigValidator;
import com.elronor.cybervan.document.StatusMessage;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.xml.jdomutils.ElementBuilder;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Generates DOM structures for returning configuration errors
 * in validation messages from the Configurator.
 */
public class ValidationElementBuilder extends ElementBuilder {

    /**
     * Resource bundle.
     */
    protected static final ResourceBundle messageBundle
        = Toolbox.getResourceBundle();

    /**
     * Build an exception element for max companies.
     */
    public Element buildMaxCompaniesError() {
        // The same namespace is passed to the root, the section and every message element, so the
        // whole tree stays in one namespace.
        final Namespace namespace = ConfigAPIConstant.NS_ICAPI;
        Element root = createElement(ConfigAPIConstant.COMPANY_VALIDATION_MESSAGES,
                                                         namespace);
        List messages = new LinkedList();
        // The localized text is wrapped in a StatusMessage so it can go through the same
        // buildMessageElements path as errors that come from a document. ResourceBundle.getString
        // throws MissingResourceException if the key is absent.
        messages.add(new StatusMessage(messageBundle.getString("PANE_SERVER_MAX_COMPANIES_MSG")));

        // Create IdentityInfo element.
        Element identityInfo = createElement(ConfigAPIConstant.IDENTITY_INFO,
                                                             namespace);
        // The identity section is filled before it is attached to the root. The result is root,
        // then IDENTITY_INFO, then one VALIDATION_MESSAGE.
        addChildren(identityInfo, buildMessageElements(messages, namespace));
        addChild(root, identityInfo);

        return root;
    }

    /**
     * Build a validation element to hold the company's configuration.
     */
    public Element buildCompanyValidationElement(ServerConfigValidator document) {
        final Namespace namespace = ConfigAPIConstant.NS_ICAPI;
        Element root = createElement(ConfigAPIConstant.COMPANY_VALIDATION_MESSAGES,
                                                        namespace);
        // Check for identity errors.
        List messages = document.getIdentityValidationErrors();
        // Only identity validation errors are examined here. Any other error groups on the
        // document do not affect this result.
        if (!messages.isEmpty()) {
            Element identityInfo = createElement(ConfigAPIConstant.IDENTITY_INFO,
                                                             namespace);
            addChildren(identityInfo, buildMessageElements(messages, namespace));
            addChild(root, identityInfo);
        } else {
            // The root built above is discarded. Callers receive null, not an empty
            // COMPANY_VALIDATION_MESSAGES element, when there are no identity validation errors.
            return null;
        }

        return root;
    }

    /**
     * Build a profile element to hold the company's configuration.
     */
    public Element buildCompanyProfileElement(ServerConfigValidator document) {
        final Namespace namespace = ConfigAPIConstant.NS_ICAPI;
        Element root = createElement(ConfigAPIConstant.COMPANY_VALIDATION_MESSAGES,
                                                        namespace);

        // Check for identity errors.
        List messages = document.getIdentityErrors();
        // Each group follows the same pattern: fetch the list, skip it if empty, otherwise wrap
        // its messages in a named section. The order of these checks fixes the order of sections
        // under the root: identity, preferences, transports, XML configuration, system
        // directories, integration, tuning parameters.
        if (!messages.isEmpty()) {
            Element identityInfo = createElement(ConfigAPIConstant.IDENTITY_INFO,
                                                             namespace);
            addChildren(identityInfo, buildMessageElements(messages, namespace));
            addChild(root, identityInfo);
        }

        // Check for Preferences Pane errors.
        messages = document.getPreferencesErrors();
        if (!messages.isEmpty()) {
            Element preferencesInfo = createElement(ConfigAPIConstant.PREFERENCES,
                                                                namespace);
            addChildren(preferencesInfo, buildMessageElements(messages, namespace));
            addChild(root, preferencesInfo);
        }

        // Check transports from the transports element definition and
        // from the communication interfaces element definition for errors.
        messages = document.getTransportErrors();
        // Communication interface errors are read only when the transport list is empty, so at
        // most one of the two lists reaches the TRANSPORTS section. For example, 2 transport
        // errors and 3 interface errors produce a TRANSPORTS element with only the 2 transport
        // messages.
        if (messages.isEmpty()) {
            messages = document.getCommunicationInterfaceErrors();
        }
        if (!messages.isEmpty()) {
            Element transportsInfo = createElement(ConfigAPIConstant.TRANSPORTS,
                                                               namespace);
            addChildren(transportsInfo, buildMessageElements(messages, namespace));
            addChild(root, transportsInfo);
        }

        // Check for XML Configuration errors.
        messages = document.getXmlConfigurationErrors();
        if (!messages.isEmpty()) {
            Element xmlInfo = createElement(ConfigAPIConstant.XML_CONFIGURATION,
                                                            namespace);
            addChildren(xmlInfo, buildMessageElements(messages, namespace));
            addChild(root, xmlInfo);
        }

        // Check for System Directories errors.
        messages = document.getSystemDirectoryErrors();
        if (!messages.isEmpty()) {
            Element systemDirectoriesInfo
                = createElement(ConfigAPIConstant.SYSTEM_DIRECTORIES, namespace);
            addChildren(systemDirectoriesInfo, buildMessageElements(messages, namespace));
            addChild(root, systemDirectoriesInfo);
        }

        // Check for Integration Code or Program Integration errors.
        messages = document.getIntegrationErrors();
        if (!messages.isEmpty()) {
            Element integrationInfo = createElement(ConfigAPIConstant.INTEGRATION,
                                                                namespace);
            addChildren(integrationInfo, buildMessageElements(messages, namespace));
            addChild(root, integrationInfo);
        }

        // Check for Performance Tuning Parameter errors.
        messages = document.getTuningParameterErrors();
        if (!messages.isEmpty()) {
            Element tuningParamsInfo
                = createElement(ConfigAPIConstant.TUNING_PARAMS, namespace);
            addChildren(tuningParamsInfo, buildMessageElements(messages, namespace));
            addChild(root, tuningParamsInfo);
        }

        // Every section is added only when its list was non-empty. An empty child list therefore
        // means no group reported an error, and null is returned instead of a bare root.
        if (root.getChildren().isEmpty()) {
            return null;
        } else {
            return root;
        }
    }

    /**
     * Build an exception element for max partners.
     */
    public Element buildMaxPartnersError() {
        final Namespace namespace = ConfigAPIConstant.NS_ICAPI;
        // This mirrors buildMaxCompaniesError, but uses the partner root name and the
        // partner-limit message key.
        Element root = createElement(ConfigAPIConstant.PARTNER_VALIDATION_MESSAGES,
                                                         namespace);
        List messages = new LinkedList();
        messages.add(new StatusMessage(messageBundle.getString("PANE_PART_ADMIN_MAX_PARTNERS_MSG")));

        // Create IdentityInfo element.
        Element identityInfo = createElement(ConfigAPIConstant.IDENTITY_INFO,
                                                             namespace);
        // A single-message list produces exactly one VALIDATION_MESSAGE child under IDENTITY_INFO.
        addChildren(identityInfo, buildMessageElements(messages, namespace));
        addChild(root, identityInfo);

        return root;
    }

    /**
     * Build a validation element to hold the partner's configuration.
     */
    public Element buildPartnerValidationElement(PartBaseDocument document) {
        final Namespace namespace = ConfigAPIConstant.NS_ICAPI;
        Element root = createElement(ConfigAPIConstant.PARTNER_VALIDATION_MESSAGES,
                                                        namespace);

        // Check for identity errors.
        List messages = document.getIdentityValidationErrors();
        // As in the company variant, only identity validation errors decide the outcome. An empty
        // list makes the method return null.
        if (!messages.isEmpty()) {
            Element identityInfo = createElement(ConfigAPIConstant.IDENTITY_INFO,
                                                             namespace);
            addChildren(identityInfo, buildMessageElements(messages, namespace));
            addChild(root, identityInfo);
        } else {
            // Returning here skips the final return, so the empty root is never exposed to the
            // caller.
            return null;
        }

        return root;
    }

    /**
     * Build a profile element to hold the partner's configuration.
     */
    public Element buildPartnerProfileElement(PartBaseDocument document) {
        final Namespace namespace = ConfigAPIConstant.NS_ICAPI;
        Element root = createElement(ConfigAPIConstant.PARTNER_VALIDATION_MESSAGES,
                                                        namespace);

        // Check for identity errors.
        List messages = document.getIdentityErrors();
        // Partner sections are added in this order: identity, secondary IDs, preferences,
        // transports, firewall, security, binary directories. The section set differs from the
        // company profile. There are no XML configuration, system directory, integration or tuning
        // sections, and there are firewall, security, secondary ID and binary directory sections
        // instead.
        if (!messages.isEmpty()) {
            Element identityInfo = createElement(ConfigAPIConstant.IDENTITY_INFO,
                                                             namespace);
            addChildren(identityInfo, buildMessageElements(messages, namespace));
            addChild(root, identityInfo);
        }

        // Check for Secondary ID errors.
        messages = document.getSecondaryIdErrors();
        if (!messages.isEmpty()) {
            Element secondaryIdsInfo = createElement(ConfigAPIConstant.SECONDARY_IDS,
                                                                 namespace);
            addChildren(secondaryIdsInfo, buildMessageElements(messages, namespace));
            addChild(root, secondaryIdsInfo);
        }

        // Check for Business Correspondent errors.
        messages = document.getPreferencesErrors();
        if (!messages.isEmpty()) {
            Element preferencesInfo = createElement(ConfigAPIConstant.PREFERENCES,
                                                                namespace);
            addChildren(preferencesInfo, buildMessageElements(messages, namespace));
            addChild(root, preferencesInfo);
        }

        // Check transports from the transports element definition and
        // from the communication interfaces element definition for errors.
        messages = document.getTransportErrors();
        // This is the same fallback as for companies: interface errors are used only if there are
        // no transport errors, so the two lists are never merged.
        if (messages.isEmpty()) {
            messages = document.getCommunicationInterfaceErrors();
        }
        if (!messages.isEmpty()) {
            Element transportsInfo = createElement(ConfigAPIConstant.TRANSPORTS,
                                                               namespace);
            addChildren(transportsInfo, buildMessageElements(messages, namespace));
            addChild(root, transportsInfo);
        }

        // Check for Firewall errors.
        messages = document.getFirewallErrors();
        if (!messages.isEmpty()) {
            Element firewallInfo = createElement(ConfigAPIConstant.FIREWALL_INFO,
                                                             namespace);
            addChildren(firewallInfo, buildMessageElements(messages, namespace));
            addChild(root, firewallInfo);
        }

        // Check for Security errors.
        messages = document.getSecurityErrors();
        if (!messages.isEmpty()) {
            Element securityInfo = createElement(ConfigAPIConstant.SECURITY_INFO,
                                                             namespace);
            addChildren(securityInfo, buildMessageElements(messages, namespace));
            addChild(root, securityInfo);
        }

        // Check for Binary Directories errors.
        messages = document.getBinaryDirectoryErrors();
        if (!messages.isEmpty()) {
            Element binaryDirectoriesInfo
                = createElement(ConfigAPIConstant.BINARY_DIRECTORIES, namespace);
            addChildren(binaryDirectoriesInfo, buildMessageElements(messages, namespace));
            addChild(root, binaryDirectoriesInfo);
        }

        // A null result tells the caller that none of the seven partner error groups had entries.
        if (root.getChildren().isEmpty()) {
            return null;
        } else {
            return root;
        }
    }

    //
    // Protected methods
    //

    /**
     * Transforms a list of <code>StatusMessage</code>s to a list
     * of JDOM elements representing the list of IDK validation
     * messages.
     * @param messages list of IDK <code>StatusMessage</code>s.
     * @return JDOM list of <code>Elements</code>.
     */
    protected List buildMessageElements(List messages, Namespace namespace) {
        // A new list is created on every call. Null or empty input yields this empty list, so
        // addChildren always receives a list rather than null.
        List elements = new LinkedList();
        if (messages == null || messages.isEmpty()) {
            return elements;
        }
        Iterator iterator = messages.iterator();
        while (iterator.hasNext()) {
            // Every entry must be a StatusMessage; any other element type causes a
            // ClassCastException during iteration.
            com.elronor.cybervan.document.StatusMessage message
                = (com.elronor.cybervan.document.StatusMessage) iterator.next();
            // One VALIDATION_MESSAGE element is created per status message, in list order. For
            // example, three messages give three sibling elements in the same order.
            Element validationMessage = createElement(ConfigAPIConstant.VALIDATION_MESSAGE, namespace);
            // Only the message text is copied into the element. No other StatusMessage data
            // appears in the output tree.
            validationMessage.setText(message.getMessage());
            elements.add(validationMessage);
        }
        return elements;
    }
}
