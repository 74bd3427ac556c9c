package com.elronor.transport;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.controller.ControllerConstants;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packaging.PackagingDocument;
import com.elronor.transport.http.Constants;
import com.elronor.util.VirtualData;
import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMD;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import java.io.EOFException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Sends and receives documents as messages on one queue of an MQ queue manager. A message leaves
 * the queue when it is got, so delete does nothing.
 */
public class MQClient implements ConnectionInterface, Constants, ControllerConstants, EventConstants{
  public static final int DEFAULT_PORT = 1414;
  protected static final int BUFFER_SIZE = 40 * 1024;

    private static final boolean PRINT_STACK_TRACE = false;
    private boolean        __bConnected      = false;
    private String         __host;
    private int            __port;
    private String         __queueManager;
    private String         __queue;
    private String         __channel;
    private String         __user;
    private String         __password;
    private Hashtable      __oprop           = new Hashtable();
    private MQQueueManager __qMgr            = null;
    private MQQueue        __system_queue;

    public  void setPort                (int nPort)               {__port = nPort;}
    public  void setTimeout             (int nTimeout)            {}
    public  void stop()                                           {}
    public  boolean oneDocumentPerConnection()                        {return true;}
    public  boolean oneDestinationPerConnection()                     {return true;}

    //set firewall parameters
    public  void setFirewallParameters(String sHost, int nPort, String sUser, String sPass, int nAuthMethod){}
    public  boolean isFirewallEnabled()                           {return false;}
    public void setResponseWaitTime(int nSeconds)                {}
    public int  getSKeyIterationCount()                          {return 0;}

  public void setDisplayAgentSend(String sDisplayAgentSend)
  {
    _sDisplayAgentSend = sDisplayAgentSend;
  }
    protected String _sDisplayAgentSend;
    protected String _sDisplayAgentIdSend;
    protected String _sDisplayAgentReceive;
    protected String _sDisplayAgentIdReceive;

  public void setDisplayAgentIdSend(String sDisplayAgentIdSend)
  {
    _sDisplayAgentIdSend = sDisplayAgentIdSend;
  }
  public  void setDisplayAgentReceive(String sDisplayAgentReceive)  {_sDisplayAgentReceive = sDisplayAgentReceive;}
  public  void setDisplayAgentIdReceive(String sDisplayAgentIdReceive){_sDisplayAgentIdReceive = sDisplayAgentIdReceive;}
  /**
   * connect
   * connect method is only needed for certain protocols.  Should be caled after setting all protocol parameters and before calling any other methods
   * @exception UnableToConnectException is thrown if the connection to the queue manager could not be established
   * @return void
   */
  public void connect(String sHost, String sChannel)
    throws UnableToConnectException
  {
    __host    = sHost;
    __channel = sChannel;
    // Connection properties are passed to MQQueueManager. With __port 0, no port entry is passed.
    // User and password are added only when a user is set and not empty.
    __oprop.put("hostname", __host);
    if (__port != 0)
    {
      __oprop.put("port", new Integer(__port));
    }
    __oprop.put("channel", __channel);
    if (__user != null && __user.length() > 0) {
       __oprop.put("userID", __user);
       __oprop.put("password", __password);
     } // if
   __oprop.put("connectOptions", new Integer(MQC.MQCNO_NONE));
    try {
      // __queueManager must be set with setQueueManager before connect.
      __qMgr = new MQQueueManager(__queueManager, __oprop);
    }
    catch (MQException e) {
      throw new UnableToConnectException(SOURCE_MQSERIES + " " + e.toString());
    } // try/catch
    // Set only after the queue manager was created. A failed connect leaves the flag false.
    __bConnected  = true;
  }

  /**
   * disconnect
   * disconnects from the queue manager.
   * @exception UnableToDisconnectException is thrown if the connection could not be closed
   * @return void
   */

  public void disconnect() throws UnableToDisconnectException
  {

    try {
      // Needs an earlier successful connect, since __qMgr is null until then. An MQException is
      // only logged and the flag is still cleared.
      __qMgr.disconnect();
    } catch (MQException e) {
      Toolbox.printStackTraceIfDebugMode(e);
    }
    __bConnected  = false;
  }

  public void setQueueManager(String queueManager)
  {
    __queueManager = queueManager;
  }
  public void setQueue(String queue) {
    __queue = queue;
  }
  public void setUser(String user) {
    __user = user;
  }
  public void setPassword(String password) {
    __password = password;
  }

