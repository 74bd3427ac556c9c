package com.elronor.transport;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.controller.ControllerConstants;
import com.elronor.cybervan.controller.ControllerDisplayWindow;
import com.elronor.cybervan.controller.ControllerLog;
import com.elronor.cybervan.controller.DocumentUtils;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.packaging.PackagingDocument;
import com.elronor.transport.http.Constants;
import com.elronor.util.VirtualData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Connection that writes each document as a file into one directory and reads back every regular
 * file found there. connect() and disconnect() only set the flag returned by connected().
 */
public class FileSystem implements ConnectionInterface, Constants, ControllerConstants, EventConstants
{
  protected static final int BUFFER_SIZE = 40 * 1024;

  private boolean        __bConnected      = false;
  private String         directory;
  private File[]         dirList;

  protected String _sDisplayAgentSend;
  protected String _sDisplayAgentIdSend;

  protected String _sDisplayAgentReceive;
  protected String _sDisplayAgentIdReceive;

  public  void setDisplayAgentSend       (String sDisplayAgentSend)     {_sDisplayAgentSend     = sDisplayAgentSend;}
  public  void setDisplayAgentIdSend     (String sDisplayAgentIdSend)   {_sDisplayAgentIdSend   = sDisplayAgentIdSend;}
  public  void setDisplayAgentReceive    (String sDisplayAgentReceive)  {_sDisplayAgentReceive  = sDisplayAgentReceive;}
  public  void setDisplayAgentIdReceive  (String sDisplayAgentIdReceive){_sDisplayAgentIdReceive= sDisplayAgentIdReceive;}
  /**
   * connect
   * connect method is only needed for certain protocols.  Should be caled after setting all protocol parameters and before calling any other methods
   * @exception UnableToConnectException is thrown if the connection was not able to be established or the connection was lost
   * @return void
   */
  public void connect(String sHost, String sChannel) throws UnableToConnectException
  {
    __bConnected  = true;
  }

  /**
   * setDirectory
   * set directory where to send or receive documents
   * @param String sDirectory
   * @return void
   */
  public void setDirectory(String sDirectory)
  {
    directory = sDirectory;
  }

