/*
 * Builds JDOM elements in the ICAPI namespace that carry validation messages for company and
 * partner configurations. Each builder creates a root messages element and asks a validator for
 * one list of CodedMessage objects per topic. For each non-empty list it adds a topic child
 * holding one validation-message element per message, made by buildValidationMessages. Builders
 * that check topics return null when no topic produced messages, so callers can read null as
 * passed. The two max errors always return an element whose single message text is read from the
 * shared resource bundle.
 */
package com.elronor.cybervan.controller.configapi;

import com.elronor.cybervan.api.ConfigAPIConstant;
import com.elronor.cybervan.document.CodedMessage;
import com.elronor.cybervan.document.DocumentChecker;
import com.elronor.cybervan.document.ServerConfigValidator;
import com.elronor.cybervan.document.ServerSettingsValidator;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.xml.jdomutils.ElementBuilder;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import org.jdom.Element;
import org.jdom.Namespace;

public class ValidationElementBuilder extends ElementBuilder {

    // Server error messages
    public Element maxCompaniesError() {
        // Returns a fresh element holding one message whatever the server state. The text comes
        // from the bundle key, and ResourceBundle.getString throws MissingResourceException if the
        // key is absent.
        Namespace rootNamespace = ConfigAPIConstant.NS_ICAPI;
        Element identityMessages = createElement(ConfigAPIConstant.COMPANY_VALIDATION_MESSAGES, rootNamespace);

        List messageList = new LinkedList();
        messageList.add(new CodedMessage(messages.getString("PANE_SERVER_MAX_COMPANIES_MSG")));
        Element identityElement = createElement(ConfigAPIConstant.IDENTITY_INFO, rootNamespace);
        addChildren(identityElement, buildValidationMessages(messageList, rootNamespace));
        addChild(identityMessages, identityElement);
        return identityMessages;
    }

    /**
     * Checks only the identity. The root is built first and replaced by null when validateIdentity
     * returns no messages, so a non-null result has exactly one identity child.
     */
    public Element companyValidationElement(ServerSettingsValidator validator) {
        Element identityMessages;
        Namespace rootNamespace = ConfigAPIConstant.NS_ICAPI;
        identityMessages = createElement(ConfigAPIConstant.COMPANY_VALIDATION_MESSAGES, rootNamespace);
        List validationMessages;
        validationMessages = validator.validateIdentity();
        if (!validationMessages.isEmpty()) {
            Element identityElement = createElement(ConfigAPIConstant.IDENTITY_INFO, rootNamespace);
            addChildren(identityElement, buildValidationMessages(validationMessages, rootNamespace));
            addChild(identityMessages, identityElement);
        } else {
            identityMessages = null;
        }
        return identityMessages;
    }

