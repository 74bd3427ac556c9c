/*
 * Builds one alert email for the first company known to the controller and sends it through that
 * company's SMTP host. run looks up the company, passes it to buildAlertDocument, and hands a
 * non-null result to sendEmail. Either step can fail, which yields a null document or a send that
 * is abandoned, and run catches every Throwable so that logEnd is still reached. The alert text
 * comes from a localized template filled with company, installation, host and date values.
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
 * Handles sending alert notifications via email.
 */
public class AlertEmailSender extends ManagedTask
    implements ControllerConstants
    {
    /**
     * Becomes the reply address of the alert document; it is stored as given, null included.
     */
    private String recipient = null;
    
	public AlertEmailSender(String recip)
		{
		recipient = recip;
		}

	public void run()
		{
		// Paired with logEnd below; the surrounding catch of every Throwable keeps that pairing
		// intact when building or sending fails.
		setNameAndLog(ORMLib.getText("cyc_id_2_55"));

        try
            {
            Company company = ControllerState.firstCompany();
            if(company != null)
                {
                PackagingDocument document = buildAlertDocument(company);
                // A null document means buildAlertDocument failed and swallowed the error, so
                // nothing is sent.
                if(document != null)
                    {
                    sendEmail(company, document);
                    }
                }
            }
        catch(Throwable e){}
            
		logEnd();
		}
		
	/**
	 * Connects to the company's SMTP host only when the new EMail service reports no connection,
	 * sends, then disconnects only if this method made the connection, and hands the service to
	 * ControllerDb.releaseConnection in every case through the finally block.
	 */
	private void sendEmail(Company profile, PackagingDocument document)
		{
		int retries = 1;
		
		try
			{
			ConnectionInterface service = new EMail();
			// Remembered so that the finally block undoes only a connection this method opened
			// itself.
			boolean isConnected = service.connected();
			if(!isConnected)
				{
				service.connect(profile.getSmtpHost(), null);
				}
				
			try
				{
				service.send(document);
				}
			finally
				{
			
			if(!isConnected)
				{
				service.disconnect();
				}
				
			ControllerDb.releaseConnection(service);				
				}
			// Reached only when send returned normally; a failed send skips this call because the
			// exception jumps to the catch after the finally block runs.
			SystemDatabase.registerSoftware();
			}
		catch(Throwable e)
			{
			Toolbox.printStackTraceIfDebugMode(e);
			}
		}

	/**
	 * Packages a one-part alert: the receiver is the company contact address, and the reply
	 * address is the recipient. The formatted text is added as content, the document is run
	 * through a packager that uses the certificate store, and then the content at index 0 of the
	 * packaged result is removed. Any Throwable gives null.
	 */
	private PackagingDocument buildAlertDocument(Company profile)
		{
		try
			{
            DocumentFactory factory = new DocumentFactory();
            DocumentPackager packager = new DocumentPackager(factory, SecurityHelper.getCertificateStore());
            
			IntegrationDocumentImpl document = new IntegrationDocumentImpl();
			document.setPartOriginalName("BINARY");
			document.setSession(profile);
			document.setReplyAddress(recipient);
			document.setReceiverAddress(profile.getContactAddress());
					
			String machineName = "";
			try
				{
				// A failed host-name lookup is only traced; the message is still built, with
				// machineName left at its initial value.
				machineName = InetAddress.getLocalHost().getHostName();
				}
			catch(Exception e)
				{
				Toolbox.printStackTraceIfDebugMode(e);
				}
			
			// The template receives seven values in this order: company name, version, product
			// edition, serial number, machine name, formatted current date and contact name.
			String messageText = new String(
				ORMStrUtil.formatMessage(
					ORMLib.getText("cyc_id_2_56"),
					ORMUtil.getLocale(),
					profile.getName(),
					Toolbox.getVersion(),
					License.getInstance().getProductEdition(),
					Toolbox.getSerialNumber(),
					machineName,
					ControllerState.dateFormat.format(DocumentUtils.currentDate()),
					profile.getContactName()));
					
            PackagingDocument packagingDoc = new PackagingDocument(document);
            // The alert subject uses Toolbox.getHostName, which is separate from the InetAddress
            // lookup used in the body.
            packagingDoc.setAsAlert(ORMLib.getText("cyc_id_2_61")+" - "+Toolbox.getHostName());

            packagingDoc.addContent(new VirtualData(messageText.getBytes()), null);

			PackagingDocument result = (PackagingDocument)packager.packageDocument(packagingDoc);
            result.removeContent(0);
			
			return result;
			}
		catch(Throwable e)
			{
			}
			
		return null;
		}
	}
