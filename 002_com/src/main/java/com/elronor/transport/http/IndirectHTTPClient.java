package com.elronor.transport.http;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.api.DocumentType;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.controller.ControllerConstants;
import com.elronor.cybervan.controller.EventLogger;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.packager.DocumentPackager;
import com.elronor.packager.PackagerException;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packaging.DocumentFactory;
import com.elronor.packaging.PackagingDocument;
import com.elronor.transport.UnableToConnectException;
import com.elronor.transport.UnableToDeleteException;
import com.elronor.transport.UnableToReceiveException;
import com.elronor.transport.UnableToSendException;
import com.elronor.util.URLex;
import com.elronor.util.VirtualData;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class IndirectHTTPClient
    extends HTTPClient
{
  
  // files seen in a listing whose size and date are not yet known to be stable
  private Hashtable pendingFiles = new Hashtable();
  
  private java.util.Vector returnedFileNames; // names of the files that were
                                              // returned, in listing order
  private int              fromIndex; // place we're at in current HTTP response
  
  private static final String NAME_START_TAG = "<NAME>";
  private static final String  NAME_END_TAG  = "</NAME>";
  private static final String  SIZE_START_TAG = "<SIZE>";
  private static final String  SIZE_END_TAG  = "</SIZE>";
  private static final String  DATE_START_TAG = "<DATE>";
  private static final String  DATE_END_TAG  = "</DATE>";
  
  /**
   * Connects to the receiving device.
   * 
   * @param location
   *          The location of the destination in URL format.
   * @exception com.elronor.transport.UnableToConnectException
   *              If an unexpected connection error occurs
   * @see #disconnect
   */
  public void connect(String location)
      throws UnableToConnectException
  {
    String strHost = null;
    int nPort;
    String strPath = null;
    try
    {
      URLex urlx = new URLex(location);
      strHost = urlx.getHost();
      nPort = urlx.getPort();
      strPath = urlx.getFile();
      disconnect();
      setPort(nPort);
      connect(strHost, strPath);
    }
    catch (Exception e)
    {
      com.elronor.cybervan.helper.Toolbox.
        printStackTraceIfDebugMode(e, 256);
      throw new UnableToConnectException();
    }
  }
  
  /**
   * Sends a document to the receiving device. Override the HTTPClient.send()
   * technique so that the payload is converted to S/MIME prior to the actual
   * transmission of the payload.
   * 
   * @param packagingDoc
   *          The PackagingDocument object that contains the file that we need
   *          to send.
   * @exception com.elronor.transport.UnableToSendException
   *              Thrown if we were unable to send the PackagingDocument for any
   *              reason.
   * @see #connect
   */
  public void send(PackagingDocument packagingDoc)
      throws UnableToSendException
  {
    if (packagingDoc == null)
      throw new UnableToSendException(ORMLib.getText("cyc_id_8_45"));
    
    if (_alias == null)
      throw new UnableToSendException(ORMLib.getText("cyc_id_8_46"));
    
    PackagingDocument newPackagingDoc = null;
    try
    {
      boolean isMdn = packagingDoc.isMdn();
      newPackagingDoc = new PackagingDocument(
          packagingDoc.getWorkingDocument());
      newPackagingDoc.getWorkingDocument().resetFlags();
      newPackagingDoc.turnOffSecurity();
      
      PackagerType oldPackType = newPackagingDoc.getPackagingType();
      DocumentType oldDocType = newPackagingDoc.getWorkingDocument().getType();
      ContentType oldPackSubType = newPackagingDoc.getSubType();
      ContentType oldPackType2 = newPackagingDoc.getType();
      newPackagingDoc.getWorkingDocument().setPartName(packagingDoc.getWorkingDocument().getName());
      newPackagingDoc.getWorkingDocument().setFileFormat("BINARY");
      newPackagingDoc.setSubType(ContentType.BINARY);
      
      newPackagingDoc.setPackagingType(PackagerType.SMIME);
      int nContentCount = newPackagingDoc.getContents().size();
      for (int nIndex = 1; nIndex < nContentCount; nIndex++)
        newPackagingDoc.removeContent(1);
      DocumentPackager packager = new DocumentPackager(
          new com.elronor.packaging.DocumentFactory(),
              com.elronor.cybervan.helper.SecurityHelper.getCertificateStore());
      newPackagingDoc = (PackagingDocument) packager
          .packageDocument(newPackagingDoc);
      
      newPackagingDoc.getWorkingDocument().setDocumentType(oldDocType);
      newPackagingDoc.setSubType(oldPackSubType);
      
      newPackagingDoc.setPackagingType(oldPackType);
      newPackagingDoc.setType(oldPackType2);
      
      if (isMdn)
        newPackagingDoc.setReceipt(packagingDoc.getReceipt());
    }
    catch (PackagerException xPack)
    {
      EventLogger.logEvent(packagingDoc.getWorkingDocument().getSession(),
          packagingDoc.getWorkingDocument().getPartner(), EventConstants.SOURCE_PARTNER,
          "IndirectHPPTClient", "send", EventConstants.EVENT_UNABLE_TO_PACKAGE, 7004, null,
          null, xPack, true);
      throw new UnableToSendException(xPack.getMessage());
    }
    
    super.send(newPackagingDoc);
    
  }
  
  /**
   * Retrieves files listed by the host, each in a PackagingDocument. A file is
   * only retrieved once its size and date are the same as in the previous
   * listing; files seen for the first time or that changed are remembered and
   * left for a later call.
   * 
   * @param doDelete
   *          whether to delete the retrieved files on the host.
   * @param batchSize
   *          the maximum number of files to retrieve.
   * @return The items (documents) that were retrieved from the host.
   * @exception UnableToReceiveException
   *              Thrown if we could not retrieve the documents for any reason.
   * @see #connect
   */
  public Vector receive(boolean doDelete, int batchSize)
      throws com.elronor.transport.UnableToReceiveException
  {
    Vector packagingDocs = new Vector();
    PackagingDocument document;
    String fileList;
    com.elronor.util.VirtualData temp_file;
    try
    {
      long size;
      long date;
      FileInfo fileInfo;
      // first authenticate against firewall
      String firewallHost = null;
      if (bFirewallAuthenticated != true)
      {
        if (isFirewallEnabled())
          firewallHost = firewallAuthenticate();
      }
      
      // get list of files in the directory
      fileList = getFileList(firewallHost);
      
      // forget pending files of this client that are no longer listed
      prunePendingFiles(fileList);
      
      // set initial fromIndex to zero
      fromIndex = 0;
      
      // keep track of returned file names for delete (files whose size and
      // date are not yet stable are not returned)
      returnedFileNames = new java.util.Vector();
      
      // loop through file names in directory
      int returnedCount = 0;
      while (returnedCount < batchSize)
      {
        // extract file names one at a time
        String name = getNextFileName(fileList);
        if (name == null)
          break;
        
        // get size and date associated with file name
        size = getFileSize(fileList);
        date = getFileDate(fileList);
        
        // check if we already have one file of that name
        fileInfo = (FileInfo) pendingFiles.get(name);
        if (fileInfo == null)
        {
          fileInfo = new FileInfo(this, name, size, date);
          pendingFiles.put(name, fileInfo);
          continue; // let's move on in this case.
        }
        else
        {
          if (!getOK(fileInfo, size, date)) // if size or date changed
          {
            fileInfo.setSize(size);
            fileInfo.setDate(date);
            continue; // still not stable
          }
        }
        // get the file
        temp_file = getFile(firewallHost, name);
        
        // construct document
        document = new PackagingDocument();
        document.setOriginalName(name);
        document.addContent(temp_file, null);
        temp_file.closeOverflow();
        packagingDocs.addElement(document);
        
        // remove from pendingFiles
        pendingFiles.remove(name);
        
        returnedCount++;
        returnedFileNames.addElement(name);
        
      } // end while loop through files in directory
      
      // now do deletes
      if (doDelete)
      {
        try
        {
          delete(returnedCount);
        }
        catch (UnableToDeleteException e)
        {
          Toolbox.printStackTraceIfDebugMode(e, 256);
        }
      }
      
      return packagingDocs;
    }
    catch (Exception e)
    {
      com.elronor.cybervan.helper.Toolbox.
        printStackTraceIfDebugMode(e, 256);
      throw new UnableToReceiveException(e);
    }
  }
  
  // get listing of files on server as a string
  private String getFileList(String firewallHost)
      throws UnableToReceiveException
  {
    try
    {
      getRequest(firewallHost);
      VirtualData content = getResponseContent();
      StringBuffer buf = new StringBuffer();
      byte[] line;
      try
      {
        while ((line = content.readByteLine()) != null)
        {
          buf.append(new String(line, 0, line.length, Toolbox.getEncodingName()));
        }
      }
      finally
      {
        content.free();
      }
      return buf.toString(); // should now have file list
    }
    catch (java.io.IOException e)
    {
      com.elronor.cybervan.helper.Toolbox.
        printStackTraceIfDebugMode(e, 256);
      throw new UnableToReceiveException(e);
    }
  }
  
  // get file given name
  private VirtualData getFile(String firewallHost, String name)
      throws UnableToReceiveException
  {
    try
    {
      disconnect();
      connect(name);
      getRequest(firewallHost);
      return getResponseContent();
    }
    catch (IOException e)
    {
      com.elronor.cybervan.helper.Toolbox.
        printStackTraceIfDebugMode(e, 256);
      throw new com.elronor.transport.UnableToReceiveException(e);
    }
  }
  
  private void prunePendingFiles(String fileList)
  {
    Hashtable listed = new Hashtable();
    fromIndex = 0;
    String name;
    while ((name = getNextFileName(fileList)) != null)
      listed.put(name, name);
    Object[] names = pendingFiles.keySet().toArray();
    for (int i = 0; i < names.length; i++)
    {
      FileInfo info = (FileInfo) pendingFiles.get(names[i]);
      if (info != null && info.getOwner() == this && !listed.containsKey(names[i]))
        pendingFiles.remove(names[i]);
    }
  }
  
  private String getNextFileName(String fileList)
  {
    String fileName = null;
    int startAt = fileList.indexOf(NAME_START_TAG, fromIndex);
    if (startAt == -1)
      return null;
    startAt += NAME_START_TAG.length();
    
    int endAt = fileList.indexOf(NAME_END_TAG, startAt);
    if (endAt == -1)
      return null;
    
    fromIndex = endAt;
    fileName = fileList.substring(startAt, endAt);
    return fileName;
  }
  
  private long getFileSize(String fileList)
  {
    long size = 0;
    int startAt = fileList.indexOf(SIZE_START_TAG, fromIndex);
    if (startAt == -1)
      return 0;
    startAt += SIZE_START_TAG.length();
    
    int endAt = fileList.indexOf(SIZE_END_TAG, startAt);
    if (endAt == -1)
      return 0;
    
    fromIndex = endAt;
    size = Long.parseLong(fileList.substring(startAt, endAt));
    return size;
  }
  
  private long getFileDate(String fileList)
  {
    long date = 0;
    int startAt = fileList.indexOf(DATE_START_TAG, fromIndex);
    if (startAt == -1)
      return 0;
    startAt += DATE_START_TAG.length();
    
    int endAt = fileList.indexOf(DATE_END_TAG, startAt);
    if (endAt == -1)
      return 0;
    
    fromIndex = endAt;
    date = Long.parseLong(fileList.substring(startAt, endAt));
    return date;
  }
  
  private boolean getOK(FileInfo fileInfo, long size, long date)
  {
    if (fileInfo.getSize() == size)
    {
      if (fileInfo.getDate() == date)
        return true;
    }
    return false;
  }
  
  public void delete(int count)
      throws com.elronor.transport.UnableToDeleteException
  {
    try
    {
      // Don't want to delete more than returned
      int returnedCount = returnedFileNames.size();
      if (count > returnedCount)
        count = returnedCount;
      
      for (int i = 0; i < count; i++)
      {
        String fileName = (String) returnedFileNames.elementAt(0);
        
        // delete in the order the files were returned
        disconnect();
        connect(fileName);
        String firewallHost = null;
        if (bFirewallAuthenticated != true)
        {
          if (isFirewallEnabled())
            firewallHost = firewallAuthenticate();
        }
        deleteRequest(firewallHost);
        // remove from array
        returnedFileNames.removeElementAt(0);
      }
    }
    catch (java.io.IOException e)
    {
      throw new com.elronor.transport.UnableToDeleteException(e);
    }
  }
  
  private void getRequest(String firewallHostName)
      throws com.elronor.transport.UnableToReceiveException
  {
    try
    {
      if (firewallHostName != null)
      {
        // send: GET http://host:port/path HTTP/1.0
        String fullPath;
        if (_alias.startsWith("\\") || _alias.startsWith("/"))
        {
          fullPath = _alias.substring(1);
        }
        else
          fullPath = _alias;
        outStream.write("GET http://" + destinationHost + ":"
            + destinationPort + "/" + fullPath + " " + "HTTP/1.0" + "\r\n");
        
      }
      else
      {
        // send: GET path HTTP/1.0
        outStream.write("GET " + _alias + " " + "HTTP/1.0" + "\r\n");
      }
      // send: Host: target Host
      outStream.write("Host: " + destinationHost + "\r\n");
      
      // send: basic authentication header
      // (with base64 encoded "user-name:password")
      if (userName != null && userName.length() > 0)
        outStream.write(basicAuthentication(userName, password));
      // send: crlf
      outStream.write("\r\n");
      outStream.flush();
      
      // now parse the response
      String responseHeader = getResponseHeader();
      if (responseHeader == null)
        throw new UnableToReceiveException(ORMLib
            .getText("cyc_id_8_48"));
      int code = getResponseCode(responseHeader);
      // validate response code
      if (code != 200)
      {
        StringBuffer errorMsg;
        errorMsg = new StringBuffer();
        errorMsg.append("Host:" + destinationHost);
        errorMsg.append(", Command:GET");
        errorMsg.append(", Expected:200");
        errorMsg.append(", Response:" + code);
        
        throw new com.elronor.transport.UnableToReceiveException(
            errorMsg.toString());
      }
    }
    catch (IOException e)
    {
      com.elronor.cybervan.helper.Toolbox.
        printStackTraceIfDebugMode(e, 256);
      throw new com.elronor.transport.UnableToReceiveException(e);
    }
  }
  
  private void deleteRequest(String firewallHostName)
      throws com.elronor.transport.UnableToDeleteException
  {
    try
    {
      if (firewallHostName != null)
      {
        // send: DELETE http://host:port/path HTTP/1.0
        String fullPath;
        if (_alias.startsWith("\\") || _alias.startsWith("/"))
        {
          fullPath = _alias.substring(1);
        }
        else
          fullPath = _alias;
        outStream.write("DELETE http://" + destinationHost + ":"
            + destinationPort + "/" + fullPath + " " + "HTTP/1.0" + "\r\n");
      }
      else
      {
        // send: DELETE path HTTP/1.0
        outStream.write("DELETE " + _alias + " " + "HTTP/1.0" + "\r\n");
      }
      // send: Host: target Host
      outStream.write("Host: " + destinationHost + "\r\n");
      // send: basic authentication header
      // (with base64 encoded "user-name:password")
      if (userName != null && userName.length() > 0)
        outStream.write(basicAuthentication(userName, password));
      // send: crlf
      outStream.write("\r\n");
      outStream.flush();
      // now parse the response
      
      String responseHeader = getResponseHeader();
      if (responseHeader == null)
        throw new UnableToReceiveException(ORMLib
            .getText("cyc_id_8_48"));
      int code = getResponseCode(responseHeader);
      // validate response code
      if (code != 200)
      {
        StringBuffer errorMsg = new StringBuffer();
        errorMsg.append("Host:" + destinationHost);
        errorMsg.append(", Command:DELETE");
        errorMsg.append(", Expected:200");
        errorMsg.append(", Response:" + code);
        
        throw new com.elronor.transport.UnableToDeleteException(
            errorMsg.toString());
      }
    }
    catch (IOException e)
    {
      com.elronor.cybervan.helper.Toolbox.
        printStackTraceIfDebugMode(e, 256);
      throw new com.elronor.transport.UnableToDeleteException(e);
    }
  }
  
  /**
   * Returns a string representation of the IndirectHTTPClient type.
   */
  public String getType()
  {
    return ControllerConstants.indirectHttpSource;
  }
  
}