    /**
     * Runs the remaining company checks in a fixed order, and each adds its own topic child only
     * when it reports something. The children's order therefore follows the check order, and empty
     * topics never appear. Address messages are filed under the identity topic and email settings
     * under preferences.
     */
    public Element companyDetailElement(ServerSettingsValidator validator) {
        Element detailMessages;
        Namespace rootNamespace = ConfigAPIConstant.NS_ICAPI;
        detailMessages = createElement(ConfigAPIConstant.COMPANY_VALIDATION_MESSAGES, rootNamespace);
        // validating the address and contact info
        List validationMessages = validator.validateAddress();

        if (!validationMessages.isEmpty()) {
            Element addressElement = createElement(ConfigAPIConstant.IDENTITY_INFO, rootNamespace);
            addChildren(addressElement, buildValidationMessages(validationMessages, rootNamespace));
            addChild(detailMessages, addressElement);
        }

        // validating preferences
        validationMessages = validator.validateEmailSettings();
        if (!validationMessages.isEmpty()) {
            Element preferencesElement = createElement(ConfigAPIConstant.PREFERENCES, rootNamespace);
            addChildren(preferencesElement, buildValidationMessages(validationMessages, rootNamespace));
            addChild(detailMessages, preferencesElement);
        }

        // validating information about transports
        // first, see if any transports are selected
        validationMessages = validator.validateTransportSelection();
        // Transport configuration is checked only when a transport is selected, so at most one of
        // the two lists is reported. With no transport selected, only the selection messages
        // appear.
        if (validationMessages.isEmpty()) {
            // then,  that at least one of the transports is properly configured
            validationMessages = validator.validateTransports();
        }
        if (!validationMessages.isEmpty()) {
            Element transportsElement = createElement(ConfigAPIConstant.TRANSPORTS, rootNamespace);
            addChildren(transportsElement, buildValidationMessages(validationMessages, rootNamespace));
            addChild(detailMessages, transportsElement);
        }

        // validate XML column settings
        validationMessages = validator.validateXmlColumns();
        if (!validationMessages.isEmpty()) {
            Element xmlColumnsElement = createElement(ConfigAPIConstant.XML_CONFIGURATION, rootNamespace);
            addChildren(xmlColumnsElement, buildValidationMessages(validationMessages, rootNamespace));
            addChild(detailMessages, xmlColumnsElement);
        }

        // validating system paths
        validationMessages = validator.validatePaths();
        if (!validationMessages.isEmpty()) {
            Element pathsElement = createElement(ConfigAPIConstant.SYSTEM_DIRECTORIES, rootNamespace);
            addChildren(pathsElement, buildValidationMessages(validationMessages, rootNamespace));
            addChild(detailMessages, pathsElement);
        }

        // validating the subsystems
        validationMessages = validator.validateSubsystems();
        if (!validationMessages.isEmpty()) {
            Element integrationElement = createElement(ConfigAPIConstant.INTEGRATION, rootNamespace);
            addChildren(integrationElement, buildValidationMessages(validationMessages, rootNamespace));
            addChild(detailMessages, integrationElement);
        }

        // validating the thread settings
        validationMessages = validator.validateThreads();
        if (!validationMessages.isEmpty()) {
            Element threadsElement = createElement(ConfigAPIConstant.TUNING_PARAMS, rootNamespace);
            addChildren(threadsElement, buildValidationMessages(validationMessages, rootNamespace));
            addChild(detailMessages, threadsElement);
        }

        if (detailMessages.getChildren().isEmpty()) {
            detailMessages = null;    // there were to be no messages
        }

        return detailMessages;
    }

    /**
     * Build a validation element to hold the company's configuration.
     */
    public Element buildCompanyValidationElement(ServerConfigValidator document) {
        // Returns null as soon as validateServerId reports nothing; otherwise it returns a root
        // with one identity child.
        final Namespace namespace = ConfigAPIConstant.NS_ICAPI;
        Element root = createElement(ConfigAPIConstant.COMPANY_VALIDATION_MESSAGES,
                                                        namespace);
        // Check for identity errors.
        List messages = document.validateServerId();
        if (!messages.isEmpty()) {
            Element identityInfo = createElement(ConfigAPIConstant.IDENTITY_INFO,
                                                             namespace);
            addChildren(identityInfo, buildValidationMessages(messages, namespace));
            addChild(root, identityInfo);
        } else {
            return null;
        }

        return root;
    }

