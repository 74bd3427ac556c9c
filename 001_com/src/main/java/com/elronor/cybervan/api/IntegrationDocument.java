/*
 * Defines what a document exposes to the api classes: sender and receiver ids, names, type, sizes,
 * transport, security level, references, unique, correlation and reply ids, ebXML service and
 * action, packaging, user data and its two interchange URLs. InterchangeURL reads these getters to
 * build its query string, and InterchangeEventDescription reads them for its event text.
 */
package com.elronor.cybervan.api;

import com.elronor.I18n.ORMLib;

import java.util.Properties;

public interface IntegrationDocument {
    /**
     * NA_LIT and NA are read from the same ORMLib text key when the interface is initialized.
     * DocumentType uses NA as its starting type, and getIdDescription treats a true id equal to NA
     * as absent.
     */
    String NA_LIT = ORMLib.getText("cyc_id_2_166");
    String NA = ORMLib.getText("cyc_id_2_166");
    /**
     * InterchangeURL loops up to getMaxReferences(), not up to this constant.
     */
    int MAX_REFERENCES = 3;

    String getControlId();

    String getFingerprint();

    String getName();

    String getOriginalName();

    int getOriginalSize();

    String getPath();

    void setPath(String path);

    CompanyId getReceiverId();

    String getReference(int index);

    InterchangeURL getInterchangeURL();

    InterchangeURL getInterchangeHttpsURL();

    SecurityLevel getSecurityLevel();

    CompanyId getSenderId();

    int getTransportSize();

    String getTransport();

    DocumentType getType();

    String getUniqueId();

    void setUniqueId(String uniqueId);

    String getCorrelationId();

    void setCorrelationId(String correlationId);

    String getRefToMessageId();

    void setRefToMessageId(String refToMessageId);

    int getSequenceId();

    String getPersistedName();

    void setInterchangeURL(InterchangeURL url);

    void setInterchangeHttpsURL(InterchangeURL url);

    void setContent(String content);

    void setReceiverId(CompanyId receiverId);

    void setReference(int index, String reference);

    void setSenderId(CompanyId senderId);

    int getMaxReferences();

    String getEbXmlService();

    void setEbXmlService(String service);

    String getEbXmlAction();

    void setEbXmlAction(String action);

    String getPackagingType();

    void setPackagingType(String packagingType);

    String getPackagingVersion();

    void setPackagingVersion(String packagingVersion);

    void setUserData(Properties userData);

    Properties getUserData();
}