  private void closeConnections()
  {
  }

  /**
   * authenticationRequired
   * connect method as to whether or not this connection must be authenticated before attempting receive/send functions should be caled a after connect
   * has been called
   * @return boolean.  TRUE if this connection requires authentication
   */

  public boolean authenticationRequiredToSend()                               {return false;}
  public boolean authenticationRequiredToReceive()                            {return false;}

  /**
   * connected
   * this method tells whether or not the connect() method has been called.
   * @return boolean.  true if connected.
   */
  public boolean connected()
  {
    return __bConnected;
  }

  /**
   * supportsAcknowledgements
   * @return boolean true if this transport supports acknowledging receipt messages
   */

  public boolean supportsAcknowledgements()                                   {return true;}

  /**
   * getType
   * @return the ControllerConstants type of this connection
   */
  public String getType() {
    return ControllerConstants.mqSeriesSource;
  }

  public static boolean isOutboundConnectionServerBased()                {return false;}
  /**
   * usesImmediateDelete()
   * @return true if call to delete comes immediately after receive()
   */
  public boolean usesImmediateDelete()                                        {return true;}

  /**
   * authenticate
   * connect method to authenticate this connection. will throw an UnableToAuthenticateException if
   *   authentication fails or the protocol does not support authentication.
   * @return void
   */
  public void authenticate(String sUser, String sPassword, int nAuthMethod)
    throws UnableToAuthenticateException
  {
  }

  /**
   * send
   * a Vector of documents to send. Implementer of this class should
   *   send gracefully by looping and calling the send(document) method.
   * @return void
   */
  public void send(Vector vecDocuments)
    throws UnableToSendException
  {
    for(int i=0, n=vecDocuments.size(); i<n; ++i)
      send((PackagingDocument) vecDocuments.elementAt(i), i);
  }

  /**
   * send
   * Document to send.
   * @return void
   */
  public void send(PackagingDocument pkgDocument)
    throws UnableToSendException
  {
    send(pkgDocument, 0);
  }

  /**
   * send
   * Document to send.
   * @param int               index is the lth document which is being sent.
   * @return void
   */
  private void send(PackagingDocument pkgDocument, int i)
    throws UnableToSendException
  {
    // open the queue for output
    int openOptions = 16;

    MQMessage sendmsg = new MQMessage();
    // MQ message formats are 8-character fields, so the name is padded with blanks.
    sendmsg.format = "MQSTR   ";
    MQPutMessageOptions pmo = new MQPutMessageOptions();
    try {
      // The queue is opened for each message and closed after the put. __system_queue is
      // overwritten on every send and receive.
      __system_queue = __qMgr.accessQueue(__queue, openOptions, null, null, null);
      try {
        writeMessage(sendmsg, pkgDocument);
        __system_queue.put(sendmsg, pmo);
      } finally {
        __system_queue.close();
      }
    } catch (MQException e) {
      throw new UnableToSendException(e.toString());
    } catch (IOException e) {
      throw new UnableToSendException(e.toString());
    } // try/catch
  }

  /**
   * send
   * sends the given content as one message.
   * @param VirtualData vdContent
   * @return void
   */
  public void send(VirtualData vdContent)
    throws UnableToSendException
  {
    // Same steps as sending a document, but with the content given directly.
    MQMessage sendmsg = new MQMessage();
    // open the queue for output
    int openOptions = 16;
    sendmsg.format = "MQSTR   ";
    MQPutMessageOptions pmo = new MQPutMessageOptions();
    try {
      __system_queue = __qMgr.accessQueue(__queue, openOptions, null, null, null);
      try {
        writeMessage(sendmsg, vdContent);
        __system_queue.put(sendmsg, pmo);
      } finally {
        __system_queue.close();
      }
    } catch (MQException e) {
      throw new UnableToSendException(e.toString());
    } catch (IOException f) {
       throw new UnableToSendException(f.toString());
    } // try/catch
  }

  /**
   * receive
   * receive method to retrieve documents.
   * @return a Vector of PackagingDocument
   */
  public Vector receive()
    throws UnableToReceiveException
  {
    return receive(true, Integer.MAX_VALUE);
  }

  /**
   * receive
   * This method will always be called before the delete(int nCount). This way if the server
   * has a problem or the communication is terminated prematurely, the receive methods
   * won't have already deleted the incoming queue of messages.
   * @param boolean bMarkForDelete is not used by this connection.
   * @return a Vector of PackagingDocument
   */
  public Vector receive(boolean bMarkForDelete)
    throws UnableToReceiveException
  {
    return receive(bMarkForDelete, Integer.MAX_VALUE);
  }