    /**
     * Build a profile element to hold the company's configuration.
     */
    public Element buildCompanyProfileElement(ServerConfigValidator document) {
        // Uses the same topic layout and order as companyDetailElement but is fed by a
        // ServerConfigValidator. Zip and state go under identity, XML document types under XML
        // configuration, and nested components under integration.
        final Namespace namespace = ConfigAPIConstant.NS_ICAPI;
        Element root = createElement(ConfigAPIConstant.COMPANY_VALIDATION_MESSAGES,
                                                        namespace);

        // Check for identity errors.
        List messages = document.validateZipAndState();
        if (!messages.isEmpty()) {
            Element identityInfo = createElement(ConfigAPIConstant.IDENTITY_INFO,
                                                             namespace);
            addChildren(identityInfo, buildValidationMessages(messages, namespace));
            addChild(root, identityInfo);
        }

        // Check for Preferences Pane errors.
        messages = document.validateEmailSettings();
        if (!messages.isEmpty()) {
            Element preferencesInfo = createElement(ConfigAPIConstant.PREFERENCES,
                                                                namespace);
            addChildren(preferencesInfo, buildValidationMessages(messages, namespace));
            addChild(root, preferencesInfo);
        }

        // Check transports from the transports element definition and
        // from the communication interfaces element definition for errors.
        messages = document.validateTransportSelection();
        // As in companyDetailElement, validateTransports runs only when the selection check
        // returns nothing.
        if (messages.isEmpty()) {
            messages = document.validateTransports();
        }
        if (!messages.isEmpty()) {
            Element transportsInfo = createElement(ConfigAPIConstant.TRANSPORTS,
                                                               namespace);
            addChildren(transportsInfo, buildValidationMessages(messages, namespace));
            addChild(root, transportsInfo);
        }

        // Check for XML Configuration errors.
        messages = document.validateXmlDocTypes();
        if (!messages.isEmpty()) {
            Element xmlInfo = createElement(ConfigAPIConstant.XML_CONFIGURATION,
                                                            namespace);
            addChildren(xmlInfo, buildValidationMessages(messages, namespace));
            addChild(root, xmlInfo);
        }

        // Check for System Directories errors.
        messages = document.validatePaths();
        if (!messages.isEmpty()) {
            Element systemDirectoriesInfo
                = createElement(ConfigAPIConstant.SYSTEM_DIRECTORIES, namespace);
            addChildren(systemDirectoriesInfo, buildValidationMessages(messages, namespace));
            addChild(root, systemDirectoriesInfo);
        }

        // Check for Integration Code or Program Integration errors.
        messages = document.validateNestedComponents();
        if (!messages.isEmpty()) {
            Element integrationInfo = createElement(ConfigAPIConstant.INTEGRATION,
                                                                namespace);
            addChildren(integrationInfo, buildValidationMessages(messages, namespace));
            addChild(root, integrationInfo);
        }

        // Check for Performance Tuning Parameter errors.
        messages = document.validateThreads();
        if (!messages.isEmpty()) {
            Element tuningParamsInfo
                = createElement(ConfigAPIConstant.TUNING_PARAMS, namespace);
            addChildren(tuningParamsInfo, buildValidationMessages(messages, namespace));
            addChild(root, tuningParamsInfo);
        }

        // Unlike buildCompanyValidationElement, which returns early, this builder runs every check
        // first and only then decides on null.
        if (root.getChildren().isEmpty()) {
            return null;
        } else {
            return root;
        }
    }

    /**
     * Partner counterpart of maxCompaniesError. The handler attaches it when the stored
     * organization count reaches the license limit. It always returns a root with one identity
     * child holding the bundle message.
     */
    public Element maxPartnersError() {
        Namespace rootNamespace = ConfigAPIConstant.NS_ICAPI;
        Element identityMessages = createElement(ConfigAPIConstant.PARTNER_VALIDATION_MESSAGES, rootNamespace);

        List messageList = new LinkedList();
        messageList.add(new CodedMessage(messages.getString("PANE_PART_ADMIN_MAX_PARTNERS_MSG")));
        Element identityElement = createElement(ConfigAPIConstant.IDENTITY_INFO, rootNamespace);
        addChildren(identityElement, buildValidationMessages(messageList, rootNamespace));
        addChild(identityMessages, identityElement);
        return identityMessages;
    }

    /**
     * Checks only the primary ID. The handler reads null as passed and any element as a create or
     * update failure, so the null return on an empty list is part of that contract.
     */
    public Element partnerValidationElement(DocumentChecker checker) {
        Element identityMessages;
        Namespace rootNamespace = ConfigAPIConstant.NS_ICAPI;
        identityMessages = createElement(ConfigAPIConstant.PARTNER_VALIDATION_MESSAGES, rootNamespace);
        List validationMessages;
        validationMessages = checker.validatePrimaryId();
        if (!validationMessages.isEmpty()) {
            Element identityElement = createElement(ConfigAPIConstant.IDENTITY_INFO, rootNamespace);
            addChildren(identityElement, buildValidationMessages(validationMessages, rootNamespace));
            addChild(identityMessages, identityElement);
        } else {
            identityMessages = null;
        }
        return identityMessages;
    }

