/*
 * Loads and serves the tracker's configuration file as one shared XmlConfig instance rooted at a
 * TrackerConfiguration element. Each view getter finds or adds the Views element under the root,
 * then the view's own child element, and wraps it in the matching view object, which is cached so
 * later calls return the same object. Views in turn hand out their filters and table settings, all
 * backed by this one XML tree.
 */
package com.elronor.cybervan.ui.tracker.config;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.config.XmlConfig;

import org.dom4j.Element;

public class TrackerConfig extends XmlConfig {
    /**
     * Name only; getInstance joins it to Toolbox.getLocalPath() with the platform file separator.
     */
    private final static String configFileName = "TrackerConfig.xml";
    /**
     * Shared instance set by the first getInstance call; the constructor is protected, so code
     * outside the package and its subclasses goes through getInstance.
     */
    private static TrackerConfig instance = null;

    private InboundView inboundView;
    private OutboundView outboundView;
    private RejectedView rejectedView;

    private AuditView auditView;
    private AlertView alertView;
    private EventView eventView;
    private TransactionView transactionView;

    private final static String rootTag = "TrackerConfiguration";
    private final static String viewsTag = "Views";
    private final static String alertViewTag = "AlertView";
    private final static String auditViewTag = "AuditView";
    private final static String eventViewTag = "EventView";
    private final static String inboundViewTag = "InboundView";
    private final static String outboundViewTag = "OutboundView";
    private final static String rejectedViewTag = "RejectedView";
    private final static String transactionViewTag = "TransactionView";

    protected TrackerConfig(String fileName) {
        super(fileName);
    }

    /**
     * The path is rebuilt on every call but used only when no instance exists yet, so a later
     * change in the local path does not move an already loaded configuration.
     */
    public static TrackerConfig getInstance() {
        String path = new StringBuffer().append(Toolbox.getLocalPath())
                                        .append(System.getProperty("file.separator"))
                                        .append(configFileName).toString();
        if (instance == null) instance = new TrackerConfig(path);
        return instance;
    }

    public InboundView getInboundView() {
        if (inboundView == null) {
            // The Views container is looked up again at each first-time view creation rather than
            // cached; the other six view getters repeat this two-step lookup with their own tags.
            Element element = XmlConfig.findOrAddElement(getRootElement(), viewsTag);
            inboundView = new InboundView(XmlConfig.findOrAddElement(element, inboundViewTag));
        }
        return inboundView;
    }
    public OutboundView getOutboundView() {
        if (outboundView == null) {
            Element element = XmlConfig.findOrAddElement(getRootElement(), viewsTag);
            outboundView = new OutboundView(XmlConfig.findOrAddElement(element, outboundViewTag));
        }
        return outboundView;
    }
    public RejectedView getRejectedView() {
        if (rejectedView == null) {
            Element element = XmlConfig.findOrAddElement(getRootElement(), viewsTag);
            rejectedView = new RejectedView(XmlConfig.findOrAddElement(element, rejectedViewTag));
        }
        return rejectedView;
    }

    public AuditView getAuditView() {
        if (auditView == null) {
            Element element = XmlConfig.findOrAddElement(getRootElement(), viewsTag);
            auditView = new AuditView(XmlConfig.findOrAddElement(element, auditViewTag));
        }
        return auditView;
    }
    public AlertView getAlertView() {
        if (alertView == null) {
            Element element = XmlConfig.findOrAddElement(getRootElement(), viewsTag);
            alertView = new AlertView(XmlConfig.findOrAddElement(element, alertViewTag));
        }
        return alertView;
    }
    public EventView getEventView() {
        if (eventView == null) {
            Element element = XmlConfig.findOrAddElement(getRootElement(), viewsTag);
            eventView = new EventView(XmlConfig.findOrAddElement(element, eventViewTag));
        }
        return eventView;
    }
    public TransactionView getTransactionView() {
        if (transactionView == null) {
            Element element = XmlConfig.findOrAddElement(getRootElement(), viewsTag);
            transactionView = new TransactionView(XmlConfig.findOrAddElement(element, transactionViewTag));
        }
        return transactionView;
    }

    /**
     * Gives XmlConfig the name of the root element under which every view is stored.
     */
    protected String getRootElementName() {
        return rootTag;
    }
}
