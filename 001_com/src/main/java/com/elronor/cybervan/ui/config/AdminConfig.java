/*
 * Keeps the administrator's settings in one XML document, backed by AdminConfig.xml in the local
 * path, with a single shared instance. The base class loads or creates the document; each view
 * getter then finds or adds a Views element under the root and a named child inside it, wraps that
 * child in a config object and caches the wrapper. Because lookups add missing elements, reading a
 * view changes the document, and the added elements are written out on the next save.
 */
package com.elronor.cybervan.ui.config;

import com.elronor.cybervan.helper.Toolbox;

import org.dom4j.Element;

public class AdminConfig extends XmlConfig {
    private final static String FILE_NAME = "AdminConfig.xml";

    // Singleton instance
    private static AdminConfig instance = null;

    // Lazy instantiation of data members
    private TableConfig companyView;
    private TableConfig userView;
    private SelectedGroupConfig partnerView;
    private TableConfig scheduleView;
    private CertificateViewConfig certificateView;

    /**
     * Returned by getRootElementName, which the base constructor calls when it builds a fresh
     * document; as a static constant it is ready before this object's own fields are.
     */
    private static final String ROOT_ELEMENT_NAME = "AdministratorConfiguration";
    private static final String VIEWS_TAG = "Views";
    private static final String COMPANY_VIEW_TAG = "CompanyView";
    private static final String PARTNER_VIEW_TAG = "PartnerView";
    private static final String SCHEDULE_VIEW_TAG = "ScheduleView";
    private static final String USER_VIEW_TAG = "UserView";
    private static final String CERTIFICATE_VIEW_TAG = "CertificateView";

    protected AdminConfig(String newFileName) {
        super(newFileName);
    }

    /**
     * Get the singleton instance of the object.
     * 
     * @return Instance of the singleton.
     */
    public static AdminConfig getInstance() {
        // The path is built on every call but only used by the first call, which creates the
        // instance; later calls return it unchanged.
        String adminConfigFileName = new StringBuffer().append(
                Toolbox.getLocalPath()).append(
                System.getProperty("file.separator")).append(
                FILE_NAME).toString();
        if (instance == null) {
            instance = new AdminConfig(adminConfigFileName);
        }
        return instance;
    }

    public TableConfig getCompanyView() {
        if (companyView == null) {
            // Views is shared by all five views, so the first getter to run creates it and later
            // ones find it.
            Element viewsElement = findOrAddElement(getRootElement(), VIEWS_TAG);
            companyView = new TableConfig(findOrAddElement(viewsElement,
                    COMPANY_VIEW_TAG));
        }

        return companyView;
    }

    public SelectedGroupConfig getPartnerView() {
        if (partnerView == null) {
            Element viewsElement = findOrAddElement(getRootElement(), VIEWS_TAG);
            partnerView = new SelectedGroupConfig(findOrAddElement(viewsElement,
                    PARTNER_VIEW_TAG));
        }

        return partnerView;
    }

    public TableConfig getScheduleView() {
        if (scheduleView == null) {
            Element viewsElement = findOrAddElement(getRootElement(), VIEWS_TAG);
            scheduleView = new TableConfig(findOrAddElement(viewsElement,
                    SCHEDULE_VIEW_TAG));
        }

        return scheduleView;
    }

    public CertificateViewConfig getCertificateView() {
        if (certificateView == null) {
            Element viewsElement = findOrAddElement(getRootElement(), VIEWS_TAG);
            certificateView = new CertificateViewConfig(findOrAddElement(
                    viewsElement, CERTIFICATE_VIEW_TAG));
        }

        return certificateView;
    }

    public TableConfig getUserView() {
        if (userView == null) {
            Element viewsElement = findOrAddElement(getRootElement(), VIEWS_TAG);
            userView = new TableConfig(findOrAddElement(viewsElement,
                    USER_VIEW_TAG));
        }

        return userView;
    }

    protected String getRootElementName() {
        return ROOT_ELEMENT_NAME;
    }
}
