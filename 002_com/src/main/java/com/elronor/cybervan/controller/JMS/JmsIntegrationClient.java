/*
 * Bridges a JMS broker and the document controller in both directions. Messages on the outbound
 * receive connection reach onMessage, which checks their string properties in buildDocument,
 * builds a document through the JmsIntegrationManager instance, registers it with
 * DocumentDispatcher and hands it to an OutboundWorkerThread. Documents passed to documentArriving
 * are read from disk and sent over the inbound send connection, with reconnects between attempts.
 * A direction is active only when its JNDI URL in the settings is non-empty, and the object's own
 * monitor serializes the inbound connect, send and disconnect steps.
 */
package com.elronor.cybervan.controller.JMS;

import com.elronor.cybervan.api.BytesMessageProperties;
import com.elronor.cybervan.api.CompanyId;
import com.elronor.cybervan.api.DefaultDocument;
import com.elronor.cybervan.api.DocumentArrivalEvent;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.api.InterchangeEventDescription;
import com.elronor.cybervan.api.RemoteDocumentListener;
import com.elronor.cybervan.controller.DocumentUtils;
import com.elronor.cybervan.controller.IntegrationDocumentImpl;
import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.controller.ControllerConstants;
import com.elronor.cybervan.controller.DocumentDispatcher;
import com.elronor.cybervan.controller.EventLogger;
import com.elronor.cybervan.controller.ControllerException;
import com.elronor.cybervan.controller.RejectStorage;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.transport.UnableToAuthenticateException;
import com.elronor.transport.UnableToConnectException;
import com.elronor.transport.UnableToDisconnectException;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

import javax.jms.BytesMessage;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;

