/*
 * Turns a raw MCD-handled file into a working integration document and extracts identifying values
 * from XML content. loadDocument opens the file and buildDocument reads it into a VirtualData
 * buffer, asks a McdHandlerFactory (configured from getMcdConfigPath) for a handler matching the
 * content, lets the handler fill a PackagingDocument, and then sets path, size, control id,
 * protocol and retry settings on the resulting working document. The constructors take the other
 * route: initialize, then parseValuesFromXml evaluates XPath expressions taken from the session's
 * pending-document records and, when both a primary and a secondary value are found, passes them
 * to setTrueIds. Static state is shared by all instances: the lazily computed config paths and the
 * debugEnabled flag set once from the XMLDocument.debug system property.
 */
package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.businessprotocol.ebxml.packager.PackagingInfoKey;
import com.elronor.businessprotocol.mcd.McdHandler;
import com.elronor.businessprotocol.mcd.McdHandlerFactory;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.LocalEntityResolver;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packaging.ConstantManager;
import com.elronor.packaging.PackagingDocument;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;
import com.elronor.util.XPathAPI;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class McdDocumentLoader extends IntegrationDocumentImpl implements ControllerConstants2, Serializable, DataListener {
    /**
     * Public and static so it can be preset before the first getMcdConfigPath call; once non-null
     * it is never recomputed.
     */
    public static String mcdConfigPath;
    public static String mshConfigPath;
    /**
     * Both values are filled by parseValuesFromXml and stay null when no expression yields a
     * result.
     */
    protected String secondaryValue;
    protected String primaryValue;
    protected static final String defaultText = ORMLib.getText("cyc_id_2_157");
    private static boolean debugEnabled = false;

    public static String getMcdConfigPath() {
        // Built on first use from the working directory, so with user.dir "/srv/app" and a "/"
        // separator the path is "/srv/app/mcd/MCDHandlerConfig.xml".
        if (mcdConfigPath == null) {
            mcdConfigPath = System.getProperty("user.dir") + Toolbox.getServerFileSeparator() + "mcd" + Toolbox.getServerFileSeparator() + "MCDHandlerConfig.xml";
        }
        return mcdConfigPath;
    }

    public static String getMshConfigPath() {
        // Same lazy scheme as getMcdConfigPath, in the same mcd directory but for msh_config.xml.
        if (mshConfigPath == null) {
            mshConfigPath = System.getProperty("user.dir") + Toolbox.getServerFileSeparator() + "mcd" + Toolbox.getServerFileSeparator() + "msh_config.xml";
        }
        return mshConfigPath;
    }

    public McdDocumentLoader(Company company, InputStream stream, String path, String documentId) throws Exception {
        this(company, stream, path, documentId, true);
    }

    /**
     * parseValues false builds the document without running the XPath extraction, leaving
     * primaryValue and secondaryValue null.
     */
    public McdDocumentLoader(Company company, InputStream stream, String path, String documentId, boolean parseValues) throws Exception {
        try {
            this.initialize(company, stream, path, documentId);
            if (parseValues) {
                this.parseValuesFromXml();
            }

        } catch (Exception e) {
            // On any failure the instance is marked not to release on finalize before the
            // exception propagates; only a completed parseValuesFromXml sets it back to true.
            this.setReleaseOnFinalize(false);
            throw e;
        }
    }

    /**
     * Every part handled by this loader is labelled XML in both type and description.
     */
    protected void configurePart(DocumentEnvelope envelope) {
        envelope.setType("XML");
        envelope.setDescription("XML");
    }

    // Evaluates the configured XPath expressions against the document and keeps the first non-empty results.
    private synchronized void parseValuesFromXml() throws DocumentLoadException {
        VirtualDataInputStream stream = null;

        try {
            // Each pending record supplies one primary and one secondary expression, read from
            // keys 13570 and 13571; records whose value under key 13569 equals "MCD" are skipped.
            Vector records = this.session.getPendingDocuments();
            Vector primaryExpressions = new Vector();
            Vector secondaryExpressions = new Vector();

            int index;
            DbRecord record;
            String expression;
            String secondaryExpression;
            for(index = 0; index < records.size(); ++index) {
                record = (DbRecord)records.elementAt(index);
                if (!record.getValue(13569).equals("MCD")) {
                    expression = record.getValue(13570);
                    secondaryExpression = record.getValue(13571);
                    primaryExpressions.addElement(expression);
                    secondaryExpressions.addElement(secondaryExpression);
                }
            }

            // With no collected expressions there is nothing to evaluate, so the else branch
            // rejects the document with a DocumentLoadException.
            if (secondaryExpressions.size() != 0 && secondaryExpressions.size() != 0) {
                stream = new VirtualDataInputStream(this.getData());
                // The parser does not validate, is namespace-aware, and leaves external general
                // and parameter entities, XInclude and entity expansion off, so parsing depends
                // only on the document bytes and LocalEntityResolver.
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setValidating(false);
                factory.setNamespaceAware(true);
                factory.setAttribute("http://apache.org/xml/features/dom/defer-node-expansion", new Boolean(false));
                factory.setAttribute("http://apache.org/xml/features/validation/schema", new Boolean(false));
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setXIncludeAware(false);
                factory.setExpandEntityReferences(false);
                DocumentBuilder builder = factory.newDocumentBuilder();
                builder.setEntityResolver(new LocalEntityResolver());
                Document document = builder.parse(stream);
                Element root = document.getDocumentElement();

                // Tries expressions in record order and stops at the first that gives a non-empty
                // value; an expression that throws is skipped and the next one is tried.
                for(int primaryIndex = 0; primaryIndex < primaryExpressions.size(); ++primaryIndex) {
                    String candidate = (String)primaryExpressions.elementAt(primaryIndex);

                    try {
                        // Prefixes are matched case-insensitively: "String:/Order/@id" is
                        // evaluated as a string over "/Order/@id", a "node-set:" prefix is
                        // stripped, and an unprefixed expression is treated as a node set.
                        if (candidate.toLowerCase().startsWith("string:")) {
                            this.primaryValue = XPathAPI.selectString(root, candidate.substring("string:".length()), root);
                        } else {
                            if (candidate.toLowerCase().startsWith("node-set:")) {
                                candidate = candidate.substring("node-set:".length());
                            }

                            Node node = XPathAPI.selectSingleNode(root, candidate);
                            if (node != null) {
                                // Type 2 is the DOM attribute node, whose own value is taken; for
                                // other nodes the first child's value is used, which for an
                                // element is usually its leading text, and an element with no
                                // children throws and falls through to the next expression.
                                if (node.getNodeType() == 2) {
                                    this.primaryValue = node.getNodeValue();
                                } else {
                                    this.primaryValue = node.getFirstChild().getNodeValue();
                                }
                            }
                        }

                        if (this.primaryValue != null && this.primaryValue.length() > 0) {
                            break;
                        }
                    } catch (Exception ignored) {
                    }
                }

                // Secondary expressions are evaluated only after a non-empty primary value has
                // been found; otherwise both stay unresolved and setTrueIds is not called.
                if (this.primaryValue != null && this.primaryValue.length() > 0) {
                    for(int secondaryIndex = 0; secondaryIndex < secondaryExpressions.size(); ++secondaryIndex) {
                        expression = (String)secondaryExpressions.elementAt(secondaryIndex);

                        try {
                            if (expression.toLowerCase().startsWith("string:")) {
                                this.secondaryValue = XPathAPI.selectString(root, expression.substring("string:".length()), root);
                            } else {
                                if (expression.toLowerCase().startsWith("node-set:")) {
                                    expression = expression.substring("node-set:".length());
                                }

                                Node node = XPathAPI.selectSingleNode(root, expression);
                                if (node != null) {
                                    if (node.getNodeType() == 2) {
                                        this.secondaryValue = node.getNodeValue();
                                    } else {
                                        this.secondaryValue = node.getFirstChild().getNodeValue();
                                    }
                                }
                            }

                            if (this.secondaryValue != null && this.secondaryValue.length() > 0) {
                                break;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }

                // setTrueIds runs only when both values are non-empty; a document that yields one
                // of them loads without true ids.
                if (this.secondaryValue != null && this.primaryValue != null && this.secondaryValue.length() > 0 && this.primaryValue.length() > 0) {
                    this.setTrueIds(this.primaryValue, this.secondaryValue);
                }
            } else {
                throw new DocumentLoadException(ORMLib.getText("cyc_id_2_146"));
            }
        } catch (SAXException e) {
            Toolbox.printStackTraceIfDebugMode(e);
            logException(e);
            throw new DocumentLoadException(ORMLib.getText("cyc_id_2_147"), e);
        } catch (OutOfMemoryError e) {
            System.err.println(ORMLib.getText("cyc_id_2_148"));
            throw new DocumentLoadException(ORMLib.getText("cyc_id_2_149"));
        } catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e);
            logException(e);
            throw new DocumentLoadException(ORMLib.getText("cyc_id_2_147"), e);
        } finally {
            // Closing the buffer stream runs on success and on every failure path; a close error
            // is only traced in debug mode.
            if (stream != null) {
                try {
                    stream.close();
                    stream = null;
                } catch (IOException e) {
                    Toolbox.printStackTraceIfDebugMode(e);
                }
            }

        }

        // Reached only when extraction completed, so the finalize-time release is enabled only for
        // fully loaded documents.
        this.setReleaseOnFinalize(true);
    }

    /**
     * Prints totals only when debug logging is on; e.g. total 200 MB and free 50 MB give used 150
     * MB, 75% used and 25% free. A null runtime falls back to the current JVM's.
     */
    public static void logMemoryUsage(Runtime runtime) {
        if (debugEnabled) {
            if (runtime == null) {
                runtime = Runtime.getRuntime();
            }

            long totalMemory = runtime.totalMemory();
            long freeMemory = runtime.freeMemory();
            long usedMemory = totalMemory - freeMemory;
            System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_2_150"), ORMUtil.getLocale(), new Long(totalMemory)));
            System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_2_151"), ORMUtil.getLocale(), new Long(usedMemory)));
            System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_2_152"), ORMUtil.getLocale(), new Long(freeMemory)));
            System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_2_153"), ORMUtil.getLocale(), new Double((double)usedMemory / (double)totalMemory * 100.0D)));
            System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_2_154"), ORMUtil.getLocale(), new Double((double)freeMemory / (double)totalMemory * 100.0D)));
        }

    }

    static void logMessage(String message) {
        if (debugEnabled) {
            System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_2_155"), ORMUtil.getLocale(), message));
        }

    }

    static void logException(Exception exception) {
        if (debugEnabled) {
            System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_2_156"), ORMUtil.getLocale(), exception));
            exception.printStackTrace();
        }

    }

    /**
     * Opens the file, delegates to buildDocument, and always closes the stream, ignoring errors on
     * close; a non-null documentId marks the load as reprocessing under that id.
     */
    public static IntegrationDocumentImpl loadDocument(Company company, CopyableFile file, String path, String documentId) throws Exception {
        InputStream stream = null;

        IntegrationDocumentImpl document;
        try {
            stream = new FileInputStream(file);
            document = buildDocument(company, file, path, documentId, stream);
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception ignored) {
            }

        }

        return document;
    }

    /**
     * Same as the four-argument form with a null documentId, so the document gets a fresh id from
     * company.outboundFileName().
     */
    public static IntegrationDocumentImpl loadDocument(Company company, CopyableFile file, String path) throws Exception {
        InputStream stream = null;

        IntegrationDocumentImpl document;
        try {
            stream = new FileInputStream(file);
            document = buildDocument(company, file, path, (String)null, stream);
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception ignored) {
            }

        }

        return document;
    }

    public static IntegrationDocumentImpl buildDocument(Company company, CopyableFile file, String path, String documentId, InputStream stream) throws Exception {
        boolean handlerFound = false;

        IntegrationDocumentImpl workingDocument;
        try {
            // The file length is cast to int, so files beyond Integer.MAX_VALUE bytes would record
            // a wrong original size.
            int originalSize = (int)file.length();
            VirtualData data = new VirtualData();
            // The whole content is buffered first so the handler lookup can read it through its
            // own stream without touching the file again.
            data.readFrom(stream);
            VirtualDataInputStream dataStream = new VirtualDataInputStream(data);
            McdHandlerFactory handlerFactory = McdHandlerFactory.getInstance(getMcdConfigPath());
            McdHandler mcdHandler = handlerFactory.getMcdHandler(dataStream);
            if (mcdHandler != null) {
                handlerFound = true;
            } else {
                // Thrown before handlerFound is set, so the catch below prints this failure's
                // trace only under the DEBUG_MCD flag.
                throw new DocumentLoadException("No MCD handler matches the document content");
            }

            PackagingDocument document = new PackagingDocument();
            // A supplied id is reused and flagged as a reprocessed document; without one the
            // company supplies a new outbound file name as the global id.
            if (documentId != null) {
                document.setGlobalUniqueId(documentId);
                document.setPackagingInfo(PackagingInfoKey.REPROCESS_DOCUMENT, new Boolean(true));
            } else {
                document.setGlobalUniqueId(company.outboundFileName());
            }

            mcdHandler.buildDocumentFromMcd(document);
            workingDocument = document.getWorkingDocument();
            workingDocument.setSession(company);
            if (path == null) {
                // When the company cannot supply an outbound name the error is only traced and the
                // path stays null.
                try {
                    path = company.outboundName();
                } catch (ControllerException e) {
                    Toolbox.printStackTraceIfDebugMode(e);
                }
            }

            workingDocument.setPath(path);
            workingDocument.setOriginalSize(originalSize);
            workingDocument.setPartDisplayName(file.getName());
            // Ordinary documents get control id "XML"; ebXML pings and status requests get one
            // mapped from their content type by ConstantManager.
            if (!document.isEbXmlPing() && !document.isEbXmlStatusRequest()) {
                workingDocument.setControlId("XML");
            } else {
                workingDocument.setControlId(ConstantManager.getInstance().toInterchangeContentType(workingDocument.getContentType()));
            }

            workingDocument.markClosed();
            workingDocument.setBusinessProtocol(mcdHandler.getStandard());
            workingDocument.setBusinessProtocolVersion(mcdHandler.getVersion());
            // ebXML packaging takes acknowledgement from the synchronous-reply request; other
            // packaging takes retry settings from the handler, where only non-zero values
            // override, and a resend interval of 5 becomes a timeout of 300.
            if (PackagerType.EBXML.equals(document.getPackagingType())) {
                workingDocument.setAckRequested(document.isSynchronousReplyRequested());
            } else {
                if (mcdHandler.getNumberOfRetries() != 0) {
                    workingDocument.setRetryInterval(mcdHandler.getNumberOfRetries());
                }

                if (mcdHandler.getResendInterval() != 0) {
                    workingDocument.setTimeoutMinutes(mcdHandler.getResendInterval() * 60);
                }
            }

            // Must run after the handler has built the parts, since it fills in missing original
            // names on them.
            assignDefaultIds(workingDocument.getPartList(), company);
            workingDocument.getReceiverId().setTrueId(document.getTrueReceiverId());
        } catch (Exception e) {
            // DEBUG_MCD always prints the trace; otherwise only failures after a handler matched
            // are traced, and only in debug mode, before the exception is rethrown unchanged.
            if (DebugFlags.isEnabled(DebugFlags.DEBUG_MCD)) {
                e.printStackTrace();
            } else if (handlerFound) {
                Toolbox.printStackTraceIfDebugMode(e);
            }

            throw e;
        }

        return workingDocument;
    }

    private static void assignDefaultIds(Vector parts, Company company) throws ControllerException {
        int count = parts.size();

        for(int index = 0; index < count; ++index) {
            DocumentEnvelope envelope = (DocumentEnvelope)parts.get(index);
            String originalName = envelope.getOriginalName();
            // A part counts as unnamed when its original name is null or still the NA_LIT default;
            // it then gets a new company outbound file name, stripped to its last path segment by
            // setOriginalName.
            if (originalName == null || originalName.equals(IntegrationDocument.NA_LIT)) {
                envelope.setOriginalName(company.outboundFileName());
            }
        }

    }

    static {
        // Debug output is switched on once at class load when XMLDocument.debug is "true" in any
        // letter case; any other value or no property leaves it off.
        if (System.getProperty("XMLDocument.debug", "false").equalsIgnoreCase("true")) {
            debugEnabled = true;
        }

    }
}