    /**
     * Collects the partner detail checks, one topic child per check that reported: contact under
     * identity, secondary IDs, transport settings under preferences, transport type or transports,
     * firewall, binary transport under security, and binary directories. The handler treats a
     * non-null result as warnings: the profile is still saved, but with SSL turned off and a
     * WithErrors result.
     */
    public Element partnerDetailElement(DocumentChecker checker) {
        Element detailMessages;
        Namespace rootNamespace = ConfigAPIConstant.NS_ICAPI;
        detailMessages = createElement(ConfigAPIConstant.PARTNER_VALIDATION_MESSAGES, rootNamespace);
        // validating the address and contact info
        List validationMessages = checker.validateBaseContact();
        if (!validationMessages.isEmpty()) {
            Element addressElement = createElement(ConfigAPIConstant.IDENTITY_INFO, rootNamespace);
            addChildren(addressElement, buildValidationMessages(validationMessages, rootNamespace));
            addChild(detailMessages, addressElement);
        }

        // validating the secondary ids
        validationMessages = checker.validateSecondaryIds();
        if (!validationMessages.isEmpty()) {
            Element idElement = createElement(ConfigAPIConstant.SECONDARY_IDS, rootNamespace);
            addChildren(idElement, buildValidationMessages(validationMessages, rootNamespace));
            addChild(detailMessages, idElement);
        }

        // validating preferences
        validationMessages = checker.validateTransportSettings();
        if (!validationMessages.isEmpty()) {
            Element preferencesElement = createElement(ConfigAPIConstant.PREFERENCES, rootNamespace);
            addChildren(preferencesElement, buildValidationMessages(validationMessages, rootNamespace));
            addChild(detailMessages, preferencesElement);
        }

        // validating information about transports
        // first, see if any transports are selected
        validationMessages = checker.validateTransportType();
        // Per-transport details are validated only when the transport type check passes, so a type
        // problem hides any per-transport messages.
        if (validationMessages.isEmpty()) {
            // then,  that at least one of the transports is properly configured
            validationMessages = checker.validateTransports();
        }
        if (!validationMessages.isEmpty()) {
            Element transportsElement = createElement(ConfigAPIConstant.TRANSPORTS, rootNamespace);
            addChildren(transportsElement, buildValidationMessages(validationMessages, rootNamespace));
            addChild(detailMessages, transportsElement);
        }

        // validating information about firewall proxies
        validationMessages = checker.validateFirewall();
        if (!validationMessages.isEmpty()) {
            Element firewallElement = createElement(ConfigAPIConstant.FIREWALL_INFO, rootNamespace);
            addChildren(firewallElement, buildValidationMessages(validationMessages, rootNamespace));
            addChild(detailMessages, firewallElement);
        }

        // validating security information
        validationMessages = checker.validateBinaryTransport();
        if (!validationMessages.isEmpty()) {
            Element btsecuritystuff = createElement(ConfigAPIConstant.SECURITY_INFO, rootNamespace);
            addChildren(btsecuritystuff, buildValidationMessages(validationMessages, rootNamespace));
            addChild(detailMessages, btsecuritystuff);
        }

        // validating information about binary directories
        validationMessages = checker.validateBinDirectories();
        if (!validationMessages.isEmpty()) {
            Element binarydirectories = createElement(ConfigAPIConstant.BINARY_DIRECTORIES, rootNamespace);
            addChildren(binarydirectories, buildValidationMessages(validationMessages, rootNamespace));
            addChild(detailMessages, binarydirectories);
        }

        // Returning null rather than an empty root lets the handler see that no detail problems
        // were found, so it saves with a plain success result.
        if (detailMessages.getChildren().isEmpty()) {
            detailMessages = null;    // there were to be no messages
        }

        return detailMessages;
    }

    /**
     * Turns CodedMessage objects into validation-message elements in the given namespace, one per
     * message and in list order, each holding the message text. A null or empty list gives an
     * empty list rather than null. An item that is not a CodedMessage fails with
     * ClassCastException.
     */
    protected List buildValidationMessages(List messages, Namespace rootNamespace) {
        List msgElements = new LinkedList();
        if (messages != null) {
            if (!messages.isEmpty()) {
                Iterator iterator = messages.iterator();
                CodedMessage nextMessage;
                while (iterator.hasNext()) {
                    nextMessage = (CodedMessage) iterator.next();
                    Element msgElement = createElement(ConfigAPIConstant.VALIDATION_MESSAGE, rootNamespace);
                    msgElement.setText(nextMessage.getMessage());
                    msgElements.add(msgElement);
                }
            }
        }
        return msgElements;
    }

    /**
     * Loaded once, when the class is initialized, and shared by all instances; only the two
     * max-error builders read it. The locals and the parameter named messages elsewhere in this
     * class hide it inside their methods.
     */
    protected static final ResourceBundle messages = Toolbox.getResourceBundle();
}