public class JmsIntegrationClient
  implements RemoteDocumentListener, ControllerConstants, MessageListener, ExceptionListener
{
  /**
   * Set only by stop(); connectOutbound checks it at each loop test, so a stop takes effect at the
   * next test, up to 30 seconds later.
   */
  private boolean stopRequested = false;
  private JmsIntegrationSettings settings;
  private JmsClientSet clients;
  /**
   * True once the receive connection and both listeners are set; cleared by disconnectOutbound and
   * onException so that connectOutbound tries again.
   */
  private boolean outboundConnected = false;
  /**
   * Tracks the inbound send connection; read and written only inside blocks synchronized on this
   * object.
   */
  private boolean inboundConnected = false;

  private JmsIntegrationManager processor;
  /**
   * Localized display name from the resource bundle, passed as the integration name to every
   * DocumentDispatcher log call.
   */
  private String integrationName;

  /**
   * Any failure is logged with code 7032 rather than thrown, so fields after the failing step stay
   * null; if JmsClientSet cannot be built, clients stays null. The object registers itself through
   * setDocumentListener only when inbound is enabled, and disconnectOutbound undoes that.
   */
  public JmsIntegrationClient(JmsIntegrationSettings paramJmsIntegrationSettings)
  {
    try
    {
      this.stopRequested = false;
      this.settings = paramJmsIntegrationSettings;

      this.clients = new JmsClientSet(paramJmsIntegrationSettings);

      this.integrationName = Toolbox.getResourceBundle().getString("CONTROLLER_DISPLAY_JMS_INTEGRATION");

      this.processor = JmsIntegrationManager.getInstance();

      if (isInboundEnabled())
        CompanyRegistry.controller.setDocumentListener(this);
    }
    catch (Exception localException)
    {
      EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "JMSGlobalIntegrationClient", "JMSGlobalIntegrationClient", EventConstants.EVENT_UNABLE_TO_GET_JMS_INTEGRATION, 7032, null, null, localException, true);
    }
  }

  public boolean isRemote()
  {
    return false;
  }

  public void stop()
  {
    this.stopRequested = true;
  }

  public void onStart()
  {
  }

  /**
   * Blocks the calling thread until the receive connection is up, stop() is called or outbound is
   * disabled. A successful pass still sleeps 30 seconds before the loop test ends it.
   * outboundConnected is set only after connectReceive and both listener registrations succeed, so
   * a failure in any of them is logged with code 7000 and the whole step is retried.
   */
  public void connectOutbound()
  {
    // retries every 30 seconds until connected or stopped
    while ((!(this.stopRequested)) && (!(this.outboundConnected)) && (isOutboundEnabled()))
    {
      try
      {
        this.clients.connectReceive();
        this.clients.setMessageListener(this);
        this.clients.setExceptionListener(this);
        this.outboundConnected = true;
      }
      catch (Exception localException)
      {
        EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "JMSGlobalIntegrationClient", "connectOutbound", EventConstants.EVENT_UNABLE_TO_PROCESS_JMS_INTEGRATION_OUTBOUND, 7000, null, null, localException, true);
      }

      try
      {
        Thread.sleep(30000L);
      }
      catch (InterruptedException localInterruptedException)
      {
      }
    }
  }

  /**
   * Closes the receive connection and unregisters from the controller, each only when its
   * direction is enabled. The inbound send connection is left as it is here.
   */
  public void disconnectOutbound()
    throws UnableToDisconnectException
  {
    if (isOutboundEnabled())
    {
      this.clients.disconnectReceive();
      this.outboundConnected = false;
    }

    if (isInboundEnabled())
    {
      CompanyRegistry.controller.removeDocumentListener(this);
    }
  }

  public void onMessage(Message paramMessage)
  {
    try
    {
      // Only BytesMessage is handled; any other type raises an exception that the outer catch logs
      // with code 7000, and the message is not acknowledged.
      if (!(paramMessage instanceof BytesMessage)) {
        throw new Exception("onMessage error: JMS message type \"" + paramMessage.getClass().getName() + "\" not supported");
      }

      // Throws when a required property is missing, which also skips acknowledgement.
      IntegrationDocumentImpl localBaseDocument = buildDocument(paramMessage);

      try
      {
        // Both dispatcher calls run before acknowledgement; a ControllerException from either is
        // printed in debug mode, and processing continues as if registration had succeeded.
        DocumentDispatcher.logDocumentFailed(null, this.integrationName, localBaseDocument, DocumentUtils.currentDate());

        // When registerReceivedDocument returns false, the unique id counts as already logged: the
        // event is logged with code 7006, the stored file goes to RejectStorage with code 7004,
        // and the message is acknowledged without starting a worker thread.
        if (!(DocumentDispatcher.registerReceivedDocument(localBaseDocument.getSession(), this.integrationName, localBaseDocument, new Date())))
        {
          InterchangeEventDescription localInterchangeEventDescription = EventLogger.logEvent(localBaseDocument.getSession(), null, EventConstants.SOURCE_PACKAGER, "JMSGlobalIntegrationClient", "onMessage", "Unique Id was previously logged: " + localBaseDocument.getUniqueId(), 7006, null, localBaseDocument, null, true);

          RejectStorage.rejectDocument(localBaseDocument.getSession(), localBaseDocument, EventConstants.SOURCE_PACKAGER, EventConstants.SOURCE_PACKAGER, 7004, localInterchangeEventDescription, new CopyableFile(localBaseDocument.getPath()), false);

          paramMessage.acknowledge();
          return;
        }
      }
      catch (ControllerException localLocalizedException)
      {
        Toolbox.printStackTraceIfDebugMode(localLocalizedException);
      }

      // Acknowledgement comes before the worker thread starts, so what happens inside
      // OutboundWorkerThread has no effect on it.
      paramMessage.acknowledge();

      OutboundWorkerThread localOutboundWorkerThread = new OutboundWorkerThread(localBaseDocument);
      localOutboundWorkerThread.start();
    }
    catch (Exception localException)
    {
      Toolbox.printStackTraceIfDebugMode(localException);
      EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "JMSGlobalIntegrationClient", "onMessage", EventConstants.EVENT_UNABLE_TO_PROCESS_JMS_INTEGRATION_OUTBOUND, 7000, null, null, localException, true);
    }
  }

  /**
   * Marks the receive connection as lost, then calls connectOutbound on this callback thread,
   * which blocks there until a reconnect succeeds, stop() is called or outbound is disabled.
   */
  public void onException(JMSException paramJMSException)
  {
    EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "JMSGlobalIntegrationClient", "onException", EventConstants.EVENT_UNABLE_TO_PROCESS_JMS_INTEGRATION_OUTBOUND, 7000, null, null, paramJMSException, true);

    this.outboundConnected = false;

    connectOutbound();
  }

  /**
   * Required properties are SenderRoutingId, DocumentType and OriginalFileName, plus
   * ReceiverRoutingId unless the type is exactly "XML". Optional values are copied only when
   * non-empty. For example, type "XML" with no receiver passes and the document gets no receiver
   * id, while any other type with no receiver throws.
   */
  private IntegrationDocumentImpl buildDocument(Message paramMessage)
    throws Exception
  {
    BytesMessageProperties localBytesMessageProperties = new BytesMessageProperties((BytesMessage)paramMessage);

    String senderRoutingId = localBytesMessageProperties.getSenderRoutingId();
    String trueSenderId = localBytesMessageProperties.getTrueSenderId();
    String receiverRoutingId = localBytesMessageProperties.getReceiverRoutingId();
    String trueReceiverId = localBytesMessageProperties.getTrueReceiverId();
    String documentType = localBytesMessageProperties.getDocumentType();

    String originalName = localBytesMessageProperties.getOriginalName();

    if ((senderRoutingId == null) || (senderRoutingId.length() == 0)) {
      throw new Exception("Required SenderRoutingId not supplied in JMS Message");
    }

    if ((documentType == null) || (documentType.length() == 0)) {
      throw new Exception("Required DocumentType not supplied in JMS Message");
    }

    if ((originalName == null) || (originalName.length() == 0)) {
      throw new Exception("Required OriginalFileName not supplied in JMS Message");
    }

    if ((!(documentType.equals("XML"))) && ((receiverRoutingId == null) || (receiverRoutingId.length() == 0))) {
      throw new Exception("Required ReceiverRoutingId not supplied in JMS Message");
    }

    DefaultDocument localIntegrationDocument = new DefaultDocument();

    CompanyId senderCompanyId = new CompanyId();
    senderCompanyId.setEDIId(senderRoutingId);

    // A true id is attached only together with its routing id, and an empty one is ignored.
    if ((trueSenderId != null) && (trueSenderId.length() > 0)) {
      senderCompanyId.setTrueId(trueSenderId);
    }

    localIntegrationDocument.setSenderId(senderCompanyId);

    if ((receiverRoutingId != null) && (receiverRoutingId.length() > 0))
    {
      CompanyId receiverCompanyId = new CompanyId();
      receiverCompanyId.setEDIId(receiverRoutingId);

      if ((trueReceiverId != null) && (trueReceiverId.length() > 0)) {
        receiverCompanyId.setTrueId(trueReceiverId);
      }

      localIntegrationDocument.setReceiverId(receiverCompanyId);
    }

    localIntegrationDocument.setType(documentType);

    String documentSubType = localBytesMessageProperties.getDocumentSubType();

    if ((documentSubType != null) && (documentSubType.length() > 0)) {
      localIntegrationDocument.setSubtype(documentSubType);
    }

    String controlId = localBytesMessageProperties.getControlId();

    if ((controlId != null) && (controlId.length() != 0)) {
      localIntegrationDocument.setControlId(controlId);
    }

    String correlationId = localBytesMessageProperties.getCorrelationId();

    if ((correlationId != null) && (correlationId.length() != 0)) {
      localIntegrationDocument.setCorrelationId(correlationId);
    }

    String refToMessageId = localBytesMessageProperties.getRefToMessageId();

    if ((refToMessageId != null) && (refToMessageId.length() != 0)) {
      localIntegrationDocument.setRefToMessageId(refToMessageId);
    }

    // Only the last path element is kept, so "in/batch/order.txt" becomes "order.txt".
    localIntegrationDocument.setOriginalName(new File(originalName).getName());

    // The body is read into VirtualData by the client set; the manager then builds the document
    // whose path and unique id onMessage uses.
    VirtualData localVirtualData = this.clients.readVirtualData((BytesMessage)paramMessage);

    return this.processor.buildDocument(localIntegrationDocument, localVirtualData, true, true);
  }

  private void printMessageProperties(Message paramMessage)
  {
    try
    {
      System.out.println("Path " + paramMessage.getStringProperty("Path"));
      System.out.println("SenderRoutingId " + paramMessage.getStringProperty("SenderRoutingId"));
      System.out.println("Transport " + paramMessage.getStringProperty("Transport"));
      System.out.println("TrueSenderId " + paramMessage.getStringProperty("TrueSenderId"));
      System.out.println("ReceiverRoutingId " + paramMessage.getStringProperty("ReceiverRoutingId"));
      System.out.println("TrueReceiverId " + paramMessage.getStringProperty("TrueReceiverId"));
      System.out.println("ControlId " + paramMessage.getStringProperty("ControlId"));
      System.out.println("UniqueId " + paramMessage.getStringProperty("UniqueId"));
      System.out.println("OriginalName " + paramMessage.getStringProperty("OriginalName"));
      System.out.println("Type " + paramMessage.getStringProperty("Type"));
      System.out.println("SequenceId " + paramMessage.getIntProperty("SequenceId"));
      System.out.println("CorrelationId " + paramMessage.getStringProperty("CorrelationId"));
      System.out.println("RefToMessageId " + paramMessage.getStringProperty("RefToMessageId"));
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Runs only when inbound is enabled. The file at the document's path is read once and then sent;
   * sent serves as a 0/1 flag. If the read fails, the send loop is skipped and the read error is
   * what gets logged with code 7016.
   */
  public void documentArriving(DocumentArrivalEvent paramDocumentArrivalEvent)
  {
    if (isInboundEnabled())
    {
      int sent = 0;

      IntegrationDocument localIntegrationDocument = paramDocumentArrivalEvent.getDocument();

      Exception lastError = null;

      VirtualData localVirtualData = null;
      try
      {
        localVirtualData = readFileData(localIntegrationDocument.getPath());
      }
      catch (Exception localException2)
      {
        Toolbox.printStackTraceIfDebugMode(localException2);
        lastError = localException2;
      }

      int attempts = 0;

      // up to four send attempts, reconnecting after each failure
      while ((localVirtualData != null) && (sent == 0) && (attempts < 4))
      {
        try
        {
          attempts++;
          // Connect and send share one lock so concurrent arrivals cannot interleave on the single
          // send connection.
          synchronized (this)
          {
            connectInbound();
            this.clients.sendDocument(localVirtualData, localIntegrationDocument);
          }
          sent = 1;
        }
        catch (Exception localException3)
        {
          lastError = localException3;
          Toolbox.printStackTraceIfDebugMode(localException3);
          try
          {
            // disconnectInbound clears inboundConnected before closing, so the next attempt calls
            // connectSend again even if this disconnect throws; that exception is dropped.
            disconnectInbound();
          }
          catch (Exception localException4)
          {
          }
        }
      }

      // Freed after the loop, whether or not a send succeeded.
      if (localVirtualData != null) {
        localVirtualData.free();
      }

      // A success goes to the dispatcher's sent log. After four failed attempts or a failed read,
      // lastError holds the most recent exception for the 7016 event.
      if (sent != 0)
        try
        {
          DocumentDispatcher.logDocumentSent(null, this.integrationName, localIntegrationDocument, DocumentUtils.currentDate());
        }
        catch (Exception localException5)
        {
          Toolbox.printStackTraceIfDebugMode(localException5);
        }
      else
        EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "JMSGlobalIntegrationClient", "documentArriving", EventConstants.EVENT_UNABLE_TO_PROCESS_JMS_INTEGRATION_INBOUND, 7016, null, null, lastError, true);
    }
  }

  /**
   * Inbound is on when the inbound JNDI URL has at least one character; null and "" both mean off.
   */
  private boolean isInboundEnabled()
  {
    String str = this.settings.getInboundJndiUrl();

    if ((str != null) && (str.length() >= 1))
    {
      return true;
    }
    return false;
  }

  /**
   * Same test, applied to the outbound JNDI URL.
   */
  private boolean isOutboundEnabled()
  {
    String str = this.settings.getOutboundJndiUrl();

    if ((str != null) && (str.length() >= 1))
    {
      return true;
    }
    return false;
  }

  /**
   * Copies the whole file into a new VirtualData in 40960-byte chunks; a 100000-byte file is
   * written as 40960, 40960 and 18080 bytes. The stream is closed on success and on IOException,
   * which is then rethrown. The caller owns the returned data and must free it.
   */
  private VirtualData readFileData(String paramString)
    throws IOException
  {
    FileInputStream localFileInputStream = null;
    VirtualData localVirtualData = null;
    try
    {
      localFileInputStream = new FileInputStream(paramString);

      localVirtualData = new VirtualData();
      VirtualDataOutputStream localVirtualDataOutputStream = new VirtualDataOutputStream(localVirtualData);

      byte[] arrayOfByte = new byte[40960];

      int i = 0;

      while ((i = localFileInputStream.read(arrayOfByte)) > 0) {
        localVirtualDataOutputStream.write(arrayOfByte, 0, i);
      }
      localFileInputStream.close();

      return localVirtualData;
    }
    catch (IOException localIOException)
    {
      if (localFileInputStream != null)
      {
        localFileInputStream.close();
      }

      throw localIOException;
    }
  }

  /**
   * Connects only while the flag is false; the flag is raised only after connectSend returns, so a
   * failed connect leaves it false and the next call retries.
   */
  private void connectInbound()
    throws UnableToConnectException, UnableToAuthenticateException
  {
    synchronized (this)
    {
      if (!(this.inboundConnected))
      {
        this.clients.connectSend();
        this.inboundConnected = true;
      }
    }
  }

  /**
   * Clearing the flag first means a failed disconnectSend still forces a fresh connect on the next
   * call.
   */
  private void disconnectInbound()
    throws UnableToDisconnectException, UnableToAuthenticateException
  {
    synchronized (this)
    {
      this.inboundConnected = false;
      this.clients.disconnectSend();
    }
  }

  private void printDocumentDetails(IntegrationDocument paramIntegrationDocument)
  {
    CompanyId senderCompanyId = paramIntegrationDocument.getSenderId();

    if (senderCompanyId != null)
    {
      System.out.println("Document sender ID: " + senderCompanyId.getIdWithoutQualifier());

      System.out.println("Document sender EDI ID: " + senderCompanyId.getId());

      System.out.println("Document sender name: " + senderCompanyId.getName());
    }

    CompanyId receiverCompanyId = paramIntegrationDocument.getReceiverId();

    if (receiverCompanyId != null)
    {
      System.out.println("Document receiver ID: " + receiverCompanyId.getIdWithoutQualifier());

      System.out.println("Document receiver EDI ID: " + receiverCompanyId.getId());

      System.out.println("Document receiver name: " + receiverCompanyId.getName());
    }

    System.out.println("Document control id: " + paramIntegrationDocument.getControlId());

    System.out.println("Document original name: " + paramIntegrationDocument.getOriginalName());

    System.out.println("Document user reference0: " + paramIntegrationDocument.getReference(0));

    System.out.println("Document original size: " + paramIntegrationDocument.getOriginalSize());

    System.out.println("Document transport size: " + paramIntegrationDocument.getTransportSize());

    System.out.println("Document type: " + paramIntegrationDocument.getType().getType());

    System.out.println("Document uniqueid: " + paramIntegrationDocument.getUniqueId());
  }
}