  /**
   * Receive method to retrieve all messages currently on the queue.
   * @return a Vector of PackagingDocument
   */
  public Vector receive(boolean bMarkForDelete, int nCount)
    throws UnableToReceiveException
  {
    Vector vecDocuments = new Vector();
    MQGetMessageOptions gmo = new MQGetMessageOptions();
    // convert message data, get under syncpoint
    gmo.options = 16384 | MQC.MQGMO_SYNCPOINT;
    try {
      // input as queue default, inquire
      int accessOptions = 33;
      __system_queue = __qMgr.accessQueue(__queue, accessOptions, null, null, null);
      boolean bCommitted = false;
      try {
      // The depth is read once when the queue is opened. Exactly that many messages are got, and
      // any that arrive later wait for the next receive. bMarkForDelete and nCount are not used,
      // so every receive takes all messages.
      int nMessageCount = __system_queue.getCurrentDepth();
      MQMessage recvmsg;
      for(int i=0; i<nMessageCount; ++i)
      {
        recvmsg = new MQMessage();
        __system_queue.get(recvmsg, gmo);
        PackagingDocument pkgDocument = new PackagingDocument();
        readMessage(recvmsg, pkgDocument);
        vecDocuments.addElement(pkgDocument);
      }
        __qMgr.commit();
        bCommitted = true;
      } finally {
        try {
          if (!bCommitted)
            __qMgr.backout();
        } finally {
          __system_queue.close();
        }
      }
    }
    catch (MQException e)
    {
      throw new UnableToReceiveException(e.toString());
    }
    catch (IOException e)
    {
      throw new UnableToReceiveException(e.toString());
    }
    catch (DocumentAccessException e)
    {
      throw new UnableToReceiveException(e.toString());
    }
    return vecDocuments;
  }

  /**
   * delete
   * Messages are removed from the queue when received, so nothing is done here.
   */
  public void delete(int nCount)
    throws UnableToDeleteException
  {
  }
  private void writeMessage(MQMessage sendmsg, PackagingDocument pkgDocument)
                     throws IOException
  {
    // A null document, or one whose data cannot be got, leaves the message body empty. That
    // message is still put.
    if (pkgDocument != null)
    {
      try
      {
        VirtualData vd = pkgDocument.getVirtualData();
         writeMessage(sendmsg, vd);
       } catch (DocumentAccessException e)
       {
         Toolbox.printStackTraceIfDebugMode(e);
       } // try/catch
     } // if
   }

   /**
    * Copies the content into the message body.
    */
   private void writeMessage(MQMessage sendmsg, VirtualData vd)
                       throws IOException
   {
      byte[] byBuffer = new byte[BUFFER_SIZE];
      int nBytes;
      int nTotal = 0;
      // Rewinds so the whole content goes into the message even if the data was read before.
      vd.setReadPosMarker(0);
      while ((nBytes = vd.read(byBuffer)) > 0)
      {
         sendmsg.write(byBuffer, 0, nBytes);
     }
     vd.closeOverflow();
   }

  /**
   * Reads the message body and adds it as content to the document.
   */
  private void readMessage(MQMessage recvmsg, PackagingDocument pkgDocument)
                     throws IOException,
      DocumentAccessException
  {
    VirtualData vd = new VirtualData(BUFFER_SIZE);
     byte [] byBuffer = new byte[BUFFER_SIZE];
     // Copies the body in BUFFER_SIZE chunks. nLength drops by a full buffer each pass, so a short
     // last chunk drives it below zero and ends the loop. For example, 100000 bytes are copied as
     // 40960, 40960 and 18080.
     int nLength = recvmsg.getMessageLength();
     try
     {
       while(nLength > 0)
       {
         if(nLength < byBuffer.length)
         {
           recvmsg.readFully(byBuffer, 0, nLength);
           vd.write(byBuffer, 0, nLength);
         }
         else
         {
           recvmsg.readFully(byBuffer);
           vd.write(byBuffer);
         }
         nLength -= byBuffer.length;
       }
     }
     catch(EOFException e)
     {
       Toolbox.printStackTraceIfDebugMode(e);
     }
     vd.closeOverflow();
     pkgDocument.addContent(vd, null);
   }

}