  /**
   * disconnect
   * marks this connection as no longer connected.
   * @exception UnableToDisconnectException is thrown if the connection could not be closed
   * @return void
   */
  public void disconnect() throws UnableToDisconnectException
  {
    __bConnected  = false;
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
  public boolean   connected()                                                {return __bConnected;}

  /**
   * supportsAcknowledgements
   * @return boolean true if this transport supports acknowledging receipt messages
   */
  public boolean supportsAcknowledgements()                                   {return true;}

  /**
   * oneDocumentPerConnection
   * @return boolean true if only one message can be processed/sent per connection
   */
  public boolean oneDocumentPerConnection()                                   {return true;}

  /**
   * oneDestinationPerConnection
   * @return boolean true if only one message  per connection with the same destination
   */
  public boolean oneDestinationPerConnection()                                {return true;}


  public static boolean isOutboundConnectionServerBased()                {return false;}


  /**
   * usesImmediateDelete()
   * @return true if call to delete comes immediately after receive()
   */
  public boolean usesImmediateDelete()                                        {return false;}

  /**
   * authenticate
   * connect method to authenticate this connection. will throw an UnableToAuthenticateException if authentication fails or the protocol does not support authentication.
   * @return void
   */
  public void authenticate(String sUser, String sPassword, int nAuthMethod) throws UnableToAuthenticateException
  {
  }

  /**
   * send
   * a Vector of documents to send. Implementer of this class should send gracefully by looping and calling the send(document) method.
   * @param Vector vecDocuments
   * @return void
   */
  public void send(Vector vecDocuments) throws UnableToSendException
  {
    // Documents are sent in order. The first failure throws, so the documents before it are
    // already in place and those after it are not sent.
    for(int i=0,n=vecDocuments.size(); i<n; ++i)
      send((PackagingDocument) vecDocuments.elementAt(i), i);
  }

  /**
   * send
   * Document to send. This method will always be used if oneDocumentPerConnection() returns true
   *                                                      regardless if multiple documents are using the same channel
   * @param PackagingDocument pkgDocument
   * @return void
   */
  public void send(PackagingDocument pkgDocument)throws UnableToSendException
  {
    send(pkgDocument, 0);
  }

  /**
   * send
   * Writes the document to a temp directory first and then moves it into the target directory.
   * @param PackagingDocument pkgDocument
   * @param int               index is the lth document which is being sent.
   * @return void
   */
  private void send(PackagingDocument pkgDocument, int index) throws UnableToSendException
  {
    FileOutputStream stream = null;
    try
    {
      String outFilename = new TransportFileName(pkgDocument).getName();
      // Failures here are only logged. If the temp directory is missing, the FileOutputStream
      // below fails and send throws UnableToSendException.
      createTempDirectory();
      // The file is written under a "temp" subdirectory and moved into the target directory only
      // once it is complete. receive() skips anything that is not a regular file, so the temp
      // directory itself is never picked up as a document.
      File outFile = new CopyableFile(directory + System.getProperty("file.separator")+"temp" + System.getProperty("file.separator") + outFilename);
      stream = new FileOutputStream(outFile);
      writeContent(stream, pkgDocument);
      // The stream is closed before the move so that every byte is in the file being moved.
      stream.close();
      moveTempFile(outFile);
    }
    catch (Exception e)
    {
      Toolbox.printStackTraceIfDebugMode(e);
      // The partly written temp file is not removed here. A later send under the same name
      // overwrites it.
      try {if(stream != null) stream.close();}catch(Exception ex){Toolbox.printStackTraceIfDebugMode(e);}
      throw new UnableToSendException(e);
    }
  }

  private void createTempDirectory()
  {
    try
    {
      DocumentUtils.prepareDirectory(directory + System.getProperty("file.separator")+"temp", false);
    }
    catch(Exception e)
    {
      Toolbox.printStackTraceIfDebugMode(e);
    }
  }


  /**
   * writeContent writes documents contents to the specified output stream
   * This method will throw an exception if the input is invalid
   */
  private void writeContent(OutputStream oOut, PackagingDocument pkgDocument) throws Exception
  {
    VirtualData vd = pkgDocument.getVirtualData();
    // Rewinds so the whole content is written even if the data was read before. It is rewound
    // again on failure so a retry starts from byte 0.
    vd.setReadPosMarker(0);
    try
    {
      byte [] byBuffer = new byte[BUFFER_SIZE];
      int nTotal = 0, nBytes;
      int nDocumentSize=vd.length();
      int nCount = 0;
      while ((nBytes = vd.read(byBuffer)) > 0)
      {
         oOut.write(byBuffer, 0, nBytes);
          if (_sDisplayAgentSend != null)
          {
            // Progress is counted only while a send display agent is set. It is shown in whole
            // kilobytes; for example, 100000 bytes shows as "97K".
            nTotal = nTotal + nBytes;            
            ControllerLog.updateStatus(_sDisplayAgentSend,_sDisplayAgentIdSend,ControllerDisplayWindow.SENDING_TEXT + " " + nTotal / 1024 + "K");
          }
       }
      vd.closeOverflow();
    }
    catch (Exception e)
    {
      Toolbox.printStackTraceIfDebugMode(e);
      vd.setReadPosMarker(0);
      throw e;
    }
  }

  private void moveTempFile(File outFile) throws Exception
  {
    // The final file keeps the temp file's name. An existing file of that name is deleted first,
    // so the newest send replaces it. If that delete fails, moveTo decides the outcome.
    File outFileFinal = new File(directory,outFile.getName());
    if (outFileFinal.exists())
    {
      outFileFinal.delete();
    }

    if(!((CopyableFile)outFile).renameOrCopy(outFileFinal))
      throw new Exception(ORMLib.getText(ORMLib.cyc_id_1_560) + outFileFinal.getPath());

  }

  /**
   * receive
   * receive method to retrieve documents.
   * @return a Vector of PackagingDocument
   */
  public Vector receive() throws UnableToReceiveException
  {
    return receive(true, Integer.MAX_VALUE);
  }

  /**
   * receive
   * This method will always be called before the delete(int nCount). This way if the server
   * has a problem or the communication is terminated prematurely, the receive methods
   * won't have already deleted the incoming queue of messages.
   * @param boolean bMarkForDelete if true, the received files are deleted after reading.
   * @return a Vector of PackagingDocument
   */
  public Vector receive(boolean bMarkForDelete) throws UnableToReceiveException
  {
    return receive(bMarkForDelete, Integer.MAX_VALUE);
  }

  /**
   * Receive method to retrieve documents.
   * @param boolean bMarkForDelete if true, the received files are deleted after reading.
   * @param int     nCount is the maximum number of files to read.
   * @return a Vector of PackagingDocument
   */
  public Vector receive(boolean bMarkForDelete, int nCount) throws UnableToReceiveException
  {
    Vector vecDocuments = new Vector();
    try
    {
      // A null or empty directory fails before any listing. If the path is not a directory,
      // listFiles returns null and the exception that follows is wrapped as
      // UnableToReceiveException.
      if(directory == null || directory.length() == 0)
        throw new UnableToReceiveException();
      File folder = new File(directory);
      // The listing is kept in a field so that delete(nCount) removes the same files this call
      // read. File.listFiles gives no ordering guarantee.
      dirList      = folder.listFiles();
      int nNumberFound = 0;
      File f;
      int nListLength = dirList.length;
      for(int i=0;i<nListLength;++i)
      {
        f = dirList[i];
        if(!f.isFile())
          continue;
        // Only regular files count toward nCount. The limit is checked after a file is added, so
        // at least one file is read even when nCount is 0 or negative.
        ++nNumberFound;
        FileInputStream stream = new FileInputStream(f);
        VirtualData data;
        try {data = receiveContent(stream);}
        finally {stream.close();}
        PackagingDocument pkgDocument = new PackagingDocument();
        pkgDocument.setOriginalName(f.getName());
        pkgDocument.addContent(data, null);
        data.closeOverflow();
        vecDocuments.addElement(pkgDocument);
        if(nNumberFound >= nCount)
          break;
      }
      // Deletion happens only after every file was read. An exception skips it, so the files stay
      // for the next receive.
      if(bMarkForDelete)
       delete(nNumberFound);
    }
    catch(Exception e)
    {
      Toolbox.printStackTraceIfDebugMode(e);
      throw new UnableToReceiveException(e);
    }
    return vecDocuments;
  }

  /**
   * receiveContent reads documents contents from the specified stream
   * This method will throw an exception if the input is invalid
   */
  private VirtualData receiveContent(InputStream iStream) throws Exception
  {
    VirtualData vd = new VirtualData();
    byte [] byBuffer = new byte[BUFFER_SIZE];
    int nBytes;
   int nTotal = 0;
    int nSize = iStream.available();

    // Reads until read returns 0 or -1. Progress is shown only while a receive display agent is
    // set.
    while ((nBytes = iStream.read(byBuffer)) > 0)
    {
      vd.write(byBuffer, 0, nBytes);
      if (_sDisplayAgentReceive != null)
      {
          nTotal = nTotal + nBytes;
          ControllerLog.updateStatus(_sDisplayAgentReceive,_sDisplayAgentIdReceive,
                              ControllerDisplayWindow.RECEIVING_TEXT + " " + nTotal / 1024 + "K");
      }
    }
    return vd;
  }

  /**
   * delete
   * This method will be called after a receive in order to make sure the receive queue gets cleaned out
   */
  public void delete(int nCount)throws UnableToDeleteException
  {
    // Works only on the list from the last receive. Before any receive nothing happens. Entries
    // are nulled once handled, so a repeated call does not count them again. A file counts as
    // deleted whether or not File.delete succeeded.
    if(dirList == null)
      return;
    File f;
    int nNumberDeleted = 0;
    int nListLength = Math.min(nCount, dirList.length);
    for(int i=0;nNumberDeleted < nListLength && i < dirList.length;++i)
    {
      f = dirList[i];
      if(f == null || f.isDirectory())
        continue;
      f.delete();
      nNumberDeleted++;
      dirList[i]=null;
    }
  }

  public void   setPort(int nPort){}
  public void   setTimeout(int nTimeout){}
  public void   stop(){}
  //set firewall parameters
  public void   setFirewallParameters(String sHost, int nPort, String sUser, String sPass, int nAuthMethod){}
  public boolean isFirewallEnabled()                                          {return false;}


  public void setResponseWaitTime(int nSeconds)                {}
  public int  getSKeyIterationCount()                          {return 0;}

  /**
   * getType
   * used by connection implementation to identify itself.
   * @returns String representing type which matches a ControllerConstants type.
   */
  public String getType()  {return fileSystemSource;}

}
