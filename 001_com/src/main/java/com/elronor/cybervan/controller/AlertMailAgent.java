/*
 * Builds one alert message for the first registered company, packages it and sends it by e-mail.
 * The localized text carries the company name, version, edition, serial number, host name, current
 * date and contact name. If there is no company or the build fails, nothing is sent, and every
 * error is swallowed so logEnd always runs.
 */
package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.packager.DocumentPackager;
import com.elronor.packaging.DocumentFactory;
import com.elronor.packaging.PackagingDocument;
import com.elronor.transport.ConnectionInterface;
import com.elronor.transport.EMail;
import com.elronor.util.VirtualData;

import java.net.InetAddress;

/**
 * Packages an alert message and sends it by e-mail.
 */
public class AlertMailAgent extends ManagedTask
    implements
    ControllerConstants2
{

    /**
     * Used as the alert's reply address; the receiver is the company's own e-mail address.
     */
    private String recipient = null;

    /**
     * Keeps the address set as the alert's reply address.
     */
    public AlertMailAgent(String emailAddress)
    {
        recipient = emailAddress;
    }

    /**
     * Creates a document message, packages it, and mails it.
     */
    public void run()
    {
        setNameAndLog(ORMLib.getText("cyc_id_2_55"));
        try
        {
            Company session = CompanyRegistry.getFirstCompany();
            // With no registered company, no alert is built or sent.
            if (session != null)
            {
                PackagingDocument pDoc = buildAlertDocument(session);
                if (pDoc != null)
                    sendEmail(session, pDoc);
            }
        }
        catch (Throwable t) {}
        // Reached even after any Throwable, because the catch above swallows it.
        logEnd();
    }

    private void sendEmail(Company session, PackagingDocument pDoc)
    {
        // True when the EMail transport reports it is already connected; in that case this method
        // neither connects nor disconnects.
        boolean keepConnection = true;
        ConnectionInterface connection = null;
        try
        {
            connection = new EMail();
            keepConnection = connection.connected();
            if (!keepConnection)
                connection.connect(session.getHttpUri(), null);
            connection.send(pDoc);
            if (!keepConnection)
                connection.disconnect();
            ControllerDb.releaseConnection(connection);
            // Cleared after release so that a failure in registerSoftware does not make the catch
            // block release the connection a second time.
            connection = null;
            // Runs only after a successful send.
            DatabaseLoader.registerSoftware();
        }
        catch (Throwable t)
        {
            Toolbox.printStackTraceIfDebugMode(t);
            if (connection != null)
            {
                try
                {
                    // Disconnects only a connection opened here; a failure to disconnect is
                    // printed in debug mode, and the connection is still released.
                    if (!keepConnection)
                        connection.disconnect();
                }
                catch (Throwable t2)
                {
                    Toolbox.printStackTraceIfDebugMode(t2);
                }
                ControllerDb.releaseConnection(connection);
            }
        }
    }

    private PackagingDocument buildAlertDocument(Company session)
    {
        try
        {
            // Create instances of DocumentFactory and
            // DocumentPackager to process data files.
            DocumentFactory pFactory = new DocumentFactory();
            DocumentPackager pPkg = new DocumentPackager(pFactory, SecurityHelper.getCertificateStore());
    
            // Just enough information about the document to
            // form the package.
            IntegrationDocumentImpl doc = new IntegrationDocumentImpl();
            doc.setPartOriginalName("BINARY");
            doc.setSession(session);
            doc.setReplyAddress(recipient);
            doc.setReceiverAddress(session.getEmailAddress());
    
            // Stays empty if the local host lookup fails, and the message is still built with it.
            String hostName = "";
            try
            {
                hostName = InetAddress.getLocalHost().getHostName();
            }
            catch (Exception ex)
            {
                Toolbox.printStackTraceIfDebugMode(ex);
            }
    
            String msg = new String(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_2_56"), ORMUtil.getLocale(), session.getName(), Toolbox.getVersion(), License.getInstance().getProductEdition(), Toolbox.getSerialNumber(), hostName, CompanyRegistry.dateFormat.format(DocumentUtils.currentDate()), session.getContactName()));
            PackagingDocument pDoc = new PackagingDocument(doc);
            pDoc.setAsAlert(ORMLib.getText("cyc_id_2_61") + " - " + Toolbox.getHostName());
            // The no-argument getBytes encodes the text in the platform's default charset.
            pDoc.addContent(new VirtualData(msg.getBytes()), null);
            PackagingDocument pPkgDoc = (PackagingDocument)pPkg.packageDocument(pDoc);
            pPkgDoc.removeContent(0);
            return pPkgDoc;
        }
        catch (Throwable t)
        {
            // Any failure returns null, so run sends nothing.
            Toolbox.printStackTraceIfDebugMode(t);
        }
        return null;
    }

}
